/*
 * Sends form-encoded POST requests and returns the response body as a string, or "none" when the
 * status is not 200. post_session prefixes the path with one of two base URLs, chosen by the
 * stored TY_LONG_FALG value, and sends the static JSESSIONID as a cookie. After a 200 response,
 * both post methods copy any JSESSIONID cookie back into that shared field. When the JSON body has
 * returnCode 999994, both methods call againLanding, which either requests a verification code or
 * logs in again with RSA-encrypted, Base64 credentials through post_session. A "999994" result
 * closes all activities and opens LoginActivity.
 */
package com.day.likecrm.common.util;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.AppManager;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.main.LoginActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 
 * http请求公共类
 */
public class HttpClientUtil {

	/**
	 * Replaced by a fresh client on every post, so cookie-store reads only see cookies from the
	 * latest response.
	 */
	private DefaultHttpClient httpClient;

	private Context context;

	String urlss = null;

	/**
	 * Static, so the session id is shared by every instance and kept between requests.
	 */
	public static String JSESSIONID = null;

	/**
	 * Leaves context null. post_session, againLanding and tYSendMes read preferences through
	 * context, so they need the Context constructor.
	 */
	public HttpClientUtil(String utlss) {
		this.httpClient = new DefaultHttpClient();
		this.urlss = utlss;
	}

	public HttpClientUtil(Context context) {
		this.httpClient = new DefaultHttpClient();
		this.context = context;
	}

