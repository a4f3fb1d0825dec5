/*
 * Lists class sections on the guest dashboard, showing each section's name and its student count.
 * Every row reads both values from a map with ApiGetGuestDashBoard keys. The count text is built
 * as " :  " + count + " S".
 */
package adapter_guest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_guest.ApiGetGuestDashBoard;

public class RvSectionsAdapter extends RecyclerView.Adapter<RvSectionsAdapter.MyViewHolder> {

    Context context;

    /**
     * The constructor replaces this empty list with the caller's list reference.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    public RvSectionsAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_sections_dashboard, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The new map is replaced at once by the list element at this position.
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);


        holder.tv_section_name_dashboard.setText(map.get(ApiGetGuestDashBoard.KEY_section_name));
        // For a count of 30 the view shows " :  30 S"; if the key is missing, string concatenation
        // shows " :  null S".
        holder.tv_no_of_std.setText(" :  " + map.get(ApiGetGuestDashBoard.KEY_number_of_student) + " S");


    }

    @Override
    public int getItemCount() {
        // Read from the shared list on each call, so the count tracks its current size.
        return mDataList.size();
    }


    /**
     * Caches the section name and student count views found in the inflated row layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_section_name_dashboard, tv_no_of_std;


        public MyViewHolder(View itemView) {
            super(itemView);

            tv_section_name_dashboard = (TextView) itemView.findViewById(R.id.tv_section_name_dashboard);
            tv_no_of_std = (TextView) itemView.findViewById(R.id.tv_no_of_std);


        }
    }


}
