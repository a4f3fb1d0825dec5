/*
 * Shows a paged list of queries in a RecyclerView, with a nested list of replies inside each row
 * and a progress row while more data loads. The constructor adds a scroll listener that asks the
 * OnLoadMoreListener for more rows when the user nears the end. It then sets isLoading so the
 * request fires once, and the caller must call setLoaded before the next request can fire. A null
 * entry in the data list becomes the progress row: getItemViewType reports it as the loading type,
 * and onCreateViewHolder and onBindViewHolder follow that choice.
 */
package adapter;


import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiGetSchoolAllQuery;

public class RvQueryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context mContext;
    /**
     * Rows from the query API, held by reference to the caller's list rather than copied; a null
     * entry stands for the loading footer, not a query.
     */
    ArrayList<HashMap<String,String>> mDataList;
    ArrayList<HashMap<String,String>> mPack;


    //for pagination implementation
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Blocks repeat load requests; it is true from the moment a load is triggered until the caller
     * calls setLoaded.
     */
    private boolean isLoading;
    /**
     * How many rows from the end the last visible row may be before more are requested.
     */
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;

    RvQueryReplyAdapter rvQueryReplyAdapter;
    Functions functions;
    SessionManager sessionManager;
    String QUANTITY, PACK_ID, PRODUCT_ID;


    public RvQueryListAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList, RecyclerView recyclerView) {
        this.mDataList=new ArrayList<>();
        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(this.mContext);
        sessionManager = new SessionManager(this.mContext);

        // The RecyclerView must already have a LinearLayoutManager set, since the cast and the
        // later position lookups depend on it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load, so scrolling back up never requests
                // more.
                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 25 rows loaded and row 15 the last visible, 25 <= 15 + 10
                    // holds and a load starts; with row 14 last visible it waits.
                    if (!isLoading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so no further load is attempted
                        // until setLoaded is called.
                        isLoading = true;
                    }
                }
            }
        });
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Query rows and the progress footer use separate layouts; the type comes from
        // getItemViewType.
        if (viewType == VIEW_TYPE_ITEM) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_single_row_query, parent, false);
            return new MyViewHolder(viewItem);
        }
        else if (viewType == VIEW_TYPE_LOADING) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.parents_load_more_progressbar, parent, false);
            return new ViewHolderLoading(viewItem);
        }
        return null;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;

            HashMap<String,String> datalist = mDataList.get(position);
            holder.tvQueryType.setText(datalist.get(ApiGetSchoolAllQuery.KEY_query_type));
            holder.tvQuery.setText(datalist.get(ApiGetSchoolAllQuery.KEY_query));
            holder.tvDateTime.setText(datalist.get(ApiGetSchoolAllQuery.KEY_date_added));
            holder.tvQueryFor.setText("To: "+datalist.get(ApiGetSchoolAllQuery.KEY_query_to));
            holder.tvSender.setText("From : "+datalist.get(ApiGetSchoolAllQuery.KEY_sender_name) +"("+ datalist.get(ApiGetSchoolAllQuery.KEY_sender_id)+")");

            // Replies arrive as a JSON array string. The literal text "null" means there are none,
            // which leaves the nested list empty, and a parse failure also leaves it empty.
            String replies_json= datalist.get(ApiGetSchoolAllQuery.KEY_reply);
            ArrayList<HashMap<String,String>> reply_list = new ArrayList<>();
            if (!"null".equals(replies_json)){
                reply_list.clear();
                try {
                    reply_list = functions.getArrayFromString(replies_json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each bind gives the row a fresh layout manager and reply adapter, so a recycled
            // holder does not keep the previous row's replies.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            holder.rvReply.setLayoutManager(layoutManager);
            holder.rvReply.setItemAnimator(new DefaultItemAnimator());
            // The field only keeps the reply adapter of the most recently bound row.
            rvQueryReplyAdapter = new RvQueryReplyAdapter(mContext, reply_list);
            holder.rvReply.setAdapter(rvQueryReplyAdapter);
        }
        else if (viewHolder instanceof ViewHolderLoading){
            ViewHolderLoading loadingViewHolder = (ViewHolderLoading) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDateTime,tvQuery,tvQueryType,tvQueryFor,tvSender;
        RecyclerView rvReply;

        public MyViewHolder(View viewItem) {
            super(viewItem);
            tvDateTime = viewItem.findViewById(R.id.tv_date_time_rvitem_single_row_guery);
            tvQueryType = viewItem.findViewById(R.id.tv_query_type_rvitem_single_row_guery);
            tvQuery = viewItem.findViewById(R.id.tv_query_rvitem_single_row_guery);
            tvQueryFor = viewItem.findViewById(R.id.tv_query_to_rvitem_single_row_guery);
            rvReply = viewItem.findViewById(R.id.rv_reply_rvitem_single_row_guery);
            tvSender = viewItem.findViewById(R.id.tv_query_sender_rvitem_single_row_guery);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is how the footer row is requested; any other entry is bound as a query.
        return mDataList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public class ViewHolderLoading extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ViewHolderLoading(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loadMoreProgressbar);
        }
    }

    /**
     * Call this once the new rows are in place so that scrolling can trigger the next load.
     */
    public void setLoaded() {
        isLoading = false;
    }


    public interface OnItemClickListener {
        void onItemClick(HashMap<String,String> item);
    }

    /**
     * Invoked from the scroll listener when the list nears its end; the implementer fetches the
     * next page.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
