/*
 * Asks the user whether to get an office app installer, downloads it and hands the file to the
 * system installer. downDialog is the entry point. Its download button goes straight to download
 * when NetworkUtils.isWifi reports Wi-Fi; otherwise it goes through nextDialog for a second
 * confirmation. download saves the APK to external storage with xUtils HttpUtils and shows
 * progress in a popup that the callbacks share through the windon field. On success the saved file
 * is opened with the package-archive MIME type.
 */
package com.day.likecrm.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.day.likecrm.common.util.NetworkUtils;
import com.day.likecrm.view.ProgressPopupWindon;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 功能：wps下载并打开
 */
public class DownloadWPS {
    private Context context;
    private View view;
    /**
     * Created in onStart and then used by onLoading, onSuccess and onFailure, so those callbacks
     * rely on onStart having run first.
     */
    private ProgressPopupWindon windon;
    private String loadUrl = "https://kad.www.wps.cn/wps/download/android/kingsoftoffice_2052/moffice_cn00563.apk";
    /**
     * The context backs every dialog, toast and the install intent, while the view serves only as
     * the anchor for the progress popup.
     */
    public DownloadWPS(Context context,View view){
        this.context=context;
        this.view=view;
    }

    //推荐下载的对话框
    public void downDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("文件过大，推荐WPS Office(约21.9M)打开,体验更佳");
        builder.setTitle("提示");
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Off Wi-Fi the download does not start here: nextDialog asks again and calls
                // download only if the user continues.
                if (NetworkUtils.isWifi(context)) {
                    download();
                }else {
                    nextDialog();
                }
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
        builder.create().show();
    }
    //下载wps文件安装
    protected void download() {
        final String mDownloadUrl=loadUrl;
        // Without mounted external storage nothing is downloaded, and the user only sees a toast.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String target = Environment.getExternalStorageDirectory()+"/likecrm/wps.apk";
            // 实例化
            HttpUtils utils = new HttpUtils();
            //下载
            utils.download(mDownloadUrl, target, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                    windon = new ProgressPopupWindon(context);
                    windon.show(view);
                }
                // 下载进度更新
                @Override
                public void onLoading(long total, long current,
                                      boolean isUploading) {
                    super.onLoading(total, current, isUploading);

                    // Multiplying before dividing keeps the integer result useful: 5,000,000 of
                    // 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25%, whereas current /
                    // total would truncate to 0.
                    windon.setContent("下载进度:"+(current * 100) / total+"%");
                }
                //下载完成
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    windon.dismiss();
                    System.out.println("下载成功");

                    //安装
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The result file is the one written to target, and the APK MIME type lets
                    // Android route it to the package installer.
                    intent.setDataAndType(Uri.fromFile(responseInfo.result),
                            "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }
                //下载失败
                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(context, "下载失败!", Toast.LENGTH_SHORT)
                            .show();
                    windon.dismiss();
                }
            });
        }else{
            Toast.makeText(context, "没有找到sdcard!", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    private void nextDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("推荐wifi环境下载,是否继续");
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reached only from the non-Wi-Fi branch of downDialog, so at this point the user
                // has agreed to download without Wi-Fi.
                download();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

}
