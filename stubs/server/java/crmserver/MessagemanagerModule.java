package crmserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * messagemanager/*.do: the messages tab (the remind part). Table message: one row per message to
 * an employee: empId, isRead ("0"/"1"), corpId, messageType (11 log, 12 task, 13 announcement, 14
 * system, 15 news, 16 customer, 17 contract, 18 contact, 19 opportunity, 20 field work, 21 lead,
 * 22 approval, 23 honours, 24 reminder, 25 sent data), childType (the kind within the type, e.g.
 * 18/2 a birthday summary, 13/13 a battle report), title, content, billId (the record it is
 * about), billIds (several records, comma-separated), billState (0 while the record can be
 * opened), orgId, picUrl, statusName, readNum, createTime ("yyyy-MM-dd HH:mm:ss"). Modules that
 * tell employees something add rows with send(...). The birthday summary of the day (18/2: the
 * employee's contacts, see ContactsModule, whose birthday is today) is added when the tab is read,
 * and so is the reminder to write today's daily log (11/1, its content the JSON of the app's
 * RecordBean) while the employee has sent none for today (SaleslogModule).
 * queryNewMessageTotal.do (StartModule) counts the same unread rows.
 */
public class MessagemanagerModule implements Module {

    static final String TABLE = "message";
    /** The message types the messages tab lists. */
    static final int[] TYPES = {11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void register(CrmServer server) {
        server.add("messagemanager/queryNewMessage.do", this::newMessage);
        server.add("messagemanager/queryMessageInfo.do", this::messageInfo);
        server.add("messagemanager/updateMessageReaderNum.do", this::readerNum);
        server.add("messagemanager/queryBirthContacts.do", this::birthContacts);
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** A whole number of a field, 0 when blank or not a number. */
    static long num(Object value) {
        try {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    static boolean isRead(Map<String, Object> row) {
        return Store.same(row.get("isRead"), "1") || Boolean.TRUE.equals(row.get("isRead"));
    }

    /** The logged-in user's employee id, as text. */
    static String empId(Request req) {
        Map<String, Object> user = req.user();
        return user == null ? "" : text(user.get("empId"));
    }

    /** Adds a message (unread) for the employee; returns the stored row. */
    static Map<String, Object> send(Store store, Object corpId, Object empId, int messageType, int childType,
                                    String title, String content, Object billId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("empId", text(empId));
        row.put("isRead", "0");
        row.put("corpId", corpId);
        row.put("messageType", messageType);
        row.put("childType", childType);
        row.put("title", title);
        row.put("content", content);
        row.put("billId", billId == null ? "" : text(billId));
        row.put("billIds", "");
        row.put("billState", 0);
        row.put("createTime", now());
        return store.insert(TABLE, row);
    }

    /** The employee's messages (of the type, or all when type is null), newest first. */
    static List<Map<String, Object>> messages(Store store, String empId, Integer type) {
        List<Map<String, Object>> rows = store.find(TABLE, row -> Store.same(row.get("empId"), empId)
                && (type == null || Store.same(row.get("messageType"), type)));
        rows.sort((a, b) -> {
            int byTime = text(b.get("createTime")).compareTo(text(a.get("createTime")));
            return byTime != 0 ? byTime : Long.compare(num(b.get("id")), num(a.get("id")));
        });
        return rows;
    }

    /** Marks read the messages of the type about the record for the employee. */
    static void markRead(Store store, String empId, int type, Object billId) {
        for (Map<String, Object> row : store.find(TABLE, r -> Store.same(r.get("empId"), empId)
                && Store.same(r.get("messageType"), type) && Store.same(r.get("billId"), billId))) {
            store.update(TABLE, row.get("id"), Map.of("isRead", "1"));
        }
    }

    /** The messages of the type about the record, to anyone. */
    static List<Map<String, Object>> sameBill(Store store, Object type, Object billId) {
        return store.find(TABLE, r -> Store.same(r.get("messageType"), type) && Store.same(r.get("billId"), billId));
    }

    /** One message as the app's NewMessageData reads it. */
    static Map<String, Object> item(Store store, Map<String, Object> row) {
        Map<String, Object> item = new LinkedHashMap<>();
        long type = num(row.get("messageType"));
        item.put("id", num(row.get("id")));
        item.put("messageType", type);
        item.put("childType", num(row.get("childType")));
        item.put("title", text(row.get("title")));
        item.put("content", text(row.get("content")));
        item.put("createTime", text(row.get("createTime")));
        item.put("billId", num(row.get("billId")));
        item.put("billIds", text(row.get("billIds")));
        item.put("billState", num(row.get("billState")));
        item.put("orgId", num(row.get("orgId")));
        item.put("picUrl", text(row.get("picUrl")));
        item.put("corpId", num(row.get("corpId")));
        item.put("statusName", text(row.get("statusName")));
        long readNum = num(row.get("readNum"));
        long unReadNum = 0;
        if ((type == 13 || type == 14 || type == 15) && !text(row.get("billId")).isEmpty()) {
            // the readers of an announcement, notice or news: its messages that were read
            readNum = 0;
            for (Map<String, Object> other : sameBill(store, type, row.get("billId"))) {
                if (isRead(other)) {
                    readNum++;
                } else {
                    unReadNum++;
                }
            }
        }
        item.put("readNum", readNum);
        item.put("unReadNum", unReadNum);
        return item;
    }

    /** The owner of a record: ownerEmpId, else empId, else createrId. */
    static Object owner(Map<String, Object> row) {
        for (String field : new String[]{"ownerEmpId", "empId", "createrId"}) {
            if (!text(row.get(field)).isEmpty() && !"0".equals(text(row.get(field)))) {
                return row.get(field);
            }
        }
        return null;
    }

    /** True when the date ("yyyy-MM-dd", "MM-dd", "/" as well; a time after it is ignored) is today's month and day. */
    static boolean isToday(Object date) {
        String[] parts = text(date).trim().split(" ")[0].split("[-/.]");
        if (parts.length < 2) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        return num(parts[parts.length - 2]) == today.get(Calendar.MONTH) + 1
                && num(parts[parts.length - 1]) == today.get(Calendar.DAY_OF_MONTH);
    }

    /** Adds today's birthday summary (18/2) for the employee once, when some of his contacts have their birthday. */
    static void birthdays(Request req, String empId) {
        String today = now().substring(0, 10);
        boolean made = !req.store.find(TABLE, r -> Store.same(r.get("empId"), empId) && Store.same(r.get("messageType"), 18)
                && Store.same(r.get("childType"), 2) && text(r.get("createTime")).startsWith(today)).isEmpty();
        if (made) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> contact : req.store.list(ContactsModule.TABLE)) {
            if (Store.same(owner(contact), empId) && isToday(contact.get("birthday"))) {
                ids.add(text(contact.get("id")));
            }
        }
        if (!ids.isEmpty()) {
            Map<String, Object> row = send(req.store, req.corpId(), empId, 18, 2, "生日提醒",
                    "今天有" + ids.size() + "位联系人过生日", "");
            req.store.update(TABLE, row.get("id"), Map.of("billIds", String.join(",", ids), "readNum", ids.size()));
        }
    }

    /** Adds today's reminder to write the daily log (11/1) for the employee once, while he has sent no daily log for today. */
    static void logReminder(Request req, String empId) {
        String today = now().substring(0, 10);
        boolean made = !req.store.find(TABLE, r -> Store.same(r.get("empId"), empId) && Store.same(r.get("messageType"), 11)
                && Store.same(r.get("childType"), 1) && text(r.get("createTime")).startsWith(today)).isEmpty();
        boolean sent = !req.store.find(SaleslogModule.TABLE, l -> Store.same(l.get("empId"), empId) && "daily".equals(l.get("logType"))
                && "1".equals(text(l.get("isSend"))) && text(l.get("createDate")).startsWith(today)).isEmpty();
        if (!made && !sent) {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("title", "日报提醒");
            content.put("conent", "今天的日报还没有写，请及时填写日报");
            content.put("time", today);
            send(req.store, req.corpId(), empId, 11, 1, "日报提醒", CrmServer.GSON.toJson(content), "");
        }
    }

    /** The newest message of each type with its unread count (newNum); totalRecords: all unread. */
    private Reply newMessage(Request req) {
        String empId = empId(req);
        birthdays(req, empId);
        logReminder(req, empId);
        List<Map<String, Object>> all = messages(req.store, empId, null);
        int total = 0;
        for (Map<String, Object> row : all) {
            if (!isRead(row)) {
                total++;
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int type : TYPES) {
            Map<String, Object> newest = null;
            int unread = 0;
            for (Map<String, Object> row : all) {
                if (Store.same(row.get("messageType"), type)) {
                    newest = newest == null ? row : newest;
                    unread += isRead(row) ? 0 : 1;
                }
            }
            Map<String, Object> item;
            if (newest == null) {
                item = new LinkedHashMap<>();
                item.put("id", type);
                item.put("messageType", type);
                item.put("childType", 0);
                item.put("title", "");
                item.put("content", "");
                item.put("createTime", "");
            } else {
                item = item(req.store, newest);
            }
            item.put("newNum", unread);
            data.add(item);
        }
        return Reply.ok(data).put("totalRecords", total);
    }

    /** True for the messages that are marked read when opened (their own call), not when listed. */
    private static boolean readOnOpen(Map<String, Object> row) {
        long type = num(row.get("messageType"));
        return type == 13 || type == 15 || (type == 14 && num(row.get("childType")) == 2);
    }

    /**
     * messageType, pageIndex, pageSize: a page of the user's messages of the type, newest first,
     * in groups of the same minute ("yyyy/MM/dd HH:mm"); the listed ones count as read.
     */
    private Reply messageInfo(Request req) {
        String empId = empId(req);
        int type = req.intParam("messageType", 0);
        List<Map<String, Object>> rows = messages(req.store, empId, type);
        List<Map<String, Object>> page = req.page(rows);
        List<Map<String, Object>> groups = new ArrayList<>();
        Map<String, Object> group = null;
        for (Map<String, Object> row : page) {
            String time = text(row.get("createTime"));
            time = time.length() >= 16 ? time.substring(0, 16).replace('-', '/') : time.replace('-', '/');
            if (group == null || !time.equals(group.get("time"))) {
                group = new LinkedHashMap<>();
                group.put("time", time);
                group.put("list", new ArrayList<Map<String, Object>>());
                groups.add(group);
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) group.get("list");
            list.add(item(req.store, row));
            if (!readOnOpen(row)) {
                req.store.update(TABLE, row.get("id"), Map.of("isRead", "1"));
            }
        }
        return Reply.ok(groups).put("basePath", req.base()).put("totalRecords", rows.size())
                .put("pageIndex", req.intParam("pageIndex", 1));
    }

    /** type "3" news (15) or "2" system notice (14), id its record: the user has read it; returns its readers' number. */
    private Reply readerNum(Request req) {
        String type = req.param("type", "");
        int messageType = "3".equals(type) ? 15 : "2".equals(type) ? 14 : req.intParam("type", 0);
        String id = req.param("id", "");
        if (id.isEmpty()) {
            return Reply.fail("参数错误");
        }
        markRead(req.store, empId(req), messageType, id);
        int read = 0;
        for (Map<String, Object> row : sameBill(req.store, messageType, id)) {
            read += isRead(row) ? 1 : 0;
        }
        return Reply.ok(read);
    }

    /** billIds (contact ids, comma-separated), pageIndex, pageSize: those contacts. */
    private Reply birthContacts(Request req) {
        List<Map<String, Object>> contacts = new ArrayList<>();
        for (String id : TaskModule.ids(req.param("billIds"))) {
            Map<String, Object> contact = req.store.get(ContactsModule.TABLE, id);
            if (contact != null && (contact.get("corpId") == null || Store.same(contact.get("corpId"), req.corpId()))) {
                contacts.add(contact);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> contact : req.page(contacts)) {
            data.add(ContactsModule.view(req.store, contact));
        }
        return Reply.ok(data).put("totalRecords", contacts.size());
    }
}
