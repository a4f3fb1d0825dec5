/*
 * Shows a parent's comments in a RecyclerView with load-more paging. A null entry in the data list
 * is a loading row with a progress bar. Every other entry is a comment map, shown with its type,
 * text, date, recipient and a nested list of replies. The constructor attaches a scroll listener
 * to the given RecyclerView. When a downward scroll brings the last visible row near the end, it
 * calls the registered OnLoadMoreListener once and sets isLoading. The caller must call setLoaded
 * after appending the next page, or no further load is triggered.
 */
package adapter_parents;

import adapter_admin.RvCommentReplyAdapter;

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

import webservice_cms.ApiGetAllComment;

import webservice_parents.ApiGetAllCommentParents;

public class ParentsRvCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view types; getItemViewType picks the loading type for a null list entry and the
     * item type otherwise.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private boolean isLoading;
    /**
     * For example, with 25 rows a load starts once the last visible position reaches 15, because
     * 25 <= 15 + 10.
     */
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    Context mContext;
    RvCommentReplyAdapter rvCommentReplyAdapter;
    Functions functions;
    SessionManager sessionManager;
    String PRODUCT_ID, PACK_ID, QUANTITY;
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<HashMap<String,String>>();
    ArrayList<HashMap<String,String>> mPack;


    public ParentsRvCommentListAdapter(Context context, ArrayList<HashMap<String,String>> data, RecyclerView recyclerView) {

        mDataList = data;
        mContext = context;
        functions = new Functions(mContext);
        sessionManager = new SessionManager(mContext);

        // The RecyclerView must already have a LinearLayoutManager set, because the listener reads
        // the item count and the last visible position from it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up never starts a load.
                if (dy > 0)
                {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so loading stays
                        // blocked until setLoaded is called.
                        isLoading = true;
                    }
                }
            }

        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //if state=true -> normal item template,, loading true-> progressbar template
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_ITEM) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.parents_rv_single_row_comment, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(listItem);
            return myViewHolder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = inflater.inflate(R.layout.parents_load_more_progressbar, parent, false);
            viewHolder = new ViewHolderLoading(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {
            MyViewHolder holder1 = (MyViewHolder) holder;
            final HashMap<String,String> hashMap=new HashMap<>();
            // The comment's entries are copied into a local map before they are read.
            hashMap.putAll(mDataList.get(position));
            holder1.tvCommentType.setText(hashMap.get(ApiGetAllCommentParents.KEY_comment_type));
            holder1.tvComment.setText(hashMap.get(ApiGetAllCommentParents.KEY_comment));
            holder1.tvDateTime.setText(hashMap.get(ApiGetAllCommentParents.KEY_date_added));
            holder1.tvCommentFor.setText("To: "+hashMap.get(ApiGetAllCommentParents.KEY_comment_for));
            //comment_reply
            String strReplyList = hashMap.get(ApiGetAllComment.KEY_reply);
            ArrayList<HashMap<String,String>> replyList=new ArrayList<>();
            // A reply value equal to the text "null" leaves the reply list empty. A parse failure
            // also leaves it empty, because the assignment never happens.
            if (!"null".equals(strReplyList)) {
                replyList.clear();
                try {
                    replyList=functions.getArrayFromString(strReplyList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LinearLayoutManager manager=new LinearLayoutManager(mContext);
            holder1.rvReply.setLayoutManager(manager);
            holder1.rvReply.setItemAnimator(new DefaultItemAnimator());
            // A new reply adapter is built on every bind, and this field keeps only the latest
            // one.
            rvCommentReplyAdapter=new RvCommentReplyAdapter(mContext,replyList);
            holder1.rvReply.setAdapter(rvCommentReplyAdapter);
        } else if (holder instanceof ViewHolderLoading) {
            ViewHolderLoading loadingViewHolder = (ViewHolderLoading) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero rows instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Re-arms the scroll listener; call it once the newly loaded rows, and the removal of any null
     * placeholder, are in the list.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDateTime;
        public TextView tvCommentType;
        public TextView tvComment;
        public TextView tvCommentFor;
       RecyclerView rvReply;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_date_time_rv_single_row_comment);
            tvCommentType = (TextView) itemView.findViewById(R.id.tv_comment_type_rv_single_row_comment);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment_rv_single_row_comment);
            tvCommentFor= (TextView) itemView.findViewById(R.id.tv_comment_for_rv_single_row_comment);
            rvReply=(RecyclerView) itemView.findViewById(R.id.rv_reply_parents_rv_single_row_comment);
        }
    }

    public class ViewHolderLoading extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ViewHolderLoading(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.loadMoreProgressbar);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    public interface OnItemClickListener
    {
        void onItemClick(HashMap<String,String> hashMap);
    }
}
