/*
 * Lists the subjects of a class result, each row showing the subject name and a pie chart that
 * splits students into marks added, marks not added and absent. onBindViewHolder parses the three
 * counts from the row's map and builds a pie with fixed colours. It also wires the row's view link
 * to start StudentSubjectMarksActivity with exam and class details read from ClassResultActivity's
 * static fields, plus the whole subject list. The caller's list is held directly, and initView
 * writes a "selected" flag into every map in it.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.ClassResultActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.StudentSubjectMarksActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import webservice_cms.ApiGetExamParticipatingClass;

public class RvSubjectMarksAdapter extends RecyclerView.Adapter<RvSubjectMarksAdapter.MyViewHolder> {

    ArrayList<HashMap<String,String>> mDataList =new ArrayList<>();

    Context context;

    /**
     * These hold the counts as strings and are overwritten on every bind, so they only hold the
     * values of the row bound last.
     */
    String Mark_Added,MarkNot_Added,Absent;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        PieChart piechart;
        TextView tv_total_marks_sub_mark_list,tv_max_marks_sub_mark_list,tv_std_name_sub_mark_list,tv_view_marks_cls_result;


        public MyViewHolder(View view) {
            super(view);

            piechart = view.findViewById(R.id.piechart);
            tv_std_name_sub_mark_list = view.findViewById(R.id.tv_std_name_sub_mark_list);
            tv_max_marks_sub_mark_list = view.findViewById(R.id.tv_max_marks_sub_mark_list);
            tv_total_marks_sub_mark_list = view.findViewById(R.id.tv_total_marks_sub_mark_list);
            tv_view_marks_cls_result = view.findViewById(R.id.tv_view_marks_cls_result);

        }

    }

    public RvSubjectMarksAdapter(Context context, ArrayList<HashMap<String,String>> mDataList, int parent_position) {

        this.context = context;
        this.mDataList = mDataList;
    }

    /**
     * Writes "true" into the "selected" key of the map at selectedPosition and "false" into every
     * other map. With three rows and selectedPosition 1, the flags become false, true, false. A
     * position outside 0..size-1 leaves every row at "false".
     */
    private void initView(int selectedPosition) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (i == selectedPosition) {
                mDataList.get(i).put("selected", String.valueOf(true));

            } else {
                mDataList.get(i).put("selected", String.valueOf(false));

            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_subject_marks_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        HashMap<String,String> map = new HashMap<>();

        map = mDataList.get(position);

        String sub_name = map.get(ApiGetExamParticipatingClass.KEY_subject_name);

        holder.tv_std_name_sub_mark_list.setText(sub_name);

        Mark_Added = map.get(ApiGetExamParticipatingClass.KEY_student_mark_added);
        MarkNot_Added = map.get(ApiGetExamParticipatingClass.KEY_student_mark_not_added);
        Absent = map.get(ApiGetExamParticipatingClass.KEY_student_absent);

        List<PieEntry> entries = new ArrayList<>();
        // Each count must be a numeric string: Float.parseFloat throws NumberFormatException on
        // text such as "" and NullPointerException when the key is missing. Entry order fixes
        // slice order as added, not added, absent. The labels are empty, so slices show only their
        // values.
        entries.add(new PieEntry(Float.parseFloat(Mark_Added), ""));
        entries.add(new PieEntry(Float.parseFloat(MarkNot_Added), ""));
        entries.add(new PieEntry(Float.parseFloat(Absent), ""));
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        PieData pieData = new PieData(pieDataSet);

        // Zero decimal digits are shown, so a count of 12 draws as "12" rather than "12.0".
        pieData.setValueFormatter(new DefaultValueFormatter(0));
        pieData.setValueTextSize(14f);

        // The radii are percentages of the pie radius, giving a 25 percent hole inside a 35
        // percent translucent ring.
        holder.piechart.setTransparentCircleRadius(35);
        holder.piechart.setHoleRadius(25);
        holder.piechart.setData(pieData);
        holder.piechart.getDescription().setEnabled(false);
        holder.piechart.getLegend().setEnabled(false);
        holder.piechart.setEntryLabelColor(ContextCompat.getColor(context, R.color.black));
        holder.piechart.setEntryLabelTextSize(16);
        holder.piechart.invalidate();

        // These are colour resource ids in slice order; setColors with a Context resolves them, so
        // green_dark marks added, pesto_green not added and amber2 absent.
        int[] mcolors = new int[]{R.color.green_dark, R.color.pesto_green, R.color.amber2};

        pieDataSet.setColors(mcolors, context);

        // The extras do not depend on the tapped row: every row passes the same exam and class
        // details and the full subject list, which goes in as a Serializable ArrayList of
        // HashMaps. The ClassResultActivity static fields are read at tap time, so they must
        // already hold the current exam and class.
        holder.tv_view_marks_cls_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, StudentSubjectMarksActivity.class);
                intent.putExtra("EXAM_NAME", ClassResultActivity.EXAM_NAME);
                intent.putExtra("EXAM_START_DATE", ClassResultActivity.EXAM_START_DATE);
                intent.putExtra("EXAM_ID", ClassResultActivity.EXAM_ID);
                intent.putExtra("SESSION_ID", ClassResultActivity.SESSION_ID);
                intent.putExtra("CLASS_NAME", ClassResultActivity.CLASS_NAME);
                intent.putExtra("SECTION_NAME", ClassResultActivity.SECTION);
                intent.putExtra("CLASS_ID", ClassResultActivity.CLASS_ID);
                intent.putExtra("SECTION_ID", ClassResultActivity.SECTION_ID);
                intent.putExtra("SUBJECTS", mDataList);
                context.startActivity(intent);


            }
        });

    }

    @Override
    public int getItemCount() {

        return mDataList.size();
    }
}
