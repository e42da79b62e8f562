/*
 * Builds a new quotation for an opportunity from products, other expenses, consignee details and
 * the current date, then posts it through QuotationApi. The opportunity is either prefilled
 * through the "saleChance" extra, which locks the field, or picked in SelectOpportunityActivity
 * and returned as an activity result. Other expenses come back from OtherExpenseActivity as a
 * result, while products arrive only through the EventBus subscriber. Running totals live as text
 * in productTV, otherMoneyTV and moneyTV with a "元" suffix, which is stripped whenever a value is
 * parsed, passed on or submitted. Saving requires a network, a chosen opportunity and at least one
 * product.
 */
package com.day.likecrm.quotation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.SelectOpportunityActivity;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.product.ProductListActivity;
import com.day.likecrm.product.SelectProductActivity;
import com.day.likecrm.product.entity.SaleProduct;
import com.day.likecrm.quotation.adpate.QuotationOtherListAdpater;
import com.day.likecrm.quotation.adpate.QuotationProductListAdpater;
import com.day.likecrm.quotation.api.QuotationApi;
import com.day.likecrm.quotation.entity.QuotationOtherEntity;
import com.day.likecrm.quotation.event.ProductSelectedEvent;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddQuotationActivity extends BaseActivity implements View.OnClickListener {

    private TextView oppNameTV, userNameTV, dateTV, productTV,
            otherMoneyTV, moneyTV, clientTV;
    private Context mContext;
    private String opportunityId;

    private QuotationProductListAdpater mProductAdpater;
    private QuotationOtherListAdpater mOtherAdpater;
    /**
     * Request codes for startActivityForResult; onActivityResult matches on them to tell an
     * opportunity pick from an expense edit.
     */
    public static final int ADD_QUOTATION_OPPORTUNITY_FLG = 110;
    public static final int ADD_QUOTATION_OTHEREXPENSE_FLG = 120;
    private EditText consigneeET, addressET, phoneET;
    /**
     * Current product selection, replaced wholesale by each ProductSelectedEvent and serialized by
     * createProductJson; empty until the first event.
     */
    private List<SaleProduct> productList;
    /**
     * Current other-expense rows, replaced by the list returned from OtherExpenseActivity and
     * serialized by createOtherJson.
     */
    private List<QuotationOtherEntity> otherList;

    private ShowRoundProcessDialog lodingDiaog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quotation);
        mContext = this;
        lodingDiaog = new ShowRoundProcessDialog(mContext);
        // A null extra leaves the opportunity field clickable so one can be picked instead.
        OpportunityEntity saleChance = (OpportunityEntity) getIntent().getSerializableExtra("saleChance");
        /**
         * eventBus注册
         */
        EventBus.getDefault().register(this);

        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        productList = new ArrayList<SaleProduct>();
        otherList = new ArrayList<QuotationOtherEntity>();

        // initView must run before the prefill below, which writes into the views it looks up.
        initView();

        if (saleChance != null) {

            oppNameTV.setText(saleChance.getName());
            opportunityId = saleChance.getId();
            clientTV.setText(saleChance.getCustomName());
            // A prefilled opportunity is fixed: the field stops responding to clicks and its
            // drawable hint is removed.
            oppNameTV.setClickable(false);
            oppNameTV.setCompoundDrawables(null, null, null, null);

        }
    }

    private void initView() {

        ((TextView) findViewById(R.id.top_title)).setText("新增报价单");
        oppNameTV = (TextView) findViewById(R.id.quotation_oppNameTV);
        clientTV = (TextView) findViewById(R.id.quotation_clientTV);
        userNameTV = (TextView) findViewById(R.id.quotation_userNameTV);
        dateTV = (TextView) findViewById(R.id.quotation_dateTV);
        productTV = (TextView) findViewById(R.id.quotation_productTV);
        otherMoneyTV = (TextView) findViewById(R.id.quotation_otherMoneyTV);
        moneyTV = (TextView) findViewById(R.id.quotation_MoneyTV);
        consigneeET = (EditText) findViewById(R.id.quotation_consigneeET);
        addressET = (EditText) findViewById(R.id.quotation_addressET);
        phoneET = (EditText) findViewById(R.id.quotation_phoneET);
        productListView = (ListView) findViewById(R.id.quotation_productList);
        otherMoneyListView = (ListView) findViewById(R.id.quotation_otherMoneyList);

        productTV.setOnClickListener(this);
        otherMoneyTV.setOnClickListener(this);

        mProductAdpater = new QuotationProductListAdpater(mContext);
        productListView.setAdapter(mProductAdpater);
        mOtherAdpater = new QuotationOtherListAdpater(mContext);
        otherMoneyListView.setAdapter(mOtherAdpater);

        oppNameTV.setOnClickListener(this);

        findViewById(R.id.top_ref).setOnClickListener(this);

        // The login name stored in shared preferences under "LOGINNAME" is shown as the
        // quotation's user; the cast expects a String value.
        String name = (String) SharedPreferencesConfig.config(AddQuotationActivity.this).get("LOGINNAME");
        userNameTV.setText(name);

        // Today's date in yyyy-MM-dd form; this text is sent unchanged as the quotation date in
        // saveData.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new Date());
        dateTV.setText(date);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.quotation_oppNameTV:
                intent = new Intent(mContext, SelectOpportunityActivity.class);
                startActivityForResult(intent, ADD_QUOTATION_OPPORTUNITY_FLG);
                break;

            case R.id.quotation_productTV:
                // With products already chosen, opens SelectProductActivity seeded with them and
                // the current product total without its suffix; otherwise opens
                // ProductListActivity in selection mode. Neither is started for a result, so the
                // new selection reaches this screen only through onEventAsync.
                if (productList.size() > 0) {
                    intent = new Intent(mContext, SelectProductActivity.class);
                    intent.putExtra("productList", (Serializable) productList);
                    intent.putExtra("totalMoney", productTV.getText().toString().replace("元", ""));
                    intent.putExtra("flagAddProduct", 101);
                    startActivity(intent);
                } else {
                    intent = new Intent(mContext, ProductListActivity.class);
                    intent.putExtra("canSelected", true);
                    intent.putExtra("flagAddProduct", 101);
                    startActivity(intent);
                }

                break;

            case R.id.quotation_otherMoneyTV:
                Intent otherIntent = new Intent(mContext, OtherExpenseActivity.class);
                // Existing rows and their total are passed only when there are rows; with no
                // "list" extra, OtherExpenseActivity starts with one blank row.
                if (otherList.size() > 0) {
                    otherIntent.putExtra("list", (Serializable) otherList);
                    otherIntent.putExtra("total", otherMoneyTV.getText().toString().replace("元", ""));
                }
                startActivityForResult(otherIntent, ADD_QUOTATION_OTHEREXPENSE_FLG);
                break;

            case R.id.top_ref:
                // Network availability is checked first, then dataCheck; the loading dialog is
                // shown only when the request is actually sent, and both save callbacks cancel it.
                if (!NetWorkAvailable.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext,
                            "网络不可用", Toast.LENGTH_SHORT).show();
                } else {
                    if (dataCheck()) {
                        lodingDiaog.show();
                        saveData();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches require RESULT_OK, so a cancelled picker leaves the current values
        // untouched.
        if (requestCode == ADD_QUOTATION_OPPORTUNITY_FLG && resultCode == RESULT_OK) {
            OpportunityEntity saleChance = (OpportunityEntity) data
                    .getSerializableExtra("SaleChance");
            oppNameTV.setText(saleChance.getName());
            opportunityId = saleChance.getId();
            clientTV.setText(saleChance.getCustomName());

        } else if (requestCode == ADD_QUOTATION_OTHEREXPENSE_FLG
                && resultCode == RESULT_OK) {

            otherList = (List<QuotationOtherEntity>) data
                    .getSerializableExtra("data");
            // The expense list view is hidden for a null or empty result.
            if (otherList != null && otherList.size() > 0) {
                otherMoneyListView.setVisibility(View.VISIBLE);
            } else {
                otherMoneyListView.setVisibility(View.GONE);
            }

            // count is the expense total with thousands separators already removed by
            // OtherExpenseActivity.
            String count = data.getStringExtra("count");
            mOtherAdpater.setOtherList(otherList);
            mOtherAdpater.notifyDataSetChanged();
            // The expense label is updated even when count is blank, but the grand total below is
            // recomputed only for a non-blank count.
            otherMoneyTV.setText(count + "元");

            if (!StringUtil.isBlank(count)) {
                String p = productTV.getText().toString();
                if (!StringUtil.isBlank(p)) {
                    // Grand total is expenses plus the product total; for example count "20" and
                    // productTV "150.5元" give 170.5 before double2String formats it.
                    double d = Double.valueOf(count)
                            + Double.valueOf(p.replace("元", ""));
                    moneyTV.setText(StringUtil.double2String(d) + "元");
                } else {
                    moneyTV.setText(count + "元");
                }
                ((TextView) findViewById(R.id.text_moneyName))
                        .setTextColor(0xffff8a36);
                // Once a total exists the money label is recoloured and the divider under it
                // hidden, the same as onEventAsync does.
                findViewById(R.id.line_money_quo).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns true only with a non-empty opportunity name and at least one product; otherwise it
     * shows a toast for the first missing item, checking the opportunity first.
     */
    private boolean dataCheck() {
        boolean isOk = false;
        if (oppNameTV.getText().toString().equals("")) {
            Toast.makeText(mContext,
                    "请选择机会", Toast.LENGTH_SHORT).show();
        } else if (productList.size() == 0) {
            Toast.makeText(mContext,
                    "请选择产品", Toast.LENGTH_SHORT).show();
        } else {
            isOk = true;
        }
        return isOk;
    }


    /**
     * List views declared here but assigned in initView before their adapters are set.
     */
    private ListView productListView, otherMoneyListView;


    /**
     * 接收选中的产品，刷新产品列表和金额
     *
     * @param event
     */
    @Subscribe
    public void onEventAsync(ProductSelectedEvent event) {

        // With no threadMode given, EventBus runs this on the posting thread, and it updates views
        // directly; the event's list replaces the current selection.
        productList = event.getProductList();

        double total = 0;

        // A null list leaves the adapter and totals as they were and shows the product placeholder
        // line again.
        if (productList != null) {

            findViewById(R.id.quotation_product_line).setVisibility(View.GONE);

            for (SaleProduct product : productList) {

                // The product total is the sum of subtotals, for example 100 and 50.5 give 150.5.
                total += product.getSubTotal();
            }

            mProductAdpater.setProductList(productList);
            mProductAdpater.notifyDataSetChanged();
            productTV.setText(StringUtil.double2String(total) + "元");
            // The expense text may still be blank before any expense is saved, in which case the
            // grand total is the product total alone.
            String p = otherMoneyTV.getText().toString().replace("元", "");
            if (!StringUtil.isBlank(p)) {
                double d = total + Double.valueOf(p);
                moneyTV.setText(StringUtil.double2String(d) + "元");
            } else {
                moneyTV.setText(StringUtil.double2String(total) + "元");
            }
            ((TextView) findViewById(R.id.text_moneyName))
                    .setTextColor(0xffff8a36);
            findViewById(R.id.line_money_quo).setVisibility(View.GONE);

        } else {
            findViewById(R.id.quotation_product_line).setVisibility(View.VISIBLE);
        }
    }

    private void saveData() {

        // Each amount is sent as its label text without the "元" suffix, so the server receives
        // whatever the screen last displayed, and the date is the yyyy-MM-dd text set in initView.
        QuotationApi.addQuotation(
                addressET.getText().toString(),
                consigneeET.getText().toString(),
                opportunityId,
                createOtherJson(),
                otherMoneyTV.getText().toString().replace("元", ""),
                phoneET.getText().toString(),
                createProductJson(),
                productTV.getText().toString().replace("元", ""),
                dateTV.getText().toString(),
                moneyTV.getText().toString().replace("元", "")
        ).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                lodingDiaog.cancel();
                // A return code of 0 counts as success: the caller gets RESULT_OK and this screen
                // closes, while any other code shows the server's message and keeps the form open.
                if (response.getReturnCode() == 0) {
                    Toast.makeText(mContext, "新增成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(mContext, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Serializes productList as {"productList":[...]} with one nine-field object per product; an
     * empty list yields an empty array.
     */
    private String createProductJson() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonarray = new JSONArray();
        try {
            for (SaleProduct product : productList) {
                JSONObject productObj = new JSONObject();
                productObj.put("discount", product.getDiscount());
                productObj.put("productAmount", product.getProductAmount());
                productObj.put("productId", product.getProductId());
                productObj.put("productName", product.getProductName());
                productObj.put("productUnit", product.getProductUnit());
                productObj.put("quantity", product.getQuantity());
                productObj.put("remark", product.getRemark());
                productObj.put("salesAmount", product.getSalesAmount());
                productObj.put("subTotal", product.getSubTotal());
                jsonarray.put(productObj);
            }
            jsonObject.put("productList", jsonarray);
        } catch (JSONException e) {
            // A JSONException is only logged, and whatever JSON was built up to that point is
            // returned.
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    /**
     * Same shape for expenses: {"otherExpList":[...]} holding otherExpAmount and otherExpName for
     * each row.
     */
    private String createOtherJson() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonarray = new JSONArray();
        try {
            for (QuotationOtherEntity other : otherList) {
                JSONObject productObj = new JSONObject();
                productObj.put("otherExpAmount", other.getOtherExpAmount());
                productObj.put("otherExpName", other.getOtherExpName());
                jsonarray.put(productObj);
            }
            jsonObject.put("otherExpList", jsonarray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * eventBus注销
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering product events to
        // this finished activity.
        EventBus.getDefault().unregister(this);
    }

}
