/*
 * Builds a list of sale products with quantity, discount and subtotal, shows their running total,
 * lets the user mark and delete rows, and adds more products by opening ProductListActivity for a
 * result. onCreate reads the intent extras, then initData turns each Product into a SaleProduct
 * row and recomputes the total. The adapter reports row edits back through MyRefreshRv so the
 * total stays current. On confirm, flagAddProduct chooses the outcome: 100 or 102 posts the rows
 * as JSON through OpportunityApi.addProduct, while 101 or 103 posts a ProductSelectedEvent and
 * finishes.
 */
package com.day.likecrm.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.day.likecrm.opportunity.api.OpportunityApi;
import com.day.likecrm.product.adapter.MyRvAdapter;
import com.day.likecrm.product.entity.Product;
import com.day.likecrm.product.entity.SaleProduct;
import com.day.likecrm.quotation.event.ProductSelectedEvent;
import com.day.likecrm.util.SoftKeyBoardListener;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Description : 选择产品
 */
public class SelectProductActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRv;
    /**
     * Rows handed to the adapter in initView and submitted on confirm; initData appends to it, and
     * onActivityResult may clear it first.
     */
    List<SaleProduct> listSaleProduct;
    MyRvAdapter mAdapter;
    Context context;
    String id;
    /**
     * Products received from the intent or the picker; deletions remove matching ids here too, so
     * a later rebuild does not bring them back.
     */
    List<Product> data;
    List<SaleProduct> quotationEditProduct;
    int flagAddProduct; // 入口标识：100/102 提交到服务器，101/103 通过事件回传
    private TextView mTopTitle;
    private Button mBtnDel;
    private TextView tvTotalMoney;
    private ImageView mIvBtn2;
    private TextView tvComfirm;
    private ShowRoundProcessDialog showdg;
    private View viewBlank;
    private RevealLayout mTopBtn1;
    private RevealLayout mTopBtn2;
    private LinearLayout mLinearTotalMoney;
    /**
     * True while the adapter shows delete marks; btn_del and doBack reset it together with the
     * adapter flag.
     */
    boolean isDel = false;
    /**
     * Product ids sent to ProductListActivity as oppSelectedIdList; deletions remove ids from it.
     */
    List<String> oppSelectedIdList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product);
        context = this;

        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // When flagAddProduct is not 101 or 103, initData(data) is called directly, so those
        // callers must pass a "data" list.
        data = (List<Product>) this.getIntent().getSerializableExtra("data");
        id = getIntent().getStringExtra("id");
        // A missing extra gives 0, which takes the else branch below.
        flagAddProduct = getIntent().getIntExtra("flagAddProduct", 0);
        Serializable o = getIntent().getSerializableExtra("oppSelectedIdList");


        if (o != null) {
            oppSelectedIdList = (List<String>) o;
        }

        listSaleProduct = new ArrayList<>();
        // initView must run before initData because initData uses mAdapter and tvTotalMoney.
        initView();

        // For 101 and 103, new products are converted if given; otherwise the previously chosen
        // rows and their total are restored from "productList" and "totalMoney".
        if (flagAddProduct == 101 || flagAddProduct == 103) {
            if (data != null) {
                initData(data);
            } else {
                // 没有传入产品时，使用传入的已选产品列表
                quotationEditProduct = (List<SaleProduct>) getIntent().getSerializableExtra("productList");
                // This total is displayed as passed, not recomputed from the rows.
                String totalMoney = getIntent().getStringExtra("totalMoney");
                listSaleProduct.addAll(quotationEditProduct);
                mAdapter.notifyDataSetChanged();
                tvTotalMoney.setText("产品合计：" + totalMoney + "元");

                if (oppSelectedIdList == null) {
                    oppSelectedIdList = new ArrayList<>();
                }
                // Each restored row's id is recorded so the picker receives the ids already in the
                // list.
                for (SaleProduct saleProduct : quotationEditProduct) {
                    oppSelectedIdList.add(saleProduct.getProductId());
                }
            }
        } else {
            initData(data);
        }
    }

    /**
     * In delete mode the first back press only leaves delete mode and restores the total bar and
     * both top buttons; otherwise it closes the keyboard and goes back.
     */
    public void doBack(View v) {
        if (mAdapter.isShowDel()) {
            mAdapter.setShowDel(false);
            mAdapter.notifyDataSetChanged();
            isDel = false;
            mLinearTotalMoney.setVisibility(View.VISIBLE);
            mBtnDel.setVisibility(View.GONE);
            mTopBtn2.setVisibility(View.VISIBLE);
            mTopBtn1.setVisibility(View.VISIBLE);
        } else {
            closeKeyboard();
            onBackPressed();
        }
    }

    /**
     * The total starts from the rows already present and then adds one new row per product. For
     * example, an existing row with subtotal 50 and a new product of amount 30 gives 80.0, which
     * is formatted by double2String.
     */
    private void initData(List<Product> data) {
        double totalMoney = 0.0;
        for (SaleProduct sp : listSaleProduct) {
            totalMoney += sp.getSubTotal();
        }
        for (Product product : data) {
            SaleProduct saleProduct = new SaleProduct();
            saleProduct.setProductId(product.getId());
            saleProduct.setProductName(product.getName());
            saleProduct.setProductAmount(product.getAmount());
            // Every new row starts with discount 10.00, quantity 1, a sales amount equal to the
            // product amount, and a subtotal of 1 × amount.
            saleProduct.setDiscount(10.00);
            saleProduct.setSalesAmount(product.getAmount());
            saleProduct.setQuantity(1);
            saleProduct.setSubTotal(1.0 * product.getAmount());
            saleProduct.setProductUnit(product.getUnit());

            listSaleProduct.add(saleProduct);
            totalMoney += saleProduct.getSubTotal();
        }
        mAdapter.notifyDataSetChanged();
        tvTotalMoney.setText("产品合计：" + StringUtil.double2String(totalMoney) + "元");
    }

    /**
     * Called by the adapter callback after row edits and by btn_del after removal; it hands the
     * given list to the adapter and sums its subtotals for the total label.
     */
    private void refreshSaleProduct(List<SaleProduct> data) {
        mAdapter.setData(data);
        double d = 0.00;
        for (SaleProduct sp : data) {
            d += sp.getSubTotal();
        }
        tvTotalMoney.setText("产品合计：" + StringUtil.double2String(d) + "元");
    }

    private void initView() {
        showdg = new ShowRoundProcessDialog(SelectProductActivity.this);

        mTopTitle = (TextView)findViewById(R.id.top_title);
        mTopBtn2 = (RevealLayout)findViewById(R.id.top_btn2);
        mTopBtn1 = (RevealLayout)findViewById(R.id.top_btn1);
        mTopBtn1.setOnClickListener(this);
        mTopBtn2.setOnClickListener(this);
        mRv = (RecyclerView)findViewById(R.id.rv);
        mTopTitle.setText("关联产品");

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyRvAdapter(this);
        mAdapter.setData(listSaleProduct);
        // Gives the adapter a way to call refreshSaleProduct when it changes rows.
        mAdapter.setRefreshUI(new MyRefreshRv());
        mRv.setAdapter(mAdapter);

        mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));

        tvTotalMoney = (TextView)findViewById(R.id.tv_total_money);
        tvComfirm = (TextView)findViewById(R.id.tv_comfirm);
        tvComfirm.setOnClickListener(this);
        mBtnDel = (Button)findViewById(R.id.btn_del);
        mBtnDel.setOnClickListener(this);
        mLinearTotalMoney = (LinearLayout)findViewById(R.id.linear_total_money);
        mIvBtn2 = (ImageView)findViewById(R.id.iv_btn2);
        mIvBtn2.setBackgroundResource(R.drawable.del_icon);

        // 软键盘弹出时隐藏总金额，收起后再显示
        SoftKeyBoardListener.setListener(SelectProductActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mLinearTotalMoney.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                // Shows the total bar again 400 ms after the keyboard hides, not immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLinearTotalMoney.setVisibility(View.VISIBLE);
                    }
                },400);

            }
        });

        // 空白处获得焦点，实现让控件失去焦点
        viewBlank = findViewById(R.id.view_blank);
        // Clicking the blank area makes it focusable and takes focus, so an edit field loses
        // focus.
        viewBlank.setOnClickListener(this);
    }

    class MyRefreshRv implements MyRvAdapter.RefreshUI {
        @Override
        public void onDataRefresh(List<SaleProduct> data) {
            refreshSaleProduct(data);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Entering delete mode also hides both top buttons; btn_del or doBack brings them
            // back.
            case R.id.top_btn2:
                if (isDel) {
                    mAdapter.setShowDel(false);
                    isDel = false;
                    mLinearTotalMoney.setVisibility(View.VISIBLE);
                    mBtnDel.setVisibility(View.GONE);
                } else {
                    mAdapter.setShowDel(true);
                    isDel = true;
                    mLinearTotalMoney.setVisibility(View.GONE);
                    mBtnDel.setVisibility(View.VISIBLE);
                    mTopBtn1.setVisibility(View.GONE);
                    mTopBtn2.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                break;
            // For each marked row, every entry with the same product id is removed from the
            // adapter list, from data and from oppSelectedIdList. For example, marking B in rows
            // A,B,C leaves A,C, and the total is then recomputed from those two rows.
            case R.id.btn_del:
                List<SaleProduct> list = mAdapter.getData();
                List<SaleProduct> delList = mAdapter.getDelData();
                for (SaleProduct tmp : delList) {
                    for (Iterator<SaleProduct> it = list.iterator(); it.hasNext(); ) {
                        SaleProduct saleProduct = it.next();
                        if (saleProduct.getProductId().equals(tmp.getProductId())) {
                            it.remove();
                        }
                    }
                    if (data != null) {
                        for (Iterator<Product> it = data.iterator(); it.hasNext(); ) {
                            Product saleProduct = it.next();
                            if (saleProduct.getId().equals(tmp.getProductId())) {
                                it.remove();
                            }
                        }
                    }

                    if (oppSelectedIdList != null) {
                        for (Iterator<String> it = oppSelectedIdList.iterator(); it.hasNext(); ) {
                            String productId = it.next();
                            if (productId.equals(tmp.getProductId())) {
                                it.remove();
                            }
                        }
                    }
                }
                mAdapter.setShowDel(false);
                // Clears the marks so the next delete mode starts with nothing selected.
                mAdapter.getDelData().clear();
                refreshSaleProduct(list);
                mAdapter.notifyDataSetChanged();
                isDel = false;
                mLinearTotalMoney.setVisibility(View.VISIBLE);
                mBtnDel.setVisibility(View.GONE);
                mTopBtn1.setVisibility(View.VISIBLE);
                mTopBtn2.setVisibility(View.VISIBLE);
                break;
            // Opens the picker with flag 102 under request code 1001, which onActivityResult
            // handles.
            case R.id.top_btn1:
                // 去产品管理界面，查询产品
                Intent intent = new Intent(this, ProductListActivity.class);
                intent.putExtra("canSelected", true);
                intent.putExtra("flagAddProduct", 102);

                if (id != null) {
                    intent.putExtra("id", id);
                }

                if (oppSelectedIdList == null) {
                    oppSelectedIdList = new ArrayList<>();
                }
                // Appends the id of every product in data to the ids already collected before they
                // are sent.
                if (data != null) {
                    for (Product saleProduct: data) {
                        oppSelectedIdList.add(saleProduct.getId());
                    }
                }

                intent.putExtra("oppSelectedIdList", (Serializable) oppSelectedIdList);

                startActivityForResult(intent, 1001);
                break;
            case R.id.tv_comfirm:
                // For 100 and 102 the rows are saved through the network, and nothing is sent
                // while the network is unavailable.
                if (flagAddProduct == 100 || flagAddProduct == 102 ) {
                    if (!NetWorkAvailable.isNetworkAvailable(this)) {
                        Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Wrapping the rows makes the JSON an object with a single productList field
                    // holding the SaleProduct array.
                    ReqData req = new ReqData();
                    req.setProductList(listSaleProduct);
                    String json = new Gson().toJson(req);
                    // The progress dialog is cancelled in both onError and onResponse.
                    showdg.show();
                    OpportunityApi.addProduct(id, json).execute(this, new MyStringCallback());
                } else if (flagAddProduct == 101 || flagAddProduct == 103) {
                    EventBus.getDefault().post(new ProductSelectedEvent(listSaleProduct));
                    // -1 equals RESULT_OK.
                    setResult(-1, null);
                    finish();
                }
                break;
            case R.id.view_blank:
                viewBlank.setFocusable(true);
                viewBlank.setFocusableInTouchMode(true);
                viewBlank.requestFocus();
                break;
        }
    }

    /**
     * Handles the addProduct reply. Each path first dismisses the progress dialog.
     */
    private class MyStringCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            showdg.cancel();
            ToastUtil.showToast(SelectProductActivity.this, "网络不给力");
        }

        @Override
        public void onResponse(String response, int id) {
            showdg.cancel();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The reply must be JSON containing returnCode and returnMessage; if parsing
                // fails, the exception is only printed and the activity stays open.
                int returnCode = jsonObject.getInt("returnCode");
                String returnMessage = jsonObject.getString("returnMessage");
                ToastUtil.showToast(SelectProductActivity.this, returnMessage);
                // Only returnCode 0 finishes, returning result code 101 to the caller; any other
                // code only shows the server message.
                if (returnCode == 0) {
                    Intent intent = new Intent(SelectProductActivity.this, ProductListActivity.class);
                    setResult(101, intent);

                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request body serialized by Gson in onClick; its only content is the productList field.
     */
    class ReqData {
        private List<SaleProduct> productList;

        public List<SaleProduct> getProductList() {
            return productList;
        }

        public void setProductList(List<SaleProduct> productList) {
            this.productList = productList;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK the picker is expected to return an intent carrying a "data"
                    // list, because the list is passed to addAll without a null check.
                    List<Product> tmp = (List<Product>) intent.getSerializableExtra("data");
                    if (flagAddProduct == 103 || flagAddProduct == 101) {
                        if (data == null) {
                            data = new ArrayList<>();
                        } else {
                            data.clear();
                        }
                        data.addAll(tmp);
                    } else {
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        data.addAll(tmp);
                        listSaleProduct.clear();
                    }
                    initData(data);
                }
                break;
            default:
                break;
        }
    }
}
