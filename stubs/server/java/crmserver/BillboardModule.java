package crmserver;

import java.math.BigDecimal;
import java.text.ParseException;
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

/**
 * billboard/*.do, the dashboard ("看板"), and custom/selectCustomIntegrity.do: everything is
 * computed from the rows the other modules keep.
 * <p>
 * Whose rows: a row belongs to the employee in its ownerEmpId, else empId, else createrId.
 * queryType "1" takes the employees of the department of empId and of the departments below it,
 * "2" (or none) empId alone; an empty empId means the logged-in user. "This month" is the month of
 * the row's date field.
 * <p>
 * Tables and fields read: custom (ownerEmpId, name, shortName, customStatusId, customLevelId,
 * createDate, updateDate and the fields that count for completeness), contacts (customId, name,
 * createDate, updateDate), opportunity (customId, name, saleStage: an id of sale_stage, whose
 * equityedge 100 is won; saleAmount, losingReason, createDate, updateDate), saleleads (name,
 * source, status, isOpportunity, createDate), contract (customId, title, totalAmount,
 * contractDate), receiving (contractId, amount, receivingDate), punchline (a field visit:
 * customId, contactsId, address, punchlineState, createDate), salesrecord (a sales track:
 * billType CUSTOM/OPPORTUNITY/CONTRACT/CONTACTS, billId, trackType: a basedata id of label
 * track_type, createDate; those of the type named 电话 are the phone calls), sale_target (see
 * SaleTargetModule).
 */
public class BillboardModule implements Module {

    /** The fields of a customer that count for its completeness (custom/selectCustomIntegrity.do). */
    static final String[] INTEGRITY_FIELDS = {"name", "shortName", "number", "address", "url", "description",
            "email", "cellPhone", "provinceId", "cityId", "customStatusId", "customLevelId", "customerSourceId",
            "industryId", "staffSizeId"};

    @Override
    public void register(CrmServer server) {
        server.add("billboard/selectBoardList.do", this::board);
        server.add("billboard/queryBillboardCustom.do", this::customs);
        server.add("billboard/queryBillboardOpportunity.do", this::opportunities);
        server.add("billboard/queryBillboardSaleLeads.do", this::leads);
        server.add("billboard/queryBillboardContacts.do", this::contacts);
        server.add("billboard/queryBillboardFieldVisit.do", this::fieldVisits);
        server.add("billboard/queryBillboardPhoneCall.do", this::phoneCalls);
        server.add("custom/selectCustomIntegrity.do", this::integrity);
    }

