/*
 * Loads the two dropdown lists of a material request screen. On creation it reads the stored user
 * id and, if a connection is available, starts two background tasks that each fetch a JSON array
 * with that id as vendor_id. Each task shows a progress dialog and downloads on a worker thread.
 * Back on the UI thread it parses the array into the activity's parallel name and id lists and
 * binds the names to its spinner. One task fills the project spinner and the other the use-at
 * spinner, and apart from their own lists both read only the user id set in onCreate.
 */
package tranquil.crm.woodstock.materialrequest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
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

public class MaterialRequest extends AppCompatActivity
{
    Toolbar materialrequesttoolbar;
    /**
     * Filled once in onCreate from preferences; only the user id goes into the requests, as the
     * vendor_id value, and an absent key gives an empty id.
     */
    String useridDashboard, usertypeDashboard;
    Spinner request_projectlist_spinner, request_foruseit;
    /**
     * Two parallel pairs: index i of a names list and of its ids list describe the same item, and
     * the spinners show only names, so a selected position maps to an id by index. The lists are
     * only ever appended to.
     */
    List<String> projectsnames = new ArrayList<String>();
    List<String> projectids = new ArrayList<String>();
    List<String> foruseitnames = new ArrayList<String>();
    List<String> foruseitids = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_request);
        usertypeDashboard = SharedPreference.getPreferences(MaterialRequest.this, "usertype");
        useridDashboard = SharedPreference.getPreferences(MaterialRequest.this, "userid");

        materialrequesttoolbar = (Toolbar) findViewById(R.id.toolbars);
        setSupportActionBar(materialrequesttoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        request_projectlist_spinner = (Spinner) findViewById(R.id.request_projectlist);
        request_foruseit = (Spinner) findViewById(R.id.request_foruseit);
        // Offline, neither task runs and both spinners are left with no adapter.
        if (IntCheck.isOnline(MaterialRequest.this))
        {
            // On the default serial AsyncTask executor this task's background work finishes before
            // the other's starts, yet both dialogs appear at once because execute runs
            // onPreExecute immediately.
            new RequestProjectAsynch(MaterialRequest.this).execute();
            new ForuseatAsynchTask(MaterialRequest.this).execute();
        }
        else
        {
            Toast.makeText(MaterialRequest.this, "Check Your Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // No break follows, so after going back the item still reaches the superclass handler.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public class RequestProjectAsynch extends AsyncTask<Void, Void, String>
    {
        Context context;
        ProgressDialog progressDialog;

        public RequestProjectAsynch(Context context)
        {

            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shown on the UI thread before the download; onPostExecute dismisses it on every
            // path.
            progressDialog = ProgressDialog.show(context, null, "Loading Please wait");
        }

        @Override
        protected String doInBackground(Void... params)
        {
            String response = null;

            try
            {
                // With user id 7 the address becomes ...projectsformobileapp?&vendor_id=7; with no
                // stored id it ends in vendor_id= with nothing after.
                URL url = new URL(Urls.PROJECTSFORMOBILEAPP +"&vendor_id="+useridDashboard);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                // An HTTP error status from getInputStream, or any other exception, leaves
                // response null.
                response = inputStreamToString(in);

            } catch (Exception e)
            {

                e.printStackTrace();
            }

            return response;

        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // Dismissed first so the dialog closes whether the result is null, malformed or valid.
            progressDialog.dismiss();

            if (s == null)
            {
                Toast.makeText(MaterialRequest.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else
            {
                try
                {
                    // Expects a JSON array of objects with project_id and project_name. A missing
                    // key or bad element throws, ending the loop but keeping items already added:
                    // if the third object lacks project_name, the first two still appear.
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String project_id = jsonObject.getString("project_id");
                        String project_name = jsonObject.getString("project_name");
                        // Both adds follow both reads, so a throw in getString never leaves one
                        // list longer than the other.
                        projectids.add(project_id);
                        projectsnames.add(project_name);
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }


            {
                // Runs on every path, including a null or unparseable response, so the spinner
                // always gets an adapter, possibly an empty one.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MaterialRequest.this, android.R.layout.simple_spinner_item, projectsnames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                request_projectlist_spinner.setAdapter(dataAdapter);

            }


        }

        // Reads only the first line of the response; null if the response is empty
        private String inputStreamToString(InputStream in)
        {

            StringBuilder stringBuilder = new StringBuilder();
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(inputStreamReader);
            String st;
            try
            {
                // readLine drops the line terminator and everything after the first line, so a
                // JSON body spread over several lines is cut short and then fails to parse.
                st = br.readLine();
                if (st == null)
                {
                    return null;
                }
                stringBuilder.append(st);

            } catch (IOException e)
            {
                // An IOException here returns the empty builder as "", which onPostExecute treats
                // as non-null; parsing "" throws JSONException and the spinner is left empty.
                e.printStackTrace();
            }

            return stringBuilder.toString();
        }
    }

    /**
     * Same flow as RequestProjectAsynch against the use-at endpoint, filling the use-at lists and
     * spinner.
     */
    public class ForuseatAsynchTask extends AsyncTask<Void, Void, String>
    {
        Context context;
        ProgressDialog progressDialog;

        public ForuseatAsynchTask(Context context)
        {

            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, null, "Loading Please wait");
        }

        @Override
        protected String doInBackground(Void... params)
        {
            String response = null;

            try
            {
                // With id 7 the address ends foruseatdropdown?&vendor_id=7.
                URL url = new URL(Urls.MATERIALREQUESTFORUSERATDROPDOWN+"&vendor_id="+useridDashboard);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                response = inputStreamToString(in);

            } catch (Exception e)
            {

                e.printStackTrace();
            }

            return response;

        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s == null)
            {
                Toast.makeText(MaterialRequest.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else
            {
                try
                {
                    // Each object must carry use_at_id and use_at_title, and the same
                    // stop-at-first-bad-element rule applies as for projects.
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String foruse_id = jsonObject.getString("use_at_id");
                        String foruse_name = jsonObject.getString("use_at_title");
                        foruseitids.add(foruse_id);
                        foruseitnames.add(foruse_name);
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }


            {
                // Bound unconditionally, as with the project spinner, so a failed request still
                // leaves an empty adapter in place.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MaterialRequest.this, android.R.layout.simple_spinner_item, foruseitnames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                request_foruseit.setAdapter(dataAdapter);

            }


        }

        // Reads only the first line of the response; null if the response is empty
        private String inputStreamToString(InputStream in)
        {

            // Identical to the helper in RequestProjectAsynch, including the first-line limit and
            // the "" result on a read error.
            StringBuilder stringBuilder = new StringBuilder();
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(inputStreamReader);
            String st;
            try
            {
                st = br.readLine();
                if (st == null)
                {
                    return null;
                }
                stringBuilder.append(st);

            } catch (IOException e)
            {
                e.printStackTrace();
            }

            return stringBuilder.toString();
        }
    }
}
