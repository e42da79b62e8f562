/*
 * Fetches one of three paged feeds from the server and shows it in a pull-to-refresh list grouped
 * by day, keeping three tab badge counters on MessageActivity up to date. The feed is chosen by
 * option (1 tasks, 2 company notices, 3 system notifications). The first load starts when the tab
 * first becomes visible; later loads come from pull-to-refresh, from scrolling to the "more"
 * footer, and from a detail screen that returns RESULT_OK. initHttp picks the URL from option and
 * takes page parameters from getParams, and its response callback parses the JSON into MessageBean
 * day groups holding CompanynoticeBean items, merges them into newsList, advances pageIndex and
 * refreshes the adapter. pageIndex, isMore and newsList are shared by the list listeners, the
 * response callback and onActivityResult.
 */
package com.day.likecrm.messagecenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.day.likecrm.R;
import com.day.likecrm.agreement.activity.AgreementDetailActivity;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.contacts.baen.SelinfomationreturnData;
import com.day.likecrm.main.AccWebViewActivity;
import com.day.likecrm.messagecenter.MessageActivity;
import com.day.likecrm.messagecenter.MessageDetails;
import com.day.likecrm.messagecenter.adapter.MessageAdapter;
import com.day.likecrm.messagecenter.bean.CompanynoticeBean;
import com.day.likecrm.messagecenter.bean.MessageBean;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskReminderFragment extends Fragment {

	private PullToRefreshListView reminder_list;
	private MessageAdapter adapter;
	private Context context;
	private LinearLayout noDataTV;
	/**
	 * Day groups accumulated across pages; onResponse clears it only when a first page (pageIndex
	 * 0) arrives, so later pages append.
	 */
	private List<MessageBean> newsList = new ArrayList<MessageBean>();
	private ShowRoundProcessDialog showdg;
	private Integer cornernumber1 = 0;// 任务角标
	private Integer cornernumber2 = 0;// 信息角标
	private Integer cornernumber3 = 0;// 通知角标
	/**
	 * Feed selector set only by newInstance; initHttp and onResponse switch on it, so a null value
	 * fails on unboxing.
	 */
	private Integer option;
	/**
	 * Count of pages already loaded; getParams sends pageIndex + 1, so 0 means the next request
	 * asks for page 1.
	 */
	private int pageIndex = 0;
	private boolean isRefresh = false;
	boolean isMore = true;
	private String today;
	private String yesterday;
	/**
	 * A page whose item count equals this value is taken to mean more pages may follow.
	 */
	private int pageSize = 10;
	/**
	 * Guards setUserVisibleHint so the automatic first load happens once.
	 */
	private boolean first = true;

	// 收到列表数据后刷新列表与角标
	private Handler handler = new Handler() {
		// Cancels the progress dialog before any case. For what 200 it treats msg.obj as a list of
		// day groups, clears newsList on every non-empty result, and compares the number of
		// groups, not items, against pageSize.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (showdg != null) {
				showdg.cancel();
			}
			switch (msg.what) {
			case 200:
				List<MessageBean> result = (List<MessageBean>) msg.obj;
				if (result != null && result.size() > 0) {
					if (noDataTV.getVisibility() == View.VISIBLE) {
						noDataTV.setVisibility(View.GONE);
					}
					if (result.size() != pageSize) {
						isMore = false;
					} else {
						isMore = true;
					}
					if (newsList.size() > 0) {
						newsList.clear();
					}
					if (result.size() > 0) {
						isRefresh = false;
						reminder_list.onRefreshComplete();
						reminder_list.onMoreComplete(isMore);
						newsList.addAll(result);
					}
					if (newsList.size() > 0) {
						isMore = true;
					} else {
						isMore = false;
					}
					adapter.setValue(newsList);
					pageIndex++;
					isRefresh = false;
					adapter.notifyDataSetChanged();
				} else {
					if (adapter.getCount() == 0) {
						reminder_list.onRefreshComplete();
						noDataTV.setVisibility(View.VISIBLE);
					}
				}
				// A zero count hides a tab's red marker; any other count is shown as its number.
				if (cornernumber1 != 0) {
					MessageActivity.tab_1_red.setText(String.valueOf(cornernumber1)+"");
					MessageActivity.tab_1_red.setVisibility(View.VISIBLE);
				}else{
					MessageActivity.tab_1_red.setVisibility(View.GONE);
				}
				if (cornernumber2 != 0) {
					MessageActivity.tab_2_red.setText(String.valueOf(cornernumber2)+"");
					MessageActivity.tab_2_red.setVisibility(View.VISIBLE);
				}else{
					MessageActivity.tab_2_red.setVisibility(View.GONE);
				}
				if (cornernumber3 != 0) {
					MessageActivity.tab_3_red.setText(String.valueOf(cornernumber3)+"");
					MessageActivity.tab_3_red.setVisibility(View.VISIBLE);
				}else{
					MessageActivity.tab_3_red.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stores option and the shared progress dialog straight into fields; showdg may be null, which
	 * the show call in initHttp and the handler check for.
	 */
	public static TaskReminderFragment newInstance(Integer option,
			ShowRoundProcessDialog showdg) {
		TaskReminderFragment newFragment = new TaskReminderFragment();
		newFragment.option = option;
		newFragment.showdg = showdg;
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView builds the adapter with this context, so it relies on onCreate running before
		// onCreateView, which the fragment lifecycle ensures.
		context = getActivity();
		SimpleDateFormat syy = new SimpleDateFormat("yyyy-MM-dd");
		today = syy.format(new Date());
		// Calendar.add rolls over month and year, so on the first day of a month yesterday becomes
		// the last day of the previous month.
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DATE, -1);
		yesterday = syy.format(ca.getTime());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_message_reminder, null);
		initView(view);
		return view;
	}

	private void initView(View view) {

		noDataTV = (LinearLayout) view
				.findViewById(R.id.message_reminder_noDataTV);
		reminder_list = (PullToRefreshListView) view
				.findViewById(R.id.reminder_list);
		adapter = new MessageAdapter(context);
		reminder_list.setAdapter(adapter);
		reminder_list
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Resetting pageIndex makes getParams ask for page 1 and makes onResponse
						// clear newsList before adding the fresh page.
						pageIndex = 0;
						isRefresh = true;
						initHttp();
					}
				});

		reminder_list
				.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
					@Override
					public void onMore() {
						// Leaves pageIndex alone; onResponse has already advanced it after the
						// last non-empty page, so this asks for the following page.
						initHttp();
					}
				});

		reminder_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted down by one before indexing the adapter, and the
				// item must be a CompanynoticeBean or the cast throws.
				CompanynoticeBean item = (CompanynoticeBean) adapter.getItem(position - 1);
				String messageType = item.getMessageType();
				// Routing example: option 3 with type "8" passes this test and opens the web view;
				// option 3 with type "3" fails it and opens the agreement detail with billId;
				// option 2 always falls to the else branch. In the first branch, types other than
				// "8" do nothing.
				if (option != 2 && !messageType.equals("7")
						&& !messageType.equals("3")) {
					// 跳详情页面
					if (messageType.equals("8")) {
						Intent intent = new Intent(context, AccWebViewActivity.class);
						SelinfomationreturnData selinfomationreturnData = new SelinfomationreturnData();				
						// The string id is parsed as a long, so a non-numeric id throws
						// NumberFormatException.
						selinfomationreturnData.setInformationId(Long.valueOf(item.getId()));
						selinfomationreturnData.setInformationTitle(item.getTitle());
						intent.putExtra("selinfomationreturnData", selinfomationreturnData);
						intent.putExtra("isSC", "0");
						// Request codes 1000 here and 1 below are not told apart later;
						// onActivityResult reloads for either one when the result is RESULT_OK.
						startActivityForResult(intent, 1000);
					}
				} else {
					if (messageType.equals("3")) {
						Intent intent = new Intent(getActivity(), AgreementDetailActivity.class);
						intent.putExtra("billId", item.getBillId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), MessageDetails.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("flag", messageType);
						TaskReminderFragment.this.startActivityForResult(intent, 1);
					}

				}
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Only the first time the tab becomes visible triggers a load; later visibility changes do
	 * nothing, so fresh data depends on refresh, "more" or onActivityResult.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (first) {
				first = false;
				initHttp();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void initHttp() {
		if (showdg != null) {
			showdg.show();
		}

		String url = null;
		// The paths are relative and hold no page data; paging travels only in the form parameters
		// from getParams.
		switch (option) {
		case 1:
			url = "messagecenter/selectUnfinishedTask2.do";
			break;
		case 2:
			url = "companynotice/selectCompanyNotice2.do";
			break;
		case 3:
			url = "messagecenter/selectSystemNotification2.do";
			break;
		default:
			break;
		}
		
		((PostFormBuilder) OkHttpUtils.post().url(url)).params(getParams())
				.addHeader()
				.build()
				.execute(context, new StringCallback() {

					// Releases both the refresh header and the footer and shows the empty view
					// only when nothing is loaded, so pages loaded earlier stay visible after a
					// failed request.
					@Override
					public void onError(Call call, Exception e, int id) {
						showdg.cancel();
						reminder_list.onRefreshComplete();
						reminder_list.onMoreComplete(isMore);
						if (adapter.getCount() == 0) {
							noDataTV.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onResponse(String response, int id) {
						showdg.cancel();
						try {

							// listenti collects the day groups from this response; itemCount
							// counts the single items across all groups and is the number compared
							// with pageSize.
							List<MessageBean> listenti = new ArrayList<MessageBean>();
							int itemCount = 0;
							JSONObject jsonobject = new JSONObject(response);
							// A non-zero returnCode skips parsing, leaving listenti empty so the
							// empty-page branch below runs.
							if (jsonobject.getInt("returnCode") == 0) {
								JSONObject returnData = jsonobject
										.getJSONObject("returnData");
								if (returnData != null) {

									Message msg = null;
									String itemId = null;
									String title = null;
									String date = null;
									String createDate = null;
									String isRead = null;
									switch (option) {
									case 1:// 任务提醒

										msg = new Message();

										JSONArray dmsgList = returnData
												.getJSONArray("dmsgList");
										// All three badge counts are read from every response,
										// whichever feed was requested.
										cornernumber1 = returnData
												.getInt("taskCount");
										cornernumber2 = returnData
												.getInt("corpCount");
										cornernumber3 = returnData
												.getInt("sysCount");
										for (int i = 0; i < dmsgList.length(); i++) {

											JSONObject jsonObject1 = dmsgList
													.getJSONObject(i);

											MessageBean mesBean = new MessageBean();
											// A group header is built as "今天    " plus mday plus "
											// " plus week when mday contains today's yyyy-MM-dd,
											// with "昨天    " for yesterday, or just mday and week
											// for other days.
											String mday1 = jsonObject1
													.getString("mday");
											if (mday1.contains(today)) {
												mesBean.setmCategoryName("今天    "
														+ mday1
														+ "    "
														+ jsonObject1
																.getString("week"));
											} else if (mday1.contains(yesterday)) {
												mesBean.setmCategoryName("昨天    "
														+ mday1
														+ "    "
														+ jsonObject1
																.getString("week"));
											} else {
												mesBean.setmCategoryName(mday1
														+ "    "
														+ jsonObject1
																.getString("week"));
											}

											JSONArray jsonArray1 = jsonObject1.getJSONArray("taskList");
											for (int j = 0; j < jsonArray1.length(); j++) {
												JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
												CompanynoticeBean comBean = new CompanynoticeBean();
												itemId = "" + jsonObject2.getInt("id");
												title = jsonObject2.getString("title");
												date = jsonObject2.getString("endTime");

												comBean.setId(itemId);
												comBean.setTitle(title);
												// For a 19-character value laid out like yyyy-MM-dd
												// HH:mm:ss this keeps indexes 10 to 15, the space
												// plus HH:mm; a string shorter than 13 characters
												// throws, which the catch below only prints.
												comBean.setCreateDate(date.substring(10,date.length() - 3));
												// For tasks the read flag comes from the group
												// header and not from the server: items in today's
												// group are "0" (unread) and all others "1".
												if (mesBean.getmCategoryName().contains(today)) {
													comBean.setIsRead("0");
												}else{
													comBean.setIsRead("1");
												}
												mesBean.addItem(comBean);
												itemCount++;
											}
											listenti.add(mesBean);
										}
										msg.obj = listenti;
										break;
									case 2:// 消息
										msg = new Message();
										JSONArray dmsgList2 = returnData
												.getJSONArray("dmsgList");
										cornernumber1 = returnData
												.getInt("taskCount");
										cornernumber2 = returnData
												.getInt("corpCount");
										cornernumber3 = returnData
												.getInt("sysCount");
										for (int i = 0; i < dmsgList2.length(); i++) {

											JSONObject jsonObject1 = dmsgList2
													.getJSONObject(i);
											MessageBean mesBean = new MessageBean();
											String mday2 = jsonObject1
													.getString("mday");
											if (mday2.contains(today)) {
												mesBean.setmCategoryName("今天    "
														+ mday2
														+ "    "
														+ jsonObject1
																.getString("week"));
											} else if (mday2.contains(yesterday)) {
												mesBean.setmCategoryName("昨天    "
														+ mday2
														+ "    "
														+ jsonObject1
																.getString("week"));
											} else {
												mesBean.setmCategoryName(mday2
														+ "    "
														+ jsonObject1
																.getString("week"));
											}
											JSONArray jsonArray1 = jsonObject1.getJSONArray("corpList");
											for (int j = 0; j < jsonArray1.length(); j++) {
												JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
												CompanynoticeBean comBean = new CompanynoticeBean();
												itemId = jsonObject2.getLong("id") + "";
												title = jsonObject2.getString("title");
												// For company notices the server's isRead is used
												// as-is.
												isRead = jsonObject2.getInt("isRead") + "";
												comBean.setId(itemId);
												comBean.setTitle(title);
												comBean.setIsRead(isRead);
												createDate = jsonObject2.getString("createDate");
												comBean.setCreateDate(createDate.substring(10,createDate.length() - 3));
												mesBean.addItem(comBean);
												itemCount++;
											}
											listenti.add(mesBean);
										}
										msg.obj = listenti;
										break;
									case 3:// 通知
										msg = new Message();
										cornernumber1 = returnData
										.getInt("taskCount");
										cornernumber2 = returnData
										.getInt("corpCount");
										cornernumber3 = returnData
												.getInt("sysCount");
										JSONArray dmsgList3 = returnData.getJSONArray("dmsgList");
										for (int i = 0; i < dmsgList3.length(); i++) {
											JSONObject jsonObject1 = dmsgList3.getJSONObject(i);
											MessageBean mesBean = new MessageBean();
											String createDate2 = jsonObject1.getString("mday");
											
											if (createDate2.contains(today)) {
												mesBean.setmCategoryName("今天    "
														+ createDate2
														+ "    "
														+ jsonObject1
																.getString("week"));
											} else if (createDate2.contains(yesterday)) {
												mesBean.setmCategoryName("昨天    "
														+ createDate2
														+ "    "
														+ jsonObject1
																.getString("week"));
											} else {
												mesBean.setmCategoryName(createDate2
														+ "    "
														+ jsonObject1
																.getString("week"));
											}
											JSONArray jsonArray3 = jsonObject1.getJSONArray("sysList");
											for (int j = 0; j < jsonArray3.length(); j++) {
											JSONObject jsonObject2 = jsonArray3.getJSONObject(j);
											CompanynoticeBean comBean = new CompanynoticeBean();
											itemId = "" + jsonObject2.getInt("id");
											isRead = "" + jsonObject2.getInt("isRead");
											title = jsonObject2.getString("title");
											// messageType and billId are read only for
											// notifications, and the item click listener depends
											// on them.
											String messageType3 = "" + jsonObject2.getInt("messageType");
											String billID = ""+ jsonObject2.getInt("billId");

											comBean.setId(itemId);
											comBean.setIsRead(isRead);
											comBean.setTitle(title);
											comBean.setMessageType(messageType3);
											comBean.setBillId(billID);
											createDate = jsonObject2.getString("createTime");
											comBean.setCreateDate(createDate.substring(10,	createDate.length() - 3));
											if (comBean.getMessageType().equals("8")) {

											}else if (comBean.getMessageType().equals("7") && comBean.getIsRead().equals("0") ||!comBean.getMessageType().equals("7") && mesBean.getmCategoryName().contains(today)) {
												comBean.setIsRead("0");
											}else{
												comBean.setIsRead("1");
											}
												// getString requires picUrl to be present; a
												// non-empty value is prefixed with NEWS_URL to make
												// a full address.
												String urlStr = jsonObject2.getString("picUrl");
												if (urlStr != null&& !urlStr.equals("")) {
													urlStr = InterfaceConfig.NEWS_URL+ urlStr;
													comBean.setPicUrl(urlStr);
												}
												mesBean.addItem(comBean);
												itemCount++;
											}
											listenti.add(mesBean);
										}
										msg.obj = listenti;
										break;
									default:
										break;
									}
								}
							}
							List<MessageBean> result = listenti;
							if (result != null && result.size() > 0) {
								
								if (noDataTV.getVisibility() == View.VISIBLE) {
									noDataTV.setVisibility(View.GONE);
								}
								// The handler holds a similar copy of this logic.
								if (itemCount != pageSize) {
									
									// Example: ten tasks spread over three days give itemCount 10,
									// equal to pageSize, so isMore is true; seven items set it
									// false.
									isMore = false;
								} else {
									
									isMore = true;
								}
								// Because later pages append, a day split across two pages shows
								// up as two groups with the same header.
								if (pageIndex == 0 && newsList.size() > 0) {
									newsList.clear();
								}
								if(result.size() > 0){
									isRefresh = false;
									reminder_list.onRefreshComplete();
									reminder_list.onMoreComplete(isMore);

									newsList.addAll(result);
								}
								// This overwrites the value just passed to onMoreComplete; it is
								// the value onError hands to the footer on the next failure.
								if (newsList.size() > 0) {
									isMore = true;
								} else {
									isMore = false;
								}
								adapter.setValue(newsList);
								// pageIndex advances only on a non-empty page, so after an empty
								// page the next "more" asks for the same page again.
								pageIndex++;
								isRefresh = false;
								adapter.notifyDataSetChanged();

							} else {
								// An empty page (also the one after an exactly full last page)
								// ends paging and releases the refresh header and the footer.
								reminder_list.onRefreshComplete();
								reminder_list.onMoreComplete(false);
								if (adapter.getCount() == 0) {
									noDataTV.setVisibility(View.VISIBLE);
								}
							}
							// Badges are refreshed after every parsed response, including empty
							// pages, but not after onError.
							if (cornernumber1 != 0) {
								MessageActivity.tab_1_red.setText(String.valueOf(cornernumber1)+"");
								MessageActivity.tab_1_red.setVisibility(View.VISIBLE);
							}else{
								MessageActivity.tab_1_red.setVisibility(View.GONE);
								}
							if (cornernumber2 != 0) {
								MessageActivity.tab_2_red.setText(String.valueOf(cornernumber2)+"");
								MessageActivity.tab_2_red.setVisibility(View.VISIBLE);
							}else{
								MessageActivity.tab_2_red.setVisibility(View.GONE);
								}
							if (cornernumber3 != 0) {
								MessageActivity.tab_3_red.setText(String.valueOf(cornernumber3)+"");
								MessageActivity.tab_3_red.setVisibility(View.VISIBLE);
							}else{
								MessageActivity.tab_3_red.setVisibility(View.GONE);
							}

						} catch (Exception e) {
							// Any JSON or substring error is only printed; the list keeps its
							// earlier contents and the badges are not updated.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Page numbers sent to the server start at 1: pageIndex 0 sends "1" and pageIndex 2 sends "3".
	 * LinkedHashMap keeps the parameters in insertion order.
	 */
	private Map<String, String> getParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("pageIndex", String.valueOf(pageIndex + 1));
		params.put("pageSize", String.valueOf(pageSize));
		return params;
	}

	/**
	 * Any request code counts, so an OK result from the web view (1000) or from the details screen
	 * (1) both trigger a reload; any other result code leaves the list as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from the first page.
		if (resultCode == Activity.RESULT_OK) {
			// With pageIndex at 0, onResponse clears newsList before adding the reloaded page.
			pageIndex = 0;
			initHttp();
		}
	}
}
