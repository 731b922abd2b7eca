/*
 * Runs a repeating timer on the main thread. Each run reads the last known location through
 * GPSTracker, turns it into a sub-locality and joined address lines with Geocoder, and sends them
 * through Retrofit with the stored user id, date and time. onCreate schedules the first run a full
 * interval out. Each run reschedules itself, and onDestroy removes the pending run so nothing
 * fires after the service stops. The service can be started but not bound.
 */
package tranquil.crm.woodstock.AttendanceModule.EmployeeTrack;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.AttendanceModule.Responses.LocationEveryFiveMinutes;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.hook.SharedPreference;

/**
 * While it runs, posts the device's location to employeetrack every five minutes (the home screen
 * has just posted one when it starts the service).
 */
public class EmployeeTrackService extends Service {

    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final long INTERVAL = 5 * 60 * 1000;

    /**
     * Bound to the main looper, so every run, including the blocking geocoder lookup, executes on
     * the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself after each run, so exactly one callback is pending at a time; removing it in
     * onDestroy ends the chain.
     */
    Runnable trackRunnable = new Runnable() {
        @Override
        public void run() {
            postLocation();
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The first run waits a whole interval, so the first location sent from here comes five
        // minutes after start.
        handler.postDelayed(trackRunnable, INTERVAL);
    }

    @Override
    public void onDestroy() {
        // Without this, the self-reposting runnable would keep calling postLocation after the
        // service is destroyed.
        handler.removeCallbacks(trackRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means no binder is offered, so the service can only be started.
        return null;
    }

    private void postLocation() {
        Location location = new GPSTracker(this).getLocation();
        // With no fix from either provider, or no permission, this run sends nothing; the runnable
        // still schedules the next one.
        if (location == null) {
            return;
        }
        // Both stay null when geocoding throws or finds no address, and are then passed to the
        // request as null.
        String areaS = null, locationS = null;
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // Sub-locality here, while PunchRequest sends the locality in the same position.
                locationS = address.getSubLocality();
                StringBuilder area = new StringBuilder();
                // The bound is inclusive because getMaxAddressLineIndex gives the last index, or
                // -1 when there are no lines, which leaves an empty string; lines "A" and "B" give
                // "A,\nB".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    area.append(i > 0 ? ",\n" : "").append(address.getAddressLine(i));
                }
                areaS = area.toString();
            }
        } catch (Exception e) {
            // Geocoder can throw IOException when its backend is unreachable; the coordinates are
            // still sent without address text.
            e.printStackTrace();
        }
        Date now = new Date();
        // Month and day are not zero-padded, so single-digit months and days stay one digit.
        String dateS = new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).format(now);
        // 24-hour time with spaces around the colons, unlike the "HH:mm:ss" used by PunchRequest.
        String timeS = new SimpleDateFormat("HH : mm : ss", Locale.getDefault()).format(now);
        String userID = SharedPreference.getPreferences(this, "userid");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Both callbacks are empty, so a failed post is neither retried nor reported.
        apiInterface.TraceLocationResponse(userID, dateS, areaS, locationS, timeS,
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()))
                .enqueue(new Callback<ArrayList<LocationEveryFiveMinutes>>() {
                    @Override
                    public void onResponse(Call<ArrayList<LocationEveryFiveMinutes>> call, Response<ArrayList<LocationEveryFiveMinutes>> response) {
                    }

                    @Override
                    public void onFailure(Call<ArrayList<LocationEveryFiveMinutes>> call, Throwable t) {
                    }
                });
    }
}
