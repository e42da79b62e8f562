package crmserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static crmserver.CustomModule.blank;
import static crmserver.CustomModule.ids;
import static crmserver.CustomModule.me;
import static crmserver.CustomModule.now;
import static crmserver.CustomModule.text;

/**
 * saleleads/*.do, saleleadspool/*: sales leads (table "saleleads"), the lead pools (table
 * "saleleads_pool": corpId, name, claimDays (a claim lasts that many days, 0 for ever), maxClaim
 * (how many of the pool's leads one employee may hold, 0 for no limit)) and the market
 * activities a lead may come from (activity/queryActivityNameByCorpId.do, table
 * "market_activity": corpId, name, empId, beginDate, endDate).
 * <p>
 * A stored lead holds corpId, name, companyName, sex ("1" man, "2" woman, "3" unknown), position,
 * source (a clues_source base data id), tel, phone, email, weibo, weixin, qq, province, provinceid,
 * city, cityid, area, areaid, address, postcode, description, empId (its owner; empty while it
 * waits unclaimed in a pool), followIds ("3,5"), leadPoolId (the pool it was put in, empty when
 * none), status ("1" untouched, "2" contacted, "3" closed), isOpportunity ("1", "2" once a
 * customer was made of it, customId then names it), activeId, createId, createDate, updateId,
 * updateDate, endDate (the end of a claim). Replies carry the ClueMainBean fields, names resolved.
 */
public class SaleleadsModule implements Module {

    static final String TABLE = "saleleads";
    static final String POOL = "saleleads_pool";

    /** The fields the app sends for a lead, stored as they come. */
    private static final String[] FIELDS = {"name", "companyName", "sex", "position", "source", "tel", "phone",
            "email", "weibo", "weixin", "qq", "province", "provinceid", "city", "cityid", "area", "areaid", "address",
            "postcode", "description", "empId", "followIds", "leadPoolId", "status", "activeId"};

    @Override
    public void register(CrmServer server) {
        server.add("saleleads/selectSaleLeads.do", this::list);
        server.add("saleleads/selectById.do", this::byId);
        server.add("saleleads/insert.do", this::insert);
        server.add("saleleads/modify.do", this::modify);
        server.add("saleleads/delete.do", this::delete);
        server.add("saleleads/receive.do", this::receive);
        server.add("saleleads/unbind.do", this::unbind);
        server.add("saleleads/addOpportunity.do", this::addOpportunity);
        server.add("saleleads/selectBusiDistrict.do", this::district);
        server.add("saleleadspool/getAll", this::pools);
        server.add("saleleadspool/addLead.do", this::addToPool);
        server.add("activity/queryActivityNameByCorpId.do", this::activities);
    }

    // ---------------------------------------------------------------- helpers

    /** The company's lead with that id, or null. */
    static Map<String, Object> lead(Request req, Object id) {
        Map<String, Object> row = id == null ? null : req.store.get(TABLE, id);
        return row != null && Store.same(row.get("corpId"), req.corpId()) ? row : null;
    }

    static boolean inPool(Map<String, Object> row) {
        return !blank(text(row.get("leadPoolId"))) && !"0".equals(text(row.get("leadPoolId")));
    }

    static boolean owned(Map<String, Object> row) {
        return !blank(text(row.get("empId"))) && !"0".equals(text(row.get("empId")));
    }

    /** The leads of that pool the employee holds. */
    private static int held(Request req, Object poolId, Object empId) {
        return req.store.find(TABLE, r -> Store.same(r.get("corpId"), req.corpId())
                && Store.same(r.get("leadPoolId"), poolId) && Store.same(r.get("empId"), empId)).size();
    }

