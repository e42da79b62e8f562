/*
 * Contact list whose rows show the name, company and last-contact date, plus two buttons that
 * place a call or open an SMS composer. A button tap goes to a ClickListent. With one stored
 * number it records the contact through updateTime and starts the intent directly. With several
 * numbers it fills a CallPhoneDialog whose callbacks do the same through updateTime and callType.
 * updateTime posts to the server on a new thread, then sends a refresh broadcast if built with
 * cuid, or message 400 if built with a Handler.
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
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.contacts.CallPhoneDialog;
import com.day.likecrm.contacts.ContactsActivity;
import com.day.likecrm.contacts.baen.Person;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通讯录适配器
 */
public class PersonListNewAdapter extends BaseAdapter {
	private Boolean falg = false;
	private ArrayList<Person> persons;
	private DisplayImageOptions options;
	private static Person person;
	private Context context;
	private Handler handler;
	private ArrayList<Person> selectpersons;
	private String cuid;
	
	/**
	 * Built this way cuid stays null, so updateTime notifies only through the handler.
	 */
	public PersonListNewAdapter(Context context,Handler handler) {
		this.context = context;
		selectpersons = new ArrayList<Person>();
		this.handler= handler;
	}
	
	/**
	 * Built this way handler stays null, so updateTime notifies only by broadcast carrying this
	 * cuid.
	 */
	public PersonListNewAdapter(Context context,String cuid) {
		this.context = context;
		selectpersons = new ArrayList<Person>();
		this.cuid=cuid;
		
	}

	public void setValue(ArrayList<Person> persons) {
		this.persons = persons;
		// Unlike the older adapter, replacing the list refreshes the view at once.
		this.notifyDataSetChanged();
		
	}
	
	/**
	 * Appends to the existing list, so setValue must have supplied one first; a null or empty
	 * argument does nothing. The view is notified once per added contact.
	 */
	public void addValue(ArrayList<Person> personList) {
		if(personList!=null&&personList.size()>0){
			for(Person per:personList){
				this.persons.add(per);
				this.notifyDataSetChanged();
				
			}
			
		}
		
	}

	@Override
	public int getCount() {
		return persons == null ? 0 : persons.size();
	}

	public ArrayList<Person> getList() {
		return persons;
	}

	public ArrayList<Person> getSelectList() {
		return selectpersons;
	}

