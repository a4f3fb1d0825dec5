/*
 * Lists parent notifications and loads more as the user scrolls. A null entry in the data list
 * stands for a loading row, shown as an indeterminate progress bar. Every other entry is a
 * notification map bound to title, message, date and sender department. The constructor attaches a
 * scroll listener to the given RecyclerView. When the user scrolls down near the end, the listener
 * calls the registered OnLoadMoreListener and sets isLoading. It does not trigger again until the
 * owner calls setLoaded after the new rows are in place.
 */
package adapter_parents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;
import network.SessionManager;

import webservice_parents.ApiGetNotificationParents;

/**
 * Adapter for the parents' notification list with load-more support
 */
public class ParentsRvMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    ArrayList<HashMap<String, String>> mPack;
    Functions functions;
    SessionManager sessionManager;

    String PACK_ID, QUANTITY, PRODUCT_ID;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public interface OnItemClickListener {
        void onItemClick(HashMap<String, String> item);
    }


    /******************** For data loading *********************/

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Set to true as soon as a load is triggered and cleared only by setLoaded. This blocks repeat
     * triggers while scrolling continues.
     */
    private boolean isLoading;
    /**
     * The number of rows from the end at which loading starts. For example, with 30 rows, a load
     * triggers once the last visible position reaches 20.
     */
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDateTime, tvMessageTitle, tvMessage, tvDepartment;

        public MyViewHolder(View view) {

            super(view);
            tvDateTime = (TextView) view.findViewById(R.id.tv_date_time_rv_single_row_notification);
            tvMessageTitle = (TextView) view.findViewById(R.id.tv_msg_title_rv_single_row_notification);
            tvMessage = (TextView) view.findViewById(R.id.tv_message_rv_single_row_notification);
            tvDepartment = (TextView) view.findViewById(R.id.tv_department_rv_single_row_notification);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at a position makes that position a loading footer, so the caller adds or
        // removes null to show or hide the spinner.
        return mDataList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    public class ViewHolderLoading extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ViewHolderLoading(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.loadMoreProgressbar);
        }
    }


    /**
     * The RecyclerView must already have a LinearLayoutManager when the adapter is built, because
     * the constructor casts it and the scroll listener queries it.
     */
    public ParentsRvMessageListAdapter(final Context mContext, ArrayList<HashMap<String, String>> mDataList, RecyclerView recyclerView ) {
        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(mContext);
        sessionManager = new SessionManager(mContext);

        //for load more data
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // only react while scrolling down
                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Worked example: 25 rows with last visible position 15 gives 25 <= 15 + 10,
                    // so a load triggers. At position 14 the test is 25 <= 24, which fails.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered. A listener added
                        // later therefore waits for setLoaded before it can fire.
                        isLoading = true;
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.parents_rv_single_row_notification, parent, false);
            return new MyViewHolder(itemView);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.parents_load_more_progressbar, parent, false);
            return new ViewHolderLoading(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch is by holder class, which matches the view type chosen in getItemViewType:
        // notification rows get text and the footer gets a spinner.
        if (holder instanceof MyViewHolder) {

            MyViewHolder myViewHolder = (MyViewHolder)holder;

            final HashMap<String, String> map = mDataList.get(position);

            myViewHolder.tvMessageTitle.setText(map.get(ApiGetNotificationParents.KEY_notification_title));
            myViewHolder.tvMessage.setText(map.get(ApiGetNotificationParents.KEY_notification));
            myViewHolder.tvDateTime.setText(map.get(ApiGetNotificationParents.KEY_date_added));
            // The department is prefixed with "Regards: "; a missing value shows as null.
            myViewHolder.tvDepartment.setText("Regards: " + map.get(ApiGetNotificationParents.KEY_department));

        } else if (holder instanceof ViewHolderLoading) {
            ((ViewHolderLoading) holder).progressBar.setIndeterminate(true);
        }


    }


    @Override
    public int getItemCount() {

        // A null list gives zero rows instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setOnLoadMoreListener(ParentsRvMessageListAdapter.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called after each load finishes, whether or not rows were added. Otherwise no
     * further load-more callbacks fire.
     */
    public void setLoaded() {
        isLoading = false;

    }
}
