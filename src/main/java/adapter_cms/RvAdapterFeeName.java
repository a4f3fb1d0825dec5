/*
 * Lists the fees of one month, the entry at parent_position in RvAdapterFeeDetails.mDataList, with
 * each fee's name, outstanding amount and payment status styled by its isChecked flag. Tapping a
 * fee's checkbox parses the month's applicable_fee JSON again and flips that fee's flag. It then
 * updates the month's own flag, writes the JSON back, zeroes the outer totals and asks
 * FeeActivity's outer adapter to rebind. A checked fee whose status is Due shows a settlement
 * button. The button stores the fee id and amount, asks for confirmation in a bottom sheet, sends
 * the request on an AsyncTask and reopens FeeActivity on success.
 */
package adapter_cms;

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

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.FeeActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiAddDueSettlementRequest;
import webservice_cms.ApiSearchStudentDetails;

public class RvAdapterFeeName extends RecyclerView.Adapter<RvAdapterFeeName.MyViewHolder> {


    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context mContext;
    Activity mActivity;
    Functions functions;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    int subtotal = 0;

    /**
     * The settlement button and onPreExecute fill these before doInBackground reads them, so they
     * describe the fee whose button was pressed last.
     */
    String STAFF_ID, FEE_ID, DUE_AMOUNT;
    String APPLICABLE_MONTH;
    /**
     * Compared with a fee's payment status, ignoring case, to decide whether the Due box appears.
     */
    String TAG_Due = "Due";
    String SCHOOL_CODE;

    /**
     * Sent unchanged as the payment status of every settlement request from this adapter.
     */
    String DUE_PAYMENT_STATUS = "2";

    BottomSheetDialog dialog;


    /**
     * Index into RvAdapterFeeDetails.mDataList, used to read and update this month's map.
     */
    int parent_position; //month position

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cbFeeName;
        public TextView tvFeeAmount, tvFeeStatus, tvDueFeeName, tvDueAmount;
        public Button btnSettlementRequest;

        public LinearLayout llDueBox;


