/*
 * Shows one row per fee of a student, with the fee name, its normal value and either the
 * special-case value or No, and lets an admin edit and save that special value. Each row's button
 * works in two steps: the first tap makes the value field focusable and relabels the button SAVE,
 * and the second runs an AsyncTask that sends the typed amount to the update API. The task gathers
 * its inputs on the UI thread in onPreExecute into adapter fields, calls the API on a background
 * thread, and on success restarts CreateSpacialCaseActivity. The progress loader, the connection
 * detector and the SESSION_ID, FEE_ID, FEE_VALUE and SCHOOL_CODE fields are shared by all rows.
 */
package adapter_admin;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.CreateSpacialCaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiGetStudentSpecialFee;
import webservice_admin.ApiUpdateStudentSpacialFee;

import webservice_cms.ApiGetDashBoard;

/**
 * Rows come from mDataList in the order given, and STUDENT_ID and CLASS_ID stay fixed for the
 * adapter's life and are sent with every save.
 */
public class FeeSpacialCaseAdapter extends RecyclerView.Adapter<FeeSpacialCaseAdapter.MyViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> mDataList =new ArrayList<>();
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    /**
     * These are filled in onPreExecute just before each save and read by doInBackground; because
     * they live on the adapter, each save's values replace the previous ones.
     */
    String SESSION_ID,STUDENT_ID,CLASS_ID,FEE_ID,FEE_VALUE,SCHOOL_CODE;
    Functions functions;
    public FeeSpacialCaseAdapter(Context context, ArrayList<HashMap<String, String>> mDataList, String STUDENT_ID, String CLASS_ID) {
        this.context=context;
        this.mDataList=mDataList;
        this.STUDENT_ID=STUDENT_ID;
        this.CLASS_ID=CLASS_ID;
        sessionManager = new SessionManager(context);
        functions = new Functions(context);
    }

    @Override
    public FeeSpacialCaseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_create_spacial_case, parent, false);
        // The progress loader and connection detector are rebuilt whenever a holder is created and
        // kept in adapter fields, so saves use whichever was made last; at least one holder must
        // exist before updateStudentSpacialFee runs, which a tap on a row ensures.
        customProgressLoader=new CustomProgressLoader(context);
        connectionDetector=new ConnectionDetector(context);
        return new FeeSpacialCaseAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FeeSpacialCaseAdapter.MyViewHolder holder, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        // Each bind resets the tag to 0, so the next tap on a rebound row takes the edit branch.
        holder.btn_spacial_fee_value.setTag(0);
        holder.tv_fee_name_spacial_case.setText(map.get(ApiGetStudentSpecialFee.KEY_fee_name));
        holder.tv_fee_value_spacial_case.setText(map.get(ApiGetStudentSpecialFee.KEY_fee_value));
        // The special value is shown only when special_case equals Yes ignoring case, with a
        // currency sign and a space in front; any other text shows No.
        if (map.get(ApiGetStudentSpecialFee.KEY_special_case).equalsIgnoreCase("Yes"))
            holder.et_fee_spacial_value.setText("\u20B9"+" "+map.get(ApiGetStudentSpecialFee.KEY_special_value));
        else
            holder.et_fee_spacial_value.setText("No");
        holder.btn_spacial_fee_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tag 0: switch the value field into edit mode; otherwise save it
                if (((int)holder.btn_spacial_fee_value.getTag())==0){
                    FLAG_EDIT =true;

                    holder.btn_spacial_fee_value.setTag(1);
                    // Focusable, touch-focusable and clickable are turned on together so the field
                    // can take input, and the two focus requests then move the cursor into it.
                    holder.et_fee_spacial_value.setFocusable(true);
                    holder. et_fee_spacial_value.setFocusableInTouchMode(true);
                    holder. et_fee_spacial_value.setClickable(true);

                    holder.btn_spacial_fee_value.setText("SAVE");
                    holder.et_fee_spacial_value.requestFocus();
                    holder.et_fee_spacial_value.requestFocusFromTouch();
                    holder. et_fee_spacial_value.setCursorVisible(true);
                }
                else {
                    // On the second tap the save reads the field's current text, so whatever was
                    // typed since the first tap is what gets sent.
                    updateStudentSpacialFee(position,holder);


                }
            }
        });
    }

    boolean FLAG_EDIT =false;

    private void updateStudentSpacialFee(int position, MyViewHolder holder) {
        // Without a connection no task starts, and the tag stays 1, so the button keeps SAVE and
        // the admin can tap again.
        if (connectionDetector.isConnectingToInternet())
        {
            new UpdateStudentSpecialFeeCl(position,holder).execute();
        }
        else
            Toast.makeText(context, "Internet Connection Problem !!!", Toast.LENGTH_SHORT).show();


    }

    private class UpdateStudentSpecialFeeCl extends AsyncTask<String ,String, String> {
        int position;
        MyViewHolder mHolder;

        public UpdateStudentSpecialFeeCl(int position, MyViewHolder mHolder) {
            super();
            this.position=position;
            this.mHolder=mHolder;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The loader is made non-cancelable, so it stays on screen until onPostExecute
            // dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The session id comes from the first entry of the cached dashboard session list; when
            // that cache is null or empty, it is rebuilt by parsing the JSON string stored by
            // SessionManager, and its first entry is used.
            if(MyApplication.mDashBoardCurrentSession !=null && !MyApplication.mDashBoardCurrentSession.isEmpty())
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            else {
                String mCurrentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();

                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(mCurrentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
            FEE_ID=mDataList.get(position).get(ApiGetStudentSpecialFee.KEY_fee_id);
            // Every non-digit is stripped: a field showing the currency sign and 1,250 sends 1250,
            // and a field that still shows No sends an empty string.
            FEE_VALUE=mHolder.et_fee_spacial_value.getText().toString().replaceAll("[^0-9]","" );

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params)
        {

            // The context is cast to Activity, so the adapter must be built with an Activity
            // context or this throws ClassCastException on the background thread.
            ApiUpdateStudentSpacialFee mApiUpdateStudentSpacialFee=new ApiUpdateStudentSpacialFee((Activity) context);
            try {
                // status stays null when a JSONException is caught, and onPostExecute treats that
                // as failure.
                status = mApiUpdateStudentSpacialFee.updateStudentSpacialFee(
                        SESSION_ID,
                        STUDENT_ID,
                        CLASS_ID,
                        FEE_ID,
                        FEE_VALUE,
                        SCHOOL_CODE
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        Boolean status;
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            customProgressLoader.dismiss();
            // Boolean.TRUE.equals treats both false and null as failure, so a missing result shows
            // Error instead of throwing.
            if (Boolean.TRUE.equals(status)) {
                Toast.makeText(context, "Success", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(context, CreateSpacialCaseActivity.class);
                // CLEAR_TOP brings the special-case screen back to the top, and NEW_TASK lets the
                // start succeed even when context is not an Activity; the current static selected
                // student is passed along as SELECTED_STUDENT.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SELECTED_STUDENT", CreateSpacialCaseActivity.SelectedStudent);
               context.startActivity(intent);
            }
            else
                Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();

        }


    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_fee_value_spacial_case,tv_fee_name_spacial_case,et_fee_spacial_value;
        Button btn_spacial_fee_value;

        public MyViewHolder(View view) {
            super(view);
            tv_fee_name_spacial_case = (TextView) view.findViewById(R.id.tv_fee_name_spacial_case);
            tv_fee_value_spacial_case =  (TextView) view.findViewById(R.id.tv_fee_value_spacial_case);
            // The value field is looked up as a TextView; it only becomes editable through the
            // focus calls in the click handler.
            et_fee_spacial_value =  (TextView) view.findViewById(R.id.et_fee_spacial_value);
            btn_spacial_fee_value =  (Button) view.findViewById(R.id.btn_spacial_fee_value);

        }
    }

}
