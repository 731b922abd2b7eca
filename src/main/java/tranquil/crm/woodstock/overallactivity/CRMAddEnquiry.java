/*
 * Shows a form for entering a new enquiry, fills its choice lists from the server, and sends the
 * finished form to the server in one request. On start it reads the user id and type from
 * preferences and seeds the date and time fields with the current moment. If the device is online,
 * it then starts four background tasks that load sources, activity types, lead statuses and
 * projects into their spinners. Choosing a source starts a further task that reloads the product
 * spinner for that source. Each spinner choice copies a name and an id from the two parallel lists
 * behind that spinner into fields that the submit task reads later. Submit checks that name and
 * mobile number are filled, posts everything, and on success closes the screen and leaves flags in
 * preferences.
 */
package tranquil.crm.woodstock.overallactivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
 * Acts as the item listener for all five spinners, and onItemSelected tells them apart by view id.
 * Each spinner is backed by a pair of lists filled in step: names shown to the user and ids at the
 * same index. The spinner position therefore indexes both lists.
 */
public class CRMAddEnquiry extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Toolbar toolbar;
    EditText custname, mobilenumber, emailid, description;
    public Spinner spSelProd, spSelSou, spSelAct, spSelSta, spProjectsname;
    AlertDialog.Builder builder;
    Button submit;
    /**
     * Product names and ids in matching order, cleared and refilled by DeadResonssubAsynch each
     * time a source is chosen.
     */
    List<String> prodnames = new ArrayList<>();
    List<String> prodnamesids = new ArrayList<>();
    /**
     * Source type names and ids, filled once by DeadResonssubAsynchsource.
     */
    List<String> source = new ArrayList<>();
    List<String> sourceids = new ArrayList<>();
    /**
     * Activity type names and ids; they are only appended to, and start empty because their task
     * runs once, from onCreate.
     */
    List<String> activity = new ArrayList<>();
    List<String> activityids = new ArrayList<>();
    /**
     * Project names and ids, filled once by ProjectsAsynch; the id is what submit sends for the
     * project.
     */
    List<String> projectsnames = new ArrayList<>();
    List<String> projectids = new ArrayList<>();
    /**
     * Lead status names and ids, filled once by DeadResonssubAsynchleadstatus; submit sends the
     * id.
     */
    List<String> status = new ArrayList<>();
    List<String> statusids = new ArrayList<>();
    /**
     * Current choice for each spinner, with spaces already turned into %20. Each stays null until
     * its spinner reports a selection.
     */
    String stid, stcname, soid, soname, poid, poname, acid, acname, projid, projname;
    /**
     * Values for the submit request. The typed ones are set on each submit click; jdate holds the
     * server form of the date, and activtytimes holds HH:mm.
     */
    String useridDashboard, usertypeDashboard, jcustname, jmobilenumber, jemailid, jdescription, jdate, jdisplaydate, activtytimes;
    /**
     * Counts how many required-field checks passed in the submit handler; it is reset to 0 on each
     * click, and 2 means both name and mobile number are filled.
     */
    Integer addenq = 0;
    /**
     * Date parts from Calendar; month is zero-based, so it is shown and sent as month plus one
     * without padding, while day is not padded either.
     */
    private int year, month, day;
    private DatePicker datePickersdf;
    private Calendar calendar;
    /**
     * Two-digit hour and minute texts shared by onCreate and the time dialog callback.
     */
    String hoursstring = "", minstring = "";
    TextView datepickerddf, timepicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmadd_enquiry);
        // Read from saved preferences. The id is sent with the source, product and submit
        // requests, and the type only with submit.
        useridDashboard = SharedPreference.getPreferences(CRMAddEnquiry.this, "userid");
        usertypeDashboard = SharedPreference.getPreferences(this, "usertype");
        toolbar = (Toolbar) findViewById(R.id.toolbars);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        custname = (EditText) findViewById(R.id.edtcrmenqcustname);
        mobilenumber = (EditText) findViewById(R.id.edtcrmenqmobilenumber);
        emailid = (EditText) findViewById(R.id.edtcrmenqemailid);
        datepickerddf = (TextView) findViewById(R.id.datepicker);
        timepicker = findViewById(R.id.timepicker);
        description = (EditText) findViewById(R.id.description);
        submit = (Button) findViewById(R.id.addenqsubmit);
        spSelProd = (Spinner) findViewById(R.id.crmenqselProd);
        spSelSou = (Spinner) findViewById(R.id.crmenqselSource);
        spSelAct = (Spinner) findViewById(R.id.crmenqselActivity);
        spSelSta = (Spinner) findViewById(R.id.crmenqselStatus);
        spProjectsname = (Spinner) findViewById(R.id.crmprojectsnames);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Hour and minute at the moment of opening. The time dialog below always opens at these,
        // not at the time last picked.
        Integer hours = calendar.get(Calendar.HOUR_OF_DAY);
        Integer min = calendar.get(Calendar.MINUTE);
        // Pads to two digits, so hour 9 with minute 5 becomes 09:05, while 14 and 30 stay 14:30.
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
        // The shown text and the value sent both start at the current time, so a submit without
        // touching the picker sends the time of opening.
        timepicker.setText(hoursstring + ":" + minstring);
        activtytimes = hoursstring + ":" + minstring;
        // The server gets the date as year-month-day, the screen shows day-month-year
        datepickerddf.setText(year + "-" + (month + 1) + "-" + day);
        // Read back before the second setText below overwrites the view, so jdate keeps the server
        // form while the screen gets the display form.
        jdate = datepickerddf.getText().toString();
        jdate = jdate.replace(" ", "%20");
        datepickerddf.setText(day + "-" + (month + 1) + "-" + year);
        // The four lists load in turn, each with its own progress dialog. They are requested
        // only here, so when offline the spinners stay empty for the life of this screen.
        if (IntCheck.isOnline(CRMAddEnquiry.this)) {
            new DeadResonssubAsynchsource(CRMAddEnquiry.this).execute();
            new DeadResonssubAsynchactivity(CRMAddEnquiry.this).execute();
            new DeadResonssubAsynchleadstatus(CRMAddEnquiry.this).execute();
            new ProjectsAsynch(CRMAddEnquiry.this).execute();
        } else {
            Toast.makeText(this, "Check Your Internet Connection", Toast.LENGTH_LONG).show();
        }
        // Android spinners report their first item as selected once a non-empty adapter is laid
        // out. So each selection field normally gets the first entry's value without any user
        // action after its list arrives.
        spSelProd.setOnItemSelectedListener(this);
        spSelSou.setOnItemSelectedListener(this);
        spSelAct.setOnItemSelectedListener(this);
        spSelSta.setOnItemSelectedListener(this);
        spProjectsname.setOnItemSelectedListener(this);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggleSoftInput hides the keyboard if it is shown and shows it otherwise.
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                addenq = 0;
                jcustname = custname.getText().toString();
                // Uri.encode escapes everything except letters, digits and a few marks. For
                // example A&B becomes A%26B, so typed text cannot add or split query parameters.
                jcustname = Uri.encode(jcustname);
                jmobilenumber = mobilenumber.getText().toString();
                jmobilenumber = Uri.encode(jmobilenumber);
                jemailid = emailid.getText().toString();
                jemailid = Uri.encode(jemailid);
                jdescription = description.getText().toString();
                jdescription = Uri.encode(jdescription);
                // Checked after encoding, so a name of only spaces counts as filled.
                if (jcustname.isEmpty()) {
                    custname.setError("Enter Customer Name");
                } else {
                    addenq = addenq + 1;
                }
                // Only emptiness is tested here; no length or digit rule is applied to the number.
                if (jmobilenumber.isEmpty()) {
                    mobilenumber.setError("Enter Valid Number");
                } else {
                    addenq = addenq + 1;
                }
                // Both checks run before this test, so both fields can show their error at the
                // same time.
                if (addenq == 2) {
                    Log.d("Count of the Condition", addenq + "");
                    if (IntCheck.isOnline(CRMAddEnquiry.this)) {
                        new AddEnqsubmit(CRMAddEnquiry.this).execute();
                    } else {
                        // The dialog can only be left through OK, which closes the screen and
                        // drops what was typed.
                        builder = new AlertDialog.Builder(CRMAddEnquiry.this);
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
            }
        });
        datepickerddf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog opens at today on every tap, not at the date picked before, and
                // it also resets the year, month and day fields to today.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(CRMAddEnquiry.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Same two-step formatting as in onCreate: the server form is read
                                // into jdate, then the view is switched to the display form.
                                datepickerddf.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                jdate = datepickerddf.getText().toString();
                                jdate = jdate.replace(" ", "%20");
                                datepickerddf.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });
        timepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(CRMAddEnquiry.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Same two-digit padding as in onCreate. Picking 7 and 3 gives 07:03 both
                        // on screen and in activtytimes.
                        if (hourOfDay < 10) {
                            hoursstring = "0" + hourOfDay;
                        } else {
                            hoursstring = hourOfDay + "";
                        }
                        if (minute < 10) {
                            minstring = "0" + minute;
                        } else {
                            minstring = minute + "";
                        }
                        timepicker.setText(hoursstring + ":" + minstring);
                        activtytimes = hoursstring + ":" + minstring;
                    }
                }, hours, min, true);
                timePickerDialog.show();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.crmenqselProd:
                // toString on a String returns the same text; only the replace changes it, so Site
                // Visit becomes Site%20Visit.
                poname = prodnames.get(position).toString();
                poname = poname.replace(" ", "%20");
                poid = prodnamesids.get(position).toString();
                poid = poid.replace(" ", "%20");
                break;
            case R.id.crmenqselSource:
                soname = source.get(position).toString();
                soname = soname.replace(" ", "%20");
                soid = sourceids.get(position).toString();
                soid = soid.replace(" ", "%20");
                // The source name, not its id, is what DeadResonssubAsynch sends, so the product
                // list follows the chosen source. Every source choice, including the first
                // automatic one, shows a progress dialog while products load.
                new DeadResonssubAsynch(CRMAddEnquiry.this).execute();
                break;
            // stid is sent as lead_status; stcname is kept but is not part of the request.
            case R.id.crmenqselStatus:
                stcname = status.get(position).toString();
                stcname = stcname.replace(" ", "%20");
                stid = statusids.get(position).toString();
                stid = stid.replace(" ", "%20");
                break;
            // acid is sent as actvty_typ_id, and after a successful submit acname is stored as
            // CURRENT_POS.
            case R.id.crmenqselActivity:
                acname = activity.get(position).toString();
                acname = acname.replace(" ", "%20");
                acid = activityids.get(position).toString();
                acid = acid.replace(" ", "%20");
                break;
            // projid is sent as lead_project_nm.
            case R.id.crmprojectsnames:
                projname = projectsnames.get(position).toString();
                projname = projname.replace(" ", "%20");
                projid = projectids.get(position).toString();
                projid = projid.replace(" ", "%20");
                break;
        }
    }

    /**
     * Leaves the earlier selection fields as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back after toggling the keyboard.
        if (item.getItemId() == android.R.id.home) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the products for the chosen source name and rebuilds the product spinner. It reads
     * soname and useridDashboard when doInBackground runs, not when the task is created.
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
            // show is a static method of ProgressDialog, so it works through the field while the
            // field is still null; the returned dialog is kept so that onPostExecute can dismiss
            // it.
            progressDialog = progressDialog.show(context, null, "Loading Please wait");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // Each parameter starts with & and is joined straight onto the base address from
                // Urls.
                URL url = new URL(Urls.CRMADDENQUIREYPRODUCTS + "&vendor_id=" + useridDashboard + "&soucce_typeid=" + soname);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                // This is a POST with no body, so only the query string carries data.
                // getInputStream throws on an HTTP error status; the exception lands in the catch
                // and leaves result null.
                urlConn.setRequestMethod("POST");
                InputStream inputStream = new BufferedInputStream(urlConn.getInputStream());
                result = inputStreamToString(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Both lists are cleared before parsing, so the product spinner never mixes products
            // of two sources.
            prodnamesids.clear();
            prodnames.clear();
            // null means the request or the read failed, or the reply was empty. The text null
            // means the server sent no products. Either way the spinner gets an empty adapter, and
            // poid and poname keep their earlier values.
            if (s == null) {
                Toast.makeText(CRMAddEnquiry.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else if (s.equals("null")) {
                Toast.makeText(CRMAddEnquiry.this, "No Data Available", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // A missing key makes getString throw, which ends the loop at that item; the
                    // items added before it still reach the spinner.
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String strid = object.getString("src_id");
                        String strname = object.getString("src_nm");
                        prodnamesids.add(strid);
                        prodnames.add(strname);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every outcome, so a failed load still replaces the product list with an
            // empty one.
            ArrayAdapter arrayAdapter = new ArrayAdapter(CRMAddEnquiry.this, android.R.layout.simple_spinner_item, prodnames);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spSelProd.setAdapter(arrayAdapter);
        }

        /**
         * Reads only the first line of the reply, so a reply spread over several lines is cut at
         * the first line break. It returns null for an empty stream and an empty string if the
         * read fails.
         */
        private String inputStreamToString(InputStream inputStream) {
            StringBuilder stringBuilder = new StringBuilder();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return null;
                }
                stringBuilder.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Loads the lead source types for this user into the source spinner. Its first selection then
     * triggers the product load.
     */
    public class DeadResonssubAsynchsource extends AsyncTask<Void, Void, String> {
        Context context;
        ProgressDialog progressDialog;

        public DeadResonssubAsynchsource(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = progressDialog.show(context, null, "Loading Please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                URL url = new URL(Urls.SOURCE + "&vendor_id=" + useridDashboard);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestMethod("POST");
                InputStream inputStream = new BufferedInputStream(urlConn.getInputStream());
                result = inputStreamToString(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            sourceids.clear();
            source.clear();
            // There is no branch for the text null here; that reply fails JSON parsing in the
            // catch and leaves the list empty.
            if (s == null) {
                Toast.makeText(CRMAddEnquiry.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String strid = object.getString("src_typ_id");
                        String strname = object.getString("src_typ_nm");
                        sourceids.add(strid);
                        source.add(strname);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set only when some reply came, unlike the product task, which
                // sets it on every outcome.
                ArrayAdapter arrayAdapter = new ArrayAdapter(CRMAddEnquiry.this, android.R.layout.simple_spinner_item, source);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSelSou.setAdapter(arrayAdapter);
            }

        }

        /**
         * Same first-line reader as in the product task: it returns null on an empty stream and an
         * empty string on a read error.
         */
        private String inputStreamToString(InputStream inputStream) {
            StringBuilder stringBuilder = new StringBuilder();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return null;
                }
                stringBuilder.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Loads activity types into the activity spinner; the request carries no user id.
     */
    public class DeadResonssubAsynchactivity extends AsyncTask<Void, Void, String> {
        Context context;
        ProgressDialog progressDialog;

        public DeadResonssubAsynchactivity(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = progressDialog.show(context, null, "Loading Please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                URL url = new URL(Urls.CRMADDENQUIREYACTIVITYTYPES);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestMethod("POST");
                InputStream inputStream = new BufferedInputStream(urlConn.getInputStream());
                result = inputStreamToString(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            Log.d("sdf", s + "");
            if (s == null) {
                Toast.makeText(CRMAddEnquiry.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    // Ids and names are appended in the same pass, so index i matches in both
                    // lists.
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String strid = object.getString("actvty_typ_id");
                        String strname = object.getString("actvty_typ_nm");
                        activityids.add(strid);
                        activity.add(strname);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayAdapter arrayAdapter = new ArrayAdapter(CRMAddEnquiry.this, android.R.layout.simple_spinner_item, activity);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSelAct.setAdapter(arrayAdapter);
            }
        }

        private String inputStreamToString(InputStream inputStream) {
            StringBuilder stringBuilder = new StringBuilder();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return null;
                }
                stringBuilder.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Loads the lead statuses into the status spinner; the request carries no user id.
     */
    public class DeadResonssubAsynchleadstatus extends AsyncTask<Void, Void, String> {
        Context context;
        ProgressDialog progressDialog;

        public DeadResonssubAsynchleadstatus(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = progressDialog.show(context, null, "Loading Please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                URL url = new URL(Urls.LEADSTATUS);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestMethod("POST");
                InputStream inputStream = new BufferedInputStream(urlConn.getInputStream());
                result = inputStreamToString(inputStream);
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
                Toast.makeText(CRMAddEnquiry.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Each item must have both p_type_id and p_type, or parsing stops at that
                        // item.
                        String strid = object.getString("p_type_id");
                        String strname = object.getString("p_type");
                        statusids.add(strid);
                        status.add(strname);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayAdapter arrayAdapter = new ArrayAdapter(CRMAddEnquiry.this, android.R.layout.simple_spinner_item, status);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSelSta.setAdapter(arrayAdapter);
            }

        }

        private String inputStreamToString(InputStream inputStream) {
            StringBuilder stringBuilder = new StringBuilder();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return null;
                }
                stringBuilder.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Loads projects into the project spinner; the request carries no user id.
     */
    public class ProjectsAsynch extends AsyncTask<Void, Void, String> {
        Context context;
        ProgressDialog progressDialog;

        public ProjectsAsynch(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = progressDialog.show(context, null, "Loading Please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                URL url = new URL(Urls.PROJECTSFORMOBILEAPP);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestMethod("POST");
                InputStream inputStream = new BufferedInputStream(urlConn.getInputStream());
                result = inputStreamToString(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            Log.d("sdf", s + "");
            if (s == null) {
                Toast.makeText(CRMAddEnquiry.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String strid = object.getString("project_id");
                        String strname = object.getString("project_name");
                        // The name is added before the id, but both lists grow by one on each
                        // pass, so indexes still match.
                        projectsnames.add(strname);
                        projectids.add(strid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayAdapter arrayAdapter = new ArrayAdapter(CRMAddEnquiry.this, android.R.layout.simple_spinner_item, projectsnames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spProjectsname.setAdapter(arrayAdapter);
            }

        }

        private String inputStreamToString(InputStream inputStream) {
            StringBuilder stringBuilder = new StringBuilder();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return null;
                }
                stringBuilder.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Sends the whole enquiry in one request and reports the outcome. Every value is read from the
     * activity's fields when doInBackground runs, so it uses the last submit click and the latest
     * spinner choices.
     */
    public class AddEnqsubmit extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        Activity activity;

        public AddEnqsubmit(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same static show call as in the loading tasks, here with an empty title.
            progressDialog = progressDialog.show(activity, "", "Submitting please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // Every value goes into the query string of a POST with no body. The typed values
                // were escaped with Uri.encode; the chosen names only had spaces turned into %20.
                // Both source and source_type get soname. A selection field that was never set,
                // because its list stayed empty, is appended as the text null.
                URL url = new URL(Urls.CRMCRATELEAD + "&customer_name=" + jcustname + "&mobile_number=" + jmobilenumber + "&email=" + jemailid + "&source=" + soname + "&source_type=" + soname + "&lead_status=" + stid + "&description=" + jdescription + "&actvty_typ_id=" + acid + "&actvty_dt=" + jdate + "&product_id=" + poid + "&user_id=" + useridDashboard + "&user_type=" + usertypeDashboard + "&lead_project_nm=" + projid + "&activity_time=" + activtytimes);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                // On an error status or failed connection, the exception leaves result null, which
                // onPostExecute reports as a server-side error.
                urlConn.setRequestMethod("POST");
                InputStream inputStream = new BufferedInputStream(urlConn.getInputStream());
                result = inputStreamToString(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            Log.d("Crmaddenquiry", s + "");
            if (s == null) {
                Toast.makeText(CRMAddEnquiry.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The reply must be one JSON object. Any other reply throws and is only
                    // logged, so the user sees nothing once the progress dialog closes.
                    JSONObject jsonObject = new JSONObject(s);
                    // The loop runs once per key in the reply and reads msg on each pass. A reply
                    // with two keys therefore shows its outcome twice.
                    for (int i = 0; i < jsonObject.length(); ++i) {
                        // optString gives an empty string when msg is missing, and it turns a
                        // number 1 into the text 1, so both forms of 1 count as success.
                        String str = jsonObject.optString("msg");
                        if (str.equals("1")) {
                            builder = new AlertDialog.Builder(CRMAddEnquiry.this);
                            builder.setCancelable(false);
                            builder.setTitle(null);
                            builder.setMessage("Enquiry Submitted Successfully");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // finish only asks the screen to close, so the two preference
                                    // writes after it in this handler still run.
                                    finish();
                                    SharedPreference.setPreference(CRMAddEnquiry.this, "REFRESH_STATUS", "YES");
                                    // acname still carries %20 in place of spaces, as stored by
                                    // onItemSelected, and it is null if no activity type was ever
                                    // selected.
                                    SharedPreference.setPreference(CRMAddEnquiry.this, "CURRENT_POS", acname);
                                }
                            });
                            builder.create().show();
                        } else {
                            // Any msg other than 1, including a missing one, lands here and leaves
                            // the screen open.
                            Toast.makeText(activity, "Submission Failed ", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same first-line reader as the loading tasks: an empty reply returns null, which
         * onPostExecute reports as a server-side error.
         */
        private String inputStreamToString(InputStream inputStream) {
            StringBuilder stringBuilder = new StringBuilder();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return null;
                }
                stringBuilder.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stringBuilder.toString();
        }
    }
}
