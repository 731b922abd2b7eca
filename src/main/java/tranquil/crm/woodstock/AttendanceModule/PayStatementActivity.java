/*
 * Builds a two-tab pay statement screen whose tab titles come from the server. On create, a
 * connectivity check gates getMonthNames. That method shows a blocking progress dialog and
 * requests the month names. On success it creates a pager adapter with a current-month page and a
 * previous-month page, each titled from the reply. Errors of any kind end in the same toast and
 * leave the pager empty, and onDestroy dismisses the dialog if the screen closes while the request
 * is still outstanding.
 */
package tranquil.crm.woodstock.AttendanceModule;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.AttendanceModule.Fragments.CurrentMonth;
import tranquil.crm.woodstock.AttendanceModule.Fragments.PreviousMonth;
import tranquil.crm.woodstock.AttendanceModule.Responses.MonthResponses;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.AttendanceModule.adapters.ViewPagerAdapter;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;

public class PayStatementActivity extends AppCompatActivity {

    TextView headerTittleTVID;
    LinearLayout backBtnLL;
    ViewPager viewPager;
    TabLayout tabLayout;

    ViewPagerAdapter viewPagerAdapter;

    /**
     * Titles from the last processed reply entry; they are used only to label the two tabs.
     */
    String currentMonth, prevMonth;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_report);

        headerTittleTVID = (TextView) findViewById(R.id.headerTittleTVID);
        headerTittleTVID.setText("PAY STATEMENT");

        backBtnLL = (LinearLayout) findViewById(R.id.backBtnLL);
        backBtnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.payViewpager);
        tabLayout = (TabLayout) findViewById(R.id.payTabs);

        // When offline, nothing is requested and the pager is left without an adapter.
        if (IntCheck.isOnline(PayStatementActivity.this)) {
            getMonthNames();
        } else {
            Toast.makeText(PayStatementActivity.this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Loads the two month titles and builds the tabs from them. A blocking progress dialog stays
     * up until a response or failure arrives, or the screen is destroyed.
     */
    private void getMonthNames() {
        progressDialog = ProgressDialog.show(PayStatementActivity.this, null, "Loading please wait...");
        progressDialog.show();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<MonthResponses>> monthResponsesCall = apiService.getMonthNames();
        monthResponsesCall.enqueue(new Callback<ArrayList<MonthResponses>>() {
            @Override
            public void onResponse(Call<ArrayList<MonthResponses>> call, Response<ArrayList<MonthResponses>> response) {
                // Dismissed first, so every outcome below, including the error toasts, leaves the
                // screen usable.
                progressDialog.dismiss();
                if (response.body() != null && response.code() == 200) {
                    ArrayList<MonthResponses> monthResponses = response.body();
                    // Null bodies are rejected above, so isEmpty cannot throw here; an empty list
                    // is reported with the same server-side error toast.
                    if (!monthResponses.isEmpty() && monthResponses.size() > 0) {

                        for (int i = 0; i < monthResponses.size(); i++) {
                            currentMonth = monthResponses.get(i).getCurrentmonth();
                            prevMonth = monthResponses.get(i).getPrevmonth();

                            // Each entry replaces the adapter, so with several entries the tabs
                            // end up titled from the last one; a single entry gives exactly one
                            // current page and one previous page.
                            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
                            viewPagerAdapter.addFragment(new CurrentMonth(), currentMonth);
                            viewPagerAdapter.addFragment(new PreviousMonth(), prevMonth);

                            // Binding the tab strip before the adapter is set still fills the
                            // tabs, because the binding also follows later adapter changes on the
                            // pager.
                            tabLayout.setupWithViewPager(viewPager);
                            viewPager.setAdapter(viewPagerAdapter);
                        }
                    } else {
                        Toast.makeText(PayStatementActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PayStatementActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MonthResponses>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PayStatementActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the screen was offline and getMonthNames never ran; dismissing here keeps the
        // dialog window from outliving the activity.
        if (progressDialog != null) progressDialog.dismiss();
    }
}
