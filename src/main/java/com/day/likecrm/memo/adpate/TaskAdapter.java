/*
 * Binds tasks to swipeable RecyclerView rows and reports the user's actions to an
 * OnTaskOperationListener instead of calling the server itself. onCreateViewHolder attaches the
 * finish panel to a left drag and the delete panel to a right drag. onBindViewHolder fills in the
 * name, time and progress and styles the row by whether the current user is among the finishers.
 * It also sets the swipe state and the listeners. With setNotEdit(true), a bind disables both
 * swipes and sets no finish or delete listeners, and any callback is skipped while the listener is
 * null.
 */
package com.day.likecrm.memo.adpate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.view.CircularBar;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.memo.view.swipe.SwipeLayout;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.MyViewHolder>{
	
	Context mContext;
	/**
	 * The caller's list is used directly, so changes to it show only after the caller notifies the
	 * adapter.
	 */
	List<TaskEntity> list;
	/**
	 * When true, each bind disables both swipes; a change affects only rows bound afterwards.
	 */
	private boolean isNotEdit = false;
	public void setNotEdit(boolean notEdit) {
		isNotEdit = notEdit;
	}
	private String userId;
	private TaskAdapter.OnTaskOperationListener onTaskOperationListener;
	public TaskAdapter(Context context, List<TaskEntity> data){
		mContext = context;
		list = data;
		// Employee id, matched against the finisher ids and the creator id.
		userId = (String) SharedPreferencesConfig.config(context).get("EMPID");
	}
	@Override
	public TaskAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TaskAdapter.MyViewHolder holder = new TaskAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.schedule_list_item,parent,false));
		// Swipes start disabled here, and every bind sets them again for its row.
		holder.swipeLayout.setLeftSwipeEnabled(false);
		holder.swipeLayout.setRightSwipeEnabled(false);
		holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
		holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.linearFinish);
		holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.linearDel);
		return holder;
	}
	
	@Override
	public void onBindViewHolder(TaskAdapter.MyViewHolder viewHolder, int i) {
		final TaskEntity taskEntity = list.get(i);
		
		//设置数据
		viewHolder.tvScheduleName.setText(taskEntity.getTaskName());
		// A recycled holder may still be open from its previous task, so it is closed before it is
		// rebound.
		viewHolder.swipeLayout.close(true);
		viewHolder.swipeLayout.findViewById(R.id.delete).setVisibility(View.VISIBLE);
		viewHolder.cbProgress.setVisibility(View.VISIBLE);
		// For example, a percent of 0.456 gives 45, which is both the 45% label and the end point
		// of the animation.
		viewHolder.cbProgress.setmText((int) (taskEntity.getPercent() * 100) + "%");
		viewHolder.cbProgress.animateProgress(0, (int) (taskEntity.getPercent() * 100), 2000);
		// A period of 0 shows characters 11 to 15 of the start time's text; any other period shows
		// the all-day label.
		if (taskEntity.getRepetitionPeriod() == 0) {
			viewHolder.tvTime.setText(taskEntity.getStartTime().toString().substring(11, 16));
		} else {
			viewHolder.tvTime.setText("全天");
		}
		Drawable drawable = null;
		// A row counts as finished when the user id is one of the comma-separated finisher ids.
		// Finished rows turn grey, lose left swipe, show the finished marker, and draw the progress
		// in orange.
		if (taskEntity.getFinName() != null && ("," + taskEntity.getFinName() + ",").contains("," + userId + ",")) {
			drawable = mContext.getResources().getDrawable(R.drawable.home_list_finished_icon_note_nor);
			viewHolder.tvScheduleName.setTextColor(0xffe1e1e1);
			viewHolder.tvTime.setTextColor(0xffe1e1e1);
			viewHolder.swipeLayout.setLeftSwipeEnabled(false);
			viewHolder.cbProgress.setmTextColor(mContext.getResources().getColor(R.color.memo_orange));
			viewHolder.cbProgress.setClockwiseReachedArcColor(mContext.getResources().getColor(R.color.memo_orange));
			viewHolder.viewFinished.setVisibility(View.VISIBLE);
		} else {
			drawable = mContext.getResources().getDrawable(R.drawable.circle_in_orange);
			viewHolder.tvScheduleName.setTextColor(0xff303030);
			viewHolder.tvTime.setTextColor(0xff303030);
			viewHolder.swipeLayout.setLeftSwipeEnabled(true);
			viewHolder.viewFinished.setVisibility(View.GONE);
			// Zero progress uses the line background colour and any other progress uses orange.
			if (taskEntity.getPercent() == 0) {
				viewHolder.cbProgress.setmTextColor(mContext.getResources().getColor(R.color.line_background));
				viewHolder.cbProgress.setClockwiseReachedArcColor(mContext.getResources().getColor(R.color.line_background));
			} else {
				viewHolder.cbProgress.setmTextColor(mContext.getResources().getColor(R.color.memo_orange));
				viewHolder.cbProgress.setClockwiseReachedArcColor(mContext.getResources().getColor(R.color.memo_orange));
			}
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		viewHolder.tvScheduleName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		viewHolder.tvScheduleName.setCompoundDrawablePadding(StrUtil.dip2px(mContext, 20));
		
		//控制滑动
		viewHolder.swipeLayout.setRightSwipeEnabled(true);
		if (isNotEdit) {
			viewHolder.swipeLayout.close(true);
			viewHolder.swipeLayout.setLeftSwipeEnabled(false);
			viewHolder.swipeLayout.setRightSwipeEnabled(false);
		}else {
			viewHolder.linearFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only forwards the task; the listener carries out the finish.
					if (onTaskOperationListener!=null)onTaskOperationListener.onTaskFinish(taskEntity);
				}
			});
			
			viewHolder.linearDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TaskEntity saleBackLog= taskEntity ;
					// Only the creator gets the confirmation dialog; anyone else gets a short
					// toast.
					if (!userId.equals(saleBackLog.getCreateId())) {
						Toast.makeText(mContext, "只有创建人可以操作！", Toast.LENGTH_SHORT).show() ;
						return ;
					}
					View view = LayoutInflater.from(mContext).inflate(R.layout.delete_item, null) ;
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext).setView(view);
					// The negative button carries the confirm label and forwards the delete. The
					// adapter does not remove the row itself, so the listener must update the list
					// and notify.
					alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (onTaskOperationListener!=null)onTaskOperationListener.onTaskDel(taskEntity);
						}
					}) ;
					alertDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}) ;
					alertDialog.show();
				}
			});
		}
		
		//控制点击
		viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTaskOperationListener!=null)onTaskOperationListener.onTaskClick(taskEntity);
			}
		});
	}
	@Override
	public int getItemCount() {
		return list.size();
	}
	/**
	 * Looks up all of a row's views once for each created holder.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder{
		View viewFinished;
		TextView tvScheduleName;
		TextView tvTime;
		CircularBar cbProgress;
		SwipeLayout swipeLayout;
		LinearLayout linearFinish;
		LinearLayout linearDel;
		public MyViewHolder(View itemView) {
			super(itemView);
			viewFinished = itemView.findViewById(R.id.view_finished);
			tvScheduleName = (TextView) itemView.findViewById(R.id.memo_list_item_name);
			tvTime = (TextView) itemView.findViewById(R.id.memo_list_item_date);
			cbProgress = (CircularBar) itemView.findViewById(R.id.progressBar1);
			swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipelayout);
			linearFinish = (LinearLayout) itemView.findViewById(R.id.bottom_wrapper);
			linearDel = (LinearLayout) itemView.findViewById(R.id.bottom_wrapper_2);
		}
	}
	public void setOnTaskOperationListener(TaskAdapter.OnTaskOperationListener onTaskOperationListener) {
		this.onTaskOperationListener = onTaskOperationListener;
	}
	public interface OnTaskOperationListener{
		void onTaskFinish(TaskEntity taskEntity);
		void onTaskDel(TaskEntity taskEntity);
		void onTaskClick(TaskEntity taskEntity);
	}
}
