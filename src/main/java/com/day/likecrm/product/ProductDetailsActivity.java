/*
 * Shows one product, fetched by the id passed in the starting intent, on two swipeable pages: a
 * record list and a details page, with a cursor image sliding under the two tab labels. The
 * product request starts in onCreate before the views are set up. Its callback stores the product,
 * applies creator and permission rules to the top buttons and builds the pager once. Edit mode is
 * held in the right-hand title text, which switches between 编辑 and 保存, and the details page learns
 * about mode changes and new attachments through the RefreshView callback. Results from other
 * screens either post a RecordListRefEvent on EventBus or upload a picked photo or file as a
 * product attachment.
 */
package com.day.likecrm.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.alarmremind.activity.AddAlarmRemindAC;
import com.day.likecrm.client.TopMenuPopWindow;
import com.day.likecrm.client.api.AttApi;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.locus.Fragment.RecordListFragment;
import com.day.likecrm.locus.activity.AddLocusActivity;
import com.day.likecrm.locus.event.RecordListRefEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.RecordListFilterActivity;
import com.day.likecrm.opportunity.view.OpportunityViewPage;
import com.day.likecrm.product.adapter.ProductPagerAdapter;
import com.day.likecrm.product.api.ProductApi;
import com.day.likecrm.product.entity.Product;
import com.day.likecrm.product.entity.ProductBean;
import com.day.likecrm.product.fragment.ProductDetailsFragment;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.util.AccessoryUtils;
import com.day.likecrm.util.SaveImage;
import com.day.likecrm.view.PopupSeleteAccessory;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 产品分析详情
 */

public class ProductDetailsActivity extends BaseFragmentActivity implements View.OnClickListener{
    private Context mContext;
    private Product mProduct;
    private TextView mTopTitle;
    private TextView mTopTitleRight;
    private TextView mLogTab;
    private TextView mDetailsTab;
    private ImageView mCursor;
    private OpportunityViewPage mVPager;
    private LinearLayout mLayoutTabs;
    private RevealLayout mTopAdd;
    private RevealLayout mTopLef;
    private RevealLayout mTopEdit;
    private RevealLayout mTopFilter;
    private TopMenuPopWindow topPopWindow;
    public RefreshView mRefreshView;
    private ShowRoundProcessDialog loadingDialog;
    private List<Fragment> fragments;
    private int offset = 0;// 图片偏移量
    private int currIndex = 0;// 当前页数
    /**
     * Width in pixels of the cursor drawable; together with offset it sets how far the cursor
     * moves per page.
     */
    private int bmpW;
    //判断页面是否被编辑过，如果编辑过则返回时刷新数据
    private boolean edited = false;
    /**
     * Read from shared preferences; only the value "1" shows the add button on the record page and
     * the edit button on the details page.
     */
    private String isAdmin;
  //popWindow顶部图片
    private int[] image = new int[] { R.drawable.add_record_tu,
            R.drawable.add_att, R.drawable.alarm};
    //popWindow顶部文字
    private String[] content = new String[] { "新增记录", "添加附件",
            "添加提醒" };
    //定义回调接口类
    public interface RefreshView{
        /**
         * Receives the title view and a mode code: this activity passes 1 when edit mode starts, 2
         * when the user saves, and 0 when the back button leaves edit mode without saving.
         */
        void refreshView(TextView mTopTitleRight,int i);
        /**
         * Called after an attachment upload succeeds and the product's attachment count has been
         * raised by one.
         */
        void addAccessory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        mContext = this;
        // 设置状态栏颜色
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // One dialog is shared by the product fetch and the attachment uploads, and each of their
        // callbacks cancels it.
        loadingDialog = new ShowRoundProcessDialog(mContext);

        // getIntentDate must run before initView, because initView reads isAdmin to decide whether
        // the add button shows.
        getIntentDate();
        initView();

    }
    /**
     * 获取上一界面传的参数
     */
    private void getIntentDate(){
        String productId = getIntent().getStringExtra("productId");

        // The request is asynchronous, so mProduct is normally still null when initView runs right
        // after this.
        getProductDate(productId);
        //获取当前用户是否为管理员
        isAdmin = (String) SharedPreferencesConfig.config(mContext).get("isAdmin");
    }

