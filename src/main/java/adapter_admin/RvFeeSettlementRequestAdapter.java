/*
 * Lists fee settlement requests and lets staff settle or reject each one after confirming in a
 * bottom sheet. Each row is a map whose student and class details arrive as nested JSON strings,
 * parsed in onBindViewHolder to build the name and class lines. A Settle or Reject click copies
 * that row's fields and the logged-in staff id into the adapter's request fields.
 * BottomSheetDialogAlert then shows the amount, and its Done button starts
 * SettlementRequestUpdater, which sends those same fields. On success SettlementActivity is
 * started again, so the click must always come before the dialog and the task.
 */
package adapter_admin;

import adapter_cms.ClassSectionListAdapter;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.SettlementActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiGetFeeSettlementRequest;
import webservice_admin.ApiUpdateSettlementRequest;

import webservice_cms.ApiGetCurrentStudent;

public class RvFeeSettlementRequestAdapter extends RecyclerView.Adapter<RvFeeSettlementRequestAdapter.MyViewHolder> {


    ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
    Context mContext;
    Activity mActivity;

    Functions functions;
    ClassSectionListAdapter classSectionListAdapter;
    ConnectionDetector connectionDetector;

    BottomSheetDialog dialog;
    SessionManager sessionManager;
    CustomProgressLoader customProgressLoader;

    /**
     * When true, getItemCount caps the list at three rows; when false every row is shown.
     */
    Boolean settlement_dash;

    /**
     * These fields hold the request picked by the most recent Settle or Reject click. The dialog
     * reads AMOUNT from them and SettlementRequestUpdater reads all of them, so a later click
     * overwrites whatever an open dialog would send.
     */
    String STUDENT_ID;
    String CLASS_ID;
    String SECTION_ID;
    String SETTLEMENT_REQUEST_ID;
    String APPLICABLE_MONTH;
    String AMOUNT;
    String STAFF_ID;
    String SCHOOL_CODE;

    /**
     * The server marks absent nested objects with the text "null", not a JSON null, so values are
     * compared against this string.
     */
    String TAG_NULL = "null";
    String TAG_MALE = "male";
    String TAG_FEMALE = "female";
    String FEE_ID;
    String SETTLEMENT_STATUS;

    /**
     * Settlement status codes as compared against KEY_settlement_status: "1" pending, "2" settled,
     * "3" rejected.
     */
    String TAG_PENDING = "1";
    String TAG_SETTLED = "2";
    String TAG_REJECTED = "3";


