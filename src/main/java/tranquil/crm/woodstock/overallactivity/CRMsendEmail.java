/*
 * Loads message templates into a list, lets the user edit the message, and sends it to the
 * customer named in the intent extras. The recipient extra and parameter, both endpoints and the
 * displayed word live in plain instance fields, and templateAdapter builds the list adapter.
 * Because of this, a subclass can retarget the same load-and-send flow. etmsg is public and
 * static, so code outside this activity can reach the message box. Sending needs a non-empty
 * message and a connection, and the screen closes only when the reply's msg is "1".
 */
package tranquil.crm.woodstock.overallactivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.TempletsFolder.EmailAdapter;
import tranquil.crm.woodstock.TempletsFolder.TempleteResponse;
import tranquil.crm.woodstock.hook.IntCheck;
import tranquil.crm.woodstock.hook.SharedPreference;
import tranquil.crm.woodstock.hook.Urls;

/**
 * Sends an email to a customer. Picking a template (EmailAdapter) fills etmsg, which can be
 * edited before sending. CRMsendSMS is the same screen for an SMS.
 */
public class CRMsendEmail extends AppCompatActivity {
    /**
     * Static, so it points at the box of the most recently created instance of this screen.
     */
    public static EditText etmsg;
    TextView mailto;
    ListView templates;
    Button send;
    /**
     * Filled by TemplatesAsynch in the server's order and then handed to the list adapter.
     */
    ArrayList<TempleteResponse> templeteResponses = new ArrayList<>();
    /**
     * emailid holds the recipient whatever the kind, read from the extra named by recipientExtra;
     * jmsg is captured when Send is pressed.
     */
    String custname, emailid, custid, useridDashboard, jmsg;
    AlertDialog.Builder builder;
    // What CRMsendSMS sets otherwise: the recipient's extra and parameter, the two routes, the word shown.
    String recipientExtra = "eamilid", recipientParam = "&email=", templatesUrl = Urls.CRMEMAILTEMPLATES, sendUrl = Urls.CRMSENDEMAIL, kind = "Email";

    /**
     * Called once the templates have loaded; overriding it swaps the list's adapter while the
     * loading code stays the same.
     */
    BaseAdapter templateAdapter() {
        return new EmailAdapter(this, templeteResponses);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmsend_email);
        useridDashboard = SharedPreference.getPreferences(this, "userid");
        etmsg = (EditText) findViewById(R.id.crmemailmessage);
        mailto = (TextView) findViewById(R.id.crmemailto);
        templates = (ListView) findViewById(R.id.crmemailtemplates);
        send = (Button) findViewById(R.id.crmemailsend);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            custname = b.getString("custname");
            // The key comes from recipientExtra rather than a literal, so it follows whatever that
            // field is set to.
            emailid = b.getString(recipientExtra);
            custid = b.getString("custid");
        }
        mailto.setText(custname + " <" + emailid + ">");
        // Templates load only if the device is online at creation. Offline, the list stays empty,
        // but a typed message can still be sent once connected.
        if (IntCheck.isOnline(this)) {
            new TemplatesAsynch().execute();
        } else {
            showOffline();
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jmsg = etmsg.getText().toString();
                // An empty message only flags the field and makes no request; whitespace alone
                // passes this check.
                if (jmsg.isEmpty()) {
                    etmsg.setError("Enter Message");
                } else if (IntCheck.isOnline(CRMsendEmail.this)) {
                    new SendAsynch().execute();
                } else {
                    showOffline();
                }
            }
        });
    }

    private void showOffline() {
        builder = new AlertDialog.Builder(this);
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

    /**
     * Loads the templates (template_id, template_title, template_struc) into the list.
     */
    class TemplatesAsynch extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CRMsendEmail.this, null, "Loading Please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                URL url = new URL(templatesUrl);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                // A POST without a body; templatesUrl is read when the task runs.
                urlConn.setRequestMethod("POST");
                result = inputStreamToString(new BufferedInputStream(urlConn.getInputStream()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s == null) {
                Toast.makeText(CRMsendEmail.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // If parsing fails midway, the templates read so far are kept, and the adapter
                    // is set either way, so the list shows them.
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        templeteResponses.add(new TempleteResponse(object.getString("template_id"), object.getString("template_title"), object.getString("template_struc")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                templates.setAdapter(templateAdapter());
            }
        }
    }

    /**
     * Sends the message. The reply is {"msg":"1"} on success.
     */
    class SendAsynch extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CRMsendEmail.this, "", "Sending please wait..");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // Parameters start with &, so sendUrl is expected to end inside a query string.
                // Only the message is encoded; the recipient follows recipientParam as is, e.g.
                // "&email=" then emailid.
                URL url = new URL(sendUrl + "&customer_id=" + custid + recipientParam + emailid + "&message=" + URLEncoder.encode(jmsg, "UTF-8") + "&user_id=" + useridDashboard);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestMethod("POST");
                result = inputStreamToString(new BufferedInputStream(urlConn.getInputStream()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s == null) {
                Toast.makeText(CRMsendEmail.this, "Something went wrong at server side", Toast.LENGTH_LONG).show();
                return;
            }
            // The empty default sends unparsable or msg-less replies to the failure toast.
            String msg = "";
            try {
                msg = new JSONObject(s).optString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (msg.equals("1")) {
                // kind supplies the word, giving e.g. "Email Sent Successfully" with the defaults.
                Toast.makeText(CRMsendEmail.this, kind + " Sent Successfully", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(CRMsendEmail.this, kind + " Sending Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Reads only the first line of the response; null when the response is empty
    private String inputStreamToString(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            return bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
