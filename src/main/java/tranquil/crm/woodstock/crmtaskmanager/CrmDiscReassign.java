/*
 * Reassigns one task to another user. onCreate starts UsersAsynch, which fills the spinner from
 * the user names and keeps the ids in a parallel list; each selection copies the matching id into
 * empid. Submit starts ReassignAsynch, which adds the static asigntaskids, empid and the stored
 * user id to the update URL and posts it; a reply with msg 1 closes the screen. Cancel, or a tap
 * on the outer layout, finishes the activity without any request.
 */
package tranquil.crm.woodstock.crmtaskmanager;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
 * Screen for reassigning a task, twin of CrmTaskStatusupdate (same layout). It loads the users into
 * a spinner and sends the chosen one for asigntaskids.
 */
public class CrmDiscReassign extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    Button submit, cancel;
    Spinner spUsers;
    /**
     * asigntaskids is set by the caller before the launch and is sent as task_id.
     */
    public static String asigntaskids;
    /**
     * empid stays null until the spinner reports a selection.
     */
    String empid, useridDashboard;
    List<String> empnames = new ArrayList<String>();
    List<String> empids = new ArrayList<String>();
    LinearLayout linearLayoutcrmstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reused layout's ids keep their status-update names; here crmtaskstatushik is the
        // user spinner and taskstaussubmit sends the reassignment.
        setContentView(R.layout.activity_crm_task_statusupdate);
        useridDashboard = SharedPreference.getPreferences(this, "userid");
        linearLayoutcrmstatus = (LinearLayout) findViewById(R.id.crmsstatusupdate);
        spUsers = (Spinner) findViewById(R.id.crmtaskstatushik);
        spUsers.setOnItemSelectedListener(this);
        submit = (Button) findViewById(R.id.taskstaussubmit);
        cancel = (Button) findViewById(R.id.tasksubmitcancel);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Tapping the outer layout closes the screen, the same as cancel.
        linearLayoutcrmstatus.setOnClickListener(this);
        // When offline the users are not requested and the spinner stays empty.
        if (IntCheck.isOnline(this)) {
            new UsersAsynch().execute();
        } else {
            networkAlert();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
        // pos indexes empids, which is filled in the same order as the names the spinner shows.
        empid = empids.get(pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taskstaussubmit:
                // Connectivity is checked again at submit time, since it may have changed since
                // the screen opened.
                if (IntCheck.isOnline(this)) {
                    new ReassignAsynch().execute();
                } else {
                    networkAlert();
                }
                break;
            case R.id.crmsstatusupdate:
            case R.id.tasksubmitcancel:
                finish();
                break;
        }
    }

    private void networkAlert() {
        // Alert that cannot be cancelled by tapping outside; its OK only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Alert!");
        builder.setMessage("Please check your network connection");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * Loads the users (emp_id, emp_name) and fills the spinner.
     */
    class UsersAsynch extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog covers the screen until the list arrives or the load fails.
            progressDialog = ProgressDialog.show(CrmDiscReassign.this, null, "Loading please wait...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String stream = null;
            try {
                // Any exception while connecting or reading leaves stream null, which
                // onPostExecute reports as a server error.
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(Urls.PROJECTSALESUSERS).openConnection();
                urlConnection.setRequestMethod("POST");
                stream = inputStreamToString(new BufferedInputStream(urlConnection.getInputStream()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stream;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(CrmDiscReassign.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONArray jArray = new JSONArray(result);
                // A JSONException ends the loop; users added before it are kept and still shown.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject finalObj = jArray.getJSONObject(i);
                    empids.add(finalObj.getString("emp_id"));
                    empnames.add(finalObj.getString("emp_name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter wraps empnames itself, and once the spinner has entries it selects
            // position 0, which sets empid to the first user.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CrmDiscReassign.this, android.R.layout.simple_spinner_item, empnames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spUsers.setAdapter(dataAdapter);
        }
    }

    /**
     * Sends the chosen user for the task and closes the screen on success.
     */
    class ReassignAsynch extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CrmDiscReassign.this, null, "Reassigning Task..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String stream = null;
            try {
                // The query is appended straight after Urls.UPDATEASSIGN with no separator, so
                // that constant has to end with ? or &. The values are appended as they are,
                // without encoding.
                URL myUrl = new URL(Urls.UPDATEASSIGN + "task_id=" + asigntaskids + "&assigned_to=" + empid + "&user_id=" + useridDashboard);
                HttpURLConnection urlConnection = (HttpURLConnection) myUrl.openConnection();
                urlConnection.setRequestMethod("POST");
                stream = inputStreamToString(new BufferedInputStream(urlConnection.getInputStream()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stream;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed first so it goes away on both outcomes.
            progressDialog.dismiss();
            try {
                // Only msg 1 counts as success; a null result, another msg or a reply that cannot
                // be parsed shows the failure toast and leaves the screen open for another try.
                if (result != null && new JSONObject(result).getString("msg").equals("1")) {
                    Toast.makeText(CrmDiscReassign.this, "Task Reassigned Successfully", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(CrmDiscReassign.this, "Task Reassign Failed", Toast.LENGTH_LONG).show();
        }
    }

    // Reads only the first line of the response; null when the response is empty
    private static String inputStreamToString(InputStream is) {
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        try {
            String rLine = rd.readLine();
            if (rLine == null) {
                return null;
            }
            answer.append(rLine);
        } catch (IOException e) {
            // After a read error the empty builder gives "" rather than null, so callers pass
            // their null check and fail at the JSON parse instead.
            e.printStackTrace();
        }
        return answer.toString();
    }
}
