/*
 * Shows an honour ranking for one period (a month, a quarter or a year), and lets the user pick
 * another period and share a screenshot of the list. The first period comes from the Intent's "id"
 * extra or, without one, from the previous calendar month; later picks arrive as HonourPopEvent
 * posts over EventBus. Each change calls getData, which loads the list through HonourApi into
 * HonourAdpter, and setTitle, which writes the period label. The fields month, quarter, yaers and
 * type record the current pick and go to SelectTimePopupWindow whenever it opens.
 */
package com.day.likecrm.honour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.honour.adapter.HonourAdpter;
import com.day.likecrm.honour.api.HonourApi;
import com.day.likecrm.honour.bean.DateBean;
import com.day.likecrm.honour.bean.HonourBean;
import com.day.likecrm.honour.bean.HonourPopEvent;
import com.day.likecrm.honour.bean.TimeBean;
import com.day.likecrm.honour.view.SelectTimePopupWindow;
import com.day.likecrm.honour.view.SharePopupWindow;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.util.ScreenshotUtil;
import com.day.likecrm.view.FullyLinearLayoutManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.socialize.UMShareAPI;

import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HonourActivity extends BaseActivity implements IWeiboHandler.Response {
    private TextView top_btn;
    private View client_nodata;
    private ImageView top_accessory;
    private TextView top_title;
    private TextView tv_select_time;
    private RecyclerView recycler_view;
    private ImageView im_title_img;
    private HonourAdpter adpter;
    private Button btn_save_phone;

    /**
     * Current month pick as "year-month", e.g. "2017-3"; quarter and year picks clear it to null.
     */
    private String month;
    /**
     * Current quarter pick as "year-quarter", e.g. "2017-2"; month and year picks clear it.
     */
    private String quarter;
    private List<DateBean> yaers;
    /**
     * Period kind of the current pick: 1 month, 2 quarter, 3 year. It is 0 only until initData
     * sets it from the id or to 1.
     */
    private int type = 0;
    private IWeiboShareAPI mWeiboShareAPI = null;
    private String fileName = "share.jpg"; //分享图片的文件名
    private SharePopupWindow sharePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honour);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Registered here and unregistered in onDestroy, so onMessageEvent receives period picks
        // only while this activity exists.
        EventBus.getDefault().register(this);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        //当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
        //执行成功，返回 true，并调用 {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns its share result in a new Intent to this running activity;
        // handing it to the SDK leads to onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }


    private void initView() {
        top_btn = (TextView) findViewById(R.id.top_btn);
        top_btn.setVisibility(View.GONE);
        client_nodata = findViewById(R.id.client_nodata);
        top_accessory = (ImageView) findViewById(R.id.top_accessory);
        top_accessory.setImageResource(R.drawable.icon_share);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("荣誉榜");
        tv_select_time = (TextView) findViewById(R.id.tv_select_time);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        im_title_img = (ImageView) findViewById(R.id.im_title_img);
        btn_save_phone = (Button) findViewById(R.id.btn_save_phone);


        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        recycler_view.setLayoutManager(manager);
        // The adapter starts with no list, so it shows zero rows until getData's response arrives.
        adpter = new HonourAdpter(this);
        recycler_view.setAdapter(adpter);
    }

    private void initData() {
        String id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id)) {   //格式: 年_周期值_周期类型
            // E.g. "2017_3_1" gives year 2017, value 3 and type 1: the month 3 list is loaded, the
            // label reads 2017年3月份 and month becomes "2017-3". Fewer than three parts throw
            // ArrayIndexOutOfBoundsException, and a non-numeric type throws NumberFormatException.
            String[] datas = id.split("_");
            getData(datas[1], datas[2], datas[0]);
            setTitle(datas[1], datas[2], datas[0]);
            type = Integer.valueOf(datas[2]);
            switch (type) {
                case 1:
                    month = datas[0] + "-" + datas[1];
                    break;
                case 2:
                    quarter = datas[0] + "-" + datas[1];
                    break;
            }
        } else {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);    //系统是从0开始的
            // Because MONTH is zero-based, its raw value is last month's number: in March it is 2,
            // giving February. In January it is 0, so the code steps back to December of the
            // previous year.
            if (month == 0) {
                year--;
                month = 12;
            }
            type = 1;
            this.month = year + "-" + month;
            getData(month + "", "1", year + "");
            setTitle(month + "", "1", year + "");
        }
    }

    private void initEvent() {
        top_accessory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击分享
                ScreenshotUtil.getBitmapByView(HonourActivity.this, recycler_view, tv_select_time.getText().toString(), 0, fileName);

                // The list is captured, with the current label text, flag 0 and fileName, before
                // the share popup is created and shown under the title.
                sharePopupWindow = new SharePopupWindow(HonourActivity.this, mWeiboShareAPI);
                sharePopupWindow.setSaveToPhoneListener(new MySaveToPhoneListener());
                sharePopupWindow.show(top_title);

            }

        });
        tv_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the current pick. A new choice does not come back as a return
                // value; it arrives as a HonourPopEvent, e.g. posted by MonthlyAdapter.
                SelectTimePopupWindow popupWindow = new SelectTimePopupWindow(HonourActivity.this, month, quarter, yaers, type);
                popupWindow.show(tv_select_time);

            }
        });
    }

    /**
     * Loads one period's list. The arguments are in the order value, type, year, e.g. ("3", "1",
     * "2017"); the loading indicator is cancelled in both callbacks.
     */
    private void getData(String cycleMonth, String cycleType, String cycleYear) {
        showLoading();
        HonourApi.getHonourList(cycleMonth, cycleType, cycleYear).execute(this, new GenericsCallback<HonourBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                client_nodata.setVisibility(View.VISIBLE);

                ToastUtil.showToast(HonourActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(HonourBean response, int id) {
                cancelLoading();
                // Return code 0 is success. The rows go to the adapter even when null or empty,
                // and HonourAdpter counts both as zero rows.
                if (response.getReturnCode() == 0) {
                    if (response.getReturnData() != null && response.getReturnData().size() > 0) {
                        client_nodata.setVisibility(View.GONE);
                        top_accessory.setVisibility(View.VISIBLE);
                        im_title_img.setVisibility(View.VISIBLE);
                    } else {
                        client_nodata.setVisibility(View.VISIBLE);
                        // INVISIBLE hides the share icon but keeps its layout space, so a period
                        // with nothing to show cannot be shared.
                        top_accessory.setVisibility(View.INVISIBLE);
                    }
                    adpter.setList(response.getReturnData());
                } else {
                    // On a non-zero code the adapter keeps its previous rows and the server
                    // message is shown.
                    top_accessory.setVisibility(View.INVISIBLE);
                    client_nodata.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(HonourActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    //EventBus 的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HonourPopEvent event) {
        // Runs on the main thread, so views can be touched here. Each case clears the fields of
        // the other kinds, so only the current pick stays set, then reloads and relabels.
        switch (event.getType()) {
            case 1:     //选择的是月份
                month = event.getMonth();
                quarter = null;
                yaers = null;
                type = 1;
                // E.g. month "2017-3" becomes year 2017 and month 3, so data is loaded with ("3",
                // "1", "2017").
                TimeBean bean = transferTime(month);
                getData(bean.getMonth() + "", "1", bean.getYear() + "");
                setTitle(bean.getMonth() + "", "1", bean.getYear() + "");
                break;
            case 2:     //选择的是季度
                month = null;
                quarter = event.getQuarter();
                yaers = null;
                type = 2;
                // A quarter uses the month slot of TimeBean: "2017-2" loads ("2", "2", "2017").
                TimeBean bean1 = transferTime(quarter);
                getData(bean1.getMonth() + "", "2", bean1.getYear() + "");
                setTitle(bean1.getMonth() + "", "2", bean1.getYear() + "");
                break;
            case 3:     //选择的是年份
                month = null;
                quarter = null;
                type = 3;
                // A year pick keeps the event's year list in yaers for the next time the popup
                // opens.
                yaers = event.getYaers();

                // A year has no sub-period, so "0" is sent as the value and setTitle gets null,
                // which its case 3 ignores.
                getData("0", "3", event.getYaer());
                setTitle(null, "3", event.getYaer() + "");
                break;
            default:
                break;
        }

    }

    /**
     * 将2017-03 时间转换成 类
     */
    private TimeBean transferTime(String time) {
        // Splits on "-" into year and month (or quarter number). Null or empty input returns the
        // bean untouched; a string without "-" throws ArrayIndexOutOfBoundsException.
        TimeBean bean = new TimeBean();
        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split("-");
            bean.setYear(Integer.valueOf(times[0]));
            bean.setMonth(Integer.valueOf(times[1]));
        }
        return bean;
    }

    private void setTitle(String cycleMonth, String cycleType, String cycleYear) {

        // cycleType must be numeric: "1" gives e.g. 2017年3月份, "2" gives 2017年2季度 and "3" gives
        // 2017年. Any other number leaves the label unchanged.
        switch (Integer.valueOf(cycleType)) {
            case 1:
                tv_select_time.setText(cycleYear + "年" + cycleMonth + "月份");
                break;
            case 2:
                tv_select_time.setText(cycleYear + "年" + cycleMonth + "季度");
                break;
            case 3:
                tv_select_time.setText(cycleYear + "年");
                break;
        }
    }

    /**
     * Save-to-phone in the share popup captures the list again, this time with flag 1 and an empty
     * file name.
     */
    class MySaveToPhoneListener implements SharePopupWindow.SaveToPhoneListener {

        @Override
        public void onSaveToPhoneListner() {
            ScreenshotUtil.getBitmapByView(HonourActivity.this, recycler_view, tv_select_time.getText().toString(), 1, "");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI share results come back as activity results, so they are forwarded to it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//分享回调
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        EventBus.getDefault().unregister(this);

    }

    /**
     * 接收微客户端博请求的数据。
     * 当微博客户端唤起当前应用并进行分享时，该方法被调用。
     *
     * @param baseResponse 微博请求数据对象
     * @see {@link IWeiboShareAPI#handleWeiboResponse}
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Only errCode 0 gives feedback; other codes and a null response are ignored.
        if (baseResponse != null) {
            switch (baseResponse.errCode) {
                case 0:
                    ToastUtil.showToast(HonourActivity.this, "分享成功");
                    break;
                default:
                    break;
            }
        }
    }

}
