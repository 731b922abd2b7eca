/*
 * Shows one performance card per employee in a ListView, built from NewCrmAllPerformenceResponse
 * entries. Each card has month, day and total figures as text and a profile picture loaded with
 * Picasso. The list passed to the constructor is kept and read by position in getView. Each
 * recycled row is refilled completely.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import tranquil.crm.woodstock.CrmNewModule.CrmResponces.NewCrmAllPerformenceResponse;
import tranquil.crm.woodstock.R;

public class NewCrmAllPerformencesAdapter extends BaseAdapter {
    /**
     * This empty list is replaced by the constructor's argument; getCount and getView both read
     * that list directly.
     */
    private ArrayList<NewCrmAllPerformenceResponse> allPerformenceResponses = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public NewCrmAllPerformencesAdapter(Activity activity, ArrayList<NewCrmAllPerformenceResponse> allPerformenceResponses) {
        this.activity = activity;
        this.allPerformenceResponses = allPerformenceResponses;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return allPerformenceResponses.size();
    }

    @Override
    public Object getItem(int position) {
        return allPerformenceResponses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when there is one. Every view below is rewritten, so nothing from
        // the previous entry stays visible.
        View aphmainview = convertView;
        if (aphmainview == null) {
            aphmainview = inflater.inflate(R.layout.z_new_all_performence_list_item, null);
        }
        // The views are looked up again on each call, because no holder is stored on the row.
        TextView monthPhoneCallTV = aphmainview.findViewById(R.id.monthPhoneCallTVID);
        TextView monthMeetsTV = aphmainview.findViewById(R.id.monthMeetsTVID);
        TextView monthSaleTV = aphmainview.findViewById(R.id.monthSaleTVID);
        TextView monthPerformenceTV = aphmainview.findViewById(R.id.monthPerformenceTVID);
        TextView dayPhoneCallTV = aphmainview.findViewById(R.id.dayPhoneCallTVID);
        TextView dayMeetsTV = aphmainview.findViewById(R.id.dayMeetsTVID);
        TextView daySaleTV = aphmainview.findViewById(R.id.daySaleTVID);
        TextView dayPerformenceTV = aphmainview.findViewById(R.id.dayPerformenceTVID);
        TextView totalBusinessTV = aphmainview.findViewById(R.id.totalBusinessTVID);
        TextView totalSalesTV = aphmainview.findViewById(R.id.totalSalesTVID);
        TextView totalMeetingsTV = aphmainview.findViewById(R.id.totalMeetingsTVID);
        TextView userNameTV = aphmainview.findViewById(R.id.userNameTVID);
        CircleImageView profilePicView = aphmainview.findViewById(R.id.profilePic);

        // The value "0" selects the bundled userpic drawable, and any other value is loaded as an
        // image URL. A null value throws on equals.
        String urlString = allPerformenceResponses.get(position).getProfile_pic();
        if (urlString.equals("0")) {
            Picasso.with(activity).load(R.drawable.userpic).into(profilePicView);
        } else {
            Picasso.with(activity).load(urlString).into(profilePicView);
        }

        monthPhoneCallTV.setText(allPerformenceResponses.get(position).getMonthmastercalls());
        monthMeetsTV.setText(allPerformenceResponses.get(position).getMonthmastermeets());
        monthSaleTV.setText(allPerformenceResponses.get(position).getMonthmastersale());
        // Percent figures get a " %" suffix, so "75" shows as "75 %"; the day figure below is
        // formatted the same way.
        monthPerformenceTV.setText(allPerformenceResponses.get(position).getMonthmasterperformance() + " %");
        dayPhoneCallTV.setText(allPerformenceResponses.get(position).getDaymastercalls());
        dayMeetsTV.setText(allPerformenceResponses.get(position).getDaymastermeets());
        daySaleTV.setText(allPerformenceResponses.get(position).getDaymastersale());
        dayPerformenceTV.setText(allPerformenceResponses.get(position).getDayperformance() + " %");
        // The total business value is followed by two spaces and the rupee sign, so "5000" shows
        // as "5000  ₹ ".
        totalBusinessTV.setText(allPerformenceResponses.get(position).getTotalmastersalevalue() + "  ₹ ");
        totalSalesTV.setText(allPerformenceResponses.get(position).getTotalmastersale());
        totalMeetingsTV.setText(allPerformenceResponses.get(position).getTotalmastermeet());
        userNameTV.setText(allPerformenceResponses.get(position).getEmployee_name());
        return aphmainview;
    }
}
