/*
 * Shows gallery images one per ViewPager page, each loaded by Glide from the event image URL in
 * that item's map, with a placeholder drawable shown meanwhile. instantiateItem inflates the page,
 * adds it to the container and returns the view as its own key. isViewFromObject then compares by
 * identity, and destroyItem removes that same view.
 */
package adapter_parents;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_parents.ApiGetEventsGalleryParents;

public class ParentsVPImageSliderAdapter extends PagerAdapter {
    Context mContext;
    ArrayList<HashMap<String, String>> mGalleryImages = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public ParentsVPImageSliderAdapter(Context context, ArrayList<HashMap<String, String>> images) {
        this.mContext = context;
        mGalleryImages = images;
    }

    @Override
    public int getCount() {
        return mGalleryImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again on every call and kept in the field.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.parents_image_fullscreen_preview, container, false);

        ImageView imageView = view.findViewById(R.id.image_preview);

        String image_url = mGalleryImages.get(position).get(ApiGetEventsGalleryParents.KEY_event_image);

        // Prefixing with an empty string makes a missing URL log as the text "null".
        Log.d("image url>>>>>", "" + image_url);
        Glide.with(mContext).load(image_url).placeholder(R.drawable.placeholder)
                .into(imageView);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
