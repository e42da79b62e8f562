/*
 * Personal-centre screen: it shows the user's name, avatar, app version, an unread-message marker
 * and the image-cache size, and sends taps to messages, password reset, store rating, favourites,
 * feedback, cache clearing and login or logout. onCreate runs initView, initData and initEvent in
 * that order, so the image loader is configured before initData shows the avatar. Clearing the
 * cache links three members: the dialog measures cacheSize again, deleteFolderFile posts each
 * deleted file's length to the handler, and the handler counts cacheSize down to zero. At zero it
 * resets the label and closes the progress dialog.
 */
package com.day.likecrm.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.AppManager;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.contacts.CopyPhoneNumDialog;
import com.day.likecrm.dao.SharedPreferencesConfig;
import com.day.likecrm.memo.alarm.AlarmHelper;
import com.day.likecrm.messagecenter.MessageActivity;
import com.day.likecrm.util.SaveImage;
import com.day.likecrm.view.HintDiglog;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;

public class MyselfCenterActitity extends BaseActivity implements View.OnClickListener
{
	private ImageView iv_user_head;
	private View top_lef;
	private TextView top_title;
	private TextView tv_user_name;
	private View view_message_center;
	private View view_change_password;
	private View view_clear_cache;
	private View view_grade;
	private View view_collect;
	private TextView tv_info;
	private TextView tv_cache_size;
	private Button btn_log_out;
	/**
	 * Avatar URL read from PICURL in initData; when empty, no image is loaded.
	 */
	private String pic = "";
	private View view_feedback;
	private CopyPhoneNumDialog phoneNumDialog;
	/**
	 * Progress dialog shown while the cache is deleted; the handler cancels it once the countdown
	 * reaches zero.
	 */
	private ShowRoundProcessDialog loginDiaog;
	/**
	 * Bytes of cache still to clear: set by getFolderSize, then lowered by the handler for each
	 * deleted file.
	 */
	private long cacheSize = 0;
	/**
	 * Handles what=100 messages whose obj is a deleted file's byte length as a Long.
	 * deleteFolderFile runs on the UI thread, so these messages are processed only after the whole
	 * delete call has returned.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 100:
				long size = (Long) msg.obj;
				// Sizes come from File.length() when each file is deleted; cacheSize is summed
				// again just before clearing starts, so both describe the same files.
				cacheSize = cacheSize - size;
				// Example: 3000 bytes measured and files of 1000 and 2000 deleted give 2000, then
				// 0. Only the second message shows the toast and resets the label.
				if (cacheSize == 0)
				{
					ToastUtil.showToast(MyselfCenterActitity.this, "清理完毕");
					tv_cache_size.setText("0kb");
					if (loginDiaog != null)
					{
						loginDiaog.cancel();
					}
				}
				break;
			}
		};
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_centre);
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
    	iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		view_message_center = findViewById(R.id.view_message_center);
		view_change_password = findViewById(R.id.view_change_password);
		view_clear_cache = findViewById(R.id.view_clear_cache);
		view_grade = findViewById(R.id.view_grade);
		view_collect = findViewById(R.id.view_collect);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		btn_log_out = (Button) findViewById(R.id.btn_log_out);
		top_title = (TextView) findViewById(R.id.top_title);
		top_lef = findViewById(R.id.top_lef);
		view_feedback = findViewById(R.id.view_feedback);
		// Sets up the global ImageLoader: lowered thread priority, one cached size per image in
		// memory, MD5 disk file names and newest request first. It must run before displayImage in
		// initData.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		// A stored new_msg of "1" shows the unread marker; tapping the message centre hides it
		// again.
		if(SharedPreferencesConfig.config(getBaseContext()).get("new_msg").equals("1")){
			findViewById(R.id.myself_centent_newMsgImg).setVisibility(View.VISIBLE);
		}
		// When the cache directory from SaveImage.getPath is missing, the label reads 0kb and
		// cacheSize stays 0.
		File file = new File(SaveImage.getPath(this));
		if (file.exists())
		{
			// Cache size is measured when the screen is built for display; it is measured again
			// before clearing, and that value is what the handler counts down.
			cacheSize = getFolderSize(file);
			tv_cache_size.setText(getFormatSize(cacheSize));
		} else
		{
			tv_cache_size.setText("0kb");
		}
	}

    private void initData() {
    	tv_info.setText("V" + getVersion());
		top_title.setText("个人中心");
		Map<String, String> map = SharedPreferencesConfig.config(this);
		String name = map.get("LOGINNAME");
		pic = map.get("PICURL");
		// Name and avatar are applied only when non-empty, otherwise the layout defaults stay.
		if (!TextUtils.isEmpty(name))
		{
			tv_user_name.setText(name);
		}
		if (!TextUtils.isEmpty(pic))
		{
			ImageLoader.getInstance().displayImage(pic, iv_user_head);
		}
	}

    private void initEvent() {
        view_message_center.setOnClickListener(this);
        view_change_password.setOnClickListener(this);
        view_grade.setOnClickListener(this);
        view_collect.setOnClickListener(this);
		view_feedback.setOnClickListener(this);
		btn_log_out.setOnClickListener(this);
		top_lef.setOnClickListener(this);
		view_clear_cache.setOnClickListener(this);
    }

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_lef:
			finish();
			break;

		case R.id.view_message_center:
			findViewById(R.id.myself_centent_newMsgImg).setVisibility(View.GONE);
			Intent message = new Intent(getApplicationContext(),MessageActivity.class);
			startActivity(message);
			break;
		case R.id.view_change_password:
			// A TY_LONG_FALG of "1" blocks the reset with a toast; a null or any other value opens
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
		case R.id.view_grade:
			try
			{
				// Opens this package's store page; if startActivity throws, for example when no
				// app handles the market URI, the catch shows a toast asking the user to install a
				// store.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e)
			{
				ToastUtil.showToast(this, "请安装应用市场");
			}

			break;
		case R.id.view_collect:
			Intent collectIntent = new Intent();
			collectIntent.setClass(this, NewsAcctivity.class);
			// Opens NewsAcctivity with extra IcSc set to "1".
			collectIntent.putExtra("IcSc", "1");
			startActivity(collectIntent);
			break;
		case R.id.view_clear_cache:
			
			final HintDiglog diglog = new HintDiglog(this);
			diglog.show();
			diglog.setConfirmText("取消", getResources().getColor(R.color.part_content_color));
			diglog.setCancelText("确定",getResources().getColor(R.color.part_content_color));
			diglog.setContent("确定清除缓存");
			diglog.setIcon(0);
			/**
			 * 按钮监听
			 */
			diglog.setListener(new HintDiglog.OnClick() {
				/**
				 * 显示“取消”的按钮
				 */
				@Override
				public void confirm() {
					diglog.dismiss();
				}
				/**
				 * 显示“确定”的按钮，清理缓存
				 */
				@Override
				public void cancel() {
					// The cache is measured again right before deleting so the handler's countdown
					// starts from the current total; at zero nothing is deleted and only a toast
					// appears.
					cacheSize = getFolderSize(new File(SaveImage.getPath(MyselfCenterActitity.this)));
					if (cacheSize == 0)
					{
						ToastUtil.showToast(MyselfCenterActitity.this, "没有可清理缓存");
					} else
					{
						// The progress dialog is created before deleting so the handler has a
						// dialog to cancel when the count reaches zero.
						loginDiaog = new ShowRoundProcessDialog(MyselfCenterActitity.this);
						loginDiaog.show();
						deleteFolderFile(SaveImage.getPath(MyselfCenterActitity.this), true);
					}
					
					diglog.dismiss();
				}
			});

