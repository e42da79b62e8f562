/*
 * Lists sales opportunities, optionally limited to a customer id passed in the launching intent,
 * and lets the user pick one to hand back to the caller. Filters are kept in fields: sale stage
 * (ClientPopMenu), ownership scope (PopMenu), a create-date sort toggle and a keyword search. Each
 * filter change clears the adapter and calls getData, which sends every current filter to
 * OpportunityApi.opportunityList and refills the adapter when the response arrives. onCreate must
 * run inintView before getData, because getData and all the listeners use the adapter, menus and
 * views that inintView creates.
 */
package com.day.likecrm.opportunity.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.entity.SaleStageEntity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.view.ClientPopMenu;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.adpate.OpportunityNewAdpate;
import com.day.likecrm.opportunity.api.OpportunityApi;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.entity.OpportunityEntityList;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as the click listener for the three filter bars. Dropdown selections come back through the
 * two item-click listeners declared as fields below.
 */
public class SelectOpportunityActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Context context;
    private ShowRoundProcessDialog lodingDiaog;

    private TextView nodateView;// 无数据时提示内容
    private LinearLayout noDatalayout;
    private ListView listView;

    private OpportunityNewAdpate mAdpate;
    /**
     * A missing intent extra is replaced with "" in onCreate, so this is never null when passed to
     * the request.
     */
    private String customId = "";// 传递过来的客户ID

    // 分类
    private LinearLayout client_main_z;// 状态
    private TextView client_main_zt;

    private LinearLayout client_main_time;// 时间
    private TextView client_main_time_text;

    private LinearLayout client_main_fj;// 分级
    private TextView client_main_fj_text;

    /**
     * Maps the id part of a stage item to the value sent as saleStage. "全部状态" maps to "" and each
     * stage id maps to itself; the map is filled in inintView while the stage items are built.
     */
    private Map<String, String> map = new HashMap<>();
    private Resources res;
    // 搜索
    private EditText searchET;

    private PopMenu popMenu;// 分级查询
    private String[] stateitems = { "我的", "关注", "下属" };
    /**
     * Holds 1, 2 or 3 from the scope menu, or null during a keyword search. It is sent as flag +
     * "", so null becomes the text "null".
     */
    private Integer flag = 1;// 判断我的，关注，下属
    /**
     * Set while a keyboard search request is running and cleared by every outcome of getData.
     * While it is set, further Enter/search presses are ignored.
     */
    private boolean isSearch;// 是否为点击搜索
    private String searchText;// 搜索内容

    private String saleStage = "";// 状态
    private String[] stageItems;
    private Drawable nav_shang;
    private Drawable nav_xia;
    private ClientPopMenu clientPopMenu;// 状态弹出菜单


    // 状态选中
    AdapterView.OnItemClickListener clientpopmenuItemClickListener = new AdapterView.OnItemClickListener() {// 状态弹框点击事件
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Marks the chosen row in the popup's list so it shows as selected the next time the
            // menu opens.
            clientPopMenu.pop.setSeclection(position);
            clientPopMenu.pop.notifyDataSetChanged();
            // Each stage item has the form "name,id". For "全部状态,全部状态" the label is "全部状态" and
            // map.get returns "", while for "Won,7" the label is "Won" and saleStage becomes "7".
            client_main_zt.setText(stageItems[position].split(",")[0]);
            saleStage = map.get(stageItems[position].split(",")[1]);
            // The list must be cleared here because onResponse keeps the old rows when the server
            // returns nothing. Without this, an empty result would not show the no-data view.
            mAdpate.getChanceList().clear();
            mAdpate.notifyDataSetChanged();
            getData();
            clientPopMenu.dismiss();
        }
    };
    // 分级
    private int hisFlag = 1;
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {// 分级弹框点击事件
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String value = stateitems[position];
            client_main_fj_text.setText(value);
            // Turns the chosen label back into a scope code: "我的"→1, "关注"→2, anything else→3,
            // matching the order of stateitems.
            if (value.equals("我的")) {
                flag = 1;
            } else if (value.equals("关注")) {
                flag = 2;
            } else {
                flag = 3;
            }
            hisFlag = flag;
            mAdpate.getChanceList().clear();
            mAdpate.notifyDataSetChanged();
            getData();
            popMenu.dismiss();
        }
    };
    /**
     * False means the next tap on the time bar sorts by creation date descending; each tap flips
     * it.
     */
    private Boolean timeflag = false;
    private String orderBy = "";
    private String sortType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_opportunity);
        // Tints the system status bar to match the top bar colour.
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        customId = getIntent().getStringExtra("customId");
        if (customId == null) {
            customId = "";
        }
        lodingDiaog = new ShowRoundProcessDialog(context);
        // This must run before getData, because getData's callback writes to mAdpate and
        // noDatalayout, which are created here.
        inintView();
        flag = 1;
        getData();
    }
    private void inintView() {
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("选择机会");

        noDatalayout = (LinearLayout) findViewById(R.id.opportunity_noData);
        nodateView = (TextView) findViewById(R.id.nodateView);
        listView = (ListView) findViewById(R.id.opportunity_listView);
        mAdpate = new OpportunityNewAdpate(context);
        mAdpate.setMode(1);
        listView.setAdapter(mAdpate);
        // 分类
        res = getBaseContext().getResources();

        client_main_z = (LinearLayout) findViewById(R.id.client_main_z);
        client_main_zt = (TextView) findViewById(R.id.client_main_zt);
        client_main_z.setOnClickListener(this);

        client_main_time = (LinearLayout) findViewById(R.id.client_main_time);
        client_main_time_text = (TextView) findViewById(R.id.client_main_time_text);
        client_main_time.setOnClickListener(this);

        client_main_fj = (LinearLayout) findViewById(R.id.client_main_fj);
        client_main_fj.setOnClickListener(this);
        client_main_fj_text = (TextView) findViewById(R.id.client_main_fj_text);

        // 搜索功能
        searchET = (EditText) findViewById(R.id.contacts_ss);
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 软键盘回车点击事件
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the soft keyboard's search action and a hardware Enter key. For a
                // hardware key the event is non-null, which is why it is checked first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH // 搜索键
                        || ((event != null) // 硬键盘回车键
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before the list reloads, using the window token of
                    // the view that currently has focus.
                    inputmanger.hideSoftInputFromWindow(SelectOpportunityActivity.this.getCurrentFocus()
                            .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // When isSearch is still true from an earlier search, the event falls through
                    // and returns false, so a second search is not sent while one is in flight.
                    if (!isSearch) {
                        if (!searchET.getText().toString().trim().equals("")) {// 如果不为空
                            mAdpate.getChanceList().clear();
                            mAdpate.notifyDataSetChanged();
                            isSearch = true;
                            searchText = searchET.getText() + "";
                            // A keyword search resets the stage filter and the scope label to
                            // their defaults. flag becomes null, so the request is not limited to
                            // one scope.
                            client_main_fj_text.setText("我的");
                            client_main_zt.setText("全部状态");
                            clientPopMenu.pop.setSeclection(0);
                            clientPopMenu.pop.notifyDataSetChanged();
                            saleStage = "";
                            flag = null;// 不限分级搜索
                            getData();
                        } else {// 当不输入文本的时候，为空点击回车搜索
                            searchText = "";
                            getData();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        TextWatcher seachwatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires whenever the box is emptied, for example by deleting the last character,
                // and restores the default filters (scope 1, all stages, no keyword). Setting
                // isSearch to true blocks keyboard searches until this reload finishes.
                if (s.toString().equals("")) {
                    isSearch = true;
                    flag = 1;
                    saleStage = "";
                    searchText = "";
                    client_main_fj_text.setText("我的");
                    mAdpate.getChanceList().clear();
                    mAdpate.notifyDataSetChanged();
                    clientPopMenu.pop.setSeclection(0);
                    clientPopMenu.pop.notifyDataSetChanged();
                    getData();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        searchET.addTextChangedListener(seachwatcher);

        // 列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Returns the tapped opportunity as the "SaleChance" extra. A result code of -1
                // equals Activity.RESULT_OK, and the caller reads it in onActivityResult.
                intent.putExtra("SaleChance", mAdpate.getItem(position));
                setResult(-1, intent);
                finish();
            }
        });

        // 状态
        List<SaleStageEntity> list = BaseData.getInstance(getBaseContext()).getSaleStageList();
        clientPopMenu = new ClientPopMenu(this);
        clientPopMenu.setOnItemClickListener(clientpopmenuItemClickListener);
        // Builds the stage menu from locally cached base data. Slot 0 is the "全部状态" entry, and
        // slots 1..n are "stageName,id" strings in list order, so a menu position indexes
        // stageItems directly.
        if (list.size() > 0) {
            stageItems = new String[0];
            clientPopMenu.addItems(stageItems);
            clientPopMenu.pop.notifyDataSetChanged();

            stageItems = new String[list.size() + 1];
            stageItems[0] = "全部状态,全部状态";
            map.put("全部状态", "");
            for (int i = 0; i < list.size(); i++) {
                SaleStageEntity baseDataEntity = list.get(i);
                stageItems[i + 1] = baseDataEntity.getStageName() + "," + baseDataEntity.getId();
                map.put(baseDataEntity.getId(), baseDataEntity.getId());
            }
            clientPopMenu.addItems(stageItems);
            clientPopMenu.pop.notifyDataSetChanged();
        }

        // 客户分级
        popMenu = new PopMenu(context);
        popMenu.addItems(stateitems);
        popMenu.setOnItemClickListener(popmenuItemClickListener);

    }
    /**
     * Reloads using the current filters; if there is no network it shows a toast and clears
     * isSearch.
     */
    private void getData() {
        // With no network, isSearch is cleared right away so the search box keeps working; the
        // list and loading dialog are left untouched.
        if (!NetWorkAvailable.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            isSearch = false;
        } else {
            lodingDiaog.show();
            // Every filter field is sent as a string on each call, so the result always reflects
            // the combined current state of stage, scope, keyword, customer and sort.
            OpportunityApi.opportunityList("1", "1000", saleStage, flag + "", searchText, customId,orderBy,sortType)
                    .execute(this, new GenericsCallback<OpportunityEntityList>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            lodingDiaog.cancel();
                            isSearch = false;
                            Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(OpportunityEntityList response, int id) {
                            lodingDiaog.cancel();
                            isSearch = false;
                            List<OpportunityEntity> list = response.getReturnData();
                            // The adapter's list is replaced only when rows came back. An empty
                            // response relies on the caller having already cleared the list so
                            // that getCount reaches 0.
                            if (list.size() > 0) {
                                mAdpate.setChanceList(list);
                            }
                            mAdpate.notifyDataSetChanged();
                            if (mAdpate.getCount() == 0) {
                                noDatalayout.setVisibility(View.VISIBLE);
                                // Picks the empty-state message from the filters: with no stage
                                // filter, scope 2 gives the "关注" text, 3 the "下属" text and 1 the
                                // add prompt; any stage filter gives "暂无数据~". During a keyword
                                // search (flag null, stage "") no branch matches, so the earlier
                                // text stays.
                                if (saleStage.equals("") && flag != null && flag==2) {
                                    nodateView.setText("关注内容为空哦~");
                                } else if (saleStage.equals("") && flag != null&&flag==3) {
                                    nodateView.setText("下属内容为空哦~");
                                } else if (saleStage.equals("") && flag != null&&flag==1) {
                                    nodateView.setText("赶紧添加机会吧~");
                                } else if (!saleStage.equals("")) {
                                    nodateView.setText("暂无数据~");
                                }
                            } else {
                                noDatalayout.setVisibility(View.GONE);
                            }
                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.client_main_z:
            // Highlights the bar that was tapped in orange and greys the other two before the
            // dropdown opens.
            client_main_zt.setTextColor(res.getColor(R.color.clent_orange));
            client_main_time_text.setTextColor(res.getColor(R.color.clent_huise));
            client_main_fj_text.setTextColor(res.getColor(R.color.clent_huise));
            clientPopMenu.showAsDropDown(v);
            break;

        case R.id.client_main_time:
            client_main_time_text.setCompoundDrawables(null, null, nav_shang, null);
            client_main_zt.setTextColor(res.getColor(R.color.clent_huise));
            client_main_time_text.setTextColor(res.getColor(R.color.clent_orange));
            client_main_fj_text.setTextColor(res.getColor(R.color.clent_huise));
            // First tap: timeflag false → sort "t1.create_date" desc and timeflag true; second tap
            // → "ASC" and timeflag false. The list is not cleared first, so the response replaces
            // the rows only when some come back.
            if (!timeflag) {
                client_main_time_text.setCompoundDrawables(null, null, nav_shang, null);
                timeflag = true;
                orderBy="t1.create_date";
                sortType = "desc";
            } else {
                client_main_time_text.setCompoundDrawables(null, null, nav_xia, null);
                timeflag = false;
                orderBy="t1.create_date";
                sortType = "ASC";
            }
            getData();
            break;

        case R.id.client_main_fj:
            client_main_zt.setTextColor(res.getColor(R.color.clent_huise));
            client_main_fj_text.setTextColor(res.getColor(R.color.clent_orange));
            client_main_time_text.setTextColor(res.getColor(R.color.clent_huise));
            // Opens the scope menu under its bar. A choice there reloads the list through
            // popmenuItemClickListener.
            popMenu.showAsDropDown(client_main_fj);
            break;
        }

    }

}
