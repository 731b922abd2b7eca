/*
 * Robolectric tests that drive the lead form, the customer search screen and the CRM activities
 * screen through a Phone helper, against the shared Store behind Phone.SERVER. Before each test
 * the store is reset and the preferences name user id 2 of type 2, so every screen loads that
 * user's seed rows. Each test acts by view id name or shown text, waits with until for the
 * asynchronous replies, and then checks both what the screen shows and the rows that reached the
 * store. The private helpers read spinner items, tab titles, the shown tab's customer names and
 * adapter counts.
 */
package tranquil.crm.woodstock;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import crmstub.Store;
import tranquil.crm.woodstock.CrmNewModule.NewCrmDesignActivity;
import tranquil.crm.woodstock.crmtaskmanager.SearchCrmOption;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.overallactivity.CRMAddEnquiry;
import tranquil.crm.woodstock.overallactivity.CRMCUSTinfo;
import tranquil.crm.woodstock.overallactivity.CrmDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: create a lead, search, and the CRM activity screen (user Asha, who owns customers 1-7 and 13). */
@RunWith(RobolectricTestRunner.class)
public class CreateSearchTest {
    private final Phone phone = new Phone();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The store is static through Phone.SERVER and so shared by every test, which is why it is
     * reset before each one.
     */
    private final Store store = Phone.SERVER.store();

    @Before
    public void seed() {
        // The reset comes first so that rows added by an earlier test, such as the extra leads
        // used for paging, cannot change the counts checked here.
        store.reset();
        // The created customer is expected to carry this user id, as the stored fields checked in
        // the first test show.
        SharedPreference.setPreference(context, "userid", "2");
        SharedPreference.setPreference(context, "usertype", "2");
        SharedPreference.setPreference(context, "USER_PIC", "0");
    }

    @Test
    public void aLeadCreatedFromHomeIsStoredAndCounted() {
        // Waiting for the future meeting label to read zero makes sure home has loaded before the
        // tap; the same label must read one after the submit.
        phone.start(NewCrmDesignActivity.class).until(() -> phone.text("futureMeetingsCount").equals("Customer Meet(0)"));
        phone.tap("addNewEnquiryLL").on(CRMAddEnquiry.class);
        // The spinners fill from replies, so the test waits until the activity spinner holds its
        // seven items. Picking a source then fills the product spinner, which the next line
        // checks.
        phone.until(() -> items("crmenqselActivity").size() == 7).pick("crmenqselSource", "Website");
        assertEquals(List.of("Enquiry Form", "Property Portal"), items("crmenqselProd"));
        phone.pick("crmenqselProd", "Property Portal").pick("crmprojectsnames", "Palm Heights")
                .pick("crmenqselStatus", "Warm").pick("crmenqselActivity", "Customer Meet");
        // A day three days ahead makes the new activity a future one, which is what moves the home
        // future meeting count from zero to one.
        LocalDate day = LocalDate.now().plusDays(3);
        // The date is entered in ISO form, but the field shows day, month and year without zero
        // padding, so a day 7 in month 3 reads "7-3-" followed by the year.
        phone.tap("datepicker").date(day.toString()).tap("timepicker").time("09:05");
        assertEquals(day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear(), phone.text("datepicker"));
        assertEquals("09:05", phone.text("timepicker"));
        // The ampersand in the name checks that it reaches the store unchanged, since the lookup
        // below matches the whole name exactly.
        phone.type("edtcrmenqcustname", "Ramesh Babu & Sons").type("edtcrmenqmobilenumber", "9811000099")
                .type("edtcrmenqemailid", "ramesh@example.com").type("description", "Needs a 2 BHK").tap("addenqsubmit");
        submitted();

        // The form closes back to home, and home reloads its counts, so the test waits for both
        // the screen and the new count.
        phone.until(() -> phone.top() instanceof NewCrmDesignActivity && phone.text("futureMeetingsCount").equals("Customer Meet(1)"));
        JsonObject c = store.find("customers", "customer_name", "Ramesh Babu & Sons");
        // fields joins the stored values in the order of the keys given, so the expected string
        // lists them in that order; the ids come from the seed's lookup rows.
        assertEquals("2 9811000099 ramesh@example.com 2 4 3 2 Needs a 2 BHK",
                fields(c, "user_id", "mobile", "email", "source", "product_id", "project_id", "lead_status", "description"));
        // The activity row holds the date in ISO form even though the form showed it as
        // day-month-year, and its completed flag starts at 0.
        assertEquals("2 " + day + " 09:05 0", fields(store.find("activities", "customer_id", Store.s(c, "customer_id")),
                "actvty_typ_id", "actvty_dt", "actvty_time", "actvty_is_cmpltd"));
    }

