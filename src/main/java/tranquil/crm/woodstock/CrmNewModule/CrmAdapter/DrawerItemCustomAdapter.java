/*
 * Fills a navigation drawer list from an array of DataModel entries, each row showing the entry's
 * icon and name in the given layout.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tranquil.crm.woodstock.CrmNewModule.CrmResponces.DataModel;
import tranquil.crm.woodstock.R;

public class DrawerItemCustomAdapter extends ArrayAdapter<DataModel> {

    Context mContext;
    DataModel[] data = null;
    int layoutResourceId;

    public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, DataModel[] data) {

        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        // Inflates a fresh row on every call and ignores convertView. It uses the Activity's
        // inflater, so mContext must be an Activity.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        rowView = inflater.inflate(layoutResourceId, parent, false);
        ImageView imageViewIcon = rowView.findViewById(R.id.imageViewIcon);
        TextView textViewName = rowView.findViewById(R.id.textViewName);
        // Reads the same array that was handed to the superclass, which sets the row count, so
        // position always falls within its bounds.
        DataModel drawerItem = data[position];
        imageViewIcon.setImageResource(drawerItem.icon);
        textViewName.setText(drawerItem.name);
        return rowView;
    }
}
