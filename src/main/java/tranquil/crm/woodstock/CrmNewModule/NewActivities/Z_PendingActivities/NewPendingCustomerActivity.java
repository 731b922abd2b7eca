/*
 * Requests the signed-in user's pending customer meetings and lists them in swipeable rows.
 * onCreate takes the title from the launching intent, the user id and type from shared
 * preferences, binds the views and starts getPendingCustomerMeetResponse when a connection exists.
 * onResume repeats that request whenever the screen is shown. The callback toggles the progress
 * bar, the list and the no-data text according to the reply. Leaving by the header back area or
 * the back key goes through onBackPressedAnimation for a matching slide-out.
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

public class NewPendingCustomerActivity extends AppCompatActivity {
    /**
     * Holds the latest reply body; it is replaced, not appended to, on each successful load.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();
    Z_New_Swipe_Adapter listAdapter;
    RelativeLayout newHeaderBackRL;
    TextView headerTittle, noDataTVID;
    /**
     * userID and userType are the request arguments; tittleStr is shown in the header.
     */
    String urlStr, tittleStr, userID, userType;
    ListView newCrmMainLVID;
    ProgressBar mainProgressBarCRM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_today_phone_calls);
        // Slide-in pair, undone by the opposite pair in onBackPressedAnimation.
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                urlStr = bundle.getString("URL");
                tittleStr = bundle.getString("Tittle");
            }
        }

        // These two stored values are passed unchanged to every request this screen sends.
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
        // Without a connection only a toast is shown here. onResume still sends the request.
        if (IntCheck.isOnline(this)) {
            getPendingCustomerMeetResponse();
        } else {
            Toast.makeText(this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
        }
    }

    private void getPendingCustomerMeetResponse() {
        // Made visible before the call; both callbacks hide it first, so it never stays on after a
        // reply or failure.
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<CrmAllNewResponse>> call = apiService.getNewPendingCustomerMeet(userID, userType);
        // The callbacks arrive on the Android main thread, which is why they change views without
        // posting.
        call.enqueue(new retrofit2.Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                mainProgressBarCRM.setVisibility(View.GONE);
                newCrmMainLVID.setVisibility(View.VISIBLE);
                // Only a 200 with a non-null body leads to rows; any other code shows the no-data
                // text.
                if ((response.body() != null) && (response.code() == 200)) {
                    crmAllResponses = response.body();
                    if ((crmAllResponses != null) && (crmAllResponses.size() > 0)) {
                        // Every iteration creates a fresh adapter over the same list and sets it
                        // again; for 5 rows the adapter is replaced 5 times and the last one
                        // remains.
                        for (int i = 0; i < crmAllResponses.size(); i++) {
                            listAdapter = new Z_New_Swipe_Adapter(NewPendingCustomerActivity.this, crmAllResponses);
                            newCrmMainLVID.setAdapter(listAdapter);
                            noDataTVID.setVisibility(View.GONE);
                            // Single mode keeps at most one row swiped open.
                            listAdapter.setMode(Attributes.Mode.Single);
                            // Tapping a row opens its swipe layout. The list only holds views for
                            // visible rows, so the adapter position is turned into a child index:
                            // position 7 with position 4 first on screen gives child 3. Each row
                            // view must be a SwipeLayout for the cast.
                            newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ((SwipeLayout) (newCrmMainLVID.getChildAt(position - newCrmMainLVID.getFirstVisiblePosition()))).open(true);
                                }
                            });
                        }
                    } else {
                        // A 200 reply with an empty list ends here.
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
                // The empty-string concatenation keeps a null message from reaching the log as
                // null.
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
        // overridePendingTransition must follow finish to replace the default closing animation.
        finish();
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after onCreate on each start and on every return to this screen, so the meetings
        // are reloaded each time.
        getPendingCustomerMeetResponse();
    }
}
