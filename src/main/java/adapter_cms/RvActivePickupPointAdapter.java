/*
 * Lists pickup points with distance, name and time, and marks one of them with a green check. The
 * constructor writes a "selected" flag into every map of the given list, which is stored as passed
 * rather than copied, and binding reads that flag back to pick the icon.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetAllRouteVehicle;

public class RvActivePickupPointAdapter extends RecyclerView.Adapter<RvActivePickupPointAdapter.MyViewHolder> {

	ArrayList<HashMap<String, String>> mPickupsPoint = new ArrayList<HashMap<String, String>>();
	Functions functions;
	Context context;

	public RvActivePickupPointAdapter(Context context, ArrayList<HashMap<String, String>> mPickupsPoint, int selectedPosition) {
		this.context = context;
		this.mPickupsPoint = mPickupsPoint;
		functions = new Functions(this.context);
		initView(selectedPosition);
	}

	/**
	 * Only the entry at selectedPosition gets "true"; e.g. three points with selectedPosition 1
	 * become false, true, false, and a position outside the list leaves all of them false.
	 */
	private void initView(int selectedPosition) {
		//initializing checked item
		for (int i = 0; i < mPickupsPoint.size(); i++) {
			if (i == selectedPosition) {
				mPickupsPoint.get(i).put("selected", String.valueOf(true));
			} else {
				mPickupsPoint.get(i).put("selected", String.valueOf(false));
			}
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_active_pickup_points, parent, false);
		MyViewHolder viewHolder = new MyViewHolder(v);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		HashMap<String, String> hashMap_item = new HashMap<>();
		hashMap_item = mPickupsPoint.get(position);

		holder.tv_distance_addtransport.setText(hashMap_item.get(ApiGetAllRouteVehicle.KEY_distance_from_school));
		holder.tv_pickup_point_name_addtransport.setText(hashMap_item.get(ApiGetAllRouteVehicle.KEY_pickup_pont_name));
		holder.tv_pickup_point_time.setText("Time:" + hashMap_item.get(ApiGetAllRouteVehicle.KEY_pickup_time));
		// Boolean.valueOf gives true only for the text "true" ignoring case, so a missing flag
		// reads as false.
		boolean selected = Boolean.valueOf(hashMap_item.get("selected"));
		if (selected) {
			holder.iv_checked_pickup_addtransport.setImageResource(R.drawable.icons_green_check_96);
		} else {
			// Clearing the image matters because a reused holder may still show the check from
			// another row.
			holder.iv_checked_pickup_addtransport.setImageDrawable(null);
		}
	}

	@Override
	public int getItemCount() {
		return mPickupsPoint.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_checked_pickup_addtransport;
		TextView tv_distance_addtransport, tv_pickup_point_name_addtransport;
		TextView tv_pickup_point_time;

		public MyViewHolder(View v) {
			super(v);

			iv_checked_pickup_addtransport = (ImageView) v.findViewById(R.id.iv_checked_pickup_addtransport);
			tv_distance_addtransport = (TextView) v.findViewById(R.id.tv_distance_addtransport);
			tv_pickup_point_name_addtransport = (TextView) v.findViewById(R.id.tv_pickup_point_name_addtransport);
			tv_pickup_point_time = (TextView) v.findViewById(R.id.tv_pickup_point_time);

		}
	}
}
