/*
 * Loads one customer by the id intent extra and fills a read-only detail screen with its fields.
 * onCreate binds the views in initView, then initData starts the request. The response callback
 * takes the first returned record and passes it to setValue, which writes each field into its
 * TextView.
 */
package com.day.likecrm.record.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.client.api.ClientApi;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.entity.ParticipantResp;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opensea.entity.CustomDataEntity;
import com.day.likecrm.opensea.entity.MainCustomEntity;
import com.day.likecrm.util.LikeUtils;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.List;

import okhttp3.Call;

public class LogClienDetailsAct extends BaseActivity {

    /**
     * Every field is a TextView bound once in initView and written only by setValue.
     */
    private TextView deta_customer_name,deta_customer_shortname,deta_customer_money,deta_customer_detaress,
            cus_state, cus_source, cus_grade, cus_industry, cus_scale, custom_area, deta_customer_intnt, add_customer_pone, deta_email_intnt,
            tv_principal, tv_partlist, deta_detaied_remark,top_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_client_details);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initView();
        initData();

    }

    private void initView() {
        deta_customer_name=(TextView) findViewById(R.id.deta_customer_name);
        deta_customer_shortname=(TextView) findViewById(R.id.deta_customer_shortname);
        deta_customer_money=(TextView) findViewById(R.id.deta_customer_money);
        deta_customer_detaress=(TextView) findViewById(R.id.deta_customer_detaress);
        cus_state=(TextView) findViewById(R.id.cus_state);
        cus_source=(TextView) findViewById(R.id.cus_source);
        cus_grade=(TextView) findViewById(R.id.cus_grade);
        cus_industry=(TextView) findViewById(R.id.cus_industry);
        cus_scale=(TextView) findViewById(R.id.cus_scale);
        custom_area=(TextView) findViewById(R.id.custom_area);
        deta_customer_intnt=(TextView) findViewById(R.id.deta_customer_intnt);
        add_customer_pone=(TextView) findViewById(R.id.add_customer_pone);
        deta_email_intnt=(TextView) findViewById(R.id.deta_email_intnt);
        tv_principal=(TextView) findViewById(R.id.tv_principal);
        tv_partlist=(TextView) findViewById(R.id.tv_partlist);
        deta_detaied_remark=(TextView) findViewById(R.id.deta_detaied_remark);
        top_title=(TextView) findViewById(R.id.top_title);
        top_title.setText("客户详情");

    }
    private void initData() {

        // The id is passed as is to ClientApi.cusById; no null check is made here.
        String id = getIntent().getStringExtra("id");
        getData(id);
    }
    private void getData(String id) {
        // The loading indicator is cancelled in both callbacks, before any result handling.
        showLoading();
        ClientApi.cusById(id).execute(this, new GenericsCallback<MainCustomEntity>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(DeviceConfig.context, "网络不给力");
                cancelLoading();
            }

            @Override
            public void onResponse(MainCustomEntity response, int id) {
                cancelLoading();
                // Requires return code 0 and a non-empty data list. The first element is taken as
                // the customer.
                if (response != null && response.getReturnCode() == 0 && response.getReturnData() != null
                        && !response.getReturnData().isEmpty()) {
                    // The cast assumes the first element of the returned data is a
                    // CustomDataEntity.
                    CustomDataEntity data = (CustomDataEntity) response.getReturnData().get(0);
                    setValue(data);
                } else {
                    // Reached also when the response is null, in which case no message is shown.
                    if (response != null) {
                        ToastUtil.showToast(LogClienDetailsAct.this, response.getReturnMessage());
                    }
                }
            }
        });
    }
    private void setValue(CustomDataEntity data) {
        // Appending "" turns each value into a String; a null value is shown as the text null.
        deta_customer_name.setText(data.getName() + "");
        deta_customer_shortname.setText(data.getShortName() + "");
        // The amount is set only when non-empty; Double.valueOf throws NumberFormatException for
        // text that is not a number.
        if(!TextUtils.isEmpty(data.getContractAmount())){
            deta_customer_money.setText(LikeUtils.convert(Double.valueOf(data.getContractAmount())));
        }
        deta_customer_detaress.setText(data.getAddress()+"");
        cus_state.setText(data.getCustomStatusName() + "");
        cus_source.setText(data.getCustomerSourceName() + "");
        cus_grade.setText(data.getCustomLevelName() + "");
        cus_industry.setText(data.getIndustryName() + "" );
        cus_scale.setText(data.getStaffSizeName() + "");
        // Joins province, city and area with no separator, e.g. "GuangdongShenzhenNanshan".
        custom_area.setText(data.getProvince() +data.getCity()+ data.getAreaName());
        deta_customer_intnt.setText(data.getUrl() + "");
        add_customer_pone.setText(data.getCellPhone() + "");
        deta_email_intnt.setText(data.getEmail() + "");
        tv_principal.setText(data.getEmpName()+"");
        List<ParticipantResp> partlist = data.getPartlist();
        if(partlist!=null){
            // Joins participant names with a trailing comma, e.g. "Li,Wang,"; if partlist is null
            // the view keeps its layout text.
            StringBuffer partbuffer=new StringBuffer();
            for(int i=0;i<partlist.size();i++){
                partbuffer.append(partlist.get(i).getEmpName()+",");
            }
            tv_partlist.setText(partbuffer);
        }
        deta_detaied_remark.setText(data.getDescription());
    }
}
