package crmserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * quote/*.do: quotations ("报价单") of an opportunity.
 * <p>
 * Table "quote": corpId, quoteNum (BJ + day + number), opportunityId, personId (the employee who
 * quoted), quoteDate, consignee, address, phoneNum, productList (rows as ProductModule keeps
 * them: productId, productName, productAmount, discount, salesAmount, quantity, subTotal,
 * productUnit, remark), otherExpList (otherExpName, otherExpAmount), productTotalAmount,
 * otherExpTotalAmount, quoteTotalAmount, status ("2" waiting for approval, "1" passed, "0"
 * refused), createDate, updateDate. A new quotation waits for its approval (ApprovalModule), so
 * does a refused one edited. It is "in a contract" (isContract 1) while a contract names its id.
 */
public class QuoteModule implements Module {

    static final String TABLE = "quote";

    @Override
    public void register(CrmServer server) {
        server.add("quote/queryQuoteList.do", this::list);
        server.add("quote/getQuoteInfo.do", this::info);
        server.add("quote/addQuote.do", req -> save(req, true));
        server.add("quote/editQuote.do", req -> save(req, false));
        server.add("quote/delQuoteById.do", this::delete);
    }

    static String text(Object value) {
        return CustomModule.text(value);
    }

    static Map<String, Object> opportunity(Store store, Map<String, Object> quote) {
        return CustomModule.blank(text(quote.get("opportunityId"))) ? null : store.get("opportunity", quote.get("opportunityId"));
    }

    static String customName(Store store, Map<String, Object> quote) {
        Map<String, Object> opp = opportunity(store, quote);
        return opp == null ? "" : BillboardModule.customName(store.get(CustomModule.TABLE, opp.get("customId")));
    }

    static boolean inContract(Store store, Map<String, Object> quote) {
        return !store.list(ContractModule.TABLE, Map.of("quoteId", text(quote.get("id")))).isEmpty();
    }

