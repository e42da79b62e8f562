/*
 * Lists help entries fetched with MainApi.useHelp and opens UseHelpDetailsActivity for the tapped
 * one. The adapter and the click listener share the datas list, so rows and positions stay in
 * step: the response is appended to this list and the adapter is notified. The noData layout is
 * shown on a network error, an empty or null list, or a non-zero returnCode.
 */
package com.day.likecrm.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.main.adapter.HelpAdapter;
import com.day.likecrm.main.api.MainApi;
import com.day.likecrm.main.entity.HelpMessageEntity;
import com.day.likecrm.main.entity.HelpMessageEntityList;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 使用帮助界面
 */
public class UsingHelpActivity extends BaseActivity{

    private ListView list;
    /**
     * Backing list for HelpAdapter. Items are added in place, not replaced, so the adapter keeps
     * seeing the same list object.
     */
    private  List<HelpMessageEntity > datas=new ArrayList<>();
    private HelpAdapter adapter;
    private ShowRoundProcessDialog loadingDialog;
    private LinearLayout noData;//数据为空布局
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_help);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        context=this;
        initView();
    }

    private void initView() {
        loadingDialog=new ShowRoundProcessDialog(this);
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("使用帮助");
        noData = (LinearLayout) findViewById(R.id.layout_noDate);
        list=(ListView)findViewById(R.id.help_list);
        adapter=new HelpAdapter(context,datas);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, UseHelpDetailsActivity.class);
                // The entry is passed as a Serializable extra under "entity", the key
                // UseHelpDetailsActivity reads.
                intent.putExtra("entity",(Serializable)datas.get(position));
                startActivity(intent);
            }
        });
        getDatas();
    }

    private void getDatas() {
        // The dialog is shown only if it is not already showing.
        if(!loadingDialog.isShow())
            loadingDialog.show();
        MainApi.useHelp().execute(this, new GenericsCallback<HelpMessageEntityList>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.cancel();
                Toast.makeText(context,"网络不给力",Toast.LENGTH_SHORT).show();
                noData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(HelpMessageEntityList response, int id) {
                loadingDialog.cancel();
                if(response.getReturnCode()==0){
                    List<HelpMessageEntity> returnData = response.getReturnData();
                    if (returnData!=null&&returnData.size()>0) {
                        noData.setVisibility(View.GONE);
                        // Entries are appended to the existing list; getDatas runs once from
                        // initView, so the list is still empty at this point.
                        datas.addAll(returnData);
                        adapter.notifyDataSetChanged();
                    }else{
                        noData.setVisibility(View.VISIBLE);
                    }
                }else{
                    Toast.makeText(context,response.getReturnMessage(),Toast.LENGTH_SHORT).show();
                    noData.setVisibility(View.VISIBLE);
                }

            }
        });
    }
}
