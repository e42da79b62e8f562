/*
 * Lists approvals of three bill types (1 contract, 2 payment collection, 3 quotation) in one row
 * layout, relabelling its titles and values per type. A list-wide type, set through setList,
 * changes the status line and the title. In mode 3 a status of 2 reads as waiting for the named
 * person and the title is a plain type name. Every other mode prefixes the title with the person's
 * name. Tapping a row opens a detail activity chosen by bill type and passes the uuid as
 * "approvalId". addList appends pages into the list given to setList, so setList must run with a
 * non-null list first.
 */
package com.day.likecrm.examine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.examine.activity.ExamineAgreementActvitiy;
import com.day.likecrm.examine.activity.ExamineDetailActivity;
import com.day.likecrm.examine.activity.ExamineQuotationDetailActivity;
import com.day.likecrm.examine.bean.ExamineBean;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.TimeUtils;

import java.util.List;

/**
 * 审批Adapter
 */
public class ExamineMainAdapter extends RecyclerView.Adapter {
    private List<ExamineBean.ReturnDataBean> list;
    private Context mContext;
    /**
     * Mode chosen by the caller through setList; only the value 3 changes how rows read.
     */
    private int type;

    public ExamineMainAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the data and the mode together, then redraws every row.
     */
    public void setList(List<ExamineBean.ReturnDataBean> list, int type) {
        this.type = type;
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object stored by setList; a null page is ignored, but addAll on a null
     * stored list would throw.
     */
    public void addList(List<ExamineBean.ReturnDataBean> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {

        // A null or empty list yields zero rows.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_examine_main, parent, false);
        RecyclerView.ViewHolder viewHolder = new ContractViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExamineBean.ReturnDataBean bean = list.get(position);
        final ContractViewHolder contractViewHolder = (ContractViewHolder) holder;
        contractViewHolder.examineTime.setText(bean.getCreateDate());
        contractViewHolder.clientName.setText(bean.getCustomName());

        // Contract rows show the end date as the contract date and hide the cumulative amount
        // line.
        if (bean.getBillType() == 1) {
            contractViewHolder.contractNameTitle.setText("合同名称");
            contractViewHolder.contractName.setText(bean.getContractName());
            contractViewHolder.clientTimeTitle.setText("合同日期");
            contractViewHolder.contractTime.setText(TimeUtils.getTimeDete(bean.getEndDate()));

            contractViewHolder.clientAmount.setVisibility(View.GONE);
            contractViewHolder.money_title.setText("合同金额");
            contractViewHolder.contractMoney.setText(LikeUtils.convert(bean.getTotalAmount()));
        } else if (bean.getBillType() == 2) {
            contractViewHolder.contractNameTitle.setText("合同名称");
            contractViewHolder.contractName.setText(bean.getContractName());
            contractViewHolder.clientTimeTitle.setText("回款金额");
            // Payment rows reuse the date slot for amounts: this payment goes in contractTime and
            // the running total in clientAmount.
            contractViewHolder.contractTime.setText("本次回款" + LikeUtils.convert(bean.getAmount()));
            contractViewHolder.clientAmount.setVisibility(View.VISIBLE);
            contractViewHolder.clientAmount.setText("/累计回款" + LikeUtils.convert(bean.getTotalAmountMoney()));
            // These hides can be reversed by the discount check below, which runs after this
            // branch and shows both views when the discount is nonzero.
            contractViewHolder.discount.setVisibility(View.GONE);
            contractViewHolder.contractDiscount.setVisibility(View.GONE);
            contractViewHolder.money_title.setText("合同金额");
            contractViewHolder.contractMoney.setText(LikeUtils.convert(bean.getTotalAmount()));
        } else if (bean.getBillType() == 3) {
            // Quotation rows show the quote number, the total amount, and the quoting person in
            // the money slot.
            contractViewHolder.contractNameTitle.setText("报价单编号");
            contractViewHolder.contractName.setText(bean.getQuoteNum());
            contractViewHolder.clientTimeTitle.setText("总金额");
            contractViewHolder.contractTime.setText(LikeUtils.convert(bean.getTotalAmount()));
            contractViewHolder.clientAmount.setVisibility(View.GONE);
            contractViewHolder.discount.setVisibility(View.GONE);
            contractViewHolder.contractDiscount.setVisibility(View.GONE);
            contractViewHolder.money_title.setText("报价人");
            contractViewHolder.contractMoney.setText(bean.getQuotePerson());
        }


        // A discount of 0 means there is no discount, so the text is cleared and the label hidden.
        if (bean.getDiscount() == 0) {
            contractViewHolder.contractDiscount.setText("");
            contractViewHolder.discount.setVisibility(View.GONE);
        } else {
            contractViewHolder.contractDiscount.setText("(折扣" + LikeUtils.convert(bean.getDiscountAmount()) + ")");
            contractViewHolder.contractDiscount.setVisibility(View.VISIBLE);
            contractViewHolder.discount.setVisibility(View.VISIBLE);
            // The discount value is multiplied by ten before the percent sign, so a value of 8 is
            // shown as 80 followed by "%".
            contractViewHolder.discount.setText("折扣" + bean.getDiscount() * 10 + "%");
        }

        if (type == 3) {
            // Status 2 reads as waiting for the named person to approve; any other status shows
            // the server's status name.
            switch (bean.getStatus()) {
                case 2:
                    contractViewHolder.examinePerson.setText("等待" + bean.getPersonName() + "审批");
                    break;
                default:
                    contractViewHolder.examinePerson.setText(bean.getStatusName());
                    break;
            }
            // Mode 3 titles name only the bill type, while the else branch below prefixes the
            // person's name.
            if (bean.getBillType() == 1) {
                contractViewHolder.titleName.setText("合同审批");
            } else if (bean.getBillType() == 2) {
                contractViewHolder.titleName.setText("回款审批");
            } else if (bean.getBillType() == 3) {
                contractViewHolder.titleName.setText("报价单审批");
            }
        } else {
            contractViewHolder.examinePerson.setText(bean.getStatusName());
            if (bean.getBillType() == 1) {
                contractViewHolder.titleName.setText(bean.getPersonName() + "的合同审批");
            } else if (bean.getBillType() == 2) {
                contractViewHolder.titleName.setText(bean.getPersonName() + "的回款审批");
            } else if (bean.getBillType() == 3) {
                contractViewHolder.titleName.setText(bean.getPersonName() + "的报价单审批");
            }
        }
        // Set on every bind so a recycled holder opens the bean now shown rather than the one it
        // showed before.
        contractViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Only the uuid is passed; ExamineQuotationDetailActivity gets no status extra
                // from here and relies on the server status instead.
                intent.putExtra("approvalId", "" + bean.getUuid());
                // A bill type other than 1, 2 or 3 starts no activity.
                if (bean.getBillType() == 1) {
                    intent.setClass(mContext, ExamineAgreementActvitiy.class);
                    mContext.startActivity(intent);
                } else if (bean.getBillType() == 2) {
                    intent.setClass(mContext, ExamineDetailActivity.class);
                    mContext.startActivity(intent);
                } else if (bean.getBillType() == 3) {
                    intent.setClass(mContext, ExamineQuotationDetailActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Caches the row's views once per holder so binding avoids repeated findViewById lookups.
     */
    class ContractViewHolder extends RecyclerView.ViewHolder {
        private TextView contractNameTitle, titleName, examinePerson, contractName, clientName, contractTime, contractMoney,
                contractDiscount, examineTime, clientTimeTitle, clientAmount, discount;
        private View view;
        private TextView money_title;

        public ContractViewHolder(View itemView) {
            super(itemView);
            contractNameTitle = (TextView) itemView.findViewById(R.id.tv_contract_name_title);
            titleName = (TextView) itemView.findViewById(R.id.tv_title_name);
            examinePerson = (TextView) itemView.findViewById(R.id.tv_examine_person);
            contractName = (TextView) itemView.findViewById(R.id.tv_contract_name_content);
            clientName = (TextView) itemView.findViewById(R.id.tv_client_name_content);
            contractTime = (TextView) itemView.findViewById(R.id.tv_client_time_content);
            contractMoney = (TextView) itemView.findViewById(R.id.tv_client_money_content);
            contractDiscount = (TextView) itemView.findViewById(R.id.tv_client_discount_content);
            examineTime = (TextView) itemView.findViewById(R.id.tv_examine_time);
            clientTimeTitle = (TextView) itemView.findViewById(R.id.tv_client_time_title);
            clientAmount = (TextView) itemView.findViewById(R.id.tv_client_amount);
            discount = (TextView) itemView.findViewById(R.id.tv_discount);
            view = itemView.findViewById(R.id.layout_view);
            money_title = (TextView) itemView.findViewById(R.id.tv_client_money_title);
        }
    }
}
