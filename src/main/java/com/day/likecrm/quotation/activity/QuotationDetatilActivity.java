/*
 * Shows one quotation, fetched by the id passed in the intent, and lets the user switch into an
 * edit mode, then save or delete it through QuotationApi. onCreate builds the views, starts
 * getData and locks the form. The success callback of getData stores the entity and posts message
 * 200 to the handler. The handler builds the top menu from the contract flag and status, then
 * fills the views through setData. Products come back through an EventBus ProductSelectedEvent and
 * other expenses through onActivityResult with code 120. Both replace the shared productList or
 * otherList and recompute the grand total in moneyTV. Edit mode is marked by btn2 being visible,
 * and flg makes the screen return RESULT_OK once a save has succeeded.
 */
package com.day.likecrm.quotation.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.alarmremind.activity.AddAlarmRemindAC;
import com.day.likecrm.client.TopMenuPopWindow;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.SelectOpportunityActivity;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.view.StillScrollView;
import com.day.likecrm.product.ProductListActivity;
import com.day.likecrm.product.SelectProductActivity;
import com.day.likecrm.product.entity.SaleProduct;
import com.day.likecrm.quotation.adpate.QuotationOtherListAdpater;
import com.day.likecrm.quotation.adpate.QuotationProductListAdpater;
import com.day.likecrm.quotation.api.QuotationApi;
import com.day.likecrm.quotation.entity.QuotationDetailBean;
import com.day.likecrm.quotation.entity.QuotationDetailEntity;
import com.day.likecrm.quotation.entity.QuotationOtherEntity;
import com.day.likecrm.quotation.event.ProductSelectedEvent;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a single quotation; it also acts as the EventBus subscriber that receives the
 * product selection made on other screens.
 */
