/*
 * Signs a user in with email and password. onCreate wires the sign-in button only when a network
 * is connected; otherwise it shows a dialog whose OK closes the screen. On a tap, onClick
 * validates both fields and calls loginResponse, which sends the credentials through a Retrofit
 * call built from ApiClient and ApiInterface. On a status of "1", it saves the user's details with
 * SharedPreference and opens NewCrmDesignActivity. MyAsynclogin is another path that POSTs the
 * same credentials as a form body through HttpURLConnection and saves the same keys from the
 * parsed JSON. The credentials reach both paths through the jlogemail and jlogpassword fields.
 */
package tranquil.crm.woodstock;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiClient;
import tranquil.crm.woodstock.AttendanceModule.RestApis.ApiInterface;
import tranquil.crm.woodstock.CrmNewModule.NewCrmDesignActivity;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;

public class LoginForm extends AppCompatActivity implements View.OnClickListener {
    Button signin, signup;
    TextView forgetpassword;
    EditText logemail, logpassword;
    /**
     * Counts the checks passed on the current tap and is reset to 0 at the start of each sign-in
     * click.
     */
    Integer logincount = 0;
    /**
     * onClick writes jlogemail, jlogpassword and jloginfcmtoken. MyAsynclogin writes loginstatus
     * and the returned user fields before saving them.
     */
    String jlogemail, jlogpassword, juserid, jemail, jpassword, jconfirmpassword, jphonenumber, jusertype, jrefermyid,
            jstatus, jvendorid, juserfullname, jloginfcmtoken,loginstatus;
    AlertDialog.Builder builder;
    String token = "121", tokens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_form);
        logemail = (EditText) findViewById(R.id.etlggemail);
        logpassword = (EditText) findViewById(R.id.etlgpassword);
        signin = (Button) findViewById(R.id.butlogsignin);
        forgetpassword = (TextView) findViewById(R.id.tvlogforgotpassword);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so it is tested before
        // isConnected. Without a connection, the sign-in button gets no listener and taps on it do
        // nothing.
        if (networkInfo != null && networkInfo.isConnected()) {
            signin.setOnClickListener(this);
        } else {
            builder = new AlertDialog.Builder(LoginForm.this);
            builder.setCancelable(false);
            builder.setTitle("Alert!");
            builder.setMessage("Please check your network connection");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK closes the login screen, since it cannot sign in without a connection at
                    // creation time.
                    finish();
                }
            });
            builder.create().show();
        }
        // These three views always get the shared listener. onClick has no case for the two field
        // ids, so taps on the fields do nothing there.
        forgetpassword.setOnClickListener(this);
        logemail.setOnClickListener(this);
        logpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butlogsignin:
                // Spaces in both fields become %20 before validation and before the values are
                // sent.
                jlogemail = logemail.getText().toString().replace(" ", "%20");
                jlogpassword = logpassword.getText().toString().replace(" ", "%20");
                jloginfcmtoken = token;
                // Reset so that checks passed on an earlier tap do not count toward this one.
                logincount = 0;
                String testemail = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                // A valid email adds 1 to logincount; an invalid one marks the field and takes
                // focus.
                if (jlogemail.matches(testemail)) {
                    logincount++;
                } else {
                    logemail.setError("Enter Valid Eamil");
                    logemail.requestFocus();
                }
                if (jlogpassword.isEmpty()) {
                    logpassword.setError("Enter Valid Password");
                    logpassword.requestFocus();
                } else {
                    logincount++;
                }
                // The password test runs twice, so a non-empty password adds 2 and a valid email
                // adds 1. logincount reaches 3 only when both pass. For example, a valid email
                // with an empty password gives 1 and shows "Enter All Values".
                if (jlogpassword.isEmpty()) {
                    logpassword.setError("Enter Valid Password");
                    logpassword.requestFocus();
                } else {
                    logincount++;
                }
                if (logincount == 3) {
                    // Connectivity is checked again at tap time, because the button listener was
                    // attached based only on the state in onCreate.
                    if (IntCheck.isOnline(LoginForm.this)) {
                        loginResponse();
                    }
                    else {
                        Toast.makeText(LoginForm.this, "Check Your Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(LoginForm.this, "Enter All Values", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvlogforgotpassword:
                startActivity(new Intent(LoginForm.this, ForgotPassword.class));
                break;

        }
    }

    private void loginResponse()
    {

        ProgressDialog progressDialog=ProgressDialog.show(LoginForm.this,null,"Signing In...");

        progressDialog.show();
        // Retrofit builds the request from ApiInterface.getLoginDetails using the prepared email
        // and password. enqueue runs it off the main thread and delivers callbacks on the main
        // thread, so the callbacks can touch the dialog and show toasts directly.
        Call<ArrayList<LoginResponse>>arrayListCall= ApiClient.getClient().create(ApiInterface.class).getLoginDetails(jlogemail,jlogpassword);
        arrayListCall.enqueue(new retrofit2.Callback<ArrayList<LoginResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<LoginResponse>> call, Response<ArrayList<LoginResponse>> response) {
                progressDialog.dismiss();
                // Only a non-null body with HTTP code 200 is processed. Any other response just
                // dismisses the dialog, with no message.
                if (response.body()!=null){
                    if(response.code()==200){
                        ArrayList<LoginResponse> arrayList = response.body();
                        for (int i = 0; i < arrayList.size(); i++) {
                            // Each element with status "1" saves the profile and opens the main
                            // screen. Any other element shows a toast, so a mixed array can do
                            // both.
                            if (arrayList.get(i).getStatus().equals("1")) {
                                // The "" + prefix turns each value into a String, so a missing
                                // value is stored as the text "null".
                                SharedPreference.setPreference(LoginForm.this, "userid", "" + arrayList.get(i).getUser_id());
                                SharedPreference.setPreference(LoginForm.this, "email", "" + arrayList.get(i).getUser_email());
                                SharedPreference.setPreference(LoginForm.this, "phonenumber", "" + arrayList.get(i).getMobile());
                                SharedPreference.setPreference(LoginForm.this, "username", "" + arrayList.get(i).getUser_name());
                                SharedPreference.setPreference(LoginForm.this, "usertype", "" + arrayList.get(i).getUser_type());
                                SharedPreference.setPreference(LoginForm.this, "regcount", "6");
                                // The password is stored as typed (after the %20 replacement).
                                // SplashScreen reads it back on the next launch, together with
                                // "email" and "regcount", to re-check the login.
                                SharedPreference.setPreference(LoginForm.this, "PASSWORD_CHECK", jlogpassword);
                                SharedPreference.setPreference(LoginForm.this, "EMAIL_CHECK", "" + arrayList.get(i).getUser_email());
                                SharedPreference.setPreference(LoginForm.this, "USER_PIC", ""+arrayList.get(i).getProfile_pic());
                                startActivity(new Intent(LoginForm.this, NewCrmDesignActivity.class));
                                // Finishing after starting the next activity removes the login
                                // screen, so back from the main screen does not return here.
                                finish();
                            } else {
                                Toast.makeText(LoginForm.this, "Enter Valid Details", Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                }
            }
            @Override
            public void onFailure(Call<ArrayList<LoginResponse>> call, Throwable t) {
                progressDialog.dismiss();
                // Network failures and unparseable bodies both reach this callback and show the
                // same message as rejected credentials.
                Toast.makeText(LoginForm.this,"Enter Valid Details",Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Does the same sign-in with a raw HttpURLConnection POST and a hand-written form body. It
     * saves the same preference keys as loginResponse, except the profile picture.
     */
    class MyAsynclogin extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(LoginForm.this, null, "Signing In...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            String url = Urls.LOGIN;
            try {
                URL urll = new URL(url);
                HttpURLConnection con = (HttpURLConnection) urll.openConnection();
                con.setRequestMethod("POST");
                // setDoOutput must be enabled before getOutputStream, or writing the request body
                // fails.
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Each value is URL-encoded, so the body matches the form content type set above.
                con.getOutputStream().write(("email=" + URLEncoder.encode(jlogemail, "UTF-8") + "&password=" + URLEncoder.encode(jlogpassword, "UTF-8")).getBytes("UTF-8"));
                InputStream is = new BufferedInputStream(con.getInputStream());
                // This reader joins every line of the reply, unlike the first-line reader in
                // ForgotPassword.
                result = inputStreamToString(is);

            } catch (Exception ae) {
                ae.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    loginstatus = json.getString("status");
                    // "1" saves the returned user fields and opens the main screen. "0" shows an
                    // error. Any other status does nothing.
                    if (loginstatus.equals("1")) {
                        juserid = json.getString("user_id");
                        jemail = json.getString("user_email");
                        jphonenumber = json.getString("mobile");
                        juserfullname = json.getString("user_name");
                        jusertype = json.getString("user_type");
                        SharedPreference.setPreference(LoginForm.this, "userid", "" + juserid);
                        SharedPreference.setPreference(LoginForm.this, "email", "" + jemail);
                        SharedPreference.setPreference(LoginForm.this, "phonenumber", "" + jphonenumber);
                        SharedPreference.setPreference(LoginForm.this, "username", "" + juserfullname);
                        SharedPreference.setPreference(LoginForm.this, "usertype", "" + jusertype);
                        SharedPreference.setPreference(LoginForm.this, "regcount", "6");
                        SharedPreference.setPreference(LoginForm.this, "PASSWORD_CHECK", jlogpassword);
                        // EMAIL_CHECK takes the email returned by the server, while PASSWORD_CHECK
                        // takes the typed password.
                        SharedPreference.setPreference(LoginForm.this, "EMAIL_CHECK", jemail);
                        startActivity(new Intent(LoginForm.this, NewCrmDesignActivity.class));
                        finish();
                    }
                    if (loginstatus.equals("0"))
                    {

                        Toast.makeText(LoginForm.this,"Enter Valid Details",Toast.LENGTH_LONG).show();
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Lines are appended without separators. On an IOException, the text read so far is
         * returned.
         */
        private String inputStreamToString(InputStream is) {


            String line;
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            try {
                while ((line = br.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return stringBuilder.toString();
        }
    }

}
