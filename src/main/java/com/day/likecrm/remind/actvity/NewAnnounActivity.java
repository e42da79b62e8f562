/*
 * Composes an announcement and sends it. Tapping "发送" in the title bar checks that the title and
 * content are not empty and that the network is available, then calls RemindApi.sendAnnoun. On
 * returnCode 0 the screen closes the soft keyboard, posts a ReminderEventBus event so that
 * subscribers elsewhere can react, and finishes. Any other outcome shows a failure toast and
 * leaves the typed text in place for a retry.
 */
package com.day.likecrm.remind.actvity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.remind.api.RemindApi;
import com.day.likecrm.remind.bean.ReminderEventBus;
import com.day.likecrm.util.KeyBoardUtil;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class NewAnnounActivity extends BaseActivity{
    private View top_ref;
    private TextView top_title, ref_title;
    private EditText et_title_name, et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_announcement);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        top_ref = findViewById(R.id.top_ref);
        // The right-hand title area is hidden by default in the shared layout; it is made visible
        // here and its ref_title text acts as the send button.
        top_ref.setVisibility(View.VISIBLE);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("公告");
        ref_title = (TextView) findViewById(R.id.ref_title);
        ref_title.setText("发送");
        et_title_name = (EditText) findViewById(R.id.et_title_name);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    private void initData() {
    }

    private void initEvent() {

        ref_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = et_title_name.getText().toString();
                String content = et_content.getText().toString();
                // TextUtils.isEmpty only rejects zero-length text, so a title or content made only
                // of spaces is accepted and sent.
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showToast(NewAnnounActivity.this, "标题不能为空");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(NewAnnounActivity.this, "内容不能为空");
                    return;
                }
                sendAnnoun(title, content);
            }
        });
    }

    /*
        * 公告发送接口
        *
        * */
    private void sendAnnoun(String title, String content) {
        // When offline, the request is skipped entirely and the inputs stay as typed.
        if (!NetWorkAvailable.isNetworkAvailable(NewAnnounActivity.this)) {
            Toast.makeText(NewAnnounActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        RemindApi.sendAnnoun(title, content).execute(NewAnnounActivity.this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(NewAnnounActivity.this, "发送失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // returnCode 0 is the only value treated as success.
                if (response.getReturnCode() == 0) {
                    ToastUtil.showToast(NewAnnounActivity.this, "发送成功");

                    KeyBoardUtil.closeKeybord(NewAnnounActivity.this);// 关闭软键盘
                    // The event is posted before finish, so subscribers receive it while this
                    // activity is still closing.
                    EventBus.getDefault().post(new ReminderEventBus());

                    finish();
                } else {
                    ToastUtil.showToast(NewAnnounActivity.this, "发送失败");
                }
            }
        });
    }
}
