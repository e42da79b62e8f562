/*
 * Creates or edits one sales activity record made of free text up to 200 characters, up to six
 * photos, up to three voice recordings, a location and a track type. In add mode an AMap location
 * client fills latitude, longitude and address from its fixes. In edit mode those values and the
 * existing attachments come from the SalesRecordEntity passed in the intent. imgfileList and
 * mp3fileList are the shared state: the camera, gallery and recorder callbacks append to them, del
 * removes from them, and refreshImg, setImageView and refreshMP3 redraw the fixed slots from them
 * by index. fun posts the form fields plus the local attachments to salesrecord/insert.do or
 * update.do, and on success sets RESULT_OK and finishes.
 */
package com.day.likecrm.locus.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.day.likecrm.R;
import com.day.likecrm.client.activity.SelectCustomerActivity;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.AudioRecorder;
import com.day.likecrm.common.util.FileSizeUtils;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.RecordButton;
import com.day.likecrm.locus.api.CommentsApi;
import com.day.likecrm.locus.entity.SalesRecordEntity;
import com.day.likecrm.locus.event.RecordListRefEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.ImagePagerActivity;
import com.day.likecrm.opportunity.activity.MapSeachActivity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.opportunity.entity.AddressEntity;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.opportunity.util.PhotoUtil;
import com.day.likecrm.opportunity.util.UploadService;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.spectaculars.EventBus.AudioEventType;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新建行动记录
 */
