/*
 * Lists classes, and each row holds its own nested list of sections built from the class's section
 * field. When that field is the literal "No", case ignored, the class row itself becomes the only
 * entry of the inner list. Otherwise the field is parsed as a JSON array string through
 * Functions.getArrayFromString, and each parsed entry gets the class's board and medium ids and
 * names. The inner list is handed to a new RvClassSectionListMultiSelectionAdapter, which is kept
 * in a field and attached to the row's nested RecyclerView during binding.
 */
package adapter_cms;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassAttendenceStatus;

public class RvClassListMultiSelectionAdapter extends RecyclerView.Adapter<RvClassListMultiSelectionAdapter.MyViewHolder>{
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();
    String TAG_SECTION="No";
    Context mContext;
    Functions functions;

    /**
     * Reassigned on every bind. It only carries the adapter just built for the row being bound to
     * the setAdapter call at the end of onBindViewHolder.
     */
    RvClassSectionListMultiSelectionAdapter rvClassSectionListMultiSelectionAdapter;

    public RvClassListMultiSelectionAdapter(Context context, ArrayList<HashMap<String,String>> dataList) {
        mDataList=dataList;
        this.mContext = context;
        functions=new Functions(mContext);
        Log.d("....................",""+mDataList.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_class_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        HashMap<String,String> data= new HashMap<>();
        final ArrayList<HashMap<String,String>> mDataList1 = new ArrayList<>();
        data=mDataList.get(position);
        // Each row must carry a section value, because equalsIgnoreCase is called on it directly.
        String section =data.get(ApiGetClassAttendenceStatus.KEY_section);

        if (section.equalsIgnoreCase(TAG_SECTION)){
            mDataList1.add(data);
            rvClassSectionListMultiSelectionAdapter=new RvClassSectionListMultiSelectionAdapter(mContext,mDataList1);
        }else {
            try {
                // This local list shadows the adapter's mDataList, so getItemCount still counts
                // classes while the loop walks the parsed sections.
                ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();
                mDataList=functions.getArrayFromString(section);
                for (int i=0;i<mDataList.size();i++){
                    HashMap<String,String> data1=new HashMap<>();
                    data1=mDataList.get(i);
                    // Parsed sections carry no board or medium of their own, so they copy the ids
                    // and names from the parent class row.
                    data1.put(ApiGetClass.KEY_board_id,data.get(ApiGetClass.KEY_board_id));
                    data1.put(ApiGetClass.KEY_medium_id,data.get(ApiGetClass.KEY_medium_id));
                    data1.put(ApiGetClass.KEY_board_name,data.get(ApiGetClass.KEY_board_name));
                    data1.put(ApiGetClass.KEY_medium_name,data.get(ApiGetClass.KEY_medium_name));
                    mDataList1.add(data1);
                }
                rvClassSectionListMultiSelectionAdapter=new RvClassSectionListMultiSelectionAdapter(mContext,mDataList1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Each bind gives the nested list a new layout manager and adapter. Nested scrolling is
        // turned off so the inner list does not scroll apart from the outer one.
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(mContext);
        holder.rvClassSection.setLayoutManager(layoutManager1);
        holder.rvClassSection.setItemAnimator(new DefaultItemAnimator());
        holder.rvClassSection.setNestedScrollingEnabled(false);
        holder.rvClassSection.setAdapter(rvClassSectionListMultiSelectionAdapter);
    }
    @Override
    public int getItemCount() {
        return mDataList.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView rvClassSection;


        public MyViewHolder(View view) {
            super(view);
            rvClassSection=(RecyclerView)view.findViewById(R.id.rv_class_section_rvitem_class_list);
        }
    }
}
