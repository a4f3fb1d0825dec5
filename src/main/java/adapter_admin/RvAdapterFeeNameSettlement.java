/*
 * Shows the fees of one parent row, each as a checkbox with its outstanding amount and payment
 * status, plus a due box and settlement-request button for checked fees whose status is Due. A
 * checkbox tap rewrites the parent row's fee JSON and checked flag in RvAdapterFeeSettlement's
 * static list, zeroes its static netSettlemount, and redraws the parent adapter held by
 * FeeSettlemengtAdvanceActivity. The request button stores the fee id and amount in adapter fields
 * and opens a bottom sheet. Its Done button runs an AsyncTask that posts the due settlement
 * request off the UI thread.
 */
package adapter_admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.FeeSettlemengtAdvanceActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiAddDueSettlementRequest;
import webservice_cms.ApiSearchStudentDetails;

/**
 * Inner adapter for the fees of one row of RvAdapterFeeSettlement, given by parent_position. The
 * checked state that counts lives in that parent row's JSON string under KEY_applicable_fee.
 * Checkbox changes are written back there, and the parent list is redrawn.
 */
public class RvAdapterFeeNameSettlement extends RecyclerView.Adapter<RvAdapterFeeNameSettlement.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList =new ArrayList<>();
    /**
     * mContext is the application context, used for colors, toasts and inflation; the progress
     * loader and the bottom sheet are built from the Activity, since a dialog needs an Activity
     * window.
     */
    public RvAdapterFeeNameSettlement(Activity activity, ArrayList<HashMap<String, String>> mDataList, int parent_position) {
       this.mActivity = activity;
       this.mDataList = mDataList;
       mContext = mActivity.getApplicationContext();
       this.parent_position =parent_position;
        functions = new Functions(mContext);
        connectionDetector = new ConnectionDetector(mContext);
        customProgressLoader = new CustomProgressLoader(mActivity);
        sessionManager = new SessionManager(mActivity.getApplicationContext());
    }

    @Override
    public RvAdapterFeeNameSettlement.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_fee, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RvAdapterFeeNameSettlement.MyViewHolder holder, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        holder.cbFeeName.setText(map.get(ApiSearchStudentDetails.KEY_fee_name));
        holder.tvFeeAmount.setText("Rs :"+ map.get(ApiSearchStudentDetails.KEY_outstanding));
        holder.tvFeeStatus.setText(map.get(ApiSearchStudentDetails.KEY_payment_status));

        // Boolean.valueOf gives true only for the text true in any letter case, so a missing
        // isChecked key or any other value draws the row unchecked.
        if(Boolean.valueOf(map.get("isChecked"))){
            holder.cbFeeName.setChecked(true);
            holder.cbFeeName.setTextColor(mContext.getResources().getColor(R.color.black7));
            holder.tvFeeAmount.setTextColor(mContext.getResources().getColor(R.color.black7));
            holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.red5));

            // The due box appears only for a checked fee whose payment status equals Due ignoring
            // case; unchecked rows always hide it, so a recycled view never keeps an earlier row's
            // box.
            if (map.get(ApiSearchStudentDetails.KEY_payment_status).equalsIgnoreCase(TAG_Due)){
                holder.llDueBox.setVisibility(View.VISIBLE);
                holder.tvDueFeeName.setText(map.get(ApiSearchStudentDetails.KEY_fee_name));
                holder.tvDueAmount.setText("Rs :"+ map.get(ApiSearchStudentDetails.KEY_outstanding));
            }else {
                holder.llDueBox.setVisibility(View.GONE);
            }
        }else {
            holder.cbFeeName.setChecked(false);
            holder.cbFeeName.setTextColor(mContext.getResources().getColor(R.color.black5));
            holder.tvFeeAmount.setTextColor(mContext.getResources().getColor(R.color.black5));
            holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.red2));
            holder.llDueBox.setVisibility(View.GONE);
        }

        holder.cbFeeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The parent row's JSON is parsed into a fresh list on every tap, and that parsed
                // list, not this adapter's list, is what gets written back.
                ArrayList<HashMap<String, String>> mTempDataFeeAdapter = new ArrayList<>();

                Log.d("mdata>>>>>>>>>>>>>", "" + RvAdapterFeeSettlement.mDataList);
                Log.d("mdata size>>>>>>>>>>>>>", "" + RvAdapterFeeSettlement.mDataList.size());

                String applicable_fee = RvAdapterFeeSettlement.mDataList.get(parent_position).get(ApiSearchStudentDetails.KEY_applicable_fee);
                try {
                    mTempDataFeeAdapter = functions.getArrayFromString(applicable_fee);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Whether to check or uncheck is decided from this adapter's own row, while the
                // new value is written into the parsed copy.
                if (Boolean.valueOf(mDataList.get(position).get("isChecked"))) {
                    HashMap<String, String> map = new HashMap<>();
                    mTempDataFeeAdapter.get(position).put("isChecked", "false");
                    // Example: with fees 0 and 1 checked, unchecking fee 0 leaves fee 1 checked,
                    // so the parent row stays checked; unchecking the only checked fee sets the
                    // parent's isChecked to false.
                    if (!isAnyFeeSelected(position))
                        RvAdapterFeeSettlement.mDataList.get(parent_position).put("isChecked", "false");
                } else {

                    HashMap<String, String> map = new HashMap<>();
                    mTempDataFeeAdapter.get(position).put("isChecked", "true");
                    // Checking any single fee marks the whole parent row checked at once.
                    RvAdapterFeeSettlement.mDataList.get(parent_position).put("isChecked", "true");
                }
                // The updated list is serialized with Gson and stored over the old JSON, and the
                // total is zeroed, before the parent adapter is redrawn, so the redraw reads the
                // new state.
                String applicable_fee_group = new Gson().toJson(mTempDataFeeAdapter);
                RvAdapterFeeSettlement.mDataList.get(parent_position).put(ApiSearchStudentDetails.KEY_applicable_fee, applicable_fee_group);
                RvAdapterFeeSettlement.netSettlemount=0;
                FeeSettlemengtAdvanceActivity.rvAdapterFeeDetails.notifyDataSetChanged();
            }
        });

        holder.btnSettlementRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     // FEE_ID and DUE_AMOUNT are adapter fields set here and read later by the
                     // task, so the row whose button was tapped last decides what is sent.
                     String outstanding = mDataList.get(position).get(ApiSearchStudentDetails.KEY_outstanding);
                    FEE_ID = mDataList.get(position).get(ApiSearchStudentDetails.KEY_fee_id);
                    DUE_AMOUNT = outstanding;
                    BottomSheetDialogAlert(outstanding);
            }
        });
    }

    private void AddDueSettlementRequest() {
        // The request is posted only when a connection is present; otherwise a toast is shown and
        // nothing is sent.
        if (connectionDetector.isConnectingToInternet()) {

            DueSettlementRequestTaskLoader mDueSettlementRequestTaskLoader = new DueSettlementRequestTaskLoader();
            mDueSettlementRequestTaskLoader.execute();
        } else
            Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
    }

    // Unchecks the given fee, then reports whether any fee in the list is still checked
    private Boolean isAnyFeeSelected(int position) {
        Boolean isAnyFeeSelected =false;

        // The uncheck is applied to this adapter's own list before the scan, so the fee being
        // cleared is not counted as still selected.
        mDataList.get(position).put("isChecked","false");

        for (int i =0 ; i < mDataList.size(); i++){
            if (Boolean.valueOf(mDataList.get(i).get("isChecked"))){
                isAnyFeeSelected = true;
                break;
            }
        }

        return isAnyFeeSelected;
    }

    private class DueSettlementRequestTaskLoader extends AsyncTask<String, String, String> {

        Boolean status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The staff id comes from the stored staff details, and when no staff is logged in,
            // the login screen is opened with the activity stack cleared.
            if (sessionManager.isStaffLoggedIn()) {
                HashMap<String, String> staff = sessionManager.getStaffDetails();
                STAFF_ID = staff.get(SessionManager.KEY_staff_id);

            } else {
                Intent logins = new Intent(mActivity, LoginActivity.class);
                logins.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(logins);
            }
            // The month is taken from the parent row, so every fee in one inner list is requested
            // for that row's month.
            APPLICABLE_MONTH= RvAdapterFeeSettlement.mDataList.get(parent_position).get(ApiSearchStudentDetails.KEY_month);
            SCHOOL_CODE=sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {

            ApiAddDueSettlementRequest mApiAddDueSettlementRequest = new ApiAddDueSettlementRequest(mActivity);
            // If a JSONException is caught, status stays null, and onPostExecute shows the error
            // toast for both null and false.
            try {
                // Class, section, enrollment and session are read from FeeSettlemengtAdvanceActivity's
                // static fields, filled when it showed the student.
                status = mApiAddDueSettlementRequest.addDueSettlementRequest(
                        STAFF_ID,
                        FeeSettlemengtAdvanceActivity.CLASS_ID,
                        FeeSettlemengtAdvanceActivity.SECTION_ID,
                        FeeSettlemengtAdvanceActivity.ENROLLMENT_NO,
                        FeeSettlemengtAdvanceActivity.SESSION_ID,
                        FEE_ID,
                        APPLICABLE_MONTH,
                        DUE_AMOUNT,
                        DUE_PAYMENT_STATUS,
                        SCHOOL_CODE
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            customProgressLoader.dismiss();
            if (Boolean.TRUE.equals(status)) {
                Toast.makeText(mContext, "Successfully Sent", Toast.LENGTH_LONG).show();
                // On success, reopens the settlement screen with the same enrollment number.
                // NEW_TASK is required because it is started from the application context.
                Intent intent = new Intent(mActivity, FeeSettlemengtAdvanceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ENROLLMENT_NO", FeeSettlemengtAdvanceActivity.ENROLLMENT_NO);
                mContext.startActivity(intent);

            } else
                Toast.makeText(mContext, "Errer in sending request", Toast.LENGTH_LONG).show();
        }
    }

    private void BottomSheetDialogAlert(String amount) {
        // A new sheet replaces the dialog field each time, so Close dismisses only the sheet
        // opened last.
        dialog = new BottomSheetDialog(mActivity);
        View mView = View.inflate(mContext, R.layout.bottomsheet_due_settlement_request_confirmation, null);
        Button btnDone = mView.findViewById(R.id.btn_done_bottom_sheet_due_settlement_request);
        Button btnClose = mView.findViewById(R.id.btn_close_bottom_sheet_due_settlement_request);
        TextView tv_amount = mView.findViewById(R.id.tv_due_amount_bottom_sheet_due_settlement_request);

        // The amount appears on a second line under Rs, as the raw outstanding text from the row.
        tv_amount.setText("Rs\n"+ amount);
        dialog.setContentView(mView);
        dialog.show();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done starts the request with the FEE_ID and DUE_AMOUNT stored when the sheet was
                // opened.
                AddDueSettlementRequest();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    // Instances

    BottomSheetDialog dialog;
    int subtotal=0;
    Context mContext;
    Functions functions;
    Activity mActivity;
    /**
     * Index of this inner list's row in RvAdapterFeeSettlement.mDataList; every checkbox tap and
     * every request reads that entry, so it must stay in step with the parent list.
     */
    int parent_position;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    String FEE_ID,APPLICABLE_MONTH,STAFF_ID,DUE_AMOUNT;
    String TAG_Due="Due";
    /**
     * Sent unchanged as the payment status of every request; TAG_Due is the status text compared,
     * ignoring case, when a row is bound.
     */
    String DUE_PAYMENT_STATUS="2";
    String SCHOOL_CODE;

    /**
     * Views are looked up once per holder, and the due box views are filled only when the row is
     * checked and due.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CheckBox cbFeeName;
        public TextView tvFeeAmount,tvFeeStatus,tvDueFeeName,tvDueAmount;
        public LinearLayout llDueBox;
        public Button btnSettlementRequest;

        public MyViewHolder(View view) {
            super(view);
            cbFeeName = view.findViewById(R.id.cb_fee_name_rvitem_fee);
            tvFeeAmount =  view.findViewById(R.id.tv_fee_amount_rvitem_fee);
            tvFeeStatus =  view.findViewById(R.id.tv_fee_status_rvitem_fee);
            llDueBox = view.findViewById(R.id.ll_due_box_rvitem_fee);
            tvDueFeeName = view.findViewById(R.id.tv_due_fee_name_rvitem_fee);
            tvDueAmount =  view.findViewById(R.id.tv_due_amount_rvitem_fee);
            btnSettlementRequest = view.findViewById(R.id.btn_settlement_request_rvitem_fee);
        }
    }

}
