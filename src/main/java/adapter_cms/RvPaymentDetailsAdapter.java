/*
 * Lists payment records in a RecyclerView and, while binding, keeps a running fee total that it
 * writes onto a button of the payment details screen. Each row shows the month, amount,
 * transaction id, date and fee name, read from a map by the ApiGetPaymentDetails keys. The total
 * lives in this adapter and grows on every onBindViewHolder call. It is assigned nowhere else
 * after its initial 0, so it sums the fee of every bind since the adapter was created, rebinds of
 * the same row included.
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
import com.belveria.apps.codegenius.piradius_pro.cms.PaymentDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetPaymentDetails;

public class RvPaymentDetailsAdapter extends RecyclerView.Adapter<RvPaymentDetailsAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;
    /**
     * Running sum of fee_paid values over all bind calls so far, starting at 0.
     */
    int total_amount=0;

    public RvPaymentDetailsAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public RvPaymentDetailsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.rvitem_payment_details, group, false);
      return new RvPaymentDetailsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RvPaymentDetailsAdapter.MyViewHolder myViewHolder, int i) {

        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(i);
        myViewHolder.tv_payable_month_payment_details.setText(map.get(ApiGetPaymentDetails.KEY_year_month));
        myViewHolder.tv_amount_payment_details.setText(map.get(ApiGetPaymentDetails.KEY_fee_paid));
        myViewHolder.tv_transaction_id_payment_details.setText(map.get(ApiGetPaymentDetails.KEY_transaction_id));
        myViewHolder.tv_transaction_date_payment_details.setText(map.get(ApiGetPaymentDetails.KEY_date_added));
        myViewHolder.tvFeeName.setText(map.get(ApiGetPaymentDetails.KEY_fee_name));

        // The fee string must be a plain integer: a value such as "500.00", or a missing key,
        // makes Integer.parseInt throw NumberFormatException and the bind fails.
        int fee = Integer.parseInt(map.get(ApiGetPaymentDetails.KEY_fee_paid));
        // Example: binding rows with fees 500 and then 300 makes the total 800.
        total_amount = total_amount+fee;

        // With a total of 800 the button reads "Get Fee Reciept(Rs 800)"; the button is a static
        // field of PaymentDetailsActivity, so that activity must have set it before any row binds.
        PaymentDetailsActivity.btnFeeReciept.setText("Get Fee Reciept(Rs "+ total_amount+")");
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_payable_month_payment_details,tv_amount_payment_details,tv_transaction_id_payment_details,tv_transaction_date_payment_details,tvFeeName;
        public MyViewHolder(@NonNull View view) {
            super(view);

            tv_payable_month_payment_details = view.findViewById(R.id.tv_payable_month_payment_details);
            tv_amount_payment_details = view.findViewById(R.id.tv_amount_payment_details);
            tv_transaction_id_payment_details = view.findViewById(R.id.tv_transaction_id_payment_details);
            tv_transaction_date_payment_details=view.findViewById(R.id.tv_transaction_date_payment_details);
            tvFeeName = view.findViewById(R.id.tv_fee_name_payment_details);
        }
    }
}
