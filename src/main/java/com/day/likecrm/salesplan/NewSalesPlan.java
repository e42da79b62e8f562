/*
 * Lets the user add, edit or delete a sales plan for a year, a quarter or a month. The intent
 * extra pageindex picks the period ("A", "B" or "C"), and the static isHave flag of the matching
 * fragment picks between add mode and edit mode. The starting period and amount come from the
 * SharedPreferences file "config". The year and quarter/month pickers are full-screen popups; they
 * write the current selection into scratch keys ("year", "quarter", "quarters", "month") in that
 * same file. The confirm buttons copy those keys into the text views and picker indexes. On
 * submit, function() inserts a SalePlaninfo or updatefunction() updates one through Dao, and the
 * delete dialog removes a plan by its date range.
 */
package com.day.likecrm.salesplan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.entity.SalePlaninfo;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.UtilDate;
import com.day.likecrm.common.dao.Dao;
import com.day.likecrm.dao.SharedPreferencesConfig;
import com.day.likecrm.opportunity.view.SymbolEditText;
import com.day.likecrm.salesplan.fragment.MonthlyFragment;
import com.day.likecrm.salesplan.fragment.QuarterFragment;
import com.day.likecrm.salesplan.fragment.TheYearFragment;
import com.day.likecrm.view.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 销售计划新增页面
 */
