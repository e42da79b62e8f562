/*
 * Shows the signed-in user's customers on an AMap 2D map, with a list under the map sorted by
 * distance from the device. On creation it checks the network, wires up the views, starts a
 * background fetch of per-city customer counts for a drop-down menu, and turns on the map's
 * location layer. The map then calls activate, which starts a one-shot location request. The first
 * good fix is stored, location is stopped, and DataRunnable posts citystr and queryString to the
 * server. The parsed clients come back to the handler as message 200, which places the markers,
 * builds the list through getList and centres the camera. The city menu and the search box set the
 * same fields and go through the same httpInit path.
 */
package com.day.likecrm.client.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.CusClientBean;
import com.day.likecrm.common.entity.CusClientResp;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PopMenuXp;
import com.day.likecrm.contacts.adapter.CustomerMapTimeLine;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * desc-客户地图
 */
public class CustomerMapActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, LocationSource, AMapLocationListener, View.OnClickListener {
    private TextView titleView; //标题
    //地图
    private MapView mapView;
    private AMap mAMap;
    //定位监听器
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mAMapLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Filled when the city query succeeds, with one entry per city in the form
     * "name（count）,name,count". The menu shows each whole entry, and the menu click handler splits
     * it on commas and reads fields 1 and 2.
     */
    String[] city;
    private ListView cusListView;
    private TextView cusAddress;
    private TextView cusCount;
    private LinearLayout myLocation;
    private CusClientBean slbean;
    private CustomerMapTimeLine customerMapTimeLine; //列表适配器

