/*
 * Collects two filter values and hands them back only when the confirm button is pressed; leaving
 * any other way returns no result. The type comes from a popup list built once and then reused.
 * The recorders come back from MemoPartnerActivity and are joined into comma-separated ids and
 * names. Both values start empty, meaning all, so confirming without a choice returns empty
 * values.
 */
package com.day.likecrm.opportunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售轨迹筛选：the track type (base data track_type, or all) and the recorders (people picked in
 * MemoPartnerActivity). Confirming returns RESULT_OK with "trackType" (an id, "" for all) and
 * "recorder" (comma-separated ids, "" for all).
 */
public class RecordListFilterActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView typeTV;
    private TextView recorderTV;
    private PopupWindow typePopWindow;

    /**
     * Empty means all types; set from the chosen popup row.
     */
    private String trackType = "";
    /**
     * Comma-joined recorder ids, empty for all; rebuilt in full each time the picker returns.
     */
    private String recorder = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list_filter);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        ((TextView) findViewById(R.id.top_title)).setText("筛选");
        RevealLayout topRef = (RevealLayout) findViewById(R.id.top_ref);
        topRef.setVisibility(View.VISIBLE);
        // The top-right button, labelled 确定, is the only path that sets a result.
        topRef.setOnClickListener(this);
        ((TextView) findViewById(R.id.ref_title)).setText("确定");
        typeTV = (TextView) findViewById(R.id.record_filter_type);
        recorderTV = (TextView) findViewById(R.id.record_filter_recorder);
        findViewById(R.id.record_filter_typeLayout).setOnClickListener(this);
        findViewById(R.id.record_filter_recorderLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_filter_typeLayout:
                showTypePopupWindow(v);
                break;
            case R.id.record_filter_recorderLayout:
                Intent intent = new Intent(context, MemoPartnerActivity.class);
                // MemoPartnerActivity gets mode 8, and its answer arrives in onActivityResult
                // under request code 100.
                intent.putExtra("mode", 8);
                startActivityForResult(intent, 100);
                break;
            case R.id.top_ref:
                Intent data = new Intent();
                data.putExtra("trackType", trackType);
                data.putExtra("recorder", recorder);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    private void showTypePopupWindow(View v) {
        // The popup is built on first use only; later taps reopen the same window, which keeps its
        // list and listener.
        if (typePopWindow == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.opportunity_stage_dia, null);
            ListView listView = (ListView) layout.findViewById(R.id.listView1);
            final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
            List<BaseDataEntity> types = new ArrayList<BaseDataEntity>();
            // A leading 全部 row with an empty id lets the user go back to all types.
            types.add(new BaseDataEntity("", "全部"));
            types.addAll(BaseData.getInstance(context).getBaseDataByType("track_type"));
            adpate.setLocusList(types);
            listView.setAdapter(adpate);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseDataEntity entity = adpate.getItem(position);
                    trackType = entity.getId();
                    typeTV.setText(entity.getName());
                    typePopWindow.dismiss();
                }
            });
            // The last argument makes the window focusable; with the transparent background set
            // next, a tap outside or back closes it.
            typePopWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            typePopWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        typePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing; only an OK result carrying data replaces the
        // recorders.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            // Unchecked cast: the picker must put a serializable List of Partner under "partner".
            List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
            if (list != null && list.size() > 0) {
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                for (Partner partner : list) {
                    // A separator goes only between entries: picking ids 12 and 15 gives recorder
                    // "12,15", and the names are joined the same way.
                    ids.append(ids.length() > 0 ? "," : "").append(partner.getId());
                    names.append(names.length() > 0 ? "," : "").append(partner.getName());
                }
                recorder = ids.toString();
                recorderTV.setText(names.toString());
            } else {
                // An empty pick resets to all rather than keeping the previous recorders.
                recorder = "";
                recorderTV.setText("全部");
            }
        }
    }
}
