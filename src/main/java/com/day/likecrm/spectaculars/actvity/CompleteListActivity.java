package com.day.likecrm.spectaculars.actvity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.day.likecrm.R;
import com.day.likecrm.client.activity.ClientDetailsActivity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.spectaculars.EventBus.ClientModifyType;
import com.day.likecrm.spectaculars.adapter.CompleteClientAdapter;
import com.day.likecrm.spectaculars.api.NeedCompleteApi;
import com.day.likecrm.spectaculars.bean.CompleteClientBean;
import com.day.likecrm.spectaculars.bean.NeedCompleteListBean;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists customers whose records still need completing for the employee in the empId extra, fetched
 * from the server through NeedCompleteApi. The list loads once on create and again whenever a
 * ClientModifyType event arrives on the default EventBus. The activity registers with the bus in
 * onCreate and unregisters in onDestroy. Tapping a row opens ClientDetailsActivity for that
 * customer.
 */
public class CompleteListActivity extends BaseActivity {

    private TextView mTopTitle;
    private RecyclerView mCompleteRecycler;

    private CompleteClientAdapter mAdapter;

    /**
     * Replaced in initView by the intent extra, which is null if the caller sent none.
     */
    private String empId = "";
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_list);

        mContext = this;
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Registered here and unregistered in onDestroy. Keep this pairing, or the bus keeps a
        // reference to the destroyed activity.
        EventBus.getDefault().register(this);

        initView();
        setData();
        loadData();
    }

    private void initView() {
        empId = getIntent().getStringExtra("empId");
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mCompleteRecycler = (RecyclerView) findViewById(R.id.completeRecycler);
        mCompleteRecycler.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new CompleteClientAdapter(R.layout.adapter_complete_client_list_itme);
        mCompleteRecycler.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped row from the adapter's data. Its customId and isSub true are
                // passed to the details screen.
                CompleteClientBean bean = (CompleteClientBean) adapter.getData().get(position);
                Intent intent = new Intent(mContext, ClientDetailsActivity.class);
                intent.putExtra("customId", bean.getCustomId());
                intent.putExtra("isSub", true);
                startActivity(intent);
            }
        });
    }

    private void setData() {
        mTopTitle.setText("待完善客户");
    }

    private void loadData() {
        // Both callback paths call cancelLoading first, so the indicator is dismissed on success,
        // server error and network failure.
        showLoading();

        NeedCompleteApi.getNeedCompleteList(empId).execute(mContext, new GenericsCallback<NeedCompleteListBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the list keeps its current rows and a toast reports the
                // problem.
                cancelLoading();
                ToastUtil.showToast(mContext, "网络不给力");
            }

            @Override
            public void onResponse(NeedCompleteListBean response, int id) throws Exception {
                cancelLoading();

                // returnCode 0 means success. setNewData replaces the whole list rather than
                // appending, so a reload triggered by an event shows only fresh rows. Any other
                // code shows the server's message and leaves the old rows.
                if (response.getReturnCode() == 0) {
                    mAdapter.setNewData(response.getReturnData());
                } else {
                    ToastUtil.showToast(mContext, response.getReturnMessage());
                }
            }
        });
    }

    /**
     * Runs on the main thread, so loadData can show the loading indicator and update the adapter
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClientModifyType event) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
