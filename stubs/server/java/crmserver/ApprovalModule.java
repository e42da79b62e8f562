package crmserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * approval/*.do: the approvals of contracts, payments and quotations ("审批").
 * <p>
 * Saving a contract, a payment or a quotation starts an approval (start()): a row of the table
 * "approval" (corpId, billType: 1 contract, 2 payment (table "receiving"), 3 quotation (table
 * "quote"); billId, starterId, approverId: the company's administrator (a user with isAdmin
 * "true"), else the starter; status: 2 waiting, 1 passed, 0 refused; createDate, updateDate).
 * Each decision is a row of "approval_rec" (approvalId, empId, status "1"/"0", content,
 * createDate). A decision sets the bill's own state: a contract's status (-1 审批中, -2 未通过,
 * 0 执行前 once passed) and approvalStatus ("2", "1", "0"), a payment's or a quotation's status
 * ("2", "1", "0").
 */
public class ApprovalModule implements Module {

    static final String TABLE = "approval";
    static final String RECORDS = "approval_rec";
    static final int CONTRACT = 1;
    static final int RECEIVING = 2;
    static final int QUOTE = 3;

    @Override
    public void register(CrmServer server) {
        server.add("approval/selectApprovalNoCheckList.do", req -> list(req, 1));
        server.add("approval/selectApprovalCheckList.do", req -> list(req, 2));
        server.add("approval/selectApprovalMyList.do", req -> list(req, 3));
        server.add("approval/getApprovalInfo.do", this::info);
        server.add("approval/toApproval.do", this::toApproval);
    }

    // ---------------------------------------------------------------- starting one

    static String text(Object value) {
        return CustomModule.text(value);
    }

    static String statusName(Object status) {
        switch (text(status)) {
            case "1":
                return "通过";
            case "0":
                return "未通过";
            default:
                return "审批中";
        }
    }

    /** The employee who approves in the user's company: its administrator's, else the user. */
    static Object approver(Request req) {
        for (Map<String, Object> user : req.store.list("user")) {
            if (Store.same(user.get("corpId"), req.corpId()) && Store.same(user.get("isAdmin"), "true")
                    && user.get("empId") != null) {
                return user.get("empId");
            }
        }
        return CustomModule.me(req);
    }

    /** Starts the approval of a bill (billType, billId); a waiting one of the same bill is dropped. */
    static Map<String, Object> start(Request req, int billType, Object billId) {
        drop(req.store, billType, billId);
        String now = CustomModule.now();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("corpId", req.corpId());
        row.put("billType", billType);
        row.put("billId", text(billId));
        row.put("starterId", text(CustomModule.me(req)));
        row.put("approverId", text(approver(req)));
        row.put("status", 2);
        row.put("createDate", now);
        row.put("updateDate", now);
        row = req.store.insert(TABLE, row);
        // the approver is told (the messages tab's approvals: the row of the lists as its content)
        Map<String, Object> bean = item(req.store, row);
        bean.put("beginDate", now);
        bean.put("personName", CustomModule.empName(req.store, row.get("starterId")));
        Map<String, Object> message = MessagemanagerModule.send(req.store, req.corpId(), row.get("approverId"), 22,
                billType, bean.get("personName") + "的" + new String[]{"", "合同", "回款", "报价单"}[billType] + "审批",
                CrmServer.GSON.toJson(bean), row.get("id"));
        req.store.update(MessagemanagerModule.TABLE, message.get("id"), Map.of("statusName", statusName(2)));
        return row;
    }

    /** Deletes the bill's waiting approvals (the bill was deleted or sent again). */
    static void drop(Store store, int billType, Object billId) {
        for (Map<String, Object> a : store.list(TABLE, Map.of("billType", billType, "billId", text(billId)))) {
            if (Store.same(a.get("status"), 2)) {
                store.delete(TABLE, a.get("id"));
            }
        }
    }

    // ---------------------------------------------------------------- the lists

