package crmserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * report/*.do, the team feed ("捷报": a title on an image, published by an employee), and
 * comment/*.do, the comments on it.
 * <p>
 * Table "report": corpId, reportTitle, reportType (1..3 a template, 4 a photo), reportImgUrl and
 * reportCompressUrl (the uploaded image, under the server base), empId (who published it),
 * createDate, updateDate. Its likes are the rows of LikeModule's table likes of sourceType "2".
 * <p>
 * Table "comment": corpId, commentType ("1" a report), commentSourceId, commentContent, empId (the
 * author), replyEmpId (the author of the comment answered, or none), createDate. A comment may be
 * deleted by its author, by the owner of the report and by an administrator.
 */
public class ReportModule implements Module {

    static final String REPORT_LIKE = "2";

    @Override
    public void register(CrmServer server) {
        server.add("report/addReport.do", this::add);
        server.add("report/queryReportList.do", this::list);
        server.add("report/queryReportById.do", this::detail);
        server.add("report/deleteReportById.do", this::delete);
        server.add("comment/addComment.do", this::addComment);
        server.add("comment/queryCommentList.do", this::comments);
        server.add("comment/delComment.do", this::deleteComment);
    }

    private static String text(Object value) {
        return CustomModule.text(value);
    }

    private static boolean admin(Request req) {
        Map<String, Object> user = req.user();
        String flag = user == null ? "" : text(user.get("isAdmin"));
        return "true".equals(flag) || "1".equals(flag);
    }

    private static Map<String, Object> report(Request req, String id) {
        Map<String, Object> row = CustomModule.blank(id) ? null : req.store.get("report", id.trim());
        return row != null && Store.same(row.get("corpId"), req.corpId()) ? row : null;
    }

    private static List<Map<String, Object>> commentsOf(Store store, String type, Object sourceId) {
        return store.list("comment", Map.of("commentType", type, "commentSourceId", text(sourceId)));
    }

