/*
 * Loads one department's details from the server and lets the user rename it or delete it.
 * onCreate binds the views, then initData reads the orgId and uuid extras and calls selectOrg. A
 * successful selectOrg reveals the save and delete controls and stores parentOrgId, which
 * modifyOrg later sends back unchanged. modifyOrg and deleteOrg post their requests and close the
 * screen when the server returns code 0. Every request shows a loading indicator that each
 * callback branch dismisses before doing anything else.
 */
package com.day.likecrm.address.book.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.address.book.api.AddressBookApi;
import com.day.likecrm.address.book.entity.OrgDetailsBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

import okhttp3.Call;

/**
 * description：部门编辑
 */

public class DepartmentDetailsActivity extends BaseActivity {
    /**
     * Header action that serves as the save button; it stays hidden until the department details
     * have loaded.
     */
    private View top_ref;
    private TextView top_title, ref_title, et_add_name, tv_superior;
    private View view_superior;
    /**
     * uuid identifies the department in the select, modify and delete requests. parentOrgId is
     * filled only by a successful selectOrg with a non-empty list, and stays null otherwise.
     */
    private String uuid, orgId,parentOrgId;
    private Button btn_delete;
    private boolean isCompile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_arsbook_readct_dep);
        //沉浸式状态栏
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        top_title = (TextView) findViewById(R.id.top_title);
        top_ref = findViewById(R.id.top_ref);
        ref_title = (TextView) findViewById(R.id.ref_title);
        et_add_name = (TextView) findViewById(R.id.et_add_name);
        view_superior = findViewById(R.id.view_superior);
        tv_superior = (TextView) findViewById(R.id.tv_superior);
        btn_delete = (Button) findViewById(R.id.btn_delete);

        top_title.setText("编辑部门");
        // Both actions are hidden here and made visible only in selectOrg's success branch, so
        // nothing can be saved or deleted before the current data is known.
        top_ref.setVisibility(View.GONE);
        btn_delete.setVisibility(View.GONE);



    }

    private void initData() {
        orgId = getIntent().getStringExtra("orgId");
        uuid=getIntent().getStringExtra("uuid");

        // The request is asynchronous, so the name and superior fields stay empty until onResponse
        // fills them.
        selectOrg(orgId, uuid);
    }

    private void initEvent() {
        top_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String orgName = et_add_name.getText().toString();

                // parentOrgId is read from the field at click time, so it is the value that
                // selectOrg stored.
                modifyOrg(orgName, parentOrgId, uuid);
            }
        });
        //删除按钮
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteOrg(uuid);
            }
        });
    }

    /**
     * 修改组织
     */
    private void modifyOrg(String orgName, String parentOrgId, String uuid) {

        // Validation runs before showLoading, so a rejected edit never shows the loading
        // indicator. If selectOrg succeeded with an empty list, parentOrgId is still null, and the
        // second check stops the save with a toast.
        if (TextUtils.isEmpty(orgName)) {
            ToastUtil.showToast(this, "部门名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(parentOrgId)) {
            ToastUtil.showToast(this, "请选择上级部门");
            return;
        }
        showLoading();
        AddressBookApi.modifyOrg(orgName, parentOrgId, uuid).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(DepartmentDetailsActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                cancelLoading();
                // Only code 0 counts as success and closes the screen; any other code shows the
                // server's message and leaves the form open for another try.
                if (response.getReturnCode() == 0) {
                    ToastUtil.showToast(DepartmentDetailsActivity.this, "编辑成功");
                    finish();
                } else {
                    ToastUtil.showToast(DepartmentDetailsActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    /**
     * 查看组织详情
     */
    private void selectOrg(String orgId, String uuid) {
        showLoading();
        AddressBookApi.selectOrg(orgId, uuid).execute(this, new GenericsCallback<OrgDetailsBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(DepartmentDetailsActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(OrgDetailsBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    // Controls are revealed on any code 0, even when the list below turns out to
                    // be empty.
                    top_ref.setVisibility(View.VISIBLE);
                    btn_delete.setVisibility(View.VISIBLE);
                    List< OrgDetailsBean.ReturnDataBean> list = response.getReturnData();
                    if (list != null && list.size() > 0) {
                        // Only the first entry is used. Appending "" turns whatever getParentOrgId
                        // returns into the String form that modifyOrg sends.
                        parentOrgId=list.get(0).getParentOrgId()+"";
                        et_add_name.setText(list.get(0).getOrgName()+"");
                        tv_superior.setText(list.get(0).getParentOrgName());
                    }
                } else {
                    ToastUtil.showToast(DepartmentDetailsActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    /**
     * 删除组织
     */
    private void deleteOrg(String uuid) {
        showLoading();
        // The request carries only uuid, and no confirmation is asked before it is sent.
        AddressBookApi.deleteOrg(uuid).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(DepartmentDetailsActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    ToastUtil.showToast(DepartmentDetailsActivity.this, "删除成功");
                    // Closing on success returns the user to the previous screen.
                    finish();
                } else {
                    ToastUtil.showToast(DepartmentDetailsActivity.this, response.getReturnMessage());
                }
            }
        });
    }



}
