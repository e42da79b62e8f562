/*
 * Shows one sale-product line passed in through the intent, lets the user switch into edit mode to
 * change discount, sale unit price, quantity and remark while the dependent fields are recomputed,
 * and then saves or deletes the line through ProductApi. onCreate reads the SaleProduct extra,
 * initView binds widgets and click handlers, and initData fills the fields and attaches the
 * listeners that need the product. Every edit writes into the single saleProduct instance, which
 * the inner watchers also hold. The isAutoEdit flag silences the discount and sale-price watchers
 * while the code itself sets text. Save and delete both show a progress dialog, and their
 * callbacks finish the screen when returnCode is 0.
 */
package com.day.likecrm.product;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.product.api.ProductApi;
import com.day.likecrm.product.entity.SaleProduct;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.math.BigDecimal;
import java.text.NumberFormat;

import okhttp3.Call;

import org.json.JSONObject;

public class SaleProductDetailAc extends BaseActivity implements View.OnClickListener{

    /**
     * Activity context, used by the inner listeners and watchers for toasts, dialogs and the input
     * method service.
     */
    Context context;

    private RevealLayout mTopBtn2;
    private RevealLayout mTopBtn1;
    private TextView mTopTitle;
    private RevealLayout mTopBtn3;
    private EditText mEtProductName;
    private EditText mEtProductPrice;
    private EditText mEtProductDiscount;
    private EditText mEtProductSalePrice;
    private EditText mEtProductCount;
    private EditText mEtProductTotalMoney;
    private EditText mEtProductDescribe;

    /**编辑*/
    private TextView mRefTitle;
    /**
     * False while viewing, true while editing; gates the +/- buttons, decides what the top-right
     * button does and drives setEnable.
     */
    boolean canEdit = false;

    private TextView mTvSub;
    private TextView mTvAdd;

    //Result
    SaleProduct saleProduct;

    private ShowRoundProcessDialog showdg;

    /**折扣最小值*/
    private int MIN_MARK = 0;
    /**折扣最大值*/
    private int MAX_MARK = 10;
    private LinearLayout mLinearRoot;

    /**删除*/
    private Button mBtnDel;

