/*
 * Shows the current user's completed CRM tasks in a one-column list that is loaded from the server
 * in pages of 15 rows. onCreateView reads the user type and id from shared preferences, builds the
 * adapter and starts the first MyAsynccrmTask if the device is online; otherwise it shows a dialog
 * that closes the activity. The adapter's load-more callback adds a null placeholder row and waits
 * 2 seconds. It then removes the placeholder, moves start forward by 15 and runs another
 * MyAsynccrmTask. onPostExecute appends the parsed rows to the shared list and clears pagiantion
 * when the server runs out of rows, while itemClicked opens CrmTaskDiscRoom for the tapped row.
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

public class CRMTaskComplete extends Fragment implements  CRMTaskAdapter.ClickListener{

    /**
     * Read once in onCreateView and sent with every page request.
     */
    String usertypeDashboard,useridDashboard;
    RecyclerView recyclerViewcomp;
    /**
     * One list shared by every part of the fragment: onPostExecute appends rows, load-more adds
     * and removes a null placeholder, and itemClicked reads by adapter position. The adapter is
     * handed this same object, so positions in the adapter and indexes in the list match.
     */
    private ArrayList<CRMTaskTrackHolder> crmTaskTrackHolderslisy=new ArrayList<CRMTaskTrackHolder>();
    CRMTaskAdapter crmTaskAdaptercomp;
    TextView textView;
    /**
     * Scratch fields that each JSON row overwrites; they only feed the CRMTaskTrackHolder built
     * for that row.
     */
    String projname,flatnumber,taskid,taskname,createdby,assignto,prority,status,duedate,statusid;
    /**
     * start is the row offset sent to the server and grows by 15 per load-more, so it goes 0, 15,
     * 30. pagiantion stays 1 until a page comes back with fewer than 15 rows or none.
     */
    Integer start=0,pagiantion=1;
    /**
     * Made visible in onPreExecute and hidden again in onPostExecute, once for every request.
     */
    ProgressBar loading;
    AlertDialog.Builder builder;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.crmtaskcompletelayout,container,false);

        loading=(ProgressBar)view.findViewById(R.id.progressBarcatgeory);
        usertypeDashboard= SharedPreference.getPreferences(getActivity(),"usertype");
        useridDashboard= SharedPreference.getPreferences(getActivity(),"userid");

        textView=(TextView)view.findViewById(R.id.tvsubcattaskcmpl);
        // Stays hidden until a request fails or the list turns out to be empty.
        textView.setVisibility(View.INVISIBLE);

        recyclerViewcomp=(RecyclerView)view.findViewById(R.id.recyclerviewcrmcomp);

        GridLayoutManager grid=new GridLayoutManager(getActivity(),1);

        recyclerViewcomp.setLayoutManager(grid);

        crmTaskAdaptercomp=new CRMTaskAdapter(getActivity(),recyclerViewcomp);

        // The adapter and click listener are attached only when online; offline, the dialog below
        // is the only way out.
        if (IntCheck.isOnline(getActivity())){
            new MyAsynccrmTask().execute();
            recyclerViewcomp.setAdapter(crmTaskAdaptercomp);
            crmTaskAdaptercomp.setClickListener(CRMTaskComplete.this);
        }else{
            builder=new AlertDialog.Builder(getActivity());
            // Not cancelable, so OK, which finishes the hosting activity, is the only way to
            // dismiss it.
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            AlertDialog alertDialog=builder.create();
            alertDialog.show();
        }

        crmTaskAdaptercomp.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Checked before the placeholder is added, so once paging has ended, scrolling
                // adds no placeholder row.
                if (pagiantion ==1) {
                    // The null entry is a temporary last row that stands for the page being
                    // loaded; it has to be removed before real rows are appended.
                    crmTaskTrackHolderslisy.add(null);
                    crmTaskAdaptercomp.notifyItemInserted(crmTaskTrackHolderslisy.size() - 1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The screen was left meanwhile: nothing to load into.
                            if (getActivity() == null) return;
                            // For the second page start goes from 0 to 15, and for the third from
                            // 15 to 30.
                            start = start + 15;

                            // Removing the placeholder before the fetch means the new rows follow
                            // the real rows; after the removal, size() equals the placeholder's
                            // old index.
                            crmTaskTrackHolderslisy.remove(crmTaskTrackHolderslisy.size() - 1);
                            crmTaskAdaptercomp.notifyItemRemoved(crmTaskTrackHolderslisy.size());

                            if (IntCheck.isOnline(getActivity())) {
                                new MyAsynccrmTask().execute();
                            } else {
                                // The same page is asked for at the next scroll.
                                start = start - 15;
                                // Re-arms the adapter so a later scroll can ask for the page
                                // again.
                                crmTaskAdaptercomp.setLoaded();
                                Toast.makeText(getActivity(), "Check Your Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 2000);
                }
            }
        });

        return view;
    }
    @Override
    public void itemClicked(View view, int position) {
        if (IntCheck.isOnline(getActivity())){
            Intent intent=new Intent(getActivity(), CrmTaskDiscRoom.class);
            // Concatenating with "" turns each value into a string, so a null getter result
            // arrives as "null"; the taskname extra is filled from getFlatnumber.
            intent.putExtra("taskid",""+crmTaskTrackHolderslisy.get(position).getTaskid());
            intent.putExtra("taskname",""+crmTaskTrackHolderslisy.get(position).getFlatnumber());
            intent.putExtra("taskstatus",""+crmTaskTrackHolderslisy.get(position).getStatus());
            intent.putExtra("taskstatusid",""+crmTaskTrackHolderslisy.get(position).getStatusid());
            intent.putExtra("taskduedate",""+crmTaskTrackHolderslisy.get(position).getDuedate());
            startActivity(intent);
        }else {
            Toast.makeText(getActivity(),"Please check your network connection",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume(){
        super.onResume();

    }
    //Api call for completed tasks, paged by start
    class MyAsynccrmTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        ProgressBar pb;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Stays null if any exception is thrown, and onPostExecute treats null as a failed
            // load.
            String response = null;
            try {
                // start is read when the task runs, so it sends whatever offset the load-more
                // callback has just set.
                URL url = new URL(Urls.CRMTASKCOMPLETED+"" +
                        "&user_id="+useridDashboard+"&start="+start+"&user_type="+usertypeDashboard);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // All parameters travel in the URL query; no request body is written.
                conn.setRequestMethod("POST");

                response = inputStreamToString(new
                        BufferedInputStream(conn.getInputStream()));
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // Runs before the outcome is checked, so load-more is re-armed whatever the response.
            crmTaskAdaptercomp.setLoaded();
            crmTaskAdaptercomp.notifyDataSetChanged();
            loading.setVisibility(View.GONE);
            if (response == null) {
                // A failed load-more page is asked for again at the next load-more; a failed
                // first page leaves the offset at 0.
                if (start > 0) start = start - 15;
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.nullerror);



            } else if(response.equals("null")) {
                // No more rows: paging ends, and the message shows only when the list is empty.
                pagiantion=0;
                textView.setText("No data Available");
                if (crmTaskTrackHolderslisy.isEmpty()) textView.setVisibility(View.VISIBLE);
            }else{
                try {
                    // Every object must have all ten keys; a missing key makes getString throw
                    // JSONException and stops parsing at that row.
                    JSONArray jsonArray = new JSONArray(response);

                    // i is declared outside the loop so that afterwards it holds the row count: 15
                    // rows leave paging on, while 7 rows switch it off.
                    int i;
                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        projname = jsonObject.getString("project_name");

                        flatnumber = jsonObject.getString("flat_number");


                        taskid = jsonObject.getString("task_id");
                        taskname = jsonObject.getString("task_name");
                        createdby = jsonObject.getString("created_by");
                        assignto = jsonObject.getString("assigned_to");
                        prority = jsonObject.getString("priority");
                        status = jsonObject.getString("status");
                        statusid = jsonObject.getString("status_id");
                        duedate = jsonObject.getString("due_date");


                        crmTaskTrackHolderslisy.add(new CRMTaskTrackHolder(projname,flatnumber,
                                taskid,taskname,createdby,assignto,prority,status,statusid,duedate));
                        // Called for each row with the same list object, so the adapter sees every
                        // row added so far.
                        crmTaskAdaptercomp.setCrmTaskTrackHolders(crmTaskTrackHolderslisy);
                    }
                    // A short page ends paging; after a full page, the next page's empty answer
                    // ends it. If JSONException is thrown, rows parsed before it stay in the list
                    // and pagiantion is left unchanged.
                    if(i<15){
                        pagiantion=0;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reads only the first line of the response
        private String inputStreamToString(final InputStream inputStream) {
            // Only the first line is read, so a response spread over several lines is cut short.
            // An empty stream gives null, and an IOException gives "", which then fails JSON
            // parsing in onPostExecute.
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
