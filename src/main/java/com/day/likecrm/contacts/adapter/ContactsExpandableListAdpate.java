/*
 * Backs a sticky-header, letter-indexed contact list: each row shows a contact's name, company and
 * last contact date, with call and SMS buttons. The list is given through setValue or addValue,
 * which also rebuild the section start positions and letters used by the SectionIndexer methods
 * and the headers. A tap on call or message either acts on the contact's only number or opens a
 * CallPhoneDialog to choose among several. Each chosen action also reports the contact time to the
 * server on a background thread, then notifies whichever of the broadcast receiver or Handler the
 * constructor set up.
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

public class ContactsExpandableListAdpate extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer{
	private Context context;
	/**
	 * Rows shown by the adapter; setValue stores the caller's list itself, while addValue appends
	 * to whatever list is held.
	 */
	private List<Person> selectpersons;
	/**
	 * Set only by the Handler constructor; when present, updateTime sends it message 400 after a
	 * successful post.
	 */
	private Handler handler;
    /**
     * Set only by the String constructor; when present, updateTime sends an ordered
     * "refresh_contact_receiver" broadcast carrying it as "cusid".
     */
    private String cuid;
	public ContactsExpandableListAdpate(Context context,String cuid) {
		this.context = context;
	    selectpersons=new ArrayList<Person>();
	    this.cuid=cuid;
	}
	 public ContactsExpandableListAdpate(Context context,Handler handler) {
			this.context = context;
		    selectpersons=new ArrayList<Person>();
		    this.handler=handler;
     }

	public int getCount() {
		if (selectpersons != null && selectpersons.size() > 0) {
			return selectpersons.size();
		} else {
			return 0;
		}
		
	}

	/**
	 * Section arrays are rebuilt before notifying, so the list view reads section data that
	 * matches the new rows.
	 */
	public void setValue(List<Person> p1) {
		this.selectpersons=p1;
	    mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
		this.notifyDataSetChanged();
	}
	 /**
	  * Rows are appended one by one, but the section arrays are rebuilt only once all of them are
	  * in.
	  */
	 public void addValue(List<Person> p1){
	    	if (p1 != null && p1.size() > 0) {
			    for (Person p:p1) {
			    	selectpersons.add(p);
			    	this.notifyDataSetChanged();
				}
	    	}
	    	  mSectionIndices = getSectionIndices();
              mSectionLetters = getSectionLetters();
    }

	public Person getItem(int position) {
		return selectpersons.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Rows reuse convertView through ViewHolder; every optional field is reset on each bind, so a
	 * recycled row never keeps the previous contact's company or date.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Person p=selectpersons.get(position);
		if(convertView==null){
		 convertView=LayoutInflater.from(context).inflate(R.layout.addresslist_listview_item_new, null);
		 holder=new ViewHolder();
		 convertView.setTag(holder);
		 holder.listview_tv_company=(TextView) convertView.findViewById(R.id.listview_tv_company);
		 holder.listview_tv_catlog=(TextView) convertView.findViewById(R.id.listview_tv_catlog);
		 holder.listview_tv_name=(TextView) convertView.findViewById(R.id.listview_tv_name);
		 holder.listview_tv_time=(TextView) convertView.findViewById(R.id.listview_tv_time);
		 holder.listview_iv_call_phone=(ImageView) convertView.findViewById(R.id.listview_iv_call_phone);
		 holder.listview_iv_send_message=(ImageView) convertView.findViewById(R.id.listview_iv_send_message);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Shows only the part before the first space of the contact date and hides the line when
		// there is no date.
		if(!TextUtils.isEmpty(p.getContactDate())){
			holder.listview_tv_time.setText("上次联系:    "+chageTime(p.getContactDate()));
			holder.listview_tv_time.setVisibility(View.VISIBLE);
		}else{
			holder.listview_tv_time.setText("");
			holder.listview_tv_time.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(p.getCompany())){
			holder.listview_tv_company.setText(p.getCompany());
			holder.listview_tv_company.setVisibility(View.VISIBLE);
		}else{
			holder.listview_tv_company.setText("");
            holder.listview_tv_company.setVisibility(View.GONE);
		}
		holder.listview_tv_name.setText(p.getName());
		// New listeners are attached on each bind, so a recycled row always acts on the contact it
		// now shows; 0 means call and 1 means message.
		holder.listview_iv_call_phone.setOnClickListener(new ClickListent(p,0));
		holder.listview_iv_send_message.setOnClickListener(new ClickListent(p,1));
		return convertView;
	}
	/**
	 * Keeps the text before the first space, e.g. "a b" gives "a"; an input made only of spaces
	 * splits into an empty array and gives null.
	 */
	public String  chageTime(String time){
     String[] t=time.split(" ");
     if(t!=null&&t.length>0){
      return t[0];
     }else{
        return null;
     }
	}
 
	/**
	 * Type 0 starts a phone call, and any other value opens an SMS to the number.
	 */
	private  class ClickListent implements View.OnClickListener{
	    private Person p;
	    private int Type;
	     public ClickListent(Person p,int type){
	    	 this.p=p;
	    	 this.Type=type;
	     }
		public void onClick(View v) {
			// A contact with no child numbers gets a toast instead of any action.
			if(p.getChildlist()!=null&&p.getChildlist().size()>0){
				if(p.getChildlist().size()==1){
					// With exactly one number the contact time is reported first, then the call or
					// SMS screen opens straight away.
					updateTime(p.getContactsId(),Type);
					if(Type==0){
						Intent itme = new Intent(
								android.content.Intent.ACTION_CALL,
								Uri.parse("tel:" + ((InformationResp) p.getChildlist().get(0)).value));
						context.startActivity(itme);
					}else{//发短信
						Intent itme = new Intent(
								android.content.Intent.ACTION_SENDTO,
								Uri.parse("smsto:" + ((InformationResp) p.getChildlist().get(0)).value));
						context.startActivity(itme);
					}
				}else{
				 // With several numbers a dialog is shown and filled with up to five of them.
				 CallPhoneDialog callPhoneDialog=new CallPhoneDialog(context,Type,p.getContactsId());
				 callPhoneDialog.show();
				 for(int i=0;i<p.getChildlist().size();i++){
					 if(p.getChildlist().size()!=1){
						 if(TextUtils.isEmpty(((InformationResp) p.getChildlist().get(i)).value)){
						 }else{
							 // The child index picks the dialog slot (0 to slot one, 4 to slot
							 // five); children past the fifth are dropped, and an empty value
							 // leaves its slot unset.
							 switch (i) {
							case 0:
								 callPhoneDialog.setPhoneNumOne(((InformationResp) p.getChildlist().get(i)).value);
								break;
							case 1:
								 callPhoneDialog.setPhoneNumTwo(((InformationResp) p.getChildlist().get(i)).value);
							    break;
							case 2:
								 callPhoneDialog.setPhoneNumThree(((InformationResp) p.getChildlist().get(i)).value);
							     break;
							case 3:
								 callPhoneDialog.setPhoneNumFour(((InformationResp) p.getChildlist().get(i)).value);
							     break;
							case 4:
								 callPhoneDialog.setPhoneNumFive(((InformationResp) p.getChildlist().get(i)).value);
							     break;
							default:
								break;
							}
						 }
					 }
				 }
				 // Every slot callback does the same work: it reports the contact time for this
				 // contact, then opens the call or SMS through callType.
				 callPhoneDialog.setListener(new CallPhoneDialog.CallPhoneClick() {
					
					@Override
					public void onCallTwo(int type,String num) {
						updateTime(p.getContactsId(),type);
						callType(type, num);
					}
					
					@Override
					public void onCallThree(int type, String num) {
						updateTime(p.getContactsId(),type);
						callType(type, num);
					}
					
					@Override
					public void onCallOne(int type, String num) {
						updateTime(p.getContactsId(),type);
						callType(type, num);
					}
					
					@Override
					public void onCallFour(int type, String num) {
						updateTime(p.getContactsId(),type);
						callType(type, num);
					}
					
					@Override
					public void onCallFive(int type, String num) {
						updateTime(p.getContactsId(),type);
						callType(type, num);
					}
				});
					
				}
			}else{
				ToastUtil.showToast(context,"没有可联系电话");
			}
			
		}
	}
	
	/**
	 * Type 0 opens ACTION_CALL with a tel: URI; any other type opens ACTION_SENDTO with an smsto:
	 * URI.
	 */
	public void callType(int Type,String num){
		if(Type==0){
			Intent itme = new Intent(
					android.content.Intent.ACTION_CALL,
					Uri.parse("tel:" + num));
			context.startActivity(itme);
		}else{//发短信
			Intent itme = new Intent(
					android.content.Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + num));
			context.startActivity(itme);
		}
	}
	  /**
	   * The post runs on a new thread so the network call stays off the UI thread; any failure is
	   * only printed, and no broadcast or message is sent.
	   */
	  public void updateTime(final Long contactsId,final int type) {
	    	new Thread(new Runnable() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("id", "" + contactsId));
					// Only type 1 adds "type=message"; a call sends just the id.
					if(type==1){
						params.add(new BasicNameValuePair("type", "message"));
					}
					HttpClientUtil client = new HttpClientUtil(context);
					String url = "contacts/updateContactDate.do";
					try {
						client.post_session(url, params);
						if(cuid!=null){
							Intent intent = new Intent();
							intent.setAction("refresh_contact_receiver");
							intent.putExtra("cusid", cuid+"");
							context.sendOrderedBroadcast(intent, null);
						}
						if(handler!=null){
							  Message msg = new Message();
					          msg.what =400;
					          handler.sendMessage(msg);
						 }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
	    }

		 /** 记录首字母出现在listView中的位置 */
	    private int[] mSectionIndices;
	    /** 记录首字母 */
	    private Character[] mSectionLetters;

	/**
	 * An index beyond the ends is clamped, e.g. with starts [0,3,7], index 10 becomes 2 and
	 * returns 7, and -1 returns 0.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		  if (mSectionIndices.length == 0) {
	            return 0;
	      }

	     if(sectionIndex >= mSectionIndices.length) {
	      sectionIndex = mSectionIndices.length - 1;
	      } else if (sectionIndex < 0) {
	      sectionIndex = 0;
	      }

	   return mSectionIndices[sectionIndex];
	}


	/**
	 * Returns the last section starting at or before the position, e.g. with starts [0,3,7],
	 * position 5 stops at 7 and gives 1, and position 9 gives 2.
	 */
	@Override
	public int getSectionForPosition(int position) {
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
     * ListView中首字母出现位置
     * @return 位置数组
     */
	private int[] getSectionIndices() {
        // 首字母出现位置
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // Stays null for a null or empty list, so the arrays hold data only once there are rows.
        int[] mIndices=null;
        if(selectpersons!=null&&selectpersons.size()!=0){
        	char lastFirstChar;
        	if(!TextUtils.isEmpty(selectpersons.get(0).getFirstLetter())){
        		lastFirstChar =selectpersons.get(0).getFirstLetter().toCharArray()[0];
        	}else{
        		// A contact without a first letter uses this placeholder character as its section
        		// key.
        		lastFirstChar ='\u001d';
        	}
        	 sectionIndices.add(0);
        	 // A new section starts at row i whenever the first character of its sort letter
        	 // differs from the last recorded letter; row 0 always starts one.
        	 for(int i=1;i<selectpersons.size();i++) {
                if (selectpersons.get(i).getSortletter().charAt(0) != lastFirstChar) {
                        if(!TextUtils.isEmpty(selectpersons.get(i).getFirstLetter())){
                		lastFirstChar =selectpersons.get(i).getFirstLetter().toCharArray()[0];
                	}else{
                		lastFirstChar ='\u001d';
                	}
        			sectionIndices.add(i);
        		}
        	}
        	 mIndices = new int[sectionIndices.size()];
        	for (int i = 0; i < sectionIndices.size(); i++) {
        		mIndices[i] = sectionIndices.get(i);
        	}
        }
        return mIndices;
    }
	 /**
     * 每个section下的首字母
     * @return 首字母数据
     */
    private Character[] getSectionLetters() {
    	// Reads mSectionIndices, so getSectionIndices must have run first, as setValue and
    	// addValue ensure.
    	Character[] letters=null;
    	if(selectpersons!=null&&selectpersons.size()!=0){
		     letters = new Character[mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {
				// Each section start's own contact decides whether its letter is read; a missing
				// letter gets the placeholder character.
				if(!TextUtils.isEmpty(selectpersons.get(mSectionIndices[i]).getFirstLetter())){
				    letters[i] = selectpersons.get(mSectionIndices[i]).getFirstLetter().trim().toCharArray()[0];
				}else{
					letters[i] ='\u001d';
				}
			}
    	}
        return letters;
    }


	/**
	 * Caches one row's child views in the row's tag, so findViewById runs only when a row is
	 * inflated.
	 */
	public class ViewHolder {
         TextView listview_tv_company;
		 TextView listview_tv_catlog;
		 TextView listview_tv_name;
		 TextView listview_tv_time;
		 ImageView listview_iv_call_phone;
		 ImageView listview_iv_send_message;
	}
	
	
	 public class ViewHeaderHolder{
		  TextView textviewheader; 
		  
	 } 
	 
	/**
	 * The header text is the first character of the row's first letter, or "#" when it has none,
	 * matching getHeaderId.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		 ViewHeaderHolder holder;  
		 if (convertView == null) {     
			 holder = new ViewHeaderHolder();     
			 convertView = LayoutInflater.from(context).inflate(R.layout.addresslist_headlist_item, null);    
			 holder.textviewheader = (TextView) convertView.findViewById(R.id.textviewheader);
			 convertView.setTag(holder);
		 } else{
			  holder = (ViewHeaderHolder) convertView.getTag();
			  
		 }
		   //设置 组标头文本   
			  if(!TextUtils.isEmpty(selectpersons.get(position).getFirstLetter())){	 
		      holder.textviewheader.setText(""+selectpersons.get(position).getFirstLetter().toCharArray()[0]);  	 
			  }else{
				  holder.textviewheader.setText("#"); 
			  }
		    return convertView;
	} 
 
	/**
	 * Rows sharing a first character share a header, e.g. first letter "Z" gives id 90, and a
	 * missing letter gives '#', which is 35.
	 */
	@Override
	public long getHeaderId(int position) {
		long headerId =0L;
		if(!TextUtils.isEmpty(selectpersons.get(position).getFirstLetter())){
			 headerId=(long)selectpersons.get(position).getFirstLetter().toCharArray()[0]; 
		}else{
			 String sss="#";
			 headerId= (long)sss.toCharArray()[0]; 
		}
		return headerId;
	}
}
