/*
 * Lets the user pick one customer from a server-side list and returns it to the calling screen.
 * Every load goes through inithttp, which checks the network and shows a progress dialog, then
 * getData, which reads the shared filter fields (levelId, myvalue, orderBy, sortType, serachName,
 * pageIndex and pageSize) and fills the adapter. The ownership menu, the status menu, the
 * sort-by-update-time toggle, the search box and the pull-up "more" callback each change some of
 * those fields and then call inithttp. Tapping a row puts the chosen SaleClient into the result
 * intent with RESULT_OK and finishes. A floating action menu also opens screens for creating a
 * customer or importing one from contacts.
 */
package com.day.likecrm.client.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.adapter.ClientListAdapterNew;
import com.day.likecrm.client.api.ClientApi;
import com.day.likecrm.client.bean.ClientReturnBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.CusClientBean;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.ListSort;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.ClientPopMenu;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.PromotedActionsLibrary;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.contacts.ContactsActivity;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Serves as its own click listener for the three filter-bar headers; list, menu and search
 * callbacks are anonymous listeners held in fields.
 */
public class SelectCustomerActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout client_main_fj, client_main_time;
    private LinearLayout noDataView, dataView;
    private Boolean fjflag = false;
    private Boolean timeflag = false;
    private TextView client_main_fj_text, client_main_time_text;
    /**
     * pageIndex is only ever reset to 0 here, so each request asks for the first page of up to
     * 10000 rows, which in practice loads the whole list at once.
     */
    private int pageIndex = 0, pageSize = 10000;
    private TextView client_main_zt;
    private LinearLayout client_main_z;
    private PullToRefreshListView pullToRefreshListView;
    private ShowRoundProcessDialog loginDiaog;
    private boolean isRefresh = false, isMore = false;
    public LinearLayout addresslist_select_ll;
    public ClientListAdapterNew adapter;
    private ClientPopMenu popMenu;
    private String[] str;
    private CusClientBean slbean;
    /**
     * mainlistclient keeps the last server result; listclient is the list handed to the adapter,
     * refilled by clearing it and copying mainlistclient in.
     */
    private List<SaleClient> listclient, mainlistclient;
    private PopMenu wdpopMenu;
    private Activity activity;
    public static boolean CHECKMODE = false;
    private EditText searchET;
    private TextView nodataTextView;
    /**
     * Status filter id sent to the server; "" means no status filter, either from the "all" entry
     * or from a search reset.
     */
    private String levelId = "";
    /**
     * Ownership filter labels: mine, followed and subordinates; the item click listener turns
     * their position into the codes "1", "2" and "3".
     */
    private String[] stateitems = new String[]{"我的", "关注", "下属"};
    private FrameLayout frameLayout;
    private Drawable nav_shang;
    private Drawable nav_xia;
    private Resources res;
    private ListSort<SaleClient> listSort;

    /**
     * Handles messages carrying a result list: code 200 expects msg.obj to be a List of SaleClient
     * and renders it the same way getData's onResponse does, and code 300 shows a load-failure
     * toast. The dialog is cancelled before either case.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            loginDiaog.cancel();
            super.handleMessage(msg);
            List<SaleClient> list = new ArrayList<SaleClient>();
            switch (msg.what) {
                case 200:
                    list = (List) msg.obj;
                    if (list.size() > 0) {
                        dataView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        mainlistclient = list;
                        pullToRefreshListView.onMoreComplete(isMore);
                        if (listclient != null) {
                            listclient.clear();
                        }
                        listclient.addAll(mainlistclient);
                        adapter.setValue(listclient);
                        adapter.notifyDataSetChanged();
                        isSearch = false;
                    } else {
                        dataView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        // The empty-state text depends on both filters: no status filter with code
                        // "2" or "3" gives the followed or subordinates empty text, any status
                        // filter gives "no data", and no status filter with "1" or "" invites the
                        // user to add customers.
                        if (levelId.equals("") && myvalue.equals("2")) {
                            nodataTextView.setText("关注内容为空");
                        } else if (levelId.equals("") && myvalue.equals("3")) {
                            nodataTextView.setText("下属内容为空");
                        } else if (!levelId.equals("")) {
                            nodataTextView.setText("暂无数据");
                        } else if (levelId.equals("") && (myvalue.equals("1") || myvalue.equals(""))) {
                            nodataTextView.setText("赶紧添加客户吧!");
                        }
                    }
                    break;
                case 300:
                    Toast.makeText(SelectCustomerActivity.this, "获取客户失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * Maps a status id taken from a popup entry to the levelId sent to the server; the "0" entry
     * maps to "" and every real id maps to itself.
     */
    private Map<String, String> map = new HashMap<>();
    private boolean isSearch = false;
    /**
     * Search text sent with every request; it is reset to "" only when the search box becomes
     * empty.
     */
    private String serachName = "";
    private String[] clearStr = new String[]{};
    private String histmyvalue = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcustomer);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // initNew must run before the first response arrives because it creates listclient, and
        // initView must run before getValue because inithttp uses the dialog that initView builds.
        initNew();
        initView();
        getValue();
    }

    /**
     * The first load uses the "mine" ownership code "1" with empty status, sort and search values.
     */
    private void getValue() {
        myvalue = "1";
        inithttp(levelId);
    }

    private void initNew() {
        listclient = new ArrayList<>();
        listSort = new ListSort<>();
        res = getResources();
        nav_xia = res.getDrawable(R.drawable.iconfont_xia);
        // Each arrow drawable gets bounds equal to its minimum size, because a Drawable with empty
        // bounds draws nothing.
        nav_xia.setBounds(0, 0, nav_xia.getMinimumWidth(), nav_xia.getMinimumHeight());
        nav_shang = res.getDrawable(R.drawable.iconfont_shang);
        nav_shang.setBounds(0, 0, nav_shang.getMinimumWidth(), nav_shang.getMinimumHeight());
    }

    private void initView() {
        noDataView = (LinearLayout) findViewById(R.id.client_nodata);
        dataView = (LinearLayout) findViewById(R.id.client_data);
        TextView textView = (TextView) findViewById(R.id.top_title);
        textView.setText("选择客户");
        findViewById(R.id.top_ref).setVisibility(View.GONE);
        frameLayout = (FrameLayout) findViewById(R.id.container);
        loginDiaog = new ShowRoundProcessDialog(SelectCustomerActivity.this);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.client_main_list);
        addresslist_select_ll = (LinearLayout) findViewById(R.id.addresslist_select_ll);
        adapter = new ClientListAdapterNew(SelectCustomerActivity.this);
        pullToRefreshListView.setAdapter(adapter);
        // Rows return their customer to the caller; see ItemClickListener below.
        pullToRefreshListView.setOnItemClickListener(ItemClickListener);
        searchET = (EditText) findViewById(R.id.contacts_ss);
        nodataTextView = (TextView) findViewById(R.id.nodataTextView);

        wdpopMenu = new PopMenu(this);
        wdpopMenu.addItems(stateitems);
        wdpopMenu.setOnItemClickListener(wdpopmenuItemClickListener);
        TextWatcher seachwatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only reacts when the text becomes empty: the list is cleared, filters return to
                // "mine" and no status, serachName becomes "", the header labels are reset and the
                // list reloads. Typing text alone starts no request.
                if (s.toString().equals("")) {
                    adapter.getSalelist().clear();
                    adapter.notifyDataSetChanged();
                    isSearch = true;
                    serachName = searchET.getText().toString();
                    myvalue = "1";
                    levelId = "";
                    client_main_fj_text.setText("我的");
                    client_main_zt.setText("跟进状态");
                    inithttp("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        searchET.addTextChangedListener(seachwatcher);
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // A search runs on the IME send action or on an Enter key event; event is null for
                // plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() ==
                        KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService
                            (INPUT_METHOD_SERVICE);
                    // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user
                    // opened explicitly stays up.
                    inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 2);
                    adapter.getSalelist().clear();
                    adapter.notifyDataSetChanged();
                    isSearch = true;
                    levelId = "";
                    serachName = searchET.getText().toString();
                    client_main_zt.setText("跟进状态");
                    // A search clears the ownership code to "" as well as the status filter, but
                    // it leaves the ownership header label unchanged.
                    myvalue = "";
                    inithttp("");

                    return true;
                }
                return false;
            }
        });
        pullToRefreshListView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {

            @Override
            public void onMore() {
                // The "more" gesture repeats the current query with the same filters and
                // pageIndex, so it reloads the same page rather than appending.
                if (NetWorkAvailable.isNetworkAvailable(SelectCustomerActivity.this)) {
                    inithttp(levelId);
                } else {
                    ToastUtil.showToast(SelectCustomerActivity.this, "网络连接失败，请重试");
                }
            }
        });
        client_main_z = (LinearLayout) findViewById(R.id.client_main_z);
        client_main_zt = (TextView) findViewById(R.id.client_main_zt);
        client_main_z.setOnClickListener(this);
        client_main_time = (LinearLayout) findViewById(R.id.client_main_time);
        client_main_time_text = (TextView) findViewById(R.id.client_main_time_text);
        client_main_time.setOnClickListener(this);
        client_main_fj = (LinearLayout) findViewById(R.id.client_main_fj);
        client_main_fj.setOnClickListener(this);
        client_main_fj_text = (TextView) findViewById(R.id.client_main_fj_text);
        popMenu = new ClientPopMenu(this);
        // Builds the status popup from the locally cached "custom_status" base data; if the cache
        // is empty, the popup gets no items and str stays null.
        List<BaseDataEntity> list = BaseData.getInstance(this).getBaseDataByType("custom_status");
        if (list.size() > 0) {
            str = new String[]{};
            popMenu.addItems(str);
            str = new String[list.size() + 1];
            str[0] = "全部状态,0";
            // the "all" entry is looked up by its id "0" and clears the status filter
            map.put("0", "");
            for (int i = 0; i < list.size(); i++) {
                BaseDataEntity baseDataEntity = list.get(i);
                // Each entry is "name,id". For example, an entity named "Hot" with id "5" becomes
                // "Hot,5" at index i+1, behind "all statuses,0" at index 0, and map gains "5" ->
                // "5".
                str[i + 1] = baseDataEntity.getName() + "," + baseDataEntity.getId();
                map.put(baseDataEntity.getId(), baseDataEntity.getId());
            }
            popMenu.addItems(str);
            popMenu.pop.notifyDataSetChanged();
        }
        popMenu.setOnItemClickListener(popmenuItemClickListener);
        SuspensionFrame();
    }


    /**
     * Only checks connectivity and shows the dialog before getData; the query comes from fields,
     * so the stateId argument does not change what is requested.
     */
    private void inithttp(String stateId) {
        if (!NetWorkAvailable.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            loginDiaog.show();
            getData();
        }
    }

    /**
     * Sets up the floating menu in the container frame: a main toggle button plus two action
     * items, one for a new customer and one for importing from contacts.
     */
    private void SuspensionFrame() {
        final PromotedActionsLibrary promotedActionsLibrary = new PromotedActionsLibrary();
        promotedActionsLibrary.setup(getApplicationContext(),
                frameLayout);

        View.OnClickListener add_nor = new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View view) {


                if (promotedActionsLibrary.isMenuOpened())
                    promotedActionsLibrary.closePromotedActions().start();
                else promotedActionsLibrary.openPromotedActions().start();
                // Each action toggles the menu animation first and starts the next screen 600 ms
                // later, so the animation can begin before the new screen opens.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(SelectCustomerActivity.this, NewCustomerActivity.class);
                        startActivity(intent);
                    }
                }, 600);
            }
        };

        View.OnClickListener onClickimport = new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View view) {

                if (promotedActionsLibrary.isMenuOpened())
                    promotedActionsLibrary.closePromotedActions().start();
                else promotedActionsLibrary.openPromotedActions().start();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(SelectCustomerActivity.this, ContactsActivity.class);
                        // The "Newcust" extra tells ContactsActivity that it was opened to import
                        // a new customer.
                        intent.putExtra("Newcust", "Newcust");
                        startActivity(intent);
                    }
                }, 600);
            }
        };

        promotedActionsLibrary.addItem(getResources().getDrawable(
                R.drawable.client_tab_hand_but_nor), add_nor);
        promotedActionsLibrary.addItem(getResources().getDrawable(
                R.drawable.client_tab_but_bigcontact_nor), onClickimport);
        promotedActionsLibrary
                .addMainItem(getResources().getDrawable(
                        R.drawable.client_tab_hover_but_nor));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.client_main_fj:
                client_main_zt.setTextColor(res.getColor(R.color.clent_huise));
                client_main_fj_text.setTextColor(res.getColor(R.color.clent_orange));
                client_main_time_text.setTextColor(res.getColor(R.color.clent_huise));
                wdpopMenu.showAsDropDown(client_main_fj);
                break;
            //客户更新时间
            case R.id.client_main_time:
                client_main_zt.setTextColor(res.getColor(R.color.clent_huise));
                client_main_time_text.setTextColor(res.getColor(R.color.clent_orange));
                client_main_fj_text.setTextColor(res.getColor(R.color.clent_huise));
                // Alternates the update-time sort: the first tap sorts descending, the next
                // ascending, and so on. Each tap resets pageIndex and reloads. The status and
                // search filters stay as they are.
                if (!timeflag) {
                    orderBy = "t1.update_date";
                    sortType = "desc";
                    pageIndex = 0;
                    inithttp("");
                    timeflag = true;
                } else {
                    pageIndex = 0;
                    timeflag = false;
                    orderBy = "t1.update_date";
                    sortType = "ASC";
                    inithttp("");
                }
                break;
            //客户状态
            case R.id.client_main_z:
                client_main_zt.setTextColor(res.getColor(R.color.clent_orange));
                client_main_time_text.setTextColor(res.getColor(R.color.clent_huise));
                client_main_fj_text.setTextColor(res.getColor(R.color.clent_huise));
                popMenu.showAsDropDown(client_main_z);
                break;
        }
    }

    AdapterView.OnItemClickListener wdpopmenuItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Reads the label at the tapped position, shows it in the header and then replaces it
            // with its code: position 1 ("followed") gives "2"; anything other than positions 0
            // and 1 gives "3".
            myvalue = stateitems[position].toString();
            client_main_fj_text.setText(myvalue);
            if (myvalue.equals("我的")) {
                myvalue = "1";
            } else if (myvalue.equals("关注")) {
                myvalue = "2";
            } else {
                myvalue = "3";
            }
            // histmyvalue records the last ownership code chosen from the menu; nothing shown here
            // reads it back.
            histmyvalue = myvalue;
            pageIndex = 0;
            inithttp(myvalue);
            wdpopMenu.dismiss();
        }

    };

    // 设置状态筛选
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Marks the tapped entry in the popup adapter so it is highlighted the next time the
            // popup opens.
            popMenu.pop.setSeclection(position);
            popMenu.pop.notifyDataSetChanged();
            // Splits the entry on its comma: "Hot,5" shows "Hot" in the header and passes "5" to
            // filterData, while index 0 passes "0", which clears the filter.
            client_main_zt.setText(str[position].split(",")[0]);
            filterData(str[position].split(",")[1]);
            popMenu.dismiss();
        }

    };


    private void filterData(String key) {
        // Converts the popup id to levelId through map and starts again from page 0.
        levelId = map.get(key);
        pageIndex = 0;
        inithttp(levelId);
    }


    //更新时间
    private String orderBy = "";
    //排序方式 ASC/DESC
    private String sortType = "";
    /**
     * Ownership code for the request: "1" mine, "2" followed, "3" subordinates, or "" after a
     * keyword search.
     */
    private String myvalue = "";

    private void getData() {

        // Builds the customer-list request from the shared fields, with the page index and size
        // sent as strings, and runs it with this activity as the owner. The JSON is parsed into a
        // ClientReturnBean.
        ClientApi.cusList(String.valueOf(pageIndex), "" + pageSize, levelId, orderBy, sortType,
                serachName, myvalue).
                execute(this, new GenericsCallback<ClientReturnBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loginDiaog.cancel();
                        Toast.makeText(SelectCustomerActivity.this, "获取客户失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(ClientReturnBean response, int id) {
                        loginDiaog.cancel();
                        // A return code of 0 means success. Any other code shows the server's
                        // message and leaves the current list and views unchanged.
                        if (response.getReturnCode() == 0) {
                            List<SaleClient> list = response.getReturnData();
                            if (list.size() > 0) {
                                dataView.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                                mainlistclient = list;
                                pullToRefreshListView.onMoreComplete(isMore);
                                if (listclient != null) {
                                    listclient.clear();
                                }
                                listclient.addAll(mainlistclient);
                                adapter.setValue(listclient);
                                adapter.notifyDataSetChanged();
                                isSearch = false;
                            } else {
                                dataView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                                // Same empty-state text choice as in the handler: for example,
                                // levelId "" with myvalue "3" shows the subordinates-empty text,
                                // while levelId "5" shows "no data" whatever the ownership code.
                                if (levelId.equals("") && myvalue.equals("2")) {
                                    nodataTextView.setText("关注内容为空");
                                } else if (levelId.equals("") && myvalue.equals("3")) {
                                    nodataTextView.setText("下属内容为空");
                                } else if (!levelId.equals("")) {
                                    nodataTextView.setText("暂无数据");
                                } else if (levelId.equals("") && (myvalue.equals("1") || myvalue.equals(""))) {
                                    nodataTextView.setText("赶紧添加客户吧!");
                                }
                            }
                        } else {
                            ToastUtil.showToast(SelectCustomerActivity.this, response.getReturnMessage());
                        }
                    }
                });
    }


    //返回时 选择客户
    AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent();
            // The adapter index is the list position minus one, so tapping position 1 returns
            // adapter item 0.
            SaleClient saleClient = (SaleClient) adapter.getItem(position - 1);
            // The returned customer's client name is overwritten with its short name before it
            // goes into the result under the "sale" key, so the caller reads the short name.
            saleClient.setClientName(saleClient.getShortName());
            intent.putExtra("sale", saleClient);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

}