    /** The whole-order discount (折, 10 is none): the products' sale total over their list total. */
    static String discount(Map<String, Object> quote) {
        BigDecimal list = BigDecimal.ZERO;
        BigDecimal sold = BigDecimal.ZERO;
        Object products = quote.get("productList");
        if (products instanceof List) {
            for (Object p : (List<?>) products) {
                Map<?, ?> product = (Map<?, ?>) p;
                BigDecimal quantity = BillboardModule.num(product.get("quantity"));
                list = list.add(BillboardModule.num(product.get("productAmount")).multiply(quantity));
                sold = sold.add(BillboardModule.num(product.get("subTotal")));
            }
        }
        if (list.signum() <= 0 || sold.compareTo(list) >= 0) {
            return "";
        }
        return sold.multiply(BigDecimal.TEN).divide(list, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** A row of the list. */
    private static Map<String, Object> item(Store store, Map<String, Object> q) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("quoteId", text(q.get("id")));
        v.put("quoteNum", text(q.get("quoteNum")));
        v.put("customName", customName(store, q));
        v.put("personName", CustomModule.empName(store, q.get("personId")));
        v.put("quoteTotalAmount", BillboardModule.num(q.get("quoteTotalAmount")).toPlainString());
        v.put("discount", discount(q));
        v.put("status", text(q.get("status")));
        v.put("statusName", ApprovalModule.statusName(q.get("status")));
        v.put("updateDate", text(q.get("updateDate")));
        return v;
    }

    /** The quotation as its detail screen reads it. */
    static Map<String, Object> detail(Request req, Map<String, Object> q) {
        Store store = req.store;
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("quoteId", text(q.get("id")));
        v.put("quoteNum", text(q.get("quoteNum")));
        v.put("opportunityId", text(q.get("opportunityId")));
        Map<String, Object> opp = opportunity(store, q);
        v.put("opportunityName", opp == null ? "" : text(opp.get("name")));
        v.put("customName", customName(store, q));
        v.put("personId", text(q.get("personId")));
        v.put("personName", CustomModule.empName(store, q.get("personId")));
        v.put("quoteDate", text(q.get("quoteDate")));
        for (String f : new String[]{"productTotalAmount", "otherExpTotalAmount", "quoteTotalAmount"}) {
            v.put(f, BillboardModule.num(q.get(f)).toPlainString());
        }
        for (String f : new String[]{"consignee", "address", "phoneNum", "status"}) {
            v.put(f, text(q.get(f)));
        }
        Map<String, Object> corp = store.get("corp", q.get("corpId"));
        v.put("corpName", corp == null ? "" : text(corp.get("corpName")));
        v.put("isContract", inContract(store, q) ? 1 : 0);
        v.put("productList", ProductModule.saleViews(asList(q.get("productList"))));
        List<Map<String, Object>> others = new ArrayList<>();
        for (Map<String, Object> o : asList(q.get("otherExpList"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("otherExpName", text(o.get("otherExpName")));
            item.put("otherExpAmount", BillboardModule.num(o.get("otherExpAmount")).toPlainString());
            others.add(item);
        }
        v.put("otherExpList", others);
        return v;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> asList(Object value) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                if (o instanceof Map) {
                    list.add((Map<String, Object>) o);
                }
            }
        }
        return list;
    }

    /** The rows of the app's {"name":[...]} text ({"productList":[...]}), or none. */
    static List<Map<String, Object>> rows(String json, String name) {
        if (CustomModule.blank(json)) {
            return new ArrayList<>();
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            JsonElement array = root.isJsonObject() ? ((JsonObject) root).get(name) : root;
            return array == null || !array.isJsonArray() ? new ArrayList<>() : asList(Store.plain(array));
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /**
     * The company's quotations: of an opportunity (opportunityId) all of them, else flag 1 the
     * user's, 2 the user's and the subordinates'; queryStatus 0/1/2 narrows to one state (other
     * values: all), isContract 0 to those not in a contract yet. Sorted by the update time
     * (sortType), the latest first by default.
     */
    private Reply list(Request req) {
        String me = text(CustomModule.me(req));
        Set<String> mine = CustomModule.subordinates(req);
        mine.add(me);
        String opportunityId = req.param("opportunityId", "");
        String flag = req.param("flag", "");
        String status = req.param("queryStatus", "");
        String isContract = req.param("isContract", "");
        List<Map<String, Object>> rows = req.store.find(TABLE, q -> {
            if (!Store.same(q.get("corpId"), req.corpId())) {
                return false;
            }
            String person = text(q.get("personId"));
            if (!CustomModule.blank(opportunityId)) {
                if (!Store.same(q.get("opportunityId"), opportunityId.trim())) {
                    return false;
                }
            } else if ("1".equals(flag) && !person.equals(me)) {
                return false;
            } else if ("2".equals(flag) && !mine.contains(person)) {
                return false;
            }
            if (("0".equals(status) || "1".equals(status) || "2".equals(status)) && !Store.same(q.get("status"), status)) {
                return false;
            }
            return !"0".equals(isContract) || !inContract(req.store, q);
        });
        boolean asc = "asc".equalsIgnoreCase(req.param("sortType", ""));
        Comparator<Map<String, Object>> byUpdate = Comparator.comparing(q -> text(q.get("updateDate")));
        rows.sort(asc ? byUpdate : byUpdate.reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> q : req.page(rows)) {
            list.add(item(req.store, q));
        }
        return Reply.ok(list).put("totalRecords", rows.size());
    }

    private static Map<String, Object> quote(Request req, String id) {
        Map<String, Object> q = CustomModule.blank(id) ? null : req.store.get(TABLE, id.trim());
        return q != null && Store.same(q.get("corpId"), req.corpId()) ? q : null;
    }

    private Reply info(Request req) {
        Map<String, Object> q = quote(req, req.param("quoteId"));
        return q == null ? Reply.fail("报价单不存在") : Reply.ok(detail(req, q));
    }

    /**
     * Adds or edits a quotation from the opportunity, its products and other expenses; the totals
     * are computed from the rows. A refused quotation edited waits for approval again.
     */
    private Reply save(Request req, boolean add) {
        Map<String, Object> q = null;
        if (!add) {
            q = quote(req, req.param("quoteId"));
            if (q == null) {
                return Reply.fail("报价单不存在");
            }
            if ("2".equals(text(q.get("status")))) {
                return Reply.fail("报价单审批中，不能修改");
            }
        }
        String opportunityId = req.param("opportunityId", q == null ? "" : text(q.get("opportunityId"))).trim();
        Map<String, Object> opp = req.store.get("opportunity", opportunityId);
        if (opp == null || !Store.same(opp.get("corpId"), req.corpId())) {
            return Reply.fail("请选择关联商机");
        }
        List<Map<String, Object>> products = ProductModule.normalize(rows(req.param("productList"), "productList"));
        if (products.isEmpty()) {
            return Reply.fail("请选择产品");
        }
        List<Map<String, Object>> others = new ArrayList<>();
        BigDecimal otherTotal = BigDecimal.ZERO;
        for (Map<String, Object> o : rows(req.param("otherExpList"), "otherExpList")) {
            if (CustomModule.blank(text(o.get("otherExpName"))) && BillboardModule.num(o.get("otherExpAmount")).signum() == 0) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("otherExpName", text(o.get("otherExpName")));
            item.put("otherExpAmount", BillboardModule.num(o.get("otherExpAmount")).toPlainString());
            otherTotal = otherTotal.add(BillboardModule.num(o.get("otherExpAmount")));
            others.add(item);
        }
        BigDecimal productTotal = BigDecimal.ZERO;
        for (Map<String, Object> p : products) {
            productTotal = productTotal.add(BillboardModule.num(p.get("subTotal")));
        }
        String now = CustomModule.now();
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("opportunityId", text(opp.get("id")));
        f.put("consignee", req.param("consignee", ""));
        f.put("address", req.param("address", ""));
        f.put("phoneNum", req.param("phoneNum", ""));
        f.put("productList", products);
        f.put("otherExpList", others);
        f.put("productTotalAmount", productTotal.toPlainString());
        f.put("otherExpTotalAmount", otherTotal.toPlainString());
        f.put("quoteTotalAmount", productTotal.add(otherTotal).toPlainString());
        f.put("updateDate", now);
        if (add) {
            f.put("corpId", req.corpId());
            f.put("quoteNum", number(req.store));
            f.put("personId", text(CustomModule.me(req)));
            String day = ContractModule.date(req.param("quoteDate"));
            f.put("quoteDate", CustomModule.blank(day) ? now.substring(0, 10) : day.substring(0, Math.min(10, day.length())));
            f.put("status", "2");
            f.put("createDate", now);
            Map<String, Object> row = req.store.insert(TABLE, f);
            ApprovalModule.start(req, ApprovalModule.QUOTE, row.get("id"));
            return Reply.ok("新增成功", text(row.get("id")));
        }
        boolean again = "0".equals(text(q.get("status")));
        if (again) {
            f.put("status", "2");
        }
        req.store.update(TABLE, q.get("id"), f);
        if (again) {
            ApprovalModule.start(req, ApprovalModule.QUOTE, q.get("id"));
        }
        return Reply.ok("修改成功", null);
    }

    /** "BJ" + the day + the day's count, e.g. BJ20240305002. */
    private static synchronized String number(Store store) {
        String day = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        int n = 1;
        for (Map<String, Object> q : store.list(TABLE)) {
            if (text(q.get("quoteNum")).startsWith("BJ" + day)) {
                n++;
            }
        }
        return String.format("BJ%s%03d", day, n);
    }

    /** Deletes a quotation, not while a contract names it or while it waits for approval. */
    private Reply delete(Request req) {
        Map<String, Object> q = quote(req, req.param("quoteId"));
        if (q == null) {
            return Reply.fail("报价单不存在");
        }
        if (inContract(req.store, q)) {
            return Reply.fail("报价单已生成合同，不能删除");
        }
        if ("2".equals(text(q.get("status")))) {
            return Reply.fail("报价单审批中，不能删除");
        }
        req.store.delete(TABLE, q.get("id"));
        return Reply.ok("删除成功", null);
    }
}
