package crmserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * saleslog/*.do: the sales logs ("日志": daily, weekly and monthly reports), sent to recipients
 * who read, comment and like them; the figures of a log's period; the reports not handed in.
 * <p>
 * Table "saleslog": corpId, empId (the writer), logType (daily, weekly, monthly), summary and plan
 * (html), sumType ("0" the writer's own figures, "1" those of his department and below),
 * createDate (a day of the period the log reports on), isSend (1 sent, 0 a draft), timeSend (when
 * it was last sent or saved), seenDate (when the writer last opened it: later comments are new).
 * Table "saleslog_sendee": logId, empId, isRead ("0", "1"), readDate. Table "saleslog_form" (the
 * tables of a log): logId, title, content. Table "saleslog_review" (comments): logId, empId,
 * content, reviewId (the comment answered, if any), toEmpId, createDate. Table
 * "saleslog_templet" (from the seed): corpId, title, content. A log's files are attachments of
 * billType SALESLOG (AttachmentModule's table), its likes those of sourceType 3 (LikeModule's).
 * <p>
 * A log's period: its day (daily), its week from Monday (weekly) or its month (monthly). Its
 * figures count the rows of the other modules' tables (read as BillboardModule reads them) in that
 * period: customers, contacts, opportunities, leads and contracts created, phone calls (sales
 * tracks of the type 电话), field sign-ins, opportunities followed (salesAmount: their saleAmount),
 * contracts signed (tradingAmount: their totalAmount) and passed payments (receivedAmount).
 * <p>
 * Also org/selectOrgEmpList.do (the departments with their employees, to pick recipients) and the
 * plain log editor page static/js/plugins/editor/editor.html (the app's asset editor/editor.html).
 */
public class SaleslogModule implements Module {

    static final String TABLE = "saleslog";
    static final String SENDEE = "saleslog_sendee";
    static final String FORM = "saleslog_form";
    static final String REVIEW = "saleslog_review";
    static final String TEMPLET = "saleslog_templet";
    static final String BILL_TYPE = "SALESLOG";
    static final String LIKE_TYPE = "3";

    @Override
    public void register(CrmServer server) {
        server.add("saleslog/addSalesLog.do", this::add);
        server.add("saleslog/modify.do", this::modify);
        server.add("saleslog/delSalesLog.do", this::delete);
        server.add("saleslog/getSalesLogInfo.do", this::info);
        server.add("saleslog/getLastOrNextLogInfo.do", this::lastOrNext);
        server.add("saleslog/getLastSalesLogPlan.do", this::lastPlan);
        server.add("saleslog/queryReceivedLogNew.do", this::received);
        server.add("saleslog/querySendLogNew.do", this::sent);
        server.add("saleslog/selectSalelogList.do", this::unread);
        server.add("saleslog/queryLogSender.do", this::senders);
        server.add("saleslog/queryReportPerson.do", this::reportPerson);
        server.add("saleslog/querySendeeRecently.do", this::recentSendees);
        server.add("saleslog/getLogSendeebyRead.do", this::sendees);
        server.add("saleslog/queryLogReview.do", this::reviews);
        server.add("saleslog/addLogReview.do", this::addReview);
        server.add("saleslog/delLogReview.do", this::deleteReview);
        server.add("saleslog/setLike.do", this::like);
        server.add("saleslog/getSalesLogFormTemplet.do", this::templets);
        server.add("saleslog/getSaleslogForm.do", this::forms);
        server.add("saleslog/querySummarize.do", this::summarize);
        server.add("saleslog/querySalesLogCustom.do", req -> figures(req, "custom"));
        server.add("saleslog/querySalesLogContacts.do", req -> figures(req, "contacts"));
        server.add("saleslog/querySalesLogOpportunity.do", req -> figures(req, "opportunity"));
        server.add("saleslog/querySalesLogSaleLeads.do", req -> figures(req, "saleleads"));
        server.add("saleslog/querySalesLogContract.do", req -> figures(req, "contract"));
        server.add("saleslog/querySalesLogFinishAmount.do", req -> figures(req, "signed"));
        server.add("saleslog/queryLogContractByType.do", req -> figures(req, "received"));
        server.add("saleslog/queryLogOpportunityByType.do", req -> figures(req, "followed"));
        server.add("saleslog/querySalesLogPhoneCall.do", req -> figures(req, "calls"));
        server.add("saleslog/querySalesLogFieldVisit.do", req -> figures(req, "visits"));
        server.add("saleslog/querySalelogUnSubListByParentId.do", req -> unsubmitted(req, null));
        server.add("saleslog/querySalelogUnSubListByPersonName.do", req -> unsubmitted(req, req.param("personName", "")));
        server.add("org/selectOrgEmpList.do", this::orgEmployees);
        server.open("static/js/plugins/editor/editor.html", this::editorPage);
    }

    // ---------------------------------------------------------------- helpers

    private static String text(Object value) {
        return BillboardModule.text(value);
    }

