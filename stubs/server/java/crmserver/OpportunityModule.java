package crmserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * opportunity/*.do (the opportunities: add, edit, void, delete, detail, the lists, adding
 * products) and salestage/querySaleStage.do (an opportunity's way through the sale stages).
 * <p>
 * Table "opportunity": corpId, name, customId, saleStage (a sale_stage id; "0" once voided, shown
 * as 作废), losingReason (a basedata id of label losing_reason, when the stage is 输单), saleAmount,
 * discoveryDate, budgetDate, description, remark, opportunitySource, opportunityType (basedata
 * ids), empId (the owner), followIds (co-owners, comma-separated employee ids), createrId,
 * createDate, updateDate. Its files are attachments of billType OPPORTUNITY; its products the rows
 * of opportunity_product (see ProductModule).
 */
public class OpportunityModule implements Module {

    static final String TABLE = "opportunity";
    static final String LOST = "输单";
    static final String VOID_STAGE = "0";
    static final String[] FIELDS = {"name", "customId", "saleStage", "saleAmount", "discoveryDate", "budgetDate",
            "description", "remark", "opportunitySource", "opportunityType", "empId", "followIds", "losingReason"};

    @Override
    public void register(CrmServer server) {
        server.add("opportunity/insert.do", this::insert);
        server.add("opportunity/modify.do", this::modify);
        server.add("opportunity/selectById.do", this::detail);
        server.add("opportunity/selectOpportunityList.do", this::list);
        server.add("opportunity/queryOpportunityByCustom.do", this::byCustom);
        server.add("opportunity/cancelOpportunity.do", this::cancel);
        server.add("opportunity/delete.do", this::delete);
        server.add("opportunity/addProduct.do", this::addProduct);
        server.add("salestage/querySaleStage.do", this::saleStages);
    }

    static String text(Object value) {
        return CustomModule.text(value);
    }

    // ---------------------------------------------------------------- helpers

    /** The company's opportunity with that id, or null. */
    static Map<String, Object> opportunity(Request req, String id) {
        Map<String, Object> row = CustomModule.blank(id) ? null : req.store.get(TABLE, id.trim());
        return row != null && Store.same(row.get("corpId"), req.corpId()) ? row : null;
    }

    /** The company's sale stages, in their order. */
    static List<Map<String, Object>> stages(Request req) {
        List<Map<String, Object>> rows = req.store.find("sale_stage",
                s -> s.get("corpId") == null || Store.same(s.get("corpId"), req.corpId()));
        rows.sort(Comparator.comparingLong(s -> BillboardModule.num(s.get("orders")).longValue()));
        return rows;
    }

    static boolean lost(Map<String, Object> stage) {
        return stage != null && LOST.equals(stage.get("stageName"));
    }

    /** The company's default sale stage (isDefault "1", else the first). */
    static Object defaultStage(Request req) {
        List<Map<String, Object>> stages = stages(req);
        for (Map<String, Object> s : stages) {
            if ("1".equals(text(s.get("isDefault"))) && !lost(s)) {
                return s.get("id");
            }
        }
        return stages.isEmpty() ? "" : stages.get(0).get("id");
    }