        public MyViewHolder(View view) {
            super(view);
            cbFeeName = (CheckBox) view.findViewById(R.id.cb_fee_name_rvitem_fee);
            tvFeeAmount = (TextView) view.findViewById(R.id.tv_fee_amount_rvitem_fee);
            tvFeeStatus = (TextView) view.findViewById(R.id.tv_fee_status_rvitem_fee);

            //---due---
            llDueBox = (LinearLayout) view.findViewById(R.id.ll_due_box_rvitem_fee);

            tvDueFeeName = (TextView) view.findViewById(R.id.tv_due_fee_name_rvitem_fee);
            tvDueAmount = (TextView) view.findViewById(R.id.tv_due_amount_rvitem_fee);
            btnSettlementRequest = (Button) view.findViewById(R.id.btn_settlement_request_rvitem_fee);


        }
    }


    public RvAdapterFeeName(final Activity mActivity, ArrayList<HashMap<String, String>> mDataList, int parent_position) {
        this.mActivity = mActivity;
        this.mDataList = mDataList;
        // The application context is used for colours, toasts and for starting FeeActivity after a
        // successful request.
        this.mContext = this.mActivity.getApplicationContext();
        this.parent_position = parent_position;
        functions = new Functions(mContext);
        connectionDetector = new ConnectionDetector(mContext);
        customProgressLoader = new CustomProgressLoader(this.mActivity);
        sessionManager = new SessionManager(this.mActivity.getApplicationContext());
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_fee, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap = mDataList.get(position);
        holder.cbFeeName.setText(hashMap.get(ApiSearchStudentDetails.KEY_fee_name));
        holder.tvFeeAmount.setText("Rs :" + hashMap.get(ApiSearchStudentDetails.KEY_outstanding));
        holder.tvFeeStatus.setText(hashMap.get(ApiSearchStudentDetails.KEY_payment_status));

        // Boolean.valueOf returns true only for the string "true" in any case, so a fee without
        // the flag counts as unchecked.
        Boolean isChecked = Boolean.valueOf(hashMap.get("isChecked"));

        if (isChecked) {

            holder.cbFeeName.setChecked(true);
            holder.cbFeeName.setTextColor(mContext.getResources().getColor(R.color.black7));
            holder.tvFeeAmount.setTextColor(mContext.getResources().getColor(R.color.black7));
            holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.red5));


            if (hashMap.get(ApiSearchStudentDetails.KEY_payment_status).equalsIgnoreCase(TAG_Due)) {
                //Due
                holder.llDueBox.setVisibility(View.VISIBLE);

                holder.tvDueFeeName.setText(hashMap.get(ApiSearchStudentDetails.KEY_fee_name));
                holder.tvDueAmount.setText("Rs :" + hashMap.get(ApiSearchStudentDetails.KEY_outstanding));

            } else {
                //Paid and others
                holder.llDueBox.setVisibility(View.GONE);

            }

        } else {
            //if not selected paid or due
            holder.cbFeeName.setChecked(false);
            holder.cbFeeName.setTextColor(mContext.getResources().getColor(R.color.black5));
            holder.tvFeeAmount.setTextColor(mContext.getResources().getColor(R.color.black5));
            holder.tvFeeStatus.setTextColor(mContext.getResources().getColor(R.color.red2));
            holder.llDueBox.setVisibility(View.GONE);

        }


        holder.cbFeeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ArrayList<HashMap<String, String>> arrayList_onclick = new ArrayList<>();
                HashMap<String, String> hashMap_onclick = new HashMap<>();

                // Works on a freshly parsed copy of the month's JSON, not on mDataList, and
                // indexes that copy with this row's position, so the JSON array must list fees in
                // the same order as this adapter's list.
                String applicable_fee = RvAdapterFeeDetails.mDataList.get(parent_position).get(ApiSearchStudentDetails.KEY_applicable_fee);
                try {
                    arrayList_onclick = functions.getArrayFromString(applicable_fee);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The current state is read from this adapter's list, while the change goes into
                // the parsed copy, which is then saved back.
                if (Boolean.valueOf(mDataList.get(position).get("isChecked"))) {
                    //make unchecked
                    hashMap_onclick = new HashMap<>();
                    hashMap_onclick = arrayList_onclick.get(position);
                    hashMap_onclick.put("isChecked", "false");
                    arrayList_onclick.set(position, hashMap_onclick);

                    //if all unselected then remove month also
                    if (!isAnyFeeSelected(position)) {
                        RvAdapterFeeDetails.mDataList.get(parent_position).put("isChecked", "false");
                    }

                } else {
                    //make checked
                    hashMap_onclick = new HashMap<>();
                    hashMap_onclick = arrayList_onclick.get(position);
                    hashMap_onclick.put("isChecked", "true");
                    arrayList_onclick.set(position, hashMap_onclick);


                    // Checking any single fee is enough to mark the whole month.
                    RvAdapterFeeDetails.mDataList.get(parent_position).put("isChecked", "true");      //put true if at least 1 fee selected
                }

                //set results
                String updatedList = new Gson().toJson(arrayList_onclick);
                RvAdapterFeeDetails.mDataList.get(parent_position).put(ApiSearchStudentDetails.KEY_applicable_fee, updatedList);

                // Both shared totals are set back to 0 just before the outer list is asked to
                // rebind.
                RvAdapterFeeDetails.netPayableAmount = 0;
                RvAdapterFeeDetails.netPayableDue = 0;
                FeeActivity.rvAdapterFeeDetails.notifyDataSetChanged();

            }
        });


        holder.btnSettlementRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Kept in fields because the dialog and the task read them later; pressing another
                // fee's button before sending overwrites them.
                String dueAmount = mDataList.get(position).get(ApiSearchStudentDetails.KEY_outstanding);
                FEE_ID = mDataList.get(position).get(ApiSearchStudentDetails.KEY_fee_id);
                DUE_AMOUNT=dueAmount;
                //confirm in bottom sheet
                BottomSheetDialogAlert(dueAmount);


            }
        });

    }


    /**
     * The parameter hides the DUE_AMOUNT field and is only displayed; the request itself sends the
     * field's value.
     */
    private void BottomSheetDialogAlert(String DUE_AMOUNT) {
        dialog = new BottomSheetDialog(mActivity);

        View view = View.inflate(mContext, R.layout.bottomsheet_due_settlement_request_confirmation, null);

        Button btnDone = (Button) view.findViewById(R.id.btn_done_bottom_sheet_due_settlement_request);
        Button btnClose = (Button) view.findViewById(R.id.btn_close_bottom_sheet_due_settlement_request);
        TextView tvDueAmount = (TextView) view.findViewById(R.id.tv_due_amount_bottom_sheet_due_settlement_request);

        tvDueAmount.setText("Rs\n" + DUE_AMOUNT);

        dialog.setContentView(view); //my layout xml
        dialog.show();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done goes through the connectivity check before any task is started.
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


    /**
     * Without a connection, only a toast is shown and nothing is sent.
     */
    private void AddDueSettlementRequest() {
        if (connectionDetector.isConnectingToInternet()) {
            new DueSettlementRequestTaskLoader().execute();
        } else {
            Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    private class DueSettlementRequestTaskLoader extends AsyncTask<String, String, String> {
        Boolean status;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // With setCancelable(false) the loader cannot be dismissed by the user, so it stays
            // until onPostExecute dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);


            // STAFF_ID comes from the stored staff session; if no staff member is logged in,
            // LoginActivity is started and the remaining fields are still read.
            if (sessionManager.isStaffLoggedIn()) {
                HashMap<String, String> hashMap = sessionManager.getStaffDetails();
                STAFF_ID = hashMap.get(SessionManager.KEY_staff_id);
            } else {
                Intent i = new Intent(mActivity, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(i);
            }

            // The month sent is read from the outer list at parent_position when the task starts.
            HashMap<String, String> hashMap = RvAdapterFeeDetails.mDataList.get(parent_position);
            APPLICABLE_MONTH = hashMap.get(ApiSearchStudentDetails.KEY_month);

            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {
            ApiAddDueSettlementRequest apiAddDueSettlementRequest = new ApiAddDueSettlementRequest(mActivity);

            try {
                // Class, section, enrollment number and session come from static fields on
                // FeeActivity; the fee, month and amount come from this adapter's fields.
                status = apiAddDueSettlementRequest.addDueSettlementRequest(STAFF_ID, FeeActivity.CLASS_ID, FeeActivity.SECTION_ID,
                        FeeActivity.ENROLLMENT_NO, FeeActivity.SESSION_ID, FEE_ID, APPLICABLE_MONTH, DUE_AMOUNT, DUE_PAYMENT_STATUS, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The outcome reaches onPostExecute through the status field, not through this return
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            customProgressLoader.dismiss();

            // status stays null when the response could not be parsed
            if (status != null && status) {

                Toast.makeText(mContext, "Successfully Sent", Toast.LENGTH_LONG).show();

                // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
                // CLEAR_TOP removes activities above an existing FeeActivity, and the extra passes
                // the same enrollment number.
                Intent i = new Intent(mActivity, FeeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("ENROLLMENT_NO", FeeActivity.ENROLLMENT_NO);
                mContext.startActivity(i);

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
     * Sets the given row's flag to false in mDataList, then returns true as soon as any row still
     * holds "true"; with a single fee it always returns false.
     */
    private Boolean isAnyFeeSelected(int position) {
        boolean isAnyFeeSelected = false;

        ArrayList<HashMap<String, String>> arrayList_subday = mDataList;
        HashMap<String, String> hashMap = mDataList.get(position);
        // This changes the live map, because arrayList_subday is the same list object as
        // mDataList, so the loop below sees the change.
        hashMap.put("isChecked", "false");


        for (int j = 0; j < arrayList_subday.size(); j++) {
            hashMap = arrayList_subday.get(j);
            if (Boolean.valueOf(hashMap.get("isChecked"))) {
                return true;
            }
        }
        return isAnyFeeSelected;
    }


}
