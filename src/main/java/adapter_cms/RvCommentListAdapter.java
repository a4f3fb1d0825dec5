/*
 * Shows a paged list of comments, each with its type, text, date, recipient, sender and a nested
 * vertical list of replies, plus a progress row while more load. A null entry in the data list
 * marks the loading row, which getItemViewType maps to the spinner layout. The constructor
 * attaches a scroll listener to the given RecyclerView. Scrolling down near the end calls the
 * registered OnLoadMoreListener and sets isLoading, which blocks further calls until the owner
 * calls setLoaded. Tapping a row's reply text opens CommentReplyActivity with that comment's id
 * and text.
 */
package adapter_cms;

import adapter_admin.RvCommentReplyAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.CommentReplyActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import static webservice_cms.ApiGetAllComment.KEY_comment;
import static webservice_cms.ApiGetAllComment.KEY_comment_for;
import static webservice_cms.ApiGetAllComment.KEY_comment_id;
import static webservice_cms.ApiGetAllComment.KEY_comment_type;
import static webservice_cms.ApiGetAllComment.KEY_date_added;
import static webservice_cms.ApiGetAllComment.KEY_reply;
import static webservice_cms.ApiGetAllComment.KEY_sender_id;
import static webservice_cms.ApiGetAllComment.KEY_sender_name;

public class RvCommentListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    SessionManager sessionManager;
    Functions functions;
    /**
     * A load is requested once the last visible position comes within this many rows of the end of
     * the list.
     */
    private int visibleThreshold = 10;
    /**
     * Both are refreshed from the layout manager on each downward scroll and only read in the same
     * check.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Stays true from the moment a load is triggered until setLoaded, so only one request is
     * outstanding at a time.
     */
    private boolean isLoading;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    RvCommentReplyAdapter rvCommentReplyAdapter;
    ArrayList<HashMap<String,String>> mPack;
    String PACK_ID,PRODUCT_ID,QUANTITY,COMMENT,COMMENT_ID;
    public interface OnItemClickListener {
        public void onItemClick(HashMap<String, String> map);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Precondition: RV must already have a LinearLayoutManager, because it is read and cast here
     * and then used in every scroll callback.
     */
    public RvCommentListAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList, RecyclerView RV) {
        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(mContext);
        sessionManager =new SessionManager(mContext);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) RV.getLayoutManager();

        RV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) count, so scrolling back up never asks for
                // more. Example: with 25 items and last visible position 15, 25 <= 15 + 10 holds
                // and a load starts; at position 14 it does not.
                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // This is set whether or not a listener is registered, so without a
                        // listener no later check passes until setLoaded is called.
                        isLoading = true;
                    }
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the comment row and type 1 the load-more spinner.
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_single_row_comment, parent, false);
            return new MyViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more_progressbar, parent, false);
            return new ViewHolderLoading(itemView);
        }
        return null;
    }

    // A null entry stands for the loading row.
    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder commentViewHolder = (MyViewHolder) holder;
            HashMap<String, String> mMap = mDataList.get(position);
            commentViewHolder.tvCommentType.setText(mMap.get(KEY_comment_type));
            commentViewHolder.tvComment.setText(mMap.get(KEY_comment));
            commentViewHolder.tvDateTime.setText(mMap.get(KEY_date_added));
            commentViewHolder.tvCommentFor.setText("To: "+mMap.get(KEY_comment_for));
            commentViewHolder.tvSender.setText("From : "+mMap.get(KEY_sender_name)+"("+mMap.get(KEY_sender_id)+")");
            // The comment id and text are read at click time from the captured position and passed
            // as the "COMMENT_ID" and "COMMENT" extras. FLAG_ACTIVITY_NEW_TASK lets the start work
            // from a Context that is not an Activity.
            commentViewHolder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommentReplyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    COMMENT = mDataList.get(position).get(KEY_comment);
                    COMMENT_ID = mDataList.get(position).get(KEY_comment_id);
                    intent.putExtra("COMMENT_ID",COMMENT_ID);
                    intent.putExtra("COMMENT",COMMENT);
                    mContext.startActivity(intent);
                }
            });
            // The reply value is compared with the literal text "null". In that case, and when
            // parsing fails, the list stays empty and the nested adapter shows no replies.
            String reply = mMap.get(KEY_reply);
            ArrayList<HashMap<String,String>> mReply = new ArrayList<>();
            if (!"null".equals(reply)){
                mReply.clear();
                try {
                    mReply = functions.getArrayFromString(reply);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A new layout manager and RvCommentReplyAdapter are set on every bind, so a recycled
            // holder always shows the replies of the row now bound to it.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            commentViewHolder.rvReply.setLayoutManager(mLayoutManager);
            commentViewHolder.rvReply.setItemAnimator(new DefaultItemAnimator());
            rvCommentReplyAdapter = new RvCommentReplyAdapter(mContext,mReply);
            commentViewHolder.rvReply.setAdapter(rvCommentReplyAdapter);
        } else if (holder instanceof ViewHolderLoading) {
            ((ViewHolderLoading) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The owner must call this once a load finishes, otherwise the scroll listener never requests
     * another page.
     */
    public void setLoaded() {
        isLoading = false;
    }


    /**
     * Views of one comment row, including the nested list that shows its replies.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDateTime, tvComment,tvSender,tvReply,tvCommentFor,tvCommentType;
        RecyclerView rvReply;
        public MyViewHolder(View view) {
            super(view);

            tvDateTime = (TextView) view.findViewById(R.id.tv_date_time_rv_single_row_comment);
            tvCommentType = (TextView) view.findViewById(R.id.tv_comment_type_rv_single_row_comment);
            tvComment = (TextView) view.findViewById(R.id.tv_comment_rv_single_row_comment);
            tvCommentFor = (TextView) view.findViewById(R.id.tv_comment_for_rv_single_row_comment);
            tvSender =(TextView) view.findViewById(R.id.tv_comment_sender_rv_single_row_comment);
            tvReply =(TextView) view.findViewById(R.id.tv_reply_rv_single_row_comment);
            rvReply = (RecyclerView)view.findViewById(R.id.rv_reply_rv_single_row_comment);
        }
    }
    /**
     * Holder for the loading row; its progress bar is made indeterminate on bind.
     */
    public class ViewHolderLoading extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ViewHolderLoading(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.loadMoreProgressbar);
        }
    }
}
