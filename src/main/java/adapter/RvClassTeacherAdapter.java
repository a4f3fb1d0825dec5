/*
 * Binds each class-section row of the class teacher screen and lets the user reassign that row's
 * class teacher. Each bind shows the class, its student count and the current teacher name. It
 * fills the row's spinner from the teacher list held statically by ClassTeacherSettingActivity,
 * and wires an edit toggle that swaps the name for the spinner and the done/cancel buttons. Done
 * copies the row's class and section ids and the chosen staff id into adapter fields.
 * ClassTeacherUpdateTaskLoader then adds the session and school code in onPreExecute, sends the
 * update off the main thread, and on success reopens ClassSettingActivity.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.ClassTeacherSettingActivity;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.ClassSettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice.ApiGetClassTeacherList;
import webservice.ApiUpdateClassTeacher;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassAttendenceStatus;

public class RvClassTeacherAdapter extends RecyclerView.Adapter<RvClassTeacherAdapter.MyViewHolder> {

    /**
     * Row data keyed by the web service key constants; the list passed to the constructor is kept
     * by reference, so the item count follows that list.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Functions functions;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    /**
     * Names and ids are filled together in one loop, so index i of each refers to the same
     * teacher; both lists are shared by every row and are refilled on each bind.
     */
    List<String> mClassTeacherName = new ArrayList<>();
    List<String> mClassTeacherId = new ArrayList<>();
    /**
     * Request parameters written by the done click and by onPreExecute and read by the background
     * task, so they hold the values of the last update started.
     */
    String CLASS_ID,SECTION_ID,STAFF_ID,SESSION_ID,SCHOOL_CODE;
    /**
     * Written only by the cancel click; the row's actual edit state lives in the ivEdit tag.
     */
    boolean FLAG_EDIT=false;
    Context mContext;
    Activity mActivity;

    public RvClassTeacherAdapter(Activity activity, ArrayList<HashMap<String, String>> mDataList)
    {
        this.mDataList    = mDataList;
        this.mActivity    = activity;
        // The application context is used for colors, toasts, the spinner adapter and starting the
        // next activity; the activity itself is kept for the progress loader and the API object.
        this.mContext     = mActivity.getApplicationContext();
        this.functions    = new Functions(mContext);
        this.connectionDetector  = new ConnectionDetector(mContext);
        this.customProgressLoader     = new CustomProgressLoader(mActivity);
        this.sessionManager           = new SessionManager(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_class_teacher_setting, parent, false);
        return new MyViewHolder(itemView);
    }   // onCreateViewHolder



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HashMap<String, String> mDataItem = new HashMap<>();
        mDataItem= mDataList.get(position);


        String mClass   = mDataItem.get(ApiGetClassAttendenceStatus.KEY_class_name);  // Class name
        String mSection = mDataItem.get(ApiGetClassAttendenceStatus.KEY_section_name);  // Section Name

        //start in non-edit state
        holder.ivEdit.setTag(false);
        // Rows are recycled, so every bind resets the edit state and visibility before filling in
        // text; otherwise a reused row could open already in edit mode.
        holder.ivEdit.setBackgroundColor(ContextCompat.getColor(mContext,R.color.grey4));
        holder.tvClassTeacherName.setVisibility(View.VISIBLE);
        holder.rlSpnClassTeacher.setVisibility(View.GONE);
        holder.llDone.setVisibility(View.GONE);

        //init tvClass
        if(mSection != null)
        {
            // With a section, e.g. class 5 and section A, the label reads "5 : A"; without a
            // section it reads "Class :5".
            holder.tvClass.setText(mClass + " : " + mSection);
        }
        else
        {
            holder.tvClass.setText("Class :" + mClass);
        }

        holder.tvStudent.setText(mDataItem.get(ApiGetClass.KEY_student) + " Students");

        holder.tvClassTeacherName.setText(mDataItem.get(ApiGetClass.KEY_class_teacher_name));


        //Edit Option
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag set at bind is a Boolean and acts as the toggle: true means the spinner
                // and done/cancel are showing, and a second click returns to the plain name.
                if((Boolean)v.getTag()) //EditClicked already
                {
                    holder.ivEdit.setTag(false);
                    holder.ivEdit.setBackgroundColor(ContextCompat.getColor(mContext,R.color.grey4));
                    holder.tvClassTeacherName.setVisibility(View.VISIBLE);
                    holder.rlSpnClassTeacher.setVisibility(View.GONE);
                    holder.llDone.setVisibility(View.GONE);
                }
                else    //First Click on Edit
                {
                    holder.ivEdit.setTag(true);
                    holder.ivEdit.setBackgroundColor(ContextCompat.getColor(mContext,R.color.primary_color_shade3));
                    holder.tvClassTeacherName.setVisibility(View.GONE);
                    holder.rlSpnClassTeacher.setVisibility(View.VISIBLE);
                    holder.llDone.setVisibility(View.VISIBLE);

                }

            }
        });

      //Done button click
        holder.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the one captured at bind time, so it indexes mDataList as it was
                // when this row was bound.
                CLASS_ID    = mDataList.get(position).get(ApiGetClass.KEY_class_id);
                SECTION_ID  = mDataList.get(position).get(ApiGetClass.KEY_section_id);
                // The spinner position indexes the shared id list. With no teachers the position
                // is -1, and nothing is sent.
                int selected = holder.spnClassTeacher.getSelectedItemPosition();
                if (selected < 0)
                {
                    return;
                }
                // The id list matches the spinner order because both came from the same loop in
                // initSpnClassTeacher.
                STAFF_ID    = mClassTeacherId.get(selected);

                // The ids are stored in fields before the task starts, because the task reads
                // those fields rather than taking arguments.
                updateClassTeacher();


            }
        });

        //cancel button click
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel restores the same non-edit state as a second edit click, without sending
                // anything.
                FLAG_EDIT = false;
                holder.ivEdit.setTag(FLAG_EDIT);
                holder.ivEdit.setBackgroundColor(ContextCompat.getColor(mContext,R.color.grey4));
                holder.tvClassTeacherName.setVisibility(View.VISIBLE);
                holder.rlSpnClassTeacher.setVisibility(View.GONE);
                holder.llDone.setVisibility(View.GONE);


            }
        });


        //init spnClassTeacher
        initSpnClassTeacher(holder);


    }


    private void updateClassTeacher()
    {
        // Without a connection only a toast is shown and no task starts, so the row stays in edit
        // mode.
        if (connectionDetector.isConnectingToInternet())
        {
            new ClassTeacherUpdateTaskLoader().execute();

        } else {
            Toast.makeText(mContext, "Internet Connection Problem", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Rebuilds the shared name and id lists from ClassTeacherSettingActivity.mClassTeacherList and
     * gives the holder's spinner a new adapter over the names; an empty list leaves the spinner
     * with no selection, which the done click checks for.
     */
    private void initSpnClassTeacher(MyViewHolder holder)
    {
        mClassTeacherName.clear();
        mClassTeacherId.clear();

        for(int i=0; i < ClassTeacherSettingActivity.mClassTeacherList.size(); i++)
        {
            mClassTeacherName.add(ClassTeacherSettingActivity.mClassTeacherList.get(i).get(ApiGetClassTeacherList.KEY_staff_name));
            mClassTeacherId.add(ClassTeacherSettingActivity.mClassTeacherList.get(i).get(ApiGetClassTeacherList.KEY_staff_id));

        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_dropdown_item, mClassTeacherName);
        // The closed spinner and its drop-down use the same item layout.
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        holder.spnClassTeacher.setAdapter(adapter);

    }  // initSpnClassTeacher



    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    /**
     * Looks up the row's views once per inflated layout, so each bind only sets text, listeners
     * and visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvClass, tvStudent,tvClassTeacherName;
        CardView cardParent;
        Spinner spnClassTeacher;
        RelativeLayout rlSpnClassTeacher;
        ImageView ivEdit;
        LinearLayout llDone;
        Button btnDone,btnCancel;

        public MyViewHolder(View view) {

            super(view);
            tvClass             = (TextView)    view.findViewById(R.id.tv_class_section_name_rvitem_class_teacher);
            tvStudent           = (TextView)    view.findViewById(R.id.tv_student_rvitem_class_teacher);
            cardParent          = (CardView)    view.findViewById(R.id.card_rvitem_class_teacher);
            spnClassTeacher     = (Spinner)     view.findViewById(R.id.spn_class_teacher_rvitem_class_teacher_setting);
            tvClassTeacherName  = (TextView)    view.findViewById(R.id.tv_class_teacher_name_rvitem_class_teacher_setting);
            rlSpnClassTeacher   = (RelativeLayout)    view.findViewById(R.id.rl_spn_class_teacher_rvitem_class_teacher_setting);
            ivEdit              = (ImageView)   view.findViewById(R.id.iv_edit_rvitem_class_teacher_setting);
            llDone              = (LinearLayout)   view.findViewById(R.id.ll_done_rvitem_class_teacher_setting);
            btnDone             = (Button)   view.findViewById(R.id.btn_done_rvitem_class_teacher_setting);
            btnCancel           = (Button)   view.findViewById(R.id.btn_cancel_rvitem_class_teacher_setting);




        }
    }


    /**
     * ClassTeacherUpdate Task
     *
     */
    private class ClassTeacherUpdateTaskLoader extends AsyncTask<String, String, String>
    {
        /**
         * Stays null if the request throws, which onPostExecute treats as a failure.
         */
        Boolean status;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent window background leaves only the loader's own content visible; the
            // loader is not cancellable, so the user waits for the request to finish.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            //session
            if ((MyApplication.mDashBoardCurrentSession != null) && !MyApplication.mDashBoardCurrentSession.isEmpty())
            {
                // The session id comes from the first entry of the cached dashboard session list
                // when it has one; otherwise the stored session string is parsed into that list
                // and its first entry is used.
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);

            }else
            {
                String session = sessionManager.getCurrentSession();
                if (MyApplication.mDashBoardCurrentSession != null)
                    MyApplication.mDashBoardCurrentSession.clear();
                try
                {
                    // The parsed list replaces the shared cache in MyApplication, so later updates
                    // take the first branch.
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(session);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);

            }
             SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the main thread using the fields set earlier; the return value is unused,
            // and the outcome travels in status.
            ApiUpdateClassTeacher mObject = new ApiUpdateClassTeacher(mActivity);

            try {

                status = mObject.updateClassTeacher(CLASS_ID, SECTION_ID, SESSION_ID, STAFF_ID, SCHOOL_CODE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String message)
        {
            super.onPostExecute(message);
            customProgressLoader.dismiss();

            /*Success update-> reopen class settings*/
            if (Boolean.TRUE.equals(status)) {
                // Boolean.TRUE.equals treats a null status as a failure, so an exception in
                // doInBackground leads to the error toast.
                Toast.makeText(mContext, "Successfully Updated", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(mActivity, ClassSettingActivity.class);
                // mContext is the application context, and starting an activity from a
                // non-activity context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP closes activities
                // above an existing ClassSettingActivity in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            } else {
                Toast.makeText(mContext, "Something wrong !!!", Toast.LENGTH_LONG).show();
            }


        }   // onPostExecute


    }
}
