/*
 * Fills the full faculty list page with RecyclerView rows of staff photo, name and department,
 * using the same map keys as RvFacultyAdapter with the guest_rvitem_faculty_list layout. The
 * adapter keeps the caller's list. MyViewHolder caches the row's three views when
 * onCreateViewHolder inflates it. onBindViewHolder fills them for each position, and getItemCount
 * is the list size.
 */
package adapter_guest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_guest.ApiGetGuestDashBoard;

public class RvFacultyListAdapter extends RecyclerView.Adapter<RvFacultyListAdapter.MyViewHolder> {

    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    Context context;

    public RvFacultyListAdapter(Context context, ArrayList<HashMap<String,String>> mDataList)
    {
        this.context = context;
        // The caller's list object is kept as is, so its entries and size drive every bind and
        // count.
        this.mDataList=mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_faculty_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        HashMap<String,String>map = new HashMap<>();
        map = mDataList.get(position);

        //load image
        final String imageUrl = map.get(ApiGetGuestDashBoard.KEY_staff_image_path);
        // The photo is resized to 140 by 140 pixels, with a placeholder until the download
        // finishes. The callback is left empty for both outcomes.
        Picasso.with(context).load(imageUrl).resize(140,140).placeholder(R.drawable.icons_students_100_white).into(holder.iv_faculty_image_list_img, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });

        //data set
        holder.tv_facilty_name_list_page.setText(map.get(ApiGetGuestDashBoard.KEY_staff_name));
        // The text is "Dept:" followed by the department value. A missing key produces
        // "Dept:null", because Java concatenation turns the null into text.
        holder.tv_facilty_dept_list_page.setText("Dept:"+map.get(ApiGetGuestDashBoard.KEY_department_name));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_faculty_image_list_img;
        TextView tv_facilty_name_list_page;
        TextView tv_facilty_dept_list_page;

        public MyViewHolder(@NonNull View view)
        {
            super(view);
            // These ids come from guest_rvitem_faculty_list and are looked up once per inflated
            // row, so each later bind only assigns text and images.
            iv_faculty_image_list_img=view.findViewById(R.id.iv_faculty_image_list_img);
            tv_facilty_name_list_page=view.findViewById(R.id.tv_facilty_name_list_page);
            tv_facilty_dept_list_page=view.findViewById(R.id.tv_facilty_dept_list_page);

        }
    }
}
