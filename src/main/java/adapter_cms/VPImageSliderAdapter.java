/*
 * Pages through event gallery images in a ViewPager, one full-screen preview per map from the
 * gallery API. Each page inflates a preview layout, starts a Picasso load of the image URL with a
 * placeholder, and adds itself to the container. The returned view is the page key:
 * isViewFromObject matches it by identity, and destroyItem removes it from the container.
 */
package adapter_cms;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetEventsGallery;

public class VPImageSliderAdapter extends PagerAdapter {

    Context mContext;
    ArrayList<HashMap<String, String>> mGalleryImages = new ArrayList<>();
    private LayoutInflater layoutInflater;


    public VPImageSliderAdapter(Context mContext, ArrayList<HashMap<String, String>> mGalleryImages) {
        this.mContext = mContext;
        this.mGalleryImages = mGalleryImages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.image_fullscreen_preview, container, false);

        final ImageView imageView = (ImageView) view.findViewById(R.id.image_preview);

        // The image URL is logged at debug level for every page built.
        String imagePath = mGalleryImages.get(position).get(ApiGetEventsGallery.KEY_event_image);
        Log.d("image url>>>>>",""+imagePath);

        // The placeholder shows until Picasso finishes; both callbacks are empty, so the load
        // result is not acted on here.
        Picasso.with(mContext).load(imagePath).placeholder(R.drawable.placeholder).into(imageView, new Callback() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onError() {
            }
        });

        // PagerAdapter expects instantiateItem to add the page to the container itself before
        // returning its key.
        container.addView(view);

        return view;
    }

    @Override
    public int getCount() {
        return mGalleryImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ( View ) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
