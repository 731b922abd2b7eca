/*
 * Shows the user's customer-meet activity records as a one-column RecyclerView, loaded from the
 * server 20 rows at a time. onCreateView reads the stored user id and type, checks the network,
 * builds the adapter and asks CrmCustomerMeetDisplay for the first page. The load-more listener
 * adds a null placeholder row, waits two seconds, moves the start offset on by 20 and requests the
 * next page. Each Volley response appends parsed rows to one shared list, and onResume resets
 * start and pagiantion and reloads page one. Tapping a row opens CRMCUSTinfo with that row's
 * customer id.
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

public class CustomerActivityCRM extends Fragment implements CRMactivityAdapter.ClickListener {
    RecyclerView recyclerViewCRM;
    ProgressBar loading;
    String useridDashboard, usertypeDashboard;
    /**
     * start is the offset sent as the "start" query parameter and grows by 20 per load-more (0,
     * 20, 40...). Load-more only runs while pagiantion is 1; the response handlers set it to 0 on
     * a short page, and onResume sets both back to their first-page values.
     */
    Integer start = 0, pagiantion = 1;
    TextView nodata;
    AlertDialog.Builder builder;
    /**
     * Rows in display order, shared by the response handler, the load-more runnable and
     * itemClicked; while a load-more is pending, its last entry may be the null placeholder.
     */
    private ArrayList<CRMactivityHolder> crMactivityHolderslistcustomer = new ArrayList<>();
    /**
     * Stays null when the device was offline in onCreateView; the load-more setup and onResume
     * test for null before using it.
     */
    CRMactivityAdapter crMactivityAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.customermmetcrmlayout, container, false);
        loading = (ProgressBar) view.findViewById(R.id.progressBarCRMcustomer);
        nodata = (TextView) view.findViewById(R.id.crmdatanotfcustomer);


        // The user id and type are read again on every view creation and go into every request URL
        // built below.
        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        usertypeDashboard = SharedPreference.getPreferences(getActivity(), "usertype");
        loading.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);
        recyclerViewCRM = (RecyclerView) view.findViewById(R.id.recyCRMScustm);
        // A span count of 1 makes the grid a single-column list.
        recyclerViewCRM.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Offline at creation, the adapter is never built, and the non-cancelable dialog's OK
        // button finishes the host activity.
        if (IntCheck.isOnline(getContext())) {
            crMactivityAdapter = new CRMactivityAdapter(getActivity(), recyclerViewCRM);
            crMactivityAdapter.setClickListener(this);
            // With start at 0 the query reads "?user_id=<id>&start=0&user_type=<type>"; the
            // request is only queued here, and Volley delivers its result later on the main
            // thread.
            CrmCustomerMeetDisplay(Urls.MAINURL + CrmDisplay.crmsubtagcustomermeet + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
            recyclerViewCRM.setAdapter(crMactivityAdapter);
        } else {
            builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getActivity().finish();
                }
            });
            builder.create().show();
        }
        // The load-more listener is registered only when the adapter exists, so paging never
        // starts after an offline start.
        if (crMactivityAdapter != null) {
        crMactivityAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                if(pagiantion==1) {
                    // null entry shows the loading row
                    crMactivityHolderslistcustomer.add(null);
                    crMactivityAdapter.notifyItemInserted(crMactivityHolderslistcustomer.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Remove loading item
                            start = start + 20;
                            // The placeholder is taken off the end before the fetch.
                            // notifyItemRemoved uses the new size, which is the index the
                            // placeholder had; with 20 rows, it sat at index 20 and size is 20
                            // after removal. A reload in between may have rebuilt the list
                            // without it, so only a null last item is removed.
                            if (!crMactivityHolderslistcustomer.isEmpty() && crMactivityHolderslistcustomer.get(crMactivityHolderslistcustomer.size() - 1) == null) {
                                crMactivityHolderslistcustomer.remove(crMactivityHolderslistcustomer.size() - 1);
                                crMactivityAdapter.notifyItemRemoved(crMactivityHolderslistcustomer.size());
                            }
                            // Connectivity is checked again when the delayed request is due; start
                            // has already moved on by 20 at this point, and going offline finishes
                            // the activity from the dialog.
                            if (IntCheck.isOnline(getActivity())) {
                                CrmCustomerMeetDisplay(Urls.MAINURL + CrmDisplay.crmsubtagcustomermeet + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
                            } else {
                                builder = new AlertDialog.Builder(getActivity());
                                builder.setCancelable(false);
                                builder.setTitle("Alert!");
                                builder.setMessage("Please check your network connection");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        getActivity().finish();
                                    }
                                });
                                builder.create().show();
                            }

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
        // Both static CrmDisplay flags are set to 0 before any navigation, even when the device is
        // offline.
        CrmDisplay.DELET_BUTTON_CLICKED_FRAGMENT=0;
        CrmDisplay.DELET_BUTTON_CLICKED_ACTIVITY=0;
        if(IntCheck.isOnline(getActivity())) {
            Intent i;
            // A position past the end of the list throws IndexOutOfBoundsException, which is only
            // printed, so nothing opens; for example, position 25 in a 20-row list.
            try {
                // The inner Intent targets CRMCUSTinfo and the outer one copies it; the extra
                // "custid" carries the tapped row's id.
                i = new Intent(new Intent(getActivity(), CRMCUSTinfo.class));
                i.putExtra("custid", crMactivityHolderslistcustomer.get(position).getCustid());
                startActivity(i);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }else {
            // Unlike the offline dialogs in onCreateView and load-more, this one's OK button has
            // an empty handler, so it only closes the dialog and the screen stays open.
            builder = new AlertDialog.Builder(getActivity());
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
    public class CrmActivityAsynch extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {


            try {
                URL urlCRM = new URL(Urls.MAINURL + CrmDisplay.crmsubtagcustomermeet+ "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
                Log.d("123", Urls.MAINURL + CrmDisplay.crmsubtagcustomermeet + "?user_id=" + useridDashboard + "&start=" + start );
                HttpURLConnection connection = (HttpURLConnection) urlCRM.openConnection();
                connection.setRequestMethod("POST");
                BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
                return inputStreamToString(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("123",""+s);
            crMactivityAdapter.setLoaded();
            crMactivityAdapter.notifyDataSetChanged();
            nodata.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);

            if (s==null){
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.nullerror);
            }else  if (s.equals("null")) {
                pagiantion=0;
                nodata.setVisibility(View.VISIBLE);
            } else {
                try {
                    if (start == 0) crMactivityHolderslistcustomer.clear();
                    JSONArray jsonArray = new JSONArray(s);
                    int i = 0;
                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject Customer_details = jsonArray.getJSONObject(i);
                        String cust_name = Customer_details.getString("customer_name");
                        String custdt = Customer_details.getString("actvty_dt");
                        String custid = Customer_details.getString("customer_id");
                        String cust_mobile = Customer_details.getString("mobile");
                        String cust_mail = Customer_details.getString("email");
                        String cust_project = Customer_details.getString("project_name");
                        crMactivityHolderslistcustomer.add(new CRMactivityHolder(cust_name, custdt, custid, cust_mobile,
                                cust_mail, cust_project));

                    }
                    if (i < 20) {
                        pagiantion=0;
                    }
                    crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistcustomer);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // reads only the first line of the response
        private String inputStreamToString(InputStream inputStream) {
            StringBuilder result = new StringBuilder();
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            try {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return null;
                }
                result.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result.toString();
        }
    }
    /**
     * Shows the spinner and queues a JsonArrayRequest for the given URL. On success, the array's
     * rows are added to the list, which the first page clears. On error, the notada text is shown.
     * getString throws on a missing key, which ends parsing, and the rows added before it stay in
     * the list.
     */
    private void CrmCustomerMeetDisplay(String url) {
        // The spinner comes on for every request; the success and error listeners both hide it
        // again.
        loading.setVisibility(View.VISIBLE);
        JsonArrayRequest CrmCustomerMeetDisplay = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                nodata.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                // setLoaded and notifyDataSetChanged run on every successful response, before any
                // rows are parsed, including when the array is null.
                crMactivityAdapter.setLoaded();
                crMactivityAdapter.notifyDataSetChanged();
                // A null array shows the nullerror text and leaves the list and paging state as
                // they were.
                if(jsonArray==null) {
                    nodata.setVisibility(View.VISIBLE);
                    nodata.setText(R.string.nullerror);
                }else {
                    try {
                        // The first page replaces the list contents; later pages are appended.
                        if (start == 0) crMactivityHolderslistcustomer.clear();
                        int i = 0;
                        for (i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String cust_name = jsonObject.getString("customer_name");
                            String custdt = jsonObject.getString("actvty_dt");
                            String custid = jsonObject.getString("customer_id");
                            String cust_mobile = jsonObject.getString("mobile");
                            String cust_mail = jsonObject.getString("email");
                            String cust_project = jsonObject.getString("project_name");
                            crMactivityHolderslistcustomer.add(new CRMactivityHolder(cust_name,custdt,custid,cust_mobile,
                            cust_mail,cust_project));
                            // The page size is checked on each row; a page of 7 rows sets
                            // pagiantion to 0 on its first row and stops load-more, while a full
                            // page of 20 leaves it at 1.
                            if (jsonArray.length() < 20) {
                                pagiantion = 0;
                            }
                            // The adapter is handed the updated list after each row is added, not
                            // once per page.
                            crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistcustomer);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.notada);
            }
        });
        // The request goes into the app-wide queue from AppSingleton with an empty tag.
        AppSingleton.getInstance(getActivity()).addToRequestQueue(CrmCustomerMeetDisplay, "");
    }

    @Override
    public void onResume() {
        super.onResume();
            // This also runs right after onCreateView, so the first display sends a second
            // request, and returning to the screen reloads the list from the first page. Offline
            // at creation there is no adapter, and nothing is requested.
            start = 0;
            pagiantion = 1;
            if (crMactivityAdapter != null) {
                CrmCustomerMeetDisplay(Urls.MAINURL + CrmDisplay.crmsubtagcustomermeet + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
            }
    }
}
