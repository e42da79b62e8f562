package crmserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * saletarget/querySaleTargetDetail.do: a department's (queryType "1") or a person's ("2") sales
 * target of one check type this month, with what has been done towards it, and the persons'
 * targets ranked beside it.
 * <p>
 * Targets are set in the company's console, so they come with the seed: table target_type
 * (checkType, checkTypeName, metric: contractAmount = the totalAmount of the contracts signed,
 * newCustom = the customers created, newOpportunity = the opportunities created) and table
 * sale_target (queryType, ownerId: a dept id for "1", an employee id for "2", checkType,
 * salesAmount, and year and month, or neither for a target that holds every month). What has been
 * done is computed from the rows of the month (see BillboardModule for whose rows count).
 */
public class SaleTargetModule implements Module {

    @Override
    public void register(CrmServer server) {
        server.add("saletarget/querySaleTargetDetail.do", this::detail);
    }

    private static String text(Object value) {
        return BillboardModule.text(value);
    }

    /** The company's target types. */
    static List<Map<String, Object>> types(Request req) {
        return req.store.find("target_type", row -> row.get("corpId") == null || Store.same(row.get("corpId"), req.corpId()));
    }

    static Map<String, Object> type(Request req, String checkType) {
        for (Map<String, Object> type : types(req)) {
            if (Store.same(type.get("checkType"), checkType)) {
                return type;
            }
        }
        return null;
    }

    /** The check type of the contract amount (成交金额), or "". */
    static String moneyType(Request req) {
        for (Map<String, Object> type : types(req)) {
            if ("contractAmount".equals(type.get("metric"))) {
                return text(type.get("checkType"));
            }
        }
        return "";
    }

    /** The target row of the owner for the check type in the month of the day, or null. */
    static Map<String, Object> target(Request req, String queryType, String ownerId, String checkType, Calendar day) {
        String year = String.valueOf(day.get(Calendar.YEAR));
        Map<String, Object> standing = null;
        for (Map<String, Object> row : req.store.find("sale_target", r -> (r.get("corpId") == null || Store.same(r.get("corpId"), req.corpId()))
                && Store.same(r.get("queryType"), queryType) && Store.same(r.get("ownerId"), ownerId)
                && Store.same(r.get("checkType"), checkType))) {
            if (text(row.get("year")).isEmpty()) {
                standing = row;
            } else if (Store.same(row.get("year"), year) && BillboardModule.num(row.get("month")).intValue() == day.get(Calendar.MONTH) + 1) {
                return row;
            }
        }
        return standing;
    }

    /** The target amount of the owner for the check type this month, or null when none is set. */
    static BigDecimal targetAmount(Request req, String queryType, String ownerId, String checkType, Calendar day) {
        Map<String, Object> row = target(req, queryType, ownerId, checkType, day);
        return row == null ? null : BillboardModule.num(row.get("salesAmount"));
    }

