/*
 * Shows gallery images full screen in a swipeable pager that opens on a chosen image. onCreateView
 * reads "images" and "position" from the arguments and gives the list to the pager's adapter. It
 * also keeps the list in mImages, which showCaption reads to write the counter and caption for the
 * selected page.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_parents.ApiGetEventsGalleryParents;
import adapter_parents.ParentsVPImageSliderAdapter;

/**
 * Full-screen slideshow of the gallery. Arguments: "images" (the gallery rows) and "position"
 * (the row shown first).
 */
public class ParentsSlideshowDialogFragment extends DialogFragment {

    ArrayList<HashMap<String, String>> mImages = new ArrayList<>();
    TextView tvCaption;

    public static ParentsSlideshowDialogFragment newInstance() {
        return new ParentsSlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Black full-screen theme with no title bar. It is set in onCreate so that it applies
        // before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parents_fragment_slideshow_dialog, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_images_parents_slideshow);
        tvCaption = (TextView) view.findViewById(R.id.tv_caption_parents_slideshow);

        mImages = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("images");
        int position = getArguments().getInt("position");

        viewPager.setAdapter(new ParentsVPImageSliderAdapter(getActivity(), mImages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
        // Jumps to the starting image without a scroll animation. showCaption is also called
        // directly, so the caption is set even if no page-selected event fires for that first
        // page.
        viewPager.setCurrentItem(position, false);
        showCaption(position);
        return view;
    }

    /** "n of N" and the image's caption. */
    private void showCaption(int position) {
        String caption = mImages.get(position).get(ApiGetEventsGalleryParents.KEY_caption);
        // The counter is one-based, so position 2 in a 5-image list shows "3 of 5". The caption
        // goes on a second line and is left out when it is missing or is the text "null".
        tvCaption.setText((position + 1) + " of " + mImages.size()
                + (caption == null || "null".equals(caption) ? "" : "\n" + caption));
    }
}
