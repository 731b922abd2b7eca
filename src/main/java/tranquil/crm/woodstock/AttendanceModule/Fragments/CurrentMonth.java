/*
 * Shows the signed-in user's attendance figures for the current month. When the view is created it
 * reads the stored user id and fetches an array of month records from the API. It then writes
 * working days, working hours, hours worked and eligible salary into four text views. The request
 * runs asynchronously, so the views keep their layout contents until a 200 response with a
 * non-empty body arrives.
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

import tranquil.crm.woodstock.AttendanceModule.Responses.CurrentMonthResponse;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.SharedPreference;

public class CurrentMonth extends Fragment {

    /**
     * user_id must be set before getCurrentMonthResponse runs, because the call is built from it.
     */
    String user_id, currentMonthName;
    TextView workingDaysTVID, workingHoursTVID, currentWorkingHours, currentSalary;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_current_month, container, false);

        workingDaysTVID = view.findViewById(R.id.workingDaysTVID);
        workingHoursTVID = view.findViewById(R.id.workingHoursTVID);
        currentWorkingHours = view.findViewById(R.id.currentWorkingHours);
        currentSalary = view.findViewById(R.id.currentSalary);

        user_id = SharedPreference.getPreferences(getActivity(), "userid");

        // Called only after the four views are bound, because the callback writes into them.
        getCurrentMonthResponse();

        return view;
    }

    private void getCurrentMonthResponse() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<CurrentMonthResponse>> call = apiInterface.currentMonthResponse(user_id);
        call.enqueue(new Callback<ArrayList<CurrentMonthResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CurrentMonthResponse>> call, Response<ArrayList<CurrentMonthResponse>> response) {

                // A null body or a non-200 code leaves the views untouched, and onFailure does
                // nothing either, so the user sees no error.
                if (response.body() != null && response.code() == 200) {
                    ArrayList<CurrentMonthResponse> currentMonthResponses = response.body();
                    if (!currentMonthResponses.isEmpty() && currentMonthResponses.size() > 0) {
                        // Each record overwrites the same four views, so with several records the
                        // last one's values remain. With one record whose working days are 22, the
                        // first view shows "22 Days"; the salary is shown after a currency symbol
                        // and a space.
                        for (int i = 0; i < currentMonthResponses.size(); i++) {
                            workingDaysTVID.setText(currentMonthResponses.get(i).getWorkingdays() + " Days");
                            workingHoursTVID.setText(currentMonthResponses.get(i).getWorkinghrs() + " Hours");
                            currentWorkingHours.setText(currentMonthResponses.get(i).getWorkedhrs() + " Hours");
                            currentSalary.setText("\u20b9 " + currentMonthResponses.get(i).getSalaryEligible());

                        }

                    }

                }

            }

            @Override
            public void onFailure(Call<ArrayList<CurrentMonthResponse>> call, Throwable t) {

            }
        });

    }
}
