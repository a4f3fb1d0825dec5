/*
 * Shows paragraph names as tappable rows whose background shows whether each is selected. The
 * choice is kept in each row's own map under the "selected" key as "true" or "false", so the
 * caller's list changes in place and the caller can read it back. The constructor marks one
 * starting row, and each later tap flips only the tapped row, so several rows can end up selected.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RvAdapterParagraphsSelection extends RecyclerView.Adapter<RvAdapterParagraphsSelection.MyViewHolder> {
    Context mContext;
    ArrayList<HashMap<String, String>> paragList = new ArrayList<>();
    /**
     * Index of the row marked at construction; taps do not update it.
     */
    int selected_position=0;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_paragraph_name;
        RelativeLayout rl_parag_selected;

        public MyViewHolder(View view) {
            super(view);
            tv_paragraph_name=view.findViewById(R.id.tv_paragraph_name);
            rl_parag_selected=view.findViewById(R.id.rl_parag_selected);

        }
    }


    public RvAdapterParagraphsSelection(Context mContext, ArrayList<HashMap<String, String>> paragList,int pos) {
        this.mContext = mContext;
        this.paragList = paragList;
        this.selected_position=pos;
        initView(selected_position);

    }

    /**
     * Writes "true" into the row at position and "false" into every other row, so an index outside
     * 0 to size-1, such as -1, leaves no row selected. With three rows and position 1, the flags
     * become false, true, false.
     */
    private void initView(int position) {
        for (int i=0; i<paragList.size();i++){
            if (i==position)
                paragList.get(i).put("selected", String.valueOf(true));
            else
                paragList.get(i).put("selected", String.valueOf(false));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.rvitem_paragraph_selection, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap = paragList.get(position);

        holder.tv_paragraph_name.setText(mHashMap.get("Para"));
        // Boolean.valueOf is true only for "true" in any letter case, so a row with no "selected"
        // key gets the grey background.
        if (Boolean.valueOf(mHashMap.get("selected")))
            holder.rl_parag_selected.setBackgroundResource(R.drawable.bg_select_class);
        else
            holder.rl_parag_selected.setBackgroundResource(R.drawable.drwable_grey_round);

        holder.rl_parag_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverses the stored flag for this row alone; the other rows keep their flags.
                if (Boolean.valueOf(paragList.get(position).get("selected")))
                    paragList.get(position).put("selected", String.valueOf(false));
                else
                    paragList.get(position).put("selected", String.valueOf(true));

                // Rebinds every row so the changed background is drawn.
                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        return paragList.size();
    }

}
