/*
 * Binds a list of comment entities to list rows, showing each commenter's head image, name, time
 * and comment text. The caller supplies the list and a base path. getView joins the base path and
 * each entity's head image name into a URL and hands it to the image loader, which shows a default
 * drawable when the URI is empty or loading fails. Rows are recycled through a view holder kept in
 * the row's tag, and a comment aimed at another user gets a colored reply prefix built from HTML.
 */
package com.day.likecrm.locus.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.view.CircleImageView;
import com.day.likecrm.locus.entity.CommentListEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CommentsListAdapter extends BaseAdapter {
    /**
     * Prefix for head image URLs. If it stays empty, every URL becomes "/" followed by the image
     * name.
     */
    private String basePath = "";

    private Context mContext;

    private List<CommentListEntity> dataList;

    private ImageLoader imageLoader;
    /**
     * Shared by every row. Images are cached on disk but not in memory, downsampled by a
     * power-of-two in-sample size, and faded in over 300 ms.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.self_head)
            .showImageOnFail(R.drawable.self_head)
            .cacheInMemory(false)
            .cacheOnDisc(true)
            .preProcessor(null)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new FadeInBitmapDisplayer(300))
            .resetViewBeforeLoading(false).build();

    /**
     * Each new adapter initialises the process-wide ImageLoader singleton with the default
     * configuration.
     */
    public CommentsListAdapter(Context context) {
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    public List<CommentListEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<CommentListEntity> dataList) {
        this.dataList = dataList;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached to a list view before
        // setDataList is called.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public CommentListEntity getItem(int i) {
        // Assumes setDataList has been given a list that holds index i.
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view; its looked-up children are stored
        // in the tag so later binds skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.adapter_comments_list_item, null);
            holder.userImg = (CircleImageView) view.findViewById(R.id.iv_user_head);
            holder.userName = (TextView) view.findViewById(R.id.tv_user_name);
            holder.commentsTime = (TextView) view.findViewById(R.id.tv_comment_time);
            holder.userToUser = (TextView) view.findViewById(R.id.tv_reply_comment);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CommentListEntity entity = dataList.get(position);
        // For example, base path "p" and head image "a.png" give the URL "p/a.png".
        String url = basePath + "/" + entity.getHeadImg();
        imageLoader.displayImage(url, holder.userImg, options);
        holder.userName.setText(entity.getPersonName());
        holder.commentsTime.setText(entity.getDateTime());
        // Plain text is shown when no target user is set or the target is the commenter. Otherwise
        // the target name is wrapped in a colored font tag before the comment, and getPersonName
        // must then be non-null.
        if (TextUtils.isEmpty(entity.getCmtUserName())
                || entity.getPersonName().equals(entity.getCmtUserName())) {
            holder.userToUser.setText(entity.getComment());
        } else {
            holder.userToUser.setText(Html.fromHtml("回复  <font color= \"#5284DB\">" + entity.getCmtUserName() + "</font>：" + entity.getComment()));
        }
        return view;
    }

    /**
     * Caches a row's child views between binds.
     */
    private static class ViewHolder {
        TextView userName;
        TextView commentsTime;
        TextView userToUser;
        CircleImageView userImg;
    }
}
