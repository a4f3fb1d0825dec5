/*
 * Shows the fees of one month of a student's fee card, one row per fee, reading each row from a
 * map whose keys come from ApiGetStudentFeeCard. onBindViewHolder picks the status text, the due
 * text and their colors from the payment status. For unpaid fees it also checks the fee's month
 * against the current year and month.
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
import java.util.Calendar;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetStudentFeeCard;

public class RvAdapterFeeCardFee extends RecyclerView.Adapter<RvAdapterFeeCardFee.MyViewHolder> {

    /**
     * Looks up the four text views once per inflated row, so each bind only has to set texts and
     * colors.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFeeName, tvFeeAmount, tvFeeStatus, tvFeeDue;

        public MyViewHolder(View view) {
            super(view);
            tvFeeName = (TextView) view.findViewById(R.id.tv_fee_name_rvitem_feecard_fee);
            tvFeeAmount = (TextView) view.findViewById(R.id.tv_fee_amount_rvitem_feecard_fee);
            tvFeeStatus = (TextView) view.findViewById(R.id.tv_fee_status_rvitem_feecard_fee);
            tvFeeDue = (TextView) view.findViewById(R.id.tv_fee_due_rvitem_feecard_fee);
        }
    }
    /**
     * The constructor stores the caller's list reference, not a copy, so getItemCount reports that
     * list's current size.
     */
    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;
    int subtotal = 0;
    /**
     * Statuses are matched with equalsIgnoreCase, so "paid" or "PAID" also select the Paid branch.
     */
    String TAG_PAID = "Paid";
    String TAG_NOT_PAID = "Not Paid";
    String TAG_DUE = "Due";
    int parent_position;

    public RvAdapterFeeCardFee(Context context, ArrayList<HashMap<String, String>> list, int parent) {
        mDataList = list;
        mContext = context;
        parent_position = parent;
        functions = new Functions(mContext);
    }

    @Override
    public RvAdapterFeeCardFee.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_feecard_fee, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Builds the current month as text, as year, a dash and a two-digit month, so it can be
        // compared as a string with the fee's month field. For example month 3 becomes "03" and
        // month 11 stays "11".
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1; //because months starts from 0
        String month2 = "";
        if(month>9)
            month2 = String.valueOf(month);
        else
            month2 = "0"+month;
        String currentDate = String.valueOf(year)+"-"+month2;

        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);
        holder.tvFeeName.setText(map.get(ApiGetStudentFeeCard.KEY_fee_name));
        holder.tvFeeAmount.setText("Fee Rs: "+map.get(ApiGetStudentFeeCard.KEY_fee_value));
        // A missing status makes the equalsIgnoreCase call below throw NullPointerException. A
        // status that matches none of the three tags sets no text or color at all.
        String paymentStatus = map.get(ApiGetStudentFeeCard.KEY_payment_status);

        // Fully paid: the stored status gets the amount paid appended, e.g. "Paid" and "500" give
        // "Paid:Rs 500", shown white on pesto_green, while the due view reads "No Due".
        if(paymentStatus.equalsIgnoreCase(TAG_PAID)){
            holder.tvFeeStatus.setText(map.get(ApiGetStudentFeeCard.KEY_payment_status)+":Rs "+map.get(ApiGetStudentFeeCard.KEY_amount_paid));
            holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvFeeStatus.setBackgroundColor(mContext.getResources().getColor(R.color.pesto_green));
            holder.tvFeeDue.setTextColor(mContext.getResources().getColor(R.color.pesto_green_darker));
            holder.tvFeeDue.setText("No Due");
        }else if(paymentStatus.equalsIgnoreCase(TAG_NOT_PAID)){

            // This compares strings character by character, not dates. String.valueOf turns a
            // missing month into the text "null". This branch runs only when compareTo returns
            // more than 0.
            if(String.valueOf(map.get(ApiGetStudentFeeCard.KEY_month)).compareTo(currentDate)>0){
                // Not yet due: only the outstanding amount is shown, with both views in black8 and
                // no background set.
                holder.tvFeeStatus.setText(map.get(ApiGetStudentFeeCard.KEY_payment_status));
                holder.tvFeeDue.setText("Rs "+map.get(ApiGetStudentFeeCard.KEY_outstanding));
                holder.tvFeeDue.setTextColor(mContext.getResources().getColor(R.color.black8));
                holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.black8));
            }else{
                // Current or past month: the outstanding amount is shown as "Due:Rs …", white on
                // red6, with the status text in red5.
                holder.tvFeeStatus.setText(map.get(ApiGetStudentFeeCard.KEY_payment_status));
                holder.tvFeeDue.setText("Due:Rs "+map.get(ApiGetStudentFeeCard.KEY_outstanding));
                holder.tvFeeDue.setBackgroundColor(mContext.getResources().getColor(R.color.red6));
                holder.tvFeeDue.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.red5));
            }
        }else if(paymentStatus.equalsIgnoreCase(TAG_DUE)){
            // Part paid: shows both the amount paid and the amount still outstanding. Only the due
            // view's colors are set here, and the status view's colors are left as they were.
            holder.tvFeeStatus.setText("Paid:Rs "+map.get(ApiGetStudentFeeCard.KEY_amount_paid));
            holder.tvFeeDue.setText("Due:Rs "+map.get(ApiGetStudentFeeCard.KEY_outstanding));
            holder.tvFeeDue.setBackgroundColor(mContext.getResources().getColor(R.color.red6));
            holder.tvFeeDue.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
