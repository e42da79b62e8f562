/*
 * Shows the detail of one notice or message: onCreate reads flag and id from the launching Intent,
 * builds the views, then posts the id to one of two endpoints chosen by whether flag is blank. The
 * response callback closes the progress dialog, parses the JSON envelope and, on returnCode 0,
 * fills the title, the time and a WebView whose content is prefixed by a style block; any other
 * code shows returnMessage in a toast. The time comes from createTime when flag is set and from
 * createDate when it is not. initView must run before initHttp so the views exist when the
 * response arrives.
 */
package com.day.likecrm.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class MessageDetails extends BaseActivity {
	private Context context;
	private TextView mess_detai_title, mess_detai_time;
	private WebView mess_detai_context;
	private ShowRoundProcessDialog showdg;
	private String flag = null;
	/**
	 * Default toast text; replaced by the server's returnMessage once a response parses.
	 */
	private String returnMessage = "内容获取失败";
	private String title;
	private String titme;
	private String textContext;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (showdg != null) {
				showdg.cancel();
			}
			switch (msg.what) {
				case 200:
					mess_detai_title.setText(title);
					mess_detai_time.setText(titme);
					mess_detai_context.loadDataWithBaseURL("about:blank",
							"<style>img{width:100%%!important;height:auto !important;};#pq_news table{ width: 100% !important}img{width:100%% !important;height:auto !important;}#pq_news table{ width: 100%% !important}. 2015/10/16 9:16:34#pq_news table{ width: 100% !important}p{white-space: normal;word-wrap: break-word;} </style>"
									+ textContext, "text/html",
									"utf-8", null);
					break;
				case 700:
					Toast.makeText(context, returnMessage, 0).show();
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		context = this;
		showdg = new ShowRoundProcessDialog(context);
		// Any non-blank flag selects the message-center endpoint and the createTime field; a null
		// or blank flag selects the company-notice ones.
		flag = this.getIntent().getStringExtra("flag");
		initView();
		initHttp();
	}

	private void initHttp() {
		if (showdg != null) {
			showdg.show();
		}
		String url;
		if (!StringUtil.isBlank(flag)) {
			url = "messagecenter/selectById.do";
		} else {
			url = "companynotice/selectById.do";
		}
		((PostFormBuilder) OkHttpUtils.post().addHeader()).params(getParams_2()).url(url).build().execute(this,
				new StringCallback() {
					@Override
					public void onError(Call arg0, Exception e, int arg1) {
						// On a network failure the dialog closes, but no message is shown and the
						// views stay empty.
						showdg.cancel();
					}

					@Override
					public void onResponse(String arg0, int arg1) {
						showdg.cancel();
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// getInt and getString throw if a key is missing, which lands in the
							// catch below with no toast.
							int returnCode = jsonObject.getInt("returnCode");
							returnMessage = jsonObject.getString("returnMessage");
							if (returnCode == 0) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("returnData");
								// Every pass reads the same keys, so after the loop the fields
								// hold returnData's title, time and content; an empty returnData
								// skips the loop and leaves them null.
								for (int i = 0; i < jsonObject2.length(); i++) {
									title = jsonObject2.getString("title");
									if (!StringUtil.isBlank(flag)) {
										titme = jsonObject2.getString("createTime");
									} else {
										titme = jsonObject2.getString("createDate");
									}

									textContext = jsonObject2.getString("content");
								}
								mess_detai_title.setText(title);
								mess_detai_time.setText(titme);
								// The style block is prepended so images and tables in the content
								// scale to the WebView width; about:blank serves as the base URL.
								mess_detai_context.loadDataWithBaseURL("about:blank",
										"<style>img{width:100%%!important;height:auto !important;};#pq_news table{ width: 100% !important}img{width:100%% !important;height:auto !important;}#pq_news table{ width: 100%% !important}. 2015/10/16 9:16:34#pq_news table{ width: 100% !important}p{white-space: normal;word-wrap: break-word;} </style>"
												+ textContext, "text/html",
												"utf-8", null);
							} else {
								Toast.makeText(context, returnMessage, 0).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initView() {
		((TextView) findViewById(R.id.top_title)).setText("公告详情");
		mess_detai_title = (TextView) findViewById(R.id.mess_detai_title);
		mess_detai_time = (TextView) findViewById(R.id.mess_detai_time);
		mess_detai_context = (WebView) findViewById(R.id.mess_detai_context);
		mess_detai_context.getSettings().setJavaScriptEnabled(true);
		LinearLayout top_lef = (LinearLayout) findViewById(R.id.top_lef);
		top_lef.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A caller that started this activity for a result receives RESULT_OK with no
				// extras.
				Intent mIntent = new Intent();
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}

	/**
	 * Left empty; the back arrow in top_lef is handled by its own listener set in initView.
	 */
	@Override
	public void doBack(View view) {
	}

	private Map<String, String> getParams_2() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		// getStringExtra gives null when no id was passed, and that null goes into the map as it
		// is.
		values.put("id", this.getIntent().getStringExtra("id"));
		return values;
	}
}
