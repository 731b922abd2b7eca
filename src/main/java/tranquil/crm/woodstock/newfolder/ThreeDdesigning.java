package tranquil.crm.woodstock.newfolder;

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
import android.widget.Toast;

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
import tranquil.crm.woodstock.overallactivity.CRMCUSTinfo;
import tranquil.crm.woodstock.overallactivity.CRMactivityAdapter;
import tranquil.crm.woodstock.overallactivity.CRMactivityHolder;
import tranquil.crm.woodstock.overallactivity.CrmDisplay;

/**
 * Shows the 3D design activity list in pages of 20. A click opens CRMCUSTinfo for that row's
 * customer id. Results come through Volley and are appended to one list, which the first page
 * clears.
 */
public class ThreeDdesigning extends Fragment implements CRMactivityAdapter.ClickListener {

    private ArrayList<CRMactivityHolder> crMactivityHolderslistsale = new ArrayList<>();
    RecyclerView recyclerViewCRM;
    CRMactivityAdapter crMactivityAdapter;
    String useridDashboard, usertypeDashboard;
    ProgressBar loading;
    TextView nodata;
    /**
     * start is the offset sent as the "start" query value. pagiantion stays 1 while more pages may
     * exist and becomes 0 after a page of fewer than 20 items; onResume sets both back to their
     * first-page values.
     */
    Integer start = 0, pagiantion = 1;
    AlertDialog.Builder builder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.screen_threeddesigning, container, false);

        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        usertypeDashboard = SharedPreference.getPreferences(getActivity(), "usertype");

        loading = (ProgressBar) root.findViewById(R.id.progressBarCRMsale);
        nodata = (TextView) root.findViewById(R.id.crmdanotfsale);
        loading.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);

        recyclerViewCRM = (RecyclerView) root.findViewById(R.id.recyCRMSale);
        recyclerViewCRM.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        if (IntCheck.isOnline(getActivity())) {
            crMactivityAdapter = new CRMactivityAdapter(getActivity(), recyclerViewCRM);
            crMactivityAdapter.setClickListener(this);
            // The request only queues here, so setting the adapter on the next line still comes
            // before the response is handled.
            threeDdesigningResponse(Urls.MAINURL + CrmDisplay.threeddesign + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
            recyclerViewCRM.setAdapter(crMactivityAdapter);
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

        // The adapter only exists when the device was online
        if (crMactivityAdapter != null) {
        crMactivityAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (pagiantion == 1) {
                    // A null entry is added as a placeholder row at the end. It is taken out again
                    // before the next page is requested.
                    crMactivityHolderslistsale.add(null);
                    crMactivityAdapter.notifyItemInserted(crMactivityHolderslistsale.size() - 1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The offset grows by the same 20 the response checks for, giving 0,
                            // 20, 40 and so on.
                            start = start + 20;
                            // After removal, size() equals the placeholder's old index. With 20
                            // items the placeholder sat at 20, and size() is 20 again. A reload in
                            // between may have rebuilt the list without it, so only a null last
                            // item is removed.
                            if (!crMactivityHolderslistsale.isEmpty() && crMactivityHolderslistsale.get(crMactivityHolderslistsale.size() - 1) == null) {
                                crMactivityHolderslistsale.remove(crMactivityHolderslistsale.size() - 1);
                                crMactivityAdapter.notifyItemRemoved(crMactivityHolderslistsale.size());
                            }

                            threeDdesigningResponse(Urls.MAINURL + CrmDisplay.threeddesign + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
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
        CrmDisplay.DELET_BUTTON_CLICKED_FRAGMENT = 0;
        CrmDisplay.DELET_BUTTON_CLICKED_ACTIVITY = 0;

        if (IntCheck.isOnline(getActivity())) {
            try {
                Intent i = new Intent(new Intent(getActivity(), CRMCUSTinfo.class));
                i.putExtra("custid", crMactivityHolderslistsale.get(position).getCustid());
                startActivity(i);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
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

    private void threeDdesigningResponse(String url) {
        loading.setVisibility(View.VISIBLE);

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                nodata.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                // This runs on every response, before parsing and even when the page is empty.
                crMactivityAdapter.setLoaded();
                crMactivityAdapter.notifyDataSetChanged();

                if (response == null) {
                    Toast.makeText(getActivity(), "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                } else {
                    int i = 0;
                    try {
                        if (start == 0) crMactivityHolderslistsale.clear();
                        // i is declared outside the loop so it still holds the parsed count
                        // afterwards. A JSONException skips the short-page check, leaving
                        // pagiantion unchanged.
                        for (; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String custname = jsonObject.getString("customer_name");
                            String actvtydt = jsonObject.getString("actvty_dt");
                            String custid = jsonObject.getString("customer_id");
                            String custmonumber = jsonObject.getString("mobile");
                            String custmail = jsonObject.getString("email");
                            String projectname = jsonObject.getString("project_name");

                            // New rows are appended, so each later page extends what is shown.
                            // The adapter is handed the same list after every row.
                            crMactivityHolderslistsale.add(new CRMactivityHolder(custname, actvtydt, custid, custmonumber, custmail, projectname));

                            crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistsale);
                        }
                        // a page shorter than 20 items is the last one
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
                loading.setVisibility(View.GONE);
                // Only the no-data text changes on error. start and pagiantion keep their values,
                // until onResume sets them back for the first page.
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.notada);
            }
        });
        AppSingleton.getInstance(getActivity()).addToRequestQueue(request, "");
    }


    @Override
    public void onResume() {
        super.onResume();

        // This reloads the list from the first page every time the fragment resumes, including
        // right after onCreateView. Offline at creation there is no adapter, and nothing is
        // requested.
        start = 0;
        pagiantion = 1;
        if (crMactivityAdapter != null) {
            threeDdesigningResponse(Urls.MAINURL + CrmDisplay.threeddesign + "?user_id=" + useridDashboard + "&start=" + start + "&user_type=" + usertypeDashboard);
        }
    }
}
