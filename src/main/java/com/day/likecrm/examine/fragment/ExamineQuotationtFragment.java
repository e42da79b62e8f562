/*
 * Shows a quotation from an approval detail as a read-only form: header text, lists of products
 * and other costs, and delivery fields. newInstance stores the quotation entity in the arguments
 * and onCreate reads it. onCreateView binds the views, fills them, then disables the editable
 * ones; setEnabled has to come after initView because it touches the bound fields.
 */
package com.day.likecrm.examine.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.product.entity.SaleProduct;
import com.day.likecrm.quotation.adpate.QuotationOtherListAdpater;
import com.day.likecrm.quotation.adpate.QuotationProductListAdpater;
import com.day.likecrm.quotation.entity.QuotationDetailEntity;
import com.day.likecrm.quotation.entity.QuotationOtherEntity;

import java.util.List;

/**
 * 报价单
 *
 */
public class ExamineQuotationtFragment extends Fragment {

    private TextView numberTV;
    private TextView oppNameTV;
    private TextView clientTV;
    private TextView userNameTV;
    private TextView dateTV;
    private TextView productTV;
    private TextView otherMoneyTV;
    private TextView moneyTV;
    private EditText addressET;
    private EditText consigneeET;
    private EditText phoneET;
    private ListView otherMoneyListView;
    private ListView productListView;

    /**
     * Read from the arguments under the key "contractDateBean"; when it is null, initData writes
     * nothing and only the disabling step runs.
     */
    private QuotationDetailEntity mDateBean;
    private QuotationProductListAdpater mProductAdpater;
    private QuotationOtherListAdpater mOtherAdpater;
    private List<SaleProduct> productList;
    private List<QuotationOtherEntity> otherList;

    /**
     * onCreate reads the entity back from the arguments set here, so the fragment must be built
     * through this factory.
     */
    public static Fragment newInstance(QuotationDetailEntity contractDateBean) {
        ExamineQuotationtFragment fragment = new ExamineQuotationtFragment();
        Bundle args = new Bundle();
        args.putSerializable("contractDateBean", contractDateBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDateBean = (QuotationDetailEntity) getArguments().getSerializable("contractDateBean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_examine_quotation_detail, null);
        initView(view);
        initData();
        // Makes the form read-only after it is filled; text set before disabling stays visible.
        setEnabled(false);
        return view;
    }

    private void initView(View view) {
        numberTV = (TextView) view.findViewById(R.id.quotation_numberTV);
        oppNameTV = (TextView) view.findViewById(R.id.quotation_oppNameTV);
        clientTV = (TextView) view.findViewById(R.id.quotation_clientTV);
        userNameTV = (TextView) view.findViewById(R.id.quotation_userNameTV);
        dateTV = (TextView) view.findViewById(R.id.quotation_dateTV);
        productTV = (TextView) view.findViewById(R.id.quotation_productTV);
        otherMoneyTV = (TextView) view.findViewById(R.id.quotation_otherMoneyTV);
        moneyTV = (TextView) view.findViewById(R.id.quotation_MoneyTV);
        consigneeET = (EditText) view.findViewById(R.id.quotation_consigneeET);
        addressET = (EditText) view.findViewById(R.id.quotation_addressET);
        phoneET = (EditText) view.findViewById(R.id.quotation_phoneET);
        productListView = (ListView) view.findViewById(R.id.quotation_productList);
        otherMoneyListView = (ListView) view.findViewById(R.id.quotation_otherMoneyList);
        // Both adapters start empty; initData hands them their lists.
        mProductAdpater = new QuotationProductListAdpater(getActivity());
        productListView.setAdapter(mProductAdpater);
        mOtherAdpater = new QuotationOtherListAdpater(getActivity());
        otherMoneyListView.setAdapter(mOtherAdpater);
    }

    //填充数据
    private void initData() {
        if (mDateBean != null) {
            numberTV.setText(mDateBean.getQuoteNum());
            oppNameTV.setText(mDateBean.getOpportunityName());
            clientTV.setText(mDateBean.getCustomName());
            userNameTV.setText(mDateBean.getPersonName());
            dateTV.setText(mDateBean.getQuoteDate());
            // The product and quotation totals get the 元 suffix, e.g. 1200 shows as "1200元"; the
            // other-costs total is shown without it.
            productTV.setText(mDateBean.getProductTotalAmount() + "元");
            otherMoneyTV.setText(mDateBean.getOtherExpTotalAmount());
            moneyTV.setText(mDateBean.getQuoteTotalAmount() + "元");
            consigneeET.setText(mDateBean.getConsignee());
            addressET.setText(mDateBean.getAddress());
            phoneET.setText(mDateBean.getPhoneNum());
            productList = mDateBean.getProductList();
            mProductAdpater.setProductList(productList);
            // notifyDataSetChanged is called after each setter so the list views redraw with the
            // new rows.
            mProductAdpater.notifyDataSetChanged();

            // The other-cost list goes to the adapter as it is, even when null; only the
            // visibility check below tests for null.
            otherList = mDateBean.getOtherExpList();
            mOtherAdpater.setOtherList(otherList);
            mOtherAdpater.notifyDataSetChanged();
            // The other-costs list is hidden when it is null or empty and shown otherwise.
            if (otherList != null && otherList.size() > 0) {
                otherMoneyListView.setVisibility(View.VISIBLE);
            } else {
                otherMoneyListView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * flg controls the enabled state of three text views and three edit texts. The drawables are
     * cleared from the three text views whatever flg is.
     */
    private void setEnabled(boolean flg) {
        oppNameTV.setEnabled(flg);
        productTV.setEnabled(flg);
        otherMoneyTV.setEnabled(flg);
        addressET.setEnabled(flg);
        consigneeET.setEnabled(flg);
        phoneET.setEnabled(flg);
        delDrable(oppNameTV);
        delDrable(productTV);
        delDrable(otherMoneyTV);
    }

    /**
     * 删除文字四周的drawable
     */
    public void delDrable(TextView view) {
        // setCompoundDrawables with four nulls removes the left, top, right and bottom drawables
        // at once.
        view.setCompoundDrawables(null, null, null, null);
    }
}
