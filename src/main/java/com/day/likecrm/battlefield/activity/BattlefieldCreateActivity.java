/*
 * Second step of creating a report: it shows the image whose path arrives in the "bitmap" extra,
 * takes a title, and uploads the title, reportType and image file through BattlefieldApi. The
 * switch writes 1 or 0 into type, which decides what happens to the image file. With 1, publishing
 * broadcasts a media scan of the file. With 0, the file is deleted on back, on the top-left
 * button, or after a successful publish. On success it posts BattlefieldEvent, returns RESULT_OK
 * with type 1 and finishes, which also closes BattlefieldAddActivity.
 */
package com.day.likecrm.battlefield.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.battlefield.api.BattlefieldApi;
import com.day.likecrm.battlefield.bean.BattlefieldEvent;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.util.PhotoUtil;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.util.SaveImage;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe:战情第二步，添加标题等
 */

public class BattlefieldCreateActivity extends BaseActivity {

    /**
     * Has the same value as the request code that BattlefieldAddActivity uses to start this
     * screen.
     */
    public static final int RETURN_ADD = 1000; // 跳转添加战情

    private TextView mTopTitle;
    private RevealLayout mTopRef;
    private TextView mRefTitle; // 发布按钮文字

    private RevealLayout mTopSelect;
    private EditText mEtAddTitle; // 添加标题
    private SwitchButton mSbProductOpen; // 保存到手机开关
    private ImageView mIvImageShow;

    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Target folder for saveBitmap(Bitmap, String).
     */
    public static String pathfile = FILE_SAVEPATH + "/likecrm/battlefield/";
    /**
     * Holds the file path of the image, not a Bitmap object.
     */
    private String bitmap; // 图片路径
    /**
     * Switch state: 1 keeps the file on the phone and 0 deletes it. It starts at 0, so the file is
     * deleted unless the switch is turned on.
     */
    private int type; // 开关状态
    /**
     * Arrives as 1 to 3 for a template or 4 for a photo, and is sent to the server as a string.
     */
    private int reportType; // 传递过来的主界面选中模块
    private Bitmap resultBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battlefield_create);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mTopRef = (RevealLayout) findViewById(R.id.top_ref);
        mRefTitle = (TextView) findViewById(R.id.ref_title);
        mTopSelect = (RevealLayout) findViewById(R.id.top_select);
        mEtAddTitle = (EditText) findViewById(R.id.et_add_title);
        mSbProductOpen = (SwitchButton) findViewById(R.id.sb_product_open);
        mIvImageShow = (ImageView) findViewById(R.id.iv_image_show);

        mTopTitle.setText("添加标题");
        mTopRef.setVisibility(View.VISIBLE);
        mRefTitle.setText("发布");
        // The publish label starts grey. The title watcher turns it white, but this changes only
        // the colour and does not block clicks.
        mRefTitle.setTextColor(ContextCompat.getColor(this, R.color.bttf_not));

        findViewById(R.id.top_lef).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-left button deletes the image file unless the user chose to keep it.
                if (type == 0){ // 关闭开关
                    PhotoUtil.deleteFile(bitmap);
                }
                finish();
            }
        });
    }

    private void initData(){
        bitmap = getIntent().getStringExtra("bitmap");
        // Defaults to 4, the photo type, when the extra is absent.
        reportType = getIntent().getIntExtra("reportType", 4); // 默认照片上传
        // null when the path is null or cannot be decoded. The publish click then does nothing.
        resultBitmap = BitmapFactory.decodeFile(bitmap);
        mIvImageShow.setImageBitmap(resultBitmap);
    }

    private void initEvent() {

        mSbProductOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){ // 开
                    type = 1;
                }else{ // 关
                    type = 0;
                }
            }
        });

        mTopRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent unless the image could be decoded.
                if (resultBitmap != null){ // 添加参数传递到服务器端

                    // Only the String overload runs here. It scans the file already at the path
                    // and does not copy it.
                    if (type == 1){ // 开启保存到手机
                        // 通知媒体库扫描图片
                        saveBitmap(bitmap, SaveImage.getPhotoFileName());
                    }
                    // A blank title is rejected inside addAgreement.
                    addAgreement(mEtAddTitle.getText().toString(), reportType+"");
                }
            }
        });

        mEtAddTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(s.toString())){
                    mRefTitle.setTextColor(ContextCompat.getColor(BattlefieldCreateActivity.this, R.color.white));
                }else{
                    mRefTitle.setTextColor(ContextCompat.getColor(BattlefieldCreateActivity.this, R.color.bttf_not));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 发布战情
    private void addAgreement(String content, String reportType) {

        // An empty title shows a toast and no request is sent.
        if (TextUtils.isEmpty(content)){

            ToastUtil.showToast(this, "请填写标题");
        }else {
            // Each result path calls cancelLoading, so the loading indicator is always dismissed.
            showLoading();

            // The file at the received path is uploaded as it is.
            File file = new File(bitmap);
            BattlefieldApi.addAgreement(content, reportType, file).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    cancelLoading();
                    ToastUtil.showToast(BattlefieldCreateActivity.this, "网络不给力");
                }

                @Override
                public void onResponse(BaseBean response, int id) {
                    cancelLoading();

                    // A returnCode of 0 means success. Any other code shows the server's message
                    // and keeps the screen open.
                    if (response.getReturnCode() == 0) {

                        // Posted so that other screens can refresh their report lists.
                        EventBus.getDefault().post(new BattlefieldEvent()); // 界面刷新
                        ToastUtil.showToast(BattlefieldCreateActivity.this, "新增成功");

                        Intent intent = new Intent();
                        intent.putExtra("type", 1);
                        // Deleted only after the upload has succeeded, so a failed upload can be
                        // retried with the same file.
                        if (type == 0){// 成功 删除文件
                            PhotoUtil.deleteFile(bitmap);
                        }
                        // BattlefieldAddActivity reads the type 1 extra and finishes as well.
                        setResult(RESULT_OK, intent);

                        finish();
                    } else {
                        ToastUtil.showToast(BattlefieldCreateActivity.this, response.getReturnMessage());
                    }

                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 将bitmap 保存至sd卡
     * @param bitmap
     * @param title
     * @return
     */
    public String saveBitmap(Bitmap bitmap, String title) {
        // Returns null when external storage is not mounted or an IOException occurs.
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判读是否有外存

            File dir = new File(pathfile);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The title is used as the file name as given, with no extension added.
            File file = new File(pathfile + title);

            try {
                if (!file.exists()){
                    file.createNewFile();
                }
                FileOutputStream out=new FileOutputStream(file);
                if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)){
                    out.flush();
                    out.close();
                }

                try {
                    // Also inserts the image into the system image store under a freshly generated
                    // name.
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), SaveImage.getPhotoFileName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+16842794)));
                path = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    public  String saveBitmap(String file, String title) {
        // Broadcasts a scan of the existing file so it appears in the gallery. title is ignored
        // and the path is returned unchanged.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(file);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        return file;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has requested finish, so the file is still deleted when
        // the switch is off.
        if (type == 0){ // 关闭开关
            PhotoUtil.deleteFile(bitmap);
        }
    }
}
