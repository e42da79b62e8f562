/*
 * Builds a popup menu anchored at the bottom of the screen that offers several sources: any file,
 * a gallery image, a new camera photo, a TabModeActitity screen or a RecordClientActivity screen.
 * The constructor inflates the layout, dims the host activity and routes every option to onClick;
 * show displays the popup, and cancel or any option closes it, which restores the dimming. Each
 * option starts an activity for result on the host activity, so the host's result handler must
 * match the request codes used here. For a camera photo, the target file URI is stored in a static
 * photoUrl field before launch.
 */
package com.day.likecrm.view.month;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.agreement.activity.AddAgreementActivity;
import com.day.likecrm.client.activity.RecordClientActivity;
import com.day.likecrm.record.activity.NewRecordActivity;
import com.day.likecrm.record.activity.RecordDetailsActivity;
import com.day.likecrm.record.activity.TabModeActitity;
import com.day.likecrm.util.SaveImage;

import java.io.File;

public class PopupSeleteAccessoryLog implements OnClickListener {
	private TextView selete_file;
	private TextView selete_photo;
	private TextView selete_table;
	private TextView selete_clien;
	private TextView selete_photograph;
	private TextView selete_cancel;
	private PopupWindow window;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Receives the camera output URI when the host activity is none of the three classes checked
	 * in onClick.
	 */
	public static String photoUrl;

	/**
	 * The context must be an Activity, because any other Context fails the cast with
	 * ClassCastException. The popup content and its click handlers are ready once the constructor
	 * returns.
	 */
	public PopupSeleteAccessoryLog(Context context) {
		mContext = context;
		mActivity = (Activity) context;
		initView();
		initEvent();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.popup_log_accessory, null);
		// Full width and content height; the last argument makes the popup focusable, so it takes
		// key and touch input.
		window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		window.setFocusable(true);
		// A background drawable is set so that an outside tap or the back key can dismiss the
		// popup, since PopupWindow needs a background for that on older platform versions.
		ColorDrawable dw = new ColorDrawable();
		window.setBackgroundDrawable(dw);
		selete_file = (TextView) view.findViewById(R.id.selete_file);
		selete_photo = (TextView) view.findViewById(R.id.selete_photo);
		selete_photograph = (TextView) view.findViewById(R.id.selete_photograph);
		selete_cancel = (TextView) view.findViewById(R.id.selete_cancel);
		selete_clien = (TextView) view.findViewById(R.id.selete_clien);
		selete_table = (TextView) view.findViewById(R.id.selete_table);
		// 设置窗口背景半透明
		LayoutParams lp = mActivity.getWindow().getAttributes();
		// Dimming happens at construction, not in show, so the host is dimmed as soon as this
		// object is built; the dismiss listener below restores full opacity.
		lp.alpha = 0.3f;
		mActivity.getWindow().setAttributes(lp);
		// 设置popup 窗口的消失事件
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether it comes from an option, cancel, an outside tap
				// or back, so alpha always returns to 1.0.
				WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.alpha = 1.0f;
				mActivity.getWindow().setAttributes(lp);
			}
		});
	}

	private void initEvent() {
		selete_file.setOnClickListener(this);
		selete_photo.setOnClickListener(this);
		selete_photograph.setOnClickListener(this);
		selete_cancel.setOnClickListener(this);
		selete_clien.setOnClickListener(this);
		selete_table.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each branch starts an activity for result on the host and then dismisses the popup. The
		// request codes are 9801 for a file, 9802 for a gallery image, 9803 for the camera, 100
		// for TabModeActitity and 9999 for RecordClientActivity.
		switch (v.getId()) {
			case R.id.selete_file:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // 任意文件类型
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				try {
					mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), 9801);
					if (window != null) {
						window.dismiss();
					}
				} catch (ActivityNotFoundException ex) {
					// If no app handles the request, a toast asks the user to install a file
					// manager, and the popup still closes.
					Toast.makeText(mContext, "请安装文件管理器", Toast.LENGTH_SHORT).show();
					if (window != null) {
						window.dismiss();
					}
				}
				break;
			case R.id.selete_photo:
				Intent inte = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 从相册选取图片
				mActivity.startActivityForResult(inte, 9802);
				if (window != null) {
					window.dismiss();
				}
				break;
			case R.id.selete_photograph:
				// With EXTRA_OUTPUT set, the camera writes the photo to that file and the result
				// intent need not carry the image, so the host locates it through the stored URI.
				Intent photograph = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				photograph.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				// The file goes in SaveImage.SCREENSHOT_IMAGE under a generated name; checkFile is
				// called on that directory before the URI is built.
				File dir = new File(SaveImage.SCREENSHOT_IMAGE, SaveImage.getPhotoFileName());
				SaveImage.checkFile(mActivity, SaveImage.SCREENSHOT_IMAGE);
				Uri uri = Uri.fromFile(dir);
				photograph.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// The URI goes into the static photoUrl of the host's own class so its 9803 result
				// handler can read it; hosts of any other type use this class's field.
				if (mActivity instanceof NewRecordActivity) {
					NewRecordActivity.photoUrl = uri.toString();
				} else if (mActivity instanceof RecordDetailsActivity) {
					RecordDetailsActivity.photoUrl = uri.toString();
				} else if (mActivity instanceof AddAgreementActivity) {
					AddAgreementActivity.photoUrl = uri.toString();
				} else {
					PopupSeleteAccessoryLog.photoUrl = uri.toString();
				}
				mActivity.startActivityForResult(photograph, 9803);
				if (window != null) {
					window.dismiss();
				}
				break;
			case R.id.selete_table:
				Intent intentTable = new Intent(mActivity, TabModeActitity.class);
				mActivity.startActivityForResult(intentTable, 100);
				if (window != null) {
					window.dismiss();
				}
				break;
			case R.id.selete_cancel:
				// No null check is needed here: initView always assigns window before any click
				// can arrive.
				window.dismiss();
				break;
			case R.id.selete_clien:
				Intent clientIntent = new Intent(mActivity, RecordClientActivity.class);
				mActivity.startActivityForResult(clientIntent, 9999);
				if (window != null) {
					window.dismiss();
				}
				break;
		}
	}

	/**
	 * Closes the popup from the outside; the dismiss listener then undoes the dimming.
	 */
	public void cancel() {
		if (window != null) {
			window.dismiss();
		}
	}

	@SuppressLint("NewApi")
	public void show(View view) {
		if (window != null) {
			window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
}
