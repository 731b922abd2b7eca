/*
 * Shows a user's CRM activity counts as four filter buttons (Today, Pending, Future, Overall)
 * above a seven-tab pager whose tab titles carry per-category counts. Each network fetch runs in
 * an AsyncTask: the request goes out in doInBackground, and onPostExecute parses a one-line JSON
 * array into the activity's count fields and then rebuilds the pager, so the titles always show
 * the counts held when the last task finished. Choosing a filter starts that filter's count task
 * and rewrites a set of public static tag strings, such as "pendingsale", that other classes can
 * read. onResume reacts to a REFRESH_STATUS flag in shared preferences by reopening the pager on
 * the tab named in CURRENT_POS and reloading. All state lives in the fields, and every task writes
 * them on the UI thread.
 */
package tranquil.crm.woodstock.overallactivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.crmtaskmanager.SearchCrmOption;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;
import tranquil.crm.woodstock.newfolder.Designing;
import tranquil.crm.woodstock.newfolder.Measurements;

public class CrmDisplay extends AppCompatActivity implements View.OnClickListener {
    /**
     * Public static, so the values outlive this activity and are shared with other classes;
     * onCreate resets both to 0 each time the screen is created.
     */
    public static Integer DELET_BUTTON_CLICKED_FRAGMENT = 0;
    public static Integer DELET_BUTTON_CLICKED_ACTIVITY = 0;

    /**
     * Totals shown on the four filter buttons, filled only by CrmActivityAsynch from today_count,
     * pending_count, future_count and overall_count; they stay null until a response parses.
     */
    public String todaycount;
    public String pendingcount;
    public String futuercount;
    public String overallcount;


    /**
     * Per-category counts embedded in the tab titles. They start at "0", so a pager built before
     * any count response shows titles such as "Sale(0)"; afterwards they hold whatever the most
     * recently finished count task wrote.
     */
    public String salecount = "0";
    public String negocount = "0";
    public String custcount = "0";
    public String sitecount = "0";
    public String phonecount = "0";
    public String measurementscount = "0";
    public String designcount = "0";
    public String threeddesigingcount = "0";
    public String twodesigncount = "0";
    public String quotationcount = "0";
    public String officeVisitCount = "0";

    /**
     * Read from shared preferences in onCreate and appended as user_id and user_type query
     * parameters to every request below.
     */
    String useridDashboard;
    String usertypeDashboard;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    TextView todaycrm, pendingcrm, futurecrm, overallcrm;
    /**
     * Static flag reset to 0 in onCreate.
     */
    public static Integer crmfinish = 0;
    private ArrayList<CRMactivityHolder> crMactivityHolderslist = new ArrayList<>();
    /**
     * Public static tags naming the selected filter plus category, e.g. "todaysale" or
     * "futurephonecall"; onCreate and every onClick case rewrite seven of them together so they
     * always name the same filter.
     */
    public static String crmsubtagsale;
    public static String crmsubtagnegotion;
    public static String crmsubtagcustomermeet;
    public static String crmsubtagphonecall;
    public static String crmsubtagsitevisit;
    public static String threeddesign;
    public static String twodesign;
    public static String quotation;
    public static String measurements;
    public static String design;
    public static String officeVisit;


