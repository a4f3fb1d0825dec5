/*
 * Shows one page per attendance day for a class section, labelling the date by position and
 * showing either a pie chart of present, absent and late counts or a status word. The status text
 * chooses the branch and the button caption, and every button opens AttendanceActivity with the
 * class, section and that page's date. Position 0 is labelled as today and position 1 as
 * yesterday, so the labels assume the list runs from the newest day backwards.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

import webservice_cms.ApiGetClassAttendenceStatus;

public class RvAdapterAttendanceStatusChartAsViewPager extends RecyclerView.Adapter<RvAdapterAttendanceStatusChartAsViewPager.MyViewHolder> {
	ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
	Context mContext;
	String CLASS_NAME, CLASS_ID, SECTION_ID;
	String SECTION_NAME;
	/**
	 * Status values compared ignoring case in onBindViewHolder; a status matching none of them
	 * leaves the holder's text, caption and visibility as a reused holder last had them.
	 */
	String TAG_TAKEN = "Taken";
	String TAG_NOT_TAKEN = "Not Taken";
	String TAG_SUNDAY="Sunday";
	String TAG_HOLIDAY="Holiday";

	Functions functions;

	public RvAdapterAttendanceStatusChartAsViewPager(Context context, ArrayList<HashMap<String, String>> mDataList, String CLASS_ID, String CLASS_NAME, String SECTION_ID, String SECTION_NAME) {
		this.mDataList = mDataList;
		this.mContext = context;
		this.CLASS_NAME = CLASS_NAME;
		this.CLASS_ID = CLASS_ID;
		this.SECTION_ID = SECTION_ID;
		this.SECTION_NAME = SECTION_NAME;
		this.functions = new Functions(mContext);
	}

	//Create viewHolder
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		//inflate item Layout
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vpitem_class_section_chart_adt_status, parent, false);
		MyViewHolder vh = new MyViewHolder(v);
		return vh;
	}

	//Replace the content of myViewHolder
	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		HashMap<String, String> hashMap_position = new HashMap<>();
		String attendance_date = mDataList.get(position).get(ApiGetClassAttendenceStatus.KEY_attendence_date);

		// E.g. a date at position 0 gets "Today :" before it, position 1 "Yesterday :", and every
		// later position "Date :".
		if (position == 0) {
			holder.tvAttendanceDate.setText("Today :" + attendance_date);
		} else if (position == 1) {
			holder.tvAttendanceDate.setText("Yesterday :" + attendance_date);
		} else {
			holder.tvAttendanceDate.setText("Date :" + attendance_date);
		}

		String status = mDataList.get(position).get(ApiGetClassAttendenceStatus.KEY_status);

		if (status.equalsIgnoreCase(TAG_TAKEN)) {
			holder.btnAttendanceStatus.setText("View  Details");
			String total_student = mDataList.get(position).get(ApiGetClassAttendenceStatus.KEY_student);
			String present = mDataList.get(position).get(ApiGetClassAttendenceStatus.KEY_P);
			String absent = mDataList.get(position).get(ApiGetClassAttendenceStatus.KEY_A);
			String late = mDataList.get(position).get(ApiGetClassAttendenceStatus.KEY_L);

			// A missing count is treated as zero so Float.parseFloat still gets a number and that
			// slice simply has no size.
			String value_present = present == null ? "0" : present;
			String value_absent = absent == null ? "0" : absent;
			String value_late = late == null ? "0" : late;

			// Slice order P, A, L matches the order of the three colours set below: green2,
			// magenta2, amber2.
			List<PieEntry> pieEntries = new ArrayList<>();
			pieEntries.add(new PieEntry(Float.parseFloat(value_present), "P"));
			pieEntries.add(new PieEntry(Float.parseFloat(value_absent), "A"));
			pieEntries.add(new PieEntry(Float.parseFloat(value_late), "L"));

			PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
			PieData pieData = new PieData(pieDataSet);
			// Zero decimal places, so a count of 12 is drawn as 12 rather than 12.0.
			pieData.setValueFormatter(new DefaultValueFormatter(0));
			pieData.setValueTextSize(14f);

			holder.pieChartAttendance.setTransparentCircleRadius(35f);
			holder.pieChartAttendance.setHoleRadius(25f);
			holder.pieChartAttendance.setData(pieData);
			holder.pieChartAttendance.getDescription().setEnabled(false);
			holder.pieChartAttendance.getLegend().setEnabled(false);
			holder.pieChartAttendance.setEntryLabelColor(ContextCompat.getColor(mContext, R.color.black));
			holder.pieChartAttendance.setEntryLabelTextSize(16f);
			holder.pieChartAttendance.invalidate();

			// The ids are colour resources, which setColors resolves through the context.
			pieDataSet.setColors(
					new int[]{R.color.green2, R.color.magenta2, R.color.amber2}
					, mContext);
			holder.tvAttendanceStatus.setVisibility(View.GONE);
			holder.pieChartAttendance.setVisibility(View.VISIBLE);

		} else if (status.equalsIgnoreCase(TAG_NOT_TAKEN)) {
			holder.tvAttendanceStatus.setText("N/A");
			holder.btnAttendanceStatus.setText("Take Attendance");
			holder.tvAttendanceStatus.setVisibility(View.VISIBLE);
			holder.pieChartAttendance.setVisibility(View.GONE);
		} else if (status.equalsIgnoreCase(TAG_SUNDAY)) {
			holder.tvAttendanceStatus.setText(status);
			holder.btnAttendanceStatus.setText("View Attendance");
			holder.tvAttendanceStatus.setVisibility(View.VISIBLE);
			holder.pieChartAttendance.setVisibility(View.GONE);

		} else if (status.equalsIgnoreCase(TAG_HOLIDAY)) {
			holder.tvAttendanceStatus.setText(status);
			holder.btnAttendanceStatus.setText("View Holiday");
			holder.tvAttendanceStatus.setVisibility(View.VISIBLE);
			holder.pieChartAttendance.setVisibility(View.GONE);

		}

		holder.btnAttendanceStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//initialize Date Variable
				String DATE;
				// The date is read at click time from this page's position in mDataList.
				DATE = mDataList.get(position).get(ApiGetClassAttendenceStatus.KEY_attendence_date);

				Intent intent = new Intent(mContext, AttendanceActivity.class);
				intent.putExtra("CLASS_NAME", CLASS_NAME);
				intent.putExtra("CLASS_ID", CLASS_ID);
				intent.putExtra("SECTION_NAME", SECTION_NAME);
				intent.putExtra("SECTION_ID", SECTION_ID);
				intent.putExtra("DATE", DATE);
				// NEW_TASK lets the activity start from a context that is not an Activity;
				// CLEAR_TOP closes any activities above an AttendanceActivity already in the task
				// so that one receives the intent instead of another being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
		});
	}

	//getItemCount
	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	//MyViewHolder Class
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView tvAttendanceDate;
		public TextView tvAttendanceStatus;
		public Button btnAttendanceStatus;

		public PieChart pieChartAttendance;

		public MyViewHolder(View v) {
			super(v);
			tvAttendanceDate = (TextView) v.findViewById(R.id.tv_attendance_date_vpitem_class_section_chart_atd_status);
			tvAttendanceStatus = (TextView) v.findViewById(R.id.tv_attendance_status_vpitem_class_section_chart_atd_status);
			btnAttendanceStatus = (Button) v.findViewById(R.id.btn_atd_status_vpitem_class_section_chart_atd_status);
			pieChartAttendance = (PieChart) v.findViewById(R.id.piechart_attendance_vpitem_class_section_chart_atd_status);
		}
	}
}
