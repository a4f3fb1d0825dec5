/*
 * Lists the classes and sections a staff member teaches, with a green check on the selected one.
 * Selection is kept as a "selected" string entry written into each row map. Since the maps belong
 * to the caller, that key is added to the caller's own data.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetAllStaffTeachingClassAndSubject;

public class RvAdapterClassSelection_DailyClassUpdate extends RecyclerView.Adapter<RvAdapterClassSelection_DailyClassUpdate.MyViewHolder> {

    ArrayList<HashMap<String,String>> mClassList=new ArrayList<>();
    Context mContext;

    /**
     * Marking happens in the constructor, so every row has its "selected" entry before the first
     * bind.
     */
    public RvAdapterClassSelection_DailyClassUpdate(Context context, ArrayList<HashMap<String, String>> classList, int position) {
        this.mContext = context;
        this.mClassList = classList;
        initView(position);
    }


    // Marks only the entry at the given position as selected.
    private void initView(int position) {


        // A position outside 0 to size-1, such as -1, leaves every row marked "false" and so shows
        // no check.
        for(int i=0;i<mClassList.size();i++){

            if(i== position){
                mClassList.get(i).put("selected",String.valueOf(true));
            } else {

                mClassList.get(i).put("selected",String.valueOf(false));
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rvitem_class_selection_for_daily_class_update,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {

        String class_name=null;
        String section_name=null;

        HashMap<String,String> list1=new HashMap<>();
        list1=mClassList.get(i);
        class_name=list1.get(ApiGetAllStaffTeachingClassAndSubject.KEY_class_name);
        section_name=list1.get(ApiGetAllStaffTeachingClassAndSubject.KEY_section_name);

        // Class and section are shown on two lines, for example "Class 5" then "A".
        myViewHolder.className.setText(class_name+"\n"+section_name);

        // Boolean.valueOf returns true only for "true", ignoring case. A missing key gives null
        // and counts as not selected.
        if(Boolean.valueOf(list1.get("selected"))){
            myViewHolder.iv_checked_class.setImageResource(R.drawable.icons_green_check_96);
        } else {
            // The image is cleared explicitly because a recycled holder may still show the check
            // from another row.
            myViewHolder.iv_checked_class.setImageDrawable(null);

        }
    }

    @Override
    public int getItemCount() {
        return mClassList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView className;
        ImageView iv_checked_class;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            className=itemView.findViewById(R.id.tv_class_selection_to_dailtclassupdate);
            iv_checked_class=itemView.findViewById(R.id.iv_checked_class_dailyClassUpdate);
        }
    }
}
