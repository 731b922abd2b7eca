// Stand-in: the stub server's task manager routes (counts, track/update/completed lists,
// discussion, status, reassign, the assign form's lists and assigntask), answered from the Store.
package crmstub;

import static crmstub.Store.*;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class TaskRoutes {
    /** The status_id of task_status_types meaning completed. */
    static final String DONE = "4";

    static void register(Map<String, StubServer.Route> r, Store s) {
        r.put("taskscount", q -> {
            String u = p(q, "user_id");
            return "[" + GSON.toJson(obj("track_count", "" + tasks(s, track(u)).size(), "update_count", "" + tasks(s, update(u)).size(),
                    "completed_count", "" + tasks(s, completed(u)).size())) + "]";
        });
        r.put("track", q -> arr(page(rows(s, tasks(s, track(p(q, "user_id")))), p(q, "start"), 15)));
        r.put("update", q -> arr(page(rows(s, tasks(s, update(p(q, "user_id")))), p(q, "start"), 15)));
        r.put("completed", q -> arr(page(rows(s, tasks(s, completed(p(q, "user_id")))), p(q, "start"), 15)));
        r.put("taskdiscussion", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.t("task_posts")) if (s(o, "task_id").equals(p(q, "task_id"))) {
                JsonObject row = pick(o, "created_date", "task_posts", "tp_id", "task_id");
                row.addProperty("created_by", userName(s, s(o, "created_by")));
                out.add(row);
            }
            return arr(page(out, p(q, "start"), 20));
        });
        r.put("addcomment", q -> {
            if (s.find("tasks", "task_id", p(q, "task_id")) == null || p(q, "comment").trim().isEmpty()) return msg("0");
            s.add("task_posts", "tp_id", obj("task_id", p(q, "task_id"), "created_by", p(q, "user_id"), "created_date", today(), "task_posts", p(q, "comment")));
            return msg("1");
        });
        r.put("taskstatustypes", q -> arr(s.t("task_status_types")));
        r.put("updatetaskstatus", q -> {
            JsonObject t = s.find("tasks", "task_id", p(q, "task_id"));
            if (t == null || s.find("task_status_types", "status_id", p(q, "status")) == null) return msg("0");
            t.addProperty("status_id", p(q, "status"));
            return msg("1");
        });
        r.put("salesusers", q -> employees(s));
        r.put("updateassign", q -> {
            JsonObject t = s.find("tasks", "task_id", p(q, "task_id"));
            if (t == null || s.find("users", "user_id", p(q, "assigned_to")) == null) return msg("0");
            t.addProperty("assigned_to", p(q, "assigned_to"));
            return msg("1");
        });
        r.put("prioritytypes", q -> arr(rename(s.t("priority_types"), "priority_id", "priority_id", "priority_name", "priority_title")));
        r.put("categories", q -> arr(rename(s.t("categories"), "category_id", "category_id", "category_name", "category_title")));
        r.put("assigntask", q -> {
            if (p(q, "task_name").trim().isEmpty()) return msg("0");
            String due = date(p(q, "due_date"));
            s.add("tasks", "task_id", obj("task_name", p(q, "task_name"), "project_id", p(q, "project_id"), "flat_number", p(q, "flat_number"),
                    "created_by", p(q, "user_id"), "assigned_to", p(q, "assigned_to"), "priority_id", p(q, "priority_id"), "status_id", "1",
                    "category_id", p(q, "category_id"), "due_date", due == null ? p(q, "due_date") : due, "created_date", today(), "description", ""));
            return msg("1");
        });
    }

    static Predicate<JsonObject> track(String u) { return t -> s(t, "created_by").equals(u) && !s(t, "status_id").equals(DONE); }

    static Predicate<JsonObject> update(String u) { return t -> s(t, "assigned_to").equals(u) && !s(t, "status_id").equals(DONE); }

    static Predicate<JsonObject> completed(String u) {
        return t -> (s(t, "created_by").equals(u) || s(t, "assigned_to").equals(u)) && s(t, "status_id").equals(DONE);
    }

    /** The tasks that match, newest first. */
    static List<JsonObject> tasks(Store s, Predicate<JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.t("tasks")) if (f.test(t)) out.add(0, t);
        return out;
    }

    /** Task rows with the names the lists show. */
    static List<JsonObject> rows(Store s, List<JsonObject> tasks) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tasks) out.add(obj("project_name", name(s, "projects", "project_id", s(t, "project_id"), "project_name"),
                "flat_number", s(t, "flat_number"), "task_id", s(t, "task_id"), "task_name", s(t, "task_name"),
                "created_by", userName(s, s(t, "created_by")), "assigned_to", userName(s, s(t, "assigned_to")),
                "priority", name(s, "priority_types", "priority_id", s(t, "priority_id"), "priority_title"),
                "status", name(s, "task_status_types", "status_id", s(t, "status_id"), "status_title"),
                "status_id", s(t, "status_id"), "due_date", s(t, "due_date")));
        return out;
    }

    /** A field of the row whose idField equals id, "" when none. */
    static String name(Store s, String table, String idField, String id, String field) { return s(s.find(table, idField, id), field); }

    static String userName(Store s, String id) { return name(s, "users", "user_id", id, "user_name"); }

    /** The users as [{"emp_id","emp_name"}]. */
    static String employees(Store s) { return arr(rename(s.t("users"), "emp_id", "user_id", "emp_name", "user_name")); }

    /** Rows copied under new names: pairs of (new name, field). */
    static List<JsonObject> rename(List<JsonObject> rows, String... pairs) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            JsonObject n = new JsonObject();
            for (int i = 0; i + 1 < pairs.length; i += 2) n.addProperty(pairs[i], s(o, pairs[i + 1]));
            out.add(n);
        }
        return out;
    }
}
