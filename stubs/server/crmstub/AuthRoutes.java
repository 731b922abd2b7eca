// Stand-in: the stub server's sign-in routes (changepasswordstatus, login, forgotpassword),
// answered from the users of the Store.
package crmstub;

import static crmstub.Store.*;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;

class AuthRoutes {
    static void register(Map<String, StubServer.Route> r, Store s) {
        r.put("changepasswordstatus", q -> arr(List.of(obj("status", user(s, q) == null ? "0" : "1"))));
        r.put("login", q -> {
            JsonObject u = user(s, q);
            if (u == null) return arr(List.of(obj("status", "0")));
            JsonObject o = pick(u, "user_id", "user_email", "mobile", "user_name", "user_type", "profile_pic");
            o.addProperty("status", "1");
            return arr(List.of(o));
        });
        r.put("forgotpassword", q -> {
            JsonObject u = byEmail(s, p(q, "email"));
            if (u != null) s.send("password", s(u, "user_email"), "Your password is " + s(u, "password"));
            return arr(List.of(obj("status", u == null ? "0" : "1")));
        });
    }

    static JsonObject byEmail(Store s, String email) {
        for (JsonObject u : s.t("users")) if (!email.isEmpty() && s(u, "user_email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The user whose email and password match the request, or null. */
    static JsonObject user(Store s, Map<String, String> q) {
        JsonObject u = byEmail(s, p(q, "email"));
        return u != null && s(u, "password").equals(p(q, "password")) ? u : null;
    }
}
