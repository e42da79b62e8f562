package crmserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * product/*.do, the product catalogue, and the products of an opportunity
 * (opportunity/queryProductList.do, modifyProduct.do, delProduct.do).
 * <p>
 * Table "product": corpId, name, amount (单价, a number), unit, status (1 启用, 2 未启用),
 * productLine (a basedata id of label product_line, "" for none), remark, createId, createDate,
 * updateDate; its files are attachments of billType PRODUCT.
 * <p>
 * Table "opportunity_product" (the rows that opportunity/addProduct.do adds): corpId,
 * opportunityId, productId, productName, productAmount (list price), discount (折, 10 is none),
 * salesAmount (sale price), quantity, subTotal, productUnit, remark, createDate, updateDate.
 * normalize() turns the rows the app sends into these fields.
 */
public class ProductModule implements Module {

    static final String TABLE = "product";
    static final String SALE = "opportunity_product";
    static final String[] SALE_FIELDS = {"productId", "productName", "productAmount", "discount", "salesAmount",
            "quantity", "subTotal", "productUnit", "remark"};

    @Override
    public void register(CrmServer server) {
        server.add("product/queryProduct.do", this::list);
        server.add("product/queryBasicInfo.do", this::info);
        server.add("product/addProduct.do", req -> save(req, true));
        server.add("product/modifyProduct.do", req -> save(req, false));
        server.add("product/delProduct.do", this::delete);
        server.add("opportunity/queryProductList.do", this::saleList);
        server.add("opportunity/modifyProduct.do", this::saleModify);
        server.add("opportunity/delProduct.do", this::saleDelete);
    }

    static String text(Object value) {
        return CustomModule.text(value);
    }

    static double number(Object value) {
        return BillboardModule.num(value).doubleValue();
    }

    // ---------------------------------------------------------------- the catalogue

