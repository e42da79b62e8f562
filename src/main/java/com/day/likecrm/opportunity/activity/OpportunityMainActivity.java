/*
 * Every change of stage, scope, sort or filter, and every incoming event, restarts paging through
 * loadData(true); the list's load-more callback calls loadData(false) for the next page. The query
 * state (saleStage, flag, orderBy, sortType, filterEntity, queryType, charge) lives in fields that
 * loadData reads at call time, so a control must set its field before it reloads. Results from the
 * add, filter, detail and search screens and two EventBus events also trigger a reload. The
 * unread-message count is fetched only once, in onCreate.
 */
package com.day.likecrm.opportunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.SaleStageEntity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.ClientPopMenu;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.locus.activity.RecordMessageListActivity;
import com.day.likecrm.locus.api.CommentsApi;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.opportunity.adpate.OpportunityNewAdpate;
import com.day.likecrm.opportunity.api.OpportunityApi;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.entity.OpportunityEntityList;
import com.day.likecrm.opportunity.entity.OpportunityFilterEntity;
import com.day.likecrm.opportunity.event.OpportunityFragmentRefEvent;
import com.day.likecrm.opportunity.event.SaleStageChangeEvent;
import com.day.likecrm.view.ShowRoundProcessDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.List;

import okhttp3.Call;

/**
 * 机会主页面：the opportunity list, a page at a time, by sale stage, scope (我的 / 关注 / 下属) and
 * update time, or by the conditions of the filter screen; add, filter and search from the title
 * bar, the unread likes and comments bar on top.
 * Opened from the work grid, and from the dashboard's funnel with "charge" (whose opportunities),
 * "saleStage" and "saleStageName".
 */
