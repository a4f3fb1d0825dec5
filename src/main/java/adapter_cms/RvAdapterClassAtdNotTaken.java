/*
 * Turns a list of class rows into tappable entries, one per class or section. The constructor
 * keeps the caller's list, and onBindViewHolder reads each row's class and section fields, parses
 * its attendance JSON through Functions and takes the date from the first record. Both the class
 * label and the button get a listener that starts AttendanceActivity with the same five extras.
 * Nothing is filtered here, so which classes appear depends wholly on the list passed in.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AttendanceActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetClassAttendenceStatus;

/**
 * Lists classes or sections whose attendance is not taken. Tapping either the class label or the
 * button opens AttendanceActivity for that class, section and date.
 */
public class RvAdapterClassAtdNotTaken extends RecyclerView.Adapter<RvAdapterClassAtdNotTaken.MyViewHolder> {

    ClassSectionListAdapter classSectionListAdapter;
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();
    Context mContext;
    Functions functions;
    String TAG_SECTION ="No";


    /**
     * The list is kept by reference, so later changes the caller makes to it show up on the next
     * bind or count.
     */
    public RvAdapterClassAtdNotTaken(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.mDataList = mDataList;
        this.mContext = context;
        functions=new Functions(mContext);
        // Logs only the number of rows received.
        Log.d("....................",""+mDataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        final View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rvitem_class_attendance_not_taken,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {
        String class_id,class_name,section_id,section_name,attendence_json,attendance_date="",status="";
        HashMap<String,String> list1=new HashMap<>();
        ArrayList<HashMap<String,String>> list2=new ArrayList<>();

            // Each row is a flat map keyed by the ApiGetClassAttendenceStatus constants; the
            // attendance field inside it is itself a JSON array string.
            list1=mDataList.get(position);

            class_name=list1.get(ApiGetClassAttendenceStatus.KEY_class_name);
            class_id=list1.get(ApiGetClassAttendenceStatus.KEY_class_id);
            section_name=list1.get(ApiGetClassAttendenceStatus.KEY_section_name);
            section_id=list1.get(ApiGetClassAttendenceStatus.KEY_section_id);



            // With a section the label reads "6 : A"; without one it reads "Class :6".
            if(section_name!=null){
                myViewHolder.tvClass.setText( class_name  +" : "+section_name);
            } else {
                myViewHolder.tvClass.setText( "Class :"+class_name);
            }



            attendence_json=list1.get(ApiGetClassAttendenceStatus.KEY_attendence);
            // On a JSONException, list2 stays the empty list created above.
            try {
                list2=functions.getArrayFromString(attendence_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the first attendance record is read, so the array must hold at least one entry.
            // An empty list, including the one left after a JSONException, makes get(0) throw.
            status=list2.get(0).get(ApiGetClassAttendenceStatus.KEY_status);
            // The date of the first record becomes the DATE extra, so it picks which day
            // AttendanceActivity opens for.
            attendance_date=list2.get(0).get(ApiGetClassAttendenceStatus.KEY_attendence_date);



        // attendance_date is reassigned above and so is not effectively final; these final copies
        // let both listeners capture the values.
        final  String finalViewHolder_date = attendance_date;
        final String finalClass_name = class_name;
        final String finalClass_id = class_id;
        final String finalSection_name = section_name;
        final String finalSection_id = section_id;
        // Setting the listener on every bind replaces the one from the holder's previous row, so a
        // recycled holder opens the class it now shows.
        myViewHolder.btnAtdStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AttendanceActivity.class);
                intent.putExtra("CLASS_NAME",finalClass_name);
            intent.putExtra("CLASS_ID",finalClass_id);
            intent.putExtra("SECTION_NAME",finalSection_name);
            intent.putExtra("SECTION_ID",finalSection_id);
            intent.putExtra("DATE", finalViewHolder_date);
            // NEW_TASK is needed when mContext is not an Activity. CLEAR_TOP removes activities
            // above an existing AttendanceActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);


            }
        });

        // The label opens the same screen with the same extras as the button.
        myViewHolder.tvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Intent is built on each tap, so each launch carries the values captured at
                // bind time.
                Intent intent = new Intent(mContext, AttendanceActivity.class);
                intent.putExtra("CLASS_NAME",finalClass_name);
                intent.putExtra("CLASS_ID",finalClass_id);
                intent.putExtra("SECTION_NAME",finalSection_name);
                intent.putExtra("SECTION_ID",finalSection_id);
                intent.putExtra("DATE", finalViewHolder_date);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);


            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so the adapter has to be notified when
        // that list changes size.
        return mDataList.size();
    }

    /**
     * Views are looked up once per holder, and later binds reuse these references without
     * searching the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvClass;
        public Button btnAtdStatus;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvClass=itemView.findViewById(R.id.tv_class_name_rvitem_class_attendance_not_taken);
            btnAtdStatus=itemView.findViewById(R.id.btn_atd_status_rvitem_class_attendance_not_taken);
        }
    }

}
