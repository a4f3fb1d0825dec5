/*
 * Binds one row per student map, showing photo, name, roll number and that student's obtained mark
 * for the subject SUBJECT_ID. Each row's button flips between an edit state and a save state
 * through its integer tag. A save passes isValidData and the mark checks before AddStudentMark
 * runs, which starts AddStudentMarkClass when online or shows a RETRY Snackbar when not. The task
 * posts the mark with session, exam, class and section ids held in static fields of
 * StudentSubjectMarksActivity. The mark text, student id and result flag sit in adapter fields
 * shared by every row and task, so the task's steps must run in order: onPreExecute fills them,
 * doInBackground sends them and onPostExecute reads the result.
 */
package adapter_cms;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.StudentMarksDetailsActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.StudentSubjectMarksActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiAddStudentMark;
import webservice_cms.ApiGetClassStudentMarks;

/**
 * Lists the students of one class for the subject SUBJECT_ID, each row with an EDIT/SAVE button
 * that posts that student's obtained mark. The background task sets STUDENT_ID and OBTAIN_MARKS
 * from its own row when it starts, so a RETRY sends that row's values whatever was clicked since.
 */
public class RvStudentList_AddSubjectMarksAdapter extends RecyclerView.Adapter<RvStudentList_AddSubjectMarksAdapter.MyViewHolder> {

    /**
     * SUBJECT_ID is fixed at construction, picks which entry of a student's mark list is shown,
     * and is sent with every save.
     */
    String SUBJECT_ID,SUBJECT_NAME;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Functions functions;
    /**
     * These are static, so every adapter instance shares them, and each bind overwrites them with
     * the row just bound; only STUDENT_ID is set from the saving row, in the task.
     */
    public static String STUDENT_IMG_URL, STUDENT_NAME, ROLL_NUMBER, FATHER_NAME, CLASS, SECTION, STUDENT_ID;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    Context mContext;

    Snackbar snackbar;
    /**
     * Shared by all rows: a bind sets it to that row's stored mark, a click sets it to the typed
     * text, and the task resets it from its own row.
     */
    String OBTAIN_MARKS;

    /**
     * status is cleared and set in doInBackground and read in onPostExecute; FLAG_EDIT is set true
     * on entering edit mode and false after a successful save.
     */
    boolean status,FLAG_EDIT=false;

    /**
     * Length in milliseconds of the Snackbar shake in shakeAnimation.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;

    /**
     * An obtained mark equal to this text, ignoring case, is saved without being parsed or
     * compared with the max marks.
     */
    String TAG_A="A";

