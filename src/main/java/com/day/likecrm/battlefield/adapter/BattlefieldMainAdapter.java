/*
 * Binds report rows for the battlefield main list: a cover image, title, comment and like counts,
 * and a creation time split into month, day, hour and minute. The activity sets the server base
 * path with setUrl before it supplies rows, and each row's image URL is that path joined to the
 * row's relative image path. Tapping a cover opens BattlefieldDetailsActivity with the image URL
 * and the report id. reportLike posts a like and, on success, raises the stored like count by one
 * and sets the like flag to 0.
 */
package com.day.likecrm.battlefield.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.battlefield.activity.BattlefieldDetailsActivity;
import com.day.likecrm.battlefield.api.BattlefieldApi;
import com.day.likecrm.battlefield.bean.BattlefieldMainBean;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.util.TimeUtils;
import com.day.likecrm.util.bean.TimeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import okhttp3.Call;

public class BattlefieldMainAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BattlefieldMainBean.ReportListBean> list;
    private MyListenert listenert;
    /**
     * Base path from the list response; the image URLs built in onBindViewHolder start with it.
     */
    private String url;

    public BattlefieldMainAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<BattlefieldMainBean.ReportListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page into the list given to setList, which must already be non-null.
     */
    public void addList(List<BattlefieldMainBean.ReportListBean> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }


    public void setUrl(String url) {
        this.url=url;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_battlefield_main, parent,false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHodler viewHodler= (ViewHodler) holder;
        final BattlefieldMainBean.ReportListBean bean = list.get(position);
        // The URL is built for every type, not only type 4, because the tap handler passes it to
        // the details screen.
        final String  imageUrl=this.url+bean.getReportImgUrl();
        // types 1-3 use built-in templates, type 4 loads the report image from the server
        if (ImageLoader.getInstance().isInited()) {
            // A recycled holder may still have a download running from its previous row, and if it
            // finished late it would overwrite this row's template image.
            ImageLoader.getInstance().cancelDisplayTask(viewHodler.iv_image_show);
        }
        switch (bean.getReportType()){
            case 1:
                viewHodler.iv_image_show.setImageResource(R.drawable.template_1);
                break;
            case 2:
                viewHodler.iv_image_show.setImageResource(R.drawable.template_2);
                break;
            case 3:
                viewHodler.iv_image_show.setImageResource(R.drawable.template_3);
                break;
            case 4:
                ImageLoader.getInstance().displayImage(imageUrl,viewHodler.iv_image_show, getWholeOptions());
                break;
        }

        viewHodler.tv_title_name.setText(bean.getReportTitle());
        viewHodler.tv_comment.setText(bean.getCommentNum()+"");
        viewHodler.tv_like.setText(bean.getLikeNum()+"");
        TimeBean timeBean=TimeUtils.getTime(bean.getReportCreateTime());
        // The time shows as month, "月", day, a space, then hour:minute.
        viewHodler.tv_time.setText(timeBean.month + "月" + timeBean.day + " " + timeBean.hour +":"+timeBean.minute);
        viewHodler.iv_image_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,BattlefieldDetailsActivity.class);
                intent.putExtra("imageurl",imageUrl);
                intent.putExtra("reportId",bean.getReportId());
                context.startActivity(intent);
            }
        });
    }
    /**
     * One drawable stands in while loading, for an empty URI and on failure; RGB_565 uses two
     * bytes per pixel, half of ARGB_8888, and the images are cached in memory and on disk.
     */
    private DisplayImageOptions getWholeOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_main_back)
                .showImageForEmptyUri(R.drawable.icon_main_back)
                .showImageOnFail(R.drawable.icon_main_back)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .build();
        return options;
    }


    public void setListenert(MyListenert listenert) {
        this.listenert = listenert;
    }

    @Override
    public int getItemCount() {
        return this.list != null ? this.list.size() : 0;
    }

    class ViewHodler extends RecyclerView.ViewHolder{
        private TextView tv_time;
        private ImageView iv_image_show;
        private TextView tv_title_name;
        private TextView tv_share;
        private TextView tv_comment;
        private TextView tv_like;
        private View layout_like;
        private ImageView iv_like;
        public ViewHodler(View itemView) {
            super(itemView);
            tv_time= (TextView) itemView.findViewById(R.id.tv_time);
            iv_image_show = (ImageView)itemView.findViewById(R.id.iv_image_show);
            tv_title_name= (TextView) itemView.findViewById(R.id.tv_title_name);
            tv_share= (TextView) itemView.findViewById(R.id.tv_share);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_like= (TextView) itemView.findViewById(R.id.tv_like);
            layout_like = itemView.findViewById(R.id.layout_like);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
        }
    }


    /**
     * Callback that receives a URL to share; the activity opens its share popup from it.
     */
    public interface MyListenert {
        void onClick(String url);
    }

    /**
     * The view is re-enabled on both outcomes so it can be tapped again, and the bean at the given
     * position is updated only when the return code is 0.
     */
    private void reportLike(final String sourceId, final int position, final View view) {
        BattlefieldApi.reportLike(sourceId)
                .execute(context, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.setEnabled(true);
                        ToastUtil.showToast(context, "网络不给力");
                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        view.setEnabled(true);
                        if (response.getReturnCode() == 0) {
                            BattlefieldMainBean.ReportListBean bean = list.get(position);
                            bean.setLikeNum(bean.getLikeNum()+1);
                            bean.setIsLike(0);
                        } else {
                            ToastUtil.showToast(context, response.getReturnMessage());
                        }
                    }
                });
    }
}
