/*
 * Shows the top level of the company address book. It loads organizations and people for org id
 * "0" through AddressBookApi.queryOrgsEmp and fills three lists: departments, contacts with sticky
 * headers, and a horizontal breadcrumb trail. It also switches an empty-state view on or off.
 * onCreate must run initView, initData and initEvent in that order, because the later two use the
 * adapters and views that initView sets up. A search goes through the same getData path with
 * isSearch true, which refreshes people but leaves the department list and the remembered first
 * organization as they were. The static activities list is created here and filled by
 * ArsBookSecondaryActivity, so secondary screens can only register while this screen is alive.
 */
package com.day.likecrm.address.book.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.address.book.adapter.ArsCompanyAdapter;
import com.day.likecrm.address.book.adapter.ArsContactAdapter;
import com.day.likecrm.address.book.adapter.ArsTitleAdapter;
import com.day.likecrm.address.book.api.AddressBookApi;
import com.day.likecrm.address.book.entity.OrgsEmpBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.ClearEditText;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.FullyLinearLayoutManager;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Root screen of the address book; ArsBookSecondaryActivity screens are opened from here for each
 * organization level.
 */
public class ArsBookMainActivity extends BaseActivity implements View.OnClickListener {
    private TextView top_title;
    /**
     * Breadcrumb names, seeded with the root title in initData and handed to every secondary
     * screen, which appends its own organization name.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private TextView tv_title;
    private TextView add_emp;
    private ClearEditText et_search_et;
    private RecyclerView recyclerview_department;
    private RecyclerView recyclerview_contact;
    private RecyclerView recyclerview_title;
    private View address_book_nodata;
    private TextView tv_nodata_text;
    private View top_ref;
    private TextView add_child_department;
    private TextView compile_child_department;
    /**
     * Static registry of open address-book screens: a new list is created in initView (replacing
     * any earlier one) and set to null in onDestroy. ArsBookSecondaryActivity adds itself to it in
     * its onCreate.
     */
    public static ArrayList<Activity> activities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arsbook_main);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities=null;
    }

    /**
     * Finds views and builds the three adapters; it also reads the admin flag, because the company
     * adapter's constructor needs it.
     */
    private void initView() {
        activities=new ArrayList<>();
        activities.add(this);
        top_title = (TextView) findViewById(R.id.top_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        add_emp = (TextView) findViewById(R.id.add_emp);
        top_ref = findViewById(R.id.top_ref);
        address_book_nodata = findViewById(R.id.address_book_nodata);
        tv_nodata_text = (TextView) findViewById(R.id.tv_nodata_text);
        add_child_department = (TextView) findViewById(R.id.add_child_department);
        compile_child_department = (TextView) findViewById(R.id.compile_child_department);
        et_search_et = (ClearEditText) findViewById(R.id.et_search_et);
        recyclerview_department = (RecyclerView) findViewById(R.id.recyclerview_department);
        recyclerview_contact = (RecyclerView) findViewById(R.id.recyclerview_contact);
        recyclerview_title = (RecyclerView) findViewById(R.id.recyclerview_title);
        top_title.setText("企业通讯录");
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        recyclerview_department.setLayoutManager(fullyLinearLayoutManager);
        FullyLinearLayoutManager fullyLinearLayoutManager1 = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        recyclerview_contact.setLayoutManager(fullyLinearLayoutManager1);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_title.setLayoutManager(linearLayoutManager);
        // The stored flag decides whether the top_ref entry to the manage screen is visible; "0"
        // hides it. The same string is passed to the company adapter.
        isAdmin = (String) SharedPreferencesConfig.config(this).get("isAdmin");
        if (isAdmin.equals("0")) {
            top_ref.setVisibility(View.GONE);
        } else {
            top_ref.setVisibility(View.VISIBLE);
        }
        // The company list starts as null and is filled by the first getData response; contact
        // adapter mode 1 is the same value a secondary screen uses for browse mode.
        companyAdapter = new ArsCompanyAdapter(this, null, isAdmin, titleList);
        contactAdapter = new ArsContactAdapter(this, 1);
        titleAdapter = new ArsTitleAdapter(this);
        recyclerview_contact.setAdapter(contactAdapter);
        recyclerview_title.setAdapter(titleAdapter);

        recyclerview_department.setAdapter(companyAdapter);
        // The sticky headers are taken from contactAdapter, so the header data comes from whatever
        // list contactAdapter.setValue last received.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(contactAdapter);
        recyclerview_contact.addItemDecoration(headersDecor);
    }

    private ArsContactAdapter contactAdapter;
    private ArsTitleAdapter titleAdapter;
    private ArsCompanyAdapter companyAdapter;


    /**
     * The root title must be in titleList before any click can forward the list. The first load is
     * a non-search call so that the department list and the first-organization fields get filled.
     */
    private void initData() {

        titleList.add("企业通讯录");
        titleAdapter.setList(titleList);
        getData("", false);
    }

    private void initEvent() {
        add_emp.setOnClickListener(this);
        add_child_department.setOnClickListener(this);
        compile_child_department.setOnClickListener(this);
        top_ref.setOnClickListener(this);
        et_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME send action or on a hardware Enter key. Returning false lets
                // the widget's default handling continue after the search starts.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //隐藏软键盘
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(ArsBookMainActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String queryString = et_search_et.getText().toString();
                    getData(queryString, true);
                }
                return false;
            }
        });
        et_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads the full root list as a search (isSearch true), so
                // contacts reset while the department list and the remembered organization stay
                // untouched.
                if (TextUtils.isEmpty(s.toString())) {
                    getData("", true);
                }
            }
        });
        // Only childFlag 1 opens a deeper level. It always opens in browse mode (isManage 1) and
        // passes the tapped organization plus the current breadcrumb list; other flag values do
        // nothing.
        companyAdapter.setListent(new ArsCompanyAdapter.ArsClick() {
            @Override
            public void OnClick(int childFlag, long orgId, String orgShortName, String uuid) {
                if (childFlag == 1) {
                    Intent intent = new Intent(ArsBookMainActivity.this, ArsBookSecondaryActivity.class);
                    intent.putExtra("isManage", 1);
                    intent.putExtra("orgId", orgId + "");
                    intent.putExtra("orgShortName", orgShortName);
                    intent.putExtra("uuid", uuid);
                    intent.putStringArrayListExtra("titleList", titleList);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * isAdmin is overwritten from preferences in initView. uuid, orgShortName and orgId hold the
     * first organization of the latest non-search response and stay empty until that response
     * arrives, so an earlier top_ref tap sends empty strings.
     */
    String isAdmin = "0";
    String uuid = "";
    String orgShortName = "";
    String orgId = "";


    /**
     * Queries organization "0" with an optional filter. isSearch false means a full load that
     * replaces the department list; true means a search that only refreshes contacts and
     * visibility.
     */
    private void getData(String queryString, final boolean isSearch) {
        // The empty-state text is chosen before the request: with no query it reports that the
        // organization has no direct employees, with a query it reports no search results.
        showLoading();
        if (TextUtils.isEmpty(queryString)) {
            tv_nodata_text.setText("该组织没有直属员工");
        } else {
            tv_nodata_text.setText("无搜索结果");
        }
        // The response JSON is turned into OrgsEmpBean by the generic serializer. onError and
        // onResponse both end by calling cancelLoading to balance showLoading.
        AddressBookApi.queryOrgsEmp("0", queryString).execute(ArsBookMainActivity.this, new GenericsCallback<OrgsEmpBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                address_book_nodata.setVisibility(View.VISIBLE);
                ToastUtil.showToast(ArsBookMainActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(OrgsEmpBean response, int id) {

                // A returnCode of 0 means success; any other code shows the server's returnMessage
                // and the empty-state view.
                if (response.getReturnCode() == 0) {
                    List<OrgsEmpBean.ReturnDataBean.OrgsBean> orgs = response.getReturnData().getOrgs();
                    List<OrgsEmpBean.ReturnDataBean.PersonsBean> persons = response.getReturnData().getPersons();
                    // Only full loads touch the department list and the remembered organization.
                    // For example, searching "li" can return organizations, but the department
                    // list keeps its earlier content.
                    if (!isSearch) {
                        companyAdapter.setList(orgs);
                        if (orgs != null && orgs.size() > 0) {
                            orgId = orgs.get(0).getOrgId() + "";
                            orgShortName = orgs.get(0).getOrgShortName();
                            uuid = orgs.get(0).getUuid() + "";
                        }
                    }
                    // Only a null list hides departments and breadcrumbs; an empty but non-null
                    // list leaves them visible.
                    if (orgs == null) {
                        recyclerview_department.setVisibility(View.GONE);
                        recyclerview_title.setVisibility(View.GONE);
                    } else {
                        recyclerview_department.setVisibility(View.VISIBLE);
                        recyclerview_title.setVisibility(View.VISIBLE);
                    }
                    contactAdapter.setValue(persons);
                    // The empty view shows unless at least one list has items. Example: orgs=[]
                    // and persons=null gives visible; orgs=[] and persons=[one] gives gone.
                    if (orgs == null && persons == null) {
                        address_book_nodata.setVisibility(View.VISIBLE);
                    } else {
                        if ((orgs != null && orgs.size() > 0) || (persons != null && persons.size() > 0)) {
                            address_book_nodata.setVisibility(View.GONE);
                        } else {
                            address_book_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    address_book_nodata.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(ArsBookMainActivity.this, response.getReturnMessage());
                }
                cancelLoading();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button and the next two open their screens without extras, unlike the secondary
            // screen, which passes org data.
            case R.id.add_emp://添加员工
                Intent empIntent = new Intent(this, AddEmployeeActivity.class);
                startActivity(empIntent);
                break;
            case R.id.compile_child_department:
                Intent departDetailsIntent = new Intent(this, DepartmentDetailsActivity.class);
                startActivity(departDetailsIntent);
                break;
            case R.id.add_child_department:
                Intent departmentIntent = new Intent(this, AddDepartmentActivity.class);
                startActivity(departmentIntent);
                break;
            // Opens the manage view (isManage 0) for the first root organization. isMain 1 tells
            // the secondary screen to hide its edit-department entry.
            case R.id.top_ref:
                Intent intent = new Intent(this, ArsBookSecondaryActivity.class);
                intent.putExtra("isManage", 0);
                intent.putExtra("orgId", orgId + "");
                intent.putExtra("orgShortName", orgShortName);
                intent.putExtra("uuid", uuid + "");
                intent.putExtra("isMain", 1);
                if (titleList != null) {
                    intent.putStringArrayListExtra("titleList", titleList);
                }
                startActivity(intent);
                break;
        }
    }
}
