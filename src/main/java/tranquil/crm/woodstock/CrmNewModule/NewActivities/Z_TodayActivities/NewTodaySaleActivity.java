/*
 * Shows the signed-in user's sale records for today, fetched from the remote API, in a swipeable
 * list under a header whose title comes from the launching intent. onCreate reads the intent
 * extras and the stored user id and type, binds the views, and starts a fetch if the device is
 * online. onResume fetches again, so the list reloads each time the screen comes back to the
 * front. The asynchronous callback hides the progress bar and then either binds a swipe adapter or
 * shows the no-data text. The header back view and the system back key both close the screen with
 * a reverse slide.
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

public class NewTodaySaleActivity extends AppCompatActivity {
    RelativeLayout newHeaderBackRL;
    TextView headerTittle,noDataTVID;
    ListView newCrmMainLVID;
    Z_New_Swipe_Adapter listAdapter;
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();
    ProgressBar mainProgressBarCRM;
    String userID,userType;
    String urlStr,tittleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_today_sale);
        // Slide-in pair for opening; onBackPressedAnimation plays the mirrored pair when closing.
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);
        if (getIntent() != null) {
            Bundle bundleIntent = getIntent().getExtras();
            if (bundleIntent != null) {
                urlStr=bundleIntent.getString("URL");
                tittleStr=bundleIntent.getString("Tittle");
            }
        }
        // Both stored values are sent as the parameters of the today-sale API call.
        userID = SharedPreference.getPreferences(this, "userid");
        userType = SharedPreference.getPreferences(this, "usertype");
        newHeaderBackRL=(RelativeLayout) findViewById(R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedAnimation();
            }
        });

        //Header Text
        headerTittle=(TextView) findViewById(R.id.headerTittle);
        // If the intent carried no "Tittle" extra, tittleStr is null and the header shows no text.
        headerTittle.setText(tittleStr);

        newCrmMainLVID=(ListView) findViewById(R.id.newCrmMainLVID);
        mainProgressBarCRM=(ProgressBar) findViewById(R.id.mainProgressBarCRM);
        noDataTVID=(TextView) findViewById(R.id.noDataTVID);

        // Only this first fetch checks connectivity; the fetch in onResume runs without the check.
        if(IntCheck.isOnline(this)){
            getTodaySaleResponse();
        }else {
            Toast.makeText(this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
        }
    }

    //Get Callback Call
    private void getTodaySaleResponse() {
        mainProgressBarCRM.setVisibility(View.VISIBLE);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse and onFailure on the main thread, so the views can be changed directly there.
        Call<ArrayList<CrmAllNewResponse>> call = apiService.getNewTodaySaleResponse(userID,userType);
        call.enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {
                mainProgressBarCRM.setVisibility(View.GONE);
                newCrmMainLVID.setVisibility(View.VISIBLE);
                // Both a null body and any status other than 200 fall through to the no-data
                // state.
                if(response.body()!=null&&response.code()==200){
                    crmAllResponses = response.body();
                    if(crmAllResponses!=null&&crmAllResponses.size()>0){
                        for(int i=0;i<crmAllResponses.size();i++){
                            // The adapter gets the whole response list, and Single mode keeps at
                            // most one row swiped open at a time.
                            listAdapter = new Z_New_Swipe_Adapter(NewTodaySaleActivity.this, crmAllResponses);
                            newCrmMainLVID.setAdapter(listAdapter);
                            noDataTVID.setVisibility(View.GONE);
                            listAdapter.setMode(Attributes.Mode.Single);
                            // position counts from the top of the adapter, but getChildAt indexes
                            // only the attached rows; for example, position 12 with first visible
                            // position 10 opens child 2. The cast needs each row's root view to be
                            // a SwipeLayout.
                            newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ((SwipeLayout)(newCrmMainLVID.getChildAt(position - newCrmMainLVID.getFirstVisiblePosition()))).open(true);
                                }
                            });
                        }
                    }else {
                        noDataTVID.setVisibility(View.VISIBLE);
                        newCrmMainLVID.setVisibility(View.GONE);
                    }
                }else {
                    noDataTVID.setVisibility(View.VISIBLE);
                    newCrmMainLVID.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrmAllNewResponse>> call, Throwable t) {
                // Concatenating with "" turns a null exception message into the text "null" before
                // logging.
                Log.d("DEBUG---->", ""+t.getMessage());
                mainProgressBarCRM.setVisibility(View.GONE);
                noDataTVID.setVisibility(View.VISIBLE);
                newCrmMainLVID.setVisibility(View.GONE);
            }
        });
    }

    //Back Button
    @Override
    public void onBackPressed() {
        onBackPressedAnimation();
    }

    //onBackPressed Movement Animations
    private void onBackPressedAnimation() {
        // overridePendingTransition must come right after finish() for the closing animation to
        // replace the default one.
        finish();
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so on a fresh online start the
        // request is sent twice.
        getTodaySaleResponse();
    }
}