    private String mTableID = "YOUR_TABLE_ID";
    private ProgressDialog progDialog = null;
    public final int ADD_CUS_SUCCESS = 0;
    public final int ADD_CUS_ERROR = 1;
    private LinearLayout cusShowCount;
    private PopMenuXp popMenu;
    /**
     * Set only by a fix whose error code is 0. getList measures each customer's distance from it,
     * so no list can be built before the first fix.
     */
    private AMapLocation myloLocation;
    /**
     * Set by a search-box submit and read once by getList, which then resets it. A search result
     * is therefore always counted under the nationwide label, not under a city.
     */
    private boolean isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customermap2);

        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        titleView = findViewById(R.id.top_title);
        titleView.setText("客户地图");
        // Without a network the dialog only offers to finish the activity and nothing else is
        // initialised. The lifecycle methods null-check mapView for this case.
        if (!NetWorkAvailable.isNetworkAvailable(getBaseContext())) {
            new AlertDialog.Builder(this)
                    .setTitle("系统提示")
                    .setMessage("网络连接失败，请重试")
                    .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        } else {
            // init must run before initPopData, because init creates popMenu and the handler fills
            // popMenu when the city query returns.
            init();

            // httpClientUtil must exist before initPopData starts queryCusCity, whose thread posts
            // through it.
            httpClientUtil = new HttpClientUtil(getBaseContext());
            Intent intent = getIntent();
            //的到sale参数
            SaleClient saleClient = (SaleClient) intent.getSerializableExtra("sale");

            mapView = (MapView) findViewById(R.id.map);
            // The MapView must receive the saved state before initMap calls getMap.
            mapView.onCreate(savedInstanceState);// 此方法必须重写
            initPopData(); //初始化下拉菜单
            initMap();
        }
    }

    private LinearLayout layout;

    /**
     * 方法必须重写
     */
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
        // Stops and destroys the location client on every pause. activate builds a new one when
        // the map asks for location again.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    private EditText cusMapSeach;

    private void initData(String userId) {
    }

    private LinearLayout topcusCity;
    private ImageView topImage;

    private ImageView seachImgView;

    private void init() {
        layout = findViewById(R.id.showCusMap);
        topcusCity = findViewById(R.id.top_cus_city);
        topcusCity.setOnClickListener(this);

        topImage = findViewById(R.id.topcus_image);
        seachImgView = findViewById(R.id.ref_image);
        seachImgView.setOnClickListener(this);

        cusMapSeach = findViewById(R.id.cus_map_seach);
        cusMapSeach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME send action or on a hardware Enter key. Returning false lets
                // the editor keep its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A search is sent only once the adapter exists, that is, after the first load
                    // has finished.
                    if (customerMapTimeLine != null) {
                        customerMapTimeLine.getList();
                        customerMapTimeLine.notifyDataSetChanged(); //刷新数据
                        // Clearing citystr makes the search nationwide. The typed text goes to the
                        // server as queryString, and isSearch makes getList use the nationwide
                        // label.
                        citystr = "";
                        queryString = cusMapSeach.getText().toString();
                        isSearch = true;

                        httpInit();
                    }
                }
                return false;
            }
        });
        myLocation = findViewById(R.id.myLocation);
        cusShowCount = findViewById(R.id.cusShowCount);
        cusCount = findViewById(R.id.cusCount);
        cusAddress = findViewById(R.id.cusAddress);
        cusListView = findViewById(R.id.cusListView);
        cusListView.setDividerHeight(0);//设置item边框大小
        cusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each item is a map built by getList. Its cusId value, turned into a string, is
                // the key that loadData used in marMap.
                HashMap<String, Object> msgMap = (HashMap<String, Object>) customerMapTimeLine.getItem(position);
                String cusId = msgMap.get("cusId") + "";
                if (!StringUtil.isBlank(cusId)) {
                    Marker mMaker = (Marker) marMap.get(cusId);
                    // The marker's object is the LatLng that loadData stored when it placed the
                    // marker, so the camera can move without reading coordinates from the list
                    // item.
                    LatLng latLng = (LatLng) mMaker.getObject();
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    CameraUpdateFactory.zoomTo(16);
                    mMaker.showInfoWindow();
                }
                hideview = view;
            }
        });

        popMenu = new PopMenuXp(this);
        // Restores the down arrow whenever the popup closes, however it was closed. It pairs with
        // the up arrow set in onClick.
        popMenu.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                topImage.setImageResource(R.drawable.clientmap_icon_select_down);
            }
        });
    }

    /**
     * Posts with no parameters on a background thread and hands the raw response string to the
     * handler as QUERY_CUS_CITY_SUCCESS. On any exception it sends QUERY_CUS_CITY_ERROR, which the
     * handler has no case for, so that message falls through to default.
     */
    private void queryCusCity() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                Message message;
                try {
                    String smsStr = httpClientUtil.post_session("custom/selectCustomBycity.do", params);
                    message = new Message();
                    message.what = QUERY_CUS_CITY_SUCCESS;
                    message.obj = smsStr;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    message = new Message();
                    message.what = QUERY_CUS_CITY_ERROR;
                    handler.sendMessage(message);
                }
            }
        };
        new Thread(runnable).start();
    }

    public void initPopData() {
        queryCusCity();
    }

    /**
     * 生成客户列表数据，指定的客户排在最前，再按距离从近到远排序
     *
     * @param sales
     * @param cuID
     */
    public List<HashMap<String, Object>> getList(List<SaleClient> sales, String cuID) {
        // Each output map holds cusName, cusAddress, cusJl (straight-line metres to myloLocation,
        // or 0 when latitude is blank), cusId, and po (the position before sorting).
        List<HashMap<String, Object>> listChild = new ArrayList<>();
        List<SaleClient> clients = sales;
        List<SaleClient> clientList = new ArrayList<>();
        if (!StringUtil.isBlank(cuID)) {
            for (int i = 0; i < clients.size(); i++) {
                SaleClient client = clients.get(i);
                String cid = client.getClientId() + "";
                if (cid.equals(cuID)) {
                    clientList.add(client);
                    // clients is the caller's list, not a copy, so the matched client is also
                    // removed from the list the handler passed in. loadData therefore has to run
                    // on that list first.
                    clients.remove(i);
                }
            }
        }

        // Recorded before the remaining clients are appended, so the sort later knows whether
        // index 0 must stay where it is.
        boolean keepFirst = !clientList.isEmpty();
        clientList.addAll(clients);
        //搜索到的城市没有客户弹全国客户数量
        boolean flag = false;
        // flag becomes true when any menu entry contains citystr. With citystr empty, indexOf("")
        // returns 0, so any non-empty city menu sets it.
        for (int i = 0; i < clientList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            SaleClient saleClient = clientList.get(i);
            map.put("cusName", saleClient.getClientName());
            if (city != null) {
                for (String cityName : city) {
                    if (cityName.indexOf(citystr) > -1) {
                        flag = true;
                        break;
                    }
                }
            }
            map.put("cusAddress", saleClient.getClientAddress());
            if (!StringUtil.isBlank(saleClient.getLatitude())) {
                LatLng star = new LatLng(Double.parseDouble(saleClient.getLatitude()), Double.parseDouble(saleClient.getLongitude()));
                LatLng end = new LatLng(myloLocation.getLatitude(), myloLocation.getLongitude());

                map.put("cusJl", AMapUtils.calculateLineDistance(star, end));
            } else {
                map.put("cusJl", 0);
            }

            map.put("cusId", saleClient.getClientId());
            map.put("po", i);
            listChild.add(map);
        }
        // A city label is used only when flag is set, citystr is non-empty and this was not a
        // search. Every other case is labelled nationwide, with listChild.size() as the count.
        if (flag && !isSearch) {
            if (!TextUtils.isEmpty(citystr)) {
                cusCount.setText("(" + citystr + ")" + "客户共" + listChild.size() + "位");
            } else {
                cusCount.setText("(" + "全国" + ")" + "客户共" + listChild.size() + "位");
            }
        } else {
            cusCount.setText("(" + "全国" + ")" + "客户共" + listChild.size() + "位");
        }
        isSearch = false;
        if (keepFirst) {
            // subList is a view of listChild, so sorting it in place reorders listChild from index
            // 1 onward. For example, ids [7,3,9] with cuID 9 become [9,7,3], and then 7 and 3 are
            // ordered by distance while 9 stays first.
            sortList(listChild.subList(1, listChild.size()));
        } else {
            listChild = sortList(listChild);
        }
        return listChild;
    }

    /**
     * Ascending bubble sort done in place on the given list, which is also returned. Each cusJl is
     * turned into a string and any "km" is stripped, so numbers and strings such as "1.5km" both
     * parse. Equal distances are never swapped, so ties keep their input order. Example: [300, 0,
     * 120] becomes [0, 120, 300].
     */
    private List<HashMap<String, Object>> sortList(List<HashMap<String, Object>> list) {
        if (list.size() > 0) {
            //冒泡排序，按距离从小到大排序：
            for (int i = 0; i < list.size() - 1; i++)
                for (int j = 1; j < list.size() - i; j++) {
                    Double one = Double.valueOf(list.get(j - 1).get("cusJl").toString().trim().replace("km", ""));//取出字符串中的数字   保留小数点
                    Double two = Double.valueOf(list.get(j).get("cusJl").toString().trim().replace("km", ""));
                    if (one.compareTo(two) > 0) {
                        HashMap temp = list.get(j - 1);
                        list.set(j - 1, list.get(j));
                        list.set(j, temp);
                    }
                }
        }
        return list;
    }

    /**
     * 生成客户列表数据，并按城市显示客户数量
     */
    public List<HashMap<String, Object>> getList(String city, String cusName, String cuID) {
        List<HashMap<String, Object>> listChild = new ArrayList<>();
        List<SaleClient> clients = null;
        List<SaleClient> clientList = new ArrayList<>();
        if (!StringUtil.isBlank(cuID)) {
            for (int i = 0; i < clients.size(); i++) {
                SaleClient client = clients.get(i);
                String cid = client.getClientId() + "";
                if (cid.equals(cuID)) {
                    clientList.add(client);
                    clients.remove(i);
                }
            }
        }

        clientList.addAll(clients);

        for (int i = 0; i < clientList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            SaleClient saleClient = clientList.get(i);

            map.put("cusName", saleClient.getClientName());
            map.put("cusAddress", saleClient.getClientAddress());
            if (!StringUtil.isBlank(saleClient.getLatitude())) {
                LatLng star = new LatLng(Double.parseDouble(saleClient.getLatitude()), Double.parseDouble(saleClient.getLongitude()));
                LatLng end = new LatLng(myloLocation.getLatitude(), myloLocation.getLongitude());
                map.put("cusJl", AMapUtils.calculateLineDistance(star, end));
            } else {
                map.put("cusJl", 0);
            }

            map.put("cusId", saleClient.getClientId());
            map.put("po", i);
            listChild.add(map);
        }
        if (city.equals("未知") || TextUtils.isEmpty(city)) {
            cusCount.setText("(" + "全国" + ")" + "客户共" + listChild.size() + "位");
        } else {
            cusCount.setText("(" + city + ")" + "客户共" + listChild.size() + "位");
        }
        return listChild;
    }

    private void initMap() {
        // getMap and setUpMap run only the first time. The style, listeners and location source
        // below are set again on each call.
        if (mAMap == null) {
            mAMap = mapView.getMap();
            setUpMap();
        }

        //地图自定义
        MyLocationStyle style = new MyLocationStyle();

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.clientmap_icon_userlocation_default);
        style.myLocationIcon(BitmapDescriptorFactory.fromBitmap(bmp));

        mAMap.setMyLocationStyle(style);
        mAMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        mAMap.setOnInfoWindowClickListener(this);// 设置气泡窗口点击事件
        mAMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        // Registering this activity as the location source is what makes the map call activate and
        // deactivate.
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.setOnInfoWindowClickListener(this);

        mAMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * Reads the stored login settings and returns the value under InterfaceConfig.USERID.
     */
    public String getUserId_2() {
        Map<String, String> map = SharedPreferencesConfig.config(getBaseContext());
        return map.get(InterfaceConfig.USERID);
    }

    private Map<Integer, Boolean> map = new HashMap<>();

    private View hideview;
    /**
     * Maps a client id string to its Marker. loadData rebuilds it for each result, and the list
     * click and the handler look up markers in it.
     */
    private Map<String, Object> marMap = new HashMap<>();

    public void loadData(List<SaleClient> sales) {
        // Removes every marker from the previous result before clearing the map, so only the
        // current clients stay on the map.
        Set<String> keyset = marMap.keySet();
        for (Object aKeyset : keyset) {
            Marker marker = (Marker) marMap.get(aKeyset + "");
            marker.remove();
        }
        marMap.clear();
        List<SaleClient> clients = sales;
        for (int i = 0; i < clients.size(); i++) {
            SaleClient saleClient = clients.get(i);
            // parseJson replaces empty coordinates with "0", so both values are non-empty strings
            // by the time they reach here.
            LatLng ll_meiyijia = new LatLng(Double.parseDouble(saleClient.getLatitude()), Double.parseDouble(saleClient.getLongitude()));
            Marker mMaker = mAMap.addMarker(new MarkerOptions().position(ll_meiyijia)
                    .title(saleClient.getClientName())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.clientmap_icon_clientlocation_big))
                    .draggable(false));
            mMaker.setObject(ll_meiyijia);
            // If two clients share an id, only the marker added last stays reachable through
            // marMap.
            marMap.put(saleClient.getClientId() + "", mMaker);
        }
    }

    private String cityValue = "";
    private String firstCuId = "";
    private boolean isFirstView = false;

    /**
     * Returning null from both adapter methods makes AMap draw its default info window with the
     * marker title.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker-click handling.
        return false;
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog(String keystr) {

        // One dialog is created lazily and reused by later calls. setCancelable(true) lets the
        // back key close it.
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);//按后退键可退出
        progDialog.setMessage("正在搜索:\n" + mTableID + "\n搜索方式:" + keystr);
        progDialog.show();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored unless the listener is active and the error code is 0. mListener is
        // cleared by deactivate and by activate when there is no network.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                cusAddress.setText(amapLocation.getAddress());
                layout.setVisibility(View.VISIBLE);
                myloLocation = amapLocation;
                // Stops location after the first good fix, so each activation yields exactly one
                // query.
                deactivate();// 停止定位
                Intent intent = getIntent();
                //的到sale参数
                SaleClient saleClient = (SaleClient) intent.getSerializableExtra("sale");
                // When started with a "sale" client, the query uses that client's city, clears the
                // search text and sets cId so getList puts that client first. Otherwise it queries
                // the device's own city.
                if (saleClient != null) {
                    citystr = saleClient.getCity();
                    queryString = "";
                    cId = saleClient.getClientId() + "";
                    httpInit();
                } else {
                    citystr = amapLocation.getCity();
                    httpInit();
                }
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Without a network the listener is not stored, so no fix is ever accepted. A client is
        // only built when none exists, so repeated calls do not start a second request.
        if (NetWorkAvailable.isNetworkAvailable(getBaseContext())) {
            mListener = listener;
            if (mAMapLocationClient == null) {
                mAMapLocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                // 设置定位监听
                mAMapLocationClient.setLocationListener(this);
                // 设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // 设置定位参数
                mAMapLocationClient.setLocationOption(mLocationOption);
                mAMapLocationClient.startLocation();
            }
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The listener is cleared first, so a late callback is dropped by the null check in
        // onLocationChanged. The client is destroyed and set to null so the next activate builds a
        // fresh one.
        mListener = null;
        if (mAMapLocationClient != null) {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
        }
        mAMapLocationClient = null;
    }

    /**
     * Created while the activity is constructed on the main thread, so it handles messages there.
     * It accepts 200 (a parsed client list), 300 (request failure) and QUERY_CUS_CITY_SUCCESS (the
     * raw city JSON).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    List<SaleClient> saleClients = (List<SaleClient>) msg.obj;
                    loadData(saleClients);

                    // getList runs after loadData because it can remove the chosen client from
                    // saleClients.
                    customerMapTimeLine = new CustomerMapTimeLine(CustomerMapActivity.this,
                            getList(saleClients, cId));
                    //设置适配器
                    cusListView.setAdapter(customerMapTimeLine);
                    customerMapTimeLine.notifyDataSetChanged();
                    // The camera is centred on the first list entry, which is the chosen client if
                    // one was given, otherwise the nearest client.
                    if (customerMapTimeLine.getList()!=null&&customerMapTimeLine.getList().size()>0){
                        HashMap<String, Object> msgMap = (HashMap<String, Object>) customerMapTimeLine.getItem(0);
                        String cusId = msgMap.get("cusId") + "";
                        if (!StringUtil.isBlank(cusId)) {
                            Marker mMaker = (Marker) marMap.get(cusId);
                            if (mMaker!=null){
                                LatLng latLng = (LatLng) mMaker.getObject();
                                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                                CameraUpdateFactory.zoomTo(16);
                            }
                        }
                    }
                    break;
                case 300:
                    ToastUtil.showToast(getBaseContext(), "查询失败,网络超时");
                    break;
                case QUERY_CUS_CITY_SUCCESS:
                    String cityReturn = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(cityReturn);
                        // returnCode is compared as a string. Each returnData element supplies
                        // city and customCount; for example, city X with 5 customers becomes
                        // "X（5）,X,5".
                        if (jsonObject.getString("returnCode").equals("0")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("returnData");
                            city = new String[jsonArray.length()];
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject object = jsonArray.getJSONObject(j);

                                String value = object.getString("city") + "（" + object.getString("customCount") + "）" + ","
                                        + object.getString("city") + "," + object.getString("customCount");
                                city[j] = value;
                            }
                            popMenu.addItems(city);
                            popMenu.setOnItemClickListener(popmenuItemClickListener);
                        } else {
                            ToastUtil.showToast(getBaseContext(), jsonObject.getString("returnMessage"));
                        }
                    } catch (JSONException e) {
                        // Any malformed field or missing key in the city response ends here with a
                        // toast, and the menu is left unfilled.
                        ToastUtil.showToast(getBaseContext(), "创建失败,网络超时");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ref_image:
                // Each tap on the refresh image toggles the search bar between GONE and VISIBLE.
                seachLinearLayout = findViewById(R.id.cusSeachMap);
                if (seachLinearLayout.getVisibility() == View.GONE) {
                    seachLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    seachLinearLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.top_cus_city:
                // The menu opens only after the city query has added items, so a tap before that
                // does nothing.
                if (popMenu.getCount() != 0) {
                    topImage.setImageResource(R.drawable.clientmap_icon_select_up);
                    popMenu.showAsDropDown(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * These codes differ from the 200 and 300 used by DataRunnable, so the handler can tell the
     * two requests apart.
     */
    public final int QUERY_CUS_CITY_SUCCESS = 10001;
    public final int QUERY_CUS_CITY_ERROR = -10001;
    private HttpClientUtil httpClientUtil;//实例化http请求类
    private RelativeLayout seachLinearLayout;//搜索框

    private String seachCity = "";
    private String seachCusName = "";

    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Choosing a city needs a location fix, because getList computes distances from
            // myloLocation.
            if (myloLocation == null) {
                ToastUtil.showToast(getBaseContext(), "无法获取高德地图");
                popMenu.dismiss();
            } else {
                String[] value = city[position].split(",");
                // Field 1 of the entry is the city name. The "未知" entry only closes the menu and
                // sends no query.
                if (value[1].equals("未知")) {
                    popMenu.dismiss();
                } else {
                    // Shows the menu's count right away. getList replaces this label once the
                    // query returns.
                    cusCount.setText("(" + value[1] + ")" + "客户共" + value[2] + "位");
                    citystr = value[1];
                    queryString = "";
                    httpInit();
                    topImage.setImageResource(R.drawable.clientmap_icon_select_down);
                    popMenu.dismiss();
                }
            }
        }
    };

    /**
     * cId, citystr and queryString are set on the main thread and read by DataRunnable on its own
     * thread when it builds the request.
     */
    private String cId = "";
    private String citystr = "";
    private String queryString = "";

    private void httpInit() {
        Thread thread = new Thread(new DataRunnable());
        thread.start();
    }

    private class DataRunnable implements Runnable {
        @Override
        public void run() {
            // The message comes from the handler's pool, and each request uses a new
            // HttpClientUtil. Parsing happens on this worker thread, so the handler receives a
            // ready List.
            Message message = handler.obtainMessage();
            HttpClientUtil client = new HttpClientUtil(CustomerMapActivity.this);
            String url = "custom/selectCustomHasCity.do";
            try {
                List<NameValuePair> paramsNameValuePair = new ArrayList<>();
                paramsNameValuePair.add(new BasicNameValuePair("city", citystr));
                paramsNameValuePair.add(new BasicNameValuePair("queryString", queryString));
                String json = client.post_session(url, paramsNameValuePair);

                message.what = 200;
                message.obj = parseJson(json);
            } catch (Exception e) {
                e.printStackTrace();
                // Only a failure of the request itself reaches here. parseJson catches its own
                // errors, so a bad body still arrives as 200 with an empty list.
                message.what = 300;
            }
            handler.sendMessage(message);
        }
    }

    /**
     * Returns an empty list when the body cannot be parsed, when returnCode is not 0, or on any
     * other exception. The parsed bean is also kept in slbean.
     */
    private List<SaleClient> parseJson(String json) {
        List<SaleClient> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            slbean = gson.fromJson(json, CusClientBean.class);
            if (slbean != null && slbean.getReturnCode() == 0) {
                List<CusClientResp> cusClientResps = slbean.getReturnData();
                for (CusClientResp cusClientResp : cusClientResps) {
                    SaleClient saleClient = new SaleClient();
                    saleClient.setClientId(cusClientResp.getId());
                    // The short name is used as the client's display name, and the employee name
                    // is stored in the shortName field, exactly as mapped here.
                    saleClient.setClientName(cusClientResp.getShortName());
                    saleClient.setShortName(cusClientResp.getEmpName());
                    saleClient.setClientAddress(cusClientResp.getAddress());
                    // An empty latitude or longitude becomes "0", so loadData can always parse
                    // both coordinates.
                    saleClient.setLatitude(TextUtils.isEmpty(cusClientResp.getLatitude()) ? "0" : cusClientResp.getLatitude());
                    saleClient.setLongitude(TextUtils.isEmpty(cusClientResp.getLongitude()) ? "0" : cusClientResp.getLongitude());
                    list.add(saleClient);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
