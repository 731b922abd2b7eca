// Stand-in: the stub server's CRM routes (home counts and figures, the period lists, lead details
// and actions, create lead, search), computed from the Store by the period rules: scheduled
// (actvty_is_cmpltd "0") today / before today / after today, overall = every activity of the type;
// a user sees the customers they own, user type "14" everyone's; a dead customer is left out.
package crmstub;

import static crmstub.Store.*;

import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class CrmRoutes {
    /** Route names of the activity types; type id = index + 1. */
    static final String[] KEYS = {"phonecall", "customermeet", "officevisit", "negotiation", "sale", "design", "measurements"};
    /** Count keys after the period word (overall adds "s" to those without "_"). */
    static final String[] COUNT = {"phonecall_count", "customermeet_count", "_officevisit_count", "nego_count", "sale_count", "_designing_count", "_measurement_count"};
    static final String[] PERIODS = {"today", "pending", "future", "overall"};
    static final String ROW = "customer_name,project_name,actvty_dt,customer_id,mobile,email";

    static void register(Map<String, StubServer.Route> r, Store s) {
        for (String per : PERIODS) {
            for (int i = 0; i < KEYS.length; i++) {
                String type = String.valueOf(i + 1);
                r.put(per + KEYS[i], q -> {
                    List<JsonObject> out = new ArrayList<>();
                    for (JsonObject a : acts(s, q, per, type)) out.add(row(s, a));
                    return arr(page(out, p(q, "start"), 20));
                });
            }
            r.put(per + "countbyactivity" + (per.equals("overall") ? "s" : ""), q -> {
                JsonObject o = new JsonObject();
                for (int i = 0; i < KEYS.length; i++) {
                    String k = per + COUNT[i] + (per.equals("overall") && !COUNT[i].startsWith("_") ? "s" : "");
                    o.addProperty(k, String.valueOf(acts(s, q, per, String.valueOf(i + 1)).size()));
                }
                return arr(List.of(o));
            });
        }
        r.put("todatactivitycount", q -> {
            JsonObject o = new JsonObject();
            for (String per : PERIODS) o.addProperty(per + "_count", String.valueOf(acts(s, q, per, null).size()));
            return arr(List.of(o));
        });
        r.put("getmonthinfo", q -> figures(acts(s, q, "overall", null), today().substring(0, 7), "monthcalls", "monthmeets", "monthsale", "monthperformance"));
        r.put("getdayinfo", q -> figures(acts(s, q, "overall", null), today(), "daycalls", "daymeets", "daysale", "dayperformance"));
        r.put("gettotalsalemeets", q -> {
            String[] f = fig(acts(s, q, "overall", null), "");
            return arr(List.of(obj("totalmeet", f[1], "totalsale", f[2])));
        });
        r.put("getsalevalue", q -> arr(List.of(obj("salevalue", saleValue(acts(s, q, "overall", null))))));
        r.put("getmasterinfo", q -> {
            List<JsonObject> out = new ArrayList<>();
            if (p(q, "user_type").equals("14")) for (JsonObject u : s.t("users")) {
                List<JsonObject> a = acts(s, Map.of("user_id", s(u, "user_id")), "overall", null);
                String[] d = fig(a, today()), m = fig(a, today().substring(0, 7)), t = fig(a, "");
                out.add(obj("employee_name", s(u, "user_name"), "daymastercalls", d[0], "daymastermeets", d[1], "daymastersale", d[2],
                        "dayperformance", d[3], "monthmastercalls", m[0], "monthmastermeets", m[1], "monthmastersale", m[2],
                        "monthmasterperformance", m[3], "totalmastersale", t[2], "totalmastermeet", t[1],
                        "totalmastersalevalue", saleValue(a), "profile_pic", s(u, "profile_pic").isEmpty() ? "0" : s(u, "profile_pic")));
            }
            return arr(out);
        });
        r.put("employeetrack", q -> {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"user_id", "date", "area", "location", "time", "latitude", "longitude"}) o.addProperty(k, p(q, k));
            s.add("tracks", "track_id", o);
            return arr(List.of(obj("msg", "1", "error_text", "")));
        });

        // ---- one lead ----
        r.put("customerinformation", q -> {
            JsonObject c = s.find("customers", "customer_id", p(q, "customer_id"));
            if (c == null) return "null";
            JsonObject o = pick(c, "customer_name", "customer_id", "mobile", "email");
            o.addProperty("project_name", project(s, c));
            o.addProperty("activity", s(s.find("sources", "src_typ_id", s(c, "source")), "src_typ_nm"));
            o.addProperty("activity_date", s(s.find("users", "user_id", s(c, "user_id")), "user_name"));
            o.addProperty("remarks", s(c, "description"));
            o.addProperty("project_namef", s(s.find("products", "src_id", s(c, "product_id")), "src_nm"));
            return arr(List.of(o));
        });
        r.put("todayactivityinformationscheduled", q -> history(s, q, true));
        r.put("todayactivityinformationcompleted", q -> history(s, q, false));
        r.put("updateactivity", q -> update(s, q, "1"));
        r.put("updatecancelactivity", q -> update(s, q, "2"));
        r.put("email", q -> outbox(s, q, "email", p(q, "email")));
        r.put("sms", q -> outbox(s, q, "sms", p(q, "mobile")));
        r.put("emailtemplates", q -> rows(s, "email_templates", "template_id", "template_title", "template_struc"));
        r.put("smstemplates", q -> rows(s, "sms_templates", "template_id", "template_title", "template_struc"));
        r.put("deadreasons", q -> rows(s, "dead_reasons", "reason_id", "reason"));
        r.put("deadlead", q -> {
            JsonObject c = s.find("customers", "customer_id", p(q, "customer_id"));
            if (c == null) return status("0", "Lead not found");
            c.addProperty("dead", "1");
            c.addProperty("dead_reason", p(q, "reason_id"));
            c.addProperty("dead_message", p(q, "message"));
            c.addProperty("dead_by", p(q, "user_id"));
            return status("1", "Lead marked as dead");
        });

        // ---- create lead ----
        r.put("source", q -> rows(s, "sources", "src_typ_id", "src_typ_nm"));
        r.put("leadstatus", q -> rows(s, "lead_statuses", "p_type_id", "p_type"));
        r.put("projectsformobileapp", q -> rows(s, "projects", "project_id", "project_name"));
        r.put("activitytypes", q -> rows(s, "activity_types", "actvty_typ_id", "actvty_typ_nm"));
        r.put("sourcetypes", q -> {
            String src = source(s, p(q, "soucce_typeid"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.t("products")) if (!src.isEmpty() && s(o, "src_typ_id").equals(src)) out.add(pick(o, "src_id", "src_nm"));
            return arr(out);
        });
        r.put("createlead", q -> {
            String name = p(q, "customer_name").trim(), mobile = p(q, "mobile_number").trim();
            if (name.isEmpty() || mobile.isEmpty()) return msg("0");
            JsonObject c = s.add("customers", "customer_id", obj("customer_name", name, "mobile", mobile, "email", nul(p(q, "email")),
                    "user_id", p(q, "user_id"), "project_id", nul(p(q, "lead_project_nm")), "source", source(s, nul(p(q, "source", "source_type"))),
                    "product_id", nul(p(q, "product_id")), "lead_status", nul(p(q, "lead_status")), "description", nul(p(q, "description")), "dead", "0"));
            String type = p(q, "actvty_typ_id"), d = date(p(q, "actvty_dt"));
            if (s.find("activity_types", "actvty_typ_id", type) != null)
                s.add("activities", "autoinc_id", obj("customer_id", s(c, "customer_id"), "actvty_typ_id", type, "actvty_dt", d == null ? today() : d,
                        "actvty_time", nul(p(q, "activity_time")), "actvty_is_cmpltd", "0", "project_visited", "0", "remarks", s(c, "description"), "sale_value", "0"));
            return msg("1");
        });

        r.put("search", q -> {
            String text = p(q, "mobileorname").trim().toLowerCase();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.t("customers")) {
                if (!sees(c, q) || !(s(c, "customer_name").toLowerCase().contains(text) || s(c, "mobile").contains(text))) continue;
                String dt = "";
                for (JsonObject a : s.t("activities"))
                    if (s(a, "customer_id").equals(s(c, "customer_id")) && (dt.isEmpty() || s(a, "actvty_is_cmpltd").equals("0"))) dt = s(a, "actvty_dt");
                JsonObject o = pick(c, "customer_name", "customer_id", "mobile", "email");
                o.addProperty("actvty_dt", dt);
                o.addProperty("project_name", project(s, c));
                out.add(o);
            }
            return arr(page(out, p(q, "start"), 40));
        });
    }

    /** Whether the request's user sees this customer (owner, or manager) and it is alive. */
    static boolean sees(JsonObject c, Map<String, String> q) {
        return c != null && !s(c, "dead").equals("1") && (p(q, "user_type").equals("14") || s(c, "user_id").equals(p(q, "user_id")));
    }

    /** The activities the user sees in a period, of one type (null = all), by date and time. */
    static List<JsonObject> acts(Store s, Map<String, String> q, String per, String type) {
        List<JsonObject> out = new ArrayList<>();
        String today = today();
        for (JsonObject a : s.t("activities")) {
            if (type != null && !s(a, "actvty_typ_id").equals(type)) continue;
            if (!sees(s.find("customers", "customer_id", s(a, "customer_id")), q)) continue;
            int cmp = s(a, "actvty_dt").compareTo(today);
            boolean sched = s(a, "actvty_is_cmpltd").equals("0");
            if (per.equals("overall") || sched && (per.equals("today") ? cmp == 0 : per.equals("pending") ? cmp < 0 : cmp > 0)) out.add(a);
        }
        out.sort(Comparator.comparing((JsonObject a) -> s(a, "actvty_dt") + s(a, "actvty_time")));
        return out;
    }

    /** A list row for an activity. */
    static JsonObject row(Store s, JsonObject a) {
        JsonObject c = s.find("customers", "customer_id", s(a, "customer_id"));
        JsonObject o = pick(c, ROW.split(","));
        o.addProperty("project_name", project(s, c));
        o.addProperty("actvty_dt", s(a, "actvty_dt"));
        return o;
    }

    static String project(Store s, JsonObject c) { return s(s.find("projects", "project_id", s(c, "project_id")), "project_name"); }

    /** Completed calls, meets and sales, and the percent completed, of activities whose date starts with the prefix. */
    static String[] fig(List<JsonObject> acts, String prefix) {
        int calls = 0, meets = 0, sales = 0, done = 0, all = 0;
        for (JsonObject a : acts) {
            if (!s(a, "actvty_dt").startsWith(prefix)) continue;
            all++;
            if (!s(a, "actvty_is_cmpltd").equals("1")) continue;
            done++;
            String t = s(a, "actvty_typ_id");
            if (t.equals("1")) calls++;
            if (t.equals("2")) meets++;
            if (t.equals("5")) sales++;
        }
        return new String[] {"" + calls, "" + meets, "" + sales, "" + (all == 0 ? 0 : done * 100 / all)};
    }

    static String figures(List<JsonObject> acts, String prefix, String... keys) {
        String[] f = fig(acts, prefix);
        return arr(List.of(obj(keys[0], f[0], keys[1], f[1], keys[2], f[2], keys[3], f[3])));
    }

    /** The sum of the completed sales' values, in lakhs. */
    static String saleValue(List<JsonObject> acts) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject a : acts)
            if (s(a, "actvty_typ_id").equals("5") && s(a, "actvty_is_cmpltd").equals("1") && !s(a, "sale_value").isEmpty()) sum = sum.add(new BigDecimal(s(a, "sale_value")));
        return sum.divide(BigDecimal.valueOf(100000)).stripTrailingZeros().toPlainString();
    }

    /** A customer's scheduled activities (latest first, so the next one is last) or its closed ones (newest first). */
    static String history(Store s, Map<String, String> q, boolean scheduled) {
        String cid = p(q, "customer_id");
        JsonObject c = s.find("customers", "customer_id", cid);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.t("activities")) {
            if (!s(a, "customer_id").equals(cid) || s(a, "actvty_is_cmpltd").equals("0") != scheduled) continue;
            JsonObject o = pick(a, "actvty_typ_id", "actvty_dt", "autoinc_id", "remarks", "actvty_is_cmpltd");
            o.addProperty("actvty_typ_nm", s(s.find("activity_types", "actvty_typ_id", s(a, "actvty_typ_id")), "actvty_typ_nm"));
            o.addProperty("project_name", project(s, c));
            if (scheduled) o.addProperty("project_visited", s(a, "project_visited"));
            out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> s(o, "actvty_dt")).reversed());
        return arr(out);
    }

    /** Completes ("1") or cancels ("2") a scheduled activity and schedules the next one when given. */
    static String update(Store s, Map<String, String> q, String st) {
        JsonObject a = s.find("activities", "autoinc_id", p(q, "autoinc_id"));
        String cid = p(q, "customer_id");
        if (a == null || !s(a, "actvty_is_cmpltd").equals("0") || !cid.isEmpty() && !s(a, "customer_id").equals(cid)) return msg("0");
        a.addProperty("actvty_is_cmpltd", st);
        a.addProperty("remarks", p(q, "remarks"));
        if (!nul(p(q, "project_visited")).isEmpty()) a.addProperty("project_visited", p(q, "project_visited"));
        String next = p(q, "next_activity"), d = date(p(q, "next_date"));
        if (s.find("activity_types", "actvty_typ_id", next) != null && d != null)
            s.add("activities", "autoinc_id", obj("customer_id", s(a, "customer_id"), "actvty_typ_id", next, "actvty_dt", d,
                    "actvty_time", nul(p(q, "next_time")), "actvty_is_cmpltd", "0", "project_visited", "0", "remarks", "", "sale_value", "0"));
        return msg("1");
    }

    /** Keeps an email or SMS in the outbox. */
    static String outbox(Store s, Map<String, String> q, String kind, String to) {
        if (to.trim().isEmpty()) return msg("0");
        s.send(kind, to.trim(), p(q, "message"), "customer_id", p(q, "customer_id"), "user_id", p(q, "user_id"));
        return msg("1");
    }

    /** A whole table with the named fields. */
    static String rows(Store s, String table, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.t(table)) out.add(pick(o, keys));
        return arr(out);
    }

    /** A source id from its name or id, "" when unknown. */
    static String source(Store s, String v) {
        for (JsonObject o : s.t("sources")) if (s(o, "src_typ_nm").equalsIgnoreCase(v.trim()) || s(o, "src_typ_id").equals(v)) return s(o, "src_typ_id");
        return "";
    }

    /** The app sends the text "null" for a spinner never chosen: read it as empty. */
    static String nul(String v) { return v.equals("null") ? "" : v; }
}
