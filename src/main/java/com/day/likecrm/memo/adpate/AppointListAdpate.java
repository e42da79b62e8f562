/*
 * Backs a list of delegated tasks in which each row shows the assignee, task name, end time and a
 * circular progress ring, and can be swiped to reveal a delete button. Row taps and completed
 * deletions are reported to the host through ClickBackLogItem. A delete first asks for
 * confirmation. DelRunnable then posts the task's group id to the server on a worker thread and
 * sends the outcome to the adapter's Handler, which removes the row, notifies the host and cancels
 * the loading dialog. The user id read at construction decides which rows get the highlight
 * colour.
 */
package com.day.likecrm.memo.adpate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.day.likecrm.memo.entity.UnderTask;
import com.day.likecrm.memo.view.swipe.SwipeLayout;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppointListAdpate extends BaseAdapter {

    /**
     * Backing rows. getView, the Handler's removal and addSaleBackLogList all act on whichever
     * list is currently assigned.
     */
    private List<UnderTask> saleBackLobList;
    private Context context;
    private ClickBackLogItem mClickBackLogItem;
    private ShowRoundProcessDialog lodingDiaog;
    /**
     * The current user's id, which getView looks for among each task's comma-separated finName
     * ids.
     */
    private String userId;

    /**
     * 接口回调
     */
    public interface ClickBackLogItem {
        /**
         * Called with the row's task when the row surface is tapped.
         */
        public void clickBackLogItem(UnderTask backLog);

        /**
         * Called after the server has confirmed a delete and the row has been removed locally,
         * before the list is redrawn.
         */
        public void delBackItem();
    }

    public AppointListAdpate(Context context, ClickBackLogItem mClickBackLogItem) {
        this.context = context;
        this.mClickBackLogItem = mClickBackLogItem;
        saleBackLobList = new ArrayList<UnderTask>();
        lodingDiaog = new ShowRoundProcessDialog(context);
        userId = (String) SharedPreferencesConfig.config(context).get("EMPID");
    }


    /**
     * @return the saleBackLobList
     */
    public List<UnderTask> getSaleBackLobList() {
        return saleBackLobList;
    }

    /**
     * @param saleBackLobList the saleBackLobList to set
     */
    public void setSaleBackLobList(List<UnderTask> saleBackLobList) {
        // Stores the reference without copying, so later appends and removals change the caller's
        // list. Calling notifyDataSetChanged is left to the caller.
        this.saleBackLobList = saleBackLobList;
    }

    /**
     * 用于追加列表数据时使用
     */
    public void addSaleBackLogList(List<UnderTask> list) {
        // Appends into the currently assigned list and does not refresh the view.
        this.saleBackLobList.addAll(list);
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
        // The position doubles as the id, so ids shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // closed, with fresh listeners and colours.
        ChildViewHolder viewHolder = new ChildViewHolder();
        SwipeLayout item = (SwipeLayout) LayoutInflater.from(context).inflate(
                R.layout.memo_list_item3, null);
        viewHolder.sample1 = item;
        viewHolder.sample1.setRightSwipeEnabled(false);
        viewHolder.sample1.setShowMode(SwipeLayout.ShowMode.PullOut);
        // The delete wrapper is attached to the right edge, so dragging the surface leftwards
        // pulls the wrapper out.
        viewHolder.sample1.addDrag(SwipeLayout.DragEdge.Right,
                viewHolder.sample1.findViewById(R.id.bottom_wrapper_2));
        viewHolder.nameTV = (TextView) item
                .findViewById(R.id.appoint_item_name);
        viewHolder.titleTV = (TextView) item
                .findViewById(R.id.appoint_item_title);
        viewHolder.user_head = (ImageView) item
                .findViewById(R.id.appoint_item_user_head);
        viewHolder.dateTV = (TextView) item
                .findViewById(R.id.appoint_item_date);
        viewHolder.pressBar = (CircularBar) item
                .findViewById(R.id.progressBar1);
        // Progress uses a 0 to 100 scale to match the percent conversion below.
        viewHolder.pressBar.setMax(100);
        item.setTag(viewHolder);

        viewHolder.sample1.close(true);

        final UnderTask backLog = saleBackLobList.get(position);
        viewHolder.nameTV.setText(backLog.getfQName());
        viewHolder.titleTV.setText(backLog.getTaskName());


        viewHolder.pressBar.setVisibility(View.VISIBLE);
        // getPercent is treated as a fraction. For example, 0.456 becomes (int) 45.6 = 45, which
        // is animated up from 0 over 2000 ms and labelled "45%".
        viewHolder.pressBar.animateProgress(0, (int) (backLog.getPercent() * 100), 2000);
        viewHolder.pressBar.setmText((int) (backLog.getPercent() * 100) + "%");
        viewHolder.pressBar.setmTextSize(DensityUtils.sp2px(context, 12f));
        // Takes characters 11 to 15 of the end time text, which for a "yyyy-MM-dd HH:mm:ss" string
        // is HH:mm. Text shorter than 16 characters throws here.
        viewHolder.dateTV.setText(backLog.getEndTime().toString()
                .substring(11, 16));

        // A task whose comma-separated finName ids hold the current user is drawn orange regardless
        // of its percent; otherwise zero progress is drawn in the line colour.
        if (backLog.getFinName() != null && ("," + backLog.getFinName() + ",").contains("," + userId + ",")) {
            viewHolder.pressBar.setmTextColor(context.getResources().getColor(
                    R.color.memo_orange));
            viewHolder.pressBar.setClockwiseReachedArcColor(context.getResources()
                    .getColor(R.color.memo_orange));

        } else if (backLog.getPercent() == 0) {
            viewHolder.pressBar.setmTextColor(context.getResources().getColor(
                    R.color.line_background));
            viewHolder.pressBar.setClockwiseReachedArcColor(context.getResources()
                    .getColor(R.color.line_background));
        } else {
            viewHolder.pressBar.setmTextColor(context.getResources().getColor(
                    R.color.memo_orange));
            viewHolder.pressBar.setClockwiseReachedArcColor(context.getResources()
                    .getColor(R.color.memo_orange));
        }


        viewHolder.sample1.setRightSwipeEnabled(true);
        // The task is captured when the row is built, so a tap reports the task that was bound to
        // this position at that moment.
        viewHolder.sample1.getSurfaceView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mClickBackLogItem.clickBackLogItem(backLog);
            }
        });

        viewHolder.sample1.findViewById(R.id.delete).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The dialog body comes from the delete_item layout, and only the dialog
                        // buttons carry actions.
                        View view = LayoutInflater.from(context).inflate(
                                R.layout.delete_item, null);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                                .setView(view);
                        // The negative button carries the confirm label and starts the delete,
                        // while the positive button is labelled cancel and only closes the dialog.
                        alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // The row is removed from the list by the handler once the
                                // server confirms the delete, and the list is refreshed there.
                                // The delete request runs on a background thread because
                                // post_session performs blocking network I/O.
                                new Thread(new DelRunnable(backLog)).start();
                                // The loading dialog appears after the thread starts, and the
                                // Handler cancels it whatever the outcome.
                                lodingDiaog.show();
                            }
                        });
                        alertDialog.setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                });

        return item;
    }

    /**
     * Filled for each newly inflated row and attached to that row as its tag.
     */
    public static class ChildViewHolder {
        SwipeLayout sample1;
        TextView nameTV;
        TextView titleTV;
        ImageView user_head;
        TextView dateTV;
        CircularBar pressBar;
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the adapter. List changes sent from DelRunnable therefore happen there and
     * not on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent when the request or the JSON parsing throws.
                case 500:
                    Toast.makeText(context, "网络不给力",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    AppointListAdpate.this.notifyDataSetChanged();
                    break;
                case 2001:
                    // Removes the task by equality with the object that DelRunnable sent back. The
                    // host is told before the list is redrawn.
                    saleBackLobList.remove(msg.obj);
                    mClickBackLogItem.delBackItem();
                    AppointListAdpate.this.notifyDataSetChanged();

                default:
                    break;
            }
            // Runs for every message, including what 0 after a non-zero returnCode, where the
            // delete ends without any message and the row stays.
            lodingDiaog.cancel();
        }
    };

    /**
     * Deletes one task's group on a worker thread and reports the result through the Handler.
     */
    private class DelRunnable implements Runnable {
        private UnderTask saleBackLog;

        public DelRunnable(UnderTask backLog) {
            this.saleBackLog = backLog;
        }

        @Override
        public void run() {
            // The message starts with what 0, which changes only when the delete succeeds or
            // throws.
            Message message = handler.obtainMessage();
            HttpClientUtil client = new HttpClientUtil(context);
            String url = "task/delTaskByGroup.do";
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The server request names the group id, while a success removes only this one
                // task from the local list.
                params.add(new BasicNameValuePair("groupId", "" + saleBackLog.getGroupId()));
                params.add(new BasicNameValuePair("mark", "0"));
                // A blocking POST of the form parameters to the relative url.
                String jsonString = client.post_session(url, params);
                JSONObject object = new JSONObject(jsonString);
                int returnCode = Integer.valueOf(object.getInt("returnCode"));
                if (returnCode == 0) {
                    message.what = 2001;
                    // The task object is handed back so the Handler can remove that exact row.
                    message.obj = saleBackLog;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 500;
            }
            handler.sendMessage(message);
        }
    }
}
