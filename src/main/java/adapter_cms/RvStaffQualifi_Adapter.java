/*
 * Shows one row per qualification map. Each row joins the degree and university into one text,
 * followed by the passing year and the percentage with a percent sign. The constructor keeps the
 * caller's list, so the count and binding follow that list as it stands when the view is rebound.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetStaffdetails;

/**
 * One row per qualification, read from the caller's list.
 */
public class RvStaffQualifi_Adapter extends RecyclerView.Adapter<RvStaffQualifi_Adapter.MyViewHolder> {

    /**
     * Replaced in the constructor; a null list there makes getItemCount throw.
     */
    ArrayList<HashMap<String, String>> mQualifica_ddata = new ArrayList<>();
    Context context;


    public RvStaffQualifi_Adapter(Context context, ArrayList<HashMap<String, String>> mList) {
        this.context = context;
        this.mQualifica_ddata = mList;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_staff_qualification, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        HashMap<String, String> dataMap = new HashMap<>();
        // The new map above is discarded; the stored row map is read directly.
        dataMap = mQualifica_ddata.get(position);

        // A degree "MBA" and university "State University" show as "MBA from State University".
        // Missing values print as "null".
        holder.tv_staff_degree.setText(dataMap.get(ApiGetStaffdetails.KEY_staff_degree) + "" + " from " + dataMap.get(ApiGetStaffdetails.KEY_staff_university));
        // The year is shown as stored, with no formatting.
        holder.tv_passing_year.setText(dataMap.get(ApiGetStaffdetails.KEY_staff_passing_year));
        // A value of "72" shows as "72%". The suffix is added even when the value is missing.
        holder.tv_percentage.setText(dataMap.get(ApiGetStaffdetails.KEY_staff_percentage) + "%");


    }

    @Override
    public int getItemCount() {
        return mQualifica_ddata.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView tv_staff_degree, tv_university, tv_passing_year, tv_percentage;


        /**
         * Three views are looked up from the inflated qualification layout, so the university
         * shows only inside the degree text.
         */
        public MyViewHolder(View view) {
            super(view);


            tv_staff_degree = (TextView) view.findViewById(R.id.tv_staff_degree);

            tv_passing_year = (TextView) view.findViewById(R.id.tv_passing_year);

            tv_percentage = (TextView) view.findViewById(R.id.tv_percentage);


        }
    }
}
