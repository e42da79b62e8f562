package crmserver;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * contacts/*.do: the contacts (联系人) of the customers, their ways of contact, their shares
 * (contactsshare/*.do) and their link to a customer (custom/updateRelation.do,
 * custom/selectCustomALL.do).
 * <p>
 * A stored contact (table "contacts") holds corpId, customId (its customer, or none), name,
 * position, organName, company, address, sex (1 male, 2 female, 3 unknown), interest,
 * contactsRole and contactsRelation (basedata ids of contacts_role and contacts_relation), remark,
 * birthday, url, keycustomer ("1": a key contact), empId (its owner), createId, createDate,
 * updateDate, contactDate (when it was last called or messaged), originalPath and thumbnailPath
 * (its uploaded picture), and, as other modules read them, phone, tel, email, qq, weixin, weibo
 * (the first way of each type). Its ways are rows of "contacts_way" (contactsId, type: 1phone,
 * 2tel, 3email, 4qq, 5weixin, 6msn, 7fax, 8weibo, value), sent by the app as contactWay
 * "type,value;type,value;". Shares are rows of "contactsshare" (contactsId, empId, shareDate).
 * <p>
 * Lists show the contacts of one customer (customId) or those of the owners that flag names: 1
 * the user's own, 2 his subordinates', otherwise both; queryString matches name, pinyin, company
 * and the ways; firstLetter picks one initial ("#": no letter); paged by pageIndex/pageSize and
 * ordered by initial and name. Replies carry each contact under the names that the app's readers
 * take: id and contactsId, name and contactsName, customId and clientId, customName and
 * clientName, remark and mark, ... with its ways as childlist.
 */
public class ContactsModule implements Module {

    static final String TABLE = "contacts";
    static final String WAYS = "contacts_way";
    static final String SHARES = "contactsshare";
    /** The flat fields kept beside the ways, by way type. */
    private static final String[][] FLAT = {{"1phone", "phone"}, {"2tel", "tel"}, {"3email", "email"},
            {"4qq", "qq"}, {"5weixin", "weixin"}, {"8weibo", "weibo"}};
    private static final String[] FIELDS = {"position", "organName", "company", "address", "interest",
            "contactsRole", "contactsRelation", "remark", "birthday", "url"};

    @Override
    public void register(CrmServer server) {
        server.add("contacts/insert.do", this::insert);
        server.add("contacts/insertByCard.do", this::insert);
        server.add("contacts/modify.do", this::modify);
        server.add("contacts/delete.do", this::delete);
        server.add("contacts/selectContactsList.do", this::list);
        server.add("contacts/selectContactsListNew.do", this::list);
        server.add("contacts/selectContactsListDetail.do", this::detail);
        server.add("contacts/selectPinyinList.do", this::pinyinList);
        server.add("contacts/updateContactDate.do", this::updateContactDate);
        server.add("contactsshare/selectContactsShareList.do", this::shareList);
        server.add("contactsshare/delete.do", this::shareDelete);
        server.add("custom/updateRelation.do", this::updateRelation);
        server.add("custom/selectCustomALL.do", this::customAll);
    }

