package com.day.likecrm.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.client.adapter.ClientCheckAdapter;
import com.day.likecrm.client.api.ClientApi;
import com.day.likecrm.client.bean.SameCustomBean;
import com.day.likecrm.clue.AddClueActivity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.contacts.AddContactActivity;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ReleanceContactsDialog;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Searches clients, clues and contacts for duplicates of the typed query and shows one kind at a
 * time under three tabs. A fresh search fetches all three kinds in one request, and scrolling to
 * the end fetches the next page of only the kind on screen. The field type names the tab on
 * screen, and each kind keeps its own list, total count and page index. Switching tabs therefore
 * restores that kind's list and paging state.
 */
public class ClientCheckActivity extends BaseActivity implements View.OnClickListener {
    private EditText contacts_search_et;//搜索框
    private XRecyclerView client_check_listview;//客户查重列表
    private TextView top_title;//标题
    private View top_lef;//返回
    private TextView tv_result_num_id;//结果数量
    private ClientCheckAdapter adapter;//适配器
    private ShowRoundProcessDialog loginDiaog;//加载
    private TextView mTvClient;
    private TextView mTvClue;
    private TextView mTvContacts;
    /**
     * Server totals for each kind from the last fresh search. Load-more compares each list's size
     * with its total to decide when paging stops.
     */
    int clientNum;
    int clueNum;
    int contactsNum;
    private LinearLayout mLayoutNodata;
    private LinearLayout mLayoutAdd;
    private Button mBtnAdd;

    /**
     * Last page loaded for each kind. A fresh search resets these to 1, a load-more raises one
     * before its request, and undoLoadMore lowers it again if that request fails.
     */
    private int clientPageIndex = 1;
    private int cluePageIndex = 1;
    private int contactsPageIndex = 1;

    /**
     * Starts on the client tab. Only seleteSellType changes it, and getData reads it after a fresh
     * search to pick which list to show.
     */
    private String type = "custom";//custom 客户 saleleads 线索 contacts 联系人

    /**
     * A fresh search replaces each of these lists with the server's records, and load-more appends
     * to one of them.
     */
    private List<SameCustomBean.ReturnDataBean.RecordsBean> clientList = new ArrayList<SameCustomBean.ReturnDataBean.RecordsBean>();

    private List<SameCustomBean.ReturnDataBean.RecordsBean> clueList = new ArrayList<SameCustomBean.ReturnDataBean.RecordsBean>();

