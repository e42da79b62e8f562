/*
 * Shows a bottom popup with four choices: pick a file, pick a gallery image, take a photo, or
 * cancel. Each choice starts the matching system activity for result on the hosting Activity, with
 * request codes 9801, 9802 and 9803. The constructor builds the popup and dims the activity window
 * to 30% opacity at once, and the popup's dismiss listener restores full opacity. The camera
 * writes to the URI passed in EXTRA_OUTPUT, so that URI is also kept in a static photoUrl field
 * chosen by the host activity's class.
 */
package com.day.likecrm.view;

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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.agreement.activity.AddAgreementActivity;
import com.day.likecrm.record.activity.LogAttActivity;
import com.day.likecrm.record.activity.NewRecordActivity;
import com.day.likecrm.record.activity.RecordDetailsActivity;
import com.day.likecrm.util.SaveImage;

import java.io.File;

public class PopupSeleteAccessory implements View.OnClickListener{
    private PopupWindow window;
    private Context mContext;
    private Activity mActivity;

    private TextView selete_file,selete_photo,selete_photograph,selete_cancel;

    /**
     * The context must be an Activity; it is cast directly, so any other context fails here.
     */
    public PopupSeleteAccessory(Context context){
        this.mContext = context;
        mActivity = (Activity) context;
        initView();
        initEvent();
    }

    private void initView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_selete_accessory, null);
        // Being focusable and having a background drawable lets the back key and outside taps
        // dismiss the popup, and dismissing runs the listener that restores the window's alpha.
        window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable();
        window.setBackgroundDrawable(dw);

        selete_file = (TextView) view.findViewById(R.id.selete_file);
        selete_photo = (TextView) view.findViewById(R.id.selete_photo);
        selete_photograph = (TextView) view.findViewById(R.id.selete_photograph);
        selete_cancel = (TextView) view.findViewById(R.id.selete_cancel);

        // The dimming starts at construction time, not in show().
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        mActivity.getWindow().setAttributes(lp);

        // Runs on every dismiss, whether from a choice, cancel() or an outside tap, and undoes the
        // dimming on the activity window.
        window.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });

    }

    private void initEvent(){
        selete_file.setOnClickListener(this);
        selete_photo.setOnClickListener(this);
        selete_photograph.setOnClickListener(this);
        selete_cancel.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.selete_file:
                // Accepts any MIME type from openable providers; the chooser's result returns to
                // the activity with request code 9801.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), 9801);
                    if(window != null){
                        window.dismiss();
                    }
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(mContext, "请安装文件管理器", Toast.LENGTH_SHORT).show();
                    if(window != null){
                        window.dismiss();
                    }
                }
                break;
            case R.id.selete_photo:
                //跳转至相册
                Intent photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image returns to the activity's onActivityResult with request code
                // 9802.
                mActivity.startActivityForResult(photo, 9802);
                if(window != null){
                    window.dismiss();
                }
                break;
            case R.id.selete_photograph:
                //调用相机照相
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // The photo file is named by SaveImage.getPhotoFileName inside
                // SaveImage.SCREENSHOT_IMAGE, and SaveImage.checkFile is called on that directory
                // before the URI goes to the camera.
                File out = new File(SaveImage.SCREENSHOT_IMAGE, SaveImage.getPhotoFileName());
                SaveImage.checkFile(mActivity, SaveImage.SCREENSHOT_IMAGE);
                Uri uri = Uri.fromFile(out);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                // Each listed activity class has its own static photoUrl, and any other host
                // writes to this class's field; a static field holds one value per class, so each
                // capture overwrites the previous path.
                if(mActivity instanceof NewRecordActivity){
                    NewRecordActivity.photoUrl = uri.toString();
                }else if(mActivity instanceof RecordDetailsActivity){
                    RecordDetailsActivity.photoUrl = uri.toString();
                }else if(mActivity instanceof AddAgreementActivity){
                    AddAgreementActivity.photoUrl = uri.toString();
                }else if(mActivity instanceof LogAttActivity){
                    LogAttActivity.photoUrl = uri.toString();
                }else{
                    photoUrl = uri.toString();
                }

                // The camera result returns to the activity with request code 9803.
                mActivity.startActivityForResult(camera,9803);
                if(window != null){
                    window.dismiss();
                }

                break;
            case R.id.selete_cancel:
                window.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Closes the popup if present; the dismiss listener also restores the window's alpha.
     */
    public void cancel(){
        if(window != null){
            window.dismiss();
        }
    }

    @SuppressLint("NewApi")
    public void show(View view){
        // Any view in the activity works as the anchor because only its window is used; the popup
        // sits at the bottom and spans the full width.
        if(window != null){
            window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Camera output URI string for host activities not listed in onClick; it is shared by all
     * instances.
     */
    public static String photoUrl;
}
