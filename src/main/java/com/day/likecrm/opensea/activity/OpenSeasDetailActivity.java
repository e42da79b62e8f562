/*
 * Shows one open-sea customer record and lets the employee who owns it edit and save it. onCreate
 * reads the current employee id and the intent's id and empId, binds the views in read-only mode,
 * wires the click handlers, then loads the record over the network. setValues fills the views and
 * seeds customAlter with the record's id and owner. Picker fields keep their display name as text
 * and their id as the view tag, and getValues reads both back into customAlter when 保存 is pressed.
 * The save button's own text, 编辑 or 保存, is the only record of whether the screen is in edit mode.
 */
package com.day.likecrm.opensea.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.base.RefreshDataEvent;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opensea.api.OpenSeaApi;
import com.day.likecrm.opensea.entity.CustomDataEntity;
import com.day.likecrm.opensea.entity.MainCustomEntity;
import com.day.likecrm.opensea.entity.SelectEntity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

// 公海池客户详情
public class OpenSeasDetailActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners and network callbacks can build toasts,
     * dialogs and inflaters.
     */
    private Context context;
    private TextView province, endDate;
    private EditText customerShortName, customerName, customerAddress, customerUrl, introduction;
    private TextView topTitle, refTitle;
    private TextView customerGrade, customerScale, customerSource, customerIndustry, partMan;
    private RevealLayout toRef;
    /**
     * Each picker popup is built on first use by initStagePopupWindow and then reused, so its list
     * and click handler are set up once per screen.
     */
    private PopupWindow gradePopWindow,scalePopWindow,sourcePopWindow,industryPopWindow,stagePopWindow;
    private ShowRoundProcessDialog loadingDialog;
    /**
     * userEmpId is the signed-in employee read from preferences and empId is the record's owner
     * passed in by the caller; initView compares the two to decide whether the edit button shows.
     */
    private String userEmpId,empId;
    private String customId;
    /**
     * Edit copy sent on save. setValues creates it with only the id and owner, getValues fills it
     * from the views and onActivityResult adds the region ids. It stays null until the record has
     * loaded, which the save and region handlers check.
     */
    private CustomDataEntity customAlter;
    /**
     * The record as returned by the server, kept unchanged while the user edits customAlter.
     */
    private CustomDataEntity customData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_seas_detail);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        // The order matters: initView compares the ids read here, initOnclick attaches to views
        // found by initView, and getCustomDate fills those views once the response arrives.
        initFromData();
        initView();
        initOnclick();
        getCustomDate();

    }

    //初始化数据
    private void initFromData() {
        // The stored value is cast to String and then used as the receiver of equals in initView,
        // so the preference must be set before this screen opens.
        userEmpId = (String) SharedPreferencesConfig.config(context).get("EMPID");
        customId=getIntent().getStringExtra("id");
        empId=getIntent().getStringExtra("empId");
    }

    /**
     * Clears all four compound drawables, which is how read mode hides the edit hints.
     */
    public void delDrable(TextView view) {
        view.setCompoundDrawables(null, null, null, null);
    }

    /**
     * setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set from its
     * minimum size first; the icon goes on the right side only.
     */
    public void setDrable(int value, TextView view) {
        Drawable drawable = getResources().getDrawable(value);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * In edit mode the region and owner fields get a link icon, the four list pickers get a
     * triangle, and the free-text fields get the no-content triangle; read mode strips them all.
     */
    public void isDrable(boolean isEdit) {
        if (isEdit) {
            setDrable(R.drawable.client_content_icon_link_nor, province);
            setDrable(R.drawable.client_content_icon_link_nor, partMan);
            setDrable(R.drawable.creat_but_sanjiao_def, customerGrade);
            setDrable(R.drawable.creat_but_sanjiao_def, customerScale);
            setDrable(R.drawable.creat_but_sanjiao_def, customerSource);
            setDrable(R.drawable.creat_but_sanjiao_def, customerIndustry);
            setDrable(R.drawable.creat_but_sanjiao_no_content, endDate);
            setDrable(R.drawable.creat_but_sanjiao_no_content, customerShortName);
            setDrable(R.drawable.creat_but_sanjiao_no_content,customerName);
            setDrable(R.drawable.creat_but_sanjiao_no_content, customerAddress);
            setDrable(R.drawable.creat_but_sanjiao_no_content,  customerUrl);
            setDrable(R.drawable.creat_but_sanjiao_no_content,  introduction);
        } else {
            delDrable(province);
            delDrable(partMan);
            delDrable(customerGrade);
            delDrable(customerScale);
            delDrable(customerSource);
            delDrable(customerIndustry);
            delDrable(endDate);
            delDrable(customerShortName);
            delDrable(customerName);
            delDrable(customerAddress);
            delDrable(customerUrl);
            delDrable(introduction);

        }
    }

    private void initView() {

        loadingDialog=new ShowRoundProcessDialog(context);
        topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("客户详情");
        toRef = (RevealLayout) findViewById(R.id.top_ref);
        refTitle = (TextView) findViewById(R.id.ref_title);

        // Only the record's owner gets the edit button made visible; for anyone else the view is
        // left as the layout declares it.
        if(userEmpId.equals(empId)){
            toRef.setVisibility(View.VISIBLE);
        }
        customerShortName = (EditText) findViewById(R.id.date_customer_shortname);
        customerName = (EditText) findViewById(R.id.date_customer_name);
        customerGrade = (TextView) findViewById(R.id.cus_grade);
        customerScale = (TextView) findViewById(R.id.cus_scale);
        customerSource = (TextView) findViewById(R.id.cus_source);
        customerIndustry = (TextView) findViewById(R.id.cus_industry);
        partMan=(TextView)findViewById(R.id.tv_partlist);
        province = (TextView) findViewById(R.id.date_province);
        customerUrl = (EditText) findViewById(R.id.date_customer_intnt);
        customerAddress = (EditText) findViewById(R.id.date_customer_addr);
        introduction = (EditText) findViewById(R.id.date_detaied_remark);
        endDate = (TextView) findViewById(R.id.cus_date);
        // The screen starts read-only with no hints, and the edit button switches both on.
        edit(false);
        isDrable(false);
    }

    /**
     * customAlter is rebuilt on each load, so edits never start from an earlier record's values.
     */
    private void setValues(CustomDataEntity c){
        customAlter=new CustomDataEntity();
        customAlter.setOwnerEmpId(c.getOwnerEmpId());
        customAlter.setId(c.getId());
        // Concatenating with "" turns a null field into the text "null" rather than throwing.
        customerShortName.setText(""+c.getShortName());         //简称
        customerName.setText(""+c.getName());                   //全称
        customerGrade.setText(""+c.getCustomLevelName());                //级别
        // The tag keeps the id behind the shown name. getValues parses it back with Long.valueOf,
        // and a picker choice replaces both together.
        customerGrade.setTag(c.getCustomLevelId());
        customerScale.setText(""+c.getStaffSizeName());                 //规模
        customerScale.setTag(c.getStaffSizeId());
        customerSource.setText(""+c.getCustomerSourceName());                 //来源
        customerSource.setTag(c.getCustomerSourceId());
        customerIndustry.setText(""+ c.getIndustryName());   //所属行业
        customerIndustry.setTag(c.getIndustryId());
        partMan.setText(""+c.getEmpName());                                    //负责人
        // Province, city and area names are joined with no separator, so A, B and C become ABC.
        province.setText(c.getProvinceName()+c.getCityName()+c.getAreaName());  //省市区

        customerUrl.setText(""+c.getUrl());                   //网址
        customerAddress.setText(""+c.getAddress());               //地址

        introduction.setText(""+c.getDescription());         //详细介绍

        // The expiry keeps only the text before the first space, so "D T" shows "D". With no space
        // (index -1) or a leading space (index 0), the whole value is shown.
        int index = c.getExpireDate().indexOf(" ");
        if (index > 0) {
            endDate.setText(c.getExpireDate().substring(0, index));              //认领到期时间
        } else {
            endDate.setText(""+c.getExpireDate());
        }
    }

    // 把输入框里的value值填到客户实体类里面
    private void getValues() {
            // Every value is read through ""+, so an empty field becomes an empty string and never
            // null.
            customAlter.setName(""+customerName.getText());
            customAlter.setShortName(""+customerShortName.getText());
            // A null tag reads as the text "null", which Long.valueOf rejects with
            // NumberFormatException. The tag is set by setValues or by a picker.
            customAlter.setCustomLevelId(Long.valueOf(""+customerGrade.getTag()));
            customAlter.setCustomLevelName(""+customerGrade.getText());
            customAlter.setStaffSizeId(Long.valueOf(""+customerScale.getTag()));
            customAlter.setStaffSizeName(""+customerScale.getText());
            customAlter.setCustomerSourceId(Long.valueOf(""+customerSource.getTag()));
            customAlter.setCustomerSourceName(""+customerSource.getText());
            customAlter.setIndustryId(Long.valueOf(""+customerIndustry.getTag()));
            customAlter.setIndustryName(""+customerIndustry.getText());
            // The region text is copied as shown, while its ids come only from onActivityResult.
            customAlter.setProvince(""+ province.getText());
            customAlter.setAddress(""+customerAddress.getText());
            customAlter.setUrl(""+customerUrl.getText());
            customAlter.setDescription(""+introduction.getText());

    }



    private void initOnclick() {
        refTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title text doubles as the mode flag: 编辑 enters edit mode, and 保存 validates
                // and sends.
                if (refTitle.getText().equals("编辑")) {
                    refTitle.setText("保存");
                    edit(true);
                    isDrable(true);
                } else if (refTitle.getText().equals("保存")) {
                    // Saving before the record has loaded does nothing, since there is no edit
                    // copy yet.
                    if (customAlter == null) return;
                    getValues();
                    // Checks run in order and only the first failure is shown: short name present,
                    // then trimmed name and short name at most 500 characters, URL at most 20,
                    // then email format if an email is set. For example, a 21-character URL with a
                    // valid short name stops at the URL message.
                    if (StringUtil.isBlank(customAlter.getShortName())) {
                        ToastUtil.showToast(context, "请填写简称");
                    } else if(customAlter.getName().trim().length()>500){
                        ToastUtil.showToast(context,"全称长度最多为500位");
                    }else if(customAlter.getShortName().trim().length()>500){
                        ToastUtil.showToast(context,"简称长度最多为500位");
                    }else if(customAlter.getUrl().trim().length()>20){
                        ToastUtil.showToast(context,"网址长度最多为20位");
                    }else if (!StringUtil.isBlank(""+customAlter.getEmail()) && !StringUtil.isEmail(""+customAlter.getEmail())) {
                        Toast.makeText(context, "请填正确的邮箱", Toast.LENGTH_LONG).show();
                    } else {
                        // The record is sent with its ids turned into strings. The screen returns
                        // to read mode at once without waiting for the reply, whose outcome is
                        // only shown as a toast.
                        updateCusLable(customAlter.getId(),customAlter.getOwnerEmpId(),customAlter.getName(),customAlter.getShortName(),
                                ""+customAlter.getCustomLevelId(),customAlter.getDescription(),customAlter.getUrl(),customAlter.getAddress(),
                                customAlter.getProvince(),""+customAlter.getCustomerSourceId(),""+customAlter.getIndustryId(),
                                ""+customAlter.getStaffSizeId(),customAlter.getProvinceId(),customAlter.getCityId(),customAlter.getAreaId());
                        refTitle.setText("编辑");
                        edit(false);
                        isDrable(false);
                    }
                }
            }
        });


        //规模
        customerScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picker passes its own type and then shows the popup that call assigned, so
                // the type and the field must agree; 4 is staff size.
                initStagePopupWindow(4);
                scalePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        //级别
        customerGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStagePopupWindow(1);
                gradePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        //来源
        customerSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStagePopupWindow(2);
                sourcePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        //所属行业

        customerIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStagePopupWindow(3);
                industryPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        //所在省份

        province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 links this launch to the check in onActivityResult.
                Intent i=new Intent(context,ProvinceActivity.class);
                startActivityForResult(i,101);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is applied only for the region request, only when the picker returned
        // RESULT_OK, and only once the edit copy exists.
        if (requestCode==101 && resultCode==RESULT_OK && customAlter != null) {
            SelectEntity select = (SelectEntity) data.getSerializableExtra("select");
            // The picker's text replaces the shown region, and its three ids go into the edit
            // copy, where updateCusLable sends them.
            province.setText(select.toString());
            customAlter.setProvinceId(select.getProvinceId());
            customAlter.setCityId(select.getCityId());
            customAlter.setAreaId(select.getAreaId());
        }
    }

    private void edit(boolean b) {
        customerShortName.setEnabled(b);
        customerName.setEnabled(b);
        customerAddress.setEnabled(b);
        customerGrade.setEnabled(b);
        customerScale.setEnabled(b);
        customerSource.setEnabled(b);
        customerIndustry.setEnabled(b);
        customerUrl.setEnabled(b);
        introduction.setEnabled(b);
        // Owner and expiry are disabled in both modes; only the other fields follow b.
        partMan.setEnabled(false);
        endDate.setEnabled(false);
        province.setEnabled(b);
    }


    /**
     * Builds at most one list popup per type of base data: 1 level, 2 source, 3 industry, 4 staff
     * size. Every call dims the window, and dismissing the popup undims it.
     */
    private void initStagePopupWindow(int type) {
        if ((type == 1 && gradePopWindow == null) || (type == 2 && sourcePopWindow == null)||
                (type == 3 && industryPopWindow == null)||(type==4 && scalePopWindow == null)) {
            LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.opportunity_stage_dia,
                    null);
            ListView listView = (ListView) contentView.findViewById(R.id.listView1);
            //级别
            if (type == 1) {
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
                // Items come from the base data for the given type key. Picking one writes its
                // name as text and its id as tag, then closes the popup.
                adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("custom_level"));
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BaseDataEntity e = adpate.getItem(position);
                        customerGrade.setText(e.getName());
                        customerGrade.setTag(e.getId());
                        // The field is read when an item is clicked, which is after the popup has
                        // been stored below, so it is set by then.
                        gradePopWindow.dismiss();

                    }
                });
                //来源
            } else if(type==2){
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
                adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("customer_source"));
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BaseDataEntity e = adpate.getItem(position);
                        customerSource.setText(e.getName());
                        customerSource.setTag(e.getId());
                        sourcePopWindow.dismiss();

                    }
                });

              //行业

            }else if(type==3){
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
                adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("industry"));
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BaseDataEntity e = adpate.getItem(position);
                        customerIndustry.setText(e.getName());
                        customerIndustry.setTag(e.getId());
                        industryPopWindow.dismiss();

                    }
                });
                //规模
            }else if(type ==4){
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
                adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("staff_size"));
                listView.setAdapter(adpate);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BaseDataEntity e = adpate.getItem(position);
                        customerScale.setText(e.getName());
                        customerScale.setTag(e.getId());
                        scalePopWindow.dismiss();

                    }
                });
            }
            // Height is a third of the screen height, so 1920 pixels gives 640.
            PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    StrUtil.getScreenSize(context).y / 3);
            // Gives the popup a transparent background; focusable lets the list take touches and
            // keys while it is shown.
            popup.setBackgroundDrawable(new ColorDrawable(0));
            popup.setOutsideTouchable(false);
            popup.setTouchable(true);
            popup.setFocusable(true);
            // Restores full opacity however the popup closes.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            // The new popup is stored in the field for its type. That field is what the click
            // handlers show and what the null check above tests on the next call.
            if (type == 1) {
                gradePopWindow = popup;
            } else if(type==2) {
                sourcePopWindow = popup;
            } else if(type==3) {
                industryPopWindow = popup;
            }else if(type==4) {
                scalePopWindow = popup;
            }
        }
        // Dims on every call, including when a popup is reused, to match the undim in the dismiss
        // listener.
        backgroundAlpha(0.5f);

    }

    /**
     * Sets the alpha of the whole window: 0.5 while a picker is open, 1 otherwise.
     */
    private void backgroundAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }
    //获取数据
    private void getCustomDate(){
        // Shows the progress dialog unless it is already up; both callbacks cancel it.
        if(!loadingDialog.isShow()) {
            loadingDialog.show();
        }
        OpenSeaApi.getCustomById(customId).execute(this, new GenericsCallback<MainCustomEntity>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context,"网络连接错误");
                loadingDialog.cancel();

            }

            @Override
            public void onResponse(MainCustomEntity response, int id) {
                loadingDialog.cancel();
                if(response!=null&& response.getReturnCode()==0){
                     // Only the first returned record is used, so a successful reply must carry at
                     // least one.
                     customData=response.getReturnData().get(0);
                     setValues(customData);
                }else {
                    // On a nonzero code the server's message is shown; a null response gives an
                    // empty toast.
                    ToastUtil.showToast(context,""+(response != null ? response.getReturnMessage() : ""));
                }
            }
        });
    }


    private void updateCusLable(String id,String ownerEmpId,String name,String shortName,String customLevelId,
                                String description,String url,String address,String province,String customerSourceId,String industryId,
                                String staffSizeId,String provinceId,String cityId,String areaId){
        // The fifteen strings are passed on in the same order to OpenSeaApi.upDateCustom.
        OpenSeaApi.upDateCustom(id,ownerEmpId,name,shortName,customLevelId,description,
                url,address,province,customerSourceId,industryId,staffSizeId,provinceId,cityId,areaId).
                execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(context,"保存失败",0).show();
                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                         if(response.getReturnCode()==0){
                             Toast.makeText(context,"保存成功",0).show();
                             // Posts a RefreshDataEvent so that screens subscribed to it can
                             // reload after a successful save.
                             EventBus.getDefault().post(new RefreshDataEvent());

                         }else {
                             Toast.makeText(context,response.getReturnMessage(),0).show();
                         }
                    }
                });
    }

}
