package crmserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The company address book: departments (org/*.do on the table "dept": corpId, deptName, parentId,
 * 0 for a top department; the app names a department's id orgId and uuid), the employees in them
 * (person/insert.do, modify.do, delete.do on the table "employee": corpId, deptId, empName, phone,
 * email, position, roleUuid, sex, idCode, isLogin, isAdmin, reportpersonId, userId, picUrl; the
 * app names an employee's id uuid) and the roles (role/getRole.do on the table "role").
 */
public class OrgModule implements Module {

    @Override
    public void register(CrmServer server) {
        server.add("org/queryOrgsEmp.do", this::queryOrgsEmp);
        server.add("org/selectOrgData.do", this::selectOrgData);
        server.add("org/addOrgData.do", this::addOrgData);
        server.add("org/modifyOrgData.do", this::modifyOrgData);
        server.add("org/delOrgData.do", this::delOrgData);
        server.add("person/insert.do", this::insertPerson);
        server.add("person/modify.do", this::modifyPerson);
        server.add("person/delete.do", this::deletePerson);
        server.add("role/getRole.do", this::getRole);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static boolean top(Object parentId) {
        return text(parentId).isEmpty() || "0".equals(text(parentId));
    }

    /** The department of the user's company with that id, or null. */
    private static Map<String, Object> dept(Request req, Object id) {
        Map<String, Object> dept = text(id).isEmpty() ? null : req.store.get("dept", id);
        return dept == null || !Store.same(dept.get("corpId"), req.corpId()) ? null : dept;
    }

    private static List<Map<String, Object>> children(Request req, Object parentId) {
        Object corpId = req.corpId();
        return req.store.find("dept", d -> Store.same(d.get("corpId"), corpId)
                && (top(parentId) ? top(d.get("parentId")) : Store.same(d.get("parentId"), parentId)));
    }

    /** The ids of the department and of all departments below it ("0": all of the company). */
    private static Set<String> subtree(Request req, Object deptId) {
        Set<String> ids = PersonModule.deptsBelow(req.store, deptId);
        if (top(deptId)) {
            for (Map<String, Object> d : children(req, "0")) {
                ids.add(text(d.get("id")));
                ids.addAll(PersonModule.deptsBelow(req.store, d.get("id")));
            }
        } else {
            ids.add(text(deptId));
        }
        return ids;
    }

    private static List<Map<String, Object>> employeesIn(Request req, Set<String> deptIds) {
        return req.store.find("employee", e -> Store.same(e.get("corpId"), req.corpId()) && deptIds.contains(text(e.get("deptId"))));
    }

    /** One department as the address book lists it. */
    private static Map<String, Object> org(Request req, Map<String, Object> dept) {
        boolean hasChildren = !children(req, dept.get("id")).isEmpty();
        int persons = employeesIn(req, subtree(req, dept.get("id"))).size();
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("orgId", dept.get("id"));
        item.put("orgShortName", text(dept.get("deptName")));
        item.put("uuid", text(dept.get("id")));
        item.put("childFlag", hasChildren || persons > 0 ? 1 : 0);
        item.put("personNum", persons);
        item.put("show", hasChildren);
        return item;
    }

    /** One department as its detail reads it. */
    private static Map<String, Object> orgData(Request req, Map<String, Object> dept) {
        Map<String, Object> parent = dept(req, dept.get("parentId"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("orgId", dept.get("id"));
        item.put("orgName", text(dept.get("deptName")));
        item.put("parentOrgId", top(dept.get("parentId")) ? 0 : dept.get("parentId"));
        item.put("parentOrgName", parent == null ? "" : text(parent.get("deptName")));
        return item;
    }

    // ---------------------------------------------------------------- departments

    /**
     * The departments right below orgId and the employees right in it; with queryString, the
     * departments below it at any depth whose name holds it and the employees below it whose
     * name, phone or position holds it.
     */
    private Reply queryOrgsEmp(Request req) {
        String orgId = req.param("orgId", "0");
        String query = req.param("queryString", "").trim();
        if (!top(orgId) && dept(req, orgId) == null) {
            return Reply.fail("部门不存在");
        }
        List<Map<String, Object>> depts;
        List<Map<String, Object>> emps;
        if (query.isEmpty()) {
            depts = children(req, orgId);
            emps = top(orgId) ? new ArrayList<>() : employeesIn(req, Set.of(orgId));
        } else {
            Set<String> below = subtree(req, orgId);
            depts = req.store.find("dept", d -> Store.same(d.get("corpId"), req.corpId()) && below.contains(text(d.get("id"))) && !Store.same(d.get("id"), orgId)
                    && text(d.get("deptName")).contains(query));
            emps = new ArrayList<>();
            for (Map<String, Object> e : employeesIn(req, below)) {
                if (text(e.get("empName")).contains(query) || text(e.get("phone")).contains(query)
                        || text(e.get("position")).contains(query)) {
                    emps.add(e);
                }
            }
        }
        List<Map<String, Object>> orgs = new ArrayList<>();
        for (Map<String, Object> d : depts) {
            orgs.add(org(req, d));
        }
        List<Map<String, Object>> persons = new ArrayList<>();
        for (Map<String, Object> e : emps) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uuid", text(e.get("id")));
            item.put("personName", text(e.get("empName")));
            item.put("position", text(e.get("position")));
            item.put("cellphone", text(e.get("phone")));
            item.put("first_letter", ContactsModule.firstLetter(text(e.get("empName"))));
            persons.add(item);
        }
        persons.sort(Comparator.comparing((Map<String, Object> p) -> text(p.get("first_letter")))
                .thenComparing(p -> ContactsModule.pinyin(text(p.get("personName")))));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orgs", orgs);
        data.put("persons", persons);
        return Reply.ok(data);
    }

    /** The department of uuid, or, without one, all of the company's departments. */
    private Reply selectOrgData(Request req) {
        String uuid = req.param("uuid", "");
        List<Map<String, Object>> data = new ArrayList<>();
        if (!uuid.isEmpty()) {
            Map<String, Object> dept = dept(req, uuid);
            if (dept == null) {
                return Reply.fail("部门不存在");
            }
            data.add(orgData(req, dept));
        } else {
            for (Map<String, Object> dept : req.store.find("dept", d -> Store.same(d.get("corpId"), req.corpId()))) {
                data.add(orgData(req, dept));
            }
        }
        return Reply.ok(data);
    }

    /** Refuses a blank name, a missing parent and a name a sibling has already. */
    private static String checkOrg(Request req, String orgName, String parentOrgId, Object self) {
        if (orgName.isEmpty()) {
            return "部门名称不能为空";
        }
        if (!top(parentOrgId) && dept(req, parentOrgId) == null) {
            return "上级部门不存在";
        }
        for (Map<String, Object> sibling : children(req, parentOrgId)) {
            if (text(sibling.get("deptName")).equals(orgName) && !Store.same(sibling.get("id"), self)) {
                return "部门名称已存在";
            }
        }
        return null;
    }

    private Reply addOrgData(Request req) {
        String orgName = req.param("orgName", "").trim();
        String parentOrgId = req.param("parentOrgId", "0");
        String refused = checkOrg(req, orgName, parentOrgId, null);
        if (refused != null) {
            return Reply.fail(refused);
        }
        Map<String, Object> dept = new LinkedHashMap<>();
        dept.put("corpId", req.corpId());
        dept.put("deptName", orgName);
        dept.put("parentId", top(parentOrgId) ? 0L : ContactsModule.number(parentOrgId));
        return Reply.ok("添加成功", req.store.insert("dept", dept).get("id"));
    }

    private Reply modifyOrgData(Request req) {
        Map<String, Object> dept = dept(req, req.param("uuid"));
        if (dept == null) {
            return Reply.fail("部门不存在");
        }
        String orgName = req.param("orgName", "").trim();
        String parentOrgId = req.param("parentOrgId", "0");
        if (Store.same(parentOrgId, dept.get("id")) || PersonModule.deptsBelow(req.store, dept.get("id")).contains(parentOrgId)) {
            return Reply.fail("上级部门不能是本部门或其下级部门");
        }
        String refused = checkOrg(req, orgName, parentOrgId, dept.get("id"));
        if (refused != null) {
            return Reply.fail(refused);
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("deptName", orgName);
        fields.put("parentId", top(parentOrgId) ? 0L : ContactsModule.number(parentOrgId));
        req.store.update("dept", dept.get("id"), fields);
        return Reply.ok("修改成功", dept.get("id"));
    }

    private Reply delOrgData(Request req) {
        Map<String, Object> dept = dept(req, req.param("uuid"));
        if (dept == null) {
            return Reply.fail("部门不存在");
        }
        if (!children(req, dept.get("id")).isEmpty()) {
            return Reply.fail("该部门下还有子部门，不能删除");
        }
        if (!employeesIn(req, Set.of(text(dept.get("id")))).isEmpty()) {
            return Reply.fail("该部门下还有员工，不能删除");
        }
        req.store.delete("dept", dept.get("id"));
        return Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- employees

    private static Map<String, Object> employee(Request req, Object id) {
        Map<String, Object> emp = text(id).isEmpty() ? null : req.store.get("employee", id);
        return emp == null || !Store.same(emp.get("corpId"), req.corpId()) ? null : emp;
    }

    /** The form's employee fields; null with the reason in refused[0] when the form is refused. */
    private static Map<String, Object> personFields(Request req, Object self, String[] refused) {
        String personName = req.param("personName", "").trim();
        String cellphone = req.param("cellphone", "").trim();
        String orgId = req.param("orgId", "");
        if (personName.isEmpty()) {
            refused[0] = "姓名不能为空";
        } else if (cellphone.isEmpty()) {
            refused[0] = "手机号码不能为空";
        } else if (dept(req, orgId) == null) {
            refused[0] = "请选择部门";
        } else if (!req.param("reportpersonId", "").isEmpty() && employee(req, req.param("reportpersonId")) == null) {
            refused[0] = "直属上级不存在";
        } else if (Store.same(req.param("reportpersonId"), self)) {
            refused[0] = "直属上级不能是本人";
        } else {
            for (Map<String, Object> other : req.store.find("employee", e -> Store.same(e.get("corpId"), req.corpId()))) {
                if (cellphone.equals(text(other.get("phone"))) && !Store.same(other.get("id"), self)) {
                    refused[0] = "该手机号码已存在";
                }
            }
        }
        if (refused[0] != null) {
            return null;
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("deptId", ContactsModule.number(orgId));
        fields.put("empName", personName);
        fields.put("phone", cellphone);
        fields.put("email", req.param("emailAddress", ""));
        fields.put("position", req.param("position", ""));
        fields.put("roleUuid", req.param("role", ""));
        fields.put("sex", req.param("sex", "1"));
        fields.put("idCode", req.param("idCode", ""));
        fields.put("isLogin", req.param("isLogin", "0"));
        fields.put("isAdmin", req.param("isAdmin", "0"));
        fields.put("reportpersonId", req.param("reportpersonId", ""));
        return fields;
    }

    private Reply insertPerson(Request req) {
        String[] refused = new String[1];
        Map<String, Object> fields = personFields(req, null, refused);
        if (fields == null) {
            return Reply.fail(refused[0]);
        }
        fields.put("corpId", req.corpId());
        fields.put("userId", null);
        fields.put("picUrl", "");
        return Reply.ok("添加成功", req.store.insert("employee", fields).get("id"));
    }

    private Reply modifyPerson(Request req) {
        Map<String, Object> emp = employee(req, req.param("uuid"));
        if (emp == null) {
            return Reply.fail("员工不存在");
        }
        String[] refused = new String[1];
        Map<String, Object> fields = personFields(req, emp.get("id"), refused);
        if (fields == null) {
            return Reply.fail(refused[0]);
        }
        req.store.update("employee", emp.get("id"), fields);
        return Reply.ok("修改成功", emp.get("id"));
    }

    private Reply deletePerson(Request req) {
        Map<String, Object> emp = employee(req, req.param("id"));
        if (emp == null) {
            return Reply.fail("员工不存在");
        }
        Map<String, Object> user = req.user();
        if (user != null && Store.same(user.get("empId"), emp.get("id"))) {
            return Reply.fail("不能删除自己");
        }
        req.store.delete("employee", emp.get("id"));
        return Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- roles

    private Reply getRole(Request req) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> role : req.store.find("role", r -> Store.same(r.get("corpId"), req.corpId()))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uuid", text(role.get("uuid")));
            item.put("rolename", text(role.get("rolename")));
            item.put("defaultX", text(role.get("default")));
            item.put("number", req.store.list("employee", Map.of("roleUuid", role.get("uuid"))).size());
            data.add(item);
        }
        return Reply.ok(data);
    }
}
