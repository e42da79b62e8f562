/*
 * Shows a payment-receipt approval as two swipeable tabs, the approval flow and the receipt data,
 * with a cursor image that slides under the selected tab title. onCreate sets up the views,
 * positions the cursor, reads the approval id and status from the intent, and requests the
 * approval info. On success, the response's status, approval records and receipt data are stored
 * and the pager is built, and only then are the tab titles made clickable. The page-change
 * listener and the title click listeners share currIndex and the cursor geometry from
 * InitImageView.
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
import com.day.likecrm.examine.fragment.ExamineDetailFragment;
import com.day.likecrm.examine.fragment.ExamineFlowFragment;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ExamineDetailActivity extends BaseFragmentActivity{
    private TextView top_title;
    private TextView tv_examine_flow;//审批流程
    private TextView tv_examine_details;//审批详情
    private ViewPager viewPager;//页卡内容
    private List<Fragment> fragments;// Tab页面列表
    private ImageView imageView;// 动画图片
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    /**
     * Doubles as the offscreen page limit, which keeps both fragments alive when switching tabs.
     */
    private static final int pageSize = 2;// 一共多少页卡
    private ExamineDetailBean.ReturnDataBean.ReceivingDateBean receivingDateBean;
    private ShowRoundProcessDialog dialog;
    private String approvalId;
    private String status;
    private String isApproval;
    private List<ExamineDetailBean.ReturnDataBean.ApprovalRecListBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_details);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        initView();
        // Must come before initViewPager, since the page-change listener captures offset and bmpW
        // when it is created.
        InitImageView();
        initData();
    }

    private void initView(){
        dialog=new ShowRoundProcessDialog(this);
        top_title=findViewById(R.id.top_title);
        top_title.setText("回款审批");
        tv_examine_flow=findViewById(R.id.tv_examine_flow);
        tv_examine_details=findViewById(R.id.tv_examine_details);
        viewPager = findViewById(R.id.vPager);
    }

    private void initData(){
        approvalId=getIntent().getStringExtra("approvalId");
        // When the request succeeds, this value is replaced by the status from the response before
        // the fragments are created.
        status=getIntent().getStringExtra("status");
        getData(approvalId);
    }

    private void initEvent(){
        // Positions 0 and 1 match the order of the flow and receipt fragments added in
        // initViewPager.
        tv_examine_flow.setOnClickListener(new MyOnClickListener(0));
        tv_examine_details.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        // Depends on list, status, isApproval and receivingDateBean, which getData assigns just
        // before calling this method.
        fragments.add(ExamineFlowFragment.newInstance(approvalId,list,status,isApproval));
        fragments.add(ExamineDetailFragment.newInstance(receivingDateBean));
        ExaminePagerAdapter myViewPagerAdapter = new ExaminePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.setOffscreenPageLimit(pageSize);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        initEvent();
    }

    /**
     * ViewPager页卡滑动事件的监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        /**
         * Fixed at construction as one tab width. Example: screen 720 px, cursor 160 px gives
         * offset (360-160)/2 = 100 and one = 200+160 = 360, so page 1 sits 360 px right of page 0.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        //页卡切换后
        @Override
        public void onPageSelected(int index) {
            // currIndex still holds the old page here, so the translation starts from the tab
            // being left.
            Animation animation = new TranslateAnimation(one*currIndex, one*index, 0, 0);//平移动画
            currIndex = index;
            animation.setFillAfter(true);//动画终止时停留在最后一帧，不然会回到没有执行前的状态
            animation.setDuration(300);//动画持续时间0.3秒
            imageView.startAnimation(animation);//是用ImageView来显示动画的
        }

    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener{
        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            // Going through the pager triggers onPageSelected, which moves the cursor the same way
            // a swipe does.
            viewPager.setCurrentItem(index);
        }
    };

    private void InitImageView() {
        imageView = findViewById(R.id.cursor);
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.contact_tab_but_title_sel).getWidth();// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Integer division centres the cursor in the left half. An image wider than half the
        // screen gives a negative offset.
        offset=((screenW/2-bmpW)/2);// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void getData(String approvalId){
        // The dialog is shown before the request and cancelled in either callback.
        dialog.show();
        ExamineApi.getApprovalInfo(approvalId).execute(ExamineDetailActivity.this, new GenericsCallback<ExamineDetailBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
                ToastUtil.showToast(ExamineDetailActivity.this,"网络不给力");
            }

            @Override
            public void onResponse(ExamineDetailBean response, int id) {
                dialog.cancel();
                // A return code of 0 is the only path that builds the tabs. Other codes just toast
                // the server message, so the pager stays empty and the titles are not clickable.
                if(response.getReturnCode()==0){
                    status=response.returnData.getStatus()+"";
                    isApproval=response.returnData.getIsApproval();
                    list=response.returnData.getApprovalRecList();
                    receivingDateBean=response.returnData.getReceivingDate();
                    initViewPager();
                }else{
                    ToastUtil.showToast(ExamineDetailActivity.this,response.getReturnMessage());
                }
            }
        });
    }

}
