/*
 * Lists punch records. getView inflates or reuses a punch_status_list_item row and fills it with
 * the punch date, in time, out time and punch-out date of the entry at that position. Rows are
 * reused, so every call sets all four texts, and the list read is the caller's own.
 */
package tranquil.crm.woodstock.AttendanceModule.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tranquil.crm.woodstock.AttendanceModule.Responses.PunchStatusResponse;
import tranquil.crm.woodstock.R;

public class PunchStatusAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<PunchStatusResponse> punchStatusResponses = new ArrayList<>();
    private Activity activity;

    public PunchStatusAdapter(Activity activity,  ArrayList<PunchStatusResponse> punchStatusResponses) {
        this.activity = activity;
        // The caller's list object is kept as is, and getCount, getItem and getView read it
        // directly.
        this.punchStatusResponses = punchStatusResponses;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return punchStatusResponses.size();
    }

    @Override
    public Object getItem(int position) {
        return punchStatusResponses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and are not tied to a punch record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.punch_status_list_item, null);
        }

        TextView punchDate = (TextView) convertView.findViewById(R.id.punchDateTVID);
        TextView inTime = (TextView) convertView.findViewById(R.id.inTimeTVID);
        TextView  outTime = (TextView) convertView.findViewById(R.id.outTimeTVID);
        TextView  punchOutDate = (TextView) convertView.findViewById(R.id.punchOutDateTVID);

        PunchStatusResponse punchStatusResponse = punchStatusResponses.get(position);

        // Prefixing with "" shows a null value as "null".
        punchDate.setText(""+punchStatusResponse.getPunch_date());
        // The leading space is part of the shown text: an in time of "09:30" appears as " 09:30",
        // and a null one as " null".
        inTime.setText(" "+punchStatusResponse.getPunch_intime());
        outTime.setText(""+punchStatusResponse.getPunch_outtime());
        // This value is the only one passed without a string prefix, so it reaches setText exactly
        // as the getter returns it.
        punchOutDate.setText(punchStatusResponse.getPunchout_date());

        return convertView;
    }


}
