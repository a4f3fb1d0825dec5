/*
 * Lists a student's contact persons with number, name, relation and a call button. Tapping call
 * stores the row's number in CONTACT_NUMBER and, if it is non-empty, places a direct phone call
 * with ACTION_CALL; a missing or empty number shows a toast instead. Without the CALL_PHONE
 * permission, the adapter asks the hosting Activity for it with request code 101, first showing a
 * short toast when a rationale is due. If the result is later passed to this adapter's
 * onRequestPermissionsResult and is granted, the stored number is dialed.
 */
package adapter_cms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AttendanceStudentActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import static webservice_cms.ApiGetAttendanceStudent.KEY_contact_number;
import static webservice_cms.ApiGetAttendanceStudent.KEY_contact_person_name;
import static webservice_cms.ApiGetAttendanceStudent.KEY_contact_person_relation;

public class RvContactListAdapter extends RecyclerView.Adapter<RvContactListAdapter.MyViewHolder> {
    Context mContext;
    Activity mActivity;
    AttendanceStudentActivity attendanceStudentActivity;
    Functions functions;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    public RvContactListAdapter(Activity mActivity, ArrayList<HashMap<String, String>> mDataList) {
        this.mDataList = mDataList;
        this.mActivity = mActivity;
        // The application context is used for the permission check and to start the call. The
        // Activity is kept because permission requests and rationale checks need one.
        this.mContext = mActivity.getApplicationContext();
        functions = new Functions(mContext);
        attendanceStudentActivity = new AttendanceStudentActivity();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_student_contact_details, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap = mDataList.get(position);
        holder.tvContactNumber.setText(dataMap.get(KEY_contact_number));
        // Shown as name(relation); a missing value prints as "null" through string concatenation.
        holder.tvContactPerson.setText(dataMap.get(KEY_contact_person_name)+"(" + dataMap.get(KEY_contact_person_relation)+")");
        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //call
                CONTACT_NUMBER = mDataList.get(position).get(KEY_contact_number);
                if (CONTACT_NUMBER != null && !CONTACT_NUMBER.isEmpty()){
                    makeCall(CONTACT_NUMBER);
                }else {
                    Toast.makeText(mActivity, "Contact Number Not found", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Remembers the last number tapped so the call can be retried once permission is granted.
     */
    String CONTACT_NUMBER;
    /**
     * The request code that onRequestPermissionsResult matches to recognise this adapter's own
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the call starts from the application context. When
     * permission is missing, no call happens now; only the request goes out, and the call waits
     * for a granted onRequestPermissionsResult.
     */
    public void makeCall(String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestForCallPermission();
        } else {
            mContext.startActivity(callIntent);

        }
    }

    public void requestForCallPermission() {

        // When a rationale is due, a short explanation is shown before the request goes out again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                android.Manifest.permission.CALL_PHONE)) {
            Toast.makeText(mContext, "Call permission is needed to place this call", Toast.LENGTH_SHORT).show();
        }
        // permission is not granted yet. Request permission.
        ActivityCompat.requestPermissions(mActivity,
                new String[]{android.Manifest.permission.CALL_PHONE},
                PERMISSION_REQUEST_CODE);
    }

    /**
     * An adapter gets no framework callback, so this runs only when the hosting Activity forwards
     * its result here. Only the first grant result is checked, which matches the single permission
     * requested.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeCall(CONTACT_NUMBER);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvContactNumber, tvContactPerson;
        public Button btnCall;

        public MyViewHolder(View view) {
            super(view);
            tvContactNumber = (TextView) view.findViewById(R.id.tv_contact_number_rvitem_student_contact_details);
            tvContactPerson = (TextView) view.findViewById(R.id.tv_contact_person_rvitem_student_contact_details);
            btnCall = (Button) view.findViewById(R.id.btn_call_rvitem_student_contact_details);
        }
    }
}
