package crmserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * analysis/*.do, the reports ("业绩统计", "行为分析", "绩效分析"): computed from the rows the other
 * modules keep, with the same reading of them as BillboardModule (whose rows, the fields of
 * opportunity, contract, receiving, punchline and salesrecord, the phone calls, the sale targets).
 * <p>
 * "By person" covers the logged-in employee and his subordinates; "by department" (byOrgan "yes")
 * the departments right below the employee's own (his own when there are none), each with the
 * employees of it and of the departments below it. Periods (dataStr): today, week, month, quarter
 * and year of now.
 */
public class AnalysisModule implements Module {

    @Override
    public void register(CrmServer server) {
        server.add("analysis/selectAchievementList.do", this::achievement);
        server.add("analysis/selectActionList.do", this::action);
        server.add("analysis/selectPerformanceList.do", this::performance);
    }

    // ---------------------------------------------------------------- helpers shared with the
    // product and sign-in report modules

    static String text(Object value) {
        return BillboardModule.text(value);
    }

    /** True when the date text ("2024-03-05 ...") lies in the period of now. */
    static boolean inPeriod(Object date, String period) {
        Calendar d = BillboardModule.day(date);
        if (d == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        switch (period == null ? "" : period) {
            case "week":
                Calendar start = (Calendar) now.clone();
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);
                // the week starts on Monday
                start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                Calendar end = (Calendar) start.clone();
                end.add(Calendar.DAY_OF_MONTH, 7);
                return !d.before(start) && d.before(end);
            case "month":
                return d.get(Calendar.YEAR) == year && d.get(Calendar.MONTH) == month;
            case "quarter":
                return d.get(Calendar.YEAR) == year && d.get(Calendar.MONTH) / 3 == month / 3;
            case "year":
                return d.get(Calendar.YEAR) == year;
            default: // today
                return d.get(Calendar.YEAR) == year && d.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        }
    }

    /** True when the date text lies in the month (year, month 1..12). */
    static boolean inMonth(Object date, int year, int month) {
        return BillboardModule.inMonth(date, String.format("%04d-%02d", year, month));
    }

    /** The logged-in employee and his subordinates, in id order. */
    static List<Map<String, Object>> team(Request req) {
        List<Map<String, Object>> team = new ArrayList<>();
        Map<String, Object> me = req.employee();
        if (me != null) {
            team.add(me);
            team.addAll(PersonModule.subordinates(req.store, me.get("id")));
        }
        team.sort((a, b) -> Long.compare(BillboardModule.num(a.get("id")).longValue(), BillboardModule.num(b.get("id")).longValue()));
        return team;
    }

    /** The departments right below the logged-in employee's own, or his own when there are none. */
    static List<Map<String, Object>> directDepts(Request req) {
        Map<String, Object> me = req.employee();
        if (me == null) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> depts = req.store.find("dept", d -> Store.same(d.get("parentId"), me.get("deptId"))
                && (d.get("corpId") == null || Store.same(d.get("corpId"), req.corpId())));
        if (depts.isEmpty() && req.store.get("dept", me.get("deptId")) != null) {
            depts.add(req.store.get("dept", me.get("deptId")));
        }
        return depts;
    }

    /** The logged-in employee's department and those below it, in id order. */
    static List<Map<String, Object>> deptsFromMine(Request req) {
        Map<String, Object> me = req.employee();
        List<Map<String, Object>> depts = new ArrayList<>();
        if (me == null) {
            return depts;
        }
        Set<String> ids = new TreeSet<>(PersonModule.deptsBelow(req.store, me.get("deptId")));
        ids.add(text(me.get("deptId")));
        for (String id : ids) {
            Map<String, Object> dept = req.store.get("dept", id);
            if (dept != null) {
                depts.add(dept);
            }
        }
        depts.sort((a, b) -> Long.compare(BillboardModule.num(a.get("id")).longValue(), BillboardModule.num(b.get("id")).longValue()));
        return depts;
    }

    static Set<String> one(Object empId) {
        Set<String> emps = new TreeSet<>();
        emps.add(text(empId));
        return emps;
    }

    /** An amount as the reports show it: two decimals. */
    static double money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    // ---------------------------------------------------------------- the amounts

