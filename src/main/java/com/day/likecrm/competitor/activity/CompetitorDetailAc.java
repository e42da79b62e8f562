/*
 * Shows one competitor passed in the launching intent under "competitor", with a two-tab pager
 * (record list and detail fragment) and top-bar buttons whose visibility depends on the selected
 * tab and on the user's edit permission. The top menu starts adding a record or an attachment, and
 * the edit button opens AddCompetitorAc. onActivityResult routes each returned request code: a new
 * record posts a refresh event, an edit result either finishes or refreshes the detail fragment,
 * and the file, gallery and camera paths each build a one-item list for SaveData. SaveData uploads
 * that list and bumps the competitor's attachment count. The competitor field is shared by all
 * these paths and is replaced after an edit.
 */
package com.day.likecrm.competitor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.TopMenuPopWindow;
import com.day.likecrm.client.api.AttApi;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.Competitor;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.util.ViewPagerUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.competitor.CompetitorFragment;
import com.day.likecrm.competitor.adapter.ViewPagerAdapter;
import com.day.likecrm.locus.Fragment.RecordListFragment;
import com.day.likecrm.locus.activity.AddLocusActivity;
import com.day.likecrm.locus.event.RecordListRefEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.util.AccessoryUtils;
import com.day.likecrm.util.SaveImage;
import com.day.likecrm.view.PopupSeleteAccessory;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 竞争对手详情页
 */
