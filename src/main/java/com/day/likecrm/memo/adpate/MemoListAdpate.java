/*
 * Binds a list of TaskEntity rows to memo list items. Each row shows the task name, its due date,
 * a circular progress bar and up to six participant name labels. Two Runnable tasks post to the
 * server: one marks a task finished and the other deletes its group. Both report back through the
 * shared handler with code 2000, 2001 or 500. The handler then refreshes the list, tells the
 * ClickBackLogItem callback about a delete, or shows a toast, and in every case cancels the
 * loading dialog.
 */
package com.day.likecrm.memo.adpate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.view.CircularBar;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MemoListAdpate extends BaseAdapter {
	private Context context;
	/**
	 * Backing list read by getCount, getItem and getView; setSaleBackLobList swaps the whole
	 * reference, and FinishRunnable changes the entity it was given in place, so a change to an
	 * entity from this list shows on the next notifyDataSetChanged.
	 */
	private List<TaskEntity> saleBackLobList;
	private ShowRoundProcessDialog lodingDiaog;
	private ClickBackLogItem mClickBackLogItem;
	/**
	 * Employee id read once from shared preferences under the key EMPID when the adapter is built;
	 * FinishRunnable writes it into finName after a successful finish.
	 */
	private String userId;

	public MemoListAdpate(Context context,ClickBackLogItem clickBackLogItem) {
		this.context = context;
		mClickBackLogItem=clickBackLogItem;
        saleBackLobList=new ArrayList<TaskEntity>();
        lodingDiaog=new ShowRoundProcessDialog(context);
        userId=(String) SharedPreferencesConfig.config(context).get("EMPID");
	}

    public List<TaskEntity> getSaleBackLobList() {
        return saleBackLobList;
    }

    /**
     * Replaces the reference without copying or refreshing, so the caller must call
     * notifyDataSetChanged afterwards, and later changes to the passed list show through directly.
     */
    public void setSaleBackLobList(List<TaskEntity> saleBackLobList) {
        this.saleBackLobList = saleBackLobList;
    }

    @Override
	public int getCount() {
		return saleBackLobList.size();
	}

	@Override
	public Object getItem(int position) {
		return saleBackLobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when rows before them are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
		// Inflates and looks up child views only for a new row; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.memo_list_item2, null);
            viewHolder.checkImg = (ImageView) convertView.findViewById(R.id.memo_list_item_checkImg);
			viewHolder.contentTV = (TextView) convertView.findViewById(R.id.memo_list_item_contentTV);
            viewHolder.dateTV = (TextView) convertView.findViewById(R.id.memo_list_item_dateTV);
            viewHolder.name1TV = (TextView) convertView.findViewById(R.id.memo_list_item_per1);
            viewHolder.name2TV = (TextView) convertView.findViewById(R.id.memo_list_item_per2);
            viewHolder.name3TV = (TextView) convertView.findViewById(R.id.memo_list_item_per3);
            viewHolder.name4TV = (TextView) convertView.findViewById(R.id.memo_list_item_per4);
            viewHolder.name5TV = (TextView) convertView.findViewById(R.id.memo_list_item_per5);
            viewHolder.name6TV = (TextView) convertView.findViewById(R.id.memo_list_item_per6);
            viewHolder.pressBar = (CircularBar) convertView.findViewById(R.id.memo_list_item_progressBar1);
			// A max of 100 matches the whole-percent values set on each bind below.
			viewHolder.pressBar.setMax(100);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

        final TaskEntity backLog=saleBackLobList.get(position);
        viewHolder.contentTV.setText(backLog.getTaskName());
        viewHolder.dateTV.setText(backLog.getEndTime()+"到期");

        viewHolder.pressBar.setVisibility(View.VISIBLE);
        // getPercent is a fraction, scaled to whole percent and truncated by the cast; for
        // example, 0.456 gives 45, so the bar animates from 0 to 45 every time the row is bound
        // and the label reads 45%.
        viewHolder.pressBar.animateProgress(0,(int)(backLog.getPercent()*100),2000);
        viewHolder.pressBar.setmText((int)(backLog.getPercent()*100)+"%");
        viewHolder.pressBar.setmTextSize(DensityUtils.sp2px(context, 12));

        // personName is split on commas into labels; an empty personName still yields one empty
        // visible label, because splitting an empty string gives a one-element array.
        String[] list=backLog.getPersonName().split(",");
        setPerView(list,viewHolder,backLog.getFinName());

		return convertView;
	}

    /**
     * Posts the task id to task/doFinish.do; on returnCode 0 it stores the returned completion
     * fraction, sets finName to the current user id and sends code 2000.
     */
    private class FinishRunnable implements Runnable {
        private TaskEntity saleBackLog;
        public FinishRunnable(TaskEntity saleBackLog){
            this.saleBackLog=saleBackLog;
        }
        @Override
        public void run() {
            // The message is obtained before the request, so if returnCode is not 0, what stays 0
            // and the handler only cancels the dialog.
            Message message=handler.obtainMessage();
            HttpClientUtil client = new HttpClientUtil(context);
            String url = "task/doFinish.do";
            String result = null;
            try {
                List<NameValuePair> values2 = new ArrayList<NameValuePair>();
                values2.add(new BasicNameValuePair("id", saleBackLog.getId()+""));

                result = client.post_session(url, values2);
                JSONObject jsonObject=new JSONObject(result);
                int status=jsonObject.getInt("returnCode");
                if (status==0){
                    message.what= 2000;
                    // returnData arrives as a string; if parsing fails, the catch overwrites the
                    // already set 2000 with 500 and the entity keeps its old percent.
                    saleBackLog.setPercent(Float.valueOf(jsonObject.getString("returnData")));
                    saleBackLog.setFinName(userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what=500;
            }
            // Sent on every path, so the handler always gets to cancel the loading dialog.
            handler.sendMessage(message);
        }
    }

    // Shows up to six participant names; those already finished get the highlighted background.
    private void setPerView(String[] list, ChildViewHolder viewHolder,String finName){
        // All six labels are hidden first because a recycled row may still show names from its
        // previous task; names past the sixth are never shown.
        viewHolder.name1TV.setVisibility(View.GONE);
        viewHolder.name2TV.setVisibility(View.GONE);
        viewHolder.name3TV.setVisibility(View.GONE);
        viewHolder.name4TV.setVisibility(View.GONE);
        viewHolder.name5TV.setVisibility(View.GONE);
        viewHolder.name6TV.setVisibility(View.GONE);

        for (int i=0;i<list.length;i++) {
            if (i==0){
                viewHolder.name1TV.setText(list[i]);
                viewHolder.name1TV.setVisibility(View.VISIBLE);
                // A name counts as finished when finName contains it followed by a comma, so
                // finName must end every name with a comma; for example, finName "A,B," gives A
                // and B the finished background for the list A,B,C, while C gets the other one.
                if (finName.contains(list[i]+",")){
                    viewHolder.name1TV.setBackgroundResource(R.drawable.memolist_per_bg2);
                    viewHolder.name1TV.setBackgroundColor(0xfffa565a);
                }else {
                    viewHolder.name1TV.setBackgroundResource(R.drawable.memolist_per_bg);
                    viewHolder.name1TV.setBackgroundColor(0xffa7d078);
                }
            }else if (i==1){
                viewHolder.name2TV.setText(list[i]);
                viewHolder.name2TV.setVisibility(View.VISIBLE);
                if (finName.contains(list[i]+",")){
                    viewHolder.name2TV.setBackgroundResource(R.drawable.memolist_per_bg2);
                    viewHolder.name2TV.setBackgroundColor(0xfffa565a);
                }else {
                    viewHolder.name2TV.setBackgroundResource(R.drawable.memolist_per_bg);
                    viewHolder.name2TV.setBackgroundColor(0xffa7d078);
                }
            }else if (i==2){
                viewHolder.name3TV.setText(list[i]);
                viewHolder.name3TV.setVisibility(View.VISIBLE);
                if (finName.contains(list[i]+",")){
                    viewHolder.name3TV.setBackgroundResource(R.drawable.memolist_per_bg2);
                    viewHolder.name3TV.setBackgroundColor(0xfffa565a);
                }else {
                    viewHolder.name3TV.setBackgroundResource(R.drawable.memolist_per_bg);
                    viewHolder.name3TV.setBackgroundColor(0xffa7d078);
                }
            }else if (i==3){
                viewHolder.name4TV.setText(list[i]);
                viewHolder.name4TV.setVisibility(View.VISIBLE);
                if (finName.contains(list[i]+",")){
                    viewHolder.name4TV.setBackgroundResource(R.drawable.memolist_per_bg2);
                    viewHolder.name4TV.setBackgroundColor(0xfffa565a);
                }else {
                    viewHolder.name4TV.setBackgroundResource(R.drawable.memolist_per_bg);
                    viewHolder.name4TV.setBackgroundColor(0xffa7d078);
                }
            }else if (i==4){
                viewHolder.name5TV.setText(list[i]);
                viewHolder.name5TV.setVisibility(View.VISIBLE);
                if (finName.contains(list[i]+",")){
                    viewHolder.name5TV.setBackgroundResource(R.drawable.memolist_per_bg2);
                    viewHolder.name5TV.setBackgroundColor(0xfffa565a);
                }else {
                    viewHolder.name5TV.setBackgroundResource(R.drawable.memolist_per_bg);
                    viewHolder.name5TV.setBackgroundColor(0xffa7d078);
                }
            }else if (i==5){
                viewHolder.name6TV.setText(list[i]);
                viewHolder.name6TV.setVisibility(View.VISIBLE);
                if (finName.contains(list[i]+",")){
                    viewHolder.name6TV.setBackgroundResource(R.drawable.memolist_per_bg2);
                    viewHolder.name6TV.setBackgroundColor(0xfffa565a);
                }else {
                    viewHolder.name6TV.setBackgroundResource(R.drawable.memolist_per_bg);
                    viewHolder.name6TV.setBackgroundColor(0xffa7d078);
                }
            }
        }
    }

    /**
     * Deletes the task's whole group through task/delTaskByGroup.do with mark 0, sending code 2001
     * on returnCode 0, 500 on any exception, and 0 otherwise.
     */
    private class DelRunnable implements Runnable {
        private TaskEntity saleBackLog;
        public DelRunnable(TaskEntity saleBackLog){
            this.saleBackLog=saleBackLog;
        }
        @Override
        public void run() {
            Message message=handler.obtainMessage();
            HttpClientUtil client = new HttpClientUtil(context);
            String url = "task/delTaskByGroup.do";
            String result = null;
            try {
                List<NameValuePair> values2 = new ArrayList<NameValuePair>();
                values2.add(new BasicNameValuePair("groupId", saleBackLog.getGroupId()+""));
                values2.add(new BasicNameValuePair("mark", "0"));

                result = client.post_session(url, values2);
                JSONObject jsonObject=new JSONObject(result);
                int status=jsonObject.getInt("returnCode");
                if (status==0){
                    message.what= 2001;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what=500;
            }
            handler.sendMessage(message);
        }
    }

    /**
     * Made with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the adapter; the refresh and callback run there, not on the runnables' thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    notifyDataSetChanged();
                    break;
                case 2001:
                    // The owner is told before notifyDataSetChanged, so any change it makes to the
                    // list is drawn in the same refresh.
                    mClickBackLogItem.delBackItem();
                    notifyDataSetChanged();
                    break;
                case 500:
                    Toast.makeText(context, "网络不给力", 100).show();
                    break;
                default:
                    break;
            }
            // Runs for every code, including 0 and unknown ones, so the dialog closes whatever the
            // outcome.
            lodingDiaog.cancel();
        }
    };

	/**
	 * Callback supplied by the owner; the handler calls delBackItem after a successful group
	 * delete.
	 */
	public interface ClickBackLogItem{
		public abstract void clickBackLogItem(TaskEntity saleBackLog);
        public abstract void delBackItem();
	}


    /**
     * Holds the row's views in the convertView tag so that recycled rows skip findViewById.
     */
    public static class ChildViewHolder{
		ImageView checkImg;
		TextView contentTV;
        TextView dateTV;
        TextView name1TV;
        TextView name2TV;
        TextView name3TV;
        TextView name4TV;
        TextView name5TV;
        TextView name6TV;
        CircularBar pressBar;
	}
}