    /** The totalAmount of the employees' contracts signed on a day the test accepts. */
    static BigDecimal finished(Request req, Set<String> emps, java.util.function.Predicate<Object> when) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> contract : BillboardModule.rows(req, "contract", emps)) {
            if (when.test(BillboardModule.signDate(contract))) {
                sum = sum.add(BillboardModule.num(contract.get("totalAmount")));
            }
        }
        return sum;
    }

    /** The money the employees received on a day the test accepts. */
    static BigDecimal received(Request req, Set<String> emps, java.util.function.Predicate<Object> when) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> r : BillboardModule.rows(req, "receiving", emps)) {
            if (when.test(BillboardModule.receivedDate(r))) {
                sum = sum.add(BillboardModule.num(r.get("amount")));
            }
        }
        return sum;
    }

    /**
     * The forecast of the employees' open opportunities expected (budgetDate, else createDate) on
     * a day the test accepts: each saleAmount weighted by its stage's equityedge, as the dashboard
     * counts it.
     */
    static BigDecimal forecast(Request req, Set<String> emps, java.util.function.Predicate<Object> when) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> opp : BillboardModule.rows(req, "opportunity", emps)) {
            Object expected = text(opp.get("budgetDate")).isEmpty() ? opp.get("createDate") : opp.get("budgetDate");
            if (BillboardModule.open(req.store, opp) && when.test(expected)) {
                Map<String, Object> stage = BillboardModule.stage(req.store, opp);
                BigDecimal edge = stage == null ? BigDecimal.ZERO : BillboardModule.num(stage.get("equityedge"));
                sum = sum.add(BillboardModule.num(opp.get("saleAmount")).multiply(edge).divide(BigDecimal.valueOf(100)));
            }
        }
        return sum;
    }

    /** True when the opportunity is won: its stage's equityedge is 100. */
    static boolean won(Store store, Map<String, Object> opp) {
        Map<String, Object> stage = BillboardModule.stage(store, opp);
        return stage != null && BillboardModule.num(stage.get("equityedge")).compareTo(BigDecimal.valueOf(100)) >= 0;
    }

    /** The amount (or count) of the performance type for the employees in the period. */
    static BigDecimal measure(Request req, String type, Set<String> emps, String period) {
        switch (type == null ? "" : type) {
            case "finish":
                return finished(req, emps, d -> inPeriod(d, period));
            case "receiving":
                return received(req, emps, d -> inPeriod(d, period));
            case "contacts":
                return count(req, "contacts", emps, period);
            case "customs":
                return count(req, "custom", emps, period);
            case "leads":
                return count(req, "saleleads", emps, period);
            case "wins":
                long wins = BillboardModule.rows(req, "opportunity", emps).stream().filter(o -> won(req.store, o)
                        && inPeriod(text(o.get("updateDate")).isEmpty() ? o.get("createDate") : o.get("updateDate"), period)).count();
                return BigDecimal.valueOf(wins);
            default: // forecast
                return forecast(req, emps, d -> inPeriod(d, period));
        }
    }

    /** The employees' rows of the table created in the period. */
    private static BigDecimal count(Request req, String table, Set<String> emps, String period) {
        return BigDecimal.valueOf(BillboardModule.rows(req, table, emps).stream()
                .filter(r -> inPeriod(r.get("createDate"), period)).count());
    }

    /** The employees' phone calls (sales tracks of the type 电话) in the period. */
    static int calls(Request req, Set<String> emps, String period) {
        String phone = BillboardModule.phoneType(req);
        if (phone.isEmpty()) {
            return 0;
        }
        return (int) BillboardModule.rows(req, "salesrecord", emps).stream()
                .filter(t -> Store.same(t.get("trackType"), phone) && inPeriod(t.get("createDate"), period)).count();
    }

    /** The employees' field visits (sign-ins) in the period. */
    static int visits(Request req, Set<String> emps, String period) {
        return (int) BillboardModule.rows(req, "punchline", emps).stream()
                .filter(p -> inPeriod(PunchlineReportModule.date(p), period)).count();
    }

    // ---------------------------------------------------------------- analysis/selectAchievementList.do

    /**
     * By person: the logged-in employee's last twelve months, this month first; by department the
     * departments over this year. Each row: target (the personal or department target of the
     * contract amount), forecast, finish (contracts signed) and receiving amounts.
     */
    private Reply achievement(Request req) {
        Map<String, Object> me = req.employee();
        if (me == null) {
            return Reply.fail("没有这个员工");
        }
        String moneyType = SaleTargetModule.moneyType(req);
        Calendar now = Calendar.getInstance();
        List<Map<String, Object>> explist = new ArrayList<>();
        BigDecimal[] totals = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        if ("yes".equals(req.param("byOrgan"))) {
            int year = now.get(Calendar.YEAR);
            for (Map<String, Object> dept : directDepts(req)) {
                Set<String> emps = BillboardModule.deptEmployees(req.store, dept.get("id"));
                BigDecimal target = BigDecimal.ZERO;
                for (int m = 0; m <= now.get(Calendar.MONTH); m++) {
                    Calendar day = (Calendar) now.clone();
                    day.set(Calendar.DAY_OF_MONTH, 1);
                    day.set(Calendar.MONTH, m);
                    BigDecimal t = SaleTargetModule.targetAmount(req, "1", text(dept.get("id")), moneyType, day);
                    target = target.add(t == null ? BigDecimal.ZERO : t);
                }
                Map<String, Object> row = row(String.valueOf(year), "", target,
                        forecast(req, emps, d -> inPeriod(d, "year")),
                        finished(req, emps, d -> inPeriod(d, "year")),
                        received(req, emps, d -> inPeriod(d, "year")), totals);
                row.put("orgName", text(dept.get("deptName")));
                explist.add(row);
            }
        } else {
            Set<String> emps = one(me.get("id"));
            for (int i = 0; i < 12; i++) {
                Calendar day = (Calendar) now.clone();
                day.set(Calendar.DAY_OF_MONTH, 1);
                day.add(Calendar.MONTH, -i);
                int year = day.get(Calendar.YEAR);
                int month = day.get(Calendar.MONTH) + 1;
                BigDecimal target = SaleTargetModule.targetAmount(req, "2", text(me.get("id")), moneyType, day);
                Map<String, Object> row = row(String.valueOf(year), String.valueOf(month),
                        target == null ? BigDecimal.ZERO : target,
                        forecast(req, emps, d -> inMonth(d, year, month)),
                        finished(req, emps, d -> inMonth(d, year, month)),
                        received(req, emps, d -> inMonth(d, year, month)), totals);
                explist.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("targetAmount", money(totals[0]));
        data.put("forecastAmount", money(totals[1]));
        data.put("finishAmount", money(totals[2]));
        data.put("receivingAmount", money(totals[3]));
        data.put("year", String.valueOf(now.get(Calendar.YEAR)));
        data.put("explist", explist);
        return Reply.ok(data);
    }

    private static Map<String, Object> row(String year, String month, BigDecimal target, BigDecimal forecast,
                                           BigDecimal finish, BigDecimal receiving, BigDecimal[] totals) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("year", year);
        row.put("month", month);
        row.put("targetAmount", money(target));
        row.put("forecastAmount", money(forecast));
        row.put("finishAmount", money(finish));
        row.put("receivingAmount", money(receiving));
        totals[0] = totals[0].add(target);
        totals[1] = totals[1].add(forecast);
        totals[2] = totals[2].add(finish);
        totals[3] = totals[3].add(receiving);
        return row;
    }

    // ---------------------------------------------------------------- analysis/selectActionList.do

    /**
     * The phone calls (telCount) and field visits (outCount) in the period, per employee of the
     * team or per department; type "tel" or "out" leaves the other count blank.
     */
    private Reply action(Request req) {
        String period = req.param("dataStr", "today");
        String type = req.param("type", "all");
        List<Map<String, Object>> list = new ArrayList<>();
        if ("yes".equals(req.param("byOrgan"))) {
            for (Map<String, Object> dept : directDepts(req)) {
                Map<String, Object> item = actionRow(req, BillboardModule.deptEmployees(req.store, dept.get("id")), period, type);
                item.put("orgName", text(dept.get("deptName")));
                list.add(item);
            }
        } else {
            for (Map<String, Object> emp : team(req)) {
                Map<String, Object> item = actionRow(req, one(emp.get("id")), period, type);
                item.put("empName", text(emp.get("empName")));
                list.add(item);
            }
        }
        return Reply.ok(list);
    }

    private static Map<String, Object> actionRow(Request req, Set<String> emps, String period, String type) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("telCount", "out".equals(type) ? "" : String.valueOf(calls(req, emps, period)));
        item.put("outCount", "tel".equals(type) ? "" : String.valueOf(visits(req, emps, period)));
        return item;
    }

    // ---------------------------------------------------------------- analysis/selectPerformanceList.do

    /**
     * The amount (forecast, finish, receiving) or count (contacts, customs, wins, leads) of the
     * type in the period: by person one entry per department from the employee's own down, with
     * its own employees (empList); by department one entry per department right below his own.
     */
    private Reply performance(Request req) {
        String period = req.param("dataStr", "month");
        String type = req.param("type", "forecast");
        List<Map<String, Object>> list = new ArrayList<>();
        if ("yes".equals(req.param("byOrgan"))) {
            for (Map<String, Object> dept : directDepts(req)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("orgName", text(dept.get("deptName")));
                item.put("amount", money(measure(req, type, BillboardModule.deptEmployees(req.store, dept.get("id")), period)));
                list.add(item);
            }
        } else {
            for (Map<String, Object> dept : deptsFromMine(req)) {
                List<Map<String, Object>> empList = new ArrayList<>();
                BigDecimal total = BigDecimal.ZERO;
                for (Map<String, Object> emp : req.store.find("employee", e -> Store.same(e.get("deptId"), dept.get("id")))) {
                    BigDecimal amount = measure(req, type, one(emp.get("id")), period);
                    total = total.add(amount);
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("empName", text(emp.get("empName")));
                    e.put("amount", money(amount));
                    empList.add(e);
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("orgName", text(dept.get("deptName")));
                item.put("amount", money(total));
                item.put("empList", empList);
                list.add(item);
            }
        }
        return Reply.ok(list);
    }
}
