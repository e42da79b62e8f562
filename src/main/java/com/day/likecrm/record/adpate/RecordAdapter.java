/*
 * Binds sent or received work-log entries to list rows. Each row shows the log type, the display
 * and send dates, the creator, the title and the summary. It also has a status area whose content
 * depends on mode and on the entry's read, send and reply fields. mode 0 treats entries as
 * received logs and shows read or unread status; any other value treats them as sent logs and
 * shows either the draft label or reply status. The list setters do not call notifyDataSetChanged,
 * so the caller refreshes the view after changing data.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.entity.ReceivedLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志数据适配
 */
public class RecordAdapter extends BaseAdapter {
	private Context context;
	private List<ReceivedLog> receivedLogList;
	//标记是接收日志(0)还是发送日志(1)
	private int mode = 0;
	
	public RecordAdapter(Context context,int mode) {
		super();
		this.context = context;
		this.mode = mode;
		receivedLogList = new ArrayList<ReceivedLog>();
	}
	
	public void addReceivedLogList(List<ReceivedLog> lists) {
		// Appends into whichever list is current, which after setReceivedLogList is the caller's
		// own list object.
		this.receivedLogList.addAll(lists);
	}
	public void setReceivedLogList(List<ReceivedLog> lists) {
		// Keeps the caller's list by reference instead of copying it.
		this.receivedLogList = lists;
	}
	
	public List<ReceivedLog> getReceivedLogList() {
		return receivedLogList;
	}
	
	@Override
	public int getCount() {
		return receivedLogList.size();
	}

	@Override
	public Object getItem(int position) {
		return receivedLogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.record_list_item, null);
			holder.typeNameTV = (TextView) convertView.findViewById(R.id.record_list_item_typeName);
			holder.dateTV = (TextView) convertView.findViewById(R.id.record_list_item_date);
			holder.sendDateTV = (TextView) convertView.findViewById(R.id.record_list_item_sendDate);
			holder.nameTV = (TextView) convertView.findViewById(R.id.record_list_item_name);
			holder.sateNameTV = (TextView) convertView.findViewById(R.id.record_list_item_sateName);
			holder.contentTV = (TextView) convertView.findViewById(R.id.record_list_item_content);
			holder.titleTV = (TextView) convertView.findViewById(R.id.record_list_item_title);
			
			holder.readLayout = (RelativeLayout) convertView.findViewById(R.id.record_list_item_readLayout);
			holder.readTV = (TextView) convertView.findViewById(R.id.record_list_item_readTV);
			holder.readImg = (ImageView) convertView.findViewById(R.id.record_list_item_readImg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		ReceivedLog receivedLog = receivedLogList.get(position);
		// The same type name then picks the tag background; only the three names tested below set
		// one, and any other name gets no background call here.
		holder.typeNameTV.setText(receivedLog.getLogTypeName());
		
		if(receivedLog.getLogTypeName().equals("日报")) {
			holder.typeNameTV.setBackgroundResource(R.drawable.record_day);
		} else if(receivedLog.getLogTypeName().equals("周报")) {
			holder.typeNameTV.setBackgroundResource(R.drawable.record_week);
		} else if(receivedLog.getLogTypeName().equals("月报")) {
			holder.typeNameTV.setBackgroundResource(R.drawable.record_month);
		}
		holder.dateTV.setText(receivedLog.getTimeShow());
		holder.nameTV.setText(receivedLog.getPersonName());
		holder.titleTV.setText(receivedLog.getTitleName());
		holder.contentTV.setText(receivedLog.getSummary());
		// The first 16 characters are kept, with slashes in place of dashes. A value shaped like
		// "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd HH:mm". Shorter values are shown as they
		// are.
		if(receivedLog.getTimeSend().length() > 15) {
			holder.sendDateTV.setText(receivedLog.getTimeSend().substring(0, 16).replaceAll("-", "/"));
		} else {
			holder.sendDateTV.setText(receivedLog.getTimeSend());
		}
		//判断是发送还是阅读记录
		if(mode == 0) {
			// Received mode always shows the read area and hides the send-state label; every
			// branch below sets both visibilities, so a recycled row carries none over.
			holder.readLayout.setVisibility(View.VISIBLE);
			holder.sateNameTV.setVisibility(View.GONE);
			if (receivedLog.getIsRead().equals("1")) {
				// 已阅读
				holder.readTV.setText("已阅读");
				holder.readImg.setVisibility(View.GONE);
				// New replies count only when newReviewNum is non-null, non-empty and not "0".
				// Example: "2" shows "有新回复" with the icon, while "0" falls through to the total,
				// so a reviewNum of "3" shows "3个回复" without the icon.
				if (receivedLog.getNewReviewNum() != null && !receivedLog.getNewReviewNum().equals("") && !receivedLog.getNewReviewNum().equals("0")) {
					holder.readTV.setText("有新回复");
					holder.readImg.setVisibility(View.VISIBLE);
				} else {
					holder.readTV.setText(receivedLog.getReviewNum() + "个回复");
					holder.readImg.setVisibility(View.GONE);
				}
			} else {
				// Unread entries show the icon whatever their reply counts.
				holder.readTV.setText("未阅读");
				holder.readImg.setVisibility(View.VISIBLE);
			}
		} else {
			if(receivedLog.getIsSend().equals("0")) {
				//草稿
				holder.sateNameTV.setVisibility(View.VISIBLE);
				// Drafts hide the read area; the send-state label shown just above keeps its
				// layout text, since nothing sets it here.
				holder.readLayout.setVisibility(View.GONE);
			} else {
				// Sent entries use the same reply rule as received ones but skip the read or
				// unread check.
				holder.readLayout.setVisibility(View.VISIBLE);
				holder.sateNameTV.setVisibility(View.GONE);
				//已发送
				if (receivedLog.getNewReviewNum() != null && !receivedLog.getNewReviewNum().equals("") && !receivedLog.getNewReviewNum().equals("0")) {
					holder.readTV.setText("有新回复");
					holder.readImg.setVisibility(View.VISIBLE);
				} else {
					holder.readTV.setText(receivedLog.getReviewNum() + "个回复");
					holder.readImg.setVisibility(View.GONE);
				}
			}
		}
		
		return convertView;
	}
	
	private static class ViewHolder {
		//"typeNameTV"    日志类型
		TextView typeNameTV;
		//"dateTV"    展示日期
		TextView dateTV;
		//"sendDateTV"    发送日期
		TextView sendDateTV;
		//"nameTV"    日志创建人
		TextView nameTV;
		//"sateNameTV"    日志发送状态
		TextView sateNameTV; 
		//"contentTV"    日志内容
		TextView contentTV;
		//"titleTV"    日志标题
		TextView titleTV;
		
		//日志阅读相关
		//阅读状态背景图
		RelativeLayout readLayout;
		
		//阅读状态
		TextView readTV;
		
		//阅读状态图片
		ImageView readImg;
	}
}