public class AddLocusActivity extends BaseActivity implements View.OnClickListener, PhotoUtil.SystemPhotoGet,
        RecordButton.RecordListener, AMapLocationListener {

    /**
     * Shared image loader, initialised in onCreate with the default configuration before any photo
     * slot is drawn.
     */
    private ImageLoader imageLoader;
    /**
     * Slide-in and slide-out animations for the recording panel; initView builds them with a 500
     * ms duration each.
     */
    private Animation mShowAction;
    private Animation mHiddenAction;
    /**
     * Request code for SelectCustomerActivity. Its result sets the record's billId to the chosen
     * client's id.
     */
    public static final int ADD_CLIENT = 110;
    private RecordButton speakBtn;
    private LinearLayout sound1Layout, sound2Layout, sound3Layout, speakLayout;
    private ImageButton shuoButton;
    /**
     * The six photo slots. Photo i of imgfileList is drawn in slot i+1, so list order and slot
     * order must stay the same.
     */
    private RelativeLayout imgLayout1, imgLayout2, imgLayout3, imgLayout4, imgLayout5, imgLayout6,
            sound1_btn, sound2_btn, sound3_btn;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6,
            delImg1, delImg2, delImg3, delImg4, delImg5, delImg6;
    private TextView sound1Time, sound2Time, sound3Time, locusType, tvClient;
    /**
     * Bill type from the intent. Only add mode sends it; edit mode sends the record's own bill
     * type.
     */
    private String billType;
    private EditText contentET;
    private PhotoUtil photoUtil;
    /**
     * Name of the jpg being captured or picked. getPHO and getPIC set it, onActivityResult reads
     * it back, and it is saved across recreation because the activity may be rebuilt while the
     * camera app is open.
     */
    private String fileName;
    /**
     * The record being built or edited. It supplies billId, id, trackType and billType to the save
     * request.
     */
    private SalesRecordEntity mChanceLocus;
    /**
     * Attachments shown on screen. Entries whose path contains "http:" were loaded from the server
     * while editing and are not uploaded again; the others are local file paths.
     */
    private List<AttEntity> imgfileList, mp3fileList;
    private Context mContext;
    private TextView countTV, gpsTV;
    private LinearLayout llAddClient;
    private PopupWindow typePopWindow;
    private View lineclient;
    private ShowRoundProcessDialog lodingDiaog;

    /**
     * Comma-terminated list of server attachment ids removed while editing, for example "a,b,"
     * after two deletions. fun sends it so the server can drop them.
     */
    private String deleteAttIds = "";

    /** 当前录音权限是否授权*/
    private boolean isPermission = true;
    /**
     * Intent extra "short". When it is 1, the client row is shown and saving requires a chosen
     * client.
     */
    private int shortCut;
    /**
     * True for a new record and false when editing. It selects the title, whether location starts,
     * the source of billType, the endpoint and the success text.
     */
    private boolean isAdd = true;
    private String saleChanceId;
    /**
     * 相机权限
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 1000;
    /**
     * 录音权限
     */
    private static final int REQUEST_CODE_PERMISSION_AUDIO = 1001;

    /**
     * Main-thread result handler keyed by msg.what. Code 200 shows a success toast (msg.obj
     * replaces the default text when present), sets RESULT_OK and finishes. Code 500 shows a
     * failure toast and leaves the screen open. Every message, whatever its code, cancels the
     * loading dialog. SaveDataRunnable sends 500 here itself and also passes this handler to
     * UploadService.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    String returnString = "新增成功";
                    if (!isAdd) {
                        returnString = "编辑成功";
                        // An edit notifies record lists through EventBus so they reload; a new
                        // record only returns RESULT_OK.
                        EventBus.getDefault().post(new RecordListRefEvent("", ""));
                    }
                    if (msg.obj != null) {
                        returnString = (String) msg.obj;
                    }
                    Toast.makeText(AddLocusActivity.this, returnString, Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 500:
                    String returnStr = "网络不给力";
                    if (msg.obj != null) {
                        returnStr = (String) msg.obj;
                    }
                    Toast.makeText(AddLocusActivity.this, returnStr, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
            lodingDiaog.cancel();
        }
    };

    /**
     * The intent extras are read before initView because initView uses isAdd to decide whether to
     * start location and which title to show. Edit mode then fills the views from the passed
     * record. Add mode creates a record bound to saleChanceId and picks a default track type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_locus);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        mContext = this;
        // Registered here and unregistered in onDestroy. Through this registration the activity
        // receives the AudioEventType permission event.
        EventBus.getDefault().register(this);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // saleChanceId may be absent. It becomes the new record's billId, which fun sends only
        // when non-blank.
        saleChanceId = getIntent().getStringExtra("saleChanceId");
        billType = getIntent().getStringExtra("billType");
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        lodingDiaog = new ShowRoundProcessDialog(mContext);
        photoUtil = new PhotoUtil(mContext, this);
        // shortCut 为 1 时需要选择客户
        shortCut = getIntent().getIntExtra("short", 0);
        // These empty lists exist even in edit mode until setViewValue replaces them with the
        // record's own lists.
        imgfileList = new ArrayList<AttEntity>();
        mp3fileList = new ArrayList<AttEntity>();
        initView();
        if (!isAdd) {
            // Edit mode needs "SalesRecordEntity" in the intent, because setViewValue reads it
            // without a null check.
            mChanceLocus = (SalesRecordEntity) getIntent().getSerializableExtra(
                    "SalesRecordEntity");
            setViewValue();
        } else {
            // Without the shortcut the record already belongs to saleChanceId, so the client
            // picker row and its divider are hidden.
            if (shortCut == 0) {
                llAddClient.setVisibility(View.GONE);
                lineclient.setVisibility(View.GONE);
            } else {
                llAddClient.setVisibility(View.VISIBLE);
                lineclient.setVisibility(View.VISIBLE);
            }
            mChanceLocus = new SalesRecordEntity();
            mChanceLocus.setBillId(saleChanceId);
            setTyep();
        }
    }

    /**
     * Copies the record into the form. The text watcher is already attached, so setText fires it
     * first and the count line is then overwritten. For example, 35 characters show "35/200" until
     * the next edit turns the line into "还可输入165字符". The content must be non-null, and the
     * record's attachment lists replace the empty ones.
     */
    private void setViewValue() {
        contentET.setText(mChanceLocus.getContent());
        contentET.setSelection(mChanceLocus.getContent().length());
        int count = contentET.getText().length();
        countTV.setText(String.valueOf(count) + "/200");
        gpsTV.setText(mChanceLocus.getAddress());
        address = mChanceLocus.getAddress();
        longitude = mChanceLocus.getLongitude();
        latitude = mChanceLocus.getLatitude();
        imgfileList = mChanceLocus.getImgArrList();
        mp3fileList = mChanceLocus.getMp3ArrList();
        refreshImg();
        refreshMP3();
        // The record button is hidden when three recordings exist, since only three recording rows
        // exist.
        if (mp3fileList.size() == 3) {
            speakBtn.setVisibility(View.GONE);
        }
        if (!StringUtil.isBlank(mChanceLocus.getTrackTypeName())) {
            locusType.setText(mChanceLocus.getTrackTypeName());
        }

    }

    /**
     * Binds every view and listener. Location starts first, and only in add mode, so an edit keeps
     * the stored location unless the map picker changes it.
     */
    private void initView() {
        if (isAdd) {
            init();
        }
        findViewById(R.id.top_lef).setOnClickListener(this);
        findViewById(R.id.top_ref).setOnClickListener(this);

        llAddClient = (LinearLayout) findViewById(R.id.ll_add_client);
        tvClient = (TextView) findViewById(R.id.tv_add_contact_client);
        lineclient = findViewById(R.id.view_client_line);
        tvClient.setOnClickListener(this);

        contentET = (EditText) findViewById(R.id.add_locus_content);
        countTV = (TextView) findViewById(R.id.add_locus_count);
        gpsTV = (TextView) findViewById(R.id.add_locus_dinwei);
        gpsTV.setOnClickListener(this);
        if (!isAdd) {
            ((TextView) findViewById(R.id.top_title)).setText("编辑记录");
        } else {
            ((TextView) findViewById(R.id.top_title)).setText("新增销售记录");
        }
        pbar1 = (ProgressBar) findViewById(R.id.progressBar1);
        pbar2 = (ProgressBar) findViewById(R.id.progressBar2);
        pbar3 = (ProgressBar) findViewById(R.id.progressBar3);
        sound1Layout = (LinearLayout) findViewById(R.id.add_locus_sound1_layout);
        sound2Layout = (LinearLayout) findViewById(R.id.add_locus_sound2_layout);
        sound3Layout = (LinearLayout) findViewById(R.id.add_locus_sound3_layout);
        sound1_btn = (RelativeLayout) findViewById(R.id.add_locus_sound1_btn);
        sound1_btn.setOnClickListener(this);
        sound2_btn = (RelativeLayout) findViewById(R.id.add_locus_sound2_btn);
        sound2_btn.setOnClickListener(this);
        sound3_btn = (RelativeLayout) findViewById(R.id.add_locus_sound3_btn);
        sound3_btn.setOnClickListener(this);
        findViewById(R.id.add_locus_sound1_cancel).setOnClickListener(this);
        findViewById(R.id.add_locus_sound2_cancel).setOnClickListener(this);
        findViewById(R.id.add_locus_sound3_cancel).setOnClickListener(this);
        sound1Time = (TextView) findViewById(R.id.add_locus_sound1_time);
        sound2Time = (TextView) findViewById(R.id.add_locus_sound2_time);
        sound3Time = (TextView) findViewById(R.id.add_locus_sound3_time);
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
        speakBtn.setAudioRecord(new AudioRecorder(this));
        speakBtn.setRecordListener(this);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivPlay2 = (ImageView) findViewById(R.id.iv_play2);
        ivPlay3 = (ImageView) findViewById(R.id.iv_play3);
        contentET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Shows how many of the 200 characters remain; for example, 12 typed characters give
            // "还可输入188字符".
            @Override
            public void afterTextChanged(Editable s) {
                int count = contentET.getText().length();
                countTV.setText("还可输入" + (200 - count) + "字符");
            }
        });

        contentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the soft keyboard. The photo, record and type buttons call
                // clearFocus to trigger this.
                if (!hasFocus) {
                    StrUtil.closeInputFromWindow(AddLocusActivity.this);
                }
            }
        });
        findViewById(R.id.content).setOnClickListener(this);
        findViewById(R.id.imageButton1).setOnClickListener(this);
        shuoButton = (ImageButton) findViewById(R.id.imageButton2);
        shuoButton.setOnClickListener(this);
        // Starts one own height below its place and slides up into it.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // Slides from its place down by one own height before the panel is set to GONE.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mShowAction.setDuration(500);
        mHiddenAction.setDuration(500);
        locusType = (TextView) findViewById(R.id.locus_type);
        locusType.setOnClickListener(this);
    }

    /**
     * Single click handler for every tappable view, dispatched by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_lef:
                finish();
                break;
            case R.id.top_ref:
                // Saving needs text, a photo or a recording. After that, the shortcut flow also
                // needs a chosen client name.
                if (contentET.getText().toString().equals("") && imgfileList.size() == 0
                        && mp3fileList.size() == 0) {
                    Toast.makeText(this, "内容不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    // The loading dialog shows after the request starts, and the request callbacks
                    // close it.
                    if (shortCut == 1 && TextUtils.isEmpty(tvClient.getText())) {
                        Toast.makeText(this, "请选择客户！", Toast.LENGTH_LONG).show();
                    } else {
                        fun();
                        lodingDiaog.show();
                    }

                }
                break;
            case R.id.content:
                // Tapping the content area closes an open recording panel and resets its button
                // icon.
                if (speakLayout.getVisibility() == View.VISIBLE) {
                    shuoButton.setImageResource(R.drawable.shuo_del);
                    speakLayout.startAnimation(mHiddenAction);
                    speakLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.imageButton1:
                contentET.clearFocus();
                takePho();
                break;
            case R.id.imageButton2:
                contentET.clearFocus();
                addAudioRecord();
                break;
            // Slot i opens the photo picker when i equals the number of photos, which makes it the
            // first free slot. Otherwise it opens the viewer at photo i. The same rule repeats for
            // slots 2 to 6.
            case R.id.add_locus_imageView1:
                if (imgfileList.size() == 0) {
                    photoUtil.show();
                } else {
                    imageBrower(0, getUrls(imgfileList));
                }
                break;
            case R.id.add_locus_imageView2:
                if (imgfileList.size() == 1) {
                    photoUtil.show();
                } else {
                    imageBrower(1, getUrls(imgfileList));
                }
                break;
            case R.id.add_locus_imageView3:
                if (imgfileList.size() == 2) {
                    photoUtil.show();
                } else {
                    imageBrower(2, getUrls(imgfileList));
                }
                break;
            case R.id.add_locus_imageView4:
                if (imgfileList.size() == 3) {
                    photoUtil.show();
                } else {
                    imageBrower(3, getUrls(imgfileList));
                }
                break;
            case R.id.add_locus_imageView5:
                if (imgfileList.size() == 4) {
                    photoUtil.show();
                } else {
                    imageBrower(4, getUrls(imgfileList));
                }
                break;
            case R.id.add_locus_imageView6:
                if (imgfileList.size() == 5) {
                    photoUtil.show();
                } else {
                    imageBrower(5, getUrls(imgfileList));
                }
                break;
            // Mode 1 deletes the photo at that list index; mode 2, used by the recording cancel
            // buttons, deletes a recording.
            case R.id.add_locus_image1_cancel:
                del(0, v, 1);
                break;
            case R.id.add_locus_image2_cancel:
                del(1, v, 1);
                break;
            case R.id.add_locus_image3_cancel:
                del(2, v, 1);
                break;
            case R.id.add_locus_image4_cancel:
                del(3, v, 1);
                break;
            case R.id.add_locus_image5_cancel:
                del(4, v, 1);
                break;
            case R.id.add_locus_image6_cancel:
                del(5, v, 1);
                break;
            case R.id.add_locus_sound1_btn:
                // audioTime is a seconds string. The int cast applies before the multiplication,
                // so "3.7" gives a maximum of 3000, in the same milliseconds as the player
                // positions.
                float time0 = Float.valueOf(mp3fileList.get(0).getAudioTime());
                pbar1.setMax((int) time0 * 1000);
                play(mp3fileList.get(0).getPath(), pbar1, ivPlay);

                break;
            case R.id.add_locus_sound2_btn:
                float time1 = Float.valueOf(mp3fileList.get(1).getAudioTime());
                pbar2.setMax((int) time1 * 1000);
                play(mp3fileList.get(1).getPath(), pbar2, ivPlay2);
                break;
            case R.id.add_locus_sound3_btn:
                float time2 = Float.valueOf(mp3fileList.get(2).getAudioTime());
                pbar3.setMax((int) time2 * 1000);
                play(mp3fileList.get(2).getPath(), pbar3, ivPlay3);
                break;
            // Playback stops before a delete so the progress poller and the playing row do not
            // outlive the removed entry.
            case R.id.add_locus_sound1_cancel:
                closeMediaPlayer();
                del(0, v, 2);
                break;
            case R.id.add_locus_sound2_cancel:
                closeMediaPlayer();
                del(1, v, 2);
                break;
            case R.id.add_locus_sound3_cancel:
                closeMediaPlayer();
                del(2, v, 2);
                break;
            // The map picker answers with request code 999, and its choice overrides any location
            // fix.
            case R.id.add_locus_dinwei:
                Intent tyintent = new Intent();
                tyintent.setClass(this, MapSeachActivity.class);
                startActivityForResult(tyintent, 999);
                break;
            // A fresh popup is built on each tap, so it reads the current track_type base data.
            case R.id.locus_type:
                contentET.clearFocus();
                initStagePopupWindow();
                typePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_add_contact_client:
                Intent intents = new Intent(mContext, SelectCustomerActivity.class);
                startActivityForResult(intents, ADD_CLIENT);
                break;
            default:
                break;
        }
    }

    /**
     * The keyboard is hidden on pause. The location client is stopped and destroyed only while the
     * network is available.
     */
    @Override
    public void onPause() {
        super.onPause();
        StrUtil.closeInputFromWindow(this);
        if (mLocationManagerProxy != null && NetWorkAvailable.isNetworkAvailable(this)) {
            mLocationManagerProxy.stopLocation();
            mLocationManagerProxy.onDestroy();
        }
    }

    /**
     * The location sent on save. With no fix and no map choice, empty coordinates and "未知" are
     * sent.
     */
    private String latitude = "", longitude = "", address = "未知";

    /**
     * AMap callback. A fix is used only while the network is available and its error code is 0.
     * Each accepted fix overwrites the previous one, including a map choice, and updates the
     * label.
     */
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (NetWorkAvailable.isNetworkAvailable(this)) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude() + "";
                longitude = aMapLocation.getLongitude() + "";
                address = aMapLocation.getAddress();
                gpsTV.setText(address);
            } else {
                Log.e("AmapErr",
                        "Location ERR:" + (aMapLocation == null ? "null" : aMapLocation.getErrorCode()));
            }
        }
    }

    /**
     * 新增操作
     */
    private void fun() {
        // Builds the save request. billId and id are sent only when non-blank, so a new record
        // without a client omits billId, and an edit always identifies its record by id.
        Map<String, String> params = new HashMap<String, String>();
        if (!StringUtil.isBlank(mChanceLocus.getBillId())) {
            params.put("billId", mChanceLocus.getBillId());
        }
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
        if (!(StringUtil.isBlank(mChanceLocus.getId()))) {
            params.put("id", mChanceLocus.getId());
        }
        // trackType comes from setTyep or from the type popup. It is sent even if neither set it.
        params.put("trackType", mChanceLocus.getTrackType());
        // Images and recordings are merged into one upload list, a copy, so that imgfileList still
        // matches the image slots when the save fails and the user taps save again.
        List<AttEntity> fileList = new ArrayList<AttEntity>(imgfileList);
        fileList.addAll(mp3fileList);
        String url;
        if (isAdd) {
            url = "salesrecord/insert.do";
        } else {
            url = "salesrecord/update.do";
        }
        // Drops attachments whose path contains "http:", which are already on the server, so only
        // local files are uploaded. For example, two server photos, one new photo and one new
        // recording leave two files to send.
        Iterator<AttEntity> it = fileList.iterator();
        while (it.hasNext()) {
            AttEntity entity = it.next();
            if (entity.getPath().contains("http:")) {
                it.remove();
            }
        }
        // The request goes to insert.do or update.do depending on isAdd.
        CommentsApi.uploadAddachment(params, fileList, url).execute(this,
                new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the dialog closes and the screen stays open, so the
                        // same data can be saved again.
                        lodingDiaog.cancel();
                        String returnStr = "网络不给力";
                        Toast.makeText(AddLocusActivity.this, returnStr, Toast.LENGTH_SHORT)
                                .show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        lodingDiaog.cancel();
                        // A refusal keeps the screen open with the server's message.
                        if (response.getReturnCode() != 0) {
                            Toast.makeText(AddLocusActivity.this, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A nonzero return code ended the method above, so this path shows the
                        // success text and, for an edit, posts the list refresh.
                        String returnString = "新增成功";
                        if (!isAdd) {
                            returnString = "编辑成功";
                            EventBus.getDefault().post(new RecordListRefEvent("", ""));
                        }
                        Toast.makeText(AddLocusActivity.this, returnString, Toast.LENGTH_LONG)
                                .show();
                        setResult(RESULT_OK);
                        finish();

                    }
                });

    }

    /**
     * fileName survives recreation while the camera app is open. Without it, the result for code
     * 222 could not locate the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fileName", fileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the name so the pending camera result still builds the right path.
        fileName = savedInstanceState.getString("fileName");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 222 is the camera (the photo was written to fileName), 111 the gallery,
        // 999 the map picker and ADD_CLIENT the customer picker. A cancelled result changes
        // nothing.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            // photoUtil turns fileName into the stored path. The new photo goes to the end of the
            // list, and only its slot is drawn.
            String path = photoUtil.addPHOUser(fileName);
            AttEntity attEntity = new AttEntity();
            attEntity.setPath(path);
            imgfileList.add(attEntity);
            setImageView();

        } else if (requestCode == 111 && resultCode == RESULT_OK) {
            String path = photoUtil.addPICUser(data, fileName);
            AttEntity attEntity = new AttEntity();
            attEntity.setPath(path);
            imgfileList.add(attEntity);
            setImageView();
        } else if (requestCode == 999 && resultCode == RESULT_OK) {
            // The map result must carry an AddressEntity under "address". Its coordinates are
            // stored as strings.
            AddressEntity addressEntity = (AddressEntity) data.getSerializableExtra("address");
            address = addressEntity.getAddress();
            longitude = addressEntity.getLo() + "";
            latitude = addressEntity.getLa() + "";
            gpsTV.setText(address);

        } else if (requestCode == ADD_CLIENT && resultCode == RESULT_OK) {
            SaleClient  client = (SaleClient) data.getSerializableExtra("sale");
            // The chosen client's id becomes billId, which fun sends; the name also satisfies the
            // shortcut check in onClick.
            mChanceLocus.setBillId(client.getClientId() + "");
            tvClient.setText(client.getClientName());

        }

    }

    /**
     * Draws only the newest photo, in the slot that matches the list size; for example, size 4
     * draws slot 4 and reveals the second row. Earlier slots must already be drawn. After a
     * delete, refreshImg redraws everything instead.
     */
    private void setImageView() {
        if (imgfileList.size() == 1) {
            findViewById(R.id.add_locus_1imgLay).setVisibility(View.VISIBLE);
            imgLayout1.setVisibility(View.VISIBLE);
            imageLoader.displayImage("file://" + imgfileList.get(0).getPath(), imageView1);
            delImg1.setVisibility(View.VISIBLE);
        } else if (imgfileList.size() == 2) {
            imageLoader.displayImage("file://" + imgfileList.get(1).getPath(), imageView2);
            delImg2.setVisibility(View.VISIBLE);
            imgLayout2.setVisibility(View.VISIBLE);
        } else if (imgfileList.size() == 3) {
            imageLoader.displayImage("file://" + imgfileList.get(2).getPath(), imageView3);
            delImg3.setVisibility(View.VISIBLE);
            imgLayout3.setVisibility(View.VISIBLE);
        } else if (imgfileList.size() == 4) {
            imageLoader.displayImage("file://" + imgfileList.get(3).getPath(), imageView4);
            delImg4.setVisibility(View.VISIBLE);
            imgLayout4.setVisibility(View.VISIBLE);
            findViewById(R.id.add_locus_2imgLay).setVisibility(View.VISIBLE);
        } else if (imgfileList.size() == 5) {
            imageLoader.displayImage("file://" + imgfileList.get(4).getPath(), imageView5);
            delImg5.setVisibility(View.VISIBLE);
            imgLayout5.setVisibility(View.VISIBLE);
        } else if (imgfileList.size() == 6) {
            imageLoader.displayImage("file://" + imgfileList.get(5).getPath(), imageView6);
            delImg6.setVisibility(View.VISIBLE);
            imgLayout6.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Six photos is the limit, so a tap with six photos does nothing.
     */
    public void takePho() {
        if (imgfileList.size() < 6) {
            photoUtil.show();

        }
    }

    /**
     * Toggles the recording panel open or closed. With three recordings it does nothing.
     */
    void addAudioRecord() {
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
    }

    /**
     * Each capture gets a new timestamped jpg name, and the camera writes into that file under
     * photoUtil.saveDir.
     */
    @Override
    public void getPHO() {
        fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        photograph(new File(photoUtil.saveDir + "/" + fileName));

    }

    /**
     * The name is chosen before picking, and addPICUser later receives it together with the picked
     * data.
     */
    @Override
    public void getPIC() {
        fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 111);
    }

    /**
     * Runs only when external storage is mounted. Any existing file is replaced by a new empty
     * one, and if creating it fails the camera is not launched. The camera receives a file Uri as
     * EXTRA_OUTPUT.
     */
    private void photograph(File file) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(openCameraIntent, 222);
        }

    }

    /**
     * 删除
     */
    private void del(final int position, View v, final int mode) {

        // Deletion waits for confirmation, and cancelling changes nothing. position is a list
        // index, which equals the slot order.
        Dialog alertDialog = new AlertDialog.Builder(mContext).setTitle("温馨提示！")
                .setMessage("是否确定要删除这条数据？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mode == 1) {
                            String path = imgfileList.get(position).getPath();
                            // Server attachments are queued for deletion only in edit mode. Local
                            // ones are just dropped from the list.
                            if (!isAdd && path.contains("http:")) {
                                deleteAttIds += imgfileList.get(position).getAttId() + ",";
                            }
                            imgfileList.remove(position);
                            refreshImg();
                            dialog.dismiss();
                        } else {

                            String path = mp3fileList.get(position).getPath();
                            if (!isAdd && path.contains("http:")) {
                                deleteAttIds += mp3fileList.get(position).getAttId() + ",";
                            }
                            // The progress poller stops before the list shifts, so no update runs
                            // for a row that moved.
                            handler1.removeCallbacks(update);
                            mp3fileList.remove(position);
                            refreshMP3();
                            // Below three recordings the record button is shown again.
                            if (mp3fileList.size() < 3) {

                                speakBtn.setVisibility(View.VISIBLE);
                            }
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    private void refreshImg() {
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
            if (!(filePath.contains("http:"))) {
                filePath = "file://" + filePath;
            } else {
                filePath = imgfileList.get(i).getThumbnailPath();
            }
            if (i == 0) {
                findViewById(R.id.add_locus_1imgLay).setVisibility(View.VISIBLE);
                imgLayout1.setVisibility(View.VISIBLE);
                imageLoader.displayImage(filePath, imageView1, options);
                delImg1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                imgLayout2.setVisibility(View.VISIBLE);
                imageLoader.displayImage(filePath, imageView2, options);
                delImg2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                imgLayout3.setVisibility(View.VISIBLE);
                imageLoader.displayImage(filePath, imageView3, options);
                delImg3.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                findViewById(R.id.add_locus_2imgLay).setVisibility(View.VISIBLE);
                imgLayout4.setVisibility(View.VISIBLE);
                imageLoader.displayImage(filePath, imageView4, options);
                delImg4.setVisibility(View.VISIBLE);
            } else if (i == 4) {
                imgLayout5.setVisibility(View.VISIBLE);
                imageLoader.displayImage(filePath, imageView5, options);
                delImg5.setVisibility(View.VISIBLE);
            } else if (i == 5) {
                imgLayout6.setVisibility(View.VISIBLE);
                imageLoader.displayImage(filePath, imageView6, options);
                delImg6.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Rebuilds the recording rows from mp3fileList. Each audioTime must parse as a float and is
     * shown cut to whole seconds, so "12.6" shows 12''.
     */
    private void refreshMP3() {
        sound1Layout.setVisibility(View.GONE);
        sound2Layout.setVisibility(View.GONE);
        sound3Layout.setVisibility(View.GONE);
        for (int i = 0; i < mp3fileList.size(); i++) {
            float time = Float.valueOf(mp3fileList.get(i).getAudioTime());
            if (i == 0) {
                sound1Layout.setVisibility(View.VISIBLE);
                sound1Time.setText((int) time + "''");
                setSoundLayout(time, sound1_btn);
            } else if (i == 1) {
                sound2Layout.setVisibility(View.VISIBLE);
                sound2Time.setText((int) time + "''");
                setSoundLayout(time, sound2_btn);
            } else if (i == 2) {
                sound3Layout.setVisibility(View.VISIBLE);
                sound3Time.setText((int) time + "''");
                setSoundLayout(time, sound3_btn);
            }
        }

    }

    /**
     * 监听录音权限被拒绝
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioEventType event) {
        // Recording permission was refused. The next recordEnd then discards its file and sets the
        // flag back to true.
        isPermission = false;
    }

    /**
     * 录音结束后回调函数
     */
    @Override
    public void recordEnd(String filePath) {
        // After a denial the recording is ignored. Otherwise the file is renamed to carry its
        // whole-second length, for example ".../r.mp3" after 7.4 s becomes ".../r_7.mp3", and the
        // unrounded time is stored as audioTime.
        if (!isPermission) {
            isPermission = true;
        } else {
            AttEntity entity = new AttEntity();
            // replace removes every ".mp3" in the path, not only the suffix, before the length and
            // extension are appended.
            String finalPath = (filePath.replace(".mp3", "") + "_" + (int) speakBtn
                    .getRecodeTime() + ".mp3");
            FileSizeUtils.renameFile(filePath, finalPath);
            entity.setPath(finalPath);
            entity.setAudioTime(speakBtn.getRecodeTime() + "");
            mp3fileList.add(entity);
            shuoButton.setImageResource(R.drawable.shuo_del);
            speakLayout.setVisibility(View.GONE);
            // Only the row for the new list size is drawn, because earlier rows are already
            // visible.
            if (mp3fileList.size() == 1) {
                sound1Layout.setVisibility(View.VISIBLE);
                sound1Time.setText((int) speakBtn.getRecodeTime() + "''");
                setSoundLayout(speakBtn.getRecodeTime(), sound1_btn);
            } else if (mp3fileList.size() == 2) {
                sound2Layout.setVisibility(View.VISIBLE);
                sound2Time.setText((int) speakBtn.getRecodeTime() + "''");
                setSoundLayout(speakBtn.getRecodeTime(), sound2_btn);
            } else if (mp3fileList.size() == 3) {
                sound3Layout.setVisibility(View.VISIBLE);
                sound3Time.setText((int) speakBtn.getRecodeTime() + "''");
                setSoundLayout(speakBtn.getRecodeTime(), sound3_btn);
            }
        }
    }

    /**
     * Bar width grows with duration. re is 60 divided by time, truncated, or 1 above 50 seconds,
     * and the bar is the screen width divided by re. Time 6 gives a tenth of the screen; any time
     * over 30 gives re 1. A bar under 100 dp becomes 80 dp wide. A bar within 50 dp of the screen
     * width becomes the screen width less 60 dp. The height is always 25 dp.
     */
    private void setSoundLayout(Float time, RelativeLayout layout) {
        int re;
        if (time > 50) {
            re = 1;
        } else {
            // A time of 0 makes the float quotient infinite, and its int cast is
            // Integer.MAX_VALUE. l then becomes 0 and the 80 dp width applies.
            re = (int) (60 / time);
        }
        int s = 0;
        // API 14 and later measure the screen through StrUtil; older devices use the Display
        // width.
        if (Build.VERSION.SDK_INT > 13) {
            Point screenSize = StrUtil.getScreenSize(mContext);
            s = screenSize.x;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            s = display.getWidth();
        }
        int l = s / re;
        LinearLayout.LayoutParams lp;
        if (StrUtil.px2dip(mContext, l) < 100) {
            lp = new LinearLayout.LayoutParams(StrUtil.dip2px(mContext, 80),
                    StrUtil.dip2px(mContext, 25));
        } else {
            if ((StrUtil.px2dip(mContext, s) - StrUtil.px2dip(mContext, l)) < 50) {
                int d = s - StrUtil.dip2px(mContext, 60);
                lp = new LinearLayout.LayoutParams(d, StrUtil.dip2px(mContext, 25));
            } else {
                lp = new LinearLayout.LayoutParams(l, StrUtil.dip2px(mContext, 25));
            }
        }
        lp.setMargins(0, StrUtil.dip2px(mContext, 10), StrUtil.dip2px(mContext, 5), 0);
        layout.setLayoutParams(lp);
    }

    private String[] getUrls(List<AttEntity> arrList) {
        ArrayList<String> urls = new ArrayList<String>();
        for (AttEntity attEntity : arrList) {
        	urls.add(attEntity.getPath());
		}
        return urls.toArray(new String[urls.size()]);
    }

    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Display options used by refreshImg. They show a placeholder for empty or failed loads, cache
     * on disk but not in memory, and fade in over 300 ms.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.group)
            .showImageOnFail(R.drawable.group).cacheInMemory(false).cacheOnDisc(true)
            .preProcessor(null).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new FadeInBitmapDisplayer(300)).resetViewBeforeLoading(false).build();
    // 播放录音--------开始------------------
    ImageView ivPlay;
    ImageView ivPlay2;
    ImageView ivPlay3;
    private AnimationDrawable animation;
    private ImageView animationImg;
    private ProgressBar pbar1, pbar2, pbar3;
    private MediaPlayer mediaPlayer;

    /**
     * Stops and releases any player, cancels the poller and resets the icon of the row that was
     * playing. Each step checks for null, so the call is harmless when nothing plays. An exception
     * still cancels the poller.
     */
    private void closeMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                handler1.removeCallbacks(update);
            }
            if (animation != null) {
                animation.stop();
            }
            animation = null;
            if (animationImg != null) {
                animationImg.setImageResource(R.drawable.iv_audio_play3);
            }
        } catch (Exception e) {
            handler1.removeCallbacks(update);
        }
    }

    /**
     * Plays one recording row and drives its progress bar and icon animation.
     */
    private void play(final String path, final ProgressBar pbar, final ImageView ivPlay) {
        // Tapping the row that is already playing stops it, so the play button works as a toggle.
        if (ivPlay.equals(animationImg) && mediaPlayer != null) {
            closeMediaPlayer();
        } else {
            // Any other playback stops first. The file is then prepared synchronously on the main
            // thread and started.
            closeMediaPlayer();
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();// 播放
                ivPlay.setImageResource(R.drawable.sound_animation_list);
                animationImg = ivPlay;
                animation = (AnimationDrawable) ivPlay.getDrawable();
                animation.setOneShot(false);
                animation.start();
                // update is a field so that del, closeMediaPlayer and completion can cancel this
                // poller. It reposts itself every 100 ms.
                update = new Runnable() {
                    @Override
                    public void run() {
                        pbar.setProgress(mediaPlayer.getCurrentPosition());
                        handler1.postDelayed(update, 100);
                    }
                };
                handler1.post(update);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the progress, icon and player are reset, so the next tap
                        // starts again from the beginning.
                        handler1.removeCallbacks(update);
                        pbar.setProgress(0);
                        ivPlay.setImageResource(R.drawable.yuyin_image);
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        if (animation != null && animation.isRunning()) {
                            animation.stop();
                            animation = null;
                            ivPlay.setImageResource(R.drawable.iv_audio_play3);
                            animationImg = null;
                        }
                    }
                });
            } catch (Exception e) {
                // On failure the player reference is dropped, and the next tap creates a new one.
                e.printStackTrace();
                handler1.removeCallbacks(update);
                mediaPlayer = null;
            }
        }
    }

    /**
     * Main-thread handler that runs the playback progress poller.
     */
    Handler handler1 = new Handler();
    private Runnable update;
    private AMapLocationClient mLocationManagerProxy;
    private AMapLocationClientOption mLocationOption;

    /**
     * Starts high-accuracy location with this activity as the listener. initView calls it only in
     * add mode.
     */
    private void init() {
        mLocationManagerProxy = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationManagerProxy.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 高精度定位
        mLocationManagerProxy.setLocationOption(mLocationOption);
        mLocationManagerProxy.startLocation();
    }

    /**
     * Playback stops whenever the screen leaves view.
     */
    @Override
    protected void onStop() {
        super.onStop();
        closeMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoUtil.deleteFlord();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // The location client that a pause without network left running ends with the screen.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.onDestroy();
        }
    }

    /**
     * Builds a new popup of track types from base data. Choosing an item stores its id and name on
     * the record, shows the name and dismisses the popup.
     */
    private void initStagePopupWindow() {
        LinearLayout parent = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.opportunity_stage_dia, null);
        ListView listView = (ListView) parent.findViewById(R.id.listView1);
        final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(mContext);
        List<BaseDataEntity> list = BaseData.getInstance(mContext)
                .getBaseDataByType("track_type");
        adpate.setLocusList(list);
        listView.setAdapter(adpate);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                BaseDataEntity entity = adpate.getItem(arg2);
                mChanceLocus.setTrackType(entity.getId());
                mChanceLocus.setTrackTypeName(entity.getName());
                locusType.setText(entity.getName());
                typePopWindow.dismiss();
            }
        });

        // The popup is one third of the screen height. Its transparent background lets it take
        // focus and be dismissed.
        PopupWindow popupWindow = new PopupWindow(parent, LinearLayout.LayoutParams.WRAP_CONTENT,
                StrUtil.getScreenSize(mContext).y / 3);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                StrUtil.backgroundAlpha(AddLocusActivity.this, 1.0f);
            }
        });

        typePopWindow = popupWindow;
        // The window is dimmed to 0.5 while the popup is open, and the dismiss listener restores
        // it to 1.0.
        StrUtil.backgroundAlpha(this, 0.5f);
    }

    /**
     * Chooses the default track type for a new record.
     */
    private void setTyep() {
        List<BaseDataEntity> list = BaseData.getInstance(mContext)
                .getBaseDataByType("track_type");
        for (BaseDataEntity entity : list) {
            // The first entry whose isDefault is "1" wins, so isDefault must be non-null.
            if (entity.getIsDefault().equals("1")) {
                mChanceLocus.setTrackType(entity.getId());
                mChanceLocus.setTrackTypeName(entity.getName());
                locusType.setText(entity.getName());
                return;
            }
        }
        // With no default and an empty label, the first entry is used. An empty list leaves the
        // type unset.
        if (StringUtil.isBlank(locusType.getText().toString()) && list.size() > 0) {
            BaseDataEntity entity = list.get(0);
            mChanceLocus.setTrackType(entity.getId());
            mChanceLocus.setTrackTypeName(entity.getName());
            locusType.setText(entity.getName());
        }

    }

    /**
     * Runnable form of the save, which sends the same fields through UploadService with a full
     * URL. Unlike fun, it always puts billId and id and does not drop "http:" attachments.
     */
    private class SaveDataRunnable implements Runnable {
        @Override
        public void run() {
            // The message is taken up front so that the catch can send 500 with it.
            Message message = handler.obtainMessage();
            try {
                UploadService uploadService = new UploadService(mContext, handler);
                Map<String, String> params = new HashMap<String, String>();

                params.put("billId", mChanceLocus.getBillId());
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
                params.put("trackType", mChanceLocus.getTrackType());
                // As in fun(), images and recordings go into one list, a copy, for a single upload.
                List<AttEntity> fileList = new ArrayList<AttEntity>(imgfileList);
                fileList.addAll(mp3fileList);
                String url = "";
                // The base URL is TY_URL when the "TY_LONG_FALG" preference is "1", and HOME_URL
                // otherwise. The preference must hold a String.
                if (((String) SharedPreferencesConfig.config(getApplicationContext()).get(
                        "TY_LONG_FALG")).equals("1")) {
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

                uploadService.uploadFileToServer(params, fileList, url);
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 500;
                handler.sendMessage(message);
            }
        }
    }
}
