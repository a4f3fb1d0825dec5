/*
 * Shows one fee card per month. Each month row holds a JSON string of applicable fees, which is
 * parsed into fee maps. The fee maps are summed into due, total and paid figures and passed to a
 * nested RvAdapterFeeCardFee that lists the individual fees. The month list lives in a static
 * field, so every instance and any class reading RvAdapterFeeCard.mDataList share the list from
 * the most recent constructor call.
 */
package adapter_cms;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiSearchStudentDetails;

public class RvAdapterFeeCard extends RecyclerView.Adapter<RvAdapterFeeCard.MyViewHolder> {
    Context mContext;
    /**
     * Static, yet it is assigned through this in the constructor, so each new adapter replaces the
     * list seen by all others.
     */
    public static ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();
    Functions functions;

    /**
     * These fields are overwritten on every bind, so they only hold the figures of the most
     * recently bound month.
     */
    int subtotal_due,subtotal_fee,subtotal_paid;
    public static int netPayableAmount=0;
    RvAdapterFeeCardFee rvAdapterFeeCardFee;

    public RvAdapterFeeCard(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
        subtotal_due = subtotal_fee = subtotal_paid = 0;
        this.mContext = mContext;
        functions=new Functions(mContext);
        this.mDataList = mDataList;
        
        Log.d("datalist.............",""+mDataList);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rvitem_fee_card,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        String applicable_fee;
        ArrayList<HashMap<String,String>> list2=new ArrayList<>();
        ArrayList<String> pending_month_list=new ArrayList<>();
        ArrayList<HashMap<String,String>> monthly_fee_list=new ArrayList<>();


        HashMap<String,String> list=new HashMap<>();


            // Month rows use the key constants of ApiSearchStudentDetails for their fee JSON and
            // month label.
            list=mDataList.get(i);
            applicable_fee=list.get(ApiSearchStudentDetails.KEY_applicable_fee);

            try {
                list2=functions.getArrayFromString(applicable_fee);
            // For example, two fees with outstanding "200" and "150" give 350 and the text "Due
            // :Rs 350".
            subtotal_due = getSubtotalOfOutstandingAmount(list2);
            myViewHolder.tvTotalDue.setText("Due :Rs "+String.valueOf(subtotal_due));

            subtotal_fee = getSubtotalOfFee(list2);
            myViewHolder.tvTotalFee.setText("Total Fee: Rs " + String.valueOf(subtotal_fee));

            subtotal_paid = getSubtotalOfPaidAmount(list2);
            myViewHolder.tvTotalPaid.setText("Total Paid: Rs " + String.valueOf(subtotal_paid));

            // A fresh nested adapter is built on each bind from that month's fee maps and its
            // position. It is kept in a field and attached to the inner list below.
            rvAdapterFeeCardFee=new RvAdapterFeeCardFee(mContext,list2,i);
            }catch (JSONException e) {
            e.printStackTrace();
        }

        myViewHolder.tvMonth.setText(list.get(ApiSearchStudentDetails.KEY_month2));

        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        myViewHolder.rvFeeName.setLayoutManager(layoutManager);
            myViewHolder.rvFeeName.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the inner fee list moves with the outer list instead of
        // scrolling on its own.
        myViewHolder.rvFeeName.setNestedScrollingEnabled(false);

        myViewHolder.rvFeeName.setAdapter(rvAdapterFeeCardFee);





    }

    /**
     * Each sum uses Integer.parseInt on a field of every fee. A missing or non-numeric value
     * throws NumberFormatException, which the JSONException catch in onBindViewHolder does not
     * handle. An empty list gives 0.
     */
    private int getSubtotalOfOutstandingAmount(ArrayList<HashMap<String, String>> list2) {
        int subtotal = 0;
        for (int i = 0; i < list2.size(); i++) {
            subtotal = subtotal + Integer.parseInt(list2.get(i).get(ApiSearchStudentDetails.KEY_outstanding));
        }
        return subtotal;
    }
    private int getSubtotalOfFee(ArrayList<HashMap<String, String>> list2) {

        int subtotal = 0;
        for (int i = 0; i < list2.size(); i++) {
            subtotal = subtotal + Integer.parseInt(list2.get(i).get(ApiSearchStudentDetails.KEY_fee_value));
        }
        return subtotal;
    }

    private int getSubtotalOfPaidAmount(ArrayList<HashMap<String, String>> list2) {
        int subtotal = 0;
        for (int i = 0; i < list2.size(); i++) {
            subtotal = subtotal + Integer.parseInt(list2.get(i).get(ApiSearchStudentDetails.KEY_amount_paid));
        }
        return subtotal;
    }



    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMonth;
        public RecyclerView rvFeeName;
        public TextView tvTotalDue,tvTotalFee,tvTotalPaid;


        public MyViewHolder(View itemView) {
            super(itemView);

            rvFeeName=itemView.findViewById(R.id.rv_fee_rvitem_fee_card);
            tvMonth=itemView.findViewById(R.id.tv_month_rvitem_fee_card);
            tvTotalDue=itemView.findViewById(R.id.tv_total_due_rvitem_fee_card);
            tvTotalFee=itemView.findViewById(R.id.tv_total_fee_rvitem_fee_card);
            tvTotalPaid=itemView.findViewById(R.id.tv_total_paid_rvitem_fee_card);

        }
    }
}
