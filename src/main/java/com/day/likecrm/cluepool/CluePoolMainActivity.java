/*
 * Lists the clues of one clue pool and lets the user pick the pool, narrow by claim state, flip
 * the creation-date sort and open the add, filter and detail screens. On create it requests the
 * pool list, and its callback makes the first pool current and calls getClueList, which every
 * later control also calls. getClueList builds its parameters either from a filter entity returned
 * by the filter screen or from the current pool, claim code and sort direction. It sends nothing
 * while no pool is chosen. The clue response fills the adapter or swaps in the no-data panel. The
 * adapter's owner listener claims a clue and then reloads the list.
 */
package com.day.likecrm.cluepool;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.clue.AddClueActivity;
import com.day.likecrm.clue.DetailClueActivity2;
import com.day.likecrm.clue.FilterClueActivity;
import com.day.likecrm.clue.api.ClueApi;
import com.day.likecrm.clue.bean.ClueFilterEntity;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.cluepool.adapter.ClueMainAdapter;
import com.day.likecrm.cluepool.bean.ClueListBean;
import com.day.likecrm.cluepool.bean.CluePool;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.IGenericsSerializator;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class CluePoolMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the add and filter screens, matched again in onActivityResult, so the two
     * values must stay distinct.
     */
    public static final int REQ_FILTER_CLUE = 0x03E9;
    public static final int REQ_ADD_CLUE = 0x03EA;

    private ListView clue_main_list;
    private EditText searchET;
    private TextView clue_main_time, clue_main_state, clue_main_responsibility;
    private LinearLayout stateLiner;
    private ShowRoundProcessDialog showdg;
    private List<ClueMainBean> cluelist = null;
    private ClueMainAdapter adapter;
    /**
     * Claim-state code sent as isAvailable when no filter entity is set: "0" for the first menu
     * label, "1" for the second, "2" for the third, as chosen in the popMenu listener.
     */
    private String isAvailable = "0";
    /**
     * True while the creation-date sort is ascending; each tap on the time header flips it
     * together with sortType.
     */
    private Boolean timebool = false;
    /**
     * Id of the current pool as a string. It stays empty until the pool list loads, and
     * getClueList sends no request while it is blank.
     */
    String leadPoolId = "";
    String leadPoolName = "";
    private String orderBy = "t.update_date";
    private String sortType = "DESC";
    public Boolean respon = false;
    private Boolean state = false;
    private LinearLayout contacts_nodata;
    private TextView noDataTV;
    private LinearLayout clue_main_layout;
    private RelativeLayout clue_context;
    /**
     * List instance handed to the adapter; each clue response clears and refills it.
     */
    private ArrayList<ClueMainBean> cluelistMain;
    private Context context;
    private PopMenu popMenu;
    private PopMenu cluePoolPopMenu;
    private Resources res;
    private boolean isSearch = false;
    private String queryString = "";
    /**
     * Set only when the filter screen returns OK, and reset to null after a clue is added; while
     * it is set, its fields replace the pool, claim and sort parameters.
     */
    ClueFilterEntity clueFilterEntity;
    /**
     * Filled in the same loop as poolNameList, so a position in the pool menu is used directly as
     * an index into this list.
     */
    private List<CluePool> cluePoolList;
    ArrayList<String> poolNameList;
    private RevealLayout mTopBtn1, mTopBtn2;
    private LinearLayout fzLayout;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cluemain);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        // initUtil must run before initView, because initView attaches the adapter and dialog
        // created there.
        initUtil();
        initView();
        // Created before getCluePoolList because its response callback reads and appends to these
        // lists.
        cluePoolList = new ArrayList<>();
        poolNameList = new ArrayList<>();
        cluelistMain = new ArrayList<>();
        getCluePoolList();
    }

    private void getCluePoolList() {
        // When offline, only a toast is shown, so neither pools nor clues are loaded in this
        // session unless a later action triggers a reload.
        if (!NetWorkAvailable.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (showdg != null) {
            showdg.show();
        }
        Map<String, String> values = new LinkedHashMap<>();
        // Sends empty parameters; the result is handled by CluePoolListCallback.
        ClueApi.selectCluePool(values).execute(this, new CluePoolListCallback());
    }

    private void initUtil() {
        showdg = new ShowRoundProcessDialog(context);
        adapter = new ClueMainAdapter(context);
        // Lets a row in the adapter start the claim request in MyUpdateOwnerListener, which
        // reloads the list on success.
        adapter.setUpdateOwnerListener(new MyUpdateOwnerListener());
        cluelistMain = new ArrayList<>();
        cluelist = new ArrayList<>();
        res = getResources();
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText("线索池");
        findViewById(R.id.top_btn1).setOnClickListener(this);
        findViewById(R.id.top_btn2).setOnClickListener(this);
        clue_main_layout = (LinearLayout) findViewById(R.id.clue_main_layout);
        contacts_nodata = (LinearLayout) findViewById(R.id.contacts_nodata);
        noDataTV = (TextView) findViewById(R.id.textView1);
        clue_context = (RelativeLayout) findViewById(R.id.clue_context);
        clue_main_list = (ListView) findViewById(R.id.clue_main_list);
        clue_main_list.setAdapter(adapter);
        clue_main_time = (TextView) findViewById(R.id.clue_main_time);
        clue_main_state = (TextView) findViewById(R.id.clue_main_state);
        clue_main_responsibility = (TextView) findViewById(R.id.clue_main_responsibility);
        stateLiner = (LinearLayout) findViewById(R.id.stateLiner);
        fzLayout = (LinearLayout) findViewById(R.id.fzLiner);
        fzLayout.setOnClickListener(this);
        stateLiner.setOnClickListener(this);
        searchET = (EditText) findViewById(R.id.contacts_ss);
        clue_main_time.setText("创建时间");
        clue_main_responsibility.setText("全部");
        popMenu = new PopMenu(context);
        // mItems is a field initializer, so it is assigned during construction, before onCreate
        // reaches this line.
        popMenu.addItems(mItems);
        AdapterView.OnItemClickListener popmenuItemClickListener2 = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                popMenu.dismiss();
                String value = mItems[position];
                clue_main_responsibility.setText(value);
                // Maps the chosen label to its claim code, so picking the second label sends
                // isAvailable "1". A label matching none keeps the previous code, though the text
                // view still changes.
                if (value.equals("全部")) {
                    isAvailable = "0";
                } else if (value.equals("未领取")) {
                    isAvailable = "1";
                } else if (value.equals("已领取")) {
                    isAvailable = "2";
                }
                // The dialog is shown here, and getClueList cancels it itself when no pool is
                // chosen.
                showdg.show();
                getClueList();
            }
        };
        popMenu.setOnItemClickListener(popmenuItemClickListener2);
        clue_main_time.setOnClickListener(this);
        clue_main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(CluePoolMainActivity.this,
                        DetailClueActivity2.class);
                // The id comes from the adapter row at the tapped position. isPool tells the
                // detail screen it was opened from the pool list.
                intent.putExtra("id", adapter.getItem(position).getId());
                intent.putExtra("isPool", true);
                startActivity(intent);
            }
        });
        // These were bound as click targets above; they are kept as fields so the pool callback
        // can hide both when there are no pools.
        mTopBtn2 = (RevealLayout) findViewById(R.id.top_btn2);
        mTopBtn1 = (RevealLayout) findViewById(R.id.top_btn1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clue_main_time://创建的时间排序
                showdg.show();
                // Starting from false, the first tap sends ASC and the next sends DESC. The
                // direction is only used when no filter entity is set.
                if (timebool) {
                    timebool = false;
                    sortType = "DESC";
                    getClueList();
                } else {
                    timebool = true;
                    sortType = "ASC";
                    getClueList();
                }
                // The tapped header turns orange and the other two turn grey; the other two cases
                // do the same for their own header.
                clue_main_state.setTextColor(getResources().getColor(R.color.clent_huise));
                clue_main_responsibility.setTextColor(getResources().getColor(R.color.clent_huise));
                clue_main_time.setTextColor(getResources().getColor(R.color.clent_orange));

                break;
            case R.id.fzLiner:
                popMenu.showAsDropDown(v);
                clue_main_state.setTextColor(getResources().getColor(R.color.clent_huise));
                clue_main_responsibility.setTextColor(getResources().getColor(R.color.clent_orange));
                clue_main_time.setTextColor(getResources().getColor(R.color.clent_huise));
                break;
            //线索池
            case R.id.stateLiner:
                // The pool menu opens only once pool names have loaded, but the header colours
                // change either way.
                if (poolNameList != null && poolNameList.size() != 0) {
                    if (cluePoolPopMenu == null) {
                        cluePoolPopMenu = new PopMenu(context);
                    }
                    cluePoolPopMenu.setItemList(poolNameList);
                    cluePoolPopMenu.showAsDropDown(v);
                    cluePoolPopMenu.setOnItemClickListener(poolNameItemClickListener);
                }
                clue_main_state.setTextColor(getResources().getColor(R.color.clent_orange));
                clue_main_responsibility.setTextColor(getResources().getColor(R.color.clent_huise));
                clue_main_time.setTextColor(getResources().getColor(R.color.clent_huise));
                break;
            //添加线索
            case R.id.top_btn1:
                // Adding is ignored until at least one pool is loaded. The new clue screen
                // receives the current pool id.
                if (cluePoolList != null && cluePoolList.size() != 0) {
                    Intent intent = new Intent(this, AddClueActivity.class);
                    intent.putExtra("leadPoolId", leadPoolId);
                    startActivityForResult(intent, REQ_ADD_CLUE);
                }
                break;
            //筛选线索
            case R.id.top_btn2:
                Intent intent = new Intent(this, FilterClueActivity.class);
                intent.putExtra("leadPoolId", leadPoolId);
                intent.putExtra("leadPoolName", leadPoolName);
                if (cluePoolList != null) {
                    // The list is created as an ArrayList, which is Serializable, so the cast
                    // succeeds.
                    intent.putExtra("cluePoolList", (Serializable) cluePoolList);
                }
                startActivityForResult(intent, REQ_FILTER_CLUE);
                break;
        }
    }

    /**
     * Makes the tapped pool current, shows its name in the header and reloads. A filter entity
     * that is still set keeps supplying the request parameters.
     */
    AdapterView.OnItemClickListener poolNameItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cluePoolPopMenu.dismiss();
            CluePool cluePool = cluePoolList.get(position);
            // Concatenation turns the long id into the string form that getClueList checks and
            // sends.
            leadPoolId = cluePool.getId() + "";
            leadPoolName = cluePool.getName();
            clue_main_state.setText(leadPoolName);
            if (showdg != null) {
                showdg.show();
            }
            getClueList();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only on RESULT_OK, so a cancelled filter screen leaves the previous filter
        // entity in place.
        if (requestCode == REQ_FILTER_CLUE && resultCode == RESULT_OK) {
            clueFilterEntity = (ClueFilterEntity) data.getSerializableExtra("FilterEntity");
            // Offline, the new filter is still stored, and the next reload uses it.
            if (NetWorkAvailable.isNetworkAvailable(context)) {
                showdg.show();
                getClueList();
            }
        } else if (requestCode == REQ_ADD_CLUE && resultCode == RESULT_OK) {
            // After adding a clue the filter is dropped, so the reload uses the current pool,
            // claim code and sort direction.
            clueFilterEntity = null;
            if (NetWorkAvailable.isNetworkAvailable(context)) {
                showdg.show();
                getClueList();
            }
        }
    }

    /**
     * Fetches clues for the current view and hands the result to ClueListCallback; callers show
     * the dialog before calling.
     */
    private void getClueList() {
        Map<String, String> values = new LinkedHashMap<>();
        // Only non-blank filter values are sent. For example, a filter with just state "2" and
        // pool "7" yields status=2 and leadPoolId=7.
        if (clueFilterEntity != null) {
            if (!StringUtil.isBlank(clueFilterEntity.getClueState()))
                values.put("status", clueFilterEntity.getClueState());
            if (!StringUtil.isBlank(clueFilterEntity.getClueSource()))
                values.put("source", clueFilterEntity.getClueSource());
            if (!StringUtil.isBlank(clueFilterEntity.getClueFollow()))
                values.put("empIds", clueFilterEntity.getClueFollow());
            if (!StringUtil.isBlank(clueFilterEntity.getClueCreator()))
                values.put("createIds", clueFilterEntity.getClueCreator());
            if (!StringUtil.isBlank(clueFilterEntity.getClueEndDate()))
                values.put("endDate", clueFilterEntity.getClueEndDate());
            if (!StringUtil.isBlank(clueFilterEntity.getClueModifyDate()))
                values.put("updateDate", clueFilterEntity.getClueModifyDate());
            if (!StringUtil.isBlank(clueFilterEntity.getClueCreateDate()))
                values.put("createDate", clueFilterEntity.getClueCreateDate());
            if (!StringUtil.isBlank(clueFilterEntity.getCluePoolId()))
                values.put("leadPoolId", clueFilterEntity.getCluePoolId());
            if (!StringUtil.isBlank(clueFilterEntity.getProvinceId()))
                values.put("provinceIds", clueFilterEntity.getProvinceId());
            if (!StringUtil.isBlank(clueFilterEntity.getCityId()))
                values.put("cityIds", clueFilterEntity.getCityId());
            if (!StringUtil.isBlank(clueFilterEntity.getAreaId()))
                values.put("areaIds", clueFilterEntity.getAreaId());
        } else {
            // Default parameters. For example, pool 5 with the first claim label and the initial
            // sort gives leadPoolId=5, isAvailable=0, orderBy=t.create_date and sortType=DESC, in
            // insertion order.
            values.put("leadPoolId", leadPoolId);
            values.put("isAvailable", isAvailable);
            values.put("orderBy", "t.create_date");
            values.put("sortType", sortType);
        }
        // The check uses the field, not the filter's pool id. With no pool chosen, the dialog is
        // cancelled so a spinner shown by the caller does not stay up.
        if (!StringUtil.isBlank(leadPoolId)) {
            ClueApi.selectClue(values)
                    .execute(context, new ClueListCallback(new JsonGenericsSerializator()));
        } else {
            showdg.cancel();
        }
    }

    /**
     * 获取线索池list回调
     */
    private class CluePoolListCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            // On failure the list is hidden and the no-data panel is shown.
            showdg.cancel();
            clue_main_layout.setVisibility(View.GONE);
            contacts_nodata.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // returnCode is read as an int and compared as a string. With a non-zero code,
                // parsing is skipped and the code below works on whatever pools are already held.
                String flag = jsonObject.getInt("returnCode") + "";
                if (flag.equals("0")) {
                    JSONArray jsarray = jsonObject.getJSONArray("returnData");
                    // A reload clears the old pools. On the first load the dialog is cancelled
                    // here, and getClueList shows nothing new, so its own callback cancels it
                    // later.
                    if (cluePoolList.size() > 0) {
                        cluePoolList.clear();
                    } else {
                        showdg.cancel();
                    }
                    for (int i = 0; i < jsarray.length(); i++) {
                        JSONObject js = jsarray.getJSONObject(i);
                        CluePool cluePool = new CluePool();
                        // getLong and getString throw when id or name is missing, which lands in
                        // the catch below and shows the no-data panel.
                        cluePool.setId(js.getLong("id"));
                        cluePool.setName(js.getString("name"));
                        cluePoolList.add(cluePool);
                        poolNameList.add(js.getString("name"));
                    }
                }
                //默认显示第一个线索池
                if (cluePoolList != null && cluePoolList.size() != 0) {
                    // The first pool returned becomes current and its clues are loaded straight
                    // away.
                    leadPoolId = cluePoolList.get(0).getId() + "";
                    leadPoolName = cluePoolList.get(0).getName();
                    clue_main_state.setText(leadPoolName);
                    getClueList();
                } else {//没有线索池
                    // With no pools, the add and filter buttons are hidden, since both need a
                    // pool.
                    showdg.cancel();
                    clue_main_state.setText("无");
                    mTopBtn1.setVisibility(View.GONE);
                    mTopBtn2.setVisibility(View.GONE);
                    clue_main_layout.setVisibility(View.GONE);
                    contacts_nodata.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any JSON parse failure hides the list and shows the no-data panel.
                clue_main_layout.setVisibility(View.GONE);
                contacts_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the clue list deserialized into ClueListBean by JsonGenericsSerializator.
     */
    private class ClueListCallback extends GenericsCallback<ClueListBean> {

        public ClueListCallback(IGenericsSerializator serializator) {
            super(serializator);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            showdg.cancel();
            clue_main_layout.setVisibility(View.GONE);
            contacts_nodata.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponse(ClueListBean response, int id) {
            showdg.cancel();
            // A null returnData is treated like an empty result.
            List<ClueMainBean> list = response.getReturnData();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ClueMainBean myClue = list.get(i);
                    // Status code to label: "1" is unprocessed, "2" is contacted, and any other
                    // value is closed. Sex follows the same shape: "1" male, "2" female, else
                    // unknown.
                    if (myClue.getStatus().equals("1")) {
                        myClue.setStatusName("未处理");
                    } else if (myClue.getStatus().equals("2")) {
                        myClue.setStatusName("已联系");
                    } else {
                        myClue.setStatusName("关闭");
                    }
                    if (myClue.getSex().equals("1")) {
                        myClue.setSexName("男");
                    } else if (myClue.getSex().equals("2")) {
                        myClue.setSexName("女");
                    } else {
                        myClue.setSexName("未知");
                    }
                    list.set(i, myClue);
                }
            }
            // Cleared before refilling so rows from the previous pool or filter do not remain; the
            // adapter keeps the same list instance.
            cluelistMain.clear();
            if (list != null) {
                cluelistMain.addAll(list);
            }
            // An empty result swaps the list for the no-data panel and sets its message.
            if (cluelistMain.size() == 0) {
                clue_main_layout.setVisibility(View.GONE);
                contacts_nodata.setVisibility(View.VISIBLE);
                if (!StringUtil.isBlank(isAvailable)) {
                    noDataTV.setText("暂无数据~");
                } else {
                    noDataTV.setText("暂无线索");
                }
            } else {
                clue_main_layout.setVisibility(View.VISIBLE);
                contacts_nodata.setVisibility(View.GONE);
            }
            // The adapter is given the list again and then redrawn.
            adapter.setValue(cluelistMain);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Menu labels. Their order matters because the popMenu listener indexes this array by the
     * tapped position and maps each label to a claim code.
     */
    String[] mItems = {"全部", "未领取", "已领取"};

    /**
     * Called by the adapter with a clue id. It sends that id as the ids parameter to updateOwner,
     * shows the server's message and reloads with the current parameters only when returnCode is
     * 0.
     */
    public class MyUpdateOwnerListener implements ClueMainAdapter.UpdateOwnerListener {

        @Override
        public void onUpdate(String clueId) {
            showdg.show();
            Map<String, String> values = new LinkedHashMap<>();
            values.put("ids", clueId);
            ClueApi.updateOwner(values).execute(context, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showdg.cancel();
                    // Only transport failures reach here; a server-side refusal arrives in
                    // onResponse with a non-zero code.
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(BaseBean response, int id) {
                    showdg.cancel();
                    // The server message is shown whatever the return code, so a refused claim is
                    // reported without reloading.
                    Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                    if (response.getReturnCode() == 0) {
                        getClueList();
                    }
                }
            });
        }
    }

}
