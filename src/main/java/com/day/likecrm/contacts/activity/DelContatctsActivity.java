/*
 * Shows a paged contact list grouped by the pinyin initial of each name, lets the user tick
 * entries, and deletes the ticked ones in one request. getData is the single loading path: it
 * resets or advances the paging fields, picks a parameter builder by request type, and its
 * callback either replaces or extends persons before redrawing the adapter. filledData tags each
 * fetched contact with an uppercase initial or "#" so the sticky headers can group them. The
 * letter popup is filled by GetInitial on a background thread, which passes control to the main
 * thread through handler message 3000 so initmPopupWindowView can build and show it. Scope (flag),
 * letter filter, search text, customId and queryType are shared fields read when each request is
 * built, so they must be set before getData is called.
 */
package com.day.likecrm.contacts.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.day.likecrm.contacts.CopyPhoneNumDialog;
import com.day.likecrm.contacts.adapter.SynContatctsAdapter;
import com.day.likecrm.contacts.api.ContactsApi;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.contacts.baen.PersonList;
import com.day.likecrm.contacts.baen.PinYinBean;
import com.day.likecrm.contacts.event.RefreshContactsEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.day.likecrm.view.stickyList.StickyListHeadersListView;
import com.google.gson.Gson;

import java.util.ArrayList;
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
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the delete button, the two filter tabs and the
 * letter rows of the popup, and onClick tells them apart by view id.
 */
