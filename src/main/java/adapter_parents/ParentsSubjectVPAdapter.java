/*
 * Shows a list of subject maps as ViewPager pages, each page being a text view with the subject
 * name. Pages alternate their background colour by whether the position is even or odd. Each page
 * is narrower than the pager, so part of the next page shows beside it. A page view is added in
 * instantiateItem and returned as its own key object, which isViewFromObject matches by identity
 * and destroyItem removes.
 */
package adapter_parents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_parents.ApiGetDashBoardParents;

public class ParentsSubjectVPAdapter extends PagerAdapter {
    Context mContext;
    ArrayList<HashMap<String, String>> mDataList;

    public ParentsSubjectVPAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.parents_vpitem_subject, container, false);
        HashMap<String, String> stringHashMap_temp = new HashMap<>();
        stringHashMap_temp = mDataList.get(position);
        TextView tv_subject_name = view.findViewById(R.id.tv_subject_name_vpitem_subject);
        tv_subject_name.setText(stringHashMap_temp.get(ApiGetDashBoardParents.KEY_subject_name));

        // alternate the item colours
        if(position%2==0){
            tv_subject_name.setBackgroundColor(this.mContext.getResources().getColor(R.color.grey2));
            tv_subject_name.setTextColor(this.mContext.getResources().getColor(R.color.black));
        }
        else {
            tv_subject_name.setBackgroundColor(this.mContext.getResources().getColor(R.color.primary_color_shade1));
            tv_subject_name.setTextColor(this.mContext.getResources().getColor(R.color.black));
        }
        ((ViewPager) container).addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the inflated view itself as
        // the key.
        return view == (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // If the base width is the full page (1.0), then 1.0 / 1.1 gives about 0.909, so roughly a
        // tenth of the next page is visible.
        float nbPages = 1.1f; // You could display partial page using this
        return (super.getPageWidth(position) / Float.valueOf(nbPages + ""));
    }
}
