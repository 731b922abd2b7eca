/*
 * Drives the walk-in list and assignment screens, the material request spinners and the site visit
 * search through Robolectric, against the Store behind Phone.SERVER. Each test resets the Store
 * and signs in user 2, and some tests then change Store rows directly to set up a case, such as a
 * walk-in assigned meanwhile. walkins() and assignScreenFor(...) block until network replies have
 * filled the list or the employee spinner, so later taps and assertions meet loaded views. Offline
 * cases set the ConnectivityManager's active network to null and check the alert the screens
 * raise.
 */
package tranquil.crm.woodstock;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;

import crmstub.Store;
import tranquil.crm.woodstock.AttendanceModule.AttendanceDashboardActivity;
import tranquil.crm.woodstock.AttendanceModule.SiteVisitSearchActivity;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.materialrequest.MaterialRequest;
import tranquil.crm.woodstock.sitwalkins.AssignWalkin;
import tranquil.crm.woodstock.sitwalkins.SiteWalkins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: walk-ins and their assignment, the material request spinners, site visits. */
@RunWith(RobolectricTestRunner.class)
public class WalkinsSitesTest {
    private final Phone phone = new Phone();
    private final Context context = RuntimeEnvironment.getApplication();
    private final Store store = Phone.SERVER.store();

    @Before
    public void seed() {
        // The reset keeps walk-ins assigned by an earlier test, which drop off the list, from
        // carrying over.
        store.reset();
        SharedPreference.setPreference(context, "userid", "2");
        SharedPreference.setPreference(context, "usertype", "2");
    }

    /** The walk-in list once it holds rows and no loading row. */
    private RecyclerView.Adapter<?> walkins() {
        RecyclerView list = phone.view("sitewalkins");
        // While a page loads, the list ends in a row of another view type (10 rows become 11 in
        // the paging test), so requiring type 0 at the end waits for loading to finish.
        phone.until(() -> list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 0);
        return list.getAdapter();
    }

    /** Opens the walk-ins, taps the named one and waits for the assignment screen's employees. */
    private void assignScreenFor(String name) {
        phone.start(SiteWalkins.class);
        walkins();
        phone.tap(name).on(AssignWalkin.class);
        // crmenqselProd holds three employees once the screen's request returns, and picking
        // before then would meet an empty spinner.
        phone.until(() -> ((Spinner) phone.view("crmenqselProd")).getCount() == 3);
    }

    @Test
    public void assigningAWalkinMakesALeadOfTheChosenEmployeeAndTakesItOffTheList() {
        phone.start(SiteWalkins.class);
        assertEquals(10, walkins().getItemCount());
        assertEquals("Rohit Bansal", phone.text("sitewalkinname"));
        phone.tap("Rohit Bansal").on(AssignWalkin.class);
        phone.until(() -> ((Spinner) phone.view("crmenqselProd")).getCount() == 3);
        phone.pick("crmenqselProd", "Vikram Singh").tap("crmsubmit");
        phone.until(() -> phone.top() instanceof SiteWalkins);
        assertEquals("Walk-in assigned to Vikram Singh", phone.toast());
        assertEquals(1, phone.stack.size());
        // The list is fetched again without Rohit Bansal, still fills a page of 10, and Sneha
        // Kulkarni moves to the top.
        assertEquals(10, walkins().getItemCount());
        assertEquals("Sneha Kulkarni", phone.text("sitewalkinname"));

        // Assigning creates a customer lead owned by Vikram Singh, user 3, carrying the walk-in's
        // mobile number, and its first activity is open (0) and dated today.
        JsonObject lead = store.find("customers", "customer_name", "Rohit Bansal");
        assertEquals("3", lead.get("user_id").getAsString());
        assertEquals("9822000001", lead.get("mobile").getAsString());
        JsonObject first = store.find("activities", "customer_id", lead.get("customer_id").getAsString());
        assertEquals("0", first.get("actvty_is_cmpltd").getAsString());
        assertEquals(LocalDate.now().toString(), first.get("actvty_dt").getAsString());
        assertEquals("3", store.find("walkins", "visitor_id", "1").get("assigned_to").getAsString());
    }

    @Test
    public void aWalkinAssignedMeanwhileIsRefusedAndTheScreenStays() {
        assignScreenFor("Rohit Bansal");
        // Visitor 1 is given to user 2 behind the open screen, so the submit meets a walk-in that
        // is no longer open.
        store.find("walkins", "visitor_id", "1").addProperty("assigned_to", "2");
        int leads = store.t("customers").size();
        phone.pick("crmenqselProd", "Vikram Singh").tap("crmsubmit");
        phone.until(() -> "Walk-in not found".equals(phone.toast()));
        phone.on(AssignWalkin.class);
        // No lead was created, and the screen stays open until it is cancelled.
        assertEquals(leads, store.t("customers").size());
        phone.tap("crmcancel").on(SiteWalkins.class);
    }

    @Test
    public void theTypedMessageAndANameWithAnAmpersandReachTheLeadWhole() {
        // An & separates parameters in a URL-encoded request, so a name and a message that contain
        // one check that both arrive whole.
        store.find("walkins", "visitor_id", "1").addProperty("fullname", "Rao & Sons");
        assignScreenFor("Rao & Sons");
        phone.pick("crmenqselProd", "Vikram Singh").type("crmdeletmessage", "Call after 6 & confirm").tap("crmsubmit");
        phone.until(() -> phone.top() instanceof SiteWalkins);
        JsonObject lead = store.find("customers", "customer_name", "Rao & Sons");
        assertEquals("Call after 6 & confirm", store.find("activities", "customer_id", lead.get("customer_id").getAsString()).get("remarks").getAsString());
    }

