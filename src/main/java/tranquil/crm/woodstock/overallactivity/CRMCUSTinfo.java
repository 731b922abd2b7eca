/*
 * Shows one customer's details, their scheduled activity and their completed activities, loaded by
 * three background HTTP requests keyed by the static customer id. onCreate reads that id from the
 * intent and clears the static activity fields. When the device is online, both onCreate and
 * onResume start all three tasks, so they run twice on first launch and again each time the screen
 * returns to the front. Each task shows its own progress dialog and writes its results to activity
 * fields or statics on the main thread. The OK and Cancel buttons pass the scheduled-activity
 * statics on to CRMhisUpdate.
 */
package tranquil.crm.woodstock.overallactivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;

/**
 * One onClick handles the header back area and the OK and Cancel buttons, dispatching on the view
 * id.
 */
public class CRMCUSTinfo extends AppCompatActivity implements View.OnClickListener {
    Toolbar addconnectiontoolbar;
    RelativeLayout newHeaderBackRL;
    /**
     * Filled by MyAsynccusinfo from the customer response. The field names don't match their JSON
     * keys: scustsource and scustactivity both come from "activity", scustleadowner from
     * "activity_date" and scustbudget from "project_name".
     */
    String usertypeDashboard, scustid, scustname, autoinid, scustactivity, scustmobile, scustemail, scustrmarks,
            scustbudget, scustsource, scustproductname, scustleadowner;
    /**
     * Set only when the starting intent has extras. Otherwise it keeps whatever value an earlier
     * instance left. Every request URL and both button intents read it.
     */
    public static String custid;
    /**
     * These statics are written by the scheduled-activity task and read by the OK and Cancel
     * buttons. Opening a customer clears them, and so does a "null" or failed response; an
     * unparsable one leaves them as they were.
     */
    public static String acttypname1, acttypeid, actdate, actoincid, projectnames, actremark, projectvisited, actiscmp;
    TextView custname, custnumber, custsoutyp, leadown, custprodname, custbudget, customerremark, histcustname, histprojname,
            histdate, custinfo;
    Button histok, histcanecl;
    private RecyclerView recyclerViewcatcrminfo;
    /**
     * Rebuilt by MyAsynccusinfocompleted on every load and handed, as the same list object, to the
     * current adapter.
     */
    private ArrayList<CustInfoHolder> custInfoHolderslist = new ArrayList<>();
    private CustInfoAdapter custInfoAdapter;
    AlertDialog.Builder builder;
    /**
     * Scratch values for one completed-activity row, overwritten on each loop pass.
     */
    String actdt, projnamej, actsicmp, actremarks, acttypname;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmcustinfo);
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);
        recyclerViewcatcrminfo = (RecyclerView) findViewById(R.id.recycleruserinfohistory);
        // A grid with a single column lays the history out as a plain vertical list.
        recyclerViewcatcrminfo.setLayoutManager(new GridLayoutManager(this, 1));
        // The stored user type is appended to every request URL next to the customer id.
        usertypeDashboard = SharedPreference.getPreferences(CRMCUSTinfo.this, "usertype");

        newHeaderBackRL = (RelativeLayout) findViewById(R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener(this);
        custname = (TextView) findViewById(R.id.headerTittle);
        custnumber = (TextView) findViewById(R.id.custmnumber);
        custsoutyp = (TextView) findViewById(R.id.custsoutype);
        leadown = (TextView) findViewById(R.id.custleadowner);
        custprodname = (TextView) findViewById(R.id.productname);
        histprojname = (TextView) findViewById(R.id.acttyprojname);
        histdate = (TextView) findViewById(R.id.acttyprdate1);
        histok = (Button) findViewById(R.id.actbutok);
        histcanecl = (Button) findViewById(R.id.actbutcancel);
        custinfo = (TextView) findViewById(R.id.customerinfo_nohist);
        // The "no history" label stays hidden until the completed-activities request returns the
        // literal "null".
        custinfo.setVisibility(View.GONE);

        histok.setOnClickListener(this);
        histcanecl.setOnClickListener(this);
        Intent in = getIntent();
        if (in != null) {
            Bundle b = in.getExtras();
            if (b != null) {
                custid = b.getString("custid");
                // Clears the previous customer's scheduled activity before anything loads, so OK
                // or Cancel can't send stale ids.
                acttypname1 = acttypeid = actdate = actoincid = projectnames = actremark = projectvisited = actiscmp = null;


            }
        }
        // The adapter is assigned before any task can deliver. onPostExecute is posted to the main
        // thread and runs only after this method returns, so the completed task always finds
        // custInfoAdapter set.
        if (IntCheck.isOnline(CRMCUSTinfo.this)) {
            new MyAsynccusinfo().execute();
            custInfoAdapter = new CustInfoAdapter(CRMCUSTinfo.this);
            new MyAsynccusinfocompleted().execute();
            new MyAsynccusinfoccanceld().execute();
            recyclerViewcatcrminfo.setAdapter(custInfoAdapter);
        } else {
            // Offline, no request is made and a non-cancelable alert is shown. Its OK button only
            // closes the dialog.
            builder = new AlertDialog.Builder(CRMCUSTinfo.this);
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            AlertDialog dialog1 = builder.create();
            dialog1.show();


        }
    }


    /**
     * The toolbar home arrow behaves like the back key, so it also plays the reverse slide
     * animation.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Sends the scheduled activity's ids with mode "updateactivity". If nothing is
            // scheduled, the statics are null and the extras go through as null.
            case R.id.actbutok:
                Intent intactok = new Intent(CRMCUSTinfo.this, CRMhisUpdate.class);
                intactok.putExtra("custid65", custid);
                intactok.putExtra("autoid", actoincid);
                intactok.putExtra("actid", acttypeid);
                intactok.putExtra("projvisited", projectvisited);
                intactok.putExtra("acttype1", "updateactivity");
                startActivity(intactok);

                break;
            // Same extras as OK, but with mode "updatecancelactivity", so CRMhisUpdate can tell
            // the two actions apart.
            case R.id.actbutcancel:
               Intent interct = new Intent(CRMCUSTinfo.this, CRMhisUpdate.class);
                interct.putExtra("custid65", custid);
                interct.putExtra("autoid", actoincid);
                interct.putExtra("actid", acttypeid);
                interct.putExtra("projvisited", projectvisited);
                interct.putExtra("acttype1", "updatecancelactivity");
                startActivity(interct);

                break;

            case R.id.newHeaderBackRL:

                onBackPressedAnimation();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        onBackPressedAnimation();
    }

    /**
     * The left-slide pair mirrors the right-slide transition set in onCreate, so leaving animates
     * in the opposite direction to entering.
     */
    private void onBackPressedAnimation() {
        finish();
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here refreshes all three sections when the user comes back from CRMhisUpdate.
        // A new adapter replaces the old one, so rows from the previous load are not kept.
        if (IntCheck.isOnline(CRMCUSTinfo.this)) {
            new MyAsynccusinfo().execute();
            custInfoAdapter = new CustInfoAdapter(CRMCUSTinfo.this);
            new MyAsynccusinfocompleted().execute();
            new MyAsynccusinfoccanceld().execute();
            recyclerViewcatcrminfo.setAdapter(custInfoAdapter);
        } else {
            builder = new AlertDialog.Builder(CRMCUSTinfo.this);
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            AlertDialog dialog1 = builder.create();
            dialog1.show();


        }
    }


    /**
     * Loads the customer's current scheduled activity into the static fields and shows its date
     * and type name.
     */
    class MyAsynccusinfoccanceld extends AsyncTask<Void, Void, String> {
        ProgressBar pb;

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CRMCUSTinfo.this, null,
                    "Please Wait");
        }

        @Override
        protected String doInBackground(Void... arg0) {

        String result = null;
        try {
            // A POST with the parameters in the URL and no request body. An HTTP error status
            // makes getInputStream throw, which leaves result null.
            URL url = new URL(Urls.TODAYACTIVITYINFORMATIONSCHEDULED + "&customer_id=" + custid + "&user_type=" + usertypeDashboard);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());

            result = inputStreamToString(in);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // The literal body "null" means nothing is scheduled. Both this case and a failed
            // request clear the statics, so no earlier customer's activity is shown or sent.
            if (s == null || s.equals("null")) {
                acttypname1 = acttypeid = actdate = actoincid = projectnames = actremark = projectvisited = actiscmp = null;
            } else {

                try {

                    JSONArray responseArray = new JSONArray(s);

                    // Each element overwrites the same statics, so the last element wins. For
                    // example, with two scheduled entries, OK and Cancel act on the second one.
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject defact = responseArray.getJSONObject(i);
                     // getString throws when a key is missing. The loop then stops, and the
                     // statics can be left partly from the new entry and partly from the old.
                     acttypname1=  defact.getString("actvty_typ_nm");
                        acttypeid=defact.getString("actvty_typ_id");
                      actdate=defact.getString("actvty_dt");
                        actoincid=defact.getString("autoinc_id");
                        projectnames=defact.getString("project_name");
                        actremark=defact.getString("remarks");
                        projectvisited=defact.getString("project_visited");
                        actiscmp=defact.getString("actvty_is_cmpltd");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This runs even when the response was unparsable, so it can then show values left
            // over from an earlier load of this customer.
            histdate.setText(actdate);
            histprojname.setText(acttypname1);


        }

        /**
         * Joins every line of the body with no separator between them. An empty body gives "", not
         * null; new JSONArray("") then throws, so the statics stay unchanged.
         */
        private String inputStreamToString(InputStream is) {
            String line = "";
            StringBuilder total = new StringBuilder();
            // Wrap a BufferedReader around the InputStream
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                // Read response until the end
                while ((line = rd.readLine()) != null) {
                    total.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Return full string
            return total.toString();
        }
    }


    /**
     * Loads the customer's completed activities into the recycler list, or shows the "no history"
     * label when the server returns "null".
     */
    class MyAsynccusinfocompleted extends AsyncTask<Void, Void, String> {
        ProgressBar pb;

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CRMCUSTinfo.this, null,
                    "Loading Please Wait..");
        }

        @Override
        protected String doInBackground(Void... arg0) {

            String result = null;
            try {
                // Same request shape as the scheduled task, aimed at the completed-activities
                // endpoint.
                URL url = new URL(Urls.TODAYACTIVITYINFORMATIONCOMPLETED + "&customer_id=" + custid + "&user_type=" + usertypeDashboard);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());

                result = inputStreamToString(in);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The list is cleared first so a reload can't repeat rows. If the response is null or
            // "null", the new adapter never receives the list and stays empty.
            custInfoHolderslist.clear();
            progressDialog.dismiss();

            // A null result covers both a failed request and an empty body, since this task's
            // reader returns null when there is no first line.
            if (s == null) {
                Toast.makeText(CRMCUSTinfo.this, "Some Thing Went Wrong at Server Side", Toast.LENGTH_SHORT).show();
            } else {
                if (s.equals("null")) {

                    custinfo.setVisibility(View.VISIBLE);
                } else {


                    try {

                        JSONArray responseArray = new JSONArray(s);

                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject defact = responseArray.getJSONObject(i);

                            acttypname = defact.getString("actvty_typ_nm");
                            actdt = defact.getString("actvty_dt");
                            projnamej = defact.getString("project_name");
                            actremarks = defact.getString("remarks");
                            actsicmp=defact.getString("actvty_is_cmpltd");
                            // setCategoryinfo is called on every pass with the same list, so the
                            // adapter ends up holding every row parsed before any JSON error.
                            custInfoHolderslist.add(new CustInfoHolder(acttypname, projnamej, actdt, autoinid, actremarks,actsicmp));
                            custInfoAdapter.setCategoryinfo(custInfoHolderslist);


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        /**
         * Unlike the scheduled task's reader, this one keeps only the first line and returns null
         * for an empty body. A JSON array spread over several lines would therefore fail to parse.
         */
        private String inputStreamToString(InputStream is) {
            String line = "";
            StringBuilder total = new StringBuilder();
            // Wrap a BufferedReader around the InputStream
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                // Only the first line of the response is read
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
     * Loads the customer's profile row and fills the header name, mobile, source, lead owner and
     * product text views.
     */
    class MyAsynccusinfo extends AsyncTask<Void, Void, String> {
        ProgressBar pb;

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CRMCUSTinfo.this, null,
                    "Please Wait...");
        }

        @Override
        protected String doInBackground(Void... arg0) {

            String result = null;
            try {
                URL url = new URL(Urls.CUSTOMERINFO + "&customer_id=" + custid + "&user_type=" + usertypeDashboard);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());

                result = inputStreamToString(in);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.dismiss();
            if (s == null) {
                Toast.makeText(CRMCUSTinfo.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else {


                try {

                    JSONArray responseArray = new JSONArray(s);

                    // With several elements, the header shows the last one.
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject defact = responseArray.getJSONObject(i);
                        scustname = defact.getString("customer_name");
                        scustid = defact.getString("customer_id");
                        scustmobile = defact.getString("mobile");
                        scustemail = defact.getString("email");
                        scustbudget = defact.getString("project_name");
                        scustsource = defact.getString("activity");
                        scustactivity = defact.getString("activity");
                        scustleadowner = defact.getString("activity_date");
                        scustrmarks = defact.getString("remarks");
                        // The product shown comes from "project_namef", while scustbudget holds
                        // "project_name".
                        scustproductname = defact.getString("project_namef");


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSON error, so the views show whatever the fields already
                // held. That is null on a first load, which leaves each view empty.
                custname.setText(scustname);
                custnumber.setText(scustmobile);
                custsoutyp.setText(scustsource);
                leadown.setText(scustleadowner);
                custprodname.setText(scustproductname);

            }
        }

        /**
         * Reads only the first line and returns null for an empty body, which onPostExecute
         * reports with the server-error toast.
         */
        private String inputStreamToString(InputStream is) {
            String line = "";
            StringBuilder total = new StringBuilder();
            // Wrap a BufferedReader around the InputStream
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                // Only the first line of the response is read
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
}
