/*
 * Shows a fee's applicable months as a read-only grid. Each entry string is printed whole in the
 * year text, and its second dash-separated part is turned into a three-letter month name. The
 * entries come from the caller, such as ClassFeeAdapter, and are held by reference, so any later
 * change to that list appears on the next bind.
 */
package adapter_admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.List;

public class ClassFeeApplicableMonthAdapter extends RecyclerView.Adapter<ClassFeeApplicableMonthAdapter.MyViewHolder> {
    Context context;
    List<String> mDataList = new ArrayList<>();

    public ClassFeeApplicableMonthAdapter(Context context, List<String> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @Override
    public ClassFeeApplicableMonthAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_class_fee_list_inner_design, parent, false);
        return new ClassFeeApplicableMonthAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassFeeApplicableMonthAdapter.MyViewHolder holder, final int position) {
        String str = mDataList.get(position);

        holder.tv_applicable_year.setText(str);

        // For an entry like "2024-04", separated[1] is "04" and parseInt gives 4, shown as "Apr".
        // An entry without a dash throws ArrayIndexOutOfBoundsException, and a non-numeric second
        // part throws NumberFormatException.
        String[] separated = str.split("-");
        int month = Integer.parseInt(separated[1]);

        // Only 1 to 12 map to a name. Any other number leaves the month text unchanged.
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
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_applicable_month,tv_applicable_year;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_applicable_month = (TextView)itemView.findViewById(R.id.tv_applicable_month);
            tv_applicable_year = (TextView)itemView.findViewById(R.id.tv_applicable_year);
        }
    }
}
