/*
 * Shows one sales log, fetched by its logId, and lets the user edit it, send it or keep it as a
 * draft, and comment on it and like it. onCreate builds the views, wires the adapters and starts
 * the detail request. That request then starts separate requests for comments, likers and readers,
 * and setDetailsData fills the screen from the answer. The summary and the plan are shown in two
 * copies of a local HTML editor page, and the code talks to them by loading "javascript:" URLs. To
 * send or save, the code asks both pages for their text with editorCallback(). Each page answers
 * through its own JavascriptInterface bridge, and the upload starts once both answers are in. The
 * attachment list is a public static field that other screens can reach, and onDestroy clears it.
 */
package com.day.likecrm.record.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.battlefield.adapter.BattLikeAdapter;
import com.day.likecrm.battlefield.bean.BattlefieldLikeBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.Dao;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.DetailsCommentAdapter;
import com.day.likecrm.record.adpate.MarketAdapter;
import com.day.likecrm.record.adpate.ReportPersonAdapter;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.AttachmentData;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.record.entity.LogFormBean;
import com.day.likecrm.record.entity.LogSendeeBean;
import com.day.likecrm.record.entity.LogSendeeData;
import com.day.likecrm.record.entity.LogSendeeList;
import com.day.likecrm.record.entity.MarketBean;
import com.day.likecrm.record.entity.RecordCommentBean;
import com.day.likecrm.record.entity.RecordCommentData;
import com.day.likecrm.record.entity.RecordDraftBean;
import com.day.likecrm.record.entity.RecordInfoBean;
import com.day.likecrm.record.entity.RecordInfoData;
import com.day.likecrm.record.entity.RecordMianResEvent;
import com.day.likecrm.record.entity.SalesLogBean;
import com.day.likecrm.record.entity.SummarizeBean;
import com.day.likecrm.record.entity.SummarizeData;
import com.day.likecrm.spectaculars.utils.SimpleUtils;
import com.day.likecrm.util.AccessoryUtils;
import com.day.likecrm.util.KeyBoardUtil;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.SaveImage;
import com.day.likecrm.util.SoftKeyBoardListener;
import com.day.likecrm.util.X5WebView;
import com.day.likecrm.view.FullyLinearLayoutManager;
import com.day.likecrm.view.HintDiglog;
import com.day.likecrm.view.month.PopupSeleteAccessoryLog;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Every view registered in initEvent shares the single onClick switch below, which routes clicks
 * by view id.
 */
public class RecordDetailsActivity extends BaseActivity implements View.OnClickListener {
    private View layout_bottom_title, layout_view, layout_show_hide;
    private ImageView iv_show_hide, top_accessory, iv_add_like;
    private FrameLayout frameLayoutTop;
    private TextView tv_new, tv_visit, tv_performance, tv_statistics_title, tv_comment, tv_like, tv_read;
    /**
     * Selected statistics tab: 1 for new records, 2 for visits and 3 for performance. It is kept
     * so that a later detail or statistics reload redraws the tab the user is on.
     */
    private int selectTab = 1;
    private View top_lef;
    private TextView top_title;
    private GridView gridview_record, red_gridview, not_red_gridview;
    private MarketAdapter marketAdapter;
    /**
     * Rows for the three statistics tabs. They stay null until setDetailsData or querySummarize
     * builds them, so the first seleteSellType call in initData gives the adapter a null list.
     */
    private List<MarketBean> newList, visitList, performanceList;
    private View layout_content, layout_view_accessory, layout_view_table;
    private Button record_detail_delBtn;
    private TextView top_btn;
    private X5WebView webView, webView1;
    private RecyclerView comment_listview, like_listview;
    private DetailsCommentAdapter commentAdapter;
    private RadioGroup radio_group;
    private RadioButton radio_team, radio_myself;
    /**
     * Statistics scope passed to the server and the adapter: "1" when the team radio is checked,
     * "0" for the user's own data. It is also set from the detail's sumType.
     */
    private String sumType;
    private TextView tv_table_num, tv_accessory_num, tv_selete_content_id, tv_read_noData;
    private TextView tv_person1, tv_person2, tv_person3;
    /**
     * Recipient ids and names joined with a trailing comma, for example "12,34,". The picker
     * result replaces them. setDetailsData appends to them instead of replacing them.
     */
    private String personIds = "", personNames = "";
    private RecordCommentBean commentBean;
    private BattLikeAdapter likeAdapter;
    public static String photoUrl;
    public static ArrayList<AccesspryBean> list;
    private View line_read, view_read, view_not_read, view_send_comment;
    private ReportPersonAdapter personAdapter, notPersonAdapter;
    /**
     * 1 means send and 0 means save as a draft. It is set before the editors are asked for their
     * text, and the result toasts read it to choose their wording.
     */
    private int saveType = 1;
    /**
     * One of "daily", "weekly" or "monthly". The intent sets it first, and the detail response
     * overwrites it. The summary and plan start as three line breaks so that an empty editor still
     * has some height.
     */
    private String logType = "daily", logId;
    private String summary = "<br><br><br>", plan = "<br><br><br>";
    private TextView iv_send_comment, tv_title, tv_title1, tv_date;
    /**
     * pageIndex and pageSize are forced to 1 and 10000 for every comment request. isSend comes
     * from the detail: 1 for a sent log and 0 for a draft. It decides whether back asks to save
     * and whether the comment bar is shown.
     */
    private int pageIndex = 1, pageSize, isSend;
    private EditText et_send_comment;
    private View layout_comment, layout_like, layout_read;
    private View view_comment, view_like, view_red, layout_add_comment, layout_add_like;
    private String deleteAttIds = "";
    /**
     * True while the screen is in edit mode. The isRedact(boolean) method sets it to the opposite
     * of its argument.
     */
    private boolean isRedact = false;
    /**
     * Allowed attachment endings, checked with String.endsWith, so the match is case-sensitive:
     * "a.PDF" is refused while "a.pdf" passes.
     */
    public String[] accesspryLimit = {".txt", ".pdf", ".doc", ".docx", ".dxls", ".xlsx", ".ppt", ".pptx", ".xls"};
    /**
     * Table entries (title and HTML content) sent with the log. addFromList appends the tables
     * from the detail, and the table screen's result can replace the whole list.
     */
    private ArrayList<SalesLogBean.ReturnDataBean> logBeanList = new ArrayList<>();
    /**
     * Set after a comment is posted or deleted. Leaving with back then returns RESULT_OK so the
     * calling screen knows something changed.
     */
    private boolean isChaged = false;
    private RecordInfoBean mBean = null;
    private int isLike = 0;
    /**
     * isWebView turns 1 once either editor page has finished loading, and editorState calls are
     * sent only after that. isLocal is an intent extra: 0 sends the log with salesRecord, any
     * other value with newLog.
     */
    private int isWebView = 0, isLocal;
    private ScrollView topViewScroll;
    private boolean isShow = false;
    /**
     * Intent extra that picks the first lower tab and the list whose answer scrolls the page to
     * the bottom: 1 comments, 2 likes, 3 readers. 4 opens the comment tab but skips the scroll
     * after the detail loads. 0 matches no tab.
     */
    private int type = 0;
    /**
     * Editor the user last touched: 1 for the summary, 2 for the plan. A customer link picked with
     * request 9999 goes into that editor.
     */
    private int selectWebView = 1;
    private TextView tv_send_time, tv_like_text, tv_like_noData;
    /**
     * Reply target set when a comment is tapped. reviewId goes to the server as text, so a plain
     * comment sends "0". All three are cleared after sending.
     */
    private String personid, personName;
    private long reviewId;
    private TextView tv_comment_noData;
    private View layout_buttom_content;
    /**
     * Comment row tapped for a reply. It is kept until the keyboard opens so the page can be
     * scrolled to that row, and is then cleared.
     */
    private DetailsCommentAdapter.ViewHodler viewHodler;
    private Resources res;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Maps message codes to results: 100 detail loaded, 200 and 500 save success and
            // failure, 400 comments loaded, 700 and 800 comment success and failure, 900 and 1000
            // log delete result, 1001 comment deleted. The same Handler also runs the
            // scroll-to-bottom tasks posted by the network callbacks.
            switch (msg.what) {
                case 100:
                    RecordInfoBean bean = (RecordInfoBean) msg.obj;
                    cancelLoading();
                    if (bean.getReturnData() != null) {
                        setDetailsData(bean);
                        seleteSellType(selectTab);
                    }
                    break;
                case 200:
                    if (saveType == 1) {
                        ToastUtil.showToast(RecordDetailsActivity.this, "发送成功");
                    } else {
                        ToastUtil.showToast(RecordDetailsActivity.this, "草稿保存成功");
                    }
                    cancelLoading();
                    // A draft that was stored on the device (isLocal 1) is removed from the local
                    // database once it has been saved, and the database is closed.
                    if (isLocal == 1) {
                        Dao.getInstance(RecordDetailsActivity.this).delete(logId);
                        Dao.getInstance(RecordDetailsActivity.this).closeDataBase();
                    }
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 400:
                    cancelLoading();
                    // For code 400, msg.obj must be a Boolean and commentBean must already hold a
                    // response, or the cast or the call fails.
                    boolean isRes = (boolean) msg.obj;
                    if (commentBean.getReturnData() != null && commentBean.getReturnData().size() > 0) {
                        view_comment.setVisibility(View.VISIBLE);
                        if (isRes) {
                            commentAdapter.setList(commentBean.getReturnData());
                            if (commentBean.getTotalRecords() > 2) {
                            }
                        }
                    } else {
                        view_comment.setVisibility(View.GONE);
                    }
                    break;
                case 500:
                    cancelLoading();
                    if (saveType == 1) {
                        ToastUtil.showToast(RecordDetailsActivity.this, "发送失败");
                    } else {
                        ToastUtil.showToast(RecordDetailsActivity.this, "草稿保存失败");
                    }
                    break;
                case 700:
                    cancelLoading();
                    ToastUtil.showToast(RecordDetailsActivity.this, "评论成功");
                    // After a comment is posted, the list is fetched again and isChaged makes back
                    // return RESULT_OK.
                    getCommentData(true, logId);
                    isChaged = true;
                    break;
                case 800:
                    cancelLoading();
                    ToastUtil.showToast(RecordDetailsActivity.this, "评论失败");
                    break;
                case 900:
                    cancelLoading();
                    ToastUtil.showToast(RecordDetailsActivity.this, "删除成功");
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1000:
                    cancelLoading();
                    ToastUtil.showToast(RecordDetailsActivity.this, "删除失败");
                    break;
                case 1001:
                    cancelLoading();
                    getCommentData(true, logId);
                    ToastUtil.showToast(RecordDetailsActivity.this, "删除成功");
                    isChaged = true;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is required: initView finds the views, initData creates the adapters and
        // starts the loads, and initEvent then attaches listeners to those adapters.
        // commentAdapter.setListent would fail if initEvent ran before initData.
        setContentView(R.layout.activity_details_record1);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static fields stops a later screen from seeing this log's photo path or
        // attachments. initView gives list a new empty ArrayList each time the screen opens.
        photoUrl = null;
        list = null;
    }

