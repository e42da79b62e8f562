/*
 * Lets the user create a new competitor record, or edit one passed in under the "competitor"
 * intent extra. onCreate picks the mode by whether that extra is present, initView binds views and
 * sizes the bottom spacer, and in edit mode initData copies the record into the form. Each
 * selection field keeps its chosen base-data id as the view tag, and the popup list pickers and
 * onActivityResult update those tags and the shared competitor object. Saving reads the form into
 * that object and sends an add or edit call, and delete sends its id. A successful call posts
 * RefreshCompletionListEvent and finishes; edit and delete also set an "isDel" result.
 */
package com.day.likecrm.competitor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.Competitor;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.competitor.api.CompetitorApi;
import com.day.likecrm.competitor.event.RefreshCompletionListEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opensea.activity.ProvinceActivity;
import com.day.likecrm.opensea.entity.SelectEntity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增或编辑竞争对手
 */

public class AddCompetitorAc extends BaseActivity implements View.OnClickListener {

    /**
     * This activity itself, used as the context for the delete confirmation dialog and the network
     * check.
     */
    Context context;

    /**
     * Set once in onCreate and never changed. It decides the title, which sections and buttons
     * show, whether defaults are filled, and whether saving calls add or edit.
     */
    boolean isEdit;
    /**
     * The record being built or edited, shared by every path that changes the form: getViewValue,
     * the scale and competitiveness pickers, and onActivityResult. On a successful edit, this same
     * object is returned to the caller.
     */
    Competitor competitor;

    /**
     * Progress dialog shown before an add or edit request; each request callback cancels it
     * whether the call succeeds or fails.
     */
    private ShowRoundProcessDialog loginDiaog;

    private RevealLayout mTopLef;
    private TextView mTopTitle;
    private RevealLayout mTopRef;
    private TextView mRefTitle;
    private ScrollView mScrollView1;
    private LinearLayout mLinearRoot;
    private EditText mEtName;
    private TextView mTvIndustry;
    private TextView mTvArea;
    private EditText mEtAddress;
    private TextView mTvScale;
    private TextView mTvCompetitiveness;
    private EditText mEtContactWay;
    private LinearLayout mLinearMore;
    private EditText mEtCompanyUrl;
    private EditText mEtAdvantage;
    private EditText mEtDisadvantage;
    private EditText mEtStrategy;
    private EditText mEtAnalyse;
    private EditText mEtDescription;
    private LinearLayout mLinearToAddMore;
    private TextView mTvToAddMore;
    private View mViewBottom;
    private Button mBtnDel;