    /**
     * True while text is being set by code rather than typed; the discount and sale-price watchers
     * act only when it is false. It starts true so the discount filled in initData is not checked,
     * and initData clears it just before the sale price is filled.
     */
    boolean isAutoEdit = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_product);
        context = this;
        //设置状态栏颜色.
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));

        // May be null; initData then leaves every field empty and attaches none of its listeners.
        saleProduct = (SaleProduct) getIntent().getSerializableExtra("saleProduct");

        initView();

        initData();

    }

    /**
     * Binds the views, hides top buttons 1 and 2 and keeps button 3 as the edit/save toggle. It
     * also installs the +/- quantity handlers, the discount cap and the sale-price watcher. It
     * runs before initData, so the sale-price watcher is already active when initData fills that
     * field.
     */
    private void initView(){

        mTopTitle = (TextView) findViewById(R.id.top_title);
        mTopBtn2 = (RevealLayout) findViewById(R.id.top_btn2);
        mTopBtn1 = (RevealLayout) findViewById(R.id.top_btn1);
        mTopBtn3 = (RevealLayout) findViewById(R.id.top_btn3);

        //业务
        mEtProductName = (EditText) findViewById(R.id.et_product_name);
        mEtProductPrice =  (EditText) findViewById(R.id.et_product_price);
        mEtProductDiscount = (EditText) findViewById(R.id.et_product_discount);
        mEtProductSalePrice = (EditText) findViewById(R.id.et_product_sale_price);
        mEtProductCount = (EditText) findViewById(R.id.et_product_count);
        mEtProductTotalMoney = (EditText) findViewById(R.id.et_product_total_money);
        mEtProductDescribe = (EditText) findViewById(R.id.et_product_describe);
        mBtnDel = (Button) findViewById(R.id.btn_del);

        mTopBtn1.setVisibility(View.GONE);
        mTopBtn2.setVisibility(View.GONE);
        mTopBtn3.setVisibility(View.VISIBLE);
        mTopBtn3.setOnClickListener(this);

        mBtnDel.setOnClickListener(this);

        //Config
        mEtProductName.setEnabled(false);
        mEtProductPrice.setEnabled(false);
        mEtProductTotalMoney.setEnabled(false);

        setEnable();

        showdg = new ShowRoundProcessDialog(this);
        mRefTitle = (TextView) findViewById(R.id.ref_title);
        mTvSub = (TextView) findViewById(R.id.tv_sub);
        mTvAdd = (TextView) findViewById(R.id.tv_add);

        // Plus button: adds one to the quantity and sets the subtotal to quantity × sale price,
        // rounded half-up to 2 decimals. For example, 3 at 19.99 becomes 4 and 79.96. Setting the
        // count text also fires ProductCountTextWatcher, which makes the same calculation. An
        // unparseable count is ignored.
        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(canEdit){

                    try {
                        int count = Integer.parseInt(mEtProductCount.getText().toString());

                        ++count;
                        BigDecimal bigDecimal = new BigDecimal(count*saleProduct.getSalesAmount());
                        double totalMoney = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                        saleProduct.setQuantity(count);
                        saleProduct.setSubTotal(totalMoney);

                        mEtProductCount.setText("" + count);

                        NumberFormat nf = NumberFormat.getInstance();
                        nf.setGroupingUsed(false);

                        // Written after the count text, so this grouping-free format replaces the
                        // String.valueOf text that the count watcher wrote a moment earlier.
                        mEtProductTotalMoney.setText(nf.format(saleProduct.getSubTotal()));
                    }catch (Exception e){

                    }
                }
            }
        });

        // Minus button: only acts while the count is above 0. Stepping from 1 to 0 stores quantity
        // 0, but the count watcher that fires on the new text then shows a toast and resets the
        // field to "1", which fires the watcher again with 1.
        mTvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(canEdit){
                    try {
                        int count = Integer.parseInt(mEtProductCount.getText().toString());

                        if(count > 0) {

                            /**小计保留两位.*/
                            BigDecimal bigDecimal = new BigDecimal((--count) * saleProduct.getSalesAmount());
                            double totalMoney = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                            saleProduct.setQuantity(count);
                            saleProduct.setSubTotal(totalMoney);


                            NumberFormat nf = NumberFormat.getInstance();
                            nf.setGroupingUsed(false);

                            mEtProductTotalMoney.setText(nf.format(saleProduct.getSubTotal()));
                            // Set after the subtotal text, so the count watcher's String.valueOf
                            // output is what stays shown.
                            mEtProductCount.setText("" + count);
                        }

                    }catch (Exception e){

                    }
                }

            }
        });


        // Caps a typed discount at MAX_MARK. Text that does not parse leaves markVal at 0.0 and is
        // let through.
        mEtProductDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.equals("")&&!isAutoEdit) {

                    if (MIN_MARK != -1 && MAX_MARK != -1) {
                        Double markVal = 0.0;
                        try {
                            markVal = Double.valueOf(s.toString());

                        } catch (NumberFormatException e) {


                        }

                        if (markVal > MAX_MARK) {
                            Toast.makeText(context, "折扣不能超过10",
                                    Toast.LENGTH_SHORT).show();
                            // Replaces an over-limit value such as 12 with "10". Index 2 puts the
                            // cursor at the end of that two-character text.
                            mEtProductDiscount.setText(String.valueOf(MAX_MARK));
                            mEtProductDiscount.setSelection(2);
                        }
                    }

                }
            }
        });


        mLinearRoot = (LinearLayout) findViewById(R.id.linear_root);


        /**价格变化*/
        mEtProductSalePrice.addTextChangedListener(new SalePriceTextWatcher(saleProduct,mEtProductPrice,mEtProductSalePrice));

    }

    /**
     * Applies canEdit to the four user-editable fields. Called from initView in view mode and
     * again on each toggle.
     */
    private void setEnable(){
        mEtProductDiscount.setEnabled(canEdit);
        mEtProductSalePrice.setEnabled(canEdit);
        mEtProductCount.setEnabled(canEdit);
        mEtProductDescribe.setEnabled(canEdit);
    }

    /**
     * Fills the fields from saleProduct, then attaches the focus, touch and count listeners. They
     * are attached after the fields are filled, so filling them does not trigger recalculation.
     */
    private void initData(){

        if(saleProduct != null){

            mTopTitle.setText(saleProduct.getProductName());

            mEtProductName.setText(saleProduct.getProductName());
            mEtProductPrice.setText(saleProduct.getProductAmount()+"");
            mEtProductDiscount.setText(saleProduct.getDiscount()+"");
            isAutoEdit = false;
            mEtProductSalePrice.setText(saleProduct.getSalesAmount()+"");
            mEtProductCount.setText(saleProduct.getQuantity() + "");
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);
            mEtProductTotalMoney.setText(nf.format(saleProduct.getSubTotal()));

            mEtProductDescribe.setText(saleProduct.getRemark());

            // Keeps the count field read-only in view mode; setEnable turns it back on when edit
            // mode starts.
            mEtProductCount.setEnabled(false);

            /****************增加监听************************/
            mEtProductDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean focus) {
                    if(!focus){
                        try {
                            double discount = Double.parseDouble(mEtProductDiscount.getText().toString());
                            double old = saleProduct.getDiscount();
                            if (discount != old) {

                                /**价格*/
                                BigDecimal bigDecimal = new BigDecimal(( (saleProduct.getProductAmount()) * discount*0.1));
                                double salePrice = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                                saleProduct.setDiscount(discount);
                                saleProduct.setSalesAmount(salePrice);
                                saleProduct.setSubTotal(saleProduct.getQuantity() * salePrice);

                                // The sale-price watcher fires here with isAutoEdit false, so the
                                // derived price is checked against the list price.
                                mEtProductSalePrice.setText(salePrice + "");

                                if (!StringUtil.isBlank(mEtProductCount.getText().toString())) {
                                    double count = Double.parseDouble(mEtProductCount.getText().toString());

                                    NumberFormat nf = NumberFormat.getInstance();
                                    nf.setGroupingUsed(false);
                                    // The shown subtotal uses the count currently on screen, which
                                    // can differ from the stored quantity while the count is being
                                    // edited.
                                    mEtProductTotalMoney.setText(nf.format(salePrice * count));
                                }
                            }
                        }catch (Exception e){

                        }

                    }

                }
            });


            /**增加价格录入监听*/
            mEtProductSalePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {

                    if(!focus){
                        try {

                            double salePrice = Double.parseDouble(mEtProductSalePrice.getText().toString());
                            double old = saleProduct.getSalesAmount();

                            if(salePrice != old){

                                BigDecimal bigDecimal = new BigDecimal(salePrice / (saleProduct.getProductAmount()));

                                double discount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()*10;

                                saleProduct.setSalesAmount(salePrice);
                                saleProduct.setDiscount(discount);
                                saleProduct.setSubTotal(saleProduct.getQuantity() * salePrice);

                                // Raised around the discount update so the discount watcher skips
                                // its cap check for text set by code.
                                isAutoEdit = true;
                                mEtProductDiscount.setText(discount+"");
                                isAutoEdit = false;

                                if (!StringUtil.isBlank(mEtProductCount.getText().toString())) {
                                    double count = Double.parseDouble(mEtProductCount.getText().toString());

                                    NumberFormat nf = NumberFormat.getInstance();
                                    nf.setGroupingUsed(false);

                                    mEtProductTotalMoney.setText(nf.format(salePrice * count));
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                }
            });

            // Any touch on the root hides the keyboard and takes focus away from the discount and
            // sale-price fields. That focus loss is what fires their recalculation listeners.
            mLinearRoot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mEtProductDiscount.isFocused()) {
                        imm.hideSoftInputFromWindow(mEtProductDiscount.getWindowToken(), 0);
                    }
                    if (mEtProductSalePrice.isFocused()) {
                        imm.hideSoftInputFromWindow(mEtProductSalePrice.getWindowToken(), 0);
                    }

                    mLinearRoot.setFocusable(true);
                    mLinearRoot.setFocusableInTouchMode(true);
                    mLinearRoot.requestFocus();


                    // Returning false leaves the touch event unconsumed, so normal handling
                    // continues.
                    return false;
                }
            });


            /**数量的变化的监听*/
            mEtProductCount.addTextChangedListener(new ProductCountTextWatcher(saleProduct,mEtProductCount,mEtProductTotalMoney));
        }

    }



    /**
     * Top-right button: in view mode it enters edit mode; in edit mode it validates and saves. The
     * delete button opens a confirmation dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.top_btn3:
                if(canEdit) {

                    // The three checks stop at the first blank field and show a toast naming it;
                    // nothing is sent in that case.
                    if(StringUtil.isBlank(mEtProductDiscount.getText().toString())){
                        ToastUtil.showToast(this,"请输入折扣");
                        return;
                    }

                    if(StringUtil.isBlank(mEtProductSalePrice.getText().toString())){
                        ToastUtil.showToast(this,"请输入销售单价");
                        return;
                    }

                    if(StringUtil.isBlank(mEtProductCount.getText().toString())){
                        ToastUtil.showToast(this,"请输入数量");
                        return;
                    }

                    // Copies the on-screen values onto saleProduct, overwriting anything the
                    // listeners computed. It reads the screen because a field can still hold focus
                    // with its focus-loss listener not yet fired.
                    saleProduct.setDiscount(Double.parseDouble(mEtProductDiscount.getText().toString()));
                    saleProduct.setSalesAmount(Double.parseDouble(mEtProductSalePrice.getText().toString()));
                    saleProduct.setQuantity(Integer.parseInt(mEtProductCount.getText().toString()));
                    // The subtotal is parsed from the displayed text, not recomputed. A value
                    // formatted with a locale decimal comma is read with a decimal point.
                    saleProduct.setSubTotal(Double.parseDouble(mEtProductTotalMoney.getText().toString().replace(',', '.')));
                    saleProduct.setRemark(mEtProductDescribe.getText().toString());

                    showdg.show();

                    // The request is asynchronous; ModifyProductCallback closes the dialog and, on
                    // success, returns to view mode and finishes.
                    ProductApi.modifyProduct(saleProduct).execute(this,new ModifyProductCallback());
                    mBtnDel.setVisibility(View.GONE);


                }else {

                    // Enters edit mode: shows delete, sets the title label to the save text and
                    // enables the editable fields.
                    mBtnDel.setVisibility(View.VISIBLE);
                    mRefTitle.setText("保存");
                    canEdit = true;
                    setEnable();
                    mBtnDel.setVisibility(View.VISIBLE);

                }
                break;

            case R.id.btn_del:
                AlertDialog.Builder delBuilder = new AlertDialog.Builder(context);
                View view2 = LayoutInflater.from(context).inflate(R.layout.delete_item, null);
                delBuilder.setView(view2);
                delBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                delBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Checks connectivity before sending the delete, so no progress dialog
                        // appears when there is no network.
                        if(!NetWorkAvailable.isNetworkAvailable(context)){
                            Toast.makeText(context,"网络不可用",Toast.LENGTH_SHORT).show();
                        }else {

                            showdg.show();
                            ProductApi.delOppProduct(saleProduct.getId()).execute(context,new DelProductCallback());
                        }
                    }
                });

                delBuilder.show();
                break;

        }

    }

    /**
     * Blocks sale prices above the list price shown in etPrice. An over-limit value is replaced
     * with the list price, and that replacement re-enters this watcher and passes the check.
     */
    class SalePriceTextWatcher implements TextWatcher {

        SaleProduct saleProduct;
        EditText etSalePrice;
        EditText etPrice;

        public SalePriceTextWatcher(SaleProduct sale,EditText etPrice,EditText product) {
            this.saleProduct = sale;
            this.etPrice = etPrice;
            this.etSalePrice = product;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        @Override
        public void afterTextChanged(Editable s) {

            try {
                // Skipped while isAutoEdit is true, which covers the discount field updated in the
                // sale-price focus handler. Input that does not parse, such as an empty field,
                // throws here and is dropped silently by the catch below.
                if (s != null && !s.equals("") && !isAutoEdit) {

                    Double markVal = 0.0;

                    markVal = Double.valueOf(s.toString());

                    double price = Double.valueOf(etPrice.getText().toString());

                    if (markVal > price) {
                        Toast.makeText(context, "销售单价不能大于单价",
                                Toast.LENGTH_SHORT).show();
                        etSalePrice.setText(String.valueOf(price));
                    }

                }else{
                    if(!isAutoEdit){
                        isAutoEdit = false;
                    }
                }
            }catch (Exception e){

            }

        }
    }

    /**
     * Keeps the stored quantity and subtotal in step with each change to the count text, whether
     * typed or set by the +/- buttons.
     */
    class ProductCountTextWatcher implements TextWatcher {

        SaleProduct saleProduct;
        EditText etProductCount;
        EditText etTotalMoney;

        public ProductCountTextWatcher(SaleProduct sale,EditText etPrice,EditText product) {
            this.saleProduct = sale;
            this.etProductCount = etPrice;
            this.etTotalMoney = product;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            try {

                /**数量*/
                int count = Integer.parseInt(etProductCount.getText().toString());

                // A count of 0 is rejected and reset to "1", which re-enters this method with
                // count 1 and recomputes the subtotal at the current sale price.
                if(count != 0) {

                    // Same half-up, 2-decimal rounding as the +/- buttons. For example, 3 × 33.33
                    // gives 99.99.
                    BigDecimal bigDecimal = new BigDecimal(count * (saleProduct.getSalesAmount()));
                    double price = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                    saleProduct.setQuantity(count);
                    saleProduct.setSubTotal(price);


                    /**小计变化*/
                    etTotalMoney.setText(String.valueOf(saleProduct.getSubTotal()));
                }else {
                    Toast.makeText(context, "数量不能为0",Toast.LENGTH_SHORT).show();
                    etProductCount.setText("1");
                }

            }catch (Exception e){

            }

        }
    }

    /**
     * Handles the delete reply: the progress dialog is closed on both outcomes, the server message
     * is shown, and the screen closes only on returnCode 0.
     */
    private class DelProductCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            showdg.cancel();
            ToastUtil.showToast(SaleProductDetailAc.this,"网络不给力");
        }

        @Override
        public void onResponse(String response, int id) {

            showdg.cancel();
            try {
                JSONObject jsonObject = new JSONObject(response);

                int returnCode = jsonObject.getInt("returnCode");
                String returnMessage = jsonObject.getString("returnMessage");

                ToastUtil.showToast(SaleProductDetailAc.this,returnMessage);


                if (returnCode == 0) {
                    finish();
                }

            } catch (Exception e) {
                // A reply without the returnCode or returnMessage keys lands here; the dialog is
                // already closed and the screen stays open.
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles the save reply in the same way as the delete reply. On returnCode 0 it first
     * restores view mode (delete button hidden, title label reset, fields disabled) and then
     * finishes.
     */
    private class ModifyProductCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            showdg.cancel();
            ToastUtil.showToast(SaleProductDetailAc.this,"网络不给力");
        }

        @Override
        public void onResponse(String response, int id) {

            showdg.cancel();
            try {
                JSONObject jsonObject = new JSONObject(response);

                int returnCode = jsonObject.getInt("returnCode");
                String returnMessage = jsonObject.getString("returnMessage");

                ToastUtil.showToast(SaleProductDetailAc.this,returnMessage);

                if (returnCode == 0) {

                    mBtnDel.setVisibility(View.GONE);
                    mRefTitle.setText("编辑");
                    canEdit = false;
                    setEnable();

                    finish();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
