/*
 * Shows one quotation approval as two swipeable pages, the approval flow and the quotation
 * details, with an underline cursor that slides under the selected tab header. onCreate binds the
 * views and places the cursor, then reads the intent and requests the approval info. The pager,
 * its page listener and the tab clicks are wired only after a successful response, because the
 * flow fragment needs list, status and isApproval, and the details fragment needs mDateBean. A
 * progress dialog covers the request and is cancelled on both the error and the response path.
 */
package com.day.likecrm.examine.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.examine.adapter.ExaminePagerAdapter;
import com.day.likecrm.examine.api.ExamineApi;
import com.day.likecrm.examine.bean.ExamineDetailBean;
import com.day.likecrm.examine.fragment.ExamineFlowFragment;
import com.day.likecrm.examine.fragment.ExamineQuotationtFragment;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.quotation.entity.QuotationDetailEntity;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ExamineQuotationDetailActivity extends BaseFragmentActivity {
    private TextView tv_examine_flow, tv_examine_details, top_title;
    private ViewPager viewPager;
    // 下划线ImageView
    private ImageView imageView;

    // 下划线动画效果偏移量
    private int offset = 0;
    // 图片宽度
    private int bmpW;
    /**
     * Page the cursor currently sits under; onPageSelected uses it as the animation start and then
     * overwrites it with the new page.
     */
    private int currIndex = 0;
    /**
     * Passed to setOffscreenPageLimit; with only two pages this keeps both fragments alive while
     * swiping.
     */
    private static final int pageSize = 2;
    private List<Fragment> fragments;
    private String approvalId;
    /**
     * status first comes from the intent, but a successful response overwrites it with the server
     * status before the fragments are built.
     */
    private String isApproval, status;
    private List<ExamineDetailBean.ReturnDataBean.ApprovalRecListBean> list;
    private ShowRoundProcessDialog dialog;
    private QuotationDetailEntity mDateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_details);
        StatusBarUtil.setSystemStatusColor(this, this.getResources().getColor(R.color.top_bg_color));
        initView();
        InitImageView();
        // Must run after initView, because getData shows the dialog created there and the callback
        // later fills viewPager.
        initData();
    }

    private void initView() {
        dialog = new ShowRoundProcessDialog(this);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("报价单审批");
        tv_examine_flow = (TextView) findViewById(R.id.tv_examine_flow);
        tv_examine_details = (TextView) findViewById(R.id.tv_examine_details);
        viewPager = (ViewPager) findViewById(R.id.vPager);
    }

    private void initData() {
        approvalId = getIntent().getStringExtra("approvalId");
        status = getIntent().getStringExtra("status");
        getData(approvalId);
    }

    /**
     * Called only from initViewPager, so the tab headers ignore taps until the approval data has
     * loaded.
     */
    private void initEvent() {
        tv_examine_flow.setOnClickListener(new MyOnClickListener(0));
        tv_examine_details.setOnClickListener(new MyOnClickListener(1));
    }

    private void initViewPager() {
        fragments = new ArrayList<Fragment>();
        // Page order must match the tab indexes in initEvent: 0 is the flow page and 1 is the
        // quotation details page.
        fragments.add(ExamineFlowFragment.newInstance(approvalId, list, status, isApproval));
        fragments.add(ExamineQuotationtFragment.newInstance(mDateBean));
        viewPager.setAdapter(new ExaminePagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOffscreenPageLimit(pageSize);//限制fragment数量
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        initEvent();
    }

    /**
     * 初始化动画
     */
    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.contact_tab_but_title_sel)
                .getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the underline bitmap within half the screen; e.g. screenW 1080 and bmpW 200 give
        // (540 - 200) / 2 = 170.
        offset = (screenW / 2 - bmpW) / 2; // 计算偏移量
        Matrix matrix = new Matrix();
        // The matrix places the image at the offset; later animations move it relative to this
        // start.
        matrix.postTranslate(offset, 0);

        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 为选项卡绑定监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Distance between the two cursor positions, one half-screen width (170 * 2 + 200 = 540 in
         * the example); it is computed when the listener is created, after InitImageView has set
         * offset and bmpW.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Moves from the old page's position to the new one; going from page 0 to page 1
            // translates the cursor from 0 to 540 px.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);// 平移动画
            currIndex = arg0;
            animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
            animation.setDuration(300);// 动画持续时间
            imageView.startAnimation(animation);// 是用ImageView来显示动画的

        }
    }

    /**
     * 获取审批详情
     * 网络请求
     */
    private void getData(String approvalId) {
        dialog.show();
        ExamineApi.getApprovalInfo(approvalId).execute(this, new GenericsCallback<ExamineDetailBean>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
                ToastUtil.showToast(ExamineQuotationDetailActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(ExamineDetailBean response, int id) {
                dialog.cancel();
                // A return code of 0 is the only success case; any other code shows the server
                // message and leaves the pager without an adapter.
                if (response.getReturnCode() == 0) {
                    // Concatenation turns the server status into the string form the flow fragment
                    // receives.
                    status = "" + response.returnData.getStatus();
                    isApproval = response.returnData.getIsApproval();
                    list = response.returnData.getApprovalRecList();
                    mDateBean = response.returnData.getQuoteDate();
                    initViewPager();
                } else {
                    ToastUtil.showToast(ExamineQuotationDetailActivity.this, response.getReturnMessage());
                }
            }
        });
    }
}
