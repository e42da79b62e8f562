/*
 * Handles sending files to a lead or customer. Logged-in routes read and write Store rows limited
 * to the caller's corpId and createId, while the two open routes look up a row by its id alone. A
 * send inserts one bp_article and one bp_doc for each library or uploaded file. It then updates
 * the single bp_card for that sender and receiver, or creates it if none exists, and logs an
 * activeType 1 activity. Each readFile.do call logs an activeType 2 activity that holds the docId,
 * then notifies the sender through MessagemanagerModule. Read counts, total seconds and distinct
 * ipCity/device pairs are not stored; card and statistics requests recount them from those
 * activity rows each time. Deleting articles removes their docs and activities by articleId, and
 * drops the card once no article is left. Deleting a card removes every article, doc and activity
 * row for that sender and receiver.
 */
package crmserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static crmserver.CustomModule.blank;
import static crmserver.CustomModule.ids;
import static crmserver.CustomModule.me;
import static crmserver.CustomModule.now;
import static crmserver.CustomModule.text;

/**
 * bpsend/*.do: sending files to a lead (toOrgType 1) or a customer (toOrgType 2) and what they did
 * with them. The files are the product library (attachments of billType PRODUCT, grouped by their
 * product's productLine, table "product") or files uploaded with the send.
 * <p>
 * Tables: bp_card (corpId, createId: the sender, toOrgId, toOrgType, toOrgName, toOrgAlias as at the
 * last send, createDate, updateDate), bp_article (one send: corpId, createId, toOrgId, toOrgType,
 * channel 1 WeChat 2 QQ 3 SMS, createDate), bp_doc (a file of an article: articleId, title, path,
 * attachId, ...), bp_activity (activeType 1 a send, 2 a read of one file: articleId, docId,
 * senderName, fileName, fileListStr, fileCount, activityContent, readDepth in seconds, ipCity,
 * device, createDate, updateDate, updateTime). The shared link (bpsend/article.do) lists the files;
 * opening one (bpsend/readFile.do, with the seconds read in readDepth) records the read.
 */
public class BpsendModule implements Module {

    private static final String[] CHANNELS = {"", "微信", "QQ", "短信"};

    @Override
    public void register(CrmServer server) {
        server.add("bpsend/selectAttachCate.do", this::categories);
        server.add("bpsend/selectOnlineAttach.do", this::onlineFiles);
        server.add("bpsend/sendFile.do", this::send);
        server.add("bpsend/delArticle.do", this::deleteArticles);
        server.add("bpsend/selectToOrgCard.do", this::cards);
        server.add("bpsend/delToOrgCard.do", this::deleteCard);
        server.add("bpsend/selectStatisticData.do", this::statistics);
        server.add("bpsend/selectReadActivity.do", this::readActivities);
        server.open("bpsend/article.do", this::article);
        server.open("bpsend/readFile.do", this::readFile);
    }

    // ---------------------------------------------------------------- helpers

    /** "1小时2分3秒", "2分3秒", "3秒". */
    static String duration(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return (h > 0 ? h + "小时" : "") + (h > 0 || m > 0 ? m + "分" : "") + s + "秒";
    }

