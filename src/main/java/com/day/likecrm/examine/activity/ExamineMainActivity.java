/*
 * Lists approvals in one of three categories, chosen by three title tabs, and pages the results
 * into an XRecyclerView ten at a time. The field type holds the selected category (1, 2 or 3) and
 * is sent to the server. Each tab click restyles the titles, sets type and reloads from page 1,
 * and onResume repeats that reload whenever the screen comes back. getData handles both a reset
 * and a load-more request, which share pageIndex, and the load-more listener only asks for the
 * next page.
 */
package com.day.likecrm.examine.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.examine.adapter.ExamineMainAdapter;
import com.day.likecrm.examine.api.ExamineApi;
import com.day.likecrm.examine.bean.ExamineBean;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.day.likecrm.view.SpaceItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import okhttp3.Call;

public class ExamineMainActivity extends  BaseFragmentActivity implements View.OnClickListener {
    private TextView top_title;
    private TextView tv_await_examine;//待我审批
    private TextView tv_already_examine;//已我审批
    private TextView tv_sponsor_examine;//我发起的
    private View ll_title_head;
    private View agreement_noData;
    private XRecyclerView exmiane_recyclerview;//全部审批数据展示
    private RecyclerView.LayoutManager mLayoutManager;
    private ExamineMainAdapter adapter;
    /**
     * Pages start at 1. A reset puts it back to 1, and load-more advances it before each request.
     */
    private int pageIndex=1;
    private int pageSize=10;
    /**
     * Selected category, 1 to 3, matching the tabs styled by titleBackground. It starts at 1, the
     * tab that initView highlights.
     */
    private int type=1;
    private View view_line_one,view_line_two;
    private ShowRoundProcessDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_main);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first load of the default category happens here
        // rather than in onCreate.
        getData(type,true);
    }

    private void initView(){
        dialog=new ShowRoundProcessDialog(this);
        top_title=findViewById(R.id.top_title);
        top_title.setText("审批");
        ll_title_head=findViewById(R.id.ll_title_head);
        agreement_noData=findViewById(R.id.agreement_noData);
        tv_await_examine=findViewById(R.id.tv_await_examine);
        tv_already_examine=findViewById(R.id.tv_already_examine);
        tv_sponsor_examine=findViewById(R.id.tv_sponsor_examine);
        exmiane_recyclerview=findViewById(R.id.exmiane_recyclerview);
        view_line_one=findViewById(R.id.view_line_one);
        view_line_two=findViewById(R.id.view_line_two);
        mLayoutManager=new LinearLayoutManager(this);
        exmiane_recyclerview.setLayoutManager(mLayoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.recyclerview);
        exmiane_recyclerview.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        // Pull-to-refresh is off, which is why onRefresh below does nothing. Reloads come only
        // from tab clicks and onResume.
        exmiane_recyclerview.setPullRefreshEnabled(false);
        titleBackground(1);
    }

    private void initData(){
        adapter=new ExamineMainAdapter(this);
        exmiane_recyclerview.setAdapter(adapter);
    }

    private void initEvent(){
        tv_await_examine.setOnClickListener(this);
        tv_already_examine.setOnClickListener(this);
        tv_sponsor_examine.setOnClickListener(this);
        exmiane_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Reads the field at call time, so paging continues in whichever category is
                // currently selected.
                getData(type,false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each branch restyles the titles, stores the new type and reloads from page 1. Clicks on
        // any other view fall to default and do nothing.
        switch (v.getId()){
            case R.id.tv_already_examine:
                titleBackground(2);
                type=2;
                getData(type,true);
                break;
            case R.id.tv_await_examine:
                titleBackground(1);
                type=1;
                getData(type,true);
                break;
            case R.id.tv_sponsor_examine:
                titleBackground(3);
                type=3;
                getData(type,true);
                break;
            default:
                break;
        }
    }

    /**
     * The type parameter shadows the field, and the callbacks use this parameter, so a response is
     * handed to the adapter with the category it was requested for. With isRes true the call is a
     * reset: the dialog shows, load-more is re-enabled and page 1 is requested.
     */
    private void getData(int type, final boolean isRes){
        if(isRes){
            dialog.show();
            // Needed because an empty load-more page turns load-more off further down, and only a
            // reset turns it back on.
            exmiane_recyclerview.setLoadingMoreEnabled(true);
            pageIndex=1;
        }else{
            // The page is advanced before the request and rolled back when the request fails,
            // so the next load-more asks for the same page again.
            pageIndex++;
        }
        // Page index and size go out as strings; pageIndex 3 and pageSize 10 become "3" and "10".
        ExamineApi.selectApproval(type,pageIndex+"",pageSize+"").execute(ExamineMainActivity.this, new GenericsCallback<ExamineBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The placeholder is made visible on any network failure, in reset and load-more
                // mode alike.
                agreement_noData.setVisibility(View.VISIBLE);
                dialog.cancel();
                if(!isRes){
                    // Example: after a reset pageIndex is 1, a scroll asks for page 2, and a
                    // failure brings it back to 1, so the next scroll asks for 2 again.
                    pageIndex--;
                    exmiane_recyclerview.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(ExamineBean response, int id) {
                dialog.cancel();
                // A null response or a nonzero code leaves the list unchanged; when loading more,
                // it is a failed page like an error.
                if(response!=null && response.getReturnCode()==0){
                    List<ExamineBean.ReturnDataBean> list=response.getReturnData();
                    if(isRes){
                        // On an empty first page only the placeholder visibility changes; setList
                        // is not called.
                        if(list!=null && list.size()!=0){
                            agreement_noData.setVisibility(View.GONE);
                            // The category reaches the adapter only with the first page; later
                            // pages go through addList without it.
                            adapter.setList(list,type);
                        }else{
                            agreement_noData.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(list!=null && list.size()>0){
                            adapter.addList(list);
                            exmiane_recyclerview.loadMoreComplete();
                        }else{
                            // An empty page marks the end of the data: load-more is switched off
                            // until the next reset re-enables it.
                            exmiane_recyclerview.loadMoreComplete();
                            exmiane_recyclerview.setLoadingMoreEnabled(false);
                        }
                    }
                }else if(!isRes){
                    pageIndex--;
                    exmiane_recyclerview.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Gives the chosen tab white text and its own background, and sets the other two to the orange
     * text colour and the unselected background. Case 1 shows only view_line_two, case 3 only
     * view_line_one, and case 2 neither. Values outside 1 to 3 change nothing.
     */
    private void titleBackground(int type){
        switch (type){
            case 1:
                tv_await_examine.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_already_examine.setTextColor(ContextCompat.getColor(this,R.color.examine_text_tltle_orange));
                tv_sponsor_examine.setTextColor(ContextCompat.getColor(this,R.color.examine_text_tltle_orange));

                tv_await_examine.setBackgroundResource(R.drawable.shape_examine_mian_title_left);
                tv_already_examine.setBackgroundResource(R.drawable.shape_examine_mian_title_not);
                tv_sponsor_examine.setBackgroundResource(R.drawable.shape_examine_mian_title_not);

                view_line_one.setVisibility(View.GONE);
                view_line_two.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_await_examine.setTextColor(ContextCompat.getColor(this,R.color.examine_text_tltle_orange));
                tv_already_examine.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_sponsor_examine.setTextColor(ContextCompat.getColor(this,R.color.examine_text_tltle_orange));

                tv_await_examine.setBackgroundResource(R.drawable.shape_examine_mian_title_not);
                tv_already_examine.setBackgroundResource(R.drawable.examine_text_tltle_orange);
                tv_sponsor_examine.setBackgroundResource(R.drawable.shape_examine_mian_title_not);

                view_line_one.setVisibility(View.GONE);
                view_line_two.setVisibility(View.GONE);
                break;
            case 3:
                tv_await_examine.setTextColor(ContextCompat.getColor(this,R.color.examine_text_tltle_orange));
                tv_already_examine.setTextColor(ContextCompat.getColor(this,R.color.examine_text_tltle_orange));
                tv_sponsor_examine.setTextColor(ContextCompat.getColor(this,R.color.white));

                tv_await_examine.setBackgroundResource(R.drawable.shape_examine_mian_title_not);
                tv_already_examine.setBackgroundResource(R.drawable.shape_examine_mian_title_not);
                tv_sponsor_examine.setBackgroundResource(R.drawable.shape_examine_mian_title_right);

                view_line_one.setVisibility(View.VISIBLE);
                view_line_two.setVisibility(View.GONE);
                break;
        }
    }

}
