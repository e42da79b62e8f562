/*
 * Gathers contract filter criteria on one screen and hands them back to the caller. Each row opens
 * a list popup (contract status or payment status), a date popup (creation or update date), or
 * another activity (customer, responsible people, joint follow-up people). Each choice updates
 * both a label and the single `select` entity. The top-right button returns `select` under "data"
 * with RESULT_OK and closes the screen. The date popup's listeners share mYear/mMonth/mDay/mTime
 * and `index` with the rest of the class, so `index` must be set before initPopupWindow runs.
 */
package com.day.likecrm.agreement.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.day.likecrm.R;
import com.day.likecrm.agreement.entity.AgreementSelectEntity;
import com.day.likecrm.client.activity.SelectCustomerActivity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.record.adpate.SelectAdapter;

import java.util.Calendar;
import java.util.List;

public class AgreementFilterActivity extends BaseActivity implements View.OnClickListener {
    private TextView topTitle;
    private RevealLayout toRef;
    private TextView refTitle;
    private Context context;
    private TextView agreementState, receiverState;
    private PopupWindow agreementPopWindow, receiverPopWindow;
    /**
     * Contract status labels; the clicked list position indexes straight into this array, and the
     * label text itself is stored as the status.
     */
    private String[] agrStates = {"全部状态", "执行前", "执行中", "结束", "意外终止"};
    /**
     * Payment status labels; the item handler maps them to codes "", "0" and "1" by comparing
     * text, so a wording change must be mirrored there.
     */
    private String[] recStates = {"全部状态", "未付清", "已付清"};
    private TextView custom, createDate, updateTime, responsibleMan, lianhegenjinren;
    /**
     * Accumulates every chosen criterion; created in initViews, so confirming without choosing
     * anything returns it with only its default values.
     */
    private AgreementSelectEntity select;
    /**
     * mMonth is kept 1-based (January = 1), unlike Calendar and DatePicker, which count months
     * from 0.
     */
    private int mYear, mMonth, mDay;
    /**
     * Date as year-month-day; unpadded when built from today, zero-padded once a date is
     * confirmed.
     */
    private String mTime;
    private PopupWindow popWindow;
    /**
     * Which date the shared picker edits: 0 means creation date and 1 means update date; read by
     * the clear and confirm buttons at click time.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_filter);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        // Must follow setContentView, because initViews looks up views in that layout.
        initViews();
    }

    private void initViews() {
        select = new AgreementSelectEntity();
        topTitle = ((TextView) findViewById(R.id.top_title));
        topTitle.setText("筛选");
        toRef = ((RevealLayout) findViewById(R.id.top_ref));
        toRef.setVisibility(View.VISIBLE);
        toRef.setOnClickListener(this);
        refTitle = ((TextView) findViewById(R.id.ref_title));
        refTitle.setText("确定");

        agreementState = ((TextView) findViewById(R.id.agreement_state));
        findViewById(R.id.ll_layout1).setOnClickListener(this);
        receiverState = ((TextView) findViewById(R.id.receiver_state));
        findViewById(R.id.ll_layout2).setOnClickListener(this);
        custom = ((TextView) findViewById(R.id.tv_custom));
        findViewById(R.id.ll_layout3).setOnClickListener(this);
        createDate = ((TextView) findViewById(R.id.create_time));
        findViewById(R.id.ll_layout4).setOnClickListener(this);
        updateTime = ((TextView) findViewById(R.id.update_time));
        findViewById(R.id.ll_layout5).setOnClickListener(this);
        responsibleMan = ((TextView) findViewById(R.id.responsible_man));
        findViewById(R.id.ll_layout6).setOnClickListener(this);
        lianhegenjinren = ((TextView) findViewById(R.id.lianhegenjinren));
        findViewById(R.id.ll_layout7).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Request codes 100 (responsible people), 101 (customer) and 200 (joint follow-up people)
        // must match the branches in onActivityResult.
        switch (v.getId()) {
            case R.id.ll_layout1:
                // The popup is built only on the first call for each type; later calls reuse it
                // and just dim the window again.
                initStagePopupWindow(0);
                agreementPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_layout2:
                initStagePopupWindow(1);
                receiverPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_layout3:
                Intent intents = new Intent(context, SelectCustomerActivity.class);
                startActivityForResult(intents, 101);
                break;
            case R.id.ll_layout4:
                // Set before the popup is shown; the popup's buttons read this field when clicked,
                // which decides whether creation or update date is written.
                index = 0;
                initPopupWindow();
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_layout5:
                index = 1;
                initPopupWindow();
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_layout6:
                Intent intentd = new Intent(context, MemoPartnerActivity.class);
                // The two partner pickers start the same activity and differ only in this mode
                // extra and their request code.
                intentd.putExtra("mode", 12);
                startActivityForResult(intentd, 100);
                break;
            case R.id.ll_layout7:
                Intent intentdd = new Intent(context, MemoPartnerActivity.class);
                intentdd.putExtra("mode", 13);
                startActivityForResult(intentdd, 200);
                break;
            case R.id.top_ref:
                // Hands back the whole entity, including any criteria the user never touched.
                Intent date = new Intent();
                date.putExtra("data", select);
                setResult(RESULT_OK, date);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ids and names are joined with commas, and then the trailing comma is cut. For example,
        // partners with ids 5 and 9 give "5,9". A null or empty list leaves the earlier label and
        // ids unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
            String str = "";
            String str1 = "";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String id = list.get(i).getId();
                    String name = list.get(i).getName();
                    str += id + ",";
                    str1 += name + ",";
                }
                str = str.substring(0, str.length() - 1);
                str1 = str1.substring(0, str1.length() - 1);
                responsibleMan.setText(str1);
                select.setEmpId(str + "");
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // The client id is turned into a string by concatenation before it is stored as the
            // customer filter.
            SaleClient client = (SaleClient) data.getSerializableExtra("sale");
            select.setCustomId(client.getClientId() + "");
            custom.setText(client.getClientName());
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            // Same joining as for responsible people, but the result goes to the participant ids
            // and the joint follow-up label.
            List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
            String str = "";
            String str1 = "";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String id = list.get(i).getId();
                    String name = list.get(i).getName();
                    str += id + ",";
                    str1 += name + ",";
                }
                str = str.substring(0, str.length() - 1);
                str1 = str1.substring(0, str1.length() - 1);
                lianhegenjinren.setText(str1);
                select.setParticipantIds(str + "");
            }
        }
    }

    /**
     * @param type 0：合同状态；1：收款状态
     */
    private void initStagePopupWindow(final int type) {
        // Builds the popup lazily, once per type; the adapter and listener are created only then,
        // so later array changes would not show.
        if ((type == 0 && agreementPopWindow == null) || (type == 1 && receiverPopWindow == null)) {
            LinearLayout diaLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.opportunity_stage_dia, null);
            ListView listView = (ListView) diaLayout.findViewById(R.id.listView1);
            if (type == 0) {
                SelectAdapter adpater = new SelectAdapter(context, agrStates);
                listView.setAdapter(adpater);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                            long arg3) {
                        // Stores the label itself as the contract status, including "全部状态".
                        agreementState.setText(agrStates[position]);
                        select.setStatus(agrStates[position]);
                        agreementPopWindow.dismiss();
                    }
                });
            } else if (type == 1) {
                SelectAdapter adpater = new SelectAdapter(context, recStates);
                listView.setAdapter(adpater);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                            long arg3) {
                        receiverState.setText(recStates[position]);
                        // Keeps both the shown label and a code: all states maps to an empty
                        // string, unpaid to "0" and paid to "1".
                        select.setReceivStr(recStates[position]);
                        if (recStates[position].equals("全部状态")) {
                            select.setReceivState("");
                        } else if (recStates[position].equals("未付清")) {
                            select.setReceivState("0");
                        } else if (recStates[position].equals("已付清")) {
                            select.setReceivState("1");
                        }
                        receiverPopWindow.dismiss();
                    }
                });
            }
            // The dismiss listener restores full window opacity, undoing the dimming applied on
            // every open.
            PopupWindow popupWindow = new PopupWindow(diaLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A fully transparent background, so only the inflated layout is visible.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Touches outside do not dismiss this popup; it closes on selection or on another
            // dismissal path.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            if (type == 0) {
                agreementPopWindow = popupWindow;
            } else if (type == 1) {
                receiverPopWindow = popupWindow;
            }
        }
        // Dims on every call, not only on creation, because the window is shown again each time.
        backgroundAlpha(0.5f);
    }

    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window. A value of 0.5 dims the screen behind a
        // popup, and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 时间初始化
     */
    private void initTimeDate() {
        // Reads today's date. A Calendar month of 2 (March) gives mMonth 3 and an mTime with month
        // part "3", without zero padding.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mTime = mYear + "-" + mMonth + "-" + mDay;
    }

    /**
     * 初始化日期选择popwindow
     */
    private void initPopupWindow() {
        // Unlike the status popups, this one is rebuilt on every open and always starts at today,
        // so a date chosen earlier is not preselected.
        initTimeDate();
        LinearLayout diaLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.memo_time_select_dia2, null);
        final TextView textView = (TextView) diaLayout.findViewById(R.id.textView1);
        DatePicker datePicker = (DatePicker) diaLayout.findViewById(R.id.datePicker);
        TimePicker timePicker = (TimePicker) diaLayout.findViewById(R.id.timePicker);
        timePicker.setVisibility(View.GONE);
        // Blocks focus inside the picker, which keeps the soft keyboard from editing its fields
        // directly.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // Parses mTime just built by initTimeDate back into numbers; the unpadded form parses the
        // same as a padded one.
        String[] str = mTime.split("-");
        mYear = Integer.valueOf(str[0]);
        mMonth = Integer.valueOf(str[1]);
        mDay = Integer.valueOf(str[2]);
        textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
        // Subtracts 1 because DatePicker expects a 0-based month; the change listener adds it
        // back.
        datePicker.init(mYear, mMonth - 1, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;
                textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
            }
        });
        // Clear button: empties the label and sets the chosen date field in `select` to an empty
        // string.
        diaLayout.findViewById(R.id.time_button3).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (index == 0) {
                            createDate.setText("");
                            select.setCreateDate("");
                        } else if (index == 1) {
                            updateTime.setText("");
                            select.setUpdateDate("");
                        }
                        popWindow.dismiss();
                    }
                });
        // Cancel button: dismisses without touching `select` or the labels.
        diaLayout.findViewById(R.id.time_button1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });
        // Confirm button. The label shows the unpadded date, while `select` gets a zero-padded
        // date: month 3, day 7 becomes "-03-07", and month 11, day 7 becomes "-11-07".
        diaLayout.findViewById(R.id.time_button2).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (index == 0) {
                            createDate.setText(mYear + "年" + mMonth + "月" + mDay + "日");
                            // Four branches cover each combination of a one-digit month and a
                            // one-digit day.
                            if (mMonth < 10 && mDay < 10) {
                                mTime = mYear + "-0" + mMonth + "-0" + mDay;
                            } else if (mMonth < 10) {
                                mTime = mYear + "-0" + mMonth + "-" + mDay;
                            } else if (mDay < 10) {
                                mTime = mYear + "-" + mMonth + "-0" + mDay;
                            } else {
                                mTime = mYear + "-" + mMonth + "-" + mDay;
                            }
                            select.setCreateDate(mTime);
                        } else if (index == 1) {
                            updateTime.setText(mYear + "年" + mMonth + "月" + mDay + "日");
                            if (mMonth < 10 && mDay < 10) {
                                mTime = mYear + "-0" + mMonth + "-0" + mDay;
                            } else if (mMonth < 10) {
                                mTime = mYear + "-0" + mMonth + "-" + mDay;
                            } else if (mDay < 10) {
                                mTime = mYear + "-" + mMonth + "-0" + mDay;
                            } else {
                                mTime = mYear + "-" + mMonth + "-" + mDay;
                            }
                            select.setUpdateDate(mTime);
                        }
                        popWindow.dismiss();
                    }
                });
        // Replaces the previous popup; the buttons call dismiss through this field, so they act on
        // the newest window.
        popWindow = new PopupWindow(diaLayout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Unlike the status popups, a touch outside dismisses this one, and the dismiss listener
        // then restores opacity.
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
    }

}
