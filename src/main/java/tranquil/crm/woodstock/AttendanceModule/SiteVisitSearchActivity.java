/*
 * Sets up a header with a back button, a search box, a list and a no-data label. Each search sends
 * the box text and the stored user id to the site-visit endpoint. Searches run from the search
 * button and from onResume, which also fires right after onCreate, so the screen loads without a
 * tap. A non-empty HTTP 200 reply fills the list through an inner ArrayAdapter. Empty, non-200 or
 * failed replies hide the list and show the label instead.
 */
package tranquil.crm.woodstock.AttendanceModule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.AttendanceModule.Responses.SearchResponse;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.SiteVisitsActivity;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;

/**
 * Lists the user's site visits whose person or number contains the typed text (all for no text).
 * The list reloads on every resume, so a visit added in SiteVisitsActivity shows on return.
 */
public class SiteVisitSearchActivity extends AppCompatActivity {

    EditText searchETID;
    ListView siteVisitLVID;
    TextView siteVisitNoDataTVID;
    String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_visit_search);

        TextView headerTittleTVID = (TextView) findViewById(R.id.headerTittleTVID);
        headerTittleTVID.setText("SITE VISITS");
        LinearLayout backBtnLL = (LinearLayout) findViewById(R.id.backBtnLL);
        backBtnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read once in onCreate; every search sends it.
        userID = SharedPreference.getPreferences(this, "userid");
        searchETID = (EditText) findViewById(R.id.searchETID);
        siteVisitLVID = (ListView) findViewById(R.id.siteVisitLVID);
        siteVisitNoDataTVID = (TextView) findViewById(R.id.siteVisitNoDataTVID);

        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        findViewById(R.id.addSiteVisitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On return from that screen, onResume searches again with whatever text is still
                // in the box.
                startActivity(new Intent(SiteVisitSearchActivity.this, SiteVisitsActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also the first search after onCreate, sending the box's current text.
        search();
    }

    private void search() {
        // Offline, only a toast is shown; the list keeps what it showed before.
        if (!IntCheck.isOnline(this)) {
            Toast.makeText(this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the box text exactly as typed, untrimmed, followed by the user id.
        apiInterface.updateSiteVisit(searchETID.getText().toString(), userID).enqueue(new Callback<ArrayList<SearchResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<SearchResponse>> call, Response<ArrayList<SearchResponse>> response) {
                ArrayList<SearchResponse> list = response.body();
                // Needs a body, HTTP 200 and at least one row; failing any of these falls to the
                // no-data state.
                if (list != null && response.code() == 200 && list.size() > 0) {
                    // A new adapter per reply replaces the previous rows entirely rather than
                    // merging them.
                    siteVisitLVID.setAdapter(new SiteVisitAdapter(list));
                    siteVisitLVID.setVisibility(View.VISIBLE);
                    siteVisitNoDataTVID.setVisibility(View.GONE);
                } else {
                    showNoData();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SearchResponse>> call, Throwable t) {
                // A network or conversion failure looks the same as an empty result, with no error
                // message.
                showNoData();
            }
        });
    }

    /**
     * Keeps the list and the label mutually exclusive: exactly one is visible after each search.
     */
    private void showNoData() {
        siteVisitLVID.setVisibility(View.GONE);
        siteVisitNoDataTVID.setVisibility(View.VISIBLE);
    }

    private class SiteVisitAdapter extends ArrayAdapter<SearchResponse> {

        SiteVisitAdapter(ArrayList<SearchResponse> list) {
            // Resource id 0 is passed because getView inflates the row layout itself and never
            // uses the base adapter's default view.
            super(SiteVisitSearchActivity.this, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, and all five text views are rewritten below,
            // so no values from an earlier row remain.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.site_visit_list_item, parent, false);
            }
            // The row at this position in the list passed to the constructor.
            SearchResponse visit = getItem(position);
            ((TextView) convertView.findViewById(R.id.personNameTVID)).setText(visit.getPerson_name());
            ((TextView) convertView.findViewById(R.id.contactNumberTVID)).setText(visit.getContact_number());
            ((TextView) convertView.findViewById(R.id.projectNameTVID)).setText(visit.getProject_name());
            ((TextView) convertView.findViewById(R.id.locationTVID)).setText(visit.getLocation());
            ((TextView) convertView.findViewById(R.id.visitDateTVID)).setText(visit.getDate());
            return convertView;
        }
    }
}
