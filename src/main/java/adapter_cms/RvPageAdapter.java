/*
 * Shows a list of pages in a RecyclerView, one row per map, filling four text fields from the
 * map's "page", "para", "activity" and "remark" entries. The adapter keeps the caller's list by
 * reference, so rows reflect whatever that list holds when RecyclerView asks. After changing the
 * list, the caller has to notify the adapter before the rows update.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RvPageAdapter extends RecyclerView.Adapter<RvPageAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mPages = new ArrayList<>();
    Context mContext;

    public RvPageAdapter(Context mBookListActvity, ArrayList<HashMap<String, String>> mPages) {
        mContext = mBookListActvity;
        this.mPages = mPages;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.rvitem_pages, group, false);
       return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        HashMap<String, String> mPage = new HashMap<>();
        // The row's map is looked up by adapter position, so the list must still hold at least i+1
        // entries when binding runs; a key absent from the map passes null to setText.
        mPage = mPages.get(i);
        myViewHolder.tv_page_name.setText(mPage.get("page"));
        myViewHolder.tv_paragrapgs.setText(mPage.get("para"));
        myViewHolder.tv_activity.setText(mPage.get("activity"));
        myViewHolder.tv_remark.setText(mPage.get("remark"));
    }

    @Override
    public int getItemCount() {
        return mPages.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_page_name, tv_paragrapgs, tv_activity, tv_remark;
        /**
         * The four text views are found once, when the holder is created, so each later bind of a
         * recycled row only sets text.
         */
        public MyViewHolder(@NonNull View view) {
            super(view);
            tv_page_name = view.findViewById(R.id.tv_page_name);
            tv_paragrapgs = view.findViewById(R.id.tv_paragrapgs);
            tv_activity = view.findViewById(R.id.tv_activity);
            tv_remark = view.findViewById(R.id.tv_remark);
        }
    }
}
