/*
 * Lists the signed-in user's overall office-visit activities as swipeable rows loaded from the
 * server. onCreate plays a slide-in transition, takes the header title from the intent extras and
 * the user id and type from shared preferences, binds the views, and fetches once if the device is
 * online. onResume repeats the fetch on every return to the foreground, including the first one
 * after onCreate. getOverAllOfficeVisitResponse drives the progress bar, the list and the no-data
 * text from the outcome of one Retrofit call. Back navigation from the header or the system key
 * finishes the screen with a slide to the right.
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
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import tranquil.crm.woodstock.CrmNewModule.CrmAdapter.Z_New_Swipe_Adapter;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.CrmAllNewResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient;
import tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;

public class NewOverAllOfficeVisitActivity extends AppCompatActivity {
    /**
     * Set from the "URL" and "Tittle" extras; they remain null when the launching intent has no
     * extras bundle.
     */
    String urlStr, tittleStr;
    RelativeLayout newHeaderBackRL;
    TextView headerTittle;
    /**
     * Loaded under the keys "userid" and "usertype" and passed unchanged as the two arguments of
     * getNewOverallOfficeVisit.
     */
    String userID, userType;
    ProgressBar mainProgressBarCRM;
    ListView newCrmMainLVID;
    /**
     * Begins as an empty list and is overwritten by each successful response body, which the
     * adapter then wraps.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();
    Z_New_Swipe_Adapter listAdapter;
    TextView noDataTVID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the phone-call layout, so that layout must provide every view id looked up
        // below; any missing one yields null and a crash on first use.
        setContentView(R.layout.activity_new_today_phone_calls);
        // Called right after the activity starts, so it replaces the default enter transition with
        // a slide in from the right.
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);
        //  Call Intent Method to get values
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                urlStr = bundle.getString("URL");
                tittleStr = bundle.getString("Tittle");
            }
        }

        //  To get User Details
        userID = SharedPreference.getPreferences(NewOverAllOfficeVisitActivity.this, "userid");
        userType = SharedPreference.getPreferences(NewOverAllOfficeVisitActivity.this, "usertype");

        /*---------------- Setting Header bar --------------*/
        newHeaderBackRL = (RelativeLayout) findViewById(R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedAnimation();
            }
        });

        headerTittle = (TextView) findViewById(R.id.headerTittle);
        // With no "Tittle" extra, tittleStr is null and the header shows empty text.
        headerTittle.setText(tittleStr);
        /*-----  Setting Header bar ------*/

        //  To Get List View elements Object...
        newCrmMainLVID = (ListView) findViewById(R.id.newCrmMainLVID);
        mainProgressBarCRM = (ProgressBar) findViewById(R.id.mainProgressBarCRM);
        noDataTVID = (TextView) findViewById(R.id.noDataTVID);

        //  Checking Internet connection
        if (IntCheck.isOnline(NewOverAllOfficeVisitActivity.this)) {
            // Connectivity is checked only here. When offline, the branch below only shows a
            // toast; onResume still sends the request.
            getOverAllOfficeVisitResponse();
        } else {
            Toast.makeText(NewOverAllOfficeVisitActivity.this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
        }
    }

    /*-----------------------  Getting Desired Response for New CRM Activities Office Visit Overall---------------*/
    private void getOverAllOfficeVisitResponse() {
        //  Setting Progressbar Visible
        mainProgressBarCRM.setVisibility(View.VISIBLE);

        //  Retrofit
        Retrofit retrofit = ApiClient.getClient();
        // The service proxy is rebuilt on each fetch from whatever client ApiClient.getClient
        // returns.
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Call<ArrayList<CrmAllNewResponse>> call = apiService.getNewOverallOfficeVisit(userID, userType);
        // The call runs asynchronously, and exactly one of the two callbacks below fires, so the
        // progress bar is always hidden again afterwards.
        call.enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                //  Hiding Progressbar
                mainProgressBarCRM.setVisibility(View.GONE);

                //  Setting List View visible
                newCrmMainLVID.setVisibility(View.VISIBLE);

                // The list is shown only for a 200 status with a non-empty body. A null body, any
                // other status, or an empty array all fall through to the no-data text. For
                // example, a 200 with [] reaches the inner else, and a 204 with no content gives a
                // null body and reaches the outer else.
                if (response.body() != null) {
                    if (response.code() == 200) {
                        crmAllResponses = response.body();
                        if (crmAllResponses != null && crmAllResponses.size() > 0) {
                            // The body does not depend on i: every pass installs an adapter over
                            // the full list and the same click listener, so the result matches a
                            // single pass.
                            for (int i = 0; i < crmAllResponses.size(); i++) {
                                listAdapter = new Z_New_Swipe_Adapter(NewOverAllOfficeVisitActivity.this, crmAllResponses);
                                newCrmMainLVID.setAdapter(listAdapter);
                                newCrmMainLVID.setAdapter(listAdapter);
                                noDataTVID.setVisibility(View.GONE);
                                // Single mode keeps at most one row swiped open, closing the
                                // previous one when another opens.
                                listAdapter.setMode(Attributes.Mode.Single);
                                // The click position is an adapter index, but getChildAt indexes
                                // visible children only, so the first visible position is
                                // subtracted. With position 7 tapped and position 5 at the top,
                                // child 2 is opened. The cast assumes each row view is a
                                // SwipeLayout.
                                newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        ((SwipeLayout) (newCrmMainLVID.getChildAt(i - newCrmMainLVID.getFirstVisiblePosition()))).open(true);
                                    }
                                });
                            }
                        } else {
                            //  Setting No data TextView Visible
                            noDataTVID.setVisibility(View.VISIBLE);
                            newCrmMainLVID.setVisibility(View.GONE);
                        }
                    } else {
                        //  Setting No data TextView Visible
                        noDataTVID.setVisibility(View.VISIBLE);
                        newCrmMainLVID.setVisibility(View.GONE);
                    }
                } else {
                    //  Setting No data TextView Visible
                    noDataTVID.setVisibility(View.VISIBLE);
                    newCrmMainLVID.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrmAllNewResponse>> call, Throwable t) {
                // Fires for connection errors or responses that cannot be converted. The message
                // is concatenated onto "" so a null message logs as "null".
                Log.d("DEBUG---->", "" + t.getMessage());
                //  Hiding Progressbar
                mainProgressBarCRM.setVisibility(View.GONE);
                //  Setting No data TextView Visible
                noDataTVID.setVisibility(View.VISIBLE);
                newCrmMainLVID.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both back routes share one method, so they finish the screen with the same slide-out
        // animation.
        onBackPressedAnimation();
    }

    private void onBackPressedAnimation() {
        finish();
        // Placed directly after finish() so the closing screen slides out to the right instead of
        // using the default transition.
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No online check here: every resume, including the one right after onCreate, sends a
        // fresh request and redraws the list from its result.
        getOverAllOfficeVisitResponse();
    }
}
