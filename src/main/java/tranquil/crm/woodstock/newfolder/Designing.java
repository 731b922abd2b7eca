/*
 * Shows customer activity rows in pages, fetched from a server for the stored user id and user
 * type, and opens a customer detail screen when a row is tapped. designingResponse fetches one
 * page with Volley at the current start offset and fills crMactivityHolderslistsale, clearing it
 * for the first page. While pagiantion is 1, the load-more listener moves start on by 20 and asks
 * for the next page. onResume resets both values and reloads from the first page.
 * CrmActivityAsynch loads the same URL over HttpURLConnection and fills the list the same way,
 * sharing start, pagiantion, the list and the loading and nodata views.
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
import tranquil.crm.woodstock.overallactivity.CRMCUSTinfo;
import tranquil.crm.woodstock.overallactivity.CRMactivityAdapter;
import tranquil.crm.woodstock.overallactivity.CRMactivityHolder;
import tranquil.crm.woodstock.overallactivity.CrmDisplay;

public class Designing extends Fragment implements CRMactivityAdapter.ClickListener {
    RecyclerView recyclerViewCRM;
    CRMactivityAdapter crMactivityAdapter;
    String useridDashboard, usertypeDashboard;
    /**
     * Backs both the adapter and itemClicked, so a tap position indexes this list; during a
     * load-more its last entry may be null for the loading row.
     */
    private ArrayList<CRMactivityHolder> crMactivityHolderslistsale = new ArrayList<>();
    AlertDialog.Builder builder;
    /**
     * Sent as the start query parameter: 0 for the first page, then 20, 40 and so on, one step per
     * load-more.
     */
    Integer start = 0;
    /**
     * Shows the nullerror or notada text after a failed load, or stays visible with its current
     * text when the AsyncTask path gets "null".
     */
    TextView nodata;
    /**
     * Stays 1 while more pages may exist. It becomes 0 once a page has fewer than 20 rows, or a
     * body of "null" in the AsyncTask path, and onLoadMore then does nothing until onResume sets
     * it back to 1.
     */
    Integer pagiantion = 1;
    ProgressBar loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_designing, container, false);
        // Both values come from shared preferences and go into every request URL as user_id and
        // user_type.
        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        usertypeDashboard = SharedPreference.getPreferences(getActivity(), "usertype");
        loading = (ProgressBar) view.findViewById(R.id.progressBarCRMsale);
        nodata = (TextView) view.findViewById(R.id.crmdanotfsale);
        loading.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);
        recyclerViewCRM = (RecyclerView) view.findViewById(R.id.recyCRMSale);
        // A GridLayoutManager with a span count of one lays the rows out in a single column.
        recyclerViewCRM.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        if (IntCheck.isOnline(getActivity())) {
            crMactivityAdapter = new CRMactivityAdapter(getActivity(), recyclerViewCRM);
            crMactivityAdapter.setClickListener(this);
            designingResponse(Urls.MAINURL + CrmDisplay.design + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
            recyclerViewCRM.setAdapter(crMactivityAdapter);
        } else {
            builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is not cancelable, so OK is the only way out, and it closes the
                    // hosting activity.
                    getActivity().finish();

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        // The adapter only exists when the device was online
        if (crMactivityAdapter != null) {
            crMactivityAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (pagiantion == 1) {
                        // The null entry stands for the loading row; notifying the insert at
                        // size-1 tells the adapter it was added at the end.
                        crMactivityHolderslistsale.add(null);
                        crMactivityAdapter.notifyItemInserted(crMactivityHolderslistsale.size() - 1);
                        // The offset step, the placeholder removal and the next request all run on
                        // the main thread 2000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Example: with 45 rows, the pages use start 0, 20 and 40; the
                                // third returns 5 rows, fewer than 20, so pagiantion becomes 0 and
                                // no further page is asked for.
                                start = start + 20;
                                // Removes the placeholder; after removal, size() equals its former
                                // index, which is what notifyItemRemoved needs. A reload in between
                                // may have rebuilt the list without it, so only a null last item is
                                // removed.
                                if (!crMactivityHolderslistsale.isEmpty() && crMactivityHolderslistsale.get(crMactivityHolderslistsale.size() - 1) == null) {
                                    crMactivityHolderslistsale.remove(crMactivityHolderslistsale.size() - 1);
                                    crMactivityAdapter.notifyItemRemoved(crMactivityHolderslistsale.size());
                                }
                                designingResponse(Urls.MAINURL + CrmDisplay.design + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
                            }
                        }, 2000);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Fetches a page in doInBackground off the main thread, then applies it to the views and the
     * list in onPostExecute on the main thread; as with any AsyncTask, an instance can be executed
     * only once.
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
            String inputLine = null;
            try {
                // Uses the same URL as designingResponse but sends it with POST; any exception
                // leaves inputLine null, which onPostExecute reports with the nullerror text.
                URL url = new URL(Urls.MAINURL + CrmDisplay.design + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
                Log.d("123", Urls.MAINURL + CrmDisplay.design + "?user_id=" + useridDashboard + "&start=" + start);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
                inputLine = inputStreamToString(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return inputLine;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("123", "" + s);
            nodata.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            crMactivityAdapter.setLoaded();
            crMactivityAdapter.notifyDataSetChanged();
            // A null result means the request threw or the body had no line; the message is shown
            // and pagiantion stays at 1.
            if (s == null) {
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.nullerror);
            } else if (s.equals("null")) {
                pagiantion = 0;
                nodata.setVisibility(View.VISIBLE);
            } else {
                try {
                    // The first page replaces the list contents; later pages are appended.
                    if (start == 0) crMactivityHolderslistsale.clear();
                    JSONArray jsonArray = new JSONArray(s);
                    int i;
                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String customername = jsonObject.getString("customer_name");
                        String customeractivitydate = jsonObject.getString("actvty_dt");
                        String customerid = jsonObject.getString("customer_id");
                        String customermobile = jsonObject.getString("mobile");
                        String customeremail = jsonObject.getString("email");
                        String customerprjname = jsonObject.getString("project_name");
                        crMactivityHolderslistsale.add(new CRMactivityHolder(customername, customeractivitydate, customerid, customermobile, customeremail, customerprjname));
                    }
                    // After the loop, i equals the number of rows. A full page of 20 keeps paging
                    // on, so with exactly 40 rows the third page comes back as [] with 0 rows, and
                    // that is what ends it.
                    if (i < 20) {
                        pagiantion = 0;
                    }
                    crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistsale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reads only the first line of the response
        private String inputStreamToString(InputStream inputStream) {
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader rd = new BufferedReader(inputStreamReader);
            try {
                line = rd.readLine();
                if (line == null) {
                    // A body with no line at all gives null rather than "", which onPostExecute
                    // treats as a failed request.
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
     * Loads one page as a JSON array. On success its rows are added to the list, which the first
     * page clears, and handed to the adapter; on failure notada is shown.
     */
    private void designingResponse(String designUrl) {
        // Both the success handler and the error handler hide this again.
        loading.setVisibility(View.VISIBLE);
        // Built with only a URL and listeners, JsonArrayRequest sends a GET and parses the body as
        // a JSON array; a body that does not parse goes to the error listener instead.
        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(designUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                nodata.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                crMactivityAdapter.setLoaded();
                crMactivityAdapter.notifyDataSetChanged();
                if (response == null) {
                    nodata.setVisibility(View.VISIBLE);
                    nodata.setText(R.string.nullerror);
                } else {
                    try {
                        // The first page replaces the rows, as in the AsyncTask path.
                        if (start == 0) crMactivityHolderslistsale.clear();

                        int i;
                        for (i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String customername = jsonObject.getString("customer_name");
                            String customeractivitydate = jsonObject.getString("actvty_dt");
                            String customerid = jsonObject.getString("customer_id");
                            String customermobile = jsonObject.getString("mobile");
                            String customeremail = jsonObject.getString("email");
                            String customerprjname = jsonObject.getString("project_name");
                            crMactivityHolderslistsale.add(new CRMactivityHolder(customername, customeractivitydate, customerid, customermobile, customeremail, customerprjname));
                            // The adapter gets the same list after each row, so it holds every row
                            // once the loop ends; if a later row throws, the rows before it have
                            // already been handed over.
                            crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistsale);
                        }
                        // A short page means there is nothing more to load
                        if (i < 20) {
                            pagiantion = 0;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // start keeps the offset already advanced for this request, and pagiantion keeps
                // its value, so a later load-more asks for the page after it.
                loading.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.notada);
            }
        });

        AppSingleton.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest, "");
    }

    @Override
    public void itemClicked(View view, int position) {
        // Both static flags on CrmDisplay are set to 0 before the detail screen is opened.
        CrmDisplay.DELET_BUTTON_CLICKED_FRAGMENT = 0;
        CrmDisplay.DELET_BUTTON_CLICKED_ACTIVITY = 0;
        if (IntCheck.isOnline(getActivity())) {
            try {
                //Navigate to CRMCust class
                Intent crmcust = new Intent(getActivity(), CRMCUSTinfo.class);
                // A copy of crmcust, so the extra below goes on a new Intent that still targets
                // CRMCUSTinfo.
                Intent intent = new Intent(crmcust);
                // The position indexes the rows of the loaded pages; an out-of-range
                // position is caught and the tap does nothing.
                intent.putExtra("custid", crMactivityHolderslistsale.get(position).getCustid());
                // Sent only when the position indexed a row, because the get above throws before
                // reaching this line.
                startActivity(intent);

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            // Unlike the offline dialog in onCreateView, OK here only closes the dialog, and the
            // fragment stays open.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the one that follows onCreateView, and reloads the list
        // from the first page. Offline at creation there is no adapter, and nothing is requested.
        start = 0;
        // Setting this back to 1 lets load-more work again after an earlier short page or a "null"
        // body stopped it.
        pagiantion = 1;
        if (crMactivityAdapter != null) {
            designingResponse(Urls.MAINURL + CrmDisplay.design + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
        }

    }
}
