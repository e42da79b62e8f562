package crmserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * task/*.do: the tasks (schedule) of the memo screens. Table task: corpId, groupId (its own id:
 * a task is deleted by group), name, info, startTime, endTime ("yyyy-MM-dd HH:mm:ss"),
 * repetitionPeriod (1: all day), remind (reminder codes "0,2,"), chanceId, clientId, contactsId,
 * participant and designate (employee ids, comma-separated), initiator (the creator's employee
 * id), finished (the ids of those who finished it), createTime.
 * The people of a task are its initiator, participants and designees; percent is the share of
 * them that finished it. A user's tasks are those he is one of the people of.
 */
public class TaskModule implements Module {

    static final String TABLE = "task";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void register(CrmServer server) {
        server.add("task/insTask.do", this::insert);
        server.add("task/upTask.do", this::update);
        server.add("task/selTaskById.do", this::detail);
        server.add("task/doFinish.do", this::finish);
        server.add("task/delTaskByGroup.do", this::deleteGroup);
        server.add("task/selTask.do", this::myTasks);
        server.add("task/selectTask.do", this::myTasks);
        server.add("task/selectAssignTask.do", this::assigned);
        server.add("task/selectUnderTask.do", this::underTasks);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The ids of a comma-separated list, blanks dropped ("2,3," gives 2 and 3). */
    static List<String> ids(Object list) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : text(list).split(",")) {
            if (!id.trim().isEmpty() && !"0".equals(id.trim())) {
                ids.add(id.trim());
            }
        }
        return new ArrayList<>(ids);
    }

    /** The time as "yyyy-MM-dd HH:mm:ss"; the app sends it unpadded ("2024-3-5 9:7:00"). */
    static String time(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{"y-M-d H:m:s", "y-M-d H:m", "y-M-d"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                return new SimpleDateFormat(TIME).format(format.parse(value.trim()));
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /** The initiator, participants and designees of the task, each once. */
    static List<String> people(Map<String, Object> task) {
        Set<String> people = new LinkedHashSet<>();
        people.add(text(task.get("initiator")));
        people.addAll(ids(task.get("participant")));
        people.addAll(ids(task.get("designate")));
        return new ArrayList<>(people);
    }

    static float percent(Map<String, Object> task) {
        List<String> people = people(task);
        int done = 0;
        for (String id : ids(task.get("finished"))) {
            if (people.contains(id)) {
                done++;
            }
        }
        return people.isEmpty() ? 0f : (float) done / people.size();
    }

    private static String names(Store store, List<String> ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            names.add(PersonModule.name(store, id));
        }
        return String.join(",", names);
    }

    /** The name of a record of another module, by the first of its tables that holds the id. */
    private static String recordName(Store store, Object id, String... tableFields) {
        if (text(id).isEmpty()) {
            return "";
        }
        for (String tableField : tableFields) {
            String[] tf = tableField.split("\\.");
            Map<String, Object> row = store.get(tf[0], id);
            if (row != null && row.get(tf[1]) != null) {
                return text(row.get(tf[1]));
            }
        }
        return "";
    }

    /** A task as the lists read it. */
    static Map<String, Object> listRow(Store store, Map<String, Object> task) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", text(task.get("id")));
        item.put("corpId", text(task.get("corpId")));
        item.put("groupId", text(task.get("groupId")));
        item.put("taskName", text(task.get("name")));
        item.put("startTime", text(task.get("startTime")));
        item.put("endTime", text(task.get("endTime")));
        item.put("repetitionPeriod", task.get("repetitionPeriod"));
        item.put("remind", text(task.get("remind")));
        item.put("initiator", text(task.get("initiator")));
        item.put("fQName", PersonModule.name(store, task.get("initiator")));
        item.put("personName", names(store, people(task)));
        StringBuilder finished = new StringBuilder();
        for (String id : ids(task.get("finished"))) {
            finished.append(id).append(',');
        }
        item.put("finName", finished.toString());
        item.put("percent", String.valueOf(percent(task)));
        return item;
    }

    private static Map<String, Object> detailRow(Store store, Map<String, Object> task) {
        Map<String, Object> item = listRow(store, task);
        item.put("name", text(task.get("name")));
        item.put("info", text(task.get("info")));
        item.put("startTimeView", text(task.get("startTime")));
        item.put("endTimeView", text(task.get("endTime")));
        item.put("initiatorName", PersonModule.name(store, task.get("initiator")));
        item.put("participant", String.join(",", ids(task.get("participant"))));
        item.put("participantName", names(store, ids(task.get("participant"))));
        List<String> designate = ids(task.get("designate"));
        item.put("designate", designate.isEmpty() ? "0" : String.join(",", designate));
        item.put("designateName", names(store, designate));
        item.put("chanceId", text(task.get("chanceId")));
        item.put("clientId", text(task.get("clientId")));
        item.put("contactsId", text(task.get("contactsId")));
        item.put("chanceName", recordName(store, task.get("chanceId"), "opportunity.chanceName", "opportunity.name"));
        item.put("clientName", recordName(store, task.get("clientId"), "custom.name"));
        item.put("contactsName", recordName(store, task.get("contactsId"), "contacts.contactsName", "contacts.name"));
        return item;
    }

    private static String me(Request req) {
        Map<String, Object> user = req.user();
        return user == null ? "" : text(user.get("empId"));
    }

    /** The task fields of the form, or an error message in "error". */
    private static Map<String, Object> form(Request req) {
        Map<String, Object> fields = new LinkedHashMap<>();
        String name = req.param("name", "").trim();
        String start = time(req.param("startTime"));
        String end = time(req.param("endTime"));
        if (name.isEmpty()) {
            fields.put("error", "任务名称不能为空");
        } else if (start == null || end == null) {
            fields.put("error", "请选择开始和结束时间");
        } else if (end.compareTo(start) < 0) {
            fields.put("error", "结束时间不能早于开始时间");
        }
        fields.put("name", name);
        fields.put("info", req.param("info", ""));
        fields.put("startTime", start);
        fields.put("endTime", end);
        fields.put("repetitionPeriod", req.intParam("repetitionPeriod", 0));
        fields.put("remind", req.param("remind", ""));
        fields.put("chanceId", req.param("chanceId", ""));
        fields.put("clientId", req.param("clientId", ""));
        fields.put("contactsId", req.param("contactsId", ""));
        fields.put("participant", String.join(",", ids(req.param("participant"))));
        fields.put("designate", String.join(",", ids(req.param("designate"))));
        return fields;
    }

    private Reply insert(Request req) {
        Map<String, Object> fields = form(req);
        if (fields.containsKey("error")) {
            return Reply.fail(text(fields.get("error")));
        }
        fields.put("corpId", req.corpId());
        fields.put("initiator", me(req));
        fields.put("finished", "");
        fields.put("createTime", new SimpleDateFormat(TIME).format(new Date()));
        Map<String, Object> task = req.store.insert(TABLE, fields);
        req.store.update(TABLE, task.get("id"), Map.of("groupId", text(task.get("id"))));
        for (String emp : people(task)) { // the others of the task are told (the messages tab's tasks)
            if (!emp.equals(me(req))) {
                MessagemanagerModule.send(req.store, req.corpId(), emp, 12, 1, text(fields.get("name")),
                        PersonModule.name(req.store, me(req)) + "给你分配了任务：" + fields.get("name"), task.get("id"));
            }
        }
        return Reply.ok("新增成功", text(task.get("id")));
    }

    private Reply update(Request req) {
        Map<String, Object> task = req.store.get(TABLE, req.param("id"));
        if (task == null) {
            return Reply.fail("任务不存在");
        }
        if (!Store.same(task.get("initiator"), me(req))) {
            return Reply.fail("只有创建人可以编辑");
        }
        Map<String, Object> fields = form(req);
        if (fields.containsKey("error")) {
            return Reply.fail(text(fields.get("error")));
        }
        req.store.update(TABLE, task.get("id"), fields);
        return Reply.ok("编辑成功", text(task.get("id")));
    }

    private Reply detail(Request req) {
        Map<String, Object> task = req.store.get(TABLE, req.param("id"));
        if (task == null || !Store.same(task.get("corpId"), req.corpId())) {
            return Reply.fail("任务不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(detailRow(req.store, task));
        return Reply.ok(list);
    }

    /** The user finishes his part of the task; the reply holds the task's new percent. */
    private Reply finish(Request req) {
        Map<String, Object> task = req.store.get(TABLE, req.param("id"));
        if (task == null) {
            return Reply.fail("任务不存在");
        }
        String me = me(req);
        if (!people(task).contains(me)) {
            return Reply.fail("您不是该任务的参与人");
        }
        List<String> finished = ids(task.get("finished"));
        if (!finished.contains(me)) {
            finished.add(me);
        }
        task = req.store.update(TABLE, task.get("id"), Map.of("finished", String.join(",", finished)));
        return Reply.ok("操作成功", String.valueOf(percent(task)));
    }

    private Reply deleteGroup(Request req) {
        List<Map<String, Object>> group = req.store.find(TABLE, row -> Store.same(row.get("groupId"), req.param("groupId"))
                && Store.same(row.get("corpId"), req.corpId()));
        if (group.isEmpty()) {
            return Reply.fail("任务不存在");
        }
        String me = me(req);
        for (Map<String, Object> task : group) {
            if (!Store.same(task.get("initiator"), me)) {
                return Reply.fail("只有创建人可以删除");
            }
        }
        for (Map<String, Object> task : group) {
            req.store.delete(TABLE, task.get("id"));
        }
        return Reply.ok("删除成功", null);
    }

    /** finish: 0 unfinished, 1 finished, anything else all. */
    private static boolean finishMatches(Map<String, Object> task, String finish) {
        if ("0".equals(finish)) {
            return percent(task) < 1f;
        }
        if ("1".equals(finish)) {
            return percent(task) >= 1f;
        }
        return true;
    }

    /** The tasks of the company that pass the test and the finish filter, sorted by start time. */
    private static Reply list(Request req, Predicate<Map<String, Object>> test) {
        String finish = req.param("finish", "2");
        String title = req.param("title", "").trim();
        List<Map<String, Object>> tasks = req.store.find(TABLE, row -> Store.same(row.get("corpId"), req.corpId())
                && test.test(row) && finishMatches(row, finish)
                && (title.isEmpty() || text(row.get("name")).contains(title)));
        Comparator<Map<String, Object>> byStart = Comparator.comparing(row -> text(row.get("startTime")));
        tasks.sort("DESC".equalsIgnoreCase(req.param("sortType", "")) ? byStart.reversed() : byStart);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> task : req.page(tasks)) {
            rows.add(listRow(req.store, task));
        }
        return Reply.ok(rows);
    }

    /** The user's tasks; with underling 1 his subordinates' too. title searches the names. */
    private Reply myTasks(Request req) {
        Set<String> whose = new LinkedHashSet<>();
        whose.add(me(req));
        if ("1".equals(req.param("underling"))) {
            for (Map<String, Object> emp : PersonModule.subordinates(req.store, me(req))) {
                whose.add(text(emp.get("id")));
            }
        }
        return list(req, task -> {
            for (String id : people(task)) {
                if (whose.contains(id)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The tasks the user created and designated to someone. */
    private Reply assigned(Request req) {
        String me = me(req);
        return list(req, task -> Store.same(task.get("initiator"), me) && !ids(task.get("designate")).isEmpty());
    }

    /** The tasks of the employee empId (a subordinate). */
    private Reply underTasks(Request req) {
        String empId = req.param("empId", "");
        return list(req, task -> people(task).contains(empId));
    }
}
