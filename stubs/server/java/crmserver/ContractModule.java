package crmserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * contract/*.do, receivingplan/*.do and receiving/*.do: contracts, their payment plans and their
 * payments ("回款").
 * <p>
 * Table "contract": corpId, title, number, customId, opportunityId, quoteId, totalAmount, discount,
 * includeDiscount, contractDate, beginDate, endDate ("yyyy-MM-dd HH:mm:ss"), empId (负责人), signEmpId
 * (我方签约人), customSingEmp (客户签约人, a name), paymentMethod (a payment_method label),
 * contractType (a basedata id of label contract_type), remark, status (-1 审批中, -2 未通过, 0 执行前,
 * 1 执行中, 2 结束, 3 意外终止), approvalStatus ("2" waiting, "1" passed, "0" refused), createrId,
 * createDate, updateDate. A new contract waits for its approval (ApprovalModule), so does a refused
 * one saved again; its files are attachments of billType CONTRACT.
 * <p>
 * Table "receivingplan": corpId, contractId, planAmount, planDate, period (1..24), empId,
 * description, createrId, createDate, updateDate; its received amount is that of the contract's
 * passed payments of the same period.
 * <p>
 * Table "receiving": corpId, contractId, amount, receivingDate, period, paymentMethod, isInvoice (1:
 * invoiced), empId, description, status ("2" waiting for approval, "1" passed, "0" refused),
 * createrId, createDate, updateDate. A contract's received amount counts its passed payments.
 */
public class ContractModule implements Module {

    static final String TABLE = "contract";
    static final String PLANS = "receivingplan";
    static final String RECEIVING = "receiving";

    @Override
    public void register(CrmServer server) {
        server.add("contract/selectContractList.do", this::list);
        server.add("contract/selectById.do", this::byId);
        server.add("contract/insert.do", this::insert);
        server.add("contract/modify.do", this::modify);
        server.add("contract/modifyStatus.do", this::modifyStatus);
        server.add("contract/delete.do", this::delete);
        server.add("receivingplan/selectReceivingPlanList.do", this::planList);
        server.add("receivingplan/insert.do", req -> savePlan(req, true));
        server.add("receivingplan/modify.do", req -> savePlan(req, false));
        server.add("receivingplan/delete.do", this::deletePlan);
        server.add("receiving/selectReceivingList.do", this::receivingList);
        server.add("receiving/insert.do", req -> saveReceiving(req, true));
        server.add("receiving/modify.do", req -> saveReceiving(req, false));
        server.add("receiving/delete.do", this::deleteReceiving);
    }

    // ---------------------------------------------------------------- helpers

    static String text(Object value) {
        return CustomModule.text(value);
    }

    /** A date the app sent ("2024-3-5", "2024-03-05 10:00:00") as "yyyy-MM-dd HH:mm:ss", else as sent. */
    static String date(String value) {
        String time = TaskModule.time(value);
        return time != null ? time : (value == null ? "" : value.trim());
    }

    /** An amount as plain text ("1,200.50" gives "1200.50"), "0" when it is not one. */
    static String amount(String value) {
        return BillboardModule.num(value).toPlainString();
    }

    static String statusName(int status) {
        switch (status) {
            case -1:
                return "审批中";
            case -2:
                return "未通过";
            case 0:
                return "执行前";
            case 1:
                return "执行中";
            case 2:
                return "结束";
            case 3:
                return "意外终止";
            default:
                return "";
        }
    }

