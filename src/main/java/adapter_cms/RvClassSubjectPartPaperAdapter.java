/*
 * Lists classes, each with an optional section, as rows that hold a checkmark and a horizontal
 * nested list of that class's subjects. Each row is a string map whose subject entry is a JSON
 * array string. The constructor marks every class and every parsed subject as checked, then writes
 * the subjects back as JSON. Binding parses that JSON into a fresh RvSubjectPartPaperAdapter for
 * the nested list. Tapping a checkmark flips the class flag, copies the new value onto all its
 * subjects, re-serializes them and redraws every row.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import static webservice_cms.ApiGetClassWithSubjectsPartAndPaper.KEY_class_name;
import static webservice_cms.ApiGetClassWithSubjectsPartAndPaper.KEY_section_name;
import static webservice_cms.ApiGetClassWithSubjectsPartAndPaper.KEY_subject;

public class RvClassSubjectPartPaperAdapter extends RecyclerView.Adapter<RvClassSubjectPartPaperAdapter.MyViewHolder> {
    Context mContext;
    Functions functions;
    ArrayList<HashMap<String,String>> mSubjectList = new ArrayList<>();
    RvSubjectPartPaperAdapter rvSubjectPartPaperAdapter;
    /**
     * This field is static, so assigning it through this in the constructor replaces the one list
     * shared by every instance and by any code that reads
     * RvClassSubjectPartPaperAdapter.mDataList; the flags written here go into the caller's own
     * maps.
     */
    public static ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    public RvClassSubjectPartPaperAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
        this.mContext = mContext;
        functions = new Functions(mContext);
        this.mDataList = mDataList;
        initClassChecked();
    }

    /**
     * Sets "isChecked" to "true" on each class and on each subject inside its JSON, then stores
     * the subjects back as a JSON string. A class with no subject entry, or one whose JSON fails
     * to parse, ends up with "[]", because sub was cleared first and Gson serializes the empty
     * list. For example, a class whose subject JSON holds two objects gets back a two-object array
     * in which both carry isChecked "true".
     */
    private void initClassChecked(){
        ArrayList<HashMap<String, String>> sub=new ArrayList<>();
        for (int pos=0;pos<mDataList.size();pos++){
            mDataList.get(pos).put("isChecked","true");
            sub.clear();
            String subject =  mDataList.get(pos).get(KEY_subject);
            if (subject!=null){
                try {
                    sub= functions.getArrayFromString(subject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for (int i=0;i<sub.size();i++){
                sub.get(i).put("isChecked","true");

            }
            Gson gson = new Gson();
            String muJson = gson.toJson(sub);
            mDataList.get(pos).put(KEY_subject,muJson);
        }

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_class_section_selection_create_exam, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        mSubjectList.clear();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap = mDataList.get(position);
        String class_name = dataMap.get(KEY_class_name);
        String section_name = dataMap.get(KEY_section_name);
        // With a section the label reads "class : section"; without one it reads "Class :"
        // followed by the class name.
        if (section_name!=null){
            holder.tvClassName.setText(class_name+" : "+section_name);
        }else {
            holder.tvClassName.setText("Class :" + class_name);
        }

        String subject = dataMap.get(KEY_subject);
        if (subject!=null){
            try {
                mSubjectList = functions.getArrayFromString(subject);
                // A new nested adapter is built on every bind from the freshly parsed subjects,
                // together with this row's position.
                rvSubjectPartPaperAdapter = new RvSubjectPartPaperAdapter(mContext,mSubjectList,position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Subjects scroll sideways inside the row, and nested scrolling is off so the inner
            // list does not join the outer list's nested scrolling.
            holder.rvSubject.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
            holder.rvSubject.setItemAnimator(new DefaultItemAnimator());
            holder.rvSubject.setNestedScrollingEnabled(false);
            holder.rvSubject.setAdapter(rvSubjectPartPaperAdapter);
        }
        // Boolean.valueOf gives false for null or for any text other than "true", so a row without
        // the flag shows no checkmark.
        boolean isChecked = Boolean.valueOf(dataMap.get("isChecked"));
        if (isChecked){
            holder.iv_checked.setImageResource(R.drawable.icons_checkmark_100);
        }else {
            holder.iv_checked.setImageDrawable(null);
        }
        // Toggle: the class flag and every subject flag get the same new value, so checking or
        // clearing a class checks or clears all of its subjects at once. The position captured at
        // bind time selects the map.
        holder.iv_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HashMap<String,String>> subject = new ArrayList<>();
                boolean isChecked = Boolean.valueOf(mDataList.get(position).get("isChecked"));
                if (isChecked){
                    mDataList.get(position).put("isChecked","false");
                    String sub =  mDataList.get(position).get(KEY_subject);
                    try {
                        subject= functions.getArrayFromString(sub);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i=0;i<subject.size();i++){
                        subject.get(i).put("isChecked","false");
                    }
                    Gson gson = new Gson();
                    String muJson = gson.toJson(subject);
                    mDataList.get(position).put(KEY_subject,muJson);
                }else {
                    mDataList.get(position).put("isChecked","true");
                    String sub =  mDataList.get(position).get(KEY_subject);
                    try {
                        subject= functions.getArrayFromString(sub);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i=0;i<subject.size();i++){
                        subject.get(i).put("isChecked","true");
                    }
                    Gson gson = new Gson();
                    String muJson = gson.toJson(subject);
                    mDataList.get(position).put(KEY_subject,muJson);
                }
                // Rebinding every row rebuilds each nested subject adapter from the rewritten
                // JSON, which is how the subject checkmarks follow the class.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
    /**
     * Holds the checkmark image, the class/section label and the nested subject list of one
     * inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_checked;
        public TextView  tvClassName;
        public RecyclerView rvSubject;
        public MyViewHolder(View view) {
            super(view);
            rvSubject = (RecyclerView) view.findViewById(R.id.rv_subject_rvitem_class_section_selection_create_exam);
            iv_checked =(ImageView) view.findViewById(R.id.iv_checked);
            tvClassName =(TextView) view.findViewById(R.id.tv_class_section_name_rvitem_class_section_selection_create_exam);
        }
    }
}
