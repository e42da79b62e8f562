/*
 * Shows a sales dashboard for the logged-in employee or for a subordinate picked from a popup,
 * built from panels whose order and visibility come from a local panel table. onCreateView
 * registers for EventBus events, reads the login values from SharedPreferencesConfig, requests the
 * subordinate list, inflates every panel through initChildView and attaches the shown ones in
 * itemAddToLayout. onResume calls getData, which fetches the board for userId and days; setData
 * then fills each panel's views. The subordinate popup and the day-range dialog change the shared
 * fields userId, userName, userHeadImgUrl and days before calling getData again. Rebuilding the
 * panels always runs initChildView, which re-inflates views and reassigns their fields, before
 * initEvent, which binds adapters and listeners to those new views.
 */
package com.day.likecrm.spectaculars.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.client.activity.ClientDetailsActivity;
import com.day.likecrm.client.activity.ClientMainActivity;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.dao.Dao;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.CircleImageView;
import com.day.likecrm.memo.adpate.SelectSubordinateAdpate;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.opportunity.activity.OpportunityMainActivity;
import com.day.likecrm.spectaculars.EventBus.AnyEventType;
import com.day.likecrm.spectaculars.EventBus.EventType;
import com.day.likecrm.spectaculars.actvity.BoardNewStatisticsActivity;
import com.day.likecrm.spectaculars.actvity.ChangeSpeActvity;
import com.day.likecrm.spectaculars.actvity.BoardVisitStatisticsActivity;
import com.day.likecrm.spectaculars.actvity.CompleteListActivity;
import com.day.likecrm.spectaculars.actvity.ForgetClientActivity;
import com.day.likecrm.spectaculars.actvity.RecycleMoneyActivity;
import com.day.likecrm.spectaculars.actvity.SaleTargetContainDepartmentActivity;
import com.day.likecrm.spectaculars.actvity.SaleTargetGeneralActivity;
import com.day.likecrm.spectaculars.adapter.ClientAdapter;
import com.day.likecrm.spectaculars.adapter.CompleteClientAdapter;
import com.day.likecrm.spectaculars.adapter.SpectacularsAdapter;
import com.day.likecrm.spectaculars.api.SpectacularsApi;
import com.day.likecrm.spectaculars.bean.BillboardBaseOrgBean;
import com.day.likecrm.spectaculars.bean.BillboardBasePersonalBean;
import com.day.likecrm.spectaculars.bean.BillboardBean;
import com.day.likecrm.spectaculars.bean.BillboardClient;
import com.day.likecrm.spectaculars.bean.BillboardContract;
import com.day.likecrm.spectaculars.bean.BillboardData;
import com.day.likecrm.spectaculars.bean.BillboardOpp;
import com.day.likecrm.spectaculars.bean.BillboardSituationResp;
import com.day.likecrm.spectaculars.bean.CompleteClientBean;
import com.day.likecrm.spectaculars.bean.NoFollowCustomResp;
import com.day.likecrm.spectaculars.bean.SpectacularsBean;
import com.day.likecrm.spectaculars.bean.TargetTypeBean;
import com.day.likecrm.spectaculars.utils.VersionUtil;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.MoneyBean;
import com.day.likecrm.view.SelectTimeDialog;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles the header switcher, the board-settings entry, the day-range row, the target
 * rows, every statistics row and the completion header, dispatching by view id.
 */
public class SpectacularsFragment extends Fragment implements View.OnClickListener {
	private Activity activity;
	private List<Partner> list;
	private Map<String, String> map;
	private TextView tv_target_money, tv_money_unit;
	private TextView tv_recycle_money_id, tv_recycle_mun_id, tv_recycle_money_unit_id;
	private TextView tv_await_client, tv_await_opportunity, tv_forget_num, tv_call_time;
	private TextView completeCountTv;//待完善客戶
	private ImageView ivIcon,ivGoto;// 標題欄的指示箭頭
	private TextView currentName; // 中間標題,用於顯示當前人物的姓名
	private TextView subordinate_textView; // 切換到下屬業績
	private CircleImageView currentHeadIamge;// 中間標題,用於顯示當前人物的頭像
	private GridView client_listview;
	private ListView spectaculars_listview;
	private CompleteClientAdapter completeClientAdapter;//待完善客戶adapter
	private ClientAdapter clientAdapter;
	private SpectacularsAdapter adapter;
	private BarChart barchart;
	private View layout_view, opportunityView;
	private View awaitClientView, forgetClientView;
	private View view_opportunity_title;
	private PopupWindow selectPopWindow = null;
	private SelectSubordinateAdpate adpate;
	/**
	 * userId is the employee whose board is shown; it starts as EMPID and is replaced when a
	 * subordinate is picked. userId1 holds the config USERID value and is only used to look up the
	 * panel rows.
	 */
	private String userId,userId1;
	private String userName;
	private String userHeadImgUrl;
	/**
	 * "0" hides the department statistics panel; setData overwrites it with the server's isManager
	 * value on every successful response.
	 */
	private String allow = "";
	private LinearLayout layout_home_page;
	private LayoutInflater inflater;
	private View situationView, recycleView, statisticsViewDep, statisticsViewPerson,completeLayout;
	// 设置部门指标
	private LinearLayout targetInDep;
	// 设置个人指标
	private LinearLayout targetInPerson;
	private View layout_call_time;
	/**
	 * Both target lists are replaced on every successful setData and stay null until the first
	 * response, so the target screens get whatever the last response held.
	 */
	private ArrayList<TargetTypeBean> personTargetList;// 個人指標
	private ArrayList<TargetTypeBean> departTargetList;// 部門指標
	// 新增客戶：当前部門 NewClientDepartment，当前个人 NewClientPerson
	private TextView mTvNewClientDepartment, mTvNewClientPerson;
	// 商机更新：当前部門 mTvNewOpportunityDepartment，当前个人 NewOpportunityPerson
	private TextView mTvNewOpportunityDepartment, mTvNewOpportunityPerson;
	// 联系人：当前部門 mTvNewContactDepartment，当前个人 NewContactPerson
	private TextView mTvNewContactDepartment, mTvNewContactPerson;
	// 线索：当前部門 mTvNewClueDepartment，当前个人 NewCluePerson
	private TextView mTvNewClueDepartment, mTvNewCluePerson;
	// 个电访：mTvPhoneCallGeDepartment，次电访：mTvPhoneCallCiDepartment
	private TextView mTvPhoneCallGeDepartment, mTvPhoneCallCiDepartment;
	// 个拜访：mTvCallOnGeDepartment，次拜访：mTvCallOnCiDepartment
	private TextView mTvCallOnGeDepartment, mTvCallOnCiDepartment;
	// 个电访：mTvPhoneCallGePerson，次电访：mTvPhoneCallCiPerson
	private TextView mTvPhoneCallGePerson, mTvPhoneCallCiPerson;
	// 个拜访：mTvCallOnGePerson，次拜访：mTvCallOnCiPerson
	private TextView mTvCallOnGePerson, mTvCallOnCiPerson;
	private ShowRoundProcessDialog loginDiaog; // 自己定义的对话框
	/**
	 * Cached instance handed out by newInstance, so every caller shares one fragment.
	 */
	static SpectacularsFragment fragment;
	private String[] selectTime = { "30天", "60天", "180天" };
	/**
	 * Day window sent with the board request; the day-range dialog sets it to 30, 60 or 180.
	 */
	private int days = 60;
	private LinearLayout llTop;
	private View notDataView;//待完善空布局
    private RecyclerView completeRecycler;//待完善客戶recyclerView
    private LinearLayout completeTopLayout;
	private String deleteTable = "";
	private String addTableRow ="";
	/**
	 * Static flag set by newInstance; onResume rebuilds the panels while it is set, and setData
	 * scrolls to the top if it is still set when data arrives.
	 */
	private static boolean mFromLogin = false;
	DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ScrollView scrollView;


