/*
 * Hosts the task screen. onCreate places a MemoMainFragment2 in the content frame, wires the
 * title-bar buttons and starts a location request whose city feeds a weather forecast search. The
 * first forecast with entries fills the static today, tomorrow and next-day weather strings, and
 * later results are ignored while todayWeather holds text. The more button opens a cached menu
 * popup. Its entries either open AppointMemoActivity or fetch subordinates through
 * MemoApi.selectEmp, parse them with parseJson, and show them in a second cached grid popup, where
 * each employee opens SubordinateMemoActivity2. Location resources are released in onDestroy.
 */
package com.day.likecrm.memo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.memo.adpate.SelectSubordinateAdpate;
import com.day.likecrm.memo.api.MemoApi;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.memo.fragment.MemoMainFragment2;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 备忘录
 *
 */
public class MemoMainActivity extends BaseFragmentActivity implements View.OnClickListener, WeatherSearch.OnWeatherSearchListener, AMapLocationListener {


    private Context context;

    private int mode = 0;


    MemoMainFragment2 fragment;


    //天气
    private AMapLocationClientOption mLocationOption;
    /**
     * These are static, so the formatted forecast outlives this activity instance and is visible
     * to any code reading these fields; onWeatherForecastSearched fills them once.
     */
    public static String todayWeather = "";
    public static String tomorrowWeather = "";
    public static String nextDayWeather = "";
    private ImageView memoImage;
    /**
     * Set from a successful location fix and used as the forecast query's city; it stays empty
     * until such a fix arrives.
     */
    private String cityname = "";
    private LocalWeatherForecast weatherforecast;
    private WeatherSearchQuery mquery;
    private WeatherSearch mweathersearch;
    private AMapLocationClient mlocationClient;

    /**
     * Both popups are built on first use and then reused for as long as the activity lives.
     */
    private PopupWindow popWindow = null;
    private PopupWindow selectPopWindow = null;

    private SelectSubordinateAdpate adpate;

