/*
 * Screen for writing a new daily, weekly or monthly sales log. Two embedded editors load the same
 * local editor page, one for the summary and one for the plan. A send or a draft save calls
 * editorCallback() in both pages, each page answers through its own JS bridge into shared fields,
 * and newLog sends the request once both answers are in. Alongside this, the screen loads period
 * statistics into a three-tab grid and pre-fills recipients from a background request handed to a
 * Handler. It also gathers attachments, tables, recipients and client links returned by other
 * screens in onActivityResult.
 */
package com.day.likecrm.record.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.MarketAdapter;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.record.entity.LastLogBean;
import com.day.likecrm.record.entity.MarketBean;
import com.day.likecrm.record.entity.RecordMianResEvent;
import com.day.likecrm.record.entity.ReportPersonBean;
import com.day.likecrm.record.entity.ReportPersonData;
import com.day.likecrm.record.entity.SalesLogBean;
import com.day.likecrm.record.entity.SummarizeBean;
import com.day.likecrm.record.entity.SummarizeData;
import com.day.likecrm.util.AccessoryUtils;
import com.day.likecrm.util.KeyBoardUtil;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.SaveImage;
import com.day.likecrm.util.SoftKeyBoardListener;
import com.day.likecrm.util.X5WebView;
import com.day.likecrm.view.HintDiglog;
import com.day.likecrm.view.month.PopupSeleteAccessoryLog;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewRecordActivity extends BaseActivity implements View.OnClickListener{
    private View top_lef;
    private TextView top_title,top_btn,tv_last_log;
    private ImageView top_accessory;
    private X5WebView webView,webView1;
    private TextView tv_title,tv_title1,tv_person1,tv_person2,tv_person3;
    private TextView tv_new,tv_visit,tv_performance,tv_statistics_title,tv_selete_content_id;
    private GridView gridview_record;
    /**
     * Statistics tab currently shown: 1 new items, 2 visits, 3 performance. querySummarize
     * re-applies it after every load, so the chosen tab survives a switch between own and team
     * figures.
     */
    private int selectTab = 1;
    private List<MarketBean> newList;
    private List<MarketBean> visitList;
    private List<MarketBean> performanceList;
    private MarketAdapter marketAdapter ;
    /**
     * Attachments sent with the log by newLog. onActivityResult stops adding once it holds 5. The
     * list is public static, so it outlives a single instance; onDestroy sets it to null and
     * initView creates a fresh one when it is null.
     */
    public static ArrayList<AccesspryBean> list = new ArrayList<>();
    public static String photoUrl;

    private View layout_view,layout_view_accessory,layout_view_table;
    private TextView tv_accessory_num,tv_table_num;
    /**
     * Recipient ids. Lists built here end with a comma, for example "7,9,". checkParams rejects an
     * empty value and the value "0", so nothing is sent without it.
     */
    private String personIds = "";
    private String personNames = "";
    /**
     * Replaced in initData by the intent extra; "daily", "weekly" and "monthly" choose the titles,
     * and the value goes to every server call.
     */
    private String logType = "daily";
    /**
     * Tables attached to the log. A template result (request 100) appends one; a TableActivity
     * result (request 200) replaces the whole list.
     */
    private ArrayList<SalesLogBean.ReturnDataBean> logBeanList = new ArrayList<>();
    private Resources res;
    private View layout_show_hide;
    private ImageView iv_show_hide;
    private View layout_content;
    /**
     * True while the statistics panel is collapsed, which is how initView leaves it;
     * layout_show_hide flips it.
     */
    private boolean isShow = true;

    /**
     * "0" asks for the user's own figures and "1" for the team's. It is forced to "0" when the
     * saved "allow" setting is "0".
     */
    private String sumType = "1";
    private RadioGroup radio_group;
    ScrollView scrollView;
    /**
     * Editor that was touched last: 1 is the summary editor, 2 the plan editor. A client picked
     * with request 9999 is inserted there.
     */
    private int selectWebView = 1;
    /**
     * Date from the intent, passed unchanged to the adapter, to the statistics query and to
     * newRecord.
     */
    private String createDate;

    /**
     * The order matters: initView looks up every view, initData then fills them and fires the
     * loads, and initEvent attaches listeners to the views already found. The soft input mode
     * resizes the layout for the keyboard and keeps the keyboard hidden at start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        initData();
        initEvent();
    }

    /**
     * Setting the static attachment list and photo path to null keeps the next instance of this
     * screen from starting with this log's files.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        list = null;
        photoUrl = null;
    }

    /**
     * Both editors load the same editor.html. Each gets its own bridge object under the same name
     * "androidLogContent", so one page function reaches JsToJava from webView and JsToJava1 from
     * webView1. The statistics panel starts collapsed with the up arrow shown.
     */
    private void initView() {
        // Recreates the attachment list after an earlier instance's onDestroy has set it to null.
        if (list == null) {
            list = new ArrayList<>();
        }
        scrollView = (ScrollView)findViewById(R.id.scrollview);
        tv_last_log = (TextView) findViewById(R.id.tv_last_log);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_visit = (TextView) findViewById(R.id.tv_visit);
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_performance = (TextView) findViewById(R.id.tv_performance);
        tv_statistics_title = (TextView) findViewById(R.id.tv_statistics_title);
        gridview_record = (GridView) findViewById(R.id.gridview_record);
        layout_show_hide = findViewById(R.id.layout_show_hide);
        iv_show_hide = (ImageView)findViewById(R.id.iv_show_hide);
        layout_content = findViewById(R.id.layout_content);
        layout_content.setVisibility(View.GONE);
        iv_show_hide.setImageResource(R.drawable.creat_but_arrow_up);
        radio_group = (RadioGroup)findViewById(R.id.radio_group);
        webView = (X5WebView) findViewById(R.id.webView);
        // Summary editor: its content arrives through JsToJava.getContent.
        webView.addJavascriptInterface(new JsToJava(), "androidLogContent");
        webView.loadUrl("file:///android_asset/editor/editor.html");
        webView.setCallback(new MyCallback());
        // Plan editor: its content arrives through JsToJava1.getContent.
        webView1 = (X5WebView) findViewById(R.id.webView1);
        webView1.addJavascriptInterface(new JsToJava1(), "androidLogContent");
        webView1.setCallback(new MyCallback());
        webView1.loadUrl("file:///android_asset/editor/editor.html");

        layout_view = findViewById(R.id.layout_view);

        tv_selete_content_id = (TextView) findViewById(R.id.tv_selete_content_id);
        top_accessory = (ImageView) findViewById(R.id.top_accessory);
        top_lef = findViewById(R.id.top_lef);
        top_btn = (TextView) findViewById(R.id.top_btn);
        top_title = (TextView) findViewById(R.id.top_title);

        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_person1 = (TextView) findViewById(R.id.tv_person1);
        tv_person2 = (TextView) findViewById(R.id.tv_person2);
        tv_person3 = (TextView) findViewById(R.id.tv_person3);

        layout_view_accessory = findViewById(R.id.layout_view_accessory);
        tv_accessory_num = (TextView) findViewById(R.id.tv_accessory_num);
        layout_view_table = findViewById(R.id.layout_view_table);
        tv_table_num = (TextView) findViewById(R.id.tv_table_num);
        // Kept for the colors that seleteSellType sets on the tab labels.
        res = getResources();

    }

    /**
     * Reads the statistics scope from preferences and the log type and date from the intent, sets
     * the titles, and starts both loads. querySummarize and the DataRunnable thread run in
     * parallel, and each reports back on the main thread.
     */
    private void initData() {

        String allow = (String) SharedPreferencesConfig.config(this).get("allow");
        // With "allow" set to "0" the own/team switch is hidden, so the team figures cannot be
        // chosen.
        if (allow.equals("0")) {
            radio_group.setVisibility(View.GONE);
            sumType = "0";
        } else {
            radio_group.setVisibility(View.VISIBLE);
            sumType = "1";
        }


        // Only the three known types change the titles; any other value leaves the layout's
        // default texts in place.
        logType = getIntent().getStringExtra("logType");
        createDate = getIntent().getStringExtra("createDate");
        if (logType.equals("daily")) {
            tv_title.setText("今日总结:");
            top_title.setText("新建日报");
            tv_title1.setText("明日计划");
        } else if (logType.equals("weekly")) {
            tv_title.setText("本周总结:");
            top_title.setText("新建周报");
            tv_title1.setText("下周计划");
        } else if (logType.equals("monthly")) {
            tv_title.setText("本月总结:");
            top_title.setText("新建月报");
            tv_title1.setText("下月计划");
        }

        // The adapter starts with no list. Rows appear only after querySummarize builds the lists
        // and seleteSellType passes one of them in.
        marketAdapter = new MarketAdapter(this,null,logType,null,sumType,createDate);
        gridview_record.setAdapter(marketAdapter);
        querySummarize(logType,sumType);//查询统计
        // The recipient lookup runs on a plain thread and returns its result to handler as message
        // 600.
        new Thread(new DataRunnable()).start();//查询人员
    }

    /**
     * Wires the click targets to onClick. It also sets up the navigation rule for the summary
     * editor, the own/team switch and the touch tracking that decides where a picked client is
     * inserted.
     */
    private void initEvent() {
        layout_show_hide.setOnClickListener(this);
        layout_view.setOnClickListener(this);
        top_lef.setOnClickListener(this);
        top_accessory.setOnClickListener(this);
        top_btn.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        tv_visit.setOnClickListener(this);
        tv_performance.setOnClickListener(this);
        layout_view_accessory.setOnClickListener(this);
        layout_view_table.setOnClickListener(this);
        tv_last_log.setOnClickListener(this);

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Each link tapped in the summary editor loads in the same view, and returning true
            // tells the engine the load was handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;

            }
        });

        // A switch between own and team figures updates the adapter's scope first and then reloads
        // the statistics for the same log type.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.radio_myself:
                        sumType = "0";
                        break;
                    case R.id.radio_team:
                        sumType = "1";
                        break;
                }
                marketAdapter.setSumType(sumType);
                querySummarize(logType,sumType);
            }
        });

        // Only records which editor was touched. Returning false leaves the touch to the web view,
        // so typing and scrolling still work.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectWebView = 1;
                return false;
            }
        });

        webView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectWebView = 2;
                return false;
            }
        });


    }

    /**
     * Dispatches on request code; resultCode -1 is RESULT_OK. 9801 adds a file, 9802 a gallery
     * image, 9803 a camera photo, 400 sets recipients, 100 adds a table from a template, 200
     * replaces the tables and 9999 inserts a client into an editor. Every path that does not
     * return refreshes the attachment counter at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Arbitrary file. The 5-item limit is checked before anything is read. A path that cannot
        // be resolved, or a suffix rejected by checkFileSuffix, ends with a toast. An accepted
        // file is copied under SaveImage.SCREENSHOT_IMAGE, but the attachment records the original
        // path.
        if (resultCode == -1 && requestCode == 9801) {
            if (list != null) {
                // With 5 entries already present the sixth is refused, so the list never grows
                // past 5 through this screen.
                if (list.size() >= 5) {
                    ToastUtil.showToast(this, "最多添加5个附件");
                    return;
                }
            }
            String path = "";
            try {
                path = AccessoryUtils.getPath(this, data.getData());
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Logger.d(e.getMessage());
            }

            if (path == null) {
                ToastUtil.showToast(this, "不支持该文件类型");
                return;
            }
            File book = new File(path);
            String name = book.getName();
            //文件类型过滤
            if (AccessoryUtils.checkFileSuffix(name)) {
                SaveImage.copyFile(path, SaveImage.SCREENSHOT_IMAGE + name);
            } else {
                ToastUtil.showToast(this, "不支持该文件类型");
                return;
            }

            // No bitmap is passed, so getAccesspryBean marks the entry as type 1, a plain file.
            AccesspryBean accesspryBean = getAccesspryBean(new File(path), null);
            if (accesspryBean != null && list != null) {
                list.add(accesspryBean);
                ToastUtil.showToast(this, "添加文件成功");
            } else {
                ToastUtil.showToast(this, "获取文件失败");
            }

        } else if (resultCode == -1 && requestCode == 9802) {
            if (list != null) {
                if (list.size() >= 5) {
                    ToastUtil.showToast(this, "最多添加5个附件");
                    return;
                }
            }
            // Gallery image: decoded at reduced size near 700x700, saved again under a generated
            // name in the app's image folder, and attached from that saved copy with its bitmap,
            // which makes it type 0.
            Uri uri = data.getData();
            // This local variable hides the static photoUrl field; the field is not touched here.
            String photoUrl = SaveImage.getRealPathFromURI(uri, this);
            Bitmap bitmap = decodeSampledBitmapFromFile(
                    new File(photoUrl), 700, 700);
            String str = SaveImage.getPhotoFileName();
            SaveImage.saveMyBitmap(SaveImage.getPath(this), str, bitmap);
            AccesspryBean accesspryBean = getAccesspryBean(new File(SaveImage.getPath(this) + str), bitmap);
            if (accesspryBean != null) {
                list.add(accesspryBean);
                ToastUtil.showToast(this, "添加图片成功");
            } else {
                ToastUtil.showToast(this, "获取图片失败");
            }
        } else if (resultCode == -1 && requestCode == 9803) {//使用系统拍照的方法
            if (list != null) {
                if (list.size() >= 5) {
                    ToastUtil.showToast(this, "最多添加5个附件");
                    return;
                }
            }
            if (!TextUtils.isEmpty(photoUrl)) {
                photoUrl = photoUrl.replace("file://","");
                Bitmap bitmap = decodeSampledBitmapFromFile(
                        new File(photoUrl), 700, 700);
                AccesspryBean accesspryBean = getAccesspryBean(new File(photoUrl), bitmap);
                if (accesspryBean != null) {
                    list.add(accesspryBean);
                    ToastUtil.showToast(this, "添加图片成功");
                } else {
                    ToastUtil.showToast(this, "获取图片失败");
                }
                // Cleared, so a later camera result without a new path does not attach the same
                // photo twice.
                photoUrl = null;
            }
        } else if (resultCode == -1 && requestCode == 400) {//选择人员回传
            if (data != null) {
                // This local list hides the attachment field within this branch.
                List<Partner> list = (List<Partner>) data.getSerializableExtra("data");
                if (list !=null && list.size() > 0){
                    String personId = "";
                    String personName = "";
                    for (Partner partner : list){
                        personId += partner.getId() + ",";
                        personName += partner.getName() +",";
                    }
                    if (list.size() == 1){
                        tv_person1.setVisibility(View.VISIBLE);
                        tv_person2.setVisibility(View.GONE);
                        tv_person3.setVisibility(View.GONE);
                        tv_selete_content_id.setVisibility(View.GONE);
                        tv_person1.setText(list.get(0).getName());
                    } else if (list.size() == 2){
                        tv_person1.setVisibility(View.VISIBLE);
                        tv_person2.setVisibility(View.VISIBLE);
                        tv_person3.setVisibility(View.GONE);
                        tv_selete_content_id.setVisibility(View.GONE);
                        tv_person1.setText(list.get(0).getName());
                        tv_person2.setText(list.get(1).getName());
                    } else if (list.size() >= 3){
                        tv_person1.setVisibility(View.VISIBLE);
                        tv_person2.setVisibility(View.VISIBLE);
                        tv_person3.setVisibility(View.VISIBLE);
                        tv_selete_content_id.setVisibility(View.VISIBLE);
                        tv_person1.setText(list.get(0).getName());
                        tv_person2.setText(list.get(1).getName());
                        tv_person3.setText(list.get(2).getName());
                    }
                    personNames = personName;
                    personIds = personId;
                }else {
                    tv_person1.setVisibility(View.GONE);
                    tv_person2.setVisibility(View.GONE);
                    tv_person3.setVisibility(View.GONE);
                    tv_selete_content_id.setVisibility(View.GONE);
                }
            }

        } else if (resultCode == -1 && requestCode == 1000){
            // 无需处理
        } else if (requestCode ==  100 && resultCode == 100){ //读取模板
            SalesLogBean.ReturnDataBean returnDataBean = new SalesLogBean.ReturnDataBean();
            returnDataBean.setContent(data.getStringExtra("html"));
            returnDataBean.setTitle(chanageName(data.getStringExtra("title"), logBeanList));
            ToastUtil.showToast(this, "添加表格成功");
            logBeanList.add(returnDataBean);
            if (logBeanList != null) {
                tv_table_num.setText(logBeanList.size() + "个表格");
            }

        } else if (resultCode == -1 && requestCode == 200){
            // The list sent back by TableActivity replaces the local one as a whole, so changes
            // made on that screen are kept.
            logBeanList = data.getParcelableArrayListExtra("list");
            if (logBeanList != null) {
                tv_table_num.setText(logBeanList.size() + "个表格");
            }
        }else if (resultCode == -1 && requestCode == 9999){
            // Builds a customerPenetration call for the picked client and runs it in whichever
            // editor the user touched last.
            SaleClient saleClient = (SaleClient)data.getSerializableExtra("client");
            if (selectWebView == 1){
                webView.loadUrl(getCustomerPenetration(""+saleClient.getClientId(), saleClient.getShortName(), saleClient.getEmpName(),
                        saleClient.getStatename(), saleClient.getContractAmount()));
            }else {
                webView1.loadUrl(getCustomerPenetration(""+saleClient.getClientId(), saleClient.getShortName(), saleClient.getEmpName(),
                        saleClient.getStatename(), saleClient.getContractAmount()));
            }
        }
        // Runs after every branch that does not return, so results that change the attachment
        // list, such as request 1000 from LogAttActivity, still update the count.
        if (list != null) {
            tv_accessory_num.setText(list.size() + "个附件");
        }
    }

    /**
     * 表格命名
     * @param name 刚开始的列表名字
     * @param logBeans 全部的列表数据
     * @return 返回名字
     */
    private String chanageName(String name ,List<SalesLogBean.ReturnDataBean> logBeans){
        // Counts existing titles that equal name optionally followed by digits; Pattern.quote
        // makes any regex characters in name literal. title keeps the last match in list order.
        // Its digit suffix plus one gives the new title, a bare name gives name+"1", and no match
        // gives name itself. Example: name "Sales" with titles "Sales", "Sales1", "Sales2" gives
        // "Sales3". A null list returns "".
        String title = "";
        int postion = 0;
        if (logBeans != null) {
            for (int i = 0; i < logBeans.size(); i++) {
                if (logBeans.get(i).getTitle().matches(Pattern.quote(name) + "\\d*")){
                    title = logBeans.get(i).getTitle();
                    postion += 1;
                }
            }
            if (postion != 0){
                if (TextUtils.isEmpty(title)){
                    title = name + "1";
                } else {
                    // The match above guarantees the remainder is only digits, or empty for the
                    // bare name.
                    String s = title.replace(name, "");
                    if (TextUtils.isEmpty(s)){
                        title = name + "1";
                    } else {
                        // Integer.valueOf throws for a digit run larger than int can hold.
                        int i = Integer.valueOf(s);
                        title = name + (i + 1);  // 多条相同的   返回 名字 + 1
                    }
                }
            }else {
                title = name;
            }
        }
        return title;
    }


    /**
     * 客户渗透图
     */
    private String getCustomerPenetration(String id, String name,String empName,String customStatusName,String contract) {
        String contractAlount;
        if (!TextUtils.isEmpty(contract)){
           contractAlount = LikeUtils.convert(Double.valueOf(contract));
        }else {
            contractAlount = "0.00元";
        }
        String javascript = "javascript:customerPenetration('" + escapeJs(id) + "','" + escapeJs(name) + "','" + escapeJs(empName) + "','" + escapeJs(customStatusName) + "','" + escapeJs(contractAlount) + "')";
        return javascript;
    }

    /**
     * 转义后可安全放入单引号包裹的 JS 字符串
     */
    private String escapeJs(String value) {
        // A null value comes back as null, and string concatenation in the caller turns it into
        // the text "null" inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Decodes twice. The first pass, with inJustDecodeBounds, reads only the image size. The
     * second pass decodes pixels at the sample size worked out from that size, which keeps a large
     * photo from being loaded at full resolution.
     */
    private Bitmap decodeSampledBitmapFromFile(File file, int reqWidth,
                                               int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Takes the smaller of the rounded height and width ratios, so both sides stay at or above the
     * requested size by that ratio. Example: a 3000x2000 (height x width) image against 700x700
     * gives ratios 4 and 3, so the sample size is 3. An image within bounds on both sides keeps 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    /**
     * Called from DataRunnable on the background thread. returnCode 0 means success; each
     * returnData element then gives a ReportPersonData, with empName as the name and ownerEmpId as
     * the id. Any parsing exception is caught and the entries collected so far, possibly none, are
     * returned.
     */
    private List<ReportPersonData> parseJson(String response) {
        List<ReportPersonData> list = new ArrayList<ReportPersonData>();
        try {
            JSONObject obj = new JSONObject(response);
            int returnCode = obj.getInt("returnCode");//0是数据返回成功
            String msg = obj.getString("returnMessage");
            if (returnCode == 0) {
                JSONArray returnData = obj.getJSONArray("returnData");
                for (int i = 0;i < returnData.length();i++){
                    //获得返回数据数组中的子对象
                    JSONObject recordObj = (JSONObject) returnData.get(i);
                    ReportPersonData entity = new ReportPersonData();
                    entity.setPersonName(recordObj.getString("empName"));
                    entity.setPersonId(recordObj.getString("ownerEmpId"));
                    list.add(entity);
                }

            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Bridge for the summary editor. The page passes its content to getContent after
     * editorCallback(), and skipClient opens a client linked in the text.
     */
    private class JsToJava {
        @JavascriptInterface
        public void getContent(final String sm) {
            // The page calls this on its own thread; the checks, toasts and the send run on the main one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (checkParams()) {
                        // The blank check applies only to a send (saveType 1) and ignores newlines
                        // and spaces. A draft can be saved with an empty summary.
                        if (saveType == 1 && TextUtils.isEmpty(sm.replace("\n","").replace(" ", ""))) {
                            ToastUtil.showToast(NewRecordActivity.this, "请输入日志内容");
                        } else {
                            isSummary = true;
                            summary = sm;
                            // A request goes out only after both editors have delivered content. Both
                            // flags are reset when a send or a draft save starts and by newLog, so each
                            // request waits for both editors again.
                            if (isSummary && isPlan) {
                                newLog(logType,summary, plan, personIds, saveType,sumType);
                            }
                        }
                    }
                }
            });
        }


        /**
         * Takes the text after the last "/" as the client id. For example "client/detail/42" opens
         * LogClienDetailsAct with id "42". String.split drops trailing empty parts, so "a/b/"
         * gives "b".
         */
        @JavascriptInterface
        public void skipClient(String skipUrl) {
            if (!TextUtils.isEmpty(skipUrl)){
                String[] strings = skipUrl.split("/");
                if (strings != null) {
                    String id = strings[strings.length - 1];
                    Intent intent = new Intent(NewRecordActivity.this,LogClienDetailsAct.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Bridge for the plan editor, the same as JsToJava except for which field getContent fills.
     */
    private class JsToJava1 {
        @JavascriptInterface
        public void getContent(final String sm) {
            // The page calls this on its own thread; the checks, toasts and the send run on the main one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (checkParams()) {
                        // This blank check looks at the stored summary, not at the plan, and only
                        // when the summary has already arrived. It strips "<br>" and spaces. If
                        // the plan answers first, no check runs here, and the summary bridge
                        // checks its own text when it answers.
                        if (saveType == 1 && isSummary && TextUtils.isEmpty(summary.replace("<br>","").replace(" ", ""))) {
                            ToastUtil.showToast(NewRecordActivity.this, "请输入日志内容");
                        } else {
                            // Stored before the pair check, so whichever bridge answers second
                            // finds both texts ready.
                            plan = sm;
                            isPlan = true;
                            if (isSummary && isPlan) {
                                newLog(logType, summary, plan, personIds, saveType,sumType);
                            }

                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void skipClient(String skipUrl) {
            if (!TextUtils.isEmpty(skipUrl)) {
                String[] strings = skipUrl.split("/");
                if (strings != null) {
                    String id = strings[strings.length - 1];
                    Intent intent = new Intent(NewRecordActivity.this,LogClienDetailsAct.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Latest summary text from JsToJava; newLog reads it.
     */
    private String summary;
    /**
     * Latest plan text from JsToJava1.
     */
    private String plan;
    /**
     * 1 for a send and 0 for a draft. It is set by the send button or the draft prompt before the
     * editors are asked for content, and the bridges and newLog read it.
     */
    private int saveType;
    /**
     * isSummary and isPlan mark which editor has answered the current request. Both must be true
     * before newLog runs.
     */
    private boolean isSummary = false;
    private boolean isPlan = false;

    /**
     * Both bridges call this, so with no recipient the warning toast can appear once per editor.
     * Drafts need a recipient as well as sends. An empty value or "0" fails the check.
     */
    private boolean checkParams() {
        boolean isNull = true;

        if (TextUtils.isEmpty(personIds) || personIds.equals("0")) {
            ToastUtil.showToast(this, "请选择接收人");
            isNull = false;
        }
        return isNull;
    }

    /**
     * When an editor reports a height change, the scroll view scrolls down by that many pixels,
     * because scrollBy moves relative to the current position.
     */
    class MyCallback implements X5WebView.Callback {
        @Override
        public void onHeightChanged(int newHeight) {
            if (scrollView != null) {
                scrollView.scrollBy(0,newHeight);
            }
        }
    }

    /**
     * Fetches the previous log of the same type. On success it hides the button, so it can be used
     * only once per screen, and passes the text, converted with String.valueOf and escaped, to
     * selectQuoteLast in the summary editor. Other return codes show the server's message.
     */
    private void lastLog(final String logType) {
        showLoading();
        RecordApi.lastSalesLog(logType)
        .execute(this, new GenericsCallback<LastLogBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(NewRecordActivity.this, "网络不给力");
            }
            @Override
            public void onResponse(LastLogBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0){
                    tv_last_log.setVisibility(View.GONE);
                    webView.loadUrl("javascript:selectQuoteLast('" + escapeJs(String.valueOf(response.getReturnData())) + "')");
                }else {
                    ToastUtil.showToast(NewRecordActivity.this, response.getReturnMessage());
                }
            }
        });
    }


    /**
     * Resets both arrival flags before sending, so any later bridge answers start a new pair
     * instead of sending again. The callbacks use the saveType parameter, which hides the field,
     * to pick their messages. On success the screen posts RecordMianResEvent(1), sets RESULT_OK
     * and closes. Other return codes only clear the loading indicator and keep the screen open.
     */
    private void newLog(String logType,String summary, String plan, String siId, int saveType,String sumType) {
        showLoading();
        isSummary = false;
        isPlan = false;

        RecordApi.newRecord(logType,summary, plan, siId, "" + saveType, logBeanList, list,sumType,createDate)
                .execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelLoading();
                        if (saveType == 1) {
                            ToastUtil.showToast(NewRecordActivity.this, "发送失败");
                        } else {
                            ToastUtil.showToast(NewRecordActivity.this, "草稿保存失败");
                        }
                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        cancelLoading();
                        if (response.getReturnCode() == 0) {
                            if (saveType == 1) {
                                ToastUtil.showToast(NewRecordActivity.this, "发送成功");
                            } else {
                                ToastUtil.showToast(NewRecordActivity.this, "草稿保存成功");
                            }
                            EventBus.getDefault().post(new RecordMianResEvent(1));
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    /**
     * Loads the statistics for the log type, scope and date. It builds the three tab lists fresh
     * on each answer and re-applies the current tab. An answer with no data leaves the previous
     * lists in place.
     */
    private void querySummarize(final String logType,String sumType) {
        showLoading();
        RecordApi.querySummarize(logType,sumType,null,createDate)
                .execute(this, new GenericsCallback<SummarizeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(NewRecordActivity.this, "加载失败,请检查网络");
                        cancelLoading();
                    }

                    @Override
                    public void onResponse(SummarizeBean response, int id) {
                        // The loading indicator is cleared for every answer, with data or not.
                        cancelLoading();
                        if (response != null && response.getReturnData() != null) {
                            SummarizeData returnData = response.getReturnData();
                            newList = new ArrayList<>();
                            // Five entries for the new-items tab, matching the five columns that
                            // seleteSellType sets for tab 1.
                            newList.add(new MarketBean("合同", returnData.getNewContract() + ""));
                            newList.add(new MarketBean("机会", returnData.getNewChance() + ""));
                            newList.add(new MarketBean("线索", returnData.getNewClue() + ""));
                            newList.add(new MarketBean("客户", returnData.getNewCustomers() + ""));
                            newList.add(new MarketBean("联系人", returnData.getNewLinkman() + ""));

                            visitList = new ArrayList<>();
                            // Two entries for the visits tab, matching its two columns.
                            visitList.add(new MarketBean("外出拜访", returnData.getFieldVisit() + ""));
                            visitList.add(new MarketBean("电话拜访", returnData.getPhoneCall() + ""));

                            performanceList = new ArrayList<>();
                            // Amounts are formatted through Double, so a whole amount such as 1500
                            // is shown as "1500.0". The three entries match the three columns of
                            // tab 3.
                            performanceList.add(new MarketBean("回款金额", Double.valueOf(returnData.getReceivedAmount()) + ""));
                            performanceList.add(new MarketBean("销售金额", Double.valueOf(returnData.getTradingAmount())  + ""));
                            performanceList.add(new MarketBean("最大金额", Double.valueOf(returnData.getSalesAmount())  + ""));

                            if (marketAdapter != null) {
                                seleteSellType(selectTab);
                                marketAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }



    /**
     * Handles every click target registered in initEvent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_view_accessory://附件
                KeyBoardUtil.closeKeybord(this);
                // LogAttActivity is opened with logType 1. Its result (request 1000) needs no
                // handling beyond the counter refresh at the end of onActivityResult.
                Intent accssory = new Intent(this, LogAttActivity.class);
                accssory.putExtra("logType", 1);
                startActivityForResult(accssory, 1000);
                break;
            case R.id.layout_view_table://表格
                KeyBoardUtil.closeKeybord(this);
                // Passes the current tables with type 1 and editing allowed. The list sent back
                // replaces logBeanList under request 200.
                Intent table = new Intent(this , TableActivity.class);
                table.putParcelableArrayListExtra("list",logBeanList);
                table.putExtra("type",1);
                table.putExtra("canEdit",true);
                startActivityForResult(table,200);
                break;
            case R.id.layout_view://接收人
                // Passes the current ids so the picker can show them as selected. The new choice
                // comes back under request 400.
                Intent person = new Intent(this, RecipientActivity.class);
                person.putExtra("selected", personIds);
                startActivityForResult(person, 400);
                break;
            case R.id.layout_show_hide:
                // Expands the panel and switches to the down arrow when collapsed, and the reverse
                // otherwise.
                if (isShow){
                        layout_content.setVisibility(View.VISIBLE);
                        iv_show_hide.setImageResource(R.drawable.creat_but_arrow_down);
                        isShow = false;
                }else {
                    layout_content.setVisibility(View.GONE);
                    iv_show_hide.setImageResource(R.drawable.creat_but_arrow_up);
                    isShow = true;
                }
                break;
            case R.id.top_accessory:
                KeyBoardUtil.closeKeybord(this);
                // The attachment popup is anchored on the send button.
                PopupSeleteAccessoryLog popupSeleteAccessoryLog = new PopupSeleteAccessoryLog(this);
                popupSeleteAccessoryLog.show(top_btn);
                break;
            case R.id.top_lef:
                // The same draft prompt as the back key. confirm() closes the screen without
                // saving. cancel() sets saveType 0 and asks both editors for their content, which
                // leads to a draft save in newLog.
                final HintDiglog diglog = new HintDiglog(this);
                diglog.show();
                diglog.setConfirmText("取消", getResources().getColor(R.color.part_content_color));
                diglog.setCancelText("确定", getResources().getColor(R.color.part_content_color));
                diglog.setContent("是否存为草稿");
                diglog.setIcon(0);
                diglog.setListener(new HintDiglog.OnClick() {
                    @Override
                    public void confirm() {
                        diglog.dismiss();
                        finish();
                    }
                    @Override
                    public void cancel() {
                        saveType = 0;
                        isSummary = isPlan = false;
                        webView.loadUrl("javascript:editorCallback()");
                        webView1.loadUrl("javascript:editorCallback()");
                        diglog.dismiss();
                    }
                });
                break;
            case R.id.top_btn: //发送
                // Send: saveType 1 and both flags cleared, then both editors are asked for their
                // content. The request goes out from the bridges, not from here.
                saveType = 1;
                isSummary = isPlan = false;
                webView.loadUrl("javascript:editorCallback()");
                webView1.loadUrl("javascript:editorCallback()");
                break;
            case R.id.tv_new:
                // Tabs 1 to 3 match the cases in seleteSellType.
                selectTab = 1;
                seleteSellType(selectTab);
                break;
            case R.id.tv_visit:
                selectTab = 2;
                seleteSellType(selectTab);
                break;
            case R.id.tv_performance:
                selectTab = 3;
                seleteSellType(selectTab);
                break;
            case R.id.tv_last_log :
                lastLog(logType);
                break;
        }
    }


    /**
     * Highlights the chosen tab label and underline, sets the grid's column count to that tab's
     * list size (5, 2 or 3) and gives the adapter the list with index 0, 1 or 2. Before the first
     * statistics load the lists are still null when passed.
     */
    private void seleteSellType(int type) {
        switch (type) {
            case 1:
                tv_new.setTextColor(res.getColor(R.color.record_yellow_auxiliary));
                tv_visit.setTextColor(res.getColor(R.color.record_grey));
                tv_performance.setTextColor(res.getColor(R.color.record_grey));
                tv_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle));
                tv_visit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle_not));
                tv_performance.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle_not));
                gridview_record.setNumColumns(5);
                gridview_record.invalidateViews();
                marketAdapter.setList(newList, 0);
                break;
            case 2:
                tv_visit.setTextColor(res.getColor(R.color.record_yellow_auxiliary));
                tv_new.setTextColor(res.getColor(R.color.record_grey));
                tv_performance.setTextColor(res.getColor(R.color.record_grey));
                tv_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle_not));
                tv_visit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle));
                tv_performance.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle_not));
                gridview_record.setNumColumns(2);
                gridview_record.invalidateViews();
                marketAdapter.setList(visitList, 1);
                break;
            case 3:
                tv_performance.setTextColor(res.getColor(R.color.record_yellow_auxiliary));
                tv_visit.setTextColor(res.getColor(R.color.record_grey));
                tv_new.setTextColor(res.getColor(R.color.record_grey));
                tv_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle_not));
                tv_visit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle_not));
                tv_performance.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this,R.drawable.log_rectangle));
                gridview_record.setNumColumns(3);
                gridview_record.invalidateViews();
                marketAdapter.setList(performanceList, 2);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the same draft prompt as the top-left button and, like it, asks both editors
        // for their current text; the draft is saved in newLog once both bridges have answered.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            final HintDiglog diglog = new HintDiglog(this);
            diglog.show();
            diglog.setConfirmText("取消", getResources().getColor(R.color.part_content_color));
            diglog.setCancelText("确定", getResources().getColor(R.color.part_content_color));
            diglog.setContent("是否存为草稿");
            diglog.setIcon(0);
            diglog.setListener(new HintDiglog.OnClick() {
                @Override
                public void confirm() {
                    diglog.dismiss();
                    finish();
                }
                @Override
                public void cancel() {
                    saveType = 0;
                    isSummary = isPlan = false;
                    webView.loadUrl("javascript:editorCallback()");
                    webView1.loadUrl("javascript:editorCallback()");
                    diglog.dismiss();
                }
            });
            // Returning true consumes the back key, so the screen closes only through the dialog's
            // confirm() or after a successful save.
            return true;

        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null when the file is null or does not exist. size is the length in bytes as text.
     * suffix is the text after the last dot; a name with no dot gives the whole name, since
     * lastIndexOf returns -1. A bitmap makes the entry type 0, an image, and no bitmap makes it
     * type 1.
     */
    private AccesspryBean getAccesspryBean(File file, Bitmap bitmap) {
        AccesspryBean accesspryBean = null;
        if (file != null && file.exists()) {
            accesspryBean = new AccesspryBean();
            accesspryBean.fileUrl = file.getAbsolutePath();
            accesspryBean.size = file.length() + "";
            String name = file.getName();
            accesspryBean.name = name;
            accesspryBean.suffix = name.substring(name.lastIndexOf(".") + 1, name.length());
            if (bitmap != null) {
                accesspryBean.bitmap = bitmap;
                accesspryBean.type = 0;
            } else {
                accesspryBean.type = 1;
            }
        }
        return accesspryBean;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 100 re-applies the current tab and clears the loading indicator, but only once
                // the adapter exists.
                case 100:
                    if (marketAdapter != null) {
                        seleteSellType(selectTab);
                        cancelLoading();
                    }
                    break;
                // 200 reports success for a send or a draft according to saveType, then sets
                // RESULT_OK and closes the screen.
                case 200:

                    if (saveType == 1) {
                        ToastUtil.showToast(NewRecordActivity.this, "发送成功");
                    } else {
                        ToastUtil.showToast(NewRecordActivity.this, "草稿保存成功");
                    }
                    cancelLoading();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 300:
                    ToastUtil.showToast(NewRecordActivity.this, "加载失败,请检查网络");
                    cancelLoading();
                    break;
                // 400 replaces the recipients with one person and shows that person's name.
                case 400:
                    ReportPersonData data = (ReportPersonData) msg.obj;
                    if (data != null) {
                        personIds = data.getPersonId();
                        personNames = data.getPersonName();
                        tv_person1.setVisibility(View.VISIBLE);
                        tv_person1.setText(personNames);
                    }
                    break;
                case 500:
                    cancelLoading();
                    if (saveType == 1) {
                        ToastUtil.showToast(NewRecordActivity.this, "发送失败");
                    } else {
                        ToastUtil.showToast(NewRecordActivity.this, "草稿保存失败");
                    }
                    break;
                // 600 carries the list from DataRunnable. The ids and names are appended to the
                // current strings with trailing commas, and up to three names are shown. An empty
                // list falls back to queryReport. If the request threw, the message still goes out
                // with what 0 and matches no case.
                case 600:

                    List<ReportPersonData> list = (List<ReportPersonData>) msg.obj;
                    if (list != null && list.size() > 0) {
                        for (ReportPersonData reportPersonData : list){
                            personIds = personIds + reportPersonData.getPersonId() + ",";
                            personNames = personNames + reportPersonData.getPersonName() + ",";
                        }
                        if (list.size() == 1){
                            tv_person1.setVisibility(View.VISIBLE);
                            tv_person2.setVisibility(View.GONE);
                            tv_person3.setVisibility(View.GONE);
                            tv_selete_content_id.setVisibility(View.GONE);
                            tv_person1.setText(list.get(0).getPersonName());
                        } else if (list.size() == 2){
                            tv_person1.setVisibility(View.VISIBLE);
                            tv_person2.setVisibility(View.VISIBLE);
                            tv_person3.setVisibility(View.GONE);
                            tv_selete_content_id.setVisibility(View.GONE);
                            tv_person1.setText(list.get(0).getPersonName());
                            tv_person2.setText(list.get(1).getPersonName());
                        } else if (list.size() >= 3){
                            tv_person1.setVisibility(View.VISIBLE);
                            tv_person2.setVisibility(View.VISIBLE);
                            tv_person3.setVisibility(View.VISIBLE);
                            tv_selete_content_id.setVisibility(View.VISIBLE);
                            tv_person1.setText(list.get(0).getPersonName());
                            tv_person2.setText(list.get(1).getPersonName());
                            tv_person3.setText(list.get(2).getPersonName());
                        }
                    } else {
                        queryReport();
                    }
                    break;
            }
        }
    };

    /**
     * Fallback recipient lookup used when the recent-recipient list is empty. A non-null
     * successful answer sets a single recipient and shows the name. A failed request is ignored
     * without a message.
     */
    private void queryReport() {
        RecordApi.quertReport().execute(this, new GenericsCallback<ReportPersonBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(ReportPersonBean response, int id) {
                if (response != null && response.getReturnCode() == 0) {
                    ReportPersonData data = response.getReturnData();
                    if (data != null) {
                        personIds = data.getPersonId();
                        personNames = data.getPersonName();
                        tv_person1.setVisibility(View.VISIBLE);
                        tv_person1.setText(personNames);
                    }
                }else {
                    ToastUtil.showToast(NewRecordActivity.this,response.getReturnMessage());
                }
            }
        });
    }


    /**
     * Posts pageIndex 1 and pageSize 1000 to the recent-recipients endpoint through the
     * session-aware HttpClientUtil. It parses the answer on this thread and always sends a message
     * to handler, even after an exception.
     */
    private class DataRunnable implements Runnable {
        @Override
        public void run() {
            // The message is obtained from handler, so sendMessage delivers it to
            // handler.handleMessage on the main thread.
            Message msg = handler.obtainMessage();
            HttpClientUtil httpClientUtil = new HttpClientUtil(NewRecordActivity.this);
            String url = "saleslog/querySendeeRecently.do";
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("pageIndex", String.valueOf(1)));
                params.add(new BasicNameValuePair("pageSize", String.valueOf(1000)));
                String response = httpClientUtil.post_session(url, params);
                msg.what = 600;
                msg.obj = parseJson(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendMessage(msg);
        }
    }

}
