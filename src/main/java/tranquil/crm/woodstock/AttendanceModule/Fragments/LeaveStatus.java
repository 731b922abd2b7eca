/*
 * Lists the user's leave applications by fetching records for the stored user id and handing them
 * to LeaveStatusAdapter for the list view. When there are no records or the request fails, a
 * no-data text is shown instead. A connectivity check gates the first load and every tap on the
 * refresh area; when offline, only a Toast appears. A progress bar stays visible while a request
 * is in flight.
 */
package tranquil.crm.woodstock.AttendanceModule.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.AttendanceModule.Responses.LeaveStatusResponse;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.AttendanceModule.adapters.LeaveStatusAdapter;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;

public class LeaveStatus extends Fragment {

    ListView leaveStatusLVID;
    ProgressBar leaveStatusPB;
    TextView statusNoDataTVID;
    /**
     * Replaced by the response body on each successful call, so the adapter is always built over
     * the latest list.
     */
    ArrayList<LeaveStatusResponse> leaveStatusResponses = new ArrayList<>();
    LeaveStatusAdapter leaveStatusAdapter;
    String userID;
    LinearLayout refreshLL;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_leave_status, container, false);

        userID = SharedPreference.getPreferences(getActivity(), "userid");
        leaveStatusLVID = view.findViewById(R.id.leaveStatusLVID);
        leaveStatusPB = view.findViewById(R.id.leaveStatusPB);
        statusNoDataTVID = view.findViewById(R.id.statusNoDataTVID);
        refreshLL = view.findViewById(R.id.refreshLL);

        // The first load comes after the views are bound, because getLeaveStatusResponse shows the
        // progress bar and its callbacks toggle the list and the text.
        if (IntCheck.isOnline(getActivity())) {
            getLeaveStatusResponse();
        } else {
            Toast.makeText(getActivity(), "There is no internet connection", Toast.LENGTH_SHORT).show();
        }

        refreshLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both result views are hidden before reloading, so only the progress bar shows
                // until the callback decides. When offline, both stay hidden after the Toast.
                statusNoDataTVID.setVisibility(View.GONE);
                leaveStatusLVID.setVisibility(View.GONE);
                if (IntCheck.isOnline(getActivity())) {
                    getLeaveStatusResponse();
                } else {
                    Toast.makeText(getActivity(), "There is no internet connection....!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    private void getLeaveStatusResponse() {
        leaveStatusPB.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<LeaveStatusResponse>> call = apiInterface.leaveStatusResponse(userID);
        call.enqueue(new Callback<ArrayList<LeaveStatusResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<LeaveStatusResponse>> call, Response<ArrayList<LeaveStatusResponse>> response) {
                // The list is made visible first, then hidden again below, with the no-data text
                // shown, when the body is null, the code isn't 200 or the list is empty.
                leaveStatusPB.setVisibility(View.GONE);
                leaveStatusLVID.setVisibility(View.VISIBLE);
                if (response.body() != null && response.code() == 200) {

                    leaveStatusResponses = response.body();

                    if (!leaveStatusResponses.isEmpty() && leaveStatusResponses.size() > 0) {
                        // A new adapter is built for each response, over the list just received.
                        leaveStatusAdapter = new LeaveStatusAdapter(getActivity(), leaveStatusResponses);
                        leaveStatusLVID.setAdapter(leaveStatusAdapter);
                    } else {
                        leaveStatusLVID.setVisibility(View.GONE);
                        statusNoDataTVID.setVisibility(View.VISIBLE);
                    }
                } else {
                    leaveStatusLVID.setVisibility(View.GONE);
                    statusNoDataTVID.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<LeaveStatusResponse>> call, Throwable t) {
                // A failure leaves the list view as it was. After a refresh tap the list is
                // already hidden, so only the no-data text shows.
                leaveStatusPB.setVisibility(View.GONE);
                statusNoDataTVID.setVisibility(View.VISIBLE);
            }
        });
    }
}
