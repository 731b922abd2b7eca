/*
 * Hosts the CRM task screen: four tab labels (assign, track, update, complete) swap a fragment in
 * R.id.fragArea. onCreate shows CRMTaskAsignFrag, sets the static CRMTaskAdapter.statusbol flag
 * and starts CrmActivityAsynch, which fetches task counts and writes them into the tab labels.
 * onClick restyles the tapped tab, sets statusbol to 0 for track and to 1 for every other tab, and
 * replaces the fragment. onRestart replaces the activity with a fresh instance, so coming back
 * reloads the counts and resets the selection to the assign tab.
 */
package tranquil.crm.woodstock.crmtaskmanager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;

public class CRMTaskManager extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    /**
     * Holds the fragment for the tab chosen last; each click assigns a new instance before it is
     * committed.
     */
    Fragment fragment = null;
    FragmentManager fragmentManager;
    TextView tvassign,tvtrack,tvupdate,tvcomplete;
    /**
     * Read from shared preferences in onCreate and sent with the count request.
     */
    String usertypeDashboard,useridDashboard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmtask_manager);


        toolbar = (Toolbar) findViewById(R.id.toolbars);
        setSupportActionBar(toolbar);

        usertypeDashboard= SharedPreference.getPreferences(CRMTaskManager.this,"usertype");
        useridDashboard= SharedPreference.getPreferences(CRMTaskManager.this,"userid");

        // Enables the toolbar's up button, which onOptionsItemSelected handles as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvassign=(TextView)findViewById(R.id.btcrmassign);
        tvtrack=(TextView)findViewById(R.id.btcrmtrack);
        tvupdate=(TextView)findViewById(R.id.btcrmupdate);
        tvcomplete=(TextView)findViewById(R.id.btcrmcomplete);

        fragmentManager=getFragmentManager();
        // Assign is the default tab, and the styling below marks it as selected to match.
        fragment = new CRMTaskAsignFrag();

        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fragArea,fragment);
        fragmentTransaction.commit();
        // Static flag on the adapter, set before the fragment that uses it is shown; it is 1 for
        // every tab except track.
        CRMTaskAdapter.statusbol=1;
        // Counts are fetched once per activity instance; onRestart creates a new instance to
        // refresh them.
        new CrmActivityAsynch().execute();

        tvassign.setOnClickListener(CRMTaskManager.this);
        tvtrack.setOnClickListener(CRMTaskManager.this);
        tvupdate.setOnClickListener(CRMTaskManager.this);
        tvcomplete.setOnClickListener(CRMTaskManager.this);

        // The selected tab gets opaque dark text and the crmtaskmanagerbg drawable, and the other
        // tabs get translucent gray text (alpha 235) and a plain color; onClick repeats this
        // pattern for each tab.
        tvassign.setTextColor(Color.parseColor("#FF636363"));
        tvtrack.setTextColor(Color.argb(235,140,137,137));
        tvupdate.setTextColor(Color.argb(235, 140, 137, 137));
        tvcomplete.setTextColor(Color.argb(235, 140, 137, 137));
        tvassign.setBackgroundResource(R.drawable.crmtaskmanagerbg);
        tvtrack.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
        tvupdate.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
        tvcomplete.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
    }

    @Override
    public void onClick(View vw) {
        // Only the four tab labels register this listener, so one case always matches and a new
        // fragment is always assigned before the commit.
        switch (vw.getId()){
            case R.id.btcrmassign:
                tvassign.setTextColor(Color.parseColor("#FF636363"));
                tvtrack.setTextColor(Color.argb(235,140,137,137));
                tvupdate.setTextColor(Color.argb(235, 140, 137, 137));
                tvcomplete.setTextColor(Color.argb(235, 140, 137, 137));
                tvassign.setBackgroundResource(R.drawable.crmtaskmanagerbg);
                tvtrack.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
                tvupdate.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
                tvcomplete.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
                fragment = new CRMTaskAsignFrag();
                CRMTaskAdapter.statusbol=1;
                break;
            case R.id.btcrmcomplete:
                tvassign.setTextColor(Color.argb(235,140,137,137));
                tvtrack.setTextColor(Color.argb(235,140,137,137));
                tvupdate.setTextColor(Color.argb(235, 140, 137, 137));
                tvcomplete.setTextColor(Color.parseColor("#FF636363"));
                tvassign.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
                tvtrack.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
                tvupdate.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
                tvcomplete.setBackgroundResource(R.drawable.crmtaskmanagerbg);
                CRMTaskAdapter.statusbol=1;
                fragment = new CRMTaskComplete();
                break;
            case R.id.btcrmtrack:
                tvassign.setTextColor(Color.argb(235,140,137,137));
                tvtrack.setTextColor(Color.parseColor("#FF636363"));
                tvupdate.setTextColor(Color.argb(235, 140, 137, 137));
                tvcomplete.setTextColor(Color.argb(235, 140, 137, 137));
                tvassign.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
                tvtrack.setBackgroundResource(R.drawable.crmtaskmanagerbg);
                tvupdate.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
                tvcomplete.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
                // Track is the only tab that sets the flag to 0.
                CRMTaskAdapter.statusbol=0;
                fragment = new CRMTaskTrack();
                break;
            case R.id.btcrmupdate:
                tvassign.setTextColor(Color.argb(235,140,137,137));
                tvtrack.setTextColor(Color.argb(235,140,137,137));
                tvupdate.setTextColor(Color.parseColor("#FF636363"));
                tvcomplete.setTextColor(Color.argb(235, 140, 137, 137));
                tvassign.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
                tvtrack.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
                tvupdate.setBackgroundResource(R.drawable.crmtaskmanagerbg);
                tvcomplete.setBackgroundResource(R.color.crmtaskmanaersubtextlayoutcolor);
                CRMTaskAdapter.statusbol=1;
                fragment = new CRMTaskUpdate();
                break;
        }
        // A new transaction is used for each click, and replace removes whatever fragment sits in
        // fragArea; without addToBackStack, back leaves the activity instead of returning to the
        // previous tab.
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fragArea, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            InputMethodManager inputManager = (InputMethodManager)
                    CRMTaskManager.this.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Toggles the soft keyboard before leaving through onBackPressed.
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart()
    {
        // finish followed by startActivity means any return from the stopped state builds a new
        // instance, which shows the assign tab and fetches the counts again.
        super.onRestart(); finish();
        startActivity(new Intent(CRMTaskManager.this,CRMTaskManager.class ));
    }

    //Api call for User Task count
    public class CrmActivityAsynch extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        /**
         * These stay null if the response doesn't parse, so the labels then read, for example,
         * "Track(null)".
         */
        String taskpending_count,tasktrack_count,taskcompleted_count;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Modal spinner that stays up until onPostExecute dismisses it, whatever the outcome.
            progressDialog = ProgressDialog.show(CRMTaskManager.this, null, "Loading please wait..");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String response = null;
            try {
                URL url = new URL
                        (Urls.CRMTASKMANAGERCOUNT+"&user_id="+useridDashboard+"&user_type="+usertypeDashboard);

                // The logged URL leaves out user_type, so it differs from the request actually
                // sent.
                Log.d("123url",""+Urls.CRMTASKMANAGERCOUNT+"&user_id="+useridDashboard);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // Ten seconds applies only to connecting; no read timeout is set here.
                conn.setConnectTimeout(10000);
                response = inputStreamToString(new
                        BufferedInputStream(conn.getInputStream()));
                conn.disconnect();

            }
            catch (SocketTimeoutException e) {
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CRMTaskManager.this,"Slow Internet Connection",Toast.LENGTH_SHORT ).show();
                    }
                });
            }

            catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.d("123",""+response);
            progressDialog.dismiss();
            try {
                // A null or non-array response ends in one of the two catch blocks below, and the
                // labels are still written afterwards.
                JSONArray jsonArray = new JSONArray(response);
                int i;
                if( jsonArray == null){
                    Toast.makeText(CRMTaskManager.this,"Server side error",Toast.LENGTH_SHORT).show();
                }else{
                    // Each object overwrites the three counts, so with several objects the last
                    // one wins; an empty array leaves them null.
                    for (i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        tasktrack_count=jsonObject.getString("track_count");
                        taskpending_count=jsonObject.getString("update_count");
                        taskcompleted_count=jsonObject.getString("completed_count");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e){
               e.printStackTrace();
            }
            // Runs after the try block, so the labels are updated even when parsing fails.
            tvtrack.setText("Track("+tasktrack_count+")");
            tvupdate.setText("Update("+taskpending_count+")");
            tvcomplete.setText("Complete("+taskcompleted_count+")");

        }
        // Reads only the first line of the response
        private String inputStreamToString(final InputStream inputStream) {
            // Reads only the first line, as in CRMTaskComplete: an empty stream gives null and an
            // IOException gives "", and both then fail JSON parsing.
            final StringBuilder builder = new StringBuilder();
            final InputStreamReader reader = new InputStreamReader(inputStream);
            final BufferedReader bufferedReader = new BufferedReader(reader);
            try {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return null;
                }
                builder.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return builder.toString();
        }


    }
}