    @Test
    public void crmActivitiesOpensOnTheNewLeadsTab() {
        phone.start(CRMAddEnquiry.class).until(() -> items("crmenqselActivity").size() == 7);
        // Only the activity, name and mobile are set here, so the other spinners submit with
        // whatever the form selected by default.
        phone.pick("crmenqselActivity", "Phone Call").type("edtcrmenqcustname", "Kiran Rao").type("edtcrmenqmobilenumber", "9811000098").tap("addenqsubmit");
        submitted();

        // The Phone Call tab grows from the one seeded call to two with the new lead.
        phone.start(CrmDisplay.class).until(() -> tabs().contains("Phone Call(2)"));
        // Item 3 is the Phone Call tab, the fourth title in the tab order checked by the
        // period-switching test.
        assertEquals(3, ((ViewPager) phone.view("viewpager")).getCurrentItem());
        phone.until(() -> tabRows().containsAll(List.of("Anil Sharma", "Kiran Rao")));
        // Once the screen has opened, the REFRESH_STATUS preference is expected to be an empty
        // string.
        assertEquals("", SharedPreference.getPreferences(context, "REFRESH_STATUS"));
    }

    @Test
    public void anEmptyNameOrMobileIsRefusedAndASourceWithoutProductsSaysSo() {
        phone.start(CRMAddEnquiry.class).until(() -> items("crmenqselActivity").size() == 7);
        // The seed holds no products for this source, so the toast appears and the product spinner
        // stays empty.
        phone.pick("crmenqselSource", "Newspaper");
        assertEquals("No Data Available", phone.toast());
        assertEquals(0, items("crmenqselProd").size());

        // With both fields empty the form sets an error on each EditText before any request is
        // sent.
        phone.tap("addenqsubmit");
        assertEquals("Enter Customer Name", error("edtcrmenqcustname"));
        assertEquals("Enter Valid Number", error("edtcrmenqmobilenumber"));
        // A name of only spaces gets past the form's own check, but the submission then fails. The
        // toast text ends with a space and is matched exactly.
        phone.type("edtcrmenqcustname", "   ").type("edtcrmenqmobilenumber", "9811000097").tap("addenqsubmit");
        phone.until(() -> "Submission Failed ".equals(phone.toast()));
        phone.on(CRMAddEnquiry.class);
        // The customer table keeps its fourteen seed rows, which shows that neither submit added
        // anything.
        assertEquals(14, store.t("customers").size());
    }

    @Test
    public void searchFindsTheUsersCustomersByNameOrMobile() {
        // settle lets the activities screen finish loading before its menu is used to open the
        // search.
        phone.start(CrmDisplay.class).settle().menu("Search").on(SearchCrmOption.class);
        // The search starts by listing all eight customers that belong to this user.
        phone.until(() -> rowCount() == 8);
        // The lowercase query still finds the capitalised name, and a mobile number works as a
        // query too.
        search("meena iyer");
        assertEquals(List.of("Meena Iyer"), names(phone.view("recycrms")));
        search("9811000013");
        assertEquals(List.of("Farhan Ali"), names(phone.view("recycrms")));
        // A query that matches none of this user's customers empties the list and shows the error
        // text.
        search("Neha");
        assertEquals(0, rowCount());
        assertEquals("No data Available", phone.text("tvcrmerror"));
        assertTrue(phone.view("tvcrmerror").isShown());

        // The row's name is tapped as shown text, and the customer info screen opens with that
        // name as its header.
        search("anil");
        phone.tap("Anil Sharma").until(() -> phone.top() instanceof CRMCUSTinfo && phone.text("headerTittle").equals("Anil Sharma"));
    }

    @Test
    public void searchPagesFortyAtATime() {
        // Eight seed rows plus 45 added leads give 53 matches, of which the first page shows 40.
        searchWithMoreLeads();
        ((RecyclerView) phone.view("recycrms")).scrollToPosition(39);
        // Scrolling to index 39, the last row of the first page, is what asks for the next page.
        phone.settle();
        // The main looper clock is moved on two seconds so that delayed posts run; the 13
        // remaining rows then bring the total to 53.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        phone.until(() -> rowCount() == 53);
    }

