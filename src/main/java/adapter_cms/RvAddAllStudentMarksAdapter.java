/*
 * Shows every student of a class with photo, name, parent line, roll number and an editable
 * obtained-mark field for the one subject given at construction. Each row's map holds its class
 * and mark data as JSON array strings, which are parsed on bind through
 * Functions.getArrayFromString to find the roll number and this subject's mark. Typing in a field
 * writes the trimmed text back into that student's map under the obtained-mark key, so the list
 * handed in by the caller collects the marks. The most recently edited value is also kept in the
 * static OBTAIN_MARKS.
 */
package adapter_cms;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AddAllStudentMarkActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetClassStudentMarks;

public class RvAddAllStudentMarksAdapter extends RecyclerView.Adapter<RvAddAllStudentMarksAdapter.MyViewHolder> {
    Context mContext;
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();
    Functions functions;
    /**
     * Subject whose mark each row shows and edits; a mark entry belongs to it when its subject id
     * matches.
     */
    String SUBJECT_ID;
    /**
     * Static, so it is shared by every instance and holds only the latest value typed into any
     * row.
     */
    public static  String OBTAIN_MARKS;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iv_std_name_add_all_std_marks;
        TextView tv_std_name_add_all_std_marks,tv_father_name_add_all_std_marks,
                tv_roll_number_add_all_std_marks;
        EditText et_obtain_marks_add_all_std_marks;

        public MyViewHolder(View view) {
            super(view);

            iv_std_name_add_all_std_marks=view.findViewById(R.id.iv_std_name_add_all_std_marks);
            tv_std_name_add_all_std_marks=view.findViewById(R.id.tv_std_name_add_all_std_marks);
            tv_father_name_add_all_std_marks=view.findViewById(R.id.tv_father_name_add_all_std_marks);
            tv_roll_number_add_all_std_marks=view.findViewById(R.id.tv_roll_number_add_all_std_marks);
            et_obtain_marks_add_all_std_marks=view.findViewById(R.id.et_obtain_marks_add_all_std_marks);


        }
    }


    public RvAddAllStudentMarksAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList, String subjectId) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.SUBJECT_ID = subjectId;
        functions=new Functions(mContext);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View mView = mInflater.inflate(R.layout.rvitem_add_all_students_subject_marks, parent, false);

        MyViewHolder gvh = new MyViewHolder(mView);
        return gvh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap = mDataList.get(position);

        String imgpath = mHashMap.get(ApiGetClassStudentMarks.KEY_student_img_path);
        Picasso.with(mContext).load(imgpath).resize(140, 140).placeholder(R.drawable.user).into(holder.iv_std_name_add_all_std_marks, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {

            }
        });

        holder.tv_std_name_add_all_std_marks.setText(mHashMap.get(ApiGetClassStudentMarks.KEY_stu_name));
        // "male" puts "S/." and "female" puts "D/." before the father's name, with case ignored;
        // any other value sets no text in this call.
        String gender=mHashMap.get(ApiGetClassStudentMarks.KEY_gender);
        if (gender.equalsIgnoreCase("male")) {
            holder.tv_father_name_add_all_std_marks.setText("S/."+ mHashMap.get(ApiGetClassStudentMarks.KEY_father_name));
        }
        else if (gender.equalsIgnoreCase("female")) {
            holder.tv_father_name_add_all_std_marks.setText("D/."+ mHashMap.get(ApiGetClassStudentMarks.KEY_father_name));
        }
        ArrayList<HashMap<String, String>> classInfoList=new ArrayList<>();
        String ClassData=mHashMap.get(ApiGetClassStudentMarks.KEY_class);
        // The literal string "null" stands for absent class data, in which case parsing is skipped
        // and the list stays empty.
        if (!"null".equals(ClassData))
        {
            try {
                classInfoList=functions.getArrayFromString(ClassData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The roll number is read from the first entry of the parsed class array.
        holder.tv_roll_number_add_all_std_marks.setText(classInfoList.get(0).get(ApiGetClassStudentMarks.KEY_student_roll_no));

        ArrayList<HashMap<String, String>> mark_list=new ArrayList<>();
        String mark_data=mHashMap.get(ApiGetClassStudentMarks.KEY_mark);
        // Same "null" check as for class data; with no mark data the loop below finds nothing and
        // the field is left empty.
        if (!"null".equals(mark_data))
        {
            try {
                mark_list=functions.getArrayFromString(mark_data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The obtained mark of the subject being marked fills the field; none leaves it empty.
        String obtainedMark = "";
        // The loop does not stop at a match, so when several entries share the subject id, the
        // last one's mark is shown. For entries with subject ids 4, 7 and 7 and SUBJECT_ID "7",
        // the third entry's mark fills the field.
        for (HashMap<String, String> mark : mark_list) {
            if (SUBJECT_ID.equals(mark.get(ApiGetClassStudentMarks.KEY_subject_id))) {
                obtainedMark = mark.get(ApiGetClassStudentMarks.KEY_obtained_mark);
            }
        }
        holder.et_obtain_marks_add_all_std_marks.setText(obtainedMark);

        holder.et_obtain_marks_add_all_std_marks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The value is read from the holder's field and trimmed before it is stored, also
                // in the row of the list that the activity submits.
                OBTAIN_MARKS = holder.et_obtain_marks_add_all_std_marks.getText().toString().trim();
                // getAdapterPosition gives the row the holder shows now, rather than the position
                // captured when it was bound.
                mDataList.get(holder.getAdapterPosition()).put(ApiGetClassStudentMarks.KEY_obtained_mark, OBTAIN_MARKS);
                Toast.makeText(mContext, "1"+OBTAIN_MARKS,Toast.LENGTH_LONG).show();
            }


        });

        holder.et_obtain_marks_add_all_std_marks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * Shows a prompt and returns false when the activity's static max-marks field is blank after
     * trimming; otherwise returns true.
     */
    private boolean isValidData() {
        if (AddAllStudentMarkActivity.tv_max_marks_add_all_std_marks.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, "Please enter max. marks", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    @Override
    public int getItemCount() {

        return  mDataList.size();
    }

}
