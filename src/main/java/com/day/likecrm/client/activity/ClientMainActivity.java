/*
 * Android screen listing sales clients, acting as the view half of a view/presenter pair. onCreate
 * builds MainClientPresenter, passes it the launching intent's extras, wires widgets and
 * listeners, then calls its onStart. User actions (filter-bar taps, popup picks, list taps,
 * load-more, activity results) are forwarded to the presenter, which calls back the show* methods
 * to fill the list, switch between data and empty views, or open other screens. EventBus events
 * trigger a list refresh or a contact-link dialog; the subscription opened in onCreate is closed
 * in onDestroy.
 */
package com.day.likecrm.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.client.TopMenuPopWindow;
import com.day.likecrm.client.adapter.ClientListAdapterNew;
import com.day.likecrm.client.contract.MainClientContract;
import com.day.likecrm.client.contract.MainClientPresenter;
import com.day.likecrm.client.event.AddContactsEvent;
import com.day.likecrm.client.event.RefreshClientEvent;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.BaseDataPopMenuNew;
import com.day.likecrm.common.view.CircleImageView;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.contacts.ContactsNewActivity;
import com.day.likecrm.locus.activity.RecordMessageListActivity;
import com.day.likecrm.view.ReleanceContactsDialog;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 客户主页面
 */
public class ClientMainActivity extends BaseActivity implements View.OnClickListener, MainClientContract.View {
    /**
     * Set to the activity itself in onCreate before the presenter is built; every intent, dialog
     * and popup here is created with it.
     */
    public Context mContext;
    //启动搜索页面
    public static final int START_CLIENT_SEARCH = 0x457;
    //启动筛选页面
    public static final int START_CLIENT_FILTER = 100;
    //添加客户
    public static final String INTENT_NEW_CLIENT = "new_client";
    /**
     * Created in onCreate with this activity as its view, so its callbacks land in the show*
     * methods below.
     */
    private MainClientPresenter mainClientPresenter;

    /**
     * Exactly one of these two is visible: showClients shows dataView, showNoDataView shows
     * noDataView.
     */
    private LinearLayout noDataView, dataView;
    private PullToRefreshListView pullToRefreshListView;
    public ClientListAdapterNew adapter;

    /**
     * The three filter-bar tabs (status, owner, sort); onClick keeps exactly one label orange and
     * the other two grey.
     */
    private LinearLayout client_main_z, client_main_fj, client_main_time;
    private TextView client_main_zt, client_main_time_text, client_main_fj_text;

    /**
     * Shown and cancelled only through showLoading, as the presenter asks.
     */
    private ShowRoundProcessDialog loginDiaog;

    private LinearLayout topMessageLayout;
    private TextView topMessageNum;
    /**
     * Found but not otherwise used in this class.
     */
    private CircleImageView topImg;
    //添加加号按钮
    private TopMenuPopWindow topPopWindow;
    private PopMenu popMenu;
    private TextView tvNoDataDes;//无数据提示
    private BaseDataPopMenuNew clientPopMenu;
    /**
     * Parallel to content: index 0 is manual creation, index 1 is creation from a contact, and
     * topMenuOnItemClickListener branches on those same positions.
     */
    private int[] image = {R.drawable.task_icon_subordinates_defaull,
            R.drawable.task_icon_subordinates_default};

    private String[] content = {
            "手工创建",
            "以联系人创建"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_main);
        //设置状态栏颜色
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Paired with the unregister in onDestroy so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().register(this);

        // Must be set before the presenter is constructed, since the presenter receives it as its
        // context.
        mContext = this;
        mainClientPresenter = new MainClientPresenter(mContext, this);
        // Runs before initView so the presenter already holds the intent's filter values when
        // initView asks it to prepare popups and view data.
        initPassValue();
        initView();
        initEvent();

