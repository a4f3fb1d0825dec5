/*
 * Turns a list of class maps keyed by ApiGetClass constants into rows of the class settings
 * screen. On each bind the class's section string is parsed into section maps, which are tagged
 * with the class's board and medium ids. Their student counts are summed for the row total, and
 * the maps are placed in a four-column grid through ClassSectionListAdapterSetting. The same
 * section list, built once per bind, is captured by the row's button listeners, which forward
 * class or section maps to other screens as Intent extras.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.ClassTeacherSettingActivity;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.AddSectionActivity;
import com.belveria.apps.codegenius.piradius_pro.admin.StudentPassActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetClass;

/**
 * Class settings list. Each row shows the class name, its total students, a grid of sections, and
 * buttons to add a section, set the class teacher or see its students' credentials.
 */
public class ClassListAdapterSetting extends RecyclerView.Adapter<ClassListAdapterSetting.MyViewHolder> {
    Context mContext;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
    /**
     * Section value meaning the class has no sections; it is compared ignoring case.
     */
    String TAG_SECTION = "No";
    /**
     * Overwritten on every bind that has sections, and each row's grid keeps the instance it was
     * given.
     */
    ClassSectionListAdapterSetting classSectionListAdapterSetting;
    Functions functions;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView rvClassSection;
        public TextView tvClassName,tvStudents;
        public Button btnAddSection,btnClassTeacher,btnStudentPass;

        public MyViewHolder(View view) {
            super(view);
            rvClassSection = (RecyclerView) view.findViewById(R.id.rv_section_name_rvitem_class_name_class_setting_cms_setting);
            tvClassName = (TextView)view.findViewById(R.id.tv_class_name_rvitem_class_name_class_setting_cms_setting);
            tvStudents = (TextView)view.findViewById(R.id.tv_students_rvitem_class_name_class_setting_cms_setting);
            btnAddSection = (Button)view.findViewById(R.id.btn_add_section_rvitem_class_name_class_setting_cms_setting);
            btnClassTeacher = (Button)view.findViewById(R.id.btn_class_teacher_rvitem_class_name_class_setting_cms_setting);
            btnStudentPass = (Button)view.findViewById(R.id.btn_student_pass_rvitem_class_name_class_setting_cms_setting);

        }
    }

    public ClassListAdapterSetting(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_class_name_class_setting_cms_setting, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        HashMap<String, String> classSection = new HashMap<String, String>();
        classSection = mDataList.get(position);
        // Declared final so the click listeners can capture it. It stays empty for a class without
        // sections, and that empty list is what the add-section button then sends.
        final ArrayList<HashMap<String, String>> mSectionList = new ArrayList<HashMap<String, String>>();
        // Running total of students across all sections of this class.
        int stuDent=0;
        holder.tvClassName.setText("Class :"+classSection.get(ApiGetClass.KEY_class_name));

        //............. get sections from class Map......./////////
        String clSec = classSection.get(ApiGetClass.KEY_section);
        // Without sections, the total comes straight from the class map's student field, and this
        // bind sets no grid adapter.
        if (clSec.equalsIgnoreCase(TAG_SECTION)) {
            holder.tvStudents.setText("Students:"+classSection.get(ApiGetClass.KEY_student));
        } else {


            try {
                ArrayList<HashMap<String, String>> sectionListT = new ArrayList<HashMap<String, String>>();
                sectionListT = functions.getArrayFromString(clSec);
                for (int i = 0; i < sectionListT.size(); i++) {
                    HashMap<String, String> sectionT = new HashMap<String, String>();
                    sectionT = sectionListT.get(i);
                    // Only the board and medium ids are copied into each section; names are not.
                    sectionT.put(ApiGetClass.KEY_board_id, classSection.get(ApiGetClass.KEY_board_id));
                    sectionT.put(ApiGetClass.KEY_medium_id, classSection.get(ApiGetClass.KEY_medium_id));
                    mSectionList.add(sectionT);
                    // For example, sections with 30 and 25 students make stuDent 55, shown as
                    // "Students:55".
                    stuDent=stuDent+Integer.valueOf(sectionT.get(ApiGetClass.KEY_student));
                }
                holder.tvStudents.setText("Students:"+stuDent);
                classSectionListAdapterSetting = new ClassSectionListAdapterSetting(mContext, mSectionList);
                // Four sections fit on each grid row. A new layout manager is made per bind
                // because one can be attached to only one RecyclerView.
                RecyclerView.LayoutManager layoutManagerClSec = new GridLayoutManager(mContext, 4);
                holder.rvClassSection.setLayoutManager(layoutManagerClSec);
                holder.rvClassSection.setItemAnimator(new DefaultItemAnimator());
                holder.rvClassSection.setNestedScrollingEnabled(false);
                holder.rvClassSection.setAdapter(classSectionListAdapterSetting);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        holder.btnAddSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The class id is read from the adapter's list at the position captured when the
                // row was bound.
                String classId = mDataList.get(position).get(ApiGetClass.KEY_class_id);
                final Intent mIntent = new Intent(mContext, AddSectionActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity,
                // and CLEAR_TOP removes activities above an existing instance of the target in the
                // task.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // ArrayList and HashMap are Serializable, so the section list travels as a
                // Serializable extra, and the receiver must read it back under the same key.
                mIntent.putExtra("SECTION", mSectionList);
                mIntent.putExtra("CLASS_ID", classId);
                mContext.startActivity(mIntent);
            }
        });
        holder.btnClassTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Intent mIntent = new Intent(mContext, ClassTeacherSettingActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Sends the whole class map, including its raw, unparsed section string.
                mIntent.putExtra("CLASS", mDataList.get(position));
                mContext.startActivity(mIntent);
            }
        });
        holder.btnStudentPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The class's sections are the tabs; a class without sections is its own tab.
                ArrayList<HashMap<String, String>> classList = new ArrayList<HashMap<String, String>>(mSectionList);
                // Working on a copy leaves mSectionList unchanged when the class map is added. A
                // later add-section click therefore still sends an empty list for a class without
                // sections.
                if (classList.isEmpty()) {
                    classList.add(mDataList.get(position));
                }
                final Intent mIntent = new Intent(mContext, StudentPassActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("CLASS", classList);
                mContext.startActivity(mIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
