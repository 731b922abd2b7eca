/*
 * Builds the punch screen. On open it stamps the current date and time, reads the last known
 * location and geocodes it into a locality and joined address lines, keeping all of these in
 * fields. Each click checks connectivity, re-stamps the date and time, and sends a punch-in or
 * punch-out request with the reason text and the stored location fields. A successful punch in
 * stores the returned id and the punch date in preferences, and a successful punch out empties
 * both. Every returned row's message is shown as a toast.
 */
package tranquil.crm.woodstock.AttendanceModule.Fragments;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.AttendanceModule.EmployeeTrack.GPSTracker;
import tranquil.crm.woodstock.AttendanceModule.Responses.PunchInStatusResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.PunchOutStatusResponse;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;

/**
 * Punch in and punch out with today's date and time, the device's place and a reason. The open
 * punch's time-in id is kept in the prefs PUNCH_ID (with its date in PUNCH_STATUS) for the punch out.
 */
public class PunchRequest extends Fragment implements View.OnClickListener {

    TextView punchDateTVID, punchTimeTVID, punchLocationTVID, punchAreaTVID;
    EditText reasonETID;
    Button punchInBtn, punchOutBtn;
    /**
     * locationS and areaS stay null when there is no fix or no address, and both requests then
     * carry null for them.
     */
    String userID, dateS, timeS, locationS, areaS;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_punch_request, container, false);
        punchDateTVID = view.findViewById(R.id.punchDateTVID);
        punchTimeTVID = view.findViewById(R.id.punchTimeTVID);
        punchLocationTVID = view.findViewById(R.id.punchLocationTVID);
        punchAreaTVID = view.findViewById(R.id.punchAreaTVID);
        reasonETID = view.findViewById(R.id.reasonETID);
        punchInBtn = view.findViewById(R.id.punchInBtn);
        punchOutBtn = view.findViewById(R.id.punchOutBtn);
        punchInBtn.setOnClickListener(this);
        punchOutBtn.setOnClickListener(this);

        // Read once per view; both requests send it.
        userID = SharedPreference.getPreferences(getActivity(), "userid");

        // Must run after the text views are found above, since it writes into them.
        setDateTime();

        // The location is resolved only here, when the view is created; clicks reuse whatever was
        // found then.
        Location location = new GPSTracker(getActivity()).getLocation();
        if (location != null) {
            try {
                List<Address> addresses = new Geocoder(getActivity(), Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // With no address rows, the location views keep their layout text and the two
                // fields stay null.
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    // Locality, where EmployeeTrackService sends the sub-locality.
                    locationS = address.getLocality();
                    StringBuilder area = new StringBuilder();
                    // Same joining as in the tracker: lines separated by comma and newline; a max
                    // index of -1 means no lines and an empty area.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        area.append(i > 0 ? ",\n" : "").append(address.getAddressLine(i));
                    }
                    areaS = area.toString();
                    punchLocationTVID.setText(locationS);
                    punchAreaTVID.setText(areaS);
                }
            } catch (Exception e) {
                // Geocoder failures such as IOException are only logged; punches still go out
                // without location text.
                e.printStackTrace();
            }
        }
        return view;
    }

    private void setDateTime() {
        Date now = new Date();
        // Not zero-padded; a successful punch in later stores this same string as PUNCH_STATUS.
        dateS = new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).format(now);
        timeS = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now);
        punchDateTVID.setText(dateS);
        punchTimeTVID.setText(timeS);
    }

    @Override
    public void onClick(View view) {
        // Checked before the re-stamp, so an offline click leaves the shown date and time
        // unchanged.
        if (!IntCheck.isOnline(getActivity())) {
            Toast.makeText(getActivity(), "There is no internet connection....!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Re-stamps on every click so the request carries the click time, not the time the screen
        // opened.
        setDateTime();
        String reason = reasonETID.getText().toString();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // A click from any other view sends nothing.
        switch (view.getId()) {
            case R.id.punchInBtn:
                apiInterface.getPunchRequestResponse(dateS, timeS, locationS, areaS, userID, reason)
                        .enqueue(new Callback<ArrayList<PunchInStatusResponse>>() {
                            @Override
                            public void onResponse(Call<ArrayList<PunchInStatusResponse>> call, Response<ArrayList<PunchInStatusResponse>> response) {
                                // Needs a body and HTTP 200; any other reply gets the generic
                                // error toast.
                                if (response.body() != null && response.code() == 200) {
                                    for (PunchInStatusResponse punchIn : response.body()) {
                                        // Status is compared as the string "1"; other values still
                                        // toast the server message but leave the stored id and
                                        // reason as they were.
                                        if ("1".equals(punchIn.getStatus())) {
                                            // Kept for the punch out, which reads PUNCH_ID back
                                            // and sends it with its request.
                                            SharedPreference.setPreference(getActivity(), "PUNCH_ID", punchIn.getTimeinid());
                                            // dateS is read when the reply arrives, so it holds
                                            // the date stamped by the latest click.
                                            SharedPreference.setPreference(getActivity(), "PUNCH_STATUS", dateS);
                                            reasonETID.setText("");
                                        }
                                        Toast.makeText(getActivity(), punchIn.getTexmsg(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ArrayList<PunchInStatusResponse>> call, Throwable t) {
                                // Network and conversion failures show the same text as a bad
                                // server reply.
                                Toast.makeText(getActivity(), "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;

            case R.id.punchOutBtn:
                // After a successful punch out this is the empty string stored below, and it is
                // sent unchanged.
                String punchID = SharedPreference.getPreferences(getActivity(), "PUNCH_ID");
                apiInterface.getPunchOutRequestResponse(dateS, timeS, locationS, areaS, userID, reason, punchID)
                        .enqueue(new Callback<ArrayList<PunchOutStatusResponse>>() {
                            @Override
                            public void onResponse(Call<ArrayList<PunchOutStatusResponse>> call, Response<ArrayList<PunchOutStatusResponse>> response) {
                                if (response.body() != null && response.code() == 200) {
                                    for (PunchOutStatusResponse punchOut : response.body()) {
                                        if ("1".equals(punchOut.getStatus())) {
                                            // Empties the open punch, so a later punch out without
                                            // a new punch in sends an empty id.
                                            SharedPreference.setPreference(getActivity(), "PUNCH_ID", "");
                                            SharedPreference.setPreference(getActivity(), "PUNCH_STATUS", "");
                                            reasonETID.setText("");
                                        }
                                        Toast.makeText(getActivity(), punchOut.getTexmsg(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ArrayList<PunchOutStatusResponse>> call, Throwable t) {
                                // Same generic message as for a bad reply, so the two cases look
                                // alike to the user.
                                Toast.makeText(getActivity(), "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }
}
