/*
 * Lists the 2D design activity rows in pages of 20 and opens CRMCUSTinfo with the tapped row's
 * customer id. Each load runs a new CrmActivityAsynch task. The task reads the shared start offset
 * and fetches one line of JSON over HttpURLConnection in doInBackground, then parses it into the
 * one list the adapter shows in onPostExecute. onCreateView builds the adapter and the load-more
 * listener, and onResume resets start and pagiantion and loads again. Load-more adds a null
 * placeholder row, waits two seconds, moves start on by 20 and starts another task.
 */
package tranquil.crm.woodstock.newfolder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import tranquil.crm.woodstock.overallactivity.CRMCUSTinfo;
import tranquil.crm.woodstock.overallactivity.CRMactivityAdapter;
import tranquil.crm.woodstock.overallactivity.CRMactivityHolder;
import tranquil.crm.woodstock.overallactivity.CrmDisplay;

public class TwoDdesigining extends Fragment implements CRMactivityAdapter.ClickListener {
    /**
     * Shared by the adapter, itemClicked and onPostExecute; a null entry is the placeholder that
     * onLoadMore adds.
     */
    private ArrayList<CRMactivityHolder> crMactivityHolderslistsale = new ArrayList<>();
    RecyclerView recyclerViewCRM;
    CRMactivityAdapter crMactivityAdapter;
    String useridDashboard, usertypeDashboard;
    ProgressBar loading;
    TextView nodata;
    /**
     * start is the offset sent as "start". pagiantion becomes 0 when a page is short or the body
     * is the text "null", and load-more then stops until onResume sets both back to their
     * first-page values.
     */
    Integer start = 0, pagiantion = 1;
    AlertDialog.Builder builder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.screen_two_desigining, container, false);

        // User id and type are read once here and reused in every request URL, so a changed
        // preference shows up only when the view is created again.
        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        usertypeDashboard = SharedPreference.getPreferences(getActivity(), "usertype");

        loading = (ProgressBar) root.findViewById(R.id.progressBarCRMsale);
        nodata = (TextView) root.findViewById(R.id.crmdanotfsale);
        // Both indicators start hidden; each task shows the progress bar in onPreExecute and hides
        // it again in onPostExecute.
        loading.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);

        recyclerViewCRM = (RecyclerView) root.findViewById(R.id.recyCRMSale);
        recyclerViewCRM.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        if (IntCheck.isOnline(getActivity())) {
            crMactivityAdapter = new CRMactivityAdapter(getActivity(), recyclerViewCRM);
            crMactivityAdapter.setClickListener(this);
            // execute only queues the task, so rows arrive later. onResume then starts another
            // first-page task, and because each first-page result clears the list before adding,
            // the later result replaces the earlier one instead of doubling it.
            new CrmActivityAsynch().execute();
            recyclerViewCRM.setAdapter(crMactivityAdapter);
        } else {
            builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog cannot be cancelled, so OK is the only way out, and it closes the
                    // hosting activity.
                    getActivity().finish();
                }
            });
            builder.create().show();
        }

        // The adapter only exists when the device was online
        if (crMactivityAdapter != null) {
        crMactivityAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once pagiantion is 0, reaching the end of the list adds nothing until onResume
                // sets it back to 1.
                if (pagiantion == 1) {
                    // The null row goes at the end so the adapter can show a loading row there;
                    // notifyItemInserted gets its index, for example 20 when 20 rows are shown.
                    crMactivityHolderslistsale.add(null);
                    crMactivityAdapter.notifyItemInserted(crMactivityHolderslistsale.size() - 1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // start moves on only when the delay ends, so the task started below
                            // reads the new offset, for example 20 for the second page and 40 for
                            // the third.
                            start = start + 20;
                            // Once the placeholder is removed, size() is its former index, for
                            // example 20 when 20 real rows come before it. A reload in between may
                            // have rebuilt the list without it, so only a null last item is removed.
                            if (!crMactivityHolderslistsale.isEmpty() && crMactivityHolderslistsale.get(crMactivityHolderslistsale.size() - 1) == null) {
                                crMactivityHolderslistsale.remove(crMactivityHolderslistsale.size() - 1);
                                crMactivityAdapter.notifyItemRemoved(crMactivityHolderslistsale.size());
                            }

                            new CrmActivityAsynch().execute();
                        }
                    }, 2000);
                }
            }
        });
        }
        return root;
    }

    @Override
    public void itemClicked(View view, int position) {
        // Both delete flags in CrmDisplay are reset to 0 before the customer screen opens.
        CrmDisplay.DELET_BUTTON_CLICKED_FRAGMENT = 0;
        CrmDisplay.DELET_BUTTON_CLICKED_ACTIVITY = 0;

        if (IntCheck.isOnline(getActivity())) {
            try {
                Intent i = new Intent(new Intent(getActivity(), CRMCUSTinfo.class));
                // position indexes the same list the adapter shows; a position past its end, as
                // during a reload, throws and is caught below, so nothing opens.
                i.putExtra("custid", crMactivityHolderslistsale.get(position).getCustid());
                startActivity(i);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            // Here OK only closes the dialog, unlike the dialog in onCreateView, which finishes
            // the activity.
            builder = new AlertDialog.Builder(getActivity());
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
    }

    /**
     * An AsyncTask instance runs only once, so a new one is made for every page; it reads start
     * and the user fields from the enclosing fragment.
     */
    public class CrmActivityAsynch extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String jsonResponse = null;
            try {
                // start is read here, when the task actually runs, not when the task object was
                // created.
                URL url = new URL(Urls.MAINURL + CrmDisplay.twodesign + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
                Log.d("123", Urls.MAINURL + CrmDisplay.twodesign + "?user_id=" + useridDashboard + "&start=" + start);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // getInputStream throws on an error status or a failed connection, and the catch
                // leaves jsonResponse null.
                connection.setRequestMethod("POST");
                InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                jsonResponse = inputStreamToString(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null means the request or read failed or the body was empty; onPostExecute shows the
            // nullerror text for it.
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.d("123", "" + response);
            nodata.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            // setLoaded and notifyDataSetChanged run before any parsing, so the adapter can accept
            // the next load-more even when this response fails.
            crMactivityAdapter.setLoaded();
            crMactivityAdapter.notifyDataSetChanged();

            if (response == null) {
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.nullerror);
            } else if (response.equals("null")) {
                pagiantion = 0;
                nodata.setVisibility(View.VISIBLE);
            } else {
                try {
                    int i;
                    // The first page replaces the shown rows; a load-more page is appended to
                    // them.
                    if (start == 0) crMactivityHolderslistsale.clear();
                    JSONArray jsonArray = new JSONArray(response);

                    // A full page leaves i at 20, so paging goes on; a page of 7 rows leaves i at
                    // 7, so paging stops. A JSONException inside the loop skips that check, and
                    // pagiantion keeps its value.
                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String custname = jsonObject.getString("customer_name");
                        String actvtydt = jsonObject.getString("actvty_dt");
                        String custid = jsonObject.getString("customer_id");
                        String custmonumber = jsonObject.getString("mobile");
                        String custmail = jsonObject.getString("email");
                        String projectname = jsonObject.getString("project_name");

                        crMactivityHolderslistsale.add(new CRMactivityHolder(custname, actvtydt, custid, custmonumber, custmail, projectname));
                    }
                    if (i < 20) {
                        pagiantion = 0;
                    }
                    // The adapter gets the list once, after the loop. A parse error skips this
                    // call, so the adapter is not told of the rows read before the error.
                    crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistsale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reads only the first line of the response; null when there is none.
        private String inputStreamToString(InputStream inputStream) {
            // readLine drops the line ending, so result holds at most the text of that one line.
            StringBuilder result = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            try {
                String line = r.readLine();
                if (line == null) {
                    return null;
                }
                result.append(line);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return result.toString();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume starts a new task from the first page, including the first show right
        // after onCreateView. Offline at creation there is no adapter, and nothing is requested.
        start = 0;
        pagiantion = 1;
        // The check keeps an offline-created fragment from running a task whose onPostExecute
        // would need the missing adapter.
        if (crMactivityAdapter != null) {
            new CrmActivityAsynch().execute();
        }
    }
}
