/*
 * Supplies one list row per time-range string and reuses rows through a holder kept in each view's
 * tag. Views are looked up by id only when a row is first inflated.
 */
package com.day.likecrm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;

/*
 *选择查询获取的时间段
 */
public class SelectTimeAdapter extends BaseAdapter {
    private Context mContext;
    private String[] strings;

    public SelectTimeAdapter(Context context, String[] strings) {
        this.mContext = context;
        this.strings = strings;
    }

    @Override
    public int getCount() {
        // The row count equals the array length, so the array must be non-null.
        return strings.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed index rather than the string, so callers get the position back instead
        // of the label.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HodelrView hodelrView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_time, null);
            hodelrView = new HodelrView();
            hodelrView.tv_select_time = (TextView) convertView.findViewById(R.id.tv_select_time);
            hodelrView.view_select_line = (View) convertView.findViewById(R.id.view_select_line);
            convertView.setTag(hodelrView);
        } else {
            hodelrView = (HodelrView) convertView.getTag();
        }
        hodelrView.tv_select_time.setText(strings[position]);
        // Only index 2 is skipped. For example, with three labels, rows 0 and 1 have their divider
        // set visible, and row 2 keeps whatever visibility its view already has.
        if (position != 2) {
            hodelrView.view_select_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class HodelrView {
        TextView tv_select_time;
        View view_select_line;
    }

}
