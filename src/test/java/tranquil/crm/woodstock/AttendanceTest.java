/*
 * Drives the attendance screens on Robolectric through the Phone helper against the stub server's
 * Store, which each test resets and then seeds or inspects directly. A shadow Geocoder returns one
 * fixed address for any point. The @Before step sets the GPS location, permissions and user id 2,
 * so screen texts and stored rows can be asserted exactly. Helpers flatten list rows and pager
 * pages to text, add punches and count weekdays, which the pay statement test uses to work out the
 * expected days, hours and pay.
 */
package tranquil.crm.woodstock;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import crmstub.Store;
import tranquil.crm.woodstock.AttendanceModule.ApplyLeaveActivity;
import tranquil.crm.woodstock.AttendanceModule.AttendanceDashboardActivity;
import tranquil.crm.woodstock.AttendanceModule.LeaveRequestActivity;
import tranquil.crm.woodstock.AttendanceModule.MarkAttendanceActivity;
import tranquil.crm.woodstock.AttendanceModule.MyAccountActivity;
import tranquil.crm.woodstock.AttendanceModule.MyAttendanceCalenderActivity;
import tranquil.crm.woodstock.AttendanceModule.MyHolidaysActivity;
import tranquil.crm.woodstock.AttendanceModule.PayStatementActivity;
import tranquil.crm.woodstock.AttendanceModule.SiteVisitSearchActivity;
import tranquil.crm.woodstock.AttendanceModule.adapters.ViewPagerAdapter;
import tranquil.crm.woodstock.hook.SharedPreference;

import static crmstub.Store.obj;
import static crmstub.Store.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: attendance: dashboard, punches, calendar, holidays, leave, pay statement, account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AttendanceTest.OneAddress.class)
public class AttendanceTest {
    /**
     * Starts and drives activities for each test; its stack, dialog, toast and outside intents are
     * what the asserts read.
     */
    private final Phone phone = new Phone();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same store the stub server answers from, so rows added here are what the app fetches,
     * and rows the app writes can be found here.
     */
    private final Store store = Phone.SERVER.store();

