/*
 * Binds clue rows into a ListView and lets the user claim an unowned clue through a confirmation
 * dialog. Callers supply rows with setValue and the claim handler with setUpdateOwnerListener.
 * getView sorts each row into claimed (a positive numeric employee id), unclaimed but blocked
 * (poolAvailable "1"), or claimable, and only claimable rows get a click handler that opens
 * showDialog. Confirming checks the network and passes the clue id to the listener; the adapter
 * sends no request itself.
 */
package com.day.likecrm.cluepool.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 线索主页的ListView适配器
 */
public class ClueMainAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Set by setValue and may be null, which getCount reports as zero rows.
	 */
	private List<ClueMainBean> bean;
	
	/**
	 * Does not notify the list, so the caller must call notifyDataSetChanged after it.
	 */
	public void setValue(List<ClueMainBean>bean){
		this.bean=bean;
	}
	
	public ClueMainAdapter(Context context){
		this.context = context;
		// Read from the stored config under "EMPID" and cast to String.
		userId = (String) SharedPreferencesConfig.config(context).get("EMPID");
	}

	@Override
	public int getCount() {
		return bean==null?0:bean.size();
	}

	@Override
	public ClueMainBean getItem(int position) {
		return bean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup layout;
		if (convertView == null) {
			layout = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.cluemain_listview_item, parent, false);
		} else {
			layout = (ViewGroup) convertView;
		}
		
		final ClueMainBean cluebean = bean.get(position);
		
		// Views are looked up again on every call, recycled or not; the holder is stored as the
		// row's tag only when binding succeeds.
		ViewHolder holder = new ViewHolder();
		
		holder.cluemain_item_create = (TextView) layout.findViewById(R.id.cluemain_item_create);
		holder.cluemain_name = (TextView) layout.findViewById(R.id.cluemain_name);
		holder.cluemain_time = (TextView) layout.findViewById(R.id.cluemain_time);
		holder.cluemain_source = (TextView) layout.findViewById(R.id.cluemain_source);
		holder.cluemain_state = (TextView) layout.findViewById(R.id.cluemain_state);
		
		holder.cluemain_name.setText(cluebean.getName());
		holder.cluemain_source.setText(cluebean.getSourceName());
		try{
			boolean isResponsible ;//判断是否是负责人
			// A blank id, "0" or a negative id all count as unclaimed, e.g. "0" gives false and
			// "17" gives true.
			if(StringUtil.isBlank(cluebean.getEmpId())){//判读负责人（员工）是否空
				isResponsible = false;
			}else{
				// A non-numeric employee id throws here, and the catch below skips the rest of the
				// binding and clears the row's time, state and button.
				int empId = Integer.parseInt(cluebean.getEmpId());//判读负责人（员工）是否存在
				if(empId>0){
					isResponsible = true;
				}else {
					isResponsible=false;
				}
			}
			if(isResponsible){//已领取
			// If the end date cannot be parsed to a Date, the row falls back to the creation date
			// below.
			Date endDate= DateUtils.str2Date(cluebean.getEndDate(), "yyyy-MM-dd HH:mm:ss");
			Date nowDate=new Date();
			if(endDate!=null){
				long gapTime=endDate.getTime()-nowDate.getTime();
				//计算距离到期剩余的时间
				int gapHours = (int) (gapTime/1000/60/60);
				if(gapHours>0){
					holder.cluemain_time.setText(gapHours+"小时后到期");
				}else if(gapHours<0){
					holder.cluemain_time.setText("已到期"+Math.abs(gapHours)+"小时");
				}else{
					// Reached only within an hour of the deadline, e.g. a gap of -1,800,000 ms
					// gives -30 and "已到期30分钟"; exactly 0 prints "0分钟后到期".
					int gapMinute = (int) gapTime/1000/60;
					if(gapMinute>=0){
						holder.cluemain_time.setText(gapMinute+"分钟后到期");
					}else{
						holder.cluemain_time.setText("已到期"+Math.abs(gapMinute)+"分钟");
					}
				}
			}else{
				// Keeps the text before the first space, the date part of a "yyyy-MM-dd HH:mm:ss"
				// value; a null creation date throws into the catch.
				holder.cluemain_time.setText(cluebean.getCreateDate().split(" ")[0]);
			}
			holder.cluemain_state.setText(cluebean.getEmpName());

			holder.cluemain_item_create.setText("已领取");
			holder.cluemain_item_create.setTextColor(0xff999999);
			holder.cluemain_item_create.setBackgroundResource(R.drawable.shape_opprtunity_list_item2);
			// A recycled row may still carry the listener of a claimable clue, so it is cleared
			// here.
			holder.cluemain_item_create.setOnClickListener(null);
			}else{//未领取
				holder.cluemain_time.setText(cluebean.getCreateDate().split(" ")[0]);
				holder.cluemain_state.setText(cluebean.getStatusName());

				holder.cluemain_item_create.setText("未领取");

				String poolAvailable = cluebean.getPoolAvailable(); //是否可领取，1为不可领取
				// Only the exact value "1" blocks claiming; blank or any other value makes the row
				// claimable.
				if(!StringUtil.isBlank(poolAvailable) && poolAvailable.equals("1") ){//不可领取
					holder.cluemain_item_create.setTextColor(0xff999999);
					holder.cluemain_item_create.setText("不可领取");
					holder.cluemain_item_create.setBackgroundResource(R.drawable.shape_opprtunity_list_item2);
					holder.cluemain_item_create.setOnClickListener(null);
				}else{//可领取
					holder.cluemain_item_create.setTextColor(0xffffffff);
					holder.cluemain_item_create.setBackgroundResource(R.drawable.shape_opprtunity_list_item);
					holder.cluemain_item_create.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showDialog(cluebean);
						}
					});
				}

			}
			layout.setTag(holder);
		}catch(Exception e){
			// On failure the time, state and button are blanked, while the name and source set
			// before the try keep their text.
			e.printStackTrace();
			holder.cluemain_time.setText("");
			holder.cluemain_state.setText("");
			holder.cluemain_item_create.setText("");
			holder.cluemain_item_create.setOnClickListener(null);
		}
		
		return layout;
	}

	/**
	 * Holds the dialog shown most recently, which the dialog's buttons dismiss.
	 */
	private AlertDialog alertDialog;
	String userId;
	private void showDialog(final ClueMainBean cluebean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.open_seas_get_item, null);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		view.findViewById(R.id.affirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network the dialog stays open and the listener is not called.
				if(!NetWorkAvailable.isNetworkAvailable(context)){
					Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
				}else{
					// Without a listener, confirming only closes the dialog.
					if(updateOwnerListener!=null){
						updateOwnerListener.onUpdate(cluebean.getId());
					}
					alertDialog.dismiss();
				}
			}
		});

		builder.setView(view);
		// builder.show() both creates and shows the dialog; the returned instance is kept so the
		// buttons can dismiss it.
		alertDialog = builder.show();
	}

	public static class ViewHolder{
		TextView cluemain_item_create;
		TextView cluemain_name;
		TextView cluemain_time;
		TextView cluemain_source;
		TextView cluemain_state;
	}

	//更新线索的负责人(从线索池中领取)
	public interface UpdateOwnerListener{
		/**
		 * Receives the clue id of the row whose claim was confirmed.
		 */
		void onUpdate(String id);
	}
	UpdateOwnerListener updateOwnerListener;

	public void setUpdateOwnerListener(UpdateOwnerListener updateOwnerListener) {
		this.updateOwnerListener = updateOwnerListener;
	}
	
	
}
