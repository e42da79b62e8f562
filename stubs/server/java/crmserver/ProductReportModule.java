package crmserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The product reports of product/*.do: the detail table (detailAnalysis), the shares
 * (proportionAnalysis), the monthly trend (trendAnalysis) and the products by product line
 * (queryProductLine). Products are the company's rows of the table product (name, productLine: a
 * basedata id of label product_line, blank or "-1" for none, amount, unit, status, remark). A
 * product is sold through the product rows of an opportunity (table opportunity_product:
 * opportunityId, productId, quantity, subTotal) once the opportunity is won (its stage's
 * equityedge is 100), on its updateDate (else createDate), to its customer (customId).
 * productLine "" means every line, "-1" the products without one; timeRange is today, week,
 * month, quarter or year of now.
 */
public class ProductReportModule implements Module {

    /** The legend of a share chart has six colours: five products and the rest. */
    private static final int SLICES = 6;

    @Override
    public void register(CrmServer server) {
        server.add("product/detailAnalysis.do", this::detail);
        server.add("product/proportionAnalysis.do", this::proportion);
        server.add("product/trendAnalysis.do", this::trend);
        server.add("product/queryProductLine.do", this::productLines);
    }

    private static String text(Object value) {
        return BillboardModule.text(value);
    }

    /** A row of the logged-in user's company (rows without corpId count for every company). */
    private static boolean mine(Request req, Map<String, Object> row) {
        return row.get("corpId") == null || Store.same(row.get("corpId"), req.corpId());
    }

    private static boolean unclassified(Map<String, Object> product) {
        String line = text(product.get("productLine")).trim();
        return line.isEmpty() || "-1".equals(line) || "0".equals(line) || "null".equals(line);
    }

    /** The company's products of the line ("" all, "-1" those without a line), in id order. */
    static List<Map<String, Object>> products(Request req, String line) {
        List<Map<String, Object>> list = req.store.find("product", p -> mine(req, p)
                && (line == null || line.isEmpty() || ("-1".equals(line) ? unclassified(p) : Store.same(p.get("productLine"), line))));
        list.sort((a, b) -> Long.compare(BillboardModule.num(a.get("id")).longValue(), BillboardModule.num(b.get("id")).longValue()));
        return list;
    }

    /** What was sold of a set of products on the days the test accepts. */
    static final class Sales {
        BigDecimal num = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        final Set<String> customs = new HashSet<>();
    }

    static Sales sales(Request req, Set<String> productIds, Predicate<Object> when) {
        Sales sales = new Sales();
        for (Map<String, Object> line : req.store.list("opportunity_product")) {
            if (!productIds.contains(text(line.get("productId")))) {
                continue;
            }
            Map<String, Object> opp = req.store.get("opportunity", line.get("opportunityId"));
            if (opp == null || !mine(req, opp) || !AnalysisModule.won(req.store, opp)) {
                continue;
            }
            if (!when.test(text(opp.get("updateDate")).isEmpty() ? opp.get("createDate") : opp.get("updateDate"))) {
                continue;
            }
            sales.num = sales.num.add(BillboardModule.num(line.get("quantity")));
            sales.amount = sales.amount.add(BillboardModule.num(line.get("subTotal")));
            if (!text(opp.get("customId")).isEmpty()) {
                sales.customs.add(text(opp.get("customId")));
            }
        }
        return sales;
    }

    private static Set<String> ids(Map<String, Object> product) {
        Set<String> ids = new HashSet<>();
        ids.add(text(product.get("id")));
        return ids;
    }

    private static Set<String> ids(List<Map<String, Object>> products) {
        Set<String> ids = new HashSet<>();
        for (Map<String, Object> p : products) {
            ids.add(text(p.get("id")));
        }
        return ids;
    }

    private static String count(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The name of the product line (a basedata id), "未分类" for "-1". */
    private static String lineName(Request req, String line) {
        return "-1".equals(line) ? "未分类" : BillboardModule.baseName(req.store, line);
    }

    // ---------------------------------------------------------------- product/detailAnalysis.do

    /** Each product of the line with what was sold of it in the time range, a page at a time. */
    private Reply detail(Request req) {
        String range = req.param("timeRange", "month");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> product : products(req, req.param("productLine", ""))) {
            Sales sales = sales(req, ids(product), d -> AnalysisModule.inPeriod(d, range));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", text(product.get("name")));
            item.put("saleNum", count(sales.num));
            item.put("customNum", String.valueOf(sales.customs.size()));
            item.put("saleAmount", money(sales.amount));
            rows.add(item);
        }
        return BillboardModule.paged(req, rows);
    }

    // ---------------------------------------------------------------- product/proportionAnalysis.do

