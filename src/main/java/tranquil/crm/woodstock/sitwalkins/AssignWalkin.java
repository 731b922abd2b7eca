/*
 * Lets the user hand one site walk-in, received from the SiteWalkins list as intent extras, to an
 * employee. onCreate copies the extras into static fields and, when online, starts
 * DeadResonsAsynch, which fetches the employees and fills the spinner and the parallel ids list.
 * Picking a spinner entry stores its id in empid. Submit copies the typed text into meg and runs
 * DeadResonssubAsynch, which sends every field in one query string. On status "1" the screen
 * closes and sets SiteWalkins.REFERSH_SITEWALKINDATA, so the list reloads when it resumes.
 */
package tranquil.crm.woodstock.sitwalkins;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
 * Screen for assigning one site walk-in to an employee picked from a spinner. The walk-in's
 * details are kept in static fields and the chosen employee in empid, which the submit task reads
 * when it builds its request URL.
 */
public class AssignWalkin extends AppCompatActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener {
    Spinner spSelEmp;
    /**
     * item is static and holds the text of the most recently selected spinner entry.
     */
    public static String item,idss;
    LinearLayout linearLayoutdeadlead,nonclickLinearlayout;
    EditText etmessage;
    Button submit,cancel;
    public String empid;
    /**
     * Filled only by DeadResonsAsynch.onPostExecute, and every spinner adapter in this class is
     * backed by this list.
     */
    List<String> employeenames = new ArrayList<String>();
    String useridDashboard, usertypeDashboard;
    List<String> ids = new ArrayList<String>();
    /**
     * customernameint to remarkss are filled from the intent extras in onCreate, with spaces in
     * projectid and visitorid turned into %20; meg holds the message typed at submit. The submit
     * task URL-encodes the customer's name, mobile, email and the remark (meg when one is typed)
     * into the assignment URL's query string.
     */
    public static  String customernameint,emailint,mobilenumberint,projectid,visitorid,remarkss,cusid,meg;
    /**
     * One builder field is reused for each network alert this screen shows.
     */
    AlertDialog.Builder builder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmdeletbutton);
        // Both values are read, but the assignment request only sends the user id.
        usertypeDashboard = SharedPreference.getPreferences(AssignWalkin.this, "usertype");
        useridDashboard = SharedPreference.getPreferences(AssignWalkin.this, "userid");
        linearLayoutdeadlead = findViewById(R.id.crmdeadlead);
        nonclickLinearlayout = findViewById(R.id.nonclicklayouty);
        spSelEmp = (Spinner) findViewById(R.id.crmenqselProd);
        spSelEmp.setOnItemSelectedListener(this);
        etmessage = findViewById(R.id.crmdeletmessage);
        submit = (Button)findViewById(R.id.crmsubmit);
        cancel = (Button) findViewById(R.id.crmcancel);
        // The crmdeadlead layout closes the screen just as cancel does. onClick has no case for
        // nonclickLinearlayout, so its clicks have no effect.
        linearLayoutdeadlead.setOnClickListener(this);
        nonclickLinearlayout.setOnClickListener(this);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // The extras fields are static, so without a bundle they keep whatever an earlier launch
        // stored. With a bundle, all six keys must be present, because toString is called on each
        // getString result.
        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // The extra keys must match the ones SiteWalkins.itemClicked puts, including their
                // spelling.
                customernameint = b.getString("customername").toString();
                emailint = b.getString("csutomereamil").toString();
                mobilenumberint = b.getString("customernumber").toString();
                // Spaces become %20 because projectid and visitorid go into the URL without
                // URLEncoder. For example, "A 12" is sent as "A%2012".
                projectid = b.getString("customerprojid").toString().replace(" ", "%20");
                visitorid = b.getString("visitorid").toString().replace(" ", "%20");
                remarkss = b.getString("remark").toString();
            }
        }
        // When offline, the employee list is never requested and the spinner stays empty. The
        // alert's OK only dismisses the dialog and leaves the screen open.
        if (IntCheck.isOnline(this)){
            new DeadResonsAsynch(this).execute();
        }
        else {
            builder=new AlertDialog.Builder(this);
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
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        item = parent.getItemAtPosition(position).toString();
        // ids and employeenames are filled in the same loop, so a spinner position maps to the same
        // index in ids. empid is the value the submit request sends.
        empid = ids.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    /**
     * Loads the list of assignable employees from Urls.SITEWALKINUSERS and shows a blocking
     * progress dialog while the request runs.
     */
    public class DeadResonsAsynch extends AsyncTask<Void, Void, String> {
        public String employeename, employeeid;
        Context context;

        public DeadResonsAsynch(Context context) {
            this.context = context;
        }

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // context is the activity passed to the constructor, so the dialog is attached to this
            // screen.
            progressDialog = ProgressDialog.show(context, null, "Loading please wait..");
        }


        @Override
        protected String doInBackground(Void... params) {


            String response = null;
            try {
                URL url = new URL(Urls.SITEWALKINUSERS);
                HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
                InputStream objInStrm = new BufferedInputStream(httpcon.getInputStream());
                response = inputStreamToString(objInStrm);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception leaves response null, and onPostExecute turns that into the
            // server-side error toast.
            return response;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            if (result == null) {
                Toast.makeText(AssignWalkin.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();

            } else {
                try {
                    // The response must be a JSON array of objects, each with emp_id and emp_name.
                    // Both keys are read before either list is added to, so a missing key stops
                    // parsing without leaving ids and employeenames with different lengths.
                    // Entries parsed before the bad one stay in the lists.
                    JSONArray jArray = new JSONArray(result);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        employeeid = obj.getString("emp_id");
                        employeename = obj.getString("emp_name");
                        ids.add(employeeid);
                        employeenames.add(employeename);
                    }
                }


                catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinner shows employeenames, while ids holds the matching emp_id values in
                // the same order.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AssignWalkin.this, android.R.layout.simple_spinner_item, employeenames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Once a non-empty list is attached, the spinner reports position 0 through
                // onItemSelected, which sets empid to the first id without a tap.
                spSelEmp.setAdapter(dataAdapter);
            }
        }


        // Reads only the first line of the response; null when the response is empty
        private String inputStreamToString(InputStream objInS) {
            StringBuilder total = new StringBuilder();
            InputStreamReader objISR = new InputStreamReader(objInS);
            BufferedReader reader = new BufferedReader(objISR);
            String line;
            try {
                if ((line = reader.readLine()) == null)
                    return null;
                total.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return total.toString();
        }
    }




    /**
     * Sends the assignment request and shows the server's reply message.
     */
    public class DeadResonssubAsynch extends AsyncTask<Void, Void, String> {
        public String employeename, employeeid;
        Context context;

        public DeadResonssubAsynch(Context context) {
            this.context = context;
        }

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog covers the screen until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(context,null,"Request Processing...");
        }
        


        @Override
        protected String doInBackground(Void... params) {


            String response = null;
            try {
                // Every value is taken from the fields at the moment the task runs. emp_id is
                // whichever spinner item was selected last; the remark is the typed message, or
                // the walk-in's own remark when none is typed.
                URL url = new URL(Urls.ASSIGNWALKINSTO+"?&customer_name="+URLEncoder.encode(customernameint, "UTF-8")+"&mobile="+URLEncoder.encode(mobilenumberint, "UTF-8")+"&email="+URLEncoder.encode(emailint, "UTF-8")+"&user_id="+useridDashboard+"&project_id="+projectid+"&emp_id="+empid+"&visitor_id="+visitorid+"&remarks="+ URLEncoder.encode(meg.isEmpty() ? remarkss : meg, "UTF-8"));
                HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
                InputStream objInStrm = new BufferedInputStream(httpcon.getInputStream());
                response = inputStreamToString(objInStrm);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The raw reply is logged under the tag walkinasign, including a null result.
            Log.d("walkinasign",""+result);
            if (result == null) {
                Toast.makeText(AssignWalkin.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else try {
                // The reply must be a JSON array of objects with status and texmsg. Status "1"
                // shows the text, closes the screen and raises the refresh flag. Any other status
                // shows the text and leaves the screen open for another try.
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    String status = obj.getString("status");
                    if (status.equals("1")){
                        String text = obj.getString("texmsg");
                        Toast.makeText(AssignWalkin.this,""+text,Toast.LENGTH_LONG).show();
                        // finish does not end this method, so the flag below is still set before
                        // SiteWalkins comes back to the front and checks it in onResume.
                        finish();
                        SiteWalkins.REFERSH_SITEWALKINDATA=1;
                    }
                    else {
                        String text = obj.getString("texmsg");
                        Toast.makeText(AssignWalkin.this,""+text,Toast.LENGTH_LONG).show();
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is rebuilt from the same employeenames list, so the spinner keeps its
            // names when the screen stays open after a non-success status.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AssignWalkin.this, android.R.layout.simple_spinner_item, employeenames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spSelEmp.setAdapter(dataAdapter);
        }

        /**
         * Unlike the loader's reader, this one joins every line with no separator. An empty body
         * therefore gives "" rather than null, which new JSONArray rejects with a JSONException
         * that is caught above.
         */
        private String inputStreamToString(InputStream objInS) {
            StringBuilder total = new StringBuilder();
            InputStreamReader objISR = new InputStreamReader(objInS);
            BufferedReader reader = new BufferedReader(objISR);
            String line;
            try {
                while ((line = reader.readLine()) != null)
                    total.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return total.toString();
        }
    }

    /**
     * Only the three handled view ids do anything. Cancel and crmdeadlead both close the screen
     * without sending a request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.crmdeadlead:
                finish();
                break;
            case R.id.crmcancel:
                finish();
                break;
            case R.id.crmsubmit:
                // meg is captured on the main thread before the task starts, because
                // doInBackground reads it later.
                meg = etmessage.getText().toString();
                // count ends as 0 or 1, so the else branch runs either way. An empty message still
                // submits and falls back to the walk-in's own remark.
                Integer count = 0;
                if (!meg.isEmpty()) {
                    count++;
                }
                if (count > 1) {
                } else {
                    if(IntCheck.isOnline(this)){
                        new DeadResonssubAsynch(this).execute();
                    }
                    else {


                        builder = new AlertDialog.Builder(AssignWalkin.this);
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
                }

        }
    }
}
