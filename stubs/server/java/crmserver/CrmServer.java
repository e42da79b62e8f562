package crmserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's CRM server, which can't be had: a small working replacement on the
 * JDK's HttpServer. It answers "<base>/<module>/<action>.do" form and multipart posts with the
 * app's JSON envelope, computed from the Store; user/login.do opens a session (JSESSIONID
 * cookie) and the other endpoints answer 999994 without one. Files kept by Store.saveFile are
 * served back under "<base>/upload/...".
 *
 * Each module registers its endpoints from MODULES: a new module adds its class to that list.
 */
public class CrmServer {

    /** The path of the server's base address, as the app's default address names it. */
    public static final String PREFIX = "/daycrm-web/";

    /** The data folder (seed.json, the key pair); the property likecrm.server.data moves it. */
    public static final Path DATA = Paths.get(System.getProperty("likecrm.server.data", "stubs/server/data"));

    /** The modules, one per server module (user/*.do, basedata/*.do, ...). */
    static final List<Module> MODULES = List.of(
            new UserModule(),
            new BasedataModule(),
            new StartModule(),
            new CustomModule(),
            new HighseasModule(),
            new AttachmentModule(),
            new PersonModule(),
            new TaskModule(),
            new TimedModule(),
            new BillboardModule(),
            new SaleTargetModule(),
            new HonorModule(),
            new LikeModule(),
            new SaleleadsModule(),
            new BpsendModule(),
            new AnalysisModule(),
            new PunchlineReportModule(),
            new ProductReportModule(),
            new ContactsModule(),
            new OrgModule(),
            new ContractModule(),
            new QuoteModule(),
            new ProductModule(),
            new ApprovalModule(),
            new OpportunityModule(),
            new SalesrecordModule(),
            new CompetitorModule(),
            new MessagemanagerModule(),
            new CompanynoticeModule(),
            new MessagecenterModule(),
            new DashboardModule(),
            new ReportModule(),
            new PunchlineModule(),
            new GeocodeModule(),
            new SaleslogModule());

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store;
    private final Map<String, Endpoint> openEndpoints = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public CrmServer(Store store) {
        this.store = store;
        for (Module module : MODULES) {
            module.register(this);
        }
    }

    /** Starts a server with the seeded store on 127.0.0.1:port (0 picks a free port). */
    public static CrmServer start(int port) throws IOException {
        CrmServer server = new CrmServer(Store.seeded());
        server.listen(port);
        return server;
    }

    void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "crmserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address the app is pointed at: "http://127.0.0.1:<port>/daycrm-web/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    /** The address of the geocoding stand-in (GeocodeModule), for common.InterfaceConfig.GEOCODE_URL. */
    public String geocodeUrl() {
        return "http://127.0.0.1:" + port() + "/" + GeocodeModule.PATH;
    }

    /** Adds an endpoint that answers without a session (path under the base: "user/login.do"). */
    public void open(String path, Endpoint endpoint) {
        openEndpoints.put(path, endpoint);
    }

    /** Adds an endpoint that needs a logged-in session. */
    public void add(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    Session openSession(Object userId) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", "").toUpperCase(), userId);
        sessions.put(session.id, session);
        return session;
    }

    /** The session with that JSESSIONID, or null. */
    public Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        Request request = null;
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path.replaceFirst("^/+", "");
            int semi = path.indexOf(';');
            path = semi < 0 ? path : path.substring(0, semi);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + PREFIX;
            request = new Request(this, path, base, session(cookie(ex, "JSESSIONID")));
            reply = answer(ex, request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, "服务器错误: " + e);
            reply.status = 500;
        }
        byte[] out;
        if (reply.raw != null) {
            out = reply.raw;
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        } else {
            out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        }
        if (request != null && request.newSessionId != null) {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + request.newSessionId + "; Path=/");
        }
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply answer(HttpExchange ex, Request request) throws Exception {
        if (request.path.startsWith("upload/")) {
            byte[] file = store.file(request.path);
            return file == null ? Reply.bytes(404, "text/plain", new byte[0])
                    : Reply.bytes(200, "application/octet-stream", file);
        }
        Endpoint endpoint = openEndpoints.get(request.path);
        if (endpoint == null) {
            endpoint = endpoints.get(request.path);
            if (endpoint == null) {
                Reply missing = Reply.fail(404, "没有这个接口: " + request.path);
                missing.status = 404;
                return missing;
            }
            if (request.session == null) {
                return Reply.fail(999994, "会话已失效,请重新登录");
            }
        }
        readParams(ex, request);
        return endpoint.handle(request);
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String pair : header.split(";")) {
                    String[] kv = pair.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    private static void readParams(HttpExchange ex, Request request) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, request.params);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type, request);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
    }

    static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** multipart/form-data: fields go to params, file parts to files. */
    private static void parseMultipart(byte[] body, String type, Request request) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = Math.max(headerEnd + 4, next - 2); // CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, dataEnd);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    String contentType = "application/octet-stream";
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            contentType = line.substring("content-type:".length()).trim();
                        }
                    }
                    request.files.put(name, new Request.Upload(name, fileName, contentType, data));
                } else {
                    request.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
