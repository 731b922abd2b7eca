/*
 * Shows today's customer meetings for the signed-in user in a swipeable list. onCreate reads the
 * header title from the launching intent and the user id and type from stored preferences, binds
 * the views, and starts an asynchronous fetch if the device is online. onResume starts the same
 * fetch again each time the screen is shown. The Retrofit callback hides the spinner, then either
 * attaches a swipe adapter over the returned rows or shows the no-data text. The header back
 * control and the system back button both use one exit path, which finishes the activity with a
 * reverse slide.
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

public class NewTodayCustomerActivity extends AppCompatActivity {

    ProgressBar mainProgressBarCRM;
    ListView newCrmMainLVID;
    String userID, userType, urlStr, tittleStr;
    /**
     * Starts as an empty list and is replaced by the server's list on each successful response.
     * The adapter is built directly over that list.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();
    Z_New_Swipe_Adapter listAdapter;
    RelativeLayout newHeaderBackRL;
    TextView headerTittle, noDataTVID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared by all three today-screens, so they differ only in the API call
        // and the title.
        setContentView(R.layout.activity_new_today_phone_calls);
        // Slides this screen in from the right; the exit path plays the opposite pair of
        // animations.
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);
        /**********  Getting intent values  *********/
        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                urlStr = b.getString("URL");
                // If the extra is missing, tittleStr stays null and the header shows no text.
                tittleStr = b.getString("Tittle");
            }
        }
        /**********  Get Shared Values  *********/
        userID = SharedPreference.getPreferences(this, "userid");
        // These two stored values are the only arguments passed to the API call.
        userType = SharedPreference.getPreferences(this, "usertype");


        /**********  Get View Id's  *********/
        newHeaderBackRL = (RelativeLayout) findViewById (R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                onBackPressedAnimation ();
            }
        });

        headerTittle = (TextView) findViewById (R.id.headerTittle);
        headerTittle.setText (tittleStr);

        newCrmMainLVID = (ListView) findViewById (R.id.newCrmMainLVID);
        mainProgressBarCRM = (ProgressBar) findViewById (R.id.mainProgressBarCRM);
        noDataTVID = (TextView) findViewById (R.id.noDataTVID);


        // When offline, only a toast is shown. onResume runs next and calls the fetch without this
        // check.
        if (IntCheck.isOnline(this)) {
            getTodayCustomerMeetResponse();
        }
        else
            Toast.makeText(NewTodayCustomerActivity.this, "There is no internet connection...", Toast.LENGTH_SHORT).show();

    }

    private void getTodayCustomerMeetResponse() {
        // The spinner stays visible until one of the two callbacks hides it.
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<CrmAllNewResponse>> call = apiInterface.getNewTodayCustomerMeet(userID, userType);
        // enqueue runs the request off the main thread. On Android, Retrofit delivers both
        // callbacks on the main thread, so they can change views directly.
        call.enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                mainProgressBarCRM.setVisibility(View.GONE);
                newCrmMainLVID.setVisibility(View.VISIBLE);
                // A null body or any status other than 200 takes the same path as an empty list:
                // the no-data text replaces the list.
                if (response.body() != null && response.code() == 200) {
                    crmAllResponses = response.body();
                    if (crmAllResponses != null && crmAllResponses.size() > 0) {
                        for (int i = 0; i < crmAllResponses.size(); i++) {
                            listAdapter = new Z_New_Swipe_Adapter(NewTodayCustomerActivity.this, crmAllResponses);
                            newCrmMainLVID.setAdapter(listAdapter);
                            noDataTVID.setVisibility (View.GONE);
                            // Single mode lets only one row's swipe menu stay open at a time.
                            listAdapter.setMode(Attributes.Mode.Single);
                            // ListView keeps child views only for visible rows, so the tapped
                            // position is turned into a child index. Tapping position 12 while row
                            // 10 is first visible opens child 2.
                            newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener () {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                                    ((SwipeLayout) (newCrmMainLVID.getChildAt(i - newCrmMainLVID.getFirstVisiblePosition()))).open(true);
                                }
                            });
                        }
                    }
                    else {
                        noDataTVID.setVisibility (View.VISIBLE);
                        newCrmMainLVID.setVisibility (View.GONE);
                    }
                }
                else {
                    noDataTVID.setVisibility (View.VISIBLE);
                    newCrmMainLVID.setVisibility (View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrmAllNewResponse>> call, Throwable t) {
                // Concatenating with an empty string turns a null message into the text "null".
                Log.d("DEBUG---->", ""+t.getMessage());
                mainProgressBarCRM.setVisibility(View.GONE);
                noDataTVID.setVisibility (View.VISIBLE);
                newCrmMainLVID.setVisibility (View.GONE);
            }
        });

    }

    @Override
    public void onBackPressed() {
        onBackPressedAnimation ();
    }

    private void onBackPressedAnimation() {
        // The exit animation must be set right after finish so that it replaces the default
        // transition.
        finish ();
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate on first start and runs again on every return, so the list
        // reloads whenever the screen comes back into view.
        getTodayCustomerMeetResponse();
    }
}
