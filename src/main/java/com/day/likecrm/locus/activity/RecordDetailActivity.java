/*
 * Shows one track record, fetched by the id passed in the starting Intent, with its text, task
 * link, address, customer, up to three voice clips, images, likes and comments. The user can like,
 * comment, reply, delete comments and play clips. onCreate reads the id and starts the load,
 * parseJson turns the raw reply into locus, and setViews fills the screen from it and registers
 * the screen's listeners. Liking, posting and deleting each show the shared loading dialog; after
 * posting or deleting, only the comment and like area is reloaded through getCommentListData. One
 * MediaPlayer and one Handler-driven progress Runnable are shared by all three clip buttons and
 * released in onStop.
 */
package com.day.likecrm.locus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.locus.adapter.CommentsListAdapter;
import com.day.likecrm.locus.api.CommentsApi;
import com.day.likecrm.locus.entity.CommentListEntity;
import com.day.likecrm.locus.entity.RecordAndCommentsEntity;
import com.day.likecrm.locus.entity.RecordMessageEntity;
import com.day.likecrm.locus.entity.ThumbUpEntity;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.opportunity.activity.ImagePagerActivity;
import com.day.likecrm.opportunity.activity.MyGridAdapter;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.opportunity.view.NoScrollGridView;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录详情
 */
