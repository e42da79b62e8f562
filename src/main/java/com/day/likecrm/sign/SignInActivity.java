/*
 * Runs a field sign-in form. It starts an AMap location fix, loads the server's sign-in rule, and
 * lets the user attach up to six photos and three voice recordings, pick a customer and contact,
 * and submit everything as one upload. Photos arrive through the PhotoUtil callbacks
 * getPHO/getPIC, then the camera or gallery result in onActivityResult, which appends to
 * imgfileList and redraws a slot; recordings arrive through recordEnd into mp3fileList. The
 * location callback and the map picker both write the shared latitude, longitude and address
 * strings. The submit button checks them against the loaded rule before signIn posts the form.
 */
package com.day.likecrm.sign;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.day.likecrm.R;
import com.day.likecrm.client.activity.ClientOnlyActivity;
import com.day.likecrm.client.activity.NearbyCustomerActivity;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.AudioRecorder;
import com.day.likecrm.common.util.FileSizeUtils;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RecordButton;
import com.day.likecrm.contacts.ContactsActivity;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.locus.entity.SalesRecordEntity;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.IGenericsSerializator;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opensea.entity.CustomDataEntity;
import com.day.likecrm.opportunity.activity.ImagePagerActivity;
import com.day.likecrm.opportunity.activity.MapSeachActivity;
import com.day.likecrm.opportunity.entity.AddressEntity;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.opportunity.util.PhotoUtil;
import com.day.likecrm.opportunity.util.UploadService;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.spectaculars.EventBus.AudioEventType;
import com.day.likecrm.view.HintDiglog;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, photo-source, recording and location listener, so each of those
 * components calls straight back into the methods below and shares the activity's fields.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener, PhotoUtil.SystemPhotoGet, RecordButton.RecordListener, AMapLocationListener {
    //上传照片标记
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照

    /**
     * Evaluated once when the class loads, and getPath creates the directory on external storage
     * as a side effect of that evaluation.
     */
    private static final String PHOTO_FILE_PATH = getPath(Environment.getExternalStorageDirectory()
            + "/LikeCRM");
    private static final int PHOTO_REQUEST_CUT = 3;
    private static final String PHOTO_FILE_NAME = "photo.jpg";
    /**
     * Request codes for startActivityForResult: 100 for the contact picker, 110 for the
     * nearby-customer picker, 2000 for editing a customer without an address; 111, 222 and 999 are
     * used as literals for gallery, camera and map search.
     */
    public static final int ADD_MEMO_CONTACT_FLG = 100;
    public static final int ADD_CUS_DETA_CONTACT_FLG = 110;
    public static final int SING_IN = 2000;
    /**
     * Slides the recorder panel up from one full height of itself below its resting place (Y from
     * 1.0 to 0.0 of its own height); mHiddenAction runs the reverse. Both are given 500 ms in
     * initView.
     */
    private Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
    private Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f);
    private ProgressBar pbar1, pbar2, pbar3;
    /**
     * Slot n of each of these view groups shows element n-1 of imgfileList or mp3fileList, so the
     * list index and the slot number must stay aligned.
     */
    private RelativeLayout imgLayout1, imgLayout2, imgLayout3, imgLayout4, imgLayout5, imgLayout6;
    private RelativeLayout sound1Layout, sound2Layout, sound3Layout;
    private LinearLayout sound1_btn, sound2_btn, sound3_btn, speakLayout;
    private TextView sound1Time, sound2Time, sound3Time, contactTV, weekTV, dataTV, countTV, clientTV,
            gpsTV, tv_overrun;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
    private ImageView delImg1, delImg2, delImg3, delImg4, delImg5, delImg6, sound1Img, sound2Img, sound3Img;
    private MediaPlayer mediaPlayer;
    private EditText contentET;
    private ShowRoundProcessDialog showdg;
    private Context mContext;
    private PhotoUtil mPhotoUtil;
    private ImageLoader imageLoader;
    /**
     * Ordered photo attachments, at most six, because takePho refuses to open the picker once six
     * are held; mp3fileList holds at most three recordings, enforced in addAudioRecord.
     */
    private List<AttEntity> imgfileList;
    private List<AttEntity> mp3fileList;
    /**
     * Shown while the sign-in upload runs and cancelled by either callback; showdg below covers
     * only the rule download started in onCreate.
     */
    private ShowRoundProcessDialog lodingDiaog;
    /**
     * Carries the chosen customer id and contact id between the pickers in onActivityResult and
     * the validation and upload in onClick and signIn; its bill id comes from the launching
     * intent.
     */
    private SalesRecordEntity mChanceLocus;
    private String saleChanceId;
    private ImageButton shuoButton;
    private RecordButton speakBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        //沉浸式状态栏
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registration is needed for onEventMainThread to receive AudioEventType and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        mContext = this;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        saleChanceId = getIntent().getStringExtra("saleChanceId");
        lodingDiaog = new ShowRoundProcessDialog(mContext);
        mPhotoUtil = new PhotoUtil(mContext, this);
        imgfileList = new ArrayList<>();
        mp3fileList = new ArrayList<>();
        // Runs before mChanceLocus exists; nothing in initView or the location listener touches
        // mChanceLocus, so this order is safe.
        initView();
        mChanceLocus = new SalesRecordEntity();
        mChanceLocus.setBillId(saleChanceId);
        // Produces a date with the Chinese year, month and day characters after each zero-padded
        // field.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        dataTV.setText(dateFormat.format(new Date()));
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1, and no padding is applied, so month index
        // 2 and day 5 give a string ending in "-3-5" for TimeUtil.getWeek.
        String mWeek = TimeUtil.getWeek(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH));
        weekTV.setText(mWeek);
        showdg = new ShowRoundProcessDialog(mContext);
        // Until this request answers, data stays null and the submit button skips every rule-based
        // check, applying only the location check.
        getData();
    }

    private void getData() {

        showdg.show();
        // ClueListCallback stores the returned rule in data and closes showdg on either outcome.
        SignApi.queryPunchlineRule().execute(mContext, new ClueListCallback(new JsonGenericsSerializator()));
    }

    private void initView() {
        // Starts location updates before any view is looked up; onLocationChanged later writes
        // into gpsTV and tv_overrun.
        init();
        findViewById(R.id.top_lef).setOnClickListener(this);

        findViewById(R.id.top_ref).setOnClickListener(this);
        clientTV = (TextView) findViewById(R.id.sign_in_client);
        contactTV = (TextView) findViewById(R.id.sign_in_contact);
        tv_overrun = (TextView) findViewById(R.id.tv_overrun);

        contactTV.setOnClickListener(this);
        clientTV.setOnClickListener(this);

        dataTV = (TextView) findViewById(R.id.sign_in_dateTV);
        weekTV = (TextView) findViewById(R.id.sign_in_weekTV);

        contentET = (EditText) findViewById(R.id.add_locus_content);
        // Places the caret after any text already in the field.
        contentET.setSelection(contentET.getText().length());
        countTV = (TextView) findViewById(R.id.add_locus_count);
        gpsTV = (TextView) findViewById(R.id.add_locus_dinwei);
        gpsTV.setOnClickListener(this);
        ((TextView) findViewById(R.id.top_title)).setText("外勤签到");
        pbar1 = (ProgressBar) findViewById(R.id.progressBar1);
        pbar2 = (ProgressBar) findViewById(R.id.progressBar2);
        pbar3 = (ProgressBar) findViewById(R.id.progressBar3);
        sound1Layout = (RelativeLayout) this.findViewById(R.id.add_locus_sound1_layout);
        sound2Layout = (RelativeLayout) this.findViewById(R.id.add_locus_sound2_layout);
        sound3Layout = (RelativeLayout) this.findViewById(R.id.add_locus_sound3_layout);
        sound1_btn = (LinearLayout) this.findViewById(R.id.add_locus_sound1_btn);
        sound1_btn.setOnClickListener(this);
        sound2_btn = (LinearLayout) this.findViewById(R.id.add_locus_sound2_btn);
        sound2_btn.setOnClickListener(this);
        sound3_btn = (LinearLayout) this.findViewById(R.id.add_locus_sound3_btn);
        sound3_btn.setOnClickListener(this);

        findViewById(R.id.add_locus_sound1_cancel).setOnClickListener(this);
        findViewById(R.id.add_locus_sound2_cancel).setOnClickListener(this);
        findViewById(R.id.add_locus_sound3_cancel).setOnClickListener(this);
        sound1Time = (TextView) this.findViewById(R.id.add_locus_sound1_time);
        sound2Time = (TextView) this.findViewById(R.id.add_locus_sound2_time);
        sound3Time = (TextView) this.findViewById(R.id.add_locus_sound3_time);

        imgLayout1 = (RelativeLayout) findViewById(R.id.add_locus_imageView1_layout);
        imgLayout2 = (RelativeLayout) findViewById(R.id.add_locus_imageView2_layout);
        imgLayout3 = (RelativeLayout) findViewById(R.id.add_locus_imageView3_layout);
        imgLayout4 = (RelativeLayout) findViewById(R.id.add_locus_imageView4_layout);
        imgLayout5 = (RelativeLayout) findViewById(R.id.add_locus_imageView5_layout);
        imgLayout6 = (RelativeLayout) findViewById(R.id.add_locus_imageView6_layout);
        imageView1 = (ImageView) this.findViewById(R.id.add_locus_imageView1);
        imageView1.setOnClickListener(this);
        imageView2 = (ImageView) this.findViewById(R.id.add_locus_imageView2);
        imageView2.setOnClickListener(this);
        imageView3 = (ImageView) this.findViewById(R.id.add_locus_imageView3);
        imageView3.setOnClickListener(this);
        imageView4 = (ImageView) this.findViewById(R.id.add_locus_imageView4);
        imageView4.setOnClickListener(this);
        imageView5 = (ImageView) this.findViewById(R.id.add_locus_imageView5);
        imageView5.setOnClickListener(this);
        imageView6 = (ImageView) this.findViewById(R.id.add_locus_imageView6);
        imageView6.setOnClickListener(this);

        delImg1 = (ImageView) this.findViewById(R.id.add_locus_image1_cancel);
        delImg1.setOnClickListener(this);
        delImg2 = (ImageView) this.findViewById(R.id.add_locus_image2_cancel);
        delImg2.setOnClickListener(this);
        delImg3 = (ImageView) this.findViewById(R.id.add_locus_image3_cancel);
        delImg3.setOnClickListener(this);
        delImg4 = (ImageView) this.findViewById(R.id.add_locus_image4_cancel);
        delImg4.setOnClickListener(this);
        delImg5 = (ImageView) this.findViewById(R.id.add_locus_image5_cancel);
        delImg5.setOnClickListener(this);
        delImg6 = (ImageView) this.findViewById(R.id.add_locus_image6_cancel);
        delImg6.setOnClickListener(this);

        speakLayout = (LinearLayout) this.findViewById(R.id.add_locus_speak_layout);
        speakBtn = (RecordButton) this.findViewById(R.id.add_locus_speak_Btn);
        speakBtn.setAudioRecord(new AudioRecorder(this));
        speakBtn.setRecordListener(this);
        contentET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only shows the remaining count against 200; for example 35 typed characters
                // display 165 remaining. Nothing here blocks input beyond 200.
                int length = contentET.getText().length();
                countTV.setText("还可输入" + (200 - length) + "字符");
            }
        });
        // Tapping the content area collapses the recorder panel if it is open and resets the
        // microphone icon.
        findViewById(R.id.content).setOnClickListener(this);
        findViewById(R.id.imageButton1).setOnClickListener(this);
        shuoButton = (ImageButton) findViewById(R.id.imageButton2);
        shuoButton.setOnClickListener(this);
        mShowAction.setDuration(500);
        mHiddenAction.setDuration(500);

        findViewById(R.id.sign_in_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-right button falls through into the first photo slot, so it opens the picker
            // when no photo exists and otherwise opens the viewer at the first photo.
            case R.id.top_ref://打开拍照或相册
            // Each slot opens the picker only when it is the next empty one, that is when the list
            // size equals the slot index; otherwise it opens the viewer at that index. With two
            // photos, slot 3 opens the picker and slot 1 shows photo 0.
            case R.id.add_locus_imageView1:
                if (imgfileList.size() == 0) {
                    mPhotoUtil.showPhoto();
                    break;
                }
                imageBrower(0, getUrls(imgfileList));
                break;
            case R.id.add_locus_imageView2:
                if (imgfileList.size() == 1) {
                    mPhotoUtil.showPhoto();
                    break;
                }
                imageBrower(1, getUrls(imgfileList));
                break;
            case R.id.add_locus_imageView3:
                if (imgfileList.size() == 2) {
                    mPhotoUtil.showPhoto();
                    break;
                }
                imageBrower(2, getUrls(imgfileList));
                break;
            case R.id.add_locus_imageView4:
                if (imgfileList.size() == 3) {
                    mPhotoUtil.showPhoto();
                    break;
                }
                imageBrower(3, getUrls(imgfileList));
                break;
            case R.id.add_locus_imageView5:
                if (imgfileList.size() == 4) {
                    mPhotoUtil.showPhoto();
                    break;
                }
                imageBrower(4, getUrls(imgfileList));
                break;
            case R.id.add_locus_imageView6:
                if (imgfileList.size() == 5) {
                    mPhotoUtil.showPhoto();
                    break;
                }
                imageBrower(5, getUrls(imgfileList));
                break;
            // Delete buttons pass the list index and a mode: 1 removes from imgfileList, 2 from
            // mp3fileList.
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
                // The duration is stored as a string of float seconds. The int cast binds before
                // the multiplication, so 4.7 becomes 4 and the bar maximum is 4000 ms, while
                // playback progress is reported in real milliseconds.
                float time0 = Float.valueOf(mp3fileList.get(0).getAudioTime());
                pbar1.setMax((int) time0 * 1000);
                // play toggles: if any recording is playing, this tap only stops it.
                play(mp3fileList.get(0).getPath(), pbar1);
                break;
            case R.id.add_locus_sound2_btn:
                float time1 = Float.valueOf(mp3fileList.get(1).getAudioTime());
                pbar2.setMax((int) time1 * 1000);
                play(mp3fileList.get(1).getPath(), pbar2);
                break;
            case R.id.add_locus_sound1_cancel:
                del(0, v, 2);
                break;
            case R.id.add_locus_sound2_cancel:
                del(1, v, 2);
                break;
            case R.id.add_locus_sound3_btn:
                float time2 = Float.valueOf(mp3fileList.get(2).getAudioTime());
                pbar3.setMax((int) time2 * 1000);
                play(mp3fileList.get(2).getPath(), pbar3);
                break;
            case R.id.add_locus_sound3_cancel:
                del(2, v, 2);
                break;
            case R.id.imageButton2:
                addAudioRecord();
                break;
            case R.id.imageButton1:
                takePho();
                break;
            case R.id.content:
                if (speakLayout.getVisibility() == View.VISIBLE) {
                    shuoButton.setImageResource(R.drawable.shuo_del);
                    speakLayout.startAnimation(mHiddenAction);
                    speakLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.top_lef:
                finish();
                break;
            case R.id.sign_in_btn:
                // Content counts as present if there is any text, photo or recording; the rule
                // only demands it when mustContent is 1.
                if (data != null && data.getMustContent() == 1) {
                    if (contentET.getText().toString().equals("")
                            && imgfileList.size() == 0 && mp3fileList.size() == 0) {
                        Toast.makeText(this, "内容不能为空！", Toast.LENGTH_LONG).show();
                        break;
                    }

                }
                // Customer and contact are required only when the loaded rule flags them with 1;
                // both look at mChanceLocus, which the pickers fill.
                if (data != null && data.getMustCustom() == 1 && StringUtil.isBlank(mChanceLocus.getClientId())) {
                    ToastUtil.showToast(this, "请选择客户");
                    break;
                }
                if (data != null && data.getMustContacts() == 1 && StringUtil.isBlank(mChanceLocus.getContactId())) {
                    ToastUtil.showToast(this, "请选择联系人");
                    break;
                }
                // This check runs even when no rule was loaded: a fix from onLocationChanged or a
                // map pick must have set all three strings.
                if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(address)) {
                    ToastUtil.showToast(this, "获取定位信息失败");
                    break;
                }
                signIn();
                break;
            case R.id.sign_in_client:
                // Passes the current coordinate strings, which are still empty if no fix has
                // arrived yet.
                Intent intents = new Intent(mContext, NearbyCustomerActivity.class);
                intents.putExtra("latitude", latitude);
                intents.putExtra("longitude", longitude);
                startActivityForResult(intents, ADD_CUS_DETA_CONTACT_FLG);
                break;
            case R.id.sign_in_contact:
                Intent intent = new Intent(mContext, ContactsActivity.class);
                intent.putExtra("AddMemoActivity", "AddMemoActivity");
                // The contact picker is filtered by the chosen customer id, which is null or empty
                // before a customer is picked.
                intent.putExtra("customId", mChanceLocus.getClientId());
                intent.putExtra("CHECKMODE", false);
                startActivityForResult(intent, ADD_MEMO_CONTACT_FLG);
                break;
            case R.id.add_locus_dinwei:
                Intent tyintent = new Intent();
                // A 0/0 coordinate pair is treated as no location and cleared before the map
                // search opens; the chosen place comes back under request code 999.
                if ("0".equals(longitude) && "0".equals(latitude)) {
                    longitude = "";
                    latitude = "";
                }
                tyintent.putExtra("longitude", longitude);
                tyintent.putExtra("latitude", latitude);
                tyintent.putExtra("type", 1);
                tyintent.setClass(mContext, MapSeachActivity.class);
                startActivityForResult(tyintent, 999);
                break;
        }
    }

    /**
     * Called from the camera button; at six photos it does nothing, matching the six image slots.
     */
    public void takePho() {
        if (imgfileList.size() < 6) {
            mPhotoUtil.showPhoto();
        }
    }

    /**
     * Toggles the recorder panel with its slide animation, and swaps the icon between shuo (open)
     * and shuo_del (closed). Once three recordings exist the button does nothing.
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

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen loses focus.
        StrUtil.closeInputFromWindow(this);
    }

    private void signIn() {
        lodingDiaog.show();
        Map<String, String> params = new HashMap<String, String>();
        // The customer id is sent only when one has been chosen.
        if (!TextUtils.isEmpty(mChanceLocus.getClientId())) {
            params.put("customId", mChanceLocus.getClientId());
        }
        if (!TextUtils.isEmpty(mChanceLocus.getClientId())) {
            params.put("contactsId", mChanceLocus.getContactId());
        }
        params.put("content", contentET.getText().toString());
        // The platform device identifier from TelephonyManager is sent together with a fixed
        // device type tag.
        final String android_imsi = ((TelephonyManager) getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        params.put("deviceId", android_imsi);
        params.put("deviceType", "aslk_android");
        // A 0/0 pair is replaced by empty coordinates and the address 未知; this rewrites the
        // activity's fields, not just the request.
        if ("0".equals(longitude) && "0".equals(latitude)) {
            longitude = "";
            latitude = "";
            address = "未知";
        }
        params.put("longitude", longitude + "");
        params.put("latitude", latitude + "");
        params.put("address", address);
        // 图片和录音一起上传，不改动页面上的图片列表
        List<AttEntity> uploadFiles = new ArrayList<AttEntity>(imgfileList);
        uploadFiles.addAll(mp3fileList);
        SignApi.signInPost(params, uploadFiles).execute(mContext, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                ToastUtil.showToast(mContext, "网络不给力");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                lodingDiaog.cancel();
                // A return code of 0 means success: the caller gets RESULT_OK and the screen
                // closes. Any other code shows the server's message and leaves the form as it is
                // for another try.
                if (response.getReturnCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                    ToastUtil.showToast(mContext, "签到成功");
                } else {
                    ToastUtil.showToast(mContext, response.getReturnMessage());
                }
            }
        });
    }

    /**
     * Receives result codes from the background upload path in SaveDataRunnable: 200 closes the
     * screen with RESULT_OK, 500 shows a failure toast. Every message, including unknown codes,
     * cancels the loading dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    Toast.makeText(SignInActivity.this, "签到成功", Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 500:
                    Toast.makeText(SignInActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            lodingDiaog.cancel();
        }

    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // fileName is the only state that must survive if the activity is recreated while the
        // camera app is in front, because the camera result handler reads it.
        outState.putString("fileName", fileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileName = savedInstanceState.getString("fileName");
    }

    /**
     * Dispatches on request code: 222 camera, 111 gallery, contact picker, customer picker, 999
     * map search, and SING_IN for the customer editor. Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 222 && resultCode == RESULT_OK) {
            System.out.println("******** " + fileName);
            // The captured photo is registered 200 ms later on the main thread, using the fileName
            // chosen in getPHO.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    String path = mPhotoUtil.addPHOUser(fileName);
                    AttEntity attEntity = new AttEntity();
                    attEntity.setPath(path);
                    imgfileList.add(attEntity);
                    setImageView();
                }
            }, 200);

        } else if (requestCode == 111 && resultCode == RESULT_OK) {
            System.out.println("******** " + fileName);
            // For a gallery pick, PhotoUtil resolves the returned intent together with the
            // fileName set in getPIC and yields a local path.
            String path = mPhotoUtil.addPICUser(data, fileName);
            AttEntity attEntity = new AttEntity();
            attEntity.setPath(path);
            imgfileList.add(attEntity);
            setImageView();

        } else if (requestCode == ADD_MEMO_CONTACT_FLG && resultCode == RESULT_OK) {
            // A contact carries its own customer, so picking a contact also overwrites the
            // customer id and name.
            Person person = (Person) data.getSerializableExtra("person");
            contactTV.setText(person.getContactsName());
            mChanceLocus.setContactId(person.getContactsId() + "");
            mChanceLocus.setClientId(person.getClientId() + "");
            clientTV.setText(person.getClientName());

        } else if (requestCode == ADD_CUS_DETA_CONTACT_FLG && resultCode == RESULT_OK) {
            // Picking a customer clears the contact, because the previous contact may belong to
            // another customer.
            final SaleClient client = (SaleClient) data.getSerializableExtra("sale");
            mChanceLocus.setClientId(client.getClientId() + "");
            clientTV.setText(client.getClientName());
            contactTV.setText("");
            mChanceLocus.setContactId("");
            // With no customer address there is nothing to compare, so the distance warning is
            // hidden and the user is offered the customer editor, whose result returns under
            // SING_IN.
            if (TextUtils.isEmpty(client.getClientAddress())) {
                tv_overrun.setVisibility(View.GONE);
                HintDiglog hintDiglog = new HintDiglog(SignInActivity.this);
                hintDiglog.show();
                hintDiglog.setContent("该用户未填写地址,是否去填写");
                hintDiglog.setConfirmText("是", ContextCompat.getColor(SignInActivity.this, R.color.top_bg_color));
                hintDiglog.setCancelText("否", ContextCompat.getColor(SignInActivity.this, R.color.top_bg_color));
                hintDiglog.setListener(new HintDiglog.OnClick() {
                    @Override
                    public void confirm() {
                        Intent intent = new Intent(mContext, ClientOnlyActivity.class);
                        intent.putExtra("id", client.getClientId() + "");
                        startActivityForResult(intent, SING_IN);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }else if (!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty
                    (client.getLatitude())&&!TextUtils.isEmpty(client.getLongitude())) {
                // Both positions need coordinates. The straight-line distance in metres is
                // truncated to int before the test, so 1200.7 m shows the warning and 1000.9 m
                // (1000) hides it.
                LatLng ll_meiyijia = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                LatLng ll_kefu = new LatLng(Double.valueOf(client.getLatitude()), Double.valueOf(client.getLongitude()));
                if ((int) AMapUtils.calculateLineDistance(ll_meiyijia, ll_kefu) > 1000) {
                    tv_overrun.setVisibility(View.VISIBLE);
                } else {
                    tv_overrun.setVisibility(View.GONE);
                }
            }

        } else if (requestCode == 999 && resultCode == RESULT_OK) {
            // A manual map pick replaces address and coordinates. A later first successful
            // location fix would overwrite them, because location stops only after such a fix.
            AddressEntity addressEntity = (AddressEntity) data.getSerializableExtra("address");
            address = addressEntity.getAddress();
            longitude = addressEntity.getLo() + "";
            latitude = addressEntity.getLa() + "";
            gpsTV.setText(address);
        } else if (requestCode == SING_IN && resultCode == RESULT_OK) {
            // After the customer is edited, the distance warning is recomputed from the returned
            // record, using the same 1000 m rule.
            CustomDataEntity client = (CustomDataEntity) data.getSerializableExtra("sale");
            if (TextUtils.isEmpty(client.getAddress())) {
                tv_overrun.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty
                    (client.getLatitude())&&!TextUtils.isEmpty(client.getLongitude())) {
                LatLng ll_meiyijia = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                LatLng ll_kefu = new LatLng(Double.valueOf(client.getLatitude()), Double.valueOf(client.getLongitude()));
                if ((int) AMapUtils.calculateLineDistance(ll_meiyijia, ll_kefu) > 1000) {
                    tv_overrun.setVisibility(View.VISIBLE);
                } else {
                    tv_overrun.setVisibility(View.GONE);
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Draws only the newest photo, chosen by the list size, and relies on earlier slots already
     * being visible. Row one is revealed at size 1 and row two at size 4; for any other size
     * nothing changes.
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
     * Timestamp-based name set by getPHO or getPIC and read back when the camera or gallery result
     * arrives; it is saved across recreation.
     */
    private String fileName;

    @Override
    public void getPHO() {
        // The current time in milliseconds gives a new name for each capture, inside PhotoUtil's
        // save directory.
        fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        photograph(new File(mPhotoUtil.saveDir + "/" + fileName));
    }

    /**
     * Returns the file for a path, creating an empty file when it is missing; a creation failure
     * is only printed and the File is still returned.
     */
    private File getFile(String path) {
        File f = new File(path);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * Ensures the directory exists; the result of mkdirs is not checked, so the absolute path is
     * returned either way.
     */
    private static String getPath(String path) {

        File f = new File(path);

        if (!f.exists())

        {

            f.mkdirs();

        }

        return f.getAbsolutePath();

    }

    @Override
    public void getPIC() {
        // The gallery branch also needs a fresh name, because addPICUser receives it with the
        // picked image.
        fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 111);

    }

    private void photograph(File file) {
        String status = Environment.getExternalStorageState();
        // Does nothing unless external storage is mounted, so no camera is started and no result
        // ever arrives in that case.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // Any existing file with this name is deleted and recreated empty so the camera writes
            // into a new file; if creation fails the capture is abandoned.
            if (file.exists()) {
                file.delete();
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 222);
        }
    }

    /**
     * Stops playback first so a recording is not playing while it is being removed. After
     * confirmation the list item is dropped and every slot is redrawn, so later items shift left:
     * deleting index 1 of three photos leaves them in slots 1 and 2.
     */
    private void del(final int position, View v, final int mode) {
        closeMediaPlayer();
        Dialog alertDialog = new AlertDialog.Builder(mContext).setTitle("温馨提示！").setMessage("是否确定要删除这条数据？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mode == 1) {
                            imgfileList.remove(position);
                            refreshImg();
                            dialog.dismiss();

                        } else {
                            // The progress runnable is removed before the recording list changes,
                            // so no update keeps running for a bar whose slot may now show a
                            // different recording.
                            handler1.removeCallbacks(update);
                            mp3fileList.remove(position);
                            refreshMP3();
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

    /**
     * Unlike setImageView, this rebuilds every slot from the list: all slots are hidden first,
     * then each entry is shown in the slot for its index.
     */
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
            if (!filePath.contains("http:")) {
                filePath = "file://" + filePath;
            }
            if (i == 0) {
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
                imageLoader.displayImage(filePath, imageView5);
                delImg5.setVisibility(View.VISIBLE);
            } else if (i == 5) {
                imgLayout6.setVisibility(View.VISIBLE);
                imageLoader.displayImage(filePath, imageView6);
                delImg6.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Hides all three audio rows, then re-shows one per recording with its whole-second label and
     * a bar width scaled to its duration.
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
     * Cleared by an AudioEventType event; the next recordEnd then discards its result and sets the
     * flag back, so each event suppresses exactly one recording.
     */
    private boolean isPermission = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioEventType event) {
        isPermission = false;
    }

    @Override
    public void recordEnd(String filePath) {
        if (!isPermission) {
            isPermission = true;
            return;
        }
        AttEntity entity = new AttEntity();
        // Embeds the whole seconds in the file name: a 12.6 s recording at a.mp3 becomes a_12.mp3.
        // replace removes every ".mp3" in the path, not only the extension. The rename result is
        // not checked, but the new name is stored.
        String name = filePath.replace(".mp3", "") + "_" + (int) speakBtn.getRecodeTime() + ".mp3";
        FileSizeUtils.renameFile(filePath, name);
        entity.setPath(name);
        entity.setAudioTime("" + speakBtn.getRecodeTime());
        mp3fileList.add(entity);
        shuoButton.setImageResource(R.drawable.shuo_del);
        speakLayout.setVisibility(View.GONE);
        // Only the slot matching the new list size is drawn; earlier slots are assumed to be on
        // screen already.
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

    /**
     * Scales the bubble width with duration. multiple is the integer part of 60/time, or 1 above
     * 50 s. On a 1080 px screen, 10 s gives 6 and 180 px. Widths under 100 dp use a fixed 80 dp;
     * widths within 50 dp of the screen width use the screen minus 60 dp. A zero duration makes
     * 60/0f infinite, the cast gives Integer.MAX_VALUE, the width becomes 0, and the 80 dp case
     * applies.
     */
    private void setSoundLayout(Float time, LinearLayout layout) {
        int multiple;
        if (time > 50) {
            multiple = 1;
        } else {
            multiple = (int) (60 / time);
        }

        int WindowWidth;
        // API levels above 13 use StrUtil's screen size; older ones fall back to the Display width
        // in pixels.
        if (Build.VERSION.SDK_INT > 13) {
            WindowWidth = StrUtil.getScreenSize(mContext).x;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            WindowWidth = display.getWidth();
        }
        int width = WindowWidth / multiple;
        RelativeLayout.LayoutParams lp;
        if (StrUtil.px2dip(mContext, width) < 100) {
            lp = new RelativeLayout.LayoutParams(StrUtil.dip2px(mContext, 80), StrUtil.dip2px(mContext, 25));
        } else if (StrUtil.px2dip(mContext, WindowWidth) - StrUtil.px2dip(mContext, width) < 50) {
            lp = new RelativeLayout.LayoutParams(WindowWidth - StrUtil.dip2px(mContext, 60),
                    StrUtil.dip2px(mContext, 25));
        } else {
            lp = new RelativeLayout.LayoutParams(width, StrUtil.dip2px(mContext, 25));
        }
        // Every bubble gets a 10 dp top margin and a 5 dp right margin whatever width branch was
        // taken.
        lp.setMargins(0, StrUtil.dip2px(mContext, 10), StrUtil.dip2px(mContext, 5), 0);
        layout.setLayoutParams(lp);
    }

    /**
     * 取出附件的路径
     *
     * @param arrList
     */
    private String[] getUrls(List<AttEntity> arrList) {
        List<String> urls = new ArrayList<String>();
        for (AttEntity attEntity : arrList) {
            urls.add(attEntity.getPath());
        }
        return urls.toArray(new String[urls.size()]);
    }

    /**
     * Opens the full-screen pager with all photo paths and starts it at the given index.
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Stops playback and the progress loop without releasing the player. If stop throws, the
     * exception is printed and the progress callbacks are still removed, but the field keeps its
     * player.
     */
    private void closeMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer = null;
                handler1.removeCallbacks(update);
            }
        } catch (Exception e) {
            System.out.println(e);
            handler1.removeCallbacks(update);
        }
    }

    /**
     * Acts as a toggle: when any player exists, whichever bar it drives, the tap only stops it,
     * and the next tap plays the requested path. A stopped bar keeps its last progress.
     */
    private void play(String path, final ProgressBar pbar) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            handler1.removeCallbacks(update);
            mediaPlayer = null;
        } else {
            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();

                // 设置播放进度条
                update = new Runnable() {
                    public void run() {
                        pbar.setProgress(mediaPlayer.getCurrentPosition());
                        handler1.postDelayed(update, 100);
                    }
                };
                handler1.post(update);

                // On natural completion the loop stops, the bar returns to 0 and the player is
                // released, so the next tap starts fresh.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        handler1.removeCallbacks(update);
                        pbar.setProgress(0);
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                handler1.removeCallbacks(update);
                mediaPlayer = null;
            }
        }
    }

    /**
     * Created with the activity on the main thread, so progress updates touch views on that
     * thread. update is kept as a field so stop, delete and completion can all remove the same
     * runnable.
     */
    Handler handler1 = new Handler();
    private Runnable update;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Coordinates are kept as strings. They are empty until a fix or map pick, and a 0/0 pair is
     * treated elsewhere as no location.
     */
    private String latitude = "", longitude = "", address = "未知";

    /**
     * Configures AMap for high-accuracy mode with this activity as listener and starts updates.
     * They run until the first successful fix or onDestroy.
     */
    private void init() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored while no network is available, so updates keep coming until one
        // arrives with network.
        if (NetWorkAvailable.isNetworkAvailable(SignInActivity.this)) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                //解析定位结果
                latitude = "" + amapLocation.getLatitude();
                longitude = "" + amapLocation.getLongitude();
                address = amapLocation.getAddress();
                gpsTV.setText(address);
                tv_overrun.setVisibility(View.GONE);
                mlocationClient.stopLocation();
            } else if (amapLocation != null) {
                //定位失败
                Log.e("AmapErr", "Location ERR:" + amapLocation.getErrorCode());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PhotoUtil's deleteFlord is called before the location client is stopped and destroyed.
        // The EventBus registration from onCreate is released last.
        mPhotoUtil.deleteFlord();
        //销毁定位客户端，同时销毁本地定位服务。
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sign-in rule from the server: null until ClueListCallback succeeds, and checked in onClick
     * through its mustContent, mustCustom and mustContacts flags compared with 1.
     */
    PunchlineRuleEntity.Data data;

    private class ClueListCallback extends GenericsCallback<PunchlineRuleEntity> {
        public ClueListCallback(IGenericsSerializator serializator) {
            super(serializator);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // On failure only the dialog closes and data stays null, which turns off every
            // rule-based check on submit.
            showdg.cancel();
        }

        @Override
        public void onResponse(PunchlineRuleEntity response, int id) {
            showdg.cancel();
            data = response.getReturnData();
        }
    }

    /**
     * Opens the URI through the content resolver and decodes it. It returns null if the stream
     * cannot be opened, and BitmapFactory also yields null for data it cannot decode.
     */
    public Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory
                    .decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any playing recording when the screen is no longer visible.
        closeMediaPlayer();
    }

    /**
     * Builds the same form as signIn, but sends customer and contact ids unconditionally. It
     * appends the recordings into imgfileList itself, picks the base URL by the stored
     * TY_LONG_FALG value ("1" selects TY_URL), and hands the upload and the handler to
     * UploadService.
     */
    private class SaveDataRunnable implements Runnable {

        @Override
        public void run() {
            Message message = handler.obtainMessage();
            try {

                UploadService uploadService = new UploadService(mContext, handler);

                Map<String, String> params = new HashMap<String, String>();
                params.put("customId", mChanceLocus.getClientId());
                params.put("contactsId", mChanceLocus.getContactId());
                params.put("content", contentET.getText().toString());
                final String android_imsi = ((TelephonyManager) getBaseContext()
                        .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                params.put("deviceId", android_imsi);
                params.put("deviceType", "aslk_android");
                if ("0".equals(longitude) && "0".equals(latitude)) {
                    longitude = "";
                    latitude = "";
                    address = "未知";
                }
                params.put("longitude", longitude + "");
                params.put("latitude", latitude + "");
                params.put("address", address);
                imgfileList.addAll(mp3fileList);
                String url;
                // The preference value is cast to String and compared directly, so a missing entry
                // throws here and takes the 500 branch below.
                if (((String) SharedPreferencesConfig.config(getApplicationContext()).get("TY_LONG_FALG"))
                        .equals("1")) {
                    url = InterfaceConfig.TY_URL + "punchline/insert.do";
                } else {
                    url = InterfaceConfig.HOME_URL + "punchline/insert.do";
                }
                uploadService.signInPost(params, imgfileList, url);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building or sending reports 500 to handler, which shows the
                // failure toast and closes the loading dialog.
                message.what = 500;
                handler.sendMessage(message);
            }
        }
    }

}
