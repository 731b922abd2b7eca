/*
 * Shows a paged list of quotation records for the signed-in user in a RecyclerView, fetching each
 * page of up to 20 rows on a background thread. onCreateView creates the adapter and starts a
 * CrmActivityAsynch for the first page only when the device is online; otherwise a dialog closes
 * the activity. When the adapter asks for more, the load-more listener shows a null placeholder
 * row, waits two seconds, moves start forward by 20 and starts a new task. Each task posts to the
 * quotation URL with the user id, user type and start, reads the first line of the response and
 * parses it into CRMactivityHolder rows in onPostExecute. Tapping a row opens the customer details
 * screen with that row's customer id.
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

public class Quotation extends Fragment implements CRMactivityAdapter.ClickListener {
    TextView nodata;
    ProgressBar loading;
    /**
     * Read from shared preferences in onCreateView and sent as user_id and user_type on each
     * request.
     */
    String useridDashboard, usertypeDashboard;
    RecyclerView recyclerViewCRM;
    CRMactivityAdapter crMactivityAdapter;
    AlertDialog.Builder builder;
    /**
     * Rows that back the adapter; item positions index into it, and the last entry can be a null
     * placeholder while a page is pending.
     */
    private ArrayList<CRMactivityHolder> crMactivityHolderslistsale = new ArrayList<>();
    /**
     * Offset of the page being requested; each load-more adds 20 and nothing in this class sets it
     * back to 0, so the fourth page asks for start=60.
     */
    Integer start = 0;
    /**
     * 1 while more pages may exist. onPostExecute sets it to 0 after a page shorter than 20 rows
     * or a body of null, and no code in this class sets it back to 1, so from then on load-more
     * does nothing.
     */
    Integer pagiantion = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screen_quotation, container, false);
        useridDashboard = SharedPreference.getPreferences(getActivity(), "userid");
        usertypeDashboard = SharedPreference.getPreferences(getActivity(), "usertype");
        loading = (ProgressBar) v.findViewById(R.id.progressBarCRMsale);
        nodata = (TextView) v.findViewById(R.id.crmdanotfsale);
        loading.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);
        recyclerViewCRM = (RecyclerView) v.findViewById(R.id.recyCRMSale);
        recyclerViewCRM.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        if (IntCheck.isOnline(getActivity())) {
            crMactivityAdapter = new CRMactivityAdapter(getActivity(), recyclerViewCRM);
            crMactivityAdapter.setClickListener(this);
            // start is 0 here, so this task fetches the first page.
            new CrmActivityAsynch().execute();
            recyclerViewCRM.setAdapter(crMactivityAdapter);
        } else {
            // Offline: no adapter, no request and no load-more listener. The dialog can't be
            // cancelled and its button finishes the host activity.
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
            final AlertDialog alert = builder.create();
            alert.show();

        }
        // The adapter only exists when the device was online
        if (crMactivityAdapter != null) {
            crMactivityAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (pagiantion == 1) {
                        // The null row is appended at the end while the next page is awaited and
                        // removed by the runnable below before the task starts.
                        crMactivityHolderslistsale.add(null);
                        crMactivityAdapter.notifyItemInserted(crMactivityHolderslistsale.size() - 1);
                        // The Handler posts to the looper of the thread calling onLoadMore, so the
                        // runnable runs there after 2000 ms.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // start moves forward before the task reads it, so 0 becomes 20 on
                                // the first load-more.
                                start = start + 20;
                                // This takes off the last entry, which is the null row; after
                                // removal the size equals the index it had, for example 21 entries
                                // become 20 and index 20 is reported as removed.
                                crMactivityHolderslistsale.remove(crMactivityHolderslistsale.size() - 1);
                                crMactivityAdapter.notifyItemRemoved(crMactivityHolderslistsale.size());
                                // A new task is created for each page, since an AsyncTask instance
                                // can be executed only once.
                                new CrmActivityAsynch().execute();

                            }
                        }, 2000);

                    }
                }
            });
        }

        return v;
    }

    @Override
    public void itemClicked(View view, int position) {
        // Both static flags in CrmDisplay are cleared whether or not the device is online.
        CrmDisplay.DELET_BUTTON_CLICKED_FRAGMENT = 0;
        CrmDisplay.DELET_BUTTON_CLICKED_ACTIVITY = 0;
        if (IntCheck.isOnline(getActivity())) {
            // A position outside the list throws IndexOutOfBoundsException, which is caught so no
            // screen opens.
            try {
                Intent open = new Intent(new Intent(getActivity(), CRMCUSTinfo.class));
                open.putExtra("custid", crMactivityHolderslistsale.get(position).getCustid());
                startActivity(open);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            // This dialog's button only closes the dialog; the activity stays open.
            builder = new AlertDialog.Builder(getActivity());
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

    /**
     * Runs one page request: onPreExecute shows the progress bar, doInBackground fetches the text
     * off the UI thread, and onPostExecute hides the bar and parses the rows into the shared list
     * on the UI thread.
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
                // start is read when the background work runs, so the value set by the load-more
                // runnable is used.
                URL url = new URL(Urls.MAINURL+ CrmDisplay.quotation+"?user_id="+useridDashboard+"&start="+start+"&user_type="+usertypeDashboard);
                Log.d("123", Urls.MAINURL+ CrmDisplay.quotation+"?user_id="+useridDashboard+"&start="+start);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                // Any exception is caught and leaves response null, which onPostExecute shows as
                // the nullerror text.
                response = inputStreamToString(new BufferedInputStream(urlConnection.getInputStream()));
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
                // An empty body gives a null first line, and null is returned rather than an empty
                // string.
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
            Log.d("123", "" + response);
            nodata.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            // setLoaded and the refresh run before the body is checked, whatever the result.
            crMactivityAdapter.setLoaded();
            crMactivityAdapter.notifyDataSetChanged();
            if (response == null) {
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.nullerror);
            } else if (response.equals("null")) {
                pagiantion = 0;
                nodata.setVisibility(View.VISIBLE);
            } else {
                JSONArray jsonArray = null;
                try {
                    // The first page replaces the list; later pages extend it.
                    if (start == 0) crMactivityHolderslistsale.clear();
                    jsonArray = new JSONArray(response);
                    int i = 0;
                    for (i = 0; i < jsonArray.length(); i++) {
                        // A missing key makes getString throw a JSONException; the rows added
                        // before it stay in the list, but the page-length check and the adapter
                        // update below are skipped.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String custname = jsonObject.getString("customer_name");
                        String actdates = jsonObject.getString("actvty_dt");
                        String cutid = jsonObject.getString("customer_id");
                        String cutphn = jsonObject.getString("mobile");
                        String cutmail = jsonObject.getString("email");
                        String project_name = jsonObject.getString("project_name");

                        crMactivityHolderslistsale.add(new CRMactivityHolder(custname, actdates, cutid, cutphn, cutmail, project_name));

                    }
                    // i equals jsonArray.length() here. For example, 12 rows means a short page, so
                    // paging stops. A JSONException skips this check.
                    if (i < 20)
                        pagiantion = 0;
                    // The adapter receives the list only after every row of the page has been
                    // parsed.
                    crMactivityAdapter.setCRMactivityAdapter(crMactivityHolderslistsale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
