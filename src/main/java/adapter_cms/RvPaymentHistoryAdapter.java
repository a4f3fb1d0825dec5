/*
 * Turns each payment map into one row of rvitem_payment_history. RecyclerView asks getItemCount
 * for the row count, inflates rows through onCreateViewHolder, and has MyViewHolder look up the
 * three TextViews once per row. onBindViewHolder then fills those views from the map at each
 * position. The list is shared with the caller, who must notify the adapter after changing it.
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

import webservice_cms.ApiGetPaymentHistory;

/**
 * One row per payment: amount, transaction id and date, keyed by ApiGetPaymentHistory constants.
 */
public class RvPaymentHistoryAdapter extends RecyclerView.Adapter<RvPaymentHistoryAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;

    public RvPaymentHistoryAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        // Kept by reference; the list must not be null, since getItemCount calls size on it
        // directly.
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public RvPaymentHistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        // attachToRoot is false; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.rvitem_payment_history, group, false);
       return new RvPaymentHistoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RvPaymentHistoryAdapter.MyViewHolder myViewHolder, int i) {

        HashMap<String, String> map = new HashMap<>();
        // The empty map built above is replaced at once by the list entry, so a null entry would
        // throw at the first get below.
        map = mDataList.get(i);
        // A missing amount shows as the prefix followed by "null", because string concatenation
        // turns null into text.
        myViewHolder.tv_amount_payment_history.setText("\u20b9 "+map.get(ApiGetPaymentHistory.KEY_paid_amount));
        myViewHolder.tv_transaction_id_payment_history.setText(map.get(ApiGetPaymentHistory.KEY_transaction_id));
        // The date string is shown as received, with no parsing or formatting.
        myViewHolder.tv_transaction_date_payment_history.setText(map.get(ApiGetPaymentHistory.KEY_date_added));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount_payment_history, tv_transaction_id_payment_history,tv_transaction_date_payment_history;
        /**
         * The views are found once when a row is inflated, and recycled rows reuse them on every
         * bind.
         */
        public MyViewHolder(@NonNull View view) {
            super(view);
            tv_amount_payment_history = view.findViewById(R.id.tv_amount_payment_history);
            tv_transaction_id_payment_history = view.findViewById(R.id.tv_transaction_id_payment_history);
            tv_transaction_date_payment_history=view.findViewById(R.id.tv_transaction_date_payment_history);
        }
    }
}
