/*
 * Checks the figures grid on the log screen, the list screens its cells open, and the statistics
 * screen's count of reports not handed in. Tests seed rows with insert, mostly through todaysWork,
 * so that each kind of work exists today for employee 1. openCell walks the log screen to a grid
 * cell and rebuilds the activity from the Intent the click recorded. items flattens whatever list
 * a page fragment shows, name turns each row into a comparable label, and assertPagesList waits
 * until every expected label has appeared.
 */
package com.day.likecrm.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.record.activity.AddActivity;
import com.day.likecrm.record.activity.NewRecordActivity;
import com.day.likecrm.record.activity.PerformanceActivity;
import com.day.likecrm.record.activity.RecordStatisticsAct;
import com.day.likecrm.record.activity.VisitActivity;
import com.day.likecrm.record.adpate.EgreeAdapter;
import com.day.likecrm.record.adpate.PhoneAdapter;
import com.day.likecrm.record.adpate.RecordStatisticsAdapter;
import com.day.likecrm.record.entity.ClientFragmentBean;
import com.day.likecrm.record.entity.ContactsBean;
import com.day.likecrm.record.entity.FieldVisitBean;
import com.day.likecrm.record.entity.PhoneCallBean;
import com.day.likecrm.record.entity.ReturnMoneyBean;
import com.day.likecrm.record.entity.StatisticsData;
import com.day.likecrm.record.entity.StatisticsList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The figures of a log's period (the grid of the log screen and the lists behind its cells) and
 * the reports the team has not handed in (RecordStatisticsAct).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFiguresTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    /**
     * Starts each row with corpId 1 and a createDate of now, then adds the varargs as name/value
     * pairs; later pairs override earlier ones, including those two. For example,
     * insert("contacts", "name", "x", "customId", 5) stores {corpId=1, createDate=now, name=x,
     * customId=5}. An odd number of varargs throws ArrayIndexOutOfBoundsException. Returns the id
     * the store assigned, so rows can point at each other.
     */
    private static Object insert(String table, Object... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("corpId", 1L);
        row.put("createDate", RecordTests.now());
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        return RecordTests.store().insert(table, row).get("id");
    }

    /** Today's work of the user (employee 1), one row of each kind; names end in the tag. */
    private static void todaysWork(String tag) {
        // The customer's id links the contact, opportunity, contract, field visit and sales
        // record; the contract's id links the payment received. The amounts are 5000 for the
        // opportunity, 8000 for the contract total and 3000 received, which is why the labels read
        // "5000" and "3000/8000".
        Object customId = insert("custom", "name", "客户" + tag, "ownerEmpId", 1L, "customStatusId", 1L);
        insert("contacts", "name", "联系人" + tag, "customId", customId, "empId", 1L);
        insert("opportunity", "name", "机会" + tag, "customId", customId, "saleStage", 1L, "saleAmount", 5000, "empId", 1L,
                "updateDate", RecordTests.now());
        insert("saleleads", "name", "线索" + tag, "status", "2", "empId", 1L);
        Object contract = insert("contract", "title", "合同" + tag, "customId", customId, "totalAmount", 8000, "empId", 1L,
                "status", 1, "contractDate", RecordTests.now());
        insert("receiving", "contractId", contract, "amount", 3000, "status", "1", "empId", 1L, "receivingDate", RecordTests.now());
        // The field visit, with its address, is what the visits page lists as
        // "visit:customer/address".
        insert("punchline", "customId", customId, "empId", 1L, "address", "地址" + tag, "punchlineState", "0");
        // The visits test expects a "call:" row for the customer, next to the field visit above.
        insert("salesrecord", "billType", "CUSTOM", "billId", customId, "trackType", 50L, "createrId", 1L);
    }

    /** Opens the screen behind a cell of the log screen's grid (tab: tv_new, tv_visit, tv_performance). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openCell(int tab, int cell, Class<T> screen) {
        // Expands the grid with layout_show_hide and switches to the tab. It checks that the
        // tapped cell started the expected screen, then builds that screen from the same Intent so
        // its extras arrive unchanged.
        NewRecordActivity log = NewRecordActivityTest.open("daily");
        log.findViewById(R.id.layout_show_hide).performClick();
        log.findViewById(tab).performClick();
        GridView grid = log.findViewById(R.id.gridview_record);
        // Without this idle the grid may not have laid out its children yet, and getChildAt would
        // return null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        grid.getChildAt(cell).performClick();
        Intent intent = shadowOf(log).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Takes rows from a flat ListView, unwrapping HeaderViewListAdapter so header and footer rows
     * are not counted, and from an expandable list backed by EgreeAdapter or PhoneAdapter, whose
     * day groups are flattened. A page whose list is missing or not loaded adds nothing, so the
     * caller's wait simply tries again.
     */
    private static List<Object> items(Fragment fragment) {
        List<Object> items = new ArrayList<>();
        View list = fragment.getView().findViewById(R.id.agreement_listView);
        // The instanceof test also covers findViewById returning null.
        if (list instanceof ListView && ((ListView) list).getAdapter() != null) {
            Adapter adapter = ((ListView) list).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add(adapter.getItem(i));
            }
        }
        ExpandableListView days = fragment.getView().findViewById(R.id.expandable_listview);
        if (days != null && days.getExpandableListAdapter() instanceof EgreeAdapter
                && ((EgreeAdapter) days.getExpandableListAdapter()).getList() != null) {
            for (FieldVisitBean.ReturnDataBean day : ((EgreeAdapter) days.getExpandableListAdapter()).getList()) {
                items.addAll(day.getDayList());
            }
        } else if (days != null && days.getExpandableListAdapter() instanceof PhoneAdapter
                && ((PhoneAdapter) days.getExpandableListAdapter()).getList() != null) {
            for (PhoneCallBean.ReturnDataBean day : ((PhoneAdapter) days.getExpandableListAdapter()).getList()) {
                items.addAll(day.getDayList());
            }
        }
        return items;
    }

    /** What a list row is called. */
    private static String name(Object item) {
        // Labels by row type: a receipt as title/received/total, an opportunity as name/amount, a
        // lead as name/status name, a customer by name, and a contact as name/shortName. Visits
        // and calls get prefixes so the two can be told apart. Any other type falls back to
        // String.valueOf.
        if (item instanceof ReturnMoneyBean.ReturnDataBean) {
            ReturnMoneyBean.ReturnDataBean c = (ReturnMoneyBean.ReturnDataBean) item;
            return c.getTitle() + "/" + c.getReceivingAmount() + "/" + c.getTotalAmount();
        } else if (item instanceof OpportunityEntity) {
            return ((OpportunityEntity) item).getName() + "/" + ((OpportunityEntity) item).getSaleAmount();
        } else if (item instanceof ClueMainBean) {
            return ((ClueMainBean) item).getName() + "/" + ((ClueMainBean) item).getStatusName();
        } else if (item instanceof ClientFragmentBean.ReturnDataBean) {
            return ((ClientFragmentBean.ReturnDataBean) item).getCustomName();
        } else if (item instanceof ContactsBean.ReturnDataBean) {
            return ((ContactsBean.ReturnDataBean) item).getName() + "/" + ((ContactsBean.ReturnDataBean) item).getShortName();
        } else if (item instanceof FieldVisitBean.ReturnDataBean.DayListBean) {
            return "visit:" + ((FieldVisitBean.ReturnDataBean.DayListBean) item).getCustomName()
                    + "/" + ((FieldVisitBean.ReturnDataBean.DayListBean) item).getAddress();
        } else if (item instanceof PhoneCallBean.ReturnDataBean.DayListBean) {
            return "call:" + ((PhoneCallBean.ReturnDataBean.DayListBean) item).getCustomName();
        }
        return String.valueOf(item);
    }

    /** Waits until the screen's pages (one each) have listed rows called so. */
    private static void assertPagesList(FragmentActivity screen, String... names) {
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        // Checked once before waiting, so the pages must already exist and must number exactly as
        // many as the labels.
        assertEquals(names.length, pages.size());
        TestServer.waitFor(() -> {
            List<String> shown = new ArrayList<>();
            for (Fragment page : pages) {
                for (Object item : items(page)) {
                    shown.add(name(item));
                }
            }
            // Each expected label removes one matching shown label, so a label listed twice needs
            // two rows and extra rows do no harm. For example, the performance test expects the
            // contract label twice, and one page listing it once keeps the wait going.
            for (String name : names) {
                if (!shown.remove(name)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void newItemsOfTheDayListPerKind() {
        todaysWork("FG1");
        // Cell 3 of the new-items tab opens AddActivity, whose five pages each list one kind of
        // item.
        AddActivity screen = openCell(R.id.tv_new, 3, AddActivity.class);

        // The contact's short name comes out as its customer's name, and the lead shows its status
        // by name rather than by code.
        assertPagesList(screen, "合同FG1/3000/8000", "机会FG1/5000", "线索FG1/已联系", "客户FG1", "联系人FG1/客户FG1");
    }

    @Test
    public void visitsOfTheDayListFieldVisitsAndCalls() {
        todaysWork("FG2");
        // Cell 1 of the visits tab opens VisitActivity, with one page of field visits and one of
        // calls.
        VisitActivity screen = openCell(R.id.tv_visit, 1, VisitActivity.class);

        assertPagesList(screen, "visit:客户FG2/地址FG2", "call:客户FG2");
    }

    @Test
    public void performanceListsMoneyReceivedSignedAndFollowed() {
        todaysWork("FG3");
        // Cell 0 of the performance tab; its three pages list the contract twice and the
        // opportunity once.
        PerformanceActivity screen = openCell(R.id.tv_performance, 0, PerformanceActivity.class);

        assertPagesList(screen, "合同FG3/3000/8000", "合同FG3/3000/8000", "机会FG3/5000");
    }

    @Test
    public void teamFiguresCountTheSubordinatesWork() {
        // A customer owned by employee 2, which only the team figures should count.
        insert("custom", "name", "客户FG4", "ownerEmpId", 2L);
        NewRecordActivity screen = NewRecordActivityTest.open("daily");
        screen.findViewById(R.id.layout_show_hide).performClick();
        GridView grid = screen.findViewById(R.id.gridview_record);
        // the screen opens on the team's figures; one query at a time, so replies can't cross
        TestServer.waitFor(() -> grid.getChildCount() == 5);
        int team = newCustomers(grid);
        screen.findViewById(R.id.radio_myself).performClick();
        // Strictly lower proves that the team figure included the customer owned by employee 2.
        TestServer.waitFor(() -> newCustomers(grid) < team);
    }

    private static int newCustomers(GridView grid) {
        // Cell 3's tv_content is read as the new-customers figure; text that is not a number would
        // throw NumberFormatException.
        return Integer.parseInt(((TextView) grid.getChildAt(3).findViewById(R.id.tv_content)).getText().toString());
    }

    private static List<StatisticsData> months(Activity screen) {
        ExpandableListView list = screen.findViewById(R.id.expandable_listview);
        // The adapter's list stays null until data arrives, and that case becomes an empty list so
        // size checks in waits are safe.
        List<StatisticsData> months = ((RecordStatisticsAdapter) list.getExpandableListAdapter()).getList();
        return months == null ? new ArrayList<>() : months;
    }

    private static StatisticsList person(StatisticsData month, String name) {
        for (StatisticsList person : month.getLogList()) {
            if (name.equals(person.getPersonName())) {
                return person;
            }
        }
        // Fails with the month in the message, to show which month lacked the person.
        throw new AssertionError(name + " missing in " + month.getLogTime());
    }

    @Test
    public void statisticsCountTheReportsTheTeamHasNotHandedIn() {
        // the screen lists the current month and the two before it; last month is over
        Calendar month = Calendar.getInstance();
        // Finds the first weekday of last month, so the reports below fall on a working day. If
        // the 1st is a Saturday, the loop steps twice, to Monday the 3rd.
        month.add(Calendar.MONTH, -1);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || month.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            month.add(Calendar.DAY_OF_MONTH, 1);
        }
        // yyyy-MM-dd, so substring(0, 7) below gives the yyyy-MM form compared with getLogTime.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(month.getTime());
        // Employee 3 sends a monthly and a daily report to employee 1, both dated 18:00 on that
        // day.
        String monthly = RecordTests.sentLog(3L, 1L, "monthly", "FG5 王磊月报");
        RecordTests.store().update("saleslog", monthly, Map.of("createDate", day + " 18:00:00"));
        String daily = RecordTests.sentLog(3L, 1L, "daily", "FG5 王磊日报");
        RecordTests.store().update("saleslog", daily, Map.of("createDate", day + " 18:00:00"));

        RecordStatisticsAct screen = Robolectric.buildActivity(RecordStatisticsAct.class).setup().get();
        TestServer.waitFor(() -> months(screen).size() == 3);

        // Index 1 is last month, so the list runs from the current month backwards.
        StatisticsData last = months(screen).get(1);
        assertEquals(day.substring(0, 7), last.getLogTime());
        StatisticsList li = person(last, "李娜");
        StatisticsList wang = person(last, "王磊");
        // The person who handed nothing in misses one monthly report, while employee 3, who handed
        // one in, misses none. Employee 3 also misses one daily report fewer.
        assertEquals(1, li.getMonthlyNum());
        assertEquals(0, wang.getMonthlyNum());
        assertEquals(li.getDailyNum() - 1, wang.getDailyNum());
        // The total adds up the missed daily, weekly and monthly reports; here the monthly count
        // is the 1.
        assertEquals(li.getDailyNum() + li.getWeeklyNum() + 1, li.getTotalNum());
        // Three people are listed for last month.
        assertEquals(3, last.getLogList().size());

        TextView search = screen.findViewById(R.id.search_record);
        // The field is focused both on the view and in the shadow, the way it would be before
        // typing.
        search.requestFocus();
        shadowOf(screen).setCurrentFocus(search);
        search.setText("王");
        // Sending the IME action runs the search; after that every month lists just the one
        // matching person.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestServer.waitFor(() -> months(screen).get(0).getLogList().size() == 1);
        assertEquals("王磊", months(screen).get(0).getLogList().get(0).getPersonName());
        assertTrue(months(screen).stream().allMatch(m -> m.getLogList().size() == 1));
    }
}
