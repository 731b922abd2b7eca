/*
 * Supplies the views for a Spinner from a list of SpinnerList items, each row showing the item's
 * name. getView builds the closed spinner's row from spinner_item, and getDropDownView builds each
 * row of the open list from spinner_dropdown_list_items. Both reuse a recycled view through a
 * holder kept in its tag, and both read the item through getItem, which reads the same list that
 * getCount counts.
 */
package tranquil.crm.woodstock.newfolder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tranquil.crm.woodstock.R;

public class CustomSpinnerAdapter extends ArrayAdapter<SpinnerList> {

    /**
     * Holds the very list given to the constructor, so getCount and getItem follow any later
     * change made to that list.
     */
    private List<SpinnerList> spinnerLists;

    public CustomSpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<SpinnerList> objects) {
        super(context, resource, objects);
        spinnerLists = objects;
    }

    @Override
    public int getCount() {
        return spinnerLists.size();
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        SpinnerList user = getItem(position);
        ParentViewHolder parentViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_item, null);
            parentViewHolder = new ParentViewHolder(convertView);
            convertView.setTag(parentViewHolder);
        } else {
            // A recycled view must carry the ParentViewHolder that the inflate branch set as its
            // tag; a tag of another type fails this cast.
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }
        String txt = user.getName();
        // TextUtils.isEmpty is true for both null and "", so a missing name is shown as empty
        // text.
        parentViewHolder.spinnerText.setText(TextUtils.isEmpty(txt) ? "" : txt);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        SpinnerList user = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_dropdown_list_items, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String txt = user.getName();
        // Same null-or-empty rule as getView, applied to the drop-down row's own TextView.
        viewHolder.spinnerText.setText(TextUtils.isEmpty(txt) ? "" : txt);
        return convertView;
    }

    @Override
    public @Nullable
    SpinnerList getItem(int position) {
        // On an empty list this returns null instead of calling get; on a non-empty list a
        // position outside 0..size-1 still throws.
        if (spinnerLists.size() > 0) {
            return spinnerLists.get(position);
        }
        return null;
    }

    public class ViewHolder {
        public TextView spinnerText;

        public ViewHolder(View v) {
            spinnerText = (TextView) v.findViewById(R.id.spinnerText);
        }
    }
    public class ParentViewHolder {
        public TextView spinnerText;
        private ImageView dropdown;

        public ParentViewHolder(View v) {
            // Reads the id spinnerItems, while ViewHolder reads spinnerText, because the two
            // holders wrap different layouts.
            spinnerText = (TextView) v.findViewById(R.id.spinnerItems);
        }
    }
}
