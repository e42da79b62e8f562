/*
 * Loads one customer's contacts from the server and shows them as a letter-grouped, searchable
 * list inside a fragment. On first becoming visible, after a successful result from an opened
 * screen, or on a refresh broadcast, getData posts to the server on a worker thread, parses the
 * JSON into Person objects with pinyin and a group letter, and sends message 200 or 300 to the
 * handler. The handler then fills the displayed list from the loaded source list, sorts it and
 * updates the adapter. The search box, the letter popup and the starred toggle all rebuild the
 * displayed list from the loaded list through filterData or a similar loop. Taps open a contact's
 * detail, bind it to a new customer, or add a contact, depending on flags read from the host
 * intent.
 */
package com.day.likecrm.contacts;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.NewCustomerActivity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.PinyinComparator;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.PromotedActionsLibrary;
import com.day.likecrm.common.view.SweetAlertDialog;
import com.day.likecrm.contacts.adapter.ContactsExpandableListAdpate;
import com.day.likecrm.contacts.baen.InformationResp;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.view.stickyList.StickyListHeadersListView;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示客户的联系人列表
 *
 */
public class DetailedContactListActivity extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Broadcast action that makes the fragment take a customer id from the intent extra "cusid"
	 * and reload, registered in onCreateView and unregistered in onDestroy.
	 */
	public static final String ACTION_REFRESH_RECEIVER="refresh_contact_receiver";
	/**
	 * Progress dialog shown while a load runs and cancelled by the handler whichever message
	 * arrives.
	 */
	private ShowRoundProcessDialog showdg; 
	private StickyListHeadersListView addresslist_listview; // 展示联系人
	private ContactsExpandableListAdpate adapter; // 列表适配器
	private EditText addresslist_search_et; // 搜索框
	private TextView addresslist_dialog;
	/**
	 * Pinyin output format; initUtil replaces it with one set to drop tone marks.
	 */
	private HanyuPinyinOutputFormat format;
	/**
	 * List the adapter displays; filters clear and refill it in place, while getData replaces it
	 * with a new object.
	 */
	private ArrayList<Person> persons; // 姓名、电话号码
	/**
	 * Every contact from the last successful load; filters always read from here so that narrowing
	 * never loses entries.
	 */
	private ArrayList<Person> personsSource; // 姓名、电话号码
	private PinyinComparator comparator; // 排序比较
	private ArrayList<Person> akey; // 字母
	private LinearLayout noDataView;
	
	public  LinearLayout addresslist_head_ll;//头部
	public  LinearLayout addresslist_select_ll;//顶部滑动选项布局
	public  HorizontalScrollView addresslist_head_hsl;//滑动布局
	private Button addresslist_select_btn;//滑动分组类型
	
	private LinearLayout contacts_zm_z;//字母布局
	private LinearLayout contacts_zd_z;//重点布局
	private Button onButtadd;//添加布局
	private FrameLayout frameLayout;//悬浮按钮父布局
	
	/**
	 * Scratch array written by getCharacterPinYin for each character it converts.
	 */
	private String pinyin[];
	private PopupWindow popupwindow;//弹出字母分类
	private String letter;//点击的字母索引
	private List<LinearLayout> Linearlist;//字母分类的选项
	/**
	 * Non-blank when the host intent carries "Newcust"; a tap then offers to bind the contact to a
	 * new customer instead of opening its detail.
	 */
	private String Newcust;
	private Context context;
	private String cusid;//客户编号
	private String name;//客户姓名
	/**
	 * Starred-filter state: false shows all contacts, true shows only those whose keycustomer is
	 * 1.
	 */
	private Boolean blean=false;
	private boolean isRefresh = false;
	/**
	 * Static, so each instance overwrites both flags from its host intent in initUtil, and the
	 * values persist for every instance after that.
	 */
	public static boolean CHECKMODE=false;
	public static boolean CILENTMODE = false;
	
	private int pageSize = 10 ;

	private int pageIndex = 0; 
	private int type;
	boolean isMore=true;
	/**
	 * Sent as the "flag" parameter only when type is 1.
	 */
	private String flag = "4";
	private TextView contacts_zd;//收藏，全部
	private Resources resou; 
	/**
	 * Makes sure only the first time the fragment becomes visible triggers a load.
	 */
	private boolean first=true;
	
	/**
	 * Builds the fragment with its customer id, name and type in the arguments; onCreate reads
	 * them back.
	 */
	public static Fragment newInstance(String cusid, String name,int type) {
	    DetailedContactListActivity fragment = new DetailedContactListActivity();

	    Bundle bundle = new Bundle();
	    bundle.putString("cusid", cusid);
	    bundle.putString("name", name);
	    bundle.putInt("type", type);
	    fragment.setArguments(bundle);
	    return fragment;
	}
	
	/**
	 * Leaves out "type", so onCreate's getInt returns 0 and getParams never sends the flag
	 * parameter.
	 */
	public static Fragment newInstance(String cusid, String name) {
	    DetailedContactListActivity fragment = new DetailedContactListActivity();

	    Bundle bundle = new Bundle();
	    bundle.putString("cusid", cusid);
	    bundle.putString("name", name);
	    fragment.setArguments(bundle);
	    return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// getArguments is used without a null check, so the fragment must be created through one
		// of the newInstance methods.
		cusid = getArguments().getString("cusid");
		name = getArguments().getString("name");
		type = getArguments().getInt("type");
		
		// Missing values become empty strings so later calls such as cusid.equals("0") and the
		// string extras see a non-null value.
		if(cusid == null){
			cusid = "";
		}
		if(name == null){
			name = "";
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		// 设置拼音输出格式
		format = new HanyuPinyinOutputFormat();
		resou = getResources();
		// Runs before super.onAttach; it reads the host activity's intent and builds the progress
		// dialog on that context.
		initUtil();
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without a parent, so the layout's root params are not resolved against the
		// container.
		View view=inflater.inflate(R.layout.activity_cetailedcontactlist,null);
		initView(view);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_REFRESH_RECEIVER);		
		
		// Registered on the host activity, so the receiver must be removed there too, which
		// onDestroy does.
		getActivity().registerReceiver(mRefreshListReceiver, intentFilter);
		
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Defers the network load until the page is first shown; a blank or "0" customer id shows
		// the empty view instead of querying.
		if(isVisibleToUser && first){
			first = false;
			if (StringUtil.isBlank(cusid) || cusid.equals("0")) {
				noDataView.setVisibility(View.VISIBLE);
			}else{
				getData();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void initUtil(){
		context = getActivity();
		format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		resou = getResources();
		
		// Extras come from the host activity's intent, not the fragment arguments.
		Intent intent = getActivity().getIntent();
		Newcust = intent.getStringExtra("Newcust");
		CHECKMODE = intent.getBooleanExtra("CHECKMODE", false);
		CILENTMODE = intent.getBooleanExtra("CILENTMODE", false);
		
		showdg = new ShowRoundProcessDialog(context);
	}
	/**
	 * 获取通迅录列表数据
	 */
	public   void getData() {
		
		// Fresh lists each load, so the handler must pass the new persons list to the adapter
		// again; lettlist is refilled by filledData on the worker.
		lettlist = new ArrayList<String>();
		persons= new ArrayList<Person>(); 
		comparator = new PinyinComparator();
		akey = new ArrayList<Person>();
		
		
		if(showdg!=null){
			showdg.show();
		}
		// The request and JSON parsing run off the main thread; results return only through
		// handler messages.
		new Thread(new Runnable() { 
			@Override 
			public void run() {
				try { 
					ArrayList<Person> list = new ArrayList<Person>();
					HttpClientUtil client = new HttpClientUtil(context);
					String url = "contacts/selectContactsList.do";
					// The params come from getParams: the optional flag and the customer id.
					String json = client.post_session(url, getParams());
					JSONObject jsonObject = new JSONObject(json);
					// The integer code is turned into a string, so 0 becomes "0" and only that
					// counts as success.
					String returnCode =  jsonObject.getInt("returnCode")+"";// 返回错误码，成功返回0
					if (returnCode.equals("0")) {
						JSONArray jsarray = jsonObject.getJSONArray("returnData");
						for(int i=0;i<jsarray.length();i++){
							JSONObject js=jsarray.getJSONObject(i);
							Person person=new Person();
							// Appending "" accepts the id whether the JSON holds it as a number or
							// a string before parsing it as a long.
							person.setClientId(Long.parseLong(js.get("customId")+""));
							person.setContactsName(js.getString("name"));
							person.setCompany(js.getString("company"));
							person.setContactsId(Long.parseLong(js.get("id")+""));
							// Names are stored as pinyin for sorting and search, e.g. a name of
							// two Chinese characters followed by "Li" becomes the two syllables
							// plus "Li" unchanged.
							person.setPinyin(getStringPinYin(js.getString("name")));
							person.setBirthday(js.getString("birthday"));
							person.setMark(js.getString("remark"));
							person.setPosition(js.getString("position"));
							person.setOrganName(js.getString("organName"));
							person.setAddress(js.getString("address"));
							person.setContactDate(js.getString("contactDate"));
							person.setUrl(js.getString("url"));
							person.setSex(js.getInt("sex"));
							person.setInterest(js.getString("interest"));
							person.setContactsRoleName(js.getString("contactsRoleName"));
							person.setContactsRelationName(js.getString("contactsRelationName"));
							person.setClientName(js.getString("customName"));
							
							// Keeps the raw id values as strings next to their display names.
							person.setContactsRoleNameid(js.get("contactsRole")+"");
							person.setContactsRelationNameid(js.get("contactsRelation")+"");
							person.setSexid(js.get("sex")+"");
							person.setKeycustomer(js.getString("keycustomer"));
							
							// Each child entry is routed by its type tag; unknown tags are
							// ignored.
							JSONArray childlist = js.getJSONArray("childlist");
							for(int j=0;j<childlist.length();j++){
								JSONObject child = childlist.getJSONObject(j);
								// This local shadows the type field, so getParams still sees the
								// fragment's own value.
								String type = child.getString("type");
								if(type.equals("1phone")){
									person.getMobileList().add(child.getString("value"));
								}else if(type.equals("3email")){
									// Email, QQ and fax hold one value, so with several entries of
									// one type the last one wins; phones, WeChat and Weibo
									// accumulate.
									person.setEmail(child.getString("value"));
								}else if(type.equals("4qq")){
									person.setQQ(child.getString("value"));
								}else if(type.equals("7fax")){
									person.setFax(child.getString("value"));
								}else if(type.equals("5weixin")){
									person.getWxList().add(child.getString("value"));
								}else if(type.equals("8weibo")){
									person.getWbList().add(child.getString("value"));
								}
							}
							
							
							// Second pass over the same array keeps phone entries with their own
							// ids and contact ids, unlike the plain strings collected above.
							List<InformationResp> list2=new ArrayList<InformationResp>();
							JSONArray jslist = js.getJSONArray("childlist");
							for(int j=0;j<jslist.length();j++){
								JSONObject js1=jslist.getJSONObject(j);
								InformationResp resp=new InformationResp();
								resp.contactsId=js1.getLong("contactsId");
								resp.id = js1.getLong("id");
								resp.value=js1.getString("value");
								resp.type=js1.getString("type");
								if(resp.type.equals("1phone")){
									list2.add(resp);
								}
							}
							person.setChildlist(list2);
							list.add(person);
						}
					
						// filledData runs here on the worker, so the group letters and lettlist
						// are ready before message 200 is handled.
						personsSource=filledData(list);
						// A nonzero returnCode is reported as a failure below.
						handler.sendEmptyMessage(200);
					} else {
						handler.sendEmptyMessage(300);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a missing JSON key, a bad number or an empty name in
					// filledData, ends as message 300.
					handler.sendEmptyMessage(300);
				}
			}
		}).start();
	}
	
	
	private void initView(View v) {
		// Finds the views and wires listeners; the list data only arrives later through the
		// handler.
		noDataView = (LinearLayout) v.findViewById(R.id.contacts_nodata);
		
		Linearlist = new ArrayList<LinearLayout>();
		contacts_zm_z = (LinearLayout) v.findViewById(R.id.contacts_zm_z);
		contacts_zd_z = (LinearLayout) v.findViewById(R.id.contacts_zd_z);
		
		contacts_zd = (TextView) v.findViewById(R.id.contacts_zd);
		
		contacts_zm_z.setOnClickListener(this);
		contacts_zd_z.setOnClickListener(this);
		
		onButtadd = (Button) v.findViewById(R.id.onButtadd);
		onButtadd.setOnClickListener(this);
		
		frameLayout = (FrameLayout) v.findViewById(R.id.container);
		
		addresslist_search_et = (EditText) v.findViewById(R.id.contacts_addresslist_search_et);
		addresslist_listview = (StickyListHeadersListView) v.findViewById(R.id.contacts_addresslist_listview);
		addresslist_head_ll = (LinearLayout) v.findViewById(R.id.addresslist_head_ll);
		addresslist_select_ll = (LinearLayout) v.findViewById(R.id.addresslist_select_ll);
		addresslist_head_hsl = (HorizontalScrollView) v.findViewById(R.id.addresslist_head_hsl);
		
		addresslist_select_btn = (Button) v.findViewById(R.id.addresslist_select_btn);
		addresslist_select_btn.setOnClickListener(this);
		
		
		// The adapter gets the customer id at construction and the list through setValue.
		adapter=new ContactsExpandableListAdpate(getActivity(),cusid);
		adapter.setValue(persons);
		addresslist_listview.setAdapter(adapter);

		addresslist_listview.setOnItemClickListener(this);



		/**
		 * 根据输入框输入值的改变来过滤搜索
		 */
		addresslist_search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Filters on every text change; clearing the box passes "" and restores the full
				// list.
				filterData(s.toString()); 
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		// Builds the floating action menu inside frameLayout.
		SuspensionFrame();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreateView, on the same host activity.
		getActivity().unregisterReceiver(mRefreshListReceiver); 
	}
	/**
	 * Sets up the floating menu with three items plus the main button; add and import both toggle
	 * the menu before launching their screen.
	 */
	private void SuspensionFrame(){
		final PromotedActionsLibrary promotedActionsLibrary = new PromotedActionsLibrary();
		promotedActionsLibrary.setup(getActivity().getApplicationContext(), frameLayout);

		View.OnClickListener add_nor = new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				if (promotedActionsLibrary.isMenuOpened()) {
					promotedActionsLibrary.closePromotedActions().start();
				} else {
					promotedActionsLibrary.openPromotedActions().start();
				}
				// The add screen starts 600 ms after the menu toggle, with the customer name and
				// type but without the customer id.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent =new Intent(getActivity(),AddCustomerActivity.class);
						intent.putExtra("name", name);
						intent.putExtra("type", type);
						startActivity(intent);
					}
				}, 600);
			}
		};
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
		View.OnClickListener onClickimport = new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				if (promotedActionsLibrary.isMenuOpened()) {
					promotedActionsLibrary.closePromotedActions().start();
				} else {
					promotedActionsLibrary.openPromotedActions().start();
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent =new Intent(getActivity(),ImportingContactsActivity.class);
						startActivity(intent);
					}
				}, 600);
			}
		};
		// Items are added in this order: add, scan, import.
		promotedActionsLibrary.addItem(getResources().getDrawable(R.drawable.client_tab_but_add_nor), add_nor);
		promotedActionsLibrary.addItem(getResources().getDrawable(R.drawable.client_tab_but_smallscan_nor), onClickListener);
		promotedActionsLibrary.addItem(getResources().getDrawable(R.drawable.client_tab_but_import_nor), onClickimport);

		promotedActionsLibrary.addMainItem(getResources().getDrawable(R.drawable.client_tab_hover_but_nor));
	}
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private List<String> lettlist;//字母索引
	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 * @return
	 */
	private ArrayList<Person> filledData(ArrayList<Person> list) {
		// 按拼音首字母设置分组
		for (int i = 0; i < list.size(); i++) {
			// The first pinyin character is uppercased, e.g. "zhang..." gives "Z" and "123" gives
			// "1"; an empty name would throw here and fail the whole load.
			String sortString = list.get(i).getPinyin().substring(0, 1)
					.toUpperCase();
			lettlist.add(sortString);
			// Only A to Z become group letters; everything else falls into "#", while lettlist
			// keeps the raw initial.
			if (sortString.matches("[A-Z]")) {
				list.get(i).setSortletter(sortString.toUpperCase());
			} else {
				list.get(i).setSortletter("#");
			}
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		
	
		
		// In binding mode a tap asks for confirmation before handing the contact to
		// NewCustomerActivity.
		if(!StringUtil.isBlank(Newcust)){
			if(!StringUtil.isBlank(adapter.getItem(position).getClientId()+"")){
				// The cancel button carries the "yes" text and its listener does the binding; the
				// confirm button carries "cancel" and does nothing.
				new SweetAlertDialog(getActivity(), 3)
				.setTitleText(persons.get(position).getContactsName()+"将与客户进行绑定")
				.setContentText("是否确定？")
				.setCancelText("是的!")
				.setConfirmText("取消!")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						Intent intent = new Intent(getActivity(),NewCustomerActivity.class); 
						intent.putExtra("person", (Serializable) persons.get(position));
						startActivity(intent);
						// Finishes the host so the new-customer screen replaces this one.
						getActivity().finish();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
					}
				}).show();
			}
		}else{
			// Without binding mode, taps open the detail only when CHECKMODE is off; in check mode
			// they do nothing here.
			if(!CHECKMODE){
				Intent intent = new Intent(getActivity(),ContactDetailAC.class); 
				intent.putExtra("person", persons.get(position));
				// Request code 1; a RESULT_OK from the detail screen makes onActivityResult reload
				// the list.
				startActivityForResult(intent, 1);
			}
		}
		
	}
	
	
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.contacts_zm_z:
    		// Toggles the letter popup; each opening builds a new popup so the letter colours
    		// reflect the current lettlist.
    		if(popupwindow!=null&& popupwindow.isShowing()){
    			popupwindow.dismiss();
			}else{
				initmPopupWindowView();
				popupwindow.showAsDropDown(v, 0, 5);
			}
			break;
		case R.id.contacts_zd_z:
			// First tap keeps only contacts whose keycustomer parses to 1 and relabels the button
			// "全部"; the next tap restores everything through filterData("").
			if(!blean){
				ArrayList<Person> list = new ArrayList<Person>();
				if(personsSource!=null){
					for (int i = 0; i < personsSource.size(); i++) {
						// keycustomer must be a numeric string, or parseInt throws on the main
						// thread.
						Integer keycust=Integer.parseInt(personsSource.get(i).getKeycustomer());
						if(keycust==1){
							list.add(personsSource.get(i));
						}
					}
					persons.clear();
					persons.addAll(list);

					// 根据a-z进行排序源数据
					Collections.sort(persons, comparator);
					adapter.notifyDataSetChanged();
				}
				// The label and state flip even when nothing has loaded yet.
				contacts_zd.setText("全部");
				blean=true;
			}else{
				// Empty filter restores every loaded contact, sorted.
				filterData("");
				contacts_zd.setText("收藏");
				blean=false;
			}
			break;
		case R.id.onButtadd:
			// Opens the add screen with the customer id and an add flag; a RESULT_OK reloads the
			// list through onActivityResult.
			Intent intent =new Intent(getActivity(),AddCustomerActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("cusid", cusid);
			intent.putExtra("addflag", "YEs");
			intent.putExtra("type", type);
			startActivityForResult(intent, 1);
			break;
		case R.id.contac_a_A:
			letter="A";
			filterData("a");
			popupwindow.dismiss();
			break;
		// Each letter row filters by its lowercase letter and closes the popup.
		case R.id.contac_b_B:
			filterData("b");
			popupwindow.dismiss();
			break;
		case R.id.contac_c_C:
			filterData("c");
			popupwindow.dismiss();
			break;
		case R.id.contac_d_D:
			filterData("d");
			popupwindow.dismiss();
			break;
		case R.id.contac_e_E:
			filterData("e");
			popupwindow.dismiss();
			break;
		case R.id.contac_f_F:
			filterData("f");
			popupwindow.dismiss();
			break;
		case R.id.contac_g_G:
			filterData("g");
			popupwindow.dismiss();
			break;
		case R.id.contac_h_H:
			filterData("h");
			popupwindow.dismiss();
			break;
		case R.id.contac_i_I:
			filterData("i");
			popupwindow.dismiss();
			break;
		case R.id.contac_j_J:
			filterData("j");
			popupwindow.dismiss();
			break;
		case R.id.contac_k_K:
			filterData("k");
			popupwindow.dismiss();
			break;
		case R.id.contac_l_L:
			filterData("l");
			popupwindow.dismiss();
			break;
		case R.id.contac_m_M:
			filterData("m");
			popupwindow.dismiss();
			break;
		case R.id.contac_n_N:
			filterData("n");
			popupwindow.dismiss();
			break;
		case R.id.contac_o_O:
			filterData("o");
			popupwindow.dismiss();
			break;
		case R.id.contac_p_P:
			filterData("p");
			popupwindow.dismiss();
			break;
		case R.id.contac_q_Q:
			filterData("q");
			popupwindow.dismiss();
			break;
		case R.id.contac_r_R:
			filterData("r");
			popupwindow.dismiss();
			break;
		case R.id.contac_s_S:
			filterData("s");
			popupwindow.dismiss();
			break;
		case R.id.contac_t_T:
			filterData("t");
			popupwindow.dismiss();
			break;
		case R.id.contac_u_U:
			filterData("u");
			popupwindow.dismiss();
			break;
		case R.id.contac_v_V:
			filterData("v");
			popupwindow.dismiss();
			break;
		case R.id.contac_w_W:
			filterData("w");
			popupwindow.dismiss();
			break;
		case R.id.contac_x_X:
			filterData("x");
			popupwindow.dismiss();
			break;
		case R.id.contac_y_Y:
			filterData("y");
			popupwindow.dismiss();
			break;
		case R.id.contac_z_Z:
			filterData("z");
			popupwindow.dismiss();
			break;
		case R.id.contac_3_3:
			filterData("#");
			popupwindow.dismiss();
			break;
		// The "all" row clears the filter.
		case R.id.contac_qb:
			filterData("");
			popupwindow.dismiss();
			break;
		default:
			break;
		}
	}



	

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Before the first successful load there is no source list, so filtering does nothing.
		if(personsSource!=null){
			if(!filterStr.equals("")){
				ArrayList<Person> list = new ArrayList<Person>();
				for (int i = 0; i < personsSource.size(); i++) {
					// A contact matches if its pinyin starts with the lowercased filter or its
					// name contains the filter as typed, e.g. "zh" matches pinyin "zhangsan".
					if (personsSource.get(i).getPinyin().startsWith(filterStr.toLowerCase())||personsSource.get(i).getContactsName().contains(filterStr)) {
						list.add(personsSource.get(i));
					} 
				}
				 persons.clear();
				 persons.addAll(list);

				 // 根据a-z进行排序源数据
				 Collections.sort(persons, comparator);
				 adapter.notifyDataSetChanged();
			}
			else{
				// The empty filter copies the whole source list back, then sorts it.
				persons.clear();
				persons.addAll(personsSource);
				Collections.sort(persons, comparator);
				adapter.notifyDataSetChanged();
			}
		}
		
		
        
	}
	
	/**
	 * 创建弹窗字母全部视图
	 */
	public void initmPopupWindowView() {
		// Each call builds a new popup view and window, so the rows and colours reflect the
		// current load.
		View customView = getActivity().getLayoutInflater().inflate(R.layout.contac_popview_item, null, false);
		popupwindow = new PopupWindow(customView,250, 280);
	    popupwindow.setAnimationStyle(R.style.Animation);
		// The 250 by 280 size given above is replaced by full width and content height.
		popupwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		// Any touch on the popup's root view dismisses it and clears the field; returning false
		// lets the event continue to other handlers.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		
		
		LinearLayout contac_a_A = (LinearLayout) customView.findViewById(R.id.contac_a_A);
		Linearlist.add(contac_a_A);
		TextView contac_a = (TextView) customView.findViewById(R.id.contac_a);
		
		LinearLayout contac_b_B = (LinearLayout) customView.findViewById(R.id.contac_b_B);
		Linearlist.add(contac_b_B);
		TextView contac_b = (TextView) customView.findViewById(R.id.contac_b);
		
		LinearLayout contac_c_C = (LinearLayout) customView.findViewById(R.id.contac_c_C);
		Linearlist.add(contac_c_C);
		TextView contac_c = (TextView) customView.findViewById(R.id.contac_c);
		
		LinearLayout contac_d_D = (LinearLayout) customView.findViewById(R.id.contac_d_D);
		Linearlist.add(contac_d_D);
		TextView contac_d = (TextView) customView.findViewById(R.id.contac_d);
		
		LinearLayout contac_e_E = (LinearLayout) customView.findViewById(R.id.contac_e_E);
		Linearlist.add(contac_e_E);
		TextView contac_e = (TextView) customView.findViewById(R.id.contac_e);
		
		LinearLayout contac_f_F = (LinearLayout) customView.findViewById(R.id.contac_f_F);
		Linearlist.add(contac_f_F);
		TextView contac_f = (TextView) customView.findViewById(R.id.contac_f);
		
		LinearLayout contac_g_G = (LinearLayout) customView.findViewById(R.id.contac_g_G);
		Linearlist.add(contac_g_G);
		TextView contac_g = (TextView) customView.findViewById(R.id.contac_g);
		
		LinearLayout contac_k_K = (LinearLayout) customView.findViewById(R.id.contac_k_K);
		Linearlist.add(contac_k_K);
		
		LinearLayout contac_h_H = (LinearLayout) customView.findViewById(R.id.contac_h_H);
		Linearlist.add(contac_h_H);
		
		LinearLayout contac_i_I = (LinearLayout) customView.findViewById(R.id.contac_i_I);
		Linearlist.add(contac_i_I);
		
		TextView contac_j = (TextView) customView.findViewById(R.id.contac_j);
		TextView contac_i = (TextView) customView.findViewById(R.id.contac_i);
		TextView contac_h = (TextView) customView.findViewById(R.id.contac_h);
		TextView contac_k = (TextView) customView.findViewById(R.id.contac_k);
		
		LinearLayout contac_l_L = (LinearLayout) customView.findViewById(R.id.contac_l_L);
		Linearlist.add(contac_l_L); 
		TextView contac_l = (TextView) customView.findViewById(R.id.contac_l);
		
		LinearLayout contac_m_M = (LinearLayout) customView.findViewById(R.id.contac_m_M);
		Linearlist.add(contac_m_M);
		TextView contac_m = (TextView) customView.findViewById(R.id.contac_m);
		
		LinearLayout contac_n_N = (LinearLayout) customView.findViewById(R.id.contac_n_N);
		Linearlist.add(contac_n_N);
		TextView contac_n = (TextView) customView.findViewById(R.id.contac_n);
		
		LinearLayout contac_o_O = (LinearLayout) customView.findViewById(R.id.contac_o_O);
		Linearlist.add(contac_o_O);
		TextView contac_o = (TextView) customView.findViewById(R.id.contac_o);
		
		LinearLayout contac_p_P = (LinearLayout) customView.findViewById(R.id.contac_p_P);
		Linearlist.add(contac_p_P);
		TextView contac_p = (TextView) customView.findViewById(R.id.contac_p);
		
		LinearLayout contac_q_Q = (LinearLayout) customView.findViewById(R.id.contac_q_Q);
		Linearlist.add(contac_q_Q);
		
		LinearLayout contac_j_J = (LinearLayout) customView.findViewById(R.id.contac_j_J);
		Linearlist.add(contac_j_J);
		
		TextView contac_q = (TextView) customView.findViewById(R.id.contac_q);
		
		LinearLayout contac_r_R = (LinearLayout) customView.findViewById(R.id.contac_r_R);
		Linearlist.add(contac_r_R);
		TextView contac_r = (TextView) customView.findViewById(R.id.contac_r);
		
		LinearLayout contac_s_S = (LinearLayout) customView.findViewById(R.id.contac_s_S);
		Linearlist.add(contac_s_S);
		TextView contac_s = (TextView) customView.findViewById(R.id.contac_s);
		
		LinearLayout contac_t_T = (LinearLayout) customView.findViewById(R.id.contac_t_T);
		Linearlist.add(contac_t_T);
		TextView contac_t = (TextView) customView.findViewById(R.id.contac_t);
		
		LinearLayout contac_u_U = (LinearLayout) customView.findViewById(R.id.contac_u_U);
		Linearlist.add(contac_u_U);
		TextView contac_u = (TextView) customView.findViewById(R.id.contac_u);
		
		LinearLayout contac_v_V = (LinearLayout) customView.findViewById(R.id.contac_v_V);
		Linearlist.add(contac_v_V);
		TextView contac_v = (TextView) customView.findViewById(R.id.contac_v);
		
		LinearLayout contac_w_W = (LinearLayout) customView.findViewById(R.id.contac_w_W);
		Linearlist.add(contac_w_W);
		TextView contac_w = (TextView) customView.findViewById(R.id.contac_w);
		
		LinearLayout contac_x_X = (LinearLayout) customView.findViewById(R.id.contac_x_X);
		Linearlist.add(contac_x_X);
		TextView contac_x = (TextView) customView.findViewById(R.id.contac_x);
		
		LinearLayout contac_y_Y = (LinearLayout) customView.findViewById(R.id.contac_y_Y);
		Linearlist.add(contac_y_Y);
		TextView contac_y = (TextView) customView.findViewById(R.id.contac_y);
		
		LinearLayout contac_z_Z = (LinearLayout) customView.findViewById(R.id.contac_z_Z);
		Linearlist.add(contac_z_Z);
		TextView contac_z = (TextView) customView.findViewById(R.id.contac_z);
		
		LinearLayout contac_3_3 = (LinearLayout) customView.findViewById(R.id.contac_3_3);
		Linearlist.add(contac_3_3);
		
		LinearLayout contac_qb = (LinearLayout) customView.findViewById(R.id.contac_qb);
		Linearlist.add(contac_qb);
		
		
		// Letters that appear as an initial in lettlist are drawn black, while the others keep the
		// layout's colour; "#" and "all" are not recoloured.
		for (int i = 0; i < lettlist.size(); i++) {
			if (lettlist.get(i).equals(contac_a.getText())) {
				contac_a.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_b.getText())) {
				contac_b.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_c.getText())) {
				contac_c.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_d.getText())) {
				contac_d.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_e.getText())) {
				contac_e.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_f.getText())) {
				contac_f.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_g.getText())) {
				contac_g.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_h.getText())) {
				contac_h.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_i.getText())) {
				contac_i.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_j.getText())) {
				contac_j.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_k.getText())) {
				contac_k.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_l.getText())) {
				contac_l.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_m.getText())) {
				contac_m.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_n.getText())) {
				contac_n.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_o.getText())) {
				contac_o.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_p.getText())) {
				contac_p.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_q.getText())) {
				contac_q.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_r.getText())) {
				contac_r.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_s.getText())) {
				contac_s.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_t.getText())) {
				contac_t.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_u.getText())) {
				contac_u.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_v.getText())) {
				contac_v.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_w.getText())) {
				contac_w.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_x.getText())) {
				contac_x.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_y.getText())) {
				contac_y.setTextColor(resou.getColor(R.color.black));
			}else if (lettlist.get(i).equals(contac_z.getText())) {
				contac_z.setTextColor(resou.getColor(R.color.black));
			}
		}
		
		// All rows route their clicks to onClick, which maps each row id to its filter.
		for (int i = 0; i < Linearlist.size(); i++) {
			Linearlist.get(i).setOnClickListener(this);
		}
	}
	
	/***
	 * 获取上传数据
	 */
	private   List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The flag is only sent for type 1; the customer id is left out when blank.
		if(type == 1){
			params.add(new BasicNameValuePair("flag", flag));
		}
		if(!StringUtil.isBlank(cusid)){
			params.add(new BasicNameValuePair("customId", cusid));
		}
		return params;
	}

	/**
	 * Created with the looper of the thread that builds the fragment; the worker posts 200 for
	 * success and 300 for failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(showdg!=null){
				showdg.cancel();
			}
			switch (msg.what) {
			case 200:
				// persons is the new empty list from getData, so this adds only the fresh results.
				persons.addAll(personsSource);
				
				Collections.sort(persons, comparator);
				adapter.setValue(persons);
				adapter.notifyDataSetChanged();
				
				// The empty view follows the loaded count; zero contacts shows it.
				if(persons.size()>0){
					noDataView.setVisibility(View.GONE);
				}else{
					noDataView.setVisibility(View.VISIBLE);
				}
				break;
			// getActivity can be null if the fragment was detached while loading, so the toast is
			// skipped then.
			case 300:
				if(getActivity()!=null){
					Toast.makeText(getActivity(), "获取联系人失败", Toast.LENGTH_LONG).show();
				}
				noDataView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 将String转成拼音
	 * @param str
	 * @return
	 */
    public String getStringPinYin(String str) {
    	
        // Converts character by character, keeping non-Chinese characters as they are, e.g. "A"
        // plus one Chinese character gives "A" followed by that character's syllable.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String tempPinyin = getCharacterPinYin(c);
            if (tempPinyin == null) {

                sb.append(str.charAt(i));
            } else {
                sb.append(tempPinyin);
            }
        }
        return sb.toString();
    }

    /***
     * 将汉字转成拼音
     * 
     * @param c
     * @return
     */
    public String getCharacterPinYin(char c) {
    	// The output format gives lowercase syllables without tone numbers.
    	// Only the first reading of a character with several readings is used.
    	try {
			// The result goes into the pinyin field, which the null check below reads.
			pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
        // 如果c不是汉字，toHanyuPinyinStringArray会返回null
        if (pinyin == null)
            return null;
        // 只取一个发音，如果是多音字，仅取第一个发音
        return pinyin[0];
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen started for a result here that returns RESULT_OK triggers a full reload.
		if(resultCode==Activity.RESULT_OK){
			getData();
		}
	}
	
	/**
	 * 刷新界面数据
	 */
	private BroadcastReceiver mRefreshListReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Takes the customer id from the broadcast, replacing the one from the arguments, then
			// shows the empty view or reloads just as setUserVisibleHint does.
			if (intent.getAction().equals(ACTION_REFRESH_RECEIVER)) {
				cusid = intent.getStringExtra("cusid");
				
				if(StringUtil.isBlank(cusid) || cusid.equals("0")){
					noDataView.setVisibility(View.VISIBLE);
				}else{
					getData();
				}
			}

		}
	};

}
