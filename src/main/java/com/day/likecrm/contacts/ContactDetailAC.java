/*
 * Shows one contact's detail screen: a title bar with action buttons, a four-tab strip with a
 * sliding cursor, and a pager of record, opportunity, share and detail fragments. onCreate reads
 * the contact id and a Person from the launching intent, builds the title bar and tab strip, and
 * requests the contact's details. Only a successful response rebuilds person from the JSON and
 * creates the pager. Page changes move the cursor and switch which title buttons show, then
 * hideEditView reapplies the edit restriction. The top menu and filter button start other screens
 * for results, and onActivityResult turns those results into EventBus events for the fragments.
 */
package com.day.likecrm.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.alarmremind.activity.AddAlarmRemindAC;
import com.day.likecrm.client.TopMenuPopWindow;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.contacts.api.ContactsApi;
import com.day.likecrm.contacts.baen.ContactsBean;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.contacts.fragment.DetailedFragment;
import com.day.likecrm.contacts.fragment.ShareFragment;
import com.day.likecrm.locus.Fragment.RecordListFragment;
import com.day.likecrm.locus.activity.AddLocusActivity;
import com.day.likecrm.locus.event.RecordListRefEvent;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.opportunity.activity.AddOpportunityActivity;
import com.day.likecrm.opportunity.activity.RecordListFilterActivity;
import com.day.likecrm.opportunity.event.OpportunityFragmentRefEvent;
import com.day.likecrm.opportunity.fragment.OpportunityFragment;
import com.day.likecrm.opportunity.view.OpportunityViewPage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人页
 */
