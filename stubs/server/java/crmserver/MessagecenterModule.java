package crmserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * messagecenter/*.do: the message centre of the personal page, in three tabs that answer by day
 * ({taskCount, corpCount, sysCount, dmsgList: [{mday, week, taskList|corpList|sysList}]}): the
 * user's unfinished tasks (table task, see TaskModule), the announcements
 * (CompanynoticeModule.selectCompanyNotice2.do) and the system notifications: the user's messages
 * (table message, see MessagemanagerModule) of the kinds the centre shows, under its own codes:
 * system notices (14) as "7", contracts (17) as "3" (billId the contract), news (15) as "8" (id
 * the news item of table information).
 */
public class MessagecenterModule implements Module {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    @Override
    public void register(CrmServer server) {
        server.add("messagecenter/selectUnfinishedTask2.do", this::unfinishedTasks);
        server.add("messagecenter/selectSystemNotification2.do", this::systemNotifications);
        server.add("messagecenter/selectById.do", this::detail);
    }

    private static String text(Object value) {
        return MessagemanagerModule.text(value);
    }

    /** The message centre's code of a message type, or null when the centre does not show it. */
    static String code(Object messageType) {
        switch ((int) MessagemanagerModule.num(messageType)) {
            case 14:
                return "7";
            case 17:
                return "3";
            case 15:
                return "8";
            default:
                return null;
        }
    }

    /** "星期一" for a "yyyy-MM-dd" day, "" when unreadable. */
    static String week(String day) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
            return "星期" + WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /** The user's tasks that he has not finished, latest end first. */
    static List<Map<String, Object>> unfinished(Request req) {
        String me = MessagemanagerModule.empId(req);
        List<Map<String, Object>> rows = req.store.find(TaskModule.TABLE, task -> TaskModule.people(task).contains(me)
                && !TaskModule.ids(task.get("finished")).contains(me));
        rows.sort((a, b) -> text(b.get("endTime")).compareTo(text(a.get("endTime"))));
        return rows;
    }

    /** The user's messages that the centre shows as system notifications, newest first. */
    static List<Map<String, Object>> systemMessages(Request req) {
        List<Map<String, Object>> rows = MessagemanagerModule.messages(req.store, MessagemanagerModule.empId(req), null);
        rows.removeIf(row -> code(row.get("messageType")) == null);
        return rows;
    }

    /** The rows in groups of one day (of the time field), with the three tabs' counts. */
    static Map<String, Object> days(Request req, List<Map<String, Object>> rows, String timeField, String listName) {
        List<Map<String, Object>> days = new ArrayList<>();
        Map<String, Object> day = null;
        for (Map<String, Object> row : rows) {
            String time = text(row.get(timeField));
            String mday = time.length() >= 10 ? time.substring(0, 10) : time;
            if (day == null || !mday.equals(day.get("mday"))) {
                day = new LinkedHashMap<>();
                day.put("mday", mday);
                day.put("week", week(mday));
                day.put(listName, new ArrayList<Map<String, Object>>());
                days.add(day);
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) day.get(listName);
            list.add(row);
        }
        String me = MessagemanagerModule.empId(req);
        int corpCount = 0;
        for (Map<String, Object> notice : CompanynoticeModule.notices(req)) {
            corpCount += CompanynoticeModule.readBy(req.store, me, notice.get("id")) ? 0 : 1;
        }
        int sysCount = 0;
        for (Map<String, Object> message : systemMessages(req)) {
            sysCount += MessagemanagerModule.isRead(message) ? 0 : 1;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("taskCount", unfinished(req).size());
        data.put("corpCount", corpCount);
        data.put("sysCount", sysCount);
        data.put("dmsgList", days);
        return data;
    }

    /** pageIndex, pageSize: the user's unfinished tasks by day of their end. */
    private Reply unfinishedTasks(Request req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> task : req.page(unfinished(req))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", MessagemanagerModule.num(task.get("id")));
            item.put("title", text(task.get("name")));
            item.put("endTime", text(task.get("endTime")));
            rows.add(item);
        }
        return Reply.ok(days(req, rows, "endTime", "taskList"));
    }

    /** pageIndex, pageSize: the user's system notifications by day. */
    private Reply systemNotifications(Request req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> message : req.page(systemMessages(req))) {
            String code = code(message.get("messageType"));
            Map<String, Object> item = new LinkedHashMap<>();
            String picUrl = text(message.get("picUrl"));
            if ("8".equals(code)) {
                Map<String, Object> news = req.store.get("information", message.get("billId"));
                picUrl = picUrl.isEmpty() && news != null ? text(news.get("informationPic")) : picUrl;
            }
            item.put("id", MessagemanagerModule.num("8".equals(code) ? message.get("billId") : message.get("id")));
            item.put("isRead", MessagemanagerModule.isRead(message) ? 1 : 0);
            item.put("title", text(message.get("title")));
            item.put("messageType", Integer.parseInt(code));
            item.put("billId", MessagemanagerModule.num(message.get("billId")));
            item.put("createTime", text(message.get("createTime")));
            item.put("picUrl", picUrl);
            rows.add(item);
        }
        return Reply.ok(days(req, rows, "createTime", "sysList"));
    }

    /** id (flag: its code): one of the user's messages; it is read now. */
    private Reply detail(Request req) {
        Map<String, Object> message = req.store.get(MessagemanagerModule.TABLE, req.param("id", ""));
        if (message == null || !Store.same(message.get("empId"), MessagemanagerModule.empId(req))) {
            return Reply.fail("消息不存在");
        }
        req.store.update(MessagemanagerModule.TABLE, message.get("id"), Map.of("isRead", "1"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", message.get("id"));
        data.put("title", text(message.get("title")));
        data.put("content", text(message.get("content")));
        data.put("createTime", text(message.get("createTime")));
        return Reply.ok(data);
    }
}
