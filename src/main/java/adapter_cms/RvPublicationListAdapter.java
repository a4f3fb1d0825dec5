/*
 * Lists publications with a name and an address, each read from a map by the
 * ApiGetAccessoriesPublication keys. The caller's list is held by reference, so the row count and
 * contents follow that list and refresh once the adapter is notified.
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

import webservice_cms.ApiGetAccessoriesPublication;

public class RvPublicationListAdapter extends RecyclerView.Adapter<RvPublicationListAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;

    public RvPublicationListAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.rvitem_publication_list, group, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

        HashMap<String, String> map=new HashMap<>();
        // The row's map is looked up by position, so the list must still hold that entry at bind
        // time; a missing key passes null to setText.
        map = mDataList.get(i);
        myViewHolder.tv_publication_name.setText(map.get(ApiGetAccessoriesPublication.KEY_publication_name));
        myViewHolder.tv_publication_address.setText(map.get(ApiGetAccessoriesPublication.KEY_address));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_publication_name,tv_publication_address;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both text views are found once per holder, so binding a recycled row only replaces
            // the text.
            tv_publication_name=itemView.findViewById(R.id.tv_publication_name);
            tv_publication_address=itemView.findViewById(R.id.tv_publication_address);
        }
    }
}