public class ContactDetailAC extends BaseFragmentActivity implements
        View.OnClickListener {

	/**
	 * btn1 opens the pop-up menu and btn2 opens the record filter; btn3 is handed to
	 * DetailedFragment and is made visible only on the detail tab.
	 */
	private RevealLayout btn1;
    private RevealLayout btn2;
    private RevealLayout btn3;
    private TextView titel;
    private TextView ref_title;
    private LinearLayout top_lef;
    private LinearLayout linearLayout1;
    private TextView tab1, tab2, tab3, tab4;
    private OpportunityViewPage viewPager;
    private ImageView imageView;
    /**
     * Width in pixels of the cursor bitmap, used with offset to place and slide the cursor.
     */
    private int bmpW;
    /**
     * Left margin that centres the cursor inside the first tab slot; set in InitImageView.
     */
    private int offset = 0;
    /**
     * Index of the currently selected page, which is the start point of the next cursor animation.
     */
    private int currIndex = 0;
    // view page
    private List<Fragment> fragments;
    /**
     * Contact id sent with the detail request; taken from the intent or, failing that, from the
     * passed Person.
     */
    private String customId;
    /**
     * Number of tabs; the screen width is divided by this to size one tab slot, matching the four
     * fragments.
     */
    private static final int pageSize = 4;
    /**
     * Starts as the Person from the intent and is replaced by the one parsed from the detail
     * response; the menu, the fragments and the edit check all read this field.
     */
    private Person person;
    private Context context;
    private TopMenuPopWindow topPopWindow;
    /**
     * Paired by index with content when both are passed to TopMenuPopWindow.
     */
    private int[] image = {R.drawable.add_record_tu, R.drawable.add_opportunity_tu, R.drawable.alarm};//图标
    private String[] content = {"新增记录", "新增机会", "添加提醒"};//文字

    /**
     * 加载页面逻辑
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contandetail_detail);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        // Must run before initView, which reads person for the title.
        getDataVaue();
        initView();
    }

    /**
     * 读取传入参数并加载数据
     */
	private void getDataVaue() {

        customId = (String) getIntent().getStringExtra("customId");
        person = (Person) getIntent().getSerializableExtra("person");
        // An empty or missing customId extra falls back to the contact id of the passed Person.
        if (TextUtils.isEmpty(customId) && person != null) {
            customId = person.getContactsId() + "";
        }
        getData();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        titel = (TextView) findViewById(R.id.top_title);
        // Uses the Person passed in the intent; the parsed Person is only set inside the response
        // callback.
        titel.setText(person.getContactsName());
        top_lef = (LinearLayout) findViewById(R.id.top_lef);
        btn1 = (RevealLayout) findViewById(R.id.top_btn1);
        btn1.setOnClickListener(this);
        btn2 = (RevealLayout) findViewById(R.id.top_btn2);
        btn2.setVisibility(View.VISIBLE);
        btn2.setOnClickListener(this);
        btn3 = (RevealLayout) findViewById(R.id.top_btn3);

        ref_title = (TextView) findViewById(R.id.ref_title);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        // Built once from the label and icon arrays; item clicks go to TopMenuOnItemClickListener.
        topPopWindow = new TopMenuPopWindow(this, content, image);
        topPopWindow.setOnItemClickListener(TopMenuOnItemClickListener);
        InitImageView();
        InitTextView();
        // btn3 starts hidden and is shown only when the detail page is selected.
        btn3.setVisibility(View.GONE);
    }

    /**
     * 初始化Fragment
     */
    private void InitViewPager() {
        // Called only from a successful detail response, so the fragments receive the parsed
        // person; until then viewPager is null, which is why MyOnClickListener checks it.
        viewPager = (OpportunityViewPage) findViewById(R.id.vPager);
        fragments = new ArrayList<Fragment>();
        //记录
        fragments.add(RecordListFragment.newInstance(person.getContactsId() + "", "CONTACTS"));
        //机会
        fragments.add(OpportunityFragment.newInstance(person.getClientId() + "", person.getClientName()));
        // 共享
        fragments.add(ShareFragment.newInstance(person.getContactsId() + ""));
        //详情
        fragments.add(DetailedFragment.newInstance(person, titel, btn3, ref_title, top_lef));
        // Fragment order must match the tab labels in InitTextView and the page cases in
        // MyOnPageChangeListener: record, opportunity, share, detail.
        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit of 3 with four pages keeps every fragment alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        // Created here, after InitImageView has set offset and bmpW, because the listener computes
        // its step from them at construction.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 按钮权限控制
     * @param person
     */
    private void hideEditView(Person person){
        // Restricts the title bar only when all three ids are non-blank, the current user's EMPID
        // differs from the contact's empId and the stored isEdit flag is exactly "false"; then
        // btn1 and btn3 are hidden and btn2 is aligned to the parent's right edge. Any blank value
        // leaves the buttons unchanged.
        if (person!=null){
            String customEmpId=person.getEmpId();
            String empId = (String) SharedPreferencesConfig.config(context).get("EMPID");
            String isEdit = (String) SharedPreferencesConfig.config(context).get("isEdit");
            if (!StringUtil.isBlank(empId) && !StringUtil.isBlank(isEdit) && !StringUtil.isBlank(customEmpId)
                    && !empId.equals(customEmpId) && isEdit.equals("false")) {
                btn1.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                // The cast requires btn2's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams)btn2.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                btn2.setLayoutParams(layoutParams);
            }
        }
    }
    /**
     * 选项卡动画初始设置
     */
    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.contact_tab_but_title_sel).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the cursor in the first tab slot: with a 1080-pixel screen and a 120-pixel
        // bitmap, each slot is 270 and offset is (270 - 120) / 2 = 75.
        offset = (screenW / pageSize - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 选项卡初始设置
     */
    private void InitTextView() {
        tab1 = (TextView) findViewById(R.id.tab_1);
        tab2 = (TextView) findViewById(R.id.tab_2);
        tab3 = (TextView) findViewById(R.id.tab_3);
        tab4 = (TextView) findViewById(R.id.tab_4);
        tab1.setText("记录");
        tab2.setText("机会");
        tab3.setText("共享");
        tab4.setText("详情");

        // Each label's index is the page it selects, matching the fragment order in InitViewPager.
        tab1.setOnClickListener(new MyOnClickListener(0));
        tab2.setOnClickListener(new MyOnClickListener(1));
        tab3.setOnClickListener(new MyOnClickListener(2));
        tab4.setOnClickListener(new MyOnClickListener(3));
    }

    /**
     * 选项事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn1:
                // Opens the pop-up menu built in initView.
                topPopWindow.show(v);
                break;
            case R.id.top_btn2:
            	 //进入筛选页面
                Intent recordFilterIntent = new Intent(this, RecordListFilterActivity.class);                
                // Request code 40000 is matched in onActivityResult to pass the chosen filter on
                // to the record list.
                startActivityForResult(recordFilterIntent,40000);
                break;
        }
    }

    /**
     * 顶部菜单点击事件
     */
    TopMenuPopWindow.OnItemClickListener TopMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Each position starts the screen whose label sits at the same index in content.
            if (position==0){
                Intent intent=new Intent(ContactDetailAC.this,AddLocusActivity.class);
                // The contact id goes under the key saleChanceId with billType CONTACTS, the same
                // pair the record fragment is created with.
                intent.putExtra("saleChanceId",person.getContactsId()+"");
                intent.putExtra("billType","CONTACTS");
                startActivityForResult(intent,10000);
            }
            else if (position==1){
                Intent intent=new Intent(ContactDetailAC.this,AddOpportunityActivity.class);
                intent.putExtra("clientId",person.getClientId()+"");
                intent.putExtra("clientName",person.getClientName());
                // Request code 20000 leads to an opportunity refresh event, but only when the
                // result code is 1000.
                startActivityForResult(intent,20000);
            }else if (position==2){
                Intent intent=new Intent(ContactDetailAC.this,AddAlarmRemindAC.class);
                // Started without a result request, so adding a reminder triggers no refresh here.
                startActivity(intent);
            }
            // Dismissed for any position, including ones with no branch.
            topPopWindow.dismiss();
        }
    };

    
    /**
     * Tab label listener that moves the pager to a fixed page; the move then reaches
     * onPageSelected just as a swipe does.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // viewPager stays null until the detail response succeeds, so taps before then do
            // nothing.
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        }
    }


    
    /**
     * Slides the cursor under the selected tab and sets which title buttons show for that page.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * One tab slot width rebuilt from the centring margin: 75 * 2 + 120 = 270 in the
         * InitImageView example; integer division there can leave it a pixel short of the true
         * slot.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        
        public void onPageScrollStateChanged(int arg0) {        	
        }
       
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        
        public void onPageSelected(int arg0) {
            // Animates from the previous tab's slot to the new one, e.g. from page 1 to page 3 the
            // cursor moves from 270 to 810. currIndex must be read here, before the next line
            // overwrites it.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300l);
            imageView.startAnimation(animation);
            // The record page shows the menu and filter buttons, the opportunity page only the
            // menu, the share page none, and the detail page only btn3. Each case then calls
            // hideEditView so the restriction overrides these defaults.
            switch (arg0) {
                case 0:
                	btn1.setVisibility(View.VISIBLE);
                	btn2.setVisibility(View.VISIBLE);
                	btn3.setVisibility(View.GONE);
                    hideEditView(person);
                    break;
                case 1:
                	btn1.setVisibility(View.VISIBLE);
                	btn2.setVisibility(View.GONE);
                	btn3.setVisibility(View.GONE);
                    hideEditView(person);
                    break;
                case 2:
                	btn1.setVisibility(View.GONE);
                	btn2.setVisibility(View.GONE);
                	btn3.setVisibility(View.GONE);
                    hideEditView(person);
                    break;
                case 3:
                	btn1.setVisibility(View.GONE);
                	btn2.setVisibility(View.GONE);
                	btn3.setVisibility(View.VISIBLE);
                    hideEditView(person);
                    break;
            }

        }
    }

    /**
     * Serves the fixed fragment list built in InitViewPager.
     */
    class myPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // A null or empty list yields null instead of throwing; otherwise position stays
            // within the list because getCount bounds it.
            return fragmentList == null || fragmentList.size() == 0 ? null
                    : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles: the tab labels are separate TextViews set in InitTextView.
            return null;
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    
    /**
     * Requests the contact's details by customId. A transport error and any exception while
     * parsing both end in the same failure toast.
     */
    private void getData() {
    	//调用Contact Detail Api，获取联系人详情
        ContactsApi.selectDetail(customId).execute(this, new StringCallback() {
            //获取联系人详情失败
        	@Override
            public void onError(Call call, Exception e, int id) {
            	 Toast.makeText(context, "获取联系人详情失败", Toast.LENGTH_LONG).show();
            }
			
			@Override
			public void onResponse(String response, int id) {

	            try {
	                JSONObject jsonObject = new JSONObject(response);
	                // returnCode is read as an int and compared as text, so only 0 counts as
	                // success; any other code falls through silently and no pager is created.
	                String returnCode = "" + jsonObject.getInt("returnCode");
	                // basePath is read before the code is checked, so a response without it throws
	                // and shows the failure toast even when returnCode is non-zero.
	                String basePath = jsonObject.getString("basePath");
	                if (returnCode.equals("0")) {
	                    JSONArray jsarray = jsonObject.getJSONArray("returnData");
	                    // Each entry builds a new Person into the same field, so with several
	                    // entries the last one wins; with none, person keeps its earlier value but
	                    // the pager is still built.
	                    for (int i = 0; i < jsarray.length(); i++) {
	                    	//遍历联系人详情信息
	                        JSONObject js = jsarray.getJSONObject(i);	                        
	                        person = new Person();
	                        // Ids go through their text form, so both a number and a numeric
	                        // string parse; a non-numeric value throws into the catch.
	                        person.setClientId(Long.parseLong(js.get("customId") + ""));
	                        person.setContactsName(js.getString("name"));
	                        person.setCompany(js.getString("company"));
	                        person.setContactsId(Long.parseLong(js.get("id") + ""));
	                        person.setBirthday(js.getString("birthday"));
	                        person.setMark(js.getString("remark"));
	                        person.setPosition(js.getString("position"));
	                        person.setOrganName(js.getString("organName"));
	                        person.setAddress(js.getString("address"));
	                        person.setUrl(js.getString("url"));
	                        person.setSex(js.getInt("sex"));
	                        person.setInterest(js.getString("interest"));
	                        person.setContactsRoleName(js.getString("contactsRoleName"));
	                        person.setContactsRelationName(js.getString("contactsRelationName"));
	                        person.setClientName(js.getString("customName"));
	                        person.setContactsRoleNameid(js.get("contactsRole") + "");
	                        // These ids are kept as strings by concatenation, so a JSON null
	                        // becomes the text "null".
	                        person.setEmpId(js.get("empId") + "");
	                        person.setContactsRelationNameid(js.get("contactsRelation") + "");
	                        person.setSexid(js.get("sex") + "");
	                        String originalPath = js.getString("originalPath");

	                        // Relative image paths are prefixed with basePath; a blank path is
	                        // stored as an empty string instead of basePath alone.
	                        if (!(StringUtil.isBlank(originalPath))) {
	                            person.setOriginalPath(basePath + originalPath);
	                        } else {
	                            person.setOriginalPath("");
	                        }
	                        String thumbnailPath = js.getString("thumbnailPath");

	                        if (!(StringUtil.isBlank(thumbnailPath))) {
	                            person.setThumbnailPath(basePath + thumbnailPath);
	                        } else {
	                            person.setThumbnailPath("");
	                        }

	                        // Every channel entry goes into the bean list whatever its type; only
	                        // the eight known types are also appended to contactWay.
	                        JSONArray childlist = js.getJSONArray("childlist");
	                        StringBuilder sb = new StringBuilder();
	                        for (int j = 0; j < childlist.length(); j++) {
	                            ContactsBean bean = new ContactsBean();
	                            JSONObject child = childlist.getJSONObject(j);
	                            String type = child.getString("type");
	                            bean.setType(type);
	                            bean.setContent(child.getString("value"));
	                            person.getContactsBeanList().add(bean);
	                            if (type.equals("1phone")) {//手机
	                            	// Every mobile number is collected, while email below keeps
	                            	// only the last one seen.
	                            	person.getMobileList().add(child.getString("value"));
	                                // contactWay is a run of type,value; pairs, e.g. a phone 123
	                                // followed by a fax 456 gives 1phone,123;7fax,456;.
	                                sb.append("1phone," + child.getString("value") + ";");
	                            } else if (type.equals("2tel")) {//座机
	                                sb.append("2tel," + child.getString("value") + ";");
	                            } else if (type.equals("3email")) {//电子邮箱
	                            	person.setEmail(child.getString("value"));
	                                sb.append("3email," + child.getString("value") + ";");
	                            } else if (type.equals("4qq")) {//qq号码
	                                sb.append("4qq," + child.getString("value") + ";");
	                            } else if (type.equals("5weixin")) {//微信号
	                                sb.append("5weixin," + child.getString("value") + ";");
	                            } else if (type.equals("6msn")) {//msn
	                                sb.append("6msn," + child.getString("value") + ";");
	                            } else if (type.equals("7fax")) {//传真
	                                sb.append("7fax," + child.getString("value") + ";");
	                            } else if (type.equals("8weibo")) {//微博
	                                sb.append("8weibo," + child.getString("value") + ";");
	                            }
	                        }
	                        person.setContactWay(sb);
	                    }
	                    //Fragment的初始化
	                    InitViewPager();
	                    // The page listener is attached after setCurrentItem(0), so it does not
	                    // run for the first page; the page-0 button state and the edit check are
	                    // applied by hand here.
	                    btn3.setVisibility(View.GONE);
	                    //修改按钮的权限控制
	                    hideEditView(person);
	                }
	                
	            } catch (Exception e) {
	                e.printStackTrace();
	                Toast.makeText(context, "获取联系人详情失败", Toast.LENGTH_LONG).show();
	            }
			}
        });
    }

    /**
     * Activity的数据更新返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode -1 is Activity.RESULT_OK; the opportunity screen is matched on its own code
        // 1000 instead.
        super.onActivityResult(requestCode, resultCode, data);
        //筛选
        if (requestCode == 40000 && resultCode == -1) {        	
			// 筛选记录数据
        	String trackType=data.getStringExtra("trackType");
        	String recorder=data.getStringExtra("recorder");
            // Carries the chosen trackType and recorder to subscribers of RecordListRefEvent.
            EventBus.getDefault().post(new RecordListRefEvent(trackType,recorder));//筛选后通知记录页签更新数据
            				
        } //新增 记录
        else if (requestCode == 10000 && resultCode == -1) {
        	EventBus.getDefault().post(new RecordListRefEvent("", ""));//新增完刷新该联系人下面的所有记录，不带查询参数
        }//新增 机会
        else if (requestCode == 20000 && resultCode == 1000) {
        	EventBus.getDefault().post(new OpportunityFragmentRefEvent());//新增刷新机会页签数据
        }
    }

    /**
     * Edit mode hides the tab strip container and passes the same flag to the pager's
     * setScanScroll; leaving edit mode shows the strip again. viewPager must already exist, so
     * this needs a successful detail response first.
     */
    public void setEditMode(boolean flg) {
        if (!flg) {
            linearLayout1.setVisibility(View.VISIBLE);
            viewPager.setScanScroll(flg);
        } else {
            linearLayout1.setVisibility(View.GONE);
            viewPager.setScanScroll(flg);
        }
    }
}