    /**
     * Three share charts of the line's products in the time range, in the app's order: the number
     * sold, the amount and the customers. Each holds the products with a share, the largest first;
     * past five products the rest are summed as 其他.
     */
    private Reply proportion(Request req) {
        String range = req.param("timeRange", "month");
        List<Map<String, Object>> products = products(req, req.param("productLine", ""));
        List<String> names = new ArrayList<>();
        List<BigDecimal[]> values = new ArrayList<>();
        for (Map<String, Object> product : products) {
            Sales sales = sales(req, ids(product), d -> AnalysisModule.inPeriod(d, range));
            names.add(text(product.get("name")));
            values.add(new BigDecimal[]{sales.num, sales.amount, BigDecimal.valueOf(sales.customs.size())});
        }
        List<Map<String, Object>> charts = new ArrayList<>();
        for (int kind = 0; kind < 3; kind++) {
            Map<String, Object> chart = new LinkedHashMap<>();
            chart.put("pprlist", slices(names, values, kind));
            charts.add(chart);
        }
        return Reply.ok(charts);
    }

    private static List<Map<String, Object>> slices(List<String> names, List<BigDecimal[]> values, int kind) {
        List<Integer> order = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < names.size(); i++) {
            if (values.get(i)[kind].signum() > 0) {
                order.add(i);
                total = total.add(values.get(i)[kind]);
            }
        }
        order.sort((a, b) -> values.get(b)[kind].compareTo(values.get(a)[kind]));
        List<String> sliceNames = new ArrayList<>();
        List<BigDecimal> sliceValues = new ArrayList<>();
        for (int n = 0; n < order.size(); n++) {
            BigDecimal value = values.get(order.get(n))[kind];
            if (n < SLICES - 1 || order.size() == SLICES) {
                sliceNames.add(names.get(order.get(n)));
                sliceValues.add(value);
            } else if (n == SLICES - 1) {
                sliceNames.add("其他");
                sliceValues.add(value);
            } else {
                sliceValues.set(SLICES - 1, sliceValues.get(SLICES - 1).add(value));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int n = 0; n < sliceNames.size(); n++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", sliceNames.get(n));
            item.put("totalNum", kind == 1 ? money(sliceValues.get(n)) : count(sliceValues.get(n)));
            item.put("percent", sliceValues.get(n).multiply(BigDecimal.valueOf(100))
                    .divide(total, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            list.add(item);
        }
        return list;
    }

    // ---------------------------------------------------------------- product/trendAnalysis.do

    /**
     * The twelve months of the year (sale amount, number sold, customers), for all products
     * (selectAll "yes", id "0"), or one line each for the product lines (productLineIds) or the
     * products (ids) asked for.
     */
    private Reply trend(Request req) {
        int year = req.intParam("year", Calendar.getInstance().get(Calendar.YEAR));
        List<Map<String, Object>> series = new ArrayList<>();
        if ("yes".equals(req.param("selectAll")) || (CustomModule.ids(req.param("productLineIds")).isEmpty()
                && CustomModule.ids(req.param("ids")).isEmpty())) {
            series.add(series(req, "0", "全部", ids(products(req, "")), year));
        } else if (!CustomModule.blank(req.param("productLineIds"))) {
            for (String line : req.param("productLineIds").split(",")) {
                if (!line.trim().isEmpty()) {
                    series.add(series(req, line.trim(), lineName(req, line.trim()), ids(products(req, line.trim())), year));
                }
            }
        } else {
            for (String id : req.param("ids").split(",")) {
                Map<String, Object> product = id.trim().isEmpty() ? null : req.store.get("product", id.trim());
                if (product != null && mine(req, product)) {
                    series.add(series(req, text(product.get("id")), text(product.get("name")), ids(product), year));
                }
            }
        }
        return Reply.ok(series);
    }

    private static Map<String, Object> series(Request req, String id, String name, Set<String> productIds, int year) {
        List<Map<String, Object>> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            int m = month;
            Sales sales = sales(req, productIds, d -> AnalysisModule.inMonth(d, year, m));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("monthInt", String.valueOf(month));
            item.put("saleAmount", money(sales.amount));
            item.put("saleNum", count(sales.num));
            item.put("customNum", String.valueOf(sales.customs.size()));
            months.add(item);
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", id);
        s.put("name", name);
        s.put("plist", months);
        return s;
    }

    // ---------------------------------------------------------------- product/queryProductLine.do

    /** The company's product lines, each with its products, and 未分类 for those without a line. */
    private Reply productLines(Request req) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> base : req.store.list("basedata", Map.of("label", "product_line"))) {
            if (base.get("corpId") == null || Store.same(base.get("corpId"), req.corpId())) {
                lines.add(line(req, text(base.get("id")), text(base.get("name"))));
            }
        }
        if (!products(req, "-1").isEmpty()) {
            lines.add(line(req, "-1", "未分类"));
        }
        return Reply.ok(lines);
    }

    private static Map<String, Object> line(Request req, String id, String name) {
        List<Map<String, Object>> products = new ArrayList<>();
        for (Map<String, Object> p : products(req, id)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", text(p.get("id")));
            item.put("name", text(p.get("name")));
            item.put("amount", BillboardModule.num(p.get("amount")).doubleValue());
            item.put("unit", text(p.get("unit")));
            item.put("status", BillboardModule.num(p.get("status")).intValue());
            item.put("remark", text(p.get("remark")));
            item.put("productLine", id);
            item.put("productLineName", name);
            products.add(item);
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("productLineName", name);
        line.put("productLine", id);
        line.put("productList", products);
        return line;
    }
}
