/*
 * Shows a paged list of sale money records loaded through RecordApi.querySaleMoney, filtered by
 * four strings passed in as fragment arguments. newInstance packs the values into a Bundle,
 * onCreate reads them back, and onCreateView binds the views before initData installs the adapter
 * and requests the first page. initEvent hooks the list's load-more callback, so each further
 * request asks for the next page. The shared pageIndex tells the response handler whether to
 * replace the adapter's rows or append to them.
 */
package com.day.likecrm.record.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.RecordAgreementAdpate;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.ReturnMoneyBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

public class SaleMoneyFragment extends Fragment {

	private TextView tv_add_zt;
	private TextView tv_follow_zt;

	private PullToRefreshListView agreement_listView;
	private View noDatalayout;


	private static final String ARG_PARAM1 = "logType";
	private static final String ARG_PARAM2 = "type";
	private static final String ARG_PARAM3 = "logId";
	private static final String ARG_PARAM4 = "sumType";
	private static final String ARG_PARAM5 = "createDate";
	private String logType;
	/**
	 * Zero-based page number sent with each request; it is reset to 0 on refresh and incremented
	 * before each load-more request.
	 */
	private int pageIndex;
	private String logId;
	private String sumType;
	private String createDate;

	private ShowRoundProcessDialog lodingDiaog;

	private RecordAgreementAdpate adpate;

	public static SaleMoneyFragment newInstance(String logType, int type,
												String logId, String sumType, String created) {
		SaleMoneyFragment fragment = new SaleMoneyFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, logType);
		args.putInt(ARG_PARAM2, type);
		args.putString(ARG_PARAM3, logId);
		args.putString(ARG_PARAM4, sumType);
		args.putString(ARG_PARAM5, created);
		fragment.setArguments(args);
		return fragment;
	}

	public SaleMoneyFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			logType = getArguments().getString(ARG_PARAM1);
			logId = getArguments().getString(ARG_PARAM3);
			sumType = getArguments().getString(ARG_PARAM4);
			createDate = getArguments().getString(ARG_PARAM5);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_return_money, null);

		// The dialog must exist before initData runs, because initData calls getData, which shows
		// it at once.
		lodingDiaog = new ShowRoundProcessDialog(getActivity());
		tv_add_zt = (TextView) view.findViewById(R.id.tv_add_zt);
		tv_follow_zt = (TextView) view.findViewById(R.id.tv_follow_zt);
		agreement_listView = (PullToRefreshListView) view.findViewById(R.id.agreement_listView);
		noDatalayout = view.findViewById(R.id.agreement_noData);
		initData();
		initEvent();
		return view;
	}

	/**
	 * 需要初始化部分
	 */
	private void initData() {

		adpate = new RecordAgreementAdpate(getActivity());
		agreement_listView.setAdapter(adpate);
		getData(true);
	}

	private void initEvent() {
		// Load-more starts disabled; the first successful response turns it back on when a full
		// page arrives.
		agreement_listView.onMoreComplete(false);
		agreement_listView
				.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {

					@Override
					public void onMore() {
						getData(false);
					}

				});

	}

	private void getData(boolean isRes) {
		if (isRes) {
			this.pageIndex = 0;
		} else {
			this.pageIndex++;
		}

		lodingDiaog.show();
		// The page number is sent as a string, for example "" + 2 gives "2".
		RecordApi.querySaleMoney(logType,"" + pageIndex, logId, sumType, createDate).execute(getActivity(), new GenericsCallback<ReturnMoneyBean>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				lodingDiaog.cancel();
				Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(ReturnMoneyBean response, int id) {
				lodingDiaog.cancel();
				if (response.getReturnCode() == 0) {
					List<ReturnMoneyBean.ReturnDataBean> personsSource = response.getReturnData();

					// Page 0 means a refresh, so the old rows are cleared before the new list is
					// set; later pages are appended to the existing list.
					if (pageIndex == 0) {
						adpate.getChanceList().clear();
						adpate.setChanceList(personsSource);
					} else {
						adpate.getChanceList().addAll(personsSource);
					}

					// A page shorter than 10 rows is taken as the last one: for example, 7 rows
					// turn load-more off, while 10 rows keep it on.
					if (personsSource.size() < 10) {
						agreement_listView.onMoreComplete(false);
					} else {
						agreement_listView.onMoreComplete(true);
					}
					adpate.notifyDataSetChanged();
					// The empty view follows the adapter's total count, so an empty later page
					// does not hide rows that are already shown.
					if (adpate.getCount() == 0) {
						noDatalayout.setVisibility(View.VISIBLE);
					} else {
						noDatalayout.setVisibility(View.GONE);
					}
				} else {
					// Any nonzero return code shows the empty view and the server's message, and
					// leaves the adapter's rows as they were.
					noDatalayout.setVisibility(View.VISIBLE);
					Toast.makeText(getActivity(),response.getReturnMessage(),  Toast.LENGTH_SHORT).show();
				}
			}
		});

	}


}
