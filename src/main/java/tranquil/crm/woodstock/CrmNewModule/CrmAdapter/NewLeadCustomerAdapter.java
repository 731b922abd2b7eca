/*
 * Shows a paged RecyclerView list of leads, each row giving customer name, activity date and
 * project name, with icons that start a phone call or open the email, SMS, delete or customer-info
 * screen for that customer. Pages come in through add/addAll, and
 * addLoadingFooter/removeLoadingFooter wrap each page load, so getItemViewType can treat the last
 * entry as a progress row. Each click first copies the row's mobile, id, email and name into
 * fields the adapter shares, and the action that follows reads them. Swiping a row right hides the
 * lead view and shows an alternate layout; swiping that layout left brings the lead view back, and
 * every bind resets both.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tranquil.crm.woodstock.CrmNewModule.CrmResponces.CrmAllResponse;
import tranquil.crm.woodstock.CrmNewModule.Utils.OnSwipeTouchListener;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.overallactivity.CRMCUSTinfo;
import tranquil.crm.woodstock.overallactivity.CRMdeletbutton;
import tranquil.crm.woodstock.overallactivity.CRMsendEmail;
import tranquil.crm.woodstock.overallactivity.CRMsendSMS;

/**
 * Paged RecyclerView adapter for new leads. While isLoadingAdded is set, the last entry in
 * crmAllResponses is a blank placeholder that stands for the loading footer rather than a real
 * lead.
 */
