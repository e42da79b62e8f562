/*
 * Shows a single sales-track record so it can be viewed, edited or created, and saves it to the
 * server. onCreate reads up to four serializable extras (a contact track, a client track, a
 * contact person and a sale client) plus a flag string. initView then fills the text box and date
 * label from whichever track was passed. When the confirm button is tapped, onClick copies the
 * text into fresh objects, rejects blank input, shows the progress dialog and picks one of four
 * requests by the first non-null extra, in the order contact track, client track, person, sale.
 */
package com.day.likecrm.main;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.ClientLocus;
import com.day.likecrm.common.entity.ContactLocus;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.main.api.MainApi;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.Date;

import okhttp3.Call;

public class SalesPlanActivity extends BaseActivity implements View.OnClickListener {
    private TextView sle_data;
    private EditText sle_data_contxt;
    /**
     * locuscont and client are existing tracks being edited; when either is set it takes priority
     * over pre and sale in both initView and onClick.
     */
    private ContactLocus locuscont;
    private ClientLocus client;
    /**
     * These two are rebuilt by getViewValue on every confirm tap, so they only ever hold the
     * values from the latest tap.
     */
    private ContactLocus modifiedlocuscont;
    private ClientLocus modifieclient;

    private SaleClient sale;
    private Person pre;
    /**
     * "N" marks a new record and "A" an edit; onCreate replaces the default with the extra, which
     * is null when the caller sends no flag.
     */
    private String flag = "F";

