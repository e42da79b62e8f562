/*
 * Collects the fields of a new contract on one screen, checks them, and submits them together with
 * up to five attachments. onCreate seeds an AgreementEntity from intent extras. It then fills the
 * views, sets all three dates to today, and picks the default payment method and contract type
 * from BaseData. Clicks open date popups, list popups and selection activities, and their results
 * return through onActivityResult, which writes ids into mAgreement and display names into the
 * TextViews. Saving runs dataCheck, which copies the remaining text fields into mAgreement, and
 * then SaveData posts mAgreement and the attachment list; on return code 0 it broadcasts refresh
 * events and finishes. When the stored is_quote setting is "1", the total and discount come only
 * from a chosen quotation.
 */
package com.day.likecrm.agreement.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.agreement.adpate.AgreementPayMethodListAdpate;
import com.day.likecrm.agreement.api.AgreementApi;
import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.agreement.event.RefreshAgreementListEvent;
import com.day.likecrm.client.activity.SelectCustomerActivity;
import com.day.likecrm.client.event.ClientMessageEvent;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.base.PaymentMethodEntity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.SelectOpportunityActivity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.quotation.activity.SelectQuotationActivity;
import com.day.likecrm.quotation.entity.QuotationEntity;
import com.day.likecrm.record.adpate.AccesspryAdapter;
import com.day.likecrm.record.adpate.AccesspryAdapter.OnDeleteClick;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.util.AccessoryUtils;
import com.day.likecrm.util.KeyBoardUtil;
import com.day.likecrm.util.SaveImage;
import com.day.likecrm.view.PopupSeleteAccessory;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * mAgreement is the single object sent to the server, and view text and entity fields are kept in
 * step by hand, so any change to a view's value must also be written to the matching entity field.
 */