    private void initView(){
        mTopLef = (RevealLayout) findViewById(R.id.top_lef);
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mTopTitleRight = (TextView) findViewById(R.id.ref_title);
        mLogTab = (TextView) findViewById(R.id.tab_1);
        mDetailsTab = (TextView) findViewById(R.id.tab_2);
        mCursor = (ImageView) findViewById(R.id.cursor);
        mVPager = (OpportunityViewPage) findViewById(R.id.vPager);
        mTopAdd = (RevealLayout) findViewById(R.id.top_btn1);
        mTopFilter = (RevealLayout) findViewById(R.id.top_btn2);
        mTopEdit = (RevealLayout) findViewById(R.id.top_btn3);
        mLayoutTabs = (LinearLayout) findViewById(R.id.layout_tabs);

        // 实例化 TopMenuPopWindow
        topPopWindow = new TopMenuPopWindow(this, content, image);
        // Popup item positions follow the order of the content and image arrays: 0 adds a record,
        // 1 adds an attachment, 2 adds a reminder.
        topPopWindow.setOnItemClickListener(TopMenuOnItemClickListener);

        // The starting buttons match the record page, which is page 0: add for admins, filter
        // always, edit hidden.
        if(isAdmin.equals("1")){
            mTopAdd.setVisibility(View.VISIBLE);
        }else{
            mTopAdd.setVisibility(View.GONE);
        }
        mTopFilter.setVisibility(View.VISIBLE);
        mTopEdit.setVisibility(View.GONE);


        // InitImageView must run before the pager listener is created, since that listener reads
        // offset and bmpW when it is constructed.
        InitImageView();
        InitTextView();
        // If the product has not arrived yet, the pager is built later in the response callback
        // instead.
        if (mProduct!=null){
            mTopTitle.setText(mProduct.getName());
            InitViewPager();
        }
        mTopLef.setOnClickListener(this);
        mTopAdd.setOnClickListener(this);
        mTopEdit.setOnClickListener(this);
        mTopFilter.setOnClickListener(this);

    }

