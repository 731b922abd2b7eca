/*
 * Fetches the full holiday list once, when the screen is created and a connectivity check passes.
 * A progress bar shows while the list loads, and the holidays are then shown in a list. Every
 * failure path ends either in a toast (offline) or in the no-data label becoming visible (a
 * non-200 reply, a null or empty body, or a network error).
 */
package tranquil.crm.woodstock.AttendanceModule;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.AttendanceModule.Responses.HolidayResponse;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.AttendanceModule.adapters.HolidayAdapter;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;

public class MyHolidaysActivity extends AppCompatActivity {

    ListView holidaysLVID;
    TextView nodata;
    HolidayAdapter holidayAdapter;
    ArrayList<HolidayResponse> holidayResponses = new ArrayList<>();
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_holidays);

        TextView textView = (TextView) findViewById(R.id.headerTittleTVID);
        textView.setText("MY HOLIDAYS");
        LinearLayout back = (LinearLayout) findViewById(R.id.backBtnLL);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        holidaysLVID = (ListView) findViewById(R.id.holidaysLVID);

        nodata = (TextView) findViewById(R.id.noholidayTVID);

        progressBar = (ProgressBar) findViewById(R.id.holidayPB);

        // When offline, no request is sent and only a toast appears; nothing retries later, so the
        // list stays empty until the screen is created again.
        if (IntCheck.isOnline(MyHolidaysActivity.this)) {
            getHolidayList();
        } else {
            Toast.makeText(MyHolidaysActivity.this, "no internet connection...!", Toast.LENGTH_SHORT).show();
        }
    }

    private void getHolidayList() {
        // Hidden again in both callbacks, so it never stays up after the request completes.
        progressBar.setVisibility(View.VISIBLE);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<HolidayResponse>> holidayResponseCall = apiService.getHolidayRespons();
        holidayResponseCall.enqueue(new Callback<ArrayList<HolidayResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<HolidayResponse>> call, Response<ArrayList<HolidayResponse>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && response.code() == 200) {
                    // Null bodies are rejected just above, so the isEmpty check below cannot
                    // throw.
                    holidayResponses = response.body();

                    if (!holidayResponses.isEmpty() && holidayResponses.size() > 0) {
                        // Each pass builds an adapter over the whole list, so the list ends up
                        // showing every holiday whatever the count.
                        for (int i = 0; i < holidayResponses.size(); i++) {
                            holidayAdapter = new HolidayAdapter(MyHolidaysActivity.this, holidayResponses);
                            holidaysLVID.setAdapter(holidayAdapter);
                        }
                    } else {
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Non-200 replies and null bodies are treated the same as an empty list.
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<HolidayResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        });
    }

}
