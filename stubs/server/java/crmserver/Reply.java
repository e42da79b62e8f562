package crmserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A reply of the server replacement: the app's JSON envelope
 * {"returnCode":0,"returnMessage":"...","returnData":...}, extra top-level fields, or raw bytes.
 */
public class Reply {

    final Map<String, Object> body = new LinkedHashMap<>();
    int status = 200;
    String contentType;
    byte[] raw;

    public static Reply of(int returnCode, String returnMessage, Object returnData) {
        Reply reply = new Reply();
        reply.body.put("returnCode", returnCode);
        reply.body.put("returnMessage", returnMessage);
        reply.body.put("returnData", returnData);
        return reply;
    }

    public static Reply ok(Object returnData) {
        return of(0, "操作成功", returnData);
    }

    public static Reply ok(String returnMessage, Object returnData) {
        return of(0, returnMessage, returnData);
    }

    public static Reply fail(String returnMessage) {
        return of(1, returnMessage, null);
    }

    public static Reply fail(int returnCode, String returnMessage) {
        return of(returnCode, returnMessage, null);
    }

    /** The other envelope some screens read: {"retCode":"0","message":"...","data":...}. */
    public static Reply ret(int retCode, String message, Object data) {
        Reply reply = new Reply();
        reply.body.put("retCode", String.valueOf(retCode));
        reply.body.put("message", message);
        reply.body.put("data", data);
        return reply;
    }

    public static Reply bytes(int status, String contentType, byte[] data) {
        Reply reply = new Reply();
        reply.status = status;
        reply.contentType = contentType;
        reply.raw = data;
        return reply;
    }

    /** Adds a top-level field beside the envelope (e.g. login's "basePath"). */
    public Reply put(String key, Object value) {
        body.put(key, value);
        return this;
    }
}
