/*
 * Runs the CRM home dashboard: a navigation drawer, a toolbar menu, attendance shortcuts and four
 * rows of activity tiles (today, pending, future, overall) whose counts come from Retrofit
 * requests. onCreate reads the session values from SharedPreference, binds every view and
 * registers this activity as click listener for the tiles. It then starts eight count and
 * performance requests, each behind its own connectivity check and each with its own progress
 * dialog. After that it gathers a location from the network provider, a GPSTracker and the
 * Geocoder, posts it once with the current date and time, and starts EmployeeTrackService when a
 * location is available. onResume re-sends six of the eight dashboard requests, and tile clicks
 * open list screens with a tag and a title passed as extras.
 */
package tranquil.crm.woodstock.CrmNewModule;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

import tranquil.crm.woodstock.AttendanceModule.AttendanceDashboardActivity;
import tranquil.crm.woodstock.AttendanceModule.EmployeeTrack.EmployeeTrackService;
import tranquil.crm.woodstock.AttendanceModule.EmployeeTrack.GPSTracker;
import tranquil.crm.woodstock.AttendanceModule.LeaveRequestActivity;
import tranquil.crm.woodstock.AttendanceModule.MarkAttendanceActivity;
import tranquil.crm.woodstock.AttendanceModule.MyAttendanceCalenderActivity;
import tranquil.crm.woodstock.AttendanceModule.MyHolidaysActivity;
import tranquil.crm.woodstock.AttendanceModule.PayStatementActivity;
import tranquil.crm.woodstock.AttendanceModule.Responses.LocationEveryFiveMinutes;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.AttendanceModule.SiteVisitSearchActivity;
import tranquil.crm.woodstock.CrmNewModule.CrmAdapter.DrawerItemCustomAdapter;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.DailyDetailsResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.DataModel;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.FutureMainCountResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.MonthlyDetailsResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.OverAllMainResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.PendingMainCountResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.TodayMainCountResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.TotalBusinessResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.TotalSaleMeetResponse;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.DashboardWebView;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_FutureActivities.NewFutureCustomerActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_FutureActivities.NewFutureDesiginingActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_FutureActivities.NewFutureMeasurementsActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_FutureActivities.NewFutureNegotiationActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_FutureActivities.NewFutureOfficeVisitActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_FutureActivities.NewFuturePhoneCalls;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_FutureActivities.NewFutureSaleActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_OverallActivities.NewOverAllCustomerActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_OverallActivities.NewOverAllDesiginingActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_OverallActivities.NewOverAllMeasurementsActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_OverallActivities.NewOverAllNegotiationActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_OverallActivities.NewOverAllOfficeVisitActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_OverallActivities.NewOverAllPhoneCalls;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_OverallActivities.NewOverAllSaleActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_PendingActivities.NewPendingCustomerActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_PendingActivities.NewPendingDesiginingActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_PendingActivities.NewPendingMeasurementsActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_PendingActivities.NewPendingNegotiationActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_PendingActivities.NewPendingOfficeVisitActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_PendingActivities.NewPendingPhoneCalls;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_PendingActivities.NewPendingSaleActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_TodayActivities.NewTodayCustomerActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_TodayActivities.NewTodayDesiginingActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_TodayActivities.NewTodayMeasurementsActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_TodayActivities.NewTodayNegotiationActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_TodayActivities.NewTodayOfficeVisitActivity;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_TodayActivities.NewTodayPhoneCalls;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_TodayActivities.NewTodaySaleActivity;
import tranquil.crm.woodstock.LoginForm;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.crmtaskmanager.CRMTaskManager;
import tranquil.crm.woodstock.crmtaskmanager.SearchCrmOption;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.materialrequest.MaterialRequest;
import tranquil.crm.woodstock.overallactivity.CRMAddEnquiry;
import tranquil.crm.woodstock.overallactivity.CrmDisplay;
import tranquil.crm.woodstock.sitwalkins.SiteWalkins;

/**
 * One activity serves as the View.OnClickListener for every tile, shortcut and attendance row, and
 * as the LocationListener handed to LocationManager. onClick therefore dispatches on the view id.
 * onLocationChanged receives updates from both the network request made in onCreate and the
 * requests made by getLocation.
 */
public class NewCrmDesignActivity extends AppCompatActivity implements View.OnClickListener,LocationListener {

    TextView usernameTVID,mobileNumberTVID;
    CircleImageView img_icon;
    /**
     * These are the values posted by getLocationEveryFiveMinutes. locationS holds the geocoded
     * sub-locality, areaS the joined address lines, and timeS and dateS the clock reading taken in
     * onCreate. The two ...Str fields are the text form of latitudeS and langitudeS. All of them
     * stay null if onCreate returns at the permission check.
     */
    String locationS, areaS, timeS, dateS, langitudeStr, latitudeStr;
    /**
     * Boxed Doubles, so that having no location yet is null rather than 0.0. They are overwritten
     * in turn by the last network location, the GPSTracker location and the geocoded address, so
     * the last source that produced a value wins.
     */
    Double latitudeS, langitudeS;
    /**
     * Zero-padded two-digit parts of the current time, filled in onCreate before timeS is built
     * from them.
     */
    String hoursstring = "", minstring = "", secString = "";
    Integer hours, min, sec;
    /**
     * The last known location from the network provider, read once in onCreate right after updates
     * are requested. It is null when the provider has nothing cached.
     */
    Location networkLocation;
    private final static int START_HANDLER_DELAY = 30000;
    private final static int HANDLER_DELAY = 30000;
    /**
     * Session values read from SharedPreference at the start of onCreate. userIdStr and
     * userTypeStr are the arguments of every dashboard request, and logout writes empty strings
     * under the same keys.
     */
    String userIdStr, userTypeStr, userNameStr, userMobileStr;
    /**
     * mTitle holds the last title passed through the overridden setTitle; both fields start as the
     * activity title.
     */
    private CharSequence mTitle, mDrawerTitle;
    ImageView myAttendanceIMVID, createNewEnquiryIMVID;
    LinearLayout nav_menu_layout;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    ActionBarDrawerToggle mDrawerToggle;
    Toolbar toolbar;
    private String[] mNavigationDrawerItemTitles;
    /**
     * Header widgets. Tapping userDetailsRLID opens the performance screen, but only for one
     * stored user type; see onClick.
     */
    CircleImageView profilePic;
    TextView userNameTVID, userDesignationTVID;
    RelativeLayout userDetailsRLID;
    /**
     * Attendance shortcut rows. Each one is a case in onClick that starts its own attendance
     * screen.
     */
    LinearLayout markAttendanceLL, siteVisitUpdateLL, attendanceCalenderLL, myHolidaysLL, leaveRequestLL,
            payStatementLL;
    /**
     * Month and day figures, filled by getMonthlyDetails and getDailyDetails. Only the performance
     * values get a percent sign appended.
     */
    TextView monthPhoneCallTVID, monthMeetsTVID, monthSaleTVID, monthPerformenceTVID;
    TextView dayPhoneCallTVID, dayMeetsTVID, daySaleTVID, dayPerformenceTVID;
    /**
     * Lifetime totals. totalSalesTVID and totalMeetingsTVID come from getTotalSales, and
     * totalBusinessTVID from getTotalBusiness. Neither request is repeated in onResume, so these
     * keep the values loaded in onCreate.
     */
    TextView totalSalesTVID, totalBusinessTVID, totalMeetingsTVID;
    /**
     * The picture reference stored under "USER_PIC". The text "0" selects the bundled placeholder
     * image; any other value is handed to Picasso as an image location.
     */
    private String userPicStr;
    /**
     * Clickable tiles for the today row. Each id is a case in onClick that opens the matching
     * today list screen.
     */
    LinearLayout todayPhoneCallsLLID, todayCustomerMeetingsLLID, todayOfficeVisitsLLID, todayNegotiationLLID,
            todaySaleLLID, todayDesigningLLID, todayMeasurementsLLID;
    /**
     * Labels that callTodayMainCountApi fills as "Name(count)". For example, a server value of 4
     * for today's calls gives "Calls(4)".
     */
    TextView todayPhoneCount, todayMeetingsCount, todayOfficeVisitsCount, todayNegotiationCount, todaySaleCount, todayDesigningCount, todayMeasurementsCount;
    /**
     * Clickable tiles for the pending row, dispatched in onClick like the today row.
     */
    LinearLayout pendingPhoneCallsLLID, pendingCustomerMeetingsLLID, pendingOfficeVisitsLLID, pendingNegotiationLLID,
            pendingSaleLLID, pendingDesigningLLID, pendingMeasurementsLLID;
    /**
     * Labels that callPendingMainCountApi fills in the same "Name(count)" form, for example
     * "Sale(2)".
     */
    TextView pendingPhoneCount, pendingMeetingsCount, pendingOfficeVisitsCount, pendingNegotiationCount, pendingSaleCount, pendingDesigningCount, pendingMeasurementsCount;
    /**
     * Clickable tiles for the future row, dispatched in onClick.
     */
    LinearLayout futurePhoneCallsLLID, futureCustomerMeetingsLLID, futureOfficeVisitsLLID, futureNegotiationLLID,
            futureSaleLLID, futureDesigningLLID, futureMeasurementsLLID;
    /**
     * Labels that callFutureMainCountApi fills, for example "Measurements(1)" for a count of 1.
     */
    TextView futurePhoneCount, futureMeetingsCount, futureOfficeVisitsCount, futureNegotiationCount, futureSaleCount,
            futureDesigningCount, futureMeasurementsCount;
    /**
     * Clickable tiles for the overall row, dispatched in onClick.
     */
    LinearLayout overallPhoneCallsLLID, overallCustomerMeetingsLLID, overallOfficeVisitsLLID, overallNegotiationLLID,
            overallSaleLLID, overallDesigningLLID, overallMeasurementsLLID;
    /**
     * Labels that callOverAllMainCountApi fills. Two of its formats differ slightly: a sale count
     * of 3 gives "Sale( 3)", and a designing count of 5 gives "Designing(5 )".
     */
    TextView overallPhoneCount, overallMeetingsCount, overallOfficeVisitsCount, overallNegotiationCount,
            overallSaleCount, overallDesigningCount, overallMeasurementsCount;
    /**
     * Extra shortcuts. tasksMainLL opens the task manager, cpLeadsLL opens a web view, and
     * addNewEnquiryLL opens the enquiry form.
     */
    LinearLayout tasksMainLL;
    LinearLayout cpLeadsLL, addNewEnquiryLL;

