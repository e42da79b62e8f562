package com.day.likecrm.locus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.view.CircleImageView;
import com.day.likecrm.locus.entity.RecordMsgUnreadEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Recycler adapter for the unread like/comment list of a record; type "1" rows are likes, any
 * other type is shown as a comment.
 */
public class RecordMessageListAdapter extends RecyclerView.Adapter<RecordMessageListAdapter.MyViewHolder> {

    private Context mContext;

    /**
     * Left null until setDataList is called; getItemCount treats null as an empty list, but
     * getItem and onBindViewHolder do not check it.
     */
    private List<RecordMsgUnreadEntity.ReturnDataBean> dataList;

    /**
     * Prefix for avatar paths; with the default empty value the image URI becomes "/" followed by
     * the head image name.
     */
    private String basePath = "";

    //列表头像图片加载配置
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.self_head)//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.self_head)  //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(false)//设置下载的图片是否缓存在内存中 false
            .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中 true
            .preProcessor(null) //设置图片加入缓存前，对bitmap进行设置
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片以如何的编码方式显示
            .displayer(new FadeInBitmapDisplayer(300))//图片显示时的过渡动画
            .resetViewBeforeLoading(false)//设置图片在下载前是否重置，复位
            .build();//构建完成

    public RecordMessageListAdapter(Context mContext) {

        this.mContext = mContext;
        // Initialises the shared ImageLoader each time an adapter is constructed, using default
        // settings.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

    }

    private ImageLoader imageLoader;

    public List<RecordMsgUnreadEntity.ReturnDataBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<RecordMsgUnreadEntity.ReturnDataBean> dataList) {
        // Stores the caller's list reference; no notify call follows, so the caller must refresh
        // the view after replacing the data.
        this.dataList = dataList;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_record_message_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        RecordMsgUnreadEntity.ReturnDataBean entity = dataList.get(position);
        // Avatar URI is basePath, a slash and getHeadImg; an empty or broken URI shows the
        // self_head drawable, as set in options.
        imageLoader.displayImage(basePath + "/"+entity.getHeadImg(), holder.userImg,options);
        // getType and getStatus are compared by calling equals on them, so a null type, or a null
        // status on a comment row, throws here.
        if(entity.getType().equals("1")){
            holder.userName.setText(entity.getPersonName());
            holder.zanOrCom.setText("点赞了这条记录");
            // Recycled holders keep the last visibility, so both branches set the comment view's
            // visibility explicitly.
            holder.comments.setVisibility(View.GONE);
        }else{
            holder.userName.setText(entity.getPersonName());
            holder.zanOrCom.setText("评论了这条记录");
            holder.comments.setVisibility(View.VISIBLE);
            // Status "1" shows the comment text; any other status shows the deleted-comment
            // notice.
            if(entity.getStatus().equals("1")){
                holder.comments.setText(entity.getComment());
            }else{
                holder.comments.setText("评论已删除");
            }
        }
        holder.commentsTime.setText(entity.getDateTime());
        holder.rightName.setText(entity.getRecordContent());

        //如果设置了回调，则设置点击事件

        if (mOnItemClickLitener != null) {
            // The listener is attached only when a callback exists at bind time; a callback set
            // later reaches only rows bound after that.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the layout position at click time rather than the bound position, so
                    // the index follows rows that have moved since binding.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }

    }

    /**
     * Throws when no list is set or the position is out of range.
     */
    public RecordMsgUnreadEntity.ReturnDataBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list may be shown before any data arrives.
        return dataList != null ? dataList.size() : 0;
    }

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);


    }

    private OnItemClickListener mOnItemClickLitener;

    /**
     * Pass null to drop the callback; rows already bound keep their listener.
     */
    public void setOnItemClickLitener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickLitener = mOnItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userImg;
        TextView userName;
        TextView comments;
        TextView commentsTime;
        TextView rightName;
        TextView zanOrCom;


        MyViewHolder(View itemView) {
            super(itemView);

            userImg = (CircleImageView) itemView.findViewById(R.id.iv_user_head);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            comments = (TextView) itemView.findViewById(R.id.tv_reply_comment_content);
            commentsTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
            rightName = (TextView) itemView.findViewById(R.id.right_name);
            zanOrCom  = (TextView) itemView.findViewById(R.id.tv_zan_or_comments);

        }

    }
}