    @Test
    public void anEmployeePickedOnAnEarlierWalkinIsNotSentForOneOpenedOffline() {
        assignScreenFor("Rohit Bansal");
        // An employee picked on a first walk-in and then cancelled sets up the case below.
        phone.pick("crmenqselProd", "Vikram Singh").tap("crmcancel").on(SiteWalkins.class);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Opened offline, the screen shows its alert and loads no employees; OK closes the alert
        // before the network comes back.
        shadowOf(cm).setActiveNetworkInfo(null);
        phone.open(new android.content.Intent(context, AssignWalkin.class).putExtra("customername", "Sneha Kulkarni").putExtra("csutomereamil", "sneha@example.com")
                .putExtra("customernumber", "9822000002").putExtra("customerprojid", "2").putExtra("visitorid", "2").putExtra("remark", "Lake facing flat"));
        phone.tap("OK");
        shadowOf(cm).setActiveNetworkInfo(online);
        phone.tap("crmsubmit");
        // The submit must report that no employee is picked rather than send Vikram Singh from the
        // earlier screen, and visitor 2 stays unassigned.
        phone.until(() -> "Select an employee".equals(phone.toast()));
        assertEquals("", store.find("walkins", "visitor_id", "2").get("assigned_to").getAsString());
    }

    @Test
    public void walkinsLoadTenAPageAndTheNextPageOnScroll() {
        phone.start(SiteWalkins.class);
        RecyclerView list = phone.view("sitewalkins");
        assertEquals(10, walkins().getItemCount());
        list.scrollToPosition(9);
        phone.settle();
        // Scrolling to the tenth row appends a loading row, giving 11.
        assertEquals(11, list.getAdapter().getItemCount());
        // The next page is requested after a delay, and advancing three seconds lets it replace
        // the loading row with two more walk-ins, for 12 rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        phone.until(() -> list.getAdapter().getItemCount() == 12 && list.getAdapter().getItemViewType(11) == 0);
        // The next page is added below the first one.
        list.scrollToPosition(10);
        phone.settle();
        assertEquals("Shalini Ghosh", ((android.widget.TextView) list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.sitewalkinname)).getText().toString());
        assertEquals(View.GONE, phone.view("crmdanotfsale").getVisibility());
    }

    @Test
    public void noOpenWalkinsShowsNoDataAndOfflineOpensAnAlertThatCloses() {
        // With every walk-in assigned to user 2, none is open.
        for (JsonObject w : store.t("walkins")) w.addProperty("assigned_to", "2");
        phone.start(SiteWalkins.class);
        phone.until(() -> phone.view("crmdanotfsale").getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) phone.view("sitewalkins")).getAdapter().getItemCount());
        assertEquals("No walk-ins found", phone.text("crmdanotfsale"));

        // Offline, the reopened list shows the alert, and OK closes it while SiteWalkins stays on
        // the stack, unlike the discussion room in TasksTest, which finishes.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        phone.start(SiteWalkins.class);
        phone.view("Please check your network connection");
        phone.tap("OK").on(SiteWalkins.class);
        assertEquals(1, phone.stack.size());
    }

    @Test
    public void materialRequestFillsItsProjectAndUseAtSpinners() {
        phone.start(MaterialRequest.class);
        Spinner projects = phone.view("request_projectlist"), useAt = phone.view("request_foruseit");
        // The two spinners fill from separate replies, so the wait covers both.
        phone.until(() -> projects.getCount() > 0 && useAt.getCount() > 0);
        assertEquals("Green Meadows", projects.getItemAtPosition(0));
        assertEquals(3, projects.getCount());
        assertEquals("Tower A", useAt.getItemAtPosition(0));
        assertEquals("Club House", useAt.getItemAtPosition(2));
    }

    @Test
    public void anAddedSiteVisitIsFoundByNameAndByNumberAndAnUnmatchedTextFindsNone() {
        phone.start(AttendanceDashboardActivity.class).tap("punchReportLL").on(SiteVisitSearchActivity.class);
        ListView visits = phone.view("siteVisitLVID");
        phone.until(() -> visits.getAdapter() != null);
        // The search screen starts with one stored visit.
        assertEquals(1, visits.getAdapter().getCount());
        phone.tap("addSiteVisitBtn").on(SiteVisitsActivity.class);
        phone.type("projectNameETID", "Palm Heights").type("nameETID", "Meera Nair").type("numberETID", "9833000042")
                .type("locationETID", "Sarjapur").type("remarksETID", "Wants a corner plot").tap("submitBtn");
        phone.until(() -> phone.top() instanceof SiteVisitSearchActivity);
        assertEquals("Site visit added", phone.toast());
        JsonObject added = store.find("site_visits", "person_name", "Meera Nair");
        // The visit is stored for the signed-in user 2 with the typed remarks.
        assertEquals("2", added.get("user_id").getAsString());
        assertEquals("Wants a corner plot", added.get("remarks").getAsString());
        // On return the list is reloaded and shows both visits.
        phone.until(() -> visits.getAdapter().getCount() == 2);

        // The search ignores case and matches part of a field: meera finds Meera Nair, and 3300004
        // is a middle part of 9833000042.
        for (String text : new String[] {"meera", "3300004"}) {
            phone.type("searchETID", text).tap("searchBtn");
            phone.until(() -> visits.getAdapter().getCount() == 1);
            assertEquals("Meera Nair", phone.text("personNameTVID"));
            assertEquals("9833000042", phone.text("contactNumberTVID"));
        }
        phone.type("searchETID", "Zubin").tap("searchBtn");
        // A text that matches nothing hides the list and shows the no-data text.
        phone.until(() -> phone.view("siteVisitNoDataTVID").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, visits.getVisibility());
    }
}
