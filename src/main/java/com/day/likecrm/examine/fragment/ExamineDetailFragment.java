/*
 * Shows one payment collection record from an approval detail as read-only text. newInstance puts
 * the record bean in the arguments, onCreate reads it back, and onCreateView binds the text views
 * before filling them, since initData writes into the fields that initView assigns.
 */
package com.day.likecrm.examine.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.examine.bean.ExamineDetailBean;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.TimeUtils;

/**
 * 回款
 *
 */
public class ExamineDetailFragment extends Fragment {

    private TextView data;
    private TextView period;
    private TextView isInvoice;
    private TextView money;
    private TextView paymentMethod;
    private TextView empId;
    private TextView description;
    private TextView tvContractName;
    private TextView tvClientName;
    private TextView tvContractMoney;
    /**
     * Null when the arguments hold no record; initData then writes nothing.
     */
    ExamineDetailBean.ReturnDataBean.ReceivingDateBean receivingDateBean;

    /**
     * onCreate depends on the arguments this factory sets; without them getArguments() returns
     * null.
     */
    public static Fragment newInstance(ExamineDetailBean.ReturnDataBean.ReceivingDateBean receivingDateBean) {
        ExamineDetailFragment fragment = new ExamineDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("receivingDateBean", receivingDateBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receivingDateBean = (ExamineDetailBean.ReturnDataBean.ReceivingDateBean) getArguments().getSerializable("receivingDateBean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_examine_detail, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        // Several fields are bound to ids from the add-collection layout, so field names and ids
        // do not match one to one; for example, isInvoice is bound to add_collect_details.
        data = (TextView) view.findViewById(R.id.add_collect_DataTextview);
        period = (TextView) view.findViewById(R.id.add_collect_period);
        isInvoice = (TextView) view.findViewById(R.id.add_collect_details);
        money = (TextView) view.findViewById(R.id.add_collect_money);
        paymentMethod = (TextView) view.findViewById(R.id.add_collect_paymentMethod);
        empId = (TextView) view.findViewById(R.id.add_collect_empIdTV);
        description = (TextView) view.findViewById(R.id.add_collect_description);
        tvContractName = (TextView) view.findViewById(R.id.tv_contract_name);
        tvClientName = (TextView) view.findViewById(R.id.tv_client_name);
        tvContractMoney = (TextView) view.findViewById(R.id.tv_contract_money);
    }

    //填充数据
    private void initData() {
        if (receivingDateBean != null) {
            data.setText(TimeUtils.getTimeDete(receivingDateBean.getReceivingDate()));
            // The period number is followed by 期, e.g. 2 shows as "2期".
            period.setText(receivingDateBean.getPeriod() + "期");
            // Only 0 reads as 否 (no); every other value shows 是 (yes).
            if (receivingDateBean.getIsInvoice() == 0) {
                isInvoice.setText("否");
            } else {
                isInvoice.setText("是");
            }
            // Both the collected amount and the contract's total go through LikeUtils.convert
            // before display.
            money.setText(LikeUtils.convert(receivingDateBean.getAmount()));
            paymentMethod.setText(receivingDateBean.getPaymentMethodDesc());
            empId.setText(receivingDateBean.getEmpName());
            description.setText(receivingDateBean.getDescription());
            // The contract title, client and total shown at the top come from the same record
            // bean.
            tvContractName.setText(receivingDateBean.getTitle());
            tvClientName.setText(receivingDateBean.getCustomName());
            tvContractMoney.setText(LikeUtils.convert(receivingDateBean.getTotalAmount()));
        }
    }

}