public class RecordDetailActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate and used as the Context for requests, toasts, the loading
     * dialog and dp conversions.
     */
    private Context mContext;

    /**
     * Paging values sent when comments are reloaded after adding or deleting one; page 1 with a
     * size of 1000 fetches them in a single page as long as there are at most 1000.
     */
    private String pageIndex = "1";
    private String pageSize = "1000";

    /**
     * Record id from the Intent extra "id"; it keys the initial load, comment posting and comment
     * reloads.
     */
    private String recordId = "";

    /**
     * Current record. It starts as an empty bean and is replaced by the parsed returnData when the
     * load succeeds; zan later updates its like flag in place.
     */
    private RecordAndCommentsEntity.ReturnDataBean locus = new RecordAndCommentsEntity.ReturnDataBean();

    /**
     * Whole detail area; initViews hides it and setViews shows it only once data has arrived.
     */
    private ScrollView slContent;
    private TextView yearTV;
    private TextView contentTV;
    private TextView userName;
    /**
     * Rows for up to three voice clips, filled in clip order by setViews.
     */
    private LinearLayout sound_layout1;
    private LinearLayout sound_layout2;
    private LinearLayout sound_layout3;
    /**
     * Tappable clip bars whose width setSoundLayout scales to the clip length.
     */
    RelativeLayout sound1_btn;
    RelativeLayout sound2_btn;
    RelativeLayout sound3_btn;
    private TextView addressTV;
    private TextView customNameTV;
    //联系人
    private TextView contactsNameTV;
    //折叠
    private LinearLayout detail_more_customLayout;
    //关联备忘会
    private LinearLayout memoLayout;
    //点赞
    private ImageView thumbUpComments;
    //评论区域
    private LinearLayout comLayout;
    //发布评论按钮区域
    private LinearLayout inputLayout;
    //发布评论
    private EditText inputEt;
    private TextView sendInputTv;
    /**
     * Target id sent with a new comment. input() sets it to a tapped comment's userId, or to
     * recordId when commenting from the like popup.
     */
    private String commentUserId;
    /**
     * Name used for the reply hint, stored by input().
     */
    private String returnName;
    //评论列表
    private ListView commentsListView;
    //点赞列表
    private TextView allThumbsTv;
    /**
     * Divider between the like names and the comment list, shown only when both are non-empty.
     */
    private View thumbsLine;
    //适配器
    private CommentsListAdapter adapter;

    /**
     * Non-null only while a clip is preparing or playing; play() treats non-null as the stop case
     * and null as the start case.
     */
    private MediaPlayer mediaPlayer;
    //图片
    private NoScrollGridView gridView;

    /**
     * One bar per clip row; its max is the clip length in milliseconds and its progress is the
     * player position.
     */
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar progressBar3;

    private TextView sound1_time;
    private TextView sound2_time;
    private TextView sound3_time;
    //diaog
    private ShowRoundProcessDialog lodingDiaog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        mContext = this;
        // The dialog is shown before the request and cancelled in its callbacks. setViews, reached
        // from the load response, uses views assigned in initViews, so the response must be
        // handled after initViews has run.
        lodingDiaog = new ShowRoundProcessDialog(mContext);
        lodingDiaog.show();
        initFromData();
        getData();
        initViews();
    }

    /**
     * 加载完数据后显示到界面上
     */
    private void setViews() {
        slContent.setVisibility(View.VISIBLE);
        // Keeps the first 16 characters and swaps '-' for '/', so a createDate shaped yyyy-MM-dd
        // HH:mm:ss becomes yyyy/MM/dd HH:mm. createDate must have at least 16 characters for this
        // substring.
        yearTV.setText(locus.getCreateDate().substring(0, 16).replace("-", "/"));
        // The text view is hidden only when the content is the empty string and no task is
        // attached; a null content does not match "" and leaves it visible.
        if ("".equals(locus.getContent()) && locus.getTaskEntity() == null) {
            contentTV.setVisibility(View.GONE);
        } else {
            contentTV.setVisibility(View.VISIBLE);
        }
        // A blank trackType means a plain record, shown as is with no label. Otherwise a coloured
        // # label is appended and the whole string goes through Html.fromHtml, so the content is
        // rendered as HTML.
        if (StringUtil.isBlank(locus.getTrackType())) {//content
            contentTV.setText(locus.getContent());
        } else {
            String content;
            // For the task-link type name the task block is shown, and the task's info replaces
            // the record content as the text. parseJson builds a TaskEntity only for this same
            // name.
            if (locus.getTrackTypeName().equals("任务关联")) {
                memoLayout.setVisibility(View.VISIBLE);
                TaskEntity tasdEntity = locus.getTaskEntity();
                TextView title = (TextView) memoLayout.findViewById(R.id.detail_memo_title);
                title.setText(tasdEntity.getTaskName());
                TextView state = (TextView) memoLayout.findViewById(R.id.detail_memo_state);
                // An overdue status is drawn in one colour and any other status in another; the
                // text itself is the status as received.
                if ("超期".equals(tasdEntity.getTaskStatus())) {
                    state.setTextColor(Color.parseColor("#FF8934"));
                    state.setText(tasdEntity.getTaskStatus());
                } else {
                    state.setTextColor(Color.parseColor("#92C25A"));
                    state.setText(tasdEntity.getTaskStatus());
                }
                content = tasdEntity.getInfo();
            } else {
                memoLayout.setVisibility(View.GONE);
                content = locus.getContent();
            }
            //外勤签到
            if (locus.getFlag() == 1) {
                contentTV.setText(Html.fromHtml(locus.getContent() + "  <font color= \"#5284DB\">#" + "外勤签到" + "</font>"));
            } else {
                contentTV.setText(Html.fromHtml(content + "  <font color= \"#5284DB\">#" + locus.getTrackTypeName() + "</font>"));
            }
        }
        // INVISIBLE rather than GONE keeps the address line's space in the layout when there is no
        // address.
        if (locus.getAddress() != null && !"".equals(locus.getAddress())) {
            addressTV.setText(locus.getAddress());
            addressTV.setVisibility(View.VISIBLE);
        } else {
            addressTV.setVisibility(View.INVISIBLE);
        }
        userName.setText(locus.getUserName());
        // The customer block, with the customer and contact names, appears only when a customer
        // name is present.
        if (!TextUtils.isEmpty(locus.getCustomName())) {
            detail_more_customLayout.setVisibility(View.VISIBLE);
            customNameTV.setText(locus.getCustomName());
            if (!TextUtils.isEmpty(locus.getCustomName())) {
                contactsNameTV.setText(locus.getEmpName());
            } else {
                contactsNameTV.setText("");
            }
        } else {
            detail_more_customLayout.setVisibility(View.GONE);
        }
        List<AttEntity> mp3ArrList = locus.getMp3ArrList();
        List<AttEntity> imgArrList = locus.getImgArrList();
//        重置为隐藏
        sound_layout1.setVisibility(View.GONE);
        // All three rows are hidden first so that rows left over from an earlier fill stay hidden.
        // Only the first three audio attachments get a row; the index checks skip any later ones.
        sound_layout2.setVisibility(View.GONE);
        sound_layout3.setVisibility(View.GONE);
        //设置语音播放的ui:循环设置
        for (int i = 0; i < mp3ArrList.size(); i++) {
            // audioTime is parsed as seconds. The max uses (int) time * 1000, where the cast
            // applies before the multiplication, so 12.7 becomes 12000 ms and the label reads
            // 12''.
            float time = Float.valueOf(mp3ArrList.get(i).getAudioTime());
            if (i == 0) {
                sound_layout1.setVisibility(View.VISIBLE);
                setSoundLayout(Float.valueOf(mp3ArrList.get(i).getAudioTime()), sound1_btn);
                progressBar1.setMax((int) time * 1000);
                progressBar1.setEnabled(false);
                sound1_time.setText((int) time + "''");
                // Each listener receives its own bar plus the other two, so its constructor zeroes
                // all three bars when it is created.
                sound1_btn.setOnClickListener(new MyClick(locus.getMp3ArrList().get(0).getPath(), progressBar1, progressBar2, progressBar3));
            } else if (i == 1) {
                sound_layout2.setVisibility(View.VISIBLE);
                setSoundLayout(Float.valueOf(mp3ArrList.get(i).getAudioTime()), sound2_btn);
                progressBar2.setMax((int) time * 1000);
                progressBar2.setEnabled(false);
                sound2_time.setText((int) time + "''");
                sound2_btn.setOnClickListener(new MyClick(locus.getMp3ArrList().get(1).getPath(), progressBar2, progressBar1, progressBar3));
            } else if (i == 2) {
                sound_layout3.setVisibility(View.VISIBLE);
                setSoundLayout(Float.valueOf(mp3ArrList.get(i).getAudioTime()), sound3_btn);
                progressBar3.setMax((int) time * 1000);
                progressBar3.setEnabled(false);
                sound3_time.setText((int) time + "''");
                sound3_btn.setOnClickListener(new MyClick(locus.getMp3ArrList().get(2).getPath(), progressBar3, progressBar1, progressBar2));
            }
        }
        //设置图片
        int size = imgArrList.size();
        if (size > 0) {
            gridView.setVisibility(View.VISIBLE);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // 3 or 4 images use a 2-column grid 2×80dp+5dp wide, which forms a 2×2 block. Every
            // other count uses 3 columns 3×80dp+10dp wide, leaving room for two 5dp gaps. The -2
            // height is WRAP_CONTENT.
            if (imgArrList.size() == 3 || imgArrList.size() == 4) {
                gridView.setLayoutParams(new LinearLayout.LayoutParams(StrUtil.dip2px(mContext, 80) * 2 + StrUtil.dip2px(mContext, 5), -2));
                gridView.setNumColumns(2);
                gridView.setHorizontalSpacing(StrUtil.dip2px(mContext, 5));
                gridView.setVerticalSpacing(StrUtil.dip2px(mContext, 5));
            } else {
                gridView.setLayoutParams(new LinearLayout.LayoutParams(StrUtil.dip2px(mContext, 80) * 3 + StrUtil.dip2px(mContext, 10), -2));
                gridView.setNumColumns(3);
                gridView.setHorizontalSpacing(StrUtil.dip2px(mContext, 5));
                gridView.setVerticalSpacing(StrUtil.dip2px(mContext, 5));
            }
            // The grid shows thumbnails, while a tap opens the viewer on the full-size paths at
            // the same position. Both arrays are built in attachment order, so the positions
            // match.
            gridView.setAdapter(new MyGridAdapter(getThumbnailPathUrls(imgArrList), mContext, StrUtil.dip2px(mContext, 80)));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    imageBrower(position, getUrls(locus.getImgArrList()));
                }
            });
        } else {
            gridView.setVisibility(View.GONE);
        }
        //评论区域
        thumbsLine.setVisibility(View.GONE);
        // The adapter is first filled from the record's own comment list; later reloads come from
        // getCommentListData.
        commentsListView.setAdapter(adapter);
        adapter.setDataList(locus.getCommentList());
        // Tapping a comment sets up a reply: its author's userId becomes commentUserId and its
        // personName fills the hint.
        commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                input(adapter.getItem(position).getUserId() + "", adapter.getItem(position).getPersonName());
            }
        });
        // A long press opens the delete popup for that comment. Returning true consumes the event,
        // so no tap is handled after it.
        commentsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showPopWindows(view, adapter.getItem(position).getUuid() + "", adapter.getItem(position).getIsDel(), locus.getId());
                return true;
            }
        });

        comLayout.setVisibility(View.VISIBLE);
        if (locus.getPraiseList().size() > 0) {
            allThumbsTv.setVisibility(View.VISIBLE);
            // ArrayList.toString gives "[a, b]"; dropping the first and last characters leaves "a,
            // b". The empty case takes the other branch and hides the view.
            String str = locus.getPraiseList().toString();
            allThumbsTv.setText(str.substring(1, str.length() - 1));
        } else {
            allThumbsTv.setVisibility(View.GONE);
        }
        //发评论
        inputLayout = (LinearLayout) findViewById(R.id.ll_input_layout);
        inputEt = (EditText) findViewById(R.id.et_comments_input);
        sendInputTv = (TextView) findViewById(R.id.tv_comments_send);
        //设置发布按钮是否可用
        inputLayout.setVisibility(View.VISIBLE);
        // The send button is enabled only while the field holds text, so an empty comment cannot
        // be sent from it.
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    sendInputTv.setTextColor(Color.parseColor("#FFFFFF"));
                    sendInputTv.setBackgroundResource(R.drawable.shape_ping_lun_btn_in);
                    sendInputTv.setEnabled(true);
                } else {
                    sendInputTv.setBackgroundResource(R.drawable.shape_ping_lun_btn_nor);
                    sendInputTv.setTextColor(Color.parseColor("#999999"));
                    sendInputTv.setEnabled(false);
                }
            }
        });
        sendInputTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the field text for this record with whatever target id input() last
                // stored; the id is still null if input() was never called.
                addComments(recordId, commentUserId, inputEt.getText().toString());
            }
        });
        //点赞
        thumbUpComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPraise 1 means the record is already liked, so the popup offers status 0 to
                // cancel; otherwise it offers status 1 to like. A new popup is built on each tap.
                if (locus.getIsPraise() == 1) {
                    showPopupWindow(0, locus);
                } else {
                    showPopupWindow(1, locus);
                }
                // Opens the popup 110dp left of and 75dp above the anchor's lower-left corner,
                // then dims the window to half opacity until the popup closes.
                popupWindow.showAsDropDown(v, -dp2px(mContext, 110), -dp2px(mContext, 75));
                backgroundAlpha(0.5f);
            }
        });
        // The divider is shown only when both likes and comments exist.
        if (locus.getPraiseList().size() > 0 && locus.getCommentList().size() > 0) {
            thumbsLine.setVisibility(View.VISIBLE);
        } else {
            thumbsLine.setVisibility(View.GONE);
        }
    }

    /**
     * 把dp值转化成pX 像素
     *
     * @param context 上下问对象
     * @param dpVal   DP值
     * @return 像素值
     */
    private int dp2px(Context context, float dpVal) {
        // applyDimension multiplies by the display density and the cast truncates: 110dp at
        // density 2.75 gives 302.5, stored as 302.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * Like/comment popup, built by showPopupWindow and shown by the thumbs-up listener.
     */
    private PopupWindow popupWindow;

    //点赞评论
    private void showPopupWindow(final int status, final RecordAndCommentsEntity.ReturnDataBean locus) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.record_adapter_pop_layout, null);
        TextView thumbs = (TextView) layout.findViewById(R.id.tv_thumbs);
        TextView view1 = (TextView) layout.findViewById(R.id.tv_comments);
        // status picks both the label and the value zan sends: 0 shows the cancel label, and any
        // other value shows the like label.
        if (status == 0) {
            thumbs.setText("取消");
        } else {
            thumbs.setText("赞  ");
        }
        layout.findViewById(R.id.ll_thumbs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the like change and restores the window alpha before dismissing; the
                // dismiss listener restores it as well.
                zan(locus.getId(), status + "", locus);
                backgroundAlpha(1.0f);
                popupWindow.dismiss();
            }
        });
        layout.findViewById(R.id.ll_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commenting from the popup passes the record id as the target and an empty name,
                // so the hint goes back to the plain comment prompt.
                input(recordId, "");
                backgroundAlpha(1.0f);
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // onDismiss restores full window alpha whichever way the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在dismiss中恢复透明度
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha alpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not a single view: 0.5 dims it while a
        // popup is open and 1.0 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 加载数据
     */
    private void getData() {
        // Fetches the record as a raw string and parses it with parseJson. Success needs return
        // code 0 and a record. A 0 code with no record shows the generic network toast, and any
        // other code shows the server's message.
        CommentsApi.queryRecordById(recordId).execute(
                mContext,
                new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lodingDiaog.cancel();
                        ToastUtil.showToast(mContext, "网络不给力");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        lodingDiaog.cancel();
                        RecordAndCommentsEntity entity = parseJson(response);
                        if (entity.getReturnCode() == 0 && entity.getReturnData() != null) {
                            locus = entity.getReturnData();
                            setViews();
                        } else if (entity.getReturnCode() == 0) {
                            ToastUtil.showToast(mContext, "网络不给力");
                        } else {
                            ToastUtil.showToast(mContext, entity.getReturnMessage());
                        }
                    }
                }
        );
    }

    /**
     * json解析
     *
     * @param json
     * @return
     */
    private RecordAndCommentsEntity parseJson(String json) {
        // Fills the entity field by field. A missing key or wrong type throws, and the catch at
        // the end swallows it, so the entity comes back with whatever was set before the failure.
        RecordAndCommentsEntity list = new RecordAndCommentsEntity();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            int returnCode = obj.getInt("returnCode");
            list.setReturnCode(returnCode);
            String returnMessage = obj.getString("returnMessage");
            list.setReturnMessage(returnMessage);
            String basePath = obj.getString("basePath");
            list.setBasePath(basePath);
            // Record data is read only for a zero return code. returnData is attached last, after
            // attachments, comments and likes have all parsed.
            if (returnCode == 0) {
                JSONObject recordObj = obj.getJSONObject("returnData");
                RecordAndCommentsEntity.ReturnDataBean entity = new RecordAndCommentsEntity.ReturnDataBean();
                entity.setBillId(recordObj.getInt("billId"));
                entity.setBillType(recordObj.getString("billType"));
                entity.setContent(recordObj.getString("content"));
                entity.setCreateDate(recordObj.getString("createDate"));
                entity.setCreateId(recordObj.getString("createId"));

                entity.setAddress(recordObj.getString("address"));
                entity.setLatitude(recordObj.getString("latitude"));
                entity.setLongitude(recordObj.getString("longitude"));
                entity.setFlag(recordObj.getInt("flag"));

                entity.setId(recordObj.getString("id"));
                entity.setUserName(recordObj.getString("userName"));
                entity.setTrackType(recordObj.getString("trackType"));
                entity.setTrackTypeName(recordObj.getString("trackTypeName"));

                entity.setCommentNum(recordObj.getInt("commentNum"));
                entity.setIsPraise(recordObj.getInt("isPraise"));
                entity.setPraiseNum(recordObj.getInt("praiseNum"));
                // taskData is read only for the task-link type name, which matches the check in
                // setViews.
                if ("任务关联".equals(entity.getTrackTypeName())) {
                    JSONObject taskObj = recordObj.getJSONObject("taskData");
                    TaskEntity tasdEntity = new TaskEntity();
                    tasdEntity.setId(taskObj.getString("taskId"));
                    tasdEntity.setTaskName(taskObj.getString("taskName"));
                    tasdEntity.setInfo(taskObj.getString("taskInfo"));
                    tasdEntity.setTaskStatus(taskObj.getString("taskStatus"));
                    entity.setTaskEntity(tasdEntity);
                }
                // Attachments are split by type: AUDIO goes to the clip list and IMAGE to the
                // picture list, and any other type is dropped. path and thumbnailPath are stored
                // with basePath in front of the received value.
                JSONArray attArray = recordObj.getJSONArray("attList");
                List<AttEntity> mp3ArrList = new ArrayList<AttEntity>();
                List<AttEntity> imgArrList = new ArrayList<AttEntity>();
                for (int j = 0; j < attArray.length(); j++) {
                    JSONObject attObj = (JSONObject) attArray.get(j);
                    AttEntity entity2 = new AttEntity();
                    entity2.setAttId(attObj.getString("attId"));
                    entity2.setBillId(attObj.getString("billId"));
                    entity2.setPath(basePath + attObj.getString("path"));
                    entity2.setThumbnailPath(basePath + attObj.getString("thumbnailPath"));
                    // audioTime is kept as a string here and parsed as a float in setViews.
                    entity2.setAudioTime(attObj.getString("audioTime"));
                    entity2.setType(attObj.getString("type"));
                    if ("AUDIO".equals(entity2.getType())) {
                        mp3ArrList.add(entity2);
                    } else if ("IMAGE".equals(entity2.getType())) {
                        imgArrList.add(entity2);
                    }
                }
                entity.setMp3ArrList(mp3ArrList);
                entity.setImgArrList(imgArrList);

                // Each comment object is copied into a CommentListEntity in array order; isDel is
                // later compared with "1" to allow deletion.
                JSONArray commentList = recordObj.getJSONArray("commentList");
                List<CommentListEntity> commentListBean = new ArrayList<>();
                for (int j = 0; j < commentList.length(); j++) {
                    CommentListEntity bean = new CommentListEntity();
                    JSONObject attObj = (JSONObject) commentList.get(j);
                    bean.setCmtUserName(attObj.getString("cmtUserName"));
                    bean.setComment(attObj.getString("comment"));
                    bean.setCommentUserId(attObj.getString("commentUserId"));
                    bean.setDateTime(attObj.getString("dateTime"));
                    bean.setHeadImg(attObj.getString("headImg"));
                    bean.setIsDel(attObj.getString("isDel"));
                    bean.setPersonName(attObj.getString("personName"));
                    bean.setRecordId(attObj.getString("recordId"));
                    bean.setUserId(attObj.getString("userId"));
                    bean.setUuid(attObj.getString("uuid"));
                    commentListBean.add(bean);
                }
                entity.setCommentList(commentListBean);
                // Likes arrive as an array of values and are turned into strings with
                // String.valueOf, in array order.
                JSONArray praiseList = recordObj.getJSONArray("praiseList");
                List<String> list2 = new ArrayList<>();
                for (int j = 0; j < praiseList.length(); j++) {
                    list2.add(String.valueOf(praiseList.get(j)));
                }
                entity.setPraiseList(list2);
                list.setReturnData(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取从其它activity传过来的数据
     */
    private void initFromData() {
        // getStringExtra returns null when the Intent has no "id" extra, and that null is then
        // sent as the record id.
        recordId = getIntent().getStringExtra("id");
    }

    /**
     * 初始化UI控件
     */
    private void initViews() {
        ((TextView) findViewById(R.id.top_title)).setText("记录");

        yearTV = (TextView) findViewById(R.id.detail_more_yearTV);
        contentTV = (TextView) findViewById(R.id.detail_more_content);
        //语音播放ui参数
        sound_layout1 = (LinearLayout) findViewById(R.id.detail_more_sound1_layout);
        sound_layout2 = (LinearLayout) findViewById(R.id.detail_more_sound2_layout);
        sound_layout3 = (LinearLayout) findViewById(R.id.detail_more_sound3_layout);
        sound1_btn = (RelativeLayout) findViewById(R.id.detail_more_sound1_btn);
        sound2_btn = (RelativeLayout) findViewById(R.id.detail_more_sound2_btn);
        sound3_btn = (RelativeLayout) findViewById(R.id.detail_more_sound3_btn);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
        sound1_time = (TextView) findViewById(R.id.detail_more_sound1_time);
        sound2_time = (TextView) findViewById(R.id.detail_more_sound2_time);
        sound3_time = (TextView) findViewById(R.id.detail_more_sound3_time);
        userName = (TextView) findViewById(R.id.detail_more_textView1);
        addressTV = (TextView) findViewById(R.id.detail_more_dinwei);
        customNameTV = (TextView) findViewById(R.id.detail_more_customName);
        contactsNameTV = (TextView) findViewById(R.id.detail_more_contactsName);
        detail_more_customLayout = (LinearLayout) findViewById(R.id.detail_more_customLayout);
        gridView = (NoScrollGridView) findViewById(R.id.detail_more_gridView);
        memoLayout = (LinearLayout) findViewById(R.id.record_list_memoLayout);
        comLayout = (LinearLayout) findViewById(R.id.ll_comments_layout);

        commentsListView = (ListView) findViewById(R.id.lv_comments);
        allThumbsTv = (TextView) findViewById(R.id.tv_all_thumbs);
        thumbsLine = findViewById(R.id.v_thumbs_line);
        // The adapter is created here but attached to the list only in setViews.
        adapter = new CommentsListAdapter(mContext);

        // The task block and the content area start hidden; setViews reveals them once data has
        // arrived.
        memoLayout.setVisibility(View.GONE);

        slContent = (ScrollView) findViewById(R.id.sl_content);
        slContent.setVisibility(View.GONE);
        thumbUpComments = (ImageView) findViewById(R.id.img_comments);
    }

    /***
     * 回复评论
     */
    public void input(String commentId, String reName) {
        // Only stores the target id and name and updates the hint; the post happens when the send
        // button is tapped. A non-empty name gives a reply-to hint, and an empty name gives the
        // plain prompt.
        commentUserId = commentId;
        returnName = reName;
        if (!TextUtils.isEmpty(reName)) {
            inputEt.setHint("回复" + reName + "：");
        } else {
            inputEt.setHint("发送评论内容");
        }
        // inputLayout must already have been assigned by setViews.
        inputLayout.setVisibility(View.VISIBLE);
    }

    //点赞
    private void zan(String recordId, final String status, final RecordAndCommentsEntity.ReturnDataBean locus) {
        // status "0" cancels a like and "1" adds one. On success the local isPraise is set to
        // match, so the next tap offers the opposite action, and the names text is replaced from
        // the response. Cancelling leaves the names view's visibility unchanged.
        lodingDiaog.show();
        CommentsApi.clickLike(recordId, status).execute(mContext,
                new GenericsCallback<ThumbUpEntity>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lodingDiaog.cancel();
                        ToastUtil.showToast(mContext, "网络不给力");
                    }

                    @Override
                    public void onResponse(ThumbUpEntity response, int id) {
                        lodingDiaog.cancel();
                        if (response.getReturnCode() == 0) {
                            if (status.equals("0")) {
                                locus.setIsPraise(0);
                                allThumbsTv.setText(response.getReturnData().getPraiseName());
                            } else {
                                locus.setIsPraise(1);
                                allThumbsTv.setText(response.getReturnData().getPraiseName());
                                allThumbsTv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.showToast(mContext, response.getReturnMessage());
                        }
                    }
                });
    }

    /**
     * 获取评论
     */
    public void getCommentListData(String recordId, String pageIndex, String pageSize) {
        // Reloads only the comment and like area, not the rest of the record. The adapter also
        // receives the response's basePath, and the divider and like names follow the same rules
        // as in setViews.
        lodingDiaog.show();
        CommentsApi.queryReadList(recordId, pageIndex, pageSize).execute(
                mContext,
                new GenericsCallback<RecordMessageEntity>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lodingDiaog.cancel();
                        ToastUtil.showToast(mContext, "网络不给力");
                    }

                    @Override
                    public void onResponse(RecordMessageEntity response, int id) {
                        lodingDiaog.cancel();
                        int code = response.getReturnCode();
                        if (code == 0) {
                            comLayout.setVisibility(View.VISIBLE);
                            adapter.setBasePath(response.getBasePath());
                            adapter.setDataList(response.getReturnData().getCommentList());
                            adapter.notifyDataSetChanged();
                            //设置点赞和评论区域
                            if (response.getReturnData().getCommentList().size() > 0 && response.getReturnData().getPraiseList().size() > 0) {
                                thumbsLine.setVisibility(View.VISIBLE);
                            } else {
                                thumbsLine.setVisibility(View.GONE);
                            }
                            if (response.getReturnData().getPraiseList().size() > 0) {
                                allThumbsTv.setVisibility(View.VISIBLE);
                                // Names here are joined with "," by listToStr, while setViews
                                // separates them with ", ".
                                allThumbsTv.setText(listToStr(response.getReturnData().getPraiseList()));
                            } else {
                                allThumbsTv.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showToast(mContext, response.getReturnMessage());
                        }

                    }
                }
        );
    }

    /**
     * 发布评论
     *
     * @param recordId      记录id
     * @param commentUserId 评论人id
     * @param comment       评论内容
     */
    private void addComments(final String recordId, String commentUserId, String comment) {
        lodingDiaog.show();
        // On code 0 the field is cleared and the hint reset, which also disables the send button
        // through the watcher, and the comments are reloaded. A reply that is not valid JSON is
        // only logged, after the dialog has been cancelled.
        CommentsApi.addComments(recordId, commentUserId, comment).execute(
                mContext,
                new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lodingDiaog.cancel();
                        ToastUtil.showToast(mContext, "网络不给力");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        lodingDiaog.cancel();
                        try {
                            JSONObject obj = new JSONObject(response);
                            int returnCode = obj.getInt("returnCode");
                            if (returnCode == 0) {
                                inputEt.setText("");
                                inputEt.setHint("发送评论内容");
                                getCommentListData(recordId, pageIndex, pageSize);
                            } else {
                                ToastUtil.showToast(mContext, obj.getString("returnMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    private String listToStr(List<String> arrayList) {
        // Appends each item followed by a comma, then drops the last comma: ["a","b"] gives "a,b,"
        // and then "a,b". An empty list would make substring(0, -1) throw, and the only caller
        // passes a list only after checking that it is non-empty.
        String re = "";
        for (String str : arrayList) {
            re = re + str + ",";
        }
        return re.substring(0, re.length() - 1);
    }

    /**
     * @param v        弹出PopView依附的view
     * @param uuid     评论edit id
     * @param canDel   能否删除
     * @param recordId 记录id
     */
    private void showPopWindows(View v, final String uuid, final String canDel, final String recordId) {
        // 一个自定义的布局，作为显示的内容
        final View mPopView = LayoutInflater.from(mContext).inflate(R.layout.popup_delete_comment, null);
        //创建一个popView
        final PopupWindow mPopWindow = new PopupWindow(mPopView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));//去除阴影
        // Measuring with zero (unspecified) specs gives the popup's natural size before it is
        // shown, which the centring below needs.
        mPopView.measure(0, 0);
        //获取需要在其上方显示的控件的位置信息
        int popupWidth = mPopView.getMeasuredWidth();    //  获取测量后的宽度
        int popupHeight = mPopView.getMeasuredHeight();   //获取测量后的高度
        // Centres the popup horizontally on the pressed row and places its middle on the row's top
        // edge. For a row at x=0 with width 1000 and a popup 200 wide and 100 high, it lands at
        // x=400, y=rowTop−50.
        int[] location = new int[2];
        //获取在屏幕上的绝对坐标
        v.getLocationOnScreen(location);
        //显示在当前点击位置的上方，可以调整偏移
        mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, (location[0] + v.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight / 2);
        mPopWindow.update();
        //删除按钮的点击事件注册
        TextView copyTv = (TextView) mPopView.findViewById(R.id.tv_copy_txt);
        // 添加按钮监听
        copyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes ahead only when isDel is "1"; otherwise a no-permission toast
                // appears. The popup closes in both cases.
                if (canDel.equals("1")) {
                    delComments(uuid, recordId);
                } else {
                    ToastUtil.showToast(mContext, "没有权限");
                }
                mPopWindow.dismiss();
            }
        });
    }

    /**
     * 删除评论
     *
     * @param uuid     评论edit id
     * @param recordId 记录id
     */
    private void delComments(String uuid, final String recordId) {
        // The server message is toasted on success and on failure; only success triggers a comment
        // reload.
        lodingDiaog.show();
        CommentsApi.delComments(uuid).execute(
                mContext,
                new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lodingDiaog.cancel();
                        ToastUtil.showToast(mContext, "网络不给力");
                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        lodingDiaog.cancel();
                        if (response.getReturnCode() == 0) {
                            getCommentListData(recordId, pageIndex, pageSize);
                        }
                        ToastUtil.showToast(mContext, response.getReturnMessage());
                    }
                }
        );
    }


    /**
     * 打开图片查看器
     *
     * @param position
     * @param urls2
     */
    private void imageBrower(int position, String[] urls2) {
        // Passes every full-size path and the tapped index under the keys image_urls and
        // image_index.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * 第一次加载数据生成的路径
     *
     * @param arrList
     * @return
     */
    private String[] getUrls(List<AttEntity> arrList) {
        // Full-size paths in attachment order, matching the thumbnail order used by the grid.
        ArrayList<String> urls = new ArrayList<String>();
        for (AttEntity attEntity : arrList) {
            urls.add(attEntity.getPath());
        }
        return urls.toArray(new String[urls.size()]);
    }

    private String[] getThumbnailPathUrls(List<AttEntity> arrList) {
        // Same order as getUrls, so a grid position maps to the same viewer position.
        ArrayList<String> urls = new ArrayList<String>();
        for (AttEntity attEntity : arrList) {
            urls.add(attEntity.getThumbnailPath());
        }
        return urls.toArray(new String[urls.size()]);
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it uses the main
     * looper and update can touch the progress bars.
     */
    Handler handler1 = new Handler();
    /**
     * Progress ticker for the clip being played. It reposts itself every 100 ms until it is
     * removed on stop, on completion or in closeMediaPlay.
     */
    private Runnable update;

    /**
     * 播放录音
     *
     * @param path
     * @param progressBar
     */
    private void play(String path, final ProgressBar progressBar) {
        // Toggle shared by all clip buttons. While a player exists, a tap on any button releases
        // it and stops the ticker without starting the tapped clip, so a second tap is needed, and
        // the stopped bar keeps its last progress.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // The ticker reads the mediaPlayer field, so it must be removed before the field
            // becomes null, or a pending run would dereference null.
            handler1.removeCallbacks(update);
            mediaPlayer = null;
        } else {
            // prepareAsync returns at once; playback and the ticker begin only in onPrepared.
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                update = new Runnable() {
                    public void run() {
                        progressBar.setProgress(mediaPlayer
                                .getCurrentPosition());
                        handler1.postDelayed(update, 100);

                    }
                };
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        handler1.post(update);
                    }
                });
                mediaPlayer.prepareAsync();
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // On completion the ticker stops, the bar returns to 0 and the
                                // player is released and cleared, so the next tap takes the start
                                // path.
                                handler1.removeCallbacks(update);
                                progressBar.setProgress(0);
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the field after a failure lets the next tap take the start path again.
                mediaPlayer = null;
            }
        }
    }

    /**
     * 关闭音乐播放器
     */
    public void closeMediaPlay() {
        try {
            // Same release as the stop path in play(), guarded against exceptions; onStop calls it
            // so playback does not continue after the activity is hidden.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                handler1.removeCallbacks(update);
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    /**
     * 播放录音
     */
    private class MyClick implements View.OnClickListener {
        /**
         * Binds one clip path to its progress bar; the two extra bars are used only to zero all
         * three at construction.
         */
        private ProgressBar bar;
        private String path;

        public MyClick(String path, ProgressBar bar, ProgressBar bar1,
                       ProgressBar bar2) {
            this.bar = bar;
            this.path = path;
            bar.setProgress(0);
            bar1.setProgress(0);
            bar2.setProgress(0);
        }

        @Override
        public void onClick(View v) {
            play(path, bar);
        }
    }

    private void setSoundLayout(Float time, RelativeLayout layout3) {
        // The bar gets the screen width divided by 60/time, with a divisor of at least 1. A 30s
        // clip gets half the screen and a 10s clip one sixth; 60s or more gives divisor 1, the
        // full width. A zero time makes 60/time infinite, which the int cast turns into
        // Integer.MAX_VALUE, giving width 0.
        int multiple = Math.max(1, (int) (60 / time));
        int WindowWidth;
        // API 14 and later read the size through StrUtil.getScreenSize; older versions fall back
        // to Display.getWidth.
        if (Build.VERSION.SDK_INT > 13) {
            Point point = StrUtil.getScreenSize(mContext);
            WindowWidth = point.x;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            WindowWidth = display.getWidth();
        }
        int width = WindowWidth / multiple;
        LinearLayout.LayoutParams lp;
        // Widths under 100dp use a fixed 80dp, which covers the zero-width case. Widths within
        // 50dp of the screen become screen width minus 128dp, and the height is 25dp in every
        // case.
        if (StrUtil.px2dip(mContext, width) < 100) {
            lp = new LinearLayout.LayoutParams(StrUtil.dip2px(mContext, 80), StrUtil.dip2px(mContext, 25));
        } else {
            if ((StrUtil.px2dip(mContext, WindowWidth) - StrUtil.px2dip(mContext, width)) < 50) {
                lp = new LinearLayout.LayoutParams(WindowWidth - StrUtil.dip2px(mContext, 128), StrUtil.dip2px(mContext, 25));
            } else {
                lp = new LinearLayout.LayoutParams(width, StrUtil.dip2px(mContext, 25));
            }
        }
        layout3.setLayoutParams(lp);
    }

    @Override
    public void onStop() {
        // Releasing the player here stops the clip and the ticker once the activity is no longer
        // visible.
        super.onStop();
        closeMediaPlay();
    }
}
