package crmserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The sign-in reports of punchline/*.do: the track of a day ("外勤轨迹", queryPunchlineEmpIds and
 * queryPunchlineByDate), the table of the team's sign-ins (queryPunchlineForm) and its drill-downs
 * (queryPunchlineEmpId, queryPunchlineCustomer). The sign-ins themselves are the rows of the table
 * punchline that punchline/insert.do keeps: the employee (empId, else createrId), customId,
 * contactsId, content, address, longitude, latitude, punchlineState ("1" abnormal), stateContent
 * and the time (createDate, else punchlineDate, "yyyy-MM-dd HH:mm:ss"); their files are the
 * attachment rows of billType PUNCHLINE (type AUDIO or IMAGE, else told by the file name;
 * audioTime, thumbnailPath when kept). cycleType: 1 today, 2 this week, 3 this month.
 */
public class PunchlineReportModule implements Module {

    @Override
    public void register(CrmServer server) {
        server.add("punchline/queryPunchlineEmpIds.do", this::track);
        server.add("punchline/queryPunchlineByDate.do", this::trackOfOne);
        server.add("punchline/queryPunchlineForm.do", this::form);
        server.add("punchline/queryPunchlineEmpId.do", this::signIns);
        server.add("punchline/queryPunchlineCustomer.do", this::customers);
    }

    private static String text(Object value) {
        return BillboardModule.text(value);
    }

    /** When the sign-in was made: createDate, else punchlineDate. */
    static Object date(Map<String, Object> punchline) {
        return text(punchline.get("createDate")).isEmpty() ? punchline.get("punchlineDate") : punchline.get("createDate");
    }

    static String period(String cycleType) {
        switch (cycleType == null ? "" : cycleType.trim()) {
            case "2":
                return "week";
            case "3":
                return "month";
            default:
                return "today";
        }
    }

