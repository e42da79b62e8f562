/*
 * Shows one battlefield report, identified by the "reportId" intent extra, with its image, title,
 * like and comment counts, and two tabs holding the comment list and the list of users who liked
 * it. At startup it sends three requests together: the details, page 1 of comments and page 1 of
 * likers. Liking, commenting or replying, deleting a comment and deleting the report each call
 * BattlefieldApi and update the counters and lists here on success. The shared state is
 * commentNum, likeNum and isLike from the details response, the two page indexes, the
 * commentUserId reply target and the selected tab in type.
 */
package com.day.likecrm.battlefield.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.battlefield.adapter.BattCommentAdapter;
import com.day.likecrm.battlefield.adapter.BattLikeAdapter;
import com.day.likecrm.battlefield.api.BattlefieldApi;
import com.day.likecrm.battlefield.bean.BattlefieldCommentBean;
import com.day.likecrm.battlefield.bean.BattlefieldDetailsBean;
import com.day.likecrm.battlefield.bean.BattlefieldEvent;
import com.day.likecrm.battlefield.bean.BattlefieldLikeBean;
import com.day.likecrm.battlefield.view.SharePopupWindow;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.IGenericsSerializator;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.ImagePagerActivity;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.util.KeyBoardUtil;
import com.day.likecrm.util.SoftKeyBoardListener;
import com.day.likecrm.view.FullyLinearLayoutManager;
import com.day.likecrm.view.TopView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for every tappable view in the layout, switching on the view id, and
 * receives Weibo share results through IWeiboHandler.Response.
 */
public class BattlefieldDetailsActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {
    private TextView mTvLikeInfo;
    private ImageView iv_like;
    private TextView mTvComment;
    private TextView mTvLike;
    private ImageView mImImageShow;
    private View mLayouLike;
    private View mLayoutComment;
    private View mViewLike;
    private View mLayoutShare;
    private View mViewComment;
    private View layout_buttom;
    private RecyclerView mRecyclerViewComment;
    private BattCommentAdapter commentAdapter;
    private BattLikeAdapter likeAdapter;
    private RecyclerView mRecyclerViewLike;
    private EditText et_add_text;
    private View layout_commnet;
    private String imageurl;  //原始图片的url
    private String reportId;  //战报Id
    private int isLike; //0没点过赞，1点过赞
    private int type;  //0评论，1点赞
    /**
     * Comment count from the details response. It goes up by one after a successful post and down
     * by one after a successful delete, and selectItem reads it to choose the empty-comment state.
     */
    private int commentNum;
    private int likeNum; //点赞数量

    /**
     * Reset to 1 by a refresh and advanced by one on each load-more triggered by scrolling to the
     * bottom.
     */
    private int commentPageIndex = 1;    //评论的分页
    private int likePageIndex = 1;    //点赞的分页
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath();  //文件路径
    /**
     * Folder on external storage where saveBitmap writes its files; it ends with a slash so a file
     * name can be appended directly.
     */
    public static String pathfile = FILE_SAVEPATH + "/likecrm/battlefield/";

