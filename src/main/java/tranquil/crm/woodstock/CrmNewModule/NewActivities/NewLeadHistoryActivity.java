/*
 * Shows one lead's details: the customer id and name come from the launching intent, then three
 * separate Retrofit calls fetch the customer info, the latest activity and the history, each with
 * its own progress dialog. The activity call also stores the ids that the Cancel and Complete
 * buttons forward to CRMhisUpdate, so those buttons send nulls until that call has answered. All
 * three calls start in onCreate and again in onResume, which Android runs right after onCreate, so
 * opening the screen fetches everything twice.
 */
package tranquil.crm.woodstock.CrmNewModule.NewActivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.CrmNewModule.CrmAdapter.LeadHistoryAdapter;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.ActivityInfoResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.LeadCustomerDetailsResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.LeadHistoryResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient;
import tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface;
import tranquil.crm.woodstock.CrmNewModule.Utils.ExpandableHeightGridView;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.overallactivity.CRMhisUpdate;

public class NewLeadHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * autoinidStr, activityTypeIDStr and projectsVisitedStr are written only by
     * getLeadActivityInfo and read only by onClick, so they stay null until that call succeeds
     * with at least one record.
     */
    String customerIDStr, autoinidStr, activityTypeIDStr, customerNameStr, projectsVisitedStr;
    RelativeLayout newHeaderBackRL;
    TextView customerNameTVID, customerNumberTVID, customerRequirementTVID, presentActivityTypeTVID, employeeTVID, customerSourceTVID, activityDoneDateTVID, headerTittle;
    String userTypeStr;
    ExpandableHeightGridView leadHistoryEXGVID;
    /**
     * Replaced with the response list on each successful history call rather than appended to, so
     * a reload never duplicates rows.
     */
    ArrayList<LeadHistoryResponse> historyResponses = new ArrayList<>();
    LeadHistoryAdapter leadHistoryAdapter;
    TextView noHistoryTVID;
    Button completeBtn, cancelBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_screen_new_lead_details);
        overridePendingTransition(R.anim.act_pull_in_right, R.anim.act_push_out_left);

        // Extras are optional; without them customerIDStr stays null and is still sent as the id
        // in all three requests.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                customerIDStr = bundle.getString("custid");
                customerNameStr = bundle.getString("CUSTOMER_NAME");
            }
        }
        // The stored user type goes along with the customer id in every request on this screen.
        userTypeStr = SharedPreference.getPreferences(NewLeadHistoryActivity.this, "usertype");

        headerTittle = findViewById(R.id.headerTittle);
        headerTittle.setText(customerNameStr);
        newHeaderBackRL = findViewById(R.id.newHeaderBackRL);
        newHeaderBackRL.setOnClickListener(this);

        customerNameTVID = findViewById(R.id.customerNameTVID);
        customerNumberTVID = findViewById(R.id.customerNumberTVID);
        customerRequirementTVID = findViewById(R.id.customerRequirementTVID);
        customerSourceTVID = findViewById(R.id.customerSourceTVID);
        employeeTVID = findViewById(R.id.employeeTVID);

        presentActivityTypeTVID = findViewById(R.id.presentActivityTypeTVID);
        activityDoneDateTVID = findViewById(R.id.activityDoneDateTVID);

        leadHistoryEXGVID = findViewById(R.id.leadHistoryEXGVID);

        noHistoryTVID = findViewById(R.id.noHistoryTVID);
        // Kept hidden until the history call returns nothing or fails.
        noHistoryTVID.setVisibility(View.GONE);

        cancelBtn = findViewById(R.id.cancelBtn);
        completeBtn = findViewById(R.id.completeBtn);
        cancelBtn.setOnClickListener(this);
        completeBtn.setOnClickListener(this);


        // Each of the three calls checks connectivity on its own, so offline the same toast is
        // queued three times.
        if (IntCheck.isOnline(NewLeadHistoryActivity.this)) {
            getLeadCustomerInfo();
        } else {
            Toast.makeText(NewLeadHistoryActivity.this, "There is no internet connection....!", Toast.LENGTH_SHORT).show();
        }

        if (IntCheck.isOnline(NewLeadHistoryActivity.this)) {
            getLeadActivityInfo();
        } else {
            Toast.makeText(NewLeadHistoryActivity.this, "There is no internet connection....!", Toast.LENGTH_SHORT).show();
        }

        if (IntCheck.isOnline(NewLeadHistoryActivity.this)) {
            getLeadHistoryDetails();
        } else {
            Toast.makeText(NewLeadHistoryActivity.this, "There is no internet connection....!", Toast.LENGTH_SHORT).show();
        }
    }

    private void getLeadHistoryDetails() {
        // The dialog is dismissed first thing in both callbacks, so it closes whether the call
        // succeeds, fails or returns an error code.
        final ProgressDialog progressDialog = ProgressDialog.show(NewLeadHistoryActivity.this, null, "Loading history details please wait");
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<LeadHistoryResponse>> call = apiInterface.getLeadHistoryInfo(customerIDStr, userTypeStr);
        call.enqueue(new Callback<ArrayList<LeadHistoryResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<LeadHistoryResponse>> call, Response<ArrayList<LeadHistoryResponse>> response) {
                progressDialog.dismiss();
                // Needs both a non-null body and HTTP 200; any other status shows the no-history
                // label instead of leaving the grid blank.
                if (response.body() != null && response.code() == 200) {
                    historyResponses = response.body();
                    if (historyResponses != null && historyResponses.size() > 0) {
                        noHistoryTVID.setVisibility(View.GONE);
                        // Nothing in the loop uses i, so for n records the same adapter over the
                        // whole list is set n times and the result is one adapter holding all
                        // rows.
                        for (int i = 0; i < historyResponses.size(); i++) {
                            leadHistoryAdapter = new LeadHistoryAdapter(NewLeadHistoryActivity.this, historyResponses);
                            leadHistoryEXGVID.setAdapter(leadHistoryAdapter);
                            leadHistoryEXGVID.setExpanded(true);
                            leadHistoryEXGVID.setFocusable(false);
                        }
                    } else {
                        noHistoryTVID.setVisibility(View.VISIBLE);
                    }
                } else {
                    noHistoryTVID.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LeadHistoryResponse>> call, Throwable t) {
                progressDialog.dismiss();
                // A failed history call only shows the empty label, with no toast, unlike the
                // other two calls.
                noHistoryTVID.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getLeadActivityInfo() {
        final ProgressDialog progressDialog = ProgressDialog.show(NewLeadHistoryActivity.this, null, "Loading customer details please wait.....");
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<ActivityInfoResponse>> call = apiInterface.getLeadActivityInformation(customerIDStr, userTypeStr);
        call.enqueue(new Callback<ArrayList<ActivityInfoResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<ActivityInfoResponse>> call, Response<ArrayList<ActivityInfoResponse>> response) {
                progressDialog.dismiss();
                // A null body or non-200 code is dropped silently, so the views and stored ids
                // keep whatever they held before, which is null on the first run.
                if (response.body() != null && response.code() == 200) {
                    ArrayList<ActivityInfoResponse> activityInfoResponses = response.body();
                    if (activityInfoResponses != null && activityInfoResponses.size() > 0) {
                        // Every pass overwrites the same views and fields, so the last record
                        // wins: with three activities, index 2 supplies the shown type and date
                        // and the ids the buttons forward.
                        for (int i = 0; i < activityInfoResponses.size(); i++) {
                            presentActivityTypeTVID.setText(activityInfoResponses.get(i).getActvty_typ_nm());
                            activityDoneDateTVID.setText(activityInfoResponses.get(i).getActvty_dt());
                            autoinidStr = activityInfoResponses.get(i).getAutoinc_id();
                            activityTypeIDStr = activityInfoResponses.get(i).getActvty_typ_id();
                            projectsVisitedStr = activityInfoResponses.get(i).getProject_visited();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ActivityInfoResponse>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NewLeadHistoryActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void getLeadCustomerInfo() {
        final ProgressDialog progressDialog = ProgressDialog.show(NewLeadHistoryActivity.this, null, "Loading customer details please wait.....");
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<LeadCustomerDetailsResponse>> call = apiInterface.getLeadCutomerInformation(customerIDStr, userTypeStr);
        call.enqueue(new Callback<ArrayList<LeadCustomerDetailsResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<LeadCustomerDetailsResponse>> call, Response<ArrayList<LeadCustomerDetailsResponse>> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.code() == 200) {
                    ArrayList<LeadCustomerDetailsResponse> leadCustomerDetailsResponses = response.body();
                    if (leadCustomerDetailsResponses != null && leadCustomerDetailsResponses.size() > 0) {
                        // As in the activity call, the last record fills the views. As the getters
                        // stand, the employee view shows getActivity_date and the source view
                        // shows getActivity.
                        for (int i = 0; i < leadCustomerDetailsResponses.size(); i++) {
                            customerNameTVID.setText(leadCustomerDetailsResponses.get(i).getCustomer_name());
                            customerNumberTVID.setText(leadCustomerDetailsResponses.get(i).getMobile());
                            customerRequirementTVID.setText(leadCustomerDetailsResponses.get(i).getProject_namef());
                            employeeTVID.setText(leadCustomerDetailsResponses.get(i).getActivity_date());
                            customerSourceTVID.setText(leadCustomerDetailsResponses.get(i).getActivity());
                        }
                    } else {
                        Toast.makeText(NewLeadHistoryActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewLeadHistoryActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LeadCustomerDetailsResponse>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NewLeadHistoryActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Only the header back area and the two buttons
        // register this listener.
        switch (v.getId()) {
            case R.id.newHeaderBackRL:
                onBackPressedAnimation();
                break;
            // Cancel and Complete send the same four extras to CRMhisUpdate and differ only in the
            // acttype1 value, "updatecancelactivity" here and "updateactivity" below.
            case R.id.cancelBtn:
                Intent intent = new Intent(new Intent(NewLeadHistoryActivity.this, CRMhisUpdate.class));
                // The customer id is passed under the key "custid65", not "custid" as it was
                // received.
                intent.putExtra("custid65", customerIDStr);
                intent.putExtra("autoid", autoinidStr);
                intent.putExtra("actid", activityTypeIDStr);
                intent.putExtra("projvisited", projectsVisitedStr);
                intent.putExtra("acttype1", "updatecancelactivity");
                startActivity(intent);
                break;
            case R.id.completeBtn:
                Intent completeIntent = new Intent(new Intent(NewLeadHistoryActivity.this, CRMhisUpdate.class));
                completeIntent.putExtra("custid65", customerIDStr);
                completeIntent.putExtra("autoid", autoinidStr);
                completeIntent.putExtra("actid", activityTypeIDStr);
                completeIntent.putExtra("projvisited", projectsVisitedStr);
                completeIntent.putExtra("acttype1", "updateactivity");
                startActivity(completeIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same exit path as the header back area, so both use the
        // reverse slide.
        onBackPressedAnimation();
    }

    private void onBackPressedAnimation() {
        // overridePendingTransition runs after finish so the exit slides the opposite way to the
        // entry animation set in onCreate.
        finish();
        overridePendingTransition(R.anim.act_pull_in_left,
                R.anim.act_push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here reloads the screen when the user comes back from CRMhisUpdate after
        // cancelling or completing an activity.
        if (IntCheck.isOnline(NewLeadHistoryActivity.this)) {
            getLeadCustomerInfo();
        } else {
            Toast.makeText(NewLeadHistoryActivity.this, "There is no internet connection....!", Toast.LENGTH_SHORT).show();
        }

        if (IntCheck.isOnline(NewLeadHistoryActivity.this)) {
            getLeadActivityInfo();
        } else {
            Toast.makeText(NewLeadHistoryActivity.this, "There is no internet connection....!", Toast.LENGTH_SHORT).show();
        }

        if (IntCheck.isOnline(NewLeadHistoryActivity.this)) {
            getLeadHistoryDetails();
        } else {
            Toast.makeText(NewLeadHistoryActivity.this, "There is no internet connection....!", Toast.LENGTH_SHORT).show();
        }

    }
}