    private static String format(String pattern, Calendar day) {
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    private static Calendar today() {
        return BillboardModule.day(CustomModule.now());
    }

    static boolean isType(String logType) {
        return "daily".equals(logType) || "weekly".equals(logType) || "monthly".equals(logType);
    }

    static String typeName(String logType) {
        return "weekly".equals(logType) ? "周报" : "monthly".equals(logType) ? "月报" : "日报";
    }

    private static String summaryTitle(String logType) {
        return "weekly".equals(logType) ? "本周总结" : "monthly".equals(logType) ? "本月总结" : "今日总结";
    }

    private static String planTitle(String logType) {
        return "weekly".equals(logType) ? "下周计划" : "monthly".equals(logType) ? "下月计划" : "明日计划";
    }

    /** The period a log of the type reports on, for a day of it (today when none): [from, to). */
    static Calendar[] period(String logType, Object date) {
        Calendar from = BillboardModule.day(date);
        if (from == null) {
            from = today();
        }
        Calendar to = (Calendar) from.clone();
        if ("weekly".equals(logType)) {
            from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            to = (Calendar) from.clone();
            to.add(Calendar.DAY_OF_MONTH, 7);
        } else if ("monthly".equals(logType)) {
            from.set(Calendar.DAY_OF_MONTH, 1);
            to = (Calendar) from.clone();
            to.add(Calendar.MONTH, 1);
        } else {
            to.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new Calendar[]{from, to};
    }

    static boolean in(Calendar[] period, Object date) {
        Calendar day = BillboardModule.day(date);
        return day != null && !day.before(period[0]) && day.before(period[1]);
    }

    /** The period as the lists show it: "2024/03/05", "2024/03/04-03/10" or "2024/03". */
    static String timeShow(String logType, Object date) {
        Calendar[] p = period(logType, date);
        if ("weekly".equals(logType)) {
            Calendar last = (Calendar) p[1].clone();
            last.add(Calendar.DAY_OF_MONTH, -1);
            return format("yyyy/MM/dd", p[0]) + "-" + format("MM/dd", last);
        }
        return format("monthly".equals(logType) ? "yyyy/MM" : "yyyy/MM/dd", p[0]);
    }

    private static Object me(Request req) {
        return CustomModule.me(req);
    }

    private static boolean mine(Request req, Map<String, Object> row) {
        return Store.same(row.get("empId"), me(req));
    }

    private static List<Map<String, Object>> sendeeRows(Store store, Object logId) {
        return store.list(SENDEE, Map.of("logId", text(logId)));
    }

    /** The user's recipient row of the log, or null. */
    private static Map<String, Object> sendee(Request req, Map<String, Object> log) {
        for (Map<String, Object> row : sendeeRows(req.store, log.get("id"))) {
            if (Store.same(row.get("empId"), me(req))) {
                return row;
            }
        }
        return null;
    }

    /** The log with that id when the user may see it: he wrote it or it was sent to him. */
    private static Map<String, Object> visible(Request req, String logId) {
        Map<String, Object> log = CustomModule.blank(logId) ? null : req.store.get(TABLE, logId.trim());
        if (log == null || !Store.same(log.get("corpId"), req.corpId())) {
            return null;
        }
        return mine(req, log) || ("1".equals(text(log.get("isSend"))) && sendee(req, log) != null) ? log : null;
    }

    /** The sent logs the user received, newest first. */
    private static List<Map<String, Object>> receivedLogs(Request req) {
        List<Map<String, Object>> logs = new ArrayList<>();
        for (Map<String, Object> row : req.store.list(SENDEE, Map.of("empId", text(me(req))))) {
            Map<String, Object> log = req.store.get(TABLE, row.get("logId"));
            if (log != null && "1".equals(text(log.get("isSend")))) {
                logs.add(log);
            }
        }
        return newestFirst(logs);
    }

    /** The user's own logs (drafts too), newest first. */
    private static List<Map<String, Object>> ownLogs(Request req) {
        return newestFirst(req.store.find(TABLE, log -> Store.same(log.get("corpId"), req.corpId()) && mine(req, log)));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> logs) {
        logs.sort(Comparator.comparing((Map<String, Object> l) -> text(l.get("timeSend")))
                .thenComparing(l -> BillboardModule.num(l.get("id"))).reversed());
        return logs;
    }

    /** The comments by others newer than the day given (all of them when it is blank). */
    private static int newReviews(Store store, Map<String, Object> log, Object empId, String since) {
        int n = 0;
        for (Map<String, Object> review : store.list(REVIEW, Map.of("logId", text(log.get("id"))))) {
            if (!Store.same(review.get("empId"), empId) && text(review.get("createDate")).compareTo(since) > 0) {
                n++;
            }
        }
        return n;
    }

    /** Marks the log read by the user: a recipient's read flag, the writer's seenDate. */
    private static void markRead(Request req, Map<String, Object> log) {
        if (mine(req, log)) {
            req.store.update(TABLE, log.get("id"), Map.of("seenDate", CustomModule.now()));
        }
        Map<String, Object> row = sendee(req, log);
        if (row != null && "1".equals(text(log.get("isSend")))) {
            req.store.update(SENDEE, row.get("id"), Map.of("isRead", "1", "readDate", CustomModule.now()));
        }
    }

    private static List<Map<String, Object>> people(Store store, List<Object> empIds) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object empId : empIds) {
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("personId", text(empId));
            person.put("personName", PersonModule.name(store, empId));
            list.add(person);
        }
        return list;
    }

    private static int likeCount(Store store, Map<String, Object> log) {
        return LikeModule.likes(store, LIKE_TYPE, text(log.get("id"))).size();
    }

    /** One log as the lists show it (ReceivedLog); mine is the user's recipient row, if any. */
    private static Map<String, Object> listItem(Request req, Map<String, Object> log, Map<String, Object> mine) {
        Store store = req.store;
        String logType = text(log.get("logType"));
        int readers = (int) sendeeRows(store, log.get("id")).stream().filter(r -> "1".equals(text(r.get("isRead")))).count();
        String isRead = mine == null ? "1" : text(mine.get("isRead"));
        String since = mine == null ? text(log.get("seenDate")) : text(mine.get("readDate"));
        int newReviews = mine != null && !"1".equals(isRead) ? 0 : newReviews(store, log, me(req), since);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("logId", text(log.get("id")));
        item.put("logType", logType);
        item.put("logTypeName", typeName(logType));
        item.put("personName", PersonModule.name(store, log.get("empId")));
        item.put("summary", text(log.get("summary")));
        item.put("timeSend", text(log.get("timeSend")));
        item.put("timeShow", timeShow(logType, log.get("createDate")));
        item.put("titleName", summaryTitle(logType));
        item.put("isReadNum", String.valueOf(readers));
        item.put("isRead", isRead);
        item.put("isReadStr", mine == null ? readers + "人已读" : "1".equals(isRead) ? "已读" : "未读");
        item.put("likeNum", String.valueOf(likeCount(store, log)));
        item.put("newReviewNum", String.valueOf(newReviews));
        item.put("reviewNum", String.valueOf(store.list(REVIEW, Map.of("logId", text(log.get("id")))).size()));
        item.put("isSend", text(log.get("isSend")));
        return item;
    }

