/*
 * Shows the leave screens as two swipeable tabs, Leave Balance and Leave Status, held by a
 * ViewPagerAdapter and linked to a TabLayout. The back row closes the activity.
 */
package tranquil.crm.woodstock.AttendanceModule;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tranquil.crm.woodstock.AttendanceModule.Fragments.LeaveBalance;
import tranquil.crm.woodstock.AttendanceModule.Fragments.LeaveStatus;
import tranquil.crm.woodstock.AttendanceModule.adapters.ViewPagerAdapter;
import tranquil.crm.woodstock.R;

public class LeaveRequestActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);

        TextView headerTittleTVID = (TextView)findViewById(R.id.headerTittleTVID);
        headerTittleTVID.setText("LEAVE REQUEST");

        LinearLayout backBtnLL = (LinearLayout)findViewById(R.id.backBtnLL);
        backBtnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager = (ViewPager)findViewById(R.id.leaveViewpager);
        tabLayout = (TabLayout)findViewById(R.id.leaveTabs);
        tabLayout.setupWithViewPager(viewPager);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Fragments are added in tab order, so Leave Balance is page 0 and Leave Status is page 1,
        // each paired with its title string.
        viewPagerAdapter.addFragment(new LeaveBalance(),"Leave Balance");
        viewPagerAdapter.addFragment(new LeaveStatus(),"Leave Status");

        // Setting the adapter last means both fragments are registered before the pager first asks
        // for pages.
        viewPager.setAdapter(viewPagerAdapter);


    }
}