public class DelContatctsActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private StickyListHeadersListView addresslist_listview;
	private SynContatctsAdapter adapter;
	private EditText addresslist_search_et;
	/**
	 * persons is the list handed to the adapter and grows with each extra page; personsSource
	 * holds only the page from the latest successful response.
	 */
	private List<Person> persons, personsSource;
	/**
	 * Current first-letter filter, sent as firstLetter by type-1 requests; "" means no letter is
	 * chosen.
	 */
	private String letter = "";//字母
	/**
	 * Receives the section letter of every contact filledData processes, in order; a refresh swaps
	 * in a new empty list.
	 */
	private List<String> lettlist;
	private PinyinComparator comparator;
	private HanyuPinyinOutputFormat format;
	private String[] pinyin;
	private LinearLayout lin_list;
	private Boolean blean = false;
	private PopupWindow popupwindow;
	private List<LinearLayout> Linearlist;
	private PinYinBean bean;
	private LinearLayout contacts_zm_z, contacts_zd_z;
	private TextView textView1, contacts_zd, contacts_zm;
	/**
	 * pageIndex is 1-based; getData advances it before a load-more request and the callbacks step
	 * it back when that request fails, so a retry asks for the same page.
	 */
	private int pageSize = 20, pageIndex = 1;
	private CopyPhoneNumDialog phoneNumDialog;
	/**
	 * Decides whether the list's load-more callback fetches another page; refresh sets it back to
	 * true.
	 */
	boolean isMore = true;
	private LinearLayout noDataView;
	/**
	 * "1" after choosing 我的, "2" after choosing 下属, and getParamQuery1 sets "0"; every contact
	 * request and the letter lookup send it.
	 */
	private String flag = "1";  //我的
	private PopMenu popMenu;
	private String[] stateitems;
	private Resources resou;
	private ShowRoundProcessDialog showdg;//加载框
	private TextView countTV;//计数
	/**
	 * customId and queryType come from the launching intent in initUtil and are attached to every
	 * contact request when present.
	 */
	private String customId = "";
	private TextView btnTV;//删除
	private int totalRecords = 0;
	private String queryType = null;
	private String status = "2";

	/**
	 * Number of ticked contacts shown in countTV; the item click handler keeps it in step with
	 * each Person's select flag, and a successful delete zeroes it.
	 */
	private int selectedCount = 0;
	/**
	 * Created on the main thread in a field initializer, so messages posted from GetInitial's
	 * worker thread are handled on the main thread where views may be touched; every message first
	 * closes the loading dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (showdg != null)
				showdg.cancel();
			switch (msg.what) {
				case 200:
					Bundle bundle = msg.getData();
					// Same refresh-or-append branching as the onResponse callback in getData,
					// driven by the isRefresh and totalPages values in the message bundle.
					if (bundle.getBoolean("isRefresh")) {
						persons = personsSource;
						if (adapter != null) {
							adapter.setValue(persons);
						}
					} else {
						isMore = ((pageIndex - 1) == bundle.getInt("totalPages")) ? false : true;
						if (adapter != null) {
							for (Person p : personsSource) {
								persons.add(p);
							}
							adapter.setValue(persons);
						}
					}
					adapter.notifyDataSetChanged();
					addresslist_listview.onMoreComplete(isMore);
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
				case 3000:
					// Message 3000 arrives after GetInitial has stored the server's letter list in
					// bean, so the popup is built from fresh data and dropped 5 px below the
					// letter tab.
					if (blean != null) {
						initmPopupWindowView();
						popupwindow.showAsDropDown(contacts_zm_z, 0, 5);
					}
					break;
				case 300:
					Toast.makeText(DelContatctsActivity.this, "获取联系人失败", Toast.LENGTH_LONG).show();
					break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_del_contatcts);
		initUtil();
		initView();
		initEvent();
		// First load is type 0 with a null query, so queryString is left out of the request.
		getData(true, 0, null);
		StatusBarUtil.setSystemStatusColor(this,
				getResources().getColor(R.color.top_bg_color));
		HandlerThread handlerT = new HandlerThread("MyHandlerThread");
		handlerT.start();
	}

	private void initUtil() {
		context = this;
		format = new HanyuPinyinOutputFormat();
		resou = getResources();
		customId = getIntent().getStringExtra("customId");
		queryType = getIntent().getStringExtra("queryType");
		showdg = new ShowRoundProcessDialog(context);
	}

	/**
	 * type picks the parameters: 0 plain list, 1 adds the letter filter, 2 plain list used when
	 * the search box is cleared, 3 search mode that forces flag "0". isRefresh starts again from
	 * page 1; otherwise the next page is appended.
	 */
	private void getData(final boolean isRefresh, int type, String q) {
		if (isRefresh) {
			// A letter request keeps the chosen letter across the refresh; every other type clears
			// it so the results are unfiltered.
			pageIndex = 1;
			if (type != 1) {
				letter = "";
			}
			personsSource = null;
			persons = null;
			lettlist = null;
			isMore = true;
			// Fresh lists replace the old ones instead of being cleared, so code still holding the
			// previous list references keeps its contents.
			lettlist = new ArrayList<String>();
			persons = new ArrayList<Person>();
		} else {
			// Load-more: with pageIndex at 2 the request asks for page 3, because the builders
			// read pageIndex after this increment.
			pageIndex++;
		}
		comparator = new PinyinComparator();
		if (showdg != null) showdg.show();
		Map<String, String> values = new LinkedHashMap<String, String>();
		switch (type) {
			case 0:
				values = getParams(q);
				break;
			case 1:
				values = getParamLetter(q);
				break;
			case 2:
				// A null query leaves values as the empty map, so no paging or scope parameters
				// are sent in that case.
				if (q != null) {
					values = getParamQuery(q);
				}
				break;
			case 3:
				values = getParamQuery1(q);
				break;
		}
		// queryType is appended after the builder runs, so it is added on top of whatever
		// parameters the type produced.
		if (!TextUtils.isEmpty(queryType)) {
			values.put("queryType", queryType);
		}

		ContactsApi.selectContacts(values).execute(this, new GenericsCallback<PersonList>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				showdg.cancel();
				if (!isRefresh) {
					// Undo the earlier increment so the next scroll retries the page that failed,
					// then release the list's loading footer.
					pageIndex--;
					addresslist_listview.onMoreComplete(isMore);
				}
				Toast.makeText(DelContatctsActivity.this, "获取联系人失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onResponse(PersonList response, int id) {
				showdg.cancel();
				// Only returnCode 0 counts as success; any other code shows the server's
				// returnMessage.
				if (response.getReturnCode() == 0) {
					// filledData sets each contact's sort letter before the list reaches the
					// adapter, which groups rows under sticky headers by that letter.
					personsSource = filledData(response.getReturnData());
					if (isRefresh) {
						persons = personsSource;
						if (adapter != null) {
							adapter.setValue(persons);
						}
					} else {
						// pageIndex was already increased, so pageIndex - 1 is the last page fully
						// loaded before this one; with totalPages 3, the request for page 4 gives
						// 3 == 3, isMore becomes false and scrolling stops fetching.
						isMore = ((pageIndex - 1) == response.getTotalPages()) ? false : true;
						if (adapter != null) {
							for (Person p : personsSource) {
								persons.add(p);
							}
							adapter.setValue(persons);
						}
					}
					adapter.notifyDataSetChanged();
					addresslist_listview.onMoreComplete(isMore);
					// An empty result swaps the list for the empty-state view, with text depending
					// on whether the 下属 scope is active.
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
					// The search hint shows the server's total record count, not the number of
					// rows loaded so far.
					addresslist_search_et.setHint("搜索  " + response.getTotalRecords() + "位联系人");
				} else {
					if (!isRefresh) {
						pageIndex--;
						addresslist_listview.onMoreComplete(isMore);
					}
					ToastUtil.showToast(DelContatctsActivity.this, response.getReturnMessage());
				}
			}
		});
	}


	private void initView() {

		lin_list = (LinearLayout) findViewById(R.id.lin_list);
		noDataView = (LinearLayout) findViewById(R.id.contacts_nodata);
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("选择联系人");
		Linearlist = new ArrayList<LinearLayout>();
		contacts_zm_z = (LinearLayout) findViewById(R.id.contacts_zm_z);//字母
		contacts_zd_z = (LinearLayout) findViewById(R.id.contacts_zd_z);//状态
		contacts_zm = (TextView) findViewById(R.id.contacts_zm);
		stateitems = new String[]{"我的", "下属"};
		textView1 = (TextView) findViewById(R.id.textView1);
		contacts_zd = (TextView) findViewById(R.id.contacts_zd);
		popMenu = new PopMenu(context);
		popMenu.addItems(stateitems);
		popMenu.setOnItemClickListener(popmenuItemClickListener);
		countTV = (TextView) findViewById(R.id.imprting_countTV);
		btnTV = (TextView) findViewById(R.id.imprting_btnTV);
		btnTV.setOnClickListener(this);
		contacts_zm_z.setOnClickListener(this);
		contacts_zd_z.setOnClickListener(this);
		lettlist = new ArrayList<String>();
		persons = new ArrayList<Person>();
		comparator = new PinyinComparator();
		addresslist_search_et = (EditText) findViewById(R.id.contacts_addresslist_search_et);
		addresslist_listview = (StickyListHeadersListView) findViewById(R.id.contacts_addresslist_listview);
		adapter = new SynContatctsAdapter(this);
		addresslist_listview.setAdapter(adapter);
		addresslist_listview.setDrawingListUnderStickyHeader(true);
		addresslist_listview.setAreHeadersSticky(true);
		// Tapping a row toggles that Person's select flag in place; the delete button later
		// collects every flagged Person from the adapter's list.
		addresslist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Person cc = (Person) adapter.getItem(arg2);
				if (cc.isSelect()) {
					cc.setSelect(false);
					selectedCount--;
				} else {
					cc.setSelect(true);
					selectedCount++;
				}
				countTV.setText("已选（" + selectedCount + "）");
				adapter.notifyDataSetChanged();
			}
		});
		addresslist_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {//绑定输入法内的搜索事件
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires for the IME send action or a hardware Enter key; event is null for pure
				// IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager  inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					contacts_zd.setText("   我的");
					// Search runs as type 3, which sets flag to "0" in getParamQuery1; the label
					// is reset to 我的 at the same time.
					getData(true, 3, addresslist_search_et.getText().toString());
					return true;
				}
				return false;
			}
		});
		addresslist_search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only clearing the box triggers a reload (scope back to "1", unfiltered list);
				// typing text starts no request until the search action.
				if (TextUtils.isEmpty(s.toString())) {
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
		addresslist_listview.setMoreListner(new StickyListHeadersListView.OnMoreCallBack() {
			@Override
			public void onMore() {
				// Load-more always uses type 1, so later pages keep the current letter filter and
				// search text.
				if (!NetWorkAvailable.isNetworkAvailable(context)) {
					ToastUtil.showToast(context, "网络连接失败，请重试");
				} else {
					if (isMore) {
						getData(false, 1, addresslist_search_et.getText().toString());
					}
				}
			}
		});
	}

	/**
	 * Tags each contact with an uppercase pinyin initial: name "张三" becomes "zhang1san1" with the
	 * default pinyin format, so the letter is "Z"; "123" gives "1", which fails [A-Z] and becomes
	 * "#". An empty name also ends up as "#". The list is changed in place and returned.
	 */
	private List<Person> filledData(List<Person> data) {
		for (int i = 0; i < data.size(); i++) {
			String name = data.get(i).getContactsName();
			// The sort letter is taken from getName; the contactsName value read just above is
			// overwritten before use.
			name = data.get(i).getName();
			String pinyin = getStringPinYin(name);
			String sortString = "";
			// Guards substring for names whose pinyin string is empty.
			if (pinyin.length() > 0) {
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
			if (sortString.matches("[A-Z]")) {
				data.get(i).setSortletter(sortString.toUpperCase());// 设置拼音首字母
			} else {
				sortString = "#";
				data.get(i).setSortletter("#");
			}
			lettlist.add(sortString);
		}
		return data;
	}


	@Override
	public void onClick(View v) {

		// Used by the filter tabs to close the soft keyboard before a popup opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {

			// Each letter row sets the filter, reloads from page 1 as type 1 with the current
			// search text, and closes the popup.
			case R.id.contac_a_A:
				letter = "A";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_b_B:
				letter = "B";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_c_C:
				letter = "C";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_d_D:
				letter = "D";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_e_E:
				letter = "E";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_f_F:
				letter = "F";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_g_G:
				letter = "G";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_h_H:
				letter = "H";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_i_I:
				letter = "I";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_j_J:
				letter = "J";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_k_K:
				letter = "K";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_l_L:
				letter = "L";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_m_M:
				letter = "M";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_n_N:
				letter = "N";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_o_O:
				letter = "O";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_p_P:
				letter = "P";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_q_Q:
				letter = "Q";
				// The Q row passes null, so its request carries no queryString, unlike the other
				// letter rows.
				getData(true, 1, null);
				popupwindow.dismiss();
				break;
			case R.id.contac_r_R:
				letter = "R";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_s_S:
				letter = "S";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_t_T:
				letter = "T";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_u_U:
				letter = "U";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_v_V:
				letter = "V";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_w_W:
				letter = "W";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_x_X:
				letter = "X";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_y_Y:
				letter = "Y";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_z_Z:
				letter = "Z";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			case R.id.contac_3_3:
				letter = "#";
				getData(true, 1, addresslist_search_et.getText().toString());
				popupwindow.dismiss();
				break;
			// The 全部 row clears the filter and sends an empty query string while still using the
			// type-1 builder.
			case R.id.contac_qb:
				letter = "";
				getData(true, 1, "");
				popupwindow.dismiss();
				break;
			case R.id.contacts_zm_z://按照字母筛选
				contacts_zm.setTextColor(resou.getColor(R.color.clent_orange));
				contacts_zd.setTextColor(resou.getColor(R.color.clent_huise));
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// A second tap on the letter tab closes an open popup instead of fetching letters
				// again.
				if (popupwindow != null) {
					if (popupwindow.isShowing()) {
						popupwindow.dismiss();

						return;
					}
				}
				// The popup is not shown here; it appears later when GetInitial's result reaches
				// the handler.
				GetInitial();
				break;
			case R.id.contacts_zd_z:
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				popMenu.showAsDropDown(contacts_zd_z);
				contacts_zm.setTextColor(resou.getColor(R.color.clent_huise));
				contacts_zd.setTextColor(resou.getColor(R.color.clent_orange));
				break;
			// Collects every ticked contact from the adapter's current list; nothing is sent when
			// none are ticked.
			case R.id.imprting_btnTV://删除联系人
				List<Person> peList = new ArrayList<Person>();
				List<Person> p = adapter.getValue();
				if (p != null) {
					for (Person contact : p) {
						if (contact.isSelect()) {
							peList.add(contact);
						}
					}
				}
				if (peList.size() > 0) {
					if (showdg != null) showdg.show();
					delContatcts(peList);
				}
				break;
		}
	}

	//首字母
	private void GetInitial() {
		// Runs the blocking post_session call off the main thread and hands the result back
		// through handler message 3000.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpClientUtil ue = new HttpClientUtil(
						DelContatctsActivity.this);
				String url = "contacts/selectPinyinList.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sends the same scope and search text as the list, so the returned letters match
				// the contacts on screen.
				params.add(new BasicNameValuePair("flag", flag));
				params.add(new BasicNameValuePair("queryString", addresslist_search_et.getText().toString()));
				try {
					String json = ue.post_session(url, params);
					Gson gson = new Gson();
					// bean is assigned before the message is posted, so initmPopupWindowView reads
					// the new data; if the call or parsing throws, no message is sent and no popup
					// appears.
					bean = gson.fromJson(json, PinYinBean.class);
					handler.sendEmptyMessage(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Builds a new letter popup on each call: letters present in bean.returnData turn black and
	 * get this activity as click listener, while the others keep their layout styling and get no
	 * listener. Must run on the main thread.
	 */
	public void initmPopupWindowView() {

		// 获取自定义布局文件contac_popview_item.xml的视图
		View customView = DelContatctsActivity.this.getLayoutInflater().inflate(R.layout.contac_popview_item,
				null, false);
		// 创建PopupWindow实例,250,280分别是宽度和高度
		popupwindow = new PopupWindow(customView, 250, 280);
		popupwindow.setAnimationStyle(R.style.Animation);
		// These override the 250 x 280 size given to the constructor, so the popup spans the full
		// width and is as tall as its content.
		popupwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 使其聚集 ， 要想监听菜单里控件的事件就必须要调用此方法
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);

		// 触摸布局时关闭弹窗
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupwindow != null && popupwindow.isShowing()) {// 判断PopupWindow是否显示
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
		// The 全部 row is always queued for a listener, but listeners are attached only when bean
		// holds data.
		Linearlist.add(contac_qb);
		if (bean != null && bean.returnData != null) {
			//每一个子布局。判断需不需要有点击事件
			for (int i = 0; i < bean.returnData.size(); i++) {
				// Each returned value is compared with the text of each letter's TextView, and the
				// first match decides which row becomes tappable.
				if (bean.returnData.get(i).value.equals(contac_a.getText())) {
					contac_a.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_a_A);
				} else if (bean.returnData.get(i).value.equals(contac_b.getText())) {
					contac_b.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_b_B);
				} else if (bean.returnData.get(i).value.equals(contac_c.getText())) {
					contac_c.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_c_C);
				} else if (bean.returnData.get(i).value.equals(contac_d.getText())) {
					contac_d.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_d_D);
				} else if (bean.returnData.get(i).value.equals(contac_e.getText())) {
					contac_e.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_e_E);
				} else if (bean.returnData.get(i).value.equals(contac_f.getText())) {
					contac_f.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_f_F);
				} else if (bean.returnData.get(i).value.equals(contac_g.getText())) {
					contac_g.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_g_G);
				} else if (bean.returnData.get(i).value.equals(contac_h.getText())) {
					contac_h.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_h_H);
				} else if (bean.returnData.get(i).value.equals(contac_i.getText())) {
					contac_i.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_i_I);
				} else if (bean.returnData.get(i).value.equals(contac_j.getText())) {
					contac_j.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_j_J);
				} else if (bean.returnData.get(i).value.equals(contac_k.getText())) {
					contac_k.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_k_K);
				} else if (bean.returnData.get(i).value.equals(contac_l.getText())) {
					contac_l.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_l_L);
				} else if (bean.returnData.get(i).value.equals(contac_m.getText())) {
					contac_m.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_m_M);
				} else if (bean.returnData.get(i).value.equals(contac_n.getText())) {
					contac_n.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_n_N);
				} else if (bean.returnData.get(i).value.equals(contac_o.getText())) {
					contac_o.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_o_O);
				} else if (bean.returnData.get(i).value.equals(contac_p.getText())) {
					contac_p.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_p_P);
				} else if (bean.returnData.get(i).value.equals(contac_q.getText())) {
					contac_q.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_q_Q);
				} else if (bean.returnData.get(i).value.equals(contac_r.getText())) {
					contac_r.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_r_R);
				} else if (bean.returnData.get(i).value.equals(contac_s.getText())) {
					contac_s.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_s_S);
				} else if (bean.returnData.get(i).value.equals(contac_t.getText())) {
					contac_t.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_t_T);
				} else if (bean.returnData.get(i).value.equals(contac_u.getText())) {
					contac_u.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_u_U);
				} else if (bean.returnData.get(i).value.equals(contac_v.getText())) {
					contac_v.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_v_V);
				} else if (bean.returnData.get(i).value.equals(contac_w.getText())) {
					contac_w.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_w_W);
				} else if (bean.returnData.get(i).value.equals(contac_x.getText())) {
					contac_x.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_x_X);
				} else if (bean.returnData.get(i).value.equals(contac_y.getText())) {
					contac_y.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_y_Y);
				} else if (bean.returnData.get(i).value.equals(contac_z.getText())) {
					contac_z.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_z_Z);
				} else if (bean.returnData.get(i).value.equals(contac_3.getText())) {
					contac_3.setTextColor(resou.getColor(R.color.black));
					Linearlist.add(contac_3_3);
				}
			}
			// Only rows queued in Linearlist reach onClick; untouched letters stay inert.
			for (int i = 0; i < Linearlist.size(); i++) {
				Linearlist.get(i).setOnClickListener(this);
			}
		}

	}

	/**
	 * Switching scope stores flag "1" for 我的 or "2" for 下属 and reloads page 1 as type 0 with the
	 * current search text.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (stateitems[position].equals("我的")) {
				contacts_zd.setText("   我的");
				flag = "1";
				getData(true, 0, addresslist_search_et.getText().toString());
			} else {
				contacts_zd.setText("下属");
				flag = "2";
				getData(true, 0, addresslist_search_et.getText().toString());
			}
			popMenu.dismiss();
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen reloads page 1 unfiltered, which also clears any chosen letter.
		getData(true, 0, addresslist_search_et.getText().toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (phoneNumDialog != null) {
			phoneNumDialog.dismiss();
		}
	}

	/**
	 * 全部联系人
	 */
	private Map<String, String> getParams(String query) {
		// LinkedHashMap keeps the insertion order, so parameters are sent in the order they are
		// added here; page size and index are sent as decimal strings.
		Map<String, String> values = new LinkedHashMap<String, String>();

		if (query != null) {
			values.put("queryString", query);
		}
		values.put("flag", flag);
		if (!StringUtil.isBlank(customId)) {
			values.put("customId", customId);
		}
		values.put("pageSize", "" + pageSize);
		values.put("pageIndex", "" + pageIndex);
		return values;
	}

	/**
	 * 筛选
	 */
	private Map<String, String> getParamLetter(String query) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (query != null) {
			values.put("queryString", query);
		}
		values.put("flag", flag);
		if (!StringUtil.isBlank(customId)) {
			values.put("customId", customId);
		}
		// firstLetter is sent even when letter is "", the state after the 全部 row or a non-letter
		// refresh.
		values.put("firstLetter", letter);
		values.put("pageSize", "" + pageSize);
		values.put("pageIndex", "" + pageIndex);
		return values;
	}

	/**
	 * 查询
	 */
	private Map<String, String> getParamQuery(String query) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (query != null) {
			values.put("queryString", query);
		}
		values.put("flag", flag);
		if (!StringUtil.isBlank(customId)) {
			values.put("customId", customId);
		}
		values.put("pageSize", "" + pageSize);
		values.put("pageIndex", "" + pageIndex);
		return values;
	}

	private Map<String, String> getParamQuery1(String query) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (query != null) {
			values.put("queryString", query);
		}
		// Search mode writes "0" into the shared flag field, so later requests that read flag also
		// send "0" until a scope is chosen again or the search box is cleared.
		flag = "0";
		values.put("flag", flag);
		if (!StringUtil.isBlank(customId)) {
			values.put("customId", customId);
		}
		values.put("pageSize", "" + pageSize);
		values.put("pageIndex", "" + pageIndex);
		return values;
	}

	/**
	 * 传入String转换成拼音
	 */
	public String getStringPinYin(String comnWords) {
		// Builds a pinyin string one char at a time; chars without a pinyin reading are copied
		// unchanged, so "A张" becomes "Azhang1". A null argument throws on length().
		StringBuilder returnWord = new StringBuilder();
		for (int i = 0; i < comnWords.length(); i++) {
			String tampWord = getCharacterPinYin(comnWords.charAt(i));
			if (tampWord == null) {
				returnWord.append(comnWords.charAt(i));
			} else {
				returnWord.append(tampWord);
			}
		}
		return returnWord.toString();
	}

	/**
	 * 传入字符转换成拼音
	 */
	public String getCharacterPinYin(char comnWord) {
		try {
			// pinyin4j returns null for chars that are not Chinese, and for characters with
			// several readings only the first element is used below.
			pinyin = PinyinHelper.toHanyuPinyinStringArray(comnWord, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		if (pinyin != null) {
			return pinyin[0];
		} else {
			return null;
		}
	}

	/**
	 * Sends the ticked contacts in one request; on success it posts RefreshContactsEvent for other
	 * screens and removes the ticked rows from the adapter's list locally instead of reloading.
	 */
	private void delContatcts(List<Person> list) {
		ContactsApi.delContacts(list).execute(this, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int i) {
				showdg.cancel();
				Toast.makeText(context, "数据异常请重试", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onResponse(String s, int i) {
				showdg.cancel();
				try {
					JSONObject jsonObject = new JSONObject(s);
					// The numeric returnCode is turned into a string and compared with "0"; a
					// missing key or invalid JSON throws and lands in the catch below.
					if ((jsonObject.getInt("returnCode") + "").equals("0")) {
						Toast.makeText(context, "删除联系人成功", Toast.LENGTH_LONG).show();
						EventBus.getDefault().post(new RefreshContactsEvent());
						// Stepping k back after each removal stops the loop from skipping an
						// element: with [A*, B*, C], removing A at 0 shifts B to 0, k goes to -1
						// and back to 0, so B is checked and removed too.
						for (int k = 0; k < adapter.getValue().size(); k++) {
							if (adapter.getValue().get(k).isSelect()) {
								adapter.getValue().remove(k);
								k--;
							}
						}
						selectedCount = 0;
						countTV.setText("已选（" + selectedCount + "）");
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(context, "删除联系人失败", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "数据异常请重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
