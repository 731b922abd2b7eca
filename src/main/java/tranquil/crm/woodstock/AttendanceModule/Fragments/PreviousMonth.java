/*
 * Inflates the current-month layout and reads the user id from preferences. It then asks the
 * server for that user's previous-month summary. The asynchronous reply fills four text views,
 * adding a unit suffix or a currency sign to each. Until a good reply arrives, the views keep the
 * text from the layout.
 */
package tranquil.crm.woodstock.AttendanceModule.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.AttendanceModule.Responses.PreviousMonthResponse;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.SharedPreference;

/**
 * Shows the signed-in user's working days, working hours, hours worked and eligible salary for the
 * previous month, on the same layout as CurrentMonth.
 */
public class PreviousMonth extends Fragment {

    String user_id;
    TextView workingDaysTVID, workingHoursTVID, currentWorkingHours, currentSalary;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses screen_current_month, so the view ids below are the ones that layout defines.
        View view = inflater.inflate(R.layout.screen_current_month, container, false);

        workingDaysTVID = view.findViewById(R.id.workingDaysTVID);
        workingHoursTVID = view.findViewById(R.id.workingHoursTVID);
        currentWorkingHours = view.findViewById(R.id.currentWorkingHours);
        currentSalary = view.findViewById(R.id.currentSalary);

        // Must be read before the request below, which sends it as its only parameter.
        user_id = SharedPreference.getPreferences(getActivity(), "userid");

        getPreviousMonthResponse();

        return view;
    }

    private void getPreviousMonthResponse() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<PreviousMonthResponse>> call = apiInterface.getPreviousMonthResponse(user_id);
        call.enqueue(new Callback<ArrayList<PreviousMonthResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<PreviousMonthResponse>> call, Response<ArrayList<PreviousMonthResponse>> response) {
                // A good reply needs both a body and HTTP 200; anything else leaves the views as
                // they were.
                if (response.body() != null && response.code() == 200) {
                    ArrayList<PreviousMonthResponse> previousMonthResponses = response.body();
                    // Each row overwrites the same four views, so with several rows only the last
                    // shows; an empty list changes nothing.
                    for (int i = 0; i < previousMonthResponses.size(); i++) {
                        workingDaysTVID.setText(previousMonthResponses.get(i).getWorkingdays() + " Days");
                        workingHoursTVID.setText(previousMonthResponses.get(i).getWorkinghrs() + " Hours");
                        currentWorkingHours.setText(previousMonthResponses.get(i).getWorkedhrs() + " Hours");
                        currentSalary.setText("\u20b9 " + previousMonthResponses.get(i).getSalaryEligible());
                    }
                }
            }

            // Network and conversion failures are ignored, so the layout text stays on screen.
            @Override
            public void onFailure(Call<ArrayList<PreviousMonthResponse>> call, Throwable t) {

            }
        });
    }
}
