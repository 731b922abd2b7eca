/*
 * Lists SMS templates by title, each row with its own radio button, and lets the user pick one. A
 * pick copies that template's body into the static message field of CRMsendSMS. The selected row
 * position and the checked button are both kept. The position lets recycled rows show the right
 * checked state, and the button reference lets a new pick uncheck the old one. Rows reuse the
 * email list item layout.
 */
package tranquil.crm.woodstock.TempletsFolder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.overallactivity.CRMsendSMS;

public class SMSAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<TempleteResponse> templeteResponses = new ArrayList<>();
    Activity activity;

    private RadioButton testRadioButtonID;
    /**
     * -1 stands for no selection, since no row position is negative.
     */
    private int mSelectedPosition = -1;
    RadioButton mSelectedRB;
    public SMSAdapter(Activity activity,ArrayList<TempleteResponse> templeteResponses) {
        this.activity=activity;
        this.templeteResponses = templeteResponses;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return templeteResponses.size();
    }

    @Override
    public Object getItem(int i) {
        return templeteResponses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.email_list_item, null);

        TextView tittleTVID = (TextView) convertView.findViewById(R.id.tittleTVID);
        testRadioButtonID = (RadioButton) convertView.findViewById(R.id.testRadioButtonID);

        testRadioButtonID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-tapping the selected row keeps it checked; picking a different row clears the
                // earlier button first.
                if (position != mSelectedPosition && mSelectedRB != null) {
                    mSelectedRB.setChecked(false);
                }

                mSelectedPosition = position;
                mSelectedRB = (RadioButton)view;
                // Relies on CRMsendSMS.etmessage being set by that screen before any row is
                // tapped.
                CRMsendSMS.etmessage.setText(templeteResponses.get(position).getTemplate_struc());

            }
        });

        tittleTVID.setText(templeteResponses.get(position).getTemplate_title());
        // Recycled views carry over their checked state, so every bind sets it explicitly.
        if (mSelectedPosition != position) {
            testRadioButtonID.setChecked(false);
        } else {
            testRadioButtonID.setChecked(true);
            // Keeps the stored reference pointing at the view that now shows the selected row
            // after recycling.
            if (mSelectedRB != null && testRadioButtonID != mSelectedRB) {
                mSelectedRB = testRadioButtonID;
            }
        }

        return convertView;
    }
}
