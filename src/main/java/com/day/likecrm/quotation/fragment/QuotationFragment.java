/*
 * Shows the quotations of one opportunity in a pull-to-refresh list. The opportunity id comes from
 * the arguments bundle set in newInstance. The list is fetched through QuotationApi.quotationList
 * in three cases: the first time the page becomes visible, whenever a QuotationFragementRefEvent
 * is posted, and when the detail screen returns RESULT_OK. Each fetch shows a progress dialog,
 * replaces the adapter's rows and toggles an empty-state layout. Tapping a row opens the detail
 * screen for that quote with request code 1000.
 */
package com.day.likecrm.quotation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.quotation.activity.QuotationDetatilActivity;
import com.day.likecrm.quotation.adpate.QuotationListAdpate;
import com.day.likecrm.quotation.api.QuotationApi;
import com.day.likecrm.quotation.entity.QuotationEntity;
import com.day.likecrm.quotation.entity.QuotationEntityList;
import com.day.likecrm.quotation.event.QuotationFragementRefEvent;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuotationFragment extends Fragment {

	private Context context;

	private LinearLayout noDatalayout;
	private PullToRefreshListView listView;
	private TextView noDataTV;//空布局文字提示
	private QuotationListAdpate mAdpate;
	/**
	 * Guards the one-time load in setUserVisibleHint; it is never set back to true, so later
	 * visibility changes do not reload.
	 */
	private boolean first=true;
	private ShowRoundProcessDialog lodingDiaog;
	private String opportunityId; //项目机会id

	/**
	 * The id goes into the arguments bundle rather than a field, so it is still there when the
	 * fragment is recreated and onCreate reads it back.
	 */
	public static Fragment newInstance(String opportunityId){
		QuotationFragment xsjhFragment=new QuotationFragment();
		Bundle bundle = new Bundle();
		bundle.putString("opportunityId", opportunityId);
		xsjhFragment.setArguments(bundle);
		return xsjhFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Registered here and unregistered in onDestroy, so refresh events are received for the
		// whole fragment lifetime.
		EventBus.getDefault().register(this);
		this.opportunityId = getArguments().getString("opportunityId");
		// Created before any load can start, because getData shows this dialog.
		lodingDiaog=new ShowRoundProcessDialog(context);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_quotation_main,null);
		initView(view);

		return view;
	}



	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// Only the first call with isVisibleToUser true triggers a load.
			if (first) {
				first=false;
				getData();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView(View view) {
		noDatalayout = (LinearLayout) view.findViewById(R.id.opportunity_noData);
		listView =  (PullToRefreshListView)view.findViewById(R.id.quotation_listView);
		noDataTV = (TextView) view.findViewById(R.id.nodata_textView1);
		mAdpate=new QuotationListAdpate(context);
		listView.setAdapter(mAdpate);
		listView.onMoreComplete(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

				Intent intent=new Intent(context,QuotationDetatilActivity.class);
				// The click position is one ahead of the adapter index; tapping the first quote
				// row gives arg2 = 1 and reads adapter item 0.
				intent.putExtra("quoteId", mAdpate.getItem(arg2-1).getQuoteId());
				// Request code 1000 is matched in onActivityResult to reload after the detail
				// screen closes.
				startActivityForResult(intent, 1000);

			}
		});

	}

	private void getData() {

		// With no network, only a toast appears; the dialog stays hidden and the list keeps its
		// current rows.
		if (!NetWorkAvailable.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
		}else {
			lodingDiaog.show();
			getQuotationData();
		}
	}

	private void getQuotationData() {

		// Fixed query: page "1", size "100", flag "1", queryStatus "3". The empty orderBy and
		// isContract make quotationList leave those fields out.
		QuotationApi.quotationList("1", "100", opportunityId, "1","","","3","")
			.execute(context, new GenericsCallback<QuotationEntityList>(new JsonGenericsSerializator()) {

						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
							// The dialog is cancelled on both the error and the success path, so
							// it closes however the request ends.
							lodingDiaog.cancel();
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(QuotationEntityList arg0, int arg1) {
							lodingDiaog.cancel();
							List<QuotationEntity> list=arg0.getReturnData();
							// The adapter's rows are replaced, not appended, so each reload shows
							// only the latest response.
							mAdpate.setChanceList(list);
							listView.onMoreComplete(false);
							mAdpate.notifyDataSetChanged();
							// The empty state is chosen from the adapter count after the new rows
							// are set.
							if (mAdpate.getCount()==0) {
								noDatalayout.setVisibility(View.VISIBLE);
								noDataTV.setText("暂无数据~");
							}else {
								noDatalayout.setVisibility(View.GONE);
							}
						}
					});


	}

	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public void onQuotationFragementRefEvent(QuotationFragementRefEvent event){
		getData();
	}

	/**
	 * 详情界面回调刷新
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 1000, which comes from the detail screen, are handled.
		if (requestCode==1000) {
            getActivity();

            if (resultCode == Activity.RESULT_OK) {
				getData();
				// The reload is asynchronous, so this count reflects the rows already in the
				// adapter; the response handler sets the layout again when the data arrives.
				if (mAdpate.getCount() == 0) {
					noDatalayout.setVisibility(View.VISIBLE);
				} else {
					noDatalayout.setVisibility(View.GONE);
				}
			}
		}
	}
}
