/*
 * Binds a list of SaleProduct line items into editable RecyclerView rows and keeps each item's
 * discount, sale price, quantity and subtotal in step as the user edits them. Each bind fills the
 * row fields from the item, then attaches text watchers and focus listeners that hold references
 * to that item. Text watchers check ranges while the user types. Discount and sale price are
 * worked out from each other only when their field loses focus. Every change to quantity, price or
 * discount writes into the item and reports the whole list through RefreshUI, so setData and
 * setRefreshUI must both be called before rows are bound or edited. In delete mode a checkbox on
 * each row collects items into a separate list.
 */
package com.day.likecrm.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.product.entity.SaleProduct;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class MyRvAdapter extends RecyclerView.Adapter<MyRvAdapter.MyViewHolder> {

    Context context;
    /**
     * Bounds used by DiscountTextWatcher: a typed discount above MAX_MARK is replaced by it, while
     * MIN_MARK only takes part in the guard that neither bound is -1.
     */
    private int MIN_MARK = 0;
    private int MAX_MARK = 10;
    boolean isAutoEdit = false;

    RefreshUI refreshUI;
    /**
     * When true, onBindViewHolder shows the row checkbox and indents the detail rows; a change
     * shows only when rows are bound again.
     */
    boolean showDel;

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    /**
     * Held by reference, not copied: edits write straight into these SaleProduct objects, and
     * getItemCount reads its size, so it must be set before the adapter is attached.
     */
    List<SaleProduct> data;

    public void setData(List<SaleProduct> data) {
        this.data = data;
    }

    public void setAutoEdit(boolean autoEdit) {
        isAutoEdit = autoEdit;
    }

    /**
     * Returns the same list object that every RefreshUI callback receives.
     */
    public List<SaleProduct> getData() {
        return data;
    }

    public boolean isShowDel() {
        return showDel;
    }

    boolean isFirstInTextWatcher = true;

    public MyRvAdapter(Context context) {
        this.context = context;
    }

    /**
     * Items whose checkbox is ticked; getDelData hands out this same list, so the caller sees
     * additions and removals as they happen. On bind the tick is restored by matching product id
     * against it.
     */
    List<SaleProduct> delData = new ArrayList<>();

    public List<SaleProduct> getDelData() {
        return delData;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Name and list price are shown read-only; the list price field is still read as text by
        // SalePriceTextWatcher to cap the sale price.
        final MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false));
        holder.etProductName.setEnabled(false);
        holder.etProductPrice.setEnabled(false);

        // Touching the row background hides the keyboard for the discount or sale price field and
        // pulls focus to the root layout; losing focus is what runs those fields' recalculating
        // focus listeners. Returning false leaves the touch unconsumed.
        holder.linearRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (holder.etProductDiscount.isFocused()) {
                    imm.hideSoftInputFromWindow(holder.etProductDiscount.getWindowToken(), 0);
                }
                if (holder.etProductSalePrice.isFocused()) {
                    imm.hideSoftInputFromWindow(holder.etProductSalePrice.getWindowToken(), 0);
                }
                holder.linearRoot.setFocusable(true);
                holder.linearRoot.setFocusableInTouchMode(true);
                holder.linearRoot.requestFocus();
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final SaleProduct saleProduct = data.get(position);
        // Listeners are added again on every bind. Watchers from the previous bind are removed
        // first, so the setText calls below do not fire watchers bound to earlier items.
        holder.etProductDiscount.removeTextChangedListener(holder.discountWatcher);
        holder.etProductDescribe.removeTextChangedListener(holder.describeWatcher);
        holder.etProductSalePrice.removeTextChangedListener(holder.salePriceWatcher);
        holder.etProductCount.removeTextChangedListener(holder.countWatcher);
        isAutoEdit = true;
        // The fields are filled before any watcher is attached again, so these setText calls run
        // no range check or recalculation.
        holder.etProductName.setText(saleProduct.getProductName());
        holder.etProductPrice.setText(saleProduct.getProductAmount() + "");
        holder.etProductDiscount.setText(saleProduct.getDiscount() + "");
        holder.etProductSalePrice.setText(saleProduct.getSalesAmount() + "");
        holder.etProductCount.setText(saleProduct.getQuantity() + "");
        holder.etProductTotalMoney.setText(saleProduct.getSubTotal() + "");
        holder.etProductDescribe.setText(saleProduct.getRemark());

        // Adds one to the quantity shown in the field and recomputes subtotal = count × sale price
        // rounded half-up to two decimals, e.g. 3 becomes 4 at a sale price of 12.5, giving 50.00.
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A blank or non-numeric count makes parseInt throw, and the empty catch
                    // leaves the item and the fields unchanged.
                    int count = Integer.parseInt(holder.etProductCount.getText().toString());
                    count++;
                    double totalMoney = new BigDecimal(count * saleProduct.getSalesAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    saleProduct.setQuantity (count);
                    saleProduct.setSubTotal(totalMoney);
                    // Setting the count text also runs the count watcher attached at bind, which
                    // repeats the same subtotal calculation and callback.
                    holder.etProductCount.setText(String.valueOf(count));
                    NumberFormat nf = NumberFormat.getInstance();
                    // Grouping is off so a large subtotal shows as 12345.5 rather than 12,345.5 in
                    // the default locale.
                    nf.setGroupingUsed(false);
                    holder.etProductTotalMoney.setText(nf.format(saleProduct.getSubTotal()));
                    refreshUI.onDataRefresh(getData());
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (holder.etProductDiscount.isFocused()) {
                        imm.hideSoftInputFromWindow(holder.etProductDiscount.getWindowToken(), 0);
                    }
                    if (holder.etProductSalePrice.isFocused()) {
                        imm.hideSoftInputFromWindow(holder.etProductSalePrice.getWindowToken(), 0);
                    }
                    // Moving focus onto the button takes it from any price field being edited, so
                    // that field's focus-lost listener runs its recalculation.
                    holder.tvAdd.setFocusable(true);
                    holder.tvAdd.setFocusableInTouchMode(true);
                    holder.tvAdd.requestFocus();
                }catch (Exception e){

                }

            }
        });

        // Subtracts one only while the count is above zero. Going from 1 to 0 stores quantity 0,
        // then setText("0") runs the count watcher, which shows its zero-quantity toast and writes
        // "1" back; that second pass stores quantity 1 and a subtotal of one sale price.
        holder.tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int count = Integer.parseInt(holder.etProductCount.getText().toString());
                    if (count > 0) {
                        count--;
                        double totalMoney = new BigDecimal(count * saleProduct.getSalesAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        saleProduct.setQuantity(count);
                        saleProduct.setSubTotal(totalMoney);
                        holder.etProductCount.setText(String.valueOf(count));
                        NumberFormat nf = NumberFormat.getInstance();
                        nf.setGroupingUsed(false);
                        holder.etProductTotalMoney.setText(nf.format(saleProduct.getSubTotal()));
                        refreshUI.onDataRefresh(getData());
                    }
                    // The keyboard is hidden and focus moved even when the count was already zero
                    // and nothing changed.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (holder.etProductDiscount.isFocused()) {
                        imm.hideSoftInputFromWindow(holder.etProductDiscount.getWindowToken(), 0);
                    }
                    if (holder.etProductSalePrice.isFocused()) {
                        imm.hideSoftInputFromWindow(holder.etProductSalePrice.getWindowToken(), 0);
                    }
                    holder.tvSub.setFocusable(true);
                    holder.tvSub.setFocusableInTouchMode(true);
                    holder.tvSub.requestFocus();

                }catch (Exception e){

                }

            }
        });
        // The divider under a row is hidden only for the last item.
        if (position == getItemCount() - 1) {
            holder.split.setVisibility(View.GONE);
        } else {
            holder.split.setVisibility(View.VISIBLE);
        }
        // Delete mode shows the checkbox and shifts the six detail rows 26dp to the right. The one
        // LayoutParams object taken from linearPrice is set on all six, so they share the same
        // margins.
        if (showDel) {
            holder.checkBox.setVisibility(View.VISIBLE);
            int px = DensityUtils.dp2px(context, 26);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.linearPrice.getLayoutParams();
            layoutParams.setMargins(px, 0, 0, 0);
            holder.linearPrice.setLayoutParams(layoutParams);
            holder.linearDiscount.setLayoutParams(layoutParams);
            holder.linearSalePrice.setLayoutParams(layoutParams);
            holder.linearCount.setLayoutParams(layoutParams);
            holder.linearTotalPrice.setLayoutParams(layoutParams);
            holder.linearDescribe.setLayoutParams(layoutParams);

        } else {
            holder.checkBox.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.linearPrice.getLayoutParams();
            // Leaving delete mode resets the left margin to zero, undoing any indent a recycled
            // holder still carries.
            layoutParams.setMargins(0, 0, 0, 0);
            holder.linearPrice.setLayoutParams(layoutParams);
            holder.linearDiscount.setLayoutParams(layoutParams);
            holder.linearSalePrice.setLayoutParams(layoutParams);
            holder.linearCount.setLayoutParams(layoutParams);
            holder.linearTotalPrice.setLayoutParams(layoutParams);
            holder.linearDescribe.setLayoutParams(layoutParams);
        }
        // detach the listener of a recycled holder so restoring the state does not touch the previous item
        holder.checkBox.setOnCheckedChangeListener(null);
        // Restores the tick from delData by product id. The loop stops at the first match with the
        // box checked, and every non-matching entry before it unchecks the box, so with no match
        // the box ends unchecked.
        for (int i = 0; i < delData.size(); i++) {
            SaleProduct tmp = delData.get(i);
            if (tmp.getProductId().equals(saleProduct.getProductId())) {
                holder.checkBox.setChecked(true);
                break;
            }else {
                holder.checkBox.setChecked(false);
            }
        }
        // The loop body never runs on an empty list, so this clears a tick left from the holder's
        // earlier item.
        if (delData.size() == 0) {
            holder.checkBox.setChecked(false);
        }
        // Ticking adds the bound item object; unticking removes it through List.remove, which
        // matches by equals rather than by product id.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    delData.add(saleProduct);
                } else {
                    delData.remove(saleProduct);
                }
            }
        });
        // Builds the quantity label with the item's unit inside full-width parentheses.
        StringBuffer stringBuffer = new StringBuffer("数量（");
        stringBuffer.append(saleProduct.getProductUnit());
        stringBuffer.append("）");
        holder.tvProductUnit.setText(stringBuffer.toString());
        // The new watcher is stored on the holder so the next bind can remove it before filling
        // the fields.
        holder.etProductDiscount.addTextChangedListener(holder.discountWatcher = new DiscountTextWatcher(holder.etProductDiscount));
        holder.etProductDescribe.addTextChangedListener(holder.describeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit copies the remark text straight into the item; no RefreshUI callback
                // is made for remarks.
                String text = editable.toString();
                saleProduct.setRemark(text);

            }
        });
        // This watcher only caps the typed value; the item's sale price changes in the focus
        // listener set next.
        holder.etProductSalePrice.addTextChangedListener(holder.salePriceWatcher = new SalePriceTextWatcher(saleProduct, holder.etProductPrice, holder.etProductSalePrice));
        // A view keeps a single focus listener, so setting new ones replaces the previous item's
        // without an explicit removal.
        holder.etProductSalePrice.setOnFocusChangeListener(new ProductSalePriceFocusChangeListener(saleProduct, holder.etProductSalePrice, holder.etProductDiscount, holder.etProductTotalMoney));
        holder.etProductDiscount.setOnFocusChangeListener(new ProductDiscountFocusChangeListener(saleProduct, holder.etProductDiscount, holder.etProductSalePrice, holder.etProductTotalMoney));
        // The subtotal field is read-only; it changes only through the recalculations below.
        holder.etProductTotalMoney.setEnabled(false);
        holder.etProductCount.addTextChangedListener(holder.countWatcher = new ProductCountTextWatcher(saleProduct, holder.etProductCount, holder.etProductTotalMoney));
        // Refills a blank count with "1" on focus change; see ProductCountFocusChangeListener.
        holder.etProductCount.setOnFocusChangeListener(new ProductCountFocusChangeListener(holder.etProductCount));
        isAutoEdit = false;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row views plus the four text watchers currently attached, which onBindViewHolder
     * removes before attaching new ones.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private EditText etProductName;
        private EditText etProductPrice;
        private EditText etProductDiscount;
        private EditText etProductSalePrice;
        private EditText etProductCount;
        private EditText etProductTotalMoney;
        private EditText etProductDescribe;
        TextView tvSub;
        TextView tvAdd;
        View split;
        CheckBox checkBox;
        LinearLayout linearPrice;
        LinearLayout linearDiscount;
        LinearLayout linearSalePrice;
        LinearLayout linearCount;
        LinearLayout linearTotalPrice;
        LinearLayout linearDescribe;
        TextView tvProductUnit;
        LinearLayout linearRoot;
        TextWatcher discountWatcher;
        TextWatcher describeWatcher;
        TextWatcher salePriceWatcher;
        TextWatcher countWatcher;

        public MyViewHolder(View view) {
            super(view);
            etProductName = (EditText) view.findViewById(R.id.et_product_name);
            etProductPrice = (EditText) view.findViewById(R.id.et_product_price);
            etProductDiscount = (EditText) view.findViewById(R.id.et_product_discount);
            etProductSalePrice = (EditText) view.findViewById(R.id.et_product_sale_price);
            etProductCount = (EditText) view.findViewById(R.id.et_product_count);
            etProductTotalMoney = (EditText) view.findViewById(R.id.et_product_total_money);
            etProductDescribe = (EditText) view.findViewById(R.id.et_product_describe);
            tvSub = (TextView) view.findViewById(R.id.tv_sub);
            tvAdd = (TextView) view.findViewById(R.id.tv_add);
            split = view.findViewById(R.id.split);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            linearPrice = (LinearLayout) view.findViewById(R.id.linear_price);
            linearDiscount = (LinearLayout) view.findViewById(R.id.linear_discount);
            linearSalePrice = (LinearLayout) view.findViewById(R.id.linear_sale_price);
            linearCount = (LinearLayout) view.findViewById(R.id.linear_count);
            linearTotalPrice = (LinearLayout) view.findViewById(R.id.linear_total_money);
            linearDescribe = (LinearLayout) view.findViewById(R.id.linear_describe);
            tvProductUnit = (TextView) view.findViewById(R.id.tv_product_unit);
            linearRoot = (LinearLayout) view.findViewById(R.id.linear_root);
        }
    }

    /**
     * Caps a typed discount at MAX_MARK. Text that fails to parse leaves markVal at 0 and passes.
     * The item's discount is written only when the field loses focus, not here.
     */
    class DiscountTextWatcher implements TextWatcher {
        EditText etDiscount;

        public DiscountTextWatcher(EditText et) {
            etDiscount = et;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        @Override
        public void afterTextChanged(Editable editable) {


            if (editable != null && !editable.equals("") && MIN_MARK != -1 && MAX_MARK != -1) {
                Double markVal = 0.0;
                try {
                    markVal = Double.valueOf(editable.toString());
                } catch (NumberFormatException e) {

                }
                if (markVal > MAX_MARK) {
                    // Typing 12 shows this toast, and the field becomes "10" with the cursor
                    // placed after its two characters.
                    Toast.makeText(context, "折扣不能超过10", Toast.LENGTH_SHORT).show();
                    // This setText re-enters the watcher with 10, which is not above MAX_MARK, so
                    // it stops after one extra pass.
                    etDiscount.setText(String.valueOf(MAX_MARK));
                    etDiscount.setSelection(2);
                }
            }

        }
    }

    /**
     * Keeps the sale price from exceeding the list price read from the read-only price field.
     * Typing 120 against a price of 100 shows a toast and puts "100.0" back; that setText runs
     * this watcher again with an equal value, which passes.
     */
    class SalePriceTextWatcher implements TextWatcher {
        SaleProduct saleProduct;
        EditText etPrice;
        EditText etSalePrice;

        public SalePriceTextWatcher(SaleProduct saleProduct, EditText etPrice, EditText et) {
            this.saleProduct = saleProduct;
            this.etPrice = etPrice;
            etSalePrice = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable editable) {

            // An empty or non-numeric sale price or list price makes Double.valueOf throw, and the
            // empty catch ignores the edit.
            try {
                if (editable != null && !editable.equals("")) {
                    Double markVal = 0.0;
                    markVal = Double.valueOf(editable.toString());
                    double price = Double.valueOf(etPrice.getText().toString());
                    // the sale price may not exceed the list price
                    if (markVal > price) {
                        Toast.makeText(context, "销售单价不能大于单价", Toast.LENGTH_SHORT).show();
                        etSalePrice.setText(String.valueOf(price));

                    }

                }

            }catch (Exception e){

            }
        }
    }

    /**
     * Writes a changed sale price into the item when its field loses focus and derives the
     * discount from it.
     */
    class ProductSalePriceFocusChangeListener implements View.OnFocusChangeListener {
        SaleProduct saleProduct;
        EditText etProductSalePrice;
        EditText etDiscount;
        EditText etTotalMoney;

        public ProductSalePriceFocusChangeListener(SaleProduct saleProduct, EditText etProductSalePrice, EditText etProductDiscount, EditText etTotalMoney) {
            this.saleProduct = saleProduct;
            this.etProductSalePrice = etProductSalePrice;
            etDiscount = etProductDiscount;
            this.etTotalMoney = etTotalMoney;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Runs only when the typed value differs from the stored one: discount = sale price ÷
            // list price × 10, e.g. 150 against 200 gives 7.5, and subtotal = quantity × sale
            // price, stored without rounding.
            if (!hasFocus) {
                try {
                    double salePrice = Double.parseDouble(etProductSalePrice.getText().toString());
                    if (salePrice != saleProduct.getSalesAmount()) {
                        double tmp = (salePrice / saleProduct.getProductAmount()) * 10;
                        // The "#.00" pattern keeps two decimals using DecimalFormat's default
                        // half-even rounding; the text is parsed back into a double.
                        double discount = Double.parseDouble(new DecimalFormat("#.00").format(tmp));
                        saleProduct.setSalesAmount(salePrice);
                        saleProduct.setDiscount(discount);
                        saleProduct.setSubTotal(saleProduct.getQuantity() * salePrice);
                        // Writing the discount field runs only the discount range watcher; the
                        // discount recalculation needs that field's own focus loss, where the
                        // value now matches the stored one.
                        etDiscount.setText(String.valueOf(discount));
                        NumberFormat nf = NumberFormat.getInstance();
                        nf.setGroupingUsed(false);
                        etTotalMoney.setText(nf.format(saleProduct.getSubTotal()));
                        refreshUI.onDataRefresh(getData());
                    }
                }catch (Exception e){

                }

            } else {
                // On gaining focus the cursor moves to the end of the text.
                etProductSalePrice.setSelection(etProductSalePrice.getText().toString().length());
            }
        }
    }

    /**
     * Mirror of the sale price listener: a changed discount sets the sale price and subtotal when
     * the field loses focus.
     */
    class ProductDiscountFocusChangeListener implements View.OnFocusChangeListener {
        SaleProduct saleProduct;
        EditText etProductDiscount;
        EditText etProductSalePrice;
        EditText etTotalMoney;

        public ProductDiscountFocusChangeListener(SaleProduct saleProduct, EditText etProductDiscount,
                                                  EditText etProductSalePrice, EditText etTotalMoney) {
            this.saleProduct = saleProduct;
            this.etProductDiscount = etProductDiscount;
            this.etProductSalePrice = etProductSalePrice;
            this.etTotalMoney = etTotalMoney;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                try {
                    double discount = Double.parseDouble(etProductDiscount.getText().toString());
                    if (discount != saleProduct.getDiscount()) {
                        // Sale price = list price × discount × 0.1, rounded half-up to two
                        // decimals, e.g. 200 at a discount of 8 gives 160.00.
                        double salePrice = new BigDecimal(saleProduct.getProductAmount() * discount * 0.1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                        saleProduct.setDiscount(discount);
                        saleProduct.setSalesAmount(salePrice);
                        saleProduct.setSubTotal(saleProduct.getQuantity() * salePrice);
                        // The stored sale price is updated first, so a later focus loss on the
                        // sale price field finds the same value and skips its own recalculation.
                        // This setText still runs the sale price cap watcher.
                        etProductSalePrice.setText(String.valueOf(salePrice));
                        NumberFormat nf = NumberFormat.getInstance();
                        nf.setGroupingUsed(false);
                        etTotalMoney.setText(nf.format(saleProduct.getSubTotal()));
                        refreshUI.onDataRefresh(getData());
                    }
                    isFirstInTextWatcher = true;
                }catch (Exception e){

                }

            }

        }
    }

    /**
     * Recomputes the subtotal from every valid typed count, with the same half-up two-decimal
     * rounding as the plus and minus buttons.
     */
    class ProductCountTextWatcher implements TextWatcher {
        SaleProduct saleProduct;
        EditText etProductCount;
        EditText etTotalMoney;

        public ProductCountTextWatcher(SaleProduct saleProduct, EditText et, EditText etTotalMoney) {
            this.saleProduct = saleProduct;
            this.etProductCount = et;
            this.etTotalMoney = etTotalMoney;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            try {
                int count = Integer.parseInt(etProductCount.getText().toString());
                // A zero count shows a toast and writes "1", which re-enters this watcher and
                // stores quantity 1. An empty field fails parseInt and is left for the focus
                // listener to refill.
                if (count != 0) {
                    double totalMoney = new BigDecimal(count * saleProduct.getSalesAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    //自动更新销售合计
                    saleProduct.setQuantity(count);
                    saleProduct.setSubTotal(totalMoney);
                    //更新UI
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setGroupingUsed(false);
                    etTotalMoney.setText(nf.format(saleProduct.getSubTotal()));
                    refreshUI.onDataRefresh(getData());

                } else {
                    Toast.makeText(context, "数量不能为0", Toast.LENGTH_SHORT).show();
                    etProductCount.setText("1");
                }

            }catch(Exception e){

            }
        }
    }

    /**
     * Refills a blank count field with "1" whenever focus changes in either direction; that
     * setText runs the count watcher, which stores quantity 1 and its subtotal.
     */
    class ProductCountFocusChangeListener implements View.OnFocusChangeListener{

        EditText etProductCount;
        public ProductCountFocusChangeListener(EditText et){
            this.etProductCount=et;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            String tmp = etProductCount.getText().toString();
            if (StringUtil.isBlank(tmp)) {
                etProductCount.setText("1");
            }
        }
    }

    /**
     * Must be set before rows are edited, because every recalculation calls it.
     */
    public void setRefreshUI(RefreshUI ui) {
        this.refreshUI = ui;
    }

    /**
     * Receives the list returned by getData after each quantity, price or discount change.
     */
    public interface RefreshUI {
        void onDataRefresh(List<SaleProduct> arrayList);
    }
}
