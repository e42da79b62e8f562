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
 * dashboard/*.do, the sales plan screens ("仪表盘", "销售漏斗"): everything is computed from the rows
 * the other modules keep, read as BillboardModule reads them (whose rows, the fields of
 * opportunity, contract, receiving, custom and contacts) and against the sale targets of
 * SaleTargetModule.
 * <p>
 * Every call sends isInclude ("0" the logged-in employee, "1" also the employees of his department
 * and of those below it), year and monthType: all, firstHalfYear, secondHalfYear, 1quarter ..
 * 4quarter; the months of that part of the year are the period. Amounts go out as plain number
 * texts with two decimals, rates in percent.
 */
public class DashboardModule implements Module {

    @Override
    public void register(CrmServer server) {
        server.add("dashboard/salesFunnel.do", this::funnel);
        server.add("dashboard/queryWinQty.do", this::wins);
        server.add("dashboard/selectLosingReasonRtp.do", this::losingReasons);
        server.add("dashboard/queryReceivingRate.do", this::receivingRate);
        server.add("dashboard/queryFinishSituation.do", this::finishSituation);
        server.add("dashboard/queryNewQty.do", this::newQty);
    }

    private static String text(Object value) {
        return BillboardModule.text(value);
    }

    /** The months (1..12) of the monthType. */
    static List<Integer> months(String monthType) {
        int from = 1;
        int to = 12;
        String type = monthType == null ? "" : monthType.trim();
        if ("firstHalfYear".equals(type)) {
            to = 6;
        } else if ("secondHalfYear".equals(type)) {
            from = 7;
        } else if (type.matches("[1-4]quarter")) {
            int q = type.charAt(0) - '0';
            from = q * 3 - 2;
            to = q * 3;
        }
        List<Integer> months = new ArrayList<>();
        for (int m = from; m <= to; m++) {
            months.add(m);
        }
        return months;
    }

    private static int year(Request req) {
        try {
            return Integer.parseInt(req.param("year", "").trim());
        } catch (NumberFormatException e) {
            return Calendar.getInstance().get(Calendar.YEAR);
        }
    }

    /** The employees whose rows count (isInclude "1": the department and below). */
    private static Set<String> emps(Request req) {
        return BillboardModule.scope(req, req.employee(), "1".equals(req.param("isInclude")) ? "1" : "2");
    }

    private static boolean inMonth(Object date, int year, int month) {
        return AnalysisModule.inMonth(date, year, month);
    }

    private static boolean inMonths(Object date, int year, List<Integer> months) {
        for (int m : months) {
            if (inMonth(date, year, m)) {
                return true;
            }
        }
        return false;
    }

