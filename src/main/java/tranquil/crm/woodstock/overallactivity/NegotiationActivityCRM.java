/*
 * Shows the user's negotiation-stage activity records in a one-column RecyclerView, using the same
 * 20-row paging scheme as the customer-meet list. onCreateView builds the adapter when online and
 * requests the first page. The load-more listener adds a null placeholder, waits two seconds,
 * raises start by 20 and requests again. CrmNegosiationDisplay parses each Volley response into
 * the shared list, and onResume resets paging and reloads page one. Rows are read with optString,
 * so a row with missing keys is still added with empty strings for those fields.
 */
package tranquil.crm.woodstock.overallactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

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

public class NegotiationActivityCRM extends Fragment implements CRMactivityAdapter.ClickListener {
    RecyclerView recyclerViewCRM;
    ProgressBar loading;
    String useridDashboard, usertypeDashboard;
    /**
     * start is the offset sent with each request (0, 20, 40 and on), and pagiantion gates
     * load-more: 1 allows another page and 0 stops paging.
     */
    Integer start = 0, pagiantion = 1;
    TextView nodata;
    AlertDialog.Builder builder;
    /**
     * Rows in display order for this tab; during a load-more it may end with the null placeholder,
     * and the first page clears it.
     */
    private ArrayList<CRMactivityHolder> crMactivityHolderslistnego = new ArrayList<>();
    /**
     * Left null when the device is offline in onCreateView, which keeps the load-more setup and
     * onResume from running requests.
     */
    CRMactivityAdapter crMactivityAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.negotioncrmlayout, container, false);
        loading = (ProgressBar) view.findViewById(R.id.progressBarCRMnego);
        nodata = (TextView) view.findViewById(R.id.crmdatanotfNEGO);

        // The stored user id and type are placed into every request URL this fragment builds.
        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        usertypeDashboard = SharedPreference.getPreferences(getActivity(), "usertype");

        loading.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);
        recyclerViewCRM = (RecyclerView) view.findViewById(R.id.recyCRMSnego);
        recyclerViewCRM.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Offline at creation, the non-cancelable alert's OK button finishes the host activity and
        // no adapter is made.
        if (IntCheck.isOnline(getActivity())) {
            crMactivityAdapter = new CRMactivityAdapter(getActivity(), recyclerViewCRM);
            CrmNegosiationDisplay(Urls.MAINURL + CrmDisplay.crmsubtagnegotion + "?&user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
            recyclerViewCRM.setAdapter(crMactivityAdapter);
            // The click listener is set after the adapter is attached; clicks reach itemClicked
            // with the adapter position.
            crMactivityAdapter.setClickListener(this);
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
        if (crMactivityAdapter != null) {
        crMactivityAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more requests another page only while pagiantion is 1. A short page sets it
                // to 0 and stops further paging until onResume reloads.
                if (pagiantion == 1) {
                    // null entry shows the loading row
                    crMactivityHolderslistnego.add(null);
                    crMactivityAdapter.notifyItemInserted(crMactivityHolderslistnego.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Remove loading item

                            start = start + 20;
                            // The placeholder is removed before the next request. The removed
                            // index equals the new size, e.g. 20 rows plus a placeholder at 20
                            // leaves size 20. A reload in between may have rebuilt the list
                            // without it, so only a null last item is removed.
                            if (!crMactivityHolderslistnego.isEmpty() && crMactivityHolderslistnego.get(crMactivityHolderslistnego.size() - 1) == null) {
                                crMactivityHolderslistnego.remove(crMactivityHolderslistnego.size() - 1);
                                crMactivityAdapter.notifyItemRemoved(crMactivityHolderslistnego.size());
                            }
                            // Connectivity is rechecked when the delayed request is due, after
                            // start has already grown by 20.
                            if (IntCheck.isOnline(getContext())) {
                                CrmNegosiationDisplay(Urls.MAINURL + CrmDisplay.crmsubtagnegotion + "?&user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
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
        // Both static CrmDisplay flags are set to 0 before navigating, whatever the network state.
        CrmDisplay.DELET_BUTTON_CLICKED_FRAGMENT=0;
        CrmDisplay.DELET_BUTTON_CLICKED_ACTIVITY=0;
        if (IntCheck.isOnline(getActivity())) {
            Intent i;
            // An out-of-range position throws IndexOutOfBoundsException, which is printed and
            // swallowed, so nothing opens; for example, position 22 with 20 rows.
            try {
                i = new Intent(new Intent(getActivity(), CRMCUSTinfo.class));
                i.putExtra("custid", crMactivityHolderslistnego.get(position).getCustid());
                startActivity(i);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            // This dialog's OK handler is empty, so it only dismisses the alert and the screen
            // stays open.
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

    private void CrmNegosiationDisplay(String url) {
        // The spinner shows while the request is in flight and is hidden by either listener.
        loading.setVisibility(View.VISIBLE);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                nodata.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                // setLoaded and notifyDataSetChanged run for every successful response, before any
                // parsing.
                crMactivityAdapter.setLoaded();
                crMactivityAdapter.notifyDataSetChanged();
                if(jsonArray==null) {
                    nodata.setVisibility(View.VISIBLE);
                    nodata.setText(R.string.nullerror);
                }else {
                    try {
                        // The first page replaces the list; later pages are appended to it.
                        if (start == 0) crMactivityHolderslistnego.clear();
                        int i = 0;
                        for (i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // optString returns an empty string for a missing key, so a row
                            // without "mobile" is still added with mobile set to empty; only a
                            // non-object element makes getJSONObject throw and end the loop.
                            String cust_name = jsonObject.optString("customer_name");
                            String custdt = jsonObject.optString("actvty_dt");
                            String custid = jsonObject.optString("customer_id");
                            String cust_mobile = jsonObject.optString("mobile");
                            String cust_mail = jsonObject.optString("email");
                            String cust_project = jsonObject.optString("project_name");
                            crMactivityHolderslistnego.add(new CRMactivityHolder(cust_name,custdt,custid,cust_mobile,
                            cust_mail,cust_project));
                            // With 12 rows, pagiantion becomes 0 on the first row and load-more
                            // stops; a full 20-row page keeps it at 1.
                            if (jsonArray.length() < 20) {
                                pagiantion = 0;
                            }
                            // The adapter gets the list again after each added row.
                            crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistnego);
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
        // Queued with an empty tag on the shared queue that AppSingleton returns.
        AppSingleton.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest, "");
    }
    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreateView too, so the first display sends two requests. Coming back
        // to the screen reloads the list from the first page. Offline at creation there is no
        // adapter, and nothing is requested.
        start = 0;
        pagiantion = 1;
        if (crMactivityAdapter != null) {
            CrmNegosiationDisplay(Urls.MAINURL + CrmDisplay.crmsubtagnegotion + "?&user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
        }
    }
}
