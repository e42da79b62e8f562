/*
 * Shows one customer as a five-tab pager (records, contacts, opportunities, contracts and details)
 * and launches the add, link, upload and filter screens for that customer. onCreate reads the
 * customer id from the intent and starts an asynchronous load; only its success callback fills the
 * header labels, applies the edit permission rules and builds the pager. Tab clicks, page swipes
 * and the sliding cursor stay in step through currIndex, offset and bmpW, which InitImageView must
 * set before the page listener is created. Results from launched screens come back through
 * onActivityResult, which either posts EventBus refresh events, forwards partner picks to a
 * registered Handler, or uploads a picked file, album image or camera photo as an attachment.
 */
package com.day.likecrm.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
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
import com.day.likecrm.agreement.activity.AddAgreementActivity;
import com.day.likecrm.agreement.event.AgreementFragementRefEvent;
import com.day.likecrm.agreement.fragment.AgreementFragment;
import com.day.likecrm.alarmremind.activity.AddAlarmRemindAC;
import com.day.likecrm.client.TopMenuPopWindow;
import com.day.likecrm.client.api.AttApi;
import com.day.likecrm.client.api.ClientApi;
import com.day.likecrm.client.bean.ClientReturnBean;
import com.day.likecrm.client.fragment.ClientDetailFragment;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.contacts.AddContactActivity;
import com.day.likecrm.contacts.DetailedContactListFragment;
import com.day.likecrm.contacts.SelectContactsActivity;
import com.day.likecrm.contacts.event.ContactListRefEvent;
import com.day.likecrm.locus.Fragment.RecordListFragment;
import com.day.likecrm.locus.activity.AddLocusActivity;
import com.day.likecrm.locus.event.RecordListRefEvent;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.AddOpportunityActivity;
import com.day.likecrm.opportunity.activity.RecordListFilterActivity;
import com.day.likecrm.opportunity.event.OpportunityFragmentRefEvent;
import com.day.likecrm.opportunity.fragment.OpportunityFragment;
import com.day.likecrm.opportunity.view.OpportunityViewPage;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.sendData.activity.SendDataActivity;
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
 * Top bar buttons: btn1 opens the action menu, btn2 opens the record filter, and btn3 is passed to
 * the detail fragment and used as the popup anchor for attachments; which ones show depends on the
 * current page and on hideEditView.
 */
