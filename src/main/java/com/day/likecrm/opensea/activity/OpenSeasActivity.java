/*
 * Shows a paged list of customers in one selected public-sea pool and lets the user switch pools,
 * owner type, sort order or an advanced filter. onCreate builds the views and calls getSelectDate,
 * which loads the pools, picks the first one and makes the first list request. Two loaders share
 * pageIndex, isMore, dataList and the adapter: getListDate(boolean) sends sort order and owner
 * type, and getListDate(boolean, entity) sends the filter returned by OpenseaFilterActivity. The
 * fields type and entity record which loader is active, so "load more" and external refresh events
 * continue with the same query.
 */
package com.day.likecrm.opensea.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.RefreshDataEvent;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opensea.adapter.OpenSeasAdapter;
import com.day.likecrm.opensea.api.OpenSeaApi;
import com.day.likecrm.opensea.entity.MainListDataEntity;
import com.day.likecrm.opensea.entity.MainListEntity;
import com.day.likecrm.opensea.entity.MyMainEntity;
import com.day.likecrm.opensea.entity.MyOpenSeaEntity;
import com.day.likecrm.opensea.entity.OpenseaFilterEntity;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenSeasActivity extends BaseActivity{
	private Context context;
	private View top_select;
	private TextView topTitle;
	private LinearLayout mDepartment;
	private LinearLayout mType;
	private LinearLayout mTime;
	private ShowRoundProcessDialog loadingDialog;
	private TextView textDepart;
	private TextView textType;
	private TextView textTime;
	private PullToRefreshListView mList;
	private TextView noData;
	private LinearLayout layoutNoData;
	private OpenSeasAdapter adapter;
	/**
	 * The labels in types and the ids in typesId are parallel by index; the type menu position
	 * picks both, so position 1 shows "已领取" and sends "1".
	 */
	private String []types = {"全部", "已领取","未领取"};
	private String []typesId = {"0","1","2"};
	/**
	 * Starts at "0", the id paired with "全部", so the first load is unfiltered by owner.
	 */
	private String owerType = typesId[0];
	private PopMenu typePop;
	private PopMenu departPop;
	private String highseasId = "";
	/**
	 * Only "ASC" and "DESC" are ever assigned; the time header toggles between them and
	 * getListDate(boolean) sends the current value.
	 */
	private String sortType = "ASC";
	/**
	 * departName, departId and receiveRules are filled together in getSelectDate, so one menu
	 * position indexes all three; departName can also hold a "无" placeholder that has no matching
	 * id or rule.
	 */
	private ArrayList<String> departName = new ArrayList<>();
	private ArrayList<String> departId = new ArrayList<>();
	private  ArrayList<Integer> receiveRules = new ArrayList<>();//公海领取规则
	/**
	 * Stays null until the pool request succeeds; the refresh event uses that to skip reloading
	 * before any pool is known.
	 */
	private List<MyOpenSeaEntity> selectList;
	private List<MainListDataEntity> dataList = new ArrayList<>();
	boolean scrollToTop = false;
	private String name;
	private int receiveRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_seas);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

		context = this;
		initView();
		initOnClick();
		// Registered after the views exist because the subscriber reloads the list; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshDataEvent event) {
		// Reloads only once pools have loaded and no advanced filter is active, since a filtered
		// list would be replaced by an unfiltered one here.
		if (selectList != null && entity == null){
			pageIndex = 0;
			getListDate(true);
		}

	}
	
	private void initView(){
		top_select = findViewById(R.id.top_select);
		top_select.setVisibility(View.VISIBLE);

		loadingDialog = new ShowRoundProcessDialog(context);

		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("公海");

		mDepartment = (LinearLayout) findViewById(R.id.ll_department);
		textDepart = (TextView) findViewById(R.id.tv_department);
		departPop = new PopMenu(context);
		// Starts the pool request; its callback fills departPop and sets textDepart, so the menu
		// is empty until that response arrives.
		getSelectDate();
		departPop.setOnItemClickListener(departOnItemClickListener);
		
		// 下拉菜单 客户类型
		mType = (LinearLayout) findViewById(R.id.ll_type);
		textType = (TextView) findViewById(R.id.tv_type);
		typePop = new PopMenu(context);
		typePop.addItems(types);
		typePop.setOnItemClickListener(typeOnItemClickListener);

		// 下拉菜单 最后一次跟踪时间
		mTime = (LinearLayout) findViewById(R.id.ll_time);
		textTime = (TextView) findViewById(R.id.tv_time);
		

		
		mList = (PullToRefreshListView) findViewById(R.id.lv_contentList);
		// Called with false before any data loads; every later load calls it again with the
		// current isMore.
		mList.onMoreComplete(false);
		// highseasId is still empty here; each successful load passes the current pool id and
		// receive rule to the adapter before notifying it.
		adapter = new OpenSeasAdapter(context, dataList,highseasId);
		adapter.setmItemUpDateListener(new OpenSeasAdapter.ItemUpDateListener() {
			@Override
			public void itemUpdateListener(Boolean update) {
				//刷新数据
				if (update){
					Logger.d("更新了"+update);
					// Restarting at page 0 with a refresh replaces dataList instead of appending
					// to it.
					pageIndex = 0;
					getListDate(true);
				}
			}
		});
		mList.setAdapter(adapter);
		noData = (TextView) findViewById(R.id.tv_noData);
		layoutNoData = (LinearLayout) findViewById(R.id.layout_noDate);
	}
	/**
	 * Copies the list into a String[] of the same size for PopMenu.addItems; an empty list gives
	 * an empty array.
	 */
	private String[] arrayToString(ArrayList<String> list){
		String[] array = new String[list.size()];
		 String[]  result=list.toArray(array);
         return  result;
	}
	private void initOnClick(){
		// 下拉菜单 部门点击事件
		mDepartment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textDepart.setTextColor(context.getResources().getColor(R.color.clent_orange));
				textTime.setTextColor(context.getResources().getColor(R.color.clent_huise));
				textType.setTextColor(context.getResources().getColor(R.color.clent_huise));

				departPop.showAsDropDown(v);
			}
		});

		// 下拉菜单 类型点击事件
		mType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				textDepart.setTextColor(context.getResources().getColor(R.color.clent_huise));
				textTime.setTextColor(context.getResources().getColor(R.color.clent_huise));
				textType.setTextColor(context.getResources().getColor(R.color.clent_orange));
				typePop.showAsDropDown(v);

			}
		});

		// 下拉菜单 最后一次跟踪点击事件
		mTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				textDepart.setTextColor(context.getResources().getColor(R.color.clent_huise));
				textTime.setTextColor(context.getResources().getColor(R.color.clent_orange));
				textType.setTextColor(context.getResources().getColor(R.color.clent_huise));
				// 切换升序/降序
				if (sortType.equals("ASC")) {
					sortType = "DESC";
				}
				else if (sortType.equals("DESC")) {
					sortType = "ASC";
				}

				// "无" in the header means no pool is selected, so there is no id to query with.
				if (!textDepart.getText().equals("无")){
					//获取客户列表
					pageIndex = 0;
					getListDate(true);
				}
			}
		});
		
		mList.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
			@Override
			public void onMore() {
				// type is 0 after a plain load and 1 after a filter result, so paging keeps using
				// the query that produced the current rows.
				if (type == 0){//没有筛选

					getListDate(false);
				}else{//筛选
					getListDate(false,entity);
				}
			}
		});
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!NetWorkAvailable.isNetworkAvailable(context)){
                    ToastUtil.showToast(context, "网络连接失败，请重试");
                }else{
                	Intent intent = new Intent(context,OpenSeasDetailActivity.class);
					// List positions are one ahead of adapter items here, so tapping position 1
					// opens item 0.
					intent.putExtra("id", adapter.getItem(position-1).getId());
					intent.putExtra("empId", adapter.getItem(position-1).getOwnerEmpId());

					startActivity(intent);
                }
			}
		});
		
		/**
		 * 高级筛选
		 */
		top_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OpenSeasActivity.this, OpenseaFilterActivity.class);
				intent.putExtra("name", name);//公海名称
				intent.putExtra("id", highseasId);//公海id
				// Request code 100 is the one onActivityResult checks for the filter result.
				startActivityForResult(intent, 100);
			}
		});
		
	}
	
	/**
	 * pageIndex is the next page to request, not the page on screen; both loaders advance it after
	 * a response.
	 */
	private int pageIndex = 0;// 页码
	private int pageSize = 20;// 每页条数
	private boolean isMore = false;// 是否还有更多
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches to the filtered query and restarts at page 0; if no entity came back, type and
		// pageIndex are still changed but nothing is loaded.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			//筛选条件
			entity = (OpenseaFilterEntity) data.getSerializableExtra("entity");
			type = 1;
			pageIndex = 0;
			if (entity != null){
				getListDate(true,entity);
			}
		}
	}
	/**
	 * Defaults to 0, so the plain loader is used until a filter result arrives.
	 */
	private int type ;//表示没有使用筛选条件查询,0表示筛选条件置空，1表示使用筛选框查询
	private OpenseaFilterEntity entity;
	/**
	 * 获取公海下拉选项
	 */
	private void getSelectDate(){
		if (!loadingDialog.isShow()){
			loadingDialog.show();
		}
		// On success with pools, each pool's name, id and receive rule go into the three parallel
		// lists in order, and the first pool becomes the current selection before the first list
		// load.
		OpenSeaApi.getSelectDate().execute(this, new GenericsCallback<MyMainEntity>(new JsonGenericsSerializator()) {

			@Override
			public void onError(Call call, Exception e, int id) {
				loadingDialog.cancel();
				mList.onMoreComplete(isMore);
				ToastUtil.showToast(context, "网络连接错误");
				// In the error paths the placeholder goes only into departName; textDepart and the
				// menu are left as they were.
				departName.add("无");
				noData.setText("没有公海哦~");
				top_select.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResponse(MyMainEntity response, int id) {
				loadingDialog.cancel();
				if (response != null && response.getReturnCode() == 0) {
					selectList = response.getReturnData();
					if (selectList.size() > 0){
						for (int i = 0;i< selectList.size();i++){
							departName.add(selectList.get(i).getName());
							departId.add(selectList.get(i).getId());
							receiveRules.add(selectList.get(i).getReceiveRule());
						}
						name = departName.get(0);
						highseasId = departId.get(0);
						receiveRule = receiveRules.get(0);
						
						layoutNoData.setVisibility(View.GONE);
						getListDate(true);
					}else{
						departName.add("无");
						noData.setText("没有公海哦~");
						top_select.setVisibility(View.GONE);
						layoutNoData.setVisibility(View.VISIBLE);
						
					}
					// departName has at least one entry in both success branches, either the pools
					// or the "无" placeholder, so index 0 exists.
					textDepart.setText(departName.get(0));
					departPop.addItems(arrayToString(departName));
				} else {
					mList.onMoreComplete(isMore);
					ToastUtil.showToast(context, "网络连接错误");
					departName.add("无");
					noData.setText("没有公海哦~");
					top_select.setVisibility(View.GONE);
					layoutNoData.setVisibility(View.VISIBLE);
					
				}
			}
		});
	}
	
	/**

	 * 按筛选条件获取列表数据

	 */
	private void getListDate(boolean isRefresh,OpenseaFilterEntity entity) {
		if (!loadingDialog.isShow()){
			loadingDialog.show();
		}
		// The callback below branches on the isRefresh argument captured for this call.
		this.isRefresh = isRefresh;
		// Sends the current pool and page with the filter entity; the sort order and owner type
		// menus are not part of this request.
		OpenSeaApi.getFilterListData(pageIndex, pageSize, highseasId,entity).execute(this,
				new GenericsCallback<MainListEntity>(new JsonGenericsSerializator()) {

			@Override
			public void onError(Call call, Exception e, int id) {
				loadingDialog.cancel();
				mList.onMoreComplete(isMore);
				ToastUtil.showToast(context, "网络连接错误");

			}

			@Override
			public void onResponse(MainListEntity response, int id) {

				if (response != null && response.getReturnCode() == 0) {
					// 获取数据成功
					loadingDialog.cancel();
					if (isRefresh) {
						List<MainListDataEntity> mdataList = response.getReturnData();
						// A refresh page shorter than pageSize (20) ends paging; a full page
						// advances pageIndex so the next "more" asks for the following page. A
						// null list counts as a short page and adds nothing.
						if (mdataList == null || mdataList.size() < pageSize) {// 小于20条
							isMore = false;

						} else {
							pageIndex++;
							isMore = true;
						}
						mList.onMoreComplete(isMore);
						dataList.clear();
						if (mdataList != null) {
							dataList.addAll(mdataList);
						}
						adapter.setHighseasId(highseasId);
						adapter.setReceiveRules(receiveRule);//领取规则
						adapter.notifyDataSetChanged();
						if (mdataList != null && mdataList.size() > 0){
							layoutNoData.setVisibility(View.GONE);
							
						}else{
							noData.setText("没有公海客户哦~");
							layoutNoData.setVisibility(View.VISIBLE);
						}
					} else {
						// A "more" response always advances pageIndex, whatever its size.
						pageIndex++;
						List<MainListDataEntity> moreDataList = response.getReturnData();
	
						// A full page of 20 or a null list keeps paging open; only a shorter
						// non-null page ends it. With 20 rows per page, a page of 7 sets isMore
						// false.
						if (moreDataList == null || moreDataList.size() >= pageSize) {// 满一页时可能还有更多
							isMore = true;
						} else {
							isMore = false;
						}
						if (moreDataList != null && moreDataList.size() > 0){

							// Appends instead of clearing, so earlier pages stay in the list.
							dataList.addAll(moreDataList);
							adapter.setHighseasId(highseasId);
							adapter.setReceiveRules(receiveRule);//领取规则
							adapter.notifyDataSetChanged();
						}
						mList.onMoreComplete(isMore);
					}

				}else{
					loadingDialog.cancel();
					mList.onMoreComplete(isMore);
					noData.setText("没有公海哦~");
					layoutNoData.setVisibility(View.VISIBLE);
					// Reached also when response is null, in which case the generic error text
					// is shown.
					ToastUtil.showToast(context, response != null ? response.getReturnMessage() : "网络连接错误");
				}
			}
		});
	}

	private boolean isRefresh;
	/**

	 * 获取列表数据

	 */
	private void getListDate(boolean isRefresh) {
		// Clearing entity and type here means later "more" calls and refresh events stay on the
		// plain query after a menu change.
		entity= null;
		type = 0;
		if (!loadingDialog.isShow()){
			loadingDialog.show();
		}
		this.isRefresh = isRefresh;
		// Owner type and sort order are sent only by this loader.
		OpenSeaApi.getListDate(pageIndex, pageSize, highseasId, sortType, owerType).execute(this,
				new GenericsCallback<MainListEntity>(new JsonGenericsSerializator()) {

			@Override
			public void onError(Call call, Exception e, int id) {
				loadingDialog.cancel();
				mList.onMoreComplete(isMore);
				ToastUtil.showToast(context, "网络连接错误");

			}

			@Override
			public void onResponse(MainListEntity response, int id) {
				
				if (response != null && response.getReturnCode() == 0) {
					// 获取数据成功
					loadingDialog.cancel();
					if (isRefresh) {
						List<MainListDataEntity> mdataList = response.getReturnData();
						// Example: a refresh that returns 20 rows moves pageIndex from 0 to 1 and
						// keeps paging open; the next "more" requests page 1, and its response
						// moves pageIndex to 2.
						if (mdataList == null || mdataList.size() < pageSize) {// 小于20条
								isMore = false;

						} else {
							pageIndex++;
							isMore = true;
						}
						mList.onMoreComplete(isMore);
						
						dataList.clear();
						if (mdataList != null) {
							dataList.addAll(mdataList);
						}
						adapter.setHighseasId(highseasId);
						adapter.setReceiveRules(receiveRule);//领取规则
						adapter.notifyDataSetChanged();
						if (mdataList != null && mdataList.size() > 0){
							layoutNoData.setVisibility(View.GONE);
							
						}else{
							noData.setText("没有公海客户哦~");
							layoutNoData.setVisibility(View.VISIBLE);
						}
					} else {
						pageIndex++;

						List<MainListDataEntity> moreDataList = response.getReturnData();
						// A short non-null page closes paging; a null list falls through to the
						// else branch and leaves it open.
						if (moreDataList != null && moreDataList.size() < pageSize) {// 不满一页时没有更多
							isMore = false;

						} else {
							isMore = true;
						}
						if ( moreDataList != null &&moreDataList.size() > 0){
							mList.onMoreComplete(isMore);
							dataList.addAll(moreDataList);
							adapter.setHighseasId(highseasId);
							adapter.setReceiveRules(receiveRule);//领取规则
							adapter.notifyDataSetChanged();
						}
						mList.onMoreComplete(isMore);
						
					}

				} else {					
					loadingDialog.cancel();
					mList.onMoreComplete(isMore);
					ToastUtil.showToast(context, response != null ? response.getReturnMessage() : "网络连接错误");
				}
				//更新数据之后布局到顶部
				if (scrollToTop) {
					mList.setSelection(0);
					scrollToTop = false;
				}
			}
		});
	}

	/**
	 * 部门点击事件

	 */
	AdapterView.OnItemClickListener departOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The header text changes before the checks, so it shows the tapped entry even when
			// offline or when "无" stops the reload.
			textDepart.setText(departName.get(position));
			departPop.dismiss();
			if (!NetWorkAvailable.isNetworkAvailable(context)) {
				ToastUtil.showToast(context, "网络连接失败，请重试");
			} else if (textDepart.getText().equals("无")){
				return;
			} else {
				// 获取数据

				name =  departName.get(position);
				// Uses the same position in all three parallel lists so the id and receive rule
				// match the chosen name.
				highseasId = departId.get(position);
				receiveRule = receiveRules.get(position);
				pageIndex = 0;
				getListDate(true);
			}
		}
	};

	
	/**

	 * 客户类型点击事件

	 */
	AdapterView.OnItemClickListener typeOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			textType.setText(types[position]);
			typePop.dismiss();
			if (!NetWorkAvailable.isNetworkAvailable(context)) {
				ToastUtil.showToast(context, "网络连接失败，请重试");
			} else if (textDepart.getText().equals("无")){
				return;
			} else {
				// 获取数据
				owerType = typesId[position];
				pageIndex = 0;
				getListDate(true);
			}
		}
	};
		
}
