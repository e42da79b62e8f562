package crmserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * highseas/*.do: the company's open seas (table "highseas": corpId, name, receiveRule (0: its
 * customers can't be claimed), claimDays (how long a claim lasts), empIds (the employees who
 * work the sea, "2,3"; blank for everyone)). The customers in them are custom rows (see
 * CustomModule).
 */
public class HighseasModule implements Module {

    @Override
    public void register(CrmServer server) {
        server.add("highseas/selectHighseas.do", this::companySeas);
        server.add("highseas/selectMyHighseas.do", this::mySeas);
    }

    private static List<Map<String, Object>> seas(Request req) {
        return req.store.find("highseas", sea -> Store.same(sea.get("corpId"), req.corpId()));
    }

    private static Map<String, Object> item(Request req, Map<String, Object> sea) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(sea.get("id")));
        item.put("name", CustomModule.text(sea.get("name")));
        item.put("receiveRule", sea.get("receiveRule") == null ? 1 : Integer.parseInt(String.valueOf(sea.get("receiveRule"))));
        item.put("customCount", req.store.list(CustomModule.TABLE, Map.of("highseasId", sea.get("id"))).size());
        return item;
    }

    /** All the company's open seas. */
    private Reply companySeas(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> sea : seas(req)) {
            list.add(item(req, sea));
        }
        return Reply.ok(list);
    }

    /** The open seas the user works: those that name the user, or name no one. */
    private Reply mySeas(Request req) {
        String me = CustomModule.text(CustomModule.me(req));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> sea : seas(req)) {
            String members = CustomModule.text(sea.get("empIds"));
            if (CustomModule.ids(members).isEmpty() || CustomModule.ids(members).contains(me)) {
                list.add(item(req, sea));
            }
        }
        return Reply.ok(list);
    }
}
