/*
 * Requests records from the getNewFutureNegotiationResponse endpoint via Retrofit and shows them
 * in a swipeable list. It uses its own negotiation layout and plays no slide animation on opening,
 * though it still slides out on exit. onCreate reads the title from the intent and the user id and
 * type from shared preferences, binds the views, and fetches only when online. onResume fetches on
 * every return to the front. The callback decides between the filled list and the empty-state
 * text.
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

public class NewFutureNegotiationActivity extends AppCompatActivity {

    Z_New_Swipe_Adapter listAdapter;
    RelativeLayout newHeaderBackRL;
    ProgressBar mainProgressBarCRM;
    ListView newCrmMainLVID;
    /**
     * userID and userType are the request arguments; tittleStr is the header text and stays null
     * when no extras arrive.
     */
    String userID, userType, urlStr, tittleStr;
    TextView noDataTVID, headerTittle;
    /**
     * Each successful body replaces this list outright.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply the same view ids as the other list screens, since every
        // findViewById result below is used without a null check.
        setContentView(R.layout.activity_new_today_negotiation);

        if (getIntent() != null) {
            Bundle mBundle = getIntent().getExtras();
            if (mBundle != null) {
                urlStr = mBundle.getString("URL");
                tittleStr = mBundle.getString("Tittle");
            }
        }

        userID = SharedPreference.getPreferences(NewFutureNegotiationActivity.this, "userid");
        userType = SharedPreference.getPreferences(NewFutureNegotiationActivity.this, "usertype");

        newHeaderBackRL = (RelativeLayout) findViewById(R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedAnimation();
            }
        });

        headerTittle = (TextView) findViewById(R.id.headerTittle);
        headerTittle.setText(tittleStr);

        newCrmMainLVID = (ListView) findViewById(R.id.newCrmMainLVID);
        mainProgressBarCRM = (ProgressBar) findViewById(R.id.mainProgressBarCRM);
        noDataTVID = (TextView) findViewById(R.id.noDataTVID);

        // When offline only a toast appears here, but onResume still calls
        // getFutureNegotiationResponse.
        if (IntCheck.isOnline(NewFutureNegotiationActivity.this)) {
            getFutureNegotiationResponse();
        } else Toast.makeText(NewFutureNegotiationActivity.this, "There is no internet connection...", Toast.LENGTH_SHORT).show();

    }

    /**
     * Queues the request and returns; Retrofit calls back on the main thread, where the views are
     * updated.
     */
    private void getFutureNegotiationResponse() {
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<CrmAllNewResponse>> call = apiService.getNewFutureNegotiationResponse(userID, userType);
        call.enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                mainProgressBarCRM.setVisibility(View.GONE);
                // The list is shown before the reply is checked; the branches below hide it when
                // there is nothing to show.
                newCrmMainLVID.setVisibility(View.VISIBLE);

                // Anything but a 200 with a body, such as a 403 reply, goes to the empty-state
                // branch.
                if (response.body() != null && response.code() == 200) {
                    crmAllResponses = response.body();
                    if (crmAllResponses != null && crmAllResponses.size() > 0) {
                        for (int i = 0; i < crmAllResponses.size(); i++) {
                            listAdapter = new Z_New_Swipe_Adapter(NewFutureNegotiationActivity.this, crmAllResponses);
                            newCrmMainLVID.setAdapter(listAdapter);
                            noDataTVID.setVisibility(View.GONE);
                            // Single mode allows only one open swipe layout at a time.
                            listAdapter.setMode(Attributes.Mode.Single);

                            // Position 9 with first visible position 6 opens child 3 of the list.
                            newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Child views are indexed from the first visible row
                                    ((SwipeLayout) (newCrmMainLVID.getChildAt(position - newCrmMainLVID.getFirstVisiblePosition()))).open(true);
                                }
                            });
                        }
                    } else {
                        // An empty array from a 200 reply hides the list here.
                        newCrmMainLVID.setVisibility(View.GONE);
                        noDataTVID.setVisibility(View.VISIBLE);
                    }
                } else {
                    newCrmMainLVID.setVisibility(View.GONE);
                    noDataTVID.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrmAllNewResponse>> call, Throwable t) {
                // A null exception message is logged as the text "null" because of the appended
                // empty string.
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
        finish();
        // Called after finish() so the slide-out applies to this exit.
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    /**
     * Since onResume follows onCreate, a first online start sends two requests and the later reply
     * decides what is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getFutureNegotiationResponse();
    }
}
