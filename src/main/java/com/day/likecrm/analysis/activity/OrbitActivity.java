/*
 * Shows field check-in records for chosen employees on one day, either as numbered markers on an
 * AMap map or as a list, and lets the user step through days, open a filter screen and switch
 * modes. Startup sets today's date, wires the views and the map, and turns on the location layer.
 * The first good location fix triggers the first query. Each query, and each later one from the
 * day arrows, the filter result, the mode menu or a DoBackEvent, goes through httpInitAll using
 * the shared selectEntity. parseJson turns the response into OrbitEntity records, and loadData
 * draws them as markers while the list adapter gets the same records. Tapping a marker builds a
 * detail info window that can play audio clips through one shared MediaPlayer and open attached
 * images.
 */
package com.day.likecrm.analysis.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.day.likecrm.R;
import com.day.likecrm.analysis.entity.OrbitEntity;
import com.day.likecrm.analysis.entity.OrbitFilterSelect;
import com.day.likecrm.analysis.event.DoBackEvent;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.client.TopMenuPopWindow;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.contacts.adapter.CustomerMapTimeLine;
import com.day.likecrm.locus.adapter.OpportunityDetailMoreAdpate;
import com.day.likecrm.memo.adpate.SelectSubordinateAdpate;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.opportunity.activity.ImagePagerActivity;
import com.day.likecrm.opportunity.activity.MyGridAdapter;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.opportunity.view.NoScrollGridView;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrbitActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, LocationSource, AMapLocationListener, AMap.OnMapClickListener{
    /**
     * Set to this activity in onCreate before initVariables runs, because initVariables reads
     * preferences through it.
     */
    private Context context;
    private AMap mAMap;
    private MapView mapView;
    private MediaPlayer mediaPlayer;
    private HttpClientUtil httpClientUtil;
    private  PopupWindow selectPopWindow;//弹出框
    private Marker currentMarker;
    /**
     * empId is read from preferences; dateStr is the day being shown, in the yyyy/MM/dd form of
     * dateFormat, and is kept equal to selectEntity's time.
     */
    private String empId,dateStr;
    private LinearLayout noData;
    private  ListView   listView;
    private String mYear, mMonth, mDay,today;
    /**
     * Holds the current query: employee ids, check-in state and day. It is sent to the filter
     * screen and replaced by the one that screen returns.
     */
    private OrbitFilterSelect selectEntity;
    private TextView display;
   /**
    * rev is the top-right area holding the mode label; selectImg opens the filter screen.
    */
   private RevealLayout rev,selectImg;
    private ImageLoader imageLoader;
    private RelativeLayout  mapLayout; //地图模式
    private LinearLayout listLayout; //列表模式
    private TopMenuPopWindow topPopWindow;
    private ShowRoundProcessDialog lodingDiaog;
    private OpportunityDetailMoreAdpate mMoreAdpate;
    //定位需要的声明
    private AMapLocationClient mlocationClient;
    private OnLocationChangedListener mListener;
    private AMapLocationClientOption mLocationOption;
    private  TextView selectDate;
    private  ImageView selectLeft,selectRight;
    private  AMapLocation myloLocation;

    /**
     * Set nowhere in the code shown here.
     */
    private CustomerMapTimeLine customerMapTimeLine;//时间轴模式
    private SelectSubordinateAdpate adapter;

    /**
     * This pattern must match getCurrentDate's pattern, because the two strings are compared with
     * equals to decide when to show the today label.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Shared by both day arrows, which first reset it to selectEntity's day and then shift it by
     * one day.
     */
    private Calendar calendar;
    /**
     * Icons for the mode menu, paired by index with content below; both arrays go to
     * TopMenuPopWindow.
     */
    private int[] image =  {R.drawable.select_mode_map, R.drawable.select_mode_time,
            R.drawable.select_mode_list };
    private String[] content = new String[] { "地图模式", "时间模式", "表格模式" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orbit_layout);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        this.context= this;
        initVariables();
        initViews();
        if(!NetWorkAvailable.isNetworkAvailable(this.getBaseContext())){
            AlertDialog.Builder  builder=new AlertDialog.Builder(context).setTitle("系统提示").setMessage("网络连接失败，请重试").setPositiveButton("返回",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  finish();
                }
            });
            builder.show();
            return;
        }
        // Reached only when a network connection was reported at startup.
        httpClientUtil = new HttpClientUtil(this.getBaseContext());
        mapView = (MapView) findViewById(R.id.map);
        // Must get the same saved state that onSaveInstanceState filled, and must run before
        // initMap asks the view for its map.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initMap();
    }



    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Stops the location client whenever the screen leaves the foreground. The next activate
        // call creates a fresh client, because deactivate clears the field.
        deactivate();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Releases any clip still playing and removes the progress updater, so nothing keeps
        // ticking after the screen is hidden.
        closeMediaPlayer();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView!= null) {
            mapView.onDestroy();
        }
        // Balances the register call in initViews, which runs on every path through onCreate.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs before initViews, so the day arrows and the filter button find selectEntity and dateStr
     * already set to today.
     */
    private void initVariables(){
        this.selectEntity =new OrbitFilterSelect();
        this.empId = (String) SharedPreferencesConfig.config(context).get("EMPID");
        calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        today =dateFormat.format(calendar.getTime());
        dateStr=today;
        selectEntity.setTime(dateStr);
    }
    private void initViews(){
        // Lets onRefEvent receive DoBackEvent posts while this activity lives.
        EventBus.getDefault().register(this);
        lodingDiaog = new ShowRoundProcessDialog(context);
        TextView title = (TextView) findViewById(R.id.top_title);
        topPopWindow = new TopMenuPopWindow(context, content, image);
        // Mode changes can come from this popup and from onRefEvent; both paths switch layouts the
        // same way.
        topPopWindow.setOnItemClickListener(TopMenuOnItemClickListener);
        //refresh logo
        rev = (RevealLayout) findViewById(R.id.top_ref);
        display = (TextView)findViewById(R.id.ref_title);
        rev.setVisibility(View.VISIBLE);
        selectImg = (RevealLayout)findViewById(R.id.top_select);

        //底部模式选择切换
        mapLayout=(RelativeLayout) findViewById(R.id.map_moshi);
        listLayout=(LinearLayout)findViewById(R.id.layout_list);
        // The screen starts in map mode with the list hidden.
        listLayout.setVisibility(View.GONE);
        noData=(LinearLayout) findViewById(R.id.message_reminder_noDataTV);
        listView=(ListView)findViewById(R.id.listView1);
        mMoreAdpate= new OpportunityDetailMoreAdpate(context);
        listView.setAdapter(mMoreAdpate);
        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new  Intent(context,OrbitFilterActivity.class);
                // The filter screen gets the day currently shown, so it opens on the same day; its
                // answer comes back in onActivityResult under request code 1000.
                selectEntity.setTime(OrbitActivity.this.dateStr);
                intent.putExtra("select",selectEntity);
                startActivityForResult(intent,1000);
            }
        });
        display.setText("模式");
        title.setText("外勤轨迹");
        selectImg.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.VISIBLE);
        display.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topPopWindow.show(v);
            }
        });

        selectDate= (TextView) findViewById(R.id.tv_time);
        selectDate.setText("今天");
        selectLeft=(ImageView)findViewById(R.id.iv_select_left);
        selectLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the shown day back into calendar before stepping. If parsing fails,
                // calendar keeps its last value and the step is applied to that.
                try {
                    calendar.setTime(dateFormat.parse(selectEntity.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Calendar rolls over month and year edges, so stepping back from the first of a
                // month gives the last day of the month before.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                dateStr=dateFormat.format(calendar.getTime());
                selectEntity.setTime(dateStr);
                // A day equal to today's string shows the today label; any other day shows its
                // yyyy/MM/dd text.
                if(getCurrentDate().equals(dateStr)){
                    selectDate.setText("今天");
                }else {
                    selectDate.setText(dateStr);
                }
                // Re-queries with the new day while keeping the current employee and state
                // filters.
                httpInitAll(selectEntity.getEmpIds(),selectEntity.getPunchlineState(),selectEntity.getTime());
            }
        });
        selectRight=(ImageView)findViewById(R.id.iv_select_right);
        selectRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the left arrow but steps one day forward; it does not stop at today.
                try {
                    calendar.setTime(dateFormat.parse(selectEntity.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                dateStr=dateFormat.format(calendar.getTime());
                selectEntity.setTime(dateStr);
                if(getCurrentDate().equals(dateStr)){
                    selectDate.setText("今天");
                }else {
                    selectDate.setText(dateStr);
                }
                httpInitAll(selectEntity.getEmpIds(),selectEntity.getPunchlineState(),selectEntity.getTime());
            }
        });


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's request code with an OK result is handled. data must then carry
        // a "select" extra, which replaces the whole filter, day included.
        if(requestCode==1000&&resultCode== Activity.RESULT_OK){//筛选按钮
            this.selectEntity  =(OrbitFilterSelect) data.getSerializableExtra("select");
            if(getCurrentDate().equals(this.selectEntity.getTime())){
                selectDate.setText("今天");
            }else {
                selectDate.setText(this.selectEntity.getTime());
            }
            // Keeps dateStr in step with the filter's day, so the filter button and the arrows
            // carry on from the returned day.
            dateStr=selectEntity.getTime();
            httpInitAll(selectEntity.getEmpIds(),selectEntity.getPunchlineState(),selectEntity.getTime());
        }
    }
    @Subscribe(threadMode = ThreadMode.POSTING)
    // 定义处理接收的方法
    public void onRefEvent(DoBackEvent event){

        // Message 0 shows map mode and message 1 shows list mode, each re-querying. Message 2 and
        // any other value close the screen.
        switch (event.getMessage()){
            case 0:
                mapLayout.setVisibility(View.VISIBLE);
                httpInitAll(selectEntity.getEmpIds(),selectEntity.getPunchlineState(),selectEntity.getTime());
                listLayout.setVisibility(View.GONE);
                break;
            case 1://列表模式
                mapLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                httpInitAll(selectEntity.getEmpIds(),selectEntity.getPunchlineState(),selectEntity.getTime());
                // The loading dialog is shown only for list mode; both callbacks of httpInitAll
                // cancel it.
                lodingDiaog.show();
                break;
            case 2:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 获取当前日期
     */
    private String  getCurrentDate(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return  str;
    }
    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The map object is fetched once. Later calls only reapply the style and listeners below.
        if (mAMap == null) {
            mAMap = mapView.getMap();
            setUpMap();
        }
        //设置自定义定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.clientmap_icon_userlocation_default);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(bmp));
        // Alpha 100 out of 255 gives the accuracy circle a see-through blue fill.
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1) ;
        mAMap.setMyLocationStyle(myLocationStyle);

        // Registering this activity as location source makes the map call activate, which starts
        // the client whose first fix triggers the first query.
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 隐藏定位按钮
        mAMap.setMyLocationEnabled(true);// 显示定位图层

        mAMap.setOnMarkerClickListener(this); //  标注点击
        mAMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        mAMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        mAMap.setOnMapClickListener(this);
        // Zoom level 15 is the starting zoom; no camera move to the markers is made after loading.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }
    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 隐藏定位按钮
        mAMap.setMyLocationEnabled(true);// 显示定位图层
    }
    private Map<String,Object> marMap = new HashMap<String,Object>();
    /**
     * Removes every marker from the last load, then draws one per record. It reverses the given
     * list in place, so the caller's list comes back in reverse order. Markers are labelled 1, 2,
     * 3 in that reversed order and stored in marMap keyed by index, so the next load can remove
     * them.
     */
    public void  loadData(List<OrbitEntity> record){
        Set<String> keyset=marMap.keySet();
        for (String string : keyset) {
            Marker marker = (Marker) marMap.get(string);
            marker.remove();
        }
        marMap.clear();
        List<OrbitEntity> orbitList =record;
        Collections.reverse(orbitList);
        if(orbitList.size()<1){
            mAMap.addMarker(new MarkerOptions());
        }
        for (int i = 0; i < orbitList.size(); i++) {
            OrbitEntity orbit = orbitList.get(i);// 记录
            String punchDate=orbit.getPunchlineDate().split(" ")[0];
            LatLng ll_meiyijia = new LatLng(orbit.getLatitude(), orbit.getLongitude());
            LatLng ll_kefu = new LatLng(orbit.getCustomLatitude(),orbit.getCustomLongitude());
            int distance = 0;
            // A customer location counts as set only when its latitude or longitude is positive.
            // Otherwise the distance stays 0.
            if (orbit.getCustomLatitude() > 0 || orbit.getCustomLongitude() > 0) {
                // The straight-line distance in metres is divided by 1000 and cut to whole
                // kilometres, so 2500 m gives 2 and 900 m gives 0. The value is stored as the
                // marker's title.
                distance = (int) (AMapUtils.calculateLineDistance(ll_meiyijia, ll_kefu) / 1000);
            }
            Marker mMaker = null;
            // Check-in state "1" picks one pin image and every other state picks the other. Both
            // get the 1-based number drawn on them.
            if(orbit.getPunchlineState().equals("1")){
                mMaker = mAMap.addMarker(new MarkerOptions().position(ll_meiyijia).title(distance + "")
                        .icon(BitmapDescriptorFactory.fromBitmap(createDrawable(context, R.drawable.icon_obit_weizhi, "" + (i + 1)))).draggable(false));
            }else{
                mMaker =  mAMap.addMarker(new MarkerOptions().position(ll_meiyijia).title(distance+"")
                        .icon(BitmapDescriptorFactory.fromBitmap(createDrawable(context, R.drawable.icon_weizhi_wrong, "" + (i + 1)))).draggable(false));
            }
            // getInfoWindow later reads the record back from the marker through this attached
            // object.
            mMaker.setObject(orbit);
            marMap.put(i+"",mMaker);
        }
    }
    /**
     * 创建地图标注点
     **/
    private Bitmap createDrawable(Context mContext,int resourceId, String mText) {
        try {
            // 处理所用的各种资源
            Resources resources = mContext.getResources();
            Bitmap mBaseBitmap = BitmapFactory.decodeResource(resources,resourceId);
            Bitmap.Config bitmapConfig = mBaseBitmap.getConfig();
            if(bitmapConfig==null){
                bitmapConfig=Bitmap.Config.ARGB_8888;
            }
            // Resource bitmaps cannot be drawn on directly, so a mutable copy is made. A null
            // config falls back to ARGB_8888 so that the copy call gets a config.
            mBaseBitmap = mBaseBitmap.copy(bitmapConfig, true);
            Canvas mCanvas = new Canvas(mBaseBitmap);
            Paint mPaint = new Paint();
            // 文字
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(DensityUtils.sp2px(mContext, 14));// 字号单位为sp
            mPaint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.LEFT);
            Rect bounds = new Rect();
            mPaint.getTextBounds(mText, 0, mText.length(), bounds);
            // 文字居中绘制在图标上
            float mTextWidth = mPaint.measureText(mText);
            float mTextHeight = bounds.height();
            // x is half the canvas width minus half the text width, and the baseline is half the
            // height plus half the text height. For a 60 px wide icon and text 10 px wide, x = 30
            // - 5 = 25.
            mCanvas.drawText(mText, mCanvas.getWidth() / 2 - mTextWidth / 2,
                    mCanvas.getHeight() / 2 + mTextHeight / 2, mPaint);
            return mBaseBitmap;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        if(NetWorkAvailable.isNetworkAvailable(this.getBaseContext())){
            mListener = listener;
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                // 设置定位监听
                mlocationClient.setLocationListener(this);
// 设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mlocationClient.setLocationOption(mLocationOption);// 将定位参数设置给客户端
                mlocationClient.startLocation();// 开始定位
            }
        }
    }
    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing mListener makes later fixes fall into the failure branch of onLocationChanged
        // instead of updating the map.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Cleared so that the next activate builds a new client instead of reusing the destroyed
        // one.
        mlocationClient = null;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map state that onCreate passes back to mapView.onCreate.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a listener-held, error-free fix is used. A null location or a missing listener
        // shows the failure toast, while a fix with a non-zero error code does nothing.
        if (mListener != null && amapLocation != null ) {
            if (amapLocation.getErrorCode() == 0) {
                // 显示系统小蓝点
                mListener.onLocationChanged(amapLocation);
                myloLocation = amapLocation;
                // One fix is enough. The client is stopped at once and the records for the current
                // filter are loaded.
                deactivate();
                httpInitAll(selectEntity.getEmpIds(),selectEntity.getPunchlineState(),selectEntity.getTime());
            }
        }else{
            Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
        }
    }
    private void  httpInit(){
        String url="punchline/queryPunchlineByDate.do";
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("empId", empId);
        values.put("dateStr", dateStr);
        PostFormBuilder post= (PostFormBuilder) OkHttpUtils.post().addHeader().url(url);
        post.params(values).build().execute(OrbitActivity.this, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                List<OrbitEntity> list = parseJson(response);
                loadData(list);
            }
        });
    }
    /**
     * Posts the employee ids, check-in state and day as form fields. The response callback
     * refreshes both the markers and the list, and both callbacks cancel the loading dialog.
     */
    private void  httpInitAll(String empIds,String punchlineState,String time){
        String url="punchline/queryPunchlineEmpIds.do";
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("empIds", empIds);
        values.put("punchlineState", punchlineState);
        values.put("punchlineDate", time);
        PostFormBuilder post= (PostFormBuilder) OkHttpUtils.post().addHeader().url(url);
        post.params(values).build().execute(OrbitActivity.this, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                lodingDiaog.cancel();
            }

            @Override
            public void onResponse(String response, int id) {
                List<OrbitEntity> list = parseJson(response);
                // loadData reverses list in place, so the reverse below puts it back in server
                // order before the list adapter gets it.
                loadData(list);
                if(list!=null&&list.size()>0) {
                    Collections.reverse(list);
                    mMoreAdpate.setLocusList(list);
                    mMoreAdpate.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                }else {
                    listView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
                lodingDiaog.cancel();
            }
        });
    }
    /**
     * 解析json
     */
    private List<OrbitEntity> parseJson(String json){
        List<OrbitEntity> list = new ArrayList<OrbitEntity>();
        JSONObject jsonObject;
        int returnCode;
        String returnMessage;
        try {
            jsonObject = new JSONObject(json);
            returnCode = jsonObject.getInt("returnCode");
            returnMessage = jsonObject.getString("returnMessage");
            // Read before the code check, so a response without basePath yields an empty list even
            // when its code is 0.
            String basePath = jsonObject.getString("basePath");
            if(returnCode==0) {
                JSONArray recordArray = jsonObject.getJSONArray("returnData");
                for (int i = 0; i < recordArray.length(); i++) {
                    JSONObject recordObj = (JSONObject) recordArray.get(i);
                    OrbitEntity entity = new OrbitEntity();
                    entity.setContent(recordObj.getString("content"));
                    entity.setPunchlineDate(recordObj.getString("punchlineDate"));
                    entity.setPunchlineId(recordObj.getDouble("punchlineId"));
                    entity.setEmpId(recordObj.getString("empId"));
                    entity.setAddress(recordObj.getString("address"));
                    entity.setLatitude(recordObj.getDouble("latitude"));
                    entity.setLongitude(recordObj.getDouble("longitude"));
                    entity.setCustomName(recordObj.getString("customName"));
                    entity.setCustomId(recordObj.getDouble("customId"));
                    entity.setCustomLatitude(recordObj.getDouble("customLatitude"));
                    entity.setCustomLongitude(recordObj.getDouble("customLongitude"));
                    entity.setContactsName(recordObj.getString("contactsName"));
                    entity.setContactsId(recordObj.getDouble("contactsId"));
                    entity.setHeadImg(recordObj.getString("headImg"));
                    entity.setPersonName(recordObj.getString("personName"));
                    JSONArray attArray = recordObj.getJSONArray("attList");
                    List<AttEntity> mp3ArrList = new ArrayList<AttEntity>();
                    List<AttEntity> imgArrList = new ArrayList<AttEntity>();
                    for (int j = 0; j < attArray.length(); j++) {
                        JSONObject attObj = (JSONObject) attArray.get(j);
                        AttEntity attItem = new AttEntity();

                        attItem.setAttId(attObj.getString("attId"));
                        attItem.setBillId(attObj.getString("billId"));
                        // Attachment paths from the server are relative; basePath is put in front
                        // of both the full and the thumbnail path.
                        attItem.setPath(basePath + attObj.getString("path"));
                        attItem.setThumbnailPath(basePath + attObj.getString("thumbnailPath"));
                        attItem.setAudioTime(attObj.getString("audioTime"));
                        attItem.setType(attObj.getString("type"));
                        // Only AUDIO and IMAGE attachments are kept, each in its own list; other
                        // types are dropped.
                        if ("AUDIO".equals(attItem.getType())) {
                            mp3ArrList.add(attItem);
                        } else if ("IMAGE".equals(attItem.getType())) {
                            imgArrList.add(attItem);
                        }
                    }
                    entity.setMp3ArrList(mp3ArrList);
                    entity.setImgArrList(imgArrList);
                    entity.setPunchlineState(recordObj.getString("punchlineState"));
                    entity.setStateContent(recordObj.getString("stateContent"));
                    list.add(entity);
                }
            }else {
                Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        View view=null;
        TextView yearTV  = null;
        TextView contentTV = null;
        LinearLayout sound_layout1 = null;
        LinearLayout sound_layout2 = null;
        LinearLayout sound_layout3 = null;
        final ProgressBar pbar1;
        final ProgressBar pbar2;
        final ProgressBar pbar3;
        LinearLayout sound1_btn = null;
        LinearLayout sound2_btn = null;
        LinearLayout sound3_btn = null;
        TextView sound1_time = null;
        TextView sound2_time = null;
        TextView sound3_time = null;
        TextView userName = null; //拜访人
        TextView addressTV = null; //定位地址
        TextView customNameTV=null;
        TextView contactsNameTV=null;
        TextView warm = null;
        LinearLayout exceptionLayout = null;
        LinearLayout detail_more_customLayout=null;
        NoScrollGridView gridView=null;

        view =getLayoutInflater().inflate(R.layout.orbit_marker_info_layout, null);
        yearTV = ((TextView) view.findViewById(R.id.detail_more_yearTV));
        contentTV = ((TextView) view.findViewById(R.id.detail_more_content));
        sound_layout1 = ((LinearLayout) view.findViewById(R.id.detail_more_sound1_layout));
        sound_layout2 = ((LinearLayout) view.findViewById(R.id.detail_more_sound2_layout));
        sound_layout3 = ((LinearLayout) view.findViewById(R.id.detail_more_sound3_layout));
        pbar1 = ((ProgressBar) view.findViewById(R.id.progressBar1));
        pbar2 = ((ProgressBar) view.findViewById(R.id.progressBar2));
        pbar3 = ((ProgressBar) view.findViewById(R.id.progressBar3));
        sound1_btn = ((LinearLayout) view.findViewById(R.id.detail_more_sound1_btn));
        sound2_btn= ((LinearLayout) view.findViewById(R.id.detail_more_sound2_btn));
        sound3_btn= ((LinearLayout) view.findViewById(R.id.detail_more_sound3_btn));
        sound1_time = ((TextView) view.findViewById(R.id.detail_more_sound1_time));
        sound2_time = ((TextView) view.findViewById(R.id.detail_more_sound2_time));
        sound3_time = ((TextView) view.findViewById(R.id.detail_more_sound3_time));
        userName = ((TextView) view.findViewById(R.id.detail_more_textView1));
        addressTV = ((TextView) view.findViewById(R.id.detail_more_dinwei));
        customNameTV=((TextView) view.findViewById(R.id.detail_more_customName)) ;
        contactsNameTV=((TextView) view.findViewById(R.id.detail_more_contactsName)) ;
        warm= (TextView) view.findViewById(R.id.error_distance);
        exceptionLayout = (LinearLayout) view.findViewById(R.id.exceptions);
        detail_more_customLayout= (LinearLayout) view.findViewById(R.id.detail_more_customLayout);
        gridView=(NoScrollGridView)view.findViewById(R.id.detail_more_gridView);
        final OrbitEntity locus  = (OrbitEntity)marker.getObject();

        // Needs a date string of at least 16 characters. The first 16 are kept and each '-'
        // becomes '/'.
        yearTV.setText(locus.getPunchlineDate().substring(0, 16).replace("-","/"));

        // Only an exactly empty content hides the text; a null content leaves it shown.
        if ("".equals(locus.getContent())) {
            contentTV.setVisibility(View.GONE);
        }else {
            contentTV.setVisibility(View.VISIBLE);
        }
        contentTV.setText(locus.getContent());
        if (locus.getAddress()!=null&&!"".equals(locus.getAddress())){
            addressTV.setText(locus.getAddress());
            addressTV.setVisibility(View.VISIBLE);
        }else {
            addressTV.setVisibility(View.GONE);
        }
        userName.setText(locus.getPersonName());

        // A non-null customer name shows the customer block. A blank name moves the customer
        // prefix onto the contact name, or hides both when that is blank too.
        if(locus.getCustomName()!=null){
            detail_more_customLayout.setVisibility(View.VISIBLE);
            if(!locus.getCustomName().trim().equals("")){
                customNameTV.setVisibility(View.VISIBLE);
                customNameTV.setText("客户:"+locus.getCustomName());
                if(locus.getContactsName()!=null){
                    contactsNameTV.setText(locus.getContactsName());
                }else{
                    contactsNameTV.setText("");
                }
            }else{
                customNameTV.setVisibility(View.GONE);
                if(locus.getContactsName()!=null&&!locus.getContactsName().trim().equals("")){
                    contactsNameTV.setVisibility(View.VISIBLE);
                    contactsNameTV.setText("客户:"+locus.getContactsName());
                }else{
                    contactsNameTV.setVisibility(View.GONE);
                    contactsNameTV.setText("");
                }
            }
        }else {
            detail_more_customLayout.setVisibility(View.GONE);
        }
        final List<AttEntity> mp3ArrList = locus.getMp3ArrList();
        List<AttEntity> imgArrList = locus.getImgArrList();
        // All three clip rows start hidden. Only rows with a matching clip are shown, so clips
        // past the third are not displayed.
        sound_layout1.setVisibility(View.GONE);
        sound_layout2.setVisibility(View.GONE);
        sound_layout3.setVisibility(View.GONE);
        for (int i = 0; i < mp3ArrList.size(); i++) {
            // The clip length in seconds comes from the audioTime string and must parse as a
            // float.
            float time  = Float.valueOf(mp3ArrList.get(i).getAudioTime());
            if (i == 0) {
                sound_layout1.setVisibility(View.VISIBLE);
                setSoundLayout(Float.valueOf(mp3ArrList.get(i).getAudioTime()), sound1_btn);
                // The cast applies before the multiply, so a 4.7 s clip gives a maximum of 4000 ms
                // while playback position can reach about 4700.
                pbar1.setMax(((int)time*1000));
                pbar1.setEnabled(false);
                sound1_time.setText((int) time + "''");
                sound_layout1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        play(mp3ArrList.get(0).getPath(), pbar1);
                    }
                });
            } else if (i == 1) {
                sound_layout2.setVisibility(View.VISIBLE);
                setSoundLayout(Float.valueOf(mp3ArrList.get(i).getAudioTime()), sound2_btn);
                pbar2.setMax(((int)time*1000));
                pbar2.setEnabled(false);
                sound2_time.setText((int) time + "''");
                sound_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(mp3ArrList.get(1).getPath(), pbar2);
                    }
                });
            } else if (i == 2) {
                sound_layout3.setVisibility(View.VISIBLE);
                setSoundLayout(Float.valueOf(mp3ArrList.get(i).getAudioTime()), sound3_btn);
                pbar3.setMax(((int)time*1000));
                pbar3.setEnabled(false);
                sound3_time.setText((int) time + "''");
                sound_layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(mp3ArrList.get(2).getPath(), pbar3);
                    }
                });
            }
        }

        if(imgArrList.size()>0) {
            gridView.setVisibility(View.VISIBLE);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // Three or four images use two 80 dp columns with a 5 dp gap, so four images form a 2
            // by 2 square. Any other count uses three columns with 10 dp added for two gaps.
            if (imgArrList.size() == 3||imgArrList.size() ==4) {
                gridView.setLayoutParams(new LinearLayout.LayoutParams(StrUtil.dip2px(context,80) * 2+ StrUtil.dip2px(context,5),LinearLayout.LayoutParams.WRAP_CONTENT));
                gridView.setNumColumns(2);
                gridView.setHorizontalSpacing(StrUtil.dip2px(context,5));
                gridView.setVerticalSpacing(StrUtil.dip2px(context,5));
            } else {
                gridView.setLayoutParams(new LinearLayout.LayoutParams(StrUtil.dip2px(context,80) * 3+StrUtil.dip2px(context,10),LinearLayout.LayoutParams.WRAP_CONTENT));
                gridView.setNumColumns(3);
                gridView.setHorizontalSpacing(StrUtil.dip2px(context,5));
                gridView.setVerticalSpacing(StrUtil.dip2px(context,5));
            }
            // Thumbnails fill the grid, while a tap passes the full paths in the same order, so
            // the grid position picks the matching full image.
            gridView.setAdapter(new MyGridAdapter(getThumbnailPathUrls(imgArrList), context, StrUtil.dip2px(context,80)));
            final  List<AttEntity> finalImgArrList1 = imgArrList;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    imageBrower( position, getUrls(finalImgArrList1));
                }
            });
        }else {
            gridView.setVisibility(View.GONE);
        }
        // Only state "1" shows the exception row with the record's state text.
        if(locus.getPunchlineState().equals("1")){
            exceptionLayout.setVisibility(View.VISIBLE);
            warm.setText(locus.getStateContent());
        }else {
            exceptionLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Acts as a toggle on the one shared player. If a clip is loaded, the tap releases it and
     * stops the progress updates without starting anything. Otherwise it starts the given path and
     * moves pbar every 100 ms until the clip ends.
     */
    private void play(String path, ProgressBar pbar) {

        if (mediaPlayer != null) {
            mediaPlayer.release();
            handler1.removeCallbacks(update);
            mediaPlayer = null;
        } else {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                // The runnable posts itself again every 100 ms until removed, copying the playback
                // position in ms onto the bar.
                update = new Runnable() {
                    @Override
                    public void run() {
                        pbar.setProgress(mediaPlayer.getCurrentPosition());
                        handler1.postDelayed(update, 100);
                    }
                };
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback and the progress loop start only after the async prepare
                        // finishes.
                        mp.start();
                        handler1.post(update);
                    }
                });
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // At the end the loop stops, the bar resets and the player is released, so
                        // the next tap starts playback again.
                        handler1.removeCallbacks(update);
                        pbar.setProgress(0);
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                handler1.removeCallbacks(update);
                mediaPlayer = null;
            }
        }
    }

    /**
     * Sizes a clip's bar from its length relative to a 60 s full width, then clamps it as
     * described below.
     */
    private void setSoundLayout(Float time, LinearLayout layout) {
        LinearLayout.LayoutParams lp;
        // Sixty seconds is taken as full width, so the bar is screen width divided by
        // (int)(60/time), at least 1. A 10 s clip on a 1080 px screen gives 1080/6 = 180 px.
        int multiple = Math.max(1, (int) (60 / time));
        int WindowWidth;
        if (Build.VERSION.SDK_INT > 13) {
            WindowWidth = StrUtil.getScreenSize(context).x;
        } else {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            WindowWidth = display.getWidth();

        }

        int width = (WindowWidth / multiple);
        // Short results are raised to a fixed 80 dp by 25 dp; a 1 s clip is one sixtieth of the
        // screen and lands here. Results within 50 dp of the full width are capped at the screen
        // width minus 128 dp, or minus 148 dp on models whose name contains "MX". A 60 s clip
        // fills the whole width, a difference of 0, and lands in the middle branch.
        if (StrUtil.px2dip(context, width) < 100) {
            lp = new LinearLayout.LayoutParams(StrUtil.dip2px(context, 80), StrUtil.dip2px(context, 25));
        } else if ((StrUtil.px2dip(context, WindowWidth) - StrUtil.px2dip(context, width)) < 50 ) {
            if(Build.MODEL.contains("MX")){
                lp = new LinearLayout.LayoutParams(WindowWidth -StrUtil.dip2px(context, 148), StrUtil.dip2px(context, 25));
            }else {
                lp = new LinearLayout.LayoutParams(WindowWidth -StrUtil.dip2px(context, 128), StrUtil.dip2px(context, 25));
            }
        } else {
            lp = new LinearLayout.LayoutParams(width, StrUtil.dip2px(context,25));
        }
        layout.setLayoutParams(lp);
    }
    /**
     * Collects thumbnail paths for the grid adapter, in list order.
     */
    private String[] getThumbnailPathUrls(List<AttEntity> arrList) {
        ArrayList<String> urls = new ArrayList<>();
        for (AttEntity attEntity : arrList) {
            urls.add(attEntity.getThumbnailPath());
        }
        return urls.toArray(new String[urls.size()]);
    }
    /**
     * Collects full image paths for the pager, in the same order as the thumbnails.
     */
    private String[] getUrls(List<AttEntity> arrList) {
        ArrayList<String> urls = new ArrayList<>();
        for (AttEntity attEntity : arrList) {
            urls.add(attEntity.getPath());
        }
        return urls.toArray(new String[urls.size()]);
    }

    /**
     * 放大图片
     * @param position
     * @param urls2
     */
    private void imageBrower(int position, String[] urls2) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        currentMarker = marker;
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Hides the last tapped marker's window when the user taps empty map.
        if (currentMarker != null && currentMarker.isInfoWindowShown()) {
            currentMarker.hideInfoWindow();
        }
    }

    //MediaPlayer
    Handler handler1 = new Handler();
    private Runnable update;
    /**
     * Position 0 shows map mode and position 1 shows the list with the loading dialog, both
     * re-querying as onRefEvent does. Position 2 opens the table screen without querying. The
     * popup is dismissed after any choice.
     */
    TopMenuPopWindow.OnItemClickListener TopMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            if (position == 0) {
                // 地图模式
                mapLayout.setVisibility(View.VISIBLE);
                httpInitAll(selectEntity.getEmpIds(),selectEntity.getPunchlineState(),selectEntity.getTime());
                listLayout.setVisibility(View.GONE);
            } else if (position == 1) {
                //列表模式
                mapLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                httpInitAll(selectEntity.getEmpIds(),selectEntity.getPunchlineState(),selectEntity.getTime());
                lodingDiaog.show();
            } else if (position == 2) {

                //表格模式
                Intent intent=new Intent(OrbitActivity.this,TableModeActivity.class);
                startActivity(intent);
            }
            topPopWindow.dismiss();
        }
    };

    /**
     * Called from onStop. It frees the player and stops the progress loop; on an exception during
     * release it still removes the loop.
     */
    private void closeMediaPlayer(){
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                handler1.removeCallbacks(update);
            }
        }catch (Exception ex){
            System.out.println(ex);
            handler1.removeCallbacks(update);
        }
    }

    /**
     * 获取树状结构下属
     */
    private List<Partner> parseUnderJson(String json) {

        List<Partner> list = new ArrayList<Partner>();
        JSONObject jsonObject;
        int returnCode;
        String returnMessage;
        try {
            jsonObject = new JSONObject(json);
            returnCode = jsonObject.getInt("returnCode");
            returnMessage = jsonObject.getString("returnMessage");
            String basepath = jsonObject.getString("basePath");
            if(returnCode==0) {
                JSONArray recordArray = jsonObject.getJSONArray("returnData");
                for (int i = 0; i < recordArray.length(); i++) {
                    JSONObject recordObj = (JSONObject) recordArray.get(i);
                    Partner entity = new Partner();
                    entity.setName(recordObj.getString("personName"));
                    entity.setId(recordObj.getString("personId"));
                    String picUrl = recordObj.getString("headImg");
                    if (!StringUtil.isBlank(picUrl)) {
                        entity.setHeadImg(basepath + picUrl);
                    }
                    list.add(entity);
                }
            }else {
                Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
}
