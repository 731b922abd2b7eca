/*
 * Drives the task manager screens through Robolectric against the Store behind Phone.SERVER, and
 * checks both what the screens show and what the Store holds afterwards. Each test starts from a
 * reset Store with user 2 signed in through SharedPreference, and as(...) switches user before a
 * screen is reopened. tasks() and tab(...) open the manager or a tab, then block until its network
 * replies have landed, so the assertions after them read settled views. Paging tests add rows to
 * the Store, scroll lists, and advance the main looper so delayed load-more requests run. Two
 * tests point a static Urls field at a failing route and put it back in a finally block.
 */
package tranquil.crm.woodstock;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import crmstub.Store;
import tranquil.crm.woodstock.CrmNewModule.NewCrmDesignActivity;
import tranquil.crm.woodstock.crmtaskmanager.CRMTaskManager;
import tranquil.crm.woodstock.crmtaskmanager.CrmDiscReassign;
import tranquil.crm.woodstock.crmtaskmanager.CrmTaskDiscRoom;
import tranquil.crm.woodstock.crmtaskmanager.CrmTaskStatusupdate;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the task manager's counts, assign form, three lists, discussion, status and reassign. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    private final Phone phone = new Phone();
    /**
     * Phone.SERVER is static, so every test reads and changes this same Store, and seed() resets
     * it before each test.
     */
    private final Store store = Phone.SERVER.store();

    @Before
    public void seed() {
        // The reset keeps rows added or changed by an earlier test from shifting the counts
        // asserted here, such as the five seeded tasks.
        store.reset();
        // Every expected count and list below is for user 2 unless as(...) is called again.
        as("2");
    }

    /**
     * Only writes preferences, so callers reopen the task manager with tasks() afterwards to have
     * the new user's data fetched.
     */
    private static void as(String userid) {
        Context c = RuntimeEnvironment.getApplication();
        SharedPreference.setPreference(c, "userid", userid);
        SharedPreference.setPreference(c, "usertype", "2");
        SharedPreference.setPreference(c, "USER_PIC", "0");
    }

    /** Opens the task manager and waits for the counts. */
    private Phone tasks() {
        // The Track button reads plain Track until the counts arrive and then gains a suffix such
        // as Track(1), so waiting for the text to change waits for the count request.
        return phone.start(CRMTaskManager.class).until(() -> !phone.text("btcrmtrack").equals("Track"));
    }

    /** Taps a tab and waits for its list. */
    private Phone tab(String tab) {
        // The progress bar is hidden once the tab's list request finishes, so assertions after
        // tab(...) see the loaded rows.
        return phone.tap(tab).until(() -> phone.view("progressBarcatgeory").getVisibility() == View.GONE);
    }

    /**
     * Counts adapter items, including rows not laid out on screen, unlike shown(...).
     */
    private int rows(String list) {
        return ((RecyclerView) phone.view(list)).getAdapter().getItemCount();
    }

    /** The flat numbers of the shown rows, in order. */
    private String shown(String list) {
        // Reads only laid-out children, so it lists the rows on screen rather than every adapter
        // item, and the tail of a long list must be scrolled into view first.
        RecyclerView v = phone.view(list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < v.getChildCount(); i++) b.append(((TextView) v.getChildAt(i).findViewById(phone.id("crmtacktaskname"))).getText()).append(' ');
        return b.toString().trim();
    }

    /**
     * For example, task("1", "status_id") gives "4" once A-101 has been completed.
     */
    private String task(String id, String field) {
        return Store.s(store.find("tasks", "task_id", id), field);
    }

    @Test
    public void theHomeTileOpensTasksWithCountedTabs() {
        // With the seed, user 2 has one task in Track, two in Update and one in Complete, while
        // Assign shows no count.
        phone.start(NewCrmDesignActivity.class).tap("tasksMainLL");
        phone.on(CRMTaskManager.class);
        phone.until(() -> phone.text("btcrmtrack").equals("Track(1)"));
        assertEquals("Update(2)", phone.text("btcrmupdate"));
        assertEquals("Complete(1)", phone.text("btcrmcomplete"));
        assertEquals("Assign", phone.text("btcrmassign"));
    }

    @Test
    public void assigningATaskStoresItAndTheAssigneeSeesIt() {
        // The assign form's spinners fill from network replies, so waiting until the category
        // spinner has entries keeps the picks from running on an empty spinner.
        tasks().until(() -> ((Spinner) phone.view("asigncategory")).getCount() > 0);
        phone.pick("asignproject", "Palm Heights").type("asignflatnumber", "D-404").type("asigntaskname", "Seal the window")
                .pick("asignassignto", "Vikram Singh").pick("asignpriority", "Low").pick("asigncategory", "Plumbing");
        phone.tap("asignduedate").date("2030-01-15").tap("asignsubmit");
        // Track grows from 1 to 2 because the new task is created by user 2 for someone else and
        // is still open.
        phone.until(() -> "Task Assigned Successfully".equals(phone.toast()) && phone.text("btcrmtrack").equals("Track(2)"));
        // A successful submit clears the form: the name field empties and the date button goes
        // back to its prompt.
        assertEquals("", phone.text("asigntaskname"));
        assertEquals("Select Due Date", phone.text("asignduedate"));
        JsonObject t = store.find("tasks", "task_name", "Seal the window");
        // Each picked label is stored as its id: Palm Heights is project 3, Vikram Singh user 3,
        // Low priority 3 and Plumbing category 3; the creator is the signed-in user 2, and a new
        // task starts at status 1.
        assertEquals("3 D-404 2 3 3 3 1 2030-01-15", String.join(" ", Store.s(t, "project_id"), Store.s(t, "flat_number"), Store.s(t, "created_by"),
                Store.s(t, "assigned_to"), Store.s(t, "priority_id"), Store.s(t, "category_id"), Store.s(t, "status_id"), Store.s(t, "due_date")));

        // Vikram Singh is user 3, so this switches to the assignee, whose Update count includes
        // the new task.
        as("3");
        tasks();
        assertEquals("Update(3)", phone.text("btcrmupdate"));
        tab("btcrmupdate");
        // D-404 is listed above C-302, so the newest task comes first.
        assertEquals("D-404 C-302", shown("recyclerviewcrmupdate"));
    }

    @Test
    public void aTaskWithoutANameIsRefused() {
        tasks().until(() -> ((Spinner) phone.view("asigncategory")).getCount() > 0);
        // Only the flat number is filled, so the name check has to fire before anything is stored.
        phone.type("asignflatnumber", "D-404").tap("asignsubmit");
        assertEquals("Enter Task Name", ((EditText) phone.view("asigntaskname")).getError().toString());
        // Five is the seeded task count, so the refused task was not stored.
        assertEquals(5, store.t("tasks").size());
    }

    @Test
    public void theTabsListTheirOwnTasks() {
        tasks();
        tab("btcrmtrack");
        assertEquals("C-302", shown("recyclerviewcrmtrack"));
        // The status view on a Track row is INVISIBLE rather than GONE, so it still keeps its
        // space in the row layout.
        assertEquals(View.INVISIBLE, phone.view("crmtacktaskstatus").getVisibility());
        tab("btcrmupdate");
        // B-110 is task 5 and A-101 is task 1, listed with the higher id first.
        assertEquals("B-110 A-101", shown("recyclerviewcrmupdate"));
        tab("btcrmcomplete");
        assertEquals("A-305", shown("recyclerviewcrmcomp"));

        // User 1 sees two tracked tasks, no updates, and the same completed task A-305.
        as("1");
        tasks();
        tab("btcrmtrack");
        assertEquals("B-204 A-101", shown("recyclerviewcrmtrack"));
        tab("btcrmupdate");
        // The Update and Complete tabs show "No data Available" with a lowercase d, while Track
        // shows "No Data Available"; the assertions pin each text.
        assertEquals("No data Available", phone.text("tvsubcattaskupdate"));
        assertEquals(0, rows("recyclerviewcrmupdate"));
        tab("btcrmcomplete");
        assertEquals("A-305", shown("recyclerviewcrmcomp"));

        // User 9 has no tasks, so the count arrives as Track(0) and each empty tab shows its own
        // text.
        as("9");
        tasks();
        assertEquals("Track(0)", phone.text("btcrmtrack"));
        tab("btcrmtrack");
        assertEquals("No Data Available", phone.text("tvsubcattasktrack"));
        tab("btcrmcomplete");
        assertEquals("No data Available", phone.text("tvsubcattaskcmpl"));
    }

    @Test
    public void aCommentIsAddedToTheDiscussionAndAnEmptyOneRefused() {
        tasks();
        // A-101's row opens its discussion room, where two posts are seeded, one of them reading
        // Tiles ordered.
        tab("btcrmupdate").tap("A-101");
        phone.on(CrmTaskDiscRoom.class);
        phone.until(() -> rows("recyclerviewcrmdisc") == 2);
        assertTrue(phone.screen().contains("Tiles ordered"));
        // An empty comment only sets a field error, and task_posts keeps its three seeded posts.
        phone.tap("crmsubcomment");
        assertEquals("Enter Comment", ((EditText) phone.view("crmdiscroomaddcomment")).getError().toString());
        assertEquals(3, store.t("task_posts").size());

        phone.type("crmdiscroomaddcomment", "Grout tomorrow").tap("crmsubcomment");
        phone.until(() -> "Comment Updated successfully".equals(phone.toast()) && rows("recyclerviewcrmdisc") == 3);
        ((RecyclerView) phone.view("recyclerviewcrmdisc")).scrollToPosition(2);
        // The new post is the third row, so it has to be scrolled into view and laid out before
        // screen() can include it.
        phone.settle();
        // The post is credited to Asha Rao, the name of signed-in user 2, and dated today.
        assertTrue(phone.screen().contains("discroomcreatedby: Asha Rao\n    - discroomdate: " + Store.today() + "\n    - discroompost: Grout tomorrow"));
        // Three posts were seeded, so the new one is stored with tp_id 4.
        assertEquals("Grout tomorrow", Store.s(store.find("task_posts", "tp_id", "4"), "task_posts"));
    }

    @Test
    public void aStatusChangeMovesTheTaskToComplete() {
        tasks();
        // Tapping the status text Open picks A-101, because B-110, the other row, is On Hold.
        tab("btcrmupdate").tap("Open");
        phone.on(CrmTaskStatusupdate.class);
        // The spinner holds four statuses and starts on the task's current one.
        phone.until(() -> ((Spinner) phone.view("crmtaskstatushik")).getCount() == 4);
        assertEquals("Open", ((Spinner) phone.view("crmtaskstatushik")).getSelectedItem());
        phone.pick("crmtaskstatushik", "Completed").tap("taskstaussubmit");
        // On return the counts are fetched again: Update drops from 2 to 1 and Complete rises from
        // 1 to 2.
        phone.until(() -> phone.top() instanceof CRMTaskManager && phone.text("btcrmcomplete").equals("Complete(2)"));
        assertEquals("Status Updated Successfully..", phone.toast());
        assertEquals("Update(1)", phone.text("btcrmupdate"));
        // Completed is stored as status 4.
        assertEquals("4", task("1", "status_id"));
        tab("btcrmcomplete");
        // A-101 now sits below A-305 on the Complete tab.
        assertEquals("A-305 A-101", shown("recyclerviewcrmcomp"));
    }

    @Test
    public void theDiscussionRoomShowsAChangedStatusAndItsReassignCancels() {
        // Opens the room straight from an Intent carrying the extras it reads, here for task 5,
        // B-110, which is On Hold.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CrmTaskDiscRoom.class);
        phone.open(i.putExtra("taskid", "5").putExtra("taskname", "B-110").putExtra("taskstatus", "On Hold")
                .putExtra("taskstatusid", "3").putExtra("taskduedate", "2030-01-01"));
        // The reassign spinner holds three employees, and tasksubmitcancel leads back to the room.
        phone.tap("taskreasign").on(CrmDiscReassign.class);
        phone.until(() -> ((Spinner) phone.view("crmtaskstatushik")).getCount() == 3).tap("tasksubmitcancel");
        phone.on(CrmTaskDiscRoom.class);
        phone.tap("taskreasign").until(() -> ((Spinner) phone.view("crmtaskstatushik")).getCount() == 3);
        // Leaving a second time, by crmsstatusupdate, also returns to the room, and task 5 stays
        // assigned to user 2.
        phone.tap("crmsstatusupdate").on(CrmTaskDiscRoom.class);
        assertEquals("2", task("5", "assigned_to"));

        // Choosing In Progress stores status 2 and updates the room's status text when the room is
        // shown again.
        phone.tap("On Hold").on(CrmTaskStatusupdate.class);
        phone.until(() -> ((Spinner) phone.view("crmtaskstatushik")).getCount() == 4).pick("crmtaskstatushik", "In Progress").tap("taskstaussubmit");
        phone.until(() -> phone.top() instanceof CrmTaskDiscRoom);
        assertEquals("In Progress", phone.text("taskstatus"));
        assertEquals("2", task("5", "status_id"));
    }

    @Test
    public void aReassignChangesTheAssignee() {
        tasks();
        // The only row on user 2's Track tab is C-302, task 3, so its Reassign text is tapped.
        tab("btcrmtrack").tap("Reassign");
        phone.on(CrmDiscReassign.class);
        phone.until(() -> ((Spinner) phone.view("crmtaskstatushik")).getCount() == 3);
        phone.pick("crmtaskstatushik", "Asha Rao").tap("taskstaussubmit");
        // Reassigning to Asha Rao, user 2, gives user 2 a third task to update.
        phone.until(() -> phone.top() instanceof CRMTaskManager && phone.text("btcrmupdate").equals("Update(3)"));
        assertEquals("Task Reassigned Successfully", phone.toast());
        assertEquals("2", task("3", "assigned_to"));
    }

    @Test
    public void loadMoreFetchesEveryPageAndStopsAfterAShortOne() {
        // Adding 35 open tasks that user 2 created for user 3 to the seeded C-302 gives 36 tracked
        // tasks, loaded in pages of 15, 15 and 6.
        for (int i = 0; i < 35; i++) store.add("tasks", "task_id", Store.obj("task_name", "T" + i, "project_id", "1", "flat_number", "F-" + i,
                "created_by", "2", "assigned_to", "3", "priority_id", "1", "status_id", "1", "category_id", "1", "due_date", "2030-01-01"));
        tasks();
        tab("btcrmtrack");
        RecyclerView list = phone.view("recyclerviewcrmtrack");
        // Each pass expects the count left by the pass before: 15, then 30, then 36, and a final
        // 36 showing that the short page of 6 ended paging.
        for (int expected : new int[] {15, 30, 36, 36}) {
            assertEquals(expected, rows("recyclerviewcrmtrack"));
            // The first scroll reaches the last loaded row, and the second reaches the adapter's
            // current end, which may have grown after the first.
            list.scrollToPosition(expected - 1);
            phone.settle();
            list.scrollToPosition(rows("recyclerviewcrmtrack") - 1);
            phone.settle();
            // The load-more request runs after a delay, so the main looper is advanced three
            // seconds before waiting.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            // min(...) caps the wait at the total, so after 30 rows it waits for 36, not 45.
            phone.until(() -> list.getAdapter().getItemCount() >= Math.min(expected + 15, 36));
        }
        // The greedy pattern drops everything up to the last space and keeps the last row on
        // screen, and that row is the oldest task, C-302.
        assertEquals("C-302", shown("recyclerviewcrmtrack").replaceAll(".* ", ""));
        assertNull(phone.dialog());
    }

    /** Adds n tasks of one kind (flat numbers P-0, P-1, ...). */
    private void addTasks(int n, String prefix, String createdBy, String assignedTo, String status) {
        for (int i = 0; i < n; i++) store.add("tasks", "task_id", Store.obj("task_name", "T" + i, "project_id", "1", "flat_number", prefix + "-" + i,
                "created_by", createdBy, "assigned_to", assignedTo, "priority_id", "1", "status_id", status, "category_id", "1", "due_date", "2030-01-01"));
    }

    /** Scrolls the list from its top to its end and lets the delayed load-more run. */
    private void scrollToEnd(String list) {
        RecyclerView v = phone.view(list);
        v.scrollToPosition(0);
        phone.settle();
        v.scrollToPosition(rows(list) - 1);
        phone.settle();
        // Advancing three seconds lets any delayed load-more run, and the settle after it lays out
        // the rows it added.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        phone.settle();
    }

    @Test
    public void aFullLastPageEndsPagingWithoutANoDataText() {
        // Each call feeds one tab: 14 open tasks that user 2 created join Track's 1, 13 assigned
        // to user 2 join Update's 2, and 14 completed ones join Complete's 1, so every tab totals
        // exactly 15, one full page.
        addTasks(14, "K", "2", "3", "1");
        addTasks(13, "U", "3", "2", "1");
        addTasks(14, "D", "2", "3", "4");
        tasks();
        assertEquals("Track(15) Update(15) Complete(15)", phone.text("btcrmtrack") + " " + phone.text("btcrmupdate") + " " + phone.text("btcrmcomplete"));
        for (String[] t : new String[][] {{"btcrmtrack", "recyclerviewcrmtrack", "tvsubcattasktrack"},
                {"btcrmupdate", "recyclerviewcrmupdate", "tvsubcattaskupdate"}, {"btcrmcomplete", "recyclerviewcrmcomp", "tvsubcattaskcmpl"}}) {
            tab(t[0]);
            assertEquals(15, rows(t[1]));
            // Scrolling to the end of a full 15-row page must leave the count at 15 and the tab's
            // no-data text hidden.
            scrollToEnd(t[1]);
            assertEquals(15, rows(t[1]));
            assertFalse(t[2], phone.view(t[2]).isShown());
            ((RecyclerView) phone.view(t[1])).scrollToPosition(0);
            phone.settle();
            ((RecyclerView) phone.view(t[1])).scrollToPosition(14);
            phone.settle();
            // Scrolling up and back down again must add no rows, so paging has ended for this tab.
            assertEquals(t[1], 15, rows(t[1]));
        }
    }

    @Test
    public void aFailedPageIsFetchedAgainAndALeftTabIgnoresItsPendingPage() {
        // 19 completed tasks plus the seeded A-305 make 20 on the Complete tab, loaded in pages of
        // 15 and 5.
        addTasks(19, "D", "2", "3", "4");
        tasks();
        tab("btcrmcomplete");
        assertEquals(15, rows("recyclerviewcrmcomp"));
        ((RecyclerView) phone.view("recyclerviewcrmcomp")).scrollToPosition(14);
        // Scrolling to row 14 schedules the delayed load of the second page.
        phone.settle();
        // The test leaves for Track before the delay runs, and when the looper is advanced the
        // pending Complete page must not land in the Track list, which keeps only C-302.
        tab("btcrmtrack");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        phone.settle();
        assertEquals("C-302", shown("recyclerviewcrmtrack"));

        tab("btcrmcomplete");
        String completed = Urls.CRMTASKCOMPLETED;
        // Urls fields are static and shared by every test, so the original route is put back in
        // finally even when an assertion throws.
        Urls.CRMTASKCOMPLETED = Urls.MAINURL + "down?";
        try {
            scrollToEnd("recyclerviewcrmcomp");
            phone.until(() -> phone.view("progressBarcatgeory").getVisibility() == View.GONE);
            // The failed fetch adds nothing, and the progress bar still hides.
            assertEquals(15, rows("recyclerviewcrmcomp"));
        } finally {
            Urls.CRMTASKCOMPLETED = completed;
        }
        // With the route restored, scrolling again fetches the same page and the list reaches 20.
        scrollToEnd("recyclerviewcrmcomp");
        phone.until(() -> rows("recyclerviewcrmcomp") == 20);
    }

    @Test
    public void theDiscussionPagesTwentyPostsAtATime() {
        // Adding 23 posts to the two seeded for task 1 makes 25, loaded as a page of 20 and then
        // one of 5.
        for (int i = 0; i < 23; i++) store.add("task_posts", "tp_id", Store.obj("task_id", "1", "created_by", "2", "created_date", "2030-01-01", "task_posts", "Post " + i));
        tasks();
        tab("btcrmupdate").tap("A-101");
        phone.on(CrmTaskDiscRoom.class);
        phone.until(() -> rows("recyclerviewcrmdisc") == 20);
        scrollToEnd("recyclerviewcrmdisc");
        phone.until(() -> rows("recyclerviewcrmdisc") == 25);
    }

    @Test
    public void anOfflineDiscussionAndAFailedStatusListDoNotCrash() {
        // The current network is saved so it can be restored after the offline part.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        phone.open(new Intent(RuntimeEnvironment.getApplication(), CrmTaskDiscRoom.class).putExtra("taskid", "5").putExtra("taskname", "B-110")
                .putExtra("taskstatus", "On Hold").putExtra("taskstatusid", "3").putExtra("taskduedate", "2030-01-01"));
        phone.view("Please check your network connection");
        phone.tap("OK");
        // OK closes the alert and finishes the discussion room, leaving no screen on the stack.
        assertTrue(phone.stack.isEmpty());
        shadowOf(cm).setActiveNetworkInfo(network);

        // The status list fails. The spinner selects as Android's does: an empty one calls no listener.
        String types = Urls.TASKSTATUSTYPE;
        Urls.TASKSTATUSTYPE = Urls.MAINURL + "down";
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Waiting until no dialog is shown lets the failed status request finish before the
            // spinner is read.
            phone.start(CrmTaskStatusupdate.class).until(() -> phone.dialog() == null);
        } finally {
            Urls.TASKSTATUSTYPE = types;
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        assertEquals(0, ((Spinner) phone.view("crmtaskstatushik")).getCount());
    }
}