    // ---------------------------------------------------------------- helpers shared with the
    // sale-target and honour modules

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** A stored amount (number or text) as a BigDecimal; 0 when blank or unreadable. */
    static BigDecimal num(Object value) {
        try {
            String s = text(value).replace(",", "").trim();
            return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The employee a row belongs to: ownerEmpId, else empId, else createrId. */
    static String owner(Map<String, Object> row) {
        for (String field : new String[]{"ownerEmpId", "empId", "createrId"}) {
            String value = text(row.get(field));
            if (!value.isEmpty() && !"0".equals(value) && !"null".equals(value)) {
                return value;
            }
        }
        return "";
    }

    /** The employee empId names, or the logged-in user's employee when it is blank. */
    static Map<String, Object> employee(Request req, String empId) {
        if (empId == null || empId.trim().isEmpty() || "null".equals(empId.trim())) {
            return req.employee();
        }
        return req.store.get("employee", empId.trim());
    }

    /** The ids of the employees of the department and of the departments below it. */
    static Set<String> deptEmployees(Store store, Object deptId) {
        Set<String> depts = PersonModule.deptsBelow(store, deptId);
        depts.add(text(deptId));
        Set<String> emps = new HashSet<>();
        for (Map<String, Object> emp : store.list("employee")) {
            if (depts.contains(text(emp.get("deptId")))) {
                emps.add(text(emp.get("id")));
            }
        }
        return emps;
    }

    /** The employees whose rows count: queryType "1" the department (and below) of emp, else emp. */
    static Set<String> scope(Request req, Map<String, Object> emp, String queryType) {
        Set<String> emps = new HashSet<>();
        if (emp == null) {
            return emps;
        }
        if ("1".equals(queryType)) {
            emps.addAll(deptEmployees(req.store, emp.get("deptId")));
        }
        emps.add(text(emp.get("id")));
        return emps;
    }

    /** The rows of the table of the company that belong to one of the employees. */
    static List<Map<String, Object>> rows(Request req, String table, Set<String> emps) {
        Object corpId = req.corpId();
        return req.store.find(table, row -> (row.get("corpId") == null || Store.same(row.get("corpId"), corpId))
                && emps.contains(owner(row)));
    }

    /** "yyyy-MM" of now. */
    static String thisMonth() {
        return new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
    }

    /** True when the date text ("2024-03-05 ...") lies in the month ("2024-03"). */
    static boolean inMonth(Object date, String month) {
        return text(date).startsWith(month);
    }

    /** The date text as a day ("yyyy-MM-dd"), or null when it can't be read. */
    static Calendar day(Object date) {
        String s = text(date).trim();
        if (s.length() < 10) {
            return null;
        }
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(s.substring(0, 10)));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    static String empName(Store store, Object empId) {
        return PersonModule.name(store, empId);
    }

    static String baseName(Store store, Object id) {
        Map<String, Object> row = text(id).isEmpty() ? null : store.get("basedata", id);
        return row == null ? "" : text(row.get("name"));
    }

    static Map<String, Object> custom(Store store, Object customId) {
        return text(customId).isEmpty() ? null : store.get("custom", customId);
    }

    static String customName(Map<String, Object> custom) {
        return custom == null ? "" : text(custom.get("name"));
    }

    /** The sum of totalAmount of the customer's contracts. */
    static BigDecimal contractAmount(Store store, Object customId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> contract : store.list("contract", Map.of("customId", text(customId)))) {
            sum = sum.add(num(contract.get("totalAmount")));
        }
        return sum;
    }

    /** The day a contract was signed: contractDate, else createDate. */
    static Object signDate(Map<String, Object> contract) {
        return text(contract.get("contractDate")).isEmpty() ? contract.get("createDate") : contract.get("contractDate");
    }

    /** The day money came in: receivingDate, else createDate. */
    static Object receivedDate(Map<String, Object> receiving) {
        return text(receiving.get("receivingDate")).isEmpty() ? receiving.get("createDate") : receiving.get("receivingDate");
    }

    /** The sum received on the contract. */
    static BigDecimal received(Store store, Object contractId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> r : store.list("receiving", Map.of("contractId", text(contractId)))) {
            sum = sum.add(num(r.get("amount")));
        }
        return sum;
    }

    /** The sale stage row of an opportunity, or null. */
    static Map<String, Object> stage(Store store, Map<String, Object> opp) {
        return text(opp.get("saleStage")).isEmpty() ? null : store.get("sale_stage", opp.get("saleStage"));
    }

    /** An opportunity still to be won: not lost (losingReason) and its stage below 100%. */
    static boolean open(Store store, Map<String, Object> opp) {
        if (!text(opp.get("losingReason")).isEmpty() && !"0".equals(text(opp.get("losingReason")))) {
            return false;
        }
        Map<String, Object> stage = stage(store, opp);
        return stage == null || num(stage.get("equityedge")).compareTo(BigDecimal.valueOf(100)) < 0;
    }

    /** The id of the track type named 电话 (phone call), or "". */
    static String phoneType(Request req) {
        for (Map<String, Object> row : req.store.list("basedata", Map.of("label", "track_type"))) {
            if ((row.get("corpId") == null || Store.same(row.get("corpId"), req.corpId())) && "电话".equals(row.get("name"))) {
                return text(row.get("id"));
            }
        }
        return "";
    }

