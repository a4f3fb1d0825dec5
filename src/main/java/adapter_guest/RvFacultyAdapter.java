/*
 * Shows staff as RecyclerView rows with a photo, a name and a department line, read from maps
 * keyed by ApiGetGuestDashBoard constants. onCreateViewHolder inflates guest_rvitem_faculty and
 * caches three views. onBindViewHolder loads the photo asynchronously and sets the texts for the
 * position. getItemCount returns the number of maps, so an empty list gives no rows.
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

public class RvFacultyAdapter extends RecyclerView.Adapter<RvFacultyAdapter.MyViewHolder> {

    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    Context context;

    public RvFacultyAdapter(Context context,ArrayList<HashMap<String,String>> mDataList)
    {
        this.context = context;
        // Keeps a reference to the caller's list, replacing the empty list the field was
        // initialized with.
        this.mDataList=mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_faculty,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        HashMap<String,String>map = new HashMap<>();
        map = mDataList.get(position);

        //load image
        final String imageUrl = map.get(ApiGetGuestDashBoard.KEY_staff_image_path);
        // The staff photo is scaled to 140 by 140, and the placeholder shows while it loads. The
        // empty callbacks mean no extra action is taken on success or error.
        Picasso.with(context).load(imageUrl).resize(140,140).placeholder(R.drawable.icons_students_100_white).into(holder.iv_faculty_image, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });

        //data set
        holder.tv_faculty_name.setText(map.get(ApiGetGuestDashBoard.KEY_staff_name));
        // The department is prefixed with "Dept:". If the key is missing, Java string
        // concatenation turns the null into text, giving "Dept:null".
        holder.tv_faculty_dept.setText("Dept:"+map.get(ApiGetGuestDashBoard.KEY_department_name));


    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_faculty_image;
        TextView tv_faculty_name;
        TextView tv_faculty_dept;

        public MyViewHolder(@NonNull View view)
        {
            super(view);
            // The three lookups happen once per row view, so later binds only set values.
            iv_faculty_image=view.findViewById(R.id.iv_faculty_image);
            tv_faculty_name=view.findViewById(R.id.tv_faculty_name);
            tv_faculty_dept=view.findViewById(R.id.tv_faculty_dept);

        }
    }
}
