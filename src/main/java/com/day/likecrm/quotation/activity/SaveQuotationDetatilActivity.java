/*
 * Fills a form with the QuotationDetailEntity passed in the "QuotationEntity" extra, then exports
 * the form as an image. When top_ref is tapped, the company and client names are checked and their
 * fields disabled, the scroll view's full content is drawn into a bitmap and written as a JPEG
 * under ScreenshotUtil.pathfile, and the screen closes. initView must run before initData, because
 * initData writes into the views and adapters that initView creates.
 */
package com.day.likecrm.quotation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.quotation.adpate.QuotationOtherListAdpater;
import com.day.likecrm.quotation.adpate.QuotationProductListAdpater;
import com.day.likecrm.quotation.entity.QuotationDetailEntity;
import com.day.likecrm.quotation.entity.QuotationOtherEntity;
import com.day.likecrm.util.SaveImage;
import com.day.likecrm.util.ScreenshotUtil;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * @Description: 导出报价单
 */
public class SaveQuotationDetatilActivity extends BaseActivity implements View.OnClickListener {

    private TextView numberTV, userNameTV, productTV, otherMoneyTV, moneyTV;
    /**
     * The consignee, address, phone, client and company fields stay editable, so the user can
     * change them before export; company and client must not be blank.
     */
    private EditText consigneeET, addressET, phoneET,clientTV,companyET;
    private ListView productListView, otherMoneyListView;
    private QuotationProductListAdpater mProductAdpater;
    private QuotationOtherListAdpater mOtherAdpater;

    /**
     * Stays null when the extra is missing; the form then keeps the layout's defaults and the
     * login name.
     */
    private QuotationDetailEntity mQuotationEntity = null;

    private Context mContext;
    private ShowRoundProcessDialog lodingDiaog;

