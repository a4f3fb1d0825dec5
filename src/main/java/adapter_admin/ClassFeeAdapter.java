/*
 * Binds each class fee record, a map of string fields keyed by ApiGetClassFeeList constants, to a
 * list row that shows the fee name, the value with a rupee prefix and the mode. Each row also gets
 * a nested four-column grid of its applicable months, drawn by ClassFeeApplicableMonthAdapter. The
 * class, section and selected position given to the constructor are the same for every row. They
 * are only forwarded, together with the row's own fee fields and month list, to
 * EditClassFeeActivity when that row's edit control is tapped. The delete control only shows a
 * toast.
 */
package adapter_admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.EditClassFeeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import network.Functions;

import webservice_admin.ApiGetClassFeeList;

public class ClassFeeAdapter extends RecyclerView.Adapter<ClassFeeAdapter.MyViewHolder> {
    /**
     * Used for the toast and for starting the edit screen, while context below holds the
     * application context and serves the layout manager, the nested adapter and the bottom-sheet
     * inflation.
     */
    Activity mActivity;
    BottomSheetDialog dialog;
    Functions functions;
    Context context;
    /**
     * Rows in display order, held by reference, so getItemCount and every bind read whatever the
     * owner currently has in the list.
     */
    ArrayList<HashMap<String, String>> mDataList;
    String CLASS_ID,SECTION_ID,CLASS_NAME,SECTION_NAME;
    /**
     * Received as the constructor's last argument and only passed on, converted to a String, in
     * the edit intent.
     */
    int SELECTED_POSITION;
    /**
     * Reassigned on every bind that has months, so it refers to the nested adapter of the most
     * recently bound row rather than to any particular row.
     */
    ClassFeeApplicableMonthAdapter classFeeApplicableMonthAdapter;

    public ClassFeeAdapter(Activity mActivity, ArrayList<HashMap<String, String>> mDataList,String CLASS_ID,String SECTION_ID,String CLASS_NAME,String SECTION_NAME, int i) {
        this.mActivity = mActivity;
        this.context = mActivity.getApplicationContext();
        this.mDataList = mDataList;
        this.CLASS_ID = CLASS_ID;
        this.SECTION_ID = SECTION_ID;
        this.CLASS_NAME = CLASS_NAME;
        this.SECTION_NAME = SECTION_NAME;
        this.SELECTED_POSITION = i;
    }

