/*
 * Drives app screens under Robolectric as a phone would, keeping its own back stack of activity
 * controllers with the top screen at the head of the deque. open builds and sets up a screen and
 * stops the one below it. follow is called by settle and until after they idle the main looper: it
 * opens screens the app started, sends other apps' intents to outside, creates started services,
 * destroys finishing screens and resumes whichever screen comes back to the top. The user actions
 * find views in the showing dialog or the top screen and end with settle, so each call returns
 * once the app goes quiet. SERVER is created once per JVM, when the class loads.
 */
package tranquil.crm.woodstock;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import crmstub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the phone's part for the launcher and the tests: starts screens in Robolectric, creates the
 * activities and services that screens start, brings back the screen below when one finishes, and
 * acts on views as a user would. The stub server runs in this JVM; the app reaches it through the
 * system property crm.mainurl, set before the app's Urls class loads.
 */
public class Phone {
    /**
     * Set once, on class load; it is null when crm.mainurl was already set, because then no stub
     * is started.
     */
    public static final StubServer SERVER = server();

    /**
     * Starts the stub on a free port (0) and publishes its URL in crm.mainurl; when the property
     * is already set, that URL is kept and null is returned.
     */
    private static StubServer server() {
        String url = System.getProperty("crm.mainurl");
        if (url != null) return null;
        StubServer s = StubServer.start(0);
        System.setProperty("crm.mainurl", s.mainUrl());
        return s;
    }

