/*
 * Lists the current user's CRM tasks from the update endpoint in a one-column RecyclerView, 15
 * rows per page, fetching more on scroll. onCreateView takes the value stored under "userid" via
 * SharedPreference, creates the adapter and, when online, starts MyAsynccrmTask. The adapter's
 * load-more callback moves the shared start offset forward by 15 and runs another task. Each task
 * posts user_id and start, reads one response line, and appends parsed rows to
 * crmTaskTrackHolderslisy, which both the adapter and itemClicked read. Choosing a row opens
 * CrmTaskDiscRoom for that task.
 */
package tranquil.crm.woodstock.crmtaskmanager;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.OnLoadMoreListener;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;

public class CRMTaskUpdate extends Fragment implements CRMTaskAdapter.ClickListener {
    ProgressBar loading;
    TextView textView;
    CRMTaskAdapter crmTaskAdapterupdate;
    String usertypeDashboard;
    String useridDashboard;
    String projname;
    String flatnumber;
    String taskid;
    String taskname;
    String createdby;
    String assignto;
    String prority;
    String status;
    String statusid;
    String duedate;
    AlertDialog.Builder builder;
    RecyclerView recyclerVieupdate;
    /**
     * Backing list for the adapter; the same object is passed to it after each parsed row, and
     * itemClicked reads it by adapter position. Entries are only appended, except the null
     * placeholder that a load-more adds and removes at the end.
     */
    private ArrayList<CRMTaskTrackHolder>crmTaskTrackHolderslisy = new ArrayList<>();
    /**
     * Offset sent as start: 0 for the first page, then 15, 30 and so on. It is moved back by 15
     * when a load-more is skipped offline or its fetch fails.
     */
    Integer start = 0;
    /**
     * 1 while another page may follow; set to 0 by a short page or a "null" reply, and never reset
     * to 1 here.
     */
    Integer pagiantion = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewmain =inflater.inflate(R.layout.crmtaskupdatelayout,container,false);
        loading = (ProgressBar) viewmain.findViewById(R.id.progressBarcatgeory);
        usertypeDashboard = SharedPreference.getPreferences(getActivity(), "usertype");
        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        textView=(TextView)viewmain.findViewById(R.id.tvsubcattaskupdate);
        textView.setVisibility(View.INVISIBLE);
        recyclerVieupdate =(RecyclerView)viewmain.findViewById(R.id.recyclerviewcrmupdate);
        // One span, so the grid behaves as a single vertical column.
        recyclerVieupdate.setLayoutManager(new GridLayoutManager(getActivity(),1));
        crmTaskAdapterupdate = new CRMTaskAdapter(getActivity(),recyclerVieupdate);
        // The first fetch runs, and the adapter is attached with this fragment handling clicks,
        // only when online. Otherwise a non-cancellable dialog appears and its OK button finishes
        // the host activity.
        if (IntCheck.isOnline(getActivity())) {
        MyAsynccrmTask myAsynccrmTask = new MyAsynccrmTask();
        myAsynccrmTask.execute();
            recyclerVieupdate.setAdapter(crmTaskAdapterupdate);
            crmTaskAdapterupdate.setClickListener(this);
        }
        else {
            builder=new  android.support.v7.app.AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getActivity().finish();
                }
            });
            AlertDialog alertDialog=builder.create();
            alertDialog.show();
        }
        // Set up whether or not the device was online. Each trigger appends a null placeholder,
        // then after 2000 ms on a Handler removes it and requests the page at start+15.
        crmTaskAdapterupdate.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once pagiantion is 0, later scroll-to-end events add no
                // placeholder and fetch nothing.
                if (pagiantion==1){
                    crmTaskTrackHolderslisy.add(null);
                    crmTaskAdapterupdate.notifyItemInserted(crmTaskTrackHolderslisy.size()-1);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The screen was left meanwhile: nothing to load into.
                            if (getActivity() == null) return;
                            start = start+15;
                            // Example: 15 rows plus the placeholder make 16 entries; removing
                            // index 15 leaves size 15, which is the position reported as removed.
                            crmTaskTrackHolderslisy.remove(crmTaskTrackHolderslisy.size()-1);
                            crmTaskAdapterupdate.notifyItemRemoved(crmTaskTrackHolderslisy.size());
                            if (IntCheck.isOnline(getActivity())) {
                                MyAsynccrmTask myAsynccrmTask = new MyAsynccrmTask();
                                myAsynccrmTask.execute();

                            }
                            else {
                                // The same page is asked for at the next scroll.
                                start = start-15;
                                // Needed here because no task is started whose onPostExecute would
                                // call it.
                                crmTaskAdapterupdate.setLoaded();
                                Toast.makeText(getActivity(),"Check Your Internet Connection",Toast.LENGTH_LONG).show();
                            }
                        }
                    },2000);
                }
            }
        });


        return viewmain;
    }

    @Override
    public void itemClicked(View view, int position) {
        if (IntCheck.isOnline(getActivity())) {
            Intent intent = new Intent(getActivity(), CrmTaskDiscRoom.class);
            intent.putExtra("taskid",""+crmTaskTrackHolderslisy.get(position).getTaskid());
            intent.putExtra("taskname",""+crmTaskTrackHolderslisy.get(position).getFlatnumber());
            intent.putExtra("taskstatus",""+crmTaskTrackHolderslisy.get(position).getStatus());
            intent.putExtra("taskstatusid",""+crmTaskTrackHolderslisy.get(position).getStatusid());
            intent.putExtra("taskduedate",""+crmTaskTrackHolderslisy.get(position).getDuedate());
            startActivity(intent);
        }
        else {
            Toast.makeText(getActivity(),"Check Your Internet Connection",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Performs one page request: onPreExecute shows the progress bar on the UI thread,
     * doInBackground does network I/O on a worker thread, and onPostExecute changes the list and
     * flags on the UI thread. Each page needs a new instance, as an AsyncTask runs at most once.
     */
    class MyAsynccrmTask extends AsyncTask<Void,Void,String> {
        ProgressDialog progressDialog;
        ProgressBar pb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // start is read when the task runs, so whatever offset was set before execute
                // decides the page; the parameters are in the URL and the POST sends no body.
                URL url = new URL(Urls.CRMTASKUPDATE+"&user_id="+useridDashboard+"&start="+start);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                result = inputStreamToString(inputStream);
                urlConnection.disconnect();

            }
             catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs before branching, so every completed fetch, successful or not, reaches the
            // adapter.
            crmTaskAdapterupdate.setLoaded();
            // The whole list is redrawn after each fetch, including failed ones.
            crmTaskAdapterupdate.notifyDataSetChanged();
            loading.setVisibility(View.GONE);
            if (result==null){
                // A failed load-more page is asked for again at the next load-more; a failed
                // first page leaves the offset at 0.
                if (start > 0) start = start-15;
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.nullerror);
            }
            else if (result.equals("null")) {
                // No more rows: paging ends, and the message shows only when the list is empty.
                pagiantion=0;
                if (crmTaskTrackHolderslisy.isEmpty()) textView.setVisibility(View.VISIBLE);
            }
            else{
                // Rows are added in server order. If a key is missing, getString throws: rows
                // added so far remain and the short-page check never runs. Example: an array of 15
                // failing at item 5 keeps items 0 to 4 and leaves pagiantion at 1.
                try { JSONArray jsonArray = new JSONArray(result);
                    int i = 0;
                    for (i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Scratch fields reused for each row, then passed to a fresh holder.
                        projname = jsonObject.getString("project_name");
                        flatnumber = jsonObject.getString("flat_number");
                        taskid=jsonObject.getString("task_id");
                        taskname = jsonObject.getString("task_name");
                        createdby=jsonObject.getString("created_by");
                        assignto = jsonObject.getString("assigned_to");
                        prority=jsonObject.getString("priority");
                        status = jsonObject.getString("status");
                        statusid=jsonObject.getString("status_id");
                        duedate = jsonObject.getString("due_date");
                        crmTaskTrackHolderslisy.add(new CRMTaskTrackHolder(projname,flatnumber,taskid,taskname,createdby,assignto,prority,status,statusid,duedate));
                        crmTaskAdapterupdate.setCrmTaskTrackHolders(crmTaskTrackHolderslisy);
                    }
                    // a page with fewer than 15 items means there is nothing more to load
                    if (i<15){
                        pagiantion=0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

        // reads only the first line of the response; null when the response is empty
        private String inputStreamToString(InputStream inputStream) {
            // If readLine throws IOException, the empty builder's text is returned instead of
            // null, so onPostExecute goes to the JSON branch, where parsing it raises
            // JSONException.
            StringBuilder answer = new StringBuilder();
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader rd = new BufferedReader(isr);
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
}
