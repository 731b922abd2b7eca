/*
 * Shows the signed-in user's pending measurements as a swipeable list loaded from the server.
 * onCreate reads the title extra and the stored user id and type, binds the views, and starts the
 * fetch if IntCheck reports a connection. onResume starts the same fetch again without that check,
 * so on first launch both methods send a request. The Retrofit callback switches between the
 * progress bar, the list and the empty-state text, and binds the results to a Z_New_Swipe_Adapter.
 * Back, from the header or the system key, finishes the screen with a slide-out animation.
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
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.CrmNewModule.CrmAdapter.Z_New_Swipe_Adapter;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.CrmAllNewResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient;
import tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;

public class NewPendingMeasurementsActivity extends AppCompatActivity {

    TextView headerTittle, noDataTVID;
    String tittleStr, urlStr, userID, userType;
    RelativeLayout newHeaderBackRL;
    ListView newCrmMainLVID;
    Z_New_Swipe_Adapter listAdapter;
    /**
     * Starts empty and is replaced by the response body on each successful fetch.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();
    ProgressBar mainProgressBarCRM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_today_phone_calls);
        // Sets the slide-in for entering this screen; onBackPressedAnimation applies the reverse
        // pair when leaving.
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // If the activity is launched without extras, tittleStr stays null and the header is
            // given null text.
            if (bundle != null) {
                urlStr = bundle.getString("URL");
                tittleStr = bundle.getString("Tittle");
            }
        }

        // These two stored values are the only parameters sent with the request below.
        userID = SharedPreference.getPreferences(this,"userid");
        userType = SharedPreference.getPreferences(this, "usertype");

        newHeaderBackRL = (RelativeLayout) findViewById(R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedAnimation();
            }
        });

        headerTittle = (TextView) findViewById(R.id.headerTittle);
        headerTittle.setText(tittleStr);

        newCrmMainLVID = (ListView) findViewById(R.id.newCrmMainLVID);
        mainProgressBarCRM = (ProgressBar) findViewById(R.id.mainProgressBarCRM);
        noDataTVID = (TextView) findViewById(R.id.noDataTVID);

        // The connectivity check guards only this first fetch; when offline, the user sees just a
        // toast here.
        if (IntCheck.isOnline(NewPendingMeasurementsActivity.this))
            getPendingMeasurementsResponse();

        else
            Toast.makeText(NewPendingMeasurementsActivity.this, "There is no internet connection...", Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows the progress bar, then queues the request asynchronously; on Android, Retrofit
     * delivers the callback on the main thread, which is why it can update views directly.
     */
    private void getPendingMeasurementsResponse() {
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        ApiClient.getClient().create(ApiInterface.class)
                .getNewPendingMeasurments(userID,userType)
                .enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
                    @Override
                    public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                        mainProgressBarCRM.setVisibility(View.GONE);
                        // The list is made visible before the body is checked; the branches below
                        // hide it again when there is nothing to show.
                        newCrmMainLVID.setVisibility(View.VISIBLE);
                        // Only an exact 200 with a body counts as data; for example, a 204 or a
                        // 500 falls through to the empty state.
                        if (response.body() != null && response.code() == 200) {
                            crmAllResponses = response.body();
                            if (crmAllResponses != null && crmAllResponses.size() > 0) {
                                // Each pass builds a fresh adapter over the whole list and rebinds
                                // it, so with 3 items the list view is set three times and
                                // listAdapter keeps the last adapter.
                                for (int count = 0; count < crmAllResponses.size(); count++) {
                                    listAdapter = new Z_New_Swipe_Adapter(NewPendingMeasurementsActivity.this, crmAllResponses);
                                    newCrmMainLVID.setAdapter(listAdapter);
                                    noDataTVID.setVisibility(View.GONE);
                                    // Single mode lets only one row's swipe layout be open at a
                                    // time.
                                    listAdapter.setMode(Attributes.Mode.Single);

                                    newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Converts the adapter position into an index among
                                            // the on-screen children: with rows from position 10
                                            // visible, tapping position 12 gives child 2.
                                            int firstVisiblePosition = newCrmMainLVID.getFirstVisiblePosition();
                                            // The cast relies on each row's root view being a
                                            // SwipeLayout.
                                            SwipeLayout swipeLayout = (SwipeLayout) newCrmMainLVID.getChildAt(position - firstVisiblePosition);
                                            swipeLayout.open(true);
                                        }
                                    });

                                }

                            } else {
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
                        // Appending "" means a null message is logged as the text "null" rather
                        // than passed as null.
                        Log.d("DEBUG---->", t.getMessage()+"");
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

    /**
     * Calls finish() first and then overridePendingTransition, so the left-to-right slide replaces
     * the default exit animation.
     */
    private void onBackPressedAnimation() {
        finish();
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list every time the screen comes back to the foreground, without repeating
        // the connectivity check.
        getPendingMeasurementsResponse();
    }
}
