/*
 * Lists a student's fees month by month, each row with a checkbox, a subtotal and a nested list of
 * that month's fees built by RvAdapterFeeName. Each month's fees are kept as a JSON string under
 * KEY_applicable_fee in its map. The constructor marks every month and fee checked, and binds and
 * checkbox clicks parse that string, change it and write it back with Gson. Each bind adds its
 * month's checked subtotal to the static netPayableAmount and its full outstanding to
 * netPayableDue, then shows the payable total in FeeActivity.tvNetPayableAmount. A checkbox click
 * zeroes both totals and calls notifyDataSetChanged so that the rebinds sum them again.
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

import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.FeeActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiSearchStudentDetails;

public class RvAdapterFeeDetails extends RecyclerView.Adapter<RvAdapterFeeDetails.MyViewHolder> {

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
    /**
     * Static, so the list and both totals are shared by every instance of this class and can be
     * read from other classes. Each new adapter replaces the list and zeroes the totals.
     */
    public static ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    /**
     * Running sum of the subtotals of checked months bound since the last reset. It is the figure
     * shown as the net payable amount.
     */
    public static int netPayableAmount = 0;
    /**
     * Running sum of every bound month's full outstanding amount, whether the month is checked or
     * not, since the last reset.
     */
    public static int netPayableDue = 0;
    Context mContext;
    Activity mActivity;
    Functions functions;
    /**
     * subtotal and rvAdapterFeeName are set early in a bind and read later in the same bind.
     * subtotal_due keeps the due total of the last month bound.
     */
    int subtotal = 0;
    int subtotal_due = 0;


    RvAdapterFeeName rvAdapterFeeName;

    public RvAdapterFeeDetails(Activity activity, ArrayList<HashMap<String, String>> list) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        functions = new Functions(mContext);
        mDataList = list;
        netPayableAmount = 0;
        subtotal = 0;
        subtotal_due = 0;
        netPayableDue = 0;
        // Must run after mDataList and functions are set, because it reads both. Since the list is
        // stored, not copied, its flags land in the caller's maps.
        initDueFeeChecked();
    }

    /**
     * Marks each month and each of its fees checked, and gives every fee a payable_amount equal to
     * its outstanding value. For example, a fee with outstanding "500" gets isChecked "true" and
     * payable_amount "500". The fee list is then stored back as JSON.
     */
    private void initDueFeeChecked() {
           ArrayList<HashMap<String, String>> outstanding_list = new ArrayList<>();
           for(int j=0; j<mDataList.size(); j++){
               mDataList.get(j).put("isChecked", "true");
               // Clearing first means that when parsing fails, the emptied list is what gets
               // serialized, so that month's fee string becomes an empty JSON array.
               outstanding_list.clear();
               String outstanding_list_string = mDataList.get(j).get(ApiSearchStudentDetails.KEY_applicable_fee);
               try {
                   outstanding_list = functions.getArrayFromString(outstanding_list_string);
               } catch (JSONException e) {
                   e.printStackTrace();
               }
               for(int k=0; k<outstanding_list.size(); k++){
                   outstanding_list.get(k).put("isChecked", "true");
                   outstanding_list.get(k).put("payable_amount", outstanding_list.get(k).get(ApiSearchStudentDetails.KEY_outstanding));
               }
               Gson gson = new Gson();
               String outstanding_list_string2 = gson.toJson(outstanding_list);
               mDataList.get(j).put(ApiSearchStudentDetails.KEY_applicable_fee, outstanding_list_string2);
           }
    }

    @Override
    public RvAdapterFeeDetails.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_fee_detials, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RvAdapterFeeDetails.MyViewHolder holder, final int position) {
        ArrayList<HashMap<String, String>> outstanding_list = new ArrayList<>();
        ArrayList<HashMap<String, String>> outstanding_list_final = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();

        map = mDataList.get(position);

        String outstanding_list_string = map.get(ApiSearchStudentDetails.KEY_applicable_fee);
        // Compares with the literal text "null", so a month whose fee field holds that text skips
        // parsing and both subtotals.
        if(!"null".equals(outstanding_list_string)){
            try {
                outstanding_list = functions.getArrayFromString(outstanding_list_string);
                // Counts only fees flagged checked. Outstanding "500" and "300", both checked,
                // give 800; with the second unchecked, 500.
                subtotal = getSubtotalOfOutstandingAmount(outstanding_list);
                holder.tvSubTotal.setText("Subtotal :Rs "+String.valueOf(subtotal));
                rvAdapterFeeName = new RvAdapterFeeName(mActivity, outstanding_list, position);
                // The due subtotal ignores the flags, so netPayableDue grows by the whole
                // outstanding amount of each bound month.
                subtotal_due = getSubtotalOfDueAmount(outstanding_list);
                netPayableDue = netPayableDue + subtotal_due;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        holder.cbMonth.setText(map.get(ApiSearchStudentDetails.KEY_month2));
        // Boolean.valueOf gives true only for "true" in any letter case. A missing flag reads as
        // false.
        boolean b = Boolean.valueOf(map.get("isChecked"));
        if(b) {
            holder.cbMonth.setChecked(true);
            holder.cbMonth.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tvSubTotal.setTextColor(mContext.getResources().getColor(R.color.black));
            // Only checked months add to the payable total. Unchecking a month drops its subtotal
            // once the click handler's reset and rebind have run.
            netPayableAmount = netPayableAmount + subtotal;
        } else {
            holder.cbMonth.setChecked(false);
            holder.cbMonth.setTextColor(mContext.getResources().getColor(R.color.black5));
            holder.tvSubTotal.setTextColor(mContext.getResources().getColor(R.color.black5));
        }

        // Written on every bind, so the label shows the running sum as it stands after this row.
        FeeActivity.tvNetPayableAmount.setText("Rs: "+String.valueOf(netPayableAmount));

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        holder.rvFeeName.setLayoutManager(layoutManager);
        holder.rvFeeName.setItemAnimator(new DefaultItemAnimator());
        holder.rvFeeName.setNestedScrollingEnabled(false);
        // The nested list gets the adapter built above from this month's parsed fees, together
        // with this month's position.
        holder.rvFeeName.setAdapter(rvAdapterFeeName);

        // Each bind replaces the previous listener, and the new one captures this bind's position.
        holder.cbMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HashMap<String, String>> outstanding_list = new ArrayList<>();
                // Flips the month's flag and copies the new state onto every fee in that month.
                // Checking or unchecking a month therefore sets all of its fees at once.
                boolean b = Boolean.valueOf(mDataList.get(position).get("isChecked"));
                if(b) {
                    mDataList.get(position).put("isChecked", "false");
                    String outstanding_list_string = mDataList.get(position).get(ApiSearchStudentDetails.KEY_applicable_fee);
                    try {
                        outstanding_list = functions.getArrayFromString(outstanding_list_string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for(int i=0; i<outstanding_list.size(); i++) {
                        outstanding_list.get(i).put("isChecked","false");
                    }
                    Gson gson = new Gson();
                    String outstanding_list_string2 = gson.toJson(outstanding_list);
                    mDataList.get(position).put(ApiSearchStudentDetails.KEY_applicable_fee, outstanding_list_string2);
                } else {
                    mDataList.get(position).put("isChecked", "true");
                    String outstanding_list_string = mDataList.get(position).get(ApiSearchStudentDetails.KEY_applicable_fee);
                    try {
                        outstanding_list = functions.getArrayFromString(outstanding_list_string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for(int i=0; i<outstanding_list.size(); i++) {
                        outstanding_list.get(i).put("isChecked","true");
                    }
                    Gson gson = new Gson();
                    String outstanding_list_string2 = gson.toJson(outstanding_list);
                    mDataList.get(position).put(ApiSearchStudentDetails.KEY_applicable_fee, outstanding_list_string2);
                }
                // Zeroing both totals before notifyDataSetChanged lets the rebinds add them up
                // from zero instead of on top of the old sums.
                netPayableAmount = 0;
                netPayableDue = 0;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Integer.parseInt throws NumberFormatException for a missing or non-numeric outstanding
     * value. The JSONException catch in onBindViewHolder does not handle that exception.
     */
    private int getSubtotalOfOutstandingAmount(ArrayList<HashMap<String, String>> outstanding_list) {
        int subtotal = 0;
        for(int i=0; i<outstanding_list.size(); i++) {
            boolean b = Boolean.valueOf(outstanding_list.get(i).get("isChecked"));
            if(b){
                subtotal = subtotal + Integer.parseInt(outstanding_list.get(i).get(ApiSearchStudentDetails.KEY_outstanding));
            }
        }
        return subtotal;
    }

    /**
     * Same sum without the checked test. Outstanding "500" and "300" give 800 whatever their
     * flags.
     */
    private int getSubtotalOfDueAmount(ArrayList<HashMap<String, String>> outstanding_list) {
        int subtotal = 0;
        for(int i=0; i<outstanding_list.size(); i++) {
            subtotal = subtotal + Integer.parseInt(outstanding_list.get(i).get(ApiSearchStudentDetails.KEY_outstanding));
        }
        return subtotal;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