    /** The employees of a comma-separated id list in the company, else the logged-in team. */
    private static List<Map<String, Object>> employees(Request req, String empIds) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : (empIds == null ? "" : empIds).split(",")) {
            if (!id.trim().isEmpty() && !"null".equals(id.trim())) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            return AnalysisModule.team(req);
        }
        List<Map<String, Object>> emps = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> emp = req.store.get("employee", id);
            if (emp != null && Store.same(emp.get("corpId"), req.corpId())) {
                emps.add(emp);
            }
        }
        return emps;
    }

    private static Set<String> ids(List<Map<String, Object>> emps) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> emp : emps) {
            ids.add(text(emp.get("id")));
        }
        return ids;
    }

    /** The employees' sign-ins in the period (or on the day "yyyy-MM-dd"), newest first. */
    private static List<Map<String, Object>> punchlines(Request req, Set<String> emps, String period, String day) {
        List<Map<String, Object>> rows = BillboardModule.rows(req, "punchline", emps);
        rows.removeIf(p -> day != null ? !text(date(p)).startsWith(day) : !AnalysisModule.inPeriod(date(p), period));
        rows.sort((a, b) -> text(date(b)).compareTo(text(date(a))));
        return rows;
    }

    private static double number(Object value) {
        return BillboardModule.num(value).doubleValue();
    }

    // ---------------------------------------------------------------- the track of a day

    private Reply track(Request req) {
        return trackReply(req, employees(req, req.param("empIds")), req.param("punchlineDate", ""), req.param("punchlineState", ""));
    }

    private Reply trackOfOne(Request req) {
        Map<String, Object> emp = BillboardModule.employee(req, req.param("empId"));
        List<Map<String, Object>> emps = new ArrayList<>();
        if (emp != null) {
            emps.add(emp);
        }
        return trackReply(req, emps, req.param("dateStr", ""), "");
    }

    /** The sign-ins of the day ("yyyy/MM/dd"), all or only the abnormal ones (state "1"). */
    private static Reply trackReply(Request req, List<Map<String, Object>> emps, String date, String state) {
        String day = date.trim().replace('/', '-');
        if (day.isEmpty()) {
            day = CustomModule.now().substring(0, 10);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : punchlines(req, ids(emps), null, day)) {
            if ("1".equals(state) && !"1".equals(text(p.get("punchlineState")))) {
                continue;
            }
            list.add(trackItem(req.store, p));
        }
        return Reply.ok(list).put("basePath", req.base());
    }

    private static Map<String, Object> trackItem(Store store, Map<String, Object> p) {
        Map<String, Object> custom = BillboardModule.custom(store, p.get("customId"));
        Map<String, Object> contact = text(p.get("contactsId")).isEmpty() ? null : store.get("contacts", p.get("contactsId"));
        Map<String, Object> emp = store.get("employee", BillboardModule.owner(p));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("punchlineId", p.get("id"));
        item.put("punchlineDate", text(date(p)));
        item.put("empId", BillboardModule.owner(p));
        item.put("personName", emp == null ? "" : text(emp.get("empName")));
        item.put("headImg", emp == null ? "" : text(emp.get("picUrl")));
        item.put("content", text(p.get("content")));
        item.put("address", text(p.get("address")));
        item.put("longitude", number(p.get("longitude")));
        item.put("latitude", number(p.get("latitude")));
        item.put("customId", custom == null ? 0 : number(custom.get("id")));
        item.put("customName", BillboardModule.customName(custom));
        item.put("customLongitude", custom == null ? 0 : number(custom.get("longitude")));
        item.put("customLatitude", custom == null ? 0 : number(custom.get("latitude")));
        item.put("contactsId", contact == null ? 0 : number(contact.get("id")));
        item.put("contactsName", contact == null ? "" : text(contact.get("name")));
        item.put("punchlineState", text(p.get("punchlineState")).isEmpty() ? "0" : text(p.get("punchlineState")));
        item.put("stateContent", text(p.get("stateContent")));
        List<Map<String, Object>> atts = new ArrayList<>();
        for (Map<String, Object> a : store.find("attachment", a -> "PUNCHLINE".equals(a.get("billType"))
                && Store.same(a.get("billId"), p.get("id")))) {
            Map<String, Object> att = new LinkedHashMap<>();
            att.put("attId", text(a.get("id")));
            att.put("billId", text(a.get("billId")));
            att.put("path", text(a.get("path")));
            att.put("thumbnailPath", text(a.get("thumbnailPath")).isEmpty() ? text(a.get("path")) : text(a.get("thumbnailPath")));
            att.put("audioTime", text(a.get("audioTime")).isEmpty() ? "0" : text(a.get("audioTime")));
            att.put("type", type(a));
            atts.add(att);
        }
        item.put("attList", atts);
        return item;
    }

    /** AUDIO or IMAGE: the attachment's type, else what its file name tells. */
    private static String type(Map<String, Object> att) {
        String type = text(att.get("type"));
        if (!type.isEmpty()) {
            return type;
        }
        String name = (text(att.get("fileName")).isEmpty() ? text(att.get("path")) : text(att.get("fileName"))).toLowerCase();
        if (name.matches(".*\\.(amr|mp3|wav|aac|m4a|3gp)$")) {
            return "AUDIO";
        }
        return name.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)$") ? "IMAGE" : "FILE";
    }

    // ---------------------------------------------------------------- the table of the team

    /** Per employee: the sign-ins, the abnormal ones and the customers visited in the cycle. */
    private Reply form(Request req) {
        String period = period(req.param("cycleType"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> emp : employees(req, req.param("empIds"))) {
            List<Map<String, Object>> ps = punchlines(req, AnalysisModule.one(emp.get("id")), period, null);
            Set<String> customs = new LinkedHashSet<>();
            int errors = 0;
            for (Map<String, Object> p : ps) {
                if ("1".equals(text(p.get("punchlineState")))) {
                    errors++;
                }
                if (!text(p.get("customId")).isEmpty() && !"0".equals(text(p.get("customId")))) {
                    customs.add(text(p.get("customId")));
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("empId", text(emp.get("id")));
            item.put("personName", text(emp.get("empName")));
            item.put("punchlineNum", ps.size());
            item.put("punchlineErrorNum", errors);
            item.put("customNum", customs.size());
            rows.add(item);
        }
        return BillboardModule.paged(req, rows);
    }

    /** One employee's sign-ins in the cycle; punchlineState "1" only the abnormal ones. */
    private Reply signIns(Request req) {
        Map<String, Object> emp = BillboardModule.employee(req, req.param("empId"));
        if (emp == null) {
            return Reply.fail("没有这个员工");
        }
        boolean abnormal = "1".equals(req.param("punchlineState"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : punchlines(req, AnalysisModule.one(emp.get("id")), period(req.param("cycleType")), null)) {
            String state = text(p.get("punchlineState")).isEmpty() ? "0" : text(p.get("punchlineState"));
            if (abnormal && !"1".equals(state)) {
                continue;
            }
            Map<String, Object> custom = BillboardModule.custom(req.store, p.get("customId"));
            Map<String, Object> contact = text(p.get("contactsId")).isEmpty() ? null : req.store.get("contacts", p.get("contactsId"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("punchlineDate", text(date(p)));
            item.put("customName", BillboardModule.customName(custom));
            item.put("contactsName", contact == null ? "" : text(contact.get("name")));
            item.put("address", text(p.get("address")));
            item.put("punchlineState", state);
            rows.add(item);
        }
        return BillboardModule.paged(req, rows);
    }

    /** The customers one employee visited in the cycle, the latest visit first. */
    private Reply customers(Request req) {
        Map<String, Object> emp = BillboardModule.employee(req, req.param("empId"));
        if (emp == null) {
            return Reply.fail("没有这个员工");
        }
        Map<String, Map<String, Object>> byCustom = new LinkedHashMap<>();
        for (Map<String, Object> p : punchlines(req, AnalysisModule.one(emp.get("id")), period(req.param("cycleType")), null)) {
            Map<String, Object> custom = BillboardModule.custom(req.store, p.get("customId"));
            if (custom == null) {
                continue;
            }
            Map<String, Object> item = byCustom.get(text(custom.get("id")));
            if (item == null) {
                item = new LinkedHashMap<>();
                item.put("customName", BillboardModule.customName(custom));
                item.put("visitTime", text(date(p)));
                item.put("customerState", BillboardModule.baseName(req.store, custom.get("customStatusId")));
                item.put("contractAmount", BillboardModule.contractAmount(req.store, custom.get("id")).toPlainString());
                item.put("visitNum", 0);
                byCustom.put(text(custom.get("id")), item);
            }
            item.put("visitNum", (Integer) item.get("visitNum") + 1);
        }
        return BillboardModule.paged(req, new ArrayList<>(byCustom.values()));
    }
}
