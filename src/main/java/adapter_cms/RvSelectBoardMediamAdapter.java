/*
 * Shows a list of board–medium rows, each with a checkmark, an all-classes switch and a nested
 * five-column grid of its classes, and tracks which rows and classes are selected inside the row
 * maps. Each row map keeps its flag as the string "true" or "false" under "selected" and its
 * classes as a JSON array string under KEY_class. The helpers parse that string, change the class
 * flags, serialize the list back with Gson and overwrite the old value. Because mDataList is
 * static, the nested class adapter reads and writes the same rows by parent position. Every change
 * ends with notifyDataSetChanged, so rows and grids are rebuilt from the updated maps.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetClass;

public class RvSelectBoardMediamAdapter extends RecyclerView.Adapter<RvSelectBoardMediamAdapter.MyViewHolder> {
    Context context;

    /**
     * Static and replaced by each constructor call, so it holds the list of the most recently
     * created instance; the nested class adapter edits it directly by parent position.
     */
    public static ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    /**
     * Reparsed from the bound row's JSON on every bind and handed to that row's grid, so the grid
     * works on its own parsed copy rather than on the string kept in mDataList.
     */
    ArrayList<HashMap<String, String>> mClass = new ArrayList<>();
    int selected_position=-1;
    Functions functions;
    /**
     * Reassigned on each bind, so it refers to the grid adapter of the last row bound.
     */
    public static RvSelectClass_ForProductAdapter rvSelectClass_forProductAdapter;

    public RvSelectBoardMediamAdapter(Context ctx, ArrayList<HashMap<String, String>> dataList,int selectedPosition) {
        this.context = ctx;
        this.mDataList = dataList;
        this.selected_position = selectedPosition;
        functions = new Functions(ctx);


    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_select_board_mediam,parent,false);
        return  new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position){

        HashMap<String,String> map = new HashMap<>();
        map = mDataList.get(position);

        holder.tv_boardmedium_name.setText(map.get(ApiGetClass.KEY_board_name)+" : "+map.get(ApiGetClass.KEY_medium_name));


        // Boolean.valueOf gives false for null or any text but "true", so a row with no "selected"
        // key shows no checkmark.
        if (Boolean.valueOf(map.get("selected"))) {
            holder.iv_checked.setImageResource(R.drawable.icons_checkmark_100);
        }else{
            holder.iv_checked.setImageDrawable(null);
        }


        try {

            mClass = functions.getArrayFromString(map.get(ApiGetClass.KEY_class));

        }catch (JSONException e){ e.printStackTrace(); }


        /** Setting Nested Adapter for Class **/
        holder.rv_class.setLayoutManager(new GridLayoutManager(context, 5));
        holder.rv_class.setNestedScrollingEnabled(false);
        holder.rv_class.setItemAnimator(new DefaultItemAnimator());
        // A new grid adapter is built on every bind and given this row's position, so its taps can
        // write back into mDataList at that index.
        rvSelectClass_forProductAdapter = new RvSelectClass_ForProductAdapter(context, mClass, position);              // Setting Class Adapter
        holder.rv_class.setAdapter(rvSelectClass_forProductAdapter);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap toggles the row: a selected row is cleared along with all of its classes,
                // and an unselected one gets only its first class selected; notifyDataSetChanged
                // then rebinds every row from the changed maps.
                if (Boolean.valueOf(mDataList.get(position).get("selected"))) {

                    deselectClass(position);

                } else {

                    selectClass(position);
                }

                notifyDataSetChanged();

            }
        });

        // The switch is on only when the row is selected and no class in it is unselected; e.g.
        // row true with classes [true, false] gives off, and a row with no classes follows the row
        // flag alone.
        boolean allClassSelected = Boolean.valueOf(map.get("selected"));
        for (int i = 0; i < mClass.size(); i++) {
            if (!Boolean.valueOf(mClass.get(i).get("selected"))) {
                allClassSelected = false;
            }
        }
        // Detaching the listener before setChecked keeps a recycled holder's old listener from
        // firing selectAllClass or deselectClass while the state is being set during binding.
        holder.switchAllClass.setOnCheckedChangeListener(null);
        holder.switchAllClass.setChecked(allClassSelected);
        holder.switchAllClass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Turning the switch on selects the row and every class; turning it off clears
                // them in the same way as tapping a selected row.
                if (b==true){

                    selectAllClass(position);

                }else{

                    deselectClass(position);
                }

                notifyDataSetChanged();
            }
        });

    }

    /**
     * Clears the row flag and every class flag, then stores the list back; the class JSON is
     * rewritten even when the list is empty, so a string that failed to parse becomes "[]".
     */
    private void deselectClass(int pos) {

        ArrayList<HashMap<String,String>> clsList = new ArrayList<>();
        mDataList.get(pos).put("selected", String.valueOf(false));

        // Deselect all Class of this board-mediam
        try { clsList = functions.getArrayFromString(mDataList.get(pos).get(ApiGetClass.KEY_class));
        }catch (JSONException je){je.printStackTrace(); }

        for (int i=0; i<clsList.size(); i++){

            clsList.get(i).put("selected","false");
        }
        /** Re Setting Array to Main **/
        Gson gson = new Gson();
        String strClass = gson.toJson(clsList);
        mDataList.get(pos).put(ApiGetClass.KEY_class,strClass);

    }

    /**
     * Marks the row selected and only its first class; with no classes the row flag is still set,
     * but the class JSON is left as it was.
     */
    private void selectClass(int pos) {

        mDataList.get(pos).put("selected", String.valueOf(true));

        // Select the first Class of this board-mediam
        ArrayList<HashMap<String,String>> clsList = new ArrayList<>();
        try { clsList = functions.getArrayFromString(mDataList.get(pos).get(ApiGetClass.KEY_class));
        }catch (JSONException je){je.printStackTrace(); }

        if (!clsList.isEmpty()){
            clsList.get(0).put("selected","true");

            /** Re Setting Array to Main **/
            Gson gson = new Gson();
            String strClass = gson.toJson(clsList);
            mDataList.get(pos).put(ApiGetClass.KEY_class,strClass);
        }
    }

    /**
     * Works like selectClass but marks every class; an empty class list leaves the class JSON
     * unchanged.
     */
    private void selectAllClass(int pos) {

        mDataList.get(pos).put("selected", String.valueOf(true));

        // Select all Class of this board-mediam
        ArrayList<HashMap<String,String>> clsList = new ArrayList<>();
        try { clsList = functions.getArrayFromString(mDataList.get(pos).get(ApiGetClass.KEY_class));
        }catch (JSONException je){je.printStackTrace(); }

        if (!clsList.isEmpty()){

            for (int i=0; i<clsList.size(); i++){
                clsList.get(i).put("selected","true");
            }

            /** Re Setting Array to Main **/
            Gson gson = new Gson();
            String strClass = gson.toJson(clsList);
            mDataList.get(pos).put(ApiGetClass.KEY_class,strClass);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_boardmedium_name;
        Switch switchAllClass;
        public ImageView iv_checked;
        public RecyclerView rv_class;
        LinearLayout ll_board_mediam;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_boardmedium_name = (TextView)itemView.findViewById(R.id.tv_boardmediam_name_rvitem_select_board_mediam);
            iv_checked = (ImageView) itemView.findViewById(R.id.iv_checked);
            rv_class = (RecyclerView) itemView.findViewById(R.id.rv_class_rvitem_select_board_mediam);
            ll_board_mediam = (LinearLayout) itemView.findViewById(R.id.ll_select_board_mediam_rvitem_select_board_mediam);
            switchAllClass = (Switch) itemView.findViewById(R.id.switch_allclass_rvitem_select_board_mediam);
        }
    }

}
