package com.day.likecrm.work.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.address.book.activity.ArsBookMainActivity;
import com.day.likecrm.agreement.activity.AgreementDetailActivity;
import com.day.likecrm.agreement.activity.SelectAgreementActivity;
import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.alarmremind.activity.AlarmReminderListAC;
import com.day.likecrm.analysis.activity.AchievementActivity;
import com.day.likecrm.analysis.activity.BehaviorActivity;
import com.day.likecrm.analysis.activity.OrbitActivity;
import com.day.likecrm.analysis.activity.PerformanceActivity;
import com.day.likecrm.analysis.activity.ProductReportDetailActivity;
import com.day.likecrm.battlefield.activity.BattlefieldMainActivity;
import com.day.likecrm.client.activity.ClientMainActivity;
import com.day.likecrm.clue.ClueMainActivity;
import com.day.likecrm.cluepool.CluePoolMainActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.competitor.activity.CompetitorListActivity;
import com.day.likecrm.contacts.ContactsActivity;
import com.day.likecrm.examine.activity.ExamineMainActivity;
import com.day.likecrm.honour.activity.HonourActivity;
import com.day.likecrm.main.NewsAcctivity;
import com.day.likecrm.main.SetUpActivity;
import com.day.likecrm.main.UsingHelpActivity;
import com.day.likecrm.main.api.MainApi;
import com.day.likecrm.main.entity.UnreadMenuBean;
import com.day.likecrm.main.event.WorkNewEvent;
import com.day.likecrm.memo.activity.MemoMainActivity;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opensea.activity.OpenSeasActivity;
import com.day.likecrm.opportunity.activity.OpportunityMainActivity;
import com.day.likecrm.product.ProductListActivity;
import com.day.likecrm.quotation.activity.QuotationMainActivity;
import com.day.likecrm.record.activity.RecordMainActivity;
import com.day.likecrm.salesplan.ContractStatisticsActivity;
import com.day.likecrm.salesplan.SalesPlanActivity;
import com.day.likecrm.salesplan.SalesPlanActivityMain;
import com.day.likecrm.sendData.activity.SendDataMianActivity;
import com.day.likecrm.sign.SignInActivity;
import com.day.likecrm.sign.SignLookActivity;
import com.day.likecrm.work.fragment.acctivity.LMSWebActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The work tab: a grid that opens every module. Each time it shows it asks the server which
 * modules have unread news (salesrecord/queryUnreadMenu.do), marks those items, saves the
 * company switches (quotations, open seas) and posts a WorkNewEvent for the main tab's badge.
 * Open seas show only when "has_highsea" is "1", quotations only when "is_quote" is "1".
 */
public class WorkFragment extends Fragment {
    private static final int REQUEST_AGREEMENT = 2001;

    private Context context;
    private final List<WorkItem> items = new ArrayList<>();
    private WorkAdapter adapter;
    private UnreadMenuBean.ReturnDataBean unread;

