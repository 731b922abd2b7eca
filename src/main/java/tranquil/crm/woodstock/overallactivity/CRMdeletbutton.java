/*
 * Marks a lead dead in two requests. On open, it fetches the dead-lead reasons into the spinner.
 * On submit, it sends the chosen reason, the typed message, the customer id from the launching
 * intent's "custid" extra and the user id from shared preferences. The parallel lists categories
 * and ids share indexes, so the spinner position picks the matching reason id into resonid. Each
 * request is an AsyncTask that shows a blocking progress dialog and reads one line of the reply.
 * The screen closes on a reply with status "1", on cancel, or on a tap on the backdrop.
 */
package tranquil.crm.woodstock.overallactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;

/**
 * Marks a lead dead: a reason picked from a spinner and a message are sent for the customer.
 */
public class CRMdeletbutton extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    Spinner spSelProd;
    LinearLayout linearLayoutdeadlead, nonclickLinearlayout;
    EditText etmessage;
    Button submit, cancel;
    /**
     * Holds the spinner labels. ids holds the reason id at the same index, and both lists are
     * filled in one loop so their indexes stay aligned.
     */
    List<String> categories = new ArrayList<String>();
    List<String> ids = new ArrayList<String>();
    /**
     * resonid follows the spinner selection and meg is captured on submit; the background task of
     * DeadResonssubAsynch reads both when it builds the request URL.
     */
    String useridDashboard, custid, resonid, meg;
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmdeletbutton);
        useridDashboard = SharedPreference.getPreferences(CRMdeletbutton.this, "userid");
        linearLayoutdeadlead = findViewById(R.id.crmdeadlead);
        nonclickLinearlayout = findViewById(R.id.nonclicklayouty);
        spSelProd = (Spinner) findViewById(R.id.crmenqselProd);
        spSelProd.setOnItemSelectedListener(this);
        etmessage = findViewById(R.id.crmdeletmessage);
        submit = (Button) findViewById(R.id.crmsubmit);
        cancel = (Button) findViewById(R.id.crmcancel);
        // The outer layout acts as a backdrop: tapping it finishes the activity.
        linearLayoutdeadlead.setOnClickListener(this);
        // Taps inside the form land here and do nothing, so they do not close the screen.
        nonclickLinearlayout.setOnClickListener(this);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Without a custid extra, custid stays null, and string concatenation writes it into the
        // submit URL as the text "null".
        if (getIntent().getExtras() != null) {
            custid = getIntent().getExtras().getString("custid");
        }
        // Reasons load only if the device is online at creation. Offline, the spinner stays empty
        // for this screen, because nothing here retries the load.
        if (IntCheck.isOnline(this)) {
            new DeadResonsAsynch(this).execute();
        } else {
            showOffline();
        }
    }

    /**
     * Builds a non-cancellable alert whose OK button only dismisses it; the screen stays open.
     */
    private void showOffline() {
        builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Alert!");
        builder.setMessage("Please check your network connection");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes ids because the adapter is built from categories, which is filled in
        // the same loop; position 2 yields the third reason_id.
        resonid = ids.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Loads the dead-lead reasons: a JSON array of objects with reason_id and reason.
     */
    public class DeadResonsAsynch extends AsyncTask<Void, Void, String> {
        Context context;
        ProgressDialog progressDialog;

        public DeadResonsAsynch(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown modally while the request runs; onPostExecute dismisses it on every outcome.
            progressDialog = ProgressDialog.show(context, null, "Loading please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null on any exception, and onPostExecute reports null as a server error.
            String response = null;
            try {
                URL url = new URL(Urls.DELETRESONS);
                // Uses the default GET; no parameters are added to this URL.
                HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
                response = inputStreamToString(new BufferedInputStream(httpcon.getInputStream()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(CRMdeletbutton.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // If parsing fails midway, the entries already added are kept, and the adapter
                    // below is still set with that partial list.
                    JSONArray jArray = new JSONArray(result);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        ids.add(obj.getString("reason_id"));
                        categories.add(obj.getString("reason"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CRMdeletbutton.this, android.R.layout.simple_spinner_item, categories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSelProd.setAdapter(dataAdapter);
            }
        }
    }

    /**
     * Marks the customer dead with the selected reason and the message. The reply is a JSON array
     * of objects with status ("1" = done) and texmsg, which is shown.
     */
    public class DeadResonssubAsynch extends AsyncTask<Void, Void, String> {
        Context context;
        ProgressDialog progressDialog;

        public DeadResonssubAsynch(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, null, "Request Processing...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            try {
                // Only the message is URL-encoded; customer, reason and user ids are appended as
                // they are. Parameters start with &, so Urls.DEADLEAD is expected to end inside a
                // query string.
                URL url = new URL(Urls.DEADLEAD + "&customer_id=" + custid + "&reason_id=" + resonid + "&message=" + URLEncoder.encode(meg, "UTF-8") + "&user_id=" + useridDashboard);
                HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
                response = inputStreamToString(new BufferedInputStream(httpcon.getInputStream()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(CRMdeletbutton.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else try {
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    // Every object's texmsg is toasted, whatever its status.
                    Toast.makeText(CRMdeletbutton.this, "" + obj.getString("texmsg"), Toast.LENGTH_LONG).show();
                    // Status "1" closes the screen. Other statuses leave it open, so the user can
                    // change the reason or message and submit again.
                    if (obj.getString("status").equals("1")) {
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Reads only the first line of the response; null when the response is empty
    private String inputStreamToString(InputStream objInS) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(objInS));
        try {
            return reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        // The backdrop and cancel both just close the screen. Taps on the inner layout match no
        // case and do nothing.
        switch (view.getId()) {
            case R.id.crmdeadlead:
                finish();
                break;
            case R.id.crmcancel:
                finish();
                break;
            case R.id.crmsubmit:
                // Read here on the UI thread so the background task sees a fixed value; an empty
                // message is not rejected and is sent as is.
                meg = etmessage.getText().toString();
                // Connectivity is checked again on each submit, not only at creation.
                if (IntCheck.isOnline(this)) {
                    new DeadResonssubAsynch(this).execute();
                } else {
                    showOffline();
                }
                break;
        }
    }
}
