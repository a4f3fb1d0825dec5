/*
 * Shows a parent's children as rows of photo and name, read from each map by the sibling API's
 * keys. Picasso downloads each photo, resizes it to 140 by 140 pixels, and shows a student
 * placeholder until the load finishes. Both load callbacks are empty. The Functions helper is
 * created each time a row view is created, not in the constructor.
 */
package adapter_parents;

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

import webservice_cms.ApiGetStudentSibling;

public class ParentsRvSiblingListAdapter extends RecyclerView.Adapter<ParentsRvSiblingListAdapter.MyViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Functions functions;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_sibling_img;
        TextView tv_sib_name;

        public MyViewHolder(View view) {

            super(view);
            iv_sibling_img = (ImageView)view.findViewById(R.id.iv_sibling_parents_rvitem_siblinglist);
            tv_sib_name = (TextView)view.findViewById(R.id.tv_sibling_name_parents_rvitem_siblinglist);

        }
    }

    /**
     * Both the context and the list are kept by reference; neither is copied.
     */
    public ParentsRvSiblingListAdapter(Context context, ArrayList<HashMap<String,String>> mDataList) {

        this.context = context;
        this.mDataList = mDataList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.parents_rvitem_siblinglist, parent, false);

        // A new Functions is built on every view creation and replaces the previous one, and each
        // is built from the adapter's stored context.
        functions = new Functions(context);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final String imagePath = mDataList.get(position).get(ApiGetStudentSibling.KEY_student_img_path);

        Picasso.with(context).load(imagePath)
                .resize(140,140)
                .placeholder(R.drawable.icons_students_100_white)
                .into(holder.iv_sibling_img, new Callback() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onError() {
                    }
                });

        // The name is read at the same position as the photo, so both views stay in step when the
        // holder is rebound.
        holder.tv_sib_name.setText(mDataList.get(position).get(ApiGetStudentSibling.KEY_stu_name));
    }


    @Override
    public int getItemCount() {

        return mDataList.size();
    }


}
