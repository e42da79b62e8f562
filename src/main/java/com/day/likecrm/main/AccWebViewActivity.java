/*
 * Shows one sales-information article in a WebView and lets the user add it to or remove it from
 * favorites. onCreate calls init to read the intent extras and bind views, starts getDetail on a
 * worker thread, then builds the Handler that receives both the detail response and the
 * favorite-toggle response from houseZx. The isSC field is the shared favorite state: init seeds
 * it from the isSC intent extra, the detail response may overwrite it, onClick reads it to choose
 * the request type, and each successful toggle flips it.
 */
package com.day.likecrm.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.contacts.baen.SelinfomationreturnData;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载网页类型
 *
 */
public class AccWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown by getDetail and cancelled on either detail result; the favorite toggle does not use
     * it.
     */
    private ShowRoundProcessDialog loginDiaog;

    private WebView myView;

    private TextView textView;

    private TextView timeView;

    private ImageView inforscimage;

    /**
     * Article passed in through the intent; its informationId is used by both getDetail and the
     * favorite request.
     */
    private SelinfomationreturnData selinfomationreturnData;

    private LinearLayout topImg;

    private HttpClientUtil httpClientUtil;

    private LinearLayout top_lef;



    /**
     * Message codes for the handler: 0 and 1 come from houseZx, 2 and 3 from getDetail.
     */
    private final int HOUSE_SUCCESS = 0;

    private final int HOUSE_ERROR = 1;

    private final int HOUSE_DETAIL_SUCCESS = 2;

    private final int HOUSE_DETAIL_ERROR = 3;

    /**
     * Created in onCreate on the main thread, so messages sent from the worker threads are handled
     * there and may update views.
     */
    private Handler handler;

    /**
     * 0 means not a favorite, 1 a favorite; onClick turns 0 into request type "1" and 1 into type
     * "2".
     */
    private int isSC = 0;//是否收藏


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywebview);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        // init must run before getDetail because it reads selinfomationreturnData from the intent;
        // getDetail also needs loginDiaog, created on the next line.
        init();
        loginDiaog = new ShowRoundProcessDialog(this);
        myView = (WebView) findViewById(R.id.mywebviwe);
        top_lef = (LinearLayout) findViewById(R.id.top_lef);
        top_lef.setOnClickListener(this);

        WebSettings setting = myView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);

        // Content is loaded as an HTML string, so local file access and file-URL cross-origin
        // access are turned off while JavaScript stays on.
        setting.setAllowFileAccess(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);

        getDetail(selinfomationreturnData.getInformationId()+"");


        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String obj = (String) msg.obj;
                switch (msg.what) {
                    // Toggle result: with returnCode "0" the state flips, e.g. isSC 0 becomes 1
                    // with the selected icon; any other code leaves isSC unchanged and shows a
                    // failure toast.
                    case HOUSE_SUCCESS:
                        try {
                            JSONObject json = new JSONObject(obj);
                            String returnCode = json.getString("returnCode");
                            if (returnCode.equals("0")) {
                                if (isSC == 0) {
                                    isSC = 1;
                                    inforscimage.setImageResource(R.drawable.information_but_collect_sel);
                                    Toast.makeText(AccWebViewActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();

                                } else {
                                    isSC = 0;
                                    inforscimage.setImageResource(R.drawable.information_but_uncollect_def);
                                    Toast.makeText(AccWebViewActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(AccWebViewActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(AccWebViewActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    // A failed toggle request ends here with no message to the user and no state
                    // change.
                    case HOUSE_ERROR:
                        break;
                    case HOUSE_DETAIL_SUCCESS:
                        // The dialog is closed before parsing, so it goes away even when the JSON
                        // is bad.
                        loginDiaog.cancel();
                        try {
                            JSONObject json = new JSONObject(obj);
                            String returnCode = json.getString("returnCode");
                            if (returnCode.equals("0")) {
                                // Only the first element of returnData is read; a missing or empty
                                // array throws JSONException and shows the network toast below.
                                JSONArray refturnData = json.getJSONArray("returnData");
                                String detail = refturnData.getJSONObject(0).getString("informationInfo");
                                String title = refturnData.getJSONObject(0).getString("informationTitle");
                                String time = refturnData.getJSONObject(0).getString("informationUptime");
                                String informationHits  = refturnData.getJSONObject(0).getString("informationHits");

                                // When the screen was not opened with isSC "1", the favorite state
                                // comes from the record's userId: "0" sets isSC to 0, any other
                                // value, e.g. "25", sets isSC to 1 and the selected icon.
                                if (StringUtil.isBlank(getIsSC()) || !getIsSC().equals("1")) {
                                    String userId = refturnData.getJSONObject(0).getString("userId");
                                    if (!userId.equals("0")) {
                                        isSC = 1;
                                        inforscimage.setImageResource(R.drawable.information_but_collect_sel);
                                    } else {
                                        isSC = 0;
                                    }
                                }


                                // The article HTML is wrapped in a style block and a fixed-width
                                // body and loaded with a null base URL.
                                myView.loadDataWithBaseURL(null, "<style>img{width:100%%!important;height:auto !important;};#pq_news table{ width: 100% !important}img{width:100%% !important;height:auto !important;}#pq_news table{ width: 100%% !important}. 2015/10/16 9:16:34#pq_news table{ width: 100% !important} </style> <body width=320px style=\"word-wrap:break-word; font-family:Arial\">" + detail + "</body>",
                                        "text/html", "UTF-8", null);
                                textView.setText(title);
                                // The raw time string is parsed by StringUtil.strDate and shown
                                // reformatted as yyyy/MM/dd.
                                Date strDate = StringUtil.strDate(time);
                                timeView.setText(StringUtil.dateStr(strDate, "yyyy/MM/dd"));
                                ((TextView)findViewById(R.id.newsReadCount)).setText("阅读数："+informationHits);

                            } else {
                                Toast.makeText(AccWebViewActivity.this, "内容获取失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(AccWebViewActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case HOUSE_DETAIL_ERROR:
                        loginDiaog.cancel();
                        Toast.makeText(AccWebViewActivity.this, "内容获取失败", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }

            }

        };

    }

    /**
     * Binds the title, time and favorite views, reads the intent extras and sets the initial
     * favorite icon; it must run before anything uses selinfomationreturnData or inforscimage.
     */
    public void init() {
        TextView topTitle = (TextView) findViewById(R.id.top_title);

        // Extra type 1 gives the favorites title; any other value, including a missing extra,
        // gives the sales-news title.
        int type = getIntent().getIntExtra("type", 0);

        if(type==1){
            topTitle.setText("资讯收藏");
        }else{
            topTitle.setText("销售资讯");
        }

        textView = (TextView) findViewById(R.id.newsTitle);
        inforscimage = (ImageView) findViewById(R.id.infor_scimage);
        inforscimage.setOnClickListener(this);

        timeView = (TextView) findViewById(R.id.newsTime);
        httpClientUtil = new HttpClientUtil(getBaseContext());
        selinfomationreturnData = (SelinfomationreturnData) getIntent().getSerializableExtra("selinfomationreturnData");


        // An isSC extra of "1" marks the article as already a favorite; null, blank or any other
        // value starts it at 0.
        if (!StringUtil.isBlank(getIsSC()) && getIsSC().equals("1")) {
            inforscimage.setImageResource(R.drawable.information_but_collect_sel);
            isSC = 1;
        } else {
            isSC = 0;
            inforscimage.setImageResource(R.drawable.information_but_uncollect_def);
        }

    }


    /**
     * Sends the favorite request off the main thread; type "1" adds and "2" removes, as chosen in
     * onClick, and the result reaches the handler as HOUSE_SUCCESS or HOUSE_ERROR.
     */
    public void houseZx(final String informationId, final String userId, final String type) {


        new Thread(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("informationId", informationId));
                nameValuePair.add(new BasicNameValuePair("userId", userId));
                nameValuePair.add(new BasicNameValuePair("type", type));

                try {

                    // The returned string travels as msg.obj for the handler to parse as JSON.
                    String smsStr = httpClientUtil.post_api(InterfaceConfig.NEWS_URL + "information/collect.do", nameValuePair);
                    Message msg = new Message();
                    msg.what = HOUSE_SUCCESS;

                    msg.obj = smsStr;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    // This message carries no obj; the HOUSE_ERROR branch does not read it.
                    Message msg = new Message();
                    msg.what = HOUSE_ERROR;
                    handler.sendMessage(msg);
                }

            }

        }).start();

    }


    /**
     * Shows the progress dialog, then fetches the article on a worker thread and posts
     * HOUSE_DETAIL_SUCCESS with the raw response, or HOUSE_DETAIL_ERROR on any exception.
     */
    public void getDetail(final String infomationId) {
        loginDiaog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("infomationId", infomationId));


                try {

                    String smsStr = "";
                    // Articles opened as favorites use selInfomationInfo with only the id;
                    // otherwise selInfomationById also gets the stored userId and isSc "1", which
                    // is the case where the handler reads userId from the response.
                    if (!StringUtil.isBlank(getIsSC()) && getIsSC().equals("1")) {
                        smsStr = httpClientUtil.post_api(InterfaceConfig.NEWS_URL + "information/selInfomationInfo.do", nameValuePair);
                    } else {
                        String userId = (String)SharedPreferencesConfig.config(AccWebViewActivity.this).get(InterfaceConfig.USERID);
                        nameValuePair.add(new BasicNameValuePair("userId", userId));
                        nameValuePair.add(new BasicNameValuePair("isSc", "1"));
                        smsStr = httpClientUtil.post_api(InterfaceConfig.NEWS_URL + "information/selInfomationById.do", nameValuePair);
                    }

                    Message msg = new Message();
                    msg.what = HOUSE_DETAIL_SUCCESS;

                    msg.obj = smsStr;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = HOUSE_DETAIL_ERROR;
                    handler.sendMessage(msg);
                }

            }

        }).start();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.infor_scimage:
                // A userId of "0", including the value getUserId_2 maps to "0", blocks the request
                // with a login prompt; no network also blocks it.
                String userId = getUserId_2();
                if (userId.equals("0")) {
                    ToastUtil.showToast(this, "请登录在操作");

                } else if (!NetWorkAvailable.isNetworkAvailable(getBaseContext())) {
                    ToastUtil.showToast(this, "网络连接失败，请重试");

                } else {

                    //1 收藏，2 取消收藏
                    String type = isSC == 0 ? "1" : "2";
                    houseZx(selinfomationreturnData.getInformationId() + "", userId, type);

                }

                break;

            case R.id.top_lef:
                // Result code 1000 is handed back to the calling screen before this one closes.
                setResult(1000);
                finish();

                break;
            default:
                break;
        }

    }

    /**
     * Read from the intent on every call; it is null when the extra is absent, which is why
     * callers test isBlank first.
     */
    public String getIsSC() {
        return getIntent().getStringExtra("isSC");
    }

    /**
     * Reads the stored user id and maps "888888" to "0", so onClick treats both the same and asks
     * the user to log in.
     */
    public String getUserId_2() {
        Map<String, String> map = SharedPreferencesConfig.config(getBaseContext());
        String userId = map.get(InterfaceConfig.USERID);
        if (userId.equals("888888")) {
            userId = "0";
        }
        return userId;
    }

}
