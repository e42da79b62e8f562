/*
 * Collects a new department's name and its parent department, then asks the server to create it.
 * The parent is never typed: chooseParent fetches every department, shows their names in a dialog
 * and stores the picked one's id in parentOrgId, which addOrg requires before it sends anything.
 * The screen closes only when the add call replies with return code 0; any other code shows the
 * server's message and keeps the form for another try.
 */
package com.day.likecrm.address.book.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.address.book.api.AddressBookApi;
import com.day.likecrm.address.book.entity.OrgDetailsBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

import okhttp3.Call;

/**
 * description：新增部门 (its name and its parent department, chosen from the company's departments)
 */
public class AddDepartmentActivity extends BaseActivity {
    /**
     * et_add_name holds the name to create; tv_superior only displays the chosen parent's name,
     * while its id lives in parentOrgId.
     */
    private TextView et_add_name, tv_superior;
    /**
     * Null until a department is picked in chooseParent, so addOrg refuses to send before then;
     * holds the numeric id as text.
     */
    private String parentOrgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_arsbook_readct_dep);
        ((TextView) findViewById(R.id.top_title)).setText("新增部门");
        // A department that is still being added has nothing to delete, so the layout's delete
        // button is hidden.
        findViewById(R.id.btn_delete).setVisibility(View.GONE);
        et_add_name = (TextView) findViewById(R.id.et_add_name);
        tv_superior = (TextView) findViewById(R.id.tv_superior);
        findViewById(R.id.view_superior).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseParent();
            }
        });
        // top_ref acts as the submit action; trimming makes a name of only spaces count as empty.
        findViewById(R.id.top_ref).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrg(et_add_name.getText().toString().trim());
            }
        });
    }

    /**
     * Checks the name first, then the parent, so the user sees one toast at a time; the loading
     * indicator appears only after both pass, and each callback cancels it first.
     */
    private void addOrg(String orgName) {
        if (TextUtils.isEmpty(orgName)) {
            ToastUtil.showToast(this, "部门名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(parentOrgId)) {
            ToastUtil.showToast(this, "请选择上级部门");
            return;
        }
        showLoading();
        AddressBookApi.addOrg(orgName, parentOrgId).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(AddDepartmentActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    ToastUtil.showToast(AddDepartmentActivity.this, "添加成功");
                    finish();
                } else {
                    ToastUtil.showToast(AddDepartmentActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    /**
     * Fetches the list again on every tap, so the dialog shows the server's current departments
     * rather than an earlier copy.
     */
    private void chooseParent() {
        AddressBookApi.selectAllOrg().execute(this, new GenericsCallback<OrgDetailsBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(AddDepartmentActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(OrgDetailsBean response, int id) {
                // Final so the dialog's anonymous listener can still read it after this callback
                // returns.
                final List<OrgDetailsBean.ReturnDataBean> list = response.getReturnData();
                if (response.getReturnCode() != 0 || list == null) {
                    ToastUtil.showToast(AddDepartmentActivity.this, response.getReturnMessage());
                    return;
                }
                // names is filled in the same order as list, so the dialog index points back at
                // the same entry: picking the third name reads list.get(2).
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.get(i).getOrgName();
                }
                new AlertDialog.Builder(AddDepartmentActivity.this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The long id becomes text by concatenation, e.g. 15 gives "15", the form
                        // addOrg sends.
                        parentOrgId = list.get(which).getOrgId() + "";
                        tv_superior.setText(list.get(which).getOrgName());
                    }
                }).show();
            }
        });
    }
}
