/*
 * Shows one sales opportunity as a header (name, current stage with win rate, weighted amount)
 * above a swipeable set of five or six pages: records, contacts, contracts, an optional quotation
 * page, products and details. The opportunity comes either from the launching intent or from a
 * network fetch by id, and the pager is built only once it is available, because every page is
 * created from its ids. A top menu opens add and link screens; their results come back through
 * onActivityResult and are turned into EventBus refresh events for the pages, while attachments
 * from a file, the gallery or the camera are uploaded straight from here. The "is_quote" setting
 * decides whether the quotation page and the quotation menu entry exist, which moves every later
 * page and menu position up by one. Header button visibility is reset on each page change and then
 * narrowed by an owner and permission check.
 */
package com.day.likecrm.opportunity.activity;

import android.annotation.SuppressLint;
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
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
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
import com.day.likecrm.opportunity.api.OpportunityApi;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.entity.OpportunityMainEntity;
import com.day.likecrm.opportunity.event.SaleStageChangeEvent;
import com.day.likecrm.opportunity.fragment.OpportunityDetailFragment;
import com.day.likecrm.opportunity.view.OpportunityViewPage;
import com.day.likecrm.product.ProductListActivity;
import com.day.likecrm.product.entity.SaleProduct;
import com.day.likecrm.product.fragment.ProductListFragment;
import com.day.likecrm.quotation.activity.AddQuotationActivity;
import com.day.likecrm.quotation.event.QuotationFragementRefEvent;
import com.day.likecrm.quotation.fragment.QuotationFragment;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.util.AccessoryUtils;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.SaveImage;
import com.day.likecrm.view.PopupSeleteAccessory;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the pager and header, and handles clicks on the header buttons, the back button and the
 * stage bar through onClick.
 */
