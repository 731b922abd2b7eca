/*
 * Robolectric tests of the home screen, reached by logging in through LoginForm with seed users:
 * its counts and figures, tiles, menu, drawer, logout and the location posts. Expected figures are
 * either fixed seed values or, for the month, worked out from the store by month(). shows waits
 * for values that arrive reply by reply and then asserts each one. opens runs an action, checks
 * which screen opened and goes back home. The location tests grant permissions, set a provider's
 * last fix on the shadow LocationManager, and then count the rows the app adds to the store's
 * tracks table.
 */
package tranquil.crm.woodstock;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import crmstub.Store;
import tranquil.crm.woodstock.AttendanceModule.AttendanceDashboardActivity;
import tranquil.crm.woodstock.AttendanceModule.EmployeeTrack.EmployeeTrackService;
import tranquil.crm.woodstock.AttendanceModule.LeaveRequestActivity;
import tranquil.crm.woodstock.AttendanceModule.MarkAttendanceActivity;
import tranquil.crm.woodstock.AttendanceModule.MyAttendanceCalenderActivity;
import tranquil.crm.woodstock.AttendanceModule.MyHolidaysActivity;
import tranquil.crm.woodstock.AttendanceModule.PayStatementActivity;
import tranquil.crm.woodstock.AttendanceModule.SiteVisitSearchActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.DashboardWebView;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_TodayActivities.NewTodayPhoneCalls;
import tranquil.crm.woodstock.CrmNewModule.NewCrmAllPerformanceActivity;
import tranquil.crm.woodstock.CrmNewModule.NewCrmDesignActivity;
import tranquil.crm.woodstock.crmtaskmanager.CRMTaskManager;
import tranquil.crm.woodstock.crmtaskmanager.SearchCrmOption;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.materialrequest.MaterialRequest;
import tranquil.crm.woodstock.overallactivity.CRMAddEnquiry;
import tranquil.crm.woodstock.overallactivity.CrmDisplay;
import tranquil.crm.woodstock.sitwalkins.SiteWalkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the home screen's counts, figures, tiles, drawer, menu and location posts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Phone phone = new Phone();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store is shared through Phone.SERVER, so it is reset before each test; locations is the
     * same system service the app queries, and its shadow drives the location tests.
     */
    private final Store store = Phone.SERVER.store();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void seed() {
        store.reset();
    }

    /** Logs a seed user in (name@example.com / name123) and lands on home. */
    private void login(String name) {
        phone.start(LoginForm.class).type("etlggemail", name + "@example.com").type("etlgpassword", name + "123").tap("butlogsignin");
        phone.until(() -> phone.top() instanceof NewCrmDesignActivity);
    }

    /** This month's completed activities of a type of Asha's live leads, and the percent completed. */
    private String[] month() {
        // The first seven characters of an ISO date are the year and month, which serve as the
        // prefix that matches this month's activity dates.
        String prefix = LocalDate.now().toString().substring(0, 7);
        int calls = 0, done = 0, all = 0;
        for (JsonObject a : store.t("activities")) {
            JsonObject c = store.find("customers", "customer_id", Store.s(a, "customer_id"));
            // Activities are skipped when their customer is not user 2's, when the lead is dead,
            // or when they fall outside this month.
            if (!Store.s(c, "user_id").equals("2") || Store.s(c, "dead").equals("1") || !Store.s(a, "actvty_dt").startsWith(prefix)) continue;
            all++;
            if (!Store.s(a, "actvty_is_cmpltd").equals("1")) continue;
            done++;
            // Only completed activities of type 1 count as calls; every completed activity counts
            // toward the percentage.
            if (Store.s(a, "actvty_typ_id").equals("1")) calls++;
        }
        // Integer division rounds the percentage down: 3 done out of 8 gives 300 / 8 = 37, shown
        // as "37 %".
        return new String[] {"" + calls, done * 100 / all + " %"};
    }

    /** Waits for the views to show these texts (replies come one by one), then checks each. */
    private void shows(String... idText) {
        try {
            // until is given every pair at once, so it stops only when all the views show their
            // texts together.
            phone.until(() -> {
                for (int i = 0; i < idText.length; i += 2) if (!phone.text(idText[i]).equals(idText[i + 1])) return false;
                return true;
            });
        } catch (AssertionError timedOut) {
            // the check below names the view that differs
        }
        // Each assert uses the view id as its message, so a timeout reports which view differs and
        // what it shows.
        for (int i = 0; i < idText.length; i += 2) assertEquals(idText[i], idText[i + 1], phone.text(idText[i]));
    }

    /** The one dialog that shows, other than the loading ones. */
    private Dialog shownDialog() {
        // This returns the first showing dialog that is not a ProgressDialog, or null when there
        // is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && !(d instanceof ProgressDialog)) return d;
        return null;
    }

    /** Each action (a tap, a menu title) opens its screen, and back comes home again. */
    private void opens(Consumer<String> act, Object... actionScreen) {
        // The varargs alternate between an action and the screen class it must open.
        for (int i = 0; i < actionScreen.length; i += 2) {
            act.accept((String) actionScreen[i]);
            // The action string serves as the assert message, so a failure names the tile or menu
            // title.
            assertEquals((String) actionScreen[i], actionScreen[i + 1], phone.top().getClass());
            phone.back();
            // Each action must leave home on top again before the next one runs.
            phone.on(NewCrmDesignActivity.class);
        }
    }

    @Test
    public void homeShowsTheUsersCountsAndFiguresFromTheStore() {
        login("asha");
        shows("userNameTVID", "Asha Rao", "sideMenuUsernameTVID", "Asha Rao", "mobileNumberTVID", "9000000002");
        ImageView pic = phone.view("profilePic");
        // Picasso batches its results on a delayed message: let the clock run.
        phone.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return pic.getDrawable() != null;
        });
        // The drawable's bitmap is checked against the userpic resource, which is what the shown
        // picture must have been made from.
        assertEquals(R.drawable.userpic, shadowOf(((BitmapDrawable) pic.getDrawable().getCurrent()).getBitmap()).getCreatedFromResId());
        // a dead lead's call (today) and a cancelled call (pending) are left out
        shows("todayPhoneCount", "Calls(1)", "todayMeetingsCount", "Customer Meet(1)", "todayDesigningCount", "Designing(1)",
                "todaySaleCount", "Sale(0)", "pendingPhoneCount", "Calls(0)", "pendingNegotiationCount", "Negotiation(1)",
                "pendingSaleCount", "Sale(1)", "futureOfficeVisitsCount", "Office Visit(1)", "futureMeasurementsCount", "Measurements(1)",
                "futurePhoneCount", "Calls(0)", "overallPhoneCount", "Calls(4)", "overallSaleCount", "Sale( 3)", "overallDesigningCount", "Designing(2 )");
        // The day, month and total figures are all read from seed rows; the month pair is worked
        // out from the store, so it holds on any day.
        shows("dayPhoneCallTVID", "1", "dayMeetsTVID", "0", "daySaleTVID", "0", "dayPerformenceTVID", "25%",
                "monthPhoneCallTVID", month()[0], "monthPerformenceTVID", month()[1],
                "totalMeetingsTVID", "1", "totalSalesTVID", "2", "totalBusinessTVID", "₹ 73 Lacs ");

        // Today's call is done, the pending sale moves to today; coming back to home shows it.
        store.find("activities", "autoinc_id", "1").addProperty("actvty_is_cmpltd", "1");
        // Moving the pending sale to today changes both the today and pending counts.
        store.find("activities", "autoinc_id", "6").addProperty("actvty_dt", LocalDate.now().toString());
        // Going to tasks and back brings home to the front again, where it reloads from the
        // changed store.
        phone.tap("tasksMainLL").back();
        // month() is called again because it reads the store as it now is.
        shows("todayPhoneCount", "Calls(0)", "todaySaleCount", "Sale(1)", "pendingSaleCount", "Sale(0)",
                "dayPhoneCallTVID", "2", "dayPerformenceTVID", "40%", "monthPhoneCallTVID", month()[0], "monthPerformenceTVID", month()[1]);
    }

    @Test
    public void tilesAndMenuItemsOpenTheirScreens() {
        login("asha");
        // The tile passes the list's URL key and its title as intent extras named "URL" and
        // "Tittle".
        android.content.Intent list = phone.tap("todayPhoneCallsLLID").on(NewTodayPhoneCalls.class).getIntent();
        assertEquals("todayphonecall Today Phone Calls", list.getStringExtra("URL") + " " + list.getStringExtra("Tittle"));
        phone.back();
        phone.tap("userDetailsRLID").on(NewCrmDesignActivity.class); // all-performance is the manager's only
        // Two tiles can open the same screen: marking attendance and creating an enquiry each have
        // two tiles.
        opens(phone::tap, "markAttendanceLL", MarkAttendanceActivity.class, "myAttendenceIMVID", MarkAttendanceActivity.class,
                "siteVisitUpdateLL", SiteVisitSearchActivity.class, "attendanceCalenderLL", MyAttendanceCalenderActivity.class,
                "myHolidaysLL", MyHolidaysActivity.class, "leaveRequestLL", LeaveRequestActivity.class,
                "payStatementLL", PayStatementActivity.class, "tasksMainLL", CRMTaskManager.class,
                "addNewEnquiryLL", CRMAddEnquiry.class, "createNewEnquiryIMVID", CRMAddEnquiry.class);
        opens(phone::menu, "Search", SearchCrmOption.class, "Attendance", AttendanceDashboardActivity.class,
                "CRM Activities", CrmDisplay.class, "Material Request", MaterialRequest.class);
        // The CP leads tile opens a web view that loads a fixed URL, and back finishes that
        // screen.
        phone.tap("cpLeadsLL");
        DashboardWebView web = phone.on(DashboardWebView.class);
        assertEquals("http://crm.example/leads/cpleadsmobile", shadowOf((android.webkit.WebView) phone.view("dashboardWebView")).getLastLoadedUrl());
        phone.back();
        assertTrue(web.isFinishing());
        phone.on(NewCrmDesignActivity.class);
    }

    @Test
    public void theManagerSeesEveryonesCountsAndTheAllPerformanceList() {
        login("manager");
        // The manager's counts and business total are larger than the single user's, because they
        // cover every user's leads.
        shows("todayPhoneCount", "Calls(1)", "overallPhoneCount", "Calls(6)", "todaySaleCount", "Sale(1)", "totalBusinessTVID", "₹ 105 Lacs ");
        phone.tap("userDetailsRLID");
        phone.on(NewCrmAllPerformanceActivity.class);
        ListView rows = phone.view("performenceLVID");
        // The list fills from a reply, so the test waits for an adapter. getView with a null
        // convertView then inflates a fresh row.
        phone.until(() -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getCount());
        View asha = rows.getAdapter().getView(1, null, rows);
        String shown = "";
        // The three texts are joined with semicolons, so the expected string lists the name, the
        // total sales and today's calls.
        for (String id : new String[] {"userNameTVID", "totalSalesTVID", "dayPhoneCallTVID"}) shown += ((TextView) asha.findViewById(phone.id(id))).getText() + ";";
        assertEquals("Asha Rao;2;1;", shown);
        // The Search menu item also works from the performance screen.
        phone.menu("Search").on(SearchCrmOption.class);
    }

    @Test
    public void theDrawerFollowsItsToggleOpensScreensAndLogsOut() {
        login("asha");
        DrawerLayout drawer = phone.view("drawer_layout");
        Toolbar bar = phone.view("toolbar2");
        // The toggle's arrow icon shows the drawer's state: progress 1 when open and 0 when
        // closed.
        DrawerArrowDrawable icon = (DrawerArrowDrawable) bar.getNavigationIcon();
        // The ImageButton among the toolbar's children is the navigation button, and clicking it
        // opens the drawer. The slides before and after let the drawer settle.
        Runnable open = () -> {
            slide(drawer);
            for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
            slide(drawer);
        };
        open.run();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(1f, icon.getProgress(), 0f);
        // Tapping the Home row closes the drawer and leaves the user on home.
        phone.tap("Home");
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0f, icon.getProgress(), 0f);
        // Each drawer row needs the drawer opened first, because tapping a row closes it.
        opens(row -> {
            open.run();
            phone.tap(row);
        }, "Tasks", CRMTaskManager.class, "Walkins", SiteWalkins.class, "Create", CRMAddEnquiry.class);
        open.run();
        // Logout asks for confirmation, and No keeps the user on home.
        phone.tap("Logout");
        assertNotNull(shownDialog());
        phone.tap("No");
        phone.on(NewCrmDesignActivity.class);
        open.run();
        // Yes returns to the login form as the only screen on the stack.
        phone.tap("Logout").tap("Yes");
        phone.on(LoginForm.class);
        assertEquals(1, phone.stack.size());
        // The login keys are cleared to empty strings, while USER_PIC is set back to "0".
        for (String key : new String[] {"userid", "email", "phonenumber", "username", "usertype", "regcount"})
            assertEquals(key, "", SharedPreference.getPreferences(app, key));
        assertEquals("0", SharedPreference.getPreferences(app, "USER_PIC"));
    }

    /** Lets the drawer's slide run to its end (Robolectric draws no frames, which would step it). */
    private void slide(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll is called by hand after the clock moves on, so the drawer reaches the
        // position the open and closed checks read.
        drawer.computeScroll();
        phone.settle();
    }

    /** A geocoder answering a two-line address for any point. */
    @Implements(Geocoder.class)
    public static class TwoLineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, "12 MG Road");
            a.setAddressLine(1, "Bengaluru 560001");
            a.setSubLocality("Ashok Nagar");
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            return List.of(a);
        }
    }

    /** With location allowed and the provider's last fix at 12.97, 77.59, Asha logs in and home posts once. */
    private Location postedFrom(String provider) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(provider);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        shadowOf(locations).setLastKnownLocation(provider, fix);
        login("asha");
        // The app writes a row to the tracks table for each post, so one row means home posted
        // once.
        phone.until(() -> store.t("tracks").size() == 1);
        return fix;
    }

    @Test
    @Config(shadows = TwoLineGeocoder.class)
    public void homePostsTheLocationAndTheServicePostsEveryFiveMinutes() {
        Location fix = postedFrom(LocationManager.NETWORK_PROVIDER);
        List<JsonObject> tracks = store.t("tracks");
        LocalDate d = LocalDate.now();
        JsonObject t = tracks.get(0);
        // The date has no zero padding, the area joins the two address lines with ",\n", and the
        // location field holds the sub locality.
        assertEquals("2 " + d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth() + " 12 MG Road,\nBengaluru 560001 Ashok Nagar 12.97 77.59",
                String.join(" ", Store.s(t, "user_id"), Store.s(t, "date"), Store.s(t, "area"), Store.s(t, "location"), Store.s(t, "latitude"), Store.s(t, "longitude")));
        // The time is stored as two-digit hours, minutes and seconds separated by " : ".
        assertTrue(Store.s(t, "time").matches("\\d\\d : \\d\\d : \\d\\d"));
        // Home has started the tracking service, which makes the later posts.
        assertTrue(phone.services.get(0) instanceof EmployeeTrackService);

        fix.setLatitude(13.01);
        // Five minutes of main looper time runs the service's periodic post, and the second row
        // must carry the new latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        phone.until(() -> tracks.size() == 2);
        assertEquals("13.01 12 MG Road,\nBengaluru 560001", Store.s(tracks.get(1), "latitude") + " " + Store.s(tracks.get(1), "area"));
        // Once the service is destroyed, a further five minutes adds no row.
        phone.services.get(0).onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        phone.settle();
        assertEquals(2, tracks.size());
    }

    @Test
    public void aGpsFixAloneIsPostedWithoutAnAddressAndHomeGoneStopsTheUpdates() {
        // No geocoder shadow is set for this test, so only the coordinates are checked.
        postedFrom(LocationManager.GPS_PROVIDER);
        JsonObject t = store.t("tracks").get(0);
        assertEquals("12.97 77.59", Store.s(t, "latitude") + " " + Store.s(t, "longitude"));
        NewCrmDesignActivity home = phone.on(NewCrmDesignActivity.class);
        // Home itself is registered for location updates, and it must be gone from the listeners
        // once it is destroyed.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(home));
        phone.back();
        assertTrue(home.isDestroyed());
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(home));
    }

    @Test
    public void withoutPermissionAFixOrTheNetworkNothingIsPostedAndGpsOffAsksEvenWithNetworkLocationOn() {
        // With GPS off, home still asks for it even though network location is on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        login("asha");
        // Without the permission, login shows the GPS alert; Cancel closes it and no service
        // starts.
        Dialog alert = shownDialog();
        assertNotNull(alert.findViewById(phone.id("alertOkBtn")));
        alert.findViewById(phone.id("alertCancelBtn")).performClick();
        assertFalse(alert.isShowing());
        assertTrue(phone.services.isEmpty());

        // With only coarse permission granted, a new home shows the GPS toast and the same alert.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        phone.start(NewCrmDesignActivity.class).settle();
        assertEquals("Please turn on device gps....", phone.toast());
        shownDialog().findViewById(phone.id("alertOkBtn")).performClick();
        phone.settle();
        // OK on the alert sends the location-settings intent, which Phone records in outside, and
        // a second dialog then shows.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, phone.outside.get(0).getAction());
        assertEquals("Please turn on your 'Location Service' in settings!", ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(phone.services.isEmpty());

        // There is now a network fix but no connection, so home only shows the no-internet toast
        // and posts nothing.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        phone.start(NewCrmDesignActivity.class).settle();
        assertEquals("There is no internet connection...!", phone.toast());
        assertTrue(phone.services.isEmpty());
        assertTrue(store.t("tracks").isEmpty());
    }
}
