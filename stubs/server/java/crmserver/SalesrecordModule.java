package crmserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * salesrecord/*.do: the sales records (跟进记录, visit tracks) of a bill (billType CUSTOM,
 * OPPORTUNITY, CONTACTS, CONTRACT, COMPETITOR, ... and its billId) with their photos and voice
 * clips, their likes and comments, and the news of those for the record's writer.
 * <p>
 * Table "salesrecord": corpId, billId, billType, content, trackType (a basedata id of label
 * track_type), address, latitude, longitude, flag ("1" a field sign-in), taskId (a task-linked
 * record), createrId (the writer's employee id), createDate, updateDate.
 * Table "salesrecord_att": recordId, billId, path (under the server base), thumbnailPath,
 * audioTime (seconds), type (IMAGE or AUDIO). The app sends each file under its file name, a voice
 * clip as "name_<seconds>.mp3".
 * Table "salesrecord_comment": recordId, empId (the writer), commentUserId (the employee replied
 * to, when any), comment, dateTime. Table "salesrecord_praise": recordId, empId.
 * Table "salesrecord_notice": userId (the record writer's user), empId (who liked or commented),
 * billType, recordId, type ("1" a like, "2" a comment), commentId, dateTime; while unread it has a
 * row in StartModule's table "unread" (userId, billType, recordId) too.
 */
public class SalesrecordModule implements Module {

    static final String TABLE = "salesrecord";
    static final String ATT = "salesrecord_att";
    static final String COMMENT = "salesrecord_comment";
    static final String PRAISE = "salesrecord_praise";
    static final String NOTICE = "salesrecord_notice";
    private static final Pattern AUDIO = Pattern.compile("(?i)_(\\d+)\\.(mp3|amr|aac|m4a|wav)$");

    @Override
    public void register(CrmServer server) {
        server.add("salesrecord/selectSalesRecordList.do", this::list);
        server.add("salesrecord/querySalesRecordById.do", this::detail);
        server.add("salesrecord/insert.do", req -> save(req, true));
        server.add("salesrecord/update.do", req -> save(req, false));
        server.add("salesrecord/delete.do", this::delete);
        server.add("salesrecord/like.do", this::like);
        server.add("salesrecord/saveComment.do", this::saveComment);
        server.add("salesrecord/delComment.do", this::delComment);
        server.add("salesrecord/queryCommentList.do", this::commentList);
        server.add("salesrecord/queryUnreadNum.do", this::unreadNum);
        server.add("salesrecord/queryUnreadList.do", this::unreadList);
    }

    static String text(Object value) {
        return CustomModule.text(value);
    }

    static Map<String, Object> record(Request req, String id) {
        Map<String, Object> row = CustomModule.blank(id) ? null : req.store.get(TABLE, id.trim());
        return row != null && Store.same(row.get("corpId"), req.corpId()) ? row : null;
    }

    private static String headImg(Store store, Object empId) {
        Map<String, Object> emp = empId == null ? null : store.get("employee", empId);
        return emp == null ? "" : text(emp.get("picUrl"));
    }

