/*
 * Shows a paged list of contacts fetched from the server, lets the user tick entries, and writes
 * the ticked ones into the device's contacts provider. getData builds request parameters from the
 * current flag, letter, search text and page. Its callback gives each person a first letter
 * through pinyin4j, marks people already present on the device with status "1", and hands the list
 * to SynContatctsAdapter. The mine/subordinate menu, the letter popup and the search box start new
 * requests, while the sync-state menu only filters the loaded list through getContactsByState.
 * Saving runs syn on the HandlerThread made in onCreate; it queues progress messages to the
 * main-thread handler, which updates the dialog and resets the selection count.
 */
package com.day.likecrm.contacts.activity;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.PinyinComparator;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.contacts.ContactsOperation;
import com.day.likecrm.contacts.CopyPhoneNumDialog;
import com.day.likecrm.contacts.adapter.SynContatctsAdapter;
import com.day.likecrm.contacts.api.ContactsApi;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.contacts.baen.PersonList;
import com.day.likecrm.contacts.baen.PinYinBean;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.day.likecrm.view.stickyList.StickyListHeadersListView;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener for the bottom bar, the save button and every letter row that
 * initmPopupWindowView enables, so all of these go through the single onClick switch.
 */
public class SynContatctsActivity extends BaseActivity implements View.OnClickListener {

	private static final String KEY_FILE_URI = "com.getlua.lua.camera_file_uri";
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	private static final String TAG = "TestCamera";

	private StickyListHeadersListView addresslist_listview;// 联系人列表
	private SynContatctsAdapter adapter;// 适配器
	private LinearLayout contacts_zd_z;// 最底布局
	private LinearLayout contacts_zm_z;// 字母布局
	private LinearLayout contacts_zd_all;// 状态
	private LinearLayout lin_list;// 联麦人
	private TextView btnTV;//把选择的联系人保存到通讯录
	private TextView textView1;
	private TextView countTV; // 显示选中的联系人的数目
	private LinearLayout noDataView;// 没有联系人
	private ShowRoundProcessDialog showdg;
	/**
	 * 保存完毕后的提醒框
	 */
	private CopyPhoneNumDialog phoneNumDialog;
	private EditText addresslist_search_et;// 联系人搜索
	private HanyuPinyinOutputFormat format = null;
	private String[] pinyin;
	private PinyinComparator comparator;
	private List<Person> persons;
	private Context context;// 上下文
	private List<String> lettlist;
	private String letter = "";
	private PopMenu popMenu;
	private Resources resou;
	private Boolean blean = false;
	/**
	 * Page size sent with every request; getData never changes it, so each page asks for 20
	 * contacts.
	 */
	private int pageSize = 20;// 页面大小
	/**
	 * One-based page number. getData raises it before a load-more request and lowers it again when
	 * the request fails, so a failed page is asked for again next time.
	 */
	private int pageIndex = 1;// 页面位置
	/**
	 * Set by getData from the server's totalPages; the load-more callback in initEvent only fires
	 * a request while this is true.
	 */
	boolean isMore = true;
	private String flag = "1";// 1我的 2下属 0搜索
	private String customId = "";

	private TextView contacts_zm;
	private TextView contacts_all;// 状态
	private TextView contacts_zd;// 最底部布局
	
	/**
	 * Chooses which array popmenuItemClickListener reads the clicked position from: 1 uses
	 * stateitems, 2 uses synStates. onClick sets it before showing the shared PopMenu.
	 */
	private int popMode = 1;// 菜单模式 1-我的/下属 2-状态 
	private int totalRecords = 0; //联系人总数量
	private String queryType = null; //查询类型

