/*
 * Displays the signed-in user's overall phone-call activities in a swipeable list filled from a
 * server request. onCreate slides the screen in, reads the header title from the intent and the
 * user id and type from shared preferences, binds the views, and fetches once when the device is
 * online. onResume fetches again whenever the screen comes to the front, including directly after
 * onCreate. getOverAllPhoneCallResponse toggles the progress bar, the list and the no-data text
 * according to the Retrofit result. The header back area and the back key both close the screen
 * with a slide-out animation.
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

public class NewOverAllPhoneCalls extends AppCompatActivity {

    /**
     * Read from the "URL" and "Tittle" extras; left null when the launching intent has no extras.
     */
    String urlStr, tittleStr;
    RelativeLayout newHeaderBackRL;
    TextView headerTittle;
    /**
     * Taken from shared preferences under "userid" and "usertype" and used as the two arguments of
     * getNewOverallPhoneCall.
     */
    String userID, userType;
    ProgressBar mainProgressBarCRM;
    ListView newCrmMainLVID;
    /**
     * Replaced by the response body after each successful load, and shared with the adapter built
     * from it.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();
    Z_New_Swipe_Adapter listAdapter;
    TextView noDataTVID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout; a missing one makes findViewById
        // return null and the first call on that view throw.
        setContentView(R.layout.activity_new_today_phone_calls);
        // Issued straight after the activity starts, so the screen enters with a slide from the
        // right instead of the default transition.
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
        userID = SharedPreference.getPreferences(NewOverAllPhoneCalls.this, "userid");
        userType = SharedPreference.getPreferences(NewOverAllPhoneCalls.this, "usertype");

        /*---------------- Setting Header bar --------------*/
        newHeaderBackRL = (RelativeLayout) findViewById(R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedAnimation();
            }
        });

        headerTittle = (TextView) findViewById(R.id.headerTittle);
        // A missing title extra leaves tittleStr null, which TextView displays as empty text.
        headerTittle.setText(tittleStr);
        /*-----  Setting Header bar ------*/

        //  To Get List View elements Object...
        newCrmMainLVID = (ListView) findViewById(R.id.newCrmMainLVID);
        mainProgressBarCRM = (ProgressBar) findViewById(R.id.mainProgressBarCRM);
        noDataTVID = (TextView) findViewById(R.id.noDataTVID);

        //  Checking Internet connection
        if (IntCheck.isOnline(NewOverAllPhoneCalls.this)) {
            // The online check guards only this first request. When offline, only a toast appears
            // here.
            getOverAllPhoneCallResponse();
        } else {
            Toast.makeText(NewOverAllPhoneCalls.this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
        }
    }

    /*-----------------------  Getting Desired Response for New CRM Activities (Phone Calls) Overall ---------------*/
    private void getOverAllPhoneCallResponse() {
        //  Setting Progressbar Visible
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        //  Retrofit
        Retrofit retrofit = ApiClient.getClient();
        // A new service proxy is built on every fetch from the client supplied by ApiClient.
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Call<ArrayList<CrmAllNewResponse>> call = apiService.getNewOverallPhoneCall(userID, userType);
        // The request runs asynchronously, and Retrofit reports it through exactly one of
        // onResponse or onFailure, each of which hides the progress bar.
        call.enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                //  Hiding Progressbar
                mainProgressBarCRM.setVisibility(View.GONE);
                //  Setting List View visible
                newCrmMainLVID.setVisibility(View.VISIBLE);
                // Rows appear only for status 200 with a non-null, non-empty body. For example, a
                // 200 with [] takes the inner else, and an error status yields a null body and
                // takes the outer else. In each no-data branch the list view, shown a few lines
                // up, is hidden again.
                if (response.body() != null) {
                    if (response.code() == 200) {
                        crmAllResponses = response.body();
                        if (crmAllResponses != null && crmAllResponses.size() > 0){
                            // The loop body ignores i: each pass sets an adapter over the entire
                            // list and re-registers the same listener, so one pass and many give
                            // the same screen.
                            for (int i = 0; i < crmAllResponses.size(); i++) {
                                listAdapter = new Z_New_Swipe_Adapter(NewOverAllPhoneCalls.this, crmAllResponses);
                                newCrmMainLVID.setAdapter(listAdapter);
                                noDataTVID.setVisibility(View.GONE);
                                // Single mode allows only one row to be swiped open at any moment.
                                listAdapter.setMode(Attributes.Mode.Single);
                                // Visible children are indexed from the top of the screen, so the
                                // adapter position is offset by the first visible position:
                                // tapping position 9 with position 6 at the top opens child 3. The
                                // row view is cast to SwipeLayout and opened with animation.
                                newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        ((SwipeLayout) (newCrmMainLVID.getChildAt(i - newCrmMainLVID.getFirstVisiblePosition()))).open(true);
                                    }
                                });
                            }
                        }else {
                            //  Setting No data TextView Visible
                            noDataTVID.setVisibility(View.VISIBLE);
                            newCrmMainLVID.setVisibility(View.GONE);
                        }
                    }else {
                        //  Setting No data TextView Visible
                        noDataTVID.setVisibility(View.VISIBLE);
                        newCrmMainLVID.setVisibility(View.GONE);
                    }

                }else {
                    //  Setting No data TextView Visible
                    noDataTVID.setVisibility(View.VISIBLE);
                    newCrmMainLVID.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrmAllNewResponse>> call, Throwable t) {
                // Called for connection failures or unreadable responses. Prefixing "" makes a
                // null message log as the text "null".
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
        // Reuses the header's back handler so the back key gets the same finish and slide-out.
        onBackPressedAnimation();
    }

    private void onBackPressedAnimation() {
        finish();
        // Has to follow finish() immediately for the custom exit transition to take effect.
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike onCreate, this skips the online check, so every resume, the first included, sends
        // a new request and rebuilds the list.
        getOverAllPhoneCallResponse();
    }
}
