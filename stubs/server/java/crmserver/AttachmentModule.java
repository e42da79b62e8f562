package crmserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * attachment/*.do: files attached to a bill (billType CUSTOM, ... and its billId), kept in the
 * table "attachment" (corpId, billId, billType, fileName, fileSize, path (under the server base,
 * where the file is served back), createrId, createDate) and their bytes in the Store.
 */
public class AttachmentModule implements Module {

    @Override
    public void register(CrmServer server) {
        server.add("attachment/query.do", this::query);
        server.add("attachment/upload.do", this::upload);
        server.add("attachment/del.do", this::delete);
    }

    /** The bill's attachments, newest last, a page at a time; paths are relative to basePath. */
    private Reply query(Request req) {
        String billId = req.param("billId", "");
        String billType = req.param("billType", "");
        List<Map<String, Object>> rows = req.store.find("attachment", a -> Store.same(a.get("corpId"), req.corpId())
                && Store.same(a.get("billId"), billId) && Store.same(a.get("billType"), billType));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : req.page(rows)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("attId", row.get("id"));
            item.put("billId", CustomModule.text(row.get("billId")));
            item.put("billType", CustomModule.text(row.get("billType")));
            item.put("fileName", CustomModule.text(row.get("fileName")));
            item.put("fileSize", CustomModule.text(row.get("fileSize")));
            item.put("path", CustomModule.text(row.get("path")));
            item.put("createDate", CustomModule.text(row.get("createDate")));
            list.add(item);
        }
        return Reply.ok(list).put("basePath", req.base()).put("totalRecords", rows.size());
    }

    /** Keeps each uploaded file as an attachment of the bill (billId, billType). */
    private Reply upload(Request req) {
        String billId = req.param("billId", "");
        String billType = req.param("billType", "");
        if (billId.isEmpty() || billType.isEmpty()) {
            return Reply.fail("缺少附件所属的单据");
        }
        if (req.files.isEmpty()) {
            return Reply.fail("请选择要上传的文件");
        }
        for (Request.Upload file : req.files.values()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("corpId", req.corpId());
            row.put("billId", billId);
            row.put("billType", billType);
            row.put("fileName", file.fileName);
            row.put("fileSize", String.valueOf(file.data.length));
            row.put("path", req.store.saveFile(file.fileName, file.data));
            row.put("createrId", CustomModule.me(req));
            row.put("createDate", CustomModule.now());
            req.store.insert("attachment", row);
        }
        return Reply.ok("上传成功", null);
    }

    /** Deletes the attachments of the comma-separated ids. */
    private Reply delete(Request req) {
        int deleted = 0;
        for (String id : CustomModule.ids(req.param("ids"))) {
            Map<String, Object> row = req.store.get("attachment", id);
            if (row != null && Store.same(row.get("corpId"), req.corpId())) {
                req.store.delete("attachment", id);
                deleted++;
            }
        }
        return deleted == 0 ? Reply.fail("请选择要删除的附件") : Reply.ok("删除成功", null);
    }
}
