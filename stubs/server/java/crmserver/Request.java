package crmserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the server replacement: its path under the base ("user/login.do"), its
 * parameters (query string, form or multipart fields; the last value of a name wins), its
 * uploaded files and its session (null when not logged in).
 */
public class Request {

    /** One uploaded file of a multipart body. */
    public static class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final CrmServer server;
    public final Store store;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public final Session session;
    final String base;
    String newSessionId;

    Request(CrmServer server, String path, String base, Session session) {
        this.server = server;
        this.store = server.store;
        this.path = path;
        this.base = base;
        this.session = session;
    }

    /** The parameter's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter's value, or the default when it was not sent or is blank. */
    public String param(String name, String def) {
        String value = params.get(name);
        return value == null || value.trim().isEmpty() ? def : value;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The requested page of the rows (pageIndex from 1, pageSize), or all rows when not paged. */
    public <T> List<T> page(List<T> rows) {
        return Store.page(rows, param("pageIndex", ""), param("pageSize", ""));
    }

    /** The server's address as the app names it: "http://host:port/daycrm-web/". */
    public String base() {
        return base;
    }

    /** The logged-in user's row (table "user"), or null without a session. */
    public Map<String, Object> user() {
        return session == null ? null : store.get("user", session.userId);
    }

    public Object userId() {
        return session == null ? null : session.userId;
    }

    /** The logged-in user's company id, or null. */
    public Object corpId() {
        Map<String, Object> user = user();
        return user == null ? null : user.get("corpId");
    }

    /** The logged-in user's employee row (table "employee"), or null. */
    public Map<String, Object> employee() {
        Map<String, Object> user = user();
        return user == null ? null : store.get("employee", user.get("empId"));
    }

    /** Opens a session for the user; the reply sets its JSESSIONID cookie. */
    public Session login(Object userId) {
        Session opened = server.openSession(userId);
        newSessionId = opened.id;
        return opened;
    }
}
