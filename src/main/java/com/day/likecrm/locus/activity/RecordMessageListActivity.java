package com.day.likecrm.locus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.locus.adapter.RecordMessageListAdapter;
import com.day.likecrm.locus.api.CommentsApi;
import com.day.likecrm.locus.entity.RecordMsgUnreadEntity;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;

import okhttp3.Call;

/**
 * 新消息：the likes and comments on the user's records of one module (extra "billType": CUSTOM,
 * CONTRACT, OPPORTUNITY, ...; "flag" as the caller passes it) that were not read yet. A tap opens
 * the record.
 */
public class RecordMessageListActivity extends BaseActivity {

    private Context mContext;
    private RecordMessageListAdapter adapter;
    private View noData;
    private ShowRoundProcessDialog lodingDiaog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_message_list);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        mContext = this;
        lodingDiaog = new ShowRoundProcessDialog(mContext);
        ((TextView) findViewById(R.id.top_title)).setText("新消息");
        noData = findViewById(R.id.record_message_noData);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.record_message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RecordMessageListAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new RecordMessageListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, RecordDetailActivity.class);
                intent.putExtra("id", adapter.getItem(position).getRecordId());
                startActivity(intent);
            }
        });
        String billType = getIntent().getStringExtra("billType");
        String flag = getIntent().getStringExtra("flag");
        getData(billType == null ? "" : billType, flag == null ? "" : flag);
    }

    private void getData(String billType, String flag) {
        lodingDiaog.show();
        CommentsApi.queryUnreadList(billType, flag).execute(mContext,
                new GenericsCallback<RecordMsgUnreadEntity>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lodingDiaog.cancel();
                        noData.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(mContext, "网络不给力");
                    }

                    @Override
                    public void onResponse(RecordMsgUnreadEntity response, int id) {
                        lodingDiaog.cancel();
                        if (response.getReturnCode() == 0) {
                            adapter.setBasePath(response.getBasePath());
                            adapter.setDataList(response.getReturnData());
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(mContext, response.getReturnMessage());
                        }
                        noData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