    /**
     * 当前用户不是产品创建人且没有编辑权限时，隐藏新增和编辑按钮
     */
    private void hideEditView(Product customer){
        // Only ever hides buttons, never shows them; if the product, the employee id, the edit
        // flag or the creator id is missing, the visibility set by the caller stays.
        if (customer!=null){
            String customEmpId = customer.getCreateId();
            String empId = (String) SharedPreferencesConfig.config(mContext).get("EMPID");
            String isEdit = (String) SharedPreferencesConfig.config(mContext).get("isEdit");
            if (!StringUtil.isBlank(empId)&&!StringUtil.isBlank(isEdit)&&!StringUtil.isBlank(customEmpId)){
                //如果产品的创建人不等于当前登录用户并且当前登录用户没有编辑权限就不能编辑
                if (!empId.equals(customEmpId) && isEdit.equals("false")){
                    mTopAdd.setVisibility(View.GONE);
                    mTopEdit.setVisibility(View.GONE);
                }
            }
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_lef:
                // The right-hand title text doubles as the edit-mode flag: 保存 means editing is in
                // progress, so back cancels the edit with mode 0 and restores the tabs instead of
                // closing.
                if (mTopTitleRight.getText().toString().equals("保存")){
                    mTopTitleRight.setText("编辑");
                    setTabVisible(true);
                    mRefreshView.refreshView(mTopTitle,0);
                    closeKeyboard();
                }else{
                    //退出时判断是否被编辑过
                    if(edited){
                        // RESULT_OK is returned only if at least one save happened, so the caller
                        // can tell whether to reload.
                        setResult(RESULT_OK);
                    }
                    finish();
                }
                break;
            case R.id.top_btn1:
                topPopWindow.show(v);
                break;
            case R.id.top_btn2:
                //打开记录筛选
                Intent recordFilterIntent = new Intent(mContext, RecordListFilterActivity.class);
                // Request code 40000 is matched in onActivityResult, which forwards the chosen
                // filter to the record list.
                startActivityForResult(recordFilterIntent, 40000);
                break;
            case R.id.top_btn3:
                //点击编辑/保存，可以对产品分析进行编辑
                if (mTopTitleRight.getText().toString().equals("编辑")){
                    // Entering edit mode hides the tabs and turns off swiping so the user stays on
                    // the details page.
                    setTabVisible(false);
                    mVPager.setScanScroll(false);
                    mTopTitleRight.setText("保存");
                    mRefreshView.refreshView(mTopTitle,1);
                }else{
                    // Saving restores the tabs and swiping and marks the product as edited for the
                    // result sent back on exit.
                    mTopTitleRight.setText("编辑");
                    setTabVisible(true);
                    mVPager.setScanScroll(true);
                    mRefreshView.refreshView(mTopTitle,2);
                    edited = true;
                }
                break;
        }
    }
    /**
     * 记录按钮添加成功 或者是附件
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filter results carry trackType and recorder, which reach the record list as a
        // RecordListRefEvent; a new record from request code 10000 posts an event with empty
        // filter values.
        if (requestCode == 40000 && resultCode == RESULT_OK) {

            // 获取返回传过来的值
            String trackType = data.getStringExtra("trackType");
            String recorder = data.getStringExtra("recorder");
            // 使用EventBus传递刷新事件
            EventBus.getDefault().post(new RecordListRefEvent(trackType, recorder));
        }else if (requestCode==10000&&resultCode==RESULT_OK){
            // 使用EventBus传递刷新事件
            EventBus.getDefault().post(new RecordListRefEvent("", ""));
        }
        // 拍照
        if (resultCode == RESULT_OK && requestCode == 9803) {
            // The camera path is kept in a static field of PopupSeleteAccessory; if it is empty
            // there is nothing to attach.
            if (TextUtils.isEmpty(PopupSeleteAccessory.photoUrl))
                return;
            String photoUrl = PopupSeleteAccessory.photoUrl.replace("file://", "");
            // The photo is decoded with a 700 by 700 target size, and the bitmap is passed with
            // the file to build the attachment.
            Bitmap bitmap = AccessoryUtils.decodeSampledBitmapFromFile(new File(photoUrl), 700, 700);
            AccesspryBean acc = AccessoryUtils.getAccesspryBean(new File(photoUrl), bitmap);
            ArrayList<AccesspryBean> accessoryList =  new ArrayList<>();
            if (acc != null) {
                accessoryList.add(acc);
                SaveData(accessoryList);
            }else {
                ToastUtil.showToast(this, "获取图片失败");
            }
            // Clearing the static path keeps a later camera result from reusing this photo.
            PopupSeleteAccessory.photoUrl = null;
            // 选择文件上传
        } else if (resultCode == RESULT_OK && requestCode == 9801) {
            Uri uri = data.getData();
            String path = "";
            // A failed URI conversion leaves path as the empty string rather than null, so it
            // passes the null check and goes on to the suffix check.
            try {
                path = AccessoryUtils.getPath(mContext, uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Logger.d(e.getMessage());
            }
            if (path == null) {
                ToastUtil.showToast(this, "不支持该文件类型");
                return;
            }
            File file = new File(path);
            String fileName = file.getName();
            // Files whose name fails the suffix check are rejected before any upload.
            if (!AccessoryUtils.checkFileSuffix(fileName)) {
                ToastUtil.showToast(this, "不支持该文件类型");
                return;
            }
            ArrayList<AccesspryBean> accessoryList ;
            accessoryList = new ArrayList<>();
            // Non-image files are attached without a bitmap.
            AccesspryBean acc = AccessoryUtils.getAccesspryBean(new File(path),null);
            if (acc != null) {
                accessoryList.add(acc);
                SaveData(accessoryList);
            }else {
                ToastUtil.showToast(this, "获取文件失败");
            }

            // 从相册选择图片
        }else if (resultCode == RESULT_OK && requestCode == 9802) {
            Uri selectedImage = data.getData();
            // The gallery image is decoded, saved as a new file with a generated name under
            // SaveImage.getPath, and that copy, not the original, is uploaded.
            String filePath = SaveImage.getRealPathFromURI(selectedImage, this);
            Bitmap bitmap = AccessoryUtils.decodeSampledBitmapFromFile(new File(filePath),700,700);
            String photoName = SaveImage.getPhotoFileName();
            SaveImage.saveMyBitmap(SaveImage.getPath(mContext), photoName, bitmap);
            AccesspryBean acc = AccessoryUtils.getAccesspryBean(new File(SaveImage.getPath(mContext) + photoName),bitmap);
            ArrayList<AccesspryBean> accessoryList =  new ArrayList<>();
            if (acc != null) {
                accessoryList.add(acc);
                SaveData(accessoryList);
            }else {
                ToastUtil.showToast(this, "获取图片失败");
            }
        }
    }


    public void setTabVisible(boolean flag) {
        if (flag == true) {
            mLayoutTabs.setVisibility(View.VISIBLE);
        } else {
            mLayoutTabs.setVisibility(View.GONE);
        }
    }

    private void getProductDate(String productId){
        // The dialog is shown only if it is not already visible, so a second request does not show
        // it twice.
        if (!loadingDialog.isShow()) {
            loadingDialog.show();
        }
        ProductApi.getProductById(productId).execute(mContext, new GenericsCallback<ProductBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.cancel();
                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ProductBean baseBean, int id) {
                loadingDialog.cancel();
                // A return code of 0 means success; any other code shows the server message and
                // leaves mProduct as it was.
                if (baseBean.getReturnCode() == 0) {
                    mProduct = baseBean.getReturnData();
                    //隐藏编辑按钮
                    hideEditView(mProduct);
                    mTopTitle.setText(mProduct.getName());
                }else {
                    ToastUtil.showToast(mContext, baseBean.getReturnMessage());
                }
                // fragments stays null until the pager is built, so this builds it at most once
                // per activity, and only when a product is available.
                if (fragments==null && mProduct!=null){
                    InitViewPager();
                }
            }
        });
    }
    private void InitViewPager() {
        fragments = new ArrayList<Fragment>();
        // The record list is page 0 and the details page is page 1, matching the indexes given to
        // MyOnClickListener and the cases in onPageSelected.
        fragments.add(RecordListFragment.newInstance(""+mProduct.getId(),"PRODUCT"));
        fragments.add(ProductDetailsFragment.newInstance(""+mProduct.getId()));
        mVPager.setAdapter(new ProductPagerAdapter(
                getSupportFragmentManager(), fragments));
        // With two pages and a limit of 1, the page not on screen is kept alive rather than
        // destroyed when switching tabs.
        mVPager.setOffscreenPageLimit(1);
        mVPager.setCurrentItem(0);
        mVPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化图片滚动条，即页卡切换时的图片
     */
    private void InitImageView() {
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.contact_tab_but_title_sel).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();// 获取分辨率宽度
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centers the cursor under the first tab, which spans half the screen; for example, a
        // 1080-pixel screen and a 100-pixel image give offset (540 - 100) / 2 = 220.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        mCursor.setImageMatrix(matrix);
    }

    /**
     * 初始化头标
     */
    private void InitTextView() {

        mLogTab.setText("记录");
        mDetailsTab.setText("详情");

        mLogTab.setOnClickListener(new MyOnClickListener(0));
        mDetailsTab.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * 页卡切换监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The distance between tab positions: with the numbers above, 220 * 2 + 100 = 540, which
         * is half the screen.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int arg0) {
            // Slides the cursor from the old page's position to the new one, e.g. from 0 to 540
            // when moving to page 1; currIndex is updated only after the start point is taken, and
            // setFillAfter keeps the cursor at the end point.
            Animation animation = new TranslateAnimation(one * currIndex, one
                    * arg0, 0, 0);
            currIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(300);
            mCursor.startAnimation(animation);

            switch (arg0) {
                case 0: {         //记录tab
                    if (isAdmin.equals("1")){
                        mTopAdd.setVisibility(View.VISIBLE);
                    }else {
                        mTopAdd.setVisibility(View.GONE);
                    }
                    mTopFilter.setVisibility(View.VISIBLE);
                    mTopEdit.setVisibility(View.GONE);
                    // Applied after the admin rules, so a user who is not the creator and lacks
                    // edit rights loses the add and edit buttons on either page.
                    hideEditView(mProduct);
                }
                break;
                case 1: {   //详情tab
                    if (isAdmin.equals("1")){
                        mTopEdit.setVisibility(View.VISIBLE);
                    }else {
                        mTopEdit.setVisibility(View.GONE);
                    }
                    //隐藏掉新增和筛选按钮
                    mTopAdd.setVisibility(View.GONE);
                    mTopFilter.setVisibility(View.GONE);
                    hideEditView(mProduct);
                }
                break;
            }
        }
    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        MyOnClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            // Tapping a tab label only changes the page; the cursor and button updates happen in
            // onPageSelected.
            mVPager.setCurrentItem(index);

        }

    }
    /**
     * 设置刷新回调
     */
    public void setmRefreshView(RefreshView mRefreshView) {
        // onClick and SaveData call mRefreshView without a null check, so it must be set before
        // edit mode is toggled or an upload finishes.
        this.mRefreshView = mRefreshView;
    }

    /**
     * //popWindow项目的点击事件
     */
    TopMenuPopWindow.OnItemClickListener TopMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            // 判断点击的条目进行跳转
            // 新增记录
            if (position == 0 && mProduct != null) {
                //记录新增跳转
                Intent intent = new Intent(mContext, AddLocusActivity.class);
                //传递产品分析id
                intent.putExtra("saleChanceId",""+mProduct.getId());
                // The product id goes under the saleChanceId key with billType PRODUCT, and
                // request code 10000 makes onActivityResult refresh the record list on success.
                intent.putExtra("billType", "PRODUCT");
                startActivityForResult(intent,10000);
            }
            // 添加附件
            else if (position == 1 && mProduct != null) {
                // The picker is anchored on the edit button; onActivityResult handles request
                // codes 9803, 9801 and 9802 for camera, file and gallery picks.
                PopupSeleteAccessory accessory = new PopupSeleteAccessory(mContext);
                accessory.show(mTopEdit);
            }
            // 提醒
            else if (position == 2) {
                // Reminders do not need the product, so this choice works before it has loaded.
                Intent intent = new Intent(ProductDetailsActivity.this, AddAlarmRemindAC.class);
                startActivity(intent);
            }
            // The popup is dismissed for every position, even when a product-dependent choice was
            // skipped because mProduct is still null.
            topPopWindow.dismiss();
        }
    };
    private void SaveData(List<AccesspryBean> accessoryList){
        loadingDialog.show();
        // The upload target is the product id under bill type PRODUCT, so mProduct must already be
        // loaded.
        AttApi.uploadAddachment(""+mProduct.getId(), "PRODUCT",accessoryList).execute(ProductDetailsActivity.this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.cancel();
                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(BaseBean baseBean, int id) {
                loadingDialog.cancel();
                if (baseBean.getReturnCode() == 0) {
                    Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                    // 刷新记录Fragment
                    EventBus.getDefault().post(new RecordListRefEvent("", ""));
                    // The count is turned into a string and, when not blank, parsed and raised by
                    // one, e.g. 3 becomes 4; a blank value sets it to 1.
                    String nun = ""+mProduct.getAttachNum();
                    if (!StringUtil.isBlank(nun)){
                        int numInt = Integer.valueOf(nun)+1;
                        mProduct.setAttachNum(numInt);
                    }else{
                        mProduct.setAttachNum(1);
                    }
                    // 添加附件成功刷新详情
                    mRefreshView.addAccessory();
                }else {
                    ToastUtil.showToast(mContext, baseBean.getReturnMessage());
                }
            }
        });
    }

}