    private ScrollView scrollView;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_quotation_detatil);
        mContext = this;
        lodingDiaog=new ShowRoundProcessDialog(mContext);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        initView();
        initData();
    }

    private void initView(){
        ((TextView)findViewById(R.id.top_title)).setText("导出图片");
        findViewById(R.id.top_ref).setOnClickListener(this);
        companyET=(EditText)findViewById(R.id.quotation_companyTV);
        numberTV=(TextView)findViewById(R.id.quotation_oppNameTV);
        userNameTV=(TextView)findViewById(R.id.quotation_userNameTV);
        productTV=(TextView)findViewById(R.id.quotation_productTV);
        otherMoneyTV=(TextView)findViewById(R.id.quotation_otherMoneyTV);
        moneyTV=(TextView)findViewById(R.id.quotation_MoneyTV);
        consigneeET=(EditText)findViewById(R.id.quotation_consigneeET);
        addressET=(EditText)findViewById(R.id.quotation_addressET);
        phoneET=(EditText)findViewById(R.id.quotation_phoneET);
        clientTV=(EditText)findViewById(R.id.quotation_clientTV);

        productListView=(ListView)findViewById(R.id.quotation_productList);
        otherMoneyListView=(ListView)findViewById(R.id.quotation_otherMoneyList);

        mProductAdpater =new QuotationProductListAdpater(mContext);
        productListView.setAdapter(mProductAdpater);

        mOtherAdpater =new QuotationOtherListAdpater(mContext);
        otherMoneyListView.setAdapter(mOtherAdpater);

        // The login name from shared preferences is only a default; initData replaces it with the
        // entity's person name when an entity is present.
        String name= (String) SharedPreferencesConfig.config(this).get("LOGINNAME");
        userNameTV.setText(name);

        scrollView=(ScrollView)findViewById(R.id.quotation_add_scrollView);

        // Touching the container hides the soft keyboard; returning false lets the touch go on to
        // scrolling and child views.
        findViewById(R.id.idd).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeKeyboard();
                return false;
            }
        });
    }

    private void initData(){
        mQuotationEntity = (QuotationDetailEntity) getIntent().getSerializableExtra("QuotationEntity");
        if (mQuotationEntity != null){
            numberTV.setText(mQuotationEntity.getQuoteNum());
            userNameTV.setText(mQuotationEntity.getPersonName());
            // Each of the three totals is shown with the 元 (yuan) suffix.
            productTV.setText(mQuotationEntity.getProductTotalAmount() + "元");
            otherMoneyTV.setText(mQuotationEntity.getOtherExpTotalAmount() + "元");
            moneyTV.setText(mQuotationEntity.getQuoteTotalAmount() + "元");
            consigneeET.setText(mQuotationEntity.getConsignee());
            addressET.setText(mQuotationEntity.getAddress());
            phoneET.setText(mQuotationEntity.getPhoneNum());
            clientTV.setText(mQuotationEntity.getCustomName());
            companyET.setText(mQuotationEntity.getCorpName());
            mProductAdpater.setProductList(mQuotationEntity.getProductList());
            mProductAdpater.notifyDataSetChanged();
            List<QuotationOtherEntity> otherList=mQuotationEntity.getOtherExpList();
            mOtherAdpater.setOtherList(otherList);
            mOtherAdpater.notifyDataSetChanged();

            // The other-expense list is hidden when it is null or empty, so it takes no space in
            // the exported image.
            if(otherList!=null&&otherList.size()>0){
                otherMoneyListView.setVisibility(View.VISIBLE);
            }else otherMoneyListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.top_ref:
                // A blank name shows a toast and leaves the screen open without saving.
                if(StringUtil.isBlank(companyET.getText().toString())){
                    ToastUtil.showToast(mContext,"请输入公司名称");
                    break;
                }
                if(StringUtil.isBlank(clientTV.getText().toString())){
                    ToastUtil.showToast(mContext,"请输入客户名称");
                    break;
                }
                // After both checks pass, the fields are locked, the content is drawn and saved,
                // and the screen finishes whether or not the save succeeded.
                companyET.setEnabled(false);
                clientTV.setEnabled(false);
                saveImage(loadBitmapFromView(scrollView));
                finish();
                break;
        }
    }

    /**
     * Width is the scroll view's visible width; height is 1 plus the heights of all its children,
     * so content scrolled out of view is included. For example, a single 2400 px child gives a
     * bitmap w × 2401.
     */
    private Bitmap loadBitmapFromView(ScrollView view) {
        int w = view.getWidth();
        int h = 1;

        // 获取ScrollView内容实际高度
        for (int i = 0; i < view.getChildCount(); i++) {
            h += view.getChildAt(i).getHeight();
            // Each child gets a white background before drawing, so the captured image has no
            // transparent areas from it.
            view.getChildAt(i).setBackgroundResource(android.R.color.white);
        }
        // 创建对应大小的bitmap
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // The canvas is filled white first, because JPEG has no alpha and would show any
        // transparent areas as black.
        c.drawColor(0xFFFFFFFF);
        view.draw(c);
        return bmp;
    }

    /**
     * Does nothing, with no message, when external storage is not mounted.
     */
    private void saveImage(Bitmap bitmap){
        /**
         * 保存截屏图片到SD卡
         */
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {  //判断SD卡是否已挂载
            File dir = new File(ScreenshotUtil.pathfile);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name from SaveImage.getPhotoFileName() is joined to ScreenshotUtil.pathfile
            // by plain string concatenation.
            File file = new File(ScreenshotUtil.pathfile
                    + SaveImage.getPhotoFileName());
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fOut = new FileOutputStream(file);
                // Compresses at JPEG quality 100; on success it shows a toast and broadcasts a
                // media scan for the file, so gallery apps can list it.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT)
                            .show();

                    Intent localIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri localUri = Uri.fromFile(file);
                    localIntent.setData(localUri);
                    mContext.sendBroadcast(localIntent);

                    fOut.flush();
                    fOut.close();
                }
            } catch (IOException e) {
                // An IOException from creating or writing the file shows a failure toast; finish
                // still runs afterwards in onClick.
                Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭软键盘
     * @param view
     */
    public void quotationCloseKeyboard(View view){
        // Delegates to the inherited closeKeyboard; the View argument is not used.
        closeKeyboard();
    }
}
