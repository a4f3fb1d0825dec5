/*
 * Feeds a ViewPager with one page per subject from the homework-status API, each page a single
 * label whose colours alternate by position. instantiateItem builds and attaches the page view,
 * then returns that view as the page key. This is why isViewFromObject compares by identity and
 * destroyItem removes that same view. getPageWidth narrows each page so that part of the next one
 * shows at the edge.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetClassHomeWorkStatus;

public class SubjectVPAdapter extends PagerAdapter {

    Context mContext;
    ArrayList<HashMap<String,String>> mDataList;


    public SubjectVPAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rvitem_subject_for_homework,container,false);

        HashMap<String,String> datalist = new HashMap<>();
        datalist = mDataList.get(position);

        TextView tv_subjectName = view.findViewById(R.id.tv_subject_name_vpitem_subject);
        tv_subjectName.setText(datalist.get(ApiGetClassHomeWorkStatus.KEY_subject_name));

        // Even positions get grey2 and odd ones primary_color_shade1, so position 0 is grey and
        // position 3 is tinted; the text is black either way.
        if (position%2==0){
            tv_subjectName.setBackgroundColor(mContext.getResources().getColor(R.color.grey2));
            tv_subjectName.setTextColor(mContext.getResources().getColor(R.color.black));
        }else {
            tv_subjectName.setBackgroundColor(mContext.getResources().getColor(R.color.primary_color_shade1));
            tv_subjectName.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // The container is cast to ViewPager, and the page must be added to it here for it to
        // appear.
        ViewPager vp = (ViewPager) container;
        vp.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
        return view;
    }

    @Override
    public float getPageWidth(int position) {
        // The default page width of 1.0 divided by 1.1 gives about 0.91, so each page fills
        // roughly 91% of the pager width.
        return super.getPageWidth(position)/Float.valueOf("1.1");

    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ( View ) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }
}
