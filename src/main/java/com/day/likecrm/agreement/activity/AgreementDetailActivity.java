/*
 * Shows one contract in a four-tab swipeable pager (returned payments, records, plans, details)
 * and runs the top-bar buttons and an add menu for it. The contract comes either from the
 * launching intent or from a fetch by billId. onCreate reads the intent before building views, and
 * the pager and title are set up at once when the entity came in the intent, or in getData's
 * success callback otherwise. Picking a page moves a cursor image and changes which top buttons
 * show, while hideEditView hides edit actions on other employees' contracts. Picked files and
 * photos come back through onActivityResult and are uploaded by SaveData, and record changes are
 * announced on EventBus.
 */
package com.day.likecrm.agreement.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.agreement.api.AgreementApi;
import com.day.likecrm.agreement.entity.AgreementBean;
import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.agreement.fragment.AgreementDetailFragment;
import com.day.likecrm.agreement.fragment.AgreementReturnedFragment;
import com.day.likecrm.agreement.fragment.CollectFragment;
import com.day.likecrm.alarmremind.activity.AddAlarmRemindAC;
import com.day.likecrm.client.TopMenuPopWindow;
import com.day.likecrm.client.api.AttApi;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.locus.Fragment.RecordListFragment;
import com.day.likecrm.locus.activity.AddLocusActivity;
import com.day.likecrm.locus.event.RecordListRefEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.RecordListFilterActivity;
import com.day.likecrm.opportunity.view.OpportunityViewPage;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.util.AccessoryUtils;
import com.day.likecrm.util.SaveImage;
import com.day.likecrm.view.PopupSeleteAccessory;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 合同详情 页面
 */
