package crmserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * basedata/*.do: the company's base data lists, from the tables basedata (name, label = its
 * type, isDefault, corpId), sale_stage, payment_method and role (with its number of employees,
 * counted by their roleUuid).
 */
public class BasedataModule implements Module {

    @Override
    public void register(CrmServer server) {
        server.add("basedata/selectBasedataList.do", this::selectBasedataList);
    }

    private Reply selectBasedataList(Request req) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("basedataList", ofCorp(req, "basedata"));
        data.put("saleStageList", ofCorp(req, "sale_stage"));
        data.put("paymentMethod", ofCorp(req, "payment_method"));
        List<Map<String, Object>> roles = new ArrayList<>();
        for (Map<String, Object> role : ofCorp(req, "role")) {
            Map<String, Object> item = new LinkedHashMap<>(role);
            item.put("number", req.store.list("employee", Map.of("roleUuid", role.get("uuid"))).size());
            roles.add(item);
        }
        data.put("roleList", roles);
        return Reply.ok(data);
    }

    private static List<Map<String, Object>> ofCorp(Request req, String table) {
        Object corpId = req.corpId();
        return req.store.find(table, row -> Store.same(row.get("corpId"), corpId));
    }
}
