/*
 * Reads the phone's address book once in onCreate, merges the rows by display name into Person
 * objects and shows them, sorted by PinyinComparator, in a sticky-header list where taps toggle
 * selection. The top_ref button copies the selected entries not yet imported into the toImport
 * queue. importNext then sends them to the server one request at a time, and each success marks
 * its Person with status "1" and starts the next. persons is also the list the adapter shows, so
 * these marks appear when notifyDataSetChanged runs at the end or on a failure.
 */
package com.day.likecrm.contacts;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.PinyinComparator;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.contacts.adapter.ImportingContactsAdapter;
import com.day.likecrm.contacts.api.ContactsApi;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.stickyList.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import okhttp3.Call;

/**
 * 导入手机联系人: lists the phone's contacts; the chosen ones are stored as CRM contacts
 * (contacts/insert.do) and marked imported.
 */
public class ImportingContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ImportingContactsAdapter adapter;
	/**
	 * Filled once in onCreate before the list is shown, then handed to the adapter.
	 */
	private ArrayList<Person> persons = new ArrayList<Person>();
	/**
	 * This is the queue of pending uploads. importNext takes from the front, and a failure leaves
	 * the rest here until the next button tap clears it.
	 */
	private List<Person> toImport = new ArrayList<Person>();
	/**
	 * This is pinyin4j's default format (lowercase with tone numbers), so sortLetter uses only its
	 * first character.
	 */
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_importing_contacts);
		((TextView) findViewById(R.id.top_title)).setText("导入联系人");
		StickyListHeadersListView listView = (StickyListHeadersListView) findViewById(R.id.importing_listview);
		adapter = new ImportingContactsAdapter(this);
		// This has to run before the no-data check below, which reads persons.size().
		readPhoneContacts();
		adapter.setValue(persons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		((LinearLayout) findViewById(R.id.importing_nodata)).setVisibility(persons.size() > 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.top_ref).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The queue is cleared first so that a repeated tap does not queue anyone twice.
				toImport.clear();
				for (Person person : persons) {
					// Status "1" marks an entry already uploaded, so it is skipped even while
					// still selected.
					if (person.isSelect() && !"1".equals(person.getStatus())) {
						toImport.add(person);
					}
				}
				if (toImport.isEmpty()) {
					ToastUtil.showToast(ImportingContactsActivity.this, "请选择联系人");
				} else {
					// The loading view stays up for the whole chain; importNext hides it when the
					// queue empties or a request fails.
					showLoading();
					importNext();
				}
			}
		});
	}

	/** One Person per name in the phone's book, with all of its numbers. */
	private void readPhoneContacts() {
		// The LinkedHashMap merges all rows of one name into one Person and keeps first-seen order
		// until the sort. Two phone contacts with the same name therefore become one entry.
		Map<String, Person> byName = new LinkedHashMap<String, Person>();
		Cursor cursor = null;
		try {
			// Phone.CONTENT_URI gives one row per number, so a contact with three numbers arrives
			// as three rows.
			cursor = getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (StringUtil.isBlank(name) || StringUtil.isBlank(number)) {
					continue;
				}
				Person person = byName.get(name);
				if (person == null) {
					person = new Person();
					person.setName(name);
					person.setContactsName(name);
					person.setSortletter(sortLetter(name));
					byName.put(name, person);
				}
				// Spaces are removed, so "138 0000 1111" is stored as "13800001111".
				person.getMobileList().add(number.replace(" ", ""));
			}
		} catch (Exception e) {
			// Any failure, such as missing permission, shows this toast; the rows read before it
			// are still listed.
			ToastUtil.showToast(this, "应用没有读取联系人权限");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		persons.addAll(byName.values());
		Collections.sort(persons, new PinyinComparator());
	}

	private String sortLetter(String name) {
		// The name must be non-empty; the blank check in readPhoneContacts ensures that.
		String letter = name.substring(0, 1);
		try {
			// For example, "张三" gives "zhang1", so the letter is "Z"; "bob" has no pinyin, so it
			// keeps "b", which becomes "B"; "1号" keeps "1", which becomes "#".
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0), format);
			// pinyin4j returns null for characters without pinyin, such as Latin letters and
			// digits, and the name's own first character is kept.
			if (pinyin != null) {
				letter = pinyin[0].substring(0, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		letter = letter.toUpperCase();
		return letter.matches("[A-Z]") ? letter : "#";
	}

	/** Stores the chosen contacts one after the other. */
	private void importNext() {
		// An empty queue here means every upload succeeded, because the button only starts the
		// chain with a non-empty queue.
		if (toImport.isEmpty()) {
			cancelLoading();
			adapter.notifyDataSetChanged();
			ToastUtil.showToast(this, "导入成功");
			return;
		}
		// The person is taken off before the request, so a failure drops it from the queue as
		// well.
		final Person person = toImport.remove(0);
		// Each number becomes "1phone,<number>;", so two numbers give
		// "1phone,13800001111;1phone,13900002222;", and an empty list sends "".
		StringBuilder contactWay = new StringBuilder();
		for (String mobile : person.getMobileList()) {
			contactWay.append("1phone," + mobile + ";");
		}
		// Only the name and these numbers are sent; the other arguments are empty strings, 0 or
		// null.
		ContactsApi.insertContacts(person.getName(), "", "", "", "", "", "", "", "", "", contactWay.toString(), "", "", 0, "", null)
				.execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						// A transport error ends the chain, and the rest of the queue is not sent.
						cancelLoading();
						adapter.notifyDataSetChanged();
						ToastUtil.showToast(ImportingContactsActivity.this, "导入失败");
					}

					@Override
					public void onResponse(BaseBean response, int id) {
						// returnCode 0 means success. The person is marked and deselected, then
						// the next request starts from inside this callback, so only one request
						// is in flight at a time.
						if (response.getReturnCode() == 0) {
							person.setStatus("1");
							person.setSelect(false);
							importNext();
						} else {
							// Any other code stops the chain and shows the server's message.
							cancelLoading();
							adapter.notifyDataSetChanged();
							ToastUtil.showToast(ImportingContactsActivity.this, response.getReturnMessage());
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Person person = (Person) adapter.getItem(position);
		// Already imported entries can be toggled too, but the button skips them.
		person.setSelect(!person.isSelect());
		adapter.notifyDataSetChanged();
	}
}
