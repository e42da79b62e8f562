/*
 * Picks one responsible person from an employee list loaded in a single request from
 * person/selectEmployee.do. The JSON is parsed by hand into Partner items, and any item whose id
 * appears in the comma-separated "selected" extra starts out selected. Tapping a row selects it
 * and clears every other, the search box filters the adapter, and a switch sets isChange. Confirm
 * returns the selected list as "partner" plus the "isChange" flag with RESULT_OK. The "mode" extra
 * picks the title and which extra request parameter is sent.
 */
package com.day.likecrm.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.adapter.SwitchButtonPartnerAdpate;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择人员-负责人
 */
public class PartnerContainSwitchButtonActivity extends BaseActivity {
    private Context context;// 上下文对象
    private ListView listView;
    public SwitchButtonPartnerAdpate mAdpate;

    private View client_nodata;// 无数据view

    private EditText contacts_s;

    /**
     * From the "mode" extra, default 0. Mode 7 sets the title, modes 4 and 5 add personIds, and
     * modes 12 to 15 add parentId to the request.
     */
    private int mode = 0;
    private String mParentId;
    private String userId;
    /**
     * Mirrors the switch state and is returned as "isChange" on confirm.
     */
    private boolean isChange = false;

    /**
     * Comma-separated ids to preselect. It is null when the extra is absent, which checkId treats
     * as no match.
     */
    private String selected = "";// 已选人员 personids

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_partner_contain);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        mode = getIntent().getIntExtra("mode", 0);
        selected = getIntent().getStringExtra("selected");

        initView();

        getData();
    }

    private void initView() {
        // Only mode 7 changes the title; other modes keep the title from the layout.
        if (mode == 7) {
            ((TextView) findViewById(R.id.top_title)).setText("选择负责人");
        }
        ((TextView) findViewById(R.id.ref_title)).setText("确定");
        findViewById(R.id.top_ref).setVisibility(View.VISIBLE);
        client_nodata = findViewById(R.id.client_nodata);
        findViewById(R.id.top_ref).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Returns every selected item of the original list, including one preselected
                // through the "selected" extra if the user tapped nothing.
                intent.putExtra("partner", (Serializable) getSelectList());
                intent.putExtra("isChange", isChange);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        contacts_s = (EditText) findViewById(R.id.contacts_ss);
        listView = (ListView) findViewById(R.id.partner_list);
        mAdpate = new SwitchButtonPartnerAdpate(this);
        listView.setAdapter(mAdpate);

        TextWatcher filterTextWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAdpate.getFilter().filter(s);
            }

        };
        contacts_s.addTextChangedListener(filterTextWatcher);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Selecting the tapped item before changeSelect runs makes it the one item that
                // stays selected; tapping an already selected row keeps it selected rather than
                // toggling it.
                mAdpate.getItem(arg2).setSelected(true);
                changeSelect(mAdpate.getItem(arg2).getId());
            }
        });

        SwitchButton switchButton = (SwitchButton) findViewById(R.id.sb_change);
        // Set before the listener is attached, so this initial state does not trigger
        // onCheckedChanged.
        switchButton.setChecked(isChange);
        switchButton.setAnimationDuration(300);

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isChange = isChecked;
            }
        });
    }

    public void isNoData(boolean isShow) {
        if (client_nodata != null) {
            if (isShow) {
                client_nodata.setVisibility(View.VISIBLE);
            } else {
                client_nodata.setVisibility(View.GONE);
            }
        }

    }

    private List<Partner> getSelectList() {
        List<Partner> list = new ArrayList<Partner>();
        for (Partner partner : mAdpate.getOriginal()) {
            if (partner.isSelected()) {
                list.add(partner);
            }
        }
        return list;
    }

    private void getData() {
        showLoading();
        Map<String, String> values = new LinkedHashMap<String, String>();
        String url;
        url = "person/selectEmployee.do";

        values.put("pageIndex", String.valueOf(1));
        // One page of up to 1000 employees is requested, so there is no paging on this screen.
        values.put("pageSize", String.valueOf(1000));

        // The local userId, the EMPID preference, is used as personIds or parentId depending on
        // mode.
        String userId = (String) SharedPreferencesConfig.config(context).get("EMPID");
        String loginName = (String) SharedPreferencesConfig.config(context).get("LOGINNAME");
        // The two switches cover disjoint modes, so at most one of personIds and parentId is
        // added.
        switch (mode) {
            case 4:
            case 5:
                values.put("personIds", userId);
                break;
        }

        switch (mode) {
            case 12:
            case 13:
            case 14:
            case 15:
                values.put("parentId", userId);
                break;
        }

        ((PostFormBuilder) OkHttpUtils.post().addHeader().url(url)).params(values).build().execute(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                cancelLoading();
                try {
                    List<Partner> list = parseJson(response);
                    // An empty result leaves the adapter's previous list in place; it is still
                    // redrawn.
                    if (list.size() > 0) {
                        mAdpate.setPartnerList(list);
                    }
                    mAdpate.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns an empty list on a nonzero returnCode, after toasting the message. On a parse error
     * it returns the entries built before the failure, since the exception is caught after the
     * loop.
     */
    private List<Partner> parseJson(String response) {
        List<Partner> list = new ArrayList<Partner>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            int returnCode = jsonObject.getInt("returnCode");
            String returnMessage = jsonObject.getString("returnMessage");
            if (returnCode == 0) {
                JSONArray recordArray = jsonObject.getJSONArray("returnData");
                for (int i = 0; i < recordArray.length(); i++) {
                    JSONObject recordObj = (JSONObject) recordArray.get(i);
                    Partner entity = new Partner();
                    entity.setName(recordObj.getString("personName"));
                    entity.setId(recordObj.getString("personId"));
                    entity.setSelected(false);
                    // Example: with selected "12, 34" the split gives "12" and " 34"; trimming
                    // makes id "34" match, so that person starts selected.
                    if (checkId(selected, entity.getId())) {
                        entity.setSelected(true);
                    } else {
                        entity.setSelected(false);
                    }
                    list.add(entity);
                }
            } else {
                Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    private void changeSelect(String id) {
        // Goes over the adapter's unfiltered list, so selected rows hidden by the filter are
        // cleared too and getSelectList returns at most one person.
        for (Partner partner : mAdpate.getOriginal()) {
            if (!partner.getId().equals(id)) {
                partner.setSelected(false);
            }
        }
        mAdpate.notifyDataSetChanged();
    }

    /**
     * Splits on commas and trims each part before an exact string comparison; a null list never
     * matches.
     */
    public boolean checkId(String selected, String id) {
        if (selected != null) {
            String[] selects = selected.split(",");
            if (selects != null) {
                for (String select : selects) {
                    if (select.trim().equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void onPause() {
        super.onPause();
        // Called on every pause, so it also runs when confirm finishes the activity.
        StrUtil.closeInputFromWindow(PartnerContainSwitchButtonActivity.this);
    }
}