    /** The opportunity as the app's OpportunityEntity reads it: names resolved, counts computed. */
    static Map<String, Object> view(Store store, Map<String, Object> row) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", text(row.get("id")));
        v.put("name", text(row.get("name")));
        v.put("customId", text(row.get("customId")));
        Map<String, Object> custom = CustomModule.blank(text(row.get("customId"))) ? null
                : store.get(CustomModule.TABLE, row.get("customId"));
        v.put("customName", custom == null ? "" : text(custom.get("name")));
        String stageId = text(row.get("saleStage"));
        Map<String, Object> stage = stageId.isEmpty() ? null : store.get("sale_stage", stageId);
        v.put("saleStage", stageId);
        v.put("saleStageName", VOID_STAGE.equals(stageId) ? "作废" : stage == null ? "" : text(stage.get("stageName")));
        v.put("equityedge", stage == null ? 0 : BillboardModule.num(stage.get("equityedge")).intValue());
        v.put("saleAmount", text(row.get("saleAmount")).isEmpty() ? "0" : text(row.get("saleAmount")));
        for (String f : new String[]{"discoveryDate", "budgetDate", "description", "remark", "opportunitySource",
                "opportunityType", "followIds", "createDate", "updateDate"}) {
            v.put(f, text(row.get(f)));
        }
        v.put("sourceName", CustomModule.baseName(store, row.get("opportunitySource")));
        v.put("typeName", CustomModule.baseName(store, row.get("opportunityType")));
        v.put("empId", text(row.get("empId")));
        v.put("empName", CustomModule.empName(store, row.get("empId")));
        boolean lost = lost(stage);
        v.put("losingReason", lost ? text(row.get("losingReason")) : "");
        v.put("losingReasonName", lost ? CustomModule.baseName(store, row.get("losingReason")) : "");
        v.put("fileNum", String.valueOf(store.find("attachment", a -> Store.same(a.get("billType"), "OPPORTUNITY")
                && Store.same(a.get("billId"), row.get("id"))).size()));
        List<Map<String, Object>> partlist = new ArrayList<>();
        for (String empId : CustomModule.ids(text(row.get("followIds")))) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("empId", CustomModule.id(empId));
            p.put("empName", CustomModule.empName(store, empId));
            partlist.add(p);
        }
        v.put("partlist", partlist);
        return v;
    }

    private static Reply paged(Request req, List<Map<String, Object>> rows) {
        List<Map<String, Object>> views = new ArrayList<>();
        for (Map<String, Object> row : req.page(rows)) {
            views.add(view(req.store, row));
        }
        int size = req.intParam("pageSize", 0);
        int pages = size <= 0 ? 1 : (rows.size() + size - 1) / size;
        return Reply.ok(views).put("totalRecords", rows.size()).put("totalPages", pages)
                .put("pageIndex", req.intParam("pageIndex", 1));
    }

    /** The fields sent, as the table keeps them; a stage other than 输单 drops the losing reason. */
    private static Map<String, Object> fields(Request req) {
        Map<String, Object> f = new LinkedHashMap<>();
        for (String name : FIELDS) {
            String value = req.param(name);
            if (value != null) {
                f.put(name, "null".equals(value.trim()) ? "" : value.trim());
            }
        }
        if (f.containsKey("saleStage")) {
            Map<String, Object> stage = req.store.get("sale_stage", f.get("saleStage"));
            if (!lost(stage)) {
                f.put("losingReason", "");
            }
        }
        return f;
    }

    // ---------------------------------------------------------------- add, edit, void, delete

    private Reply insert(Request req) {
        Map<String, Object> f = fields(req);
        if (CustomModule.blank(text(f.get("name")))) {
            return Reply.fail("请输入机会名称");
        }
        if (CustomModule.blank(text(f.get("customId")))) {
            return Reply.fail("请选择客户");
        }
        if (CustomModule.blank(text(f.get("saleStage")))) {
            f.put("saleStage", defaultStage(req));
        }
        if (CustomModule.blank(text(f.get("empId")))) {
            f.put("empId", CustomModule.me(req));
        }
        String now = CustomModule.now();
        f.put("corpId", req.corpId());
        f.put("createrId", CustomModule.me(req));
        f.put("createDate", now);
        f.put("updateDate", now);
        Map<String, Object> row = req.store.insert(TABLE, f);
        return Reply.ok("新增成功", text(row.get("id")));
    }

    private Reply modify(Request req) {
        Map<String, Object> row = opportunity(req, req.param("id"));
        if (row == null) {
            return Reply.fail("机会不存在");
        }
        Map<String, Object> f = fields(req);
        if (f.containsKey("name") && CustomModule.blank(text(f.get("name")))) {
            return Reply.fail("请输入机会名称");
        }
        f.put("updateDate", CustomModule.now());
        req.store.update(TABLE, row.get("id"), f);
        return Reply.ok("修改成功", null);
    }

    private Reply cancel(Request req) {
        Map<String, Object> row = opportunity(req, req.param("id"));
        if (row == null) {
            return Reply.fail("机会不存在");
        }
        req.store.update(TABLE, row.get("id"), Map.of("saleStage", VOID_STAGE, "losingReason", "",
                "updateDate", CustomModule.now()));
        return Reply.ok("作废成功", null);
    }

    private Reply delete(Request req) {
        int deleted = 0;
        for (String id : CustomModule.ids(req.param("ids", req.param("id", "")))) {
            Map<String, Object> row = opportunity(req, id);
            if (row != null) {
                req.store.delete(TABLE, row.get("id"));
                for (Map<String, Object> p : req.store.list(ProductModule.SALE, Map.of("opportunityId", id))) {
                    req.store.delete(ProductModule.SALE, p.get("id"));
                }
                deleted++;
            }
        }
        return deleted == 0 ? Reply.fail("机会不存在") : Reply.ok("删除成功", null);
    }

    /** Adds the chosen products (productList: {"productList":[...]}) to the opportunity; a product already there is replaced. */
    @SuppressWarnings("unchecked")
    private Reply addProduct(Request req) {
        Map<String, Object> opp = opportunity(req, req.param("opportunityId"));
        if (opp == null) {
            return Reply.fail("机会不存在");
        }
        List<Map<String, Object>> sent = new ArrayList<>();
        try {
            JsonElement json = JsonParser.parseString(req.param("productList", "{}"));
            Object plain = Store.plain(json.isJsonObject() ? json.getAsJsonObject().get("productList") : json);
            if (plain instanceof List) {
                for (Object o : (List<Object>) plain) {
                    if (o instanceof Map) {
                        sent.add((Map<String, Object>) o);
                    }
                }
            }
        } catch (RuntimeException e) {
            return Reply.fail("产品数据有误");
        }
        List<Map<String, Object>> rows = ProductModule.normalize(sent);
        if (rows.isEmpty()) {
            return Reply.fail("请选择产品");
        }
        String now = CustomModule.now();
        for (Map<String, Object> p : rows) {
            for (Map<String, Object> old : req.store.list(ProductModule.SALE,
                    Map.of("opportunityId", text(opp.get("id")), "productId", text(p.get("productId"))))) {
                req.store.delete(ProductModule.SALE, old.get("id"));
            }
            p.put("corpId", req.corpId());
            p.put("opportunityId", text(opp.get("id")));
            p.put("createDate", now);
            p.put("updateDate", now);
            req.store.insert(ProductModule.SALE, p);
        }
        req.store.update(TABLE, opp.get("id"), Map.of("updateDate", now));
        return Reply.ok("添加成功", null);
    }

    // ---------------------------------------------------------------- detail and lists

    private Reply detail(Request req) {
        Map<String, Object> row = opportunity(req, req.param("id"));
        return row == null ? Reply.fail("机会不存在") : Reply.ok(view(req.store, row));
    }

    /** True when the date text falls on the day the filter sends ("2024-5-3" or "2024-05-03"). */
    static boolean onDay(Object date, String day) {
        if (CustomModule.blank(day)) {
            return true;
        }
        String[] p = day.trim().split("-");
        if (p.length != 3) {
            return text(date).startsWith(day.trim());
        }
        try {
            String padded = String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]),
                    Integer.parseInt(p[2]));
            return text(date).startsWith(padded);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The opportunities the user may see (owner, co-owner or the owner's superior); narrowed by
     * charge (the owner, as the dashboard's funnel sends it), flag (1 mine, 2 as co-owner, 3 my
     * subordinates'), name, customId, the stage and the filter screen's fields; sorted by orderBy
     * (create or update time) and sortType, the latest update first by default.
     */
    private Reply list(Request req) {
        Object me = CustomModule.me(req);
        Set<String> subs = CustomModule.subordinates(req);
        String charge = req.param("charge", "");
        String flag = req.param("flag", "");
        String name = req.param("name", "");
        String customId = req.param("customId", "");
        String saleStage = req.param("saleStage", "");
        Set<String> creaters = CustomModule.ids(req.param("createrIds"));
        Set<String> owners = CustomModule.ids(req.param("empIds"));
        Set<String> participants = CustomModule.ids(req.param("participantIds"));
        Predicate<Map<String, Object>> test = row -> {
            if (!Store.same(row.get("corpId"), req.corpId())) {
                return false;
            }
            String owner = text(row.get("empId"));
            Set<String> follow = CustomModule.ids(text(row.get("followIds")));
            boolean visible;
            if (!CustomModule.blank(charge)) {
                visible = CustomModule.ids(charge).contains(owner);
            } else {
                switch (flag.trim()) {
                    case "1":
                        visible = Store.same(owner, me);
                        break;
                    case "2":
                        visible = follow.contains(text(me));
                        break;
                    case "3":
                        visible = subs.contains(owner);
                        break;
                    default:
                        visible = Store.same(owner, me) || follow.contains(text(me)) || subs.contains(owner);
                }
            }
            if (!visible) {
                return false;
            }
            if (!CustomModule.blank(name) && !CustomModule.contains(row.get("name"), name)) {
                return false;
            }
            if (!CustomModule.blank(customId) && !Store.same(row.get("customId"), customId.trim())) {
                return false;
            }
            if (!CustomModule.blank(saleStage) && !Store.same(row.get("saleStage"), saleStage.trim())) {
                return false;
            }
            if (!CustomModule.blank(req.param("opportunityType"))
                    && !Store.same(row.get("opportunityType"), req.param("opportunityType").trim())) {
                return false;
            }
            if (!CustomModule.blank(req.param("opportunitySource"))
                    && !Store.same(row.get("opportunitySource"), req.param("opportunitySource").trim())) {
                return false;
            }
            if (!onDay(row.get("createDate"), req.param("createDate")) || !onDay(row.get("updateDate"), req.param("updateDate"))) {
                return false;
            }
            if (!creaters.isEmpty() && !creaters.contains(text(row.get("createrId")))) {
                return false;
            }
            if (!owners.isEmpty() && !owners.contains(owner)) {
                return false;
            }
            if (!participants.isEmpty() && follow.stream().noneMatch(participants::contains)) {
                return false;
            }
            return true;
        };
        List<Map<String, Object>> rows = req.store.find(TABLE, test);
        String orderBy = req.param("orderBy", "");
        String field = orderBy.toLowerCase().contains("create") ? "createDate" : "updateDate";
        Comparator<Map<String, Object>> order = Comparator.comparing(row -> text(row.get(field)));
        order = order.thenComparing(row -> BillboardModule.num(row.get("id")));
        rows.sort("asc".equalsIgnoreCase(req.param("sortType", "")) ? order : order.reversed());
        return paged(req, rows);
    }

    /** The company's opportunities of a customer (customId), the latest update first. */
    private Reply byCustom(Request req) {
        String customId = req.param("customId", "");
        List<Map<String, Object>> rows = req.store.find(TABLE, row -> Store.same(row.get("corpId"), req.corpId())
                && Store.same(row.get("customId"), customId.trim()));
        Comparator<Map<String, Object>> order = Comparator.comparing(row -> text(row.get("updateDate")));
        rows.sort(order.reversed());
        return paged(req, rows);
    }

    // ---------------------------------------------------------------- sale stages

    /**
     * The opportunity's way through the stages: the enabled stages in order, then the 输单 stage
     * last (with the opportunity's losing reason); currStage is the order of its present stage.
     */
    private Reply saleStages(Request req) {
        Map<String, Object> opp = opportunity(req, req.param("opportunityId"));
        if (opp == null) {
            return Reply.fail("机会不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> losing = null;
        int currStage = 0;
        int order = 0;
        for (Map<String, Object> s : stages(req)) {
            if (!lost(s) && "0".equals(text(s.get("isEnabled")))) {
                continue;
            }
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("id", text(s.get("id")));
            v.put("stageName", text(s.get("stageName")));
            v.put("equityedge", text(s.get("equityedge")));
            v.put("remark", text(s.get("remark")));
            v.put("corpId", text(s.get("corpId")));
            v.put("askId", "");
            v.put("isEnabled", 1);
            v.put("isDefault", "1".equals(text(s.get("isDefault"))) ? 1 : 0);
            v.put("saleStageAsk", null);
            if (lost(s)) {
                losing = v;
            } else {
                v.put("orders", ++order);
                v.put("losingReason", "");
                v.put("losingReasonName", "");
                list.add(v);
            }
        }
        if (losing == null) {
            losing = new LinkedHashMap<>();
            losing.put("id", "");
            losing.put("stageName", LOST);
            losing.put("saleStageAsk", null);
        }
        losing.put("orders", order + 1);
        losing.put("losingReason", text(opp.get("losingReason")));
        losing.put("losingReasonName", CustomModule.baseName(req.store, opp.get("losingReason")));
        list.add(losing);
        for (Map<String, Object> v : list) {
            boolean current = Store.same(v.get("id"), opp.get("saleStage"));
            v.put("isCurrStage", current ? 1 : 0);
            if (current) {
                currStage = ((Number) v.get("orders")).intValue();
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("currStage", currStage);
        data.put("stageList", list);
        return Reply.ok(data);
    }
}