public class AgreementDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private OpportunityViewPage viewPager;
    private List<Fragment> fragments;
    private ImageView imageView;
    private TextView returned, log, plan, detail, titel, ref_title;
    private TopMenuPopWindow topPopWindow;
    private RevealLayout btn1, btn2, btn3, btn4;
    /**
     * bmpW is the width of the tab cursor bitmap and offset its left margin inside one tab slot,
     * both set in InitImageView; currIndex is the page the cursor was last moved to, so the next
     * animation can start from there.
     */
    private int bmpW, offset = 0, currIndex = 0;
    private AgreementEntity saleChance;
    private Context mContext;
    /**
     * When true the detail page is moved to the first tab and the labels are reordered to match;
     * the top buttons also start in their detail-page state.
     */
    private boolean isSub = false;
    private ShowRoundProcessDialog showdg;
    private String billId;
    private ShowRoundProcessDialog loadingDialog;
    /**
     * Number of tabs; the screen width is divided by it to size one tab slot for the cursor.
     */
    private static final int pageSize = 4;
    private LinearLayout linearLayout1;

    /**
     * Copied from the entity when it arrives; on the detail page a value of -1 hides the edit
     * button.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_detail);
        mContext = this;
        loadingDialog = new ShowRoundProcessDialog(mContext);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Must run before initView, because InitTextView reads isSub and initView decides from
        // saleChance and billId whether to build the pager at once.
        getDataVaue();
        initView();
    }

    private void getDataVaue() {
        saleChance = (AgreementEntity) getIntent().getSerializableExtra("SaleChance");
        if(saleChance!=null){
            status =saleChance.getStatus();
        }
        billId = getIntent().getStringExtra("billId");
        // A fetch starts only when no entity was passed but an id was; getData then builds the
        // pager itself once the response arrives.
        if (saleChance == null && billId != null) {
            getData();
        }
        isSub = getIntent().getBooleanExtra("isSub", false);
    }

    private void initView() {
        titel = (TextView) findViewById(R.id.top_title);
        ref_title = (TextView) findViewById(R.id.ref_title);
        findViewById(R.id.top_lef).setOnClickListener(this);
        btn2 = (RevealLayout) findViewById(R.id.top_btn2);
        btn2.setVisibility(View.GONE);
        btn2.setOnClickListener(this);
        btn1 = (RevealLayout) findViewById(R.id.top_btn1);
        btn1.setOnClickListener(this);
        btn3 = (RevealLayout) findViewById(R.id.top_btn3);
        btn3.setOnClickListener(this);
        btn4 = (RevealLayout) findViewById(R.id.top_btn4);
        btn4.setVisibility(View.GONE);
        btn4.setOnClickListener(this);

        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);

        topPopWindow = new TopMenuPopWindow(this, content, image);
        topPopWindow.setOnItemClickListener(TopMenuOnItemClickListener);
        showdg = new ShowRoundProcessDialog(this);
        InitImageView();
        InitTextView();
        // The pager is built here only when the entity came in the intent without a billId;
        // InitImageView runs first so offset and bmpW are set before the page listener reads them.
        if (saleChance != null && billId == null) {
            InitViewPager();
            titel.setText(saleChance.getTitle());
        }

        // In sub mode the buttons start as on the detail page, since that page is first.
        if (isSub) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides the add menu and edit buttons and pins the filter button to the right edge, but only
     * when the stored employee id differs from the contract's owner and the stored isEdit flag is
     * the string "false". If any of the three values is blank, the buttons are left as they are.
     */
    private void hideEditView(AgreementEntity agreementEntity)
    {

        if(agreementEntity!=null)
        {
            String customEmpId =agreementEntity.getEmpId();
            String empId =(String)SharedPreferencesConfig.config(mContext).get("EMPID");
            String isEdit =(String)SharedPreferencesConfig.config(mContext).get("isEdit");
            if(!StringUtil.isBlank(empId)&&!StringUtil.isBlank(isEdit))
            {
                if(!StringUtil.isBlank(customEmpId)) {
                    if (!empId.equals(customEmpId)) {
                        if (isEdit.equals("false")) {
                            btn1.setVisibility(View.GONE);
                            btn3.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams layout  = (RelativeLayout.LayoutParams) btn2.getLayoutParams();
                            layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            btn2.setLayoutParams(layout);
                        }
                    }

                }
            }
        }
    }


    /**
     * Builds the four pages from the loaded contract, so saleChance must be non-null. The detail
     * fragment goes first in sub mode and last otherwise, which matches the label order set in
     * InitTextView.
     */
    private void InitViewPager() {
        viewPager = (OpportunityViewPage) findViewById(R.id.vPager);
        fragments = new ArrayList<Fragment>();
        fragments.add(AgreementReturnedFragment.newInstance(saleChance));
        fragments.add(RecordListFragment.newInstance(saleChance.getId(), "CONTRACT"));
        fragments.add(CollectFragment.newInstance(saleChance));
        if (isSub) {
            fragments.add(0, AgreementDetailFragment.newInstance(saleChance));
        } else {
            fragments.add(AgreementDetailFragment.newInstance(saleChance));
        }
        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
        // With four pages, a limit of three keeps every page alive, so switching tabs does not
        // recreate any fragment.
        viewPager.setOffscreenPageLimit(3);// 最多缓存三个
        viewPager.setCurrentItem(0);// 当前第一个Fragment
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Each tab label jumps straight to its page; the resulting selection then runs the cursor
        // animation in MyOnPageChangeListener.
        returned.setOnClickListener(new MyOnClickListener(0));
        log.setOnClickListener(new MyOnClickListener(1));
        plan.setOnClickListener(new MyOnClickListener(2));
        detail.setOnClickListener(new MyOnClickListener(3));
    }

    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.contact_tab_but_title_sel).getWidth();
        DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor within one quarter of the screen, e.g. width 1080 and bitmap 120 give
        // (1080/4 - 120)/2 = 75 pixels.
        offset = (screenW / pageSize - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void InitTextView() {
        returned = (TextView) findViewById(R.id.tab_1);
        log = (TextView) findViewById(R.id.tab_2);
        plan = (TextView) findViewById(R.id.tab_3);
        detail = (TextView) findViewById(R.id.tab_4);
        // Labels follow the fragment order built in InitViewPager, so in sub mode "详情" sits on the
        // first tab.
        if (isSub) {
            returned.setText("详情");
            log.setText("回款");
            plan.setText("记录");
            detail.setText("计划");
        } else {
            returned.setText("回款");
            log.setText("记录");
            plan.setText("计划");
            detail.setText("详情");
        }
    }

    /**
     * Serves the pre-built fragment list. getItem gives null and getCount gives 0 when the list is
     * null or empty. Titles are null because the tab labels are separate TextViews.
     */
    class myPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return (fragmentList == null || fragmentList.size() == 0) ? null : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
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
     * <p>
     * 因为要显示一个滑动的动画，并且有多个事件，因此定义了一个OnPageChangeListener。
     * </p>
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * One tab step is the cursor width plus both margins, e.g. 2*75 + 120 = 270, a quarter of
         * a 1080-pixel screen. It is read when the listener is constructed, so offset and bmpW
         * must already be set.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Slides the cursor from the old tab to the new one, e.g. from page 0 to page 2 it
            // moves from 0 to 540 pixels with a step of 270; currIndex is updated afterwards so
            // the next move starts from here.
            Animation animation = new TranslateAnimation(one * currIndex, one * index, 0, 0);
            currIndex = index;
            animation.setFillAfter(true);// true:图片停在动画结束位置
            animation.setDuration(300);
            imageView.startAnimation(animation);
           // Turns the page index into a tab kind: in sub mode each index shifts down by one, and
           // page 0 (the detail page) becomes -1, which is mapped to 3 so it takes the detail
           // branch.
           int m =index;
            if (isSub) {
                m =index -1;
            }
            if(m<0){
                m =3;
            }
            switch (m) {
                case 0:// 回款
                    viewPager.setBackgroundColor(Color.parseColor("#ffffff"));
                        btn1.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.GONE);
                        btn3.setVisibility(View.GONE);
                        btn4.setVisibility(View.GONE);
                        // Each branch sets its default buttons first and then calls hideEditView,
                        // so the ownership rule is applied again on every page change.
                        hideEditView(saleChance);
                    break;
                case 1:// 记录
                    viewPager.setBackgroundColor(Color.parseColor("#ffffff"));
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.GONE);
                    hideEditView(saleChance);
                    break;
                case 2:// 计划
                    viewPager.setBackgroundColor(Color.parseColor("#f7f7f7"));
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.GONE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.GONE);
                    hideEditView(saleChance);
                    break;
                case 3:// 详情
                    viewPager.setBackgroundColor(Color.parseColor("#ffffff"));
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                   // A status of -1 hides the edit button; the add menu refuses new records for
                   // the same status value.
                   if(status ==-1){
                       btn3.setVisibility(View.GONE);
                       btn4.setVisibility(View.GONE);
                   }else{
                       btn3.setVisibility(View.VISIBLE);
                       btn4.setVisibility(View.GONE);
                   }
                    hideEditView(saleChance);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parallel arrays: entry i of content is the label and entry i of image the icon of menu
     * position i, which the listener below handles as positions 0 to 4.
     */
    private String[] content = {"新增回款", "新增记录", "新增计划", "添加附件", "添加提醒"};
    private int[] image = {R.drawable.add_return_money, R.drawable.add_record_tu, R.drawable.add_plan_tu, R.drawable.add_att,
            R.drawable.alarm};

    /**
     * Positions match the order of the content and image arrays. Every branch except the
     * reminder one reads saleChance.getId() (the attachment one later, in SaveData), so until
     * saleChance is loaded those entries only close the menu.
     */
    TopMenuPopWindow.OnItemClickListener TopMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            if (saleChance == null && position <= 3) {
                topPopWindow.dismiss();
                return;
            }
            if (position == 0) {//新增回款
                Intent intent = new Intent(AgreementDetailActivity.this, AddCollectLocusActivity.class);
                intent.putExtra("saleChanceId", saleChance.getId());
                startActivity(intent);
            } else if (position == 1) {//新增记录
                if(saleChance !=null&&saleChance.getStatus()==-1){
                    ToastUtil.showToast(AgreementDetailActivity.this,"审批中不能新增记录");
                }else{
                    Intent intent = new Intent(AgreementDetailActivity.this, AddLocusActivity.class);
                    intent.putExtra("saleChanceId", saleChance.getId());
                    intent.putExtra("billType", "CONTRACT");
                    // Request code 20000 is matched in onActivityResult, which posts an
                    // empty-filter refresh event once the record is saved.
                    startActivityForResult(intent, 20000);
                }
            } else if (position == 2) {//新增计划
                Intent intent = new Intent(AgreementDetailActivity.this, AddCollectActivity.class);
                intent.putExtra("saleChanceId", saleChance.getId());
                startActivity(intent);
            } else if (position == 3) {
                PopupSeleteAccessory win = new PopupSeleteAccessory(AgreementDetailActivity.this);
                // The accessory picker is anchored to the edit button btn3.
                win.show(btn3);
            } else if (position == 4) {
                Intent intent = new Intent(AgreementDetailActivity.this, AddAlarmRemindAC.class);
                startActivity(intent);
            }
            topPopWindow.dismiss();
        }
    };

    /**
     * Static, so it is shared by every instance of this activity and holds whichever callback was
     * registered last through setRefreshView.
     */
    private static RefreshView mrRefreshView;

    public static void setRefreshView(RefreshView mRefreshView) {
        mrRefreshView = mRefreshView;
    }

    /**
     * Callback that reacts to edit-mode switches: refreshView receives the title views and a mode
     * of 0, 1 or 2 from onClick, and addAccessory is called by btn4.
     */
    public interface RefreshView {
        void refreshView(TextView ref_title, TextView titel, int status);

        void addAccessory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_lef:
                // The back button leaves the screen with result 1000 only when the right title
                // reads "编辑"; otherwise it first leaves edit mode by restoring that text, showing
                // the tab strip, allowing swipes again and calling refreshView with mode 0.
                if (ref_title.getText().equals("编辑")) {
                    setResult(1000);
                    finish();
                } else {
                    ref_title.setText("编辑");
                    linearLayout1.setVisibility(View.VISIBLE);
                    viewPager.setScanScroll(true);
                    mrRefreshView.refreshView(ref_title, titel, 0);
                }
                closeKeyboard();
                break;
            case R.id.top_btn1:
                topPopWindow.show(v);
                break;
            case R.id.top_btn2:
                Intent recordFilterIntent = new Intent(this, RecordListFilterActivity.class);
                startActivityForResult(recordFilterIntent, 40000);
                break;
            case R.id.top_btn3:
                // Toggles edit mode: from "编辑" it hides the tab strip, stops swiping and sends
                // mode 1; in any other state it restores both and sends mode 2.
                if (ref_title.getText().equals("编辑")) {
                    linearLayout1.setVisibility(View.GONE);
                    viewPager.setScanScroll(false);
                    mrRefreshView.refreshView(ref_title, titel, 1);
                } else {
                    linearLayout1.setVisibility(View.VISIBLE);
                    viewPager.setScanScroll(true);
                    mrRefreshView.refreshView(ref_title, titel, 2);
                }
                break;
            case R.id.top_btn4:
                mrRefreshView.addAccessory();
                break;
        }
    }

    /**
     * 获取合同详情
     */
    private void getData() {
        // When getDataVaue calls this from onCreate, showdg has not been created yet, so the null
        // check skips showing the dialog on that path.
        if (showdg != null) {
            showdg.show();
        }
        AgreementApi.agreementDetail(billId).execute(this, new GenericsCallback<AgreementBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showdg.cancel();
                e.printStackTrace();
                Toast.makeText(AgreementDetailActivity.this, "获取合同详情失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(AgreementBean response, int id) {
                showdg.cancel();
                try {
                    // A non-zero return code only closes the dialog and leaves the screen without
                    // a pager.
                    if (response.getReturnCode() == 0) {
                        saleChance = response.getReturnData();
                        // The file count is taken from the attachment list size, e.g. three
                        // attachments give "3", which SaveData then increments after each upload.
                        saleChance.setFileNum(saleChance.getAttachmentList().size()+"");
                        status =saleChance.getStatus();
                        InitViewPager();
                        titel.setText(saleChance.getTitle());
                        hideEditView(saleChance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AgreementDetailActivity.this, "获取合同详情失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 40000 is the record filter: its track type and recorder are posted so the
        // record list can reload with them.
        if (requestCode == 40000 && resultCode == RESULT_OK) {
            String trackType = data.getStringExtra("trackType");
            String recorder = data.getStringExtra("recorder");
            EventBus.getDefault().post(new RecordListRefEvent(trackType, recorder));
        } else if (requestCode == 20000 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new RecordListRefEvent("", ""));
        } else if (resultCode == RESULT_OK && requestCode == 9801) {// 选中 附件  文件
            Uri uri = data.getData();
            String filePath = Uri.decode(uri.toString()).replace("file://", "");
            File file = new File(filePath);
            String name = file.getName();
            if (!AccessoryUtils.checkFileSuffix(name)) {
                ToastUtil.showToast(this, "不支持该文件类型");
            } else {
                List<AccesspryBean> addAttachmentList1 = new ArrayList<>();
                AccesspryBean accesspryBean = AccessoryUtils.getAccesspryBean(new File(filePath), null);
                if (accesspryBean != null && addAttachmentList1 != null) {
                    addAttachmentList1.add(accesspryBean);
                    SaveData(addAttachmentList1);
                } else {
                    ToastUtil.showToast(this, "获取文件失败");
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 9802) {// 选中 附件  来自相册
            // Get the Uri of the selected file
            Uri uri = data.getData();
            //通过ContentProvider查询获取图片
            String oldPath = SaveImage.getRealPathFromURI(uri, this);
            // The gallery image is decoded with 700 by 700 as the sampling bounds, saved under a
            // new generated name in the SaveImage folder, and that saved copy is what gets
            // uploaded.
            Bitmap bitmap = AccessoryUtils.decodeSampledBitmapFromFile(new File(oldPath), 700, 700);
            String name = SaveImage.getPhotoFileName();
            SaveImage.saveMyBitmap(SaveImage.getPath(mContext), name, bitmap);
            AccesspryBean bean = AccessoryUtils.getAccesspryBean(new File(SaveImage.getPath(mContext) + name), bitmap);
            List<AccesspryBean> list = new ArrayList<>();
            if (bean != null) {
                list.add(bean);
                SaveData(list);
            } else {
                ToastUtil.showToast(this, "获取图片失败");
            }
        } else if (resultCode == RESULT_OK && requestCode == 9803 && !TextUtils.isEmpty(PopupSeleteAccessory.photoUrl)) {//选中 附件 来自相机
            // The camera path comes from the static photoUrl set before capture; it is cleared at
            // the end so a later result cannot upload the same photo again.
            String realpath = PopupSeleteAccessory.photoUrl.replace("file://", "");
            Bitmap bitmap = AccessoryUtils.decodeSampledBitmapFromFile(new File(realpath), 700, 700);
            AccesspryBean bean = AccessoryUtils.getAccesspryBean(new File(realpath), bitmap);
            List<AccesspryBean> list = new ArrayList<>();
            if (bean != null) {
                list.add(bean);
                SaveData(list);
            } else {
                ToastUtil.showToast(this, "获取图片失败");
            }
            PopupSeleteAccessory.photoUrl = null;
        }
    }

    /**
     * 添加附件
     *
     * @param attachmentList
     */
    private void SaveData(List<AccesspryBean> attachmentList) {
        // Uploads the given attachments against this contract's id with bill type "CONTRACT", so
        // saleChance must already be loaded.
        loadingDialog.show();
        AttApi.uploadAddachment(saleChance.getId() + "", "CONTRACT", attachmentList)
                .execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.cancel();
                        Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        loadingDialog.cancel();
                        if (response.getReturnCode() == 0) {
                            Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                            // On success a refresh event is posted and the stored file count goes
                            // up by one, e.g. "3" becomes "4", or "1" when no count was stored.
                            EventBus.getDefault().post(new RecordListRefEvent("", ""));
                            String nums = saleChance.getFileNum();
                            if (!StringUtil.isBlank(nums)) {
                                int num = Integer.valueOf(nums);
                                num += 1;
                                saleChance.setFileNum(num + "");
                            } else {
                                saleChance.setFileNum("1");
                            }
                        } else {
                            // A non-zero code shows the server's message and leaves the file count
                            // unchanged.
                            ToastUtil.showToast(mContext, response.getReturnMessage());
                        }
                    }
                });
    }

}