    /**
     * A single dialog instance is shown before each request and cancelled in every callback, on
     * both success and error.
     */
    private ShowRoundProcessDialog showdg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_plan);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        showdg = new ShowRoundProcessDialog(this);
        locuscont = (ContactLocus) getIntent().getSerializableExtra("locuscont");// 联系人轨迹
        client = (ClientLocus) getIntent().getSerializableExtra("ClientLocus");// 顾客轨迹
        pre = (Person) getIntent().getSerializableExtra("pre");
        sale = (SaleClient) getIntent().getSerializableExtra("sale");
        flag = getIntent().getStringExtra("flag");
        TextView top_title = (TextView) findViewById(R.id.top_title);
        // This title stays only when flag is blank or is neither "N" nor "A"; otherwise initView
        // overrides it.
        top_title.setText("销售轨迹");
        initView();
    }

    /**
     * 得到页面的值
     */
    private void getViewValue() {
        // Both objects are created every time, but only the one matching the taken branch receives
        // fields; the other stays empty and unused.
        modifiedlocuscont = new ContactLocus();
        modifieclient = new ClientLocus();
        if (locuscont != null) {
            modifiedlocuscont.setId(locuscont.getId());
            // Prefixing with "" turns the Editable into a String, so empty input becomes "" rather
            // than null.
            modifiedlocuscont.setContent("" + sle_data_contxt.getText());
        } else if (client != null) {
            modifieclient.setId(client.getId());
            modifieclient.setContent("" + sle_data_contxt.getText());
        } else if (pre != null) {
            // 联系人
            modifiedlocuscont.setContent("" + sle_data_contxt.getText());
            // Type 1 matches the editable case in initView, where only type 0 hides the confirm
            // button.
            modifiedlocuscont.setType(1);
            // The stored user id is a String; Long.parseLong throws NumberFormatException if it is
            // absent or not numeric.
            modifiedlocuscont.setUserId(Long.parseLong((String) SharedPreferencesConfig.config(SalesPlanActivity.this)
                    .get(InterfaceConfig.USERID)));
            modifiedlocuscont.setContactsId(pre.getContactsId());
        } else if (sale != null) {
            // 客户
            modifieclient.setId(sale.getClientId());
            modifieclient.setContent("" + sle_data_contxt.getText());

        }
    }

    /**
     * 验证正确性
     *
     * @return
     */
    private Boolean vsYz() {
        // Returning false makes onClick stop before the dialog appears or any request is made.
        if (StringUtil.isBlank("" + sle_data_contxt.getText())) {
            Toast toast = Toast.makeText(this, "请填写记录内容", Toast.LENGTH_LONG);
            toast.show();
            return false;
        }

        return true;
    }

    /**
     * 初始化组件信息
     */
    private void initView() {
        // The blank check also guards against the null flag that onCreate can store.
        if (!StringUtil.isBlank(flag)) {
            if (flag.equals("N")) {// 新增跟进
                TextView top_title = (TextView) findViewById(R.id.top_title);
                top_title.setText("新增轨迹");

            } else if (flag.equals("A")) {
                TextView top_title = (TextView) findViewById(R.id.top_title);
                top_title.setText("编辑轨迹");

            }
        }
        findViewById(R.id.top_ref).setOnClickListener(this);

        sle_data_contxt = (EditText) findViewById(R.id.sle_data_contxt);
        // The LengthFilter caps the content at 100 characters.
        sle_data_contxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        sle_data = (TextView) findViewById(R.id.sle_data);

if (locuscont != null) {

    sle_data_contxt.setText(locuscont.getContent());
    // Placing the cursor after the last character lets the user append to the existing content.
    sle_data_contxt.setSelection(locuscont
            .getContent().length());
    sle_data.setText(StringUtil.dateStr(locuscont
            .getRecordTime()));


    // A type-0 record is read-only here: hiding the confirm button removes the only path to a
    // save.
    if (locuscont.getType() == 0) {
        findViewById(R.id.top_ref)
                .setVisibility(View.GONE);
    } else {
        findViewById(R.id.top_ref)
                .setVisibility(View.VISIBLE);
        // Only the non-zero branch enables the field, so for type 0 the layout's default enabled
        // state applies.
        sle_data_contxt.setEnabled(true);
    }
} else if (client != null) {

    sle_data_contxt.setText(client.getContent());
    sle_data_contxt.setSelection(client
            .getContent().length());
    sle_data.setText(StringUtil.dateStr(client
            .getRecordTime()));

    if (client.getType() == 0) {
        findViewById(R.id.top_ref)
                .setVisibility(View.GONE);
    } else {
        findViewById(R.id.top_ref)
                .setVisibility(View.VISIBLE);
        sle_data_contxt.setEnabled(true);
    }

} else if ("N".equals(flag)) {
    findViewById(R.id.top_ref)
            .setVisibility(View.VISIBLE);
    sle_data_contxt.setEnabled(true);

    java.util.Date date = new java.util.Date();
    sle_data.setText(StringUtil.dateStr(date));
}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ref:// 确定
                // The keyboard is hidden first so it does not cover a validation toast or the
                // progress dialog.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                getViewValue();

                // vsYz runs after getViewValue but reads the EditText itself, not the copied
                // objects.
                if (vsYz()) {
                    if (locuscont != null) {
                        if (showdg != null) {
                            showdg.show();
                        }
                        // The id is concatenated into a String; "CONTACTS" and "CUSTOM" tell the
                        // server which kind of track the id belongs to.
                        updateLocus("" + modifiedlocuscont.getId(), "CONTACTS", modifiedlocuscont.getContent(), "修改成功");
                    } else if (client != null) {
                        if (showdg != null) {
                            showdg.show();
                        }
                        updateLocus("" + modifieclient.getId(), "CUSTOM", modifieclient.getContent(), "编辑成功");
                    } else if (pre != null) {

                        if (showdg != null) {
                            showdg.show();
                        }
                        addContacts();
                    } else if (sale != null) {
                        if (showdg != null) {
                            showdg.show();
                        }
                        addCustom();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 编辑轨迹
     */
    private void updateLocus(String recordId, String billType, String content, final String success) {
        // The same callback serves both edit cases; only the success message passed in differs.
        MainApi.updateSalesrecord(recordId, billType, content).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showdg.cancel();
                Toast.makeText(SalesPlanActivity.this, "编辑轨迹失败，请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                showdg.cancel();
                // A return code of 0 counts as success and closes the screen; any other code keeps
                // the screen open so the user can retry.
                if (response.getReturnCode() == 0) {
                    Toast.makeText(SalesPlanActivity.this, success, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(SalesPlanActivity.this, "编辑轨迹失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 添加客户
     */
    private void addContacts() {
        // For a new contact track, the parent id comes from the person and the content from
        // modifiedlocuscont.
        MainApi.insertSalesrecord("" + pre.getContactsId(), "CONTACTS", modifiedlocuscont.getContent()).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showdg.cancel();

                Toast.makeText(SalesPlanActivity.this, "新增客户轨迹失败，请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                showdg.cancel();
                if (response.getReturnCode() == 0) {
                    Toast.makeText(SalesPlanActivity.this, "新增客户轨迹成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SalesPlanActivity.this, "新增客户轨迹失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 添加销售的客户
     */
    private void addCustom() {
        // For a new client track, the parent id comes from the sale's client id and the content
        // from modifieclient.
        MainApi.insertSalesrecord("" + sale.getClientId(), "CUSTOM", modifieclient.getContent()).execute(SalesPlanActivity.this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showdg.cancel();
                Toast.makeText(SalesPlanActivity.this, "新增销售轨迹失败，请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                showdg.cancel();
                // As in the other callbacks, only a return code of 0 finishes the activity.
                if (response.getReturnCode() == 0) {
                    Toast.makeText(SalesPlanActivity.this, "新增销售轨迹成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SalesPlanActivity.this, "新增销售轨迹失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
