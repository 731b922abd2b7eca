/*
 * Feeds a list view with holiday rows. The constructor keeps the caller's list and an inflater
 * built from the activity. getCount and getItem read that list directly, and getView inflates or
 * reuses a holiday_list_item row, then fills its name, day and date from the entry at the given
 * position.
 */
package tranquil.crm.woodstock.AttendanceModule.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tranquil.crm.woodstock.AttendanceModule.Responses.HolidayResponse;
import tranquil.crm.woodstock.R;

public class HolidayAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    Activity activity;

    private ArrayList<HolidayResponse> holidayResponses = new ArrayList<>();

    public HolidayAdapter(Activity activity, ArrayList<HolidayResponse> holidayResponses){

        this.activity = activity;

        // The caller's list object is stored, not a copy, so the empty list from the field
        // initializer is dropped. Later changes to the caller's list change what getCount and
        // getView return.
        this.holidayResponses = holidayResponses;

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return holidayResponses.size();
    }

    @Override
    public Object getItem(int position) {
        return holidayResponses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than any value of the
        // holiday itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no row to reuse. Otherwise the recycled row is
        // refilled below, and all three texts are set on every call, so nothing from its earlier
        // holiday stays.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holiday_list_item, null);
        }

        TextView eventName = (TextView) convertView.findViewById(R.id.eventNameTVID);
        TextView eventDay = (TextView) convertView.findViewById(R.id.eventDayTVID);
        TextView  eventDate = (TextView) convertView.findViewById(R.id.eventDateTVID);

        eventName.setText(holidayResponses.get(position).getHolidayname());
        eventDay.setText(holidayResponses.get(position).getHolidayday());
        eventDate.setText(holidayResponses.get(position).getHolidaydate());

        return convertView;
    }
}
