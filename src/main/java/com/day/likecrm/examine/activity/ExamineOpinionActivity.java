/*
 * Collects an approval opinion and submits it together with the approval id and status that came
 * in the intent. The confirm button in the title bar sends the text, is disabled while the request
 * runs, and is re-enabled by either callback. Return code 0 posts an ExamineEvent on the default
 * EventBus and closes the screen; any other code shows the server message and keeps the screen
 * open.
 */
package com.day.likecrm.examine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.examine.api.ExamineApi;
import com.day.likecrm.examine.api.ExamineEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ExamineOpinionActivity extends BaseActivity {
    private TextView top_title;
    private View top_ref;
    private TextView ref_title;
    private EditText et_content;
    private String status;
    private String approvalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_opinion);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        top_title=findViewById(R.id.top_title);
        top_title.setText("审批意见");
        top_ref=findViewById(R.id.top_ref);
        top_ref.setVisibility(View.VISIBLE);
        ref_title=findViewById(R.id.ref_title);
        ref_title.setText("确定");
        et_content=findViewById(R.id.et_content);
    }

    private void initData(){
        status=getIntent().getStringExtra("status");
        approvalId=getIntent().getStringExtra("approvalId");

    }

    private void initEvent(){
        top_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before sending blocks a second submission while the first is still in
                // flight.
                top_ref.setEnabled(false);
                sendOpinion();
            }
        });
    }

    private void sendOpinion(){
        // The text is sent exactly as typed, including an empty string; nothing here checks it.
        String content = et_content.getText().toString();
        toApproval(approvalId,status,content);
    }

    private void toApproval(String approvald, String status, String content){
        ExamineApi.toApproval(approvald,status,content).execute(ExamineOpinionActivity.this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                top_ref.setEnabled(true);
                ToastUtil.showToast(ExamineOpinionActivity.this,"网络不给力");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // Re-enabled before the result is checked, so after a rejected submission the user
                // can edit the text and try again.
                top_ref.setEnabled(true);
                if(response.getReturnCode()==0){
                    // Posted before finish so that registered subscribers learn that an approval
                    // was submitted.
                    EventBus.getDefault().post(new ExamineEvent());
                    finish();
                }else{
                    ToastUtil.showToast(ExamineOpinionActivity.this,response.getReturnMessage());
                }
            }
        });
    }

}
