/*
 * Shows a list of students, each row taking its name, enrollment number and parent name from the
 * row map. The class, board, medium and roll number come from a JSON string stored in that same
 * map. That string is parsed on each bind through Functions.getArrayFromString, and only the first
 * parsed entry is used. The photo loads in two Picasso passes into the same view: a tiny blurred
 * preview first, then a sharp 140 by 140 image.
 */
package adapter_cms;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import utils.Blur;

import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetCurrentStudent;

public class RvStudentListAdapter extends RecyclerView.Adapter<RvStudentListAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    Context mContext;
    Functions functions;

    public RvStudentListAdapter(Context context, ArrayList<HashMap<String, String>> data_list){
        mDataList=data_list;
        mContext=context;
        functions=new Functions(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_student, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final MyViewHolder myViewHolder = holder;
        HashMap<String, String> map = new HashMap<String, String>();
        map = mDataList.get(position);
        // Raises the enrollment number's elevation so it draws above overlapping siblings.
        // ViewCompat applies this only where the platform supports elevation.
        ViewCompat.setTranslationZ(myViewHolder.tvEnrollNo,20);

        myViewHolder.tvRollNo.setText(map.get(ApiGetCurrentStudent.KEY_student_roll_no));
        myViewHolder.tvEnrollNo.setText(map.get(ApiGetCurrentStudent.KEY_student_enrollment_no));
        myViewHolder.tvStudentName.setText(map.get(ApiGetCurrentStudent.KEY_stu_name));

        // Prefixes S/O or D/O by matching the gender value against MyApplication's tags, ignoring
        // case. Any other value shows the name alone, and a missing gender value throws.
        if(map.get(ApiGetCurrentStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)) {
            myViewHolder.tvFatherName.setText("S/O: " + map.get(ApiGetCurrentStudent.KEY_father_name));}
        else if(map.get(ApiGetCurrentStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE))
        {
            myViewHolder.tvFatherName.setText("D/O: " + map.get(ApiGetCurrentStudent.KEY_father_name));}
        else {
            myViewHolder.tvFatherName.setText(map.get(ApiGetCurrentStudent.KEY_father_name));}

        String json= map.get(ApiFindStudent.KEY_class);
        ArrayList<HashMap<String, String>> listmap_student_class_details =new ArrayList<HashMap<String, String>>();
        // On a JSONException the list stays empty, so the get(0) calls below need the string to
        // parse into at least one entry.
        try {
            listmap_student_class_details=functions.getArrayFromString(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myViewHolder.tvMedium.setText("Medium :"+listmap_student_class_details.get(0).get(ApiGetCurrentStudent.KEY_medium_name));
        myViewHolder.tvBoard.setText("Board :"+listmap_student_class_details.get(0).get(ApiGetCurrentStudent.KEY_board_name));
        // Replaces the roll number taken from the row map above with the one from the class
        // details.
        myViewHolder.tvRollNo.setText(listmap_student_class_details.get(0).get(ApiGetCurrentStudent.KEY_student_roll_no));

        // An absent section arrives as the literal text "null", and that text, not a Java null,
        // selects the class-only label. For example, class 5 with section B shows "5:B", while
        // class 5 without a section shows "Class:5".
        if(!"null".equals(listmap_student_class_details.get(0).get(ApiGetCurrentStudent.KEY_section_name))) {
            myViewHolder.tvClass.setText(listmap_student_class_details.get(0).get(ApiGetCurrentStudent.KEY_class_name) + ":" +
                    listmap_student_class_details.get(0).get(ApiGetCurrentStudent.KEY_section_name));
        }
        else {
            myViewHolder.tvClass.setText("Class:"+listmap_student_class_details.get(0).get(ApiGetCurrentStudent.KEY_class_name));

        }

        final String image_url = map.get(ApiGetCurrentStudent.KEY_student_img_path);

        // Blurs the bitmap Picasso hands it through Blur.fastblur and recycles the source, which
        // Picasso expects when a transformation returns a new bitmap. The key "blur()" keeps the
        // blurred result cached apart from the plain image.
        Transformation transformation = new Transformation() {
            @Override public Bitmap transform(Bitmap source) {
                Bitmap result = Blur.fastblur(mContext, source,15);
                source.recycle();
                return result;
            }

            @Override public String key() { return "blur()"; }
        };

        // Show a blurred low-resolution preview first, then load the full image
        Picasso.with(mContext).
                load(image_url)
                .placeholder(R.drawable.icons_staff_100_white)
                .resize(8, 8)
                .transform(transformation)
                .into(myViewHolder.ivProfile, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // Runs only after the preview has loaded, and skips the placeholder so the
                        // blurred preview stays visible until the sharp image replaces it. If the
                        // preview fails, the full image is never requested.
                        Picasso.with(mContext).
                                load(image_url).resize(140,140)
                                .noPlaceholder()
                                .into(myViewHolder.ivProfile, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }
                                    @Override
                                    public void onError() {
                                    }
                                });
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Caches one row's views, looked up once per inflated item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRollNo,tvEnrollNo,tvStudentName,tvFatherName,tvClass,tvBoard,tvMedium;
        public ImageView ivProfile;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvRollNo=itemView.findViewById(R.id.tv_rollno_rvitem_student);
            tvEnrollNo=itemView.findViewById(R.id.tv_enrollment_no_rvitem_student);
            ivProfile=itemView.findViewById(R.id.iv_profile_pic_rvitem_student);
            tvStudentName=itemView.findViewById(R.id.tv_student_name_rvitem_student);
            tvFatherName=itemView.findViewById(R.id.tv_father_name_rvitem_student);
            tvClass=itemView.findViewById(R.id.tv_class_section_rvitem_student);
            tvBoard=itemView.findViewById(R.id.tv_board_rvitem_student);
            tvMedium=itemView.findViewById(R.id.tv_medium_rvitem_student);

        }
    }
}