    private void initView() {
        topViewScroll = (ScrollView) findViewById(R.id.top_view);
        frameLayoutTop = (FrameLayout) findViewById(R.id.top);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        // Gives the shared static attachment list a fresh start for this log, before
        // setDetailsData adds the server attachments to it.
        list = new ArrayList<>();
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_visit = (TextView) findViewById(R.id.tv_visit);
        tv_performance = (TextView) findViewById(R.id.tv_performance);
        gridview_record = (GridView) findViewById(R.id.gridview_record);
        tv_statistics_title = (TextView) findViewById(R.id.tv_statistics_title);
        layout_show_hide = (View) findViewById(R.id.layout_show_hide);
        iv_show_hide = (ImageView) findViewById(R.id.iv_show_hide);
        layout_content = findViewById(R.id.layout_content);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        radio_team = (RadioButton) findViewById(R.id.radio_team);
        radio_myself = (RadioButton) findViewById(R.id.radio_myself);
        layout_view = findViewById(R.id.layout_view);
        layout_view.setVisibility(View.GONE);
        tv_selete_content_id = (TextView) findViewById(R.id.tv_selete_content_id);
        top_accessory = (ImageView) findViewById(R.id.top_accessory);
        top_lef = (View) findViewById(R.id.top_lef);
        top_btn = (TextView) findViewById(R.id.top_btn);
        top_title = (TextView) findViewById(R.id.top_title);
        // The screen opens in read mode, so the top button first offers "编辑" (edit).
        // isRedact(false) changes it to "发送" (send).
        top_btn.setText("编辑");
        top_accessory.setVisibility(View.GONE);
        layout_buttom_content = findViewById(R.id.layout_buttom_content);
        layout_view_accessory = findViewById(R.id.layout_view_accessory);
        tv_accessory_num = (TextView) findViewById(R.id.tv_accessory_num);
        layout_view_table = findViewById(R.id.layout_view_table);
        comment_listview = (RecyclerView) findViewById(R.id.comment_listview);
        // Each RecyclerView gets its own layout manager, because one manager can't be attached to
        // two RecyclerViews at once.
        FullyLinearLayoutManager commentManager = new FullyLinearLayoutManager(this);
        comment_listview.setLayoutManager(commentManager);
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
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_comment_noData = (TextView) findViewById(R.id.tv_comment_noData);
        tv_like_noData = (TextView) findViewById(R.id.tv_like_noData);
        tv_read_noData = (TextView) findViewById(R.id.tv_read_noData);

        layout_comment = findViewById(R.id.layout_comment);
        layout_like = findViewById(R.id.layout_like);
        layout_read = findViewById(R.id.layout_read);

        layout_add_comment = findViewById(R.id.layout_add_comment);
        layout_add_like = findViewById(R.id.layout_add_like);

        iv_add_like = (ImageView) findViewById(R.id.iv_add_like);
        tv_like_text = (TextView) findViewById(R.id.tv_like_text);
        view_send_comment = findViewById(R.id.view_send_comment);
        layout_bottom_title = findViewById(R.id.layout_bottom_title);
        et_send_comment = (EditText) findViewById(R.id.et_send_comment);
        iv_send_comment = (TextView) findViewById(R.id.iv_send_comment);
        view_comment = findViewById(R.id.view_comment);
        record_detail_delBtn = (Button) findViewById(R.id.record_detail_delBtn);
        tv_table_num = (TextView) findViewById(R.id.tv_table_num);

        tv_person1 = (TextView) findViewById(R.id.tv_person1);
        tv_person2 = (TextView) findViewById(R.id.tv_person2);
        tv_person3 = (TextView) findViewById(R.id.tv_person3);
        webView = (X5WebView) findViewById(R.id.webView);
        webView.setCallback(new MyCallback());
        // Both editors use the bridge name "androidLogContent", but each gets its own class:
        // JsToJava stores the summary and JsToJava1 stores the plan. The page calls getContent on
        // that bridge.
        webView.addJavascriptInterface(new JsToJava(), "androidLogContent");
        tv_title = (TextView) findViewById(R.id.tv_title);
        webView1 = (X5WebView) findViewById(R.id.webView1);
        webView1.setCallback(new MyCallback());
        webView1.addJavascriptInterface(new JsToJava1(), "androidLogContent");
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_date = (TextView) findViewById(R.id.tv_date);
        res = getResources();
    }

    private void initData() {
        // Extras read from the intent: logId picks the log, isLocal picks the upload call, logType
        // gives the first report type, and type picks the first lower tab and the scroll target.
        logId = getIntent().getStringExtra("logId");
        isLocal = getIntent().getIntExtra("isLocal", 0);
        logType = getIntent().getStringExtra("logType");
        type = getIntent().getIntExtra("type", 0);
        // Both editors load the same bundled page. The text is pushed in afterwards with
        // editorReadState, from onPageFinished and from setDetailsData.
        webView.loadUrl("file:///android_asset/editor/editor.html");
        webView1.loadUrl("file:///android_asset/editor/editor.html");
        // The "allow" setting is cast to String. When it is "0" the team/myself switch is hidden.
        // The isRedact(true) call further down also hides it.
        if (((String) SharedPreferencesConfig.config(this).get("allow")).equals("0")) {
            radio_group.setVisibility(View.GONE);
        } else {
            radio_group.setVisibility(View.VISIBLE);
        }
        // The adapters start with null data and are filled later: the statistics grid by
        // seleteSellType, the lists by the network callbacks.
        marketAdapter = new MarketAdapter(this, null, logType, logId, sumType, null);
        gridview_record.setAdapter(marketAdapter);
        commentAdapter = new DetailsCommentAdapter(this, null);
        comment_listview.setAdapter(commentAdapter);
        likeAdapter = new BattLikeAdapter(this);
        like_listview.setAdapter(likeAdapter);
        personAdapter = new ReportPersonAdapter(this, null);
        red_gridview.setAdapter(personAdapter);
        notPersonAdapter = new ReportPersonAdapter(this, null);
        not_red_gridview.setAdapter(notPersonAdapter);
        // Type 4 opens on the comment tab like type 1. Unlike type 1, it doesn't scroll to the
        // bottom after the detail loads.
        if (type == 4) {
            selectContent(1);
        } else {
            selectContent(type);
        }
        seleteSellType(1);
        // Passing true puts the screen in read mode and sets the isRedact field to false.
        isRedact(true);
        // With an empty logId nothing is requested, and the screen keeps its defaults.
        if (!TextUtils.isEmpty(logId)) {
            getDetailsData(logId);
        }
    }

