// Stand-in: the stub server's walk-in, material request and site visit routes, answered from
// the Store. An assigned walk-in becomes a customer with a first scheduled activity.
package crmstub;

import static crmstub.Store.*;
import static crmstub.TaskRoutes.*;

import com.google.gson.JsonObject;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WalkinRoutes {
    static void register(Map<String, StubServer.Route> r, Store s) {
        r.put("sitewaklkins", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : s.t("walkins")) if (s(w, "assigned_to").isEmpty()) {
                JsonObject row = pick(w, "fullname", "email", "mobile", "project_id", "refered_by", "created_date", "visitor_id", "remarks");
                row.addProperty("project_name", name(s, "projects", "project_id", s(w, "project_id"), "project_name"));
                out.add(row);
            }
            return arr(page(out, p(q, "start"), 10));
        });
        r.put("projectwiseusers", q -> employees(s));
        r.put("assignenquiryforuser", q -> {
            JsonObject w = s.find("walkins", "visitor_id", p(q, "visitor_id"));
            JsonObject emp = s.find("users", "user_id", p(q, "emp_id"));
            if (w == null || !s(w, "assigned_to").isEmpty()) return status("0", "Walk-in not found");
            if (emp == null) return status("0", "Select an employee");
            JsonObject c = s.add("customers", "customer_id", obj("customer_name", p(q, "customer_name"), "mobile", p(q, "mobile"), "email", p(q, "email"),
                    "user_id", s(emp, "user_id"), "project_id", s(w, "project_id"), "source", "1", "product_id", "1", "lead_status", "",
                    "description", p(q, "remarks"), "dead", "0"));
            s.add("activities", "autoinc_id", obj("customer_id", s(c, "customer_id"), "actvty_typ_id", "1", "actvty_dt", today(),
                    "actvty_time", LocalTime.now().withSecond(0).withNano(0).toString(), "actvty_is_cmpltd", "0", "project_visited", "0",
                    "remarks", p(q, "remarks"), "sale_value", "0"));
            w.addProperty("assigned_to", s(emp, "user_id"));
            return status("1", "Walk-in assigned to " + s(emp, "user_name"));
        });
        r.put("foruseatdropdown", q -> arr(s.t("use_at_places")));
        r.put("sitevisitsearch", q -> {
            String text = p(q, "mobileorname").trim().toLowerCase();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : s.t("site_visits"))
                if (s(v, "user_id").equals(p(q, "user_id")) && (s(v, "person_name").toLowerCase().contains(text) || s(v, "contact_number").contains(text))) {
                    JsonObject row = pick(v, "project_name", "person_name", "contact_number", "location");
                    row.addProperty("date", s(v, "created_date"));
                    out.add(0, row);
                }
            return arr(out);
        });
        r.put("addsitevisit", q -> {
            s.add("site_visits", "sitevisit_id", obj("project_name", p(q, "project_name"), "person_name", p(q, "person_name"),
                    "contact_number", p(q, "contact_number"), "user_id", p(q, "user_id"), "location", p(q, "location"),
                    "remarks", p(q, "remarks"), "created_date", today()));
            return status("1", "Site visit added");
        });
    }
}
