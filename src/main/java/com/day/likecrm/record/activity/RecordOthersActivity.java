/*
 * Shows one sales log in detail and lets the viewer comment, reply, like, and page to the previous
 * or next log. onCreate binds the views, and initData reads the logId, logType and type extras,
 * loads a local editor page into two X5 web views, and starts getDetailsData. Its success callback
 * requests comments, likes and read receipts, fills the statistics grid through setDetailsData and
 * seleteSellType, and pushes the summary and plan into the pages as escaped javascript: calls.
 * Fields such as logId, isLike, selectTab, reviewId and loginDiaog are shared by these
 * asynchronous callbacks, and lastNextLog replaces logId and reloads everything for the
 * neighbouring log. Sending a comment sets isChaged, which makes both back paths return RESULT_OK,
 * and links tapped inside the pages reach the activity through the androidLogContent JavaScript
 * bridge.
 */
package com.day.likecrm.record.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.battlefield.adapter.BattLikeAdapter;
import com.day.likecrm.battlefield.bean.BattlefieldLikeBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.DetailsCommentAdapter;
import com.day.likecrm.record.adpate.MarketAdapter;
import com.day.likecrm.record.adpate.ReportPersonAdapter;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.record.entity.LogSendeeBean;
import com.day.likecrm.record.entity.LogSendeeData;
import com.day.likecrm.record.entity.MarketBean;
import com.day.likecrm.record.entity.RecordCommentBean;
import com.day.likecrm.record.entity.RecordCommentData;
import com.day.likecrm.record.entity.RecordInfoBean;
import com.day.likecrm.record.entity.RecordInfoData;
import com.day.likecrm.record.entity.RecordMianResEvent;
import com.day.likecrm.spectaculars.utils.SimpleUtils;
import com.day.likecrm.util.KeyBoardUtil;
import com.day.likecrm.util.SoftKeyBoardListener;
import com.day.likecrm.util.X5WebView;
import com.day.likecrm.view.FullyLinearLayoutManager;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 日志详情页
 *
 */

