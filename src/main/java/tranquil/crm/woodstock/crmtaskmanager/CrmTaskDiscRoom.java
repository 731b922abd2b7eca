/*
 * Shows the discussion posts of one task in a paged list and lets the user add a comment, change
 * the task's status or reassign it. onCreate copies the task's id, name, status and due date from
 * the launching intent into static fields. MyAsynccrmTask then fetches posts 20 at a time from
 * offset start and appends them to crmDiscRomHolderlist, the list the adapter shares. The
 * load-more listener advances start by 20 before each further fetch, and pagiantion stops paging
 * once a short or "null" page arrives. MyDiscsub posts the typed comment and, on success, replaces
 * this screen with a new instance, which reloads from the first page.
 */
package tranquil.crm.woodstock.crmtaskmanager;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.OnLoadMoreListener;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;

public class CrmTaskDiscRoom extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerViewdisc;
    ProgressBar loading;
    String useridDashboard;
    String usertypeDashboard;
    CrmDiscRomAdapter crmDiscRomAdapter;
    /**
     * Posts shown so far, in load order. The adapter is handed this same list, and a null entry at
     * its end stands for the loading row during load-more.
     */
    private ArrayList<CrmDiscRomHolder> crmDiscRomHolderlist = new ArrayList<CrmDiscRomHolder>();
    /**
     * Offset sent as start in the discussion request. It moves in steps of 20 (0, 20, 40 for the
     * first three pages) and steps back by 20 when a load-more page fails.
     */
    Integer start = 0;
    /**
     * 1 while more pages may exist; 0 once a page had fewer than 20 posts or the server answered
     * "null".
     */
    Integer pagiantion = 1;
    public static String taskduedate;
    Toolbar toolbar;
    /**
     * Static task id, name, status text and status id. The status and reassign screens get taskids
     * through their own static fields, and CrmTaskStatusupdate writes taskstatus and
     * taskstatusidst back here after a change.
     */
    public static String taskids, tasknames,taskstatus,taskstatusidst;
    /**
     * Scratch fields filled for each post while a page is parsed; addcomstring holds the text that
     * MyDiscsub sends.
     */
    String taskpoast ,createdbyd ,createddate,tpid,taskid,apic,addcomstring;
    TextView date, taskname,reasign;
    TextView status;
    AlertDialog.Builder builder;
    /**
     * Index into the current page's JSON array, reset to 0 for each page.
     */
    int count = 0;
    Button submitcomment;
    EditText addcomment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_task_disc_room);
        // User type and id from preferences. Both appear in the logged discussion URL, but the
        // request itself carries neither; only the comment request sends the user id.
        usertypeDashboard = SharedPreference.getPreferences(this, "usertype");
        useridDashboard = SharedPreference.getPreferences(this, "userid");

        // A relaunch through new Intent(this, CrmTaskDiscRoom.class) carries no extras. In that
        // case these static fields keep their last values: here they are only overwritten when a
        // bundle exists, and the status screen sets the new status after a change.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                taskids = bundle.getString("taskid");
                tasknames = bundle.getString("taskname");
                taskstatus= bundle.getString("taskstatus");
                taskstatusidst= bundle.getString("taskstatusid");

                taskduedate = bundle.getString("taskduedate");
            }
        }

        toolbar = (Toolbar) findViewById(R.id.crmaddenquiry);
        toolbar.setTitle(tasknames);
        toolbar.setSubtitle(taskduedate);
        toolbar.setTitleTextColor(Color.parseColor("#000000"));
        toolbar.setSubtitleTextColor(Color.parseColor("#000000"));

        loading = (ProgressBar) findViewById(R.id.progressBarcatgeory);
        // The bar stays visible until the first page's onPostExecute hides it, whether that page
        // loads or fails.
        loading.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        recyclerViewdisc = (RecyclerView) findViewById(R.id.recyclerviewcrmdisc);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        recyclerViewdisc.setLayoutManager(gridLayoutManager);
        submitcomment = (Button) findViewById(R.id.crmsubcomment);
        addcomment=(EditText)findViewById(R.id.crmdiscroomaddcomment);
        status=(TextView)findViewById(R.id.taskstatus);
        reasign=(TextView)findViewById(R.id.taskreasign);
        submitcomment.setOnClickListener(this);
        status.setOnClickListener(this);
        reasign.setOnClickListener(this);



        if (IntCheck.isOnline(CrmTaskDiscRoom.this)) {
            // The adapter is set on the RecyclerView before any result can arrive, because
            // onPostExecute runs on the main thread only after onCreate returns.
            crmDiscRomAdapter = new CrmDiscRomAdapter(CrmTaskDiscRoom.this, recyclerViewdisc);
            new MyAsynccrmTask().execute();
            recyclerViewdisc.setAdapter(crmDiscRomAdapter);

        } else {
            // Offline at launch: a non-cancelable alert whose OK closes the screen.
            builder = new AlertDialog.Builder(CrmTaskDiscRoom.this);
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            finish();

                        }

                    });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }
        // taskstatus is updated by CrmTaskStatusupdate after a successful change, so a reloaded
        // screen shows the new status here.
        status.setText(taskstatus);
        // The adapter calls onLoadMore when scrolling reaches the end; it only acts while
        // pagiantion is 1. The adapter only exists when the device was online.
        if (crmDiscRomAdapter != null) {
        crmDiscRomAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (pagiantion == 1) {
                    // The null placeholder makes the adapter show a loading row; the delayed
                    // runnable removes it before the next fetch.
                    crmDiscRomHolderlist.add(null);
                    crmDiscRomAdapter.notifyItemInserted(crmDiscRomHolderlist.size() - 1);

                    // After 2000 ms start moves forward by 20 (from 0 to 20, for example), so the
                    // next request asks for the second page.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Remove loading item

                            start = (start + 20);
                            crmDiscRomHolderlist.remove(crmDiscRomHolderlist.size() - 1);
                            // After the removal, size() equals the removed row's former index,
                            // which is the position the adapter is told about.
                            crmDiscRomAdapter.notifyItemRemoved(crmDiscRomHolderlist.size());
                            //Load data
                            if (IntCheck.isOnline(CrmTaskDiscRoom.this)) {
                                new MyAsynccrmTask().execute();
                            } else {
                                // Here OK only dismisses the alert, so the posts already loaded
                                // stay on screen; the same page is asked for at the next scroll.
                                start = (start - 20);
                                crmDiscRomAdapter.setLoaded();
                                builder = new AlertDialog.Builder(CrmTaskDiscRoom.this);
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
                    }, 2000);
                }
            }
        });
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crmsubcomment:

                // Empty text sets an error on the field and sends nothing; otherwise MyDiscsub
                // sends it.
                addcomstring=addcomment.getText().toString();

                if (addcomstring.isEmpty()) {
                    addcomment.setError("Enter Comment");
                    addcomment.requestFocus();
                } else {
                    new MyDiscsub().execute();
                }
                break;
            case R.id.taskstatus:
                // The task id and current status id reach the status screen through its static
                // fields, not through extras. Integer.valueOf needs taskstatusidst to be a decimal
                // number.
                CrmTaskStatusupdate.statuctaskids=taskids;
                Intent intentstatus =new Intent(CrmTaskDiscRoom.this,CrmTaskStatusupdate.class);
                CrmTaskStatusupdate.currentstatusid=Integer.valueOf(taskstatusidst);

               startActivity(intentstatus);
                break;
            case R.id.taskreasign:
                // The reassign screen gets the task id the same way, through its static
                // asigntaskids.
                CrmDiscReassign.asigntaskids=taskids;
                Intent intentreassing =new Intent(CrmTaskDiscRoom.this,CrmDiscReassign.class);
                startActivity(intentreassing);
                break;


        }
    }
    /**
     * Builds a fresh adapter and fetches the page at the current start offset into the existing
     * list. It uses the same closing offline alert as onCreate.
     */
    public void dismain(){
        if (IntCheck.isOnline(CrmTaskDiscRoom.this)) {
            crmDiscRomAdapter = new CrmDiscRomAdapter(CrmTaskDiscRoom.this, recyclerViewdisc);
            new MyAsynccrmTask().execute();
            recyclerViewdisc.setAdapter(crmDiscRomAdapter);

        } else {
            builder = new AlertDialog.Builder(CrmTaskDiscRoom.this);
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            finish();

                        }

                    });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }
    }




    /**
     * Fetches one page of posts in the background and appends them on the main thread.
     */
    class MyAsynccrmTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        ProgressBar pb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {


            String stream = null;
            try {
                // The request carries task_id and start, and only the first line of the response
                // is used.
                URL myUrl = new URL(tranquil.crm.woodstock.hook.Urls.CRMTASKDISCUSSION + "&task_id=" + taskids + "&start=" + start );

                Log.d("Disroom", Urls.CRMTASKDISCUSSION + "&task_id=" + taskids + "&start=" + start + "&user_id=" + useridDashboard + "&user_type=" + usertypeDashboard);
                HttpURLConnection urlConnection = (HttpURLConnection) myUrl.openConnection();
                // This is a POST with every parameter in the query string and no request body.
                urlConnection.setRequestMethod("POST");
                InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                // Any exception leaves stream null, and onPostExecute treats null as a server
                // failure.
                stream = inputStreamToString(is);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return stream;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // setLoaded lets the adapter call onLoadMore again; it runs for every outcome,
            // failures included.
            crmDiscRomAdapter.setLoaded();
            crmDiscRomAdapter.notifyDataSetChanged();
            loading.setVisibility(View.GONE);

            if (result == null) {
                // A failed load-more page is asked for again at the next load-more; a failed
                // first page leaves the offset at 0.
                if (start > 0) start = (start - 20);
                Toast.makeText(CrmTaskDiscRoom.this, "Some Thing Went Wrong at Server Side", Toast.LENGTH_LONG).show();
            } else if ("null".equals(result)) {
                // No more posts: paging ends, and the message shows only when there are none.
                pagiantion = 0;
                if (crmDiscRomHolderlist.isEmpty())
                    Toast.makeText(CrmTaskDiscRoom.this, "No data Available", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Each object needs created_by, created_date, task_posts, tp_id and task_id. A
                    // missing key throws JSONException, which ends the loop and keeps the posts
                    // already added. created_by fills both of the first two holder fields.
                    JSONArray jArray = new JSONArray(result);
                    count = 0;
                    while (count < jArray.length()) {
                        JSONObject finalObj = jArray.getJSONObject(count);
                        apic = finalObj.getString("created_by");
                        createdbyd = finalObj.getString("created_by");
                        createddate = finalObj.getString("created_date");
                        taskpoast = finalObj.getString("task_posts");
                        tpid = finalObj.getString("tp_id");
                        taskid = finalObj.getString("task_id");
                        crmDiscRomHolderlist.add(new CrmDiscRomHolder(apic,createdbyd,createddate,taskpoast,tpid,taskid));
                        // The same list is handed to the adapter again after each post is added.
                        crmDiscRomAdapter.setCrmdiscromHolders(crmDiscRomHolderlist);
                        count++;
                        // A page shorter than 20 posts is the last one: with 7 posts, for example,
                        // pagiantion becomes 0 and scrolling fetches no more. Because the check
                        // sits inside the loop, an empty array "[]" leaves pagiantion unchanged.
                        if (jArray.length() < 20) {
                            pagiantion = 0;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        private String inputStreamToString(InputStream is) {
            String line = "";
            StringBuilder total = new StringBuilder();
            // Wrap a BufferedReader around the InputStream
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            // Only the first line of the response is read; an empty response gives null
            try {
                line = rd.readLine();
                if (line == null) {
                    return null;
                }
                total.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return total.toString();
        }
    }





    /**
     * Sends addcomstring for this task and user. On a "msg" of "1" it replaces the screen.
     */
    class MyDiscsub extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        ProgressBar pb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A modal progress dialog stays up while the comment is sent and is dismissed in
            // onPostExecute.
            progressDialog = ProgressDialog.show(CrmTaskDiscRoom.this, null, "Submitting Comment..");

        }

        @Override
        protected String doInBackground(Void... params) {


            String stream = null;
            try {
                // URLEncoder encodes spaces as "+", so these are swapped for "%20": "good work"
                // becomes "good%20work".
                String encodedComment = URLEncoder.encode(addcomstring, "UTF-8").replace("+", "%20");
                URL myUrl = new URL(Urls.CRMTASKADDCOMMENT+"&task_id="+taskids+"&comment="+encodedComment+"&user_id="+useridDashboard );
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
            Log.d("taskdiscroom", "" + result);
            progressDialog.dismiss();

            if (result == null) {
                Toast.makeText(CrmTaskDiscRoom.this, "Some thing Went Wrong at server side", Toast.LENGTH_LONG).show();
            } else if ("null".equals(result)) {

                Toast.makeText(CrmTaskDiscRoom.this, "No data Available", Toast.LENGTH_LONG).show();
            } else {
                try {
                    JSONObject jsonobj = new JSONObject(result);

                    // The body runs once for each key in the response object, checking "msg" each
                    // time. A response without "msg" throws JSONException, and then no message is
                    // shown.
                    for (int i = 0; i < jsonobj.length(); i++) {
                        if (jsonobj.getString("msg").equals("1")) {
                            Toast.makeText(CrmTaskDiscRoom.this, "Comment Updated successfully", Toast.LENGTH_SHORT).show();
                          // The new instance is started without extras, so it reads the task from
                          // the static fields and starts again at offset 0 with an empty list.
                          finish();
                            startActivity(new Intent(CrmTaskDiscRoom.this, CrmTaskDiscRoom.class));
                        } else {
                            Toast.makeText(CrmTaskDiscRoom.this, "Failed to Add comment", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        private String inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();

            InputStreamReader isr = new InputStreamReader(is);

            BufferedReader rd = new BufferedReader(isr);

            // Only the first line of the response is read; an empty response gives null
            try {
                rLine = rd.readLine();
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
    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * When the user returns from another screen, such as status or reassign, this instance closes
     * and a new one without extras takes its place. The new one reloads the posts from offset 0
     * and shows any status written to the static fields. The clear and the pagiantion reset touch
     * only the closing instance.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        crmDiscRomHolderlist.clear();
        finish();
        loading.setVisibility(View.VISIBLE);
        pagiantion=1;
        startActivity(new Intent(CrmTaskDiscRoom.this, CrmTaskDiscRoom.class));
    }
}
