/*
 * Lists the attachments of one record, given by the billId and type intent extras, lets the user
 * tick some in an edit mode, and deletes them on the server. onCreate reads the extras and the
 * admin flag, builds the views and starts getData, which loads the list and turns each path into a
 * full path. The top-right button switches the adapter between modes 1 and 2 and shows or hides
 * the delete button. The delete button gathers the ticked ids into one comma-joined string, asks
 * for confirmation in del, then calls delData, which removes the ticked rows locally once the
 * server reports success. The back button returns the remaining row count.
 */
package com.day.likecrm.client.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.day.likecrm.R;
import com.day.likecrm.client.adapter.AttListAdapter;
import com.day.likecrm.client.api.AttApi;
import com.day.likecrm.client.bean.AttachmentDataList;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.AttachmentData;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AttActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView attListView;
    private TextView refTV;
    private Button delBtn;
    private AttListAdapter mAdapter;
    /**
     * Record whose attachments are listed; sent unchanged to the query request.
     */
    private String billId;
    /**
     * Attachment category; "PRODUCT" limits editing to admins.
     */
    private String type;
    private ShowRoundProcessDialog lodingDiaog;
    /**
     * Admin flag from shared preferences; the code treats "1" as admin.
     */
    private String isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Both extras are expected: initView calls equals on type, and getData sends both to the
        // server.
        this.billId = getIntent().getStringExtra("billId");
        this.type = getIntent().getStringExtra("type");
        lodingDiaog = new ShowRoundProcessDialog(AttActivity.this);

        // For PRODUCT attachments this value must be present, since initView calls equals on it.
        isAdmin = (String) SharedPreferencesConfig.config(FeedbackAPI.mContext).get("isAdmin");
        initView();
        getData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText("附件");
        findViewById(R.id.top_lef).setOnClickListener(this);
        findViewById(R.id.top_ref).setOnClickListener(this);
        // Only PRODUCT attachments hide the edit button, and only from non-admins; every other
        // type always shows it.
        if (type.equals("PRODUCT")) {//产品附件只有管理员才能编辑
            if (!isAdmin.equals("1")) {
                findViewById(R.id.top_ref).setVisibility(View.GONE);
            } else {
                findViewById(R.id.top_ref).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.top_ref).setVisibility(View.VISIBLE);
        }
        delBtn = (Button) findViewById(R.id.att_delBtn);
        delBtn.setOnClickListener(this);
        refTV = (TextView) findViewById(R.id.ref_title);
        attListView = (RecyclerView) findViewById(R.id.att_activity_attList);
        attListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; getData fills it.
        mAdapter = new AttListAdapter(this);
        attListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_lef:
                // Returns how many attachments remain so the caller can update its count; for
                // example, 5 loaded and 2 deleted gives num = 3.
                Intent intentData = new Intent();
                intentData.putExtra("num", mAdapter.getItemCount());
                setResult(RESULT_OK, intentData);
                finish();
                break;
            case R.id.top_ref:
                // Mode 1 moves to mode 2 with the delete button shown and the label set to 完成; any
                // other mode moves back to 1 and hides the button.
                if (mAdapter.getMode() == 1) {
                    refTV.setText("完成");
                    delBtn.setVisibility(View.VISIBLE);
                    mAdapter.setMode(2);
                } else {
                    refTV.setText("编辑");
                    delBtn.setVisibility(View.GONE);
                    mAdapter.setMode(1);
                }
                // Redraws every row so it reflects the new mode.
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.att_delBtn:
                // For ticked ids 7 and 9 this builds "7,9,", with the trailing comma kept when it
                // is sent.
                String ids = "";
                for (AttachmentData att : mAdapter.getList()) {
                    if (att.isSelected()) {
                        ids += att.getAttId() + ",";
                    }
                }
                // With nothing ticked, no dialog appears and no request is made.
                if (!StringUtil.isBlank(ids)) {
                    del(ids);
                }
                break;
            default:
                break;
        }
    }

    private void getData() {
        // When offline, only a toast is shown: no request and no loading dialog.
        if (!NetWorkAvailable.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            // Both callbacks cancel this dialog, so it closes whether the request succeeds or
            // fails.
            lodingDiaog.show();

            AttApi.queryAddachment(this.billId, this.type).execute(this, new GenericsCallback<AttachmentDataList>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    lodingDiaog.cancel();
                    Toast.makeText(AttActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(AttachmentDataList response, int id) {
                    lodingDiaog.cancel();
                    // A returnCode of 0 means success; any other code shows the server's message
                    // and leaves the list as it was.
                    if (response.getReturnCode() == 0) {
                        List<AttachmentData> list = response.getReturnData();
                        for (AttachmentData att : list) {
                            // Prefixes each relative path with the base path, e.g. "/files/" +
                            // "a.pdf" gives "/files/a.pdf".
                            att.setPath(response.getBasePath() + att.getPath());
                        }
                        mAdapter.setList(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(AttActivity.this, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * Asks for confirmation before deleting; ids is final so the dialog's button handler can use
     * it.
     */
    private void del(final String ids) {
        View view = LayoutInflater.from(this).inflate(R.layout.delete_item, null);
        Dialog alertDialog = new AlertDialog.Builder(this).setView(view).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!NetWorkAvailable.isNetworkAvailable(AttActivity.this)) {
                            Toast.makeText(AttActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
                        } else {
                            // The loading dialog is shown here and cancelled in delData's
                            // callbacks, so delData relies on being called this way.
                            lodingDiaog.show();
                            delData(ids);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * 删除附件
     *
     * @param ids 以逗号分隔的附件id
     */
    private void delData(String ids) {
        // Sends the comma-joined ids in one request; the local list changes only after the server
        // replies.
        AttApi.delAddachment(ids).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                Toast.makeText(AttActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                lodingDiaog.cancel();
                if (response.getReturnCode() == 0) {
                    Toast.makeText(AttActivity.this, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                    // Loops over a copy, because removing from a list while iterating it with a
                    // for-each loop throws ConcurrentModificationException.
                    List<AttachmentData> list = new ArrayList<>(mAdapter.getList());
                    for (AttachmentData att : list) {
                        if (att.isSelected()) {
                            // Removes the rows that are still ticked, so the ticks must not change
                            // between gathering the ids and the server's reply.
                            mAdapter.getList().remove(att);
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(AttActivity.this, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
