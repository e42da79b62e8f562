/*
 * Shows one organization level of the address book. It is opened from ArsBookMainActivity or from
 * itself each time the user drills into a department. It reads orgId, orgShortName, uuid,
 * isManage, isMain and the breadcrumb list from the launching Intent, adds its own name to the
 * breadcrumbs and forwards that list when drilling down, so each level shows the full path. Data
 * loads in onResume through getData, so the lists refresh each time the screen comes back to the
 * front. A search (isFinal true) mostly updates contacts, while a full load replaces departments
 * and contacts. isManage chooses between browse mode (1) and management mode (0) with a bottom
 * action bar.
 */
package com.day.likecrm.address.book.activity;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.address.book.adapter.ArsContactAdapter;
import com.day.likecrm.address.book.adapter.ArsDepartmenAdapter;
import com.day.likecrm.address.book.adapter.ArsTitleAdapter;
import com.day.likecrm.address.book.api.AddressBookApi;
import com.day.likecrm.address.book.entity.OrgsEmpBean;
import com.day.likecrm.common.base.BaseActivity;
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
 * One level of the organization tree; several instances can be stacked, one per department level
 * opened.
 */
public class ArsBookSecondaryActivity extends BaseActivity implements View.OnClickListener {
    private TextView top_title;
    private TextView tv_title;
    private TextView add_emp;
    private ClearEditText et_search_et;
    private RecyclerView recyclerview_department;
    private RecyclerView recyclerview_contact;
    private RecyclerView recyclerview_title;
    private View address_book_nodata;
    private ScrollView scroll_view;
    private TextView tv_nodata_text;
    private TextView add_child_department;
    private TextView compile_child_department;
    /**
     * Replaced in initData by the list from the Intent, so it is null when the launcher passed no
     * titleList.
     */
    private ArrayList<String> titleList = new ArrayList<>();

