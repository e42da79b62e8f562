/*
 * Feeds an expandable list with reminder messages grouped by timestamp. Each MessageInfoList in
 * mItems is a group whose header shows a formatted time, and its NewMessageData entries are the
 * child rows. The adapter is fixed to one messageType when it is built. For some types that type
 * works together with each child's childType: getChildView first picks a row layout and view
 * holder, then binds text and a click listener that opens a detail activity with the bill id.
 * setList replaces the groups and addList prepends groups, merging into the first group when times
 * match; both also store the prefix used to load row images. Several click handlers first fire a
 * RemindApi request whose response and error are both ignored.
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
import com.day.likecrm.battlefield.activity.BattlefieldDetailsActivity;
import com.day.likecrm.client.activity.ClientDetailsActivity;
import com.day.likecrm.clue.DetailClueActivity2;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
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
 * 提醒列表适配器
 */
public class ReminderAlarmListAdapter extends BaseExpandableListAdapter {
    /**
     * Groups in display order, each holding its own list of child messages; stays null until
     * setList is called, and getGroupCount reports zero groups while it is null.
     */
    private List<MessageInfoList> mItems = null;
    private Context mContext;
    /**
     * Set once in the constructor; every child row is laid out and bound according to this value,
     * so one adapter shows one kind of message.
     */
    private int messageType;
    /**
     * URL prefix that is concatenated with a child's picUrl when an image row loads a remote
     * picture; replaced on every setList and addList call.
     */
    private String path;
    private String allow;

    /**
     * The context is kept for starting activities from click listeners and for running RemindApi
     * requests.
     */
    public ReminderAlarmListAdapter(Context context, int messageType) {
        super();
        this.mContext = context;
        this.messageType = messageType;
        // The preference is read only once here, so a later change to the "allow" value is not
        // seen by an adapter that already exists.
        allow = (String) SharedPreferencesConfig.config(mContext).get("allow");
    }

    /**
     * Keeps the given list object itself rather than a copy, so the caller's list and the
     * adapter's groups are the same; then tells observers the data is invalid and changed, which
     * rebuilds every visible row.
     */
    public void setList(List<MessageInfoList> list, String paths) {
        this.mItems = list;
        this.path = paths;
        this.notifyDataSetInvalidated();
        this.notifyDataSetChanged();
    }

