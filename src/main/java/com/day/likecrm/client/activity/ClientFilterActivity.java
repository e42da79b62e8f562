/*
 * Collects customer filter criteria on one screen and hands them back to the screen that opened
 * it. Each tappable row does one of three things: it opens a list popup filled from base data,
 * opens a date popup, or starts a picker activity. Every choice is shown in a TextView and written
 * into the single ClientFilterEntity held in select. Picker activities report back through
 * onActivityResult, matched by request code. The confirm button in the top bar returns the entity
 * as the "select" extra with RESULT_OK. Each popup dims the window to half opacity while it is
 * built and restores full opacity when dismissed.
 */
package com.day.likecrm.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.day.likecrm.R;
import com.day.likecrm.client.bean.ClientFilterEntity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.record.entity.OrgEmpData;

import java.util.Calendar;
import java.util.List;

/**
 * Filter screen. The activity is its own click listener only for the top confirm button; every row
 * has its own anonymous listener set up in initOnclick.
 */
public class ClientFilterActivity extends BaseActivity implements OnClickListener {
    private TextView topTitle;
    private RevealLayout toRef;
    private TextView refTitle;
    private Context context;
    /**
     * Display fields for the five base-data choices; each one also carries the chosen id as its
     * view tag.
     */
    private TextView customerState, customerGrade, customerScale, customerSource, customerIndustry;
    /**
     * List popups are built lazily, one per base-data type, and cached so later taps reuse the
     * same window and adapter.
     */
    private PopupWindow stagePopWindow, gradePopWindow, scalePopWindow, sourcePopWindow, industryPopWindow;
    /**
     * Date popup, rebuilt on every tap of either date row, so this field always points at the most
     * recently built one.
     */
    private PopupWindow popWindow;
    /**
     * Date picked in the date popup; mMonth is 1-based (1 to 12), unlike Calendar and DatePicker,
     * which use 0 to 11.
     */
    private int mYear, mMonth, mDay;
    /**
     * Date string; initTimeDate fills it unpadded and the confirm button rebuilds it zero-padded
     * before storing it in the filter.
     */
    private String mTime;
    /**
     * Selects which date row the date popup writes to: 0 is the trueTime row, stored via
     * setCreateDate, and 1 is the updateTime row, stored via setUpdateDate.
     */
    private int dateState = 0;
    private TextView trueTime, updateTime, createMan, responsibleMan, lianhegenjinren, organization;
    /**
     * Accumulates every chosen criterion and is the only thing returned to the caller.
     */
    private ClientFilterEntity select;
    private TextView terrain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_filter);
        // Tints the system status bar to match the top bar colour.
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        initFromData();
        // Views and the filter entity are set up before the row listeners are attached, so every
        // handler finds them in place.
        initView();
        initOnclick();
    }

    private void initFromData() {

    }

    private void initView() {
        // A new, empty entity is created on each onCreate, so the screen starts with no criteria
        // rather than showing any earlier filter.
        select = new ClientFilterEntity();
        topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("筛选");
        toRef = (RevealLayout) findViewById(R.id.top_ref);
        toRef.setOnClickListener(this);
        toRef.setVisibility(View.VISIBLE);
        refTitle = (TextView) findViewById(R.id.ref_title);
        refTitle.setText("确定");
        customerState = (TextView) findViewById(R.id.cus_state);
        customerGrade = (TextView) findViewById(R.id.cus_grade);
        customerScale = (TextView) findViewById(R.id.cus_scale);
        customerSource = (TextView) findViewById(R.id.cus_source);
        customerIndustry = (TextView) findViewById(R.id.cus_industry);
        terrain = (TextView) findViewById(R.id.tv_terrain);
        trueTime = (TextView) findViewById(R.id.true_time);
        updateTime = (TextView) findViewById(R.id.update_time);
        createMan = (TextView) findViewById(R.id.create_man);
        responsibleMan = (TextView) findViewById(R.id.responsible_man);
        lianhegenjinren = (TextView) findViewById(R.id.lianhegenjinren_man);
        organization = (TextView) findViewById(R.id.tv_organization);
    }

    private void initOnclick() {
        findViewById(R.id.client_layout1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built or fetched first, because the field used on the next line is
                // null until initStagePopupWindow has run for that type. Types map as 0 status, 1
                // level, 2 source, 3 industry, 4 staff size.
                initStagePopupWindow(0);
                stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        findViewById(R.id.client_layout5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row uses type 4, so it must show scalePopWindow, the field that type 4
                // assigns.
                initStagePopupWindow(4);
                scalePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        findViewById(R.id.client_layout2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initStagePopupWindow(1);
                gradePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        findViewById(R.id.client_layout3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initStagePopupWindow(2);
                sourcePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        findViewById(R.id.client_layout4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initStagePopupWindow(3);
                industryPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        findViewById(R.id.client_layout10).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 12 with the current owner ids goes to the partner picker; the reply comes
                // back under request code 100 and sets the owner ids.
                Intent intentd = new Intent(context, MemoPartnerActivity.class);
                intentd.putExtra("mode", 12);
                intentd.putExtra("selected", select.getOwnerEmpId());
                startActivityForResult(intentd, 100);
            }
        });

        findViewById(R.id.client_layout11).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 6 with the current participant ids; the reply comes back under request code
                // 200 and fills the lianhegenjinren row.
                Intent intentd = new Intent(context, MemoPartnerActivity.class);
                intentd.putExtra("mode", 6);
                intentd.putExtra("selected", select.getParticipantIds());
                startActivityForResult(intentd, 200);
            }
        });

        findViewById(R.id.client_layout7).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dateState must be set before the popup is built, because its confirm and clear
                // buttons read it when clicked.
                dateState = 0;
                initPopupWindow();
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        findViewById(R.id.client_layout8).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same date popup, but with dateState 1, so confirm and clear act on the
                // updateTime row and the update date.
                dateState = 1;
                initPopupWindow();
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        findViewById(R.id.client_layout9).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 13 with the current creator ids; the reply comes back under request code
                // 101 and fills the createMan row.
                Intent intentd = new Intent(context, MemoPartnerActivity.class);
                intentd.putExtra("mode", 13);
                intentd.putExtra("selected", select.getCreaterId());
                startActivityForResult(intentd, 101);
            }
        });

        findViewById(R.id.client_layout6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Area picker; its result under request code 102 carries province and city ids
                // plus a display string.
                Intent intent = new Intent(context, ClientAreaActivity.class);
                startActivityForResult(intent, 102);
            }
        });

        findViewById(R.id.client_layout12).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Organization picker; its result under request code 103 is a list of OrgEmpData.
                Intent intent = new Intent(context, OrganizationActivity.class);
                startActivityForResult(intent, 103);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked") List<Partner> list = (List<Partner>) data
                    .getSerializableExtra("partner");
            // Ids and names are joined with a trailing comma and the last character is cut off
            // afterwards. For example, ids "7" and "9" become "7,9," and then "7,9".
            String partnerIds = "";
            String partnerNames = "";
            // A null or empty list skips the update, so the owner shown and stored stays as it was
            // rather than being cleared.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String id = list.get(i).getId();
                    String name = list.get(i).getName();
                    partnerIds = partnerIds + id + ",";
                    partnerNames = partnerNames + name + ",";
                }
                // Reached only after the loop ran at least once, so the string ends with a comma
                // to drop.
                String ids = partnerIds.substring(0, partnerIds.length() - 1);
                String names = partnerNames.substring(0, partnerNames.length() - 1);
                responsibleMan.setText(names);
                select.setOwnerEmpId(ids);
            }
        }
        // Same join as the owner branch; the result sets the creator ids and the createMan label.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked") List<Partner> list = (List<Partner>) data
                    .getSerializableExtra("partner");
            String partnerIds = "";
            String partnerNames = "";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String id = list.get(i).getId();
                    String name = list.get(i).getName();
                    partnerIds = partnerIds + id + ",";
                    partnerNames = partnerNames + name + ",";
                }
                String ids = partnerIds.substring(0, partnerIds.length() - 1);
                String names = partnerNames.substring(0, partnerNames.length() - 1);
                createMan.setText(names);
                select.setCreaterId(ids);
            }
        }
        // The area result is taken as given: group goes to the province id, city to the city id,
        // and cityNames is shown as is.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {

            String group = data.getStringExtra("group");
            String city = data.getStringExtra("city");
            String cityNames = data.getStringExtra("cityNames");
            terrain.setText(cityNames);
            select.setProvinceId(group);
            select.setCityId(city);
        }
        // Participant result from the mode 6 picker, joined the same way into comma-separated ids
        // and names.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked") List<Partner> list = (List<Partner>) data
                    .getSerializableExtra("partner");
            String partnerIds = "";
            String partnerNames = "";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String id = list.get(i).getId();
                    String name = list.get(i).getName();
                    partnerIds = partnerIds + id + ",";
                    partnerNames = partnerNames + name + ",";
                }
                String ids = partnerIds.substring(0, partnerIds.length() - 1);
                String names = partnerNames.substring(0, partnerNames.length() - 1);
                lianhegenjinren.setText(names);
                select.setParticipantIds(ids);
            }
        }
        // Organization picks use the OrgEmpData type, still read from the "partner" extra.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked") List<OrgEmpData> list = (List<OrgEmpData>) data
                    .getSerializableExtra("partner");
            String partnerIds = "";
            String partnerNames = "";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Prefixing "" turns orgId into a String, whatever its declared type.
                    String id = "" + list.get(i).getOrgId();
                    String name = list.get(i).getOrgName();
                    partnerIds = partnerIds + id + ",";
                    partnerNames = partnerNames + name + ",";
                }
                String ids = partnerIds.substring(0, partnerIds.length() - 1);
                String names = partnerNames.substring(0, partnerNames.length() - 1);
                organization.setText(names);
                // The joined organization ids are stored through setEmpIds.
                select.setEmpIds(ids);
            }
        }
    }

    /**
     * Builds and caches the list popup for one base-data type, then dims the window on every call,
     * whether the popup was new or reused.
     */
    private void initStagePopupWindow(final int type) {
        // Because && binds tighter than ||, this is true exactly when the cached field for the
        // given type is still null. A type outside 0 to 4 never builds anything.
        if (type == 0 && stagePopWindow == null || type == 1 && gradePopWindow == null || type == 2
                && sourcePopWindow == null || type == 3 && industryPopWindow == null || type == 4
                && scalePopWindow == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.opportunity_stage_dia, null);
            ListView listView = (ListView) layout.findViewById(R.id.listView1);
            if (type == 0) {
                // Each branch loads one base-data category into an adapter. A tap on an item shows
                // its name, tags the view with its id, stores both id and name in the filter, then
                // dismisses that popup.
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
                adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("custom_status"));
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        BaseDataEntity baseDataEntity = adpate.getItem(arg2);
                        customerState.setText(baseDataEntity.getName());
                        customerState.setTag(baseDataEntity.getId());
                        select.setCustomStatusId(baseDataEntity.getId());
                        select.setCustomStatusName(baseDataEntity.getName());
                        stagePopWindow.dismiss();
                    }
                });
            } else if (type == 1) {
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
                adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("custom_level"));
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        BaseDataEntity baseDataEntity = adpate.getItem(arg2);
                        customerGrade.setText(baseDataEntity.getName());
                        customerGrade.setTag(baseDataEntity.getId());
                        select.setCustomLevelId(baseDataEntity.getId());
                        select.setCustomLevelName(baseDataEntity.getName());
                        gradePopWindow.dismiss();
                    }
                });
            } else if (type == 2) {
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
                adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("customer_source"));
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        BaseDataEntity baseDataEntity = adpate.getItem(arg2);
                        customerSource.setText(baseDataEntity.getName());
                        customerSource.setTag(baseDataEntity.getId());
                        select.setCustomerSourceId(baseDataEntity.getId());
                        select.setCustomerSourceName(baseDataEntity.getName());
                        sourcePopWindow.dismiss();
                    }
                });
            } else if (type == 3) {
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
                adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("industry"));
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        BaseDataEntity baseDataEntity = adpate.getItem(arg2);
                        customerIndustry.setText(baseDataEntity.getName());
                        customerIndustry.setTag(baseDataEntity.getId());
                        select.setIndustryId(baseDataEntity.getId());
                        select.setIndustryName(baseDataEntity.getName());
                        industryPopWindow.dismiss();
                    }
                });
            } else if (type == 4) {
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
                adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("staff_size"));
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        BaseDataEntity baseDataEntity = adpate.getItem(arg2);
                        customerScale.setText(baseDataEntity.getName());
                        customerScale.setTag(baseDataEntity.getId());
                        select.setStaffSizeId(baseDataEntity.getId());
                        select.setStaffSizeName(baseDataEntity.getName());
                        scalePopWindow.dismiss();
                    }
                });
            }
            // Width wraps the list and height is a third of the screen height, for example 640 px
            // on a 1920 px tall screen.
            PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, StrUtil
                    .getScreenSize(context).y / 3);
            // A transparent background, so only the inflated layout is visible.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Touches outside do not dismiss the popup. Focusable lets it take input, so it closes
            // through an item tap or the back key.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // Undoes the dimming that backgroundAlpha(0.5f) applies at the end of this method.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            // Cached in the matching field, which is the same field the row handler shows and the
            // item listener dismisses.
            if (type == 0) {
                stagePopWindow = popupWindow;
            } else if (type == 1) {
                gradePopWindow = popupWindow;
            } else if (type == 2) {
                sourcePopWindow = popupWindow;
            } else if (type == 3) {
                industryPopWindow = popupWindow;
            } else if (type == 4) {
                scalePopWindow = popupWindow;
            }
        }
        // Dimming runs on every call, not only at build time, so each show is paired with the
        // restore in the dismiss listener.
        backgroundAlpha(0.5f);
    }

    /**
     * Loads today's date. One is added to Calendar's 0-based month, and mTime is built without
     * zero padding.
     */
    private void initTimeDate() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mTime = mYear + "-" + mMonth + "-" + mDay;
    }

    /**
     * Builds a new date popup on every call, so the picker always opens on today rather than on
     * the date chosen last time.
     */
    private void initPopupWindow() {
        initTimeDate();
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.memo_time_select_dia2, null);
        final TextView textView = (TextView) layout.findViewById(R.id.textView1);
        DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datePicker);
        TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timePicker);
        // Only the date matters here, so the time picker in the shared layout is hidden.
        timePicker.setVisibility(View.GONE);
        // Keeps the picker's inner fields from taking focus, so the date is changed by scrolling
        // rather than by typing.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // Parses mTime back into numbers; these are the same values initTimeDate just set.
        String str[] = mTime.split("-");
        mYear = Integer.valueOf(str[0]);
        mMonth = Integer.valueOf(str[1]);
        mDay = Integer.valueOf(str[2]);
        textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
        // DatePicker wants a 0-based month, hence the -1 here and the +1 in the change listener,
        // which keeps mMonth 1-based.
        datePicker.init(mYear, mMonth - 1, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;
                textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
            }
        });
        // Clear button: empties the label and the stored date for the row picked by dateState.
        layout.findViewById(R.id.time_button3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateState == 0) {
                    trueTime.setText("");
                    select.setCreateDate("");
                } else if (dateState == 1) {
                    updateTime.setText("");
                    select.setUpdateDate("");
                }
                popWindow.dismiss();
            }
        });
        // Cancel button: closes the popup and keeps whatever date was set before.
        layout.findViewById(R.id.time_button1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // Confirm button: shows the date in Chinese form and stores it zero-padded as year-MM-dd.
        // Month 3 and day 15 give "-03-15"; month 11 and day 4 give "-11-04".
        layout.findViewById(R.id.time_button2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four padding cases cover each combination of a one-digit month and a one-digit
                // day.
                if (dateState == 0) {
                    trueTime.setText(mYear + "年" + mMonth + "月" + mDay + "日");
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
                } else {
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
        // Replaces the previous date popup; the list popups are cached, but this one is recreated
        // on every tap.
        popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Unlike the list popups, a touch outside dismisses this one, and the dismiss listener
        // then restores full opacity.
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Dims the screen behind the popup; the row handler shows it right after this returns.
        backgroundAlpha(0.5f);
    }

    /**
     * Changes the alpha of the whole activity window. 0.5f dims everything behind a popup and 1f
     * restores it.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Only the top confirm button reaches this switch. It returns the whole entity under "select"
     * with RESULT_OK and closes the screen, so putExtra needs ClientFilterEntity to be
     * Serializable or Parcelable.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ref:
                Intent intent = new Intent();
                intent.putExtra("select", select);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}
