/*
 * Shows a grid of candidate months in the same cell layout as ClassFeeApplicableMonthAdapter and
 * lets the user toggle each month in or out of a selection. mDataList holds every offered month,
 * and the static mApplicableMonth holds the selection. Each bind colours a cell primary or grey by
 * checking the selection. Each tap adds or removes that month and then rebinds all cells. Because
 * the selection is static and the constructor assigns the caller's list to it, taps change the
 * caller's own list, and the most recently constructed adapter decides which list every instance
 * edits.
 */
package adapter_admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.List;

public class ClassFeeApplicableMonthAdapter2 extends RecyclerView.Adapter<ClassFeeApplicableMonthAdapter2.MyViewHolder> {
    Context context;
    List<String> mDataList = new ArrayList<>();
    /**
     * Shared by all instances. After construction it is the caller's own list rather than a copy,
     * so the caller can read the user's choices straight from it.
     */
    public static List<String> mApplicableMonth= new ArrayList<>();

    public ClassFeeApplicableMonthAdapter2(Context context, ArrayList<String> mDataList, List<String> mApplicableMonth) {
        this.context = context;
        this.mDataList = mDataList;
        ClassFeeApplicableMonthAdapter2.mApplicableMonth = mApplicableMonth;
    }

    @Override
    public ClassFeeApplicableMonthAdapter2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_class_fee_list_inner_design, parent, false);
        return new ClassFeeApplicableMonthAdapter2.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassFeeApplicableMonthAdapter2.MyViewHolder holder, final int position) {
        String str = mDataList.get(position);
        holder.tv_applicable_year.setText(str);

        //----  highlight applicable months, grey out the rest --------------------------------------
        if (isMonthApplicable(str)){
            holder.rlMonth.setBackgroundResource(R.drawable.bg_circle_outline_primary);
            holder.tv_applicable_year.setBackgroundResource(R.drawable.colored_bg_round);
            holder.tv_applicable_month.setTextColor(context.getResources().getColor(R.color.black8));
        }else {
            holder.rlMonth.setBackgroundResource(R.drawable.bg_circle_outline_grey);
            holder.tv_applicable_year.setBackgroundResource(R.drawable.colored_bg_round_grey);
            holder.tv_applicable_month.setTextColor(context.getResources().getColor(R.color.black3));
        }
        //--------------------------------------------------------------------------

        String[] separated = str.split("-");
        int month = Integer.parseInt(separated[1]);

        if (month == 1){
            holder.tv_applicable_month.setText("Jan");
        }else  if (month == 2){
            holder.tv_applicable_month.setText("Feb");
        }else  if (month == 3){
            holder.tv_applicable_month.setText("Mar");
        }else  if (month == 4){
            holder.tv_applicable_month.setText("Apr");
        }else  if (month == 5){
            holder.tv_applicable_month.setText("May");
        }else  if (month == 6){
            holder.tv_applicable_month.setText("Jun");
        }else  if (month == 7){
            holder.tv_applicable_month.setText("Jul");
        }else  if (month == 8){
            holder.tv_applicable_month.setText("Aug");
        }else  if (month == 9){
            holder.tv_applicable_month.setText("Sep");
        }else  if (month == 10){
            holder.tv_applicable_month.setText("Oct");
        }else  if (month == 11){
            holder.tv_applicable_month.setText("Nov");
        }else  if (month == 12){
            holder.tv_applicable_month.setText("Dec");
        }

        //------- Add Applicable month by clicking ---------------------------------------------
        holder.rlMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the month at the position captured at bind time, then toggles it: a
                // selected month is removed, and an unselected one is appended to the end of the
                // selection.
                String str = mDataList.get(position);

                if (isMonthApplicable(str)){
                    mApplicableMonth.remove(str);
                }else{
                    mApplicableMonth.add(str);
                }

                // Rebinds every cell, because only a rebind reapplies the highlight colours for
                // the changed selection.
                ClassFeeApplicableMonthAdapter2.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_applicable_month,tv_applicable_year;
        RelativeLayout rlMonth;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_applicable_month = (TextView)itemView.findViewById(R.id.tv_applicable_month);
            tv_applicable_year = (TextView)itemView.findViewById(R.id.tv_applicable_year);
            rlMonth = (RelativeLayout)itemView.findViewById(R.id.rl_month_rvitem_class_feelist_inner_design);
        }
    }

    /**
     * Linear scan that returns true on the first case-insensitive match. An empty selection gives
     * false.
     */
    private boolean isMonthApplicable(String aMonth){
        boolean isApplicableMonth = false;

        for (int i1 = 0; i1 < mApplicableMonth.size(); i1++) {
            if (aMonth.equalsIgnoreCase(mApplicableMonth.get(i1))){
                return true;
            }
        }
        return isApplicableMonth;
    }
}
