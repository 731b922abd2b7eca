/*
 * Shows a menu of six attendance tiles and starts the matching activity when one is tapped, with a
 * toolbar up button that returns to the previous screen. Every tile shares this activity as its
 * click listener, and onClick picks the target by view id.
 */
package tranquil.crm.woodstock.AttendanceModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import tranquil.crm.woodstock.R;

public class AttendanceDashboardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each layout acts as a tile; its view id must match a case in onClick for a tap to do
     * anything.
     */
    LinearLayout markAttendanceLL,punchReportLL,myAttendanceLL,myHolidaysLL,leaveRequestLL,myAccountLL;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_dashboard);

        toolbar = (Toolbar)findViewById(R.id.toolbars);
        setSupportActionBar(toolbar);
        // Enables the toolbar's up arrow, whose taps arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        markAttendanceLL = (LinearLayout)findViewById(R.id.markAttendanceLL);
        punchReportLL = (LinearLayout)findViewById(R.id.punchReportLL);
        myAttendanceLL = (LinearLayout)findViewById(R.id.myAttendanceLL);
        myHolidaysLL = (LinearLayout)findViewById(R.id.myHolidaysLL);
        leaveRequestLL = (LinearLayout)findViewById(R.id.leaveRequestLL);
        myAccountLL = (LinearLayout)findViewById(R.id.myAccountLL);

        markAttendanceLL.setOnClickListener(this);
        punchReportLL.setOnClickListener(this);
        myAttendanceLL.setOnClickListener(this);
        myHolidaysLL.setOnClickListener(this);
        leaveRequestLL.setOnClickListener(this);
        myAccountLL.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // toggleSoftInput flips the keyboard state rather than only hiding it; the back action
            // then closes this screen.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            onBackPressed();
        }
        // The super call still runs after the back action, and its result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.markAttendanceLL:
                startActivity(new Intent(AttendanceDashboardActivity.this,MarkAttendanceActivity.class));
                break;

            // The punch report tile opens SiteVisitSearchActivity.
            case R.id.punchReportLL:
                startActivity(new Intent(AttendanceDashboardActivity.this,SiteVisitSearchActivity.class));
                break;

            case R.id.myAttendanceLL:
                startActivity(new Intent(AttendanceDashboardActivity.this,MyAttendanceCalenderActivity.class));
                break;

            case R.id.myHolidaysLL:
                startActivity(new Intent(AttendanceDashboardActivity.this,MyHolidaysActivity.class));
                break;

            case R.id.leaveRequestLL:
                startActivity(new Intent(AttendanceDashboardActivity.this,LeaveRequestActivity.class));
                break;

            case R.id.myAccountLL:
                startActivity(new Intent(AttendanceDashboardActivity.this,MyAccountActivity.class));
                break;
        }
    }
}