    private void initEvent() {
        layout_show_hide.setOnClickListener(this);
        layout_view.setOnClickListener(this);
        top_lef.setOnClickListener(this);
        top_accessory.setOnClickListener(this);
        top_btn.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        tv_visit.setOnClickListener(this);
        tv_performance.setOnClickListener(this);
        iv_send_comment.setOnClickListener(this);
        record_detail_delBtn.setOnClickListener(this);
        layout_view_accessory.setOnClickListener(this);
        layout_view_table.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_like.setOnClickListener(this);
        tv_read.setOnClickListener(this);
        layout_add_comment.setOnClickListener(this);
        layout_add_like.setOnClickListener(this);

        // Tapping a comment makes the next send a reply: the target's id, name and reviewId are
        // kept, the hint becomes "回复" plus the name, and the input bar takes the place of the
        // bottom bar with the keyboard open.
        commentAdapter.setListent(new DetailsCommentAdapter.OnMyClick() {
            @Override
            public void onItemClick(RecordCommentData data, DetailsCommentAdapter.ViewHodler hodler) {
                viewHodler = hodler;
                isComment = true;
                personid = data.getPersonId() + "";
                personName = data.getPersonName();
                reviewId = data.getReviewId();
                et_send_comment.setHint("回复" + data.getPersonName());
                view_send_comment.setVisibility(View.VISIBLE);
                et_send_comment.requestFocus();
                layout_bottom_title.setVisibility(View.GONE);
                KeyBoardUtil.openKeybord(et_send_comment, RecordDetailsActivity.this);
            }

            @Override
            public void onItemLongClick(RecordCommentData data, View view) {
                // The delete popup is offered only for comments whose getCanDel() is 1.
                if (data.getCanDel() == 1) {
                    showPopWindows(view, "" + data.getReviewId(), data.getCanDel());
                }
            }
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {
                // When a comment row was tapped, the page scrolls so that row sits at the top. The
                // target is the height of the three sections above the list plus the row's top.
                // For example, with sections 300, 200 and 400 high and the row at 120, the page
                // scrolls to y = 1020.
                if (isComment) {
                    if (viewHodler != null) {
                        View view1 = findViewById(R.id.layout_view1);
                        View view2 = findViewById(R.id.layout_view2);
                        View view3 = findViewById(R.id.layout_view3);
                        int itemTop = viewHodler.itemView.getTop();
                        topViewScroll.scrollTo(0, view1.getMeasuredHeight() + view2.getMeasuredHeight() + view3.getMeasuredHeight() + itemTop);
                        viewHodler = null;
                    }
                    // For the add-comment button, the scroll waits 100 ms so the layout can be
                    // measured, then goes to the keyboard height plus the height of
                    // layout_view_all. clickComment is cleared so the next keyboard open doesn't
                    // scroll again.
                    if (clickComment) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                View view1 = findViewById(R.id.layout_view_all);
                                int top_layout_height = view1.getMeasuredHeight();
                                topViewScroll.scrollTo(0, height + top_layout_height);
                            }
                        }, 100L);
                        clickComment = false;
                        et_send_comment.setHint("发送评论内容");
                    }
                } else {
                    // A keyboard raised for something other than a comment, such as typing in an
                    // editor, hides the bottom action bar.
                    layout_bottom_title.setVisibility(View.GONE);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                // Only on a sent log does closing the keyboard fold the input bar away. The bottom
                // bar comes back only outside edit mode.
                if (isSend == 1) {
                    view_send_comment.setVisibility(View.GONE);
                    if (!isRedact)
                        layout_bottom_title.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the page is ready, the current summary is pushed in. The field is read at
                // this moment, so the page gets the default blank lines, or the fetched text if
                // the detail arrived first.
                isWebView = 1;
                webView.loadUrl(setContent(summary, false));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Marks the pages as loaded (the same flag the summary editor sets) and pushes the
                // current plan into the second editor.
                isWebView = 1;
                webView1.loadUrl(setContent(plan, false));
            }
        });
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Checking a radio sets the scope ("1" team, "0" myself), gives it to the adapter
                // and fetches the statistics for that scope. Calling setChecked in setDetailsData
                // also triggers this when the checked button changes.
                switch (checkedId) {
                    case R.id.radio_team:
                        sumType = "1";
                        break;
                    case R.id.radio_myself:
                        sumType = "0";
                        break;
                }
                marketAdapter.setSumType(sumType);
                querySummarize(logType, sumType, logId);
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the WebView still handle the touch. The listener only
                // records which editor was used last.
                selectWebView = 1;
                return false;
            }
        });

        webView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selectWebView = 2;
                return false;
            }
        });
        et_send_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String content = charSequence.toString();
                // The send label gets the highlight colour when the field has text, and the muted
                // colour when it is empty.
                if (!TextUtils.isEmpty(content)) {
                    iv_send_comment.setTextColor(ContextCompat.getColor(RecordDetailsActivity.this, R.color.top_bg_color));
                } else {
                    iv_send_comment.setTextColor(ContextCompat.getColor(RecordDetailsActivity.this, R.color.date_aid_color));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void showPopWindows(View v, final String reviewId, final int canDel) {
        // Popup with a single action for a long-pressed comment. It is focusable, so it takes
        // input while shown.
        View mPopView = LayoutInflater.from(this).inflate(R.layout.popup_delete_comment, null);
        final PopupWindow mPopWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Passing 0, 0 measures with unspecified specs, which gives the popup's natural size
        // before it is placed.
        mPopView.measure(0, 0);
        int popupWidth = mPopView.getMeasuredWidth();
        int popupHeight = mPopView.getMeasuredHeight();
        int[] location = new int[2];
        //获取点在屏幕中的位置
        v.getLocationOnScreen(location);
        // Centres the popup above the pressed view. For a view at (100, 800) that is 400 wide and
        // a popup of 160 by 60, x = 100 + 200 - 80 = 220 and y = 800 - 60 = 740.
        mPopWindow.showAtLocation(v, 0,
                location[0] + v.getWidth() / 2 - popupWidth / 2,
                location[1] - popupHeight);
        mPopWindow.update();
        mPopView.findViewById(R.id.tv_copy_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canDel is checked again here. The long-press listener already passes only 1, so
                // the toast covers any other caller.
                if (canDel == 1) {
                    deleteComment(reviewId);
                } else {
                    ToastUtil.showToast(RecordDetailsActivity.this, "没有权限");
                }
                if (mPopWindow != null)
                    mPopWindow.dismiss();
            }
        });
    }

    private void setHeight() {
        // Gives all three tab panes the height of the tallest, so switching tabs doesn't change
        // the page height. For heights 300, 120 and 500, all three are set to 500.
        int conmmt = SimpleUtils.getTargetHeight(layout_comment);
        int like = SimpleUtils.getTargetHeight(layout_like);
        int read = SimpleUtils.getTargetHeight(layout_read);
        int max = conmmt > like ? conmmt : like;
        max = max > read ? max : read;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, max);
        layout_comment.setLayoutParams(params);
        layout_like.setLayoutParams(params);
        layout_read.setLayoutParams(params);
    }

    private void getDetailsData(final String logId) {
        // The loading indicator started here is not cleared when the detail succeeds. It ends when
        // getCommentData, started below, gets its answer.
        showLoading();
        RecordApi.getDetailsData(logId).execute(this, new GenericsCallback<RecordInfoBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(RecordDetailsActivity.this, "加载失败,请检查网络");
            }

            @Override
            public void onResponse(RecordInfoBean response, int id) {
                if (response != null && response.getReturnCode() == 0) {
                    if (response.getReturnData() == null) {
                        cancelLoading();
                    } else {
                        // On success the detail is kept and three requests start at once:
                        // comments, likers and readers. Their callbacks can finish in any order.
                        mBean = response;
                        isLike = response.getReturnData().getIsLike();
                        getCommentData(true, logId);
                        selectLikeUser(logId);
                        salesLogSendee(logId);
                        // Form tables from the detail are appended to logBeanList, so they are
                        // sent with the log when it is sent again.
                        addFromList(response.getReturnData().getFormList());
                        // isLike 0 shows the plain thumb and the default text colour. Any other
                        // value shows the highlighted thumb.
                        if (isLike == 0) {
                            iv_add_like.setImageResource(R.drawable.log_icon_thumb_default);
                            tv_like_text.setTextColor(ContextCompat.getColor(RecordDetailsActivity.this, R.color.reoord_like));
                        } else {
                            iv_add_like.setImageResource(R.drawable.log_icon_thumb);
                            tv_like_text.setTextColor(ContextCompat.getColor(RecordDetailsActivity.this, R.color.record_yellow_auxiliary));
                        }
                        if (mBean != null) {
                            setDetailsData(mBean);
                            seleteSellType(selectTab);
                        }
                        // Every type except 4 scrolls the page to the bottom once the detail is
                        // shown.
                        if (type != 4) {
                            handler.postAtTime(new Runnable() {
                                @Override
                                public void run() {
                                    topViewScroll.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            }, 1000);
                        }
                    }
                } else {
                    cancelLoading();
                    ToastUtil.showToast(RecordDetailsActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    private void logLike(final String logId) {
        RecordApi.logLike(logId).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(RecordDetailsActivity.this, "点赞失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // A successful like is drawn at once, posts RecordMianResEvent(1) on the default
                // EventBus for any subscriber, and fetches the likers again.
                if (response.getReturnCode() == 0) {
                    isLike = 1;
                    iv_add_like.setImageResource(R.drawable.log_icon_thumb);
                    tv_like_text.setTextColor(ContextCompat.getColor(RecordDetailsActivity.this, R.color.record_yellow_auxiliary));
                    EventBus.getDefault().post(new RecordMianResEvent(1));
                    selectLikeUser(logId);
                } else {
                    ToastUtil.showToast(RecordDetailsActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    private void getCommentData(final boolean isRefresh, String logId) {
        // A page size of 10000 from page 1 gets all comments in one request. The isRefresh
        // argument is not read here.
        pageIndex = 1;
        pageSize = 10000;
        RecordApi.getCommentData(logId, pageIndex + "", pageSize + "").execute(this, new GenericsCallback<RecordCommentBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                tv_comment_noData.setVisibility(View.VISIBLE);
                comment_listview.setVisibility(View.GONE);
                ToastUtil.showToast(RecordDetailsActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(RecordCommentBean response, int id) {
                // Clears the loading indicator for every answer, including the one started by
                // getDetailsData, sendComment or deleteComment.
                cancelLoading();
                if (response != null && response.getReturnCode() == 0) {
                    commentBean = response;
                    if (commentBean.getReturnData() != null && commentBean.getReturnData().size() > 0) {
                        // The tab label shows the count, for example "评论 3" for three comments.
                        // With none, the empty text is shown instead of the list.
                        tv_comment.setText("评论 " + commentBean.getReturnData().size());
                        commentAdapter.setList(commentBean.getReturnData());
                        tv_comment_noData.setVisibility(View.GONE);
                        comment_listview.setVisibility(View.VISIBLE);
                    } else {
                        tv_comment.setText("评论0");
                        tv_comment_noData.setVisibility(View.VISIBLE);
                        comment_listview.setVisibility(View.GONE);
                    }
                } else {
                    tv_comment_noData.setVisibility(View.VISIBLE);
                    comment_listview.setVisibility(View.GONE);
                    ToastUtil.showToast(RecordDetailsActivity.this, response.getReturnMessage());
                }
                // With type 1, the page scrolls to the bottom once the comments are drawn.
                if (type == 1) {
                    handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            topViewScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 1000);
                }
            }
        });
    }

    private void sendComment(String logId, String content, String reviewId) {
        showLoading();
        // reviewId is the reviewId of the comment being answered, or "0" for a plain comment.
        RecordApi.sendComment(logId, content, reviewId).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(RecordDetailsActivity.this, "评论失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                cancelLoading();
                // On success the comments are fetched again, the comment tab is selected, and the
                // screen leaves comment mode.
                if (response != null && response.getReturnCode() == 0) {
                    ToastUtil.showToast(RecordDetailsActivity.this, "评论成功");
                    getCommentData(true, logId);
                    selectContent(1);
                    isComment = false;
                } else {
                    ToastUtil.showToast(RecordDetailsActivity.this, "评论失败");
                }
            }
        });
    }

    private void deleteComment(String reviewId) {
        showLoading();
        RecordApi.deleteComment(reviewId).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(RecordDetailsActivity.this, "删除失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                cancelLoading();
                // After a delete the list is fetched again, and the count in the tab label is
                // rebuilt from the new answer.
                if (response != null && response.getReturnCode() == 0) {
                    getCommentData(true, logId);
                    ToastUtil.showToast(RecordDetailsActivity.this, "删除成功");
                } else {
                    ToastUtil.showToast(RecordDetailsActivity.this, "删除失败");
                }
            }
        });
    }

    private void selectLikeUser(final String logId) {
        // The second argument "1" is sent as it stands. The answer fills the like list and the "点赞
        // N" label, or shows the empty text.
        RecordApi.selectLikeUser(logId, "1").execute(this, new GenericsCallback<BattlefieldLikeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                tv_like_noData.setVisibility(View.VISIBLE);
                like_listview.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(BattlefieldLikeBean response, int id) {
                if (response.getReturnCode() == 0 && response.getReturnData() != null && response.getReturnData().size() > 0) {
                    likeAdapter.setList(response.getReturnData());
                    tv_like.setText("点赞 " + response.getReturnData().size());
                    tv_like_noData.setVisibility(View.GONE);
                    like_listview.setVisibility(View.VISIBLE);
                } else {
                    tv_like.setText("点赞" + 0);
                    tv_like_noData.setVisibility(View.VISIBLE);
                    like_listview.setVisibility(View.GONE);
                }

                if (type == 2) {
                    handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            topViewScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 1000);
                }
            }
        });
    }

    private void salesLogSendee(String logId) {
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
                // The read list and the unread list are shown independently. The tab count uses
                // only the read list, so three readers give "阅读3". When both lists are empty the
                // single no-data text replaces them.
                if (response != null && response.getReturnCode() == 0) {
                    LogSendeeData data = response.getReturnData();
                    if ((data.getReadlist() != null && data.getReadlist().size() != 0)
                            || (data.getUnReadlist() != null && data.getUnReadlist().size() != 0)) {
                        if (data.getReadlist() != null && data.getReadlist().size() != 0) {
                            tv_read.setText("阅读" + data.getReadlist().size());
                            personAdapter.setList(data.getReadlist());
                            view_read.setVisibility(View.VISIBLE);
                            line_read.setVisibility(View.VISIBLE);
                        } else {
                            view_read.setVisibility(View.GONE);
                            line_read.setVisibility(View.GONE);
                            tv_read.setText("阅读0");
                        }
                        if (data.getUnReadlist() != null && data.getUnReadlist().size() != 0) {
                            notPersonAdapter.setList(data.getUnReadlist());
                            view_not_read.setVisibility(View.VISIBLE);
                        } else {
                            view_not_read.setVisibility(View.GONE);
                        }
                        tv_read_noData.setVisibility(View.GONE);
                        red_gridview.setVisibility(View.VISIBLE);
                    } else {
                        tv_read_noData.setVisibility(View.VISIBLE);
                        view_read.setVisibility(View.GONE);
                        view_not_read.setVisibility(View.GONE);
                        line_read.setVisibility(View.GONE);
                        tv_read.setText("阅读0");
                    }
                } else {
                    tv_read.setText("阅读0");
                    tv_read_noData.setVisibility(View.VISIBLE);
                    view_read.setVisibility(View.GONE);
                    view_not_read.setVisibility(View.GONE);
                    line_read.setVisibility(View.GONE);
                }
                // With type 3, the page scrolls to the bottom once the readers are drawn.
                if (type == 3) {
                    handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            topViewScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 1000);
                }
            }
        });
    }

    private void salesRecord() {
        showLoading();
        // Both flags are cleared before the upload, so the next send or draft again waits for both
        // editors to answer.
        isPlan = false;
        isSummary = false;
        // Sends everything for a log that exists on the server: both texts, recipients, the
        // send/draft flag, isSend, deleted attachment ids, tables, the static attachment list and
        // the statistics scope.
        RecordApi.salesRecord(logType, summary, plan, personIds, saveType + "", logId, isSend + "", deleteAttIds, logBeanList,
                list, sumType).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                if (saveType == 1) {
                    ToastUtil.showToast(RecordDetailsActivity.this, "发送失败");
                } else {
                    ToastUtil.showToast(RecordDetailsActivity.this, "草稿保存失败");
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    if (saveType == 1) {
                        ToastUtil.showToast(RecordDetailsActivity.this, "发送成功");
                    } else {
                        ToastUtil.showToast(RecordDetailsActivity.this, "草稿保存成功");
                    }
                    // On success the event is posted, RESULT_OK is set and the screen closes.
                    EventBus.getDefault().post(new RecordMianResEvent(1));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast(RecordDetailsActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    /**
     * Used instead of salesRecord when isLocal is not 0. The saveType parameter is final so the
     * callbacks see the value passed in, not the field.
     */
    private void newLog(String logType, String summary, String plan, String personIds, final int saveType) {
        showLoading();
        isPlan = false;
        isSummary = false;
        RecordApi.newRecord(logType, summary, plan, personIds, saveType + "", logBeanList,
                list, summary, null).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                if (saveType == 1) {
                    ToastUtil.showToast(RecordDetailsActivity.this, "发送失败");
                } else {
                    ToastUtil.showToast(RecordDetailsActivity.this, "草稿保存失败");
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    if (saveType == 1) {
                        ToastUtil.showToast(RecordDetailsActivity.this, "发送成功");
                    } else {
                        ToastUtil.showToast(RecordDetailsActivity.this, "草稿保存成功");
                    }
                    EventBus.getDefault().post(new RecordMianResEvent(1));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast(RecordDetailsActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    private void deleteRetails(String logId) {
        showLoading();
        RecordApi.deleteRetails(logId).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(RecordDetailsActivity.this, "删除失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                cancelLoading();
                // A deleted log posts the same refresh event as a send, then closes the screen
                // with RESULT_OK.
                if (response != null && response.getReturnCode() == 0) {
                    EventBus.getDefault().post(new RecordMianResEvent(1));
                    ToastUtil.showToast(RecordDetailsActivity.this, "删除成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast(RecordDetailsActivity.this, "删除失败");
                }
            }
        });
    }

    private void querySummarize(String logType, String sumType, String logId) {
        showLoading();
        // The fourth argument is null here. The answer rebuilds the three statistics lists for the
        // chosen scope.
        RecordApi.querySummarize(logType, sumType, logId, null).execute(this, new GenericsCallback<SummarizeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(RecordDetailsActivity.this, "加载失败,请检查网络");
                cancelLoading();
            }

            @Override
            public void onResponse(SummarizeBean response, int id) {
                // The loading indicator is cleared for every answer, with data or not.
                cancelLoading();
                if (response != null && response.getReturnData() != null) {
                    SummarizeData data = response.getReturnData();
                    newList = new ArrayList<MarketBean>();
                    newList.add(new MarketBean("合同", data.getNewContract() + ""));
                    newList.add(new MarketBean("机会", data.getNewChance() + ""));
                    newList.add(new MarketBean("线索", data.getNewClue() + ""));
                    newList.add(new MarketBean("客户", data.getNewCustomers() + ""));
                    newList.add(new MarketBean("联系人", data.getNewLinkman() + ""));

                    visitList = new ArrayList<MarketBean>();
                    visitList.add(new MarketBean("外出拜访", data.getFieldVisit() + ""));
                    visitList.add(new MarketBean("电话拜访", data.getPhoneCall() + ""));

                    performanceList = new ArrayList<MarketBean>();
                    // Amounts pass through Double.valueOf and string concatenation, so a value of
                    // 1200 is shown as "1200.0".
                    performanceList.add(new MarketBean("回款金额", Double.valueOf(data.getReceivedAmount()) + ""));
                    performanceList.add(new MarketBean("销售金额", Double.valueOf(data.getTradingAmount()) + ""));
                    performanceList.add(new MarketBean("最大金额", Double.valueOf(data.getSalesAmount()) + ""));

                    // The current tab is drawn again with the new list.
                    if (marketAdapter != null) {
                        seleteSellType(selectTab);
                        marketAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    private void addFromList(List<LogFormBean> list) {
        // Each form becomes a table entry with only its title and content. The entries are added
        // to any already in logBeanList.
        if (list != null && list.size() > 0 && logBeanList != null) {
            for (int i = 0; i < list.size(); i++) {
                SalesLogBean.ReturnDataBean bean = new SalesLogBean.ReturnDataBean();
                bean.setContent(list.get(i).getContent());
                bean.setTitle(list.get(i).getTitle());
                logBeanList.add(bean);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9801 adds a document. The size check happens before adding, so a fourth entry
        // can still be added to make five, and the sixth is refused with "最多添加5个附件".
        if (resultCode == RESULT_OK && requestCode == 9801) {
            if (list != null)
                if (list.size() >= 5) {
                    ToastUtil.showToast(this, "最多添加5个附件");
                    return;
                }
            Uri uri = data.getData();
            String fileName = "";
            try {
                fileName = AccessoryUtils.getPath(this, uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Logger.d(e.getMessage());
            }
            // A Uri that AccessoryUtils can't resolve to a path counts as an unsupported type.
            if (fileName == null) {
                ToastUtil.showToast(this, "不支持该文件类型");
            } else {
                File file = new File(fileName);
                String name = file.getName();
                if (checkFileSuffix(name, accesspryLimit)) {
                    // The file is copied into the app folder under the same name, but the entry
                    // points at the original path and carries no bitmap, so it is type 1.
                    SaveImage.copyFile(fileName, SaveImage.getPath(this) + name);
                    AccesspryBean bean = getAccesspryBean(new File(fileName), null);
                    if (bean != null && list != null) {
                        ToastUtil.showToast(this, "添加文件成功");
                        list.add(bean);
                    } else {
                        ToastUtil.showToast(this, "获取文件失败");
                    }
                } else {
                    ToastUtil.showToast(this, "不支持该文件类型");
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 9802) {
            // Request 9802 adds a picked image. It is decoded at reduced size, saved under a new
            // name in the app folder, and added as an image entry that holds the bitmap.
            if (list != null)

                if (list.size() >= 5) {
                    ToastUtil.showToast(this, "最多添加5个附件");
                    return;
                }

            Uri selectedImage = data.getData();
            String bitmapUrl = SaveImage.getRealPathFromURI(selectedImage, this);
            Bitmap bitmap = decodeSampledBitmapFromFile(new File(bitmapUrl), 700, 700);
            String name = SaveImage.getPhotoFileName();
            SaveImage.saveMyBitmap(SaveImage.getPath(this), name, bitmap);
            AccesspryBean bean = getAccesspryBean(new File(SaveImage.getPath(this) + name), bitmap);
            if (bean != null) {
                ToastUtil.showToast(this, "添加图片成功");
                list.add(bean);
            } else {
                ToastUtil.showToast(this, "获取图片失败");
            }
        } else if (resultCode == RESULT_OK && requestCode == 9803) {
            if (list != null)

                if (list.size() >= 5) {
                    ToastUtil.showToast(this, "最多添加5个附件");
                    return;
                }
            if (!TextUtils.isEmpty(photoUrl)) {
                String fileName = photoUrl.replace("file://", "");
                Bitmap bitmap = decodeSampledBitmapFromFile(new File(fileName), 700, 700);
                AccesspryBean bean = getAccesspryBean(new File(fileName), bitmap);
                if (bean != null) {
                    ToastUtil.showToast(this, "添加图片成功");
                    list.add(bean);
                } else {
                    ToastUtil.showToast(this, "获取图片失败");
                }

            }
        } else if (resultCode == RESULT_OK && requestCode == 400) {
            if (data != null) {
                // Request 400 gets the chosen recipients. Ids and names are joined with trailing
                // commas. Up to three names are shown, and tv_selete_content_id appears from three
                // recipients on. An empty list clears the ids.
                List<Partner> partners = (List<Partner>) data.getSerializableExtra("data");
                if (partners != null) {
                    String ids = "";
                    String names = "";
                    for (Partner partner : partners) {
                        ids += (partner.getId() + ",");
                        names += (partner.getName() + ",");
                    }
                    if (partners.size() == 1) {
                        tv_person1.setVisibility(View.VISIBLE);
                        tv_person2.setVisibility(View.GONE);
                        tv_person3.setVisibility(View.GONE);
                        tv_selete_content_id.setVisibility(View.GONE);
                        tv_person1.setText(partners.get(0).getName());
                    } else if (partners.size() == 2) {
                        tv_person1.setVisibility(View.VISIBLE);
                        tv_person2.setVisibility(View.VISIBLE);
                        tv_person3.setVisibility(View.GONE);
                        tv_selete_content_id.setVisibility(View.GONE);
                        tv_person1.setText(partners.get(0).getName());
                        tv_person2.setText(partners.get(1).getName());
                    } else if (partners.size() >= 3) {
                        tv_person1.setVisibility(View.VISIBLE);
                        tv_person2.setVisibility(View.VISIBLE);
                        tv_person3.setVisibility(View.VISIBLE);
                        tv_selete_content_id.setVisibility(View.VISIBLE);
                        tv_person1.setText(partners.get(0).getName());
                        tv_person2.setText(partners.get(1).getName());
                        tv_person3.setText(partners.get(2).getName());
                    }
                    personNames = names;
                    personIds = ids;
                } else {
                    tv_person1.setVisibility(View.GONE);
                    tv_person2.setVisibility(View.GONE);
                    tv_person3.setVisibility(View.GONE);
                    tv_selete_content_id.setVisibility(View.GONE);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 200) {
            // Request 200 replaces the whole table list with the table screen's copy and shows its
            // count, for example "2个表格".
            logBeanList = data.getParcelableArrayListExtra("list");
            if (logBeanList != null)
                tv_table_num.setText(logBeanList.size() + "个表格");
        } else if (requestCode == 100 && resultCode == 100) {
            SalesLogBean.ReturnDataBean bean = new SalesLogBean.ReturnDataBean();
            bean.setContent(data.getStringExtra("html"));
            bean.setTitle(chanageName(data.getStringExtra("title"), logBeanList));
            ToastUtil.showToast(this, "添加表格成功");
            logBeanList.add(bean);
            if (logBeanList != null)
                tv_table_num.setText(logBeanList.size() + "个表格");
        }

        // Request 9999 inserts the chosen customer as a link into the editor the user last
        // touched.
        if (resultCode == RESULT_OK && requestCode == 9999) {
            SaleClient client = (SaleClient) data.getSerializableExtra("client");
            if (selectWebView == 1) {
                webView.loadUrl(getCustomerPenetration(client.getClientId() + "", client.getShortName(), client.getEmpName(), client.getStatename(), client.getContractAmount()));
            } else {
                webView1.loadUrl(getCustomerPenetration(client.getClientId() + "", client.getShortName(), client.getEmpName(), client.getStatename(), client.getContractAmount()));
            }
        }
        // Runs after every result that reaches the end, so the attachment count stays current. The
        // early returns for a full list skip it.
        if (list != null)
            tv_accessory_num.setText(list.size() + "个附件");
    }

    /**
     * Returns a table title that does not clash with the titles already in the list, by adding a
     * number. For example, with name "表" and existing titles "表" and "表2", both are "表" plus digits, the
     * last match is "表2", and the result is "表3". With no match the name is returned unchanged.
     * When the list is null, an empty string is returned.
     */
    private String chanageName(String name, List<SalesLogBean.ReturnDataBean> list) {
        String title = "";
        int postion = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Pattern.quote makes any regex characters in the name match literally, so only
                // the name itself followed by digits counts as a clash.
                if (list.get(i).getTitle().matches(Pattern.quote(name) + "\\d*")) {
                    title = list.get(i).getTitle();
                    postion++;
                }
            }

            if (postion != 0) {
                if (TextUtils.isEmpty(title)) {
                    title = name + 1;
                } else {
                    // The matched title is the name plus digits, so removing the name leaves
                    // either nothing ("表" gives "表1") or the number to increase.
                    String num = title.replace(name, "");
                    if (TextUtils.isEmpty(num)) {
                        title = name + 1;
                    } else {
                        title = name + (Integer.valueOf(num) + 1);
                    }
                }

            } else {
                title = name;
            }

        }
        return title;
    }


    private String getCustomerPenetration(String id, String name, String empName, String customStatusName, String contractAmount) {
        String amount;
        // With an amount, LikeUtils.convert formats it. Without one, the link shows "0.00元".
        if (!TextUtils.isEmpty(contractAmount)) {
            amount = LikeUtils.convert(Double.valueOf(contractAmount));
        } else {
            amount = "0.00元";
        }
        // Each value is escaped and wrapped in single quotes, so the URL runs customerPenetration
        // with five string arguments. String.valueOf turns a null value into the text "null".
        String content = "javascript:customerPenetration('" + toJsString(String.valueOf(id)) + "','" + toJsString(String.valueOf(name)) + "','"
                + toJsString(String.valueOf(empName)) + "','" + toJsString(String.valueOf(customStatusName)) + "','" + toJsString(String.valueOf(amount)) + "')";
        return content;
    }

    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    private Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight. No bitmap is allocated.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // 调用calculateInSampleSize计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The second pass decodes at the reduced size worked out from the first pass.
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images no larger than the target keep a sample size of 1. For a 3000 by 4000 image and a
        // 700 by 700 target, the ratios round to 6 and 4, the smaller one (4) is used, and the
        // image is decoded at 750 by 1000.
        if (height > reqHeight || width > reqWidth) {
            // 计算实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽高比中最小的作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Fills the screen from a draft record: the title by report type, both texts, the recipients
     * and the attachments.
     */
    private void setLocalData(RecordDraftBean bean) {
        if (bean != null) {
            logType = bean.getLogType();
            if (logType.equals("daily")) {
                top_title.setText("日报");
            } else if (logType.equals("weekly")) {
                top_title.setText("周报");
            } else if (logType.equals("monthly")) {
                top_title.setText("月报");
            }
            bean.getUpdeteDate();
            summary = bean.getSummary();
            plan = bean.getPlan();
            String flies = bean.getFiles();
            if (!TextUtils.isEmpty(flies)) {
                List<AccesspryBean> accesspryBeans = new ArrayList<>();
                // Each comma-separated path becomes a local attachment. The suffix is the text
                // after the last dot, for example "pdf" from "x/y.pdf". A name without a dot keeps
                // the whole string.
                String[] strings = flies.split(",");
                for (String string : strings) {
                    AccesspryBean accesspryBean = new AccesspryBean();
                    accesspryBean.fileUrl = string;
                    accesspryBean.suffix = string.substring(string.lastIndexOf(".") + 1, string.length());
                    accesspryBean.isNetWork = false;
                    accesspryBean.isDelete = false;
                    accesspryBeans.add(accesspryBean);
                    list.add(accesspryBean);
                }
            }
            personIds = bean.getPersonIds();
            personNames = bean.getPersonNames();
            tv_selete_content_id.setText(personNames);
            view_comment.setVisibility(View.GONE);
        }
    }

    private void setDetailsData(RecordInfoBean bean) {
        RecordInfoData data = bean.getReturnData();
        if (data != null) {
            isSend = data.getIsSend();
            try {
                // isSend 0 is a draft: the comment areas are hidden and the time shows as an
                // update time. A sent log shows it as a submit time. A parse failure leaves the
                // time label unchanged.
                if (isSend == 0) {
                    view_comment.setVisibility(View.GONE);
                    view_send_comment.setVisibility(View.GONE);
                    tv_send_time.setText("更新时间  " + TimeUtil.getTime(data.getTimeSend()));
                } else {
                    tv_send_time.setText("提交时间  " + TimeUtil.getTime(data.getTimeSend()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_date.setText(data.getTimeShow());
            newList = new ArrayList<MarketBean>();
            newList.add(new MarketBean("合同", data.getNewContract() + ""));
            newList.add(new MarketBean("机会", data.getNewChance() + ""));
            newList.add(new MarketBean("线索", data.getNewClue() + ""));
            newList.add(new MarketBean("客户", data.getNewCustomers() + ""));
            newList.add(new MarketBean("联系人", data.getNewLinkman() + ""));

            visitList = new ArrayList<MarketBean>();
            visitList.add(new MarketBean("外出拜访", data.getFieldVisit() + ""));
            visitList.add(new MarketBean("电话拜访", data.getPhoneCall() + ""));

            performanceList = new ArrayList<MarketBean>();
            performanceList.add(new MarketBean("回款金额", Double.valueOf(data.getReceivedAmount()) + ""));
            performanceList.add(new MarketBean("销售金额", Double.valueOf(data.getTradingAmount()) + ""));
            performanceList.add(new MarketBean("最大金额", Double.valueOf(data.getSalesAmount()) + ""));
            logType = data.getLogType();
            // The section titles follow the report type: today and tomorrow for daily, this and
            // next week for weekly, this and next month for monthly.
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
            sumType = data.getSumType() + "";
            marketAdapter.setSumType(sumType);
            // sumType 0 checks the personal radio and shows personal statistics. Any other value
            // checks the team radio and puts the organisation name in the title.
            if (data.getSumType() == 0) {
                radio_myself.setChecked(true);
                tv_statistics_title.setText("个人数据统计");
            } else {
                radio_team.setChecked(true);
                tv_statistics_title.setText(data.getOrgName() + "数据统计");
            }
            top_title.setText(data.getPersonName() + "的" + data.getLogTypeName());
            summary = data.getSummary();
            plan = data.getPlan();
            // Both editors get the fetched text. If a page is still loading, its onPageFinished
            // pushes the same text again.
            webView.loadUrl(setContent(summary, false));
            webView1.loadUrl(setContent(plan, false));
            tv_accessory_num.setText(data.getFileNum() + "个附件");
            tv_table_num.setText(data.getFormNum() + "个表格");
            // Only sent logs show the bottom like and comment bar and the activity area.
            if (isSend == 1) {
                layout_bottom_title.setVisibility(View.VISIBLE);
                layout_buttom_content.setVisibility(View.VISIBLE);
            } else {
                layout_buttom_content.setVisibility(View.GONE);
                layout_bottom_title.setVisibility(View.GONE);
            }
            List<AttachmentData> attachmentList = data.getAttachmentList();
            // Server attachments are added to the static list as network entries. "kb" is removed
            // from their size, and isDelete stays false.
            if (attachmentList != null && attachmentList.size() > 0) {
                List<AccesspryBean> accesspryBeans = new ArrayList<>();
                for (AttachmentData attachmentData : attachmentList) {
                    AccesspryBean accesspryBean = new AccesspryBean();
                    accesspryBean.fileUrl = attachmentData.getPath();
                    accesspryBean.name = attachmentData.getFileName();
                    accesspryBean.size = attachmentData.getFileSize().replace("kb", "");
                    accesspryBean.suffix = attachmentData.getFileName().substring(attachmentData.getFileName().lastIndexOf(".") + 1, attachmentData.getFileName().length());
                    accesspryBean.isNetWork = true;
                    accesspryBean.id = attachmentData.getAttId() + "";
                    accesspryBean.isDelete = false;
                    accesspryBeans.add(accesspryBean);
                    list.add(accesspryBean);
                }
            }

            List<LogSendeeList> sendeeDatas = data.getLogSendeeList();
            if (sendeeDatas != null && sendeeDatas.size() > 0) {
                // Sendees are appended to the recipient strings. The name display follows the same
                // one, two and three-or-more rules as the recipient picker result.
                for (LogSendeeList logSendeeData : sendeeDatas) {
                    personIds += (logSendeeData.getPersonId() + ",");
                    personNames += (logSendeeData.getPersonName() + ",");
                }
                if (sendeeDatas.size() == 1) {
                    tv_person1.setVisibility(View.VISIBLE);
                    tv_person2.setVisibility(View.GONE);
                    tv_person3.setVisibility(View.GONE);
                    tv_selete_content_id.setVisibility(View.GONE);
                    tv_person1.setText(sendeeDatas.get(0).getPersonName());
                } else if (sendeeDatas.size() == 2) {
                    tv_person1.setVisibility(View.VISIBLE);
                    tv_person2.setVisibility(View.VISIBLE);
                    tv_person3.setVisibility(View.GONE);
                    tv_selete_content_id.setVisibility(View.GONE);
                    tv_person1.setText(sendeeDatas.get(0).getPersonName());
                    tv_person2.setText(sendeeDatas.get(1).getPersonName());

                } else if (sendeeDatas.size() >= 3) {
                    tv_person1.setVisibility(View.VISIBLE);
                    tv_person2.setVisibility(View.VISIBLE);
                    tv_person3.setVisibility(View.VISIBLE);
                    tv_selete_content_id.setVisibility(View.VISIBLE);
                    tv_person1.setText(sendeeDatas.get(0).getPersonName());
                    tv_person2.setText(sendeeDatas.get(1).getPersonName());
                    tv_person3.setText(sendeeDatas.get(2).getPersonName());
                }
            }
        }
    }

    /**
     * True as soon as the name ends with one of the allowed suffixes. An empty limit list returns
     * false.
     */
    private boolean checkFileSuffix(String name, String[] accesspryLimit) {
        boolean isBoolean = false;
        for (String suffix : accesspryLimit) {
            if (name.endsWith(suffix)) {
                isBoolean = true;
                break;
            }
        }
        return isBoolean;
    }

    private AccesspryBean getAccesspryBean(File file, Bitmap bitmap) {
        AccesspryBean bean = null;
        // A missing file gives null, and the callers then toast a failure. New local entries are
        // marked deletable, with size in bytes from File.length().
        if (file != null && file.exists()) {
            bean = new AccesspryBean();
            bean.fileUrl = file.getAbsolutePath();
            bean.size = file.length() + "";
            String name = file.getName();
            bean.name = name;
            bean.isNetWork = false;
            bean.isDelete = true;
            bean.suffix = name.substring(name.lastIndexOf(".") + 1, name.length());
            // An entry with a bitmap is type 0 (image), and one without is type 1 (file).
            if (bitmap != null) {
                bean.bitmap = bitmap;
                bean.type = 0;
            } else {
                bean.type = 1;
            }
        }
        return bean;
    }

    private boolean checkParams() {
        boolean isNull = true;
        // Sending needs at least one recipient. An empty personIds shows "请选择接收人" and blocks both
        // sending and getting the editor text.
        if (TextUtils.isEmpty(personIds)) {
            ToastUtil.showToast(this, "请选择接收人");
            isNull = false;
        }
        return isNull;
    }

    private void isRedact(boolean isRedact) {
        // false enters edit mode: attachment, delete and recipient controls appear, and the top
        // button becomes send. true returns to read mode. editorState is sent to the pages only
        // once they have loaded.
        if (!isRedact) {
            top_accessory.setVisibility(View.VISIBLE);
            top_btn.setText("发送");
            record_detail_delBtn.setVisibility(View.VISIBLE);
            view_send_comment.setVisibility(View.GONE);
            layout_view.setVisibility(View.VISIBLE);
            layout_bottom_title.setVisibility(View.GONE);
            radio_group.setVisibility(View.VISIBLE);
            layout_buttom_content.setVisibility(View.GONE);
            tv_statistics_title.setText("数据统计");
            this.isRedact = true;
            if (isWebView != 0) {
                webView.loadUrl("javascript:editorState(true)");
                webView1.loadUrl("javascript:editorState(true)");
            }
        } else {
            top_accessory.setVisibility(View.GONE);
            record_detail_delBtn.setVisibility(View.GONE);
            layout_view.setVisibility(View.GONE);
            radio_group.setVisibility(View.GONE);
            // In read mode the bottom bar comes back only when saveType is 1.
            if (saveType == 1) {
                layout_bottom_title.setVisibility(View.VISIBLE);
                layout_buttom_content.setVisibility(View.VISIBLE);
            }
            top_btn.setText("编辑");
            this.isRedact = false;
            if (isWebView != 0) {
                webView.loadUrl("javascript:editorState(false)");
                webView1.loadUrl("javascript:editorState(false)");
            }
        }
    }

    private void seleteSellType(int type) {
        switch (type) {
            case 1:
                tv_new.setTextColor(res.getColor(R.color.record_yellow_auxiliary));
                tv_visit.setTextColor(res.getColor(R.color.record_grey));
                tv_performance.setTextColor(res.getColor(R.color.record_grey));

                tv_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, R.drawable.log_rectangle));
                tv_visit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, R.drawable.log_rectangle_not));
                tv_performance.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, R.drawable.log_rectangle_not));
                // The column count matches each list's size: 5 new-record items, 2 visit items and
                // 3 amounts. The second argument tells the adapter which tab it is showing.
                gridview_record.setNumColumns(5);
                gridview_record.invalidateViews();
                marketAdapter.setList(newList, 0);
                break;
            case 2:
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
            case 3:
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

    private void selectContent(int type) {
        // Highlights one of the comment, like and read tabs and shows only its pane. Values other
        // than 1 to 3 change nothing.
        switch (type) {
            case 1:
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
            case 2:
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
            case 3:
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
     * isComment is true while the input is being used for a comment or reply. clickComment marks
     * that the add-comment button opened it, for the keyboard listener.
     */
    private boolean isComment = false;
    private boolean clickComment = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_lef:
                // Leaving a draft from edit mode asks whether to save it. Otherwise the screen
                // closes, returning RESULT_OK if comments changed.
                if (isSend == 0 && isRedact) {
                    final HintDiglog diglog = new HintDiglog(RecordDetailsActivity.this);
                    diglog.show();
                    // The confirm button is given the text "取消" and the cancel button "确定".
                    // confirm() leaves without saving and cancel() saves the draft.
                    diglog.setConfirmText("取消", getResources().getColor(R.color.part_content_color));
                    diglog.setCancelText("确定", getResources().getColor(R.color.part_content_color));
                    diglog.setContent("保存草稿");
                    diglog.setIcon(0);
                    diglog.setListener(new HintDiglog.OnClick() {
                        @Override
                        public void confirm() {
                            diglog.dismiss();
                            finish();
                        }

                        @Override
                        public void cancel() {
                            // Saving a draft here asks both editors for their content. The
                            // draft is submitted once both callbacks have arrived.
                            saveType = 0;
                            webView.loadUrl("javascript:editorCallback()");
                            webView1.loadUrl("javascript:editorCallback()");
                            diglog.dismiss();
                        }
                    });
                } else {
                    if (isChaged) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
                closeKeyboard();
                break;
            case R.id.top_btn:
                // In edit mode, with recipients chosen, the screen goes back to read mode, marks a
                // send and asks both editors for their text. The upload starts from the bridges.
                if (isRedact) {
                    if (checkParams()) {
                        isRedact(true);
                        saveType = 1;
                        webView.loadUrl("javascript:editorCallback()");
                        webView1.loadUrl("javascript:editorCallback()");
                    }
                } else {
                    isRedact(false);
                }
                break;
            case R.id.tv_new:
                selectTab = 1;
                seleteSellType(1);
                break;
            case R.id.tv_performance:
                selectTab = 3;
                seleteSellType(3);
                break;
            case R.id.tv_visit:
                selectTab = 2;
                seleteSellType(2);
                break;

            case R.id.iv_send_comment:
                KeyBoardUtil.closeKeybord(this);
                String content = et_send_comment.getText().toString();
                // When replying, a leading "@name: " prefix is removed before the empty check, so
                // a reply made of only the prefix counts as empty.
                if (!TextUtils.isEmpty(personName) && !TextUtils.isEmpty(personid)) {
                    content = content.replace("@" + personName + ": ", "");
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(RecordDetailsActivity.this, "评论内容不能为空");
                } else {
                    view_send_comment.setVisibility(View.GONE);
                    layout_bottom_title.setVisibility(View.VISIBLE);
                    // The reply target is read here and cleared after the call, so the next
                    // comment is a plain one.
                    sendComment(logId, content, reviewId + "");
                    isChaged = true;
                    reviewId = 0;
                    personName = null;
                    personid = null;
                    et_send_comment.setText("");
                }
                break;
            case R.id.top_accessory:
                KeyBoardUtil.closeKeybord(this);
                PopupSeleteAccessoryLog accessory = new PopupSeleteAccessoryLog(this);
                accessory.show(top_btn);
                break;
            case R.id.record_detail_delBtn:
                final HintDiglog diglog = new HintDiglog(RecordDetailsActivity.this);
                diglog.show();
                diglog.setConfirmText("取消", getResources().getColor(R.color.part_content_color));
                diglog.setCancelText("确定", getResources().getColor(R.color.part_content_color));
                diglog.setContent("是否删除日志");
                diglog.setIcon(0);
                diglog.setListener(new HintDiglog.OnClick() {
                    @Override
                    public void confirm() {
                        diglog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        deleteRetails(logId);
                        diglog.dismiss();
                    }
                });
                break;
            case R.id.layout_show_hide:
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
            case R.id.layout_view:
                // The recipient picker opens only in edit mode and gets the current ids so they
                // can be shown as selected.
                if (isRedact) {
                    Intent intent = new Intent(this, RecipientActivity.class);
                    intent.putExtra("selected", personIds);
                    startActivityForResult(intent, 400);
                }
                break;
            case R.id.layout_view_table:
                KeyBoardUtil.closeKeybord(this);
                Intent intent = new Intent(this, TableActivity.class);
                intent.putParcelableArrayListExtra("list", logBeanList);
                intent.putExtra("type", 0);
                // The table screen gets the current list and is allowed to edit only while this
                // screen is in edit mode.
                intent.putExtra("canEdit", isRedact);
                startActivityForResult(intent, 200);
                break;
            case R.id.layout_view_accessory:
                KeyBoardUtil.closeKeybord(this);
                Intent intent1 = new Intent(this, LogAttActivity.class);
                intent1.putExtra("logType", 2);
                intent1.putExtra("billId", logId);
                intent1.putExtra("type", "SALESLOG");
                // source 1 is added only when the screen is in read mode.
                if (!isRedact) {
                    intent1.putExtra("source", 1);
                }
                startActivityForResult(intent1, 1000);
                break;
            case R.id.tv_comment:
                selectContent(1);
                // Switching tabs also gives the three panes the same height.
                setHeight();
                break;
            case R.id.tv_like:
                selectContent(2);
                setHeight();
                break;
            case R.id.tv_read:
                selectContent(3);
                setHeight();
                break;
            case R.id.layout_add_comment:
                isComment = true;
                clickComment = true;
                view_send_comment.setVisibility(View.VISIBLE);
                layout_bottom_title.setVisibility(View.GONE);
                topViewScroll.fullScroll(ScrollView.FOCUS_DOWN);
                et_send_comment.requestFocus();
                webView.clearFocus();
                KeyBoardUtil.openKeybord(et_send_comment, this);
                break;
            case R.id.layout_add_like:
                // A log already liked is not sent again. A toast says it was liked before.
                if (isLike == 0)
                    logLike(logId);
                else
                    ToastUtil.showToast(RecordDetailsActivity.this, "已经赞过该日志");
                break;
        }
    }

    private String setContent(String today, boolean isState) {
        String todays = toJsString(today);
        // Builds the editorReadState call with the escaped text and the flag as the text 'true' or
        // 'false'.
        String js = "javascript:editorReadState('" + todays + "','" + isState + "')";
        return js;
    }

    private class JsToJava {
        @JavascriptInterface
        public void getContent(final String paramFromJS) {
            // The page calls this on its own thread; the checks, toasts and the send run on the main one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (checkParams()) {
                        // The summary counts as empty when nothing is left after removing "<br>"
                        // and spaces. For example, "<br><br> " is refused and nothing is sent.
                        if (TextUtils.isEmpty(paramFromJS.replace("<br>", "").replace(" ", ""))) {
                            ToastUtil.showToast(RecordDetailsActivity.this, "请输入日志内容");
                        } else {
                            summary = paramFromJS;
                            isSummary = true;
                            // The upload starts only when both flags are set, whichever editor
                            // answers first.
                            if (isSummary && isPlan) {
                                if (isLocal == 0)
                                    salesRecord();
                                else
                                    newLog(logType, summary, plan, personIds, saveType);
                            }
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void skipClient(String result) {
            if (!TextUtils.isEmpty(result)) {
                // The customer id is the last "/" segment of the result. For example,
                // "client/detail/42" opens the customer screen with id "42".
                String[] strings = result.split("/");
                if (strings != null) {
                    String id = strings[strings.length - 1];
                    Intent intent = new Intent(RecordDetailsActivity.this, LogClienDetailsAct.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        }
    }

    private class JsToJava1 {
        @JavascriptInterface
        public void getContent(final String content) {
            // The page calls this on its own thread; the checks, toasts and the send run on the main one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The plan has no empty check. It only needs recipients before it is stored
                    // and counted as answered.
                    if (checkParams()) {
                        plan = content;
                        isPlan = true;
                        if (isSummary && isPlan) {
                            if (isLocal == 0)
                                salesRecord();
                            else
                                newLog(logType, summary, plan, personIds, saveType);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void skipClient(String result) {
            // Same link handling as the summary editor: the last path segment opens the customer
            // screen.
            if (!TextUtils.isEmpty(result)) {
                String[] strings = result.split("/");
                if (strings != null) {
                    String id = strings[strings.length - 1];
                    Intent intent = new Intent(RecordDetailsActivity.this, LogClienDetailsAct.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Set when each editor's text arrives. salesRecord and newLog clear them before uploading.
     */
    private boolean isSummary = false;
    private boolean isPlan = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rules as the top-left button. Returning true stops the
        // system from closing the screen on its own.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isSend == 0 && isRedact) {
                final HintDiglog diglog = new HintDiglog(RecordDetailsActivity.this);
                diglog.show();
                diglog.setConfirmText("取消", getResources().getColor(R.color.part_content_color));
                diglog.setCancelText("确定", getResources().getColor(R.color.part_content_color));
                diglog.setContent("保存草稿");
                diglog.setIcon(0);
                diglog.setListener(new HintDiglog.OnClick() {
                    @Override
                    public void confirm() {
                        diglog.dismiss();
                        finish();
                    }

                    @Override
                    public void cancel() {
                        // Like the top-left back button, the hardware back key asks both editors
                        // for their current text. The draft is submitted once both answers arrive.
                        saveType = 0;
                        webView.loadUrl("javascript:editorCallback()");
                        webView1.loadUrl("javascript:editorCallback()");
                        diglog.dismiss();
                    }
                });
            } else {
                if (isChaged) {
                    setResult(RESULT_OK);
                }
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    class MyCallback implements X5WebView.Callback {
        @Override
        public void onHeightChanged(int height) {
            // Scrolls the page by the amount the editor reports when its content height changes.
            if (topViewScroll != null)
                topViewScroll.scrollBy(0, height);
        }
    }
}
