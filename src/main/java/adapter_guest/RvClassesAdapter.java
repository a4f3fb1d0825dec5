/*
 * Lists classes with their board and medium, each row holding its own horizontal RecyclerView of
 * sections. onBindViewHolder sets three texts from the row's map, then reads the section field.
 * Unless that field is the text "null", it parses the field through Functions.getArrayFromString
 * into a list of maps. It then gives the inner RecyclerView a horizontal layout and a new
 * RvSectionsAdapter over that list. The mSections and rvSectionsAdapter fields are overwritten on
 * every bind, so after scrolling they hold whatever the last bound row produced.
 */
package adapter_guest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_guest.ApiGetGuestDashBoard;

public class RvClassesAdapter extends RecyclerView.Adapter<RvClassesAdapter.MyViewHolder>
{

    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    /**
     * Holds the sections parsed for the row bound most recently. Each row's inner adapter receives
     * the list as it was at that row's bind.
     */
    ArrayList<HashMap<String , String>> mSections = new ArrayList<>();
    Context context;

    //adapters
    RvSectionsAdapter rvSectionsAdapter;

    //functions
    Functions functions;

    public RvClassesAdapter(Context context , ArrayList<HashMap<String,String>>mDataList)
    {
        this.context = context;
        this.mDataList = mDataList;
        // A Functions instance is made once per adapter with the given context and reused for
        // every parse in onBindViewHolder.
        functions = new Functions(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_classes,parent,false);
        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        HashMap<String,String>map = new HashMap<>();
        map = mDataList.get(position);

        //set all data
        holder.tv_class_dashboard.setText(map.get(ApiGetGuestDashBoard.KEY_class_name));
        holder.tv_board_dashboard.setText(map.get(ApiGetGuestDashBoard.KEY_board_name));
        holder.tv_medium_dashboard.setText(map.get(ApiGetGuestDashBoard.KEY_medium_name));

        String sections = map.get(ApiGetGuestDashBoard.KEY_section);
        // The check compares against the four-letter string "null", which is how an absent section
        // list arrives in the map. A Java null value is not equal to it, so it still takes this
        // branch.
        if(!"null".equals(sections))
        {
            // mSections is a field shared by all rows. On JSONException it is set to an empty
            // list, so the nested adapter shows no sections for this row.
            try {
                mSections = functions.getArrayFromString(sections);
            } catch (JSONException e)
            {
                e.printStackTrace();
                mSections = new ArrayList<>();
            }

            // A new horizontal layout manager is set on each bind, so a recycled row never keeps
            // settings from another row. Turning off nested scrolling stops the inner list from
            // taking part in the outer list's nested scrolling.
            holder.rv_class_sections_dashboard.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
            holder.rv_class_sections_dashboard.setNestedScrollingEnabled(false);
            holder.rv_class_sections_dashboard.setItemAnimator(new DefaultItemAnimator());
            // Each bind builds a fresh section adapter, so a row only ever shows its own parsed
            // sections.
            rvSectionsAdapter = new RvSectionsAdapter(context,mSections);
            holder.rv_class_sections_dashboard.setAdapter(rvSectionsAdapter);

        }
        else
        {
            // Removing the adapter clears sections that a recycled holder may still show from an
            // earlier row, so a class without sections shows an empty strip.
            holder.rv_class_sections_dashboard.setAdapter(null);
        }


    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView tv_class_dashboard;
        TextView tv_board_dashboard;
        TextView tv_medium_dashboard;
        RecyclerView rv_class_sections_dashboard;

        public MyViewHolder(@NonNull View view) {
            super(view);

            tv_class_dashboard = view.findViewById(R.id.tv_class_dashboard);
            tv_board_dashboard = view.findViewById(R.id.tv_board_dashboard);
            tv_medium_dashboard = view.findViewById(R.id.tv_medium_dashboard);
            rv_class_sections_dashboard = view.findViewById(R.id.rv_class_sections_dashboard);

        }
    }
}
