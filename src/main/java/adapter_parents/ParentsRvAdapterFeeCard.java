/*
 * Lists month-wise fee cards in a RecyclerView, one card per map in mDataList. For each card,
 * onBindViewHolder parses that month's applicable-fee JSON string into a list of fee maps. It sums
 * the outstanding, fee and paid amounts of that list for the card's header texts. It then hands
 * the same list to a nested ParentsRvAdapterFeeCardFee that lists the fee lines inside the card.
 * The data list lives in a static field, so the list of the most recently constructed adapter is
 * visible from anywhere.
 */
package adapter_parents;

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

import webservice_parents.ApiSearchStudentDetailsParents;

public class ParentsRvAdapterFeeCard extends RecyclerView.Adapter<ParentsRvAdapterFeeCard.MyViewHolder> {
    /**
     * These are recomputed on every bind, so between binds they hold only the totals of the card
     * bound last.
     */
    int subtotal_due=0,subtotal_fee=0,subtotal_paid=0;
    public static int netPayableAmount=0;
    /**
     * Static, so each new adapter replaces the list that every other reader of this field sees.
     */
    public static ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();
    Context mContext;
    Functions functions;
    ParentsRvAdapterFeeCardFee parentsRvAdapterFeeCardFee;

    public ParentsRvAdapterFeeCard(Context context, ArrayList<HashMap<String,String>> arrayList) {
        mContext=context;
        functions=new Functions(mContext);
        mDataList=arrayList;
        Log.d("datalist.............",""+mDataList);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.parents_rvitem_fee_card,parent,false);
        MyViewHolder myViewHolder=new MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ArrayList<HashMap<String,String>> applicableList=new ArrayList<>();
        final ArrayList<HashMap<String,String>> feeList=new ArrayList<>();
        final HashMap<String,String> hashMap=new HashMap<>();
        hashMap.putAll(mDataList.get(position));

//rvFeeName
        String strApplicableFee=hashMap.get(ApiSearchStudentDetailsParents.KEY_applicable_fee);
        // If the string cannot be parsed, the three header texts are not set on this bind. The
        // nested adapter field also keeps whatever adapter the previous bind created, and that
        // adapter is attached below.
        try {
            ArrayList<HashMap<String,String>> arrayList=functions.getArrayFromString(strApplicableFee);
            subtotal_due=getSubtotalOfOutstandingAmount(arrayList);
            holder.tvTotalDue.setText("Due :Rs "+String.valueOf(subtotal_due));

            subtotal_fee=getSubtotalOfFee(arrayList);
            holder.tvTotalFee.setText("Total Fee: Rs "+String.valueOf(subtotal_fee));

            subtotal_paid=getSubtotalOfPaidAmount(arrayList);
            holder.tvTotalPaid.setText("Total Paid: Rs "+String.valueOf(subtotal_paid));

          // The card's position is passed along with its parsed fee list.
          parentsRvAdapterFeeCardFee=new ParentsRvAdapterFeeCardFee(mContext,arrayList,position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
//tvMonth

            holder.tvMonth.setText(hashMap.get(ApiSearchStudentDetailsParents.KEY_month2));
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
            holder.rvFeeName.setLayoutManager(linearLayoutManager);
            holder.rvFeeName.setItemAnimator(new DefaultItemAnimator());
            // With nested scrolling off, the inner fee list does not scroll on its own, and its
            // rows move with the outer card list.
            holder.rvFeeName.setNestedScrollingEnabled(false);
            holder.rvFeeName.setAdapter(parentsRvAdapterFeeCardFee);


    }
    /**
     * Adds up the outstanding value of every fee entry; an empty list gives 0. Each value must be
     * a whole-number string, for example "500" and "250" give 750. Integer.parseInt throws
     * NumberFormatException for anything else, and that is not a JSONException.
     */
    private int getSubtotalOfOutstandingAmount(ArrayList<HashMap<String,String>> mDataList) {
        int subtotal = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            subtotal = subtotal + Integer.parseInt(mDataList.get(i).get(ApiSearchStudentDetailsParents.KEY_outstanding));
        }
        return subtotal;
    }

    /**
     * Same summing over the paid amount of each entry, for example paid "300" and "0" give 300.
     */
    private int getSubtotalOfPaidAmount(ArrayList<HashMap<String,String>> mDataList) {
        int subtotal = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            subtotal =subtotal +Integer.parseInt(mDataList.get(i).get(ApiSearchStudentDetailsParents.KEY_amount_paid));
        }
        return subtotal;
    }
    /**
     * Same summing over the fee value of each entry, for example fees "800" and "250" give 1050.
     */
    private int getSubtotalOfFee(ArrayList<HashMap<String,String>> mDataList) {
        int subtotal = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            subtotal = subtotal+ Integer.parseInt(mDataList.get(i).get(ApiSearchStudentDetailsParents.KEY_fee_value));
        }
        return subtotal;
    }
    @Override
    public int getItemCount() {
        return mDataList.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public  RecyclerView rvFeeName;
        public TextView tvMonth,tvTotalDue,tvTotalFee,tvTotalPaid;
        public MyViewHolder(View listItem)
        {
            super(listItem);
            rvFeeName=(RecyclerView)listItem.findViewById(R.id.rv_fee_rvitem_fee_card);
            tvMonth=(TextView)listItem.findViewById(R.id.tv_month_rvitem_fee_card);
            tvTotalDue=(TextView) listItem.findViewById(R.id.tv_total_due_rvitem_fee_card);
            tvTotalFee=(TextView)listItem.findViewById(R.id.tv_total_fee_rvitem_fee_card);
            tvTotalPaid=(TextView)listItem.findViewById(R.id.tv_total_paid_rvitem_fee_card);
        }
    }
}
