/*
 * Loads the user's pending sales and lists them in rows that can be swiped open. At setup the
 * activity takes its header title from the intent, reads the stored user id and type, and requests
 * data only when a connection is available. The same request is sent again on every resume. A
 * reply either fills the list or shows the no-data text, and any failure shows the no-data text.
 */
package tranquil.crm.woodstock.CrmNewModule.NewActivities.Z_PendingActivities;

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

public class NewPendingSaleActivity extends AppCompatActivity {

    /**
     * tittleStr sets the header text and urlStr is read from the extras. userID and userType are
     * the two parameters of the sale request.
     */
    String userID, userType, urlStr, tittleStr;

    ListView newCrmMainLVID;
    /**
     * Replaced by the body of each successful reply. Its starting value is an empty list.
     */
    ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();
    Z_New_Swipe_Adapter listAdapter;

    RelativeLayout newHeaderBackRL;
    ProgressBar mainProgressBarCRM;
    TextView noDataTVID, headerTittle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_today_sale);

        // Slides this screen in from the right. Leaving plays the mirror pair of animations.
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // If the intent has no extras, the bundle is null and both strings stay unset.
            if (bundle!=null) {
                urlStr = bundle.getString("URL");
                tittleStr = bundle.getString("Tittle");
            }
        }


        userID = SharedPreference.getPreferences(this, "userid");
        userType = SharedPreference.getPreferences(this, "usertype");

        newHeaderBackRL = findViewById(R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedAnimation();
            }
        });

        headerTittle = findViewById(R.id.headerTittle);
        headerTittle.setText(tittleStr);

        newCrmMainLVID = findViewById(R.id.newCrmMainLVID);
        mainProgressBarCRM = findViewById(R.id.mainProgressBarCRM);
        noDataTVID = findViewById(R.id.noDataTVID);

        // The connectivity check guards only this first request. Offline, the user sees a toast
        // instead.
        if (IntCheck.isOnline(NewPendingSaleActivity.this)) {
            getPendingSaleResponse();
        } else {
            Toast.makeText(this, "There is no internet connection...", Toast.LENGTH_SHORT).show();
        }

    }

    private void getPendingSaleResponse() {

        mainProgressBarCRM.setVisibility(View.VISIBLE);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<ArrayList<CrmAllNewResponse>> call = apiService.getNewPendingSaleResponse(userID, userType);
        call.enqueue(new Callback<ArrayList<CrmAllNewResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CrmAllNewResponse>> call, Response<ArrayList<CrmAllNewResponse>> response) {

                // The callback arrives on the main thread, so the progress bar is hidden and the
                // list shown before the reply is checked.
                mainProgressBarCRM.setVisibility(View.GONE);
                newCrmMainLVID.setVisibility(View.VISIBLE);

                // A missing body, a non-200 status or an empty list each hide the list and show
                // the no-data text.
                if (response.body() != null) {
                    if (response.code() == 200) {
                        crmAllResponses = response.body();

                        if (crmAllResponses != null && crmAllResponses.size() > 0) {
                            for (int i = 0; i < crmAllResponses.size(); i++) {

                                listAdapter = new Z_New_Swipe_Adapter(NewPendingSaleActivity.this, crmAllResponses);
                                newCrmMainLVID.setAdapter(listAdapter);
                                noDataTVID.setVisibility(View.GONE);

                                // Single mode closes any open row when another row is swiped open.
                                listAdapter.setMode(Attributes.Mode.Single);

                                newCrmMainLVID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                                        // Converts the clicked adapter position to an index among
                                        // the visible children. For example, position 12 with row
                                        // 10 first on screen gives child 2, which is opened as a
                                        // SwipeLayout.
                                        SwipeLayout swipeLayout = (SwipeLayout) newCrmMainLVID.getChildAt(i - newCrmMainLVID.getFirstVisiblePosition());
                                        swipeLayout.open(true);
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
                } else {
                    noDataTVID.setVisibility(View.VISIBLE);
                    newCrmMainLVID.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrmAllNewResponse>> call, Throwable t) {
                // Logs the failure message and swaps the list for the no-data text.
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
        // The override must follow finish so that the closing slide is used for this exit.
        finish();
        overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, and it reloads without checking connectivity.
        getPendingSaleResponse();
    }
}