    /**
     * The head is the top screen: push adds at the head, and peek and stream read from it, so
     * skip(1) yields the screen just below.
     */
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Each service follow creates after the app starts it, in start order.
     */
    public final List<Service> services = new ArrayList<>();
    /** Intents for other apps (dialer, settings), which a phone would hand on. */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * Records the intents the app passes to startActivity and startService; follow drains both
     * queues.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    public Phone start(Class<? extends Activity> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public Phone open(Intent intent) {
        // Captured before the push, because top() reads the head.
        Activity below = stack.isEmpty() ? null : top();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent);
        stack.push(c);
        // setup runs create, start, post-create, resume and visible, so the new screen is live
        // before the one below is stopped.
        c.setup();
        // A screen that is already finishing is left alone here. Example: a splash that starts the
        // login and finishes is never stopped; follow later destroys it directly, since it is no
        // longer the top.
        if (below != null && !below.isFinishing()) stack.stream().skip(1).findFirst().ifPresent(b -> b.pause().stop());
        return this;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The component must name a class on the test classpath; an unknown name becomes an
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T on(Class<T> screen) {
        // Fails the test with both class names when the top screen has another type.
        if (!screen.isInstance(top())) throw new AssertionError("on " + top().getClass().getSimpleName() + ", not " + screen.getSimpleName());
        return (T) top();
    }

    /** Runs the main looper and follows started and finished screens until nothing happens for a while. */
    public Phone settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Example: each pass that finds work resets quietSince, and idle passes sleep 20 ms, so
        // about twenty idle passes in a row (400 ms) end the loop; after 15 s it ends regardless.
        long quietSince = System.currentTimeMillis(), end = quietSince + 15000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
            // Read before idle(), since idle() runs what was pending.
            boolean busy = !looper.isIdle();
            looper.idle();
            busy |= follow();
            if (busy) quietSince = System.currentTimeMillis();
            else sleep(20);
        }
        return this;
    }

    /** Settles until the condition holds (network replies come from other threads). */
    public Phone until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // The condition is read first, so a condition that already holds goes straight to settle.
        while (!condition.getAsBoolean()) {
            // After 15 s the test fails, naming the current top screen.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out on " + top().getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            sleep(20);
        }
        // A final settle lets the screen the condition reached finish its own pending work.
        return settle();
    }

    private boolean follow() {
        boolean moved = false;
        Intent next;
        // Intents for this package open on the stack; those with no component or another package
        // go to outside. Screens opened here can start more screens, and this same loop picks
        // those up.
        while ((next = app.getNextStartedActivity()) != null) {
            ComponentName c = next.getComponent();
            if (c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) open(next);
            else outside.add(next);
            moved = true;
        }
        while ((next = app.getNextStartedService()) != null) {
            ServiceController<? extends Service> s = Robolectric.buildService(serviceClass(next), next);
            // Created and given one start command, with flags 0 and start id 1.
            services.add(s.create().startCommand(0, 1).get());
            moved = true;
        }
        // Read after the opens above, so a screen opened in this call counts as the top and is not
        // restarted.
        ActivityController<? extends Activity> wasTop = stack.peek();
        // Iterates over a copy because the stack changes inside the loop.
        for (ActivityController<? extends Activity> done : new ArrayList<>(stack)) {
            if (!done.get().isFinishing()) continue;
            stack.remove(done);
            (done == wasTop ? done.pause().stop() : done).destroy();
            moved = true;
        }
        // Example: with B finishing over A, B is paused, stopped and destroyed, then A, now at the
        // head, is restarted and resumed.
        if (!stack.isEmpty() && stack.peek() != wasTop) stack.peek().restart().resume();
        return moved;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    // ---- what a user does ----

    /** The open dialog, if one shows. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it shows, so a dismissed one is ignored.
        return d != null && d.isShowing() ? d : null;
    }

    private View root() {
        Dialog d = dialog();
        // A showing dialog is searched instead of the screen, except a progress dialog, which
        // leaves the screen underneath searchable.
        return d != null && !(d instanceof android.app.ProgressDialog) ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public int id(String name) {
        // Looks the name up as an app id first, then as a platform id; 0 means neither has it.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "tranquil.crm.woodstock");
        if (id == 0) id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
        return id;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V view(String idOrText) {
        View root = root();
        int id = id(idOrText);
        View v = id != 0 ? root.findViewById(id) : null;
        // When the id is unknown or not under root, a view whose text equals the string is used,
        // first among shown views only and then among all views.
        if (v == null) v = byText(root, idOrText, true);
        if (v == null) v = byText(root, idOrText, false); // e.g. a row of the closed drawer
        // The failure message carries the screen() dump.
        if (v == null) throw new AssertionError("no view " + idOrText + " on " + top().getClass().getSimpleName() + "\n" + screen());
        return (V) v;
    }

    public String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static View byText(View v, String text, boolean shownOnly) {
        // With shownOnly, a hidden view cuts off its whole subtree.
        if (shownOnly && !v.isShown()) return null;
        // contentEquals compares the characters of the CharSequence, so styled text matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first search, in which the first match in child order wins.
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = byText(g.getChildAt(i), text, shownOnly);
                if (found != null) return found;
            }
        }
        return null;
    }

    public Phone type(String id, String text) {
        ((EditText) view(id)).setText(text);
        return this;
    }

    public Phone tap(String idOrText) {
        View v = view(idOrText);
        // Walks from the view up through its View ancestors, so tapping a label reaches its
        // clickable row or container.
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            ViewParent parent = at.getParent();
            // The nearest view with a click listener takes the click.
            if (at.hasOnClickListeners()) {
                at.performClick();
                return settle();
            }
            // A row of a list (an AdapterView other than Spinner) gets an item click, with the
            // position and id the adapter reports for it.
            if (parent instanceof AdapterView && !(parent instanceof Spinner)) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return settle();
            }
        }
        // When the walk finds no listener and no list, the view's own performClick is still
        // called.
        v.performClick();
        return settle();
    }

    public Phone pick(String spinnerId, String item) {
        Spinner s = view(spinnerId);
        for (int i = 0; i < s.getCount(); i++) {
            // Items are compared through String.valueOf, so the item's toString must equal the
            // given text; the first equal item is selected.
            if (item.equals(String.valueOf(s.getItemAtPosition(i)))) {
                s.setSelection(i);
                return settle();
            }
        }
        throw new AssertionError("no item " + item + " in " + spinnerId);
    }

    public Phone date(String yyyyMmDd) {
        String[] p = yyyyMmDd.split("-");
        DatePickerDialog d = (DatePickerDialog) dialog();
        // The picker's months are zero-based, so a month of 03 is passed as 2. A date picker
        // dialog must already be showing.
        d.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return settle();
    }

    public Phone time(String hhMm) {
        String[] p = hhMm.split(":");
        TimePickerDialog d = (TimePickerDialog) dialog();
        // Example: 09:30 becomes updateTime(9, 30).
        d.updateTime(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return settle();
    }

    public Phone menu(String title) {
        Activity a = top();
        // home stands for the up button, android.R.id.home, which needs no menu lookup.
        MenuItem item = "home".equals(title) ? new RoboMenuItem(android.R.id.home) : null;
        Menu menu = shadowOf(a).getOptionsMenu();
        // With no options menu, the menu comes from the first support Toolbar in the window.
        if (item == null && menu == null) {
            android.support.v7.widget.Toolbar bar = findToolbar(a.getWindow().getDecorView());
            if (bar != null) menu = bar.getMenu();
        }
        for (int i = 0; item == null && menu != null && i < menu.size(); i++) {
            // The first item whose title equals the text is chosen.
            if (title.contentEquals(menu.getItem(i).getTitle())) item = menu.getItem(i);
        }
        if (item == null) throw new AssertionError("no menu item " + title);
        // Calls the screen's handler directly rather than tapping a menu view.
        a.onOptionsItemSelected(item);
        return settle();
    }

    private static android.support.v7.widget.Toolbar findToolbar(View v) {
        if (v instanceof android.support.v7.widget.Toolbar) return (android.support.v7.widget.Toolbar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.support.v7.widget.Toolbar t = findToolbar(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    public Phone back() {
        Dialog d = dialog();
        // A showing dialog takes the back press before the screen does.
        if (d != null) d.onBackPressed();
        else top().onBackPressed();
        return settle();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the screen shows: activity, title, visible texts with their ids, the last toast, the dialog. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        Activity a = top();
        b.append("screen: ").append(a.getClass().getName()).append("  title: ").append(a.getTitle()).append('\n');
        texts(a.getWindow().getDecorView(), b, "  ");
        Dialog d = dialog();
        if (d != null) {
            b.append("dialog:\n");
            texts(d.getWindow().getDecorView(), b, "  ");
        }
        b.append("toast: ").append(toast()).append('\n');
        return b.toString();
    }

    private void texts(View v, StringBuilder b, String indent) {
        if (!v.isShown()) return;
        // getId() > 0 skips views without an id; idName yields null for ids with no resource
        // entry.
        String name = v.getId() > 0 ? idName(v.getId()) : null;
        // Only non-empty texts are listed, and a spinner is listed with its selected item in
        // brackets.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(indent).append(name == null ? "" : name + ": ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof Spinner && ((Spinner) v).getSelectedItem() != null) {
            b.append(indent).append(name).append(" [").append(((Spinner) v).getSelectedItem()).append("]\n");
        }
        if (v instanceof ViewGroup) {
            // Each list child's texts are indented with "  - " under a rows: line, so rows stand
            // apart from the rest of the screen.
            boolean list = v instanceof AdapterView || v instanceof android.support.v7.widget.RecyclerView;
            if (list) b.append(indent).append(name).append(" rows:\n");
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b, list ? indent + "  - " : indent);
            }
        }
    }

    private static String idName(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
