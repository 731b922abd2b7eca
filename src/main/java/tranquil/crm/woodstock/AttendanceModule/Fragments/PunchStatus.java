/*
 * Shows the logged-in user's punch records in a list fetched from the punchstatus endpoint.
 * onCreateView binds the views, reads the user id once from shared preferences and, when online,
 * starts a fetch. The refresh row and every onResume start the same fetch, so a first display runs
 * it from both onCreateView and onResume. getPunchStatusList shows the spinner and enqueues the
 * call. Its callback hides the spinner and either binds a fresh adapter over the returned list or
 * shows the no-data text.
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

import tranquil.crm.woodstock.AttendanceModule.Responses.PunchStatusResponse;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.AttendanceModule.adapters.PunchStatusAdapter;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;

public class PunchStatus extends Fragment {
    ProgressBar progressBar;
    /**
     * Backing list for the adapter; a successful reply replaces this reference with the response
     * body rather than filling it.
     */
    ArrayList<PunchStatusResponse> punchStatusResponses=new ArrayList<PunchStatusResponse>();
    PunchStatusAdapter punchStatusAdapter;
    ListView punchStatusLVID;
    String userID;
    LinearLayout refreshLL;

    TextView nodataTVID;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_punch_status, container, false);
        punchStatusLVID=(ListView)view.findViewById(R.id.punchStatusLVID);
        nodataTVID=(TextView)view.findViewById(R.id.nodataTVID);
        nodataTVID.setVisibility(View.GONE);
        progressBar=(ProgressBar) view.findViewById(R.id.progressBarStatus);
        // Read once per view creation and reused by every later fetch, including refreshes and
        // resumes.
        userID = SharedPreference.getPreferences(getActivity(), "userid");
        refreshLL=(LinearLayout)view. findViewById(R.id.refreshLL);

        if (IntCheck.isOnline(getActivity())) {
            getPunchStatusList();
        } else {
            Toast.makeText(getActivity(), "There is no internet connection....!", Toast.LENGTH_SHORT).show();
            nodataTVID.setVisibility(View.GONE);

        }

        refreshLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding both before fetching leaves only the spinner visible until a callback
                // decides which to show; when offline the toast is the only feedback and both stay
                // hidden.
                nodataTVID.setVisibility(View.GONE);
                punchStatusLVID.setVisibility(View.GONE);
                if (IntCheck.isOnline(getActivity())) {
                    getPunchStatusList();
                } else {
                    Toast.makeText(getActivity(), "There is no internet connection....!", Toast.LENGTH_SHORT).show();
                    nodataTVID.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }
    private void getPunchStatusList() {
        progressBar.setVisibility(View.VISIBLE);
      // A service proxy is built from the shared client on every fetch.
      ApiInterface apiInterface =
              ApiClient.getClient().create(ApiInterface.class);

        Call<ArrayList<PunchStatusResponse>> call;
              call= apiInterface.getPunchStatus(userID);

         // Runs asynchronously; Retrofit on Android delivers these callbacks on the main thread,
         // which is what lets them touch views directly.
         call.enqueue(new Callback<ArrayList<PunchStatusResponse>>() {
              @Override
              public void onResponse(Call<ArrayList<PunchStatusResponse>> call, Response<ArrayList<PunchStatusResponse>> response) {
                  progressBar.setVisibility(View.GONE);
                  punchStatusLVID.setVisibility(View.VISIBLE);
                  // Emptying the old list and notifying the old adapter clears stale rows before
                  // the new body, if any, is bound.
                  punchStatusResponses.clear();
                  if (punchStatusAdapter != null) punchStatusAdapter.notifyDataSetChanged();

                  // Needs both a body and HTTP 200; any other status, or a null body, shows the
                  // no-data text.
                  if (response.body() != null && response.code() == 200) {
                      punchStatusResponses = response.body();
                      if (punchStatusResponses != null && punchStatusResponses.size() > 0) {
                          for (int i = 0; i < punchStatusResponses.size(); i++) {
                              // The reply can arrive after the fragment has left its activity, and
                              // the adapter needs a context, so binding is skipped then.
                              if (getActivity() != null) {
                                  punchStatusAdapter = new PunchStatusAdapter(getActivity(), punchStatusResponses);
                                  punchStatusLVID.setAdapter(punchStatusAdapter);
                              }
                          } }
                          else{
                              nodataTVID.setVisibility(View.VISIBLE);
                          }
                  } else {
                      nodataTVID.setVisibility(View.VISIBLE);
                  }
              }

              // Network errors and unparseable replies land here; the list keeps whatever
              // visibility it had.
              @Override
              public void onFailure(Call<ArrayList<PunchStatusResponse>> call,
                                    Throwable t) {
                  progressBar.setVisibility(View.GONE);
                  nodataTVID.setVisibility(View.VISIBLE);
              }
          });
    }
    /**
     * Refetches on every resume, so the list is reloaded each time the fragment returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
 if(IntCheck.isOnline(getActivity())){
     getPunchStatusList();
 }

 else {
     Toast.makeText(getActivity(),"There is no internet connection....!",Toast.LENGTH_SHORT).show();
     nodataTVID.setVisibility(View.GONE);
 }

    }
    }
