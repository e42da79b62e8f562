/*
 * Shows a timeline of tracking records for either a contact or a customer. The flag passed to the
 * constructor chooses which list is used: the exact string "ContactLocus" selects the ContactLocus
 * list, and any other value selects the ClientLocus list. Each row shows the record's content, its
 * date and time in two separate fields, and a background chosen by whether the record's type is 1.
 */
package com.day.likecrm.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.entity.ClientLocus;
import com.day.likecrm.common.entity.ContactLocus;
import com.day.likecrm.common.util.StringUtil;

import java.util.List;

public class CustomerTimeline extends BaseAdapter{
	private List<ContactLocus> locuslist;
	private List<ClientLocus> clienlist;
	/**
	 * Must not be null, since getCount, getItem and getView call equals on it.
	 */
	private String flag;
	private Context context;
	public CustomerTimeline(Context context,String flag){
		this.context=context;
		this.flag=flag; 
	}
	public void setlocusValue(List<ContactLocus> locuslist){
			this.locuslist=locuslist;
	}
	
	public void setClienValue(List<ClientLocus> clienlist){
		this.clienlist=clienlist;
	}
	@Override
	public int getCount() {
		// A list that has not been set counts as zero rows.
		int i=0;
		if(flag.equals("ContactLocus")){
			if(locuslist!=null)
			i=locuslist.size();
		}else{
			if(clienlist!=null)
			i=clienlist.size();
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null check, and it throws for a position outside the chosen
		// list.
		return flag.equals("ContactLocus")?locuslist.get(position):clienlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.timelinelistview_item, null);
				holder=new ViewHolder();
				holder.timeline_lin_backe=(LinearLayout) convertView.findViewById(R.id.timeline_lin_backe);
				holder.timeline_time=(TextView) convertView.findViewById(R.id.timeline_time);
				holder.timeline_time2=(TextView) convertView.findViewById(R.id.timeline_time2);
				holder.timeline_sk=(TextView) convertView.findViewById(R.id.timeline_sk);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			if(flag.equals("ContactLocus")){
				ContactLocus bean=locuslist.get(position);
				holder.timeline_sk.setText(bean.getContent());
				// The same record time is formatted twice: as "yyyy/MM/dd" here and as "HH:mm" on
				// the next line.
				holder.timeline_time.setText(StringUtil.dateStr(bean.getRecordTime(), "yyyy/MM/dd"));
				holder.timeline_time2.setText(StringUtil.dateStr(bean.getRecordTime(), "HH:mm"));
				// Type 1 gets the nor background and any other type gets def; both branches set
				// it, so a recycled row never keeps an old background.
				if(bean.getType()==1){
					holder.timeline_lin_backe.setBackgroundResource(R.drawable.client_timeline_imag_bg_nor);
				}else{
					holder.timeline_lin_backe.setBackgroundResource(R.drawable.client_timeline_imag_bg_def);
				}
			}else{
				if(clienlist.size()>0){
					if(clienlist.get(position).getType()==1){
					holder.timeline_lin_backe.setBackgroundResource(R.drawable.client_timeline_imag_bg_nor);
					}else{
					holder.timeline_lin_backe.setBackgroundResource(R.drawable.client_timeline_imag_bg_def);	
					}
				}
				if(clienlist.size()>0)
					holder.timeline_sk.setText(clienlist.get(position).getContent());
				if(clienlist.size()>0)
					
					
					holder.timeline_time.setText(StringUtil.dateStr(clienlist.get(position).getRecordTime(), "yyyy/MM/dd"));
				if(clienlist.size()>0)	
				holder.timeline_time2.setText(StringUtil.dateStr(clienlist.get(position).getRecordTime(), "HH:mm"));
			}
		return convertView;
	}
	/**
	 * Caches the four views in the row's tag, so recycled rows skip findViewById.
	 */
	public class ViewHolder{
		LinearLayout timeline_lin_backe;
		TextView timeline_time;
		TextView timeline_time2;
		TextView timeline_sk;
		
	}
}
