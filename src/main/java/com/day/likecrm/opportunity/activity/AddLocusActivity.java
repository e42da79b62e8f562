/*
 * Provides the screen for creating or editing one sales track entry, which holds free text, up to
 * six photos, up to three voice recordings and a location. The "isAdd" intent extra picks the
 * mode: a new entry asks AMap for a network location fix, while an edited one loads its text,
 * address, coordinates and attachments from the passed SalesRecordEntity. Photos and recordings
 * live in imgfileList and mp3fileList, and these two lists drive the fixed photo and sound slots
 * through refreshImg, refreshMP3, setImageView and recordEnd. Removing a server-side attachment
 * while editing adds its id to deleteAttIds. Saving runs SaveDataRunnable on a worker thread,
 * which posts the fields and all attachments through UploadService. The main-thread handler then
 * shows the outcome and, on success, returns RESULT_OK and closes.
 */
package com.day.likecrm.opportunity.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.AudioRecorder;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.view.RecordButton;
import com.day.likecrm.dao.SharedPreferencesConfig;
import com.day.likecrm.opportunity.entity.AddressEntity;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.opportunity.entity.SalesRecordEntity;
import com.day.likecrm.opportunity.util.PhotoUtil;
import com.day.likecrm.opportunity.util.UploadService;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建Locus
 *
 */
