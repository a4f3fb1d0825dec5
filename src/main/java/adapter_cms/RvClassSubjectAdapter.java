/*
 * Shows a class's subjects as rows of subject name, subject code and book name, each read straight
 * from the row map with ApiGetClassSubjects keys. The adapter keeps no state beyond the list given
 * to its constructor and handles no clicks.
 */
package adapter_cms;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetClassSubjects;

public class RvClassSubjectAdapter extends RecyclerView.Adapter<RvClassSubjectAdapter.MyViewHolder> {
    Context mContext;
    Functions functions;
    /**
     * Replaced by the caller's list reference in the constructor, so the rows show that list's
     * maps in order.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSubjectName,tvSubjectCode,tvBookName;
        public MyViewHolder(View view) {
            super(view);
            tvSubjectName = (TextView) view.findViewById(R.id.tv_subject_name_rvitem_class_subject);
            tvSubjectCode = (TextView) view.findViewById(R.id.tv_subject_code_rvitem_class_subject);
            tvBookName = (TextView) view.findViewById(R.id.tv_book_name_rvitem_class_subject);
        }
    }

    public RvClassSubjectAdapter(Context context, ArrayList<HashMap<String, String>>dataList) {
        this.mDataList = dataList;
        this.mContext=context;
        functions=new Functions(mContext);
        // Logs the full list through HashMap's toString, so every key and value of every row
        // appears in the debug log.
        Log.d("datalist>>>>>>",""+mDataList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_class_subject, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map = mDataList.get(position);
       // A key missing from the map gives null, and the TextView then shows empty text for that
       // field.
       holder.tvSubjectName.setText(map.get(ApiGetClassSubjects.KEY_subject_name));
       holder.tvSubjectCode.setText(map.get(ApiGetClassSubjects.KEY_subject_code));
       holder.tvBookName.setText(map.get(ApiGetClassSubjects.KEY_book_name));

    }
    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so items added to the caller's list
        // appear only after the adapter is notified.
        return mDataList.size();
    }


}
