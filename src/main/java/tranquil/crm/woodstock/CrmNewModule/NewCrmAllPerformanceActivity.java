/*
 * Shows every employee's performance figures in a list, fetched from the server for the user type
 * stored in shared preferences. onCreate reads that type and calls getDetails only when IntCheck
 * reports a connection; otherwise it hides the list and shows a toast. getDetails runs a Retrofit
 * call in the background under a progress dialog. On a 200 reply with a non-empty body it attaches
 * a NewCrmAllPerformencesAdapter over the received list. The toolbar has a tinted search action
 * that opens SearchCrmOption and an up arrow that acts as back.
 */
package tranquil.crm.woodstock.CrmNewModule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import tranquil.crm.woodstock.CrmNewModule.CrmAdapter.NewCrmAllPerformencesAdapter;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.NewCrmAllPerformenceResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiClient;
import tranquil.crm.woodstock.CrmNewModule.CrmRestApis.ApiInterface;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.crmtaskmanager.SearchCrmOption;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;

public class NewCrmAllPerformanceActivity extends AppCompatActivity {
    ArrayList<NewCrmAllPerformenceResponse> allPerformenceResponses = new ArrayList<>();
    NewCrmAllPerformencesAdapter allPerformencesAdapter;
    ListView performenceLVID;
    /**
     * Read in onCreate before getDetails, which sends it as the request parameter.
     */
    String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_crm_all_performence);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Relies on the toolbar having just been set as the action bar; without that,
        // getSupportActionBar returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        userType = SharedPreference.getPreferences(NewCrmAllPerformanceActivity.this, "usertype");
        performenceLVID = findViewById(R.id.performenceLVID);
        if (IntCheck.isOnline(NewCrmAllPerformanceActivity.this)) {
            performenceLVID.setVisibility(ListView.VISIBLE);
            getDetails();
        } else {
            Toast.makeText(NewCrmAllPerformanceActivity.this, "No Internet connection", Toast.LENGTH_SHORT).show();
            performenceLVID.setVisibility(ListView.GONE);
        }
    }
    private void getDetails() {
        // The dialog stays up until one of the two callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(NewCrmAllPerformanceActivity.this, null, "Loading data please wait...");
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The call is enqueued, so the callbacks run later. Retrofit on Android delivers them on
        // the main thread, which lets them update views directly.
        Call<ArrayList<NewCrmAllPerformenceResponse>> call = apiInterface.getAllDetails(userType);
        call.enqueue(new retrofit2.Callback<ArrayList<NewCrmAllPerformenceResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<NewCrmAllPerformenceResponse>> call, Response<ArrayList<NewCrmAllPerformenceResponse>> response) {
                progressDialog.dismiss();
                // The reply needs both a body and status 200. Any other reply, and also an empty
                // list, ends in the same server-error toast.
                if (response.body() != null && response.code() == 200) {
                    allPerformenceResponses = response.body();
                    if (allPerformenceResponses != null && allPerformenceResponses.size() > 0) {
                        for (int i = 0; i < allPerformenceResponses.size(); i++) {
                            // The adapter takes the response list itself, which replaces the list
                            // the field held before.
                            allPerformencesAdapter = new NewCrmAllPerformencesAdapter(NewCrmAllPerformanceActivity.this, allPerformenceResponses);
                            performenceLVID.setAdapter(allPerformencesAdapter);
                        }
                    } else {
                        Toast.makeText(NewCrmAllPerformanceActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewCrmAllPerformanceActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NewCrmAllPerformenceResponse>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NewCrmAllPerformanceActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crmsearchop, menu);
        // Assumes the first item in crmsearchop has an icon.
        Drawable drawable = menu.getItem(0).getIcon();
        // mutate gives this icon its own state, so the tint does not spread to other uses of the
        // same drawable.
        drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(this.getApplicationContext(), R.color.toobariconcolor), PorterDuff.Mode.SRC_IN);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.crmsearchbtid:
                startActivity(new Intent(NewCrmAllPerformanceActivity.this, SearchCrmOption.class));
                break;
            case android.R.id.home:
                // The up arrow behaves exactly like the back button.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
