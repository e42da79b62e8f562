/*
 * Registration screen where the user enters a phone number, password and SMS code. Requesting a
 * code posts the phone number on a background thread. Registering RSA-encrypts the phone and
 * password, Base64-encodes them, and posts them with the device name, IMSI and last known
 * coordinates. Worker threads only send a Message carrying the raw response string to the handler
 * built in onCreate, which reads returnCode, re-enables the button that was disabled, and on "0"
 * returns the account to the caller and finishes. Location fixes from the proxy started in init
 * keep latitude and longitude current until onPause stops them.
 */
package com.day.likecrm.main;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.entity.SaleUser;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.RSAEncrypt;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.TimeCountUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityReg extends BaseActivity implements View.OnClickListener,AMapLocationListener,LocationListener{
	/**
	 * Values used as msg.what between the worker threads in getSmsCode and regUser and the
	 * handler; the two error codes carry no msg.obj.
	 */
	public static final int USER_REG_SMSCODESUCCESS = 0; //短信验证码获取成功
	public static final int USER_REG_SMSCODEERROR = 1; // 短信获取失败
	public static final int USER_REG_SUCCESS = 2; // 注册成功
	public static final int USER_REG_ERROR = 3; // 注册异常
	/**
	 * Assigned at the end of onCreate; clicks are dispatched on the main thread after onCreate
	 * returns, so the worker threads always find it set.
	 */
	private Handler handler;
	private EditText regAct;
	private EditText regPwd;
	private EditText regAuthCode; // 手机验证码
	private String account;
	/**
	 * Plain password from the last validated click; the handler hashes it with md5 after a
	 * successful registration.
	 */
	private String pwd;
	private String authcode;
	private Button regSureBtn;
	private Button reqAuthBtn; //获取短信验证码按钮
	private TextView userPortBtn;//用户协议
	private HttpClientUtil httpClientUtil;
	/**
	 * Both coordinates stay 0.0 until the first successful fix, so an early registration sends
	 * "0.0" for lat and lng.
	 */
	private double latitude;	//纬度
	private double longitude;	//经度
	private LocationManagerProxy mLocationManagerProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginreg);
		TextView topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setText("注册");
		TextView refTitle = (TextView)findViewById(R.id.ref_title);
		refTitle.setVisibility(View.INVISIBLE);
		
		bindView();
		init();
		
		// Created on the main thread, so every branch can touch views and show toasts; str is null
		// for the two error codes.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String str = (String) msg.obj;
				switch (msg.what) {
				case USER_REG_SMSCODESUCCESS :
					try {
						JSONObject jsonObject = new JSONObject(str);
						String result = jsonObject.getString("returnCode");
						// Only returnCode "0" starts the 60-second countdown with 1-second ticks
						// on the code button; any other code shows returnMessage and re-enables
						// the button disabled in onClick.
						if (result.equals("0")) {
							//60秒倒计时
							TimeCountUtil timeCount = new TimeCountUtil(LoginActivityReg.this, 60000, 1000
									, reqAuthBtn);
							timeCount.start();
						} else {
							Toast.makeText(LoginActivityReg.this,jsonObject.getString("returnMessage")
									, Toast.LENGTH_SHORT).show();
							//设置按钮可点击
							reqAuthBtn.setClickable(true);
						}
					}catch (JSONException e) {
						//设置按钮可点击
						reqAuthBtn.setClickable(true);
						Toast.makeText(LoginActivityReg.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
					break;
					
				case USER_REG_SMSCODEERROR :
					//设置按钮可点击
					reqAuthBtn.setClickable(true);
					Toast.makeText(LoginActivityReg.this, "服务器异常", Toast.LENGTH_SHORT).show();
					break;
				case USER_REG_SUCCESS :
					try {
						JSONObject jsonObject = new JSONObject(str);
						String result = jsonObject.getString("returnCode");
						// On success the caller receives the account string from returnData under
						// the extra "account" with RESULT_OK; on any other code the register
						// button is re-enabled and returnMessage shown.
						if (result.equals("0")) {
							SaleUser u = new SaleUser();
							u.setUserId(Long.valueOf(jsonObject.getJSONObject("returnData").getString("userId")));
							u.setUserAccount(Long.valueOf(jsonObject.getJSONObject("returnData").getString("userAccount")));
							u.setUserPassWord(StringUtil.md5(pwd));
							
							Intent mainIntent = new Intent();
							mainIntent.putExtra("account", jsonObject
									.getJSONObject("returnData").getString("userAccount"));
							LoginActivityReg.this.setResult(RESULT_OK,
									mainIntent);
							LoginActivityReg.this.finish();
							//隐藏键盘
							hintKbTwo();
							Toast.makeText(LoginActivityReg.this,jsonObject.getString("returnMessage"), Toast.LENGTH_SHORT).show();
						} else {
							regSureBtn.setClickable(true);
							Toast.makeText(LoginActivityReg.this,jsonObject.getString("returnMessage"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						regSureBtn.setClickable(true);
						Toast.makeText(LoginActivityReg.this, "注册超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
					break;
				case USER_REG_ERROR:
					regSureBtn.setClickable(true);
					Toast.makeText(LoginActivityReg.this, "注册超时，请检查网络", Toast.LENGTH_SHORT).show();
					break;
					
				}
			}
		};
	
	}

	private void bindView() {
		regAct = (EditText) findViewById(R.id.regaccount);
		regPwd = (EditText) findViewById(R.id.regpassword);
		regAuthCode = (EditText) findViewById(R.id.regAuthCode);
		reqAuthBtn = (Button) findViewById(R.id.regAuthCodeBtn);
		reqAuthBtn.setOnClickListener(this);
		userPortBtn = (TextView) findViewById(R.id.userPortBtn);
		userPortBtn.setOnClickListener(this);
		regSureBtn = (Button) findViewById(R.id.regSureBtn);
		regSureBtn.setOnClickListener(this);
		httpClientUtil = new HttpClientUtil(getBaseContext());
	}
	
	/**
	 * Looks up a string resource by its id.
	 */
	public String getStringData(int contentFilename){
		return getResources().getString(contentFilename);
	}

	/**
	 *获取手机验证码
	 */
	public void getSmsCode(final String userPhone) {
		final String phoneStr = userPhone;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userphone", phoneStr));
				// A fixed type value sent with every code request from this screen.
				params.add(new BasicNameValuePair("type", "2"));
				try {
					// Any exception from the POST, including network failure, is sent as
					// USER_REG_SMSCODEERROR without payload; any returned string goes as
					// USER_REG_SMSCODESUCCESS and the handler judges it by returnCode.
					String smsStr = httpClientUtil.post_session("user/smsCode.do", params);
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
	
	/**
	 * 注册
	 */
	public void regUser(final String userPhone,final String pwd,final String code,final String thirdPartyId,final String thirdPartyType,
			final String device,final String imsi ,final double lat,final double lng) {

		final String phoneStr = userPhone;
		final String pwdStr = pwd;
		final String codeStr = code;
		final String thirdPartyIdStr = thirdPartyId;
		final String thirdPartyTypeStr = thirdPartyType;
		final String deviceStr = device;
		final String imsiStr = imsi;
		// Coordinates are sent as decimal text, e.g. 39.9 becomes "39.9".
		final String latStr = String.valueOf(lat);
		final String lngStr = String.valueOf(lng);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userphone", phoneStr));
				params.add(new BasicNameValuePair("newPassword", pwdStr));
				params.add(new BasicNameValuePair("code", codeStr));
				// The third-party fields are only added when their argument is not blank; onClick
				// passes null for both.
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
				
				try {
					// Same split as getSmsCode: an exception becomes USER_REG_ERROR, any response
					// string becomes USER_REG_SUCCESS for the handler to check.
					String smsStr = httpClientUtil.post_session("user/register.do", params);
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
			// Read fresh on each click, so edits after an earlier request are used.
			account = regAct.getText().toString();
			if (StringUtil.isBlank(account)) {
				Toast.makeText(LoginActivityReg.this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				//设置按钮不可点击
				reqAuthBtn.setClickable(false);
				getSmsCode(account);
			}
			break;
		case R.id.regSureBtn:
			// Checked first so no field is validated or encrypted while offline.
			if (!NetWorkAvailable.isNetworkAvailable(LoginActivityReg.this)) {
				Toast.makeText(LoginActivityReg.this, "无网络无法操作", Toast.LENGTH_SHORT).show();
				break;
			}
			account = regAct.getText().toString();
			pwd = regPwd.getText().toString();
			authcode = regAuthCode.getText().toString();
			if (StringUtil.isBlank(account)) {
				Toast.makeText(LoginActivityReg.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			} else if (StringUtil.isBlank(pwd)) {
				Toast.makeText(LoginActivityReg.this, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			} else if (pwd.trim().length() < 6) {
				Toast.makeText(LoginActivityReg.this, "密码长度6位或以上", Toast.LENGTH_SHORT).show();
				break;
			} else if (pwd.trim().length() > 20) {
				Toast.makeText(LoginActivityReg.this, "密码长度最多20位", Toast.LENGTH_SHORT).show();
				break;
			} else if (StringUtil.isBlank(authcode)) {
				Toast.makeText(LoginActivityReg.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				
				TelephonyManager iPhoneManager=(TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				// The subscriber id is passed through as is, without a check, as the imsi
				// parameter.
				String android_imsi = iPhoneManager.getSubscriberId();
				String deviceName=StringUtil.GetDeviceName();
				String b_uname = null;
				String b_upass = null;
				RSAEncrypt rsaEncrypt = new RSAEncrypt();
				try {
					//加载公钥
					rsaEncrypt.loadPublicKey(InterfaceConfig.PUBLIC_KEY);
					//参数加密
					byte[] en_uname = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(),account.getBytes("utf-8"));
					byte[] en_upass = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(),pwd.getBytes("utf-8"));
					// 将二进制数据进行Base64编码
					b_uname = Base64.encodeToString(en_uname, Base64.DEFAULT);
					b_upass = Base64.encodeToString(en_upass, Base64.DEFAULT);
				} catch (Exception e1) {
					Toast.makeText(LoginActivityReg.this, "服务器错误", Toast.LENGTH_SHORT).show();
					break;
				}
				//配置按钮
				regSureBtn.setClickable(false);
				// The device string joins name and OS release, e.g. name "Phone" with release "10"
				// gives "Phone(10)".
				regUser(b_uname,b_upass,authcode,null,null,deviceName+"("+Build.VERSION.RELEASE+")",android_imsi, latitude,longitude);
			}
			
			break;
		case R.id.userPortBtn :
			Intent intent = new Intent();
			// Opens the user agreement screen.
			intent.setClass(this, UserProtActivity.class);
			startActivity(intent);
			break;
		}

	}
	
	/**
	 * Starts network-based location through the AMap proxy: GPS is turned off, and the "lbs"
	 * provider reports every 60 seconds with -1 as the distance argument, delivering fixes to this
	 * activity.
	 */
	private void init() {
		//初始化定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		//禁止使用高德内置GPS定位
		mLocationManagerProxy.setGpsEnable(false);
		//此方法为每60秒进行定位
		mLocationManagerProxy.requestLocationData(
				"lbs", 60*1000, -1, this);
	}

	/**
	 * These Location callbacks are left from the old listener interface. Only the AMapLocation overload
	 * below updates the coordinates.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		
		// Only a fix with error code 0 replaces the coordinates; errors and null fixes are logged
		// and the previous values kept.
		if(amapLocation!=null&& amapLocation.getErrorCode() == 0) {
			latitude = amapLocation.getLatitude();//获取纬度
			longitude = amapLocation.getLongitude();//获取经度
		} else if (amapLocation != null) {
			Log.e("AmapErr","Location ERR:" + amapLocation.getErrorCode());
		} else {
			Log.e("AmapErr","Location ERR: null");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Updates are removed before the proxy is destroyed; after this no new fixes arrive, so
		// later registrations use the last stored coordinates.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}
	
	/**
     * 隐藏键盘
     */
    private void hintKbTwo(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
          // The keyboard is hidden only when the input method is active and a focused view with a
          // window token exists.
          if (imm.isActive() && getCurrentFocus() != null) { 
              if (getCurrentFocus().getWindowToken() != null) { 
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
              } 
            } 
    }

}
