/*
 * Lists classes one row per class, and each row holds a vertical nested list of sections shown by
 * ClassSectionListAdapter. A class map's section value is either "No", which makes the class map
 * itself the single entry, or a string that Functions.getArrayFromString expands into section
 * maps. Before they are handed on, the section maps receive their class's board and medium ids and
 * names. The inner rows therefore carry those fields without reaching back to the parent map.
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

public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.MyViewHolder> {
	Context mContext;
	ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Section value meaning the class has no sections; it is matched ignoring case.
	 */
	String TAG_SECTION="No";
	ClassSectionListAdapter classSectionListAdapter;
	Functions functions;

	public class MyViewHolder extends RecyclerView.ViewHolder {

		public RecyclerView rvClassSection;
		public MyViewHolder(View view) {
			super(view);
			rvClassSection=(RecyclerView)view.findViewById(R.id.rv_class_section_rvitem_class_list);
		}
	}

	public ClassListAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
		this.mDataList = mDataList;
		this.mContext = mContext;
		functions = new Functions(mContext);
		// Logs the row count once, when the adapter is built.
		Log.d("....................",""+this.mDataList.size());
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.rvitem_class_list, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		HashMap<String,String> classSection=new HashMap<String, String>();
		ArrayList<HashMap<String, String>> classSectionList=new ArrayList<HashMap<String, String>>();
		classSection=mDataList.get(position);

		//............. get sections from class Map......./////////
			String clSec=classSection.get(ApiGetClassAttendenceStatus.KEY_section);
		// The no-section case passes the class map as it is, so it keeps the board and medium
		// fields it already has.
		if (clSec.equalsIgnoreCase(TAG_SECTION)){
			classSectionList.add(classSection);
			classSectionListAdapter =new ClassSectionListAdapter(mContext, classSectionList);
		}else{
			try {
				ArrayList<HashMap<String, String>> sectionListT=new ArrayList<HashMap<String, String>>();
				sectionListT= functions.getArrayFromString(clSec);
				// Each parsed section map is changed in place. Its board and medium id and name
				// are copied from the class map, so in a class with board id 3 every section gets
				// board id 3.
				for (int i=0;i<sectionListT.size();i++){
					HashMap<String, String> sectionT=new HashMap<String, String>();
					sectionT=sectionListT.get(i);
					sectionT.put(ApiGetClass.KEY_board_id,classSection.get(ApiGetClass.KEY_board_id));
					sectionT.put(ApiGetClass.KEY_board_name,classSection.get(ApiGetClass.KEY_board_name));
					sectionT.put(ApiGetClass.KEY_medium_id,classSection.get(ApiGetClass.KEY_medium_id));
					sectionT.put(ApiGetClass.KEY_medium_name,classSection.get(ApiGetClass.KEY_medium_name));
					classSectionList.add(sectionT);
				}
				classSectionListAdapter =new ClassSectionListAdapter(mContext, classSectionList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A new layout manager is made per bind since one LayoutManager serves only one
		// RecyclerView, and nested scrolling is off so the outer list does the scrolling.
		RecyclerView.LayoutManager layoutManagerClSec = new LinearLayoutManager(mContext);
		holder.rvClassSection.setLayoutManager(layoutManagerClSec);
		holder.rvClassSection.setItemAnimator(new DefaultItemAnimator());
		holder.rvClassSection.setNestedScrollingEnabled(false);
		holder.rvClassSection.setAdapter(classSectionListAdapter);
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}
}
