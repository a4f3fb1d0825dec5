/*
 * Lists a student's siblings in a RecyclerView, each row with a photo, enrollment number, name, a
 * parent line, class and section, and roll number. Each sibling's class field is itself a JSON
 * array string, parsed through Functions on every bind, and only its first entry is used. The
 * Functions helper is created in onCreateViewHolder, which RecyclerView always calls before
 * binding a holder.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetStudentSibling;

public class SiblingListAdapter extends RecyclerView.Adapter<SiblingListAdapter.MyViewHolder>  {
    Context context;
    Functions functions;
    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();

    public SiblingListAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_siblinglist, parent, false);


        // Created here rather than in the constructor; onBindViewHolder needs it to parse the
        // class JSON.
        functions = new Functions(context);

        return new MyViewHolder(viewItem);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_sibling_img;
        TextView tv_siblingInroll,tv_sib_name,tv_sib_father_name,sib_cl_section,sib_roll;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_sibling_img=itemView.findViewById(R.id.iv_sibling_img);
            tv_siblingInroll=itemView.findViewById(R.id.tv_siblingInroll);
            tv_sib_name=itemView.findViewById(R.id.tv_sib_name);
            tv_sib_father_name=itemView.findViewById(R.id.tv_sib_father_name);
            sib_cl_section=itemView.findViewById(R.id.sib_cl_section);
            sib_roll=itemView.findViewById(R.id.sib_roll);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String img_url = mDataList.get(position).get(ApiGetStudentSibling.KEY_student_img_path);
        // Picasso scales the photo to 140x140 pixels and shows the student icon while it loads;
        // both callbacks do nothing.
        Picasso.with(context).load(img_url).resize(140,140).placeholder(R.drawable.icons_students_100_white).into(holder.iv_sibling_img, new Callback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onError() {
            }
        });

        holder.tv_siblingInroll.setText(mDataList.get(position).get(ApiGetStudentSibling.KEY_student_enrollment_no));
        holder.tv_sib_name.setText(mDataList.get(position).get(ApiGetStudentSibling.KEY_stu_name));

        // The parent line is chosen by gender, matched case-insensitively: male gives the "S/O: "
        // prefix, female gives "D/O: ", and anything else shows the father's name alone.
        if (mDataList.get(position).get(ApiGetStudentSibling.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)){
            holder.tv_sib_father_name.setText("S/O: "+mDataList.get(position).get(ApiGetStudentSibling.KEY_father_name));
        }else if (mDataList.get(position).get(ApiGetStudentSibling.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE)){
            holder.tv_sib_father_name.setText("D/O: "+mDataList.get(position).get(ApiGetStudentSibling.KEY_father_name));
        }else {
            holder.tv_sib_father_name.setText(mDataList.get(position).get(ApiGetStudentSibling.KEY_father_name));
        }
        holder.sib_cl_section.setText(mDataList.get(position).get(ApiGetStudentSibling.KEY_class));

        // The class value is parsed into a list of maps; its first entry supplies the roll number,
        // class name and section.
        String class_json = mDataList.get(position).get(ApiGetStudentSibling.KEY_class);
        ArrayList<HashMap<String,String>> class_array = new ArrayList<>();
        try {
            class_array = functions.getArrayFromString(class_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.sib_roll.setText("Roll :"+class_array.get(0).get(ApiGetStudentSibling.KEY_student_roll_no));
        // The section is left out when the API sends the text "null": class 5 with section A shows
        // "5:A", and with no section it shows "Class:5".
        if (!"null".equals(class_array.get(0).get(ApiGetStudentSibling.KEY_section_name))){
            holder.sib_cl_section.setText(class_array.get(0).get(ApiGetStudentSibling.KEY_class_name)+":"+class_array.get(0).get(ApiGetStudentSibling.KEY_section_name));

        }else {
            holder.sib_cl_section.setText("Class:"+class_array.get(0).get(ApiGetStudentSibling.KEY_class_name));
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

}
