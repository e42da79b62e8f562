/*
 * Reuses the add-employee form to view, edit and delete one existing employee, picked by the
 * "uuid" intent extra. After the parent builds the form, it retitles the screen, reveals the
 * delete button and loads the record into the views and id fields. Saving still runs the parent's
 * save with its validation and flags unchanged; only submit is replaced, so the same values go to
 * compileEmp together with uuid.
 */
package com.day.likecrm.address.book.activity;

import android.os.Bundle;
import android.view.View;

import com.day.likecrm.address.book.api.AddressBookApi;
import com.day.likecrm.address.book.entity.EmpInfoBean;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

import okhttp3.Call;

/**
 * description：员工详情 (manage view): the employee of "uuid" in the add-employee form, saved with
 * person/modify.do, or deleted.
 */
public class EmployeeDetailsActivity extends AddEmployeeActivity {
    /**
     * Read once in onCreate and used by every request here: the load, the edit and the delete.
     */
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it inflates the layout and assigns the protected views that the next
        // lines change.
        super.onCreate(savedInstanceState);
        // Set before getData runs, since the load request is built from it.
        uuid = getIntent().getStringExtra("uuid");
        top_title.setText("员工详情");
        btn_delete.setVisibility(View.VISIBLE);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEmp();
            }
        });
        // Loading is asynchronous, so until the reply arrives the form holds what the parent took
        // from the intent.
        getData();
    }

    @Override
    protected RequestCall submit(String cellphone, String emailAddress, String isAdmin, String isLogin, String orgId,
                                 String personName, String reportpersonId, String role, String sex, String idCode,
                                 String position) {
        // Same arguments as the add call plus uuid, which names the record to change.
        return AddressBookApi.compileEmp(cellphone, emailAddress, isAdmin, isLogin, orgId, personName, reportpersonId,
                role, sex, idCode, uuid, position);
    }

    private void getData() {
        showLoading();
        AddressBookApi.empInfo(uuid).execute(this, new GenericsCallback<EmpInfoBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(EmployeeDetailsActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(EmpInfoBean response, int id) {
                cancelLoading();
                List<EmpInfoBean.ReturnDataBean> list = response.getReturnData();
                // Only the first entry of a successful, non-empty list is used; any other reply
                // shows the server's message and leaves the form as it was.
                if (response.getReturnCode() == 0 && list != null && list.size() > 0) {
                    EmpInfoBean.ReturnDataBean bean = list.get(0);
                    et_person_name.setText(bean.getPersonName());
                    et_cellphone.setText(bean.getCellphone());
                    et_email.setText(bean.getEmailAddress());
                    et_position.setText(bean.getPosition());
                    et_id_code.setText(bean.getIdCode());
                    // Sex "2" checks woman; any other value, null included, checks man, and the
                    // two calls keep exactly one button checked.
                    rb_woman.setChecked("2".equals(bean.getSex()));
                    rb_man.setChecked(!"2".equals(bean.getSex()));
                    // Only "1" checks a box, so null or "0" leaves it unchecked, matching the
                    // "1"/"0" that save sends back.
                    cb_is_login.setChecked("1".equals(bean.getIsLogin()));
                    cb_is_admin.setChecked("1".equals(bean.getIsAdmin()));
                    // The id fields are refreshed too, so saving without new picks resubmits the
                    // stored department, role and leader.
                    orgId = bean.getOrgId() + "";
                    tv_org.setText(bean.getOrgName());
                    roleId = bean.getRole();
                    tv_role.setText(bean.getRoleName());
                    reportpersonId = bean.getReportpersonId();
                    tv_report_person.setText(bean.getReportpersonName());
                } else {
                    ToastUtil.showToast(EmployeeDetailsActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    /**
     * Sends the delete as soon as the button is tapped; on code 0 the screen closes, otherwise the
     * server's message is shown.
     */
    private void deleteEmp() {
        showLoading();
        AddressBookApi.deleteEmp(uuid).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(EmployeeDetailsActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    ToastUtil.showToast(EmployeeDetailsActivity.this, "删除成功");
                    finish();
                } else {
                    ToastUtil.showToast(EmployeeDetailsActivity.this, response.getReturnMessage());
                }
            }
        });
    }
}
