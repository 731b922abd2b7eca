/*
 * Shows a paged list of CRM leads in a RecyclerView, with an optional progress row at the end
 * while more pages load. Callers append pages through add or addAll and wrap each fetch in
 * addLoadingFooter and removeLoadingFooter. The footer is a blank CrmAllResponse kept in the same
 * list and marked only by isLoadingAdded, so getItemViewType treats the last entry as the spinner
 * row while that flag is set. Each lead row has phone, mail, message, delete and detail areas. A
 * tap copies that lead's fields into the adapter's shared fields, then starts the matching screen
 * or a phone call.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmAdapter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tranquil.crm.woodstock.CrmNewModule.CrmResponces.CrmAllResponse;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.overallactivity.CRMCUSTinfo;
import tranquil.crm.woodstock.overallactivity.CRMdeletbutton;
import tranquil.crm.woodstock.overallactivity.CRMsendEmail;
import tranquil.crm.woodstock.overallactivity.CRMsendSMS;

public class CrmMainAdapterForAll extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Request code passed when asking for the CALL_PHONE permission.
     */
    private final static int REQUEST_CALL = 1;
    private List<CrmAllResponse> crmAllResponses;
    /**
     * Scratch fields filled by CrmAllVH.onClick for the tapped row. numberCalling reads
     * mobileNumberStr from here, so it must run only after onClick has set it.
     */
    String custid, custanme, cemail, mobileNumberStr;
    /**
     * Used to start the email, SMS, delete, detail and call screens. numberCalling casts it to
     * Activity when it has to request permission, so it must be an Activity for that path.
     */
    private Context context;
    /**
     * True while the last list entry is the loading footer rather than a lead.
     */
    private boolean isLoadingAdded = false;
    ClickListener clickListener;

    public CrmMainAdapterForAll(Context context) {
        this.context = context;
        crmAllResponses = new ArrayList<>();
    }

    public List<CrmAllResponse> getCrmAllResponses() {
        return crmAllResponses;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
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
        RecyclerView.ViewHolder viewHolder = null;
        if (inflater != null) {
            View view = inflater.inflate(R.layout.crm_new_display_patteran, parent, false);
            viewHolder = new CrmAllVH(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The entry is read before the type check, so the footer's blank CrmAllResponse is fetched
        // too but never bound to any view.
        CrmAllResponse result = crmAllResponses.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final CrmAllVH crmAllVH = (CrmAllVH) holder;
                crmAllVH.leadNameTVID.setText(result.getCustomer_name());
                crmAllVH.activityDateTVID.setText(result.getActvty_dt());
                crmAllVH.projectNameTVID.setText(result.getProject_name());
                break;
            case LOADING:
//                Do nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        return crmAllResponses == null ? 0 : crmAllResponses.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while the flag is set. For example,
        // three leads plus a footer give size 4, so position 3 is LOADING and positions 0 to 2 are
        // ITEM.
        return (position == crmAllResponses.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /*
        Helpers
        _________________________________________________________________________________________________
     */
    public void add(CrmAllResponse r) {
        // Each insert is announced at the new last index, so the RecyclerView animates just that
        // row.
        crmAllResponses.add(r);
        notifyItemInserted(crmAllResponses.size() - 1);
    }

    public void addAll(List<CrmAllResponse> results) {
        // Adds the elements one at a time, with one notifyItemInserted per element; an empty list
        // changes nothing.
        for (CrmAllResponse result : results) {
            add(result);
        }
    }

    private void remove(CrmAllResponse r) {
        // indexOf compares with equals, so the first matching entry is the one removed; an entry
        // that is not in the list is ignored.
        int position = crmAllResponses.indexOf(r);
        if (position > -1) {
            crmAllResponses.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Clears the flag first, so a leftover footer is no longer treated as a loading row while
        // entries are removed.
        isLoadingAdded = false;
        // Removes from the front one entry at a time, each with its own notifyItemRemoved.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // The flag is set before the blank entry is added, so the new last position already
        // reports LOADING when the RecyclerView asks for its type.
        isLoadingAdded = true;
        add(new CrmAllResponse());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Removes whatever the last entry is, so this must follow addLoadingFooter with nothing
        // added since. On an empty list the index is -1 and get throws.
        int position = crmAllResponses.size() - 1;
        CrmAllResponse result = getItem(position);
        if (result != null) {
            crmAllResponses.remove(position);
            notifyItemRemoved(position);
        }
    }

    private CrmAllResponse getItem(int position) {
        return crmAllResponses.get(position);
    }


    private class CrmAllVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView leadNameTVID, activityDateTVID, projectNameTVID;
        private RelativeLayout phoneRL, mailRL, messageRL, deleteRL, mainLeadView;

        /**
         * Binds the row's three text views and five tappable areas; the holder itself handles
         * every tap.
         */
        private CrmAllVH(View itemView) {
            super(itemView);
            leadNameTVID = itemView.findViewById(R.id.leadNameTVID);
            projectNameTVID = itemView.findViewById(R.id.projectNameTVID);
            activityDateTVID = itemView.findViewById(R.id.activityDateTVID);
            phoneRL = itemView.findViewById(R.id.phoneRL);
            mailRL = itemView.findViewById(R.id.mailRL);
            messageRL = itemView.findViewById(R.id.messageRL);
            deleteRL = itemView.findViewById(R.id.deleteRL);
            mainLeadView = itemView.findViewById(R.id.mainLeadView);
            phoneRL.setOnClickListener(this);
            mailRL.setOnClickListener(this);
            messageRL.setOnClickListener(this);
            deleteRL.setOnClickListener(this);
            mainLeadView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The fields are read at the holder's current adapter position, so a row that has
            // moved since binding still maps to its own lead.
            mobileNumberStr = crmAllResponses.get(getAdapterPosition()).getMobile();
            custid = crmAllResponses.get(getAdapterPosition()).getCustomer_id();
            cemail = crmAllResponses.get(getAdapterPosition()).getEmail();
            custanme = crmAllResponses.get(getAdapterPosition()).getCustomer_name();

            Intent intent;
            // Dispatches on the tapped area's id. Each screen gets the lead id under "custid",
            // plus the name, email or number where it needs them.
            switch (view.getId()) {
                case R.id.phoneRL:
                    numberCalling();
                    break;
                case R.id.mailRL:
                    intent = new Intent(new Intent(context, CRMsendEmail.class));
                    intent.putExtra("custname", custanme);
                    intent.putExtra("eamilid", cemail);
                    intent.putExtra("custid", custid);
                    context.startActivity(intent);
                    break;
                case R.id.messageRL:
                    intent = new Intent(new Intent(context, CRMsendSMS.class));
                    intent.putExtra("custname", custanme);
                    intent.putExtra("number", mobileNumberStr);
                    intent.putExtra("custid", custid);
                    context.startActivity(intent);
                    break;
                case R.id.deleteRL:
                    intent = new Intent(new Intent(context, CRMdeletbutton.class));
                    intent.putExtra("custid", custid);
                    context.startActivity(intent);
                    break;
                case R.id.mainLeadView:
                    intent = new Intent(new Intent(context, CRMCUSTinfo.class));
                    intent.putExtra("custid", custid);
                    context.startActivity(intent);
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
     * Checks CALL_PHONE first. Without the permission it only requests it and places no call;
     * otherwise ACTION_CALL dials the tel: URI built from mobileNumberStr.
     */
    private void numberCalling() {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CALL);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mobileNumberStr));
            // NEW_TASK lets the call start even when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public interface ClickListener {
        void itemClicked(View view, int position);
    }
}
