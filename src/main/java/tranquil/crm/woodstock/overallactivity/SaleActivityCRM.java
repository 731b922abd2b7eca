/*
 * Shows a paged list of customer activity rows (name, activity date, id, mobile, email, project)
 * for the user whose id and type are read from preferences, loaded in pages of 20 from the sale
 * endpoint through Volley. onCreateView creates the adapter and requests offset 0 when online, and
 * otherwise shows a dialog that closes the host activity. The adapter's load-more callback adds a
 * null footer row, waits 2000 ms, advances start by 20 and requests the next page. CrmSaleDisplay
 * parses each response into CRMactivityHolder rows in the shared list. onResume resets start and
 * pagiantion and reloads from offset 0, and tapping a row opens CRMCUSTinfo with that row's
 * customer id.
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

/**
 * Registered with the adapter in onCreateView, so row taps arrive at itemClicked. The paging
 * fields below are shared by the load-more callback, the response handler and onResume.
 */
public class SaleActivityCRM extends Fragment implements CRMactivityAdapter.ClickListener {
    RecyclerView recyclerViewCRM;
    /**
     * Backing rows for the adapter; a null entry appears only as the temporary load-more footer. A
     * first-page response (start 0) clears it, and later pages append to it.
     */
    private ArrayList<CRMactivityHolder> crMactivityHolderslistsale = new ArrayList<>();
    CRMactivityAdapter crMactivityAdapter;
    ProgressBar loading;
    TextView nodata;
    /**
     * Offset sent as the start parameter: 0 for the first page, then 20, 40 and so on, because
     * each load-more adds 20 before its request; onResume sets it back to 0.
     */
    Integer start = 0;
    AlertDialog.Builder builder;
    String usertypeDashboard, useridDashboard;
    /**
     * Flag for load-more: 1 lets onLoadMore add a footer and request the next offset, and 0 blocks
     * it. The response handler sets it to 0 on a short page, and onResume back to 1.
     */
    Integer pagiantion = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.salecrmlayout, container, false);
        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        usertypeDashboard = SharedPreference.getPreferences(getActivity(), "usertype");
        loading = (ProgressBar) view.findViewById(R.id.progressBarCRMsale);
        nodata = (TextView) view.findViewById(R.id.crmdanotfsale);
        loading.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);
        recyclerViewCRM = (RecyclerView) view.findViewById(R.id.recyCRMSale);
        recyclerViewCRM.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Offline here leaves crMactivityAdapter null, which skips the load-more listener below
        // and the reload in onResume.
        if (IntCheck.isOnline(getActivity())) {

            crMactivityAdapter = new CRMactivityAdapter(getActivity(), recyclerViewCRM);
            crMactivityAdapter.setClickListener(SaleActivityCRM.this);
            // The first page is requested before the adapter is attached; Volley delivers the
            // response later on the main thread, so setAdapter on the next line has already run.
            CrmSaleDisplay(Urls.MAINURL + CrmDisplay.crmsubtagsale + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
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
                        crMactivityHolderslistsale.add(null);
                        crMactivityAdapter.notifyItemInserted(crMactivityHolderslistsale.size() - 1);
                        // The footer stays for 2000 ms, then is removed before the next request.
                        // With 20 rows plus the footer, size is 21 and the footer sits at index
                        // 20. After removal, size 20 is that same index. A reload in between may
                        // have rebuilt the list without it, so only a null last item is removed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The offset advances only when the timer fires, e.g. from 20 to
                                // 40 on the second load-more.
                                start = start + 20;
                                if (!crMactivityHolderslistsale.isEmpty() && crMactivityHolderslistsale.get(crMactivityHolderslistsale.size() - 1) == null) {
                                    crMactivityHolderslistsale.remove(crMactivityHolderslistsale.size() - 1);
                                    crMactivityAdapter.notifyItemRemoved(crMactivityHolderslistsale.size());
                                }
                                CrmSaleDisplay(Urls.MAINURL + CrmDisplay.crmsubtagsale + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);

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
        // Both CrmDisplay flags are reset to 0 before the customer screen opens.
        CrmDisplay.DELET_BUTTON_CLICKED_FRAGMENT = 0;
        CrmDisplay.DELET_BUTTON_CLICKED_ACTIVITY = 0;
        if (IntCheck.isOnline(getActivity())) {
            try {
                Intent intentRel = new Intent(new Intent(getActivity(), CRMCUSTinfo.class));
                // position indexes the same list the adapter shows; a position past the end, e.g.
                // after a first-page reload shortened the list, throws IndexOutOfBoundsException,
                // which is caught so the tap does nothing.
                intentRel.putExtra("custid", crMactivityHolderslistsale.get(position).getCustid());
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

    private void CrmSaleDisplay(String url) {
        // The spinner stays visible until either listener hides it.
        loading.setVisibility(View.VISIBLE);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                nodata.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                // setLoaded and the change notice run before the rows are rebuilt; the new rows
                // reach the adapter through setCRMactivityAdapter inside the loop.
                crMactivityAdapter.setLoaded();
                crMactivityAdapter.notifyDataSetChanged();
                // The list is cleared for the first page only, so further pages are appended to
                // the rows shown.
                if (start == 0) crMactivityHolderslistsale.clear();
                // A null array shows the nullerror text; with start 0 the list has already been
                // cleared above.
                if (response == null) {
                    nodata.setVisibility(View.VISIBLE);
                    nodata.setText(R.string.nullerror);
                } else {
                    try {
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
                            crMactivityHolderslistsale.add(new CRMactivityHolder(cname, actvty_dt, custid, mobileno, emaild, projectname));
                            // A page shorter than 20 rows is the last one. An empty array leaves
                            // pagiantion unchanged.
                            if (response.length() < 20) {
                                pagiantion = 0;
                            }
                            // Called once per row, so the adapter has received the list even if a
                            // later row fails to parse.
                            crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistsale);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the rows already shown are left unchanged and the notada
                // text is shown.
                loading.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.notada);
            }
        });
        // Volley runs the request off the main thread and calls the listeners back on it, which
        // lets them update the views directly.
        AppSingleton.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest, "");

    }

    @Override
    public void onResume() {
        // Runs after onCreateView as well, so on first display the first page is requested twice.
        // Each resume reloads the list from the first page; offline at creation there is no
        // adapter, and nothing is requested.
        super.onResume();
        start = 0;
        pagiantion = 1;
        if (crMactivityAdapter != null) {
            CrmSaleDisplay(Urls.MAINURL + CrmDisplay.crmsubtagsale + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
        }
    }
}
