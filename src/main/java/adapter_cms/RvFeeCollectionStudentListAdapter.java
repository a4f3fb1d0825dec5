/*
 * Shows fee payments as rows with the paid amount, student id, photo, name and class. Each row's
 * map holds flat payment fields plus a student-details value that is itself a serialized array.
 * onBindViewHolder parses that value with Functions.getArrayFromString and uses the first entry
 * for the photo and name. It then parses that entry's class value the same way to build the class
 * and section label. All parsing runs again on every bind.
 */
package adapter_cms;

import android.content.Context;
import android.util.Log;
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

import webservice_cms.ApiGetFeeCollectionByDate;

public class RvFeeCollectionStudentListAdapter extends RecyclerView.Adapter<RvFeeCollectionStudentListAdapter.MyViewHolder> {
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    ArrayList<HashMap<String, String>> mStudentInfo = new ArrayList<>();
    ArrayList<HashMap<String, String>> mTransportInfo = new ArrayList<>();

    Context context;
    Functions functions;

    public RvFeeCollectionStudentListAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {

        this.context = context;
        this.mDataList = mDataList;
        // One Functions helper is built per adapter and reused for every parse in
        // onBindViewHolder.
        functions = new Functions(this.context);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_fee_collection_student_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        Log.d("list>>",""+mDataList);
        // The amount gets a literal prefix, e.g. a paid amount of "500" shows as "Amount Rs:500".
        holder.tv_amount.setText("Amount Rs:" + map.get(ApiGetFeeCollectionByDate.KEY_paid_amount));
        holder.tvStudentId.setText(map.get(ApiGetFeeCollectionByDate.KEY_student_id));
        String strStdDet=map.get(ApiGetFeeCollectionByDate.KEY_student_details);
        ArrayList<HashMap<String,String>> list= new ArrayList<>();
        // A null details value or a JSONException leaves list empty, and the lines below read
        // list.get(0), so each row needs details that parse to at least one entry.
        if(strStdDet!=null){
            try {
                 list=functions.getArrayFromString(strStdDet);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
            String imagePath=list.get(0).get(ApiGetFeeCollectionByDate.KEY_student_img_path);
        // Picasso loads the image off the main thread, scales it to 140 by 140 pixels and shows
        // the placeholder drawable until it arrives; both callbacks are empty, so success or
        // failure triggers nothing more here.
        Picasso.with(context).load(imagePath).
                resize(140, 140).
                placeholder(R.drawable.icons_user_checked_80).into(holder.iv_std_image, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
        holder.tv_std_name.setText(list.get(0).get(ApiGetFeeCollectionByDate.KEY_stu_name));


        ArrayList<HashMap<String,String>> list1= new ArrayList<>();
        String strclass=list.get(0).get(ApiGetFeeCollectionByDate.KEY_class);
       Log.d("strClass>>>",""+strclass);
        // The class value is also a nested serialized array, parsed separately; when it is null
        // the label keeps whatever text the recycled holder already had.
        if(strclass!=null){
            try {
                list1=functions.getArrayFromString(strclass);

                String className=list1.get(0).get(ApiGetFeeCollectionByDate.KEY_class_name);
                    String sectionName=list1.get(0).get(ApiGetFeeCollectionByDate.KEY_section_name);
                    // With a section the label reads e.g. "5 : B"; without one it falls back to
                    // "Class :5".
                    if(sectionName!=null){
                        holder.tv_class_section_name.setText(className+" : "+sectionName);
                    }else{
                        holder.tv_class_section_name.setText("Class :"+className);
                    }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are found once per inflated row, using ids suffixed with this layout's name.
         */
        TextView tv_std_name, tv_amount, tvStudentId, tv_class_section_name;
        ImageView iv_std_image;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_std_image = (ImageView) itemView.findViewById(R.id.iv_student_pic_rvitem_fee_collection_student_list);
            tv_std_name = (TextView) itemView.findViewById(R.id.tv_std_name_rvitem_fee_collection_student_list);
            tv_class_section_name = (TextView) itemView.findViewById(R.id.tv_class_name_rvitem_fee_collection_student_list);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount_rvitem_fee_collection_student_list);
            tvStudentId = (TextView) itemView.findViewById(R.id.tv_student_id_rvitem_fee_collection_student_list);
        }
    }

}