public class RecordOthersActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 日志类型
     */
    private String logType = "daily";
    /**
     * Paging values for the comment request. getCommentData resets them to page 1 with size 10000
     * before each call, so all comments come back in one page and the initial 1000 is never sent
     * from this class.
     */
    private int pageIndex = 1;
    private int pageSize = 1000;
    /**
     * Static, so it is shared by every instance of this activity and outlives any single one until
     * onDestroy clears it.
     */
    public static String photoUrl;
    /**
     * Public and cleared to null in onDestroy, so any code reading it after the activity is
     * destroyed sees null rather than an empty list.
     */
    public ArrayList<AccesspryBean> list = new ArrayList<>();

    private ImageView top_last, top_next;
    /**
     * Set only after a comment is sent successfully. The back button and the top-left back view
     * return RESULT_OK only when it is true; liking or deleting does not set it.
     */
    private boolean isChaged = false;
    /**
     * Last detail response shown, replaced by both getDetailsData and lastNextLog.
     */
    private RecordInfoBean mBean = null;

    /**
     * 0 means the current user has not liked this log, any other value means liked. The like
     * button only sends a request while it is 0, and a successful like sets it to 1.
     */
    private int isLike = 0;
    private TextView tv_statistics_title;
    private View top_lef;
    private TextView top_title;
    private TextView tv_visit;
    private TextView tv_title;
    private TextView tv_date;
    private TextView tv_performance;
    private GridView gridview_record;
    private TextView tv_comment;  //评论
    private TextView tv_like;
    private TextView tv_read;
    private EditText et_send_comment;
    private TextView iv_send_comment;
    /**
     * Placeholder summary and plan markup. The web views' onPageFinished handlers inject whatever
     * these hold, so a page that finishes loading before the detail request returns shows these
     * blank lines until setDetailsData replaces them.
     */
    private String summary = "<br><br><br>";
    private String plan = "<br><br><br>";
    private View layout_view_accessory;
    private View layout_view_table;

    private TextView tv_read_noData;
    private ShowRoundProcessDialog loginDiaog;
    private Button record_detail_delBtn;
    private TextView tv_accessory_num;  //附件数量
    private TextView tv_table_num;    //表格数量
    private ImageView iv_show_hide;   //隐藏总结
    private View view_comment;
    private View view_like;
    private View view_red;
    private View view_not_read;
    private View view_read;
    private View line_read;
    private View layout_comment;   //评论列表
    private View layout_like;
    private View layout_read;
    private TextView tv_submission_time;
    private TextView tv_like_text;
    private TextView tv_comment_noData;  //暂时没有评论
    private TextView tv_like_noData;
    private TextView tv_title1;
    private X5WebView webView1;
    private ImageView iv_add_like;  //点赞
    private RecyclerView comment_listview;  //评论列表
    private RecyclerView like_listview;
    private ScrollView topViewScroll;
    private FrameLayout frameLayoutTop;
    private GridView red_gridview;
    private GridView not_red_gridview;
    private View layout_add_comment;
    private View layout_add_like;
    private View layout_bottom_title;
    private View layout_content;
    /**
     * True while the summary block is collapsed; toggled by the layout_show_hide click.
     */
    private boolean isShow = false;
    private X5WebView webView;
    /**
     * Besides choosing the first tab in initData, this also decides which list callback scrolls to
     * the bottom once its data arrives: 1 in getCommentData, 2 in selectLikeUser, 3 in
     * salesLogSendee, and any value other than 4 also scrolls in getDetailsData.
     */
    private int type = 4;   //跳转类型  ==1:进入详情,选中评论    ==2:详情点赞  ==3:详情选中阅读       4:默认

    /**
     * Set when a comment is tapped for reply and consumed once by keyBoardShow, which scrolls that
     * row into view and then clears it, so later keyboard openings do not repeat the scroll.
     */
    private DetailsCommentAdapter.ViewHodler viewHodler; //评论产品类 点击的位置
    private View view_send_comment;
    private View view;

    private List<MarketBean> newList; //拓展客户 数据源
    private List<MarketBean> visitList;  //拜访客户 数据源
    private List<MarketBean> performanceList;  //业绩签单 数据源
    private RecordCommentBean commentBean;  //评论数据类
    private String logId;
    private Resources res;
    private MarketAdapter marketAdapter;
    private BattLikeAdapter likeAdapter;
    private ReportPersonAdapter personAdapter;  //阅读
    private ReportPersonAdapter notPersonAdapter;  //未阅读
    private DetailsCommentAdapter commentAdapter;
    private TextView tv_new;  //新增业绩
    /**
     * Remembers the statistics tab (1, 2 or 3) so that a reload from getDetailsData or lastNextLog
     * reopens the tab the user last picked instead of resetting it.
     */
    private int selectTab = 1;

    /**
     * personName, personid and reviewId are set together when a comment is tapped for reply and
     * cleared together after a send, so a later plain comment does not carry the old reply target.
     */
    private String personName;  //回复人的名字
    private String personid;   //回复人的id
    /**
     * Id of the comment being replied to. It is 0 when no reply target is set and is sent as a
     * string with the new comment.
     */
    private long reviewId;

    /**
     * Set by the add-comment button so the next keyboard opening scrolls to the end of the comment
     * list, then cleared in keyBoardShow.
     */
    private boolean clickComment = false;   //点击评论
    private View layout_show_hide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_record);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // The order matters: initData uses the views bound here, and initEvent attaches a listener
        // to commentAdapter, which only exists after initData has run.
        initView();
        initData();
        initEvent();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static photoUrl so a value from this screen is not picked up by a later
        // instance.
        photoUrl = null;
        list = null;
    }

    /**
     * 初始化界面
     */
    private void initView() {

        topViewScroll = (ScrollView) findViewById(R.id.top_view);
        frameLayoutTop = (FrameLayout) findViewById(R.id.top);
        tv_new = (TextView) findViewById(R.id.tv_new);  //新增业绩
        tv_visit = (TextView) findViewById(R.id.tv_visit);  //拜访客户
        tv_performance = (TextView) findViewById(R.id.tv_performance);  //业绩签单
        gridview_record = (GridView) findViewById(R.id.gridview_record);
        //透明
        view = findViewById(R.id.view_transparent);
        view.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title1 = (TextView) findViewById(R.id.tv_title1);

        //返回按钮
        top_lef = findViewById(R.id.top_lef);

        //标题
        top_title = (TextView) findViewById(R.id.top_title);

        //查看上一篇
        top_last = (ImageView) findViewById(R.id.top_last);

        //查看下一篇
        top_next = (ImageView) findViewById(R.id.top_next);
        layout_show_hide = findViewById(R.id.layout_show_hide);
        iv_show_hide = (ImageView) findViewById(R.id.iv_show_hide);  //隐藏总结

        layout_content = findViewById(R.id.layout_content);
        //列表标题
        tv_statistics_title = (TextView) findViewById(R.id.tv_statistics_title);

        //发送评论内容
        et_send_comment = (EditText) findViewById(R.id.et_send_comment);

        //发送评论
        iv_send_comment = (TextView) findViewById(R.id.iv_send_comment);

        //删除日志
        record_detail_delBtn = (Button) findViewById(R.id.record_detail_delBtn);

        //跳转到附件
        layout_view_accessory = findViewById(R.id.layout_view_accessory);

        //附件数量
        tv_accessory_num = (TextView) findViewById(R.id.tv_accessory_num);

        //跳转到表格
        layout_view_table = findViewById(R.id.layout_view_table);

        //评论
        comment_listview = (RecyclerView) findViewById(R.id.comment_listview);
        FullyLinearLayoutManager commentManager = new FullyLinearLayoutManager(this);
        comment_listview.setLayoutManager(commentManager);

        //点赞
        like_listview = (RecyclerView) findViewById(R.id.like_listview);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        like_listview.setLayoutManager(manager);

        red_gridview = (GridView) findViewById(R.id.red_gridview);
        not_red_gridview = (GridView) findViewById(R.id.not_red_gridview);

        view_read = findViewById(R.id.view_read);
        line_read = findViewById(R.id.line_read);
        view_not_read = findViewById(R.id.view_not_read);
        view_comment = findViewById(R.id.view_comment);
        view_like = findViewById(R.id.view_like);
        view_red = findViewById(R.id.view_red);

        tv_comment = (TextView) findViewById(R.id.tv_comment);  //评论
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_comment_noData = (TextView) findViewById(R.id.tv_comment_noData);  //暂无评论
        tv_like_noData = (TextView) findViewById(R.id.tv_like_noData);
        tv_read_noData = (TextView) findViewById(R.id.tv_read_noData);

        //评论列表
        layout_comment = findViewById(R.id.layout_comment);

        layout_like = findViewById(R.id.layout_like);
        layout_read = findViewById(R.id.layout_read);
        //发布时间
        tv_submission_time = (TextView) findViewById(R.id.tv_submission_time);

        //添加评论
        layout_add_comment = findViewById(R.id.layout_add_comment);

        //添加红心点赞
        layout_add_like = findViewById(R.id.layout_add_like);
        iv_add_like = (ImageView) findViewById(R.id.iv_add_like);

        //添加红心点赞  文本
        tv_like_text = (TextView) findViewById(R.id.tv_like_text);

        view_send_comment = findViewById(R.id.view_send_comment);
        layout_bottom_title = findViewById(R.id.layout_bottom_title);

        tv_table_num = (TextView) findViewById(R.id.tv_table_num); //表格数量
        webView = (X5WebView) findViewById(R.id.webView);
        // Both web views expose the same JsToJava bridge under the name androidLogContent, so
        // script on either page can call skipClient.
        webView.addJavascriptInterface(new JsToJava(), "androidLogContent");
        webView1 = (X5WebView) findViewById(R.id.webView1);
        webView1.addJavascriptInterface(new JsToJava(), "androidLogContent");

        tv_date = (TextView) findViewById(R.id.tv_date);  //日志的时间
        // Cached for the colour lookups in seleteSellType.
        res = getResources();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The extras may be absent. logId then stays null and no detail request is made, while
        // logType is later overwritten by the value in the detail response.
        logId = getIntent().getStringExtra("logId");
        logType = getIntent().getStringExtra("logType");
        type = getIntent().getIntExtra("type", 4);

        // Both pages start loading here. Their onPageFinished handlers inject the summary and
        // plan, so content reaches the page whichever finishes first, the page or the detail
        // request.
        webView.loadUrl("file:///android_asset/editor/editor.html");
        webView1.loadUrl("file:///android_asset/editor/editor.html");

        // The adapters start with no data and are filled by the network callbacks through setList.
        marketAdapter = new MarketAdapter(this, null, logType, logId, null, null);
        gridview_record.setAdapter(marketAdapter);

        commentAdapter = new DetailsCommentAdapter(this, null);
        comment_listview.setAdapter(commentAdapter);

        likeAdapter = new BattLikeAdapter(this);
        like_listview.setAdapter(likeAdapter);

        personAdapter = new ReportPersonAdapter(this, null);   //已阅读读
        red_gridview.setAdapter(personAdapter);
        notPersonAdapter = new ReportPersonAdapter(this, null);   //未阅读
        not_red_gridview.setAdapter(notPersonAdapter);

        // Type 4 (also the default when the extra is missing) opens the comment tab. Values 1 to 3
        // open the comment, like or read tab directly, and any other value matches no case in
        // selectContent and leaves the tabs as laid out.
        if (type == 4) {
            selectContent(1);
        } else {
            selectContent(type);
        }

        //获取日志详情
        if (!TextUtils.isEmpty(logId)) {
            getDetailsData(logId);
        }

    }



    /**
     * 初始化监听
     */
    private void initEvent() {

        // Every clickable view here is routed to the single onClick switch below, keyed by view
        // id.
        layout_show_hide.setOnClickListener(this);
        //返回按钮
        top_lef.setOnClickListener(this);

        //拓展客户
        tv_new.setOnClickListener(this);

        //拜访客户
        tv_visit.setOnClickListener(this);

        //业绩签单
        tv_performance.setOnClickListener(this);

        //查看附件
        tv_accessory_num.setOnClickListener(this);

        //发送评论
        iv_send_comment.setOnClickListener(this);

        //删除日志
        record_detail_delBtn.setOnClickListener(this);

        //跳转到附件
        layout_view_accessory.setOnClickListener(this);
        layout_view_table.setOnClickListener(this);

        //查看下一篇
        top_next.setOnClickListener(this);

        //查看上一篇
        top_last.setOnClickListener(this);

        //评论
        tv_comment.setOnClickListener(this);
        tv_like.setOnClickListener(this);
        tv_read.setOnClickListener(this);

        //点击添加评论
        layout_add_comment.setOnClickListener(this);

        //点击添加红心点赞
        layout_add_like.setOnClickListener(this);

        //点击评论
        commentAdapter.setListent(new DetailsCommentAdapter.OnMyClick() {
            @Override
            public void onItemClick(RecordCommentData data, DetailsCommentAdapter.ViewHodler hodler) {
                viewHodler = hodler;
                personid = data.getPersonId() + "";
                personName = data.getPersonName();
                reviewId = data.getReviewId();
                et_send_comment.setHint("回复" + data.getPersonName());
                view_send_comment.setVisibility(View.VISIBLE);
                et_send_comment.requestFocus();
                layout_bottom_title.setVisibility(View.GONE);
                KeyBoardUtil.openKeybord(et_send_comment, RecordOthersActivity.this);
            }

            @Override
            public void onItemLongClick(RecordCommentData data, View view) {
                if (data.getCanDel() == 1) {   //可删除
                    showPopWindows(view, data.getReviewId() + "", data.getCanDel());
                }
            }
        });
        // Reacts to the soft keyboard opening and closing. Opening scrolls the page so the tapped
        // comment or the end of the comment list stays visible, and closing restores the bottom
        // action bar.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

                // The target offset adds the scroll view height, the row's top and height, the
                // keyboard height and the header height, then subtracts the scroll view's top. For
                // example, 1200 + 300 + 80 + 700 + 150 − 150 gives 2280. ScrollView clamps
                // scrollTo to its content, so an offset past the end simply lands at the bottom.
                if (viewHodler != null) {
                    int itemHeight = viewHodler.itemView.getMeasuredHeight();
                    int itemTop = viewHodler.itemView.getTop();
                    int topHeight = topViewScroll.getTop();
                    int ftopHeight = frameLayoutTop.getHeight();
                    int topViewScroll_height = topViewScroll.getMeasuredHeight();

                    topViewScroll.scrollTo(0, topViewScroll_height + itemTop + itemHeight + height + ftopHeight - topHeight);
                    viewHodler = null;
                }

                // Runs only after the add-comment button. The scroll is posted 100 ms later, so it
                // reads the list and scroll heights after this callback has returned rather than
                // during it.
                if (clickComment) {
                    et_send_comment.setHint("发送评论内容");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            int ftopHeight = frameLayoutTop.getHeight();
                            int comment_listview_height = comment_listview.getMeasuredHeight();
                            int topViewScroll_height = topViewScroll.getMeasuredHeight();

                            // Sums the scroll view, comment list, header and keyboard heights. For
                            // example, 1200 + 900 + 150 + 700 gives 2950, which the ScrollView
                            // clamps to its bottom.
                            topViewScroll.scrollTo(0, topViewScroll_height + comment_listview_height + ftopHeight + height);

                        }
                    }, 100);
                    clickComment = false;
                }
            }

            @Override
            public void keyBoardHide(int height) {
                view_send_comment.setVisibility(View.GONE);
                layout_bottom_title.setVisibility(View.VISIBLE);
            }
        });
        // Once the editor page is ready, sets the section titles from the intent's logType and
        // injects the current summary. The titles are set again by setDetailsData with the
        // server's log type.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(logType)) {
                    if (logType.equals("daily")) {
                        tv_title.setText("今日总结:");
                        tv_title1.setText("明日计划");
                    } else if (logType.equals("weekly")) {
                        tv_title.setText("本周总结:");
                        tv_title1.setText("下周计划");
                    } else if (logType.equals("monthly")) {
                        tv_title.setText("本月总结:");
                        tv_title1.setText("下月计划");
                    }
                }
                // setContent escapes the summary into a javascript: URL for editorReadState with
                // the flag false. The page's selectDelDh function is then called with 'nb'.
                webView.loadUrl(setContent(summary, false));
                webView.loadUrl("javascript:selectDelDh('nb')");
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

            }
        });
        // Same injection for the plan page; this page needs no title update because both titles
        // are set on the summary page's callback.
        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onPageFinished(webView, s);
                webView1.loadUrl(setContent(plan, false));
                webView1.loadUrl("javascript:selectDelDh('nb')");
            }
        });

        // Colours the send label with the theme colour while the box has text and with the muted
        // colour when it is empty.
        et_send_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = charSequence.toString();
                if (!TextUtils.isEmpty(content)) {
                    iv_send_comment.setTextColor(ContextCompat.getColor(RecordOthersActivity.this, R.color.top_bg_color));
                } else {
                    iv_send_comment.setTextColor(ContextCompat.getColor(RecordOthersActivity.this, R.color.date_aid_color));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 获取日志详情
     *
     * @param logId
     */
    private void getDetailsData(final String logId) {
        // The dialog opened here is closed by getCommentData's callbacks on success, or in this
        // callback on failure. A new dialog is created on every call and the field holds only the
        // latest one.
        loginDiaog = new ShowRoundProcessDialog(this);
        loginDiaog.show();
        RecordApi.getDetailsData(logId).execute(this, new GenericsCallback<RecordInfoBean>(new
                                                                                                   JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loginDiaog != null) {
                    loginDiaog.cancel();
                }
                ToastUtil.showToast(RecordOthersActivity.this, "加载失败,请检查网络");
            }

            @Override
            public void onResponse(RecordInfoBean response, int id) {
                // A null response or a non-zero return code counts as failure and only shows the
                // server message, if there is one.
                if (response != null && response.getReturnCode() == 0) {
                    mBean = response;

                    isLike = response.getReturnData().getIsLike();
                    // Comments, likes and read receipts are requested separately and in parallel
                    // for the same log id; each callback updates only its own tab.
                    getCommentData(logId);

                    //获取点赞人
                    selectLikeUser(logId);

                    //获取已阅读
                    salesLogSendee(logId);

                    // Sets the like button's icon and text colour from the server's isLike flag:
                    // the default icon when 0, the highlighted icon and yellow text otherwise.
                    if (isLike == 0) {
                        iv_add_like.setImageResource(R.drawable.log_icon_thumb_default);
                        tv_like_text.setTextColor(ContextCompat.getColor(RecordOthersActivity.this, R.color.reoord_like));
                    } else {
                        iv_add_like.setImageResource(R.drawable.log_icon_thumb);
                        tv_like_text.setTextColor(ContextCompat.getColor(RecordOthersActivity.this, R.color.record_yellow_auxiliary));
                    }

                    if (mBean != null) {
                        // Fills the statistics lists and web content, then redraws the grid for
                        // the remembered selectTab.
                        setDetailsData(mBean);

                        seleteSellType(selectTab);
                    }

                    // When the screen was opened for a specific tab, the page is scrolled to its
                    // bottom where the comment, like and read lists sit.
                    if (type != 4) {
                        new Handler().postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                topViewScroll.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 1000);

                    }
                } else {
                    if (loginDiaog != null) {
                        loginDiaog.cancel();
                    }
                    if (response != null) {
                        ToastUtil.showToast(RecordOthersActivity.this, response.getReturnMessage());
                    }
                }

            }
        });
    }

    /**
     * 查看上一篇,下一篇
     */
    private void lastNextLog(String logId, final String pageType) {
        // pageType "0" asks the server for the previous log and "1" for the next. A success
        // reloads every section for the returned log, and an empty result or an error code is
        // treated as having reached the first or the last log.
        loginDiaog = new ShowRoundProcessDialog(this);
        loginDiaog.show();
        RecordApi.lastNextLog(logId, pageType).execute(this, new GenericsCallback<RecordInfoBean>(new
                                                                                                          JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loginDiaog != null) {
                    loginDiaog.cancel();
                }
                ToastUtil.showToast(RecordOthersActivity.this, "加载失败,请检查网络");
            }

            @Override
            public void onResponse(RecordInfoBean response, int id) {
                if (response.getReturnCode() == 0) {
                    if (response.getReturnData() != null) {
                        // Jumps back to the top so the newly loaded log is read from its start.
                        topViewScroll.fullScroll(View.FOCUS_UP);
                        mBean = response;
                        // From here on logId refers to the new log, so the like, comment,
                        // attachment and table actions and the adapters all target it.
                        RecordOthersActivity.this.logId = mBean.getReturnData().getLogId() + "";
                        getCommentData(RecordOthersActivity.this.logId);

                        //获取点赞人
                        selectLikeUser(RecordOthersActivity.this.logId);

                        //获取已阅读
                        salesLogSendee(RecordOthersActivity.this.logId);

                        isLike = response.getReturnData().getIsLike();
                        // The statistics adapter keeps its own log id and type, so both are
                        // updated before setDetailsData redraws the grid.
                        marketAdapter.setLogId(RecordOthersActivity.this.logId);
                        marketAdapter.setLogType(mBean.getReturnData().getLogType());
                        if (mBean != null) {
                            setDetailsData(mBean);

                            seleteSellType(selectTab);
                        }

                        if (isLike == 0) {
                            iv_add_like.setImageResource(R.drawable.log_icon_thumb_default);
                        } else {
                            iv_add_like.setImageResource(R.drawable.log_icon_thumb);
                        }

                    } else {
                        if (loginDiaog != null) {
                            loginDiaog.cancel();
                        }
                        if (pageType.equals("0")) {  //0第一篇
                            ToastUtil.showToast(RecordOthersActivity.this, "已经是第一篇日志了");
                        } else {
                            ToastUtil.showToast(RecordOthersActivity.this, "已经是最后一篇日志了");
                        }
                    }
                } else {
                    if (loginDiaog != null) {
                        loginDiaog.cancel();
                    }
                    if (pageType.equals("0")) {  //0第一篇
                        ToastUtil.showToast(RecordOthersActivity.this, "已经是第一篇日志了");
                    } else {
                        ToastUtil.showToast(RecordOthersActivity.this, "已经是最后一篇日志了");
                    }
                }

            }
        });
    }

    /**
     * 实现点赞
     *
     * @param logId
     */
    private void logLike(final String logId) {
        // Sends a like for the given log. On success it marks the log as liked locally, highlights
        // the button, posts a RecordMianResEvent with 0 on the default EventBus, and reloads the
        // list of people who liked it.
        RecordApi.logLike(logId).execute(this, new GenericsCallback<BaseBean>(new
                                                                                      JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(RecordOthersActivity.this, "点赞失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if (response.getReturnCode() == 0) {
                    isLike = 1;
                    iv_add_like.setImageResource(R.drawable.log_icon_thumb);
                    tv_like_text.setTextColor(ContextCompat.getColor(RecordOthersActivity.this, R.color.record_yellow_auxiliary));
                    EventBus.getDefault().post(new RecordMianResEvent(0));

                    //获取点赞人
                    selectLikeUser(logId);
                } else {
                    ToastUtil.showToast(RecordOthersActivity.this, response.getReturnMessage());
                }
            }
        });
    }


    /**
     * 查询评论
     */
    private void getCommentData(String logId) {
        // Both values are reset before each request, so every call asks for page 1 with up to
        // 10000 comments.
        pageIndex = 1;
        pageSize = 10000;
        RecordApi.getCommentData(logId, pageIndex + "", pageSize + "").execute(this, new GenericsCallback<RecordCommentBean>(new
                                                                                                                                      JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // This callback also closes the progress dialog that getDetailsData, lastNextLog,
                // sendComment or deleteComment may have left open.
                if (loginDiaog != null) {
                    loginDiaog.cancel();
                }
                tv_comment_noData.setVisibility(View.VISIBLE);
                comment_listview.setVisibility(View.GONE);
                ToastUtil.showToast(RecordOthersActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(RecordCommentBean response, int id) {
                if (loginDiaog != null) {
                    loginDiaog.cancel();
                }
                if (response != null && response.getReturnCode() == 0) {
                    commentBean = response;
                    // The tab label counts the entries returned. For example, three comments show
                    // "评论 3" and hide the empty-list text, while an empty or missing list shows
                    // "评论0" and the empty-list text.
                    if (commentBean.getReturnData() != null && commentBean.getReturnData().size() > 0) {
                        tv_comment.setText("评论 " + commentBean.getReturnData().size());
                        commentAdapter.setList(commentBean.getReturnData());
                        tv_comment_noData.setVisibility(View.GONE);
                        comment_listview.setVisibility(View.VISIBLE);
                    } else {
                        tv_comment.setText("评论" + 0);
                        tv_comment_noData.setVisibility(View.VISIBLE);
                        comment_listview.setVisibility(View.GONE);
                    }

                } else {
                    tv_comment_noData.setVisibility(View.VISIBLE);
                    comment_listview.setVisibility(View.GONE);
                    if (response != null) {
                        ToastUtil.showToast(RecordOthersActivity.this, response.getReturnMessage());
                    }
                }

                // When the screen was opened on the comment tab, the page scrolls to the bottom
                // 1000 ms after the comments arrive, so the list is laid out first.
                if (type == 1) {  //进入详情,选中评论
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            topViewScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 1000);

                }
            }
        });
    }

    /**
     * 发送评论
     *
     * @param logId
     * @param content
     * @param reviewId
     */
    private void sendComment(final String logId, String content, String reviewId) {
        // Posts a comment, or a reply when reviewId is not "0". Success switches to the comment
        // tab, reloads the comments, and sets isChaged so the caller is told on return.
        loginDiaog = new ShowRoundProcessDialog(this);
        loginDiaog.show();
        RecordApi.sendComment(logId, content, reviewId).execute(this, new GenericsCallback<BaseBean>(new
                                                                                                             JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loginDiaog != null) {
                    loginDiaog.cancel();
                }
                ToastUtil.showToast(RecordOthersActivity.this, "评论失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if (loginDiaog != null) {
                    loginDiaog.cancel();
                }
                if (response != null && response.getReturnCode() == 0) {
                    ToastUtil.showToast(RecordOthersActivity.this, "评论成功");
                    // Switching to the comment tab first makes the reloaded list visible even if
                    // the user was looking at likes or reads.
                    selectContent(1);
                    getCommentData(logId);
                    isChaged = true;
                } else {
                    ToastUtil.showToast(RecordOthersActivity.this, "评论失败");
                }
            }
        });
    }

    /**
     * 删除评论
     */
    private void deleteComment(String reviewId) {
        // Deletes the comment with the given review id and, on success, reloads the comment list
        // of the current logId field, so the tab label count drops with it.
        loginDiaog = new ShowRoundProcessDialog(this);
        loginDiaog.show();
        RecordApi.deleteComment(reviewId).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loginDiaog != null) {
                    loginDiaog.cancel();
                }
                ToastUtil.showToast(RecordOthersActivity.this, "删除失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if (loginDiaog != null) {
                    loginDiaog.cancel();
                }
                if (response != null && response.getReturnCode() == 0) {
                    getCommentData(logId);
                    ToastUtil.showToast(RecordOthersActivity.this, "删除成功");
                } else {
                    ToastUtil.showToast(RecordOthersActivity.this, "删除失败");
                }
            }
        });
    }

    /**
     * 查询点赞人
     *
     * @param logId
     */
    private void selectLikeUser(final String logId) {
        // Loads the people who liked the log into like_listview and shows their count on the like
        // tab label. A failure or an empty list shows the empty-list text and a count of 0.
        RecordApi.selectLikeUser(logId, "1").execute(this, new GenericsCallback<BattlefieldLikeBean>(new
                                                                                                             JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                tv_like_noData.setVisibility(View.VISIBLE);
                like_listview.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(BattlefieldLikeBean response, int id) {
                if (response.getReturnCode() == 0) {
                    if (response.getReturnData() != null && response.getReturnData().size() > 0) {
                        likeAdapter.setList(response.getReturnData());
                        tv_like.setText("点赞 " + response.getReturnData().size());
                        tv_like_noData.setVisibility(View.GONE);
                        like_listview.setVisibility(View.VISIBLE);
                    } else {
                        tv_like.setText("点赞" + 0);
                        tv_like_noData.setVisibility(View.VISIBLE);
                        like_listview.setVisibility(View.GONE);
                    }

                } else {

                    tv_like.setText("点赞" + 0);
                    tv_like_noData.setVisibility(View.VISIBLE);
                    like_listview.setVisibility(View.GONE);
                }
                // When the screen was opened on the like tab, the page is scrolled to the bottom
                // after the likes arrive.
                if (type == 2) {
                    new Handler().postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            topViewScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 1000);

                }
            }
        });
    }

    /**
     * 查询已阅读
     *
     * @param logId
     */
    private void salesLogSendee(String logId) {

        // Loads who has and has not read the log. The read tab label counts only the read list,
        // while the unread people are shown in a separate grid.
        RecordApi.salesLogSendee(logId).execute(this, new GenericsCallback<LogSendeeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                tv_read_noData.setVisibility(View.VISIBLE);
                view_read.setVisibility(View.GONE);
                view_not_read.setVisibility(View.GONE);
                line_read.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(LogSendeeBean response, int id) {
                if (response != null && response.getReturnCode() == 0) {
                    LogSendeeData data = response.getReturnData();
                    // Only when both lists are empty or missing does the whole section collapse to
                    // the empty-data text.
                    if ((data.getReadlist() == null || data.getReadlist().size() == 0) &&
                            (data.getUnReadlist() == null || data.getUnReadlist().size() == 0)) {
                        tv_read_noData.setVisibility(View.VISIBLE);
                        view_read.setVisibility(View.GONE);
                        view_not_read.setVisibility(View.GONE);
                        line_read.setVisibility(View.GONE);
                        tv_read.setText("阅读" + 0);
                    } else {
                        // The read grid and its divider are shown only when someone has read the
                        // log. For example, 2 readers and 5 non-readers give "阅读2" with both grids
                        // visible.
                        if (data.getReadlist() != null && data.getReadlist().size() != 0) {

                            tv_read.setText("阅读" + data.getReadlist().size());
                            personAdapter.setList(data.getReadlist());  //已阅读人 数据
                            view_read.setVisibility(View.VISIBLE);
                            line_read.setVisibility(View.VISIBLE);
                        } else {
                            view_read.setVisibility(View.GONE);
                            line_read.setVisibility(View.GONE);
                            tv_read.setText("阅读" + 0);
                        }

                        if (data.getUnReadlist() != null && data.getUnReadlist().size() != 0) {
                            notPersonAdapter.setList(data.getUnReadlist()); //未阅读人 数据
                            view_not_read.setVisibility(View.VISIBLE);
                        } else {
                            view_not_read.setVisibility(View.GONE);
                        }
                        // Reached when at least one list has entries, so the empty-data text is
                        // hidden.
                        tv_read_noData.setVisibility(View.GONE);
                        red_gridview.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_read.setText("阅读" + 0);
                    tv_read_noData.setVisibility(View.VISIBLE);
                    view_read.setVisibility(View.GONE);
                    view_not_read.setVisibility(View.GONE);
                    line_read.setVisibility(View.GONE);
                }
                // When the screen was opened on the read tab, the page is scrolled to the bottom
                // after the read lists arrive.
                if (type == 3) {
                    new Handler().postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            topViewScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 1000);

                }
            }
        });
    }

    //主页用以设置界面日志内容
    private void setDetailsData(RecordInfoBean bean) {
        // Builds the three statistics lists from the response, updates the titles, dates and
        // counters, and injects the summary and plan into the web views. A response with no data
        // changes nothing.
        RecordInfoData data = bean.getReturnData();
        if (data != null) {

            // Five new-item counters, five two-item visit counters and three amount counters;
            // their sizes match the column counts used in seleteSellType, so each tab fits on a
            // single row.
            newList = new ArrayList<>();
            newList.add(new MarketBean("合同", "" + data.getNewContract()));
            newList.add(new MarketBean("机会", "" + data.getNewChance()));
            newList.add(new MarketBean("线索", "" + data.getNewClue()));
            newList.add(new MarketBean("客户", "" + data.getNewCustomers()));
            newList.add(new MarketBean("联系人", "" + data.getNewLinkman()));

            visitList = new ArrayList<>();
            visitList.add(new MarketBean("外出拜访", "" + data.getFieldVisit()));
            visitList.add(new MarketBean("电话拜访", "" + data.getPhoneCall()));

            performanceList = new ArrayList<>();
            // The amounts go through Double.valueOf, so they always display with a decimal part.
            // For example, an amount of 1500 shows as "1500.0".
            performanceList.add(new MarketBean("回款金额", "" + Double.valueOf(data.getReceivedAmount())));
            performanceList.add(new MarketBean("销售金额", "" + Double.valueOf(data.getTradingAmount())));
            performanceList.add(new MarketBean("最大金额", "" + Double.valueOf(data.getSalesAmount())));

            // The server's log type replaces the one from the intent and is passed to the adapter.
            // Only "daily", "weekly" and "monthly" change the titles; any other value leaves them
            // as they were.
            logType = data.getLogType();
            marketAdapter.setLogType(logType);
            if (logType.equals("daily")) {
                tv_title.setText("今日总结:");
                tv_title1.setText("明日计划");
            } else if (logType.equals("weekly")) {
                tv_title.setText("本周总结:");
                tv_title1.setText("下周计划");
            } else if (logType.equals("monthly")) {
                tv_title.setText("本月总结:");
                tv_title1.setText("下月计划");
            }

            // A sumType of 0 labels the statistics as personal; any other value prefixes the
            // organisation name returned by the server.
            if (data.getSumType() == 0) {  //个人数据统计
                tv_statistics_title.setText("个人数据统计");
            } else {
                tv_statistics_title.setText(data.getOrgName() + "数据统计");
            }

            // If the send time cannot be parsed, the stack trace is printed and the submission
            // label keeps its previous text.
            try {
                tv_submission_time.setText("提交时间 " + TimeUtil.getTime(data.getTimeSend()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tv_date.setText(data.getTimeShow());
            // The screen title is built as the author's name, "的", then the server's name for the
            // log type.
            top_title.setText(data.getPersonName() + "的" + data.getLogTypeName());

            tv_accessory_num.setText(data.getFileNum() + "个附件");
            tv_table_num.setText(data.getFormNum() + "个表格");
            // Stored in the fields as well as injected now, so a later onPageFinished re-injects
            // the real text instead of the placeholders.
            summary = data.getSummary();
            plan = data.getPlan();

            webView.loadUrl(setContent(summary, false));
            webView1.loadUrl(setContent(plan, false));
        }
    }

    //设置模块类型
    private void seleteSellType(int type) {
        // Highlights the chosen statistics tab with yellow text and an underline drawable, greys
        // the other two, and shows that tab's list in the grid. The second setList argument (0, 1
        // or 2) tells the adapter which tab the data belongs to. Values other than 1 to 3 change
        // nothing.
        switch (type) {
            case 1://拓展客户
                tv_new.setTextColor(res.getColor(R.color.record_yellow_auxiliary));
                tv_visit.setTextColor(res.getColor(R.color.record_grey));
                tv_performance.setTextColor(res.getColor(R.color.record_grey));
                tv_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, R.drawable.log_rectangle));
                tv_visit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, R.drawable.log_rectangle_not));
                tv_performance.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, R.drawable.log_rectangle_not));
                // Five columns for the five new-item counters, and further down two for the visit
                // counters and three for the amounts. invalidateViews forces the existing cells to
                // redraw with the new column count.
                gridview_record.setNumColumns(5);
                gridview_record.invalidateViews();
                marketAdapter.setList(newList, 0);
                break;
            case 2://拜访客户
                tv_visit.setTextColor(res.getColor(R.color.record_yellow_auxiliary));
                tv_new.setTextColor(res.getColor(R.color.record_grey));
                tv_performance.setTextColor(res.getColor(R.color.record_grey));
                tv_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, R.drawable.log_rectangle_not));
                tv_visit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, R.drawable.log_rectangle));
                tv_performance.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, R.drawable.log_rectangle_not));
                gridview_record.setNumColumns(2);
                gridview_record.invalidateViews();
                marketAdapter.setList(visitList, 1);
                break;
            case 3://业绩签单
                tv_performance.setTextColor(res.getColor(R.color.record_yellow_auxiliary));
                tv_visit.setTextColor(res.getColor(R.color.record_grey));
                tv_new.setTextColor(res.getColor(R.color.record_grey));

                tv_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, R.drawable.log_rectangle_not));
                tv_visit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, R.drawable.log_rectangle_not));
                tv_performance.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, R.drawable.log_rectangle));
                gridview_record.setNumColumns(3);
                gridview_record.invalidateViews();
                marketAdapter.setList(performanceList, 2);
                break;
        }
    }

    //切换评论点赞阅读
    private void selectContent(int type) {
        // The parameter shadows the type field. Case 1 shows comments, 2 likes and 3 readers. The
        // chosen label gets the title colour and its indicator becomes visible, the other
        // indicators turn INVISIBLE so they keep their space, and the other panels become GONE.
        switch (type) {
            case 1://评论
                tv_comment.setTextColor(ContextCompat.getColor(this, R.color.main_title_color));
                tv_like.setTextColor(ContextCompat.getColor(this, R.color.part_content_color));
                tv_read.setTextColor(ContextCompat.getColor(this, R.color.part_content_color));

                view_comment.setVisibility(View.VISIBLE);
                view_like.setVisibility(View.INVISIBLE);
                view_red.setVisibility(View.INVISIBLE);

                layout_comment.setVisibility(View.VISIBLE);
                layout_like.setVisibility(View.GONE);
                layout_read.setVisibility(View.GONE);
                break;
            case 2://点赞
                tv_comment.setTextColor(ContextCompat.getColor(this, R.color.part_content_color));
                tv_like.setTextColor(ContextCompat.getColor(this, R.color.main_title_color));
                tv_read.setTextColor(ContextCompat.getColor(this, R.color.part_content_color));

                view_comment.setVisibility(View.INVISIBLE);
                view_like.setVisibility(View.VISIBLE);
                view_red.setVisibility(View.INVISIBLE);

                layout_comment.setVisibility(View.GONE);
                layout_like.setVisibility(View.VISIBLE);
                layout_read.setVisibility(View.GONE);
                break;
            case 3://已阅读
                tv_comment.setTextColor(ContextCompat.getColor(this, R.color.part_content_color));
                tv_like.setTextColor(ContextCompat.getColor(this, R.color.part_content_color));
                tv_read.setTextColor(ContextCompat.getColor(this, R.color.main_title_color));

                view_comment.setVisibility(View.INVISIBLE);
                view_like.setVisibility(View.INVISIBLE);
                view_red.setVisibility(View.VISIBLE);

                layout_comment.setVisibility(View.GONE);
                layout_like.setVisibility(View.GONE);
                layout_read.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 添加,显示popWindow
     *
     * @param v
     * @param copyTxt 评论id
     * @param canDel  是否可删除
     */
    private void showPopWindows(View v, final String copyTxt, final int canDel) {
        //加载布局
        View mPopView = LayoutInflater.from(this).inflate(R.layout.popup_delete_comment, null);
        // A focusable popup with wrap-content size, created anew on each long press and holding
        // the delete action.
        PopupWindow mPopWindow = new PopupWindow(mPopView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                .LayoutParams.WRAP_CONTENT, true);
        // A transparent background, so only the inflated layout is visible.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Measuring before showing gives the popup's natural size, which the placement below
        // needs.
        mPopView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int popupWidth = mPopView.getMeasuredWidth();    //  获取测量后的宽度

        int popupHeight = mPopView.getMeasuredHeight();  //获取测量后的高度

        int[] location = new int[2];
        v.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
        // Centres the popup horizontally over the pressed view and places it just above it. For
        // example, a view at (100, 800) that is 600 wide with a 200×90 popup gives x = 100 + 300 −
        // 100 = 300 and y = 800 − 90 = 710.
        mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, (location[0] + v.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);

        //设置popView里面控件的事件
        final PopupWindow finalMPopWindow = mPopWindow;
        // The tapped action deletes the comment when canDel is 1, otherwise it shows a
        // no-permission toast. Either way the popup then closes.
        mPopView.findViewById(R.id.tv_copy_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刪除
                if (canDel == 1) {
                    deleteComment(copyTxt);
                } else {
                    ToastUtil.showToast(RecordOthersActivity.this, "没有权限");
                }

                if (finalMPopWindow != null) {
                    finalMPopWindow.dismiss();
                }
            }
        });

        mPopWindow.update();
    }

    /**
     * Gives the comment, like and read panels the same fixed height, the largest of the three as
     * reported by SimpleUtils.getTargetHeight, so switching tabs does not change the page height.
     * For example, heights of 400, 250 and 600 all become 600.
     */
    private void setHeight() {
        int conmmt = SimpleUtils.getTargetHeight(layout_comment);
        int like = SimpleUtils.getTargetHeight(layout_like);
        int read = SimpleUtils.getTargetHeight(layout_read);
        int max = conmmt > like ? conmmt : like;
        max = max > read ? max : read;
        // One LayoutParams instance is shared by all three panels. LinearLayout.LayoutParams
        // assumes each panel's parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, max);
        layout_comment.setLayoutParams(params);
        layout_like.setLayoutParams(params);
        layout_read.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Single click handler for every view registered in initEvent, dispatched by view id.
        switch (v.getId()) {
            case R.id.iv_send_comment://发送评论
                KeyBoardUtil.closeKeybord1(this);
                String content = et_send_comment.getText().toString();
                // While replying, any "@name: " prefix for the reply target is removed from the
                // text. For example, with personName "X", "@X: ok" becomes "ok", and "@X: " alone
                // becomes empty and is rejected below.
                if (!TextUtils.isEmpty(personName) && !TextUtils.isEmpty(personid)) {   //给其他人回复的评论没有被修改
                    content = content.replace("@" + personName + ": ", "");
                }
                // Only an empty string is rejected; text made of spaces passes and is sent as
                // typed.
                if (TextUtils.isEmpty(content)) {   //评论内容是否为空
                    ToastUtil.showToast(RecordOthersActivity.this, "评论内容不能为空");
                } else {   //评论内容不为空
                    view_send_comment.setVisibility(View.GONE);
                    layout_bottom_title.setVisibility(View.VISIBLE);
                    // reviewId is reset to 0 after sending, so a later plain comment does not
                    // send the last reply target's id. It starts at 0 when no comment has been tapped.
                    sendComment(logId, content, reviewId + "");  //发送评论
                    personName = null;
                    personid = null;
                    reviewId = 0;
                    et_send_comment.setText("");

                }
                break;

            case R.id.layout_add_comment:   //发表评论

                // Opens the input for a plain comment. clickComment tells keyBoardShow to scroll
                // to the end of the comment list once the keyboard is up.
                layout_bottom_title.setVisibility(View.GONE);
                clickComment = true;
                view_send_comment.setVisibility(View.VISIBLE);
                topViewScroll.fullScroll(ScrollView.FOCUS_DOWN);
                et_send_comment.requestFocus();
                KeyBoardUtil.openKeybord(et_send_comment, RecordOthersActivity.this);
                break;

            case R.id.layout_add_like:  //点赞
                // Only one like per log is sent from this screen; once isLike is non-zero the
                // button just shows a toast.
                if (isLike == 0) {
                    logLike(logId);
                } else {
                    ToastUtil.showToast(RecordOthersActivity.this, "已经赞过该日志");
                }
                break;

            case R.id.layout_show_hide:  //隐藏总结
                // isShow true means the summary block is currently collapsed, so this click
                // expands it and points the arrow down, and the other branch collapses it.
                if (isShow) {
                    layout_content.setVisibility(View.VISIBLE);
                    iv_show_hide.setImageResource(R.drawable.creat_but_arrow_down);
                    isShow = false;
                } else {
                    layout_content.setVisibility(View.GONE);
                    iv_show_hide.setImageResource(R.drawable.creat_but_arrow_up);
                    isShow = true;
                }
                break;
            case R.id.layout_view_accessory:  //查看附件
                // Opens the attachment screen for this log with request code 1000 and the extras
                // that screen reads.
                Intent intent1 = new Intent(this, LogAttActivity.class);
                intent1.putExtra("logType", 0);
                intent1.putExtra("billId", logId);
                intent1.putExtra("type", "SALESLOG");
                intent1.putExtra("source", 1);
                startActivityForResult(intent1, 1000);
                break;
            case R.id.layout_view_table:  //查看表格
                // Opens the table screen for this log with request code 200.
                Intent intent2 = new Intent(this, TableActivity.class);
                intent2.putExtra("type", 3);
                intent2.putExtra("logId", logId);
                startActivityForResult(intent2, 200);
                break;
            case R.id.top_lef://返回
                // Returns RESULT_OK only if a comment was sent during this visit, then closes the
                // keyboard before finishing.
                if (isChaged) {
                    setResult(RESULT_OK);
                }
                closeKeyboard();
                finish();
                break;
            case R.id.tv_new://拓展客户
                selectTab = 1;
                seleteSellType(1);
                break;
            case R.id.tv_visit://拜访客户
                selectTab = 2;
                seleteSellType(2);
                break;
            case R.id.tv_performance://业绩签单
                selectTab = 3;
                seleteSellType(3);
                break;
            case R.id.top_last: //查看上一篇
                closeKeyboard();
                // "0" pages to the previous log and "1" to the next, relative to the log currently
                // shown.
                lastNextLog(logId, "0");
                break;
            case R.id.top_next: //查看下一篇
                closeKeyboard();
                lastNextLog(logId, "1");
                break;
            case R.id.view_transparent:
                // Tapping the transparent overlay only hides the keyboard.
                KeyBoardUtil.closeKeybord(this);
                break;
            case R.id.tv_comment:  //评论
                selectContent(1);
                // Each tab switch also equalises the three panel heights through setHeight.
                setHeight();
                break;
            case R.id.tv_like:   //点赞
                selectContent(2);
                setHeight();
                break;
            case R.id.tv_read:  //已阅读
                selectContent(3);
                setHeight();
                break;
        }
    }

    private String setContent(String today, boolean isState) {
        // 转义字母数字以外的字符，避免内容跳出 JS 字符串
        String todays = escapeJsString(today);
        String js = "javascript:editorReadState('" + todays + "','" + isState + "')";
        return js;
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            boolean plain = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (c > 0x7f && c != 0x2028 && c != 0x2029);
            if (plain) {
                sb.append(c);
            } else {
                // The code is written as exactly four lowercase hex digits; characters above
                // U+FFFF arrive as surrogate pairs, which fall in the non-ASCII range and are kept
                // unescaped.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The hardware back key does the same as the top-left back view, returning RESULT_OK only
        // after a successful comment, but finishes without closing the keyboard. Other keys get
        // the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isChaged) {
                setResult(RESULT_OK);
            }
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Bridge object exposed to both editor pages as androidLogContent; only methods marked with
     * JavascriptInterface can be called from page script.
     */
    private class JsToJava {
        @JavascriptInterface
        public void skipClient(String result) {
            if (!TextUtils.isEmpty(result)) {
                // Takes the last "/"-separated segment as the client id. For example,
                // "client/detail/123" opens the client detail screen with id "123"; trailing
                // slashes are dropped by split, so "a/b/" yields "b".
                String[] strings = result.split("/");
                if (strings != null) {
                    String id = strings[strings.length - 1];
                    Intent intent = new Intent(RecordOthersActivity.this, LogClienDetailsAct.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }

            }
        }
    }
}
