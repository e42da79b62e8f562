/*
 * Lets the user create a new lead (clue) or edit one passed in as the "clue" intent extra, then
 * submits it through ClueApi. onCreate builds the form; setViewValue fills it from the bean and
 * records the original owner and followers. Pickers for gender, source and status use popups. The
 * owner, followers, area and activity are chosen in other screens, and onActivityResult writes
 * those results back into view tags and fields. On save, execute either sends the map built by
 * getValues (new clue) or copies the form into clueMainBean and sends that (edit). Every success
 * posts RefreshClueDataEvent and finishes.
 */
package com.day.likecrm.clue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.PartnerContainSwitchButtonActivity;
import com.day.likecrm.clue.api.ClueApi;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.clue.bean.MarketBean;
import com.day.likecrm.clue.bean.RefreshClueDataEvent;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.ParticipantResp;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opensea.activity.ProvinceActivity;
import com.day.likecrm.opensea.entity.SelectEntity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加线索
 */
public class AddClueActivity extends BaseActivity implements View.OnClickListener{

    private Context context;

    private LinearLayout mAddclueDelete;
    // textview
    private TextView addclue_cluespersoncharge;
    private TextView mTvFollowMan;
    private TextView tvActivity;
    // this is a pointer to the pop up window
    private PopupWindow stagePopWindow;
    /**
     * Comma-separated follower ids without a trailing comma, e.g. "5,7". It is passed as
     * "selected" to the follower picker and sent on save.
     */
    private String followIds = "";
    /**
     * Indexed by sex code minus one: code "1" gives index 0, "3" gives index 2. This matches the
     * ids built in initUtil.
     */
    String []sexArray = {"男","女","未知"};
    private TextView addclue_gender;
    private TextView addclue_source;
    private EditText addclue_weibxin;
    private EditText addclue_weibo;
    private EditText addclue_qq;

    private EditText addclue_phones;
    private EditText addclue_address;
    private TextView addclue_state;

    // 联系人姓名、公司 职位 电话 邮箱 qq 微信 微博 地址 编号 地址 备注
    private EditText addclue_name;
    private EditText addclue_company;
    private EditText addclue_position;
    private EditText addclue_phone;
    private EditText addclue_email;
    private EditText addclue_zipcode;
    private EditText addclue_description;
    private TextView addclue_province;

    /**
     * The inputs that initView limits to 20 characters. Email, mobile, address, postcode and
     * description are not in it.
     */
    private List<EditText> edList;
    private ShowRoundProcessDialog showdg;
    private List<BaseDataEntity> sex;
    /**
     * Area ids start as "0", not null. The names and province id stay null until the province
     * picker returns.
     */
    private String cityid = "0";
    private String areaid = "0";

    private String province,city,area,provinceid;
    ClueMainBean clueMainBean;