    @Override
    public ClassFeeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_class_fee_list, parent, false);
        return new ClassFeeAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassFeeAdapter.MyViewHolder holder, final int position) {
        // Starts as an empty list, so a row without months still hands the edit screen an empty
        // list instead of null.
        List<String> mApplicableMonth = new ArrayList<>();
        HashMap<String, String> mAllApplicableMonth = new HashMap<>();
        final HashMap<String, String> mHashMap = mDataList.get(position);

        // String concatenation turns a missing key into the literal text "null", giving "null : ".
        holder.tv_fee_name.setText(mHashMap.get(ApiGetClassFeeList.KEY_fee_name)+" : ");
        holder.tv_fee_value.setText("₹ "+mHashMap.get(ApiGetClassFeeList.KEY_fee_value));
        holder.tv_recept_mode.setText(mHashMap.get(ApiGetClassFeeList.KEY_mode));

        String str = mHashMap.get(ApiGetClassFeeList.KEY_applicable_month);

        // A value such as "2024-04,2024-05" becomes two entries and a grid of two cells. Each
        // entry needs a dash followed by a month number, because the nested adapter parses it that
        // way.
        if (str != null && !str.isEmpty()){
            String[] separated = str.split(",");
            // Copied into an ArrayList: the edit screen adds and removes months in this list,
            // which a fixed-size Arrays.asList list refuses.
            mApplicableMonth = new ArrayList<>(Arrays.asList(separated));

            // Four month cells per grid row. Nested scrolling is off so the inner grid does not
            // scroll on its own inside the outer list.
            holder.rv_class_fee_list_inner.setLayoutManager(new GridLayoutManager(context, 4));
            holder.rv_class_fee_list_inner.setNestedScrollingEnabled(false);
            holder.rv_class_fee_list_inner.setItemAnimator(new DefaultItemAnimator());
            classFeeApplicableMonthAdapter = new ClassFeeApplicableMonthAdapter(context, mApplicableMonth);
            holder.rv_class_fee_list_inner.setAdapter(classFeeApplicableMonthAdapter);
        } else {
            // A recycled holder may still show an earlier row's grid, so rows without months
            // detach any adapter.
            holder.rv_class_fee_list_inner.setAdapter(null);
        }

        holder.llDeleteFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity, "Comming Soon", Toast.LENGTH_LONG).show();
            }
        });

        //----- Set Value Of all Applicale Month for Edit fee --------------------------------------
        final List<String> finalMApplicableMonth = mApplicableMonth;
        // The listener keeps the position from bind time and reads that row's fields again when
        // tapped. Every value travels as a String extra except the month list, which goes as a
        // Serializable ArrayList.
        holder.llEditFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String FEE_NAME = mDataList.get(position).get(ApiGetClassFeeList.KEY_fee_name);
                String FEE_ID = mDataList.get(position).get(ApiGetClassFeeList.KEY_fee_id);
                String MODE_NAME = mDataList.get(position).get(ApiGetClassFeeList.KEY_mode);
                String MODE_ID = mDataList.get(position).get(ApiGetClassFeeList.KEY_mode_id);
                String FEE_VALUE = mDataList.get(position).get(ApiGetClassFeeList.KEY_fee_value);
                String FEE_VALUE_READMISSION = mDataList.get(position).get(ApiGetClassFeeList.KEY_fee_value_for_existing_student);

                Intent i = new Intent(mActivity, EditClassFeeActivity.class);
                i.putExtra("FEE_NAME",FEE_NAME);
                i.putExtra("FEE_ID",FEE_ID);
                i.putExtra("MODE_NAME",MODE_NAME);
                i.putExtra("MODE_ID",MODE_ID);
                i.putExtra("FEE_VALUE",FEE_VALUE);
                i.putExtra("FEE_VALUE_READMISSION",FEE_VALUE_READMISSION);
                i.putExtra("FEE_APPLICABLE_MONTH", (Serializable) finalMApplicableMonth);

                i.putExtra("CLASS_ID",CLASS_ID);
                i.putExtra("CLASS_NAME",CLASS_NAME);
                i.putExtra("SECTION_ID",SECTION_ID);
                i.putExtra("SECTION_NAME",SECTION_NAME);
                i.putExtra("SELECTED_POSITION",String.valueOf(SELECTED_POSITION));

                // Started from the activity rather than the application context, so no new-task
                // flag is needed.
                mActivity.startActivity(i);

            }
        });
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the three texts, the nested months grid and the edit and delete containers once per
     * inflated row view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_fee_name,tv_fee_value,tv_recept_mode;
        RecyclerView rv_class_fee_list_inner;
        LinearLayout llEditFee,llDeleteFee;
        public MyViewHolder(View itemView) {
            super(itemView);

            tv_fee_name = (TextView)itemView.findViewById(R.id.tv_fee_name);
            tv_fee_value = (TextView)itemView.findViewById(R.id.tv_fee_value);
            tv_recept_mode = (TextView)itemView.findViewById(R.id.tv_recept_mode);
            rv_class_fee_list_inner = (RecyclerView)itemView.findViewById(R.id.rv_class_fee_list_inner);
            llEditFee = (LinearLayout)itemView.findViewById(R.id.ll_edit_fee_rvitem_class_fee_list);
            llDeleteFee = (LinearLayout)itemView.findViewById(R.id.ll_delete_fee_rvitem_class_fee_list);
        }
    }

    /**
     * Builds and shows a delete confirmation sheet. The close icon dismisses it, and the done
     * button does nothing when tapped.
     */
    private void BottomSheetDialogAlert() {
        //----- Bottom sheet dialogue for Comfirmation - Delete --------------------------------
        dialog = new BottomSheetDialog(mActivity);
        final View dialog1 = View.inflate(context, R.layout.bottomsheet_class_fee_delete_confirmation, null);
        Button btnDone = (Button) dialog1.findViewById(R.id.btn_done_bottomsheet_class_fee_delete_confirmation);
        ImageView ivClose = (ImageView) dialog1.findViewById(R.id.iv_close_bottomsheet_class_fee_delete_confirmation);
        dialog.setContentView(dialog1);
        dialog.show();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