    /** The phone's geocoder: one address near the given point. */
    @Implements(Geocoder.class)
    public static class OneAddress {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The address echoes the coordinates, so with the seeded fix the punch area reads Near
            // 12.97, 77.75.
            Address a = new Address(Locale.ENGLISH);
            a.setLocality("Whitefield");
            a.setAddressLine(0, "Near " + lat + ", " + lng);
            return Collections.singletonList(a);
        }
    }

    @Before
    public void seed() {
        // Restores the seeded tables, so counts such as four punches and four leave requests hold
        // in every test.
        store.reset();
        // User 2 is the one whose profile, punches and leave the screens show.
        SharedPreference.setPreference(context, "userid", "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on by default; the settings test turns it off to reach the location alert.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.75);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        List<String> out = new ArrayList<>();
        // Depth-first: a TextView (Buttons included) gives its text, a group joins its children,
        // and any other view gives an empty part, which shows as an empty field between pipes.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.add(texts(((ViewGroup) v).getChildAt(i)));
        return String.join("|", out);
    }

    /** Each row of a list, its texts joined by "|". */
    private List<String> rows(String listId) {
        ListView list = phone.view(listId);
        List<String> out = new ArrayList<>();
        // Each row is built afresh with a null convertView. A list with no adapter yet gives an
        // empty list, so until can poll this before data arrives.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    @Test
    public void dashboardTilesOpenTheirScreensAndTheAccountTileTheAccount() {
        phone.start(AttendanceDashboardActivity.class);
        Object[][] tiles = {{"Mark Attendance", MarkAttendanceActivity.class}, {"Site Visits", SiteVisitSearchActivity.class},
                {"My Attendance", MyAttendanceCalenderActivity.class}, {"My Holidays", MyHolidaysActivity.class},
                {"Leave Request", LeaveRequestActivity.class}};
        for (Object[] t : tiles) {
            // Tiles are tapped by their label text, and backBtnLL must return to the dashboard
            // before the next tile is tapped.
            phone.tap((String) t[0]);
            assertEquals(t[1], phone.top().getClass());
            phone.tap("backBtnLL").on(AttendanceDashboardActivity.class);
        }
        phone.tap("My Account").on(MyAccountActivity.class);
        // The profile arrives from the server after start, so the test waits for the name before
        // reading all five fields.
        phone.until(() -> phone.text("userNameTVID").length() > 0);
        assertEquals(Arrays.asList("Asha Rao", "9000000002", "asha@example.com", "Sales", "Ravi Kumar"), Arrays.asList(phone.text("userNameTVID"),
                phone.text("userNumberTVID"), phone.text("userEmailTVID"), phone.text("userDepartmentTVID"), phone.text("userManagerTVID")));
    }

    @Test
    public void punchInThenOut() {
        phone.start(MarkAttendanceActivity.class);
        assertEquals("Whitefield", phone.text("punchLocationTVID"));
        assertEquals("Near 12.97, 77.75", phone.text("punchAreaTVID"));
        // The seed holds four punches, so this one gets punch_id 5, which the app also keeps under
        // PUNCH_ID.
        phone.type("reasonETID", "Client meeting").tap("punchInBtn").until(() -> "Punched in".equals(phone.toast()));
        JsonObject p = store.find("punches", "punch_id", "5");
        assertEquals(Arrays.asList("2", day(0), "", "Whitefield", "Near 12.97, 77.75", "Client meeting"), Arrays.asList(s(p, "user_id"),
                s(p, "punch_date"), s(p, "punch_outtime"), s(p, "location"), s(p, "area"), s(p, "reason")));
        assertEquals("5", SharedPreference.getPreferences(context, "PUNCH_ID"));

        phone.tap("refreshLL").until(() -> rows("punchStatusLVID").size() == 4);
        // An open punch has no out date or time yet, so the row ends in empty fields after the in
        // time.
        assertEquals(day(0) + "| " + s(p, "punch_intime") + "||", rows("punchStatusLVID").get(0));

        phone.tap("punchOutBtn").until(() -> "Punched out".equals(phone.toast()));
        assertEquals(day(0), s(p, "punchout_date"));
        assertFalse(s(p, "punch_outtime").isEmpty());
        // Punching out clears PUNCH_ID, and the refreshed first row then ends with today's out
        // date.
        assertEquals("", SharedPreference.getPreferences(context, "PUNCH_ID"));
        phone.tap("refreshLL").until(() -> rows("punchStatusLVID").get(0).endsWith(day(0)));
    }

    @Test
    public void withGpsOffAndNetworkOnTheAlertOpensLocationSettings() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // GPS off with network on makes the screen show its alert; OK must hand a location
        // settings intent to the system and close the dialog.
        phone.start(MarkAttendanceActivity.class).tap("alertOkBtn");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, phone.outside.get(0).getAction());
        assertNull(phone.dialog());
    }

    @Test
    public void rotatingThePayStatementBeforeTheMonthsArriveClosesTheOldDialog() {
        // recreate runs while the first activity's loading dialog is still shown, which is the
        // case under test.
        synchronized (store) { // the server answers only after the turn
            phone.start(PayStatementActivity.class);
            Dialog loading = phone.dialog();
            phone.stack.peek().recreate();
            assertFalse(loading.isShowing());
        }
        ViewPager pager = phone.view("payViewpager");
        // Once the lock is released, the recreated activity must fill the pager and leave no
        // dialog showing.
        phone.until(() -> pager.getAdapter() != null && phone.dialog() == null);
    }

    @Test
    public void aSecondPunchInAndAPunchOutWithNoneOpenAreRefused() {
        // Punching out with nothing open is refused first; then one punch in succeeds and a repeat
        // is refused.
        phone.start(MarkAttendanceActivity.class).tap("punchOutBtn").until(() -> "No open punch in".equals(phone.toast()));
        phone.tap("punchInBtn").until(() -> "Punched in".equals(phone.toast()));
        phone.tap("punchInBtn").until(() -> "Already punched in".equals(phone.toast()));
        // Four seeded punches plus the single accepted one; the refused attempts add no row.
        assertEquals(5, store.t("punches").size());
        assertEquals("5", SharedPreference.getPreferences(context, "PUNCH_ID"));
    }

    @Test
    public void calendarListsThePunchesInTheChosenRangeWithTheirHours() {
        phone.start(MyAttendanceCalenderActivity.class).until(() -> phone.view("myAccountNoDataTVID").isShown());
        // Both ends are picked through the date dialogs; the hour figures come from the seeded
        // punches on those two days.
        phone.tap("attendanceFromDateLL").date(day(-3)).tap("attendanceToDateLL").date(day(-2)).tap("getReportLL");
        phone.until(() -> rows("myAttendanceLVID").size() == 2);
        assertEquals(Arrays.asList(day(-3) + "|" + day(-3) + "|9.08HRS", day(-2) + "|" + day(-2) + "|8.67HRS"), rows("myAttendanceLVID"));
        assertFalse(phone.view("myAccountNoDataTVID").isShown());
    }

    @Test
    public void holidaysAreListedByDateAndNoneShowsTheNoDataText() {
        phone.start(MyHolidaysActivity.class).until(() -> rows("holidaysLVID").size() == 4);
        LocalDate newYear = LocalDate.now().minusDays(20);
        // The seeded New Year is twenty days back, shown with its English weekday name and ISO
        // date.
        assertEquals("New Year|" + newYear.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + "|" + newYear, rows("holidaysLVID").get(0));
        assertTrue(rows("holidaysLVID").get(3).startsWith("Festival of Lights|"));

        // With the table emptied, a fresh start shows the no-holiday text instead of rows.
        store.t("holidays").clear();
        phone.start(MyHolidaysActivity.class).until(() -> phone.view("noholidayTVID").isShown());
    }

    @Test
    public void appliedLeaveShowsPendingAfterEmptyFieldsAndReversedDatesAreRefused() {
        phone.start(LeaveRequestActivity.class).tap("clApproveBtn").on(ApplyLeaveActivity.class);
        // Validation runs emergency number first, then notes; each empty field stops the request
        // with its own toast.
        phone.tap("applyLeaveBtn");
        assertEquals("Please enter your emergency contact number", phone.toast());
        phone.type("emergencyETID", "9000000012").tap("applyLeaveBtn");
        assertEquals("Please enter some notes", phone.toast());
        // From day 5 to day 3 passes the screen's checks, but the server refuses it, so the table
        // keeps its four seeded rows.
        phone.type("leaveNotesETID", "Wedding").tap("fromDateRL").date(day(5)).tap("toDateRL").date(day(3)).tap("applyLeaveBtn");
        phone.until(() -> "Leave request failed".equals(phone.toast()));
        assertEquals(4, store.t("leave_requests").size());

        // A valid range closes the form and returns to the leave list; the new row is
        // leave_request_id 5 with status 0.
        phone.tap("toDateRL").date(day(6)).tap("applyLeaveBtn").until(() -> phone.top() instanceof LeaveRequestActivity);
        assertEquals("Leave request sent", phone.toast());
        JsonObject l = store.find("leave_requests", "leave_request_id", "5");
        assertEquals(Arrays.asList("2", "1", day(5), day(6), "Wedding", "9000000012", "0"), Arrays.asList(s(l, "user_id"), s(l, "leave_id"),
                s(l, "fromdate"), s(l, "todate"), s(l, "notes"), s(l, "emergency"), s(l, "status")));

        phone.tap("refreshLL").until(() -> rows("leaveStatusLVID").size() == 4);
        // Day counts include both ends: day 5 to day 6 is 2, and day 15 to day 17 is 3. Status 0
        // shows as Pending.
        assertEquals(Arrays.asList("Casual Leave|" + day(5) + "|" + day(6) + "|2|( Pending )",
                "Earned Leave|" + day(15) + "|" + day(17) + "|3|( Pending )",
                "Sick Leave|" + day(-12) + "|" + day(-12) + "|1|( Approved )",
                "Casual Leave|" + day(-20) + "|" + day(-19) + "|2|( Approved )"), rows("leaveStatusLVID"));
    }

    @Test
    public void leaveBalanceCountsApprovedDaysOnlyAndNoneLeftShowsInsufficient() {
        // Adds four approved days for leave id 4 (day -40 to -37, both ends included) and a
        // one-day leave id 1 with status 2 that must not count.
        store.add("leave_requests", "leave_request_id", obj("user_id", "2", "leave_id", "4", "fromdate", day(-40), "todate", day(-37), "status", "1"));
        store.add("leave_requests", "leave_request_id", obj("user_id", "2", "leave_id", "1", "fromdate", day(-30), "todate", day(-30), "status", "2"));
        phone.start(LeaveRequestActivity.class);
        String[] ids = {"clApprovedTVID", "clBalanceTVID", "slApprovedTVID", "slBalanceTVID", "elApprovedTVID", "elBalanceTVID", "coApprovedTVID", "coBalanceTVID"};
        phone.until(() -> Arrays.stream(ids).noneMatch(id -> phone.text(id).isEmpty()));
        List<String> shown = new ArrayList<>();
        for (String id : ids) shown.add(phone.text(id));
        // Approved and balance pairs are Casual 2 and 10, Sick 1 and 9, Earned 0 and 15, and the
        // co pair 4 and 0. A zero balance hides coApplyBtn and shows coInsufficientBtn.
        assertEquals(Arrays.asList("2", "10", "1", "9", "0", "15", "4", "0"), shown);
        assertEquals(View.VISIBLE, phone.view("clApproveBtn").getVisibility());
        assertEquals(View.GONE, phone.view("coApplyBtn").getVisibility());
        assertEquals(View.VISIBLE, phone.view("coInsufficientBtn").getVisibility());
    }

    private void punch(String user, LocalDate d, String in, String out) {
        // Adds a closed punch on one date, with in and out times as HH:mm strings.
        store.add("punches", "punch_id", obj("user_id", user, "punch_date", d.toString(), "punch_intime", in, "punchout_date", d.toString(), "punch_outtime", out));
    }

    private static int weekdays(YearMonth m) {
        int n = 0;
        // Counts Monday to Friday, since DayOfWeek values 6 and 7 are Saturday and Sunday.
        for (LocalDate d = m.atDay(1); d.getMonth() == m.getMonth(); d = d.plusDays(1)) if (d.getDayOfWeek().getValue() < 6) n++;
        return n;
    }

    private static String page(ViewPager pager, int i, String id) {
        View v = ((ViewPagerAdapter) pager.getAdapter()).getItem(i).getView();
        // Looks the id up by resource name in the app package and reads that page's TextView.
        return ((TextView) v.findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", "tranquil.crm.woodstock"))).getText().toString();
    }

    @Test
    public void payStatementFiguresComeFromThisAndLastMonthsPunches() {
        YearMonth now = YearMonth.now(), prev = now.minusMonths(1);
        store.t("holidays").clear();
        store.t("punches").clear();
        // One holiday on the previous month's first Wednesday, always a weekday, so that month has
        // one fewer working day.
        store.add("holidays", "holiday_id", obj("holidayname", "Test Day", "holidaydate", prev.atDay(1).with(java.time.temporal.TemporalAdjusters.firstInMonth(DayOfWeek.WEDNESDAY)).toString()));
        punch("2", prev.atDay(2), "09:00", "17:00");
        punch("2", prev.atDay(3), "09:30", "14:00");
        // User 3's punch checks that only user 2's hours are counted.
        punch("3", prev.atDay(3), "09:00", "18:00");
        punch("2", LocalDate.now(), "09:00", "17:30");
        int prevDays = weekdays(prev) - 1, nowDays = weekdays(now);
        // Salary is last month's working hours times 100, so the expected pay is 100 per worked
        // hour.
        store.find("users", "user_id", "2").addProperty("salary", "" + prevDays * 8 * 100);

        phone.start(PayStatementActivity.class);
        ViewPager pager = phone.view("payViewpager");
        // Both pages must have drawn their salary before any figure is read.
        phone.until(() -> pager.getAdapter() != null && !page(pager, 0, "currentSalary").isEmpty() && !page(pager, 1, "currentSalary").isEmpty());
        TabLayout tabs = phone.view("payTabs");
        assertEquals(now.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), tabs.getTabAt(0).getText());
        assertEquals(prev.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), tabs.getTabAt(1).getText());
        // This month's single punch, 09:00 to 17:30, gives 8.5 hours, and with no holidays every
        // weekday is a working day.
        assertEquals(Arrays.asList(nowDays + " Days", nowDays * 8 + " Hours", "8.5 Hours"),
                Arrays.asList(page(pager, 0, "workingDaysTVID"), page(pager, 0, "workingHoursTVID"), page(pager, 0, "currentWorkingHours")));
        // Last month: 8 hours plus 4.5 hours is 12.5 worked, and 12.5 times 100 gives 1250.
        assertEquals(Arrays.asList(prevDays + " Days", prevDays * 8 + " Hours", "12.5 Hours", "\u20b9 1250"), Arrays.asList(page(pager, 1, "workingDaysTVID"),
                page(pager, 1, "workingHoursTVID"), page(pager, 1, "currentWorkingHours"), page(pager, 1, "currentSalary")));
    }
}