    /**
     * These four fields and listPartnerOld hold the owner and followers as loaded in edit mode.
     * The request-100 result uses them to restore or merge followers when the owner changes.
     */
    private String empIdOld;
    private String empNameOld;
    private String followIdsOld;
    private String followNamesOld;
    List<ParticipantResp> listPartnerOld;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addclue);
        StatusBarUtil.setSystemStatusColor(this, this.getResources().getColor(R.color.top_bg_color));
        // A non-null clueMainBean puts the screen in edit mode. A null one means a new clue.
        clueMainBean = (ClueMainBean) getIntent().getSerializableExtra("clue");
        // A non-blank leadPoolId stops the owner from defaulting to the logged-in user, both here
        // in initView and in execute.
        leadPoolId = getIntent().getStringExtra("leadPoolId");
        context = this;
        // initUtil must run before initView, because initView adds to edList and initUtil is what
        // creates it.
        initUtil();
        initView();
        // setViewValue needs the views found by initView, so it must come after it.
        setViewValue();
        // Runs after setViewValue. When a default source exists, it replaces the source text and
        // tag loaded from the clue.
        setPaymentMethod();
    }
    private void initView(){
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("新增线索");
        LinearLayout top_ref = (LinearLayout) findViewById(R.id.top_ref);
        top_ref.setVisibility(View.VISIBLE);
        top_ref.setOnClickListener(this);
        addclue_state = (TextView) findViewById(R.id.addclue_state);
        addclue_weibxin = (EditText) findViewById(R.id.addclue_weibxin);
        mAddclueDelete = (LinearLayout) findViewById(R.id.addclue_delete);

        // The delete button only appears in edit mode. setViewValue may hide it again for a clue
        // that came from a pool.
        if (clueMainBean != null) {
            mAddclueDelete.setVisibility(View.VISIBLE);
        } else {
            mAddclueDelete.setVisibility(View.GONE);
        }
        edList.add(addclue_weibxin);
        addclue_phones = (EditText) findViewById(R.id.addclue_phones);
        addclue_name = (EditText) findViewById(R.id.addclue_name);
        edList.add(addclue_name);
        addclue_company = (EditText) findViewById(R.id.addclue_company);
        edList.add(addclue_company);
        addclue_position = (EditText) findViewById(R.id.addclue_position);
        edList.add(addclue_position);
        addclue_cluespersoncharge = (TextView) findViewById(R.id.addclue_cluespersoncharge);
        addclue_cluespersoncharge.setOnClickListener(this);
        // For a clue not taken from a pool, the owner defaults to the stored login name. The tag
        // holds the employee id, which execute sends as empId.
        if (StringUtil.isBlank(leadPoolId)) {
            addclue_cluespersoncharge.setText((CharSequence)SharedPreferencesConfig.config(context).get("LOGINNAME"));
            addclue_cluespersoncharge.setTag(SharedPreferencesConfig.config(context).get("EMPID"));
        }

        addclue_phone = (EditText) findViewById(R.id.addclue_phone);
        edList.add(addclue_phone);
        addclue_email = (EditText) findViewById(R.id.addclue_email);
        addclue_province = (TextView) findViewById(R.id.addclue_province);
        addclue_weibo = (EditText) findViewById(R.id.addclue_weibo);
        edList.add(addclue_weibo);
        addclue_address = (EditText) findViewById(R.id.addclue_address);
        addclue_zipcode = (EditText) findViewById(R.id.addclue_zipcode);
        addclue_qq = (EditText) findViewById(R.id.addclue_qq);
        edList.add(addclue_qq);
        addclue_description = (EditText) findViewById(R.id.addclue_description);
        // Applies the 20-character limit to the seven inputs collected in edList.
        for (int i=0; i<edList.size(); i++) {
            edList.get(i).setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }

        addclue_source = (TextView) findViewById(R.id.addclue_source);
        addclue_gender = (TextView) findViewById(R.id.addclue_gender);
        // A new clue starts with gender code "3". getValues always sends the gender tag, so sex is
        // never missing.
        addclue_gender.setText("未知");
        addclue_gender.setTag("3");
        addclue_gender.setOnClickListener(this);
        addclue_source.setOnClickListener(this);
        addclue_state.setOnClickListener(this);
        mAddclueDelete.setOnClickListener(this);
        addclue_province.setOnClickListener(this);
        mTvFollowMan = findViewById(R.id.tv_follow_man);// 跟进人
        mTvFollowMan.setOnClickListener(this);
        // 活动
        tvActivity = findViewById(R.id.tv_activity);
        tvActivity.setOnClickListener(this);

    }
    /**
     * set the views value
     * */
    private void setViewValue() {
        if (clueMainBean != null) {
            // 设置头部为 编辑
            TextView title = (TextView) findViewById(R.id.top_title);
            title.setText("编辑线索");

            findViewById(R.id.addclue_stateLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.state_line).setVisibility(View.VISIBLE);

            // A pool id that parses above zero hides delete. A non-numeric id is ignored, and the
            // button keeps the visibility set in initView.
            if (!StringUtil.isBlank(clueMainBean.getLeadPoolId())) {
                try {
                    if (Long.parseLong( clueMainBean.getLeadPoolId()) > 0) {
                        mAddclueDelete.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

            }

            // 客户名称
            if (!TextUtils.isEmpty(clueMainBean.getName())) {
                addclue_name.setText(clueMainBean.getName());
            }
            // 公司
            if (!StringUtil.isBlank(clueMainBean.getCompanyName())) {
                addclue_company.setText(clueMainBean.getCompanyName());
            }
            // 性别
            if (!StringUtil.isBlank(clueMainBean.getSex())) {
                try {
                    // For example, sex "2" shows sexArray[1], "女". A non-numeric code or one
                    // outside 1..3 throws, is caught, and the default "未知"/"3" stays.
                    int sex = Integer.parseInt(clueMainBean.getSex());
                    addclue_gender.setText(sexArray[sex-1]);
                    addclue_gender.setTag(clueMainBean.getSex());
                } catch (Exception e) {

                }
            }
            //状态
            if (!StringUtil.isBlank(clueMainBean.getStatusName())) {
                addclue_state.setText(clueMainBean.getStatusName());
                addclue_state.setTag(clueMainBean.getStatus());
            }
            // 职位
            addclue_position.setText(clueMainBean.getPosition());
            // The owner's id goes in the tag, and the text holds the name. Later code reads the id
            // from the tag.
            if (!StringUtil.isBlank(clueMainBean.getEmpName())) {
                addclue_cluespersoncharge.setText(clueMainBean.getEmpName());
                addclue_cluespersoncharge.setTag(clueMainBean.getEmpId());
            }
            // 来源
            if (!StringUtil.isBlank(clueMainBean.getSourceName())) {
                addclue_source.setText(clueMainBean.getSourceName());
                addclue_source.setTag(clueMainBean.getSource());
            }
            if (!StringUtil.isBlank(clueMainBean.getActivityName())) {
                tvActivity.setText(clueMainBean.getActivityName());
                tvActivity.setTag(clueMainBean.getActiveId());
            }
            // 电话
            addclue_phone.setText(clueMainBean.getTel());
            // 邮箱
            addclue_email.setText(clueMainBean.getEmail());
            // 省
            addclue_province.setText(clueMainBean.getProvince() + clueMainBean.getCity() + clueMainBean.getArea());
            // 微博
            addclue_weibo.setText(clueMainBean.getWeibo());
            //地址
            addclue_address.setText(clueMainBean.getAddress());
            // 邮编
            addclue_zipcode.setText(clueMainBean.getPostcode());
            // qq
            addclue_qq.setText(clueMainBean.getQq());
            // 备注
            addclue_description.setText(clueMainBean.getDescription());
            // 微信
            addclue_weibxin.setText(clueMainBean.getWeixin());

            // This field is the mobile number. addclue_phone is the "tel" field.
            addclue_phones.setText(clueMainBean.getPhone());

            // Builds both lists with a trailing comma. For example, followers A(5) and B(7) give
            // names "A,B," and ids "5,7,".
            String names = "";
            String ids = "";
            List<ParticipantResp> list = clueMainBean.getParticipantList();
            if (list != null && list.size() > 0) {
                for (ParticipantResp p : list) {
                    names += p.getEmpName() + ",";
                    ids += p.getEmpId() + ",";
                }
            }
            // The follower field drops the final comma, e.g. "5,7". The empty check avoids calling
            // substring(0, -1).
            if (!TextUtils.isEmpty(ids)) {
                followIds = ids.substring(0,ids.length()-1);
            }

            // The bean keeps the version with the trailing comma, "5,7,". followIdsOld below is
            // read from it.
            clueMainBean.setFollowIds(ids);
            if (!TextUtils.isEmpty(names)) {
                mTvFollowMan.setText(names.substring(0,names.length()-1));
            }

            //设置旧数据，负责人未变化时还原
            empIdOld = clueMainBean.getEmpId() + "";
            empNameOld = clueMainBean.getEmpName();
            // Keeps the trailing comma, so onActivityResult can append a single id directly.
            followIdsOld = clueMainBean.getFollowIds();
            // Keeps the trailing comma, e.g. "A,B,".
            followNamesOld = names;
            // A separate copy, so replacing the bean's participant list later leaves this snapshot
            // unchanged.
            listPartnerOld = new ArrayList<>();
            if (list != null) {
                listPartnerOld.addAll(list);
            }

        }
    }
    /**
     * init utils
     * **/
    private void initUtil() {
        showdg = new ShowRoundProcessDialog(context);
        // Created before initView, which fills it.
        edList = new ArrayList<>();

        // The fixed gender choices for the type-2 popup, with ids 1 to 3 matching sexArray.
        sex = new ArrayList<>();
        BaseDataEntity bean = new BaseDataEntity();
        bean.setName("男");
        bean.setId("1");
        BaseDataEntity bean2 = new BaseDataEntity();
        bean2.setName("女");
        bean2.setId("2");
        BaseDataEntity bean3 = new BaseDataEntity();
        bean3.setName("未知");
        bean3.setId("3");
        sex.add(bean);
        sex.add(bean2);
        sex.add(bean3);

    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Saving checks, in this order: name, company, source, then email format only when an
        // email is entered. Only the first failing check shows a toast.
        if (viewId == R.id.top_ref) {
            if (StringUtil.isBlank(""+addclue_name.getText())) {
                Toast.makeText(context, "请填写名称！", Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isBlank("" + addclue_company.getText())) {
                Toast.makeText(context, "请填写公司！", Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isBlank("" + addclue_source.getText())) {
                Toast.makeText(context, "请选择来源！", Toast.LENGTH_SHORT).show();
            } else if(!StringUtil.isBlank("" + addclue_email.getText()) && !StringUtil.isEmail("" + addclue_email.getText())) {
                Toast.makeText(context,"请输入正确的邮箱地址！",Toast.LENGTH_SHORT).show();
            } else {
                execute();
            }
        } else if (viewId == R.id.addclue_gender) {
            // Each tap builds a new popup, through initStagePopupWindow, and dims the window
            // before showing it.
            initStagePopupWindow(2);
            stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        } else if (viewId == R.id.addclue_source) {
            initStagePopupWindow(0);
            stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        } else if (viewId == R.id.addclue_cluespersoncharge) {
            // In create mode, the owner picker is MemoPartnerActivity, with its result under 130.
            // In edit mode, the switch-button picker gets the current owner and returns under 100,
            // where the follower merge happens.
            if (clueMainBean == null) {
                Intent intentp = new Intent(context, MemoPartnerActivity.class);
                intentp.putExtra("mode", 3);
                startActivityForResult(intentp, 130);
            } else {
                Intent intentd = new Intent(context, PartnerContainSwitchButtonActivity.class);
                intentd.putExtra("mode", 7);
                intentd.putExtra("selected",""+ clueMainBean.getEmpId());
                startActivityForResult(intentd, 100);
            }

        } else if (viewId == R.id.addclue_province) {
            // The area result under 1001 fills the province/city/area fields used by both save
            // paths.
            Intent intentProvince = new Intent(context,ProvinceActivity.class);
            intentProvince.putExtra("flag",0);
            startActivityForResult(intentProvince,1001);
        } else if (viewId == R.id.tv_follow_man) {
            // 跟进人
            Intent partlist = new Intent(this, MemoPartnerActivity.class);
            partlist.putExtra("mode", 6);
            // Passes the current ids so the picker can preselect them. The full new list comes
            // back under 200.
            partlist.putExtra("selected", followIds);
            startActivityForResult(partlist, 200); //requst code 200
        } else if (viewId == R.id.addclue_state) {
            // 客户 不能修改
            if (clueMainBean == null || clueMainBean.getIsOpportunity().equals("2")) {
                // Status can only change in edit mode, and not when isOpportunity is "2".
                return;
            }
            initStagePopupWindow(3);
            stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        } else if (viewId == R.id.addclue_delete) {
            // Asks for confirmation first. Only the positive button checks the network and calls
            // deleteHttp.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.delete_item, null);
            builder.setView(view);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (!NetWorkAvailable.isNetworkAvailable(context)) {
                        Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
                    } else {
                        deleteHttp();
                    }
                }
            });
            builder.show();
        } else if (viewId == R.id.tv_activity) {
            // 选择活动
            Intent intentSelectMarket = new Intent(this, SelectMarketAC.class);
            // The chosen activity comes back under 1002 and goes into tvActivity's tag.
            this.startActivityForResult(intentSelectMarket, 1002);
        }
    }
    /**
     * Deletes the clue being edited. It is only reachable in edit mode, since the delete button
     * stays hidden for a new clue.
     */
    private void deleteHttp(){
        if (showdg!= null) {
            showdg.show();
        }
        Map<String, String> values = new LinkedHashMap<>();
        values.put("id", clueMainBean.getId());
        ClueApi.deleteClue(clueMainBean.getId())
                .execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()){

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showdg.cancel();
                        Toast.makeText(context, "网络不给力",
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        showdg.cancel();
                        // A return code of 0 means success. Any other code shows the server's
                        // message and keeps the screen open.
                        if (response.getReturnCode() == 0) {
                            EventBus.getDefault().post(new RefreshClueDataEvent());
                            // Uses result code 1001 here, not RESULT_OK, so the caller can tell a
                            // deletion apart from a save.
                            setResult(1001);
                            finish();
                            Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtil.showToast(AddClueActivity.this, response.getReturnMessage());
                        }
                    }
                });
    }

    /**
     * The lead pool id from the intent. getValues sends it with a new clue when it is non-blank.
     */
    String leadPoolId;
    // 新增或者保存
    private void execute() {

        // Without a network it only shows a toast, and the progress dialog is never shown.
        if (!NetWorkAvailable.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {

            showdg.show();
            // The source id is read from the tag only when the source text is non-blank. Otherwise
            // it stays null, and getValues leaves it out.
            String source = null;
            if (!StringUtil.isBlank(""+addclue_source.getText())) {
                source = ""+addclue_source.getTag();
            }
            String empId = null;

            // Uses the owner's tag when a name is shown. Otherwise it falls back to the stored
            // EMPID, but only for clues not from a pool. For pool clues, empId stays null and is
            // omitted.
            if (!StringUtil.isBlank("" + addclue_cluespersoncharge.getText())) {
                empId = "" + addclue_cluespersoncharge.getTag();
            } else {
                // 如果是从客户资源转过来的 不传 empId
                if (StringUtil.isBlank(leadPoolId)) {
                    empId = "" + (String) SharedPreferencesConfig.config(context).get("EMPID");
                }
            }
            // 进行的是新增操作
            if (clueMainBean == null) {
                // A new clue is sent as a key/value map. An edit sends the whole updated
                // clueMainBean instead.
                ClueApi.insertClue(getValues(source, empId))
                        .execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                showdg.cancel();
                                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(BaseBean response, int id) {
                                showdg.cancel();
                                if (response.getReturnCode() == 0) {
                                    EventBus.getDefault().post(new RefreshClueDataEvent());
                                    Toast.makeText(context, "新增成功", Toast.LENGTH_SHORT).show();

                                    // The caller gets RESULT_OK with an empty intent. Only the
                                    // edit path returns the clue.
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                } else {
                                    Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                // Stops here so the edit code below runs only when clueMainBean exists.
                return;
            }

            // 编辑操作
            clueMainBean.setName("" + addclue_name.getText());
            // Name and company are copied without checks, since onClick has already required them.
            clueMainBean.setCompanyName("" + addclue_company.getText());
            // 性别
            if (!StringUtil.isBlank("" + addclue_gender.getText())) {
                clueMainBean.setSexName("" + addclue_gender.getText());
                clueMainBean.setSex(""+addclue_gender.getTag());
            }
            // 状态类型
            if (!StringUtil.isBlank(""+addclue_state.getText())) {
                clueMainBean.setStatusName("" + addclue_state.getText());
                clueMainBean.setStatus(""+addclue_state.getTag());
            }
            // 负责人
            if (!StringUtil.isBlank(""+addclue_cluespersoncharge.getText())) {
                clueMainBean.setEmpId(""+addclue_cluespersoncharge.getTag());
                clueMainBean.setEmpName(""+addclue_cluespersoncharge.getText());
            }
            // 来源
            if (!StringUtil.isBlank(""+addclue_source.getText())) {
                clueMainBean.setSourceid("" + addclue_source.getTag());
                clueMainBean.setSource(""+addclue_source.getText());
            }
            // The activity is copied only when the tag's string form is non-blank.
            if (!StringUtil.isBlank(String.valueOf(tvActivity.getTag()))) {
                clueMainBean.setActiveId(String.valueOf(tvActivity.getTag()));
                clueMainBean.setActivityName(tvActivity.getText().toString());
            }

            clueMainBean.setPosition("" + addclue_position.getText());
            clueMainBean.setTel("" + addclue_phone.getText());
            clueMainBean.setEmail("" + addclue_email.getText());
            // The area fields come only from the province picker. If it was never used, the
            // clue keeps its stored location.
            if (province != null) {
                clueMainBean.setProvince(province);
                clueMainBean.setProvinceid(provinceid);
                clueMainBean.setCity(city);
                clueMainBean.setCityid(cityid);
                clueMainBean.setArea(area);
                clueMainBean.setAreaid(areaid);
            }
            clueMainBean.setWeibo("" + addclue_weibo.getText());
            clueMainBean.setAddress("" + addclue_address.getText());
            clueMainBean.setPostcode("" + addclue_zipcode.getText());
            clueMainBean.setQq("" + addclue_qq.getText());
            clueMainBean.setDescription("" + addclue_description.getText());
            // 电话
            clueMainBean.setPhone("" + addclue_phones.getText());
            // 微信
            clueMainBean.setWeixin("" + addclue_weibxin.getText());

            // Sends the follower ids as held by the field. They may have been replaced by the
            // picker results under 200 or 100.
            clueMainBean.setFollowIds(followIds);

            // The bean is changed in place before the call. If the request fails, the edits stay
            // on the bean.
            ClueApi.modifyClue(clueMainBean)
                    .execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()){
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showdg.cancel();
                            Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(BaseBean response, int id) {
                            showdg.cancel();
                            if (response.getReturnCode() == 0) {
                                EventBus.getDefault().post(new RefreshClueDataEvent());
                                Toast.makeText(context, "编辑成功", Toast.LENGTH_SHORT).show();

                                Intent data = new Intent();
                                // Returns the updated bean, so the caller can show it without
                                // reloading.
                                data.putExtra("clue", clueMainBean);
                                setResult(RESULT_OK, data);
                                finish();
                            } else {
                                Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

        }

    }
    /**
     * 获得 value
     * */
    private Map<String, String> getValues(String source, String empId) {
        // A LinkedHashMap keeps the parameters in insertion order. Name, company and sex are
        // always present; every other key is added only when its value is non-blank.
        Map<String, String> values = new LinkedHashMap<>();
        // 公司名
        values.put("companyName", addclue_company.getText().toString());
        // 姓名
        values.put("name", addclue_name.getText().toString());
        //性别
        values.put("sex", String.valueOf(addclue_gender.getTag()));

        // 职位
        if(!StringUtil.isBlank(addclue_position.getText().toString())){
            values.put("position",addclue_position.getText().toString());
        }
        //来源
        if(!StringUtil.isBlank(source)){
            values.put("source",source);
        }
        // 电话
        if(!StringUtil.isBlank(addclue_phone.getText().toString())){
            values.put("tel",addclue_phone.getText().toString());
        }
        // 邮箱
        if(!StringUtil.isBlank(addclue_email.getText().toString())){
            values.put("email",addclue_email.getText().toString());
        }
        //微博
        if(!StringUtil.isBlank(addclue_weibo.getText().toString())){
            values.put("weibo",addclue_weibo.getText().toString());
        }
        // 省
        if(!StringUtil.isBlank(province)){
            values.put("province",province);
        }
        // The area keys are filled only after the province picker sets these fields. cityid and
        // areaid start as "0" instead of null.
        if(!StringUtil.isBlank(provinceid)){
            values.put("provinceid",provinceid);
        }
        // 市
        if(!StringUtil.isBlank(city)){
            values.put("city",city);
        }
        if(!StringUtil.isBlank(cityid)){
            values.put("cityid",cityid);
        }
        // 区
        if(!StringUtil.isBlank(area)){
            values.put("area",area);
        }
        if(!StringUtil.isBlank(areaid)){
            values.put("areaid",areaid);
        }

        //地址
        if(!StringUtil.isBlank(addclue_address.getText().toString())){
            values.put("address",addclue_address.getText().toString());
        }
        // 邮编
        if(!StringUtil.isBlank(addclue_zipcode.getText().toString())){
            values.put("postcode",addclue_zipcode.getText().toString());
        }


        //备注
        if(!StringUtil.isBlank(addclue_description.getText().toString())){
            values.put("description",addclue_description.getText().toString());
        }

        if (!StringUtil.isBlank(empId)) {
            values.put("empId", empId);
        }
        if(!StringUtil.isBlank(addclue_weibxin.getText().toString())){
            values.put("weixin",addclue_weibxin.getText().toString());
        }
        //手机号码
        if(!StringUtil.isBlank(addclue_phones.getText().toString())){
            values.put("phone",addclue_phones.getText().toString());
        }
        //qq
        if(!StringUtil.isBlank(addclue_qq.getText().toString())){
            values.put("qq",addclue_qq.getText().toString());
        }


        // Removes one trailing comma from the field itself, not only from the map. For example,
        // "5,7," is stored and sent as "5,7".
        if (!StringUtil.isBlank(followIds)) {
            if (followIds.endsWith(",")) {
                followIds = followIds.substring(0, followIds.length() - 1);
            }
            values.put("followIds", followIds);
        }

        if (!StringUtil.isBlank(leadPoolId)) {
            values.put("leadPoolId", leadPoolId);
        }
        // The tag is null until an activity is picked. This checks its String.valueOf form.
        if (!StringUtil.isBlank(String.valueOf(tvActivity.getTag()))) {
            values.put("activeId", String.valueOf(tvActivity.getTag()));
        }


        return values;

    }

    /**
     * Presets the source to the first "clues_source" entry whose isDefault is "1". If none is
     * marked, the source stays empty, and saving asks the user to choose one.
     */
    private void setPaymentMethod(){

        List<BaseDataEntity> list =BaseData.getInstance(getBaseContext()).getBaseDataByType("clues_source");

        for (BaseDataEntity bean : list) {
            // break keeps the first default found when several are marked.
            if(bean.getIsDefault().equals("1")){
                addclue_source.setText(bean.getName());
                addclue_source.setTag(bean.getId());
                break;
            }
        }
    }
    /**
     * Initialize the pop up window
     *
     *@param type:0:来源，1:联系人关系，2:性别，3:状态
     */

    private void initStagePopupWindow(int type) {

        // Final, so each item-click listener below can read its own adapter.
        final OpportunityBaseDataListAdpate pm;

        // Types 0 to 3 are the only ones handled. Each builds a list in the same dialog layout.
        if (type == 0 || type == 1 || type == 2 || type == 3) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(
                    this.getBaseContext()).inflate(
                    R.layout.opportunity_stage_dia,
                    null);

            // Each branch gives the list its own data and its own click handler. Each handler
            // dismisses through stagePopWindow, which is assigned further down before the popup is
            // shown.
            final ListView listView=(ListView) layout.findViewById(R.id.listView1);
            if (type == 0) { //0:来源
                pm = new OpportunityBaseDataListAdpate(this.getBaseContext());
                pm.setLocusList(BaseData.getInstance(getBaseContext()).getBaseDataByType("clues_source"));
                listView.setAdapter(pm);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                            long arg3) {
                        BaseDataEntity bean = pm.getItem(arg2);
                        addclue_source.setText(bean.getName());
                        addclue_source.setTag(bean.getId());
                        stagePopWindow.dismiss();
                    }
                });
            } else if (type == 1) { //  1:联系人关系
                pm = new OpportunityBaseDataListAdpate(this.getBaseContext());
                pm.setLocusList(BaseData.getInstance(getBaseContext()).getBaseDataByType("contacts_relation"));
                listView.setAdapter(pm);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                            long arg3) {
                        // The contact-relation choice is read but not stored anywhere; the click
                        // only closes the popup.
                        pm.getItem(arg2);

                        stagePopWindow.dismiss();
                    }
                });
            } else if (type == 2) {
                pm = new OpportunityBaseDataListAdpate(this.getBaseContext());
                // Uses the three fixed gender entries from initUtil.
                pm.setLocusList(sex);
                listView.setAdapter(pm);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                            long arg3) {
                        BaseDataEntity bean = pm.getItem(arg2);
                        addclue_gender.setText(bean.getName());
                        addclue_gender.setTag(bean.getId());

                        stagePopWindow.dismiss();
                    }
                });
            } else if (type ==3) {
                pm = new OpportunityBaseDataListAdpate(this.getBaseContext());
                // Status ids 1 to 3 go into addclue_state's tag, and execute copies that tag to
                // the bean's status.
                List<BaseDataEntity> state = new ArrayList<>();
                BaseDataEntity bean1 = new BaseDataEntity();
                bean1.setName("未处理");
                bean1.setId("1");
                BaseDataEntity bean2 = new BaseDataEntity();
                bean2.setName("已联系");
                bean2.setId("2");
                BaseDataEntity bean3 = new BaseDataEntity();
                bean3.setName("关闭");
                bean3.setId("3");
                state.add(bean1);
                state.add(bean2);
                state.add(bean3);
                pm.setLocusList(state);
                listView.setAdapter(pm);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                            long arg3) {
                        BaseDataEntity bean = pm.getItem(arg2);
                        addclue_state.setText(bean.getName());
                        addclue_state.setTag(bean.getId());
                        stagePopWindow.dismiss();
                    }
                });
            }

            // Wraps the content width and uses a third of the screen height. For example, a
            // 1920-pixel-high screen gives a 640-pixel popup.
            PopupWindow  pup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(context).y/3);
            // A transparent background drawable, so only the inflated layout is visible.
            pup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            pup.setOutsideTouchable(false);
            pup.setTouchable(true);
            pup.setFocusable(true);
            // Restores full opacity when the popup closes, undoing the dimming at the end of this
            // method.
            pup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

            // Every handled type stores the new popup in the shared field, so the last one built
            // is the one onClick shows and the handlers dismiss.
            if (type == 0) {
                stagePopWindow = pup;
            } else if (type == 1) {
                stagePopWindow = pup;
            } else if (type == 2) {
                stagePopWindow = pup;
            } else if (type ==3) {
                stagePopWindow = pup;
            }

        }


        // Dims the activity to half opacity while the popup is open.
        backgroundAlpha(0.5f);
    }

    /**
     * Changes the alpha of the whole activity window, which is how the popup dimming is done.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The create-mode owner pick concatenates the ids and names with no separator. One partner
        // with id 12 gives tag "12".
        if (requestCode == 130 && resultCode == RESULT_OK) {
            // Results are handled only with RESULT_OK. A cancelled picker leaves every field
            // unchanged.
            List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
            String id = "";
            String name = "";
            for (Partner partner : list) {
                id += partner.getId();
                name += partner.getName();
            }
            addclue_cluespersoncharge.setTag(id);
            addclue_cluespersoncharge.setText(name);
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            SelectEntity select = (SelectEntity) data.getSerializableExtra("select");
            // Shows the selection's toString. The separate names and ids are kept for getValues
            // and execute.
            addclue_province.setText(select.toString());
            province = select.getProvinceName();
            provinceid = select.getProvinceId();
            city = select.getCityName();
            cityid = select.getCityId();
            area = select.getAreaName();
            areaid = select.getAreaId();

        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            MarketBean marketBean = (MarketBean) data.getSerializableExtra("marketBean");
            tvActivity.setText(marketBean.getName());
            tvActivity.setTag(marketBean.getId());
        }  else if (requestCode == 200 && resultCode == RESULT_OK) {
            List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
            // An empty or missing list clears the followers, and getValues will then leave
            // followIds out.
            if (list == null || list.size() == 0) {
                followIds = "";
                mTvFollowMan.setText("");
            } else {
                String id = "";
                String name = "";
                List<ParticipantResp> participantList = new ArrayList<>();
                // Builds "5,7," and "A,B,", then trims the final comma. It also builds
                // ParticipantResp entries so the bean's list matches the new choice.
                for (Partner partner : list) {
                    id = id + partner.getId() + ",";
                    name = name + partner.getName() + ",";

                    ParticipantResp participant = new ParticipantResp();
                    // Each partner id must parse as a long, or this throws.
                    participant.setEmpId(Long.parseLong(partner.getId()));
                    participant.setEmpName(partner.getName());
                    participantList.add(participant);
                }
                followIds = id.substring(0,id.length() - 1);
                if (!TextUtils.isEmpty(name)) {
                    mTvFollowMan.setText(name.substring(0,name.length()-1));
                }
                // In create mode there is no bean, so only followIds and the label are updated.
                if (clueMainBean != null) {
                    clueMainBean.setParticipantList(participantList);
                }
            }
        } else if(requestCode == 100 && resultCode == RESULT_OK){
            // Request 100 is only started in edit mode, so clueMainBean and the old-value fields
            // set in setViewValue are present here.
            List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
            if(list!=null&&list.size()>0){
                String id = "";
                String name = "";
                // Only the last partner in the returned list becomes the owner.
                id=list.get(list.size()-1).getId();
                name=list.get(list.size()-1).getName();

                // isChange comes from the picker. When true, the previous owner may be kept as a
                // follower; when false, the followers go back to the loaded ones.
                boolean isChange = data.getBooleanExtra("isChange", false);
                if (isChange) {
                    // Picking the original owner again restores the owner, followers and
                    // participants as loaded. The return skips the owner update below.
                    if(empIdOld.equals(id)){//新负责人與旧负责人相等，数据没有变化
                        addclue_cluespersoncharge.setText(empNameOld);
                        addclue_cluespersoncharge.setTag(empIdOld);
                        mTvFollowMan.setText(followNamesOld);
                        clueMainBean.setFollowIds(followIdsOld);
                        followIds = followIdsOld;
                        clueMainBean.setEmpId(empIdOld);
                        clueMainBean.setParticipantList(listPartnerOld);
                        return;
                    }else{
                        // followIdsOld keeps its trailing comma, so appending works, e.g. "5,7,"
                        // plus 9 gives "5,7,9". The owner added is the one from when the screen
                        // opened.
                        clueMainBean.setFollowIds(followIdsOld + empIdOld);
                        // Keeps the field and the bean in step. getValues and execute send
                        // followIds from the field.
                        followIds = clueMainBean.getFollowIds();
                        // Copies the snapshot so adding the old owner does not change
                        // listPartnerOld.
                        List<ParticipantResp> listPartner = new ArrayList<>(listPartnerOld);
                        if(listPartner == null){
                            listPartner = new ArrayList<>();
                        }
                        // Adds the original owner as a participant. empIdOld must parse as a long.
                        ParticipantResp newParticipant = new ParticipantResp();
                        newParticipant.setEmpId(Long.parseLong(empIdOld));
                        newParticipant.setEmpName(empNameOld);
                        listPartner.add(newParticipant);
                        clueMainBean.setParticipantList(listPartner);
                        // Label: with no previous followers it is just the old owner's name. If
                        // the old owner's name is already in the list, the list is shown
                        // unchanged. Otherwise the name is appended, e.g. "A,B," plus "C" gives
                        // "A,B,C".
                        if (TextUtils.isEmpty(followNamesOld)) {
                            mTvFollowMan.setText(empNameOld);
                        } else if(followNamesOld.contains(empNameOld)){
                            mTvFollowMan.setText(followNamesOld);
                        } else {
                            mTvFollowMan.setText(followNamesOld + empNameOld);
                        }
                    }
                } else {
                    // Without isChange, any follower changes made earlier are undone, and the
                    // owner alone changes.
                    clueMainBean.setFollowIds(followIdsOld);
                    followIds = clueMainBean.getFollowIds();
                    if (TextUtils.isEmpty(followNamesOld)) {
                        mTvFollowMan.setText("");
                    } else {
                        mTvFollowMan.setText(followNamesOld);
                    }
                }
                // The new owner's id is written to both the bean and the tag, since execute reads
                // the owner from the tag.
                clueMainBean.setEmpId(id);
                addclue_cluespersoncharge.setText(name);
                addclue_cluespersoncharge.setTag(id);
            }

        }
    }



}
