package com.day.likecrm.locus.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.locus.Fragment.RecordListFragment;
import com.day.likecrm.locus.activity.RecordDetailActivity;
import com.day.likecrm.locus.api.CommentsApi;
import com.day.likecrm.locus.entity.CommentListEntity;
import com.day.likecrm.locus.entity.RecordMessageEntity;
import com.day.likecrm.locus.entity.SalesRecordEntity;
import com.day.likecrm.locus.entity.ThumbUpEntity;
import com.day.likecrm.locus.event.RecordDelRefEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.opportunity.activity.ImagePagerActivity;
import com.day.likecrm.opportunity.activity.MyGridAdapter;
import com.day.likecrm.opportunity.api.OpportunityApi;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.opportunity.view.NoScrollGridView;
import com.day.likecrm.record.entity.BaseBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The sales records of a bill (the 销售轨迹 tab): each record with its text and track type, place,
 * voice clips, photos, likes and comments. A tap opens the record; the like button offers like (or
 * cancel) and comment, the comment bar being the fragment's (showInput); a tap on a comment
 * replies to it, a long press deletes it; the record's creator may delete the record.
 */
public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.MyViewHolder> {

    private Context mContext;
    private RecordListFragment fragment;
    private List<SalesRecordEntity> locusList = new ArrayList<>();
    private String empId;

    private MediaPlayer mediaPlayer;
    private Handler handler = new Handler();
    private Runnable update;

    public RecordListAdapter(Context context, RecordListFragment fragment) {
        this.mContext = context;
        this.fragment = fragment;
        Object id = SharedPreferencesConfig.config(context).get("EMPID");
        empId = id == null ? "" : String.valueOf(id);
    }

    public List<SalesRecordEntity> getLocusList() {
        return locusList;
    }

    public void setLocusList(List<SalesRecordEntity> locusList) {
        this.locusList = locusList == null ? new ArrayList<SalesRecordEntity>() : locusList;
    }

    @Override
    public int getItemCount() {
        return locusList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_record_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final SalesRecordEntity locus = locusList.get(position);
        String date = locus.getCreateDate() == null ? "" : locus.getCreateDate();
        holder.yearTV.setText((date.length() >= 16 ? date.substring(0, 16) : date).replace("-", "/"));
        holder.userName.setText(locus.getUserName());

        String content = locus.getContent() == null ? "" : locus.getContent();
        if (locus.getTaskEntity() != null) {
            content = locus.getTaskEntity().getTaskName() + " " + locus.getTaskEntity().getInfo();
        }
        String tag = "1".equals(locus.getFlag()) ? "外勤签到" : locus.getTrackTypeName();
        if (!TextUtils.isEmpty(tag)) {
            holder.contentTV.setText(Html.fromHtml(content + "  <font color= \"#5284DB\">#" + tag + "</font>"));
        } else {
            holder.contentTV.setText(content);
        }
        holder.contentTV.setVisibility(TextUtils.isEmpty(content) && TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(locus.getAddress())) {
            holder.addressTV.setText(locus.getAddress());
            holder.addressTV.setVisibility(View.VISIBLE);
        } else {
            holder.addressTV.setVisibility(View.GONE);
        }

        // 语音
        List<AttEntity> mp3List = locus.getMp3ArrList() == null ? new ArrayList<AttEntity>() : locus.getMp3ArrList();
        for (int i = 0; i < holder.soundLayouts.length; i++) {
            if (i < mp3List.size()) {
                final AttEntity att = mp3List.get(i);
                final ProgressBar bar = holder.progressBars[i];
                int time = parseSeconds(att.getAudioTime());
                holder.soundLayouts[i].setVisibility(View.VISIBLE);
                holder.soundTimes[i].setText(time + "''");
                bar.setMax(time * 1000);
                bar.setProgress(0);
                holder.soundBtns[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(att.getPath(), bar);
                    }
                });
            } else {
                holder.soundLayouts[i].setVisibility(View.GONE);
            }
        }

        // 图片
        final List<AttEntity> imgList = locus.getImgArrList() == null ? new ArrayList<AttEntity>() : locus.getImgArrList();
        if (imgList.size() > 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            int columns = imgList.size() == 3 || imgList.size() == 4 ? 2 : 3;
            holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(
                    StrUtil.dip2px(mContext, 80) * columns + StrUtil.dip2px(mContext, 5) * (columns - 1),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.gridView.setNumColumns(columns);
            holder.gridView.setHorizontalSpacing(StrUtil.dip2px(mContext, 5));
            holder.gridView.setVerticalSpacing(StrUtil.dip2px(mContext, 5));
            String[] thumbs = new String[imgList.size()];
            final String[] urls = new String[imgList.size()];
            for (int i = 0; i < imgList.size(); i++) {
                thumbs[i] = imgList.get(i).getThumbnailPath();
                urls[i] = imgList.get(i).getPath();
            }
            holder.gridView.setAdapter(new MyGridAdapter(thumbs, mContext, StrUtil.dip2px(mContext, 80)));
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
                    intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, index);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.gridView.setVisibility(View.GONE);
        }

        // 删除：只有记录人自己能删
        if (empId.equals(locus.getCreateId())) {
            holder.delTV.setVisibility(View.VISIBLE);
            holder.delTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delRecord(locus);
                }
            });
        } else {
            holder.delTV.setVisibility(View.GONE);
        }

        // 点赞、评论
        bindComments(holder, locus);
        holder.thumbUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v, holder, locus);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RecordDetailActivity.class);
                intent.putExtra("id", locus.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /** The likes line and the comments of the record. */
    private void bindComments(final MyViewHolder holder, final SalesRecordEntity locus) {
        boolean liked = !TextUtils.isEmpty(locus.getPraiseNames());
        holder.allThumbsTv.setVisibility(liked ? View.VISIBLE : View.GONE);
        holder.allThumbsTv.setText(locus.getPraiseNames());
        final List<CommentListEntity> comments = locus.getCommentList() == null
                ? new ArrayList<CommentListEntity>() : locus.getCommentList();
        holder.commentsLayout.removeAllViews();
        for (final CommentListEntity comment : comments) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.adapter_record_list_comment, holder.commentsLayout, false);
            if (TextUtils.isEmpty(comment.getCmtUserName()) || comment.getCmtUserName().equals(comment.getPersonName())) {
                tv.setText(Html.fromHtml("<font color= \"#5284DB\">" + comment.getPersonName() + "</font>：" + comment.getComment()));
            } else {
                tv.setText(Html.fromHtml("<font color= \"#5284DB\">" + comment.getPersonName() + "</font> 回复 <font color= \"#5284DB\">"
                        + comment.getCmtUserName() + "</font>：" + comment.getComment()));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.showInput(true, locus.getId(), comment.getUserId(), comment.getPersonName(), holder, holder.getAdapterPosition());
                }
            });
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    delComment(comment, locus, holder);
                    return true;
                }
            });
            holder.commentsLayout.addView(tv);
        }
        holder.commentsLayout.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
        holder.comLayout.setVisibility(liked || !comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the comments and likes of the record again (after a comment was sent or deleted) and
     * shows them in its row.
     */
    public void getCommentListData(final String recordId, String pageIndex, String pageSize, final RecyclerView.ViewHolder holder) {
        CommentsApi.queryReadList(recordId, pageIndex, pageSize).execute(mContext,
                new GenericsCallback<RecordMessageEntity>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(mContext, "网络不给力");
                    }

                    @Override
                    public void onResponse(RecordMessageEntity response, int id) {
                        if (response.getReturnCode() != 0 || response.getReturnData() == null) {
                            ToastUtil.showToast(mContext, response.getReturnMessage());
                            return;
                        }
                        for (int i = 0; i < locusList.size(); i++) {
                            SalesRecordEntity locus = locusList.get(i);
                            if (recordId.equals(locus.getId())) {
                                locus.setCommentList(response.getReturnData().getCommentList());
                                locus.setCommentNum(locus.getCommentList() == null ? 0 : locus.getCommentList().size());
                                locus.setPraiseNames(join(response.getReturnData().getPraiseList()));
                                if (holder instanceof MyViewHolder && holder.getAdapterPosition() == i) {
                                    bindComments((MyViewHolder) holder, locus);
                                } else {
                                    notifyItemChanged(i);
                                }
                            }
                        }
                    }
                });
    }

    private void showPopupWindow(View anchor, final MyViewHolder holder, final SalesRecordEntity locus) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.record_adapter_pop_layout, null);
        final PopupWindow popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // A liked record offers the cancel (status 0), any other a like (status 1).
        final int status = locus.getIsPraise() == 1 ? 0 : 1;
        ((TextView) layout.findViewById(R.id.tv_thumbs)).setText(status == 0 ? "取消" : "赞  ");
        layout.findViewById(R.id.ll_thumbs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                like(locus, status, holder);
            }
        });
        layout.findViewById(R.id.ll_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                fragment.showInput(true, locus.getId(), "", "", holder, holder.getAdapterPosition());
            }
        });
        popupWindow.showAsDropDown(anchor, -StrUtil.dip2px(mContext, 110), -StrUtil.dip2px(mContext, 40));
    }

    private void like(final SalesRecordEntity locus, final int status, final MyViewHolder holder) {
        CommentsApi.clickLike(locus.getId(), status + "").execute(mContext,
                new GenericsCallback<ThumbUpEntity>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(mContext, "网络不给力");
                    }

                    @Override
                    public void onResponse(ThumbUpEntity response, int id) {
                        if (response.getReturnCode() == 0) {
                            locus.setIsPraise(status);
                            if (response.getReturnData() != null) {
                                locus.setPraiseNames(response.getReturnData().getPraiseName());
                                locus.setPraiseNum(response.getReturnData().getPraiseNum());
                            }
                            bindComments(holder, locus);
                        } else {
                            ToastUtil.showToast(mContext, response.getReturnMessage());
                        }
                    }
                });
    }

    private void delComment(final CommentListEntity comment, final SalesRecordEntity locus, final MyViewHolder holder) {
        if (!"1".equals(comment.getIsDel())) {
            ToastUtil.showToast(mContext, "没有权限");
            return;
        }
        new AlertDialog.Builder(mContext).setMessage("删除这条评论？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommentsApi.delComments(comment.getUuid()).execute(mContext,
                                new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.showToast(mContext, "网络不给力");
                                    }

                                    @Override
                                    public void onResponse(BaseBean response, int id) {
                                        if (response.getReturnCode() == 0) {
                                            getCommentListData(locus.getId(), "1", "1000", holder);
                                        }
                                        ToastUtil.showToast(mContext, response.getReturnMessage());
                                    }
                                });
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void delRecord(final SalesRecordEntity locus) {
        new AlertDialog.Builder(mContext).setTitle("温馨提示！").setMessage("是否确定要删除这条数据？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeMediaPlay();
                        OpportunityApi.delSalesRecord(locus.getId(), locus.getBillId()).execute(mContext, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.showToast(mContext, "网络不给力");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    if (obj.getInt("returnCode") == 0) {
                                        int index = locusList.indexOf(locus);
                                        if (index >= 0) {
                                            locusList.remove(index);
                                            notifyItemRemoved(index);
                                        }
                                        EventBus.getDefault().post(new RecordDelRefEvent());
                                    }
                                    ToastUtil.showToast(mContext, obj.getString("returnMessage"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Plays the clip into its bar; a tap while a clip plays stops it.
     */
    private void play(String path, final ProgressBar progressBar) {
        if (mediaPlayer != null) {
            closeMediaPlay();
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            update = new Runnable() {
                public void run() {
                    if (mediaPlayer != null) {
                        progressBar.setProgress(mediaPlayer.getCurrentPosition());
                        handler.postDelayed(update, 100);
                    }
                }
            };
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    handler.post(update);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    progressBar.setProgress(0);
                    closeMediaPlay();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            closeMediaPlay();
        }
    }

    /** Stops and releases the player, if a clip plays. */
    public void closeMediaPlay() {
        handler.removeCallbacks(update);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private static int parseSeconds(String audioTime) {
        try {
            return (int) Float.parseFloat(audioTime);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String join(List<String> names) {
        if (names == null || names.isEmpty()) {
            return "";
        }
        return TextUtils.join(",", names);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView yearTV;
        TextView userName;
        TextView contentTV;
        TextView addressTV;
        TextView delTV;
        LinearLayout[] soundLayouts = new LinearLayout[3];
        LinearLayout[] soundBtns = new LinearLayout[3];
        ProgressBar[] progressBars = new ProgressBar[3];
        TextView[] soundTimes = new TextView[3];
        NoScrollGridView gridView;
        ImageView thumbUp;
        LinearLayout comLayout;
        TextView allThumbsTv;
        LinearLayout commentsLayout;

        MyViewHolder(View v) {
            super(v);
            yearTV = (TextView) v.findViewById(R.id.detail_more_yearTV);
            userName = (TextView) v.findViewById(R.id.detail_more_textView1);
            contentTV = (TextView) v.findViewById(R.id.detail_more_content);
            addressTV = (TextView) v.findViewById(R.id.detail_more_dinwei);
            delTV = (TextView) v.findViewById(R.id.record_item_delete);
            soundLayouts[0] = (LinearLayout) v.findViewById(R.id.detail_more_sound1_layout);
            soundLayouts[1] = (LinearLayout) v.findViewById(R.id.detail_more_sound2_layout);
            soundLayouts[2] = (LinearLayout) v.findViewById(R.id.detail_more_sound3_layout);
            soundBtns[0] = (LinearLayout) v.findViewById(R.id.detail_more_sound1_btn);
            soundBtns[1] = (LinearLayout) v.findViewById(R.id.detail_more_sound2_btn);
            soundBtns[2] = (LinearLayout) v.findViewById(R.id.detail_more_sound3_btn);
            progressBars[0] = (ProgressBar) v.findViewById(R.id.progressBar1);
            progressBars[1] = (ProgressBar) v.findViewById(R.id.progressBar2);
            progressBars[2] = (ProgressBar) v.findViewById(R.id.progressBar3);
            soundTimes[0] = (TextView) v.findViewById(R.id.detail_more_sound1_time);
            soundTimes[1] = (TextView) v.findViewById(R.id.detail_more_sound2_time);
            soundTimes[2] = (TextView) v.findViewById(R.id.detail_more_sound3_time);
            gridView = (NoScrollGridView) v.findViewById(R.id.detail_more_gridView);
            thumbUp = (ImageView) v.findViewById(R.id.img_comments);
            comLayout = (LinearLayout) v.findViewById(R.id.ll_comments_layout);
            allThumbsTv = (TextView) v.findViewById(R.id.tv_all_thumbs);
            commentsLayout = (LinearLayout) v.findViewById(R.id.record_item_comments);
        }
    }
}
