/*
 * Shows the user's site walk-ins as a paged list and opens AssignWalkin for a tapped row.
 * CrmActivityAsynch fetches one page at offset start, appends the rows to sitewalkinHolders and
 * hands the whole list to the adapter. The load-more listener raises start by 10 and fetches again
 * while pagiantion is 1. pagiantion drops to 0 when a page has fewer than 10 rows or the server
 * answers "null", and that stops paging. When AssignWalkin raises REFERSH_SITEWALKINDATA, onResume
 * restarts this activity so loading begins again from the first page.
 */
package tranquil.crm.woodstock.sitwalkins;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import tranquil.crm.woodstock.hook.OnLoadMoreListener;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;

public class SiteWalkins extends AppCompatActivity implements SiteWalkinsAdapter.ClickListener {
    /**
     * Static so AssignWalkin can set it without a reference to this activity. The value 1 means
     * restart on the next resume.
     */
    public static Integer REFERSH_SITEWALKINDATA = 0;
    RecyclerView recyclerViewCRM;
    String useridDashboard, usertypeDashboard;
    Toolbar sitewalkintoolbar;
    ProgressBar loading;
    AlertDialog.Builder builder;
    TextView nodata;
    private ArrayList<SitewalkinHolder> sitewalkinHolders = new ArrayList<>();
    /**
     * Row offset sent to the server. It grows by 10 for each extra page.
     */
    Integer start=0;
    /**
     * 1 while more pages may exist, 0 once the last page has been seen.
     */
    Integer pagiantion=1;
    SiteWalkinsAdapter sitewalkinsadapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_walkins);
        usertypeDashboard = SharedPreference.getPreferences(SiteWalkins.this, "usertype");
        useridDashboard = SharedPreference.getPreferences(SiteWalkins.this, "userid");
        sitewalkintoolbar = findViewById(R.id.toolbars);
        setSupportActionBar(sitewalkintoolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        loading = findViewById(R.id.progressBarCRMsale);
        nodata = findViewById(R.id.crmdanotfsale);
        loading.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);
        recyclerViewCRM = findViewById(R.id.sitewalkins);
        recyclerViewCRM.setLayoutManager(new GridLayoutManager(this, 1));
        // Cleared on every create, so the fresh instance that onResume starts does not restart
        // itself again.
        REFERSH_SITEWALKINDATA=0;
        if (IntCheck.isOnline(this)) {
            // The adapter exists only when online. Offline it stays null, the check below returns
            // before the load-more listener is attached, and the alert's OK closes the screen.
            sitewalkinsadapter = new SiteWalkinsAdapter(this,recyclerViewCRM);
            sitewalkinsadapter.setClickListener(this);
            new CrmActivityAsynch().execute();
            recyclerViewCRM.setAdapter(sitewalkinsadapter);
        }  else {
            builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.create().show();
        }

        if (sitewalkinsadapter == null) {
            return;
        }
        sitewalkinsadapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (pagiantion==1){
                    // A null entry is appended before the next page is requested and removed 2 s
                    // later. It is removed before the fetch starts, so the next page follows the
                    // last row.
                    sitewalkinHolders.add(null);
                    sitewalkinsadapter.notifyItemInserted(sitewalkinHolders.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //remove progress item
                            start=start+10;
                            sitewalkinHolders.remove(sitewalkinHolders.size() - 1);
                            sitewalkinsadapter.notifyItemRemoved(sitewalkinHolders.size());
                            new CrmActivityAsynch().execute();

                        }
                    }, 2000);
                }

            }
        });

    }



    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public class CrmActivityAsynch extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {

            String response = null;
            try {
                // The user id, offset and user type go in the query string, even though the
                // request method is POST.
                URL url = new URL(Urls.SITEWALKINS + "?user_id=" + useridDashboard + "&start=" + start+ "&user_type=" + usertypeDashboard);
                HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
                httpcon.setRequestMethod("POST");
                InputStream objInStrm = new BufferedInputStream(httpcon.getInputStream());
                response = inputStreamToString(objInStrm);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("123",""+result);
            // The no-data text is hidden first, then shown again only for a null result or a
            // "null" reply.
            nodata.setVisibility(View.GONE);

            loading.setVisibility(View.GONE);
            // setLoaded and the refresh run for every outcome, including null and "null" replies,
            // before the result is checked.
            sitewalkinsadapter.setLoaded();
            sitewalkinsadapter.notifyDataSetChanged();

             // A null result comes from an exception in doInBackground or from an empty body. The
             // text "null" means the server returned no rows for this offset.
             if(result==null){
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.nullerror);
            }
            else if (result.equals("null")){
                pagiantion=0;
                nodata.setVisibility(View.VISIBLE);
            }
            else {
                try {
                    // The list is cleared for the first page only, so later pages are added below
                    // it. itemClicked indexes into this list.
                    if (start == 0) sitewalkinHolders.clear();
                    JSONArray jArray = new JSONArray(result);
                    int i;
                    for (i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        String name = obj.getString("fullname");
                        String email = obj.getString("email");
                        String mobile = obj.getString("mobile");
                        String projectid = obj.getString("project_id");
                        String refred = obj.getString("refered_by");
                        String date = obj.getString("created_date");
                        String projectname = obj.getString("project_name");
                        String visitorid = obj.getString("visitor_id");
                        String remark = obj.getString("remarks");
                        sitewalkinHolders.add(new SitewalkinHolder(name,email,mobile,projectid,projectname,refred,date,visitorid,remark));
                    }
                    // A short page ends paging. Seven rows set pagiantion to 0, while exactly 10
                    // rows allow one more request, which may come back as "null".
                    if(i<10){
                        pagiantion=0;
                    }
                    // The whole accumulated list is handed over each time, not only the new page.
                    sitewalkinsadapter.setsitewalkinAdapter(sitewalkinHolders);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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

    @Override
    public void itemClicked(View view, int position) {
        if (IntCheck.isOnline(this)) {
            try {
                Intent i = new Intent(SiteWalkins.this,AssignWalkin.class);
                sitewalkinHolders.get(position).getProjectid();
                // These extra keys are the ones AssignWalkin.onCreate reads back.
                i.putExtra("customername",sitewalkinHolders.get(position).getFullanme());
                i.putExtra("csutomereamil",sitewalkinHolders.get(position).getEmail());
                i.putExtra("customernumber",sitewalkinHolders.get(position).getMobilenumber());
                i.putExtra("customerprojid",sitewalkinHolders.get(position).getProjectid());
                i.putExtra("visitorid",sitewalkinHolders.get(position).getVisitorid());
                i.putExtra("remark",sitewalkinHolders.get(position).getRemarks());

                startActivity(i);

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();

            }
        } else {
                    // The offline alert only dismisses itself, and the list stays open.
                    builder= new AlertDialog.Builder(this);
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
    protected void onResume() {
        super.onResume();
        // The screen is restarted instead of refetched. The new instance begins with start at 0
        // and an empty list, so the assigned walk-in drops out if the server no longer returns it.
        if(REFERSH_SITEWALKINDATA==1){
            startActivity(new Intent(SiteWalkins.this,SiteWalkins.class));
            finish();
            REFERSH_SITEWALKINDATA=0;
        }
    }
}
