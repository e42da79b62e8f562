/*
 * Shows a contract approval as two swipeable tabs, the approval flow and the contract data, with a
 * cursor image that slides under the selected tab title. onCreate lays out the views and places
 * the cursor, then reads the approval id from the intent and requests the approval info. Only a
 * successful response stores the status, approval records and contract data and builds the pager,
 * and the tab titles get their click listeners only after that. The page-change listener and the
 * title click listeners share currIndex and the cursor geometry computed in InitImageView.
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
import com.day.likecrm.examine.fragment.ExamineAagementFragment;
import com.day.likecrm.examine.fragment.ExamineFlowFragment;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ExamineAgreementActvitiy extends BaseFragmentActivity{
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
     * Also used as the pager's offscreen limit, so both tab fragments stay created while the user
     * switches between them.
     */
    private static final int pageSize = 2;// 一共多少页卡
    private ExamineDetailBean.ReturnDataBean.ContractDateBean contractDateBean;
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
        // InitImageView must run before the pager is built, because the page-change listener reads
        // offset and bmpW once, when it is constructed.
        InitImageView();
        initData();
    }


    private void initView(){
        dialog=new ShowRoundProcessDialog(this);
        top_title=findViewById(R.id.top_title);
        top_title.setText("合同审批");
        tv_examine_flow=findViewById(R.id.tv_examine_flow);
        tv_examine_details=findViewById(R.id.tv_examine_details);
        viewPager = findViewById(R.id.vPager);
    }

    private void initData(){
        approvalId=getIntent().getStringExtra("approvalId");
        getData(approvalId);
    }

    private void initEvent(){
        // Indexes 0 and 1 follow the order in which initViewPager adds the flow and contract
        // fragments.
        tv_examine_flow.setOnClickListener(new MyOnClickListener(0));
        tv_examine_details.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        // The fragments are built from fields that the response fills in, so this method can only
        // run after those assignments in getData.
        fragments.add(ExamineFlowFragment.newInstance(approvalId,list,status,isApproval));
        fragments.add(ExamineAagementFragment.newInstance(contractDateBean));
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
         * Read once at construction: twice the side margin plus the cursor width is one tab width.
         * With a 1080 px screen and a 200 px cursor, offset is 170 and one is 540, so selecting
         * page 1 slides the cursor from 0 to 540 px.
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
            // The start x uses currIndex before it is updated, so the cursor moves from the
            // previously selected tab to the new one.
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
            // Changing the page fires onPageSelected, so a title click animates the cursor exactly
            // as a swipe does.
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
        // Centres the cursor in the left half of the screen. If the image is wider than half the
        // screen, the offset is negative.
        offset=((screenW/2-bmpW)/2);// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void getData(String approvalId){
        // The dialog is cancelled in both callbacks, so it stays up only while the request is in
        // flight.
        dialog.show();
        ExamineApi.getApprovalInfo(approvalId).execute(ExamineAgreementActvitiy.this, new GenericsCallback<ExamineDetailBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
                ToastUtil.showToast(ExamineAgreementActvitiy.this,"网络不给力");
            }

            @Override
            public void onResponse(ExamineDetailBean response, int id) {
                dialog.cancel();
                // Only return code 0 fills the fields and builds the pager. Any other code shows
                // the server message and leaves the tabs empty and without click listeners.
                if(response.getReturnCode()==0){
                    // Concatenation turns the status into a string, whatever type the bean returns
                    // it as.
                    status=response.returnData.getStatus()+"";
                    isApproval=response.returnData.getIsApproval();
                    list=response.returnData.getApprovalRecList();
                    contractDateBean=response.returnData.getContractDate();
                    initViewPager();
                }else{
                    ToastUtil.showToast(ExamineAgreementActvitiy.this,response.getReturnMessage());
                }
            }
        });
    }
}
