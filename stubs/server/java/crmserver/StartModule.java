package crmserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The start part's endpoints beside user/*.do: the device report at first launch
 * (client/drvice.do), the version check (edition/queryByType.do), the trial login by SMS code
 * (exp/getSmsCode.do, exp/loginExp.do), news with read counts and favourites (information/*.do),
 * the use-help list (usehelp/getUsehelp.do), and the main screen's unread counts
 * (messagemanager/queryNewMessageTotal.do, salesrecord/queryUnreadMenu.do).
 * Tables: device (deviceId, deviceModel, userId), edition (typeId, groupType, editionId,
 * editionTitle, editionContent, editionUrl, isMust), sms_code (phone, code, action "exp"),
 * information (informationTitle, informationInfo, informationPic, informationUptime,
 * informationHits, destination), information_collect (informationId, userId), usehelp (the
 * HelpMessageEntity fields), message (empId, isRead: a message to an employee), unread (userId,
 * billType, recordId: a record of that module with news the user has not read); the corp row's
 * isQuote and hasHighsea switches ("1" when absent).
 */
public class StartModule implements Module {

    /** The modules whose news the work tab marks, as queryUnreadMenu names them. */
    static final String[] UNREAD_TYPES = {"CUSTOM", "OPPORTUNITY", "CONTACTS", "CONTRACT", "SALELEADS"};

    private final Random random = new Random();

    @Override
    public void register(CrmServer server) {
        server.open("client/drvice.do", this::device);
        server.open("edition/queryByType.do", this::edition);
        server.open("exp/getSmsCode.do", this::expSmsCode);
        server.open("exp/loginExp.do", this::expLogin);
        server.open("information/selInfomation.do", this::informationList);
        server.open("information/selInfomationInfo.do", this::informationInfo);
        server.open("information/selInfomationById.do", this::informationInfo);
        server.open("information/collect.do", this::collect);
        server.add("usehelp/getUsehelp.do", this::useHelp);
        server.add("messagemanager/queryNewMessageTotal.do", this::newMessageTotal);
        server.add("salesrecord/queryUnreadMenu.do", this::unreadMenu);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** deviceId, deviceModel: kept with the user when logged in. */
    private Reply device(Request req) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("deviceId", req.param("deviceId", ""));
        row.put("deviceModel", req.param("deviceModel", ""));
        row.put("userId", req.userId());
        row.put("createTime", now());
        Map<String, Object> known = req.store.first("device", "deviceId", row.get("deviceId"));
        if (known != null && !"".equals(row.get("deviceId"))) {
            req.store.update("device", known.get("id"), row);
        } else {
            req.store.insert("device", row);
        }
        return Reply.ok(null);
    }

    /**
     * typeId, groupType: the newest edition of that kind (the last one stored), or none. Its
     * basePath has no trailing "/": the app puts one between it and editionUrl.
     */
    private Reply edition(Request req) {
        Map<String, Object> equal = new LinkedHashMap<>();
        equal.put("typeId", req.param("typeId"));
        equal.put("groupType", req.param("groupType"));
        List<Map<String, Object>> editions = req.store.list("edition", equal);
        Object newest = editions.isEmpty() ? null : editions.get(editions.size() - 1);
        return Reply.ok(newest).put("basePath", req.base().substring(0, req.base().length() - 1));
    }

    /** phone RSA-encrypted: keeps a 6-digit code for the trial login (no SMS is sent). */
    private Reply expSmsCode(Request req) {
        String phone = UserModule.decrypt(req.param("phone"));
        if (phone == null) {
            phone = req.param("phone", "").trim();
        }
        if (phone.isEmpty()) {
            return Reply.fail("请输入手机号码");
        }
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("phone", phone);
        code.put("code", String.format("%06d", random.nextInt(1000000)));
        code.put("action", "exp");
        code.put("createTime", now());
        req.store.insert("sms_code", code);
        return Reply.ok("验证码已发送", null);
    }

    /**
     * phone and code: a trial login. The trial user (one per phone, in the first company) is made
     * at its first login; its session opens as for user/login.do. With beginTime instead of code
     * the trial ends.
     */
    private Reply expLogin(Request req) {
        String phone = req.param("phone", "").trim();
        String code = req.param("code", "").trim();
        if (code.isEmpty() && req.param("beginTime") != null) {
            return Reply.ok("已退出体验", null);
        }
        List<Map<String, Object>> codes = req.store.list("sms_code", Map.of("phone", phone, "action", "exp"));
        if (phone.isEmpty() || codes.isEmpty() || !code.equals(codes.get(codes.size() - 1).get("code"))) {
            return Reply.fail("验证码错误");
        }
        req.store.delete("sms_code", codes.get(codes.size() - 1).get("id"));
        Map<String, Object> user = req.store.first("user", "userAccount", phone);
        if (user == null) {
            List<Map<String, Object>> corps = req.store.list("corp");
            Object corpId = corps.isEmpty() ? null : corps.get(0).get("id");
            Map<String, Object> emp = new LinkedHashMap<>();
            emp.put("corpId", corpId);
            emp.put("empName", "体验用户" + phone.substring(Math.max(0, phone.length() - 4)));
            emp.put("phone", phone);
            emp.put("picUrl", "");
            emp = req.store.insert("employee", emp);
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("userAccount", phone);
            fields.put("password", "");
            fields.put("name", emp.get("empName"));
            fields.put("corpId", corpId);
            fields.put("empId", emp.get("id"));
            fields.put("isAdmin", "false");
            fields.put("allow", "0");
            fields.put("isEdit", "false");
            fields.put("isAddCustom", true);
            fields.put("picUrl", "");
            fields.put("trial", true);
            fields.put("expBeginDate", now());
            user = req.store.insert("user", fields);
            req.store.update("employee", emp.get("id"), Map.of("userId", user.get("id")));
        }
        Session session = req.login(user.get("id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("empId", text(user.get("empId")));
        data.put("allow", text(user.get("allow")));
        data.put("userId", text(user.get("id")));
        data.put("userPhone", phone);
        data.put("name", text(user.get("name")));
        data.put("token", session.id);
        data.put("expBeginDate", text(user.get("expBeginDate")));
        data.put("picUrl", text(user.get("picUrl")));
        return Reply.ok("登录成功", data).put("basePath", req.base());
    }

    /** The news row as the app reads it; userId is the reader's id when collected, else "0". */
    private static Map<String, Object> news(Store store, Map<String, Object> row, String userId) {
        Map<String, Object> item = new LinkedHashMap<>();
        boolean collected = userId != null && !store.list("information_collect",
                Map.of("informationId", String.valueOf(row.get("id")), "userId", userId)).isEmpty();
        item.put("userId", collected ? userId : "0");
        item.put("informationId", row.get("id"));
        item.put("informationHits", row.get("informationHits") == null ? 0 : row.get("informationHits"));
        item.put("informationInfo", text(row.get("informationInfo")));
        item.put("informationTitle", text(row.get("informationTitle")));
        item.put("informationUptime", text(row.get("informationUptime")));
        item.put("informationPic", text(row.get("informationPic")));
        return item;
    }

    /** pageIndex, pageSize, userId; isSc "1": the user's favourites, else the news of destination. */
    private Reply informationList(Request req) {
        String userId = req.param("userId", "");
        boolean favourites = "1".equals(req.param("isSc"));
        String destination = req.param("destination", "");
        List<Map<String, Object>> rows = req.store.find("information", row -> {
            if (favourites) {
                return !req.store.list("information_collect",
                        Map.of("informationId", String.valueOf(row.get("id")), "userId", userId)).isEmpty();
            }
            return destination.isEmpty() || row.get("destination") == null
                    || Store.same(row.get("destination"), destination);
        });
        rows.sort((a, b) -> text(b.get("informationUptime")).compareTo(text(a.get("informationUptime"))));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> row : req.page(rows)) {
            items.add(news(req.store, row, userId));
        }
        return Reply.ok(items).put("totalRecords", rows.size());
    }

    /** infomationId (and userId): one news item, read once more. */
    private Reply informationInfo(Request req) {
        Map<String, Object> row = req.store.get("information", req.param("infomationId"));
        if (row == null) {
            return Reply.fail("资讯不存在");
        }
        Object hits = row.get("informationHits");
        long read = (hits instanceof Number ? ((Number) hits).longValue() : 0) + 1;
        req.store.update("information", row.get("id"), Map.of("informationHits", read));
        List<Object> data = new ArrayList<>();
        data.add(news(req.store, row, req.param("userId")));
        return Reply.ok(data);
    }

    /** informationId, userId, type "1" collect, "2" remove from the favourites. */
    private Reply collect(Request req) {
        String informationId = req.param("informationId", "");
        String userId = req.param("userId", "");
        if (req.store.get("information", informationId) == null || userId.isEmpty()) {
            return Reply.fail("资讯不存在");
        }
        Map<String, Object> key = Map.of("informationId", informationId, "userId", userId);
        List<Map<String, Object>> kept = req.store.list("information_collect", key);
        if ("2".equals(req.param("type"))) {
            for (Map<String, Object> row : kept) {
                req.store.delete("information_collect", row.get("id"));
            }
            return Reply.ok("取消收藏成功", null);
        }
        if (kept.isEmpty()) {
            req.store.insert("information_collect", key);
        }
        return Reply.ok("收藏成功", null);
    }

    /** The published use-help entries (usehelpState "1" or unset), newest first. */
    private Reply useHelp(Request req) {
        List<Map<String, Object>> rows = req.store.find("usehelp",
                row -> row.get("usehelpState") == null || Store.same(row.get("usehelpState"), "1"));
        rows.sort((a, b) -> text(b.get("usehelpUpdatetime")).compareTo(text(a.get("usehelpUpdatetime"))));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("usehelpId", text(row.get("id")));
            for (String field : new String[]{"usehelpInfo", "usehelpDestination", "usehelpState", "usehelpTitle",
                    "usehelpUser", "usehelpUpdatetime", "usehelpPubtime", "usehelpHit", "usehelpPic"}) {
                item.put(field, text(row.get(field)));
            }
            items.add(item);
        }
        return Reply.ok(items);
    }

    /** The number of the user's unread messages. */
    private Reply newMessageTotal(Request req) {
        Object empId = req.user().get("empId");
        int total = req.store.find("message", row -> Store.same(row.get("empId"), empId)
                && !Store.same(row.get("isRead"), "1") && !Boolean.TRUE.equals(row.get("isRead"))).size();
        return Reply.ok(total);
    }

    /** "1" for each module with unread news for the user, and the company's switches. */
    private Reply unreadMenu(Request req) {
        Map<String, Object> user = req.user();
        Map<String, Object> data = new LinkedHashMap<>();
        for (String type : UNREAD_TYPES) {
            boolean unread = !req.store.list("unread", Map.of("userId", String.valueOf(user.get("id")),
                    "billType", type)).isEmpty();
            data.put(type, unread ? "1" : "0");
        }
        Map<String, Object> corp = req.store.get("corp", user.get("corpId"));
        data.put("isQuote", corp == null || corp.get("isQuote") == null ? "1" : text(corp.get("isQuote")));
        data.put("hasHighsea", corp == null || corp.get("hasHighsea") == null ? "1" : text(corp.get("hasHighsea")));
        data.put("hasPool", Store.same(user.get("isAdmin"), "true") ? "1" : "0");
        return Reply.ok(data);
    }
}