public class QuotationDetatilActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * btn1 opens the top menu and btn2 saves. btn2 is visible only in edit mode, and onClick and
	 * onBackPressed test its visibility to tell edit mode from view mode.
	 */
	private RevealLayout btn1, btn2;
	/**
	 * The three amount views show a number followed by 元. That suffix is stripped with replace
	 * before the text is parsed, passed on or sent to the server.
	 */
	private TextView numberTV, oppNameTV, clientTV, userNameTV, dateTV,
			productTV, otherMoneyTV, moneyTV;
	private EditText consigneeET, addressET, phoneET;
	private Context mContext;
	private ListView productListView, otherMoneyListView;
	/**
	 * Replaced as a whole by the product event and by setData; dataCheck and createProductJson
	 * read it when saving.
	 */
	private List<SaleProduct> productList;
	private List<QuotationOtherEntity> otherList;
	private ShowRoundProcessDialog lodingDiaog;
	private QuotationProductListAdpater mProductAdpater;
	private QuotationOtherListAdpater mOtherAdpater;
	private String quoteId;
	private StillScrollView scrollView;
	/**
	 * Stays null until getData succeeds; the handler and the menu listener read it without a null
	 * check.
	 */
	private QuotationDetailEntity mQuotationEntity = null;
	/** 机会 **/
	public static final int ADD_QUOTATION_OPPORTUNITY_FLG = 110;
	/** 机会主键 **/
	private String opportunityId;
	/**
	 * Set to true after a successful save and read on exit, so the caller gets RESULT_OK only when
	 * something was saved.
	 */
	boolean flg = false;
	/**
	 * image and content are parallel arrays filled by the handler; content.length also decides
	 * which menu position opens the reminder screen.
	 */
	private int[] image;
	private String[] content;
	/**
	 * Null until the detail has loaded, so pressing top_btn1 before that does nothing.
	 */
	private TopMenuPopWindow topPopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quotation_detatil);
		mContext = this;
		lodingDiaog = new ShowRoundProcessDialog(mContext);
		// Registered before any product screen can post its selection; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// The same quoteId is used for the detail, update and delete requests.
		quoteId = getIntent().getStringExtra("quoteId");
		StatusBarUtil.setSystemStatusColor(QuotationDetatilActivity.this,
				getResources().getColor(R.color.top_bg_color));
		productList = new ArrayList<SaleProduct>();
		otherList = new ArrayList<QuotationOtherEntity>();
		// initView must run before getData because the callbacks write into the views it looks up;
		// setEnabled(false) then starts the form read-only.
		initView();
		getData();
		setEnabled(false);
	}

	private void initView() {
		((TextView) findViewById(R.id.top_title)).setText("报价单详情");
		findViewById(R.id.top_lef).setOnClickListener(this);
		btn1 = (RevealLayout) findViewById(R.id.top_btn1);
		btn1.setOnClickListener(this);
		btn2 = (RevealLayout) findViewById(R.id.top_btn2);
		btn2.setOnClickListener(this);
		btn2.setVisibility(View.GONE);
		numberTV = (TextView) findViewById(R.id.quotation_numberTV);
		oppNameTV = (TextView) findViewById(R.id.quotation_oppNameTV);
		clientTV = (TextView) findViewById(R.id.quotation_clientTV);
		userNameTV = (TextView) findViewById(R.id.quotation_userNameTV);
		dateTV = (TextView) findViewById(R.id.quotation_dateTV);
		productTV = (TextView) findViewById(R.id.quotation_productTV);
		otherMoneyTV = (TextView) findViewById(R.id.quotation_otherMoneyTV);
		moneyTV = (TextView) findViewById(R.id.quotation_MoneyTV);
		consigneeET = (EditText) findViewById(R.id.quotation_consigneeET);
		addressET = (EditText) findViewById(R.id.quotation_addressET);
		phoneET = (EditText) findViewById(R.id.quotation_phoneET);
		productListView = (ListView) findViewById(R.id.quotation_productList);
		otherMoneyListView = (ListView) findViewById(R.id.quotation_otherMoneyList);
		productTV.setOnClickListener(this);
		otherMoneyTV.setOnClickListener(this);
		mProductAdpater = new QuotationProductListAdpater(mContext);
		productListView.setAdapter(mProductAdpater);
		mOtherAdpater = new QuotationOtherListAdpater(mContext);
		otherMoneyListView.setAdapter(mOtherAdpater);
		oppNameTV.setOnClickListener(this);
		// The logged-in name and today's date (yyyy-MM-dd) are only placeholders, which setData
		// overwrites with the stored person and quote date.
		String name = (String) SharedPreferencesConfig.config(this).get(
				"LOGINNAME");
		userNameTV.setText(name);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());
		dateTV.setText(date);
		scrollView = (StillScrollView) findViewById(R.id.quotation_add_scrollView);
	}

	/**
	 * Hides btn1, and with it the whole top menu, only when EMPID and isEdit are both non-blank,
	 * the record's person id differs from EMPID, and isEdit is exactly "false". In every other
	 * case btn1 keeps its current visibility.
	 */
	private void hideEditView(QuotationDetailEntity quotation) {
		if (quotation != null) {
			// 本条数据所属员工的ID
			String customEmpId = quotation.getPersonId();
			// 当前用户的ID
			String empId = (String) SharedPreferencesConfig
					.config(QuotationDetatilActivity.this).get("EMPID");
			// 当前用户的权限
			String isEdit = (String) SharedPreferencesConfig
					.config(QuotationDetatilActivity.this).get("isEdit");
			// 如果员工Id和当前用户Id一样，或者是有全部数据的权限则显示编辑按钮
			if (!(StringUtil.isBlank(empId))
					&& !(StringUtil.isBlank(isEdit))
					&& !(empId.equals(customEmpId)) && isEdit.equals("false")) {
				btn1.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quotation_oppNameTV:
			Intent intento = new Intent(mContext, SelectOpportunityActivity.class);
			startActivityForResult(intento, ADD_QUOTATION_OPPORTUNITY_FLG);
			break;
		case R.id.quotation_otherMoneyTV:
			// The current list and its total are passed only when expenses exist; the edited list
			// comes back in onActivityResult under request code 120.
			Intent otherIntent = new Intent(mContext, OtherExpenseActivity.class);
			if (otherList.size() > 0) {
				otherIntent.putExtra("list", (Serializable) otherList);
				otherIntent.putExtra("total",
						otherMoneyTV.getText().toString().replace("元", ""));
			}
			startActivityForResult(otherIntent, 120);
			break;
		case R.id.quotation_productTV:
			// With products already chosen, opens the selection screen with the current list and
			// total (flag 103); otherwise opens the product list in selection mode (flag 101).
			// Neither screen is started for a result: the chosen list arrives through
			// onEventAsync.
			if (productList.size() > 0) {
				Intent intent1 = new Intent(mContext, SelectProductActivity.class);
				intent1.putExtra("productList", (Serializable) productList);
				intent1.putExtra("totalMoney", productTV.getText().toString()
						.replace("元", ""));
				intent1.putExtra("flagAddProduct", 103);
				startActivity(intent1);
			} else {
				Intent intent = new Intent(mContext, ProductListActivity.class);
				intent.putExtra("canSelected", true);
				intent.putExtra("flagAddProduct", 101);
				startActivity(intent);
			}
			break;
		case R.id.top_btn1:
			if (topPopWindow != null) {
				topPopWindow.show(v);
			}
			break;
		case R.id.top_btn2:
			// Saving needs network access and a passing dataCheck; saveData shows the loading
			// dialog itself as well.
			if (!NetWorkAvailable.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
			} else {
				if (dataCheck()) {
					lodingDiaog.show();
					saveData();
				}
			}
			break;
		case R.id.top_lef:
			// In edit mode the first press only leaves edit mode and does not finish; the edited
			// values stay in the views without being reverted.
			if (btn2.getVisibility() == View.VISIBLE) {
				setEnabled(false);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.GONE);
				break;
			}
			if (flg) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen opportunity fills the name and client views; its id is what saveData later
		// sends.
		if (requestCode == ADD_QUOTATION_OPPORTUNITY_FLG && resultCode == RESULT_OK) {
			OpportunityEntity saleChance = (OpportunityEntity) data
					.getSerializableExtra("SaleChance");
			oppNameTV.setText(saleChance.getName());
			opportunityId = saleChance.getId();
			clientTV.setText(saleChance.getCustomName());
		} else if (requestCode == 120 && resultCode == RESULT_OK) {
			// The returned list replaces otherList directly and is handed to the adapter as it is.
			otherList = (List<QuotationOtherEntity>) data.getSerializableExtra("data");
			if (otherList != null && otherList.size() > 0) {
				otherMoneyListView.setVisibility(View.VISIBLE);
			} else {
				otherMoneyListView.setVisibility(View.GONE);
			}
			String count = data.getStringExtra("count");
			mOtherAdpater.setOtherList(otherList);
			mOtherAdpater.notifyDataSetChanged();
			otherMoneyTV.setText(count + "元");
			// The grand total is the returned count plus the product total. Example: count "30"
			// and productTV "120.5元" give 150.5, shown as double2String(150.5) followed by 元. When
			// count is blank, moneyTV keeps its previous value.
			if (!StringUtil.isBlank(count)) {
				String p = productTV.getText().toString();
				if (!StringUtil.isBlank(p)) {
					double d = Double.valueOf(count)
							+ Double.valueOf(p.replace("元", ""));
					moneyTV.setText(StringUtil.double2String(d) + "元");
				} else {
					moneyTV.setText(count + "元");
				}
			}
		}
	}

	/**
	 * 产品的事件的回调
	 * 
	 * @param event
	 */
	@Subscribe
	public void onEventAsync(ProductSelectedEvent event) {
		// The product total is the sum of getSubTotal over the event's list. Example: subtotals
		// 100 and 50 give 150, and with otherMoneyTV "30元" the grand total becomes 180. A null
		// list leaves every view as it was.
		productList = (List<SaleProduct>) event.getProductList();
		double total = 0;
		if (productList != null) {
			for (SaleProduct product : productList) {
				total = total + product.getSubTotal();
			}
			mProductAdpater.setProductList(productList);
			mProductAdpater.notifyDataSetChanged();
			productTV.setText(StringUtil.double2String(total) + "元");
			String p = otherMoneyTV.getText().toString().replace("元", "");
			if (!StringUtil.isBlank(p)) {
				double d = total + Double.valueOf(p);
				moneyTV.setText(StringUtil.double2String(d) + "元");
			} else {
				moneyTV.setText(StringUtil.double2String(total) + "元");
			}

		}
	}

	/**
	 * Checks that an opportunity name is shown and at least one product is chosen, and toasts the
	 * first rule that fails; the local flg is unrelated to the field.
	 */
	private boolean dataCheck() {
		boolean flg = false;
		if (oppNameTV.getText().toString().equals("")) {
			Toast.makeText(mContext, "请选择机会", Toast.LENGTH_SHORT).show();
		} else if (productList.size() == 0) {
			Toast.makeText(mContext, "请选择产品", Toast.LENGTH_SHORT).show();
		} else {
			flg = true;
		}
		return flg;
	}

	private void saveData() {
		lodingDiaog.show();
		// The amounts are sent as the displayed text with 元 removed, not recomputed here. A
		// returnCode of 0 leaves edit mode and sets flg so the caller is told on exit.
		QuotationApi.updateQuotation(addressET.getText().toString(),
				consigneeET.getText().toString(), opportunityId,
				createOtherJson(), otherMoneyTV.getText().toString()
						.replace("元", ""), phoneET.getText().toString(),
				createProductJson(), productTV.getText().toString()
						.replace("元", ""), quoteId, moneyTV.getText().toString()
						.replace("元", "")).execute(QuotationDetatilActivity.this,
				new GenericsCallback<BaseBean>(
						new JsonGenericsSerializator()) {

					@Override
					public void onError(Call call, Exception e, int id) {
						lodingDiaog.cancel();
						Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(BaseBean response, int id) {
						lodingDiaog.cancel();
						if (response.getReturnCode() == 0) {
							Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT)
									.show();
							setEnabled(false);
							btn1.setVisibility(View.VISIBLE);
							btn2.setVisibility(View.GONE);
							flg = true;
						} else {
							Toast.makeText(mContext, response.getReturnMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Builds {"productList":[...]} with one object of nine fields per product. A JSONException is
	 * only logged, and whatever was built up to that point is still returned.
	 */
	private String createProductJson() {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonarray = new JSONArray();
		try {
			for (SaleProduct product : productList) {
				JSONObject productObj = new JSONObject();
				productObj.put("discount", product.getDiscount());
				productObj.put("productAmount", product.getProductAmount());
				productObj.put("productId", product.getProductId());
				productObj.put("productName", product.getProductName());
				productObj.put("productUnit", product.getProductUnit());
				productObj.put("quantity", product.getQuantity());
				productObj.put("remark", product.getRemark());
				productObj.put("salesAmount", product.getSalesAmount());
				productObj.put("subTotal", product.getSubTotal());
				jsonarray.put(productObj);
			}
			jsonObject.put("productList", jsonarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Builds {"otherExpList":[...]} with the name and amount of each expense; an empty otherList
	 * yields an empty array.
	 */
	private String createOtherJson() {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonarray = new JSONArray();
		try {
			for (QuotationOtherEntity other : otherList) {
				JSONObject productObj = new JSONObject();
				productObj.put("otherExpAmount", other.getOtherExpAmount());
				productObj.put("otherExpName", other.getOtherExpName());
				jsonarray.put(productObj);
			}
			jsonObject.put("otherExpList", jsonarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	private void getData() {
		lodingDiaog.show();
		QuotationApi.quotationDetail(quoteId).execute(mContext,
				new GenericsCallback<QuotationDetailBean>(
						new JsonGenericsSerializator()) {

					@Override
					public void onError(Call call, Exception e, int id) {
						lodingDiaog.cancel();
						Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(QuotationDetailBean response, int id) {
						lodingDiaog.cancel();
						if (response.getReturnCode() == 0) {
							// The entity is stored before message 200 is posted, because the
							// handler reads it to choose the menu and to fill the views.
							mQuotationEntity = response.getReturnData();
							handler.sendEmptyMessage(200);
							hideEditView(mQuotationEntity);
						} else {
							Toast.makeText(mContext, response.getReturnMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Copies the entity into the views and appends 元 to the three server amounts so later replace
	 * calls can strip it.
	 */
	private void setData() {
		if (null != mQuotationEntity) {
			numberTV.setText(mQuotationEntity.getQuoteNum());
			oppNameTV.setText(mQuotationEntity.getOpportunityName());
			clientTV.setText(mQuotationEntity.getCustomName());
			userNameTV.setText(mQuotationEntity.getPersonName());
			dateTV.setText(mQuotationEntity.getQuoteDate());
			productTV.setText(mQuotationEntity.getProductTotalAmount() + "元");
			otherMoneyTV.setText(mQuotationEntity.getOtherExpTotalAmount() + "元");
			moneyTV.setText(mQuotationEntity.getQuoteTotalAmount() + "元");
			consigneeET.setText(mQuotationEntity.getConsignee());
			addressET.setText(mQuotationEntity.getAddress());
			phoneET.setText(mQuotationEntity.getPhoneNum());
			// Both lists are taken from the server entity. A null product list affects later size
			// and iteration calls; a null other-expense list is replaced with an empty one.
			productList = mQuotationEntity.getProductList();
			mProductAdpater.setProductList(productList);
			mProductAdpater.notifyDataSetChanged();
			otherList = mQuotationEntity.getOtherExpList();
			if (otherList == null) {
				otherList = new ArrayList<QuotationOtherEntity>();
			}
			mOtherAdpater.setOtherList(otherList);
			mOtherAdpater.notifyDataSetChanged();
			opportunityId = mQuotationEntity.getOpportunityId();
			if (otherList != null && otherList.size() > 0) {
				otherMoneyListView.setVisibility(View.VISIBLE);
			} else {
				otherMoneyListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * true unlocks the three picker views and the three text fields, frees scrolling through
	 * setStillFlg(!flg) and shows the link icons. The parameter shadows the field flg, so the save
	 * flag is not touched.
	 */
	private void setEnabled(boolean flg) {

		oppNameTV.setClickable(flg);
		productTV.setClickable(flg);
		otherMoneyTV.setClickable(flg);
		addressET.setEnabled(flg);
		consigneeET.setEnabled(flg);
		phoneET.setEnabled(flg);
		scrollView.setStillFlg(!flg);
		isDrable(flg);
	}

	// 删除数据
	private void del() {
		// 创建对话框
		View view = LayoutInflater.from(mContext).inflate(R.layout.delete_item,
				null);
		// Asks for confirmation with the delete_item layout; only the positive button checks the
		// network and calls delData.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext);

		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();// 关闭dialog
				if (!NetWorkAvailable.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
				} else {
					delData();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消
				dialog.dismiss();
			}
		});

		// 参数都设置完成了，创建并显示出来
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void delData() {
		lodingDiaog.show();
		// On returnCode 0 the screen returns RESULT_OK and finishes, telling the caller the
		// quotation is gone.
		QuotationApi.quotationDelete(quoteId).execute(mContext,
				new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {

					@Override
					public void onError(Call call, Exception e, int id) {
						lodingDiaog.cancel();
						Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(BaseBean response, int id) {
						lodingDiaog.cancel();
						if (response.getReturnCode() == 0) {
							Toast.makeText(mContext,
									response.getReturnMessage(), Toast.LENGTH_SHORT)
									.show();
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(mContext, response.getReturnMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Handles only message 200. The contract flag is checked first, so a contract shows only
	 * export image and add reminder. Status "1" or "3" adds edit and delete, "2" shows only the
	 * reminder, and "0" shows edit, delete and reminder. Any other status leaves image and content
	 * as they were, which is null on the first load.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lodingDiaog.cancel();
			switch (msg.what) {
			case 200:
				String state = mQuotationEntity.getStatus();
				if (mQuotationEntity.getIsContract() == 1) {
					image = new int[] { R.drawable.save_quotation,
							R.drawable.alarm, };
					content = new String[] { "导出图片", "添加提醒" };
				} else if (state.equals("1")) {
					image = new int[] { R.drawable.save_quotation,
							R.drawable.edit_quotation, R.drawable.del_quotation,
							R.drawable.alarm, };
					content = new String[] { "导出图片", "编辑", "删除", "添加提醒" };
				} else if (state.equals("2")) {
					image = new int[] { R.drawable.alarm };
					content = new String[] { "添加提醒" };
				} else if (state.equals("3")) {
					image = new int[] { R.drawable.save_quotation,
							R.drawable.edit_quotation, R.drawable.del_quotation,
							R.drawable.alarm, };
					content = new String[] { "导出图片", "编辑", "删除", "添加提醒" };
				} else if (state.equals("0")) {
					image = new int[] { R.drawable.edit_quotation,
							R.drawable.del_quotation, R.drawable.alarm, };
					content = new String[] { "编辑", "删除", "添加提醒" };
				}

				topPopWindow = new TopMenuPopWindow(mContext,
						content, image);
				topPopWindow.setOnItemClickListener(TopMenuOnItemClickListener);
				setData();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Positions follow the arrays the handler built for the same contract flag and status. Edit
	 * under status "1" unlocks only the three text fields, while "3" and "0" call setEnabled(true)
	 * and also unlock the pickers.
	 */
	TopMenuPopWindow.OnItemClickListener TopMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener() {

		@Override
		public void onItemClick(int position) {

			String state = mQuotationEntity.getStatus();
			if (mQuotationEntity.getIsContract() == 1) {
				if (position == 0) {
					Intent intent = new Intent(QuotationDetatilActivity.this, SaveQuotationDetatilActivity.class);
					intent.putExtra("QuotationEntity", mQuotationEntity);
					startActivity(intent);
				}
			} else if (state.equals("1")) {
				if (position == 0) {
					Intent intent = new Intent(QuotationDetatilActivity.this, SaveQuotationDetatilActivity.class);
					intent.putExtra("QuotationEntity", mQuotationEntity);
					startActivity(intent);
				} else if (position == 1) {
					btn1.setVisibility(View.GONE);
					btn2.setVisibility(View.VISIBLE);
					addressET.setEnabled(true);
					consigneeET.setEnabled(true);
					phoneET.setEnabled(true);
				} else if (position == 2) {
					del();
				}

			} else if (state.equals("3")) {
				if (position == 0) {
					Intent intent = new Intent(QuotationDetatilActivity.this, SaveQuotationDetatilActivity.class);
					intent.putExtra("QuotationEntity", mQuotationEntity);
					startActivity(intent);
				} else if (position == 1) {
					btn1.setVisibility(View.GONE);
					btn2.setVisibility(View.VISIBLE);
					setEnabled(true);
				} else if (position == 2) {
					del();
				}
			} else if (state.equals("0")) {
				if (position == 0) {
					btn1.setVisibility(View.GONE);
					btn2.setVisibility(View.VISIBLE);
					setEnabled(true);
				} else if (position == 1) {
					del();
				}
			}
			// The reminder is always the last item, so it is matched by content.length - 1.
			// Example: status "0" has three items, so position 2 opens the reminder screen; a
			// contract has two items, so position 1 does.
			if (position == (content.length - 1)) {
				Intent intent = new Intent(QuotationDetatilActivity.this, AddAlarmRemindAC.class);
				startActivity(intent);

			}
			topPopWindow.dismiss();
		}
	};

	@Override
	public void onDestroy() {
		// Unregisters the subscription made in onCreate so events stop reaching a destroyed
		// activity.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Shows the right-hand link icon on the three picker views when they are editable, and clears
	 * it when they are not.
	 */
	public void isDrable(boolean bl) {
		if (bl) {
			setDrable(R.drawable.client_content_icon_link_nor, oppNameTV);
			setDrable(R.drawable.client_content_icon_link_nor, productTV);
			setDrable(R.drawable.client_content_icon_link_nor, otherMoneyTV);
		} else {
			delDrable(oppNameTV);
			delDrable(productTV);
			delDrable(otherMoneyTV);
		}

	}

	public void delDrable(TextView view) {
		view.setCompoundDrawables(null, null, null, null);
	}

	public void setDrable(int rid, TextView view) {
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first; without that the icon would not show.
		Drawable drawable = getResources().getDrawable(rid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		view.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void onBackPressed() {
		// Works the same way as the top-left button: the first back press in edit mode only leaves
		// edit mode, and a later one finishes with RESULT_OK if a save succeeded.
		if (btn2.getVisibility() == View.VISIBLE) {
			setEnabled(false);
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.GONE);
			return;
		}
		// 退出时如果数据已保存则返回RESULT_OK
		if (flg) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
