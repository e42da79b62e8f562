/*
 * Binds customer rows (name, address, id, distance) to list items, each with a call button and a
 * copy button. The copy button puts that row's address on the clipboard. The call button stores
 * the tapped view in v, and a worker thread posts the customer id to the contacts endpoint. The
 * reply is parsed into the shared personlist and phonemap, and a result code goes to the handler.
 * On code 200 the handler opens a popup of contacts; a contact with one number is dialed at once,
 * and one with several opens a second popup of numbers. Each dial also starts a thread that posts
 * the contact id to update its last tracking time.
 */
package com.day.likecrm.contacts.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.contacts.baen.Person;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户地图定位
 * 
 */

public class CustomerMapTimeLine extends BaseAdapter {
	/**
	 * Must be an Activity, because backgroundAlpha casts it to one to dim the window.
	 */
	private Context context;
	/**
	 * Each row map is read for the keys cusId, cusAddress, cusName and cusJl; a missing key or a
	 * wrong type throws inside getView's try block, and that row is left partly bound.
	 */
	private List<HashMap<String, Object>> list;

	private static class ViewHolder {
		private LinearLayout phoneLinear;// 电话按钮
		private LinearLayout copyLinear;// 复制按钮
		private TextView lineCusName;
		private TextView lineCusAddress;
		private TextView lineCusId;
		private TextView distance;//距离

	}
	
	private Map<Integer, Boolean> map;
	public View firstView;
	public boolean isFirst = true;
	 public String firstValue = "0";
	 String Address = "";
	 	/**
	 	 * Shared by every DataRunnable request; updateTime builds its own client instead.
	 	 */
	 	private HttpClientUtil httpClientUtil;
	    /**
	     * stagePopWindow holds the contact popup (type 0) and leavePopWindow holds the number
	     * popup (type 1); each is assigned only at the end of initStagePopupWindow, so each stays
	     * null until it is first built.
	     */
	    private PopupWindow stagePopWindow, leavePopWindow;

	public CustomerMapTimeLine(Context context,
			List<HashMap<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;
		httpClientUtil = new HttpClientUtil(context);
	}

	public List<HashMap<String, Object>> getList() {
		return list;
	}

	public void setList(List<HashMap<String, Object>> list) {
		this.list = list;
	}