    /**
     * 1: waiting for the user's decision; 2: decided by the user; 3: started by the user. Newest
     * first, a page at a time.
     */
    private Reply list(Request req, int type) {
        String me = text(CustomModule.me(req));
        List<Map<String, Object>> rows = req.store.find(TABLE, a -> {
            if (!Store.same(a.get("corpId"), req.corpId())) {
                return false;
            }
            switch (type) {
                case 1:
                    return Store.same(a.get("approverId"), me) && Store.same(a.get("status"), 2);
                case 2:
                    return !req.store.list(RECORDS, Map.of("approvalId", text(a.get("id")), "empId", me)).isEmpty();
                default:
                    return Store.same(a.get("starterId"), me);
            }
        });
        rows.sort(Comparator.comparing((Map<String, Object> a) -> text(a.get("createDate")))
                .thenComparing(a -> ((Number) a.get("id")).longValue()).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> a : req.page(rows)) {
            Map<String, Object> item = item(req.store, a);
            // the lists of others' bills name the starter, the user's own list the approver
            item.put("personName", CustomModule.empName(req.store, type == 3 ? a.get("approverId") : a.get("starterId")));
            items.add(item);
        }
        return Reply.ok(items).put("totalRecords", rows.size());
    }

    /** One row of the lists: the approval and the figures of its bill. */
    private static Map<String, Object> item(Store store, Map<String, Object> a) {
        int billType = ((Number) a.get("billType")).intValue();
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uuid", text(a.get("id")));
        item.put("billType", billType);
        item.put("createDate", text(a.get("createDate")));
        item.put("status", ((Number) a.get("status")).intValue());
        item.put("statusName", statusName(a.get("status")));
        Map<String, Object> contract = null;
        if (billType == CONTRACT) {
            contract = store.get(ContractModule.TABLE, a.get("billId"));
        } else if (billType == RECEIVING) {
            Map<String, Object> r = store.get(ContractModule.RECEIVING, a.get("billId"));
            if (r != null) {
                item.put("amount", BillboardModule.num(r.get("amount")).doubleValue());
                contract = store.get(ContractModule.TABLE, r.get("contractId"));
            }
        } else if (billType == QUOTE) {
            Map<String, Object> q = store.get(QuoteModule.TABLE, a.get("billId"));
            if (q != null) {
                item.put("quoteNum", text(q.get("quoteNum")));
                item.put("quotePerson", CustomModule.empName(store, q.get("personId")));
                item.put("totalAmount", BillboardModule.num(q.get("quoteTotalAmount")).doubleValue());
                item.put("customName", QuoteModule.customName(store, q));
            }
        }
        if (contract != null) {
            BigDecimal total = BillboardModule.num(contract.get("totalAmount"));
            BigDecimal discount = BillboardModule.num(contract.get("discount"));
            item.put("contractName", text(contract.get("title")));
            item.put("customName", CustomModule.text(ContractModule.customName(store, contract)));
            item.put("endDate", text(contract.get("endDate")));
            item.put("totalAmount", total.doubleValue());
            item.put("totalAmountMoney", ContractModule.received(store, contract.get("id")).doubleValue());
            item.put("discount", discount.doubleValue());
            item.put("discountAmount", total.multiply(discount).divide(BigDecimal.TEN).doubleValue());
        }
        return item;
    }

    // ---------------------------------------------------------------- one approval

