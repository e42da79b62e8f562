/*
 * Pages contacts from ContactsApi into the persons list, giving each a sort letter from its name's
 * pinyin and re-sorting the whole list with PinyinComparator after every page. getData is the one
 * loader. The initial create, typing in the search box, a handler message and a RESULT_OK from a
 * child screen all reload from page 1, while the list's more callback asks for the next page as
 * long as isMore holds. pageIndex and isMore are the paging state, and each successful response
 * advances them.
 */
package com.day.likecrm.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.NewCustomerActivity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.PinyinComparator;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.SweetAlertDialog;
import com.day.likecrm.contacts.adapter.PersonListNewAdapter;
import com.day.likecrm.contacts.api.ContactsApi;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.contacts.baen.PersonList;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.stickyList.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import okhttp3.Call;

/**
 * 通讯录: the contacts list (of one customer when "customId" is given), searched by name.
 * A tap hands the contact back when opened to pick one ("AddMemoActivity"), binds it to a new
 * customer when opened for that ("Newcust"), and otherwise opens its detail.
 */
public class ContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public LinearLayout addresslist_head_ll;
	public HorizontalScrollView addresslist_head_hsl;
	private StickyListHeadersListView addresslist_listview;
	private EditText addresslist_search_et;
	private LinearLayout noDataView;
	private PersonListNewAdapter adapter;
	private ArrayList<Person> persons = new ArrayList<Person>();
	private String customId;
	private String pickFor;
	private String newcust;
	/**
	 * Next page to request; 1-based, and moved on only by a successful response.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Starts true; each successful response sets it from the page asked for and the total page
	 * count.
	 */
	private boolean isMore = true;
	/**
	 * Reused for every pinyin lookup with its default output options.
	 */
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 400: a call or message updated the contact's last contact time
			if (msg.what == 400) {
				getData(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cetailedcontactlist);
		Intent intent = getIntent();
		customId = intent.getStringExtra("customId");
		pickFor = intent.getStringExtra("AddMemoActivity");
		newcust = newCustomerExtra();
		addresslist_head_ll = (LinearLayout) findViewById(R.id.addresslist_head_ll);
		addresslist_head_hsl = (HorizontalScrollView) findViewById(R.id.addresslist_head_hsl);
		noDataView = (LinearLayout) findViewById(R.id.contacts_nodata);
		addresslist_search_et = (EditText) findViewById(R.id.contacts_addresslist_search_et);
		addresslist_listview = (StickyListHeadersListView) findViewById(R.id.contacts_addresslist_listview);
		// the list layout's letter, favourite and add controls belong to the customer's contacts tab
		findViewById(R.id.contacts_zm_z).setVisibility(View.GONE);
		findViewById(R.id.contacts_zd_z).setVisibility(View.GONE);
		findViewById(R.id.onButtadd).setVisibility(View.GONE);
		adapter = new PersonListNewAdapter(this, handler);
		adapter.setValue(persons);
		addresslist_listview.setAdapter(adapter);
		addresslist_listview.setOnItemClickListener(this);
		addresslist_listview.setMoreListner(new StickyListHeadersListView.OnMoreCallBack() {
			@Override
			public void onMore() {
				// isMore is checked here too, so once the last page has arrived, scrolling sends
				// no further request.
				if (isMore) {
					getData(false);
				}
			}
		});
		addresslist_search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit restarts from page 1 with the new query.
				getData(true);
			}
		});
		getData(true);
	}

	/** The extra that marks the list as opened to create a customer from a contact. */
	protected String newCustomerExtra() {
		return getIntent().getStringExtra("Newcust");
	}

	private void getData(final boolean isRefresh) {
		if (isRefresh) {
			pageIndex = 1;
		}
		// The page is captured now, so the response advances from the page it asked for.
		final int page = pageIndex;
		Map<String, String> params = new LinkedHashMap<String, String>();
		// The customId filter is sent only when one was passed in.
		if (!StringUtil.isBlank(customId)) {
			params.put("customId", customId);
		}
		params.put("queryString", addresslist_search_et.getText().toString());
		params.put("pageIndex", page + "");
		params.put("pageSize", pageSize + "");
		showLoading();
		ContactsApi.selectContacts(params).execute(this, new GenericsCallback<PersonList>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				cancelLoading();
				// pageIndex is left as it was, so the next request asks for the same page again.
				addresslist_listview.onMoreComplete(isMore);
				Toast.makeText(ContactsActivity.this, "获取联系人失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onResponse(PersonList response, int id) {
				cancelLoading();
				if (response.getReturnCode() == 0 && response.getReturnData() != null) {
					if (isRefresh) {
						// Cleared only once the refresh reply arrives, so the old rows stay on
						// screen while loading.
						persons.clear();
					}
					for (Person person : response.getReturnData()) {
						person.setSortletter(sortLetter(person.getContactsName()));
						persons.add(person);
					}
					// The whole list is re-sorted after each page, so rows from a new page may
					// land anywhere, not only at the end.
					Collections.sort(persons, new PinyinComparator());
					// Example: page 1 of 3 sets isMore true and pageIndex 2; page 3 of 3 sets
					// isMore false.
					isMore = page < response.getTotalPages();
					pageIndex = page + 1;
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(ContactsActivity.this, response.getReturnMessage(), Toast.LENGTH_LONG).show();
				}
				addresslist_listview.onMoreComplete(isMore);
				// The empty view shows whenever nothing is held, including after a failed reply.
				noDataView.setVisibility(persons.size() > 0 ? View.GONE : View.VISIBLE);
			}
		});
	}

	/** The upper-case first letter of the name's pinyin, or "#" when it is no letter. */
	private String sortLetter(String name) {
		if (StringUtil.isBlank(name)) {
			return "#";
		}
		String letter = name.substring(0, 1);
		try {
			// For a Chinese character pinyin4j returns readings such as zhang1, and the first
			// letter of the first reading is used, so a name starting with 张 gets Z. For a Latin
			// letter it returns null and the letter itself is kept, so "anna" gets A; a digit
			// gives #.
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0), format);
			if (pinyin != null) {
				letter = pinyin[0].substring(0, 1);
			}
		} catch (Exception e) {
			// A failed lookup keeps the raw first character.
			e.printStackTrace();
		}
		letter = letter.toUpperCase();
		return letter.matches("[A-Z]") ? letter : "#";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Person person = adapter.getItem(position);
		if (!StringUtil.isBlank(pickFor)) {
			Intent intent = new Intent();
			intent.putExtra("person", person);
			setResult(RESULT_OK, intent);
			finish();
		} else if (!StringUtil.isBlank(newcust)) {
			// The button labelled 是的! is the dialog's cancel button, so setCancelClickListener
			// holds the binding step, and 取消! just closes the dialog.
			new SweetAlertDialog(this, 3)
					.setTitleText(person.getContactsName() + "将与客户进行绑定")
					.setContentText("是否确定？")
					.setCancelText("是的!")
					.setConfirmText("取消!")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							Intent intent = new Intent(ContactsActivity.this, NewCustomerActivity.class);
							intent.putExtra("person", person);
							startActivity(intent);
							// Finishing here leaves NewCustomerActivity in place of this list.
							finish();
						}
					}).show();
		} else {
			Intent intent = new Intent(this, ContactDetailAC.class);
			intent.putExtra("person", person);
			// Request code 1; any RESULT_OK that comes back reloads from page 1, whatever the
			// request.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			getData(true);
		}
	}
}