    /** The customer (and the contact, if any) a sales track is about. */
    static Map<String, Object>[] trackSubject(Store store, Map<String, Object> track) {
        String type = text(track.get("billType"));
        Object billId = track.get("billId");
        Map<String, Object> contact = null;
        Object customId = null;
        if ("CUSTOM".equals(type)) {
            customId = billId;
        } else if ("CONTACTS".equals(type)) {
            contact = store.get("contacts", billId);
            customId = contact == null ? null : contact.get("customId");
        } else if ("OPPORTUNITY".equals(type) || "CONTRACT".equals(type)) {
            Map<String, Object> bill = store.get("OPPORTUNITY".equals(type) ? "opportunity" : "contract", billId);
            customId = bill == null ? null : bill.get("customId");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object>[] subject = new Map[]{custom(store, customId), contact};
        return subject;
    }

    /** The last day the customer was followed up: its updateDate or its latest track or visit. */
    static String lastFollow(Store store, Map<String, Object> custom) {
        String last = text(custom.get("updateDate")).isEmpty() ? text(custom.get("createDate")) : text(custom.get("updateDate"));
        Object id = custom.get("id");
        for (Map<String, Object> track : store.list("salesrecord", Map.of("billType", "CUSTOM", "billId", text(id)))) {
            last = later(last, text(track.get("createDate")));
        }
        for (Map<String, Object> visit : store.list("punchline", Map.of("customId", text(id)))) {
            last = later(last, text(visit.get("createDate")));
        }
        return last;
    }

    private static String later(String a, String b) {
        return b.compareTo(a) > 0 ? b : a;
    }

    /** A customer's completeness: the share of INTEGRITY_FIELDS that are filled, in percent. */
    static int integrity(Map<String, Object> custom) {
        int filled = 0;
        for (String field : INTEGRITY_FIELDS) {
            String value = text(custom.get(field)).trim();
            if (!value.isEmpty() && !"0".equals(value) && !"null".equals(value)) {
                filled++;
            }
        }
        return filled * 100 / INTEGRITY_FIELDS.length;
    }

    /** The customers of the employees below 100% completeness, least complete first. */
    static List<Map<String, Object>> integrityList(Request req, Set<String> emps) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> custom : rows(req, "custom", emps)) {
            int integrity = integrity(custom);
            if (integrity < 100) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("customId", text(custom.get("id")));
                item.put("shortName", text(custom.get("shortName")).isEmpty() ? text(custom.get("name")) : text(custom.get("shortName")));
                item.put("integrity", integrity);
                list.add(item);
            }
        }
        list.sort(Comparator.comparingInt(m -> (Integer) m.get("integrity")));
        return list;
    }

    /** The envelope of a paged list: the page and totalRecords, the count of all rows. */
    static Reply paged(Request req, List<?> all) {
        return Reply.ok(req.page(all)).put("totalRecords", all.size()).put("basePath", req.base());
    }

    private static <T extends Map<String, Object>> List<T> newestFirst(List<T> rows, String field) {
        rows.sort((a, b) -> text(b.get(field)).compareTo(text(a.get(field))));
        return rows;
    }

    // ---------------------------------------------------------------- billboard/selectBoardList.do

    /** The counters of the statistics panels for the employees, this month. */
    private Map<String, Object> counters(Request req, Set<String> emps) {
        String month = thisMonth();
        Store store = req.store;
        Map<String, Object> c = new LinkedHashMap<>();
        List<Map<String, Object>> customs = rows(req, "custom", emps);
        List<Map<String, Object>> opps = rows(req, "opportunity", emps);
        List<Map<String, Object>> contacts = rows(req, "contacts", emps);
        List<Map<String, Object>> contracts = rows(req, "contract", emps);
        c.put("customQty", String.valueOf(customs.size()));
        c.put("newCustomQty", String.valueOf(customs.stream().filter(r -> inMonth(r.get("createDate"), month)).count()));
        c.put("opportunityQty", String.valueOf(opps.size()));
        c.put("opportunityUpdataQty", String.valueOf(opps.stream().filter(r -> inMonth(r.get("updateDate"), month)
                || inMonth(r.get("createDate"), month)).count()));
        c.put("contactsQty", String.valueOf(contacts.size()));
        c.put("contactsCount", String.valueOf(contacts.stream().filter(r -> inMonth(r.get("createDate"), month)).count()));
        c.put("contactNum", c.get("contactsCount"));
        c.put("contractQty", String.valueOf(contracts.size()));
        c.put("contractUpdateQty", String.valueOf(contracts.stream().filter(r -> inMonth(signDate(r), month)).count()));
        c.put("leadsCount", String.valueOf(rows(req, "saleleads", emps).stream()
                .filter(r -> inMonth(r.get("createDate"), month)).count()));
        String phone = phoneType(req);
        List<Map<String, Object>> calls = new ArrayList<>();
        for (Map<String, Object> track : rows(req, "salesrecord", emps)) {
            if (!phone.isEmpty() && Store.same(track.get("trackType"), phone) && inMonth(track.get("createDate"), month)) {
                calls.add(track);
            }
        }
        Set<String> calledCustoms = new HashSet<>();
        for (Map<String, Object> call : calls) {
            Map<String, Object> custom = trackSubject(store, call)[0];
            if (custom != null) {
                calledCustoms.add(text(custom.get("id")));
            }
        }
        c.put("telvisitNum", String.valueOf(calls.size()));
        c.put("telvisitQty", String.valueOf(calledCustoms.size()));
        List<Map<String, Object>> visits = new ArrayList<>();
        for (Map<String, Object> visit : rows(req, "punchline", emps)) {
            if (inMonth(visit.get("createDate"), month)) {
                visits.add(visit);
            }
        }
        Set<String> visitedCustoms = new HashSet<>();
        for (Map<String, Object> visit : visits) {
            if (!text(visit.get("customId")).isEmpty()) {
                visitedCustoms.add(text(visit.get("customId")));
            }
        }
        c.put("punchlineNum", String.valueOf(visits.size()));
        c.put("punchlineQty", String.valueOf(visitedCustoms.size()));
        return c;
    }

    private Reply board(Request req) {
        Map<String, Object> emp = employee(req, req.param("empId"));
        if (emp == null) {
            return Reply.fail("没有这个员工");
        }
        Store store = req.store;
        String empId = text(emp.get("id"));
        Set<String> mine = scope(req, emp, "2");
        String month = thisMonth();
        int days = req.intParam("days", 60);
        Map<String, Object> data = new LinkedHashMap<>();

        // 本月业绩: signed, received, forecast (open opportunities weighted by their stage) and target
        BigDecimal finish = BigDecimal.ZERO;
        for (Map<String, Object> contract : rows(req, "contract", mine)) {
            if (inMonth(signDate(contract), month)) {
                finish = finish.add(num(contract.get("totalAmount")));
            }
        }
        BigDecimal receiving = BigDecimal.ZERO;
        for (Map<String, Object> r : rows(req, "receiving", mine)) {
            if (inMonth(receivedDate(r), month)) {
                receiving = receiving.add(num(r.get("amount")));
            }
        }
        BigDecimal forecast = BigDecimal.ZERO;
        List<Map<String, Object>> opps = rows(req, "opportunity", mine);
        for (Map<String, Object> opp : opps) {
            if (open(store, opp)) {
                Map<String, Object> stage = stage(store, opp);
                BigDecimal edge = stage == null ? BigDecimal.ZERO : num(stage.get("equityedge"));
                forecast = forecast.add(num(opp.get("saleAmount")).multiply(edge).divide(BigDecimal.valueOf(100)));
            }
        }
        Map<String, Object> situation = new LinkedHashMap<>();
        situation.put("finishAmount", finish);
        situation.put("targetAmount", SaleTargetModule.targetAmount(req, "2", empId,
                SaleTargetModule.moneyType(req), Calendar.getInstance()));
        situation.put("receivingAmount", receiving);
        situation.put("forecastAmount", forecast);
        data.put("billboardSituation", situation);

        // targets set for the employee and for his department this month
        List<Map<String, Object>> personTypes = SaleTargetModule.typesSet(req, "2", empId);
        List<Map<String, Object>> orgTypes = SaleTargetModule.typesSet(req, "1", text(emp.get("deptId")));
        data.put("isSetPersonTarget", personTypes.isEmpty() ? 0 : 1);
        data.put("isSetOrgTarget", orgTypes.isEmpty() ? 0 : 1);
        data.put("personalTargetTypeList", personTypes);
        data.put("orgTargetTypeList", orgTypes);

        // 部门本月统计 is for managers: those with departments below their own
        boolean manager = !PersonModule.deptsBelow(store, emp.get("deptId")).isEmpty();
        data.put("isManager", manager ? "1" : "0");
        data.put("billboardBasePersonal", counters(req, mine));
        data.put("billboardBaseOrg", manager ? counters(req, scope(req, emp, "1")) : null);

        // 待收回款: the contracts with money still to come
        List<Map<String, Object>> due = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> contract : rows(req, "contract", mine)) {
            BigDecimal total = num(contract.get("totalAmount"));
            BigDecimal got = received(store, contract.get("id"));
            BigDecimal left = total.subtract(got);
            if (left.signum() > 0) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("amount", left);
                item.put("receivingAmount", got);
                item.put("contractAmount", total);
                item.put("contractId", contract.get("id"));
                item.put("contractTitle", text(contract.get("title")));
                item.put("customName", customName(custom(store, contract.get("customId"))));
                due.add(item);
                sum = sum.add(left);
            }
        }
        due.sort((a, b) -> ((BigDecimal) b.get("amount")).compareTo((BigDecimal) a.get("amount")));
        data.put("billboardContract", due);
        data.put("sumAmount", sum);

        // 待成交客户: the employee's customers by status
        List<Map<String, Object>> customs = rows(req, "custom", mine);
        List<Map<String, Object>> byStatus = new ArrayList<>();
        int customNum = 0;
        for (Map<String, Object> status : store.list("basedata", Map.of("label", "custom_status"))) {
            if (status.get("corpId") != null && !Store.same(status.get("corpId"), req.corpId())) {
                continue;
            }
            int n = 0;
            for (Map<String, Object> custom : customs) {
                if (Store.same(custom.get("customStatusId"), status.get("id"))) {
                    n++;
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("customStatusId", status.get("id"));
            item.put("customStatusName", text(status.get("name")));
            item.put("customStatusNum", n);
            byStatus.add(item);
            customNum += n;
        }
        data.put("billboardCustom", byStatus);
        data.put("customNum", customNum);

        // 待成交机会: the open opportunities by stage
        Map<String, Map<String, Object>> byStage = new TreeMap<>();
        int dealOppNum = 0;
        for (Map<String, Object> opp : opps) {
            Map<String, Object> stage = stage(store, opp);
            if (stage == null || !open(store, opp)) {
                continue;
            }
            String key = String.format("%05d", num(stage.get("orders")).intValue()) + "_" + text(stage.get("id"));
            Map<String, Object> item = byStage.computeIfAbsent(key, k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("saleStage", stage.get("id"));
                m.put("stageName", text(stage.get("stageName")));
                m.put("oppNum", 0);
                m.put("saleAmount", BigDecimal.ZERO);
                return m;
            });
            item.put("oppNum", (Integer) item.get("oppNum") + 1);
            item.put("saleAmount", ((BigDecimal) item.get("saleAmount")).add(num(opp.get("saleAmount"))));
            dealOppNum++;
        }
        data.put("billboardOpp", new ArrayList<>(byStage.values()));
        data.put("dealOppNum", dealOppNum);

        // 超期未跟进客户: not followed up for at least `days` days
        List<Map<String, Object>> forgotten = new ArrayList<>();
        Calendar today = day(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        for (Map<String, Object> custom : customs) {
            String last = lastFollow(store, custom);
            Calendar lastDay = day(last);
            if (lastDay == null) {
                continue;
            }
            long over = (today.getTimeInMillis() - lastDay.getTimeInMillis()) / (24L * 3600 * 1000);
            if (over >= days) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("empName", empName(store, owner(custom)));
                item.put("empId", emp.get("id"));
                item.put("customName", text(custom.get("name")));
                item.put("customId", custom.get("id"));
                item.put("customStatusName", baseName(store, custom.get("customStatusId")));
                item.put("contractAmount", contractAmount(store, custom.get("id")).toPlainString());
                item.put("overDays", over);
                item.put("updateDate", last);
                item.put("corpId", custom.get("corpId"));
                forgotten.add(item);
            }
        }
        forgotten.sort((a, b) -> Long.compare((Long) b.get("overDays"), (Long) a.get("overDays")));
        data.put("nfCustom", forgotten);
        data.put("noFollowCustom", forgotten.size());

        // 待完善客户
        data.put("integrityList", integrityList(req, mine));
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- the lists behind the counters

    private Reply customs(Request req) {
        Set<String> emps = scope(req, employee(req, req.param("empId")), req.param("queryType", "2"));
        String month = thisMonth();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> custom : newestFirst(rows(req, "custom", emps), "createDate")) {
            if (!inMonth(custom.get("createDate"), month)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("customId", text(custom.get("id")));
            item.put("customName", text(custom.get("name")));
            item.put("customStatusId", text(custom.get("customStatusId")));
            item.put("customStatusName", baseName(req.store, custom.get("customStatusId")));
            item.put("customLevelId", text(custom.get("customLevelId")));
            item.put("customLevelName", baseName(req.store, custom.get("customLevelId")));
            item.put("contractAmount", contractAmount(req.store, custom.get("id")).toPlainString());
            item.put("empName", empName(req.store, owner(custom)));
            item.put("updateDate", text(custom.get("updateDate")).isEmpty() ? text(custom.get("createDate")) : text(custom.get("updateDate")));
            list.add(item);
        }
        return paged(req, list);
    }

    private Reply opportunities(Request req) {
        Set<String> emps = scope(req, employee(req, req.param("empId")), req.param("queryType", "2"));
        String month = thisMonth();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> opp : newestFirst(rows(req, "opportunity", emps), "updateDate")) {
            if (!inMonth(opp.get("updateDate"), month) && !inMonth(opp.get("createDate"), month)) {
                continue;
            }
            Map<String, Object> stage = stage(req.store, opp);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", text(opp.get("id")));
            item.put("name", text(opp.get("name")));
            item.put("customId", text(opp.get("customId")));
            item.put("customName", customName(custom(req.store, opp.get("customId"))));
            item.put("saleStage", text(opp.get("saleStage")));
            item.put("saleStageName", stage == null ? "" : text(stage.get("stageName")));
            item.put("saleAmount", num(opp.get("saleAmount")).toPlainString());
            item.put("empName", empName(req.store, owner(opp)));
            item.put("createDate", text(opp.get("createDate")));
            item.put("updateDate", text(opp.get("updateDate")).isEmpty() ? text(opp.get("createDate")) : text(opp.get("updateDate")));
            list.add(item);
        }
        return paged(req, list);
    }

    private Reply leads(Request req) {
        Set<String> emps = scope(req, employee(req, req.param("empId")), req.param("queryType", "2"));
        String month = thisMonth();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> lead : newestFirst(rows(req, "saleleads", emps), "createDate")) {
            if (!inMonth(lead.get("createDate"), month)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", text(lead.get("id")));
            item.put("name", text(lead.get("name")));
            item.put("companyName", text(lead.get("companyName")));
            // the list shows the source as it is: its name
            item.put("source", baseName(req.store, lead.get("source")));
            item.put("status", text(lead.get("status")).isEmpty() ? "1" : text(lead.get("status")));
            item.put("isOpportunity", text(lead.get("isOpportunity")));
            item.put("empId", owner(lead));
            item.put("empName", empName(req.store, owner(lead)));
            item.put("createDate", text(lead.get("createDate")));
            list.add(item);
        }
        return paged(req, list);
    }

    private Reply contacts(Request req) {
        Set<String> emps = scope(req, employee(req, req.param("empId")), req.param("queryType", "2"));
        String month = thisMonth();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> contact : newestFirst(rows(req, "contacts", emps), "createDate")) {
            if (!inMonth(contact.get("createDate"), month)) {
                continue;
            }
            Map<String, Object> custom = custom(req.store, contact.get("customId"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", text(contact.get("id")));
            item.put("name", text(contact.get("name")));
            item.put("shortName", custom == null ? "" : text(custom.get("shortName")).isEmpty()
                    ? text(custom.get("name")) : text(custom.get("shortName")));
            item.put("amount", custom == null ? "" : contractAmount(req.store, custom.get("id")).toPlainString());
            item.put("updateDate", text(contact.get("updateDate")).isEmpty() ? text(contact.get("createDate")) : text(contact.get("updateDate")));
            list.add(item);
        }
        return paged(req, list);
    }

    /** Rows grouped by their day, newest day first: [{day, dayList: [...]}]. */
    private static List<Map<String, Object>> byDay(List<Map<String, Object>> items) {
        Map<String, List<Map<String, Object>>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Map<String, Object> item : items) {
            String date = text(item.get("lastFollowDate"));
            days.computeIfAbsent(date.length() >= 10 ? date.substring(0, 10) : date, d -> new ArrayList<>()).add(item);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("day", e.getKey());
            group.put("dayList", e.getValue());
            groups.add(group);
        }
        return groups;
    }

    /** A page of the items (newest first), grouped by day; totalRecords counts all items. */
    private static Reply pagedByDay(Request req, List<Map<String, Object>> items) {
        items.sort((a, b) -> text(b.get("lastFollowDate")).compareTo(text(a.get("lastFollowDate"))));
        return Reply.ok(byDay(req.page(items))).put("totalRecords", items.size());
    }

    private Reply fieldVisits(Request req) {
        Set<String> emps = scope(req, employee(req, req.param("empId")), req.param("queryType", "2"));
        String month = thisMonth();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> visit : rows(req, "punchline", emps)) {
            if (!inMonth(visit.get("createDate"), month)) {
                continue;
            }
            Map<String, Object> custom = custom(req.store, visit.get("customId"));
            Map<String, Object> contact = text(visit.get("contactsId")).isEmpty() ? null
                    : req.store.get("contacts", visit.get("contactsId"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("customName", customName(custom));
            item.put("customStatusName", custom == null ? "" : baseName(req.store, custom.get("customStatusId")));
            item.put("contactName", contact == null ? "" : text(contact.get("name")));
            item.put("address", text(visit.get("address")));
            item.put("lastFollowDate", text(visit.get("createDate")));
            item.put("punchlineState", (int) num(visit.get("punchlineState")).intValue());
            items.add(item);
        }
        return pagedByDay(req, items);
    }

    private Reply phoneCalls(Request req) {
        Set<String> emps = scope(req, employee(req, req.param("empId")), req.param("queryType", "2"));
        String month = thisMonth();
        String phone = phoneType(req);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> track : rows(req, "salesrecord", emps)) {
            if (phone.isEmpty() || !Store.same(track.get("trackType"), phone) || !inMonth(track.get("createDate"), month)) {
                continue;
            }
            Map<String, Object>[] subject = trackSubject(req.store, track);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("customName", customName(subject[0]));
            item.put("customStatusName", subject[0] == null ? "" : baseName(req.store, subject[0].get("customStatusId")));
            item.put("contactName", subject[1] == null ? "" : text(subject[1].get("name")));
            item.put("lastFollowDate", text(track.get("createDate")));
            items.add(item);
        }
        return pagedByDay(req, items);
    }

    private Reply integrity(Request req) {
        Map<String, Object> emp = employee(req, req.param("empId"));
        if (emp == null) {
            return Reply.fail("没有这个员工");
        }
        return Reply.ok(integrityList(req, scope(req, emp, "2")));
    }
}
