/*
 * Shows one row per class section on the attendance-status screen. Each row has a class/section
 * label, a horizontal chart of attendance entries from RvAdapterAttendanceStatusChartAsViewPager,
 * and a badge for today's status. A section map carries its attendance as a string, which
 * Functions.getArrayFromString expands into a list. That list feeds the chart and is then passed
 * to getTodayAtdStatus, which sets the badge from its first entry. The four TAG_ strings are the
 * status values the badge recognises.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetClassAttendenceStatus;

public class ClassSectionAtdStatusAdapter extends RecyclerView.Adapter<ClassSectionAtdStatusAdapter.MyViewHolder> {
	Context mContext;
	ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Status texts are matched ignoring case and are also shown as they stand after "Today : ".
	 */
	String TAG_TAKEN="Taken";
	String TAG_NOT_TAKEN="Not Taken";
	String TAG_SUNDAY="Sunday";
	String TAG_HOLIDAY="Holiday";
	RvAdapterAttendanceStatusChartAsViewPager rvAdapterAttendanceStatusChartAsViewPager;
	Functions functions;

	public class MyViewHolder extends RecyclerView.ViewHolder {

		public RecyclerView rvAttendanceChart;
		public TextView tvClass,tvStatus;
		public MyViewHolder(View view) {
			super(view);
			tvClass=(TextView)view.findViewById(R.id.tv_class_section_name_rvitem_class_adt_taken);
			tvStatus=(TextView)view.findViewById(R.id.tv_adt_status_rvitem_class_adt_taken);
			rvAttendanceChart=(RecyclerView)view.findViewById(R.id.rv_attendance_chart_rvitem_class_section_atd_status);
		}
	}

	public ClassSectionAtdStatusAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
		this.mDataList = mDataList;
		this.mContext = mContext;
		functions = new Functions(mContext);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.rvitem_class_section_adt_status, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		HashMap<String,String> classSection=new HashMap<String, String>();
		classSection=mDataList.get(position);
		String className= classSection.get(ApiGetClassAttendenceStatus.KEY_class_name);
		String classId= classSection.get(ApiGetClassAttendenceStatus.KEY_class_id);
		String sectionName= classSection.get(ApiGetClassAttendenceStatus.KEY_section_name);
		String sectionId= classSection.get(ApiGetClassAttendenceStatus.KEY_section_id);

		// When the map has no section name, as with a class map passed down for a class without
		// sections, only the class is shown, for example "Class :7". With a section name the label
		// reads like "7 : B".
		if (sectionName !=null) {
			holder.tvClass.setText(className+ " : " + sectionName);
		}else{
			holder.tvClass.setText("Class :" + className);
		}
		
		ArrayList<HashMap<String, String>> attendanceList=new ArrayList<HashMap<String, String>>();
		String attendence= classSection.get(ApiGetClassAttendenceStatus.KEY_attendence);
		// Without an attendance value, no chart adapter is set and attendanceList stays empty, and
		// that empty list is still passed to getTodayAtdStatus.
		if (attendence!=null){
			try {
				// If parsing fails, the stack trace is printed and the chart is built from the
				// empty list.
				attendanceList=functions.getArrayFromString(attendence);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rvAdapterAttendanceStatusChartAsViewPager=new RvAdapterAttendanceStatusChartAsViewPager(mContext,
					attendanceList,classId,className,sectionId,sectionName);
			// The chart scrolls horizontally and is not reversed, and a new manager is made per
			// bind because one LayoutManager attaches to only one RecyclerView.
			RecyclerView.LayoutManager layoutManagerClSec = new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false);
			holder.rvAttendanceChart.setLayoutManager(layoutManagerClSec);
			holder.rvAttendanceChart.setItemAnimator(new DefaultItemAnimator());
			holder.rvAttendanceChart.setNestedScrollingEnabled(false);
			holder.rvAttendanceChart.setAdapter(rvAdapterAttendanceStatusChartAsViewPager);
		}

		getTodayAtdStatus(attendanceList,holder);
	}

	/**
	 * Treats the first attendance entry as today's. "Taken" gets green8 text on green2, while "Not
	 * Taken", "Sunday" and "Holiday" share primary shade 8 on shade 1. Any other status leaves the
	 * badge's text and colours as they already were on the holder.
	 */
	private void getTodayAtdStatus(ArrayList<HashMap<String, String>> attendanceList, MyViewHolder holder) {
		String status= attendanceList.get(0).get(ApiGetClassAttendenceStatus.KEY_status);
		if (status.equalsIgnoreCase(TAG_TAKEN)){//"Taken","Not Taken","Sunday","Holiday"
			holder.tvStatus.setText("Today : "+TAG_TAKEN);

			holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.green8));
			holder.tvStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.green2));
		}else if (status.equalsIgnoreCase(TAG_NOT_TAKEN)){
			holder.tvStatus.setText("Today : "+TAG_NOT_TAKEN);
			holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.primary_color_shade8));
			holder.tvStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.primary_color_shade1));
		}else if (status.equalsIgnoreCase(TAG_SUNDAY)){
			holder.tvStatus.setText("Today : "+TAG_SUNDAY);
			holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.primary_color_shade8));
			holder.tvStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.primary_color_shade1));
		}else if (status.equalsIgnoreCase(TAG_HOLIDAY)){
			holder.tvStatus.setText("Today : "+TAG_HOLIDAY);
			holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.primary_color_shade8));
			holder.tvStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.primary_color_shade1));
		}
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}
}
