/*
 * Draws a pie chart for each subject of an exam, showing how many students have marks added, have
 * marks not added, or were absent, next to the subject name. The counts come as strings from each
 * row's map under ApiGetExamParticipatingClass keys. Missing counts default to "0", and the
 * strings are parsed to floats and placed in a three-slice MPAndroidChart PieData. The three count
 * fields are shared by all rows and overwritten on each bind, so they only hold the last bound
 * row's values.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import webservice_cms.ApiGetExamParticipatingClass;

public class RvViewClassAndSubjectMarksAdapter extends RecyclerView.Adapter<RvViewClassAndSubjectMarksAdapter.MyViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    /**
     * These fields are written and read only inside onBindViewHolder, as scratch values for the
     * row being bound.
     */
    String Mark_Added,MarkNot_Added,Absent;

    public RvViewClassAndSubjectMarksAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public RvViewClassAndSubjectMarksAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_subject_marks_view,
                parent, false);
        RvViewClassAndSubjectMarksAdapter.MyViewHolder myViewHolder = new RvViewClassAndSubjectMarksAdapter.MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RvViewClassAndSubjectMarksAdapter.MyViewHolder holder, int position) {
        HashMap<String, String> dataList = new HashMap<>();
        dataList = mDataList.get(position);

        // The subject name is set before the chart is built.
        holder.tv_subject_name_view_subject_marks.setText(dataList.get(ApiGetExamParticipatingClass.KEY_subject_name));

        Mark_Added=dataList.get(ApiGetExamParticipatingClass.KEY_student_mark_added);
        MarkNot_Added=dataList.get(ApiGetExamParticipatingClass.KEY_student_mark_not_added);
        Absent=dataList.get(ApiGetExamParticipatingClass.KEY_student_absent);

        // A missing key becomes a zero slice instead of making parseFloat throw on null. For
        // example, added "12", not-added missing and absent "3" give slices of 12, 0 and 3. A
        // non-numeric value still throws NumberFormatException.
        if (Mark_Added==null){
            Mark_Added="0";
        }
        if (MarkNot_Added==null){
            MarkNot_Added="0";
        }
        if (Absent==null){
            Absent="0";
        }

        // The order of the entries fixes the slice order, which is added, not added, absent. That
        // order decides which of the three colours set below each count gets.
        List<PieEntry> pieEntryList =new ArrayList<>();
        // Every label is an empty string, so only the numeric values are drawn on the slices.
        pieEntryList.add(new PieEntry(Float.parseFloat(Mark_Added),""));
        pieEntryList.add(new PieEntry(Float.parseFloat(MarkNot_Added),""));
        pieEntryList.add(new PieEntry(Float.parseFloat(Absent),""));


        PieDataSet pieDataSet=new PieDataSet(pieEntryList,"");
        PieData pieData=new PieData(pieDataSet);
        // Values are shown with zero decimal places, so 12.0 is displayed as 12.
        pieData.setValueFormatter(new DefaultValueFormatter(0));


        pieData.setValueTextSize(14);
        // MPAndroidChart reads both radii as percentages of the chart radius. Here the hole is 25
        // percent and the translucent ring extends to 35 percent.
        holder.piechart_view_subject_marks.setTransparentCircleRadius(35);
        holder.piechart_view_subject_marks.setHoleRadius(25);
        holder.piechart_view_subject_marks.setData(pieData);
        // The description and legend are hidden, so the subject name above is the chart's only
        // caption.
        holder.piechart_view_subject_marks.getDescription().setEnabled(false);
        holder.piechart_view_subject_marks.getLegend().setEnabled(false);

        // Entry labels are drawn in black at 16 using the context's resources.
        holder.piechart_view_subject_marks.setEntryLabelColor(context.getResources().getColor(R.color.black));
        holder.piechart_view_subject_marks.setEntryLabelTextSize(16f);
        holder.piechart_view_subject_marks.invalidate();

        // The colour resource ids are resolved against the context. The colour at index i is used
        // for entry i, so green_dark is for marks added, pesto_green for marks not added, and
        // amber2 for absent.
        pieDataSet.setColors(new int[] { R.color.green_dark,
                R.color.pesto_green, R.color.amber2 }, context);


    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_subject_name_view_subject_marks ;
        PieChart piechart_view_subject_marks;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // The holder caches the chart and the subject text view so each bind only supplies new
            // data.
            piechart_view_subject_marks=(PieChart)itemView.findViewById(R.id.piechart_view_subject_marks);
            tv_subject_name_view_subject_marks=(TextView)itemView.findViewById(R.id.tv_subject_name_view_subject_marks);
        }
    }


}
