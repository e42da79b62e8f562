package crmserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * person/selectEmployee.do: the company's employees as the pickers and the address book read
 * them (personId, personName, headImg relative to basePath, orgName, position, cellphone,
 * emailAddress, reportpersonName). Filters: uuid (one employee), queryString (name, phone or
 * position contains it), parentId (that employee's subordinates), personIds (ids left out);
 * paged by pageIndex/pageSize.
 * Subordinates: the employees of the departments below the employee's own department (table dept,
 * parentId), at any depth; the superior is the first employee of the nearest department above.
 */
public class PersonModule implements Module {

    @Override
    public void register(CrmServer server) {
        server.add("person/selectEmployee.do", this::selectEmployee);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The employees of the logged-in user's company, in id order. */
    static List<Map<String, Object>> employees(Request req) {
        Object corpId = req.corpId();
        return req.store.find("employee", row -> Store.same(row.get("corpId"), corpId));
    }

    /** The ids of the departments strictly below the department. */
    static Set<String> deptsBelow(Store store, Object deptId) {
        Set<String> below = new HashSet<>();
        List<Object> todo = new ArrayList<>();
        todo.add(deptId);
        while (!todo.isEmpty()) {
            Object parent = todo.remove(0);
            for (Map<String, Object> dept : store.find("dept", row -> Store.same(row.get("parentId"), parent))) {
                if (below.add(text(dept.get("id")))) {
                    todo.add(dept.get("id"));
                }
            }
        }
        return below;
    }

    /** The employee's subordinates: the employees of the departments below his own. */
    static List<Map<String, Object>> subordinates(Store store, Object empId) {
        Map<String, Object> emp = store.get("employee", empId);
        if (emp == null) {
            return new ArrayList<>();
        }
        Set<String> below = deptsBelow(store, emp.get("deptId"));
        return store.find("employee", row -> Store.same(row.get("corpId"), emp.get("corpId"))
                && below.contains(text(row.get("deptId"))));
    }

    /** The first employee of the nearest department above the employee's own, or null. */
    static Map<String, Object> superior(Store store, Map<String, Object> emp) {
        Map<String, Object> dept = store.get("dept", emp.get("deptId"));
        while (dept != null) {
            Object parentId = dept.get("parentId");
            List<Map<String, Object>> above = store.find("employee", row -> Store.same(row.get("deptId"), parentId)
                    && Store.same(row.get("corpId"), emp.get("corpId")));
            if (!above.isEmpty()) {
                return above.get(0);
            }
            dept = store.get("dept", parentId);
        }
        return null;
    }

    /** The employee's name, or "" when there is no such employee. */
    static String name(Store store, Object empId) {
        Map<String, Object> emp = store.get("employee", empId);
        return emp == null ? "" : text(emp.get("empName"));
    }

    /** One employee as the app reads it. */
    static Map<String, Object> person(Store store, Map<String, Object> emp) {
        Map<String, Object> item = new LinkedHashMap<>();
        Map<String, Object> dept = store.get("dept", emp.get("deptId"));
        Map<String, Object> boss = emp.get("reportpersonId") == null || "".equals(emp.get("reportpersonId"))
                ? superior(store, emp) : store.get("employee", emp.get("reportpersonId"));
        Map<String, Object> role = store.first("role", "uuid", emp.get("roleUuid"));
        item.put("personId", text(emp.get("id")));
        item.put("personName", text(emp.get("empName")));
        item.put("headImg", text(emp.get("picUrl")));
        item.put("orgName", dept == null ? "" : text(dept.get("deptName")));
        item.put("position", text(emp.get("position")));
        item.put("cellphone", text(emp.get("phone")));
        item.put("emailAddress", text(emp.get("email")));
        item.put("reportpersonName", boss == null ? "" : text(boss.get("empName")));
        item.put("privacyVisi", 0);
        // the employee's own fields, as the address book's employee form reads them
        item.put("uuid", text(emp.get("id")));
        item.put("orgId", emp.get("deptId"));
        item.put("sex", text(emp.get("sex")));
        item.put("role", text(emp.get("roleUuid")));
        item.put("roleName", role == null ? "" : text(role.get("rolename")));
        item.put("idCode", text(emp.get("idCode")));
        item.put("isLogin", text(emp.get("isLogin")));
        item.put("isAdmin", text(emp.get("isAdmin")));
        item.put("reportpersonId", boss == null ? "" : text(boss.get("id")));
        return item;
    }

    private Reply selectEmployee(Request req) {
        List<Map<String, Object>> rows = req.param("parentId", "").isEmpty()
                ? employees(req) : subordinates(req.store, req.param("parentId"));
        String uuid = req.param("uuid", "");
        String query = req.param("queryString", "").trim();
        Set<String> leftOut = new HashSet<>();
        for (String id : req.param("personIds", "").split(",")) {
            leftOut.add(id.trim());
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> emp : rows) {
            if (!uuid.isEmpty() && !Store.same(emp.get("id"), uuid)) {
                continue;
            }
            if (leftOut.contains(text(emp.get("id")))) {
                continue;
            }
            if (!query.isEmpty() && !text(emp.get("empName")).contains(query)
                    && !text(emp.get("phone")).contains(query) && !text(emp.get("position")).contains(query)) {
                continue;
            }
            found.add(person(req.store, emp));
        }
        return Reply.ok(req.page(found)).put("basePath", req.base());
    }
}