    /** The types with a target of the owner this month: [{checkType, checkTypeName}]. */
    static List<Map<String, Object>> typesSet(Request req, String queryType, String ownerId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> type : types(req)) {
            if (target(req, queryType, ownerId, text(type.get("checkType")), Calendar.getInstance()) != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("checkType", text(type.get("checkType")));
                item.put("checkTypeName", text(type.get("checkTypeName")));
                list.add(item);
            }
        }
        return list;
    }

    /** What the employees did this month towards the metric of the type. */
    static BigDecimal done(Request req, Map<String, Object> type, Set<String> emps) {
        String month = BillboardModule.thisMonth();
        String metric = type == null ? "" : text(type.get("metric"));
        BigDecimal sum = BigDecimal.ZERO;
        if ("contractAmount".equals(metric)) {
            for (Map<String, Object> contract : BillboardModule.rows(req, "contract", emps)) {
                if (BillboardModule.inMonth(BillboardModule.signDate(contract), month)) {
                    sum = sum.add(BillboardModule.num(contract.get("totalAmount")));
                }
            }
        } else if ("newCustom".equals(metric) || "newOpportunity".equals(metric)) {
            String table = "newCustom".equals(metric) ? "custom" : "opportunity";
            for (Map<String, Object> row : BillboardModule.rows(req, table, emps)) {
                if (BillboardModule.inMonth(row.get("createDate"), month)) {
                    sum = sum.add(BigDecimal.ONE);
                }
            }
        }
        return sum;
    }

    /** One target as TargetBean/ChartsListBean read it; amounts of count types as whole numbers. */
    private static Map<String, Object> entry(String appraiser, String headImag, BigDecimal target, BigDecimal done, boolean money) {
        Calendar now = Calendar.getInstance();
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("appraiser", appraiser);
        item.put("headImag", headImag);
        item.put("year", String.valueOf(now.get(Calendar.YEAR)));
        item.put("month", String.valueOf(now.get(Calendar.MONTH) + 1));
        item.put("salesAmount", money ? target.setScale(2, RoundingMode.HALF_UP).toPlainString()
                : String.valueOf(target.intValue()));
        item.put("completedAmount", money ? done.setScale(2, RoundingMode.HALF_UP).toPlainString()
                : String.valueOf(done.intValue()));
        item.put("completedRate", rate(target, done) + "%");
        return item;
    }

    /** done / target in whole percent; 0 without a target. */
    static int rate(BigDecimal target, BigDecimal done) {
        if (target == null || target.signum() <= 0) {
            return 0;
        }
        return done.multiply(BigDecimal.valueOf(100)).divide(target, 0, RoundingMode.DOWN).intValue();
    }

    private Reply detail(Request req) {
        Map<String, Object> emp = BillboardModule.employee(req, req.param("empId"));
        if (emp == null) {
            return Reply.fail("没有这个员工");
        }
        String queryType = "1".equals(req.param("queryType")) ? "1" : "2";
        String checkType = req.param("checkType", "");
        Map<String, Object> type = type(req, checkType);
        boolean money = type != null && "contractAmount".equals(type.get("metric"));
        Calendar now = Calendar.getInstance();
        Store store = req.store;

        Map<String, Object> myTarget;
        List<Map<String, Object>> ranked = new ArrayList<>();
        List<Map<String, Object>> people;
        if ("1".equals(queryType)) {
            Object deptId = emp.get("deptId");
            Map<String, Object> dept = store.get("dept", deptId);
            BigDecimal target = targetAmount(req, "1", text(deptId), checkType, now);
            myTarget = entry(dept == null ? "" : text(dept.get("deptName")), "",
                    target == null ? BigDecimal.ZERO : target, done(req, type, BillboardModule.scope(req, emp, "1")), money);
            people = new ArrayList<>();
            for (String id : BillboardModule.deptEmployees(store, deptId)) {
                Map<String, Object> row = store.get("employee", id);
                if (row != null) {
                    people.add(row);
                }
            }
        } else {
            BigDecimal target = targetAmount(req, "2", text(emp.get("id")), checkType, now);
            myTarget = entry(text(emp.get("empName")), text(emp.get("picUrl")),
                    target == null ? BigDecimal.ZERO : target, done(req, type, BillboardModule.scope(req, emp, "2")), money);
            people = store.find("employee", row -> Store.same(row.get("deptId"), emp.get("deptId")));
        }
        for (Map<String, Object> person : people) {
            BigDecimal target = targetAmount(req, "2", text(person.get("id")), checkType, now);
            if (target == null) {
                continue;
            }
            BigDecimal done = done(req, type, BillboardModule.scope(req, person, "2"));
            Map<String, Object> item = entry(text(person.get("empName")), text(person.get("picUrl")), target, done, money);
            item.put("rate", rate(target, done));
            ranked.add(item);
        }
        ranked.sort((a, b) -> Integer.compare((Integer) b.get("rate"), (Integer) a.get("rate")));
        for (Map<String, Object> item : ranked) {
            item.remove("rate");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("myTarget", myTarget);
        data.put("chartsList", ranked);
        return Reply.ok(data).put("basePath", req.base());
    }
}
