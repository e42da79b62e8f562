package crmserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The server replacement's data: in-memory tables of rows (maps of field to value), each row with
 * a generated numeric "id", seeded from stubs/server/data/seed.json ({"table": [rows...], ...}).
 * Uploaded files are kept here too. Rows handed out are the stored ones: change them through
 * update() so that concurrent requests see whole changes.
 */
public class Store {

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** A store holding the rows of DATA/seed.json. */
    public static Store seeded() {
        Store store = new Store();
        try (Reader reader = Files.newBufferedReader(CrmServer.DATA.resolve("seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    store.insert(table.getKey(), asMap(row.getAsJsonObject()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json in " + CrmServer.DATA.toAbsolutePath(), e);
        }
        return store;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(JsonObject object) {
        return (Map<String, Object>) plain(object);
    }

    /** Gson's tree as plain Java: maps, lists, String, Boolean, Long (whole numbers) or Double. */
    static Object plain(JsonElement element) {
        if (element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                map.put(e.getKey(), plain(e.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : element.getAsJsonArray()) {
                list.add(plain(e));
            }
            return list;
        }
        JsonPrimitive p = element.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) p.getAsLong() : (Object) d;
        }
        return p.getAsString();
    }

    /** True when both values read the same as text (ids arrive from the app as strings). */
    public static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** Adds a row (a copy of the given fields); it gets the next id unless it has one. */
    public synchronized Map<String, Object> insert(String table, Map<String, ?> fields) {
        long last = lastIds.getOrDefault(table, 0L);
        Object id = fields.get("id");
        if (id == null || "".equals(id)) {
            id = last + 1;
        }
        if (id instanceof Number) {
            lastIds.put(table, Math.max(last, ((Number) id).longValue()));
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.putAll(fields);
        row.put("id", id);
        rows(table).add(row);
        return row;
    }

    public synchronized Map<String, Object> get(String table, Object id) {
        for (Map<String, Object> row : rows(table)) {
            if (same(row.get("id"), id)) {
                return row;
            }
        }
        return null;
    }

    /** Puts the given fields into the row with that id; returns the row, or null when none. */
    public synchronized Map<String, Object> update(String table, Object id, Map<String, ?> fields) {
        Map<String, Object> row = get(table, id);
        if (row != null) {
            Object rowId = row.get("id");
            row.putAll(fields);
            row.put("id", rowId);
        }
        return row;
    }

    public synchronized boolean delete(String table, Object id) {
        return rows(table).removeIf(row -> same(row.get("id"), id));
    }

    /** All rows of the table, in insertion order (a copy of the list). */
    public synchronized List<Map<String, Object>> list(String table) {
        return new ArrayList<>(rows(table));
    }

    /** The rows whose fields equal the given values (compared as text); null or "" values match all. */
    public synchronized List<Map<String, Object>> list(String table, Map<String, ?> equal) {
        return find(table, row -> {
            for (Map.Entry<String, ?> e : equal.entrySet()) {
                Object want = e.getValue();
                if (want != null && !"".equals(want) && !same(row.get(e.getKey()), want)) {
                    return false;
                }
            }
            return true;
        });
    }

    public synchronized List<Map<String, Object>> find(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows(table)) {
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose field equals the value (as text), or null. */
    public synchronized Map<String, Object> first(String table, String field, Object value) {
        for (Map<String, Object> row : rows(table)) {
            if (same(row.get(field), value)) {
                return row;
            }
        }
        return null;
    }

    /**
     * One page of the rows as the app asks for it: pageIndex counts from 1; without a page size
     * (or with an unreadable one) all rows are returned.
     */
    public static <T> List<T> page(List<T> rows, String pageIndex, String pageSize) {
        int size;
        int index;
        try {
            size = Integer.parseInt(pageSize.trim());
            index = Math.max(1, Integer.parseInt(pageIndex.trim()));
        } catch (RuntimeException e) {
            return rows;
        }
        if (size <= 0) {
            return rows;
        }
        int from = (int) Math.min(rows.size(), (long) (index - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** Keeps an uploaded file; returns its path under the server base ("upload/<n>/<name>"). */
    public synchronized String saveFile(String fileName, byte[] data) {
        long n = lastIds.merge("#files", 1L, Long::sum);
        String name = fileName == null || fileName.isEmpty() ? "file" : fileName.replaceAll("[/\\\\?#%\\s]", "_");
        String path = "upload/" + n + "/" + name;
        files.put(path, data);
        return path;
    }

    /** A file kept by saveFile, by the path it returned, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    private List<Map<String, Object>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** Reads a text file in the data folder (e.g. the key files). */
    static String dataText(String name) throws IOException {
        return Files.readString(CrmServer.DATA.resolve(name), StandardCharsets.UTF_8).trim();
    }
}