    private static int number(Object value) {
        try {
            return Integer.parseInt(text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the stored date falls on the day the app names ("2024-5-3" or "2024-05-03"). */
    static boolean sameDay(Object date, String day) {
        if (blank(day)) {
            return true;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
            in.setLenient(false);
            String want = new SimpleDateFormat("yyyy-MM-dd").format(in.parse(day.trim()));
            return text(date).startsWith(want);
        } catch (ParseException e) {
            return false;
        }
    }

    /** The lead as the app's ClueMainBean reads it. */
    static Map<String, Object> view(Request req, Map<String, Object> row) {
        Store store = req.store;
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", text(row.get("id")));
        for (String f : FIELDS) {
            v.put(f, text(row.get(f)));
        }
        v.put("sex", blank(text(row.get("sex"))) ? "3" : text(row.get("sex")));
        v.put("status", blank(text(row.get("status"))) ? "1" : text(row.get("status")));
        v.put("sourceName", CustomModule.baseName(store, row.get("source")));
        v.put("empName", owned(row) ? CustomModule.empName(store, row.get("empId")) : "");
        List<Map<String, Object>> participants = new ArrayList<>();
        for (String empId : ids(text(row.get("followIds")))) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("empId", CustomModule.id(empId));
            p.put("empName", CustomModule.empName(store, empId));
            participants.add(p);
        }
        v.put("participantList", participants);
        Map<String, Object> activity = blank(text(row.get("activeId"))) ? null : store.get("market_activity", row.get("activeId"));
        v.put("activityName", activity == null ? "" : text(activity.get("name")));
        v.put("isOpportunity", blank(text(row.get("isOpportunity"))) ? "1" : text(row.get("isOpportunity")));
        v.put("customId", text(row.get("customId")));
        String available = "0";
        if (inPool(row) && !owned(row)) {
            Map<String, Object> pool = store.get(POOL, row.get("leadPoolId"));
            int max = pool == null ? 0 : number(pool.get("maxClaim"));
            available = max > 0 && held(req, row.get("leadPoolId"), me(req)) >= max ? "1" : "0";
        }
        v.put("poolAvailable", available);
        v.put("createId", text(row.get("createId")));
        v.put("createDate", text(row.get("createDate")));
        v.put("updateDate", text(row.get("updateDate")));
        v.put("endDate", text(row.get("endDate")));
        return v;
    }

    /** The lead fields among the request's parameters. */
    private static Map<String, Object> fields(Request req) {
        Map<String, Object> f = new LinkedHashMap<>();
        for (String name : FIELDS) {
            if (req.params.containsKey(name)) {
                f.put(name, req.param(name));
            }
        }
        return f;
    }

    /**
     * The leads a list or the district count runs over: with leadPoolId those of that pool
     * (isAvailable 1 unclaimed, 2 claimed), else the owned ones the user may see by flag (1 mine,
     * 2 my subordinates', else mine, those I follow and my subordinates').
     */
    private static List<Map<String, Object>> scope(Request req) {
        Object me = me(req);
        Set<String> subs = CustomModule.subordinates(req);
        String pool = req.param("leadPoolId", "");
        String flag = req.param("flag", "");
        String available = req.param("isAvailable", "");
        return req.store.find(TABLE, row -> {
            if (!Store.same(row.get("corpId"), req.corpId())) {
                return false;
            }
            if (!pool.isEmpty()) {
                return Store.same(row.get("leadPoolId"), pool)
                        && (!"1".equals(available) || !owned(row)) && (!"2".equals(available) || owned(row));
            }
            if (!owned(row)) {
                return false;
            }
            String owner = text(row.get("empId"));
            switch (flag) {
                case "1":
                    return Store.same(owner, me);
                case "2":
                    return subs.contains(owner);
                default:
                    return Store.same(owner, me) || subs.contains(owner) || ids(text(row.get("followIds"))).contains(text(me));
            }
        });
    }

    /** The filter screen's fields: each one sent narrows the rows. */
    private static Predicate<Map<String, Object>> filter(Request req) {
        Set<String> owners = ids(req.param("empIds", req.param("empId", "")));
        Set<String> creators = ids(req.param("createIds", req.param("createId", "")));
        Set<String> provinces = ids(req.param("provinceIds"));
        Set<String> cities = ids(req.param("cityIds"));
        Set<String> areas = ids(req.param("areaIds"));
        String opportunity = req.param("isOpportunity", "0");
        return row -> {
            for (String field : new String[]{"status", "source"}) {
                String want = req.param(field, "");
                if (!blank(want) && !Store.same(row.get(field), want)) {
                    return false;
                }
            }
            String made = blank(text(row.get("isOpportunity"))) ? "1" : text(row.get("isOpportunity"));
            if (!"0".equals(opportunity) && !opportunity.equals(made)) {
                return false;
            }
            if (!sameDay(row.get("endDate"), req.param("endDate")) || !sameDay(row.get("updateDate"), req.param("updateDate"))
                    || !sameDay(row.get("createDate"), req.param("createDate"))) {
                return false;
            }
            if (!owners.isEmpty() && !owners.contains(text(row.get("empId")))) {
                return false;
            }
            if (!creators.isEmpty() && !creators.contains(text(row.get("createId")))) {
                return false;
            }
            if (!provinces.isEmpty() || !cities.isEmpty() || !areas.isEmpty()) {
                return provinces.contains(text(row.get("provinceid"))) || cities.contains(text(row.get("cityid")))
                        || areas.contains(text(row.get("areaid")));
            }
            return true;
        };
    }

    // ---------------------------------------------------------------- endpoints

    /** The leads in scope, filtered, sorted by orderBy (t.endDate, t.create_date, else the update time) and sortType. */
    private Reply list(Request req) {
        List<Map<String, Object>> rows = scope(req);
        rows.removeIf(filter(req).negate());
        String order = req.param("orderBy", "");
        String field = order.endsWith("endDate") ? "endDate" : order.endsWith("create_date") ? "createDate" : "updateDate";
        Comparator<Map<String, Object>> by = Comparator.comparing(row -> text(row.get(field)));
        rows.sort("asc".equalsIgnoreCase(req.param("sortType", "")) ? by : by.reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : req.page(rows)) {
            list.add(view(req, row));
        }
        return Reply.ok(list).put("totalRecords", rows.size());
    }

    /** id: the lead, as a list of one. */
    private Reply byId(Request req) {
        Map<String, Object> row = lead(req, req.param("id"));
        if (row == null) {
            return Reply.fail("该线索不存在或已删除");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(view(req, row));
        return Reply.ok(list);
    }

    private Reply insert(Request req) {
        Map<String, Object> f = fields(req);
        if (blank((String) f.get("name"))) {
            return Reply.fail("请填写名称");
        }
        if (blank((String) f.get("companyName"))) {
            return Reply.fail("请填写公司");
        }
        String pool = text(f.get("leadPoolId"));
        if (!blank(pool) && req.store.get(POOL, pool) == null) {
            return Reply.fail("线索池不存在");
        }
        String now = now();
        f.put("corpId", req.corpId());
        f.putIfAbsent("status", "1");
        f.put("isOpportunity", "1");
        f.put("createId", me(req));
        f.put("createDate", now);
        f.put("updateId", me(req));
        f.put("updateDate", now);
        Map<String, Object> row = req.store.insert(TABLE, f);
        return Reply.ok("新增成功", text(row.get("id")));
    }

    private Reply modify(Request req) {
        Map<String, Object> row = lead(req, req.param("id"));
        if (row == null) {
            return Reply.fail("该线索不存在或已删除");
        }
        Map<String, Object> f = fields(req);
        if (f.containsKey("name") && blank((String) f.get("name"))) {
            return Reply.fail("请填写名称");
        }
        f.put("updateId", me(req));
        f.put("updateDate", now());
        req.store.update(TABLE, row.get("id"), f);
        return Reply.ok("修改成功", null);
    }

    private Reply delete(Request req) {
        Map<String, Object> row = lead(req, req.param("id"));
        if (row == null) {
            return Reply.fail("该线索不存在或已删除");
        }
        req.store.delete(TABLE, row.get("id"));
        for (Map<String, Object> att : req.store.find("attachment",
                a -> "SALELEADS".equals(a.get("billType")) && Store.same(a.get("billId"), row.get("id")))) {
            req.store.delete("attachment", att.get("id"));
        }
        return Reply.ok("删除成功", null);
    }

    /** ids: claims the pool's unclaimed leads for the user, within the pool's limit; the claim lasts claimDays. */
    private Reply receive(Request req) {
        Object me = me(req);
        int claimed = 0;
        for (String id : ids(req.param("ids"))) {
            Map<String, Object> row = lead(req, id);
            if (row == null || !inPool(row)) {
                return Reply.fail("该线索不在线索池中");
            }
            if (owned(row)) {
                return Reply.fail("该线索已被领取");
            }
            Map<String, Object> pool = req.store.get(POOL, row.get("leadPoolId"));
            int max = pool == null ? 0 : number(pool.get("maxClaim"));
            if (max > 0 && held(req, row.get("leadPoolId"), me) >= max) {
                return Reply.fail("已达到该线索池的领取上限");
            }
            int days = pool == null ? 0 : number(pool.get("claimDays"));
            Map<String, Object> change = new LinkedHashMap<>();
            change.put("empId", me);
            String endDate = null;
            if (days > 0) {
                Calendar end = Calendar.getInstance();
                end.add(Calendar.DAY_OF_MONTH, days);
                endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime());
            }
            change.put("endDate", endDate);
            change.put("updateId", me);
            change.put("updateDate", now());
            req.store.update(TABLE, row.get("id"), change);
            claimed++;
        }
        return claimed == 0 ? Reply.fail("请选择要领取的线索") : Reply.ok("领取成功", null);
    }

    /** ids: gives claimed leads back to their pool, unowned again. */
    private Reply unbind(Request req) {
        int done = 0;
        for (String id : ids(req.param("ids"))) {
            Map<String, Object> row = lead(req, id);
            if (row == null || !inPool(row)) {
                return Reply.fail("该线索不在线索池中");
            }
            Map<String, Object> change = new LinkedHashMap<>();
            change.put("empId", null);
            change.put("endDate", null);
            change.put("updateId", me(req));
            change.put("updateDate", now());
            req.store.update(TABLE, row.get("id"), change);
            done++;
        }
        return done == 0 ? Reply.fail("请选择线索") : Reply.ok("退回成功", null);
    }

    /** leadIds, leadPoolId: puts the leads into the pool, where they wait unclaimed. */
    private Reply addToPool(Request req) {
        Map<String, Object> pool = req.store.get(POOL, req.param("leadPoolId", ""));
        if (pool == null || !Store.same(pool.get("corpId"), req.corpId())) {
            return Reply.fail("线索池不存在");
        }
        int done = 0;
        for (String id : ids(req.param("leadIds"))) {
            Map<String, Object> row = lead(req, id);
            if (row == null) {
                return Reply.fail("该线索不存在或已删除");
            }
            Map<String, Object> change = new LinkedHashMap<>();
            change.put("leadPoolId", pool.get("id"));
            change.put("empId", null);
            change.put("endDate", null);
            change.put("updateId", me(req));
            change.put("updateDate", now());
            req.store.update(TABLE, row.get("id"), change);
            done++;
        }
        return done == 0 ? Reply.fail("请选择线索") : Reply.ok("移入成功", null);
    }

    /** The company's lead pools (flag "all" asks for the same: every pool may take leads). */
    private Reply pools(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> pool : req.store.find(POOL, p -> Store.same(p.get("corpId"), req.corpId()))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", pool.get("id"));
            item.put("name", text(pool.get("name")));
            list.add(item);
        }
        return Reply.ok(list);
    }

    /**
     * leadsId, customName, contactName: makes a customer of the lead, with the contact, and with
     * createOpp 1 an opportunity (name, saleStage, saleAmount, discoveryDate, budgetDate,
     * description, remark, opportunitySource, opportunityType, followIds, empId, losingReason).
     */
    private Reply addOpportunity(Request req) {
        Map<String, Object> row = lead(req, req.param("leadsId"));
        if (row == null) {
            return Reply.fail("该线索不存在或已删除");
        }
        if ("2".equals(text(row.get("isOpportunity")))) {
            return Reply.fail("该线索已创建客户");
        }
        String customName = req.param("customName", "");
        String contactName = req.param("contactName", "");
        if (blank(customName)) {
            return Reply.fail("请输入客户名称");
        }
        if (blank(contactName)) {
            return Reply.fail("请输入联系人名称");
        }
        boolean withOpp = "1".equals(req.param("createOpp"));
        if (withOpp && blank(req.param("name"))) {
            return Reply.fail("请输入机会名称");
        }
        Object me = me(req);
        Object owner = owned(row) ? row.get("empId") : me;
        String now = now();
        Map<String, Object> custom = new LinkedHashMap<>();
        custom.put("corpId", req.corpId());
        custom.put("name", customName);
        custom.put("shortName", customName);
        custom.put("address", text(row.get("address")));
        custom.put("email", text(row.get("email")));
        custom.put("province", text(row.get("province")));
        custom.put("city", text(row.get("city")));
        custom.put("provinceId", text(row.get("provinceid")));
        custom.put("cityId", text(row.get("cityid")));
        custom.put("areaId", text(row.get("areaid")));
        List<Map<String, Object>> statuses = req.store.find("basedata",
                b -> "custom_status".equals(b.get("label")) && Store.same(b.get("corpId"), req.corpId()));
        statuses.sort(Comparator.comparing(b -> !"1".equals(text(b.get("isDefault")))));
        custom.put("customStatusId", statuses.isEmpty() ? null : statuses.get(0).get("id"));
        custom.put("ownerEmpId", owner);
        custom.put("followIds", text(row.get("followIds")));
        custom.put("createrId", me);
        custom.put("createDate", now);
        custom.put("updaterId", me);
        custom.put("updateDate", now);
        custom.put("isHighseas", "0");
        Object customId = req.store.insert(CustomModule.TABLE, custom).get("id");

        Map<String, Object> contact = new LinkedHashMap<>();
        contact.put("corpId", req.corpId());
        contact.put("customId", customId);
        contact.put("name", contactName);
        for (String f : new String[]{"sex", "position", "phone", "tel", "email", "qq", "weixin", "weibo", "address"}) {
            contact.put(f, text(row.get(f)));
        }
        contact.put("empId", owner);
        contact.put("createId", me);
        contact.put("createDate", now);
        contact.put("updateDate", now);
        req.store.insert("contacts", contact);

        if (withOpp) {
            Map<String, Object> opp = new LinkedHashMap<>();
            opp.put("corpId", req.corpId());
            opp.put("customId", customId);
            for (String f : new String[]{"name", "saleStage", "saleAmount", "discoveryDate", "budgetDate", "description",
                    "remark", "opportunitySource", "opportunityType", "followIds", "empId", "losingReason"}) {
                opp.put(f, req.param(f, ""));
            }
            opp.put("createId", me);
            opp.put("createDate", now);
            opp.put("updateDate", now);
            req.store.insert("opportunity", opp);
        }

        Map<String, Object> change = new LinkedHashMap<>();
        change.put("isOpportunity", "2");
        change.put("customId", customId);
        change.put("updateId", me);
        change.put("updateDate", now);
        req.store.update(TABLE, row.get("id"), change);
        return Reply.ok("新增成功", String.valueOf(customId));
    }

    /** flag, leadPoolId: the leads in scope counted by province (id, name, num) and, in childList, by city. */
    private Reply district(Request req) {
        Map<String, Map<String, Object>> provinces = new LinkedHashMap<>();
        for (Map<String, Object> row : scope(req)) {
            String pid = text(row.get("provinceid"));
            if (blank(pid) || "0".equals(pid)) {
                continue;
            }
            Map<String, Object> province = provinces.computeIfAbsent(pid, k -> area(k, text(row.get("province"))));
            province.put("num", String.valueOf(number(province.get("num")) + 1));
            String cid = text(row.get("cityid"));
            if (blank(cid) || "0".equals(cid)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> cities = (List<Map<String, Object>>) province.get("childList");
            Map<String, Object> city = null;
            for (Map<String, Object> c : cities) {
                if (cid.equals(c.get("id"))) {
                    city = c;
                }
            }
            if (city == null) {
                city = area(cid, text(row.get("city")));
                cities.add(city);
            }
            city.put("num", String.valueOf(number(city.get("num")) + 1));
        }
        return Reply.ok(new ArrayList<>(provinces.values()));
    }

    private static Map<String, Object> area(String id, String name) {
        Map<String, Object> area = new LinkedHashMap<>();
        area.put("id", id);
        area.put("name", name);
        area.put("num", "0");
        area.put("childList", new ArrayList<Map<String, Object>>());
        return area;
    }

    /** name, pageIndex, pageSize: the company's market activities whose name holds name. */
    private Reply activities(Request req) {
        String name = req.param("name", "");
        List<Map<String, Object>> rows = req.store.find("market_activity",
                a -> Store.same(a.get("corpId"), req.corpId()) && CustomModule.contains(a.get("name"), name));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : req.page(rows)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", text(row.get("id")));
            item.put("name", text(row.get("name")));
            item.put("empName", CustomModule.empName(req.store, row.get("empId")));
            item.put("beginDate", text(row.get("beginDate")));
            item.put("endDate", text(row.get("endDate")));
            list.add(item);
        }
        return Reply.ok(list).put("totalRecords", rows.size());
    }
}
