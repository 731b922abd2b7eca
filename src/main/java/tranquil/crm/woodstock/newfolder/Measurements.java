/*
 * Shows a paged list of measurement records for the signed-in user in a RecyclerView, loading each
 * page of up to 20 rows as a JSON array from the server. The user id, user type and the row offset
 * in start are put into every request URL. onCreateView creates the adapter and asks for the first
 * page only when the device is online; otherwise it shows a dialog that closes the activity. The
 * adapter's load-more callback moves start forward by 20 and requests the next page, and onResume
 * resets start and pagiantion and reloads from the first page. Tapping a row opens the customer
 * details screen with that row's customer id.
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

public class Measurements extends Fragment implements CRMactivityAdapter.ClickListener {
    TextView nodata;
    ProgressBar loading;
    /**
     * Read from shared preferences in onCreateView and sent as the user_id and user_type
     * parameters of every request.
     */
    String useridDashboard,usertypeDashboard;
    RecyclerView recyclerViewCRM;
    CRMactivityAdapter crMactivityAdapter;
    AlertDialog.Builder builder;
    /**
     * Rows that back the adapter, in display order, so item positions index straight into it;
     * while a page is awaited it can also hold one null row at the end.
     */
    private ArrayList<CRMactivityHolder> crMactivityHolderslistsale = new ArrayList<>();
    /**
     * Offset of the page being requested, sent as the start parameter. Each load-more adds 20 and
     * onResume sets it back to 0, so the third page asks for start=40.
     */
    Integer start=0;
    /**
     * 1 while more pages may exist and 0 once a short page has arrived. onLoadMore does nothing
     * while this is 0; onResume sets it back to 1.
     */
    Integer pagiantion=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screen_measurments, container, false);
        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        usertypeDashboard = SharedPreference.getPreferences(getActivity(), "usertype");
        loading=(ProgressBar)v.findViewById(R.id.progressBarCRMsale);
        nodata=(TextView) v.findViewById(R.id.crmdanotfsale);
        loading.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);
        recyclerViewCRM= (RecyclerView) v.findViewById(R.id.recyCRMSale);
        // A span count of 1 lays the rows out in a single column.
        recyclerViewCRM.setLayoutManager(new GridLayoutManager(getActivity(),1));
        if(IntCheck.isOnline(getActivity())){
            // The adapter is given the RecyclerView and this fragment as its click listener; the
            // load-more listener is set further down, once the adapter exists.
            crMactivityAdapter=new CRMactivityAdapter(getActivity(),recyclerViewCRM);
            crMactivityAdapter.setClickListener(this);
            // start is still 0 here, so this asks for the first page.
            measurmentsListDisplay(Urls.MAINURL+ CrmDisplay.measurements+"?user_id="+useridDashboard+"&start="+start+"&user_type="+usertypeDashboard);
            recyclerViewCRM.setAdapter(crMactivityAdapter);
        }else{
            // Offline: no adapter is created and nothing is requested. The dialog can't be
            // dismissed by tapping outside it, and its only button finishes the host activity.
            builder=new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();

        }
        // The adapter only exists when the device was online
        if (crMactivityAdapter != null) {
            crMactivityAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if(pagiantion==1){
                        // A null row is appended as the last item while the next page is awaited.
                        // The runnable below removes it before requesting, so the list holds a
                        // null only during the 2000 ms delay; a reload in between drops it sooner.
                        crMactivityHolderslistsale.add(null);
                        crMactivityAdapter.notifyItemInserted(crMactivityHolderslistsale.size() - 1);
                        // A Handler created with no arguments posts to the looper of the thread
                        // that calls onLoadMore, so the runnable runs on that thread after the
                        // delay.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // start moves forward before the request is built, so the URL asks
                                // for the next rows; 0 becomes 20 on the first load-more.
                                start=start+20;
                                // After the removal, the size equals the index the null row had.
                                // For example, 20 rows plus the null row is 21 items; after
                                // removal the size is 20, which is where the null row sat. A
                                // reload in between may have dropped it: then nothing is removed.
                                if (!crMactivityHolderslistsale.isEmpty() && crMactivityHolderslistsale.get(crMactivityHolderslistsale.size() - 1) == null) {
                                    crMactivityHolderslistsale.remove(crMactivityHolderslistsale.size() - 1);
                                    crMactivityAdapter.notifyItemRemoved(crMactivityHolderslistsale.size());
                                }
                                // start is no longer 0, so the response is appended to the rows
                                // already shown instead of replacing them.
                                measurmentsListDisplay(Urls.MAINURL+ CrmDisplay.measurements+"?user_id="+useridDashboard+"&start="+start+"&user_type="+usertypeDashboard);

                            }
                        }, 2000);

                    }}
            });
        }

        return v;
    }
    private void measurmentsListDisplay(String measurementsUrl) {
        // The progress bar stays visible until either the response listener or the error listener
        // hides it.
        loading.setVisibility(View.VISIBLE);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(measurementsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                nodata.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                // setLoaded and the refresh run before any parsing, for a null response as well as
                // for one with rows.
                crMactivityAdapter.setLoaded();
                crMactivityAdapter.notifyDataSetChanged();

                // A null array shows the nullerror text and leaves the list, start and pagiantion
                // unchanged.
                if (response==null) {
                    nodata.setVisibility(View.VISIBLE);
                    nodata.setText(R.string.nullerror);

                }else {
                    try {
                        // The first page replaces the list; later pages are appended to it.
                        if (start == 0) crMactivityHolderslistsale.clear();
                        for (int i = 0; i < response.length(); i++) {
                            // A missing key makes getString throw a JSONException; the loop then
                            // stops, rows added before it stay in the list, and the page-length
                            // check below is skipped.
                            JSONObject jsonObject = response.getJSONObject(i);
                            String custname = jsonObject.getString("customer_name");
                            String actdates = jsonObject.getString("actvty_dt");
                            String cutid = jsonObject.getString("customer_id");
                            String cutphn = jsonObject.getString("mobile");
                            String cutmail = jsonObject.getString("email");
                            String project_name = jsonObject.getString("project_name");

                            crMactivityHolderslistsale.add(new CRMactivityHolder(custname, actdates, cutid, cutphn, cutmail, project_name));

                            // The adapter receives the same list object after each row is added,
                            // so it ends up holding every row parsed so far.
                            crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistsale);
                        }
                        // A page shorter than 20 rows is the last one
                        if(response.length()<20)
                            pagiantion=0;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the rows already shown are kept, pagiantion keeps its value
                // and setLoaded is not called.
                loading.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.notada);
            }
        });
        // The request goes onto the queue held by AppSingleton with an empty tag; the listeners
        // above run when it finishes.
        AppSingleton.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest, "");
    }
    @Override
    public void itemClicked(View view, int position) {
        // Both static flags in CrmDisplay are cleared whether or not the device is online.
        CrmDisplay.DELET_BUTTON_CLICKED_FRAGMENT=0;
        CrmDisplay.DELET_BUTTON_CLICKED_ACTIVITY=0;
        if(IntCheck.isOnline(getActivity())){
            // A position outside the list, for example after a reload has cleared it, throws
            // IndexOutOfBoundsException; it is caught and no screen opens.
            try {
                Intent open= new Intent(new Intent(getActivity(),CRMCUSTinfo.class));
                open.putExtra("custid", crMactivityHolderslistsale.get(position).getCustid());
                startActivity(open);
            }catch (IndexOutOfBoundsException e){e.printStackTrace();}
        }else{
            // Unlike the dialog in onCreateView, this one's OK button only closes the dialog and
            // the activity stays open.
            builder=new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list from the first page each time the fragment resumes. On the first
        // display this runs right after the request from onCreateView. Offline at creation there
        // is no adapter, and nothing is requested.
        start=0;
        pagiantion=1;
        if (crMactivityAdapter != null) {
            measurmentsListDisplay(Urls.MAINURL+ CrmDisplay.measurements+"?user_id="+useridDashboard+"&start="+start+"&user_type="+usertypeDashboard);
        }
    }
    /**
     * Fetches the same page URL as measurmentsListDisplay, but with a POST over HttpURLConnection
     * on a background thread; onPostExecute parses the text on the UI thread into the same list
     * and updates pagiantion the same way.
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
            HttpURLConnection urlConnection = null;
            String response = null;
            try {
                // start is read when the background work runs, not when the task is created.
                URL url = new URL(Urls.MAINURL+ CrmDisplay.measurements+"?user_id="+useridDashboard+"&start="+start+"&user_type="+usertypeDashboard);
                Log.d("123",Urls.MAINURL+ CrmDisplay.measurements+"?user_id="+useridDashboard+"&start="+start);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                // Any exception while connecting or reading is caught and leaves response null,
                // which onPostExecute shows as the nullerror text.
                response =inputStreamToString(new BufferedInputStream(urlConnection.getInputStream()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        // Only the first line of the response is read
        private String inputStreamToString(InputStream is) {
            StringBuilder sb = new StringBuilder();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            try {
                // readLine returns null for an empty body, and null is returned in that case
                // rather than an empty string.
                String result = br.readLine();
                if (result == null) {
                    return null;
                }
                sb.append(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.d("123",""+response);
            nodata.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            // As in measurmentsListDisplay, setLoaded and the refresh run before the body is
            // checked.
            crMactivityAdapter.setLoaded();
            crMactivityAdapter.notifyDataSetChanged();
            if (response==null) {
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.nullerror);
            }else if(response.equals("null")){
                pagiantion=0;
                nodata.setVisibility(View.VISIBLE);
            } else {
                JSONArray jsonArray = null;
                try {
                    // Only the first page clears the list; later pages are added after the rows
                    // already there.
                    if (start == 0) crMactivityHolderslistsale.clear();
                    jsonArray = new JSONArray(response);
                    int i=0;
                    for (i = 0; i < jsonArray.length(); i++) {
                        // A JSONException here or while building the array skips both the
                        // page-length check and the adapter update, but rows added before it stay
                        // in the list.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String custname = jsonObject.getString("customer_name");
                        String actdates = jsonObject.getString("actvty_dt");
                        String cutid = jsonObject.getString("customer_id");
                        String cutphn = jsonObject.getString("mobile");
                        String cutmail = jsonObject.getString("email");
                        String project_name = jsonObject.getString("project_name");
                        crMactivityHolderslistsale.add(new CRMactivityHolder(custname,actdates,cutid,cutphn,cutmail,project_name));

                    }
                    // After the loop, i equals jsonArray.length(). For example, 7 rows is fewer than
                    // 20, so this is the last page. If parsing throws, this check is skipped.
                    if(i<20)
                        pagiantion=0;
                    // The adapter receives the list once, after all rows of the page have been
                    // added.
                    crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistsale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


    }
}
