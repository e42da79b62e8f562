/*
 * Lets the user change the password: onClick checks the three fields, pwdReset sends the old and
 * new password, and a response whose retCode is "0" saves the new password to preferences and
 * closes the screen. onCreate must call init before bind, because bind attaches the click listener
 * to the button that init looks up. The confirmed password is kept in the nPwdStr2 field between
 * the click and the asynchronous response.
 */
package com.day.likecrm.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.main.api.MainApi;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码重置
 *
 */
public class PwdResetActivety extends BaseActivity implements
        android.view.View.OnClickListener {
    private EditText yPwd;
    private EditText nPwd;
    private EditText nPwd2;

    private Button resetPwdBtn;

    private ShowRoundProcessDialog loginDiaog; // 提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwdreset);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("修改密码");

        TextView refView = (TextView) findViewById(R.id.ref_title);
        refView.setVisibility(View.INVISIBLE);

        // init must run first: bind uses resetPwdBtn, which stays null until init finds it.
        init();
        bind();
    }

    /*
     * 初始化组件
     */
    public void init() {
        resetPwdBtn = (Button) findViewById(R.id.resetPwdBtn);

        yPwd = (EditText) findViewById(R.id.yPwd);
        nPwd = (EditText) findViewById(R.id.nPwd);
        nPwd2 = (EditText) findViewById(R.id.nPwd2);
    }

    /*
     * 绑定监听
     */
    public void bind() {
        // The progress dialog is created here, so pwdReset must not run before bind.
        loginDiaog = new ShowRoundProcessDialog(this);
        resetPwdBtn.setOnClickListener(this);
    }

    /**
     * 请求网络修改密码
     *
     * @param oldPassword
     * @param newPassword
     */
    public void pwdReset(String oldPassword, String newPassword) {
        loginDiaog.show();
        MainApi.pwdReset(oldPassword, newPassword).execute(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loginDiaog.cancel();
                ToastUtil.showToast(PwdResetActivety.this, "修改失败");
            }

            @Override
            public void onResponse(String response, int id) {
                loginDiaog.cancel();
                try {
                    // The body must be a JSON object with a retCode value; a non-JSON body or a
                    // missing retCode throws JSONException and shows the timeout message.
                    JSONObject jsonObject = new JSONObject(response);
                    String retCode = jsonObject.getString("retCode");
                    if (retCode.equals("0")) {
                        // On success the stored password is replaced with the confirmed value from
                        // the click, which equals the new password that was sent.
                        SharedPreferencesConfig.saveConfig(
                                PwdResetActivety.this,
                                InterfaceConfig.PASSWORD, nPwdStr2);
                        finish();
                        ToastUtil.showToast(PwdResetActivety.this, "修改成功");
                    } else {
                        ToastUtil.showToast(PwdResetActivety.this, "修改失败");
                    }
                } catch (JSONException e) {

                    ToastUtil.showToast(PwdResetActivety.this, "重置密码超时，请检查网络");
                }
            }
        });


    }

    /**
     * Confirmed new password kept from the last click so that onResponse can save it after the
     * request finishes.
     */
    String nPwdStr2 = "";

    /*
     * 监听方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetPwdBtn:
                String yPwdStr = yPwd.getText().toString();
                String nPwdStr = nPwd.getText().toString();
                nPwdStr2 = nPwd2.getText().toString();

                // Checks run in order and stop at the first failure: old password, new password,
                // confirmation, match, then length. Example: entering "abc12" twice passes the
                // match check but fails on length, since 5 < 6.
                if (StringUtil.isBlank(yPwdStr)) {
                    ToastUtil.showToast(PwdResetActivety.this, "请输入原密码");
                } else if (StringUtil.isBlank(nPwdStr)) {
                    ToastUtil.showToast(PwdResetActivety.this, "请输入新密码");
                } else if (StringUtil.isBlank(nPwdStr2)) {
                    ToastUtil.showToast(PwdResetActivety.this, "请输入确认密码");
                } else if (!(nPwdStr.equals(nPwdStr2))) {
                    ToastUtil.showToast(PwdResetActivety.this, "新密码不一致");
                } else if(nPwdStr.length()<6){
                    ToastUtil.showToast(PwdResetActivety.this,
                            "密码长度6位或以上");
                }
                else {
                    // Only the old and new passwords are sent; the confirmation is checked
                    // locally.
                    pwdReset(yPwdStr, nPwdStr);
                }
                break;
            default:
                break;
        }
    }
}
