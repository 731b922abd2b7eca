/*
 * Shows a scrolling, paged list of phone-call activity records that it downloads as JSON arrays,
 * queried with the user id and user type saved in shared preferences. When online, onCreateView
 * builds the adapter, requests the first page and registers a load-more listener. Each load-more
 * shows a null placeholder row, waits two seconds, moves start forward by 20, checks connectivity
 * again and then requests the next page. phoneResponseUrl parses each response into
 * CRMactivityHolder rows, replacing the list when start is 0 and appending otherwise. onResume
 * resets start and pagiantion and reloads from the first page, so returning to the screen shows
 * fresh data.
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

public class PhoneActivityCRM extends Fragment implements CRMactivityAdapter.ClickListener {
    RecyclerView recyclerViewCRM;
    CRMactivityAdapter crMactivityAdapter;
    String useridDashboard, usertypeDashboard;
    ProgressBar loading;
    TextView nodata;
    /**
     * Rows shown by the adapter. The response handler clears and fills it, load-more adds and
     * removes a null placeholder at its end, and itemClicked reads it by position.
     */
    private ArrayList<CRMactivityHolder> crMactivityHolderslistphone = new ArrayList<>();
    AlertDialog.Builder builder;
    /**
     * Offset sent as the start query parameter. Load-more raises it by 20 per page, and onResume
     * sets it back to 0, so a reload clears the list instead of appending to it.
     */
    Integer start = 0;
    /**
     * Load-more only adds a placeholder and requests another page while this is 1; the response
     * handler sets it to 0 on a short page, and onResume back to 1.
     */
    Integer pagiantion = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phoneactivitycrm, container, false);

        // Both preference values are placed in every request URL built below.
        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        usertypeDashboard = SharedPreference.getPreferences(getActivity(), "usertype");
        loading = (ProgressBar) view.findViewById(R.id.progressBarCRMsale);
        nodata = (TextView) view.findViewById(R.id.crmdatanotf);
        // Both views stay hidden until a request starts, or until a request fails or returns
        // nothing.
        loading.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);

        recyclerViewCRM = (RecyclerView) view.findViewById(R.id.recyCRMSphone);
        // A grid with a span count of 1 lays the rows out as a single column.
        recyclerViewCRM.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // Offline at creation, no adapter is built. Load-more is never registered, and onResume
        // skips its reload as well.
        if (IntCheck.isOnline(getActivity())) {
            crMactivityAdapter = new CRMactivityAdapter(getActivity(), recyclerViewCRM);
            crMactivityAdapter.setClickListener(this);
            // First page at start 0. onResume, which runs right after creation, sends the same
            // start=0 request again.
            phoneResponseUrl(Urls.MAINURL + CrmDisplay.crmsubtagphonecall + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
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
                        crMactivityHolderslistphone.add(null);
                        crMactivityAdapter.notifyItemInserted(crMactivityHolderslistphone.size() - 1);
                        // The next page is requested only after a 2000 ms delay, which keeps the
                        // placeholder row visible in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Start is advanced before any check, so a list at offset 20 asks
                                // for start=40. It moves forward even when the device turns out to
                                // be offline below.
                                start = start + 20;
                                // A reload in between may have rebuilt the list without the
                                // placeholder, so only a null last item is removed. After the
                                // removal, size() equals the index the placeholder occupied.
                                if (!crMactivityHolderslistphone.isEmpty() && crMactivityHolderslistphone.get(crMactivityHolderslistphone.size() - 1) == null) {
                                    crMactivityHolderslistphone.remove(crMactivityHolderslistphone.size() - 1);
                                    crMactivityAdapter.notifyItemRemoved(crMactivityHolderslistphone.size());
                                }

                                // Connectivity is checked again here because the delay gives the
                                // connection time to drop. Offline, the closing dialog is shown
                                // instead of a request.
                                if (IntCheck.isOnline(getActivity())) {

                                    phoneResponseUrl(Urls.MAINURL + CrmDisplay.crmsubtagphonecall + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);

                                } else {
                                    builder = new AlertDialog.Builder(getActivity());
                                    builder.setCancelable(false);
                                    builder.setTitle("Alert!");
                                    builder.setMessage("Please check your network connection");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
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

    /**
     * Shows the spinner and queues a request for a JSON array on the shared AppSingleton queue.
     * Whether a response counts as the first page is decided from the start field when the
     * response arrives, not from the URL.
     */
    private void phoneResponseUrl(String urlphone) {
        loading.setVisibility(View.VISIBLE);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(urlphone,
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
                                if (start == 0) crMactivityHolderslistphone.clear();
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
                                    crMactivityHolderslistphone.add(new CRMactivityHolder(customername, strdate, custid, mobile, email, project));
                                    // A page shorter than 20 ends paging: 12 items set pagiantion
                                    // to 0 until the next onResume. An empty array never enters
                                    // the loop, so pagiantion keeps its value.
                                    if (response.length() < 20) {
                                        pagiantion = 0;
                                    }
                                    // The adapter receives the list again after each row is added.
                                    crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistphone);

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

    @Override
    public void itemClicked(View view, int position) {
        // Both static flags on CrmDisplay are reset to 0 on every tap, whether or not the device
        // is online.
        CrmDisplay.DELET_BUTTON_CLICKED_FRAGMENT = 0;
        CrmDisplay.DELET_BUTTON_CLICKED_ACTIVITY = 0;
        if (IntCheck.isOnline(getActivity())) {
            Intent intentcustmnr = new Intent(new Intent(getActivity(), CRMCUSTinfo.class));
            try {
                intentcustmnr.putExtra("custid", crMactivityHolderslistphone.get(position).getCustid());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            startActivity(intentcustmnr);
        } else {

            builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                // Unlike the dialogs that close the screen, OK here only dismisses the dialog.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list from the first page every time the fragment resumes, without checking
        // connectivity first. Offline at creation there is no adapter, and nothing is requested.
        start = 0;
        pagiantion = 1;
        if (crMactivityAdapter != null) {
            phoneResponseUrl(Urls.MAINURL + CrmDisplay.crmsubtagphonecall + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
        }

    }
}
