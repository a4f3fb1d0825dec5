/*
 * Shows a list of query replies, each row giving the sender's name, the query text and the staff
 * photo. The constructor keeps the given list and logs its size, and onBindViewHolder fills a
 * recycled row from the map at its position.
 */
package adapter;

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

import webservice_admin.ApiGetSchoolAllQuery;

public class RvQueryReplyAdapter extends RecyclerView.Adapter<RvQueryReplyAdapter.MyViewHolder> {

    /**
     * Rows are keyed by ApiGetSchoolAllQuery constants; the constructor keeps this list by
     * reference.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;


    /**
     * Holds the three views looked up once when a row layout is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvStaffName,tvCommentReply;
        public ImageView ivProfilepic;


        public MyViewHolder(View view)
        {
            super(view);

            tvStaffName      = (TextView)   view.findViewById(R.id.tv_staff_name_crm_rvitem_query_reply);
            tvCommentReply   = (TextView)   view.findViewById(R.id.tv_query_crm_rvitem_query_reply);
            ivProfilepic     = (ImageView)  view.findViewById(R.id.iv_profile_pic_crm_rvitem_query_reply);
        }
    }   //MyViewHolder    inner



    public RvQueryReplyAdapter(Context context, ArrayList<HashMap<String, String>> DataList)
    {
        this.mDataList   = DataList;
        this.mContext     = context;
        this.functions    = new Functions(mContext);
        Log.d("....................",""+mDataList.size());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_query_reply, parent, false);
        return new MyViewHolder(itemView);
    }   // onCreateViewHolder


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {

        HashMap<String, String> mDataItem = new HashMap<>();
        // Each bind sets all three views, so a recycled row keeps nothing from its previous item.
        mDataItem= mDataList.get(position);

        //init tvStaffName
        holder.tvStaffName.setText("From:" + mDataItem.get(ApiGetSchoolAllQuery.KEY_sender_name));

        //init tvCommentReply
        holder.tvCommentReply.setText(mDataItem.get(ApiGetSchoolAllQuery.KEY_query));

        //init ivProfilepic
        String imagePath = mDataItem.get(ApiGetSchoolAllQuery.KEY_staff_image_path);

        // Picasso shows the placeholder while the image loads and scales the result to 140 by 160
        // pixels; the empty callback means success and error need no further handling.
        Picasso.with(mContext).load(imagePath).resize(140,160).placeholder(R.drawable.icons_staff_100_white).into(holder.ivProfilepic, new Callback() {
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

}
