/*
 * Shows a personal sales target. It reads the target type and employee from the launching intent,
 * requests the target detail from SaleTargetApi with the query scope fixed at "2", and fills a
 * header, a capped progress bar and a chart list from the response. onCreate runs initFromData,
 * initView and loadData in that order, since the request needs userId and personType, and the
 * callback needs the views. The filter popup offers personTypeList; a pick updates personType and
 * personTypeName, moves the selected flag with refreshList and reloads. The top-right button saves
 * a screenshot of the scroll content.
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

public class SaleTargetGeneralActivity extends BaseActivity implements View.OnClickListener {
    private CBProgressBar mMyProgress;
    private RecyclerView mTargetRecyclerView;
    private SaleTargetAdapter mSaleTargetAdapter;
    private PopupWindow selectPopupWindow;
    private ImageView mIvFilter, imageTop;
    private ScrollView mContentLayout;
    /**
     * Query scope for the request. No code in this class reassigns it, including the reminder-bean
     * path.
     */
    private String queryType = "2";
    /**
     * personType is the checkType code sent to the server and personTypeName is its display name.
     * setData tests the name against the amount label to pick money or count formatting, so both
     * must change together.
     */
    private String personType = "";
    private String personTypeName = "";
    private String userId = "";
    private Context mContext;
    private TextView mTvCurrentTarget, mTvCurrentTargetOne, mTvExamineTime, mTvTotal, mTvComplete;

    /**
     * The list shown in the filter popup. The adapter is given this same list, so the selected
     * flags on its entries mark the current choice.
     */
    public ArrayList<TargetTypeBean> personTypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_target_general);
        mContext = this;
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initFromData();
        initView();
        // Runs last because it reads the fields set by initFromData and writes into the views
        // created by initView.
        loadData();
    }

    /**
     * With a non-empty "personType" extra, the first entry becomes the selection and the "userId"
     * extra is kept. Otherwise the "bean" extra supplies userId, the personal type list and the
     * type, so that path needs the bean.
     */
    private void initFromData() {
        userId = getIntent().getStringExtra("userId");
        personTypeList = getIntent().getParcelableArrayListExtra("personType");
        ReminderTargetBean bean = getIntent().getParcelableExtra("bean");
        if (personTypeList != null && personTypeList.size() > 0) {
            personTypeList.get(0).setSelected(true);
            personType = personTypeList.get(0).getCheckType();
            personTypeName = personTypeList.get(0).getCheckTypeName();
        } else {
            userId = bean.getEmpId();
            personTypeList = bean.getPersonalTargetTypeList();
            personType = bean.getCheckType();
            // The last entry with a matching check type supplies the name. With no match,
            // personTypeName stays empty and setData falls back to the count formatting.
            for (TargetTypeBean entity : personTypeList) {
                if (entity.getCheckType().equals(bean.getCheckType())) {
                    personTypeName = entity.getCheckTypeName();
                }
            }
            // Runs after the name lookup and sets the flag on the matching entries, so the popup
            // opens with the intent's type highlighted.
            refreshList(personType);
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
     * Shows the loading indicator and requests the detail for userId, the fixed query scope and
     * personType. Both callbacks cancel the loading state first. A return code of 0 passes the
     * base path to the adapter before setData. Any other code shows the server's message, and a
     * network failure shows a fixed toast.
     */
    private void loadData() {
        showLoading();
        SaleTargetApi.getTargetDetail(userId, queryType, personType).execute(mContext, new GenericsCallback<SaleTargetBean>(new JsonGenericsSerializator()) {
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
     * Both labels get the plain type name, with no prefix. Then the totals, the progress bar and
     * the chart list are filled from data. For the amount type, both values are parsed as doubles,
     * formatted by LikeUtils.convert, and the unit is "元". Otherwise the target is printed raw
     * with "个", and the completed value is parsed as an integer for LikeUtils.convertGe. Empty
     * values become zero.
     */
    private void setData(SaleTargetDetailBean data) {
        mTvCurrentTarget.setText(personTypeName);
        mTvCurrentTargetOne.setText(personTypeName);
        TargetBean bean = data.myTarget;
        mTvExamineTime.setText(bean.getYear() + "年" + bean.getMonth() + "月");
        if (personTypeName.equals("成交金额")) {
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
        // The maximum drops the fraction, so "59.9" gives 59.
        mMyProgress.setMax(TextUtils.isEmpty(bean.getSalesAmount()) ? 0 : (int)Double.parseDouble(bean.getSalesAmount()));
        double completed = TextUtils.isEmpty(bean.getCompletedAmount()) ? 0 : Double.parseDouble(bean.getCompletedAmount());
        double sales = TextUtils.isEmpty(bean.getSalesAmount()) ? 0 : Double.parseDouble(bean.getSalesAmount());
        // progress is capped at the target amount
        if ((completed - sales) >= 0) {
            // Example: a target of 50 with 80 completed sets the progress to 50 against a maximum
            // of 50. With 20 completed, the else branch sets 20.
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
                // The file name is the current time in milliseconds, so each tap supplies a new
                // name.
                SimpleUtils.saveBitmapToSdCard(this, SimpleUtils.shotScrollView(mContentLayout,this), time + "");
                break;
        }
    }

    /**
     * Creates a fresh popup on each call, listing personTypeList in a two-column grid with an
     * empty view for no entries. The popup is stored in selectPopupWindow so the item click can
     * dismiss it. Opening it dims the window and swaps the filter icon. The dismiss listener
     * undoes both, for a pick, an outside touch or the back key alike.
     */
    private void showSelectPop(View view) {
        View layout = View.inflate(mContext, R.layout.pop_sale_target_person_layout, null);
        RecyclerView popRecycler = layout.findViewById(R.id.pop_recycler_view);
        popRecycler.addItemDecoration(new GridSpaceItemDecoration(DensityUtils.dp2px(mContext, 10)));
        popRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        SaleTargetPopAdapter mAdapter = new SaleTargetPopAdapter(R.layout.pop_sale_target_adapter_layout);
        mAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.pop_sale_target_nodate_layout, (ViewGroup) popRecycler.getParent(), false));
        popRecycler.setAdapter(mAdapter);
        mAdapter.setNewData(personTypeList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TargetTypeBean bean = (TargetTypeBean) adapter.getItem(position);
                personType = bean.getCheckType();
                personTypeName = bean.getCheckTypeName();
                // The flags are updated before the reload so that the next popup, built again from
                // this list, highlights the pick.
                refreshList(personType);
                selectPopupWindow.dismiss();
                loadData();
            }
        });
        // Passing true makes the popup focusable, which lets it close on back or an outside touch
        // and still reach the dismiss listener.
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
     * Sets the selected flag on each entry whose checkType equals type and clears it on every
     * other entry. A null list does nothing. Duplicates of the same type are all selected.
     */
    private void refreshList(String type) {
        if (personTypeList != null) {
            for (int i = 0; i < personTypeList.size(); i++) {
                if (personTypeList.get(i).getCheckType().equals(type)) {
                    personTypeList.get(i).setSelected(true);
                } else {
                    personTypeList.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 while the popup is open, 1 once it
     * closes.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
