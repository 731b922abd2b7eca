/*
 * Lets an employee request leave for a date range and sends the request to the server through the
 * Retrofit ApiInterface. onCreate reads the leave type id from the launching intent and the user
 * id from SharedPreference. It also fills both date labels with today and wires the two date rows
 * and the submit button to onClick. The date pickers write only to the labels; validation later
 * copies the labels and text fields into the String fields that submitLeave sends. A reply whose
 * status is "1" shows the server's message and closes the screen, and other outcomes show a
 * failure toast.
 */
package tranquil.crm.woodstock.AttendanceModule;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.AttendanceModule.Responses.PunchRequestResponse;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;

public class ApplyLeaveActivity extends AppCompatActivity implements View.OnClickListener {

    EditText emergencyETID,leaveNotesETID;
    TextView fromDateTVID,toDateTVID;
    RelativeLayout fromDateRL,toDateRL;
    Button applyLeaveBtn;
    /**
     * Year, zero-based month and day used only to seed the two date pickers; they are reset to
     * today before each picker opens, so a chosen date is never held here.
     */
    private int fromYear,toYear,fromMonth,toMonth;
    private int fromDay,toDay;
    /**
     * Request values sent by submitLeave; validation refreshes all of them except leaveID and
     * userID from the screen on each submit.
     */
    String leaveID,userID,emergencyID,fromDateID,toDateID,notesID;
    int dateDiffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_leave);

        // LEAVE_ID comes from the caller's extras; with no extras leaveID stays null and is passed
        // to the request as it is.
        if (getIntent() != null)
        {
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null)
            {
                leaveID = bundle.getString("LEAVE_ID");
            }
        }

        userID = SharedPreference.getPreferences(ApplyLeaveActivity.this,"userid");

        TextView headerTittleTVID = (TextView)findViewById(R.id.headerTittleTVID);
        headerTittleTVID.setText("APPLY LEAVE");

        LinearLayout backBtnLL = (LinearLayout)findViewById(R.id.backBtnLL);
        backBtnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fromDateTVID = (TextView)findViewById(R.id.fromDateTVID);
        toDateTVID = (TextView)findViewById(R.id.toDateTVID);
        leaveNotesETID = (EditText)findViewById(R.id.leaveNotesETID);
        emergencyETID = (EditText)findViewById(R.id.emergencyETID);
        fromDateRL = (RelativeLayout)findViewById(R.id.fromDateRL);
        toDateRL = (RelativeLayout)findViewById(R.id.toDateRL);
        applyLeaveBtn = (Button)findViewById(R.id.applyLeaveBtn);

        applyLeaveBtn.setOnClickListener(this);
        fromDateRL.setOnClickListener(this);
        toDateRL.setOnClickListener(this);

        final Calendar calendar1 = Calendar.getInstance();
        fromYear = calendar1.get(Calendar.YEAR);
        fromMonth = calendar1.get(Calendar.MONTH);
        fromDay = calendar1.get(Calendar.DAY_OF_MONTH);
        // Calendar months run 0 to 11, so one is added for display. No zero padding is done, so
        // month index 2 and day 5 appear in the label as 3 and 5.
        fromDateTVID.setText(fromYear + "-" + (fromMonth + 1) + "-" + fromDay);

        final Calendar calendar2 = Calendar.getInstance();
        toYear = calendar2.get(Calendar.YEAR);
        toMonth = calendar2.get(Calendar.MONTH);
        toDay = calendar2.get(Calendar.DAY_OF_MONTH);
        toDateTVID.setText(toYear + "-" + (toMonth + 1) + "-" + toDay);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {

            case R.id.applyLeaveBtn:
                validation();
                break;

            case R.id.fromDateRL:

                // The picker is seeded from a fresh Calendar each time, so it always opens on
                // today rather than on the date already in the label.
                final Calendar calendar1 = Calendar.getInstance();

                fromYear = calendar1.get(Calendar.YEAR);
                fromMonth = calendar1.get(Calendar.MONTH);
                fromDay = calendar1.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog FromdatePickerDialog = new DatePickerDialog(ApplyLeaveActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
                    {
                        // Only the label changes; validation reads this text, so the label is the
                        // single record of the chosen start date.
                        fromDateTVID.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                },fromYear,fromMonth,fromDay);

                FromdatePickerDialog.show();

                break;

            case R.id.toDateRL:

                final Calendar calendar2 = Calendar.getInstance();

                toYear = calendar2.get(Calendar.YEAR);
                toMonth = calendar2.get(Calendar.MONTH);
                toDay = calendar2.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog ToDatePickerDialog = new DatePickerDialog(ApplyLeaveActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // As with the start date, the label text is what gets submitted as the end
                        // date.
                        toDateTVID.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, toYear, toMonth, toDay);
                ToDatePickerDialog.show();

                break;
        }
    }

    private void validation() {

        // Values are read again on every tap, so edits made after a failed submit are picked up.
        emergencyID = emergencyETID.getText().toString();
        notesID = leaveNotesETID.getText().toString();
        fromDateID = fromDateTVID.getText().toString();
        toDateID = toDateTVID.getText().toString();


        // The emergency contact is checked before the notes, so only the first empty field is
        // reported; the two date labels always hold text and are not checked.
        if (TextUtils.isEmpty(emergencyID)) {
            Toast.makeText(ApplyLeaveActivity.this, "Please enter your emergency contact number", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(notesID)) {
            Toast.makeText(ApplyLeaveActivity.this, "Please enter some notes", Toast.LENGTH_SHORT).show();
            return;
        }

        // The network check runs only after both fields pass, so an offline device still gets the
        // field messages first.
        if (IntCheck.isOnline(ApplyLeaveActivity.this))
        {
            submitLeave();
        }
        else
        {
            Toast.makeText(this, "There is no internet connection....!", Toast.LENGTH_SHORT).show();
        }

    }

    private void submitLeave() {

        // ProgressDialog.show both creates and displays the dialog. It is dismissed in both
        // callbacks, which Retrofit delivers on the main thread on Android, so the toasts and
        // finish can touch the UI.
        final ProgressDialog progressDialog = ProgressDialog.show(ApplyLeaveActivity.this,null,"Leave applying under process please wait.....");
        progressDialog.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Argument order follows the ApiInterface method: user, leave id, from date, to date,
        // notes, emergency contact.
        final Call<ArrayList<PunchRequestResponse>> call = apiInterface.getApplyLeaveResponse(userID,leaveID,fromDateID,toDateID,notesID,emergencyID);
        call.enqueue(new Callback<ArrayList<PunchRequestResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<PunchRequestResponse>> call, Response<ArrayList<PunchRequestResponse>> response) {

                progressDialog.dismiss();
                // A null body or a code other than 200 ends here with no message, so the user only
                // sees the dialog close.
                if( response.body() != null && response.code() == 200  )
                {
                    ArrayList<PunchRequestResponse> list = response.body();
                    if(!list.isEmpty() && list.size()>0)
                    {

                        // Every element is handled, and finish does not stop the loop, so a list
                        // holding a success and a failure shows both toasts before the screen
                        // closes.
                        for(int i=0;i<list.size();i++)
                        {
                            String status = list.get(i).getStatus();
                            if(status.equals("1"))
                            {
                                Toast.makeText(ApplyLeaveActivity.this, list.get(i).getTexmsg(), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            else
                            {
                                Toast.makeText(ApplyLeaveActivity.this, "Leave request failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(ApplyLeaveActivity.this, "Leave request failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PunchRequestResponse>> call, Throwable t) {

                progressDialog.dismiss();
                Toast.makeText(ApplyLeaveActivity.this, "Leave request failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
