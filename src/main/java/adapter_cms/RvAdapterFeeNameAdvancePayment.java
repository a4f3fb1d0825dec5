/*
 * Shows the fees of one row of the advance-payment fee list and keeps that row's selection in step
 * with the parent list. Tapping a fee's checkbox toggles an isChecked flag inside the parent row's
 * applicable-fee JSON. It then zeroes the parent's static totals and asks the parent adapter to
 * rebind, so the parent list, not this adapter's own list, holds the selection that counts. A
 * checked fee whose status is Due shows a box whose button opens a confirmation sheet. Confirming
 * runs a background task that posts a due-settlement request, using student fields held statically
 * by FeeActivity, and reopens that screen on success.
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
import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AdvancePaymentActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.FeeActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiAddDueSettlementRequest;

import static webservice_cms.ApiSearchStudentDetails.KEY_applicable_fee;
import static webservice_cms.ApiSearchStudentDetails.KEY_fee_id;
import static webservice_cms.ApiSearchStudentDetails.KEY_fee_name;
import static webservice_cms.ApiSearchStudentDetails.KEY_month;
import static webservice_cms.ApiSearchStudentDetails.KEY_outstanding;
import static webservice_cms.ApiSearchStudentDetails.KEY_payment_status;

public class RvAdapterFeeNameAdvancePayment extends RecyclerView.Adapter<RvAdapterFeeNameAdvancePayment.MyViewHolder> {
    /**
     * Status text that, matched ignoring case, makes a checked row show its due box.
     */
    String TAG_Due = "Due";

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    /**
     * Index of this adapter's row in RvAdapterFeeDetailsAdvancePayment.mDataList; the checkbox
     * handler and the request task both read or write that parent row through it.
     */
    int parent_position;

    int subtotal = 0;
    String FEE_ID;
    /**
     * FEE_ID and DUE_AMOUNT are set by a row's settlement button and read later by the background
     * task, so a request carries the row tapped last.
     */
    String DUE_AMOUNT;
    String APPLICABLE_MONTH;
    /**
     * Payment status code sent with every request from this adapter; the other-amount adapter in
     * this package sends a different code.
     */
    String DUE_PAYMENT_STATUS = "2";

    CustomProgressLoader customProgressLoader;
    Functions functions;
    BottomSheetDialog dialog;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Activity mActivity;
    Context mContext;
    String STAFF_ID;
    String SCHOOL_CODE;

    public RvAdapterFeeNameAdvancePayment(Activity mActivity, ArrayList<HashMap<String, String>> mDataList, int parent_position) {
        this.mActivity = mActivity;
        this.mDataList = mDataList;
        // Toasts and the Functions, ConnectionDetector and SessionManager helpers get the
        // application context, while the progress loader, shown as a window over the screen, is
        // built on the activity itself.
        this.mContext = this.mActivity.getApplicationContext();
        this.parent_position=parent_position;
        functions = new Functions(mContext);
        connectionDetector = new ConnectionDetector(mContext);
        customProgressLoader = new CustomProgressLoader(mActivity);
        sessionManager = new SessionManager(mActivity.getApplicationContext());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_fee,parent,false);
        return  new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // The empty map is replaced at once; map is the list's own entry, so no row data is copied
        // here.
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);
        holder.cbFeeName.setText(map.get(KEY_fee_name));
        holder.tvFeeStatus.setText((map.get(KEY_payment_status)));
        holder.tvFeeAmount.setText("Rs :" + map.get(KEY_outstanding));
        // Boolean.valueOf is true only for the text true, ignoring case, so a missing or null
        // isChecked reads as unchecked.
        if(Boolean.valueOf(map.get("isChecked"))){
            holder.cbFeeName.setChecked(true);
            holder.cbFeeName.setTextColor(mContext.getResources().getColor(R.color.black7));

            holder.tvFeeAmount.setTextColor(mContext.getResources().getColor(R.color.black7));
            holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.red5));
            // The due box appears only for checked rows; equalsIgnoreCase here needs a non-null
            // payment status in the map.
            if(map.get(KEY_payment_status).equalsIgnoreCase(TAG_Due)){
                holder.llDueBox.setVisibility(View.VISIBLE);
                holder.tvDueFeeName.setText(map.get(KEY_fee_name));
                holder.tvDueAmount.setText("Rs :" + map.get(KEY_outstanding));

            }else{
                holder.llDueBox.setVisibility(View.GONE);
            }
        }
        else {
            holder.cbFeeName.setChecked(false);
            holder.cbFeeName.setTextColor(mContext.getResources().getColor(R.color.black5));

            holder.tvFeeAmount.setTextColor(mContext.getResources().getColor(R.color.black5));
            holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.red2));
            // Hiding the box in both the unchecked and the not-due cases matters because
            // RecyclerView reuses holders, and a reused view would otherwise keep a box shown for
            // another row.
            holder.llDueBox.setVisibility(View.GONE);

        }

        holder.cbFeeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The selection is edited on a list parsed from the parent row's JSON string and
                // then written back as JSON, so the parent row stays the place that stores which
                // fees are checked.
                ArrayList<HashMap<String, String>> updateMDataList = new ArrayList<>();
                String dista_mdata = RvAdapterFeeDetailsAdvancePayment.mDataList.get(parent_position).get(KEY_applicable_fee);
                try {
                    updateMDataList = functions.getArrayFromString(dista_mdata);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The current state is read from this adapter's list, but the new state goes into
                // the parsed list.
                if (Boolean.valueOf(mDataList.get(position).get("isChecked"))){
                    updateMDataList.get(position).put("isChecked","false");
                    // Unchecking clears the parent row's flag only when no other fee in this list
                    // is still checked; checking always sets it.
                    if(!isAnyFeeSelected(position)){
                        RvAdapterFeeDetailsAdvancePayment.mDataList.get(parent_position).put("isChecked","false");
                    }
                }else{
                    updateMDataList.get(position).put("isChecked","true");
                    RvAdapterFeeDetailsAdvancePayment.mDataList.get(parent_position).put("isChecked","true");

                }
                Gson gson = new Gson();
                String str_marks = gson.toJson(updateMDataList);
                RvAdapterFeeDetailsAdvancePayment.mDataList.get(parent_position).put(KEY_applicable_fee, str_marks);
                // Both static totals of the parent adapter are zeroed before the whole parent list
                // is rebound through the adapter held statically by AdvancePaymentActivity, so
                // anything the parent adds up while rebinding starts from zero.
                RvAdapterFeeDetailsAdvancePayment.netPayableAmount=0;
                RvAdapterFeeDetailsAdvancePayment.netPayableDue=0;
                AdvancePaymentActivity.rvAdapterFeeDetailsAdvancePayment.notifyDataSetChanged();
            }
        });

        holder.btnSettlementRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local DUE_AMOUNT shadows the field, so the line after next copies it into
                // the field that the background task sends.
                String DUE_AMOUNT = mDataList.get(position).get(KEY_outstanding);
                FEE_ID = mDataList.get(position).get(KEY_fee_id);

                RvAdapterFeeNameAdvancePayment.this.DUE_AMOUNT = DUE_AMOUNT;
                BottomSheetDialogAlert(DUE_AMOUNT);
            }
        });

    }

    /**
     * Runs the request task only when a connection is reported; otherwise a toast is shown and
     * nothing is sent.
     */
    private void AddDueSettlementRequest() {
        if (connectionDetector.isConnectingToInternet()) {
            new DueSettlementRequestTaskLoader().execute();
        } else
            Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();

    }
    /**
     * Posts one due-settlement request while the progress loader covers the screen from
     * onPreExecute until onPostExecute. status stays null when the API call throws JSONException.
     */
    private class DueSettlementRequestTaskLoader extends AsyncTask<String, String, String> {
        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // A logged-in staff member supplies STAFF_ID; otherwise the login screen is opened
            // with CLEAR_TOP and NEW_TASK.
            if (sessionManager.isStaffLoggedIn()) {
                HashMap<String, String> clerkdetails = sessionManager.getStaffDetails();
                STAFF_ID = clerkdetails.get(SessionManager.KEY_staff_id);
            } else {
                Intent intentMainActivity = new Intent(mActivity, LoginActivity.class);
                intentMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intentMainActivity);
            }
            // The month is read from the parent row when the task starts, not from the fee row, so
            // every fee in one parent row is sent with the same month.
            APPLICABLE_MONTH = RvAdapterFeeDetailsAdvancePayment.mDataList.get(parent_position).get(KEY_month);

            SCHOOL_CODE = sessionManager.getSchoolCode();

        }


        @Override
        protected String doInBackground(String... strings) {
            ApiAddDueSettlementRequest apiAddDueSettlementRequest = new ApiAddDueSettlementRequest(mActivity);
            try {
                // Class, section, enrollment number and session come from static fields of
                // FeeActivity, so that screen must have set them before a request is sent.
                status = apiAddDueSettlementRequest.addDueSettlementRequest(STAFF_ID, FeeActivity.CLASS_ID, FeeActivity.SECTION_ID,FeeActivity.ENROLLMENT_NO,FeeActivity.SESSION_ID, FEE_ID,APPLICABLE_MONTH,DUE_AMOUNT,DUE_PAYMENT_STATUS,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Boolean.TRUE.equals counts a null status, left by a thrown JSONException, as
            // failure.
            if (Boolean.TRUE.equals(status)){
                Toast.makeText(mContext,"Successfully Sent",Toast.LENGTH_LONG).show();
                Intent intentprofile = new Intent(mActivity, FeeActivity.class);
                intentprofile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intentprofile.putExtra("ENROLLMENT_NO", FeeActivity.ENROLLMENT_NO);
                // The screen is started from the application context, which Android allows only
                // with FLAG_ACTIVITY_NEW_TASK as set above; CLEAR_TOP closes screens above an
                // existing FeeActivity, and the enrollment number is passed back as an extra.
                mContext.startActivity(intentprofile);

            }else {
                Toast.makeText(mContext,"Errer in sending request",Toast.LENGTH_LONG).show();

            }
        }
    }


    /**
     * Marks row j unchecked in this adapter's list first, so the scan answers whether any other
     * fee is still checked, returning at the first one found. For example, with rows 0 and 2
     * checked and j = 0, row 0 is cleared and the loop returns true at row 2.
     */
    private Boolean isAnyFeeSelected(int j) {
        mDataList.get(j).put("isChecked","false");
        Boolean flag = false;
        for(int i=0;i< mDataList.size();i++){
            if (Boolean.valueOf(mDataList.get(i).get("isChecked"))){
                flag = true;
                return flag;
            }
        }
        return  flag;
    }



    /**
     * Builds a new sheet on each tap. The button held in btnClose carries the done id and sends
     * the request without dismissing the sheet, while btnDecline carries the close id and only
     * dismisses it.
     */
    private void BottomSheetDialogAlert(String DUE_AMOUNT) {
        dialog = new BottomSheetDialog(mActivity);

        @SuppressLint("ResourceType")
        View view = View.inflate(mContext, R.layout.bottomsheet_due_settlement_request_confirmation, null);

        Button btnClose = view.findViewById(R.id.btn_done_bottom_sheet_due_settlement_request);
        Button btnDecline = view.findViewById(R.id.btn_close_bottom_sheet_due_settlement_request);

        TextView tvDueSettelementRequestAmount = view.findViewById(R.id.tv_due_amount_bottom_sheet_due_settlement_request);

        tvDueSettelementRequestAmount.setText("Rs\n" + DUE_AMOUNT);
        dialog.setContentView(view);
        dialog.show();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddDueSettlementRequest();
            }
        });

        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the row's views once per inflated item, so binding only sets text, colors and
     * visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public CheckBox cbFeeName;
        public TextView tvFeeAmount;
        public TextView tvFeeStatus;
        public LinearLayout llDueBox;
        public TextView tvDueFeeName;
        public TextView tvDueAmount;
        public Button btnSettlementRequest;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cbFeeName = itemView.findViewById(R.id.cb_fee_name_rvitem_fee);
            tvFeeAmount = itemView.findViewById(R.id.tv_fee_amount_rvitem_fee);
            tvFeeStatus = itemView.findViewById(R.id.tv_fee_status_rvitem_fee);
            llDueBox = itemView.findViewById(R.id.ll_due_box_rvitem_fee);
            tvDueFeeName = itemView.findViewById(R.id.tv_due_fee_name_rvitem_fee);
            tvDueAmount = itemView.findViewById(R.id.tv_due_amount_rvitem_fee);
            btnSettlementRequest = itemView.findViewById(R.id.btn_settlement_request_rvitem_fee);

        }
    }

}
