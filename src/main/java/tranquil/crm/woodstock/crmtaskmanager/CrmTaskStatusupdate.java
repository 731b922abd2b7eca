/*
 * Lets the user pick a new status for one task and send it. onCreate starts DeadResonsAsynch,
 * which loads status ids and titles into two parallel lists, fills the spinner with the titles and
 * selects the entry whose id equals currentstatusid. Each spinner selection records its title in
 * item and its id in selectedstatusid. Submit sends these through DeadResonssubAsynch, which on a
 * "msg" of "1" copies them into CrmTaskDiscRoom's static status fields and closes. Tapping the
 * outer layout or cancel closes without sending anything.
 */
package tranquil.crm.woodstock.crmtaskmanager;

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
import tranquil.crm.woodstock.hook.Urls;

/**
 * Screen for changing a task's status. It loads the status list into a spinner, preselects
 * currentstatusid and sends the chosen status id for statuctaskids.
 */
public class CrmTaskStatusupdate extends AppCompatActivity  implements  AdapterView.OnItemSelectedListener,View.OnClickListener {
    Button submit,cancel;
    Spinner spStatus;
    /**
     * currentstatusid is the task's status id, set by the caller before launch; statusindex is the
     * spinner index chosen for it. Both are static, so they keep their values between launches.
     */
    public static Integer statusindex=0,  currentstatusid=0;
    /**
     * Parallel lists: index i of stausnmaes is the title for the id at index i of statusids, so a
     * spinner position maps straight to an id.
     */
    List<String> stausnmaes = new ArrayList<String>();
    List<String> statusids =new ArrayList<String>();
    AlertDialog.Builder builder;
    /**
     * item and selectedstatusid are set on each spinner selection and read by DeadResonssubAsynch
     * after submit.
     */
    public static String cusid, item, selectedstatusid;
    /**
     * statuctaskids is set by the caller before the launch and is sent as task_id.
     */
    public static String nmaes, statuctaskids;
    LinearLayout linearLayoutcrmstatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_task_statusupdate);
        linearLayoutcrmstatus=(LinearLayout)findViewById(R.id.crmsstatusupdate);
        spStatus = (Spinner) findViewById(R.id.crmtaskstatushik);
        spStatus.setOnItemSelectedListener(this);
        submit =(Button)findViewById(R.id.taskstaussubmit);
        cancel=(Button)findViewById(R.id.tasksubmitcancel);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        linearLayoutcrmstatus.setOnClickListener(this);
        // The status list loads only when online. Offline, the alert's OK just dismisses it and
        // leaves the spinner empty.
        if(IntCheck.isOnline(this))
        {
            new DeadResonsAsynch(CrmTaskStatusupdate.this).execute();

        }
        else {
            builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                        }

                    });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
        // The spinner also reports the selection made by setSelection. So once the list has
        // loaded, item and selectedstatusid hold the task's current status before the user chooses
        // anything.
        item = parent.getItemAtPosition(pos).toString();
        // pos indexes statusids directly, which relies on both lists being filled in the same
        // order.
        selectedstatusid = statusids.get(pos);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the outer layout closes the screen, as cancel does.
            case R.id.crmsstatusupdate:
                finish();
                break;
            case R.id.taskstaussubmit:

                Integer ll = 0;
                if (ll <= 1)
                {
                    if (IntCheck.isOnline(this)) {
                        // This sends whatever selectedstatusid holds. Because the field is static,
                        // before any selection it holds a value from an earlier launch, or null.
                        new DeadResonssubAsynch(this).execute();
                    } else {
                        builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setTitle("Alert!");
                        builder.setMessage("Please check your network connection");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {

                                    }

                                });
                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                }
                break;

            case R.id.tasksubmitcancel:
                finish();
                break;
        }
    }
    /**
     * Loads the list of statuses, with a modal dialog shown while it runs.
     */
    public class DeadResonsAsynch extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        Context context;
        public String statusid, statustitle;
        public DeadResonsAsynch(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(context, null, "Loading please wait...");

        }

        @Override
        protected String doInBackground(Void... params) {

            String stream = null;
            try {
                // A POST with no body; every line of the response is read and joined without line
                // breaks.
                URL myUrl = new URL(tranquil.crm.woodstock.hook.Urls.TASKSTATUSTYPE);
                HttpURLConnection urlConnection = (HttpURLConnection) myUrl.openConnection();
                urlConnection.setRequestMethod("POST");
                InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                stream = inputStreamToString(is);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return stream;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // null means the request failed: there is no list to parse, and the spinner stays empty.
            if (result != null) {
            try {
                // Expects an array of objects with status_id and status_title. A malformed entry
                // ends parsing and keeps the entries already added.
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject finalObj = jArray.getJSONObject(i);
                    statusid = finalObj.getString("status_id");
                    statustitle = finalObj.getString("status_title");
                    statusids.add(statusid);
                    stausnmaes.add(statustitle);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
            // The adapter is set even when loading failed; the spinner is then empty.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CrmTaskStatusupdate.this, android.R.layout.simple_spinner_item, stausnmaes);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spStatus.setAdapter(dataAdapter);
            // Preselect the task's current status
            for(int i = 0;i<statusids.size();i++)
            {
                // Each id is parsed as a number and compared with currentstatusid. With ids "1",
                // "2" and "5" and currentstatusid 5, statusindex becomes 2. If nothing matches,
                // statusindex keeps its static value from an earlier launch.
                if(Integer.valueOf(statusids.get(i)).equals(currentstatusid))
                {
                    statusindex=i;
                }
            }
            spStatus.setSelection(statusindex);
        }

        private String inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader rd = new BufferedReader(isr);
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer.toString();
        }

    }
    /**
     * Sends the chosen status for the task and reports the result.
     */
    public class DeadResonssubAsynch extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        Context context;
        public String statusid, statustitle;
        public DeadResonssubAsynch(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(context, null, "Updating Status..");

        }

        @Override
        protected String doInBackground(Void... params) {

            String stream = null;
            try {
                // The parameters follow UPDATETASKSTATUS directly, starting with "task_id=". No
                // method is set, so HttpURLConnection uses its default, GET.
                URL myUrl = new URL(tranquil.crm.woodstock.hook.Urls.UPDATETASKSTATUS + "task_id=" + statuctaskids+"&status=" + selectedstatusid);
                HttpURLConnection urlConnection = (HttpURLConnection) myUrl.openConnection();
                InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                stream = inputStreamToString(is);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return stream;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // A failed request and a "null" reply show the same message.
            if (result == null || "null".equals(result))
            {

                Toast.makeText(context, "No data Available", Toast.LENGTH_LONG).show();
            }
            else {
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    // The check on "msg" repeats once for each key in the response object.
                    for (int i = 0; i < jsonobj.length(); i++) {
                        if (jsonobj.getString("msg").equals("1")) {
                            Toast.makeText(CrmTaskStatusupdate.this, "Status Updated Successfully..", Toast.LENGTH_LONG).show();
                            // Writing the title and id into CrmTaskDiscRoom's static fields lets
                            // its status label, and the next launch of this screen, use the new
                            // status.
                            CrmTaskDiscRoom.taskstatus=item; CrmTaskDiscRoom.taskstatusidst=selectedstatusid;

                          // Closing returns to the caller (CrmTaskDiscRoom or CRMTaskManager),
                          // whose onRestart reloads it.
                          finish();
                        } else {
                            Toast.makeText(CrmTaskStatusupdate.this, "Failed", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Unlike the discussion screen's reader, this one joins all lines of the response, and an
         * empty response gives an empty string.
         */
        private String inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader rd = new BufferedReader(isr);
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer.toString();
        }

    }
}