public class NewLeadCustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CrmAllResponse> crmAllResponses;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private boolean isLoadingAdded = false;
    /**
     * Shared by every row and overwritten on each icon click; numberCalling reads mobileNumberStr,
     * so it must be set before the call is placed.
     */
    String mobileNumberStr,cemail,custanme,custid;
    /**
     * Request code passed to requestPermissions; the hosting Activity's permission callback
     * receives it.
     */
    private static final int REQUEST_CALL = 1;
    CrmMainAdapterForAll.ClickListener clickListener;

    public NewLeadCustomerAdapter(Context context) {
        this.context = context;
        this.crmAllResponses = new ArrayList<>();
    }

    public List<CrmAllResponse> getCrmAllResponses() {
        return crmAllResponses;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type other than ITEM or LOADING, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater =LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View view = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(view);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        if (inflater != null) {
            View view = inflater.inflate(R.layout.z_new_lead_list_item, parent, false);
            viewHolder = new CrmAllVH(view);
        } else {
            viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fetched for every position, including the footer placeholder, which the LOADING branch
        // ignores.
        CrmAllResponse result = crmAllResponses.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final CrmAllVH mithilaViewHolder = (CrmAllVH) holder;
                mithilaViewHolder.leadNameTVID.setText(result.getCustomer_name());
                mithilaViewHolder.activityDateTVID .setText(result.getActvty_dt());
                mithilaViewHolder.projectNameTVID.setText(result.getProject_name());
                // Holders are recycled, so a row left swiped open for one lead would otherwise
                // show the alternate layout for whichever lead it is bound to next.
                mithilaViewHolder.mainLeadView.setVisibility(View.VISIBLE);
                mithilaViewHolder.disActiveMainRLID.setVisibility(View.GONE);
                break;
            case LOADING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 rather than throwing if the list is null.
        return crmAllResponses == null ? 0 : crmAllResponses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 entries and the footer flag set, position 4 is LOADING and 0–3 are ITEM;
        // with the flag cleared, all five are ITEM.
        return (position == crmAllResponses.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }
    /**
     * Notifies a single insert at the new last index, so only the added row is laid out and
     * animated.
     */
    public void add(CrmAllResponse r) {
        crmAllResponses.add(r);
        notifyItemInserted(crmAllResponses.size() - 1);
    }

    /**
     * Appends in list order, sending one insert notification per item rather than one range
     * update.
     */
    public void addAll(List<CrmAllResponse> results) {
        for (CrmAllResponse result : results) {
            add(result);
        }
    }

    /**
     * indexOf matches with equals and removes only the first match; an entry that is not present
     * leaves the list and the view unchanged.
     */
    private void remove(CrmAllResponse r) {
        int position = crmAllResponses.indexOf(r);
        if (position > -1) {
            crmAllResponses.remove(position);
            notifyItemRemoved(position);
        }
    }
    /**
     * Clears the flag first so no row is still read as the footer while the list empties; it then
     * removes from the front, one notification per row.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * The flag is set before the blank entry is added, so when the RecyclerView binds the new last
     * position it already gets the LOADING type.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new CrmAllResponse());
    }

    /**
     * Assumes the last entry is the placeholder; on an empty list the index is -1 and getItem
     * throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = crmAllResponses.size() - 1;
        CrmAllResponse result = getItem(position);
        if (result != null) {
            crmAllResponses.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Throws for a position outside 0..size-1, as List.get does.
     */
    private CrmAllResponse getItem(int position) {
        return crmAllResponses.get(position);
    }

    private class CrmAllVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView leadNameTVID,projectNameTVID,activityDateTVID;
        private ImageView phoneRL,mailRL,messageRL,deleteRL;
        private RelativeLayout mainLeadView;
        private LinearLayout disActiveMainRLID;
        @SuppressLint("ClickableViewAccessibility")
        private CrmAllVH(View itemView) {
            super(itemView);
            this.leadNameTVID = itemView.findViewById(R.id.newLeadNameTVID);
            this.projectNameTVID = itemView.findViewById(R.id.newProjectNameTVID);
            this.activityDateTVID = itemView.findViewById(R.id.newActivityDateTVID);
            this.phoneRL = itemView.findViewById(R.id.newPhoneRL);
            this.mailRL = itemView.findViewById(R.id.newMailRL);
            this.messageRL = itemView.findViewById(R.id.newMessageRL);
            this.deleteRL = itemView.findViewById(R.id.newDeleteRL);
            this.mainLeadView = itemView.findViewById(R.id.newMainLeadView);
            this.disActiveMainRLID = itemView.findViewById(R.id.disActiveMainRLID);
            phoneRL.setOnClickListener(this);
            mailRL.setOnClickListener(this);
            messageRL.setOnClickListener(this);
            deleteRL.setOnClickListener(this);
            mainLeadView.setOnClickListener(this);

            // Swipe-right replaces the lead view with the alternate layout; the listener's tap
            // callback opens the customer-info screen for the lead at the holder's current adapter
            // position.
            mainLeadView.setOnTouchListener(new OnSwipeTouchListener(context) {
                public void onSwipeRight() {
                    mainLeadView.setVisibility(View.GONE);
                    disActiveMainRLID.setVisibility(View.VISIBLE);
                }
                public void onSwipeLeft() { }
                public void onSwipeTop() { }
                public void onSwipeBottom() { }
                public void onClick() {
                    super.onClick();
                    custid = crmAllResponses.get(getAdapterPosition()).getCustomer_id();
                    Intent intent = new Intent(new Intent(context,CRMCUSTinfo.class));
                    intent.putExtra("custid",custid);
                    context.startActivity(intent);
                }
            });
            // Only a left swipe on the alternate layout restores the lead view; the other
            // directions do nothing.
            disActiveMainRLID.setOnTouchListener(new OnSwipeTouchListener(context) {
                public void onSwipeLeft() {
                    mainLeadView.setVisibility(View.VISIBLE);
                    disActiveMainRLID.setVisibility(View.GONE);
                }
                public void onSwipeTop() { }
                public void onSwipeBottom() { }
                public void onSwipeRight() { }
            });
        }
        @Override
        public void onClick(View view) {
            // Reads from the holder's current adapter position at click time, not the position it
            // was bound at, so it stays correct after inserts and removals above the row.
            mobileNumberStr = crmAllResponses.get(getAdapterPosition()).getMobile();
            custid = crmAllResponses.get(getAdapterPosition()).getCustomer_id();
            cemail = crmAllResponses.get(getAdapterPosition()).getEmail();
            custanme = crmAllResponses.get(getAdapterPosition()).getCustomer_name();
            switch (view.getId()) {
                case R.id.newPhoneRL:
                    numberCalling();
                     break;
                case R.id.newMailRL:
                    Intent mailIntent = new Intent(new Intent(context,CRMsendEmail.class));

                    mailIntent.putExtra("custname",custanme);
                    // Extra keys are spelled as the receiving screens expect to read them;
                    // renaming one here breaks that screen's lookup.
                    mailIntent.putExtra("eamilid",cemail);
                    mailIntent.putExtra("custid",custid);
                    context.startActivity(mailIntent);

                    break;
                case R.id.newMessageRL:
                    Intent intent = new Intent(new Intent(context,CRMsendSMS.class));

                    intent.putExtra("custname",custanme);
                    intent.putExtra("number",mobileNumberStr);
                    intent.putExtra("custid",custid);
                    context.startActivity(intent);
                    break;
                case R.id.newDeleteRL:
                    Intent deleteIntent = new Intent(new Intent(context,CRMdeletbutton.class));
                    deleteIntent.putExtra("custid",custid);
                    context.startActivity(deleteIntent);
                    break;
                case R.id.newMainLeadView:
                    Intent custInfoIntent = new Intent(new Intent(context,CRMCUSTinfo.class));
                    custInfoIntent.putExtra("custid",custid);
                    context.startActivity(custInfoIntent);
                    break;
            }
        }
    }

    private class LoadingVH extends RecyclerView.ViewHolder {
        private LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * When CALL_PHONE is not granted, it only asks for the permission and places no call, so the
     * user must tap again after granting. The cast requires the adapter's context to be an
     * Activity, or it throws ClassCastException.
     */
    private void numberCalling() {
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.CALL_PHONE},REQUEST_CALL);
        }
        else
        {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // The number is appended to the tel: scheme unchanged, so it is dialled as stored on
            // the lead.
            callIntent.setData(Uri.parse("tel:"+mobileNumberStr));
            // NEW_TASK lets startActivity succeed even when the context is not an Activity.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        }
    }
    /**
     * Stores a listener of the ClickListener type declared in CrmMainAdapterForAll, not the one
     * declared below.
     */
    public void setClickListener(CrmMainAdapterForAll.ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public interface ClickListener {
        void itemClicked(View view, int position);
    }
}
