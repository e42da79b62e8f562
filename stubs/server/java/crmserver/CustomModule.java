package crmserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * custom/*.do: customers (table "custom") and their open-sea side, the duplicate check
 * (duplicated/queryDuplicated.do) and the customers around a position
 * (punchline/punchineCustom.do).
 * <p>
 * A stored customer holds corpId, name, shortName, number, address, url, description, email,
 * cellPhone, longitude, latitude, province and city (names as geocoding gave them), provinceId,
 * cityId, areaId (ids of the table "region": id, name, parentId), customStatusId,
 * customLevelId, customerSourceId, industryId, staffSizeId (basedata ids), ownerEmpId (0: no
 * owner, an unclaimed open-sea customer), followIds (the co-owners, "3,7,"), createrId,
 * createDate, updaterId, updateDate, and for the open sea highseasId, isHighseas ("1" while it
 * waits in the sea), highseasDate and expireDate (the end of a claim). Replies carry each
 * customer with its names resolved, under both the names of the server's rows (id, name,
 * customStatusName, ...) and those of the app's SaleClient (clientId, clientName, statename,
 * ...), and with counts computed from the rows of other modules: attachments (fileNum),
 * contacts (contactsNum, by customId), opportunity (opportunityCount, by customId) and
 * contract (contractAmount, the sum of totalAmount by customId). The duplicate check also reads
 * the leads (table "saleleads": name, companyName, phone, tel) and the contacts (name, phone).
 */
public class CustomModule implements Module {

    static final String TABLE = "custom";

    @Override
    public void register(CrmServer server) {
        server.add("custom/selectCustomList.do", this::list);
        server.add("custom/selectById.do", this::byId);
        server.add("custom/insert.do", this::insert);
        server.add("custom/modify.do", this::modify);
        server.add("custom/delete.do", this::delete);
        server.add("custom/selectSameCustom.do", this::same);
        server.add("duplicated/queryDuplicated.do", this::duplicated);
        server.add("custom/selectCustomDistrict.do", this::district);
        server.add("custom/selectCustomBycity.do", this::byCity);
        server.add("custom/selectCustomHasCity.do", this::hasCity);
        server.add("custom/selectHighseasCustom.do", this::seaList);
        server.add("custom/updateHighseasPersonOwner.do", this::claim);
        server.add("custom/updateHighseasCustoms.do", this::moveToSea);
        server.add("punchline/punchineCustom.do", this::nearby);
    }

