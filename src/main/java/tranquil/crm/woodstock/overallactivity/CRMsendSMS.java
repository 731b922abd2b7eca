package tranquil.crm.woodstock.overallactivity;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.EditText;

import tranquil.crm.woodstock.TempletsFolder.SMSAdapter;
import tranquil.crm.woodstock.hook.Urls;

/**
 * Sends an SMS to a customer: the email screen with the customer's number, the SMS templates
 * (SMSAdapter fills etmessage) and the sms route.
 */
public class CRMsendSMS extends CRMsendEmail {
    public static EditText etmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        recipientExtra = "number";
        recipientParam = "&mobile=";
        templatesUrl = Urls.CRMSMSTEMPLATES;
        sendUrl = Urls.CRMSENDSMS;
        kind = "SMS";
        super.onCreate(savedInstanceState);
        etmessage = etmsg;
    }

    @Override
    BaseAdapter templateAdapter() {
        return new SMSAdapter(this, templeteResponses);
    }
}
