// Stand-in: the stub server's attendance routes (punches, calendar, holidays, leave, pay
// statement, account), answered from the Store. Hours come from the stored punch times.
package crmstub;

import static crmstub.Store.*;
import static crmstub.TaskRoutes.name;

import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class AttendanceRoutes {
    static void register(Map<String, StubServer.Route> r, Store s) {
        r.put("punchinstore", q -> {
            for (JsonObject o : s.t("punches"))
                if (s(o, "user_id").equals(p(q, "user_id")) && s(o, "punch_outtime").isEmpty()) return status("0", "Already punched in");
            JsonObject o = s.add("punches", "punch_id", obj("user_id", p(q, "user_id"), "punch_date", day(p(q, "punch_date")),
                    "punch_intime", p(q, "punch_intime"), "punchout_date", "", "punch_outtime", "", "location", p(q, "location"),
                    "area", p(q, "area"), "reason", p(q, "reason")));
            return "[" + GSON.toJson(obj("status", "1", "texmsg", "Punched in", "timeinid", s(o, "punch_id"))) + "]";
        });
        r.put("punchoutstore", q -> {
            JsonObject o = s.find("punches", "punch_id", p(q, "timeinid"));
            if (o == null || !s(o, "punch_outtime").isEmpty()) return status("0", "No open punch in");
            o.addProperty("punchout_date", day(p(q, "punchout_date")));
            o.addProperty("punch_outtime", p(q, "punch_outtime"));
            return status("1", "Punched out");
        });
        r.put("punchstatus", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : punches(s, p(q, "user_id"))) out.add(0, pick(o, "punch_date", "punch_intime", "punch_outtime", "punchout_date"));
            return arr(out);
        });
        r.put("attendancemycalender", q -> {
            String from = date(p(q, "fromtime")), to = date(p(q, "totime"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : punches(s, p(q, "user_id")))
                if (from != null && to != null && s(o, "punch_date").compareTo(from) >= 0 && s(o, "punch_date").compareTo(to) <= 0) {
                    JsonObject row = pick(o, "punch_date", "punchout_date");
                    row.addProperty("workinghrs", num(minutes(o) / 60.0));
                    out.add(row);
                }
            return arr(out);
        });
        r.put("Hoildays", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : s.t("holidays")) {
                JsonObject row = pick(h, "holidayname", "holidaydate");
                row.addProperty("holidayday", LocalDate.parse(s(h, "holidaydate")).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                out.add(row);
            }
            out.sort((a, b) -> s(a, "holidaydate").compareTo(s(b, "holidaydate")));
            return arr(out);
        });
        r.put("leavestatus", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : s.t("leave_requests")) if (s(l, "user_id").equals(p(q, "user_id"))) {
                JsonObject row = pick(l, "fromdate", "todate");
                row.addProperty("leavetype", name(s, "leave_allowances", "leave_id", s(l, "leave_id"), "leavetype"));
                row.addProperty("no_of_days", "" + days(l));
                row.addProperty("status", Integer.parseInt(s(l, "status")));
                out.add(0, row);
            }
            return arr(out);
        });
        r.put("approved", q -> {
            long n = 0;
            for (JsonObject l : s.t("leave_requests"))
                if (s(l, "user_id").equals(p(q, "user_id")) && s(l, "leave_id").equals(p(q, "leave_id")) && s(l, "status").equals("1")) n += days(l);
            return "[" + GSON.toJson(obj("approved", "" + n)) + "]";
        });
        r.put("applyleave", q -> {
            String from = date(p(q, "fromdate")), to = date(p(q, "todate"));
            if (from == null || to == null || to.compareTo(from) < 0) return status("0", "To date must not be before from date");
            s.add("leave_requests", "leave_request_id", obj("user_id", p(q, "user_id"), "leave_id", p(q, "leave_id"), "fromdate", from,
                    "todate", to, "notes", p(q, "notes"), "emergency", p(q, "emergency"), "status", "0"));
            return status("1", "Leave request sent");
        });
        r.put("prevcurmonths", q -> "[" + GSON.toJson(obj("currentmonth", monthName(YearMonth.now()),
                "prevmonth", monthName(YearMonth.now().minusMonths(1)))) + "]");
        r.put("paystatement", q -> pay(s, p(q, "user_id"), YearMonth.now()));
        r.put("paystatementprev", q -> pay(s, p(q, "user_id"), YearMonth.now().minusMonths(1)));
        r.put("attendanceMyaccount", q -> {
            JsonObject u = s.find("users", "user_id", p(q, "user_id"));
            if (u == null) return "null";
            return "[" + GSON.toJson(obj("emp_name", s(u, "user_name"), "emp_mobile", s(u, "mobile"), "emp_email", s(u, "user_email"),
                    "emp_department", s(u, "department"), "emp_manager", s(u, "manager"))) + "]";
        });
    }

    /** Working days (weekdays less holidays), hours at 8 a day, worked hours and the salary share of a month. */
    static String pay(Store s, String user, YearMonth m) {
        int days = 0;
        for (LocalDate d = m.atDay(1); !d.isAfter(m.atEndOfMonth()); d = d.plusDays(1))
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY && s.find("holidays", "holidaydate", d.toString()) == null) days++;
        long worked = 0;
        for (JsonObject o : punches(s, user)) if (s(o, "punch_date").startsWith(m.toString())) worked += minutes(o);
        String sal = s(s.find("users", "user_id", user), "salary");
        double salary = sal.isEmpty() ? 0 : Double.parseDouble(sal);
        return "[" + GSON.toJson(obj("workingdays", "" + days, "workinghrs", "" + days * 8, "workedhrs", num(worked / 60.0),
                "salaryEligible", num(days == 0 ? 0 : salary * worked / 60.0 / (days * 8)))) + "]";
    }

    static List<JsonObject> punches(Store s, String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.t("punches")) if (s(o, "user_id").equals(user)) out.add(o);
        return out;
    }

    /** Minutes between punch in and punch out; 0 while the punch is open. */
    static long minutes(JsonObject o) {
        if (s(o, "punch_outtime").isEmpty()) return 0;
        DateTimeFormatter f = DateTimeFormatter.ofPattern("H:mm[:ss]");
        return Duration.between(LocalDate.parse(s(o, "punch_date")).atTime(LocalTime.parse(s(o, "punch_intime").trim(), f)),
                LocalDate.parse(s(o, "punchout_date")).atTime(LocalTime.parse(s(o, "punch_outtime").trim(), f))).toMinutes();
    }

    static long days(JsonObject l) { return ChronoUnit.DAYS.between(LocalDate.parse(s(l, "fromdate")), LocalDate.parse(s(l, "todate"))) + 1; }

    /** A date the app sends as yyyy-MM-dd, today when it cannot be read. */
    static String day(String v) { return date(v) == null ? today() : date(v); }

    static String monthName(YearMonth m) { return m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH); }

    /** A number with at most two decimals, e.g. "9.08", "8". */
    static String num(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }
}
