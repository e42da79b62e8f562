/*
 * Shows a paged, filterable list of competitors fetched from the server through CompetitorApi, and
 * opens the detail or add screens from it. onCreate builds the views and the two filter menus,
 * then getData loads the first page. The list's load-more callback, both filter menus, the sort
 * toggle and a RefreshCompletionListEvent all call getData again. The shared fields pageIndex,
 * mFilterIndustryId, mFilterCompetitorId and mUpdateDateSortType make up each request. Every
 * filter or sort change resets pageIndex to 0 before reloading, so the response replaces the
 * adapter's list instead of appending to it. The response callback advances pageIndex and switches
 * between the data and no-data layouts.
 */
package com.day.likecrm.competitor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.Competitor;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.ClientPopMenu;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.competitor.adapter.CompetitorAdapter;
import com.day.likecrm.competitor.api.CompetitorApi;
import com.day.likecrm.competitor.entity.CompetitorListBean;
import com.day.likecrm.competitor.event.RefreshCompletionListEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompetitorListActivity extends BaseFragmentActivity implements  View.OnClickListener{

    private Context mContext;
    /**
     * Shown by getData before each request and cancelled in both the error and the response
     * callbacks.
     */
    private ShowRoundProcessDialog lodingDiaog;
    PullToRefreshListView lvCompetitor;
    CompetitorAdapter mAdapter;
    /**
     * Count of pages already loaded. The request asks for page pageIndex+1, and a value of 0 makes
     * the next response replace the list rather than extend it.
     */
    int pageIndex = 0;
    int pageSize = 10;
    TextView tvIndustry,tvCompetitor,tvUpdateTime;

    ClientPopMenu clientPopMenu;
    private PopMenu popMenu;
    /**
     * Each entry is a "name,id" pair that the industry menu listener splits on the comma; entry 0
     * is the catch-all choice with id -1.
     */
    private String[] strIndustry;
    /**
     * Display names for the competitiveness menu, with a leading catch-all entry, so index i+1
     * here matches listCompetitor index i.
     */
    String[] strCompetitor;

    LinearLayout linearData,linearNodata;

    /**
     * Filter values sent with every request. Both start as "0"; choosing the first industry entry
     * later sends "-1" instead.
     */
    String mFilterIndustryId = "0";
    String mFilterCompetitorId = "0";
    /**
     * Flipped between DESC and ASC each time the update-time header is tapped.
     */
    String mUpdateDateSortType = "DESC";
    List<BaseDataEntity> listCompetitor;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitor_list);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        // Registers so posted RefreshCompletionListEvents reach onRefreshCompletionEvent; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        mContext = this;
        lodingDiaog = new ShowRoundProcessDialog(mContext);
        initView();
        // Makes the first load request page 1 and replace the adapter's empty list.
        pageIndex = 0;
        getData();
    }



    private void initView(){
        TextView tvTitle = (TextView)findViewById(R.id.top_title);
        tvTitle.setText("竞争对手");
        findViewById(R.id.top_btn2).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_btn3).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_btn1).setOnClickListener(this);

        findViewById(R.id.linear_industry).setOnClickListener(this);
        findViewById(R.id.linear_competitor).setOnClickListener(this);
        findViewById(R.id.linear_update_time).setOnClickListener(this);

        tvIndustry = (TextView)findViewById(R.id.tv_industry);
        tvCompetitor = (TextView)findViewById(R.id.tv_competitor);
        tvUpdateTime = (TextView)findViewById(R.id.tv_update_time);

        linearData = (LinearLayout)findViewById(R.id.linear_data);
        linearNodata = (LinearLayout)findViewById(R.id.linear_nodata);

        lvCompetitor = (PullToRefreshListView)findViewById(R.id.listview_competitor);
        mAdapter = new CompetitorAdapter(mContext);
        lvCompetitor.setAdapter(mAdapter);

        lvCompetitor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Intent intent = new Intent(mContext,CompetitorDetailAc.class);
                // Subtracts one because the list reports positions one ahead of the adapter, so
                // tapping list position 1 opens adapter item 0.
                intent.putExtra("competitor",mAdapter.getItem(position-1));
                startActivity(intent);
            }
        });

        // Load-more only checks the network and then fetches the next page; it keeps the current
        // pageIndex and filters.
        lvCompetitor.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {

            @Override
            public void onMore() {
                if(!NetWorkAvailable.isNetworkAvailable(CompetitorListActivity.this)){
                    ToastUtil.showToast(CompetitorListActivity.this,"网络连接失败，请重试");
                }else {
                    getData();
                }
            }
        });

        clientPopMenu = new ClientPopMenu(mContext);
        clientPopMenu.setOnItemClickListener(clientPopMenuItemClickListener);
        // The industry menu is filled only when base data of type "industry" exists. With two
        // entries it gets three rows: the catch-all row followed by both industries.
        List<BaseDataEntity> list = BaseData.getInstance(mContext).getBaseDataByType("industry");
        if (list.size() > 0) {
            strIndustry = new String[list.size() + 1];
            strIndustry[0] = "全部行业,-1";
            for (int i = 0; i < list.size(); i++) {
                BaseDataEntity baseDataEntity = list.get(i);
                strIndustry[i + 1] = baseDataEntity.getName() + "," + baseDataEntity.getId();
            }

            clientPopMenu.addItems(strIndustry);
            clientPopMenu.pop.notifyDataSetChanged();
        }


        // Competitiveness options come from the same base-data store; their ids are read back by
        // position in popmenuItemClickListener.
        listCompetitor = BaseData.getInstance(getBaseContext()).getBaseDataByType("rival_competitiveness");
        strCompetitor = new String[listCompetitor.size()+1];
        strCompetitor[0] = "全部";
        for (int i = 0;i<listCompetitor.size();i++){
            strCompetitor[i+1] = listCompetitor.get(i).getName();
        }

        popMenu = new PopMenu(this);
        popMenu.addItems(strCompetitor);
        popMenu.setOnItemClickListener(popmenuItemClickListener);
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        // The three header taps highlight their own label in orange and grey out the other two
        // before acting.
        switch (v.getId()){
            case R.id.linear_competitor:
                tvIndustry.setTextColor(getResources().getColor(R.color.clent_huise));
                tvCompetitor.setTextColor(getResources().getColor(R.color.clent_orange));
                tvUpdateTime.setTextColor(getResources().getColor(R.color.clent_huise));

                popMenu.showAsDropDown(v);

                break;

            case R.id.linear_industry:
                tvIndustry.setTextColor(getResources().getColor(R.color.clent_orange));
                tvCompetitor.setTextColor(getResources().getColor(R.color.clent_huise));
                tvUpdateTime.setTextColor(getResources().getColor(R.color.clent_huise));

                clientPopMenu.showAsDropDown(v);

                break;

            case R.id.linear_update_time:
                tvIndustry.setTextColor(getResources().getColor(R.color.clent_huise));
                tvCompetitor.setTextColor(getResources().getColor(R.color.clent_huise));
                tvUpdateTime.setTextColor(getResources().getColor(R.color.clent_orange));
                // Toggles the sort direction and reloads from page one, so a second tap reverses
                // the first.
                if(mUpdateDateSortType.equals("DESC"))
                    mUpdateDateSortType = "ASC";
                else
                    mUpdateDateSortType = "DESC";
                pageIndex = 0;
                getData();

                break;

            case R.id.top_btn1:
                intent = new Intent(this,AddCompetitorAc.class);
                startActivity(intent);
                break;

            default:break;
        }
    }

    /**
     * Without a network connection it only shows a toast. The dialog is shown just before the
     * request, so every request is paired with a cancel in its callback.
     */
    private void getData(){
        if(!NetWorkAvailable.isNetworkAvailable(mContext)){
            Toast.makeText(mContext,"网络不可用",Toast.LENGTH_SHORT).show();
        }else {
            lodingDiaog.show();
            getCompetitorData();
        }
    }

    private void getCompetitorData(){
        // Sends the page number as a string (pageIndex 0 gives "1"), the page size, the industry
        // filter, an empty string, the competitiveness filter and the sort direction.
        CompetitorApi.competitorList(String.valueOf(pageIndex+1),""+pageSize,mFilterIndustryId,"",mFilterCompetitorId,mUpdateDateSortType).execute(this,new GenericsCallback<CompetitorListBean>(new JsonGenericsSerializator())
{
    @Override
    public void onError(Call call, Exception e, int id) {
        lodingDiaog.cancel();
        // A failed request passes true to onMoreComplete, as after a full page.
        lvCompetitor.onMoreComplete(true);
        Toast.makeText(mContext,"网络不给力",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(CompetitorListBean response, int id) {
        lodingDiaog.cancel();
        List<Competitor> list  = response.getReturnData();
        // A null list shows the no-data layout and leaves pageIndex and the adapter's contents
        // unchanged.
        if(list == null){
            linearNodata.setVisibility(View.VISIBLE);
            lvCompetitor.setVisibility(View.GONE);
            linearData.setVisibility(View.GONE);
        }else {
            // Page one replaces the adapter list; later pages append to the list the adapter
            // holds, which notifyDataSetChanged then redraws.
            if(pageIndex == 0)
                mAdapter.setData(list);
            else
                mAdapter.getData().addAll(list);
            // Incremented before the size check, so after loading page 1 the next load-more
            // requests page 2.
            pageIndex++;
            // A short page, e.g. 7 rows when pageSize is 10, passes false to onMoreComplete; a
            // full page of 10 passes true.
            if(list.size() < pageSize)
                lvCompetitor.onMoreComplete(false);
            else
                lvCompetitor.onMoreComplete(true);
            mAdapter.notifyDataSetChanged();

            // Checks the merged total rather than this page, so an empty first page shows the
            // no-data layout while an empty later page keeps the earlier rows visible.
            if(mAdapter.getCount() == 0){
                linearNodata.setVisibility(View.VISIBLE);
                lvCompetitor.setVisibility(View.GONE);
                linearData.setVisibility(View.GONE);
            }else {
                linearNodata.setVisibility(View.GONE);
                lvCompetitor.setVisibility(View.VISIBLE);
                linearData.setVisibility(View.VISIBLE);
            }
        }
    }
});

    }


    AdapterView.OnItemClickListener clientPopMenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clientPopMenu.pop.setSeclection(position);
            clientPopMenu.pop.notifyDataSetChanged();
            // Shows the name part of the chosen "name,id" entry and keeps the id part as the
            // filter; e.g. "全部行业,-1" sets the filter to "-1".
            tvIndustry.setText(strIndustry[position].split(",")[0]);
            mFilterIndustryId = strIndustry[position].split(",")[1];
            pageIndex = 0;
            getData();
            clientPopMenu.dismiss();

        }
    };

    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id)
        {
            // Row 0 is the catch-all entry, so it restores the header label and the "0" filter.
            // Any other row reads its id from listCompetitor at position-1.
            if(position == 0){
                tvCompetitor.setText("竞争力");
                mFilterCompetitorId = "0";
            }else {
                tvCompetitor.setText(strCompetitor[position]);
                mFilterCompetitorId = listCompetitor.get(position-1).getId();
            }
            pageIndex = 0;
            getData();
            popMenu.dismiss();
        }
    };

    // Touches views, dialogs and toasts, so it must run on the UI thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCompletionEvent(RefreshCompletionListEvent event) {
        // Reloads from page one with the current filters, then scrolls the list back to the top.
        pageIndex = 0;
        getData();
        lvCompetitor.smoothScrollToPosition(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
