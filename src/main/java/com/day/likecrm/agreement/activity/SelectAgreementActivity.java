/*
 * Shows a pageable list of contracts fetched from AgreementApi so the user can pick one, which is
 * handed back to the calling screen through setResult before the activity finishes. The filter
 * fields status, receivState, flag, queryString, clientId and select are shared state that the pop
 * menus, search box, filter screen result and refresh broadcast change before calling getData.
 * getData reads them into one request map; when select holds a filter screen result, its fields
 * replace the quick menu filters. pageIndex counts loaded pages and advances only when a reply
 * arrives, so load-more asks for the page after the last one received.
 */
package com.day.likecrm.agreement.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.agreement.adpate.AgreementAdpate;
import com.day.likecrm.agreement.api.AgreementApi;
import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.agreement.entity.AgreementSelectEntity;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.util.ComparatorAgreementd;
import com.day.likecrm.common.util.ComparatorAgreements;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.CircleImageView;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.locus.activity.RecordMessageListActivity;
import com.day.likecrm.locus.api.CommentsApi;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看合同（选择）
 */
public class SelectAgreementActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Search box; pressing send or enter copies its text into queryString, and emptying it clears
	 * the search and reloads.
	 */
	private EditText addresslist_search_et;

	

	private Resources res;
	private PullToRefreshListView listView;

	// 顶部
	private PopMenu popMenu, payPopMenu, myPopMenu;
	private LinearLayout noDatalayout;
	private TextView noDataTV;
	
	/**
	 * Customer id from the launching intent or from a refresh broadcast; getData sends it as
	 * customId only when it is non-null, non-empty and no filter screen result is active.
	 */
	private String clientId;

	private String[] stateitems; // 状态数据
	
	private String[] payStates; // 付款数据
	
	/**
	 * Parallel to payStates: the picked menu index selects the receivState value, e.g. index 1
	 * "未付清" gives "0" and index 0 gives "" for no payment filter.
	 */
	private String[] payStateId;  

	private String[] my; // 我的
	private TextView contacts_zm, contacts_zd, contacts_time;

	private LinearLayout contacts_zm_z, contacts_zd_z, contacts_ltime;
	private RevealLayout btn1, btn2;

	private List<AgreementEntity> persons;
	private String queryString = "";
	/**
	 * Zero-based count of pages already shown; requests send pageIndex + 1 because the server
	 * pages start at 1, so after the first page a load-more asks for page 2.
	 */
	private int pageIndex = 0;
	private int pageSize = 100;
	private int mode = 0;
	private int flag = 2; // 1 我的 2 下属的 3全部的
	private Boolean flagbool = false;

	private ShowRoundProcessDialog lodingDiaog;
	private Context context;

	private AgreementAdpate mAdpate;

	private ComparatorAgreementd comparatord;
	private ComparatorAgreements comparators;

	/**
	 * Contract state code 0 to 3 chosen from the state menu; null means the "全部状态" entry, and
	 * search or clearing the search resets it to null.
	 */
	private Integer status = null;// 状态
	/**
	 * Sent as sortType together with the fixed update-date orderBy field whenever no filter screen
	 * result is active.
	 */
	private String orderBy = "DESC";
	/**
	 * Payment state value taken from payStateId; it is put into every request without a filter
	 * screen result, even when it is "".
	 */
	private String  receivState= "";// 付款状态
	private LinearLayout topMessageLayout;
	private CircleImageView topImg;
	private TextView topMessageNum;
	
	/**
	 * Action string registered in onCreate; a broadcast with this action makes the receiver reload
	 * the first page.
	 */
	public static final String ACTION_REFRESH_RECEIVER = "refresh_opportunity_receiver";
	/**
	 * Filter screen result set in onActivityResult for request 200; while non-null, getData sends
	 * its fields instead of the quick filters, and any quick menu pick or refresh broadcast sets
	 * it back to null.
	 */
	private AgreementSelectEntity select;
	
	//广播重新加载列表
	private BroadcastReceiver mRefreshListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A refresh broadcast may change the customer, clears the filter-screen result and the
			// search box, then reloads from the first page; clearing the text also fires the text
			// watcher, which reloads the same first page again.
			if (intent.getAction().equals(ACTION_REFRESH_RECEIVER)) {
				clientId = intent.getStringExtra("clientId");
				select = null;
				addresslist_search_et.setText("");
			    getData(true);
				Logger.d("BroadcastReceiver");
			}
		}
	};
	
	

	/**
	 * Reads the launch extras, builds the views, starts the first page load and registers the
	 * refresh receiver that onDestroy unregisters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement_select);
		StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
		context = this;
		mode = getIntent().getIntExtra("mode",0);
		clientId = getIntent().getStringExtra("clientId");
		// A missing clientId is turned into "" so later string checks start from a non-null value.
		if(clientId == null){
			clientId = "";
		}
		lodingDiaog = new ShowRoundProcessDialog(context);
		res = getResources();
		initView();
		
		getData(true);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_REFRESH_RECEIVER);
		// Registered on this activity; it must stay paired with the unregister in onDestroy, or
		// the receiver leaks.
		context.registerReceiver(mRefreshListReceiver, intentFilter);

		comparatord = new ComparatorAgreementd();
		comparators = new ComparatorAgreements();
		lodingDiaog.show();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		context.unregisterReceiver(mRefreshListReceiver);

	}

	/**
	 * Binds the views, builds the three quick filter pop menus from parallel label and value
	 * arrays, and wires list taps, load-more, search and the message banner.
	 */
	private void initView() {
		// 顶部
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("选择合同");
		// The view id top_btn2 is stored in btn1 and top_btn1 in btn2; onClick dispatches by id,
		// so top_btn2 opens the filter screen and top_btn1 opens the add screen.
		btn1 = (RevealLayout) findViewById(R.id.top_btn2);
		btn1.setOnClickListener(this);
		btn2 = (RevealLayout) findViewById(R.id.top_btn1);
		btn2.setOnClickListener(this);
		// 顶部筛选
		// 状态
		stateitems = new String[] {  "全部状态",
				 "执行前", "执行中", "结束", "意外终止" };
		popMenu = new PopMenu(context);
		popMenu.addItems(stateitems);
		popMenu.setOnItemClickListener(popmenuItemClickListener);

		// 付款状态
        payStates = new String[]{"全部状态","未付清","已付清"};
		payStateId = new String[]{"","0","1"};
 
		payPopMenu = new PopMenu(context);
		payPopMenu.addItems(payStates);
		payPopMenu.setOnItemClickListener(payPopMenuItemClickListener);
		// 我的
		my = new String[] { "全部", "我的", "下属的" };
		myPopMenu = new PopMenu(context);
		myPopMenu.addItems(my);
		myPopMenu.setOnItemClickListener(myPopmenuItemClickListener);
		contacts_zm = (TextView) findViewById(R.id.contacts_zm);
		contacts_zd = (TextView) findViewById(R.id.contacts_zd);
		contacts_time = (TextView) findViewById(R.id.contacts_time);
		contacts_zm_z = (LinearLayout) findViewById(R.id.contacts_zm_z);
		contacts_zd_z = (LinearLayout) findViewById(R.id.contacts_zd_z);
		contacts_ltime = (LinearLayout) findViewById(R.id.contacts_ltime);
		contacts_ltime.setOnClickListener(this);
		contacts_zd_z.setOnClickListener(this);
		contacts_zm_z.setOnClickListener(this);

		// The state label starts highlighted, matching the colour onClick gives the state tab.
		contacts_zm.setTextColor(res.getColor(R.color.clent_orange));

		noDatalayout = (LinearLayout) findViewById(R.id.agreement_noData);
		listView = (PullToRefreshListView) findViewById(R.id.agreement_listView);
		noDataTV = (TextView) findViewById(R.id.nodata_textView1);
		addresslist_search_et = (EditText) findViewById(R.id.contacts_addresslist_search_et);

		mAdpate = new AgreementAdpate(context);
		listView.setAdapter(mAdpate);
		// Load-more stays off until a reply returns enough rows to turn it on.
		listView.onMoreComplete(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// The list position is shifted down by one before indexing the adapter, so list
				// position 1 returns the adapter's first contract.
				AgreementEntity agreementEntity = mAdpate.getItem(arg2-1);
				intent.putExtra("agreement",agreementEntity);
				// The tapped contract goes back to the caller under the "agreement" extra with
				// RESULT_OK, and the screen closes.
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		listView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {

			@Override
			public void onMore() {
				// With no network only a toast is shown and no page is requested, so pageIndex
				// stays where it was.
				if (!NetWorkAvailable.isNetworkAvailable(SelectAgreementActivity.this)) {
					ToastUtil.showToast(SelectAgreementActivity.this, "网络连接失败，请重试");
				} else {
					getData(false);
				}
			}
		});

		addresslist_search_et
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// Matches either the keyboard's send action or a hardware enter key; for
						// keyboard actions the event can be null, hence the null check.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(
									SelectAgreementActivity.this.getCurrentFocus()
											.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							// Searching clears the state filter and shows "全部" on its label, but
							// leaves the payment filter, the flag and any filter screen result
							// unchanged.
							status = null;
							queryString = addresslist_search_et.getText().toString();
							contacts_zm.setText("全部");
							getData(true);
						}
						// Returning false leaves the editor action to the default handling as
						// well.
						return false;
					}

				});

		TextWatcher seachwatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the change to an empty box reloads; typing other text waits for send or
				// enter.
				if (s.toString().equals("")) {
					status = null;
					queryString = "";
					contacts_zm.setText("全部");
					getData(true);
					Logger.d("onTextChanged");
				}
			}
		};
		addresslist_search_et.addTextChangedListener(seachwatcher);

		topMessageLayout = (LinearLayout) findViewById(R.id.top_message_layout);
		topImg = (CircleImageView) findViewById(R.id.top_img);
		topMessageNum = (TextView) findViewById(R.id.top_message_num);
		// The unread message banner starts hidden; only getRecordRemind shows it.
		topMessageLayout.setVisibility(View.GONE);
		topMessageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RecordMessageListActivity.class);
				intent.putExtra("billType", "CONTRACT");
				intent.putExtra("flag", "");
				// Opens the message list for contract records with an empty flag.
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 状态菜单点击事件
	private AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String value = stateitems[position];
			contacts_zm.setText(value);
			if (value.equals("执行前")) {
				status = 0;
			} else if (value.equals("执行中")) {
				status = 1;
			} else if (value.equals("结束")) {
				status = 2;
			} else if (value.equals("意外终止")) {
				status = 3;
			} else {
				status = null;
			}
			// Dropping the filter screen result makes getData use the quick filters again.
			select = null;
			getData(true);
			popMenu.dismiss();
		}
	};
	
	// 付款状态菜单点击事件
		private AdapterView.OnItemClickListener payPopMenuItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				contacts_zd.setText(payStates[position]);
				receivState = payStateId[position];
				select = null;
				getData(true);

				payPopMenu.dismiss();
			}
		};

	// 我的
	private AdapterView.OnItemClickListener myPopmenuItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String value = my[position];
			contacts_time.setText(value);
			if (value.equals("全部")) {
				flag = 3;
			} else if (value.equals("我的")) {
				flag = 1;
			} else if (value.equals("下属的")) {
				flag = 2;
			} 
			select = null;
			getData(true);
			myPopMenu.dismiss();
		}
	};

	
	
	// isRes：true 表示从第一页重新加载，false 表示加载下一页。
	
	private void getData(boolean isRes) {
		if(NetWorkAvailable.isNetworkAvailable(context) == false){
			 Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
		}else {
			if (isRes) {
				// Only the page counter is reset here; the adapter list is cleared later, when the
				// reply arrives.
				pageIndex = 0;
			}
			lodingDiaog.show();
			persons = new ArrayList<>();
			
			Map<String, String> values = new LinkedHashMap<>();
			values.put("pageIndex", String.valueOf(pageIndex + 1));
			values.put("pageSize", String.valueOf(pageSize));
			values.put("queryString", queryString);
			// Every request asks with approval set to "1".
			values.put("approval", "1");
			values.put("flag", flag+"");

			// The two branches are exclusive: quick filters with customer and sort order when
			// select is null, otherwise only the non-empty filter screen fields.
			if (select == null) {
				if (clientId != null && !clientId.equals("")) {
					values.put("customId", clientId);
				}
				if (!StringUtil.isBlank(status + "")) {
					values.put("status", status + "");
				}
				if (!StringUtil.isBlank(orderBy)) {
					values.put("orderBy", "t.update_date");
					values.put("sortType", orderBy);
				}
				values.put("receivState", receivState);
			}
			else {
				if (select.getStatusId() != null && !select.getStatusId().equals("")) {//状态
					values.put("status", select.getStatusId());
				}
				if (select.getReceivState() != null && !select.getReceivState().equals("")) {//付款状态
					values.put("receivState", select.getReceivState());
				}
				if (select.getCustomId() != null && !select.getCustomId().equals("")) {//客户Id
					values.put("customId", select.getCustomId());
				}
				// The filter screen's employee id is sent under the "empIds" key.
				if (select.getEmpId() != null && !select.getEmpId().equals("")) {//负责人
					values.put("empIds", select.getEmpId());
				}
				if (select.getCreateDate() != null &&  !select.getCreateDate().equals("")) {//创建日期
					values.put("createDate", select.getCreateDate());
				}
				if (select.getUpdateDate() != null && !select.getUpdateDate().equals("")) {//修改日期
					values.put("updateDate", select.getUpdateDate());
				}
				if (!StringUtil.isBlank(select.getParticipantIds())) {//相关人员
					values.put("participantIds",select.getParticipantIds());
				}
			}

      AgreementApi.agreementList(values).execute(SelectAgreementActivity.this, new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					// A failed request changes neither the list nor pageIndex, so the next
					// load-more asks for the same page again.
					lodingDiaog.cancel();
					Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response, int id) {

					lodingDiaog.cancel();

					List<AgreementEntity> personsSource;
					// parseJson returns an empty list on a non-zero returnCode or a parse failure,
					// so an empty reply clears the list on a reload.
					personsSource= parseJson(response);
					// A first-page reply replaces the list and leaves pageIndex at 1, even when
					// another first-page reply came in before it; a later page is appended.
					if (isRes) {
						mAdpate.getChanceList().clear();
						mAdpate.setChanceList(personsSource);
					} else {
						mAdpate.getChanceList().addAll(personsSource);
					}
					pageIndex = isRes ? 1 : pageIndex + 1;
					// A reply shorter than 10 rows turns load-more off, e.g. 7 rows gives false
					// and 10 rows gives true.
					if (personsSource.size() < 10) {
						listView.onMoreComplete(false);
					} else {
						listView.onMoreComplete(true);
					}

					mAdpate.notifyDataSetChanged();
					if (mAdpate.getCount() == 0) {
						// The invitation to add contracts shows only when no state filter, no
						// filter screen result and a flag other than 2 are in effect, e.g. flag 3
						// with no filters; otherwise the plain no-data text shows.
						if (status == null && select == null && flag != 2) {
							noDataTV.setText("赶紧添加合同吧~");
						} else {
							noDataTV.setText("暂无数据~");
						}

						noDatalayout.setVisibility(View.VISIBLE);
					} else {
						noDatalayout.setVisibility(View.GONE);
					}
				}
			});
		}


	}

	// 获取未读消息数
	private void getRecordRemind(String billType, String flag){
		CommentsApi.queryUnreadNum(billType, flag)
				.execute(context, new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						// The loading dialog is cancelled on both paths, the same as after a list
						// reply.
						lodingDiaog.cancel();
						topMessageLayout.setVisibility(View.GONE);
					}

					@Override
					public void onResponse(String response, int id) {
						lodingDiaog.cancel();

						try {
							JSONObject jsonObject = new JSONObject(response);
							int returnCode = jsonObject.getInt("returnCode");
							if (returnCode == 0) {
								int returnData = jsonObject.getInt("returnData");
								if (returnData > 0) {
									topMessageLayout.setVisibility(View.VISIBLE);
									topMessageNum.setText(returnData + "条新消息");
								} else {
									topMessageLayout.setVisibility(View.GONE);
								}
							} else {
								topMessageLayout.setVisibility(View.GONE);
							}

						} catch (JSONException e) {
							Logger.d("JSONException");
							topMessageLayout.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				});
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 belongs to the add screen started from onClick; the list reloads only when
		// that screen returns result code 1000.
		if (requestCode == 1000 && resultCode == 1000) {
			Logger.d("onActivityResult");
			getData(true);
		} else if (requestCode == 200 && resultCode == RESULT_OK) {
       	   select = (AgreementSelectEntity)data.getSerializableExtra("data");
       	   // The filter screen returns a state label, which is turned into the code getData sends,
       	   // e.g. "结束" gives "2"; any other label leaves statusId as delivered.
       	   if(select.getStatus() != null && !select.getStatus().equals("")){//状态名转化成状态id
       		  String value = select.getStatus();
				if (value.equals("执行前")) {
					select.setStatusId("0");
				} else if (value.equals("执行中")) {
					select.setStatusId("1");
				} else if (value.equals("结束")) {
					select.setStatusId("2");
				} else if (value.equals("意外终止")) {
					select.setStatusId("3");
				}
       	   }

       	   getData(true);
		}
	}

	/**
	 * Turns a reply into contract entities one record at a time; a non-zero returnCode shows
	 * returnMessage in a toast and yields an empty list.
	 */
	private List<AgreementEntity> parseJson(String json) {
		List<AgreementEntity> personsSource = new ArrayList<AgreementEntity>();

		try {
			JSONObject jsonObject = new JSONObject(json);
			int returnCode = jsonObject.getInt("returnCode");
			// returnMessage is read before the code is checked, so a reply without it throws and
			// yields an empty list even when returnCode is 0.
			String returnMessage = jsonObject.getString("returnMessage");
			if (returnCode == 0) {
				JSONArray recordArray = jsonObject.getJSONArray("returnData");
				for (int i = 0; i < recordArray.length(); i++) {
					// A missing key or a non-number amount in any record throws, which ends the
					// loop; the records added before it are still returned.
					JSONObject recordObj = (JSONObject) recordArray.get(i);
					AgreementEntity entity = new AgreementEntity();
					
					entity.setId(recordObj.getString("id"));
					
					int staus = recordObj.getInt("status");
					entity.setApprovalStatus(recordObj.getString("approvalStatus"));
					entity.setStatus(staus);

					entity.setStatusName(recordObj.getString("statusName"));
					entity.setTitle(recordObj.getString("title"));
					entity.setOpportunityId(recordObj.getString("opportunityId"));//销售机会
					entity.setCustomId(recordObj.getString("customId"));//客户
					// Amounts pass through BigDecimal, so a value that is not a number stops
					// parsing at this record.
					entity.setTotalAmount(new BigDecimal(recordObj.getString("totalAmount")) + "");//合同金额
					
					entity.setContractDate(recordObj.getString("contractDate"));//合同日期
					entity.setBeginDate(recordObj.getString("beginDate"));//生效开始日期
					entity.setEndDate(recordObj.getString("endDate"));//生效结束日期
					
					entity.setEmpId(recordObj.getString("empId"));//负责人
					entity.setSignEmpId(recordObj.getString("signEmpId"));//签约联系人
					entity.setCustomSingEmp(recordObj.getString("customSingEmp"));//客户签约人
					
					entity.setPaymentMethod(recordObj.getString("paymentMethod"));//付款方式
					entity.setContractType(recordObj.getString("contractType"));//合同类型
					entity.setNumber(recordObj.getString("number"));//合同编号
					
					entity.setRemark(recordObj.getString("remark"));//备注
					entity.setDiscount(recordObj.getString("discount"));//优惠
					
					entity.setContractTypeName(recordObj.getString("contractTypeName"));//合同类型名称
					entity.setEmpName(recordObj.getString("empName"));//负责人名称
					
					entity.setSignEmpName(recordObj.getString("signEmpName"));//签约联系人名称
					entity.setCustomName(recordObj.getString("customName"));//客户名称
					entity.setOpportunityName(recordObj.getString("opportunityName"));//销售机会名称
					entity.setPaymentMethodName(recordObj.getString("paymentMethodName"));//付款方式名称
					entity.setReceivingAmount(new BigDecimal(recordObj.getString("receivingAmount")) + "");//已收款
					entity.setUpdateDate(recordObj.getString("updateDate"));//修改时间
					
					personsSource.add(entity);
				}
			} else {
				Toast.makeText(context,
						returnMessage, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e ) {
			e.printStackTrace();
		}
		return personsSource;
	}

	@Override
	public void onClick(View v) {
		// The two top buttons start screens whose request codes, 200 for the filter and 1000 for
		// adding, match the branches in onActivityResult; each tab turns its own label orange,
		// turns the other two grey, then drops its menu below itself.
		switch (v.getId()) {

		case R.id.top_btn2:
			Intent it = new Intent(context, AgreementFilterActivity.class);
			startActivityForResult(it, 200);
			break;

		case R.id.top_btn1:
			 Intent intent = new Intent(context, AddAgreementActivity.class);
			 startActivityForResult(intent, 1000);
			break;

		case R.id.contacts_zm_z:
			contacts_zm.setTextColor(res.getColor(R.color.clent_orange));
			contacts_time.setTextColor(res.getColor(R.color.clent_huise));
			contacts_zd.setTextColor(res.getColor(R.color.clent_huise));
			popMenu.showAsDropDown(contacts_zm_z);
			break;

		case R.id.contacts_zd_z:
			contacts_zm.setTextColor(res.getColor(R.color.clent_huise));
			contacts_time.setTextColor(res.getColor(R.color.clent_huise));
			contacts_zd.setTextColor(res.getColor(R.color.clent_orange));
			payPopMenu.showAsDropDown(contacts_zd_z);
			break;

		case R.id.contacts_ltime:
			contacts_zm.setTextColor(res.getColor(R.color.clent_huise));
			contacts_time.setTextColor(res.getColor(R.color.clent_orange));
			contacts_zd.setTextColor(res.getColor(R.color.clent_huise));
			myPopMenu.showAsDropDown(contacts_ltime);
			break;

		default:
			break;
		}
	}

}
