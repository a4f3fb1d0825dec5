/*
 * Shows classes on the attendance-status screen, one row per class, each row holding a vertical
 * nested list of its sections drawn by ClassSectionAtdStatusAdapter. A class whose section value
 * is "No" becomes its own single entry. Any other section value is expanded into section maps with
 * Functions.getArrayFromString. Each bind makes a new inner adapter and stores it in a field that
 * the next bind overwrites.
 */
package adapter_cms;

import android.content.Context;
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

import webservice_cms.ApiGetClassAttendenceStatus;

public class ClassAtdStatusAdapter extends RecyclerView.Adapter<ClassAtdStatusAdapter.MyViewHolder> {
	Context mContext;
	ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Marker value, compared ignoring case, meaning the class has no sections.
	 */
	String TAG_SECTION="No";
	ClassSectionAtdStatusAdapter classSectionAtdStatusAdapter;
	Functions functions;

	public class MyViewHolder extends RecyclerView.ViewHolder {

		public RecyclerView rvClassSection;
		public MyViewHolder(View view) {
			super(view);
			rvClassSection=(RecyclerView)view.findViewById(R.id.rv_class_section_rvitem_class_adt_status);
		}
	}

	public ClassAtdStatusAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
		this.mDataList = mDataList;
		this.mContext = mContext;
		functions = new Functions(mContext);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.rvitem_class_adt_status, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		HashMap<String,String> classSection=new HashMap<String, String>();
		ArrayList<HashMap<String, String>> classSectionList=new ArrayList<HashMap<String, String>>();
		classSection=mDataList.get(position);

		//............. get sections from class Map......./////////
			String clSec=classSection.get(ApiGetClassAttendenceStatus.KEY_section);
		// For a class without sections, the class map itself is the only item, so the inner list
		// still gets one row that carries the class fields.
		if (clSec.equalsIgnoreCase(TAG_SECTION)){
			classSectionList.add(classSection);
			classSectionAtdStatusAdapter=new ClassSectionAtdStatusAdapter(mContext, classSectionList);
		}else{
			try {
				classSectionList=functions.getArrayFromString(clSec);
				classSectionAtdStatusAdapter=new ClassSectionAtdStatusAdapter(mContext, classSectionList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A fresh layout manager is made per bind because one LayoutManager can be attached to
		// only one RecyclerView at a time.
		RecyclerView.LayoutManager layoutManagerClSec = new LinearLayoutManager(mContext);
		holder.rvClassSection.setLayoutManager(layoutManagerClSec);
		holder.rvClassSection.setItemAnimator(new DefaultItemAnimator());
		// Nested scrolling is turned off so that the outer list handles scrolling and the inner
		// list does not scroll on its own.
		holder.rvClassSection.setNestedScrollingEnabled(false);
		holder.rvClassSection.setAdapter(classSectionAtdStatusAdapter);
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}
}
