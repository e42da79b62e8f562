/*
 * Lets the user pick recipients from a list fetched through RecordApi.selectEmp, where tabType
 * chooses the list and the JSON field names read from it. newInstance stores tabType and an
 * optional comma-separated string of ids that are already selected. onCreateView reads these,
 * wires the views in initView and starts getData; parseJson reads the response and checkId marks
 * each entry against those ids. Tapping a row toggles its selected flag and reports the id and new
 * state to the ChangePerson listener set through setOnListent, while setIsSelete lets a caller
 * change the flag by id. The handler given to the adapter updates the same list and empty view.
 */
package com.day.likecrm.record.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.record.activity.RecipientActivity;
import com.day.likecrm.record.adpate.RecipientPartnerAdpate;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择收件人
 */
public class SeleteRecipientFragment extends Fragment {

	private RecipientActivity activity;
	private EditText contacts_s;
	private ListView listView;
	private View client_nodata;
	private TextView nodataTextView;
	private ShowRoundProcessDialog lodingDiaog;
	/**
	 * Comma-separated ids that start out selected; it is null when the one-argument newInstance
	 * was used, so nothing is preselected.
	 */
	private String selected = "";
	/**
	 * Sent with the request and used in parseJson to choose the JSON field names. It is also
	 * passed as the isNoData type, so tab 0 and tab 1 each get their own empty text.
	 */
	private int tabType = 0; //0:最近接收人

