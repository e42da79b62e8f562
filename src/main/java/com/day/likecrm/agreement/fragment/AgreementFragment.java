/*
 * Shows the contracts linked to a client or business opportunity and reloads them on request. The
 * ids passed to newInstance are read back in onCreate, where nulls become empty strings. getData
 * then builds a filtered list request through AgreementApi, fills the adapter and toggles an
 * empty-state layout. Loading starts the first time the fragment becomes visible; later reloads
 * come from an ACTION_REFRESH_RECEIVER broadcast, an AgreementFragementRefEvent on EventBus, or a
 * detail screen that returns result code 1000. The receiver is registered in onCreateView and the
 * EventBus subscription in onCreate, and onDestroy removes both.
 */
package com.day.likecrm.agreement.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.agreement.activity.AgreementDetailActivity;
import com.day.likecrm.agreement.adpate.AgreementAdpate;
import com.day.likecrm.agreement.api.AgreementApi;
import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.agreement.entity.AgreementListBean;
import com.day.likecrm.agreement.event.AgreementFragementRefEvent;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.view.BounceListView;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * (关联记录)合同列表
 * */
public class AgreementFragment extends Fragment
{
	private LinearLayout noDatalayout;
	private TextView noDataTV;
	private BounceListView listView;
	/**
	 * Stays true until the first visible hint calls getData, so the automatic load happens once
	 * per instance.
	 */
	private boolean first = true;
	private AgreementAdpate mAdpate;
	private ShowRoundProcessDialog lodingDiaog;
	private String clientId;//对应客户Id
	/**
	 * Public so that senders of the refresh broadcast use the same action string; the receiver
	 * matches it with equals.
	 */
	public final static String ACTION_REFRESH_RECEIVER = "refresh_opportunity_receiver";
	private String clientName;
	private String opportunityId;//对应商机Id
	private String opportunityName;
	/**
	 * Set from getActivity in onCreate and used for toasts, the dialog, the adapter and receiver
	 * registration.
	 */
	private Context context;
	
	
	
