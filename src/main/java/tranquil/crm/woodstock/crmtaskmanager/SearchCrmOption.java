/*
 * Runs a searchable, paged list of CRM customer activity records, fetched from the server as JSON
 * for the signed-in user. Each query change or submit resets the offset and list, then starts a
 * CrmActivityAsynch task, which reads one response line and appends its rows in onPostExecute.
 * Scrolling to the end of the list triggers the adapter's load-more callback, which adds a null
 * placeholder row, waits two seconds, moves the offset on by 40 and fetches again. The fields
 * start, pagiantion, searchname and the row list are shared between the UI callbacks and the
 * task's main-thread completion, so every new query must reset them before fetching.
 */
package tranquil.crm.woodstock.crmtaskmanager;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.OnLoadMoreListener;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;
import tranquil.crm.woodstock.overallactivity.CRMCUSTinfo;
import tranquil.crm.woodstock.overallactivity.CRMactivityAdapter;
import tranquil.crm.woodstock.overallactivity.CRMactivityHolder;

public class SearchCrmOption extends AppCompatActivity implements CRMactivityAdapter.ClickListener, SearchView.OnQueryTextListener {

    Toolbar addconnectiontoolbar;
    TextView nodata;
    ProgressBar loading;
    CRMactivityAdapter crMactivityAdaptersearch;
    RecyclerView recyclerViewCRMsearch;
    AlertDialog.Builder builder;
    /**
     * Backing rows shared with the adapter; a null entry marks the loading row at the bottom while
     * the next page is fetched.
     */
    private ArrayList<CRMactivityHolder> crMactivityHolderslistsale = new ArrayList<>();
    /**
     * Query text with spaces already replaced by %20, sent as mobileorname; it starts empty, so
     * the first fetch in onCreate uses an empty search term.
     */
    public String searchname="";
    /**
     * start is the row offset sent to the server and moves in steps of 40; pagiantion is 1 while
     * more pages may exist and 0 once a short or "null" page shows the end.
     */
    Integer start=0, pagiantion =1;
    /**
     * Read once from preferences in onCreate and sent with every request as user_type and user_id.
     */
    String usertypeDashboard,useridDashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_crm_option);

        usertypeDashboard= SharedPreference.getPreferences(SearchCrmOption.this,"usertype");
        useridDashboard= SharedPreference.getPreferences(SearchCrmOption.this,"userid");

        addconnectiontoolbar = (Toolbar) findViewById(R.id.toolbars);
        loading = (ProgressBar) findViewById(R.id.pgcrmsearch);
        nodata = (TextView) findViewById(R.id.tvcrmerror);

        setSupportActionBar(addconnectiontoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loading.setVisibility(ProgressBar.VISIBLE);
        nodata.setVisibility(TextView.INVISIBLE);

        //configuring the recyclerview
        recyclerViewCRMsearch = (RecyclerView) findViewById(R.id.recycrms);
        // A span count of 1 makes the grid a single-column list.
        recyclerViewCRMsearch.setLayoutManager(new GridLayoutManager(this, 1));

        if (IntCheck.isOnline(SearchCrmOption.this)) {
            crMactivityAdaptersearch = new CRMactivityAdapter(SearchCrmOption.this, recyclerViewCRMsearch);
            crMactivityAdaptersearch.setClickListener(this);
            // The task's onPostExecute runs on the main thread after onCreate returns, so the
            // clear below always happens before any rows are added.
            new CrmActivityAsynch().execute();
            crMactivityHolderslistsale.clear();
            recyclerViewCRMsearch.setAdapter(crMactivityAdaptersearch);
        } else {
            builder = new AlertDialog.Builder(SearchCrmOption.this);
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();
            // Returning here is required: offline, the adapter was never created, so the listener
            // setup below would dereference null.
            return;
        }

        crMactivityAdaptersearch.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Further pages load only while the last response held a full page of 40 rows.
                if (pagiantion == 1) {
                    //add a null placeholder at the bottom while the next page loads
                    crMactivityHolderslistsale.add(null);
                    crMactivityAdaptersearch.notifyItemInserted(crMactivityHolderslistsale.size() - 1);

                    // After two seconds the offset moves on by one page, e.g. 0 to 40 on the first
                    // scroll and 40 to 80 on the next, matching the 40-row page size checked in
                    // onPostExecute.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            //advance the offset and fetch the next page
                            start = start + 40;

                            //remove null from last position, notify adapter (a new query may have cleared it already)
                            if (!crMactivityHolderslistsale.isEmpty() && crMactivityHolderslistsale.get(crMactivityHolderslistsale.size() - 1) == null) {
                                crMactivityHolderslistsale.remove(crMactivityHolderslistsale.size() - 1);
                                // After removal the size equals the removed row's old index, e.g.
                                // 41 rows shrink to 40 and row 40 is reported as removed.
                                crMactivityAdaptersearch.notifyItemRemoved(crMactivityHolderslistsale.size());
                            }
                            if (IntCheck.isOnline(SearchCrmOption.this)) {
                                new CrmActivityAsynch().execute();
                            } else {
                                builder = new AlertDialog.Builder(SearchCrmOption.this);
                                builder.setCancelable(false);
                                builder.setTitle("Alert!");
                                builder.setMessage("Please check your network connection");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    }, 2000);
                }
            }
        });
    }

    //search view creation starts

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.crmoptionopen, menu);

        // The search field is shown expanded, and both typing and submitting are routed to this
        // activity's query callbacks.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menusearchfull));
        searchView.setIconifiedByDefault(false);

        EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
        //changing color of the search text
        searchPlate.setTextColor(Color.parseColor("#B6B6B6"));
        //changing color of the hint
        searchPlate.setHintTextColor(Color.parseColor("#B6B6B6"));
        searchPlate.setHint("Search Here");
        ImageView iconsearch = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        // Hiding the magnifier icon leaves only the text field inside the search view.
        iconsearch.setVisibility(View.GONE);
        iconsearch.setImageDrawable(null);
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void itemClicked(View view, int position) {


        if (IntCheck.isOnline(SearchCrmOption.this)) {

            Intent intent = new Intent(new Intent(SearchCrmOption.this, CRMCUSTinfo.class));
            // The position indexes the shared row list, so the customer id matches the row the
            // adapter drew at that place.
            intent.putExtra("custid", crMactivityHolderslistsale.get(position).getCustid());
            startActivity(intent);
        } else {
            builder = new AlertDialog.Builder(SearchCrmOption.this);
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            // Unlike the other network alerts, OK here only dismisses the dialog and keeps the
            // activity open.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // A new query starts at offset 0 with paging re-enabled, hiding the list and error text
        // until the first page arrives.
        start=0;
        pagiantion=1;
        crMactivityHolderslistsale.clear();
        loading.setVisibility(ProgressBar.VISIBLE);
        // Re-setting the adapter makes the RecyclerView rebind against the just-cleared list.
        recyclerViewCRMsearch.setAdapter(crMactivityAdaptersearch);
        nodata.setVisibility(TextView.GONE);
        recyclerViewCRMsearch.setVisibility(RecyclerView.GONE);
        // Only spaces are encoded, e.g. "john doe" becomes "john%20doe"; other characters go into
        // the URL unchanged.
        searchname=s.replace(" ","%20");

        if (IntCheck.isOnline(SearchCrmOption.this)) {
            new CrmActivityAsynch().execute();
        } else {
            builder = new AlertDialog.Builder(SearchCrmOption.this);
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();
        }
        // Returning false leaves the SearchView to do its default submit handling.
        return false;
    }
    @Override
    public boolean onQueryTextChange(String s) {

        // Runs on every keystroke, so each change starts its own fetch; the start == 0 reset in
        // onPostExecute clears rows from whichever earlier query's response arrives.
        start=0;
        pagiantion=1;
        crMactivityHolderslistsale.clear();
        loading.setVisibility(ProgressBar.VISIBLE);
        recyclerViewCRMsearch.setAdapter(crMactivityAdaptersearch);
        nodata.setVisibility(TextView.GONE);
        recyclerViewCRMsearch.setVisibility(RecyclerView.GONE);
        searchname=s.replace(" ","%20");
        if (IntCheck.isOnline(SearchCrmOption.this)) {
            new CrmActivityAsynch().execute();
        } else {
            builder = new AlertDialog.Builder(SearchCrmOption.this);
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();
        }

        return false;
    }

    /**
     * Fetches one page for the current searchname and start offset off the main thread, then fills
     * the list and updates the paging flag on the main thread.
     */
    public class CrmActivityAsynch extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... strings) {
            String result = null;
            try {
                URL url = null;
                // All parameters, including the offset, travel in the query string appended to
                // Urls.CRMSEARCH, so the values read here are those current when the task runs.
                url = new URL(Urls.CRMSEARCH+ "&"+ "mobileorname=" + searchname+ "&" + "user_id=" +useridDashboard+"&"+ "start=" + start + "&" +"user_type="+usertypeDashboard);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // The request is sent as POST but carries no body; the server reads only the URL
                // parameters.
                urlConnection.setRequestMethod("POST");

                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                result = inputStreamToString(in);

            } catch (Exception e) {
                // Any failure, such as a bad URL, a connection error or an HTTP error status,
                // leaves result null, which onPostExecute shows as a server-side error.
                e.printStackTrace();
            }
            return result;
        }

        private String inputStreamToString(InputStream is) {
            StringBuilder total = new StringBuilder();

            // Wrap a BufferedReader around the InputStream
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            // Only the first line of the response is read; an empty response yields null
            try {
                String line = rd.readLine();
                if (line == null) {
                    return null;
                }
                total.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If readLine throws, nothing has been appended and an empty string is returned
            // instead of null.
            return total.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner hides for every outcome, including errors.
            loading.setVisibility(ProgressBar.GONE);
            nodata.setVisibility(TextView.GONE);
            //a first page starts the list and its paging afresh, whatever an older query's answer set
            if (start == 0) { crMactivityHolderslistsale.clear(); pagiantion = 1; }
            // setLoaded lets the adapter fire its load-more callback again on the next scroll to
            // the end.
            crMactivityAdaptersearch.setLoaded();
            crMactivityAdaptersearch.notifyDataSetChanged();

            // A null result comes from a failed request or an empty response body.
            if (result == null) {
                nodata.setVisibility(TextView.VISIBLE);
                nodata.setText("Something Went Wrong at Server side");
            } else if (result.equals("null")) {
                //no more rows: paging ends, and the message shows only when the list is empty
                pagiantion = 0;
                if (crMactivityHolderslistsale.isEmpty()) nodata.setVisibility(TextView.VISIBLE);

            } else {

                try {
                    // The response must be a JSON array of objects; each needs all six keys, or
                    // getString throws.
                    JSONArray jsonArray = new JSONArray(result);
                    int z;
                    for (z = 0; z < jsonArray.length(); z++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(z);
                        String CustName = jsonObject.getString("customer_name");
                        String actvtydt = jsonObject.getString("actvty_dt");
                        String custid = jsonObject.getString("customer_id");
                        String mobile = jsonObject.getString("mobile");
                        String email = jsonObject.getString("email");
                        String pname = jsonObject.getString("project_name");

                        crMactivityHolderslistsale.add(new CRMactivityHolder(CustName, actvtydt, custid,mobile,email,pname));
                        // The adapter is handed the same list object on every row, so it always
                        // sees the rows added so far.
                        crMactivityAdaptersearch.setCRMactivityAdapter(crMactivityHolderslistsale);
                    }
                    // z counts the parsed rows: a page of 25 leaves z at 25, below 40, so paging
                    // stops; exactly 40 keeps it on for the next offset.
                    if(z<40) {
                        pagiantion = 0;
                    }
                } catch (JSONException e) {
                    // On a parse error, rows added before it stay in the list and the paging flag
                    // is left as it was.
                    e.printStackTrace();

                }
                // The list becomes visible only on this branch; after an error or a "null" reply
                // it stays hidden if a new query had hidden it.
                recyclerViewCRMsearch.setVisibility(RecyclerView.VISIBLE);


            }
        }
    }

}
