/*
 * Drives the forgot-password screen. onClick validates the account, new password and code fields,
 * then starts getSmsCode or restPwd. Each posts to the server on its own thread and returns the
 * raw reply to the main-thread Handler under one of the USER_RES codes. A successful SMS reply
 * stores codeId, which restPwd later sends, so codeId is only set if a code was requested with a
 * non-empty data reply before confirming. The handler shows server messages inline or as toasts,
 * re-enables the button whose request failed, and on success returns the typed account with
 * RESULT_OK.
 */
package com.day.likecrm.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.TimeCountUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityRes extends BaseActivity implements View.OnClickListener {
    /**
     * Built in onCreate on the main thread; the worker threads from getSmsCode and restPwd post to
     * it.
     */
    private Handler handler;
    private EditText resPwd;
    private EditText resLogAccout;
    private EditText resAuthCode;
    private Button resSureBtn;
    private Button resAuthCodeBtn;
    private HttpClientUtil httpClientUtil;
    /**
     * account, pwd and code are re-read from the fields on each click; account is also the value
     * returned to the caller on success.
     */
    private String account;
    private String pwd;
    private String code;
    /**
     * Set from the "data" value of a successful SMS reply and read by restPwd's thread when it
     * runs; it stays null until such a reply, and an empty data value keeps the previous one.
     */
    private String codeId;
    // 底部闪错
    private TextView resErrorTip;
    /**
     * Divider whose background switches between a normal and an error color along with
     * resErrorTip.
     */
    private View resViewError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginres);
        //填充顶部
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        ((TextView) findViewById(R.id.top_title)).setText("忘记密码");
        ((TextView) findViewById(R.id.ref_title)).setVisibility(View.INVISIBLE);
        bindView();

        // Must follow bindView, because it attaches listeners to the buttons that bindView looks
        // up; calling it earlier would hit null fields.
        bindEven();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String response = (String) msg.obj;
                switch (msg.what) {
                    case USER_RES_SMSCODESUCCESS:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Replies here are read with the retCode and message keys, not the
                            // returnCode and returnMessage keys the register screen uses.
                            if (jsonObject.getString("retCode").equals("0")) {
                                // Counts 60000 ms in 1000 ms steps with the code button; this path
                                // leaves the button unclickable.
                                TimeCountUtil countUtil = new TimeCountUtil(LoginActivityRes.this, 60000, 1000, resAuthCodeBtn);
                                countUtil.start();
                                // A success clears any earlier inline error and resets the divider
                                // color.
                                resErrorTip.setVisibility(View.GONE);
                                resViewError.setBackgroundColor(Color
                                        .parseColor("#E1E1E1"));
                                Toast.makeText(LoginActivityRes.this,
                                        jsonObject.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                                // Only a non-empty data value replaces codeId.
                                if (TextUtils.isEmpty(jsonObject
                                        .getString("data")) == false) {
                                    codeId = jsonObject.getString("data");
                                }
                            } else {
                                // A refusal re-enables the button and shows the server message
                                // inline rather than as a toast.
                                resAuthCodeBtn.setClickable(true);
                                resErrorTip.setVisibility(View.VISIBLE);
                                resViewError.setBackgroundColor(Color
                                        .parseColor("#D9463C"));
                                resErrorTip.setText(jsonObject
                                        .getString("message"));
                            }
                        } catch (JSONException e) {
                            // The reply could not be parsed: the button is re-enabled and only a
                            // toast appears, leaving the error tip as it was.
                            resAuthCodeBtn.setClickable(true);
                            Toast.makeText(LoginActivityRes.this, "网络不给力",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case USER_RES_SMSCODEERROR:
                        resAuthCodeBtn.setClickable(true);
                        Toast.makeText(LoginActivityRes.this, "网络不给力",
                                Toast.LENGTH_SHORT).show();
                        break;

                    case USER_RES_SUCCESS:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("retCode").equals("0")) {
                                Intent mainIntent = new Intent();
                                // 将数据存入并发送数据
                                mainIntent.putExtra("account", account);
                                setResult(RESULT_OK, mainIntent);
                                // The keyboard is hidden while this activity still has focus, then
                                // the screen closes; the toast is shown after finish using the
                                // activity context.
                                hintKbTwo();
                                finish();
                                Toast.makeText(LoginActivityRes.this,
                                        jsonObject.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                resSureBtn.setClickable(true);
                                Toast.makeText(LoginActivityRes.this,
                                        jsonObject.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(LoginActivityRes.this, "登陆超时，请检查网络",
                                    Toast.LENGTH_SHORT).show();
                            // Only the failure paths re-enable the confirm button, including a
                            // non-zero retCode reply.
                            resSureBtn.setClickable(true);
                        }

                        break;
                    case USER_RES_ERROR:
                        Toast.makeText(LoginActivityRes.this, "登陆超时，请检查网络",
                                Toast.LENGTH_SHORT).show();
                        resSureBtn.setClickable(true);
                        break;
                    // Both account-check codes are accepted but need no action; no method on this
                    // screen sends them.
                    case USER_RES_ISVALIDACCOUNTSUCCESS:
                        break;
                    case USER_RES_ISVALIDACCOUNTERROR:
                        break;
                }
            }
        };
    }

    // 绑定控件
    public void bindView() {
        // Created on the base context and shared by both request threads.
        httpClientUtil = new HttpClientUtil(this.getBaseContext());
        resSureBtn = (Button) findViewById(R.id.resSureBtn);
        resPwd = (EditText) findViewById(R.id.resPwd);
        resAuthCodeBtn = (Button) findViewById(R.id.resAuthCodeBtn);
        resAuthCode = (EditText) findViewById(R.id.resAuthCode);
        resLogAccout = (EditText) findViewById(R.id.resLogAccout);
        resErrorTip = (TextView) findViewById(R.id.resErrorTip);
        resViewError = (View) findViewById(R.id.resViewError);
    }

    /*
     * 固定值
	 */
    // 获取验证码成功
    public static final int USER_RES_SMSCODESUCCESS = 0;
    // 获取验证码错误
    public static final int USER_RES_SMSCODEERROR = 1;
    // 密码修改成功
    public static final int USER_RES_SUCCESS = 4;
    // 密码修改错误
    public static final int USER_RES_ERROR = 5;
    // 验证帐号有效性成功
    public static final int USER_RES_ISVALIDACCOUNTSUCCESS = 2;
    // 验证帐号有效性错误
    public static final int USER_RES_ISVALIDACCOUNTERROR = 3;

    // 获取String类型数值
    public String getStringData(int id) {
        return getResources().getString(id);
    }

    public void bindEven() {
        // Both buttons route to onClick, which switches on the view id.
        resSureBtn.setOnClickListener(this);
        resAuthCodeBtn.setOnClickListener(this);
    }

    // 重置密码
    public void restPwd(String account, String pwd, String code) {
        // codeId 本次验证码的唯一标识 验证码请求成功后返回
        final String phoneStr = account;
        // Copied into finals for the Runnable; codeId, by contrast, is read from the field when
        // the thread runs, so the latest SMS reply decides it.
        final String pwdStr = pwd;
        final String codeStr = code;
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("code", codeStr));
                params.add(new BasicNameValuePair("newPassword", pwdStr));
                params.add(new BasicNameValuePair("account", phoneStr));
                // action "2" matches the action getSmsCode sends on this screen; directJoinCorp is
                // fixed at false, and the account and password are sent as typed, without the RSA
                // step the register screen applies.
                params.add(new BasicNameValuePair("action", "2"));
                params.add(new BasicNameValuePair("source", "2"));
                params.add(new BasicNameValuePair("sysType", "3"));
                params.add(new BasicNameValuePair("codeId", codeId));
                params.add(new BasicNameValuePair("directJoinCorp", "false"));
                params.add(new BasicNameValuePair("newVersion", "true"));
                String smsStr;
                try {
                    // Any exception maps to USER_RES_ERROR; otherwise the reply is passed on
                    // whatever it contains, and the handler checks retCode.
                    smsStr = httpClientUtil.post_session(
                            "user/resetPassword.do", params);
                    Message message = new Message();
                    message.what = USER_RES_SUCCESS;
                    message.obj = smsStr;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = USER_RES_ERROR;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    // 获取短信验证码
    public void getSmsCode(String phone) {
        final String phoneStr = phone;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // action 1注册 2修改密码
                params.add(new BasicNameValuePair("account", phoneStr));
                params.add(new BasicNameValuePair("action", "2"));
                params.add(new BasicNameValuePair("source", "2"));
                params.add(new BasicNameValuePair("sysType", "3"));
                params.add(new BasicNameValuePair("newVersion", "true"));
                String smsStr;
                try {
                    // Same endpoint as the register screen's code request, differing only in
                    // action.
                    smsStr = httpClientUtil.post_session(
                            "user/smsCode.do", params);
                    Message message = new Message();
                    message.what = USER_RES_SMSCODESUCCESS;
                    message.obj = smsStr;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = USER_RES_SMSCODEERROR;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resSureBtn:// 确定

                // 判断是否有网络，无网络不能操作
                if (!NetWorkAvailable.isNetworkAvailable(LoginActivityRes.this)) {
                    // Offline taps stop here before any field is read.
                    Toast.makeText(LoginActivityRes.this, "无网络无法操作",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                account = resLogAccout.getText().toString();
                pwd = resPwd.getText().toString();
                code = resAuthCode.getText().toString();

                if (StringUtil.isBlank(account)) {
                    Toast.makeText(LoginActivityRes.this, "请输入手机号",
                            Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isBlank(pwd)) {
                    Toast.makeText(LoginActivityRes.this, "请输入密码",
                            Toast.LENGTH_SHORT).show();
                } else if (pwd.trim().length() < 6) {
                    // Limits apply to the trimmed password: " abc " counts as 3 characters and is
                    // rejected, while the untrimmed text is what restPwd sends.
                    Toast.makeText(LoginActivityRes.this, "密码长度6位或以上",
                            Toast.LENGTH_SHORT).show();
                } else if (pwd.trim().length() > 20) {
                    Toast.makeText(LoginActivityRes.this, "密码长度最多20位",
                            Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isBlank(code)) {
                    Toast.makeText(LoginActivityRes.this, "请输入验证码",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Stays disabled until the handler sees a failure; on success the screen
                    // closes instead.
                    resSureBtn.setClickable(false);
                    restPwd(account, pwd, code);
                }
                break;
            case R.id.resAuthCodeBtn:// 验证码
                // Only blankness is checked; the SMS request goes out with the text as entered.
                account = resLogAccout.getText().toString();
                if (StringUtil.isBlank(account)) {
                    Toast.makeText(LoginActivityRes.this, "帐号不能为空",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Prevents duplicate requests until a failure reply re-enables it.
                    resAuthCodeBtn.setClickable(false);
                    getSmsCode(account);
                }
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hintKbTwo() {
        // Does nothing unless the input method is active and a focused view with a window token
        // exists.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
