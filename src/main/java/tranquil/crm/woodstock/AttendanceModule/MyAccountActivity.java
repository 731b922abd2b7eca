/*
 * Loads the signed-in user's profile from the server and shows it in text views. onCreate reads
 * the user id saved under "userid" and binds the views. Only when IntCheck reports a connection
 * does it call getMyAccountDetails; offline, it just shows a toast. The request runs
 * asynchronously through Retrofit, and its callback dismisses the progress dialog before filling
 * the views or reporting an error.
 */
package tranquil.crm.woodstock.AttendanceModule;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tranquil.crm.woodstock.AttendanceModule.Responses.MyAccountResponse;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;

public class MyAccountActivity extends AppCompatActivity {

    TextView userNameTVID,userNumberTVID,userEmailTVID,userPasswordTVID,userDepartmentTVID,userManagerTVID;

    /**
     * Read once in onCreate and used as the only request argument.
     */
    String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        TextView headerTittleTVID = (TextView)findViewById(R.id.headerTittleTVID);
        headerTittleTVID.setText(R.string.myacc);

        LinearLayout backBtnLL = (LinearLayout)findViewById(R.id.backBtnLL);
        backBtnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        userID = SharedPreference.getPreferences(MyAccountActivity.this,"userid");

        userNameTVID = (TextView)findViewById(R.id.userNameTVID);
        userNumberTVID = (TextView)findViewById(R.id.userNumberTVID);
        userEmailTVID = (TextView)findViewById(R.id.userEmailTVID);
        userPasswordTVID = (TextView)findViewById(R.id.userPasswordTVID);
        userDepartmentTVID = (TextView)findViewById(R.id.userDepartmentTVID);
        userManagerTVID = (TextView)findViewById(R.id.userManagerTVID);

        // Without a connection, no request and no progress dialog are created, so the views keep
        // their layout text.
        if (IntCheck.isOnline(MyAccountActivity.this))
        {
            getMyAccountDetails();
        }
        else {
            Toast.makeText(this, "There is no internet connection...!", Toast.LENGTH_SHORT).show();
        }


    }

    private void getMyAccountDetails() {

        // Created before the call is queued and dismissed first in both callbacks, so it never
        // outlives a finished request.
        final ProgressDialog progressDialog = ProgressDialog.show(MyAccountActivity.this, null, "Loading your details please wait....");
        progressDialog.show();


        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // getDetails takes only the user id; the reply is a list of account records.
        final Call<ArrayList<MyAccountResponse>> call = apiInterface.getDetails(userID);

        call.enqueue(new Callback<ArrayList<MyAccountResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<MyAccountResponse>> call, Response<ArrayList<MyAccountResponse>> response) {

                progressDialog.dismiss();

                // A null body or a non-200 code falls through with no message, leaving the views
                // unchanged.
                if(response.body() != null && response.code()==200)
                {
                    ArrayList<MyAccountResponse>list = response.body();

                    if (!list.isEmpty() && list.size()>0) {

                        // Each record overwrites the same five views, so the last record wins; a
                        // two-record reply shows the second record's details.
                        for (int i = 0; i < list.size(); i++)
                        {
                            userNameTVID.setText(list.get(i).getEmp_name());
                            userNumberTVID.setText(list.get(i).getEmp_mobile());
                            userEmailTVID.setText(list.get(i).getEmp_email());
                            userDepartmentTVID.setText(list.get(i).getEmp_department());
                            userManagerTVID.setText(list.get(i).getEmp_manager());
                        }

                    }
                    else
                    {
                        // Reached when the server returns an empty list, which is reported much
                        // like a failed call.
                        Toast.makeText(MyAccountActivity.this, "Something went wrong at server side.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MyAccountResponse>> call, Throwable t) {
                progressDialog.dismiss();

                // Retrofit calls onFailure for network errors and unreadable bodies, not for HTTP
                // error codes, which go to onResponse.
                Toast.makeText(MyAccountActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
