/*
 * Builds the task assignment form. On creation it starts four background loads that fill the
 * project, assignee, priority and category spinners, each into its own pair of id and name lists.
 * Picking an entry copies the id at that position into projid, empid, priorityid or categoryid,
 * and the date picker writes duedate as year-month-day. Submitting checks the task name and
 * connectivity, then AssignAsynch sends all the values as query parameters of one POST URL. A
 * reply with msg 1 clears the text fields and the date and asks the host activity to reload its
 * counts.
 */
package tranquil.crm.woodstock.crmtaskmanager;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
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
 * Assign tab of CRMTaskManager: a form that creates a task (project, flat number, task name,
 * assignee, priority, category, due date) and assigns it for the current user.
 */
public class CRMTaskAsignFrag extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    Spinner spProject, spAssignto, spPriority, spCategory;
    EditText flatnumber, taskname;
    TextView duedateview;
    Button submit;
    String useridDashboard;
    /**
     * The four ids stay null until their spinner reports a selection; duedate starts empty and is
     * emptied again after a successful submit.
     */
    String projid, empid, priorityid, categoryid, duedate = "";
    /**
     * Each spinner shows the names list; the ids list at the same position is what submit sends.
     */
    List<String> projectids = new ArrayList<String>(), projectnames = new ArrayList<String>();
    List<String> empids = new ArrayList<String>(), empnames = new ArrayList<String>();
    List<String> priorityids = new ArrayList<String>(), prioritynames = new ArrayList<String>();
    List<String> categoryids = new ArrayList<String>(), categorynames = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_crm_task_assign, container, false);
        // The stored user id goes out both as vendor_id for the project list and as user_id with
        // the new task.
        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        spProject = (Spinner) view.findViewById(R.id.asignproject);
        spAssignto = (Spinner) view.findViewById(R.id.asignassignto);
        spPriority = (Spinner) view.findViewById(R.id.asignpriority);
        spCategory = (Spinner) view.findViewById(R.id.asigncategory);
        flatnumber = (EditText) view.findViewById(R.id.asignflatnumber);
        taskname = (EditText) view.findViewById(R.id.asigntaskname);
        duedateview = (TextView) view.findViewById(R.id.asignduedate);
        submit = (Button) view.findViewById(R.id.asignsubmit);
        // One listener serves all four spinners; onItemSelected tells them apart by view id.
        spProject.setOnItemSelectedListener(this);
        spAssignto.setOnItemSelectedListener(this);
        spPriority.setOnItemSelectedListener(this);
        spCategory.setOnItemSelectedListener(this);
        duedateview.setOnClickListener(this);
        submit.setOnClickListener(this);
        // The four loads run on their own, so the spinners can fill in any order. When offline
        // none is started and the spinners stay empty.
        if (IntCheck.isOnline(getActivity())) {
            new ListAsynch(Urls.PROJECTSFORMOBILEAPP + "&vendor_id=" + useridDashboard, "project_id", "project_name", projectids, projectnames, spProject).execute();
            new ListAsynch(Urls.PROJECTSALESUSERS, "emp_id", "emp_name", empids, empnames, spAssignto).execute();
            new ListAsynch(Urls.PROJECTPRORITYTYPES, "priority_id", "priority_name", priorityids, prioritynames, spPriority).execute();
            new ListAsynch(Urls.CATGEORIES, "category_id", "category_name", categoryids, categorynames, spCategory).execute();
        } else {
            networkAlert();
        }
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the id list that was filled alongside the names list this spinner
        // shows, so both lists must keep the same length and order.
        switch (parent.getId()) {
            case R.id.asignproject:
                projid = projectids.get(position);
                break;
            case R.id.asignassignto:
                empid = empids.get(position);
                break;
            case R.id.asignpriority:
                priorityid = priorityids.get(position);
                break;
            case R.id.asigncategory:
                categoryid = categoryids.get(position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asignduedate:
                // The picker opens on the current date.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, so one is added, and month and day are
                        // padded to two digits: monthOfYear 0 with day 7 gives "-01-07" after the
                        // year.
                        duedate = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                        duedateview.setText(duedate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.asignsubmit:
                // A missing task name is flagged on the field and no request is sent.
                if (taskname.getText().toString().isEmpty()) {
                    taskname.setError("Enter Task Name");
                    taskname.requestFocus();
                } else if (IntCheck.isOnline(getActivity())) {
                    new AssignAsynch().execute();
                } else {
                    networkAlert();
                }
                break;
        }
    }

    /**
     * Blocking alert whose OK button only closes it; nothing is retried.
     */
    private void networkAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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

    /**
     * Loads one choice list (a JSON array of objects with idkey and namekey) into its spinner.
     */
    class ListAsynch extends AsyncTask<Void, Void, String> {
        String url, idkey, namekey;
        List<String> ids, names;
        Spinner spinner;

        /**
         * The lists passed in are the fragment's own fields, so the parse in onPostExecute fills
         * the same lists that onItemSelected reads.
         */
        ListAsynch(String url, String idkey, String namekey, List<String> ids, List<String> names, Spinner spinner) {
            this.url = url;
            this.idkey = idkey;
            this.namekey = namekey;
            this.ids = ids;
            this.names = names;
            this.spinner = spinner;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // Any failure to connect or read leaves result null, which onPostExecute reports
                // as a server error.
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setRequestMethod("POST");
                result = inputStreamToString(new BufferedInputStream(urlConnection.getInputStream()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(getActivity(), "Something went wrong at server side", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONArray jArray = new JSONArray(result);
                // A JSONException ends the loop; the entries added before it are kept and still
                // shown.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    ids.add(obj.getString(idkey));
                    names.add(obj.getString(namekey));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter wraps the names list itself. Once the spinner lays out with entries it
            // selects position 0 and calls onItemSelected, so the first id is set without the user
            // touching the spinner.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
        }
    }

    /**
     * Sends the form; a reply {"msg":"1"} means the task was assigned.
     */
    class AssignAsynch extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        /**
         * Both texts are read when the task object is built on the main thread, before
         * doInBackground runs off it.
         */
        String flat = flatnumber.getText().toString(), task = taskname.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), null, "Assigning Task..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // Only the two free-text values are URL-encoded, with + turned back into %20; a
                // task name of "Fix door" goes out as task_name=Fix%20door. The ids and the date
                // are appended as they are.
                URL url = new URL(Urls.PROJECTASSIGNTASK + "&user_id=" + useridDashboard + "&project_id=" + projid
                        + "&flat_number=" + URLEncoder.encode(flat, "UTF-8").replace("+", "%20")
                        + "&task_name=" + URLEncoder.encode(task, "UTF-8").replace("+", "%20")
                        + "&assigned_to=" + empid + "&priority_id=" + priorityid + "&category_id=" + categoryid + "&due_date=" + duedate);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                result = inputStreamToString(new BufferedInputStream(urlConnection.getInputStream()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed first so it goes away on both success and failure.
            progressDialog.dismiss();
            try {
                // A null result, a msg other than 1, or a reply that is not an object with msg all
                // fall through to the failure toast below.
                if (result != null && new JSONObject(result).getString("msg").equals("1")) {
                    Toast.makeText(getActivity(), "Task Assigned Successfully", Toast.LENGTH_LONG).show();
                    flatnumber.setText("");
                    taskname.setText("");
                    duedate = "";
                    duedateview.setText("Select Due Date");
                    // The tab counts are fetched again so they include the new task.
                    ((CRMTaskManager) getActivity()).new CrmActivityAsynch().execute();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(getActivity(), "Task Assign Failed", Toast.LENGTH_LONG).show();
        }
    }

    // Reads only the first line of the response; null when the response is empty
    private static String inputStreamToString(InputStream inputStream) {
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String rLine = rd.readLine();
            if (rLine == null) {
                return null;
            }
            answer.append(rLine);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return answer.toString();
    }
}
