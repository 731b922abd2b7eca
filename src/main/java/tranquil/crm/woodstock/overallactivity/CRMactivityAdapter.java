/*
 * Shows lead rows in a RecyclerView and pages them in as the user scrolls. Each scroll callback
 * compares the item count with the last visible position, fires onLoadMore once, then holds
 * isLoading until setLoaded. The list is the caller's own object, handed over through
 * setCRMactivityAdapter; a null entry maps to the progress layout, and any other entry to a row of
 * customer name, activity date and project. A tap on a row is forwarded with its adapter position
 * to the ClickListener.
 */
package tranquil.crm.woodstock.overallactivity;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.hook.OnLoadMoreListener;

/**
 * Lead rows (customer, activity date, project) with paged loading. A null entry in the caller's
 * list is the loading row. The adapter asks for more when the user scrolls near the end, and
 * stays blocked until setLoaded is called.
 */
public class CRMactivityAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so that getItemViewType and getItemCount work before setCRMactivityAdapter is
     * called.
     */
    private ArrayList<CRMactivityHolder> crMactivityHolders = new ArrayList<>();
    private ClickListener clickListener;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    /**
     * Example: with 20 items and position 15 last visible, 20 <= 15 + 5 holds and a page is
     * requested; with position 14 last visible it is not.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    Activity activity;

    public CRMactivityAdapter(Activity acti, RecyclerView recyclerView) {
        this.activity = acti;
        // The RecyclerView must already have a LinearLayoutManager (a GridLayoutManager is one).
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // An empty list asks for nothing: the first page is still on its way.
                if (!isLoading && totalItemCount > 0 && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so only setLoaded can
                    // clear it.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    /**
     * Each row's click handler calls the listener stored here.
     */
    public void setClickListener(ClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * The adapter keeps the caller's list reference.
     */
    public void setCRMactivityAdapter(ArrayList<CRMactivityHolder> crMactivityHolders) {
        this.crMactivityHolders = crMactivityHolders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // position must lie within the list; the loading row is any null entry.
        return crMactivityHolders.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.progressbar1, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.crm_activity_list_item, viewGroup, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's class, chosen by onCreateViewHolder from the view type, decides which
        // branch binds.
        if (viewHolder instanceof UserViewHolder) {
            CRMactivityHolder holder = crMactivityHolders.get(position);
            UserViewHolder userViewHolder = (UserViewHolder) viewHolder;
            userViewHolder.custname.setText(holder.getCustname());
            userViewHolder.actdate.setText(holder.getActdate());
            userViewHolder.projectname.setText(holder.getProjectname());
        } else {
            ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes any null loading entry.
        return crMactivityHolders == null ? 0 : crMactivityHolders.size();
    }

    /**
     * Must be called after each page has arrived; until then no further onLoadMore fires.
     */
    public void setLoaded() {
        isLoading = false;
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        TextView custname, actdate, projectname;

        public UserViewHolder(View view) {
            super(view);
            custname = (TextView) view.findViewById(R.id.crmactcustname);
            actdate = (TextView) view.findViewById(R.id.crmactdate);
            projectname = (TextView) view.findViewById(R.id.crmactproject);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current place in the data, and can be
                    // RecyclerView.NO_POSITION (-1) while the list is being updated.
                    clickListener.itemClicked(v, getAdapterPosition());
                }
            });
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
