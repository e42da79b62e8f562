package crmserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * like/setLike.do: the logged-in employee likes (state "1") or no longer likes (state "0") a
 * source: sourceType "1" an honour (HonorModule), "2" a battlefield report, "3" a sales log;
 * sourceId its id. Table likes: sourceType, sourceId, empId, createDate; one row per employee and
 * source. The reply's returnData is the source's like count.
 * <p>
 * like/selectLikeUser.do: who liked the source (sourceType, sourceId), the latest first, a page at
 * a time: personId, personName, likeTime.
 */
public class LikeModule implements Module {

    @Override
    public void register(CrmServer server) {
        server.add("like/setLike.do", this::setLike);
        server.add("like/selectLikeUser.do", this::likeUsers);
    }

    /** The likes of a source. */
    static List<Map<String, Object>> likes(Store store, String sourceType, String sourceId) {
        return store.list("likes", Map.of("sourceType", sourceType, "sourceId", sourceId));
    }

    private Reply setLike(Request req) {
        String sourceId = req.param("sourceId", "");
        String sourceType = req.param("sourceType", "");
        String state = req.param("state", "1");
        Map<String, Object> me = req.employee();
        if (sourceId.isEmpty() || sourceType.isEmpty() || me == null) {
            return Reply.fail("参数不完整");
        }
        Map<String, Object> mine = null;
        for (Map<String, Object> like : likes(req.store, sourceType, sourceId)) {
            if (Store.same(like.get("empId"), me.get("id"))) {
                mine = like;
            }
        }
        if ("1".equals(state)) {
            if (mine != null) {
                return Reply.fail("已经点过赞了");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("corpId", req.corpId());
            row.put("sourceType", sourceType);
            row.put("sourceId", sourceId);
            row.put("empId", me.get("id"));
            row.put("createDate", CustomModule.now());
            req.store.insert("likes", row);
        } else if (mine != null) {
            req.store.delete("likes", mine.get("id"));
        }
        return Reply.ok(likes(req.store, sourceType, sourceId).size());
    }

    private Reply likeUsers(Request req) {
        if (req.param("sourceType", "").isEmpty() || req.param("sourceId", "").isEmpty()) {
            return Reply.fail("参数不完整");
        }
        List<Map<String, Object>> rows = likes(req.store, req.param("sourceType", ""), req.param("sourceId", ""));
        rows.sort((a, b) -> CustomModule.text(b.get("createDate")).compareTo(CustomModule.text(a.get("createDate"))));
        List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Map<String, Object> like : req.page(rows)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("personId", CustomModule.text(like.get("empId")));
            item.put("personName", PersonModule.name(req.store, like.get("empId")));
            item.put("likeTime", CustomModule.text(like.get("createDate")));
            list.add(item);
        }
        return Reply.ok(list).put("totalRecords", rows.size());
    }
}