public class NewSalesPlan extends BaseActivity implements View.OnClickListener {
	//大标题
	private TextView top_title;
	//年份textview
	private TextView newspd_time;
	//季度、月份textview
	private TextView newspd_times;
	//删除按钮
	private Button bt_delete;
	//年份、季度月份选择器的当前位置
	private int current;
	/**
	 * Index into the quarter list (0–3) or the month list (0–11); current is the year index, where
	 * index i stands for year 2011+i. Both are passed to PickerView.setData as the starting
	 * position.
	 */
	private int currents;
	//销售额
	private SymbolEditText newspd_moeny;
	//是否选择过年，是否选择过季度、月份
	private boolean isSelect = false;
	/**
	 * Set by the picker confirm buttons. When true, function() reads the period from the picker
	 * scratch keys instead of the page's stored ATime/BTime/CTime keys.
	 */
	private boolean isSelectTime = false;
	//年份选择器
	private PickerView  minute_pv;
	//季度、月份选择器
	private PickerView  minute_pv_time;
	//确定提交按钮和取消按钮
	private TextView  tv_cancel,tv_sure;
	//确定提交按钮和取消按钮（季度月份）
	private TextView  tv_cancel_time,tv_sure_time;
	//选择季度月份对话框
	private PopupWindow popWindow;
	//选择年份对话框
	private PopupWindow popWindowYear;
	//配置缓存
	private SharedPreferences preference;
	//用户Id
	private String userId;
	//导航栏、年份布局，季节月份布局，年月份下面的线
	private RelativeLayout rl_newspd_time,rl_newspd_times;
	private View v_line;
	/**
	 * Submit control in the navigation bar; clicking it saves the plan through function() or
	 * updatefunction().
	 */
	private LinearLayout top_ref;
	/**
	 * "A" = yearly plan, "B" = quarterly plan, "C" = monthly plan; almost every branch in this
	 * class switches on it.
	 */
	private String pageindex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsalesplan);
		// initListener attaches click handlers to views that initView looks up, so it has to run
		// after initView.
		initView();
		initListener();
	}

	/**
	 * 初始化页面UI
	 */
	private void initView() {
		isSelect = false;
		isSelectTime= false;
		// The same "config" file holds both the page's stored period keys and the scratch keys
		// written by the pickers.
		preference = getSharedPreferences("config", MODE_PRIVATE);
		userId=(String) SharedPreferencesConfig.config(NewSalesPlan.this).get(InterfaceConfig.USERID);
		pageindex=getIntent().getStringExtra("pageindex");
		top_title= (TextView) findViewById(R.id.top_title);
		bt_delete= (Button) findViewById(R.id.bt_delete);
		bt_delete.setOnClickListener(this);
		v_line= findViewById(R.id.v_line);
		rl_newspd_time = (RelativeLayout) findViewById(R.id.rl_newspd_time);
		rl_newspd_times = (RelativeLayout) findViewById(R.id.rl_newspd_times);
		newspd_time=(TextView)findViewById(R.id.newspd_time);
		newspd_times=(TextView)findViewById(R.id.newspd_times);
		top_ref=(LinearLayout)findViewById(R.id.top_ref);
		newspd_moeny=(SymbolEditText)findViewById(R.id.newspd_moeny);
		top_ref.setOnClickListener(this);
		// Add mode when TheYearFragment.isHave is false, edit mode otherwise; the other two pages
		// use QuarterFragment and MonthlyFragment in the same way.
		if(pageindex.equals("A")){
			if(TheYearFragment.isHave==false){
				top_title.setText("新增计划");
				newspd_time.setText(preference.getString("ATime","")+"年");
				// Maps the stored year to the picker index. For example, "2015" matches at i = 4,
				// so current = 4. A year outside 2011–2024 leaves current unchanged.
				for (int i = 0; i < 14; i++) {
					String time = preference.getString("ATime", "");
					if (time.equals(i+2011+"")) {
						current = i;
					}
				}
				// In add mode the year row is clickable. The edit branch disables it, so the
				// plan's period stays fixed and only the amount changes.
				rl_newspd_time.setEnabled(true);
				rl_newspd_times.setVisibility(View.GONE);
				v_line.setVisibility(View.GONE);
				bt_delete.setVisibility(View.GONE);
			}else {
				top_title.setText("编辑计划");
				// Edit mode pre-fills the saved yearly amount from "year_money".
				newspd_moeny.setText(preference.getString("year_money",""));
				newspd_time.setText(preference.getString("ATime","")+"年");
				rl_newspd_time.setEnabled(false);
				rl_newspd_times.setVisibility(View.GONE);
				bt_delete.setVisibility(View.VISIBLE);
				v_line.setVisibility(View.GONE);
			}	
		}else if(pageindex.equals("B")){
			// The title set here is overwritten with "编辑计划" in the edit branch below.
			top_title.setText("新增计划");
			if(QuarterFragment.isHave==false){
				newspd_time.setText(preference.getString("BTime","")+"年");
				for (int i = 0; i < 14; i++) {
					String times= preference.getString("BTime", "");
					if (times.equals(i+2011+"")) {
						current = i;
					}
				}
				rl_newspd_time.setEnabled(true);
				rl_newspd_times.setVisibility(View.VISIBLE);
				rl_newspd_times.setEnabled(true);
				v_line.setVisibility(View.VISIBLE);
				newspd_times.setText(preference.getString("BTime_quarter",""));
				// Quarter names in order, so index i is quarter i+1. For example, "第三季度" gives
				// currents = 2.
				String[] aa =new String[]{"第一季度","第二季度","第三季度","第四季度"};
				for (int i = 0; i < aa.length; i++) {
					String timesw=preference.getString("BTime_quarter", "");
					if (timesw.equals(aa[i])) {
						currents = i;
					}
				}
				bt_delete.setVisibility(View.GONE);
			}else {
				top_title.setText("编辑计划");
				newspd_moeny.setText(preference.getString("quarter_money",""));
				newspd_time.setText(preference.getString("BTime","")+"年");
				newspd_times.setText(preference.getString("BTime_quarter",""));
				rl_newspd_time.setEnabled(false);
				rl_newspd_times.setVisibility(View.VISIBLE);
				v_line.setVisibility(View.VISIBLE);
				rl_newspd_times.setEnabled(false);
				bt_delete.setVisibility(View.VISIBLE);
			}	
		}else if(pageindex.equals("C")){
			top_title.setText("新增计划");
			if(MonthlyFragment.isHave==false){
				newspd_time.setText(preference.getString("CTime","")+"年");
				for (int i = 0; i < 14; i++) {
					String times = preference.getString("CTime", "");
					if (times.equals(i+2011+"")) {
						current = i;
					}
				}
				rl_newspd_time.setEnabled(true);
				rl_newspd_times.setVisibility(View.VISIBLE);
				v_line.setVisibility(View.VISIBLE);
				rl_newspd_times.setEnabled(true);
				// CTime_month is stored without the "月" suffix, so the suffix is added for
				// display.
				newspd_times.setText(preference.getString("CTime_month","")+"月");
				for (int i = 0; i < 12; i++) {
					String timew=preference.getString("CTime_month", "");
					// A leading zero is stripped before comparing. For example, "03" becomes "3",
					// which matches i = 2, so currents = 2.
					if (timew.replaceFirst("^0", "").equals(i+1+"")) {
						currents = i;
					}
				}
				bt_delete.setVisibility(View.GONE);
			}else {
				top_title.setText("编辑计划");
				newspd_moeny.setText(preference.getString("month_money",""));
				newspd_time.setText(preference.getString("CTime","")+"年");
				newspd_times.setText(preference.getString("CTime_month","")+"月");
				rl_newspd_time.setEnabled(false);
				rl_newspd_times.setVisibility(View.VISIBLE);
				v_line.setVisibility(View.VISIBLE);
				rl_newspd_times.setEnabled(false);
				bt_delete.setVisibility(View.VISIBLE);
			}	
		}
	}

	/**
	 * 控件点击事件的监听
	 */
	private void initListener() {
		// The top_ref and bt_delete listeners are already set in initView; the popup buttons get
		// theirs when each popup is built.
		rl_newspd_time.setOnClickListener(this);
		rl_newspd_times.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One handler serves both the activity's own controls and the buttons inside the two
		// popups, which register this activity as their listener.
		switch (v.getId()) {
		case R.id.top_ref:
			//确认提交该条计划
			hide();
			// Submit goes to insert or update depending on the same isHave flags that chose the
			// mode in initView.
			if (pageindex.equals("A")) {
				if (!TheYearFragment.isHave) {
					function();
				}else {
					updatefunction();
				}
			}else  if (pageindex.equals("B")) {
				if (!QuarterFragment.isHave) {
					function();
				}else {
					updatefunction();
				}
			}else  if (pageindex.equals("C")) {
				if (!MonthlyFragment.isHave) {
					function();
				}else {
					updatefunction();
				}
			}
			break;
		case R.id.rl_newspd_time:
			//选择年份
			showpopyear();
			break;
		case R.id.rl_newspd_times:
			//选择季度月份
			showpop();
			break;
		case R.id.bt_delete:
			//确定删除该条销售计划
			showdialog();
			break;
		case R.id.tv_cancel:
			//关闭对话框
			closePopwindow();
			break;
		case R.id.tv_sure:
			//确定选择年份
			if (!preference.getString("year", "").equals("")) {
				newspd_time.setText(preference.getString("year", ""));
				for (int i = 0; i <14; i++) {
					String times = preference.getString("year", "").replace("年","").trim();
					if (times.equals(""+(i+2011))) {
						current = i;
					}
				}
			}else {
				Toast.makeText(NewSalesPlan.this, "请设置年份", Toast.LENGTH_SHORT).show();
			}
			// The flag is set even when no year was stored; function() then checks "year" again
			// and shows the same prompt.
			isSelect=true;
			closePopwindow();
			break;
		case R.id.tv_cancel_time://关闭季度月份选择对话框按钮
			closePopwindow();
			break;
		case R.id.tv_sure_time://确定季度、月份选择对话框
			// Quarter page: "quarter" holds a name such as "第二季度", and its position in the array
			// becomes currents.
			if (pageindex.equals("B")) {
				if (!preference.getString("quarter", "").equals("")) {
					newspd_times.setText(preference.getString("quarter", ""));
					String[] aa =new String[]{"第一季度","第二季度","第三季度","第四季度"};
					for (int i = 0; i <aa.length; i++) {
						if (preference.getString("quarter", "").equals(aa[i])) {
							currents = i;
						}
					}
				}else {
					Toast.makeText(NewSalesPlan.this, "请设置季度", Toast.LENGTH_SHORT).show();
				}
			}else if (pageindex.equals("C")) {
				if (!preference.getString("month", "").equals("")) {
					newspd_times.setText(preference.getString("month", ""));
					// Month page: "7月" becomes "7", which matches i = 6, so currents = 6.
					for (int i = 0; i <12; i++) {
						String times = preference.getString("month", "").replace("月","").trim();
						if (times.equals(i+1+"")) {
							currents = i;
						}
					}
				}else {
					Toast.makeText(NewSalesPlan.this, "请设置月份", Toast.LENGTH_SHORT).show();
				}
			}
			// The flag is set whether or not a value was found, as on the year path.
			isSelectTime=true;
			closePopwindow();
			break;
		}
	}
	/**
	 * 隐藏软键盘
	 */
	public void hide() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 删除一条销售计划数据show出dialog
	 */
	private void showdialog() {
		// Confirmation dialog. On confirm, the plan for the page's stored period is deleted by
		// date range and plan type, then the activity finishes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示!");
		builder.setMessage("是否确定要删除这条数据？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				hide();
				if (pageindex.equals("A")) {
					String year =preference.getString("ATime","");
					// The yearly range runs from Jan 1 00:00:00 to Dec 31 23:59:59 of the stored
					// year, with plan type "1".
					Date mDate=StringUtil.longStrDate(year+"-1-1"+ " 00:00:00");
					Date mDates=StringUtil.longStrDate(year+"-12-31"+ " 23:59:59");
					delete(mDate,mDates,"1");
					rl_newspd_time.setEnabled(true);
					bt_delete.setVisibility(View.GONE);
				}else  if (pageindex.equals("B")) {
					String year =preference.getString("BTime","");
					String quarter = preference.getString("BTime_quarter", "");
					String[] jidu= new String[]{"第一季度","第二季度","第三季度","第四季度"};
					// Both dates stay null if BTime_quarter matches no quarter name, and delete
					// then receives nulls.
					Date  mDate = null;
					Date  mDates= null;
					for (int i = 0; i < jidu.length; i++) {
						if (quarter.equals(jidu[i])) {
							 // Quarter index i covers months i*3+1 to i*3+3. For example, i = 1
							 // ("第二季度") spans 4-1 00:00:00 to 6-30 23:59:59.
							 mDate=StringUtil.longStrDate(year+"-"+(i*3+1)+"-1"+ " 00:00:00");
							 mDates=endOfMonths(mDate, 3);
						}
					}
					delete(mDate, mDates, "2");
					rl_newspd_time.setEnabled(true);
					rl_newspd_times.setEnabled(true);
					bt_delete.setVisibility(View.GONE);
				}else if (pageindex.equals("C")) {
					String year =preference.getString("CTime","");
					String times =preference.getString("CTime_month", "");
					// The month comes straight from CTime_month. For month 3, endOfMonths gives
					// 3-31 23:59:59, and the plan type is "3".
					Date mDate=StringUtil.longStrDate(year+"-"+times+"-1"+ " 00:00:00");
					Date mDates=endOfMonths(mDate, 1);
					delete(mDate, mDates, "3");
					rl_newspd_time.setEnabled(true);
					rl_newspd_times.setEnabled(true);
					bt_delete.setVisibility(View.GONE);
				}
				// The controls re-enabled above matter little, because the activity finishes right
				// after the toast.
				arg0.dismiss();
				Toast.makeText(NewSalesPlan.this, "删除成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.show();
	}
	
	
	/**
	 * 编辑保存到数据库，有问题就提示
	 */
	private void updatefunction() {
		// Unlike function(), no planinfoId is set and no duplicate check is made. The period
		// always comes from the stored page keys, because the pickers are disabled in edit mode.
		SalePlaninfo planinfo =new SalePlaninfo();
		planinfo.setIsDel(0);
		planinfo.setUserId(Long.parseLong(userId));
		Date date =new Date(System.currentTimeMillis());
		planinfo.setOperationTime(date);
		String plantype="";
		if (pageindex.equals("A")) {
			if (newspd_moeny.getText().toString().equals("")) {
				Toast.makeText(NewSalesPlan.this, "请输入销售金额", Toast.LENGTH_SHORT).show();
				return;
			}else {
				// Thousands separators from the formatted field are removed before parsing. For
				// example, "12,345.5" becomes 12345.5.
				String new_money = newspd_moeny.getText().toString().replace(",", "").trim();
				planinfo.setPlanMoney(Double.parseDouble(new_money));
			}
			String year =preference.getString("ATime","");
			// A yearly plan is dated to Jan 1 00:00:00 of its year.
			Date planDate =StringUtil.longStrDate(year+"-"+1+"-"+1+ " 00:00:00");
			planinfo.setPlanDate(planDate);
			planinfo.setPlanType(1);
			plantype="1";
		}else  if (pageindex.equals("B")) {
			if (newspd_moeny.getText().toString().equals("")) {
				Toast.makeText(NewSalesPlan.this, "请输入销售金额", Toast.LENGTH_SHORT).show();
				return;
			}else {
				String new_money = newspd_moeny.getText().toString().replace(",", "").trim();
				planinfo.setPlanMoney(Double.parseDouble(new_money));
			}
			String year =preference.getString("BTime","");
			String quarter = preference.getString("BTime_quarter", "");
			String[] jidu= new String[]{"第一季度","第二季度","第三季度","第四季度"};
			Date planDate =null;
			for (int i = 0; i < jidu.length; i++) {
				if (quarter.equals(jidu[i])) {
					 // The quarter start month is i*3+1. For example, "第三季度" (i = 2) gives month
					 // 7.
					 planDate =StringUtil.longStrDate(year+"-"+(i*3+1)+"-"+1+ " 00:00:00");
				}
			}
			planinfo.setPlanDate(planDate);
			planinfo.setPlanType(2);
			plantype="2";
		}else if (pageindex.equals("C")) {
			if (newspd_moeny.getText().toString().equals("")) {
				Toast.makeText(NewSalesPlan.this, "请输入销售金额", Toast.LENGTH_SHORT).show();
				return;
			}else {
				String new_money = newspd_moeny.getText().toString().replace(",", "").trim();
				planinfo.setPlanMoney(Double.parseDouble(new_money));
			}
			String year =preference.getString("CTime","");
			String times =preference.getString("CTime_month", "");
			Date planDate = StringUtil.longStrDate(year+"-"+times+"-"+1+ " 00:00:00");
			planinfo.setPlanDate(planDate);
			planinfo.setPlanType(3);
			plantype="3";
		}
		// upTime is cleared on every save; the insert path does the same.
		planinfo.setUpTime(null);
		Dao dao=Dao.getInstance(this);
		dao.updateSaleplan(planinfo, plantype);
		Toast.makeText(NewSalesPlan.this, "编辑成功", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	/**
	 * 保存到数据库，有问题就提示
	 */
	private void function() {
		// Add path. It checks the amount, resolves the period from the picker or stored keys,
		// refuses to insert if this user already has a plan of the same type in that period, and
		// otherwise inserts.
		SalePlaninfo planinfo =new SalePlaninfo();
		planinfo.setIsDel(0);
		planinfo.setUserId(Long.parseLong(userId));
		Date date =new Date(System.currentTimeMillis());
		planinfo.setOperationTime(date);
		// Each new plan gets its planinfoId from UtilDate.getUserId().
		planinfo.setPlaninfoId(UtilDate.getUserId());
		if (pageindex.equals("A")) {
			newspd_moeny.getText().toString();
			if (newspd_moeny.getText().toString().equals("")) {
				Toast.makeText(NewSalesPlan.this, "请输入销售金额", Toast.LENGTH_SHORT).show();
				return;
			}else {
				String new_money = newspd_moeny.getText().toString().replace(",", "").trim();
				planinfo.setPlanMoney(Double.parseDouble(new_money));
			}
			String year="";
			// If the year picker was confirmed, its "year" value (such as "2016年") is used with
			// the suffix removed; otherwise the stored ATime is used.
			if (isSelect) {
				if (preference.getString("year", "").equals("")) {
					Toast.makeText(NewSalesPlan.this, "请设置年份", Toast.LENGTH_SHORT).show();
					return;
				}
				 year = preference.getString("year", "").replace("年", "").trim();
			}else {
				year=preference.getString("ATime","");
			}
			Dao dao=Dao.getInstance(this);
			Date mDate=StringUtil.longStrDate(year+"-"+1+"-"+1+ " 00:00:00");
			Date mDates=StringUtil.longStrDate(year+"-"+12+"-"+31+ " 23:59:59");
			// Any existing yearly plan for this user in the year's range blocks the insert with a
			// toast.
			List<SalePlaninfo> infoList =dao.getSalePlaninfos(mDate, mDates, "1",userId);
			if (infoList.size()==0) {
				Date planDate =StringUtil.longStrDate(year+"-"+1+"-"+1+ " 00:00:00");
				planinfo.setPlanDate(planDate);
				planinfo.setPlanType(1);
				
			}else {
				Toast.makeText(NewSalesPlan.this, "该年已经有销售计划，请删除再添加", Toast.LENGTH_SHORT).show();
				return;
			}
		}else  if (pageindex.equals("B")) {
			if (newspd_moeny.getText().toString().equals("")) {
				Toast.makeText(NewSalesPlan.this, "请输入销售金额", Toast.LENGTH_SHORT).show();
				return;
			}else {
				String new_money = newspd_moeny.getText().toString().replace(",", "").trim();
				planinfo.setPlanMoney(Double.parseDouble(new_money));
			}
			String year ="";
			int quarter =0;
			if (isSelect) {
				if (preference.getString("year", "").equals("")) {
					Toast.makeText(NewSalesPlan.this, "请设置年份", Toast.LENGTH_SHORT).show();
					return;
				}
				 year = preference.getString("year", "").replace("年", "").trim();
			}else {
				year=preference.getString("BTime","");
			}
			if (isSelectTime) {
				if (preference.getString("quarters", "").equals("")) {
					Toast.makeText(NewSalesPlan.this, "请设置季度", Toast.LENGTH_SHORT).show();
					return;
				}
				 // "quarters" is the 1-based quarter number as text, written by showpop when the
				 // picker opens and on each selection.
				 quarter = Integer.parseInt(preference.getString("quarters", ""));
			}else {
				// Without a confirmed picker, the quarter number is derived from the stored name.
				// If no name matches, quarter stays 0.
				String[] aa =new String[]{"第一季度","第二季度","第三季度","第四季度"};
				for (int i = 0; i <4; i++) {
					String  quarters= preference.getString("BTime_quarter", "");
					if (quarters.equals(aa[i])) {
						quarter = i+1;
					}
				}
			}
			Dao dao=Dao.getInstance(this);
			// Quarter q covers months (q-1)*3+1 to (q-1)*3+3. For example, q = 3 gives months 7 to
			// 9. The end date uses day 30 of the last month.
			Date mDate=StringUtil.longStrDate(year+"-"+((quarter-1)*3+1)+"-"+1+ " 00:00:00");
			Date mDates=StringUtil.longStrDate(year+"-"+((quarter-1)*3+3)+"-"+30+ " 23:59:59");
			List<SalePlaninfo> infoList = dao.getSalePlaninfos(mDate, mDates, "2",userId);
			if (infoList.size()==0) {
				Date date2 =StringUtil.longStrDate(year+"-"+((quarter-1)*3+1)+"-"+1+ " 00:00:00");
				planinfo.setPlanDate(date2);
				planinfo.setPlanType(2);
			}else {
				Toast.makeText(NewSalesPlan.this, "该季度已经有销售计划，请删除再添加", Toast.LENGTH_SHORT).show();
				return;
			}
		}else if (pageindex.equals("C")) {
			if (newspd_moeny.getText().toString().equals("")) {
				Toast.makeText(NewSalesPlan.this, "请输入销售金额", Toast.LENGTH_SHORT).show();
				return;
			}else {
				String new_money = newspd_moeny.getText().toString().replace(",", "").trim();
				planinfo.setPlanMoney(Double.parseDouble(new_money));
			}
			String year ="";
			if (isSelect) {
				if (preference.getString("year", "").equals("")) {
					Toast.makeText(NewSalesPlan.this, "请设置年份", Toast.LENGTH_SHORT).show();
					return;
				}
				 year = preference.getString("year", "").replace("年", "").trim();
			}else {
				year=preference.getString("CTime","");
			}
			String month="";
			if (isSelectTime) {
				if (preference.getString("month", "").equals("")) {
					Toast.makeText(NewSalesPlan.this, "请设置月份", Toast.LENGTH_SHORT).show();
					return;
				}
				// A picked value such as "11月" becomes "11"; the stored CTime_month is used as it
				// is.
				month = preference.getString("month", "").replace("月", "").trim();
			}else {
				month=preference.getString("CTime_month", "");
			}
			Dao dao=Dao.getInstance(this);
			Date mDate=StringUtil.longStrDate(year+"-"+month+"-"+1+ " 00:00:00");
			// endOfMonths gives the last second of the month. For example, Feb 1 of a non-leap
			// year gives Feb 28 23:59:59.
			Date mDates=endOfMonths(mDate, 1);
			List<SalePlaninfo> infoList = dao.getSalePlaninfos(mDate, mDates, "3",userId);
			if (infoList.size()==0) {
				Date date3 =StringUtil.longStrDate(year+"-"+month+"-"+1+ " 00:00:00");
				planinfo.setPlanDate(date3);
				planinfo.setPlanType(3);
			}else {
				Toast.makeText(NewSalesPlan.this, "该月已经有销售计划，请删除再添加", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Reached only when no branch returned early; it inserts the assembled plan and closes the
		// page.
		planinfo.setUpTime(null);
		Dao dao=Dao.getInstance(this);
		dao.insert(planinfo);
		Toast.makeText(NewSalesPlan.this, "新增成功", Toast.LENGTH_SHORT).show();
		finish();
	}
	/**
	 * 出现选择年份对话框
	 */
	private void showpopyear() {
		// Opens only when neither popup is showing, so at most one picker is on screen.
		// closePopwindow resets both fields to null.
		if (popWindowYear == null && popWindow == null) {
			View view = getLayoutInflater().inflate(R.layout.activity_select, null);
			tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_sure = (TextView) view.findViewById(R.id.tv_sure);
			minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
			LinearLayout ll_sale = (LinearLayout) view.findViewById(R.id.ll_sale);
			ll_sale.getBackground().setAlpha(100);
			List<String> data = new ArrayList<String>();
			// i from 1 to 14 gives "2011年" to "2024年". List index current therefore corresponds to
			// year 2011+current, matching the loops in initView.
			for (int i = 1; i < 15; i++) {
				data.add(i+2010+"年");
			}
			minute_pv.setData(data, current);
			// Writes the starting year right away, so pressing confirm without scrolling still
			// finds a value under "year".
			SharedPreferences.Editor  editor =preference.edit();
			editor.putString("year", (current+2011)+"年");
			editor.commit();
			// Each scroll overwrites "year" with the visible item text, such as "2018年".
			minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					SharedPreferences.Editor  editor =preference.edit();
					editor.putString("year", text);
					editor.commit();
				}
			});
			tv_cancel.setOnClickListener(this);
			tv_sure.setOnClickListener(this);
		    // -1 is MATCH_PARENT for both width and height, so the popup covers the whole screen.
		    popWindowYear = new PopupWindow(view, -1, -1);
		    popWindowYear.setBackgroundDrawable(new BitmapDrawable());
		    popWindowYear.showAtLocation(view,Gravity.NO_GRAVITY, 0, 0);
		    popWindowYear.setOutsideTouchable(true);
		    popWindowYear.setFocusable(true);
		}
	}
	/**
	 * 删除该条销售数据
	 */
	private void delete(Date planDate, Date dates, String planType) {
		// Passes the period range and plan type ("1" year, "2" quarter, "3" month) to Dao.delete.
		Dao dao=Dao.getInstance(this);
		dao.delete(planDate, dates, planType);
		}
	/**
	 * 返回从start起若干个月后的前一秒
	 */
	private Date endOfMonths(Date start, int months) {
		// A null start, for example an unmatched quarter, gives a null end date.
		if (start == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		// Adding whole months and then taking away one second lets Calendar handle month lengths.
		// For example, 2015-11-1 00:00:00 plus 1 month is 12-1, so the result is 11-30 23:59:59.
		c.add(Calendar.MONTH, months);
		c.add(Calendar.SECOND, -1);
		return c.getTime();
	}
	/**
	 * 关闭所有对话框
	 */
	private void closePopwindow() {
		// The fields are nulled after dismissing because both show methods build a popup only when
		// both fields are null.
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		}
		if (popWindowYear != null) {
			popWindowYear.dismiss();
			popWindowYear = null;
		}
	}
	/**
	 * 显示季度月份选择框
	 */
	private void showpop() {
		// Mirrors showpopyear but fills the picker with quarters or months, depending on
		// pageindex.
		if (popWindow == null && popWindowYear == null) {
			// 一个自定义的布局，作为显示的内容
			View contentView = getLayoutInflater().inflate(R.layout.activity_select_time, null);
			// 设置按钮的点击事件
			tv_cancel_time = (TextView) contentView.findViewById(R.id.tv_cancel_time);
			tv_sure_time = (TextView) contentView.findViewById(R.id.tv_sure_time);
			minute_pv_time = (PickerView) contentView.findViewById(R.id.minute_pv_time);
			LinearLayout ll_sale_time = (LinearLayout) contentView.findViewById(R.id.ll_sale_time);
			ll_sale_time.getBackground().setAlpha(100);
			List<String> data = new ArrayList<String>();
			if (pageindex.equals("B")) {
				final String[] quarter = new String[]{"第一季度","第二季度","第三季度","第四季度"};
				for (int i = 0; i < 4; i++) {
					data.add(quarter[i]);
				}
				// Writes defaults for the current position so that confirming without scrolling
				// works. For example, currents = 1 stores "第二季度" and "2".
				minute_pv_time.setData(data, currents);
				SharedPreferences.Editor  editor =preference.edit();
				editor.putString("quarter",quarter[currents] );
				// "quarters" keeps the 1-based number that function() parses with
				// Integer.parseInt.
				editor.putString("quarters",(currents+1)+"" );
				editor.commit();
				minute_pv_time.setOnSelectListener(new PickerView.onSelectListener() {
					@Override
					public void onSelect(String text) {
						SharedPreferences.Editor  editor =preference.edit();
						editor.putString("quarter", text);
						for (int i = 0; i < quarter.length; i++) {
							// Finds the position of the selected text among the quarter names to
							// refresh the numeric "quarters" key along with the name.
							if (quarter[i] == text) {
								editor.putString("quarters", (i+1)+"");
							}
						}
						editor.commit();
					}
				});
			}else if (pageindex.equals("C")) {
				// Months appear as "1月" to "12月", so index currents is month currents+1.
				for (int i = 1; i < 13; i++) {
					data.add(i+"月");
				}
				minute_pv_time.setData(data, currents);
				SharedPreferences.Editor  editor =preference.edit();
				// The default is stored with the "月" suffix, the same form the picker reports on
				// each scroll.
				editor.putString("month",(currents+1)+"月" );
				editor.commit();
				minute_pv_time.setOnSelectListener(new PickerView.onSelectListener() {
					@Override
					public void onSelect(String text) {
						SharedPreferences.Editor  editor =preference.edit();
						editor.putString("month", text);
						editor.commit();
					}
				});
			}
			tv_cancel_time.setOnClickListener(this);
			tv_sure_time.setOnClickListener(this);
			popWindow = new PopupWindow(contentView, -1, -1);
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.showAtLocation(contentView,Gravity.NO_GRAVITY, 0, 0);
			popWindow.setOutsideTouchable(true);
			popWindow.setFocusable(true);
		}
	}
}
