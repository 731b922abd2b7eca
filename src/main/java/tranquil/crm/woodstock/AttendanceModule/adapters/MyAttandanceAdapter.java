/*
 * Lists attendance records. getView inflates or reuses a my_attendance_list_item row and writes
 * the entry's punch date, punch-out date and working hours into it, reading the caller's list on
 * each call.
 */
package tranquil.crm.woodstock.AttendanceModule.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tranquil.crm.woodstock.AttendanceModule.Responses.MyAttendanceResponse;
import tranquil.crm.woodstock.R;

public class MyAttandanceAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    Activity activity;

    private ArrayList<MyAttendanceResponse> myAttendanceResponses = new ArrayList<>();

    public MyAttandanceAdapter(Activity activity, ArrayList<MyAttendanceResponse> myAttendanceResponses){

        this.activity = activity;

        // Keeps the caller's list object, not a copy.
        this.myAttendanceResponses = myAttendanceResponses;

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return myAttendanceResponses.size();
    }

    @Override
    public Object getItem(int position) {
        return myAttendanceResponses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_attendance_list_item, null);
        }

        TextView date = (TextView) convertView.findViewById(R.id.myDateTVID);
        TextView inTime = (TextView) convertView.findViewById(R.id.myInTimeTVID);
        TextView  workingTime = (TextView) convertView.findViewById(R.id.myStatus);

        // The entry is fetched once, so all three setters below read the same object.
        MyAttendanceResponse myAttendanceResponse = myAttendanceResponses.get(position);

        date.setText(myAttendanceResponse.getPunch_date());
        // The text view held as inTime receives the punch-out date, and the view with id myStatus
        // receives the hours.
        inTime.setText(myAttendanceResponse.getPunchout_date());
        // The suffix is joined with no space: hours of "8.5" show as "8.5HRS", and a null value
        // shows as "nullHRS".
        workingTime.setText(myAttendanceResponse.getWorkinghrs()+"HRS");

        return convertView;
    }
}