    /**
     * Tab index the pager opens on each time setupViewPager runs; 0 is the Sale tab, and onResume
     * changes it from the saved CURRENT_POS.
     */
    int defaultPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crm_display);

        // The user id and type must be loaded before any task starts, because doInBackground reads
        // these fields when it builds the URL.
        useridDashboard = SharedPreference.getPreferences(this, "userid");
        usertypeDashboard = SharedPreference.getPreferences(this, "usertype");


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        setSupportActionBar(toolbar);

        todaycrm = (TextView) findViewById(R.id.btcrmtoday);
        pendingcrm = (TextView) findViewById(R.id.btcrmpending);
        futurecrm = (TextView) findViewById(R.id.btcrmfuture);
        overallcrm = (TextView) findViewById(R.id.btcrmaddenquiry);


        todaycrm.setOnClickListener(this);
        pendingcrm.setOnClickListener(this);
        futurecrm.setOnClickListener(this);
        overallcrm.setOnClickListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Static values survive a previous instance of this screen, so they are reset here before
        // any task can read or change them.
        crmfinish = 0;
        defaultPos = 0;

        // Two independent requests run at once: CrmActivityAsynch fills the button totals and
        // Toadyinnercount fills today's per-category counts, and each rebuilds the pager when it
        // finishes. If the totals arrive first, the titles briefly show "(0)" and are replaced
        // when today's counts arrive; if they arrive second, the pager is rebuilt with today's
        // counts already set, so either order ends on today's counts.
        if (IntCheck.isOnline(CrmDisplay.this)) {
            new CrmActivityAsynch().execute();
            new Toadyinnercount().execute();
        } else {
            Toast.makeText(CrmDisplay.this, "No InternetConnection", Toast.LENGTH_SHORT).show();
        }

        // Today is the default filter, matching the Toadyinnercount started above; the tasks do
        // not read these tags, so setting them after execute() is harmless.
        design = "todaydesign";
        measurements = "todaymeasurements";
        crmsubtagsale = "todaysale";
        crmsubtagnegotion = "todaynegotiation";
        crmsubtagcustomermeet = "todaycustomermeet";
        crmsubtagphonecall = "todayphonecall";
        officeVisit = "todayofficevisit";
        DELET_BUTTON_CLICKED_FRAGMENT = 0;
        DELET_BUTTON_CLICKED_ACTIVITY = 0;

        // Highlight scheme used throughout: the selected button gets white text on
        // crmmailtextbgcolor, the other three get grey #6e6c69 text on crmmailstripbgcolor.
        todaycrm.setTextColor(Color.parseColor("#ffffff"));
        pendingcrm.setTextColor(Color.parseColor("#6e6c69"));
        futurecrm.setTextColor(Color.parseColor("#6e6c69"));
        overallcrm.setTextColor(Color.parseColor("#6e6c69"));

        todaycrm.setBackgroundResource(R.color.crmmailtextbgcolor);
        pendingcrm.setBackgroundResource(R.color.crmmailstripbgcolor);
        futurecrm.setBackgroundResource(R.color.crmmailstripbgcolor);
        overallcrm.setBackgroundResource(R.color.crmmailstripbgcolor);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crmsearchop, menu);
        // Tints the icon of the first menu item; mutate() gives this drawable its own state, so
        // the color filter does not spread to other views that share the same icon resource.
        Drawable drawable = menu.getItem(0).getIcon();
        drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.toobariconcolor), PorterDuff.Mode.SRC_IN);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, and the search item opens SearchCrmOption; both cases still fall
        // through to the superclass handler's return value.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.crmsearchbtid:
                Intent searchop = new Intent(CrmDisplay.this, SearchCrmOption.class);
                startActivity(searchop);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates a new adapter with new fragment instances on every call, in a fixed order whose
     * indices onResume relies on: Sale 0, Negotiation 1, Customer Meeting 2, Phone Call 3,
     * Measurements 4, Designing 5, Office Visit 6. Titles are built from the count fields at this
     * moment, e.g. salecount "3" gives "Sale(3)", so a rebuild is the only way new counts reach
     * the tabs.
     */
    private void setupViewPager(ViewPager viewPager, int defaultPos) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SaleActivityCRM(), "Sale(" + salecount + ")");
        adapter.addFragment(new NegotiationActivityCRM(), "Negotiation(" + negocount + ")");
        adapter.addFragment(new CustomerActivityCRM(), "Customer Meeting(" + custcount + ")");
        adapter.addFragment(new PhoneActivityCRM(), "Phone Call(" + phonecount + ")");
        adapter.addFragment(new Measurements(), "Measurements(" + measurementscount + ")");
        adapter.addFragment(new Designing(), "Designing(" + designcount + ")");
        adapter.addFragment(new OfficeVisitCRM(), "Office Visit(" + officeVisitCount + ")");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(defaultPos);
    }

    @Override
    public void onClick(View v) {
        // Each case starts its count task first, then changes the colors and tags right away; the
        // pager titles change only when that task's onPostExecute rebuilds the pager.
        switch (v.getId()) {
            case R.id.btcrmtoday:
                new Toadyinnercount().execute();
                todaycrm.setTextColor(Color.parseColor("#ffffff"));
                pendingcrm.setTextColor(Color.parseColor("#6e6c69"));
                futurecrm.setTextColor(Color.parseColor("#6e6c69"));
                overallcrm.setTextColor(Color.parseColor("#6e6c69"));

                // The same seven tags are rewritten in each of the four cases, with the filter
                // word as prefix.
                design = "todaydesign";
                measurements = "todaymeasurements";
                crmsubtagsale = "todaysale";
                crmsubtagnegotion = "todaynegotiation";
                crmsubtagcustomermeet = "todaycustomermeet";
                crmsubtagphonecall = "todayphonecall";
                officeVisit = "todayofficevisit";

                todaycrm.setBackgroundResource(R.color.crmmailtextbgcolor);
                pendingcrm.setBackgroundResource(R.color.crmmailstripbgcolor);
                futurecrm.setBackgroundResource(R.color.crmmailstripbgcolor);
                overallcrm.setBackgroundResource(R.color.crmmailstripbgcolor);


                break;

            case R.id.btcrmpending:
                // Pending filter: loads pending counts and marks this button as the selected one.
                new Pendinginnercount().execute();
                todaycrm.setTextColor(Color.parseColor("#6e6c69"));
                pendingcrm.setTextColor(Color.parseColor("#ffffff"));
                futurecrm.setTextColor(Color.parseColor("#6e6c69"));
                overallcrm.setTextColor(Color.parseColor("#6e6c69"));

                crmsubtagsale = "pendingsale";
                crmsubtagnegotion = "pendingnegotiation";
                crmsubtagcustomermeet = "pendingcustomermeet";
                crmsubtagphonecall = "pendingphonecall";
                measurements = "pendingmeasurements";
                design = "pendingdesign";
                officeVisit = "pendingofficevisit";
                todaycrm.setBackgroundResource(R.color.crmmailstripbgcolor);
                pendingcrm.setBackgroundResource(R.color.crmmailtextbgcolor);
                futurecrm.setBackgroundResource(R.color.crmmailstripbgcolor);
                overallcrm.setBackgroundResource(R.color.crmmailstripbgcolor);
                break;

            case R.id.btcrmfuture:
                // Future filter: loads future counts and marks this button as the selected one.
                new Futureinnercount().execute();
                todaycrm.setTextColor(Color.parseColor("#6e6c69"));
                pendingcrm.setTextColor(Color.parseColor("#6e6c69"));
                futurecrm.setTextColor(Color.parseColor("#ffffff"));
                overallcrm.setTextColor(Color.parseColor("#6e6c69"));

                crmsubtagsale = "futuresale";
                crmsubtagnegotion = "futurenegotiation";
                crmsubtagcustomermeet = "futurecustomermeet";
                crmsubtagphonecall = "futurephonecall";
                measurements = "futuremeasurements";
                design = "futuredesign";
                officeVisit = "futureofficevisit";
                todaycrm.setBackgroundResource(R.color.crmmailstripbgcolor);
                pendingcrm.setBackgroundResource(R.color.crmmailstripbgcolor);
                futurecrm.setBackgroundResource(R.color.crmmailtextbgcolor);
                overallcrm.setBackgroundResource(R.color.crmmailstripbgcolor);
                break;

            case R.id.btcrmaddenquiry:
                // Overall filter: loads overall counts and marks this button as the selected one.
                new Overallinnercount().execute();
                todaycrm.setTextColor(Color.parseColor("#6e6c69"));
                pendingcrm.setTextColor(Color.parseColor("#6e6c69"));
                futurecrm.setTextColor(Color.parseColor("#6e6c69"));
                overallcrm.setTextColor(Color.parseColor("#ffffff"));

                crmsubtagsale = "overallsale";
                crmsubtagnegotion = "overallnegotiation";
                crmsubtagcustomermeet = "overallcustomermeet";
                crmsubtagphonecall = "overallphonecall";
                measurements = "overallmeasurements";
                design = "overalldesign";
                officeVisit = "overallofficevisit";
                todaycrm.setBackgroundResource(R.color.crmmailstripbgcolor);
                pendingcrm.setBackgroundResource(R.color.crmmailstripbgcolor);
                futurecrm.setBackgroundResource(R.color.crmmailstripbgcolor);
                overallcrm.setBackgroundResource(R.color.crmmailtextbgcolor);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps pages and titles in two parallel lists, where index i of each list describes the same
     * tab; as a FragmentStatePagerAdapter it may destroy pages that leave the screen and rebuild
     * them from getItem.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragment and title are appended together so the two lists stay the same length and
         * getPageTitle(position) matches getItem(position).
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Fetches the four filter totals, writes them into the button labels, and builds the pager
     * with whatever category counts are held at that time.
     */
    public class CrmActivityAsynch extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A blocking progress dialog is shown on the UI thread before the request and
            // dismissed in onPostExecute; in onCreate this task and Toadyinnercount each show
            // their own dialog.
            progressDialog = ProgressDialog.show(CrmDisplay.this, null, "Loading please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                URL url;
                // The request is sent as POST with no body; the user id and type go only in the
                // query string.
                url = new URL(Urls.CRMTODAYCOUNT + "&user_id=" + useridDashboard + "&user_type=" + usertypeDashboard);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                // Only the connect phase has a 10-second limit here; a connect timeout raises the
                // SocketTimeoutException handled below.
                urlConnection.setConnectTimeout(10000);
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                result = inputStreamToString(in);

            } catch (SocketTimeoutException e) {
                // doInBackground runs off the UI thread, so the toast has to be posted through
                // runOnUiThread; result stays null.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CrmDisplay.this, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null after any failure; onPostExecute passes it straight to the JSONArray parser.
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("123", "" + s);
            progressDialog.dismiss();
            JSONArray jsonArray;
            try {
                // A null or malformed body is caught by one of the two catch blocks below, so the
                // count fields keep their earlier values.
                jsonArray = new JSONArray(s);
                if (jsonArray == null) {
                    Toast.makeText(CrmDisplay.this, "Server side error", Toast.LENGTH_SHORT).show();
                } else {
                    // The expected body is an array of objects carrying the four totals; if it
                    // holds several objects, the last one wins. getString throws on a missing key,
                    // so a reply without pending_count updates todaycount but leaves pending,
                    // future and overall at their previous values.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        todaycount = jsonObject.getString("today_count");
                        pendingcount = jsonObject.getString("pending_count");
                        futuercount = jsonObject.getString("future_count");
                        overallcount = jsonObject.getString("overall_count");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Runs after the try block, so the labels and pager are refreshed even when parsing
            // failed, showing whatever values the fields already held.
            todaycrm.setText("Today" + "(" + todaycount + ")");
            pendingcrm.setText("Pending" + "(" + pendingcount + ")");
            futurecrm.setText("Future" + "(" + futuercount + ")");
            overallcrm.setText("Overall" + "(" + overallcount + ")");
            // setupWithViewPager must run after the new adapter is set, because the tabs take
            // their text from that adapter's page titles.
            setupViewPager(viewPager, defaultPos);
            tabLayout.setupWithViewPager(viewPager);
        }

        // Reads only the first line of the response; null if there is none.
        private String inputStreamToString(InputStream is) {
            String line;
            StringBuilder total = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                // If readLine throws, nothing has been appended and the method returns "" rather
                // than null, which the JSONArray parser rejects with a JSONException.
                line = rd.readLine();
                if (line == null) {
                    return null;
                }
                total.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return total.toString();
        }
    }


    /**
     * Fetches the overall count for each category and rebuilds the pager; started only by the
     * Overall button.
     */
    public class Overallinnercount extends AsyncTask<Void, Void, String>

    {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CrmDisplay.this, null, "Loading please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                URL url;
                url = new URL(Urls.OVERALLCOUNTBYACTIVITY + "&user_id=" + useridDashboard + "&user_type=" + usertypeDashboard);
                // Logs the full request URL, including the user id and type, under the tag
                // "overall".
                Log.d("overall", Urls.OVERALLCOUNTBYACTIVITY + "&user_id=" + useridDashboard + "&user_type=" + usertypeDashboard);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(10000);
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                result = inputStreamToString(in);

            } catch (SocketTimeoutException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CrmDisplay.this, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("overall", "" + s);
            progressDialog.dismiss();
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(s);
                if (jsonArray == null) {
                    Toast.makeText(CrmDisplay.this, "Server side error", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // optString returns "" for a missing key instead of throwing, so every
                        // field is assigned even when the server leaves one out; a reply without
                        // overall_designing_count gives the tab title "Designing()". The sale,
                        // negotiation, customer meeting and phone call keys use the plural
                        // "_counts" form.
                        measurementscount = jsonObject.optString("overall_measurement_count");
                        designcount = jsonObject.optString("overall_designing_count");
                        salecount = jsonObject.optString("overallsale_counts");
                        negocount = jsonObject.optString("overallnego_counts");
                        custcount = jsonObject.optString("overallcustomermeet_counts");
                        phonecount = jsonObject.optString("overallphonecall_counts");
                        officeVisitCount = jsonObject.optString("overall_officevisit_count");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // The rebuilt pager opens on defaultPos rather than on the tab the user was viewing.
            setupViewPager(viewPager, defaultPos);
            tabLayout.setupWithViewPager(viewPager);
        }

        // Reads only the first line of the response; null if there is none.
        private String inputStreamToString(InputStream is) {
            String line;
            StringBuilder total = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                line = rd.readLine();
                if (line == null) {
                    return null;
                }
                total.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return total.toString();
        }
    }

    /**
     * Fetches the future count for each category and rebuilds the pager; started only by the
     * Future button.
     */
    private class Futureinnercount extends AsyncTask<Void, Void, String>

    {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CrmDisplay.this, null, "Loading please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                URL url;
                url = new URL(Urls.FUTUERCOUNTBYACTIVITY + "&user_id=" + useridDashboard + "&user_type=" + usertypeDashboard);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(10000);
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                result = inputStreamToString(in);

            } catch (SocketTimeoutException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CrmDisplay.this, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(s);
                if (jsonArray == null) {
                    Toast.makeText(CrmDisplay.this, "Server side error", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Fields are written in this order and stop at the first getString that
                        // fails: if "futuresale_count" is missing, the measurement and design
                        // counts are updated but sale, negotiation, customer meeting, phone call
                        // and office visit keep the previous filter's values.
                        measurementscount = jsonObject.optString("future_measurement_count");
                        designcount = jsonObject.optString("future_designing_count");
                        salecount = jsonObject.getString("futuresale_count");
                        negocount = jsonObject.getString("futurenego_count");
                        custcount = jsonObject.getString("futurecustomermeet_count");
                        phonecount = jsonObject.getString("futurephonecall_count");
                        officeVisitCount = jsonObject.optString("future_officevisit_count");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Rebuilds even after a parse failure, so the titles then show the counts from the
            // previous filter.
            setupViewPager(viewPager, defaultPos);
            tabLayout.setupWithViewPager(viewPager);
        }

        // Reads only the first line of the response; null if there is none.
        private String inputStreamToString(InputStream is) {
            String line;
            StringBuilder total = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                line = rd.readLine();
                if (line == null) {
                    return null;
                }
                total.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return total.toString();
        }
    }

    /**
     * Fetches the pending count for each category and rebuilds the pager; started only by the
     * Pending button.
     */
    private class Pendinginnercount extends AsyncTask<Void, Void, String>

    {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CrmDisplay.this, null, "Loading please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                URL url;
                url = new URL(Urls.PENDINGCOUNTBYACTIVITY + "&user_id=" + useridDashboard + "&user_type=" + usertypeDashboard);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(10000);
                // Reading the input stream is where the request is actually sent and the response
                // code arrives; an HTTP error status throws here and lands in the generic catch.
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                result = inputStreamToString(in);

            } catch (SocketTimeoutException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CrmDisplay.this, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(s);
                if (jsonArray == null) {
                    Toast.makeText(CrmDisplay.this, "Server side error", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Same mix as the future task: optString for measurement, designing and
                        // office visit keys, and getString, which throws on a missing key, for the
                        // other four.
                        measurementscount = jsonObject.optString("pending_measurement_count");
                        designcount = jsonObject.optString("pending_designing_count");
                        salecount = jsonObject.getString("pendingsale_count");
                        negocount = jsonObject.getString("pendingnego_count");
                        custcount = jsonObject.getString("pendingcustomermeet_count");
                        phonecount = jsonObject.getString("pendingphonecall_count");
                        officeVisitCount = jsonObject.optString("pending_officevisit_count");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            setupViewPager(viewPager, defaultPos);
            tabLayout.setupWithViewPager(viewPager);
        }

        // Reads only the first line of the response; null if there is none.
        private String inputStreamToString(InputStream is) {
            String line;
            StringBuilder total = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                line = rd.readLine();
                if (line == null) {
                    return null;
                }
                total.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return total.toString();
        }
    }

    /**
     * Fetches today's count for each category and rebuilds the pager; started from onCreate, from
     * the Today button and, through onClick, from the refresh in onResume.
     */
    private class Toadyinnercount extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CrmDisplay.this, null, "Loading please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                URL url;
                url = new URL(Urls.TODAYCOUNTBYACTIVITY + "&user_id=" + useridDashboard + "&user_type=" + usertypeDashboard);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(10000);
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                result = inputStreamToString(in);

            } catch (SocketTimeoutException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CrmDisplay.this, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(s);
                if (jsonArray == null) {
                    Toast.makeText(CrmDisplay.this, "Server side error", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Today's reply uses singular "_count" keys, e.g. "todaysale_count", while
                        // the measurement, designing and office visit keys have an underscore
                        // after the filter word.
                        measurementscount = jsonObject.optString("today_measurement_count");
                        designcount = jsonObject.optString("today_designing_count");
                        salecount = jsonObject.getString("todaysale_count");
                        negocount = jsonObject.getString("todaynego_count");
                        custcount = jsonObject.getString("todaycustomermeet_count");
                        phonecount = jsonObject.getString("todayphonecall_count");
                        officeVisitCount = jsonObject.optString("today_officevisit_count");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // This rebuild runs after the one in CrmActivityAsynch only if this reply arrives
            // later; the other order is covered where both tasks start.
            setupViewPager(viewPager, defaultPos);
            tabLayout.setupWithViewPager(viewPager);
        }

        // Reads only the first line of the response; null if there is none.
        private String inputStreamToString(InputStream is) {
            String line;
            StringBuilder total = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                line = rd.readLine();
                if (line == null) {
                    return null;
                }
                total.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return total.toString();
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, but it does nothing unless REFRESH_STATUS holds
        // "YES" in any letter case.
        super.onResume();

        String refresh_status = SharedPreference.getPreferences(CrmDisplay.this, "REFRESH_STATUS");

        if (refresh_status != null && refresh_status.equalsIgnoreCase("YES")) {
            // The flag is cleared before anything else, so one stored "YES" triggers exactly one
            // refresh.
            SharedPreference.setPreference(CrmDisplay.this, "REFRESH_STATUS", "");
            // The saved position is title text with %20 standing for spaces, e.g.
            // "Phone%20Call(4)" becomes "Phone Call(4)".
            String CURRENT_POS = SharedPreference.getPreferences(CrmDisplay.this, "CURRENT_POS").replace("%20", " ");

            // Matching uses contains on the title text in pager order: "Customer Meet" matches
            // "Customer Meeting(2)" and "Design" matches "Designing(1)". "Phone Call(4)" passes
            // the first three tests and sets 3. Text that matches no title leaves defaultPos
            // unchanged.
            if (CURRENT_POS != null && CURRENT_POS.contains("Sale")) {
                defaultPos = 0;
            }else if (CURRENT_POS != null && CURRENT_POS.contains("Negotiation")) {
                defaultPos = 1;
            }else if (CURRENT_POS != null && CURRENT_POS.contains("Customer Meet")) {
                defaultPos = 2;
            }else if (CURRENT_POS != null && CURRENT_POS.contains("Phone Call")) {
                defaultPos = 3;
            }else if (CURRENT_POS != null && CURRENT_POS.contains("Measurements")) {
                defaultPos = 4;
            }else if (CURRENT_POS != null && CURRENT_POS.contains("Design")) {
                defaultPos = 5;
            }else if (CURRENT_POS != null && CURRENT_POS.contains("Office Visit")) {
                defaultPos = 6;
            }

            // Reloads the button totals; this task's rebuild then opens the pager on the new
            // defaultPos.
            if (IntCheck.isOnline(CrmDisplay.this)) {
                new CrmActivityAsynch().execute();
            } else {
                Toast.makeText(CrmDisplay.this, "No InternetConnection", Toast.LENGTH_SHORT).show();
            }

            // The refresh selects the Today filter as a tap on it does: it loads the Today counts
            // and sets the Today tags and highlight.
            if (IntCheck.isOnline(CrmDisplay.this)) {
                onClick(todaycrm);
            } else {
                Toast.makeText(CrmDisplay.this, "No InternetConnection", Toast.LENGTH_SHORT).show();
            }

            if (!IntCheck.isOnline(CrmDisplay.this)) {
                Toast.makeText(CrmDisplay.this, "No InternetConnection", Toast.LENGTH_SHORT).show();
            }
            if (!IntCheck.isOnline(CrmDisplay.this)) {
                Toast.makeText(CrmDisplay.this, "No InternetConnection", Toast.LENGTH_SHORT).show();
            }
            if (!IntCheck.isOnline(CrmDisplay.this)) {
                Toast.makeText(CrmDisplay.this, "No InternetConnection", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
