/*
 * Collects an account and password, encrypts both with the RSA public key from InterfaceConfig,
 * and posts them as Base64 form fields. On success it stores the returned user and company data in
 * SharedPreferencesConfig and opens MainActivity. onClick validates the input into loginnameStr
 * and loginPwdStr. The no-argument login() encrypts those fields and hands the result to the
 * six-argument login(), which sends the request and routes on returnCode: success, the 10020
 * group-join step, or a toast. An AMap location client, started only when a network is available,
 * fills latitude and longitude. Results from the register and reset screens prefill the account,
 * and a successful JoinGroupActivity result repeats the login.
 */
package com.day.likecrm.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.RSAEncrypt;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.LinearLayoutView;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.dd.CircularProgressButton;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, View.OnFocusChangeListener, View.OnTouchListener {

    private LinearLayout loginlogLiner;
    private EditText loginname;
    private EditText logipasswd;
    private CircularProgressButton loginBtn;
    private LinearLayoutView resizeLayout;

    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.activity_login);

        // Shows a toast when the caller passed a registration or password-change success marker.
        showReg();
        loginlogLiner = (LinearLayout) findViewById(R.id.loginlogLiner);
        initView();
        bindListener();

        // 启动定位
        if (NetWorkAvailable.isNetworkAvailable(this)) {
            // Location starts only when a network is available; otherwise latitude and longitude
            // stay 0 for the login call.
            init();
        }
    }

    private void showReg() {

        Intent intent = getIntent();
        String success = intent.getStringExtra("regSuccess");
        // Both extras are checked for null before equals because they are absent on a normal
        // launch.
        if (success != null && success.equals("注册成功")) {
            Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
        }
        String resSuccess = intent.getStringExtra("resSuccess");
        if (resSuccess != null && resSuccess.equals("修改成功")){
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
        }
    }

    private void bindListener() {
        loginBtn.setOnClickListener(this);
        loginBtn.setIndeterminateProgressMode(true);

    }

    private HttpClientUtil httpClientUtil;

    private void initView() {

        // 创建一个HttpClientUtil进行网络访问
        httpClientUtil = new HttpClientUtil(getBaseContext());
        scrollView=(ScrollView)findViewById(R.id.scrollView1);

        loginBtn = (CircularProgressButton) findViewById(R.id.loginBtn);
        logoView = (ImageView) findViewById(R.id.loginlogo);
        loginname = (EditText) findViewById(R.id.loginname);
        logipasswd = (EditText) findViewById(R.id.logipasswd);
        // Touching either field scrolls the form through changeScrollView.
        loginname.setOnTouchListener(this);
        logipasswd.setOnTouchListener(this);

        loginBtn.setText("登录");
        loginBtn.setIdleText("登录");
        loginBtn.setCompleteText("成功");

        findViewById(R.id.textView5).setOnClickListener(this);
        findViewById(R.id.textView4).setOnClickListener(this);
        resTextView = (TextView) findViewById(R.id.resBtn);
        resTextView.setOnClickListener(this);
        view123 = findViewById(R.id.view123);

        // Prefills the account that the last successful login saved under LOGINACCOUNT.
        String account = getUserName();

        if (!StringUtil.isBlank(account)) {
            loginname.setText(account);
        }

        loginname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the account field also clears the password field.
                if ("".equals(s.toString())) {
                    logipasswd.setText("");
                }
            }
        });
    }

    private ImageView logoView;

    /**
     * Reads the whole config map and returns the value stored under LOGINACCOUNT.
     */
    public String getUserName() {
        Map<String, String> map = SharedPreferencesConfig.config(getBaseContext());
        return map.get(InterfaceConfig.LOGINACCOUNT);
    }

    private final int USER_LOG_SUCCESS = 0;
    private final int USER_LOG_ERROR = 1;
    private ShowRoundProcessDialog loginDiaog;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Both coordinates stay 0 until onLocationChanged receives a fix with error code 0.
     */
    private double latitude = 0;
    private double longitude = 0;
    private boolean islogin = false;

    /**
     * 登陆
     */

    public void login(String account, String pwd, String device, String imsi, double latitude, double longitude) {

        // account and pwd arrive here as Base64 RSA ciphertext, not as plain text. device and imsi
        // are built by the no-argument login().
        final String uName = account;
        final String uPwd = pwd;
        final String laString = latitude + "";
        final String longString = longitude + "";
        String channelId = (String) SharedPreferencesConfig.config(this).get("push_channelId");
        // The inputs are disabled while the request runs and enabled again in both callbacks.
        setViewIsEnabled(false);
        // The indeterminate mode set in bindListener makes 50 show a spinner; 100 later shows the
        // complete text and 0 returns to the idle text.
        loginBtn.setProgress(50);

        // LinkedHashMap keeps the form fields in the order they are put.
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("userphone", uName);
        values.put("password", uPwd);
        values.put("channel","aslk_android");
        values.put("channelId",channelId);
        values.put("newVersion","true");

        ((PostFormBuilder) OkHttpUtils
                .post()
                .url("user/login.do")
                .addHeader())
                .params(values)
                .build()
                .execute(this, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        setViewIsEnabled(true);
                        loginBtn.setProgress(0);
                        ToastUtil.showToast(LoginActivity.this, "登录失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A missing key or a value of the wrong type anywhere in this branch
                            // throws JSONException, which leads to the wrong-account toast below.
                            JSONObject jsonObject = new JSONObject(response);
                            int returnCode = jsonObject.getInt("returnCode");
                            if (returnCode == 0) {
                                JSONObject returnDataObj = jsonObject.getJSONObject("returnData");
                                // The plain typed account is stored, not the encrypted uName sent
                                // to the server.
                                String account = loginnameStr;
                                String userId = returnDataObj.getString("userId");
                                String name = returnDataObj.getString("name");

                                SharedPreferencesConfig.saveConfig(LoginActivity.this,
                                        "EMPID", returnDataObj.getString("empId"));
                                SharedPreferencesConfig.saveConfig(LoginActivity.this,
                                        InterfaceConfig.USERID,
                                        returnDataObj.getString("userId"));

                                SharedPreferencesConfig.saveConfig(LoginActivity.this, "corpId",
                                        returnDataObj.getString("corpId"));
                                SharedPreferencesConfig.saveConfig(LoginActivity.this, "allow",
                                        returnDataObj.getString("allow"));
                                SharedPreferencesConfig.saveConfig(LoginActivity.this, "isAdmin",
                                        returnDataObj.getString("isAdmin"));
                                SharedPreferencesConfig.saveConfig(LoginActivity.this, "isEdit",
                                        returnDataObj.getString("isEdit"));
                                // Wrapped on its own so a missing or non-boolean isAddCustom does
                                // not abort the login; the value is stored as the text "true" or
                                // "false".
                                try {
                                    SharedPreferencesConfig
                                            .saveConfig(LoginActivity.this, "isAddCustom", returnDataObj.getBoolean("isAddCustom")+"");
                                } catch (Exception e) {
                                }

                                // allowCompanyNotice is optional; when it is absent or null,
                                // nothing is written, so any earlier stored value remains.
                                if(!returnDataObj.isNull("allowCompanyNotice")){
                                    SharedPreferencesConfig.saveConfig(LoginActivity.this,
                                            "allowCompanyNotice",returnDataObj.getString("allowCompanyNotice"));
                                }
                                SharedPreferencesConfig.saveConfig(LoginActivity.this,
                                        InterfaceConfig.USERACCOUNT, account);
                                SharedPreferencesConfig.saveConfig(LoginActivity.this,
                                        InterfaceConfig.LOGINACCOUNT, account);
                                SharedPreferencesConfig
                                        .saveConfig(LoginActivity.this,
                                                InterfaceConfig.PASSWORD,
                                                loginPwdStr);
                                // "IS_LOGIN" is set to "TRUE" only on this success path.
                                SharedPreferencesConfig.saveConfig(getBaseContext(),
                                        "IS_LOGIN", "TRUE");
                                SharedPreferencesConfig.saveConfig(LoginActivity.this,
                                        "LOGINNAME", name);
                                String basepath = jsonObject.getString("basePath");
                                String picUrl = returnDataObj.getString("picUrl");
                                // The picture URL is joined to the top-level basePath and saved
                                // only when non-blank: basePath "B" and picUrl "p.png" store
                                // "Bp.png".
                                if (!StringUtil.isBlank(picUrl)) {
                                    SharedPreferencesConfig.saveConfig(LoginActivity.this,
                                            "PICURL", basepath + picUrl);
                                }
                                String logoPath = returnDataObj.getString("logoPath");
                                String corpNameShort = returnDataObj.getString("corpNameShort");
                                String baseUrl = returnDataObj.getString("baseUrl");

                                // The company image is baseUrl + logoPath, saved without a blank
                                // check.
                                SharedPreferencesConfig.saveConfig(LoginActivity.this,
                                        "company_img",baseUrl+logoPath);
                                SharedPreferencesConfig.saveConfig(LoginActivity.this,
                                        "company_name",corpNameShort);

                                loginBtn.setProgress(100);
                                // The 500 ms delay keeps the complete state visible before
                                // MainActivity opens with "login" true; finish removes this screen
                                // from the back stack.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        intent.putExtra("login", true);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.move_in,
                                                R.anim.move_out);
                                        finish();
                                    }
                                }, 500);
                            } else if (returnCode == 10020) {
                                loginBtn.setProgress(0);
                                String dd = jsonObject.getString("returnData");
                                Intent intent = new Intent(LoginActivity.this, JoinGroupActivity.class);
                                intent.putExtra("dd", dd);
                                startActivityForResult(intent, 10020);
                            } else {
                                ToastUtil.showToast(getBaseContext(), jsonObject.getString("returnMessage"));
                                loginBtn.setProgress(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "账号或密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                            loginBtn.setProgress(0);
                        }
                        // Runs after every branch, including the caught exception, so the inputs
                        // are enabled again even on success, while the 500 ms handler is still
                        // pending.
                        setViewIsEnabled(true);
                    }
                });
    }

    private String loginPwdStr = "";
    private String loginnameStr = "";
    private TextView resTextView;
    private View view123;
    private View myView;

    @Override
    public void onClick(View v) {

        myView = v;

        switch (v.getId()) {
            case R.id.loginBtn:

                loginnameStr = loginname.getText().toString();
                loginPwdStr = logipasswd.getText().toString();

                // The keyboard is hidden before validation, so it closes even when a field is
                // blank.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // The account is checked first, and both fields must be non-blank before a request
                // is made.
                if (StringUtil.isBlank(loginnameStr)) {
                    Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isBlank(loginPwdStr)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                login();
                break;
            // The reset and register screens share request code 1000; onActivityResult puts their
            // "account" extra into the account field.
            case R.id.resBtn:
                Intent intent = new Intent();
                intent.setClass(this, LoginActivityRes.class);
                startActivityForResult(intent, 1000);
                break;
            case R.id.textView4:
                Intent regintent = new Intent();
                regintent.setClass(this, LoginActivityRegister.class);
                startActivityForResult(regintent, 1000);
                break;
            // Switches to TyLoginActivity and finishes this one, without waiting for a result.
            case R.id.textView5:
                Intent tyintent = new Intent();
                tyintent.setClass(this, TyLoginActivity.class);
                startActivity(tyintent);
                finish();

                break;
            default:
                break;
        }
    }

    private void login() {
        // The device string sent on is this name plus the Android release in brackets: name "X"
        // and release "9" give "X(9)".
        String deName = StringUtil.GetDeviceName();
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String android_imsi = tm.getDeviceId();
        if (NetWorkAvailable.isNetworkAvailable(this)) {
            // The network is checked before encryption; when key loading or encryption throws, a
            // toast is shown and nothing is sent.
            RSAEncrypt rsaEncrypt = new RSAEncrypt();
            final byte[] en_uname,en_upass;
            try {
                String publickeyStr = InterfaceConfig.PUBLIC_KEY;
                rsaEncrypt.loadPublicKey(publickeyStr);
                en_uname = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(), loginnameStr.getBytes("utf-8"));
                en_upass = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(), loginPwdStr.getBytes("utf-8"));
            } catch (Exception e) {
                Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
                return;
            }
            // Base64.DEFAULT inserts line breaks into long output and ends it with a newline, so
            // the form values carry those characters.
            String b_uname  = Base64.encodeToString(en_uname, Base64.DEFAULT);
            String b_upass = Base64.encodeToString(en_upass, Base64.DEFAULT);
            // "TY_LONG_FALG" is reset to "0" before every login from this screen.
            SharedPreferencesConfig.saveConfig(getBaseContext(), "TY_LONG_FALG", "0");
            login(b_uname, b_upass, deName + "(" + Build.VERSION.RELEASE + ")", android_imsi, latitude, longitude);
        } else {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化定位
     */
    private void init() {
        // The listener is attached before startLocation so that the first fix reaches
        // onLocationChanged.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Updates are ignored while there is no network. The first fix with error code 0 stores
        // the coordinates and stops the client. Errors are logged, and the client keeps running.
        if (NetWorkAvailable.isNetworkAvailable(this)) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                mlocationClient.stopLocation();
            } else {
                Log.e("AmapErr", "Location ERR:" + (amapLocation == null ? "null" : String.valueOf(amapLocation.getErrorCode())));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if init ran, which needed a network in onCreate.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from a register or reset screen puts the returned account into the account
        // field.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String account = data.getStringExtra("account");
            loginname.setText(account);
        } else if (requestCode == 10020 && resultCode == RESULT_OK) {
            login();
        }
    }

    private void changeScrollView(){
        // After 300 ms, scrolls down by the scroll view's own height, which moves the form toward
        // its bottom.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getHeight());
            }
        }, 300);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i("LoginActivity", "onFocusChange hasFocus:"+hasFocus);
        // Only gaining focus on either credential field triggers the scroll; losing focus does
        // nothing.
        if(hasFocus){
            switch (v.getId()) {
                case R.id.loginname:
                case R.id.logipasswd:

                    changeScrollView();

                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.loginname:

                Log.i("LoginActivity", "onTouch loginname");

                changeScrollView();

                break;
            case R.id.logipasswd:

                Log.i("LoginActivity", "onTouch logipasswd");

                changeScrollView();

                break;
        }
        // Returning false lets the EditText still handle the touch for focus and cursor placement.
        return false;
    }

    /**
     * Enables or disables the text fields and the reset link together; the login button is not
     * changed here.
     */
    private void setViewIsEnabled(boolean flg){
        resTextView.setEnabled(flg);
        loginname.setEnabled(flg);
        logipasswd.setEnabled(flg);
        resTextView.setEnabled(flg);
    }
}