    /** A report as the app reads it. */
    private static Map<String, Object> view(Request req, Map<String, Object> row) {
        Object me = CustomModule.me(req);
        String id = text(row.get("id"));
        Map<String, Object> corp = req.store.get("corp", row.get("corpId"));
        boolean liked = false;
        List<Map<String, Object>> likes = LikeModule.likes(req.store, REPORT_LIKE, id);
        for (Map<String, Object> like : likes) {
            liked |= Store.same(like.get("empId"), me);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("reportId", id);
        item.put("reportTitle", text(row.get("reportTitle")));
        item.put("reportType", (int) BillboardModule.num(row.get("reportType")).longValue());
        item.put("reportImgUrl", text(row.get("reportImgUrl")));
        item.put("reportCompressUrl", text(row.get("reportCompressUrl")));
        item.put("reportCorp", corp == null ? "" : text(corp.get("corpName")));
        item.put("reportCreateTime", text(row.get("createDate")));
        item.put("reportUpdateTime", text(row.get("updateDate")));
        item.put("isOwner", Store.same(row.get("empId"), me) ? 1 : 0);
        item.put("isLike", liked ? 1 : 0);
        item.put("likeNum", likes.size());
        item.put("commentNum", commentsOf(req.store, "1", id).size());
        return item;
    }

    /** Publishes a report: its title, type and the image (the first uploaded file). */
    private Reply add(Request req) {
        String title = req.param("reportTitle", "").trim();
        if (title.isEmpty()) {
            return Reply.fail("请填写标题");
        }
        if (req.files.isEmpty()) {
            return Reply.fail("请上传图片");
        }
        Request.Upload file = req.files.values().iterator().next();
        String path = req.store.saveFile(file.fileName, file.data);
        String now = CustomModule.now();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("corpId", req.corpId());
        row.put("reportTitle", title);
        row.put("reportType", req.param("reportType", "4"));
        row.put("reportImgUrl", path);
        row.put("reportCompressUrl", path);
        row.put("empId", CustomModule.me(req));
        row.put("createDate", now);
        row.put("updateDate", now);
        Map<String, Object> saved = req.store.insert("report", row);
        return Reply.ok("发布成功", text(saved.get("id")));
    }

    /** The company's reports, newest first, a page at a time. */
    private Reply list(Request req) {
        List<Map<String, Object>> rows = req.store.find("report", r -> Store.same(r.get("corpId"), req.corpId()));
        rows.sort((a, b) -> {
            int byDate = text(b.get("createDate")).compareTo(text(a.get("createDate")));
            return byDate != 0 ? byDate : Long.compare(BillboardModule.num(b.get("id")).longValue(), BillboardModule.num(a.get("id")).longValue());
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : req.page(rows)) {
            list.add(view(req, row));
        }
        return Reply.ok(list).put("basePath", req.base()).put("totalRecords", rows.size());
    }

    private Reply detail(Request req) {
        Map<String, Object> row = report(req, req.param("reportId"));
        if (row == null) {
            return Reply.fail("该战报已被删除");
        }
        return Reply.ok(view(req, row)).put("basePath", req.base());
    }

    /** Deletes a report with its comments and likes: by its owner or an administrator. */
    private Reply delete(Request req) {
        Map<String, Object> row = report(req, req.param("reportId"));
        if (row == null) {
            return Reply.fail("该战报已被删除");
        }
        if (!Store.same(row.get("empId"), CustomModule.me(req)) && !admin(req)) {
            return Reply.fail("没有权限删除该战报");
        }
        for (Map<String, Object> c : commentsOf(req.store, "1", row.get("id"))) {
            req.store.delete("comment", c.get("id"));
        }
        for (Map<String, Object> like : LikeModule.likes(req.store, REPORT_LIKE, text(row.get("id")))) {
            req.store.delete("likes", like.get("id"));
        }
        req.store.delete("report", row.get("id"));
        return Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- comments

    private static boolean mayDelete(Request req, Map<String, Object> comment) {
        Object me = CustomModule.me(req);
        if (Store.same(comment.get("empId"), me) || admin(req)) {
            return true;
        }
        Map<String, Object> source = "1".equals(text(comment.get("commentType")))
                ? req.store.get("report", comment.get("commentSourceId")) : null;
        return source != null && Store.same(source.get("empId"), me);
    }

    /** Adds a comment, or a reply to the author commentUserId. */
    private Reply addComment(Request req) {
        String content = req.param("commentContent", "");
        String type = req.param("commentType", "1");
        String sourceId = req.param("commentSourceId", "");
        if (content.trim().isEmpty()) {
            return Reply.fail("请输入评论");
        }
        if ("1".equals(type) && report(req, sourceId) == null) {
            return Reply.fail("该战报已被删除");
        }
        String reply = req.param("commentUserId", "");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("corpId", req.corpId());
        row.put("commentType", type);
        row.put("commentSourceId", sourceId);
        row.put("commentContent", content);
        row.put("empId", CustomModule.me(req));
        row.put("replyEmpId", CustomModule.blank(reply) ? "" : reply.trim());
        row.put("createDate", CustomModule.now());
        Map<String, Object> saved = req.store.insert("comment", row);
        return Reply.ok("评论成功", text(saved.get("id")));
    }

    /** The comments on a source, newest first, a page at a time. */
    private Reply comments(Request req) {
        if (req.param("commentSourceId", "").trim().isEmpty()) {
            return Reply.fail("参数不完整");
        }
        List<Map<String, Object>> rows = commentsOf(req.store, req.param("commentType", "1"), req.param("commentSourceId", ""));
        rows.removeIf(c -> !Store.same(c.get("corpId"), req.corpId()));
        rows.sort((a, b) -> {
            int byDate = text(b.get("createDate")).compareTo(text(a.get("createDate")));
            return byDate != 0 ? byDate : Long.compare(BillboardModule.num(b.get("id")).longValue(), BillboardModule.num(a.get("id")).longValue());
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : req.page(rows)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("commentId", text(c.get("id")));
            item.put("commentContent", text(c.get("commentContent")));
            item.put("commentTime", text(c.get("createDate")));
            item.put("personId", text(c.get("empId")));
            item.put("personName", PersonModule.name(req.store, c.get("empId")));
            item.put("replyPersonName", text(c.get("replyEmpId")).isEmpty() ? "" : PersonModule.name(req.store, c.get("replyEmpId")));
            item.put("isDel", mayDelete(req, c) ? 1 : 0);
            list.add(item);
        }
        return Reply.ok(list).put("totalRecords", rows.size());
    }

    private Reply deleteComment(Request req) {
        String id = req.param("commentId", "");
        Map<String, Object> c = CustomModule.blank(id) ? null : req.store.get("comment", id.trim());
        if (c == null || !Store.same(c.get("corpId"), req.corpId())) {
            return Reply.fail("该评论已被删除");
        }
        if (!mayDelete(req, c)) {
            return Reply.fail("没有权限删除该评论");
        }
        req.store.delete("comment", c.get("id"));
        return Reply.ok("删除成功", null);
    }
}
