/*
 * Loads the user's pending designing records from the server and shows them in swipeable rows.
 * onCreate reads the title extra, takes the user id and type from shared preferences, binds the
 * views and calls getPendingDesignResponse if online. onResume calls it again on every return to
 * the screen. The asynchronous reply decides which of the progress bar, list or no-data text is
 * visible. Both back paths end in onBackPressedAnimation, which closes the screen with the reverse
 * slide.
 */
package tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_PendingActivities;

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

public class NewPendingDesiginingActivity extends AppCompatActivity {
    /**
     * Replaced by the reply body on each successful load; the adapter is built over this list.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();
    Z_New_Swipe_Adapter listAdapter;
    RelativeLayout newHeaderBackRL;
    TextView headerTittle, noDataTVID;
    /**
     * userID and userType are sent with each request; tittleStr becomes the header text.
     */
    String urlStr, tittleStr, userID, userType;
    ListView newCrmMainLVID;
    ProgressBar mainProgressBarCRM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_today_phone_calls);
        // Entry slide; the reverse pair is applied when the screen closes.
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                urlStr = bundle.getString("URL");
                tittleStr = bundle.getString("Tittle");
            }
        }

        // Fetched once here and reused by every later reload from onResume.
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
        // Offline launches only show a toast here; onResume still sends the request.
        if (IntCheck.isOnline(this)) {
            getPendingDesignResponse();
        } else {
            Toast.makeText(this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
        }
    }

    private void getPendingDesignResponse() {
        // Turned on before the call and turned off first in both callbacks, whatever the outcome.
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<CrmAllNewResponse>> call = apiService.getNewPendingDesigning(userID, userType);
        // Retrofit delivers these callbacks on the Android main thread, so they can set view
        // visibility directly.
        call.enqueue(new retrofit2.Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                mainProgressBarCRM.setVisibility(View.GONE);
                newCrmMainLVID.setVisibility(View.VISIBLE);
                // Rows appear only for status 200 with a body; every other status leads to the
                // no-data text.
                if ((response.body() != null) && (response.code() == 200)) {
                    crmAllResponses = response.body();
                    if ((crmAllResponses != null) && (crmAllResponses.size() > 0)) {
                        // Each pass builds and sets a new adapter over the same list, so for 4
                        // rows the adapter is replaced 4 times and only the final one stays.
                        for (int i = 0; i < crmAllResponses.size(); i++) {
                            listAdapter = new Z_New_Swipe_Adapter(NewPendingDesiginingActivity.this, crmAllResponses);
                            newCrmMainLVID.setAdapter(listAdapter);
                            noDataTVID.setVisibility(View.GONE);
                            // Single mode allows one open row at a time.
                            listAdapter.setMode(Attributes.Mode.Single);
                            // A tap swipes the tapped row open. The adapter position is offset by
                            // the first visible position to find the on-screen child: position 9
                            // with position 6 at the top gives child 3. Row views must be
                            // SwipeLayout instances for the cast.
                            newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ((SwipeLayout) (newCrmMainLVID.getChildAt(position - newCrmMainLVID.getFirstVisiblePosition()))).open(true);
                                }
                            });
                        }
                    } else {
                        // Shown when a 200 reply contains no rows.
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
                // Concatenating "" turns a null message into the text "null" for the log.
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
        // The transition is set right after finish so it overrides the default exit animation.
        finish();
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on each return, so the designing list is requested every time
        // the screen becomes visible.
        getPendingDesignResponse();
    }
}
