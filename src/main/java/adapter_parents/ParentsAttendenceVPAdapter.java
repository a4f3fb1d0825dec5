/*
 * Shows one small page per day of attendance in a ViewPager, with the date and a coloured status
 * badge. Each day is a string map read with the key constants of the previous-days attendance API
 * class. instantiateItem builds a page, attaches it to the container and returns the view itself
 * as the page key. isViewFromObject compares that key by identity, and destroyItem removes it.
 * getPageWidth narrows each page so several days fit on screen at once.
 */
package adapter_parents;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_parents.ApiGetParticularStudentAttendence_for_prev_daysParents;

public class ParentsAttendenceVPAdapter extends PagerAdapter {
    Context mContext;
    ArrayList<HashMap<String,String>> mDataList;
    /**
     * These tags are matched case-insensitively. The first five are checked against the status
     * value, and P and A against the attendance value only when the status is Taken.
     */
    String TAG_TAKEN="Taken",TAG_NOT_TAKEN="Not Taken",TAG_SUNDAY="Sunday",TAG_HOLIDAY="Holiday",TAG_LEAVE="Leave",TAG_P="P",TAG_A="A";

    public ParentsAttendenceVPAdapter(Context context,ArrayList<HashMap<String,String>> arrayList) {
      mContext=context;
       mDataList=arrayList;
        Log.d("size>>>>>>",""+mDataList.size());

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.parents_vpitem_attendence_days, container,false);
        // The day's entries are copied into a local map, so the reads below never go through the
        // shared list entry.
        final HashMap<String,String> hashMap=new HashMap<>();
        hashMap.putAll(mDataList.get(position));
        final TextView tv_status=(TextView) view.findViewById(R.id.tv_status_vpitem_attendence_days);
        TextView tv_date=(TextView) view.findViewById(R.id.tv_date_vpitem_attendence_days);
        tv_date.setText(hashMap.get(ApiGetParticularStudentAttendence_for_prev_daysParents.KEY_attendence_date));
        String status=hashMap.get(ApiGetParticularStudentAttendence_for_prev_daysParents.KEY_status);
        // Only a Taken day shows the raw attendance value as its text; the other statuses get
        // fixed labels. A status matching none of the five tags leaves the badge as the layout
        // inflated it.
        if(status.equalsIgnoreCase(TAG_TAKEN)){
          tv_status.setText(hashMap.get(ApiGetParticularStudentAttendence_for_prev_daysParents.KEY_attendence));
          // A Taken day whose attendance is neither P nor A keeps its text but gets no badge
          // background.
          if(hashMap.get(ApiGetParticularStudentAttendence_for_prev_daysParents.KEY_attendence).equalsIgnoreCase(TAG_P)){
              tv_status.setBackgroundResource(R.drawable.bg_event_present);
          }else if(hashMap.get(ApiGetParticularStudentAttendence_for_prev_daysParents.KEY_attendence).equalsIgnoreCase(TAG_A)){
              tv_status.setBackgroundResource(R.drawable.bg_event_absent);
          }

        }else if(status.equalsIgnoreCase(TAG_NOT_TAKEN)){
            tv_status.setBackgroundResource(R.drawable.bg_event_not_taken);
            tv_status.setText("N/A");
        }else if(status.equalsIgnoreCase(TAG_SUNDAY)){
            tv_status.setBackgroundResource(R.drawable.bg_event_sunday);
            tv_status.setText("S");
        }else if(status.equalsIgnoreCase(TAG_HOLIDAY)){
            tv_status.setBackgroundResource(R.drawable.bg_event_holiday);
            tv_status.setText("H");
        }else if(status.equalsIgnoreCase(TAG_LEAVE)){
            tv_status.setBackgroundResource(R.drawable.bg_event_leave);
            tv_status.setText("L");
        }

        // The page is attached here, and the same view is returned as the key that
        // isViewFromObject and destroyItem later receive.
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }
    @Override
    public float getPageWidth(int position) {
        // PagerAdapter's default page width is 1.0, so this returns 1.0 / 3.2 = 0.3125 of the
        // pager width. About three pages fit fully, with part of a fourth showing.
        return (super.getPageWidth(position)/ Float.valueOf("3.2"));
    }
}
