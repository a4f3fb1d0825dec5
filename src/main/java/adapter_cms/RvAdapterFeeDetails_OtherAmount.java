/*
 * Lays out one row per month from the shared static mDataList and spreads the other_amount given
 * to the constructor across the months in the order the rows are bound. Each bind parses the
 * month's applicable_fee JSON into fee maps and sums their outstanding values. It then takes as
 * much of the remaining other_amount as that sum allows, marks the month's map with isChecked, and
 * hands the fee list and the amount taken to a nested RvAdapterFeeName_OtherAmount. Each bind
 * changes the instance fields other_amount, subtotal and adjustable_amt, so the amounts shown
 * depend on bind order.
 */
package adapter_cms;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiSearchStudentDetails;

public class RvAdapterFeeDetails_OtherAmount extends RecyclerView.Adapter<RvAdapterFeeDetails_OtherAmount.MyViewHolder> {


    /**
     * Static and shared by every instance; the constructor resets it to 0, and nothing in this
     * class adds to it.
     */
    public static int netPayableAmount = 0;
    /**
     * Static, so the constructor's assignment replaces the list for every instance and for any
     * code reading it through the class.
     */
    public static ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    Context mContext;
    Activity mActivity;
    RvAdapterFeeName_OtherAmount rvAdapterFeeName_otherAmount;
    Functions functions;


    /**
     * Amount still left to distribute; it shrinks each time a month is bound with a positive
     * balance.
     */
    int other_amount=0;
    int subtotal = 0;
    /**
     * The part of other_amount given to the month being bound; it is shown as that month's
     * subtotal and passed to the nested adapter.
     */
    int adjustable_amt = 0;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView rvFeeName;
        public CheckBox cbMonth;
        public TextView tvSubTotal;

        public MyViewHolder(View view) {
            super(view);
            rvFeeName = (RecyclerView) view.findViewById(R.id.rv_fee_rvitem_fee_details);
            cbMonth = (CheckBox) view.findViewById(R.id.cb_month_rvitem_fee_details);
            tvSubTotal = (TextView) view.findViewById(R.id.tv_subtotal_rvitem_fee_details);
        }
    }


    public RvAdapterFeeDetails_OtherAmount(Activity mActivity, ArrayList<HashMap<String, String>> mDataList, int other_amount) {
        this.mActivity = mActivity;
        mContext = mActivity.getApplicationContext();
        functions = new Functions(mContext);
        this.mDataList = mDataList;
        this.other_amount = other_amount;
        netPayableAmount = 0;
        this.subtotal = 0;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_fee_detials_other_amount, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        ArrayList<HashMap<String, String>> arrayList_onclick = new ArrayList<>();
        HashMap<String, String> hashMap = new HashMap<>();

        final HashMap<String, String> c = mDataList.get(position);

        String applicable_fee = c.get(ApiSearchStudentDetails.KEY_applicable_fee);
        try {
            arrayList = functions.getArrayFromString(applicable_fee);
            subtotal = getSubtotalOfOutstandingAmount(arrayList);

            //-------------------------monthly checkbox-----------------------------------

            if (other_amount > 0) {
                holder.cbMonth.setText(c.get(ApiSearchStudentDetails.KEY_month2));
                holder.cbMonth.setChecked(true);

                holder.cbMonth.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.tvSubTotal.setTextColor(mContext.getResources().getColor(R.color.black));

                // Worked case: with other_amount 1500 and month subtotals of 1000 then 800, the
                // first month takes 1000 and leaves 500. The second takes 500 and leaves 0, and
                // any later month goes to the else branch with 0.
                if (other_amount >=subtotal) adjustable_amt = subtotal;
                else adjustable_amt = other_amount;

                other_amount = other_amount - adjustable_amt;
                // Written into the shared month map, so code reading mDataList can see which
                // months received an amount.
                c.put("isChecked", "true");


            } else {
                holder.cbMonth.setChecked(false);

                holder.cbMonth.setTextColor(mContext.getResources().getColor(R.color.black5));
                holder.tvSubTotal.setTextColor(mContext.getResources().getColor(R.color.black5));

                adjustable_amt = 0;
                c.put("isChecked", "false");
            }


            //-------------------------subtotal-----------------------------------


            holder.tvSubTotal.setText("Subtotal :Rs " + String.valueOf(adjustable_amt));
            // Built only when parsing succeeds; the nested adapter gets the month's position and
            // the amount to spread over its fees.
            rvAdapterFeeName_otherAmount = new RvAdapterFeeName_OtherAmount(mActivity, arrayList, position, adjustable_amt);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        holder.rvFeeName.setLayoutManager(layoutManager);
        holder.rvFeeName.setItemAnimator(new DefaultItemAnimator());
        holder.rvFeeName.setNestedScrollingEnabled(false);
        holder.rvFeeName.setAdapter(rvAdapterFeeName_otherAmount);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    /**
     * Adds the integer outstanding value of every fee map, and an empty list gives 0. A value that
     * Integer.parseInt cannot read throws NumberFormatException, which the JSONException catch
     * does not cover.
     */
    private int getSubtotalOfOutstandingAmount(ArrayList<HashMap<String, String>> list) {
        int subtotal = 0;
        for (int i = 0; i < list.size(); i++) {
            subtotal = subtotal + Integer.parseInt(list.get(i).get(ApiSearchStudentDetails.KEY_outstanding));
        }
        return subtotal;
    }

}
