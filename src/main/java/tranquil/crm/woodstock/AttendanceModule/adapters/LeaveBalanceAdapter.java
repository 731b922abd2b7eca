/*
 * Lists leave balances, one row per entry, and starts the leave application screen from a row.
 * getView inflates or reuses a leave_balance_list_item row, shows the leave type and balance, and
 * chooses between the apply and insufficient buttons from the balance text. Pressing apply passes
 * the entry's id, balance and type to ApplyLeaveActivity as intent extras, starts it, and then
 * finishes the current activity.
 */
package tranquil.crm.woodstock.AttendanceModule.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import tranquil.crm.woodstock.AttendanceModule.ApplyLeaveActivity;
import tranquil.crm.woodstock.AttendanceModule.Responses.LeaveBalanceResponse;
import tranquil.crm.woodstock.R;

public class LeaveBalanceAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<LeaveBalanceResponse> leaveBalanceResponses = new ArrayList<>();
    private Activity activity;

    public LeaveBalanceAdapter(Activity activity,  ArrayList<LeaveBalanceResponse> leaveBalanceResponses) {
        this.activity = activity;
        // The caller's list object is kept rather than copied, and every adapter method reads it
        // at the time of the call.
        this.leaveBalanceResponses = leaveBalanceResponses;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return leaveBalanceResponses.size();
    }

    @Override
    public Object getItem(int position) {
        return leaveBalanceResponses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever entries are inserted or removed before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A null convertView means a fresh row is inflated; a reused row keeps its old texts,
            // button visibility and listener until they are overwritten below.
            convertView = inflater.inflate(R.layout.leave_balance_list_item, null);
        }

        TextView leaveType  = (TextView) convertView.findViewById(R.id.leaveTypeTVID);
        TextView pendingLeave  = (TextView) convertView.findViewById(R.id.pendingLeaveTVID);
        TextView approvedLeave  = (TextView) convertView.findViewById(R.id.approvedTVID);
        Button applyLeave  = (Button) convertView.findViewById(R.id.applyLeaveBtn);
        Button insufficent = (Button) convertView.findViewById(R.id.insufficientBtn);

        // A new listener replaces any earlier one on a recycled button. It captures this call's
        // position, so a click reads the entry the row shows now.
        applyLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ApplyLeaveActivity.class);
                // The extras are keyed by plain strings, so the screen that reads them must use
                // the same spellings. Finishing after startActivity removes this list screen, so
                // backing out of the new screen does not return to it.
                intent.putExtra("LEAVE_ID", leaveBalanceResponses.get(position).getLeave_id());
                intent.putExtra("LEAVE_COUNT", leaveBalanceResponses.get(position).getLeaves());
                intent.putExtra("LEAVE_TYPE", leaveBalanceResponses.get(position).getLeavetype());
                activity.startActivity(intent);
                activity.finish();
            }
        });

        leaveType.setText(leaveBalanceResponses.get(position).getLeavetype());
        approvedLeave.setText(leaveBalanceResponses.get(position).getLeaves());

        // The balance is compared as text: "0" shows the insufficient button and any other balance
        // shows apply. The value must not be null, because equals() is called on it.
        String value = leaveBalanceResponses.get(position).getLeaves();

        // For example, a balance of "0" hides apply, but "0.0" or "00" is not equal to "0" and
        // still shows apply. Both buttons are set in each branch because a recycled row may carry
        // the other state.
        if (value.equals("0")){
            insufficent.setVisibility(View.VISIBLE);
            applyLeave.setVisibility(View.GONE);
        }
        else {
            insufficent.setVisibility(View.GONE);
            applyLeave.setVisibility(View.VISIBLE);
        }




        return convertView;
    }


}
