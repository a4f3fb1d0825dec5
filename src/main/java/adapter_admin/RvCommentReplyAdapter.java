/*
 * Lists replies to a comment, showing each sender as "From:" plus the name, the comment text and
 * the staff member's picture. Picasso fetches the pictures and scales them to 140 by 160 pixels,
 * with a staff icon as the placeholder.
 */
package adapter_admin;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetAllComment;

public class RvCommentReplyAdapter extends RecyclerView.Adapter<RvCommentReplyAdapter.MyViewHolder> {
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;

    /**
     * Keeps the caller's list rather than a copy, so the item count follows that list's size.
     */
    public RvCommentReplyAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
        this.mDataList = mDataList;
        this.mContext = mContext;
        this.functions = new Functions(this.mContext);
        // Logs the row count when the adapter is built.
        Log.d("....................",this.mDataList.size()+"");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_comment_reply_staff, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HashMap<String, String> data = new HashMap<>();
        // Rows are maps keyed by the comment API's key constants, and a missing comment gives
        // null, which the TextView shows as empty text.
        data = mDataList.get(position);
        holder.tvStaffName.setText("From:"+data.get(ApiGetAllComment.KEY_sender_name));
        holder.tvCommentReply.setText(data.get(ApiGetAllComment.KEY_comment));
        String profileUrl = data.get(ApiGetAllComment.KEY_staff_image_path);
        // Both callbacks are empty, so the call only loads the image into the view and does
        // nothing more on success or failure.
        Picasso.with(mContext).load(profileUrl).resize(140, 160).placeholder(R.drawable.icons_staff_100_white).into(holder.ivProfilepic, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView tvCommentReply,tvStaffName;
        public ImageView ivProfilepic;
        public MyViewHolder(View itemView) {
            super(itemView);

            tvStaffName =  itemView.findViewById(R.id.tv_staff_name_rvitem_comment_reply_staff);
            tvCommentReply =  itemView.findViewById(R.id.tv_comment_rvitem_commrnt_reply_staff);
            ivProfilepic = itemView.findViewById(R.id.iv_profile_pic_rvitem_comment_reply_staff);
        }
    }
}
