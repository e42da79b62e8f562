/*
 * Backs a RecyclerView of other-expense rows, each with a name field and an amount field, in one
 * of two modes. In mode 0 the fields are editable and typed text is written straight into the
 * QuotationOtherEntity at the row's position, and amount edits also call the OtherExpenseGrossRef
 * callback so the owner can recompute totals. In mode 1 the fields are locked, and tapping a row's
 * delete area toggles that entity's select flag for batch removal. The caller owns the list passed
 * to setData and must notify the adapter after changing it or the mode.
 */
package com.day.likecrm.quotation.adpate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.quotation.entity.QuotationOtherEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：其他费用
 */

public class OtherExpenseAdapter extends RecyclerView.Adapter<OtherExpenseAdapter.MyViewHolder> {
    private Context mContext;
    private List<QuotationOtherEntity> otherList;
    /**
     * 0 is edit mode and 1 is batch mode; any other value binds the same way as 0.
     */
    private int mode = 0;
    /**
     * Called on every focused amount edit in edit mode, so it must be set before the user can type
     * an amount.
     */
    private OtherExpenseGrossRef mOtherExpenseGrossRef;

    public OtherExpenseAdapter(Context mContext) {
        this.mContext = mContext;
        otherList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list rather than copying it, so edits made in the rows land in that same
     * list; the caller must call a notify method afterwards.
     */
    public void setData(List<QuotationOtherEntity> otherList) {
        this.otherList = otherList;
    }


    public void setmOtherExpenseGrossRef(OtherExpenseGrossRef mOtherExpenseGrossRef) {
        this.mOtherExpenseGrossRef = mOtherExpenseGrossRef;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.other_expense_list_item, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final QuotationOtherEntity entity = otherList.get(position);
        if (mode == 1) {
            // 批量模式
            holder.nameET.setEnabled(false);
            holder.moneyET.setEnabled(false);
            holder.delTv.setVisibility(View.VISIBLE);
            // The position is stored in the tag and read back on click, so the toggle reaches the
            // entity this view is currently bound to.
            holder.delLayout.setTag(position);
            holder.delLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) holder.delLayout.getTag();
                    QuotationOtherEntity entity = otherList.get(position);
                    entity.setSelect(!entity.isSelect());
                    // Rebinds every row so each delete marker's selected state follows its
                    // entity's flag.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.nameET.setEnabled(true);
            holder.moneyET.setEnabled(true);
            holder.delTv.setVisibility(View.GONE);
            // Drops any toggle listener left over from batch mode when this recycled view is
            // rebound in edit mode.
            holder.delLayout.setOnClickListener(null);
            // Focus is cleared before the setText calls below, so the amount watcher, which only
            // acts while its field is focused, neither writes the bound value back nor fires the
            // total callback.
            holder.moneyET.clearFocus();
            holder.moneyET.setTag(position);
            holder.nameET.setTag(position);
            holder.moneyET.addTextChangedListener(new TextWatcher
                    () {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only user edits are stored: setText during binding runs while the field is
                    // unfocused and is ignored here.
                    if (holder.moneyET.isFocused()) {
                        int position = (int) holder.moneyET.getTag();
                        QuotationOtherEntity entity = otherList.get(position);
                        // The amount is stored as the raw typed text, so a cleared field stores an
                        // empty string.
                        entity.setOtherExpAmount(holder.moneyET.getText().toString());
                        // 编辑其他费用时 刷新金额统计
                        mOtherExpenseGrossRef.otherExpenseGrossRef();
                    }

                }
            });
            holder.nameET.addTextChangedListener(new TextWatcher
                    () {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (holder.nameET.isFocused()) {
                        int position = (int) holder.nameET.getTag();
                        QuotationOtherEntity entity = otherList.get(position);
                        entity.setOtherExpName(holder.nameET.getText().toString());
                    }
                }
            });
        }
        // One-based label; position 0 shows "其他费用1".
        holder.nubTV.setText("其他费用" + (position + 1));
        holder.nameET.setText(entity.getOtherExpName());
        holder.moneyET.setText(entity.getOtherExpAmount());
        holder.delTv.setSelected(entity.isSelect());
    }

    @Override
    public int getItemCount() {
        return otherList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private EditText nameET;
        private EditText moneyET;
        private TextView nubTV;
        private TextView delTv;
        private LinearLayout delLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameET = (EditText) itemView.findViewById(R.id.other_expense_list_item_nameET);
            moneyET = (EditText) itemView.findViewById(R.id.other_expense_list_item_moneyET);
            // Decimal number keyboard, so amounts such as 12.5 can be typed.
            moneyET.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            nubTV = (TextView) itemView.findViewById(R.id.other_expense_list_item_nubTV);
            delTv = (TextView) itemView.findViewById(R.id.del);
            delLayout = (LinearLayout) itemView.findViewById(R.id.other_expense_list_item_del);
        }
    }



    /**
     * Implementers get no arguments and must read the amounts from the list they passed to
     * setData.
     */
    public interface OtherExpenseGrossRef {
        void otherExpenseGrossRef();
    }
}
