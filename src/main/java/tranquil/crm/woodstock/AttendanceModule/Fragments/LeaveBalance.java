/*
 * Shows the user's balance for four leave types, with ids "1" to "4", working each balance out on
 * the device as allowed minus approved. For each type, an API request returns the approved count,
 * and its callback writes that count into the approved view. The callback then reads the allowed
 * figure back from the allowed view's current text, subtracts, and writes the balance. When the
 * balance is zero or negative it swaps the Apply button for the Insufficient button. The four
 * requests run independently, from onCreateView and again on every onResume, and tapping an Apply
 * button opens ApplyLeaveActivity with the matching leave id.
 */
package tranquil.crm.woodstock.AttendanceModule.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.AttendanceModule.ApplyLeaveActivity;
import tranquil.crm.woodstock.AttendanceModule.Responses.ApprovedResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.CoResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.ElResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.SlResponse;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.SharedPreference;

public class LeaveBalance extends Fragment implements View.OnClickListener {

    /**
     * Leave-type ids sent both to the API and, as the LEAVE_ID extra, to ApplyLeaveActivity; each
     * type's request and its Apply button must use the same id.
     */
    String cl_id = "1", sl_id = "2", el_id = "3", co_id = "4", user_id;
    LinearLayout clLL, slLL, elLL, coLL;
    TextView clAllowedTVID, clApprovedTVID, clBalanceTVID;
    TextView slAllowedTVID, slApprovedTVID, slBalanceTVID;
    TextView elAllowedTVID, elApprovedTVID, elBalanceTVID;
    TextView coAllowedTVID, coApprovedTVID, coBalanceTVID;
    Button clApproveBtn, clInsufficiantBtn;
    Button slApplyBtn, slInsufficcientBtn;
    Button elApplyBtn, elInsufficientBtn;
    Button coApplyBtn, coInsufficientBtn;
    /**
     * These String and int fields per type hold the values of the last computation; the anonymous
     * callbacks assign them, and nothing else in this class reads them.
     */
    String clAllowedS, clApprovedS, clBalanceS;
    int clAllowed, clApproved, clBalance;
    String slAllowedS, slApprovedS, slBalanceS;
    int slAllowed, slApproved, slBalance;
    String elAllowedS, elApprovedS, elBalanceS;
    int elAllowed, elApproved, elBalance;
    String coAllowedS, coApprovedS, coBalanceS;
    int coAllowed, coApproved, coBalance;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_leave_balance, container, false);

        // Read before the four requests below are issued, since every call passes it.
        user_id = SharedPreference.getPreferences(getActivity(), "userid");

        clLL = view.findViewById(R.id.clLL);
        slLL = view.findViewById(R.id.slLL);
        elLL = view.findViewById(R.id.elLL);
        coLL = view.findViewById(R.id.coLL);

        clAllowedTVID = view.findViewById(R.id.clAllowedTVID);
        clApprovedTVID = view.findViewById(R.id.clApprovedTVID);
        clBalanceTVID = view.findViewById(R.id.clBalanceTVID);

        slAllowedTVID = view.findViewById(R.id.slAllowedTVID);
        slApprovedTVID = view.findViewById(R.id.slApprovedTVID);
        slBalanceTVID = view.findViewById(R.id.slBalanceTVID);

        elAllowedTVID = view.findViewById(R.id.elAllowedTVID);
        elApprovedTVID = view.findViewById(R.id.elApprovedTVID);
        elBalanceTVID = view.findViewById(R.id.elBalanceTVID);

        coAllowedTVID = view.findViewById(R.id.coAllowedTVID);
        coApprovedTVID = view.findViewById(R.id.coApprovedTVID);
        coBalanceTVID = view.findViewById(R.id.coBalanceTVID);

        clApproveBtn = view.findViewById(R.id.clApproveBtn);
        clInsufficiantBtn = view.findViewById(R.id.clInsufficiantBtn);

        slApplyBtn = view.findViewById(R.id.slApplyBtn);
        slInsufficcientBtn = view.findViewById(R.id.slInsufficcientBtn);

        elApplyBtn = view.findViewById(R.id.elApplyBtn);
        elInsufficientBtn = view.findViewById(R.id.elInsufficientBtn);

        coApplyBtn = view.findViewById(R.id.coApplyBtn);
        coInsufficientBtn = view.findViewById(R.id.coInsufficientBtn);

        // Listeners go on all eight buttons, but onClick handles only the four Apply ids. The four
        // loads follow these lines and run only once the views they write are bound.
        clApproveBtn.setOnClickListener(this);
        clInsufficiantBtn.setOnClickListener(this);
        slApplyBtn.setOnClickListener(this);
        slInsufficcientBtn.setOnClickListener(this);
        elApplyBtn.setOnClickListener(this);
        elInsufficientBtn.setOnClickListener(this);
        coApplyBtn.setOnClickListener(this);
        coInsufficientBtn.setOnClickListener(this);

        //EL
        getElApprovedCount();

        //CL
        getCLApprovedCount();

        //SL
        getSLApprovedCount();

        //Co
        getCoApprovedCount();


        return view;
    }

    /**
     * Comp-off: fetches the approved count for co_id and works out the balance from it. This
     * handler alone also shows a Toast for a null body or a non-200 code.
     */
    private void getCoApprovedCount() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<CoResponse>> call = apiInterface.getCo(user_id, co_id);
        call.enqueue(new Callback<ArrayList<CoResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CoResponse>> call, Response<ArrayList<CoResponse>> response) {
                // A response can arrive after the fragment is detached; returning here keeps a
                // null activity away from the Toast and the views.
                if (getActivity() == null) return;

                if (response.body() != null && response.code() == 200) {
                    ArrayList<CoResponse> counOffResponses = response.body();

                    // The loop runs once per record and each record overwrites the same views, so
                    // the last record's count decides the balance shown. An empty list runs no
                    // iterations and shows no message.
                    for (int i = 0; i < counOffResponses.size(); i++) {
                        if (!counOffResponses.isEmpty() && counOffResponses.size() > 0) {
                            //set data
                            coApprovedTVID.setText(counOffResponses.get(i).getApproved());

                            // The allowed figure comes from whatever coAllowedTVID currently
                            // shows, not from the response. Both texts must be plain integers, or
                            // parseInt throws NumberFormatException.
                            coAllowedS = coAllowedTVID.getText().toString();
                            coApprovedS = coApprovedTVID.getText().toString();

                            //convert String to Int
                            coAllowed = Integer.parseInt(coAllowedS);
                            coApproved = Integer.parseInt(coApprovedS);

                            //subtraction
                            coBalance = coAllowed - coApproved;

                            //convert int to string
                            coBalanceS = Integer.toString(coBalance);

                            // Example: allowed "10" and approved "3" give a balance of 7, written
                            // as "7", and the buttons stay as they are. Approved "12" gives -2,
                            // which takes the negative branch below.
                            coBalanceTVID.setText(coBalanceS);

                            // Zero and negative balances both hide Apply and show Insufficient; a
                            // positive balance leaves both buttons unchanged. Comparing with "0"
                            // matches only a balance of exactly zero, since Integer.toString
                            // yields "0" for nothing else.
                            if (coBalanceS.equals("0")) {
                                coApplyBtn.setVisibility(View.GONE);
                                coInsufficientBtn.setVisibility(View.VISIBLE);

                            } else if (coBalance < 0) {
                                coApplyBtn.setVisibility(View.GONE);
                                coInsufficientBtn.setVisibility(View.VISIBLE);
                            }

                        } else {
                            Toast.makeText(getActivity(), "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                        }
                    }


                } else {
                    // A null body or a non-200 code is reported with the same message as a network
                    // failure.
                    Log.d("Error", "");
                    Toast.makeText(getActivity(), "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<CoResponse>> call, Throwable t) {
                // The same detached check as in onResponse, done before the Toast needs an
                // activity.
                if (getActivity() == null) return;
                Log.d("Error", "");
                Toast.makeText(getActivity(), "Something went wrong at server side", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Earned leave: follows the comp-off flow and also shows a progress dialog with a loading
     * message while the request runs.
     */
    private void getElApprovedCount() {
        // The dialog reference is final so the anonymous callbacks can dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "Loading leaves please wait....");
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<ElResponse>> call = apiInterface.getEL(user_id, el_id);
        call.enqueue(new Callback<ArrayList<ElResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<ElResponse>> call, Response<ArrayList<ElResponse>> response) {
                if (getActivity() == null) return;
                // Once the fragment is known attached, dismissed before any other check, so a null
                // body or a non-200 code still closes the dialog.
                progressDialog.dismiss();
                if (response.body() != null && response.code() == 200) {
                    ArrayList<ElResponse> elResponses = response.body();
                    // An empty list, a null body or a non-200 code gives no Toast here; only a
                    // network failure does.
                    if (!elResponses.isEmpty() && elResponses.size() > 0) {
                        for (int i = 0; i < elResponses.size(); i++) {

                            //Set data
                            elApprovedTVID.setText(elResponses.get(i).getApproved());

                            //string
                            elAllowedS = elAllowedTVID.getText().toString();
                            elApprovedS = elApprovedTVID.getText().toString();

                            //convert string to integer
                            elAllowed = Integer.parseInt(elAllowedS);
                            // Example: allowed "15" and approved "15" give 0, so the balance
                            // string "0" takes the first branch and Apply is hidden.
                            elApproved = Integer.parseInt(elApprovedS);

                            //subtraction
                            elBalance = elAllowed - elApproved;
                            elBalanceS = Integer.toString(elBalance);
                            elBalanceTVID.setText(elBalanceS);

                            if (elBalanceS.equals("0")) {
                                elApplyBtn.setVisibility(View.GONE);
                                elInsufficientBtn.setVisibility(View.VISIBLE);
                            } else if (elBalance < 0) {
                                elApplyBtn.setVisibility(View.GONE);
                                elInsufficientBtn.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ElResponse>> call, Throwable t) {
                // The dialog is also dismissed on a network failure, before the Toast.
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Something went wrong at server side", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sick leave: the same computation as comp-off, with no detached check, no progress indicator
     * and no error message.
     */
    private void getSLApprovedCount() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<SlResponse>> call = apiInterface.getSL(user_id, sl_id);
        call.enqueue(new Callback<ArrayList<SlResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<SlResponse>> call, Response<ArrayList<SlResponse>> response) {

                if (response.body() != null && response.code() == 200) {

                    ArrayList<SlResponse> slResponses = response.body();

                    // Each record overwrites the SL views in turn, so the last record's approved
                    // count decides the balance.
                    if (!slResponses.isEmpty() && slResponses.size() > 0) {
                        for (int i = 0; i < slResponses.size(); i++) {
                            slApprovedTVID.setText(slResponses.get(i).getApproved());
                            slAllowedS = slAllowedTVID.getText().toString();
                            slApprovedS = slApprovedTVID.getText().toString();

                            // Both texts must parse as integers; the allowed one again comes from
                            // the view, not the response.
                            slAllowed = Integer.parseInt(slAllowedS);
                            slApproved = Integer.parseInt(slApprovedS);

                            //subtraction
                            slBalance = slAllowed - slApproved;

                            //convert Integer to String
                            slBalanceS = Integer.toString(slBalance);

                            slBalanceTVID.setText(slBalanceS);

                            // Example: allowed "7" and approved "8" give -1, which skips the "0"
                            // branch and takes the negative one.
                            if (slBalanceS.equals("0")) {
                                slApplyBtn.setVisibility(View.GONE);
                                slInsufficcientBtn.setVisibility(View.VISIBLE);
                            } else if (slBalance < 0) {
                                slApplyBtn.setVisibility(View.GONE);
                                slInsufficcientBtn.setVisibility(View.VISIBLE);
                            }

                        }

                    }
                }
            }

            // Failures are ignored, and the SL views keep their previous contents.
            @Override
            public void onFailure(Call<ArrayList<SlResponse>> call, Throwable t) {

            }
        });
    }

    /**
     * Casual leave: uses getApprovedList with cl_id. This type's Apply button is clApproveBtn, and
     * the balance is worked out the same way as for the other types.
     */
    private void getCLApprovedCount() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<ApprovedResponse>> call = apiInterface.getApprovedList(user_id, cl_id);
        call.enqueue(new Callback<ArrayList<ApprovedResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<ApprovedResponse>> call, Response<ArrayList<ApprovedResponse>> response) {

                if (response.body() != null && response.code() == 200) {

                    ArrayList<ApprovedResponse> approvedResponses = response.body();

                    if (!approvedResponses.isEmpty() && approvedResponses.size() > 0) {
                        for (int i = 0; i < approvedResponses.size(); i++) {

                            //Set the leave approved count
                            clApprovedTVID.setText(approvedResponses.get(i).getApproved());

                            clAllowedS = clAllowedTVID.getText().toString();
                            clApprovedS = clApprovedTVID.getText().toString();

                            //Convert String To Int
                            clAllowed = Integer.parseInt(clAllowedS);
                            clApproved = Integer.parseInt(clApprovedS);

                            //Subtraction
                            clBalance = clAllowed - clApproved;

                            //Convert int to string
                            clBalanceS = Integer.toString(clBalance);

                            clBalanceTVID.setText(clBalanceS);

                            // A zero or negative casual-leave balance hides clApproveBtn and shows
                            // clInsufficiantBtn; a positive one changes neither.
                            if (clBalanceS.equals("0")) {
                                clApproveBtn.setVisibility(View.GONE);
                                clInsufficiantBtn.setVisibility(View.VISIBLE);
                            } else if (clBalance < 0) {
                                clApproveBtn.setVisibility(View.GONE);
                                clInsufficiantBtn.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                }
            }

            // Failures are ignored, and the CL views keep their previous contents.
            @Override
            public void onFailure(Call<ArrayList<ApprovedResponse>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onResume() {
        // onResume runs after onCreateView when the fragment is first shown, so each load is
        // issued again then, including the EL progress dialog. On later resumes, for example on
        // return from ApplyLeaveActivity, it reloads all four counts.
        super.onResume();
        getElApprovedCount();
        getCLApprovedCount();
        getSLApprovedCount();
        getCoApprovedCount();
    }

    @Override
    public void onClick(View v) {
        // Each Apply id starts ApplyLeaveActivity with its leave id in LEAVE_ID. Any other id,
        // including the Insufficient buttons, matches no case and does nothing.
        switch (v.getId()) {
            case R.id.clApproveBtn:
                Intent intent = new Intent(getActivity(), ApplyLeaveActivity.class);
                intent.putExtra("LEAVE_ID", cl_id);
                startActivity(intent);
                break;
            case R.id.slApplyBtn:
                Intent intent1 = new Intent(getActivity(), ApplyLeaveActivity.class);
                intent1.putExtra("LEAVE_ID", sl_id);
                startActivity(intent1);
                break;
            case R.id.elApplyBtn:
                Intent intent2 = new Intent(getActivity(), ApplyLeaveActivity.class);
                intent2.putExtra("LEAVE_ID", el_id);
                startActivity(intent2);
                break;
            case R.id.coApplyBtn:
                Intent intent3 = new Intent(getActivity(), ApplyLeaveActivity.class);
                intent3.putExtra("LEAVE_ID", co_id);
                startActivity(intent3);
                break;
        }
    }
}
