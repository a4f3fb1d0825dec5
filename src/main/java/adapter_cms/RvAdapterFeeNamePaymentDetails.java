/*
 * Inflates one fee-structure item per map in the given list but binds no data into it, so each row
 * shows the layout as inflated.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RvAdapterFeeNamePaymentDetails extends RecyclerView.Adapter<RvAdapterFeeNamePaymentDetails.MyViewHolder>{

    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    Context context;

    public RvAdapterFeeNamePaymentDetails(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context= context;
        this.mDataList= mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_feename_fee_structure,parent,false);

        return new MyViewHolder(view);
    }

    /**
     * Left empty: neither the name view nor the value view is set, and the row's map is never
     * read.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Finds the name and value text views once per inflated row; nothing in this adapter writes to
     * them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_fee_name_feestructure, tv_fee_value_feestructure;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_fee_name_feestructure = itemView.findViewById(R.id.tv_fee_name_feestructure);
            tv_fee_value_feestructure = itemView.findViewById(R.id.tv_fee_value_feestructure);

        }
    }

}