public class OpportunityDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Request code used when the stage bar opens the sales-stage screen.
     */
    public static final int START_SALES_STAGE_CODE = 1000;
    /**
     * Pages in tab order; the list index is the pager position that the tab labels and the menu
     * logic refer to.
     */
    private List<Fragment> fragments;
    private Fragment detailFragment;
    private Context mContext;
    private OpportunityViewPage viewPager;
    private ImageView imageView;
    private TextView mTab5;
    private TextView voiceAnswer, healthPedia, pDected, quoTV, detailTV;
    private int[] image;
    private String[] content;
    /**
     * Handler given by another component through setHandler; partner picks from request codes 100
     * and 200 are forwarded to it as messages 800 and 900.
     */
    private Handler mHandler;
    private TextView titel;
    private LinearLayout linearLayout1;
    private TextView ref_title;
    /**
     * Null until it arrives in the intent or from getData; the menu actions, InitViewPager and
     * SaveData all read it.
     */
    private OpportunityEntity saleChance;
    private ShowRoundProcessDialog dialog, loadingDialog;
    private TopMenuPopWindow topPopWindow;
    /**
     * Left inset in pixels that centres the cursor bitmap inside the first tab; set by
     * InitImageView.
     */
    private int offset = 0;
    /**
     * Selected page index, used as the start point of the cursor animation and restored when the
     * pager is built.
     */
    private int currIndex = 0;
    /**
     * Width in pixels of the cursor bitmap, used with offset to work out the width of one tab
     * step.
     */
    private int bmpW;
    private RevealLayout btn1, btn2, btn3;
    private RelativeLayout stageLayout;
    private TextView currentStageTv;
    private TextView saleMoneyTv;
    /**
     * Value "1" turns on the quotation page and the quotation menu entry; any other value,
     * including null, leaves them out.
     */
    private String isquote;
    /**
     * Static, so it is shared by every instance; it must be set through setRefreshView before the
     * edit or back buttons are used, since onClick calls it without a null check.
     */
    private static RefreshView mrRefreshView;

    /**
     * Number of tabs (6 with quotation, 5 without). Static and rewritten by each initView before
     * InitImageView uses it to size the cursor.
     */
    private static int pageSize = 6;
    /**
     * Menu positions follow the content array built in InitTextView, so the meaning of positions 4
     * and up depends on isquote.
     */
    TopMenuPopWindow.OnItemClickListener TopMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Until saleChance is loaded only the reminder (the last entry) can be used.
            if (saleChance == null && position < ("1".equals(isquote) ? 7 : 6)) {
                topPopWindow.dismiss();
                return;
            }
            // Adds a record of type "OPPORTUNITY"; request 10000 makes onActivityResult post an
            // unfiltered record-list refresh.
            if (position == 0) {
                Intent intent2 = new Intent(OpportunityDetailActivity.this, AddLocusActivity.class);
                intent2.putExtra("saleChanceId", saleChance.getId());
                intent2.putExtra("billType", "OPPORTUNITY");
                startActivityForResult(intent2, 10000);
            } else if (position == 1) {
                // Adds a contact prefilled with the opportunity's customer; request 20000 later
                // refreshes the contact list.
                Intent intent = new Intent(OpportunityDetailActivity.this, AddContactActivity.class);
                intent.putExtra("name", saleChance.getCustomName());
                intent.putExtra("cusid", saleChance.getCustomId());
                intent.putExtra("addflag", "YEs");
                intent.putExtra("type", "0");
                startActivityForResult(intent, 20000);
            } else if (position == 2) {
                // Adds a contract prefilled with customer and opportunity; the refresh for request
                // 30000 fires only on result code 1000, not RESULT_OK.
                Intent intent = new Intent(OpportunityDetailActivity.this, AddAgreementActivity.class);
                intent.putExtra("clientId", saleChance.getCustomId());
                intent.putExtra("clientName", saleChance.getCustomName());
                intent.putExtra("opportunityId", saleChance.getId());
                intent.putExtra("opportunityName", saleChance.getName());
                startActivityForResult(intent, 30000);
            } else if (position == 3) {
                // Links existing contacts of the same customer; started without a request code, so
                // no refresh is triggered from here.
                Intent intent = new Intent(OpportunityDetailActivity.this, SelectContactsActivity.class);
                intent.putExtra("flag", "opportunity");
                intent.putExtra("customId", "" + saleChance.getCustomId());
                startActivity(intent);
            } else {
                // With quotation on, "add quotation" sits at 4, which pushes products, attachment
                // and reminder to 5, 6 and 7.
                if (!StringUtil.isBlank(isquote) && "1".equals(isquote)) {
                    if (position == 4) {
                        Intent intent = new Intent(mContext, AddQuotationActivity.class);
                        intent.putExtra("saleChance", saleChance);
                        startActivityForResult(intent, 50000);
                    } else if (position == 5) {
                        Intent intent = new Intent(mContext, ProductListActivity.class);
                        intent.putExtra("canSelected", true);
                        intent.putExtra("id", saleChance.getId());
                        intent.putExtra("flagAddProduct", 100);
                        // Sends the ids of products already on the opportunity so the product list
                        // can tell them apart; this needs the pager, and so productListFragment,
                        // to exist.
                        List<String> productIdList = new ArrayList<>();
                        for (SaleProduct saleProduct : productListFragment.getSaleProductList()) {
                            productIdList.add(saleProduct.getProductId());
                        }
                        intent.putExtra("oppSelectedIdList", (Serializable) productIdList);
                        startActivity(intent);
                    } else if (position == 6) {
                        // Shows the attachment picker popup anchored on btn3.
                        PopupSeleteAccessory accessory = new PopupSeleteAccessory(OpportunityDetailActivity.this);
                        accessory.show(btn3);
                    } else if (position == 7) {
                        Intent seaIntent = new Intent(OpportunityDetailActivity.this, AddAlarmRemindAC.class);
                        startActivity(seaIntent);
                    }
                } else {
                    // Without quotation the same actions sit one slot lower: products at 4,
                    // attachment at 5, reminder at 6.
                    if (position == 4) {
                        Intent intent = new Intent(mContext, ProductListActivity.class);
                        intent.putExtra("canSelected", true);
                        intent.putExtra("id", saleChance.getId());
                        intent.putExtra("flagAddProduct", 100);
                        List<String> productIdList = new ArrayList<>();
                        for (SaleProduct saleProduct : productListFragment.getSaleProductList()) {
                            productIdList.add(saleProduct.getProductId());
                        }
                        intent.putExtra("oppSelectedIdList", (Serializable) productIdList);
                        startActivity(intent);
                    } else if (position == 5) {
                        PopupSeleteAccessory accessory = new PopupSeleteAccessory(OpportunityDetailActivity.this);
                        accessory.show(btn3);
                    } else if (position == 6) {
                        Intent seaIntent = new Intent(OpportunityDetailActivity.this, AddAlarmRemindAC.class);
                        startActivity(seaIntent);
                    }
                }
            }
            // Reached for every position that gets past the null guard, so the menu closes after
            // each action.
            topPopWindow.dismiss();
        }
    };
    private OpportunityDetailActivity.MyOnPageChangeListener onPageChangeListener;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    dialog.cancel();
                    titel.setText(saleChance.getName());
                    InitViewPager();
                    break;
                case 200:
                    dialog.cancel();
                    ToastUtil.showToast(OpportunityDetailActivity.this, "网络不可用");
                    break;
                default:
                    break;
            }
        }

    };
    private String stageName = "";
    ProductListFragment productListFragment;

    /**
     * Order matters: is_quote is read before initView because tab labels, menu entries and
     * pageSize depend on it, and the intent extra is read before initView because initView chooses
     * between fetching and building the pager directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opportunity_detail);
        mContext = this;
        loadingDialog = new ShowRoundProcessDialog(mContext);

        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        EventBus.getDefault().register(this);

        isquote = (String) SharedPreferencesConfig.config(this).get("is_quote");

        getDataVaue();
        initView();
        // Safe with a null saleChance; on the fetch path getData's response runs the check again
        // once the opportunity is known.
        hideEditView(saleChance);
    }

    /**
     * Reads the serialized opportunity under key "SaleChance"; stays null when the caller passed
     * only an "id" extra.
     */
    private void getDataVaue() {
        saleChance = (OpportunityEntity) getIntent().getSerializableExtra("SaleChance");
    }

    /**
     * Finds the header views, sizes the cursor and labels the tabs, then loads or shows the
     * opportunity and creates the top menu.
     */
    private void initView() {
        dialog = new ShowRoundProcessDialog(this);

        titel = (TextView) findViewById(R.id.top_title);
        ref_title = (TextView) findViewById(R.id.ref_title);

        btn2 = (RevealLayout) findViewById(R.id.top_btn2);
        btn2.setVisibility(View.VISIBLE);
        btn2.setOnClickListener(this);

        btn1 = (RevealLayout) findViewById(R.id.top_btn1);
        btn1.setOnClickListener(this);

        btn3 = (RevealLayout) findViewById(R.id.top_btn3);
        btn3.setOnClickListener(this);

        findViewById(R.id.top_lef).setOnClickListener(this);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);

        // pageSize has to be decided here, before InitImageView divides the screen width by it.
        if (!StringUtil.isBlank(isquote) && "1".equals(isquote)) {
            pageSize = 6;
        } else {
            pageSize = 5;
        }
        InitImageView();
        InitTextView();
        // No opportunity in the intent, so it is fetched by the "id" extra; the pager is built in
        // the response.
        if (saleChance == null) {
            String id = getIntent().getStringExtra("id");
            getData(id);
        } else {
            titel.setText(saleChance.getName());
            InitViewPager();
        }

        // Created after InitTextView, which fills content and image to match isquote.
        topPopWindow = new TopMenuPopWindow(this, content, image);
        topPopWindow.setOnItemClickListener(TopMenuOnItemClickListener);

        stageLayout = (RelativeLayout) findViewById(R.id.saleStageLayout);
        stageLayout.setOnClickListener(this);
        currentStageTv = (TextView) findViewById(R.id.currentStageTv);
        saleMoneyTv = (TextView) findViewById(R.id.saleMoneyTv);
        // Only runs on the intent path; on the fetch path the same header text is set in getData's
        // response.
        if (saleChance != null) {
            currentStageTv.setText(saleChance.getSaleStageName() + "  (赢率" + saleChance.getEquityedge() + "%)");
            // Weighted amount = sale amount × win rate / 100, e.g. "20000" at 30 gives 6000. The
            // amount string must parse as a number.
            double money = Double.parseDouble(saleChance.getSaleAmount()) * saleChance.getEquityedge() / 100;
            saleMoneyTv.setText(LikeUtils.convert(money));
        }
    }

    /**
     * Builds the pages from saleChance in tab order, installs the adapter and the page listener,
     * and applies the state of the current page.
     */
    private void InitViewPager() {
        viewPager = (OpportunityViewPage) findViewById(R.id.vPager);
        fragments = new ArrayList<Fragment>();
        fragments.add(RecordListFragment.newInstance(saleChance.getId(), "OPPORTUNITY"));
        fragments.add(DetailedContactListFragment.newInstance("" + saleChance.getCustomId(), saleChance.getCustomName()));
        fragments.add(AgreementFragment.newInstance("" + saleChance.getCustomId(),
                saleChance.getCustomName(),
                saleChance.getId(),
                saleChance.getName()));
        // The quotation page is inserted at index 3 only when quotation is on, moving products and
        // details up by one.
        if (!StringUtil.isBlank(isquote) && "1".equals(isquote)) {
            fragments.add(QuotationFragment.newInstance(saleChance.getId()));
        }
        productListFragment = ProductListFragment.newInstance(saleChance.getId());
        fragments.add(productListFragment);
        detailFragment = OpportunityDetailFragment.newInstance(saleChance);
        fragments.add(detailFragment);
        // A limit of 5 keeps up to the current page plus five neighbours, so with six pages none
        // of them is destroyed while swiping.
        viewPager.setOffscreenPageLimit(5);

        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));

        viewPager.setCurrentItem(currIndex);
        // Set before the listener exists, so the first onPageSelected is called by hand below to
        // set the cursor, tab colour and header buttons.
        changeTabTextColor(currIndex);
        onPageChangeListener = new MyOnPageChangeListener();
        viewPager.setOnPageChangeListener(onPageChangeListener);
        // Start and end are both currIndex, so the cursor does not move; the call only applies the
        // tab colour and button visibility for the starting page.
        onPageChangeListener.onPageSelected(currIndex);
    }

    /**
     * Places the tab cursor: each tab is screenW / pageSize wide and the bitmap is centred in it.
     * E.g. width 1080, 6 tabs, bitmap 60: (180 − 60) / 2 = 60 px offset.
     */
    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);

        // Decodes the selected-tab bitmap only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.contact_tab_but_title_sel).getWidth();
        DisplayMetrics dm = new DisplayMetrics();

        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenW = dm.widthPixels;

        offset = (screenW / pageSize - bmpW) / 2;
        Matrix matrix = new Matrix();

        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);

    }

    /**
     * Labels the six fixed tab views and ties each visible one to a pager position; the menu
     * labels and icons are chosen here too.
     */
    private void InitTextView() {
        voiceAnswer = (TextView) findViewById(R.id.tab_1);
        healthPedia = (TextView) findViewById(R.id.tab_2);
        pDected = (TextView) findViewById(R.id.tab_3);
        quoTV = (TextView) findViewById(R.id.tab_4);
        mTab5 = (TextView) findViewById(R.id.tab_5);
        detailTV = (TextView) findViewById(R.id.tab_6);
        voiceAnswer.setText("记录");
        healthPedia.setText("联系人");
        pDected.setText("合同");
        quoTV.setText("报价单");
        mTab5.setText("产品");
        detailTV.setText("详情");
        voiceAnswer.setOnClickListener(new MyOnClickListener(0));
        healthPedia.setOnClickListener(new MyOnClickListener(1));
        pDected.setOnClickListener(new MyOnClickListener(2));
        // Quotation on: the quotation tab is shown and tabs 4 and 5 go to products and details;
        // image and content hold 8 matching entries.
        if (!StringUtil.isBlank(isquote) && "1".equals(isquote)) {
            quoTV.setVisibility(View.VISIBLE);
            findViewById(R.id.image_o).setVisibility(View.INVISIBLE);
            quoTV.setOnClickListener(new MyOnClickListener(3));
            mTab5.setOnClickListener(new MyOnClickListener(4));
            detailTV.setOnClickListener(new MyOnClickListener(5));
            image = new int[]{R.drawable.add_record_tu, R.drawable.add_custom_tu, R.drawable.add_agreement,
                    R.drawable.relevance_contacts, R.drawable.add_quotation, R.drawable.relation_quotation,
                    R.drawable.add_att, R.drawable.alarm};
            content = new String[]{"新增记录", "新增联系人", "新增合同", "关联已有联系人", "新增报价单", "关联产品", "添加附件", "添加提醒"};
        } else {
            // Quotation off: the quotation tab is removed, so the product tab maps to page 3 and
            // details to page 4; image and content hold 7 entries.
            quoTV.setVisibility(View.GONE);
            findViewById(R.id.image_o).setVisibility(View.GONE);
            mTab5.setOnClickListener(new MyOnClickListener(3));
            detailTV.setOnClickListener(new MyOnClickListener(4));
            image = new int[]{R.drawable.add_record_tu, R.drawable.add_custom_tu, R.drawable.add_agreement,
                    R.drawable.relevance_contacts, R.drawable.relation_quotation, R.drawable.add_att, R.drawable.alarm};
            content = new String[]{"新增记录", "新增联系人", "新增合同", "关联已有联系人", "关联产品", "添加附件", "添加提醒"};
        }

    }

    /**
     * Lets another component receive the partner picks forwarded from onActivityResult.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the last partner of the returned list is forwarded as message 800, together with
        // the "isChange" flag.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            final List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
            if (list != null && list.size() > 0) {
                String id = list.get(list.size() - 1).getId();
                String name = list.get(list.size() - 1).getName();
                if (mHandler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("name", name);
                    bundle.putBoolean("isChange", data.getBooleanExtra("isChange", false));
                    message.setData(bundle);
                    message.what = 800;
                    mHandler.sendMessage(message);
                }
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            // All partners are forwarded as message 900 with comma-joined fields; e.g. ids 3 and 7
            // with names A and B give id "3,7" (trailing comma cut) and name "A,B," (trailing
            // comma kept).
            final List<Partner> list = (List<Partner>) data
                    .getSerializableExtra("partner");
            if (list != null) {
                String id = "";
                String name = "";
                for (Partner partner : list) {
                    id = id + partner.getId() + ",";
                    name = name + partner.getName() + ",";
                }
                if (mHandler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id.substring(0, id.length() - 1));
                    bundle.putString("name", name);
                    message.setData(bundle);
                    message.what = 900;
                    mHandler.sendMessage(message);
                }
            }
        } else if (requestCode == 40000 && resultCode == RESULT_OK) {
            // Request 40000 comes from the record filter screen; its track type and recorder
            // become the criteria of the record-list refresh.
            String trackType = data.getStringExtra("trackType");
            String recorder = data.getStringExtra("recorder");
            EventBus.getDefault().post(new RecordListRefEvent(trackType, recorder));
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {
            // Posts a refresh event with empty criteria after a record was added.
            EventBus.getDefault().post(new RecordListRefEvent("", ""));
        } else if (requestCode == 20000 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new ContactListRefEvent());
        } else if (requestCode == 30000 && resultCode == 1000) {
            // Contract screen reports success with result code 1000, not RESULT_OK.
            EventBus.getDefault().post(new AgreementFragementRefEvent());
        } else if (requestCode == 50000 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new QuotationFragementRefEvent());
        } else if (resultCode == RESULT_OK && requestCode == 9801) {
            // Request 9801 attaches a picked file: it resolves the URI to a path, rejects paths
            // that cannot be resolved or have a suffix checkFileSuffix refuses, then uploads one
            // attachment.
            String fileName = "";
            try {
                fileName = AccessoryUtils.getPath(mContext, data.getData());
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Logger.d(e.getMessage());
            }
            // A null path from getPath is reported as an unsupported file type; if a
            // URISyntaxException was caught instead, fileName stays empty and the suffix check
            // handles it.
            if (fileName == null) {
                ToastUtil.showToast(this, "不支持该文件类型");
            } else {
                File file = new File(fileName);
                String name = file.getName();
                boolean b = AccessoryUtils.checkFileSuffix(name);
                if (b == false) {
                    ToastUtil.showToast(this, "不支持该文件类型");
                } else {
                    ArrayList<AccesspryBean> list = new ArrayList<>();
                    // Files are attached without a bitmap; only the image branches pass one.
                    AccesspryBean bean = AccessoryUtils.getAccesspryBean(new File(fileName), null);
                    if (bean != null && list != null) {
                        list.add(bean);
                        SaveData(list);
                    } else {
                        ToastUtil.showToast(this, "获取文件失败");
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 9802) {
            // Request 9802 attaches a gallery image: it is decoded within 700×700, saved as a new
            // file in the app's image folder, and that copy is uploaded with the bitmap.
            Uri selectedImage = data.getData();
            String str_uri = SaveImage.getRealPathFromURI(selectedImage, this);
            Bitmap bitmap2 = AccessoryUtils.decodeSampledBitmapFromFile(new File(str_uri), 700, 700);
            String name = SaveImage.getPhotoFileName();
            SaveImage.saveMyBitmap(SaveImage.getPath(mContext), name, bitmap2);

            AccesspryBean bean = AccessoryUtils.getAccesspryBean(new File(SaveImage.getPath(mContext)
                    + name), bitmap2);

            ArrayList<AccesspryBean> list = new ArrayList<>();
            if (bean != null) {
                list.add(bean);
                SaveData(list);
            } else {
                ToastUtil.showToast(this, "获取图片失败");
            }
        } else if (resultCode == RESULT_OK && requestCode == 9803) {
            if (!TextUtils.isEmpty(PopupSeleteAccessory.photoUrl)) {
                String url = PopupSeleteAccessory.photoUrl.replace("file://", "");
                Bitmap bitmap2 = AccessoryUtils.decodeSampledBitmapFromFile(new File(url), 700, 700);
                AccesspryBean bean = AccessoryUtils.getAccesspryBean(new File(url), bitmap2);

                ArrayList<AccesspryBean> list = new ArrayList<>();
                if (bean != null) {
                    list.add(bean);
                    SaveData(list);
                } else {
                    ToastUtil.showToast(this, "获取图片失败");
                }
                // Cleared after use so a later result cannot attach the same photo again.
                PopupSeleteAccessory.photoUrl = null;
            }
        }
    }

    /**
     * Highlights the tab view at this position in the fixed six-view order and greys the others;
     * values outside 0 to 5 change nothing.
     */
    public void changeTabTextColor(int index) {
        switch (index) {
            case 0:
                voiceAnswer.setTextColor(getResources().getColor(R.color.top_bg_color));
                healthPedia.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                pDected.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                quoTV.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                mTab5.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                detailTV.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                break;
            case 1:
                voiceAnswer.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                healthPedia.setTextColor(getResources().getColor(R.color.top_bg_color));
                pDected.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                quoTV.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                mTab5.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                detailTV.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                break;
            case 2:
                voiceAnswer.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                healthPedia.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                pDected.setTextColor(getResources().getColor(R.color.top_bg_color));
                quoTV.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                mTab5.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                detailTV.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                break;
            case 3:
                voiceAnswer.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                healthPedia.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                pDected.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                quoTV.setTextColor(getResources().getColor(R.color.top_bg_color));
                mTab5.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                detailTV.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                break;
            case 4:
                voiceAnswer.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                healthPedia.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                pDected.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                quoTV.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                mTab5.setTextColor(getResources().getColor(R.color.top_bg_color));
                detailTV.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                break;
            case 5:
                voiceAnswer.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                healthPedia.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                pDected.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                quoTV.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                mTab5.setTextColor(getResources().getColor(R.color.text_color_gray_757575));
                detailTV.setTextColor(getResources().getColor(R.color.top_bg_color));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Header clicks: stage bar, menu, record filter, edit toggle and back.
        switch (v.getId()) {
            case R.id.saleStageLayout:
                // Opens the stage screen with the whole opportunity; the stage change is then
                // picked up by onRefreshSaleStageEvent, which refetches the opportunity.
                Intent stageIntent = new Intent(OpportunityDetailActivity.this, SalesStageActivity.class);
                stageIntent.putExtra("saleChance", saleChance);
                startActivityForResult(stageIntent, START_SALES_STAGE_CODE);
                break;
            case R.id.top_btn1:
                // Opens the add and link menu anchored on the clicked button.
                topPopWindow.show(v);
                break;
            case R.id.top_btn2:
                Intent recordFilterIntent =
                        new Intent(OpportunityDetailActivity.this, RecordListFilterActivity.class);
                // Record filter; its result under 40000 becomes a filtered record-list refresh.
                startActivityForResult(recordFilterIntent, 40000);
                break;
            case R.id.top_btn3:
                // The label text "编辑" means not editing. Entering edit mode hides the tab bar and
                // stage bar and locks swiping; the refresh view is told 1 to enter edit mode and 2
                // to leave it.
                if (ref_title.getText().equals("编辑")) {
                    linearLayout1.setVisibility(View.GONE);
                    stageLayout.setVisibility(View.GONE);
                    viewPager.setScanScroll(false);
                    mrRefreshView.refreshView(ref_title, titel, 1);
                } else {
                    linearLayout1.setVisibility(View.VISIBLE);
                    stageLayout.setVisibility(View.VISIBLE);
                    viewPager.setScanScroll(true);
                    mrRefreshView.refreshView(ref_title, titel, 2);
                }
                break;
            case R.id.top_lef:
                // Back closes the screen only when not editing; during editing it resets the
                // label, restores the bars and swiping, and tells the refresh view 0.
                if (ref_title.getText().equals("编辑")) {
                    finish();
                } else {
                    ref_title.setText("编辑");
                    linearLayout1.setVisibility(View.VISIBLE);
                    stageLayout.setVisibility(View.VISIBLE);
                    viewPager.setScanScroll(true);
                    mrRefreshView.refreshView(ref_title, titel, 0);
                }
                break;
        }
    }

    /**
     * Loads the opportunity by id with a progress dialog, then fills the header, checks edit
     * rights and builds the pager if needed.
     */
    private void getData(String id) {
        dialog.show();
        OpportunityApi.opportunityDetails(id)
                .execute(this, new GenericsCallback<OpportunityMainEntity>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                        ToastUtil.showToast(OpportunityDetailActivity.this, "网络不可用");
                    }

                    @Override
                    public void onResponse(OpportunityMainEntity response, int i) {
                        dialog.cancel();
                        // Return code 0 means success; any other code shows the server's message
                        // and keeps the old saleChance.
                        if (response.getReturnCode() == 0) {
                            saleChance = response.getReturnData();
                            titel.setText(saleChance.getName());
                            currentStageTv.setText(saleChance.getSaleStageName() + "  (赢率" + saleChance.getEquityedge() + "%)");
                            double money = Double.parseDouble(saleChance.getSaleAmount()) * saleChance.getEquityedge() / 100;
                            saleMoneyTv.setText(LikeUtils.convert(money));
                            hideEditView(saleChance);
                            // stageName stays empty until a SaleStageChangeEvent sets it, so the
                            // pager is built on the first load; a response after a stage change
                            // refreshes only the header and keeps the existing pages.
                            if (TextUtils.isEmpty(stageName)) {
                                InitViewPager();
                            }
                        } else {
                            ToastUtil.showToast(OpportunityDetailActivity.this, response.getReturnMessage());
                        }
                    }
                });

    }

    /**
     * Hides the menu and edit buttons and right-aligns the filter button when the stored employee
     * id differs from the opportunity's owner and the stored "isEdit" flag is exactly "false"; a
     * blank value for any of the three keeps the buttons as they are.
     */
    private void hideEditView(OpportunityEntity saleChance) {
        if (saleChance != null) {
            String customEmpId = saleChance.getEmpId();
            String empId = (String) SharedPreferencesConfig.config(mContext).get("EMPID");
            String isEdit = (String) SharedPreferencesConfig.config(mContext).get("isEdit");

            if (!StringUtil.isBlank(empId)
                    && !StringUtil.isBlank(isEdit)
                    && !StringUtil.isBlank(customEmpId)
                    && !empId.equals(customEmpId)
                    && isEdit.equals("false")) {
                btn1.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                // Pins btn2 to the right edge so it takes the place of the hidden buttons; the
                // rule stays on the layout params once added.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn2.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                btn2.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Serves the prebuilt fragments by position; FragmentPagerAdapter keeps the fragment instances
     * it has created.
     */
    class myPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns null for an empty or missing list; getCount reports 0 in that case, so the
            // pager does not ask for an item.
            return fragmentList == null || fragmentList.size() == 0 ? null
                    : fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles, because the tab labels are separate TextViews handled by InitTextView.
            return null;
        }
    }

    /**
     * Moves the cursor, recolours the tabs and sets header button visibility on each page change.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private static final long ANIM_TIME = 300;
        /**
         * One tab step = 2 × offset + bitmap width, which equals the tab width: with offset 60 and
         * bitmap 60, one = 180. It is worked out when the listener is built, so InitImageView must
         * run first.
         */
        int one = offset * 2 + bmpW;
        int two = one * 2;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Slides from the old tab to the new one, e.g. from page 1 to page 3 with one = 180 it
            // moves from x 180 to x 540; currIndex is updated only after the start point is read.
            Animation animation = new TranslateAnimation(one
                    * currIndex, one * arg0, 0, 0);
            currIndex = arg0;

            // Keeps the cursor at the end position after the animation instead of letting it jump
            // back.
            animation.setFillAfter(true);
            animation.setDuration(ANIM_TIME);
            imageView.startAnimation(animation);
            changeTabTextColor(arg0);
            // The filter button shows only on the record page, the edit button only on the details
            // page, and the menu on the others; hideEditView can then hide the menu and edit
            // button again.
            switch (arg0) {
                case 0:
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    hideEditView(saleChance);
                    break;
                case 1:
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.GONE);
                    btn3.setVisibility(View.GONE);
                    hideEditView(saleChance);
                    break;
                case 2:
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.GONE);
                    btn3.setVisibility(View.GONE);
                    hideEditView(saleChance);
                    break;
                case 3:
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.GONE);
                    btn3.setVisibility(View.GONE);
                    hideEditView(saleChance);
                    break;
                // Page 4 is the details page when quotation is off (5 pages), so it gets the edit
                // button; with quotation on it is the product page.
                case 4:
                    if (pageSize == 5) {
                        btn1.setVisibility(View.GONE);
                        btn2.setVisibility(View.GONE);
                        btn3.setVisibility(View.VISIBLE);
                    } else {
                        btn1.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.GONE);
                        btn3.setVisibility(View.GONE);
                    }
                    hideEditView(saleChance);
                    break;
                // Page 5 exists only with quotation on and is the details page.
                case 5:
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                    btn3.setVisibility(View.VISIBLE);
                    hideEditView(saleChance);
                    break;
                default:
                    btn3.setVisibility(View.GONE);
                    btn2.setVisibility(View.VISIBLE);
                    hideEditView(saleChance);
                    break;

            }
        }
    }

    /**
     * Tab click handler that switches the pager to a fixed page index.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;


        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {


            // The pager stays null until InitViewPager runs, which on the fetch path waits for the
            // network, so clicks before that are ignored.
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        }

    }

    /**
     * Static setter; the registered view is kept across instances until replaced.
     */
    public static void setRefreshView(RefreshView view) {
        mrRefreshView = view;
    }

    /**
     * Callback for edit mode: it receives the label and the title, plus 1 (enter edit), 2 (leave
     * edit) or 0 (back pressed while editing).
     */
    public interface RefreshView {
        public void refreshView(TextView tv, TextView title, int id);
    }

    /**
     * Uploads the attachments under this opportunity with type "OPPORTUNITY", then refreshes the
     * record list and raises the local file count.
     */
    private void SaveData(final List<AccesspryBean> list) {
        loadingDialog.show();
        AttApi.uploadAddachment("" + saleChance.getId(), "OPPORTUNITY", list)
                .execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.cancel();
                        Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(BaseBean response, int i) {
                        loadingDialog.cancel();
                        if (response.getReturnCode() == 0) {
                            Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new RecordListRefEvent("", ""));
                            // Keeps the cached count in step without a refetch: "4" becomes "5"
                            // and a blank count becomes "1"; a non-blank value must be an integer
                            // string.
                            String nums = saleChance.getFileNum();
                            if (!StringUtil.isBlank(nums)) {
                                int num = Integer.valueOf(nums) + 1;
                                saleChance.setFileNum("" + num);
                            } else {
                                saleChance.setFileNum("1");
                            }

                        } else {
                            ToastUtil.showToast(mContext, response.getReturnMessage());
                        }
                    }
                });
    }

    /**
     * Runs on the posting thread for each stage change: it refetches the opportunity so the header
     * shows the new stage and win rate.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public void onRefreshSaleStageEvent(SaleStageChangeEvent event) {
        getData(saleChance.getId());
        // Storing the stage name stops the refetch response from rebuilding the pager.
        stageName = event.getStageName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus drops this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