    /** The names of those who like the record, in the order they did. */
    static List<String> praiseNames(Store store, Object recordId) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> p : store.list(PRAISE, Map.of("recordId", text(recordId)))) {
            names.add(CustomModule.empName(store, p.get("empId")));
        }
        return names;
    }

    /** The comments of the record as CommentListEntity reads them, oldest first. */
    static List<Map<String, Object>> comments(Request req, Map<String, Object> record) {
        List<Map<String, Object>> list = new ArrayList<>();
        Object me = CustomModule.me(req);
        for (Map<String, Object> c : req.store.list(COMMENT, Map.of("recordId", text(record.get("id"))))) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("uuid", text(c.get("id")));
            v.put("recordId", text(record.get("id")));
            v.put("userId", text(c.get("empId")));
            v.put("personName", CustomModule.empName(req.store, c.get("empId")));
            v.put("headImg", headImg(req.store, c.get("empId")));
            v.put("commentUserId", text(c.get("commentUserId")));
            v.put("cmtUserName", CustomModule.blank(text(c.get("commentUserId"))) ? ""
                    : CustomModule.empName(req.store, c.get("commentUserId")));
            v.put("comment", text(c.get("comment")));
            v.put("dateTime", text(c.get("dateTime")));
            v.put("isDel", Store.same(c.get("empId"), me) || Store.same(record.get("createrId"), me) ? "1" : "0");
            list.add(v);
        }
        return list;
    }

    /** The record as the app's list and detail parse it: every field there, attachments relative to basePath. */
    static Map<String, Object> view(Request req, Map<String, Object> row) {
        Store store = req.store;
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", text(row.get("id")));
        v.put("billId", CustomModule.blank(text(row.get("billId"))) ? "0" : text(row.get("billId")));
        v.put("billType", text(row.get("billType")));
        v.put("content", text(row.get("content")));
        v.put("createDate", text(row.get("createDate")));
        v.put("createId", text(row.get("createrId")));
        v.put("userName", CustomModule.empName(store, row.get("createrId")));
        v.put("address", text(row.get("address")));
        v.put("latitude", text(row.get("latitude")));
        v.put("longitude", text(row.get("longitude")));
        v.put("flag", text(row.get("flag")).isEmpty() ? "0" : text(row.get("flag")));
        Map<String, Object> task = CustomModule.blank(text(row.get("taskId"))) ? null : store.get("task", row.get("taskId"));
        v.put("trackType", task != null ? "task" : text(row.get("trackType")));
        v.put("trackTypeName", task != null ? "任务关联" : CustomModule.baseName(store, row.get("trackType")));
        if (task != null) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("taskId", text(task.get("id")));
            t.put("taskName", text(task.get("name")));
            t.put("taskInfo", text(task.get("info")));
            t.put("taskStatus", CustomModule.ids(text(task.get("finished"))).isEmpty()
                    && text(task.get("endTime")).compareTo(CustomModule.now()) < 0 ? "超期" : "进行中");
            v.put("taskData", t);
        }
        List<String> praise = praiseNames(store, row.get("id"));
        Object me = CustomModule.me(req);
        v.put("isPraise", store.list(PRAISE, Map.of("recordId", text(row.get("id")), "empId", text(me))).isEmpty() ? 0 : 1);
        v.put("praiseNum", praise.size());
        v.put("praiseNames", String.join(",", praise));
        v.put("praiseList", praise);
        List<Map<String, Object>> atts = new ArrayList<>();
        for (Map<String, Object> a : store.list(ATT, Map.of("recordId", text(row.get("id"))))) {
            Map<String, Object> att = new LinkedHashMap<>();
            att.put("attId", text(a.get("id")));
            att.put("billId", text(row.get("id")));
            att.put("path", text(a.get("path")));
            att.put("thumbnailPath", text(a.get("thumbnailPath")));
            att.put("audioTime", text(a.get("audioTime")).isEmpty() ? "0" : text(a.get("audioTime")));
            att.put("type", text(a.get("type")));
            atts.add(att);
        }
        v.put("attList", atts);
        List<Map<String, Object>> comments = comments(req, row);
        v.put("commentNum", comments.size());
        v.put("commentList", comments);
        return v;
    }

    // ---------------------------------------------------------------- the list and a record

    /**
     * The records of a bill (billId, billType), newest first; trackType and recorder (writers'
     * employee ids, comma-separated) narrow them.
     */
    private Reply list(Request req) {
        String billId = req.param("billId", "");
        String billType = req.param("billType", "");
        String trackType = req.param("trackType", "");
        Set<String> recorders = CustomModule.ids(req.param("recorder"));
        List<Map<String, Object>> rows = req.store.find(TABLE, r -> Store.same(r.get("corpId"), req.corpId())
                && (CustomModule.blank(billId) || Store.same(r.get("billId"), billId.trim()))
                && (CustomModule.blank(billType) || Store.same(r.get("billType"), billType.trim()))
                && (CustomModule.blank(trackType) || Store.same(r.get("trackType"), trackType.trim()))
                && (recorders.isEmpty() || recorders.contains(text(r.get("createrId")))));
        Comparator<Map<String, Object>> order = Comparator.comparing(r -> text(r.get("createDate")));
        order = order.thenComparing(r -> BillboardModule.num(r.get("id")));
        rows.sort(order.reversed());
        List<Map<String, Object>> views = new ArrayList<>();
        for (Map<String, Object> row : req.page(rows)) {
            views.add(view(req, row));
        }
        return Reply.ok(views).put("totalRecords", rows.size()).put("basePath", req.base());
    }

    private Reply detail(Request req) {
        Map<String, Object> row = record(req, req.param("recordId", req.param("id", "")));
        if (row == null) {
            return Reply.fail("记录不存在").put("basePath", req.base());
        }
        readNews(req, row.get("id"));
        return Reply.ok(view(req, row)).put("basePath", req.base());
    }

    // ---------------------------------------------------------------- add, edit, delete

    /** A new record (insert) or an edit of one (update: id, and deleteAttIds to drop); an edit without a billType is a sign-in's. */
    private Reply save(Request req, boolean add) {
        Map<String, Object> row = null;
        if (!add && CustomModule.blank(req.param("billType"))) {
            return PunchlineModule.update(req);
        }
        if (!add) {
            row = record(req, req.param("id"));
            if (row == null) {
                return Reply.fail("记录不存在");
            }
            if (!Store.same(row.get("createrId"), CustomModule.me(req))) {
                return Reply.fail("只能编辑自己的记录");
            }
        }
        String content = req.param("content", "");
        boolean hasFiles = !req.files.isEmpty();
        if (add && content.trim().isEmpty() && !hasFiles) {
            return Reply.fail("请输入记录内容");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        for (String name : new String[]{"billId", "billType", "content", "trackType", "address", "latitude", "longitude"}) {
            String value = req.param(name);
            if (value != null) {
                f.put(name, "null".equals(value.trim()) ? "" : value.trim());
            }
        }
        String now = CustomModule.now();
        f.put("updateDate", now);
        if (add) {
            f.put("corpId", req.corpId());
            f.put("createrId", CustomModule.me(req));
            f.put("createDate", now);
            f.put("flag", "0");
            row = req.store.insert(TABLE, f);
        } else {
            req.store.update(TABLE, row.get("id"), f);
            for (String attId : CustomModule.ids(req.param("deleteAttIds"))) {
                Map<String, Object> att = req.store.get(ATT, attId);
                if (att != null && Store.same(att.get("recordId"), row.get("id"))) {
                    req.store.delete(ATT, attId);
                }
            }
        }
        for (Request.Upload file : req.files.values()) {
            String name = file.fileName == null || file.fileName.isEmpty() ? file.field : file.fileName;
            String path = req.store.saveFile(name, file.data);
            Map<String, Object> att = new LinkedHashMap<>();
            att.put("recordId", text(row.get("id")));
            att.put("billId", text(row.get("billId")));
            att.put("path", path);
            att.put("thumbnailPath", path);
            Matcher m = AUDIO.matcher(name);
            boolean timed = m.find();
            boolean audio = timed || name.toLowerCase().matches(".*\\.(mp3|amr|aac|m4a|wav)$");
            att.put("type", audio ? "AUDIO" : "IMAGE");
            att.put("audioTime", timed ? m.group(1) : "0");
            req.store.insert(ATT, att);
        }
        return Reply.ok(add ? "新增成功" : "编辑成功", text(row.get("id")));
    }

    private Reply delete(Request req) {
        Map<String, Object> row = record(req, req.param("id"));
        if (row == null) {
            return Reply.fail("记录不存在");
        }
        if (!Store.same(row.get("createrId"), CustomModule.me(req))) {
            return Reply.fail("只能删除自己的记录");
        }
        String id = text(row.get("id"));
        req.store.delete(TABLE, id);
        for (String table : new String[]{ATT, COMMENT, PRAISE, NOTICE}) {
            for (Map<String, Object> r : req.store.list(table, Map.of("recordId", id))) {
                req.store.delete(table, r.get("id"));
            }
        }
        for (Map<String, Object> r : req.store.list("unread", Map.of("recordId", id))) {
            req.store.delete("unread", r.get("id"));
        }
        return Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- likes and comments

    /** status "1" likes the record, "0" takes the like back; answers the names that like it now. */
    private Reply like(Request req) {
        Map<String, Object> row = record(req, req.param("recordId"));
        if (row == null) {
            return Reply.fail("记录不存在");
        }
        String me = text(CustomModule.me(req));
        List<Map<String, Object>> mine = req.store.list(PRAISE, Map.of("recordId", text(row.get("id")), "empId", me));
        if ("0".equals(req.param("status", "1").trim())) {
            for (Map<String, Object> p : mine) {
                req.store.delete(PRAISE, p.get("id"));
            }
        } else if (mine.isEmpty()) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("recordId", text(row.get("id")));
            p.put("empId", me);
            req.store.insert(PRAISE, p);
            news(req, row, "1", null);
        }
        List<String> names = praiseNames(req.store, row.get("id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("praiseName", String.join(",", names));
        data.put("praiseNum", names.size());
        return Reply.ok(data);
    }

    /**
     * A comment on the record; commentUserId names the employee replied to (the app sends the
     * record's own id, or nothing, for a comment on the record itself).
     */
    private Reply saveComment(Request req) {
        Map<String, Object> row = record(req, req.param("recordId"));
        if (row == null) {
            return Reply.fail("记录不存在");
        }
        String comment = req.param("comment", "");
        if (comment.trim().isEmpty()) {
            return Reply.fail("请输入评论内容");
        }
        String target = req.param("commentUserId", "").trim();
        if (target.equals(text(row.get("id"))) || "null".equals(target) || req.store.get("employee", target) == null) {
            target = "";
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("recordId", text(row.get("id")));
        c.put("empId", text(CustomModule.me(req)));
        c.put("commentUserId", target);
        c.put("comment", comment);
        c.put("dateTime", CustomModule.now());
        Map<String, Object> saved = req.store.insert(COMMENT, c);
        news(req, row, "2", saved.get("id"));
        return Reply.ok("评论成功", text(saved.get("id")));
    }

    /** Deletes a comment (uuid): the writer of the comment or of the record may. */
    private Reply delComment(Request req) {
        Map<String, Object> c = req.store.get(COMMENT, req.param("uuid", "").trim());
        Map<String, Object> row = c == null ? null : record(req, text(c.get("recordId")));
        if (row == null) {
            return Reply.fail("评论不存在");
        }
        Object me = CustomModule.me(req);
        if (!Store.same(c.get("empId"), me) && !Store.same(row.get("createrId"), me)) {
            return Reply.fail("没有权限");
        }
        req.store.delete(COMMENT, c.get("id"));
        return Reply.ok("删除成功", null);
    }

    /** The record's comments (a page) and the names of those who like it. */
    private Reply commentList(Request req) {
        Map<String, Object> row = record(req, req.param("recordId"));
        if (row == null) {
            return Reply.fail("记录不存在").put("basePath", req.base());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("commentList", req.page(comments(req, row)));
        data.put("praiseList", praiseNames(req.store, row.get("id")));
        return Reply.ok(data).put("basePath", req.base());
    }

    // ---------------------------------------------------------------- news of likes and comments

    /** Tells the record's writer (unless he did it himself) of a like or a comment. */
    private static void news(Request req, Map<String, Object> row, String type, Object commentId) {
        Object me = CustomModule.me(req);
        Map<String, Object> writer = req.store.get("employee", row.get("createrId"));
        Object userId = writer == null ? null : writer.get("userId");
        if (Store.same(row.get("createrId"), me) || userId == null) {
            return;
        }
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("userId", text(userId));
        n.put("empId", text(me));
        n.put("billType", text(row.get("billType")));
        n.put("recordId", text(row.get("id")));
        n.put("type", type);
        n.put("commentId", text(commentId));
        n.put("dateTime", CustomModule.now());
        req.store.insert(NOTICE, n);
        Map<String, Object> unread = new LinkedHashMap<>();
        unread.put("userId", text(userId));
        unread.put("billType", text(row.get("billType")));
        unread.put("recordId", text(row.get("id")));
        req.store.insert("unread", unread);
    }

    /** The user's news of the module (billType; blank: every module). */
    private static List<Map<String, Object>> myNews(Request req, String billType) {
        String userId = text(req.userId());
        return req.store.find(NOTICE, n -> Store.same(n.get("userId"), userId)
                && (CustomModule.blank(billType) || Store.same(n.get("billType"), billType.trim())));
    }

    /** Marks the news of the record (or, with recordId null, the given news) read. */
    private static void readNews(Request req, Object recordId) {
        String userId = text(req.userId());
        for (Map<String, Object> n : req.store.list(NOTICE, Map.of("userId", userId, "recordId", text(recordId)))) {
            req.store.delete(NOTICE, n.get("id"));
        }
        for (Map<String, Object> u : req.store.list("unread", Map.of("userId", userId, "recordId", text(recordId)))) {
            req.store.delete("unread", u.get("id"));
        }
    }

    private Reply unreadNum(Request req) {
        return Reply.ok(myNews(req, req.param("billType", "")).size());
    }

    /** The user's news of the module, newest first; reading them marks them read. */
    private Reply unreadList(Request req) {
        List<Map<String, Object>> news = myNews(req, req.param("billType", ""));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = news.size() - 1; i >= 0; i--) {
            Map<String, Object> n = news.get(i);
            Map<String, Object> record = req.store.get(TABLE, n.get("recordId"));
            Map<String, Object> comment = "2".equals(n.get("type")) ? req.store.get(COMMENT, n.get("commentId")) : null;
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("id", text(n.get("id")));
            v.put("recordId", text(n.get("recordId")));
            v.put("type", text(n.get("type")));
            v.put("status", comment != null ? "1" : "0");
            v.put("personName", CustomModule.empName(req.store, n.get("empId")));
            v.put("headImg", headImg(req.store, n.get("empId")));
            v.put("comment", comment == null ? "" : text(comment.get("comment")));
            v.put("dateTime", text(n.get("dateTime")));
            v.put("recordContent", record == null ? "" : text(record.get("content")));
            list.add(v);
        }
        for (Map<String, Object> n : news) {
            readNews(req, n.get("recordId"));
        }
        return Reply.ok(list).put("basePath", req.base());
    }
}
