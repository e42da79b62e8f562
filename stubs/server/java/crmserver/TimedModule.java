package crmserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * timed/*.do: the timed reminders. Table timed: corpId, initiator (the creator's employee id),
 * content, reminderDate (the first time, "yyyy-MM-dd HH:mm:ss"), period (0 once, 1 daily,
 * 2 weekly, 3 monthly, 4 yearly), advancePeriod (0 none, 1 half an hour, 2 an hour, 3 the day
 * before), participant (employee ids, comma-separated), createTime.
 * A reminder's actualDate is its next time from now on (its only time when it is once);
 * reminderStatus is 1 (history) for a once reminder whose time has passed, else 0. A user sees
 * the reminders he created or is reminded by.
 */
public class TimedModule implements Module {

    static final String TABLE = "timed";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void register(CrmServer server) {
        server.add("timed/insTimed.do", this::insert);
        server.add("timed/queryTimeds.do", this::list);
        server.add("timed/queryTimedById.do", this::detail);
        server.add("timed/delTimed.do", this::delete);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static Date parse(Object value) {
        try {
            return new SimpleDateFormat(TIME).parse(text(value));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The first time of the reminder that is not before now (the first time itself when once). */
    static Date actualDate(Map<String, Object> timed, Date now) {
        Date first = parse(timed.get("reminderDate"));
        int period = Integer.parseInt(text(timed.get("period")));
        if (first == null || period <= 0 || !first.before(now)) {
            return first;
        }
        int field = period == 1 ? Calendar.DAY_OF_MONTH : period == 2 ? Calendar.WEEK_OF_YEAR
                : period == 3 ? Calendar.MONTH : Calendar.YEAR;
        Calendar start = Calendar.getInstance();
        start.setTime(first);
        // counted from the first time, so that a monthly reminder on the 31st keeps to month ends
        for (int n = 1; ; n++) {
            Calendar next = (Calendar) start.clone();
            next.add(field, n);
            if (!next.getTime().before(now)) {
                return next.getTime();
            }
        }
    }

    static int status(Map<String, Object> timed, Date now) {
        Date actual = actualDate(timed, now);
        return actual != null && actual.before(now) ? 1 : 0;
    }

    private static String me(Request req) {
        Map<String, Object> user = req.user();
        return user == null ? "" : text(user.get("empId"));
    }

    private static boolean concerns(Map<String, Object> timed, String empId) {
        return Store.same(timed.get("initiator"), empId) || TaskModule.ids(timed.get("participant")).contains(empId);
    }

    /** The reminder as the app reads it; heads of the people are relative to basePath. */
    private static Map<String, Object> row(Request req, Map<String, Object> timed, Date now) {
        Map<String, Object> item = new LinkedHashMap<>();
        Map<String, Object> initiator = req.store.get("employee", timed.get("initiator"));
        String head = initiator == null ? "" : text(initiator.get("picUrl"));
        item.put("id", timed.get("id"));
        item.put("initiator", text(timed.get("initiator")));
        item.put("initiatorName", initiator == null ? "" : text(initiator.get("empName")));
        item.put("initiatorHeadImg", head.isEmpty() ? "" : req.base() + head);
        item.put("content", text(timed.get("content")));
        item.put("reminderDate", text(timed.get("reminderDate")));
        item.put("period", timed.get("period"));
        item.put("advancePeriod", timed.get("advancePeriod"));
        item.put("participant", text(timed.get("participant")));
        Date actual = actualDate(timed, now);
        item.put("actualDate", actual == null ? "" : new SimpleDateFormat(TIME).format(actual));
        item.put("reminderStatus", status(timed, now));
        List<Map<String, Object>> people = new ArrayList<>();
        for (String id : TaskModule.ids(timed.get("participant"))) {
            Map<String, Object> emp = req.store.get("employee", id);
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("personId", id);
            person.put("personName", emp == null ? "" : text(emp.get("empName")));
            person.put("headImg", emp == null ? "" : text(emp.get("picUrl")));
            people.add(person);
        }
        item.put("personList", people);
        return item;
    }

    private Reply insert(Request req) {
        String content = req.param("content", "").trim();
        Date first = parse(req.param("reminderDate"));
        int period = req.intParam("period", 0);
        List<String> participant = TaskModule.ids(req.param("participant"));
        if (content.isEmpty()) {
            return Reply.fail("内容不能为空");
        }
        if (participant.isEmpty()) {
            return Reply.fail("请选择提醒人");
        }
        if (first == null || period < 0 || period > 4) {
            return Reply.fail("请设置提醒时间");
        }
        if (period == 0 && first.before(new Date())) {
            return Reply.fail("提醒时间已经过期，请重新设置！");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("corpId", req.corpId());
        fields.put("initiator", me(req));
        fields.put("content", content);
        fields.put("reminderDate", new SimpleDateFormat(TIME).format(first));
        fields.put("period", period);
        fields.put("advancePeriod", req.intParam("advancePeriod", 0));
        fields.put("participant", String.join(",", participant));
        fields.put("createTime", new SimpleDateFormat(TIME).format(new Date()));
        Map<String, Object> timed = req.store.insert(TABLE, fields);
        return Reply.ok("添加成功", timed.get("id"));
    }

    /** reminderStatus 0: the coming reminders, soonest first; 1: the past ones, latest first. */
    private Reply list(Request req) {
        Date now = new Date();
        String me = me(req);
        int status = req.intParam("reminderStatus", 0);
        List<Map<String, Object>> found = req.store.find(TABLE, row -> Store.same(row.get("corpId"), req.corpId())
                && concerns(row, me) && status(row, now) == status);
        Comparator<Map<String, Object>> byTime = Comparator.comparing(row -> actualDate(row, now));
        found.sort(status == 0 ? byTime : byTime.reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> timed : req.page(found)) {
            rows.add(row(req, timed, now));
        }
        return Reply.ok(rows);
    }

    private Reply detail(Request req) {
        Map<String, Object> timed = req.store.get(TABLE, req.param("id"));
        if (timed == null || !concerns(timed, me(req))) {
            return Reply.fail("提醒不存在");
        }
        return Reply.ok(row(req, timed, new Date())).put("basePath", req.base());
    }

    private Reply delete(Request req) {
        Map<String, Object> timed = req.store.get(TABLE, req.param("id"));
        if (timed == null) {
            return Reply.fail("提醒不存在");
        }
        if (!Store.same(timed.get("initiator"), me(req))) {
            return Reply.fail("只有创建人可以删除");
        }
        req.store.delete(TABLE, timed.get("id"));
        return Reply.ok("删除成功", null);
    }
}
