/*
 * Shows every clue pool fetched from the server and, when the user taps one, adds the clue whose
 * id came in the launching intent to that pool. onCreate wires the list and then calls initHttp,
 * whose CluePoolListCallback fills the shared cluePoolList and refreshes the adapter, which reads
 * the same list for its count and rows. A tap sends addToCluePool; on returnCode 0 it posts a
 * RefreshClueDataEvent, sets RESULT_OK and closes, otherwise it shows the server message and
 * closes without a result. The progress dialog is shown before each request and cancelled in both
 * callbacks of each.
 */
package com.day.likecrm.cluepool;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.clue.api.ClueApi;
import com.day.likecrm.clue.bean.RefreshClueDataEvent;
import com.day.likecrm.cluepool.bean.CluePool;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择线索池，并将当前线索加入所选线索池
 */
public class SelectClueActivity extends BaseActivity {

    /**
     * Read once from the "clueId" intent extra and sent as leadIds; getStringExtra gives null when
     * the extra is absent.
     */
    private String clueId;
    /**
     * Shared by the adapter and the list callback; it starts empty, so the list shows no rows
     * until a successful response arrives.
     */
    private List<CluePool> cluePoolList;
    Context context;
    //控件变量
    RecyclerView rvCluePool;
    //recyclview
    PoolListAdapter adapter;
    //等待框
    private ShowRoundProcessDialog showdg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        // Created before initHttp runs so it can be shown while the pool list loads.
        showdg = new ShowRoundProcessDialog(context);
        clueId = getIntent().getStringExtra("clueId");
        cluePoolList = new ArrayList<>();
        rvCluePool = ((RecyclerView) findViewById(R.id.rv));
        findViewById(R.id.top_btn1).setVisibility(View.GONE);
        findViewById(R.id.top_btn2).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_title)).setText("选择线索池");
        rvCluePool.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PoolListAdapter();
        rvCluePool.setAdapter(adapter);
        rvCluePool.setItemAnimator(new DefaultItemAnimator());
        rvCluePool.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Runs after the adapter is attached, so the callback's notifyDataSetChanged reaches a
        // bound RecyclerView.
        initHttp();
    }

    private void initHttp() {
        // Without a network only a toast appears: no request is sent, the list stays empty and
        // nothing retries.
        if (!NetWorkAvailable.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            if (showdg != null) {
                showdg.show();
            }
            //查询全部线索池
            Map<String, String> values = new LinkedHashMap<String, String>();
            values.put("flag", "all");
            ClueApi.selectCluePool(values).execute(this, new CluePoolListCallback());
        }

    }

    //展示线索池列表
    class PoolListAdapter extends RecyclerView.Adapter<PoolListAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(SelectClueActivity.this).inflate(R.layout.item_textview, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Each row shows only the pool name, and a new click listener is set on every bind.
            holder.tv.setText(cluePoolList.get(position).getName());
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showdg.show();
                    // The pool is looked up at click time using the position captured when the row
                    // was bound.
                    CluePool cluePool = cluePoolList.get(position);
                    //添加当前线索到该线索池
                    Map<String, String> values = new LinkedHashMap<String, String>();
                    //线索编号，线索池编号
                    values.put("leadIds", clueId);
                    // The pool id is a long, and concatenating it with "" turns it into the string
                    // the map needs, e.g. 42 becomes "42".
                    values.put("leadPoolId", "" + cluePool.getId());
                    ClueApi.addToCluePool(values).execute(context, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a failed request the dialog closes and the activity stays open,
                            // so another pool can be chosen.
                            showdg.cancel();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            showdg.cancel();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The code is read as an int and compared as text; a missing or
                                // non-integer returnCode throws and lands in the catch below.
                                if (("" + jsonObject.getInt("returnCode")).equals("0")) {
                                    //刷新线索列表
                                    EventBus.getDefault().post(new RefreshClueDataEvent());
                                    // Only this branch sets a result; the failure branch finishes
                                    // without one, so the caller gets the default RESULT_CANCELED.
                                    SelectClueActivity.this.setResult(RESULT_OK, null);
                                    finish();
                                } else {
                                    //添加失败
                                    String msg = jsonObject.getString("returnMessage");
                                    ToastUtil.showToast(context, msg);
                                    // The activity closes even when the server refuses, after
                                    // showing its message.
                                    finish();
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return cluePoolList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            //控件
            TextView tv;

            public MyViewHolder(View view) {
                super(view);
                tv = (TextView) view.findViewById(R.id.tv_text);
            }
        }
    }

    //线索池列表解析数据返回
    private class CluePoolListCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed load closes the dialog and leaves the list as it was.
            showdg.cancel();
        }

        @Override
        public void onResponse(String response, int id) {
            showdg.cancel();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Any non-zero code leaves the list unchanged without telling the user.
                if (("" + jsonObject.getInt("returnCode")).equals("0")) {
                    JSONArray jsarray = jsonObject.getJSONArray("returnData");
                    // Clearing first keeps a repeated load from duplicating rows.
                    if (cluePoolList.size() > 0) {
                        cluePoolList.clear();
                    }
                    for (int i = 0; i < jsarray.length(); i++) {
                        JSONObject js = jsarray.getJSONObject(i);
                        CluePool cluePool = new CluePool();
                        // Each element needs a numeric "id" and a string "name"; a missing key
                        // throws, ends the loop and skips the refresh below.
                        cluePool.setId(js.getLong("id"));
                        cluePool.setName(js.getString("name"));
                        cluePoolList.add(cluePool);
                    }
                    // One refresh after the whole array is parsed.
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {

            }
        }
    }

}