    /**
     * The list reference is kept, not copied, so later changes to the caller's list show up here.
     * Toasts, resources and startActivity use the application context; the progress loader is
     * built on the Activity.
     */
    public RvFeeSettlementRequestAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, Boolean settlement_dash) {

        mDataList = dataList;
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        this.settlement_dash = settlement_dash;

        functions = new Functions(mContext);
        connectionDetector = new ConnectionDetector(mContext);
        customProgressLoader = new CustomProgressLoader(mActivity);
        sessionManager = new SessionManager(mActivity.getApplicationContext());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rvitem_fee_settlement_request, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {

        HashMap<String, String> map = new HashMap<>();
        final HashMap<String, String> map1 = mDataList.get(i);

        //string value for student details
        String student_Details = map1.get(ApiGetFeeSettlementRequest.KEY_student_details);

        //initializing array valiable for store the value
        ArrayList<HashMap<String, String>> student_List = new ArrayList<>();

        // student_details arrives as a JSON string, and the literal "null" means no student. In
        // that case the row's texts are cleared and its click listeners removed.
        if (!student_Details.equalsIgnoreCase(TAG_NULL)) {
            //store the array from string
            try {
                // getArrayFromString turns the JSON text into a list of maps, and only element 0
                // is read below.
                student_List = functions.getArrayFromString(student_Details);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //check student gender
            if (student_List.get(0).get(ApiGetFeeSettlementRequest.KEY_gender).equalsIgnoreCase(TAG_MALE)) {
                myViewHolder.tvStudentName.setText(student_List.get(0).get(ApiGetFeeSettlementRequest.KEY_stu_name) + " S/O " + student_List.get(0).get(ApiGetFeeSettlementRequest.KEY_father_name) + "(" + student_List.get(0).get(ApiGetFeeSettlementRequest.KEY_student_enrollment_no) + ")");
            } else {
                myViewHolder.tvStudentName.setText(student_List.get(0).get(ApiGetFeeSettlementRequest.KEY_stu_name) + " D/O " + student_List.get(0).get(ApiGetFeeSettlementRequest.KEY_father_name) + "(" + student_List.get(0).get(ApiGetFeeSettlementRequest.KEY_student_enrollment_no) + ")");
            }
            //string value for class array
            String class_Details = student_List.get(0).get(ApiGetFeeSettlementRequest.KEY_class);

            //initializing array valiable for store the class details
            ArrayList<HashMap<String, String>> class_List = new ArrayList<>();

            // Class details are a second nested JSON string. "null" clears tvClass.
            if (!class_Details.equalsIgnoreCase(TAG_NULL)) {
                //store the array from string
                try {
                    class_List = functions.getArrayFromString(class_Details);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //class, section and roll number
                if (!TAG_NULL.equals(class_List.get(0).get(ApiGetCurrentStudent.KEY_section_name))) {
                    myViewHolder.tvClass.setText(class_List.get(0).get(ApiGetCurrentStudent.KEY_class_name) + ":" + class_List.get(0).get(ApiGetCurrentStudent.KEY_section_name) + "(Roll No:" + class_List.get(0).get(ApiGetCurrentStudent.KEY_student_roll_no) + ")");
                } else {
                    myViewHolder.tvClass.setText("Class:" + class_List.get(0).get(ApiGetCurrentStudent.KEY_class_name) + "(Roll No:" + class_List.get(0).get(ApiGetCurrentStudent.KEY_student_roll_no) + ")");
                }
            } else {
                myViewHolder.tvClass.setText("");
            }

            //fee name with due amount
            myViewHolder.tvFeeName.setText(map1.get(ApiGetFeeSettlementRequest.KEY_fee_name) + "(Rs:" + map1.get(ApiGetFeeSettlementRequest.KEY_due_amount) + ")");

            // Both buttons are set in every branch because recycled holders keep the visibility of
            // the row they last showed. Pending shows both buttons, settled leaves only Reject,
            // rejected leaves only Settle, and any other status shows both.
            if (map1.get(ApiGetFeeSettlementRequest.KEY_settlement_status).equalsIgnoreCase(TAG_PENDING)) {
                myViewHolder.llSettleRequest.setVisibility(View.VISIBLE);
                myViewHolder.llRejectRequest.setVisibility(View.VISIBLE);

            } else if (map1.get(ApiGetFeeSettlementRequest.KEY_settlement_status).equalsIgnoreCase(TAG_SETTLED)) {
                myViewHolder.llSettleRequest.setVisibility(View.GONE);
                myViewHolder.llRejectRequest.setVisibility(View.VISIBLE);

            } else if (map1.get(ApiGetFeeSettlementRequest.KEY_settlement_status).equalsIgnoreCase(TAG_REJECTED)) {
                myViewHolder.llSettleRequest.setVisibility(View.VISIBLE);
                myViewHolder.llRejectRequest.setVisibility(View.GONE);
            } else {
                myViewHolder.llSettleRequest.setVisibility(View.VISIBLE);
                myViewHolder.llRejectRequest.setVisibility(View.VISIBLE);
            }

            // Position i is captured at bind time and the list is read again when the click
            // happens. The row's ids, month and amount are copied into the shared request fields
            // with status TAG_REJECTED before the confirmation opens.
            myViewHolder.llRejectRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SETTLEMENT_REQUEST_ID = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_settlement_request_id);
                    STUDENT_ID = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_student_id);
                    CLASS_ID = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_class_id);
                    SECTION_ID = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_section_id);
                    APPLICABLE_MONTH = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_applicable_month);
                    AMOUNT = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_due_amount);

                    HashMap<String, String> sessionData = new HashMap<>();
                    // The staff id comes from the logged-in session, not from the row, and is sent
                    // as the staff member who updates the request.
                    sessionData = sessionManager.getStaffDetails();
                    STAFF_ID = sessionData.get(SessionManager.KEY_staff_id);
                    SETTLEMENT_STATUS = TAG_REJECTED;
                    FEE_ID = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_fee_id);
                    SCHOOL_CODE = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_school_code);
                    BottomSheetDialogAlert("Rejection Confirmation");
                }
            });

            // Fills the same fields as the Reject listener, but with status TAG_SETTLED and a
            // different dialog title.
            myViewHolder.llSettleRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SETTLEMENT_REQUEST_ID = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_settlement_request_id);
                    STUDENT_ID = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_student_id);
                    CLASS_ID = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_class_id);
                    SECTION_ID = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_section_id);
                    APPLICABLE_MONTH = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_applicable_month);
                    AMOUNT = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_due_amount);

                    HashMap<String, String> sessionData = new HashMap<>();
                    sessionData = sessionManager.getStaffDetails();
                    STAFF_ID = sessionData.get(SessionManager.KEY_staff_id);
                    SETTLEMENT_STATUS = TAG_SETTLED;
                    FEE_ID = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_fee_id);
                    SCHOOL_CODE = mDataList.get(i).get(ApiGetFeeSettlementRequest.KEY_school_code);

                    BottomSheetDialogAlert("Settlement Confirmation");
                }
            });

        } else {
            myViewHolder.tvStudentName.setText("");
            myViewHolder.tvClass.setText("");
            myViewHolder.tvFeeName.setText("");
            // The listeners are cleared so a holder reused from a row with a student does not keep
            // that row's click handlers.
            myViewHolder.llRejectRequest.setOnClickListener(null);
            myViewHolder.llSettleRequest.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Example: with settlement_dash true, five requests give 3 rows and two requests give 2;
        // with it false, all five are shown.
        if (settlement_dash) {
            if (mDataList.size()>3){
                return 3;
            }else {
                return mDataList.size();
            }

        } else {
            return mDataList.size();

        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvStudentName,tvClass,tvFeeName;
        public LinearLayout llRejectRequest,llSettleRequest;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvStudentName = itemView.findViewById(R.id.tv_student_name_rvitem_fee_settlement_request);
            tvClass = itemView.findViewById(R.id.tv_class_name_rvitem_fee_settlement_request);
            tvFeeName = itemView.findViewById(R.id.tv_fee_name_rvitem_fee_settlement_request);
            llRejectRequest = itemView.findViewById(R.id.ll_reject_request_rvitem_fee_settlement_request);
            llSettleRequest = itemView.findViewById(R.id.ll_settle_request_rvitem_fee_settlement_request);

        }

    }

    /**
     * A new bottom sheet is built and stored in dialog on each call. The amount is the R.string.Rs
     * prefix followed by AMOUNT. Done starts a new SettlementRequestUpdater on every tap, and the
     * close icon only dismisses the sheet.
     */
    private void BottomSheetDialogAlert(String title) {

        //bottomsheet dialog
        dialog = new BottomSheetDialog(mActivity);
        View dialogView = View.inflate(mContext, R.layout.bottomsheet_settlement_request_update_confirmation, null);

        Button tvApply = dialogView.findViewById(R.id.btn_done_bottomsheet_settlement_request_update_confirmation);
        ImageView tvInfoIcon = dialogView.findViewById(R.id.iv_close_bottomsheet_settlement_request_update_confirmation);
        TextView tvAmount = dialogView.findViewById(R.id.tv_amount_bottomsheet_settlement_request_update_confirmation);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title_bottomsheet_settlement_request_update_confirmation);
        tvTitle.setText(title);
        tvAmount.setText(mContext.getResources().getString(R.string.Rs) + AMOUNT);

        dialog.setContentView(dialogView);
        dialog.show();


        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new SettlementRequestUpdater().execute();
            }
        });

        tvInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the stored request fields off the main thread. The loader is shown before the call and
     * dismissed after it, and the result is kept in status.
     */
    private class SettlementRequestUpdater extends AsyncTask<String, String, String> {
        Boolean status;

        protected void onPreExecute() {
            super.onPreExecute();
            // The loader window background is made transparent, and it cannot be cancelled, so it
            // stays up until onPostExecute dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {

            ApiUpdateSettlementRequest api = new ApiUpdateSettlementRequest(mActivity);

            try {
                // If updateRequest throws a JSONException, status stays null.
                status = api.updateRequest(SETTLEMENT_REQUEST_ID, STUDENT_ID, CLASS_ID, SECTION_ID, STAFF_ID, FEE_ID, APPLICABLE_MONTH, AMOUNT, SETTLEMENT_STATUS, SCHOOL_CODE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }


        protected void onPostExecute(String success) {
            super.onPostExecute(success);
            customProgressLoader.dismiss();

            // Boolean.TRUE.equals treats a null status, left by an exception, the same as false.
            if (Boolean.TRUE.equals(status)) {
                Toast.makeText(mContext, "Successfully Sent", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(mActivity, SettlementActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
                // application context rather than an Activity. CLEAR_TOP removes activities above
                // an existing SettlementActivity in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "Errer", Toast.LENGTH_LONG).show();
            }
        }
    }
}
