/*
 * Shows a customer's activity history in a RecyclerView. The screen hands over a list of
 * CustInfoHolder rows. Each row is bound into a cust_info_list_item view with five text views, the
 * last of which reads Cancelled or Completed.
 */
package tranquil.crm.woodstock.overallactivity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tranquil.crm.woodstock.R;

/**
 * History rows of CRMCUSTinfo: activity type, date, project, remarks and whether it was done.
 */
public class CustInfoAdapter extends RecyclerView.Adapter<CustInfoAdapter.InfoViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 and nothing binds until a list is set.
     */
    private ArrayList<CustInfoHolder> custInfoHolders = new ArrayList<>();
    Activity activity;

    public CustInfoAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list; the caller adds rows and calls this again without notifying.
     */
    public void setCategoryinfo(ArrayList<CustInfoHolder> custInfoHolders) {
        // The list is held by reference and not copied, so whatever the caller's list holds at
        // bind time is what gets shown.
        this.custInfoHolders = custInfoHolders;
        notifyDataSetChanged();
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves the attaching to RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.cust_info_list_item, viewGroup, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        // RecyclerView keeps position below getItemCount, so it indexes the current list directly.
        // In the status line below, any flag other than "2", including null, shows Completed.
        CustInfoHolder custInfoHolder = custInfoHolders.get(position);
        holder.acttype.setText(custInfoHolder.getActtypename());
        holder.actdate.setText(custInfoHolder.getActdate());
        holder.project.setText(custInfoHolder.getProjectname());
        holder.remarks.setText(custInfoHolder.getRemarks());
        // actvty_is_cmpltd: 1 completed, 2 cancelled
        holder.status.setText("2".equals(custInfoHolder.getIscompleted()) ? "Cancelled" : "Completed");
    }

    @Override
    public int getItemCount() {
        return custInfoHolders.size();
    }

    class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView acttype, actdate, project, remarks, status;

        public InfoViewHolder(View view) {
            super(view);
            acttype = (TextView) view.findViewById(R.id.custinfoacttype);
            actdate = (TextView) view.findViewById(R.id.custinfodate);
            project = (TextView) view.findViewById(R.id.custinfoproject);
            remarks = (TextView) view.findViewById(R.id.custinforemarks);
            status = (TextView) view.findViewById(R.id.custinfostatus);
        }
    }
}
