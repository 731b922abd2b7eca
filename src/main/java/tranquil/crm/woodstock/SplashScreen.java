/*
 * Chooses the first screen on launch by re-checking stored credentials with the server. onCreate
 * reads the email and password that LoginForm saved with SharedPreference and hands the check URL
 * to credentialsChecking. That method POSTs them as a form body through Volley. A status of "1"
 * opens NewCrmDesignActivity, while "0" or a request error opens LoginForm. onPause finishes this
 * activity, so the splash is not left on the back stack once another screen covers it.
 */
package tranquil.crm.woodstock;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;

import tranquil.crm.woodstock.CrmNewModule.NewCrmDesignActivity;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;
import tranquil.crm.woodstock.newfolder.AppSingleton;

public class SplashScreen extends AppCompatActivity {
    EditText ImageSet;
    /**
     * splascheck holds the same value LoginForm saves under "regcount". logincheck receives the
     * stored "regcount" value in onCreate.
     */
    public static String splascheck="6";
    public static String logincheck="";
    String emailStr,passwordStr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        final SharedPreference sharedPreference=new SharedPreference();
        logincheck = sharedPreference.getPreferences(this,"regcount");
        emailStr = sharedPreference.getPreferences(this,"email");
        // The password comes from the PASSWORD_CHECK key, which holds what the user last typed at
        // a successful sign-in.
        passwordStr = sharedPreference.getPreferences(this,"PASSWORD_CHECK");
        String url=Urls.MAINURL+"changepasswordstatus";
        credentialsChecking(url);
    }

    private void credentialsChecking(String url) {
        ProgressDialog progressDialog = ProgressDialog.show(SplashScreen.this, null, "Checking login credentials please wait...");
        progressDialog.show();
        // The null JSON body argument is replaced by the getBody override below, which sends the
        // credentials as a URL-encoded form instead of JSON.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                if (response == null) {
                    Toast.makeText(SplashScreen.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                } else {
                    String statusStr;
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            // optString gives "" for a missing status, which matches neither
                            // branch below.
                            statusStr = response.getJSONObject(i).optString("status");
                            if (statusStr.equals("1")){
                                // The new screen is started from a background thread after a short
                                // sleep. Every element is handled, so an array with several
                                // elements can start several screens.
                                new Thread() {
                                    public void run() {
                                        try {
                                            sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(new Intent(SplashScreen.this, NewCrmDesignActivity.class));
                                    }
                                }.start();
                            }else if (statusStr.equals("0")){
                                new Thread() {
                                    public void run() {
                                        try {sleep(10);}
                                        catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(new Intent(SplashScreen.this, LoginForm.class));
                                    }
                                }.start();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("CredCheck-->","Error"+error.getMessage());
                // Any request failure, including a body that is not a JSON array, sends the user
                // to the login screen.
                startActivity(new Intent(SplashScreen.this, LoginForm.class));
            }
        }) {
            @Override
            public String getBodyContentType() {
                // This content type matches the encoded form string that getBody returns.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                // Uri.Builder percent-encodes each value, and getEncodedQuery yields a string like
                // "email=a%40b.co&password=x". getBytes uses the platform default charset, which
                // is UTF-8 on Android.
                return new Uri.Builder().appendQueryParameter("email", emailStr).appendQueryParameter("password", passwordStr).build().getEncodedQuery().getBytes();
            }
        };
        AppSingleton.getInstance(SplashScreen.this).addToRequestQueue(jsonArrayRequest, "");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Finishing on pause keeps the splash out of the back stack. Back from the next screen
        // therefore does not return here, and any pause, even without navigation, closes the
        // splash.
        finish();
    }
}
