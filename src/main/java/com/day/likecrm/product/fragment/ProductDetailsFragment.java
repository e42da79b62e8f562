/*
 * Shows one product's details and lets the hosting ProductDetailsActivity switch them between
 * read, edit and save, or delete the product. onCreate takes the id from the arguments and
 * registers the fragment with the activity. onCreateView sends the detail request and builds the
 * fields locked, and the reply stores fromProduct and fills the fields through setData. The
 * activity then calls refreshView: flag 0 refills from fromProduct and locks, 1 unlocks, and 2
 * validates, copies the fields into modifyProduct and sends the edit, whose success makes
 * modifyProduct the new fromProduct. Attachment counts come from AttActivity's result or from
 * addAccessory.
 */
package com.day.likecrm.product.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.AttActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.locus.event.RecordListRefEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.product.ProductDetailsActivity;
import com.day.likecrm.product.adapter.BaseDataListAdapter;
import com.day.likecrm.product.api.ProductApi;
import com.day.likecrm.product.entity.BaseResponse;
import com.day.likecrm.product.entity.Product;
import com.day.likecrm.product.entity.ProductBean;
import com.day.likecrm.product.event.RefreshProductListEvent;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 产品信息
 */
public class ProductDetailsFragment extends Fragment implements View.OnClickListener, ProductDetailsActivity.RefreshView {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String PRODUCT_ID = "productId";
    private String productId;
    private EditText mEtProductName,mEtProductMoney,mEtProductUnit,mEtProductDescribe;
    private TextView mTvSelectSort,mTvProductAccessory;
    private SwitchButton mSbProductOpen;
    private Context mContext;
    private ShowRoundProcessDialog loadingDialog;
    /**
     * fromProduct holds the last loaded or saved product and is null until the detail reply
     * succeeds; modifyProduct collects the edited values in getModifyData before they are sent.
     */
    private Product fromProduct,modifyProduct;
    /**
     * Mirrors the switch: it is set by the switch's listener and by setData, and becomes status 1
     * or 2 when saving.
     */
    private boolean isOpen = true;
    /**
     * Built anew by initSelectSort on every tap of the category field.
     */
    private PopupWindow selectSortPop = null;
    private String isAdmin;
    /**
     * 删除产品
     */
    private Button mDelBtn;
    /**
     * Title view handed over by the activity when saving; the edit callback writes the saved name
     * into it.
     */
    private TextView mTitle;

