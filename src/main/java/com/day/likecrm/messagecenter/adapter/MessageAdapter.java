/*
 * Adapts a list of MessageBean categories into one flat ListView sequence, where the first
 * position of each category is a header row showing a string and the remaining positions are
 * CompanynoticeBean message rows. getCount, getItem and getItemViewType all walk the categories in
 * order, adding up each category's item count to turn a flat position into an index inside one
 * category. setValue supplies the categories; until it is called, getCount returns 0. getView uses
 * getItemViewType to pick a header layout or one of two message layouts, the latter chosen by the
 * message type.
 */
package com.day.likecrm.messagecenter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.messagecenter.bean.CompanynoticeBean;
import com.day.likecrm.messagecenter.bean.MessageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private Resources res;
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Stored by reference in setValue, and re-read on every call, so every position lookup
     * reflects the current list contents.
     */
    private List<MessageBean> bean;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    
    public MessageAdapter(Context context) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    public void setValue(List<MessageBean> list){
        this.bean = list;
    }
    
    @Override
    public int getCount() {
        // Each category's item count already includes its header, because getItemViewType treats
        // index 0 inside a category as the header.
        int count = 0;
        if (bean != null) {
            for (MessageBean category:bean) {
                int size = category.getItemCount();
                count += size;
            }
            
        }
        
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        if (bean == null || position < 0 || position > this.getCount()) {
            return o;
        } else {
            // Categories of sizes 3 and 4, position 5: 5 - 0 = 5 is not below 3, so the offset
            // becomes 3; 5 - 3 = 2 is below 4, so item 2 of the second category is returned.
            int categroyFirstIndex = 0;
            for (MessageBean category : bean) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    return category.getItem(categoryIndex);
                }
                categroyFirstIndex += size;
            }
            return o;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the flat position, so it changes whenever categories ahead of the row
        // grow or shrink.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
        case TYPE_CATEGORY_ITEM:
            // Only header rows reuse convertView; message rows always inflate a fresh view, so a
            // recycled view from the other message layout is never reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_header, null);
            }
            TextView messgea_list_item_top_time = (TextView) convertView.findViewById(R.id.messgea_list_item_top_time);
            String itemValue = (String) getItem(position);
            messgea_list_item_top_time.setText(itemValue);
            break;
        case TYPE_ITEM:
            CompanynoticeBean mess = (CompanynoticeBean) getItem(position);
            // Messages of type "8" use the picture layout, and every other type uses the plain
            // title-and-time layout.
            if (mess.getMessageType().equals("8")){
               
                convertView = mInflater.inflate(R.layout.message_info_item, null);
                InfoViewHolder holder = new InfoViewHolder();
                holder.imageView=(ImageView) convertView.findViewById(R.id.news_detail_image);
                holder.contentTV=(TextView) convertView.findViewById(R.id.news_detail_title);
                holder.countTV=(TextView) convertView.findViewById(R.id.news_detail_count);
                holder.contentTV.setText(mess.getTitle());
			    holder.countTV.setText("阅读数："+mess.getIsRead());
                // A null or empty picture URL hides the image view instead of loading a
                // placeholder.
                if(mess.getPicUrl()!=null && !mess.getPicUrl().equals("")){
                	// The same placeholder drawable covers loading, an empty URI and failure, and
                	// images are cached in memory only.
                	DisplayImageOptions options = new DisplayImageOptions.Builder()
                	.showImageOnLoading(R.drawable.group)
                	.showImageForEmptyUri(R.drawable.group)
                    .showImageOnFail(R.drawable.group) 
        			.cacheInMemory(true)
        			.cacheOnDisc(false)
        			.build();
					imageLoader.displayImage(mess.getPicUrl(), holder.imageView,options);
                }else{
                	holder.imageView.setVisibility(View.GONE);
                }
			    
            }else{
                convertView = mInflater.inflate(R.layout.message_listview_item, null);
                ViewHolder holder = new ViewHolder();
                holder.messgea_list_item_context_title = (TextView) convertView.findViewById(R.id.messgea_list_item_context_title);
                holder.messgea_list_item_context_time = (TextView) convertView.findViewById(R.id.messgea_list_item_context_time);
                holder.messgea_list_item_context_img = (ImageView) convertView.findViewById(R.id.messgea_list_item_context_img);
                // When getIsRead is "0", the row gets darker text and the ..._ffo bell background;
                // any other value gets lighter grey text and the ..._no bell.
                if (mess.getIsRead().equals("0")) {
                    
                    holder.messgea_list_item_context_title.setTextColor(0xff303030);
                    holder.messgea_list_item_context_time.setTextColor(0xff999999);
                    holder.messgea_list_item_context_img.setBackgroundResource(R.drawable.iconfont_lingdang_ffo);
                } else {
                    holder.messgea_list_item_context_title.setTextColor(0xff999999);
                    holder.messgea_list_item_context_time.setTextColor(0xffbbbbbe);
                    holder.messgea_list_item_context_img.setBackgroundResource(R.drawable.iconfont_lingdang_no);
                }
                // The title is run through ToDBC so that full-width characters show in half-width
                // form.
                holder.messgea_list_item_context_title.setText(ToDBC(mess.getTitle()));
                holder.messgea_list_item_context_time.setText(mess.getCreateDate());
            }
            break;
        }
        
        return convertView;
    }
    // The first position of each category is its header row
    public int getItemViewType(int position) {
        // Out-of-range positions and a null list report 1, the same value as TYPE_ITEM.
        if (bean == null || position < 0 || position > this.getCount()) {
            return 1;
        } else {
            int categroyFirstIndex = 0;
            for (MessageBean category : bean) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                // With categories of sizes 3 and 4, positions 0 and 3 give categoryIndex 0 and are
                // headers; every other position falls through to 1.
                if (categoryIndex == 0) {
                    return TYPE_CATEGORY_ITEM;
                }
                categroyFirstIndex += size;
            }
            return 1;
        }
    }
    
    @Override
    public int getViewTypeCount() {
        
        // Two types, matching the constants 0 and 1, so ListView keeps separate recycle pools for
        // headers and message rows.
        return 2;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        
        return false;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected, which is why areAllItemsEnabled returns
        // false.
        return getItemViewType(position) != TYPE_CATEGORY_ITEM;
    }

    // Converts full-width characters to their half-width forms
    public static String ToDBC(String input) {
        // Works on a char array copy, so the input string is left untouched.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space, which becomes an ordinary space, 32.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Chars 65281 to 65374 are full-width ASCII forms; subtracting 65248 maps them to 33
            // to 126, so 65313 becomes 65, 'A'.
            if (c[i] > 65280 && c[i] < 65375)
            c[i] = (char) (c[i] - 65248);
            }
            return new String(c);
    }
    
    /**
     * Holds the views of a plain message row that getView fills; it is a local in getView, and
     * only three of its fields are ever set.
     */
    public static class ViewHolder {
        RelativeLayout messgea_list_item_context;
        LinearLayout messgea_list_item_toptitle;
        ImageView messgea_list_item_context_img;
        TextView messgea_list_item_context_title;
        TextView messgea_list_item_context_time;
        TextView messgea_list_item_top_time;
    }
    
    /**
     * Holds the picture, title and count views of a type "8" message row while getView fills them.
     */
    public static class InfoViewHolder{
    	ImageView imageView;
    	TextView contentTV;
    	TextView countTV;
    }
}
