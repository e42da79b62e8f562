/*
 * Screen for entering and submitting a new contact. onCreate reads the intent extras: an optional
 * card Person that pre-fills the form, a fixed customer name and id, an add flag and a type. It
 * then builds the form and fills role and closeness defaults from BaseData. Pressing the top
 * button runs getValue, then Verification, then execute, which sends the collected fields through
 * ContactsApi.insertContacts. Role, closeness and gender popups store the chosen id in their
 * TextView's tag, and that tag is what gets submitted. Customer selection goes through
 * SelectCustomerActivity and onActivityResult.
 */
package com.day.likecrm.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.SelectCustomerActivity;
import com.day.likecrm.client.event.ClientMessageEvent;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.contacts.adapter.ContactsListAdpate;
import com.day.likecrm.contacts.api.ContactsApi;
import com.day.likecrm.contacts.baen.ContactsBean;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.contacts.event.RefreshContactsEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.ImagePagerActivity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * One onClick switch serves the customer, birthday, role, closeness, gender and card-image views.
 * Form values live in fields that getValue refreshes just before each submission attempt.
 */
public class AddContactActivity extends BaseFragmentActivity implements
		OnClickListener {

	private String myremark = "";
	/** 姓名 */
	private EditText mEtContactName;
	/** 角色关系 */
	private TextView mTvRole;
	/** 性别 */
	private TextView mTvGender;
	/** 亲密程度 */
	private TextView mTvCloseness;
	/** 所属客户 */
	private TextView mTvClient;
	/** 所在公司 */
	private EditText mEtCompany;
	/** 职位 */
	private EditText mEtOffice;
	/** 部门 */
	private EditText mEtDepartment;
	/** 地址 */
	private EditText mEtAdress;
	/** 备注 */
	private EditText mEtRemark;
	private EditText mEtUrl;
	private EditText mEtHobby;
	/** 生日 */
	private TextView mTvBirthday;

	/** 姓名 */
	private String myname;
	/** 所属客户 */
	private String clientName = "";
	/** 所在公司 */
	private String mycompany = "";
	/** 职位 */
	private String myoffice = "";
	/** 地址 */
	private String myaddress = "";
	/** 是否允许选择客户 */
	private Boolean flag = true;
	/** 弹出 */
	private PopupWindow popWindow;
	private int vidat = 0;
	private Integer fromCanada = 1;
	private List<BaseDataEntity> jslist;
	private String Landline = "";
	private Context context;
	private PopupWindow stagePopWindow;
	/**
	 * mYear, mMonth and mDay hold the date shown by the birthday picker. mMonth is 1-based: the
	 * Calendar month plus one, and the picker month plus one.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Unpadded "year-month-day" text, for example a year followed by "-3-5". initPopupWindow
	 * splits it on '-' to seed the picker, so it must keep exactly three numeric parts.
	 */
	private String mStartTime;
	private Person salecon;
	private SaleClient sale;

	/**
	 * Request code used with startActivityForResult for the customer picker and matched in
	 * onActivityResult.
	 */
	private int ADD_CUS_CONTACT_FLG = 180;

	private ListView contactsListView;
	private ContactsListAdpate mContactsAdpate;
	/**
	 * Rebuilt on every getValue call as entries of the form "type,content;" and sent as a single
	 * string.
	 */
	private StringBuilder contactWay;
	private List<ContactsBean> contactsBeanList;

	private RelativeLayout mRelaCard;

	private ImageView mIvCard;

	/**
	 * Person passed in the "cardPerson" extra. When it is non-null, setViewValue pre-fills the
	 * form from it and execute attaches its image file.
	 */
	private Person cardPerson;

	private String hobby;

	private RelativeLayout mRelaGender;

	private RelativeLayout mRelaRole;

	private RelativeLayout mRelaCloseness;

	private String role = "";

	private String closeness = "";

	private List<BaseDataEntity> sex;

	private String department = "";

	private RelativeLayout detaied_client_main;

	private String mybirthday="";
	/**
	 * The call order matters. initUtil must run first because it sets context, cardPerson and the
	 * date fields. initView creates mContactsAdpate, which setViewValue then fills.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_addkh2);
		StatusBarUtil.setSystemStatusColor(this,
				getResources().getColor(R.color.top_bg_color));
		contactsBeanList = new ArrayList<ContactsBean>();
		initUtil();
		String name = getname();
		initView();
		setViewValue();
		// A non-blank "name" extra fixes the customer: its text is shown, the id comes from
		// "cusid", and both customer views are disabled so neither can open the picker.
		if (!StringUtil.isBlank(name)) {
			mTvClient.setText(name);
			clientName = getCsuId();
			detaied_client_main.setEnabled(false);
			mTvClient.setEnabled(false);
		} else {
			detaied_client_main.setEnabled(true);
			mTvClient.setEnabled(true);
		}

	}

	/**
	 * Copies the card person's fields into the form and shows the card image. It then guarantees
	 * that the contact-method list holds at least one row.
	 */
	private void setViewValue() {
		if (cardPerson != null) {
			mEtContactName.setText(cardPerson.getContactsName());
			mEtCompany.setText(cardPerson.getCompany());
			mEtOffice.setText(cardPerson.getPosition());
			mEtDepartment.setText(cardPerson.getOrganName());
			mEtAdress.setText(cardPerson.getAddress());
			if (cardPerson.getContactsBeanList()!=null) {
				mContactsAdpate.setContactsBeanList(cardPerson.getContactsBeanList());
				mContactsAdpate.notifyDataSetChanged();
			}
			mRelaCard.setVisibility(View.VISIBLE);
			String path = "file://" + cardPerson.getOriginalPath();
			ImageLoader.getInstance().displayImage(path, mIvCard);
			mIvCard.setOnClickListener(this);
		}else{
			mRelaCard.setVisibility(View.GONE);
		}
		// With no card data the list would be empty, so one blank "1phone" row is added. This
		// keeps at least one entry field visible.
		if (mContactsAdpate.getCount() == 0) {
			ContactsBean bean = new ContactsBean();
			bean.setType("1phone");
			bean.setContent("");
			mContactsAdpate.getContactsBeanList().add(bean);
			mContactsAdpate.getContactsBeanList();
		}
	}

	/**
	 * Decodes the image file at the given path into a Bitmap. It returns null when the file cannot
	 * be opened, and also returns whatever BitmapFactory yields for undecodable data.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	private ShowRoundProcessDialog showdg;

	/** 读取传入参数，初始化性别选项和当前日期 */
	private void initUtil() {
		context = this;

		showdg = new ShowRoundProcessDialog(context);
		// The card person, add flag and type all come from the launching intent. type defaults to
		// 0 and is forwarded unchanged to insertContacts.
		cardPerson = (Person) getIntent().getSerializableExtra("cardPerson");
		ADD_CUS_FLAG = getIntent().getStringExtra("addflag");
		
		type = getIntent().getIntExtra("type", 0);
		// 性别
		sex = new ArrayList<BaseDataEntity>();
		// Three fixed gender entries with ids "1", "2" and "3". The chosen entry's id becomes
		// mTvGender's tag in the gender popup.
		BaseDataEntity bean = new BaseDataEntity();
		bean.setName("\u7537");
		bean.setId("1");
		BaseDataEntity bean2 = new BaseDataEntity();
		bean2.setName("\u5973");
		bean2.setId("2");
		BaseDataEntity bean3 = new BaseDataEntity();
		bean3.setName("\u672a\u77e5");
		bean3.setId("3");
		sex.add(bean);
		sex.add(bean2);
		sex.add(bean3);

		// Today's date seeds mStartTime, which becomes the first date the birthday picker shows.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mStartTime = mYear + "-" + mMonth + "-" + mDay;
	}

	/** 获取 EditText 的值 */
	public void getValue() {
		// A fresh builder is created on each call, so repeated submit attempts do not append
		// duplicate entries.
		contactWay = new StringBuilder();
		mybirthday=mTvBirthday.getText().toString().trim();
		myoffice = mEtOffice.getText().toString().trim();
		mycompany = mEtCompany.getText().toString().trim();
		myaddress = mEtAdress.getText().toString().trim();
		myremark = mEtRemark.getText().toString().trim();
		department = mEtDepartment.getText().toString().trim();
		hobby = mEtHobby.getText().toString().trim();
		// role and closeness are updated only when a tag exists. With no selection and no default
		// they keep their earlier value, which is initially empty, and Verification then rejects
		// them.
		if (mTvRole.getTag() != null) {
			role = mTvRole.getTag().toString().trim();
		}
		if (mTvCloseness.getTag() != null) {
			closeness = mTvCloseness.getTag().toString().trim();
		}
		// The loop stops at the first row whose content is null or blank, so later rows are
		// dropped. For example, rows phone "123", blank, email "a@b" produce only "1phone,123;".
		// Rows with an unlisted type are skipped without stopping the loop.
		for (ContactsBean contactsBean : mContactsAdpate.getContactsBeanList()) {
			if (contactsBean.getContent() == null
					|| "".equals(contactsBean.getContent().trim())) {
				break;
			}
			if (contactsBean.getType().equals("1phone")) {
				contactWay.append("1phone," + contactsBean.getContent() + ";");
			} else if (contactsBean.getType().equals("2tel")) {
				contactWay.append("2tel," + contactsBean.getContent() + ";");
			} else if (contactsBean.getType().equals("3email")) {
				contactWay.append("3email," + contactsBean.getContent() + ";");
			} else if (contactsBean.getType().equals("4qq")) {
				contactWay.append("4qq," + contactsBean.getContent() + ";");
			} else if (contactsBean.getType().equals("5weixin")) {
				contactWay.append("5weixin," + contactsBean.getContent() + ";");
			} else if (contactsBean.getType().equals("6msn")) {
				contactWay.append("6msn," + contactsBean.getContent() + ";");
			} else if (contactsBean.getType().equals("7fax")) {
				contactWay.append("7fax," + contactsBean.getContent() + ";");
			} else if (contactsBean.getType().equals("8weibo")) {
				contactWay.append("8weibo," + contactsBean.getContent() + ";");
			}
		}
		myname = mEtContactName.getText().toString().trim();
	}

	/** 验证 */
	public Boolean Verification() {
		// Expects getValue to have run first. The checks run in order (name, role, closeness), so
		// at most one toast appears, and the result is false on the first missing value.
		Boolean b = true;
		if (StringUtil.isBlank(myname)) {
			Toast.makeText(this, "\u8bf7\u586b\u5199\u59d3\u540d", Toast.LENGTH_LONG).show();
			b = false;
		} else if (StringUtil.isBlank(role)) {
			Toast.makeText(this, "\u8bf7\u9009\u62e9\u89d2\u8272\u5173\u7cfb", Toast.LENGTH_LONG).show();
			b = false;
		} else if (StringUtil.isBlank(closeness)) {
			Toast.makeText(this, "\u8bf7\u9009\u62e9\u4eb2\u5bc6\u7a0b\u5ea6", Toast.LENGTH_LONG).show();
			b = false;
		}
		return b;
	}

	private void initView() {
		((TextView) findViewById(R.id.top_title)).setText("\u65b0\u589e\u8054\u7cfb\u4eba");
		mEtUrl = (EditText) findViewById(R.id.et_add_contact_url);
		mRelaRole = (RelativeLayout) findViewById(R.id.rela_role);

		mEtHobby = (EditText) findViewById(R.id.et_add_contact_hobby);
		mTvBirthday = (TextView) findViewById(R.id.tv_add_contact_birthday);

		// Length limits on the free-text fields: 20 for URL, department and office, 30 for hobby,
		// 200 for remarks, and 500 for name, company and address.
		mEtUrl.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		mEtHobby.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				30) });

		mRelaGender = (RelativeLayout) findViewById(R.id.add_gender);

		mEtContactName = (EditText) findViewById(R.id.et_add_contact_name);
		mEtContactName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				500) });

		mEtRemark = (EditText) findViewById(R.id.et_add_remarks);
		mTvRole = (TextView) findViewById(R.id.tv_add_contact_role);
		mTvGender = (TextView) findViewById(R.id.tv_add_contact_gendar);
		// Defaults gender to the id 3 entry, using the same text as bean3. The tag is an Integer
		// here and a String after a selection; execute turns either into text with + "".
		mTvGender.setTag(3);
		mTvGender.setText("\u672a\u77e5");
		mRelaCloseness = (RelativeLayout) findViewById(R.id.rela_closeness);
		mEtDepartment = (EditText) findViewById(R.id.et_add_contact_department);
		mEtDepartment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		mTvCloseness = (TextView) findViewById(R.id.tv_add_contact_closeness);
		mTvClient = (TextView) findViewById(R.id.tv_add_contact_client);
		mEtCompany = (EditText) findViewById(R.id.et_add_contact_company);
		mEtCompany.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				500) });
		mEtOffice = (EditText) findViewById(R.id.et_add_contact_office);
		mEtOffice.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });

		mEtAdress = (EditText) findViewById(R.id.et_add_contact_address);
		mEtAdress.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				500) });

		detaied_client_main = (RelativeLayout) findViewById(R.id.rela_client);

		mTvClient.setOnClickListener(this);
		mTvBirthday.setOnClickListener(this);
		detaied_client_main.setOnClickListener(this);
		mRelaGender.setOnClickListener(this);
		mRelaRole.setOnClickListener(this);
		mRelaCloseness.setOnClickListener(this);
		mEtRemark.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				200) });
		LinearLayout top_ref = (LinearLayout) findViewById(R.id.top_ref);
		// Submit path: read the fields, validate them, and only then start the network request.
		top_ref.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getValue();
				if (Verification()) {
					execute();
				}
			}
		});

		// jslist is reused for both lookups and cleared before each reassignment.
		if (jslist != null) {
			jslist.clear();
		}
		// Pre-selects the role whose isDefault is "1". If several are marked, the last one in the
		// list wins, because each match overwrites the text and tag.
		jslist = BaseData.getInstance(getBaseContext()).getBaseDataByType(
				"contacts_role");
		if (jslist != null && jslist.size() > 0) {
			for (BaseDataEntity entity : jslist) {
				if (entity.getIsDefault().equals("1")) {
					mTvRole.setText(entity.getName());
					mTvRole.setTag(entity.getId());
				}
			}
		}

		if (jslist != null) {
			jslist.clear();
		}
		// Same defaulting rule for closeness, using the "contacts_relation" base data.
		jslist = BaseData.getInstance(getBaseContext()).getBaseDataByType(
				"contacts_relation");
		if (jslist != null && jslist.size() > 0) {
			for (BaseDataEntity entity : jslist) {
				if (entity.getIsDefault().equals("1")) {
					mTvCloseness.setText(entity.getName());
					mTvCloseness.setTag(entity.getId());
				}
			}
		}

		contactsListView = (ListView) findViewById(R.id.lv_add_contact_phone_list);
		// The adapter must exist before setViewValue runs, since setViewValue reads and appends to
		// its list.
		mContactsAdpate = new ContactsListAdpate(context);
		contactsListView.setAdapter(mContactsAdpate);

		// Each tap appends a new phone row with unset content. getValue treats null content as
		// blank, so an untouched new row ends collection there.
		findViewById(R.id.linear_phone).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ContactsBean bean = new ContactsBean();
						bean.setType("1phone");
						mContactsAdpate.getContactsBeanList().add(bean);
						mContactsAdpate.notifyDataSetChanged();
					}
				});

		mRelaCard = (RelativeLayout) findViewById(R.id.rela_card);
		mIvCard = (ImageView) findViewById(R.id.iv_card);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This view opens the picker without checking flag. onCreate disables it when the customer
		// is fixed, which blocks this path.
		case R.id.tv_add_contact_client:
			Intent intent = new Intent(this, SelectCustomerActivity.class);
			startActivityForResult(intent, ADD_CUS_CONTACT_FLG);
			break;
		case R.id.tv_add_contact_birthday:
			initPopupWindow();
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.rela_closeness:
			initStagePopupWindow(1);
			stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.rela_client:
			if (flag) {
				Intent intents = new Intent(this, SelectCustomerActivity.class);
				startActivityForResult(intents, ADD_CUS_CONTACT_FLG);
			}
			break;
		case R.id.add_gender:
			initStagePopupWindow(2);
			stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.rela_role:
			initStagePopupWindow(0);
			stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
			
		// Opens the pager on the single original card image at index 0. This listener is
		// registered only when cardPerson is non-null.
		case R.id.iv_card:
			Intent intentCard = new Intent(context,ImagePagerActivity.class);
			String[] imageUrls ={cardPerson.getOriginalPath()};       
			intentCard.putExtra("image_urls", imageUrls);
			intentCard.putExtra("image_index", 0);
			startActivity(intentCard);
			break;	
			
		}
	}

	/**
	 * type 0 picks a role from "contacts_role", 1 picks closeness from "contacts_relation", and 2
	 * picks gender from the local sex list. Each call inflates and stores a new popup one third of
	 * the screen tall. A selection writes the entry's name to the TextView and its id to the tag,
	 * then dismisses the popup.
	 */
	private void initStagePopupWindow(int type) {
		if (type == 0 || type == 1 || type == 2) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					getBaseContext()).inflate(R.layout.opportunity_stage_dia,
					null);
			ListView listView = (ListView) layout.findViewById(R.id.listView1);
			if (type == 0) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getBaseContext());
				adpate.setLocusList(BaseData.getInstance(getBaseContext())
						.getBaseDataByType("contacts_role"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BaseDataEntity baseDataEntity = adpate.getItem(position);
						mTvRole.setText(baseDataEntity.getName());
						mTvRole.setTag(baseDataEntity.getId());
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
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BaseDataEntity baseDataEntity = adpate.getItem(position);
						mTvCloseness.setText(baseDataEntity.getName());
						mTvCloseness.setTag(baseDataEntity.getId());
						stagePopWindow.dismiss();
					}
				});
			} else if (type == 2) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getBaseContext());
				adpate.setLocusList(sex);
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BaseDataEntity baseDataEntity = adpate.getItem(position);
						mTvGender.setText(baseDataEntity.getName());
						mTvGender.setTag(baseDataEntity.getId());
						stagePopWindow.dismiss();
					}
				});
			}
			PopupWindow popupWindow = new PopupWindow(layout,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					StrUtil.getScreenSize(context).y / 3);
			// A background drawable is set here, together with focusable true, so the popup takes
			// touches and can be dismissed, which restores the window alpha.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
		// The window is dimmed on every call. The matching restore to 1 happens only in the
		// popup's dismiss listener.
		backgroundAlpha(0.5f);
	}

	/**
	 * Changes the whole activity window's alpha: 0.5 while a popup is shown and 1 after it closes.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Value of the "type" intent extra, defaulting to 0. It is passed through to insertContacts.
	 */
	private int type;

	/** 执行 */
	private void execute() {
		// The network check comes first, so the progress dialog is shown only when a request will
		// actually be sent.
		if (!NetWorkAvailable.isNetworkAvailable(context)) {
			Toast.makeText(context, "\u7f51\u7edc\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT).show();
		} else {
			showdg.show();
			String genderStr = "";
			if (mTvGender.getTag() != null) {
				genderStr = mTvGender.getTag() + "";
			}
			
			// An image file is attached only when a card person with a non-blank original path
			// exists. Otherwise null is sent.
			File file = null;
			if (cardPerson!=null&&!StringUtil.isBlank(cardPerson.getOriginalPath()))
				file = new File(cardPerson.getOriginalPath());
			
			// Sends the values collected by getValue. clientName carries the customer id here, and
			// the URL and birthday are read straight from their views.
			ContactsApi
					.insertContacts(myname, myoffice, department, mycompany,
							myaddress, genderStr, hobby, role, closeness,
							myremark, contactWay.toString(), clientName,
							mEtUrl.getText() + "", type, mTvBirthday.getText()
									+ "",file).execute(
							AddContactActivity.this,
							new GenericsCallback<BaseBean>(
									new JsonGenericsSerializator()) {

								@Override
								public void onError(Call call, Exception e, int id) {
									// On a transport error the dialog is closed and a toast is
									// shown; the screen stays open so the user can retry.
									showdg.cancel();
									Toast.makeText(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b",
											Toast.LENGTH_LONG).show();
								}

								@Override
								public void onResponse(BaseBean response, int id) {
									showdg.cancel();
									// A return code of 0 means the contact was created. Any other
									// code shows the server's message and keeps the form open.
									if (response.getReturnCode() == 0) {
										Toast.makeText(context, "\u65b0\u589e\u6210\u529f",
												Toast.LENGTH_SHORT).show();
										EventBus.getDefault().post(
												new RefreshContactsEvent());
										
										// When an add flag was passed in, customer screens are
										// notified and RESULT_OK is set before finishing.
										// Otherwise the activity finishes with the default result.
										if(!StringUtil.isBlank(ADD_CUS_FLAG)){
											EventBus.getDefault().post(
			                                          new ClientMessageEvent("AddContactActivity"));
					                         Intent intent = new Intent();
					                         setResult(RESULT_OK, intent);
										}
										finish();
									} else {
										Toast.makeText(context,
												response.getReturnMessage(),
												Toast.LENGTH_SHORT).show();
									}

								}
							});
		}
	}

	public void onCilk(View viwe) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Assumes data is non-null when the result is OK and that it carries a SaleClient under
		// "sale". The numeric client id is stored as text and the client name is shown.
		if (requestCode == ADD_CUS_CONTACT_FLG && resultCode == RESULT_OK) {
			sale = (SaleClient) data.getSerializableExtra("sale");
			clientName =sale.getClientId()+"";
			mTvClient.setText(sale.getClientName());
		}
	}

	/**
	 * 创建POPUPWINDOW
	 */
	private void initPopupWindow() {
		// Built only once and reused, so later calls only dim the window. The picker keeps its own
		// last position rather than being reseeded from mStartTime.
		if (popWindow == null) {
			LinearLayout layout = null;
			layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.memo_time_select_dia, null);
			final TextView textView = (TextView) layout.findViewById(R.id.textView1);
			DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datePicker);
			TimePicker timePicker = (TimePicker) layout
					.findViewById(R.id.timePicker);
			timePicker.setVisibility(View.GONE);
			datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			// Parses the "year-month-day" text back into ints. The month is stored 1-based, so
			// init below subtracts 1 because DatePicker months are 0-based.
			String[] ss = mStartTime.split("-");
			mYear = Integer.valueOf(ss[0]);
			mMonth = Integer.valueOf(ss[1]);
			mDay = Integer.valueOf(ss[2]);
			textView.setText(mYear + "-" + mMonth + "-" + mDay);
			datePicker.init(mYear, mMonth - 1, mDay,
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Converts the picker's 0-based month back to 1-based. For example,
							// monthOfYear 2 is stored and shown as 3.
							mYear = year;
							mMonth = monthOfYear + 1;
							mDay = dayOfMonth;
							textView.setText(mYear + "-" + mMonth + "-" + mDay);
						}
					});
			// This button dismisses the popup without writing the birthday, leaving mTvBirthday
			// and mStartTime unchanged.
			layout.findViewById(R.id.time_button1).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							popWindow.dismiss();
						}
					});
			// This button commits the date: it shows it in the birthday field and saves it to
			// mStartTime.
			layout.findViewById(R.id.time_button2).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							mTvBirthday.setText(mYear + "-" + mMonth + "-"
									+ mDay);
							mStartTime = mYear + "-" + mMonth + "-" + mDay;
							popWindow.dismiss();
						}
					});
			popWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			popWindow.setBackgroundDrawable(new ColorDrawable(0));
			// Unlike the selection popups, this one can be dismissed by touching outside it, and
			// the dismiss listener still restores the alpha.
			popWindow.setOutsideTouchable(true);
			popWindow.setTouchable(true);
			popWindow.setFocusable(true);
			popWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							backgroundAlpha(1f);
						}
					});
		}
		backgroundAlpha(0.5f);
	}

	/**
	 * Value of the "addflag" extra. Any non-blank value makes a successful save post a
	 * ClientMessageEvent and return RESULT_OK.
	 */
	private String ADD_CUS_FLAG="";
	
	/**
	 * Returns the "name" extra, which is null when the launcher did not supply it.
	 */
	public String getname() {
		return getIntent().getStringExtra("name");
	}

	/**
	 * Returns the "cusid" extra, which is used as the customer id when the customer is fixed by
	 * the launcher.
	 */
	public String getCsuId() {
		return getIntent().getStringExtra("cusid");
	}
}
