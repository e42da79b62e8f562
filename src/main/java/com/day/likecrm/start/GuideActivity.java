/*
 * Decides at launch between a feature guide pager and a branded welcome screen, then routes to
 * login or to the main screen. onCreate drops duplicate launcher instances and binds push first.
 * It then checks the "guidefile" marker and compares the stored versionName with the installed
 * one. A first run or an upgrade builds the pager through initView; an unchanged version shows the
 * company name and logo, then after a delay either calls login() or opens LoginActivity. login()
 * RSA-encrypts the saved credentials, Base64-encodes them and hands them to login(String, String),
 * whose callbacks open MainActivity.
 */
package com.day.likecrm.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.RSAEncrypt;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.main.LoginActivity;
import com.day.likecrm.main.MainActivity;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * APP启动加载页
 */
public class GuideActivity extends BaseActivity {
	public static String todayWeather = "";
	public static String tomorrowWeather = "";
	public static String nextDayWeather = "";
	private ImageView companyImg;
	private TextView companyText;
	private Context context;
	private ViewPager viewPager;
	private ArrayList<View> headViewList = new ArrayList<View>();
	/**
	 * Page that initView selects after attaching the adapter; it stays 0 here, so the pager opens
	 * on the first page.
	 */
	private int CurrentItem = 0;
	private LinearLayout lyt_content_labImg;
	private Resources resource;
	private SharedPreferences sps;
	final int USER_UPMSG_SUCCESS = 10001;
	final int USER_UPMSG_ERROR = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		resource = this.getBaseContext().getResources();
		context = this;
		setContentView(R.layout.activity_guide);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (!this.isTaskRoot()) { // 如果不是stask的根activity，时解决误操作，会生在多个main
									// activity实例，而造成点击icon后无法直接进入app 。此时直接finish()
			Intent mainIntent = getIntent();
			if (mainIntent != null) {
				String action = mainIntent.getAction();
				// Only a launcher MAIN intent makes a non-root instance finish; any other intent
				// that reaches a non-root instance carries on with the normal startup below.
				if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		sps = getSharedPreferences("guidefile", Context.MODE_PRIVATE);// 读取保存引导页数据
		// Runs before the version branches, so every launch that gets past the duplicate check
		// tries to bind push.
		autoBindBaiduYunTuiSong();
		// Read before any write so it still holds the previous launch's version; on first run it
		// is overwritten at the end of the branch below.
		String versionName = (String) SharedPreferencesConfig.config(
				context.getApplicationContext()).get("versionName");
		if (!sps.contains("isfirst")) {// 判断是否保存引导页数据
			// The stored 0 is not read anywhere here; only contains("isfirst") is checked, so the
			// key's presence alone marks the guide as already seen.
			sps.edit().putInt("isfirst", 0).commit();// 保存引导页数据
			findViewById(R.id.main_welcome_layout).setVisibility(RelativeLayout.GONE);
			initView();
			// Device details are uploaded only on this first-run branch, not after upgrades or on
			// normal launches.
			upUserMessage();
			SharedPreferencesConfig.saveConfig(getBaseContext(), "versionName",
					getVersion());
		} else {
			// Example: stored "2.1" and installed "2.2" differ, so the new version is saved and
			// the pager shown. A null stored value also fails equals and takes this branch, and
			// getVersion yields "" when the lookup throws.
			if (!getVersion().equals(versionName)) {
				SharedPreferencesConfig.saveConfig(getBaseContext(),
						"versionName", getVersion());
				findViewById(R.id.main_welcome_layout).setVisibility(
						RelativeLayout.GONE);
				initView();
				// Set only on the upgrade branch, so on a first run the guide's enter button
				// always leads to LoginActivity.
				automLogin = true;
			} else {
				// Hides the guide pager so only the welcome layout with the company branding is
				// visible.
				findViewById(R.id.main_guide_layout).setVisibility(
						LinearLayout.GONE);
				// 设置广告显示页
				companyImg = (ImageView) findViewById(R.id.main_welcome_companyImg);
				companyText = (TextView) findViewById(R.id.main_welcome_company);
				String company = (String) SharedPreferencesConfig.config(
						context.getApplicationContext()).get("company_name");
				String companyLogo = (String) SharedPreferencesConfig.config(
						context.getApplicationContext()).get("company_img");
				if (!StringUtil.isBlank(company)) {
					companyText.setText(company);
				}
				if (!StringUtil.isBlank(companyLogo)) {
					// The loader is a process-wide singleton and must be initialised before
					// displayImage, so it gets a default configuration here only if nothing else
					// has done so; a missing or failed logo falls back to we_logo.
					ImageLoader imageLoader = ImageLoader.getInstance();
					DisplayImageOptions options;
					options = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.we_logo) // 设置图片Uri为空或是错误的时候显示的图片
							.showImageOnFail(R.drawable.we_logo) // 设置图片加载或解码过程中发生错误显示的图片
							.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
							.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
							.preProcessor(null) // 设置图片加入缓存前，对bitmap进行设置
							.displayer(new FadeInBitmapDisplayer(100)) // 是否图片加载好后渐入的动画时间
							.resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
							.build(); // 构建完成

					if (!imageLoader.isInited())
						imageLoader
								.init(ImageLoaderConfiguration
										.createDefault(context));
					imageLoader.displayImage(companyLogo, companyImg, options); // 异步下载图片
					// Sets the name again when a logo is present, and clears the text when the
					// stored company name is blank.
					if (!StringUtil.isBlank(company)) {
						companyText.setText(company);
					} else {
						companyText.setText("");
					}
				}
				// 结束广告设置

				String isLonin = (String) SharedPreferencesConfig.config(
						context.getApplicationContext()).get("IS_LOGIN");
				findViewById(R.id.main_guide_layout).setVisibility(
						LinearLayout.GONE);

				String flag = (String) SharedPreferencesConfig.config(
						context.getApplicationContext()).get("TY_LONG_FALG");
				// Log in again with the saved account (then the main screen) only when a login is saved, TY_LONG_FALG is not "1" and a
				// network is up. Otherwise clear the flag and go to login. Both paths wait 1500 ms
				// so the welcome screen stays visible.
				if (isLonin.equals("TRUE") && !flag.equals("1")
						&& StrUtil.isNetworkAvailable(this)) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							login();
						}

					}, 1500);
				} else {

					// Resets the flag to "", which is not "1", so a later launch with a saved
					// login and a network can take the automatic-login path again.
					SharedPreferencesConfig.config(
							context.getApplicationContext()).put("TY_LONG_FALG",
							"");
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}, 1500);
				}
			}
		}

	}

	/**
	 * Reads the device model and the TelephonyManager device id on the calling thread, then posts
	 * both from a background thread. Any exception is swallowed, so a failed upload has no visible
	 * effect and no result reaches the UI.
	 */
	private void upUserMessage() {
		// 手机型号
		final String deName = StringUtil.GetDeviceName();

		// 设备唯一标识
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(TELEPHONY_SERVICE);
		final String android_imsi = tm.getDeviceId();
		// The HTTP post runs on a new thread because Android rejects network calls on the main
		// thread.
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// 上传参数
				params.add(new BasicNameValuePair("deviceId", android_imsi));
				params.add(new BasicNameValuePair("deviceModel", deName));
				try {
					HttpClientUtil postUtil = new HttpClientUtil(context);
					postUtil.post_session("client/drvice.do", params);
				} catch (Exception e) {

				}
			}
		}).start();
	}

	/**
	 * 自动绑定 百度云推送功能
	 */
	private void autoBindBaiduYunTuiSong() {
		// Push work is started only when Utils.hasBind reports no binding yet, passing the value
		// Utils.getMetaValue returns for "api_key".
		if (!Utils.hasBind(getApplicationContext())) {// 判断是否绑定了云推送
			// 开启百度云推送
			PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(context, "api_key"));
		}
	}

	/**
	 * Titles and subtitles are looked up by page index in initView, which builds pages 0 to 3.
	 */
	private String[] viewpags = { "销售看板", "销售轨迹", "仪  表  盘", "客户地图",  "报表管理" };
	private String[] viewpagbows = { "总览销售数据,业绩一目了然", "语音+图片,呈现更多精彩",
			"管控销售过程,提前预测结果", "客户分布,直观展现",  "统计分析，随时随地" };
	private Integer[] imgs = { R.drawable.guide_img1, R.drawable.guide_img2,
			R.drawable.guide_img3, R.drawable.guide_img4, R.drawable.guide_img5 };

	/**
	 * One phone drawable per guide page, indexed by the same page number as the titles.
	 */
	private Integer[] imgphoens = { R.drawable.guide_phone1,
			R.drawable.guide_phone2, R.drawable.guide_phone3,
			R.drawable.guide_phone4 };

	/**
	 * Read when the enter button is clicked, so the value set in onCreate's upgrade branch is the
	 * one used.
	 */
	private boolean automLogin = false;

	/**
	 * Builds four guide pages from the guide_page layout, each with a title, subtitle and phone
	 * image, and adds one gray dot per page to lyt_content_labImg. Pages and dots share an index,
	 * which lets setImageState highlight the dot for the selected page. Only page 3 shows the
	 * enter button.
	 */
	private void initView() {

		viewPager = (ViewPager) findViewById(R.id.main_img_vPager);
		lyt_content_labImg = (LinearLayout) findViewById(R.id.main_content_labImg);
		final List<ImageView> img_tabs = new ArrayList<ImageView>();
		for (int i = 0; i < 4; i++) {
			View imgPagerView = LayoutInflater.from(context).inflate(
					R.layout.guide_page, null);
			RelativeLayout guide_pagebow = (RelativeLayout) imgPagerView
					.findViewById(R.id.guide_pagebow);
			ImageView guide_lef_img = (ImageView) imgPagerView
					.findViewById(R.id.guide_lef_img);
			ImageView guide_rig_img = (ImageView) imgPagerView
					.findViewById(R.id.guide_rig_img);
			ImageView guide_phone = (ImageView) imgPagerView
					.findViewById(R.id.guide_phone);
			ImageView guide_enter = (ImageView) imgPagerView
					.findViewById(R.id.guide_enter);
			TextView guide_title = (TextView) imgPagerView
					.findViewById(R.id.guide_title);
			TextView guide_title_bow = (TextView) imgPagerView
					.findViewById(R.id.guide_title_bow);
			guide_title.setText(viewpags[i]);
			guide_title_bow.setText(viewpagbows[i]);
			if (i == 3) {
				guide_enter.setVisibility(View.VISIBLE);
				guide_enter.setOnClickListener(new View.OnClickListener() {
					// IS_LOGIN is read at click time rather than in onCreate, so it reflects the
					// stored value when the user leaves the guide.
					public void onClick(View v) {
						String isLonin = (String) SharedPreferencesConfig
								.config(context.getApplicationContext()).get(
										"IS_LOGIN");
						// MainActivity is opened only when the upgrade branch set automLogin, a
						// login is saved and a network is up; every other case goes to
						// LoginActivity. Both paths finish this activity afterwards.
						if (automLogin && isLonin.equals("TRUE")
								&& StrUtil.isNetworkAvailable(GuideActivity.this)) {
							Intent intent = new Intent(context,
									MainActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.move_in,
									R.anim.move_out);
						} else {
							Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.move_in,
									R.anim.move_out);
						}
						finish();
					}

				});
			} else {
				guide_enter.setVisibility(View.GONE);
			}
			headViewList.add(imgPagerView);
			// Dot created in code with 7 px padding on each side, so adjacent dots are spaced 14
			// px apart.
			ImageView img_tab = new ImageView(context);
			img_tab.setImageResource(R.drawable.circle_in_gray);
			img_tab.setPadding(7, 0, 7, 0);
			img_tabs.add(img_tab);
			lyt_content_labImg.addView(img_tab);// 添加未被选中的状态
			// Picks the per-page text colour for the title and subtitle and the phone image for
			// page i.
			switch (i) {
			case 0:
				guide_title.setTextColor(resource.getColor(R.color.guide_0));
				guide_title_bow
				.setTextColor(resource.getColor(R.color.guide_0));
				guide_phone.setBackgroundResource(imgphoens[i]);
				break;
			case 1:
				guide_title.setTextColor(resource.getColor(R.color.guide_1));
				guide_title_bow
				.setTextColor(resource.getColor(R.color.guide_1));
				guide_phone.setBackgroundResource(imgphoens[i]);
				break;
			case 2:
				guide_title.setTextColor(resource.getColor(R.color.guide_2));
				guide_title_bow
				.setTextColor(resource.getColor(R.color.guide_2));
				guide_phone.setBackgroundResource(imgphoens[i]);
				break;
			case 3:
				guide_title.setTextColor(resource.getColor(R.color.guide_3));
				guide_title_bow
				.setTextColor(resource.getColor(R.color.guide_3));
				guide_phone.setBackgroundResource(imgphoens[i]);
				break;
			case 4:
				guide_title.setTextColor(resource.getColor(R.color.guide_4));
				guide_title_bow
				.setTextColor(resource.getColor(R.color.guide_4));
				guide_phone.setBackgroundResource(imgphoens[i]);
				break;
			default:
				break;
			}
		}
		// Highlights the first page's dot up front so the indicator is right before any
		// page-change event arrives.
		setImageState(img_tabs, 0);
		// 对ViewPager页面的状态进行设置
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setImageState(img_tabs, position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		final MyPagerAdapter pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(CurrentItem);
	}

	// 设置被选中的引导页面的小圆点
	private void setImageState(List<ImageView> img_tabs, int i) {
		// Selected dot gets a colour by index (0 orange, 1 blue, 2 red), and every other dot is
		// set to gray. Example: with four dots and i = 3 the dot row is hidden, since that last
		// page carries the enter button instead.
		for (int j = 0; j < img_tabs.size(); j++) {
			if (j == i) {
				if (i == 0) {
					img_tabs.get(i).setImageResource(
							R.drawable.circle_in_orange_guide);
				} else if (i == 1) {
					img_tabs.get(i).setImageResource(
							R.drawable.circle_in_blue);
				} else if (i == 2) {
					img_tabs.get(i).setImageResource(
							R.drawable.circle_in_red);
				}
			} else {
				img_tabs.get(j).setImageResource(R.drawable.circle_in_gray);
			}
		}
		if (i == img_tabs.size() - 1) {
			lyt_content_labImg.setVisibility(View.GONE);
		} else {
			lyt_content_labImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 自动登录的方法
	 */
	private void login() {
		// Encrypts and posts only when both the saved user id and the saved password are
		// non-empty.
		String loginnameStr = (String) SharedPreferencesConfig.config(this)
				.get(InterfaceConfig.USERID);
		String loginPwdStr = (String) SharedPreferencesConfig.config(this).get(
				InterfaceConfig.PASSWORD);

		if (!TextUtils.isEmpty(loginnameStr) && !TextUtils.isEmpty(loginPwdStr)) {
			byte[] en_uname;
			byte[] en_upass;
			RSAEncrypt rsaEncrypt = new RSAEncrypt();
			// 加载公钥
			try {
				// Loads the public key from InterfaceConfig.PUBLIC_KEY, then encrypts the UTF-8
				// bytes of each credential. Any exception returns before the flag write and the
				// request.
				rsaEncrypt
						.loadPublicKey(InterfaceConfig.PUBLIC_KEY);
				en_uname = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(),
						loginnameStr.getBytes("utf-8"));
				en_upass = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(),
						loginPwdStr.getBytes("utf-8"));
			} catch (Exception e) {
				return;
			}

			// Base64.DEFAULT wraps the output with line breaks, so the form values sent to the
			// server contain newlines.
			String b_uname = Base64.encodeToString(en_uname, Base64.DEFAULT);
			String b_upass = Base64.encodeToString(en_upass, Base64.DEFAULT);
			// TY_LONG_FALG is set to "0" just before the request is sent.
			SharedPreferencesConfig.saveConfig(getBaseContext(),
					"TY_LONG_FALG", "0");
			login(b_uname, b_upass);
		}
	}

	/**
	 * Posts a form to user/login.do with the encrypted credentials, a fixed channel name, the
	 * saved push channelId and newVersion "true". The LinkedHashMap keeps the fields in insertion
	 * order. The response body is not inspected: onError and onResponse both open MainActivity and
	 * finish this activity.
	 */
	public void login(String account, String pwd) {
		String phoneStr = account;
		String pwdStr = pwd;
		String channelId = (String) SharedPreferencesConfig.config(this).get(
				"push_channelId");

		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("userphone", phoneStr);
		values.put("password", pwdStr);
		values.put("channel", "aslk_android");
		values.put("channelId", channelId);
		values.put("newVersion", "true");
		((PostFormBuilder) OkHttpUtils
				.post()
				.url("user/login.do")
				.addHeader())
				.params(values)
				.build()
				.execute(this, new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Intent intent = new Intent(context, MainActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void onResponse(String response, int id) {
						Intent intent = new Intent(context, MainActivity.class);
						startActivity(intent);
						finish();
					}

				});

	}

	/**
	 * Serves the prebuilt views in headViewList instead of inflating pages. isViewFromObject can
	 * compare by identity because instantiateItem returns the view itself as the page key.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return headViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(headViewList.get(position));
			return headViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same stored view so it can be added to the container again when the page
			// returns.
			container.removeView(headViewList.get(position));
		}

	}

	/**
	 * 获取屏幕的高宽
	 */
	private Point getScreenSize(Context context) {
		// Casts the context to Activity, so it throws ClassCastException for any other context.
		Point point = new Point();
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		point.set(display.getWidth(), display.getHeight());
		return point;
	}

	/**
	 * 获取最新消息的更新时间
	 */
	public String getTime() {
		// Returns whatever the config map holds under "msgTime".
		Map<String, String> map = SharedPreferencesConfig
				.config(getBaseContext());
		String time = (String) map.get("msgTime");
		return time;
	}

	/**
	 * 获取保存的用户id
	 */
	public String getUserId_2() {
		// Returns the stored value under InterfaceConfig.USERID, the same key that login() reads
		// the account name from.
		Map<String, String> map = SharedPreferencesConfig
				.config(getBaseContext());
		String userId = map.get(InterfaceConfig.USERID);
		return userId;
	}

	/**
	 * 获取当前版本号
	 */
	public String getVersion() {
		// Starts as "" so that a failed package lookup, which is only logged, returns an empty
		// string.
		String version = "";
		try {
			PackageManager manager = getApplicationContext()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					getApplicationContext().getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

}
