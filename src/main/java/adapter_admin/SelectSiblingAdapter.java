/*
 * Displays groups of siblings as cards. Each card shows one selected sibling and a horizontal
 * strip listing every sibling in that group. Each row map holds the group's siblings as a JSON
 * array string, which is parsed on bind with Functions and given to a SelectSiblingChildAdapter
 * for the strip. The card first shows sibling 0 through updateSelectedSibling, and a tap in the
 * strip shows that sibling instead. updateSelectedSibling also stores the chosen index as the tag
 * of the selected-student layout. Tapping that layout reads the tag back and opens
 * CreateSpacialCaseActivity with that sibling's map, so the tag is the only state shared between
 * the strip and the launch click.
 */
package adapter_admin;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.CreateSpacialCaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetAllSiblings;
import webservice_cms.ApiGetCurrentStudent;

public class SelectSiblingAdapter extends RecyclerView.Adapter<SelectSiblingAdapter.MyViewHolder> {

    /**
     * One map per group, and the list is held by reference. The empty list created here is
     * replaced by the constructor argument, so the caller's list is what gets displayed.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;
    /**
     * Set in onCreateViewHolder rather than the constructor. Binding works only because
     * RecyclerView always creates a holder before binding one.
     */
    Functions functions;
    /**
     * Replaced on every bind, so it refers only to the strip adapter of the row bound last. Each
     * strip keeps its own adapter through setAdapter.
     */
    SelectSiblingChildAdapter siblingChildAdapter;

