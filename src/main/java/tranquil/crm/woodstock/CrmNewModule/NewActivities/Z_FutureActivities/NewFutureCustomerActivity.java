/*
 * Lists future customer meetings for the signed-in user. The user id and type come from
 * preferences and go to one Retrofit call, whose records fill a swipe list in which tapping a row
 * opens it; an empty result or a failure shows a no-data label instead. The call runs in onCreate
 * only when online, and again in onResume without that check, so opening the screen fetches twice.
 */
package tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_FutureActivities;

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

public class NewFutureCustomerActivity extends AppCompatActivity {

    RelativeLayout newHeaderBackRL;
    ListView newCrmMainLVID;
    TextView headerTittle;
    String urlStr, tittleStr;
    String userType, userID;
    TextView noDataTVID;
    ProgressBar mainProgressBarCRM;
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();
    Z_New_Swipe_Adapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_today_phone_calls);
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                urlStr = bundle.getString("URL");
                // The title extra becomes the header text.
                tittleStr = bundle.getString("Tittle");
            }
        }
        // Both values come from preferences, not from the intent, and are the only parameters of
        // the fetch.
        userID = SharedPreference.getPreferences(NewFutureCustomerActivity.this, "userid");
        userType = SharedPreference.getPreferences(NewFutureCustomerActivity.this, "usertype");

        newHeaderBackRL = findViewById(R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedAnimation();
            }
        });

        headerTittle = findViewById(R.id.headerTittle);
        headerTittle.setText(tittleStr);
        newCrmMainLVID = findViewById(R.id.newCrmMainLVID);
        mainProgressBarCRM = findViewById(R.id.mainProgressBarCRM);
        noDataTVID = findViewById(R.id.noDataTVID);

        if (IntCheck.isOnline(NewFutureCustomerActivity.this)) {
            getFutureCustomerMeetResponse();
        } else {
            Toast.makeText(NewFutureCustomerActivity.this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
        }
    }

    private void getFutureCustomerMeetResponse() {
        // The progress bar is hidden again first thing in both callbacks.
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<CrmAllNewResponse>> call = apiInterface.getNewFutureCustomerMeet(userID, userType);
        call.enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                mainProgressBarCRM.setVisibility(View.GONE);
                // The list is made visible before the body is checked, and the empty and error
                // branches hide it again.
                newCrmMainLVID.setVisibility(View.VISIBLE);
                // Needs both a non-null body and HTTP 200; anything else shows the no-data label.
                if (response.body() != null && response.code() == 200) {
                    crmAllResponses = response.body();
                    if (crmAllResponses != null && crmAllResponses.size() > 0) {
                        // Nothing in the loop uses i, so the adapter and click listener are set
                        // once per record, and the result is a single adapter over the full list.
                        for (int i = 0; i < crmAllResponses.size(); i++) {
                            listAdapter = new Z_New_Swipe_Adapter(NewFutureCustomerActivity.this, crmAllResponses);
                            newCrmMainLVID.setAdapter(listAdapter);
                            noDataTVID.setVisibility(View.GONE);
                            // Single mode keeps at most one row swiped open at a time.
                            listAdapter.setMode(Attributes.Mode.Single);
                            newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // getChildAt counts only the rows now on screen, so the first
                                    // visible position is subtracted: tapping item 12 while item
                                    // 10 is at the top picks child 2.
                                    SwipeLayout sl = (SwipeLayout) newCrmMainLVID.getChildAt(position - newCrmMainLVID.getFirstVisiblePosition());
                                    // Passing true opens the tapped row with its swipe animation.
                                    sl.open(true);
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
                // The empty-string concatenation lets a throwable with no message log the text
                // "null".
                Log.d("DEBUG---->",""+t.getMessage());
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
        finish();
        // The exit runs the reverse of the slide used on entry.
        overridePendingTransition(R.anim.act_pull_in_left,
                R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike onCreate, there is no connectivity check here, so an offline refresh ends in
        // onFailure and shows the no-data label instead of a toast.
        getFutureCustomerMeetResponse();
    }
}
