/*
 * Feeds a grid-style AdapterView with one image cell per Uri in the given list, loading each Uri
 * straight into an ImageView.
 */
package adapter_cms;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;

public class RvGridAdapterAssignment extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    private int pos;
    ArrayList<Uri> mArrayUri;
    private ImageView ivGallery;


    //// Constructor to initialize values
    public RvGridAdapterAssignment(Context ctx, ArrayList<Uri> mArrayUri) {
        this.ctx = ctx;
        this.mArrayUri = mArrayUri;
    }

    @Override
    public int getCount() {
        return mArrayUri.size();
    }

    @Override
    public Object getItem(int i) {
        return mArrayUri.get(i);
    }

    /**
     * Every item reports id 0, so ids cannot tell items apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // pos and ivGallery keep only the values from the latest getView call.
        this.pos = pos;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new cell is inflated on every call instead of reusing the passed-in view, and
        // setImageURI decodes the image on the calling thread each time.
        view = inflater.inflate(R.layout.rvitem_grid_assignment, viewGroup, false);
        ivGallery = (ImageView) view.findViewById(R.id.ivGallery);
        ivGallery.setImageURI(mArrayUri.get(pos));
        return view;
    }


}
