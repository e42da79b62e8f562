/*
 * Lets the user pick organisation employees from a list fetched through RecordApi.selectOrg, with
 * a search box that filters the list as the user types. onAttach keeps the host as a
 * RecipientActivity, and onCreateView builds the loading dialog, wires the views in initView and
 * starts getData. The getData callback fills OrganizationPartnerAdpate or shows the empty view
 * through isNoData. Tapping a row toggles its selected flag, and getSelectList later gathers the
 * selected entries from the adapter's getOriginal list. A Handler given to the adapter also
 * handles result messages and updates the same views.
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
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.activity.RecipientActivity;
import com.day.likecrm.record.adpate.OrganizationPartnerAdpate;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.OrgEmpBean;
import com.day.likecrm.record.entity.OrgEmpData;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.http.NameValuePair;

/**
 * 选择机构
 */
public class SeleteOrganizationFragment extends Fragment {

	private RecipientActivity activity;
	private EditText contacts_s;
	private ListView listView;
	private View client_nodata;
	private TextView nodataTextView;
	private ShowRoundProcessDialog lodingDiaog;

	public OrganizationPartnerAdpate mAdpate;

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

		initView(view);
		// The dialog is shown before the request starts and is cancelled in both callbacks of
		// getData.
		lodingDiaog.show();
		this.getData();
		return view;
	}

	private void initView(View view) {
		contacts_s = (EditText) view.findViewById(R.id.contacts_ss);
		listView = (ListView) view.findViewById(R.id.partner_list);
		client_nodata = view.findViewById(R.id.client_nodata);
		nodataTextView = (TextView) view.findViewById(R.id.nodataTextView);

		// The adapter is given the same handler whose handleMessage updates the list and the empty
		// view.
		mAdpate = new OrganizationPartnerAdpate(activity, handler);
		listView.setAdapter(mAdpate);

		TextWatcher filterTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				// Each text change reruns the adapter's filter with the whole current text, so the
				// rows narrow or widen as characters are typed or deleted.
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
				// The flag is toggled on the entry object that getItem returns for the tapped row
				// index, and the list is then redrawn.
				if (mAdpate.getItem(position).isSelected()) {
					mAdpate.getItem(position).setSelected(false);
				} else {
					mAdpate.getItem(position).setSelected(true);
				}
				mAdpate.notifyDataSetChanged();
			}
		});
	}

	public void isNoData(boolean isShow, int type) {
		// The guard lets isNoData be called before onCreateView has bound the views; in that case
		// it does nothing.
		if (client_nodata != null) {
			if (isShow) {
				client_nodata.setVisibility(View.VISIBLE);
				// Type 0 shows the no-recipient text and type 1 the no-search-result text; any
				// other type shows the view and keeps whatever text it already had.
				if (type == 0) {
					nodataTextView.setText("无接收人");
				} else if (type == 1) {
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
	public List<OrgEmpData> getSelectList() {
		List<OrgEmpData> list = new ArrayList<OrgEmpData>();

		// Collects from getOriginal; when that is null the result is an empty list rather than
		// null.
		if (mAdpate.getOriginal() != null) {
			for (OrgEmpData partner : mAdpate.getOriginal()) {
				if (partner.isSelected()) {
					list.add(partner);
				}
			}
		}

		return list;
	}

	private void getData() {
		RecordApi.selectOrg().execute(activity, new GenericsCallback<OrgEmpBean>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				lodingDiaog.cancel();
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(OrgEmpBean response, int id) {
				lodingDiaog.cancel();

				// Return code 0 means success; an empty returnData shows the empty view and leaves
				// the adapter's previous list in place.
				if (response.getReturnCode() == 0) {
					List<OrgEmpData> list = response.getReturnData();
					if (list.size() > 0) {
						mAdpate.setPartnerList(list);
						isNoData(false, 0);
					} else {
						isNoData(true, 0);
					}
					mAdpate.notifyDataSetChanged();
				} else {
					// On a nonzero code only the server message is shown, and the empty view keeps
					// its current state.
					Toast.makeText(activity, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Parses a raw response into the employee list. It returns null both when the return code is
	 * nonzero, after showing the server message, and when parsing throws.
	 */
	private List<OrgEmpData> parseJson(String json) {

		try {

			Gson mGson = new Gson();
			OrgEmpBean data = mGson.fromJson(json, OrgEmpBean.class);
			if (data.getReturnCode() == 0) {
				List<OrgEmpData> list = data.getReturnData();
				return list;
			} else {
				Toast.makeText(activity, data.getReturnMessage(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Posts to org/selectOrgEmpList.do with no parameters on whatever thread runs it. It then
	 * hands the outcome to the handler: what 200 with the parsed list, or what 500 when the
	 * request throws.
	 */
	private class DataRunnable implements Runnable {
		@Override
		public void run() {
			Message message = handler.obtainMessage();
			HttpClientUtil client = new HttpClientUtil(activity);
			String url = "org/selectOrgEmpList.do";

			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String json = client.post_session(url, params);
				message.what = 200;
				message.obj = parseJson(json);
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 500;
			}
			handler.sendMessage(message);
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the fragment, and handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 500:
					Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				case 100:
					// For what 100, msg.obj must be a Boolean; true shows the empty view with the
					// no-search-result text.
					isNoData((Boolean) msg.obj, 1);
					break;
				case 200:
					List<OrgEmpData> list = (List<OrgEmpData>) msg.obj;
					if (list.size() > 0) {
						mAdpate.setPartnerList(list);
						isNoData(false, 0);
					} else {
						isNoData(true, 0);
					}
					mAdpate.notifyDataSetChanged();
					break;
				default:
					break;
			}
			// The loading dialog is cancelled after every message, whatever its code.
			lodingDiaog.cancel();
		}

	};
}