@SuppressLint("HandlerLeak")
public class AddLocusActivity extends BaseActivity implements View.OnClickListener,
		PhotoUtil.SystemPhotoGet, RecordButton.RecordListener,
		AMapLocationListener, LocationListener {	
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * Set from the "isAdd" extra, defaulting to true. It chooses the insert or update endpoint,
	 * the title and success text, whether a location fix is requested, and whether removed remote
	 * attachments are recorded for deletion.
	 */
	private boolean isAdd = true; // 是否为新增
	/**
	 * Built only in del() while editing, and only for attachments whose path contains "http:".
	 * Each such removal appends its attId and a comma, so removing ids 7 then 9 gives "7,9,". The
	 * string is sent unchanged as the deleteAttIds parameter.
	 */
	private String deleteAttIds = ""; // 删除附件的id

	/**
	 * Both come from intent extras. saleChanceId becomes the billId of a new record, and billType
	 * is sent only when adding.
	 */
	private String saleChanceId,billType; 
	/**
	 * In edit mode this is deserialized from the "SalesRecordEntity" extra. In add mode it is a
	 * fresh entity with only billId set. Saving reads its billId and id, and its billType when
	 * editing.
	 */
	private SalesRecordEntity mChanceLocus;// 销售记录实体对象
	private RecordButton speakBtn; // 说button
	private EditText contentET; // 内容EditText
	private LocationManagerProxy mLocationManagerProxy; // 高德定位
	private TextView countTV; // 字数统计
	private TextView gpsTV; // 定位信息
	private LinearLayout speakLayout; // 说话布局
	private PhotoUtil mPhotoUtil;
	/**
	 * A timestamp-based name set in getPHO or getPIC before the picker opens, and read again in
	 * onActivityResult. It is kept in the saved instance state so it survives the activity being
	 * recreated while the camera is in front.
	 */
	private String fileName; // 照片文件名
	/**
	 * At most one recording plays at a time. mediaPlayer is null when nothing plays, and
	 * animationImg marks the slot icon that is animating, so a second tap on that slot stops it.
	 */
	private MediaPlayer mediaPlayer;
	private AnimationDrawable animation;
	private ImageView animationImg;
	/**
	 * Photo slot n shows imgfileList entry n-1, and the delete icon for slot n removes that same
	 * index.
	 */
	private RelativeLayout imgLayout1, imgLayout2, imgLayout3, imgLayout4,
			imgLayout5, imgLayout6;
	private ImageView imageView1, imageView2, imageView3, imageView4,
			imageView5, imageView6;
	private ImageButton shuoButton;
	private ImageView delImg1, delImg2, delImg3, delImg4, delImg5, delImg6;

	/**
	 * Sound slot n shows mp3fileList entry n-1, with its play button, duration text and icon.
	 */
	private RelativeLayout sound1Layout, sound2Layout, sound3Layout;
	private LinearLayout sound1_btn, sound2_btn, sound3_btn;
	private TextView sound1Time, sound2Time, sound3Time;
	private ImageView sound1Img, sound2Img, sound3Img;

	/**
	 * The camera button only opens the picker below six entries, matching the six photo slots.
	 */
	private List<AttEntity> imgfileList; // 图片路径集合
	/**
	 * The microphone only toggles the panel below three entries, matching the three sound slots.
	 */
	private List<AttEntity> mp3fileList; // mp3路径集合

	/**
	 * Slides the speak panel up from one full own height below to its place. mHiddenAction below
	 * does the reverse. Both get 500 ms in initView.
	 */
	private Animation mShowAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
	private Animation mHiddenAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);

	/**
	 * Created on the main thread while the activity is constructed, so UploadService and
	 * SaveDataRunnable can reach the UI through it. Code 200 toasts and finishes with RESULT_OK,
	 * and 500 only toasts so the user can retry.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String returnString;
			switch (msg.what) {
			case 200: // 成功

				// The default text follows the mode, but a String in msg.obj replaces it.
				if (isAdd) {
					returnString = "新增成功";
				} else {
					returnString = "编辑成功";
				}
				if (msg.obj != null) {
					returnString = (String) msg.obj;
				}

				Toast.makeText(AddLocusActivity.this, returnString,
						Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();// 退出
				break;
			case 500: // 失败
				String returnStr = "网络不给力";
				if (msg.obj != null) {
					returnStr = (String) msg.obj;
				}
				Toast.makeText(AddLocusActivity.this, returnStr,
						100).show();
				break;
			}
			// Runs for every message code, so the loading dialog shown at save time always closes.
			lodingDiaog.cancel();
		}
	};
	private ShowRoundProcessDialog lodingDiaog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_locus);

		mContext = this;
		
		// The shared ImageLoader must be initialised before refreshImg or setImageView display
		// anything.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// Extras are read before initView because initView checks isAdd to choose the title and
		// whether to start locating.
		saleChanceId = getIntent().getStringExtra("saleChanceId");
		billType = getIntent().getStringExtra("billType");
		isAdd = getIntent().getBooleanExtra("isAdd", true);
		lodingDiaog = new ShowRoundProcessDialog(mContext);
		mPhotoUtil = new PhotoUtil(mContext, this);
		imgfileList = new ArrayList<AttEntity>();
		mp3fileList = new ArrayList<AttEntity>();

		// Views must be bound before setViewValue writes the loaded entry into them.
		initView();
		if (!isAdd) { // 编辑
			mChanceLocus = (SalesRecordEntity) getIntent().getSerializableExtra(
					"SalesRecordEntity");
			setViewValue();
		} else {
			mChanceLocus = new SalesRecordEntity();
			mChanceLocus.setBillId(saleChanceId);
		}
	}
	
	// 为视图赋值
	private void setViewValue() {
		// Fills the views from the loaded entry and places the cursor after the existing text. The
		// stored address and coordinates are also copied into the fields that saving sends.
		contentET.setText(mChanceLocus.getContent());
		contentET.setSelection(mChanceLocus.getContent().length());
		int length = contentET.getText().length();
		// The counter shows the current length over 200, so 37 characters display as "37/200".
		countTV.setText(String.valueOf(length) + "/" + "200");
		gpsTV.setText(mChanceLocus.getAddress());
		address = mChanceLocus.getAddress();
		longitude = mChanceLocus.getLongitude();
		latitude = mChanceLocus.getLatitude();
		// The list fields are replaced by the entity's lists, so later adds and deletes act on
		// those lists.
		imgfileList = mChanceLocus.getImgArrList();
		mp3fileList = mChanceLocus.getMp3ArrList();
		refreshImg();
		refreshMP3();
		// With three recordings already present, the record button is hidden, as recordEnd does
		// after a third recording.
		if (mp3fileList.size() == 3) {
			speakBtn.setVisibility(View.GONE);
		}

	}

	private void initView() {
		// Only a new entry starts a location request. An edited one keeps the address that
		// setViewValue loaded.
		if (isAdd) {
			init(); // 定位
		}
		findViewById(R.id.top_lef).setOnClickListener(this);
		findViewById(R.id.top_ref).setOnClickListener(this);

		contentET = (EditText) findViewById(R.id.add_locus_content);
		countTV = (TextView) findViewById(R.id.add_locus_count);
		gpsTV = (TextView) findViewById(R.id.add_locus_dinwei);
		gpsTV.setOnClickListener(this);

		if (!isAdd) {
			// 设置标题
			((TextView) findViewById(R.id.top_title)).setText("编辑轨迹");
		} else {
			((TextView) findViewById(R.id.top_title)).setText("新增轨迹");
		}

		// 录音布局initView
		sound1Layout = (RelativeLayout) findViewById(R.id.add_locus_sound1_layout);
		sound2Layout = (RelativeLayout) findViewById(R.id.add_locus_sound2_layout);
		sound3Layout = (RelativeLayout) findViewById(R.id.add_locus_sound3_layout);

		sound1_btn = (LinearLayout) findViewById(R.id.add_locus_sound1_btn);
		sound1_btn.setOnClickListener(this);
		sound2_btn = (LinearLayout) findViewById(R.id.add_locus_sound2_btn);
		sound2_btn.setOnClickListener(this);
		sound3_btn = (LinearLayout) findViewById(R.id.add_locus_sound3_btn);
		sound3_btn.setOnClickListener(this);

		sound1Img = (ImageView) findViewById(R.id.add_locus_sound1_img);
		sound2Img = (ImageView) findViewById(R.id.add_locus_sound2_img);
		sound3Img = (ImageView) findViewById(R.id.add_locus_sound3_img);
		findViewById(R.id.add_locus_sound1_cancel).setOnClickListener(this);
		findViewById(R.id.add_locus_sound2_cancel).setOnClickListener(this);
		findViewById(R.id.add_locus_sound3_cancel).setOnClickListener(this);
		sound1Time = (TextView) findViewById(R.id.add_locus_sound1_time);
		sound2Time = (TextView) findViewById(R.id.add_locus_sound2_time);
		sound3Time = (TextView) findViewById(R.id.add_locus_sound3_time);

		// 照片布局initView
		imgLayout1 = (RelativeLayout) findViewById(R.id.add_locus_imageView1_layout);
		imgLayout2 = (RelativeLayout) findViewById(R.id.add_locus_imageView2_layout);
		imgLayout3 = (RelativeLayout) findViewById(R.id.add_locus_imageView3_layout);
		imgLayout4 = (RelativeLayout) findViewById(R.id.add_locus_imageView4_layout);
		imgLayout5 = (RelativeLayout) findViewById(R.id.add_locus_imageView5_layout);
		imgLayout6 = (RelativeLayout) findViewById(R.id.add_locus_imageView6_layout);
		imageView1 = (ImageView) findViewById(R.id.add_locus_imageView1);
		imageView1.setOnClickListener(this);
		imageView2 = (ImageView) findViewById(R.id.add_locus_imageView2);
		imageView2.setOnClickListener(this);
		imageView3 = (ImageView) findViewById(R.id.add_locus_imageView3);
		imageView3.setOnClickListener(this);
		imageView4 = (ImageView) findViewById(R.id.add_locus_imageView4);
		imageView4.setOnClickListener(this);
		imageView5 = (ImageView) findViewById(R.id.add_locus_imageView5);
		imageView5.setOnClickListener(this);
		imageView6 = (ImageView) findViewById(R.id.add_locus_imageView6);
		imageView6.setOnClickListener(this);

		delImg1 = (ImageView) findViewById(R.id.add_locus_image1_cancel);
		delImg1.setOnClickListener(this);
		delImg2 = (ImageView) findViewById(R.id.add_locus_image2_cancel);
		delImg2.setOnClickListener(this);
		delImg3 = (ImageView) findViewById(R.id.add_locus_image3_cancel);
		delImg3.setOnClickListener(this);
		delImg4 = (ImageView) findViewById(R.id.add_locus_image4_cancel);
		delImg4.setOnClickListener(this);
		delImg5 = (ImageView) findViewById(R.id.add_locus_image5_cancel);
		delImg5.setOnClickListener(this);
		delImg6 = (ImageView) findViewById(R.id.add_locus_image6_cancel);
		delImg6.setOnClickListener(this);

		speakLayout = (LinearLayout) findViewById(R.id.add_locus_speak_layout);
		speakBtn = (RecordButton) findViewById(R.id.add_locus_speak_Btn);
		// The recorder belongs to the RecordButton, which reports each finished file through
		// recordEnd.
		AudioRecorder audioRecorder = new AudioRecorder(this);
		speakBtn.setAudioRecord(audioRecorder);
		speakBtn.setRecordListener(this);

		contentET.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Recounts after every edit, using the same "n/200" format as setViewValue.
			public void afterTextChanged(Editable s) {
				int length = contentET.getText().length();
				countTV.setText(String.valueOf(length) + "/" + "200");
			}
		});

		findViewById(R.id.content).setOnClickListener(this); // 点击EditView后说话布局隐藏
		findViewById(R.id.imageButton1).setOnClickListener(this);

		shuoButton = (ImageButton) findViewById(R.id.imageButton2);
		shuoButton.setOnClickListener(this);

		mShowAction.setDuration(500);
		mHiddenAction.setDuration(500);
	}

	/**
	 * Routes every registered click by view id: the panel toggles, the photo and sound slots, the
	 * deletes, the address picker, back, and save.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Tapping the text area closes an open speak panel and resets the microphone icon.
		case R.id.content: // 点击EditView后说话布局隐藏
			if(speakLayout.getVisibility() == View.VISIBLE){
			shuoButton.setImageResource(R.drawable.shuo_del);
			speakLayout.startAnimation(mHiddenAction);
			speakLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.imageButton1: // 相机
			if (imgfileList.size() < 6) {
				mPhotoUtil.show();
			}
			break;
		case R.id.imageButton2: // 麦克风
			if (mp3fileList.size() < 3) {
				if (speakLayout.getVisibility() == View.GONE) {
					shuoButton.setImageResource(R.drawable.shuo);
					speakLayout.startAnimation(mShowAction);
					speakLayout.setVisibility(View.VISIBLE);
				} else {
					shuoButton.setImageResource(R.drawable.shuo_del);
					speakLayout.startAnimation(mHiddenAction);
					speakLayout.setVisibility(View.GONE);
				}
			}

			break;

		case R.id.add_locus_sound1_btn:
			// Only reachable when the slot is shown, which refreshMP3 and recordEnd do only when
			// the list holds that index.
			play(mp3fileList.get(0).getPath(), sound1Img);
			break;
		case R.id.add_locus_sound1_cancel:
			// Any running playback is stopped, whichever slot it is in, before the delete prompt
			// opens. The last argument 2 selects recordings in del().
			closeMediaPlayer();
			del(0, v, 2);
			break;

		case R.id.add_locus_sound2_btn:
			play(mp3fileList.get(1).getPath(), sound2Img);
			break;
		case R.id.add_locus_sound2_cancel:
			closeMediaPlayer();
			del(1, v, 2);
			break;

		case R.id.add_locus_sound3_btn:
			play(mp3fileList.get(2).getPath(), sound3Img);
			break;
		case R.id.add_locus_sound3_cancel:
			closeMediaPlayer();
			del(2, v, 2);
			break;

		case R.id.add_locus_imageView1:
			// Slot n opens the picker when the list holds exactly n-1 photos, and otherwise opens
			// the viewer at that index over all paths. With three photos, tapping slot 2 opens the
			// viewer at index 1.
			if (imgfileList.size() == 0) {
				mPhotoUtil.show();
			} else {
				imageBrower(0, getUrls(imgfileList));
			}
			break;
		case R.id.add_locus_image1_cancel:
			// The last argument 1 selects photos in del().
			del(0, v, 1);
			break;
		case R.id.add_locus_imageView2:
			if (imgfileList.size() == 1) {
				mPhotoUtil.show();
			} else {
				imageBrower(1, getUrls(imgfileList));
			}
			break;
		case R.id.add_locus_image2_cancel:
			del(1, v, 1);
			break;
		case R.id.add_locus_imageView3:
			if (imgfileList.size() == 2) {
				mPhotoUtil.show();
			} else {
				imageBrower(2, getUrls(imgfileList));
			}
			break;
		case R.id.add_locus_image3_cancel:
			del(2, v, 1);
			break;
		case R.id.add_locus_imageView4:
			if (imgfileList.size() == 3) {
				mPhotoUtil.show();
			} else {
				imageBrower(3, getUrls(imgfileList));
			}
			break;
		case R.id.add_locus_image4_cancel:
			del(3, v, 1);
			break;
		case R.id.add_locus_imageView5:
			if (imgfileList.size() == 4) {
				mPhotoUtil.show();
			} else {
				imageBrower(4, getUrls(imgfileList));
			}
			break;
		case R.id.add_locus_image5_cancel:
			del(4, v, 1);
			break;
		case R.id.add_locus_imageView6:
			if (imgfileList.size() == 5) {
				mPhotoUtil.show();
			} else {
				imageBrower(5, getUrls(imgfileList));
			}
			break;
		case R.id.add_locus_image6_cancel:
			del(5, v, 1);
			break;
		case R.id.add_locus_dinwei:
			Intent tyintent = new Intent();
			tyintent.setClass(this, MapSeachActivity.class);
			// The chosen address comes back to onActivityResult with request code 999.
			startActivityForResult(tyintent, 999);

			break;
		case R.id.top_lef:
			finish();
			break;
		case R.id.top_ref:
			// Saving needs at least one of text, a photo or a recording. For example, empty text
			// with one recording still saves.
			if (contentET.getText().toString().equals("")
					&& imgfileList.size() == 0 && mp3fileList.size() == 0) {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_LONG).show();
			} else {
				// The upload runs off the main thread. The dialog stays up until the handler
				// cancels it.
				new Thread(new SaveDataRunnable()).start();
				lodingDiaog.show();
			}

			break;
		}
	}	

	@Override
	public void onPause() {
		super.onPause();
		StrUtil.closeInputFromWindow(this);
		if ((mLocationManagerProxy != null)
				&& (NetWorkAvailable.isNetworkAvailable(this))) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy(); // 销毁定位
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores fileName so the camera or gallery result can still find its target after
		// recreation.
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fileName = savedInstanceState.getString("fileName");
	}

	/**
	 * 
	 * 返回值
	 * 
	 * @param requestCode
	 *            请求标记
	 * @param resultCode
	 *            结果标记
	 * @param data
	 *            意图
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 222 and 111 turn the result into a local path through PhotoUtil, using the saved
		// fileName. Each adds an AttEntity holding only that path, then draws just the new slot.
		// Code 999 sets the address and coordinates from the picker.
		super.onActivityResult(requestCode, resultCode, data);
		String path;
		if (requestCode == 222 && resultCode == RESULT_OK) {// 调用相机
			path = mPhotoUtil.addPHOUser(fileName);
			AttEntity attEntity = new AttEntity();
			attEntity.setPath(path);
			imgfileList.add(attEntity);
			setImageView();
		} else if (requestCode == 111 && resultCode == RESULT_OK) {// 调用相册
			path = mPhotoUtil.addPICUser(data, fileName);
			AttEntity attEntity = new AttEntity();
			attEntity.setPath(path);
			imgfileList.add(attEntity);
			setImageView();
		} else if (requestCode == 999 && resultCode == RESULT_OK) { // 选择地址
			AddressEntity addressEntity = (AddressEntity) data
					.getSerializableExtra("address");
			address = addressEntity.getAddress();
			// Coordinates are kept as strings by appending "", matching what saving posts.
			longitude = addressEntity.getLo() + "";
			latitude = addressEntity.getLa() + "";
			gpsTV.setText(address);
		}
	}

	private void setImageView() {
		if (imgfileList.size() == 1) {
			findViewById(R.id.add_locus_1imgLay).setVisibility(View.VISIBLE);
			imgLayout1.setVisibility(View.VISIBLE);
			imageLoader.displayImage("file://" + imgfileList.get(0).getPath(),
					imageView1);
			delImg1.setVisibility(View.VISIBLE);
		} else if (imgfileList.size() == 2) {
			imageLoader.displayImage("file://" + imgfileList.get(1).getPath(),
					imageView2);
			delImg2.setVisibility(View.VISIBLE);
			imgLayout2.setVisibility(View.VISIBLE);
		} else if (imgfileList.size() == 3) {
			imageLoader.displayImage("file://" + imgfileList.get(2).getPath(),
					imageView3);
			delImg3.setVisibility(View.VISIBLE);
			imgLayout3.setVisibility(View.VISIBLE);
		} else if (imgfileList.size() == 4) {
			imageLoader.displayImage("file://" + imgfileList.get(3).getPath(),
					imageView4);
			delImg4.setVisibility(View.VISIBLE);
			imgLayout4.setVisibility(View.VISIBLE);
			findViewById(R.id.add_locus_2imgLay).setVisibility(View.VISIBLE);;
		} else if (imgfileList.size() == 5) {
			imageLoader.displayImage("file://" + imgfileList.get(4).getPath(),
					imageView5);
			delImg5.setVisibility(View.VISIBLE);
			imgLayout5.setVisibility(View.VISIBLE);
		} else if (imgfileList.size() == 6) {
			imageLoader.displayImage("file://" + imgfileList.get(5).getPath(),
					imageView6);
			delImg6.setVisibility(View.VISIBLE);
			imgLayout6.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getPHO() {
		fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";// 用时间命名照片名称
		photograph(new File(mPhotoUtil.saveDir + "/" + fileName));
	}

	@Override
	public void getPIC() {
		// fileName is set here too because addPICUser receives it along with the gallery result.
		fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";// 用时间命名照片名称
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(intent, 111);
	}

	/**
	 * 调用相机的方法
	 */
	private void photograph(File file) {
		// Without mounted external storage nothing is launched and no message is shown.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
			// Any old file is removed and an empty one created for the camera to write into. If
			// creation fails, the camera is not started.
			if (file.exists()) {
				file.delete(); // 如果有，删除
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 实例化意图
			// With EXTRA_OUTPUT the camera writes the full image to the file, so the result branch
			// rebuilds the path from fileName rather than from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));// 设置输出目录、文件名
			startActivityForResult(intent, 222); // 启动意图
		}
	}

	/**
	 * 照片和录音 删除设置
	 * 
	 * 
	 * @param position
	 *            在list中的位置
	 * @param v
	 *            View
	 * @param mode
	 *            ①删除img ②删除mp3
	 */
	private void del(final int position, View v, final int mode) {
		// Asks for confirmation, then removes the entry at position from the photo list for mode 1
		// or the recording list for any other mode. Every slot is redrawn because later entries
		// shift down: deleting index 1 of three photos moves the old third photo into slot 2.
		// Local paths are only dropped, while remote ones in edit mode are also queued in
		// deleteAttIds.
		Dialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle("温馨提示！")
				.setMessage("是否确定要删除这条数据？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (mode == 1) {
									String path = imgfileList.get(position)
											.getPath();
									if (!isAdd && path.contains("http:")) {
										deleteAttIds += imgfileList
												.get(position).getAttId() + ",";
									}
									imgfileList.remove(position);

									refreshImg();
									dialog.dismiss();
								} else {

									String path = mp3fileList.get(position)
											.getPath();
									if (!isAdd && path.contains("http:")) {
										deleteAttIds += mp3fileList
												.get(position).getAttId() + ",";
									}
									mp3fileList.remove(position);

									refreshMP3();

									// Once fewer than three recordings remain, the record button
									// becomes usable again.
									if (mp3fileList.size() < 3) {
										speakBtn.setVisibility(View.VISIBLE);
									}
									dialog.dismiss();
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	private void refreshImg() {
		// Hides every slot and both rows, then redraws from the list, so the view always matches
		// the list after a removal or load.
		imgLayout1.setVisibility(View.INVISIBLE);
		imgLayout2.setVisibility(View.INVISIBLE);
		imgLayout3.setVisibility(View.INVISIBLE);
		imgLayout4.setVisibility(View.INVISIBLE);
		imgLayout5.setVisibility(View.INVISIBLE);
		imgLayout6.setVisibility(View.INVISIBLE);
		findViewById(R.id.add_locus_1imgLay).setVisibility(View.GONE);
		findViewById(R.id.add_locus_2imgLay).setVisibility(View.GONE);
		for (int i = 0; i < imgfileList.size(); i++) {
			String filePath = imgfileList.get(i).getPath();
			if(!filePath.contains("http:")){
				filePath = "file://" + filePath;
			}
			if (i == 0) {
				// The first row appears with any photo. The second row is shown from the fourth
				// photo on, by the i == 3 branch.
				findViewById(R.id.add_locus_1imgLay).setVisibility(View.VISIBLE);
				imgLayout1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(filePath, imageView1);
				delImg1.setVisibility(View.VISIBLE);
			} else if (i == 1) {
				imgLayout2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(filePath, imageView2);
				delImg2.setVisibility(View.VISIBLE);
			} else if (i == 2) {
				imgLayout3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(filePath, imageView3);
				delImg3.setVisibility(View.VISIBLE);
			} else if (i == 3) {
				findViewById(R.id.add_locus_2imgLay).setVisibility(View.VISIBLE);
				imgLayout4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(filePath, imageView4);
				delImg4.setVisibility(View.VISIBLE);
			} else if (i == 4) {
				imgLayout5.setVisibility(View.VISIBLE);
				imageLoader.displayImage(filePath,
						imageView5);
				delImg5.setVisibility(View.VISIBLE);
			} else if (i == 5) {
				imgLayout6.setVisibility(View.VISIBLE);
				imageLoader.displayImage(filePath,
						imageView6);
				delImg6.setVisibility(View.VISIBLE);
			}
		}
	}

	private void refreshMP3() {
		sound1Layout.setVisibility(View.GONE);
		sound2Layout.setVisibility(View.GONE);
		sound3Layout.setVisibility(View.GONE);
		for (int i = 0; i < mp3fileList.size(); i++) {
			// audioTime must be a numeric string. Its value is truncated to whole seconds for
			// display, so "12.7" shows as 12''.
			float time = Float.valueOf(mp3fileList.get(i).getAudioTime());
			if (i == 0) {
				sound1Layout.setVisibility(View.VISIBLE);
				sound1Time.setText(((int) time) + "''");
				setSoundLayout(time, sound1_btn);
			} else if (i == 1) {
				sound2Layout.setVisibility(View.VISIBLE);
				sound2Time.setText(((int) time) + "''");
				setSoundLayout(time, sound2_btn);
			} else if (i == 2) {
				sound3Layout.setVisibility(View.VISIBLE);
				sound3Time.setText(((int) time) + "''");
				setSoundLayout(time, sound3_btn);
			}
		}
	}

	@Override
	public void recordEnd(String filePath) {
		AttEntity entity = new AttEntity();
		entity.setPath(filePath);
		entity.setAudioTime(speakBtn.getRecodeTime() + "");
		mp3fileList.add(entity);
		// Reaching three recordings closes the speak panel, because the microphone will no longer
		// open it.
		if (mp3fileList.size() > 2) {
			shuoButton.setImageResource(R.drawable.shuo_del);
			speakLayout.setVisibility(View.GONE);
		}

		// Only the slot of the newest recording is drawn. Earlier slots are assumed to be already
		// visible.
		if (mp3fileList.size() == 1) {
			sound1Layout.setVisibility(View.VISIBLE);
			sound1Time.setText(((int) speakBtn.getRecodeTime()) + "''");
			setSoundLayout(speakBtn.getRecodeTime(), sound1_btn);
		} else if (mp3fileList.size() == 2) {
			sound2Layout.setVisibility(View.VISIBLE);
			sound2Time.setText(((int) speakBtn.getRecodeTime()) + "''");
			setSoundLayout(speakBtn.getRecodeTime(), sound2_btn);
		} else if (mp3fileList.size() == 3) {
			sound3Layout.setVisibility(View.VISIBLE);
			sound3Time.setText(((int) speakBtn.getRecodeTime()) + "''");
			setSoundLayout(speakBtn.getRecodeTime(), sound3_btn);
		}

	}

	/**
	 * 声音布局
	 * 
	 * @param time
	 * @param layout
	 */
	private void setSoundLayout(Float time, LinearLayout layout) {
		// The bubble width grows with the duration. For at most 50 seconds, the width is the
		// screen width divided by int(60 / time), so on a 1080 px screen 20 s gives 60/20 = 3 and
		// 360 px. Above 50 s, or at exactly 50 s where 60/50 truncates to 1, it is the full width.
		// A time of 0 divides to infinity and casts to Integer.MAX_VALUE, giving width 0.
		int multiple;
		Display display;
		if (time > 50) {
			multiple = 1;
		} else {
			multiple = (int) (60 / time);
		}
		int WindowWidth;
		// Above API 13 the width comes from StrUtil, and otherwise from the default display.
		if (Build.VERSION.SDK_INT > 13) {
			WindowWidth = StrUtil.getScreenSize(mContext).x;

		} else {
			display = getWindowManager().getDefaultDisplay();
			WindowWidth = (display.getWidth());
		}
		int width = WindowWidth / multiple;

		RelativeLayout.LayoutParams lp;
		// Widths under 100 dp become a fixed 80 by 40 dp bubble. Widths within 50 dp of the screen
		// width are capped at the screen width minus 60 dp. All other widths keep the computed
		// value, at a height of 40 dp.
		if (StrUtil.px2dip(mContext, width) < 100) {
			lp = new RelativeLayout.LayoutParams(StrUtil.dip2px(mContext, 80),
					StrUtil.dip2px(mContext, 40));
		} else if ((StrUtil.px2dip(mContext, WindowWidth) - StrUtil.px2dip(
				mContext, width)) < 50) {
			lp = new RelativeLayout.LayoutParams(WindowWidth
					- StrUtil.dip2px(mContext, 60), StrUtil.dip2px(mContext,
					40));
		} else {
			lp = new RelativeLayout.LayoutParams(width,
					StrUtil.dip2px(mContext, 40));
		}

		// Leaves 10 dp above and 5 dp to the right of each bubble.
		lp.setMargins(0, StrUtil.dip2px(mContext, 10), StrUtil.dip2px(mContext,
				5), 0);
		layout.setLayoutParams(lp);
	}

	/**
	 * 返回图片地址数组
	 * 
	 * @param arrList
	 * @return 图片地址数组
	 */
	private String[] getUrls(List<AttEntity> arrList) {
		ArrayList<String> arrayList = new ArrayList<String>();
		for (AttEntity s : arrList) {
			arrayList.add(s.getPath());
		}
		return (String[]) arrayList.toArray(new String[arrayList.size()]);
	}

	/**
	 * 显示图片 imageBrower
	 */
	private void imageBrower(int position, String[] img) {
		// The viewer gets all paths plus the index of the tapped slot to start from.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		// 图片url
		intent.putExtra("image_urls", img);
		// 当前选击的位置
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	private void closeMediaPlayer() {
		// Stops the current player, drops the reference and resets the last animated icon to its
		// still image. Any exception is printed and ignored, so a stop failure never interrupts a
		// delete or onStop.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer = null;
				if (animation != null) {
					animation.stop();
				}
				animation = null;
				if (animationImg != null) {
					animationImg.setImageResource(R.drawable.sound3);
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 播放录音动画
	 * 
	 */
	private void play(String path, final ImageView imageView) {

		// A second tap on the slot that is playing only stops it. Any other tap stops the current
		// playback and starts the new path.
		if (imageView.equals(animationImg) && mediaPlayer != null) {
			closeMediaPlayer();
		} else {
			closeMediaPlayer();
			mediaPlayer = new MediaPlayer();

			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				// prepare() runs synchronously, so an unreadable path throws here before the icon
				// changes. The catch then leaves mediaPlayer null.
				mediaPlayer.prepare();

				imageView.setImageResource(R.drawable.sound_animation_list);
				animationImg = imageView;
				// The icon's drawable is the looping frame animation just set, and animationImg
				// records which slot owns it.
				animation = (AnimationDrawable) imageView.getDrawable();
				animation.setOneShot(false);
				animation.start();

				mediaPlayer.start();
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// When playback ends naturally, the icon is reset, both references
								// are cleared and the player is released. The next tap on that
								// slot therefore starts playback again.
								if (animation != null && animation.isRunning()) {
									animation.stop();
									animation = null;
									imageView
											.setImageResource(R.drawable.sound3);
									animationImg = null;
								}
								mediaPlayer.release();
								mediaPlayer = null;
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * The platform LocationListener callbacks are left empty. Fixes arrive through the
	 * AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Defaults sent when no fix or picked address exists: empty coordinates and a placeholder
	 * address.
	 */
	private String latitude = "", longitude = "", address = "未知";

	/**
	 * 高德定位
	 */
	private void init() {
		// The proxy is obtained and the request made on a new thread. GPS is disabled, so the fix
		// comes from the "lbs" provider, with this activity as the listener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mLocationManagerProxy = LocationManagerProxy
						.getInstance(AddLocusActivity.this);
				mLocationManagerProxy.setGpsEnable(false);
				mLocationManagerProxy.requestLocationData(
						"lbs", -1, -1,
						AddLocusActivity.this);
			}
		}).start();
	}

	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is used only while the network is available and its error code is 0. It then
		// replaces the coordinates, the address and the shown text. A non-zero code is only
		// logged.
		if (NetWorkAvailable.isNetworkAvailable(this)) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				latitude = amapLocation.getLatitude()+"";
				longitude = amapLocation.getLongitude()+"";
				address = amapLocation.getAddress();
				gpsTV.setText(address);
			} else if (amapLocation != null) {
				Log.e("AmapErr",
						"Location ERR:"
								+ amapLocation
										.getErrorCode());
			}
		}
	}

	/**
	 * 停止时关闭录音播放
	 */
	@Override
	protected void onStop() {
		// Stopping the screen also stops any recording that is playing.
		super.onStop();
		closeMediaPlayer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// PhotoUtil's cleanup runs when the screen is destroyed.
		mPhotoUtil.deleteFlord();
		// The proxy that a pause without network left running ends with the screen.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.destroy();
		}
	}
	
	
	/**
	 * 保存数据
	 * 
	 */
	private class SaveDataRunnable implements Runnable {

		/**
		 * Builds the form parameters from the entity and the fields, merges the attachments, picks
		 * the endpoint and hands everything to UploadService along with the handler. This class
		 * itself only posts code 500, when an exception is thrown.
		 */
		@Override
		public void run() {
			// The message is obtained up front but is used only in the failure branch.
			Message message = handler.obtainMessage();

			try {
				UploadService uploadService = new UploadService(mContext,
						handler);
				Map<String, String> params = new HashMap<String, String>();
				params.put("billId", mChanceLocus.getBillId());
				// A new entry sends the billType extra, while an edited one resends the billType
				// stored on the entity.
				if (isAdd) {
					params.put("billType", billType);
				} else {
					params.put("billType", mChanceLocus.getBillType());
				}
				params.put("content", contentET.getText().toString());
				params.put("longitude", longitude + "");
				params.put("latitude", latitude + "");
				params.put("address", address);
				params.put("deleteAttIds", deleteAttIds);
				params.put("id", mChanceLocus.getId());				
				// The photos and recordings go into one new list so one upload carries every
				// attachment; imgfileList itself keeps only the photos, also after a failed save.
				List<AttEntity> attList = new ArrayList<AttEntity>(imgfileList);
				attList.addAll(mp3fileList);
				
			
				String url;
				// If the TY_LONG_FALG preference equals "1", TY_URL is the base, and otherwise
				// HOME_URL. The path is insert.do when adding and update.do when editing.
				if (((String) SharedPreferencesConfig.config(getApplicationContext())
						.get("TY_LONG_FALG")).equals("1")) {
					if (isAdd) {
						url = InterfaceConfig.TY_URL + "salesrecord/insert.do";
					} else {
						url = InterfaceConfig.TY_URL + "salesrecord/update.do";
					}
				} else {				
					if (isAdd) {
						url = InterfaceConfig.HOME_URL + "salesrecord/insert.do";
					} else {
						url = InterfaceConfig.HOME_URL + "salesrecord/update.do";
					}
				}	
				uploadService.uploadFileToServer(params, attList, url);
				
			} catch (Exception e) {
				e.printStackTrace();
				// With obj left null, the handler shows its default failure text and cancels the
				// dialog, leaving the form intact for another try.
				message.what = 500;
				handler.sendMessage(message);
			}
		}

	}

}
