/*
 * Shows error reports in two layouts, using the one with a screenshot whenever a report's image
 * path is non-empty. getItemViewType picks the type from the row, and onCreateViewHolder inflates
 * the matching layout and holder. onBindViewHolder tells the holders apart by class, fills in
 * date, title and description, and loads the screenshot with Picasso.
 */
package adapter_admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_admin.ApiGetErrorList;

public class RvErrorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values also select the layout in onCreateViewHolder, whose switch cases 0 and 1 must
     * stay equal to them.
     */
    public static final int ERROR_REPORT_WITHOUT_SCREENSHOT = 0;
    public static final int ERROR_REPORT_WITH_SCREENSHOT = 1;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;
    /**
     * Shared across binds; it holds only the image path of the row bound last.
     */
    String error_img_url="";

    public RvErrorListAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // getItemViewType returns only 0 or 1, so the null return below is not reached through
        // this adapter's own types.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_error_list_without_screenshot, parent, false);
                return new WithoutScreenshot(v);

            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_error_list_with_screenshot, parent, false);
                return new WithScreenshot(v);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

        HashMap<String, String> row = new HashMap<>();
        row = mDataList.get(position);

        // The holder's class follows the view type, so a row with an empty image path gets the
        // text-only holder.
        if(holder1 instanceof WithoutScreenshot) {
            WithoutScreenshot holder=(WithoutScreenshot) holder1;
            holder.tv_date_error_report_Without.setText(row.get(ApiGetErrorList.KEY_date_added));
            holder.tv_error_title_Without.setText(row.get(ApiGetErrorList.KEY_error_title));
            holder.tv_error_desc_Without.setText(row.get(ApiGetErrorList.KEY_error_description));
        }else {
            WithScreenshot holder=(WithScreenshot) holder1;
            holder.tv_error_date.setText(row.get(ApiGetErrorList.KEY_date_added));
            holder.tv_error_title.setText(row.get(ApiGetErrorList.KEY_error_title));
            holder.tv_error_desc.setText(row.get(ApiGetErrorList.KEY_error_description));
            error_img_url=row.get(ApiGetErrorList.KEY_error_img_dir);
            // The image is loaded only when the path is non-empty, which the view type already
            // ensures in this branch; it is scaled to 140 by 140 with a placeholder until it
            // arrives.
            if(!error_img_url.isEmpty()){
                Picasso.with(context).load(error_img_url).resize(140,140).placeholder(R.drawable.icons_placeholder).into((holder).iv_error_screenshot, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so an adapter built with null shows no rows.
        if (mDataList == null) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        String imgDir = mDataList.get(position).get(ApiGetErrorList.KEY_error_img_dir);
        // The path must be non-null here; any non-empty string, even one that is not a reachable
        // image, selects the screenshot layout.
        if (!imgDir.isEmpty()) {
            return ERROR_REPORT_WITH_SCREENSHOT;
        } else {
            return ERROR_REPORT_WITHOUT_SCREENSHOT;
        }
    }

    public static class WithoutScreenshot extends RecyclerView.ViewHolder {

        TextView tv_date_error_report_Without, tv_error_title_Without,tv_error_desc_Without;

        public WithoutScreenshot(View itemView) {
            super(itemView);

            tv_date_error_report_Without = itemView.findViewById(R.id.tv_date_error_report_Without);
            tv_error_title_Without = itemView.findViewById(R.id.tv_error_title_Without);
            tv_error_desc_Without = itemView.findViewById(R.id.tv_error_desc_Without);
        }
    }

    public static class WithScreenshot extends RecyclerView.ViewHolder {

        TextView tv_error_date, tv_error_title,tv_error_desc;
        ImageView iv_error_screenshot;

        public WithScreenshot(View itemView) {
            super(itemView);
            tv_error_date = itemView.findViewById(R.id.tv_error_date);
            tv_error_title = itemView.findViewById(R.id.tv_error_title);
            tv_error_desc = itemView.findViewById(R.id.tv_error_desc);
            iv_error_screenshot = itemView.findViewById(R.id.iv_error_screenshot);
        }
    }
}
