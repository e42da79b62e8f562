/*
 * Lists table templates from the server in a vertical RecyclerView and passes a chosen template
 * back to the screen that opened this one. The list is loaded once on create; a network error or a
 * non-zero return code shows a toast. When a screen started for result from here returns with
 * request and result code 100, its html and title extras are copied into this screen's result,
 * also code 100, and it finishes.
 */
package com.day.likecrm.record.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.TabModeAdapter;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.TableModeBean;

import okhttp3.Call;

/**
 * 表格模板
 */

public class TabModeActitity extends BaseActivity {

    private TextView top_title;

    private RecyclerView recycler_view;

    private TabModeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab_mode);

        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        initView();

        initData();

        initEvent();
    }


    private void initView() {
        top_title = (TextView) findViewById(R.id.top_title);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        top_title.setText("表格模板");

        LinearLayoutManager manager = new LinearLayoutManager(this);

        recycler_view.setLayoutManager(manager);
    }

    private void initData() {
        // The adapter is attached before getData runs, so the response only has to hand it the
        // rows.
        adapter = new TabModeAdapter(this);

        recycler_view.setAdapter(adapter);

        getData();
    }

    private void initEvent() {

    }

    private void getData(){
        showLoading();

        RecordApi.tableMode()
                .execute(this, new GenericsCallback<TableModeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelLoading();
                        ToastUtil.showToast(TabModeActitity.this, "网络不给力");
                    }

                    @Override
                    public void onResponse(TableModeBean tableModeBean, int id) {
                        cancelLoading();
                        // A return code of 0 means success; any other code shows the server's
                        // message and leaves the list empty.
                        if(tableModeBean.getReturnCode() == 0){
                            adapter.setList(tableModeBean.getReturnData());
                        }else {
                            ToastUtil.showToast(TabModeActitity.this, tableModeBean.getReturnMessage());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must be 100; any other result is ignored and this screen stays open.
        if(resultCode == 100 && requestCode == 100){
            Intent send = new Intent();
            send.putExtra("html", data.getStringExtra("html"));
            send.putExtra("title", data.getStringExtra("title"));
            // The relayed result keeps code 100, so the opener can apply the same check one level
            // up.
            setResult(100 ,send);

            finish();
        }
    }
}