    private List<SameCustomBean.ReturnDataBean.RecordsBean> contactsList = new ArrayList<SameCustomBean.ReturnDataBean.RecordsBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_check);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // initView must run first because initData and initEvent use the views it looks up.
        initView();//初始化页面组件
        initData();//初始化数据
        initEvent();//初始化监听
    }

    private void initView() {
        contacts_search_et = findViewById(R.id.contacts_addresslist_search_et);
        tv_result_num_id = findViewById(R.id.tv_result_num_id);
        // Hidden until a fresh search returns all three result groups.
        tv_result_num_id.setVisibility(View.GONE);
        client_check_listview = findViewById(R.id.client_check_listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        client_check_listview.setLayoutManager(layoutManager);
        //是否开启下拉刷新功能
        client_check_listview.setPullRefreshEnabled(false);
        top_title = findViewById(R.id.top_title);
        top_title.setText("数据查重");
        top_lef = findViewById(R.id.top_lef);
        loginDiaog = new ShowRoundProcessDialog(this);
        mTvClient = findViewById(R.id.tv_add_contact_client);
        mTvClue = findViewById(R.id.tv_clue);
        mTvContacts = findViewById(R.id.tv_contacts);
        mLayoutNodata = findViewById(R.id.layout_nodata);
        mLayoutAdd = findViewById(R.id.layout_add);
        mBtnAdd = findViewById(R.id.btn_add);
    }

    private void initData() {
        //绑定适配器
        adapter = new ClientCheckAdapter(this, null);
        client_check_listview.setAdapter(adapter);
    }

    private void initEvent() {
        mTvClient.setOnClickListener(this);
        mTvClue.setOnClickListener(this);
        mTvContacts.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        top_lef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        contacts_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean flag = false;
                // A search starts on the keyboard's send action or on an Enter key event. keyEvent
                // is null for plain editor actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    flag = true;
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //发起请求
                    getData(contacts_search_et.getText().toString(), true, "");
                }
                // Returning true consumes the action, so the editor does not handle the Enter
                // itself.
                return flag;
            }
        });
        contacts_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box empties the shown list and brings back the no-data view. The
                // three stored lists, counts and page indexes stay as they were until the next
                // search.
                if (TextUtils.isEmpty(s.toString())) {
                    tv_result_num_id.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setList(null, type);
                        mLayoutNodata.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        client_check_listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page of the tab on screen, reading the box text again at that
                // moment.
                getData(contacts_search_et.getText().toString(), false, type);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used when the add button opens NewCustomerActivity. On success,
        // the returned clientId and clientName open ReleanceContactsDialog.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            ReleanceContactsDialog dialog = new ReleanceContactsDialog(this, data.getStringExtra("clientId"),
                    data.getStringExtra("clientName"));
            dialog.show();
        }
    }

    /**
     * With isRes true, runs a fresh search of all kinds from page 1. With isRes false, fetches the
     * next page of the kind named by the type parameter. An empty query stops with a toast and
     * sends no request. The parameter hides the field of the same name, so inside the callback
     * ClientCheckActivity.this.type is the tab on screen.
     */
    private void getData(String queryString, boolean isRes, String type) {
        if (TextUtils.isEmpty(queryString)) {
            ToastUtil.showToast(this, "搜索内容不能为空");
        } else {
            // A fresh search always asks for page 1. For a load-more, suppose clientPageIndex is
            // 2: it becomes 3 and "3" is sent.
            int pageIndex = 1;
            if (isRes) {
                loginDiaog.show();
                // All three indexes reset because a fresh search replaces all three lists.
                clientPageIndex = 1;
                cluePageIndex = 1;
                contactsPageIndex = 1;
                // 重置页码，并重新开启加载更多
                client_check_listview.setLoadingMoreEnabled(true);
            } else {
                // Any type other than custom or saleleads is treated as contacts, the same mapping
                // undoLoadMore uses.
                if (type.equals("custom")) {
                    clientPageIndex++;
                    pageIndex = clientPageIndex;
                } else if (type.equals("saleleads")) {
                    cluePageIndex++;
                    pageIndex = cluePageIndex;
                } else {
                    contactsPageIndex++;
                    pageIndex = contactsPageIndex;
                }
            }
            ClientApi.selectSameCustom(queryString,"" + pageIndex, type).execute(ClientCheckActivity.this, new GenericsCallback<SameCustomBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // On a network or parse error, the loader closes. A failed load-more gives
                    // back its page bump so the same page is asked for next time.
                    loginDiaog.cancel();
                    if (!isRes) {
                        undoLoadMore(type);
                    }
                    mLayoutNodata.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(ClientCheckActivity.this, "查询失败");
                }

                @Override
                public void onResponse(SameCustomBean response, int id) {
                    loginDiaog.cancel();
                    SameCustomBean bean = response;
                    // A return code of 0 marks success. Any other code shows the server's message
                    // and, for a load-more, rolls the page index back.
                    if (bean.getReturnCode() == 0) {
                        mLayoutNodata.setVisibility(View.GONE);
                        List<SameCustomBean.ReturnDataBean> dataBeans = response.getReturnData();
                        if (isRes) {
                            // A fresh search expects exactly three result groups in a fixed order:
                            // clients, clues, contacts. With any other shape, the lists, counts
                            // and tab labels stay as they were.
                            if (null != dataBeans && dataBeans.size() == 3) {
                                clientList = dataBeans.get(0).getRecords();
                                clueList = dataBeans.get(1).getRecords();
                                contactsList = dataBeans.get(2).getRecords();
                                tv_result_num_id.setVisibility(View.VISIBLE);
                                // The tab on screen is kept across searches, and seleteSellType
                                // then reapplies that tab's list, add bar and styling.
                                if (ClientCheckActivity.this.type.equals("custom")) {
                                    adapter.setList(clientList, type);
                                    setResultNum(clientList);
                                    seleteSellType(1);
                                } else if (ClientCheckActivity.this.type.equals("saleleads")) {
                                    adapter.setList(clueList, type);
                                    setResultNum(clueList);
                                    seleteSellType(2);
                                } else {
                                    adapter.setList(contactsList, type);
                                    setResultNum(contactsList);
                                    seleteSellType(3);
                                }

                                // These counts come from rowCount rather than list sizes, so they
                                // are totals across all pages. For example, counts of 25, 3 and 0
                                // put 28 on the result line.
                                clientNum = dataBeans.get(0).getRowCount();
                                clueNum = dataBeans.get(1).getRowCount();
                                contactsNum = dataBeans.get(2).getRowCount();
                                mTvClient.setText("客户(" + clientNum + ")");
                                mTvClue.setText("线索(" + clueNum + ")");
                                mTvContacts.setText("联系人(" + contactsNum + ")");
                                tv_result_num_id.setText("查询结果共" + (clientNum + clueNum + contactsNum) + "条");

                            }
                        } else {
                            // A load-more reply holds only the requested kind, so its records are
                            // always read from index 0 and appended to that kind's list.
                            if (type.equals("custom")) {
                                clientList.addAll(dataBeans.get(0).getRecords());
                                adapter.setList(clientList, type);
                                // Paging stops once the list holds the server's total. For
                                // example, with clientNum 25, load-more is disabled as soon as
                                // appended pages bring clientList to 25 entries.
                                if (clientNum == clientList.size()) {
                                    client_check_listview.setLoadingMoreEnabled(false);
                                }
                            } else if (type.equals("saleleads")) {
                                clueList.addAll(dataBeans.get(0).getRecords());
                                adapter.setList(clueList, type);
                                if (clueNum == clueList.size()) {
                                    client_check_listview.setLoadingMoreEnabled(false);
                                }
                            } else {
                                contactsList.addAll(dataBeans.get(0).getRecords());
                                adapter.setList(contactsList, type);
                                if (contactsNum == contactsList.size()) {
                                    client_check_listview.setLoadingMoreEnabled(false);
                                }
                            }
                            // If the user switched tabs while this page was loading, the adapter
                            // now holds the other kind's list. Selecting the current tab again
                            // puts that tab's list back.
                            if (!type.equals(ClientCheckActivity.this.type)) {
                                seleteSellType(ClientCheckActivity.this.type.equals("custom") ? 1 : ClientCheckActivity.this.type.equals("saleleads") ? 2 : 3);
                            }
                            // Ends the footer's loading state so a later scroll can start another
                            // load-more.
                            client_check_listview.loadMoreComplete();
                        }
                    } else {
                        if (!isRes) {
                            undoLoadMore(type);
                        }
                        mLayoutNodata.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(ClientCheckActivity.this, response.getReturnMessage());
                    }
                }
            });
        }
    }

    /**
     * Reverses the page bump of a failed load-more for the given kind and ends the footer's
     * loading state.
     */
    private void undoLoadMore(String type) {
        if (type.equals("custom")) {
            clientPageIndex--;
        } else if (type.equals("saleleads")) {
            cluePageIndex--;
        } else {
            contactsPageIndex--;
        }
        client_check_listview.loadMoreComplete();
    }

    /**
     * Shows the add bar only when the list is null or empty. Its button label follows the field
     * type, so callers must set type before calling this.
     */
    private void setResultNum(List<SameCustomBean.ReturnDataBean.RecordsBean> list) {
        if (list != null && list.size() != 0) {
            mLayoutAdd.setVisibility(View.GONE);
        } else {
            mLayoutAdd.setVisibility(View.VISIBLE);
            if (type.equals("custom")) {
                mBtnAdd.setText("新增客户");
            } else if (type.equals("saleleads")) {
                mBtnAdd.setText("新增线索");
            } else {
                mBtnAdd.setText("新增联系人");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_contact_client:
                // Tab labels map to seleteSellType codes: 1 for clients, 2 for clues, 3 for
                // contacts.
                seleteSellType(1);
                break;
            case R.id.tv_clue:
                seleteSellType(2);
                break;
            case R.id.tv_contacts:
                seleteSellType(3);
                break;
            case R.id.btn_add:
                if (type.equals("custom")) {
                    // Adding a client is blocked only when the stored isAddCustom value is exactly
                    // "false". A blank or missing value allows it.
                    String isAddCustom = (String) SharedPreferencesConfig.config(this).get("isAddCustom");
                    if (!StringUtil.isBlank(isAddCustom) && isAddCustom.equals("false")) {
                        ToastUtil.showToast(this, "该企业禁止新增客户");
                    } else {
                        Intent intentClient = new Intent(this, NewCustomerActivity.class);
                        // Started for a result with code 1002 so that onActivityResult can open
                        // ReleanceContactsDialog for the new client.
                        startActivityForResult(intentClient, 1002);
                    }
                } else if (type.equals("saleleads")) {
                    // The clue and contact screens are started without a result, so nothing on
                    // this screen reacts when they close.
                    Intent intent = new Intent();
                    intent.setClass(this, AddClueActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, AddContactActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Takes 1 for clients, 2 for clues or 3 for contacts and sets the field type to match. It
     * swaps the adapter's list, updates the add bar, and highlights the chosen label's colour and
     * underline drawable. Any other code changes nothing.
     */
    private void seleteSellType(int type) {
        switch (type) {
            case 1:
                this.type = "custom";
                setResultNum(clientList);
                adapter.setList(clientList, ClientCheckActivity.this.type);
                // Load-more is turned on again when this kind still has unloaded records. For
                // example, clientNum 25 with 10 loaded re-enables it. It is not turned off here.
                if (clientNum != clientList.size()) {
                    client_check_listview.setLoadingMoreEnabled(true);
                }
                // The selected tab gets the title-bar colour and the others the normal title
                // colour. The three cases differ only in which label is highlighted.
                mTvClient.setTextColor(ContextCompat.getColor(this, R.color.top_bg_color));
                mTvClue.setTextColor(ContextCompat.getColor(this, R.color.main_title_color));
                mTvContacts.setTextColor(ContextCompat.getColor(this, R.color.main_title_color));
                mTvClient.setCompoundDrawablesWithIntrinsicBounds(null,null, null, ContextCompat.getDrawable(this,R.drawable.contact_tab_but_title_sel1));
                mTvClue.setCompoundDrawablesWithIntrinsicBounds(null,null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle_not));
                mTvContacts.setCompoundDrawablesWithIntrinsicBounds(null,null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle_not));
                break;
            case 2:
                this.type = "saleleads";
                setResultNum(clueList);
                adapter.setList(clueList, ClientCheckActivity.this.type);
                if (clueNum != clueList.size()) {
                    client_check_listview.setLoadingMoreEnabled(true);
                }
                mTvClient.setTextColor(ContextCompat.getColor(this, R.color.main_title_color));
                mTvClue.setTextColor(ContextCompat.getColor(this, R.color.top_bg_color));
                mTvContacts.setTextColor(ContextCompat.getColor(this, R.color.main_title_color));
                mTvClient.setCompoundDrawablesWithIntrinsicBounds(null,null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle_not));
                mTvClue.setCompoundDrawablesWithIntrinsicBounds(null,null, null, ContextCompat.getDrawable(this,R.drawable.contact_tab_but_title_sel1));
                mTvContacts.setCompoundDrawablesWithIntrinsicBounds(null,null, null, ContextCompat. getDrawable(this,R.drawable.log_rectangle_not));
                break;
            case 3:
                this.type = "contacts";
                setResultNum(contactsList);
                adapter.setList(contactsList, ClientCheckActivity.this.type);
                if (contactsNum != contactsList.size()) {
                    client_check_listview.setLoadingMoreEnabled(true);
                }
                mTvClient.setTextColor(ContextCompat.getColor(this, R.color.main_title_color));
                mTvClue.setTextColor(ContextCompat.getColor(this, R.color.main_title_color));
                mTvContacts.setTextColor(ContextCompat.getColor(this, R.color.top_bg_color));
                mTvClient.setCompoundDrawablesWithIntrinsicBounds(null,null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle_not));
                mTvClue.setCompoundDrawablesWithIntrinsicBounds(null,null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle_not));
                mTvContacts.setCompoundDrawablesWithIntrinsicBounds(null,null, null, ContextCompat. getDrawable(this,R.drawable.contact_tab_but_title_sel1));
                break;
        }
    }
}
