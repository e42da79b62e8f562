/*
 * Lets the user pick regions and their cities from a searchable two-level list, then returns the
 * choice as comma-joined ids and names. The flag extra picks the request: 0 queries the customer
 * area list, and 1 queries the clue area list with optional flag and leadPoolId filters. parseJson
 * turns the response into Group objects, each holding its City list, and registers each city and
 * its group as observers of each other. Tapping a city toggles its checked state, and typing
 * filters the adapter. The confirm button runs reFlashGrid to sum up the selection and returns it
 * as the result.
 */
package com.day.likecrm.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.adapter.ExpandAdapter;
import com.day.likecrm.client.api.ClientApi;
import com.day.likecrm.client.bean.City;
import com.day.likecrm.client.bean.Group;
import com.day.likecrm.clue.api.ClueApi;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.ClearEditText;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择地域
 */
public class ClientAreaActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ExpandableListView expandableListView;
    private ExpandAdapter adapter;
    private RevealLayout toRef;
    /**
     * Replaced by the intent extra, which may be null; getDate sends it only when it is not blank.
     */
    private String clueFlag = "0";
    /**
     * The same list object is handed to the adapter, so adding groups here and notifying the
     * adapter shows them.
     */
    private List<Group> groupList;
    /**
     * The groups parsed from the last response.
     */
    private List<Group> dateList;// 服务器数据
    private ShowRoundProcessDialog loadingDialog;
    String leadPoolId = "";


    /**
     * Like cityIds and cityNames, it keeps its earlier value, initially "", when reFlashGrid finds
     * nothing checked.
     */
    private String groupIds = ""; //选择的大区id
    private String cityIds = "";  //选择的城市id

    private int flag;  // 0 客户页， 1 线索页
    private String cityNames = "";//选择的城市名称
    /**
     * 搜索输入框
     */
    private ClearEditText clien_area_search_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_area);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        groupList = new ArrayList<Group>();
        context = this;
        inintViews();

    }

    private void inintViews() {
        // A missing extra defaults to 0, the customer area request.
        flag = getIntent().getIntExtra("flag", 0);
        clueFlag = getIntent().getStringExtra("clueFlag");
        leadPoolId = getIntent().getStringExtra("leadPoolId");
        loadingDialog = new ShowRoundProcessDialog(context);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        clien_area_search_et = (ClearEditText) findViewById(R.id.clien_area_search_et);
        topTitle.setText("选择地域");
        toRef = (RevealLayout) findViewById(R.id.top_ref);
        toRef.setVisibility(View.VISIBLE);
        toRef.setOnClickListener(this);
        ((TextView) findViewById(R.id.ref_title)).setText("确定");
        expandableListView = (ExpandableListView) findViewById(R.id.expandlist);
        adapter = new ExpandAdapter(this, groupList, flag);
        expandableListView.setAdapter(adapter);
        // Clicks index groupList directly by group and child position.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() { // 二级列表的点击监听
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                City city = groupList.get(groupPosition).getCityList().get(childPosition);
                city.changeChecked();
                adapter.notifyDataSetChanged();
                // Returning false leaves the list's own click handling in place.
                return false;
            }
        });

        /**
         * 搜索地域条件改变监听
         */
        clien_area_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters again on every change, using the whole current text.
                adapter.getFilter().filter(clien_area_search_et.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs last, after the adapter is attached, so the reply can be shown at once.
        getDate();
    }


    /**
     * 汇总选中的大区、城市id和名称
     */
    public void reFlashGrid() {
        // A checked group adds its own id and name and skips its cities; an unchecked group adds
        // each checked city. For example, group 1 "East" checked plus city 12 "X" checked in an
        // unchecked group gives groupIds "1", cityIds "12" and cityNames "East,X".
        String groupIn = "";
        String cityIn = "";
        String cityNameIn = "";
        for (Group g : groupList) {
            if (g.isChecked()) {
                groupIn += g.getId() + ",";
                cityNameIn += g.getName() + ",";
            } else {
                for (City c : g.getCityList()) {
                    if (c.isChecked()) {
                        cityIn += c.getId() + ",";
                        cityNameIn += c.getName() + ",";
                    }
                }
            }
        }
        // Strips the trailing comma and overwrites only when something was added, so an empty
        // selection keeps the earlier values.
        if (groupIn.length() > 0) {
            groupIds = groupIn.substring(0, groupIn.length() - 1);
        }
        if (cityIn.length() > 0) {
            cityIds = cityIn.substring(0, cityIn.length() - 1);
        }
        // Every group or city added also added a name, so cityNameIn is non-empty here and the
        // substring is valid.
        if (groupIn.length() > 0 || cityIn.length() > 0) {
            cityNames = cityNameIn.substring(0, cityNameIn.length() - 1);
        }
        Logger.d(groupIds + "--" + cityIds + "--" + cityNames);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ref:
                reFlashGrid();
                Intent intent = new Intent();
                intent.putExtra("group", groupIds);
                intent.putExtra("city", cityIds);
                intent.putExtra("cityNames", cityNames);
                // -1 equals Activity.RESULT_OK.
                setResult(-1, intent);
                finish();
                break;
        }
    }

    private void getDate() {
        // Keeps the loading dialog from being shown twice.
        if (!loadingDialog.isShow()) {
            loadingDialog.show();
        }
        if (flag == 0) {//客户页选择城市
            ClientApi.selectClientArea().execute(this, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    loadingDialog.cancel();
                }

                @Override
                public void onResponse(String response, int id) {
                    dateList = parseJson(response);
                    if (dateList.size() > 0) {//如果服务器返回了大区数据
                        // Appends to groupList without clearing it, which suits the single request
                        // made in inintViews.
                        groupList.addAll(dateList);
                    }
                    adapter.notifyDataSetChanged();
                    loadingDialog.cancel();
                }
            });
        } else if (flag == 1) {      //线索页选择城市，和上面的逻辑基本一样
            // LinkedHashMap keeps the parameters in the order they are put.
            Map<String, String> values = new LinkedHashMap<String, String>();
            // Blank filters are left out of the request entirely.
            if (!StringUtil.isBlank(clueFlag)) {
                values.put("flag", clueFlag);
            }
            if (!StringUtil.isBlank(leadPoolId)) {
                values.put("leadPoolId", leadPoolId);
            }
            ClueApi.selectClueArea(values).execute(this, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    loadingDialog.cancel();
                }

                @Override
                public void onResponse(String response, int id) {
                    dateList = parseJson(response);
                    if (dateList.size() > 0) {//如果服务器返回了大区数据
                        groupList.addAll(dateList);
                    }

                    adapter.notifyDataSetChanged();
                    loadingDialog.cancel();
                }
            });
        }
    }

    /**
     * Expects returnCode, returnMessage and returnData, where each group has id, name, num and
     * childList, and each child has id, name and num. A non-zero code shows the message and
     * returns an empty list. A parse error is caught, and the groups completed before it are
     * returned.
     */
    private List<Group> parseJson(String response) {
        List<Group> listAchi = new ArrayList<Group>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int returnCode = jsonObject.getInt("returnCode");
            String returnMessage = jsonObject.getString("returnMessage");
            if (returnCode == 0) {
                JSONArray glist = jsonObject.getJSONArray("returnData");
                for (int i = 0; i < glist.length(); i++) {
                    Group group = new Group();
                    JSONObject attObj = (JSONObject) glist.get(i);
                    group.setId(attObj.getString("id"));
                    group.setName(attObj.getString("name"));
                    group.setNum(attObj.getString("num"));
                    JSONArray attArray = attObj.getJSONArray("childList");
                    List<City> cList = new ArrayList<City>();
                    for (int j = 0; j < attArray.length(); j++) {
                        City city = new City();
                        JSONObject cobj = (JSONObject) attArray.get(j);
                        city.setId(cobj.getString("id"));
                        city.setName(cobj.getString("name"));
                        city.setNum(cobj.getString("num"));
                        // Links each city and its group both ways so either one's observers hear
                        // of the other's changes.
                        city.addObserver(group);
                        group.addObserver(city);
                        cList.add(city);
                    }
                    // A group is added only after all its cities are parsed, so a failure partway
                    // through drops that whole group.
                    group.setCityList(cList);
                    listAchi.add(group);
                }
            } else {
                Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listAchi;
    }
}