    // ---------------------------------------------------------------- helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** An id the app sent: a number, or null for "", "null" and other text. */
    static Long id(String value) {
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A base data id the app sent: null also for 0, which the app sends for "none". */
    static Long baseId(String value) {
        Long id = id(value);
        return id == null || id == 0 ? null : id;
    }

    /** The ids of a comma-separated list ("3,7," gives 3 and 7). */
    static Set<String> ids(String list) {
        Set<String> ids = new HashSet<>();
        if (list != null) {
            for (String part : list.split(",")) {
                if (!part.trim().isEmpty() && !"null".equals(part.trim())) {
                    ids.add(part.trim());
                }
            }
        }
        return ids;
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty() || "null".equals(value.trim());
    }

    static String empName(Store store, Object empId) {
        Map<String, Object> emp = empId == null ? null : store.get("employee", empId);
        return emp == null ? "" : text(emp.get("empName"));
    }

    static String baseName(Store store, Object id) {
        Map<String, Object> row = id == null ? null : store.get("basedata", id);
        return row == null ? "" : text(row.get("name"));
    }

    static String regionName(Store store, Object id) {
        Map<String, Object> row = id == null || "".equals(id) ? null : store.get("region", id);
        return row == null ? "" : text(row.get("name"));
    }

    /** The logged-in user's employee id. */
    static Object me(Request req) {
        Map<String, Object> user = req.user();
        return user == null ? null : user.get("empId");
    }

    /** The employees of the departments under the user's own (and of it), the user left out. */
    static Set<String> subordinates(Request req) {
        Map<String, Object> mine = req.employee();
        Set<String> depts = new HashSet<>();
        if (mine != null && mine.get("deptId") != null) {
            depts.add(text(mine.get("deptId")));
            boolean grew = true;
            while (grew) {
                grew = false;
                for (Map<String, Object> dept : req.store.list("dept")) {
                    if (depts.contains(text(dept.get("parentId"))) && depts.add(text(dept.get("id")))) {
                        grew = true;
                    }
                }
            }
        }
        Set<String> emps = new HashSet<>();
        for (Map<String, Object> emp : req.store.list("employee")) {
            if (depts.contains(text(emp.get("deptId"))) && !Store.same(emp.get("id"), me(req))) {
                emps.add(text(emp.get("id")));
            }
        }
        return emps;
    }

    static boolean inSea(Map<String, Object> row) {
        return "1".equals(text(row.get("isHighseas")));
    }

    /** The company's customers that pass the test. */
    static List<Map<String, Object>> customers(Request req, Predicate<Map<String, Object>> test) {
        Object corpId = req.corpId();
        return req.store.find(TABLE, row -> Store.same(row.get("corpId"), corpId) && test.test(row));
    }

    /** The company's customer with that id, or null. */
    static Map<String, Object> customer(Request req, String id) {
        Map<String, Object> row = req.store.get(TABLE, id);
        return row != null && Store.same(row.get("corpId"), req.corpId()) ? row : null;
    }

    /** True when the date text ("yyyy-MM-dd HH:mm:ss") falls on the day asked ("yyyy-MM-dd"). */
    static boolean sameDay(Object date, String day) {
        return blank(day) || text(date).startsWith(day.trim());
    }

    static boolean contains(Object value, String query) {
        return text(value).toLowerCase().contains(query.trim().toLowerCase());
    }

    /** The customer as the app reads it: the stored fields, names resolved, counts computed. */
    static Map<String, Object> view(Store store, Map<String, Object> row) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String f : new String[]{"name", "shortName", "number", "address", "url", "description", "email",
                "cellPhone", "longitude", "latitude", "province", "city", "provinceId", "cityId", "areaId", "followIds",
                "createDate", "updateDate", "highseasDate", "expireDate", "isHighseas"}) {
            v.put(f, text(row.get(f)));
        }
        Object id = row.get("id");
        v.put("id", id);
        v.put("corpId", row.get("corpId"));
        v.put("customStatusId", row.get("customStatusId"));
        v.put("customStatusName", baseName(store, row.get("customStatusId")));
        v.put("customLevelId", row.get("customLevelId"));
        v.put("customLevelName", baseName(store, row.get("customLevelId")));
        v.put("customerSourceId", row.get("customerSourceId"));
        v.put("customerSourceName", baseName(store, row.get("customerSourceId")));
        v.put("industryId", row.get("industryId"));
        v.put("industryName", baseName(store, row.get("industryId")));
        v.put("staffSizeId", row.get("staffSizeId"));
        v.put("staffSizeName", baseName(store, row.get("staffSizeId")));
        v.put("provinceName", regionName(store, row.get("provinceId")));
        v.put("cityName", regionName(store, row.get("cityId")));
        v.put("areaName", regionName(store, row.get("areaId")));
        v.put("ownerEmpId", text(row.get("ownerEmpId")));
        v.put("empName", empName(store, row.get("ownerEmpId")));
        v.put("createrId", text(row.get("createrId")));
        v.put("updaterId", text(row.get("updaterId")));
        Map<String, Object> sea = row.get("highseasId") == null ? null : store.get("highseas", row.get("highseasId"));
        v.put("highseasId", text(row.get("highseasId")));
        v.put("highseasName", sea == null ? "" : text(sea.get("name")));
        List<Map<String, Object>> partlist = new ArrayList<>();
        for (String empId : ids(text(row.get("followIds")))) {
            Map<String, Object> part = new LinkedHashMap<>();
            part.put("empId", id(empId));
            part.put("empName", empName(store, empId));
            partlist.add(part);
        }
        v.put("partlist", partlist);
        v.put("fileNum", String.valueOf(store.find("attachment",
                a -> "CUSTOM".equals(a.get("billType")) && Store.same(a.get("billId"), id)).size()));
        v.put("contactsNum", String.valueOf(store.list("contacts", Map.of("customId", id)).size()));
        v.put("opportunityCount", String.valueOf(store.list("opportunity", Map.of("customId", id)).size()));
        double amount = 0;
        for (Map<String, Object> contract : store.list("contract", Map.of("customId", id))) {
            try {
                amount += Double.parseDouble(text(contract.get("totalAmount")).replace(",", ""));
            } catch (NumberFormatException ignored) {
                // a contract without an amount adds nothing
            }
        }
        v.put("contractAmount", String.valueOf(amount));
        // the same customer under the names of the app's SaleClient
        v.put("clientId", id);
        v.put("clientName", v.get("name"));
        v.put("clientAddress", v.get("address"));
        v.put("clientUrl", v.get("url"));
        v.put("clientMark", v.get("description"));
        v.put("clientTime", v.get("createDate"));
        v.put("stateId", row.get("customStatusId"));
        v.put("stateIdStr", text(row.get("customStatusId")));
        v.put("statename", v.get("customStatusName"));
        v.put("leaveIdStr", text(row.get("customLevelId")));
        v.put("leavename", v.get("customLevelName"));
        v.put("customerSourceIdStr", v.get("customerSourceName"));
        v.put("industryIdStr", v.get("industryName"));
        v.put("staffSizeIdStr", v.get("staffSizeName"));
        return v;
    }

    static List<Map<String, Object>> views(Store store, List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            list.add(view(store, row));
        }
        return list;
    }

    /** One page of the rows as a list reply, with the paging numbers. */
    static Reply paged(Request req, List<Map<String, Object>> rows) {
        List<Map<String, Object>> page = req.page(rows);
        int size = req.intParam("pageSize", 0);
        int pages = size <= 0 ? 1 : (rows.size() + size - 1) / size;
        return Reply.ok(views(req.store, page)).put("totalRecords", rows.size()).put("totalPages", pages)
                .put("pageIndex", req.intParam("pageIndex", 1)).put("pageSize", size).put("basePath", req.base());
    }

    // ---------------------------------------------------------------- the customer list

    /**
     * The customers the user may see (owner, co-owner, or the owner's superior), none waiting in
     * an open sea; narrowed by charge (owners), flag (1 mine, 2 as co-owner, 3 my subordinates'),
     * queryString, the filter screen's fields and sorted by orderBy (update time) and sortType,
     * the latest update first by default.
     */
    private Reply list(Request req) {
        Object me = me(req);
        Set<String> subs = subordinates(req);
        Set<String> charge = ids(req.param("charge"));
        String flag = req.param("flag", "");
        String query = req.param("queryString", "");
        List<Map<String, Object>> rows = customers(req, row -> {
            if (inSea(row)) {
                return false;
            }
            String owner = text(row.get("ownerEmpId"));
            boolean follower = ids(text(row.get("followIds"))).contains(text(me));
            if (!charge.isEmpty()) {
                return charge.contains(owner);
            }
            switch (flag) {
                case "1":
                    return Store.same(owner, me);
                case "2":
                    return follower;
                case "3":
                    return subs.contains(owner);
                default:
                    return Store.same(owner, me) || follower || subs.contains(owner);
            }
        });
        rows.removeIf(filter(req).negate());
        if (!query.isEmpty()) {
            rows.removeIf(row -> !contains(row.get("name"), query) && !contains(row.get("shortName"), query));
        }
        boolean asc = "asc".equalsIgnoreCase(req.param("sortType", ""));
        Comparator<Map<String, Object>> byUpdate = Comparator.comparing(row -> text(row.get("updateDate")));
        rows.sort(asc ? byUpdate : byUpdate.reversed());
        return paged(req, rows);
    }

    /** The filter screen's fields: each one sent narrows the rows. */
    private static Predicate<Map<String, Object>> filter(Request req) {
        Set<String> owners = ids(req.param("ownerEmpIds"));
        Set<String> creaters = ids(req.param("createrIds"));
        Set<String> participants = ids(req.param("participantIds"));
        Set<String> depts = ids(req.param("empIds"));
        Set<String> provinces = ids(req.param("provinceIds"));
        Set<String> cities = ids(req.param("cityIds"));
        return row -> {
            for (String field : new String[]{"customStatusId", "customLevelId", "customerSourceId", "industryId", "staffSizeId"}) {
                String want = req.param(field, "");
                if (!blank(want) && !Store.same(row.get(field), want)) {
                    return false;
                }
            }
            if (!sameDay(row.get("createDate"), req.param("createDate")) || !sameDay(row.get("updateDate"), req.param("updateDate"))) {
                return false;
            }
            if (!owners.isEmpty() && !owners.contains(text(row.get("ownerEmpId")))) {
                return false;
            }
            if (!creaters.isEmpty() && !creaters.contains(text(row.get("createrId")))) {
                return false;
            }
            if (!participants.isEmpty() && ids(text(row.get("followIds"))).stream().noneMatch(participants::contains)) {
                return false;
            }
            if (!depts.isEmpty()) {
                Map<String, Object> owner = req.store.get("employee", row.get("ownerEmpId"));
                if (owner == null || !depts.contains(text(owner.get("deptId")))) {
                    return false;
                }
            }
            if (!provinces.isEmpty() || !cities.isEmpty()) {
                return provinces.contains(text(row.get("provinceId"))) || cities.contains(text(row.get("cityId")));
            }
            return true;
        };
    }

    private Reply byId(Request req) {
        Map<String, Object> row = customer(req, req.param("id", ""));
        if (row == null) {
            return Reply.fail("该客户不存在或已删除");
        }
        return Reply.ok(List.of(view(req.store, row))).put("basePath", req.base());
    }

    // ---------------------------------------------------------------- add, change, delete

    /** The customer's fields the request sends; text as sent, ids as numbers. */
    private static Map<String, Object> fields(Request req) {
        Map<String, Object> f = new LinkedHashMap<>();
        for (String name : new String[]{"name", "shortName", "address", "url", "description", "email", "cellPhone", "followIds"}) {
            if (req.params.containsKey(name)) {
                f.put(name, blank(req.param(name)) ? "" : req.param(name).trim());
            }
        }
        for (String name : new String[]{"longitude", "latitude", "province", "city"}) {
            if (!blank(req.param(name))) {
                f.put(name, req.param(name).trim());
            }
        }
        for (String name : new String[]{"customStatusId", "customLevelId", "customerSourceId", "industryId", "staffSizeId"}) {
            if (req.params.containsKey(name)) {
                f.put(name, baseId(req.param(name)));
            }
        }
        if (!blank(req.param("provinceId"))) {
            f.put("provinceId", req.param("provinceId").trim());
            f.put("cityId", blank(req.param("cityId")) ? "" : req.param("cityId").trim());
            f.put("areaId", blank(req.param("areaId")) ? "" : req.param("areaId").trim());
        }
        Long owner = id(req.param("ownerEmpId"));
        if (owner != null) {
            f.put("ownerEmpId", owner);
        }
        return f;
    }

    private Reply insert(Request req) {
        Map<String, Object> f = fields(req);
        if (blank((String) f.get("shortName"))) {
            return Reply.fail("请填写客户简称");
        }
        f.putIfAbsent("ownerEmpId", me(req));
        if (f.get("customStatusId") == null) {
            // a customer always has a status: the company's default one
            List<Map<String, Object>> statuses = req.store.find("basedata",
                    b -> "custom_status".equals(b.get("label")) && Store.same(b.get("corpId"), req.corpId()));
            statuses.sort(Comparator.comparing(b -> !"1".equals(text(b.get("isDefault")))));
            f.put("customStatusId", statuses.isEmpty() ? null : statuses.get(0).get("id"));
        }
        String now = now();
        f.put("corpId", req.corpId());
        f.put("createrId", me(req));
        f.put("createDate", now);
        f.put("updaterId", me(req));
        f.put("updateDate", now);
        f.put("isHighseas", "0");
        Map<String, Object> row = req.store.insert(TABLE, f);
        return Reply.ok("新增成功", String.valueOf(row.get("id")));
    }

    private Reply modify(Request req) {
        Map<String, Object> row = customer(req, req.param("id", ""));
        if (row == null) {
            return Reply.fail("该客户不存在或已删除");
        }
        Map<String, Object> f = fields(req);
        if (f.containsKey("shortName") && blank((String) f.get("shortName"))) {
            return Reply.fail("请填写客户简称");
        }
        if (f.containsKey("customStatusId") && f.get("customStatusId") == null) {
            f.remove("customStatusId");
        }
        f.put("updaterId", me(req));
        f.put("updateDate", now());
        req.store.update(TABLE, row.get("id"), f);
        return Reply.ok("修改成功", null);
    }

    private Reply delete(Request req) {
        Map<String, Object> row = customer(req, req.param("id", ""));
        if (row == null) {
            return Reply.fail("该客户不存在或已删除");
        }
        req.store.delete(TABLE, row.get("id"));
        for (Map<String, Object> att : req.store.find("attachment",
                a -> "CUSTOM".equals(a.get("billType")) && Store.same(a.get("billId"), row.get("id")))) {
            req.store.delete("attachment", att.get("id"));
        }
        return Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- duplicate checks

    /** The old check: the company's customers whose name holds queryString. */
    private Reply same(Request req) {
        String query = req.param("queryString", "");
        List<Map<String, Object>> list = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Map<String, Object> row : customers(req, r -> contains(r.get("name"), query) || contains(r.get("shortName"), query))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", row.get("id"));
                item.put("name", text(row.get("name")));
                item.put("shortName", text(row.get("shortName")));
                item.put("ownerEmpId", row.get("ownerEmpId"));
                item.put("empName", empName(req.store, row.get("ownerEmpId")));
                item.put("phone", text(row.get("cellPhone")));
                item.put("createDate", text(row.get("createDate")));
                list.add(item);
            }
        }
        return Reply.ok(list);
    }

    /**
     * Customers, leads and contacts whose name (or phone) holds queryString: with type "" one
     * group of each, in that order, else only the group of that type (custom, saleleads,
     * contacts); each with its rowCount and the page asked for.
     */
    private Reply duplicated(Request req) {
        String query = req.param("queryString", "").trim();
        if (query.isEmpty()) {
            return Reply.fail("搜索内容不能为空");
        }
        String type = req.param("type", "");
        Object corpId = req.corpId();
        List<Map<String, Object>> groups = new ArrayList<>();
        if (type.isEmpty() || type.equals("custom")) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> row : customers(req, r -> contains(r.get("name"), query)
                    || contains(r.get("shortName"), query) || contains(r.get("cellPhone"), query))) {
                found.add(record(req.store, row, text(row.get("name")), row.get("ownerEmpId"), row.get("cellPhone")));
            }
            groups.add(group(req, found));
        }
        if (type.isEmpty() || type.equals("saleleads")) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> row : req.store.find("saleleads", r -> Store.same(r.get("corpId"), corpId)
                    && (contains(r.get("name"), query) || contains(r.get("companyName"), query)
                    || contains(r.get("phone"), query) || contains(r.get("tel"), query)))) {
                found.add(record(req.store, row, text(row.get("name")), owner(row),
                        blank(text(row.get("phone"))) ? row.get("tel") : row.get("phone")));
            }
            groups.add(group(req, found));
        }
        if (type.isEmpty() || type.equals("contacts")) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> row : req.store.find("contacts", r -> Store.same(r.get("corpId"), corpId)
                    && (contains(r.get("name"), query) || contains(r.get("phone"), query)))) {
                found.add(record(req.store, row, text(row.get("name")), owner(row), row.get("phone")));
            }
            groups.add(group(req, found));
        }
        return Reply.ok(groups);
    }

    /** The owner of another module's row: its ownerEmpId, else its empId, else its creater. */
    private static Object owner(Map<String, Object> row) {
        for (String field : new String[]{"ownerEmpId", "empId", "createrId"}) {
            if (row.get(field) != null && !"".equals(row.get(field))) {
                return row.get(field);
            }
        }
        return null;
    }

    private static Map<String, Object> record(Store store, Map<String, Object> row, String name, Object ownerId, Object phone) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", text(row.get("id")));
        item.put("name", name);
        item.put("shortName", text(row.get("shortName")));
        item.put("empName", empName(store, ownerId));
        item.put("phone", text(phone));
        item.put("createDate", text(row.get("createDate")));
        return item;
    }

    private static Map<String, Object> group(Request req, List<Map<String, Object>> found) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("rowCount", found.size());
        group.put("records", req.page(found));
        return group;
    }

    // ---------------------------------------------------------------- by area, on the map

    /** The provinces of the user's customers, each with its cities, and the number of customers of each. */
    private Reply district(Request req) {
        Map<String, Map<String, Object>> provinces = new TreeMap<>();
        for (Map<String, Object> row : visible(req)) {
            String provinceId = text(row.get("provinceId"));
            if (provinceId.isEmpty()) {
                continue;
            }
            Map<String, Object> province = provinces.computeIfAbsent(provinceId, p -> area(p, regionName(req.store, p)));
            count(province);
            String cityId = text(row.get("cityId"));
            if (!cityId.isEmpty()) {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> cities = (List<Map<String, Object>>) province.get("childList");
                Map<String, Object> city = cities.stream().filter(c -> cityId.equals(c.get("id"))).findFirst().orElse(null);
                if (city == null) {
                    city = area(cityId, regionName(req.store, cityId));
                    cities.add(city);
                }
                count(city);
            }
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

    private static void count(Map<String, Object> area) {
        area.put("num", String.valueOf(Integer.parseInt((String) area.get("num")) + 1));
    }

    /** The customers the user may see, none waiting in an open sea. */
    private static List<Map<String, Object>> visible(Request req) {
        Object me = me(req);
        Set<String> subs = subordinates(req);
        return customers(req, row -> !inSea(row) && (Store.same(row.get("ownerEmpId"), me)
                || ids(text(row.get("followIds"))).contains(text(me)) || subs.contains(text(row.get("ownerEmpId")))));
    }

    /** The city a customer lies in: the name of its cityId, else the city geocoding gave. */
    private static String cityOf(Store store, Map<String, Object> row) {
        String name = regionName(store, row.get("cityId"));
        return name.isEmpty() ? text(row.get("city")) : name;
    }

    /** The cities of the user's customers with the number of customers in each. */
    private Reply byCity(Request req) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Map<String, Object> row : visible(req)) {
            String city = cityOf(req.store, row);
            if (!city.isEmpty()) {
                counts.merge(city, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("city", e.getKey());
            item.put("customCount", String.valueOf(e.getValue()));
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** The user's customers in the city (all cities when none is sent) whose name or address holds queryString. */
    private Reply hasCity(Request req) {
        String city = req.param("city", "");
        String query = req.param("queryString", "");
        List<Map<String, Object>> rows = new ArrayList<>(visible(req));
        rows.removeIf(row -> (!city.isEmpty() && !city.equals(cityOf(req.store, row)))
                || (!query.isEmpty() && !contains(row.get("name"), query) && !contains(row.get("shortName"), query)
                && !contains(row.get("address"), query)));
        return Reply.ok(views(req.store, rows)).put("totalPages", 1);
    }

    // ---------------------------------------------------------------- the open sea

    /**
     * The customers of an open sea (highseasId), claimed or not (owerType 0 all, 1 claimed, 2
     * unclaimed), with the filter screen's fields, sorted by expireDate (sortType).
     */
    private Reply seaList(Request req) {
        String seaId = req.param("highseasId", "");
        String owerType = req.param("owerType", "0");
        Set<String> owners = ids(req.param("ownerEmpIds"));
        Set<String> creaters = ids(req.param("createrIds"));
        List<Map<String, Object>> rows = customers(req, row -> {
            if (!Store.same(row.get("highseasId"), seaId)) {
                return false;
            }
            boolean claimed = !"0".equals(text(row.get("ownerEmpId")));
            if (("1".equals(owerType) && !claimed) || ("2".equals(owerType) && claimed)) {
                return false;
            }
            for (String field : new String[]{"customStatusId", "customerSourceId", "industryId", "staffSizeId"}) {
                String want = req.param(field, "");
                if (!blank(want) && !Store.same(row.get(field), want)) {
                    return false;
                }
            }
            return sameDay(row.get("createDate"), req.param("createDate"))
                    && sameDay(row.get("updateDate"), req.param("updateDate"))
                    && sameDay(row.get("expireDate"), req.param("expireDate"))
                    && (owners.isEmpty() || owners.contains(text(row.get("ownerEmpId"))))
                    && (creaters.isEmpty() || creaters.contains(text(row.get("createrId"))));
        });
        Comparator<Map<String, Object>> byExpiry = Comparator.comparing(row -> text(row.get("expireDate")));
        rows.sort("desc".equalsIgnoreCase(req.param("sortType", "")) ? byExpiry.reversed() : byExpiry);
        return paged(req, rows);
    }

    /** The user claims the unclaimed customers (customIds) of the sea, for the sea's claimDays. */
    private Reply claim(Request req) {
        Map<String, Object> sea = req.store.get("highseas", req.param("highseasId", ""));
        if (sea == null || !Store.same(sea.get("corpId"), req.corpId())) {
            return Reply.fail("该公海不存在");
        }
        if ("0".equals(text(sea.get("receiveRule")))) {
            return Reply.fail("该公海的客户不可领取");
        }
        List<Map<String, Object>> claimed = new ArrayList<>();
        for (String customId : ids(req.param("customIds"))) {
            Map<String, Object> row = customer(req, customId);
            if (row == null || !Store.same(row.get("highseasId"), sea.get("id"))) {
                return Reply.fail("该客户不在公海中");
            }
            if (!"0".equals(text(row.get("ownerEmpId")))) {
                return Reply.fail("该客户已被领取");
            }
            claimed.add(row);
        }
        if (claimed.isEmpty()) {
            return Reply.fail("请选择要领取的客户");
        }
        Calendar expiry = Calendar.getInstance();
        Long days = id(text(sea.get("claimDays")));
        expiry.add(Calendar.DAY_OF_MONTH, days == null ? 30 : days.intValue());
        String expireDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expiry.getTime());
        for (Map<String, Object> row : claimed) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("ownerEmpId", me(req));
            f.put("isHighseas", "0");
            f.put("expireDate", expireDate);
            f.put("updaterId", me(req));
            f.put("updateDate", now());
            req.store.update(TABLE, row.get("id"), f);
        }
        return Reply.ok("领取成功", null);
    }

    /** The customer (customId) goes into the open sea (highseasId) without an owner. */
    private Reply moveToSea(Request req) {
        Map<String, Object> row = customer(req, req.param("customId", ""));
        Map<String, Object> sea = req.store.get("highseas", req.param("highseasId", ""));
        if (row == null) {
            return Reply.fail("该客户不存在或已删除");
        }
        if (sea == null || !Store.same(sea.get("corpId"), req.corpId())) {
            return Reply.fail("该公海不存在");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("highseasId", sea.get("id"));
        f.put("isHighseas", "1");
        f.put("ownerEmpId", 0L);
        f.put("followIds", "");
        f.put("highseasDate", now());
        f.put("expireDate", "");
        f.put("updaterId", me(req));
        f.put("updateDate", now());
        req.store.update(TABLE, row.get("id"), f);
        return Reply.ok("已移入" + text(sea.get("name")), null);
    }

    // ---------------------------------------------------------------- around a position

    /**
     * The user's customers by distance from latitude/longitude (km, those without a position
     * last), whose name holds customName: customList is the page asked for, nearCustom those of
     * them within 5 km.
     */
    private Reply nearby(Request req) {
        final double near = 5;
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(req.param("latitude", ""));
            lng = Double.parseDouble(req.param("longitude", ""));
        } catch (NumberFormatException e) {
            return Reply.fail("未获取到当前位置");
        }
        String name = req.param("customName", "");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> row : visible(req)) {
            if (!name.isEmpty() && !contains(row.get("name"), name) && !contains(row.get("shortName"), name)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", text(row.get("id")));
            item.put("corpId", text(row.get("corpId")));
            item.put("ownerEmpId", text(row.get("ownerEmpId")));
            item.put("name", text(row.get("name")));
            item.put("shortName", text(row.get("shortName")));
            item.put("address", text(row.get("address")));
            item.put("longitude", text(row.get("longitude")));
            item.put("latitude", text(row.get("latitude")));
            try {
                double km = distance(lat, lng, Double.parseDouble(text(row.get("latitude"))),
                        Double.parseDouble(text(row.get("longitude"))));
                item.put("distance", String.format(java.util.Locale.ROOT, "%.3f", km));
            } catch (NumberFormatException e) {
                item.put("distance", "");
            }
            items.add(item);
        }
        items.sort(Comparator.comparingDouble(i -> "".equals(i.get("distance"))
                ? Double.MAX_VALUE : Double.parseDouble((String) i.get("distance"))));
        List<Map<String, Object>> page = req.page(items);
        List<Map<String, Object>> close = new ArrayList<>();
        for (Map<String, Object> item : page) {
            if (!"".equals(item.get("distance")) && Double.parseDouble((String) item.get("distance")) <= near) {
                close.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nearCustom", close);
        data.put("customList", page);
        return Reply.ok(data);
    }

    /** The great-circle distance in km. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