    /**
     * Each picker popup stays null until its field is first tapped. initStagePopupWindow then
     * builds it and keeps it, so later taps reuse the same window and list.
     */
    private PopupWindow industryPopWindow;
    private PopupWindow scalePopWindow;
    private PopupWindow competitorPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_competitor);

        context =this;

        // 设置状态栏颜色
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));

        // The presence of the serialized extra alone selects edit mode; without it an empty
        // Competitor is created and filled from the form on save.
        Serializable serializable = getIntent().getSerializableExtra("competitor");
        if(serializable == null){
            competitor = new Competitor();
            isEdit = false;
        } else {
            competitor = (Competitor) serializable;
            isEdit = true;
        }

        // Order matters: initView needs isEdit and competitor set, and initData writes into views
        // that only exist once initView has bound them.
        initView();
        initData();
    }

    private void initView() {
        loginDiaog = new ShowRoundProcessDialog(this);

        mTopLef = (RevealLayout) findViewById(R.id.top_lef);
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mTopRef = (RevealLayout) findViewById(R.id.top_ref);
        mRefTitle = (TextView) findViewById(R.id.ref_title);
        mScrollView1 = (ScrollView) findViewById(R.id.scrollView1);

        mLinearRoot = (LinearLayout) findViewById(R.id.linear_root);

        mEtName = (EditText) findViewById(R.id.et_add_contact_name);

        mTvIndustry = (TextView) findViewById(R.id.tv_industry);

        mTvArea = (TextView) findViewById(R.id.tv_area);
        mEtAddress = (EditText) findViewById(R.id.et_add_contact_address);
        mTvScale = (TextView) findViewById(R.id.tv_scale);
        mTvCompetitiveness = (TextView) findViewById(R.id.tv_competitiveness);
        mEtContactWay = (EditText) findViewById(R.id.et_contact_way);

        mLinearMore = (LinearLayout) findViewById(R.id.linear_more);
        mEtCompanyUrl = (EditText) findViewById(R.id.et_company_url);
        mEtAdvantage = (EditText) findViewById(R.id.et_advantage);
        mEtDisadvantage = (EditText) findViewById(R.id.et_disadvantage);
        mEtStrategy = (EditText) findViewById(R.id.et_strategy);
        mEtAnalyse = (EditText) findViewById(R.id.et_analyse);
        mEtDescription = (EditText) findViewById(R.id.et_description);

        mLinearToAddMore = (LinearLayout) findViewById(R.id.linear_to_add_more);
        mTvToAddMore = (TextView) findViewById(R.id.tv_to_add_more);

        mViewBottom = findViewById(R.id.view_bottom);
        mBtnDel = (Button) findViewById(R.id.btn_del);

        // The spacer takes whatever height the form leaves free. For example, a 1920 px screen
        // with a 72 px status bar, 60 dp of title at density 3 (180 px) and 1200 px of content
        // gives 1920 - 72 - 180 - 1200 = 468 px.
        int height = DensityUtils.getViewHeight(mLinearRoot,true);
        int titleHeight = DensityUtils.dp2px(this, 60);
        int statusHeight = StatusBarUtil.getStatusBarHeight(this);
        int screenHeight = DensityUtils.getScreenHeight(this);
        // 底部空白填满屏幕剩余高度
        int itemHeight = screenHeight - statusHeight - titleHeight - height;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        mViewBottom.setLayoutParams(linearParams);

        // The title reflects the mode chosen in onCreate.
        if(isEdit){
            mTopTitle.setText("编辑竞争对手");
        }else{
            mTopTitle.setText("新增竞争对手");
        }

        // The delete button's listener is registered only in edit mode, so the btn_del case in
        // onClick can only be reached when editing.
        mTopRef.setOnClickListener(this);
        mTvIndustry.setOnClickListener(this);
        mTvScale.setOnClickListener(this);
        mTvCompetitiveness.setOnClickListener(this);
        mLinearToAddMore.setOnClickListener(this);
        mTvArea.setOnClickListener(this);

        // Editing shows the extra fields already expanded and hides their toggle. A new record
        // instead gets default selections, so the three selection tags hold ids before save parses
        // them.
        if(isEdit){
            mLinearMore.setVisibility(View.VISIBLE);
            mLinearToAddMore.setVisibility(View.GONE);
            mBtnDel.setVisibility(View.VISIBLE);
            mBtnDel.setOnClickListener(this);
        }else{
            setDefaultValue();
        }
    }

    /**
     * Runs only for an existing record. Besides filling the text, it stores each selection id as
     * the view's tag, because getViewValue reads the ids from the tags and not from the displayed
     * names.
     */
    private void initData() {
        //EditText失去焦点，会调用OnFocusChangeListener事件
        if(isEdit){
            // The focus listener only writes the focus state to the log; it does not change the
            // form.
            mEtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    Log.i("AddCompetitorAc", "onFocusChange b:" + hasFocus);
                }
            });
            mEtName.setText(competitor.getName());
            mTvIndustry.setText(competitor.getIndustryName());
            mTvArea.setText(competitor.getArea());
            mEtAddress.setText(competitor.getAddress());
            mTvScale.setText(competitor.getRivalScaleName());
            mEtContactWay.setText(competitor.getInformation());
            mEtCompanyUrl.setText(competitor.getUrl());
            mEtAdvantage.setText(competitor.getSuperiority());
            mEtDisadvantage.setText(competitor.getDisadvantaged());
            mEtStrategy.setText(competitor.getStrategy());
            mEtAnalyse.setText(competitor.getSaleAnalyze());
            mEtDescription.setText(competitor.getDescription());
            mTvIndustry.setTag(competitor.getIndustryId());
            mTvScale.setTag(competitor.getRivalScale());
            mTvCompetitiveness.setTag(competitor.getRivalCompetitiveness());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ref:
                getViewValue();
                break;
            case R.id.linear_to_add_more:
                // Toggles the optional section. When it is expanded, the label reads "收起" with the
                // return icon on the right; when collapsed, it reads "添加更多字段" with the add icon on
                // the left.
                if(mLinearMore.getVisibility()== View.GONE) {
                    mLinearMore.setVisibility(View.VISIBLE);
                    mTvToAddMore.setText("收起");
                    Drawable drawable = getResources().getDrawable(R.drawable.com_icon_return);
                    // setCompoundDrawables draws a drawable using the bounds already set on it, so
                    // the bounds are set to the icon's minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvToAddMore.setCompoundDrawables(null, null, drawable, null);
                }else{
                    mLinearMore.setVisibility(View.GONE);
                    mTvToAddMore.setText("添加更多字段");
                    Drawable drawable = getResources().getDrawable(R.drawable.com_icon_add);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvToAddMore.setCompoundDrawables(drawable, null, null, null);
                }
                break;
            case R.id.tv_industry:
                // The popup must be built before showAtLocation, since the field is null on the
                // first tap. The same call also dims the window for every showing.
                initStagePopupWindow(0);
                industryPopWindow.showAtLocation(v, Gravity.CENTER,0,0);
                break;
            case R.id.tv_scale:
                initStagePopupWindow(1);
                scalePopWindow.showAtLocation(v, Gravity.CENTER,0,0);
                break;
            case R.id.tv_competitiveness:
                initStagePopupWindow(2);
                competitorPopWindow.showAtLocation(v, Gravity.CENTER,0,0);
                break;
            case R.id.tv_area:
                Intent intent = new Intent(AddCompetitorAc.this,
                        ProvinceActivity.class);
                // Request code 101 is the only one onActivityResult handles.
                startActivityForResult(intent,101);
                break;
            case R.id.btn_del:
                // Deletion needs confirmation. "取消" does nothing, while "确定" checks the network
                // first and shows a toast instead of sending when the network is unavailable.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.delete_item, null);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetWorkAvailable.isNetworkAvailable(context)) {
                            Toast.makeText(AddCompetitorAc.this.context, "网络不可用", Toast.LENGTH_SHORT).show();
                        } else {
                            deleteCompetitor();
                        }
                    }
                });
                dialogBuilder.show();
                break;
        }
    }

    /**
     * Sends only the record's id. A return code of 0 counts as success: it refreshes lists through
     * the event bus and returns isDel=true so the caller can drop the record. Any other code shows
     * the server's message and keeps the screen open.
     */
    private void deleteCompetitor() {
        CompetitorApi.delCompetitor(competitor.getId()).execute(this,new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                loginDiaog.cancel();
                ToastUtil.showToast(getBaseContext(), "删除失败,网络超时");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                loginDiaog.cancel();
                if (response.getReturnCode() == 0){
                    ToastUtil.showToast(getBaseContext(), "删除成功");
                    EventBus.getDefault().post(new RefreshCompletionListEvent());

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("isDel",true);
                    setResult(RESULT_OK,returnIntent);
                    finish();
                }else{
                    ToastUtil.showToast(getBaseContext(), response.getReturnMessage());
                }
            }
        });
    }

    /**
     * For each of the three base-data types, the first entry whose isDefault is "1" fills the
     * field's text and id tag; the loop stops at that match. If no entry is marked default, that
     * field's tag stays unset.
     */
    private void setDefaultValue() {
        List<BaseDataEntity> baseDataEntityList;

        baseDataEntityList = BaseData.getInstance(getBaseContext()).getBaseDataByType("industry");
        for(BaseDataEntity baseDataEntity:baseDataEntityList){
            if(baseDataEntity.getIsDefault().equals("1")){
                mTvIndustry.setText(baseDataEntity.getName());
                mTvIndustry.setTag(baseDataEntity.getId());
                break;
            }
        }

        baseDataEntityList = BaseData.getInstance(getBaseContext()).getBaseDataByType("rival_scale");
        for(BaseDataEntity baseDataEntity:baseDataEntityList){
            if(baseDataEntity.getIsDefault().equals("1")){
                mTvScale.setText(baseDataEntity.getName());
                mTvScale.setTag(baseDataEntity.getId());
                break;
            }
        }

        baseDataEntityList = BaseData.getInstance(getBaseContext()).getBaseDataByType("rival_competitiveness");
        for(BaseDataEntity baseDataEntity:baseDataEntityList){
            if(baseDataEntity.getIsDefault().equals("1")){
                mTvCompetitiveness.setText(baseDataEntity.getName());
                mTvCompetitiveness.setTag(baseDataEntity.getId());
                break;
            }
        }
    }

    /**
     * Only a blank name blocks saving. Every other value is read from the form as is, and the ids
     * come from the selection tags.
     */
    private void getViewValue() {
        String name = mEtName.getText().toString();
        if(StringUtil.isBlank(name)){
            ToastUtil.showToast(this, "名称不能为空！");
            return;
        }
        competitor.setName(name);
        // Appending "" turns whatever the tag holds (a String id from base data or a value from
        // the record's getters) into text before parsing. For example, the tag "12" becomes 12L.
        competitor.setIndustryId(Long.parseLong(mTvIndustry.getTag() + ""));
        competitor.setRivalScale(Long.parseLong(mTvScale.getTag() + ""));
        competitor.setRivalCompetitiveness(Long.parseLong(mTvCompetitiveness.getTag() + ""));

        List<BaseDataEntity> baseDataEntityList;
        // Each display name is looked up again from base data by comparing ids as strings, so the
        // name sent always matches the id currently in the tag. If no entry matches, the record's
        // earlier name is kept.
        baseDataEntityList = BaseData.getInstance(getBaseContext()).getBaseDataByType("industry");
        for(BaseDataEntity baseDataEntity:baseDataEntityList){
            if(baseDataEntity.getId().equals(mTvIndustry.getTag() + "")){
                competitor.setIndustryName(baseDataEntity.getName());
                break;
            }
        }
        baseDataEntityList = BaseData.getInstance(getBaseContext()).getBaseDataByType("rival_scale");
        for(BaseDataEntity baseDataEntity:baseDataEntityList){
            if(baseDataEntity.getId().equals(mTvScale.getTag() + "")){
                competitor.setRivalScaleName(baseDataEntity.getName());
                break;
            }
        }
        baseDataEntityList = BaseData.getInstance(getBaseContext()).getBaseDataByType("rival_competitiveness");
        for(BaseDataEntity baseDataEntity:baseDataEntityList){
            if(baseDataEntity.getId().equals(mTvCompetitiveness.getTag() + "")){
                competitor.setRivalCompetName(baseDataEntity.getName());
                break;
            }
        }
        // A new record skips blank optional fields; when editing, each field is taken as it
        // stands, so emptying one clears it on the record that is sent.
        if(isEdit || !StringUtil.isBlank(mEtAddress.getText().toString())){
            competitor.setAddress(mEtAddress.getText().toString());
        }
        if(isEdit || !StringUtil.isBlank(mEtContactWay.getText().toString())){
            competitor.setInformation(mEtContactWay.getText().toString());
        }
        if(isEdit || !StringUtil.isBlank(mEtCompanyUrl.getText().toString())){
            competitor.setUrl(mEtCompanyUrl.getText().toString());
        }
        if(isEdit || !StringUtil.isBlank(mEtAdvantage.getText().toString())){
            competitor.setSuperiority(mEtAdvantage.getText().toString());
        }
        if(isEdit || !StringUtil.isBlank(mEtDisadvantage.getText().toString())){
            competitor.setDisadvantaged(mEtDisadvantage.getText().toString());
        }
        if(isEdit || !StringUtil.isBlank(mEtStrategy.getText().toString())){
            competitor.setStrategy(mEtStrategy.getText().toString());
        }
        if(isEdit || !StringUtil.isBlank(mEtAnalyse.getText().toString())){
            competitor.setSaleAnalyze(mEtAnalyse.getText().toString());
        }
        if(isEdit || !StringUtil.isBlank(mEtDescription.getText().toString())){
            competitor.setDescription(mEtDescription.getText().toString());
        }
        // Shown before either request; both branches cancel it in onResponse and in onError.
        loginDiaog.show();
        if(isEdit) {
            // On success the caller receives the updated record together with isDel=false. On a
            // nonzero return code the screen stays open for correction.
            CompetitorApi.editCompetitor(competitor).execute(this,new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    loginDiaog.cancel();
                    ToastUtil.showToast(getBaseContext(), "编辑失败,网络超时");
                }

                @Override
                public void onResponse(BaseBean response, int id) {
                    loginDiaog.cancel();
                    if (response.getReturnCode() == 0) {
                        ToastUtil.showToast(getBaseContext(), "编辑成功");
                        EventBus.getDefault().post(new RefreshCompletionListEvent());

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("isDel", false);
                        returnIntent.putExtra("competitor", competitor);
                        setResult(RESULT_OK,returnIntent);
                        finish();
                    } else {
                        ToastUtil.showToast(getBaseContext(), response.getReturnMessage());
                    }
                }
            });
        }else{
            // A successful add finishes without setting a result; the refresh event is what
            // updates other screens.
            CompetitorApi.addCompetitor(competitor).execute(this,new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    loginDiaog.cancel();
                    ToastUtil.showToast(getBaseContext(), "创建失败,网络超时");
                }

                @Override
                public void onResponse(BaseBean response, int id) {
                    loginDiaog.cancel();
                    if (response.getReturnCode() == 0){
                        ToastUtil.showToast(getBaseContext(), "创建成功");
                        EventBus.getDefault().post(new RefreshCompletionListEvent());
                        finish();
                    }else{
                        ToastUtil.showToast(getBaseContext(), response.getReturnMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the area picker are handled here. The selection comes back under the
        // "select" extra.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            SelectEntity area = (SelectEntity) data.getSerializableExtra("select");
            mTvArea.setText(area.toString());
            if(area != null) {
                // A province picked without a city (Hong Kong, Macao) has no city or area id,
                // which becomes 0 rather than keeping an earlier choice's. An id that fails to
                // parse is only logged; ids parsed before the failure stay set, and the area text
                // is left unchanged.
                try {
                    competitor.setProvinceId(Long.parseLong(area.getProvinceId()));
                    competitor.setCityId(area.getCityId() == null ? 0 : Long.parseLong(area.getCityId()));
                    competitor.setAreaId(area.getAreaId() == null ? 0 : Long.parseLong(area.getAreaId()));
                    competitor.setArea(area.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化popWindow
     *
     */
    private void initStagePopupWindow(final int type) {
        // Builds the popup only when the one for this type does not exist yet; types other than 0,
        // 1 and 2 build nothing.
        if (((type == 0 && industryPopWindow == null)) || ((type == 1 && scalePopWindow == null)) || ((type == 2 && competitorPopWindow == null))) {
            LinearLayout pop = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.opportunity_stage_dia,null);
            ListView locusListView = (ListView) pop.findViewById(R.id.listView1);
            if(type == 0) {
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getBaseContext());
                adpate.setLocusList(BaseData.getInstance(getBaseContext()).getBaseDataByType("industry"));
                locusListView.setAdapter(adpate);
                locusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        BaseDataEntity baseDataEntity = adpate.getItem(position);
                        mTvIndustry.setText(baseDataEntity.getName());
                        mTvIndustry.setTag(baseDataEntity.getId());
                        // industryPopWindow is assigned further down, after this listener is
                        // created. That works because a click can only arrive after the popup has
                        // been stored and shown.
                        industryPopWindow.dismiss();
                    }
                });
            }else if(type == 1) {
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getBaseContext());
                adpate.setLocusList(BaseData.getInstance(getBaseContext()).getBaseDataByType("rival_scale"));
                locusListView.setAdapter(adpate);
                locusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        BaseDataEntity baseDataEntity = adpate.getItem(position);
                        mTvScale.setText(baseDataEntity.getName());
                        mTvScale.setTag(baseDataEntity.getId());
                        // Besides the tag, the scale picker writes the id straight into the
                        // record. getViewValue later parses the tag again, so both end up with the
                        // same value.
                        competitor.setRivalScale(Long.parseLong(baseDataEntity.getId()));
                        scalePopWindow.dismiss();
                    }
                });
            }else if(type == 2) {
                final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getBaseContext());
                adpate.setLocusList(BaseData.getInstance(getBaseContext()).getBaseDataByType("rival_competitiveness"));
                locusListView.setAdapter(adpate);
                locusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        BaseDataEntity baseDataEntity = adpate.getItem(position);
                        mTvCompetitiveness.setText(baseDataEntity.getName());
                        mTvCompetitiveness.setTag(baseDataEntity.getId());
                        // Same pattern as the scale picker: the record gets the id at once, and
                        // the tag still drives what is saved.
                        competitor.setRivalCompetitiveness(Long.parseLong(baseDataEntity.getId()));
                        competitorPopWindow.dismiss();
                    }
                });
            }
            // Height is a third of the screen's vertical size; for example, a y of 1920 px gives a
            // 640 px popup. The width wraps the list.
            PopupWindow popupWindow = new PopupWindow(pop, LinearLayout.LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(this).y/3);
            // A transparent ColorDrawable (color 0) gives the popup a background that draws
            // nothing.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            // Focusable lets the list receive touches and key events while the popup is open;
            // outside touches are not set to dismiss it.
            popupWindow.setFocusable(true);
            // 关闭时恢复背景不透明
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

            // Storing the popup in the field for its type lets later taps skip construction, and
            // lets the item listeners above dismiss it.
            if(type == 0) {
                industryPopWindow = popupWindow;
            }else if(type == 1) {
                scalePopWindow = popupWindow;
            }else if(type == 2) {
                competitorPopWindow = popupWindow;
            }
        }
        // 设置背景半透明
        backgroundAlpha(0.5f);
    }

    /**
     * 设置背景半透明
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's whole window: 0.5 while a picker is showing and 1
        // after it is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }
}
