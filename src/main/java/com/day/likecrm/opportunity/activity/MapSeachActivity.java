/*
 * An Android screen that shows an AMap map, finds the device's location and lists nearby places or
 * search suggestions so the user can pick one address. Tapping a row returns it to the caller as
 * an AddressEntity with RESULT_OK. The "type" intent extra chooses the mode: 1 runs a keyword POI
 * search within 1000 m of the current fix, 2 asks for input tips limited to the fix's city, and
 * any other value asks for unrestricted input tips. Enabling the map's location layer makes the
 * map call activate, whose client delivers fixes to onLocationChanged; that fills firstMap (the
 * "我的位置" row) and city, which the searches read afterwards. Every list row is a map keyed
 * "company", "address", "la" and "lo".
 */
package com.day.likecrm.opportunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.CusClientBean;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.PopMenuXp;
import com.day.likecrm.contacts.adapter.CustomerMapTimeLine;
import com.day.likecrm.opportunity.adpate.AddressListAdpate;
import com.day.likecrm.opportunity.entity.AddressEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own marker, info-window, location-source and location listener; the marker and
 * info-window callbacks return null or false or do nothing, so the map keeps its default handling
 * of them.
 */
public class MapSeachActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, LocationSource, AMapLocationListener,
		View.OnClickListener {
	private ImageView seachImgView;// 搜索图标
	private LinearLayout layout;// 地图功能布局
	private RelativeLayout seachLinearLayout;// 搜索布局
	private AMap mAMap;
	private MapView mapView;
	private AMapLocationClient mAMapLocationManager;
	/**
	 * Set in activate and cleared in deactivate; onLocationChanged drops every fix while this is
	 * null, so nothing updates between onPause and the next activate.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private PopMenuXp popMenu;
	private ListView listView;
	private CustomerMapTimeLine customerMapTimeLine;
	private HttpClientUtil httpClientUtil;
	private LinearLayout myLocation;// 我的位置
	/**
	 * Last fix with error code 0; null until the first one arrives.
	 */
	private AMapLocation myloLocation;// 我的位置坐标
	private CusClientBean slbean;
	private LinearLayout topcusCity;
	private TextView cusCount;// 客户数量
	private TextView cusAddress;
	private LinearLayout cusShowCount;// 客户数量
	private ImageView topImage;
	private String mTableID = "YOUR_TABLE_ID";
	private ProgressDialog progDialog = null;
	public final int ADD_CUS_SUCCESS = 0;
	public final int ADD_CUS_ERROR = 1;
	private AddressListAdpate addressListAdpate;
	private AMapLocationClientOption mLocationOption;
	private TextView titleView;
	private EditText cusMapSeach;
	/**
	 * Static, so it is held by the class rather than the instance; jhmap fills it and onDestroy
	 * stops and clears it.
	 */
	protected static AMapLocationClient mLocationManagerProxy = null;
	/**
	 * Filled from each successful fix; type 2 input tips are limited to this city.
	 */
	private String city = "";
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private boolean isFirstView = false;
	private View hideview;
	private Map<String, Object> marMap = new HashMap<String, Object>();
	private String cId = "";
	/**
	 * The "我的位置" row built from the latest fix; null until the first successful fix, and put first
	 * in every result list.
	 */
	private Map<String, String> firstMap;
	/**
	 * Search mode from the "type" extra, 0 when absent.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_address_list);
		StatusBarUtil.setSystemStatusColor(this,
				getResources().getColor(R.color.top_bg_color));
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText("位置");
		// Read before init(), which picks the search hint from it.
		type = getIntent().getIntExtra("type", 0);
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.map);
		// 在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
		mapView.onCreate(savedInstanceState);

		// With no network only the dialog is shown and its button finishes the screen; init, the
		// list, the map setup and the search listener are all skipped.
		if (!NetWorkAvailable.isNetworkAvailable(getBaseContext())) {
			new AlertDialog.Builder(this)
					.setTitle("系统提示")
					.setMessage("网络连接失败，请重试")
					.setPositiveButton("返回",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
		} else {
			init();
			// 初始化客户端
			httpClientUtil = new HttpClientUtil(getBaseContext());
			SaleClient saleclient = (SaleClient) getIntent()
					.getSerializableExtra("sale");
			// A local variable, so the field listView stays unset.
			ListView listView = (ListView) findViewById(R.id.cusListView);
			addressListAdpate = new AddressListAdpate(getBaseContext());
			listView.setAdapter(addressListAdpate);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Rows built from input tips that had no point carry no "la" or "lo", so the
					// returned entity then holds null coordinates.
					final Map<String, String> map = addressListAdpate.getItem(position);
					Intent intent = new Intent();
					AddressEntity addressEntity = new AddressEntity();
					addressEntity.setAddress(map.get("address"));
					addressEntity.setName(map.get("company"));
					addressEntity.setLa(map.get("la"));
					addressEntity.setLo(map.get("lo"));
					intent.putExtra("address",addressEntity);
					MapSeachActivity.this.setResult(Activity.RESULT_OK,intent);
					MapSeachActivity.this.finish();
				}
			});
			initMap();
			jhmap();
			// Same view as cusMapSeach in init(); a TextView holds one editor-action listener, so
			// registering here replaces the one set there.
			final EditText startTextView = (EditText) findViewById(R.id.cus_map_seach);
			// 输入法发送或回车时按类型检索地址
			startTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView arg0, int arg1,
						KeyEvent arg2) {
					// Reacts to the IME send action or an Enter key event; returning true consumes
					// it, false lets other editor actions go through.
					if (arg1 == EditorInfo.IME_ACTION_SEND
							|| (arg2 != null && arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

						final String newText = startTextView.getText().toString().trim();
						if(type==1){
							// Type 1: keyword search for POIs around the current fix.
							final PoiSearch.Query query = new PoiSearch.Query(newText, "", "");
							final PoiSearch poiSearch = new PoiSearch(MapSeachActivity.this, query);//初始化poisearch对象
							// This depends on firstMap, which is only filled in onLocationChanged.
							// A search submitted before the first successful fix has no centre
							// yet, so it does nothing.
							if(firstMap == null){
								return true;
							}
							final LatLonPoint lp = new LatLonPoint(Double.valueOf(firstMap.get("la")),Double.valueOf(firstMap.get("lo")));
							final PoiSearch.SearchBound bound = new PoiSearch.SearchBound(lp,1000,true);//设置周边搜索的中心点以及半径
							poiSearch.setBound(bound);
							poiSearch.searchPOIAsyn();//异步搜索
							poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
								@Override
								public void onPoiSearched(PoiResult poiResult, int i) {
									// The result code is not checked; the list starts with
									// firstMap and then the POIs in the order returned.
									final List<Map<String,String>> list = new ArrayList<>();
									list.add(firstMap);
									List<PoiItem> poiItems = poiResult.getPois();
									for(int m = 0;m<poiItems.size();m++){
										final Map<String,String> map = new HashMap<String,String>();
										PoiItem poiItem = poiItems.get(m);
										map.put("company",poiItem.getTitle());
										map.put("address",poiItem.getSnippet());
										map.put("la",poiItem.getLatLonPoint().getLatitude()+"");
										map.put("lo",poiItem.getLatLonPoint().getLongitude()+"");
										list.add(map);
									}
									addressListAdpate.setLocusList(list);
									addressListAdpate.notifyDataSetChanged();
									InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								}

								@Override
								public void onPoiItemSearched(PoiItem poiItem, int i) {

								}
							});
						}else if(type==2){
							// Type 2: input tips restricted to the city of the latest fix.
							final InputtipsQuery inputquery = new InputtipsQuery(newText, city);
							inputquery.setCityLimit(true);
							final Inputtips inputTips = new Inputtips(MapSeachActivity.this, inputquery);
							inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {

								@Override
								public void onGetInputtips(List<Tip> tipList, int rCode) {
									// 1000 is the successful result code.
									if (rCode == 1000) {// 正确返回
										final List<Map<String,String>> list = new ArrayList<Map<String,String>>();
										// Before the first location fix there is no "我的位置" row yet.
										if(firstMap != null){
											list.add(firstMap);
										}
										for(int m = 0;m<tipList.size();m++){
											final Map<String,String> map = new HashMap<String,String>();
											map.put("company",tipList.get(m).getName());
											// The address is district followed by name, so a tip
											// with district D and name N shows "DN".
											map.put("address",tipList.get(m).getDistrict()+tipList.get(m).getName());
											if(tipList.get(m).getPoint() != null){
												map.put("la",tipList.get(m).getPoint().getLatitude()+"");
												map.put("lo",tipList.get(m).getPoint().getLongitude()+"");
											}
											list.add(map);
										}
										addressListAdpate.setLocusList(list);
										addressListAdpate.notifyDataSetChanged();
										//控制软盘隐藏
										InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
									}
								}
							});
							inputTips.requestInputtipsAsyn();
						}else {
							//初始化查询条件
							final Inputtips inputTips = new Inputtips(MapSeachActivity.this, new Inputtips.InputtipsListener() {
								@Override
								public void onGetInputtips(List<Tip> list, int rCode) {
									// As in the branch above, 1000 is the successful result code.
									// Any other code leaves the list unchanged.
									if(rCode == 1000){
										final List<Map<String,String>> tipList = new ArrayList<Map<String,String>>();
										if(firstMap != null){
											tipList.add(firstMap);
										}
										for(int m = 0;m<list.size();m++){
											final Map<String,String> map = new HashMap<String,String>();
											map.put("company",list.get(m).getName());
											map.put("address",list.get(m).getDistrict()+list.get(m).getName());
											if(list.get(m).getPoint() != null){
												map.put("la",list.get(m).getPoint().getLatitude()+"");
												map.put("lo",list.get(m).getPoint().getLongitude()+"");
											}
											tipList.add(map);
										}
										addressListAdpate.setLocusList(tipList);
										addressListAdpate.notifyDataSetChanged();
										InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
									}
								}
							});
							try {
								// The second argument is the city; here it is the untrimmed search
								// text, not the city field.
								inputTips.requestInputtips(newText, startTextView.getText().toString());
							} catch (AMapException e) {
								// On failure the exception is only printed and the list keeps its
								// earlier contents.
								e.printStackTrace();
							}
						}
						return true;
					}
					return false;
				}
			});
		}
	}


	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		// deactivate stops and destroys the map's location client on every pause; activate builds
		// a new one when the map next asks for location.
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mapView != null ){
			mapView.onDestroy();
		}
		// Stops the separate client started by jhmap.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.stopLocation();
			mLocationManagerProxy.onDestroy();
			mLocationManagerProxy = null;
		}
	}

	/**
	 * Nearby POI search with an empty keyword, 1000 m around firstMap; firstMap must already be
	 * set, which holds because onLocationChanged fills it before calling this. Each call replaces
	 * the list with "我的位置" plus the POIs found.
	 */
	private void initData(){
		//初始化检索条件
		final PoiSearch.Query query = new PoiSearch.Query("", "", "");
		final PoiSearch poiSearch = new PoiSearch(MapSeachActivity.this, query);//初始化poisearch对象
		final LatLonPoint lp = new LatLonPoint(Double.valueOf(firstMap.get("la")),Double.valueOf(firstMap.get("lo")));
		final PoiSearch.SearchBound bound = new PoiSearch.SearchBound(lp,1000,true);//设置周边搜索的中心点以及半径
		poiSearch.setBound(bound);
		poiSearch.searchPOIAsyn();//异步搜索
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult poiResult, int i) {
				final List<Map<String,String>> list = new ArrayList<>();
				list.add(firstMap);
				List<PoiItem> poiItems = poiResult.getPois();
				for(int m = 0;m<poiItems.size();m++){
					final Map<String,String> map = new HashMap<String,String>();
					PoiItem poiItem = poiItems.get(m);
					map.put("company",poiItem.getTitle());
					map.put("address",poiItem.getSnippet());
					map.put("la",poiItem.getLatLonPoint().getLatitude()+"");
					map.put("lo",poiItem.getLatLonPoint().getLongitude()+"");
					list.add(map);
				}
				// Guards against a result arriving when the adapter was never created.
				if(addressListAdpate != null){
					addressListAdpate.setLocusList(list);
					addressListAdpate.notifyDataSetChanged();
				}
			}

			@Override
			public void onPoiItemSearched(PoiItem poiItem, int i) {

			}
		});
	}


	/**
	 * 初始化顶部
	 */
	private void init() {
		topcusCity = (LinearLayout) findViewById(R.id.top_cus_city);
		topcusCity.setOnClickListener(this);
		cusMapSeach = (EditText) findViewById(R.id.cus_map_seach);
		if(type == 1){
			cusMapSeach.setHint("搜索 (1km范围内)");
		}
		// Only consumes send and Enter; onCreate later registers a listener on the same field,
		// which replaces this one.
		cusMapSeach.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// setUpMap runs only when the AMap is first fetched; the style and listeners below are set
		// on every call.
		if (mAMap == null) {
			mAMap = mapView.getMap();
			setUpMap();
		}
		//自定义系统定位小蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.clientmap_icon_userlocation_default);
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(bmp));// 设置小蓝点的图标
		mAMap.setMyLocationStyle(myLocationStyle);
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
		mAMap.setOnInfoWindowClickListener(this);// 监听信息框点击
		// Together with setMyLocationEnabled(true) this makes the map call activate on this
		// screen, which starts location.
		mAMap.setLocationSource(this);// 设置定位监听
		mAMap.setMyLocationEnabled(true);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	// 手机登陆id
	public String getUserId_2() {
		String userId = null;
		Map<String, String> map = SharedPreferencesConfig
				.config(getBaseContext());
		userId = map.get(InterfaceConfig.USERID);
		return userId;
	}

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
		return false;
	}

	/**
	 * Safe to call before any dialog was shown.
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView is handed the state bundle so it can save its own state with the activity.
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Reuses one dialog; the message shows mTableID and the given search method.
	 */
	private void showProgressDialog(String msg) {
		if (progDialog == null) {
			progDialog = new ProgressDialog(MapSeachActivity.this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索:\n" + mTableID + "\n搜索方式:" + msg);
		progDialog.show();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		mAMap.setLocationSource(this);// 设置定位监听
		// The map's own locate button is hidden; location is driven through activate instead.
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);
				myloLocation = amapLocation;
				city = myloLocation.getCity();
				//第一个条目的地址
				firstMap = new HashMap<String,String>();
				firstMap.put("company","我的位置");
				firstMap.put("address",myloLocation.getAddress());
				firstMap.put("la",myloLocation.getLatitude()+"");
				firstMap.put("lo",myloLocation.getLongitude()+"");
				final List<Map<String,String>> list = new ArrayList<Map<String, String>>();
				list.add(firstMap);
				// Types 1 and 2 load nearby POIs around the fix; other types show only the "我的位置"
				// row until the user searches.
				if(type == 1){
					initData();
				}else if(type == 2){
					initData();
				}else{
					addressListAdpate.setLocusList(list);
					addressListAdpate.notifyDataSetChanged();
				}
				//移动地图中心点
				Intent intent = getIntent();
				String lo = intent.getStringExtra("longitude");
				String la = intent.getStringExtra("latitude");
				// When the caller passed a "longitude" extra, the camera centres on the caller's
				// "latitude"/"longitude" instead of on the fix.
				if (!StringUtil.isBlank(lo)) {
					LatLng center = new LatLng(Double.parseDouble(la),Double.parseDouble(lo));
					mAMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
				} else {
					LatLng center = new LatLng(myloLocation.getLatitude(),myloLocation.getLongitude());
					mAMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
				}
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		if (NetWorkAvailable.isNetworkAvailable(getBaseContext())) {
			mListener = listener;
			if (mAMapLocationManager == null) {
				mAMapLocationManager = new AMapLocationClient(this);
				mLocationOption = new AMapLocationClientOption();
				if(type == 2){
					mLocationOption.setOnceLocation(true);
				}
				// The listener and options are set before startLocation so the first fix reaches
				// onLocationChanged.
				mAMapLocationManager.setLocationListener(this);
				mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置为高精度定位模式
				mAMapLocationManager.setLocationOption(mLocationOption);
				mAMapLocationManager.startLocation();
				
			}
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.stopLocation();
			mAMapLocationManager.onDestroy();
		}
		mAMapLocationManager = null;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ref_image:
			seachLinearLayout = (RelativeLayout) findViewById(R.id.cusSeachMap);
			// 8 is the value of View.GONE, so this toggles the search layout between visible and
			// gone.
			if (seachLinearLayout.getVisibility() == 8) {
				seachLinearLayout.setVisibility(View.VISIBLE);
			} else {
				seachLinearLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.top_cus_city:
			// This screen builds no city menu (popMenu, myLocation, cusShowCount and topImage stay
			// unset), so tapping the city header does nothing here.
			if(popMenu == null){
				break;
			}
			if(popMenu.getCount() == 0){
				myLocation.setVisibility(View.VISIBLE);
				cusShowCount.setVisibility(View.VISIBLE);
			}else{
				topImage.setImageResource(R.drawable.clientmap_icon_select_up);
				popMenu.showAsDropDown(v);
			}
			break;
		}
	}

	/**
	 * This starts a second location client on a background thread, held in the static field. It is
	 * separate from the one that feeds the map; no listener is set here, and onDestroy stops it.
	 */
	private void jhmap() {
		new Thread(new Runnable() {
			public void run() {
				//激活定位服务
				mLocationManagerProxy = new AMapLocationClient(MapSeachActivity.this);
				mLocationManagerProxy.startLocation();
			}
		}).start();
	}

}
