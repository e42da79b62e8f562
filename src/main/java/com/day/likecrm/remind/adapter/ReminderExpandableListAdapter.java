/*
 * Drives a two-level message-center list: each group is a MessageInfoList shown as its time, and
 * each child is one NewMessageData row. The messageType given to the constructor never changes, so
 * it fixes the row layout and the click target of every child for the adapter's lifetime.
 * getChildView runs two if-chains with the same conditions: the first picks or inflates a view
 * holder (for types 14 and 18 the choice also depends on childType), and the second fills that
 * holder and attaches listeners. setList replaces the data and addList prepends newer groups; both
 * also store path, the URL prefix for uploaded images. Click handlers start activities through
 * mContext, and some also send RemindApi state updates whose responses are ignored.
 */
package com.day.likecrm.remind.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.agreement.activity.AgreementDetailActivity;
import com.day.likecrm.alarmremind.activity.AddAlarmRemindAC;
import com.day.likecrm.battlefield.activity.BattlefieldDetailsActivity;
import com.day.likecrm.client.activity.ClientDetailsActivity;
import com.day.likecrm.clue.DetailClueActivity2;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.examine.activity.ExamineAgreementActvitiy;
import com.day.likecrm.examine.activity.ExamineDetailActivity;
import com.day.likecrm.examine.activity.ExamineQuotationDetailActivity;
import com.day.likecrm.honour.activity.HonourActivity;
import com.day.likecrm.memo.activity.AddMemoActivity;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.OpportunityDetailActivity;
import com.day.likecrm.record.activity.NewRecordActivity;
import com.day.likecrm.record.activity.RecordOthersActivity;
import com.day.likecrm.remind.actvity.AnnounDetailsActvity;
import com.day.likecrm.remind.actvity.BirthdayDetailsActivity;
import com.day.likecrm.remind.api.RemindApi;
import com.day.likecrm.remind.bean.ExamineBean;
import com.day.likecrm.remind.bean.MessageInfoList;
import com.day.likecrm.remind.bean.NewMessageData;
import com.day.likecrm.remind.bean.RecordBean;
import com.day.likecrm.remind.bean.ReminderTargetBean;
import com.day.likecrm.sendData.activity.DataDetailsActivity;
import com.day.likecrm.spectaculars.actvity.SaleTargetContainDepartmentActivity;
import com.day.likecrm.spectaculars.actvity.SaleTargetGeneralActivity;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.TimeUtils;
import com.day.likecrm.util.bean.TimeBean;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 消息中心
 */
