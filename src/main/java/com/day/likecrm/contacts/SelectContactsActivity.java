/*
 * Shows a paged contact list from the server, sectioned by each name's pinyin initial, and links
 * chosen contacts to a customer whose id comes from the launching intent. getData resets the page
 * or moves to the next one and builds one of four parameter maps. On success it runs filledData to
 * give each Person a sort letter, then hands the list to the adapter and switches between the list
 * and the empty view. A tap either links one contact at once (canAdd) or toggles it in the
 * selection map, whose ids getIds joins for updateRelation. A worker thread fetches the initials
 * that have contacts, and the main-thread handler builds the letter popup from that reply; fields
 * such as flag, letter and pageIndex carry the current filter between all these calls.
 */
package com.day.likecrm.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.contacts.adapter.SelectContactsListAdpate;
import com.day.likecrm.contacts.api.ContactsApi;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.contacts.baen.PersonList;
import com.day.likecrm.contacts.baen.PinYinBean;
import com.day.likecrm.contacts.event.ContactListRefEvent;
import com.day.likecrm.memo.view.PhotoUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.day.likecrm.view.stickyList.StickyListHeadersListView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the header buttons, the letter cells and the owner
 * button, and its own list item listener. It also serves as the PhotoUtil callback that starts the
 * camera or gallery pickers.
 */
public class SelectContactsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoUtil.SystemPhotoGet {
	/**
	 * Both are static and are overwritten from the intent in initUtil on every creation, so they
	 * hold the values of the most recently created instance.
	 */
	public static boolean CHECKMODE = false;
	public static boolean CILENTMODE = false;
	private StickyListHeadersListView addresslist_listview;
	private EditText addresslist_search_et;
	/**
	 * List the adapter shows. A refresh replaces it with the fetched page object itself, and a
	 * load-more appends each new page to it.
	 */
	private List<Person> persons;
	/**
	 * Most recent page after filledData has set its sort letters; it is kept apart so that a
	 * load-more can append it into persons.
	 */
	private List<Person> personsSource;
	private SelectContactsListAdpate adapter;
	private HanyuPinyinOutputFormat format;
	/**
	 * Holds the result of the last lookup in getCharacterPinYin; it is shared by all calls and
	 * overwritten by each one.
	 */
	private String[] pinyin;
	public LinearLayout addresslist_head_ll;
	public LinearLayout addresslist_select_ll;
	public HorizontalScrollView addresslist_head_hsl;
	private Button addresslist_select_btn;
	private View topAdd;
	/**
	 * Progress dialog driven by handler messages 2000 and 2001 and dismissed in onDestroy; every
	 * use here checks it for null first.
	 */
	private CopyPhoneNumDialog phoneNumDialog;

	private LinearLayout contacts_zm_z;
	private LinearLayout contacts_zd_z;
	/**
	 * Letter cells that get this activity as their click listener. It is created once in initView
	 * and grows each time the popup is built: the 'all' cell plus one cell per initial reported by
	 * the server.
	 */
	private List<LinearLayout> Linearlist;
	private View top_ref;
	private TextView ref_title;

	private TextView contacts_zm;
	/**
	 * Labels of the owner filter menu. popmenuItemClickListener compares the chosen label with the
	 * first one to set flag to 1 or 2.
	 */
	private String[] stateitems;
	private TextView contacts_zd;
	private PopMenu popMenu;


	private TextView textView1;

	private Context context;

	private ShowRoundProcessDialog showdg;

	private LinearLayout lin_list;

	private LinearLayout noDataView;
	/**
	 * Initials that have contacts. GetInitial's worker thread writes it, and the main thread reads
	 * it once message 3000 arrives.
	 */
	private PinYinBean bean;

	private Resources resou;

	/**
	 * Sort letter of each fetched person in arrival order. filledData appends to it, and every
	 * refresh starts it over.
	 */
	private List<String> lettlist;
	/**
	 * Initial sent as firstLetter by getParamLetter, with an empty string meaning no letter
	 * filter. Popup cells set it, and any refresh whose type is not 1 clears it.
	 */
	private String letter = "";
	private Resources res;
	/**
	 * ListView添加分页
	 */
	private Boolean blean = false;
	/**
	 * Every list request sends this page size together with the 1-based pageIndex below.
	 */
	private int pageSize = 20;
	/**
	 * A refresh sets this to 1, and a load-more increments it before the request. A failed
	 * load-more decrements it again, so it always names the last page that loaded.
	 */
	private int pageIndex = 1;
	/**
	 * Load-more fetches only while this is true. After an appended page it turns false when
	 * pageIndex - 1 equals the server's totalPages: with totalPages 3, loading page 3 leaves it
	 * true, and loading page 4 sets it false.
	 */
	boolean isMore = true;
	/**
	 * Owner filter sent with each request: 1 for the first menu label, 2 for the second, and 0
	 * once a keyboard search runs through getParamQuery1. Only the value 2 changes the text shown
	 * for an empty list.
	 */
	private String flag = "1";
	private PopupWindow popupwindow;
	private int top = 0;
	/**
	 * Customer id from the intent; it is passed to updateRelation and to AddContactActivity, and
	 * is null if the extra is absent.
	 */
	private String customId = "";
	/**
	 * When true, the header shows an add button and a single tap links that contact at once. When
	 * false, taps toggle a multi-selection that the header's confirm button submits.
	 */
	private boolean canAdd;

