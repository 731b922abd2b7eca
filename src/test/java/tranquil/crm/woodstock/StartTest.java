/*
 * Robolectric tests of how the app starts: the splash screen's check of a stored login against the
 * in-JVM stub server, the login form, and the password reminder. Each test gets a fresh Phone and
 * a reset store. Tests drive screens by view ids and texts and wait with until, because server
 * replies arrive on other threads. Results are read back from shared preferences, toasts, field
 * errors and the stub's outbox.
 */
package tranquil.crm.woodstock;

import android.content.Context;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crmstub.Store;
import tranquil.crm.woodstock.CrmNewModule.NewCrmDesignActivity;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issues 2 and 3: the app starts under Robolectric, checks the stored login, logs in, reminds a password. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty stack.
     */
    private final Phone phone = new Phone();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        // Resets the stub's data before each test, so changes such as the edited email below do
        // not carry over.
        Phone.SERVER.store().reset();
    }

    private String pref(String key) {
        return SharedPreference.getPreferences(context, key);
    }

    @Test
    public void splashWithNothingStoredOpensLogin() {
        phone.start(SplashScreen.class).until(() -> phone.top() instanceof LoginForm);
        // Only one screen is left: the splash finished after starting the login, and follow
        // destroyed it.
        assertEquals(1, phone.stack.size());
        assertEquals("Sign In", phone.text("butlogsignin"));
    }

    @Test
    public void splashWithAValidStoredPairOpensHome() {
        // The splash checks email and PASSWORD_CHECK against the stub; userid and USER_PIC hold
        // the values the login test shows a login storing.
        SharedPreference.setPreference(context, "email", "asha@example.com");
        SharedPreference.setPreference(context, "PASSWORD_CHECK", "asha123");
        SharedPreference.setPreference(context, "userid", "2");
        SharedPreference.setPreference(context, "USER_PIC", "0");
        phone.start(SplashScreen.class).until(() -> phone.top() instanceof NewCrmDesignActivity);
    }

    @Test
    public void splashWithAChangedPasswordOpensLogin() {
        SharedPreference.setPreference(context, "email", "asha@example.com");
        // Same email, with a password the stub does not hold for it.
        SharedPreference.setPreference(context, "PASSWORD_CHECK", "old-password");
        phone.start(SplashScreen.class).until(() -> phone.top() instanceof LoginForm);
    }

    @Test
    public void splashWithTheServerUnreachableOpensLogin() {
        SharedPreference.setPreference(context, "email", "asha@example.com");
        SharedPreference.setPreference(context, "PASSWORD_CHECK", "asha123");
        String server = Urls.MAINURL;
        // Urls.MAINURL is a mutable static; the finally block restores it so that later tests
        // reach the stub again.
        Urls.MAINURL = "http://127.0.0.1:1/app/mobileapp/"; // nothing listens there
        try {
            phone.start(SplashScreen.class).until(() -> phone.top() instanceof LoginForm);
        } finally {
            Urls.MAINURL = server;
        }
    }

    @Test
    public void loginStoresTheUserAndOpensHome() {
        phone.start(LoginForm.class).type("etlggemail", "asha@example.com").type("etlgpassword", "asha123").tap("butlogsignin");
        phone.until(() -> phone.top() instanceof NewCrmDesignActivity);
        // Every value a login stores is read back as a string.
        assertEquals("2", pref("userid"));
        assertEquals("asha@example.com", pref("email"));
        assertEquals("9000000002", pref("phonenumber"));
        assertEquals("Asha Rao", pref("username"));
        assertEquals("2", pref("usertype"));
        assertEquals("6", pref("regcount"));
        assertEquals("asha123", pref("PASSWORD_CHECK"));
        assertEquals("asha@example.com", pref("EMAIL_CHECK"));
        assertEquals("0", pref("USER_PIC"));
    }

    @Test
    public void loginRefusesAMalformedEmailAnEmptyPasswordAndAWrongPassword() {
        // Both field errors and the toast are checked right after tap's settle, with no waiting.
        phone.start(LoginForm.class).type("etlggemail", "asha@example").type("etlgpassword", "").tap("butlogsignin");
        assertEquals("Enter Valid Eamil", ((EditText) phone.view("etlggemail")).getError().toString());
        assertEquals("Enter Valid Password", ((EditText) phone.view("etlgpassword")).getError().toString());
        assertEquals("Enter All Values", phone.toast());

        phone.type("etlggemail", "asha@example.com").type("etlgpassword", "wrong").tap("butlogsignin");
        // A wrong password needs the server's reply, so the test waits on the toast; no user id is
        // stored.
        phone.until(() -> "Enter Valid Details".equals(phone.toast()));
        assertTrue(phone.top() instanceof LoginForm);
        assertEquals("", pref("userid"));
    }

    @Test
    public void forgotPasswordSendsAReminderToAKnownEmailOnly() {
        phone.start(LoginForm.class).tap("tvlogforgotpassword");
        phone.on(ForgotPassword.class);
        phone.type("etforgemailid", "nobody@example.com").tap("butforgsubmit");
        phone.until(() -> "Password sending Failed".equals(phone.toast()));
        // The unknown address leaves the stub's outbox empty.
        assertTrue(Phone.SERVER.store().outbox.isEmpty());

        phone.type("etforgemailid", "asha@example.com").tap("butforgsubmit");
        // A known address sends one reminder, and the form closes back to the login.
        phone.until(() -> phone.top() instanceof LoginForm);
        assertEquals("Password sent to Mail", phone.toast());
        assertEquals(1, Phone.SERVER.store().outbox.size());
    }

    @Test
    public void anEmailWithAPlusGetsItsReminderAndPassesTheStartCheck() {
        // Gives user 2 an address with a plus; the reminder's to field and the later login show
        // that it reaches the stub unchanged.
        Phone.SERVER.store().find("users", "user_id", "2").addProperty("user_email", "asha+crm@example.com");
        phone.start(LoginForm.class).tap("tvlogforgotpassword");
        phone.on(ForgotPassword.class);
        phone.type("etforgemailid", "asha+crm@example.com").tap("butforgsubmit");
        phone.until(() -> phone.toast() != null);
        assertEquals("Password sent to Mail", phone.toast());
        assertEquals("asha+crm@example.com", Store.s(Phone.SERVER.store().outbox.get(0), "to"));

        phone.on(LoginForm.class);
        phone.type("etlggemail", "asha+crm@example.com").type("etlgpassword", "asha123").tap("butlogsignin");
        phone.until(() -> phone.top() instanceof NewCrmDesignActivity);
        // Starting the splash again over home checks the login just stored; the test waits for any
        // other top screen, then asserts that it is home.
        phone.start(SplashScreen.class).until(() -> !(phone.top() instanceof SplashScreen));
        assertTrue(phone.top() instanceof NewCrmDesignActivity);
    }

    @Test
    public void forgotPasswordCancelAndUpClose() {
        phone.start(LoginForm.class).tap("tvlogforgotpassword");
        phone.on(ForgotPassword.class);
        phone.tap("butforgcancel");
        phone.on(LoginForm.class);
        // The up button, sent as menu home, also closes the reminder form.
        phone.tap("tvlogforgotpassword").menu("home");
        phone.on(LoginForm.class);
    }
}
