/*
 * Shows a form for creating a new contact, checks what was entered, and posts it to the server's
 * "contacts/insert.do" endpoint on a background task. onCreate first reads the intent extras
 * (initUtil), then binds the views and sets defaults (initView), then pre-fills fields from an
 * optional card Person. Tapping the top_ref button runs getValue, which copies every field into
 * member strings and builds the contactWay string. Verification and getParams_2 then read those
 * same members, so getValue must always run first. Phone, WeChat and Weibo each have up to five
 * rows that are revealed and hidden through counters and maps of hidden rows.
 */
package com.day.likecrm.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.SelectCustomerActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One onClick handles every view registered in initView, switching on the view id; only the save
 * button and the popup list items use separate anonymous listeners.
 */
public class AddCustomerActivity extends BaseFragmentActivity implements
		OnClickListener {
	private RelativeLayout add_role;

	private RelativeLayout add_closeness;

	private TextView add_role_text;

	private TextView add_closeness_text;
	private EditText add_detaied_address;

	/**
	 * Date picker popup; initPopupWindow builds it the first time and reuses it after that.
	 */
	private PopupWindow popWindow;
	/**
	 * mYear, mMonth and mDay hold the date being picked; mMonth is kept 1-based (Calendar month +
	 * 1), so it must be reduced by 1 before it is passed to DatePicker.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView add_detaied_birthday;
	/**
	 * Last confirmed date as year-month-day joined by hyphens without zero padding;
	 * initPopupWindow splits it on "-" and assumes exactly three integer parts.
	 */
	private String mStartTime;
	private EditText add_detaied_company;

	private EditText add_detaied_iphone1;
	private EditText add_detaied_iphone2;
	private EditText add_detaied_iphone3;
	private EditText add_detaied_iphone4;
	private EditText add_detaied_iphone5;

	private TextView add_detaied_client;
	private EditText add_detaied_mailbox;
	private EditText add_detaied_office;
	private EditText add_detaied_department;
	private String myremark = "";
	private EditText add_detaied_remark;
	private String myiphone1 = "";
	private String myiphone2 = "";
	private String myclient = "";
	/**
	 * Holds the customer id sent as "customId", taken from the "cusid" extra or from the
	 * SaleClient returned by the customer picker.
	 */
	private String clientName = "";
	private ImageView add_detaied_jia;
	private ImageView add_detaied_jian2;
	private ImageView add_detaied_jian3;
	private ImageView add_detaied_jian4;
	private ImageView add_detaied_jian5;
	private String mycompany = "";
	private String myoffice = "";
	private String mymailbox = "";
	private String myaddress = "";
	private TextView add_gender_text;
	/**
	 * When true, tapping the client row opens the customer picker; it starts true.
	 */
	private Boolean flag = true;
	private int vidat = 0;
	private LinearLayout add_rela2;
	private LinearLayout add_rela3;
	private LinearLayout add_rela4;
	private LinearLayout add_rela5;
	private RelativeLayout detaied_client_main;
	private String myiphone3 = "";
	private String myiphone4 = "";
	private String myiphone5 = "";
	/**
	 * Next phone row to reveal when no hidden row is waiting: 1 means row 2, up to 4 meaning row
	 * 5; add presses keep incrementing it past 5.
	 */
	private Integer fromCanada = 1;

	private RelativeLayout add_gender;
	private String Landline = "";
	/**
	 * Request code 180 for SelectCustomerActivity; onActivityResult only accepts results carrying
	 * this code.
	 */
	private int ADD_CUS_CONTACT_FLG = 180;

	private String myname;
	private EditText add_detaied_name;
	private EditText add_detaied_qq;
	private EditText add_detaied_url;
	private EditText add_detaied_hobby;
	private EditText add_detaied_weixin1;
	private EditText add_detaied_weixin2;
	private EditText add_detaied_weixin3;
	private EditText add_detaied_weixin4;
	private EditText add_detaied_weixin5;

	private EditText add_detaied_fax;
	private Person salecon;
	private EditText add_detaied_wb1;

	private EditText add_detaied_wb2;
	private EditText add_detaied_wb3;
	private EditText add_detaied_wb4;
	private EditText add_detaied_wb5;
	private LinearLayout add_rela_wb2;
	private LinearLayout add_rela_wb3;
	private LinearLayout add_rela_wb4;
	private LinearLayout add_rela_wb5;
	private ImageView add_weixin_jia;
	private ImageView add_weixin_jian2;
	private ImageView add_weixin_jian3;
	private ImageView add_weixin_jian4;
	private ImageView add_weixin_jian5;
	private ImageView add_wb_jia;
	private ImageView add_wb_jian2;
	private ImageView add_wb_jian3;
	private ImageView add_wb_jian4;
	private ImageView add_wb_jian5;
	private LinearLayout add_rela_weixin2;
	private LinearLayout add_rela_weixin3;
	private LinearLayout add_rela_weixin4;
	private LinearLayout add_rela_weixin5;
	/**
	 * Optional Person passed in as the "cardPerson" extra; when present, setViewValue copies its
	 * fields into the form.
	 */
	private Person cardPerson;
	/**
	 * Rebuilt by each getValue call as "code,value;" entries, one per non-blank contact field.
	 */
	private StringBuilder contactWay;

	private SaleClient sale;
	/**
	 * The "type" intent extra, 0 when absent; only the value 1 adds "type=custom" to the request.
	 */
	private int type;
	/**
	 * The "addflag" intent extra; when it is non-blank, a successful save sets RESULT_OK before
	 * finishing.
	 */
	private String addflag;
	/**
	 * role and closeness are the ids stored as tags on the role and closeness text views, copied
	 * as strings in getValue.
	 */
	private String role = "";
	private String closeness = "";
	private String department = "";
	private String hobby;

	/**
	 * add_iphone, add_wb and add_wx hold rows that were hidden by a remove button; an add press
	 * reopens the one with the smallest key before it reveals any new row.
	 */
	private Map<Integer, LinearLayout> add_iphone;
	private Map<Integer, LinearLayout> add_wb;
	private Map<Integer, LinearLayout> add_wx;
	/**
	 * Next WeChat row to reveal; it counts the same way as fromCanada.
	 */
	private int fromwx = 1;
	private ShowRoundProcessDialog showdg;
	private Context context;
	private DataTask dataTask;
	/**
	 * Scratch list used by initView to load the role list and then the relation list from base
	 * data.
	 */
	private List<BaseDataEntity> jslist;
	private PopupWindow stagePopWindow;
	/**
	 * Fixed gender choices with ids "1", "2" and "3"; the default tag 3 set in initView matches
	 * the third entry.
	 */
	private List<BaseDataEntity> sex;
	/**
	 * Next Weibo row to reveal; it counts the same way as fromCanada.
	 */
	private int fromwb = 1;

	private String mybirthday = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initUtil creates the maps and reads cardPerson, initView binds the
		// views, and setViewValue uses both.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addkh);
		initUtil();
		initView();
		setViewValue();//设置传入联系人的默认数据
		
		String name = getname();
		// When the opener passed a customer "name", show it and take the customer id from the
		// "cusid" extra, so the user does not have to pick one.
		if (!StringUtil.isBlank(name)) {
			add_detaied_client.setText(name);
		    clientName=getCsuId();
		}
	
	}
	
	
	private void setViewValue(){//设置对应界面的值


		// Does nothing when no card Person was passed in.
		if(cardPerson!=null){
			
			
			add_detaied_name.setText(cardPerson.getContactsName());
			add_detaied_iphone1.setText(cardPerson.getMobile());
			
			
			//手机
			if (!StringUtil.isBlank(cardPerson.getMobile2())) {
				add_rela2.setVisibility(View.VISIBLE);
				add_detaied_iphone2.setText(cardPerson.getMobile2());	
				add_iphone.put(R.id.detaied_jian2, add_rela2);
			}
			
			if (!StringUtil.isBlank(cardPerson.getMobile3())) {
				add_rela3.setVisibility(View.VISIBLE);
				add_detaied_iphone3.setText(cardPerson.getMobile3());	
				add_iphone.put(R.id.detaied_jian3, add_rela3);
			}
			
			//职位
			add_detaied_company.setText(cardPerson.getCompany());
			add_detaied_office.setText(cardPerson.getPosition());
			add_detaied_department.setText(cardPerson.getOrganName());
			add_detaied_mailbox.setText(cardPerson.getEmail());
			add_detaied_address.setText(cardPerson.getAddress());
		
			//如果微信存在就设置值
			if(cardPerson.getWxList().size() > 0){
				add_detaied_weixin1.setText((CharSequence) cardPerson.getWxList().get(0));
			}
			
			//如果微博存在就设置值
			if(cardPerson.getWbList().size() > 0){
				add_detaied_wb1.setText((CharSequence) cardPerson.getWbList().get(0));	
			}
			
			//QQ
			add_detaied_qq.setText(cardPerson.getQQ());
			//传真
			add_detaied_fax.setText(cardPerson.getFax());
			
		}	
	}
		

	private void initUtil() {
		// Kept as the Context for toasts, the dialog, network checks and the HTTP client,
		// including inside DataTask.
		context = this;
		showdg = new ShowRoundProcessDialog(context);
		
		cardPerson =(Person) getIntent().getSerializableExtra("cardPerson");
		
		addflag=getIntent().getStringExtra("addflag");
		type = getIntent().getIntExtra("type", 0);
		salecon = new Person();
		add_iphone = new HashMap<Integer, LinearLayout>();
		add_wb = new HashMap<Integer, LinearLayout>();
		add_wx = new HashMap<Integer, LinearLayout>();
		// The ids here are sent as "sex" when chosen from the gender popup.
		sex = new ArrayList<BaseDataEntity>();
		BaseDataEntity  bean=new BaseDataEntity();
		bean.setName("男");
		bean.setId("1");
		BaseDataEntity  bean2=new BaseDataEntity();
		bean2.setName("女");
		bean2.setId("2");
		BaseDataEntity  bean3=new BaseDataEntity();
		bean3.setName("未知");
		bean3.setId("3");
		sex.add(bean);
		sex.add(bean2);
		sex.add(bean3);
		
		// Today's date is the picker's starting value; Calendar.MONTH is 0-based, so 1 is added to
		// store a human month.
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);	
		mStartTime = mYear+"-"+mMonth+"-"+mDay;
	}

	/**
	 * 获取填写的联系人资料
	 */
	public void getValue() {
		// A new builder on each call means repeated save taps don't append duplicate entries.
		contactWay = new StringBuilder();
		myiphone1 = add_detaied_iphone1.getText() + "";
		myiphone2 = add_detaied_iphone2.getText() + "";
		myiphone3 = add_detaied_iphone3.getText() + "";
		myiphone4 = add_detaied_iphone4.getText() + "";
		myiphone5 = add_detaied_iphone5.getText() + "";		
		mybirthday =add_detaied_birthday.getText()+"";
		myoffice = add_detaied_office.getText() + "";
		mycompany = add_detaied_company.getText() + "";
		mymailbox = add_detaied_mailbox.getText() + "";
		myaddress = add_detaied_address.getText() + "";
		myremark = add_detaied_remark.getText() + "";
		department=add_detaied_department.getText()+"";
		hobby=add_detaied_hobby.getText()+"";
		// The tag holds the chosen base-data id, converted to text by string concatenation.
		role = add_role_text.getTag()+"";
		closeness = add_closeness_text.getTag()+"";
		// Entries are appended in a fixed order: phones 1–5, email, QQ, WeChat 1–5, fax, Weibo
		// 1–5, and blank fields are skipped. For example, phone1 "123" plus QQ "456" with
		// everything else empty gives "1phone,123;4qq,456;".
		if (!StringUtil.isBlank(myiphone1)) {
			contactWay.append("1phone," + myiphone1 + ";");
		}
		if (!StringUtil.isBlank(myiphone2)) {
			contactWay.append("1phone," + myiphone2 + ";");
		}
		if (!StringUtil.isBlank(myiphone3)) {
			contactWay.append("1phone," + myiphone3 + ";");
		}
		if (!StringUtil.isBlank(myiphone4)) {
			contactWay.append("1phone," + myiphone4 + ";");
		}
		if (!StringUtil.isBlank(myiphone5)) {
			contactWay.append("1phone," + myiphone5 + ";");
		}
		if (!StringUtil.isBlank(mymailbox)) {
			contactWay.append("3email," + mymailbox + ";");
		}
		
		if (!StringUtil.isBlank(add_detaied_qq.getText() + "")) {
			contactWay.append("4qq," + add_detaied_qq.getText() + ";");
		}
		if (!StringUtil.isBlank(add_detaied_weixin1.getText() + "")) {
			contactWay.append("5weixin," + add_detaied_weixin1.getText().toString() + ";");
		}
		if (!StringUtil.isBlank(add_detaied_weixin2.getText() + "")) {
			contactWay.append("5weixin," + add_detaied_weixin2.getText().toString() + ";");
		}
		if (!StringUtil.isBlank(add_detaied_weixin3.getText() + "")) {
			contactWay.append("5weixin," + add_detaied_weixin3.getText().toString() + ";");
		}
		if (!StringUtil.isBlank(add_detaied_weixin4.getText() + "")) {
			contactWay.append("5weixin," + add_detaied_weixin4.getText().toString() + ";");
		}
		if (!StringUtil.isBlank(add_detaied_weixin5.getText() + "")) {
			contactWay.append("5weixin," + add_detaied_weixin5.getText().toString() + ";");
		}
		if (!StringUtil.isBlank(add_detaied_fax.getText() + "")) {
			contactWay.append("7fax," + add_detaied_fax.getText()  + ";");
		}
		//微博
		if (!StringUtil.isBlank(add_detaied_wb1.getText() + "")) {
			contactWay.append("8weibo," + add_detaied_wb1.getText().toString() + ";");
		}
		if (!StringUtil.isBlank(add_detaied_wb2.getText() + "")) {
			contactWay.append("8weibo," + add_detaied_wb2.getText().toString() + ";");
		}
		
		if (!StringUtil.isBlank(add_detaied_wb3.getText() + "")) {
			contactWay.append("8weibo," + add_detaied_wb3.getText().toString() + ";");
		}
		if (!StringUtil.isBlank(add_detaied_wb4.getText() + "")) {
			contactWay.append("8weibo," + add_detaied_wb4.getText().toString() + ";");
		}
		if (!StringUtil.isBlank(add_detaied_wb5.getText() + "")) {
			contactWay.append("8weibo," + add_detaied_wb5.getText().toString() + ";");
		}
		
		myname = add_detaied_name.getText() + "";

	}

	/**
	 * 验证填写的资料
	 * 
	 * @return
	 */
	public Boolean Verification() {
		// Rules are checked in order and stop at the first failure, so only one toast (duration 1,
		// the long length) is shown per tap. It depends on getValue having filled myname,
		// myiphone1–5, role and closeness.
		Boolean temp = true;

		if (StringUtil.isBlank(myname)) {
			temp = false;
			Toast.makeText(this, "请填写姓名", 1).show();
		} else if (!StringUtil.isBlank(myiphone1)
				&& !StrUtil.checkMobile(myiphone1)) {
			temp = false;
			Toast.makeText(this, "请填正确的手机号码", 1).show();
		} else if (!StringUtil.isBlank(myiphone2)
				&& !StrUtil.checkMobile(myiphone2)) {
			temp = false;
			Toast.makeText(this, "请填正确的手机号码", 1).show();
		} else if (!StringUtil.isBlank(myiphone3)
				&& !StrUtil.checkMobile(myiphone3)) {
			temp = false;
			Toast.makeText(this, "请填正确的手机号码", 1).show();
		} else if (!StringUtil.isBlank(myiphone4)
				&& !StrUtil.checkMobile(myiphone4)) {
			temp = false;
			Toast.makeText(this, "请填正确的手机号码", 1).show();
		} else if (!StringUtil.isBlank(myiphone5)
				&& !StrUtil.checkMobile(myiphone5)) {
			temp = false;
			Toast.makeText(this, "请填正确的手机号码", 1).show();
		} else if (!StringUtil.isBlank(add_detaied_mailbox.getText() + "")
				&& !StringUtil.isEmail(add_detaied_mailbox.getText() + "")) {
			temp = false;
			Toast.makeText(this, "请填正确的邮箱", 1).show();
		} else if (StringUtil.isBlank(role)) {
			temp = false;
			Toast.makeText(this, "请选择角色关系", 1).show();
		} else if (StringUtil.isBlank(closeness)) {
			temp = false;
			Toast.makeText(this, "请选择亲密程度", 1).show();
		}
		return temp;
	}

	private void initView() {
		((TextView) findViewById(R.id.top_title)).setText("新增联系人");

		add_detaied_qq = (EditText) findViewById(R.id.add_detaied_qq);
		add_detaied_url = (EditText) findViewById(R.id.add_detaied_url);
		add_role = (RelativeLayout) findViewById(R.id.add_role);
		add_detaied_hobby = (EditText) findViewById(R.id.add_detaied_hobby);
		add_detaied_birthday = (TextView) findViewById(R.id.add_detaied_birthday);
		// Length limits set below: 20 for url, fax, department, QQ, company, address, WeChat and
		// Weibo; 10 for name and office; 11 for phones; 30 for hobby and mailbox; 200 for remark.
		InputFilter[] filters = { new LengthFilter(20) };// 最大输入长度20
		InputFilter[] filters_2 = { new LengthFilter(30) };// 最大输入长度30
		add_detaied_url.setFilters(filters);
		add_detaied_hobby.setFilters(filters_2);		

		add_detaied_fax = (EditText) findViewById(R.id.add_detaied_fax);
		add_detaied_fax.setFilters(filters);

		add_gender = (RelativeLayout) findViewById(R.id.add_gender);
		add_detaied_name = (EditText) findViewById(R.id.add_detaied_name);
		InputFilter[] filters_name = { new LengthFilter(10) };// 最大输入长度10
		add_detaied_name.setFilters(filters_name);

		add_detaied_remark = (EditText) findViewById(R.id.add_detaied_remark);
		add_role_text = (TextView) findViewById(R.id.add_role_text);
		add_gender_text = (TextView) findViewById(R.id.add_gender_text);
		// The default tag is the Integer 3, while the list entries use String ids; getTag()+""
		// gives "3" either way.
		add_gender_text.setTag(3);
		add_gender_text.setText("未知");
		add_closeness = (RelativeLayout) findViewById(R.id.add_closeness);

		add_detaied_department = (EditText) findViewById(R.id.add_detaied_department);
		// 设置部门最大输入长度
		add_detaied_department.setFilters(filters);
		add_closeness_text = (TextView) findViewById(R.id.add_closeness_text);

		add_detaied_iphone1 = (EditText) findViewById(R.id.add_detaied_iphone1);
		add_detaied_qq.setFilters(filters);
		InputFilter[] filters_phone = { new LengthFilter(11) };// 最大输入长度11
		add_detaied_iphone1.setFilters(filters_phone);

		add_detaied_iphone2 = (EditText) findViewById(R.id.add_detaied_iphone2);
		add_detaied_iphone2.setFilters(filters_phone);
		add_detaied_iphone3 = (EditText) findViewById(R.id.add_detaied_iphone3);
		add_detaied_iphone3.setFilters(filters_phone);
		add_detaied_iphone4 = (EditText) findViewById(R.id.add_detaied_iphone4);
		add_detaied_iphone4.setFilters(filters_phone);
		add_detaied_iphone5 = (EditText) findViewById(R.id.add_detaied_iphone5);
		add_detaied_iphone5.setFilters(filters_phone);
		
		//微信
		add_detaied_weixin1 = (EditText) findViewById(R.id.add_detaied_weixin1);
		add_detaied_weixin2 = (EditText) findViewById(R.id.add_detaied_weixin2);
		add_detaied_weixin3 = (EditText) findViewById(R.id.add_detaied_weixin3);
		add_detaied_weixin4 = (EditText) findViewById(R.id.add_detaied_weixin4);
		add_detaied_weixin5 = (EditText) findViewById(R.id.add_detaied_weixin5);
		add_weixin_jia = (ImageView) findViewById(R.id.add_weixin_jia);
		add_weixin_jian2 = (ImageView) findViewById(R.id.add_weixin_jian2);
		add_weixin_jian3 = (ImageView) findViewById(R.id.add_weixin_jian3);
		add_weixin_jian4 = (ImageView) findViewById(R.id.add_weixin_jian4);
		add_weixin_jian5 = (ImageView) findViewById(R.id.add_weixin_jian5);
		//微博
		add_detaied_wb1 = (EditText) findViewById(R.id.add_detaied_wb1);
		add_detaied_wb2 = (EditText) findViewById(R.id.add_detaied_wb2);
		add_detaied_wb3 = (EditText) findViewById(R.id.add_detaied_wb3);
		add_detaied_wb4 = (EditText) findViewById(R.id.add_detaied_wb4);
		add_detaied_wb5 = (EditText) findViewById(R.id.add_detaied_wb5);
		
		add_rela_wb2 = (LinearLayout) findViewById(R.id.add_rela_wb2);
		add_rela_wb3 = (LinearLayout) findViewById(R.id.add_rela_wb3);
		add_rela_wb4 = (LinearLayout) findViewById(R.id.add_rela_wb4);
		add_rela_wb5 = (LinearLayout) findViewById(R.id.add_rela_wb5);
		add_rela_weixin2 = (LinearLayout) findViewById(R.id.add_rela_weixin2);
		add_rela_weixin3 = (LinearLayout) findViewById(R.id.add_rela_weixin3);
		add_rela_weixin4 = (LinearLayout) findViewById(R.id.add_rela_weixin4);
		add_rela_weixin5 = (LinearLayout) findViewById(R.id.add_rela_weixin5);

		add_wb_jia = (ImageView) findViewById(R.id.add_wb_jia);
		add_wb_jian2 = (ImageView) findViewById(R.id.add_wb_jian2);
		add_wb_jian3 = (ImageView) findViewById(R.id.add_wb_jian3);
		add_wb_jian4 = (ImageView) findViewById(R.id.add_wb_jian4);
		add_wb_jian5 = (ImageView) findViewById(R.id.add_wb_jian5);
		add_detaied_client = (TextView) findViewById(R.id.add_detaied_client);
		add_detaied_company = (EditText) findViewById(R.id.add_detaied_company);

		add_detaied_company.setFilters(filters);
		add_detaied_office = (EditText) findViewById(R.id.add_detaied_office);
		InputFilter[] filters_2d = { new LengthFilter(10) };
		add_detaied_office.setFilters(filters_2d);
		
		add_detaied_mailbox = (EditText) findViewById(R.id.add_detaied_mailbox);
		// 30长度输入框
		InputFilter[] filters_30d = { new LengthFilter(30) };
		add_detaied_mailbox.setFilters(filters_30d);
		add_detaied_address = (EditText) findViewById(R.id.add_detaied_address);
		add_detaied_address.setFilters(filters);

		detaied_client_main = (RelativeLayout) findViewById(R.id.detaied_client_main);
		add_detaied_jia = (ImageView) findViewById(R.id.add_detaied_jia);
		add_rela2 = (LinearLayout) findViewById(R.id.add_rela2);
		add_rela3 = (LinearLayout) findViewById(R.id.add_rela3);
		add_rela4 = (LinearLayout) findViewById(R.id.add_rela4);
		add_rela5 = (LinearLayout) findViewById(R.id.add_rela5);
		add_detaied_jian2 = (ImageView) findViewById(R.id.add_detaied_jian2);
		add_detaied_jian3 = (ImageView) findViewById(R.id.add_detaied_jian3);
		add_detaied_jian4 = (ImageView) findViewById(R.id.add_detaied_jian4);
		add_detaied_jian5 = (ImageView) findViewById(R.id.add_detaied_jian5);
		
		add_detaied_client.setOnClickListener(this);
		add_detaied_jia.setOnClickListener(this);
		add_detaied_jian2.setOnClickListener(this);
		add_detaied_jian3.setOnClickListener(this);
		add_detaied_jian4.setOnClickListener(this);
		add_detaied_jian5.setOnClickListener(this);
		add_wb_jia.setOnClickListener(this);
		add_wb_jian2.setOnClickListener(this);
		add_wb_jian3.setOnClickListener(this);
		add_wb_jian4.setOnClickListener(this);
		add_wb_jian5.setOnClickListener(this);
		add_detaied_birthday.setOnClickListener(this);
		add_weixin_jia.setOnClickListener(this);
		add_weixin_jian2.setOnClickListener(this);
		add_weixin_jian3.setOnClickListener(this);
		add_weixin_jian4.setOnClickListener(this);
		add_weixin_jian5.setOnClickListener(this);
		detaied_client_main.setOnClickListener(this);
		add_gender.setOnClickListener(this);
		add_role.setOnClickListener(this);
		add_closeness.setOnClickListener(this);
		// 设置微信号最大输入长度
		InputFilter[] filters_weixin = { new LengthFilter(20) };
		add_detaied_weixin1.setFilters(filters_weixin);
		add_detaied_weixin2.setFilters(filters_weixin);
		add_detaied_weixin3.setFilters(filters_weixin);
		add_detaied_weixin4.setFilters(filters_weixin);
		add_detaied_weixin5.setFilters(filters_weixin);
		//设置微博账号的最大输入长度
		InputFilter[] filters_wb = { new LengthFilter(20) };
		add_detaied_wb1.setFilters(filters_wb);
		add_detaied_wb2.setFilters(filters_wb);
		add_detaied_wb3.setFilters(filters_wb);
		add_detaied_wb4.setFilters(filters_wb);
		add_detaied_wb5.setFilters(filters_wb);
		
		// 最大输入长度
		InputFilter[] filters_bier = { new LengthFilter(200) };
		add_detaied_remark.setFilters(filters_bier);

		/**
		 * 上传数据
		 */
		LinearLayout top_ref = (LinearLayout) findViewById(R.id.top_ref);

		// The save flow is getValue, then Verification, then execute; the request is only sent
		// when every rule passes.
		top_ref.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 获取填写的资料
				getValue();
				Boolean temp = Verification();
				if (temp) {				
					execute();
				}
		
			}
		});
		
		if(jslist!=null){
			jslist.clear();
		}
		// Uses the base-data entry flagged isDefault "1" as the preset role; if several are
		// flagged, the last one wins, and if none is flagged the text and tag stay as they were.
		jslist=BaseData.getInstance(getBaseContext()).getBaseDataByType("contacts_role");
		if(jslist!=null&&jslist.size()>0){
			for(BaseDataEntity entity:jslist){
				if(entity.getIsDefault().equals("1")){
					add_role_text.setText(entity.getName());
					add_role_text.setTag(entity.getId());
				}
			}}
		
		if(jslist!=null){
			jslist.clear();
		}
		// The same default lookup, this time for the closeness value.
		jslist=BaseData.getInstance(getBaseContext()).getBaseDataByType("contacts_relation");
		if(jslist!=null&&jslist.size()>0){
			for(BaseDataEntity entity:jslist){
				if(entity.getIsDefault().equals("1")){
					add_closeness_text.setText(entity.getName());
					add_closeness_text.setTag(entity.getId());
				}
			}}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_detaied_jia:
			// If a hidden row is waiting, the TreeSet sorts the keys and the row with the smallest
			// key is shown again and dropped from the map; the counter is not touched.
			if (add_iphone.size() > 0) {
				Set<Integer> key = new TreeSet<Integer>();
				key.addAll(add_iphone.keySet());
				Iterator<Integer> iter = key.iterator();
				Integer keys = iter.next();		
				add_iphone.get(keys).setVisibility(View.VISIBLE);
				add_iphone.remove(keys);		
			} else {
				// With nothing waiting, the counter picks the next row. From a fresh form, two
				// presses show row 2 (counter 1 to 2) and then row 3 (2 to 3).
				if (fromCanada < 5) {

					switch (fromCanada) {
					case 1:
						add_rela2.setVisibility(View.VISIBLE);
						break;
					case 2:
						add_rela3.setVisibility(View.VISIBLE);
						break;
					case 3:
						add_rela4.setVisibility(View.VISIBLE);
						break;
					case 4:
						add_rela5.setVisibility(View.VISIBLE);
						break;
					}

				}
				fromCanada++;
			
			}
			break;
		// Removing a row hides it, clears its text so getValue skips it, and queues it for reuse;
		// phone rows are keyed by R.id.detaied_jian* ids, so the reuse order follows the numeric
		// order of those resource ids.
		case R.id.add_detaied_jian2:
			add_rela2.setVisibility(View.GONE);
			add_iphone.put(R.id.detaied_jian2, add_rela2);
			add_detaied_iphone2.setText("");
			
			break;
		case R.id.add_detaied_jian3:
			add_rela3.setVisibility(View.GONE);
			add_detaied_iphone3.setText("");
			add_iphone.put(R.id.detaied_jian3, add_rela3);
			
			break;
		case R.id.add_detaied_jian4:

			add_rela4.setVisibility(View.GONE);
			add_iphone.put(R.id.detaied_jian4, add_rela4);
			add_detaied_iphone4.setText("");
			break;
		case R.id.add_detaied_jian5:

			add_rela5.setVisibility(View.GONE);
			add_iphone.put(R.id.detaied_jian5, add_rela5);
			add_detaied_iphone5.setText("");
			break;
		case R.id.add_weixin_jia:
			if (add_wx.size() > 0) {
				Set<Integer> key = new TreeSet<Integer>();
				key.addAll(add_wx.keySet());
				Iterator<Integer> iter = key.iterator();
				Integer keys = iter.next();		
				add_wx.get(keys).setVisibility(View.VISIBLE);
				add_wx.remove(keys);		
			} else {
				if (fromwx < 5) {

					switch (fromwx) {
					case 1:
						add_rela_weixin2.setVisibility(View.VISIBLE);
						break;
					case 2:
						add_rela_weixin3.setVisibility(View.VISIBLE);
						break;
					case 3:
						add_rela_weixin4.setVisibility(View.VISIBLE);
						break;
					case 4:
						add_rela_weixin5.setVisibility(View.VISIBLE);
						break;
					}
				}
				fromwx++;
			}
			break;
		// WeChat rows are queued under the ids of their own remove buttons.
		case R.id.add_weixin_jian2:
			add_rela_weixin2.setVisibility(View.GONE);
			add_wx.put(R.id.add_weixin_jian2, add_rela_weixin2);
			add_detaied_weixin2.setText("");
			break;
		case R.id.add_weixin_jian3:
			add_rela_weixin3.setVisibility(View.GONE);
			add_wx.put(R.id.add_weixin_jian3, add_rela_weixin3);
			add_detaied_weixin3.setText("");
			
			break;
		case R.id.add_weixin_jian4:

			add_rela_weixin4.setVisibility(View.GONE);
			add_wx.put(R.id.add_weixin_jian4, add_rela_weixin4);
			add_detaied_weixin4.setText("");
			break;
		case R.id.add_weixin_jian5:

			add_rela_weixin5.setVisibility(View.GONE);
			add_wx.put(R.id.add_weixin_jian5, add_rela_weixin5);
			add_detaied_weixin5.setText("");

			break;
		// The Weibo add button follows the same rules as the phone add button, using add_wb and
		// fromwb.
		case R.id.add_wb_jia:
			if (add_wb.size() > 0) {
				Set<Integer> key = new TreeSet<Integer>();
				key.addAll(add_wb.keySet());
				Iterator<Integer> iter = key.iterator();
				Integer keys = iter.next();		
				add_wb.get(keys).setVisibility(View.VISIBLE);
				add_wb.remove(keys);		
			} else {
				if (fromwb < 5) {

					switch (fromwb) {
					case 1:
						add_rela_wb2.setVisibility(View.VISIBLE);
					
						break;
					case 2:
						add_rela_wb3.setVisibility(View.VISIBLE);
						break;
					case 3:
						add_rela_wb4.setVisibility(View.VISIBLE);
						break;
					case 4:
						add_rela_wb5.setVisibility(View.VISIBLE);
						break;
					}

				}
				fromwb++;
			}
			break;
		case R.id.add_wb_jian2:
			add_rela_wb2.setVisibility(View.GONE);	
			add_wb.put(R.id.add_wb_jian2, add_rela_wb2);
			add_detaied_wb2.setText("");
			break;
		case R.id.add_wb_jian3:
			add_rela_wb3.setVisibility(View.GONE);
			add_wb.put(R.id.add_wb_jian3, add_rela_wb3);
			add_detaied_wb3.setText("");
			break;
		case R.id.add_wb_jian4:
			add_rela_wb4.setVisibility(View.GONE);
			add_wb.put(R.id.add_wb_jian4, add_rela_wb4);
			add_detaied_wb4.setText("");
			break;
		case R.id.add_wb_jian5:
			add_rela_wb5.setVisibility(View.GONE);
			add_wb.put(R.id.add_wb_jian5, add_rela_wb5);
			add_detaied_wb5.setText("");
			break;
		// The client row opens the picker only while flag is true, but the client text view opens
		// it unconditionally.
		case R.id.detaied_client_main:
			if (flag) {
				Intent intents = new Intent(this, SelectCustomerActivity.class);
				startActivityForResult(intents, ADD_CUS_CONTACT_FLG);
			}
			break;
		case R.id.add_detaied_client:
			Intent intent = new Intent(this, SelectCustomerActivity.class);
			startActivityForResult(intent, ADD_CUS_CONTACT_FLG);
			break;
		// A new list popup is built on every tap, so the list always reflects the current base
		// data.
		case R.id.add_role:
			initStagePopupWindow(0);
			stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_closeness:
			initStagePopupWindow(1);
			stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_gender:
			initStagePopupWindow(2);
			stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_detaied_birthday:
			initPopupWindow();
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		}
	}

	/**
	 * Type 0 lists contacts_role, type 1 lists contacts_relation and type 2 lists the fixed gender
	 * options. Choosing an item writes its name to the matching text view and its id to that
	 * view's tag, which getValue and getParams_2 later read.
	 */
	private void initStagePopupWindow(int type) {

		if (type == 0 || type == 1 || type == 2) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					getBaseContext()).inflate(R.layout.opportunity_stage_dia,
					null);
			ListView listView = (ListView) layout
					.findViewById(R.id.listView1);
			if (type == 0) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getBaseContext());
				adpate.setLocusList(BaseData.getInstance(getBaseContext())
						.getBaseDataByType("contacts_role"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BaseDataEntity  baseDataEntity = adpate.getItem(arg2);
						add_role_text.setText(baseDataEntity.getName());
						add_role_text.setTag(baseDataEntity.getId());
						stagePopWindow.dismiss();
					}
				});

			} else if (type == 1) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getBaseContext());
				adpate.setLocusList(BaseData.getInstance(getBaseContext())
						.getBaseDataByType("contacts_relation"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BaseDataEntity  baseDataEntity = adpate.getItem(arg2);
						add_closeness_text.setText(baseDataEntity.getName());
						add_closeness_text.setTag(baseDataEntity.getId());
						stagePopWindow.dismiss();
					}
				});

			} else if (type == 2) {
				final OpportunityBaseDataListAdpate  adpate = new OpportunityBaseDataListAdpate(
						getBaseContext());
				adpate.setLocusList(sex);
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BaseDataEntity  baseDataEntity = adpate.getItem(arg2);
						add_gender_text.setText(baseDataEntity.getName());
						add_gender_text.setTag(baseDataEntity.getId());
						stagePopWindow.dismiss();
					}
				});

			}

			// The popup is one third of the screen height; outside touches do not dismiss it, and
			// dismissal restores the window to full opacity.
			PopupWindow popupWindow = new PopupWindow(layout,
					LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(context).y / 3);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
			// Every branch assigns the same popup, so after any type from 0 to 2 stagePopWindow
			// holds the window just built.
			if (type == 0) {
				stagePopWindow = popupWindow;
			} else if (type == 1) {
				stagePopWindow = popupWindow;
			} else if (type == 2) {
				stagePopWindow = popupWindow;
			}
		}
		// Dims the activity while the popup is open; the popup's dismiss listener resets it to
		// 1.0.
		backgroundAlpha(0.5f);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	private void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.5 dims it and 1.0 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;// 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private void execute() {
		// Without a network connection only a short toast appears; otherwise the progress dialog
		// stays up until DataTask's onPostExecute cancels it.
		if (!NetWorkAvailable.isNetworkAvailable(context)) {
			Toast.makeText(context, "网路不可用", Toast.LENGTH_SHORT).show();
		} else {
			showdg.show();
			dataTask = new DataTask();		
			// The parameter list is built now from the values getValue captured, so later edits to
			// the form don't affect a request already in progress.
			dataTask.execute(getParams_2());
		}
	}

	/**
	 * Reads the members filled by getValue together with the gender tag, url and birthday straight
	 * from the views.
	 */
	private List<NameValuePair> getParams_2() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", myname));
		params.add(new BasicNameValuePair("position", myoffice));		
		params.add(new BasicNameValuePair("organName", department));
		params.add(new BasicNameValuePair("company", mycompany));
		params.add(new BasicNameValuePair("address", myaddress));
		params.add(new BasicNameValuePair("sex", add_gender_text.getTag() + ""));
		params.add(new BasicNameValuePair("interest", hobby));
		params.add(new BasicNameValuePair("contactsRole", role));
		params.add(new BasicNameValuePair("contactsRelation", closeness));

		params.add(new BasicNameValuePair("remark", myremark));
		System.err.println("tostring:" + contactWay.toString());
		params.add(new BasicNameValuePair("contactWay", contactWay.toString()));
		params.add(new BasicNameValuePair("customId", clientName));
		params.add(new BasicNameValuePair("url", add_detaied_url.getText()+""));
		// Only type 1 from the intent sends "type=custom"; any other value sends no type field.
		if(type==1){
			params.add(new BasicNameValuePair("type", "custom"));
		}
		// The birthday is only sent once one has been confirmed in the date popup.
		if(!StringUtil.isBlank(add_detaied_birthday.getText()+"")){
			params.add(new BasicNameValuePair("birthday", add_detaied_birthday.getText()+""));	

		}
		return params;

	}

	public void onCilk(View viwe) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with the customer request code and RESULT_OK is used; the returned
		// SaleClient supplies the customer id and the name that is shown.
		if (requestCode == ADD_CUS_CONTACT_FLG
				&& resultCode == Activity.RESULT_OK) {
			sale = (SaleClient) data.getSerializableExtra("sale");
			clientName = sale.getClientId() + "";
			add_detaied_client.setText(sale.getClientName());
		}
	}

	/**
	 * 日期选择
	 */
	private void initPopupWindow() {
		// Built once; later calls skip this block and only dim the background, so the picker keeps
		// whatever date it last showed.
		if (popWindow == null) {
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.memo_time_select_dia, null);

			final TextView textView = (TextView) layout
					.findViewById(R.id.textView1);

			// 日期选择
			DatePicker datePicker = (DatePicker) layout
					.findViewById(R.id.datePicker);
			// 时分秒选择
			TimePicker timePicker = (TimePicker) layout
					.findViewById(R.id.timePicker);
			timePicker.setVisibility(View.GONE);

			datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			// Restores the last confirmed date; DatePicker.init takes a 0-based month, hence
			// mMonth - 1.
			String[] temp = mStartTime.split("-");
			mYear = Integer.valueOf(temp[0]);
			mMonth = Integer.valueOf(temp[1]);
			mDay = Integer.valueOf(temp[2]);
			textView.setText(mYear + "-" + mMonth + "-" + mDay);
			datePicker.init(mYear, mMonth - 1, mDay,
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Every change updates the preview label at once, but the birthday
							// field only changes when time_button2 is pressed.
							mYear = year;
							mMonth = monthOfYear + 1;
							mDay = dayOfMonth;
							textView.setText(mYear + "-" + mMonth + "-" + mDay);
						}
					});

			// time_button1 closes the popup without copying the date to the birthday field.
			layout.findViewById(R.id.time_button1).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							popWindow.dismiss();
						}
					});

			layout.findViewById(R.id.time_button2).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// time_button2 writes the date to the birthday field and saves it in
							// mStartTime.
							add_detaied_birthday.setText(mYear + "-" + mMonth
									+ "-" + mDay);
							mStartTime = mYear + "-" + mMonth + "-" + mDay;
							popWindow.dismiss();
						}
					});
			popWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			popWindow.setBackgroundDrawable(new ColorDrawable(0));
			// Unlike the list popups, touching outside dismisses this one, which also restores the
			// background through the dismiss listener.
			popWindow.setOutsideTouchable(true);
			popWindow.setTouchable(true);
			popWindow.setFocusable(true);
			popWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
		}
		backgroundAlpha(0.5f);
	}
	
	public String getname() {
        // Returns null when the opener passed no "name" extra; onCreate treats that as blank.
        return getIntent().getStringExtra("name");
    }
    public String getCsuId() {
        return getIntent().getStringExtra("cusid");
    }
	
	/**
	 * 联网上传数据
	 * 
	 */
	private class DataTask extends
			AsyncTask<List<NameValuePair>, Integer, String> {
		/**
		 * Set in doInBackground and read in onPostExecute; returnCode stays "" when the request or
		 * the JSON parsing fails.
		 */
		private String returnMessage;
		private String returnCode = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(List<NameValuePair>... params) {

			HttpClientUtil client = new HttpClientUtil(context);
			String json;
			String url = "contacts/insert.do";

			try {
				// Posts the form with the session attached. A JSON reply such as
				// {"returnCode":0,...} makes returnCode "0"; any exception is printed and leaves
				// the code empty.
				json = client.post_session(url, params[0]);
				JSONObject jsono = new JSONObject(json);
				returnMessage = jsono.getString("returnMessage") + "";
				returnCode = jsono.getInt("returnCode") + "";

			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnCode;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// The progress dialog is closed whatever the outcome.
			if (showdg != null) {
				showdg.cancel();
			}

			if (!StringUtil.isBlank(result)) {
				// Only a "0" code counts as success. When addflag is non-blank, RESULT_OK with an
				// empty Intent is set so the opener can refresh; in every success case the
				// activity finishes.
				if (result.equals("0")) {
					Toast.makeText(context, "新增成功", 1).show();
					if(!StringUtil.isBlank(addflag)){
						 //用于添加成功后数据通知
				         Intent intent = new Intent();				        
				         setResult(Activity.RESULT_OK, intent);		
				         finish();
					}
					finish();
				} else {
					// Any other non-empty code shows the server's returnMessage.
					Toast.makeText(context, returnMessage, 1).show();
				}

			} else {
				// Reached when the result is blank, that is when the request or parsing failed, so
				// the generic server-error toast is shown.
				if (!StringUtil.isBlank(result)) {
					Toast.makeText(context, returnMessage, 1).show();
				} else {
					Toast.makeText(context, "服务器异常", 1).show();
				}
			}

		}

	}


}
