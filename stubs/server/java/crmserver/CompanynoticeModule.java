package crmserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * companynotice/*.do: the company's announcements. Table companynotice: corpId, empId (who
 * published it), title, content, createDate ("yyyy-MM-dd HH:mm:ss"). Publishing one sends every
 * employee of the company a message (table message, messageType 13, billId the announcement; see
 * MessagemanagerModule), read at once for the publisher; its readers are the employees whose
 * message is read, and reading it (selectById.do) marks the reader's message read.
 */
public class CompanynoticeModule implements Module {

    static final String TABLE = "companynotice";

    @Override
    public void register(CrmServer server) {
        server.add("companynotice/insert.do", this::insert);
        server.add("companynotice/selectById.do", this::detail);
        server.add("companynotice/selectReadUser.do", this::readUsers);
        server.add("companynotice/selectCompanyNotice2.do", this::noticeDays);
    }

    private static String text(Object value) {
        return MessagemanagerModule.text(value);
    }

    /** title, content: publishes an announcement to the company. */
    private Reply insert(Request req) {
        String title = req.param("title", "").trim();
        String content = req.param("content", "").trim();
        if (title.isEmpty()) {
            return Reply.fail("标题不能为空");
        }
        if (content.isEmpty()) {
            return Reply.fail("内容不能为空");
        }
        String me = MessagemanagerModule.empId(req);
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("corpId", req.corpId());
        fields.put("empId", me);
        fields.put("title", title);
        fields.put("content", content);
        fields.put("createDate", MessagemanagerModule.now());
        Map<String, Object> notice = req.store.insert(TABLE, fields);
        for (Map<String, Object> emp : PersonModule.employees(req)) {
            Map<String, Object> message = MessagemanagerModule.send(req.store, req.corpId(), emp.get("id"), 13, 0,
                    title, content, notice.get("id"));
            if (Store.same(emp.get("id"), me)) {
                req.store.update(MessagemanagerModule.TABLE, message.get("id"), Map.of("isRead", "1"));
            }
        }
        return Reply.ok("发布成功", notice.get("id"));
    }

    /** id (messageType 13 from the messages tab): one announcement; the user has read it. */
    private Reply detail(Request req) {
        String id = req.param("id", "");
        MessagemanagerModule.markRead(req.store, MessagemanagerModule.empId(req), 13, id);
        Map<String, Object> notice = req.store.get(TABLE, id);
        if (notice == null || !Store.same(notice.get("corpId"), req.corpId())) {
            return Reply.fail("公告不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", notice.get("id"));
        data.put("title", text(notice.get("title")));
        data.put("content", text(notice.get("content")));
        data.put("createDate", text(notice.get("createDate")));
        data.put("createName", PersonModule.name(req.store, notice.get("empId")));
        return Reply.ok(data);
    }

    /** noticeId: the employees who have read the announcement (personId, personName). */
    private Reply readUsers(Request req) {
        List<Map<String, Object>> readers = new ArrayList<>();
        for (Map<String, Object> message : MessagemanagerModule.sameBill(req.store, 13, req.param("noticeId", ""))) {
            Map<String, Object> emp = req.store.get("employee", message.get("empId"));
            if (MessagemanagerModule.isRead(message) && emp != null && Store.same(emp.get("corpId"), req.corpId())) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("personId", text(emp.get("id")));
                item.put("personName", text(emp.get("empName")));
                readers.add(item);
            }
        }
        return Reply.ok(readers);
    }

    /** True when the user has read the announcement (or was sent no message about it). */
    static boolean readBy(Store store, String empId, Object noticeId) {
        for (Map<String, Object> message : MessagemanagerModule.sameBill(store, 13, noticeId)) {
            if (Store.same(message.get("empId"), empId) && !MessagemanagerModule.isRead(message)) {
                return false;
            }
        }
        return true;
    }

    /** The company's announcements, newest first. */
    static List<Map<String, Object>> notices(Request req) {
        List<Map<String, Object>> rows = req.store.find(TABLE, row -> Store.same(row.get("corpId"), req.corpId()));
        rows.sort((a, b) -> text(b.get("createDate")).compareTo(text(a.get("createDate"))));
        return rows;
    }

    /** pageIndex, pageSize: the message centre's page of announcements by day, with the counts. */
    private Reply noticeDays(Request req) {
        String me = MessagemanagerModule.empId(req);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> notice : req.page(notices(req))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", MessagemanagerModule.num(notice.get("id")));
            item.put("title", text(notice.get("title")));
            item.put("isRead", readBy(req.store, me, notice.get("id")) ? 1 : 0);
            item.put("createDate", text(notice.get("createDate")));
            rows.add(item);
        }
        return Reply.ok(MessagecenterModule.days(req, rows, "createDate", "corpList"));
    }
}
