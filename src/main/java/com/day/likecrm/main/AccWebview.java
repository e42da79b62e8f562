/*
 * Shows one sales news item in a WebView and lets the user collect or uncollect it. onCreate reads
 * the item passed in the intent, starts a background request for its details, and installs a
 * Handler. Both network methods run on their own threads and post their results to that Handler by
 * message code. The Handler then updates the page, title, date, read count and collect icon. isSC
 * holds the current collected state: it starts from the intent's isSC extra, may be reset from the
 * detail response, and flips after each successful collect request.
 */
package com.day.likecrm.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.contacts.baen.SelinfomationreturnData;
import com.day.likecrm.dao.SharedPreferencesConfig;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccWebview extends BaseActivity implements View.OnClickListener {
	private WebView myView;
	private TextView textView, timeView;
	private LinearLayout topImg, top_lef;
	/**
	 * Shown while details load and cancelled when either the success or the error detail message
	 * arrives.
	 */
	private ShowRoundProcessDialog loginDiaog;
	private HttpClientUtil httpClientUtil;
	private SelinfomationreturnData selinfomationreturnData;
	private ImageView inforscimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywebview);
		init();
		loginDiaog = new ShowRoundProcessDialog(this);
		myView = (WebView) findViewById(R.id.mywebviwe);
		top_lef = (LinearLayout) findViewById(R.id.top_lef);
		top_lef.setOnClickListener(this);
		WebSettings webSettings = myView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		// Runs after init and the dialog setup because getDetail needs both loginDiaog and
		// selinfomationreturnData.
		getDetail(selinfomationreturnData.getInformationId()+"");

		// Runs on the main thread, so it can update views. msg.obj carries the raw response string
		// and is left null for the error codes.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String response = (String) msg.obj;
				switch (msg.what) {
				case HOUSE_SUCCESS:
					try {
						JSONObject json = new JSONObject(response);
						String r = json.getString("returnCode");
						// returnCode "0" means the toggle worked, so isSC and the icon flip to the
						// opposite state; for example, isSC 0 becomes 1 and the selected icon is
						// shown.
						if (r.equals("0")) {
							if (isSC == 0) {
								isSC = 1;
								inforscimage
										.setImageResource(R.drawable.information_but_collect_sel);
								Toast.makeText(AccWebview.this, "收藏成功", Toast.LENGTH_SHORT)
										.show();
							} else {
								isSC = 0;
								inforscimage
										.setImageResource(R.drawable.information_but_uncollect_def);
								Toast.makeText(AccWebview.this, "取消收藏成功",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(AccWebview.this, "收藏失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(AccWebview.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
					}
					break;
				// A failed collect request shows no message.
				case HOUSE_ERROR:
					break;

				case HOUSE_DETAIL_SUCCESS:
					loginDiaog.cancel();
					try {
						JSONObject jsonObject = new JSONObject(response);
						String result = jsonObject.getString("returnCode");
						if (result.equals("0")) {

							JSONArray refturnData = jsonObject
									.getJSONArray("returnData");
							// Only the first element of returnData is read.
							String detail = refturnData.getJSONObject(0)
									.getString("informationInfo");
							String title = refturnData.getJSONObject(0)
									.getString("informationTitle");

							String time = refturnData.getJSONObject(0)
									.getString("informationUptime");
							String informationHits = refturnData.getJSONObject(0)
									.getString("informationHits");//阅读数
							// When the caller did not pass isSC "1", the collected state comes
							// from the response: userId "0" sets isSC to 0, and any other value
							// sets it to 1 and shows the selected icon.
							if (StringUtil.isBlank(getIsSC())
									|| !getIsSC().equals("1")) {
								// 判断数据是否有收藏
								String userId = refturnData.getJSONObject(0)
										.getString("userId");

								if (userId.equals("0")) {
									isSC = 0;
								} else {
									isSC = 1;
									inforscimage
											.setImageResource(R.drawable.information_but_collect_sel);
								}
							}
							// A style block is put before the detail HTML to stretch images and
							// #pq_news tables to full width.
							myView.loadDataWithBaseURL(null,
									"<style>img{width:100%%!important;height:auto !important;};#pq_news table{ width: 100% !important}img{width:100%% !important;height:auto !important;}#pq_news table{ width: 100%% !important}. 2015/10/16 9:16:34#pq_news table{ width: 100% !important} </style> "
											+ detail, "text/html", "UTF-8",
									null);
							// 标题
							textView.setText(title);
							Date strDate = StringUtil.strDate(time);
							timeView.setText(StringUtil.dateStr(strDate,
									"yyyy/MM/dd"));
							((TextView)findViewById(R.id.newsReadCount)).setText("阅读数："+informationHits);

						} else {
							Toast.makeText(AccWebview.this, "内容获取失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(AccWebview.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case HOUSE_DETAIL_ERROR:
					loginDiaog.cancel();
					Toast.makeText(AccWebview.this, "内容获取失败",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Finds the views, reads the item from the intent, and sets the initial collected state from
	 * the isSC extra; only the exact string "1" counts as collected.
	 */
	public void init() {
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("销售资讯");
		textView = (TextView) findViewById(R.id.newsTitle);
		inforscimage = (ImageView) findViewById(R.id.infor_scimage);
		inforscimage.setOnClickListener(this);
		timeView = (TextView) findViewById(R.id.newsTime);
		httpClientUtil = new HttpClientUtil(getBaseContext());

		selinfomationreturnData = (SelinfomationreturnData) getIntent()
				.getSerializableExtra("selinfomationreturnData");
		if (!StringUtil.isBlank(getIsSC()) && getIsSC().equals("1")) {
			inforscimage.setImageResource(R.drawable.information_but_collect_sel);
			isSC = 1;
		} else {
			isSC = 0;
			inforscimage.setImageResource(R.drawable.information_but_uncollect_def);
		}
	}

	private int isSC=0;
	/**
	 * type is "1" to collect and "2" to uncollect, as chosen in onClick; the response reaches the
	 * Handler as HOUSE_SUCCESS, or HOUSE_ERROR on an exception.
	 */
	public void houseZx(String informationId, String userId, String type) {
		// Copied into final locals so the anonymous Runnable can capture them.
		final String informationIdStr = informationId;
		final String userIdStr = userId;
		final String typeStr = type;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("informationId",
						informationIdStr));
				nameValuePairs.add(new BasicNameValuePair("userId", userIdStr));
				nameValuePairs.add(new BasicNameValuePair("type", typeStr));

				try {
					String smsStr = httpClientUtil.post_api(InterfaceConfig.NEWS_URL + "information/collect.do",
							nameValuePairs);
					Message msg = new Message();
					msg.what = HOUSE_SUCCESS;
					msg.obj = smsStr;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = HOUSE_ERROR;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	public void getDetail(String informationId) {
		loginDiaog.show();
		final String informationIdStr = informationId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("infomationId",
						informationIdStr));

				try {
					String smsStr;
					// With isSC "1", the plain info endpoint is called. Otherwise the stored user
					// id and isSc=1 are sent to selInfomationById.do, whose response supplies the
					// userId the Handler uses to set the collected state.
					if (!StringUtil.isBlank(getIsSC()) && getIsSC().equals("1")) {
						smsStr = httpClientUtil.post_api(InterfaceConfig.NEWS_URL + "information/selInfomationInfo.do",
								nameValuePairs);
					} else {
						// config runs on this worker thread; because it is synchronized, it does
						// not interleave with saveConfig.
						Map<String, String> map = SharedPreferencesConfig
								.config(AccWebview.this);
						String userId = map.get(InterfaceConfig.USERID);
						nameValuePairs.add(new BasicNameValuePair("userId",
								userId));
						nameValuePairs.add(new BasicNameValuePair("isSc", "1"));
						smsStr = httpClientUtil.post_api(InterfaceConfig.NEWS_URL + "information/selInfomationById.do",
								nameValuePairs);
					}

					Message msg = new Message();
					msg.what = HOUSE_DETAIL_SUCCESS;
					msg.obj = smsStr;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = HOUSE_DETAIL_ERROR;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_lef:
			// Returns result code 1000 to the calling activity before closing.
			setResult(1000);
			finish();
			break;
		case R.id.infor_scimage:
			String uid = getUserId_2();
			// A uid of "0" from getUserId_2 stops the collect action and asks the user to log in.
			if (uid.equals("0")) {
				ToastUtil.showToast(this, "请登录在操作");
			} else {
				if (!NetWorkAvailable.isNetworkAvailable(getBaseContext())) {
					ToastUtil.showToast(this, "网络连接失败，请重试");
				} else {
					String va = "1";
					// Requests the opposite of the current state: "1" collects and "2" uncollects.
					if (isSC == 0) {
						va = "1";// 收藏
					} else {
						va = "2";// 取消收藏
					}
					houseZx(selinfomationreturnData.getInformationId() + "",
							uid, va);
				}
			}
			;
			break;
		}
	}

	// ########## 以下 为收藏 ##########
	private Handler handler;

	/**
	 * Message codes shared by the worker threads and the Handler's switch.
	 */
	private final int HOUSE_SUCCESS = 0, HOUSE_ERROR = 1,
			HOUSE_DETAIL_SUCCESS = 2, HOUSE_DETAIL_ERROR = 3;



	/**
	 * Read from the intent on every call and null when the extra is absent; callers test it with
	 * StringUtil.isBlank before calling equals.
	 */
	public String getIsSC() {
		return getIntent().getStringExtra("isSC");
	}

	public String getUserId_2() {
		Map<String, String> map = SharedPreferencesConfig.config(getBaseContext());
		String value = map.get(InterfaceConfig.USERID);
		// The stored id 888888 is reported as "0", which onClick treats the same as a guest.
		if (value.equals("888888")) {
			value = "0";
		} // 获取收藏 0 游客 用户为具体值
		return value;
	}
}
