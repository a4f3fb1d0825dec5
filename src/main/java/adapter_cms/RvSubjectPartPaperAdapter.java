/*
 * Shows the subjects of one class inside the exam-creation list and lets the user tick them. The
 * state that counts lives in the parent row
 * RvClassSubjectPartPaperAdapter.mDataList.get(parent_position), which stores this class's
 * subjects as a JSON string under KEY_subject. On each tap the handler parses that string into a
 * fresh list, flips the tapped subject's "isChecked" flag and updates the parent row's own
 * "isChecked". It then writes the list back as JSON and asks the parent adapter, reached through
 * ExamCreationActivity, to redraw.
 */
package adapter_cms;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.ExamCreationActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetClassWithSubjectsPartAndPaper;

public class RvSubjectPartPaperAdapter extends RecyclerView.Adapter<RvSubjectPartPaperAdapter.MyViewHolder> {

    Context mContext;
    /**
     * This class's subjects; the click handler swaps in a freshly parsed copy.
     */
    public ArrayList<HashMap<String,String>> mDataList =new ArrayList<>();
    /**
     * This is the index of this class's row in the parent list; every tap reads and writes that
     * row.
     */
    int parent_position;
    Functions functions;

    public class MyViewHolder extends RecyclerView.ViewHolder {

       public TextView tvSubjectName;
       public ImageView iv_checked;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_checked =  itemView.findViewById(R.id.iv_checked);
            tvSubjectName = itemView.findViewById(R.id.tv_class_subject_name_rvitem_subject_selection_create_exam);
        }
    }

    public RvSubjectPartPaperAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList, int parent_position) {
        this.mDataList = mDataList;
        this.mContext = mContext;
        this.parent_position = parent_position;
        functions = new Functions(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_subject_selection_create_exam, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        HashMap<String,String> map = new HashMap<>();

        map = mDataList.get(position);

        holder.tvSubjectName.setText(map.get(ApiGetClassWithSubjectsPartAndPaper.KEY_subject_name));

        // Boolean.valueOf returns true only for "true", ignoring case, so a missing or any other
        // flag draws the empty circle. Both states tint with green_dark.
        if (Boolean.valueOf(map.get("isChecked"))) {
            holder.iv_checked.setImageResource(R.drawable.icons_green_check_96);
            holder.iv_checked.setColorFilter(ContextCompat.getColor(mContext, R.color.green_dark), PorterDuff.Mode.MULTIPLY);
        } else {
            holder.iv_checked.setImageResource(R.drawable.icons_circle_white_100);
            holder.iv_checked.setColorFilter(ContextCompat.getColor(mContext, R.color.green_dark), PorterDuff.Mode.MULTIPLY);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HashMap<String,String>> selectedSubjects = new ArrayList<>();

                // Reload this class's subjects from the parent list before toggling
                String subjectList = RvClassSubjectPartPaperAdapter.mDataList.get(parent_position).get(ApiGetClassWithSubjectsPartAndPaper.KEY_subject);
                try {
                    selectedSubjects = functions.getArrayFromString(subjectList);
                    // mDataList now points at the parsed list, so isAnySubjectSelected and
                    // getItemCount see the same maps the handler edits.
                    mDataList = selectedSubjects;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Unchecking a subject clears the parent row's flag only when no other subject
                // stays checked; checking any subject always sets it. With subjects A and B
                // checked, unchecking B keeps the class checked, and unchecking A afterwards
                // clears it.
                if(Boolean.valueOf(mDataList.get(position).get("isChecked"))){
                    selectedSubjects.get(position).put("isChecked", "false");
                    if(!isAnySubjectSelected(position)){
                        RvClassSubjectPartPaperAdapter.mDataList.get(parent_position).put("isChecked", "false");
                    }
                } else {
                    selectedSubjects.get(position).put("isChecked", "true");
                    RvClassSubjectPartPaperAdapter.mDataList.get(parent_position).put("isChecked", "true");
                }

                // Gson turns the list of maps into a JSON array of objects that replaces the
                // parent row's subject string, so the next tap parses the updated flags.
                Gson gson2 = new Gson();
                String jsonSubject = gson2.toJson(selectedSubjects);

                RvClassSubjectPartPaperAdapter.mDataList.get(parent_position).put(ApiGetClassWithSubjectsPartAndPaper.KEY_subject, jsonSubject);

                // The parent adapter is notified rather than this one, so the change shows once
                // the parent rebinds its class rows.
                ExamCreationActivity.rvClassSubjectPartPaperAdapter.notifyDataSetChanged();

            }
        });

    }


    /**
     * Sets the subject at position to "false", which the caller has already done on the same list.
     * It then returns true as soon as any subject in mDataList still reads "true", and false when
     * none does.
     */
    private Boolean isAnySubjectSelected(int position){
        mDataList.get(position).put("isChecked", "false");

        for(int i =0; i<mDataList.size(); i++){
            Boolean isChecked = Boolean.valueOf(mDataList.get(i).get("isChecked"));
            if(isChecked){
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {

        return mDataList.size();
    }
}
