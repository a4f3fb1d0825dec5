/*
 * Shows the other students at a chosen pickup point, one row per string map. Each row gets a photo
 * loaded by Picasso from the map's image path and the student's name.
 */
package adapter_cms;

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

import webservice_cms.ApiGetAllRouteVehicle;

public class RvOtherStudentAdapter extends RecyclerView.Adapter<RvOtherStudentAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_other_student_image;
        TextView tv_other_student_name;

        public MyViewHolder(View view) {
            super(view);
            iv_other_student_image = view.findViewById(R.id.iv_other_student_image);
            tv_other_student_name = view.findViewById(R.id.tv_other_student_name);
        }
    }


    /**
     * Stores the caller's list itself. The context is kept for Picasso in onBindViewHolder.
     */
    public RvOtherStudentAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
        this.context = context;
        this.mDataList = dataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_other_students_at_selected_picup_point, parent, false);
        return new MyViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap = mDataList.get(position);


        // Read once per bind and used only for the image request below.
        final String otherStudentImagePath = hashMap.get(ApiGetAllRouteVehicle.KEY_student_img_path);
        // Picasso shows the placeholder until the photo loads and resizes it to 140 by 140 pixels.
        // Starting a new request on a recycled ImageView cancels that view's earlier request, so a
        // stale photo does not land in a reused row. Both callback methods are empty, so a success
        // or a failure triggers nothing here.
        Picasso.with(context).load(otherStudentImagePath).resize(140, 140).placeholder(R.drawable.icons_placeholder).into(holder.iv_other_student_image, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
            }
        });

        // set student name
        holder.tv_other_student_name.setText(hashMap.get(ApiGetAllRouteVehicle.KEY_stu_name));
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list given to the constructor.
        return mDataList.size();
    }
}
