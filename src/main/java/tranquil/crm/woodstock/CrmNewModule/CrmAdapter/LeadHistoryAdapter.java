/*
 * Shows a lead's activity history in a ListView, one row per LeadHistoryResponse, with its
 * activity type, date, project and remarks. The adapter keeps the list given to its constructor
 * and reads it directly. The count and each row therefore follow that list's current contents.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tranquil.crm.woodstock.CrmNewModule.CrmResponces.LeadHistoryResponse;
import tranquil.crm.woodstock.R;

public class LeadHistoryAdapter extends BaseAdapter {
    /**
     * This empty list is replaced by the constructor's argument, so a null argument makes getCount
     * throw.
     */
    private ArrayList<LeadHistoryResponse> leadHistoryResponses = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public LeadHistoryAdapter(Activity activity, ArrayList<LeadHistoryResponse> leadHistoryResponses) {
        this.activity = activity;
        this.leadHistoryResponses = leadHistoryResponses;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return leadHistoryResponses.size();
    }

    @Override
    public Object getItem(int position) {
        return leadHistoryResponses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an entry's id changes when the entries ahead of it shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View lhistmainview;
        // Reuses a recycled row when one is given, otherwise inflates z_history_list_item.
        if (convertView == null) {
            // Inflates with no parent, so the layout params on the root of z_history_list_item are
            // not applied.
            lhistmainview = inflater.inflate(R.layout.z_history_list_item, null);
        } else {
            lhistmainview = convertView;
        }
        ((TextView) lhistmainview.findViewById(R.id.historyActivityTypeTVID)).setText(leadHistoryResponses.get(position).getActvty_typ_nm());
        ((TextView) lhistmainview.findViewById(R.id.historyDateTVID)).setText(leadHistoryResponses.get(position).getActvty_dt());
        ((TextView) lhistmainview.findViewById(R.id.historyProjectTVID)).setText(leadHistoryResponses.get(position).getProject_name());
        ((TextView) lhistmainview.findViewById(R.id.historyRemarksTVID)).setText(leadHistoryResponses.get(position).getRemarks());
        return lhistmainview;
    }
}
