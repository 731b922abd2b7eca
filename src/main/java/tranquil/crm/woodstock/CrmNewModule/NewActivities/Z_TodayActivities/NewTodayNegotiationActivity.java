/*
 * Fetches a list of CrmAllNewResponse records for the user id and user type kept in shared
 * preferences and shows them as swipeable rows in a ListView. onCreate reads the header title from
 * the launching intent, binds the views and starts a fetch if a connection is available. onResume
 * starts another fetch each time the screen comes to the front. Each fetch shows the progress bar,
 * then either fills the list from a non-empty 200 body or hides the list and shows the empty-state
 * text.
 */
package tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_TodayActivities;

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

public class NewTodayNegotiationActivity extends AppCompatActivity {
    TextView headerTittle,noDataTVID;
    RelativeLayout newHeaderBackRL;
    ListView newCrmMainLVID;
    /**
     * tittleStr comes from the "Tittle" intent extra; userID and userType come from preferences
     * and are the only arguments sent with each request.
     */
    String urlStr,tittleStr,userID,userType;
    Z_New_Swipe_Adapter listAdapter;

    /**
     * Each successful response body replaces this list as a whole rather than adding to it, so it
     * holds only the last reply.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();

    ProgressBar mainProgressBarCRM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_today_negotiation);

        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                urlStr = b.getString("URL");
                tittleStr = b.getString("Tittle");
            }
        }

        userID = SharedPreference.getPreferences(NewTodayNegotiationActivity.this, "userid");
        userType = SharedPreference.getPreferences(NewTodayNegotiationActivity.this, "usertype");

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

        // Only the first fetch checks connectivity. When offline the list stays empty and just a
        // toast is shown here; onResume still sends the request.
        if (IntCheck.isOnline(NewTodayNegotiationActivity.this)){
            getTodayNegotiationResponse();
        }
        else{
            Toast.makeText(NewTodayNegotiationActivity.this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
        }
    }

    private void getTodayNegotiationResponse() {
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<CrmAllNewResponse>>call = apiService.getNewTodayNegotiationResponse(userID,userType);
        // The call runs off the main thread, and Retrofit on Android delivers both callbacks on
        // the main thread, so they can change views directly.
        call.enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, final Response<ArrayList<CrmAllNewResponse>> response) {
                mainProgressBarCRM.setVisibility(View.GONE);
                // The list is made visible first; the empty and error branches below hide it
                // again.
                newCrmMainLVID.setVisibility(View.VISIBLE);
                // This needs both a body and a code of exactly 200, so a 201 reply carrying three
                // rows still falls through to the empty-state branch.
                if (response.body()!=null && response.code()==200){
                    crmAllResponses=response.body();
                    if (crmAllResponses!=null&&crmAllResponses.size()>0){
                        // The loop index is never used, so for three rows the same adapter setup
                        // runs three times over the same list, and the last adapter set is the one
                        // shown.
                        for (int i=0;i<crmAllResponses.size();i++){
                            listAdapter = new Z_New_Swipe_Adapter(NewTodayNegotiationActivity.this,crmAllResponses);
                            newCrmMainLVID.setAdapter(listAdapter);
                            noDataTVID.setVisibility(View.GONE);
                            // Single mode lets only one row stay swiped open at a time.
                            listAdapter.setMode(Attributes.Mode.Single);
                            // Tapping a row opens its swipe layout. getChildAt counts only
                            // on-screen children, so position 12 with first visible row 10 maps to
                            // child 2; the cast expects each row view to be a SwipeLayout.
                            newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ((SwipeLayout)(newCrmMainLVID.getChildAt(position -newCrmMainLVID.getFirstVisiblePosition()))).open(true);
                                }
                            });
                        }
                    }
                    else {
                        newCrmMainLVID.setVisibility(View.GONE);
                        noDataTVID.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    newCrmMainLVID.setVisibility(View.GONE);
                    noDataTVID.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrmAllNewResponse>> call, Throwable t) {
                // A failed request is only logged and shown as empty; the next onResume tries
                // again.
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
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate on every start and on each return to the screen, so a first
        // launch while online sends two requests.
        getTodayNegotiationResponse();
    }
}
