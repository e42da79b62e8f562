/*
 * Shows information items as rows of title, content with markup tags removed, and hit count.
 * setDataList swaps the backing list, and getCount reports zero until a list is set. The
 * constructor fetches shared list display options and initialises the ImageLoader singleton with a
 * default configuration. getView always inflates the item_reminder_notice layout and caches its
 * views in a ListItemView on the row's tag.
 */
package com.day.likecrm.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.Options;
import com.day.likecrm.contacts.baen.SelinfomationreturnData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsListViewAdapter extends BaseAdapter {
    private LinearLayout layout;
    private List<SelinfomationreturnData> newsDataList;
    private Context context;
    private LayoutInflater listContainer;
    private int itemViewResource;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public NewsListViewAdapter(Context context, int itemViewResource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = itemViewResource;
        options = Options.getListOptions();
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }


    /**
     * This does not call notifyDataSetChanged; the caller must trigger a refresh after replacing
     * the list.
     */
    public void setDataList(List<SelinfomationreturnData> newsDataList) {
        this.newsDataList = newsDataList;
    }

    @Override
    public int getCount() {
        return newsDataList == null ? 0 : newsDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this reads the list without a null check, so it needs setDataList to
        // have been called first.
        return newsDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ListItemView listItemView = null;
        // Rows are inflated only when no recycled view is offered; the tag then carries the holder
        // for later reuse.
        if (convertView == null) {
            // 获取viewHolder实例对象
            convertView = listContainer.inflate(R.layout.item_reminder_notice, null);
            listItemView = new ListItemView();
            // 获取对应的控件
            listItemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            listItemView.tv_notice_num = (TextView) convertView.findViewById(R.id.tv_notice_num);
            listItemView.tv_notice_content = (TextView) convertView.findViewById(R.id.tv_notice_content);
            listItemView.layout_notice_details = convertView.findViewById(R.id.layout_notice_details);
            convertView.setTag(listItemView);
        } else {
            // 得到viewHolder对象
            listItemView = (ListItemView) convertView.getTag();
        }
        SelinfomationreturnData news = newsDataList.get(position);// 获取实例对象

        listItemView.tv_title.setText(news.getInformationTitle()); // 设置标题
        // The info text must be non-null, because Pattern.matcher throws on null input.
        listItemView.tv_notice_content.setText(clearLabel(news.getInformationInfo()));// 内容

        // Appending "" turns the hit count into text; passing an int to setText would be read as a
        // string resource id.
        listItemView.tv_notice_num.setText(news.getInformationHits() + "");//查看次数
        return convertView;
    }

    /**
     * Deletes every run from '<' to the next '>' and then trims. For example, "<p> Hi
     * <b>there</b></p>" becomes " Hi there" and then "Hi there". A '<' with no later '>' is left
     * as it is.
     */
    private String clearLabel(String content) {
        //清除label标签
        String regex = "<[^>]*>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        content = m.replaceAll("").trim();
        return content;
    }


    static class ListItemView { // 自定义控件集合
        private TextView tv_title;
        private TextView tv_notice_num;
        private TextView tv_notice_content;
        private View layout_notice_details;
    }
}
