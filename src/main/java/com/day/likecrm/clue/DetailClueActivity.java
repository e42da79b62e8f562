/*
 * Shows one sales lead, passed in the launching Intent under "value", first read-only, and lets
 * the user switch to edit mode to change fields, pick gender, source and owner, then save or
 * delete it on the server. onCreate must run initUtil, initView and setViewValue in that order,
 * since initView fills the edList that initUtil creates and setViewValue reads the mainbean that
 * initUtil loads. The flag field drives the edit/save toggle on the top button. On save, getValue
 * builds detailbean from the widgets and modifyHttp posts it from a worker thread. Delete and
 * modify results come back to handler as codes 200, 300 or 400.
 */
package com.day.likecrm.clue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 
 *
 * 线索详情
 */ 

public class DetailClueActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The text shows the chosen source name and the tag holds its id, which is what modifyParams
	 * sends as "source".
	 */
	private TextView addclue_source;// 来源
	/**
	 * The text shows the gender name and the tag holds its id from the sex list ("1", "2" or "3").
	 */
	private TextView addclue_gender;// 性别
	private EditText addclue_name;// name 联系人
	private EditText addclue_company;// companyName
	private EditText addclue_position;// position
	private EditText addclue_phone;// tel 电话
	private EditText addclue_phones;// phone 手机
	private EditText addclue_weibxin;// 微信
	private EditText addclue_email;// email
	private EditText addclue_province;// province
	private EditText addclue_weibo;// weibo
	private EditText addclue_address;// address
	private EditText addclue_zipcode;// postcode
	private EditText addclue_qq;// qq
	private EditText addclue_description;// 描述
	/**
	 * The tag holds the owner id or ids from the partner picker and the text holds the matching
	 * names.
	 */
	private TextView addclue_cluespersoncharge;// 线索负责人

	private LinearLayout addclue_delete;// 删除
	private Context context;
	private TextView ref_title;
	/**
	 * Fields that share the 20-character limit and are enabled or disabled together; address,
	 * description and mobile are not in it and are toggled one by one.
	 */
	private List<EditText> edList;
	/**
	 * Holds whichever chooser popup was built last; each tap on gender or source builds a new one
	 * and replaces it.
	 */
	private PopupWindow stagePopWindow;
	private List<BaseDataEntity> sex;
	/**
	 * Edit state: 0 means view only and 1 means editing; the pickers and the save branch check it.
	 */
	private Integer flag=0;// 0 查看 1 编辑
	private ShowRoundProcessDialog showdg;
	/**
	 * The lead as received, used to fill the form, to detect changes on save and to supply the id
	 * for delete.
	 */
	private ClueMainBean mainbean=null;
	/**
	 * Snapshot built by the last getValue call; the modify thread reads this field, so getValue
	 * must run before modifyHttp.
	 */
	private ClueMainBean detailbean=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addclue);
		context=this;
		initUtil();
		initView();
		setViewValue();

	}
	
	/**
	 * 获取数据
	 */
	private ClueMainBean getValue(){
		// A new bean is made on each call, replacing detailbean; the id comes from mainbean so the
		// update targets the same record.
		detailbean=new ClueMainBean();
		detailbean.setClueId(mainbean.getClueId());
		// Appending "" turns the Editable into a String.
		detailbean.setTitle(addclue_name.getText()+"");
		detailbean.setCompanyName(addclue_company.getText()+"");
		// Picker fields are copied only when their text is non-blank; their tags are turned into
		// strings, so a field whose tag was never set yields "null".
		if(!StringUtil.isBlank(addclue_gender.getText()+"")){
			
			detailbean.setSex(addclue_gender.getText()+"");
			detailbean.setSexid(addclue_gender.getTag()+"");
		}
		
		if(!StringUtil.isBlank(addclue_cluespersoncharge.getText()+"")){
			detailbean.setEmpId(addclue_cluespersoncharge.getTag()+"");
			detailbean.setEmpName(addclue_cluespersoncharge.getText()+"");
		}
		if(!StringUtil.isBlank(addclue_source.getText()+"")){
			detailbean.setSourceid(addclue_source.getTag()+"");
			detailbean.setSource(addclue_source.getText()+"");
		}
		detailbean.setPosition(addclue_position.getText()+"");
		detailbean.setTel(addclue_phone.getText()+"");
		detailbean.setEmail(addclue_email.getText()+"");
		detailbean.setProvince(addclue_province.getText()+"");
		detailbean.setWeibo(addclue_weibo.getText()+"");
		detailbean.setAddress(addclue_address.getText()+"");
		detailbean.setPostcode(addclue_zipcode.getText()+"");
		detailbean.setQq(addclue_qq.getText()+"");
		detailbean.setDescription(addclue_description.getText()+"");
		detailbean.setPhone(addclue_phones.getText()+"");
		detailbean.setWeixin(addclue_weibxin.getText()+"");
		return detailbean;
	}
	
	/**
	 * 显示值
	 */

	private void setViewValue() {
		// Nothing is filled when no lead came in with the Intent.
		if(mainbean!=null){
			addclue_name.setText(mainbean.getTitle());
			addclue_company.setText(mainbean.getCompanyName());
			// Text and tag are set together only for non-blank values, matching the blank-text
			// test getValue uses when reading them back.
			if(!StringUtil.isBlank(mainbean.getSex())){
				addclue_gender.setText(mainbean.getSex());
				addclue_gender.setTag(mainbean.getSexid());
			}
			addclue_position.setText(mainbean.getPosition());
			if(!StringUtil.isBlank(mainbean.getEmpName())){
				addclue_cluespersoncharge.setText(mainbean.getEmpName());
				addclue_cluespersoncharge.setTag(mainbean.getEmpId());
			}
			
			if(!StringUtil.isBlank(mainbean.getSource())){
				addclue_source.setText(mainbean.getSource());
				addclue_source.setTag(mainbean.getSourceid());
			}
			addclue_phone.setText(mainbean.getTel());
			addclue_email.setText(mainbean.getEmail());
			addclue_province.setText(mainbean.getProvince());
			addclue_weibo.setText(mainbean.getWeibo());
			addclue_address.setText(mainbean.getAddress());
			addclue_zipcode.setText(mainbean.getPostcode());
			addclue_qq.setText(mainbean.getQq());
			addclue_description.setText(mainbean.getDescription());
			addclue_weibxin.setText(mainbean.getWeixin());
			addclue_phones.setText(mainbean.getPhone());
		}
		
		
	}
	// 初始化
	private void initView() {
		((TextView) this.findViewById(R.id.top_title)).setText("线索");
		// The top-right button starts labelled "编辑" and switches to "保存" while editing.
		ref_title=(TextView) findViewById(R.id.ref_title);
		ref_title.setText("编辑");
		LinearLayout top_ref=(LinearLayout) findViewById(R.id.top_ref);
		top_ref.setVisibility(View.VISIBLE);
		top_ref.setOnClickListener(this);
		addclue_weibxin = (EditText) findViewById(R.id.addclue_weibxin);// 微信
		edList.add(addclue_weibxin);
		addclue_phones = (EditText) findViewById(R.id.addclue_phones);// 手机
		// The mobile field gets an 11-character limit; it stays out of edList so the 20-character
		// loop below does not replace it.
		addclue_phones.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(11) });
		addclue_name = (EditText) findViewById(R.id.addclue_name);
		edList.add(addclue_name);
		addclue_company = (EditText) findViewById(R.id.addclue_company);
		edList.add(addclue_company);
		addclue_position = (EditText) findViewById(R.id.addclue_position);
		edList.add(addclue_position);
		addclue_cluespersoncharge = (TextView) findViewById(R.id.addclue_cluespersoncharge);
		addclue_cluespersoncharge.setOnClickListener(this);
		addclue_phone = (EditText) findViewById(R.id.addclue_phone);

		edList.add(addclue_phone);
		addclue_email = (EditText) findViewById(R.id.addclue_email);
		edList.add(addclue_email);
		addclue_province = (EditText) findViewById(R.id.addclue_province);
		edList.add(addclue_province);
		addclue_weibo = (EditText) findViewById(R.id.addclue_weibo);
		edList.add(addclue_weibo);
		addclue_address = (EditText) findViewById(R.id.addclue_address);
		addclue_zipcode = (EditText) findViewById(R.id.addclue_zipcode);
		edList.add(addclue_zipcode);
		addclue_qq = (EditText) findViewById(R.id.addclue_qq);
		edList.add(addclue_qq);
		addclue_description = (EditText) findViewById(R.id.addclue_description);
		addclue_source = (TextView) findViewById(R.id.addclue_source);
		addclue_gender = (TextView) findViewById(R.id.addclue_gender);
		addclue_delete=(LinearLayout)findViewById(R.id.addclue_delete);
		
		addclue_gender.setOnClickListener(this);
		addclue_source.setOnClickListener(this);
		// Delete is hidden in view mode and shown only after entering edit mode.
		addclue_delete.setVisibility(View.GONE);
		// Runs after all adds: each listed field gets a 20-character limit and starts disabled,
		// which is the view-mode default.
		for(int i=0;i<edList.size();i++){
			edList.get(i).setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			edList.get(i).setEnabled(false);
		}
		// Fields outside edList are disabled separately; address and description get no length
		// limit here.
		addclue_address.setEnabled(false);
		addclue_description.setEnabled(false);
		addclue_phones.setEnabled(false);
		addclue_delete.setOnClickListener(this);
	}

	private void initUtil() {
		// Runs before initView, which adds to edList and so needs the list made here.
		showdg=new ShowRoundProcessDialog(context);
		edList=new ArrayList<EditText>();
		// The lead to display; it is null if the extra is missing, and setViewValue then leaves
		// the form empty.
		mainbean=(ClueMainBean) getIntent().getSerializableExtra("value");
		// Fixed gender choices used by the type 2 popup, with ids 1, 2 and 3.
		sex=new ArrayList<BaseDataEntity>();
		BaseDataEntity bean=new BaseDataEntity();
		bean.setName("男");
		bean.setId("1");
		BaseDataEntity bean2=new BaseDataEntity();
		bean2.setName("女");
		bean2.setId("2");
		BaseDataEntity bean3=new BaseDataEntity();
		bean3.setName("未知");
		bean3.setId("3");
		sex.add(bean);
		sex.add(bean2);
		sex.add(bean3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addclue_gender:// 男 女
			// The pickers respond only in edit mode; in view mode a tap does nothing.
			if(flag==1){
				// A fresh popup is built, which also dims the window, and then shown centred on
				// the screen.
				this.initStagePopupWindow(2);
				stagePopWindow.showAtLocation(v, Gravity.CENTER,
						0, 0);
			}
			
			break;
		case R.id.addclue_cluespersoncharge:// 负责人
			if(flag==1){
				Intent intentp = new Intent(context,
						MemoPartnerActivity.class);
				// The owner picker opens with mode 3, and its result arrives in onActivityResult
				// under request code 130.
				intentp.putExtra("mode", 3);
				startActivityForResult(intentp, 130);
			}
			
			break;
		case R.id.addclue_source:// 来源
			if(flag==1){
				this.initStagePopupWindow(0);
				stagePopWindow.showAtLocation(v, Gravity.CENTER,
						0, 0);
			}

			break;
			// This case does not check flag, but the button is visible only in edit mode.
			case R.id.addclue_delete://删除
				AlertDialog.Builder bu=new AlertDialog.Builder(context);
				LayoutInflater mLayoutInflater = LayoutInflater
						.from(context);
				View view = mLayoutInflater.inflate(
						R.layout.delete_item, null);
				bu.setView(view);
				// Cancel has no action of its own; the dialog closes on either button.
				bu.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
						
					}
				});
				bu.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
						// Delete is attempted only when the network check passes; otherwise a
						// toast is shown and nothing is sent.
						if (!NetWorkAvailable.isNetworkAvailable(context)) {
							Toast.makeText(context,
									"网路不可用", Toast.LENGTH_SHORT)
									.show();
						} else {
							deleteHttp();
						}

						
					}
				});
				bu.show();
				break;
		case R.id.top_ref://编辑
			// The first press enables every editable field, shows delete and relabels the button
			// as save.
			if(flag==0){
				flag=1;
				for(int i=0;i<edList.size();i++){
					edList.get(i).setEnabled(true);
				}
				addclue_phones.setEnabled(true);
				addclue_address.setEnabled(true);
				addclue_description.setEnabled(true);
				addclue_delete.setVisibility(View.VISIBLE);
				ref_title.setText("保存");
			}
			else{
				
				// The second press compares the original lead with a fresh snapshot; getValue also
				// refreshes detailbean for modifyHttp. If they are equal, no request is sent and
				// the form just returns to view mode.
				Boolean value=mainbean.equals(getValue());
				if(!value){
					// A blank email or mobile is allowed. An invalid one shows a toast and breaks
					// out early, so flag stays 1 and the user can correct it.
					if(!StringUtil.isBlank((addclue_email.getText()+""))&&!StringUtil.isEmail(addclue_email.getText()+"")){
						Toast.makeText(context, "请输入正确的邮箱地址！", 2000).show();
						break;
					}
					else if(!StringUtil.isBlank((addclue_phones.getText()+""))&&!StrUtil.checkMobile(addclue_phones.getText()+"")){
						Toast.makeText(context, "请输入正确的手机号码！", 2000).show();
						break;
					}
					else{
						modifyHttp();
					}
				}
				// The form returns to view mode right after the request starts, without waiting
				// for the server's answer.
				for(int i=0;i<edList.size();i++){
					edList.get(i).setEnabled(false);
				}
				addclue_phones.setEnabled(false);
				addclue_address.setEnabled(false);
				addclue_description.setEnabled(false);
				addclue_delete.setVisibility(View.GONE);
				flag=0;
				ref_title.setText("编辑");
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化 选择对话框
	 */
	private void initStagePopupWindow(int type) {
		// Type 0 lists lead sources from base data "clues_source", type 1 lists
		// "contacts_relation" and ignores the choice, and type 2 lists the fixed gender choices.
		// Any other type builds nothing but still dims the window.
		if (type == 0 || type == 1 || type == 2) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					getBaseContext()).inflate(
							R.layout.opportunity_stage_dia, null);

			ListView listView = (ListView) layout.findViewById(R.id.listView1);
			if (type == 0) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getBaseContext());
				adpate.setLocusList(BaseData.getInstance(getBaseContext())
						.getBaseDataByType("clues_source"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						addclue_source.setText(baseDataEntity.getName());
						addclue_source.setTag(baseDataEntity.getId());
						stagePopWindow.dismiss();
					}
				});
			} else if (type == 1) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getBaseContext());
				adpate.setLocusList(BaseData.getInstance(getBaseContext())
						.getBaseDataByType("contacts_relation"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						adpate.getItem(arg2);
						stagePopWindow.dismiss();
					}
				});
			} else if (type == 2) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getBaseContext());
				adpate.setLocusList(sex);
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						addclue_gender.setText(baseDataEntity.getName());
						addclue_gender.setTag(baseDataEntity.getId());
						stagePopWindow.dismiss();
					}
				});
			}
			// The width wraps its content and the height is one third of the screen height.
			PopupWindow popupWindow = new PopupWindow(layout,
					LayoutParams.WRAP_CONTENT,
					StrUtil.getScreenSize(context).y / 3);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			// Dismissing restores full opacity, undoing the 0.5 dimming applied at the end of this
			// method.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			if (type == 0) {
				stagePopWindow = popupWindow;
			} else if (type == 1) {
				stagePopWindow = popupWindow;
			} else if (type == 2) {
				stagePopWindow = popupWindow;
			}

		}
		backgroundAlpha(0.5f);
	}

	/**
	 * Sets the alpha of the whole activity window: 1 is opaque and 0.5 is half transparent.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles only the owner picker's request code 130 when it returns with an OK result.
		if (requestCode == 130 && resultCode == Activity.RESULT_OK) {
			List<Partner> list = (List<Partner>) data
					.getSerializableExtra("partner");
			String id = "";
			String name = "";
			// Ids and names are joined with no separator. For example, partners with ids "5" and
			// "7" give the tag "57"; an empty list leaves both strings empty.
			for (Partner partner : list) {
				id += partner.getId();
				name += partner.getName();
			}

			addclue_cluespersoncharge.setTag(id);
			addclue_cluespersoncharge.setText(name);

		}
	}
	
	/**
	 * Created while the activity is built on the main thread, so messages sent from the network
	 * threads are handled there. 200 means deleted and closes the screen, 300 means failure, and
	 * 400 means edited.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed for every message before any toast is shown.
			if(showdg!=null)showdg.cancel();
			switch (msg.what) {
			case 200:
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 300:
				Toast.makeText(context, "服务器异常", Toast.LENGTH_LONG).show();
				break;
			case 400:
				Toast.makeText(context, "编辑成功", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
	private void deleteHttp(){
		if(showdg!=null){
			showdg.show();
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpClientUtil client=new HttpClientUtil(context);
				try {
					// Success means a returnCode of 0 in the JSON reply; any other code, an
					// unparseable body or an exception is reported as 300.
					String url="saleleads/delete.do";
					String json=client.post_session(url, deleteParams());
					System.out.println("线索删除返回："+json);
					JSONObject jsonObject=new JSONObject(json);
					if((jsonObject.getInt("returnCode")+"").equals("0")){
						
						handler.sendEmptyMessage(200);
					}
					else{
						handler.sendEmptyMessage(300);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(300);
				}
			}
		}).start();
	}
	
	private void modifyHttp(){
		// Unlike deleteHttp, which relies on its caller, this method checks the network itself.
		if (!NetWorkAvailable.isNetworkAvailable(context)) {
			Toast.makeText(context,
					"网路不可用", Toast.LENGTH_SHORT)
					.show();
		}
		else{
			if(showdg!=null){
				showdg.show();
			}
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					HttpClientUtil client=new HttpClientUtil(context);
					try {
						String url="saleleads/modify.do";
						// Reads the detailbean field on the worker thread; it was set by the
						// getValue call just before this one.
						String json=client.post_session(url, modifyParams(detailbean));
						System.out.println("线索修改返回："+json);
						JSONObject jsonObject=new JSONObject(json);
						if((jsonObject.getInt("returnCode")+"").equals("0")){
							
							handler.sendEmptyMessage(400);
						}
						else{
							handler.sendEmptyMessage(300);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(300);
					}
				}
			}).start();
		}
	}
	
	private List<NameValuePair> modifyParams(ClueMainBean bean){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
	
		// The id is always sent. Every other field is added only when non-blank, so a field
		// emptied in the form is left out of the request rather than sent as an empty value.
		params.add(new BasicNameValuePair("id",bean.getClueId()));
		if(!StringUtil.isBlank(bean.getAddress())){
			params.add(new BasicNameValuePair("address",bean.getAddress()));
		}
		if(!StringUtil.isBlank(bean.getCompanyName())){
			params.add(new BasicNameValuePair("companyName",bean.getCompanyName()));
		}
		
		if(!StringUtil.isBlank(bean.getDescription())){
			params.add(new BasicNameValuePair("description",bean.getDescription()));
		}
		if(!StringUtil.isBlank(bean.getEmail())){
			params.add(new BasicNameValuePair("email",bean.getEmail()));
		}
		if(!StringUtil.isBlank(bean.getEmpId())){
			params.add(new BasicNameValuePair("empId",bean.getEmpId()));
		}
		if(!StringUtil.isBlank(bean.getPosition())){
			params.add(new BasicNameValuePair("position",bean.getPosition()));
		}
		if(!StringUtil.isBlank(bean.getPostcode())){
			params.add(new BasicNameValuePair("postcode",bean.getPostcode()));
		}
		if(!StringUtil.isBlank(bean.getProvince())){
			params.add(new BasicNameValuePair("province",bean.getProvince()));
		}
		if(!StringUtil.isBlank(bean.getQq())){
			params.add(new BasicNameValuePair("qq",bean.getQq()));
		}
		if(!StringUtil.isBlank(bean.getSourceid())){
			// The source id is sent, not the displayed name; likewise title goes out under the key
			// "name".
			params.add(new BasicNameValuePair("source",bean.getSourceid()));
		}
		if(!StringUtil.isBlank(bean.getTel())){
			params.add(new BasicNameValuePair("tel",bean.getTel()));
		}
		if(!StringUtil.isBlank(bean.getTitle())){
			params.add(new BasicNameValuePair("name",bean.getTitle()));
		}
		if(!StringUtil.isBlank(bean.getWeibo())){
			params.add(new BasicNameValuePair("weibo",bean.getWeibo()));
		}
		if(!StringUtil.isBlank(bean.getWeixin())){
			params.add(new BasicNameValuePair("weixin",bean.getWeixin()));
		}
		if(!StringUtil.isBlank(bean.getPhone())){
			params.add(new BasicNameValuePair("phone",bean.getPhone()));
		}
		// The gender id from the tag is sent, not the displayed text.
		if(!StringUtil.isBlank(bean.getSexid())){
			params.add(new BasicNameValuePair("sex",bean.getSexid()));
		}
		
		return params;
	}
	
	private List<NameValuePair> deleteParams(){
		List<NameValuePair> par=new ArrayList<NameValuePair>();
		// Delete sends only the id of the lead that was passed in.
		par.add(new BasicNameValuePair("id",mainbean.getClueId()));
		return par;
	}
}