    /**
     * Set from Intent extras in initData. orgId selects which organization getData queries; uuid
     * and orgId are forwarded to the department-details screen.
     */
    private String orgId;
    private String orgShortName;
    private String uuid;
    private View view_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arsbook_secondary);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Needs ArsBookMainActivity to have built its static list and not yet reached onDestroy;
        // the screen registers itself before its views are set up.
        ArsBookMainActivity.activities.add(this);
        initView();
        initData();
        initEvent();
    }

    /**
     * The first load happens here rather than in onCreate, and it repeats on every return to this
     * screen, so employees or departments added on other screens appear without extra wiring.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData(orgId, "", false);
    }

    /**
     * Only binds views and layout managers; the adapters are built in initData because their
     * constructors need isManage from the Intent.
     */
    private void initView() {
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        top_title = (TextView) findViewById(R.id.top_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        add_emp = (TextView) findViewById(R.id.add_emp);
        view_bottom = findViewById(R.id.view_bottom);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        address_book_nodata = findViewById(R.id.address_book_nodata);
        tv_nodata_text = (TextView) findViewById(R.id.tv_nodata_text);
        add_child_department = (TextView) findViewById(R.id.add_child_department);
        compile_child_department = (TextView) findViewById(R.id.compile_child_department);
        et_search_et = (ClearEditText) findViewById(R.id.et_search_et);
        recyclerview_department = (RecyclerView) findViewById(R.id.recyclerview_department);
        recyclerview_contact = (RecyclerView) findViewById(R.id.recyclerview_contact);
        recyclerview_title = (RecyclerView) findViewById(R.id.recyclerview_title);
        //设置垂直水平方向
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        recyclerview_department.setLayoutManager(fullyLinearLayoutManager);
        FullyLinearLayoutManager fullyLinearLayoutManager1 = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        recyclerview_contact.setLayoutManager(fullyLinearLayoutManager1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_title.setLayoutManager(linearLayoutManager);
    }

    private ArsContactAdapter contactAdapter;
    private ArsTitleAdapter titleAdapter;
    private ArsDepartmenAdapter companyAdapter;
    private int isMain;
    private int isManage;

    /**
     * Missing extras fall back to defaults: isManage becomes 1 (browse) and isMain becomes 0.
     */
    private void initData() {
        orgId = getIntent().getStringExtra("orgId");
        orgShortName = getIntent().getStringExtra("orgShortName");
        isManage = getIntent().getIntExtra("isManage", 1);
        uuid = getIntent().getStringExtra("uuid");
        titleList = getIntent().getStringArrayListExtra("titleList");
        isMain = getIntent().getIntExtra("isMain", 0);
        // isMain is 1 only when ArsBookMainActivity opens this screen through top_ref, and in that
        // case the edit-department entry is hidden.
        if (isMain == 1) {
            compile_child_department.setVisibility(View.GONE);
        } else {
            compile_child_department.setVisibility(View.VISIBLE);
        }

        // Both list adapters receive isManage, so one flag controls the browse or manage behaviour
        // of every row.
        companyAdapter = new ArsDepartmenAdapter(this, null, isManage);
        contactAdapter = new ArsContactAdapter(this, isManage);
        titleAdapter = new ArsTitleAdapter(this);

        // The breadcrumb is extended only when a non-empty list arrived. Example: the main screen
        // passes [root title]; opening "Sales" gives [root title, Sales], and the trail scrolls to
        // index 1.
        if (titleList != null && titleList.size() > 0) {
            titleList.add(orgShortName);
            titleAdapter.setList(titleList);
            recyclerview_title.smoothScrollToPosition(titleList.size() - 1);
        }
        // Browse mode hides the bottom bar and keeps the address book title; manage mode shows the
        // bar and titles the screen as employees and departments.
        if (isManage == 1) {
            view_bottom.setVisibility(View.GONE);
            top_title.setText("企业通讯录");
        } else {
            view_bottom.setVisibility(View.VISIBLE);
            top_title.setText("员工与部门");
        }
        recyclerview_contact.setAdapter(contactAdapter);
        recyclerview_title.setAdapter(titleAdapter);
        recyclerview_department.setAdapter(companyAdapter);
        // The sticky headers read their data from contactAdapter, so they follow each setValue
        // call.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(contactAdapter);
        recyclerview_contact.addItemDecoration(headersDecor);
    }

    private void initEvent() {
        add_emp.setOnClickListener(this);
        add_child_department.setOnClickListener(this);
        compile_child_department.setOnClickListener(this);
        et_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same trigger as on the main screen: the send action or a hardware Enter key
                // starts a search within this organization; returning false keeps the default
                // editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //隐藏软键盘
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(ArsBookSecondaryActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String queryString = et_search_et.getText().toString();
                    getData(orgId, queryString, true);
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
                // Clearing the box reloads this organization's people as a search, so the
                // department list stays as the last full load left it.
                if (TextUtils.isEmpty(s.toString())) {
                    getData(orgId, "", true);
                }
            }
        });
        // The orgId, orgShortName and uuid parameters shadow the fields, so the child screen gets
        // the tapped department's values. It also gets this screen's titleList, which already ends
        // with this level's name, and the same isManage. isMain is not passed, so the child shows
        // its edit-department entry.
        companyAdapter.setListent(new ArsDepartmenAdapter.ArsClick() {


            @Override
            public void OnClick(long orgId, String orgShortName, String uuid) {
                Intent intent =     new Intent(ArsBookSecondaryActivity.this, ArsBookSecondaryActivity.class);
                intent.putExtra("isManage",isManage);
                intent.putExtra("orgId", orgId + "");
                intent.putExtra("orgShortName", orgShortName);
                intent.putExtra("uuid", uuid);
                intent.putStringArrayListExtra("titleList", titleList);
                startActivity(intent);
            }
        });
    }

    /**
     * orgId is passed in even though the callers always give the field. isFinal true marks a
     * search.
     */
    private void getData(String orgId, String queryString, final boolean isFinal) {
        showLoading();
        if (TextUtils.isEmpty(queryString)) {
            tv_nodata_text.setText("该组织没有直属员工");
        } else {
            tv_nodata_text.setText("无搜索结果");
        }
        AddressBookApi.queryOrgsEmp(orgId, queryString).execute(ArsBookSecondaryActivity.this, new GenericsCallback<OrgsEmpBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                address_book_nodata.setVisibility(View.VISIBLE);
                // On a network error the whole scroll_view is hidden and only the empty-state view
                // stays, unlike the main screen, which leaves its lists in place.
                scroll_view.setVisibility(View.GONE);
                ToastUtil.showToast(ArsBookSecondaryActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(OrgsEmpBean response, int id) {
                if (response.getReturnCode() == 0) {
                    List<OrgsEmpBean.ReturnDataBean.OrgsBean> orgs = response.getReturnData().getOrgs();
                    List<OrgsEmpBean.ReturnDataBean.PersonsBean> persons = response.getReturnData().getPersons();
                    // In search mode the department list is not replaced. The empty view depends
                    // only on persons, while orgs being null only hides departments and
                    // breadcrumbs. Example: persons=[] gives the no-results view even if orgs has
                    // items.
                    if (isFinal) {
                        contactAdapter.setValue(persons);
                        if (persons == null || persons.size() == 0) {
                            address_book_nodata.setVisibility(View.VISIBLE);
                            scroll_view.setVisibility(View.GONE);
                        } else {
                            address_book_nodata.setVisibility(View.GONE);
                            scroll_view.setVisibility(View.VISIBLE);
                        }
                        if (orgs == null) {
                            recyclerview_department.setVisibility(View.GONE);
                            recyclerview_title.setVisibility(View.GONE);
                        } else {
                            recyclerview_department.setVisibility(View.VISIBLE);
                            recyclerview_title.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // In a full load both lists are replaced, and the empty view shows unless
                        // one of them has items. Example: orgs=[one] and persons=null gives the
                        // lists, not the empty view.
                        companyAdapter.setList(orgs);
                        contactAdapter.setValue(persons);
                        if (orgs == null && persons == null) {
                            address_book_nodata.setVisibility(View.VISIBLE);
                            scroll_view.setVisibility(View.GONE);
                        } else {
                            if ((orgs != null && orgs.size() > 0) || (persons != null && persons.size() > 0)) {
                                address_book_nodata.setVisibility(View.GONE);
                                scroll_view.setVisibility(View.VISIBLE);
                            } else {
                                address_book_nodata.setVisibility(View.VISIBLE);
                                scroll_view.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    address_book_nodata.setVisibility(View.VISIBLE);
                    scroll_view.setVisibility(View.GONE);
                    ToastUtil.showToast(ArsBookSecondaryActivity.this, response.getReturnMessage());
                }
                cancelLoading();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes this level's orgId and orgShortName to the add-employee screen.
            case R.id.add_emp://添加员工
                Intent empIntent = new Intent(this, AddEmployeeActivity.class);
                empIntent.putExtra("orgId", orgId);
                empIntent.putExtra("orgShortName", orgShortName);
                // Reads orgShortName again from the same Intent extra that initData used.
                orgShortName = getIntent().getStringExtra("orgShortName");
                startActivity(empIntent);
                break;
            case R.id.compile_child_department:
                // Passes this level's uuid and orgId to the department-details screen.
                Intent departDetailsIntent = new Intent(this, DepartmentDetailsActivity.class);
                departDetailsIntent.putExtra("uuid", uuid);
                departDetailsIntent.putExtra("orgId", orgId);
                startActivity(departDetailsIntent);
                break;
            case R.id.add_child_department:
                // Opens the add-department screen without any organization extras.
                Intent departmentIntent = new Intent(this, AddDepartmentActivity.class);
                startActivity(departmentIntent);
                break;
        }
    }
}