    /**
     * Prepends a page of groups in front of the current ones. When the last incoming group has the
     * same time as the current first group, they are merged: e.g. current times [T3, T2] and
     * incoming [T5, T4, T3] give [T5, T4, T3, T2], where the T3 group's children are the incoming
     * T3 children followed by the old ones. The incoming list is changed by this call, because its
     * last group is removed. If either list is null or empty, no groups are added, but path is
     * still updated and observers are still notified.
     */
    public void addList(List<MessageInfoList> list, String paths) {
        if (list != null && mItems != null && mItems.size() > 0 && list.size() > 0) {
            // Only the boundary pair is compared, because the incoming page is expected to end
            // where the current first group begins; groups with equal times elsewhere in the list
            // are not merged.
            if (mItems.get(0).getTime().equals(list.get(list.size() - 1).getTime())) {
                // Incoming children go in front of the existing ones so that the merged group
                // keeps the same order as the prepended groups.
                mItems.get(0).getList().addAll(0, list.get(list.size() - 1).getList());
                list.remove(list.size() - 1);
                mItems.addAll(0, list);
            } else {
                mItems.addAll(0, list);
            }
        }
        this.path = paths;
        this.notifyDataSetInvalidated();
        this.notifyDataSetChanged();
    }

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
        // A null list means zero groups, so the list can be attached before any data arrives.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null counts as having no children; mItems itself must
        // already be set, because the list only asks for groups that getGroupCount reported.
        return mItems.get(groupPosition).getList() == null ? 0 : mItems.get(groupPosition).getList().size();
    }

    /**
     * Rows are bound straight from mItems by position inside the view methods, so no group or
     * child object is handed out here.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Every group and child id is 0, which agrees with hasStableIds returning false: the list must
     * not rely on ids to track rows across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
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
     * Reuses a recycled header view through the holder stored in its tag, and otherwise inflates
     * the header layout once and caches its holder.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_time_title, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The group time is turned into a string and split by TimeUtils into parts, which are
        // joined as month月day日 hour:minute; e.g. parts 3, 15, 09 and 30 would read "3月15日 09:30",
        // with each part shown exactly as TimeBean holds it.
        TimeBean timeBean = TimeUtils.getTime1("" + mItems.get(groupPosition).getTime());
        holder.tv_reminder_time.setText(timeBean.month + "月" + timeBean.day + "日 " + timeBean.hour + ":" + timeBean.minute);

        return convertView;
    }

    /**
     * Works in two passes. The first pass picks the layout and holder for the row; the second
     * binds data and listeners, using the same messageType and childType tests, so exactly the
     * holder made in the first pass is the one used in the second. Types 12, 16, 17, 19, 20, 21,
     * 23, 13 and 15 reuse convertView; the other types inflate a new view on every call.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final NewMessageData data = mItems.get(groupPosition).getList().get(childPosition);
        TextViewHolder textViewHolder = null;
        SystemViewHolder systemViewHolder = null;
        NoticeViewHolder noticeViewHolder = null;
        InformationViewHolder informationViewHolder = null;
        BirthdayViewHolder birthdayViewHolder = null;
        RemunderViewHolder remunderViewHolder = null;
        // These seven types share the plain text row, so a recycled view always carries a
        // TextViewHolder and can be cast safely.
        if (messageType == 12 || messageType == 16 || messageType == 17
                || messageType == 19 || messageType == 20 || messageType == 21
                || messageType == 23) {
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
            // The layout depends on each child's childType (2 gets the birthday row, anything else
            // the text row). A fresh view is inflated every time, so a recycled view holding the
            // other kind of holder is never cast.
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
            // Same rule as above: childType 2 gets the system layout and every other childType
            // gets the text row, always freshly inflated.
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
            // The record row is inflated fresh on each call, so the visibility changes made while
            // binding never carry over from another row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_record, parent, false);
            remunderViewHolder = new RemunderViewHolder(convertView);
            convertView.setTag(remunderViewHolder);
        } else {
            // Any type not tested above, including 22, gets the text row here; type 22 then
            // replaces this view with its own layout in the binding pass.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_text_content, parent, false);
            textViewHolder = new TextViewHolder(convertView);
            convertView.setTag(textViewHolder);
        }

        if (messageType == 12 || messageType == 16 || messageType == 17
                || messageType == 19 || messageType == 20 || messageType == 21
                || messageType == 23) {
            // Rows whose childType is 15 show the title, and all others show the content; for type
            // 12 with childType 15 the content holds JSON, which is read on tap.
            if (data.getChildType() == 15) {
                textViewHolder.tv_text_content.setText(data.getTitle());
            } else {
                textViewHolder.tv_text_content.setText(data.getContent());
            }
            // The listener is cleared first because this view may be recycled; without this, a
            // childType 0 row would keep the tap action of the row that last used the view.
            textViewHolder.tv_text_content.setOnClickListener(null);
            // Rows with childType 0 are shown as plain text and do nothing on tap.
            if (data.getChildType() != 0) {
                textViewHolder.tv_text_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps open a screen only when billState is 0; for any other state the tap
                        // does nothing.
                        if (data.getBillState() == 0) {
                            // Each case sends the bill id under the extra key that its target
                            // screen reads; type 20 and any type without a case do nothing.
                            switch (messageType) {
                                case 19://商机
                                    Intent opportunityIntent = new Intent(mContext, OpportunityDetailActivity.class);
                                    opportunityIntent.putExtra("id", "" + data.getBillId());
                                    mContext.startActivity(opportunityIntent);
                                    break;
                                case 16://客户
                                    Intent clientIntent = new Intent(mContext, ClientDetailsActivity.class);
                                    clientIntent.putExtra("customId", "" + data.getBillId());
                                    mContext.startActivity(clientIntent);
                                    break;
                                case 21://线索
                                    // Clue rows with childType 2 open the detail screen with
                                    // isPool true; every other childType opens it with isPool
                                    // false.
                                    long childType = data.getChildType();
                                    Intent clueIntent = new Intent(mContext, DetailClueActivity2.class);
                                    clueIntent.putExtra("id", "" + data.getBillId());
                                    if (childType == 2) {
                                        clueIntent.putExtra("isPool", true);
                                    } else {
                                        clueIntent.putExtra("isPool", false);
                                    }
                                    mContext.startActivity(clueIntent);
                                    break;
                                case 17://合同
                                    Intent agreementIntent = new Intent(mContext, AgreementDetailActivity.class);
                                    agreementIntent.putExtra("billId", "" + data.getBillId());
                                    mContext.startActivity(agreementIntent);
                                    break;
                                case 23://业绩排行
                                    Intent honourIntent = new Intent(mContext, HonourActivity.class);
                                    // The ranking screen receives billIds, the plural field,
                                    // rather than the single billId used by the other cases.
                                    honourIntent.putExtra("id", data.getBillIds());
                                    mContext.startActivity(honourIntent);
                                    break;
                                case 11: {//日周月报
                                    if (data.getBillId() == 0) {
                                        Intent logIntent = new Intent(mContext, NewRecordActivity.class);
                                        if (data.getContent().contains("日报")) {
                                            logIntent.putExtra("logType", "daily");
                                        } else if (data.getContent().contains("周报")) {
                                            logIntent.putExtra("logType", "weekly");
                                        } else if (data.getContent().contains("月报")) {
                                            logIntent.putExtra("logType", "monthly");
                                        }
                                        logIntent.putExtra("createDate", mItems.get(groupPosition).getTime());
                                        mContext.startActivity(logIntent);
                                        break;
                                    }
                                    Intent logIntent = new Intent(mContext, RecordOthersActivity.class);
                                    logIntent.putExtra("logId", data.getBillId());
                                    mContext.startActivity(logIntent);
                                    break;
                                }
                                case 12: {//销售目标或任务
                                    // For childType 15 the content is a JSON ReminderTargetBean. A
                                    // queryType of "1" with a non-empty org target list opens the
                                    // department view, and "2" with a non-empty personal list
                                    // opens the general view; any other combination does nothing.
                                    if (data.getChildType() == 15) {
                                        String title = data.getContent();
                                        Gson gson = new Gson();
                                        ReminderTargetBean bean = gson.fromJson(title, ReminderTargetBean.class);
                                        String queryType = bean.getQueryType();
                                        if (queryType.equals("1") && bean.getOrgTargetTypeList() != null
                                                && bean.getOrgTargetTypeList().size() > 0) {
                                            Intent intent = new Intent(mContext, SaleTargetContainDepartmentActivity.class);
                                            intent.putExtra("bean", bean);
                                            mContext.startActivity(intent);
                                            break;
                                        }
                                        if (queryType.equals("2") && bean.getPersonalTargetTypeList() != null
                                                && bean.getPersonalTargetTypeList().size() > 0) {
                                            Intent intent = new Intent(mContext, SaleTargetGeneralActivity.class);
                                            intent.putExtra("bean", bean);
                                            mContext.startActivity(intent);
                                        }
                                        break;
                                    }
                                    // Every other childType opens the memo screen in view mode
                                    // (isNotAdd true). It receives a TaskEntity that has only its
                                    // id set, passed as a Serializable under the key
                                    // "SaleBackLog".
                                    Intent taskIntent = new Intent(mContext, AddMemoActivity.class);
                                    taskIntent.putExtra("isNotAdd", true);
                                    TaskEntity entity = new TaskEntity();
                                    entity.setId(data.getBillId() + "");
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("SaleBackLog", entity);
                                    taskIntent.putExtras(bundle);
                                    mContext.startActivity(taskIntent);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        } else if (messageType == 13) {
            // ChildType 13 rows show only the image and hide the text, and every other childType
            // does the opposite. Because this view is recycled, both visibilities are set on every
            // bind.
            if (data.getChildType() == 13) {
                informationViewHolder.tv_information_content.setVisibility(View.GONE);
                informationViewHolder.iv_information_content.setVisibility(View.VISIBLE);
                Log.v("text",""+data.getOrgId());
                // Any pending asynchronous load for this recycled ImageView is cancelled first, so
                // an earlier remote image cannot finish later and overwrite the drawable set
                // below.
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().cancelDisplayTask(informationViewHolder.iv_information_content);
                }
                // orgId values 1 to 3 pick a bundled template drawable, and 4 loads path + picUrl
                // through ImageLoader; any other value leaves whatever image the view already had.
                switch (data.getOrgId()) {
                    case 1:
                        informationViewHolder.iv_information_content.setImageResource(R.drawable.template_1);
                        break;
                    case 2:
                        informationViewHolder.iv_information_content.setImageResource(R.drawable.template_2);
                        break;
                    case 3:
                        informationViewHolder.iv_information_content.setImageResource(R.drawable.template_3);
                        break;
                    case 4:
                        ImageLoader.getInstance().displayImage(path + data.getPicUrl(), informationViewHolder.iv_information_content);
                        break;
                    default:
                        break;
                }

            } else {
                informationViewHolder.tv_information_content.setVisibility(View.VISIBLE);
                informationViewHolder.iv_information_content.setVisibility(View.GONE);
                // clearLabel strips HTML tags, and the content must not be null.
                informationViewHolder.tv_information_content.setText(clearLabel(data.getContent()));
            }
            informationViewHolder.tv_title.setText(data.getTitle());
            // Every tap first fires updateMessageNum1 with type 13, whatever the childType.
            // ChildType 13 then opens the battlefield report, 14 opens the ranking screen with
            // billIds, and anything else opens the announcement detail with the whole message
            // serialized and type 1.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateMessageNum1(13, data.getBillId() + "");
                    if (data.getChildType() == 13) {
                        Intent intent = new Intent(mContext, BattlefieldDetailsActivity.class);
                        intent.putExtra("reportId", data.getBillId() + "");
                        mContext.startActivity(intent);
                    }else if (data.getChildType() == 14) {
                        Intent intent = new Intent(mContext, HonourActivity.class);
                        intent.putExtra("id", data.getBillIds() + "");
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, AnnounDetailsActvity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("messagedata", data);
                        intent.putExtras(bundle);
                        intent.putExtra("type", 1);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else if (messageType == 15) {
            // Notice rows are recycled, but every field and the click listener are set again on
            // each bind, so no stale values remain.
            noticeViewHolder.tv_title.setText("" + data.getTitle());
            noticeViewHolder.tv_notice_num.setText("" + data.getReadNum());
            noticeViewHolder.tv_notice_content.setText(clearLabel(data.getContent()));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server call with type 3 is started and the screen opens at once; the
                    // call's result is not waited for.
                    updateMessageNum(3, "" + data.getBillId());
                    Intent intent = new Intent(mContext, AnnounDetailsActvity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messagedata", data);
                    intent.putExtras(bundle);
                    // The detail screen gets type 0 for notices, 1 for the type 13 rows above and
                    // 2 for system rows, with the message itself in the bundle.
                    intent.putExtra("type", 0);
                    mContext.startActivity(intent);
                }
            });
        } else if (messageType == 18) {
            // Birthday rows show the read count with the 条 suffix, e.g. 3 becomes "3条", and open
            // the birthday details with billIds only while billState is 0.
            if (data.getChildType() == 2) {
                birthdayViewHolder.tv_reminder_num.setText(data.getReadNum() + "条");
                birthdayViewHolder.tv_birthday_content.setText(data.getContent());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getBillState() == 0) {
                            Intent intent = new Intent(mContext, BirthdayDetailsActivity.class);
                            intent.putExtra("billIds", data.getBillIds());
                            mContext.startActivity(intent);
                        }
                    }
                });
            } else {
                // Other childTypes bind text only; the view was freshly inflated, so it carries no
                // listener from an earlier row.
                textViewHolder.tv_text_content.setText(data.getContent());
            }
        } else if (messageType == 14) {
            // System rows send a type 2 update before opening the announcement detail; other
            // childTypes show the tag-stripped content in the text row without a listener.
            if (data.getChildType() == 2) {
                systemViewHolder.tv_system_title.setText(data.getTitle());
                systemViewHolder.tv_system_content.setText(clearLabel(data.getContent()));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateMessageNum(2, "" + data.getBillId());
                        Intent intent = new Intent(mContext, AnnounDetailsActvity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("messagedata", data);
                        intent.putExtras(bundle);
                        intent.putExtra("type", 2);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                textViewHolder.tv_text_content.setText(clearLabel(data.getContent()));
            }
        } else if (messageType == 11) {
            // The content is parsed as a JSON RecordBean. A non-empty title shows the separate
            // title, content and time fields; otherwise only the single all-content field is
            // shown. Parse errors are caught and printed, which leaves the freshly inflated layout
            // with its default text.
            String title = data.getContent();
            try {
                Gson gson = new Gson();
                RecordBean recordBean = gson.fromJson(title, RecordBean.class);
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
            // The row is tappable only when childType is not 0, and it opens the other person's
            // log with the bill id as a string only while billState is 0.
            if (data.getChildType() != 0) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getBillState() == 0) {
                            Intent intent = new Intent(mContext, RecordOthersActivity.class);
                            intent.putExtra("logId", "" + data.getBillId());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } else if (messageType == 22) {
            // The approval layout is inflated here and replaces the text row built in the first
            // pass, so every type 22 row gets a new view.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_examine_main, parent, false);
            ExamineViewHolder contractViewHolder = new ExamineViewHolder(convertView);
            convertView.setTag(textViewHolder);
            String content = data.getContent();
            // With null content the row stays as inflated, with no data bound and no click
            // listener.
            if (content != null) {
                Gson gsons = new Gson();
                final ExamineBean orderList = gsons.fromJson(content, ExamineBean.class);
                contractViewHolder.examineTime.setText(orderList.getBeginDate());
                contractViewHolder.clientName.setText(orderList.getCustomName());
                // billType 1 shows a contract, 2 a payment against a contract and 3 a quotation;
                // any other value leaves those labels as the layout defines them. Every amount
                // string goes through Double.valueOf and LikeUtils.convert, so it must parse as a
                // number or a NumberFormatException is thrown.
                if (orderList.getBillType() == 1) {
                    contractViewHolder.contractNameTitle.setText("合同名称");
                    contractViewHolder.contractName.setText(orderList.getContractName());
                    contractViewHolder.clientTimeTitle.setText("合同日期");
                    contractViewHolder.contractTime.setText(TimeUtils.getTimeDete(orderList.getEndDate()));
                    contractViewHolder.clientAmount.setVisibility(View.GONE);
                    contractViewHolder.money_title.setText("合同金额");
                    contractViewHolder.contractMoney.setText(LikeUtils.convert(Double.valueOf(orderList.getTotalAmount())));
                } else if (orderList.getBillType() == 2) {
                    contractViewHolder.contractNameTitle.setText("合同名称");
                    contractViewHolder.contractName.setText(orderList.getContractName());
                    contractViewHolder.clientTimeTitle.setText("回款金额");
                    contractViewHolder.contractTime.setText("本次回款" + LikeUtils.convert(Double.valueOf(orderList.getAmount())));
                    contractViewHolder.clientAmount.setVisibility(View.VISIBLE);
                    contractViewHolder.clientAmount.setText("/累计回款" + LikeUtils.convert(Double.valueOf(orderList.getTotalAmountMoney())));
                    contractViewHolder.discount.setVisibility(View.GONE);
                    contractViewHolder.contractDiscount.setVisibility(View.GONE);
                    contractViewHolder.money_title.setText("合同金额");
                    contractViewHolder.contractMoney.setText(LikeUtils.convert(Double.valueOf(orderList.getTotalAmount())));
                } else if (orderList.getBillType() == 3) {
                    contractViewHolder.contractNameTitle.setText("报价单编号");
                    contractViewHolder.contractName.setText(orderList.getQuoteNum());
                    contractViewHolder.clientTimeTitle.setText("总金额");
                    contractViewHolder.contractTime.setText(LikeUtils.convert(Double.valueOf(orderList.getTotalAmount())));
                    contractViewHolder.clientAmount.setVisibility(View.GONE);
                    contractViewHolder.discount.setVisibility(View.GONE);
                    contractViewHolder.contractDiscount.setVisibility(View.GONE);
                    contractViewHolder.money_title.setText("报价人");
                    contractViewHolder.contractMoney.setText(orderList.getQuotePerson());
                }
                // An includediscount of 0 clears and hides the discount. Otherwise the discount
                // amount is shown, and a discount string that is non-empty and not the literal
                // "null" is multiplied by 10 for the percent label: "8.5" gives 85.0 and the text
                // "折扣85.0%".
                if (orderList.getIncludediscount() == 0) {
                    contractViewHolder.contractDiscount.setText("");
                    contractViewHolder.discount.setVisibility(View.GONE);
                } else {
                    contractViewHolder.contractDiscount.setText("(折扣" + LikeUtils.convert(Double.valueOf(orderList.getDiscountAmount())) + ")");
                    if (!TextUtils.isEmpty(orderList.getDiscount()) && !orderList.getDiscount().equals("null")) {
                        contractViewHolder.discount.setVisibility(View.VISIBLE);
                        double converNum = Double.valueOf(orderList.getDiscount()) * 10;
                        contractViewHolder.discount.setText("折扣"+converNum+"%");
                    }
                }
                contractViewHolder.examinePerson.setText(data.getStatusName());
                // The title gets the person's name as a prefix when one is present; otherwise the
                // bare approval kind is shown.
                if (orderList.getBillType() == 1) {
                    if (TextUtils.isEmpty(orderList.getPersonName())) {
                        contractViewHolder.titleName.setText("合同审批");
                    } else {
                        contractViewHolder.titleName.setText(orderList.getPersonName() + "的合同审批");
                    }
                } else if (orderList.getBillType() == 2) {
                    if (TextUtils.isEmpty(orderList.getPersonName())) {
                        contractViewHolder.titleName.setText("回款审批");
                    } else {
                        contractViewHolder.titleName.setText(orderList.getPersonName() + "的回款审批");
                    }
                } else if (orderList.getBillType() == 3) {
                    if (TextUtils.isEmpty(orderList.getPersonName())) {
                        contractViewHolder.titleName.setText("报价单审批");
                    } else {
                        contractViewHolder.titleName.setText(orderList.getPersonName() + "的报价单审批");
                    }
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The approval uuid is sent as a string under approvalId; the screen is
                        // chosen by billType, and nothing opens unless billState is 0 and billType
                        // is 1, 2 or 3.
                        Intent intent = new Intent();
                        intent.putExtra("approvalId", "" + orderList.getUuid());
                        if (data.getBillState() == 0) {
                            if (orderList.getBillType() == 1) {
                                intent.setClass(mContext, ExamineAgreementActvitiy.class);
                                mContext.startActivity(intent);
                            } else if (orderList.getBillType() == 2) {
                                intent.setClass(mContext, ExamineDetailActivity.class);
                                mContext.startActivity(intent);
                            } else if (orderList.getBillType() == 3) {
                                intent.setClass(mContext, ExamineQuotationDetailActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
            }
        } else {
            textViewHolder.tv_text_content.setText(data.getContent());
        }
        return convertView;
    }

    /**
     * Child rows handle taps through the listeners set in getChildView, so the list's own
     * child-selection handling is turned off.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Reports non-empty even when there are no groups, so any empty state must come from
     * getGroupCount.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    /**
     * Combined ids are always 0, which agrees with the constant ids and hasStableIds returning
     * false.
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * Each holder caches the view lookups for one row layout and is stored as that row's tag, so a
     * recycled view can be bound again without searching its children.
     */
    class GroupViewHolder {
        private TextView tv_reminder_time;

        public GroupViewHolder(View itemView) {
            tv_reminder_time = (TextView) itemView.findViewById(R.id.tv_reminder_time);
        }
    }

    class TextViewHolder {
        private TextView tv_text_content;

        public TextViewHolder(View itemView) {
            tv_text_content = (TextView) itemView.findViewById(R.id.tv_text_content);
        }
    }

    class BirthdayViewHolder {
        private TextView tv_reminder_num, tv_birthday_content;
        private View layout_birthday_details;

        public BirthdayViewHolder(View itemView) {
            tv_reminder_num = (TextView) itemView.findViewById(R.id.tv_reminder_num);
            tv_birthday_content = (TextView) itemView.findViewById(R.id.tv_birthday_content);
            layout_birthday_details = itemView.findViewById(R.id.layout_birthday_details);
        }
    }

    class NoticeViewHolder {
        private TextView tv_title, tv_notice_num, tv_notice_content;
        private View layout_notice_details;

        public NoticeViewHolder(View itemView) {
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_notice_num = (TextView) itemView.findViewById(R.id.tv_notice_num);
            tv_notice_content = (TextView) itemView.findViewById(R.id.tv_notice_content);
            layout_notice_details = itemView.findViewById(R.id.layout_notice_details);
        }
    }

    class InformationViewHolder {
        private TextView tv_information_content, tv_title;
        private ImageView iv_information_content;
        private View layout_information_details;

        public InformationViewHolder(View itemView) {
            layout_information_details = itemView.findViewById(R.id.layout_information_details);
            tv_information_content = (TextView) itemView.findViewById(R.id.tv_information_content);
            iv_information_content = (ImageView) itemView.findViewById(R.id.iv_information_content);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    class SystemViewHolder {
        private TextView tv_system_title, tv_system_content, tv_system_details;

        public SystemViewHolder(View itemView) {
            tv_system_title = (TextView) itemView.findViewById(R.id.tv_system_title);
            tv_system_content = (TextView) itemView.findViewById(R.id.tv_system_content);
            tv_system_details = (TextView) itemView.findViewById(R.id.tv_system_details);
        }
    }

    /**
     * Holds the two record layouts in one view: either the title, content and time fields or the
     * single all-content field is made visible while binding.
     */
    class RemunderViewHolder {
        private TextView tv_text_all_content;
        private TextView tv_text_title;
        private TextView tv_text_content;
        private TextView tv_text_time;

        public RemunderViewHolder(View itemView) {
            tv_text_all_content = (TextView) itemView.findViewById(R.id.tv_text_all_content);
            tv_text_title = (TextView) itemView.findViewById(R.id.tv_text_title);
            tv_text_content = (TextView) itemView.findViewById(R.id.tv_text_content);
            tv_text_time = (TextView) itemView.findViewById(R.id.tv_text_time);
        }
    }

    /**
     * Covers the contract, payment and quotation variants of the approval row; getChildView
     * relabels the shared fields according to billType.
     */
    class ExamineViewHolder {
        private TextView contractNameTitle, titleName, examinePerson, contractName, clientName, contractTime, contractMoney, contractDiscount, examineTime, clientTimeTitle, clientAmount, discount, money_title;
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
     * Sends the message type as a string together with the bill id through
     * RemindApi.messageCenter. Both callbacks are empty, so a failure is silent and nothing in the
     * list changes after the request. It is used for notice rows (3) and system rows (2).
     */
    private void updateMessageNum(int type, String id) {
        RemindApi.messageCenter(type + "", id).execute(mContext, new GenericsCallback<String>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * Same pattern as updateMessageNum but through RemindApi.updeteMessage; only the type 13 rows
     * call it, on every tap.
     */
    private void updateMessageNum1(int type, String id) {
        RemindApi.updeteMessage(type + "", id).execute(mContext, new GenericsCallback<String>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * Tags are stripped by regex first, and fromHtml then decodes the remaining entities. For
     * example, "<p>a &amp; b</p>" becomes "a & b". The input must be non-null, because
     * Pattern.matcher throws on null.
     */
    private Spanned clearLabel(String input) {
        Pattern p = Pattern.compile("<[^>]*>");
        Matcher m = p.matcher(input);
        input = m.replaceAll("").trim();
        Spanned spanned = Html.fromHtml(input);
        return spanned;
    }
}
