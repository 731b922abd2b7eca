/*
 * Fetches a list of CrmAllNewResponse records for the stored user id and type from the
 * getNewOverallCustomerMeet REST call and shows them in a swipeable ListView. onCreate reads the
 * intent extras and preferences, finds the views and starts the first request.
 * getOverAllCustomerMeetResponse sends the request asynchronously, and its callback switches
 * between the progress bar, the list and the no-data text. onResume runs the same request again,
 * so the list is reloaded each time the screen returns to the front.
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

import tranquil.crm.woodstock.CrmNewModule.CrmAdapter.Z_New_Swipe_Adapter;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.CrmAllNewResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient;
import tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;

public class NewOverAllCustomerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view id looked up below; if one is missing, findViewById
        // returns null and the next call on that view throws.
        setContentView(R.layout.activity_new_today_phone_calls);
        // The slide-in pair here is reversed in onBackPressedAnimation, so opening and closing
        // animate in opposite directions.
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // If the extras lack these keys, the fields stay null and the header shows no
                // text, because TextView.setText(null) displays an empty string.
                urlStr = bundle.getString("URL");
                tittleStr = bundle.getString("Tittle");
            }
        }

        // These values are read only once per creation; a change to the stored values takes effect
        // only when the activity is created again.
        userID = SharedPreference.getPreferences(this, "userid");
        userType = SharedPreference.getPreferences(this, "usertype");

        newHeaderBackRL = (RelativeLayout) findViewById(R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedAnimation();
            }
        });

        headerTittle = (TextView) findViewById(R.id.headerTittle);
        headerTittle.setText(tittleStr);

        newCrmMainLVID = (ListView) findViewById(R.id.newCrmMainLVID);
        mainProgressBarCRM = (ProgressBar) findViewById(R.id.mainProgressBarCRM);
        noDataTVID = (TextView) findViewById(R.id.noDataTVID);

        // The connectivity check gates only this first load; when it fails, the user sees a toast
        // and no request is sent from onCreate.
        if (IntCheck.isOnline(NewOverAllCustomerActivity.this)) {
            getOverAllCustomerMeetResponse();
        } else {
            Toast.makeText(NewOverAllCustomerActivity.this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
        }

    }


    String userID, userType;
    ProgressBar mainProgressBarCRM;
    TextView noDataTVID;
    ListView newCrmMainLVID;
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();
    TextView headerTittle;
    RelativeLayout newHeaderBackRL;
    String urlStr, tittleStr;

    /**
     * The views must already be assigned, because this touches mainProgressBarCRM at once and the
     * callbacks touch the other views. Retrofit on Android delivers the callbacks on the main
     * thread, so they can change the views directly.
     */
    private void getOverAllCustomerMeetResponse() {
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

                Call<ArrayList<CrmAllNewResponse>> call = apiService.getNewOverallCustomerMeet(userID, userType);
                call.enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
                    @Override
                    public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                        mainProgressBarCRM.setVisibility(View.GONE);
                        newCrmMainLVID.setVisibility(View.VISIBLE);
                        // A result is shown only when the body is non-null and the status is
                        // exactly 200. Any other status, for example 204 or 500, takes the no-data
                        // branch below.
                        if (response.body() != null&&response.code()==200) {
                            crmAllResponses = response.body();
                            if (crmAllResponses != null && crmAllResponses.size() > 0) {
                                for (int m = 0; m < crmAllResponses.size(); m++) {
                                    listAdapter = new Z_New_Swipe_Adapter(NewOverAllCustomerActivity.this, crmAllResponses);
                                    newCrmMainLVID.setAdapter(listAdapter);
                                    newCrmMainLVID.setAdapter(listAdapter);
                                    noDataTVID.setVisibility(View.GONE);
                                    // In Single mode the swipe adapter keeps at most one row open,
                                    // so opening a row closes the one opened before it.
                                    listAdapter.setMode(Attributes.Mode.Single);
                                    newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            // getChildAt takes the index among the rows on screen,
                                            // so the first visible position is subtracted. For
                                            // example, a tap on position 7 with position 5 at the
                                            // top opens child 2.
                                            SwipeLayout item = (SwipeLayout) newCrmMainLVID.getChildAt(i - newCrmMainLVID.getFirstVisiblePosition());
                                            item.open(true);
                                        }
                                    });
                                }
                            } else {
                                // An empty list from the server gets the same no-data display as
                                // an error status.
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
                        // Network or conversion failures hide the progress bar and show the
                        // no-data text; the message is only logged.
                        Log.d("DEBUG---->", "" + t.getMessage());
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
        // overridePendingTransition is called right after finish so that the reverse slide applies
        // to this closing transition.
        finish();
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    Z_New_Swipe_Adapter listAdapter;
    @Override
    protected void onResume() {
        super.onResume();
        // This fetch runs without the connectivity check, so offline it ends in onFailure and
        // shows the no-data text.
        getOverAllCustomerMeetResponse();

    }
}