public class AddAgreementActivity extends BaseFragmentActivity implements
        OnClickListener {
    private EditText nameEdit;
    private EditText discountEdit;
    private EditText totalAmountEdit;
    private EditText descriptionEdit;
    private EditText customSingEmpEdit;
    private EditText numberEdit;
    private TextView qianyueDataTextview;
    private TextView startDataTextview;
    private TextView endDataTextview;
    private TextView signEmpTV;
    private TextView empTV;
    private TextView clientTV;
    private TextView opportunityTV;
    private TextView paymentMethodTV;
    private TextView contractTypeTV;
    private Context context;
    /**
     * The three date strings use year-month-day with unpadded parts, so month 3 and day 5 are
     * written "-3-5", not "-03-05"; initPopupWindow splits them on "-" and dataCheck copies them
     * into the entity.
     */
    private String mStartTime;
    private String mEndTime;
    private String mContractTime;
    /**
     * Selects which date the shared popup edits: 0 is the start date, 1 the end date, 2 the
     * signing date; both the popup's initial value and its confirm button branch on it.
     */
    private int dateState = 0;
    /**
     * mYear, mMonth and mDay are scratch values shared by every date popup; mMonth is 1-based,
     * while Calendar and DatePicker are 0-based, so conversions add or subtract 1.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    public static final int ADD_MEMO_CONTACT_FLG = 100;
    /**
     * Request codes passed to startActivityForResult and matched against in onActivityResult to
     * tell which picker returned.
     */
    public static final int ADD_CUS_DETA_CONTACT_FLG = 110;
    public static final int ADD_CUS_DETA_OPPORTUNITY_FLG = 120;
    public static final int ADD_CUS_DETA_PARTNER_EMP_FLG = 130;
    public static final int ADD_CUS_DETA_PARTNER_SIGNEMP_FLG = 140;
    private View top_accessory;
    private TextView tv_accessory_num;
    private GridView gridview_accessory;
    private AccesspryAdapter adapter;
    /**
     * 显示进度条Dialog
     */
    private ShowRoundProcessDialog lodingDiaog;
    private Resources res;
    private PopupWindow paymentMethodPopWindow;
    private PopupWindow contractTypePopWindow;

    /**
     * Attachments sent by SaveData; entries are added here at the same time as adapter.addList,
     * and the count label and the 5-item limit read its size.
     */
    public ArrayList<AccesspryBean> list = new ArrayList<AccesspryBean>();
    /**
     * True while the attachment grid is visible; starts true, and the count label toggles it.
     */
    private boolean isShowAcc = true;
    /**
     * Bounds for the discount field; only MAX_MARK is compared against the input, and setting
     * either bound to -1 turns the check off.
     */
    private int MIN_MARK = 0;
    private int MAX_MARK = 10;

    public static String photoUrl;

    /**
     * Value of the is_quote preference; the literal "1" switches the screen into quotation mode,
     * and a null or blank value leaves it off.
     */
    private String isquote;
    private LinearLayout quotationLayout;
    private TextView quotationTV;
    /**
     * Intent extra; when it is non-empty and the client view is locked, the opportunity picker is
     * limited to the current customer.
     */
    private String flag;

    public AgreementEntity mAgreement;

    /**
     * Order matters here: the intent's client and opportunity must be on mAgreement before
     * inintView, which reads them to prefill and lock those views, and initDate, setPaymentMethod
     * and setAgreementType write to views that inintView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_agreement);
        this.context = this;
        mAgreement = new AgreementEntity();
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        lodingDiaog = new ShowRoundProcessDialog(context);
        // The cast allows null, which the later StringUtil.isBlank checks treat as quotation mode
        // off.
        isquote=(String) SharedPreferencesConfig.config(this).get("is_quote");

        String clientId = getIntent().getStringExtra("clientId");
        String clientName = getIntent().getStringExtra("clientName");
        String opportunityId = getIntent().getStringExtra("opportunityId");
        String opportunityName = getIntent().getStringExtra("opportunityName");
        flag=getIntent().getStringExtra("flag");
        // A missing or empty clientId leaves the entity's customer unset, so inintView keeps the
        // client view selectable.
        if (clientId != null && !clientId.equals("")) {
            mAgreement.setCustomId(clientId);
            mAgreement.setCustomName(clientName);
        }
        if (opportunityId != null && !opportunityId.equals("")) {
            mAgreement.setOpportunityId(opportunityId);
            mAgreement.setOpportunityName(opportunityName);
        }
        inintView();
        initDate();
        setPaymentMethod();
        setAgreementType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting list to null makes later onActivityResult branches skip their size checks and
        // the count update.
        list = null;
        photoUrl = null;
    }

    /**
     * Looks up the views, wires every clickable one to this activity's onClick, fills in defaults
     * and applies the locks that prefilled data or quotation mode require.
     */
    private void inintView() {
        TextView tv = (TextView) findViewById(R.id.top_title);
        tv.setText("新增合同");
        findViewById(R.id.top_lef).setOnClickListener(this);
        findViewById(R.id.top_ref).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.add_agreement_NameEditText);
        descriptionEdit = (EditText) findViewById(R.id.add_agreement_description);
        totalAmountEdit = (EditText) findViewById(R.id.add_agreement_moneyEditText);
        discountEdit = (EditText) findViewById(R.id.add_agreement_discountEditText);
        customSingEmpEdit = (EditText) findViewById(R.id.add_agreement_customSingEmpTV);
        numberEdit = (EditText) findViewById(R.id.add_agreement_numberTV);
        startDataTextview = (TextView) findViewById(R.id.add_agreement_startDataTextview);
        endDataTextview = (TextView) findViewById(R.id.add_agreement_endDataTextview);
        qianyueDataTextview = (TextView) findViewById(R.id.add_agreement_qianyueDataTextview);
        signEmpTV = (TextView) findViewById(R.id.add_agreement_signEmpIdTV);
        empTV = (TextView) findViewById(R.id.add_agreement_empIdTV);
        clientTV = (TextView) findViewById(R.id.add_agreement_client);
        opportunityTV = (TextView) findViewById(R.id.add_agreement_opp);
        paymentMethodTV = (TextView) findViewById(R.id.add_agreement_paymentMethodTV);
        contractTypeTV = (TextView) findViewById(R.id.add_agreement_contractTypeTV);
        top_accessory = findViewById(R.id.top_accessory);
        tv_accessory_num = (TextView) findViewById(R.id.tv_accessory_num);
        gridview_accessory = (GridView) findViewById(R.id.gridview_accessory);

        // The adapter starts with no data; each new attachment goes to both the adapter and list,
        // so their positions line up for the item-click lookup.
        adapter = new AccesspryAdapter(this, null);
        gridview_accessory.setAdapter(adapter);

        res = getResources();
        startDataTextview.setOnClickListener(this);
        endDataTextview.setOnClickListener(this);
        qianyueDataTextview.setOnClickListener(this);
        signEmpTV.setOnClickListener(this);
        empTV.setOnClickListener(this);
        clientTV.setOnClickListener(this);
        opportunityTV.setOnClickListener(this);
        paymentMethodTV.setOnClickListener(this);
        contractTypeTV.setOnClickListener(this);
        top_accessory.setOnClickListener(this);
        tv_accessory_num.setOnClickListener(this);
        /**
         * 默认填入当前用户
         */
        String userName = (String) SharedPreferencesConfig.config(context).get(
                "LOGINNAME");
        String empid = (String) SharedPreferencesConfig.config(context).get(
                "EMPID");
        mAgreement.setEmpName(userName);
        mAgreement.setSignEmpName(userName);
        mAgreement.setEmpId(empid);
        mAgreement.setSignEmpId(empid);
        empTV.setText(userName);
        signEmpTV.setText(userName);

        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.equals("")) {
                    return;
                }
                if (MIN_MARK == -1 || MAX_MARK == -1)
                    return;

                Double temp = 0.0;
                try {
                    temp = Double.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    temp = 0.0;
                }
                if (temp > MAX_MARK) {
                    Toast.makeText(AddAgreementActivity.this.context,
                            "折扣不能超过" + MAX_MARK, Toast.LENGTH_SHORT).show();
                    discountEdit.setText(String.valueOf(MAX_MARK));
                    discountEdit.setSelection(2);
                }
            }
        });


        // Opens the tapped attachment by taking the same position from list, which relies on list
        // and the adapter holding entries in the same order.
        gridview_accessory.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                AccessoryUtils utils = new AccessoryUtils();
                utils.accesspryExamine(list.get(arg2), nameEdit, context);

            }
        });
        if (adapter != null) {
            // Removes the entry at the tapped position from list and refreshes the "N attachments"
            // label.
            adapter.onListener(new OnDeleteClick() {
                @Override
                public void OnDelete(int postion) {
                    list.remove(postion);
                    tv_accessory_num.setText(list.size() + "个附件");
                }
            });
        }
        if (mAgreement.getCustomName() != null) {
            clientTV.setText(mAgreement.getCustomName());
        }
        if (mAgreement.getOpportunityName() != null) {
            opportunityTV.setText(mAgreement.getOpportunityName());
        }
        // An opportunity or customer passed in through the intent locks its view, so prefilled
        // links cannot be changed here.
        if(!TextUtils.isEmpty(mAgreement.getOpportunityId())){
            opportunityTV.setEnabled(false);
        }else{
            opportunityTV.setEnabled(true);
        }

        if(!TextUtils.isEmpty(mAgreement.getCustomId())){
            clientTV.setEnabled(false);
        }else{

            clientTV.setEnabled(true);
        }
        // In quotation mode the total and discount are disabled because the 8888 result fills them
        // from the quotation. The client is locked because picking an opportunity sets it, and the
        // opportunity becomes required because the quotation picker needs its id.
        if (!StringUtil.isBlank(isquote) && "1".equals(isquote)) {
            findViewById(R.id.add_agreement_quotationLayout).setVisibility(View.VISIBLE);
            quotationTV = (TextView) findViewById(R.id.add_agreement_quotation);
            quotationTV.setOnClickListener(this);

            discountEdit.setEnabled(false);
            totalAmountEdit.setEnabled(false);
            discountEdit.setHint("");
            totalAmountEdit.setHint("");

            opportunityTV.setHint("请选择（必选）");

            clientTV.setEnabled(false);
            clientTV.setCompoundDrawables(null, null, null, null);
        }
    }


    /**
     * Calendar months are 0-based, hence the +1; all three dates start as today, so a contract
     * saved without edits has equal start and end dates, which compareTime accepts.
     */
    private void initDate() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mStartTime = mYear + "-" + mMonth + "-" + mDay;
        mEndTime = mYear + "-" + mMonth + "-" + mDay;
        mContractTime = mYear + "-" + mMonth + "-" + mDay;
        startDataTextview.setText(mYear + "年" + mMonth + "月" + mDay + "日");
        endDataTextview.setText(mYear + "年" + mMonth + "月" + mDay + "日");
        qianyueDataTextview.setText(mYear + "年" + mMonth + "月" + mDay + "日");

    }

    /**
     * Rebuilt on every date click by initPopupWindow, then shown by onClick.
     */
    private PopupWindow popWindow;

    /**
     * 时间设置弹窗
     */
    @SuppressLint("InflateParams")
    private void initPopupWindow() {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.memo_time_select_dia, null);
        final TextView textView = (TextView) layout
                .findViewById(R.id.textView1);
        final DatePicker datePicker = (DatePicker) layout
                .findViewById(R.id.datePicker);
        TimePicker tp = (TimePicker) layout.findViewById(R.id.timePicker);
        tp.setVisibility(View.GONE);
        // Blocking descendant focus keeps the picker's inner fields from taking keyboard focus, so
        // dates change only through the spinners.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        if (dateState == 0) {
            String[] str = mStartTime.split("-");
            mYear = Integer.valueOf(str[0]);
            mMonth = Integer.valueOf(str[1]);
            mDay = Integer.valueOf(str[2]);
            textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
        } else if (dateState == 1) {
            String[] str = mEndTime.split("-");
            mYear = Integer.valueOf(str[0]);
            mMonth = Integer.valueOf(str[1]);
            mDay = Integer.valueOf(str[2]);
            textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
        } else if (dateState == 2) {
            String[] str = mContractTime.split("-");
            mYear = Integer.valueOf(str[0]);
            mMonth = Integer.valueOf(str[1]);
            mDay = Integer.valueOf(str[2]);
            textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
        }
        // Each change converts the picker's 0-based month back to 1-based and refreshes the header
        // text, so the scratch fields always hold the last date picked.
        datePicker.init(mYear, mMonth - 1, mDay, new OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;
                textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
            }
        });
        // Dismisses without saving; the scratch fields may still hold the picked date, but the
        // next open re-reads them from the stored string.
        layout.findViewById(R.id.time_button1).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });
        // Confirm writes the scratch date back in two forms, display text with year, month and day
        // suffixes and the dash-separated string that dataCheck sends.
        layout.findViewById(R.id.time_button2).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dateState == 0) {
                            startDataTextview.setText(mYear + "年" + mMonth + "月"
                                    + mDay + "日");
                            mStartTime = mYear + "-" + mMonth + "-" + mDay;
                        } else if (dateState == 1) {
                            endDataTextview.setText(mYear + "年" + mMonth + "月"
                                    + mDay + "日");
                            mEndTime = mYear + "-" + mMonth + "-" + mDay;
                        } else if (dateState == 2) {
                            qianyueDataTextview.setText(mYear + "年" + mMonth
                                    + "月" + mDay + "日");
                            mContractTime = mYear + "-" + mMonth + "-" + mDay;
                        }
                        popWindow.dismiss();
                    }
                });
        // The transparent background together with outside-touchable lets a tap outside close the
        // popup, and the dismiss listener then removes the dim set below.
        popWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Dims the activity before onClick shows the popup; the dismiss listener restores full
        // opacity.
        backgroundAlpha(0.5f);
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, 0.0 to 1.0, which dims everything behind
        // a popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Save runs the network check first and then dataCheck, and shows the loading dialog only when
     * both pass. Pickers either open a cached or rebuilt popup or start an activity with a request
     * code that onActivityResult handles.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.top_lef:
                closeKeyboard();
                finish();
                break;
            case R.id.top_ref:
                if (!NetWorkAvailable.isNetworkAvailable(context)) {
                    Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The loading dialog opened here is cancelled in both SaveData callbacks.
                if (dataCheck()) {
                    lodingDiaog.show();
                    SaveData(list);
                }
                break;
            case R.id.add_agreement_startDataTextview:
                dateState = 0;
                initPopupWindow();
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.add_agreement_endDataTextview:
                dateState = 1;
                initPopupWindow();
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.add_agreement_qianyueDataTextview:
                dateState = 2;
                initPopupWindow();
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.add_agreement_empIdTV:
                intent = new Intent(context, MemoPartnerActivity.class);
                // Mode 1 and mode 2 open the same partner picker; the request code tells owner
                // from signer when the result comes back.
                intent.putExtra("mode", 1);
                startActivityForResult(intent, ADD_CUS_DETA_PARTNER_EMP_FLG);
                break;
            case R.id.add_agreement_signEmpIdTV:
                intent = new Intent(context, MemoPartnerActivity.class);
                intent.putExtra("mode", 2);
                startActivityForResult(intent, ADD_CUS_DETA_PARTNER_SIGNEMP_FLG);
                break;
            case R.id.add_agreement_client:
                intent = new Intent(context, SelectCustomerActivity.class);
                startActivityForResult(intent, ADD_CUS_DETA_CONTACT_FLG);
                break;
            case R.id.add_agreement_opp:
                intent = new Intent(context, SelectOpportunityActivity.class);
                // The customer id is passed only when the client view is locked and the flag extra
                // is non-empty, so other entry points show every opportunity.
                if(!clientTV.isEnabled()){
                    if(!TextUtils.isEmpty(flag)){
                        intent.putExtra("customId", mAgreement.getCustomId());
                    }
                }
                startActivityForResult(intent, ADD_CUS_DETA_OPPORTUNITY_FLG);
                break;
            case R.id.add_agreement_paymentMethodTV:
                // Type 0 builds the payment popup once and caches it; later clicks reuse it.
                initStagePopupWindow(0);
                paymentMethodPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.add_agreement_contractTypeTV:
                initStagePopupWindow(1);
                contractTypePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.top_accessory:
                KeyBoardUtil.closeKeybord(this);
                PopupSeleteAccessory accessory = new PopupSeleteAccessory(this);
                accessory.show(top_accessory);
                break;
            //是否显示附件
            case R.id.tv_accessory_num:
                // Toggles the grid and swaps the label's arrow icon; hiding the grid does not
                // remove any attachment from list.
                if (!isShowAcc) {
                    isShowAcc = true;
                    gridview_accessory.setVisibility(View.VISIBLE);
                    tv_accessory_num.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.new_image_att_gone), null);
                } else {
                    isShowAcc = false;
                    gridview_accessory.setVisibility(View.GONE);
                    tv_accessory_num.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.new_image_att_default), null);
                }
                break;

            case R.id.add_agreement_quotation:
                // The quotation picker needs the opportunity id, so it is refused until an
                // opportunity is linked.
                if(StringUtil.isBlank(mAgreement.getOpportunityId())){
                    Toast.makeText(context, "请先选择关联机会", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                Intent intent1= new Intent(context,SelectQuotationActivity.class);
                intent1.putExtra("OpportunityId",mAgreement.getOpportunityId());
                startActivityForResult(intent1,8888);
            default:
                break;
        }
    }

    //数据验证
    private boolean dataCheck() {
        mAgreement.setRemark(descriptionEdit.getText().toString());
        mAgreement.setEndDate(mEndTime);
        mAgreement.setBeginDate(mStartTime);
        mAgreement.setContractDate(mContractTime);
        boolean flg = false;
        if (nameEdit.getText().toString().equals("")) {
            Toast.makeText(context, "请输入标题",Toast.LENGTH_SHORT).show();
        } else {
            mAgreement.setTitle(nameEdit.getText().toString());
            if (!StringUtil.isBlank(isquote) && "1".equals(isquote)){
                if(quotationTV.getText().equals("")){
                    Toast.makeText(context, "请选择报价单", Toast.LENGTH_SHORT).show();
                    return flg;
                }
            }
            if (clientTV.getText().equals("")) {
                Toast.makeText(context, "请选择关联客户", Toast.LENGTH_SHORT).show();
                return flg;
            }
            String m = totalAmountEdit.getText().toString();
            if (m.equals("")) {
                Toast.makeText(context, "请输入总金额", Toast.LENGTH_SHORT).show();
                return flg;
            }
            // After the empty check above, only "." can take the first branch and becomes "0";
            // otherwise grouping commas are removed, so "1,200.5" is sent as "1200.5".
            if (m.equals("")||m.equals(".")) {
                mAgreement.setTotalAmount("0");
            } else {
                mAgreement.setTotalAmount(m.replace(",", ""));
            }

            if (signEmpTV.getText().equals("")) {
                Toast.makeText(context, "请选择我方签约人",Toast.LENGTH_SHORT).show();
                return flg;
            }
            if (empTV.getText().equals("")) {
                Toast.makeText(context, "请选择合同负责人",Toast.LENGTH_SHORT).show();
                return flg;
            }
            mAgreement.setDiscount(discountEdit.getText().toString());
            mAgreement.setCustomSingEmp(customSingEmpEdit.getText().toString());
            mAgreement.setNumber(numberEdit.getText().toString());
            flg = true;
            // compareTime returns true when begin is on or before end, so equal dates pass and an
            // end date one day earlier is rejected.
            if(compareTime(StringUtil.strDate(mAgreement.getBeginDate()), StringUtil.strDate(mAgreement.getEndDate()))){
                flg=true;
            }else{
                flg=false;
                Toast.makeText(context, "结束日期不得早于开始日期", Toast.LENGTH_SHORT).show();
            }
        }
        return flg;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_CUS_DETA_CONTACT_FLG && resultCode == RESULT_OK) {
            SaleClient client = (SaleClient) data.getSerializableExtra("sale");
            // Concatenating with "" stores the client id as a string whatever its type.
            mAgreement.setCustomId("" + client.getClientId());
            clientTV.setText(client.getClientName());

        } else if (requestCode == ADD_CUS_DETA_OPPORTUNITY_FLG && resultCode == RESULT_OK) {
            OpportunityEntity opp = (OpportunityEntity) data.getSerializableExtra("SaleChance");
            mAgreement.setOpportunityId("" + opp.getId());
            opportunityTV.setText(opp.getName());
            // Picking an opportunity also sets and locks its customer, so the contract cannot link
            // a customer other than the opportunity's.
            mAgreement.setCustomId(opp.getCustomId());
            clientTV.setText(opp.getCustomName());
            clientTV.setEnabled(false);
            // In quotation mode the quotation, total and discount are cleared so a quotation
            // chosen for an earlier opportunity is not kept; otherwise a non-empty sale amount
            // from the opportunity prefills the total.
            if (!StringUtil.isBlank(isquote) && "1".equals(isquote)){
                quotationTV.setText("");
                mAgreement.setQuoteId("");
                mAgreement.setTotalAmount("");
                totalAmountEdit.setText("");
                discountEdit.setText("");
                mAgreement.setDiscount("");
            }else{
                if(null!=opp.getSaleAmount()&&!opp.getSaleAmount().equals("")){
                    mAgreement.setTotalAmount(opp.getSaleAmount());
                    totalAmountEdit.setText(opp.getSaleAmount());
                }
            }

        } else if (requestCode == ADD_CUS_DETA_PARTNER_EMP_FLG && resultCode == RESULT_OK) {
            List<Partner> l = (List<Partner>) data.getSerializableExtra("partner");
            String id = "";
            String name = "";
            // Ids and names are joined with no separator: one partner yields just its id, while
            // partners with ids 12 and 34 would give "1234".
            for (Partner p : l) {
                id += p.getId();
                name += p.getName();
            }
            mAgreement.setEmpId(id);
            empTV.setText(name);

        } else if (requestCode == ADD_CUS_DETA_PARTNER_SIGNEMP_FLG && resultCode == RESULT_OK) {
            List<Partner> l = (List<Partner>) data.getSerializableExtra("partner");
            String id = "";
            String name = "";
            for (Partner p : l) {
                id += p.getId();
                name += p.getName();
            }
            mAgreement.setSignEmpId(id);
            signEmpTV.setText(name);
        } else if (resultCode == RESULT_OK && requestCode == 9801) {
            if (this.list != null) {

                // The limit is checked before adding, so with five attachments already listed a
                // sixth is refused.
                if (this.list.size() >= 5) {
                    ToastUtil.showToast(this, "最多添加5个附件");
                    return;
                }
            }
            String str = "";
            try {
                str = AccessoryUtils.getPath(context, data.getData());
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Logger.d(e.getMessage());
            }
            // A null path from getPath means the Uri could not be resolved to a file, and it is
            // reported as an unsupported type, the same message the suffix check gives.
            if (str == null) {
                ToastUtil.showToast(this, "不支持该文件类型");
                return;
            }
            File f = new File(str);
            String name = f.getName();
            if (!AccessoryUtils.checkFileSuffix(name)) {
                ToastUtil.showToast(this, "不支持该文件类型");
                return;
            }
            AccesspryBean bean = AccessoryUtils.getAccesspryBean(
                    new File(str), null);
            if (bean != null && list != null) {
                adapter.addList(bean);
                list.add(bean);
            } else {
                ToastUtil.showToast(this, "获取文件失败");
            }
        } else if (resultCode == RESULT_OK && requestCode == 9802) { // 图库
            if (this.list != null) {

                if (this.list.size() >= 5) {
                    ToastUtil.showToast(this, "最多添加5个附件");
                    return;
                }
            }
            Uri selectedImage = data.getData();
            String path = SaveImage.getRealPathFromURI(selectedImage, this);
            // The picked image is decoded at 700 by 700 as the target size, saved under a new file
            // name in the app's image folder, and the attachment points at that saved copy, not at
            // the gallery file.
            Bitmap bitmap = AccessoryUtils.decodeSampledBitmapFromFile(new File(path), 700, 700);
            String file_name = SaveImage.getPhotoFileName();
            //选完图片以后压缩图片路径
            SaveImage.saveMyBitmap(SaveImage.getPath(this), file_name, bitmap);
            AccesspryBean bean = AccessoryUtils.getAccesspryBean(
                    new File(SaveImage.getPath(this) + file_name), bitmap);
            if (bean != null) {
                adapter.addList(bean);
                list.add(bean);
            } else {
                ToastUtil.showToast(this, "获取图片失败");
            }
        } else if (resultCode == RESULT_OK && requestCode == 9803) {
            if (this.list != null) {

                if (this.list.size() >= 5) {
                    ToastUtil.showToast(this, "最多添加5个附件");
                    return;
                }
            }
            if (!TextUtils.isEmpty(photoUrl)) {
                String temp = photoUrl.replace("file://", "");
                Bitmap bitmap = AccessoryUtils.decodeSampledBitmapFromFile(new File(temp), 700, 700);
                AccesspryBean bean = AccessoryUtils.getAccesspryBean(
                        new File(temp), bitmap);
                if (bean != null) {
                    adapter.addList(bean);
                    list.add(bean);
                } else {
                    ToastUtil.showToast(this, "获取图片失败");
                }
                photoUrl = null;
            }
        }else if (resultCode == RESULT_OK && requestCode == 8888) {
            // A quotation fills its number, id, total and discount, so in quotation mode these
            // fields are set only here.
            QuotationEntity entity  = (QuotationEntity) data.getSerializableExtra("data");
            if(entity!=null){
                quotationTV.setText(entity.getQuoteNum());
                mAgreement.setQuoteId(entity.getQuoteId());
                mAgreement.setTotalAmount(entity.getQuoteTotalAmount());
                totalAmountEdit.setText(entity.getQuoteTotalAmount());
                discountEdit.setText(entity.getDiscount());
                mAgreement.setDiscount(entity.getDiscount());
            }
        }
        // Runs after every result, including cancelled ones, so the label always matches list's
        // size.
        if (list != null) { // 这个是计算附件数量
            tv_accessory_num.setText(list.size() + "个附件");
        }
    }

    /**
     * Type 0 builds the payment method popup and type 1 the contract type popup, each built once
     * from BaseData and cached in its field. The background is dimmed on every call, including
     * reuse, and each popup's dismiss listener restores it.
     */
    private void initStagePopupWindow(final int type) {
        if ((type == 0 && paymentMethodPopWindow == null) || (type == 1 && contractTypePopWindow == null)) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.opportunity_stage_dia,
                    null);
            ListView listView = (ListView) layout.findViewById(R.id.listView1);

            if (type == 0) {
                final AgreementPayMethodListAdpate adpate = new AgreementPayMethodListAdpate(context);
                adpate.setLocusList(BaseData.getInstance(context).getPaymentMethodList());
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // The payment method's label is stored as the method value and its name is
                        // shown and stored as the display name.
                        PaymentMethodEntity entity = adpate.getItem(arg2);
                        mAgreement.setPaymentMethod(entity.getLabel());
                        mAgreement.setPaymentMethodName(entity.getName());
                        paymentMethodTV.setText(entity.getName());
                        paymentMethodPopWindow.dismiss();
                    }
                });
            } else if (type == 1) {
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
                adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("contract_type"));
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        BaseDataEntity entity = adpate.getItem(arg2);
                        // Contract type stores the base data id, while the view shows the name.
                        mAgreement.setContractType(entity.getId());
                        mAgreement.setContractTypeName(entity.getName());
                        contractTypeTV.setText(entity.getName());
                        contractTypePopWindow.dismiss();
                    }
                });
            }

            // The list is one third of the screen height tall, so long lists scroll inside the
            // popup.
            int height = StrUtil.getScreenSize(this).y / 3;
            final PopupWindow popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, height);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Touches outside are not treated as dismiss, so the popup closes only when an item is
            // picked or through other dismiss paths.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

            if (type == 0) {
                paymentMethodPopWindow = popupWindow;
            } else if (type == 1) {
                contractTypePopWindow = popupWindow;
            }
        }
        backgroundAlpha(0.5f);
    }

    /*
     * 结束时间和开始时间的判断
     */
    private boolean compareTime(Date myDate, Date cutDate) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(myDate);
        c2.setTime(cutDate);
        int result = c1.compareTo(c2);
        boolean flag = false;
        if (result <= 0) {
            flag = true;
        } else if (result > 0) {
            flag = false;
        }
        return flag;
    }

    /**
     * Sends mAgreement and the attachments in one request. Return code 0 posts a client event and
     * a list refresh event, sets result 1000 and finishes; any other code shows the server's
     * message and leaves the form open for another try.
     */
    private void SaveData(final List<AccesspryBean> list) {
        AgreementApi.addAgreement(mAgreement, list)
                .execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lodingDiaog.cancel();
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        lodingDiaog.cancel();
                        if(response.getReturnCode()==0){
                            EventBus.getDefault().post(new ClientMessageEvent("AddAgreementActivity"));
                            Toast.makeText(context, "新增成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new RefreshAgreementListEvent());
                            setResult(1000);
                            finish();
                        }else{
                            ToastUtil.showToast(AddAgreementActivity.this, response.getReturnMessage());
                        }
                    }
                });
    }

    /**
     * The first entry whose isDefault is "1" is shown and stored. With no default, the first entry
     * is stored on the entity but the TextView keeps its hint, and an empty list leaves the
     * payment method unset.
     */
    private void setPaymentMethod() {
        List<PaymentMethodEntity> list = BaseData.getInstance(context).getPaymentMethodList();
        for (PaymentMethodEntity entity : list) {
            if (entity.getIsDefault().equals("1")) {
                paymentMethodTV.setText(entity.getName());
                mAgreement.setPaymentMethod(entity.getLabel());
                mAgreement.setPaymentMethodName(entity.getName());
                return;
            }
        }
        if (mAgreement.getPaymentMethod() == null) {
            if (list.size() > 0) {
                mAgreement.setPaymentMethod(list.get(0).getLabel());
                mAgreement.setPaymentMethodName(list.get(0).getName());
            }
        }
    }

    /**
     * The first contract type whose isDefault is "1" is shown and its id stored on the entity.
     */
    private void setAgreementType() {
        List<BaseDataEntity> list = BaseData.getInstance(context).getBaseDataByType("contract_type");
        for (BaseDataEntity entity : list) {
            if (entity.getIsDefault().equals("1")) {
                contractTypeTV.setText(entity.getName());
                mAgreement.setContractType(entity.getId());
                mAgreement.setContractTypeName(entity.getName());
                return;
            }
        }
        if (mAgreement.getPaymentMethod() == null) {
            if (list.size() > 0) {
                mAgreement.setContractType(list.get(0).getLabel());
                mAgreement.setContractTypeName(list.get(0).getName());
            }
        }
    }
}
