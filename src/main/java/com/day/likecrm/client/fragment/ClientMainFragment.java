/*
 * Shows a pull-to-refresh list of customers that can be filtered by follow-up status and by scope
 * ("我的", "关注", "下属"), and sorted by update time. Each filter change and each onResume resets
 * pageIndex and calls inithttp. inithttp shows a progress dialog and starts a DataRunnable thread,
 * which posts the current filter fields to custom/selectCustomList.do. The thread sends message
 * 200 with the parsed list, or 300 if the request throws, to the handler, which fills the adapter
 * or shows an empty-state text. A floating action menu opens the new-customer screen or the
 * contacts import screen.
 */
package com.day.likecrm.client.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.ClientDetailsActivity;
import com.day.likecrm.client.activity.NewCustomerActivity;
import com.day.likecrm.client.adapter.ClientListAdapterNew;
import com.day.likecrm.client.bean.ClientReturnBean;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.ListSort;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.ClientPopMenu;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.PromotedActionsLibrary;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.contacts.ContactsActivity;
import com.day.likecrm.main.MainActivity;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi") public class ClientMainFragment extends Fragment implements
		View.OnClickListener {
	private HttpClientUtil httpClientUtil;
	private PullToRefreshListView pullToRefreshListView;
	private List<SaleClient> listclient;
	private List<SaleClient> mainlistclient;
	public ClientListAdapterNew adapter;
	private ListSort<SaleClient> listSort;
	private ShowRoundProcessDialog loginDiaog;
	private Drawable nav_shang, nav_xia;
	private Resources res;
	private LinearLayout noDataView, dataView;// noDataView 布局显示
	private FrameLayout frameLayout;// frameLayout 布局显示
	private LinearLayout client_main_z, client_main_time, client_main_fj;
	private TextView client_main_zt, client_main_time_text, client_main_fj_text,
			textView1;
	/**
	 * Only timeflag is toggled in the shown code. It flips on each tap of the time header, so the
	 * first tap sorts ascending.
	 */
	private Boolean fjflag = false, timeflag = false;// true 升序，false 降序

	/** 主页码 */
	private int pageIndex = 0;
	/** 一页包含多少数据 */
	private int pageSize = 10000;
	/** 总页数 */
	private int totalPages;
	/** 刷新完成 */
	private boolean isRefresh = false;
	/** 判断是否还有没有请求完的数据 */
	private boolean isMore = false;
	private String[] stateitems = new String[] { "我的", "关注", "下属" };
	private ClientPopMenu clientPopMenu;
	private PopMenu popMenu;
	String statusValues[];
	Map<String, String> map = new HashMap<String, String>();

	/**
	 * Receives the worker thread's result. The dialog is cancelled first, so it closes whether the
	 * request succeeded or failed.
	 */
	private Handler handler = new Handler() {

		@Override public void handleMessage(Message msg) {
			loginDiaog.cancel();

			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				List<SaleClient> list = (List<SaleClient>) msg.obj;
				// pageIndex was already incremented by the worker, so after a reset the first
				// request is page 1. For example, if the server reports totalPages = 1, isMore
				// becomes false and the list stops offering more.
				isMore = pageIndex != totalPages ? true : false;
				if (list.size() > 0) {
					dataView.setVisibility(dataView.VISIBLE);
					noDataView.setVisibility(noDataView.GONE);

					mainlistclient = list;
					isRefresh = false;

					pullToRefreshListView.onMoreComplete(isMore);
					// The list is cleared before adding, so each response replaces the shown rows
					// rather than appending to them, even when triggered by the "more" callback.
					if (listclient != null) {
						listclient.clear();
					}

					listclient.addAll(mainlistclient);
					adapter.setValue(listclient);
					adapter.notifyDataSetChanged();

				} else {
					// Chooses the empty-state text. Any status filter (non-empty levelId) gives
					// "暂无数据~". Otherwise the text depends on the scope flag: "2" is followed, "3"
					// is subordinates and "1" is mine. Any other flag leaves the previous text in
					// place.
					if (TextUtils.isEmpty(levelId) && myvalue.equals("2"))
						textView1.setText("关注内容为空哦~");
					else if (TextUtils.isEmpty(levelId) && myvalue.equals("3"))
						textView1.setText("下属内容为空哦~");
					else if (!TextUtils.isEmpty(levelId))
						textView1.setText("暂无数据~");
					else if (TextUtils.isEmpty(levelId) && myvalue.equals("1"))
						textView1.setText("赶紧添加客户吧~");
					dataView.setVisibility(dataView.GONE);
					noDataView.setVisibility(noDataView.VISIBLE);
				}

				break;
			// Sent only when building or posting the request throws. A bad or non-zero-code reply
			// is turned into an empty list by parseJson and arrives as 200.
			case 300:
				ToastUtil.showToast(getActivity(), "网络不给力");
				break;
			}

		}

	};
	/** ("我的", "1") ("关注", "2") ("下属", "3") */
	private String myvalue = "";
	private boolean first = true;
	String result = "";
	private String orderBy = "";
	private String sortType = "";
	public LinearLayout addresslist_select_ll;

	AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(getActivity(),
					ClientDetailsActivity.class);
			intent.putExtra("sale", adapter.getItem(position));
			startActivity(intent);
		}
	};

	/**
	 * Casting to MainActivity throws ClassCastException if the host is any other activity. The
	 * list, sorter, icons and HTTP helper are created here, before onCreateView, so they exist
	 * when the view is built.
	 */
	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
		listclient = new ArrayList<SaleClient>();
		listSort = new ListSort<SaleClient>();
		res = getActivity().getResources();
		nav_xia = res.getDrawable(R.drawable.iconfont_xia);
		nav_xia.setBounds(0, 0, nav_xia.getMinimumWidth(),
				nav_xia.getMinimumHeight());
		nav_shang = res.getDrawable(R.drawable.iconfont_shang);
		nav_shang.setBounds(0, 0, nav_shang.getMinimumWidth(),
				nav_shang.getMinimumHeight());
		httpClientUtil = new HttpClientUtil(getActivity());

	}

	public static Fragment newInstance() {
		ClientMainFragment fragment = new ClientMainFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Both arguments are stored only when both are non-empty. Otherwise the bundle stays empty and
	 * the fragment shows all statuses.
	 */
	public static Fragment newInstance(String levelId, String levelName) {
		ClientMainFragment fragment = new ClientMainFragment();
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(levelId) && !TextUtils.isEmpty(levelName)) {
			bundle.putString("levelId", "" + levelId);
			bundle.putString("levelName", "" + levelName);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the keys are absent, getString returns null, which replaces the "" defaults.
		// TextUtils.isEmpty treats null and "" alike in the checks below.
		levelId = getArguments().getString("levelId");
		levelName = getArguments().getString("levelName");
	}

	@Override public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_client, null);
		initView(view);

		return view;
	}

	/**
	 * Restarts from the first page with whatever filters are currently set.
	 */
	private void getValue() {
		pageIndex = 0;
		inithttp(levelId);
	}

	private MainActivity activity;

	/** 初始化视图 */
	private void initView(View view) {
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.client_main_listRefresh);

		// One dialog instance is reused. inithttp shows it and the handler cancels it.
		loginDiaog = new ShowRoundProcessDialog(getActivity());
		noDataView = (LinearLayout) view.findViewById(R.id.client_nodata);
		dataView = (LinearLayout) view.findViewById(R.id.client_data);

		frameLayout = (FrameLayout) view.findViewById(R.id.container);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		addresslist_select_ll = (LinearLayout) view.findViewById(R.id.addresslist_select_ll);
		adapter = new ClientListAdapterNew(getActivity());
		pullToRefreshListView.setAdapter(adapter);

		client_main_z = (LinearLayout) view.findViewById(R.id.client_main_z);
		client_main_zt = (TextView) view.findViewById(R.id.client_main_zt);
		client_main_z.setOnClickListener(ClientMainFragment.this);

		client_main_time = (LinearLayout) view
				.findViewById(R.id.client_main_time);
		client_main_time_text = (TextView) view
				.findViewById(R.id.client_main_time_text);
		client_main_time.setOnClickListener(ClientMainFragment.this);

		client_main_fj = (LinearLayout) view.findViewById(R.id.client_main_fj);
		client_main_fj.setOnClickListener(ClientMainFragment.this);
		client_main_fj_text = (TextView) view
				.findViewById(R.id.client_main_fj_text);
		// The status header shows the preset status name when one was passed in.
		if (!TextUtils.isEmpty(levelName))
			client_main_zt.setText(levelName);
		else
			client_main_zt.setText("跟进状态");
		clientPopMenu = new ClientPopMenu(getActivity());
		clientPopMenu
				.setOnItemClickListener(clientPopMenuItemClickListener);
		// 悬浮按钮
		SuspensionFrame();

		popMenu = new PopMenu(getActivity());
		popMenu.addItems(stateitems);
		popMenu.setOnItemClickListener(popmenuItemClickListener);

		// Pulling for more loads the next page number, because pageIndex is not reset here. The
		// handler still replaces the list with that page's rows.
		pullToRefreshListView
				.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {

					@Override public void onMore() {
						if (!NetWorkAvailable
								.isNetworkAvailable(getActivity())) {
							ToastUtil.showToast(getActivity(), "网络连接失败，请重试");
						} else {
							inithttp(levelId);
						}
					}

				});

		pullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override public void onItemClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						if (!NetWorkAvailable
								.isNetworkAvailable(getActivity())) {
							ToastUtil.showToast(getActivity(), "网络连接失败，请重试");
						} else {
							Intent intent = new Intent(getActivity(),
									ClientDetailsActivity.class);
							// 列表带有头部，位置减一
							intent.putExtra("sale", adapter.getItem(position - 1));
							startActivity(intent);
						}
					}
				});

		// 生成动态的Key-Value
		List<BaseDataEntity> list = BaseData.getInstance(getActivity())
				.getBaseDataByType("custom_status");

		// Builds "name,id" entries with an "all" entry first, plus a lookup map. For example,
		// statuses (A, 5) and (B, 7) give ["全部状态,0", "A,5", "B,7"] and a map {"全部状态" → "", "5" →
		// "5", "7" → "7"}. If the base data is empty, statusValues stays null and the status menu
		// gets no items.
		if (list.size() > 0) {
			statusValues = new String[]{};
			clientPopMenu.addItems(statusValues);
			statusValues = new String[list.size() + 1];
			statusValues[0] = "全部状态,0";
			map.put("全部状态", "");
			for (int i = 0; i < list.size(); i++) {
				BaseDataEntity baseDataEntity = list.get(i);
				statusValues[i + 1] = baseDataEntity.getName() + ","
						+ baseDataEntity.getId();
				map.put(baseDataEntity.getId(), baseDataEntity.getId());
			}
			clientPopMenu.addItems(statusValues);
			clientPopMenu.pop.notifyDataSetChanged();

		}

	}

	/**
	 * The request is built from the levelId, myvalue, orderBy and sortType fields as they are when
	 * the thread runs. Without a network, only a toast appears and no message reaches the handler.
	 */
	private void inithttp(String stateId) {
		if (!NetWorkAvailable.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			loginDiaog.show();
				new Thread(new DataRunnable()).start();
		}
	}

	private class DataRunnable implements Runnable {// 开子线程

		@Override public void run() {
			// Runs on the worker thread and advances the shared page counter before the request.
			// After a reset to 0, the first request therefore asks for page 1.
			pageIndex++;
			Message message = handler.obtainMessage();
			HttpClientUtil client = new HttpClientUtil(getActivity());
			String url = "custom/selectCustomList.do";
			try {
				List<NameValuePair> paramsNameValuePair = new ArrayList<NameValuePair>();
				paramsNameValuePair.add(new BasicNameValuePair("pageIndex",
						String.valueOf(pageIndex)));
				paramsNameValuePair.add(new BasicNameValuePair("pageSize", ""
						+ pageSize));
				paramsNameValuePair.add(new BasicNameValuePair(
						"customStatusId", levelId));
				// The sort pair is sent only after the time header has been tapped once. Before
				// that, the server's default order applies.
				if (!StringUtil.isBlank(orderBy)) {
					paramsNameValuePair.add(new BasicNameValuePair("orderBy",
							orderBy));
					paramsNameValuePair.add(new BasicNameValuePair("sortType",
							sortType));
				}
				paramsNameValuePair.add(new BasicNameValuePair("flag", myvalue));
				String json = client.post_session(url, paramsNameValuePair);
				message.what = 200;// yes
				// Parsing happens on the worker thread, so the handler receives a ready list in
				// message.obj.
				message.obj = parseJson(json);
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 300;// no
			}
			handler.sendMessage(message);
		}
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	// 悬浮按钮
	private void SuspensionFrame() {
		// Sets up the floating menu inside frameLayout. Its two items are registered first and the
		// main button last.
		final PromotedActionsLibrary promotedActionsLibrary = new PromotedActionsLibrary();
		promotedActionsLibrary.setup(getActivity().getApplicationContext(),
				frameLayout);
		// Toggles the menu, then opens the new-customer screen after 600 ms.
		View.OnClickListener add_nor = new View.OnClickListener() {

			@TargetApi(11) @Override public void onClick(View clicked) {
				if (promotedActionsLibrary.isMenuOpened()) {
					promotedActionsLibrary.closePromotedActions().start();
				} else {
					promotedActionsLibrary.openPromotedActions().start();
				}

				new Handler().postDelayed(new Runnable() {

					@Override	public void run() {
						Intent intent = new Intent(getActivity(),
								NewCustomerActivity.class);
							startActivity(intent);
					}
				}, 600);
			}
		};

		View.OnClickListener onClick_nor = new View.OnClickListener() {

			@Override public void onClick(View clicked) {
			}
		};


		// Same toggle-then-delay pattern. It opens the contacts screen with the "Newcust" and
		// "CHECKMODE" extras set.
		View.OnClickListener onClickimport = new View.OnClickListener() {
			// 导入通讯录
			@TargetApi(11) @Override public void onClick(View clicked) {
				if (promotedActionsLibrary.isMenuOpened()) {
					promotedActionsLibrary.closePromotedActions().start();
				} else {
					promotedActionsLibrary.openPromotedActions().start();
				}

				new Handler().postDelayed(new Runnable() {

					@Override	public void run() {
					    Intent intent = new Intent(getActivity(),ContactsActivity.class);
						intent.putExtra("Newcust", "Newcust");
						intent.putExtra("CHECKMODE", true);
						startActivity(intent);
					}
				}, 600);
			}
		};
		promotedActionsLibrary.addItem(getResources().getDrawable(
				R.drawable.client_tab_hand_but_nor), add_nor);
		promotedActionsLibrary.addItem(getResources().getDrawable(
				R.drawable.client_tab_but_bigcontact_nor), onClickimport);
		promotedActionsLibrary.addMainItem(getResources().getDrawable(
				R.drawable.client_tab_hover_but_nor));
	}

	/**
	 * Tapping a header highlights it in orange and turns the other two grey, then either opens its
	 * popup or reloads the list.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.client_main_fj:
			client_main_zt.setTextColor(res.getColor(R.color.clent_huise));
			client_main_fj_text.setTextColor(res.getColor(R.color.clent_orange));
			client_main_time_text
					.setTextColor(res.getColor(R.color.clent_huise));
			popMenu.showAsDropDown(client_main_fj);
			break;
		case R.id.client_main_time:
			client_main_zt.setTextColor(res.getColor(R.color.clent_huise));
			client_main_time_text.setTextColor(res
					.getColor(R.color.clent_orange));
			client_main_fj_text.setTextColor(res.getColor(R.color.clent_huise));

			// Alternates between ascending and descending update-time order. Each tap resets to
			// page 1 and reloads.
			if (!timeflag) {
				timeflag = true;
				orderBy = "t1.update_date";// 更新时间
				sortType = "ASC"; // 升序
				pageIndex = 0;
				inithttp("");
			} else {
				pageIndex = 0;
				timeflag = false;
				orderBy = "t1.update_date";// 更新时间
				sortType = "desc"; // 降序
				inithttp("");
			}
			break;
		case R.id.client_main_z:
			client_main_zt.setTextColor(res.getColor(R.color.clent_orange));
			client_main_time_text
					.setTextColor(res.getColor(R.color.clent_huise));
			client_main_fj_text.setTextColor(res.getColor(R.color.clent_huise));
			clientPopMenu.showAsDropDown(v);
			break;

		}
	}

	/**
	 * The tapped position indexes statusValues, whose order matches the items added to the menu.
	 * The header shows the part before the first comma, and the part after it is looked up in the
	 * status map. This relies on status names containing no comma.
	 */
	AdapterView.OnItemClickListener clientPopMenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			clientPopMenu.pop.setSeclection(position);
			clientPopMenu.pop.notifyDataSetChanged();
			String str2 = statusValues[position];
			client_main_zt.setText(str2.split(",")[0]);
			filterData(str2.split(",")[1]);
			clientPopMenu.dismiss();
		}
	};

	/**
	 * The fragment marks itself visible before the base call runs.
	 */
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Maps the tapped label to the server flag: position 0 gives "1" and position 1 gives "2". Any
	 * other position falls to "3". The label itself is shown in the scope header.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			myvalue = stateitems[position];
			client_main_fj_text.setText(myvalue);
			if (myvalue.equals("我的"))
				myvalue = "1";
			else if (myvalue.equals("关注"))
				myvalue = "2";
			else{
				myvalue = "3";
			}
			pageIndex = 0;
			inithttp(myvalue);

			popMenu.dismiss();
		}
	};
	int firstcount = 0;// 第一次进入客户  置为1

	/**
	 * The scope defaults to "1" only on the first resume. Later resumes keep the user's choice,
	 * but every resume reloads the list from page 1.
	 */
	@Override public void onResume() {
		super.onResume();
		if (firstcount == 0) {//第一次进入客户  置为1
			myvalue = "1";
		}
		firstcount++;
		getValue();

	}

	String levelId = "";
	String levelName = "";

	/** 筛选数据 */
	private void filterData(String levelId) {
		// Turns the selected id into the status filter through the map built in initView, then
		// reloads from page 1.
		this.levelId = map.get(levelId);

		pageIndex = 0;
		inithttp(this.levelId);
	}

	/**
	 * Returns an empty list when the JSON cannot be parsed, the bean is null or the return code is
	 * non-zero. The handler then shows the empty state instead of an error.
	 */
	private List<SaleClient> parseJson(String json) {
		List<SaleClient> list = new ArrayList<SaleClient>();
		try {
			Gson gson = new Gson();
			ClientReturnBean slbean = gson.fromJson(json,
					ClientReturnBean.class);
			if (slbean != null) {
				// totalPages is updated only on a successful reply, so a failed reply keeps the
				// previous value for the isMore check.
				if (slbean.getReturnCode() == 0) {
					totalPages = slbean.getTotalPages();
					list = slbean.getReturnData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
