/*
 * Shows a department's sales target. It reads the target type and employee from the launching
 * intent, requests the target detail from SaleTargetApi, and fills a header, a capped progress bar
 * and a chart list from the response. onCreate must run initFromData before loadData, because the
 * request is built from the userId, queryType and type set there. The filter popup offers
 * departTypeList; picking an entry updates type and typeName, moves the selected flag with
 * refreshDepartList and reloads. The top-right button saves a screenshot of the scroll content.
 */
package com.day.likecrm.spectaculars.actvity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.CBProgressBar;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.remind.bean.ReminderTargetBean;
import com.day.likecrm.spectaculars.adapter.GridSpaceItemDecoration;
import com.day.likecrm.view.SpaceItemDecoration;
import com.day.likecrm.spectaculars.adapter.SaleTargetAdapter;
import com.day.likecrm.spectaculars.adapter.SaleTargetPopAdapter;
import com.day.likecrm.spectaculars.api.SaleTargetApi;
import com.day.likecrm.spectaculars.bean.SaleTargetBean;
import com.day.likecrm.spectaculars.bean.SaleTargetDetailBean;
import com.day.likecrm.spectaculars.bean.TargetBean;
import com.day.likecrm.spectaculars.bean.TargetTypeBean;
import com.day.likecrm.spectaculars.utils.SimpleUtils;
import com.day.likecrm.util.LikeUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class SaleTargetContainDepartmentActivity extends BaseActivity implements View.OnClickListener {
    private CBProgressBar mMyProgress;
    private RecyclerView mTargetRecyclerView;
    private SaleTargetAdapter mSaleTargetAdapter;
    private PopupWindow selectPopupWindow;
    private ImageView mIvFilter, imageTop;
    private ScrollView mContentLayout;
    /**
     * Query scope sent with every request. It stays "1" unless the fallback path in initFromData
     * replaces it with the value carried by the reminder bean.
     */
    private String queryType = "1";
    private String queryTypeName = "部门";
    private TextView mTvCurrentTarget, mTvCurrentTargetOne, mTvExamineTime, mTvTotal, mTvComplete;
    /**
     * type is the checkType code sent to the server and typeName is its display name. setData
     * compares typeName with the amount label to choose money or count formatting, so the two must
     * always be changed together.
     */
    private String type = "";
    private String typeName = "";
    private String userId = "";
    private Context mContext;
    /**
     * Target types offered in the filter popup. The popup adapter receives this same list, so the
     * selected flags set on its entries decide which choice appears highlighted.
     */
    public ArrayList<TargetTypeBean> departTypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_target_contain_department);
        mContext = this;
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // initView must come before loadData, because the response callback writes into the views
        // and the adapter created there.
        initFromData();
        initView();
        loadData();
    }

    /**
     * Has two entry paths. A non-empty "departType" extra selects its first entry and keeps the
     * "userId" extra. Otherwise userId, queryType, the type list and the type all come from the
     * "bean" extra, so that path needs the bean to be present.
     */
    private void initFromData() {
        userId = getIntent().getStringExtra("userId");
        departTypeList = getIntent().getParcelableArrayListExtra("departType");
        ReminderTargetBean bean = getIntent().getParcelableExtra("bean");
        if (departTypeList != null && departTypeList.size() > 0) {
            departTypeList.get(0).setSelected(true);
            type = departTypeList.get(0).getCheckType();
            typeName = departTypeList.get(0).getCheckTypeName();
        } else {
            userId = bean.getEmpId();
            queryType = bean.getQueryType();
            departTypeList = bean.getOrgTargetTypeList();
            type = bean.getCheckType();
            refreshDepartList(type);
            // If several entries share the check type, the last one's name wins. If none matches,
            // typeName stays empty and setData uses the count formatting.
            for (TargetTypeBean entity : departTypeList) {
                if (entity.getCheckType().equals(bean.getCheckType())) {
                    typeName = entity.getCheckTypeName();
                }
            }
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText("销售目标");
        findViewById(R.id.top_select).setOnClickListener(this);
        findViewById(R.id.top_select).setVisibility(View.VISIBLE);
        imageTop = findViewById(R.id.iv_right);
        imageTop.setBackgroundResource(R.drawable.icon_import_local);
        mContentLayout = findViewById(R.id.content_layout);
        mTvCurrentTarget = findViewById(R.id.tv_current_target);
        mTvCurrentTargetOne = findViewById(R.id.tv_current_target_one);
        mIvFilter = findViewById(R.id.iv_filter);
        mIvFilter.setOnClickListener(this);
        mTvExamineTime = findViewById(R.id.tv_examine_time);
        mTvTotal = findViewById(R.id.tv_total);
        mTvComplete = findViewById(R.id.tv_complete);
        mMyProgress = findViewById(R.id.my_progress);
        mTargetRecyclerView = findViewById(R.id.target_recycler_view);
        mTargetRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mTargetRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(mContext, 10)));
        mSaleTargetAdapter = new SaleTargetAdapter(R.layout.sale_target_adapter_layout);
        mTargetRecyclerView.setAdapter(mSaleTargetAdapter);
    }

    /**
     * Shows the loading indicator, then fetches the detail for the current userId, queryType and
     * type. Both callbacks cancel the loading state first. A return code of 0 stores the base path
     * on the adapter before setData fills the list. Any other code shows the server's message, and
     * a transport error shows a fixed network message.
     */
    private void loadData() {
        showLoading();
        SaleTargetApi.getTargetDetail(userId, queryType, type).execute(mContext, new GenericsCallback<SaleTargetBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(mContext, "网络不给力");
            }

            @Override
            public void onResponse(SaleTargetBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    mSaleTargetAdapter.setBaseUrl(response.getBasePath());
                    setData(response.returnData);
                } else {
                    ToastUtil.showToast(mContext, response.getReturnMessage());
                }
            }
        });
    }

    /**
     * Fills the header from data.myTarget and hands data.chartsList to the adapter. For the amount
     * type, both totals are parsed as doubles, formatted by LikeUtils.convert, and the unit is
     * "元". Otherwise the total is shown raw with "个" appended, and the completed value is parsed
     * as an integer for LikeUtils.convertGe. Empty strings count as zero throughout.
     */
    private void setData(SaleTargetDetailBean data) {
        mTvCurrentTarget.setText(typeName);
        // Unlike the header label above it, this label gets the "部门" prefix.
        mTvCurrentTargetOne.setText("部门" + typeName);
        TargetBean bean = data.myTarget;
        mTvExamineTime.setText(bean.getYear() + "年" + bean.getMonth() + "月");
        if (typeName.equals("成交金额")) {
            mTvTotal.setText(LikeUtils.convert(TextUtils.isEmpty(bean.getSalesAmount()) ? 0.00 : Double.parseDouble(bean.getSalesAmount())));
            mTvComplete.setText(LikeUtils.convert(TextUtils.isEmpty(bean.getCompletedAmount()) ? 0.00 : Double.parseDouble(bean.getCompletedAmount())));
            mSaleTargetAdapter.setUnit("元");
        } else {
            mTvTotal.setText(bean.getSalesAmount() + "个");
            mTvComplete.setText(LikeUtils.convertGe(TextUtils.isEmpty(bean.getCompletedAmount()) ? 0 : Integer.parseInt(bean.getCompletedAmount())));
            mSaleTargetAdapter.setUnit("个");
        }
        mMyProgress.setSet(true);
        mMyProgress.setPercenttext(bean.getCompletedRate());
        // The maximum is the target truncated to an int. For example, "100.8" gives 100.
        mMyProgress.setMax(TextUtils.isEmpty(bean.getSalesAmount()) ? 0 : (int)Double.parseDouble(bean.getSalesAmount()));
        double completed = TextUtils.isEmpty(bean.getCompletedAmount()) ? 0 : Double.parseDouble(bean.getCompletedAmount());
        double sales = TextUtils.isEmpty(bean.getSalesAmount()) ? 0 : Double.parseDouble(bean.getSalesAmount());
        // progress is capped at the target amount
        if ((completed - sales) >= 0) {
            // Example: with a target of 100 and 130 completed, the progress is 100 against a
            // maximum of 100. With 40 completed, the else branch sets 40.
            mMyProgress.setProgress((int) sales);
        } else {
            mMyProgress.setProgress(TextUtils.isEmpty(bean.getCompletedAmount()) ? 0 : (int)Double.parseDouble(bean.getCompletedAmount()));
        }
        mSaleTargetAdapter.setNewData(data.chartsList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_filter:
                showSelectPop(v);
                break;
            case R.id.top_select:
                // save a screenshot of the content to the SD card
                long time = System.currentTimeMillis();
                // The name passed is the current time in milliseconds as a decimal string.
                SimpleUtils.saveBitmapToSdCard(this, SimpleUtils.shotScrollView(mContentLayout, this), time + "");
                break;
        }
    }

    /**
     * Builds a new popup on every call and keeps it in selectPopupWindow so the item click can
     * dismiss it. The popup shows departTypeList as a two-column grid, with an empty view for an
     * empty list. While it is shown, the activity window is dimmed and the filter icon switches.
     * The dismiss listener restores both, whether the popup closes by a pick or by an outside
     * touch.
     */
    private void showSelectPop(View view) {
        View layout = View.inflate(mContext, R.layout.pop_sale_target_depart_layout, null);
        RecyclerView popRecycler = layout.findViewById(R.id.pop_recycler_view);
        popRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        popRecycler.addItemDecoration(new GridSpaceItemDecoration(DensityUtils.dp2px(mContext, 10)));
        SaleTargetPopAdapter mAdapter = new SaleTargetPopAdapter(R.layout.pop_sale_target_adapter_layout);
        mAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.pop_sale_target_nodate_layout, (ViewGroup) popRecycler.getParent(), false));
        popRecycler.setAdapter(mAdapter);
        mAdapter.setNewData(departTypeList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TargetTypeBean bean = (TargetTypeBean) adapter.getItem(position);
                type = bean.getCheckType();
                typeName = bean.getCheckTypeName();
                // The flags are reset before reloading so the next popup, which is built from this
                // list, highlights the new choice.
                refreshDepartList(type);
                selectPopupWindow.dismiss();
                loadData();
            }
        });
        // The final true makes the popup focusable, so the back key and outside touches close it
        // and fire the dismiss listener.
        selectPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setContentView(layout);
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                mIvFilter.setImageResource(R.drawable.log_icon_default);
            }
        });
        backgroundAlpha(0.5f);
        selectPopupWindow.showAsDropDown(view);
        mIvFilter.setImageResource(R.drawable.log_icon_onclik);
    }

    /**
     * Marks each entry whose checkType equals type as selected and clears every other entry. A
     * null list is skipped. If nothing matches, all entries end up unselected.
     */
    private void refreshDepartList(String type) {
        if (departTypeList != null) {
            for (int i = 0; i < departTypeList.size(); i++) {
                if (departTypeList.get(i).getCheckType().equals(type)) {
                    departTypeList.get(i).setSelected(true);
                } else {
                    departTypeList.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 dims it behind the popup and 1 restores it.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
