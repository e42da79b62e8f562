/*
 * Collects a new product's name, price, unit, description, category and open status, then submits
 * it to the server. Tapping the top-right control runs checkData, which copies the form into the
 * shared product instance, and then addProductApi sends that instance. The category comes from a
 * popup list of base data, and the chosen row's id is stored as the category text view's tag. On
 * success the screen posts a product-list refresh event, returns RESULT_OK and closes.
 */
package com.day.likecrm.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.product.adapter.BaseDataListAdapter;
import com.day.likecrm.product.api.ProductApi;
import com.day.likecrm.product.entity.BaseResponse;
import com.day.likecrm.product.entity.Product;
import com.day.likecrm.product.event.RefreshProductListEvent;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 新建产品
 */
public class AddProductActivity extends BaseActivity implements OnClickListener {
	private EditText mEtProductName;
	private Context mContext;
	private EditText mEtProductDescribe, mEtProductUnit, mEtProductMoney;
	private TextView mTvSelectSort;
	/**
	 * Tracks the switch. It starts true, and checkData turns it into status 1 when on and 2 when
	 * off.
	 */
	private boolean isOpen = true;

	/**
	 * A single instance reused across submit attempts. checkData overwrites its fields before each
	 * request.
	 */
	private Product product = new Product();
	/**
	 * Assigned by initSelectSort, which builds a new popup on every category tap. The item click
	 * and the show call both read it.
	 */
	private PopupWindow selectSortPop = null;
	/**
	 * Shown while the add request runs and cancelled in both the error and the response callbacks.
	 */
	private ShowRoundProcessDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product);
		mContext = this;
		loadingDialog = new ShowRoundProcessDialog(mContext);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		initView();
	}

	private void initView() {
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		RevealLayout topRef = (RevealLayout) findViewById(R.id.top_ref);

		mEtProductName = (EditText) findViewById(R.id.et_product_name);
		mTvSelectSort = (TextView) findViewById(R.id.tv_select_sort);
		mEtProductMoney = (EditText) findViewById(R.id.et_product_money);
		mEtProductUnit = (EditText) findViewById(R.id.et_product_unit);
		mEtProductDescribe = (EditText) findViewById(R.id.et_product_describe);
		RevealLayout mTopAccessory = (RevealLayout) findViewById(R.id.top_accessory);

		topTitle.setText("新建产品");
		mTopAccessory.setVisibility(View.GONE);

		mTvSelectSort.setOnClickListener(this);
		mTopAccessory.setOnClickListener(this);
		topRef.setOnClickListener(this);

		SwitchButton mSbProductOpen = (SwitchButton) findViewById(R.id.sb_product_open);
		mSbProductOpen.setChecked(isOpen);
		mSbProductOpen.setAnimationDuration(300);
		mSbProductOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isOpen = isChecked;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// checkData returns false only when the name is empty, which is why the prompt asks
			// for the name.
			case R.id.top_ref: {
				if (checkData()) {
					addProductApi(product);
				} else {
					ToastUtil.showToast(mContext, "请输入产品名称");
				}
				break;
			}
			// 选择分类
			case R.id.tv_select_sort: {
				// initSelectSort builds a fresh popup and dims the window to half alpha. The dim
				// is undone when the popup dismisses.
				closeKeyboard();
				initSelectSort();
				selectSortPop.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			}
			default:
				Logger.d("没有设置该控件的点击事件");
				break;
		}

	}
	
	/**
	 * Returns false and leaves product untouched when the name is empty. Otherwise it fills every
	 * product field from the form and returns true.
	 */
	private boolean checkData(){
		boolean flag = true;
		if (TextUtils.isEmpty(mEtProductName.getText())) {
			flag = false;
		} else {
			product.setName(mEtProductName.getText().toString());
			// An empty price is sent as 0. Grouping commas are dropped before parsing, and a
			// value that still cannot be parsed is sent as 0.
			product.setAmount(TextUtils.isEmpty(mEtProductMoney.getText())? 0:
				parseAmount(mEtProductMoney.getText().toString()));
			// With no category text the id is empty. Otherwise it is the id tagged by the chosen
			// popup row, so picking "未分类" also sends an empty id.
			product.setProductLine(TextUtils.isEmpty(mTvSelectSort.getText())?"":(String)mTvSelectSort.getTag());
			product.setProductLineName(mTvSelectSort.getText().toString());
			product.setRemark(mEtProductDescribe.getText().toString());
			// Switch on maps to status 1, off to 2.
			product.setStatus(isOpen?1:2);
			product.setUnit(mEtProductUnit.getText().toString());
		}
		return flag;
	}

	/**
	 * For example, "1,234.5" parses to 1234.5 and "abc" falls back to 0.
	 */
	private double parseAmount(String text) {
		try {
			return Double.parseDouble(text.replace(",", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}


	/**
	 * 请求添加Product的接口
	 */
	private void addProductApi(Product product) {

		loadingDialog.show();
		ProductApi.addProduct(product).execute(mContext, new GenericsCallback<BaseResponse>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				loadingDialog.cancel();
				Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(BaseResponse response, int id) {
				loadingDialog.cancel();
				// Return code 0 means success. Any other code shows the server's message and
				// leaves the form open.
				if (response.getReturnCode() == 0) {
					Toast.makeText(mContext, "新增成功", Toast.LENGTH_SHORT).show();
					// Product-list listeners are notified before the result is set and the
					// activity finishes.
					EventBus.getDefault().post(new RefreshProductListEvent());
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					ToastUtil.showToast(mContext, response.getReturnMessage());
				}
			}
		});
	}


	/**
	 * 初始化选择分类PopupWindow
	 */
	private void initSelectSort() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.product_stage_dia, null);
		ListView listView = (ListView) layout.findViewById(R.id.listView1);
		final BaseDataListAdapter adapter = new BaseDataListAdapter(getBaseContext());
		// An entry named "未分类" with an empty id is inserted at the top of the product_line base
		// data. Choosing it sends an empty product line id.
		List<BaseDataEntity> list = BaseData.getInstance(getBaseContext()).getBaseDataByType("product_line");
		list.add(0, new BaseDataEntity("","未分类"));
		adapter.setLocusList(list);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is stored as the tag that checkData later reads back as the product
				// line.
				BaseDataEntity baseDataEntity = adapter.getItem(position);
				mTvSelectSort.setText(baseDataEntity.getName());
				mTvSelectSort.setTag(baseDataEntity.getId());
				selectSortPop.dismiss();
			}
		});

		// When the list has more than 5 entries, the height is capped at one third of the screen
		// height. Shorter lists wrap their content.
		selectSortPop = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, list.size() > 5 ? StrUtil
				.getScreenSize((AddProductActivity.this)).y / 3 : LayoutParams.WRAP_CONTENT);
		selectSortPop.setBackgroundDrawable(new ColorDrawable(0));
		selectSortPop.setOutsideTouchable(false);
		selectSortPop.setTouchable(true);
		selectSortPop.setFocusable(true);
		// Restores full window opacity when the popup closes, undoing the 0.5 dim applied at the
		// end of this method.
		selectSortPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		backgroundAlpha(0.5f);
	}

	/**
	 * Sets the alpha of the whole activity window. A value of 0.5 dims it behind the popup, and 1
	 * restores it.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
}