    private static long seconds(Object value) {
        try {
            return Math.max(0, Long.parseLong(text(value).trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The lead or customer the files go to, or null when it is gone. */
    private static Map<String, Object> receiver(Request req, Object toOrgId, String toOrgType) {
        return "1".equals(toOrgType) ? SaleleadsModule.lead(req, toOrgId) : CustomModule.customer(req, text(toOrgId));
    }

    /** The product of a PRODUCT attachment's line, 0 when it has none. */
    private static long productLine(Store store, Map<String, Object> attachment) {
        Map<String, Object> product = store.get("product", attachment.get("billId"));
        Long line = product == null ? null : CustomModule.id(text(product.get("productLine")));
        return line == null ? 0 : line;
    }

    private static List<Map<String, Object>> library(Request req) {
        return req.store.find("attachment", a -> Store.same(a.get("corpId"), req.corpId()) && "PRODUCT".equals(a.get("billType")));
    }

    /** The user's rows of the table for that receiver. */
    private static List<Map<String, Object>> mine(Request req, String table, String toOrgId, String toOrgType) {
        Object me = me(req);
        return req.store.find(table, r -> Store.same(r.get("corpId"), req.corpId()) && Store.same(r.get("createId"), me)
                && Store.same(r.get("toOrgId"), toOrgId) && Store.same(r.get("toOrgType"), toOrgType));
    }

    private static Map<String, Object> card(Request req, String toOrgId, String toOrgType) {
        List<Map<String, Object>> cards = mine(req, "bp_card", toOrgId, toOrgType);
        return cards.isEmpty() ? null : cards.get(0);
    }

    private static List<Map<String, Object>> reads(List<Map<String, Object>> activities) {
        List<Map<String, Object>> reads = new ArrayList<>();
        for (Map<String, Object> a : activities) {
            if ("2".equals(text(a.get("activeType")))) {
                reads.add(a);
            }
        }
        return reads;
    }

    /** The readers told apart by place and device. */
    private static int spread(List<Map<String, Object>> reads) {
        Set<String> readers = new HashSet<>();
        for (Map<String, Object> r : reads) {
            readers.add(text(r.get("ipCity")) + "|" + text(r.get("device")));
        }
        return readers.size();
    }

    /** The card with its totals, as the card list and the overviews carry it. */
    private static Map<String, Object> overview(Request req, Map<String, Object> card) {
        String toOrgId = text(card.get("toOrgId"));
        String toOrgType = text(card.get("toOrgType"));
        List<Map<String, Object>> reads = reads(mine(req, "bp_activity", toOrgId, toOrgType));
        long depth = 0;
        for (Map<String, Object> r : reads) {
            depth += seconds(r.get("readDepth"));
        }
        Map<String, Object> live = receiver(req, toOrgId, toOrgType);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", text(card.get("id")));
        v.put("corpId", text(card.get("corpId")));
        v.put("toOrgId", toOrgId);
        v.put("toOrgType", (int) seconds(toOrgType));
        v.put("toOrgName", live == null ? text(card.get("toOrgName")) : text(live.get("name")));
        v.put("toOrgAlias", live == null ? text(card.get("toOrgAlias")) : "1".equals(toOrgType) ? text(live.get("companyName")) : text(live.get("shortName")));
        v.put("isVisible", live == null ? 0 : 1);
        v.put("sendCount", String.valueOf(mine(req, "bp_doc", toOrgId, toOrgType).size()));
        v.put("readCount", String.valueOf(reads.size()));
        v.put("readDepth", depth);
        v.put("readDepthStr", duration(depth));
        v.put("spreadCount", spread(reads));
        v.put("createId", text(card.get("createId")));
        v.put("createDate", text(card.get("createDate")));
        v.put("updateId", text(card.get("createId")));
        v.put("updateDate", text(card.get("updateDate")));
        return v;
    }

    // ---------------------------------------------------------------- the product library

    /** The product lines that hold files of the library (0 for products without one), with their counts. */
    private Reply categories(Request req) {
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> a : library(req)) {
            counts.merge(productLine(req.store, a), 1, Integer::sum);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        List<Long> lines = new ArrayList<>(counts.keySet());
        lines.sort(Comparator.naturalOrder());
        for (Long line : lines) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("productLine", line);
            item.put("productLineStr", line == 0 ? "未分类" : CustomModule.baseName(req.store, line));
            item.put("fileCount", counts.get(line));
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** productLine: the library's files of that line; paths are relative to basePath. */
    private Reply onlineFiles(Request req) {
        Long line = CustomModule.id(req.param("productLine", "0"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : library(req)) {
            if (productLine(req.store, a) == (line == null ? 0 : line)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", text(a.get("id")));
                item.put("prodAttachId", text(a.get("id")));
                item.put("fileName", text(a.get("fileName")));
                item.put("path", text(a.get("path")));
                String date = text(a.get("createDate"));
                item.put("updateDate", date.length() > 10 ? date.substring(0, 10) : date);
                list.add(item);
            }
        }
        return Reply.ok(list).put("basePath", req.base());
    }

    // ---------------------------------------------------------------- sending

    /**
     * toOrgId, toOrgType, channel, attachIdStr (library files, "5,7,") and uploaded files: one
     * article to the receiver, its send recorded; answers the article's id and link.
     */
    private Reply send(Request req) {
        String toOrgId = req.param("toOrgId", "");
        String toOrgType = req.param("toOrgType", "");
        if (blank(toOrgId)) {
            return Reply.fail("请选择发送对象");
        }
        Map<String, Object> receiver = receiver(req, toOrgId, toOrgType);
        if (receiver == null || !("1".equals(toOrgType) || "2".equals(toOrgType))) {
            return Reply.fail("发送对象不存在");
        }
        List<String[]> files = new ArrayList<>();
        for (String id : ids(req.param("attachIdStr"))) {
            Map<String, Object> a = req.store.get("attachment", id);
            if (a == null || !Store.same(a.get("corpId"), req.corpId()) || !"PRODUCT".equals(a.get("billType"))) {
                return Reply.fail("资料不存在或已删除");
            }
            files.add(new String[]{text(a.get("fileName")), text(a.get("path")), id});
        }
        for (Request.Upload upload : req.files.values()) {
            files.add(new String[]{upload.fileName, req.store.saveFile(upload.fileName, upload.data), ""});
        }
        if (files.isEmpty()) {
            return Reply.fail("至少添加1份文件");
        }
        int channel = (int) seconds(req.param("channel"));
        Object me = me(req);
        String now = now();

        Map<String, Object> article = new LinkedHashMap<>();
        article.put("corpId", req.corpId());
        article.put("createId", me);
        article.put("toOrgId", toOrgId);
        article.put("toOrgType", toOrgType);
        article.put("channel", channel);
        article.put("createDate", now);
        Object articleId = req.store.insert("bp_article", article).get("id");

        StringBuilder names = new StringBuilder();
        for (String[] file : files) {
            Map<String, Object> doc = new LinkedHashMap<>(article);
            doc.remove("channel");
            doc.put("articleId", articleId);
            doc.put("title", file[0]);
            doc.put("path", file[1]);
            doc.put("attachId", file[2]);
            req.store.insert("bp_doc", doc);
            names.append(names.length() == 0 ? "" : "<br/>").append(file[0]);
        }

        Map<String, Object> latest = new LinkedHashMap<>();
        latest.put("toOrgName", text(receiver.get("name")));
        latest.put("toOrgAlias", "1".equals(toOrgType) ? text(receiver.get("companyName")) : text(receiver.get("shortName")));
        latest.put("updateDate", now);
        Map<String, Object> card = card(req, toOrgId, toOrgType);
        if (card == null) {
            Map<String, Object> row = new LinkedHashMap<>(latest);
            row.put("corpId", req.corpId());
            row.put("createId", me);
            row.put("toOrgId", toOrgId);
            row.put("toOrgType", toOrgType);
            row.put("createDate", now);
            req.store.insert("bp_card", row);
        } else {
            req.store.update("bp_card", card.get("id"), latest);
        }

        String sender = CustomModule.empName(req.store, me);
        Map<String, Object> activity = new LinkedHashMap<>(article);
        activity.remove("channel");
        activity.put("articleId", articleId);
        activity.put("activeType", 1);
        activity.put("senderName", sender);
        activity.put("fileListStr", names.toString());
        activity.put("fileCount", files.size());
        activity.put("fileName", files.get(0)[0]);
        activity.put("activityContent", sender + "通过" + (channel > 0 && channel < CHANNELS.length ? CHANNELS[channel] : "链接")
                + "发送了" + files.size() + "份资料");
        activity.put("readDepth", 0);
        activity.put("updateDate", now.substring(0, 10));
        activity.put("updateTime", now.substring(11, 16));
        req.store.insert("bp_activity", activity);

        Map<String, Object> sent = new LinkedHashMap<>();
        sent.put("articleId", text(articleId));
        sent.put("url", req.base() + "bpsend/article.do?id=" + articleId);
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(sent);
        return Reply.ok("发送成功", data);
    }

    /** toOrgId, toOrgType, articleIdStr: withdraws those articles (their files and records); an empty card goes too. */
    private Reply deleteArticles(Request req) {
        String toOrgId = req.param("toOrgId", "");
        String toOrgType = req.param("toOrgType", "");
        Set<String> articles = ids(req.param("articleIdStr"));
        if (articles.isEmpty()) {
            return Reply.fail("请选择要删除的资料");
        }
        for (Map<String, Object> a : mine(req, "bp_article", toOrgId, toOrgType)) {
            if (articles.contains(text(a.get("id")))) {
                req.store.delete("bp_article", a.get("id"));
            }
        }
        for (String table : new String[]{"bp_doc", "bp_activity"}) {
            for (Map<String, Object> row : mine(req, table, toOrgId, toOrgType)) {
                if (articles.contains(text(row.get("articleId")))) {
                    req.store.delete(table, row.get("id"));
                }
            }
        }
        Map<String, Object> card = card(req, toOrgId, toOrgType);
        if (card != null && mine(req, "bp_article", toOrgId, toOrgType).isEmpty()) {
            req.store.delete("bp_card", card.get("id"));
        }
        return Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- cards and statistics

    /** pageIndex (from 0), pageSize, toOrgName: the user's receiver cards, the latest send first. */
    private Reply cards(Request req) {
        String query = req.param("toOrgName", "");
        List<Map<String, Object>> views = new ArrayList<>();
        Object me = me(req);
        for (Map<String, Object> card : req.store.find("bp_card",
                c -> Store.same(c.get("corpId"), req.corpId()) && Store.same(c.get("createId"), me))) {
            Map<String, Object> v = overview(req, card);
            if (query.isEmpty() || CustomModule.contains(v.get("toOrgName"), query) || CustomModule.contains(v.get("toOrgAlias"), query)) {
                views.add(v);
            }
        }
        views.sort(Comparator.comparing((Map<String, Object> v) -> text(v.get("updateDate"))).reversed());
        int index = req.intParam("pageIndex", 0) + 1;
        return Reply.ok(Store.page(views, String.valueOf(index), req.param("pageSize", ""))).put("totalRecords", views.size());
    }

    /** toOrgId, toOrgType: removes the user's card of that receiver with all that was sent to it. */
    private Reply deleteCard(Request req) {
        String toOrgId = req.param("toOrgId", "");
        String toOrgType = req.param("toOrgType", "");
        Map<String, Object> card = card(req, toOrgId, toOrgType);
        if (card == null) {
            return Reply.fail("该卡片不存在或已删除");
        }
        for (String table : new String[]{"bp_article", "bp_doc", "bp_activity"}) {
            for (Map<String, Object> row : mine(req, table, toOrgId, toOrgType)) {
                req.store.delete(table, row.get("id"));
            }
        }
        req.store.delete("bp_card", card.get("id"));
        return Reply.ok("删除成功", null);
    }

    /** toOrgId, toOrgType, pageIndex, pageSize: the card's overview and a page of the files sent, newest first. */
    private Reply statistics(Request req) {
        String toOrgId = req.param("toOrgId", "");
        String toOrgType = req.param("toOrgType", "");
        Map<String, Object> card = card(req, toOrgId, toOrgType);
        if (card == null) {
            return Reply.fail("还没有给TA发送过资料");
        }
        List<Map<String, Object>> activities = mine(req, "bp_activity", toOrgId, toOrgType);
        List<Map<String, Object>> docs = mine(req, "bp_doc", toOrgId, toOrgType);
        docs.sort(Comparator.comparing((Map<String, Object> d) -> ((Number) d.get("id")).longValue()).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> doc : req.page(docs)) {
            List<Map<String, Object>> reads = new ArrayList<>();
            for (Map<String, Object> r : reads(activities)) {
                if (Store.same(r.get("docId"), doc.get("id"))) {
                    reads.add(r);
                }
            }
            long depth = 0;
            for (Map<String, Object> r : reads) {
                depth += seconds(r.get("readDepth"));
            }
            String url = req.base() + "bpsend/readFile.do?id=" + doc.get("id");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", text(doc.get("id")));
            item.put("corpId", text(doc.get("corpId")));
            item.put("articleId", text(doc.get("articleId")));
            item.put("title", text(doc.get("title")));
            item.put("url", url);
            item.put("attachId", text(doc.get("attachId")));
            item.put("preview", url);
            item.put("readCount", String.valueOf(reads.size()));
            item.put("spreadCount", String.valueOf(spread(reads)));
            item.put("readDepth", String.valueOf(depth));
            item.put("readDepthStr", duration(depth));
            item.put("createId", text(doc.get("createId")));
            item.put("createDate", text(doc.get("createDate")));
            item.put("updateId", text(doc.get("createId")));
            item.put("updateDate", text(doc.get("createDate")));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("overview", overview(req, card));
        data.put("articleList", list);
        return Reply.ok(data);
    }

    /** toOrgId, toOrgType, pageIndex, pageSize: the card's overview and a page of its sends and reads, newest first. */
    private Reply readActivities(Request req) {
        String toOrgId = req.param("toOrgId", "");
        String toOrgType = req.param("toOrgType", "");
        Map<String, Object> card = card(req, toOrgId, toOrgType);
        if (card == null) {
            return Reply.fail("还没有给TA发送过资料");
        }
        List<Map<String, Object>> activities = mine(req, "bp_activity", toOrgId, toOrgType);
        activities.sort(Comparator.comparing((Map<String, Object> a) -> ((Number) a.get("id")).longValue()).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : req.page(activities)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", text(a.get("id")));
            for (String f : new String[]{"ipCity", "fileListStr", "senderName", "fileName", "device", "activityContent",
                    "updateDate", "updateTime"}) {
                item.put(f, text(a.get(f)));
            }
            item.put("fileCount", (int) seconds(a.get("fileCount")));
            item.put("activeType", (int) seconds(a.get("activeType")));
            item.put("readDepth", text(a.get("readDepth")));
            item.put("readDepthStr", duration(seconds(a.get("readDepth"))));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("overview", overview(req, card));
        data.put("activityList", list);
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- the receiver's side (no login)

    /** id: the shared article, a page linking its files. */
    private Reply article(Request req) {
        Map<String, Object> article = req.store.get("bp_article", req.param("id", ""));
        if (article == null) {
            return Reply.bytes(404, "text/plain;charset=UTF-8", "资料已被撤回".getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>资料</title></head><body><ul>");
        for (Map<String, Object> doc : req.store.find("bp_doc", d -> Store.same(d.get("articleId"), article.get("id")))) {
            html.append("<li><a href=\"").append(req.base()).append("bpsend/readFile.do?id=").append(doc.get("id")).append("\">")
                    .append(text(doc.get("title")).replace("<", "&lt;")).append("</a></li>");
        }
        html.append("</ul></body></html>");
        return Reply.bytes(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** id (a sent file), readDepth (seconds read), ipCity, device: records the read and serves the file. */
    private Reply readFile(Request req) {
        Map<String, Object> doc = req.store.get("bp_doc", req.param("id", ""));
        byte[] bytes = doc == null ? null : req.store.file(text(doc.get("path")));
        if (bytes == null) {
            return Reply.bytes(404, "text/plain;charset=UTF-8", "资料已被撤回".getBytes(StandardCharsets.UTF_8));
        }
        String now = now();
        Map<String, Object> read = new LinkedHashMap<>();
        for (String f : new String[]{"corpId", "createId", "toOrgId", "toOrgType", "articleId"}) {
            read.put(f, doc.get(f));
        }
        read.put("docId", doc.get("id"));
        read.put("activeType", 2);
        read.put("fileName", text(doc.get("title")));
        read.put("readDepth", seconds(req.param("readDepth")));
        read.put("ipCity", req.param("ipCity", "未知"));
        read.put("device", req.param("device", "未知设备"));
        read.put("createDate", now);
        read.put("updateDate", now.substring(0, 10));
        read.put("updateTime", now.substring(11, 16));
        req.store.insert("bp_activity", read);
        // the sender is told (the messages tab's sent data: the receiver, of toOrgType, as the record)
        MessagemanagerModule.send(req.store, doc.get("corpId"), doc.get("createId"), 25, (int) MessagemanagerModule.num(doc.get("toOrgType")),
                "《" + text(doc.get("title")) + "》被阅读了", "《" + text(doc.get("title")) + "》被阅读了", doc.get("toOrgId"));
        return Reply.bytes(200, "application/octet-stream", bytes);
    }
}