    private static String amount(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** finish / target in percent, two decimals; 0 without a target. */
    private static String rate(BigDecimal finish, BigDecimal target) {
        if (target.signum() <= 0) {
            return "0";
        }
        return finish.multiply(BigDecimal.valueOf(100)).divide(target, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * The target of the contract amount for the month: the department's when subordinates are
     * included and it has one, else the sum of the employees' own targets.
     */
    private static BigDecimal target(Request req, Set<String> emps, int year, int month) {
        String moneyType = SaleTargetModule.moneyType(req);
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        Map<String, Object> me = req.employee();
        if ("1".equals(req.param("isInclude")) && me != null) {
            BigDecimal dept = SaleTargetModule.targetAmount(req, "1", text(me.get("deptId")), moneyType, day);
            if (dept != null) {
                return dept;
            }
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (String emp : emps) {
            BigDecimal t = SaleTargetModule.targetAmount(req, "2", emp, moneyType, day);
            sum = sum.add(t == null ? BigDecimal.ZERO : t);
        }
        return sum;
    }

    /** The day an opportunity was won or lost: its updateDate, else createDate. */
    private static Object closeDate(Map<String, Object> opp) {
        return text(opp.get("updateDate")).isEmpty() ? opp.get("createDate") : opp.get("updateDate");
    }

    /** The day an opportunity is expected: its budgetDate, else createDate. */
    private static Object expectedDate(Map<String, Object> opp) {
        return text(opp.get("budgetDate")).isEmpty() ? opp.get("createDate") : opp.get("budgetDate");
    }

    private static boolean lost(Store store, Map<String, Object> opp) {
        String reason = text(opp.get("losingReason"));
        if (!reason.isEmpty() && !"0".equals(reason)) {
            return true;
        }
        Map<String, Object> stage = BillboardModule.stage(store, opp);
        return stage != null && OpportunityModule.LOST.equals(stage.get("stageName"));
    }

    // ---------------------------------------------------------------- salesFunnel

    /**
     * The funnel: per enabled sale stage (not 输单) the saleAmount of the opportunities in it
     * expected in the period; finishAmount (contracts signed), targetAmount, receivingAmount,
     * maxAmount (the open opportunities, not yet won), predictAmount (their amounts weighted by
     * the stage) and finishRate.
     */
    private Reply funnel(Request req) {
        Set<String> emps = emps(req);
        int year = year(req);
        List<Integer> months = months(req.param("monthType"));
        List<Map<String, Object>> opps = new ArrayList<>();
        for (Map<String, Object> opp : BillboardModule.rows(req, "opportunity", emps)) {
            if (inMonths(expectedDate(opp), year, months)) {
                opps.add(opp);
            }
        }
        List<Map<String, Object>> stages = req.store.find("sale_stage", s -> (s.get("corpId") == null
                || Store.same(s.get("corpId"), req.corpId())) && !"0".equals(text(s.get("isEnabled")))
                && !OpportunityModule.LOST.equals(s.get("stageName")));
        stages.sort((a, b) -> Integer.compare(BillboardModule.num(a.get("orders")).intValue(), BillboardModule.num(b.get("orders")).intValue()));
        List<Map<String, Object>> funnel = new ArrayList<>();
        for (Map<String, Object> stage : stages) {
            BigDecimal sum = BigDecimal.ZERO;
            for (Map<String, Object> opp : opps) {
                if (Store.same(opp.get("saleStage"), stage.get("id")) && !lost(req.store, opp)) {
                    sum = sum.add(BillboardModule.num(opp.get("saleAmount")));
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("saleStageId", stage.get("id"));
            item.put("saleStageName", text(stage.get("stageName")));
            item.put("equityedge", text(stage.get("equityedge")));
            item.put("amount", amount(sum));
            funnel.add(item);
        }
        BigDecimal open = BigDecimal.ZERO;
        for (Map<String, Object> opp : opps) {
            if (BillboardModule.open(req.store, opp) && BillboardModule.stage(req.store, opp) != null) {
                open = open.add(BillboardModule.num(opp.get("saleAmount")));
            }
        }
        BigDecimal finish = AnalysisModule.finished(req, emps, d -> inMonths(d, year, months));
        BigDecimal target = BigDecimal.ZERO;
        for (int m : months) {
            target = target.add(target(req, emps, year, m));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("salesFunnelResp", funnel);
        data.put("finishAmount", amount(finish));
        data.put("targetAmount", amount(target));
        data.put("receivingAmount", amount(AnalysisModule.received(req, emps, d -> inMonths(d, year, months))));
        data.put("maxAmount", amount(open));
        data.put("predictAmount", amount(AnalysisModule.forecast(req, emps, d -> inMonths(d, year, months))));
        data.put("finishRate", rate(finish, target));
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- queryWinQty

    /** Per month of the period: the opportunities won in it. */
    private Reply wins(Request req) {
        Set<String> emps = emps(req);
        int year = year(req);
        List<Map<String, Object>> opps = BillboardModule.rows(req, "opportunity", emps);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int m : months(req.param("monthType"))) {
            int qty = 0;
            for (Map<String, Object> opp : opps) {
                if (AnalysisModule.won(req.store, opp) && inMonth(closeDate(opp), year, m)) {
                    qty++;
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("month", m);
            item.put("qty", qty);
            list.add(item);
        }
        return Reply.ok(list);
    }

    // ---------------------------------------------------------------- selectLosingReasonRtp

    /** The opportunities lost in the period, counted per losing reason (only reasons that occur). */
    private Reply losingReasons(Request req) {
        Set<String> emps = emps(req);
        int year = year(req);
        List<Integer> months = months(req.param("monthType"));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> opp : BillboardModule.rows(req, "opportunity", emps)) {
            if (lost(req.store, opp) && inMonths(closeDate(opp), year, months)) {
                String reason = text(opp.get("losingReason"));
                counts.merge(reason.isEmpty() ? "0" : reason, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            String name = BillboardModule.baseName(req.store, e.getKey());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("losingReason", BillboardModule.num(e.getKey()).longValue());
            item.put("losingReasonName", name.isEmpty() ? "其他" : name);
            item.put("qty", e.getValue());
            list.add(item);
        }
        return Reply.ok(list);
    }

    // ---------------------------------------------------------------- queryReceivingRate

    /** The money received and the contract amount signed in the period, in all and per month. */
    private Reply receivingRate(Request req) {
        Set<String> emps = emps(req);
        int year = year(req);
        BigDecimal receivedAll = BigDecimal.ZERO;
        BigDecimal signedAll = BigDecimal.ZERO;
        List<Map<String, Object>> rrlist = new ArrayList<>();
        for (int m : months(req.param("monthType"))) {
            final int month = m;
            BigDecimal received = AnalysisModule.received(req, emps, d -> inMonth(d, year, month));
            BigDecimal signed = AnalysisModule.finished(req, emps, d -> inMonth(d, year, month));
            receivedAll = receivedAll.add(received);
            signedAll = signedAll.add(signed);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("month", m);
            item.put("receivingAmount", AnalysisModule.money(received));
            item.put("contractAmount", AnalysisModule.money(signed));
            rrlist.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("receivingAmount", amount(receivedAll));
        data.put("contractAmount", amount(signedAll));
        data.put("rrlist", rrlist);
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- queryFinishSituation

    /** The contract amount signed against the target, in all and per month of the period. */
    private Reply finishSituation(Request req) {
        Set<String> emps = emps(req);
        int year = year(req);
        BigDecimal finishAll = BigDecimal.ZERO;
        BigDecimal targetAll = BigDecimal.ZERO;
        List<Map<String, Object>> fslist = new ArrayList<>();
        for (int m : months(req.param("monthType"))) {
            final int month = m;
            BigDecimal finish = AnalysisModule.finished(req, emps, d -> inMonth(d, year, month));
            BigDecimal target = target(req, emps, year, m);
            finishAll = finishAll.add(finish);
            targetAll = targetAll.add(target);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("month", m);
            item.put("finishAmount", amount(finish));
            item.put("targetAmount", amount(target));
            item.put("finishRate", rate(finish, target));
            fslist.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("finishAmount", amount(finishAll));
        data.put("targetAmount", amount(targetAll));
        data.put("finishRate", rate(finishAll, targetAll));
        data.put("fslist", fslist);
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- queryNewQty

    /** Per month of the period: the customers and the contacts created in it. */
    private Reply newQty(Request req) {
        Set<String> emps = emps(req);
        int year = year(req);
        List<Map<String, Object>> customs = BillboardModule.rows(req, "custom", emps);
        List<Map<String, Object>> contacts = BillboardModule.rows(req, "contacts", emps);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int m : months(req.param("monthType"))) {
            final int month = m;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("month", m);
            item.put("customQty", customs.stream().filter(r -> inMonth(r.get("createDate"), year, month)).count());
            item.put("contactsQty", contacts.stream().filter(r -> inMonth(r.get("createDate"), year, month)).count());
            list.add(item);
        }
        return Reply.ok(list);
    }
}
