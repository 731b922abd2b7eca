/*
 * Collects a site-visit record (project, contact person, number, location and remarks) and submits
 * it for the signed-in user. onCreate reads the user id that LoginForm saved under "userid". The
 * submit button calls validations, which reads the five fields, builds a GET URL and passes it to
 * submitResponse. submitResponse queues a Volley JsonArrayRequest on the AppSingleton queue. It
 * reports each returned element's status in a toast and closes the screen on success.
 */
package tranquil.crm.woodstock;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;
import tranquil.crm.woodstock.newfolder.AppSingleton;

public class SiteVisitsActivity extends AppCompatActivity {
    Toolbar toolbar;
    EditText projectname,name,number,location,remarks;
    Button submitBtn;
    String projectnameS,nameS,numberS,locationS,remarksS,useridDashboard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_visits);
        // Read once when the screen is created; it is placed in the URL without encoding.
        useridDashboard = SharedPreference.getPreferences(this, "userid");
        toolbar = findViewById(R.id.toolbars);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        projectname=findViewById(R.id.projectNameETID);
        name=findViewById(R.id.nameETID);
        number=findViewById(R.id.numberETID);
        location=findViewById(R.id.locationETID);
        remarks=findViewById(R.id.remarksETID);
        submitBtn=findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validations();
            }
        });
    }

    private void validations() {
        projectnameS=projectname.getText().toString();
        nameS=name.getText().toString();
        numberS=number.getText().toString();
        locationS=location.getText().toString();
        remarksS=remarks.getText().toString();
        // Only connectivity is checked here. Empty fields are not rejected and are sent as empty
        // parameters.
        if(IntCheck.isOnline(SiteVisitsActivity.this)){
            // user input is encoded so it cannot break or add query parameters
            String url=Urls.MAINURL+"addsitevisit"+"?project_name="+Uri.encode(projectnameS)+"&person_name="+Uri.encode(nameS)
                    +"&contact_number="+Uri.encode(numberS)+"&user_id="+useridDashboard+"&location="+Uri.encode(locationS)+"&remarks="+Uri.encode(remarksS);
            submitResponse(url);
        }else {
            Toast.makeText(this, "Please check your internet connection...!", Toast.LENGTH_SHORT).show();
        }

    }

    private void submitResponse(String url) {
        ProgressDialog progressDialog = ProgressDialog.show(SiteVisitsActivity.this, null, "Loading...");
        progressDialog.show();
        // This JsonArrayRequest constructor takes only a URL and listeners, which makes it a GET
        // request with no body.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                if (response == null) {
                    Toast.makeText(SiteVisitsActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
                } else {
                    String status,texmsg;
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            // optString returns "" for a missing key, so a missing status counts
                            // as failure and a missing texmsg shows an empty toast.
                            status = jsonObject.optString("status");
                            texmsg = jsonObject.optString("texmsg");
                            // Each element is handled separately. A success shows the server's own
                            // message and finishes, and a failure leaves the form filled in for a
                            // retry.
                            if (status.equals("1")) {
                                Toast.makeText(SiteVisitsActivity.this, texmsg, Toast.LENGTH_SHORT).show();
                                finish();
                            }else {
                                Toast.makeText(SiteVisitsActivity.this, "Submission failed..", Toast.LENGTH_SHORT).show();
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
                // Reached on network failure, timeout, HTTP error status, or a body that is not a
                // JSON array, and all of these get the same message.
                Toast.makeText(SiteVisitsActivity.this, "Something went wrong at server side", Toast.LENGTH_SHORT).show();
            }
        });
        // The empty tag groups this request with nothing in particular on the shared queue.
        AppSingleton.getInstance(SiteVisitsActivity.this).addToRequestQueue(jsonArrayRequest, "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown,
                // before the screen goes back.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
