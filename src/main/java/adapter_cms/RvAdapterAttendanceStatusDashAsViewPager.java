/*
 * Shows one pager page per class or section with that day's attendance state. Each row map carries
 * a JSON string of attendance records, which Functions.getArrayFromString turns into maps. The
 * status of the first record decides what the page shows: a pie chart of present, absent and late
 * counts when attendance is taken, or a text label for the other states. The page's button opens
 * AttendanceActivity with the row's class, section and date.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AttendanceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetClassAttendenceStatus;

/**
 * Each row is expected to hold class and section ids and names plus an attendance JSON array, all
 * under the key constants of ApiGetClassAttendenceStatus.
 */
public class RvAdapterAttendanceStatusDashAsViewPager extends RecyclerView.Adapter<RvAdapterAttendanceStatusDashAsViewPager.MyViewHolder> {
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();
    Context mContext;
    Functions functions;
    /**
     * These four status tags are compared with equalsIgnoreCase, so the server may send "taken" or
     * "TAKEN" as well.
     */
    String TAG_TAKEN="Taken";
    String TAG_NOT_TAKEN="Not Taken";
    String TAG_SUNDAY="Sunday";
    String TAG_HOLIDAY="Holiday";


    /**
     * The adapter keeps the caller's list itself, not a copy. Later edits by the caller only show
     * after the adapter is notified.
     */
    public RvAdapterAttendanceStatusDashAsViewPager(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.mDataList = mDataList;
        this.mContext = context;
        functions=new Functions(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View   view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vpitem_class_section_adt_status_dash,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, int i) {
        String class_id,class_name,section_id,section_name,attendence_json,attendance_date="",status="";
        HashMap<String,String> list1=new HashMap<>();
        ArrayList<HashMap<String, String>> list2 = new ArrayList<HashMap<String, String>>();



        list1=mDataList.get(i);

        class_name=list1.get(ApiGetClassAttendenceStatus.KEY_class_name);
        class_id=list1.get(ApiGetClassAttendenceStatus.KEY_class_id);
        section_name=list1.get(ApiGetClassAttendenceStatus.KEY_section_name);
        section_id=list1.get(ApiGetClassAttendenceStatus.KEY_section_id);



        // With a section the label reads like "5 : A". Without one it reads "Class :5".
        if(section_name!=null){
            viewHolder.tvClass.setText( class_name  +" : "+section_name);
        } else {
            viewHolder.tvClass.setText( "Class :"+class_name);
        }



        attendence_json=list1.get(ApiGetClassAttendenceStatus.KEY_attendence);
        // If parsing throws JSONException, the trace is printed and list2 stays the empty list
        // created above.
        try {
            list2=functions.getArrayFromString(attendence_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the first record is read, so the parsed array must have at least one entry with a
        // status.
        status=list2.get(0).get(ApiGetClassAttendenceStatus.KEY_status);
        attendance_date=list2.get(0).get(ApiGetClassAttendenceStatus.KEY_attendence_date);



        if (status.equalsIgnoreCase(TAG_TAKEN)){

            viewHolder.btnAttendanceStatus.setText("View  Details");
            String str_total = list2.get(0).get(ApiGetClassAttendenceStatus.KEY_student);
            String str_present = list2.get(0).get(ApiGetClassAttendenceStatus.KEY_P);
            String str_absent = list2.get(0).get(ApiGetClassAttendenceStatus.KEY_A);
            String str_late = list2.get(0).get(ApiGetClassAttendenceStatus.KEY_L);

            // Missing counts become "0" because Float.parseFloat(null) would throw.
            if (str_present == null) {
                str_present = "0";
            }
            if (str_absent == null) {
                str_absent = "0";
            }
            if (str_late == null) {
                str_late = "0";
            }
            // The slices are added in the order P, A, L, which matches the order of the three
            // colors set below. For example, counts 20, 3 and 2 give slices of 80%, 12% and 8% of
            // the circle.
            List<PieEntry> pieEntryList = new ArrayList<>();
            pieEntryList.add(new PieEntry(Float.parseFloat(str_present), "P"));
            pieEntryList.add(new PieEntry(Float.parseFloat(str_absent), "A"));
            pieEntryList.add(new PieEntry(Float.parseFloat(str_late), "L"));


            final PieDataSet pieDataSet = new PieDataSet(pieEntryList, "");

            PieData pieData = new PieData(pieDataSet);
            // Zero decimal digits, so a value of 20.0 is drawn as "20".
            pieData.setValueFormatter(new DefaultValueFormatter(0));

            pieData.setValueTextSize(14);
            // In this chart library both radii are percentages of the chart radius, so the
            // transparent ring reaches 10 points past the 25% hole.
            viewHolder.pieChartAttendance.setTransparentCircleRadius(35f);
            viewHolder.pieChartAttendance.setHoleRadius(25f);
            viewHolder.pieChartAttendance.setData(pieData);
            viewHolder.pieChartAttendance.getDescription().setEnabled(false);
            viewHolder.pieChartAttendance.getLegend().setEnabled(false);

            viewHolder.pieChartAttendance.setEntryLabelColor(ContextCompat.getColor(mContext, R.color.black));
            viewHolder.pieChartAttendance.setEntryLabelTextSize(16);

            viewHolder.pieChartAttendance.invalidate();

            // setColors with a context resolves these resource ids to colors. The data set is
            // already attached to the chart, so the redraw scheduled by invalidate picks them up.
            int[] colors = {R.color.green2, R.color.magenta2, R.color.amber2};
            pieDataSet.setColors(colors, mContext);

            // Visibility is set in both directions in every branch because view holders are
            // recycled and may still show the other state.
            viewHolder.tvAttendanceStatus.setVisibility(View.GONE);
            viewHolder.pieChartAttendance.setVisibility(View.VISIBLE);

        }else if (status.equalsIgnoreCase(TAG_NOT_TAKEN)){
            viewHolder.tvAttendanceStatus.setText("N/A");
            viewHolder.btnAttendanceStatus.setText("Take Attendance");
            viewHolder.tvAttendanceStatus.setVisibility(View.VISIBLE);
            viewHolder.pieChartAttendance.setVisibility(View.GONE);
        } else if (status.equalsIgnoreCase(TAG_SUNDAY)){
            viewHolder.tvAttendanceStatus.setText(status);
            viewHolder.btnAttendanceStatus.setText("View Attendance");
            viewHolder.tvAttendanceStatus.setVisibility(View.VISIBLE);
            viewHolder.pieChartAttendance.setVisibility(View.GONE);
        }
        else if (status.equalsIgnoreCase(TAG_HOLIDAY)){
            viewHolder.tvAttendanceStatus.setText(status);
            viewHolder.btnAttendanceStatus.setText("View Holiday");
            viewHolder.tvAttendanceStatus.setVisibility(View.VISIBLE);
            viewHolder.pieChartAttendance.setVisibility(View.GONE);
        }



        // The anonymous listener can only capture effectively final locals, and attendance_date is
        // reassigned above, so final copies are taken.
        final  String finalViewHolder_date = attendance_date;
        final String finalClass_name = class_name;
        final String finalClass_id = class_id;
        final String finalSection_name = section_name;
        final String finalSection_id = section_id;
        viewHolder.btnAttendanceStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AttendanceActivity.class);
                intent.putExtra("CLASS_NAME",finalClass_name);
                intent.putExtra("CLASS_ID",finalClass_id);
                intent.putExtra("SECTION_NAME",finalSection_name);
                intent.putExtra("SECTION_ID",finalSection_id);
                intent.putExtra("DATE", finalViewHolder_date);
                // NEW_TASK lets the start succeed when mContext is not an Activity. CLEAR_TOP
                // reuses an existing AttendanceActivity in the task and closes anything above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);


            }
        });


    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the class label, status text, action button and pie chart once per inflated page.
     */
    public class  MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvAttendanceStatus,tvClass;
        public Button btnAttendanceStatus;
        public PieChart pieChartAttendance;


        public MyViewHolder(@NonNull View itemView) {

            super(itemView);
            tvClass=itemView.findViewById(R.id.tv_class_section_name_rvitem_class_section_adt_status_dash);
            tvAttendanceStatus=itemView.findViewById(R.id.tv_attendance_status_rvitem_class_section_adt_status_dash);
            btnAttendanceStatus=itemView.findViewById(R.id.btn_atd_status_rvitem_class_section_adt_status_dash);
            pieChartAttendance=itemView.findViewById(R.id.piechart_attendance_rvitem_class_section_adt_status_dash);
        }
    }
}