	public RecipientPartnerAdpate mAdpate;
	private ChangePerson changePerson;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null) {
			this.activity = (RecipientActivity) activity;
		} else {
			this.activity = (RecipientActivity) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_memo_partner, null);

		lodingDiaog = new ShowRoundProcessDialog(activity);
		// getArguments is dereferenced without a check, so the fragment must be created through
		// one of the newInstance methods.
		tabType = getArguments().getInt("tabType");
		selected = getArguments().getString("selected");
		initView(view);
		lodingDiaog.show();
		this.getData();
		return view;
	}

	public static SeleteRecipientFragment newInstance(int type) {
		SeleteRecipientFragment select = new SeleteRecipientFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tabType", type);
		select.setArguments(bundle);
		return select;
	}

	public static SeleteRecipientFragment newInstance(int type, String selected) {
		SeleteRecipientFragment select = new SeleteRecipientFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tabType", type);
		bundle.putString("selected", selected);
		select.setArguments(bundle);
		return select;
	}

	private void initView(View view) {
		contacts_s = (EditText) view.findViewById(R.id.contacts_ss);
		listView = (ListView) view.findViewById(R.id.partner_list);
		client_nodata = view.findViewById(R.id.client_nodata);
		nodataTextView = (TextView) view.findViewById(R.id.nodataTextView);

		// The adapter is given the same handler whose handleMessage updates the list and the empty
		// view.
		mAdpate = new RecipientPartnerAdpate(activity, handler);
		listView.setAdapter(mAdpate);

		TextWatcher filterTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				// Each change reruns the adapter's filter with the whole current text.
				mAdpate.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		contacts_s.addTextChangedListener(filterTextWatcher);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				// Both branches flip the flag on the entry at the tapped row, then tell the
				// listener, if one is set, which id changed and whether it is now selected; the
				// list is redrawn either way.
				if (mAdpate.getItem(position).isSelected()) {
					mAdpate.getItem(position).setSelected(false);

					Partner changePerson2 = mAdpate.getItem(position);
					if (changePerson != null) {
						changePerson.onChagePerson(changePerson2.getId(), false);
					}

				} else {
					mAdpate.getItem(position).setSelected(true);
					Partner changePerson2 = mAdpate.getItem(position);
					if (changePerson != null) {
						changePerson.onChagePerson(changePerson2.getId(), true);
					}

				}
				mAdpate.notifyDataSetChanged();
			}
		});
	}

	public void isNoData(boolean isShow, int type) {
		if (client_nodata != null) {
			if (isShow) {
				client_nodata.setVisibility(View.VISIBLE);
				// Types 0 and 1 match tabType values, and type 3 is used for search results; type
				// 2 or any other value shows the view without changing its text.
				if (type == 0) {
					nodataTextView.setText("无最近接收人");
				} else if (type == 1) {
					nodataTextView.setText("无接收人");
				} else if (type == 3) {
					nodataTextView.setText("无搜索结果");
				}
			} else {
				client_nodata.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取选择的联系人
	 */
	public List<Partner> getSelectList() {
		List<Partner> list = new ArrayList<Partner>();

		// Collects from getOriginal; when that is null the result is an empty list rather than
		// null.
		if (mAdpate.getOriginal() != null) {
			for (Partner partner : mAdpate.getOriginal()) {
				if (partner.isSelected()) {
					list.add(partner);
				}
			}
		}

		return list;
	}

	private void getData() {

		// The stored EMPID is sent along with tabType and the fixed strings "1" and "1000".
		String empid = (String) SharedPreferencesConfig.config(activity).get(
										"EMPID");
		RecordApi.selectEmp(tabType, "1", "1000", empid).execute(activity, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				lodingDiaog.cancel();
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				lodingDiaog.cancel();
				// parseJson always returns a list, which is empty on a nonzero code or a parse
				// failure, so its size can be read without a null check.
				List<Partner>	list = parseJson(response);
				if (list.size() > 0) {
					mAdpate.setPartnerList(list);
					isNoData(false, tabType);
				} else {
					isNoData(true, tabType);
				}
				mAdpate.notifyDataSetChanged();
			}
		});

	}

	private List<Partner> parseJson(String json) {
		List<Partner> list = new ArrayList<Partner>();
		try {
			JSONObject jsonobj = new JSONObject(json);
			// Both returnCode and returnMessage are read before the code is checked. A response
			// missing either one goes straight to the catch block and yields an empty list.
			int returnCode = jsonobj.getInt("returnCode");
			String returnMessage = jsonobj.getString("returnMessage");

			if (returnCode == 0) {
				JSONArray jsonarray = jsonobj.getJSONArray("returnData");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject obj = (JSONObject) jsonarray.get(i);
					Partner entity = new Partner();

					// Tab 0 rows carry empName and ownerEmpId, and other tabs carry personName and
					// personId. The id read here is what checkId, the listener and setIsSelete
					// compare.
					if (tabType == 0) {
						entity.setName(obj.getString("empName"));
						entity.setId(obj.getString("ownerEmpId"));
					} else {
						entity.setName(obj.getString("personName"));
						entity.setId(obj.getString("personId"));
					}

					if (checkId(selected, entity.getId())) {
						entity.setSelected(true);
					} else {
						entity.setSelected(false);
					}

					list.add(entity);
				}
			} else {
				Toast.makeText(activity, returnMessage, Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {
			// An exception part way through keeps the entries already added, so the caller may get
			// a partial list.
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Splits selected on commas and compares each trimmed piece with id exactly. For example, "12,
	 * 34" with id "34" splits into "12" and " 34", and " 34" trims to a match. A null selected
	 * never matches.
	 */
	private boolean checkId(String selected, String id) {
		boolean issected = false;

		if (selected != null) {
			String[] selects = selected.split(",");
			if (selects != null) {
				for (String string : selects) {
					if (string.trim().equals(id)) {
						issected = true;
						break;
					}
				}
			}
		}

		return issected;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 500:
					Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				case 100:
					// For what 100, msg.obj must be a Boolean; true shows the empty view with the
					// search-result text.
					isNoData((Boolean) msg.obj, 3);
					break;
				case 200:
					List<Partner> list = (List<Partner>) msg.obj;
					if (list.size() > 0) {
						mAdpate.setPartnerList(list);
						isNoData(false, tabType);
					} else {
						isNoData(true, tabType);
					}
					mAdpate.notifyDataSetChanged();
					break;
				default:
					break;
			}
			// Cancelled after every message, whatever its code.
			lodingDiaog.cancel();
		}

	};

	/**
	 * Sets the flag on every row in getPartnerList whose id equals the given one, not only the
	 * first match, then redraws. Before initView has created the adapter it does nothing.
	 */
	public void setIsSelete(String id, boolean isSelete) {
		if (mAdpate != null) {
			if (mAdpate.getPartnerList() != null) {
				List<Partner> list = mAdpate.getPartnerList();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(id)) {
						list.get(i).setSelected(isSelete);
					}
				}
				mAdpate.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Keeps a single listener and replaces any earlier one; passing null stops the notifications.
	 */
	public void setOnListent(ChangePerson changePerson) {
		this.changePerson = changePerson;
	}

	/**
	 * Receives the id of a tapped row and whether that row became selected.
	 */
	public interface ChangePerson {
		public void onChagePerson(String id, boolean isSelected);
	}
}
