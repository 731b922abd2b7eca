package tranquil.crm.woodstock.AttendanceModule.Util;

import android.content.Context;

import tranquil.crm.woodstock.AttendanceModule.EmployeeTrack.GPSTracker;

/**
 * The same last-known-location lookup as GPSTracker, under the name the attendance screens use.
 */
public class GPSTracker1 extends GPSTracker {

    public GPSTracker1(Context context) {
        super(context);
    }
}
