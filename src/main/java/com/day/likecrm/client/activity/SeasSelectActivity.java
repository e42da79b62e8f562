/*
 * Lists "sea" entries from SeaApi and acts on the one the user taps. The caller passes customId
 * and an int type through the intent. With type 0 the company list is loaded and a tap sends
 * updateHighSea for the customer, closing on success; with any other type a tap returns the sea's
 * id and name as RESULT_OK. Type 1 loads queryClientSea, every other value loads queryCompanySea.
 * One progress dialog is shared by both requests.
 */
package com.day.likecrm.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.adapter.SeaListAdapter;
import com.day.likecrm.client.api.SeaApi;
import com.day.likecrm.client.bean.ClientSeaEntity;
import com.day.likecrm.client.bean.ClientSeaEntityList;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

/**
 * 公海选择页面
 */

public class SeasSelectActivity extends BaseActivity{
     private RecyclerView seaListView;
     private String customId;
     /**
      * Missing extra defaults to 0, which selects the move-customer behaviour rather than
      * returning a result.
      */
     private int type;
     private SeaListAdapter mAdapter;
     private Context mContext;
     private ShowRoundProcessDialog lodingDiaog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seas_select);
        // Only used by saveData; it may be null when the caller omits it.
        customId= getIntent().getStringExtra("customId");
        type= getIntent().getIntExtra("type",0);
        mContext=this;
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        lodingDiaog=new ShowRoundProcessDialog(mContext);
        initView();
        getData();
    }

    private void initView() {
        ((TextView)findViewById(R.id.top_title)).setText("选择公海");
        seaListView= (RecyclerView) findViewById(R.id.seas_activity_seaList);
        seaListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter=new SeaListAdapter(mContext);
        seaListView.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new SeaListAdapter.onItemClickListener() {
            @Override
            public void onItemClickListion(ClientSeaEntity seaEntity) {
                // Type 0 sends the move request and stays open until it succeeds; all other types
                // hand the selection back immediately.
                if(type==0)
                    saveData(seaEntity.getId());
                else{
                    Intent intent=new Intent();
                    intent.putExtra("id",seaEntity.getId());
                    intent.putExtra("name",seaEntity.getName());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    private void getData(){
        lodingDiaog.show();
        RequestCall requestCall;
        // Chooses the list source: 1 gives queryClientSea, while 0, 2 or any other value gives
        // queryCompanySea.
        if(type==1)
            requestCall=   SeaApi.queryClientSea();
        else
            requestCall=   SeaApi.queryCompanySea();
        requestCall.execute(mContext, new GenericsCallback<ClientSeaEntityList>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                Toast.makeText(mContext,"网络不给力",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ClientSeaEntityList response, int id) {
                lodingDiaog.cancel();
                // A zero return code replaces the adapter list and redraws; otherwise only the
                // server message is toasted and the list stays empty or unchanged.
                if(response.getReturnCode()==0){
                    List<ClientSeaEntity> list=response.getReturnData();
                    mAdapter.setList(list);
                    mAdapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext,response.getReturnMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /*移入公海*/
    private void saveData(String seaId){
        // Offline taps only show a toast; no dialog is shown and no request is made.
        if(!NetWorkAvailable.isNetworkAvailable(mContext)){
            Toast.makeText(mContext,"网络不可用",Toast.LENGTH_SHORT).show();
        }else {
            lodingDiaog.show();
            SeaApi.updateHighSea(customId, seaId).execute(mContext, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    lodingDiaog.cancel();
                    Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(BaseBean response, int id) {
                    lodingDiaog.cancel();
                    // On success this screen closes without setResult, so a caller waiting for a
                    // result sees the default RESULT_CANCELED; on failure it stays open for
                    // another choice.
                    if (response.getReturnCode() == 0) {
                        Toast.makeText(mContext, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mContext, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
