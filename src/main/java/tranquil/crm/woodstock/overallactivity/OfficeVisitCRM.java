/*
 * Shows a scrolling, paged list of office-visit activity records that it downloads as JSON arrays,
 * queried with the user id and user type saved in shared preferences. When online, onCreateView
 * builds the adapter, requests the first page at start 0 and registers a load-more listener. Each
 * load-more shows a null placeholder row, waits two seconds, moves start forward by 20 and
 * requests the next page. CrmOfficeVisitDisplay parses each response into CRMactivityHolder rows,
 * replacing the list on the first page and appending otherwise. The start and pagiantion fields
 * carry the paging state between these callbacks, and tapping a row opens CRMCUSTinfo with that
 * row's customer id.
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

public class OfficeVisitCRM extends Fragment implements CRMactivityAdapter.ClickListener {
    RecyclerView recyclerViewCRM;
    CRMactivityAdapter crMactivityAdapter;
    String useridDashboard, usertypeDashboard;
    ProgressBar loading;
    TextView nodata;
    /**
     * Rows shown by the adapter: the response handler fills it, load-more pushes and pops a null
     * placeholder at its end, and itemClicked reads it by position.
     */
    private ArrayList<CRMactivityHolder> crMactivityHolderslistoffice = new ArrayList<>();
    AlertDialog.Builder builder;
    /**
     * Offset sent as the start query parameter: 0 for the first page, then raised by 20 for each
     * load-more, so the third page requests start=40.
     */
    Integer start = 0;
    /**
     * Load-more only adds a placeholder and requests another page while this is 1; the response
     * handler sets it to 0 on a short page.
     */
    Integer pagiantion = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.office_visit_layout, container, false);

        // Both preference values are placed in every request URL built below.
        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        usertypeDashboard = SharedPreference.getPreferences(getActivity(), "usertype");
        loading = (ProgressBar) view.findViewById(R.id.progressBarCRMsale);
        nodata = (TextView) view.findViewById(R.id.crmdanotfsale);
        // Both views stay hidden until a request starts, or until a request fails or returns
        // nothing.
        loading.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);

        recyclerViewCRM = (RecyclerView) view.findViewById(R.id.recyCRMSale);
        // A grid with a span count of 1 lays the rows out as a single column.
        recyclerViewCRM.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // The adapter is created only when online. Offline it stays null, so no request is made
        // and the load-more registration below is skipped.
        if (IntCheck.isOnline(getActivity())) {
            crMactivityAdapter = new CRMactivityAdapter(getActivity(), recyclerViewCRM);
            crMactivityAdapter.setClickListener(this);
            // First page at start 0. The response arrives later through Volley's listener, so
            // attaching the adapter on the next line still comes before any rows are added.
            CrmOfficeVisitDisplay(Urls.MAINURL + CrmDisplay.officeVisit + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
            recyclerViewCRM.setAdapter(crMactivityAdapter);
        } else {
            builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog cannot be cancelled, so OK, which closes the host activity, is
                    // the only way past it.
                    getActivity().finish();
                }
            });
            builder.create().show();
        }
        if (crMactivityAdapter != null) {
            crMactivityAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (pagiantion == 1) {
                        // null entry acts as the loading row until the next page is requested
                        crMactivityHolderslistoffice.add(null);
                        crMactivityAdapter.notifyItemInserted(crMactivityHolderslistoffice.size() - 1);
                        // The next page is requested only after a 2000 ms delay, which keeps the
                        // placeholder row visible in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Start is advanced before the request is built, so a list at
                                // offset 0 asks for start=20.
                                start = start + 20;
                                crMactivityHolderslistoffice.remove(crMactivityHolderslistoffice.size() - 1);
                                // With 20 rows, the placeholder sat at index 20, and size() is 20
                                // again once it is removed.
                                crMactivityAdapter.notifyItemRemoved(crMactivityHolderslistoffice.size());

                                CrmOfficeVisitDisplay(Urls.MAINURL + CrmDisplay.officeVisit + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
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
        // Both static flags on CrmDisplay are reset to 0 on every tap, whether or not the device
        // is online.
        CrmDisplay.DELET_BUTTON_CLICKED_FRAGMENT = 0;
        CrmDisplay.DELET_BUTTON_CLICKED_ACTIVITY = 0;
        if (IntCheck.isOnline(getActivity())) {
            try {
                Intent intentcustmnr = new Intent(new Intent(getActivity(), CRMCUSTinfo.class));
                intentcustmnr.putExtra("custid", crMactivityHolderslistoffice.get(position).getCustid());
                startActivity(intentcustmnr);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        } else {
            builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            // Unlike the dialog shown at creation, OK here only closes the dialog, and the screen
            // stays open.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
        }

    }

    /**
     * Shows the spinner and queues a request for a JSON array on the shared AppSingleton queue.
     * Whether a response counts as the first page is decided from the start field when the
     * response arrives, not from the URL.
     */
    private void CrmOfficeVisitDisplay(String url) {

        loading.setVisibility(View.VISIBLE);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        nodata.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        crMactivityAdapter.setLoaded();
                        crMactivityAdapter.notifyDataSetChanged();

                        // A null array shows the nullerror text, and the list is left unchanged.
                        if (response == null) {
                            nodata.setVisibility(View.VISIBLE);
                            nodata.setText(R.string.nullerror);
                        } else {
                            try {

                                // Only the first page replaces the rows; later pages are appended.
                                if (start == 0) crMactivityHolderslistoffice.clear();
                                // Every object must carry all six keys. A missing key makes
                                // getString throw JSONException, which is caught below, so rows
                                // parsed before it stay in the list.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject mainobject = response.getJSONObject(i);
                                    String customername = mainobject.getString("customer_name");
                                    String strdate = mainobject.getString("actvty_dt");
                                    String custid = mainobject.getString("customer_id");
                                    String mobile = mainobject.getString("mobile");
                                    String email = mainobject.getString("email");
                                    String project = mainobject.getString("project_name");
                                    crMactivityHolderslistoffice.add(new CRMactivityHolder(customername, strdate, custid, mobile, email, project));
                                    // A page shorter than 20 means the server has no more rows: 7
                                    // items set pagiantion to 0. An empty array never enters the
                                    // loop, so pagiantion keeps its value.
                                    if (response.length() < 20) {
                                        pagiantion = 0;
                                    }
                                    crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistoffice);

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error, the notada text replaces the spinner, and the rows
                // already shown are kept.
                loading.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.notada);

            }
        }

        );
        AppSingleton.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest, "");

    }

    /**
     * Nothing is reloaded on resume; the list keeps whatever pages were already loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
