/*
 * Shows an employee form, lets the user pick department, role and direct leader from server lists,
 * and submits it. Each picker fetches its list on tap, shows the names in a dialog and writes the
 * chosen entry's id into orgId, roleId or reportpersonId while the matching TextView shows its
 * name. save checks name, phone and department, turns the checkboxes and radio buttons into the
 * flag strings the request takes, and hands everything to submit. submit is the one step a
 * subclass replaces, so EmployeeDetailsActivity reuses the whole form and save path but sends an
 * edit instead of an add.
 */
package com.day.likecrm.address.book.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.address.book.api.AddressBookApi;
import com.day.likecrm.address.book.entity.EmpInfoBean;
import com.day.likecrm.address.book.entity.OrgDetailsBean;
import com.day.likecrm.address.book.entity.RoleBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

import okhttp3.Call;

/**
 * description：添加员工 (the department comes in as "orgId" and "orgShortName"; role, department and
 * direct leader are chosen from the server's lists)
 */
public class AddEmployeeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Protected so a subclass can retitle the screen and fill these views from a loaded record.
     */
    protected TextView top_title, tv_org, tv_role, tv_report_person;
    protected EditText et_person_name, et_cellphone, et_email, et_position, et_id_code;
    protected RadioButton rb_man, rb_woman;
    protected CheckBox cb_is_login, cb_is_admin;
    protected Button btn_delete;
    /**
     * Ids of the current picks, held as text. orgId starts from the launching intent; roleId and
     * reportpersonId stay null until picked and are submitted as they are, since save does not
     * require them.
     */
    protected String orgId, roleId, reportpersonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arsbook_add_emp);
        top_title = (TextView) findViewById(R.id.top_title);
        tv_org = (TextView) findViewById(R.id.tv_org);
        tv_role = (TextView) findViewById(R.id.tv_role);
        tv_report_person = (TextView) findViewById(R.id.tv_report_person);
        et_person_name = (EditText) findViewById(R.id.et_person_name);
        et_cellphone = (EditText) findViewById(R.id.et_cellphone);
        et_email = (EditText) findViewById(R.id.et_email);
        et_position = (EditText) findViewById(R.id.et_position);
        et_id_code = (EditText) findViewById(R.id.et_id_code);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        cb_is_login = (CheckBox) findViewById(R.id.cb_is_login);
        cb_is_admin = (CheckBox) findViewById(R.id.cb_is_admin);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        top_title.setText("添加员工");
        btn_delete.setVisibility(View.GONE);
        // Without an "orgId" extra this is null and save refuses until a department is picked. The
        // shown name comes from the separate "orgShortName" extra, so the caller must pass both
        // for the same department.
        orgId = getIntent().getStringExtra("orgId");
        tv_org.setText(getIntent().getStringExtra("orgShortName"));
        // The activity itself listens to all four views; onClick tells them apart by view id.
        findViewById(R.id.top_ref).setOnClickListener(this);
        tv_org.setOnClickListener(this);
        tv_role.setOnClickListener(this);
        tv_report_person.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id not listed falls through and does nothing.
        switch (v.getId()) {
            case R.id.top_ref:
                save();
                break;
            case R.id.tv_org:
                chooseOrg();
                break;
            case R.id.tv_role:
                chooseRole();
                break;
            case R.id.tv_report_person:
                chooseReportPerson();
                break;
        }
    }

    /**
     * Only name, cellphone and department are required, checked in that order; each failure shows
     * one toast and returns before the loading indicator appears. Email, position and id code are
     * sent trimmed even when empty.
     */
    private void save() {
        String personName = et_person_name.getText().toString().trim();
        String cellphone = et_cellphone.getText().toString().trim();
        if (TextUtils.isEmpty(personName)) {
            ToastUtil.showToast(this, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(cellphone)) {
            ToastUtil.showToast(this, "手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(orgId)) {
            ToastUtil.showToast(this, "请选择部门");
            return;
        }
        showLoading();
        // Flags go as strings: admin and login are "1" when checked and "0" otherwise; sex is "2"
        // only when the woman button is checked, so a form with neither button checked sends "1".
        // All arguments are Strings, so the order must match submit's parameter list exactly, as a
        // swap would still compile.
        submit(cellphone, et_email.getText().toString().trim(), cb_is_admin.isChecked() ? "1" : "0",
                cb_is_login.isChecked() ? "1" : "0", orgId, personName, reportpersonId, roleId,
                rb_woman.isChecked() ? "2" : "1", et_id_code.getText().toString().trim(),
                et_position.getText().toString().trim()).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(AddEmployeeActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                cancelLoading();
                // On code 0 the screen closes; otherwise the server's message is shown and the
                // form stays filled for a retry.
                if (response.getReturnCode() == 0) {
                    ToastUtil.showToast(AddEmployeeActivity.this, "保存成功");
                    finish();
                } else {
                    ToastUtil.showToast(AddEmployeeActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    /** The request that stores the form: a new employee here. */
    protected RequestCall submit(String cellphone, String emailAddress, String isAdmin, String isLogin, String orgId,
                                 String personName, String reportpersonId, String role, String sex, String idCode,
                                 String position) {
        // Called by save after validation, with the loading indicator already showing; save
        // executes the returned call with its shared success and failure handling.
        return AddressBookApi.addEmp(cellphone, emailAddress, isAdmin, isLogin, orgId, personName, reportpersonId,
                role, sex, idCode, position);
    }

    /**
     * Fetches all departments on each tap; the picked one replaces the department taken from the
     * intent.
     */
    private void chooseOrg() {
        AddressBookApi.selectAllOrg().execute(this, new GenericsCallback<OrgDetailsBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(AddEmployeeActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(OrgDetailsBean response, int id) {
                // Final so the dialog listener can read it after this callback returns.
                final List<OrgDetailsBean.ReturnDataBean> list = response.getReturnData();
                // A nonzero code or a missing list shows the server's message and opens no dialog.
                if (response.getReturnCode() != 0 || list == null) {
                    ToastUtil.showToast(AddEmployeeActivity.this, response.getReturnMessage());
                    return;
                }
                // names is built index by index from list, so the dialog's which maps straight
                // back, e.g. the first row is list.get(0).
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.get(i).getOrgName();
                }
                new AlertDialog.Builder(AddEmployeeActivity.this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The long id becomes text, e.g. 7 gives "7".
                        orgId = list.get(which).getOrgId() + "";
                        tv_org.setText(list.get(which).getOrgName());
                    }
                }).show();
            }
        });
    }

    /**
     * Same pattern as chooseOrg, but the names come from getRolename and the stored id is the
     * role's uuid string.
     */
    private void chooseRole() {
        AddressBookApi.getRole().execute(this, new GenericsCallback<RoleBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(AddEmployeeActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(RoleBean response, int id) {
                final List<RoleBean.ReturnDataBean> list = response.getReturnData();
                if (response.getReturnCode() != 0 || list == null) {
                    ToastUtil.showToast(AddEmployeeActivity.this, response.getReturnMessage());
                    return;
                }
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.get(i).getRolename();
                }
                new AlertDialog.Builder(AddEmployeeActivity.this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        roleId = list.get(which).getUuid();
                        tv_role.setText(list.get(which).getRolename());
                    }
                }).show();
            }
        });
    }

    /**
     * Same pattern again with the reply of empInfoList; the stored id is the chosen person's uuid
     * and the shown text is their personName.
     */
    private void chooseReportPerson() {
        AddressBookApi.empInfoList("").execute(this, new GenericsCallback<EmpInfoBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(AddEmployeeActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(EmpInfoBean response, int id) {
                final List<EmpInfoBean.ReturnDataBean> list = response.getReturnData();
                if (response.getReturnCode() != 0 || list == null) {
                    ToastUtil.showToast(AddEmployeeActivity.this, response.getReturnMessage());
                    return;
                }
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.get(i).getPersonName();
                }
                new AlertDialog.Builder(AddEmployeeActivity.this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportpersonId = list.get(which).getUuid();
                        tv_report_person.setText(list.get(which).getPersonName());
                    }
                }).show();
            }
        });
    }
}