	public Boolean respon = false;
	/**
	 * Count shown in the search hint by message 200.
	 */
	private int totalRecords = 0;
	/**
	 * Runs on the main thread and first cancels the progress dialog for every message. Codes: 3000
	 * opens the letter popup; 200 repeats getData's list update using values from a Bundle; 1000
	 * and -1000 report the result of creating a customer; 2000 and 2001 drive the phone number
	 * dialog; 300 shows a load error; 400 refreshes using the search text.
	 */
	private Handler handler = new Handler() {


		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (showdg != null)
				showdg.cancel();
			switch (msg.what) {
                case 3000:
                    // blean is only compared with null, so its true or false value does not
                    // matter. The popup is rebuilt from bean and shown 5 pixels below the letter
                    // button.
                    if (blean != null) {
                        initmPopupWindowView();
                        popupwindow.showAsDropDown(contacts_zm_z, 0, 5);
                    }
                    break;
                case 200:
                    Bundle data = msg.getData();
                    // isRefresh in the Bundle chooses between replacing persons with the new page
                    // and appending the page to it, the same two paths getData's success callback
                    // takes.
                    if(data.getBoolean("isRefresh")){
                        persons = personsSource;
                        if(adapter != null){
                            adapter.setValue(persons);
                        }
                    }else{
                        // With totalPages 2, a Bundle arriving after pageIndex has reached 3 gives
                        // 3 - 1 == 2, so isMore becomes false and the footer stops offering more.
                        isMore = ((pageIndex - 1) == data.getInt("totalPages"))?false:true ;
                        if(adapter != null){
                            for (Person person: personsSource) {
                                persons.add(person);
                            }
                            adapter.setValue(persons);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    addresslist_listview.onMoreComplete(isMore);
                    // An empty or null list hides the list and shows the empty view; its text
                    // depends on whether the subordinate filter (flag 2) is active.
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
                    addresslist_search_et.setHint("搜索  " + totalRecords + "位联系人");
                    break;
                case 1000: //添加客户返回
                    showdg.cancel();
                    // msg.obj must be a JSON string. A returnCode of "0" shows a toast and closes
                    // the screen, any other code shows the server's returnMessage, and unparsable
                    // text shows a failure toast.
                    String jsonObj = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonObj);
                        String returnCode = jsonObject.getString("returnCode");
                        if (returnCode.equals("0")) {
                            Toast.makeText(SelectContactsActivity.this, "创建客户成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(SelectContactsActivity.this, jsonObject.getString("returnMessage"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(SelectContactsActivity.this, "创建客户失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case -1000:
                    showdg.cancel();
                    Toast.makeText(SelectContactsActivity.this, "创建客户失败", Toast.LENGTH_LONG).show();
                    break;
                case 2000:
                    Bundle data1 = msg.getData();
                    // index is 0-based, so progress is shown as index + 1 over total.
                    int index = data1.getInt("index");
                    Log.v("sss", index + "");
                    int total = data1.getInt("total");
                    if (phoneNumDialog != null) {
                        phoneNumDialog.setTextContent((index + 1) + "/" + total);
                        // Completion is checked against the size of persons, not the message's
                        // total. With 20 persons, index 19 shows "20/total", sets the success
                        // title and dismisses.
                        if ((index + 1) == persons.size()) {
                            phoneNumDialog.setTitle("同步成功");
                            phoneNumDialog.dismiss();
                        }
                    }
                    break;
                case 2001:
                    if (phoneNumDialog != null) {
                        phoneNumDialog.setTitle("应用没有读取联系人权限");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        phoneNumDialog.dismiss();
                    }
                    break;
                case 300:
                    Toast.makeText(SelectContactsActivity.this, "获取联系人失败", Toast.LENGTH_LONG).show();
                    break;
                case 400:
                    // Refreshes with type 0 and the current search text; as with any type other
                    // than 1, this clears letter.
                    getData(true, 0,addresslist_search_et.getText().toString());
                    break;
			}
		};
	};
	/**
	 * Selected contact ids, each stored as both key and value. LinkedHashMap keeps insertion
	 * order, so getIds lists them in the order they were picked.
	 */
	Map<String, String> map = new LinkedHashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters. initUtil sets the context, the pinyin format and the dialog that the
		// later steps use, and initView creates the adapter and list views that getData's callback
		// touches.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contacts);
		initUtil();
		initView();
		initEvent();
		getData(true, 0, null);
		// PhotoUtil gets this activity as its SystemPhotoGet, so its picker requests come back
		// through getPHO and getPIC.
		mPhotoUtil = new PhotoUtil(context, savedInstanceState, this);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		// Starts a background looper whose handler, mHandler, can run work off the main thread.
		HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
		handlerThread.start();
		mHandler = new Handler(handlerThread.getLooper());
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		// Any non-empty flag extra disables the owner button, so the owner filter cannot be
		// changed from this screen.
		clientFlag = getIntent().getStringExtra("flag");
        if (!TextUtils.isEmpty(clientFlag)) {
            contacts_zd_z.setEnabled(false);
        }
	}

	private Handler mHandler;
	private PhotoUtil mPhotoUtil;

	private void initUtil() {
		// Must run before initView and getData. Boolean extras default to false when absent, and
		// the string extras customId and customName are null.
		context = this;
		format = new HanyuPinyinOutputFormat();
		resou = getResources();
		Intent intent = getIntent();
		CHECKMODE = intent.getBooleanExtra("CHECKMODE", false);
		CILENTMODE = intent.getBooleanExtra("CILENTMODE", false);
		customId = intent.getStringExtra("customId");
		canAdd = intent.getBooleanExtra("canAdd", false);
		customName = intent.getStringExtra("customName");
		showdg = new ShowRoundProcessDialog(context);
		res = getResources();
	}

	/**
	 * 从服务端获取联系人数据
	 */
	private void getData(boolean isRefresh, int type, String query) {
		// A refresh restarts at page 1 and replaces persons and lettlist with new empty lists. A
		// type 1 refresh keeps letter so the chosen initial is sent; every other refresh clears
		// it.
		if(isRefresh){
			pageIndex = 1;
			personsSource = null;
			persons = null;
			lettlist = null;
			isMore = true;
			if(type != 1){
				letter = "";
			}
			lettlist = new ArrayList<String>();
			persons = new ArrayList<>();
		}else{
			// A load-more asks for the next page; onError and non-zero return codes undo this
			// increment.
			pageIndex ++;
		}
		// Shown before the request; both callbacks cancel it.
		if(showdg != null)
			showdg.show();
		Map<String, String> params = new LinkedHashMap<>();
		// type selects the parameter set. 0 and 2 send the current flag, 1 adds firstLetter, and 3
		// forces flag 0. If type 2 gets a null query, or type is anything else, params stays
		// empty.
		switch (type){
			case 0:
				params = getParams(query);
				break;
			case 1:
				params = getParamLetter(query);
				break;
			case 2:
				if(query != null){
					params = getParamQuery(query);
				}
				break;
			case 3:
				params = getParamQuery1(query);
				break;
		}
		// Each callback reads the isRefresh of the call that made the request, so a response is
		// applied as a refresh or an append according to that call.
		ContactsApi.selectContacts(params)
				.execute(this, new GenericsCallback<PersonList>(new JsonGenericsSerializator()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						showdg.cancel();
						// A failed load-more steps pageIndex back and tells the footer to finish
						// loading without changing isMore.
						if (!isRefresh) {
							pageIndex--;
							addresslist_listview.onMoreComplete(isMore);
						}
						Toast.makeText(SelectContactsActivity.this, "获取联系人失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onResponse(PersonList response, int id) {
						showdg.cancel();
						if (0 == response.getReturnCode()) {
							// filledData sets a sort letter on each returned Person and records it
							// in lettlist before the page reaches the adapter.
							personsSource = filledData(response.getReturnData());
                            if(isRefresh){
                                // The new page list itself becomes persons, so a later load-more
                                // appends into this same object.
                                persons = personsSource;
                                if(adapter != null){
                                    adapter.setValue(persons);
                                }
                            }else{
                                // Same test as message 200: after page 4 arrives, pageIndex - 1 is
                                // 3, and isMore turns false when the server reports 3 total pages.
                                isMore = (pageIndex - 1) == response.getTotalPages()?false:true ;
                                if(adapter != null){
                                    for (Person person: personsSource) {
                                        persons.add(person);
                                    }
                                    adapter.setValue(persons);
                                }
                            }
							adapter.notifyDataSetChanged();
							addresslist_listview.onMoreComplete(isMore);
							// Chooses between the list and the empty view. The empty text differs
							// only for the subordinate filter, flag 2.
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
							// The hint shows the server's total record count, not the number of
							// rows loaded.
							addresslist_search_et.setHint("搜索  " + response.getTotalRecords() + "位联系人");
						} else {
							// A non-zero returnCode is handled like a network error for paging,
							// but shows the server's own message.
							if (!isRefresh) {
								pageIndex--;
								addresslist_listview.onMoreComplete(isMore);
							}
							ToastUtil.showToast(SelectContactsActivity.this, response.getReturnMessage());
						}
					}

				});

	}

	private String clientFlag;

	/**
	 * 初始化控件
	 */
	private void initView() {
		lin_list = (LinearLayout) findViewById(R.id.lin_list);
		noDataView = (LinearLayout) findViewById(R.id.contacts_nodata);
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("联系人");
		// With canAdd the header shows an add button. Otherwise it shows a confirm button, and a
		// click on it links every selected contact.
		if (canAdd) {
			topAdd = findViewById(R.id.top_add);
			topAdd.setVisibility(View.VISIBLE);
			topAdd.setOnClickListener(this);
		}else {
			top_ref = findViewById(R.id.top_ref);
			top_ref.setVisibility(View.VISIBLE);
			ref_title = (TextView) findViewById(R.id.ref_title);
			ref_title.setText("确定");
			ref_title.setOnClickListener(this);
		}

		Linearlist = new ArrayList<LinearLayout>();
		contacts_zm_z = (LinearLayout) findViewById(R.id.contacts_zm_z);
		contacts_zd_z = (LinearLayout) findViewById(R.id.contacts_zd_z);
		contacts_zm = (TextView) findViewById(R.id.contacts_zm);
		stateitems = new String[]{"我的", "我下属的"};
		textView1 = (TextView) findViewById(R.id.textView1);
		contacts_zd = (TextView) findViewById(R.id.contacts_zd);
		// Owner menu listing stateitems; its selection is handled by popmenuItemClickListener.
		popMenu = new PopMenu(context);
		popMenu.addItems(stateitems);
		popMenu.setOnItemClickListener(popmenuItemClickListener);
		contacts_zm_z.setOnClickListener(this);
		contacts_zd_z.setOnClickListener(this);


		// Empty lists, so the adapter and onItemClick have something to read before the first
		// response arrives.
		lettlist = new ArrayList<String>();
		persons = new ArrayList<>();
		addresslist_search_et = (EditText) findViewById(R.id.contacts_addresslist_search_et);
		addresslist_listview = (StickyListHeadersListView) findViewById(R.id.contacts_addresslist_listview);

		addresslist_head_ll = (LinearLayout) findViewById(R.id.addresslist_head_ll);
		addresslist_select_ll = (LinearLayout) findViewById(R.id.addresslist_select_ll);
		addresslist_head_hsl = (HorizontalScrollView) findViewById(R.id.addresslist_head_hsl);
		addresslist_select_btn = (Button) findViewById(R.id.addresslist_select_btn);
		addresslist_select_btn.setOnClickListener(this);

		// The adapter is given this activity's handler, so messages it posts are handled by the
		// switch above.
		adapter = new SelectContactsListAdpate(this, handler);
		if (canAdd) {
			// In single-tap linking mode the check boxes are hidden, because no multi-selection is
			// kept.
			adapter.setShowCheckBox(false);
		}
		addresslist_listview.setAdapter(adapter);

		addresslist_listview.setOnItemClickListener(this);
		addresslist_listview.setDrawingListUnderStickyHeader(true);
		addresslist_listview.setAreHeadersSticky(true);

		addresslist_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The send action or the Enter key hides the keyboard and refreshes with type 3.
				// That also sets flag to 0 through getParamQuery1 and resets the owner label to
				// the first option.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					//隐藏键盘
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					//查询联系人
					contacts_zd.setText("   我的");
					getData(true, 3,addresslist_search_et.getText().toString());
					return true;
				}
				return false;
			}
		});
		
		addresslist_search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only clearing the field reloads. An empty text resets flag to 1 and refreshes
				// with type 2 and an empty query; typing loads nothing until the search key is
				// pressed.
				if (!TextUtils.isEmpty(s.toString())) {
				} else {
					contacts_zd.setText("   我的");
					flag = "1";
					getData(true, 2, s.toString());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void initEvent() {
		// A load-more from the footer first checks connectivity, then fetches the next page with
		// type 1, so the current letter and search text stay applied. While isMore is false,
		// nothing is requested.
		addresslist_listview.setMoreListner(new StickyListHeadersListView.OnMoreCallBack() {
			@Override
			public void onMore() {
				if (!NetWorkAvailable.isNetworkAvailable(SelectContactsActivity.this)) {
					ToastUtil.showToast(SelectContactsActivity.this, "网络连接失败，请重试");
				} else {
					if (isMore) {
						getData(false, 1,addresslist_search_et.getText().toString());
					}
				}
			}
		});
	}

	/**
	 * Gives each person a one-character section key from the first letter of the name's pinyin. A
	 * to Z are kept upper case; anything else, including an empty result, becomes #. For example,
	 * a name starting with '7' gets #. The same list and objects are changed in place and
	 * returned, and each key is also appended to lettlist.
	 */
	private List<Person> filledData(List<Person> data) {
		String sortString;
		for (int i = 0; i < data.size(); i++) {
			String lettre = getStringPinYin(data.get(i).getName());
			if(lettre.length()>0){
				sortString = lettre.substring(0, 1).toUpperCase();
			}else {
				sortString = "";
			}
			// matches requires the whole string to be one upper-case ASCII letter, so an empty
			// sortString also falls to #.
			if (sortString.matches("[A-Z]")) {
				data.get(i).setSortletter(sortString.toUpperCase());
			} else {
				data.get(i).setSortletter("#");
				sortString = "#";
			}
			lettlist.add(sortString);
		}
		return data;
	}

	private String customName;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position - 1 < persons.size()) {
			if(canAdd) {
				updateRelation(customId, adapter.getItem(position).getContactsId() + "", "1");
			}else {
				if (adapter.getItem(position).isSelect()) {
					adapter.getItem(position).setSelect(false);
					map.remove(adapter.getItem(position).getContactsId() + "");
				} else {
					map.put(adapter.getItem(position).getContactsId() + "", adapter.getItem(position).getContactsId() + "");
					adapter.getItem(position).setSelect(true);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Joins the selected ids with a comma after each one: ids 12 then 40 give "12,40,". An empty
	 * selection gives "", which updateRelation rejects with a prompt.
	 */
	private String getIds(){
		String s = "";
		if(map != null && map.size() > 0 ){
			Iterator it = map.entrySet().iterator(); 
			 while (it.hasNext()) {
				 Map.Entry entry = (Map.Entry) it.next();
				 s += entry.getValue()+",";
				 
			 }
		}
		return s;
	}
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
			case R.id.top_add:
				// Type "0" and the customer's name and id go to AddContactActivity; calling finish
				// here means this screen does not come back afterwards.
				Intent intent = new Intent(this, AddContactActivity.class);
				intent.putExtra("name",customName);
				intent.putExtra("cusid", customId);
				intent.putExtra("type", "0");
				startActivity(intent);
				finish();
				break;
			case R.id.contacts_zd_z:
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				popMenu.showAsDropDown(contacts_zd_z);
				contacts_zm.setTextColor(res.getColor(R.color.clent_huise));
				contacts_zd.setTextColor(res.getColor(R.color.clent_orange));
				break;
			case R.id.contac_3_3:
				letter = "#";
				getData(true,1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_a_A:
				letter = "A";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_b_B:
				letter = "B";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_c_C:
				letter = "C";
				getData(true,1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_d_D:
				letter = "D";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_e_E:
				letter = "E";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_f_F:
				letter = "F";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_g_G:
				letter = "G";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_h_H:
				letter = "H";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_i_I:
				letter = "I";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_j_J:
				letter = "J";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_k_K:
				letter = "K";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_l_L:
				letter = "L";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_m_M:
				letter = "M";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_n_N:
				letter = "N";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_o_O:
				letter = "O";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_p_P:
				letter = "P";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_q_Q:
				letter = "Q";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_qb:
				//查询全部数据
				letter = "";
				// Sends an empty query instead of the search field's text, but the field itself
				// keeps what was typed.
				getData(true, 1,"");
				popupwindow.dismiss();
				break;
			case R.id.contac_r_R:
				letter = "R";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_s_S:
				letter = "S";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_t_T:
				letter = "T";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_u_U:
				letter = "U";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_v_V:
				letter = "V";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_w_W:
				letter = "W";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_x_X:
				letter = "X";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_y_Y:
				letter = "Y";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_z_Z:
				letter = "Z";
				getData(true, 1,addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contacts_zm_z:
				contacts_zm.setTextColor(res.getColor(R.color.clent_orange));
				contacts_zd.setTextColor(res.getColor(R.color.clent_huise));
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// A second tap closes an open popup. Otherwise the initials are fetched first, and
				// the popup opens only after message 3000 arrives.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					GetInitial();
				}
				break;
			case R.id.ref_title:
				// Sends every id in map, in the order picked, with relation status "1".
				updateRelation(customId,getIds(),"1");
				break;
			default:
				break;
		}

	}

	/**
	 * Runs a blocking POST on a new thread with the current flag and search text, parses the reply
	 * into bean with Gson, and posts message 3000 so the popup is built on the main thread. Any
	 * exception is only printed, so no popup appears.
	 */
	private void GetInitial() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClientUtil clientUtil = new HttpClientUtil(SelectContactsActivity.this);
				String url = "contacts/selectPinyinList.do";
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("flag", flag));
				list.add(new BasicNameValuePair("queryString", addresslist_search_et.getText().toString())); 
				try {
					String ssString = clientUtil.post_session(url, list);			
					Gson gson = new Gson();
					bean = gson.fromJson(ssString, PinYinBean.class);
					handler.sendEmptyMessage(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * PopupWindow view
	 */
	public void initmPopupWindowView() {
        // Each call inflates a new popup. Full width and content height replace the 250 by 280
        // given to the constructor, and being focusable lets it take key and outside touch input.
        View customView = getLayoutInflater().inflate(R.layout.contac_popview_item, null, false);
        popupwindow = new PopupWindow(customView, 250, 280);
        popupwindow.setAnimationStyle(R.style.Animation);
        popupwindow.setWidth(LayoutParams.MATCH_PARENT);
        popupwindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupwindow.setFocusable(true);
        popupwindow.setTouchable(true);
        // A touch that reaches the popup's root view dismisses the popup and clears the field;
        // returning false leaves the event unconsumed.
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
        TextView contac_a = (TextView) customView.findViewById(R.id.contac_a);
        LinearLayout contac_b_B = (LinearLayout) customView.findViewById(R.id.contac_b_B);
        TextView contac_b = (TextView) customView.findViewById(R.id.contac_b);
        LinearLayout contac_c_C = (LinearLayout) customView.findViewById(R.id.contac_c_C);
        TextView contac_c = (TextView) customView.findViewById(R.id.contac_c);
        LinearLayout contac_d_D = (LinearLayout) customView.findViewById(R.id.contac_d_D);
        TextView contac_d = (TextView) customView.findViewById(R.id.contac_d);
        LinearLayout contac_e_E = (LinearLayout) customView.findViewById(R.id.contac_e_E);
        TextView contac_e = (TextView) customView.findViewById(R.id.contac_e);
        LinearLayout contac_f_F = (LinearLayout) customView.findViewById(R.id.contac_f_F);
        TextView contac_f = (TextView) customView.findViewById(R.id.contac_f);
        LinearLayout contac_g_G = (LinearLayout) customView.findViewById(R.id.contac_g_G);
        TextView contac_g = (TextView) customView.findViewById(R.id.contac_g);
        LinearLayout contac_k_K = (LinearLayout) customView.findViewById(R.id.contac_k_K);
        LinearLayout contac_h_H = (LinearLayout) customView.findViewById(R.id.contac_h_H);
        LinearLayout contac_i_I = (LinearLayout) customView.findViewById(R.id.contac_i_I);
        TextView contac_j = (TextView) customView.findViewById(R.id.contac_j);
        TextView contac_i = (TextView) customView.findViewById(R.id.contac_i);
        TextView contac_h = (TextView) customView.findViewById(R.id.contac_h);
        TextView contac_k = (TextView) customView.findViewById(R.id.contac_k);
        LinearLayout contac_l_L = (LinearLayout) customView.findViewById(R.id.contac_l_L);
        TextView contac_l = (TextView) customView.findViewById(R.id.contac_l);
        LinearLayout contac_m_M = (LinearLayout) customView.findViewById(R.id.contac_m_M);
        TextView contac_m = (TextView) customView.findViewById(R.id.contac_m);
        LinearLayout contac_n_N = (LinearLayout) customView.findViewById(R.id.contac_n_N);
        TextView contac_n = (TextView) customView.findViewById(R.id.contac_n);
        LinearLayout contac_o_O = (LinearLayout) customView.findViewById(R.id.contac_o_O);
        TextView contac_o = (TextView) customView.findViewById(R.id.contac_o);
        LinearLayout contac_p_P = (LinearLayout) customView.findViewById(R.id.contac_p_P);
        TextView contac_p = (TextView) customView.findViewById(R.id.contac_p);
        LinearLayout contac_q_Q = (LinearLayout) customView.findViewById(R.id.contac_q_Q);
        LinearLayout contac_j_J = (LinearLayout) customView.findViewById(R.id.contac_j_J);
        TextView contac_q = (TextView) customView.findViewById(R.id.contac_q);
        LinearLayout contac_r_R = (LinearLayout) customView.findViewById(R.id.contac_r_R);
        TextView contac_r = (TextView) customView.findViewById(R.id.contac_r);
        LinearLayout contac_s_S = (LinearLayout) customView.findViewById(R.id.contac_s_S);
        TextView contac_s = (TextView) customView.findViewById(R.id.contac_s);
        LinearLayout contac_t_T = (LinearLayout) customView.findViewById(R.id.contac_t_T);
        TextView contac_t = (TextView) customView.findViewById(R.id.contac_t);
        LinearLayout contac_u_U = (LinearLayout) customView.findViewById(R.id.contac_u_U);
        TextView contac_u = (TextView) customView.findViewById(R.id.contac_u);
        LinearLayout contac_v_V = (LinearLayout) customView.findViewById(R.id.contac_v_V);
        TextView contac_v = (TextView) customView.findViewById(R.id.contac_v);
        LinearLayout contac_w_W = (LinearLayout) customView.findViewById(R.id.contac_w_W);
        TextView contac_w = (TextView) customView.findViewById(R.id.contac_w);
        LinearLayout contac_x_X = (LinearLayout) customView.findViewById(R.id.contac_x_X);
        TextView contac_x = (TextView) customView.findViewById(R.id.contac_x);
        LinearLayout contac_y_Y = (LinearLayout) customView.findViewById(R.id.contac_y_Y);
        TextView contac_y = (TextView) customView.findViewById(R.id.contac_y);
        LinearLayout contac_z_Z = (LinearLayout) customView.findViewById(R.id.contac_z_Z);
        TextView contac_z = (TextView) customView.findViewById(R.id.contac_z);
        LinearLayout contac_3_3 = (LinearLayout) customView.findViewById(R.id.contac_3_3);
        LinearLayout contac_qb = (LinearLayout) customView.findViewById(R.id.contac_qb);
        TextView contac_3 = (TextView) customView.findViewById(R.id.contac_3);

        // The 'all' cell always joins the clickable cells, whatever the server returned.
        Linearlist.add(contac_qb);

        // Each initial from the server is compared with the cell captions; a matching cell turns
        // black and joins Linearlist. When bean or its data is null, no cell gets a listener here,
        // not even 'all'.
        if (bean != null && bean.returnData != null) {
            for (int i = 0; i < bean.returnData.size(); i++) {
                String valuers = bean.returnData.get(i).value;
                if (valuers.equals(contac_a.getText())) {
                    contac_a.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_a_A);

                } else if (valuers.equals(contac_b.getText())) {
                    contac_b.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_b_B);
                } else if (valuers.equals(contac_c.getText())) {
                    contac_c.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_c_C);
                } else if (valuers.equals(contac_d.getText())) {
                    contac_d.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_d_D);
                } else if (valuers.equals(contac_e.getText())) {
                    contac_e.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_e_E);
                } else if (valuers.equals(contac_f.getText())) {
                    contac_f.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_f_F);
                } else if (valuers.equals(contac_g.getText())) {
                    contac_g.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_g_G);
                } else if (valuers.equals(contac_h.getText())) {
                    contac_h.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_h_H);
                } else if (valuers.equals(contac_i.getText())) {
                    contac_i.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_i_I);
                } else if (valuers.equals(contac_j.getText())) {
                    contac_j.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_j_J);
                } else if (valuers.equals(contac_k.getText())) {
                    contac_k.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_k_K);
                } else if (valuers.equals(contac_l.getText())) {
                    contac_l.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_l_L);
                } else if (valuers.equals(contac_m.getText())) {
                    contac_m.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_m_M);
                } else if (valuers.equals(contac_n.getText())) {
                    contac_n.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_n_N);
                } else if (valuers.equals(contac_o.getText())) {
                    contac_o.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_o_O);
                } else if (valuers.equals(contac_p.getText())) {
                    contac_p.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_p_P);
                } else if (valuers.equals(contac_q.getText())) {
                    contac_q.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_q_Q);
                } else if (valuers.equals(contac_r.getText())) {
                    contac_r.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_r_R);
                } else if (valuers.equals(contac_s.getText())) {
                    contac_s.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_s_S);
                } else if (valuers.equals(contac_t.getText())) {
                    contac_t.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_t_T);
                } else if (valuers.equals(contac_u.getText())) {
                    contac_u.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_u_U);
                } else if (valuers.equals(contac_v.getText())) {
                    contac_v.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_v_V);
                } else if (valuers.equals(contac_w.getText())) {
                    contac_w.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_w_W);
                } else if (valuers.equals(contac_x.getText())) {
                    contac_x.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_x_X);
                } else if (valuers.equals(contac_y.getText())) {
                    contac_y.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_y_Y);
                } else if (valuers.equals(contac_z.getText())) {
                    contac_z.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_z_Z);
                } else if (valuers.equals(contac_3.getText())) {
                    contac_3.setTextColor(resou.getColor(R.color.black));
                    Linearlist.add(contac_3_3);
                }
            }
            // Walks the whole Linearlist, which also holds cells from earlier popups, and sets
            // this activity as the listener on each cell.
            for (int j = 0; j < Linearlist.size(); j++) {
                final LinearLayout dd = Linearlist.get(j);
                dd.setOnClickListener(this);
            }
        }

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen refreshes with type 0 and the current search text. That
		// clears letter and rebuilds persons, while map keeps the ids selected so far.
		getData(true, 0,addresslist_search_et.getText().toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != phoneNumDialog)
		phoneNumDialog.dismiss();
	}

	/**
	 * Used by type 0 refreshes. queryString is added only for a non-null query, followed by flag,
	 * pageSize, pageIndex and status in that insertion order.
	 */
	private Map<String, String> getParams(String query) {
		Map<String, String> maps = new LinkedHashMap<>();
		if(query != null){
			maps.put("queryString",query);
		}
		maps.put("flag", flag);
		maps.put("pageSize", pageSize + "");
		maps.put("pageIndex", pageIndex + "");
		maps.put("status", status);
		return maps;
	}
	/**
	 * Like getParams, but adds firstLetter; an empty letter is still sent as an empty value.
	 */
	private Map<String, String> getParamLetter(String query) {
		Map<String, String> maps = new LinkedHashMap<>();
		if(query != null){
			maps.put("queryString",query);
		}
		maps.put("flag", flag);
		maps.put("firstLetter", letter);
		maps.put("pageSize", pageSize + "");
		maps.put("pageIndex", pageIndex + "");
		maps.put("status", status);
		return maps;
	}
	/**
	 * Used by type 2 and builds the same keys as getParams.
	 */
	private Map<String, String> getParamQuery(String query) {
		Map<String, String> maps = new LinkedHashMap<>();
		if(query != null){
			maps.put("queryString",query);
		}
		maps.put("flag", flag);
		maps.put("pageSize", pageSize + "");
		maps.put("pageIndex", pageIndex + "");
		maps.put("status", status);
		return maps;
	}
	/**
	 * Also sets the flag field to 0, so later requests of other types keep sending 0 until the
	 * owner menu or clearing the search field sets it again.
	 */
	private Map<String, String> getParamQuery1(String query) {
		Map<String, String> maps = new LinkedHashMap<>();
		if(query != null){
			maps.put("queryString",query);
		}
		flag = "0";
		maps.put("flag", "0");
		maps.put("pageSize", pageSize + "");
		maps.put("pageIndex", pageIndex + "");
		maps.put("status", status);
		return maps;
	}

	/**
	 * Sent as status with every list request and never changed in this class.
	 */
	private String status = "2";


	/**
	 * Concatenates, for each char, its first pinyin reading, or the char itself when it has none.
	 * With the default output format, "A李" becomes "Ali3". filledData uses only the first
	 * character of the result.
	 */
	public String getStringPinYin(String source) {
		StringBuilder result = new StringBuilder();
		String c1 = null;
		for (int i = 0; i < source.length(); i++) {
			c1 = getCharacterPinYin((char) source.charAt(i));
			if (c1 == null) {
				result.append(source.charAt(i));
			} else {
				result.append(c1);
			}
		}
		return result.toString();
	}


	/**
	 * For characters with several readings, the first reading is returned. pinyin4j returns null
	 * for non-Han characters, and this method then returns null.
	 */
	public String getCharacterPinYin(char c) {
		try {
			pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		if (pinyin == null)
			return null;
		return pinyin[0];
	}

	/**
	 * Choosing the first label sets flag 1 and any other sets 2. Both choices refresh with type 0
	 * and the current search text, then close the menu.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (stateitems[position].equals("我的")) {
				contacts_zd.setText("   我的");
				flag = "1";
				getData(true, 0,addresslist_search_et.getText().toString());

			} else {
				contacts_zd.setText("我下属的");
				flag = "2";
				getData(true, 0,addresslist_search_et.getText().toString());

			}
			popMenu.dismiss();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 222 is the camera request from getPHO and 111 the gallery request from getPIC. Any
		// result other than RESULT_OK is ignored.
		if (requestCode == 222 && resultCode == RESULT_OK) {
			mPhotoUtil.addPHOUser();
		} else if (requestCode == 111 && resultCode == RESULT_OK) {
			mPhotoUtil.addPICUser(data);
		}
	}

	@Override
	public void getPHO() {
		// The camera writes to the file URI held by PhotoUtil, so the 222 result is handled
		// without reading the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUtil.getmFileUri());
		startActivityForResult(intent, 222);
	}

	@Override
	public void getPIC() {
		// Picks from external images; the chosen item's intent is passed to addPICUser.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 111);
	}

	/**
	 * Links the comma-joined ids to the customer with the given relation status. On success it
	 * posts ContactListRefEvent on EventBus and closes this screen. An empty id string stops with
	 * a prompt before any request is made.
	 */
	private void updateRelation(String customId, String ids, String relationStatus) {
		if(TextUtils.isEmpty(ids)){
			ToastUtil.showToast(this,"请选择联系人");
		}else {
			ContactsApi.updateRelation(customId, ids, relationStatus)
					.execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
						@Override
						public void onError(Call call, Exception e, int id) {
							ToastUtil.showToast(SelectContactsActivity.this,"网络不给力");
						}

						@Override
						public void onResponse(BaseBean response, int id) {
							if (0 == response.getReturnCode()) {
								ToastUtil.showToast(SelectContactsActivity.this,"关联成功");
								EventBus.getDefault().post(new ContactListRefEvent());
								finish();
							} else {
								ToastUtil.showToast(SelectContactsActivity.this,response.getReturnMessage());
							}
						}

					});
		}
	}

	/**
	 * App Indexing API client.
	 */
	private GoogleApiClient client;

	/**
	 * Describes this screen as a completed view action for App Indexing; onStart and onStop each
	 * build a new one.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("SelectContacts Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW)
				.setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The client is connected before the indexing action starts; onStop reverses this, ending
		// the action before disconnecting.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}
}
