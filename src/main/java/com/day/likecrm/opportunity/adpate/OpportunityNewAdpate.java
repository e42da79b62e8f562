/*
 * Shows sales opportunities as list rows and lets the user change a row's sale stage or cancel the
 * opportunity through the server. A popup lists the sale stages. Tapping a stage, or a losing
 * reason, posts the change on a background thread. Cancelling first asks for confirmation in a
 * dialog. Each worker thread ends by sending a Message to a Handler, which shows the server's
 * message, updates or removes the entry at clickIndex and refreshes the list. The worker threads
 * and the handler share clickIndex, returnMessage and chanceList. popupMode carries the "输单" stage
 * id from the first tap in the popup to the second.
 */
package com.day.likecrm.opportunity.adpate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OpportunityNewAdpate extends BaseAdapter {

	/**
	 * The list passed to setChanceList is kept as the same object, so later changes to it by the
	 * caller show up here after notifyDataSetChanged.
	 */
	private List<OpportunityEntity> chanceList;
	private Context context;
	/**
	 * Row index that the stage change and the cancel act on; the worker threads and the handler
	 * both read it.
	 */
	private int clickIndex = 0;

	/**
	 * When 2, a successfully cancelled opportunity stays in the list; any other value removes it.
	 */
	private int mode = 0;

	private ShowRoundProcessDialog lodingDiaog;
	/**
	 * Set by the worker thread from the response's returnMessage field, then shown in a toast by
	 * the handler.
	 */
	private String returnMessage;

	public OpportunityNewAdpate(Context context) {
		super();
		this.context = context;
		this.chanceList = new ArrayList<OpportunityEntity>();
		lodingDiaog = new ShowRoundProcessDialog(context);
	}

	public List<OpportunityEntity> getChanceList() {
		return chanceList;
	}

	public void setChanceList(List<OpportunityEntity> chanceList) {
		this.chanceList = chanceList;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero rows, so getView is never asked for a row.
		if (chanceList == null || chanceList.size() <= 0) {
			return 0;
		} else {
			return chanceList.size();
		}
	}

	@Override
	public OpportunityEntity getItem(int position) {
		// A position past the end returns the last entry: with 5 items, position 7 gives index 4.
		if (position >= chanceList.size()) {
			return chanceList.get(chanceList.size() - 1);
		}
		return chanceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row view is inflated only when there is no recycled one; its TextViews are cached
		// in a ViewHolder kept as the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.oppprtunity_list_item_new, null);
			viewHolder.stateTV = (TextView) convertView
					.findViewById(R.id.opportunity_item_state);
			viewHolder.contentTV = (TextView) convertView
					.findViewById(R.id.opp_name);
			viewHolder.dateTV = (TextView) convertView
					.findViewById(R.id.opp_list_time);
			viewHolder.opp_company_name = (TextView) convertView
					.findViewById(R.id.opp_company_name);
			viewHolder.transaction_num = (TextView) convertView
					.findViewById(R.id.transaction_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OpportunityEntity chance = chanceList.get(position);
		viewHolder.contentTV.setText(chance.getName());
		if (!TextUtils.isEmpty(chance.getUpdateDate())) {
			// Keeps only the first ten characters, for example the date part of a "yyyy-MM-dd
			// HH:mm:ss" value, so the stored date must be at least ten characters long.
			viewHolder.dateTV.setText(chance.getUpdateDate().substring(0, 10));
		}
		viewHolder.stateTV.setText(chance.getSaleStageName());
		// The sale amount is parsed with Double.valueOf, so a non-numeric amount throws while the
		// row is drawn; a missing one shows blank.
		if (TextUtils.isEmpty(chance.getSaleAmount())) {
			viewHolder.transaction_num.setText("");
		} else {
			viewHolder.transaction_num.setText(LikeUtils.convert(Double.valueOf(chance
					.getSaleAmount())));
		}
		// A customer name longer than ten characters is cut to eight plus "...", e.g. 12
		// characters become 8 + "..." = 11. A null name shows blank.
		if (chance.getCustomName() == null) {
			viewHolder.opp_company_name.setText("");
		} else if (chance.getCustomName().length() > 10) {
			viewHolder.opp_company_name.setText(chance.getCustomName()
					.substring(0, 8) + "...");
		} else {
			viewHolder.opp_company_name.setText(chance.getCustomName());
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView stateTV;
		TextView contentTV;
		TextView dateTV;
		TextView opp_company_name;
		TextView transaction_num;
	}

	/**
	 * Popup built by initPopupWindow; its item listener dismisses it when an action is taken.
	 */
	private PopupWindow popWindow;

	// 弹出popupwindow 所做出的操作
	private void initPopupWindow() {
		// The popup's list starts with the sale stages from BaseData; the same adapter is later
		// refilled with losing reasons.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.opportunity_stage_dia, null);
		ListView listView = (ListView) layout.findViewById(R.id.listView1);
		final OpportunityStateListAdpate adpate = new OpportunityStateListAdpate(
				context);
		adpate.setLocusList(BaseData.getInstance(context).getSaleStageList());
		listView.setAdapter(adpate);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
				// Without a network the popup closes and nothing is sent.
				if (!NetWorkAvailable.isNetworkAvailable(context)) {
					Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
					popWindow.dismiss();
				} else {

					// The first tap on "输单" stores that stage's id in popupMode and swaps the list
					// to losing reasons, leaving the popup open for a second tap.
					if ("输单".equals(adpate.getItem(position).getStageName())) {
						popupMode = adpate.getItem(position).getId();
						adpate.setLocusList(BaseData.getInstance(context)
								.getLosingReasonList());
						adpate.notifyDataSetChanged();
					} else if ("作废".equals(adpate.getItem(position)
							.getStageName())) {
						popWindow.dismiss();
						invalid();
					} else {
						// A non-empty popupMode means this tap picked a losing reason. The entity
						// sent is named "输单", so ChangeStateRunnable also sends losingReason.
						if (!"".equals(popupMode)) {
							SaleStageEntity entity = new SaleStageEntity();
							entity.setId(popupMode);
							entity.setStageName("输单");
							entity.setLosingReasonId(adpate.getItem(position)
									.getId());
							entity.setLosingReasonName(adpate.getItem(position)
									.getStageName());
							lodingDiaog.show();
							new Thread(new ChangeStateRunnable(chanceList.get(
									clickIndex).getId(), entity)).start();
						} else {
							// Otherwise the tapped stage entity is sent unchanged, without a
							// losing reason.
							lodingDiaog.show();
							new Thread(new ChangeStateRunnable(chanceList.get(
									clickIndex).getId(), adpate
									.getItem(position))).start();
						}
						popWindow.dismiss();
					}
				}
			}

		});

		// Height is one third of the screen height, for example 640 px on a 1920 px tall screen.
		PopupWindow popupWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(
						context).y / 3);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(false);
		// 设置此参数获得焦点，否则无法点击
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// On dismissal the window is brought back to full opacity and popupMode is cleared, so a
		// later popup starts at the stage level.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				popupMode = "";
			}
		});
		popWindow = popupWindow;
		// Dims the host window to half opacity while the popup is built.
		backgroundAlpha(0.5f);
	}

	private void backgroundAlpha(float bgAlpha) {
		// Casts the context to Activity, so this adapter must be created with an Activity as its
		// context.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

	/**
	 * A Handler built with no Looper argument is bound to the thread that creates the adapter, so
	 * the list updates below run on that thread and not on the worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 500 means a failed request or a non-zero returnCode; only the message is shown.
				case 500:
					Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT)
							.show();
					break;
				case 2000:
					Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT)
							.show();
					SaleStageEntity entity = (SaleStageEntity) msg.obj;
					// All four stage fields are overwritten from the entity. For a plain stage
					// change the losing-reason fields get whatever the stage entity holds.
					chanceList.get(clickIndex).setSaleStageName(
							entity.getStageName());
					chanceList.get(clickIndex).setSaleStage(entity.getId());
					chanceList.get(clickIndex).setLosingReason(
							entity.getLosingReasonId());
					chanceList.get(clickIndex).setLosingReasonName(
							entity.getLosingReasonName());

					OpportunityNewAdpate.this.notifyDataSetChanged();
					break;
				case 3000:
					Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT)
							.show();
					if (mode != 2) {
						// Removal shifts later rows up by one position.
						chanceList.remove(clickIndex);
					}
					OpportunityNewAdpate.this.notifyDataSetChanged();
					break;

				default:
					break;
			}
			// The loading dialog is closed for every message code, including unknown ones.
			lodingDiaog.cancel();
		}
	};

	/**
	 * Posts one stage change for one opportunity id and reports the outcome to the handler.
	 */
	private class ChangeStateRunnable implements Runnable {
		private SaleStageEntity entity;
		private String id;

		public ChangeStateRunnable(String id, SaleStageEntity entity) {
			this.entity = entity;
			this.id = id;
		}

		@Override
		public void run() {
			Message message = handler.obtainMessage();
			HttpClientUtil client = new HttpClientUtil(context);
			try {
				String url = "opportunity/modify.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				params.add(new BasicNameValuePair("saleStage", entity.getId()));
				// The losing reason is sent only when the stage name is "输单". The name is compared
				// without a null check.
				if (entity.getStageName().equals("输单")) {
					params.add(new BasicNameValuePair("losingReason", entity
							.getLosingReasonId()));
				}
				String str = client.post_session(url, params);
				JSONObject object = new JSONObject(str);
				int returnCode = object.getInt("returnCode");
				returnMessage = object.getString("returnMessage");
				// returnCode 0 means success. The entity goes back in msg.obj so the handler can
				// copy its fields into the row.
				if (returnCode == 0) {
					message.what = 2000;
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

	/**
	 * Cancels the opportunity at clickIndex, reading the list from the worker thread.
	 */
	private class InvalidRunnable implements Runnable {
		@Override
		public void run() {
			Message message = handler.obtainMessage();
			HttpClientUtil client = new HttpClientUtil(context);
			try {
				String url = "opportunity/cancelOpportunity.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", chanceList.get(
						clickIndex).getId()));
				String str = client.post_session(url, params);
				JSONObject object = new JSONObject(str);
				int returnCode = object.getInt("returnCode");
				returnMessage = object.getString("returnMessage");
				if (returnCode == 0) {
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
	 * Empty while the popup shows stages. It holds the "输单" stage id while the popup shows losing
	 * reasons.
	 */
	private String popupMode = "";

	/**
	 * Asks for confirmation before cancelling. Only the positive button checks the network and
	 * starts InvalidRunnable.
	 */
	private void invalid() {
		View inflate = LayoutInflater.from(context).inflate(
				R.layout.delete_item, null);
		TextView tv = (TextView) inflate.findViewById(R.id.itme_tiel);
		tv.setText("是否确定要作废这条数据？");
		Dialog reminder_builder = new AlertDialog.Builder(context)
				.setView(inflate)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!NetWorkAvailable.isNetworkAvailable(context)) {
							Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT)
									.show();
						} else {
							// The loading dialog is shown after the thread starts. The handler
							// cancels it when the result arrives.
							new Thread(new InvalidRunnable()).start();
							lodingDiaog.show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).create();
		reminder_builder.show();
	}

}
