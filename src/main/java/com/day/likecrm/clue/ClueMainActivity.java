/*
 * Shows the user's sales leads in a list that is fetched from the server through
 * ClueApi.selectClue and rebuilt whenever the query changes. Each query change (a drop-down
 * choice, a tap on the time header, a result from the filter screen, or a RefreshClueDataEvent on
 * the bus) updates fields such as flag, isOpportunity, sortType or clueFilterEntity and then calls
 * initHttp again. ClueListCallback labels each lead's status, copies the results into cluelist and
 * then into cluelistMain, which the adapter displays, and switches between the list and an empty
 * view. When the activity is started with a nonzero "type" extra, tapping a row returns the lead's
 * id, name and company to the caller instead of opening its details.
 */
package com.day.likecrm.clue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.clue.adapter.ClueMainAdapter;
import com.day.likecrm.clue.api.ClueApi;
import com.day.likecrm.clue.bean.ClueFilterEntity;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.clue.bean.RefreshClueDataEvent;
import com.day.likecrm.cluepool.bean.ClueListBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.IGenericsSerializator;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//线索主页
public class ClueMainActivity extends BaseActivity implements OnClickListener {
	private LinearLayout clue_main_layout;
	private ListView clue_main_list;
	private Context context;
	private TextView clue_main_time, clue_main_state, noDataTV;
	private LinearLayout stateLiner;
	private LinearLayout fzLayout;
	private ClueMainAdapter adapter;
	private ArrayList<ClueMainBean> cluelistMain;
	private List<ClueMainBean> cluelist = null;
	/**
	 * Scope sent as "flag": "0" all, "1" mine, "2" subordinates; set from the state menu and also
	 * passed to the filter screen.
	 */
	private String flag = "0";
	private Resources res;// 资源文件
	private RelativeLayout clue_context;
	/**
	 * Sort direction toggle for the time header; false means the next tap switches to ascending.
	 */
	private Boolean timebool = false;
	private String status = null;
	public static final int REQ_FILTER_CLUE = 1001;        //跳到筛选界面
	public static final int REQ_ADD_CLUE = 1002;            //跳到添加界面
	private LinearLayout contacts_nodata;
	private ShowRoundProcessDialog showdg;
	private String sortType = "DESC";
	private String isOpportunity = "0";    //0表示全部;1表示未创建客户;2表示已创建客户
	/**
	 * When non-null, initHttp sends only this entity's criteria plus flag "0" and ignores flag,
	 * isOpportunity and the sort fields; every menu choice or sort tap resets it to null.
	 */
	ClueFilterEntity clueFilterEntity ;
	boolean clickEndDate =false;//点击了时间排序
	private int type = 0;         //0:常规;1:创建客户
	boolean isRefresh = false;  // 是否要刷新。派发事件里会用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cluemain);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		context = this;
		initUtil();
		initView();
		initHttp();
		// Registered here and unregistered in onDestroy, so events reach the activity only while
		// it exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshClueDataEvent event) {
		// Set before reloading so that onResponse scrolls back to the first row once, when the new
		// data arrives.
		isRefresh = true;
		initHttp();
	}

	private void initHttp() {
		// When offline only a toast is shown; the list keeps its previous contents and no progress
		// dialog appears.
		if (!NetWorkAvailable.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			if (showdg != null) {
				showdg.show();
			}
			Map<String,String> values = new LinkedHashMap<>();
			// Two exclusive query modes: filter-screen criteria, where blank values are left out
			// rather than sent empty, or the menu and sort settings.
			if(clueFilterEntity!=null){
				if(!StringUtil.isBlank(clueFilterEntity.getClueState()))	values.put("status", clueFilterEntity.getClueState());
				if(!StringUtil.isBlank(clueFilterEntity.getClueSource()))	values.put("source", clueFilterEntity.getClueSource());
				if(!StringUtil.isBlank(clueFilterEntity.getClueFollow()))	values.put("empId", clueFilterEntity.getClueFollow());
				if(!StringUtil.isBlank(clueFilterEntity.getClueCreator()))	values.put("createId", clueFilterEntity.getClueCreator());
				if(!StringUtil.isBlank(clueFilterEntity.getClueEndDate()))	values.put("endDate", clueFilterEntity.getClueEndDate());
				if(!StringUtil.isBlank(clueFilterEntity.getClueModifyDate()))	values.put("updateDate", clueFilterEntity.getClueModifyDate());
				if(!StringUtil.isBlank(clueFilterEntity.getClueCreateDate()))	values.put("createDate", clueFilterEntity.getClueCreateDate());
				if(!StringUtil.isBlank(clueFilterEntity.getProvinceId()))	values.put("provinceIds", clueFilterEntity.getProvinceId());
				if(!StringUtil.isBlank(clueFilterEntity.getCityId()))	values.put("cityIds", clueFilterEntity.getCityId());
				if(!StringUtil.isBlank(clueFilterEntity.getAreaId()))	values.put("areaIds", clueFilterEntity.getAreaId());
				values.put("flag", "0");
			}else{
				values.put("flag", flag);
				values.put("isOpportunity", isOpportunity);
				// The sort column is end date once the time header has been tapped, and update
				// date otherwise; a successful add resets it to update date.
				if(clickEndDate){
					values.put("orderBy", "t.endDate");
				}else{
					values.put("orderBy", "t.update_date");
				}
				values.put("sortType",sortType);
			}
			ClueApi.selectClue(values).execute(this,new ClueListCallback(new JsonGenericsSerializator()));

		}

	}

	//线索列表回调
	private class ClueListCallback extends GenericsCallback<ClueListBean> {
		public ClueListCallback(IGenericsSerializator serializator) {
			super(serializator);
		}
		@Override
		public void onError(Call call, Exception e,int id) {
			showdg.cancel();
			clue_main_layout.setVisibility(View.GONE);
			contacts_nodata.setVisibility(View.VISIBLE);
		}

		@Override
		public void onResponse(ClueListBean response,int id) {
			showdg.cancel();
			// Status must be a numeric string, or Integer.parseInt throws; 1 maps to 未处理, 2 to
			// 已联系, and any other number, for example 3, to 关闭.
			List<ClueMainBean> list = response.getReturnData();
			if (list != null) {
				for (ClueMainBean clue :list) {
					int clueStatus = Integer.parseInt(clue.getStatus());
					if (clueStatus == 1) {
						clue.setStatusName("未处理");
					} else if (clueStatus == 2) {
						clue.setStatusName("已联系");
					} else {
						clue.setStatusName("关闭");
					}
				}
			}
			// The list is cleared even when returnData is null, so a null result shows the empty
			// view just as an empty one does.
			cluelist.clear();
			if (list != null) {
				cluelist.addAll(list);
			}
			if (cluelist.size() == 0) {
				clue_main_layout.setVisibility(View.GONE);
				contacts_nodata.setVisibility(View.VISIBLE);
				// Picks the empty-view text: flag "1" with a null or empty status gives the
				// add-leads prompt, while flag "0" gives 暂无数据.
				if((flag == null || "1".equals(flag)) && (status == null || "".equals(status))){
					noDataTV.setText("赶紧添加线索吧~");
				}else{
					noDataTV.setText("暂无数据~");
				}
				
			} else {
				clue_main_layout.setVisibility(View.VISIBLE);
				contacts_nodata.setVisibility(View.GONE);
			}
			// cluelistMain is the same list instance handed to the adapter, so it is refilled in
			// place rather than replaced; setValue runs only while the adapter holds no list yet.
			if (cluelistMain.size() > 0) {
				cluelistMain.clear();
			}
			cluelistMain.addAll(cluelist);
			if(adapter.getValue()==null) adapter.setValue(cluelistMain);
			adapter.notifyDataSetChanged();
			if (isRefresh){
				clue_main_list.setSelection(0);
				isRefresh = false;
			}
		}
	}

	/**
	 * Creates the dialog, adapter and backing lists; this must run before initView attaches the
	 * adapter and before initHttp uses them.
	 */
	private void initUtil() {
		showdg = new ShowRoundProcessDialog(context);
		adapter = new ClueMainAdapter(context);
		cluelistMain = new ArrayList<ClueMainBean>();
		cluelist = new ArrayList<ClueMainBean>();
		res = getResources();
	}

	private void initView() {
		((TextView)findViewById(R.id.top_title)).setText("我的线索");
		findViewById(R.id.top_btn1).setOnClickListener(this);
		findViewById(R.id.top_btn2).setOnClickListener(this);
		clue_main_layout = (LinearLayout) findViewById(R.id.clue_main_layout);
		contacts_nodata = (LinearLayout) findViewById(R.id.contacts_nodata);
		noDataTV = (TextView) findViewById(R.id.textView1);
		clue_context = (RelativeLayout) findViewById(R.id.clue_context);
		clue_main_list = (ListView) findViewById(R.id.clue_main_list);
		clue_main_list.setAdapter(adapter);
		clue_main_time = (TextView) findViewById(R.id.clue_main_time);
		clue_main_state = (TextView) findViewById(R.id.clue_main_state);
		clue_main_responsibility = (TextView) findViewById(R.id.clue_main_responsibility);
		stateLiner = (LinearLayout) findViewById(R.id.stateLiner);
		fzLayout = (LinearLayout) findViewById(R.id.fzLiner);
		fzLayout.setOnClickListener(this);
		stateLiner.setOnClickListener(this);
		popMenu = new PopMenu(context);
		popMenu.addItems(mItems);
		mpopMenu = new PopMenu(context);
		mpopMenu.addItems(stateitems);
		// Read before any row is tapped; 0 by default, which means normal browsing.
		type = getIntent().getIntExtra("type", 0);
		OnItemClickListener popmenuItemClickListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The tapped position indexes stateitems, and the label text is compared to choose
				// the flag code, so the array order and wording must match these strings.
				String value = stateitems[position];
				clue_main_state.setText(value);
				if (value.equals("全部")) {
					flag = "0";
				} else if (value.equals("我的")) {
					flag = "1";
				} else if (value.equals("下属的")) {
					flag = "2";
				} else {
					flag = "";
				}
				// A menu choice drops any filter-screen criteria, so the next request uses flag,
				// isOpportunity and the sort fields.
				clueFilterEntity =null;
				initHttp();
				mpopMenu.dismiss();
			}
		};
		
		OnItemClickListener popmenuItemClickListener2 = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				String value = mItems[position];
				clue_main_responsibility.setText(value);
				// Maps labels to isOpportunity codes: 已创建客户 gives "2" and 未创建客户 gives "1",
				// matching the field's meaning.
				if (value.equals("全部")) {
					isOpportunity = "0";
				} else if (value.equals("已创建客户")) {
					isOpportunity = "2";
				} else if (value.equals("未创建客户")) {
					isOpportunity = "1";
				} else {
					isOpportunity = "3";
				}
				clueFilterEntity =null;
				initHttp();
				popMenu.dismiss();
			}
		};
		
		popMenu.setOnItemClickListener(popmenuItemClickListener2);
		mpopMenu.setOnItemClickListener(popmenuItemClickListener);
		clue_main_time.setOnClickListener(this);
		clue_main_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Type 0 opens the detail screen; any other type returns the lead to the caller
				// with result code -1, which is RESULT_OK, and closes this screen.
				if (type == 0) {
					Intent intent = new Intent(ClueMainActivity.this, DetailClueActivity2.class);
					intent.putExtra("id", adapter.getItem(position).getId());
					startActivity(intent);
				} else {// type!=0 创建客户的
					Intent intent = new Intent();
					intent.putExtra("id", adapter.getItem(position).getId());
					intent.putExtra("name", adapter.getItem(position).getName());
					intent.putExtra("companyName", adapter.getItem(position).getCompanyName());
					setResult(-1, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clue_main_time:
			// Each tap flips the direction: the first tap sorts ascending, the second descending,
			// and so on; the header colours then mark the time header as active.
			clueFilterEntity =null;
			clickEndDate=true;
			if (timebool) {
				timebool = false;
				sortType = "DESC";
				initHttp();
			} else {
				timebool = true;
				sortType = "ASC";
				initHttp();
			}
			clue_main_state.setTextColor(getResources().getColor(R.color.clent_huise));
			clue_main_responsibility.setTextColor(getResources().getColor(R.color.clent_huise));
			clue_main_time.setTextColor(getResources().getColor(R.color.clent_orange));
			
			break;
		case R.id.fzLiner:
			popMenu.showAsDropDown(v);
			clue_main_state.setTextColor(getResources().getColor(R.color.clent_huise));
			clue_main_responsibility.setTextColor(getResources().getColor(R.color.clent_orange));
			clue_main_time.setTextColor(getResources().getColor(R.color.clent_huise));
			break;
		case R.id.stateLiner:
			mpopMenu.showAsDropDown(v);
			clue_main_state.setTextColor(getResources().getColor(R.color.clent_orange));
			clue_main_responsibility.setTextColor(getResources().getColor(R.color.clent_huise));
			clue_main_time.setTextColor(getResources().getColor(R.color.clent_huise));
			break;
		case R.id.top_btn1:
			Intent intent = new Intent(this, AddClueActivity.class); // 新建线索
			startActivityForResult(intent, REQ_ADD_CLUE);
			break;
		case R.id.top_btn2:
			Intent intent2 = new Intent(this, FilterClueActivity.class); // 筛选
			// Passes the current scope so the filter screen can start from it.
			intent2.putExtra("flag", flag);
			startActivityForResult(intent2, REQ_FILTER_CLUE); 
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 筛选返回的数据
		if (requestCode == REQ_FILTER_CLUE && resultCode == Activity.RESULT_OK) {
			// The returned entity replaces the query mode and the list reloads at once with only
			// its criteria.
			clueFilterEntity =(ClueFilterEntity) data.getSerializableExtra("FilterEntity");
			initHttp();
		} else if (requestCode == REQ_ADD_CLUE && resultCode == Activity.RESULT_OK) {
			// After a successful add only the sort column is reset; this branch does not reload
			// the list.
			clickEndDate = false;
		} 
	}
	@Override
	public void onResume() {
		super.onResume();
	}


	@SuppressWarnings("unused")
	private void filterData(String key) {
		if (cluelist != null) {
			if (key.equals("")) {
				cluelistMain.clear();
				cluelistMain.addAll(cluelist);
				adapter.notifyDataSetChanged();
			} else {
				ArrayList<ClueMainBean> list = new ArrayList<ClueMainBean>();

				for (int i = 0; i < cluelist.size(); i++) {
					if (cluelist.get(i).getName().contains(key)
							|| cluelist.get(i).getCompanyName().contains(key)) {
						list.add(cluelist.get(i));
					}
				}
				cluelistMain.clear();
				cluelistMain.addAll(list);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private PopupWindow popupWindow;
	/**
	 * Labels for the two drop-down menus; the listeners index these arrays by position and compare
	 * their text, so their entries must match the strings checked there.
	 */
	String[] stateitems = {"全部", "我的", "下属的" };
	String[] mItems = { "全部","已创建客户", "未创建客户"};
	private PopMenu popMenu = null;
	private PopMenu mpopMenu = null;
	private TextView clue_main_responsibility;

}
