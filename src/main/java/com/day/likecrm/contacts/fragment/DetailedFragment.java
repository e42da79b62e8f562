/*
 * Shows one contact (a Person) and switches it between a read-only view and an edit form, using
 * title-bar views owned by the host activity that newInstance hands in. The flag field holds the
 * mode. In view mode the edit texts are disabled and their side icons removed. The first tap on
 * top_ref copies the contact rows and unlocks the form. A second tap checks the name, builds
 * personmain from the form through getViewValue, and posts it to contacts/modify.do unless it
 * equals person. In edit mode top_lef cancels and restores person and the copied rows; otherwise
 * it closes the activity. Delete posts the contact id to contacts/delete.do and closes the
 * activity on success.
 */
package com.day.likecrm.contacts.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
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
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.contacts.ContactDetailAC;
import com.day.likecrm.contacts.adapter.ContactsListAdpate;
import com.day.likecrm.contacts.baen.ContactsBean;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.contacts.event.RefreshContactsEvent;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.opportunity.activity.ImagePagerActivity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.util.MyTextWatcher;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DetailedFragment extends Fragment implements OnClickListener  {
    private LinearLayout contactsAddLayout;
    private Person person;
    private ArrayList<Person> persons;
    /**
     * True while the form is in edit mode. The picker cases in onClick act only when it is set,
     * and the delete button asks for confirmation only when it is set.
     */
    Boolean flag = false;
    /**
     * Three fixed gender entries, filled in onCreate with ids "1", "2" and "3". These match the
     * cases that getValue switches on.
     */
    private List<BaseDataEntity> sex;
    private TextView detaied_clients;
    private EditText detaied_name;
    private RelativeLayout detaied_client_main;
    private RelativeLayout add_gender;
    private RelativeLayout add_closeness;
    private RelativeLayout add_role;
    private String clientName = "";
    private TextView add_role_text;
    private TextView add_closeness_text;
    private TextView add_gender_text;
    private Button delBtn;
    private EditText detaiedAddress;
    private EditText detaiedOffice;
    private EditText detaiedCompany;
    private EditText detaied_department;
    private EditText etRemarks;
    private Boolean click = false;
    private String Landline = "";
    private PopupWindow popWindow;
    private PopupWindow stagePopWindow;
    /**
     * Date text in "year-month-day" form with a 1-based month and no zero padding, so March is
     * written as 3, not 03. initPopupWindow splits it on "-", so it must always hold three numeric
     * parts.
     */
    private String mStartTime;
    private int mYear;
    /**
     * 1-based month. initPopupWindow subtracts 1 before handing it to DatePicker, and the date
     * listener adds 1 back.
     */
    private int mMonth;
    private int mDay;
    private RelativeLayout relaCard;
    private ImageView ivCard;
    private EditText detaied_hobby;
    private EditText detaied_url;
    private ListView contactsListView;
    /**
     * Copy of the contact rows taken when editing starts, which cancel restores. getViewValue
     * clears and refills this same list with the non-blank rows, and then installs it as person's
     * row list.
     */
    private List<ContactsBean>contactsBeanList;
    private ContactsListAdpate mContactsAdpate;
	/**
	 * Built from the form by getViewValue and sent by getParamss. It replaces person after the
	 * server confirms the modify call.
	 */
	private Person personmain;
	private TextView detaied_birthday;
	private String myname;
	private String returnMessage;
	/**
	 * Client chosen in SelectCustomerActivity. It is null until a choice comes back and is set
	 * back to null when editing is cancelled.
	 */
	private SaleClient sale;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private Integer ADD_CUS_DETA_CONTACT_FLG  = 180;
	 /**
	  * These four views belong to the host activity's title bar and are set only through
	  * newInstance.
	  */
	 TextView titel;  
	 TextView ref_title;  
	LinearLayout top_ref;  
	LinearLayout top_lef;  
	/**
	 * The eight EditTexts that are enabled and disabled together when the mode changes. initView
	 * fills it.
	 */
	private List<EditText>edlist = new ArrayList<>();
	private Context context;
    private ShowRoundProcessDialog showdg;
	private SimpleDateFormat mFormatter;  
	/**
	 * Toggled by the delete button's click outside edit mode; each click flips the button between
	 * visible and gone.
	 */
	private boolean linflag = false;
	
    /**
     * Stores the contact and the host title-bar views directly in fields. onCreateView, initView
     * and getValue dereference all of them, so the fragment has to be created through this method.
     */
    public static Fragment newInstance(Person per,TextView titel, LinearLayout top_ref,TextView ref_title,  LinearLayout top_lef) {
         DetailedFragment pageFragment = new DetailedFragment();
        pageFragment.person = per;
        pageFragment.titel = titel;   
        pageFragment.top_ref= top_ref;
        pageFragment.ref_title = ref_title; 
        pageFragment.top_lef = top_lef;
        return pageFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before getValue, because getValue writes into the views that initView
        // looks up.
        View view = inflater.inflate(R.layout.fragment_detailed,null);
        initView(view);
        getValue();
        return view;
    }
	
	/**
	 * Runs before onCreateView in the fragment lifecycle, so context, persons, the sex list and
	 * the dialog are ready when initView and getValue use them.
	 */
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		persons = new ArrayList<>();
		sex = new ArrayList<BaseDataEntity>();
		BaseDataEntity bean = new BaseDataEntity();
		bean.setName("男");
		bean.setId("1");
		BaseDataEntity bean2 = new BaseDataEntity();
		bean2.setName("女");
		bean2.setId("2");
		BaseDataEntity bean3 = new BaseDataEntity();
		bean3.setName("未知");
		bean3.setId("3");
		sex.add(bean);
		sex.add(bean2);
		sex.add(bean3);
		 // Progress dialog shown during the delete and modify requests and cancelled in their
		 // callbacks.
		 showdg = new ShowRoundProcessDialog(context);
		  Calendar c = Calendar.getInstance();  
	        mYear = c.get(Calendar.YEAR);   
	        // Calendar.MONTH is 0-based, so 1 is added to keep mMonth 1-based. This makes
	        // mStartTime start out as today's date.
	        mMonth = c.get(Calendar.MONTH)+1;  
	        mDay = c.get(Calendar.DAY_OF_MONTH); 
	        mStartTime = mYear+"-"+mMonth+"-"+mDay;
	        mFormatter = new SimpleDateFormat("yyyy年MM月dd日 hh:mm aa");  
	}	

    private void getValue() {
		// Runs on every view creation and again when editing is cancelled, so every field,
		// including the client, goes back to the values held in person (or in sale, while a
		// picked client has not been discarded).
		if (!StringUtil.isBlank(person.getThumbnailPath())) {
			relaCard.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(person.getThumbnailPath(), ivCard);
			ivCard.setOnClickListener(this);
		} else {
			relaCard.setVisibility(View.GONE);
		}
		detaied_clients.setText(person.getClientName());
		detaied_clients.setTag(person.getClientId());
		detaiedCompany.setText(person.getCompany());
		detaiedOffice.setText(person.getPosition());
		detaied_url.setText(person.getUrl());
		detaiedAddress.setText(person.getAddress());
		etRemarks.setText(person.getMark());
		detaied_name.setText(person.getContactsName());
		// Puts the cursor after the last character of the name.
		detaied_name.setSelection(detaied_name.getText().length());
		detaied_department.setText(person.getOrganName());
		titel.setText(person.getContactsName());
		// A null sex, or any value other than 1, 2 or 3, leaves the gender text and tag as they
		// were.
		if (person.getSex() != null) {
			switch (person.getSex()) {
			case 1:
				add_gender_text.setText("男");
				add_gender_text.setTag(1);
				break;
			case 2:
				add_gender_text.setText("女");
				add_gender_text.setTag(2);
				break;
			case 3:
				add_gender_text.setText("未知");
				add_gender_text.setTag(3);
				break;
			}
		}
		detaied_birthday.setText(person.getBirthday());
		add_closeness_text.setText(person.getContactsRelationName());
		add_closeness_text.setTag(person.getContactsRelationNameid());
		add_role_text.setText(person.getContactsRoleName());
		add_role_text.setTag(person.getContactsRoleNameid());
		detaied_hobby.setText(person.getInterest());
		// A client picked in SelectCustomerActivity overrides the stored client until editing is
		// cancelled, which clears sale.
		if (sale != null) {
			detaied_clients.setText(sale.getClientName());
			detaied_clients.setTag(sale.getClientId());
		}
		// Remarks that wrap past one line are left-aligned; a single line stays right-aligned like
		// the other fields. Each call to getValue registers one more watcher.
		etRemarks.addTextChangedListener(new MyTextWatcher() {
			public void afterTextChanged(Editable s) {
				if (etRemarks.getLineCount() > 1) {
					etRemarks.setGravity(Gravity.LEFT);
				} else {
					etRemarks.setGravity(Gravity.RIGHT);
				}
			}
        });
    }

	    public void delDrable(TextView view ){
			view.setCompoundDrawables(null,null,null,null);
		}

	    /**
	     * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
	     * its minimum size first. The drawable goes on the right side, and the other three sides
	     * are cleared.
	     */
	    public void setDrable(int rid,TextView view ){
			Drawable drawable = getResources().getDrawable(rid);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			view.setCompoundDrawables(null, null, drawable, null);
		}
	    /**
	     * When true, shows a link icon on the client field, a dropdown arrow on the four picker
	     * fields and a marker icon on the eight edit texts. When false, removes the icons from all
	     * thirteen views.
	     */
	    public void isDrable(boolean bl){
	    	
	    	if(bl){
	    		 setDrable(R.drawable.client_content_icon_link_nor,detaied_clients );
					setDrable(R.drawable.creat_but_sanjiao_def,add_role_text );
					setDrable(R.drawable.creat_but_sanjiao_def,add_closeness_text );
					setDrable(R.drawable.creat_but_sanjiao_def,add_gender_text );
					setDrable(R.drawable.creat_but_sanjiao_def,detaied_birthday );
					
					setDrable(R.drawable.creat_but_sanjiao_no_content,detaied_name);
					setDrable(R.drawable.creat_but_sanjiao_no_content,detaiedOffice);
					setDrable(R.drawable.creat_but_sanjiao_no_content,detaiedCompany);
					setDrable(R.drawable.creat_but_sanjiao_no_content,detaied_department);
					setDrable(R.drawable.creat_but_sanjiao_no_content,detaiedAddress);
					setDrable(R.drawable.creat_but_sanjiao_no_content,detaied_url);
					setDrable(R.drawable.creat_but_sanjiao_no_content,detaied_hobby);
					setDrable(R.drawable.creat_but_sanjiao_no_content,etRemarks);
	    		
	    	}else{
	    		delDrable(detaied_name);
				delDrable(detaiedOffice);
				delDrable(detaiedCompany);
				delDrable(detaied_department);
				delDrable(detaiedAddress);
				delDrable(detaied_url);
				delDrable(detaied_hobby);
				delDrable(etRemarks);
				delDrable(detaied_clients);
				delDrable(add_role_text);
				delDrable(add_closeness_text);
				delDrable(add_gender_text);
				delDrable(detaied_birthday);
	    	}
	    }
	    
	   
    private void initView(View view) {
        // top_lef is handled in this fragment's onClick, case R.id.top_lef.
        top_lef.setOnClickListener(this);
        detaied_birthday =  (TextView) view.findViewById(R.id.detaied_birthday);
        detaied_url =  (EditText) view.findViewById(R.id.detaied_url);
		edlist.add(detaied_url);
		detaied_birthday.setOnClickListener(this);
		detaied_hobby =  (EditText) view.findViewById(R.id.detaied_hobby);
		// setFilters replaces any filters set in the layout. Limits applied here: url, hobby,
		// department and office take 20 characters, remarks 200, name 50, company and address 500.
		detaied_url.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		detaied_hobby.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        edlist.add(detaied_hobby);
        add_gender = (RelativeLayout) view.findViewById(R.id.add_gender);
        add_closeness = (RelativeLayout) view.findViewById(R.id.rela_closeness);
        add_role = (RelativeLayout) view.findViewById(R.id.rela_role);

        add_role_text =  (TextView) view.findViewById(R.id.tv_add_contact_role);
        add_closeness_text =  (TextView) view.findViewById(R.id.tv_add_contact_closeness);
        add_gender_text =  (TextView) view.findViewById(R.id.tv_add_contact_gendar);

        detaied_client_main =  (RelativeLayout) view.findViewById(R.id.rela_client);
        detaied_client_main.setOnClickListener(this);
        detaied_department =  (EditText) view.findViewById(R.id.detaied_department);
		detaied_department.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		edlist.add(detaied_department);
        delBtn = (Button) view.findViewById(R.id.contacs_detail_delBtn);
		delBtn.setOnClickListener(this);
        etRemarks = (EditText) view.findViewById(R.id.et_remarks);
        etRemarks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edlist.add(etRemarks) ;
        detaied_name = (EditText) view.findViewById(R.id.detaied_name);
        detaied_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		edlist.add(detaied_name)	;
		add_gender.setOnClickListener(this);
		add_role.setOnClickListener(this);
		add_closeness.setOnClickListener(this);
		detaied_clients =  (TextView) view.findViewById(R.id.detaied_clients);
		detaiedCompany =  (EditText) view.findViewById(R.id.detaied_company);
		detaiedCompany.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
		edlist.add(detaiedCompany)	;
		detaiedOffice =  (EditText) view.findViewById(R.id.detaied_office);
		detaiedOffice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		edlist.add(detaiedOffice)	;
		detaiedAddress =  (EditText) view.findViewById(R.id.detaied_address);
		detaiedAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
		edlist.add(detaiedAddress);


		contactsAddLayout = (LinearLayout) view.findViewById(R.id.linear_phone);
		contactsListView = (ListView) view.findViewById(R.id.lv_add_contact_phone_list);
		mContactsAdpate = new ContactsListAdpate(context);
		// The adapter is given person's row list, so rows added or edited through it change that
		// list.
		mContactsAdpate.setContactsBeanList(person.getContactsBeanList());
		contactsListView.setAdapter(mContactsAdpate);
		// A new row defaults to the "1phone" type with empty content. getViewValue skips rows
		// with empty content, so a row left blank is dropped.
		contactsAddLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ContactsBean bean = new ContactsBean();
				bean.setType("1phone");
				mContactsAdpate.getContactsBeanList().add(bean);

				mContactsAdpate.notifyDataSetChanged();
			}
		});
		// A view holds only one click listener, so this replaces the fragment listener set on
		// delBtn above.
		delBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Person person = new Person();
				person.setContactsName(DetailedFragment.this.person.getContactsName());
				person.setContactsId(DetailedFragment.this.person.getContactsId());
				person.setIsDel(1);
				// In edit mode the button opens a confirmation dialog using the delete_item
				// layout, and only the positive button calls Delete.
				if (flag) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					LayoutInflater inflater = LayoutInflater.from(getActivity());
					View view = inflater.inflate(R.layout.delete_item, null);
					builder.setView(view);
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Delete();
						}
					});
					builder.show();
				} else {

					// Outside edit mode there is no request; each click only flips linflag and the
					// button's visibility.
					if (!linflag) {
						linflag = true;
						delBtn.setVisibility(View.VISIBLE);
					} else {
						linflag = false;
						delBtn.setVisibility(View.GONE);
					}
				}

			}
		});

        // The form starts read-only: the edit texts are disabled, the icons removed, and adding
        // rows is turned off.
        for(int i = 0 ; i < edlist.size();i++){
			edlist.get(i).setEnabled(false);
		}
		isDrable(false);
		mContactsAdpate.setEnable(false);
		mContactsAdpate.notifyDataSetChanged();
		contactsAddLayout.setClickable(false);
		
		
		top_ref.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// First tap: enter edit mode, show the delete button, snapshot the rows, and
				// unlock the fields and pickers.
				if (!flag) {
					ref_title.setText("保存");
					flag = true;
					delBtn.setVisibility(View.VISIBLE);
					// Each row is copied, so rows edited in place through the adapter leave the
					// copies held here as they were.
					contactsBeanList  = new ArrayList<>();
					for (ContactsBean bean : person.getContactsBeanList()) {
						ContactsBean copy = new ContactsBean();
						copy.setType(bean.getType());
						copy.setContent(bean.getContent());
						contactsBeanList.add(copy);
					}
						for(int i = 0 ; i < edlist.size();i++){
							edlist.get(i).setEnabled(true);
						}
						isDrable(true);
						contactsAddLayout.setClickable(true);
						mContactsAdpate.setEnable(true);
						mContactsAdpate.notifyDataSetChanged();
						add_role.setEnabled(true);
						add_closeness.setEnabled(true);
						add_gender.setEnabled(true);
						((ContactDetailAC)getActivity()).setEditMode(flag);
				} else {
					// The delete button is hidden before the name is checked. If the check fails,
					// edit mode continues with the button hidden.
					delBtn.setVisibility(View.GONE);
						// A blank name shows a toast from Verification and keeps the form open for
						// editing.
						if (Verification()) {
							for(int i = 0 ; i < edlist.size();i++){
								edlist.get(i).setEnabled(false);
							}
							isDrable(false);
							contactsAddLayout.setClickable(false);
							mContactsAdpate.setEnable(false);
							mContactsAdpate.notifyDataSetChanged();
							add_role.setEnabled(false);
							add_closeness.setEnabled(false);
							add_gender.setEnabled(false);
							ref_title.setText("编辑");
							flag = false;
							// getViewValue must run before the comparison because it builds
							// personmain. When the comparison reports equal, no request is sent
							// and only the success toast is shown.
							getViewValue();
							Boolean value = person.equals(personmain);
							if (!value) {
								if (Verification()) {
									initHttp();
								}
							} else {
								ToastUtil.showToast(context, "编辑成功");
							}
							((ContactDetailAC)getActivity()).setEditMode(flag);
						}
				}
			}

			// This builds personmain from the visible fields, with the card image kept from
			// person. Tags taken through "" + getTag() turn a missing tag into the literal string
			// "null".
			private void getViewValue() {
				personmain = new Person();
					personmain.setOrganName("" + detaied_department.getText());
				personmain.setContactsId(person.getContactsId());
				// Role and relation tags hold the ids chosen in initStagePopupWindow. Their texts
				// hold the display names.
				personmain.setContactsRoleNameid("" + add_role_text.getTag());
				personmain.setContactsRoleName("" + add_role_text.getText());
				if (!StringUtil.isBlank("" + add_gender_text.getTag())) {
					personmain.setSexid("" + add_gender_text.getTag());
					// The gender tag is an Integer set in getValue or a String id set by the
					// gender popup. Either gives numeric text such as "2".
					personmain.setSex(Integer.valueOf("" + add_gender_text.getTag()));
					}
				personmain.setContactsRelationNameid("" + add_closeness_text.getTag());
				personmain.setContactsRelationName("" + add_closeness_text.getText());
				personmain.setThumbnailPath(person.getThumbnailPath());
				personmain.setOriginalPath(person.getOriginalPath());
				personmain.setInterest("" + detaied_hobby.getText());
				personmain.setUrl("" + detaied_url.getText());
				personmain.setContactsId(person.getContactsId());
				personmain.setContactsName(detaied_name.getText().toString());
				titel.setText(detaied_name.getText().toString());
				personmain.setMark("" + etRemarks.getText());
				// A chosen client's id is read back from the tag that onActivityResult or getValue
				// set. Without a chosen client, person's client id is kept.
				if (sale != null) {
					personmain.setClientId(Long.parseLong("" + detaied_clients.getTag()));
					personmain.setClientName("" + detaied_clients.getText());
				} else {
					personmain.setClientId(person.getClientId());
					personmain.setClientName("" + detaied_clients.getText());
				}
				personmain.setCompany("" + detaiedCompany.getText());
				personmain.setPosition(detaiedOffice.getText().toString());
				personmain.setAddress(detaiedAddress.getText().toString());

                // Holds one "type,content;" entry for each non-blank row of a listed type. For
                // example, a phone row 555 and a qq row 42 give "1phone,555;4qq,42;".
                StringBuilder					contactWay = new StringBuilder();
				// Clearing drops the snapshot taken at edit start. The list is reused to hold the
				// rows being saved.
				contactsBeanList.clear();
				for (ContactsBean ContactsBean1 : person.getContactsBeanList()) {
					// The loop uses continue, so rows with empty content are skipped and the
					// others are kept and sent. A row whose type is not listed is kept in the list
					// but left out of contactWay.
					if (StringUtil.isBlank(ContactsBean1.getContent())) {
						continue;
					}
					contactsBeanList.add(ContactsBean1);
					if (ContactsBean1.getType().equals("1phone")) {
						contactWay.append("1phone," + ContactsBean1.getContent() + ";");
					} else if (ContactsBean1.getType().equals("2tel")) {
						contactWay.append("2tel," + ContactsBean1.getContent() + ";");
					} else if (ContactsBean1.getType().equals("3email")) {
						contactWay.append("3email," + ContactsBean1.getContent() + ";");
					} else if (ContactsBean1.getType().equals("4qq")) {
						contactWay.append("4qq," + ContactsBean1.getContent() + ";");
					} else if (ContactsBean1.getType().equals("5weixin")) {
						contactWay.append("5weixin," + ContactsBean1.getContent() + ";");
					} else if (ContactsBean1.getType().equals("6msn")) {
						contactWay.append("6msn," + ContactsBean1.getContent() + ";");
					} else if (ContactsBean1.getType().equals("7fax")) {
						contactWay.append("7fax," + ContactsBean1.getContent() + ";");
					} else if (ContactsBean1.getType().equals("8weibo")) {
						contactWay.append("8weibo," + ContactsBean1.getContent() + ";");
					}
				}
				// From here on, person and the adapter share the filtered list, so the blank rows
				// disappear from the screen.
				person.setContactsBeanList(contactsBeanList);
				mContactsAdpate.setContactsBeanList(person.getContactsBeanList());
				mContactsAdpate.notifyDataSetChanged();
				personmain.setContactWay(contactWay);
				personmain.setContactsBeanList(person.getContactsBeanList());
				// A blank birthday leaves personmain's birthday unset, and getParamss then sends
				// it as "" + that value.
				if (!StringUtil.isBlank("" + detaied_birthday.getText())) {
					personmain.setBirthday("" + detaied_birthday.getText());
				}
				// Every save appends the built Person to persons.
				persons.add(personmain);
			}
		});

        // These two views are looked up last, which is still before getValue reads them in
        // onCreateView.
        relaCard = (RelativeLayout) view.findViewById(R.id.rela_card);
        ivCard = (ImageView) view.findViewById(R.id.iv_card);
    }
	

	@Override
	public void onClick(View arg0) {
		Intent intentCard;
		switch (arg0.getId()) {
		// In edit mode this button cancels the edit. Cancelling also requires a non-blank name; if
		// the name is blank, the toast appears and editing continues.
		case R.id.top_lef:
			if (flag) {
				delBtn.setVisibility(View.GONE);
					if (Verification()) {
						for(int i = 0 ; i < edlist.size();i++){
							edlist.get(i).setEnabled(false);
						}
						isDrable(false);
						contactsAddLayout.setClickable(false);
						mContactsAdpate.setEnable(false);
						ref_title.setText("编辑");
						flag = false;
						// sale is cleared before getValue so that the stored client replaces a
						// client picked during this edit.
						sale = null;
						getValue();
						// The snapshot holds copies of the rows, so content edited in place on
						// existing rows is rolled back too.
						person.setContactsBeanList(contactsBeanList);
					mContactsAdpate.setContactsBeanList(person.getContactsBeanList());
					mContactsAdpate.notifyDataSetChanged();
					((ContactDetailAC)getActivity()).setEditMode(flag);
				}
			} else {
				// Outside edit mode the button closes the host activity.
				getActivity().finish();
			}
			break;
		case R.id.iv_card:
			// Opens the full-size image: a one-item array of the original path, shown from index
			// 0.
			intentCard = new Intent(context, ImagePagerActivity.class);
			String[] strs = { person.getOriginalPath() };
			intentCard.putExtra("image_urls", strs);
			intentCard.putExtra("image_index", 0);
			startActivity(intentCard);
			break;
		case R.id.detaied_birthday:
			// Each picker opens only in edit mode. Stage popup type 0 is role, 1 is relation
			// (closeness) and 2 is gender.
			if (flag) {
				initPopupWindow();
				popWindow.showAtLocation(arg0, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.rela_role:
			if (flag) {
				initStagePopupWindow(0);
				stagePopWindow.showAtLocation(arg0, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.rela_closeness:
			if (flag) {
				initStagePopupWindow(1);
				stagePopWindow.showAtLocation(arg0, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.rela_client:
			if (flag) {
				Intent intent = new Intent(getActivity(), SelectCustomerActivity.class);
				// The chosen client comes back through onActivityResult under this request code.
				startActivityForResult(intent, ADD_CUS_DETA_CONTACT_FLG);
			}
			break;
		case R.id.add_gender:
			if (flag) {
				initStagePopupWindow(2);
				stagePopWindow.showAtLocation(arg0, Gravity.CENTER, 0, 0);
			}
			break;
		}
	}

    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        if (requestCode == ADD_CUS_DETA_CONTACT_FLG) {
        	// RESULT_OK is the static Activity constant read through the instance. Only an OK
        	// result replaces sale and shows the client's name and id on the client field.
        	if (getActivity().RESULT_OK == resultCode) {
        	sale = (SaleClient) data.getSerializableExtra("sale");
        	detaied_clients.setText(sale.getClientName());
        	detaied_clients.setTag(sale.getClientId());
    		}
		}
      
    }
    /**
     * Only the name is checked. A blank name gives false and a long toast asking for it.
     */
    public Boolean Verification() {
		Boolean b = true;
		if (StringUtil.isBlank(detaied_name.getText().toString())) {
			b = false;
			Toast.makeText(getActivity(), "请填写姓名", Toast.LENGTH_LONG).show();
		}
		return b;

	}
    /**
     * Builds a new popup on every call and stores it in stagePopWindow. Role entries come from
     * base data of type "contacts_role", relation entries from "contacts_relation", and gender
     * entries from the sex list. A tapped item writes its name to the field's text and its id to
     * the field's tag, then closes the popup.
     */
    private void initStagePopupWindow(int type) {
		if (type == 0 || type == 1 || type == 2) {
			LinearLayout stageSelectLayout = (LinearLayout) LayoutInflater.from(getActivity().getBaseContext()).inflate(R.layout.opportunity_stage_dia, null);
			ListView stageListView = (ListView) stageSelectLayout.findViewById(R.id.listView1);
			final PopupWindow popupWindow;
			if (type == 0) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getActivity().getBaseContext());
				List<BaseDataEntity> list = BaseData.getInstance(getActivity().getBaseContext()).getBaseDataByType("contacts_role");
				adpate.setLocusList(list);
				stageListView.setAdapter(adpate);
				stageListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						add_role_text.setText(baseDataEntity.getName());
						add_role_text.setTag(baseDataEntity.getId());
						stagePopWindow.dismiss();
					}
				});
			} else if (type == 1) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getActivity().getBaseContext());
				List<BaseDataEntity> list = BaseData.getInstance(getActivity().getBaseContext()).getBaseDataByType("contacts_relation");
				adpate.setLocusList(list);
				stageListView.setAdapter(adpate);
				stageListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						add_closeness_text.setText(baseDataEntity.getName());
						add_closeness_text.setTag(baseDataEntity.getId());
						stagePopWindow.dismiss();
					}
				});
			} else if (type == 2) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getActivity().getBaseContext());
				adpate.setLocusList(sex);
				stageListView.setAdapter(adpate);
				stageListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						add_gender_text.setText(baseDataEntity.getName());
						add_gender_text.setTag(baseDataEntity.getId());
						stagePopWindow.dismiss();
					}
				});
			}
			// The height is a third of the screen height; a screen 1920 pixels tall gives 640.
			popupWindow = new PopupWindow(stageSelectLayout, LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(context).y / 3);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);

			// Closing the popup, by item tap or otherwise, restores full window opacity.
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
		// The window is dimmed for any type argument, including values other than 0, 1 and 2, for
		// which no popup is built.
		backgroundAlpha(0.5f);
	}

    /**
     * Sets the alpha of the host activity's whole window: 0.5 dims it behind a popup and 1
     * restores it.
     */
    private void backgroundAlpha(float bgAlpha) {
    	    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();   
    	    lp.alpha = bgAlpha; 
    	    getActivity().getWindow().setAttributes(lp);
    	}
    private void Delete() {
		if (!NetWorkAvailable.isNetworkAvailable(context)) {
			// A duration of 0 is Toast.LENGTH_SHORT. When no network is reported, no request is
			// sent and the dialog is not shown.
			Toast.makeText(context, "网络连接不可用, 请稍后重试", 0).show();
		} else {
			if (showdg != null) {
				showdg.show();
			}
	        String url = "contacts/delete.do";

                 // The request posts the contact id as "ids".
                 OkHttpUtils.post().addHeader()
                        .url(url).addParams("ids", "" + person.getContactsId()).build()
                        .execute(context,new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int errorCode) {
                                showdg.cancel();
                                ToastUtil.showToast(context, "网络不给力");
                            }

                            @Override
                            public void onResponse(String info,int id) {
                                showdg.cancel();
                                try {
                                    JSONObject jsono = new JSONObject(info);
                                    returnMessage = "" + jsono.getString("returnMessage");
                                    returnCode = "" + jsono.getInt("returnCode");
                                    // returnCode 0 means success. On success the activity's result
                                    // is set to RESULT_OK, RefreshContactsEvent is posted so
                                    // contact lists reload, and the activity closes. Any other
                                    // code shows the server's returnMessage.
                                    if (Integer.parseInt(returnCode) == 0) {
                                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
                                        getActivity().setResult(getActivity().RESULT_OK);
                                        EventBus.getDefault().post(new RefreshContactsEvent());
                                        getActivity().finish();
                                    } else {
                                        Toast.makeText(getActivity(), returnMessage, Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

		}
	}

    /**
     * LinkedHashMap keeps the keys in insertion order. Values built with "" + turn a null into the
     * text "null"; for example, an unset birthday is sent as "null". Other values are passed as
     * they are, including null.
     */
    private Map<String, String> getParamss() {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("id", "" + personmain.getContactsId());
        values.put("name", personmain.getContactsName());
        values.put("position", personmain.getPosition());
        values.put("organName", personmain.getOrganName());
        values.put("company", personmain.getCompany());
        values.put("address", personmain.getAddress());
        values.put("url", personmain.getUrl());
        values.put("sex", "" + personmain.getSexid());
        values.put("interest", personmain.getInterest());
        values.put("contactsRole", personmain.getContactsRoleNameid());
        values.put("contactsRelation", personmain.getContactsRelationNameid());
        values.put("remark", personmain.getMark());
        values.put("contactWay", personmain.getContactWay().toString());
        values.put("customId", "" + personmain.getClientId());
        values.put("birthday", "" + personmain.getBirthday());
        return values;
    }

    /**
     * Written by both the delete and modify callbacks and parsed back to an int right after being
     * set.
     */
    private String returnCode= "";

    /**
     * Sends personmain as form parameters built by getParamss.
     */
    private void initHttp() {
        if (!NetWorkAvailable.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络连接不可用, 请稍后重试", 0).show();
        } else {
            if (showdg != null) {
                showdg.show();
            }
            String url = "contacts/modify.do";
			((PostFormBuilder) OkHttpUtils.post().url(url).addHeader())
							  .params(getParamss()).build()
                            .execute(getActivity(),new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int errorCode) {
                                    showdg.cancel();
                                    ToastUtil.showToast(context, "网络不给力");
                                }

                                @Override
                                public void onResponse(String info,int id) {
                                    showdg.cancel();
                                    try {
                                        JSONObject jsono = new JSONObject(info);
                                        returnMessage = "" + jsono.getString("returnMessage");
                                        returnCode = "" + jsono.getInt("returnCode");
                                        // On success, person becomes personmain, so a later cancel
                                        // restores the saved values. When the client field has a
                                        // tag, a "refresh_opportunity_receiver" broadcast carries
                                        // the client id and name. The result is set to RESULT_OK,
                                        // but the activity stays open.
                                        if (Integer.parseInt(returnCode) == 0) {
                                            Toast.makeText(getActivity(), "编辑成功", Toast.LENGTH_LONG).show();
                                            EventBus.getDefault().post(new RefreshContactsEvent());
                                            person = personmain;
                                            if (detaied_clients.getTag() != null) {
                                                Intent intent = new Intent();
                                                intent.setAction("refresh_opportunity_receiver");
                                                intent.putExtra("clientId", "" + detaied_clients.getTag());
                                                intent.putExtra("clientName", detaied_clients.getText());
                                                getActivity().sendBroadcast(intent);
                                            }
                                            getActivity().setResult(getActivity().RESULT_OK);
                                        } else {
                                            Toast.makeText(getActivity(), returnMessage, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "编辑失败", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
        }
    }

	/**
	 * Builds the bill id and the fixed bill type "CONTACTS" as Apache name-value pairs.
	 */
	private List<NameValuePair> salesrecord() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("billId", "" + person.getContactsId()));
		params.add(new BasicNameValuePair("billType", "CONTACTS"));
		return params;
	}

	/**
	 * Builds the contact id under "ids", the same key that Delete posts.
	 */
	private List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ids", "" + person.getContactsId()));
		return params;
	}
    /**
     * The date popup is built once and cached in popWindow; later calls only show the dimmed
     * background. The picker opens at mStartTime, which is today until a date is confirmed. Its
     * time picker is hidden, so only a date is chosen.
     */
    private void initPopupWindow() {
		if (popWindow == null) {
			LinearLayout bjsjLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.memo_time_select_dia, null);

			final TextView startTime = (TextView) bjsjLayout.findViewById(R.id.textView1);
			DatePicker datePicker = (DatePicker) bjsjLayout.findViewById(R.id.datePicker);
			TimePicker timePicker = (TimePicker) bjsjLayout.findViewById(R.id.timePicker);
			timePicker.setVisibility(View.GONE);
			// Blocking descendant focus stops the picker's number fields from taking focus, so
			// values are changed by scrolling rather than typing.
			datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			String[] str = mStartTime.split("-");
			mYear = Integer.valueOf(str[0]);
			mMonth = Integer.valueOf(str[1]);
			mDay = Integer.valueOf(str[2]);
			startTime.setText(mYear + "-" + mMonth + "-" + mDay);
			/*** 创建日历控件**/
			datePicker.init(mYear, 
					mMonth - 1, 
					mDay, 
					new OnDateChangedListener() {
								@Override
								public void onDateChanged(DatePicker view, int year, int monthOfYear,
										int dayOfMonth) {
									// Scrolling changes mYear, mMonth and mDay at once, even if
									// the popup is later cancelled. Only confirm writes the
									// birthday and mStartTime.
									mYear = year;
									// DatePicker months are 0-based; picking March gives
									// monthOfYear 2, which is stored as 3.
									mMonth = monthOfYear + 1;
									mDay = dayOfMonth;
									startTime.setText(mYear + "-" + mMonth + "-" + mDay);
								}
							});

			View btnCancel = bjsjLayout.findViewById(R.id.time_button1);
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popWindow.dismiss();
				}
			});

			View btnConfirm = bjsjLayout.findViewById(R.id.time_button2);
			btnConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The birthday is written as "year-month-day" without zero padding. mStartTime
					// is updated to match, so it can be split again.
					detaied_birthday.setText(mYear + "-" + mMonth + "-" + mDay);
					mStartTime = mYear + "-" + mMonth + "-" + mDay;
					popWindow.dismiss();
				}
			});

			popWindow = new PopupWindow(bjsjLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Unlike the stage popups, this one can also be closed by touching outside it, and its
			// dismiss listener then restores the window opacity.
			popWindow.setOutsideTouchable(true);
			popWindow.setTouchable(true);
			popWindow.setFocusable(true);

			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
		}
		backgroundAlpha(0.5f);
	}

}
