/*
 * Binds each special-student fee record, a map keyed by ApiGetSpacialStudent constants, to a row
 * of three texts: fee name, standard fee value and special value. The list is stored by reference
 * and read on every bind and item count, so changes the owner makes show up once the list is
 * redrawn. The standard fee value is also printed to standard output during each bind.
 */
package adapter_admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_admin.ApiGetSpacialStudent;

public class FeeNameSpacialStudent_Adapter extends RecyclerView.Adapter<FeeNameSpacialStudent_Adapter.MyViewHolder>{
    Context context;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    public FeeNameSpacialStudent_Adapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    
    }
    @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_feename_spacial_student, parent, false);
    return new MyViewHolder(view);
  }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


holder.tv_feename_spacial_student.setText(mDataList.get(position).get(ApiGetSpacialStudent.KEY_fee_name));
holder.tv_fee_value_spacial_student.setText(mDataList.get(position).get(ApiGetSpacialStudent.KEY_fee_value));
        // Printed on every bind, including rebinds of rows scrolled back into view, so one record
        // can appear in the output many times.
        System.out.println("fee>>>"+mDataList.get(position).get(ApiGetSpacialStudent.KEY_fee_value));
holder.tv_spacial_fee_value_spacial_student.setText(mDataList.get(position).get(ApiGetSpacialStudent.KEY_special_value));
  
  
  }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Finds the three text views once per inflated row, so each bind only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
  TextView tv_feename_spacial_student,tv_fee_value_spacial_student,tv_spacial_fee_value_spacial_student;

        public MyViewHolder(View itemView) {
          super(itemView);

tv_feename_spacial_student = (TextView)itemView.findViewById(R.id.tv_feename_spacial_student);
tv_fee_value_spacial_student = (TextView)itemView.findViewById(R.id.tv_fee_value_spacial_student);
tv_spacial_fee_value_spacial_student = (TextView)itemView.findViewById(R.id.tv_spacial_fee_value_spacial_student);

        
      }
  }
}
