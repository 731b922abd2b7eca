/*
 * Opens the attendance screen with Punch Request and Punch Status tabs, after checking whether the
 * GPS location provider is on. When GPS is off, a dialog offers to open the system location
 * settings or to be dismissed. Either way, the tabs are still built below it. The stored punch
 * status and punch id are read from SharedPreference into fields when the screen is created.
 */
package tranquil.crm.woodstock.AttendanceModule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tranquil.crm.woodstock.AttendanceModule.Fragments.PunchRequest;
import tranquil.crm.woodstock.AttendanceModule.Fragments.PunchStatus;
import tranquil.crm.woodstock.AttendanceModule.adapters.ViewPagerAdapter;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.SharedPreference;

public class MarkAttendanceActivity extends AppCompatActivity {

    String punchDate,punchID;
    TextView headerTittleTVID;
    LinearLayout backBtnLL;
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is tested, so a device with network location alone still gets the dialog.
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(!gps_enabled) {
            // The dialog does not block onCreate, so the rest of the setup runs while it is shown.
            final Dialog dialog = new Dialog(MarkAttendanceActivity.this);
            dialog.setContentView(R.layout.location_alert);

            TextView alertOkBtn = (TextView)dialog.findViewById(R.id.alertOkBtn);
            alertOkBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // Settings open whenever GPS is not among the allowed providers, even if
                    // another provider such as network is on.
                    String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    if (provider == null || !provider.contains(LocationManager.GPS_PROVIDER))
                    {
                        // The dialog is dismissed only in this branch; when the allowed list
                        // already names GPS, tapping Ok does nothing and the dialog stays open.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    }
                }
            });

            TextView alertCancelBtn = (TextView)dialog.findViewById(R.id.alertCancelBtn);
            alertCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        // The value stored under PUNCH_STATUS goes into punchDate; both values are kept as fields
        // of this activity.
        punchDate = SharedPreference.getPreferences(MarkAttendanceActivity.this,"PUNCH_STATUS");
        punchID = SharedPreference.getPreferences(MarkAttendanceActivity.this,"PUNCH_ID");


        headerTittleTVID = (TextView)findViewById(R.id.headerTittleTVID);
        headerTittleTVID.setText("MARK ATTENDANCE");

        backBtnLL = (LinearLayout)findViewById(R.id.backBtnLL);
        backBtnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabLayout = (TabLayout)findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Add order fixes tab order: Punch Request is first and Punch Status second.
        viewPagerAdapter.addFragment(new PunchRequest(),"Punch Request");
        viewPagerAdapter.addFragment(new PunchStatus(),"Punch Status");

        viewPager.setAdapter(viewPagerAdapter);
    }
}
