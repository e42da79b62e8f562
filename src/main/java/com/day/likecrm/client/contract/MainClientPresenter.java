/*
 * User actions come in through the Presenter methods and change the fields that make up the query.
 * Most actions end in loadClients(true), which asks ClientApi.cusList for page 1 and replaces the
 * shown list; paging appends to the same clients list. pageIndex advances only after a good reply,
 * so a failed load can be retried. onStart starts the first load, so getPassValue must run before
 * it for the opening owner, status and query type to apply.
 */
package com.day.likecrm.client.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.day.likecrm.client.activity.ClientMainActivity;
import com.day.likecrm.client.api.ClientApi;
import com.day.likecrm.client.bean.ClientFilterEntity;
import com.day.likecrm.client.bean.ClientReturnBean;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.locus.api.CommentsApi;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The customer list's presenter. It keeps the list's state: the status (all by default), the
 * owner scope (flag 1 mine, 2 followed, 3 subordinates), the update-time sort, the filter from
 * the filter screen (which, while set, replaces the status, scope and sort) and the page; and
 * loads the customers a page at a time.
 */
public class MainClientPresenter implements MainClientContract.Presenter {
    private final Context context;
    private final MainClientContract.View view;
    /**
     * The position in this array plus one is the flag sent to the server.
     */
    private final String[] belongs = {"我的", "关注", "下属"};
    /**
     * Rebuilt by preparePopData. statusSelect indexes into it, so it must be filled first.
     */
    private final List<BaseDataEntity> statusList = new ArrayList<BaseDataEntity>();
    /**
     * Collects every loaded page, and the same list object goes to the view each time.
     */
    private final List<SaleClient> clients = new ArrayList<SaleClient>();

    private String userId;
    /**
     * Empty means all statuses.
     */
    private String statusId = "";
    private String statusName;
    private String queryType;
    /**
     * Starts as mine (1).
     */
    private String flag = "1";
    /**
     * orderBy and sortType stay empty until the first sort tap, which leaves the order to the
     * server.
     */
    private String orderBy = "";
    private String sortType = "";
    /**
     * Set by the filter screen. Choosing a status or scope clears it.
     */
    private ClientFilterEntity filter;
    /**
     * Last page loaded with success, 0 before any load.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    public MainClientPresenter(Context context, MainClientContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getPassValue(String userId, String statusId, String statusName, String queryType) {
        this.userId = userId;
        // Null becomes empty, which means all statuses.
        this.statusId = statusId == null ? "" : statusId;
        this.statusName = statusName;
        this.queryType = queryType;
    }

    @Override
    public void preparePopData() {
        statusList.clear();
        // The all-statuses entry comes first with an empty id, so choosing it sends an empty
        // status.
        statusList.add(new BaseDataEntity("", "全部状态"));
        statusList.addAll(BaseData.getInstance(context).getBaseDataByType("custom_status"));
        view.preparePop(statusList, belongs);
    }

    @Override
    public void initViewData() {
        view.showViewText(TextUtils.isEmpty(statusName) ? "跟进状态" : statusName);
    }

    @Override
    public void onStart() {
        loadClients(true);
    }

    @Override
    public void loadClients(final boolean refresh) {
        // A refresh always asks for page 1; otherwise it asks for the page after the last one
        // loaded, so pageIndex 3 asks for 4. pageIndex does not change here, so two next-page
        // loads made before a reply ask for the same page.
        final int page = refresh ? 1 : pageIndex + 1;
        if (refresh) {
            // Only a refresh shows the loading state. showLoading(false) runs on every outcome,
            // paging included.
            view.showLoading(true);
        }
        ClientApi.cusList(filter, String.valueOf(page), String.valueOf(pageSize), statusId, orderBy, sortType,
                flag, queryType, userId).execute(context, new GenericsCallback<ClientReturnBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.showLoading(false);
                view.showToastMessage("网络不给力");
            }

            @Override
            public void onResponse(ClientReturnBean response, int id) {
                view.showLoading(false);
                // A missing reply or a non-zero code leaves the list and page as they were and
                // shows the server's message or a network text.
                if (response == null || response.getReturnCode() != 0) {
                    view.showToastMessage(response == null ? "网络不给力" : response.getReturnMessage());
                    return;
                }
                // Advanced only here, after a good reply.
                pageIndex = page;
                if (refresh) {
                    // Cleared only now, not when the request starts, so the old rows stay until
                    // new ones arrive.
                    clients.clear();
                }
                if (response.getReturnData() != null) {
                    clients.addAll(response.getReturnData());
                }
                // Only an empty result overall shows the empty view. A later page with no rows
                // keeps showing the earlier ones.
                if (clients.isEmpty()) {
                    view.showNoDataView(emptyText());
                } else {
                    // More pages exist while page is below the server's total: page 2 of 5 gives
                    // true, page 5 of 5 gives false.
                    view.showClients(clients, page < response.getTotalPages(), refresh);
                }
            }
        });
    }

    /** What an empty list says: by the status chosen, else by the owner scope. */
    private String emptyText() {
        // A filter or a chosen status takes the general text; only with neither does the text
        // depend on the owner scope.
        if (filter != null || !TextUtils.isEmpty(statusId)) {
            return "暂无数据~";
        } else if ("2".equals(flag)) {
            return "关注内容为空哦~";
        } else if ("3".equals(flag)) {
            return "下属内容为空哦~";
        }
        return "赶紧添加客户吧~";
    }