	public String post_session(String url, List<NameValuePair> param)
			throws UnsupportedEncodingException, ClientProtocolException,
			ParseException, HttpHostConnectException, ConnectException,
			ConnectTimeoutException, IOException {

		String s = "none";
		HttpPost httpRequest;

		// A value of "1" selects InterfaceConfig.TY_URL; anything else, including null, selects
		// HOME_URL.
		String flag = (String) SharedPreferencesConfig.config(
				context.getApplicationContext()).get("TY_LONG_FALG");

		if (flag != null && flag.equals("1")) {
			httpRequest = new HttpPost(InterfaceConfig.TY_URL + url);
		} else {
			httpRequest = new HttpPost(InterfaceConfig.HOME_URL + url);
		}
		// 创建HttpRequest,设置HTTP请求用的集合
		HttpParams httpParameters = new BasicHttpParams();
		// Connect and read timeouts are both 15 seconds; when one expires, the exception reaches
		// the caller.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		HttpConnectionParams.setSoTimeout(httpParameters, 15000);

		httpClient = new DefaultHttpClient(httpParameters);

		httpRequest.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
		httpRequest.setHeader("User-Agent", "android");

		// Until a 200 response has set it, requests go out without a session cookie.
		if (JSESSIONID != null) {
			httpRequest.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
		}
		HttpResponse httpresponse = httpClient.execute(httpRequest);
		if (httpresponse.getStatusLine().getStatusCode() == 200) {
			CookieStore mCookie = this.httpClient.getCookieStore();
			List<Cookie> cookies = mCookie.getCookies();
			// Takes the first cookie named JSESSIONID and stops there.
			for (int i = 0; i < cookies.size(); i++) {
				if ("JSESSIONID".equals(cookies.get(i).getName())) {
					JSESSIONID = cookies.get(i).getValue();
					break;
				}
			}
			HttpEntity httpentity = httpresponse.getEntity();
			s = EntityUtils.toString(httpentity);

			// Any body that is not JSON with an integer returnCode and a string returnMessage
			// lands in the catch, and s stays the raw body.
			try {
				JSONObject res = new JSONObject(s);
				int returnCode = res.getInt("returnCode");
				String returnMessage = res.getString("returnMessage");

				if (returnCode == 999994) {
					// sesssionid已经失效,需要重新登陆获取

					s = againLanding(url, returnMessage);
					// againLanding returns exactly "999994" in its TY_LONG_FALG branch. Every
					// activity is then finished and the login screen is started from context.
					if (s.equals("999994")) {
						AppManager.finishAllActivity();
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Releases the connection once the body has been read into s.
			if (httpentity != null) {
				httpentity.consumeContent();
			}
		}
		return s;
	}

	/**
	 * post api请求公共方法，不做封装，将response返回成字符串
	 * 
	 * @param url
	 * @param param
	 * @return
	 */
	public String post_api(String url, List<NameValuePair> param)
			throws UnsupportedEncodingException, ClientProtocolException,
			ParseException, HttpHostConnectException, ConnectException,
			ConnectTimeoutException, IOException {
		String s = "none";
		// The url is used exactly as given, with no base prefix. No JSESSIONID cookie is attached,
		// though one received is still stored.
		HttpPost httpRequest = new HttpPost(url);
		HttpParams httpParameters = new BasicHttpParams();

		// Only an exact match on this path gets 60-second connect and read timeouts; every other
		// url gets 15 seconds.
		if (url.equals("contacts/impMyContacts.do")) {// 上传电话本
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);
		} else {
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 15000);
		}
		httpClient = new DefaultHttpClient(httpParameters);

		httpRequest.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
		httpRequest.setHeader("User-Agent", "android");

		HttpResponse httpresponse = httpClient.execute(httpRequest);
		if (httpresponse.getStatusLine().getStatusCode() == 200) {
			CookieStore mCookie = this.httpClient.getCookieStore();
			List<Cookie> cookies = mCookie.getCookies();

			for (int i = 0; i < cookies.size(); i++) {
				if ("JSESSIONID".equals(cookies.get(i).getName())) {
					JSESSIONID = cookies.get(i).getValue();
					break;
				}
			}
			HttpEntity httpentity = httpresponse.getEntity();
			s = EntityUtils.toString(httpentity);

			// 尝试一次重新注册
			try {
				// Parse failures here are swallowed without printing, leaving s as the raw body.
				JSONObject res = new JSONObject(s);
				int returnCode = res.getInt("returnCode");
				String returnMessage = res.getString("returnMessage");

				if (returnCode == 999994) {
					// sesssionid已经失效,需要重新登陆获取

					s = againLanding(url, returnMessage);
					if (s.equals("999994")) {
						AppManager.finishAllActivity();
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}

			} catch (Exception e) {
			}

			if (httpentity != null) {
				httpentity.consumeContent();
			}
		}
		return s;
	}

	// 自动用户重新登录
	private String againLanding(String tURL, String lastRequestURLCode) {
		// Reads the stored account, password, flag, token and user id. Returns "999994" for flag
		// "1", otherwise the login response, or "" if encryption or the request fails.
		String usernames = (String) SharedPreferencesConfig.config(
				context.getApplicationContext()).get(
				InterfaceConfig.USERACCOUNT);
		String userpwd = (String) SharedPreferencesConfig.config(
				context.getApplicationContext()).get(InterfaceConfig.PASSWORD);

		String flag = (String) SharedPreferencesConfig.config(context.getApplicationContext()).get("TY_LONG_FALG");
		String token = (String)SharedPreferencesConfig.config(context.getApplicationContext()).get("TY_LONG_TOKEN");
		String userId = (String)SharedPreferencesConfig.config(context.getApplicationContext()).get(InterfaceConfig.USERID);
		String finalResut = "";

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// With flag "1" no login request is made. A verification code is requested instead, and
		// "999994" is returned so the caller sends the user to the login screen.
		if ("1".equals(flag)) {
			params.add(new BasicNameValuePair("userphone", userId));
			params.add(new BasicNameValuePair("password", token));
			params.add(new BasicNameValuePair("method", tURL));
			params.add(new BasicNameValuePair("lastRequestURLCode", lastRequestURLCode));
			params.add(new BasicNameValuePair("newVersion", "true"));
			// Skipping exp/sendMsg.do stops a loop. tYSendMes posts to that path through
			// post_session, whose own 999994 reply would otherwise call tYSendMes again.
			if (!"exp/sendMsg.do".equals(tURL)) {
				tYSendMes();
			}
			
			finalResut = "999994";
		}

		else {
			// Account and password are each encrypted with the public key from InterfaceConfig and
			// Base64-encoded. A null stored value throws here and ends in the catch, which returns
			// "".
			RSAEncrypt rsaEncrypt = new RSAEncrypt();
			try {
				rsaEncrypt
						.loadPublicKey(InterfaceConfig.PUBLIC_KEY);
				byte[] en_uname = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(),
						usernames.getBytes("utf-8"));
				byte[] en_upass = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(),
						userpwd.getBytes("utf-8"));
				String b_uname = Base64.encodeToString(en_uname,
						Base64.DEFAULT);
				String b_upass = Base64.encodeToString(en_upass,
						Base64.DEFAULT);

				params.add(new BasicNameValuePair("userphone", b_uname));
				params.add(new BasicNameValuePair("password", b_upass));
				params.add(new BasicNameValuePair("method", tURL));
				params.add(new BasicNameValuePair("lastRequestURLCode", lastRequestURLCode));
				params.add(new BasicNameValuePair("newVersion", "true"));
			} catch (Exception e) {
				return finalResut;
			}

			try {
				// Goes through post_session, so the login also updates JSESSIONID and passes
				// through the same 999994 handling.
				finalResut = post_session("user/login.do", params);
			} catch (Exception e) {
				e.printStackTrace();
				return finalResut;
			}
		}
		return finalResut;
	}
	
