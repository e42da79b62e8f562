/*
 * Lists sales opportunities in a ListView and, when mode is 0, lets the user change an
 * opportunity's stage from a centred popup list. Tapping a row's stage button stores that row in
 * clickIndex, builds the popup from BaseData's stage list and dims the activity window. Picking
 * "输单" switches the list to losing reasons, picking "作废" asks for confirmation and voids the
 * record, and any other pick posts a stage change. Requests run on background threads and report
 * back through the shared handler, which updates or removes the row at clickIndex, shows
 * returnMessage and closes the loading dialog.
 */
package com.day.likecrm.opportunity.adpate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.SaleStageEntity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The context must be an Activity, because dimming the window casts it to one.
 */
public class OpportunityAdpate extends BaseAdapter {

	private Context context;
	private List<OpportunityEntity> chanceList;
	private ShowRoundProcessDialog lodingDiaog;
	/**
	 * Server text from the latest request, written on a worker thread and shown by the handler in
	 * a toast.
	 */
	private String returnMessage;
	/**
	 * Position of the row whose stage button was tapped last; both runnables and the handler read
	 * it when they run, not when the tap happened.
	 */
	private int clickIndex = 0;
	private PopupWindow popWindow;
	/**
	 * Only 0 makes getView install the stage button listener.
	 */
	private int mode = 0;
	/**
	 * Empty while the popup shows stages; holds the "输单" stage id once the list has switched to
	 * losing reasons, and is reset on dismiss.
	 */
	private String popupMode="";

	public OpportunityAdpate(Context context) {
		this.context = context;
		this.chanceList = new ArrayList<OpportunityEntity>();
		lodingDiaog = new ShowRoundProcessDialog(context);
	}

	public List<OpportunityEntity> getChanceList() {
		return chanceList;
	}

	/**
	 * Swaps the list reference itself; the view changes only after notifyDataSetChanged.
	 */
	public void setChanceList(List<OpportunityEntity> chanceList) {
		this.chanceList = chanceList;
	}
	
