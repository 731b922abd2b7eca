/*
 * Lets a user ask for a password reset by email. Tapping submit checks the typed address against a
 * pattern and checks the network, then runs MyAsync, which POSTs the address as a query parameter
 * on a background thread and reads the reply. onPostExecute parses the reply as a JSON array and
 * shows a toast for each element based on its status, closing the screen when the status is "1".
 * The address moves from onClick to the worker thread through the femail field, so onClick must
 * set it before the task is executed.
 */
package tranquil.crm.woodstock;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.Urls;

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {
    EditText forpemail;
    Toolbar fotgotpastoolbar;
    Button forpcancel,forpsubmit;
    /**
     * Set in onClick just before MyAsync is executed, then read by doInBackground on the worker
     * thread.
     */
    String femail;
    AlertDialog.Builder builder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        fotgotpastoolbar=findViewById(R.id.toolbars);
        setSupportActionBar(fotgotpastoolbar);
        // getSupportActionBar is not null here because the toolbar was installed as the action bar
        // on the previous line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        forpemail=findViewById(R.id.etforgemailid);
        forpcancel=findViewById(R.id.butforgcancel);
        forpsubmit=findViewById(R.id.butforgsubmit);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        forpcancel.setOnClickListener(this);
        forpsubmit.setOnClickListener(this);


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The toolbar's up arrow arrives as android.R.id.home and is handled like the back
            // key. The case has no break, so the super call runs as well.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.butforgcancel:
                finish();
                break;
            case R.id.butforgsubmit:
                // Spaces become %20 before the pattern check, and the pattern has no % in any
                // class, so an address typed with a space fails validation and is never sent.
                femail=forpemail.getText().toString().replace(" ","%20");
                String testemail="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                if (femail.matches(testemail)) {
                    // Connectivity is checked at tap time, before any task is created, so an
                    // offline tap only shows the dialog.
                    if (IntCheck.isOnline(ForgotPassword.this)) {
                        new MyAsync().execute();
                    }
                    else {
                        builder = new AlertDialog.Builder(ForgotPassword.this);
                        // Not cancelable, so the dialog closes only through OK. The OK listener
                        // adds nothing to the default dismiss.
                        builder.setCancelable(false);
                        builder.setTitle("Alert!");
                        builder.setMessage("Please check your network connection");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    forpemail.setError("Enter Valid Eamil");
                    forpemail.requestFocus();
                }
                break;
        }
    }

    class MyAsync extends AsyncTask<Void,Void,String>{
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute dismisses it, whatever the outcome.
            progressDialog=ProgressDialog.show(ForgotPassword.this,null,"Updating Password ..");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result=null;
            try {
                // The encoded address is appended to Urls.FORGOTPASW after an & separator, so the
                // parameter travels in the URL and not in a request body.
                String url=Urls.FORGOTPASW+"&email="+URLEncoder.encode(femail,"UTF-8");
                URL urll=new URL(url);
                HttpURLConnection con=(HttpURLConnection)urll.openConnection();
                con.setRequestMethod("POST");
                InputStream is=new BufferedInputStream(con.getInputStream());
                // Only the first line of the reply is kept; see inputStreamToString.
                result=inputStreamToString(is);

            }
            catch (Exception ae)
            {
                // Any failure, including an HTTP error status that makes getInputStream throw,
                // leaves result null. onPostExecute reports that as a server-side problem.
                ae.printStackTrace();
            }
            return result;        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Null here means the request failed or the reply had no first line.
            if(result==null)
            {
                Toast.makeText(ForgotPassword.this, "Some Thing Went Wrong at Server Side", Toast.LENGTH_SHORT).show();
            }
            else {
                try {
                    String st;
                    // The reply must be a JSON array of objects, each with a "status" key. Any
                    // other shape throws and is only logged, so the user sees no message.
                    JSONArray jsonArray=new JSONArray(result);
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        st=jsonArray.getJSONObject(i).getString("status");
                        // "1" reports success and finishes the screen. Any other value reports
                        // failure and leaves the form open for another try. Every element is
                        // handled, so a two-element array produces two toasts.
                        if(st.equals("1"))
                        {
                            Toast.makeText(ForgotPassword.this, "Password sent to Mail", Toast.LENGTH_LONG).show();
                            finish();
                        }else {
                            Toast.makeText(ForgotPassword.this,"Password sending Failed",Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException ae) {
                    ae.printStackTrace();
                }
            }
        }

        // Reads only the first line of the response; null when there is none
        private String inputStreamToString(InputStream iss){
            String line;
            StringBuilder stringBuilder=new StringBuilder();
            BufferedReader br=new BufferedReader(new InputStreamReader(iss));
            try {
                line = br.readLine();
                if (line == null) {
                    return null;
                }
                stringBuilder.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If readLine throws, nothing has been appended, so an empty string is returned rather
            // than null. The JSON parse then fails and is only logged.
            return stringBuilder.toString();
        }

    }
}
