package crmserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The field sign-ins ("外勤签到") of punchline/*.do: insert.do keeps one, queryPunchlineRule.do
 * tells what a sign-in must hold, selectPunchlineList.do lists them (the reports over them are
 * PunchlineReportModule's); an edit comes through SalesrecordModule's update.do.
 * <p>
 * Table "punchline" (as PunchlineReportModule reads it): corpId, empId, createrId, customId,
 * contactsId, content, address, longitude, latitude, deviceId, deviceType, punchlineState ("1"
 * abnormal: more than 1 km from the customer's own position, the distance the app warns about),
 * stateContent, createDate. Its photos and voice clips are attachment rows of billType PUNCHLINE
 * (fileName, path, type IMAGE or AUDIO, audioTime: the seconds a clip's name "name_<seconds>.mp3"
 * carries).
 * <p>
 * Table "punchline_rule" (the company's setting, from the seed): corpId, mustContent (text, a
 * photo or a clip), mustCustom, mustContacts; 1 means required. Without a row nothing is required.
 */
public class PunchlineModule implements Module {

    static final String BILL_TYPE = "PUNCHLINE";
    private static final Pattern AUDIO = Pattern.compile("(?i)_(\\d+)\\.(mp3|amr|aac|m4a|wav)$");
    private static final double MAX_KM = 1.0;

    @Override
    public void register(CrmServer server) {
        server.add("punchline/insert.do", this::insert);
        server.add("punchline/queryPunchlineRule.do", this::rule);
        server.add("punchline/selectPunchlineList.do", this::list);
    }

    private static String text(Object value) {
        return CustomModule.text(value);
    }

    /** The company's rule as the app reads it. */
    static Map<String, Object> ruleOf(Request req) {
        Map<String, Object> row = null;
        for (Map<String, Object> r : req.store.list("punchline_rule")) {
            if (Store.same(r.get("corpId"), req.corpId())) {
                row = r;
            }
        }
        Map<String, Object> rule = new LinkedHashMap<>();
        for (String field : new String[]{"mustContent", "mustCustom", "mustContacts"}) {
            rule.put(field, row == null ? 0 : (int) BillboardModule.num(row.get(field)).longValue());
        }
        return rule;
    }

    private Reply rule(Request req) {
        return Reply.ok(ruleOf(req));
    }

