/*
 * Lets the user pick organizations from a list fetched with RecordApi.selectOrg. Search text
 * filters the adapter, a tap toggles an item's selection, and the top-right confirm button returns
 * the selected items. Selection state lives on each OrgEmpData item, and getSelectList reads the
 * adapter's unfiltered list, so items hidden by the filter still count. Besides the network
 * callback, the adapter gets a Handler that can toggle the no-data view or deliver a new list.
 */
package com.day.likecrm.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.ClearEditText;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.OrganizationPartnerAdpate;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.OrgEmpBean;
import com.day.likecrm.record.entity.OrgEmpData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 客户-选择组织
 */
public class OrganizationActivity extends BaseActivity implements View.OnClickListener {
    private Context context;// 上下文对象
    private ListView listView;
    /**
     * Public so other code can reach the adapter; it keeps both the filtered view and the original
     * list.
     */
    public OrganizationPartnerAdpate mAdpate;
    private ClearEditText clien_area_search_et;
    private View client_nodata;// 无数据view

    private RevealLayout toRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));

        context = this;
        initView();

        initData();

        initEvent();
    }

    private void initView() {
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        client_nodata = findViewById(R.id.client_nodata);
        clien_area_search_et = (ClearEditText) findViewById(R.id.clien_area_search_et);
        listView = (ListView) findViewById(R.id.recyclerview);

        topTitle.setText("选择组织");
        toRef = (RevealLayout) findViewById(R.id.top_ref);
        toRef.setVisibility(View.VISIBLE);
        toRef.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.ref_title);
        textView.setText("确定");

        // handler is a field initialised at construction, so it is already set when the adapter
        // receives it here.
        mAdpate = new OrganizationPartnerAdpate(this, handler);
        listView.setAdapter(mAdpate);
    }

    private void initData() {
        getData();
    }

    private void initEvent() {
        clien_area_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; the filter result replaces what the list shows, not
                // the selection flags.
                mAdpate.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Flips the selection of the item the adapter returns for the tapped position,
                // then redraws so the row shows its new state.
                if (mAdpate.getItem(arg2).isSelected()) {
                    mAdpate.getItem(arg2).setSelected(false);
                } else {
                    mAdpate.getItem(arg2).setSelected(true);
                }
                mAdpate.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handler for messages from the adapter. Code 100 carries a Boolean for the no-data view, and
     * code 200 carries a List that replaces the adapter data unless it is empty. cancelLoading
     * runs after every message, including unknown codes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    boolean isShow = (Boolean) msg.obj;
                    isNoData(isShow);
                    break;
                case 200:
                    List<OrgEmpData> list = (List<OrgEmpData>) msg.obj;
                    if (list.size() > 0) {
                        mAdpate.setPartnerList(list);
                        isNoData(false);

                    } else {
                        isNoData(true);
                    }
                    mAdpate.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            cancelLoading();
        }
    };

    /**
     * Tolerates being called before initView has found the no-data view.
     */
    public void isNoData(boolean isShow) {
        if (client_nodata != null) {
            if (isShow) {
                client_nodata.setVisibility(View.VISIBLE);
            } else {
                client_nodata.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Collects selected items from the adapter's original list, not the filtered one. Before any
     * data arrives getOriginal may be null, and the result is then an empty list.
     */
    public List<OrgEmpData> getSelectList() {
        List<OrgEmpData> list = new ArrayList<OrgEmpData>();
        if (mAdpate.getOriginal() != null) {
            for (OrgEmpData partner : mAdpate.getOriginal()) {
                if (partner.isSelected()) {
                    list.add(partner);
                }
            }
        }

        return list;
    }


    /**
     * 获取选择组织
     */
    private void getData() {
        showLoading();
        RecordApi.selectOrg().execute(this, new GenericsCallback<OrgEmpBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(OrganizationActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(OrgEmpBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    List<OrgEmpData> list = response.getReturnData();
                    // An empty result shows the no-data view but leaves whatever the adapter
                    // already held.
                    if (list.size() > 0) {
                        mAdpate.setPartnerList(list);
                        isNoData(false);
                    } else {
                        isNoData(true);
                    }
                    mAdpate.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(OrganizationActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_ref:
                Intent intent = new Intent();
                // The ArrayList is passed as a Serializable extra under "partner". The result is
                // set even when nothing is selected.
                intent.putExtra("partner", (Serializable) getSelectList());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