	@Override
	public Person getItem(int position) {

		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class ViewHolder {
		TextView listview_tv_catlog, listview_tv_name, listview_tv_company,
		listview_tv_time;
		ImageView listview_iv_call_phone,listview_iv_send_message;

	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Person pers = persons.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.addresslist_listview_item_new, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.listview_tv_company = (TextView) convertView.findViewById(R.id.listview_tv_company);
			holder.listview_tv_catlog = (TextView) convertView.findViewById(R.id.listview_tv_catlog);
			holder.listview_tv_name = (TextView) convertView.findViewById(R.id.listview_tv_name);
			holder.listview_tv_time = (TextView) convertView.findViewById(R.id.listview_tv_time);
			holder.listview_iv_call_phone= (ImageView) convertView.findViewById(R.id.listview_iv_call_phone);
			holder.listview_iv_send_message= (ImageView) convertView.findViewById(R.id.listview_iv_send_message);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set text and visibility, because a recycled row may still show the
		// previous contact's values.
		if(!TextUtils.isEmpty(pers.getContactDate())){
			// Only the text before the first space of the stored contact time is shown.
			holder.listview_tv_time.setText("上次联系:    "+chageTime(pers.getContactDate()));
			holder.listview_tv_time.setVisibility(View.VISIBLE);
		}else{
			holder.listview_tv_time.setText("");
			holder.listview_tv_time.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(pers.getCompany())){
			holder.listview_tv_company.setText(pers.getCompany());
			holder.listview_tv_company.setVisibility(View.VISIBLE);
		}else{
			holder.listview_tv_company.setText("");
			holder.listview_tv_company.setVisibility(View.GONE);
		}
		holder.listview_tv_name.setText(pers.getContactsName());
		//打电话
		holder.listview_iv_call_phone.setOnClickListener(new ClickListent(pers,0));
		//发信息
		holder.listview_iv_send_message.setOnClickListener(new ClickListent(pers,1));

		return convertView;
	}
	
	/**
	 * Holds the contact and the action for one button; type 0 means call and 1 means SMS.
	 */
	private class ClickListent implements View.OnClickListener{
		private Person person;
		private int type;
		
		public ClickListent(Person person , int type) {
			this.person=person;
			//0打电话,1发短信
			this.type=type;
		}

		@Override
		public void onClick(View v) {
			
			// Each child entry's value is a phone number; no entries, or a null list, ends in a
			// toast instead.
			if(person.getChildlist()!=null&&person.getChildlist().size()>0){
				if(person.getChildlist().size()==1){
					//保存时间
					//更新时间
					updateTime(person.getContactsId(),type);
					
					if(type==0){
						// This action string is the platform's direct-call action, which dials
						// without a confirmation screen and requires the call-phone permission.
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + person.getChildlist().get(0).value));
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								Uri.parse("smsto:" + person.getChildlist().get(0).value));
						context.startActivity(intent);
					}
				}else{
					// The dialog is shown first and then given numbers: entry i fills slot i for
					// up to five entries, entries with empty values leave their slot unset, and
					// entries beyond the fifth are ignored.
					CallPhoneDialog callPhoneDialog = new CallPhoneDialog(context,type,person.getContactsId());
					callPhoneDialog.show();
					for(int i=0;i<person.getChildlist().size();i++){
						if(person.getChildlist().size()==1||TextUtils.isEmpty(person.getChildlist().get(i).value)){
							continue;
						}
						switch(i){
						case 0:
							callPhoneDialog.setPhoneNumOne(person.getChildlist().get(i).value);
							break;
						case 1:
							callPhoneDialog.setPhoneNumTwo(person.getChildlist().get(i).value);
							break;
						case 2:
							callPhoneDialog.setPhoneNumThree(person.getChildlist().get(i).value);
							break;
						case 3:
							callPhoneDialog.setPhoneNumFour(person.getChildlist().get(i).value);
							break;
						case 4:
							callPhoneDialog.setPhoneNumFive(person.getChildlist().get(i).value);
							break;
						default:
							break;
							
						}
						
						
					}

					// All five callbacks behave alike: they record the contact, then call or
					// message the chosen number using the type the dialog passes back.
					callPhoneDialog.setListener(new CallPhoneDialog.CallPhoneClick() {

						@Override
						public void onCallTwo(int type,String number) {
							//更新联系时间
							updateTime(person.getContactsId(),type);
							callType(type,number);
						}

						@Override
						public void onCallThree(int type,String number) {
							//更新联系时间
							updateTime(person.getContactsId(),type);
							callType(type,number);
						}

						@Override
						public void onCallOne(int type,String number) {
							//更新联系时间
							updateTime(person.getContactsId(),type);
							callType(type,number);
						}

						@Override
						public void onCallFour(int type,String number) {
							//更新联系时间
							updateTime(person.getContactsId(),type);
							callType(type,number);
						}

						@Override
						public void onCallFive(int type,String number) {
							//更新联系时间
							updateTime(person.getContactsId(),type);
							callType(type,number);
						}
						
					});


				}
			
			}else{
				ToastUtil.showToast(context,"没有可联系电话");
			}
			
			
		}
		
		
	}
	
	public  String chageTime(String time){
		// split keeps the whole string as its first element when there is no space, so the input
		// comes back unchanged.
		String times[] = time.split(" ");
		if(times!=null&&times.length>0){
			return times[0];
		}
		return null;
	}

	public ArrayList<Person> geList() {
		return persons;
	}

	
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first character's code of the sort letter, for example 65 for "A"; an empty
		// sort letter throws.
		return persons.get(position).getSortletter().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Returns the first row whose sort letter starts with the given code, or -1 when no row
		// does.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = persons.get(i).getSortletter().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	public void callType(int type,String number){
		// Any type other than 0 is treated as an SMS.
		if(type==0){
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + number));
			context.startActivity(intent);
		}else{
			Intent intent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + number));
			context.startActivity(intent);
		}
	}

	
	//更新时间
	public void updateTime(final Long contactsId,final int type){
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The request always carries the contact id; only SMS adds type=message, so calls
				// send the id alone.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String url = "";
				
				params.add(new BasicNameValuePair("id", ""
						+ String.valueOf(contactsId)));

				if (type==1) {
					// 上传类型
					params.add(new BasicNameValuePair("type", "message"));
				}
				
				HttpClientUtil client = new HttpClientUtil(context);
				url = "contacts/updateContactDate.do";
				try {
					// The refresh broadcast and message 400 are sent only if this post returns
					// without throwing; on an exception the trace is printed and nobody is
					// notified.
					client.post_session(url, params);
					if(cuid!=null){
						Intent intentBro = new Intent();
						// 设置该广播的action
						intentBro.setAction("refresh_contact_receiver");
						intentBro.putExtra("cusid", cuid+"");
						// Sent as an ordered broadcast with action refresh_contact_receiver and
						// the cuid in the cusid extra.
						context.sendOrderedBroadcast(intentBro, null);
					}
					if(handler!=null){
						Message msg = new Message();
						msg.what=400;
						// The message is delivered on the handler's own thread, which lets the
						// receiver update the UI from this background thread.
						handler.sendMessage(msg);
						
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		thread.start();
	}
	
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Assumes the context is a ContactsActivity. When the inner layout is wider than the
			// header scroll view, the header scrolls right by the difference, for example 500
			// minus 320 gives 180.
			int addresslist_search_hsl_width = ((ContactsActivity) context).addresslist_head_hsl.getMeasuredWidth();
			int addresslist_search_ll_width = ((ContactsActivity) context).addresslist_head_ll.getMeasuredWidth();
			int sc=addresslist_search_ll_width-addresslist_search_hsl_width;
			if(sc>0){
				((ContactsActivity) context).addresslist_head_hsl.scrollTo(sc, 0);
			}
		}
	};

}