    /** receivedCnt: received logs unread or with new comments; sendCnt: own logs with new comments. */
    private static Map<String, Object> counts(Request req) {
        int received = 0;
        for (Map<String, Object> log : receivedLogs(req)) {
            Map<String, Object> item = listItem(req, log, sendee(req, log));
            if ("0".equals(item.get("isRead")) || !"0".equals(item.get("newReviewNum"))) {
                received++;
            }
        }
        int sent = 0;
        for (Map<String, Object> log : ownLogs(req)) {
            if (newReviews(req.store, log, me(req), text(log.get("seenDate"))) > 0) {
                sent++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("receivedCnt", received);
        data.put("sendCnt", sent);
        return data;
    }

    // ---------------------------------------------------------------- writing a log

    /** The recipients of personIds ("3,7,"): employees of the company; null when one is not. */
    private static List<String> recipients(Request req) {
        List<String> ids = new ArrayList<>();
        for (String id : req.param("personIds", "").split(",")) {
            id = id.trim();
            if (id.isEmpty() || "null".equals(id) || ids.contains(id)) {
                continue;
            }
            Map<String, Object> emp = req.store.get("employee", id);
            if (emp == null || !Store.same(emp.get("corpId"), req.corpId())) {
                return null;
            }
            ids.add(id);
        }
        return ids;
    }

    private static boolean blankHtml(String html) {
        return html == null || html.replaceAll("<br\\s*/?>|&nbsp;|<[^>]*>|\\s", "").isEmpty();
    }

    /** Refuses a form that can't be saved: the reason, or null. */
    private static String refused(Request req, List<String> recipients, boolean send) {
        if (!isType(req.param("logType"))) {
            return "日志类型不正确";
        }
        if (recipients == null) {
            return "接收人不存在";
        }
        if (send && recipients.isEmpty()) {
            return "请选择接收人";
        }
        if (send && blankHtml(req.param("summary"))) {
            return "请输入日志内容";
        }
        return null;
    }

    /** Keeps the log's recipients, its tables (SaleslogForms) and its uploaded files. */
    private static void saveParts(Request req, Object logId, List<String> recipients) {
        Store store = req.store;
        for (Map<String, Object> row : sendeeRows(store, logId)) {
            if (!recipients.contains(text(row.get("empId")))) {
                store.delete(SENDEE, row.get("id"));
            }
        }
        for (String empId : recipients) {
            if (store.list(SENDEE, Map.of("logId", text(logId), "empId", empId)).isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("logId", logId);
                row.put("empId", ContactsModule.number(empId));
                row.put("isRead", "0");
                row.put("readDate", "");
                store.insert(SENDEE, row);
            }
        }
        for (Map<String, Object> form : store.list(FORM, Map.of("logId", text(logId)))) {
            store.delete(FORM, form.get("id"));
        }
        String forms = req.param("SaleslogForms", "");
        if (!forms.isEmpty()) {
            for (JsonElement element : JsonParser.parseString(forms).getAsJsonArray()) {
                JsonObject form = element.getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("logId", logId);
                row.put("title", form.has("title") && !form.get("title").isJsonNull() ? form.get("title").getAsString() : "");
                row.put("content", form.has("content") && !form.get("content").isJsonNull() ? form.get("content").getAsString() : "");
                store.insert(FORM, row);
            }
        }
        for (Request.Upload file : req.files.values()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("corpId", req.corpId());
            row.put("billId", text(logId));
            row.put("billType", BILL_TYPE);
            row.put("fileName", file.fileName);
            row.put("fileSize", String.valueOf(file.data.length));
            row.put("path", store.saveFile(file.fileName, file.data));
            row.put("createrId", me(req));
            row.put("createDate", CustomModule.now());
            store.insert("attachment", row);
        }
    }

    /** addSalesLog.do: a new log, sent (saveType 1) or kept as a draft (0). */
    private Reply add(Request req) {
        boolean send = "1".equals(req.param("saveType", "1"));
        List<String> recipients = recipients(req);
        String refused = refused(req, recipients, send);
        if (refused != null) {
            return Reply.fail(refused);
        }
        String now = CustomModule.now();
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("corpId", req.corpId());
        log.put("empId", me(req));
        log.put("logType", req.param("logType"));
        log.put("summary", req.param("summary", ""));
        log.put("plan", req.param("plan", ""));
        log.put("sumType", "1".equals(req.param("sumType")) ? "1" : "0");
        log.put("createDate", BillboardModule.day(req.param("createDate")) == null ? now : req.param("createDate").trim());
        log.put("isSend", send ? "1" : "0");
        log.put("timeSend", now);
        log.put("seenDate", now);
        Object id = req.store.insert(TABLE, log).get("id");
        saveParts(req, id, recipients);
        return Reply.ok(send ? "发送成功" : "草稿保存成功", id);
    }

    /** modify.do: the writer changes his log (deleteAttIds: files to drop); saveType 1 sends it. */
    private Reply modify(Request req) {
        Map<String, Object> log = visible(req, req.param("logId"));
        if (log == null || !mine(req, log)) {
            return Reply.fail("只能修改自己的日志");
        }
        boolean send = "1".equals(req.param("saveType", "1")) || "1".equals(text(log.get("isSend")));
        List<String> recipients = recipients(req);
        String refused = refused(req, recipients, send);
        if (refused != null) {
            return Reply.fail(refused);
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("logType", req.param("logType"));
        fields.put("summary", req.param("summary", ""));
        fields.put("plan", req.param("plan", ""));
        if (req.param("sumType") != null) {
            fields.put("sumType", "1".equals(req.param("sumType")) ? "1" : "0");
        }
        fields.put("isSend", send ? "1" : "0");
        fields.put("timeSend", CustomModule.now());
        req.store.update(TABLE, log.get("id"), fields);
        for (String attId : CustomModule.ids(req.param("deleteAttIds"))) {
            Map<String, Object> att = req.store.get("attachment", attId);
            if (att != null && BILL_TYPE.equals(att.get("billType")) && Store.same(att.get("billId"), log.get("id"))) {
                req.store.delete("attachment", attId);
            }
        }
        saveParts(req, log.get("id"), recipients);
        return Reply.ok(send ? "发送成功" : "草稿保存成功", log.get("id"));
    }

    /** delSalesLog.do: the writer deletes his log with its recipients, tables, comments, likes, files. */
    private Reply delete(Request req) {
        Map<String, Object> log = visible(req, req.param("logId"));
        if (log == null || !mine(req, log)) {
            return Reply.fail("只能删除自己的日志");
        }
        Store store = req.store;
        String id = text(log.get("id"));
        for (String table : new String[]{SENDEE, FORM, REVIEW}) {
            for (Map<String, Object> row : store.list(table, Map.of("logId", id))) {
                store.delete(table, row.get("id"));
            }
        }
        for (Map<String, Object> like : LikeModule.likes(store, LIKE_TYPE, id)) {
            store.delete("likes", like.get("id"));
        }
        for (Map<String, Object> att : store.list("attachment", Map.of("billType", BILL_TYPE, "billId", id))) {
            store.delete("attachment", att.get("id"));
        }
        store.delete(TABLE, id);
        return Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- reading logs

    /** One log as its detail reads it (RecordInfoData), with the figures of its period. */
    private static Map<String, Object> detail(Request req, Map<String, Object> log) {
        Store store = req.store;
        String id = text(log.get("id"));
        String logType = text(log.get("logType"));
        Map<String, Object> writer = store.get("employee", log.get("empId"));
        Map<String, Object> dept = writer == null ? null : store.get("dept", writer.get("deptId"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("logId", log.get("id"));
        item.put("logType", logType);
        item.put("logTypeName", typeName(logType));
        item.put("personName", PersonModule.name(store, log.get("empId")));
        item.put("orgName", dept == null ? "" : text(dept.get("deptName")));
        item.put("sumType", "1".equals(text(log.get("sumType"))) ? 1 : 0);
        item.put("summaryTitle", summaryTitle(logType));
        item.put("summary", text(log.get("summary")));
        item.put("planTitle", planTitle(logType));
        item.put("plan", text(log.get("plan")));
        item.put("timeSend", text(log.get("timeSend")));
        item.put("timeShow", timeShow(logType, log.get("createDate")));
        item.put("isSend", "1".equals(text(log.get("isSend"))) ? 1 : 0);
        item.putAll(summary(req, scope(req, writer, text(log.get("sumType"))), period(logType, log.get("createDate"))));
        List<Object> all = new ArrayList<>();
        int read = 0;
        for (Map<String, Object> row : sendeeRows(store, id)) {
            all.add(row.get("empId"));
            read += "1".equals(text(row.get("isRead"))) ? 1 : 0;
        }
        item.put("sendeeNum", all.size());
        item.put("isReadNum", read);
        item.put("logSendeeList", people(store, all));
        item.put("likeNum", likeCount(store, log));
        boolean liked = LikeModule.likes(store, LIKE_TYPE, id).stream().anyMatch(l -> Store.same(l.get("empId"), me(req)));
        item.put("isLike", liked ? 1 : 0);
        item.put("reviewNum", store.list(REVIEW, Map.of("logId", id)).size());
        List<Map<String, Object>> forms = new ArrayList<>();
        for (Map<String, Object> form : store.list(FORM, Map.of("logId", id))) {
            forms.add(Map.of("title", text(form.get("title")), "content", text(form.get("content"))));
        }
        item.put("formNum", forms.size());
        item.put("formList", forms);
        List<Map<String, Object>> files = new ArrayList<>();
        for (Map<String, Object> att : store.list("attachment", Map.of("billType", BILL_TYPE, "billId", id))) {
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("attId", att.get("id"));
            file.put("fileName", text(att.get("fileName")));
            file.put("fileSize", text(att.get("fileSize")));
            // the detail carries no basePath: the path is whole
            file.put("path", req.base() + text(att.get("path")));
            files.add(file);
        }
        item.put("fileNum", files.size());
        item.put("attachmentList", files);
        return item;
    }

    /** getSalesLogInfo.do: a log's detail; reading it marks it read. */
    private Reply info(Request req) {
        Map<String, Object> log = visible(req, req.param("logId"));
        if (log == null) {
            return Reply.fail("日志不存在或无权查看");
        }
        markRead(req, log);
        return Reply.ok(detail(req, log));
    }

    /** getLastOrNextLogInfo.do: the newer (pageType 0) or older (1) neighbour among the received logs. */
    private Reply lastOrNext(Request req) {
        List<Map<String, Object>> logs = receivedLogs(req);
        int at = -1;
        for (int i = 0; i < logs.size(); i++) {
            if (Store.same(logs.get(i).get("id"), req.param("logId"))) {
                at = i;
            }
        }
        int next = at < 0 ? -1 : "0".equals(req.param("pageType")) ? at - 1 : at + 1;
        if (next < 0 || next >= logs.size()) {
            return Reply.ok("0".equals(req.param("pageType")) ? "已经是第一篇日志了" : "已经是最后一篇日志了", null);
        }
        markRead(req, logs.get(next));
        return Reply.ok(detail(req, logs.get(next)));
    }

    /** getLastSalesLogPlan.do: the plan of the user's last sent log of the type. */
    private Reply lastPlan(Request req) {
        for (Map<String, Object> log : ownLogs(req)) {
            if ("1".equals(text(log.get("isSend"))) && Store.same(log.get("logType"), req.param("logType"))) {
                return Reply.ok(text(log.get("plan")));
            }
        }
        return Reply.fail("没有上一篇" + typeName(req.param("logType")));
    }

    /**
     * queryReceivedLogNew.do: the logs sent to the user; searchType "2" read, "0" unread, else
     * all; logType; senderIds (the writers); sendTime (the day sent, "yyyy-MM-dd").
     */
    private Reply received(Request req) {
        String searchType = req.param("searchType", "1");
        String logType = req.param("logType", "");
        Set<String> senders = CustomModule.ids(req.param("senderIds"));
        String sendTime = req.param("sendTime", "").trim();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> log : receivedLogs(req)) {
            Map<String, Object> item = listItem(req, log, sendee(req, log));
            if (("2".equals(searchType) && !"1".equals(item.get("isRead")))
                    || ("0".equals(searchType) && !"0".equals(item.get("isRead")))
                    || (!logType.isEmpty() && !logType.equals(log.get("logType")))
                    || (!senders.isEmpty() && !senders.contains(text(log.get("empId"))))
                    || (!sendTime.isEmpty() && !text(log.get("timeSend")).startsWith(sendTime))) {
                continue;
            }
            items.add(item);
        }
        Map<String, Object> data = counts(req);
        data.put("receivedlist", req.page(items));
        data.put("sendlist", new ArrayList<>());
        return Reply.ok(data).put("totalRecords", items.size());
    }

    /** querySendLogNew.do: the user's own logs, drafts too. */
    private Reply sent(Request req) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> log : ownLogs(req)) {
            items.add(listItem(req, log, null));
        }
        Map<String, Object> data = counts(req);
        data.put("receivedlist", new ArrayList<>());
        data.put("sendlist", req.page(items));
        return Reply.ok(data).put("totalRecords", items.size());
    }

    /** selectSalelogList.do: the reminders of logs to read: the received logs still unread. */
    private Reply unread(Request req) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> log : receivedLogs(req)) {
            Map<String, Object> row = sendee(req, log);
            if (row != null && !"1".equals(text(row.get("isRead")))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("logId", text(log.get("id")));
                item.put("logType", text(log.get("logType")));
                item.put("timeSend", text(log.get("timeSend")));
                item.put("titleName", PersonModule.name(req.store, log.get("empId")) + "的" + typeName(text(log.get("logType"))));
                items.add(item);
            }
        }
        return Reply.ok(req.page(items)).put("totalRecords", items.size());
    }

    /** queryLogSender.do: who has sent logs to the user (personId, personName). */
    private Reply senders(Request req) {
        Set<Object> writers = new LinkedHashSet<>();
        for (Map<String, Object> log : receivedLogs(req)) {
            writers.add(text(log.get("empId")));
        }
        return Reply.ok(req.page(people(req.store, new ArrayList<>(writers))));
    }

    /** queryReportPerson.do: the user's superior, to whom his log goes by default (null when none). */
    private Reply reportPerson(Request req) {
        Map<String, Object> emp = req.employee();
        if (emp == null) {
            return Reply.fail("没有这个员工");
        }
        Map<String, Object> boss = CustomModule.blank(text(emp.get("reportpersonId")))
                ? PersonModule.superior(req.store, emp) : req.store.get("employee", emp.get("reportpersonId"));
        return Reply.ok(boss == null ? null : people(req.store, List.of(boss.get("id"))).get(0));
    }

    /** querySendeeRecently.do: the recipients of the user's sent logs, the latest first (ownerEmpId, empName). */
    private Reply recentSendees(Request req) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> log : ownLogs(req)) {
            if ("1".equals(text(log.get("isSend")))) {
                for (Map<String, Object> row : sendeeRows(req.store, log.get("id"))) {
                    ids.add(text(row.get("empId")));
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ownerEmpId", id);
            item.put("empName", PersonModule.name(req.store, id));
            list.add(item);
        }
        return Reply.ok(req.page(list)).put("totalRecords", list.size());
    }

    /** getLogSendeebyRead.do: the log's recipients who read it and those who did not. */
    private Reply sendees(Request req) {
        Map<String, Object> log = visible(req, req.param("logId"));
        if (log == null) {
            return Reply.fail("日志不存在或无权查看");
        }
        List<Object> read = new ArrayList<>();
        List<Object> unread = new ArrayList<>();
        for (Map<String, Object> row : sendeeRows(req.store, log.get("id"))) {
            ("1".equals(text(row.get("isRead"))) ? read : unread).add(row.get("empId"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("readlist", people(req.store, read));
        data.put("unReadlist", people(req.store, unread));
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- comments and likes

    private Reply reviews(Request req) {
        Map<String, Object> log = visible(req, req.param("logId"));
        if (log == null) {
            return Reply.fail("日志不存在或无权查看");
        }
        List<Map<String, Object>> rows = req.store.list(REVIEW, Map.of("logId", text(log.get("id"))));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> review : req.page(rows)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("reviewId", review.get("id"));
            item.put("personId", review.get("empId"));
            item.put("personName", PersonModule.name(req.store, review.get("empId")));
            item.put("toReviewName", PersonModule.name(req.store, review.get("toEmpId")));
            item.put("content", text(review.get("content")));
            item.put("timeSend", text(review.get("createDate")));
            item.put("canDel", mine(req, review) ? 1 : 0);
            list.add(item);
        }
        return Reply.ok(list).put("totalRecords", rows.size());
    }

    /** addLogReview.do: a comment on a sent log, or (reviewId) an answer to a comment. */
    private Reply addReview(Request req) {
        Map<String, Object> log = visible(req, req.param("logId"));
        if (log == null || !"1".equals(text(log.get("isSend")))) {
            return Reply.fail("日志不存在或未发送");
        }
        if (req.param("content", "").trim().isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        Map<String, Object> answered = null;
        String reviewId = req.param("reviewId", "0");
        if (!"0".equals(reviewId.trim())) {
            answered = req.store.get(REVIEW, reviewId.trim());
            if (answered == null || !Store.same(answered.get("logId"), log.get("id"))) {
                return Reply.fail("回复的评论不存在");
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("logId", log.get("id"));
        row.put("empId", me(req));
        row.put("content", req.param("content").trim());
        row.put("reviewId", answered == null ? "" : answered.get("id"));
        row.put("toEmpId", answered == null ? "" : answered.get("empId"));
        row.put("createDate", CustomModule.now());
        return Reply.ok("评论成功", req.store.insert(REVIEW, row).get("id"));
    }

    private Reply deleteReview(Request req) {
        Map<String, Object> review = CustomModule.blank(req.param("reviewId")) ? null : req.store.get(REVIEW, req.param("reviewId").trim());
        if (review == null || visible(req, text(review.get("logId"))) == null) {
            return Reply.fail("评论不存在");
        }
        if (!mine(req, review)) {
            return Reply.fail("没有权限");
        }
        req.store.delete(REVIEW, review.get("id"));
        return Reply.ok("删除成功", null);
    }

    /** setLike.do: the user likes (state 1) or no longer likes (0) a sent log; returns the count. */
    private Reply like(Request req) {
        Map<String, Object> log = visible(req, req.param("sourceId"));
        if (log == null || !"1".equals(text(log.get("isSend")))) {
            return Reply.fail("日志不存在或未发送");
        }
        String id = text(log.get("id"));
        Map<String, Object> mine = null;
        for (Map<String, Object> like : LikeModule.likes(req.store, LIKE_TYPE, id)) {
            if (Store.same(like.get("empId"), me(req))) {
                mine = like;
            }
        }
        if ("0".equals(req.param("state", "1"))) {
            if (mine != null) {
                req.store.delete("likes", mine.get("id"));
            }
        } else if (mine != null) {
            return Reply.fail("已经赞过该日志");
        } else {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("corpId", req.corpId());
            row.put("sourceType", LIKE_TYPE);
            row.put("sourceId", id);
            row.put("empId", me(req));
            row.put("createDate", CustomModule.now());
            req.store.insert("likes", row);
        }
        return Reply.ok(likeCount(req.store, log));
    }

    // ---------------------------------------------------------------- tables

    private Reply templets(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : req.store.list(TEMPLET, Map.of("corpId", text(req.corpId())))) {
            list.add(Map.of("title", text(row.get("title")), "content", text(row.get("content"))));
        }
        return Reply.ok(list);
    }

    private Reply forms(Request req) {
        Map<String, Object> log = visible(req, req.param("logId"));
        if (log == null) {
            return Reply.fail("日志不存在或无权查看");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> form : req.store.list(FORM, Map.of("logId", text(log.get("id"))))) {
            list.add(Map.of("title", text(form.get("title")), "content", text(form.get("content"))));
        }
        return Reply.ok(list);
    }

    // ---------------------------------------------------------------- the figures of a period

    /** The employees whose rows count: sumType "1" the employee's department and below, else him. */
    private static Set<String> scope(Request req, Map<String, Object> emp, String sumType) {
        return BillboardModule.scope(req, emp, "1".equals(sumType) ? "1" : "2");
    }

    /** The rows of the table of the employees whose date field (a function of the row) lies in the period. */
    private static List<Map<String, Object>> rows(Request req, String table, Set<String> emps, Calendar[] period,
                                                  java.util.function.Function<Map<String, Object>, Object> date) {
        List<Map<String, Object>> rows = BillboardModule.rows(req, table, emps);
        rows.removeIf(row -> !in(period, date.apply(row)));
        rows.sort((a, b) -> text(date.apply(b)).compareTo(text(date.apply(a))));
        return rows;
    }

    private static Object updated(Map<String, Object> row) {
        return text(row.get("updateDate")).isEmpty() ? row.get("createDate") : row.get("updateDate");
    }

    /** The rows behind one figure of the period. */
    private static List<Map<String, Object>> figureRows(Request req, String figure, Set<String> emps, Calendar[] p) {
        switch (figure) {
            case "calls":
                String phone = BillboardModule.phoneType(req);
                List<Map<String, Object>> calls = rows(req, "salesrecord", emps, p, r -> r.get("createDate"));
                calls.removeIf(t -> phone.isEmpty() || !Store.same(t.get("trackType"), phone));
                return calls;
            case "visits":
                return rows(req, "punchline", emps, p, PunchlineReportModule::date);
            case "followed":
                List<Map<String, Object>> opps = rows(req, "opportunity", emps, p, SaleslogModule::updated);
                opps.sort((a, b) -> BillboardModule.num(b.get("saleAmount")).compareTo(BillboardModule.num(a.get("saleAmount"))));
                return opps;
            case "signed":
                return rows(req, "contract", emps, p, BillboardModule::signDate);
            case "received":
                List<Map<String, Object>> payments = rows(req, "receiving", emps, p, BillboardModule::receivedDate);
                payments.removeIf(r -> !"1".equals(text(r.get("status"))));
                return payments;
            default: // custom, contacts, opportunity, saleleads, contract: created in the period
                return rows(req, figure, emps, p, r -> r.get("createDate"));
        }
    }

    private static BigDecimal sum(List<Map<String, Object>> rows, String field) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> row : rows) {
            sum = sum.add(BillboardModule.num(row.get(field)));
        }
        return sum;
    }

    /** The figures of the period (SummarizeData). */
    static Map<String, Object> summary(Request req, Set<String> emps, Calendar[] p) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("newCustomers", figureRows(req, "custom", emps, p).size());
        data.put("newLinkman", figureRows(req, "contacts", emps, p).size());
        data.put("newChance", figureRows(req, "opportunity", emps, p).size());
        data.put("newClue", figureRows(req, "saleleads", emps, p).size());
        data.put("newContract", figureRows(req, "contract", emps, p).size());
        data.put("phoneCall", figureRows(req, "calls", emps, p).size());
        data.put("fieldVisit", figureRows(req, "visits", emps, p).size());
        data.put("salesAmount", sum(figureRows(req, "followed", emps, p), "saleAmount").toPlainString());
        data.put("tradingAmount", sum(figureRows(req, "signed", emps, p), "totalAmount").toPlainString());
        data.put("receivedAmount", sum(figureRows(req, "received", emps, p), "amount").toPlainString());
        return data;
    }

    /**
     * The employees and the period the request's figures are of: those of the log (logId) or of
     * the user's log to be written (logType, createDate); sumType, when sent, overrides the log's.
     * Null when the log can't be seen.
     */
    private static Object[] figuresOf(Request req) {
        Map<String, Object> log = null;
        if (!CustomModule.blank(req.param("logId"))) {
            log = visible(req, req.param("logId"));
            if (log == null) {
                return null;
            }
        }
        String logType = log != null ? text(log.get("logType")) : req.param("logType", "daily");
        Object date = log != null ? log.get("createDate") : req.param("createDate");
        Map<String, Object> emp = log != null ? req.store.get("employee", log.get("empId")) : req.employee();
        String sumType = req.param("sumType", log != null ? text(log.get("sumType")) : "0");
        return new Object[]{scope(req, emp, sumType), period(logType, date)};
    }

    @SuppressWarnings("unchecked")
    private Reply summarize(Request req) {
        Object[] of = figuresOf(req);
        if (of == null) {
            return Reply.fail("日志不存在或无权查看");
        }
        return Reply.ok(summary(req, (Set<String>) of[0], (Calendar[]) of[1]));
    }

    /** One row behind a figure as the app's list of it reads it. */
    private static Map<String, Object> figureItem(Request req, String figure, Map<String, Object> row) {
        Store store = req.store;
        Map<String, Object> item = new LinkedHashMap<>();
        switch (figure) {
            case "custom":
                item.put("customId", text(row.get("id")));
                item.put("customName", text(row.get("name")));
                item.put("customStatusId", text(row.get("customStatusId")));
                item.put("customStatusName", BillboardModule.baseName(store, row.get("customStatusId")));
                item.put("customLevelId", text(row.get("customLevelId")));
                item.put("customLevelName", BillboardModule.baseName(store, row.get("customLevelId")));
                item.put("contractAmount", BillboardModule.contractAmount(store, row.get("id")).toPlainString());
                item.put("empName", BillboardModule.empName(store, BillboardModule.owner(row)));
                item.put("updateDate", text(updated(row)));
                break;
            case "contacts":
                Map<String, Object> custom = BillboardModule.custom(store, row.get("customId"));
                item.put("name", text(row.get("name")));
                item.put("shortName", custom == null ? "" : text(custom.get("shortName")).isEmpty()
                        ? text(custom.get("name")) : text(custom.get("shortName")));
                item.put("amount", custom == null ? "" : BillboardModule.contractAmount(store, custom.get("id")).toPlainString());
                item.put("updateDate", text(updated(row)));
                break;
            case "opportunity":
            case "followed":
                Map<String, Object> stage = BillboardModule.stage(store, row);
                item.put("id", text(row.get("id")));
                item.put("name", text(row.get("name")));
                item.put("customId", text(row.get("customId")));
                item.put("customName", BillboardModule.customName(BillboardModule.custom(store, row.get("customId"))));
                item.put("saleStage", text(row.get("saleStage")));
                item.put("saleStageName", stage == null ? "" : text(stage.get("stageName")));
                item.put("saleAmount", BillboardModule.num(row.get("saleAmount")).toPlainString());
                item.put("empName", BillboardModule.empName(store, BillboardModule.owner(row)));
                item.put("updateDate", text(updated(row)));
                break;
            case "saleleads":
                item.put("id", text(row.get("id")));
                item.put("name", text(row.get("name")));
                item.put("companyName", text(row.get("companyName")));
                item.put("source", BillboardModule.baseName(store, row.get("source")));
                item.put("status", text(row.get("status")).isEmpty() ? "1" : text(row.get("status")));
                item.put("isOpportunity", text(row.get("isOpportunity")));
                item.put("empName", BillboardModule.empName(store, BillboardModule.owner(row)));
                item.put("createDate", text(row.get("createDate")));
                break;
            case "calls":
            case "visits":
                Map<String, Object>[] subject = "calls".equals(figure) ? BillboardModule.trackSubject(store, row)
                        : new Map[]{BillboardModule.custom(store, row.get("customId")),
                        CustomModule.blank(text(row.get("contactsId"))) ? null : store.get("contacts", row.get("contactsId"))};
                item.put("customName", BillboardModule.customName(subject[0]));
                item.put("customStatusName", subject[0] == null ? "" : BillboardModule.baseName(store, subject[0].get("customStatusId")));
                item.put("contactName", subject[1] == null ? "" : text(subject[1].get("name")));
                item.put("lastFollowDate", text("calls".equals(figure) ? row.get("createDate") : PunchlineReportModule.date(row)));
                if ("visits".equals(figure)) {
                    item.put("address", text(row.get("address")));
                    item.put("punchlineState", BillboardModule.num(row.get("punchlineState")).intValue());
                }
                break;
            default: // contract, signed, received: a contract (for received: the payment's)
                Map<String, Object> contract = "received".equals(figure) ? store.get("contract", row.get("contractId")) : row;
                if (contract == null) {
                    return null;
                }
                BigDecimal got = "received".equals(figure) ? BillboardModule.num(row.get("amount"))
                        : ContractModule.received(store, contract.get("id"));
                item.put("title", text(contract.get("title")));
                item.put("updateDate", text(updated(contract)));
                item.put("empName", BillboardModule.empName(store, BillboardModule.owner(contract)));
                item.put("customName", ContractModule.customName(store, contract));
                item.put("receivingAmount", got.toPlainString());
                item.put("totalAmount", BillboardModule.num(contract.get("totalAmount")).toPlainString());
                item.put("statusName", ContractModule.statusName(ContractModule.status(contract)));
        }
        return item;
    }

    /**
     * A page of the rows behind a figure; pageIndex counts from 1, from 0 for the followed
     * opportunities (as MostMoneyFragment asks); the reply's pageIndex is -1 on the last page.
     * Calls and visits come grouped by day ({day, dayList}).
     */
    @SuppressWarnings("unchecked")
    private Reply figures(Request req, String figure) {
        Object[] of = figuresOf(req);
        if (of == null) {
            return Reply.fail("日志不存在或无权查看");
        }
        Calendar[] p = (Calendar[]) of[1];
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> row : figureRows(req, figure, (Set<String>) of[0], p)) {
            Map<String, Object> item = figureItem(req, figure, row);
            if (item != null) {
                items.add(item);
            }
        }
        int size = req.intParam("pageSize", 10);
        int index = req.intParam("pageIndex", 1) + ("followed".equals(figure) ? 1 : 0);
        List<Map<String, Object>> page = Store.page(items, String.valueOf(index), String.valueOf(size));
        boolean last = size <= 0 || (long) Math.max(1, index) * size >= items.size();
        Object data = page;
        if ("calls".equals(figure) || "visits".equals(figure)) {
            List<Map<String, Object>> days = new ArrayList<>();
            for (Map<String, Object> item : page) {
                String day = text(item.get("lastFollowDate"));
                day = day.length() >= 10 ? day.substring(0, 10) : day;
                if (days.isEmpty() || !day.equals(days.get(days.size() - 1).get("day"))) {
                    Map<String, Object> group = new LinkedHashMap<>();
                    group.put("day", day);
                    group.put("dayList", new ArrayList<Map<String, Object>>());
                    days.add(group);
                }
                ((List<Map<String, Object>>) days.get(days.size() - 1).get("dayList")).add(item);
            }
            data = days;
        }
        return Reply.ok(data).put("totalRecords", items.size()).put("pageIndex", last ? -1 : req.intParam("pageIndex", 1));
    }

    // ---------------------------------------------------------------- reports not handed in

    /**
     * querySalelogUnSubListByParentId.do (and ...ByPersonName.do, personName: part of the name):
     * for the user's subordinates, the month of logTime ("2024-3") and the two before it, what
     * they have not handed in: working days (Monday to Friday) before today without a sent daily
     * log, weeks (by their Monday in the month) over before today without a weekly one, and the
     * month, once over, without a monthly one. The reply's pageIndex is -1 when no log of the
     * company is older than these months.
     */
    private Reply unsubmitted(Request req, String personName) {
        Map<String, Object> me = req.employee();
        String[] ym = req.param("logTime", "").trim().split("-");
        Calendar month = Calendar.getInstance();
        try {
            month.clear();
            month.set(Integer.parseInt(ym[0].trim()), Integer.parseInt(ym[1].trim()) - 1, 1);
        } catch (RuntimeException e) {
            return Reply.fail("统计时间不正确");
        }
        if (me == null) {
            return Reply.fail("没有这个员工");
        }
        List<Map<String, Object>> team = PersonModule.subordinates(req.store, me.get("id"));
        if (personName != null) {
            team.removeIf(emp -> !text(emp.get("empName")).contains(personName.trim()));
        }
        Calendar today = today();
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            List<Map<String, Object>> logList = new ArrayList<>();
            for (Map<String, Object> emp : team) {
                logList.add(unsubmitted(req, emp, month, today));
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("logTime", format("yyyy-MM", month));
            group.put("logList", logList);
            groups.add(group);
            if (i < 2) {
                month.add(Calendar.MONTH, -1);
            }
        }
        String oldest = format("yyyy-MM-dd", month);
        boolean older = req.store.find(TABLE, log -> Store.same(log.get("corpId"), req.corpId())
                && text(log.get("createDate")).compareTo(oldest) < 0).size() > 0;
        return Reply.ok(groups).put("pageIndex", older ? 1 : -1);
    }

    private static Map<String, Object> unsubmitted(Request req, Map<String, Object> emp, Calendar first, Calendar today) {
        List<Map<String, Object>> logs = req.store.find(TABLE, log -> Store.same(log.get("empId"), emp.get("id"))
                && "1".equals(text(log.get("isSend"))));
        Calendar next = (Calendar) first.clone();
        next.add(Calendar.MONTH, 1);
        int daily = 0;
        int weekly = 0;
        for (Calendar day = (Calendar) first.clone(); day.before(next) && day.before(today); day.add(Calendar.DAY_OF_MONTH, 1)) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY && !handedIn(logs, "daily", day)) {
                daily++;
            }
            Calendar weekEnd = (Calendar) day.clone();
            weekEnd.add(Calendar.DAY_OF_MONTH, 7);
            if (weekday == Calendar.MONDAY && !weekEnd.after(today) && !handedIn(logs, "weekly", day)) {
                weekly++;
            }
        }
        int monthly = !next.after(today) && !handedIn(logs, "monthly", first) ? 1 : 0;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("personUuid", text(emp.get("id")));
        item.put("personId", text(emp.get("id")));
        item.put("personName", text(emp.get("empName")));
        item.put("countTime", format("yyyy-MM", first));
        item.put("dailyNum", daily);
        item.put("weeklyNum", weekly);
        item.put("monthlyNum", monthly);
        item.put("totalNum", daily + weekly + monthly);
        return item;
    }

    /** True when one of the logs is of the type and reports on the period of that day. */
    private static boolean handedIn(List<Map<String, Object>> logs, String logType, Calendar day) {
        Calendar[] p = period(logType, format("yyyy-MM-dd", day));
        for (Map<String, Object> log : logs) {
            if (logType.equals(log.get("logType")) && in(p, log.get("createDate"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- recipients and the editor

    /** org/selectOrgEmpList.do: the company's departments, each with its employees. */
    private Reply orgEmployees(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> dept : req.store.find("dept", d -> Store.same(d.get("corpId"), req.corpId()))) {
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> emp : req.store.list("employee", Map.of("deptId", text(dept.get("id"))))) {
                ids.add(emp.get("id"));
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("orgId", dept.get("id"));
            item.put("orgName", text(dept.get("deptName")));
            item.put("personList", people(req.store, ids));
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** The log editor page, the app's own asset (src/main/assets/editor/editor.html). */
    private Reply editorPage(Request req) throws IOException {
        Path page = CrmServer.DATA.toAbsolutePath().normalize().getParent().getParent().getParent()
                .resolve("src/main/assets/editor/editor.html");
        return Reply.bytes(200, "text/html;charset=UTF-8", Files.readAllBytes(page));
    }
}
