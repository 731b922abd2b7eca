/*
 * Backs a RecyclerView of tasks and supports endless scrolling. A null list entry is drawn as a
 * spinner row, and every other entry is drawn as a task row. The constructor attaches a scroll
 * listener that calls onLoadMore once when the view nears the end, then blocks further calls until
 * setLoaded is called. The status and reassign buttons on a row write that task's ids into static
 * fields of the target activity before starting it. The static statusbol flag decides whether new
 * rows show the status button.
 */
package tranquil.crm.woodstock.crmtaskmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class CRMTaskAdapter extends RecyclerView.Adapter {
    private ArrayList<CRMTaskTrackHolder> crmTaskTrackHolders = new ArrayList<>();
    private ClickListener clickListener;
    Context context;
    /**
     * Static and shared by all instances; it is read when each holder is created, so a change
     * affects only rows built afterwards.
     */
    public static Integer statusbol=1;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    /**
     * Loading fires when the item count is at most last visible + 5; for example, with 20 items it
     * fires at last visible 15 (20 <= 20) and not at 14 (20 > 19).
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private LayoutInflater layoutInflater;
    Activity activity;

    public CRMTaskAdapter(Activity acti, RecyclerView crmtaskmanagerrv) {
        this.layoutInflater = LayoutInflater.from(acti);
        this.activity = acti;
        // The RecyclerView must already have a LinearLayoutManager when the adapter is built,
        // because the manager is cast and captured here once.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) crmtaskmanagerrv.getLayoutManager();

        crmtaskmanagerrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, and it stays true until setLoaded
                    // is called, so each approach to the end triggers at most one load.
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
     * The adapter keeps the caller's list reference, which may have grown, so the whole list is
     * reported changed.
     */
    public void setCrmTaskTrackHolders(ArrayList<CRMTaskTrackHolder> crmTaskTrackHolders) {
        this.crmTaskTrackHolders = crmTaskTrackHolders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list is the marker for the loading spinner row.
        return crmTaskTrackHolders.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.crmtasktrackdisplay_pattern, viewGroup, false);
            return new UserViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.progressbar1, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        // getItemViewType only returns the two handled types, so this return is reached only if
        // some other type is passed in.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof UserViewHolder) {
            CRMTaskTrackHolder crmTaskTrackHolder = crmTaskTrackHolders.get(position);
            UserViewHolder userViewHolder = (UserViewHolder) viewHolder;

            userViewHolder.taskname.setText(crmTaskTrackHolder.getFlatnumber());
            userViewHolder.status.setText(crmTaskTrackHolder.getStatus());
            userViewHolder.projflatnumber.setText(crmTaskTrackHolder.getFlatnumber());
            userViewHolder.assignto.setText(crmTaskTrackHolder.getAsiignto());
            userViewHolder.date.setText(crmTaskTrackHolder.getDuedate());


        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of failing.
        return crmTaskTrackHolders == null ? 0 : crmTaskTrackHolders.size();
    }

    /**
     * Call this after new items have been appended so that the next scroll near the end can
     * trigger another load.
     */
    public void setLoaded() {
        isLoading = false;
    }

    class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView taskname,status,projflatnumber,assignto,date,reasign;


        public UserViewHolder(View view) {
            super(view);
            taskname = (TextView) view.findViewById(R.id.crmtacktaskname);
            status = (TextView) view.findViewById(R.id.crmtacktaskstatus);
            projflatnumber = (TextView) view.findViewById(R.id.crmtasktrackprojnameflatnumber);
            assignto = (TextView) view.findViewById(R.id.crmtrackassignto);
            date = (TextView) view.findViewById(R.id.crmtaskltrackdate);
            reasign = (TextView) view.findViewById(R.id.crmtrackasignto);
            status.setOnClickListener(this);
            reasign.setOnClickListener(this);

            // Hidden with INVISIBLE rather than GONE, so the row layout keeps the space for it.
            if(statusbol==0){
                status.setVisibility(View.INVISIBLE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setClickListener must be called before any row is tapped. getAdapterPosition
                    // returns NO_POSITION (-1) while the row is being removed or laid out.
                    clickListener.itemClicked(v, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {
            String taskids,status;
            // The position is looked up at click time, so the ids belong to whatever task the
            // holder currently shows.
            taskids = crmTaskTrackHolders.get(getAdapterPosition()).getTaskid();
            status=crmTaskTrackHolders.get(getAdapterPosition()).getStatusid();
            switch (v.getId()){
                case R.id.crmtacktaskstatus:
                    // The status id must be a numeric string, otherwise Integer.valueOf throws.
                    // The static fields are set before startActivity so that the new screen can
                    // read them.
                    CrmTaskStatusupdate.currentstatusid=Integer.valueOf(status);
                    CrmTaskStatusupdate.statuctaskids=taskids;
                    Intent i =new Intent(activity,CrmTaskStatusupdate.class);
                    activity.startActivity(i);
                    break;

                case R.id.crmtrackasignto:
                    CrmDiscReassign.asigntaskids = taskids;
                    Intent i1 =new Intent(activity,CrmDiscReassign.class);
                    activity.startActivity(i1);
                    break;
            }
        }
    }

    /**
     * Holds the spinner shown for null entries; onBindViewHolder only sets it to indeterminate.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
