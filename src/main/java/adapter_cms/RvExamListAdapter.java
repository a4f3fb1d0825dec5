/*
 * Shows exams in a RecyclerView, one row per map of string fields from the exam list API, with a
 * separate layout for upcoming, finished and live exams. getItemViewType reads each row's status
 * and returns one of three type codes. onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder copies the status, name, start date and class into that holder's text
 * views. Only finished-exam rows get a click action, which opens ClassResultActivity with that
 * row's exam and session details as extras.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.ClassResultActivity;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetExamList;

public class RvExamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type codes returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct because RecyclerView reuses a recycled holder only for rows of the same type.
     */
    public static final int EXAM_STATUS_UPCOMMING = 0;
    public static final int EXAM_STATUS_OVER = 1;
    public static final int EXAM_STATUS_LIVE = 2;
    /**
     * Rows as maps keyed by the ApiGetExamList KEY_ constants; the empty list set here is replaced
     * by the constructor's argument, which is used as is.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    Context context;

    /**
     * Instance fields rewritten by every finished-row bind, so they hold only the last bound row's
     * values; the click handler must not read them directly.
     */
    String examid,sessionid,examname,examdate,partici_class;

    public RvExamListAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;

        this.mDataList = mDataList;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View v;
        // getItemViewType only ever returns one of these three codes, so one branch always runs
        // and a non-null holder is returned.
        switch (viewType) {
            case EXAM_STATUS_UPCOMMING:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_upcomming_exams, parent, false);
                viewHolder = new ExamUpcommingViewHolder(v);
                break;
            case EXAM_STATUS_OVER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_over_exaams, parent, false);
                viewHolder = new ExamOverViewHolder(v);
                break;

            case EXAM_STATUS_LIVE:

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_live_exams, parent, false);
                viewHolder = new ExamLiveViewHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        // The holder's class was fixed by getItemViewType for this position, so exactly one of the
        // three instanceof blocks runs.
        if (viewHolder instanceof ExamUpcommingViewHolder){
            ExamUpcommingViewHolder examUpcommingViewHolder=(ExamUpcommingViewHolder)viewHolder;

            examUpcommingViewHolder.tv_status_upcomming.setText(map.get(ApiGetExamList.KEY_status));
            examUpcommingViewHolder.tv_exam_name_st_upcomming.setText(map.get(ApiGetExamList.KEY_exam_name));
            examUpcommingViewHolder.tv_exam_date_st_upcomming.setText(map.get(ApiGetExamList.KEY_start_date));
            // The class value gets a literal suffix, e.g. "10" shows as "10 class"; a missing key
            // shows as "null class" because string concatenation turns null into the text null.
            examUpcommingViewHolder.tv_participating_class_st_upcomming.setText(map.get(ApiGetExamList.KEY_participating_class)+
            " class");
        }


        if (viewHolder instanceof ExamOverViewHolder){
            ExamOverViewHolder examOverViewHolder=(ExamOverViewHolder)viewHolder;

            examOverViewHolder.tv_status_over.setText(map.get(ApiGetExamList.KEY_status));
            examOverViewHolder.tv_exam_name_st_over.setText(map.get(ApiGetExamList.KEY_exam_name));
            examOverViewHolder.tv_exam_date_st_over.setText(map.get(ApiGetExamList.KEY_start_date));
            examOverViewHolder.tv_participating_class_st_over.setText(map.get(ApiGetExamList.KEY_participating_class)+
                    " class");

            examid=map.get(ApiGetExamList.KEY_exam_id);
            sessionid=map.get(ApiGetExamList.KEY_session_id);
            examname=map.get(ApiGetExamList.KEY_exam_name);
            examdate=map.get(ApiGetExamList.KEY_start_date);
            partici_class=map.get(ApiGetExamList.KEY_participating_class);

            // Capture this row's values so the click opens the exam of this row
            final String itemExamId=examid;
            final String itemSessionId=sessionid;
            final String itemExamName=examname;
            final String itemExamDate=examdate;
            final String itemPartiClass=partici_class;

            // The listener is set again on every bind, replacing the one from the holder's
            // previous row, so a recycled holder opens the exam it now shows.
            examOverViewHolder.tv_result_over.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ClassResultActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity; CLEAR_TOP removes activities above an existing ClassResultActivity
                    // in the task instead of stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Extras go under literal string keys, so any renaming here has to be matched
                    // wherever these extras are read.
                    intent.putExtra("examid",itemExamId);
                    intent.putExtra("sessionid",itemSessionId);
                    intent.putExtra("examname",itemExamName);
                    intent.putExtra("examdate",itemExamDate);
                    intent.putExtra("partici_class",itemPartiClass);
                    context.startActivity(intent);
                }
            });
        }


        if (viewHolder instanceof ExamLiveViewHolder){
            ExamLiveViewHolder examLiveViewHolder=(ExamLiveViewHolder)viewHolder;

            examLiveViewHolder.tv_status_live.setText(map.get(ApiGetExamList.KEY_status));
            examLiveViewHolder.tv_exam_name_st_live.setText(map.get(ApiGetExamList.KEY_exam_name));
            examLiveViewHolder.tv_exam_date_st_live.setText(map.get(ApiGetExamList.KEY_start_date));
            examLiveViewHolder.tv_exam_date_st_live.setText(map.get(ApiGetExamList.KEY_start_date));
            examLiveViewHolder.tv_participating_class_st_live.setText(map.get(ApiGetExamList.KEY_participating_class)+
                    " class");
        }

    }

    @Override
    public int getItemCount() {
        if (mDataList == null) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Status is matched ignoring case: "Upcoming" or "UPCOMING" gives the upcoming layout and
        // "over" the finished one. Any other value, e.g. "Live" or "Ongoing", falls through to the
        // live layout. The status must be present, because equalsIgnoreCase is called on it.
        if (mDataList.get(position).get(ApiGetExamList.KEY_status).equalsIgnoreCase("Upcoming")) {
            return EXAM_STATUS_UPCOMMING;
        } else if (mDataList.get(position).get(ApiGetExamList.KEY_status).equalsIgnoreCase("Over")) {
            return EXAM_STATUS_OVER;
        } else  {
            return EXAM_STATUS_LIVE;
        }
    }
    /**
     * Text views are looked up once per inflated view, so binding does not repeat findViewById.
     */
    public static class ExamUpcommingViewHolder extends RecyclerView.ViewHolder{
        TextView  tv_status_upcomming,tv_exam_name_st_upcomming,tv_exam_date_st_upcomming,tv_participating_class_st_upcomming;
        public ExamUpcommingViewHolder(View itemView) {
            super(itemView);

            tv_status_upcomming=(TextView)itemView.findViewById(R.id.tv_status_upcomming);
            tv_exam_name_st_upcomming=(TextView)itemView.findViewById(R.id.tv_exam_name_st_upcomming);
            tv_exam_date_st_upcomming=(TextView)itemView.findViewById(R.id.tv_exam_date_st_upcomming);
            tv_participating_class_st_upcomming=(TextView)itemView.findViewById(R.id.tv_participating_class_st_upcomming);

        }

    }
    /**
     * tv_result_over is the only view in these holders that receives a click listener.
     */
    public static class ExamOverViewHolder extends RecyclerView.ViewHolder{
        TextView tv_status_over,tv_exam_name_st_over,tv_exam_date_st_over,tv_participating_class_st_over,
                tv_result_over;
        public ExamOverViewHolder(View itemView) {
            super(itemView);

            tv_status_over=(TextView)itemView.findViewById(R.id.tv_status_over);
            tv_exam_name_st_over=(TextView)itemView.findViewById(R.id.tv_exam_name_st_over);
            tv_exam_date_st_over=(TextView)itemView.findViewById(R.id.tv_exam_date_st_over);
            tv_participating_class_st_over=(TextView)itemView.findViewById(R.id.tv_participating_class_st_over);
            tv_result_over=(TextView)itemView.findViewById(R.id.tv_result_over);
        }
    }

    public static class ExamLiveViewHolder extends RecyclerView.ViewHolder{
        TextView  tv_status_live,tv_exam_name_st_live,tv_exam_date_st_live,tv_participating_class_st_live;
        public ExamLiveViewHolder(View itemView) {
            super(itemView);

            tv_status_live=(TextView)itemView.findViewById(R.id.tv_status_live);
            tv_exam_name_st_live=(TextView)itemView.findViewById(R.id.tv_exam_name_st_live);
            tv_exam_date_st_live=(TextView)itemView.findViewById(R.id.tv_exam_date_st_live);
            tv_participating_class_st_live=(TextView)itemView.findViewById(R.id.tv_participating_class_st_live);

        }
    }
}
