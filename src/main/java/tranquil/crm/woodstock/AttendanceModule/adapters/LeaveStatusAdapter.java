/*
 * Shows leave requests: each row gives the leave type, from and to dates, number of days and a
 * status label. getView inflates or reuses a leave_status_list_item row, copies the entry's texts
 * into it, and then turns the entry's numeric status into a label and a text colour. The adapter
 * keeps the caller's list and reads it on every call.
 */
package tranquil.crm.woodstock.AttendanceModule.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tranquil.crm.woodstock.AttendanceModule.Responses.LeaveStatusResponse;
import tranquil.crm.woodstock.R;

public class LeaveStatusAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    Activity activity;

    private ArrayList<LeaveStatusResponse> leaveStatusResponses = new ArrayList<>();

    public LeaveStatusAdapter(Activity activity, ArrayList<LeaveStatusResponse> leaveStatusResponses){

        this.activity = activity;

        // Holds the caller's list object itself, so edits made through either reference are seen
        // here.
        this.leaveStatusResponses = leaveStatusResponses;

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return leaveStatusResponses.size();
    }

    @Override
    public Object getItem(int position) {
        return leaveStatusResponses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an entry when the list changes
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reused rows are refilled below, so every text on them must be set on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.leave_status_list_item, null);
        }

        TextView leaveName = (TextView) convertView.findViewById(R.id.leaveNameTVID);
        TextView fromLeaveDate = (TextView) convertView.findViewById(R.id.fromLeaveDateTVID);
        TextView  toLeaveDate = (TextView) convertView.findViewById(R.id.toLeaveDateTVID);
        TextView  noOfDays = (TextView) convertView.findViewById(R.id.leaveNoOfDaysTVID);
        TextView status = (TextView) convertView.findViewById(R.id.leaveStatusTVID);

        leaveName.setText(leaveStatusResponses.get(position).getLeavetype());
        fromLeaveDate.setText(leaveStatusResponses.get(position).getFromdate());
        toLeaveDate.setText(leaveStatusResponses.get(position).getTodate());
        noOfDays.setText(leaveStatusResponses.get(position).getNo_of_days());
        // Status 1 is shown as approved in green, 2 as rejected in red, any other as pending.
        // Color.parseColor needs the "#RRGGBB" form and throws IllegalArgumentException on any
        // other string.
        if (leaveStatusResponses.get(position).getStatus() == 1) {
            status.setText("( Approved )");
            status.setTextColor(Color.parseColor("#256b17"));
        }
        else if (leaveStatusResponses.get(position).getStatus() == 2) {
            status.setText("( Rejected )");
            status.setTextColor(Color.parseColor("#e2394a"));
        }
        else {
            // Every branch sets both the text and the colour, so a recycled row that last showed a
            // green approved label turns black when its new entry is pending, for example with
            // status 0 or 5.
            status.setText("( Pending )");
            status.setTextColor(Color.BLACK);
        }
        return convertView;
    }
}