	/**
	 * 设置显示的模式，传 0 时可点击修改阶段
	 * */
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return chanceList.size();
	}

	@Override
	public OpportunityEntity getItem(int position) {
		return chanceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.opportunity_list_item, null);
			viewHolder.stateTV = (TextView) convertView
					.findViewById(R.id.opportunity_item_state);
			viewHolder.contentTV = (TextView) convertView
					.findViewById(R.id.opportunity_item_content);
			viewHolder.dateTV = (TextView) convertView
					.findViewById(R.id.opportunity_item_date);
			viewHolder.losingReasonTV = (TextView) convertView
					.findViewById(R.id.opportunity_item_losingReason);
			viewHolder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.opportunity_item_contentLinearLayout);
			viewHolder.stateBtn = (LinearLayout) convertView
					.findViewById(R.id.opportunity_item_stateBtn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OpportunityEntity saleChance = chanceList.get(position);
		viewHolder.contentTV.setText(saleChance.getName());
		// Keeps the first ten characters of the budget date and turns dashes into slashes, so the
		// value must be at least ten characters long.
		viewHolder.dateTV.setText(saleChance.getBudgetDate()
				.substring(0, 10).replace("-", "/"));
		viewHolder.stateTV.setText(saleChance.getSaleStageName());
		// Only the "输单" stage shows a losing reason; the else branch hides it again because a
		// recycled row may still be showing one.
		if (saleChance.getSaleStageName().equals("输单")) {
			viewHolder.losingReasonTV.setVisibility(View.VISIBLE);
			viewHolder.losingReasonTV
					.setText(saleChance.getLosingReasonName());
		}
		else{
			viewHolder.losingReasonTV.setVisibility(View.GONE);
		}	
		viewHolder.contentTV.setTextColor(0xFF303030);

		if (mode == 0) {
			viewHolder.stateBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener captures this row's position, and clickIndex takes it only at
					// tap time.
					clickIndex = position;
					// A fresh popup is built on every tap, so popupMode starts empty and the stage
					// list is reloaded.
					initPopupWindow();
					popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			});
		}
		return convertView;
	}

	/**
	 * 初始化popupWindow
	 */
	private void initPopupWindow() {
		LinearLayout linearLayout = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.opportunity_stage_dia, null);
		ListView listView = (ListView) linearLayout.findViewById(R.id.listView1);
		final OpportunityStateListAdpate adpate = new OpportunityStateListAdpate(
				context);
		adpate.setLocusList(BaseData.getInstance(context).getSaleStageList());
		listView.setAdapter(adpate);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// With no network the popup closes and nothing is sent.
				if (!NetWorkAvailable.isNetworkAvailable(context)) {
					Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT)
							.show();
					popWindow.dismiss();
				} else {
					// The first tap on "输单" keeps the popup open and refills the same adapter with
					// losing reasons, so the next tap falls into the else branch below.
					if ("输单".equals(adpate.getItem(position).getStageName())){
						popupMode = adpate.getItem(position).getId();
						adpate.setLocusList(BaseData.getInstance(context).getLosingReasonList());
						adpate.notifyDataSetChanged();
					}else if ("作废".equals(adpate.getItem(position).getStageName())){
						popWindow.dismiss();
						invalid();
					}else {
						//输单，此时选中的是输单原因
						if (!"".equals(popupMode)) {
							SaleStageEntity entity = new SaleStageEntity();
							entity.setId(popupMode);
							entity.setStageName("输单");
							entity.setLosingReasonId(adpate.getItem(position).getId());
							entity.setLosingReasonName(adpate.getItem(position).getStageName());
							lodingDiaog.show();
							new Thread(new ChangeStateRunnable(
									chanceList.get(clickIndex).getId(),entity)).start();
						}else {
							// Otherwise the tapped stage entity itself is sent.
							lodingDiaog.show();
							new Thread(new ChangeStateRunnable(
									chanceList.get(clickIndex).getId(),adpate.getItem(position))).start();
						}
						popWindow.dismiss();
					}
				}
			}
		});
		// Width wraps content; height is a third of the screen height reported by
		// StrUtil.getScreenSize.
		PopupWindow popupWindow = new PopupWindow(linearLayout,
				ViewGroup.LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(context).y/3);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		// 设置其他属性
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		// 设置popout消失时的事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores full opacity and clears popupMode so the next popup starts from the
				// stage list.
				backgroundAlpha(1);
				popupMode = "";
			}

		});
		this.popWindow = popupWindow;

		// Dims the window to half opacity while the popup is open; the dismiss listener undoes it.
		backgroundAlpha(0.5f);
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		//0.0-1.0
		lp.alpha = bgAlpha;
		((Activity)context).getWindow().setAttributes(lp);
	}
    /**
     * 作废
     * */
	private void invalid() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.delete_item, null);
		TextView title = (TextView) view.findViewById(R.id.itme_tiel);
		title.setText("是否确定要作废这条数据？");

		Dialog dialog = new AlertDialog.Builder(context)
				.setView(view)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Closes the confirmation first; with no network only a toast
								// appears.
								dialog.dismiss();
								if (!NetWorkAvailable.isNetworkAvailable(context)) {
									Toast.makeText(context, "网络不可用",
											Toast.LENGTH_SHORT).show();
								} else {
									// The handler cancels the loading dialog when this thread's
									// message arrives.
									new Thread(new InvalidRunnable()).start();
									lodingDiaog.show();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	private static class ViewHolder {
		TextView stateTV;
		TextView losingReasonTV;
		TextView contentTV;
		TextView dateTV;
		LinearLayout linearLayout;
		LinearLayout stateBtn;
	}
	
	private class InvalidRunnable implements Runnable {

		@Override
		public void run() {
			// The message is taken up front and sent on every path, so each request reaches the
			// handler once and the loading dialog is always cancelled.
			Message message = handler.obtainMessage();
			HttpClientUtil clientUtil = new HttpClientUtil(context);
			try {
				String url = "opportunity/cancelOpportunity.do";
				List<NameValuePair> parameter = new ArrayList<NameValuePair>();
				parameter.add(new BasicNameValuePair("id",chanceList.get(clickIndex).getId()));
				String returnString = clientUtil.post_session(url, parameter);
				JSONObject jsonObject = new JSONObject(returnString);
				int code = jsonObject.getInt("returnCode");
				returnMessage = jsonObject.getString("returnMessage");
				// returnCode 0 gives 3000 and the row is removed; any other code, or any exception
				// such as a reply that is not JSON, gives 500.
				if (code == 0) {
					message.what = 3000;
				} else {
					message.what = 500;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 500;
			}
			handler.sendMessage(message);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so
	 * handleMessage runs there and can touch views and the list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			/** 请求失败 */
			case 500:
				Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2000:
				Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT)
				.show();
				// 2000 carries the sent entity in obj, whose stage and losing reason fields are
				// copied into the row at clickIndex.
				SaleStageEntity entity = (SaleStageEntity)message.obj;
				chanceList.get(clickIndex).setSaleStageName(entity.getStageName());
				chanceList.get(clickIndex).setSaleStage(entity.getId());
				chanceList.get(clickIndex).setLosingReason(entity.getLosingReasonId());
				chanceList.get(clickIndex).setLosingReasonName(entity.getLosingReasonName());
				notifyDataSetChanged();
				break;
			case 3000:
				Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT)
				.show();
				// 3000 removes the voided row at clickIndex.
				chanceList.remove(clickIndex);
				notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Runs for every message code, closing the loading dialog shown before the request.
			lodingDiaog.cancel();
		}
	};

	private class ChangeStateRunnable implements Runnable {
		private SaleStageEntity entity;
		private String id;

		public ChangeStateRunnable(String id,SaleStageEntity entity) {
			this.entity = entity;
			this.id = id;
		}

		@Override
		public void run() {
			Message message = handler.obtainMessage();
			HttpClientUtil clientUtil = new HttpClientUtil(context);
			try {
				String url = "opportunity/modify.do";
				List<NameValuePair> parameter = new ArrayList<NameValuePair>();
				parameter.add(new BasicNameValuePair("id",id));
				parameter.add(new BasicNameValuePair("saleStage",entity.getId()));
				// Only the "输单" stage adds the losingReason parameter, taken from the entity built
				// in the popup.
				if (entity.getStageName().equals("输单")) {
					parameter.add(new BasicNameValuePair("losingReason",entity.getLosingReasonId()));
				}
				String returnString = clientUtil.post_session(url, parameter);
				JSONObject jsonObject = new JSONObject(returnString);
				int code = jsonObject.getInt("returnCode");
				returnMessage = jsonObject.getString("returnMessage");
				if (code == 0) {
					message.what = 2000;
					// The entity travels back in obj so the handler can update the row without
					// another lookup.
					message.obj = entity;
				} else {
					message.what = 500;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 500;
			}
			handler.sendMessage(message);
		}

	}
}