    @Test
    public void aQueryChangedWhilePagingShowsJustItsRowsAndKeepsItsOwnPaging() {
        searchWithMoreLeads();
        ((RecyclerView) phone.view("recycrms")).scrollToPosition(39);
        phone.settle();
        // "Lead 1" matches Lead 10 to Lead 19, ten rows. The page load started by the earlier
        // scroll must not add its rows to this query's list.
        search("Lead 1");
        // The extra clock time lets any late reply from the earlier page arrive. The count must
        // still be ten afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        phone.settle();
        assertEquals(10, rowCount());
        // With rows shown, the no-data text stays hidden.
        assertFalse(phone.view("tvcrmerror").isShown());

        // The short answer to "Lead 2" comes in after "" was typed, before that query's full page.
        SearchView box = (SearchView) ((Toolbar) phone.view("toolbars")).getMenu().findItem(R.id.menusearchfull).getActionView();
        // setQuery without submitting types the text as the user would. The real half-second sleep
        // lets that query's request go out before the box is cleared.
        box.setQuery("Lead 2", false);
        Phone.sleep(500);
        box.setQuery("", false);
        // The empty query brings back its own first page of 40 rows, not the single short page for
        // "Lead 2".
        phone.until(() -> rowCount() == 40);
        ((RecyclerView) phone.view("recycrms")).scrollToPosition(39);
        phone.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Paging on from the empty query's own 40 rows reaches all 53, which shows that its paging
        // offset survived the "Lead 2" reply.
        phone.until(() -> rowCount() == 53);
    }

    @Test
    public void crmActivitiesSwitchesPeriodsAndListsATabsRows() {
        // The screen opens on the today period, so it waits for the overall total and the today
        // count on the third tab.
        phone.start(CrmDisplay.class).until(() -> phone.text("btcrmaddenquiry").equals("Overall(16)") && tabs().get(2).equals("Customer Meeting(1)"));
        assertEquals("Today(3) Pending(2) Future(3)", phone.text("btcrmtoday") + " " + phone.text("btcrmpending") + " " + phone.text("btcrmfuture"));
        assertEquals(List.of("Sale(0)", "Negotiation(0)", "Customer Meeting(1)", "Phone Call(1)", "Measurements(0)", "Designing(1)", "Office Visit(0)"), tabs());
        // The Sale tab, item 0, has no rows today, so its page shows the no-data text.
        phone.until(() -> phone.view("crmdanotfsale").isShown());
        assertEquals("No Data Available", phone.text("crmdanotfsale"));

        // Tapping the pending period renames every tab with its pending count and reloads the
        // first tab's rows.
        phone.tap("Pending(2)").until(() -> tabs().get(0).equals("Sale(1)") && tabRows().equals(List.of("Rahul Verma")));
        assertEquals(List.of("Sale(1)", "Negotiation(1)", "Customer Meeting(0)", "Phone Call(0)", "Measurements(0)", "Designing(0)", "Office Visit(0)"), tabs());
        ((ViewPager) phone.view("viewpager")).setCurrentItem(1);
        // After the pager moves to item 1, the Negotiation tab, its page lists a single lead, and
        // tapping that lead opens its info screen.
        phone.until(() -> tabRows().equals(List.of("Priya Nair")));
        phone.tap("Priya Nair").until(() -> phone.top() instanceof CRMCUSTinfo && phone.text("headerTittle").equals("Priya Nair"));
    }

    @Test
    public void aTabAppendsItsNextPageAndReloadsFromTheFirstOnReturn() {
        // Lead 10 to Lead 34 are 25 new leads, each with an open type 1 activity dated today, so
        // the Phone Call tab grows from the seeded one to 26.
        for (int i = 10; i < 35; i++) {
            JsonObject c = store.add("customers", "customer_id", Store.obj("customer_name", "Lead " + i, "mobile", "97000000" + i, "user_id", "2", "project_id", "1", "dead", "0"));
            store.add("activities", "autoinc_id", Store.obj("customer_id", Store.s(c, "customer_id"), "actvty_typ_id", "1",
                    "actvty_dt", LocalDate.now().toString(), "actvty_time", "12:00", "actvty_is_cmpltd", "0"));
        }
        phone.start(CrmDisplay.class).until(() -> tabs().contains("Phone Call(26)"));
        ((ViewPager) phone.view("viewpager")).setCurrentItem(3);
        // That tab first shows a page of 20 rows.
        phone.until(() -> phoneRows() == 20);
        RecyclerView list = page().findViewById(R.id.recyCRMSphone);
        // Scrolling to index 19, the last row of the page, loads the other 6 rows after the clock
        // moves on.
        list.scrollToPosition(19);
        phone.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        phone.until(() -> phoneRows() == 26);
        list.scrollToPosition(25);
        phone.settle();
        // The last lead added appears after the scroll, and the seeded lead still heads the list.
        assertTrue(tabRows().contains("Lead 34"));
        list.scrollToPosition(0);
        phone.settle();
        assertEquals("Anil Sharma", tabRows().get(0));

        // A trip to customer info and back makes the tab load again from its first page, so it
        // holds 20 rows again rather than 26.
        phone.tap("Anil Sharma").on(CRMCUSTinfo.class);
        phone.back().on(CrmDisplay.class);
        phone.until(() -> phoneRows() == 20);
    }

