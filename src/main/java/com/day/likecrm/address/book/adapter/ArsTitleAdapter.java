/*
 * Renders a list of names as plain TextViews, one per entry, with every entry after the first
 * prefixed by " > " so the sequence reads as a path.
 */
package com.day.likecrm.address.book.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The breadcrumb of the address book: the names of the departments opened so far, in a row,
 * separated by " > ".
 */
public class ArsTitleAdapter extends RecyclerView.Adapter<ArsTitleAdapter.TitleViewHolder> {

    private Context context;
    /**
     * Stored as given, not copied, so a later change to the caller's list is redrawn only after
     * the adapter is notified.
     */
    private List<String> list;

    public ArsTitleAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        // setPadding takes raw pixels, so these sizes are not scaled by screen density.
        tv.setPadding(8, 16, 8, 16);
        return new TitleViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        // For ["Sales", "East"] the two views read "Sales" and " > East".
        holder.tv_title.setText(position == 0 ? list.get(position) : " > " + list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached before setList is
        // called.
        return list == null ? 0 : list.size();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;

        public TitleViewHolder(TextView itemView) {
            super(itemView);
            tv_title = itemView;
        }
    }
}
