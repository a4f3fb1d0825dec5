/*
 * Fills a list of a student's siblings, where each row shows a photo loaded by Picasso, the
 * sibling's name and a class/section label. Rows come from the map list handed to the constructor
 * and are read with ApiGetStudentSibling keys. The class value is itself a string that
 * Functions.getArrayFromString expands into maps before the label is built. The Functions helper
 * is created in onCreateViewHolder, which RecyclerView runs before binding a new holder, so
 * onBindViewHolder can rely on it.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetCurrentStudent;
import webservice_cms.ApiGetStudentSibling;

public class AddSiblingAdapter extends RecyclerView.Adapter<AddSiblingAdapter.MyViewHolder> {

	Context context;
	/**
	 * The empty initial list is replaced by the constructor argument, and the adapter keeps that
	 * same list object rather than a copy.
	 */
	ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
	Functions functions;

	public class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView iv_sibling_dp;
		TextView tv_sibling_name;
		TextView  tv_cl_section;

		public MyViewHolder(View view) {
			super(view);
			iv_sibling_dp = (ImageView)view.findViewById(R.id.iv_sibling_dp);
			tv_sibling_name = (TextView)view.findViewById(R.id.tv_sibling_name);
			tv_cl_section = (TextView)view.findViewById(R.id.tv_cl_section);


		}
	}

	public AddSiblingAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
		this.context = context;
		this.mDataList = mDataList;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.rvitem_sibling_already, parent, false);
		// A new helper is made for every new holder, and only the last one stays in the field.
		functions = new Functions(context);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		String imgPath = mDataList.get(position).get(ApiGetStudentSibling.KEY_student_img_path);
		// The placeholder icon shows until the image arrives, and the image is scaled to 140 by
		// 140 pixels.
		Picasso.with(context).load(imgPath).resize(140, 140).placeholder(R.drawable.icons_students_100_white)
				.into(holder.iv_sibling_dp, new Callback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
					}
				});
		holder.tv_sibling_name.setText(mDataList.get(position).get(ApiGetStudentSibling.KEY_stu_name));
		String classSec = mDataList.get(position).get(ApiGetStudentSibling.KEY_class);
		ArrayList<HashMap<String, String>> classInfo=new ArrayList<HashMap<String, String>>();
		try {
			// If parsing fails, the stack trace is printed and classInfo stays the empty list
			// created above.
			classInfo= functions.getArrayFromString(classSec);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the first class entry is used. A section name equal to the text "null" gives, for
		// class 5, the label "Class:5"; otherwise class and section are joined, for example "5:A".
		if(!"null".equals(classInfo.get(0).get(ApiGetCurrentStudent.KEY_section_name))){
			holder.tv_cl_section.setText(classInfo.get(0).get(ApiGetCurrentStudent.KEY_class_name)+":"+
										classInfo.get(0).get(ApiGetCurrentStudent.KEY_section_name));
		}else {
			holder.tv_cl_section.setText("Class:"+classInfo.get(0).get(ApiGetCurrentStudent.KEY_class_name));
		}


	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}
}