        // Called last, after every listener is attached, so anything the presenter starts can
        // already reach working widgets.
        mainClientPresenter.onStart();
    }

    public void initPassValue() {
        // Any extra missing from the intent comes back null and is passed to the presenter
        // unchanged.
        String userId = getIntent().getStringExtra("userId");
        String statusId = getIntent().getStringExtra("statusId");
        String statusName = getIntent().getStringExtra("statusName");
        String queryType = getIntent().getStringExtra("queryType");
        mainClientPresenter.getPassValue(userId, statusId, statusName, queryType);
    }

    public void initView() {

        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("客户");

        findViewById(R.id.top_btn2).setOnClickListener(this);
        findViewById(R.id.top_btn1).setOnClickListener(this);

        RevealLayout searchButton = (RevealLayout) findViewById(R.id.top_btn3);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.client_main_listRefresh);
        // The popup gets the content labels and image icons; picks come back as positions to
        // topMenuOnItemClickListener.
        topPopWindow = new TopMenuPopWindow(mContext, content, image);
        topPopWindow.setOnItemClickListener(topMenuOnItemClickListener);

        loginDiaog = new ShowRoundProcessDialog(mContext);

        //无数据显示的界面
        noDataView = (LinearLayout) findViewById(R.id.client_nodata);
        dataView = (LinearLayout) findViewById(R.id.client_data);
        tvNoDataDes = (TextView) findViewById(R.id.textView1);

        adapter = new ClientListAdapterNew(mContext);
        pullToRefreshListView.setAdapter(adapter);

        client_main_z = (LinearLayout) findViewById(R.id.client_main_z);
        client_main_zt = (TextView) findViewById(R.id.client_main_zt);
        client_main_z.setOnClickListener(this);
        client_main_time = (LinearLayout) findViewById(R.id.client_main_time);
        client_main_time_text = (TextView) findViewById(R.id.client_main_time_text);
        client_main_time.setOnClickListener(this);
        client_main_fj = (LinearLayout) findViewById(R.id.client_main_fj);
        client_main_fj.setOnClickListener(this);
        client_main_fj_text = (TextView) findViewById(R.id.client_main_fj_text);

        //顶部消息提示
        topMessageLayout = (LinearLayout) findViewById(R.id.top_message_layout);
        topImg = (CircleImageView) findViewById(R.id.top_img);
        topMessageNum = (TextView) findViewById(R.id.top_message_num);
        // Hidden until the presenter reports unread messages through showTopData.
        topMessageLayout.setVisibility(View.GONE);

        // Both menus must exist before preparePopData runs below, because the presenter fills them
        // through the preparePop callback.
        clientPopMenu = new BaseDataPopMenuNew(mContext);
        //归属人popMenu
        popMenu = new PopMenu(mContext);

        /**
         * 提前准备初始化数据
         */
        mainClientPresenter.preparePopData();
        mainClientPresenter.initViewData();


    }

    public void initEvent() {
        clientPopMenu.setOnItemClickListener(clientPopMenuItemClickListener);
        popMenu.setOnItemClickListener(popMenuItemClickListener);

        pullToRefreshListView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                // false here for paging, versus true in onClientListRefEvent for a full reload.
                mainClientPresenter.loadClients(false);
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position,
                                    long length) {
                // List position is shifted down by one before reading the adapter, so tapping list
                // position 1 opens adapter item 0.
                mainClientPresenter.openClientDetail(adapter.getItem(position - 1));
            }
        });
        topMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RecordMessageListActivity.class);
                // Opens the message list limited to client records, with an empty flag.
                intent.putExtra("billType", "CUSTOM");
                intent.putExtra("flag", "");
                startActivity(intent);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the unread count every time the screen returns to the front, which ends in
        // showTopData or showNoTopData.
        mainClientPresenter.loadRecordMessage();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn1://添加客户
                showAddPopUpWindow(v);
                break;
            case R.id.top_btn2://启动筛选
                mainClientPresenter.filterClient();
                break;
            case R.id.top_btn3://跳转到查找客户页面
                mainClientPresenter.searchClient();
                break;
            // Status tab opens its menu here directly, while the sort tab below hands off to the
            // presenter.
            case R.id.client_main_z:
                client_main_zt.setTextColor(this.getResources().getColor(R.color.clent_orange));
                client_main_time_text.setTextColor(this.getResources().getColor(R.color.clent_huise));
                client_main_fj_text.setTextColor(this.getResources().getColor(R.color.clent_huise));
                clientPopMenu.showAsDropDown(v);
                break;
            case R.id.client_main_time:
                client_main_zt.setTextColor(this.getResources().getColor(R.color.clent_huise));
                client_main_time_text.setTextColor(this.getResources().getColor(R.color.clent_orange));
                client_main_fj_text.setTextColor(this.getResources().getColor(R.color.clent_huise));
                mainClientPresenter.sortTypeClick();
                break;
            case R.id.client_main_fj:
                client_main_zt.setTextColor(this.getResources().getColor(R.color.clent_huise));
                client_main_fj_text.setTextColor(this.getResources().getColor(R.color.clent_orange));
                client_main_time_text.setTextColor(this.getResources().getColor(R.color.clent_huise));
                // Anchored to the owner tab itself, which is the same view as v in this case.
                popMenu.showAsDropDown(client_main_fj);
                break;
        }
    }

    /**
     * 筛选，搜索后返回的处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from both START_CLIENT_SEARCH and START_CLIENT_FILTER go to the presenter, which
        // checks the codes and reloads as needed.
        mainClientPresenter.result(requestCode, resultCode, data);
    }

    /**
     * 刷新客户列表click
     *
     * @param event
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public void onClientListRefEvent(RefreshClientEvent event) {
        // POSTING mode runs this on whichever thread posted the event, so the reload starts on
        // that thread.
        mainClientPresenter.loadClients(true);
    }

    /**
     * 联系人创建
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clientEventBus(AddContactsEvent event) {
        //创建对话框
        ReleanceContactsDialog dialog = new ReleanceContactsDialog(this, event.getClientId(), event.getName());
        // MAIN mode guarantees this runs on the UI thread, which creating and showing a dialog
        // needs.
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            loginDiaog.show();
        } else {
            // cancel rather than dismiss, so any cancel listener on the dialog also fires.
            loginDiaog.cancel();
        }
    }

    @Override
    public void showSearchClient() {
        Intent intentSearch = new Intent(mContext, SearchClientActivity.class);
        // The request code lets onActivityResult tell a returning search apart from a returning
        // filter.
        startActivityForResult(intentSearch, START_CLIENT_SEARCH);
    }

    @Override
    public void showFilterClient() {
        Intent intent = new Intent(mContext, ClientFilterActivity.class);
        startActivityForResult(intent, START_CLIENT_FILTER);
    }

    @Override
    public void showAddPopUpWindow(View v) {
        topPopWindow.show(v);
    }

    @Override
    public void showManuallyCreate() {
        Intent intent = new Intent(mContext, NewCustomerActivity.class);
        startActivity(intent);
    }

    @Override
    public void showContactCreate() {
        Intent intent = new Intent(mContext, ContactsNewActivity.class);
        // Key and value are both "new_client"; the contact screen uses the extra to know it was
        // opened to create a client.
        intent.putExtra(INTENT_NEW_CLIENT, INTENT_NEW_CLIENT);

        startActivity(intent);
    }

    @Override
    public void showClientDetailUI(String clientId) {
        Intent intent = new Intent(mContext, ClientDetailsActivity.class);
        // Client detail screen reads the id under the key "customId".
        intent.putExtra("customId", clientId);
        startActivity(intent);
    }

    @Override
    public void showClients(List<SaleClient> clients, boolean isMore, boolean top) {
        dataView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);

        // isMore tells the list whether further pages exist before the new data is shown.
        pullToRefreshListView.onMoreComplete(isMore);
        // The adapter takes the presenter's full list, so the presenter is responsible for
        // appending pages before calling.
        adapter.setValue(clients);
        adapter.notifyDataSetChanged();
        // When top is true the list jumps back to its first row, as after a reload, while paging
        // leaves the scroll position alone.
        if (top) {
            pullToRefreshListView.setSelection(0);
        }
    }

    @Override
    public void showTopData(int number) {
        this.topMessageLayout.setVisibility(View.VISIBLE);
        // For number 3 the banner reads "3条新消息".
        topMessageNum.setText(number + "条新消息");
    }

    @Override
    public void showNoTopData() {
        this.topMessageLayout.setVisibility(View.GONE);
    }

    @Override
    public void showViewText(String statusName) {
        client_main_zt.setText(statusName);
    }

    @Override
    public void preparePop(List<BaseDataEntity> status, String[] belongs) {
        // Menu rows keep the list order, so positions picked later match indexes into these same
        // status and belongs sources in the presenter.
        clientPopMenu.addItems(status);
        popMenu.addItems(belongs);
    }

    /**
     * popuMenu选择事件 客户获取状态事件
     */
    AdapterView.OnItemClickListener clientPopMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The presenter turns the position into an entity and calls showStatusSelect, which
            // updates the label and selection.
            mainClientPresenter.statusSelect(position);
            clientPopMenu.dismiss();
        }
    };

    /**
     * popuMenu选择事件 归属人事件
     */
    AdapterView.OnItemClickListener popMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mainClientPresenter.belongsSelect(position);
            popMenu.dismiss();
        }
    };

    /**
     * 添加客户的Click
     */
    TopMenuPopWindow.OnItemClickListener topMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // 读取是否允许新增客户的配置
            String isAddCustom = (String) SharedPreferencesConfig.config(mContext).get("isAddCustom");
            // Only the exact string "false" blocks creation; null, blank or any other value, for
            // example "true", falls through and allows it.
            if ((!StringUtil.isBlank(isAddCustom)) && "false".equals(isAddCustom)) {
                showToastMessage("该企业禁止新增客户");
            } else {
                // Position 0 creates manually and 1 creates from a contact; any other position
                // only closes the popup.
                if (position == 0) {
                    mainClientPresenter.addClient();

                } else if (position == 1) {//以联系人创建
                    mainClientPresenter.addClientByContact();
                }
                // Popup closes only on the allowed path; when creation is blocked it stays open
                // under the toast.
                topPopWindow.dismiss();
            }
        }
    };

    @Override
    public void showToastMessage(String message) {
        ToastUtil.showToast(mContext, message);
    }

    @Override
    public void showNoDataView(String message) {
        // Mirror of showClients: message text set, list hidden, empty view shown.
        tvNoDataDes.setText(message);
        dataView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStatusSelect(int position, BaseDataEntity entity) {
        // Marks the chosen row in the status menu's list so it shows as selected next time the
        // menu opens.
        clientPopMenu.pop.setSelection(position);
        clientPopMenu.pop.notifyDataSetChanged();
        client_main_zt.setText(entity.getName());
        clientPopMenu.dismiss();
    }

    @Override
    public void showBelongsSelect(String belongsStr) {
        // Owner tab label shows the chosen owner text and the owner menu closes.
        client_main_fj_text.setText(belongsStr);
        popMenu.dismiss();
    }
}