    public SelectSiblingAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    /**
     * Caches the card's views. It also keeps the strip's touch listener so that a later rebind of
     * the same holder can detach it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_siblingInroll_siblingList, tv_sib_name_siblingList, tv_sib_father_name_siblingList, sib_cl_section_siblingList, sib_roll_siblingList;
        RecyclerView rv_selectsiblings_child;
        RecycleViewTouchListener touchListener;
        LinearLayout llSelectedStudent;
        ImageView iv_sibling_img_siblingList;

        public MyViewHolder(View view) {
            super(view);
            iv_sibling_img_siblingList = view.findViewById(R.id.iv_sibling_img_siblingList);
            tv_siblingInroll_siblingList = view.findViewById(R.id.tv_siblingInroll_siblingList);
            tv_sib_name_siblingList = view.findViewById(R.id.tv_sib_name_siblingList);
            tv_sib_father_name_siblingList = view.findViewById(R.id.tv_sib_father_name_siblingList);
            sib_cl_section_siblingList = view.findViewById(R.id.sib_cl_section_siblingList);
            sib_roll_siblingList = view.findViewById(R.id.sib_roll_siblingList);
            rv_selectsiblings_child = view.findViewById(R.id.rv_selectsiblings_child);
            llSelectedStudent = view.findViewById(R.id.ll_selected_student_rvitem_select_sibling);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_select_sibling, parent, false);

        functions= new Functions(context);
        MyViewHolder myViewHolder=new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);
        // Resets the card to the first sibling, tag 0, on every bind. A recycled holder therefore
        // never shows or launches another row's selection.
        updateSelectedSibling(position, 0, holder);


        String siblingsDetails = map.get(ApiGetAllSiblings.KEY_siblings_details);
        ArrayList<HashMap<String, String>> siblingslist = new ArrayList<>();

        try {
            // If parsing throws, siblingslist stays the empty list created above, and the strip
            // shows no items.
            siblingslist = functions.getArrayFromString(siblingsDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The strip scrolls horizontally. Nested scrolling is switched off so it does not join in
        // the outer list's nested scroll handling.
        holder.rv_selectsiblings_child.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.rv_selectsiblings_child.setNestedScrollingEnabled(false);
        holder.rv_selectsiblings_child.setItemAnimator(new DefaultItemAnimator());
        siblingChildAdapter = new SelectSiblingChildAdapter(context, siblingslist);
        holder.rv_selectsiblings_child.setAdapter(siblingChildAdapter);

        // Holders are reused across rows. Without this removal, listeners would pile up, and one
        // tap would also update the card with stale captured row positions.
        if (holder.touchListener != null) {
            holder.rv_selectsiblings_child.removeOnItemTouchListener(holder.touchListener);
        }
        // childPosition is the tapped index within the strip. The strip was built from the same
        // parsed list, so index 2 in the strip is index 2 in siblingslist.
        holder.touchListener = new RecycleViewTouchListener(context, holder.rv_selectsiblings_child, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int childPosition) {
                updateSelectedSibling(position, childPosition, holder);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
        holder.rv_selectsiblings_child.addOnItemTouchListener(holder.touchListener);

        // Reads the tag instead of capturing an index, so it always uses the sibling most recently
        // picked in the strip.
        holder.llSelectedStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag was stored as an Integer by updateSelectedSibling, and the cast unboxes
                // it.
                int childPosition = (int) v.getTag();
                HashMap<String, String> map = new HashMap<>();
                map=mDataList.get(position);
                String siblingsDetails = map.get(ApiGetAllSiblings.KEY_siblings_details);
                ArrayList<HashMap<String, String>> siblingslist = new ArrayList<>();

                try {
                    // Parses the group again from the row map at click time instead of reusing the
                    // list built during bind.
                    siblingslist = functions.getArrayFromString(siblingsDetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, CreateSpacialCaseActivity.class);
                // NEW_TASK lets startActivity work from a non-Activity context. CLEAR_TOP closes
                // activities above an existing CreateSpacialCaseActivity in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // HashMap is Serializable, so the whole sibling map travels as one extra. For
                // example, tag 1 sends the second sibling's map.
                intent.putExtra("SELECTED_STUDENT",siblingslist.get(childPosition));
                context.startActivity(intent);
            }
        });


    }

    /**
     * Fills the card header from sibling childPosition of group position. The tag is set before
     * the "null" check, so it is updated even when no header fields are written.
     */
    private void updateSelectedSibling(int position, int childPosition, MyViewHolder holder) {
        holder.llSelectedStudent.setTag(childPosition);

        HashMap<String, String> map = new HashMap<>();
        map=mDataList.get(position);
        String siblingsDetails = map.get(ApiGetAllSiblings.KEY_siblings_details);
        ArrayList<HashMap<String, String>> siblingslist =  new ArrayList<>();
        // The literal four-letter string "null" counts as no siblings. In that case the image and
        // text views keep their current contents.
        if(!"null".equals(siblingsDetails)){

            try {
                siblingslist = functions.getArrayFromString(siblingsDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //Set Image

            String imgUrl=siblingslist.get(childPosition).get(ApiGetAllSiblings.KEY_student_img_path);
            // Loads the photo at 140×140 and shows the student icon until the load finishes. Both
            // callbacks do nothing.
            Picasso.with(context).load(imgUrl).resize(140, 140).placeholder(R.drawable.icons_students_100_white).into(holder.iv_sibling_img_siblingList, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {

                }
            });
            holder.tv_siblingInroll_siblingList.setText(siblingslist.get(childPosition).get(ApiGetAllSiblings.KEY_sib_enrollment_no));
            holder.tv_sib_name_siblingList.setText(siblingslist.get(childPosition).get(ApiGetAllSiblings.KEY_stu_name));

            //set father name
            if(siblingslist.get(childPosition).get(ApiGetAllSiblings.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)){
                holder.tv_sib_father_name_siblingList.setText("S/O"+":"+" "+siblingslist.get(childPosition).get(ApiGetAllSiblings.KEY_father_name));
            }
            else if(siblingslist.get(childPosition).get(ApiGetAllSiblings.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE)){
                holder.tv_sib_father_name_siblingList.setText("D/O"+":"+" "+siblingslist.get(childPosition).get(ApiGetAllSiblings.KEY_father_name));
            }
            else {
                holder.tv_sib_father_name_siblingList.setText(siblingslist.get(childPosition).get(ApiGetAllSiblings.KEY_father_name));
            }

            //Get Class
            String classDetails = siblingslist.get(childPosition).get(ApiGetAllSiblings.KEY_class);
            // The sibling's class entry is itself a JSON array string, and only its first element
            // is shown.
            ArrayList<HashMap<String, String>> classlist = new ArrayList<>();

            try {
                classlist = functions.getArrayFromString(classDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The prefix is joined directly, so roll 12 becomes "Roll :12".
            holder.sib_roll_siblingList.setText("Roll :"+classlist.get(0).get(ApiGetAllSiblings.KEY_roll));
            // A section of "A" in class "5" shows "5:A". A section of the string "null" shows
            // "Class:5" instead.
            if (!"null".equals(classlist.get(0).get(ApiGetAllSiblings.KEY_section_name))) {
                holder.sib_cl_section_siblingList.setText(classlist.get(0).get(ApiGetAllSiblings.KEY_class_name) + ":" +classlist.get(0).get(ApiGetCurrentStudent.KEY_section_name));
            } else {
                holder.sib_cl_section_siblingList.setText("Class" + ":" +classlist.get(0).get(ApiGetAllSiblings.KEY_class_name));

            }

        }

    }

    @Override
    public int getItemCount() {
        // Counts sibling groups, not individual siblings.
        return mDataList.size();
    }
}
