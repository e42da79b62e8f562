/*
 * Fills a list of tasks with swipeable rows and runs the finish and delete actions for them
 * against the server. getView builds each row from saleBackLobList and colours it by whether the
 * current user, read from shared preferences at construction, is among the finishers. Tapping a
 * row hands the task to the ClickBackLogItem callback. The finish and delete buttons start
 * FinishRunnable or DelRunnable on a new thread and show the loading dialog. Each runnable posts a
 * result code to handler, which refreshes the list or shows a network toast and then cancels the
 * dialog.
 */
package com.day.likecrm.memo.adpate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.view.CircularBar;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.memo.view.swipe.SwipeLayout;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchMemoAdpate extends BaseAdapter {

	private Context context;
	/**
	 * Receives row taps, and is told through delBackItem after a delete succeeds on the server.
	 */
	private ClickBackLogItem mClickBackLogItem ;
	/**
	 * Shown when a finish or delete request starts; handler cancels it when the result message
	 * arrives.
	 */
	private ShowRoundProcessDialog lodingDiaog ;
	/**
	 * Backing list for the rows; getCount, getItem and getView read it directly.
	 */
	private List<TaskEntity> saleBackLobList ;
	/**
	 * Current employee id, compared with the finisher ids and the creator id, and stored as the
	 * finisher after a successful finish.
	 */
	private String userId ;
	
	public SearchMemoAdpate(Context context,ClickBackLogItem clickBackLogItem) {
		this.context = context ;
		this.mClickBackLogItem = clickBackLogItem ;
		saleBackLobList = new ArrayList<TaskEntity>();
		lodingDiaog = new ShowRoundProcessDialog(context) ;
		userId = (String) SharedPreferencesConfig.config(context).get("EMPID");
		
	}

	public List<TaskEntity> getSaleBackLobList() {
		return saleBackLobList;
	}

	/**
	 * Replaces the list reference without refreshing, so the caller must call notifyDataSetChanged
	 * for the change to show.
	 */
	public void setSaleBackLobList(List<TaskEntity> saleBackLobList) {
		this.saleBackLobList = saleBackLobList;
	}

	@Override
	public int getCount() {
		return saleBackLobList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return saleBackLobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id changes when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(final int poistion, View convertView, ViewGroup parent) {
		// Every call inflates a new row and binds its listeners to the task at this position.
		ChildViewHolder viewHolder = new ChildViewHolder() ;
		viewHolder.sample1 = (SwipeLayout) LayoutInflater.from(context).inflate(R.layout.memo_list_item, null);
		// Both swipe directions start disabled. Left swipe is enabled further down only for
		// unfinished tasks, and right swipe is enabled for every row.
		viewHolder.sample1.setLeftSwipeEnabled(false);
		viewHolder.sample1.setRightSwipeEnabled(false);
		viewHolder.sample1.setShowMode(SwipeLayout.ShowMode.PullOut);
		// A left drag reveals bottom_wrapper and a right drag reveals bottom_wrapper_2.
		viewHolder.sample1.addDrag(SwipeLayout.DragEdge.Left, viewHolder.sample1.findViewById(R.id.bottom_wrapper));
		viewHolder.sample1.addDrag(SwipeLayout.DragEdge.Right, viewHolder.sample1.findViewById(R.id.bottom_wrapper_2));
		View sample1 = viewHolder.sample1 ;
		viewHolder.nameTV = (TextView) sample1.findViewById(R.id.memo_list_item_name) ;
		viewHolder.dateTV = (TextView) sample1.findViewById(R.id.memo_list_item_date) ;
		viewHolder.pressBar = (CircularBar) sample1.findViewById(R.id.progressBar1) ;
		// Progress is drawn in whole percent, so the maximum is 100.
		viewHolder.pressBar.setMax(100) ;
		sample1.setTag(viewHolder);
		
		// 关闭滑动菜单，还原位置
		viewHolder.sample1.close(true);
		
		final TaskEntity backLog = saleBackLobList.get(poistion) ;
		
		viewHolder.nameTV.setText(backLog.getTaskName());
		viewHolder.nameTV.setGravity(Gravity.LEFT);
		viewHolder.pressBar.setVisibility(View.VISIBLE) ;
		// Percent is a fraction. For example, 0.456 times 100 is 45.6 and the cast gives 45, so
		// the arc animates from 0 to 45 over 2000 ms and the label reads 45%.
		viewHolder.pressBar.animateProgress(0, (int)(backLog.getPercent()*100), 2000);
		viewHolder.pressBar.setmText((int)(backLog.getPercent()*100) + "%");
		// A repetition period of 0 shows characters 11 to 15 of the start time's text. Any other
		// period shows the all-day label. The text must be at least 16 characters long or
		// substring throws.
		if (backLog.getRepetitionPeriod() == 0) {
			viewHolder.dateTV.setText(backLog.getStartTime().toString().substring(11, 16));
		} else {
			viewHolder.dateTV.setText("全天");
		}
		
		Drawable drawable = null ;
		// A task counts as finished by this user when the user id is one of the comma-separated
		// finisher ids. Finished rows turn grey and cannot swipe left to the finish action.
		if (backLog.getFinName() != null && ("," + backLog.getFinName() + ",").contains("," + userId + ",")) {
			drawable = context.getResources().getDrawable(R.drawable.home_list_finished_icon_note_nor) ;
			viewHolder.nameTV.setTextColor(0xffe1e1e1) ;
			viewHolder.dateTV.setTextColor(0xffe1e1e1) ;
			viewHolder.sample1.setLeftSwipeEnabled(false);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.circle_in_orange) ;
			viewHolder.nameTV.setTextColor(0xff303030) ;
			viewHolder.dateTV.setTextColor(0xff303030) ;
			viewHolder.sample1.setLeftSwipeEnabled(true);
			// An unfinished task at exactly zero progress draws its arc and label in the line
			// background colour; any other progress uses orange.
			if (backLog.getPercent() == 0) {
				viewHolder.pressBar.setmTextColor(context.getResources().getColor(R.color.line_background));
				viewHolder.pressBar.setClockwiseReachedArcColor(context.getResources().getColor(R.color.line_background));
			} else {
				viewHolder.pressBar.setmTextColor(context.getResources().getColor(R.color.memo_orange));
				viewHolder.pressBar.setClockwiseReachedArcColor(context.getResources().getColor(R.color.memo_orange));
			}
		}
		// Bounds are set from the drawable's minimum size before it is placed left of the name.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
		viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		viewHolder.nameTV.setCompoundDrawablePadding(StrUtil.dip2px(context, 20));
		viewHolder.sample1.setRightSwipeEnabled(true);
		// Tapping the row surface passes this row's task to the callback.
		viewHolder.sample1.getSurfaceView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickBackLogItem.clickBackLogItem(backLog);
			}
		});
		
		// 完成
		viewHolder.sample1.findViewById(R.id.over).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request runs off the main thread, and its result comes back through handler,
				// which cancels the dialog.
				new Thread(new FinishRunnable(backLog)).start() ;
				lodingDiaog.show() ;
			}
		});
		
		// 删除的item
		viewHolder.sample1.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the task's creator may delete it; anyone else gets a toast and no dialog.
				if (!userId.equals(backLog.getCreateId())) {
					Toast.makeText(context, "只有创建人可以操作！", 100).show() ;
					return ;
				}
				View view = LayoutInflater.from(context).inflate(R.layout.delete_item, null) ;
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setView(view);
				// The negative button carries the confirm label and performs the delete; the
				// positive button only closes the dialog.
				alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The row is removed from the local list before the server call, so it
						// stays gone even if the delete request fails. The row's own task is
						// removed, and the list redraws at once.
						saleBackLobList.remove(backLog);
						notifyDataSetChanged();
						new Thread(new DelRunnable(backLog)).start() ;
						lodingDiaog.show() ;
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
		return sample1;
	}
	/**
	 * Holds the views of one row, and is stored as that row's tag.
	 */
	public static class ChildViewHolder { 
    	SwipeLayout sample1 ;
		TextView nameTV ;
		TextView dateTV ;
		CircularBar pressBar ;
    } 
	
	/**
	 * Marks one task finished on the server. On success it updates that same task object, so the
	 * next redraw shows the row as finished.
	 */
	private class FinishRunnable implements Runnable{
		
		private TaskEntity saleBackLog ;
		
		public FinishRunnable(TaskEntity saleBackLog) {
			super();
			this.saleBackLog = saleBackLog;
		}

		@Override
		public void run() {
			// what becomes 2000 on success and 500 on an exception. A nonzero returnCode leaves
			// what unset, so handler takes its default branch and only cancels the dialog.
			Message message = handler.obtainMessage() ;
			HttpClientUtil client = new HttpClientUtil(context);
			String url = "task/doFinish.do" ;
			try {
				List<NameValuePair> params = new ArrayList<>() ;
				params.add(new BasicNameValuePair("id", saleBackLog.getId() + "")) ;
				String json = client.post_session(url, params) ;
				JSONObject jsonObject = new JSONObject(json) ;
				int returnCode = jsonObject.getInt("returnCode") ;
				if (returnCode == 0) {
					message.what = 2000 ;
					// returnData holds the new progress as text and is parsed to a float. The
					// finisher ids are then set to this user alone, which makes the finished check
					// in getView match.
					saleBackLog.setPercent(Float.valueOf(jsonObject.getString("returnData"))) ;
					saleBackLog.setFinName(userId) ;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 500 ;
			}
			handler.sendMessage(message) ;
		}
	}
	
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the adapter; the
	 * runnables' messages and the list refresh are handled there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show() ;
				break;
			case 2000:
				notifyDataSetChanged();
				break;
			case 2001:
				// 2001 follows a successful server delete. The row was already removed locally, so
				// only the callback is told and the list is redrawn.
				mClickBackLogItem.delBackItem();
				notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Runs for every message code, so the dialog closes after success, failure or an
			// unknown code.
			lodingDiaog.cancel();
		};
	};
	
	/**
	 * Deletes on the server by the task's group id rather than its own id, and sends mark as 0.
	 */
	private class DelRunnable implements Runnable{
		private TaskEntity saleBackLog ;
		
		public DelRunnable(TaskEntity saleBackLog) {
			super();
			this.saleBackLog = saleBackLog;
		}

		@Override
		public void run() {
			Message message = handler.obtainMessage() ;
			HttpClientUtil client = new HttpClientUtil(context);
			String url = "task/delTaskByGroup.do" ;
			try {
				List<NameValuePair> params = new ArrayList<>() ;
				params.add(new BasicNameValuePair("groupId", saleBackLog.getGroupId() + "")) ;
				params.add(new BasicNameValuePair("mark", "0")) ;
				String json = client.post_session(url, params) ;
				JSONObject jsonObject = new JSONObject(json);
				int returnCode = jsonObject.getInt("returnCode") ;
				if (returnCode == 0) {
					message.what = 2001 ;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 500 ;
			}
			handler.sendMessage(message) ;
		}
	}
	
	/**
	 * Implemented by the screen that uses this adapter. clickBackLogItem receives tapped tasks,
	 * and delBackItem is called on handler's thread after a server delete succeeds.
	 */
	public interface ClickBackLogItem{  
		void clickBackLogItem(TaskEntity backLog) ;
		void delBackItem() ;
	} 
	
	
}