    @Override
    public void openClientDetail(SaleClient client) {
        // Concatenating with an empty string turns the id into text, whatever its type.
        view.showClientDetailUI("" + client.getClientId());
    }

    @Override
    public void loadRecordMessage() {
        CommentsApi.queryUnreadNum("CUSTOM", "").execute(context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.showNoTopData();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The count is 0 on an error code or when returnData is missing or not a
                    // number, and any parse failure shows no badge.
                    int number = json.getInt("returnCode") == 0 ? json.optInt("returnData") : 0;
                    if (number > 0) {
                        view.showTopData(number);
                    } else {
                        view.showNoTopData();
                    }
                } catch (Exception e) {
                    view.showNoTopData();
                }
            }
        });
    }

    @Override
    public void filterClient() {
        view.showFilterClient();
    }

    @Override
    public void searchClient() {
        view.showSearchClient();
    }

    @Override
    public void sortTypeClick() {
        // Once the sort is tapped, every later load orders by update time.
        orderBy = "t1.update_date";
        // The first tap gives ASC, and later taps alternate desc, ASC, desc; each value is sent
        // with the case shown.
        sortType = "ASC".equals(sortType) ? "desc" : "ASC";
        loadClients(true);
    }

    @Override
    public void result(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A cancelled screen changes nothing, and a filter result without data is ignored.
        if (requestCode == ClientMainActivity.START_CLIENT_FILTER && data != null) {
            filter = (ClientFilterEntity) data.getSerializableExtra("select");
            loadClients(true);
        } else if (requestCode == ClientMainActivity.START_CLIENT_SEARCH) {
            // The search screen's result reloads with the state unchanged.
            loadClients(true);
        }
    }

    @Override
    public void statusSelect(int position) {
        // position must lie within the list built by preparePopData, or get throws.
        BaseDataEntity entity = statusList.get(position);
        statusId = entity.getId();
        // Clearing the filter lets the chosen status apply; belongsSelect does the same for the
        // scope.
        filter = null;
        view.showStatusSelect(position, entity);
        loadClients(true);
    }

    @Override
    public void belongsSelect(int position) {
        // Position 0 gives flag 1 (mine), 1 gives 2 (followed), 2 gives 3 (subordinates).
        flag = String.valueOf(position + 1);
        filter = null;
        view.showBelongsSelect(belongs[position]);
        loadClients(true);
    }

    @Override
    public void addClient() {
        view.showManuallyCreate();
    }

    @Override
    public void addClientByContact() {
        view.showContactCreate();
    }
}