public class CompetitorDetailAc extends BaseFragmentActivity implements View.OnClickListener {
    private Context mContext;
    private RevealLayout mTopLef;
    private TextView mTopTitle;
    private RevealLayout mTopBtn1;
    private RevealLayout mTopBtn2;
    private RevealLayout mTopBtn3;
    private TextView mRefTitle;
    private RevealLayout mTopBtn4;
    private TabLayout mTablayout;
    private ViewPager mViewpager;
    /**
     * Read from the intent in onCreate before initView, which calls getName and getId on it, so it
     * must be set before initView runs.
     */
    Competitor competitor;
    private TopMenuPopWindow topPopWindow;
    /**
     * Parallel to content: index 0 is the new-record entry and index 1 the add-attachment entry,
     * matching the positions handled in TopMenuOnItemClickListener.
     */
    private int[] image = {
            R.drawable.add_record_tu, R.drawable.add_att
    };
    private String[] content = {"新增记录", "添加附件"};
    /**
     * Kept so an edit result can push the updated competitor into the detail tab without
     * rebuilding the pager.
     */
    CompetitorFragment competitorFragment;
    private ShowRoundProcessDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitor_detail);
        mContext = this;
        loadingDialog = new ShowRoundProcessDialog(mContext);
        mContext = this;
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Must come before initView, which uses it for the title and the fragment arguments.
        competitor = (Competitor) getIntent().getSerializableExtra("competitor");
        initView();
        // Runs after initView because it changes the button views that initView looks up.
        hideEditView(competitor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn1:
                topPopWindow.show(v);
                break;
            // Request code 101 is matched in onActivityResult to take the edited or deleted
            // competitor back.
            case R.id.top_btn3://进入编辑页面
                Intent intent = new Intent(this, AddCompetitorAc.class);
                intent.putExtra("competitor", competitor);
                startActivityForResult(intent, 101);
                break;
        }
    }

    /**
     * 非本人的数据且没有编辑权限时，隐藏编辑按钮
     */
    private void hideEditView(Competitor competitor) {
        if (competitor != null) {
            long customEmpId = competitor.getOwnerEmpId();
            String empId = (String) SharedPreferencesConfig.config(mContext).get("EMPID");
            String isEdit = (String) SharedPreferencesConfig.config(mContext).get("isEdit");
            // Buttons are hidden only when both preference values are non-blank, the stored EMPID
            // differs from the owner id as a string, and isEdit is exactly "false". Example: EMPID
            // "12", owner 34, isEdit "false" hides them; a blank isEdit leaves them shown.
            if (!StringUtil.isBlank(empId) && !StringUtil.isBlank(isEdit) && !empId.equals("" + customEmpId) && isEdit.equals("false")) {
                mTopBtn1.setVisibility(View.GONE);
                mTopBtn3.setVisibility(View.GONE);
                // With btn1 and btn3 gone, btn2 is pinned to the parent's right edge so it does
                // not keep a gap where they were.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopBtn2.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mTopBtn2.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the code used when starting AddLocusActivity; the event with empty strings
        // makes the record list reload.
        if (requestCode == 10000 && resultCode == RESULT_OK) {//在这个页面上增加了记录
            EventBus.getDefault().post(new RecordListRefEvent("", ""));
        } else if (requestCode == 101 && resultCode == RESULT_OK) {//更新对手记录
            Competitor competitor = (Competitor) data.getSerializableExtra("competitor");
            // The field is replaced before the isDel check, so later uploads and edits work on the
            // returned copy.
            this.competitor = competitor;
            boolean isDel = data.getBooleanExtra("isDel", false);
            if (isDel) {//删除对手,结束返回
                finish();
            } else {
                // The detail fragment is refreshed in place with the new data.
                if (competitorFragment != null) {
                    competitorFragment.refreshData(competitor);
                }
            }
        }
        //*****************添加附件***************
        else if (resultCode == RESULT_OK && requestCode == 9801) {//文件
            String realPath = "";
            try {
                realPath = AccessoryUtils.getPath(mContext, data.getData());
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Logger.d(e.getMessage());
            }
            // A null path means the URI could not be turned into a file path, which is reported as
            // an unsupported type.
            if (realPath == null) {
                ToastUtil.showToast(this, "不支持该文件类型");
            } else {
                File file = new File(realPath);
                String fileName = file.getName();
                // The suffix check gates the upload; files failing it get the same
                // unsupported-type toast.
                boolean isImage = AccessoryUtils.checkFileSuffix(fileName);
                if (!isImage) {
                    ToastUtil.showToast(this, "不支持该文件类型");
                } else {
                    List<AccesspryBean> mList = new ArrayList<AccesspryBean>();
                    AccesspryBean bean = AccessoryUtils.getAccesspryBean(new File(realPath), null);
                    // An AccesspryBean must be built from the file; if not, the failure toast
                    // shows and nothing is uploaded.
                    if (bean != null && mList != null) {
                        mList.add(bean);
                        SaveData(mList);
                    } else {
                        ToastUtil.showToast(this, "获取文件失败");
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 9802) {//相册中的图片
            Uri uri = data.getData();
            String realPath = SaveImage.getRealPathFromURI(uri, this);
            // The picked image is decoded at reduced size within 700 by 700 bounds, saved as a new
            // file under a generated name, and that copy plus the bitmap is what gets uploaded.
            Bitmap bitmap = AccessoryUtils.decodeSampledBitmapFromFile(new File(realPath), 700, 700);
            String name = SaveImage.getPhotoFileName();
            SaveImage.saveMyBitmap(SaveImage.getPath(mContext), name, bitmap);
            AccesspryBean bean = AccessoryUtils.getAccesspryBean(new File(SaveImage.getPath(mContext) + name), bitmap);
            List<AccesspryBean> mList = new ArrayList<AccesspryBean>();
            if (bean != null) {
                mList.add(bean);
                SaveData(mList);
            } else {
                ToastUtil.showToast(this, "获取图片失败");
            }
        } else if (resultCode == RESULT_OK && requestCode == 9803) {//拍照图片
            if (!TextUtils.isEmpty(PopupSeleteAccessory.photoUrl)) {
                String realPath = PopupSeleteAccessory.photoUrl.replace("file://", "");
                Bitmap bitmap = AccessoryUtils.decodeSampledBitmapFromFile(new File(realPath), 700, 700);
                AccesspryBean bean = AccessoryUtils.getAccesspryBean(new File(realPath), bitmap);
                List<AccesspryBean> mList = new ArrayList<AccesspryBean>();
                if (bean != null) {
                    mList.add(bean);
                    SaveData(mList);
                } else {
                    ToastUtil.showToast(this, "获取图片失败");
                }
                // Cleared after handling so a later camera result does not reuse an old photo
                // path.
                PopupSeleteAccessory.photoUrl = null;
            }
        }
    }

    private void initView() {
        mTopLef = (RevealLayout) findViewById(R.id.top_lef);
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mTopBtn1 = (RevealLayout) findViewById(R.id.top_btn1);
        mTopBtn2 = (RevealLayout) findViewById(R.id.top_btn2);
        mTopBtn3 = (RevealLayout) findViewById(R.id.top_btn3);
        mRefTitle = (TextView) findViewById(R.id.ref_title);
        mTopBtn4 = (RevealLayout) findViewById(R.id.top_btn4);
        mTablayout = (TabLayout) findViewById(R.id.tablayout);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mTopBtn2.setVisibility(View.GONE);
        mTopBtn1.setOnClickListener(this);
        mTopBtn3.setOnClickListener(this);
        mTopTitle.setText(competitor.getName());

        //*******************添加FRAGMENT
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        // Tab order matters: index 0 is the record list filtered by competitor id and bill type
        // "COMPETITOR", index 1 the detail fragment; onPageSelected and titleList assume this
        // order.
        competitorFragment = CompetitorFragment.newInstance(competitor);
        fragmentList.add(RecordListFragment.newInstance("" + competitor.getId(), "COMPETITOR"));
        fragmentList.add(competitorFragment);
        //**************标题栏
        List<String> titleList = new ArrayList<String>();
        titleList.add("记录");
        titleList.add("详情");
        mTablayout.setTabMode(TabLayout.MODE_FIXED); //设置tab模式
        mTablayout.addTab(mTablayout.newTab().setText(titleList.get(0)));
        mTablayout.addTab(mTablayout.newTab().setText(titleList.get(1)));
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        mViewpager.setAdapter(viewPagerAdapter);
        // Links the tabs to the pager so swiping and tapping a tab stay in sync.
        mTablayout.setupWithViewPager(mViewpager);
        ViewPagerUtil.setIndicator(this, mTablayout, 60, 60);

        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The record tab shows the menu button and the detail tab shows the edit button.
                if (position == 0) {
                    mTopBtn1.setVisibility(View.VISIBLE);
                    mTopBtn3.setVisibility(View.GONE);
                } else {
                    mTopBtn1.setVisibility(View.GONE);
                    mTopBtn3.setVisibility(View.VISIBLE);
                }
                // Reapplied after every page change because the lines above would otherwise
                // re-show buttons the permission check hid.
                hideEditView(competitor);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The popup is built from the parallel content and image arrays, so both must keep the
        // same length and order.
        topPopWindow = new TopMenuPopWindow(this, content, image);
        topPopWindow.setOnItemClickListener(TopMenuOnItemClickListener);
    }

    TopMenuPopWindow.OnItemClickListener TopMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            // Position 0 opens AddLocusActivity with the competitor id under "saleChanceId" and
            // request code 10000; position 1 shows the attachment picker anchored on mTopBtn3.
            if (position == 0) {//新增记录
                Intent intent2 = new Intent(CompetitorDetailAc.this, AddLocusActivity.class);
                intent2.putExtra("saleChanceId", "" + competitor.getId());
                intent2.putExtra("billType", "COMPETITOR");
                startActivityForResult(intent2, 10000);
            } else if (position == 1) {
                PopupSeleteAccessory accessory = new PopupSeleteAccessory(CompetitorDetailAc.this);
                accessory.show(mTopBtn3);
            }
            // The menu is dismissed after either choice.
            topPopWindow.dismiss();
        }
    };

    /**
     * 上传附件
     */
    private void SaveData(List<AccesspryBean> mList) {
        // The loading dialog is cancelled in both callbacks, so it closes on success, server error
        // or network failure.
        loadingDialog.show();
        AttApi.uploadAddachment(competitor.getId() + "", "COMPETITOR", mList).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.cancel();
                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                loadingDialog.cancel();
                // Return code 0 is success: the record list is told to reload and the attachment
                // count string goes up by one, for example "3" becomes "4", while a blank count
                // becomes "1".
                if (response.getReturnCode() == 0) {
                    Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new RecordListRefEvent("", ""));
                    String nums = competitor.getAttachNum();
                    if (!StringUtil.isBlank(nums)) {
                        int num = Integer.valueOf(nums) + 1;
                        competitor.setAttachNum(num + "");
                    } else {
                        competitor.setAttachNum("1");
                    }
                } else {
                    // Any non-zero code shows the server's message and leaves the count unchanged.
                    ToastUtil.showToast(mContext, response.getReturnMessage());
                }
            }
        });
    }
}
