/*
 * Shows each sibling of one group as a small item with a Picasso-loaded photo and the enrollment
 * number. The parent adapter uses it as the horizontal strip. The parent treats a tapped item's
 * position as an index into the same parsed sibling list, so item order here must match that list.
 */
package adapter_admin;

import android.content.Context;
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

import webservice_cms.ApiGetAllSiblings;

public class SelectSiblingChildAdapter extends RecyclerView.Adapter<SelectSiblingChildAdapter.MyViewHolder> {

    /**
     * Held by reference. The list passed in replaces this empty one, so the items come straight
     * from the parent's parsed sibling list.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;
    Functions functions;

    public SelectSiblingChildAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        functions = new Functions(context);
    }

    /**
     * Caches only the photo and enrollment views, which are the two fields each strip item shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_sibImg_selectSiblingChild;
        TextView tv_inroll_selectSiblingChild;


        public MyViewHolder(View view) {
            super(view);
            iv_sibImg_selectSiblingChild = view.findViewById(R.id.iv_sibImg_selectSiblingChild);
            tv_inroll_selectSiblingChild = view.findViewById(R.id.tv_inroll_selectSiblingChild);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_select_siibling_child, parent, false);

        // Holders are created here without per-item state, because everything specific to a
        // sibling is applied in onBindViewHolder.
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        String  imgUrl=mDataList.get(position).get(ApiGetAllSiblings.KEY_student_img_path);

        //Set Child Details
        Picasso.with(context).load(imgUrl).resize(140, 140).placeholder(R.drawable.icons_students_100_white).into(holder.iv_sibImg_selectSiblingChild, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
        // The sibling map's enrollment value is shown as-is.
        holder.tv_inroll_selectSiblingChild.setText(mDataList.get(position).get(ApiGetAllSiblings.KEY_sib_enrollment_no));

    }

    @Override
    public int getItemCount() {
        // Equals the number of siblings parsed for this group. An empty list from a failed parse
        // shows no items.
        return mDataList.size();
    }
}