	/**
	 * Count of ticked people, kept by the list item click and reset to 0 when a sync finishes or
	 * fails. It is not recounted from the adapter, so it relies on every toggle passing through
	 * the item click listener.
	 */
	private int selectedCount = 0;
	private int synStateMode = 0;   //0-全部 1-已同步 2-未同步	
	/**
	 * Created in a field initialiser while the activity is built on the main thread, so it runs on
	 * the main looper. That lets the sync thread and the letter thread touch views only through
	 * messages.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the round progress dialog first. This covers the 2001 code sent
			// for a person whose operations could not be built, which has no case of its own
			// below.
			if(showdg != null){
				showdg.cancel();
			}
			switch (msg.what) {
			case 300://获取通讯录列表失败
				Toast.makeText(SynContatctsActivity.this, "获取联系人失败", Toast.LENGTH_LONG).show();
				break;
			// Progress from syn: index is zero-based and total is the batch size. With total 3,
			// messages for index 0, 1 and 2 show 1/3, 2/3 and 3/3. Only the message for index 2 (3
			// == 3) refreshes the list, resets the count and closes the dialog.
			case 2000:				
				Bundle bundle = msg.getData();
				int index = bundle.getInt("index");
				Log.v("sss", "" + index);
				int total = bundle.getInt("total");
				
				if (phoneNumDialog != null) {
					phoneNumDialog.setTextContent((index + 1) + "/" + total);
					if (((index + 1) == total)) {
						adapter.notifyDataSetChanged();
				    	selectedCount = 0;
				    	countTV.setText("已选（" + selectedCount + "）");
						Toast.makeText(context, "同步联系人成功", Toast.LENGTH_SHORT).show();
						phoneNumDialog.dismiss();
					}
				}
				break;
			// Sent by GetInitial after the letter counts are parsed into bean. The popup is built
			// here, on the main thread, and dropped below the letter bar with a 5-pixel vertical
			// offset.
			case 3000:
				if (blean != null) {
					initmPopupWindowView();
					popupwindow.showAsDropDown(contacts_zm_z, 0, 5);
				}
				break;
			// Sent when applyBatch throws. syn removes the queued 2000 messages first, so this
			// case closes the dialog on its own and clears the selection count.
			case 5000://联系人syn失败
				if(phoneNumDialog != null)
				{
					phoneNumDialog.dismiss();  
					adapter.notifyDataSetChanged();
			    	selectedCount = 0;
			    	countTV.setText("已选（" + selectedCount + "）");
					Toast.makeText(context, "同步联系人失败", Toast.LENGTH_SHORT).show();
				}			
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * getData runs before synHandler exists. That order works because synHandler is only used by
	 * syn, which runs from the save button after onCreate has returned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syn_contatcts);
		initUtil();
		initView();
		initEvent();
		getData(true,0,null);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		// 创建线程
		HandlerThread thread = new HandlerThread("MyHandlerThread");
		thread.start();// 启动线程
		// The handler is bound to the background thread's looper, so runnables posted to it run
		// one at a time, off the main thread, in posting order. onDestroy quits this looper.
		synHandler = new Handler(thread.getLooper());
	}

	/**
	 * Caches the context, resources and pinyin format, and reads customId and queryType from the
	 * launching intent. Either extra may be null: getParams checks customId with isBlank and
	 * getData checks queryType with isEmpty.
	 */
	private void initUtil() {
		context = this;
		format = new HanyuPinyinOutputFormat();
		resou = getResources();
		customId = this.getIntent().getStringExtra("customId");
		queryType = this.getIntent().getStringExtra("queryType");
		
		showdg = new ShowRoundProcessDialog(context);
	}

	
	//type 0-根据flag请求 1-首字母 2-输入框清空 3-搜索
	private void getData(final boolean isRefresh,final int type,String query){
		// A refresh resets the sync-state filter to all, goes back to page 1 and starts new lists.
		// A load-more keeps the lists and only advances the page.
		if(isRefresh){
			contacts_all.setText("全部");
			synStateMode = 0;
			pageIndex = 1;
			// A letter query (type 1) keeps the letter already chosen, because onClick sets letter
			// just before calling getData.
			if(type != 1){
				letter = "";
			}
			persons = null;
			lettlist = null;
			isMore = true;
			lettlist = new ArrayList<String>();
			persons = new ArrayList<Person>();
		}else{
			pageIndex++;
		}
		comparator = new PinyinComparator();
		if(showdg != null)
		{
			showdg.show();
		}
		Map<String,String> values = new LinkedHashMap<String, String>();
		
		// Type 0 filters by flag, type 1 adds firstLetter, type 2 is the cleared search box, and
		// type 3 is a search that switches flag to "0". Any other value sends an empty map apart
		// from queryType.
		switch(type){
		case 0:
			values = getParams(query);
			break;
		case 1:
			values = getParamLetter(query);
			break;
		// With a null query, type 2 leaves values as the empty map created above, so the request
		// carries no flag or paging fields.
		case 2:
			if(query != null){
				values = getParamQuery(query);
			}
			break;
		case 3:
			values = getParamQuery1(query);
			break;
		default:
			break;		
			}
		if(!TextUtils.isEmpty(queryType))
		{
			values.put("queryType", queryType);
		}
		// The callback runs with the activity as its tag. onError and a non-zero returnCode both
		// undo the page increment for load-more, so a retry asks for the same page again.
		ContactsApi.selectContacts(values).execute(SynContatctsActivity.this,new GenericsCallback<PersonList>(new JsonGenericsSerializator()){
			@Override
			public void onError(Call call, Exception e, int id) {
				showdg.cancel();
				if(!isRefresh){
					pageIndex--;
					addresslist_listview.onMoreComplete(isMore);
				}
				Toast.makeText(SynContatctsActivity.this, "获取联系人失败", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onResponse(PersonList response, int id) {
				// filledData fills in sortletter and lettlist. addContent1 returning false is read
				// as "already on the device", and such people get status "1", which
				// getContactsByState treats as synced.
				if (response.getReturnCode() == 0) {
					List<Person> personsSource = filledData(response.getReturnData());//给联系人排序
					//查看已添加到本地的联系人
					for(Person person : personsSource)
					{
						if(!ContactsOperation.addContent1(context, person))
						{
							person.setStatus("1");
						}
					}
					// A refresh replaces the adapter data with the whole list. The sync-state
					// label was already reset to all at the top of getData, so no filter needs to
					// be applied here.
					if(isRefresh){
						persons = personsSource;
						if(adapter != null)
							adapter.setValue(persons);
					}else{
						// Example with totalPages 3: the page-2 request leaves pageIndex at 2,
						// giving 1 != 3, so isMore stays true. isMore only becomes false when
						// pageIndex - 1 equals 3, that is, on the request made with pageIndex 4.
						isMore = (pageIndex-1) != response.getTotalPages();
						if(adapter != null)
						{
							for(Person person : personsSource)
							{
								persons.add(person);
							}
							// New people are appended to persons, and the list is then filtered
							// again by the current sync state, so the adapter shows the merged
							// list under the selected filter.
							getContactsByState(synStateMode);
						}
					}
					adapter.notifyDataSetChanged();
					addresslist_listview.onMoreComplete(isMore);
					// The empty view text depends on flag: "2" (subordinates) gets its own
					// message, and every other flag gets the prompt to add contacts.
					if (persons != null && persons.size() > 0) {
						lin_list.setVisibility(View.VISIBLE);
						noDataView.setVisibility(View.GONE);
					} else {
						if (flag.equals("2")) {
							textView1.setText("下属内容为空哦~");
						} else {
							textView1.setText("赶紧添加联系人吧~");
						}
						lin_list.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
					}
					// The hint shows the server's total record count, not the number of people
					// loaded so far.
					addresslist_search_et.setHint("搜索  " + response.getTotalRecords()+ "位联系人");
				} else {
					if(!isRefresh){
						pageIndex--;
						addresslist_listview.onMoreComplete(isMore);
					}
					ToastUtil.showToast(SynContatctsActivity.this,response.getReturnMessage());
				}
				showdg.cancel();
			}
		});
	}
	
	/**
	 * Wires up the views, the two menu arrays and the list adapter. The adapter starts empty and
	 * is filled by the getData call that onCreate makes next.
	 */
	private void initView() {
		lin_list = (LinearLayout) findViewById(R.id.lin_list);
		noDataView = (LinearLayout) findViewById(R.id.contacts_nodata);
		((TextView)findViewById(R.id.top_title)).setText("选择联系人");
		Linearlist = new ArrayList<LinearLayout>();
		contacts_zm_z = (LinearLayout) findViewById(R.id.contacts_zm_z);// 字母布局
		contacts_zd_z = (LinearLayout) findViewById(R.id.contacts_zd_z);// 我的布局
		contacts_zd_all = (LinearLayout) findViewById(R.id.contacts_zd_all);// 状态布局
		contacts_zm = (TextView) findViewById(R.id.contacts_zm);
		contacts_all = (TextView) findViewById(R.id.contacts_all);
		// These strings are also matched by text in popmenuItemClickListener, so changing a label
		// here means changing the comparison there as well.
		stateitems = new String[]{"我的","下属"};
		synStates = new String[]{"全部","已同步","未同步"};
		textView1 = (TextView) findViewById(R.id.textView1);
		contacts_zd = (TextView) findViewById(R.id.contacts_zd);
		popMenu = new PopMenu(context);
		popMenu.addItems(stateitems);// 这是初始状态的最底布局
		popMenu.setOnItemClickListener(popmenuItemClickListener);
		countTV = (TextView) findViewById(R.id.imprting_countTV);
		btnTV = (TextView) findViewById(R.id.imprting_btnTV);
		btnTV.setOnClickListener(this);

		contacts_zm_z.setOnClickListener(this);
		contacts_zd_z.setOnClickListener(this);
		contacts_zd_all.setOnClickListener(this);
		
		lettlist = new ArrayList<String>();
		persons = new ArrayList<Person>();
		comparator = new PinyinComparator();
		addresslist_search_et = (EditText) findViewById(R.id.contacts_addresslist_search_et);
		addresslist_listview = (StickyListHeadersListView) findViewById(R.id.contacts_addresslist_listview);
		adapter = new SynContatctsAdapter(this);
		addresslist_listview.setAdapter(adapter);

		addresslist_listview.setDrawingListUnderStickyHeader(true);
		addresslist_listview.setAreHeadersSticky(true);
		addresslist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is taken from the adapter, so after a sync-state filter it refers
				// to the filtered list. The Person objects are shared with persons, so ticking one
				// marks it in both lists.
				Person person = (Person)adapter.getItem(arg2);
				if(person.isSelect())
				{
					person.setSelect(false);
					selectedCount--;
				}else
				{
					person.setSelect(true);
					selectedCount++;
				}
            	countTV.setText("已选（" + selectedCount + "）");	
				adapter.notifyDataSetChanged();
			}	
		});
		addresslist_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
								// A search starts on the IME send action or on an Enter key event;
								// event is null for some IME actions, which is why it is checked
								// before use.
								if (actionId == EditorInfo.IME_ACTION_SEND|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
									InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									inputmanger.hideSoftInputFromWindow(
											SynContatctsActivity.this
													.getCurrentFocus()
													.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
									contacts_zd.setText("   我的");
									// Type 3 goes through getParamQuery1, which sets flag to "0".
									// The bottom label is still reset to mine so the menu looks
									// cleared.
									getData(true,3,addresslist_search_et.getText().toString());
									return true;
								}
								return false;
							}
		});
		/**
		 * 根据输入框输入值的改变来过滤搜索
		 */
		addresslist_search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only reacts when the box becomes empty: it restores flag "1" and reloads with an
				// empty query string. Non-empty text waits for the editor action to search.
				if (TextUtils.isEmpty(s.toString())) {
					contacts_zd.setText("   我的");
					flag = "1";
					getData(true,2,s.toString());// 在输入框里面无值时的网络请求
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 给联系人排序
	private List<Person> filledData(List<Person> list) {
		// Each name becomes pinyin, and its first character, upper-cased, is the section letter.
		// For example, a name whose first character has the reading "zhang1" gets "Z", while a
		// name beginning with a digit keeps that digit, fails the A-Z test and gets "#".
		for (int i = 0; i < list.size(); i++) {
			list.get(i).getContactsName();
			String pinyin = getStringPinYin(list.get(i).getName()); // 汉字转换成拼音
			String sortString = "";
			if (pinyin.length() > 0) {
				String letter = pinyin.substring(0, 1);
				sortString = letter.toUpperCase();
			}
			// An empty name leaves sortString as "", which also fails the match, so it ends up in
			// the "#" section.
			if (sortString.matches("[A-Z]")) {
				list.get(i).setSortletter(sortString.toUpperCase());
			} else {
				list.get(i).setSortletter("#");
				sortString = "#";
			}
			// One entry is added per person, in list order and including duplicates; a refresh in
			// getData starts lettlist again.
			lettlist.add(sortString);// 记录首字母
		}
		return list;
	}
	/**
	 * Scrolling to the end loads the next page with type 1, so paging keeps the current letter
	 * (empty when none) and the search text.
	 */
	private void initEvent(){
		addresslist_listview.setMoreListner(new StickyListHeadersListView.OnMoreCallBack(){
			@Override
			public void onMore() {
				if (!NetWorkAvailable.isNetworkAvailable(context)) {
					ToastUtil.showToast(context, "网络连接失败，请重试");
				} else {
					if (isMore) {
						getData(false, 1, addresslist_search_et.getText()
								.toString());
					}
				}		
			}
		});
	}
	/**
	 * Builds a timestamped file path in the public Pictures directory, or in a Pictures folder
	 * under external storage on SDK 8 and below. Assert.fail throws instead of returning, so a
	 * missing mount, a failed mkdirs or an unknown type ends in an exception.
	 */
	private File getOutputMediaFile(int type) {
		Assert.assertTrue("external media is mounted", TextUtils.equals(
				Environment.getExternalStorageState(),
				Environment.MEDIA_MOUNTED));
		
		File mediaStorageDir = null;
		if(Build.VERSION.SDK_INT > 8){
			mediaStorageDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}else{
			mediaStorageDir = new File(Environment.getExternalStorageDirectory(),"Pictures");
		}

		// If mkdirs fails but the directory exists anyway, the isDirectory check lets the method
		// carry on.
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				if (!mediaStorageDir.isDirectory()) {
					Assert.fail("failed to create directory");
				}
			}

			Log.v(TAG, "directory is ok");
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		// Type 1 gives IMG_<timestamp>.jpg and type 2 gives VID_<timestamp>.mp4. Two calls within
		// the same second produce the same name.
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			Assert.fail("Invalid media type");
			return null;
		}

		Assert.assertNotNull("media file is not null", mediaFile);
		return mediaFile;
	}

	private File cameraFile = null;
	private String cameraPath = "";

	private String status = "2";

	private PopupWindow popupwindow;// 是右边首字母
	private List<LinearLayout> Linearlist;
	private String[] stateitems;// 菜单布局
	private String[] synStates;
	
	
	/**
	 * Handles both menus that share popMenu. Mine and subordinate set flag and fetch again from
	 * page 1, while the three sync states only filter the people already loaded.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			String value;
			if(popMode == 1){			
				value = stateitems[position];
			}else{
				value = synStates[position];
			}
			// getData resets the sync-state label and synStateMode to all, so switching flag also
			// clears any state filter.
			if(value.equals("我的")){
				contacts_zd.setText("   我的");
				flag = "1";
				getData(true,0, addresslist_search_et.getText().toString());
			}else if(value.equals("下属")){
				contacts_zd.setText("下属");
				flag = "2";
				getData(true,0, addresslist_search_et.getText().toString());
			}else if(value.equals("全部")){
				contacts_all.setText("全部");
				synStateMode = 0;
				getContactsByState(synStateMode);
			}else if(value.equals("已同步")){
				contacts_all.setText("已同步");
				synStateMode = 1;
				getContactsByState(synStateMode);
			}else if(value.equals("未同步")){
				contacts_all.setText("未同步");
				synStateMode = 2;
				getContactsByState(synStateMode);
			}
			popMenu.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		// All clicks share one keyboard manager. The letter rows only reach this method after
		// initmPopupWindowView has registered them, which needs a successful letter-count
		// response.
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.contacts_zm_z:// 点击事件
			contacts_zm.setTextColor(resou.getColor(R.color.clent_orange));
			contacts_zd.setTextColor(resou.getColor(R.color.clent_huise));
			contacts_all.setTextColor(resou.getColor(R.color.clent_huise));
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
			// Acts as a toggle: an open popup is closed, otherwise the letter counts are fetched
			// and handler case 3000 shows a new popup. The popup's touch listener also sets
			// popupwindow to null.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				GetInitial();
			}
			break;
		case R.id.contacts_zd_z:// 我的点击事件
			contacts_zd.setTextColor(resou.getColor(R.color.clent_orange));
			contacts_zm.setTextColor(resou.getColor(R.color.clent_huise));
			contacts_all.setTextColor(resou.getColor(R.color.clent_huise));
			// Fills the shared menu with the mine/subordinate items before showing it. popMode
			// must match the array shown, because the item listener chooses its array from
			// popMode.
			popMode = 1;
			popMenu.addItems(stateitems);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			popMenu.showAsDropDown(contacts_zd_z);
			break;
		case R.id.contacts_zd_all: // 状态
			// Same menu, now filled with the three sync states. Its clicks only filter locally and
			// send no request.
			popMode = 2;
			popMenu.addItems(synStates);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			popMenu.showAsDropDown(contacts_zd_all);
			contacts_zm.setTextColor(resou.getColor(R.color.clent_huise));
			contacts_zd.setTextColor(resou.getColor(R.color.clent_huise));
			contacts_all.setTextColor(resou.getColor(R.color.clent_orange));
			break;
		// Clears the letter and reloads page 1 with an empty query, so firstLetter is sent as "".
		case R.id.contac_qb:
			letter = "";
			getData(true,1,"");
			popupwindow.dismiss();
			break;
		// Each letter row sets letter first, because getParamLetter reads that field when getData
		// builds the request, and then closes the popup.
		case R.id.contac_a_A:// 各个字母点击事件+
			letter = "A";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_b_B:
			letter = "B";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_c_C:
			letter = "C";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_d_D:
			letter = "D";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_e_E:
			letter = "E";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_f_F:
			letter = "F";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_g_G:
			letter = "G";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_h_H:
			letter = "H";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_i_I:
			letter = "I";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_j_J:
			letter = "J";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_k_K:
			letter = "K";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_l_L:
			letter = "L";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_m_M:
			letter = "M";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_n_N:
			letter = "N";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_o_O:
			letter = "O";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_p_P:
			letter = "P";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		// Passing null here means getParamLetter leaves out queryString, so this letter is
		// filtered by firstLetter and flag only.
		case R.id.contac_q_Q:
			letter = "Q";
			getData(true,1,null);
			popupwindow.dismiss();
			break;
		case R.id.contac_r_R:
			letter = "R";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_s_S:
			letter = "S";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_t_T:
			letter = "T";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_u_U:
			letter = "U";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_v_V:
			letter = "V";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_w_W:
			letter = "W";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_x_X:
			letter = "X";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_y_Y:
			letter = "Y";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		case R.id.contac_z_Z:
			letter = "Z";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		// "#" matches the section that filledData gives to names without a leading A-Z letter.
		case R.id.contac_3_3:
			letter = "#";
			getData(true,1,addresslist_search_et.getText().toString());
			popupwindow.dismiss();
			break;
		// Collects the ticked people from the adapter's current list, which may be filtered by
		// sync state. Nothing happens when none are ticked.
		case R.id.imprting_btnTV:
			List<Person> everyPersons = adapter.getValue();
			List<Person> listvalue = new ArrayList<Person>();
			if(everyPersons != null)
			{
				for (Person everyPersons2 : everyPersons) {
					if (everyPersons2.isSelect()) {
						listvalue.add(everyPersons2);
					}
				}
			}
			if (listvalue.size() > 0) {
				if(showdg != null){
					showdg.show();
				}
				syn(listvalue);
			}
			break;
		}
	}

	/**
	 * Holds the last sync job so that a new syn call can take a job that has not yet started off
	 * synHandler's queue.
	 */
	Runnable runnable;
	/**
	 * Runs sync jobs on the background HandlerThread started in onCreate.
	 */
	private Handler synHandler;
	/**
	 * 同步联系人
	 * @param addList
	 */
	private void syn(final List<Person> addList)
	{
		// A new progress dialog is made for each sync. handler cases 2000 and 5000 update and
		// close whichever dialog is current.
		phoneNumDialog = new CopyPhoneNumDialog(context);
		phoneNumDialog.show();
		phoneNumDialog.setTitle("正在存储联系人");
		// Only a runnable still waiting in the queue is removed; one already running on the
		// HandlerThread carries on to the end.
		if (runnable != null) {
			synHandler.removeCallbacks(runnable);
		}
		runnable = new Runnable() {
			@Override
			public void run() {
				
			    // Operations for every person are collected into one list, so the contacts
			    // provider receives them in a single applyBatch call.
			    ArrayList<ContentProviderOperation> addOps = new ArrayList<ContentProviderOperation>();
				// The last progress message (the success toast) waits until applyBatch has succeeded.
				Message last = null;
				// Each person produces one progress message. All but the last successful one are
				// posted 500 ms after they are queued, before the batch is applied.
				for (int i = 0; i < addList.size(); i += 1)
				{
					Person person = addList.get(i);
					Message message = new Message();
					try {
						// Put contact info into ContentProviderOperation
						int rawContactInsertIndex = addOps.size();
						// Following the same rule as getData, true means the person is not on the
						// device yet and gets insert operations starting at rawContactInsertIndex;
						// false means their existing entry is updated.
						if(ContactsOperation.addContent1(context, person))
						{
						  ContactsOperation.addContactToMobile(person,addOps, rawContactInsertIndex);
						}else
						{
						  ContactsOperation.updateContactToMobile(context, person, addOps);
				    	}

						// The person is deselected and marked synced as soon as its operations are
						// built. The adapter shows this once handler case 2000 or 5000 calls
						// notifyDataSetChanged.
						person.setSelect(false);
						person.setStatus("1");
						// Send messageback
						message.what = 2000;
						Bundle bundle = new Bundle();
						bundle.putInt("index", i);
						bundle.putInt("total", addList.size());
						message.setData(bundle);
						
				} catch (Exception e) {
					e.printStackTrace();
					// A person whose operations could not be built gets code 2001. The handler has
					// no case for it, so it only closes the round dialog and shows no progress.
					message.what = 2001;
				}
				// For a batch of 3, the messages for indexes 0 and 1 are queued now, and the one
				// for index 2 is held in last until applyBatch succeeds.
				if (i == addList.size() - 1 && message.what == 2000) {
					last = message;
				} else {
					handler.sendMessageDelayed(message, 500);
				}
			}
				// If applyBatch throws, no operation is kept. The queued 2000 messages are removed
				// so the dialog is not advanced, and 5000 is sent instead.
				try {
					// All inserts and updates go to the contacts provider in a single applyBatch,
					// after every progress message but the last has been queued.
					context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, addOps); 
					if (last != null) {
						handler.sendMessageDelayed(last, 500);
					}
				} catch (Exception e) {
					handler.removeMessages(2000);
					handler.sendEmptyMessage(5000);
					Log.e("ContactsOperation", "Exceptoin encoutered while inserting contact: " + e);
				}
			}
		};
		// Runs the job on the background looper; a previous sync that is still running finishes
		// first.
		synHandler.post(runnable);
	}
	
	/**
	 * 获取字母个数
	 */
	@SuppressWarnings("unchecked")
	private void GetInitial() {
		// Fetches per-letter counts on a plain thread using the current flag and search text. When
		// the request or parsing fails, the exception is only printed and no 3000 message is sent,
		// so no popup appears.
		new Thread(new Runnable() {
			public void run() {
				HttpClientUtil clientUtil = new HttpClientUtil(
						SynContatctsActivity.this);
				String url = "contacts/selectPinyinList.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("flag", flag));
				params.add(new BasicNameValuePair("queryString",
						addresslist_search_et.getText().toString()));
				try {
					String json = clientUtil.post_session(url, params);
					Gson gson = new Gson();
					// bean is written on this thread and read by initmPopupWindowView on the main
					// thread, after the 3000 message has been delivered.
					bean = gson.fromJson(json, PinYinBean.class);
					handler.sendEmptyMessage(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}).start();
	}

	/**
	 * Letter counts from the last successful GetInitial call; each returnData entry's value is
	 * compared with the letter labels in the popup.
	 */
	private PinYinBean bean;

	/**
	 * Inflates the letter popup, sets each letter returned by the server to black, and registers
	 * only those rows, plus the all row, as click targets. Letters with no entry keep the layout's
	 * default colour and do not respond.
	 */
	public void initmPopupWindowView() { // 字母出现布局
		View customView = getLayoutInflater().inflate(
				R.layout.contac_popview_item, null, false);
		// The 250 x 280 size is overridden straight away to full width and content height.
		popupwindow = new PopupWindow(customView, 250, 280);
		popupwindow.setAnimationStyle(R.style.Animation);// 设置动画

		popupwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		// Any touch on the popup content closes it and sets the field to null. The touch is not
		// consumed, so a tapped letter row still receives its click.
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
		LinearLayout contac_a_A = (LinearLayout) customView
				.findViewById(R.id.contac_a_A);
		TextView contac_a = (TextView) customView.findViewById(R.id.contac_a);
		LinearLayout contac_b_B = (LinearLayout) customView
				.findViewById(R.id.contac_b_B);
		TextView contac_b = (TextView) customView.findViewById(R.id.contac_b);
		LinearLayout contac_c_C = (LinearLayout) customView
				.findViewById(R.id.contac_c_C);
		TextView contac_c = (TextView) customView.findViewById(R.id.contac_c);
		LinearLayout contac_d_D = (LinearLayout) customView
				.findViewById(R.id.contac_d_D);
		TextView contac_d = (TextView) customView.findViewById(R.id.contac_d);
		LinearLayout contac_e_E = (LinearLayout) customView
				.findViewById(R.id.contac_e_E);
		TextView contac_e = (TextView) customView.findViewById(R.id.contac_e);
		LinearLayout contac_f_F = (LinearLayout) customView
				.findViewById(R.id.contac_f_F);
		TextView contac_f = (TextView) customView.findViewById(R.id.contac_f);
		LinearLayout contac_g_G = (LinearLayout) customView
				.findViewById(R.id.contac_g_G);
		TextView contac_g = (TextView) customView.findViewById(R.id.contac_g);
		LinearLayout contac_k_K = (LinearLayout) customView
				.findViewById(R.id.contac_k_K);
		LinearLayout contac_h_H = (LinearLayout) customView
				.findViewById(R.id.contac_h_H);
		LinearLayout contac_i_I = (LinearLayout) customView
				.findViewById(R.id.contac_i_I);
		TextView contac_j = (TextView) customView.findViewById(R.id.contac_j);
		TextView contac_i = (TextView) customView.findViewById(R.id.contac_i);
		TextView contac_h = (TextView) customView.findViewById(R.id.contac_h);
		TextView contac_k = (TextView) customView.findViewById(R.id.contac_k);
		LinearLayout contac_l_L = (LinearLayout) customView
				.findViewById(R.id.contac_l_L);
		TextView contac_l = (TextView) customView.findViewById(R.id.contac_l);
		LinearLayout contac_m_M = (LinearLayout) customView
				.findViewById(R.id.contac_m_M);
		TextView contac_m = (TextView) customView.findViewById(R.id.contac_m);
		LinearLayout contac_n_N = (LinearLayout) customView
				.findViewById(R.id.contac_n_N);
		TextView contac_n = (TextView) customView.findViewById(R.id.contac_n);
		LinearLayout contac_o_O = (LinearLayout) customView
				.findViewById(R.id.contac_o_O);
		TextView contac_o = (TextView) customView.findViewById(R.id.contac_o);
		LinearLayout contac_p_P = (LinearLayout) customView
				.findViewById(R.id.contac_p_P);
		TextView contac_p = (TextView) customView.findViewById(R.id.contac_p);
		LinearLayout contac_q_Q = (LinearLayout) customView
				.findViewById(R.id.contac_q_Q);
		LinearLayout contac_j_J = (LinearLayout) customView
				.findViewById(R.id.contac_j_J);
		TextView contac_q = (TextView) customView.findViewById(R.id.contac_q);
		LinearLayout contac_r_R = (LinearLayout) customView
				.findViewById(R.id.contac_r_R);
		TextView contac_r = (TextView) customView.findViewById(R.id.contac_r);
		LinearLayout contac_s_S = (LinearLayout) customView
				.findViewById(R.id.contac_s_S);
		TextView contac_s = (TextView) customView.findViewById(R.id.contac_s);
		LinearLayout contac_t_T = (LinearLayout) customView
				.findViewById(R.id.contac_t_T);
		TextView contac_t = (TextView) customView.findViewById(R.id.contac_t);
		LinearLayout contac_u_U = (LinearLayout) customView
				.findViewById(R.id.contac_u_U);
		TextView contac_u = (TextView) customView.findViewById(R.id.contac_u);
		LinearLayout contac_v_V = (LinearLayout) customView
				.findViewById(R.id.contac_v_V);
		TextView contac_v = (TextView) customView.findViewById(R.id.contac_v);
		LinearLayout contac_w_W = (LinearLayout) customView
				.findViewById(R.id.contac_w_W);
		TextView contac_w = (TextView) customView.findViewById(R.id.contac_w);
		LinearLayout contac_x_X = (LinearLayout) customView
				.findViewById(R.id.contac_x_X);
		TextView contac_x = (TextView) customView.findViewById(R.id.contac_x);
		LinearLayout contac_y_Y = (LinearLayout) customView
				.findViewById(R.id.contac_y_Y);
		TextView contac_y = (TextView) customView.findViewById(R.id.contac_y);
		LinearLayout contac_z_Z = (LinearLayout) customView
				.findViewById(R.id.contac_z_Z);
		TextView contac_z = (TextView) customView.findViewById(R.id.contac_z);
		LinearLayout contac_3_3 = (LinearLayout) customView
				.findViewById(R.id.contac_3_3);
		LinearLayout contac_qb = (LinearLayout) customView
				.findViewById(R.id.contac_qb);
		TextView contac_3 = (TextView) customView.findViewById(R.id.contac_3);
		// The all row is added before the null check, but the listener loop comes after the early
		// return.
		Linearlist.add(contac_qb);
		// When bean or its data is null, the method returns before the listener loop, so no row in
		// the popup, not even all, responds to clicks.
		if (bean == null || bean.returnData == null) {//如果bean为空，直接返回，不执行下面的循环
			return ;
		}
		// Each returned value is compared with the label text of each row in turn, and the first
		// match stops the chain. A value that matches no label is skipped.
		for (int i = 0; i < bean.returnData.size(); i++) {
			String value = bean.returnData.get(i).value;
			if (value.equals(contac_a.getText())) {
				contac_a.setTextColor(resou.getColor(R.color.black));// 获取字母数量不为0的，改变颜色，并监听
				Linearlist.add(contac_a_A);
			} else if (value.equals(contac_b.getText())) {
				contac_b.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_b_B);
			} else if (value.equals(contac_c.getText())) {
				contac_c.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_c_C);
			} else if (value.equals(contac_d.getText())) {
				contac_d.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_d_D);
			} else if (value.equals(contac_e.getText())) {
				contac_e.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_e_E);
			} else if (value.equals(contac_f.getText())) {
				contac_f.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_f_F);
			} else if (value.equals(contac_g.getText())) {
				contac_g.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_g_G);
			} else if (value.equals(contac_h.getText())) {
				contac_h.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_h_H);
			} else if (value.equals(contac_i.getText())) {
				contac_i.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_i_I);
			} else if (value.equals(contac_j.getText())) {
				contac_j.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_j_J);
			} else if (value.equals(contac_k.getText())) {
				contac_k.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_k_K);
			} else if (value.equals(contac_l.getText())) {
				contac_l.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_l_L);
			} else if (value.equals(contac_m.getText())) {
				contac_m.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_m_M);
			} else if (value.equals(contac_n.getText())) {
				contac_n.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_n_N);
			} else if (value.equals(contac_o.getText())) {
				contac_o.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_o_O);
			} else if (value.equals(contac_p.getText())) {
				contac_p.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_p_P);
			} else if (value.equals(contac_q.getText())) {
				contac_q.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_q_Q);
			} else if (value.equals(contac_r.getText())) {
				contac_r.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_r_R);
			} else if (value.equals(contac_s.getText())) {
				contac_s.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_s_S);
			} else if (value.equals(contac_t.getText())) {
				contac_t.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_t_T);
			} else if (value.equals(contac_u.getText())) {
				contac_u.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_u_U);
			} else if (value.equals(contac_v.getText())) {
				contac_v.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_v_V);
			} else if (value.equals(contac_w.getText())) {
				contac_w.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_w_W);
			} else if (value.equals(contac_x.getText())) {
				contac_x.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_x_X);
			} else if (value.equals(contac_y.getText())) {
				contac_y.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_y_Y);
			} else if (value.equals(contac_z.getText())) {
				contac_z.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_z_Z);
			} else if (value.equals(contac_3.getText())) {
				contac_3.setTextColor(resou.getColor(R.color.black));
				Linearlist.add(contac_3_3);
			}
		}

		// Linearlist is the field created once in initView and is not cleared here, so rows from
		// earlier popups stay in the list and are given this as listener again.
		for (int i = 0; i < Linearlist.size(); i++) {
			Linearlist.get(i).setOnClickListener(this);
		}
	}

	/**
	 * Coming back to the screen reloads page 1 with the flag and search text in effect. Because
	 * this is a refresh, the sync-state filter is reset to all.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getData(true,0,addresslist_search_et.getText().toString());
	}

	/**
	 * Quitting the looper stops the sync thread, and any runnable not yet started is dropped. A
	 * batch that is already being applied is not interrupted by this call.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(phoneNumDialog != null)
		{
			phoneNumDialog.dismiss();
		}
		if(synHandler != null)
		{
			synHandler.getLooper().quit();
		}
	}

	/**
	 * Example with no customId on page 1: queryString, flag "1", pageSize "20" and pageIndex "1",
	 * in insertion order because of the LinkedHashMap.
	 */
	private Map<String, String> getParams(String query) { 
		Map<String, String> values = new LinkedHashMap<String, String>();
		if(query != null){
			values.put("queryString", query);
		}
		values.put("flag", flag);
		if(!StringUtil.isBlank(customId)){
			values.put("customId", customId);
		}
		values.put("pageSize", "" + pageSize);
		values.put("pageIndex", "" + pageIndex);
		return values;
	}
	/**
	 * Same fields as getParams plus firstLetter taken from the letter field, which is "" when no
	 * letter is chosen.
	 */
	private Map<String, String> getParamLetter(String query) { 
		Map<String, String> values = new LinkedHashMap<String, String>();
		if(query != null){
			values.put("queryString", query);
		}
		values.put("flag", flag);
		if(!StringUtil.isBlank(customId)){
			values.put("customId", customId);
		}
		values.put("firstLetter", letter);
		values.put("pageSize", "" + pageSize);
		values.put("pageIndex", "" + pageIndex);
		return values;
	}
	/**
	 * Builds exactly the same map as getParams; it is used for the cleared-search reload.
	 */
	private Map<String, String> getParamQuery(String query) { 
		Map<String, String> values = new LinkedHashMap<String, String>();
		if(query != null){
			values.put("queryString", query);
		}
		values.put("flag", flag);
		if(!StringUtil.isBlank(customId)){
			values.put("customId", customId);
		}
		values.put("pageSize", "" + pageSize);
		values.put("pageIndex", "" + pageIndex);
		return values;
	}
	
	/**
	 * Sends flag "0" and also stores it in the field, so later calls such as load-more, GetInitial
	 * and the empty-view text see "0" until the menu or a cleared search box sets it back.
	 */
	private Map<String, String> getParamQuery1(String query) { 
		Map<String, String> values = new LinkedHashMap<String, String>();
		if(query != null){
			values.put("queryString", query);
		}
		flag = "0";
		values.put("flag", "0");
		if(!StringUtil.isBlank(customId)){
			values.put("customId", customId);
		}
		values.put("pageSize", "" + pageSize);
		values.put("pageIndex", "" + pageIndex);
		return values;
	}
	/**
	 * 汉字转换成拼音
	 * 
	 * @return
	 */
	public String getStringPinYin(String str) {
		// Characters for which getCharacterPinYin returns null are copied unchanged. "Tom" stays
		// "Tom", while each Chinese character is replaced by its first reading from pinyin4j.
		StringBuilder sb = new StringBuilder();
		String tempPinyin;
		for (int i = 0; i < str.length(); ++i) {
			tempPinyin = getCharacterPinYin(str.charAt(i));
			// A null result means pinyin4j found no reading, which is the case for Latin letters,
			// digits and punctuation.
			if (tempPinyin == null) {
				sb.append(str.charAt(i));
			} else {
				sb.append(tempPinyin);
			}
		}
		return sb.toString();
	}

	/**
	 * 将字符转换成拼音
	 * 
	 * @param c
	 * @return
	 */
	public String getCharacterPinYin(char c) {
		// The result is stored in the pinyin field rather than a local variable, so the value read
		// below is whatever the last call without an exception left there.
		try {
			pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// For a character with several readings, only the first array entry is used, so the
		// section letter comes from that reading.
		if (pinyin == null)
			return null;
		// 只取一个发音，如果是多音字，仅取第一个发音
		return pinyin[0];
	}
	
	//获取不同同步状态的联系人
	private void getContactsByState(int status){
		// Mode 0 keeps everyone, mode 1 keeps status "1", and mode 2 keeps every other status,
		// including null. The filtered list is a new list holding the same Person objects as
		// persons.
		List<Person> personList = new ArrayList<Person>();
		for(Person person : persons)
		{
			// Example: with statuses "1", null and "2", mode 1 keeps the first person, and mode 2
			// keeps the second and third.
			if(status == 1 && "1".equals(person.getStatus()))
			{
				personList.add(person);
			}else if(status == 2 && !("1".equals(person.getStatus())))
			{
				personList.add(person);
			}else if(status == 0)
			{
				personList.add(person);
			}
			adapter.setValue(personList);
			adapter.notifyDataSetChanged();
		}
	}

}