    /**
     * Builds the screen and starts all network work, in this order: GPS prompt, session read,
     * drawer and view binding, eight dashboard requests, location gathering, location post,
     * tracking service. The permission return further down splits the method: when neither
     * location permission is held, everything from the network location request onward is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById. Every lookup below assumes its id exists
        // in z_new_home_screen; otherwise the setOnClickListener and setText calls that follow
        // would throw NullPointerException.
        setContentView(R.layout.z_new_home_screen);

        // Only the GPS provider is checked here. With GPS off the prompt appears even when the
        // network provider is on.
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = service
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            // A custom dialog built from location_alert. OK may open the location settings, and
            // Cancel only dismisses.
            final Dialog dialog = new Dialog(NewCrmDesignActivity.this);
            dialog.setContentView(R.layout.location_alert);
            TextView alertOkBtn = (TextView) dialog.findViewById(R.id.alertOkBtn);
            alertOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings screen opens, and the dialog closes, unless the
                    // allowed-providers setting already lists GPS.
                    String networksprovider = Settings.Secure.getString(
                            NewCrmDesignActivity.this.getContentResolver(),
                            Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    if (networksprovider == null
                            || !networksprovider.contains(LocationManager.GPS_PROVIDER)) {
                        startActivity(new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    }
                }
            });
            TextView alertCancelBtn = (TextView) dialog.findViewById(R.id.alertCancelBtn);
            alertCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // show() does not block. onCreate carries on binding views and sending requests while
            // the dialog is on screen.
            dialog.show();
        }
        // Sets the enter and exit animations for the transition into this activity.
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);
        // The keys here must be the ones logout overwrites; userIdStr and userTypeStr feed every
        // request below.
        userIdStr = SharedPreference.getPreferences(NewCrmDesignActivity.this, "userid");
        userTypeStr = SharedPreference.getPreferences(NewCrmDesignActivity.this, "usertype");
        userNameStr = SharedPreference.getPreferences(NewCrmDesignActivity.this, "username");
        userMobileStr = SharedPreference.getPreferences(NewCrmDesignActivity.this, "phonenumber");

        mTitle = mDrawerTitle = getTitle();
        mNavigationDrawerItemTitles = getResources().getStringArray(R.array.navigation_drawer_items_array);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        nav_menu_layout = (LinearLayout) findViewById(R.id.nav_menu_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        // toolbar2 becomes the support action bar. setTitle, the drawer toggle and
        // onCreateOptionsMenu all rely on it, so it must be set before them. Its own title text is
        // hidden on the next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        usernameTVID = (TextView) findViewById(R.id.sideMenuUsernameTVID);
        img_icon = (CircleImageView) findViewById(R.id.img_icon);
        mobileNumberTVID = (TextView) findViewById(R.id.mobileNumberTVID);
        usernameTVID.setText(userNameStr);
        mobileNumberTVID.setText(userMobileStr);
        // The array order fixes drawer positions 0 to 4, and DrawerItemClickListener switches on
        // those positions. Adding, removing or reordering entries here needs the same change in
        // its cases.
        DataModel[] drawerItem = new DataModel[5];
        drawerItem[0] = new DataModel(R.drawable.ic_home, "Home");
        drawerItem[1] = new DataModel(R.drawable.tasks, "Tasks");
        drawerItem[2] = new DataModel(R.drawable.walkins, "Walkins");
        drawerItem[3] = new DataModel(R.drawable.createlead, "Create");
        drawerItem[4] = new DataModel(R.drawable.ic_logout, "Logout");
        // The adapter draws each DataModel icon and label with the z_menu_list_item row layout.
        DrawerItemCustomAdapter adapter = new DrawerItemCustomAdapter(this, R.layout.z_menu_list_item, drawerItem);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new NewCrmDesignActivity.DrawerItemClickListener());
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is created after mDrawerLayout and toolbar are assigned, because its
        // constructor takes both. It is then registered as the drawer listener so its icon follows
        // the drawer's movement.
        setupDrawerToggle();
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        userPicStr = SharedPreference.getPreferences(NewCrmDesignActivity.this, "USER_PIC");
        profilePic = (CircleImageView) findViewById(R.id.profilePic);
        // The same image goes into both the header picture and the side menu picture. Picasso
        // loads it asynchronously, so the views may show empty until the load completes.
        if (userPicStr.equals("0")) {
            Picasso.with(this).load(R.drawable.userpic).into(profilePic);
            Picasso.with(this).load(R.drawable.userpic).into(img_icon);
        } else {
            Picasso.with(this).load(userPicStr).into(profilePic);
            Picasso.with(this).load(userPicStr).into(img_icon);
        }
        userNameTVID = (TextView) findViewById(R.id.userNameTVID);
        userDesignationTVID = (TextView) findViewById(R.id.userDesignationTVID);
        userNameTVID.setText(userNameStr);
        monthPhoneCallTVID = (TextView) findViewById(R.id.monthPhoneCallTVID);
        monthMeetsTVID = (TextView) findViewById(R.id.monthMeetsTVID);
        monthSaleTVID = (TextView) findViewById(R.id.monthSaleTVID);
        monthPerformenceTVID = (TextView) findViewById(R.id.monthPerformenceTVID);
        dayPhoneCallTVID = (TextView) findViewById(R.id.dayPhoneCallTVID);
        dayMeetsTVID = (TextView) findViewById(R.id.dayMeetsTVID);
        daySaleTVID = (TextView) findViewById(R.id.daySaleTVID);
        dayPerformenceTVID = (TextView) findViewById(R.id.dayPerformenceTVID);
        totalBusinessTVID = (TextView) findViewById(R.id.totalBusinessTVID);
        totalSalesTVID = (TextView) findViewById(R.id.totalSalesTVID);
        totalMeetingsTVID = (TextView) findViewById(R.id.totalMeetingsTVID);
        userDetailsRLID = (RelativeLayout) findViewById(R.id.userDetailsRLID);

        // Two image shortcuts. The attendance one opens the same screen as markAttendanceLL, and
        // the enquiry one opens the same form as addNewEnquiryLL and drawer item 3.
        myAttendanceIMVID = (ImageView) findViewById(R.id.myAttendenceIMVID);
        createNewEnquiryIMVID = (ImageView) findViewById(R.id.createNewEnquiryIMVID);
        myAttendanceIMVID.setOnClickListener(this);
        createNewEnquiryIMVID.setOnClickListener(this);

        // Today row: seven tiles are bound and wired to onClick, then their seven count labels are
        // bound. The same pattern repeats below for the pending, future and overall rows.
        todayPhoneCallsLLID = (LinearLayout) findViewById(R.id.todayPhoneCallsLLID);
        todayCustomerMeetingsLLID = (LinearLayout) findViewById(R.id.todayCustomerMeetingsLLID);
        todayOfficeVisitsLLID = (LinearLayout) findViewById(R.id.todayOfficeVisitsLLID);
        todayNegotiationLLID = (LinearLayout) findViewById(R.id.todayNegotiationLLID);
        todaySaleLLID = (LinearLayout) findViewById(R.id.todaySaleLLID);
        todayDesigningLLID = (LinearLayout) findViewById(R.id.todayDesigningLLID);
        todayMeasurementsLLID = (LinearLayout) findViewById(R.id.todayMeasurementsLLID);

        todayPhoneCallsLLID.setOnClickListener(this);
        todayCustomerMeetingsLLID.setOnClickListener(this);
        todayOfficeVisitsLLID.setOnClickListener(this);
        todayNegotiationLLID.setOnClickListener(this);
        todaySaleLLID.setOnClickListener(this);
        todayDesigningLLID.setOnClickListener(this);
        todayMeasurementsLLID.setOnClickListener(this);

        todayPhoneCount = (TextView) findViewById(R.id.todayPhoneCount);
        todayMeetingsCount = (TextView) findViewById(R.id.todayMeetingsCount);
        todayOfficeVisitsCount = (TextView) findViewById(R.id.todayOfficeVisitsCount);
        todayNegotiationCount = (TextView) findViewById(R.id.todayNegotiationCount);
        todaySaleCount = (TextView) findViewById(R.id.todaySaleCount);
        todayDesigningCount = (TextView) findViewById(R.id.todayDesigningCount);
        todayMeasurementsCount = (TextView) findViewById(R.id.todayMeasurementsCount);

        // Pending row tiles, followed by their listeners and count labels.
        pendingPhoneCallsLLID = (LinearLayout) findViewById(R.id.pendingPhoneCallsLLID);
        pendingCustomerMeetingsLLID = (LinearLayout) findViewById(R.id.pendingCustomerMeetingsLLID);
        pendingOfficeVisitsLLID = (LinearLayout) findViewById(R.id.pendingOfficeVisitsLLID);
        pendingNegotiationLLID = (LinearLayout) findViewById(R.id.pendingNegotiationLLID);
        pendingSaleLLID = (LinearLayout) findViewById(R.id.pendingSaleLLID);
        pendingDesigningLLID = (LinearLayout) findViewById(R.id.pendingDesigningLLID);
        pendingMeasurementsLLID = (LinearLayout) findViewById(R.id.pendingMeasurementsLLID);

        pendingPhoneCallsLLID.setOnClickListener(this);
        pendingCustomerMeetingsLLID.setOnClickListener(this);
        pendingOfficeVisitsLLID.setOnClickListener(this);
        pendingNegotiationLLID.setOnClickListener(this);
        pendingSaleLLID.setOnClickListener(this);
        pendingDesigningLLID.setOnClickListener(this);
        pendingMeasurementsLLID.setOnClickListener(this);

        pendingPhoneCount = (TextView) findViewById(R.id.pendingPhoneCount);
        pendingMeetingsCount = (TextView) findViewById(R.id.pendingMeetingsCount);
        pendingOfficeVisitsCount = (TextView) findViewById(R.id.pendingOfficeVisitsCount);
        pendingNegotiationCount = (TextView) findViewById(R.id.pendingNegotiationCount);
        pendingSaleCount = (TextView) findViewById(R.id.pendingSaleCount);
        pendingDesigningCount = (TextView) findViewById(R.id.pendingDesigningCount);
        pendingMeasurementsCount = (TextView) findViewById(R.id.pendingMeasurementsCount);

        // Future row tiles, followed by their listeners and count labels.
        futurePhoneCallsLLID = (LinearLayout) findViewById(R.id.futurePhoneCallsLLID);
        futureCustomerMeetingsLLID = (LinearLayout) findViewById(R.id.futureCustomerMeetingsLLID);
        futureOfficeVisitsLLID = (LinearLayout) findViewById(R.id.futureOfficeVisitsLLID);
        futureNegotiationLLID = (LinearLayout) findViewById(R.id.futureNegotiationLLID);
        futureSaleLLID = (LinearLayout) findViewById(R.id.futureSaleLLID);
        futureDesigningLLID = (LinearLayout) findViewById(R.id.futureDesigningLLID);
        futureMeasurementsLLID = (LinearLayout) findViewById(R.id.futureMeasurementsLLID);

        futurePhoneCallsLLID.setOnClickListener(this);
        futureCustomerMeetingsLLID.setOnClickListener(this);
        futureOfficeVisitsLLID.setOnClickListener(this);
        futureNegotiationLLID.setOnClickListener(this);
        futureSaleLLID.setOnClickListener(this);
        futureDesigningLLID.setOnClickListener(this);
        futureMeasurementsLLID.setOnClickListener(this);

        futurePhoneCount = (TextView) findViewById(R.id.futurePhoneCount);
        futureMeetingsCount = (TextView) findViewById(R.id.futureMeetingsCount);
        futureOfficeVisitsCount = (TextView) findViewById(R.id.futureOfficeVisitsCount);
        futureNegotiationCount = (TextView) findViewById(R.id.futureNegotiationCount);
        futureSaleCount = (TextView) findViewById(R.id.futureSaleCount);
        futureDesigningCount = (TextView) findViewById(R.id.futureDesigningCount);
        futureMeasurementsCount = (TextView) findViewById(R.id.futureMeasurementsCount);

        // Overall row tiles, followed by their listeners and count labels.
        overallPhoneCallsLLID = (LinearLayout) findViewById(R.id.overallPhoneCallsLLID);
        overallCustomerMeetingsLLID = (LinearLayout) findViewById(R.id.overallCustomerMeetingsLLID);
        overallOfficeVisitsLLID = (LinearLayout) findViewById(R.id.overallOfficeVisitsLLID);
        overallNegotiationLLID = (LinearLayout) findViewById(R.id.overallNegotiationLLID);
        overallSaleLLID = (LinearLayout) findViewById(R.id.overallSaleLLID);
        overallDesigningLLID = (LinearLayout) findViewById(R.id.overallDesigningLLID);
        overallMeasurementsLLID = (LinearLayout) findViewById(R.id.overallMeasurementsLLID);

        overallPhoneCallsLLID.setOnClickListener(this);
        overallCustomerMeetingsLLID.setOnClickListener(this);
        overallOfficeVisitsLLID.setOnClickListener(this);
        overallNegotiationLLID.setOnClickListener(this);
        overallSaleLLID.setOnClickListener(this);
        overallDesigningLLID.setOnClickListener(this);
        overallMeasurementsLLID.setOnClickListener(this);

        overallPhoneCount = (TextView) findViewById(R.id.overallPhoneCount);
        overallMeetingsCount = (TextView) findViewById(R.id.overallMeetingsCount);
        overallOfficeVisitsCount = (TextView) findViewById(R.id.overallOfficeVisitsCount);
        overallNegotiationCount = (TextView) findViewById(R.id.overallNegotiationCount);
        overallSaleCount = (TextView) findViewById(R.id.overallSaleCount);
        overallDesigningCount = (TextView) findViewById(R.id.overallDesigningCount);
        overallMeasurementsCount = (TextView) findViewById(R.id.overallMeasurementsCount);

        // Attendance rows, each opening an attendance module screen from onClick.
        markAttendanceLL = (LinearLayout) findViewById(R.id.markAttendanceLL);
        siteVisitUpdateLL = (LinearLayout) findViewById(R.id.siteVisitUpdateLL);
        attendanceCalenderLL = (LinearLayout) findViewById(R.id.attendanceCalenderLL);
        myHolidaysLL = (LinearLayout) findViewById(R.id.myHolidaysLL);
        leaveRequestLL = (LinearLayout) findViewById(R.id.leaveRequestLL);
        payStatementLL = (LinearLayout) findViewById(R.id.payStatementLL);

        markAttendanceLL.setOnClickListener(this);
        siteVisitUpdateLL.setOnClickListener(this);
        attendanceCalenderLL.setOnClickListener(this);
        myHolidaysLL.setOnClickListener(this);
        leaveRequestLL.setOnClickListener(this);
        payStatementLL.setOnClickListener(this);
        // The header tap goes through onClick, which lets only one user type through.
        userDetailsRLID.setOnClickListener(this);
        tasksMainLL = (LinearLayout) findViewById(R.id.tasksMainLL);
        tasksMainLL.setOnClickListener(this);
        cpLeadsLL = (LinearLayout) findViewById(R.id.cpLeadsLL);
        addNewEnquiryLL = (LinearLayout) findViewById(R.id.addNewEnquiryLL);
        cpLeadsLL.setOnClickListener(this);
        addNewEnquiryLL.setOnClickListener(this);

        // Each request has its own connectivity check, so an offline start shows the same toast
        // eight times here. Online, all eight requests are in flight together, and each shows and
        // dismisses its own progress dialog in whatever order the replies arrive.
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            callTodayMainCountApi();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            callFutureMainCountApi();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            callPendingMainCountApi();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            callOverAllMainCountApi();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            getMonthlyDetails();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            getDailyDetails();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            getTotalSales();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        // Total business is requested only here, not in onResume.
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            getTotalBusiness();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        // Assigned before the permission return, so onDestroy has a manager to remove updates from
        // even when onCreate stops early.
        locationManager = (LocationManager) this
                .getSystemService(LOCATION_SERVICE);
        // Returns only when both fine and coarse permission are denied; holding either one lets
        // the code continue. On return, no coordinates, date or time are built, nothing is posted,
        // and the tracking service is not started. No permission request is made from this screen.
        if (ActivityCompat.checkSelfPermission(NewCrmDesignActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                NewCrmDesignActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Registers this activity for every network-provider update, with zero minimum time and
        // distance, so onLocationChanged can run often. The registration lasts until onDestroy
        // removes it.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, NewCrmDesignActivity.this);
        // The cached network location seeds the coordinates. A location from GPSTracker below
        // replaces it when one exists.
        networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (networkLocation != null) {
            latitudeS = networkLocation.getLatitude();
            langitudeS = networkLocation.getLongitude();
        }
        // The tracker is created only if none exists yet, and its location is taken only while
        // location is still null.
        if (mGPS == null) {
            mGPS = new GPSTracker(NewCrmDesignActivity.this);
        }
        if (mGPS != null) {
            if (location == null) {
                location = mGPS.getLocation();
            }
        }
        // The Geocoder asks for at most one address for this location. getFromLocation blocks
        // until the lookup returns, and here it runs on the main thread during onCreate.
        if (location != null) {
            latitudeS = location.getLatitude();
            langitudeS = location.getLongitude();
            Geocoder gcd = new Geocoder(NewCrmDesignActivity.this, Locale.getDefault());
            try {
                List<Address> addresses = gcd.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                // Only the first geocoder result is used. If the list is null or empty, locationS
                // and areaS stay null, and the coordinates keep the values of this device fix.
                if (addresses != null && addresses.size() > 0) {
                    String locality = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    locationS = addresses.get(0).getSubLocality();// this is area
                    // The coordinates sent to the server are taken from the geocoded address and
                    // replace the ones read from the device fix.
                    latitudeS = addresses.get(0).getLatitude();
                    langitudeS = addresses.get(0).getLongitude();
                    Address returnedAddress = addresses.get(0);
                    StringBuilder strReturnedAddress = new StringBuilder();
                    for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(",\n");
                    }
                    areaS = strReturnedAddress.append(returnedAddress.getAddressLine(returnedAddress.getMaxAddressLineIndex())).toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Calendar months start at 0, hence the +1. The parts are not padded, so year Y with month
        // index 2 and day 4 gives "Y-3-4".
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        dateS = (year + "-" + (month + 1) + "-" + day);

        // HOUR_OF_DAY is the 24-hour field, so the time sent runs from 00 to 23.
        hours = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        sec = c.get(Calendar.SECOND);

        // Pads each part below 10 with a leading zero. For example, hours 9, minutes 5 and seconds
        // 30 end up as "09 : 05 : 30" on the timeS line, with spaces around each colon.
        if (hours < 10) {
            hoursstring = "0" + hours;
        } else {
            hoursstring = hours + "";
        }
        if (min < 10) {
            minstring = "0" + min;
        } else {
            minstring = min + "";
        }
        if (sec < 10) {
            secString = "0" + sec;
        } else {
            secString = sec + "";
        }

        timeS = hoursstring + " : " + minstring + " : " + secString;
        // String.valueOf on a null Double gives the four-letter text "null". If no fix set the
        // coordinates, that text is what goes to the location endpoint.
        langitudeStr = String.valueOf(langitudeS);
        latitudeStr = String.valueOf(latitudeS);
        // The post is sent only when online and when a fresh mGPS.getLocation() call returns a
        // location. That second call only decides whether to post; the coordinates sent are the
        // ones computed above.
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            if (mGPS.getLocation() != null) {
                getLocationEveryFiveMinutes();
            } else {
                Toast.makeText(NewCrmDesignActivity.this, "Please turn on device gps....", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "Please check your internet connection...!", Toast.LENGTH_SHORT).show();
        }
        // The tracking service is started only for a non-null user id. Each failing branch shows
        // its own toast.
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            if (userIdStr != null) {
                TrackEmployeeLocation();
            } else {
                Toast.makeText(NewCrmDesignActivity.this, "Please login again...", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "Please check Internet connection...!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses a new GPSTracker rather than mGPS. If it returns a location, EmployeeTrackService is
     * started; otherwise a non-cancelable alert appears whose only button dismisses it without
     * opening settings. startService on a service that is already running delivers another start
     * request to that same instance.
     */
    private void TrackEmployeeLocation() {
        GPSTracker gps = new GPSTracker(NewCrmDesignActivity.this);
        if (gps.getLocation() != null) {
            startService(new Intent(this, EmployeeTrackService.class));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Turn on GPS...");
            builder.setMessage("Please turn on your 'Location Service' in settings!")
                    .setCancelable(false)
                    .setPositiveButton("OK!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Sends user id, date, address lines, sub-locality, time, latitude and longitude text to
     * TraceLocationResponse, in that argument order, which must match the interface. Its only
     * caller is onCreate, so one post is made for each onCreate that reaches it. Any argument may
     * be null, or the text "null", when geocoding or location reads produced nothing.
     */
    private void getLocationEveryFiveMinutes() {
        // This is the attendance module's ApiClient and ApiInterface, imported at the top. The
        // dashboard requests use the CRM module's classes, written out with full package names.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<LocationEveryFiveMinutes>> locationCall = apiInterface.TraceLocationResponse(userIdStr, dateS, areaS, locationS, timeS,
                latitudeStr, langitudeStr);
        locationCall.enqueue(new Callback<ArrayList<LocationEveryFiveMinutes>>() {
            @Override
            public void onResponse(Call<ArrayList<LocationEveryFiveMinutes>> call, retrofit2.Response<ArrayList<LocationEveryFiveMinutes>> response) {
                // A successful reply changes nothing on screen. Only onFailure, for a network
                // error or an unreadable body, shows a toast; a non-200 status passes silently.
                if (response.body() != null && response.code() == 200) {
                    ArrayList<LocationEveryFiveMinutes> locationResponse = response.body();
                    if (locationResponse != null && locationResponse.size() > 0) {
                        for (int i = 0; i < locationResponse.size(); i++) {
                            String msg = locationResponse.get(i).getMsg();
                            msg.equals("1");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LocationEveryFiveMinutes>> call, Throwable t) {
                Toast.makeText(NewCrmDesignActivity.this, "Location not find", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the location taken from mGPS in onCreate. Inside getLocation, a local variable with
     * the same name shadows this field, so that method never changes it.
     */
    Location location = null;
    /**
     * Filled from Calendar in onCreate; month keeps Calendar's zero-based value.
     */
    private int year, month, day;
    /**
     * Kept so onDestroy can unregister this listener.
     */
    LocationManager locationManager;
    GPSTracker mGPS = null;
    /**
     * Minimum distance in meters between updates, passed to the requests in getLocation.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 3;
    /**
     * Minimum time between updates, in milliseconds: 1000, which is one second.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 1;

    /**
     * Returns the last known location, trying GPS first and the network provider as a fallback,
     * and registers this activity for updates on each provider it tries. It returns null when both
     * permissions are missing, when neither provider is enabled, when neither provider has a
     * cached location, or when any exception is thrown and caught.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public Location getLocation() {
        Location location = null;
        // Below API 23, permissions are granted at install time, so the check only applies from 23
        // up. This early null return needs both fine and coarse location to be missing.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(
                NewCrmDesignActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(NewCrmDesignActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return null;
        }

        try {
            LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            if (locationManager != null) {
                // getting GPS status
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // getting network status
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // With both providers disabled, only a debug log is written and null is returned.
                if (!isGPSEnabled && !isNetworkEnabled) {
                    // no location provider is enabled
                    Log.d("ALEX-->", "No network provider enabled");

                } else {
                    // First get location from the GPS provider
                    if (isGPSEnabled) {
                        // Updates are requested even when a cached location exists, so later
                        // readings from this provider reach onLocationChanged.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastKnownLocation != null) {
                            location = lastKnownLocation;
                        }
                    }
                    // Fall back to the network provider
                    if (location == null && isNetworkEnabled) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("Network", "Network");
                        Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastKnownLocation != null) {
                            location = lastKnownLocation;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }

    /**
     * Logs the new coordinates, then calls getLocation(). The result is not stored, so the call's
     * effect is to request updates again with this listener, which replaces the earlier request
     * for the same provider rather than adding a second one. Neither the location field nor the
     * coordinate strings change here.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            Log.d("ALEX-->", "onLocationChanged() :: Lat -> " + location.getLatitude() + " :: Lon -> " + location.getLongitude());
        }
        getLocation();
    }

    /**
     * The status and provider callbacks only log. Nothing re-checks the providers or refreshes the
     * dashboard when GPS is switched on or off.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.i("ALEX-->", "provider status changed " + s);
    }

    @Override
    public void onProviderDisabled(String s) {
        Log.i("ALEX-->", "provider disabled:: " + s);
    }

    @Override
    public void onProviderEnabled(String s) {
        Log.i("ALEX-->", "provider enabled:: " + s);

    }

    /**
     * Tints the icon of the first menu item. mutate() gives this drawable its own state, so the
     * color filter does not spread to other uses of the same resource. main_menu must have at
     * least one item with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        Drawable drawable = menu.getItem(0).getIcon();
        drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.toobariconcolor), PorterDuff.Mode.SRC_IN);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each known id starts its screen, and every item, handled or not, is still passed on to
     * super, whose return value is the result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.dashboardseaerch:
                startActivity(new Intent(NewCrmDesignActivity.this, SearchCrmOption.class));
                break;
            case R.id.attendanceDashboardMenu:
                startActivity(new Intent(NewCrmDesignActivity.this, AttendanceDashboardActivity.class));
                break;
            case R.id.crmDisplayMenu:
                startActivity(new Intent(NewCrmDesignActivity.this, CrmDisplay.class));
                break;
            case R.id.materialRequestMenu:
                startActivity(new Intent(NewCrmDesignActivity.this, MaterialRequest.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overwrites the session keys read in onCreate with empty strings, starts LoginForm in a new
     * task, and finishes this activity so it leaves the back stack.
     */
    public void logout() {
        SharedPreference.setPreference(NewCrmDesignActivity.this, "userid", "");
        SharedPreference.setPreference(NewCrmDesignActivity.this, "email", "");
        SharedPreference.setPreference(NewCrmDesignActivity.this, "phonenumber", "");
        SharedPreference.setPreference(NewCrmDesignActivity.this, "username", "");
        SharedPreference.setPreference(NewCrmDesignActivity.this, "usertype", "");
        SharedPreference.setPreference(NewCrmDesignActivity.this, "regcount", "");
        Intent goMain = new Intent(NewCrmDesignActivity.this, LoginForm.class);
        goMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        goMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goMain);
        finish();
    }

    /**
     * Stores the title and forwards it to the support action bar. The bar exists only after
     * setSupportActionBar in onCreate, so this needs that call first. While title display stays
     * off, the text is not drawn.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Maps drawer positions to actions in the order of the drawerItem array. Position 0 only
     * closes the drawer; 1 to 3 start the task manager, the SiteWalkins screen and the enquiry
     * form, then close it; 4 closes it and asks before logging out. Other positions do nothing.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    mDrawerLayout.closeDrawer(Gravity.START);
                    break;

                case 1:
                    startActivity(new Intent(NewCrmDesignActivity.this, CRMTaskManager.class));
                    mDrawerLayout.closeDrawer(Gravity.START);
                    break;

                case 2:
                    startActivity(new Intent(NewCrmDesignActivity.this, SiteWalkins.class));
                    mDrawerLayout.closeDrawer(Gravity.START);
                    break;

                case 3:
                    startActivity(new Intent(NewCrmDesignActivity.this, CRMAddEnquiry.class));
                    mDrawerLayout.closeDrawer(Gravity.START);
                    break;

                // The dialog is not cancelable, so only Yes, which calls logout, or No, whose null
                // listener just dismisses, can close it.
                case 4:
                    mDrawerLayout.closeDrawer(Gravity.START);
                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(NewCrmDesignActivity.this);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(null);
                    alertDialog.setMessage("Do You Want to Logout?");
                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    });
                    alertDialog.setNegativeButton("No", null);
                    alertDialog.create().show();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Calling syncState here, after the activity has restored its state, sets the toggle icon to
     * the drawer's real open or closed state. The earlier call in setupDrawerToggle runs before
     * that restore.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    /**
     * Builds the toggle bound to the toolbar, with open and close description strings.
     * mDrawerLayout and toolbar must be assigned before it is called.
     */
    void setupDrawerToggle() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
        mDrawerToggle.syncState();
    }

    /**
     * Fetches the overall counts with user id first, then user type; the monthly, daily and total
     * requests pass the type first. In every outcome the progress dialog is dismissed before
     * anything else happens.
     */
    private void callOverAllMainCountApi() {
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                null, "Loading Overall data please wait...");
        progressDialog.show();
        tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface apiInterface = tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient.getClient().create(tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface.class);
        Call<ArrayList<OverAllMainResponse>> call = apiInterface.getOverAllMAinCount(userIdStr, userTypeStr);
        call.enqueue(new Callback<ArrayList<OverAllMainResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<OverAllMainResponse>> call, retrofit2.Response<ArrayList<OverAllMainResponse>> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.code() == 200) {
                    ArrayList<OverAllMainResponse> allMainResponses = response.body();
                    if (allMainResponses != null && allMainResponses.size() > 0) {
                        // Every row rewrites the same seven labels, so with several rows the last
                        // one's values remain. For two rows with sale counts 3 and 7, the label
                        // ends as "Sale( 7)". An empty list, a null body or a non-200 status shows
                        // the generic error toast.
                        for (int i = 0; i < allMainResponses.size(); i++) {
                            overallSaleCount.setText("Sale" + "( " + allMainResponses.get(i).getOverallsale_counts() + ")");
                            overallNegotiationCount.setText("Negotiation" + "(" + allMainResponses.get(i).getOverallnego_counts() + ")");
                            overallPhoneCount.setText("Calls" + "(" + allMainResponses.get(i).getOverallphonecall_counts() + ")");
                            overallMeetingsCount.setText("Customer Meet" + "(" + allMainResponses.get(i).getOverallcustomermeet_counts() + ")");
                            overallOfficeVisitsCount.setText("Office Visit" + "(" + allMainResponses.get(i).getOverall_officevisit_count() + ")");
                            overallDesigningCount.setText("Designing" + "(" + allMainResponses.get(i).getOverall_designing_count() + " )");
                            overallMeasurementsCount.setText("Measurements" + "(" + allMainResponses.get(i).getOverall_measurement_count() + ")");
                        }
                    } else {
                        Toast.makeText(NewCrmDesignActivity.this, R.string.something, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewCrmDesignActivity.this, R.string.something, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<OverAllMainResponse>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NewCrmDesignActivity.this, R.string.something, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same pattern for the today row: id then type, dismiss first, and the generic toast on an
     * empty list, a bad status or a failure.
     */
    private void callTodayMainCountApi() {
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                null, "Loading data please wait...");
        progressDialog.show();
        tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface apiInterface = tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient.getClient().create(tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface.class);
        Call<ArrayList<TodayMainCountResponse>> call = apiInterface.getTodayMAinCount(userIdStr, userTypeStr);
        call.enqueue(new Callback<ArrayList<TodayMainCountResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<TodayMainCountResponse>> call, retrofit2.Response<ArrayList<TodayMainCountResponse>> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.code() == 200) {
                    ArrayList<TodayMainCountResponse> todayMainCountResponses = response.body();
                    if (todayMainCountResponses != null && todayMainCountResponses.size() > 0) {
                        // The last row wins here too. A negotiation count of 2 gives
                        // "Negotiation(2)".
                        for (int i = 0; i < todayMainCountResponses.size(); i++) {
                            todaySaleCount.setText("Sale" + "(" + todayMainCountResponses.get(i).getTodaysale_count() + ")");
                            todayNegotiationCount.setText("Negotiation" + "(" + todayMainCountResponses.get(i).getTodaynego_count() + ")");
                            todayPhoneCount.setText("Calls" + "(" + todayMainCountResponses.get(i).getTodayphonecall_count() + ")");
                            todayMeetingsCount.setText("Customer Meet" + "(" + todayMainCountResponses.get(i).getTodaycustomermeet_count() + ")");
                            todayOfficeVisitsCount.setText("Office Visit" + "(" + todayMainCountResponses.get(i).getToday_officevisit_count() + ")");
                            todayDesigningCount.setText("Designing" + "(" + todayMainCountResponses.get(i).getToday_designing_count() + ")");
                            todayMeasurementsCount.setText("Measurements" + "(" + todayMainCountResponses.get(i).getToday_measurement_count() + ")");
                        }
                    } else {
                        Toast.makeText(NewCrmDesignActivity.this, R.string.something, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewCrmDesignActivity.this, R.string.something, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TodayMainCountResponse>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NewCrmDesignActivity.this, R.string.something, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same pattern for the future row, with a loading message of its own.
     */
    private void callFutureMainCountApi() {
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                null, "Loading future data please wait...");
        progressDialog.show();
        tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface apiInterface = tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient.getClient().create(tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface.class);
        Call<ArrayList<FutureMainCountResponse>> call = apiInterface.getFutureMAinCount(userIdStr, userTypeStr);
        call.enqueue(new Callback<ArrayList<FutureMainCountResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<FutureMainCountResponse>> call, retrofit2.Response<ArrayList<FutureMainCountResponse>> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.code() == 200) {
                    ArrayList<FutureMainCountResponse> futureMainCountResponses = response.body();
                    if (futureMainCountResponses != null && futureMainCountResponses.size() > 0) {
                        // Each row overwrites the future labels, so only the last row's values are
                        // shown.
                        for (int i = 0; i < futureMainCountResponses.size(); i++) {
                            futureSaleCount.setText("Sale" + "(" + futureMainCountResponses.get(i).getFuturesale_count() + ")");
                            futureNegotiationCount.setText("Negotiation" + "(" + futureMainCountResponses.get(i).getFuturenego_count() + ")");
                            futurePhoneCount.setText("Calls" + "(" + futureMainCountResponses.get(i).getFuturephonecall_count() + ")");
                            futureMeetingsCount.setText("Customer Meet" + "(" + futureMainCountResponses.get(i).getFuturecustomermeet_count() + ")");
                            futureOfficeVisitsCount.setText("Office Visit" + "(" + futureMainCountResponses.get(i).getFuture_officevisit_count() + ")");
                            futureDesigningCount.setText("Designing" + "(" + futureMainCountResponses.get(i).getFuture_designing_count() + ")");
                            futureMeasurementsCount.setText("Measurements" + "(" + futureMainCountResponses.get(i).getFuture_measurement_count() + ")");
                        }
                    } else {
                        Toast.makeText(NewCrmDesignActivity.this, R.string.something, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewCrmDesignActivity.this, R.string.something, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FutureMainCountResponse>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NewCrmDesignActivity.this, R.string.something, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same pattern for the pending row.
     */
    private void callPendingMainCountApi() {
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                null, "Loading pending data please wait...");
        progressDialog.show();
        tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface apiInterface = tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient.getClient().create(tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface.class);
        Call<ArrayList<PendingMainCountResponse>> call = apiInterface.getPendingMAinCount(userIdStr, userTypeStr);
        call.enqueue(new Callback<ArrayList<PendingMainCountResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<PendingMainCountResponse>> call, retrofit2.Response<ArrayList<PendingMainCountResponse>> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.code() == 200) {
                    ArrayList<PendingMainCountResponse> pendingMainCountResponses = response.body();
                    if (pendingMainCountResponses != null && pendingMainCountResponses.size() > 0) {
                        // Each row overwrites the pending labels. A calls count of 6 gives
                        // "Calls(6)".
                        for (int i = 0; i < pendingMainCountResponses.size(); i++) {
                            pendingSaleCount.setText("Sale" + "(" + pendingMainCountResponses.get(i).getPendingsale_count() + ")");
                            pendingNegotiationCount.setText("Negotiation" + "(" + pendingMainCountResponses.get(i).getPendingnego_count() + ")");
                            pendingPhoneCount.setText("Calls" + "(" + pendingMainCountResponses.get(i).getPendingphonecall_count() + ")");
                            pendingMeetingsCount.setText("Customer Meet" + "(" + pendingMainCountResponses.get(i).getPendingcustomermeet_count() + ")");
                            pendingOfficeVisitsCount.setText("Office Visit" + "(" + pendingMainCountResponses.get(i).getPending_officevisit_count() + ")");
                            pendingDesigningCount.setText("Designing" + "(" + pendingMainCountResponses.get(i).getPending_designing_count() + ")");
                            pendingMeasurementsCount.setText("Measurements" + "(" + pendingMainCountResponses.get(i).getPending_measurement_count() + ")");
                        }
                    } else {
                        Toast.makeText(NewCrmDesignActivity.this, R.string.something, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewCrmDesignActivity.this, R.string.something, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PendingMainCountResponse>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NewCrmDesignActivity.this, R.string.something, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends the user type first, then the id. Values are shown as returned, and performance gets "
     * %" with a space, so 75 shows as "75 %". An empty list, a bad status or a failure leaves the
     * earlier text and shows no message, unlike the daily request.
     */
    private void getMonthlyDetails() {
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                null, "Loading data please wait...");
        progressDialog.show();
        tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface crmMonthDetailsInterface = tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient.getClient().create
                (tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface.class);
        Call<ArrayList<MonthlyDetailsResponse>> monthlyCall = crmMonthDetailsInterface.getMonthlyPerformence(userTypeStr, userIdStr);
        monthlyCall.enqueue(new Callback<ArrayList<MonthlyDetailsResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<MonthlyDetailsResponse>> call, retrofit2.Response<ArrayList<MonthlyDetailsResponse>> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.code() == 200) {
                    ArrayList<MonthlyDetailsResponse> monthlyResponse = response.body();
                    if (monthlyResponse != null && monthlyResponse.size() > 0) {
                        for (int i = 0; i < monthlyResponse.size(); i++) {
                            monthPhoneCallTVID.setText(monthlyResponse.get(i).getMonthcalls());
                            monthMeetsTVID.setText(monthlyResponse.get(i).getMonthmeets());
                            monthSaleTVID.setText(monthlyResponse.get(i).getMonthsale());
                            monthPerformenceTVID.setText(monthlyResponse.get(i).getMonthperformance() + " %");
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<MonthlyDetailsResponse>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Also sends the type first. Performance gets "%" with no space, so 75 shows as "75%". Every
     * non-success path shows the same daily error toast.
     */
    private void getDailyDetails() {
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                null, "Loading data please wait...");
        progressDialog.show();
        tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface crmDailyDetailsInterface = tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient.getClient().create
                (tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface.class);
        Call<ArrayList<DailyDetailsResponse>> dailyCall = crmDailyDetailsInterface.getDailyPerformence(userTypeStr, userIdStr);
        dailyCall.enqueue(new Callback<ArrayList<DailyDetailsResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<DailyDetailsResponse>> call, retrofit2.Response<ArrayList<DailyDetailsResponse>> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.code() == 200) {
                    ArrayList<DailyDetailsResponse> dailyResponse = response.body();
                    if (dailyResponse != null && dailyResponse.size() > 0) {
                        for (int i = 0; i < dailyResponse.size(); i++) {
                            dayPhoneCallTVID.setText(dailyResponse.get(i).getDaycalls());
                            dayMeetsTVID.setText(dailyResponse.get(i).getDaymeets());
                            daySaleTVID.setText(dailyResponse.get(i).getDaysale());
                            dayPerformenceTVID.setText(dailyResponse.get(i).getDayperformance() + "%");
                        }
                    } else {
                        Toast.makeText(NewCrmDesignActivity.this, "In daily details Something went wrong at server side", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewCrmDesignActivity.this, "In daily details Something went wrong at server side", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DailyDetailsResponse>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NewCrmDesignActivity.this, "In daily details Something went wrong at server side", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the type first and fills the meetings and sales totals. With several rows, the last
     * row's values remain.
     */
    private void getTotalSales() {
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                null, "Loading data please wait...");
        progressDialog.show();
        tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface crmTotalSales = tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient.getClient().create
                (tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface.class);
        Call<ArrayList<TotalSaleMeetResponse>> totalSalesCall = crmTotalSales.getTotalSaleMeet(userTypeStr, userIdStr);
        totalSalesCall.enqueue(new Callback<ArrayList<TotalSaleMeetResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<TotalSaleMeetResponse>> call, retrofit2.Response<ArrayList<TotalSaleMeetResponse>> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.code() == 200) {
                    ArrayList<TotalSaleMeetResponse> totalSalesResponse = response.body();
                    if (totalSalesResponse != null && totalSalesResponse.size() > 0) {
                        for (int i = 0; i < totalSalesResponse.size(); i++) {
                            totalMeetingsTVID.setText(totalSalesResponse.get(i).getTotalmeet());
                            totalSalesTVID.setText(totalSalesResponse.get(i).getTotalsale());
                        }
                    } else {
                        Toast.makeText(NewCrmDesignActivity.this, "In Total Sales Something went wrong at server side", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewCrmDesignActivity.this, "In Total Sales Something went wrong at server side", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TotalSaleMeetResponse>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NewCrmDesignActivity.this, "In Total Sales Something went wrong at server side", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the type first. A sale value of 12.5 is shown as "₹ 12.5 Lacs ", with a trailing
     * space.
     */
    private void getTotalBusiness() {
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                null, "Loading data please wait...");
        progressDialog.show();
        tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface crmTotalBusiness = tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient.getClient().create
                (tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface.class);
        Call<ArrayList<TotalBusinessResponse>> totalBusinessCall = crmTotalBusiness.getTotalBusiness(userTypeStr, userIdStr);
        totalBusinessCall.enqueue(new Callback<ArrayList<TotalBusinessResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<TotalBusinessResponse>> call, retrofit2.Response<ArrayList<TotalBusinessResponse>> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.code() == 200) {
                    ArrayList<TotalBusinessResponse> totalBusinessResponse = response.body();
                    if (totalBusinessResponse != null && totalBusinessResponse.size() > 0) {
                        for (int i = 0; i < totalBusinessResponse.size(); i++) {
                            totalBusinessTVID.setText("₹ " + totalBusinessResponse.get(i).getSalevalue() + " Lacs ");
                        }
                    } else {
                        Toast.makeText(NewCrmDesignActivity.this, "In Total Business Something went wrong at server side", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewCrmDesignActivity.this, "In Total Business Something went wrong at server side", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TotalBusinessResponse>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NewCrmDesignActivity.this, "In Total Business Something went wrong at server side", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dispatches on the clicked view's id; ids not listed simply fall out of the switch.
     * myAttendenceIMVID and markAttendanceLL both open MarkAttendanceActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.markAttendanceLL:
                startActivity(new Intent(NewCrmDesignActivity.this, MarkAttendanceActivity.class));
                break;
            case R.id.siteVisitUpdateLL:
                startActivity(new Intent(NewCrmDesignActivity.this, SiteVisitSearchActivity.class));
                break;
            case R.id.attendanceCalenderLL:
                startActivity(new Intent(NewCrmDesignActivity.this, MyAttendanceCalenderActivity.class));
                break;
            case R.id.myHolidaysLL:
                startActivity(new Intent(NewCrmDesignActivity.this, MyHolidaysActivity.class));
                break;
            case R.id.leaveRequestLL:
                startActivity(new Intent(NewCrmDesignActivity.this, LeaveRequestActivity.class));
                break;
            case R.id.payStatementLL:
                startActivity(new Intent(NewCrmDesignActivity.this, PayStatementActivity.class));
                break;
            case R.id.tasksMainLL:
                startActivity(new Intent(NewCrmDesignActivity.this, CRMTaskManager.class));
                break;
            // Only the stored type text "14" opens the performance screen. A null or any other
            // type does nothing, because the null check comes before equals.
            case R.id.userDetailsRLID:
                if (userTypeStr != null && userTypeStr.equals("14")) {
                    startActivity(new Intent(NewCrmDesignActivity.this, NewCrmAllPerformanceActivity.class));
                }
                break;
            case R.id.myAttendenceIMVID:
                startActivity(new Intent(NewCrmDesignActivity.this, MarkAttendanceActivity.class));
                break;
            case R.id.createNewEnquiryIMVID:
                startActivity(new Intent(NewCrmDesignActivity.this, CRMAddEnquiry.class));
                break;

            // Each tile passes "URL", a tag built from the period and category, and "Tittle", the
            // screen title. A receiver looks extras up by exact key, so both key strings,
            // including the spelling "Tittle", must match what the target screen reads.
            case R.id.todayPhoneCallsLLID:
                Intent todayPhoneCallsIntent = new Intent(NewCrmDesignActivity.this, NewTodayPhoneCalls.class);
                todayPhoneCallsIntent.putExtra("URL", "todayphonecall");
                todayPhoneCallsIntent.putExtra("Tittle", "Today Phone Calls");
                startActivity(todayPhoneCallsIntent);
                break;
            case R.id.todayCustomerMeetingsLLID:
                Intent todayCustomerMeetingsIntent = new Intent(NewCrmDesignActivity.this, NewTodayCustomerActivity.class);
                todayCustomerMeetingsIntent.putExtra("URL", "todaycustomermeet");
                todayCustomerMeetingsIntent.putExtra("Tittle", "Today Customer Meetings");
                startActivity(todayCustomerMeetingsIntent);
                break;
            case R.id.todayOfficeVisitsLLID:
                Intent todayOfficeVisitsIntent = new Intent(NewCrmDesignActivity.this, NewTodayOfficeVisitActivity.class);
                todayOfficeVisitsIntent.putExtra("URL", "todayofficevisit");
                todayOfficeVisitsIntent.putExtra("Tittle", "Today Office Visit");
                startActivity(todayOfficeVisitsIntent);
                break;
            case R.id.todayNegotiationLLID:
                Intent todayNegotiationIntent = new Intent(NewCrmDesignActivity.this, NewTodayNegotiationActivity.class);
                todayNegotiationIntent.putExtra("URL", "todaynegotiation");
                todayNegotiationIntent.putExtra("Tittle", "Today Negotiation");
                startActivity(todayNegotiationIntent);
                break;
            case R.id.todaySaleLLID:
                Intent todaySaleIntent = new Intent(NewCrmDesignActivity.this, NewTodaySaleActivity.class);
                todaySaleIntent.putExtra("URL", "todaysale");
                todaySaleIntent.putExtra("Tittle", "Today Sale");
                startActivity(todaySaleIntent);
                break;
            case R.id.todayDesigningLLID:
                Intent todayDesigningIntent = new Intent(NewCrmDesignActivity.this, NewTodayDesiginingActivity.class);
                todayDesigningIntent.putExtra("URL", "todaydesign");
                todayDesigningIntent.putExtra("Tittle", "Today Design");
                startActivity(todayDesigningIntent);
                break;
            case R.id.todayMeasurementsLLID:
                Intent todayMeasurementsIntent = new Intent(NewCrmDesignActivity.this, NewTodayMeasurementsActivity.class);
                todayMeasurementsIntent.putExtra("URL", "todaymeasurements");
                todayMeasurementsIntent.putExtra("Tittle", "Today Measurements");
                startActivity(todayMeasurementsIntent);
                break;
            // Pending tiles use the same two extras, with tags such as "pendingsale" and
            // "pendingdesign".
            case R.id.pendingPhoneCallsLLID:
                Intent pendingPhoneCallsIntent = new Intent(NewCrmDesignActivity.this, NewPendingPhoneCalls.class);
                pendingPhoneCallsIntent.putExtra("URL", "pendingphonecall");
                pendingPhoneCallsIntent.putExtra("Tittle", "Pending Phone Calls");
                startActivity(pendingPhoneCallsIntent);
                break;
            case R.id.pendingCustomerMeetingsLLID:
                Intent pendingCustomerMeetingsIntent = new Intent(NewCrmDesignActivity.this, NewPendingCustomerActivity.class);
                pendingCustomerMeetingsIntent.putExtra("URL", "pendingcustomermeet");
                pendingCustomerMeetingsIntent.putExtra("Tittle", "Pending Customer Meetings");
                startActivity(pendingCustomerMeetingsIntent);
                break;
            case R.id.pendingOfficeVisitsLLID:
                Intent pendingOfficeVisitsIntent = new Intent(NewCrmDesignActivity.this, NewPendingOfficeVisitActivity.class);
                pendingOfficeVisitsIntent.putExtra("URL", "pendingofficevisit");
                pendingOfficeVisitsIntent.putExtra("Tittle", "Pending Office Visit");
                startActivity(pendingOfficeVisitsIntent);
                break;
            case R.id.pendingNegotiationLLID:
                Intent pendingNegotiationIntent = new Intent(NewCrmDesignActivity.this, NewPendingNegotiationActivity.class);
                pendingNegotiationIntent.putExtra("URL", "pendingnegotiation");
                pendingNegotiationIntent.putExtra("Tittle", "Pending Negotiation");
                startActivity(pendingNegotiationIntent);
                break;
            case R.id.pendingSaleLLID:
                Intent pendingSaleIntent = new Intent(NewCrmDesignActivity.this, NewPendingSaleActivity.class);
                pendingSaleIntent.putExtra("URL", "pendingsale");
                pendingSaleIntent.putExtra("Tittle", "Pending Sale");
                startActivity(pendingSaleIntent);
                break;
            case R.id.pendingDesigningLLID:
                Intent pendingDesigningIntent = new Intent(NewCrmDesignActivity.this, NewPendingDesiginingActivity.class);
                pendingDesigningIntent.putExtra("URL", "pendingdesign");
                pendingDesigningIntent.putExtra("Tittle", "Pending Design");
                startActivity(pendingDesigningIntent);
                break;
            case R.id.pendingMeasurementsLLID:
                Intent pendingMeasurementsIntent = new Intent(NewCrmDesignActivity.this, NewPendingMeasurementsActivity.class);
                pendingMeasurementsIntent.putExtra("URL", "pendingmeasurements");
                pendingMeasurementsIntent.putExtra("Tittle", "Pending Measurements");
                startActivity(pendingMeasurementsIntent);
                break;
            // Future tiles follow the same pattern, for example "futuresale" with the title
            // "Future Sale".
            case R.id.futurePhoneCallsLLID:
                Intent futurePhoneCallsIntent = new Intent(NewCrmDesignActivity.this, NewFuturePhoneCalls.class);
                futurePhoneCallsIntent.putExtra("URL", "futurephonecall");
                futurePhoneCallsIntent.putExtra("Tittle", "Future Phone Calls");
                startActivity(futurePhoneCallsIntent);
                break;
            case R.id.futureCustomerMeetingsLLID:
                Intent futureCustomerMeetingsIntent = new Intent(NewCrmDesignActivity.this, NewFutureCustomerActivity.class);
                futureCustomerMeetingsIntent.putExtra("URL", "futurecustomermeet");
                futureCustomerMeetingsIntent.putExtra("Tittle", "Future Customer Meetings");
                startActivity(futureCustomerMeetingsIntent);
                break;
            case R.id.futureOfficeVisitsLLID:
                Intent futureOfficeVisitsIntent = new Intent(NewCrmDesignActivity.this, NewFutureOfficeVisitActivity.class);
                futureOfficeVisitsIntent.putExtra("URL", "futureofficevisit");
                futureOfficeVisitsIntent.putExtra("Tittle", "Future Office Visit");
                startActivity(futureOfficeVisitsIntent);
                break;
            case R.id.futureNegotiationLLID:
                Intent futureNegotiationIntent = new Intent(NewCrmDesignActivity.this, NewFutureNegotiationActivity.class);
                futureNegotiationIntent.putExtra("URL", "futurenegotiation");
                futureNegotiationIntent.putExtra("Tittle", "Future Negotiation");
                startActivity(futureNegotiationIntent);
                break;
            case R.id.futureSaleLLID:
                Intent futureSaleIntent = new Intent(NewCrmDesignActivity.this, NewFutureSaleActivity.class);
                futureSaleIntent.putExtra("URL", "futuresale");
                futureSaleIntent.putExtra("Tittle", "Future Sale");
                startActivity(futureSaleIntent);
                break;
            case R.id.futureDesigningLLID:
                Intent futureDesigningIntent = new Intent(NewCrmDesignActivity.this, NewFutureDesiginingActivity.class);
                futureDesigningIntent.putExtra("URL", "futuredesign");
                futureDesigningIntent.putExtra("Tittle", "Future Design");
                startActivity(futureDesigningIntent);
                break;
            case R.id.futureMeasurementsLLID:
                Intent futureMeasurementsIntent = new Intent(NewCrmDesignActivity.this, NewFutureMeasurementsActivity.class);
                futureMeasurementsIntent.putExtra("URL", "futuremeasurements");
                futureMeasurementsIntent.putExtra("Tittle", "Future Measurements");
                startActivity(futureMeasurementsIntent);
                break;
            // Overall tiles follow the same pattern, for example "overallphonecall" with the title
            // "Overall Phone Calls".
            case R.id.overallPhoneCallsLLID:
                Intent overallPhoneCallsIntent = new Intent(NewCrmDesignActivity.this, NewOverAllPhoneCalls.class);
                overallPhoneCallsIntent.putExtra("URL", "overallphonecall");
                overallPhoneCallsIntent.putExtra("Tittle", "Overall Phone Calls");
                startActivity(overallPhoneCallsIntent);
                break;
            case R.id.overallCustomerMeetingsLLID:
                Intent overallCustomerMeetingsIntent = new Intent(NewCrmDesignActivity.this, NewOverAllCustomerActivity.class);
                overallCustomerMeetingsIntent.putExtra("URL", "overallcustomermeet");
                overallCustomerMeetingsIntent.putExtra("Tittle", "Overall Customer meets");
                startActivity(overallCustomerMeetingsIntent);
                break;

            case R.id.overallOfficeVisitsLLID:
                Intent overallOfficeVisitsIntent = new Intent(NewCrmDesignActivity.this, NewOverAllOfficeVisitActivity.class);
                overallOfficeVisitsIntent.putExtra("URL", "overallofficevisit");
                overallOfficeVisitsIntent.putExtra("Tittle", "Overall Office Visit");
                startActivity(overallOfficeVisitsIntent);
                break;
            case R.id.overallNegotiationLLID:
                Intent overallNegotiationIntent = new Intent(NewCrmDesignActivity.this, NewOverAllNegotiationActivity.class);
                overallNegotiationIntent.putExtra("URL", "overallnegotiation");
                overallNegotiationIntent.putExtra("Tittle", "Overall Negotiation");
                startActivity(overallNegotiationIntent);
                break;
            case R.id.overallSaleLLID:
                Intent overallSaleIntent = new Intent(NewCrmDesignActivity.this, NewOverAllSaleActivity.class);
                overallSaleIntent.putExtra("URL", "overallsale");
                overallSaleIntent.putExtra("Tittle", "Overall Sale");
                startActivity(overallSaleIntent);
                break;
            case R.id.overallDesigningLLID:
                Intent overallDesigningIntent = new Intent(NewCrmDesignActivity.this, NewOverAllDesiginingActivity.class);
                overallDesigningIntent.putExtra("URL", "overalldesign");
                overallDesigningIntent.putExtra("Tittle", "Overall Design");
                startActivity(overallDesigningIntent);
                break;
            case R.id.overallMeasurementsLLID:
                Intent overallMeasurementsIntent = new Intent(NewCrmDesignActivity.this, NewOverAllMeasurementsActivity.class);
                overallMeasurementsIntent.putExtra("URL", "overallmeasurements");
                overallMeasurementsIntent.putExtra("Tittle", "Overall Measurements");
                startActivity(overallMeasurementsIntent);
                break;
            // Opens DashboardWebView with the page address under the "dynamicurl" key; no "Tittle"
            // extra is sent for this shortcut.
            case R.id.cpLeadsLL:
                Intent cpLeadsIntent = new Intent(NewCrmDesignActivity.this, DashboardWebView.class);
                cpLeadsIntent.putExtra("dynamicurl", "http://crm.example/leads/cpleadsmobile");
                startActivity(cpLeadsIntent);
                break;
            // The same enquiry form as drawer item 3 and createNewEnquiryIMVID.
            case R.id.addNewEnquiryLL:
                startActivity(new Intent(NewCrmDesignActivity.this, CRMAddEnquiry.class));
                break;
        }
    }

    /**
     * Refreshes the four count rows and the month and day figures whenever the screen comes back,
     * for example after a list screen closes. onResume also runs right after onCreate, so on first
     * start these six requests are sent twice, each with its own progress dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            callTodayMainCountApi();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            callFutureMainCountApi();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            callPendingMainCountApi();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            callOverAllMainCountApi();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            getMonthlyDetails();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
        if (IntCheck.isOnline(NewCrmDesignActivity.this)) {
            getDailyDetails();
        } else {
            Toast.makeText(NewCrmDesignActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * locationManager is assigned before onCreate's permission return, so it is set here whenever
     * onCreate got that far.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the location updates that onCreate and getLocation() asked for.
        locationManager.removeUpdates(this);
    }
}