    public static WorkFragment newInstance() {
        return new WorkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_work, container, false);
        ((TextView) view.findViewById(R.id.top_title)).setText("工作");
        GridView grid = (GridView) view.findViewById(R.id.work_grid);
        adapter = new WorkAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                open(items.get(position));
            }
        });
        buildItems();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getUnreadMenu();
    }

    private void buildItems() {
        java.util.Map<String, String> config = SharedPreferencesConfig.config(context);
        items.clear();
        items.add(new WorkItem("客户", R.drawable.remind_icon_coustom_show, ClientMainActivity.class, "CUSTOM"));
        if ("1".equals(config.get("has_highsea"))) {
            items.add(new WorkItem("公海", R.drawable.add_gh, OpenSeasActivity.class, null));
        }
        items.add(new WorkItem("联系人", R.drawable.remind_icon_contact_show, ContactsActivity.class, "CONTACTS"));
        items.add(new WorkItem("通讯录", R.drawable.group, ArsBookMainActivity.class, null));
        items.add(new WorkItem("机会", R.drawable.remind_icon_opp_show, OpportunityMainActivity.class, "OPPORTUNITY"));
        items.add(new WorkItem("外勤签到", R.drawable.remind_icon_sign_show, SignInActivity.class, null));
        items.add(new WorkItem("外勤查看", R.drawable.new_sign_short_cut, SignLookActivity.class, null));
        items.add(new WorkItem("外勤轨迹", R.drawable.icon_obit_weizhi, OrbitActivity.class, null));
        items.add(new WorkItem("竞争对手", R.drawable.remind_icon_system_show, CompetitorListActivity.class, null));
        items.add(new WorkItem("日志", R.drawable.remind_icon_log_show, RecordMainActivity.class, null));
        items.add(new WorkItem("任务", R.drawable.remind_icon_task_show, MemoMainActivity.class, null));
        items.add(new WorkItem("定时提醒", R.drawable.remind_icon_alarm, AlarmReminderListAC.class, null));
        items.add(new WorkItem("合同", R.drawable.remind_icon_pact_show, SelectAgreementActivity.class, "CONTRACT"));
        items.add(new WorkItem("回款", R.drawable.new_back_money_short_cut, ContractStatisticsActivity.class, null));
        if ("1".equals(config.get("is_quote"))) {
            items.add(new WorkItem("报价单", R.drawable.add_quotation, QuotationMainActivity.class, null));
        }
        items.add(new WorkItem("产品", R.drawable.product_select, ProductListActivity.class, null));
        items.add(new WorkItem("审批", R.drawable.remind_icon_examine_show, ExamineMainActivity.class, null));
        items.add(new WorkItem("线索", R.drawable.remind_icon_clues_show, ClueMainActivity.class, "SALELEADS"));
        items.add(new WorkItem("线索池", R.drawable.new_clues_short_cut, CluePoolMainActivity.class, null));
        items.add(new WorkItem("发资料", R.drawable.remind_icon_send_data_show, SendDataMianActivity.class, null));
        items.add(new WorkItem("业绩统计", R.drawable.kangban_icon_yeji_show, AchievementActivity.class, null));
        items.add(new WorkItem("绩效分析", R.drawable.kangban_icon_tongji_show, PerformanceActivity.class, null));
        items.add(new WorkItem("行为分析", R.drawable.kangban_icon_tongji_show_person, BehaviorActivity.class, null));
        items.add(new WorkItem("产品报表", R.drawable.kanbang_image_money_show, ProductReportDetailActivity.class, null));
        items.add(new WorkItem("荣誉榜", R.drawable.remind_icon_honor_show, HonourActivity.class, null));
        items.add(new WorkItem("销售漏斗", R.drawable.add_plan_tu, SalesPlanActivityMain.class, null));
        items.add(new WorkItem("仪表盘", R.drawable.kanbang_image_tracking_show, SalesPlanActivity.class, null));
        items.add(new WorkItem("捷报", R.drawable.batt_mode_one, BattlefieldMainActivity.class, null));
        items.add(new WorkItem("资讯", R.drawable.remind_icon_notice_show, NewsAcctivity.class, null));
        items.add(new WorkItem("学习", R.drawable.icon_record, LMSWebActivity.class, null));
        items.add(new WorkItem("使用帮助", R.drawable.icon_help, UsingHelpActivity.class, null));
        items.add(new WorkItem("设置", R.drawable.kanbang_image_set_show, SetUpActivity.class, null));
        adapter.notifyDataSetChanged();
    }

    private void open(WorkItem item) {
        Intent intent = new Intent(context, item.target);
        if (item.target == SelectAgreementActivity.class) {
            // The contract list hands the chosen contract back; its detail opens from here.
            startActivityForResult(intent, REQUEST_AGREEMENT);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AGREEMENT && resultCode == Activity.RESULT_OK && data != null) {
            Intent detail = new Intent(context, AgreementDetailActivity.class);
            detail.putExtra("billId", ((AgreementEntity) data.getSerializableExtra("agreement")).getId());
            startActivity(detail);
        }
    }

    private void getUnreadMenu() {
        if (!NetWorkAvailable.isNetworkAvailable(context)) {
            return;
        }
        MainApi.queryUnreadMenu().execute(context, new GenericsCallback<UnreadMenuBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(UnreadMenuBean response, int id) {
                if (response == null || response.getReturnCode() != 0 || response.getReturnData() == null
                        || getActivity() == null) {
                    return;
                }
                unread = response.getReturnData();
                SharedPreferencesConfig.saveConfig(context, "is_quote", unread.getIsQuote());
                SharedPreferencesConfig.saveConfig(context, "haspool", unread.getHasPool());
                SharedPreferencesConfig.saveConfig(context, "has_highsea", unread.getHasHighsea());
                buildItems();
                WorkNewEvent event = new WorkNewEvent();
                event.setTotalEntity(response);
                EventBus.getDefault().post(event);
            }
        });
    }

    /** Whether the server marked the item's module as having unread news. */
    private boolean isNew(WorkItem item) {
        if (unread == null || item.unreadKey == null) {
            return false;
        }
        String flag = null;
        if ("CUSTOM".equals(item.unreadKey)) {
            flag = unread.getCUSTOM();
        } else if ("CONTACTS".equals(item.unreadKey)) {
            flag = unread.getCONTACTS();
        } else if ("OPPORTUNITY".equals(item.unreadKey)) {
            flag = unread.getOPPORTUNITY();
        } else if ("CONTRACT".equals(item.unreadKey)) {
            flag = unread.getCONTRACT();
        } else if ("SALELEADS".equals(item.unreadKey)) {
            flag = unread.getSALELEADS();
        }
        return "1".equals(flag);
    }

    private static class WorkItem {
        final String title;
        final int icon;
        final Class<?> target;
        final String unreadKey;

        WorkItem(String title, int icon, Class<?> target, String unreadKey) {
            this.title = title;
            this.icon = icon;
            this.target = target;
            this.unreadKey = unreadKey;
        }
    }

    private class WorkAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_work, parent, false);
            }
            WorkItem item = items.get(position);
            ((ImageView) convertView.findViewById(R.id.item_work_icon)).setImageResource(item.icon);
            ((TextView) convertView.findViewById(R.id.item_work_name)).setText(item.title);
            convertView.findViewById(R.id.item_work_news).setVisibility(isNew(item) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
