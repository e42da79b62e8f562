/*
 * Serves the competitor endpoints against the Store. The list endpoint filters the company's rows,
 * sorts them by updateDate and then by id (newest first unless sortType is "asc"), pages them and
 * shapes each row through view. The save endpoint inserts a row, or updates one with only the text
 * and id parameters that were sent. The delete endpoint removes the chosen rows along with their
 * COMPETITOR attachments.
 */
package crmserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * competitor/*.do: the company's competitors (add, edit, delete, the list by industry and
 * competitiveness, sorted by update time).
 * <p>
 * Table "competitor": corpId, name, industryId (basedata label industry), rivalScale (label
 * rival_scale), rivalCompetitiveness (label rival_competitiveness), provinceId, cityId, areaId
 * (region ids), address, information (contact), url, superiority, disadvantaged, strategy,
 * saleAnalyze, description, ownerEmpId, createrId, createDate, updateDate. Ids the app leaves
 * unset arrive as 0 and are kept as 0. Its files are attachments of billType COMPETITOR.
 */
public class CompetitorModule implements Module {

    static final String TABLE = "competitor";
    static final String[] IDS = {"industryId", "rivalScale", "rivalCompetitiveness", "provinceId", "cityId", "areaId"};
    static final String[] TEXTS = {"name", "address", "information", "url", "superiority", "disadvantaged", "strategy",
            "saleAnalyze", "description"};

    @Override
    public void register(CrmServer server) {
        server.add("competitor/queryCompetitor.do", this::list);
        server.add("competitor/addCompetitor.do", req -> save(req, true));
        server.add("competitor/modifyCompetitor.do", req -> save(req, false));
        server.add("competitor/delCompetitor.do", this::delete);
    }

    static String text(Object value) {
        return CustomModule.text(value);
    }

    private static long number(Object value) {
        Long id = CustomModule.id(text(value));
        return id == null ? 0 : id;
    }

    private static Map<String, Object> competitor(Request req, String id) {
        Map<String, Object> row = CustomModule.blank(id) ? null : req.store.get(TABLE, id.trim());
        return row != null && Store.same(row.get("corpId"), req.corpId()) ? row : null;
    }

    /** The competitor as the app's Competitor reads it. */
    static Map<String, Object> view(Store store, Map<String, Object> row) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", text(row.get("id")));
        v.put("ownerEmpId", number(row.get("ownerEmpId")));
        for (String f : IDS) {
            v.put(f, number(row.get(f)));
        }
        for (String f : TEXTS) {
            v.put(f, text(row.get(f)));
        }
        v.put("industryName", CustomModule.baseName(store, row.get("industryId")));
        v.put("rivalScaleName", CustomModule.baseName(store, row.get("rivalScale")));
        v.put("rivalCompetName", CustomModule.baseName(store, row.get("rivalCompetitiveness")));
        StringBuilder area = new StringBuilder();
        for (String f : new String[]{"provinceId", "cityId", "areaId"}) {
            String name = number(row.get(f)) == 0 ? "" : CustomModule.regionName(store, text(row.get(f)));
            if (!name.isEmpty() && area.indexOf(name) < 0) {
                area.append(name);
            }
        }
        v.put("area", area.toString());
        v.put("attachNum", String.valueOf(store.find("attachment", a -> Store.same(a.get("billType"), "COMPETITOR")
                && Store.same(a.get("billId"), row.get("id"))).size()));
        v.put("createDate", text(row.get("createDate")));
        v.put("updateDate", text(row.get("updateDate")));
        return v;
    }

    /**
     * The company's competitors of an industry (industryId) and competitiveness
     * (rivalCompetitiveness; 0 or -1, as the list sends before a choice, stand for all), whose
     * name holds name; sorted by update time (sortType), the latest first by default; a page at
     * a time.
     */
    private Reply list(Request req) {
        String industry = req.param("industryId", "");
        String level = req.param("rivalCompetitiveness", "");
        String name = req.param("name", "");
        List<Map<String, Object>> rows = req.store.find(TABLE, r -> Store.same(r.get("corpId"), req.corpId())
                && (CustomModule.baseId(industry) == null || "-1".equals(industry.trim()) || Store.same(r.get("industryId"), industry.trim()))
                && (CustomModule.baseId(level) == null || Store.same(r.get("rivalCompetitiveness"), level.trim()))
                && (CustomModule.blank(name) || CustomModule.contains(r.get("name"), name)));
        Comparator<Map<String, Object>> order = Comparator.comparing(r -> text(r.get("updateDate")));
        order = order.thenComparing(r -> number(r.get("id")));
        rows.sort("asc".equalsIgnoreCase(req.param("sortType", "")) ? order : order.reversed());
        List<Map<String, Object>> views = new ArrayList<>();
        for (Map<String, Object> row : req.page(rows)) {
            views.add(view(req.store, row));
        }
        int size = req.intParam("pageSize", 0);
        return Reply.ok(views).put("totalRecords", rows.size())
                .put("totalPages", size <= 0 ? 1 : (rows.size() + size - 1) / size)
                .put("pageIndex", req.intParam("pageIndex", 1));
    }

    private Reply save(Request req, boolean add) {
        Map<String, Object> row = null;
        if (!add) {
            row = competitor(req, req.param("id"));
            if (row == null) {
                return Reply.fail("竞争对手不存在");
            }
        }
        Map<String, Object> f = new LinkedHashMap<>();
        for (String name : TEXTS) {
            String value = req.param(name);
            if (value != null) {
                f.put(name, "null".equals(value.trim()) ? "" : value.trim());
            }
        }
        for (String name : IDS) {
            if (req.param(name) != null) {
                f.put(name, number(req.param(name)));
            }
        }
        if ((add || f.containsKey("name")) && CustomModule.blank(text(f.get("name")))) {
            return Reply.fail("请输入竞争对手名称");
        }
        String now = CustomModule.now();
        f.put("updateDate", now);
        if (add) {
            f.put("corpId", req.corpId());
            f.put("ownerEmpId", CustomModule.me(req));
            f.put("createrId", CustomModule.me(req));
            f.put("createDate", now);
            row = req.store.insert(TABLE, f);
            return Reply.ok("新增成功", text(row.get("id")));
        }
        req.store.update(TABLE, row.get("id"), f);
        return Reply.ok("修改成功", null);
    }

    /** Deletes the competitors of ids ("3,7,"), with their attachments. */
    private Reply delete(Request req) {
        int deleted = 0;
        for (String id : CustomModule.ids(req.param("ids", ""))) {
            Map<String, Object> row = competitor(req, id);
            if (row != null) {
                req.store.delete(TABLE, row.get("id"));
                for (Map<String, Object> a : req.store.find("attachment", a -> Store.same(a.get("billType"), "COMPETITOR")
                        && Store.same(a.get("billId"), id))) {
                    req.store.delete("attachment", a.get("id"));
                }
                deleted++;
            }
        }
        return deleted == 0 ? Reply.fail("竞争对手不存在") : Reply.ok("删除成功", null);
    }
}
