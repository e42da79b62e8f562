/*
 * Drives the sign-up screen. onClick validates the phone, password and code fields, then starts
 * getSmsCode or regUser. Each of those posts to the server on a new background thread and hands
 * the raw reply to the Handler built in onCreate under one of the four USER_REG codes. The handler
 * runs on the main thread and parses the JSON reply. It re-enables whichever button onClick
 * disabled if the request throws or returnCode is not "0". A successful registration returns
 * RESULT_OK with the server's userAccount to the caller and closes the screen.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.entity.SaleUser;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.RSAEncrypt;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.TimeCountUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityRegister extends BaseActivity implements
		View.OnClickListener {
	private EditText regPhone;
	private EditText regPwd;
	private EditText regAuthCode;
	private EditText companyNameET;
	private EditText ompanyAccountET;
	private EditText contactET;
	/**
	 * Created in onCreate on the main thread, so it is bound to the main looper; the worker
	 * threads started by getSmsCode and regUser post to it, which is how their results reach the
	 * views.
	 */
	private Handler handler;
	private HttpClientUtil httpClientUtil;
	private Button reqAuthBtn;
	private Button regSureBtn;

    /**
     * Raw password from the last confirm click, kept so the success branch can pass it to
     * StringUtil.md5 after the encrypted form has been sent.
     */
    private String pwd;
    /**
     * Phone text read on either button click; whichever click came last overwrites it.
     */
    private String account;
    @SuppressWarnings("unused")
	private String authcode;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
        //填充顶部
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		((TextView) findViewById(R.id.top_title)).setText("注册");
		((TextView) findViewById(R.id.ref_title)).setVisibility(View.INVISIBLE);

		bindView();

		// Assigned after bindView has attached the click listeners, which works because no click
		// can be delivered before onCreate returns.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Null for the two error codes, which carry no obj; those branches never parse it.
				String response = (String) msg.obj;
				switch (msg.what) {
				case USER_REG_SMSCODESUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(response);
						// A returnCode of "0" means the server accepted the request; anything else
						// shows returnMessage and makes the button clickable again for a retry.
						if (jsonObject.getString("returnCode").equals("0")) {
							// Runs over 60000 ms in 1000 ms steps with the request button; this
							// branch leaves the button unclickable, unlike the failure branches
							// below.
							TimeCountUtil countUtil = new TimeCountUtil(
									LoginActivityRegister.this, 60000, 1000,
									reqAuthBtn);
							countUtil.start();
						} else {
							Toast.makeText(LoginActivityRegister.this,
									jsonObject.getString("returnMessage"),
									Toast.LENGTH_SHORT).show();
							reqAuthBtn.setClickable(true);
						}
					} catch (JSONException e) {
						reqAuthBtn.setClickable(true);
						Toast.makeText(LoginActivityRegister.this, "网络不给力",
								Toast.LENGTH_SHORT).show();
					}
					break;

				case USER_REG_SMSCODEERROR:
					reqAuthBtn.setClickable(true);
					Toast.makeText(LoginActivityRegister.this, "网络不给力",
							Toast.LENGTH_SHORT).show();
					break;

				case USER_REG_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("returnCode").equals("0")) {
							SaleUser saleUser = new SaleUser();
							// userId and userAccount are read from returnData as strings and
							// converted with Long.valueOf, so both must be numeric text.
							saleUser.setUserId(Long.valueOf(jsonObject
									.getJSONObject("returnData").getString(
											"userId")));
							saleUser.setUserAccount(Long.valueOf(jsonObject
									.getJSONObject("returnData").getString(
											"userAccount")));
							saleUser.setUserPassWord(StringUtil.md5(pwd));
							// The caller gets the server's userAccount, not the typed phone, under
							// the "account" extra.
							Intent mainIntent = new Intent();
							// 将数据存入并发送数据
							mainIntent.putExtra("account", jsonObject.getJSONObject(
									"returnData").getString("userAccount"));
							// setResult has to come before finish for the result to reach the
							// starting activity; the keyboard is hidden afterwards while the
							// activity is still finishing.
							setResult(RESULT_OK, mainIntent);
							finish();
							hintKbTwo();//隐藏软键盘
							Toast.makeText(LoginActivityRegister.this,
									jsonObject.getString("returnMessage"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LoginActivityRegister.this,
									jsonObject.getString("returnMessage"),
									Toast.LENGTH_SHORT).show();
							regSureBtn.setClickable(true);
						}
					} catch (JSONException e) {
						regSureBtn.setClickable(true);
						Toast.makeText(LoginActivityRegister.this, "注册超时，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case USER_REG_ERROR:
					regSureBtn.setClickable(true);
					Toast.makeText(LoginActivityRegister.this, "注册超时，请检查网络",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}


	/**
	 * 绑定控件
	 */
	private void bindView() {
		// Looks up the form views and wires both buttons to onClick; the HttpClientUtil built at
		// the end on the base context is shared by both request threads.
		companyNameET = (EditText)findViewById(R.id.register_companyName);
		ompanyAccountET = (EditText)findViewById(R.id.register_companyAccount);
		contactET = (EditText)findViewById(R.id.register_contact);
		regPhone = (EditText) findViewById(R.id.register_phone);
		regPwd = (EditText) findViewById(R.id.register_password);
		regAuthCode = (EditText) findViewById(R.id.regAuthCode);
		reqAuthBtn = (Button) findViewById(R.id.regAuthCodeBtn);
		reqAuthBtn.setOnClickListener(this);
		regSureBtn = (Button) findViewById(R.id.regSureBtn);
		regSureBtn.setOnClickListener(this);
		httpClientUtil = new HttpClientUtil(this.getBaseContext());
	}

	/*
	 * 固定值
	 */
	// 获取验证码成功
	public static final int USER_REG_SMSCODESUCCESS = 0;
	// 获取验证码错误
	public static final int USER_REG_SMSCODEERROR = 1;
	// 注册成功
	public static final int USER_REG_SUCCESS = 2;
	// 注册错误
	public static final int USER_REG_ERROR = 3;

	// 获取String类型数值
	public String getStringData(int id) {
		return getResources().getString(id);
	}

	// 获取验证码
	public void getSmsCode(String phone) {
		// Copied into a final local so the anonymous Runnable can capture it.
		final String phoneStr = phone;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// action "1" marks the code as a registration code, as opposed to the "2" the
				// password reset screen sends; source, sysType and newVersion are fixed values on
				// every request from this screen.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("account", phoneStr));
				params.add(new BasicNameValuePair("action", "1"));
				params.add(new BasicNameValuePair("source", "2"));
				params.add(new BasicNameValuePair("sysType", "3"));
				params.add(new BasicNameValuePair("newVersion", "true"));
				String smsStr;
				try {
					// Any exception from the post becomes USER_REG_SMSCODEERROR with no response
					// text.
					smsStr = httpClientUtil.post_session(
							"user/smsCode.do", params);
					Message message = new Message();
					message.what = USER_REG_SMSCODESUCCESS;
					message.obj = smsStr;
					handler.sendMessage(message);
				} catch (Exception e) {
					Message message = new Message();
					message.what = USER_REG_SMSCODEERROR;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	// 注册
	public void regUser(String userPhone, String pwd, String code,
			String thirdPartyId, String thirdPartyType, String device,
			String imsi, double lat, double lng) {
		// The Runnable can capture only final locals, so every parameter is copied first.
		final String phoneStr = userPhone;
		final String pwdStr = pwd;
		final String codeStr = code;
		final String thirdPartyIdStr = thirdPartyId;
		final String thirdPartyTypeStr = thirdPartyType;
		final String deviceStr = device;
		final String imsiStr = imsi;
		// Doubles become text by concatenation, so the 0 passed by onClick is sent as "0.0".
		final String latStr = lat + "";
		final String lngStr = lng + "";
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userphone", phoneStr));
				params.add(new BasicNameValuePair("newPassword", pwdStr));
				params.add(new BasicNameValuePair("code", codeStr));
				// onClick passes null for both third-party arguments.
				if (!StringUtil.isBlank(thirdPartyIdStr)) {
					params.add(new BasicNameValuePair("thirdPartyId", ""));
				}
				if (!StringUtil.isBlank(thirdPartyTypeStr)) {
					params.add(new BasicNameValuePair("thirdPartyType", ""));
				}
				params.add(new BasicNameValuePair("device", deviceStr));
				params.add(new BasicNameValuePair("imsi", imsiStr));
				params.add(new BasicNameValuePair("lat", latStr));
				params.add(new BasicNameValuePair("lng", lngStr));
				String smsStr;
				try {
					// Any returned string is reported as USER_REG_SUCCESS; the handler decides
					// from returnCode whether registration actually succeeded.
					smsStr = httpClientUtil.post_session("user/register.do",
							params);
					Message message = new Message();
					message.what = USER_REG_SUCCESS;
					message.obj = smsStr;
					handler.sendMessage(message);
				} catch (Exception e) {
					Message message = new Message();
					message.what = USER_REG_ERROR;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regAuthCodeBtn:
			// Only blankness is checked here; the number format is left to the server.
			account = regPhone.getText().toString();
			if (StringUtil.isBlank(account)) {
				Toast.makeText(LoginActivityRegister.this, "请输入手机号",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Disabled before the request starts so repeated taps cannot send several SMS
				// requests; the handler re-enables it on failure.
				reqAuthBtn.setClickable(false);
				getSmsCode(account);
			}
			break;
		case R.id.regSureBtn:
			// 判断是否有网络，无网络不能操作
			if (!NetWorkAvailable.isNetworkAvailable(LoginActivityRegister.this)) {
				// Checked first, so an offline tap shows a message without reading or validating
				// any field.
				Toast.makeText(LoginActivityRegister.this, "无网络无法操作",
						Toast.LENGTH_SHORT).show();
				return;
			}

			account = regPhone.getText().toString();
			pwd = regPwd.getText().toString();
			authcode = regAuthCode.getText().toString();

			if (StringUtil.isBlank(account)) {
				Toast.makeText(LoginActivityRegister.this, "请输入手机号",
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isBlank(pwd)) {
				Toast.makeText(LoginActivityRegister.this, "请输入密码",
						Toast.LENGTH_SHORT).show();
			} else if (pwd.trim().length() < 6) {
				// Length limits use the trimmed password, but the untrimmed text is what gets
				// encrypted and sent; for example, " abcdef " passes as 6 characters and is sent
				// with its spaces.
				Toast.makeText(LoginActivityRegister.this, "密码长度6位或以上",
						Toast.LENGTH_SHORT).show();
			} else if (pwd.trim().length() > 20) {
				Toast.makeText(LoginActivityRegister.this, "密码长度最多20位",
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isBlank(authcode)) {
				Toast.makeText(LoginActivityRegister.this, "请输入验证码",
						Toast.LENGTH_SHORT).show();
			} else {

				// The device name and subscriber id are sent with the registration, while lat and
				// lng are fixed at 0.
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String imsi = telephonyManager.getSubscriberId();
				String device = StringUtil.GetDeviceName();

				// Phone and password are RSA-encrypted separately, as UTF-8 bytes, with the public
				// key from InterfaceConfig; if loading the key or encrypting throws, nothing is
				// sent and the confirm button stays clickable.
				RSAEncrypt rsaEncrypt = new RSAEncrypt();
				byte[] en_uname;
				byte[] en_upass;
				try {
					String publicKey = InterfaceConfig.PUBLIC_KEY;
					rsaEncrypt.loadPublicKey(publicKey);
					en_uname = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(),account.getBytes("utf-8"));
					en_upass = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(),pwd.getBytes("utf-8"));
				} catch (Exception e) {
					Toast.makeText(LoginActivityRegister.this, "网络不给力",Toast.LENGTH_SHORT).show();
					return;
				}

				// DEFAULT encoding inserts line breaks into long output; these strings go to
				// regUser as the userphone and newPassword values, while the auth code is sent as
				// entered.
				String userNameAfterRSA = Base64.encodeToString(en_uname,Base64.DEFAULT);
				String userPwdAfterRSA = Base64.encodeToString(en_upass,Base64.DEFAULT);
				// Disabled only after encryption has succeeded, so a failure above leaves it
				// usable.
				regSureBtn.setClickable(false);
				regUser(userNameAfterRSA, userPwdAfterRSA, authcode, null, null, device, imsi, 0, 0);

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