	// 获取验证码接口
	public void tYSendMes() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String beginTime = (String)SharedPreferencesConfig.config(context.getApplicationContext()).get("TY_LONG_BEGIN_TIME");
		String phone = (String) SharedPreferencesConfig.config(context.getApplicationContext()).get(InterfaceConfig.LOGINACCOUNT);
		params.add(new BasicNameValuePair("newVersion", "true"));
		try {
			params.add(new BasicNameValuePair("beginTime", beginTime));
			params.add(new BasicNameValuePair("phone", phone));
			// The reply is discarded and any failure is only printed, so callers cannot tell
			// whether the code was sent.
			post_session("exp/sendMsg.do", params);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same encrypted login as the non-flag branch of againLanding, but always performed whatever
	 * TY_LONG_FALG holds. Returns "" when encryption fails and null when the request throws.
	 */
	public String afreshRegister(String tURL, String lastRequestURLCode) {
		String usernames = (String) SharedPreferencesConfig.config(
				context.getApplicationContext()).get(
				InterfaceConfig.USERACCOUNT);
		String userpwd = (String) SharedPreferencesConfig.config(
				context.getApplicationContext()).get(InterfaceConfig.PASSWORD);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String finalResut = "";

		RSAEncrypt rsaEncrypt = new RSAEncrypt();
		try {
			rsaEncrypt
					.loadPublicKey(InterfaceConfig.PUBLIC_KEY);
			byte[] en_uname = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(),
					usernames.getBytes("utf-8"));
			byte[] en_upass = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(),
					userpwd.getBytes("utf-8"));
			String b_uname = Base64.encodeToString(en_uname, Base64.DEFAULT);
			String b_upass = Base64.encodeToString(en_upass, Base64.DEFAULT);

			params.add(new BasicNameValuePair("userphone", b_uname));
			params.add(new BasicNameValuePair("password", b_upass));
			params.add(new BasicNameValuePair("method", tURL));
			params.add(new BasicNameValuePair("lastRequestURLCode", lastRequestURLCode));
			params.add(new BasicNameValuePair("newVersion", "true"));
		} catch (Exception e) {
			return finalResut;
		}

		try {
			finalResut = post_session("user/login.do", params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return finalResut;
	}

}
