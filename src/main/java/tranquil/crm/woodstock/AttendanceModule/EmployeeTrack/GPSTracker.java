package tranquil.crm.woodstock.AttendanceModule.EmployeeTrack;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known location: the GPS fix, else the network fix, else null.
 */
public class GPSTracker {

    Context context;

    public GPSTracker(Context context) {
        this.context = context;
    }

    public Location getLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            // No location permission: no location.
            return null;
        }
    }
}