			break;
		case R.id.view_feedback:
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.btn_log_out:
			SharedPreferencesConfig config=new SharedPreferencesConfig();
			// IS_LOGIN of "FALSE" means no session, so the login screen opens with request code
			// 1000 instead of the logout prompt.
			if(SharedPreferencesConfig.config(getBaseContext()).get("IS_LOGIN").equals("FALSE")){
				Intent loginIntent=new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivityForResult(loginIntent, 1000);
				
			}else{
				logoutRefresh();
			}
			
			break;

      		default:
			break;
		}
	}
	private void logoutRefresh() {
		LayoutInflater factory = LayoutInflater.from(this);
		// The confirmation uses the delete_item layout with the question set as its title.
		final View myView = factory.inflate(R.layout.delete_item, null);
		TextView title=(TextView) myView.findViewById(R.id.itme_tiel);
		title.setText("是否确定注销？");
		Dialog alertDialog = new AlertDialog.Builder(this).
				setView(myView).
				setPositiveButton("确定", new DialogInterface.OnClickListener() {
					 
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The login account is read before clearData and written back after it, so
						// it survives logout; swapping these steps would lose it.
						String userName=(String) SharedPreferencesConfig.config(MyselfCenterActitity.this).get(InterfaceConfig.LOGINACCOUNT);
						SharedPreferencesConfig.clearData();
						SharedPreferencesConfig.saveConfig(getBaseContext(), InterfaceConfig.LOGINACCOUNT, userName);
						// 移除所有闹钟提醒
						AlarmHelper alarmHelper = new AlarmHelper(MyselfCenterActitity.this);
						alarmHelper.removeAllAlarm();
						
						AppManager.getAppManager();
						// 清除 以前登陆的activity
						AppManager.finishAllActivity();
						Intent loginIntent=new Intent();
						loginIntent.setClass(MyselfCenterActitity.this, LoginActivity.class);
						startActivityForResult(loginIntent, 1000);
					}
				}).
				setNegativeButton("取消", new DialogInterface.OnClickListener() {  
					@Override  
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}  
				}).create();
				alertDialog.show();
	}

	/**
	 * Returns this package's versionName; any exception leaves the text "未知版本".
	 */
	public String getVersion()
	{
		PackageManager packageManager;
		String versionName = "未知版本";
		try
		{
			packageManager = getPackageManager();
			PackageInfo packageInfo;
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e)
		{

		}
		return versionName;
	}

	/**
	 * Adds up file lengths, recursing into subdirectories. Example: a directory with a.jpg of 1000
	 * bytes and sub/b.jpg of 500 bytes gives 1500. If listFiles returns null, the loop throws, the
	 * exception is printed and the total so far is returned.
	 */
	public long getFolderSize(File file)
	{
		long size = 0;
		try
		{
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++)
			{
				if (fileList[i].isDirectory())
				{
					size = size + getFolderSize(fileList[i]);
				} else
				{
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Deletes depth-first: children go before their directory, so a directory is empty by its own
	 * turn. With deleteThisPath false only the contents are removed, and every recursive call
	 * passes true. An empty path does nothing.
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath)
	{
		if (!TextUtils.isEmpty(filePath))
		{
			try
			{
				File file = new File(filePath);
				if (file.isDirectory())
				{
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++)
					{
						deleteFolderFile(files[i].getAbsolutePath(), true);
					}
				}
				if (deleteThisPath)
				{
					if (!file.isDirectory())
					{
						// The size message is built before delete() because length() of a deleted
						// file returns 0.
						Message message = new Message();
						long size = file.length();
						message.obj = size;
						message.what = 100;
						handler.sendMessage(message);
						file.delete();
					} else
					{
						// A directory is removed only when nothing is left in it; any child that
						// could not be deleted keeps it.
						if (file.listFiles().length == 0)
						{
							file.delete();
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Divides by 1024 per step and stops at the first unit below 1024, rounding half up to two
	 * decimals. Example: 1536 gives 1.5 KB, printed as "1.50KB". 500 prints as "500.0Byte(s)"
	 * because the double keeps a trailing .0.
	 */
	public String getFormatSize(double size)
	{
		double kiloByte = size / 1024;
		String aa;

		if (kiloByte < 1)
		{
			return size + "Byte(s)";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1)
		{
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			aa = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
			return aa;
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1)
		{
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			aa = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
			return aa;
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1)
		{
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			aa = result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
			return aa;
		}
		// The TB branch builds the BigDecimal straight from the double rather than from its
		// string.
		BigDecimal result4 = new BigDecimal(teraBytes);
		aa = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
		return aa;
	}
}