    private static Map<String, Object> view(Store store, Map<String, Object> p) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", text(p.get("id")));
        v.put("name", text(p.get("name")));
        v.put("amount", number(p.get("amount")));
        v.put("unit", text(p.get("unit")));
        Long status = CustomModule.id(text(p.get("status")));
        v.put("status", status == null ? 2 : status.intValue());
        v.put("remark", text(p.get("remark")));
        String line = text(p.get("productLine"));
        v.put("productLine", line);
        v.put("productLineName", CustomModule.blank(line) ? "未分类" : CustomModule.baseName(store, line));
        v.put("attachNum", store.find("attachment", a -> Store.same(a.get("billType"), "PRODUCT")
                && Store.same(a.get("billId"), p.get("id"))).size());
        v.put("createId", text(p.get("createId")));
        v.put("updateDate", text(p.get("updateDate")));
        return v;
    }

    private static Map<String, Object> product(Request req, String id) {
        Map<String, Object> p = CustomModule.blank(id) ? null : req.store.get(TABLE, id.trim());
        return p != null && Store.same(p.get("corpId"), req.corpId()) ? p : null;
    }

    /**
     * The company's products of a product line (productLine; "0" for those without one), in a
     * state (status 1 or 2; 0 or none: all), sorted by the update time (sortType), the latest first
     * by default.
     */
    private Reply list(Request req) {
        String line = req.param("productLine", "").trim();
        String status = req.param("status", "").trim();
        List<Map<String, Object>> rows = req.store.find(TABLE, p -> {
            if (!Store.same(p.get("corpId"), req.corpId())) {
                return false;
            }
            if ("0".equals(line) ? !CustomModule.blank(text(p.get("productLine")))
                    : !line.isEmpty() && !Store.same(p.get("productLine"), line)) {
                return false;
            }
            return !("1".equals(status) || "2".equals(status)) || Store.same(p.get("status"), status);
        });
        boolean asc = "asc".equalsIgnoreCase(req.param("sortType", ""));
        Comparator<Map<String, Object>> byUpdate = Comparator.comparing(p -> text(p.get("updateDate")));
        rows.sort(asc ? byUpdate : byUpdate.reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : req.page(rows)) {
            list.add(view(req.store, p));
        }
        return Reply.ok(list).put("totalRecords", rows.size());
    }

    private Reply info(Request req) {
        Map<String, Object> p = product(req, req.param("id"));
        return p == null ? Reply.fail("产品不存在") : Reply.ok(view(req.store, p));
    }

    private Reply save(Request req, boolean add) {
        Map<String, Object> p = null;
        if (!add) {
            p = product(req, req.param("id"));
            if (p == null) {
                return Reply.fail("产品不存在");
            }
        }
        String name = req.param("name", "").trim();
        if (name.isEmpty() || "null".equals(name)) {
            return Reply.fail("请输入产品名称");
        }
        String amount = req.param("amount", "").trim();
        try {
            if (new BigDecimal(amount).signum() < 0) {
                return Reply.fail("请输入正确的单价");
            }
        } catch (NumberFormatException e) {
            return Reply.fail("请输入正确的单价");
        }
        String now = CustomModule.now();
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("name", name);
        f.put("amount", Double.valueOf(amount));
        f.put("unit", CustomModule.blank(req.param("unit")) ? "" : req.param("unit").trim());
        f.put("status", "1".equals(req.param("status", "").trim()) ? "1" : "2");
        f.put("productLine", CustomModule.blank(req.param("productLine")) ? "" : req.param("productLine").trim());
        f.put("remark", CustomModule.blank(req.param("remark")) ? "" : req.param("remark"));
        f.put("updateDate", now);
        if (add) {
            f.put("corpId", req.corpId());
            f.put("createId", text(CustomModule.me(req)));
            f.put("createDate", now);
            req.store.insert(TABLE, f);
            return Reply.ok("新增成功", null);
        }
        req.store.update(TABLE, p.get("id"), f);
        return Reply.ok("修改成功", null);
    }

    /** Deletes the products of the comma-separated ids. */
    private Reply delete(Request req) {
        int deleted = 0;
        for (String id : CustomModule.ids(req.param("ids"))) {
            if (product(req, id) != null) {
                req.store.delete(TABLE, id);
                deleted++;
            }
        }
        return deleted == 0 ? Reply.fail("产品不存在") : Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- an opportunity's products

    /** Product rows as the app sends them, with their numbers made numbers. */
    static List<Map<String, Object>> normalize(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (CustomModule.blank(text(row.get("productId")))) {
                continue;
            }
            Map<String, Object> p = new LinkedHashMap<>();
            for (String f : SALE_FIELDS) {
                p.put(f, text(row.get(f)));
            }
            for (String f : new String[]{"productAmount", "discount", "salesAmount", "subTotal"}) {
                p.put(f, number(row.get(f)));
            }
            p.put("quantity", BillboardModule.num(row.get("quantity")).intValue());
            list.add(p);
        }
        return list;
    }

    /** The rows as the app's SaleProduct reads them. */
    static List<Map<String, Object>> saleViews(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("id", text(row.get("id")));
            for (String f : SALE_FIELDS) {
                v.put(f, text(row.get(f)));
            }
            for (String f : new String[]{"productAmount", "discount", "salesAmount", "subTotal"}) {
                v.put(f, number(row.get(f)));
            }
            v.put("quantity", BillboardModule.num(row.get("quantity")).intValue());
            list.add(v);
        }
        return list;
    }

    private Reply saleList(Request req) {
        String opportunityId = req.param("opportunityId", "").trim();
        List<Map<String, Object>> rows = req.store.find(SALE, p -> Store.same(p.get("opportunityId"), opportunityId)
                && (p.get("corpId") == null || Store.same(p.get("corpId"), req.corpId())));
        return Reply.ok(saleViews(req.page(rows))).put("totalRecords", rows.size());
    }

    private static Map<String, Object> sale(Request req, String id) {
        Map<String, Object> p = CustomModule.blank(id) ? null : req.store.get(SALE, id.trim());
        return p != null && (p.get("corpId") == null || Store.same(p.get("corpId"), req.corpId())) ? p : null;
    }

    /** Edits an opportunity's product row: its price, discount, quantity, subtotal and remark. */
    private Reply saleModify(Request req) {
        Map<String, Object> p = sale(req, req.param("id"));
        if (p == null) {
            return Reply.fail("商机产品不存在");
        }
        Map<String, Object> sent = new LinkedHashMap<>(req.params);
        if (CustomModule.blank(text(sent.get("productId")))) {
            sent.put("productId", p.get("productId"));
        }
        Map<String, Object> f = normalize(List.of(sent)).get(0);
        if (((Number) f.get("quantity")).intValue() <= 0) {
            return Reply.fail("请输入数量");
        }
        f.put("updateDate", CustomModule.now());
        req.store.update(SALE, p.get("id"), f);
        return Reply.ok("修改成功", null);
    }

    private Reply saleDelete(Request req) {
        Map<String, Object> p = sale(req, req.param("id"));
        if (p == null) {
            return Reply.fail("商机产品不存在");
        }
        req.store.delete(SALE, p.get("id"));
        return Reply.ok("删除成功", null);
    }
}