    private TextView tv_finish;
    private TextView tvNoComment;
    /**
     * An empty string means a top-level comment on the report. Tapping a comment row sets the
     * commented person's id, and both sending a comment and tapping the comment button clear it
     * again.
     */
    private String commentUserId = "";  //回复的被评论人的id
    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * Built from the response basePath plus the compressed image path when the details arrive.
     */
    private String thumbnailUrl;
    /**
     * Scroll container that tells the scroll listener in initEvent when it reaches the bottom,
     * which triggers paging.
     */
    private TopView view_hover;
    FrameLayout frameTop;
    private TextView mTopTitle;
    private RelativeLayout mRelaRoot;
    private RevealLayout mTopSelect;
    private TextView ref_title;
    private ImageView mIvRight;
    Context mContext;
    /**
     * Transparent overlay shown while the soft keyboard is open; tapping it closes the keyboard.
     */
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battlefield_details);
        mContext = this;
        StatusBarUtil.setSystemStatusColor(this, this.getResources().getColor(R.color.top_bg_color));
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        // 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();

        // 当 Activity 被重新初始化时，
        // 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据
        if (savedInstanceState != null) {
            // When the activity is recreated, the launch intent may still carry a Weibo share
            // result, so it is handled here; otherwise results arrive through onNewIntent.
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        // The order matters: initData creates commentAdapter, and initEvent then sets its
        // listener, so swapping the last two calls would dereference a null adapter.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mLayouLike = findViewById(R.id.layout_like);
        mLayoutComment = findViewById(R.id.layout_comment);
        mLayoutShare = findViewById(R.id.layout_share);
        mImImageShow = (ImageView) findViewById(R.id.im_image_show);
        tvNoComment = (TextView) findViewById(R.id.tv_no_comment);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mTvLike = (TextView) findViewById(R.id.tv_like);
        layout_commnet = findViewById(R.id.layout_commnet);
        et_add_text = (EditText) findViewById(R.id.et_add_text);
        mViewComment = findViewById(R.id.view_comment);
        mViewLike = findViewById(R.id.view_like);
        mRecyclerViewComment = (RecyclerView) findViewById(R.id.recycler_view_comment);
        layout_buttom = findViewById(R.id.layout_buttom);

        tv_finish = (TextView) findViewById(R.id.tv_finish);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        mRecyclerViewLike = (RecyclerView) findViewById(R.id.recycler_view_like);
        FullyLinearLayoutManager commentManager = new FullyLinearLayoutManager(this);
        mRecyclerViewComment.setLayoutManager(commentManager);
        FullyLinearLayoutManager likeManager = new FullyLinearLayoutManager(this);
        mRecyclerViewLike.setLayoutManager(likeManager);
        mTopTitle = (TextView) findViewById(R.id.top_title);
        // The title stays blank until the details response sets the report title.
        mTopTitle.setText("");
        view_hover = (TopView) findViewById(R.id.scroll_view);
        view_hover.setTopView(R.id.top);
        frameTop = (FrameLayout) findViewById(R.id.top);
        mRelaRoot = (RelativeLayout) findViewById(R.id.rela_root);
        mImImageShow.setOnClickListener(this);
        mTopSelect = (RevealLayout) findViewById(R.id.top_select);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        // This is only the initial state; queryReportById hides the delete entry again unless the
        // user owns the report or is flagged as admin.
        mTopSelect.setVisibility(View.VISIBLE);
        mTopSelect.setOnClickListener(this);
        mIvRight.setBackgroundResource(R.drawable.del_icon);
        view =  findViewById(R.id.view_transparent);
        view.setOnClickListener(this);
        mTvLikeInfo = (TextView) findViewById(R.id.tv_like_info);
        et_add_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the colour of the send button follows the input; a tap on it still goes
                // through addComment, which does its own empty check.
                String s1 = s.toString();
                if(!StringUtil.isBlank(s1)){
                    tv_finish.setTextColor(mContext.getResources().getColor(R.color.title_color));
                }else{
                    tv_finish.setTextColor(mContext.getResources().getColor(R.color.date_aid_color));
                }

            }
        });
    }

    private void initData() {
        // 接收传递过来的参数
        reportId = getIntent().getStringExtra("reportId");
        commentAdapter = new BattCommentAdapter(this);
        likeAdapter = new BattLikeAdapter(this);
        mRecyclerViewComment.setAdapter(commentAdapter);
        mRecyclerViewLike.setAdapter(likeAdapter);
        // A loading indicator is shown before the three requests below, and each of their
        // callbacks cancels it.
        showLoading();
        // The details, comments and likers requests run at the same time; the two list calls pass
        // true so each starts from page 1.
        queryReportById(reportId);
        commentList(true);
        selectLikeUser(true);
    }

    private void initEvent() {
        mTvComment.setOnClickListener(this);
        mTvLike.setOnClickListener(this);
        mLayouLike.setOnClickListener(this);
        mLayoutComment.setOnClickListener(this);
        mLayoutShare.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // While the keyboard is up, the input row replaces the bottom action bar and the
                // overlay covers the content so a tap outside closes the keyboard.
                layout_commnet.setVisibility(View.VISIBLE);
                et_add_text.requestFocus();
                layout_buttom.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                // Restores the bottom bar and removes the overlay; the input row stays hidden
                // until the keyboard opens again.
                layout_commnet.setVisibility(View.GONE);
                layout_buttom.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
        });
        view_hover.setOnScrollToBottomLintener(new TopView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // Loads the next page of whichever tab type selects; type starts at 0, so the
                // comment list pages until the like tab is chosen.
                if (isBottom) {
                    if (type == 0) {
                        commentList(false);
                    } else {
                        selectLikeUser(false);
                    }
                }
            }

        });

        commentAdapter.setListener(new BattCommentAdapter.MyOnClickListener() {
            @Override
            public void delectComment(int position, int isDel, String personId, String personName, String commentId, View v) {
                // Only rows the adapter reports with isDel equal to 1 get the delete popup; for
                // other rows the callback does nothing.
                if (isDel == 1) {
                    showPopWindows(v, commentId, position);
                }
            }
            @Override
            public void onItemClick(BattlefieldCommentBean.ReturnDataBean data) {
                // Tapping a comment turns the next comment into a reply: the hint shows the
                // person's name, and their id is sent as commentUserId by addComment.
                KeyBoardUtil.openKeybord(et_add_text,BattlefieldDetailsActivity.this);
                et_add_text.setHint("回复"+data.getPersonName());
                commentUserId = data.getPersonId();
            }
        });

    }

    private void showPopWindows(View v, final String commentId, final int position) {
        View mPopView = LayoutInflater.from(BattlefieldDetailsActivity.this).inflate(R.layout.popup_delete_comment, null);
        // Focusable is true, and a background drawable is set below (transparent, but not null),
        // so a touch outside the popup or the back key dismisses it.
        final PopupWindow mPopWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        //设置PopupWindow背景色为透明
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        // measure(0, 0) measures with unspecified size, which gives the natural wrap-content size;
        // that size is needed before showing the popup so it can be placed.
        mPopView.measure(0, 0);
        int popupWidth = mPopView.getMeasuredWidth();
        int popupHeight = mPopView.getMeasuredHeight();
        // Placement centres the popup horizontally over v and puts its bottom edge on v's top
        // edge. For example, with v at x=100 and 200 wide and a popup 120 wide, x = 100 + 100 - 60
        // = 140.
        int[] location = new int[2];
        //获取在整个屏幕内的绝对坐标
        v.getLocationOnScreen(location);

        //点击view 显示在view上面
        mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2,
                location[1] - popupHeight);
        mPopWindow.update();
        mPopView.findViewById(R.id.tv_copy_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the adapter index captured when the popup was opened and is passed
                // on to remove that row after the server confirms.
                delComment(commentId, position);
                if(mPopWindow!=null){
                    mPopWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
                // Besides switching the visible tab, type decides which list the scroll-to-bottom
                // listener pages.
                type = 0;
                selectItem(0);
                break;
            case R.id.tv_like:
                type = 1;
                selectItem(1);
                break;
            case R.id.layout_like:
                // 点赞
                reportLike(reportId, isLike);
                break;
            case R.id.layout_comment:
                // 评论
                commentUserId = "";
                KeyBoardUtil.openKeybord(et_add_text,BattlefieldDetailsActivity.this);
                break;
            case R.id.layout_share:
                // 分享
                SharePopupWindow popupwindow = new SharePopupWindow(BattlefieldDetailsActivity.this, mWeiboShareAPI,imageurl);
                popupwindow.show(mTopTitle);
                break;

            case R.id.im_image_show:
                // imageurl is only set once the details response has arrived, so taps before that
                // do nothing.
                if (!StringUtil.isBlank(imageurl)) {
                    String[] urls = new String[]{imageurl};
                    imageBrower(0, urls);
                }
                break;
            case R.id.ref_title:
            case R.id.top_select:
                // Both the title and the top delete entry open the same delete-report
                // confirmation.
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.delete_item, null);
                builder.setView(inflate);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    // Checks the network before sending the request. The loading indicator shown
                    // here is cancelled by MyDeleteReportCallback on both success and error.
                    if (NetWorkAvailable.isNetworkAvailable(mContext)){
                              showLoading();
                                BattlefieldApi.deleteReport(reportId).execute(mContext, new MyDeleteReportCallback(new JsonGenericsSerializator()));

                    }else {
                        Toast.makeText(mContext,"网络不可用",Toast.LENGTH_SHORT).show();
                    }
                    }
                });
                builder.show();
                break;
            case R.id.tv_finish:
                // The raw text is passed on unchecked; addComment rejects an empty string.
                String commentContent = et_add_text.getText().toString();
                // 添加评论
                addComment(commentContent);
                break;
            case R.id.view_transparent:
                // Closing the keyboard fires keyBoardHide, which hides the overlay and the input
                // row.
                KeyBoardUtil.closeKeybord(this);
                break;
        }
    }

    /**
     * Opens the image pager on the URL array, starting at index position, with a save button
     * enabled through the extras below.
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("showSaveButton", true);
        mContext.startActivity(intent);
    }

    /**
     * 保存图片到本地
     */
    public String saveBitmap(Bitmap photo, String photoName) {
        //检查是否有SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //判断手机路径下是否有该图片的路径，无则创建
            File dir = new File(pathfile);
            // mkdirs also creates any missing parent folders of the likecrm/battlefield path.
            if (!dir.exists()) {
                //创建
                dir.mkdirs();
            }
            //拼接图片的完整路径（包括图片名称）
            File file = new File(pathfile + photoName + ".jpg");
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file);
                // Compresses as JPEG at quality 100. The success toast, flush and close only run
                // when compress reports success.
                if (photo.compress(Bitmap.CompressFormat.JPEG, 100, out)) {

                    ToastUtil.showToast(BattlefieldDetailsActivity.this,"保存成功");
                    out.flush();
                    out.close();
                }

                // 最后通知图库更新
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The broadcast asks the media scanner to index the new file so it appears in the
                // gallery.
                File f = new File(file.getAbsolutePath());
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                // Returns the absolute path of the saved file. It returns null when external
                // storage is not mounted or an IOException is thrown.
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 切换评论和点赞
     *
     * @param position 0是评论 1是点赞
     */
    private void selectItem(int position) {
        // position 0 shows the comment tab and 1 shows the like tab. The accent colour and
        // underline swap between the tabs, and tvNoComment serves as the empty view for both.
        if (position == 0) {
            mTvComment.setTextColor(ContextCompat.getColor(this, R.color.text_right_add_details));
            mTvLike.setTextColor(ContextCompat.getColor(this, R.color.text_left_add_details));
            mViewComment.setVisibility(View.VISIBLE);
            mViewLike.setVisibility(View.INVISIBLE);
            mRecyclerViewComment.setVisibility(View.VISIBLE);
            mRecyclerViewLike.setVisibility(View.GONE);
            tvNoComment.setVisibility(View.GONE);
            // When the count is zero, the list is replaced by the empty text, e.g. commentNum 0
            // gives "暂无评论".
            if (commentNum == 0) {
                // 暂无评论
                mRecyclerViewComment.setVisibility(View.GONE);
                tvNoComment.setVisibility(View.VISIBLE);
                tvNoComment.setText("暂无评论");
            }
        } else {
            mTvComment.setTextColor(ContextCompat.getColor(this, R.color.text_left_add_details));
            mTvLike.setTextColor(ContextCompat.getColor(this, R.color.text_right_add_details));
            mViewComment.setVisibility(View.INVISIBLE);
            mViewLike.setVisibility(View.VISIBLE);
            mRecyclerViewComment.setVisibility(View.GONE);
            mRecyclerViewLike.setVisibility(View.VISIBLE);
            tvNoComment.setVisibility(View.GONE);
            if (likeNum == 0) {
                // 暂无点赞
                mRecyclerViewLike.setVisibility(View.GONE);
                tvNoComment.setVisibility(View.VISIBLE);
                tvNoComment.setText("暂无点赞");
            }
        }
    }

    /**
     * 删除评论
     */
    private void delComment(String commentId, final int position) {
        BattlefieldApi.delectComment(commentId).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(BattlefieldDetailsActivity.this, "删除失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // A return code of 0 means success; any other code shows the failure toast and
                // leaves the list and count unchanged.
                if (response.getReturnCode() == 0) {
                    // 成功
                    ToastUtil.showToast(BattlefieldDetailsActivity.this, "删除成功");
                    if (commentAdapter != null) {
                        commentAdapter.remove(position);
                        // Pre-decrement makes the label show the new count, e.g. 5 becomes "评论4".
                        mTvComment.setText("评论" + (--commentNum));
                    }
                } else {
                    ToastUtil.showToast(BattlefieldDetailsActivity.this, "删除失败");
                }
            }
        });
    }

    /**
     * 点赞
     *
     * @param reportId
     */
    private void reportLike(String reportId, final int isLike) {
        // The isLike parameter holds the caller's field value; 1 means already liked, so no
        // request is sent.
        if (isLike == 1) {
            // 已点赞
            ToastUtil.showToast(this, "您已赞过该战报");
        } else {
            BattlefieldApi.reportLike(reportId).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToast(BattlefieldDetailsActivity.this, "网络不给力");
                }

                @Override
                public void onResponse(BaseBean response, int id) {
                    if (response.getReturnCode() == 0) {
                        // 成功
                        BattlefieldDetailsActivity.this.isLike = 1;
                        ToastUtil.showToast(BattlefieldDetailsActivity.this, "点赞成功");
                        // Pre-increment shows the new total, e.g. likeNum 3 becomes "点赞4".
                        mTvLike.setText("点赞" + (++likeNum));
                        iv_like.setImageResource(R.drawable.icon_batt_like);
                        mTvLikeInfo.setTextColor(mContext.getResources().getColor(R.color.examine_text_tltle_orange));
                        // Reloads the likers from page 1 so the list includes the current user.
                        selectLikeUser(true);
                        tvNoComment.setVisibility(View.GONE);
                        // The like list is only shown when the comment tab is not active, i.e.
                        // when the like tab is on screen.
                        if (mViewComment.getVisibility() != View.VISIBLE)
                            mRecyclerViewLike.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(BattlefieldDetailsActivity.this, response.getReturnMessage());
                    }
                }
            });
        }
    }

    /**
     * 战报详情
     *
     * @param reportId
     */
    private void queryReportById(String reportId) {
        // Shows the loading indicator again even though initData already showed it; each response
        // callback cancels it.
        showLoading();
        BattlefieldApi.queryReportById(reportId).execute(this, new GenericsCallback<BattlefieldDetailsBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(BattlefieldDetailsActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(BattlefieldDetailsBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    // 成功
                    BattlefieldDetailsBean.ReturnDataBean data = response.getReturnData();
                    // The server returns relative image paths, so basePath is prepended to build
                    // the full URL and the compressed thumbnail URL.
                    imageurl = response.getBasePath() + data.getReportImgUrl();
                    thumbnailUrl = response.getBasePath() + data.getReportCompressUrl();
                    // The listener resizes and may crop the bitmap to fit the screen before
                    // showing it.
                    ImageLoader.getInstance().displayImage(imageurl, mImImageShow, new MyImageLoaderListener());
                    commentNum = data.getCommentNum();
                    likeNum = data.getLikeNum();
                    isLike = data.getIsLike();
                    mTvComment.setText("评论" + data.getCommentNum());
                    mTvLike.setText("点赞" + data.getLikeNum());
                    mTopTitle.setText(data.getReportTitle());
                    // The like icon and text colour reflect isLike: orange when already liked,
                    // grey otherwise.
                    if (isLike == 1) {
                        // 已点赞
                        iv_like.setImageResource(R.drawable.icon_batt_like);
                        mTvLikeInfo.setTextColor(mContext.getResources().getColor(R.color.examine_text_tltle_orange));
                    } else {
                        // 未点赞
                        iv_like.setImageResource(R.drawable.icon_batt_like_not);
                        mTvLikeInfo.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_757575));
                    }
                    // Only the comment empty state is set here; the like tab's empty state is
                    // decided in selectItem.
                    if (data.getCommentNum() == 0) {
                        // 暂无评论
                        mRecyclerViewComment.setVisibility(View.GONE);
                        tvNoComment.setVisibility(View.VISIBLE);
                    }
                    // The delete entry is shown to the report's owner. For anyone else it is shown
                    // only when the stored "isAdmin" preference equals "1".
                    if (data.getIsOwner() == 1){
                        mTopSelect.setVisibility(View.VISIBLE);
                    }else {
                        mTopSelect.setVisibility(View.GONE);
                        // 管理员也可以删除战报
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("KC_MOBILE_CONFIG", Context.MODE_PRIVATE);
                        // A missing preference defaults to "0", which hides the delete entry.
                        String inHedState = sharedPreferences.getString("isAdmin","0");
                        if (inHedState.equals("1")) {
                           mTopSelect.setVisibility(View.VISIBLE);

                        }else {
                            mTopSelect.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.showToast(BattlefieldDetailsActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    /**
     * 添加评论
     *
     * @param commentContent
     */
    private void addComment(String commentContent) {
        // Only an empty string is rejected; any other text is sent.
        if (TextUtils.isEmpty(commentContent)) {
            ToastUtil.showToast(this, "请输入评论");
        } else {
            showLoading();
            // commentUserId is read into the request here, before it is reset below, so the reset
            // does not affect this request.
            BattlefieldApi.addComment(commentContent, reportId, commentUserId).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    cancelLoading();
                    ToastUtil.showToast(BattlefieldDetailsActivity.this, "网络不给力");
                }

                @Override
                public void onResponse(BaseBean response, int id) {
                    cancelLoading();
                    if (response.getReturnCode() == 0) {
                        // 成功
                        ToastUtil.showToast(BattlefieldDetailsActivity.this, "评论成功");
                        // The count is raised locally and page 1 is reloaded so the new comment
                        // shows; the empty view is then hidden.
                        mTvComment.setText("评论" + (++commentNum));
                        commentList(true);
                        tvNoComment.setVisibility(View.GONE);
                        mRecyclerViewComment.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(BattlefieldDetailsActivity.this, response.getReturnMessage());
                    }
                }
            });
            // The reply target, hint, text and keyboard are reset right after the request is sent,
            // without waiting for the response, so the input is cleared even if posting fails.
            commentUserId = "";
            et_add_text.setHint("发送评论内容");
            et_add_text.setText("");
            KeyBoardUtil.closeKeybord(this);
        }
    }

    /**
     * 评论列表
     *
     * @param isRes true 从第一页刷新，false 加载下一页
     */
    private void commentList(boolean isRes) {
        // A refresh resets to page 1 and shows loading; a load-more shows no loading indicator.
        if (isRes) {
            commentPageIndex = 1;
            showLoading();
        } else {
            // The page number is advanced before the request, so the call below asks for the next
            // page, and lowered again when it fails. On a refresh it is reset to 1 instead.
            commentPageIndex++;
        }
        // The page index is sent as a string.
        BattlefieldApi.commentList(reportId, commentPageIndex + "").execute(this, new GenericsCallback<BattlefieldCommentBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                // The decrement only undoes the increment made for a load-more, so a failed page
                // can be asked for again on the next scroll.
                if (!isRes) {
                    commentPageIndex--;
                }
                ToastUtil.showToast(BattlefieldDetailsActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(BattlefieldCommentBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    // 成功
                    if (isRes) {
                        commentAdapter.setList(response.getReturnData());
                    } else {
                        commentAdapter.addList(response.getReturnData());
                    }
                } else {
                    ToastUtil.showToast(BattlefieldDetailsActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    /**
     * 点赞列表
     *
     * @param isRes true 从第一页刷新，false 加载下一页
     */
    private void selectLikeUser(boolean isRes) {
        // Same paging scheme as commentList: a refresh resets to 1, and a load-more advances
        // before the request and rolls back on error.
        if (isRes) {
            likePageIndex = 1;
            showLoading();
        } else {
            likePageIndex++;
        }
        BattlefieldApi.selectLikeUser(reportId, likePageIndex + "").execute(this, new GenericsCallback<BattlefieldLikeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                if (!isRes) {
                    likePageIndex--;
                }
                ToastUtil.showToast(BattlefieldDetailsActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(BattlefieldLikeBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    // 成功
                    if (mViewLike.getVisibility() == View.VISIBLE)
                        mRecyclerViewLike.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list and later pages append; the like list is made
                    // visible only while the like tab's underline is showing.
                    if (isRes) {
                        likeAdapter.setList(response.getReturnData());
                    } else {
                        likeAdapter.addList(response.getReturnData());
                    }
                } else {
                    ToastUtil.showToast(BattlefieldDetailsActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The Weibo client returns to this activity with a new intent that carries the share
        // result.
        super.onNewIntent(intent);
        // 从微博返回到当前应用时，接收微博客户端返回的数据
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 接收微博客户端返回的分享结果
     * @param baseResponse 微博返回数据对象
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
    }

    /**
     * ImageLoader 显示图片时的监听器，按屏幕宽度重新确定图片的 layoutParams，过高的图片会被裁剪
     */
    class MyImageLoaderListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Each image load shows the loading indicator, and every outcome callback below
            // cancels it.
            showLoading();
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            cancelLoading();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The image is scaled to the screen width minus 10dp, and its height is capped so the
            // header, bottom bar and an 80dp margin still fit. Example: screen 1080x1920,
            // dp2px(10)=30, image 700x2000 gives bi=1.5 and setHeight=3000; with allItemHeight=399
            // and 80dp=240, the cap is 1281.
            int width = loadedImage.getWidth();
            int height = loadedImage.getHeight();
            //宽度恒定
            int setWidth = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 10);
            //图片缩放比例
            double bi = setWidth / (width + 0.0);
            //设置之后的高
            int setHeight = (int) (height * bi);
            Bitmap newBitmap = null;
            //获取屏幕高度
            int screenHeight = DensityUtils.getScreenHeight(mContext);
            //top高度，底部高度，+上statusbar高度
            int allItemHeight = DensityUtils.dp2px(mContext, 60) + DensityUtils.dp2px(mContext, 49) + DensityUtils.getStatusHeight(mContext);
            //图片最终显示高,再留出80dp
            int imageViewHeight = screenHeight - allItemHeight - DensityUtils.dp2px(mContext, 80);
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) mImImageShow.getLayoutParams();
            // When the scaled height exceeds the cap, a band of source rows that scales to exactly
            // the cap is cut out, starting a third of the excess from the top. In the example,
            // height1 = 1281/1.5 = 854 and the crop starts at y = (2000-854)/3 = 382.
            if (setHeight > imageViewHeight) {
                //图片超出一屏幕
                //求出原图上对应的裁剪高度
                double height1 = imageViewHeight / bi;
                //裁剪图片
                newBitmap = Bitmap.createBitmap(loadedImage, 0, (height - (int) height1) / 3, width, (int) height1);
                layoutparams.height = imageViewHeight;
            } else {
                newBitmap = loadedImage;
                layoutparams.height = setHeight;
            }
            mImImageShow.setLayoutParams(layoutparams);
            // FIT_XY fills the box exactly; the box height was computed from the bitmap's own
            // aspect ratio, so the image keeps its proportions.
            mImImageShow.setScaleType(ImageView.ScaleType.FIT_XY);
            mImImageShow.setImageBitmap(newBitmap);
            // Requests a new layout of the root so the changed image height is applied to the
            // scroll content.
            mRelaRoot.requestLayout();
            cancelLoading();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            cancelLoading();
        }
    }
    /**
     * Callback for deleting the report. On success it posts a BattlefieldEvent on the default
     * EventBus so any subscriber can react, then closes this screen.
     */
    class MyDeleteReportCallback extends GenericsCallback<BaseBean> {

        public MyDeleteReportCallback(IGenericsSerializator serializator) {
            super(serializator);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            BattlefieldDetailsActivity.this.cancelLoading();
            ToastUtil.showToast(BattlefieldDetailsActivity.this, "网络不给力");
        }

        @Override
        public void onResponse(BaseBean response, int id) {
            BattlefieldDetailsActivity.this.cancelLoading();
            if (response.getReturnCode() == 0) {
                ToastUtil.showToast(BattlefieldDetailsActivity.this, "删除成功");
                // The event is posted before finish(), so subscribers are told about the delete
                // before this screen closes.
                EventBus.getDefault().post(new BattlefieldEvent());
                finish();

            } else {
                ToastUtil.showToast(BattlefieldDetailsActivity.this, response.getReturnMessage());
            }
        }
    }
}
