/*
 * Shows one row per month of a student's fees, each with a checkbox and a nested list of that
 * month's fees, and keeps running totals for the settlement screen. The constructor resets the
 * static totals and marks every month and fee unchecked. Each bind parses the month's fee JSON,
 * works out its subtotals, adds them into the totals and writes the settled total into the
 * activity's static TextView. Ticking a month rewrites the flags in its fee JSON, zeroes the
 * totals and rebinds, so the binds that follow rebuild the totals.
 */
package adapter_admin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.FeeSettlemengtAdvanceActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiSearchStudentDetails;

public class RvAdapterFeeSettlement extends RecyclerView.Adapter<RvAdapterFeeSettlement.MyViewHolder> {
    /**
     * Static, so this list and the flags written into it are shared at class level; the
     * constructor replaces it with the caller's list.
     */
    public static ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    /**
     * Sum of the subtotals of checked months, built up by binds and shown as the net payable
     * amount.
     */
    public static int netSettlemount = 0;
    Context mContext;
    Activity mActivity;
    Functions functions;
    /**
     * Sum of the full outstanding amount of every bound month, built up in onBindViewHolder.
     */
    public static int netPayableDue = 0;
    RvAdapterFeeNameSettlement rvAdapterFeeName;
    int subtotal = 0;
    int subtotal_due = 0;

    public RvAdapterFeeSettlement(Activity activity, ArrayList<HashMap<String, String>> mDataList) {
        this.mActivity = activity;
        mContext = mActivity.getApplicationContext();
        this.functions = new Functions(mContext);
        RvAdapterFeeSettlement.mDataList = mDataList;

        // The totals are static, so without this reset they would carry over from an earlier
        // adapter instance.
        netSettlemount = 0;
        subtotal = 0;
        subtotal_due = 0;
        netPayableDue = 0;
        initDueFeeChecked();
    }

    /**
     * Each month keeps its fees as a JSON string under the applicable-fee key, so flags are set by
     * parsing it, editing the maps and writing it back with Gson. Every fee starts unchecked, with
     * payable_amount copied from its outstanding value.
     */
    private void initDueFeeChecked() {
        ArrayList<HashMap<String, String>> feeNameList = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).put("isChecked", "false");
            feeNameList.clear();
            String applicableFee = mDataList.get(i).get(ApiSearchStudentDetails.KEY_applicable_fee);
            try {
                feeNameList = functions.getArrayFromString(applicableFee);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int j = 0; j < feeNameList.size(); j++) {
                feeNameList.get(j).put("isChecked", "false");
                feeNameList.get(j).put("payable_amount", feeNameList.get(j).get(ApiSearchStudentDetails.KEY_outstanding));
            }

            String arraylistAsString = new Gson().toJson(feeNameList);
            mDataList.get(i).put(ApiSearchStudentDetails.KEY_applicable_fee, arraylistAsString);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_fee_detials, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ArrayList<HashMap<String, String>> arrayFee = new ArrayList<>();
        HashMap<String, String> row = new HashMap<>();
        row = mDataList.get(position);

