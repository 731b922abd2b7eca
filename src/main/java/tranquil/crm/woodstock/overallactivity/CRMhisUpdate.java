/*
 * Completes or cancels one scheduled activity for a customer and books the next one. Intent extras
 * supply the customer, row id, activity type, visited project and acttype1, which both titles the
 * screen and names the server route. On create, the date and time fields are seeded with the
 * current moment and the activity types are fetched into the spinner. The pickers then overwrite
 * jdate and activtytimes through setDate and setTime, while the spinner keeps nextactid in step
 * with activityids. Submit captures the remarks and sends everything in one request, closing the
 * screen only when the reply's msg is "1".
 */
package tranquil.crm.woodstock.overallactivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;

/**
 * Completes ("updateactivity") or cancels ("updatecancelactivity") a customer's scheduled
 * activity with remarks, and schedules the next activity (type, date, time).
 */
public class CRMhisUpdate extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    EditText remarks;
    Spinner spNextActivity;
    TextView datepicker, timepicker;
    Button submit;
    /**
     * Parallel lists filled together: activity holds the names shown in the spinner, activityids
     * holds the id at the same index.
     */
    List<String> activity = new ArrayList<>();
    List<String> activityids = new ArrayList<>();
    /**
     * jdate and activtytimes always hold the values last passed to setDate and setTime, already in
     * the formats the server receives.
     */
    String custid, autoid, actid, projvisited, acttype1, nextactid, jremarks, jdate, activtytimes, useridDashboard;
    String hoursstring, minstring;
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmhis_update);
        useridDashboard = SharedPreference.getPreferences(this, "userid");
        remarks = (EditText) findViewById(R.id.crmhisremarks);
        spNextActivity = (Spinner) findViewById(R.id.crmhisnextactivity);
        datepicker = (TextView) findViewById(R.id.crmhisdate);
        timepicker = (TextView) findViewById(R.id.crmhistime);
        submit = (Button) findViewById(R.id.crmhissubmit);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            custid = b.getString("custid65");
            autoid = b.getString("autoid");
            actid = b.getString("actid");
            projvisited = b.getString("projvisited");
            acttype1 = b.getString("acttype1");
        }
        // Any acttype1 other than "updateactivity", including a missing one, gets the cancel
        // title.
        setTitle("updateactivity".equals(acttype1) ? "Complete Activity" : "Cancel Activity");
        // Date as in CRMAddEnquiry: sent as year-month-day (not padded), shown as day-month-year.
        Calendar calendar = Calendar.getInstance();
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Final so the time picker's listener can use them: the picker always opens at the time
        // the screen was created, not at the time last picked.
        final int hours = calendar.get(Calendar.HOUR_OF_DAY);
        final int min = calendar.get(Calendar.MINUTE);
        setTime(hours, min);
        spNextActivity.setOnItemSelectedListener(this);
        if (IntCheck.isOnline(this)) {
            new ActivityTypesAsynch().execute();
        } else {
            showOffline();
        }
        datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar per click, so the date picker opens at today rather than at the
                // date last chosen.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(CRMhisUpdate.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        setDate(year, monthOfYear, dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        timepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(CRMhisUpdate.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        setTime(hourOfDay, minute);
                    }
                }, hours, min, true).show();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remarks are read at submit time and may be empty; an empty value is still
                // encoded and sent.
                jremarks = remarks.getText().toString();
                if (IntCheck.isOnline(CRMhisUpdate.this)) {
                    new UpdateAsynch().execute();
                } else {
                    showOffline();
                }
            }
        });
    }

    private void setDate(int year, int month, int day) {
        // Month is 0-based, so month 2, day 5 of year Y give jdate "Y-3-5" and the label "5-3-Y".
        jdate = year + "-" + (month + 1) + "-" + day;
        datepicker.setText(day + "-" + (month + 1) + "-" + year);
    }

    private void setTime(int hourOfDay, int minute) {
        // Pads each part to two digits for a 24-hour HH:mm value: 9 and 5 become "09:05", while 14
        // and 30 stay "14:30".
        hoursstring = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
        minstring = minute < 10 ? "0" + minute : minute + "";
        activtytimes = hoursstring + ":" + minstring;
        timepicker.setText(activtytimes);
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
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Indexes activityids because the adapter shows activity, whose entries were added in the
        // same order.
        nextactid = activityids.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Loads the activity types (actvty_typ_id, actvty_typ_nm) for the next activity.
     */
    class ActivityTypesAsynch extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CRMhisUpdate.this, null, "Loading Please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                URL url = new URL(Urls.CRMACTIVITYTYPES);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                // Sent as a POST without writing a body; this endpoint gets no parameters.
                urlConn.setRequestMethod("POST");
                result = inputStreamToString(new BufferedInputStream(urlConn.getInputStream()));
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
                Toast.makeText(CRMhisUpdate.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    // If parsing fails midway, the types read so far are kept, and the spinner
                    // below still shows them.
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        activityids.add(object.getString("actvty_typ_id"));
                        activity.add(object.getString("actvty_typ_nm"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(CRMhisUpdate.this, android.R.layout.simple_spinner_item, activity);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spNextActivity.setAdapter(arrayAdapter);
            }
        }
    }

    /**
     * Sends the update to MAINURL + acttype1. The reply is {"msg":"1"} on success.
     */
    class UpdateAsynch extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CRMhisUpdate.this, "", "Updating please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // acttype1 is the route name itself, so its value selects completing or
                // cancelling. Only the remarks are URL-encoded; jdate and activtytimes go as built
                // by setDate and setTime, and nextactid is whatever the spinner last selected.
                URL url = new URL(Urls.MAINURL + acttype1 + "?&customer_id=" + custid + "&autoinc_id=" + autoid + "&actvty_typ_id=" + actid + "&project_visited=" + projvisited + "&remarks=" + URLEncoder.encode(jremarks, "UTF-8") + "&next_activity=" + nextactid + "&next_date=" + jdate + "&next_time=" + activtytimes + "&user_id=" + useridDashboard);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                // Every value travels in the query string; the POST writes no body.
                urlConn.setRequestMethod("POST");
                result = inputStreamToString(new BufferedInputStream(urlConn.getInputStream()));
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
                Toast.makeText(CRMhisUpdate.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
                return;
            }
            // Defaults to empty, so an unparsable reply, or one without msg, falls to the failure
            // branch.
            String msg = "";
            try {
                msg = new JSONObject(s).optString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only "1" counts as success. On failure the screen stays open, so the user can retry.
            if (msg.equals("1")) {
                Toast.makeText(CRMhisUpdate.this, "Updated Successfully", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(CRMhisUpdate.this, "Update Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Reads only the first line of the response; null when the response is empty
    private String inputStreamToString(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            return bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
