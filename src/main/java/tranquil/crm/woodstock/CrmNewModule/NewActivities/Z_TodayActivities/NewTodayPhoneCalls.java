/*
 * Requests the phone-call list of CrmAllNewResponse records for the user id and user type from
 * shared preferences and displays it as swipeable ListView rows. onCreate sets the entry animation
 * and header title, binds the views and triggers a fetch when online. onResume triggers a fresh
 * fetch on every return. While a request is pending the progress bar shows; afterwards either a
 * non-empty 200 body fills the list or the empty-state text replaces it. Both back paths finish
 * the screen with a slide-out.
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

public class NewTodayPhoneCalls extends AppCompatActivity {
    TextView headerTittle,noDataTVID;
    RelativeLayout newHeaderBackRL;
    ListView newCrmMainLVID;
    /**
     * tittleStr fills the header; userID and userType are the two values sent with each phone-call
     * request.
     */
    String urlStr,tittleStr,userID,userType;
    Z_New_Swipe_Adapter listAdapter;

    /**
     * Starts empty and is overwritten, not merged, by each successful response body.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();

    ProgressBar mainProgressBarCRM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_today_phone_calls);

        // This right-to-left entry slide pairs with the left-to-right exit in
        // onBackPressedAnimation.
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);

        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                urlStr = b.getString("URL");
                tittleStr = b.getString("Tittle");
            }
        }

        userID = SharedPreference.getPreferences(NewTodayPhoneCalls.this, "userid");
        userType = SharedPreference.getPreferences(NewTodayPhoneCalls.this, "usertype");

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

        // Only the first fetch checks connectivity. When offline only a toast appears here.
        if (IntCheck.isOnline(NewTodayPhoneCalls.this)){
            getTodayPhoneCallResponse();
        }
        else{
            Toast.makeText(NewTodayPhoneCalls.this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
        }
    }

    private void getTodayPhoneCallResponse() {
        // Every callback branch hides this spinner again.
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<CrmAllNewResponse>>call = apiService.getNewTodayPhoneCall(userID,userType);
        // Retrofit runs the request in the background and calls back on the main thread on
        // Android, so the view changes below run on the UI thread.
        call.enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, final Response<ArrayList<CrmAllNewResponse>> response) {
                mainProgressBarCRM.setVisibility(View.GONE);
                newCrmMainLVID.setVisibility(View.VISIBLE);
                // A reply with a body but a code other than 200, such as 202, still shows the
                // empty text.
                if (response.body()!=null && response.code()==200){
                    crmAllResponses=response.body();
                    if (crmAllResponses!=null&&crmAllResponses.size()>0){
                        // The loop does not use i, so with four rows the same adapter setup is
                        // repeated four times and the last adapter stays on the list.
                        for (int i=0;i<crmAllResponses.size();i++){
                            listAdapter = new Z_New_Swipe_Adapter(NewTodayPhoneCalls.this,crmAllResponses);
                            newCrmMainLVID.setAdapter(listAdapter);
                            noDataTVID.setVisibility(View.GONE);
                            // Single mode keeps at most one row swiped open.
                            listAdapter.setMode(Attributes.Mode.Single);
                            // The row tap is turned into a visible-child index before opening its
                            // SwipeLayout: position 9 with first visible row 6 gives child 3.
                            newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ((SwipeLayout)(newCrmMainLVID.getChildAt(position -newCrmMainLVID.getFirstVisiblePosition()))).open(true);
                                }
                            });
                        }
                    }
                    else {
                        noDataTVID.setVisibility(View.VISIBLE);
                        newCrmMainLVID.setVisibility(View.GONE);
                    }
                }
                else {
                    noDataTVID.setVisibility(View.VISIBLE);
                    newCrmMainLVID.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrmAllNewResponse>> call, Throwable t) {
                // Failure only logs the message and shows the empty state; no retry happens until
                // the next onResume.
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
        // This repeats the fetch on each resume, including the first one right after onCreate, and
        // it skips the connectivity check.
        getTodayPhoneCallResponse();
    }
}