	/**
	 * The Bundle keys here must match the keys read in onCreate; any of the four values may be
	 * null.
	 */
	public static Fragment newInstance(String clientId,String clientName,String opportunityId,String opportunityName)
	{
		AgreementFragment agreementFragment = new AgreementFragment();
		Bundle bundle = new Bundle();
		bundle.putString("clientId", clientId);
		bundle.putString("clientName", clientName);
		bundle.putString("opportunityId", opportunityId);
		bundle.putString("opportunityName", opportunityName);
		agreementFragment.setArguments(bundle);

		return agreementFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Pairs with the unregister in onDestroy; onAgreementListRefEvent can be delivered from
		// this point on.
		EventBus.getDefault().register(this);
		clientId = getArguments().getString("clientId");
		clientName = getArguments().getString("clientName");
		opportunityId = getArguments().getString("opportunityId");
		opportunityName = getArguments().getString("opportunityName");
		// Nulls become "" so that every later use sees a string; getData treats an empty id as
		// absent.
		if(clientId == null){
			clientId = "";
		}
		if(clientName == null){
			clientName = "";
		}
		if(opportunityId == null){
			opportunityId = "";
		}
		if(opportunityName == null){
			opportunityName = "";
		}
		
		lodingDiaog = new ShowRoundProcessDialog(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_agreement, null);
		initView(view);
		// 监听刷新列表广播
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_RECEIVER);
        // Registered after initView, so a broadcast can only reach getData once the adapter and
        // empty-state views exist.
        context.registerReceiver(mRefreshListReceiver, intentFilter);
        
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// Only the first visible hint loads data; after that, hints of either kind just pass
		// through to super.
		if(isVisibleToUser && first){
			first = false;
			getData();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		context.unregisterReceiver(mRefreshListReceiver);
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 初始化View
	 * */
	private void initView(View v)
	{
		noDatalayout = (LinearLayout) v.findViewById(R.id.agreement_noData);
		listView = (BounceListView) v.findViewById(R.id.agreement_listView);
		noDataTV = (TextView) v.findViewById(R.id.nodata_textView1);
		mAdpate = new AgreementAdpate(context);
		listView.setAdapter(mAdpate);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				Intent intent = new Intent(context,AgreementDetailActivity.class);
				// The tapped row's contract id goes to the detail screen as billId, and request
				// code 1000 is matched in onActivityResult.
				intent.putExtra("billId", mAdpate.getItem(arg2).getId());
				startActivityForResult(intent, 1000);
			}
		});
		
		
	}

	/**刷新列表广播*/
	private BroadcastReceiver mRefreshListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if ((intent.getAction().equals(ACTION_REFRESH_RECEIVER))) {
        		// Replaces clientId with the broadcast's extra, which may be null. Since getData
        		// checks opportunityId first, this new value matters only when opportunityId is
        		// empty.
        		clientId = intent.getStringExtra("clientId");
        		getData();
        	}
          }
        };
        
	/**
	 * 请求网络
	 * */
    private void getData(){
    	if (!NetWorkAvailable.isNetworkAvailable(context))
    	{
    		Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
    	}else
    	{
    		lodingDiaog.show();
    		Map<String, String> params = new LinkedHashMap<>();
    		// A single page of up to 1000 rows is requested, and no further pages are fetched.
    		params.put("pageIndex", String.valueOf(1));
    		params.put("pageSize", String.valueOf(1000));
    		// opportunityId takes precedence over clientId. With opportunityId "7" and clientId
    		// "3", only opportunityId=7 is sent with flag "2"; with both empty, flag "1" is sent
    		// and no id.
    		if(opportunityId!=null && !opportunityId.equals("")){
    			params.put("opportunityId", opportunityId);
    			params.put("flag", "2");
    		}else if(clientId!=null&&!clientId.equals("")){
    			params.put("customId", clientId);
    			params.put("flag", "2");
    		}else
    		{
    			params.put("flag", "1");
    		}
    		// approval "1" is sent with every filter variant.
    		params.put("approval", "1");
    		AgreementApi.agreementList(params).execute(context, 
					new GenericsCallback<AgreementListBean>(new JsonGenericsSerializator())
			{
				@Override
				public void onError(Call arg0, Exception arg1, int arg2)
				{
					// The dialog is cancelled on both the error and the response path, so it does
					// not stay open after the request finishes.
					lodingDiaog.cancel();
					Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(AgreementListBean mBean, int arg1)
				{
					lodingDiaog.cancel();
					// returnCode 0 is the only case that replaces the rows; any other code leaves
					// the old rows in place and toasts the server's returnMessage.
					if(mBean.getReturnCode() == 0)
					{
						List<AgreementEntity> agreementList = mBean.getReturnData();
						mAdpate.setChanceList(agreementList);
						mAdpate.notifyDataSetChanged();
						// An empty result shows the no-data layout with its text, and a non-empty
						// one hides it.
						if (mAdpate.getCount() == 0) {
							noDataTV.setText("无关联合同哦~");
							noDatalayout.setVisibility(View.VISIBLE);
						} else {
							noDatalayout.setVisibility(View.GONE);
						}
					}else
					{
						Toast.makeText(context, mBean.getReturnMessage(), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
    	}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1000 from the detail screen triggers a reload; any other result leaves
		// the list as it is.
		if(requestCode==1000&& resultCode == 1000){
			getData();
			// This reads the adapter as it stands when the line runs; the response handler in
			// getData sets the visibility again once new data arrives.
			if (mAdpate.getCount() == 0) {
				noDatalayout.setVisibility(View.VISIBLE);
			} else {
				noDatalayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * POSTING runs the handler on whatever thread posts the event. It reloads like the broadcast
	 * does but leaves clientId unchanged.
	 */
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public void onAgreementListRefEvent(AgreementFragementRefEvent event)
	{
		getData();
	}
}
