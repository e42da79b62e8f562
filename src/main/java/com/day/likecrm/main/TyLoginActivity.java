/*
 * Screen that signs a user in with a phone number and an SMS code: one button requests the code,
 * another submits phone and code, and the top-left layout goes back to LoginActivity. onClick
 * checks the inputs, then calls getSmsCode or Login. Each of these sends a MainApi request and
 * handles the reply in its callback. regAuthCodeBtn guards against repeat code requests: onClick
 * makes it unclickable and the failure paths make it clickable again. A successful login writes
 * the returned account data through SharedPreferencesConfig, opens MainActivity and finishes this
 * activity. The Handler holds a second, JSON-string based copy of the same reply handling, keyed
 * by the message codes declared as fields.
 */
package com.day.likecrm.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.RSAEncrypt;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.TimeCountUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.main.api.MainApi;
import com.day.likecrm.main.entity.LoginBean;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体验账号登陆
 */
public class TyLoginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * tyCode holds the typed SMS code and tyPhone the phone number; onClick reads both.
     */
    private EditText tyCode,tyPhone;
    /**
     * Progress dialog shown while a login request runs; each reply path of Login and of the
     * Handler cancels it.
     */
    private ShowRoundProcessDialog loginDiaog;
    /**
     * regAuthCodeBtn stays unclickable while an SMS request is pending or after a code was sent;
     * tyloginBtn submits the login.
     */
    private Button regAuthCodeBtn,tyloginBtn;
    private HttpClientUtil httpClientUtil;

    /**
     * Values for the Handler's msg.what: SMS results use 0 and 1, login results use 3 and 4.
     */
    private final int TY_SMS_CODE_SUCCESS=0;
    private final int TY_SMS_CODE_ERROR=1;

    private final int TY_LOGIN_SUCCESS=3;
    private final int TY_LOGIN_ERROR=4;
    //返回头
    private LinearLayout top_lef;
    /**
     * Shows the server's returnMessage when a login is rejected, in place of a toast.
     */
    private TextView errorView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // view() looks up its widgets in this layout, so it must run after setContentView.
        setContentView(R.layout.activity_ty_user);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        view();
        loginDiaog=new ShowRoundProcessDialog(this);
        httpClientUtil=new HttpClientUtil(getBaseContext());
    }

    /**
     * Binds the widgets and sends clicks on both buttons and on the back layout to onClick.
     */
    public void view(){
        tyCode=(EditText) findViewById(R.id.regAuthCode);
        regAuthCodeBtn= (Button) findViewById(R.id.regAuthCodeBtn);
        tyPhone= (EditText) findViewById(R.id.tyPhone);
        tyloginBtn= (Button) findViewById(R.id.tyloginBtn);
        tyloginBtn.setOnClickListener(this);
        regAuthCodeBtn.setOnClickListener(this);
        errorView= (TextView) findViewById(R.id.errorView);
        top_lef= (LinearLayout) findViewById(R.id.top_lef);
        top_lef.setOnClickListener(this);
        TextView title= (TextView) findViewById(R.id.top_title);
        title.setText("立即体验");
    }

    /**
     * Requests an SMS code for phone. The number is RSA-encrypted with InterfaceConfig.PUBLIC_KEY
     * and Base64-encoded before sending, and the device ID from TelephonyManager is sent with it.
     */
    public void getSmsCode(String phone){
        try {
            RSAEncrypt rsaEncrypt=new RSAEncrypt();
            rsaEncrypt.loadPublicKey(InterfaceConfig.PUBLIC_KEY);
            // Base64.DEFAULT can insert line breaks into the encoded text. If any step here
            // throws, the exception is only printed and phone keeps its typed value, which is then
            // sent.
            phone=Base64.encodeToString(rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(),phone.getBytes("utf-8")), Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }

        String android_imsi= ((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        MainApi.tyLoginSms(phone,android_imsi).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(getBaseContext(),"网络不给力");
                regAuthCodeBtn.setClickable(true);
            }
            @Override
            public void onResponse(BaseBean response, int id) {
                // returnCode 0 means the code was sent: a TimeCountUtil starts with 60000 ms total
                // and 1000 ms steps, which is 60 ticks, and the button stays unclickable here. Any
                // other code shows the server message and makes the button clickable again.
                if (response.getReturnCode() ==0){
                    TimeCountUtil countUtil=new TimeCountUtil(TyLoginActivity.this,60000,1000,regAuthCodeBtn);
                    countUtil.start();
                }else {
                    Toast.makeText(TyLoginActivity.this,response.getReturnMessage(),Toast.LENGTH_SHORT).show();
                    regAuthCodeBtn.setClickable(true);
                }
            }
        });
    }
    /**
     * Submits phone and code; unlike getSmsCode, the phone is sent as typed, without encryption.
     * With no network only a toast appears and the dialog is never shown.
     */
    public void Login(String phone,String code){
        if (!NetWorkAvailable.isNetworkAvailable(this)){
            Toast.makeText(this,"网络不可用",Toast.LENGTH_SHORT).show();
        }else {
            loginDiaog.show();
            MainApi.tyLogin(phone,code).execute(this, new GenericsCallback<LoginBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    loginDiaog.cancel();
                    regAuthCodeBtn.setClickable(true);
                    Toast.makeText(TyLoginActivity.this,"网络不给力",Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onResponse(LoginBean response, int id) {
                    loginDiaog.cancel();
                    // Only returnCode 0 counts as success; all preference writes happen before
                    // MainActivity is started.
                    if(response.getReturnCode()==0){
                        LoginBean.LoginData data=response.getReturnData();
                        SharedPreferencesConfig.saveConfig(TyLoginActivity.this, "EMPID", data.getEmpId());
                        SharedPreferencesConfig.saveConfig(TyLoginActivity.this, "allow", data.getAllow());
                        SharedPreferencesConfig.saveConfig(TyLoginActivity.this, InterfaceConfig.USERID, data.getUserId());
                        SharedPreferencesConfig.saveConfig(TyLoginActivity.this, InterfaceConfig.USERACCOUNT, data.getUserPhone());
                        SharedPreferencesConfig.saveConfig(TyLoginActivity.this, InterfaceConfig.LOGINACCOUNT, data.getUserPhone());
                        // IS_LOGIN and TY_LONG_FALG are stored as the strings "TRUE" and "1", not
                        // as booleans.
                        SharedPreferencesConfig.saveConfig(getBaseContext(), "IS_LOGIN", "TRUE");
                        SharedPreferencesConfig.saveConfig(getBaseContext(),"TY_LONG_FALG","1");
                        SharedPreferencesConfig.saveConfig(TyLoginActivity.this, "LOGINNAME", data.getName());
                        SharedPreferencesConfig.saveConfig(TyLoginActivity.this, "TY_LONG_TOKEN", data.getToken());
                        SharedPreferencesConfig.saveConfig(TyLoginActivity.this, "TY_LONG_BEGIN_TIME", data.getExpBeginDate());
                        // PICURL is basePath and picUrl joined with no separator, e.g. "a/" +
                        // "b.png" gives "a/b.png". When picUrl is blank the key is not written, so
                        // any earlier value stays.
                        String basepath=response.getBasePath();
                        String picUrl = data.getPicUrl();
                        if (!StringUtil.isBlank(picUrl)){
                            String url = basepath + picUrl;
                            SharedPreferencesConfig.saveConfig(TyLoginActivity.this, "PICURL", url);
                        }
                        Intent intent = new Intent(TyLoginActivity.this,MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.move_in,R.anim.move_out);
                        // BaseData is refreshed after the new IDs are saved, and finish() removes
                        // this screen so that Back from MainActivity does not return to it.
                        BaseData.getInstance(getBaseContext()).refshData();
                        finish();
                        ToastUtil.showToast(getBaseContext(),"登录成功");
                    }else{
                        // On rejection the message goes to errorView and the code button becomes
                        // clickable again, so a new code can be requested.
                        errorView.setText(response.getReturnMessage());
                        regAuthCodeBtn.setClickable(true);
                    }
                }
            });

        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.regAuthCodeBtn:
                String account=tyPhone.getText().toString();
                if (StringUtil.isBlank(account)){
                    Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                }else {
                    // The button is made unclickable before the request so that repeated taps send
                    // only one request; getSmsCode's callbacks make it clickable again on failure.
                    regAuthCodeBtn.setClickable(false);
                    getSmsCode(account);
                }
                break;
            // Checks run in order: blank phone, then blank code, then a code whose trimmed length
            // is not 6 (e.g. "12345" is refused). Login is called only after all three pass.
            case R.id.tyloginBtn:
                String loginAccount=tyPhone.getText().toString();
                String loginCode=tyCode.getText().toString();
                if (StringUtil.isBlank(loginAccount)){
                    ToastUtil.showToast(this,"请输入手机号码");
                }else if (StringUtil.isBlank(loginCode)){
                    ToastUtil.showToast(this,"请输入验证码");
                }else if (loginCode.trim().length()!=6){
                    ToastUtil.showToast(this,"请输入6位输验证码");
                }else {
                    Login(loginAccount,loginCode);
                }
                break;
            // Goes back by starting LoginActivity and finishing this screen.
            case R.id.top_lef:
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
    /**
     * Handles string replies passed in msg.obj, chosen by msg.what. It repeats the callback logic
     * of getSmsCode and Login but parses the JSON by hand.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast to String for every message, including the error codes that never
            // read it.
            String response=(String)msg.obj;
            switch (msg.what){
                case TY_SMS_CODE_ERROR://获取验证码失败
                    loginDiaog.cancel();
                    ToastUtil.showToast(getBaseContext(), "网络不给力");
                    regAuthCodeBtn.setClickable(true);
                    break;
                case TY_SMS_CODE_SUCCESS://获取验证码成功
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        // returnCode is compared as the string "0". A missing key makes getString
                        // throw JSONException, which is handled the same way as a network failure.
                        if (jsonObject.getString("returnCode").equals("0")){
                            TimeCountUtil countUtil=new TimeCountUtil(TyLoginActivity.this,60000,1000,regAuthCodeBtn);
                            countUtil.start();
                        }else {
                            Toast.makeText(TyLoginActivity.this,jsonObject.getString("returnMessage"),Toast.LENGTH_SHORT).show();
                            regAuthCodeBtn.setClickable(true);
                        }
                    }catch (JSONException e){
                        regAuthCodeBtn.setClickable(true);
                        Toast.makeText(TyLoginActivity.this,"网络不给力",Toast.LENGTH_SHORT).show();
                    }finally {
                        // finally cancels the dialog whatever the outcome of the parse.
                        loginDiaog.cancel();
                    }
                    break;
                case TY_LOGIN_SUCCESS://登录成功
                    try {
                        JSONObject object=new JSONObject(response);
                        // Makes the same preference writes as Login, read key by key from
                        // returnData; TY_LONG_BEGIN_TIME is not written on this path.
                        if (object.getString("returnCode").equals("0")) {
                            String account = object.getJSONObject("returnData").getString("userPhone");
                            String name = object.getJSONObject("returnData").getString("name");
                            String token = object.getJSONObject("returnData").getString("token");
                            SharedPreferencesConfig.saveConfig(TyLoginActivity.this, "EMPID", object.getJSONObject("returnData").getString("empId"));
                            SharedPreferencesConfig.saveConfig(TyLoginActivity.this, "allow", object.getJSONObject("returnData").getString("allow"));
                            SharedPreferencesConfig.saveConfig(TyLoginActivity.this, InterfaceConfig.USERID, object.getJSONObject("returnData").getString("userId"));
                            SharedPreferencesConfig.saveConfig(TyLoginActivity.this, InterfaceConfig.USERACCOUNT, account);
                            SharedPreferencesConfig.saveConfig(TyLoginActivity.this, InterfaceConfig.LOGINACCOUNT, account);
                            SharedPreferencesConfig.saveConfig(getBaseContext(), "IS_LOGIN", "TRUE");
                            SharedPreferencesConfig.saveConfig(getBaseContext(),"TY_LONG_FALG","1");
                            SharedPreferencesConfig.saveConfig(TyLoginActivity.this, "LOGINNAME", name);
                            SharedPreferencesConfig.saveConfig(TyLoginActivity.this, "TY_LONG_TOKEN", token);
                            // basePath comes from the top-level object and picUrl from returnData;
                            // if a key is missing, getString throws before the navigation below
                            // runs.
                            String basepath = object.getString("basePath");
                            String picUrl=object.getJSONObject("returnData").getString("picUrl");
                            if (!StringUtil.isBlank(picUrl)){
                                String url=basepath+picUrl;
                                SharedPreferencesConfig.saveConfig(TyLoginActivity.this,"PICURL",url);
                            }
                            Intent intent = new Intent(TyLoginActivity.this,MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.move_in,R.anim.move_out);
                            BaseData.getInstance(getBaseContext()).refshData();
                            finish();
                            ToastUtil.showToast(getBaseContext(),"登录成功");
                        }else {
                            errorView.setText(object.getString("returnMessage"));
                            regAuthCodeBtn.setClickable(true);
                        }
                    }catch (JSONException e){
                        regAuthCodeBtn.setClickable(true);
                        Toast.makeText(TyLoginActivity.this,"网络不给力",Toast.LENGTH_SHORT).show();
                    }finally {
                        loginDiaog.cancel();
                    }
                    break;
                // A login failure only shows a toast; unlike TY_SMS_CODE_ERROR, it leaves the code
                // button's state unchanged.
                case TY_LOGIN_ERROR://登录失败
                    loginDiaog.cancel();
                    ToastUtil.showToast(getBaseContext(),"网络不给力");
                    break;
                // Any other code only closes the dialog.
                default:
                    loginDiaog.cancel();
                    break;
            }
        }
    };
}
