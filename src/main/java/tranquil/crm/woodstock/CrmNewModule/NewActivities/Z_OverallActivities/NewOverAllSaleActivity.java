/*
 * Fetches a per-user list of records from the server and shows it in a swipeable list. onCreate
 * reads the title extra and the stored user id and type, binds the views and, when online, starts
 * getOverAllSaleResponse. onResume calls it again each time the screen comes to the front. The
 * asynchronous callback moves three shared views between states: the progress bar while waiting,
 * the list when rows arrive, and the no-data text on an empty, non-200 or failed reply. The header
 * back area and the system back key both leave through onBackPressedAnimation, so the exit
 * animation mirrors the entry one.
 */
package tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_OverallActivities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import tranquil.crm.woodstock.CrmNewModule.CrmAdapter.Z_New_Swipe_Adapter;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.CrmAllNewResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient;
import tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;

public class NewOverAllSaleActivity extends AppCompatActivity {
    /**
     * Starts empty and is replaced as a whole by the reply body; the adapter reads this same list
     * object.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();
    Z_New_Swipe_Adapter listAdapter;
    RelativeLayout newHeaderBackRL;
    TextView headerTittle, noDataTVID;
    /**
     * userID and userType come from shared preferences in onCreate and are the two arguments of
     * every request; tittleStr fills the header.
     */
    String urlStr, tittleStr, userID, userType;
    ListView newCrmMainLVID;
    ProgressBar mainProgressBarCRM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_today_sale);
        // Entry slide animation; onBackPressedAnimation plays the mirrored pair on exit.
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                urlStr = bundle.getString("URL");
                tittleStr = bundle.getString("Tittle");
            }
        }

        // Read once here, before any request, and reused by each reload that onResume triggers.
        userID = SharedPreference.getPreferences(this, "userid");
        userType = SharedPreference.getPreferences(this, "usertype");
        newHeaderBackRL = findViewById(R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedAnimation();
            }
        });
        headerTittle = findViewById(R.id.headerTittle);
        headerTittle.setText(tittleStr);
        newCrmMainLVID = findViewById(R.id.newCrmMainLVID);
        mainProgressBarCRM = findViewById(R.id.mainProgressBarCRM);
        noDataTVID = findViewById(R.id.noDataTVID);
        // When offline, only a toast appears here. onResume still sends the request.
        if (IntCheck.isOnline(this)) {
            getOverAllSaleResponse();
        } else {
            Toast.makeText(this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
        }
    }

    private void getOverAllSaleResponse() {
        // Shown before the call and hidden first in both callbacks, so every outcome clears it.
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<CrmAllNewResponse>> call = apiService.getNewOverallSaleResponse(userID, userType);
        // enqueue sends the request off the main thread and Retrofit delivers the callbacks on the
        // Android main thread, so views are touched directly in them.
        call.enqueue(new retrofit2.Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                mainProgressBarCRM.setVisibility(View.GONE);
                newCrmMainLVID.setVisibility(View.VISIBLE);
                // Rows are shown only for HTTP 200 with a body; any other code, including other
                // 2xx codes, falls to the no-data branch.
                if ((response.body() != null) && (response.code() == 200)) {
                    crmAllResponses = response.body();
                    if ((crmAllResponses != null) && (crmAllResponses.size() > 0)) {
                        // Each pass builds a new adapter over the same list and replaces the one
                        // set before it; with 3 rows, 3 adapters are built and only the last stays
                        // attached.
                        for (int i = 0; i < crmAllResponses.size(); i++) {
                            listAdapter = new Z_New_Swipe_Adapter(NewOverAllSaleActivity.this, crmAllResponses);
                            newCrmMainLVID.setAdapter(listAdapter);
                            newCrmMainLVID.setAdapter(listAdapter);
                            noDataTVID.setVisibility(View.GONE);
                            // Single mode lets only one row be swiped open at a time.
                            listAdapter.setMode(Attributes.Mode.Single);
                            // A tap opens that row's swipe layout. position counts from the top of
                            // the data but getChildAt counts only on-screen rows, so the first
                            // visible position is subtracted: position 12 with row 10 first on
                            // screen gives child 2. The cast needs every row view to be a
                            // SwipeLayout.
                            newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ((SwipeLayout) (newCrmMainLVID.getChildAt(position - newCrmMainLVID.getFirstVisiblePosition()))).open(true);
                                }
                            });
                        }
                    } else {
                        // Reached when a 200 reply holds an empty list.
                        noDataTVID.setVisibility(View.VISIBLE);
                        newCrmMainLVID.setVisibility(View.GONE);
                    }
                } else {
                    noDataTVID.setVisibility(View.VISIBLE);
                    newCrmMainLVID.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrmAllNewResponse>> call, Throwable t) {
                // Appending "" turns a null message into the text "null" so the log call always
                // gets a string.
                Log.d("DEBUG---->", t.getMessage() + "");
                mainProgressBarCRM.setVisibility(View.GONE);
                noDataTVID.setVisibility(View.VISIBLE);
                newCrmMainLVID.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBackPressedAnimation();
    }

    private void onBackPressedAnimation() {
        // finish comes before overridePendingTransition so the given pair replaces the default
        // exit animation.
        finish();
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on every start and again whenever the user returns, so the list is
        // fetched anew each time the screen becomes visible.
        getOverAllSaleResponse();
    }
}
