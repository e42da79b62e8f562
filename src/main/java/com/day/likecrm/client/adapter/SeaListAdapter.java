/*
 * Lists open seas by name in the platform's one-line row and forwards a tap to an optional
 * listener, together with that row's sea. setList only swaps the list and does not notify the
 * RecyclerView, so a caller must call notifyDataSetChanged after it for rows to change.
 */
package com.day.likecrm.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.client.bean.ClientSeaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open seas to choose from, one name a row; a tap hands the row's sea to the listener.
 */
public class SeaListAdapter extends RecyclerView.Adapter<SeaListAdapter.SeaHolder> {
    private Context mContext;
    /**
     * Starts empty, so getItemCount works before setList is called.
     */
    private List<ClientSeaEntity> list = new ArrayList<ClientSeaEntity>();
    private onItemClickListener mOnItemClickListener;

    public SeaListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Null becomes an empty list; any other list is kept by reference.
     */
    public void setList(List<ClientSeaEntity> list) {
        this.list = list == null ? new ArrayList<ClientSeaEntity>() : list;
    }

    public void setmOnItemClickListener(onItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public SeaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new SeaHolder(view);
    }

    @Override
    public void onBindViewHolder(SeaHolder holder, int position) {
        final ClientSeaEntity sea = list.get(position);
        holder.name.setText(sea.getName());
        // The listener is read at tap time, so one set after binding still gets taps. With no
        // listener, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListion(sea);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class SeaHolder extends RecyclerView.ViewHolder {
        TextView name;

        SeaHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    /**
     * Receives the sea that was bound to the tapped row.
     */
    public interface onItemClickListener {
        void onItemClickListion(ClientSeaEntity seaEntity);
    }
}