public class ReminderExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Stays null until setList is called; getGroupCount treats null as zero groups. It holds the
     * caller's list itself, so addList and the caller both change the same list.
     */
    private List<MessageInfoList> mItems = null;
    private Context mContext;
    /**
     * Set once in the constructor; both chains in getChildView and several click handlers branch
     * on it.
     */
    private int messageType; //消息类型
    private String allow;
    /**
     * Prefix joined to a message's picUrl when an information row with orgId 4 loads a remote
     * image. setList and addList both replace it.
     */
    private String path;


    public ReminderExpandableListAdapter(Context mContext, int messageType) {
        this.mContext = mContext;
        this.messageType = messageType;
        allow = (String) SharedPreferencesConfig.config(mContext).get("allow");

    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setList(List<MessageInfoList> list, String path) {
        // No copy is made; later changes to the caller's list show up in the adapter.
        this.mItems = list;
        this.path = path;
        // Observers are told the old data is invalid and then that it changed, so the list view
        // rebuilds its rows from the new groups.
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    /**
     * Prepends a page of groups, merging the boundary group when the times match. Only the last
     * incoming group and the first existing group are compared. Example: existing times
     * ["10:05","09:00"] and incoming ["10:30","10:05"]. The times match, so the incoming "10:05"
     * children go in front of the existing "10:05" children, that group is dropped from the
     * incoming list, and "10:30" is prepended, giving ["10:30","10:05","09:00"].
     */
    public void addList(List<MessageInfoList> list, String path) {
        // A null or empty page, or an adapter with no data yet, adds nothing. path is still
        // updated and observers still notified in that case.
        if (list != null && mItems != null && mItems.size() > 0 && list.size() > 0) {
            String time = mItems.get(0).getTime();
            String listTime = list.get(list.size() - 1).getTime();
            if (time.equals(listTime)) {
                mItems.get(0).getList().addAll(0, list.get(list.size() - 1).getList());
                // This removes the merged group from the caller's list, so the caller sees its
                // list shortened by one.
                list.remove(list.size() - 1);
                mItems.addAll(0, list);
            } else {
                mItems.addAll(0, list);
            }
        }
        this.path = path;
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }


    /**
     * Both observer overrides only pass through to BaseExpandableListAdapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public int getGroupCount() {

        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A group whose child list is null reports no children, so getChildView is never asked for
        // its rows.
        return mItems.get(groupPosition).getList() == null ? 0 : mItems.get(groupPosition).getList().size();
    }

    /**
     * Group and child views read mItems directly by position, so nothing in this adapter goes
     * through getGroup or getChild.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, and with hasStableIds false the list view matches rows by position only.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every group row uses one layout, so a recycled convertView always carries a GroupViewHolder
     * in its tag.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_time_title, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);

        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        String time = mItems.get(groupPosition).getTime();
        // TimeUtils.getTime1 splits the group's time string into a TimeBean. Its fields are joined
        // as month 月 day 日 hour:minute with no padding added here.
        TimeBean timeBean = TimeUtils.getTime1(time + "");
        groupViewHolder.tv_reminder_time.setText(timeBean.month +"月" + timeBean.day+"日 "+timeBean.hour+":"+timeBean.minute);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Made final so the click listeners created below can capture the row's message.
        final NewMessageData data = mItems.get(groupPosition).getList().get(childPosition);

        // Each call sets only the holder its branch creates. The second chain then uses that same
        // holder, so both chains must keep the same conditions.
        TextViewHolder textViewHolder = null;
        InformationViewHolder informationViewHolder = null;
        NoticeViewHolder noticeViewHolder = null;
        BirthdayViewHolder birthdayViewHolder = null;
        SystemViewHolder systemViewHolder = null;
        RemunderViewHolder remunderViewHolder = null;
        AlarmViewHolder alarmViewHolder = null;
        SendDataViewHolder sendDataViewHolder = null;
        // These seven types share the plain text layout and reuse convertView through its tag.
        // Because messageType is fixed for the adapter, every recycled view here already holds a
        // TextViewHolder.
        if (messageType == 12 || messageType == 16
                || messageType == 17 || messageType == 19
                || messageType == 20 || messageType == 21
                ||messageType == 23) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_text_content, parent, false);
                textViewHolder = new TextViewHolder(convertView);
                convertView.setTag(textViewHolder);
            } else {
                textViewHolder = (TextViewHolder) convertView.getTag();
            }
        } else if (messageType == 13) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remider_information, parent, false);
                informationViewHolder = new InformationViewHolder(convertView);
                convertView.setTag(informationViewHolder);
            } else {
                informationViewHolder = (InformationViewHolder) convertView.getTag();
            }
        } else if (messageType == 15) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_notice, parent, false);
                noticeViewHolder = new NoticeViewHolder(convertView);
                convertView.setTag(noticeViewHolder);
            } else {
                noticeViewHolder = (NoticeViewHolder) convertView.getTag();
            }
        } else if (messageType == 18) {
            // The layout depends on each row's childType, so a view is always inflated fresh
            // instead of reusing convertView, whose tag might hold the other holder class.
            if (data.getChildType() == 2) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_birthday, parent, false);
                birthdayViewHolder = new BirthdayViewHolder(convertView);
                convertView.setTag(birthdayViewHolder);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_text_content, parent, false);
                textViewHolder = new TextViewHolder(convertView);
                convertView.setTag(textViewHolder);
            }

        } else if (messageType == 14) {
            // Same reasoning as type 18: childType 2 gets the system layout and any other value
            // the text layout, each inflated fresh.
            if (data.getChildType() == 2) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remind_system, parent, false);
                systemViewHolder = new SystemViewHolder(convertView);
                convertView.setTag(systemViewHolder);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_text_content, parent, false);
                textViewHolder = new TextViewHolder(convertView);
                convertView.setTag(textViewHolder);
            }

        } else if (messageType == 11) {
            // Record rows, alarm rows (24) and send-data rows (25) are inflated fresh on every
            // call, so convertView is never reused for them.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_record, parent, false);
            remunderViewHolder = new RemunderViewHolder(convertView);
            convertView.setTag(remunderViewHolder);
        } else if (messageType == 24) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_alarm_content, parent, false);
            alarmViewHolder = new AlarmViewHolder(convertView);
            convertView.setTag(alarmViewHolder);
        } else if (messageType == 25) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_send_data, parent, false);
            sendDataViewHolder = new SendDataViewHolder(convertView);
            convertView.setTag(sendDataViewHolder);
        } else {
            // The fallback text layout also serves messageType 22, whose row is inflated again in
            // the fill chain below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_text_content, parent, false);
            textViewHolder = new TextViewHolder(convertView);
            convertView.setTag(textViewHolder);
        }

        // The fill chain repeats the first chain's conditions, so the holder created above is the
        // one dereferenced here.
        if (messageType == 12  || messageType == 16
                || messageType == 17 || messageType == 19
                || messageType == 20 || messageType == 21
                ||messageType == 23) {


            // Work-target rows (childType 15) show the title, because their content holds the JSON
            // that is parsed on click.
            if(data.getChildType() == 15){
                textViewHolder.tv_text_content.setText(data.getTitle());
            }else{
                textViewHolder.tv_text_content.setText(data.getContent());
            }

            // The listener is cleared first because a recycled view may still carry the previous
            // row's listener. A childType 0 row must stay inert.
            textViewHolder.tv_text_content.setOnClickListener(null);
            if (data.getChildType() != 0) {
                textViewHolder.tv_text_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                           // Only messages whose billState is 0 navigate anywhere; any other state
                           // makes the tap do nothing.
                           if(data.getBillState()==0){

                               // messageType 20 matches none of the branches below, so its rows
                               // get a listener that never starts anything.
                               if(messageType==12){
                                   if(data.getChildType()==15){//工作目标

                                       String title = data.getContent();

                                       Gson gson = new Gson();
                                       // The content string is parsed as a ReminderTargetBean. The
                                       // department or personal target screen opens only when its
                                       // matching target list is non-empty; otherwise the tap does
                                       // nothing.
                                       ReminderTargetBean targetBean = gson.fromJson(title, ReminderTargetBean.class);
                                       String queryType = targetBean.getQueryType(); //1 是部门 2是 个人

                                       if(queryType.equals("1")){
                                           if(targetBean.getOrgTargetTypeList()!=null&&targetBean.getOrgTargetTypeList().size()>0){
                                               Intent intent = new Intent(mContext, SaleTargetContainDepartmentActivity.class);
                                               intent.putExtra("bean",targetBean);
                                               mContext.startActivity(intent);
                                           }

                                       }else if(queryType.equals("2")){

                                           if(targetBean.getPersonalTargetTypeList()!=null&&targetBean.getPersonalTargetTypeList().size()>0){
                                               Intent intent = new Intent(mContext, SaleTargetGeneralActivity.class);
                                               intent.putExtra("bean",targetBean);
                                               mContext.startActivity(intent);
                                           }

                                       }


                                   }else{ //任务
                                       // Opens the memo screen in view mode ("isNotAdd" true). The
                                       // TaskEntity handed over carries only the bill id.
                                       Intent intent = new Intent(mContext, AddMemoActivity.class);
                                       intent.putExtra("isNotAdd", true);
                                       TaskEntity entry = new TaskEntity();
                                       entry.setId(data.getBillId()+"");
                                       Bundle bundle = new Bundle();
                                       bundle.putSerializable("SaleBackLog", entry);
                                       intent.putExtras(bundle);
                                       mContext.startActivity(intent);
                                   }


                               }else if(messageType==16){ //客户详情
                                   Intent intent = new Intent(mContext, ClientDetailsActivity.class);
                                   intent.putExtra("customId", data.getBillId()+"");
                                   mContext.startActivity(intent);

                               }
                               else if(messageType==17){ //合同详情
                                   Intent intent = new Intent(mContext, AgreementDetailActivity.class);
                                   intent.putExtra("billId", data.getBillId()+"");
                                   mContext.startActivity(intent);

                               }
                               else if(messageType==19){ //商机详情
                                   Intent intent = new Intent(mContext, OpportunityDetailActivity.class);
                                   intent.putExtra("id", data.getBillId()+"");
                                   mContext.startActivity(intent);

                               }
                               else if(messageType==21){

                                   long childType = data.getChildType();


                                   Intent intent = new Intent(mContext,DetailClueActivity2.class);
                                   intent.putExtra("id",data.getBillId()+"");
                                   // childType 2 opens the clue detail with isPool true; every
                                   // other childType passes false.
                                   if(childType==2){
                                       intent.putExtra("isPool",true);
                                   }else{
                                       intent.putExtra("isPool",false);
                                   }
                                   mContext.startActivity(intent);

                               } else if(messageType==23){
                                   Intent intent = new Intent(mContext, HonourActivity.class);
                                   // HonourActivity receives billIds here, not the single billId
                                   // the other screens use.
                                   intent.putExtra("id",data.getBillIds());
                                   mContext.startActivity(intent);
                               }

                           }


                    }
                });
            }

        } else if (messageType == 13) {

            // childType 13 rows replace the text with an image. Both visibilities are set in each
            // branch, so a recycled view shows only one of the two.
            if(data.getChildType()==13){
                informationViewHolder.tv_information_content.setVisibility(View.GONE);
                informationViewHolder.iv_information_content.setVisibility(View.VISIBLE);

                Log.v("text",data.getOrgId()+"");

                // Cancels any pending asynchronous load into this recycled ImageView, so an image
                // for an earlier row cannot land here afterwards. The call is skipped when
                // ImageLoader has not been initialised.
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().cancelDisplayTask(informationViewHolder.iv_information_content);
                }
                // orgId 1 to 3 use bundled drawables and orgId 4 loads path plus picUrl. Any other
                // orgId sets no image at all.
                if( data.getOrgId()==1){//模板
                    informationViewHolder.iv_information_content.setImageResource(R.drawable.template_1);
                }else if(data.getOrgId()==2){//模板
                    informationViewHolder.iv_information_content.setImageResource(R.drawable.template_2);
                }else if(data.getOrgId()==3){//模板
                    informationViewHolder.iv_information_content.setImageResource(R.drawable.template_3);
                }else if(data.getOrgId()==4){
                    ImageLoader.getInstance().displayImage(path+data.getPicUrl(),informationViewHolder.iv_information_content);
                }


            }else{
                informationViewHolder.tv_information_content.setVisibility(View.VISIBLE);
                informationViewHolder.iv_information_content.setVisibility(View.GONE);
                // clearLabel strips tags before display, so HTML-formatted content shows as plain
                // text.
                informationViewHolder.tv_information_content.setText(clearLabel(data.getContent()));
            }


             informationViewHolder.tv_title.setText(data.getTitle());
            // The whole row is clickable. The status update is fired without waiting for its
            // reply, and navigation happens at once.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Information rows report through updeteMessage with type 13, while notice and
                    // system rows report through messageCenter.
                    updateMessageNum1(13,data.getBillId()+"");

                    //跳转，更改消息状态
                    if(data.getChildType() ==13){//战报

                        Intent intent = new Intent(mContext,BattlefieldDetailsActivity.class);
                        intent.putExtra("reportId",data.getBillId()+"");
                        mContext.startActivity(intent);

                    }else if(data.getChildType() == 14){//奖罚

                        Intent intent = new Intent(mContext,HonourActivity.class);
                        intent.putExtra("id",data.getBillIds()+"");
                        mContext.startActivity(intent);

                    } else{ //公告 详情

                        Intent intent = new Intent(mContext,AnnounDetailsActvity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("messagedata",data);//0 公告 1 资讯
                        intent.putExtras(bundle);
                        // AnnounDetailsActvity receives type 1 here, 0 from notice rows
                        // (messageType 15) and 2 from system rows (messageType 14).
                        intent.putExtra("type",1);
                        mContext.startActivity(intent);
                    }
                }
            });

        } else if (messageType == 15) {
            // Concatenating with "" turns a null title or read count into the text "null" instead
            // of throwing.
            noticeViewHolder.tv_title.setText(data.getTitle() + "");
            noticeViewHolder.tv_notice_num.setText(data.getReadNum() + "");
            noticeViewHolder.tv_notice_content.setText(clearLabel(data.getContent()));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The server is told type 3 for notices, and then the full message is handed
                    // to the detail screen as a Serializable.
                    updateMessageNum(3,data.getBillId()+"");

                    Intent intent = new Intent(mContext,AnnounDetailsActvity.class);
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("messagedata",data);//0 公告 1 资讯
                    intent.putExtras(bundle);
                    intent.putExtra("type",0);
                    mContext.startActivity(intent);
                }
            });
        } else if (messageType == 18) {
            if (data.getChildType() == 2) {
                // The birthday row shows how many entries it groups, with the unit 条 appended.
                birthdayViewHolder.tv_reminder_num.setText(data.getReadNum() + "条");
                birthdayViewHolder.tv_birthday_content.setText(data.getContent());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // As with the text rows, only billState 0 opens the birthday detail, which
                        // gets the bill ids list field.
                        if (data.getBillState() == 0) {

                            Intent intent = new Intent(mContext, BirthdayDetailsActivity.class);
                            intent.putExtra("billIds", data.getBillIds());
                            mContext.startActivity(intent);
                        }
                    }
                });
            } else {
                // Non-birthday rows of this type show plain content with no listener. The view was
                // inflated fresh, so it carries no stale listener.
                textViewHolder.tv_text_content.setText(data.getContent());
            }

        } else if (messageType == 14) {
            if (data.getChildType() == 2) {
                systemViewHolder.tv_system_title.setText(data.getTitle());

                systemViewHolder.tv_system_content.setText(clearLabel(data.getContent()));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //更改通知单状态
                        updateMessageNum(2,data.getBillId()+"");
                        Intent intent = new Intent(mContext,AnnounDetailsActvity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("messagedata",data);//0 公告 1 资讯
                        intent.putExtras(bundle);
                        intent.putExtra("type",2);
                        mContext.startActivity(intent);
                    }
                });

            } else {

                textViewHolder.tv_text_content.setText(clearLabel(data.getContent()));
            }

        } else if (messageType == 11) {

            // Record content is JSON for a RecordBean. A non-empty title selects the
            // title/time/content layout; otherwise one combined text view shows the content.
            String content = data.getContent();

            // A parse failure, or a null bean (Gson returns null for null input), is caught and
            // printed. The row then keeps the layout's default text.
            try {
                Gson gson = new Gson();
                RecordBean recordBean = gson.fromJson(content, RecordBean.class);

                if (!TextUtils.isEmpty(recordBean.getTitle())) {
                    remunderViewHolder.tv_text_all_content.setVisibility(View.GONE);
                    remunderViewHolder.tv_text_content.setVisibility(View.VISIBLE);

                    remunderViewHolder.tv_text_time.setVisibility(View.VISIBLE);
                    remunderViewHolder.tv_text_title.setVisibility(View.VISIBLE);

                    remunderViewHolder.tv_text_content.setText(recordBean.getConent());
                    remunderViewHolder.tv_text_time.setText(recordBean.getTime());
                    remunderViewHolder.tv_text_title.setText(recordBean.getTitle());

                } else {

                    remunderViewHolder.tv_text_all_content.setVisibility(View.VISIBLE);
                    remunderViewHolder.tv_text_content.setVisibility(View.GONE);
                    remunderViewHolder.tv_text_time.setVisibility(View.GONE);
                    remunderViewHolder.tv_text_title.setVisibility(View.GONE);
                    remunderViewHolder.tv_text_all_content.setText(recordBean.getConent());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only rows with a non-zero childType get a click handler.
            if (data.getChildType() != 0) {

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // billId 0 opens a new record. Its logType comes from which keyword the
                        // content contains (日报 daily, 周报 weekly, 月报 monthly); if none matches, no
                        // logType is passed.
                        if (data.getBillId() == 0) {
                            Intent intent = new Intent(mContext, NewRecordActivity.class);

                            if(data.getContent().contains("日报")){

                                intent.putExtra("logType","daily");
                            }else if(data.getContent().contains("周报")){
                                intent.putExtra("logType","weekly");
                            }else if(data.getContent().contains("月报")){
                                intent.putExtra("logType","monthly");
                            }
                            // The group's time gets seconds appended and its slashes turned into
                            // dashes. For example, "A/B 09:30" becomes "A-B 09:30:00" as
                            // createDate.
                            String time = mItems.get(groupPosition).getTime()+":00";

                            String date=time.replace("/","-");
                            intent.putExtra("createDate",date);

                            mContext.startActivity(intent);

                        } else {
                            // A non-zero billId opens the existing record, passing the id as text
                            // under logId.
                            Intent intent = new Intent(mContext, RecordOthersActivity.class);
                            intent.putExtra("logId",data.getBillId()+"");
                            mContext.startActivity(intent);
                        }

                    }
                });
            }
        } else if (messageType == 22) {
            // Approval rows inflate their own layout here, replacing the view from the first
            // chain. The ExamineViewHolder is used only within this call.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_examine_main, parent, false);
            ExamineViewHolder contractViewHolder = new ExamineViewHolder(convertView);
            convertView.setTag(textViewHolder);

            String content = data.getContent();
            // With null content the row stays blank and gets no click listener.
            if (content != null) {
                Gson gson = new Gson();
                final ExamineBean bean = gson.fromJson(content, ExamineBean.class);
                contractViewHolder.examineTime.setText(bean.getBeginDate());
                contractViewHolder.clientName.setText(bean.getCustomName());
                if (bean.getBillType() == 1) {
                    contractViewHolder.contractNameTitle.setText("合同名称");
                    contractViewHolder.contractName.setText(bean.getContractName());
                    contractViewHolder.clientTimeTitle.setText("合同日期");
                    contractViewHolder.contractTime.setText(TimeUtils.getTimeDete(bean.getEndDate()));
                    contractViewHolder.clientAmount.setVisibility(View.GONE);
                    contractViewHolder.money_title.setText("合同金额");
                    // Amount fields are strings parsed with Double.valueOf before
                    // LikeUtils.convert formats them. Nothing here catches a non-numeric value, so
                    // it would throw NumberFormatException.
                    contractViewHolder.contractMoney.setText(LikeUtils.convert(Double.valueOf(bean.getTotalAmount())));
                } else if (bean.getBillType() == 2) {
                    contractViewHolder.contractNameTitle.setText("合同名称");
                    contractViewHolder.contractName.setText(bean.getContractName());
                    contractViewHolder.clientTimeTitle.setText("回款金额");
                    // For payment approvals the time slot is reused to show this payment, and
                    // clientAmount appends the running total after a slash.
                    contractViewHolder.contractTime.setText("本次回款" + LikeUtils.convert(Double.valueOf(bean.getAmount())));
                    contractViewHolder.clientAmount.setVisibility(View.VISIBLE);
                    contractViewHolder.clientAmount.setText("/累计回款" + LikeUtils.convert(Double.valueOf(bean.getTotalAmountMoney())));
                    contractViewHolder.discount.setVisibility(View.GONE);
                    contractViewHolder.contractDiscount.setVisibility(View.GONE);
                    contractViewHolder.money_title.setText("合同金额");
                    contractViewHolder.contractMoney.setText(LikeUtils.convert(Double.valueOf(bean.getTotalAmount())));
                } else if (bean.getBillType() == 3) {
                    contractViewHolder.contractNameTitle.setText("报价单编号");
                    contractViewHolder.contractName.setText(bean.getQuoteNum());
                    contractViewHolder.clientTimeTitle.setText("总金额");
                    contractViewHolder.contractTime.setText(LikeUtils.convert(Double.valueOf(bean.getTotalAmount())));
                    contractViewHolder.clientAmount.setVisibility(View.GONE);
                    contractViewHolder.discount.setVisibility(View.GONE);
                    contractViewHolder.contractDiscount.setVisibility(View.GONE);
                    contractViewHolder.money_title.setText("报价人");
                    contractViewHolder.contractMoney.setText(bean.getQuotePerson());
                }
                // includediscount 0 clears and hides the discount. Otherwise the discount amount
                // is shown in brackets.
                if (bean.getIncludediscount() == 0) {
                    contractViewHolder.contractDiscount.setText("");
                    contractViewHolder.discount.setVisibility(View.GONE);
                } else {
                    contractViewHolder.contractDiscount.setText("(折扣" + LikeUtils.convert(Double.valueOf(bean.getDiscountAmount())) + ")");
                    // The percentage is shown only when discount is non-empty and not the literal
                    // text "null". The value is multiplied by 10, so "8.5" displays as 折扣85.0%.
                    if (!TextUtils.isEmpty(bean.getDiscount()) && !bean.getDiscount().equals("null")) {
                        contractViewHolder.discount.setVisibility(View.VISIBLE);
                        double v = Double.valueOf(bean.getDiscount()) * 10;
                        contractViewHolder.discount.setText("折扣" + v + "%");
                    }
                }

                // The approval status comes from the message itself rather than from the parsed
                // bean.
                contractViewHolder.examinePerson.setText(data.getStatusName());
                //审批名称
                if (bean.getBillType() == 1) {
                    if (TextUtils.isEmpty(bean.getPersonName())) {
                        contractViewHolder.titleName.setText("合同审批");
                    } else {
                        contractViewHolder.titleName.setText(bean.getPersonName() + "的合同审批");
                    }
                } else if (bean.getBillType() == 2) {
                    if (TextUtils.isEmpty(bean.getPersonName())) {
                        contractViewHolder.titleName.setText("回款审批");
                    } else {
                        contractViewHolder.titleName.setText(bean.getPersonName() + "的回款审批");
                    }
                } else if (bean.getBillType() == 3) {
                    if (TextUtils.isEmpty(bean.getPersonName())) {
                        contractViewHolder.titleName.setText("报价单审批");
                    } else {
                        contractViewHolder.titleName.setText(bean.getPersonName() + "的报价单审批");
                    }
                }

                //billtype 1 合同 2 回款 3 报价单
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        // The bean's uuid is passed as text under approvalId. The matching
                        // approval screen opens only for billState 0 and a billType of 1 to 3.
                        intent.putExtra("approvalId", bean.getUuid() + "");
                        if (data.getBillState() == 0) {
                            if (bean.getBillType() == 1) {
                                intent.setClass(mContext, ExamineAgreementActvitiy.class);
                                mContext.startActivity(intent);
                            } else if (bean.getBillType() == 2) {
                                intent.setClass(mContext, ExamineDetailActivity.class);
                                mContext.startActivity(intent);
                            } else if (bean.getBillType() == 3) {
                                intent.setClass(mContext, ExamineQuotationDetailActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
            }


        }else if(messageType == 24){
            // Any exception while filling the alarm row, including from TimeUtil.getTime, is
            // swallowed. The row may then show partial text and no listener.
            try {
                alarmViewHolder.tvTitle.setText(data.getTitle());
                alarmViewHolder.tvInformationContent.setText(data.getContent());
                alarmViewHolder.tvInformationTime.setText("提醒时间:" + TimeUtil.getTime(data.getCreateTime()));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AddAlarmRemindAC.class);
                        // Unlike most handlers, this one passes billId without turning it into
                        // text first.
                        intent.putExtra("id",data.getBillId());
                        mContext.startActivity(intent);
                    }
                });

            }catch (Exception e){}

        }else if(messageType == 25){
            // Every send-data row gets the same fixed title; only the content varies.
            sendDataViewHolder.tv_title.setText("资料阅读");
            sendDataViewHolder.tv_notice_content.setText(data.getContent());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DataDetailsActivity.class);
                    intent.putExtra("customId", "" + data.getBillId());
                    intent.putExtra("type", 1);
                    // childType is turned into an Integer through its decimal text and passed as
                    // toOrgType. A value outside the int range would throw here.
                    intent.putExtra("toOrgType", Integer.valueOf("" + data.getChildType()));
                    mContext.startActivity(intent);
                }
            });
        }
        else {

            // Any messageType not handled above shows only the content text, with no click action.
            textViewHolder.tv_text_content.setText(data.getContent());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Taps are handled by listeners set on the row views themselves, not by the list's
        // child-click callback.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty no matter what mItems holds.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Like the group and child ids, every combined id is 0.
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * 更改状态
     */
    private void updateMessageNum(int messageType, String id) {
        // Sends the message type as text plus the bill id to RemindApi.messageCenter. The
        // messageType parameter shadows the field, so the adapter's own type is not used here.
        // Both callbacks are empty: failures are ignored and the local list is never updated.
        RemindApi.messageCenter(messageType + "", id).execute(mContext,
                new GenericsCallback(
                        new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {


                    }
                });
    }

    /**
     * 更改状态
     */
    private void updateMessageNum1(int messageType, String id) {
        // Same pattern as updateMessageNum but through RemindApi.updeteMessage; only information
        // rows call it. The reply and any error are discarded.
        RemindApi.updeteMessage(messageType + "", id).execute(mContext,
                new GenericsCallback(
                        new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {


                    }
                });
    }



    /**
     * Holders are looked up once per inflated view and kept in its tag, so recycled rows skip the
     * findViewById calls.
     */
    class GroupViewHolder{
        private TextView tv_reminder_time;

        public GroupViewHolder(View itemView){
            tv_reminder_time = (TextView) itemView.findViewById(R.id.tv_reminder_time);
        }

    }

    /**
     * Used by every text-only row: the shared text types, non-special rows of 14 and 18, and the
     * fallback.
     */
    class TextViewHolder{
        private TextView tv_text_content;
        public TextViewHolder(View itemView){
            tv_text_content = (TextView) itemView.findViewById(R.id.tv_text_content);

        }
    }

    /**
     * The text and image views inside this holder are toggled per row by childType.
     */
    class InformationViewHolder{
        private View layout_information_details;
        private TextView tv_title;
        private TextView tv_information_content;
        private ImageView iv_information_content;

        public InformationViewHolder(View itemView){
            layout_information_details = itemView.findViewById(R.id.layout_information_details);
            tv_information_content = (TextView) itemView.findViewById(R.id.tv_information_content);
            iv_information_content = (ImageView) itemView.findViewById(R.id.iv_information_content);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    class NoticeViewHolder{
        private TextView tv_title;
        private TextView tv_notice_num;
        private TextView tv_notice_content;
        private View layout_notice_details;

        public NoticeViewHolder(View itemView){
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            tv_notice_num = (TextView)itemView.findViewById(R.id.tv_notice_num);
            tv_notice_content =(TextView) itemView.findViewById(R.id.tv_notice_content);
            layout_notice_details = itemView.findViewById(R.id.layout_notice_details);
        }
    }

    /**
     * Maps the approval layout's fields. Which labels they show depends on billType.
     */
    class ExamineViewHolder {
        private TextView examineTime;
        private TextView clientName;
        private TextView contractNameTitle;
        private TextView contractName;
        private TextView clientTimeTitle;
        private TextView contractTime;
        private TextView contractDiscount;
        private TextView examinePerson;
        private TextView titleName;
        private TextView clientAmount;
        private TextView discount;
        private TextView contractMoney;
        private TextView money_title;
        private View view;

        public ExamineViewHolder(View itemView) {
            contractNameTitle = (TextView) itemView.findViewById(R.id.tv_contract_name_title);
            titleName = (TextView) itemView.findViewById(R.id.tv_title_name);
            examinePerson = (TextView) itemView.findViewById(R.id.tv_examine_person);
            contractName = (TextView) itemView.findViewById(R.id.tv_contract_name_content);
            clientName = (TextView) itemView.findViewById(R.id.tv_client_name_content);
            contractTime = (TextView) itemView.findViewById(R.id.tv_client_time_content);
            contractMoney = (TextView) itemView.findViewById(R.id.tv_client_money_content);
            contractDiscount = (TextView) itemView.findViewById(R.id.tv_client_discount_content);
            examineTime = (TextView) itemView.findViewById(R.id.tv_examine_time);
            clientTimeTitle = (TextView) itemView.findViewById(R.id.tv_client_time_title);
            clientAmount = (TextView) itemView.findViewById(R.id.tv_client_amount);
            discount = (TextView) itemView.findViewById(R.id.tv_discount);
            view = itemView.findViewById(R.id.layout_view);
            money_title = (TextView) itemView.findViewById(R.id.tv_client_money_title);
        }
    }

    /**
     * Used only for messageType 18 rows with childType 2.
     */
    class BirthdayViewHolder{
        private TextView tv_reminder_num;
        private TextView tv_birthday_content;
        private View layout_birthday_details;

        public BirthdayViewHolder(View itemView){

            tv_reminder_num = (TextView)itemView.findViewById(R.id.tv_reminder_num);
            tv_birthday_content = (TextView) itemView.findViewById(R.id.tv_birthday_content);
            layout_birthday_details =itemView.findViewById(R.id.layout_birthday_details);
        }

    }

    /**
     * Shares view ids with the notice layout but is filled only by messageType 25 rows.
     */
    class SendDataViewHolder {
        private TextView tv_title;
        private TextView tv_notice_content;
        private View layout_notice_details;

        public SendDataViewHolder(View itemView) {
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_notice_content = (TextView) itemView.findViewById(R.id.tv_notice_content);
            layout_notice_details = itemView.findViewById(R.id.layout_notice_details);
        }
    }

    /**
     * Used only for messageType 14 rows with childType 2.
     */
    class SystemViewHolder{
        private TextView tv_system_title;
        private TextView tv_system_content;
        private TextView tv_system_details;

        public SystemViewHolder(View itemView){
            tv_system_title = (TextView)itemView.findViewById(R.id.tv_system_title);
            tv_system_content = (TextView) itemView.findViewById(R.id.tv_system_content);
            tv_system_details = (TextView) itemView.findViewById(R.id.tv_system_details);
        }
    }

    class RemunderViewHolder{
        private TextView tv_text_all_content; //全体日报 周报 月报
        private TextView tv_text_title;  //部分日报 周报 月报
        private TextView tv_text_content;  //部分日报 周报 月报
        private TextView tv_text_time;


    /**
     * Looks up all four record views. The fill code shows either the combined view or the other
     * three.
     */
    public RemunderViewHolder(View itemView){

        tv_text_all_content = (TextView) itemView.findViewById(R.id.tv_text_all_content);
        tv_text_title = (TextView)itemView.findViewById(R.id.tv_text_title);
        tv_text_content = (TextView) itemView.findViewById(R.id.tv_text_content);
        tv_text_time = (TextView) itemView.findViewById(R.id.tv_text_time);
    }

    }


    /**
     * Holds the title, content and reminder-time views of messageType 24 rows.
     */
    class AlarmViewHolder{
        private TextView tvTitle;
        private TextView tvInformationContent;
        private TextView tvInformationTime;
        public AlarmViewHolder(View itemView){
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvInformationContent = (TextView) itemView.findViewById(R.id.tv_information_content);
            tvInformationTime = (TextView) itemView.findViewById(R.id.tv_information_time);
        }
    }




    /**
     * Strips everything between angle brackets and trims the result, then parses what is left as
     * HTML so entities are decoded. Example: "<p>a &amp; b</p>" becomes "a & b". A null str throws
     * in matcher.
     */
    private Spanned clearLabel(String str) {
        // The pattern needs a closing '>', so a lone '<' with none after it is left in the text
        // passed to Html.fromHtml.
        String pattern = "<[^>]*>";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        String strings = m.replaceAll("").trim();
        return Html.fromHtml(strings);
    }



}
