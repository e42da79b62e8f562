/*
 * Backs a sticky-header contact list that also offers a fast-scroll section index. Each row shows
 * a person's name, company, last contact date and selection state, plus call and message buttons.
 * setValue and addValue replace or extend the list and then rebuild the section start positions
 * and letters, which getPositionForSection, getSectionForPosition and getSections read, so one of
 * them must run before those are used. A tap on call or message dials or opens SMS directly when
 * the person has a single number; otherwise it opens CallPhoneDialog with up to five numbers.
 * Either route calls updateTime, which posts the contact to the server on a background thread,
 * then broadcasts a refresh when cuid is set and sends message 400 to the handler.
 */
package com.day.likecrm.contacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.contacts.CallPhoneDialog;
import com.day.likecrm.contacts.baen.InformationResp;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.view.stickyList.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectContactsListAdpate extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	private Context context;

	private List<Person> selectpersons;

	/**
	 * When false, getView does not touch the check indicator's visibility, so it keeps whatever
	 * state the inflated or recycled row already had.
	 */
	private boolean showCheckBox = true;

	/**
	 * List position where each section starts, with the first entry always 0. It is null before
	 * the first setValue or addValue, and null again whenever the list is empty.
	 */
	private int[] mSectionIndices;
	/**
	 * One letter per entry of mSectionIndices, with the same length; it is rebuilt right after
	 * mSectionIndices.
	 */
	private Character[] mSectionLetters;

	private String cuid;
	/**
	 * Receives a message with what 400 after each updateTime post that does not throw.
	 */
	private Handler handler;

	public SelectContactsListAdpate(Context context, Handler handler) {
		super();
		this.context = context;
		selectpersons = new ArrayList<Person>();
		this.handler = handler;
	}

	public boolean isShowCheckBox() {
		return showCheckBox;
	}

	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return selectpersons != null && selectpersons.size() > 0 ? selectpersons
				.size() : 0;
	}

	/**
	 * The list is kept by reference, so a later addValue appends into the caller's own list
	 * object.
	 */
	public void setValue(List<Person> list) {
		selectpersons = list;
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
		notifyDataSetChanged();
	}

	/**
	 * Appends items in place, then rebuilds the section tables before the one
	 * notifyDataSetChanged, as setValue does.
	 */
	public void addValue(List<Person> list) {
		if (list != null && list.size() > 0) {
			for (Person person : list) {
				selectpersons.add(person);
			}

		}
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
		notifyDataSetChanged();
	}

	@Override
	public Person getItem(int position) {
		return selectpersons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Person person = selectpersons.get(position);
		ViewHolder holder;
		// Holder pattern: the holder is created once per inflated row and stored as its tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.addresslist_listview_item_new, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.listview_tv_company = (TextView) convertView
					.findViewById(R.id.listview_tv_company);
			holder.listview_tv_catlog = (TextView) convertView
					.findViewById(R.id.listview_tv_catlog);
			holder.partner_checkBox = (TextView) convertView
					.findViewById(R.id.partner_checkBox);

			holder.listview_tv_name = (TextView) convertView
					.findViewById(R.id.listview_tv_name);
			holder.listview_tv_time = (TextView) convertView
					.findViewById(R.id.listview_tv_time);
			holder.listview_iv_call_phone = (ImageView) convertView
					.findViewById(R.id.listview_iv_call_phone);
			holder.listview_iv_send_message = (ImageView) convertView
					.findViewById(R.id.listview_iv_send_message);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// chageTime keeps only the text before the first space, so a value such as "d t" is shown
		// as "d".
		if (!TextUtils.isEmpty(person.getContactDate())) {
			holder.listview_tv_time.setText("上次联系:    "
					+ chageTime(person.getContactDate()));
			holder.listview_tv_time.setVisibility(View.VISIBLE);
		} else {
			holder.listview_tv_time.setText("");
			holder.listview_tv_time.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(person.getCompany())) {
			holder.listview_tv_company.setText(person.getCompany());
			holder.listview_tv_company.setVisibility(View.VISIBLE);
		} else {
			holder.listview_tv_company.setText("");
			holder.listview_tv_company.setVisibility(View.GONE);
		}

		holder.listview_tv_name.setText(person.getName());
		// The listeners are rebuilt on every bind so that a recycled row acts on its current
		// person; type 0 means call and 1 means message.
		holder.listview_iv_call_phone.setOnClickListener(new ClickListent(
				person, 0));
		holder.listview_iv_send_message.setOnClickListener(new ClickListent(
				person, 1));

		// The check indicator is a TextView whose selected state mirrors person.isSelect().
		if (showCheckBox) {
			holder.partner_checkBox.setVisibility(View.VISIBLE);
			holder.partner_checkBox.setSelected(person.isSelect());
		}

		return convertView;
	}

	public class ViewHolder {
		TextView listview_tv_catlog;
		TextView listview_tv_company;
		TextView listview_tv_name;
		TextView listview_tv_time;
		TextView partner_checkBox;
		ImageView listview_iv_call_phone;
		ImageView listview_iv_send_message;
	}

	private class ClickListent implements View.OnClickListener {

		private Person person;
		private int type;

		public ClickListent(Person person, int type) {
			super();
			this.person = person;
			this.type = type;
		}

		@Override
		public void onClick(final View v) {

			// A null or empty number list skips straight to the toast, so no contact time is
			// recorded.
			if (person.getChildlist() != null
					&& person.getChildlist().size() > 0) {
				// 如果只有一个号码的时候直接呼出
				if (person.getChildlist().size() == 1) {
					// The number is the value field of the single InformationResp entry; the
					// contact time update is started before the intent launches.
					updateTime(person.getContactsId(), type);
					if (type == 0) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ ((InformationResp) person.getChildlist().get(0)).value));
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								Uri.parse("smsto:"
										+ ((InformationResp) person.getChildlist().get(0)).value));
						context.startActivity(intent);
					}
				} else {
					// The dialog is shown and then filled: entries with an empty value leave their
					// slot unset, and entries past index 4 are never passed in.
					CallPhoneDialog callPhoneDialog = new CallPhoneDialog(
							context, type, person.getContactsId());
					callPhoneDialog.show();
					for (int j = 0; j < person.getChildlist().size(); j++) {
						if (person.getChildlist().size() != 1
								&& !TextUtils.isEmpty(((InformationResp) person.getChildlist()
										.get(j)).value)) {
							switch (j) {
							case 0:
								callPhoneDialog.setPhoneNumOne(((InformationResp) person
										.getChildlist().get(j)).value);
								break;
							case 1:
								callPhoneDialog.setPhoneNumTwo(((InformationResp) person
										.getChildlist().get(j)).value);
								break;
							case 2:
								callPhoneDialog.setPhoneNumThree(((InformationResp) person
										.getChildlist().get(j)).value);
								break;
							case 3:
								callPhoneDialog.setPhoneNumFour(((InformationResp) person
										.getChildlist().get(j)).value);
								break;
							case 4:
								callPhoneDialog.setPhoneNumFive(((InformationResp) person
										.getChildlist().get(j)).value);
								break;
							}
						}
					}
					// All five callbacks do the same thing: they record the contact time with the
					// type the dialog passes back, then dial or send SMS through callType.
					callPhoneDialog.setListener(new CallPhoneDialog.CallPhoneClick() {

						@Override
						public void onCallTwo(int type, String phoneNum) {
							updateTime(person.getContactsId(), type);
							callType(type, phoneNum);

						}

						@Override
						public void onCallThree(int type, String phoneNum) {
							updateTime(person.getContactsId(), type);
							callType(type, phoneNum);

						}

						@Override
						public void onCallOne(int type, String phoneNum) {
							updateTime(person.getContactsId(), type);
							callType(type, phoneNum);
						}

						@Override
						public void onCallFour(int type, String phoneNum) {
							updateTime(person.getContactsId(), type);
							callType(type, phoneNum);

						}

						@Override
						public void onCallFive(int type, String phoneNum) {
							updateTime(person.getContactsId(), type);
							callType(type, phoneNum);
						}

					});
				}
			} else {
				ToastUtil.showToast(context, "没有可联系电话");
			}

		}

	}

	/**
	 * Splits on single spaces and returns the first piece, e.g. "d t" gives "d" and "" gives "". A
	 * string made only of spaces splits to an empty array, so the result is null.
	 */
	public String chageTime(String str) {
		String match = str;
		String[] times = match.split(" ");
		if (times != null && times.length > 0) {
			match = times[0];
		} else {
			match = null;
		}
		return match;
	}

	/**
	 * Type 0 starts ACTION_CALL with a tel: URI; any other type starts ACTION_SENDTO with an
	 * smsto: URI.
	 */
	public void callType(int type, String phone) {
		if (type == 0) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			context.startActivity(intent);

		} else {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ phone));
			context.startActivity(intent);
		}
	}

	/**
	 * Starts a new thread on every call. It posts the id, and adds type=message only when type is
	 * 1. A null id is sent as the text "null". The broadcast and the handler message happen only
	 * if post_session does not throw; any exception is printed and swallowed.
	 */
	public void updateTime(final Long contactsId, final int type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", "" + contactsId));
				if (type == 1) {
					params.add(new BasicNameValuePair("type", "message"));
				}
				HttpClientUtil client = new HttpClientUtil(context);
				String url = "contacts/updateContactDate.do";
				try {
					client.post_session(url, params);
					if (cuid != null) {
						Intent intent2 = new Intent();
						intent2.setAction("refresh_contact_receiver");
						intent2.putExtra("cusid", "" + cuid);
						// An ordered broadcast with action refresh_contact_receiver, carrying cuid
						// as the cusid extra.
						context.sendOrderedBroadcast(intent2, null);
					}
					if (handler != null) {
						// The message is sent from the worker thread and is handled on the
						// handler's own looper.
						Message msg = new Message();
						msg.what = 400;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// An out-of-range index is clamped. With starts [0,3,7], section 5 returns 7 and section
		// -1 returns 0.
		if (mSectionIndices.length == 0) {
			return 0;
		}

		if (sectionIndex >= mSectionIndices.length) {
			sectionIndex = mSectionIndices.length - 1;
		} else if (sectionIndex < 0) {
			sectionIndex = 0;
		}

		return mSectionIndices[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first start greater than position and returns the section before it. With
		// [0,3,7], position 4 gives 1 and position 9 falls through to 2.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	/**
	 * A new section begins wherever the first char of getSortletter differs from the current
	 * letter, which is taken from getFirstLetter (or a fixed placeholder when that is empty).
	 * Equal letters must be adjacent to share a section; sort letters A, A, B give [0,2].
	 */
	private int[] getSectionIndices() {
		int[] sections = null;
		if (selectpersons != null && selectpersons.size() != 0) {
			char lastFirstChar;
			if (!TextUtils.isEmpty(selectpersons.get(0).getFirstLetter())) {
				lastFirstChar = selectpersons.get(0).getFirstLetter()
						.toCharArray()[0];
			} else {
				lastFirstChar = '\u001d';
			}

			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			sectionIndices.add(0);
			for (int i = 1; i < selectpersons.size(); i++) {
				if ((selectpersons.get(i)).getSortletter().charAt(0) != lastFirstChar) {
					if (!TextUtils.isEmpty(selectpersons.get(i)
							.getFirstLetter())) {
						lastFirstChar = selectpersons.get(i).getFirstLetter()
								.toCharArray()[0];
					} else {
						lastFirstChar = '\u001d';
					}
					sectionIndices.add(i);
				}
			}
			sections = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				sections[i] = sectionIndices.get(i);

			}
		}
		return sections;
	}

	/**
	 * Reads mSectionIndices, so it has to run after getSectionIndices, as setValue and addValue
	 * order them. Each letter is the trimmed first char of getFirstLetter at a section start, or
	 * the placeholder when that is empty.
	 */
	private Character[] getSectionLetters() {
		Character[] letters = null;
		if (selectpersons != null && selectpersons.size() != 0) {
			letters = new Character[mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {
				if (!TextUtils.isEmpty(selectpersons.get(mSectionIndices[i]).getFirstLetter())) {
					letters[i] = selectpersons.get(mSectionIndices[i])
							.getFirstLetter().trim().toCharArray()[0];

				} else {
					letters[i] = '\u001d';
				}
			}
		}
		return letters;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ViewHeaderHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHeaderHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.addresslist_headlist_item, null);
			mHolder.textviewheader = (TextView) convertView
					.findViewById(R.id.textviewheader);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHeaderHolder) convertView.getTag();
		}
		// The header shows the first char of getFirstLetter, or "#" when it is empty.
		if (!TextUtils.isEmpty(selectpersons.get(position).getFirstLetter())) {
			mHolder.textviewheader.setText(""
					+ selectpersons.get(position).getFirstLetter()
							.toCharArray()[0]);
		} else {
			mHolder.textviewheader.setText("#");
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The id is the char code, so rows sharing a first letter share a header ('A' gives 65),
		// and every row with an empty letter falls under '#'.
		char headerChar;
		if (!TextUtils.isEmpty(selectpersons.get(position).getFirstLetter())) {
			headerChar = selectpersons.get(position).getFirstLetter()
					.toCharArray()[0];
		} else {
			String sss = "#";
			headerChar = sss.toCharArray()[0];
		}
		return headerChar;
	}

	public class ViewHeaderHolder {
		TextView textviewheader;
	}
}
