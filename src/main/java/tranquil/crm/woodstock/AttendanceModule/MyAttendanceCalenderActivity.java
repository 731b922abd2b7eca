/*
 * Shows the signed-in user's attendance records between two dates. Each date is kept in two forms:
 * a day-month-year label on screen and a year-month-day string sent to the server. Both dates
 * start as today, and each date picker updates both forms for its end of the range.
 * getMyAttendanceListResponse sends the user id plus the current range, then fills either the list
 * or the no-data label from the reply. It runs on create, on every resume and when the report
 * button is tapped; picking a date alone does not refetch.
 */
package tranquil.crm.woodstock.AttendanceModule;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.AttendanceModule.Responses.MyAttendanceResponse;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.AttendanceModule.adapters.MyAttandanceAdapter;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.SharedPreference;

public class MyAttendanceCalenderActivity extends AppCompatActivity implements View.OnClickListener {

    TextView attendanceFromDateTVID, attendanceToDateTVID, myAccountNoDataTVID;
    LinearLayout attendanceFromDateLL, attendanceToDateLL, getReportLL, mainLLID;
    String userID, fromDate, toDate;
    MyAttandanceAdapter myAttandanceAdapter;
    ProgressBar myAttendancePB;
    ListView myAttendanceLVID;
    /**
     * Replaced by the body of each successful reply, and a new adapter is built over it each time.
     */
    ArrayList<MyAttendanceResponse> myAttendanceResponses = new ArrayList<>();
    /**
     * Start and end date parts; the month is zero-based as Calendar returns it, so every text
     * built from it adds 1.
     */
    private int year, month, day, year1, month1, day1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attendance_calender);

        // Read only here, so every fetch from this screen sends the id that was stored when the
        // screen was created.
        userID = SharedPreference.getPreferences(this, "userid");

        TextView textView = (TextView) findViewById(R.id.headerTittleTVID);
        textView.setText("MY ATTENDANCE CALENDER");
        LinearLayout back = (LinearLayout) findViewById(R.id.backBtnLL);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        attendanceFromDateLL = (LinearLayout) findViewById(R.id.attendanceFromDateLL);
        attendanceToDateLL = (LinearLayout) findViewById(R.id.attendanceToDateLL);
        getReportLL = (LinearLayout) findViewById(R.id.getReportLL);

        attendanceFromDateTVID = (TextView) findViewById(R.id.attendanceFromDateTVID);
        attendanceToDateTVID = (TextView) findViewById(R.id.attendanceToDateTVID);

        myAttendancePB = (ProgressBar) findViewById(R.id.myAttendancePB);
        // The progress bar, no-data label and result container all start hidden; the fetch
        // callbacks decide which one shows.
        myAttendancePB.setVisibility(View.GONE);

        myAccountNoDataTVID = (TextView) findViewById(R.id.myAccountNoDataTVID);
        myAccountNoDataTVID.setVisibility(View.GONE);

        mainLLID = (LinearLayout) findViewById(R.id.mainLLID);
        mainLLID.setVisibility(View.GONE);

        myAttendanceLVID = (ListView) findViewById(R.id.myAttendanceLVID);

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Example: day 5 of month index 2 shows as 5-3 followed by the year, with no zero padding.
        attendanceFromDateTVID.setText(day + "-" + (month + 1) + "-" + year);

        year1 = c.get(Calendar.YEAR);
        month1 = c.get(Calendar.MONTH);
        day1 = c.get(Calendar.DAY_OF_MONTH);

        attendanceToDateTVID.setText(day1 + "-" + (month1 + 1) + "-" + year1);

        // The server format is year-month-day, unpadded, so the same date is sent as the year
        // followed by -3-5; both ends start on today, so the first fetch covers a single day.
        fromDate = year + "-" + (month + 1) + "-" + day;
        toDate = year1 + "-" + (month1 + 1) + "-" + day1;

        // First fetch with today's range; onResume, which follows onCreate, fetches again with the
        // same range.
        getMyAttendanceListResponse();

        attendanceFromDateLL.setOnClickListener(this);
        attendanceToDateLL.setOnClickListener(this);
        getReportLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attendanceFromDateLL:

                // The picker opens on today rather than on the previously chosen start, because
                // these fields are reset from a fresh Calendar on every tap.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog1 = new DatePickerDialog(MyAttendanceCalenderActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                attendanceFromDateTVID.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                attendanceFromDateTVID.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                // Only stores the new start; the list refreshes when the report
                                // button is tapped or the screen resumes.
                                fromDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            }
                        }, year, month, day);
                datePickerDialog1.show();
                break;

            case R.id.attendanceToDateLL:
                // Same pattern for the end date, with the result going to the end label and
                // toDate.
                final Calendar c2 = Calendar.getInstance();
                year1 = c2.get(Calendar.YEAR);
                month1 = c2.get(Calendar.MONTH);
                day1 = c2.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog2 = new DatePickerDialog(MyAttendanceCalenderActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                attendanceToDateTVID.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                attendanceToDateTVID.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                toDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            }
                        }, year, month, day);
                datePickerDialog2.show();
                break;

            case R.id.getReportLL:
                // Fetches with whatever fromDate and toDate hold now; the range is sent as chosen,
                // with no check that the start comes before the end.
                getMyAttendanceListResponse();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reruns the fetch with the last chosen range whenever the screen comes back to the
        // foreground.
        getMyAttendanceListResponse();
    }

    private void getMyAttendanceListResponse() {
        // Shown before the call and hidden in both callbacks, which Retrofit delivers on the main
        // thread so they can touch views directly.
        myAttendancePB.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<MyAttendanceResponse>> myAttendanceResponseCall = apiService.getAttendanceResponse(userID, fromDate, toDate);
        myAttendanceResponseCall.enqueue(new Callback<ArrayList<MyAttendanceResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<MyAttendanceResponse>> call, Response<ArrayList<MyAttendanceResponse>> response) {
                // The container is revealed first and hidden again below whenever there are no
                // rows, so it stays visible only alongside results.
                mainLLID.setVisibility(View.VISIBLE);
                myAttendancePB.setVisibility(View.GONE);
                // Needs both a body and HTTP 200; any other code, or a null body, falls to the
                // no-data branch.
                if (response.body() != null && response.code() == 200) {
                    myAttendanceResponses = response.body();

                    if (myAttendanceResponses != null && myAttendanceResponses.size() > 0) {
                        myAttendanceLVID.setVisibility(View.VISIBLE);
                        myAccountNoDataTVID.setVisibility(View.GONE);

                        // A new adapter per fetch replaces the previous one, so the list reflects
                        // only the latest reply.
                        myAttandanceAdapter = new MyAttandanceAdapter(MyAttendanceCalenderActivity.this, myAttendanceResponses);
                        myAttendanceLVID.setAdapter(myAttandanceAdapter);
                    } else {
                        myAccountNoDataTVID.setVisibility(View.VISIBLE);
                        myAttendanceLVID.setVisibility(View.GONE);
                        mainLLID.setVisibility(View.GONE);
                    }
                } else {
                    myAccountNoDataTVID.setVisibility(View.VISIBLE);
                    myAttendanceLVID.setVisibility(View.GONE);
                    mainLLID.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MyAttendanceResponse>> call, Throwable t) {
                // A network or parsing failure is shown the same way as an empty result, except
                // that the container was never revealed.
                myAttendancePB.setVisibility(View.GONE);
                myAccountNoDataTVID.setVisibility(View.VISIBLE);
                myAttendanceLVID.setVisibility(View.GONE);
                mainLLID.setVisibility(View.GONE);

            }
        });
    }
}
