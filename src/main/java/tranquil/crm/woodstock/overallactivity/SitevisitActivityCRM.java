/*
 * Shows a paged list of customer activity rows (name, activity date, id, mobile, email, project)
 * for the user whose id and type come from preferences, loaded in pages of 20 from the site-visit
 * endpoint. onCreateView creates the adapter and requests offset 0 when online, and otherwise
 * shows a dialog that closes the host activity. The adapter's load-more callback adds a null
 * footer, waits 2000 ms, advances start by 20 and calls CrmSiteVisit, which parses the Volley
 * response into the shared row list. CrmActivityAsynch is a second loader for the same URL that
 * uses HttpURLConnection and the same fields. onResume resets paging and reloads from offset 0,
 * and a row tap opens CRMCUSTinfo with that row's customer id.
 */
package tranquil.crm.woodstock.overallactivity;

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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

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
import tranquil.crm.woodstock.newfolder.AppSingleton;

/**
 * Site-visit counterpart of the sale list, using the same adapter, row type and paging fields.
 * Responses are appended to the list, which the first page clears.
 */
public class SitevisitActivityCRM extends Fragment implements CRMactivityAdapter.ClickListener {
    RecyclerView recyclerViewCRM;
    AlertDialog.Builder builder;
    /**
     * Backing rows for the adapter; a null entry appears only as the temporary load-more footer.
     */
    private ArrayList<CRMactivityHolder> crMactivityHolderslistsite = new ArrayList<>();
    CRMactivityAdapter crMactivityAdapter;
    TextView nodata;
    /**
     * Offset sent as the start parameter: 0, then 20, 40 and so on as each load-more adds 20;
     * onResume sets it back to 0.
     */
    Integer start = 0;
    ProgressBar loading;
    String usertypeDashboard, useridDashboard;
    /**
     * 1 lets load-more add a footer and request the next offset, and 0 blocks it. It is set to 0
     * by a short page or by a "null" body in the AsyncTask, and back to 1 in onResume.
     */
    Integer pagiantion = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sitevisitcrm_activity, container, false);
        loading = (ProgressBar) view.findViewById(R.id.progressBarCRMsale);
        nodata = (TextView) view.findViewById(R.id.crmdanotfsale);
        usertypeDashboard = SharedPreference.getPreferences(getActivity(), "usertype");
        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        loading.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);
        recyclerViewCRM = (RecyclerView) view.findViewById(R.id.sitevisitcrm_activity);
        recyclerViewCRM.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Offline here leaves crMactivityAdapter null, which skips the load-more listener below
        // and the reload in onResume.
        if (IntCheck.isOnline(getActivity())) {

            crMactivityAdapter = new CRMactivityAdapter(getActivity(), recyclerViewCRM);
            crMactivityAdapter.setClickListener(SitevisitActivityCRM.this);
            // The request is queued before setAdapter, but its response arrives later on the main
            // thread, after the adapter is attached.
            CrmSiteVisit(Urls.MAINURL + CrmDisplay.crmsubtagsitevisit + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
            recyclerViewCRM.setAdapter(crMactivityAdapter);
        } else {
            builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog cannot be cancelled, so OK is its only exit, and it closes the
                    // host activity.
                    getActivity().finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        if (crMactivityAdapter != null) {
            crMactivityAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (pagiantion == 1) {
                        // null entry shows the loading footer until the next page is requested
                        crMactivityHolderslistsite.add(null);
                        crMactivityAdapter.notifyItemInserted(crMactivityHolderslistsite.size() - 1);
                        // The footer is shown for 2000 ms; with 20 rows plus the footer the list
                        // has 21 entries, and the footer at index 20 is removed before the next
                        // request.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The offset advances when the timer fires, e.g. from 0 to 20 on
                                // the first load-more.
                                start = start + 20;
                                // A reload in between may have rebuilt the list without the
                                // footer, so only a null last item is removed.
                                if (!crMactivityHolderslistsite.isEmpty() && crMactivityHolderslistsite.get(crMactivityHolderslistsite.size() - 1) == null) {
                                    crMactivityHolderslistsite.remove(crMactivityHolderslistsite.size() - 1);
                                    crMactivityAdapter.notifyItemRemoved(crMactivityHolderslistsite.size());
                                }
                                CrmSiteVisit(Urls.MAINURL + CrmDisplay.crmsubtagsitevisit + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
                            }
                        }, 2000);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        if (IntCheck.isOnline(getActivity())) {
            try {
                Intent intentRel = new Intent(new Intent(getActivity(), CRMCUSTinfo.class));
                // position indexes the shown list; a position past its end, e.g. after a reload
                // shortened it, throws IndexOutOfBoundsException, which is caught so the tap does
                // nothing.
                intentRel.putExtra("custid", crMactivityHolderslistsite.get(position).getCustid());
                startActivity(intentRel);


            } catch (IndexOutOfBoundsException e) {

                e.printStackTrace();
            }

        } else {
            builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            // Unlike the dialog in onCreateView, OK here only dismisses, and the fragment stays
            // open.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Rows from each response are added to the rows already held; the first page (start 0)
     * replaces them.
     */
    private void CrmSiteVisit(String url) {
        // The spinner stays visible until either listener hides it.
        loading.setVisibility(View.VISIBLE);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                nodata.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                // setLoaded and the change notice run before the rows are rebuilt; the rows reach
                // the adapter through setCRMactivityAdapter inside the loop.
                crMactivityAdapter.setLoaded();
                crMactivityAdapter.notifyDataSetChanged();
                // A null array shows the nullerror text and leaves the current rows as they are,
                // because the first-page clear is inside the else branch.
                if (response == null) {
                    nodata.setVisibility(View.VISIBLE);
                    nodata.setText(R.string.nullerror);
                } else {
                    try {
                        if (start == 0) crMactivityHolderslistsite.clear();
                        // A missing key throws JSONException, which ends the loop; rows parsed
                        // before it stay in the list.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jObject = response.getJSONObject(i);
                            String cname = jObject.getString("customer_name");
                            String actvty_dt = jObject.getString("actvty_dt");
                            String custid = jObject.getString("customer_id");
                            String mobileno = jObject.getString("mobile");
                            String emaild = jObject.getString("email");
                            String projectname = jObject.getString("project_name");
                            crMactivityHolderslistsite.add(new CRMactivityHolder(cname, actvty_dt, custid, mobileno, emaild, projectname));
                            // A page shorter than 20 rows is the last one. An empty array leaves
                            // pagiantion at its current value.
                            if (response.length() < 20) {
                                pagiantion = 0;
                            }
                            // Called once per row, so the adapter has received the list even if a
                            // later row fails to parse.
                            crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistsite);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the rows already shown stay and the notada text is shown;
                // start keeps the value it had for this request.
                loading.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.notada);
            }
        });
        // Volley runs the request off the main thread and calls the listeners back on it, which
        // lets them update the views directly.
        AppSingleton.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest, "");

    }

    /**
     * Loader that fetches the same page URL with HttpURLConnection on a background thread and
     * parses the result on the main thread in onPostExecute. It reads start, the user fields, the
     * views and the adapter of the enclosing fragment, so it can run only after onCreateView has
     * set them.
     */
    public class CrmActivityAsynch extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner shows while the fetch
            // runs.
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String newdata = null;
            try {
                // start is read here on the background thread, at the moment the fetch begins.
                URL url = new URL(Urls.MAINURL + CrmDisplay.crmsubtagsitevisit + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
                Log.d("123", Urls.MAINURL + CrmDisplay.crmsubtagsitevisit + "?user_id=" + useridDashboard + "&start=" + start);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The query stays in the URL; the method is set to POST and no body is written.
                conn.setRequestMethod("POST");
                // getInputStream throws for a failed connection or an HTTP error status; the catch
                // below then leaves newdata null, which onPostExecute shows as nullerror.
                InputStream stream = new BufferedInputStream(conn.getInputStream());
                newdata = inputStreamToString(stream);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return newdata;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("123", s + "");
            nodata.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            crMactivityAdapter.setLoaded();
            crMactivityAdapter.notifyDataSetChanged();
            // A null result comes from a failed fetch or an empty body and shows nullerror; the
            // literal text null is handled next, and anything else is parsed as a JSON array.
            if (s == null) {
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.nullerror);
            } else if (s.equals("null")) {
                // The literal text null stops paging and shows the no-data view with whatever text
                // it already has.
                pagiantion = 0;
                nodata.setVisibility(View.VISIBLE);
            } else {

                try {
                    // Only a first page (start 0) replaces the rows; later pages append to them.
                    if (start == 0) crMactivityHolderslistsite.clear();
                    JSONArray jsonArray = new JSONArray(s);
                    int i = 0;
                    // i is declared outside the loop so that its final value, the array length,
                    // can be tested after it.
                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        String cname = jObject.getString("customer_name");
                        String actvty_dt = jObject.getString("actvty_dt");
                        String custid = jObject.getString("customer_id");
                        String mobileno = jObject.getString("mobile");
                        String emaild = jObject.getString("email");
                        String projectname = jObject.getString("project_name");
                        crMactivityHolderslistsite.add(new CRMactivityHolder(cname, actvty_dt, custid, mobileno, emaild, projectname));
                    }
                    // fewer than a full page means there is nothing more to load
                    if (i < 20) {
                        pagiantion = 0;
                    }
                    // Called once after the whole array is parsed, rather than once per row as in
                    // CrmSiteVisit.
                    crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistsite);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // reads only the first line of the response
        private String inputStreamToString(InputStream stream) {
            // Returns null for an empty stream, the first line otherwise, and an empty string if
            // reading fails; that empty string then fails to parse in onPostExecute, and the
            // JSONException is caught there.
            StringBuilder builder = new StringBuilder();

            InputStreamReader streamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(streamReader);
            try {
                String line = reader.readLine();

                if (line == null)
                    return null;
                builder.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return builder.toString();
        }
    }

    @Override
    public void onResume() {
        // Runs after onCreateView as well, so the first page is requested twice; each first page
        // replaces the rows. Every resume reloads from the first page. Offline at creation there
        // is no adapter, and nothing is requested.
        super.onResume();
        start = 0;
        pagiantion = 1;
        if (crMactivityAdapter != null) {
            CrmSiteVisit(Urls.MAINURL + CrmDisplay.crmsubtagsitevisit + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
        }
    }
}
