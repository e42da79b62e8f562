/*
 * Lets the user compose a report image. A template bitmap, or a photo picked from the gallery, is
 * scaled to the screen and placed in a fresh OperateView, where text items can be added, undone
 * and edited. The current OperateView, the text colour and reportType are shared fields, and each
 * template choice resets all three together through fillContent. Tapping a text item opens
 * EnterTextActivity with the path of a blurred screenshot, and the returned text is written back
 * into the remembered TextObject. "Next" renders the canvas to a JPEG and passes its path and
 * reportType to BattlefieldCreateActivity, and this screen finishes once that one returns type 1.
 */
package com.day.likecrm.battlefield.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jarlen.photoedit.operate.OperateUtils;
import cn.jarlen.photoedit.operate.OperateView;
import cn.jarlen.photoedit.operate.TextObject;

import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.battlefield.view.ModePopupwindow;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.opportunity.util.PhotoUtil;
import com.day.likecrm.util.FastBlur;
import com.day.likecrm.util.SaveImage;
import com.day.likecrm.view.EnterTextActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Describe:战情添加
 */

public class BattlefieldAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for onActivityResult. The create screen is started with the literal 1000,
     * which differs from both of these.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 10000;
    private static final int CHANGE_TEXT = 99999;
    /**
     * Read once, when the class is loaded, so the storage root is fixed for the life of the
     * process.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    // 保存后的图片路径
    private String mPath = null;

    private LinearLayout mLayouImage;

    // 添加文字功能
    private OperateView operateView;
    private OperateUtils operateUtils;
    // 当前要操作的text
    private TextObject textObject;


    /**
     * Shared folder for composed JPEGs, the gallery temp file and the blurred background. It ends
     * with a slash, so file names are appended directly.
     */
    public static final String pathfile = FILE_SAVEPATH + "/likecrm/screenshot/";

    private TextView mTvMode;
    private TextView mTvAddText;
    private View layout_item_view;
    private View layout_add_text;
    private View top_layout; // 顶部按钮
    private ImageView iv_cancel; // 返回键
    private ImageView iv_confirm;
    private ImageView tv_chexiao; // 撤销按钮
    private ImageView tv_create; // 下一步按钮
    /**
     * Colour given to newly added text items. Each template sets its own, and photo mode reuses
     * the mode-two colour.
     */
    private int color;
    private ModePopupwindow modePopupwindow; // 模板选择框
    /**
     * Values 1 to 3 match the templates and 4 means a gallery photo. The value is forwarded
     * unchanged to the create screen.
     */
    private int reportType = 1; // 默认模式1，4 为相册照片
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 实现无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 实现无状态栏

        setContentView(R.layout.activity_battlefield_add);
        
        // initView needs the inflated layout, and initEvent needs the views that initView looks
        // up, so this order is required.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        operateUtils = new OperateUtils(this);
        layout_item_view = findViewById(R.id.layout_item_view);
        layout_add_text = findViewById(R.id.layout_add_text);
        mLayouImage = (LinearLayout) findViewById(R.id.layou_image);
        mTvMode = (TextView) findViewById(R.id.tv_mode);
        mTvAddText = (TextView) findViewById(R.id.tv_add_text);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
        tv_chexiao = (ImageView) findViewById(R.id.tv_chexiao);
        tv_create = (ImageView) findViewById(R.id.tv_create);
        top_layout = findViewById(R.id.top_layout);

        // Starts in item mode. The text-editing bar appears only after addfont calls showItem(1).
        layout_add_text.setVisibility(View.GONE);

        // Undo starts disabled because no item exists on the new canvas yet.
        chexiao(1);
        color = ContextCompat.getColor(this, R.color.bttf_mode_one);

        // The startup canvas is template 1, which matches the default reportType 1 and the colour
        // set just above.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.batt_mode_one);
        fillContent(bitmap, 1); // 1 模板   0 图片
    }

    private void initData() {
    }

    private void initEvent() {
        tv_create.setOnClickListener(this);
        mTvMode.setOnClickListener(this);
        mTvAddText.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);
        tv_chexiao.setOnClickListener(this);

    }

    /**
     * 显示隐藏事件
     * @param i
     */
    private void showItem(int i){
        // Item mode when 0: the template/text bar and top buttons are visible. Any other value
        // switches to text-edit mode and hides the top buttons.
        if (i == 0){
            layout_item_view.setVisibility(View.VISIBLE);
            layout_add_text.setVisibility(View.GONE);
            top_layout.setVisibility(View.VISIBLE);
        }else{
            layout_item_view.setVisibility(View.GONE);
            layout_add_text.setVisibility(View.VISIBLE);
            top_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 是否可以点击撤销键
     * i 0 可以 1 不可以
     */
    private void chexiao(int i){
        // 0 enables the undo button and any other value disables it. The icon is swapped so the
        // state is visible.
        if (i == 0) { // 可以点击
            tv_chexiao.setEnabled(true);
            tv_chexiao.setImageResource(R.drawable.icon_return);
        }else{ // 不可以点击
            tv_chexiao.setEnabled(false);
            tv_chexiao.setImageResource(R.drawable.icon_return_not);
        }
    }

    /**
     * 填充布局
     * @param bitmap
     */
    private void fillContent(Bitmap bitmap, int type){
        // Only one canvas is kept. Items added to the previous OperateView are discarded along
        // with it.
        mLayouImage.removeAllViews();
        Bitmap btMax = resizeBitmap(bitmap);
        // 添加操作view
        operateView = new OperateView(this, btMax, type);
        // The view is sized exactly to the scaled bitmap, so getBitmapByView later captures an
        // image of the same dimensions.
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(btMax.getWidth(), btMax.getHeight());
        operateView.setLayoutParams(layoutParams);
        mLayouImage.addView(operateView);
        operateView.setMultiAdd(true);

        operateView.setOnListener(new OperateView.MyListener(){
            @Override
            public void onClick(TextObject tObject) {
                // Remembered so the CHANGE_TEXT result can update this exact item.
                textObject = tObject;
                String text = tObject.getText();
                Intent intent = new Intent(BattlefieldAddActivity.this, EnterTextActivity.class);
                // A new blurred screenshot is written to disk on every tap, before
                // EnterTextActivity starts.
                intent.putExtra("filePath", getBlurImgFilePath());
                intent.putExtra("text", text);
                startActivityForResult(intent, CHANGE_TEXT);
            }
        });

    }

    /**
     * 压缩 ImageView 背景 Bitmap
     *
     * @return
     */
    public Bitmap resizeBitmap(Bitmap pBitmap) {

        // Returns null for null input. The target box is the screen width minus 20dp by the height
        // minus 130dp, and the larger of the two scale factors is used, so the result covers the
        // box in both directions.
        Bitmap bitmap = null;
        if (pBitmap != null) {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            // 图片源
            Bitmap bm = pBitmap;
            // 图片源
            int width = bm.getWidth();
            // 图片源
            int height = bm.getHeight();

            // 缩放图片的尺寸
            int w = (int) (wm.getDefaultDisplay().getWidth() - DensityUtils.dp2px(this, 20));
            // Example: a 1080x1920 screen at density 3 gives w=1020 and h=1530. A 500x1000 bitmap
            // then gives scales 2.04 and 1.53, so 2.04 wins and the result is 1020x2040.
            int h = (int) (wm.getDefaultDisplay().getHeight() - DensityUtils.dp2px(this, 130)); // 130 头部和底部占用布局总高度

            // The float cast avoids integer division. Without it, any bitmap larger than the box
            // would give a scale of 0.
            float scaleWight = (float) w / width;
            float scaleHeight = (float) h / height;

            // 产生reSize后的Bitmap对象
            Matrix matrix = new Matrix();
            if (scaleHeight > scaleWight) {
                matrix.postScale(scaleHeight, scaleHeight);
            } else {
                matrix.postScale(scaleWight, scaleWight);
            }
            // With filter set to true, the scaled pixels are smoothed instead of sampled as
            // nearest neighbour.
            bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }

        return bitmap;
    }

    /**
     * 获取相册图片
     */
    private void getPictureFromPhoto() {
        // The picked image returns through onActivityResult under PHOTO_PICKED_WITH_DATA.
        Intent openphotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(openphotoIntent, PHOTO_PICKED_WITH_DATA);
    }

    /**
     * 添加字体
     */
    private void addfont(String text){

        // Text can only be added once a canvas exists.
        if (operateView != null) {  // 判断是否添加图片
            // Switches to text-edit mode even when the text is empty.
            showItem(1);
            if (!TextUtils.isEmpty(text)) {  // 判断添加的文字不为空
                final TextObject textObj = operateUtils.getTextObject(text, operateView, 5, 150, 100);
                textObj.setColor(color);
                // The 30dp size is converted to pixels, so text keeps its physical size across
                // screen densities.
                textObj.setTextSize(DensityUtils.dp2px(this, 30));
                textObj.commit();
                operateView.addItem(textObj);
            }else{
                Toast.makeText(this, "请添加文字", Toast.LENGTH_SHORT).show();
                ToastUtil.showToast(this, "请添加文字");
            }
        } else {
            ToastUtil.showToast(this, "请添加图片");
        }

    }


    private void btnSave(){
        if (operateView == null){
            ToastUtil.showToast(this, "请添加图片");
        }else {

            // Called on the live canvas before its pixels are drawn into a bitmap.
            operateView.save();
            Bitmap bmp = getBitmapByView(operateView);
            if (bmp != null) {
                // mPath is null when external storage is not mounted, and that null is still
                // forwarded. saveBitmap adds ".jpg" to the generated name.
                mPath = saveBitmap(bmp, "" + SaveImage.getPhotoFileName());

                Intent intent = new Intent(this, BattlefieldCreateActivity.class);
                intent.putExtra("bitmap", mPath);
                intent.putExtra("reportType", reportType);
                // This code, 1000, matches the onActivityResult branch that closes this screen
                // after a successful publish.
                startActivityForResult(intent, 1000);
            }
        }
    }

    // 获取 view 中的图片
    public Bitmap getBitmapByView(View v) {
        // The view must already be laid out. createBitmap throws when the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 压缩当前图片
     */
    private String compressed(String photoPath){
        // The result is always written to the same "saveTemp.jpg", so each pick overwrites the
        // previous one.
        Bitmap resizeBmp = operateUtils.compressionFiller(photoPath, mLayouImage);
        return saveBitmap(resizeBmp, "saveTemp" );
    }

    /**
     * 将bitmap 保存至sd卡
     * @param bitmap
     * @param name
     * @return
     */
    public String saveBitmap(Bitmap bitmap, String name) {
        // Returns null when external storage is not mounted or an IOException occurs. Otherwise it
        // returns the absolute path of pathfile + name + ".jpg".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判读是否有外存

            File dir = new File(pathfile);
            if (!dir.exists()) {
                // Creates the whole folder chain on first use.
                dir.mkdirs();
            }
            // A file with the same name is overwritten, because FileOutputStream truncates it.
            File file = new File(pathfile + name + ".jpg");

            try {
                if (!file.exists()){
                    file.createNewFile();
                }
                FileOutputStream out=new FileOutputStream(file);
                // JPEG at quality 100, so there is minimal compression loss, although the format
                // itself is still lossy.
                if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)){
                    out.flush();
                    out.close();
                }
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 模糊背景
     * @return
     */
    private String  getBlurImgFilePath(){

        // Captures the whole window, including the canvas, through the drawing cache.
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap mBitmap = view.getDrawingCache();

        // The screenshot is shrunk by 8 before blurring so the blur runs on few pixels. Example:
        // 1080x1920 becomes 135x240.
        float scaleFactor = 8;//图片缩放比例；
        float radius = 10;//模糊程度
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        Bitmap overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Scaling the canvas by 1/8 lets the full screenshot be drawn at 0,0 into the small
        // overlay.
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale before the blur is applied.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        String path = pathfile + "/img";
        // A fixed name, so each tap overwrites the previous background.
        String name = "blur_background.jpg";
        File mkDir = new File(path);
        //判断文件所在的目录是否存在,不存在则创建
        if (!mkDir.exists()) {
            mkDir.mkdirs();
        }
        //在该文件夹下创建文件
        File desFile = new File(path, name);

        PhotoUtil.saveMyBitmap(overlay,desFile.getPath());
        return desFile.getPath();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancel: the boolean returned by remove() sets the undo state. True disables undo and
            // false enables it. The screen then returns to item mode.
            case R.id.iv_cancel: // 取消
                if (operateView != null){
                    if(operateView.remove()){
                        chexiao(1);
                    }else{
                        chexiao(0);
                    }

                }
                showItem(0);
                break;
            case R.id.iv_confirm: // 确认
                if (operateView != null){
                    // Confirm passes the same placeholder text that addfont gives to new items.
                    // The result drives the undo state in the same way as cancel.
                    if(operateView.remove("点击添加文字")){
                        chexiao(1);
                    }else{
                        chexiao(0);
                    }
                }
                showItem(0);
                break;
            case R.id.tv_add_text: // 自定义文字
                // New items start with this placeholder text, and the user replaces it by tapping
                // the item.
                addfont("点击添加文字");
                break;
            case R.id.tv_chexiao: // 撤销
                // Uses the same true-disables, false-enables mapping as cancel and confirm.
                if (operateView.remove()){
                    chexiao(1);
                }else{
                    chexiao(0);
                }

                break;
            case R.id.tv_create: // 下一步按钮
                btnSave();
                break;
            case R.id.tv_mode: // 模板选择按钮
                // The top buttons stay hidden while the popup is shown. The cancel and confirm
                // callbacks restore them.
                top_layout.setVisibility(View.GONE);
                modePopupwindow = new ModePopupwindow(this);
                modePopupwindow.show(v);
                modePopupwindow.setSelectMode(new ModePopupwindow.OnClickListener() {
                    @Override
                    public void selectModeOne() {
                        // Each template choice sets reportType and colour before rebuilding the
                        // canvas, so the next text item and the next publish both use the new
                        // template.
                        reportType = 1;
                        color = ContextCompat.getColor(BattlefieldAddActivity.this, R.color.bttf_mode_one);
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.batt_mode_one);
                        fillContent(bitmap, 1);

                    }

                    @Override
                    public void selectModeTwo() {
                        reportType = 2;
                        color = ContextCompat.getColor(BattlefieldAddActivity.this, R.color.bttf_mode_two);
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.batt_mde_two);
                        fillContent(bitmap, 2);
                    }

                    @Override
                    public void selectModeThree() {
                        reportType = 3;
                        color = ContextCompat.getColor(BattlefieldAddActivity.this, R.color.bttf_mode_three);
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.batt_mde_three);
                        fillContent(bitmap, 3);
                    }

                    @Override
                    public void selectModePhoto() {
                        // Photo mode rebuilds the canvas only when a gallery result arrives. If
                        // the pick is cancelled, the old canvas stays even though reportType is
                        // already 4.
                        reportType = 4;
                        color = ContextCompat.getColor(BattlefieldAddActivity.this, R.color.bttf_mode_two);
                        getPictureFromPhoto();
                    }

                    @Override
                    public void cancel() {
                        top_layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void confirm() {
                        top_layout.setVisibility(View.VISIBLE);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK){
            if (requestCode == PHOTO_PICKED_WITH_DATA){ // 系统相册选择图片
                Uri selectedImage = data.getData();
                // Resolves the picked content Uri to a file path through the DATA column of the
                // first row.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String photoPath = cursor.getString(columnIndex);

                // The photo is shrunk to fit mLayouImage, saved as saveTemp.jpg and decoded back.
                // decodeFile returns null on a null or undecodable path, and then the current
                // canvas is kept.
                Bitmap resizeBmp = BitmapFactory.decodeFile(compressed(photoPath));

                if (resizeBmp != null) {
                    fillContent(resizeBmp, 0); // 1 模板类型   0 图片类型
                }
            }else if(requestCode == 1000){ // 发布成功
                // type 1 is set by the create screen only after a successful publish. Any other
                // value keeps this screen open for more edits.
                int type = data.getIntExtra("type", 0);
                if (type == 1){
                    finish();
                }
            }else if (requestCode == CHANGE_TEXT && textObject != null){ // 修改文字
                textObject.setText(data.getStringExtra("text"));
                textObject.commit();
            }
        }
    }
}
