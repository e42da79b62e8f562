/*
 * Lets the user pick one or more employees from a server-loaded, filterable list and sends the
 * picks back to the caller as a Serializable "partner" extra. isOrientation is turned off before
 * the base onCreate runs. After that, the "mode" extra decides the title, which endpoint and
 * parameters getData posts, and whether a row tap returns at once or only toggles a check. Rows
 * whose ids appear in the comma-separated "selected" extra start out checked. In modes 12 to 15
 * the logged-in user is added to the list: first for 12 to 14, last for 15.
 */
package com.day.likecrm.memo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.memo.adpate.MemoPartnerLandscapeAdpate;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemoPartnerLandscapeAct extends BaseActivity {

	/**
	 * The default of 0 when no "mode" extra is sent gives the default title and the toggle-on-tap
	 * path.
	 */
	private int mode = 0;
	/**
	 * Replaced by the intent value in onCreate, so it may be null; checkId then reports no match.
	 */
	private String selected = "";
	private Context context;
	public MemoPartnerLandscapeAdpate mAdpate;
	private String mParentId;
	private EditText contacts_s;
	private View client_nodata;
	private ListView listView;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that the value is already in place when BaseActivity's
		// onCreate runs.
		isOrientation = false;
		super.onCreate(savedInstanceState);
		context = MemoPartnerLandscapeAct.this;
		setContentView(R.layout.activity_memo_partner);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		mode = getIntent().getIntExtra("mode", 0);
		selected = getIntent().getStringExtra("selected");
		initView();
		getData();
	}

	/**
	 * Creates mAdpate, which getData's callback later fills. The call order in onCreate therefore
	 * matters.
	 */
	private void initView() {
		// Modes 16 and 17, like any other unlisted value, take the title in the final branch.
		if (mode == 1) {
			((TextView) findViewById(R.id.top_title)).setText("选择合同负责人");
		} else if (mode == 2) {
			((TextView) findViewById(R.id.top_title)).setText("选择我方签约人");
		} else if(mode == 3){
			((TextView) findViewById(R.id.top_title)).setText("选择线索负责人");
		} else if(mode == 4){
			((TextView) findViewById(R.id.top_title)).setText("选择被指派人");
		} else if(mode == 5){
			((TextView) findViewById(R.id.top_title)).setText("选择参与人");
		} else if(mode == 6){
			((TextView) findViewById(R.id.top_title)).setText("选择联合跟进人");
		} else if(mode == 7){
			((TextView) findViewById(R.id.top_title)).setText("选择负责人");
		} else if(mode == 8){
			((TextView) findViewById(R.id.top_title)).setText("选择发送人");
		} else if(mode == 9){
			((TextView) findViewById(R.id.top_title)).setText("选择所有人");
		} else if(mode == 12){
			((TextView) findViewById(R.id.top_title)).setText("选择负责人");
		} else if(mode == 13){
			((TextView) findViewById(R.id.top_title)).setText("选择创建者");
		} else if(mode == 14){
			((TextView) findViewById(R.id.top_title)).setText("选择签到人");
		} else if(mode == 15){
			((TextView) findViewById(R.id.top_title)).setText("签到人");
		} else {
			((TextView) findViewById(R.id.top_title)).setText("选择参与人");
		}
		((TextView) findViewById(R.id.ref_title)).setText("确定");
		findViewById(R.id.top_ref).setVisibility(View.VISIBLE);
		client_nodata = findViewById(R.id.client_nodata);
		// Returns all flagged rows. In mode 6 more than five flagged rows, for example six, only
		// show a toast and keep the screen open.
		findViewById(R.id.top_ref).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mode == 6) {
					List<Partner> list = getSelectList();
					if (list != null && list.size() > 5) {
						ToastUtil.showToast(MemoPartnerLandscapeAct.this, "最多选择5个联合跟进人");
					} else {
						Intent intent = new Intent();
						intent.putExtra("partner", (Serializable) getSelectList());
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("partner", (Serializable) getSelectList());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		contacts_s = ((EditText) findViewById(R.id.contacts_ss));
		listView = ((ListView) findViewById(R.id.partner_list));

		mAdpate = new MemoPartnerLandscapeAdpate(this);
		listView.setAdapter(mAdpate);

		TextWatcher filterTextWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every change using the full current text. Click positions then refer
				// to the filtered rows.
				MemoPartnerLandscapeAct.this.mAdpate.getFilter().filter(s);
			}
		};
		contacts_s.addTextChangedListener(filterTextWatcher);

		// single-choice modes return immediately on tap; the others toggle selection
		if (mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 7) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Flags the tapped row and finishes straight away. The result also contains
					// any rows pre-flagged through "selected", because getSelectList scans
					// getOriginal().
					mAdpate.getItem(arg2).setSelected(true);
					Intent intent = new Intent();
					intent.putExtra("partner", (Serializable) getSelectList());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		} else {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Multi-select rows toggle in place; the result is sent only from the confirm
					// button.
					mAdpate.getItem(arg2).setSelected(!mAdpate.getItem(arg2).isSelected());
					mAdpate.notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * Guarded because client_nodata is assigned only partway through initView.
	 */
	public void isNoData(boolean isShow) {
		if (client_nodata != null) {
			if (isShow) {
				client_nodata.setVisibility(View.VISIBLE);
			} else {
				client_nodata.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Collects flagged partners from the adapter's getOriginal() list, in that list's order, into
	 * a new list that may be empty.
	 */
	private List<Partner> getSelectList() {
		List<Partner> list = new ArrayList<Partner>();
		for (Partner partner : mAdpate.getOriginal()) {
			if (partner.isSelected()) {
				list.add(partner);
			}
		}
		return list;
	}

	private void getData() {
		showLoading();
		Map<String, String> values = new LinkedHashMap<String, String>();
		String url;
		// Only mode 8 uses the log-sender endpoint; both endpoints get the same paging values.
		if (mode == 8) {
			url = "saleslog/queryLogSender.do";
		} else {
			url = "person/selectEmployee.do";
		}

		// Requests one page of at most 1000 rows; no further pages are fetched.
		values.put("pageIndex", String.valueOf(1));
		values.put("pageSize", String.valueOf(1000));

		// This local, not the userId field, is the id sent as a parameter and given to the added
		// self entry.
		final String userId = (String) SharedPreferencesConfig.config(context).get("EMPID");
		final String userName = (String) SharedPreferencesConfig.config(context).get("LOGINNAME");

		// Modes 4 and 5 send the current id as personIds, and modes 12 to 15 send it as parentId.
		if(mode == 4 || mode ==5){
			values.put("personIds", userId);
		}
		
// Mode 15 also sends parentId, and its response gets the self entry appended at the end of the
// list.
if(mode == 12 || mode ==13 || mode == 14 || mode == 15){
	values.put("parentId", userId);
}

		((PostFormBuilder) OkHttpUtils.post().addHeader().url(url)).params(values).build().execute(this, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				cancelLoading();
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				cancelLoading();
				try {
					// parseJson does not throw. A failed or non-zero response reaches this point
					// as an empty or partly filled list.
					List<Partner> list = parseJson(response);
					// the current user goes first for modes 12-14 and last for mode 15
					if (mode == 12 || mode ==13 || mode == 14) {
						Partner self = new Partner();
						self.setId(userId);
						self.setName(userName);
						list.add(0, self);
						if (checkId(selected, self.getId())) {
							self.setSelected(true);
						} else {
							self.setSelected(false);
						}
					}else if(mode == 15){
						Partner self = new Partner();
						self.setId(userId);
						self.setName(userName);
						// Appended after all parsed rows, unlike modes 12 to 14, which insert at
						// index 0.
						list.add(self);
						if (checkId(selected, self.getId())) {
							self.setSelected(true);
						} else {
							self.setSelected(false);
						}
					}
					
					// Leaves the adapter's current list untouched when the result is empty. In
					// modes 12 to 15 the self entry keeps the list non-empty.
					if (list.size() > 0) {
						mAdpate.setPartnerList(list);
					}
					mAdpate.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Expects returnCode, returnMessage and a returnData array of {personName, personId}. Code 0
	 * builds the list; any other code toasts returnMessage and returns an empty list.
	 */
	private List<Partner> parseJson(String json) {
		List<Partner> list = new ArrayList<Partner>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int returnCode = jsonObject.getInt("returnCode");
			// A missing returnMessage throws here, before the code check, and the method returns
			// an empty list.
			String returnMessage = jsonObject.getString("returnMessage");
			if (returnCode == 0) {
				JSONArray recordArray = jsonObject.getJSONArray("returnData");
				for (int i = 0; i < recordArray.length(); i++) {
					JSONObject recordObj = (JSONObject) recordArray.get(i);
					Partner entity = new Partner();
					entity.setName(recordObj.getString("personName"));
					entity.setId(recordObj.getString("personId"));
					if (checkId(selected, entity.getId())) {
						entity.setSelected(true);
					} else {
						entity.setSelected(false);
					}
					list.add(entity);
				}
			} else {
				Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Errors are only logged, so rows built before the failing record are kept in the
			// result.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns true if any comma-separated, trimmed entry of selected equals id. For example, "7,8
	 * " matches "8" but not "78", and a null selected matches nothing.
	 */
	public boolean checkId(String selected, String id) {
		if (selected != null) {
			String[] selects = selected.split(",");
			if (selects != null) {
				for (String string : selects) {
					if (string.trim().equals(id)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hands the pausing activity to StrUtil once the base pause handling has run.
		StrUtil.closeInputFromWindow(this);
	}
}
