/*
 * Shows contract rows in a list and lets the user change a contract's status from a popup. getView
 * fills each row from an AgreementEntity. When the status label of a changeable row is tapped, it
 * records that row in clickIndex and opens a popup listing four fixed statuses. Picking one starts
 * a ChangeStateRunnable on a worker thread that posts the new status to the server; the result
 * reaches the main-thread handler, which updates the row at clickIndex and refreshes the list. The
 * window behind the popup is dimmed while it is open, so the context must be an Activity.
 */
package com.day.likecrm.agreement.adpate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.common.entity.SaleStageEntity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.opportunity.adpate.OpportunityStateListAdpate;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AgreementAdpate extends BaseAdapter {
	/**
	 * Backing list read by getView, the stage click and the handler; setChanceList stores the
	 * caller's list reference in place of this one.
	 */
	private List<AgreementEntity> chanceList;
	private Context context;
	private RefreshOportunityState mRefreshOportunityState;
	private ShowRoundProcessDialog lodingDiaog;
	/**
	 * Row whose status label was last tapped; the stage click listener and the handler both act on
	 * this index, not on the position their row had when they were created.
	 */
	private int clickIndex = 0;
	private PopupWindow popWindow;
	/**
	 * Written by the worker thread from the server reply and read by the handler for the error
	 * toast.
	 */
	private String returnMessage;
	public AgreementAdpate(Context context){
		this.context = context;
		chanceList = new ArrayList<AgreementEntity>();
		lodingDiaog = new ShowRoundProcessDialog(context);
	}
	public List<AgreementEntity> getChanceList() {
		return chanceList;
	}

	public void setChanceList(List<AgreementEntity> chanceList) {
		this.chanceList = chanceList;
	}

	@Override
	public int getCount() {
		return chanceList.size();
	}

	@Override
	public AgreementEntity getItem(int position) {
		return chanceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Child views are looked up once per inflated row and kept in the tag, so recycled
			// rows skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.agreement_list_item, null);

			viewHolder.agreementTitle = (TextView) convertView
					.findViewById(R.id.agreement_title);
			viewHolder.updateTime = (TextView) convertView
					.findViewById(R.id.update_time);
			viewHolder.agreementState = (TextView) convertView
					.findViewById(R.id.agreement_state);
			viewHolder.receivingAmount = (TextView) convertView
					.findViewById(R.id.receiving_amount);
			viewHolder.totalAmount = (TextView) convertView
					.findViewById(R.id.total_amount);
			viewHolder.payState = (TextView) convertView
					.findViewById(R.id.pay_state);
			viewHolder.customName = (TextView) convertView
					.findViewById(R.id.custom_name);
			viewHolder.empName = (TextView) convertView
					.findViewById(R.id.emp_name);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final AgreementEntity saleChance = chanceList.get(position);
		// Titles longer than seven characters are cut to their first six plus "..."; a
		// ten-character title shows six characters and the dots, while a seven-character title is
		// shown whole.
		if(saleChance.getTitle().length()>7){
			viewHolder.agreementTitle.setText(saleChance.getTitle().substring(0,6)+"...");
		}else {
			viewHolder.agreementTitle.setText(saleChance.getTitle());
		}
		viewHolder.updateTime.setText(saleChance.getUpdateDate());
		viewHolder.empName.setText(saleChance.getEmpName());
		viewHolder.customName.setText(saleChance.getCustomName());
		// An empty received amount counts as unpaid; otherwise non-empty strings must parse as
		// numbers, and an empty total counts as zero.
		if(!saleChance.getReceivingAmount().equals("")&&Double.parseDouble(saleChance.getReceivingAmount()) >= (saleChance.getTotalAmount().equals("") ? 0d : Double.parseDouble(saleChance.getTotalAmount()))){
			// For example, a received amount of "300" with an empty total compares 300 against 0
			// and shows this label.
			viewHolder.payState.setText("已付清");
		}else{
			viewHolder.payState.setText("未付清");
		}
		if(!saleChance.getReceivingAmount().equals("")){
			// Amounts are formatted by LikeUtils.convert; an empty string is shown as a converted
			// zero.
			viewHolder.receivingAmount.setText(LikeUtils.convert(Double.parseDouble(saleChance.getReceivingAmount())));	
		}else {
			viewHolder.receivingAmount.setText(LikeUtils.convert(0d));
		}
		if(!saleChance.getTotalAmount().equals("")){
			viewHolder.totalAmount.setText(LikeUtils.convert(Double.parseDouble(saleChance.getTotalAmount())));	
		}else {
			viewHolder.totalAmount.setText(LikeUtils.convert(0d));
		}
		viewHolder.agreementState.setText(saleChance.getStatusName());
		viewHolder.agreementState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// statuses -1 and -2 cannot be changed from the list
				if(chanceList.get(position).getStatus() !=-1&&chanceList.get(position).getStatus() !=-2){
					// The tapped row is saved before the popup is built, because the stage click
					// listener reads clickIndex later.
					clickIndex = position;
					initPopupWindow();
					popWindow.showAtLocation(v,Gravity.CENTER, 0,
							0);
				}
			
			}
		});
		
		return convertView;
	}
		
	private static class ViewHolder {
		TextView agreementTitle;
		TextView updateTime;
		TextView agreementState;
		TextView receivingAmount;
		TextView totalAmount;
		TextView payState;
		TextView customName;
		TextView empName;
	}

	/**
	 * Builds a new popup each time a status is tapped: a list of the stages from getStatusList, a
	 * transparent background, focus so it takes input, and a dismiss listener that undoes the
	 * dimming applied at the end.
	 */
	private void initPopupWindow(){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.opportunity_stage_dia,null);
		ListView listView = (ListView) layout.findViewById(R.id.listView1);
		final OpportunityStateListAdpate adpate = new OpportunityStateListAdpate(context);
		adpate.setLocusList(getStatusList());
		listView.setAdapter(adpate);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a network the popup stays open and nothing is sent.
				if(!NetWorkAvailable.isNetworkAvailable(context)){
					Toast.makeText(context, "网络不可用",
							Toast.LENGTH_SHORT).show();
					return;
				}
				SaleStageEntity entity = adpate.getItem(position);
				// The request runs off the main thread; the contract id comes from the row saved
				// in clickIndex, and the chosen stage carries the new status value.
				new Thread(new ChangeStateRunnable(chanceList.get(clickIndex).getId(), entity)).start();
				popWindow.dismiss();
			}
		});
		popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		popWindow.setOutsideTouchable(false);
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		backgroundAlpha(0.5f);
	}
	
	/**
	 * Sets the alpha of the whole activity window: 0.5 while the popup is shown and 1 on dismiss.
	 * The cast means the adapter must be built with an Activity context.
	 */
	private void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2000:
				SaleStageEntity entity = (SaleStageEntity) msg.obj;
				// The stage id string, "0" to "3", becomes the row's integer status, which later
				// taps compare against -1 and -2.
				chanceList.get(clickIndex).setStatus(Integer.parseInt(entity.getId()));
				chanceList.get(clickIndex).setStatusName(entity.getStageName());
				notifyDataSetChanged();
				break;
			case 500:
				Toast.makeText(context,returnMessage,
						Toast.LENGTH_SHORT).show();
				break;
			}
			lodingDiaog.cancel();
		};
	};
	
	
	public static interface RefreshOportunityState{
		public void refreshOportunityState();
	}
	public RefreshOportunityState getmRefreshOportunityState() {
		return mRefreshOportunityState;
	}
	public void setmRefreshOportunityState(
			RefreshOportunityState mRefreshOportunityState) {
		this.mRefreshOportunityState = mRefreshOportunityState;
	}
	
	/**
	 * Sends one status change for one contract id and reports the outcome back through handler.
	 */
	private class ChangeStateRunnable implements Runnable {
		private String id;
		private SaleStageEntity entity;
		
		
		public ChangeStateRunnable(String id,SaleStageEntity entity) {
			this.entity = entity;
			this.id = id;
		}
		@Override
		public void run() {
			// obtainMessage leaves what at 0 until a result sets it.
			android.os.Message message = handler.obtainMessage();
			
			HttpClientUtil httpClientUtil = new HttpClientUtil(context);
			String url = "contract/modifyStatus.do";
			
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("id", id));
				// The status field is the stage id string from getStatusList.
				nameValuePairs.add(new BasicNameValuePair("status", entity.getId()));
				String valuesString = httpClientUtil.post_session(url, nameValuePairs);
					
				JSONObject jsonObject = new JSONObject(valuesString);
				// getInt and getString throw if a key is missing, which lands in the catch and
				// reports 500.
				int returnCode = jsonObject.getInt("returnCode");
				returnMessage = jsonObject.getString("returnMessage");
				if(returnCode==0){
					message.what = 2000;
					message.obj = entity;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 500;
			}
			handler.sendMessage(message);
		}
		
	}
	/**
	 * Fixed stage choices whose ids, 0 to 3, are both the status values sent to the server and the
	 * values stored on the row; each call builds a fresh list.
	 */
	private List<SaleStageEntity> getStatusList(){
		List<SaleStageEntity> list = new ArrayList<SaleStageEntity>();
		SaleStageEntity stage1 = new SaleStageEntity();
		stage1.setId("0");
		stage1.setStageName("执行前");
		list.add(stage1);
		
		SaleStageEntity stage2 = new SaleStageEntity();
		stage2.setId("1");
		stage2.setStageName("执行中");
		list.add(stage2);
		
		SaleStageEntity stage3 = new SaleStageEntity();
		stage3.setId("2");
		stage3.setStageName("结束");
		list.add(stage3);
		
		SaleStageEntity stage4 = new SaleStageEntity();
		stage4.setId("3");
		stage4.setStageName("意外中止");
		list.add(stage4);
		return list;
	}
}
