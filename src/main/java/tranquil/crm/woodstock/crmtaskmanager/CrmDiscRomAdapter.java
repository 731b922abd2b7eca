/*
 * Shows a discussion's posts in a RecyclerView and pages them in as the user scrolls. Each scroll
 * callback compares the item count with the last visible position, fires onLoadMore once the end
 * is near and then sets isLoading, so no second request goes out until setLoaded clears it. A null
 * entry maps to the progress layout, and any other entry to a row of author, date and post text.
 */
package tranquil.crm.woodstock.crmtaskmanager;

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
 * Posts of one task discussion with paged loading, like CRMTaskAdapter. A null entry is the
 * loading row; the adapter asks for more near the end and stays blocked until setLoaded is called.
 */
public class CrmDiscRomAdapter extends RecyclerView.Adapter {
    private ArrayList<CrmDiscRomHolder> crmDiscRomHolders = new ArrayList<>();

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

    public CrmDiscRomAdapter(Activity acti, RecyclerView recyclerView) {
        this.activity = acti;
        // The layout manager must be a LinearLayoutManager and must be set before this constructor
        // runs; it is captured once here.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // An empty list also passes this test: 0 items and a last visible position of -1
                // give 0 <= 4.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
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

    /**
     * Keeps the caller's list reference, which may have grown, so the whole list is reported
     * changed.
     */
    public void setCrmdiscromHolders(ArrayList<CrmDiscRomHolder> crmDiscRomHolders) {
        this.crmDiscRomHolders = crmDiscRomHolders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // position must lie within the list; the loading row is any null entry.
        return crmDiscRomHolders.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.progressbar1, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.crm_disc_room_list_item, viewGroup, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's class, chosen by onCreateViewHolder from the view type, decides which
        // branch binds.
        if (viewHolder instanceof PostViewHolder) {
            CrmDiscRomHolder holder = crmDiscRomHolders.get(position);
            PostViewHolder postViewHolder = (PostViewHolder) viewHolder;
            postViewHolder.createdby.setText(holder.getCreatedby());
            postViewHolder.date.setText(holder.getCreateddate());
            postViewHolder.post.setText(holder.getTaskposts());
        } else {
            ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes any null loading entry.
        return crmDiscRomHolders == null ? 0 : crmDiscRomHolders.size();
    }

    /**
     * Must be called after each page has arrived; until then no further onLoadMore fires.
     */
    public void setLoaded() {
        isLoading = false;
    }

    class PostViewHolder extends RecyclerView.ViewHolder {
        TextView createdby, date, post;

        public PostViewHolder(View view) {
            super(view);
            createdby = (TextView) view.findViewById(R.id.discroomcreatedby);
            date = (TextView) view.findViewById(R.id.discroomdate);
            post = (TextView) view.findViewById(R.id.discroompost);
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