public class ClientDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView titel;
    private RevealLayout btn1;
    private RevealLayout btn2;
    private RevealLayout btn3;
    private TopMenuPopWindow topPopWindow;
    private OpportunityViewPage viewPager;
    private List<Fragment> fragments;
    private TextView ref_title;
    private LinearLayout linearLayout1, linearLayout2,top_lef,mLinearLayout;
    private ShowRoundProcessDialog loadingDialog;
    private Context context;
    /**
     * The loaded customer; it stays null until getCustomDate succeeds, and the menu, pager and
     * uploads read its id and short name.
     */
    private SaleClient sale;
    private static final int pageSize = 5;
    private TextView mTvPrincipal;
    private TextView mTvEnddata;
    private TextView mTvIntegrity;
    /**
     * Set from outside through setHandler; partner picks from request codes 100 and 200 are
     * silently dropped while it is null.
     */
    private Handler mHandler;

    // 菜单图标与文字
    private int[] image = {R.drawable.add_record_tu, R.drawable.add_custom_tu, R.drawable.add_plan_tu,
            R.drawable.add_agreement, R.drawable.relevance_contacts,R.drawable.add_att,
            R.drawable.add_gh,R.drawable.alarm,R.drawable.send_data};
    /**
     * The index of each label is the position handled in TopMenuOnItemClickListener, so reordering
     * entries means moving both arrays and the matching branch together.
     */
    private String content[] = {"新增记录", "新增联系人", "新增机会", "新增合同", "关联已有联系人",
            "添加附件","分配到公海","添加提醒","发资料"};
    private ImageView imageView;
    private TextView logView;// 记录
    private TextView pDected;// 联系人
    private TextView healthPedia;// 机会
    private TextView htTextView;// 合同
    private TextView voiceAnswer;// 详情
    /**
     * Left margin that centres the cursor in one tab slot; MyOnPageChangeListener derives the
     * per-tab step from it.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Index of the page the cursor currently sits under, used as the start of the next slide
     * animation.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private String customId = "";
    /**
     * When true the detail page is moved to the front, the tab labels are reordered to match, and
     * only btn3 shows at first.
     */
    private boolean isSub = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_details);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        context = this;
        loadingDialog = new ShowRoundProcessDialog(context);

        // Starts the network load before the views are looked up; the response arrives later
        // through a callback, and that callback is where the pager is built.
        getDataVaue();
        initView();
    }
    /**
     * Reads customId and isSub from the launching intent (isSub defaults to false) and then fires
     * the customer request.
     */
    private void getDataVaue() {
        customId = getIntent().getStringExtra("customId");
        isSub = getIntent().getBooleanExtra("isSub", false);
        getCustomDate();
    }
    /**
     * Looks up header and tab views and wires the menu. InitImageView runs before any pager exists
     * so that offset and bmpW are ready when MyOnPageChangeListener copies them. setTextView(0)
     * highlights the first tab label straight away.
     */
    private void initView() {
        loadingDialog.show();

        titel = (TextView) findViewById(R.id.top_title);
        btn1 = (RevealLayout) findViewById(R.id.top_btn1);
        btn1.setOnClickListener(this);
        btn2 = (RevealLayout) findViewById(R.id.top_btn2);
        btn2.setVisibility(View.VISIBLE);
        btn2.setOnClickListener(this);
        btn3 = (RevealLayout) findViewById(R.id.top_btn3);
        ref_title = (TextView) findViewById(R.id.ref_title);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        mTvPrincipal = (TextView) findViewById(R.id.tv_principal);
        mTvEnddata = (TextView) findViewById(R.id.tv_enddata);
        mTvIntegrity = (TextView) findViewById(R.id.tv_integrity);
        top_lef = (LinearLayout) findViewById(R.id.top_lef);

        topPopWindow = new TopMenuPopWindow(this, content, image);
        topPopWindow.setOnItemClickListener(TopMenuOnItemClickListener);

        // Sub mode opens on the detail page, so only the detail-page button is shown.
        if (isSub) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.VISIBLE);
        }

        InitImageView();
        InitTextView();
        setTextView(0);
        // sale is assigned only in the response callback of getCustomDate, which also calls
        // InitViewPager.
        if(sale!=null){
            InitViewPager();
        }
    }

    /**
     * TOP菜单点击
     */
    TopMenuPopWindow.OnItemClickListener TopMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            // Every branch except position 7 (add reminder) reads sale, so until the customer has
            // loaded the menu just closes.
            if (sale == null && position != 7) {
                topPopWindow.dismiss();
                return;
            }
            if (position == 0) {
                Intent intent2 = new Intent(ClientDetailsActivity.this, AddLocusActivity.class);
                intent2.putExtra("saleChanceId", "" + sale.getClientId());
                intent2.putExtra("billType", "CUSTOM");
                // Request codes 10000, 20000, 30000 and 40000 are matched in onActivityResult to
                // post the refresh event for the list that was added to.
                startActivityForResult(intent2, 10000);
            }else if (position == 1) {
                Intent intent = new Intent(ClientDetailsActivity.this, AddContactActivity.class);
                intent.putExtra("name",sale.getShortName());
                intent.putExtra("cusid",""+sale.getClientId());
                intent.putExtra("addflag","YEs");
                intent.putExtra("type","1");
                intent.putExtra("flag","client");
                startActivityForResult(intent,20000);
            }else if (position == 2) {
                Intent intent = new Intent(ClientDetailsActivity.this, AddOpportunityActivity.class);
                intent.putExtra("clientId", "" + sale.getClientId());
                intent.putExtra("clientName", sale.getShortName());
                startActivityForResult(intent, 30000);
            }else if (position == 3) {
                Intent intent = new Intent(ClientDetailsActivity.this, AddAgreementActivity.class);
                intent.putExtra("clientId", "" + sale.getClientId());
                intent.putExtra("clientName", sale.getShortName());
                intent.putExtra("opportunityId", "");
                intent.putExtra("opportunityName", "");
                intent.putExtra("flag","client");
                startActivityForResult(intent, 40000);
            }else if (position == 4) {
                Intent intent = new Intent(ClientDetailsActivity.this, SelectContactsActivity.class);
                intent.putExtra("customId", "" + sale.getClientId());
                intent.putExtra("flag", "client");
                startActivity(intent);
            }else if (position == 5) {
                // The file, album and camera picks end up in onActivityResult under 9801, 9802 and
                // 9803, and the camera branch reads PopupSeleteAccessory.photoUrl.
                PopupSeleteAccessory sendColl = new PopupSeleteAccessory(ClientDetailsActivity.this);
                sendColl.show(btn3);
            }else if(position==6){
                Intent seaIntent = new Intent(ClientDetailsActivity.this, SeasSelectActivity.class);
                seaIntent.putExtra("customId",""+sale.getClientId());
                startActivity(seaIntent);
            }else if(position==7){
                Intent seaIntent = new Intent(ClientDetailsActivity.this, AddAlarmRemindAC.class);
                startActivity(seaIntent);
            }else if(position==8){
                Intent dataIntent = new Intent(ClientDetailsActivity.this, SendDataActivity.class);
                dataIntent.putExtra("clientId",""+sale.getClientId());
                dataIntent.putExtra("clientName",sale.getShortName());
                dataIntent.putExtra("toOrgType",2);
                startActivity(dataIntent);
            }

            // Reached by every position, including unknown ones, so the menu always closes after a
            // tap.
            topPopWindow.dismiss();
        }
    };

    /**
     * Builds the pages in a fixed order (records, contacts, opportunities, contracts) and places
     * the detail fragment first in sub mode or last otherwise. This order must match the tab
     * labels set in InitTextView and the page-to-button mapping in onPageSelected.
     */
    private void InitViewPager() {
        viewPager = (OpportunityViewPage) findViewById(R.id.vPager);
        fragments = new ArrayList<Fragment>();
        fragments.add(RecordListFragment.newInstance("" + sale.getClientId(), "CUSTOM"));
        fragments.add(DetailedContactListFragment.newInstance("" + sale.getClientId(), sale.getShortName(), 1));
        fragments.add(OpportunityFragment.newInstance("" + sale.getClientId(), sale.getShortName(), 2));
        fragments.add(AgreementFragment.newInstance("" + sale.getClientId(), sale.getShortName(),"",""));

        if (isSub) {
            // The detail fragment receives the header title, btn3, ref_title and top_lef views, so
            // it can change the activity's header directly.
            fragments.add(0,ClientDetailFragment.newInstance(sale, titel, btn3, ref_title,top_lef));
        }else {
            fragments.add(ClientDetailFragment.newInstance(sale, titel, btn3, ref_title,top_lef));
        }

        // With five pages, a limit of 4 keeps every page's fragment alive whichever page is shown.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        MyOnPageChangeListener onPageChangeListener = new MyOnPageChangeListener();
        // Created here, after InitImageView, because its fields capture offset and bmpW when it is
        // constructed.
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    private void InitImageView() {
        imageView = ((ImageView) findViewById(R.id.cursor));
        // The bitmap is decoded only to read its width, which sets the cursor size used in the
        // offset and step calculations.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.contact_tab_but_title_sel).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // This centres the cursor inside the first of five equal slots. For example, screen 1080
        // and image 100 give (216 - 100) / 2 = 58 px. pageSize must match the five tab views.
        offset = (screenW / pageSize - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        // The cursor is placed through its image matrix, so the later slide animations are
        // measured from this starting offset.
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    // 根据索引设置文本颜色
    private void setTextView(int type) {
        switch (type) {
            case 0:
                logView.setTextColor(ContextCompat.getColor(this,R.color.top_bg_color));
                pDected.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                healthPedia.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                htTextView.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                voiceAnswer.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));

                break;
            case 1:
                logView.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                pDected.setTextColor(ContextCompat.getColor(this,R.color.top_bg_color));
                healthPedia.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                htTextView.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                voiceAnswer.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));

                break;
            case 2:
                logView.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                pDected.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                healthPedia.setTextColor(ContextCompat.getColor(this,R.color.top_bg_color));
                htTextView.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                voiceAnswer.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));

                break;
            case 3:
                logView.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                pDected.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                healthPedia.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                htTextView.setTextColor(ContextCompat.getColor(this,R.color.top_bg_color));
                voiceAnswer.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));

                break;
            case 4:
                logView.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                pDected.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                healthPedia.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                htTextView.setTextColor(ContextCompat.getColor(this,R.color.part_content_color));
                voiceAnswer.setTextColor(ContextCompat.getColor(this,R.color.top_bg_color));
                break;

            default:
                break;
        }
    }

    /**
     * Finds the five tab labels and attaches click listeners 0 to 4. The labels are named in the
     * same order as InitViewPager adds pages, so tab i always shows page i.
     */
    private void InitTextView() {
        logView = ((TextView) findViewById(R.id.tab_1));
        pDected = ((TextView) findViewById(R.id.tab_2));
        healthPedia = ((TextView) findViewById(R.id.tab_3));
        htTextView = ((TextView) findViewById(R.id.tab_4));
        voiceAnswer = ((TextView) findViewById(R.id.tab_5));

        // In sub mode the detail page comes first, so the labels shift by one to keep each tab
        // over its page.
        if (isSub) {
            logView.setText("详情");
            pDected.setText("记录");
            healthPedia.setText("联系人");
            htTextView.setText("机会");
            voiceAnswer.setText("合同");
        }else {
            logView.setText("记录");
            pDected.setText("联系人");
            healthPedia.setText("机会");
            htTextView.setText("合同");
            voiceAnswer.setText("详情");
        }

        logView.setOnClickListener(new MyOnClickListener(0));
        pDected.setOnClickListener(new MyOnClickListener(1));
        healthPedia.setOnClickListener(new MyOnClickListener(2));
        htTextView.setOnClickListener(new MyOnClickListener(3));
        voiceAnswer.setOnClickListener(new MyOnClickListener(4));
    }

    /**
     * Fragment回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Single pick: only the last partner in the returned list is forwarded, as message 500
        // with its id, name and the isChange flag.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
            if (list != null && list.size() > 0) {
                String id = list.get(list.size() - 1).getId();
                String name = list.get(list.size() - 1).getName();
                boolean isChange = data.getBooleanExtra("isChange", false);
                if (mHandler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("name", name);
                    bundle.putBoolean("isChange", isChange);
                    message.setData(bundle);
                    message.what = 500;
                    mHandler.sendMessage(message);
                }

            }

        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
            if (list != null) {
                String id = "";
                String name = "";
                for (Partner p : list) {
                    id = id + p.getId() + ",";
                    name = name + p.getName() + ",";
                }
                if (mHandler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("name", name);
                    message.setData(bundle);
                    message.what = 600;
                    mHandler.sendMessage(message);
                }
            }

        } else if (requestCode == 50000 && resultCode == RESULT_OK) {
            String trackType = data.getStringExtra("trackType");
            String recorder = data.getStringExtra("recorder");
            EventBus.getDefault().post(
                    new RecordListRefEvent(trackType, recorder ));
        }else if (requestCode == 10000 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(
                    new RecordListRefEvent("", "" ));
        }else if (requestCode == 20000 && resultCode == RESULT_OK) { //联系人
            EventBus.getDefault().post(
                    new ContactListRefEvent());
        }else if (requestCode == 30000 && resultCode == 1000) { //机会
            EventBus.getDefault().post(
                    new OpportunityFragmentRefEvent());
        }else if (requestCode == 40000 && resultCode == 1000) { //合同
            EventBus.getDefault().post(
                    new AgreementFragementRefEvent());
        }else if (resultCode == RESULT_OK && requestCode == 9801) { // 选择文件

            String fileName = "";
            try {
                // If resolving throws, fileName stays an empty string rather than null, so the
                // flow continues to the suffix check with an empty name.
                fileName = AccessoryUtils.getPath(context, data.getData());
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Logger.d(e.getMessage());
            }
            if (fileName == null) {
                ToastUtil.showToast(ClientDetailsActivity.this,"不支持该文件类型");
            }else {
                File file = new File(fileName);
                String name = file.getName();
                boolean violation = AccessoryUtils.checkFileSuffix(name);
                if (!violation) {
                    ToastUtil.showToast(ClientDetailsActivity.this,"不支持该文件类型");
                }else {
                    ArrayList<AccesspryBean> arrayList = new ArrayList<>();
                    AccesspryBean accesspryBean = AccessoryUtils.getAccesspryBean(new File(fileName), null);
                    if (accesspryBean != null && arrayList != null) {
                        arrayList.add(accesspryBean);
                        SaveData(arrayList);
                    }else {
                        ToastUtil.showToast(ClientDetailsActivity.this,"获取文件失败");
                    }
                }
            }
        }else if (resultCode == RESULT_OK && requestCode == 9802) { // 相册
            Uri uri = data.getData();
            String bitmapUrl = SaveImage.getRealPathFromURI(uri,this);
            Bitmap bitmap = AccessoryUtils.decodeSampledBitmapFromFile(new File(bitmapUrl),700,700);
            String fileName = SaveImage.getPhotoFileName();
            SaveImage.saveMyBitmap(SaveImage.getPath(context), fileName, bitmap);
            AccesspryBean accesspryBean = AccessoryUtils.getAccesspryBean(new File(SaveImage.getPath(context) + fileName), bitmap);
            ArrayList<AccesspryBean> arrayList = new ArrayList<>();
            if(accesspryBean!=null){
                arrayList.add(accesspryBean);
                SaveData(arrayList);
            } else {
                ToastUtil.showToast(ClientDetailsActivity.this,"获取图片失败");
            }
        }else if (resultCode == RESULT_OK && requestCode == 9803 // 拍照
                && !TextUtils.isEmpty(PopupSeleteAccessory.photoUrl)) {
            String path = PopupSeleteAccessory.photoUrl.replace("file://","");
            Bitmap bitmap = AccessoryUtils.decodeSampledBitmapFromFile(new File(path),700,700);
            AccesspryBean accesspryBean = AccessoryUtils.getAccesspryBean(new File(path), bitmap);
            ArrayList<AccesspryBean> arrayList = new ArrayList<>();
            if(accesspryBean!=null){
                arrayList.add(accesspryBean);
                SaveData(arrayList);
            } else {
                ToastUtil.showToast(ClientDetailsActivity.this,"获取图片失败");
            }
            // Cleared after use so a later camera result cannot upload the same photo again.
            PopupSeleteAccessory.photoUrl = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the menu and filter buttons are handled here; btn3 is handed to the detail fragment
        // and has no handler in this class.
        switch (view.getId()) {
            case R.id.top_btn1: // 菜单
                topPopWindow.show(view);
                break;
            case R.id.top_btn2: // 过滤
                Intent recordFilterIntent = new Intent(this, RecordListFilterActivity.class);
                startActivityForResult(recordFilterIntent, 50000);
                break;
        }
    }

    /**
     * Registers the receiver for partner picks (messages 500 and 600); a later call replaces the
     * earlier Handler.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Serves the fragments in list order; with a null or empty list it reports zero pages and
     * getItem returns null.
     */
    class myPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return ((fragmentList == null) || (fragmentList.size() == 0)) ? null : fragmentList.get(position);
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

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Horizontal step between neighbouring tabs, equal to one slot width: with offset 58 and
         * bmpW 100 it is 58 * 2 + 100 = 216 px.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageSelected(int index) {
            // Slides the cursor from the old tab slot to the new one, for example from tab 0 to
            // tab 2 moves it from 0 to 432 px; fill-after keeps it there once the animation ends.
            Animation animation = new TranslateAnimation(one * currIndex, one * index, 0, 0);
            currIndex = index;
            animation.setFillAfter(true);
            animation.setDuration(300);
            imageView.startAnimation(animation);

            // m is the page type rather than the position: sub mode shifts positions by one, and
            // the detail page at position 0 gives -1, which is mapped to 4.
            int m=index;
            if (isSub) {
                m = index-1;
            }

            if(m<0){
                m=4;
            }

            setTextView(index);

            // Records (0) show the menu and filter buttons; contacts, opportunities and contracts
            // show only the menu; details (4) show only btn3. hideEditView runs afterwards each
            // time because these cases can show buttons again that the permission check hides.
            switch (m){
                case 0:
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    hideEditView();
                    break;
                case 1:
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.GONE);
                    btn3.setVisibility(View.GONE);
                    hideEditView();
                    break;
                case 2:
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.GONE);
                    btn3.setVisibility(View.GONE);
                    hideEditView();
                    break;

                case 3:
                    btn1.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                    hideEditView();
                    break;
                case 4:
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                    btn3.setVisibility(View.VISIBLE);
                    hideEditView();
                    break;
            }
        }
    }

    /**
     * Tab label click; it does nothing until the pager exists, which is after the customer has
     * loaded.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // 切换标签并显示对应页
            if (viewPager == null) {
                return;
            }
            setTextView(index);
            // Changing the page also fires onPageSelected, which moves the cursor and updates the
            // buttons.
            viewPager.setCurrentItem(index);
        }
    }


    // 编辑模式下隐藏标签栏并禁止滑动
    public void setEditMode(boolean flg) {
        if (!flg) {
            linearLayout1.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.VISIBLE);
            viewPager.setScanScroll(true);
        } else {
            mLinearLayout.setVisibility(View.GONE);
            linearLayout1.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.GONE);
            viewPager.setScanScroll(false);
        }
    }

    /**
     * Shows the completeness value after a fixed label; the text is used as given.
     */
    public void setIntegrity(String integrity) {
        mTvIntegrity.setText("资料完整度: " + integrity);
    }

    /**
     * Loads the customer by customId and shows the loading dialog only if it is not already
     * visible. On success the first returned record becomes sale, the owner and last follow-up
     * labels are filled, permissions are applied and the pager is built; on failure the server
     * message is shown, or a generic network message if the response is null.
     */
    private void getCustomDate() {
        if (!loadingDialog.isShow()) {
            loadingDialog.show();
        }
        ClientApi.cusById(""+customId).execute(this, new GenericsCallback<ClientReturnBean>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context ,"网络不给力");
                loadingDialog.cancel();
            }

            @Override
            public void onResponse(ClientReturnBean response, int id) {
                if (response != null && response.getReturnCode() == 0) {
                    loadingDialog.cancel();
                    // Only the first entry of the returned data is used.
                    sale = response.getReturnData().get(0);
                    mTvPrincipal.setText("负责人: "+sale.getEmpName());
                    mTvEnddata.setText("最后跟进时间: "+sale.getUpdateDate());
                    hideEditView();
                    InitViewPager();
                }else {
                    String resultMessage = response != null ? response.getReturnMessage() : "网络不给力";
                    ToastUtil.showToast(context,resultMessage);
                    loadingDialog.cancel();
                }
            }
        });
    }

    /**
     *控件权限
     */
    private void hideEditView(){
        String customEmpId = sale.getOwnerEmpId();
        String empId = (String) SharedPreferencesConfig.config(context).get("EMPID");
        String isEdit = (String) SharedPreferencesConfig.config(context).get("isEdit");
        if (!StringUtil.isBlank(empId) && !StringUtil.isBlank(isEdit)
                && !StringUtil.isBlank(customEmpId)) {
            if (!empId.equals(customEmpId) && isEdit.equals("false")) {
                btn1.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn2.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                btn2.setLayoutParams(lp);
            }
        }
    }
    /**
     * Uploads the given attachments against the current customer with type "CUSTOM" and a loading
     * dialog. On success it posts an unfiltered record-list refresh and raises the local file
     * count by one, for example "4" becomes "5" and a blank count becomes "1"; on failure it shows
     * the server message.
     */
    private void SaveData(List<AccesspryBean> mAccesspryBeen) {
        loadingDialog.show();
        AttApi.uploadAddachment("" + sale.getClientId(),
                "CUSTOM", mAccesspryBeen).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.cancel();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                loadingDialog.cancel();
                if (response.getReturnCode() == 0) {
                    Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new RecordListRefEvent("",""));
                    String nums = sale.getFileNum();
                    if (!StringUtil.isBlank(nums)) {
                        int num = Integer.valueOf(nums) + 1;
                        sale.setFileNum("" + num);
                    }else {
                        sale.setFileNum("1");
                    }
                }else {
                    ToastUtil.showToast(context,response.getReturnMessage());
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // photoUrl is static and outlives this screen, so it is cleared here so that a later
        // screen does not read a stale camera path.
        PopupSeleteAccessory.photoUrl = null;
    }
}
