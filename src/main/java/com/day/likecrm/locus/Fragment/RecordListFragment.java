/*
 * Loads a list of sales records from the server, shows them in a RecyclerView through
 * RecordListAdapter, and hosts a comment input bar that the adapter opens through showInput.
 * getDate sends a request built from the two argument strings and the current filters, trackType
 * and recorder; parseJson turns the response into entities and sets totalRecords, which the top
 * button shows. EventBus events either replace the filters and reload, or lower the count after a
 * deletion; registration happens in onCreateView and lasts until onDestroy. showInput stores the
 * record, user, row holder and position that the send button and the layout listener read later.
 * Touches on the list pass through a GestureDetector so that scrolling hides the bar, and a
 * shrinking list layout scrolls the stored row above the bar.
 */
package com.day.likecrm.locus.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.locus.adapter.RecordListAdapter;
import com.day.likecrm.locus.api.CommentsApi;
import com.day.likecrm.locus.entity.CommentListEntity;
import com.day.likecrm.locus.entity.SalesRecordEntity;
import com.day.likecrm.locus.event.RecordDelRefEvent;
import com.day.likecrm.locus.event.RecordListRefEvent;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.opportunity.api.OpportunityApi;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售轨迹tab
 */
public class RecordListFragment extends Fragment implements GestureDetector.OnGestureListener, View.OnTouchListener, View.OnLayoutChangeListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreate and passed unchanged to getSalesRecordList; both stay
     * null when the fragment has no arguments.
     */
    private String mParam1;
    private String mParam2;

    private RecyclerView mRecyclerView;

    /**
     * Receives every touch on the list through onTouch, but only onScroll acts on it.
     */
    private GestureDetector mGestureDetector;

    /**
     * Row whose comment action opened the input bar, set by showInput. The send button uses it to
     * refresh that row's comments, and onLayoutChange uses it to scroll the row above the bar; it
     * may be null.
     */
    private RecyclerView.ViewHolder holder;

    private EditText inputEt;
    private LinearLayout inputLayout;
    private TextView sendInputTv;
    private LinearLayout placeholder;

    private Context mContext;

    private RecordListAdapter mAdapter;
    private TextView topBtnTV;
    private LinearLayout noData;

    /**
     * pageIndex is never changed here, so one request asks for page 1 with up to 10000 records.
     */
    private int pageSize = 10000; //每页多少条数据
    private int pageIndex = 1; //第几页
    /**
     * Overwritten by parseJson from the server response and decremented by onRecordDelEvent.
     */
    private int totalRecords = 0; //总条数
    /**
     * An empty string means no filter; onRecordListRefEvent sets both, and setUserVisibleHint
     * clears them.
     */
    private String trackType = ""; //销售轨迹类型
    private String recorder = ""; //记录人

    /**
     * One dialog shared by list loading and comment posting: each request shows it and every
     * callback cancels it.
     */
    private ShowRoundProcessDialog lodingDiaog;

    private String recordId; //销售轨迹ID
    private String commentUserId; //评论人ID
    private String returnName; //回复人的姓名
    /**
     * Set to -1 whenever the input bar is hidden.
     */
    private int position; //当前评论条目的位置

    /**
     * Stores both strings in the arguments Bundle so onCreate can read them back, including after
     * the fragment is recreated.
     */
    public static RecordListFragment newInstance(String param1, String param2) {
        RecordListFragment fragment = new RecordListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The hosting activity; closeKeyboard and onLayoutChange cast it to Activity.
        mContext = getActivity();
        lodingDiaog = new ShowRoundProcessDialog(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_record_list, container, false);

        // onCreateView can run again for the same fragment instance, and the guard stops a second
        // registration; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView(view);

        lodingDiaog.show();
        getDate();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the tab becomes visible with any filter set, both filters are cleared and the
        // unfiltered list is reloaded. With no filter set, nothing is reloaded.
        if (isVisibleToUser && ( !StringUtil.isBlank(trackType) || !StringUtil.isBlank(recorder))) {
            trackType = "";
            recorder = "";
            lodingDiaog.show();
            getDate();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_record_list);
        // 使用一个线性布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // 创建一个默认的动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The fragment is its own gesture listener, and onTouch feeds it the list's touch events.
        mGestureDetector = new GestureDetector(this);
        mRecyclerView.setOnTouchListener(this);
        // Lets onLayoutChange notice the list getting shorter when the keyboard opens.
        mRecyclerView.addOnLayoutChangeListener(this);
        // 创建和设置适配器
        mRecyclerView.setAdapter(mAdapter = new RecordListAdapter(mContext, this));
        noData = (LinearLayout) view.findViewById(R.id.record_noData);

        topBtnTV = (TextView) view.findViewById(R.id.record_list_top_btn);
        topBtnTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button shows the record count and returns the list to its first row.
                mRecyclerView.scrollToPosition(0);
            }
        });

        inputLayout = (LinearLayout) view.findViewById(R.id.ll_input_layout);
        inputEt = (EditText) view.findViewById(R.id.et_comments_input);
        sendInputTv = (TextView) view.findViewById(R.id.tv_comments_send);
        placeholder = (LinearLayout) view.findViewById(R.id.placeholder);

        // Both stay hidden until showInput is called with show set to true.
        inputLayout.setVisibility(View.GONE);
        placeholder.setVisibility(View.GONE);

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only when the field holds at least one character, so an empty
                // comment can't be sent from the button, though whitespace alone still counts.
                if (s.length() > 0) {
                    sendInputTv.setTextColor(mContext.getResources().getColor(R.color.title_color));
                    sendInputTv.setEnabled(true);
                } else {
                    sendInputTv.setTextColor(mContext.getResources().getColor(R.color.date_aid_color));
                    sendInputTv.setEnabled(false);
                }
            }
        });

        //发送该评论数据Post请求
        sendInputTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the ids and holder stored by the latest showInput call, so a
                // showInput(true, ...) call must come before sending.
                addComments(recordId,commentUserId,inputEt.getText().toString(),holder);

                //关闭键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden right after the request starts, without waiting for the
                // reply.
                imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
            }
        });

    }

    //添加评论
    private void addComments(final String locusId, String cmtUserId, String comments, final RecyclerView.ViewHolder holder) {
        // Posts the comment. On returnCode 0 it clears the field, asks the adapter to reload that
        // row's comments with the strings "1" and "3", and hides the bar; any other code shows
        // returnMessage in a toast.
        lodingDiaog.show();
        CommentsApi.addComments(locusId, cmtUserId, comments).execute(mContext, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On network failure the bar and its text stay, so the user can press send again.
                lodingDiaog.cancel();
                ToastUtil.showToast(mContext, "网络不给力");
            }

            @Override
            public void onResponse(String response, int id) {
                lodingDiaog.cancel();
                try {
                    JSONObject obj = new JSONObject(response);
                    int returnCode = obj.getInt("returnCode");
                    if (returnCode == 0) { //成功
                        inputEt.setText("");
                        inputEt.setHint("发送评论内容");
                        //刷新该条目的评论数据
                        mAdapter.getCommentListData(locusId,"1","3",holder);
                        // Hiding also resets recordId, commentUserId and returnName to empty
                        // strings and position to -1, while holder keeps the row that was passed
                        // in.
                        showInput(false,"","","",holder,-1);

                    } else { //错误码
                        String msg = obj.getString("returnMessage");
                        ToastUtil.showToast(mContext, msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the dialog was already cancelled above.
                    e.printStackTrace();
                }
            }
        });
    }

    //显示或隐藏输入框
    public void showInput(boolean show, String rdId, String cmtUserId, String reName, RecyclerView.ViewHolder myViewHolder, int myPosition){
        // Every call overwrites all five stored fields, including a call that hides the bar.
        recordId = rdId;
        commentUserId = cmtUserId;
        returnName = reName;
        holder = myViewHolder;
        position = myPosition;
        if(show){
            // A non-empty reName gives a reply hint, e.g. reName "X" gives "回复X："; otherwise the
            // generic hint is used.
            if (!TextUtils.isEmpty(reName)){
                inputEt.setHint("回复" + reName + "：");
            } else {
                inputEt.setHint("发送评论内容");
            }

            inputLayout.setVisibility(View.VISIBLE);
            inputEt.setFocusable(true);
            inputEt.setFocusableInTouchMode(true);
            inputEt.requestFocus();

            // When the commented row is the last one, the placeholder becomes INVISIBLE, so it
            // takes up space without being drawn and the last row can sit above the bar. For other
            // rows the placeholder is left as it was.
            if (position == (mAdapter.getItemCount() - 1 )) {
                placeholder.setVisibility(View.INVISIBLE);
            }

            // The keyboard is requested after 100 ms so that the newly visible bar and the focus
            // request have taken effect first.
            inputLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputEt, InputMethodManager.SHOW_FORCED);
                }
            }, 100);
        }else{
            inputLayout.setVisibility(View.GONE);
            placeholder.setVisibility(View.GONE);
        }
    }

    /**
     * 连接服务器，请求数据
     */
    private void getDate() {
        // The page number and page size go as strings, e.g. "1" and "10000", together with both
        // argument strings and the current filters. A successful reply replaces the adapter's
        // whole list.
        OpportunityApi.getSalesRecordList("" + pageIndex, "" + pageSize, mParam1, mParam2, trackType,recorder).execute(mContext, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the empty view is shown and the count button hidden, even if rows
                // from an earlier load are still in the adapter.
                lodingDiaog.cancel();
                noData.setVisibility(View.VISIBLE);
                topBtnTV.setVisibility(View.GONE);
                Toast.makeText(mContext,"网络不给力",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                List<SalesRecordEntity> list = parseJson(response);

                // parseJson always returns a list and never null, so this branch always runs. An
                // error code or a parse failure therefore puts an empty or partial list into the
                // adapter.
                if (list != null) {
                    mAdapter.setLocusList(list);
                    mAdapter.notifyDataSetChanged();
                    // The count comes from totalRecords as set during parsing, e.g. 25 shows
                    // "25条".
                    topBtnTV.setText( totalRecords + "条");
                }
                // The empty view and the count button depend only on the item count the adapter
                // reports.
                if(mAdapter.getItemCount() > 0){
                    noData.setVisibility(View.GONE);
                    topBtnTV.setVisibility(View.VISIBLE);
                }else{
                    noData.setVisibility(View.VISIBLE);
                    topBtnTV.setVisibility(View.GONE);
                }
                lodingDiaog.cancel();
            }
        });
    }

    /**
     * Builds one SalesRecordEntity per element of returnData. Every key read with a plain getter
     * is required: the first one missing throws, the catch at the bottom logs it, and the entities
     * added before that point are still returned.
     */
    private   List<SalesRecordEntity> parseJson(String json) {

        List<SalesRecordEntity> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // All four top-level keys are read before returnCode is checked. If returnCode,
            // returnMessage or basePath is missing, the result is an empty list and totalRecords
            // keeps its old value.
            int returnCode = jsonObject.getInt("returnCode");
            String returnMessage = jsonObject.getString("returnMessage");
            String basePath = jsonObject.getString("basePath");
            totalRecords = jsonObject.getInt("totalRecords");
            if (returnCode == 0) {
                JSONArray returnData = jsonObject.getJSONArray("returnData");

                for (int i = 0 ; i < returnData.length(); i++) {
                    JSONObject obj = (JSONObject) returnData.get(i);
                    SalesRecordEntity bean = new SalesRecordEntity();
                    bean.setBasePath(basePath);
                    bean.setBillId(obj.getString("billId"));
                    bean.setBillType(obj.getString("billType"));
                    bean.setContent(obj.getString("content"));
                    bean.setCreateDate(obj.getString("createDate"));
                    bean.setCreateId(obj.getString("createId"));
                    bean.setAddress(obj.getString("address"));
                    bean.setLatitude(obj.getString("latitude"));
                    bean.setLongitude(obj.getString("longitude"));
                    bean.setFlag(obj.getString("flag"));
                    bean.setId(obj.getString("id"));
                    bean.setUserName(obj.getString("userName"));
                    bean.setTrackType(obj.getString("trackType"));
                    bean.setTrackTypeName(obj.getString("trackTypeName"));
                    bean.setIsPraise(obj.getInt("isPraise"));
                    bean.setPraiseNames(obj.getString("praiseNames"));
                    bean.setCommentNum(obj.getInt("commentNum"));

                    // praiseNum is optional: if it is absent or not an int, the setter is skipped
                    // and the rest of the record is still parsed.
                    try {
                        bean.setPraiseNum(obj.getInt("praiseNum"));
                    } catch (Exception e) {
                    }

                    // taskData is read only for records whose trackTypeName equals "任务关联"; other
                    // records get no task entity set.
                    if ("任务关联".equals(bean.getTrackTypeName())) {
                        JSONObject  task = obj.getJSONObject("taskData");
                        TaskEntity  tasdEntity = new TaskEntity();
                        tasdEntity.setId(task.getString("taskId"));
                        tasdEntity.setTaskName(task.getString("taskName"));
                        tasdEntity.setInfo(task.getString("taskInfo"));
                        tasdEntity.setTaskStatus(task.getString("taskStatus"));
                        bean.setTaskEntity(tasdEntity);
                    }

                    JSONArray attList = obj.getJSONArray("attList");
                    List<AttEntity> mp3ArrList = new ArrayList<>();
                    List<AttEntity> imgArrList = new ArrayList<>();
                    for (int j = 0; j < attList.length(); j++) {
                        JSONObject attObj = (JSONObject) attList.get(j);
                        AttEntity attBean = new AttEntity();
                        attBean.setAttId(attObj.getString("attId"));
                        attBean.setBillId(attObj.getString("billId"));
                        // Both paths are joined to the response's basePath, e.g. basePath "base/"
                        // and path "a.jpg" give "base/a.jpg".
                        attBean.setPath(basePath + attObj.getString("path"));
                        attBean.setThumbnailPath(basePath + attObj.getString("thumbnailPath"));
                        attBean.setAudioTime(attObj.getString("audioTime"));
                        attBean.setType(attObj.getString("type"));

                        // Attachments are split by type, and any type other than AUDIO or IMAGE is
                        // dropped.
                        if ("AUDIO".equals(attBean.getType())) {
                            mp3ArrList.add(attBean);
                        } else if ("IMAGE".equals(attBean.getType())) {
                            imgArrList.add(attBean);
                        }
                    }
                    bean.setMp3ArrList(mp3ArrList);
                    bean.setImgArrList(imgArrList);

                    // Each comment must have all eight keys below, or parsing stops at that
                    // record.
                    JSONArray commentList = obj.getJSONArray("commentList");
                    List<CommentListEntity> commentListBean = new ArrayList<>();
                    for (int j = 0; j < commentList.length(); j++) {
                        CommentListEntity entity =  new CommentListEntity();
                        JSONObject commentObj = (JSONObject) commentList.get(j);
                        entity.setCmtUserName(commentObj.getString("cmtUserName"));
                        entity.setComment(commentObj.getString("comment"));
                        entity.setDateTime(commentObj.getString("dateTime"));
                        entity.setHeadImg(commentObj.getString("headImg"));
                        entity.setIsDel(commentObj.getString("isDel"));
                        entity.setPersonName(commentObj.getString("personName"));
                        entity.setUserId(commentObj.getString("userId"));
                        entity.setUuid(commentObj.getString("uuid"));

                        commentListBean.add(entity);
                    }
                    bean.setCommentList(commentListBean);
                    list.add(bean);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void onStop() {
        // Stops any media playback the adapter has started once the fragment is no longer visible.
        super.onStop();
        //关闭播放
        mAdapter.closeMediaPlay();
    }

    @Override
    public void onPause() {
        // First hides the keyboard for whichever view has focus, then hides the input bar, then
        // hides the keyboard again using the input field's window token.
        super.onPause();
        //关闭键盘
        closeKeyboard();
        showInput(false,"","","",holder,-1);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);

    }

    /**
     * 按筛选条件刷新销售轨迹列表
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public void onRecordListRefEvent(RecordListRefEvent event) {
        // Handlers run on the thread that posted the event (POSTING). This one shows a dialog and
        // the reply updates views, so the event must be posted from the main thread.
        lodingDiaog.show();
        trackType = event.getTrackType();
        recorder = event.getRecorder();
        getDate();
    }

    /**
     * 删除记录后更新总条数
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public void onRecordDelEvent(RecordDelRefEvent event) {
        // The count is adjusted locally without a new request, e.g. 25 becomes "24条".
        totalRecords --;
        topBtnTV.setText( totalRecords + "条");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning false here makes onTouch report the touch as unhandled, so the RecyclerView
        // keeps its own touch handling; the detector still sees the later move events and can call
        // onScroll.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // Any scroll on the list hides the input bar and the keyboard. Returning false lets the
        // list scroll as usual.
        showInput(false,"","","",holder,-1);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every callback here returns false, so the RecyclerView always handles the touch itself
        // as well.
        return  mGestureDetector.onTouchEvent(motionEvent);
    }

    public void closeKeyboard(){
        // getCurrentFocus returns null when no view has focus, and the check skips hiding in that
        // case.
        if(((Activity)mContext).getCurrentFocus()!=null) {
            InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(((Activity)mContext).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

        int screenHeight = ((Activity)mContext).getWindow().getDecorView().getRootView().getHeight();
        // Acts only when the list's bottom edge moves up, as when the keyboard opens, and only if
        // a row is stored in holder.
        if (bottom < oldBottom) {
                if (null != holder){
                    // The scroll distance is itemTop + itemHeight + input bar height - list
                    // height. For example, 600 + 200 + 100 - 700 = 200 px down, which puts the
                    // row's bottom just above the bar; a negative result scrolls up.
                    int itemHeight= holder.itemView.getMeasuredHeight();
                    int itemTop = holder.itemView.getTop();
                    int rvHeight = mRecyclerView.getMeasuredHeight();
                    int liHeight =inputLayout.getMeasuredHeight();
                    int[] position1 = new int[2];
                    holder.itemView.getLocationOnScreen(position1);
                    int[] position2 = new int[2];
                    inputLayout.getLocationOnScreen(position2);
                    //键盘弹出后，把当前条目滚动到输入框上方
                    mRecyclerView.scrollBy(0, ( itemTop + itemHeight + liHeight - rvHeight ));
                }
        }

    }
}
