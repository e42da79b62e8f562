/*
 * Lists TableModeBean.ReturnDataBean templates in a RecyclerView, one title per att_list_item row.
 * Clicking a title starts AddTableActivity for result with request code 100, passing title,
 * content and canEdit true. The result goes to the Activity given to the constructor, not to this
 * adapter, so that Activity's onActivityResult must handle code 100.
 */
package com.day.likecrm.record.adpate;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.activity.AddTableActivity;
import com.day.likecrm.record.entity.TableModeBean;

import java.util.List;

/**
 * The form templates of TabModeActitity: a row a template; a click opens it in AddTableActivity
 * (request code 100), whose result the screen hands on to its caller.
 */
public class TabModeAdapter extends RecyclerView.Adapter<TabModeAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Null until setList, and getItemCount reports zero then.
     */
    private List<TableModeBean.ReturnDataBean> list;

    public TabModeAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setList(List<TableModeBean.ReturnDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.att_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the click listener can read this row's bean.
        final TableModeBean.ReturnDataBean bean = list.get(position);
        holder.tv.setText(bean.getTitle());
        // The listener sits on the text view only and is reset on every bind, so a reused holder
        // opens its current template.
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddTableActivity.class);
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("content", bean.getContent());
                intent.putExtra("canEdit", true);
                // Started from the activity so the result comes back there.
                activity.startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public ViewHolder(View view) {
            super(view);
            // Looked up once per holder and reused on every bind.
            tv = (TextView) view.findViewById(R.id.att_list_itemTV);
        }
    }
}
