/*
 * Shows one board–medium row's classes as tappable tiles, highlighted when selected, and writes
 * each tap back into the parent row in RvSelectBoardMediamAdapter.mDataList at parent_position. A
 * tap reparses that row's KEY_class JSON, flips the tapped class's "selected" string and updates
 * the row's own flag. It then stores the list back as JSON and asks the parent adapter, held
 * statically by AddProductActivity, to rebind. On that rebind the parent builds a fresh grid
 * adapter from the new JSON, so a tile's colour only changes after the rebind and not directly on
 * tap.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AddProductActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassAttendenceStatus;

public class RvSelectClass_ForProductAdapter extends RecyclerView.Adapter<RvSelectClass_ForProductAdapter.MyViewHolder> {
    Context context;
    /**
     * The parent hands in a list parsed from the row's JSON; changes to it do not reach the stored
     * JSON, which the click handler rereads and rewrites on its own.
     */
    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    Functions functions;
    int parent_position;


    public RvSelectClass_ForProductAdapter(Context ctx, ArrayList<HashMap<String,String>> dataList, int parentPos) {
        context=ctx;
        mDataList = dataList;
        parent_position = parentPos;
        functions = new Functions(ctx);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_select_class_for_product,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {
        HashMap<String,String> map = new HashMap<>();
        map = mDataList.get(position);

        final String className = map.get(ApiGetClassAttendenceStatus.KEY_class_name);
        final String classID = map.get(ApiGetClassAttendenceStatus.KEY_class_id);
        String sectionName = map.get(ApiGetClassAttendenceStatus.KEY_section_name);
        String sectionId = map.get(ApiGetClassAttendenceStatus.KEY_section_id);

        // With a section the tile shows class and section on two lines, e.g. class "5" and section
        // "A" give "5\nA"; without a section it shows the class name alone.
        if (sectionName!=null){
            holder.tvClassName.setText(className+ "\n"+ sectionName);
        }else{
            holder.tvClassName.setText(className);
        }

        // Default Selected False
        if (Boolean.valueOf(map.get("selected"))){
            holder.ll_parent.setBackgroundResource(R.drawable.bg_select_class);
            holder.tvClassName.setTextColor(context.getResources().getColor(R.color.highlight_color1));

        }else{
            holder.ll_parent.setBackgroundResource(R.drawable.bg_grey2_corner_round);
            holder.tvClassName.setTextColor(context.getResources().getColor(R.color.grey4));

        }

        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<HashMap<String,String>> subjList = new ArrayList<>();

                try {
                    // The change starts from the stored JSON rather than from mDataList, so the
                    // write-back below keeps every class of the row, not just the tapped one.
                    subjList = functions.getArrayFromString(RvSelectBoardMediamAdapter.mDataList.get(parent_position).get(ApiGetClass.KEY_class));

                }catch (JSONException e){ e.printStackTrace(); }

                // Selecting any class also selects the parent row; clearing a class clears the row
                // only when isAnySubjectSelected finds nothing selected.
                if (Boolean.valueOf(subjList.get(position).get("selected"))){
                    subjList.get(position).put("selected","false");

                    if (isAnySubjectSelected(position)==false){
                        RvSelectBoardMediamAdapter.mDataList.get(parent_position).put("selected","false");
                    }
                }
                else{
                    subjList.get(position).put("selected","true");
                    RvSelectBoardMediamAdapter.mDataList.get(parent_position).put("selected","true");
                }

                Gson gson = new Gson();
                String strSubjects = gson.toJson(subjList);

                RvSelectBoardMediamAdapter.mDataList.get(parent_position).put(ApiGetClass.KEY_class, strSubjects);
                AddProductActivity.rvSelectBoardMediamAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Sets entry clsPos to "false" in this adapter's own list, then returns true at the first
     * entry still flagged "true"; e.g. flags [true, true] with clsPos 0 give true, and [true,
     * false] with clsPos 0 give false.
     */
    private Boolean isAnySubjectSelected(int clsPos) {

        Boolean isSelect = false;
        mDataList.get(clsPos).put("selected", "false");
        for (int i=0; i<mDataList.size(); i++){
            if (Boolean.valueOf(mDataList.get(i).get("selected"))==true){
                isSelect = true;
                break;
            }
        }   return  isSelect;
    }



    @Override
    public int getItemCount() {
        return mDataList.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvClassName;
        LinearLayout ll_parent;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvClassName = (TextView) itemView.findViewById(R.id.tv_classname_rvitem_select_class_product);
            ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_parent_rvitem_select_class_product);

        }
    }
}
