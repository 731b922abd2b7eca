/*
 * Shows the signed-in user's overall negotiation activities as a swipeable list fetched from the
 * server. onCreate reads the header title from the launching intent and the user id and type from
 * shared preferences, then binds the views and starts a fetch if the device is online. onResume
 * starts the same fetch each time the screen comes forward, including right after onCreate.
 * getOverAllNegotiationResponse shows the progress bar, enqueues a Retrofit call, and in its
 * callback either fills the list through Z_New_Swipe_Adapter or swaps the list for the no-data
 * text. The header back area and the system back key both finish the screen with a slide-out
 * animation.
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

public class NewOverAllNegotiationActivity extends AppCompatActivity {

    /**
     * Filled from the "URL" and "Tittle" intent extras; both stay null when the intent carries no
     * extras.
     */
    String urlStr, tittleStr;
    RelativeLayout newHeaderBackRL;
    TextView headerTittle;
    /**
     * Read from shared preferences under the keys "userid" and "usertype" and sent as the two
     * arguments of the overall negotiation request.
     */
    String userID, userType;
    ProgressBar mainProgressBarCRM;
    ListView newCrmMainLVID;
    /**
     * Starts empty and is replaced by the parsed response body on each successful load; the
     * adapter is built over that same list object.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();
    Z_New_Swipe_Adapter listAdapter;
    TextView noDataTVID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must define newHeaderBackRL, headerTittle, newCrmMainLVID, mainProgressBarCRM
        // and noDataTVID. A missing id makes findViewById return null, and the calls made on that
        // view below then throw.
        setContentView(R.layout.activity_new_today_negotiation);
        //  Call Intent Method to get values
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                urlStr = bundle.getString("URL");
                tittleStr = bundle.getString("Tittle");
            }
        }

        //  To get User Details
        userID = SharedPreference.getPreferences(NewOverAllNegotiationActivity.this, "userid");
        userType = SharedPreference.getPreferences(NewOverAllNegotiationActivity.this, "usertype");

        /*---------------- Setting Header bar --------------*/
        newHeaderBackRL = (RelativeLayout) findViewById(R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedAnimation();
            }
        });

        headerTittle = (TextView) findViewById(R.id.headerTittle);
        // A null title, as when no extras were passed, shows as empty text because TextView treats
        // null as an empty string.
        headerTittle.setText(tittleStr);
        /*-----  Setting Header bar ------*/

        //  To Get List View elements Object...
        newCrmMainLVID = (ListView) findViewById(R.id.newCrmMainLVID);
        mainProgressBarCRM = (ProgressBar) findViewById(R.id.mainProgressBarCRM);
        noDataTVID = (TextView) findViewById(R.id.noDataTVID);

        //  Checking Internet connection
        if (IntCheck.isOnline(NewOverAllNegotiationActivity.this)) {
            // Only the first load checks connectivity. When offline, only a toast appears here;
            // onResume still sends the request.
            getOverAllNegotiationResponse();
        } else {
            Toast.makeText(NewOverAllNegotiationActivity.this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
        }

    }

    /*-----------------------  Getting Desired Response for New CRM Activities (Negotiation) in Overall---------------*/
    private void getOverAllNegotiationResponse() {
        //  Setting Progressbar Visible
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        //  Retrofit
        Retrofit retrofit = ApiClient.getClient();
        // A new service proxy is created on every fetch from the Retrofit client that ApiClient
        // returns.
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Call<ArrayList<CrmAllNewResponse>> call = apiService.getNewOverallNegotiationResponse(userID, userType);
        // enqueue sends the request off the calling thread, and Retrofit then calls exactly one of
        // onResponse or onFailure. Both paths hide the progress bar that was just shown.
        call.enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                //  Hiding Progressbar
                mainProgressBarCRM.setVisibility(View.GONE);
                //  Setting List View visible
                newCrmMainLVID.setVisibility(View.VISIBLE);
                // Three cases end in the no-data text: a null body, a status other than 200, or an
                // empty list. For example, a 200 reply carrying [] reaches the inner else, and a
                // 201 reply with rows also shows no data. The list view made visible just above is
                // hidden again in each of these branches.
                if (response.body() != null) {
                    if (response.code() == 200) {
                        crmAllResponses = response.body();
                        if (crmAllResponses != null && crmAllResponses.size() > 0){
                            // Each pass builds an adapter over the whole list rather than one row,
                            // so the screen ends in the same state after one pass or after many.
                            for (int i = 0; i < crmAllResponses.size(); i++) {
                                listAdapter = new Z_New_Swipe_Adapter(NewOverAllNegotiationActivity.this, crmAllResponses);
                                newCrmMainLVID.setAdapter(listAdapter);
                                newCrmMainLVID.setAdapter(listAdapter);
                                noDataTVID.setVisibility(View.GONE);
                                // Single mode of the swipe library lets only one row stay swiped
                                // open at a time.
                                listAdapter.setMode(Attributes.Mode.Single);
                                // getChildAt counts only the rows currently on screen, so the
                                // tapped adapter position is shifted by the first visible
                                // position. Tapping position 12 while row 10 is topmost opens
                                // child 2. Each row view must be a SwipeLayout for the cast to
                                // hold, and open(true) animates it open.
                                newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        ((SwipeLayout) (newCrmMainLVID.getChildAt(i - newCrmMainLVID.getFirstVisiblePosition()))).open(true);
                                    }
                                });
                            }
                        }else {
                            newCrmMainLVID.setVisibility(View.GONE);
                            noDataTVID.setVisibility(View.VISIBLE);
                        }
                    }else {
                        //  Setting No data TextView Visible
                        newCrmMainLVID.setVisibility(View.GONE);
                        noDataTVID.setVisibility(View.VISIBLE);
                    }

                }else {
                    //  Setting No data TextView Visible
                    newCrmMainLVID.setVisibility(View.GONE);
                    noDataTVID.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrmAllNewResponse>> call, Throwable t) {
                // Reached on network errors or when the response cannot be processed. The "" +
                // prefix turns a null message into the text "null" for the log.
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
        // Sends the system back key through the same finish-and-animate path as the header back
        // area.
        onBackPressedAnimation();
    }

    private void onBackPressedAnimation() {
        finish();
        // Must come directly after finish() to replace the default exit transition with a slide to
        // the right.
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground and also right after onCreate, with
        // no connectivity check. The list is therefore reloaded from the server whenever the
        // screen becomes active.
        getOverAllNegotiationResponse();
    }
}
