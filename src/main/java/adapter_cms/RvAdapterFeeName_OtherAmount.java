/*
 * Spreads an amount across the fees of one parent row of the other-amount list, checking fees in
 * bind order until the amount is used up. Each bind writes isChecked and payable_amount into the
 * row map and adds what it pays to the parent adapter's static net payable total. It then shows
 * that total on FeeOtherAmountActivity and stores the whole list as JSON back into the parent row.
 * A fee paid only in part shows its remainder in a due box whose button opens a confirmation sheet
 * and sends a due-settlement request for that remainder.
 */
package adapter_cms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.FeeActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.FeeOtherAmountActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiGetApplicableFee;

import webservice_cms.ApiAddDueSettlementRequest;
import webservice_cms.ApiSearchStudentDetails;

public class RvAdapterFeeName_OtherAmount extends RecyclerView.Adapter<RvAdapterFeeName_OtherAmount.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    int parent_position;

    String APPLICABLE_MONTH;
    String FEE_ID;
    String DUE_AMOUNT;

    boolean FLAG_DSR_SENT = false;

    /**
     * Status code sent with this adapter's requests; the advance-payment adapter in this package
     * sends a different code.
     */
    String DUE_PAYMENT_STATUS = "3";
    String STAFF_ID;
    String SCHOOL_CODE;
    /**
     * Amount still to hand out; onBindViewHolder takes from it row by row, so what a row receives
     * depends on the rows bound before it.
     */
    int adjustable_amt;
    String CLASS_ID;
    String SECTION_ID;
    String SESSION_ID;
    String STUDENT_ID;

    CustomProgressLoader customProgressLoader;
    Functions functions;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Activity mActivity;
    Context mContext;

    public RvAdapterFeeName_OtherAmount(Activity mActivity, ArrayList<HashMap<String, String>> mDataList, int parent_position, int adjustable_amt) {
        this.mActivity = mActivity;
        this.mDataList = mDataList;
        this.mContext = this.mActivity.getApplicationContext();
        this.parent_position = parent_position;
        this.adjustable_amt = adjustable_amt;
        functions = new Functions(mContext);
        connectionDetector = new ConnectionDetector(mContext);
        customProgressLoader = new CustomProgressLoader(mActivity);
        sessionManager = new SessionManager(mActivity.getApplicationContext());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_fee_other_amount, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);
        holder.cbFeeName.setText(map.get(ApiSearchStudentDetails.KEY_fee_name));

        // Outstanding must be a plain integer string; parseInt throws NumberFormatException
        // otherwise, including on null.
        final int item_amt = Integer.parseInt(map.get(ApiSearchStudentDetails.KEY_outstanding));
        holder.tvFeeAmount.setText("Rs :" + item_amt);

        //if remaining amount is greater or equals to item amount
        if(adjustable_amt>0){
            // With 500 left and fees of 300 then 400 bound in that order, the first row pays 300
            // in full and leaves 200; the second pays 200 and shows 200 as due; any later row
            // finds nothing left and is unchecked.
            if(adjustable_amt>=item_amt){

                holder.cbFeeName.setChecked(true);
                map.put("isChecked", "true");
                map.put("payable_amount",String.valueOf(item_amt));
                // Adds straight into the parent adapter's static total, which is shown on screen
                // once this branch ends.
                RvAdapterFeeDetails_OtherAmount.netPayableAmount += item_amt;


                holder.cbFeeName.setTextColor(mContext.getResources().getColor(R.color.black7));
                holder.tvFeeAmount.setTextColor(mContext.getResources().getColor(R.color.black7));
                holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.green5));
                holder.tvFeeStatus.setText(""+item_amt);


                //explicitly reduce adjustable amount
                adjustable_amt=adjustable_amt -item_amt;
            }else{

                // Partial payment: the row is still checked, but only what is left becomes
                // payable, and the difference becomes the due shown in the box.
                holder.cbFeeName.setChecked(true);
                map.put("isChecked", "true");
                map.put("payable_amount",String.valueOf(adjustable_amt));
                RvAdapterFeeDetails_OtherAmount.netPayableAmount +=adjustable_amt;

                holder.cbFeeName.setTextColor(mContext.getResources().getColor(R.color.black7));
                holder.tvFeeAmount.setTextColor(mContext.getResources().getColor(R.color.black7));
                holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.green5));
                holder.tvFeeStatus.setText(""+adjustable_amt);

                holder.llDuebox.setVisibility(View.VISIBLE);
                holder.tvDueFeeName.setText(map.get(ApiGetApplicableFee.KEY_fee_name));
                // Computed before adjustable_amt is zeroed below; a fee of 400 with 200 left shows
                // 200 due.
                holder.tvDueAmount.setText(String.valueOf(item_amt - adjustable_amt));

                //explicitly reduce adjustable amount
                adjustable_amt = adjustable_amt-adjustable_amt;

            }

            // Set only when some amount remained, so rows bound after the amount runs out leave
            // the shown total as it was.
            FeeOtherAmountActivity.tvNetPayableAmount.setText("Rs:"+ RvAdapterFeeDetails_OtherAmount.netPayableAmount);

        }else{
            //adjustable amt is zero, uncheck the item

            holder.cbFeeName.setChecked(false);
            // Unchecked rows get isChecked false, but no payable_amount is written, so any earlier
            // value in the map stays.
            map.put("isChecked", "false");

            holder.cbFeeName.setTextColor(mContext.getResources().getColor(R.color.black5));
            holder.tvFeeAmount.setTextColor(mContext.getResources().getColor(R.color.black5));
            holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.red2));

        }

        // The map edits above change the list's own entries, and serializing the whole list on
        // each bind keeps the parent row's applicable-fee JSON in step with those flags and
        // payable amounts.
        Gson gson = new Gson();
        String str_marks = gson.toJson(mDataList);
        RvAdapterFeeDetails_OtherAmount.mDataList.get(parent_position).put(ApiSearchStudentDetails.KEY_applicable_fee, str_marks);

        holder.btnSettlementRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background task reads these fields, so the row tapped last is the one sent:
                // its fee, its month and the rest the row shows as due.
                FEE_ID = mDataList.get(position).get(ApiSearchStudentDetails.KEY_fee_id);
                // The month is captured here on tap, from the parent row, rather than when the
                // task starts.
                APPLICABLE_MONTH = RvAdapterFeeDetails_OtherAmount.mDataList.get(parent_position).get(ApiSearchStudentDetails.KEY_month);
                DUE_AMOUNT = holder.tvDueAmount.getText().toString();
                BottomSheetDialogAlert();
            }
        });
    }

    /**
     * Asks for confirmation as the fee screen's settlement button does; Done sends the request.
     */
    private void BottomSheetDialogAlert() {
        // A new sheet is built on each tap; Done starts a task but does not dismiss the sheet.
        final BottomSheetDialog dialog = new BottomSheetDialog(mActivity);
        View view = View.inflate(mContext, R.layout.bottomsheet_due_settlement_request_confirmation, null);
        ((TextView) view.findViewById(R.id.tv_due_amount_bottom_sheet_due_settlement_request)).setText("Rs\n" + DUE_AMOUNT);
        view.findViewById(R.id.btn_done_bottom_sheet_due_settlement_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionDetector.isConnectingToInternet()) {
                    new DueSettlementRequestTaskLoader().execute();
                } else {
                    Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        view.findViewById(R.id.btn_close_bottom_sheet_due_settlement_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Sends the due-settlement request for the student that FeeActivity found, and on success opens
     * the fee screen for that student again.
     */
    private class DueSettlementRequestTaskLoader extends AsyncTask<String, String, String> {
        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transparent, non-cancelable loader covers the screen until onPostExecute
            // dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // No login check is made here; STAFF_ID is whatever the session's staff details hold
            // under KEY_staff_id.
            STAFF_ID = sessionManager.getStaffDetails().get(SessionManager.KEY_staff_id);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Class, section, enrollment number and session come from FeeActivity's static
                // fields; a thrown JSONException is only printed and leaves status null.
                status = new ApiAddDueSettlementRequest(mActivity).addDueSettlementRequest(STAFF_ID, FeeActivity.CLASS_ID, FeeActivity.SECTION_ID,
                        FeeActivity.ENROLLMENT_NO, FeeActivity.SESSION_ID, FEE_ID, APPLICABLE_MONTH, DUE_AMOUNT, DUE_PAYMENT_STATUS, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A null status, left when the call throws, counts as failure.
            if (status != null && status) {
                Toast.makeText(mContext, "Successfully Sent", Toast.LENGTH_LONG).show();
                Intent i = new Intent(mActivity, FeeActivity.class);
                // CLEAR_TOP closes screens above an existing FeeActivity, and the same enrollment
                // number is passed back as an extra.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("ENROLLMENT_NO", FeeActivity.ENROLLMENT_NO);
                mActivity.startActivity(i);
            } else {
                Toast.makeText(mContext, "Errer in sending request", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Uses the shared fee item ids for the name, amount and status, and the other-amount ids for
     * the due box, its texts and the settlement button.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cbFeeName;
        public TextView tvFeeAmount;
        public TextView tvFeeStatus;
        public LinearLayout llDuebox;
        public TextView tvDueFeeName;
        public TextView tvDueAmount;
        public Button btnSettlementRequest;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cbFeeName = itemView.findViewById(R.id.cb_fee_name_rvitem_fee);
            tvFeeAmount = itemView.findViewById(R.id.tv_fee_amount_rvitem_fee);
            tvFeeStatus = itemView.findViewById(R.id.tv_fee_status_rvitem_fee);
            llDuebox = itemView.findViewById(R.id.ll_due_box_rvitem_fee_other_amount);

            tvDueFeeName = itemView.findViewById(R.id.tv_due_fee_name_rvitem_fee_other_amount);
            tvDueAmount = itemView.findViewById(R.id.tv_due_amount_rvitem_fee_other_amount);
            btnSettlementRequest = itemView.findViewById(R.id.btn_settlement_request_rvitem_fee_other_amount);

        }
    }

}
