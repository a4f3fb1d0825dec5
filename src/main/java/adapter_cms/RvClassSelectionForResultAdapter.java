/*
 * Lists the classes taking part in an exam. Each row shows a class/section title and a horizontal
 * nested list of subjects built from a JSON string in the row map. Each bind parses that string
 * with Functions.getArrayFromString into the mSubjectList field and gives it to a new
 * RvViewClassAndSubjectMarksAdapter for that row's inner RecyclerView. Tapping the statistics area
 * opens ClassResultActivity with exam details read from static fields of ClassResultStatusActivity
 * and the row's current adapter position.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.ClassResultActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.ClassResultStatusActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetExamParticipatingClass;

public class RvClassSelectionForResultAdapter extends RecyclerView.Adapter<RvClassSelectionForResultAdapter.MyViewHolder> {

    Context mContext;
    Functions functions;
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<HashMap<String, String>>();
    /**
     * Reassigned on every bind, as is the nested adapter below, so both fields hold the values of
     * the last bound row, not per-row state.
     */
    ArrayList<HashMap<String,String>> mSubjectList=new ArrayList<HashMap<String,String>>();
    RvViewClassAndSubjectMarksAdapter rvViewClassAndSubjectMarksAdapter;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name_class_selection_for_result;
        RecyclerView rv_subject_list_view;
        LinearLayout ll_class_result_statis;
        public MyViewHolder(View view) {
            super(view);
            tv_class_name_class_selection_for_result = (TextView) view.findViewById(R.id.tv_class_name_class_selection_for_result);
            rv_subject_list_view=(RecyclerView)view.findViewById(R.id.rv_subject_list_view);
            ll_class_result_statis=(LinearLayout)view.findViewById(R.id.ll_class_result_statis);
        }
    }

    public RvClassSelectionForResultAdapter(Context context, ArrayList<HashMap<String, String>> classList) {
        this.mContext = context;
        functions = new Functions(mContext);
        this.mClassList = classList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_class_selection_for_result, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map = mClassList.get(position);

        // For example, class "10" with section "C" shows "10 : C", and a class without a section
        // shows "Class :10".
        String class_name = map.get(ApiGetExamParticipatingClass.KEY_class_name);
        String section_name = map.get(ApiGetExamParticipatingClass.KEY_section_name);
        if (section_name != null) {
            holder.tv_class_name_class_selection_for_result.setText(class_name + " : " + section_name);
        } else {
            holder.tv_class_name_class_selection_for_result.setText("Class :" + class_name);
        }

        String subjects=map.get(ApiGetExamParticipatingClass.KEY_subjects);
        // The subjects field is compared with the text "null", since the row map holds the JSON
        // value as a string.
        if (!"null".equals(subjects)){
            try {
                // A JSONException is only printed, and binding still goes on to set up the nested
                // list with mSubjectList.
                mSubjectList=functions.getArrayFromString(subjects);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rvViewClassAndSubjectMarksAdapter=new RvViewClassAndSubjectMarksAdapter(mContext,mSubjectList);
            // Horizontal and not reversed, so subjects run left to right inside the row.
            LinearLayoutManager layoutManager=new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false);
            holder.rv_subject_list_view.setLayoutManager(layoutManager);
            holder.rv_subject_list_view.setItemAnimator(new DefaultItemAnimator());
            // Turns off nested scrolling so the inner subject list does not take part in the outer
            // list's scrolling.
            holder.rv_subject_list_view.setNestedScrollingEnabled(false);
            holder.rv_subject_list_view.setAdapter(rvViewClassAndSubjectMarksAdapter);
        } else {
            // Clearing the adapter keeps a recycled holder from showing the subjects of the row it
            // displayed before.
            holder.rv_subject_list_view.setAdapter(null);
        }

        // The exam extras come from static fields of ClassResultStatusActivity, which must be
        // filled before any row is clicked; the tapped row's position picks the class shown.
        holder.ll_class_result_statis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClassResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("examid", ClassResultStatusActivity.EXAM_ID);
                intent.putExtra("sessionid", ClassResultStatusActivity.SESSION_ID);
                intent.putExtra("examname", ClassResultStatusActivity.EXAM_NAME);
                intent.putExtra("examdate", ClassResultStatusActivity.EXAM_START_DATE);
                intent.putExtra("partici_class", ClassResultStatusActivity.PARTICIPATE_CLASS);
                // The position is read when the row is tapped, not when it is bound, so it
                // reflects the row's current place in the list. ClassResultActivity receives it as
                // class_position.
                intent.putExtra("class_position", holder.getAdapterPosition());
                mContext.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return mClassList.size();
    }
}