    static int status(Map<String, Object> contract) {
        try {
            return Integer.parseInt(text(contract.get("status")).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String customName(Store store, Map<String, Object> contract) {
        return BillboardModule.customName(store.get(CustomModule.TABLE, contract.get("customId")));
    }

    /** The sum of the contract's passed payments. */
    static BigDecimal received(Store store, Object contractId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> r : store.list(RECEIVING, Map.of("contractId", text(contractId), "status", "1"))) {
            sum = sum.add(BillboardModule.num(r.get("amount")));
        }
        return sum;
    }

    /** The name of a payment method (its label, as the app sends it, or its id). */
    static String paymentMethodName(Request req, Object method) {
        for (Map<String, Object> row : req.store.list("payment_method")) {
            if (Store.same(row.get("corpId"), req.corpId())
                    && (Store.same(row.get("label"), method) || Store.same(row.get("id"), method))) {
                return text(row.get("name"));
            }
        }
        return "";
    }

    /** The company's contract with that id, or null. */
    static Map<String, Object> contract(Request req, String id) {
        Map<String, Object> row = CustomModule.blank(id) ? null : req.store.get(TABLE, id.trim());
        return row != null && Store.same(row.get("corpId"), req.corpId()) ? row : null;
    }

    /** The contract as the app reads it: stored fields as text, names resolved, sums computed. */
    static Map<String, Object> view(Request req, Map<String, Object> row, boolean withFiles) {
        Store store = req.store;
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", text(row.get("id")));
        int status = status(row);
        v.put("status", status);
        v.put("statusName", statusName(status));
        v.put("approvalStatus", text(row.get("approvalStatus")));
        for (String f : new String[]{"title", "number", "customId", "opportunityId", "quoteId", "contractDate",
                "beginDate", "endDate", "empId", "signEmpId", "customSingEmp", "paymentMethod", "contractType", "remark",
                "discount", "createDate", "updateDate"}) {
            v.put(f, text(row.get(f)));
        }
        v.put("totalAmount", BillboardModule.num(row.get("totalAmount")).toPlainString());
        v.put("receivingAmount", received(store, row.get("id")).toPlainString());
        v.put("customName", customName(store, row));
        Map<String, Object> opp = CustomModule.blank(text(row.get("opportunityId"))) ? null
                : store.get("opportunity", row.get("opportunityId"));
        v.put("opportunityName", opp == null ? "" : text(opp.get("name")));
        Map<String, Object> quote = CustomModule.blank(text(row.get("quoteId"))) ? null
                : store.get(QuoteModule.TABLE, row.get("quoteId"));
        v.put("quoteNum", quote == null ? "" : text(quote.get("quoteNum")));
        v.put("empName", CustomModule.empName(store, row.get("empId")));
        v.put("signEmpName", CustomModule.empName(store, row.get("signEmpId")));
        v.put("paymentMethodName", paymentMethodName(req, row.get("paymentMethod")));
        v.put("contractTypeName", CustomModule.baseName(store, row.get("contractType")));
        List<Map<String, Object>> files = store.find("attachment", a -> Store.same(a.get("billType"), "CONTRACT")
                && Store.same(a.get("billId"), row.get("id")));
        v.put("fileNum", String.valueOf(files.size()));
        if (withFiles) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : files) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("attId", a.get("id"));
                item.put("fileName", text(a.get("fileName")));
                item.put("fileSize", text(a.get("fileSize")));
                item.put("path", text(a.get("path")));
                list.add(item);
            }
            v.put("attachmentList", list);
        }
        return v;
    }

    // ---------------------------------------------------------------- contracts

    /**
     * The company's contracts: for a customer (customId) or an opportunity (opportunityId) all of
     * theirs; else flag 1 the user's (负责人), 2 the user's and the subordinates', 3 all. Narrowed by
     * status, receivState (0 not fully paid, 1 paid), empIds, participantIds (负责人 or 我方签约人),
     * createDate and updateDate (the day), queryString (title, number or customer name); sorted by
     * the update time (sortType), the latest first by default.
     */
    private Reply list(Request req) {
        String me = text(CustomModule.me(req));
        Set<String> mine = CustomModule.subordinates(req);
        mine.add(me);
        String customId = req.param("customId", "");
        String opportunityId = req.param("opportunityId", "");
        String flag = req.param("flag", "");
        boolean ofBill = !CustomModule.blank(customId) || !CustomModule.blank(opportunityId);
        Set<String> emps = CustomModule.ids(req.param("empIds"));
        Set<String> participants = CustomModule.ids(req.param("participantIds"));
        String status = req.param("status", "");
        String receivState = req.param("receivState", "");
        String query = req.param("queryString", "");
        String createDate = req.param("createDate", "");
        String updateDate = req.param("updateDate", "");
        Predicate<Map<String, Object>> test = row -> {
            String owner = text(row.get("empId"));
            if (ofBill) {
                if (!CustomModule.blank(customId) && !Store.same(row.get("customId"), customId.trim())) {
                    return false;
                }
                if (!CustomModule.blank(opportunityId) && !Store.same(row.get("opportunityId"), opportunityId.trim())) {
                    return false;
                }
            } else if ("1".equals(flag) && !owner.equals(me)) {
                return false;
            } else if ("2".equals(flag) && !mine.contains(owner)) {
                return false;
            }
            if (CustomModule.id(status) != null && status(row) != CustomModule.id(status)) {
                return false;
            }
            if (!emps.isEmpty() && !emps.contains(owner)) {
                return false;
            }
            if (!participants.isEmpty() && !participants.contains(owner)
                    && !participants.contains(text(row.get("signEmpId")))) {
                return false;
            }
            if (!CustomModule.sameDay(row.get("createDate"), createDate)
                    || !CustomModule.sameDay(row.get("updateDate"), updateDate)) {
                return false;
            }
            if ("0".equals(receivState) || "1".equals(receivState)) {
                boolean paid = received(req.store, row.get("id")).compareTo(BillboardModule.num(row.get("totalAmount"))) >= 0;
                if (paid != "1".equals(receivState)) {
                    return false;
                }
            }
            return CustomModule.blank(query) || CustomModule.contains(row.get("title"), query)
                    || CustomModule.contains(row.get("number"), query)
                    || CustomModule.contains(customName(req.store, row), query);
        };
        List<Map<String, Object>> rows = req.store.find(TABLE, row -> Store.same(row.get("corpId"), req.corpId()) && test.test(row));
        boolean asc = "asc".equalsIgnoreCase(req.param("sortType", ""));
        Comparator<Map<String, Object>> byUpdate = Comparator.comparing(row -> text(row.get("updateDate")));
        rows.sort(asc ? byUpdate : byUpdate.reversed());
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> row : req.page(rows)) {
            page.add(view(req, row, false));
        }
        return Reply.ok(page).put("totalRecords", rows.size()).put("pageIndex", req.intParam("pageIndex", 1));
    }

    private Reply byId(Request req) {
        Map<String, Object> row = contract(req, req.param("id"));
        return row == null ? Reply.fail("合同不存在") : Reply.ok(view(req, row, true)).put("basePath", req.base());
    }

    /** The contract's fields the app sends (add and edit). */
    private static Map<String, Object> fields(Request req) {
        Map<String, Object> f = new LinkedHashMap<>();
        for (String name : new String[]{"title", "number", "customId", "opportunityId", "customSingEmp", "paymentMethod",
                "contractType", "remark", "empId", "signEmpId", "includeDiscount"}) {
            f.put(name, req.param(name, "").trim());
        }
        f.put("quoteId", req.param("quoteId", ""));
        f.put("discount", req.param("discount", "").trim());
        f.put("totalAmount", amount(req.param("totalAmount")));
        for (String name : new String[]{"contractDate", "beginDate", "endDate"}) {
            f.put(name, date(req.param(name)));
        }
        return f;
    }

    private static String check(Request req, Map<String, Object> f) {
        if (CustomModule.blank(text(f.get("title")))) {
            return "请输入标题";
        }
        if (CustomModule.customer(req, text(f.get("customId"))) == null) {
            return "请选择关联客户";
        }
        if (CustomModule.blank(req.param("totalAmount"))) {
            return "请输入总金额";
        }
        if (text(f.get("endDate")).compareTo(text(f.get("beginDate"))) < 0) {
            return "结束日期不得早于开始日期";
        }
        return null;
    }

    /** Adds a contract (and the files sent with it); it waits for its approval. */
    private Reply insert(Request req) {
        Map<String, Object> f = fields(req);
        String wrong = check(req, f);
        if (wrong != null) {
            return Reply.fail(wrong);
        }
        String now = CustomModule.now();
        f.put("corpId", req.corpId());
        f.put("status", -1);
        f.put("approvalStatus", "2");
        f.put("createrId", text(CustomModule.me(req)));
        f.put("createDate", now);
        f.put("updateDate", now);
        Map<String, Object> row = req.store.insert(TABLE, f);
        for (Request.Upload file : req.files.values()) {
            Map<String, Object> att = new LinkedHashMap<>();
            att.put("corpId", req.corpId());
            att.put("billId", text(row.get("id")));
            att.put("billType", "CONTRACT");
            att.put("fileName", file.fileName);
            att.put("fileSize", String.valueOf(file.data.length));
            att.put("path", req.store.saveFile(file.fileName, file.data));
            att.put("createrId", CustomModule.me(req));
            att.put("createDate", now);
            req.store.insert("attachment", att);
        }
        ApprovalModule.start(req, ApprovalModule.CONTRACT, row.get("id"));
        return Reply.ok("新增成功", text(row.get("id")));
    }

    /**
     * Edits a contract: not while it waits for approval; a refused one is sent for approval again;
     * a passed one keeps its amount and discount. status (0..3) is kept as the app sends it.
     */
    private Reply modify(Request req) {
        Map<String, Object> row = contract(req, req.param("id"));
        if (row == null) {
            return Reply.fail("合同不存在");
        }
        int status = status(row);
        if (status == -1) {
            return Reply.fail("合同审批中，不能修改");
        }
        Map<String, Object> f = fields(req);
        String wrong = check(req, f);
        if (wrong != null) {
            return Reply.fail(wrong);
        }
        if ("1".equals(text(row.get("approvalStatus")))) {
            f.remove("totalAmount");
            f.remove("discount");
        }
        Long sent = CustomModule.id(req.param("status"));
        if (status == -2) {
            f.put("status", -1);
            f.put("approvalStatus", "2");
        } else if (sent != null && sent >= 0 && sent <= 3) {
            f.put("status", sent.intValue());
        }
        f.put("updateDate", CustomModule.now());
        req.store.update(TABLE, row.get("id"), f);
        if (status == -2) {
            ApprovalModule.start(req, ApprovalModule.CONTRACT, row.get("id"));
        }
        return Reply.ok("修改成功", null);
    }

    /** Sets the state of a passed contract: 0 执行前, 1 执行中, 2 结束, 3 意外终止. */
    private Reply modifyStatus(Request req) {
        Map<String, Object> row = contract(req, req.param("id"));
        if (row == null) {
            return Reply.fail("合同不存在");
        }
        Long status = CustomModule.id(req.param("status"));
        if (status == null || status < 0 || status > 3) {
            return Reply.fail("合同状态有误");
        }
        if (status(row) < 0) {
            return Reply.fail("合同未审批通过，不能修改状态");
        }
        req.store.update(TABLE, row.get("id"), Map.of("status", status.intValue(), "updateDate", CustomModule.now()));
        return Reply.ok("修改成功", null);
    }

    /** Deletes a contract with its payment plans, payments and waiting approvals. */
    private Reply delete(Request req) {
        Map<String, Object> row = contract(req, req.param("id"));
        if (row == null) {
            return Reply.fail("合同不存在");
        }
        Object id = row.get("id");
        for (Map<String, Object> plan : req.store.list(PLANS, Map.of("contractId", text(id)))) {
            req.store.delete(PLANS, plan.get("id"));
        }
        for (Map<String, Object> r : req.store.list(RECEIVING, Map.of("contractId", text(id)))) {
            ApprovalModule.drop(req.store, ApprovalModule.RECEIVING, r.get("id"));
            req.store.delete(RECEIVING, r.get("id"));
        }
        ApprovalModule.drop(req.store, ApprovalModule.CONTRACT, id);
        req.store.delete(TABLE, id);
        return Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- payment plans

    private static String periodStr(Object period) {
        return CustomModule.blank(text(period)) ? "" : text(period) + "期";
    }

    /** The contract's plans by date, each with what its period received and whether it is paid. */
    private Reply planList(Request req) {
        Map<String, Object> contract = contract(req, req.param("contractId"));
        if (contract == null) {
            return Reply.fail("合同不存在");
        }
        List<Map<String, Object>> rows = req.store.list(PLANS, Map.of("contractId", text(contract.get("id"))));
        rows.sort(Comparator.comparing(p -> text(p.get("planDate"))));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : req.page(rows)) {
            BigDecimal got = BigDecimal.ZERO;
            for (Map<String, Object> r : req.store.list(RECEIVING, Map.of("contractId", text(contract.get("id")),
                    "period", text(p.get("period")), "status", "1"))) {
                got = got.add(BillboardModule.num(r.get("amount")));
            }
            BigDecimal plan = BillboardModule.num(p.get("planAmount"));
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("id", text(p.get("id")));
            v.put("contractId", text(p.get("contractId")));
            v.put("planAmount", plan.toPlainString());
            v.put("amount", plan.toPlainString());
            v.put("receivingAmount", got.toPlainString());
            v.put("planDate", text(p.get("planDate")));
            v.put("period", text(p.get("period")));
            v.put("periodStr", periodStr(p.get("period")));
            v.put("empId", text(p.get("empId")));
            v.put("empName", CustomModule.empName(req.store, p.get("empId")));
            v.put("description", text(p.get("description")));
            v.put("status", got.compareTo(plan) >= 0 ? "已付清" : "未付清");
            list.add(v);
        }
        return Reply.ok(list).put("totalRecords", rows.size());
    }

    private Reply savePlan(Request req, boolean add) {
        Map<String, Object> plan = null;
        Map<String, Object> contract;
        if (add) {
            contract = contract(req, req.param("contractId"));
        } else {
            plan = req.store.get(PLANS, req.param("id", ""));
            contract = plan == null ? null : contract(req, text(plan.get("contractId")));
        }
        if (contract == null) {
            return Reply.fail(add ? "合同不存在" : "回款计划不存在");
        }
        if (BillboardModule.num(req.param("planAmount")).signum() <= 0) {
            return Reply.fail("请输入计划回款金额");
        }
        String now = CustomModule.now();
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("planAmount", amount(req.param("planAmount")));
        f.put("planDate", date(req.param("planDate")));
        f.put("period", req.param("period", "1").trim());
        f.put("empId", req.param("empId", "").trim());
        f.put("description", req.param("description", ""));
        f.put("updateDate", now);
        if (add) {
            f.put("corpId", req.corpId());
            f.put("contractId", text(contract.get("id")));
            f.put("createrId", text(CustomModule.me(req)));
            f.put("createDate", now);
            req.store.insert(PLANS, f);
            return Reply.ok("新增成功", null);
        }
        req.store.update(PLANS, plan.get("id"), f);
        return Reply.ok("修改成功", null);
    }

    private Reply deletePlan(Request req) {
        Map<String, Object> plan = req.store.get(PLANS, req.param("id", ""));
        if (plan == null || contract(req, text(plan.get("contractId"))) == null) {
            return Reply.fail("回款计划不存在");
        }
        req.store.delete(PLANS, plan.get("id"));
        return Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- payments

    static Map<String, Object> receivingView(Store store, Map<String, Object> r) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", text(r.get("id")));
        v.put("contractId", text(r.get("contractId")));
        v.put("amount", BillboardModule.num(r.get("amount")).toPlainString());
        v.put("receivingDate", text(r.get("receivingDate")));
        v.put("paymentMethod", text(r.get("paymentMethod")));
        v.put("paymentMethodDesc", text(r.get("paymentMethodDesc")));
        Long invoice = CustomModule.id(text(r.get("isInvoice")));
        v.put("isInvoice", invoice == null ? 0 : invoice.intValue());
        v.put("period", text(r.get("period")));
        v.put("periodStr", periodStr(r.get("period")));
        v.put("empId", text(r.get("empId")));
        v.put("empName", CustomModule.empName(store, r.get("empId")));
        v.put("description", text(r.get("description")));
        v.put("status", text(r.get("status")));
        return v;
    }

    /** The contract's payments, latest first, and the sum of the passed ones. */
    private Reply receivingList(Request req) {
        Map<String, Object> contract = contract(req, req.param("contractId"));
        if (contract == null) {
            return Reply.fail("合同不存在");
        }
        List<Map<String, Object>> rows = req.store.list(RECEIVING, Map.of("contractId", text(contract.get("id"))));
        rows.sort(Comparator.comparing((Map<String, Object> r) -> text(r.get("receivingDate"))).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : req.page(rows)) {
            list.add(receivingView(req.store, r));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("receivingAmount", received(req.store, contract.get("id")).toPlainString());
        return Reply.ok(data).put("totalRecords", rows.size());
    }

    /**
     * Adds or edits a payment; it waits for its approval. A waiting one can't be edited, a passed
     * one keeps its amount; a refused one edited is sent for approval again.
     */
    private Reply saveReceiving(Request req, boolean add) {
        Map<String, Object> r = null;
        if (!add) {
            r = req.store.get(RECEIVING, req.param("id", ""));
            if (r == null || contract(req, text(r.get("contractId"))) == null) {
                return Reply.fail("回款不存在");
            }
            if ("2".equals(text(r.get("status")))) {
                return Reply.fail("回款审批中，不能修改");
            }
        }
        Map<String, Object> contract = contract(req, req.param("contractId", r == null ? "" : text(r.get("contractId"))));
        if (contract == null) {
            return Reply.fail("请选择合同");
        }
        if (BillboardModule.num(req.param("amount")).signum() <= 0) {
            return Reply.fail("请输入回款金额");
        }
        String now = CustomModule.now();
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("contractId", text(contract.get("id")));
        f.put("amount", amount(req.param("amount")));
        f.put("receivingDate", date(req.param("receivingDate")));
        f.put("paymentMethod", req.param("paymentMethod", "").trim());
        f.put("paymentMethodDesc", paymentMethodName(req, req.param("paymentMethod", "").trim()));
        f.put("isInvoice", "1".equals(req.param("isInvoice", "").trim()) ? 1 : 0);
        f.put("period", req.param("period", "1").trim());
        f.put("empId", req.param("empId", "").trim());
        f.put("description", req.param("description", ""));
        f.put("updateDate", now);
        if (add) {
            f.put("corpId", req.corpId());
            f.put("status", "2");
            f.put("createrId", text(CustomModule.me(req)));
            f.put("createDate", now);
            Map<String, Object> row = req.store.insert(RECEIVING, f);
            ApprovalModule.start(req, ApprovalModule.RECEIVING, row.get("id"));
            return Reply.ok("新增成功", null);
        }
        boolean again = "0".equals(text(r.get("status")));
        if ("1".equals(text(r.get("status")))) {
            f.remove("amount");
        }
        if (again) {
            f.put("status", "2");
        }
        req.store.update(RECEIVING, r.get("id"), f);
        if (again) {
            ApprovalModule.start(req, ApprovalModule.RECEIVING, r.get("id"));
        }
        return Reply.ok("修改成功", null);
    }

    /** Deletes a payment, not while it waits for its approval. */
    private Reply deleteReceiving(Request req) {
        Map<String, Object> r = req.store.get(RECEIVING, req.param("id", ""));
        if (r == null || contract(req, text(r.get("contractId"))) == null) {
            return Reply.fail("回款不存在");
        }
        if ("2".equals(text(r.get("status")))) {
            return Reply.fail("回款审批中不能删除");
        }
        req.store.delete(RECEIVING, r.get("id"));
        return Reply.ok("删除成功", null);
    }
}
