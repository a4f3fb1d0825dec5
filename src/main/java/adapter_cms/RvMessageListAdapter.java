/*
 * Shows notification rows in a RecyclerView and asks for more rows as the user scrolls down near
 * the end. Each row is a string map read with ApiGetAllNotification keys, and a null entry in the
 * list stands for a loading-spinner row. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it in. The constructor attaches a
 * scroll listener that calls the registered OnLoadMoreListener once and then sets isLoading. No
 * further request fires until the caller calls setLoaded after its new rows arrive.
 */
package adapter_cms;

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

import webservice_cms.ApiGetAllNotification;

public class RvMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    SessionManager sessionManager;

    public interface OnItemClickListener {
        void onItemClick(HashMap<String, String> item);
    }

    /**
     * Called from the scroll listener. It stays null until setOnLoadMoreListener is called, and
     * the loading flag is set even when it is null.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * getItemViewType returns these values and onCreateViewHolder matches on them to pick a
     * layout.
     */
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    /**
     * The constructor replaces mDataList with the caller's list itself, so rows the caller adds or
     * removes show up once the adapter is notified.
     */
    ArrayList<HashMap<String, String>> mPack, mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;


    String PACK_ID;
    String PRODUCT_ID;
    String QUANTITY;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMessageTitle, tvMessage, tvDateTime, tvDepartment, tvRecipient;

        public MyViewHolder(View view) {
            super(view);
            tvDateTime = view.findViewById(R.id.tv_date_time_rv_single_row_notification);
            tvMessageTitle = view.findViewById(R.id.tv_msg_title_rv_single_row_notification);
            tvMessage = view.findViewById(R.id.tv_message_rv_single_row_notification);
            tvDepartment = view.findViewById(R.id.tv_department_rv_single_row_notification);
            tvRecipient = view.findViewById(R.id.tv_recipient_rv_single_row_notification);
        }
    }


    public class ViewHolderLoading extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ViewHolderLoading(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.loadMoreProgressbar);

        }
    }


    /**
     * Blocks repeated load requests while one is pending. Only setLoaded clears it.
     */
    private boolean isLoading;
    /**
     * Example: with 30 items and item 20 as the last visible one, 30 <= 20 + 10 holds, so a load
     * is requested.
     */
    private int visibleThreshold = 10, lastVisibleItem, totalItemCount;

    public RvMessageListAdapter(Context context, ArrayList<HashMap<String, String>> dataList, RecyclerView recyclerView) {
        this.mDataList = dataList;
        this.mContext = context;
        functions = new Functions(mContext);
        sessionManager = new SessionManager(mContext);


        // The RecyclerView must already have a LinearLayoutManager set before this adapter is
        // built. A null manager would fail inside onScrolled on the first downward scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger a load. Scrolling up or sideways
                // does nothing here.
                if (dy > 0) //check for scroll down
                {
                    super.onScrolled(recyclerView, dx, dy);

                    // The count comes from the layout manager, so it includes any null spinner row
                    // already in the list.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // With isLoading true this whole check is skipped, so at most one request is
                    // outstanding at a time.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set after the callback returns. If the listener calls setLoaded
                        // synchronously, this line makes the flag true again anyway.
                        isLoading = true;
                    }
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_single_row_notification, parent, false);
            return new MyViewHolder(view);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more_progressbar, parent, false);
            return new ViewHolderLoading(view);
        }
        // getItemViewType only produces the two known types, so this branch is reached only for
        // some other type value.
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Holder kind decides the binding: full text for message rows, just the spinner for
        // loading rows.
        if (holder instanceof MyViewHolder) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            final HashMap<String, String> hashMap = mDataList.get(position);
            myViewHolder.tvMessageTitle.setText(hashMap.get(ApiGetAllNotification.KEY_notification_title));
            myViewHolder.tvMessage.setText(hashMap.get(ApiGetAllNotification.KEY_notification));
            myViewHolder.tvDateTime.setText(hashMap.get(ApiGetAllNotification.KEY_date_added));
            // String concatenation turns a missing key into the text "null" after the prefix,
            // unlike the plain setText calls above.
            myViewHolder.tvDepartment.setText("Regards: "+hashMap.get(ApiGetAllNotification.KEY_department));
            myViewHolder.tvRecipient.setText("Recipient : "+hashMap.get(ApiGetAllNotification.KEY_recipient_id)+"");
        }

        else if (holder instanceof ViewHolderLoading) {
            ViewHolderLoading loadingViewHolder = (ViewHolderLoading) holder;
            // The spinner spins without showing progress, because the number of rows still to come
            // is not known.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows instead of throwing.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry marks the loading row. Any non-null map is shown as a message.
        return mDataList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Must be called once new rows are in place, otherwise scrolling never requests another load.
     */
    public void setLoaded() {
        isLoading = false;
    }
}