    /**
     * Keeps the id in the arguments Bundle, which Android restores when it recreates the fragment.
     */
    public static ProductDetailsFragment newInstance(String param) {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        Bundle args = new Bundle();
        args.putString(PRODUCT_ID, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            productId = getArguments().getString(PRODUCT_ID);
        }
        // mContext is the hosting activity. The next lines cast it to ProductDetailsActivity, so
        // any other host throws ClassCastException; backgroundAlpha also casts it to Activity.
        mContext = getActivity();
        isAdmin = (String) SharedPreferencesConfig.config(mContext).get("isAdmin");
        loadingDialog = new ShowRoundProcessDialog(mContext);
        ((ProductDetailsActivity) mContext).setmRefreshView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_details, container, false);
        // The request goes out before initView finds the fields, and setData in its callback uses
        // them, so the reply must arrive after onCreateView finishes.
        getProductDate(productId);
        // Starts empty; getModifyData fills it only when saving.
        modifyProduct = new Product();
        initView(view);
        // The screen opens read-only, with no edit markers, until the activity calls refreshView
        // with flag 1.
        setEnabled(false);
        isDrawable(false);
        return view;
    }

    private void initView(View view){
        mEtProductName = (EditText) view.findViewById(R.id.et_product_name);
        mTvSelectSort = (TextView) view.findViewById(R.id.tv_select_sort);
        mEtProductMoney = (EditText) view.findViewById(R.id.et_product_money);
        mEtProductUnit = (EditText) view.findViewById(R.id.et_product_unit);
        mEtProductDescribe = (EditText) view.findViewById(R.id.et_product_describe);
        mSbProductOpen = (SwitchButton) view.findViewById(R.id.sb_product_open);
        mTvProductAccessory = (TextView) view.findViewById(R.id.tv_product_accessory);
        mDelBtn = (Button) view.findViewById(R.id.product_detail_delBtn);



        mTvSelectSort.setOnClickListener(this);
        mSbProductOpen.setOnClickListener(this);
        mTvProductAccessory.setOnClickListener(this);
        mDelBtn.setOnClickListener(this);
        mSbProductOpen.setAnimationDuration(300);
        mSbProductOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                isOpen = isChecked;
            }
        });


    }
    /**
     * Writes a product into the fields. The category name becomes the text of mTvSelectSort and
     * the category id its tag, which getModifyData reads back. A null product only shows a toast
     * and leaves the fields as they were.
     */
    private void setData(Product product) {
        if (product != null) {
            mEtProductName.setText(product.getName());
            mEtProductMoney.setText(product.getAmount() + "");
            mEtProductDescribe.setText(product.getRemark());
            mEtProductUnit.setText(product.getUnit());
            mSbProductOpen.setChecked(product.getStatus() == 1);
            mTvSelectSort.setText(product.getProductLineName());
            mTvSelectSort.setTag(product.getProductLine());
            // isOpen is also set directly, so it matches the loaded status even without a switch
            // callback.
            isOpen = product.getStatus() == 1;
            // Shows the attachment count followed by 个, e.g. 3 attachments show as "3个".
            mTvProductAccessory.setText(product.getAttachNum() + "个");
            mEtProductDescribe.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A description longer than one line is aligned left; a single line is aligned
                    // right.
                    if (mEtProductDescribe.getLineCount() > 1){
                        mEtProductDescribe.setGravity(Gravity.LEFT);
                    }else {
                        mEtProductDescribe.setGravity(Gravity.RIGHT);
                    }
                }
            });
        }else {
            ToastUtil.showToast(mContext, "产品未获取到");
        }

    }

    private void getModifyData() {
        // Precondition: fromProduct is non-null, which refreshView checks before calling. The id
        // and attachment count come from fromProduct, the rest from the fields.
        modifyProduct.setId(fromProduct.getId());
        modifyProduct.setName(mEtProductName.getText().toString());
        // An empty amount is saved as 0, as is a lone "." (what the decimal field lets through that
        // does not parse). Grouping commas are dropped.
        String money = mEtProductMoney.getText().toString().replace(",", "");
        modifyProduct.setAmount(TextUtils.isEmpty(money) || ".".equals(money) ? 0 : Double.parseDouble(money));
        // Empty category text sends "". Otherwise the tag, set by setData or by the picker, gives
        // the id; choosing 未分类 puts the id "" in the tag, so that also sends "".
        modifyProduct.setProductLine(TextUtils.isEmpty(mTvSelectSort.getText()) ? "" : (String) mTvSelectSort.getTag());
        modifyProduct.setProductLineName(mTvSelectSort.getText().toString());
        modifyProduct.setRemark(mEtProductDescribe.getText().toString());
        // Switch on gives 1, off gives 2.
        modifyProduct.setStatus(isOpen?1:2);
        modifyProduct.setUnit(mEtProductUnit.getText().toString());
        modifyProduct.setAttachNum(fromProduct.getAttachNum());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select_sort:
               // The picker is rebuilt, with a fresh adapter, before each show.
               initSelectSort();
                selectSortPop.showAtLocation(v, Gravity.CENTER,0,0);
                break;
            case R.id.tv_product_accessory:
                // Opening attachments needs the loaded product's id; without it only a toast
                // appears.
                if (fromProduct == null) {
                    ToastUtil.showToast(mContext, "产品未获取到");
                    break;
                }
                Intent attIntent = new Intent(getActivity(), AttActivity.class);
                attIntent.putExtra("billId", fromProduct.getId()+"");
                attIntent.putExtra("type", "PRODUCT");
                // Request code 102 is matched in onActivityResult, which takes the new count from
                // the result.
                startActivityForResult(attIntent, 102);
                break;
            case R.id.product_detail_delBtn:
                // Asks for confirmation first; nothing is sent until the positive button is
                // pressed.
                delProduct();


                break;
            default:break;
        }
    }

    /**
     * ProductDetailsActivity calls this through its RefreshView interface. Flag 0 refills the
     * fields from fromProduct, dropping unsaved edits, and locks them; 1 unlocks them and shows
     * the delete button; 2 saves. Any other flag does nothing.
     */
    @Override
    public void refreshView(TextView title, int flg) {
        if (flg == 0){
            setData(fromProduct);
            setEnabled(false);
            isDrawable(false);
            mDelBtn.setVisibility(View.GONE);
        }else if (flg == 1){
            setEnabled(true);
            isDrawable(true);
            mDelBtn.setVisibility(View.VISIBLE);
        }else if (flg == 2){
            // An empty name or a missing fromProduct keeps the screen in edit mode and sends
            // nothing.
            if (TextUtils.isEmpty(mEtProductName.getText())){
                ToastUtil.showToast(mContext, "产品名称不能为空!");
            }else if (fromProduct == null) {
                ToastUtil.showToast(mContext, "产品未获取到");
            }else {
                setEnabled(false);
                isDrawable(false);
                mDelBtn.setVisibility(View.GONE);
                getModifyData();
                // modifyProduct() returns before its asynchronous callback runs, so the callback
                // shows the saved or previous values and updates the title.
                mTitle = title;
                modifyProduct();
            }
        }
    }

    /**
     * Adds one to the count; fromProduct must already be loaded, or this throws
     * NullPointerException.
     */
    @Override
    public void addAccessory() {
        fromProduct.setAttachNum(fromProduct.getAttachNum()+1);
        mTvProductAccessory.setText(fromProduct.getAttachNum() + "个");
    }

    /**
     * The attachment entry stays enabled in both modes, so attachments can be opened while the
     * other fields are locked.
     */
    private void setEnabled(boolean flg){
        mEtProductName.setEnabled(flg);
        mTvSelectSort.setEnabled(flg);
        mEtProductMoney.setEnabled(flg);
        mEtProductUnit.setEnabled(flg);
        mEtProductDescribe.setEnabled(flg);
        mSbProductOpen.setEnabled(flg);
        mTvProductAccessory.setEnabled(true);
    }
    /**
     * In edit mode each field gets a right-hand marker, with a different one for the category
     * field than for the text fields; in read mode all markers are removed.
     */
    public void isDrawable(boolean f) {
        if (f) {
            setDrawable(R.drawable.creat_but_sanjiao_def,mTvSelectSort);
            setDrawable(R.drawable.creat_but_sanjiao_no_content,mEtProductName);
            setDrawable(R.drawable.creat_but_sanjiao_no_content,mEtProductMoney);
            setDrawable(R.drawable.creat_but_sanjiao_no_content,mEtProductUnit);
            setDrawable(R.drawable.creat_but_sanjiao_no_content,mEtProductDescribe);
        } else {
            delDrawable(mEtProductName);
            delDrawable(mTvSelectSort);
            delDrawable(mEtProductMoney);
            delDrawable(mEtProductUnit);
            delDrawable(mEtProductDescribe);

        }
    }
    public void delDrawable(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
     * minimum size; left empty, the bounds would leave nothing visible.
     */
    public void setDrawable(int resId, TextView textView) {
        Drawable rightDrawable = getResources().getDrawable(resId);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, rightDrawable, null);
    }

    /**
     * 获取详情
     * @param productId
     */
    private void getProductDate( String productId) {

        // The dialog is shown only if it is not already visible, and both callbacks cancel it.
        if (!loadingDialog.isShow()) {
            loadingDialog.show();
        }
        ProductApi.getProductById(productId).execute(mContext,new GenericsCallback<ProductBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {

                loadingDialog.cancel();
                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ProductBean response, int id) {
                loadingDialog.cancel();
                // A return code of 0 means success. On any other code, or on error, fromProduct
                // stays null, which the save and attachment paths check.
                if (response.getReturnCode() == 0) {

                    fromProduct = response.getReturnData();
                    setData(fromProduct);

                } else {
                    ToastUtil.showToast(mContext, response.getReturnMessage());

                }

            }

        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    // Replaces the count with the "num" extra rather than adding to it, and a
                    // missing extra gives 0. Other request codes and non-OK results leave the
                    // count alone.
                    fromProduct.setAttachNum(data.getIntExtra("num", 0));
                    mTvProductAccessory.setText(fromProduct.getAttachNum() + "个");

                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改产品
     */
    private boolean modifyProduct() {

        // Sends modifyProduct to the product edit endpoint, so getModifyData must have filled it
        // first, as refreshView does.
        if (!loadingDialog.isShow()) {
            loadingDialog.show();
        }
        // A one-element array lets the anonymous callback write the result; it starts as true and
        // still holds that value when the method returns before the callback runs, so the screen
        // is updated in the callback.
        final boolean [] succeed = {true};
        ProductApi.modifyProduct(modifyProduct).execute(mContext,new GenericsCallback<BaseResponse>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.cancel();
                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                succeed[0] =false;
                // On failure the fields are refilled from fromProduct, so the unsaved edits
                // disappear while the screen stays locked.
                setData(fromProduct);
            }

            @Override
            public void onResponse(BaseResponse response, int id) {
                loadingDialog.cancel();
                if (response.getReturnCode() == 0) {
                    ToastUtil.showToast(mContext, "编辑成功");
                    // Posts events to other screens showing records or product lists, which
                    // receive them through EventBus.
                    EventBus.getDefault().post(new RecordListRefEvent("", ""));
                    EventBus.getDefault().post(new RefreshProductListEvent());
                    succeed[0] =true;
                    setData(modifyProduct);
                    mTitle.setText("" + modifyProduct.getName());
                    // The saved object becomes fromProduct and a new Product replaces
                    // modifyProduct. Otherwise the next getModifyData would write into fromProduct
                    // itself, and flag 0 could no longer restore the saved values.
                    fromProduct = modifyProduct;
                    modifyProduct = new Product();
                } else {

                    ToastUtil.showToast(mContext, response.getReturnMessage());
                    succeed[0] =false;
                    setData(fromProduct);
                }


            }

        });
        return succeed[0];
    }

    /**
     * 删除产品
     */
    private void delProduct() {
            // The positive button checks the network before calling delProductApi; the negative
            // button only closes the dialog.
            View center = LayoutInflater.from(getActivity()).inflate(R.layout.delete_item, null);
            Dialog dialog1 = new AlertDialog.Builder(mContext).setView(center).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (!(NetWorkAvailable.isNetworkAvailable(mContext))) {
                        Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
                    } else {
                        delProductApi();

                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            dialog1.show();
    }

    /**
     * 调用接口删除产品
     */
    private void delProductApi() {
        if (!loadingDialog.isShow()) {
            loadingDialog.show();
        }
        // Deletes by the productId from the arguments, not by fromProduct, so it works even if the
        // detail never loaded.
        ProductApi.delProduct(productId).execute(mContext, new GenericsCallback<BaseResponse>(new JsonGenericsSerializator()) {


            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.cancel();

                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseResponse response, int id) {
                loadingDialog.cancel();
                if (response.getReturnCode() == 0) {
                    // The server message is shown on success and on failure alike.
                    ToastUtil.showToast(mContext, response.getReturnMessage());
                    EventBus.getDefault().post(new RefreshProductListEvent());
                    // RESULT_OK is returned to whatever started the activity, and the activity
                    // then closes.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    ToastUtil.showToast(mContext, response.getReturnMessage());

                }

            }
        });


    }


    /**
     * 展示产品分类选择框
     */
    private void initSelectSort() {
        // Lists the base data of type product_line, with a 未分类 entry carrying id "" inserted
        // first. Tapping an entry sets the category text and tag, then closes the popup.
        View contentView = null;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.product_stage_dia, null);
        ListView listView =(ListView) contentView.findViewById(R.id.listView1);
        final BaseDataListAdapter adapter = new BaseDataListAdapter(mContext);
        List<BaseDataEntity> productLine = BaseData.getInstance(mContext).getBaseDataByType("product_line");
            productLine.add(0,new BaseDataEntity("", "未分类"));
        adapter.setLocusList(productLine);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseDataEntity item = adapter.getItem(position);
                mTvSelectSort.setText(item.getName());
                mTvSelectSort.setTag(item.getId());
                selectSortPop.dismiss();
            }
        });
        // With more than 5 entries, the inserted one included, the height is capped at a third of
        // the screen, e.g. 6 entries on a 1920-pixel-tall screen give 640 pixels; otherwise the
        // popup wraps its content.
        selectSortPop = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, productLine.size()>5 ?StrUtil.getScreenSize(mContext).y /3 :LinearLayout.LayoutParams.WRAP_CONTENT);
        selectSortPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        selectSortPop.setOutsideTouchable(false);
        selectSortPop.setTouchable(true);
        selectSortPop.setFocusable(true);
        selectSortPop
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
        // The window is dimmed to half opacity while the popup is open, and the dismiss listener
        // restores full opacity.
        backgroundAlpha(0.5f);


    }
    // 添加弹出时背景的昏暗效果
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0 (transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any loading dialog still open when the fragment is destroyed, for example one
        // left by a running request.
        loadingDialog.cancel();
    }
}