    private Reply info(Request req) {
        Map<String, Object> a = approval(req, req.param("approvalId"));
        if (a == null) {
            return Reply.fail("审批不存在");
        }
        Store store = req.store;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", ((Number) a.get("status")).intValue());
        boolean mine = Store.same(a.get("approverId"), CustomModule.me(req)) && Store.same(a.get("status"), 2);
        data.put("isApproval", mine ? "1" : "0");
        List<Map<String, Object>> flow = new ArrayList<>();
        Map<String, Object> started = new LinkedHashMap<>();
        started.put("uuid", "0");
        started.put("personName", CustomModule.empName(store, a.get("starterId")));
        started.put("statusName", "提交审批");
        started.put("content", "");
        started.put("timeStr", text(a.get("createDate")));
        flow.add(started);
        for (Map<String, Object> rec : store.list(RECORDS, Map.of("approvalId", text(a.get("id"))))) {
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("uuid", text(rec.get("id")));
            step.put("personName", CustomModule.empName(store, rec.get("empId")));
            step.put("statusName", "1".equals(text(rec.get("status"))) ? "通过" : "拒绝");
            step.put("content", text(rec.get("content")));
            step.put("timeStr", text(rec.get("createDate")));
            flow.add(step);
        }
        data.put("approvalRecList", flow);
        int billType = ((Number) a.get("billType")).intValue();
        if (billType == CONTRACT) {
            Map<String, Object> c = store.get(ContractModule.TABLE, a.get("billId"));
            if (c != null) {
                Map<String, Object> v = ContractModule.view(req, c, true);
                Map<String, Object> bean = new LinkedHashMap<>();
                for (String f : new String[]{"title", "opportunityName", "customName", "contractDate", "beginDate",
                        "endDate", "signEmpName", "empName", "number", "paymentMethodName", "contractTypeName", "remark",
                        "attachmentList"}) {
                    bean.put(f, v.get(f));
                }
                bean.put("totalAmount", BillboardModule.num(c.get("totalAmount")).doubleValue());
                bean.put("discount", BillboardModule.num(c.get("discount")).doubleValue());
                bean.put("customSingemp", v.get("customSingEmp"));
                data.put("contractDate", bean);
            }
        } else if (billType == RECEIVING) {
            Map<String, Object> r = store.get(ContractModule.RECEIVING, a.get("billId"));
            if (r != null) {
                Map<String, Object> v = ContractModule.receivingView(store, r);
                Map<String, Object> bean = new LinkedHashMap<>();
                for (String f : new String[]{"receivingDate", "period", "isInvoice", "paymentMethodDesc", "empName",
                        "description"}) {
                    bean.put(f, v.get(f));
                }
                bean.put("amount", BillboardModule.num(r.get("amount")).doubleValue());
                Map<String, Object> c = store.get(ContractModule.TABLE, r.get("contractId"));
                bean.put("title", c == null ? "" : text(c.get("title")));
                bean.put("customName", c == null ? "" : ContractModule.customName(store, c));
                bean.put("totalAmount", c == null ? 0d : BillboardModule.num(c.get("totalAmount")).doubleValue());
                data.put("receivingDate", bean);
            }
        } else if (billType == QUOTE) {
            Map<String, Object> q = store.get(QuoteModule.TABLE, a.get("billId"));
            if (q != null) {
                data.put("quoteDate", QuoteModule.detail(req, q));
            }
        }
        return Reply.ok(data);
    }

    /** status "1" passes, "0" refuses; content is the opinion. Only the approver, while waiting. */
    private Reply toApproval(Request req) {
        Map<String, Object> a = approval(req, req.param("approvalId"));
        if (a == null) {
            return Reply.fail("审批不存在");
        }
        String status = req.param("status", "");
        if (!"1".equals(status) && !"0".equals(status)) {
            return Reply.fail("请选择通过或拒绝");
        }
        if (!Store.same(a.get("status"), 2)) {
            return Reply.fail("该审批已处理");
        }
        if (!Store.same(a.get("approverId"), CustomModule.me(req))) {
            return Reply.fail("您不是该单据的审批人");
        }
        String now = CustomModule.now();
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("approvalId", text(a.get("id")));
        rec.put("empId", text(CustomModule.me(req)));
        rec.put("status", status);
        rec.put("content", req.param("content", ""));
        rec.put("createDate", now);
        req.store.insert(RECORDS, rec);
        req.store.update(TABLE, a.get("id"), Map.of("status", Integer.parseInt(status), "updateDate", now));
        boolean passed = "1".equals(status);
        Object billId = a.get("billId");
        for (Map<String, Object> message : MessagemanagerModule.sameBill(req.store, 22, a.get("id"))) {
            req.store.update(MessagemanagerModule.TABLE, message.get("id"), Map.of("statusName", statusName(status)));
        }
        switch (((Number) a.get("billType")).intValue()) {
            case CONTRACT:
                Map<String, Object> change = new LinkedHashMap<>();
                change.put("status", passed ? 0 : -2);
                change.put("approvalStatus", status);
                req.store.update(ContractModule.TABLE, billId, change);
                Map<String, Object> contract = req.store.get(ContractModule.TABLE, billId);
                String result = "合同「" + text(contract == null ? "" : contract.get("title")) + "」审批" + statusName(status);
                MessagemanagerModule.send(req.store, req.corpId(), a.get("starterId"), 17, 1, result, result, billId);
                break;
            case RECEIVING:
                req.store.update(ContractModule.RECEIVING, billId, Map.of("status", status));
                break;
            case QUOTE:
                req.store.update(QuoteModule.TABLE, billId, Map.of("status", status));
                break;
            default:
                break;
        }
        return Reply.ok("审批成功", null);
    }

    private static Map<String, Object> approval(Request req, String id) {
        Map<String, Object> a = CustomModule.blank(id) ? null : req.store.get(TABLE, id.trim());
        return a != null && Store.same(a.get("corpId"), req.corpId()) ? a : null;
    }
}
