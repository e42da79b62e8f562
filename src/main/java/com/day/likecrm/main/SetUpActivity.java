/*
 * Settings screen: it shows the version, opens password reset, the store page and feedback, stores
 * the push-message toggle, and asks for login before the sync toggle can change. isLoging holds
 * the IS_LOGIN state that the sync toggle checks. A successful login (request 1000) sets isLoging
 * and isSys, and isSys makes the back button return RESULT_OK to the caller.
 */
package com.day.likecrm.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.dao.SharedPreferencesConfig;
import com.umeng.fb.FeedbackAgent;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout rePwdLa, pfliner, fankui;
					 	private ProgressDialog progressDialog = null;
	/**
	 * True after a 200 sync message or a successful login; leaving via top_lef then sets
	 * RESULT_OK.
	 */
	private boolean isSys = false;

	/**
	 * Holds "TRUE" when logged in; any other value counts as logged out for the sync toggle.
	 */
	private String isLoging = "";

	/**
	 * Code 200 is sync success and sets isSys; 500 and 600 both show the failure toast. Every
	 * message, whatever its code, ends by dismissing progressDialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 200:
					Toast.makeText(SetUpActivity.this, "同步数据成功", Toast.LENGTH_LONG)
							.show();
					isSys = true;
					break;
				case 500:
					Toast.makeText(SetUpActivity.this, "同步数据失败",
							Toast.LENGTH_LONG).show();
					break;
				case 600:
					Toast.makeText(SetUpActivity.this, "同步数据失败",
							Toast.LENGTH_LONG).show();
					break;

				default:
					break;
			}
			progressDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		((TextView) findViewById(R.id.top_title)).setText("设置");
		((TextView) findViewById(R.id.ref_title)).setVisibility(View.INVISIBLE);
		init();
		bingClick();
		TextView bbh = (TextView) findViewById(R.id.bbh);
		bbh.setText("V"+getVersion());

		isLoging = (String) SharedPreferencesConfig.config(getApplicationContext()).get(
				"IS_LOGIN");
	}

	/**
	 * 初始化UI
	 */
	public void init() {
		rePwdLa = (LinearLayout) findViewById(R.id.rePwdLa);
		pfliner = (LinearLayout) findViewById(R.id.pfliner);
		findViewById(R.id.top_lef).setOnClickListener(this);
		fankui = (LinearLayout) findViewById(R.id.fankui);

		//查询推送消息是否选中
		String ismsg = (String) SharedPreferencesConfig.config(this).get(
				"send_message");
		// "0" means pushes are off. This runs before bingClick adds the change listener, so this
		// setChecked does not write back to preferences.
		if (ismsg.equals("0")) {
			((ToggleButton) findViewById(R.id.setup_ismsg_TogBtn)).setChecked(false);
		}
	}

	/**
	 * 初始化点击
	 */
	public void bingClick() {
		rePwdLa.setOnClickListener(this);
		pfliner.setOnClickListener(this);
		findViewById(R.id.setting_sysTV).setOnClickListener(this);
		fankui.setOnClickListener(this);

		((ToggleButton) findViewById(R.id.setup_issys_TogBtn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Any value other than "TRUE" forces the toggle back to checked and shows
						// the login prompt, so a logged-out user cannot switch it off.
						if (!isLoging.equals("TRUE")) {
							((ToggleButton) findViewById(R.id.setup_issys_TogBtn))
									.setChecked(true);
							// 弹出请先登陆对话框
							loginWar();
						}
					}
				});

		((ToggleButton) findViewById(R.id.setup_ismsg_TogBtn))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Each change stores "1" or "0" under send_message, the key init reads on
						// the next start.
						if (isChecked) {
							SharedPreferencesConfig.saveConfig(getBaseContext(),
									"send_message", "1");
						} else {
							SharedPreferencesConfig.saveConfig(getBaseContext(),
									"send_message", "0");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_lef:
				if(isSys){
					setResult(RESULT_OK);
				}
				finish();
				break;

			case R.id.pfliner:
				// Opens this package's store details page in a new task.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.rePwdLa:
				// A TY_LONG_FALG of "1" blocks the reset with a toast; any other value opens
				// PwdResetActivety.
				String flag=(String) SharedPreferencesConfig.config(getBaseContext().getApplicationContext()).get("TY_LONG_FALG");
				if (flag!=null && flag.equals("1")) {
					ToastUtil.showToast(getBaseContext(), "体验用户不能修改密码");
				}else {
					Intent reIntent = new Intent();
					reIntent.setClass(this, PwdResetActivety.class);
					startActivity(reIntent);
				}
				break;
			case R.id.fankui:
				FeedbackAgent agent = new FeedbackAgent(this);
				agent.startFeedbackActivity();
				break;
			default:
				break;
		}
	}

	private void loginWar() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View myView = factory.inflate(R.layout.delete_item, null);
		TextView title=(TextView) myView.findViewById(R.id.itme_tiel);
		title.setText("请先登录！");
		Dialog alertDialog = new AlertDialog.Builder(this).setView(myView).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent loginIntent=new Intent();
				loginIntent.setClass(SetUpActivity.this, LoginActivity.class);
				// Request code 1000 is the one onActivityResult checks.
				startActivityForResult(loginIntent, 1000);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {

		super.onActivityResult(arg0, arg1, arg2);
		// Only a login with request code 1000 that returns RESULT_OK changes state; a cancelled
		// login leaves isLoging and isSys as they were.
		if (arg0 == 1000) {
			if (arg1 == RESULT_OK) {
				isSys = true;
				isLoging = "TRUE";
				getSetting();

			}
		}
	}

	/**
	 * Same lookup as the personal centre: versionName of this package, or "未知版本" on any exception.
	 */
	public String getVersion(){
		String versionName = "未知版本";
		PackageManager packageManager;
		try {
			packageManager = getPackageManager();
			PackageInfo packageInfo;
			packageInfo = packageManager.getPackageInfo(getPackageName(),
					0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			
		}
		return versionName;
	}


	private void getSetting() {
		String issys = (String) SharedPreferencesConfig.config(this).get(InterfaceConfig.USERID);

	}

}
