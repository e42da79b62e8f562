/*
 * Turns a clue into a new customer and can also create a sales opportunity in the same request.
 * onCreate fills the form from the launching intent and from locally held base data. A shared
 * OpportunityEntity collects the stage, source, type and dates chosen through popup lists and a
 * date picker. Two pickers started for a result set the owner employee and the follower list. The
 * top-right button checks the network, validates through dataCheck, and then saveData sends one
 * ordered field map through ClueApi; on return code 0 it sets result 1000, posts a
 * RefreshClueDataEvent and closes.
 */
package com.day.likecrm.clue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.day.likecrm.R;
import com.day.likecrm.clue.api.ClueApi;
import com.day.likecrm.clue.bean.RefreshClueDataEvent;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleStageEntity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.opportunity.adpate.OpportunityStateListAdpate;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 线索转换客户
 *
 */
public class CreateClientActivity extends BaseActivity implements OnClickListener {

    /**
     * 新增员工
     */
    public static final int ADD_OPP_EMP_FLG = 120;
    /**
     * 新增客户团队成员
     */
    public static final int ADD_OPP_FOLLOW_FLG = 130;

    /**
     * Activity context, used for toasts, base-data lookups, the loading dialog and popup
     * inflation.
     */
    private Context context;
    private EditText clientNameET, oppNameET, oppMoneyET, remarkET, descriptionET, contactET;
    private TextView oppStateTV, startDateTV, endDateTV, empTV, followTV, oppSourceTV, oppTypeTV;
    /**
     * Holds the opportunity values as the user picks them; dataCheck and saveData read from it, so
     * every picker and setter writes here rather than only into the views.
     */
    private OpportunityEntity mSaleChance;
    // 阶段类型
    private String popupMode = "";
    // 显示时间的弹窗
    private PopupWindow popWindow, stagePopWindow, sourcePopWindow, typePopWindow;
    /**
     * Loading dialog shown just before saveData and cancelled in both the error and the response
     * callback.
     */
    private ShowRoundProcessDialog lodingDiaog;
    private ToggleButton TogBtn;
    /**
     * Its visibility, driven by the toggle, decides both how much dataCheck validates and whether
     * saveData sends the opportunity fields.
     */
    private LinearLayout oppLayout;
    /**
     * mYear, mMonth and mDay are a working copy shared by the date popup, with mMonth 1-based;
     * dateState picks the target date, 0 for the start (discovery) date and 1 for the end (budget)
     * date.
     */
    private int mYear, mMonth, mDay, dateState = 0;
    /**
     * The two times are kept unpadded as year-month-day, so month 3 day 5 is stored as "...-3-5";
     * followIds is a comma list with a trailing comma, and contactsId is the owner employee id
     * sent as empId.
     */
    private String mStartTime, mEndTime, followIds = "", leadsId = "", contactsId = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_create_client);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        lodingDiaog = new ShowRoundProcessDialog(context);
        // Created before setSaleStage and the two default setters run, because they write straight
        // into it.
        mSaleChance = new OpportunityEntity();
        initView();
        // initDate, setSaleStage and the source and type setters write into views, so they must
        // run after initView.
        initDate();
        setSaleStage();
        setOpportunitySource();
        setOpportunityType();
        // Id of the clue being converted; saveData sends it as leadsId.
        leadsId = getIntent().getStringExtra("clueId");
        //设置整体数据
        String CompanyName = getIntent().getStringExtra("CompanyName");
        String Title = getIntent().getStringExtra("Title");
        // Each extra is optional; a missing one leaves its field empty for the user to fill.
        if ( CompanyName != null ) {
            clientNameET.setText(CompanyName);
            try {
                // Puts the cursor after the prefilled company name.
                clientNameET.setSelection(CompanyName.length());
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        if ( Title != null ) {
            contactET.setText(Title);
        }
    }

    private void initView() {
        ( ( TextView ) findViewById(R.id.top_title) ).setText("创建客户");
        findViewById(R.id.top_ref).setOnClickListener(this);
        clientNameET = ( EditText ) findViewById(R.id.create_client_name);
        oppNameET = ( EditText ) findViewById(R.id.create_client_opp_name);
        oppMoneyET = ( EditText ) findViewById(R.id.create_client_opp_moneyTV);
        remarkET = ( EditText ) findViewById(R.id.create_client_opp_remarkTV);
        descriptionET = ( EditText ) findViewById(R.id.create_client_opp_descriptionTV);
        contactET = ( EditText ) findViewById(R.id.create_client_contactET);
        oppStateTV = ( TextView ) findViewById(R.id.create_client_opp_stateTV);
        oppSourceTV = ( TextView ) findViewById(R.id.create_client_opp_sourceTV);
        oppTypeTV = ( TextView ) findViewById(R.id.create_client_opp_typeTV);
        startDateTV = ( TextView ) findViewById(R.id.create_client_opp_startDateTextview);
        endDateTV = ( TextView ) findViewById(R.id.create_client_opp_endDateTextview);
        empTV = ( TextView ) findViewById(R.id.create_client_opp_empTV);
        followTV = ( TextView ) findViewById(R.id.create_client_opp_followTV);
        oppLayout = ( LinearLayout ) findViewById(R.id.create_client_oppLayout);
        TogBtn = ( ToggleButton ) findViewById(R.id.create_client_TogBtn);
        // Showing or hiding the opportunity section also switches opportunity validation and
        // sending on or off.
        TogBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if ( arg1 ) {
                    oppLayout.setVisibility(View.VISIBLE);
                } else {
                    oppLayout.setVisibility(View.GONE);
                }
            }
        });
        oppStateTV.setOnClickListener(this);
        startDateTV.setOnClickListener(this);
        endDateTV.setOnClickListener(this);
        oppSourceTV.setOnClickListener(this);
        oppTypeTV.setOnClickListener(this);
        empTV.setOnClickListener(this);
        followTV.setOnClickListener(this);
        // The logged-in user is the default owner: their login name is shown and their EMPID is
        // kept as contactsId until the employee picker replaces it.
        Map<String, String> map = SharedPreferencesConfig.config(this);
        String name = map.get("LOGINNAME");
        empTV.setText(name);
        contactsId = map.get("EMPID");
    }

    /**
     * 创建客户与销售机会数据验证
     *
     * @return
     */
    private boolean dataCheck() {
        // Starts false and becomes true only on the branches where every required check passes;
        // each failing branch shows one toast and stops there.
        boolean checkFlg = false;
        // These four values are copied into the entity before any check, so they are set even when
        // validation fails.
        mSaleChance.setDescription(descriptionET.getText().toString());
        mSaleChance.setRemark(remarkET.getText().toString());
        mSaleChance.setBudgetDate(mEndTime);
        mSaleChance.setDiscoveryDate(mStartTime);
        if ( clientNameET.getText().toString().equals("") ) {
            Toast.makeText(context, "请输入客户名称", Toast.LENGTH_SHORT).show();
        } else if ( contactET.getText().toString().equals("") ) {
            Toast.makeText(context, "请输入联系人名称", Toast.LENGTH_SHORT).show();
        } else if ( oppLayout.getVisibility() == View.GONE ) {
            checkFlg = true;
        } else {
            if ( oppNameET.getText().toString().equals("") ) {
                Toast.makeText(context, "请输入机会名称", Toast.LENGTH_SHORT).show();
            } else {
                mSaleChance.setName(oppNameET.getText().toString());
                // An empty amount or exactly "0" is rejected, but a value such as "0.0" passes
                // this test.
                if ( oppMoneyET.getText().toString().equals("") ||
                        oppMoneyET.getText().toString().equals("0") ) {
                    Toast.makeText(context, "请输入预计销售金额", Toast.LENGTH_SHORT).show();
                } else {
                    String money = oppMoneyET.getText().toString();
                    // A lone "." is stored as "0"; otherwise thousands separators are stripped, so
                    // "1,200" becomes "1200".
                    if ( money.equals("") || money.equals(".") ) {
                        mSaleChance.setSaleAmount("0");
                    } else {
                        mSaleChance.setSaleAmount(money.replace(",", ""));
                    }
                    //判断发现日期和预计成交日期前后
                    if ( !compareTime(StringUtil.strDate(mSaleChance.getDiscoveryDate()), StringUtil.strDate(mSaleChance.getBudgetDate())) ) {
                        Toast.makeText(context, "预计成交日期不得早于发现日期", Toast.LENGTH_SHORT).show();
                    } else {
                        checkFlg = true;
                    }
                }
            }
        }
        return checkFlg;
    }

    /**
     * Returns true when start is not after end. For example, a start of day 5 and an end of day 5
     * give compareTo 0, which counts as valid, while a start of day 6 and an end of day 5 give 1
     * and fail.
     */
    private boolean compareTime(Date start, Date end) {
        boolean flag = true;
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(start);
        c2.setTime(end);
        int result = c1.compareTo(c2);
        if ( result <= 0 ) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 初始化日期选项
     */
    private void initDate() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to keep mMonth 1-based like the stored
        // strings.
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Both dates start as today, so the budget date check passes until the user changes one of
        // them.
        mStartTime = mYear + "-" + mMonth + "-" + mDay;
        mEndTime = mYear + "-" + mMonth + "-" + mDay;
        startDateTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
        endDateTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
    }

    /**
     * 设置销售阶段
     */
    private void setSaleStage() {
        // Picks the first configured stage as the default; with an empty list the stage stays
        // unset. Only the entity is set here, and oppStateTV is not updated.
        List<SaleStageEntity> list = BaseData.getInstance(context).getSaleStageList();
        if ( list.size() > 0 ) {
            mSaleChance.setSaleStage(list.get(0).getId());
            mSaleChance.setSaleStageName(list.get(0).getStageName());
        }
    }

    /**
     * 设置机会来源
     */
    private void setOpportunitySource() {
        // Uses the first source flagged isDefault "1"; if none is flagged, the view stays blank
        // and no source id is set.
        List<BaseDataEntity> sourceList = BaseData.getInstance(context).getBaseDataByType("opportunity_source");
        for ( BaseDataEntity entity : sourceList ) {
            if ( entity.getIsDefault().equals("1") ) {
                oppSourceTV.setText(entity.getName());
                mSaleChance.setOpportunitySource(entity.getId());
                break;
            }
        }
    }

    /**
     * 设置机会类型
     */
    private void setOpportunityType() {
        // Uses the first type flagged isDefault "1"; if none is flagged, no type is set.
        List<BaseDataEntity> oppList = BaseData.getInstance(context).getBaseDataByType("opportunity_type");
        for ( BaseDataEntity entity : oppList ) {
            if ( entity.getIsDefault().equals("1") ) {
                oppTypeTV.setText(entity.getName());
                mSaleChance.setOpportunityType(entity.getId());
                break;
            }
        }
    }

    /**
     * 设置销售阶段列表截去输掉和作废值
     *
     * @return
     */
    private List<SaleStageEntity> getSaleStageList() {
        // Builds a new list, so the shared base-data stage list is not modified.
        List<SaleStageEntity> list = new ArrayList<SaleStageEntity>();
        for ( SaleStageEntity entity : BaseData.getInstance(context).getSaleStageList() ) {
            // Skips the stages named 作废 and 输单, so neither appears in the stage popup.
            if ( !"作废".equals(entity.getStageName()) ) {
                if ( !"输单".equals(entity.getStageName()) ) {
                    list.add(entity);
                }
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.create_client_opp_empTV:
                // The employee picker is opened in mode 7; onActivityResult handles its reply
                // under ADD_OPP_EMP_FLG.
                Intent intentd = new Intent(this, MemoPartnerActivity.class);
                intentd.putExtra("mode", 7);
                startActivityForResult(intentd, ADD_OPP_EMP_FLG);
                break;
            case R.id.create_client_opp_endDateTextview:
                // dateState must be set before initPopupWindow, which reads it to load the right
                // stored date.
                dateState = 1;
                initPopupWindow();
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.create_client_opp_followTV:
                Intent partlist = new Intent(this, MemoPartnerActivity.class);
                // The follower picker gets the current followIds so it can show the earlier
                // choice; its reply arrives under ADD_OPP_FOLLOW_FLG.
                partlist.putExtra("mode", 6);
                partlist.putExtra("selected", followIds);
                startActivityForResult(partlist, ADD_OPP_FOLLOW_FLG);
                break;
            case R.id.create_client_opp_sourceTV:
                // Modes are 0 stage, 1 source and 2 type; each call assigns the matching popup
                // field before it is shown.
                initStagePopupWindow(1);
                sourcePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.create_client_opp_startDateTextview:
                dateState = 0;
                initPopupWindow();
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.create_client_opp_stateTV:
                initStagePopupWindow(0);
                stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.create_client_opp_typeTV:
                initStagePopupWindow(2);
                typePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.top_lef:
                finish();
                break;
            case R.id.top_ref:
                // The network check comes first, and the loading dialog is shown only after
                // validation passes, so a failed check leaves no dialog open.
                if ( !NetWorkAvailable.isNetworkAvailable(context) ) {
                    Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
                } else {
                    if ( dataCheck() ) {
                        lodingDiaog.show();
                        saveData();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择时间窗口
     */
    private void initPopupWindow() {
        // A fresh layout and PopupWindow are built on every call, replacing the earlier popWindow.
        LinearLayout layout = ( LinearLayout ) getLayoutInflater().inflate(R.layout.memo_time_select_dia, null);
        final TextView textView = ( TextView ) layout.findViewById(R.id.textView1);
        final DatePicker datePicker = ( DatePicker ) layout.findViewById(R.id.datePicker);
        TimePicker timePicker = ( TimePicker ) layout.findViewById(R.id.timePicker);
        timePicker.setVisibility(View.GONE);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // The working year, month and day are reloaded from the stored string of the chosen date.
        // Values changed in a cancelled picker are overwritten here and never reach mStartTime or
        // mEndTime.
        if ( dateState == 0 ) {
            // Splitting "Y-3-5" on "-" gives three parts that are parsed as year, month 3 and day
            // 5.
            String[] str = mStartTime.split("-");
            mYear = Integer.valueOf(str[0]);
            mMonth = Integer.valueOf(str[1]);
            mDay = Integer.valueOf(str[2]);
            textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
        } else {
            String[] str = mEndTime.split("-");
            mYear = Integer.valueOf(str[0]);
            mMonth = Integer.valueOf(str[1]);
            mDay = Integer.valueOf(str[2]);
            textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
        }
        // DatePicker months are zero-based, so 1 is taken off here and added back in the listener;
        // for example, stored month 3 opens the picker at index 2.
        datePicker.init(mYear, mMonth - 1, mDay, new OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                // Each change updates the shared working fields and the preview text, but stored
                // dates change only on confirm.
                mYear = year;
                mMonth = month + 1;
                mDay = dayOfMonth;
                textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
            }
        });
        layout.findViewById(R.id.time_button1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel dismisses only; the dismiss listener restores the window alpha.
                popWindow.dismiss();
            }
        });
        layout.findViewById(R.id.time_button2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirm writes the working values to whichever date dateState names, in both
                // display form and stored form.
                if ( dateState == 0 ) {
                    startDateTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
                    mStartTime = mYear + "-" + mMonth + "-" + mDay;
                } else {
                    endDateTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
                    mEndTime = mYear + "-" + mMonth + "-" + mDay;
                }
                popWindow.dismiss();
            }
        });
        popWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 设置点击窗口外边窗口消失
        popWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming applied when the popup was built.
                backgroundAlpha(1f);
            }
        });
        // 设置pop透明效果
        backgroundAlpha(0.5f);
    }

    /**
     * 初始化销售阶段选择
     */
    private void initStagePopupWindow(final int mode) {
        // The stage popup (mode 0) is rebuilt on every call, while the source and type popups are
        // built once and reused. Because popupMode is reset on dismiss, each stage popup starts in
        // plain stage mode.
        if ( mode == 0 || ( mode == 1 && sourcePopWindow == null ) || ( mode == 2 && typePopWindow == null ) ) {
            LinearLayout layout = ( LinearLayout ) LayoutInflater.from(context).inflate(R.layout.opportunity_stage_dia, null);
            final ListView listView = ( ListView ) layout.findViewById(R.id.listView1);
            if ( mode == 0 ) {
                final OpportunityStateListAdpate adpate = new OpportunityStateListAdpate(context);
                adpate.setLocusList(getSaleStageList());
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // Tapping an item named 输单 swaps the list for losing reasons, keeps the
                        // stage id in popupMode and leaves the popup open for a second tap.
                        if ( "输单".equals(adpate.getItem(arg2).getStageName()) ) {
                            //如果选中"输单",选择输单原因
                            popupMode = adpate.getItem(arg2).getId();
                            adpate.setLocusList(BaseData.getInstance(context).getLosingReasonList());
                            adpate.notifyDataSetChanged();
                        } else {
                            // A non-empty popupMode means this tap is on a losing reason: the
                            // stage is set to the held id with the name 输单, and the tapped item
                            // supplies the losing reason id and name.
                            if ( !"".equals(popupMode) ) {
                                SaleStageEntity entity = adpate.getItem(arg2);
                                mSaleChance.setSaleStage(popupMode);
                                mSaleChance.setSaleStageName("输单");
                                mSaleChance.setLosingReason(entity.getId());
                                mSaleChance.setLosingReasonName(entity.getStageName());
                                oppStateTV.setText(mSaleChance.getSaleStageName());
                            } else {
                                // A normal tap copies the stage id and name straight into the
                                // entity.
                                SaleStageEntity entity = adpate.getItem(arg2);
                                mSaleChance.setSaleStage(entity.getId());
                                mSaleChance.setSaleStageName(entity.getStageName());
                                oppStateTV.setText(mSaleChance.getSaleStageName());
                            }
                            stagePopWindow.dismiss();
                        }
                    }
                });
            } else if ( mode == 1 ) {
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
                adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("opportunity_source"));
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // Stores both the id, which saveData sends, and the name, which is shown.
                        BaseDataEntity entity = adpate.getItem(arg2);
                        mSaleChance.setOpportunitySource(entity.getId());
                        mSaleChance.setSourceName(entity.getName());
                        oppSourceTV.setText(entity.getName());
                        sourcePopWindow.dismiss();
                    }
                });
            } else {
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
                adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("opportunity_type"));
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        BaseDataEntity entity = adpate.getItem(arg2);
                        mSaleChance.setOpportunityType(entity.getId());
                        mSaleChance.setTypeName(entity.getName());
                        oppTypeTV.setText(entity.getName());
                        typePopWindow.dismiss();
                    }
                });
            }
            // The list popup is as wide as its content and one third of the screen height.
            PopupWindow popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(context).y / 3);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Outside touches do not dismiss this popup, so it closes only on an item tap or on
            // back.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Besides restoring the alpha, this clears the losing-reason state so the next
                    // stage popup starts fresh.
                    backgroundAlpha(1.0f);
                    popupMode = "";
                }
            });
            // Stores the new popup in the field for its mode, and onClick then shows that field.
            if ( mode == 0 ) {
                stagePopWindow = popupWindow;
            } else if ( mode == 1 ) {
                sourcePopWindow = popupWindow;
            } else {
                typePopWindow = popupWindow;
            }
        }
        // 设置pop透明效果
        backgroundAlpha(0.5f);
    }

    /**
     * 弹窗设置透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.5 dims it behind a popup and 1 restores
        // it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 创建客户
     */
    private void saveData() {
        // A LinkedHashMap keeps the fields in the order they are put.
        Map<String, String> values = new LinkedHashMap<>();
        //客户信息
        values.put("customName", clientNameET.getText().toString());
        values.put("contactName", contactET.getText().toString());
        // The customer fields are always sent; leadsId may be null if the intent had no clueId.
        values.put("leadsId", leadsId);
        //如果关联的机会显示的话，添加机会字段
        if ( oppLayout.getVisibility() == View.VISIBLE ) {
            //是否创建机会标识
            values.put("createOpp", "1");
            //机会信息
            values.put("name", mSaleChance.getName());
            values.put("saleStage", mSaleChance.getSaleStage());
            values.put("saleAmount", mSaleChance.getSaleAmount());
            values.put("discoveryDate", mSaleChance.getDiscoveryDate());
            values.put("budgetDate", mSaleChance.getBudgetDate());
            values.put("description", mSaleChance.getDescription());
            values.put("remark", mSaleChance.getRemark());
            values.put("opportunitySource", mSaleChance.getOpportunitySource());
            values.put("opportunityType", mSaleChance.getOpportunityType());
            values.put("followIds", followIds);
            // Sends the chosen owner, which is the logged-in EMPID unless the employee picker
            // replaced it.
            values.put("empId", contactsId);
            // The losing reason is added only when the stage name is exactly 输单; otherwise the key
            // is left out.
            if ( mSaleChance.getSaleStageName() != null && mSaleChance.getSaleStageName().equals("输单") ) {
                values.put("losingReason", mSaleChance.getLosingReason());
            }
        }
        // Both callbacks cancel the loading dialog first, so it never stays up after the request
        // ends.
        ClueApi.addOpportunity(values).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                lodingDiaog.cancel();
                // Return code 0 means success. The activity returns result 1000, tells EventBus
                // subscribers to refresh clue data, and closes; any other code shows the server
                // message and keeps the form open.
                if ( response.getReturnCode() == 0 ) {
                    Toast.makeText(context, "新增成功", Toast.LENGTH_SHORT).show();
                    setResult(1000);
                    EventBus.getDefault().post(new RefreshClueDataEvent());
                    finish();
                } else {
                    Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when they come back with RESULT_OK.
        if ( requestCode == ADD_OPP_EMP_FLG && resultCode == RESULT_OK ) {
            List<Partner> list = ( List<Partner> ) data.getSerializableExtra("partner");
            if ( list != null && list.size() > 0 ) {
                // If several employees come back, only the last one in the list becomes the owner.
                String id = list.get(list.size() - 1).getId();
                String name = list.get(list.size() - 1).getName();
                empTV.setText(name);
                contactsId = id;
            }
        } else if ( requestCode == ADD_OPP_FOLLOW_FLG && resultCode == RESULT_OK ) {
            List<Partner> url = ( List<Partner> ) data.getSerializableExtra("partner");
            if ( url != null ) {
                String Ids = "";
                String Names = "";
                // Each id and name is followed by a comma, so the two partners a and b give
                // followIds "a,b,". That trailing comma is kept in followIds and sent as it is.
                for ( Partner partner : url ) {
                    Ids += partner.getId() + ",";
                    Names += partner.getName() + ",";
                }
                // An empty list still clears followIds to "", but leaves the old follower text
                // shown.
                followIds = Ids;
                if ( !TextUtils.isEmpty(Names) ) {
                    // Drops only the final comma for display, so names A and B appear as "A,B".
                    followTV.setText(Names.substring(0, Names.length() - 1));
                }
            }
        }
    }
}