public class OpportunityMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell which screen returned; the search screen
     * reuses DETAIL_CODE, so its results are handled like the detail screen's.
     */
    private static final int ADD_CODE = 1000;
    private static final int FILTER_CODE = 2000;
    private static final int DETAIL_CODE = 3000;
    /**
     * Kept as a string because the API takes one; loadData parses it to check whether a full page
     * came back.
     */
    private static final String PAGE_SIZE = "10";

    private Context context;
    private ShowRoundProcessDialog lodingDiaog;
    private PullToRefreshListView listView;
    private OpportunityNewAdpate mAdpate;
    private LinearLayout noDataLayout;
    private TextView noDataTV;
    private TextView stageTV, timeTV, scopeTV;
    private LinearLayout topMessageLayout;
    private TextView topMessageNum;
    private ClientPopMenu stagePopMenu;
    private PopMenu scopePopMenu;

    /**
     * Menu index i maps to flag i+1: 我的 is "1", 关注 "2", 下属 "3".
     */
    private String[] scopeItems = {"我的", "关注", "下属"};
    /**
     * Parallel to the stage menu items: index 0 is 全部状态 with an empty id, and index i+1 holds the
     * id of sale stage i.
     */
    private String[] stageIds;
    /**
     * The last page loaded successfully; a failed load-more leaves it unchanged, so the next
     * attempt asks for the same page.
     */
    private int pageIndex = 1;
    private String saleStage = "";
    /**
     * Scope "1" (我的) by default; set to empty when the screen is opened with a charge.
     */
    private String flag = "1";
    private String orderBy = "";
    private String sortType = "";
    /**
     * Replaced by the intent extra in onCreate, so it is null when no "charge" extra was given.
     */
    private String charge = "";
    private String queryType = "";
    /**
     * Conditions from the filter screen; null means no filter. Choosing a stage or scope from the
     * menus drops it.
     */
    private OpportunityFilterEntity filterEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opportunity_main);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Paired with unregister in onDestroy; while registered, the two @Subscribe methods reload
        // the list.
        EventBus.getDefault().register(this);
        context = this;
        lodingDiaog = new ShowRoundProcessDialog(context);
        charge = getIntent().getStringExtra("charge");
        // With a charge, the query uses queryType "1", takes its stage from the intent and sends
        // no scope flag.
        if (!StringUtil.isBlank(charge)) {
            // 漏斗进入：只看该负责人、该阶段的机会
            queryType = "1";
            saleStage = getIntent().getStringExtra("saleStage");
            flag = "";
        }
        // initView creates stageTV, so it must run before the stage name is set.
        initView();
        String stageName = getIntent().getStringExtra("saleStageName");
        if (!StringUtil.isBlank(stageName)) {
            stageTV.setText(stageName);
        }
        // Comes last because loadData reads the fields just taken from the intent.
        loadData(true);
        loadMessageNum();
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText("机会");
        findViewById(R.id.top_btn1).setOnClickListener(this);
        findViewById(R.id.top_btn2).setOnClickListener(this);
        findViewById(R.id.top_btn3).setOnClickListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.opportunity_noData);
        noDataTV = (TextView) findViewById(R.id.opportunity_noData_text);
        stageTV = (TextView) findViewById(R.id.client_main_zt);
        timeTV = (TextView) findViewById(R.id.client_main_time_text);
        scopeTV = (TextView) findViewById(R.id.client_main_fj_text);
        findViewById(R.id.client_main_z).setOnClickListener(this);
        findViewById(R.id.client_main_time).setOnClickListener(this);
        findViewById(R.id.client_main_fj).setOnClickListener(this);

        topMessageLayout = (LinearLayout) findViewById(R.id.top_message_layout);
        topMessageNum = (TextView) findViewById(R.id.top_message_num);
        // Stays hidden until loadMessageNum finds unread messages.
        topMessageLayout.setVisibility(View.GONE);
        topMessageLayout.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.opportunity_listView);
        mAdpate = new OpportunityNewAdpate(context);
        listView.setAdapter(mAdpate);
        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        listView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                loadData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh header is row 0.
                int index = position - listView.getHeaderViewsCount();
                // Ignores taps whose position falls outside the data rows, such as the header.
                if (index >= 0 && index < mAdpate.getCount()) {
                    Intent intent = new Intent(context, OpportunityDetailActivity.class);
                    // The whole OpportunityEntity goes in as "SaleChance"; a detail result of 1000
                    // or RESULT_OK reloads the list.
                    intent.putExtra("SaleChance", mAdpate.getItem(index));
                    startActivityForResult(intent, DETAIL_CODE);
                }
            }
        });

        // 阶段
        List<SaleStageEntity> stages = BaseData.getInstance(context).getSaleStageList();
        // One slot more than the stages, for the leading 全部状态 entry: three stages give four items,
        // with stageIds[0] empty and stageIds[1..3] the stage ids.
        String[] stageItems = new String[stages.size() + 1];
        stageIds = new String[stages.size() + 1];
        stageItems[0] = "全部状态";
        stageIds[0] = "";
        for (int i = 0; i < stages.size(); i++) {
            stageItems[i + 1] = stages.get(i).getStageName();
            stageIds[i + 1] = stages.get(i).getId();
        }
        stagePopMenu = new ClientPopMenu(context);
        stagePopMenu.addItems(stageItems);
        stagePopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stagePopMenu.pop.setSeclection(position);
                stagePopMenu.pop.notifyDataSetChanged();
                // Position 0 shows the fixed 全部状态 text; any other row shows the item's own text.
                stageTV.setText(position == 0 ? "全部状态" : stagePopMenu.pop.getItem(position).toString());
                saleStage = stageIds[position];
                // A menu choice replaces the filter screen's conditions, so the list then reflects
                // only the menu choices.
                filterEntity = null;
                stagePopMenu.dismiss();
                loadData(true);
            }
        });
        // 分级
        scopePopMenu = new PopMenu(context);
        scopePopMenu.addItems(scopeItems);
        scopePopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scopeTV.setText(scopeItems[position]);
                // Scope is sent as the 1-based menu position: tapping 下属 at position 2 sends flag
                // "3".
                flag = String.valueOf(position + 1);
                filterEntity = null;
                scopePopMenu.dismiss();
                loadData(true);
            }
        });
    }

    /** Loads the first page again (refresh) or the next one. */
    private void loadData(final boolean refresh) {
        // A refresh always asks for page 1 and load-more asks for pageIndex + 1, e.g. page 3 after
        // two pages have loaded.
        final int page = refresh ? 1 : pageIndex + 1;
        if (refresh) {
            // Only a refresh shows the dialog; load-more shows none.
            lodingDiaog.show();
        }
        OpportunityApi.opportunityList("" + page, PAGE_SIZE, saleStage, flag, orderBy, sortType, filterEntity, queryType, charge)
                .execute(context, new GenericsCallback<OpportunityEntityList>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends both the refresh and the load-more state, whichever load failed,
                        // with false for load-more just as on a server error.
                        lodingDiaog.cancel();
                        listView.onRefreshComplete();
                        listView.onMoreComplete(false);
                        ToastUtil.showToast(context, "网络不给力");
                    }

                    @Override
                    public void onResponse(OpportunityEntityList response, int id) {
                        lodingDiaog.cancel();
                        listView.onRefreshComplete();
                        // A non-zero returnCode is a server-side failure: the rows and page number
                        // stay as they were, and the server's message is shown.
                        if (response.getReturnCode() != 0) {
                            listView.onMoreComplete(false);
                            ToastUtil.showToast(context, response.getReturnMessage());
                            return;
                        }
                        List<OpportunityEntity> list = response.getReturnData();
                        if (refresh) {
                            // The list is cleared only after a successful refresh, so a failed
                            // refresh keeps the old rows on screen.
                            mAdpate.getChanceList().clear();
                        }
                        if (list != null) {
                            mAdpate.getChanceList().addAll(list);
                        }
                        // Recorded only now, so the next load-more continues after this page.
                        pageIndex = page;
                        mAdpate.notifyDataSetChanged();
                        // A full page of 10 means more may follow, while a shorter page or none
                        // tells the list it has reached the end. If the last page holds exactly 10
                        // rows, one more load-more runs and comes back empty.
                        listView.onMoreComplete(list != null && list.size() == Integer.parseInt(PAGE_SIZE));
                        if (mAdpate.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            // The invitation to add shows only in the default view (scope 我的, all
                            // stages, no filter); any narrowing gives the plain no-data text.
                            noDataTV.setText("1".equals(flag) && StringUtil.isBlank(saleStage) && filterEntity == null
                                    ? "赶紧添加机会吧~" : "暂无数据~");
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /** The number of unread likes and comments on the user's opportunity records. */
    private void loadMessageNum() {
        CommentsApi.queryUnreadNum("OPPORTUNITY", "").execute(context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                topMessageLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A non-zero returnCode counts as zero messages, and optInt gives 0 when
                    // returnData is missing or not a number; a missing returnCode throws and hides
                    // the bar.
                    int number = json.getInt("returnCode") == 0 ? json.optInt("returnData") : 0;
                    topMessageLayout.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
                    // The text is set even when the bar is hidden.
                    topMessageNum.setText(number + "条新消息");
                } catch (Exception e) {
                    topMessageLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn1:
                startActivityForResult(new Intent(context, AddOpportunityActivity.class), ADD_CODE);
                break;
            case R.id.top_btn2:
                startActivityForResult(new Intent(context, OpportunityFilterActivity.class), FILTER_CODE);
                break;
            case R.id.top_btn3:
                startActivityForResult(new Intent(context, SearchOpportunityActivity.class), DETAIL_CODE);
                break;
            case R.id.client_main_z:
                stagePopMenu.showAsDropDown(v);
                break;
            case R.id.client_main_time:
                // Each tap flips the order of the update time.
                orderBy = "t1.update_date";
                // sortType starts empty, so the first tap gives "desc", and after that taps
                // alternate between "ASC" and "desc"; the arrow shows ↓ for desc.
                sortType = "desc".equals(sortType) ? "ASC" : "desc";
                timeTV.setText("desc".equals(sortType) ? "更新时间↓" : "更新时间↑");
                loadData(true);
                break;
            case R.id.client_main_fj:
                scopePopMenu.showAsDropDown(v);
                break;
            case R.id.top_message_layout:
                Intent intent = new Intent(context, RecordMessageListActivity.class);
                intent.putExtra("billType", "OPPORTUNITY");
                // Uses the same bill type as the count query in loadMessageNum.
                intent.putExtra("flag", "");
                startActivity(intent);
                // The bar is hidden straight away rather than queried again; the count is fetched
                // only when the screen is created.
                topMessageLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data applies, so cancelling the filter screen keeps the
        // current conditions. The stage and scope fields stay as they are and are sent along with
        // the new filterEntity.
        if (requestCode == FILTER_CODE && resultCode == RESULT_OK && data != null) {
            filterEntity = (OpportunityFilterEntity) data.getSerializableExtra("FilterEntity");
            loadData(true);
        } else if (requestCode == ADD_CODE && resultCode == 1000) {
            loadData(true);
        } else if (requestCode == DETAIL_CODE && (resultCode == 1000 || resultCode == RESULT_OK)) {
            loadData(true);
        }
    }

    /**
     * Runs on the posting thread, and loadData shows a dialog, so these events must be posted from
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onOpportunityListRefEvent(OpportunityFragmentRefEvent event) {
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRefreshSaleStageEvent(SaleStageChangeEvent event) {
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