    @Test
    public void tabsMadeAfterTheNetworkDropsOnlyShowTheAlert() {
        // The activity is kept so the test can check, after the alert, that the screen is
        // finishing.
        CrmDisplay crm = (CrmDisplay) phone.start(CrmDisplay.class).until(() -> tabs().contains("Customer Meeting(1)")).top();
        // Setting the active network info to null makes the app see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The pending tap then shows an alert instead of loading, so the test waits for a dialog
        // that is not a progress dialog.
        phone.tap("Pending(2)").until(() -> phone.dialog() != null && !(phone.dialog() instanceof ProgressDialog));
        phone.view("Please check your network connection");
        phone.tap("OK");
        // Pressing OK on the alert finishes the activities screen.
        assertTrue(crm.isFinishing());
    }

    /**
     * Each step returns zero while the page, its list or its adapter does not exist yet, so
     * polling with until can call this before the tab has drawn.
     */
    private int phoneRows() {
        View page = page();
        RecyclerView list = page == null ? null : page.findViewById(R.id.recyCRMSphone);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Waits for the success dialog and presses its OK, which closes the form. */
    private void submitted() {
        // Progress dialogs are skipped, so this waits for the dialog that carries the result.
        phone.until(() -> phone.dialog() != null && !(phone.dialog() instanceof ProgressDialog));
        phone.view("Enquiry Submitted Successfully");
        phone.tap("OK");
    }

    /** Adds 45 leads (Lead 10 to Lead 54) and opens the search, which shows the first 40 of its 53 rows. */
    private void searchWithMoreLeads() {
        for (int i = 10; i < 55; i++) {
            store.add("customers", "customer_id", Store.obj("customer_name", "Lead " + i, "mobile", "97000000" + i, "user_id", "2", "dead", "0"));
        }
        phone.start(SearchCrmOption.class).until(() -> rowCount() == 40);
    }

    /**
     * Submitting the query fires the search at once. The wait ends when the progress bar is GONE,
     * which returns at once if the bar never showed.
     */
    private void search(String text) {
        Toolbar bar = phone.view("toolbars");
        ((SearchView) bar.getMenu().findItem(R.id.menusearchfull).getActionView()).setQuery(text, true);
        phone.until(() -> phone.view("pgcrmsearch").getVisibility() == View.GONE);
    }

    private int rowCount() {
        return ((RecyclerView) phone.view("recycrms")).getAdapter().getItemCount();
    }

    /**
     * Each item is turned into text with String.valueOf, so the list compares as plain strings.
     */
    private List<String> items(String spinner) {
        Spinner s = phone.view(spinner);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) out.add(String.valueOf(s.getItemAtPosition(i)));
        return out;
    }

    private String error(String field) {
        // String.valueOf turns a missing error into the text "null".
        return String.valueOf(((EditText) phone.view(field)).getError());
    }

    private List<String> tabs() {
        TabLayout t = phone.view("tabs");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < t.getTabCount(); i++) out.add(String.valueOf(t.getTabAt(i).getText()));
        return out;
    }

    /** The customers the shown tab lists. */
    private List<String> tabRows() {
        View page = page();
        return page == null ? new ArrayList<>() : names(page);
    }

    /** The shown tab's view. */
    private View page() {
        ViewPager pager = phone.view("viewpager");
        // This returns null until the pager has an adapter, and the fragment's view can still be
        // null, which tabRows and phoneRows both handle.
        return pager.getAdapter() == null ? null : ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /**
     * A depth-first walk that collects, in layout order, the text of each view whose id is
     * crmactcustname. It is used both for a tab's page and for the search list.
     */
    private static List<String> names(View v) {
        List<String> out = new ArrayList<>();
        if (v.getId() == R.id.crmactcustname) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(names(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static String fields(JsonObject o, String... keys) {
        StringBuilder b = new StringBuilder();
        // A space is added only once the builder has text, so the result has no leading space.
        for (String k : keys) b.append(b.length() == 0 ? "" : " ").append(Store.s(o, k));
        return b.toString();
    }
}
