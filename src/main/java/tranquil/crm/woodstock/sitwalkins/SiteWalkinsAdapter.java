/*
 * Pages site walk-ins into a RecyclerView. The screen passes its list through setsitewalkinAdapter
 * and registers an OnLoadMoreListener, and the scroll listener added in the constructor calls it
 * once the user nears the end. The screen is then expected to append a null row, fetch, replace
 * that row with real rows and call setLoaded; getItemViewType turns the null into a spinner row.
 * Taps on real rows reach the ClickListener with the row's adapter position.
 */
package tranquil.crm.woodstock.sitwalkins;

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
 * Site walk-in list with paged loading. A null entry shows as a loading row. The adapter asks for
 * more when the user scrolls near the end, and stays blocked until setLoaded is called.
 */
public class SiteWalkinsAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the caller; entries may be null, and a null marks the loading row.
     */
    private ArrayList<SitewalkinHolder> sitewalkinHolders = new ArrayList<>();
    private ClickListener clickListener;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set when a load is requested and cleared only by setLoaded, so scrolling past the threshold
     * triggers at most one request until then.
     */
    private boolean isLoading;
    /**
     * Items allowed below the last visible one before loading starts. With 20 items, a request
     * fires once position 15 is visible, since 20 <= 15 + 5.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    Activity activity;

    /**
     * The listener reads the layout manager captured here at construction, so replacing it on the
     * RecyclerView later is not seen.
     */
    public SiteWalkinsAdapter(Activity acti, RecyclerView sitewalkinsrv) {
        this.activity = acti;
        // The RecyclerView must already have a LinearLayoutManager (GridLayoutManager is one).
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) sitewalkinsrv.getLayoutManager();

        sitewalkinsrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Counts come from the layout manager, so a null loading entry is included in the
                // total.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Raised only after onLoadMore returns, so setLoaded must be called after that
                    // point, not from inside the callback.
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

    public void setClickListener(ClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list itself, so the null loading entry it adds and removes is seen here.
     */
    public void setsitewalkinAdapter(ArrayList<SitewalkinHolder> sitewalkinHolders) {
        this.sitewalkinHolders = sitewalkinHolders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at the position selects the loading layout; any other entry is a walk-in
        // row.
        return sitewalkinHolders.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.progressbar1, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.sitewalkin_list_item, viewGroup, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder class, chosen by view type in onCreateViewHolder, decides which binding runs.
        if (viewHolder instanceof UserViewHolder) {
            SitewalkinHolder sitewalkinHolder = sitewalkinHolders.get(position);
            UserViewHolder userViewHolder = (UserViewHolder) viewHolder;
            userViewHolder.name.setText(sitewalkinHolder.getFullanme());
            userViewHolder.project.setText(sitewalkinHolder.getProjectname());
            userViewHolder.mobile.setText(sitewalkinHolder.getMobilenumber());
            userViewHolder.date.setText(sitewalkinHolder.getDate());
            userViewHolder.remark.setText(sitewalkinHolder.getRemarks());
        } else {
            ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Includes the null loading entry while one is in the list.
        return sitewalkinHolders.size();
    }

    /**
     * Must be called once each page has been handled, or no further onLoadMore calls happen.
     */
    public void setLoaded() {
        isLoading = false;
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        TextView name, project, mobile, date, remark;

        public UserViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.sitewalkinname);
            project = (TextView) view.findViewById(R.id.sitewalkinproject);
            mobile = (TextView) view.findViewById(R.id.sitewalkinmobile);
            date = (TextView) view.findViewById(R.id.sitewalkindate);
            remark = (TextView) view.findViewById(R.id.sitewalkinremark);
            // Set once per holder at creation. getAdapterPosition is read at tap time, so a
            // recycled row reports its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
