/*
 * Shows a swipeable list of the current user's future office visits, fetched from the server.
 * onCreate reads the title from the launching intent and the user id and type from shared
 * preferences. It then binds the views and starts an asynchronous request if the device is online,
 * and onResume repeats that request. The callback toggles the progress bar, the list and the
 * empty-state text. Both the header and the system back key leave through one method that adds a
 * reverse slide.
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

public class NewFutureOfficeVisitActivity extends AppCompatActivity {

    RelativeLayout newHeaderBackRL;
    TextView headerTittle, noDataTVID;
    ProgressBar mainProgressBarCRM;
    ListView newCrmMainLVID;
    Z_New_Swipe_Adapter listAdapter;
    String tittleStr, userID, userType, urlStr;
    /**
     * Starts empty and is replaced by the response body after each successful fetch; the adapter
     * is built on it.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_today_phone_calls);
        // Entry slide; onBackPressedAnimation plays the mirrored pair on exit.
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);
        // Must run before initilizeView, which puts tittleStr into the header; without extras the
        // title stays null.
        getIntentValues();
        userID = SharedPreference.getPreferences(this, "userid");
        userType = SharedPreference.getPreferences(this, "usertype");
        // Views are bound before any fetch because the request method shows the progress bar at
        // once.
        initilizeView();

        if (IntCheck.isOnline(this)) {
            getFutureOfficeVisitResponse();
        } else
            Toast.makeText(this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the "URL" and "Tittle" extras; both fields stay null when there is no extras bundle.
     */
    private void getIntentValues() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                urlStr = bundle.getString("URL");
                tittleStr = bundle.getString("Tittle");
            }
        }
    }

    private void initilizeView() {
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
    }


    private void getFutureOfficeVisitResponse() {
        // The spinner stays visible until onResponse or onFailure hides it.
        mainProgressBarCRM.setVisibility(View.VISIBLE);

        Call<ArrayList<CrmAllNewResponse>> call = ApiClient.getClient()
                .create(ApiInterface.class).getNewFutureOfficeVisit(userID, userType);
        call.enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                mainProgressBarCRM.setVisibility(View.GONE);
                newCrmMainLVID.setVisibility(View.VISIBLE);
                // Only HTTP 200 with a non-null body counts as data; any other code, including
                // other 2xx codes, shows the empty-state text.
                if (response.body() != null && response.code() == 200) {
                    crmAllResponses = response.body();
                    if (crmAllResponses != null && crmAllResponses.size() > 0) {
                        for (int i = 0; i < crmAllResponses.size(); i++) {
                            listAdapter = new Z_New_Swipe_Adapter(NewFutureOfficeVisitActivity.this, crmAllResponses);
                            newCrmMainLVID.setAdapter(listAdapter);
                            noDataTVID.setVisibility(View.GONE);
                            // Single mode lets the swipe adapter keep at most one row open.
                            listAdapter.setMode(Attributes.Mode.Single);
                            // A tap opens that row's swipe menu. ListView holds views only for
                            // visible rows, so the child index is position minus first visible
                            // position: first visible 4 and tapped 6 gives child 2.
                            newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ((SwipeLayout) (newCrmMainLVID.getChildAt(position - newCrmMainLVID.getFirstVisiblePosition()))).open(true);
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
                // Only the message is logged; the user sees just the empty-state text.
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

    /*
    * On Back press properties and animations
    * */
    private void onBackPressedAnimation() {
        // finish comes first, then the exit animation pair replaces the default transition.
        finish();
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the activity returns to the foreground, without onCreate's connectivity
        // check; on first launch it follows onCreate's own request.
        getFutureOfficeVisitResponse();
    }
}