    // ---------------------------------------------------------------- helpers

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** A whole number from the text, or 0. */
    static long number(Object value) {
        try {
            return Long.parseLong(text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The upper-case initial of the name's pinyin (or of its first letter), else "#". */
    static String firstLetter(String name) {
        String pinyin = pinyin(name);
        String letter = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /** The name in lower-case pinyin, characters without a reading kept as they are. */
    static String pinyin(String name) {
        StringBuilder sb = new StringBuilder();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        for (char c : text(name).toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                readings = null;
            }
            sb.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0].replaceAll("[0-9]", ""));
        }
        return sb.toString().toLowerCase();
    }

    private static Object myEmpId(Request req) {
        Map<String, Object> user = req.user();
        return user == null ? null : user.get("empId");
    }

    /** The owners whose contacts the flag shows: 1 the user, 2 his subordinates, else both. */
    private static Set<String> owners(Request req, String flag) {
        Object me = myEmpId(req);
        Set<String> owners = new HashSet<>();
        if (!"2".equals(flag)) {
            owners.add(text(me));
        }
        if (!"1".equals(flag)) {
            for (Map<String, Object> emp : PersonModule.subordinates(req.store, me)) {
                owners.add(text(emp.get("id")));
            }
        }
        return owners;
    }

    /** The contact's ways, in the order they were stored. */
    static List<Map<String, Object>> ways(Store store, Map<String, Object> contact) {
        List<Map<String, Object>> ways = new ArrayList<>();
        for (Map<String, Object> way : store.list(WAYS, Map.of("contactsId", contact.get("id")))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", way.get("id"));
            item.put("contactsId", contact.get("id"));
            item.put("type", text(way.get("type")));
            item.put("value", text(way.get("value")));
            ways.add(item);
        }
        if (ways.isEmpty()) {
            // a contact stored by another module carries its ways as flat fields only
            for (String[] flat : FLAT) {
                if (!text(contact.get(flat[1])).isEmpty()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", 0);
                    item.put("contactsId", contact.get("id"));
                    item.put("type", flat[0]);
                    item.put("value", text(contact.get(flat[1])));
                    ways.add(item);
                }
            }
        }
        return ways;
    }

    /** Stores the ways of contactWay ("1phone,139...;3email,a@b;") as the contact's ways. */
    private static void saveWays(Store store, Object contactsId, String contactWay) {
        for (Map<String, Object> old : store.list(WAYS, Map.of("contactsId", contactsId))) {
            store.delete(WAYS, old.get("id"));
        }
        Map<String, Object> flat = new LinkedHashMap<>();
        for (String[] f : FLAT) {
            flat.put(f[1], "");
        }
        for (String pair : text(contactWay).split(";")) {
            int comma = pair.indexOf(',');
            if (comma <= 0 || pair.substring(comma + 1).trim().isEmpty()) {
                continue;
            }
            String type = pair.substring(0, comma).trim();
            String value = pair.substring(comma + 1).trim();
            Map<String, Object> way = new LinkedHashMap<>();
            way.put("contactsId", contactsId);
            way.put("type", type);
            way.put("value", value);
            store.insert(WAYS, way);
            for (String[] f : FLAT) {
                if (f[0].equals(type) && text(flat.get(f[1])).isEmpty()) {
                    flat.put(f[1], value);
                }
            }
        }
        store.update(TABLE, contactsId, flat);
    }

    private static String basedataName(Store store, Object id) {
        Map<String, Object> row = text(id).isEmpty() ? null : store.get("basedata", id);
        return row == null ? "" : text(row.get("name"));
    }

    /** One contact as the app's readers take it. */
    static Map<String, Object> view(Store store, Map<String, Object> c) {
        Map<String, Object> custom = number(c.get("customId")) == 0 ? null : store.get(CustomModule.TABLE, c.get("customId"));
        long id = number(c.get("id"));
        long customId = custom == null ? 0 : number(custom.get("id"));
        String customName = custom == null ? "" : text(custom.get("name"));
        String name = text(c.get("name"));
        long sex = number(c.get("sex"));
        sex = sex == 0 ? 3 : sex;
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", id);
        v.put("contactsId", id);
        v.put("name", name);
        v.put("contactsName", name);
        for (String f : FIELDS) {
            v.put(f, text(c.get(f)));
        }
        v.put("mark", text(c.get("remark")));
        v.put("sex", sex);
        v.put("sexid", String.valueOf(sex));
        v.put("contactsRoleName", basedataName(store, c.get("contactsRole")));
        v.put("contactsRoleNameid", text(c.get("contactsRole")));
        v.put("contactsRelationName", basedataName(store, c.get("contactsRelation")));
        v.put("contactsRelationNameid", text(c.get("contactsRelation")));
        v.put("customId", customId);
        v.put("clientId", customId);
        v.put("customName", customName);
        v.put("clientName", customName);
        v.put("contactDate", text(c.get("contactDate")));
        v.put("firstLetter", firstLetter(name));
        v.put("keycustomer", text(c.get("keycustomer")).isEmpty() ? "0" : text(c.get("keycustomer")));
        v.put("empId", text(c.get("empId")));
        v.put("originalPath", text(c.get("originalPath")));
        v.put("thumbnailPath", text(c.get("thumbnailPath")));
        v.put("createDate", text(c.get("createDate")));
        v.put("childlist", ways(store, c));
        return v;
    }

    private static boolean matches(Store store, Map<String, Object> c, String query) {
        if (query.isEmpty()) {
            return true;
        }
        String name = text(c.get("name"));
        if (name.contains(query) || pinyin(name).startsWith(query.toLowerCase()) || text(c.get("company")).contains(query)) {
            return true;
        }
        for (Map<String, Object> way : ways(store, c)) {
            if (text(way.get("value")).contains(query)) {
                return true;
            }
        }
        return false;
    }

    /** The contacts that the request's customId, flag, queryString and firstLetter pick, ordered. */
    private static List<Map<String, Object>> found(Request req) {
        Object corpId = req.corpId();
        String customId = req.param("customId", "");
        Set<String> owners = customId.isEmpty() ? owners(req, req.param("flag", "")) : null;
        String query = req.param("queryString", "").trim();
        String letter = req.param("firstLetter", "").trim();
        List<Map<String, Object>> rows = req.store.find(TABLE, c -> (c.get("corpId") == null || Store.same(c.get("corpId"), corpId))
                && (owners == null ? Store.same(c.get("customId"), customId) : owners.contains(text(c.get("empId")))));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : rows) {
            if (matches(req.store, c, query) && (letter.isEmpty() || letter.equalsIgnoreCase(firstLetter(text(c.get("name")))))) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> c) -> {
            String l = firstLetter(text(c.get("name")));
            return "#".equals(l) ? " " : l;
        }).thenComparing(c -> pinyin(text(c.get("name")))));
        return found;
    }

    /** The contact of the user's company with that id, or null. */
    private static Map<String, Object> contact(Request req, Object id) {
        Map<String, Object> c = req.store.get(TABLE, id);
        return c == null || (c.get("corpId") != null && !Store.same(c.get("corpId"), req.corpId())) ? null : c;
    }

    /** The form's fields as a stored contact holds them. */
    private static Map<String, Object> fields(Request req) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String f : FIELDS) {
            if (req.param(f) != null) {
                fields.put(f, req.param(f).trim());
            }
        }
        if (req.param("name") != null) {
            fields.put("name", req.param("name").trim());
        }
        if (req.param("sex") != null) {
            fields.put("sex", number(req.param("sex")) == 0 ? 3 : number(req.param("sex")));
        }
        if (req.param("customId") != null) {
            long customId = number(req.param("customId"));
            fields.put("customId", customId == 0 ? null : customId);
        }
        for (Request.Upload upload : req.files.values()) {
            String path = req.store.saveFile(upload.fileName, upload.data);
            fields.put("originalPath", path);
            fields.put("thumbnailPath", path);
        }
        return fields;
    }

    // ---------------------------------------------------------------- endpoints

    private Reply insert(Request req) {
        Map<String, Object> fields = fields(req);
        if (text(fields.get("name")).isEmpty()) {
            return Reply.fail("联系人姓名不能为空");
        }
        if (fields.get("customId") != null && req.store.get(CustomModule.TABLE, fields.get("customId")) == null) {
            return Reply.fail("客户不存在");
        }
        String now = CustomModule.now();
        fields.put("corpId", req.corpId());
        fields.putIfAbsent("sex", 3L);
        fields.put("keycustomer", "0");
        fields.put("empId", myEmpId(req));
        fields.put("createId", myEmpId(req));
        fields.put("createDate", now);
        fields.put("updateDate", now);
        fields.put("contactDate", "");
        Object id = req.store.insert(TABLE, fields).get("id");
        saveWays(req.store, id, req.param("contactWay"));
        return Reply.ok("新增成功", id);
    }

    private Reply modify(Request req) {
        Map<String, Object> c = contact(req, req.param("id"));
        if (c == null) {
            return Reply.fail("联系人不存在");
        }
        Map<String, Object> fields = fields(req);
        if (fields.containsKey("name") && text(fields.get("name")).isEmpty()) {
            return Reply.fail("联系人姓名不能为空");
        }
        if (fields.get("customId") != null && req.store.get(CustomModule.TABLE, fields.get("customId")) == null) {
            return Reply.fail("客户不存在");
        }
        fields.put("updateDate", CustomModule.now());
        req.store.update(TABLE, c.get("id"), fields);
        if (req.param("contactWay") != null) {
            saveWays(req.store, c.get("id"), req.param("contactWay"));
        }
        return Reply.ok("编辑成功", c.get("id"));
    }

    private Reply delete(Request req) {
        int deleted = 0;
        for (String id : req.param("ids", req.param("id", "")).split(",")) {
            Map<String, Object> c = id.trim().isEmpty() ? null : contact(req, id.trim());
            if (c == null) {
                continue;
            }
            for (Map<String, Object> way : req.store.list(WAYS, Map.of("contactsId", c.get("id")))) {
                req.store.delete(WAYS, way.get("id"));
            }
            for (Map<String, Object> share : req.store.list(SHARES, Map.of("contactsId", c.get("id")))) {
                req.store.delete(SHARES, share.get("id"));
            }
            req.store.delete(TABLE, c.get("id"));
            deleted++;
        }
        return deleted == 0 ? Reply.fail("请选择要删除的联系人") : Reply.ok("删除成功", deleted);
    }

    private Reply list(Request req) {
        List<Map<String, Object>> found = found(req);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> c : req.page(found)) {
            page.add(view(req.store, c));
        }
        int size = req.intParam("pageSize", 0);
        int totalPages = size <= 0 ? 1 : (found.size() + size - 1) / size;
        return Reply.ok(page).put("basePath", req.base()).put("totalRecords", found.size())
                .put("totalPages", totalPages).put("pageIndex", req.intParam("pageIndex", 1))
                .put("pageSize", size);
    }

    private Reply detail(Request req) {
        Map<String, Object> c = contact(req, req.param("id"));
        if (c == null) {
            return Reply.fail("联系人不存在").put("basePath", req.base());
        }
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(view(req.store, c));
        return Reply.ok(data).put("basePath", req.base());
    }

    /** The initials that the listed contacts have, each with the id of its first contact. */
    private Reply pinyinList(Request req) {
        Map<String, Object> letters = new TreeMap<>();
        for (Map<String, Object> c : found(req)) {
            letters.putIfAbsent(firstLetter(text(c.get("name"))), c.get("id"));
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, Object> e : letters.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", text(e.getValue()));
            item.put("value", e.getKey());
            data.add(item);
        }
        return Reply.ok(data).put("totalRecords", data.size());
    }

    private Reply updateContactDate(Request req) {
        Map<String, Object> c = contact(req, req.param("id"));
        if (c == null) {
            return Reply.fail("联系人不存在");
        }
        req.store.update(TABLE, c.get("id"), Map.of("contactDate", CustomModule.now()));
        return Reply.ok(c.get("id"));
    }

    private Reply shareList(Request req) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> share : req.store.list(SHARES, Map.of("contactsId", req.param("contactsId", "-")))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", share.get("id"));
            item.put("contactsId", share.get("contactsId"));
            item.put("empId", text(share.get("empId")));
            item.put("empName", PersonModule.name(req.store, share.get("empId")));
            item.put("shareDate", text(share.get("shareDate")));
            data.add(item);
        }
        return Reply.ok(data).put("basePath", req.base());
    }

    private Reply shareDelete(Request req) {
        boolean deleted = req.store.delete(SHARES, req.param("id", "-"));
        return (deleted ? Reply.ok("删除成功", null) : Reply.fail("共享不存在")).put("basePath", req.base());
    }

    /** Links the contacts of ids ("5,7,") to the customer (flag 1) or unlinks them (otherwise). */
    private Reply updateRelation(Request req) {
        boolean link = "1".equals(req.param("flag"));
        Map<String, Object> custom = req.store.get(CustomModule.TABLE, req.param("customId", "-"));
        if (link && custom == null) {
            return Reply.fail("客户不存在");
        }
        int changed = 0;
        for (String id : req.param("ids", "").split(",")) {
            Map<String, Object> c = id.trim().isEmpty() ? null : contact(req, id.trim());
            if (c != null) {
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("customId", link ? custom.get("id") : null);
                fields.put("updateDate", CustomModule.now());
                req.store.update(TABLE, c.get("id"), fields);
                changed++;
            }
        }
        return changed == 0 ? Reply.fail("请选择联系人") : Reply.ok("关联成功", changed);
    }

    /** The company's customers whose name holds "name": id, name and shortName. */
    private Reply customAll(Request req) {
        String name = req.param("name", "").trim();
        Object corpId = req.corpId();
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> custom : req.store.find(CustomModule.TABLE, r -> Store.same(r.get("corpId"), corpId)
                && text(r.get("name")).contains(name))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", custom.get("id"));
            item.put("name", text(custom.get("name")));
            item.put("shortName", text(custom.get("shortName")));
            data.add(item);
        }
        return Reply.ok(data);
    }
}