    private static double coordinate(Object value) {
        try {
            return Double.parseDouble(text(value).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Keeps a sign-in with its files, checked against the company's rule. */
    private Reply insert(Request req) {
        Map<String, Object> rule = ruleOf(req);
        String content = req.param("content", "");
        String customId = CustomModule.blank(req.param("customId")) ? "" : req.param("customId").trim();
        String contactsId = CustomModule.blank(req.param("contactsId")) ? "" : req.param("contactsId").trim();
        if (Store.same(rule.get("mustContent"), 1) && content.trim().isEmpty() && req.files.isEmpty()) {
            return Reply.fail("内容不能为空！");
        }
        if (Store.same(rule.get("mustCustom"), 1) && customId.isEmpty()) {
            return Reply.fail("请选择客户");
        }
        if (Store.same(rule.get("mustContacts"), 1) && contactsId.isEmpty()) {
            return Reply.fail("请选择联系人");
        }
        Map<String, Object> custom = customId.isEmpty() ? null : CustomModule.customer(req, customId);
        if (!customId.isEmpty() && custom == null) {
            return Reply.fail("客户不存在");
        }
        double lat = coordinate(req.param("latitude"));
        double lng = coordinate(req.param("longitude"));
        String state = "0";
        String stateContent = "";
        if (custom != null && !Double.isNaN(lat) && !Double.isNaN(lng)) {
            double customLat = coordinate(custom.get("latitude"));
            double customLng = coordinate(custom.get("longitude"));
            if (!Double.isNaN(customLat) && !Double.isNaN(customLng)
                    && CustomModule.distance(lat, lng, customLat, customLng) > MAX_KM) {
                state = "1";
                stateContent = "签到位置距离客户超过1公里";
            }
        }
        Object me = CustomModule.me(req);
        String now = CustomModule.now();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("corpId", req.corpId());
        row.put("empId", me);
        row.put("createrId", me);
        row.put("customId", customId);
        row.put("contactsId", contactsId);
        row.put("content", content);
        row.put("address", req.param("address", ""));
        row.put("longitude", req.param("longitude", ""));
        row.put("latitude", req.param("latitude", ""));
        row.put("deviceId", req.param("deviceId", ""));
        row.put("deviceType", req.param("deviceType", ""));
        row.put("punchlineState", state);
        row.put("stateContent", stateContent);
        row.put("createDate", now);
        Map<String, Object> saved = req.store.insert("punchline", row);
        saveFiles(req, saved.get("id"), me, now);
        return Reply.ok("签到成功", text(saved.get("id")));
    }

    /** Keeps the uploaded photos and voice clips as the sign-in's attachments. */
    private static void saveFiles(Request req, Object id, Object me, String now) {
        for (Request.Upload file : req.files.values()) {
            Matcher m = AUDIO.matcher(file.fileName);
            boolean timed = m.find();
            boolean audio = timed || file.fileName.toLowerCase().matches(".*\\.(mp3|amr|aac|m4a|wav)$");
            Map<String, Object> att = new LinkedHashMap<>();
            att.put("corpId", req.corpId());
            att.put("billId", id);
            att.put("billType", BILL_TYPE);
            att.put("fileName", file.fileName);
            att.put("fileSize", String.valueOf(file.data.length));
            att.put("path", req.store.saveFile(file.fileName, file.data));
            att.put("type", audio ? "AUDIO" : "IMAGE");
            att.put("audioTime", timed ? m.group(1) : "0");
            att.put("createrId", me);
            att.put("createDate", now);
            req.store.insert("attachment", att);
        }
    }

    /**
     * An edit of one of the user's sign-ins: what salesrecord/update.do gets without a billType
     * (the sign-in lists hand the record form no bill). Its content and position change,
     * deleteAttIds drops files and the uploaded ones are added.
     */
    static Reply update(Request req) {
        Map<String, Object> row = req.store.get("punchline", req.param("id", "").trim());
        if (row == null || !Store.same(row.get("corpId"), req.corpId())) {
            return Reply.fail("记录不存在");
        }
        Object me = CustomModule.me(req);
        if (!Store.same(BillboardModule.owner(row), me)) {
            return Reply.fail("只能编辑自己的记录");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        for (String name : new String[]{"content", "address", "latitude", "longitude"}) {
            String value = req.param(name);
            if (value != null) {
                f.put(name, "null".equals(value.trim()) ? "" : value.trim());
            }
        }
        req.store.update("punchline", row.get("id"), f);
        for (String attId : CustomModule.ids(req.param("deleteAttIds"))) {
            Map<String, Object> att = req.store.get("attachment", attId);
            if (att != null && BILL_TYPE.equals(att.get("billType")) && Store.same(att.get("billId"), row.get("id"))) {
                req.store.delete("attachment", attId);
            }
        }
        saveFiles(req, row.get("id"), me, CustomModule.now());
        return Reply.ok("编辑成功", text(row.get("id")));
    }

    /**
     * The sign-ins of the logged-in employee and of his subordinates, newest first (paged when the
     * app sends pageIndex and pageSize), each with its photos and clips.
     */
    private Reply list(Request req) {
        Set<String> emps = CustomModule.subordinates(req);
        emps.add(text(CustomModule.me(req)));
        List<Map<String, Object>> rows = req.store.find("punchline", p -> Store.same(p.get("corpId"), req.corpId())
                && emps.contains(BillboardModule.owner(p)));
        rows.sort((a, b) -> {
            int byDate = text(PunchlineReportModule.date(b)).compareTo(text(PunchlineReportModule.date(a)));
            return byDate != 0 ? byDate : Long.compare(BillboardModule.num(b.get("id")).longValue(), BillboardModule.num(a.get("id")).longValue());
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : req.page(rows)) {
            Map<String, Object> custom = BillboardModule.custom(req.store, p.get("customId"));
            Map<String, Object> contact = text(p.get("contactsId")).isEmpty() ? null : req.store.get("contacts", p.get("contactsId"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", text(p.get("id")));
            item.put("flag", "1");
            item.put("content", text(p.get("content")));
            item.put("createDate", text(PunchlineReportModule.date(p)));
            item.put("createId", BillboardModule.owner(p));
            item.put("userName", PersonModule.name(req.store, BillboardModule.owner(p)));
            item.put("address", text(p.get("address")));
            item.put("latitude", text(p.get("latitude")));
            item.put("longitude", text(p.get("longitude")));
            item.put("customId", text(p.get("customId")));
            item.put("customName", BillboardModule.customName(custom));
            item.put("contactsId", text(p.get("contactsId")));
            item.put("contactsName", contact == null ? "" : text(contact.get("name")));
            item.put("punchlineState", text(p.get("punchlineState")).isEmpty() ? "0" : text(p.get("punchlineState")));
            item.put("stateContent", text(p.get("stateContent")));
            List<Map<String, Object>> atts = new ArrayList<>();
            for (Map<String, Object> a : req.store.find("attachment", a -> BILL_TYPE.equals(a.get("billType"))
                    && Store.same(a.get("billId"), p.get("id")))) {
                Map<String, Object> att = new LinkedHashMap<>();
                att.put("attId", text(a.get("id")));
                att.put("billId", text(a.get("billId")));
                att.put("path", text(a.get("path")));
                att.put("thumbnailPath", text(a.get("thumbnailPath")).isEmpty() ? text(a.get("path")) : text(a.get("thumbnailPath")));
                att.put("audioTime", text(a.get("audioTime")).isEmpty() ? "0" : text(a.get("audioTime")));
                att.put("type", text(a.get("type")));
                atts.add(att);
            }
            item.put("attList", atts);
            list.add(item);
        }
        return Reply.ok(list).put("basePath", req.base()).put("totalRecords", rows.size());
    }
}
