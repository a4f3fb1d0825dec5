/*
 * Fills one row per fee map of a single month, showing the fee name, amount, a status line and a
 * due line. The month's fee list is passed to the constructor and kept as is. On each bind,
 * onBindViewHolder builds the current month as a yyyy-MM string, copies the row's map, then picks
 * one of three branches by payment status, matched ignoring case. The Not Paid branch also
 * compares the fee month with the current month to choose between neutral and red styling.
 */
package adapter_parents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import network.Functions;

import webservice_parents.ApiGetStudentFeeCardParents;

/**
 * Rows for the fees of one month. Status text and colours depend on the payment status and on how
 * the fee month compares with the current month.
 */
public class ParentsRvAdapterFeeCardFee extends RecyclerView.Adapter<ParentsRvAdapterFeeCardFee.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, which is kept rather than
     * copied, so getItemCount follows that list's size.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    int parent_position;

    Context mContext;
    Functions functions;
    int subtotal = 0;
    String TAG_PAID = "Paid", TAG_NOT_PAID = "Not Paid", TAG_DUE = "Due";

    public ParentsRvAdapterFeeCardFee(Context context, ArrayList<HashMap<String, String>> mDataList,
                                      int position) {
        this.mDataList = mDataList;
        mContext = context;
        parent_position = position;
        functions=new Functions(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.parents_rvitem_feecard_fee, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override

    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The current month is read on every bind, so rows bound after the month rolls over
        // compare against the new month.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = c.get(Calendar.MONTH) + 1;
        String strMonth = "";
        if (month > 9) {
            strMonth = String.valueOf(month);
        } else {
            // Zero-padding makes every month two digits, so month 3 gives "03". The yyyy-MM
            // strings then sort like the months they name.
            strMonth = "0" + month;
        }
        // Year and month only, in the same yyyy-MM form used for the comparison below.
        String current_day = String.valueOf(year) + "-" + strMonth;
        final HashMap<String, String> hashMap = new HashMap<>();
        // The row is copied into a fresh map, so reading it here cannot change the shared list.
        hashMap.putAll(mDataList.get(position));

        holder.tvFeeName.setText(hashMap.get(ApiGetStudentFeeCardParents.KEY_fee_name));

        holder.tvFeeAmount.setText("Fee Rs: " + hashMap.get(ApiGetStudentFeeCardParents.KEY_fee_value));
//tvFeeStatus,tvFeeDue

        String payment_status = hashMap.get(ApiGetStudentFeeCardParents.KEY_payment_status);
        // payment_status must be non-null or equalsIgnoreCase throws. Any status other than Paid,
        // Not Paid or Due leaves the status and due views as they were from their previous bind.
        if (payment_status.equalsIgnoreCase(TAG_PAID)) {
            // Shows the status word followed by the paid amount, e.g. "Paid:Rs 500".
            holder.tvFeeStatus.setText(hashMap.get(ApiGetStudentFeeCardParents.KEY_payment_status) + ":Rs " + hashMap.get(ApiGetStudentFeeCardParents.KEY_amount_paid));
            // Paid rows show white text on green for the status and a darker green "No Due".
            holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvFeeStatus.setBackgroundColor(mContext.getResources().getColor(R.color.pesto_green));
            holder.tvFeeDue.setTextColor(mContext.getResources().getColor(R.color.pesto_green_darker));
            holder.tvFeeDue.setText("No Due");
        } else if (payment_status.equalsIgnoreCase(TAG_NOT_PAID)) {

            // Lexicographic comparison of the fee month against current_day. String.valueOf turns
            // a missing month into "null" rather than throwing.
            int d=String.valueOf(hashMap.get(ApiGetStudentFeeCardParents.KEY_month)).compareTo(current_day);
            // A positive result means the fee month sorts after the current month. For example,
            // with the same year, "07" sorts after "05" because '7' > '5'. That unpaid fee is not
            // yet due, so it gets plain black text and an "Rs" amount with no background.
            if (d > 0) {
                holder.tvFeeStatus.setText(hashMap.get(ApiGetStudentFeeCardParents.KEY_payment_status));
                holder.tvFeeDue.setText("Rs " + hashMap.get(ApiGetStudentFeeCardParents.KEY_outstanding));
                holder.tvFeeDue.setTextColor(mContext.getResources().getColor(R.color.black8));
                holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.black8));
            } else {
                // A result of zero or less covers the current month and earlier ones. These unpaid
                // fees are shown as due, with red status text and a white-on-red "Due:Rs" amount.
                holder.tvFeeStatus.setText(hashMap.get(ApiGetStudentFeeCardParents.KEY_payment_status));
                holder.tvFeeDue.setText("Due:Rs " + hashMap.get(ApiGetStudentFeeCardParents.KEY_outstanding));
                holder.tvFeeDue.setBackgroundColor(mContext.getResources().getColor(R.color.red6));
                holder.tvFeeDue.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.red5));

            }
        } else if (payment_status.equalsIgnoreCase(TAG_DUE)) {
            // Due rows show both the amount already paid and the outstanding amount. Only the due
            // view gets colours in this branch.
            holder.tvFeeStatus.setText("Paid:Rs " + hashMap.get(ApiGetStudentFeeCardParents.KEY_amount_paid));
            holder.tvFeeDue.setText("Due:Rs " + hashMap.get(ApiGetStudentFeeCardParents.KEY_outstanding));
            holder.tvFeeDue.setBackgroundColor(mContext.getResources().getColor(R.color.red6));
            holder.tvFeeDue.setTextColor(mContext.getResources().getColor(R.color.white));
        }

    }
    @Override
    public int getItemCount() {
        // The row count follows the month's fee list, so an empty list gives no rows.
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFeeName, tvFeeAmount, tvFeeStatus, tvFeeDue;

        public MyViewHolder(View listItem) {
            super(listItem);
            // These ids are looked up in the parents_rvitem_feecard_fee layout inflated by
            // onCreateViewHolder.
            tvFeeName = (TextView) listItem.findViewById(R.id.tv_fee_name_rvitem_feecard_fee);
            tvFeeAmount = (TextView) listItem.findViewById(R.id.tv_fee_amount_rvitem_feecard_fee);
            tvFeeStatus = (TextView) listItem.findViewById(R.id.tv_fee_status_rvitem_feecard_fee);
            tvFeeDue = (TextView) listItem.findViewById(R.id.tv_fee_due_rvitem_feecard_fee);
        }
    }
}