    private ShowRoundProcessDialog lodingDiaog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_main);

        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        initView();

        selectItem();
        initLocation();

        // lodingDiaog is created last; its first use is from menu clicks and network callbacks,
        // which run only after onCreate returns.
        lodingDiaog = new ShowRoundProcessDialog(context);
    }


    private void initView() {
        TextView mTitle = (TextView) findViewById(R.id.top_title);
        mTitle.setText("任务");

        findViewById(R.id.memo_main_searchImg).setOnClickListener(this);
        findViewById(R.id.memo_main_moreImg).setOnClickListener(this);

        findViewById(R.id.top_btn1).setOnClickListener(this);

    }

    private void initLocation() {
        //定位
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        // The listener is registered before startLocation so the first fix reaches
        // onLocationChanged.
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    //查询天气
    private void searchforcastsweather() {
        mquery = new WeatherSearchQuery(cityname, WeatherSearchQuery.WEATHER_TYPE_FORECAST);  //检索参数为城市和天气类型，实况天气为WEATHER_TYPE_LIVE、天气预报为WEATHER_TYPE_FORECAST
        mweathersearch = new WeatherSearch(this);
        mweathersearch.setOnWeatherSearchListener(this);
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn(); //异步搜索
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.memo_main_moreImg:
                //更多
                initPopupWindow();
                // initPopupWindow builds the menu only on the first tap; the menu is shown below
                // the tapped more icon.
                popWindow.showAsDropDown(v);
                break;
            case R.id.memo_main_searchImg:
                //查询
                BaseData.getInstance(getApplicationContext()).getSaleStageList();

                Intent intnet = new Intent(context, SearchMemoActivity.class);
                startActivityForResult(intnet, 1111);
                break;
            case R.id.top_btn1:
                //添加
                Intent intent = new Intent(context, AddMemoActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void selectItem() {

        // replace removes anything already in content_frame. The reference is kept so
        // onActivityResult can call getData on the fragment.
        fragment = MemoMainFragment2.newInstance(0,"");
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

    }

    /*菜单***/
    private void initPopupWindow() {
        if (popWindow == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.memo_main_menu_dia, null);

            layout.findViewById(R.id.memo_main_menu_dia_appointTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                    Intent intent = new Intent(context, AppointMemoActivity.class);
                    startActivity(intent);
                }
            });
            layout.findViewById(R.id.memo_main_menu_dia_subordinateTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                    // Subordinates are fetched only while selectPopWindow does not exist. Once
                    // getData has built it, later taps reopen it with the earlier list and send no
                    // new request. If the first fetch found no subordinates the popup is never
                    // built, so each tap fetches again.
                    if (selectPopWindow == null) {
                        lodingDiaog.show();
                        getData();
                    } else {
                        // The popup already exists here, so this call only dims the window before
                        // showing it.
                        initSelectPopupWindow();
                        selectPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                }
            });


            popWindow = new PopupWindow(layout,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setOutsideTouchable(false);
            popWindow.setTouchable(true);
            popWindow.setFocusable(true);
            // 添加关闭事件
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
        }

    }


    /***下属***/
    private void initSelectPopupWindow() {
        if (selectPopWindow == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.memo_main_menu_dia2, null);

            GridView listView = (GridView) layout.findViewById(R.id.memo_main_menu_dia2_gridView1);

            adpate = new SelectSubordinateAdpate(this);
            listView.setAdapter(adpate);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    selectPopWindow.dismiss();
                    Intent intent = new Intent(context, SubordinateMemoActivity2.class);
                    // The tapped position indexes the adapter's Partner list; that entry's id and
                    // name go to the subordinate screen as empId and subName.
                    intent.putExtra("empId",adpate.getItem(arg2).getId());
                    intent.putExtra("subName",adpate.getItem(arg2).getName());

                    startActivity(intent);
                }
            });
            selectPopWindow = new PopupWindow(layout,
                    ViewGroup.LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(context).y / 3);
            selectPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            selectPopWindow.setOutsideTouchable(false);
            selectPopWindow.setTouchable(true);
            selectPopWindow.setFocusable(true);
            // 添加关闭事件
            selectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Dismissing the popup restores full window opacity, undoing the dimming
                    // applied before each showing.
                    backgroundAlpha(1f);
                }
            });
        }
        // This runs on every call, not only when the popup is first built, so each showing dims
        // the window to 80% opacity.
        backgroundAlpha(0.8f);
    }

    /**
     * Changes the alpha of the whole activity window through its layout params: 1f is fully
     * opaque, and 0.8f is the dimmed level used behind the subordinate popup.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }


    private void getData() {
        // The employee id stored under EMPID in preferences selects whose subordinates are
        // requested; page 1 with a size of 1000 asks for them in a single request.
        String userId = (String) SharedPreferencesConfig.config(context).get("EMPID");
        MemoApi.selectEmp(String.valueOf(1), String.valueOf(1000), userId).execute(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                lodingDiaog.cancel();

                try {
                    // parseJson returns an empty list after a parse failure or a nonzero return
                    // code, so those cases end in the no-subordinates toast, not in this catch.
                    List<Partner> list = parseJson(response);
                    if (list.size() > 0) {
                        initSelectPopupWindow();
                        adpate.setPartnerList(list);
                        adpate.notifyDataSetChanged();
                        // The popup is centred on the screen. The title view serves as the anchor
                        // because this callback has no tapped view.
                        selectPopWindow.showAtLocation((View) findViewById(R.id.top_title), Gravity.CENTER, 0, 0);
                    } else {
                        Toast.makeText(context, "无下属员工", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Builds Partner entries from returnData only when returnCode is 0. A missing key or wrong
     * type throws inside the try, and the entries gathered up to that point are returned, so a bad
     * record is dropped along with every record after it.
     */
    private List<Partner> parseJson(String json) {
        List<Partner> list = new ArrayList<Partner>();

        try {
            JSONObject jsonObject = new JSONObject(json);

            int returnCode = jsonObject.getInt("returnCode");
            // The value read here is discarded, but getString still throws when returnMessage is
            // missing, and parsing then ends with an empty list.
            jsonObject.getString("returnMessage");
            String basepath = jsonObject.getString("basePath");


            if (returnCode == 0) {
                JSONArray recordArray = jsonObject.getJSONArray("returnData");

                JSONObject recordObj;
                for (int i = 0; i < recordArray.length(); i++) {
                    recordObj = (JSONObject) recordArray.get(i);
                    Partner entity = new Partner();
                    entity.setName(recordObj.getString("personName"));
                    entity.setId(recordObj.getString("personId"));

                    // headImg is joined onto basePath to form the image path; a blank headImg
                    // leaves the entry's head image unset.
                    String picUrl = recordObj.getString("headImg");
                    if (!StringUtil.isBlank(picUrl)) {
                        entity.setHeadImg(basepath + picUrl);
                    }
                    list.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is ignored when the device is offline, the location is null or the error code is
        // nonzero. Location keeps running in those cases, so a later fix can still start the
        // search.
        if (NetWorkAvailable.isNetworkAvailable(this)) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //回调信息里的各类方法获得定位结果。
                    cityname = aMapLocation.getCity();
                    searchforcastsweather();
                    // Stopping after the first good fix means one forecast search per activity
                    // instance.
                    mlocationClient.stopLocation();
                }
            }
        }
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {

    }


    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {
        // Each level of the result is checked for null, and the day list for emptiness, before it
        // is used.
        if (localWeatherForecastResult != null && localWeatherForecastResult.getForecastResult() != null
                && localWeatherForecastResult.getForecastResult().getWeatherForecast() != null
                && localWeatherForecastResult.getForecastResult().getWeatherForecast().size() > 0) {
            Log.i("MemoMainActivity", "onWeatherForecastSearched");
            weatherforecast = localWeatherForecastResult.getForecastResult();
            List<LocalDayWeatherForecast> forcasts = weatherforecast.getWeatherForecast();
            // The fields are filled only while todayWeather is blank. Once a forecast has been
            // stored, later searches, including those from new instances of this activity, leave
            // them unchanged.
            if (StringUtil.isBlank(todayWeather)) {
                for (int j = 0; j < forcasts.size(); j++) {
                    LocalDayWeatherForecast forcast = forcasts.get(j);
                    // Indexes 0, 1 and 2 map to today, tomorrow and the day after, and extra days
                    // are ignored. Each string is the day weather, four spaces, then the day and
                    // night temperatures; for example, 25 and 18 give "25℃/18℃" after the weather
                    // text.
                    switch (j) {
                        case 0:
                            todayWeather = forcast.getDayWeather() + "    " + forcast.getDayTemp() + "℃/" + forcast.getNightTemp() + "℃";
                            break;
                        case 1:
                            tomorrowWeather = forcast.getDayWeather() + "    " + forcast.getDayTemp() + "℃/" + forcast.getNightTemp() + "℃";
                            break;
                        case 2:
                            nextDayWeather = (forcast.getDayWeather() + "    " + forcast.getDayTemp() + "℃/" + forcast.getNightTemp() + "℃ ");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen reports a deleted task, so the list is loaded again.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            fragment.getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped and destroyed, and the field is then cleared; the null check skips
        // this when no client exists.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
}
