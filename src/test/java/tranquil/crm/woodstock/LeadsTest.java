/*
 * Robolectric tests of the period list screens and what opens from them: a lead's details,
 * customer info, completing or cancelling an activity through CRMhisUpdate, email and SMS
 * templates, marking a lead dead, and calling. Before each test the store is reset and user 2 of
 * type 2 is set; as() switches the user, for example to the manager. list() opens a screen and
 * waits for its progress bar to go. rows() and history() read the adapters by inflating each row.
 * activity() adds activity rows with the state and date offset a case needs.
 */
package tranquil.crm.woodstock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import crmstub.Store;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.NewLeadHistoryActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_FutureActivities.NewFutureOfficeVisitActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_FutureActivities.NewFuturePhoneCalls;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_OverallActivities.NewOverAllPhoneCalls;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_PendingActivities.NewPendingPhoneCalls;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_PendingActivities.NewPendingSaleActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_TodayActivities.NewTodayNegotiationActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_TodayActivities.NewTodayPhoneCalls;
import tranquil.crm.woodstock.CrmNewModule.NewCrmDesignActivity;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.overallactivity.CRMCUSTinfo;
import tranquil.crm.woodstock.overallactivity.CRMdeletbutton;
import tranquil.crm.woodstock.overallactivity.CRMhisUpdate;
import tranquil.crm.woodstock.overallactivity.CRMsendEmail;
import tranquil.crm.woodstock.overallactivity.CRMsendSMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the period lists, a lead's details, completing and cancelling, email, SMS, dead leads. */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest {
    private final Phone phone = new Phone();
    private final Context context = RuntimeEnvironment.getApplication();
    private final Store store = Phone.SERVER.store();

    @Before
    public void seed() {
        store.reset();
        // Every test starts as user 2 of type 2 unless it calls as() again.
        as("2", "2");
    }

    private void as(String userId, String userType) {
        SharedPreference.setPreference(context, "userid", userId);
        SharedPreference.setPreference(context, "usertype", userType);
    }

    private static String day(int offset) {
        // The same ISO text is used both to seed activity dates and to match the dates the screens
        // show.
        return LocalDate.now().plusDays(offset).toString();
    }

    /** Opens a list screen and waits for its reply. */
    private void list(Class<? extends Activity> screen) {
        // The wait ends when the list's progress bar is GONE, which is when its reply has been
        // shown.
        phone.start(screen).until(() -> phone.view("mainProgressBarCRM").getVisibility() == View.GONE);
    }

    /** The list's rows as the adapter draws them: "name, project, date". */
    private List<String> rows() {
        ListView l = phone.view("newCrmMainLVID");
        List<String> out = new ArrayList<>();
        // A hidden list reads as no rows, so a screen showing its no-data text yields an empty
        // list.
        for (int i = 0; l.isShown() && i < l.getCount(); i++) {
            // Each row is inflated fresh from the adapter, so this works whether or not the row is
            // on screen.
            View r = l.getAdapter().getView(i, null, l);
            out.add(text(r, "newLeadNameTVID") + ", " + text(r, "newProjectNameTVID") + ", " + text(r, "newActivityDateTVID"));
        }
        return out;
    }

    private String text(View in, String id) {
        return ((TextView) in.findViewById(phone.id(id))).getText().toString();
    }

    /** Taps a view inside the list row that shows the text. */
    private void tapIn(String rowText, String id) {
        View v = phone.view(rowText);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        v.findViewById(phone.id(id)).performClick();
        phone.settle();
    }

    private void loaded() {
        // This waits until phone.dialog() is null, which is when the screen's progress dialog has
        // closed.
        phone.until(() -> phone.dialog() == null);
    }

    /** The history grid's rows: type, date, project, remarks. */
    private List<String> history() {
        AdapterView<?> g = phone.view("leadHistoryEXGVID");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getCount(); i++) {
            View r = g.getAdapter().getView(i, null, g);
            out.add(text(r, "historyActivityTypeTVID") + " " + text(r, "historyDateTVID") + " " + text(r, "historyProjectTVID") + " " + text(r, "historyRemarksTVID"));
        }
        return out;
    }

    /** A store row's fields, joined by spaces. */
    private static String fields(JsonObject o, String... keys) {
        return Arrays.stream(keys).map(k -> Store.s(o, k)).collect(Collectors.joining(" "));
    }

    private void activity(String customer, String type, int offset, String state) {
        // The state is the activity's completed flag: the tests expect "1" once it is completed
        // and "2" once it is cancelled.
        store.add("activities", "autoinc_id", Store.obj("customer_id", customer, "actvty_typ_id", type, "actvty_dt", day(offset), "actvty_time", "10:00",
                "actvty_is_cmpltd", state, "project_visited", "0", "remarks", "", "sale_value", "0"));
    }

    @Test
    public void homeTileOpensItsListAndTheHeaderBackClosesIt() {
        // USER_PIC is set because this test starts home directly instead of logging in.
        SharedPreference.setPreference(context, "USER_PIC", "0");
        phone.start(NewCrmDesignActivity.class).settle();
        phone.tap("todayPhoneCallsLLID");
        phone.until(() -> phone.top() instanceof NewTodayPhoneCalls && phone.view("mainProgressBarCRM").getVisibility() == View.GONE);
        assertEquals("Today Phone Calls", phone.text("headerTittle"));
        assertEquals(Arrays.asList("Anil Sharma, Green Meadows, " + day(0)), rows());
        phone.tap("newHeaderBackRL");
        phone.on(NewCrmDesignActivity.class);
    }

    @Test
    public void eachPeriodListsTheUsersScheduledRowsOfItsTypeAndTheManagerSeesEveryones() {
        // This adds an open call yesterday for customer 2, an open call tomorrow for customer 3,
        // and a cancelled call today for customer 4.
        activity("2", "1", -1, "0");
        activity("3", "1", 1, "0");
        activity("4", "1", 0, "2");
        list(NewTodayPhoneCalls.class);
        // The cancelled call stays out of the today list, so only the seeded row is left.
        assertEquals(Arrays.asList("Anil Sharma, Green Meadows, " + day(0)), rows());
        list(NewPendingPhoneCalls.class);
        assertEquals(Arrays.asList("Meena Iyer, Lake View Residency, " + day(-1)), rows());
        list(NewFuturePhoneCalls.class);
        assertEquals(Arrays.asList("Rahul Verma, Green Meadows, " + day(1)), rows());
        list(NewOverAllPhoneCalls.class);
        assertEquals(7, rows().size());
        // With user 1 of type 14, the pending list also shows another user's older call, in this
        // order.
        as("1", "14");
        list(NewPendingPhoneCalls.class);
        assertEquals(Arrays.asList("Arjun Mehta, Green Meadows, " + day(-3), "Meena Iyer, Lake View Residency, " + day(-1)), rows());
    }

    @Test
    public void aListWithNoRowsShowsTheNoDataTextUntilAReloadOnResumeBringsRows() {
        list(NewTodayNegotiationActivity.class);
        assertTrue(phone.view("noDataTVID").isShown());
        assertEquals(0, rows().size());
        activity("1", "4", 0, "0");
        // The activity is driven through pause, stop, restart and resume, so its resume reloads
        // the list from the store.
        phone.stack.peek().pause().stop().restart().resume();
        phone.until(() -> !rows().isEmpty());
        assertEquals(Arrays.asList("Anil Sharma, Green Meadows, " + day(0)), rows());
        assertFalse(phone.view("noDataTVID").isShown());
    }

    @Test
    public void aRowOpensTheLeadsDetailsWithItsActivityAndHistory() {
        list(NewTodayPhoneCalls.class);
        phone.tap("Anil Sharma");
        phone.on(NewLeadHistoryActivity.class);
        loaded();
        assertEquals("Anil Sharma", phone.text("headerTittle"));
        assertEquals("9811000001", phone.text("customerNumberTVID"));
        assertEquals("Walk In", phone.text("customerSourceTVID"));
        assertEquals("Asha Rao", phone.text("employeeTVID"));
        assertEquals("Phone Call", phone.text("presentActivityTypeTVID"));
        assertEquals(day(0), phone.text("activityDoneDateTVID"));
        // The history lists the earlier completed activities, the newer one first, each with its
        // project and remarks.
        assertEquals(Arrays.asList("Customer Meet " + day(-5) + " Green Meadows Met at the site", "Phone Call " + day(-10) + " Green Meadows First call"), history());
        assertFalse(phone.view("noHistoryTVID").isShown());
        phone.tap("newHeaderBackRL").on(NewTodayPhoneCalls.class);
    }

    @Test
    public void completingFromTheDetailsClosesTheActivitySchedulesTheNextAndLeavesTheList() {
        list(NewFutureOfficeVisitActivity.class);
        phone.tap("Suresh Patel");
        loaded();
        // This lead has no past activity, so its details show the no-history text.
        assertTrue(phone.view("noHistoryTVID").isShown());
        phone.tap("completeBtn").on(CRMhisUpdate.class);
        loaded();
        // The next activity, its date and its time decide the new row that is scheduled after the
        // completion.
        phone.type("crmhisremarks", "Wants a site visit").pick("crmhisnextactivity", "Customer Meet");
        phone.tap("crmhisdate").date(day(3));
        phone.tap("crmhistime").time("11:30");
        phone.tap("crmhissubmit");
        phone.until(() -> phone.top() instanceof NewLeadHistoryActivity);
        assertEquals("Updated Successfully", phone.toast());
        loaded();
        assertEquals("Customer Meet", phone.text("presentActivityTypeTVID"));
        assertEquals(day(3), phone.text("activityDoneDateTVID"));
        // The completed office visit moves into the history with the remarks just typed.
        assertEquals(Arrays.asList("Office Visit " + day(2) + " Lake View Residency Wants a site visit"), history());
        assertFalse(phone.view("noHistoryTVID").isShown());
        assertEquals("1", Store.s(store.find("activities", "autoinc_id", "10"), "actvty_is_cmpltd"));
        // The new row gets the next id the store hands out after the seed rows, with state 0 and
        // the chosen day and time.
        assertEquals("5 2 " + day(3) + " 11:30 0", fields(store.find("activities", "autoinc_id", "26"), "customer_id", "actvty_typ_id", "actvty_dt", "actvty_time", "actvty_is_cmpltd"));

        phone.back().on(NewFutureOfficeVisitActivity.class);
        // Back on the future office visit list, the reloaded list is empty.
        phone.until(() -> phone.view("noDataTVID").isShown());
    }

    @Test
    public void cancellingFromCustomerInfoMarksItCancelledAndMovesTheLeadToItsNextList() {
        // Customer info is opened with the custid extra; acttyprojname shows the lead's current
        // activity type.
        phone.open(new Intent(context, CRMCUSTinfo.class).putExtra("custid", "3"));
        loaded();
        assertEquals("Rahul Verma", phone.text("headerTittle"));
        assertEquals("Sale", phone.text("acttyprojname"));
        phone.tap("actbutcancel").on(CRMhisUpdate.class);
        loaded();
        // Cancelling needs only remarks.
        phone.type("crmhisremarks", "Postponed").tap("crmhissubmit");
        phone.until(() -> phone.top() instanceof CRMCUSTinfo);
        loaded();
        // The lead's next open activity, a call today, becomes the current one, and the history
        // shows the remarks and the "Cancelled" state.
        assertEquals("Phone Call", phone.text("acttyprojname"));
        assertEquals(day(0), phone.text("acttyprdate1"));
        phone.view("Postponed");
        phone.view("Cancelled");
        assertEquals("2 Postponed", fields(store.find("activities", "autoinc_id", "6"), "actvty_is_cmpltd", "remarks"));
        list(NewPendingSaleActivity.class);
        assertTrue(phone.view("noDataTVID").isShown());
        list(NewTodayPhoneCalls.class);
        // The lead's call now joins the seeded one on the today list, giving two rows.
        assertEquals(2, rows().size());
    }

    @Test
    public void customerInfoForALeadWithNothingScheduledShowsAndSendsNoEarlierActivity() {
        // This marks another of customer 1's activities complete, so that an open activity is
        // still shown for customer 1.
        store.find("activities", "autoinc_id", "13").addProperty("actvty_is_cmpltd", "1");
        phone.open(new Intent(context, CRMCUSTinfo.class).putExtra("custid", "1"));
        loaded();
        assertEquals("Phone Call", phone.text("acttyprojname"));
        phone.back();
        phone.open(new Intent(context, CRMCUSTinfo.class).putExtra("custid", "7"));
        loaded();
        assertEquals("Deepak Gupta", phone.text("headerTittle"));
        // Customer 7 has nothing scheduled, so the type and date fields are empty.
        assertEquals("", phone.text("acttyprojname"));
        assertEquals("", phone.text("acttyprdate1"));
        phone.tap("actbutok");
        // The update form must not receive the activity id of the customer shown before.
        assertNull(phone.on(CRMhisUpdate.class).getIntent().getStringExtra("autoid"));
        loaded();
        phone.tap("crmhissubmit");
        // Without an activity id the update fails, and customer 1's activity stays open.
        phone.until(() -> "Update Failed".equals(phone.toast()));
        assertEquals("0", Store.s(store.find("activities", "autoinc_id", "1"), "actvty_is_cmpltd"));
    }

    @Test
    public void customerInfoOpenedOfflineSendsNoEarlierCustomersActivity() {
        phone.open(new Intent(context, CRMCUSTinfo.class).putExtra("custid", "3"));
        loaded();
        assertEquals("Sale", phone.text("acttyprojname"));
        phone.back();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        phone.open(new Intent(context, CRMCUSTinfo.class).putExtra("custid", "7"));
        // Offline, OK dismisses the network alert; the update form must still carry no id from the
        // earlier customer.
        phone.tap("OK").tap("actbutok");
        assertNull(phone.on(CRMhisUpdate.class).getIntent().getStringExtra("autoid"));
    }

    @Test
    public void anEmailFromATemplateReachesTheOutbox() {
        list(NewTodayPhoneCalls.class);
        // The mail icon lives inside the list row, so tapIn finds it through the row that shows
        // the lead's name.
        tapIn("Anil Sharma", "newMailRL");
        phone.on(CRMsendEmail.class);
        loaded();
        assertEquals("Anil Sharma <anil@example.com>", phone.text("crmemailto"));
        phone.tap("crmemailsend");
        // Sending with no message sets an error on the message field and stays on the form.
        assertEquals("Enter Message", ((EditText) phone.view("crmemailmessage")).getError().toString());
        // Choosing a template's radio button copies that template's text into the message field.
        tapIn("Site visit", "testRadioButtonID");
        String body = "Dear customer, your site visit is confirmed. Our executive will meet you at the site.";
        assertEquals(body, phone.text("crmemailmessage"));
        phone.tap("crmemailsend");
        phone.until(() -> phone.top() instanceof NewTodayPhoneCalls);
        assertEquals("Email Sent Successfully", phone.toast());
        assertEquals(1, store.outbox.size());
        // The outbox row records the kind, the lead's email, its customer id and the message body.
        assertEquals("email anil@example.com 1 " + body, fields(store.outbox.get(0), "kind", "to", "customer_id", "message"));
    }

    @Test
    public void anSmsFromAnEditedTemplateReachesTheOutbox() {
        list(NewTodayPhoneCalls.class);
        tapIn("Anil Sharma", "newMessageRL");
        phone.on(CRMsendSMS.class);
        loaded();
        tapIn("Reminder", "testRadioButtonID");
        // The template text is kept and " 4 pm" is added after it, so the stored SMS carries the
        // edited text.
        phone.type("crmemailmessage", phone.text("crmemailmessage") + " 4 pm");
        phone.tap("crmemailsend");
        phone.until(() -> phone.top() instanceof NewTodayPhoneCalls);
        assertEquals("SMS Sent Successfully", phone.toast());
        assertEquals("sms 9811000001 Reminder: your appointment with us is today. 4 pm", fields(store.outbox.get(0), "kind", "to", "message"));
    }

    @Test
    public void cancelAndTheOuterAreaCloseTheDeadLeadScreenAndSubmitTakesTheLeadOffTheLists() {
        list(NewTodayPhoneCalls.class);
        tapIn("Anil Sharma", "newDeleteRL");
        loaded();
        // Cancel and a tap on the outer area, crmdeadlead, each close the dead-lead screen without
        // changing the lead.
        phone.tap("Cancel").on(NewTodayPhoneCalls.class);
        tapIn("Anil Sharma", "newDeleteRL");
        loaded();
        phone.tap("crmdeadlead").on(NewTodayPhoneCalls.class);
        tapIn("Anil Sharma", "newDeleteRL");
        phone.on(CRMdeletbutton.class);
        loaded();
        // The reason is picked from a spinner whose id is also used by the lead form, and the
        // message is typed before submitting.
        phone.pick("crmenqselProd", "Not interested").type("crmdeletmessage", "Bought a villa").tap("crmsubmit");
        phone.until(() -> phone.top() instanceof NewTodayPhoneCalls);
        assertEquals("Lead marked as dead", phone.toast());
        phone.until(() -> phone.view("noDataTVID").isShown());
        // The customer row stores the dead flag, the reason's id and the message.
        assertEquals("1 4 Bought a villa", fields(store.find("customers", "customer_id", "1"), "dead", "dead_reason", "dead_message"));
        list(NewOverAllPhoneCalls.class);
        // Once the lead is dead, the overall calls list shows only the two other leads' rows.
        assertEquals(Arrays.asList("Deepak Gupta, Palm Heights, " + day(-2), "Meena Iyer, Lake View Residency, " + day(0)), rows());
    }

    @Test
    public void thePhoneIconAsksForCallPermissionThenCallsTheLeadsMobile() {
        list(NewTodayPhoneCalls.class);
        tapIn("Anil Sharma", "newPhoneRL");
        // The first tap only asks for CALL_PHONE, so no call intent has gone out yet.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(phone.top()).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(phone.outside.stream().noneMatch(i -> Intent.ACTION_CALL.equals(i.getAction())));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tapIn("Anil Sharma", "newPhoneRL");
        // With the permission granted, the second tap sends ACTION_CALL with a tel: URI for the
        // lead's mobile, the last intent Phone recorded in outside.
        Intent call = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL + " tel:9811000001", call.getAction() + " " + call.getData());
    }
}