    /**
     * The adapter keeps the caller's list itself, so later changes to it show after the caller
     * notifies the adapter.
     */
    public RvStudentList_AddSubjectMarksAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList,String SUBJECT_ID) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.SUBJECT_ID=SUBJECT_ID;
        functions = new Functions(mContext);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_student_list_add_subject_marks, parent, false);
        // Each new view holder replaces the loader and detector, and the newest instances serve
        // every row.
        customProgressLoader = new CustomProgressLoader(mContext);
        connectionDetector = new ConnectionDetector(mContext);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        HashMap<String, String> map = new HashMap<String, String>();
        // Get data according to position
        map = mDataList.get(position);

        // Tag 0 means the next click opens the mark for editing and tag 1 means it saves, so each
        // bind starts the row in the first state.
        holder.btn_add_marks.setTag(0);

        // Get image url string
        STUDENT_IMG_URL = map.get(ApiGetClassStudentMarks.KEY_student_img_path);
        // To resize image
        Picasso.with(mContext).load(STUDENT_IMG_URL).resize(140, 140).placeholder(R.drawable.user).into(holder.iv_std_image_add_student_marks, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        // To find student name
        STUDENT_NAME = map.get(ApiGetClassStudentMarks.KEY_stu_name);
        FATHER_NAME = map.get(ApiGetClassStudentMarks.KEY_father_name);
        holder.iv_std_name_add_student_marks.setText(STUDENT_NAME);


        /*Get student class*/
        ArrayList<HashMap<String, String>> classarray = new ArrayList<>();
        String CLASS_JSON = map.get(ApiGetClassStudentMarks.KEY_class);
        // The server can send the literal text "null"; parsing is then skipped and the list stays
        // empty.
        if (!"null".equals(CLASS_JSON)) {
            try {
                classarray = functions.getArrayFromString(CLASS_JSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the first class entry supplies the roll number, class and section.
        ROLL_NUMBER = classarray.get(0).get(ApiGetClassStudentMarks.KEY_student_roll_no);
        CLASS = classarray.get(0).get(ApiGetClassStudentMarks.KEY_class_name);
        SECTION = classarray.get(0).get(ApiGetClassStudentMarks.KEY_section_name);
        holder.iv_std_roll_add_student_marks.setText("Roll No:" + ROLL_NUMBER);

        /*Get Student marks*/
        ArrayList<HashMap<String, String>> marks = new ArrayList<>();
        String MARKS = map.get(ApiGetClassStudentMarks.KEY_mark);
        if (!"null".equals(MARKS)) {
            try {
                marks = functions.getArrayFromString(MARKS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Takes the first mark entry whose subject id equals SUBJECT_ID ignoring case: with
        // SUBJECT_ID "12" and entries for subjects "7" and "12" (mark "45"), the field shows 45.
        // With no match the field text is left unchanged.
        for (int i=0;i<marks.size();i++)
        {
            if(SUBJECT_ID.equalsIgnoreCase(marks.get(i).get(ApiGetClassStudentMarks.KEY_subject_id)))
            {
                SUBJECT_NAME = marks.get(i).get(ApiGetClassStudentMarks.KEY_subject_name);
                OBTAIN_MARKS = marks.get(i).get(ApiGetClassStudentMarks.KEY_obtained_mark);
                holder.et_obtain_marks.setText(OBTAIN_MARKS);
                break;
            }
        }


        holder.btn_add_marks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is read before the tag test so the save branch checks what is currently
                // typed.
                OBTAIN_MARKS = holder.et_obtain_marks.getText().toString().trim();

                // In edit mode the field takes focus and shows its cursor so typing can start
                // without another tap.
                if (((Integer) holder.btn_add_marks.getTag()) == 0) {
                    FLAG_EDIT=true;
                    holder.btn_add_marks.setTag(1);
                    holder.et_obtain_marks.setFocusable(true);
                    holder.et_obtain_marks.setFocusableInTouchMode(true);
                    holder.et_obtain_marks.setClickable(true);
                    holder.btn_add_marks.setText("SAVE");

                    holder.et_obtain_marks.requestFocus();
                    holder.et_obtain_marks.requestFocusFromTouch();
                    holder.et_obtain_marks.setCursorVisible(true);
                } else {

                    /*Check Validation*/
                    if(isValidData()) {
                            Log.d("OBTAIN_MARKS>>>",OBTAIN_MARKS);
                            if(OBTAIN_MARKS.equalsIgnoreCase(TAG_A)) {
                                AddStudentMark(holder);
                            } else {
                                int MAX_MARKS, OBTAIN_MARKSS;
                                try {
                                    // Both values must be whole numbers; "", "4.5" or "abc" shows
                                    // a toast and sends nothing.
                                    MAX_MARKS=Integer.parseInt(StudentSubjectMarksActivity.et_max_marks_add_subject_marks.getText().toString().trim());
                                    OBTAIN_MARKSS=Integer.parseInt(OBTAIN_MARKS);
                                } catch (NumberFormatException e) {
                                    Toast.makeText(mContext,"Please enter valid marks",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Equal values pass: with max 50, an obtained 50 is saved while 51
                                // shows the toast.
                                if(MAX_MARKS >= OBTAIN_MARKSS) {
                                    AddStudentMark(holder);
                                } else {
                                    Toast.makeText(mContext,"Max marks should be greater than obtain marks",Toast.LENGTH_SHORT).show();
                                }
                            }
                    }
                }
            }
        });

        // Opens the details screen with the whole list and this row's position as text, plus the
        // exam fields held by StudentSubjectMarksActivity.
        holder.btnViewDetails.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, StudentMarksDetailsActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXAM_ID",StudentSubjectMarksActivity.EXAM_ID);
                intent.putExtra("POSITION",String.valueOf(position));
                intent.putExtra("EXAM_NAME",StudentSubjectMarksActivity.EXAM_NAME);
                intent.putExtra("EXAM_START_DATE",StudentSubjectMarksActivity.EXAM_START_DATE);
                intent.putExtra("DATA",mDataList);
                mContext.startActivity(intent);
            }
        });
    } // End onBindMethod

    /*Check valid data*/
    private boolean isValidData() {
        String  max_marks=StudentSubjectMarksActivity.et_max_marks_add_subject_marks.getText().toString().trim();
        if (max_marks.isEmpty()) {
            Toast.makeText(mContext,"Please enter max. marks",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Online, this starts one upload task for the holder's row; offline, it replaces any shown
     * Snackbar with an indefinite one whose RETRY calls this method again for the same holder.
     */
    private void AddStudentMark(MyViewHolder holder) {
        if (connectionDetector.isConnectingToInternet()) {
            new AddStudentMarkClass(holder).execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(StudentSubjectMarksActivity.rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddStudentMark(holder);
                }
            });
            View sbView = snackbar.getView();
            // The Snackbar's message view is looked up by id so its text can be colored white.
            TextView textView = (TextView) sbView.findViewById(com.sa90.materialarcmenu.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(mContext, R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View view) {
        // translationX moves through the listed values over mDuration milliseconds and ends at 0,
        // leaving the view where it started.
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofFloat("translationX", 0, .10f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .90f, 1, 0);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX);
        animation.setDuration(mDuration);
        animation.start();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_std_image_add_student_marks;
        TextView iv_std_name_add_student_marks,iv_std_roll_add_student_marks;
        Button btn_add_marks;
        EditText et_obtain_marks;
        Button btnViewDetails;

        public MyViewHolder(View view) {
            super(view);

            iv_std_image_add_student_marks = (ImageView) view.findViewById(R.id.iv_std_image_add_student_marks);
            iv_std_name_add_student_marks=(TextView)view.findViewById(R.id.iv_std_name_add_student_marks);
            iv_std_roll_add_student_marks=(TextView)view.findViewById(R.id.iv_std_roll_add_student_marks);
            et_obtain_marks=(EditText)view.findViewById(R.id.et_obtain_marks);
            btn_add_marks=(Button)view.findViewById(R.id.btn_add_marks);
            btnViewDetails=(Button)view.findViewById(R.id.btn_view_details_studentlist_add_subject_marks);



        }
    }


    /**
     * Uploads one row's mark. The result travels in the status field, not through the AsyncTask
     * result, which is null.
     */
    private class AddStudentMarkClass extends AsyncTask<String, String, String> {
        MyViewHolder mholder;

        public AddStudentMarkClass(MyViewHolder mholder) {
            this.mholder = mholder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is not cancelable, so it stays up until onPostExecute dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // The student and mark are this task's own row's, read here because another row's
            // click between a save and its RETRY sets OBTAIN_MARKS to that row. The enrollment
            // number from the row's map is the student key sent to the server.
            STUDENT_ID = mDataList.get(mholder.getAdapterPosition()).get(ApiGetClassStudentMarks.KEY_student_enrollment_no);
            OBTAIN_MARKS = mholder.et_obtain_marks.getText().toString().trim();
        }

        @Override
        protected String doInBackground(String... params) {

            // mContext is cast to Activity here, so the adapter must be built with an Activity
            // context.
            ApiAddStudentMark apiAddStudentMark = new ApiAddStudentMark((Activity) mContext);
            // Cleared first so a JSONException leaves it false and the row reports a failure.
            status = false;
            try {
                status = apiAddStudentMark.addStudentMark(StudentSubjectMarksActivity.SESSION_ID, StudentSubjectMarksActivity.EXAM_ID , StudentSubjectMarksActivity.CLASS_ID ,
                        StudentSubjectMarksActivity.SECTION_ID, SUBJECT_ID ,STUDENT_ID,StudentSubjectMarksActivity.et_max_marks_add_subject_marks.getText().toString().trim(), OBTAIN_MARKS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customProgressLoader.dismiss();

            // On success the row returns to tag 0 with a read-only field and an EDIT label; on
            // failure it stays in save mode so another click resends the mark.
            if (status) {
                Toast.makeText(mContext,"Mark Added Successfull!",Toast.LENGTH_SHORT).show();

                FLAG_EDIT = false;
                mholder.btn_add_marks.setTag(0);
                mholder.et_obtain_marks.setFocusable(false);
                mholder.et_obtain_marks.setFocusableInTouchMode(false);
                mholder.et_obtain_marks.setClickable(false);
                mholder.btn_add_marks.setText("EDIT");

            } else {
                Toast.makeText(mContext,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