	/**
	 * Avatar options fall back to self_head for an empty URI or a failed load, cache on disk but
	 * not in memory, and fade images in over 300 ms.
	 */
	public SpectacularsFragment() {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.self_head)
				.showImageOnFail(R.drawable.self_head).cacheInMemory(false)
				.cacheOnDisc(true).preProcessor(null)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new FadeInBitmapDisplayer(300))
				.resetViewBeforeLoading(false).build();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the Activity used for all inflation, dialogs and intents; getActivity is the
		// fallback when the callback passes null.
		if (activity != null) {
			this.activity = activity;
		} else {
			this.activity = getActivity();
		}
	}

	/**
	 * Creates the instance only on the first call; later calls return the same object and only
	 * update the static login flag.
	 */
	public static Fragment newInstance(boolean fromLogin) {
        if (fragment == null)
            fragment = new SpectacularsFragment();
		mFromLogin = fromLogin;
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared ImageLoader is initialised with a default configuration for this Activity
		// each time onCreate runs.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, and the root is kept because initEvent later
		// looks up tv_board_set in it.
		rootView = inflater.inflate(R.layout.fragment_spectaculars, null);
		/** 接收刷新事件 **/
		EventBus.getDefault().register(this);
		initView(rootView);
		return rootView;
	}
	/**
	 * 重新加载各个面板
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AnyEventType event) {
		// Panel views are thrown away and re-inflated so that new settings take effect; the old
		// field references become stale, which is why initChildView runs before initEvent. No
		// request is made here, so the new panels keep their layout defaults until the next
		// getData, for example from onResume.
		layout_home_page.removeAllViews();
		initChildView();
		initEvent();
	}
	
	/**
	 * 頭像更新事件
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventType event) {
		// The header avatar changes only when the board shows the logged-in employee, but entry 0
		// of the subordinate list, which getEmpData inserts for that employee, is always updated
		// so the popup shows the new picture.
		String emp = map.get("EMPID");
		if(userId.equals(emp)){
			userHeadImgUrl = event.getUrlHead();
			imageLoader.displayImage(userHeadImgUrl, currentHeadIamge, options);
		}
		list.get(0).setHeadImg(event.getUrlHead());
	}

	@Override
	public void onResume() {
		super.onResume();
		// After login the panels are rebuilt once and the flag cleared; every resume then
		// refetches the board, including the first one after creation.
		if(mFromLogin){
			layout_home_page.removeAllViews();
			initChildView();
			initEvent();
			mFromLogin =false;
		}
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The progress dialog is cancelled so it does not outlive the fragment, and the popup
		// reference is dropped so the next initSelectPopupWindow builds a new one.
		if (loginDiaog != null) {
			loginDiaog.cancel();
		}
		selectPopWindow = null;
		EventBus.getDefault().unregister(this);
	}

	// 初始化view
	private void initView(View view) {
		// The order matters: the config map must be read before getEmpData (which sends userId)
		// and before initChildView (whose itemAddToLayout reads userId1), and loginDiaog must
		// exist before the async callbacks cancel it.
		scrollView = view.findViewById(R.id.scrollView);
		llTop = view.findViewById(R.id.ll_top);
		llTop.setOnClickListener(this);
		ivIcon = view.findViewById(R.id.top_change_icon);
		layout_home_page = (LinearLayout) view
				.findViewById(R.id.layout_home_page);
		loginDiaog = new ShowRoundProcessDialog(activity);
		inflater = LayoutInflater.from(activity);
		map = SharedPreferencesConfig.config(activity);
		userId = map.get("EMPID");
		userName = map.get("LOGINNAME");
		userHeadImgUrl = map.get("PICURL");
		userId1 = map.get(InterfaceConfig.USERID);
		allow = map.get("allow");
		currentHeadIamge = (CircleImageView) view
				.findViewById(R.id.iv_current_head);
		currentName = (TextView) view.findViewById(R.id.tv_current_name);
		subordinate_textView = (TextView) view
				.findViewById(R.id.subordinate_textView);
		// Runs asynchronously; until its response arrives the subordinate list is null and the
		// header switcher keeps its layout visibility.
		getEmpData();
		initChildView();
		initEvent();
	}

	private void initData() {
		getData();
	}

	private void initEvent() {
		// New adapters are created on every call because initChildView has just inflated new list
		// views; reusing old adapters would leave them bound to detached views.
		clientAdapter = new ClientAdapter(activity);
		adapter = new SpectacularsAdapter(activity);
		spectaculars_listview.setAdapter(adapter);
		client_listview.setAdapter(clientAdapter);
		targetInDep.setOnClickListener(this);
		targetInPerson.setOnClickListener(this);
		subordinate_textView.setOnClickListener(this);
		rootView.findViewById(R.id.tv_board_set).setOnClickListener(this);
		layout_call_time.setOnClickListener(this);
		completeTopLayout.setOnClickListener(this);

		client_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BillboardClient client = (BillboardClient) parent.getAdapter()
						.getItem(position);
				// The status is passed as text, and request code 1000 makes onActivityResult
				// refetch the board when the client list closes.
				Intent intent = new Intent(activity, ClientMainActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("statusId", "" + client.customStatusId);
				intent.putExtra("statusName", client.customStatusName);
				startActivityForResult(intent,1000);
			}
		});
		spectaculars_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BillboardOpp billboardOpp = (BillboardOpp) parent.getAdapter()
						.getItem(position);
				// Request code 2000 makes onActivityResult refetch the board when the opportunity
				// list closes.
				Intent intent = new Intent(activity,OpportunityMainActivity.class);
				intent.putExtra("charge", userId);
				intent.putExtra("saleStage", "" + billboardOpp.saleStage);
				intent.putExtra("saleStageName", billboardOpp.stageName);
				startActivityForResult(intent,2000);
			}
		});

		/**
		 * 待完善客戶点击事件
		 */
		completeClientAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The position indexes the adapter's current data, which holds at most three
				// entries because setData trims longer lists.
				CompleteClientBean bean = (CompleteClientBean) adapter.getData().get(position);
				Intent intent = new Intent(activity, ClientDetailsActivity.class);
				intent.putExtra("customId", bean.getCustomId());
				intent.putExtra("isSub", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化子View,并按配置加入页面
	 */
	private void initChildView() {
		// 业绩情况
		initPerformance();
		// 个人统计、部门统计
		initPersonStatistics();
		// Each init method inflates a fresh panel and reassigns the fields that point into it, so
		// the setters in setData always write to the panels currently on screen.
		initDepStatistics();
		// 待回款 & 作成单子
		initWaitReturnMoney();
		// 待联系客户
		initWaitClient();
		// 待成交商机
		initWaitChance();
		// 多少天未联系客户
		initNotFollowClient();
		//待完善客戶
		initNeedCompleteClient();
		// Gives the chart placeholder data right away; setChartData reads its bar colours and
		// needs at least three entries present.
		InitBarChart(barchart, InitBarData(null));
		itemAddToLayout();
	}

	/**
	 * 控制几个子项的显示,删除表格是从panel库中每项panel的唯一id来删除的 每次有新增的实体类都要更改id值
	 */
	private void itemAddToLayout() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, DensityUtils.dp2px(activity, 10f), 0, 0);
		// One-time migration: when the deleteTable flag is empty and the numeric app version is
		// below 20601, the panel table is dropped and the flag saved, so this branch never runs
		// twice on one install.
		deleteTable = SharedPreferencesConfig.config(activity).get("deleteTable");
		// 如果deleteTable是空而且版本小于这个值就执行
		if (TextUtils.isEmpty(deleteTable)
				&& VersionUtil.versionName2Int(VersionUtil
						.getVersionName(activity)) < 20601) {
			Dao.getInstance(activity).deleteTable("t_panel");
			SharedPreferencesConfig.saveConfig(activity, "deleteTable", "1");
		}
		// Rows are loaded for userId1; their order is the order in which panels are added below.
		List<SpectacularsBean> list = Dao.getInstance(activity).seleteAllPanel(userId1);

		// Exactly seven rows means the saved layout has no panel 7, so a visible row for it is
		// inserted at sequence 7. The list in memory is not reloaded, so that panel is attached on
		// the next rebuild.
		if (list != null && list.size() == 7) {
			SpectacularsBean bean = new SpectacularsBean();
			bean.setUserId(userId1);
			bean.setIsShow(1);
			bean.setSequence(7);
			bean.setPanelName("待完善客户");
			bean.setPanelId(7);
			Dao.getInstance(activity).newPanel(bean);
			SharedPreferencesConfig.saveConfig(activity, "addTableRow", "1");
		}
		if (list != null && list.size() > 0) {
			// Each panelId must appear at most once, because a view that already has a parent
			// cannot be added again; ids outside 0 to 7 and rows with isShow other than 1 add
			// nothing.
			for (SpectacularsBean bean : list) {
				switch (bean.getPanelId()) {
					case 0:
						if (bean.getIsShow() == 1) {
							situationView.setLayoutParams(lp);
							layout_home_page.addView(situationView);
						}
						break;
					case 1:
						if (bean.getIsShow() == 1) {
							statisticsViewDep.setLayoutParams(lp);
							layout_home_page.addView(statisticsViewDep);
						}
						break;
					case 2:
						if (bean.getIsShow() == 1) {
							statisticsViewPerson.setLayoutParams(lp);
							layout_home_page.addView(statisticsViewPerson);
						}
						break;
					case 3:
						if (bean.getIsShow() == 1) {
							recycleView.setLayoutParams(lp);
							layout_home_page.addView(recycleView);
						}
						break;
					case 4:
						if (bean.getIsShow() == 1) {
							awaitClientView.setLayoutParams(lp);
							layout_home_page.addView(awaitClientView);
						}
						break;
					case 5:
						if (bean.getIsShow() == 1) {
							opportunityView.setLayoutParams(lp);
							layout_home_page.addView(opportunityView);
						}
						break;
					case 6:
						if (bean.getIsShow() == 1) {
							forgetClientView.setLayoutParams(lp);
							layout_home_page.addView(forgetClientView);
						}
						break;
					case 7:
						if (bean.getIsShow() == 1) {
							completeLayout.setLayoutParams(lp);
							layout_home_page.addView(completeLayout);
						}
						break;
				}
			}
		} else {
			// 页面语句的结构顺序
			situationView.setLayoutParams(lp);
			layout_home_page.addView(situationView);

			statisticsViewDep.setLayoutParams(lp);
			layout_home_page.addView(statisticsViewDep);

			statisticsViewPerson.setLayoutParams(lp);
			layout_home_page.addView(statisticsViewPerson);

			recycleView.setLayoutParams(lp);
			layout_home_page.addView(recycleView);

			awaitClientView.setLayoutParams(lp);
			layout_home_page.addView(awaitClientView);

			opportunityView.setLayoutParams(lp);
			layout_home_page.addView(opportunityView);

			forgetClientView.setLayoutParams(lp);
			layout_home_page.addView(forgetClientView);

			completeLayout.setLayoutParams(lp);
			layout_home_page.addView(completeLayout);
		}
	}

	private void setData(BillboardBean bean) {
		// A missing body or returnData resets the chart to its placeholder and shows a network
		// toast; every other view keeps what it showed before.
		if (bean == null || bean.returnData == null) {
			InitBarChart(barchart, InitBarData(null));
			ToastUtil.showToast(getActivity(), "网络不给力");
			return;
		}
		// The header always shows the currently selected person, so after picking a subordinate
		// the name and avatar change only once their data arrives.
		imageLoader.displayImage(userHeadImgUrl, currentHeadIamge, options);
		currentName.setText(userName);
		BillboardData data = bean.returnData;
		// Refreshed from every response, so the department panel's visibility below follows the
		// selected person's manager flag.
		allow = data.isManager;
		// 设置个人业绩情况
		BillboardSituationResp billboardSituation = data.billboardSituation;
		// All panel updates below depend on billboardSituation; if it is missing, only the header
		// changes and the other panels keep their old values.
		if (billboardSituation != null) {
			setChartData( billboardSituation);
			// 是否显示部门指标
			if (data.isSetOrgTarget == 1) {
				targetInDep.setVisibility(View.VISIBLE);
			} else {
				targetInDep.setVisibility(View.GONE);
			}
			// 是否显示个人指标
			if (data.isSetPersonTarget == 1) {
				targetInPerson.setVisibility(View.VISIBLE);
			} else {
				targetInPerson.setVisibility(View.GONE);
			}
			personTargetList = data.personalTargetTypeList;
			departTargetList = data.orgTargetTypeList;

			// 沒有权限隐藏部门统计
			if (allow != null && allow.equals("0")) {
				statisticsViewDep.setVisibility(View.GONE);
			} else {
				statisticsViewDep.setVisibility(View.VISIBLE);
				if (data.billboardBaseOrg != null) {
					setPageDepartData(data.billboardBaseOrg);
				}
			}
			if (data.billboardBasePersonal != null) {
				setPagePersonData( data.billboardBasePersonal);
			}
			// 待回款
			final List<BillboardContract> billboardContract = data.billboardContract;
			if (billboardContract != null && billboardContract.size() > 0) {
				// For example, four contracts show "4个"; an empty or null list shows "0个".
				tv_recycle_mun_id.setText(billboardContract.size() + "个");
			} else {
				tv_recycle_mun_id.setText("0个");
			}
			if (data.sumAmount != null) {
				// convertUnit splits the total into a display number and a unit that go into
				// separate views; if sumAmount is null the previous values stay.
				MoneyBean moneyBean = LikeUtils.convertUnit(data.sumAmount
						.doubleValue());
				tv_recycle_money_id.setText(moneyBean.getMoney() + "");
				tv_recycle_money_unit_id.setText(moneyBean.getUnit() + "");
			}
			recycleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							RecycleMoneyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("BillboardContract",
							(Serializable) billboardContract);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});

			layout_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							RecycleMoneyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("BillboardContract",
							(Serializable) billboardContract);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			// 待联系客户
			List<BillboardClient> billboardClient = data.billboardCustom;
			// The client grid takes the list as given; its header count comes from customNum
			// rather than from the list size.
			clientAdapter.setData(billboardClient);

			tv_await_client.setText(data.customNum + "个");
			if(mFromLogin){
				// The scroll only happens when the login flag is still set at this point; clearing
				// it keeps later refreshes from jumping to the top.
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				mFromLogin = false;
			}
			// 待成交机会
			List<BillboardOpp> billboardOpp = data.billboardOpp;
			if (billboardOpp != null && billboardOpp.size() > 0) {
				// The opportunity column titles show only when at least one opportunity exists.
				view_opportunity_title.setVisibility(View.VISIBLE);
			} else {
				view_opportunity_title.setVisibility(View.GONE);
			}
			adapter.setData(billboardOpp);
			tv_await_opportunity.setText(data.dealOppNum + "个");

			// 长期未联系客户
			final List<NoFollowCustomResp> nfCustom = data.nfCustom;
			// The count comes from noFollowCustom while the click passes the nfCustom list, so the
			// two can differ.
			tv_forget_num.setText(data.noFollowCustom + "");
			forgetClientView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							ForgetClientActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("NoFollowCustomResp",
							(Serializable) nfCustom);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			List<CompleteClientBean> completeClientList = data.integrityList;
			if (completeClientList != null) {
				completeCountTv.setText(completeClientList.size()+"个");
				// For example, five entries show "5个" and the first three rows, and the header
				// opens the full list with the arrow visible; three or fewer are all shown and the
				// header stays inert.
				if (completeClientList.size() > 3) {
					completeClientAdapter.setNewData(completeClientList.subList(0, 3));
					ivGoto.setVisibility(View.VISIBLE);
					// this is the fragment here, so a header click reaches the
					// layout_complete_client case of onClick.
					completeTopLayout.setOnClickListener(this);
				} else {
					// An empty list clears the rows set earlier and shows the empty view.
					if (completeClientList.size() == 0){
						completeClientAdapter.setNewData(completeClientList);
						completeClientAdapter.setEmptyView(notDataView);
					}else{
						completeClientAdapter.setNewData(completeClientList);
					}
					ivGoto.setVisibility(View.GONE);
					completeTopLayout.setOnClickListener(null);
				}
			}else{
				// A null list disables the header and hides the arrow, like the short-list case.
				completeClientAdapter.setEmptyView(notDataView);
				completeTopLayout.setOnClickListener(null);
				ivGoto.setVisibility(View.GONE);
			}
			// Cancelled again here because getData's success callback also cancels; calling cancel
			// on a closed dialog has no effect.
			loginDiaog.cancel();
		}
	}

	private void setChartData(BillboardSituationResp billboardSituation) {
		// The target amount is split into number and unit by convertUnit; a null target leaves the
		// previous text.
		if (billboardSituation.targetAmount != null) {
			MoneyBean moneyBean = LikeUtils
					.convertUnit(billboardSituation.targetAmount
							.doubleValue());
			tv_target_money.setText(moneyBean.getMoney() + "");
			tv_money_unit.setText(moneyBean.getUnit() + "");
		}
		// Each amount is truncated to an int, so 1234.9 becomes 1234; a null amount, or one whose
		// text is "0", stays 0.
		int forecast = 0;
		if (billboardSituation.forecastAmount != null && !billboardSituation.forecastAmount.toString().equals("0")) {
			forecast = billboardSituation.forecastAmount.intValue();
		}
		int finish = 0;
		if (billboardSituation.finishAmount != null && !billboardSituation.finishAmount.toString().equals("0")) {
			finish = billboardSituation.finishAmount.intValue();
		}
		int receiving = 0;
		if (billboardSituation.receivingAmount != null && !billboardSituation.receivingAmount.toString().equals("0")) {
			receiving = billboardSituation.receivingAmount.intValue();
		}
		// 三个值都不大于0时显示空数据样式
		if ((forecast<=0) && (finish<=0) && (receiving<=0)) {
			// 当前柱子颜色不一致时才需要重置为空数据样式
			int[] colors = ((BarData) barchart.getData()).getColors();
			if (colors[0] != colors[1] || colors[1] != colors[2]) {
				InitBarChart(barchart, InitBarData(null));
			}
		} else {
			// The order forecast, finish, receiving matches the three colours InitBarData assigns
			// by index.
			List<Integer> list = new ArrayList<Integer>();
			list.add(forecast);
			list.add(finish);
			list.add(receiving);
			InitBarChart(barchart, InitBarData(list));
		}
		// Tells the chart its data changed so it recalculates before the next draw.
		barchart.notifyDataSetChanged();
	}

	private void setPageDepartData(BillboardBaseOrgBean bean) {
		// 设置部门当前的实战业绩指标数据。新增客户、商机更新、联系人、线索
		mTvNewClientDepartment.setText(bean.getNewCustomQty());
		mTvNewOpportunityDepartment.setText(bean.getOpportunityUpdataQty());
		mTvNewContactDepartment.setText(bean.getContactsCount());
		mTvNewClueDepartment.setText(bean.getLeadsCount());

		// 设置电访：个电访qty，次电访num
		// 拜访：个拜访qty，次拜访num
		mTvPhoneCallGeDepartment.setText(bean.getTelvisitQty());
		mTvPhoneCallCiDepartment.setText(bean.getTelvisitNum());
		mTvCallOnGeDepartment.setText(bean.getPunchlineQty());
		mTvCallOnCiDepartment.setText(bean.getPunchlineNum());
	}

	private void setPagePersonData(BillboardBasePersonalBean bean) {
		// 设置个人当前的实战业绩指标数据
		mTvNewClientPerson.setText(bean.getNewCustomQty());
		mTvNewOpportunityPerson.setText(bean.getOpportunityUpdataQty());
		mTvNewContactPerson.setText(bean.getContactsCount());
		mTvNewCluePerson.setText(bean.getLeadsCount());
		mTvPhoneCallGePerson.setText(bean.getTelvisitQty());
		mTvPhoneCallCiPerson.setText(bean.getTelvisitNum());
		mTvCallOnGePerson.setText(bean.getPunchlineQty());
		mTvCallOnCiPerson.setText(bean.getPunchlineNum());
	}

	private void InitBarChart(BarChart barChart, BarData barData) {
		// The chart is display-only: touch, drag, zoom and pinch are off and both Y axes hide
		// their labels with a minimum of 0, so bars are always measured from zero.
		barChart.setDrawBorders(false); // 不绘制边框
		barChart.setDescription(""); // 数据描述
		barChart.setNoDataTextDescription("没有数据"); // 如果没有数据的时候，会显示这个，类似ListView的EmptyView
		barChart.setDrawGridBackground(false); // 表格的的背景
		barChart.setTouchEnabled(false); // 触摸
		barChart.setDragEnabled(false); // 拖拽
		barChart.setScaleEnabled(false); // 可缩放
		barChart.setPinchZoom(false);
		barChart.setDrawBarShadow(false);
		// y左坐标轴
		YAxis yAxisLeft = barChart.getAxisLeft();
		yAxisLeft.setDrawGridLines(false);
		// 不显示刻度文字
		yAxisLeft.setDrawLabels(false);
		yAxisLeft.setAxisMinValue(0f);
		yAxisLeft.setAxisLineColor(activity.getResources().getColor(
				R.color.spectaculars_line)); // y坐标轴颜色
		// y右坐标轴，是不显示的，最小值是0
		YAxis yAxisRight = barChart.getAxisRight();
		yAxisRight.setAxisMinValue(0f);
		// 不显示刻度文字
		yAxisRight.setDrawLabels(false);
		yAxisRight.setDrawAxisLine(false);
		yAxisRight.setDrawGridLines(false);
		// bottom坐标轴
		XAxis xAxis = barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false); // 去掉网格中的竖线
		xAxis.setAxisLineColor(activity.getResources().getColor(
				R.color.spectaculars_line)); // x坐标轴颜色
		xAxis.setTextColor(activity.getResources().getColor(
				R.color.spectaculars_black)); // x坐标轴上Label下面文字的颜色
		xAxis.setTextSize(11f);
		// 不显示图例(就是左下角代表BarEntry那个带圆圈，下面有字的东西)
		barChart.getLegend().setEnabled(false);
		// A 100 ms X animation replays every time new data is set, including each placeholder
		// reset.
		barChart.animateX(100);
		// Replaces the whole data object; the colours that setChartData reads come from this data.
		barChart.setData(barData);
	}

	/**
	 * With values, it builds one bar per value, labelled with LikeUtils.convert of that value and
	 * coloured expect, bargain and practical by index. With null or an empty list it builds three
	 * bars of height 100, each labelled convert(0) in the single placeholder colour, so the empty
	 * chart still shows full-height bars.
	 */
	private BarData InitBarData(List<Integer> lists) {
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();

		// 颜色
		List<Integer> listColor = new ArrayList<Integer>();
		if (lists != null && lists.size() > 0) {
			listColor.add(activity.getResources().getColor(
					R.color.spectaculars_expect_money_new));
			listColor.add(activity.getResources().getColor(
					R.color.spectaculars_bargain_money_new));
			listColor.add(activity.getResources().getColor(
					R.color.spectaculars_practical_money_new));
			for (int i = 0; i < lists.size(); i++) {
				xValues.add(LikeUtils.convert((double) lists.get(i)));
				yValues.add(new BarEntry(lists.get(i), i));
			}
		} else {
			for (int i = 0; i < 3; i++) {
				xValues.add(LikeUtils.convert((double) 0));
				yValues.add(new BarEntry(100, i));
				listColor.add(activity.getResources().getColor(
						R.color.spectaculars_chart));
			}
		}
		BarDataSet barDataSet = new BarDataSet(yValues, "");
		barDataSet.setColors(listColor);
		// Bars fill 30 percent of their slot, leaving 70 percent as spacing.
		barDataSet.setBarSpacePercent(70F);
		// Values are not drawn on the bars because the X labels already carry them.
		barDataSet.setDrawValues(false);
		ArrayList<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();

		barDataSets.add(barDataSet);
		BarData barData = new BarData(xValues, barDataSets);
		return barData;

	}

	private void getData() {
		// Shows the progress dialog, then requests the board for the current userId and days as
		// text, for example "60"; both callbacks cancel the dialog.
		loginDiaog.show();
		SpectacularsApi.selectBoardList(userId, "" + days).execute(activity, new GenericsCallback<BillboardBean>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				loginDiaog.cancel();
				// A failed request resets only the chart and shows a toast; the other panels keep
				// their last data.
				InitBarChart(barchart, InitBarData(null));
				ToastUtil.showToast(getActivity(), "网络不给力");
			}

			@Override
			public void onResponse(BillboardBean response, int id) throws Exception {
				loginDiaog.cancel();
				setData(response);
			}
		});
	}

	/**
	 * 下属的弹出框
	 */
	private void initSelectPopupWindow() {
		// The popup is built once and reused; its adapter gets the subordinate list that exists at
		// that moment.
		if (selectPopWindow == null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
					.inflate(R.layout.memo_main_menu_dia2, null);

			GridView listView = (GridView) layout
					.findViewById(R.id.memo_main_menu_dia2_gridView1);
			adpate = new SelectSubordinateAdpate(activity);
			listView.setAdapter(adpate);
			adpate.setPartnerList(list);
			adpate.notifyDataSetChanged();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Picking an entry switches the shared selection and refetches; the first
					// entry, inserted by getEmpData for the logged-in user, has an empty id, so
					// picking it sends an empty userId.
					selectPopWindow.dismiss();
					Partner partner = adpate.getItem(arg2);
					userId = partner.getId();
					userName = partner.getName();
					userHeadImgUrl = partner.getHeadImg();
					loginDiaog.show();
					getData();
				}
			});

			// Wraps to its content's width and is one third of the screen height.
			selectPopWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
					StrUtil.getScreenSize(activity).y / 3);

			// A transparent background drawable lets the focusable popup close on back and on
			// outside touches despite setOutsideTouchable(false).
			selectPopWindow
					.setBackgroundDrawable(new ColorDrawable(0x00000000));
			selectPopWindow.setOutsideTouchable(false);
			selectPopWindow.setTouchable(true);
			selectPopWindow.setFocusable(true);

			// 当popWindow消失的时候，将背景变亮
			selectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				// Undoes what opening did: restores full window brightness and the default arrow
				// icon.
				public void onDismiss() {
					backgroundAlpha(1f);
					ivIcon.setImageResource(R.drawable.log_icon_default);
				}
			});
		}
		// 将背景变暗
		backgroundAlpha(0.6f);
	}

	/***
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Window alpha in the range 0.0 to 1.0: 0.6 dims the screen while the popup is open and 1
		// restores it.
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 获取下属
	 */
	private void getEmpData() {
		// Requests the first page of up to 1000 subordinates of the logged-in employee; further
		// pages are never requested.
		String curPage, showPage;
		showPage = "1000";
		curPage = "1";
		SpectacularsApi.getEmpData(curPage, showPage, userId).execute(activity,new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						loginDiaog.cancel();
						// On failure the switcher is hidden, so the board stays on the logged-in
						// employee.
						llTop.setVisibility(View.GONE);
						ivIcon.setImageResource(R.drawable.log_icon_default);
					}

					@Override
					public void onResponse(String response, int id) {
						loginDiaog.cancel();
						list = parseJson(response);
						// The switcher shows only when at least one subordinate exists; the
						// logged-in user is then prepended at index 0 with an empty id and the
						// saved name and picture.
						if (list.size() > 0) {
							Map<String, String> map = SharedPreferencesConfig.config(activity);
							String name = map.get("LOGINNAME");
							String pic = map.get("PICURL");
							Partner my = new Partner();
							my.setId("");
							my.setHeadImg(pic);
							my.setName(name);
							list.add(0, my);
							llTop.setVisibility(View.VISIBLE);
						} else {
							llTop.setVisibility(View.GONE);
						}
					}
				});
	}

	// 对象转化
	private List<Partner> parseJson(String json) {
		// Any parse error is caught and logged, and the entries built so far are returned.
		// basePath is read before returnCode is checked, so a missing basePath gives an empty list
		// even when returnCode is 0.
		List<Partner> list = new ArrayList<Partner>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int returnCode = jsonObject.getInt("returnCode");
			String basepath = jsonObject.getString("basePath");
			if (returnCode == 0) {
				JSONArray recordArray = jsonObject.getJSONArray("returnData");
				for (int i = 0; i < recordArray.length(); i++) {
					JSONObject recordObj = (JSONObject) recordArray.get(i);
					Partner entity = new Partner();
					entity.setName(recordObj.getString("personName"));
					entity.setId(recordObj.getString("personId"));
					String picUrl = recordObj.getString("headImg");
					// basePath is prefixed only to a non-blank headImg; otherwise the entry has no
					// image and the popup adapter decides what to show.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_board_set:
			// 看板设置: the panels come back through AnyEventType when it closes
			startActivity(new Intent(activity, ChangeSpeActvity.class));
			break;
		// 切换下属
		case R.id.ll_top:
			// Builds the popup on first use; it must exist before showAtLocation, and the pressed
			// icon is reverted by the dismiss listener.
			initSelectPopupWindow();
			selectPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			ivIcon.setImageResource(R.drawable.log_icon_onclik);
			break;
		case R.id.layout_call_time:
			// Positions 0, 1 and 2 map to 30, 60 and 180 days, which update the label and refetch;
			// any other position only closes the dialog.
			final SelectTimeDialog dialog = new SelectTimeDialog(activity,selectTime);
			dialog.show();
			dialog.setListener(new SelectTimeDialog.MyOnItemClickListener() {

				@Override
				public void onReturn(int position) {
					switch (position) {
					case 0:
						tv_call_time.setText("30天");
						days = 30;
						getData();
						break;
					case 1:
						tv_call_time.setText("60天");
						days = 60;
						getData();
						break;
					case 2:
						tv_call_time.setText("180天");
						days = 180;
						getData();
						break;
					default:

						break;
					}
					dialog.cancel();
				}
			});
			break;
		case R.id.ll_target_dep:
			// 部门业绩指标
			Intent intentDep = new Intent(activity,
					SaleTargetContainDepartmentActivity.class);
			// Sends the target list from the last successful response, which may be null if no
			// response has arrived.
			intentDep.putParcelableArrayListExtra("departType",
					departTargetList);
			intentDep.putExtra("userId", userId);
			startActivity(intentDep);
			break;
		case R.id.ll_target_person:
			// 个人业绩指标
			Intent intentPerson = new Intent(activity,
					SaleTargetGeneralActivity.class);
			intentPerson.putParcelableArrayListExtra("personType",
					personTargetList);
			intentPerson.putExtra("userId", userId);
			startActivity(intentPerson);
			break;
		case R.id.ll_add_custom_dep:
			// 部门新增客户
			Intent customDep = new Intent(activity,
					BoardNewStatisticsActivity.class);
			// On the new-statistics screen, selectTab 0 is clients, 1 opportunities, 2 clues and 3
			// contacts; queryType "1" asks for department data and "2" for personal data.
			customDep.putExtra("selectTab", 0);
			customDep.putExtra("empId", userId);
			customDep.putExtra("queryType", "1");
			startActivity(customDep);
			break;
		case R.id.ll_add_custom_person:
			// 个人新增客户
			Intent customPerson = new Intent(activity,
					BoardNewStatisticsActivity.class);
			customPerson.putExtra("selectTab", 0);
			customPerson.putExtra("empId", userId);
			customPerson.putExtra("queryType", "2");
			startActivity(customPerson);
			break;
		case R.id.ll_add_opp_dep:
			// 部门新增商机
			Intent oppDep = new Intent(activity,
					BoardNewStatisticsActivity.class);
			oppDep.putExtra("selectTab", 1);
			oppDep.putExtra("empId", userId);
			oppDep.putExtra("queryType", "1");
			startActivity(oppDep);
			break;
		case R.id.ll_add_opp_person:
			// 个人新增商机
			Intent oppPerson = new Intent(activity,
					BoardNewStatisticsActivity.class);
			oppPerson.putExtra("selectTab", 1);
			oppPerson.putExtra("empId", userId);
			oppPerson.putExtra("queryType", "2");
			startActivity(oppPerson);
			break;
		case R.id.ll_add_contacts_dep:
			// 部门新增联系人
			Intent contactsDep = new Intent(activity,
					BoardNewStatisticsActivity.class);
			contactsDep.putExtra("selectTab", 3);
			contactsDep.putExtra("empId", userId);
			contactsDep.putExtra("queryType", "1");
			startActivity(contactsDep);
			break;
		case R.id.ll_add_contacts_person:
			// 个人新增联系人
			Intent contactsPerson = new Intent(activity,
					BoardNewStatisticsActivity.class);
			contactsPerson.putExtra("selectTab", 3);
			contactsPerson.putExtra("empId", userId);
			contactsPerson.putExtra("queryType", "2");
			startActivity(contactsPerson);
			break;
		case R.id.ll_add_clue_dep:
			// 部门新增线索
			Intent clueDep = new Intent(activity,
					BoardNewStatisticsActivity.class);
			clueDep.putExtra("selectTab", 2);
			clueDep.putExtra("empId", userId);
			clueDep.putExtra("queryType", "1");
			startActivity(clueDep);
			break;
		case R.id.ll_add_clue_person:
			// 个人新增线索
			Intent cluePerson = new Intent(activity,
					BoardNewStatisticsActivity.class);
			cluePerson.putExtra("selectTab", 2);
			cluePerson.putExtra("empId", userId);
			cluePerson.putExtra("queryType", "2");
			startActivity(cluePerson);
			break;
		case R.id.ll_visit_dep:
			// 部门拜访
			Intent visitDep = new Intent(activity,
					BoardVisitStatisticsActivity.class);
			// On the visit-statistics screen selectTab 1 is visits and 0 is phone calls, with the
			// same queryType values as above.
			visitDep.putExtra("selectTab", 1);
			visitDep.putExtra("empId", userId);
			visitDep.putExtra("queryType", "1");
			startActivity(visitDep);
			break;
		case R.id.ll_visit_person:
			// 个人拜访
			Intent visitPerson = new Intent(activity,
					BoardVisitStatisticsActivity.class);
			visitPerson.putExtra("selectTab", 1);
			visitPerson.putExtra("empId", userId);
			visitPerson.putExtra("queryType", "2");
			startActivity(visitPerson);
			break;
		case R.id.ll_phone_call_dep:
			// 部门电访
			Intent phoneDep = new Intent(activity,
					BoardVisitStatisticsActivity.class);
			phoneDep.putExtra("selectTab", 0);
			phoneDep.putExtra("empId", userId);
			phoneDep.putExtra("queryType", "1");
			startActivity(phoneDep);
			break;
		case R.id.ll_phone_call_person:
			// 个人电访
			Intent phonePerson = new Intent(activity,
					BoardVisitStatisticsActivity.class);
			phonePerson.putExtra("selectTab", 0);
			phonePerson.putExtra("empId", userId);
			phonePerson.putExtra("queryType", "2");
			startActivity(phonePerson);
			break;
			case R.id.layout_complete_client:
				// Opens the full completion list for the selected person; this case is reached
				// only while the header has a listener, that is, when more than three entries
				// exist.
				Intent completeIntent = new Intent(activity, CompleteListActivity.class);
				completeIntent.putExtra("empId", userId);
				startActivity(completeIntent);
				break;
		}
	}

	// 从客户或商机列表返回后刷新数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Any result from the client list (1000) or the opportunity list (2000), including a
		// cancel, triggers a refetch.
		if(requestCode == 1000 || requestCode == 2000){
			getData();
		}

	}

	/**
	 * 业绩情况
	 **/
	public void initPerformance() {
		// Inflated without a parent; itemAddToLayout sets its layout params when it attaches the
		// panel.
		situationView = inflater.inflate(
				R.layout.view_spectaculars_situation_item, null);
		tv_target_money = (TextView) situationView
				.findViewById(R.id.tv_target_money);
		tv_money_unit = (TextView) situationView
				.findViewById(R.id.tv_money_unit);
		barchart = (BarChart) situationView.findViewById(R.id.barchart);
		// Gives the target amount text focus when the panel is built.
		tv_target_money.setFocusable(true);
		tv_target_money.setFocusableInTouchMode(true);
		tv_target_money.requestFocus();
	}

	/**
	 * 部门统计
	 **/
	public void initDepStatistics() {
		// Its click targets all route to onClick, which passes queryType "1" for these department
		// rows.
		statisticsViewDep = inflater.inflate(
				R.layout.view_spectaculars_new_statistics_item_new, null);
		// 部门业绩指标
		targetInDep = (LinearLayout) statisticsViewDep
				.findViewById(R.id.ll_target_dep);
		// 新增客户
		mTvNewClientDepartment = (TextView) statisticsViewDep
				.findViewById(R.id.tv_new_client_department);
		// 商机更新
		mTvNewOpportunityDepartment = (TextView) statisticsViewDep
				.findViewById(R.id.tv_new_opportunity_department);
		// 联系人
		mTvNewContactDepartment = (TextView) statisticsViewDep
				.findViewById(R.id.tv_new_contact_department);
		// 线索
		mTvNewClueDepartment = (TextView) statisticsViewDep
				.findViewById(R.id.tv_new_clue_department);
		// 个电访
		mTvPhoneCallGeDepartment = (TextView) statisticsViewDep
				.findViewById(R.id.tv_phone_call_ge_department);
		// 次电访
		mTvPhoneCallCiDepartment = (TextView) statisticsViewDep
				.findViewById(R.id.tv_phone_call_ci_department);
		// 个拜访
		mTvCallOnGeDepartment = (TextView) statisticsViewDep
				.findViewById(R.id.tv_call_on_ge_department);
		// 次拜访
		mTvCallOnCiDepartment = (TextView) statisticsViewDep
				.findViewById(R.id.tv_call_on_ci_department);
		// 部门新增客户
		statisticsViewDep.findViewById(R.id.ll_add_custom_dep)
				.setOnClickListener(this);
		// 部门新增商机
		statisticsViewDep.findViewById(R.id.ll_add_opp_dep)
				.setOnClickListener(this);
		// 部门新增联系人
		statisticsViewDep.findViewById(R.id.ll_add_contacts_dep)
				.setOnClickListener(this);
		// 部门新增线索
		statisticsViewDep.findViewById(R.id.ll_add_clue_dep).setOnClickListener(
				this);
		// 部门拜访
		statisticsViewDep.findViewById(R.id.ll_visit_dep).setOnClickListener(
				this);
		// 部门电访
		statisticsViewDep.findViewById(R.id.ll_phone_call_dep).setOnClickListener(this);
	}

	/**
	 * 个人统计
	 **/
	public void initPersonStatistics() {
		// Same structure as the department panel; its rows send queryType "2" through onClick.
		statisticsViewPerson = inflater.inflate(
				R.layout.view_spectaculars_new_statistics_item_new_person,
				null);
		// 个人业绩指标
		targetInPerson = (LinearLayout) statisticsViewPerson
				.findViewById(R.id.ll_target_person);
		// 新增客户
		mTvNewClientPerson = (TextView) statisticsViewPerson
				.findViewById(R.id.tv_new_client_person);
		// 商机更新
		mTvNewOpportunityPerson = (TextView) statisticsViewPerson
				.findViewById(R.id.tv_new_opportunity_person);
		// 联系人
		mTvNewContactPerson = (TextView) statisticsViewPerson
				.findViewById(R.id.tv_new_contact_person);
		// 线索
		mTvNewCluePerson = (TextView) statisticsViewPerson
				.findViewById(R.id.tv_new_clue_person);
		// 个电访
		mTvPhoneCallGePerson = (TextView) statisticsViewPerson
				.findViewById(R.id.tv_phone_call_ge_person);
		// 次电访
		mTvPhoneCallCiPerson = (TextView) statisticsViewPerson
				.findViewById(R.id.tv_phone_call_ci_person);
		// 个拜访
		mTvCallOnGePerson = (TextView) statisticsViewPerson
				.findViewById(R.id.tv_call_on_ge_person);
		// 次拜访
		mTvCallOnCiPerson = (TextView) statisticsViewPerson
				.findViewById(R.id.tv_call_on_ci_person);

		// 个人新增客户
		statisticsViewPerson.findViewById(R.id.ll_add_custom_person)
				.setOnClickListener(this);
		// 个人新增商机
		statisticsViewPerson.findViewById(R.id.ll_add_opp_person)
				.setOnClickListener(this);
		// 个人新增联系人
		statisticsViewPerson.findViewById(R.id.ll_add_contacts_person)
				.setOnClickListener(this);
		// 个人新增线索
		statisticsViewPerson.findViewById(R.id.ll_add_clue_person)
				.setOnClickListener(this);
		// 个人拜访
		statisticsViewPerson.findViewById(R.id.ll_visit_person)
				.setOnClickListener(this);
		// 个人电访
		statisticsViewPerson.findViewById(R.id.ll_phone_call_person)
				.setOnClickListener(this);
	}

	/**
	 * 待回款
	 **/
	public void initWaitReturnMoney() {
		// layout_view gets the same click target as the whole panel in setData; both open the
		// payment list.
		recycleView = inflater.inflate(R.layout.view_spectaculars_recycle_mun_item, null);
		tv_recycle_money_id = (TextView) recycleView.findViewById(R.id.tv_recycle_money_id);
		tv_recycle_mun_id = (TextView) recycleView.findViewById(R.id.tv_recycle_mun_id);
		tv_recycle_money_unit_id = (TextView) recycleView.findViewById(R.id.tv_recycle_money_unit_id);
		layout_view = recycleView.findViewById(R.id.layout_view);
	}

	/**
	 * 待联系客户
	 **/
	public void initWaitClient() {
		// The grid's adapter and item clicks are attached later by initEvent.
		awaitClientView = inflater.inflate(R.layout.view_spectaculars_await_client_item, null);
		tv_await_client = (TextView) awaitClientView.findViewById(R.id.tv_await_client);
		client_listview = (GridView) awaitClientView.findViewById(R.id.client_gridview);
	}

	/**
	 * 待成交商机
	 **/
	public void initWaitChance() {
		opportunityView = inflater.inflate(R.layout.view_spectaculars_await_opportunity_item, null);
		tv_await_opportunity = (TextView) opportunityView.findViewById(R.id.tv_await_opportunity);
		view_opportunity_title = opportunityView.findViewById(R.id.view_opportunity_title);
		spectaculars_listview = (ListView) opportunityView.findViewById(R.id.spectaculars_listview);
	}

	/**
	 * 长期未联系客户
	 **/
	public void initNotFollowClient() {
		// layout_call_time opens the day-range dialog through onClick, and tv_call_time shows the
		// chosen range.
		forgetClientView = inflater.inflate(R.layout.view_spectaculars_forget_client_item, null);
		tv_forget_num = (TextView) forgetClientView.findViewById(R.id.tv_forget_num);
		layout_call_time = forgetClientView.findViewById(R.id.layout_call_time);
		tv_call_time = (TextView) forgetClientView.findViewById(R.id.tv_call_time);
	}

	/**
	 * 待完善客戶
	 */
	public void initNeedCompleteClient() {
		completeLayout = inflater.inflate(R.layout.view_spectaculars_complete_client_item, null);
		completeTopLayout = completeLayout.findViewById(R.id.layout_complete_client);
		completeCountTv = completeLayout.findViewById(R.id.tv_complete_count);
		ivGoto = completeLayout.findViewById(R.id.iv_goto);
		completeRecycler = completeLayout.findViewById(R.id.completeRecycler);
		completeRecycler.setLayoutManager(new LinearLayoutManager(activity));
		// A new adapter is made on each rebuild; initEvent then registers its item click listener,
		// so it must run after this method.
		completeClientAdapter = new CompleteClientAdapter(R.layout.adapter_complete_client_itme);
		completeRecycler.setAdapter(completeClientAdapter);
		// Inflated against the recycler's parent without attaching, so it gets matching layout
		// params; setData uses it as the empty view for an empty or missing completion list.
		notDataView = inflater.inflate(R.layout.no_data_layout, (ViewGroup) completeRecycler.getParent(), false);
	}

}
