/*
 * Shows the groups offered by an invitation, lets the user tick some, and sends both the ticked
 * and the unticked group ids to the server. onCreate reads the "dd" extra, builds the dialog and
 * the list, then calls getData to fill GroupListAdapter. The join button's onClick splits the
 * adapter's entries by isSelected and passes both lists to saveData. The same "dd" value goes with
 * both requests. A zero return code from saveData ends the activity with result -1, which
 * LoginActivity uses to run its login again.
 */
package com.day.likecrm.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.main.adapter.GroupListAdapter;
import com.day.likecrm.main.api.MainApi;
import com.day.likecrm.main.entity.GroupEntity;
import com.day.likecrm.main.entity.GroupEntityList;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

public class JoinGroupActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    /**
     * Holds the "dd" intent extra unchanged and passes it to both MainApi calls; it is null if the
     * caller sent no such extra.
     */
    private String dd;
    private Button joinBtn;
    private RecyclerView listView;
    private GroupListAdapter mAdapter;
    /**
     * Shown while the group list loads and cancelled in every response and error callback.
     */
    private ShowRoundProcessDialog lodingDiaog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);
        mContext = this;
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        dd = getIntent().getStringExtra("dd");
        // The dialog is built before getData runs, because getData shows it straight away.
        lodingDiaog = new ShowRoundProcessDialog(mContext);
        // initView must run before getData, because the response callback calls setList on
        // mAdapter, which initView creates.
        initView();
        getData();
    }

    private void initView() {
        ((TextView)findViewById(R.id.top_title)).setText("爱尚理客");
        findViewById(R.id.top_lef).setOnClickListener(this);

        joinBtn = (Button) findViewById(R.id.join_group_Btn);
        joinBtn.setOnClickListener(this);

        listView = (RecyclerView) findViewById(R.id.join_group_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupListAdapter(mContext);
        listView.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_group_Btn:
                String nuuids ="";
                String yuuids ="";
                // Each uuid is appended with a trailing comma: entries A (ticked), B (unticked)
                // and C (ticked) give yuuids "A,C," and nuuids "B,".
                for(GroupEntity data : mAdapter.getList()) {
                    if (data.isSelected()) {
                        yuuids +=data.getUuid()+",";
                    } else {
                        nuuids +=data.getUuid()+",";
                    }
                }
                // When nothing is ticked, yuuids stays empty, so a toast is shown and no request
                // is sent.
                if (StringUtil.isBlank(yuuids)) {
                    Toast.makeText(mContext, "请选择加入企业！", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveData(nuuids, yuuids);
                break;
            case R.id.top_lef:
                finish();
                break;
            default:
                break;
        }
    }

    private void getData() {
        // Without a network only a toast appears; the list stays empty and there is no retry.
        if(!NetWorkAvailable.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
        }else {
            lodingDiaog.show();
            MainApi.getInvitationList(dd).execute(mContext, new GenericsCallback<GroupEntityList>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    lodingDiaog.cancel();
                    Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onResponse(GroupEntityList response, int id) {
                    lodingDiaog.cancel();
                    // Return code 0 means the list arrived; any other code shows the server's
                    // returnMessage and leaves the list as it was.
                    if (response.getReturnCode() == 0) {
                        List<GroupEntity> list = response.getReturnData();
                        mAdapter.setList(list);
                        // Redraws the rows after the adapter gets the new list.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     *保存数据
     */
    private void saveData(String nuuids, String yuuids) {
        // Sends the "dd" value with the unticked ids (nuuids) and the ticked ids (yuuids), in that
        // order.
        MainApi.acceptInvitation(dd, nuuids, yuuids).execute(mContext, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(BaseBean response, int id) {
                lodingDiaog.cancel();
                if (response.getReturnCode()==0) {
                    // -1 equals RESULT_OK, which LoginActivity checks for request code 10020
                    // before it calls login() again.
                    setResult(-1);
                    finish();
                } else {
                    Toast.makeText(mContext, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