	public void setMap(Map<Integer, Boolean> map) {
		this.map = map;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return position >= list.size() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		try {
			// Views are looked up only when a new row is inflated; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_csmap_item2, null);
				viewHolder.lineCusName = (TextView) convertView
						.findViewById(R.id.lineCusName);
				viewHolder.lineCusAddress = (TextView) convertView
						.findViewById(R.id.lineCusAddress);
				viewHolder.lineCusId = (TextView) convertView
						.findViewById(R.id.lineCusId);
				viewHolder.phoneLinear = (LinearLayout) convertView
						.findViewById(R.id.phoneLinear);
				viewHolder.copyLinear = (LinearLayout) convertView
						.findViewById(R.id.copyLinear);
				viewHolder.distance=(TextView) convertView
						.findViewById(R.id.distance);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			// 客户的Id
		 final	String customId = list.get(position).get("cusId").toString();
		    final String Address = list.get(position).get("cusAddress").toString();
			// 电话按钮点击	
			viewHolder.phoneLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					 // The tapped button becomes the anchor for popups shown later by the handler
					 // and by the contact list's click listener.
					 v = view;
					
					httpInit(customId, Address);
					 Log.v("CustomerMapTimeLine", "customId:" + customId
					 +"---Address:"+Address);
				}
			});
			// 复制按钮
			viewHolder.copyLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 获取剪贴板管理器：
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					// 设置要复制的内容
					cmb.setText(Address);
					ToastUtil.showToast(context, "复制成功");
				}
			});
			
			viewHolder.lineCusName.setText(list.get(position).get("cusName")
					.toString());
			viewHolder.lineCusAddress.setText(list.get(position).get(
					"cusAddress").toString());
			 // cusJl must be a boxed Float, or the cast throws. Above 1000 the value is shown in
			 // km. Formatting to two places and parsing back drops trailing zeros: 1534.567
			 // becomes 1.534567, then "1.53", then "1.53km", and 850 becomes "850.00", then 850.0,
			 // then "850.0m".
			 float dis=(Float) list.get(position).get("cusJl");
			 if(dis>1000){
				 viewHolder.distance.setText(Double.parseDouble(String.format("%.2f", dis/1000))+"km");
			 }else{
				 viewHolder.distance.setText(Double.parseDouble(String.format("%.2f", dis))+"m");
			 }
			
			viewHolder.lineCusId.setText(list.get(position).get("cusId")
					.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
	 * handleMessage runs there rather than on the worker thread.
	 */
	private Handler handler = new Handler() {
	    	
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		// 200 means post_session returned. parseJson catches its own errors, so a
	    		// malformed reply still arrives as 200 with whatever persons were parsed before
	    		// the error; 300 means the request threw.
	    		switch (msg.what) {
	    		case 200:
	    			// Reads the shared personlist directly; msg.obj refers to the same list
	    			// because parseJson returns it.
	    			if(personlist.size()==0){
	    				ToastUtil.showToast(context, "没有关联联系人");
	    			}else{
	
		    			if(personlist.size()>=1){
		    				// Builds the contact popup, which also dims the window, then centres
		    				// it in the window of the stored button view.
		    				initStagePopupWindow(0);
		    				stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		    			}else{
		    				Person person =personlist.get(0);
		    				phoneList = phonemap.get(""+person.getContactsId());
		    				if(phoneList.size()==0){
		    					ToastUtil.showToast(context, "该联系人没有手机号!");
		    					
		    				}
		    				
		        			
		    			}
		    			
	    			}
	    			break;
	    			
	    		case 300:
	    			ToastUtil.showToast(context, "查询失败,网络超时");
	    			break;
	    		}
	    	}
	    };
	    /**
	     * Filled by parseJson on the worker thread and cleared by httpInit before each request.
	     */
	    private List<Person> personlist = new ArrayList<Person>();
	    /**
	     * Maps a contactsId string to entries of the form "number,contactsId". It is never
	     * cleared, so an entry is only replaced when the same contact is parsed again.
	     */
	    Map<String, List<String>> phonemap = new HashMap<String, List<String>>();
	    /**
	     * Set to the phonemap entry of the contact picked in the first popup; the number popup
	     * then lists it.
	     */
	    private List<String> phoneList = new ArrayList<String>();

	    View v;
	    /*** 解析装联系人的list集合 */
	    private List<Person> parseJson(String json) {
	        try {
	            JSONObject jsonObject = new JSONObject(json);
	            String returnCode = jsonObject.getString("returnCode");
	            Gson gson = new Gson();
	            if (returnCode.equals("0")) {
	                JSONArray jsarray = jsonObject.getJSONArray("returnData");
	                for (int i = 0; i < jsarray.length(); i++) {
	                	List<String> phoneListValue = new ArrayList<String>();
	                    JSONObject js = jsarray.getJSONObject(i);
	                    Person person = new Person();
	                    // The value is read with get and turned into a string before parsing, so a
	                    // numeric or a string JSON value both give a long.
	                    person.setClientId(Long.parseLong("" + js.get("customId")));
	                    person.setClientName(js.getString("customName"));
	                    person.setContactsName(js.getString("name"));
	                    person.setCompany(js.getString("company"));
	                    person.setContactsId(Long.parseLong("" + js.get("contactsId")));
	                    JSONArray phoneArray = js.getJSONArray("childlist");
	                    for(int j=0;j<phoneArray.length();j++){
	                    	JSONObject phonejs=phoneArray.getJSONObject(j);
	                    	phoneListValue.add(phonejs.getString("value")+","+js.getString("contactsId"));
	                    }
	                    // The entry is stored before the person is added, so every person in
	                    // personlist has a phonemap entry.
	                    phonemap.put(js.getString("contactsId"), phoneListValue);
	                    
	                    person.setAddress(js.getString("address"));
	                    personlist.add(person);
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return personlist;
	    }

		/**
		 * Clears the previous results and stores the id in the field that DataRunnable reads, then
		 * runs the request off the calling thread.
		 */
		private void httpInit(String customId,String Address) {
	        personlist.clear();
	        phoneList.clear();
	       this.customId=customId;
	       this.address=Address;
	        /**
	         * 网络请求
	         */
	        new Thread(new DataRunnable()).start();
	    }
	  //获得线程网络请求的数据
	    private class DataRunnable implements Runnable {
	        @Override
	        public void run() {
	            // The message is obtained before the request, so it is sent on both the success
	            // path and the failure path.
	            Message message = handler.obtainMessage();
	            String url = "contacts/selectContactsListNew.do";
	            try {
	                List<NameValuePair> paramsNameValuePair = new ArrayList<NameValuePair>();
	                paramsNameValuePair.add(new BasicNameValuePair("customId", customId));
	                String json = httpClientUtil.post_session(url, paramsNameValuePair);
	                message.what = 200;
	                // Parsing runs on this worker thread and fills the same lists that the handler
	                // reads after the message arrives.
	                message.obj = parseJson(json);
	            } catch (Exception e) {
	                e.printStackTrace();
	                message.what = 300;
	            }
	            handler.sendMessage(message);
	        }
	    }
	    
	    private String customId="";
	    private String address="";

	    /** 初始化联系人及电话选择弹窗 */
	    private void initStagePopupWindow(final int type) {
	        // Type 0 builds the contact list and type 1 the number list; any other value builds
	        // nothing but still dims the window.
	        if (type == 0 || type == 1) {
	            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
	                    R.layout.opportunity_stage_dia, null);
	             final CusMapAdpate adpate;
	            CusMapPhoneAdpate phoneadpate;
	            ListView listView = (ListView) layout.findViewById(R.id.listView1);
	            if (type == 0) {
	            	adpate = new CusMapAdpate(context);
	                adpate.setLocusList(personlist);
	                listView.setAdapter(adpate);
	                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                    @Override
	                    public void onItemClick(AdapterView<?> parent, View v, int position, long dd) {
	                    	Person baseDataEntity=adpate.getItem(position);
	                    	// Every listed person has a phonemap entry, so this lookup finds the
	                    	// contact's number list.
	                    	phoneList = phonemap.get(""+baseDataEntity.getContactsId());
	                    	if(phoneList.size()==0){
	        					ToastUtil.showToast(context, "该联系人没有手机号!");
	        					
	        				}else if(phoneList.size()==1){
	        					// Index 0 is the number to dial and index 1 is the contact id sent
	        					// to updateTime.
	        					String phone []=phoneList.get(0).split(",");
	        					updateTime(Long.parseLong(phone[1]));
	        					// ACTION_CALL dials directly, without the dialer screen, and needs
	        					// the CALL_PHONE permission.
	        					Intent phoneIntent = new Intent("android.intent.action.CALL",
	        							Uri.parse("tel:" +phone[0]));
	        						context.startActivity(phoneIntent);
	        					
	        				}else{
	        					// Dismissing restores full alpha through the dismiss listener, and
	        					// building the number popup dims the window again.
	        					stagePopWindow.dismiss();
	        					initStagePopupWindow(1);
	        			        // The outer class is named because the listener parameter v hides
	        			        // the field.
	        			        leavePopWindow.showAtLocation(CustomerMapTimeLine.this.v, Gravity.CENTER, 0, 0);
	        				}
	                    }
	                });

	            } else if (type == 1) {
	            	phoneadpate = new CusMapPhoneAdpate(context);
	                phoneadpate.setLocusList(phoneList);
	                listView.setAdapter(phoneadpate);
	                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                    @Override
	                    public void onItemClick(AdapterView<?> parent, View v, int position, long dd) {
	                    	String phone []=phoneList.get(position).split(",");	
	                    	updateTime(Long.parseLong(phone[1]));
       					     Intent phoneIntent = new Intent("android.intent.action.CALL",
       					     Uri.parse("tel:" +phone[0]));
       					     context.startActivity(phoneIntent);
       					     leavePopWindow.dismiss();
	                    }
	                });
	            }
	            // The popup is one third of the screen height tall and as wide as its content.
	            PopupWindow popupWindow = new PopupWindow(layout,
	                    LinearLayout.LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(context).y / 3);
	            // 去背景
	            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	            popupWindow.setOutsideTouchable(false);
	            popupWindow.setTouchable(true);
	            // //焦点，这个要有
	            popupWindow.setFocusable(true);

	            // Every popup restores full opacity when dismissed, which undoes the dimming at
	            // the end of this method.
	            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	                @Override
	                // 在dismiss中恢复透明度
	                public void onDismiss() {
	                    backgroundAlpha(1f);
	                }
	            });
	            if (type == 0) {
	                stagePopWindow = popupWindow;
	            } else if (type == 1) {
	                leavePopWindow = popupWindow;
	            }
	        }
	        backgroundAlpha(0.5f);
	    }
	    /**
	     * 修改联系人最后跟踪时间
	     */
	    public void updateTime(final Long contactsId) {
	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	                List<NameValuePair> params = new ArrayList<NameValuePair>();
	                params.add(new BasicNameValuePair("id", contactsId + ""));
	                HttpClientUtil client = new HttpClientUtil(context);
	                String url = "contacts/updateContactDate.do";
	                try {
	                    client.post_session(url, params);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        }).start();
	    }
	    
	    
	    /**
	     * 更改窗口背景透明度
	     */
	    private void backgroundAlpha(float bgAlpha) {
	        // Throws ClassCastException if the adapter was built with a Context that is not an
	        // Activity.
	        Activity activity = (Activity) context;
	        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
	        lp.alpha = bgAlpha; // 0.0-1.0
	        activity.getWindow().setAttributes(lp);
	    }
	    
	    
}