        String applicableFee = row.get(ApiSearchStudentDetails.KEY_applicable_fee);
        // Compares against the literal text "null"; such rows get no subtotal and add nothing to
        // the totals.
        if (!"null".equals(applicableFee)) {
            try {
                arrayFee = functions.getArrayFromString(applicableFee);
                // Only fees flagged as checked count here, while subtotal_due counts all of them;
                // for fees outstanding 500 (checked) and 300 (unchecked), subtotal is 500 and
                // subtotal_due is 800.
                subtotal = getSubtotalOfOutstandingAmount(arrayFee);
                holder.tvSubTotal.setText("Subtotal :Rs " + String.valueOf(subtotal));
                // A new nested adapter is built on every bind and is given the row position along
                // with the fee list.
                rvAdapterFeeName = new RvAdapterFeeNameSettlement(mActivity, arrayFee, position);
                subtotal_due = getSubtotalOfDueAmount(arrayFee);
                Log.d("subtotal_due", subtotal_due + "");

                // Adds on every bind, including rebinds of the same row, until a checkbox click
                // resets it.
                netPayableDue = netPayableDue + subtotal_due;
                Log.d("netPayableDue", netPayableDue + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        holder.cbMonth.setText(row.get(ApiSearchStudentDetails.KEY_month2));
        if (Boolean.valueOf(row.get("isChecked"))) {
            holder.cbMonth.setChecked(true);
            holder.cbMonth.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tvSubTotal.setTextColor(mContext.getResources().getColor(R.color.black));
            // Only checked months add their subtotal, which is the value computed for this row
            // above.
            netSettlemount = netSettlemount + subtotal;
        } else {
            holder.cbMonth.setChecked(false);
            holder.cbMonth.setTextColor(mContext.getResources().getColor(R.color.black5));
            holder.tvSubTotal.setTextColor(mContext.getResources().getColor(R.color.black5));
        }
        // Written on each bind, so the amount shown is the running total of the binds so far.
        FeeSettlemengtAdvanceActivity.tvNetPayableAmount.setText("Rs: " + String.valueOf(netSettlemount));

        //Layout Manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        holder.rvFeeName.setLayoutManager(layoutManager);
        holder.rvFeeName.setItemAnimator(new DefaultItemAnimator());
        holder.rvFeeName.setNestedScrollingEnabled(false);
        holder.rvFeeName.setAdapter(rvAdapterFeeName);

        // position is captured as final from this bind, so the listener edits the row that was
        // bound here.
        holder.cbMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HashMap<String, String>> feelist = new ArrayList<>();
                // Boolean.valueOf gives false for a missing flag, so an unflagged month is treated
                // as unchecked and a click checks it.
                if (Boolean.valueOf(mDataList.get(position).get("isChecked"))) {
                    mDataList.get(position).put("isChecked", "false");
                    //updating arraylist of specific fee
                    String feeNameAaray = mDataList.get(position).get(ApiSearchStudentDetails.KEY_applicable_fee);

                    try {
                        feelist = functions.getArrayFromString(feeNameAaray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Unticking a month unticks all its fees, and the else branch ticks them all,
                    // so the month and fee flags stay in step.
                    for (int i = 0; i < feelist.size(); i++) {
                        feelist.get(i).put("isChecked", "false");
                    }
                    String arraylistAsString = new Gson().toJson(feelist);
                    mDataList.get(position).put(ApiSearchStudentDetails.KEY_applicable_fee, arraylistAsString);
                } else {
                    mDataList.get(position).put("isChecked", "true");
                    // updating arraylist of specific fee
                    String feeNameAaray = mDataList.get(position).get(ApiSearchStudentDetails.KEY_applicable_fee);
                    try {
                        feelist = functions.getArrayFromString(feeNameAaray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < feelist.size(); i++) {
                        feelist.get(i).put("isChecked", "true");
                    }
                    String arraylistAsString = new Gson().toJson(feelist);
                    mDataList.get(position).put(ApiSearchStudentDetails.KEY_applicable_fee, arraylistAsString);
                }

                // The totals are zeroed before the full refresh because each rebind adds its row's
                // amounts back in.
                netSettlemount = 0;
                netPayableDue = 0;
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Integer.parseInt throws NumberFormatException if a checked fee's outstanding value is
     * missing or not a whole number.
     */
    private int getSubtotalOfOutstandingAmount(ArrayList<HashMap<String, String>> mDataList1) {
        int sub_total = 0;
        for (int i = 0; i < mDataList1.size(); i++) {
            if (Boolean.valueOf(mDataList1.get(i).get("isChecked"))) {
                sub_total = sub_total + Integer.parseInt(mDataList1.get(i).get(ApiSearchStudentDetails.KEY_outstanding));
            }
        }
        return sub_total;
    }

    /**
     * Unlike the method above, this ignores the checked flags and sums every fee's outstanding
     * value.
     */
    private int getSubtotalOfDueAmount(ArrayList<HashMap<String, String>> mDataList1) {
        int sub_total = 0;
        for (int i = 0; i < mDataList1.size(); i++) {
            sub_total = sub_total + Integer.parseInt(mDataList1.get(i).get(ApiSearchStudentDetails.KEY_outstanding));
        }
        return sub_total;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSubTotal;
        public CheckBox cbMonth;
        public RecyclerView rvFeeName;

        public MyViewHolder(View v) {
            super(v);
            rvFeeName = v.findViewById(R.id.rv_fee_rvitem_fee_details);
            cbMonth = v.findViewById(R.id.cb_month_rvitem_fee_details);
            tvSubTotal = v.findViewById(R.id.tv_subtotal_rvitem_fee_details);
        }
    }
}
