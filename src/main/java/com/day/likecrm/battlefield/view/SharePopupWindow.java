/*
 * Shows a bottom popup of share targets and sends one image, given as a string at construction, to
 * the chosen platform. QQ, QQ Zone, WeChat and WeChat Moments go through Umeng's ShareAction with
 * shareListener as callback. Weibo goes through the IWeiboShareAPI passed to the constructor. Each
 * tap starts the share and then dismisses the popup. The image string and the Weibo API are fixed
 * for the object's lifetime.
 */
package com.day.likecrm.battlefield.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.day.likecrm.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Pop分享Pop
 */
public class SharePopupWindow implements View.OnClickListener {

    private Activity mActivity;

    private PopupWindow mPopupWindow;

    private IWeiboShareAPI mWeiboShareAPI = null;
    private String imageUrl = null;

    // 微博图文分享
    private ImageView iv_sina;
    // QQ好友分享
    private ImageView iv_qq;
    // QQ空间分享
    private ImageView iv_qq_zone;
    // 微信好友分享
    private ImageView iv_weixin;
    // 微信朋友圈分享
    private ImageView iv_weixin_pengyou;


    /**
     * url is stored as is, without checks, so a null value reaches both share paths unchanged.
     */
    public SharePopupWindow(Activity activity, IWeiboShareAPI weiboShareAPI, String url) {
        mActivity = activity;
        mWeiboShareAPI = weiboShareAPI;
        imageUrl = url;
        // initPopWindow must run first, because initEvent attaches listeners to the image views it
        // finds.
        initPopWindow();
        initEvent();
    }

    /**
     * 显示pop
     *
     */
    public void show(View parent) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The popup's root view, for subclasses that add entries to it.
     */
    protected View getContentView() {
        // Returns the view inflated from pop_share_image, which exists as soon as the constructor
        // finishes.
        return mPopupWindow.getContentView();
    }

    /**
     * 初始化视图
     */
    private void initPopWindow() {
        View popupView = LayoutInflater.from(mActivity).inflate(R.layout.pop_share_image, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A BitmapDrawable with no bitmap gives the window a background without drawing anything.
        // Older Android releases require a background before outside touches and Back can dismiss
        // a PopupWindow.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), (Bitmap) null));

        iv_qq = (ImageView) popupView.findViewById(R.id.iv_qq);
        iv_qq_zone = (ImageView) popupView.findViewById(R.id.iv_qq_zone);
        iv_weixin = (ImageView) popupView.findViewById(R.id.iv_weixin);
        iv_weixin_pengyou = (ImageView) popupView.findViewById(R.id.iv_weixin_pengyou);
        iv_sina = (ImageView) popupView.findViewById(R.id.iv_sina);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        iv_qq.setOnClickListener(this);
        iv_qq_zone.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        iv_weixin_pengyou.setOnClickListener(this);
        iv_sina.setOnClickListener(this);
    }

    /**
     * Passed to every Umeng share through setCallback. Weibo shares do not use it.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qq:
                shareImage(SHARE_MEDIA.QQ);
                // Dismissing right after shareImage returns closes the popup even if the share is
                // still opening or later fails.
                mPopupWindow.dismiss();
                break;
            case R.id.iv_qq_zone:
                shareImage(SHARE_MEDIA.QZONE);
                mPopupWindow.dismiss();
                break;
            // Weibo is the one target that skips Umeng and sends through mWeiboShareAPI, which
            // throws NullPointerException here if the constructor got null.
            case R.id.iv_sina:
                sendMultiMessage();
                mPopupWindow.dismiss();
                break;
            case R.id.iv_weixin:
                shareImage(SHARE_MEDIA.WEIXIN);
                mPopupWindow.dismiss();
                break;
            case R.id.iv_weixin_pengyou:
                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE);
                mPopupWindow.dismiss();
                break;


            default:
                break;
        }
    }


    /**
     * 图片分享
     *
     * @param platform 平台对象
     */
    private void shareImage(SHARE_MEDIA platform) {

        // The same imageUrl string becomes the Umeng image source here and Weibo's imagePath in
        // getImageObj.
        UMImage imagelocal = new UMImage(mActivity, imageUrl);
        new ShareAction(mActivity).withMedia(imagelocal)
                .setPlatform(platform)//传入平台
                .setCallback(shareListener)//回调监听器
                .share();

    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imageUrl;
        return imageObject;
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        weiboMessage.imageObject = getImageObj();
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id, so two sends
        // within the same millisecond would share one id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(mActivity, request);
    }
}
