/*
 * Fills a ListView with clue rows. Each row shows the name, the creation date cut to ten
 * characters, the source, the status name, and a create-customer label. The list is set through
 * setValue and may be null, in which case no rows show. getView reuses a recycled row if one is
 * given, but builds a new holder and looks up the child views on every call. The label switches to
 * its already-created text when isOpportunity equals "2".
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.clue.bean.ClueMainBean;

import java.util.List;

public class LogClueAdapter extends BaseAdapter {
    private Context context;
    private List<ClueMainBean> bean;



    /**
     * Stores the list by reference and does not refresh. Callers notify the adapter themselves
     * after calling it.
     */
    public void setValue(List<ClueMainBean> cbean) {
        this.bean = cbean;
    }

    public List<ClueMainBean> getValue() {
        return bean;
    }

    public LogClueAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so setValue(null) is allowed.
        return bean == null ? 0 : bean.size();
    }

    @Override
    public ClueMainBean getItem(int position) {
        // Has no bounds or null check, unlike getCount. position must be valid for a non-null
        // list.
        return bean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewGroup layout;
        // A recycled row is reused as is. Only a null convertView inflates a new one.
        if (convertView == null) {
            layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cluemain_listview_item, parent, false);
        } else {
            layout = (ViewGroup) convertView;
        }
        ClueMainBean cluebean = bean.get(position);
        ViewHolder holder = new ViewHolder();
        holder.cluemain_item_create = (TextView) layout.findViewById(R.id.cluemain_item_create);
        holder.cluemain_name = (TextView) layout.findViewById(R.id.cluemain_name);
        holder.cluemain_time = (TextView) layout.findViewById(R.id.cluemain_time);
        holder.cluemain_source = (TextView) layout.findViewById(R.id.cluemain_source);
        holder.cluemain_state = (TextView) layout.findViewById(R.id.cluemain_state);

        holder.cluemain_name.setText(cluebean.getName());
        // Keeps only the first ten characters, so a "yyyy-MM-dd HH:mm:ss" value shows as
        // "yyyy-MM-dd". Values of ten characters or fewer show whole.
        if (cluebean.getCreateDate().length() > 10) {
            holder.cluemain_time.setText(cluebean.getCreateDate().subSequence(0, 10));
        } else {
            holder.cluemain_time.setText(cluebean.getCreateDate());
        }
        holder.cluemain_source.setText(cluebean.getSource());
        holder.cluemain_state.setText(cluebean.getStatusName());

        // The null check comes before equals, so a missing flag falls through to the
        // create-customer text. In the already-created case the click listener is cleared. Both
        // branches use the same color and background, so only the text and the listener differ.
        if (cluebean.getIsOpportunity() != null && cluebean.getIsOpportunity().equals("2")) {
            holder.cluemain_item_create.setOnClickListener(null);
            holder.cluemain_item_create.setText("已创建客户");
            holder.cluemain_item_create.setTextColor(0xff757575);
            holder.cluemain_item_create.setBackgroundResource(R.drawable.shape_opprtunity_list_item2);
        } else {
            holder.cluemain_item_create.setText("创建客户");
            holder.cluemain_item_create.setTextColor(0xff757575);
            holder.cluemain_item_create.setBackgroundResource(R.drawable.shape_opprtunity_list_item2);
        }
        // The freshly built holder is stored on the row as its tag.
        layout.setTag(holder);
        return layout;
    }

    /**
     * Holds the five text views of one clue row.
     */
    public static class ViewHolder {

        TextView cluemain_name;
        TextView cluemain_time;
        TextView cluemain_source;
        TextView cluemain_state;
        TextView cluemain_item_create;//创建客户
    }
}
