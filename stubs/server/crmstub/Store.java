// Stand-in: the in-memory data of the stub server that replaces the app's backend. Loaded from
// seed.json (class path /crmstub/seed.json); reset() reloads it. Tables are lists of JsonObject
// rows with string fields; the outbox keeps what a real backend would mail or text.
package crmstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    static final Gson GSON = new Gson();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Mails, SMS and password reminders, each {"kind","to","message",...}, oldest first. */
    public final List<JsonObject> outbox = new ArrayList<>();

    public Store() { reset(); }

    /** Reloads the seed and empties the outbox. */
    public synchronized void reset() {
        tables.clear();
        outbox.clear();
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject o = r.getAsJsonObject();
                for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                    String v = f.getValue().getAsString();
                    if (v.matches("today([+-]\\d+)?")) {
                        f.setValue(GSON.toJsonTree(LocalDate.now().plusDays(v.length() > 5 ? Integer.parseInt(v.substring(5).replace("+", "")) : 0).toString()));
                    }
                }
                rows.add(o);
            }
            tables.put(e.getKey(), rows);
        }
    }

    /** A table by name (created empty when absent). */
    public synchronized List<JsonObject> t(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    /** The first row of a table whose field equals the value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject o : t(table)) if (s(o, field).equals(value)) return o;
        return null;
    }

    /** Adds a row, giving it the id max+1 in idField; returns the row. */
    public synchronized JsonObject add(String table, String idField, JsonObject row) {
        int max = 0;
        for (JsonObject o : t(table)) try { max = Math.max(max, Integer.parseInt(s(o, idField))); } catch (NumberFormatException ignored) { }
        row.addProperty(idField, String.valueOf(max + 1));
        t(table).add(row);
        return row;
    }

    /** Keeps a message in the outbox. */
    public synchronized void send(String kind, String to, String message, String... more) {
        JsonObject o = obj(more);
        o.addProperty("kind", kind);
        o.addProperty("to", to);
        o.addProperty("message", message);
        outbox.add(o);
    }

    // ---- helpers shared by the route classes ----

    /** A field as a string, "" when absent or null. */
    public static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** An object from name/value pairs. */
    public static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** A copy holding only the named fields of a row. */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(row, k));
        return o;
    }

    /** A JSON array reply, or the body null when empty. */
    public static String arr(List<JsonObject> rows) {
        if (rows.isEmpty()) return "null";
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return GSON.toJson(a);
    }

    /** A page of rows from start (when start is given), or all of them. */
    public static List<JsonObject> page(List<JsonObject> rows, String start, int size) {
        if (start.isEmpty()) return rows;
        int from;
        try { from = Integer.parseInt(start); } catch (NumberFormatException e) { from = 0; }
        return from >= rows.size() ? new ArrayList<>() : rows.subList(Math.max(0, from), Math.min(rows.size(), Math.max(0, from) + size));
    }

    /** The one-key object {"msg":v}. */
    public static String msg(String v) { return GSON.toJson(obj("msg", v)); }

    /** [{"status":st,"texmsg":text}]. */
    public static String status(String st, String text) { return "[" + GSON.toJson(obj("status", st, "texmsg", text)) + "]"; }

    /** A request parameter under the first of its names that is present, "" when none. */
    public static String p(Map<String, String> q, String... names) {
        for (String n : names) if (q.get(n) != null) return q.get(n);
        return "";
    }

    public static String today() { return LocalDate.now().toString(); }

    /** A date the app sends (yyyy-M-d, unpadded, or d-M-yyyy) as yyyy-MM-dd, or null. */
    public static String date(String v) {
        String[] a = v.trim().split("-");
        try {
            if (a.length != 3) return null;
            return a[0].length() == 4 ? LocalDate.of(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])).toString()
                    : LocalDate.of(Integer.parseInt(a[2]), Integer.parseInt(a[1]), Integer.parseInt(a[0])).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
