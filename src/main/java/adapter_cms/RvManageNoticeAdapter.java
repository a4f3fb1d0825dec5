/*
 * Shows the admin's notice list in rows and lets each notice be switched between "Active" and
 * "InActive" or deleted on the server. Each row is bound from a string map keyed by
 * ApiGetAllNotices constants. The row's switch and delete buttons store the chosen notice id (and,
 * for the switch, the new status) in the shared NOTICE_ID and STATUS fields. They then start an
 * AsyncTask that reads those fields in the background and reports back in onPostExecute. When
 * there is no connection, an indefinite, shaking Snackbar offers RETRY, which calls the same
 * method again. A successful delete relaunches ManageNoticeActivity, while a successful update
 * edits the matching map in place.
 */
package adapter_cms;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.ManageNoticeActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;

import org.json.JSONException;

import webservice_cms.ApiDeleteStudentNotice;
import webservice_cms.ApiGetAllNotices;
import webservice_cms.ApiUpdateStudentNotice;

public class RvManageNoticeAdapter extends RecyclerView.Adapter<RvManageNoticeAdapter.MyViewHolder> {

    /**
     * Used for dialogs, toasts, colour lookups and relaunching ManageNoticeActivity after a
     * delete.
     */
    Context context;


    /**
     * Checked before every network task, so no task is started while offline.
     */
    ConnectionDetector connectionDetector;
    /**
     * A single loader shared by both tasks: shown non-cancellable in onPreExecute and dismissed in
     * onPostExecute.
     */
    CustomProgressLoader customProgressLoader;

    /**
     * Written by the row handlers just before a task is started and read by the tasks, so the most
     * recent click or toggle decides which notice and status are sent.
     */
    String NOTICE_ID, STATUS;
    /**
     * Holds the delete result for DeleteStudentNoticeClass; it is only assigned when
     * deleteStudentNotice returns without a JSONException.
     */
    boolean status;

    /**
     * Length of the Snackbar shake in milliseconds, copied into mDuration.
     */
    private static final int DURATION = 700;

    /**
     * The constructor stores the caller's list reference, so the status edits made in
     * UpdateStudentNotice also change the caller's list.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    /**
     * Kept so that an earlier connection Snackbar is dismissed before a new one is shown, leaving
     * at most one on screen from this adapter.
     */
    Snackbar snackbar;

    /**
     * Kept in a field so the delete task can close the confirmation dialog once the server
     * confirms the delete.
     */
    Dialog dialog;

    protected long mDuration = DURATION;


    public RvManageNoticeAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        connectionDetector = new ConnectionDetector(context);
        customProgressLoader = new CustomProgressLoader(context);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_manage_notice_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The empty map is replaced at once by the list element, so the row reads the shared map
        // directly.
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        holder.tv_date_manage_notice.setText(map.get(ApiGetAllNotices.KEY_date_added));
        String status = map.get(ApiGetAllNotices.KEY_status);
        // A recycled holder still carries the previous item's listener; detach it before setting the state
        holder.switch_update_notice.setOnCheckedChangeListener(null);
        // Only the exact string "Active" gives green text and a checked switch; any other value,
        // such as "InActive", falls to the red, unchecked branch.
        if (status.equals("Active")) {
            holder.tv_status_manage_notice.setText(status);
            holder.tv_status_manage_notice.setTextColor(Color.GREEN);
            // The listener was removed above, so this programmatic check does not send an update
            // request.
            holder.switch_update_notice.setChecked(true);
        } else {
            holder.tv_status_manage_notice.setText(status);
            holder.tv_status_manage_notice.setTextColor(Color.RED);
            holder.switch_update_notice.setChecked(false);
        }



        holder.tv_orderedby_manage_notice.setText(map.get(ApiGetAllNotices.KEY_ordered_by));
        holder.tv_noticedetails_manage_notice.setText(map.get(ApiGetAllNotices.KEY_notice));


        // Opens a confirmation dialog; the delete request is sent only after Yes is pressed.
        holder.ll_delete_notice_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The id is taken from the bound position when the button is clicked and stored in
                // the shared field.
                NOTICE_ID = mDataList.get(position).get(ApiGetAllNotices.KEY_notice_id);

                dialog = new Dialog(context);
                dialog.setContentView(R.layout.custom_dialog_delete_notice);

                Button btn_yes_del_notice = (Button) dialog.findViewById(R.id.btn_yes_del_notice);
                Button btn_no_del_notice = (Button) dialog.findViewById(R.id.btn_no_del_notice);

                btn_yes_del_notice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The dialog stays open while the request runs; it is dismissed only on a
                        // successful delete.
                        deleteStudentNotice(NOTICE_ID);

                    }
                });

                btn_no_del_notice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        dialog.dismiss();

                    }
                });

                dialog.show();


            }
        });


        // Attached after the switch state is set, so only user toggles reach this listener.
        holder.switch_update_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The text colour changes at once, but the status label text changes only after
                // the server confirms in UpdateStudentNotice.onPostExecute.
                if (isChecked) {


                    STATUS = "Active";
                    holder.tv_status_manage_notice.setTextColor(Color.GREEN);
                    NOTICE_ID = mDataList.get(position).get(ApiGetAllNotices.KEY_notice_id);
                    updateStudentNotice(holder, isChecked);

                } else {

                    NOTICE_ID = mDataList.get(position).get(ApiGetAllNotices.KEY_notice_id);
                    STATUS = "InActive";
                    holder.tv_status_manage_notice.setTextColor(Color.RED);
                    updateStudentNotice(holder, isChecked);


                }


            }
        });






    }

    /**
     * Starts the delete task when online; otherwise shows a RETRY Snackbar whose action calls this
     * method again with the same id, so connectivity is checked again on each retry.
     */
    private void deleteStudentNotice(final String notice_id) {

        if (connectionDetector.isConnectingToInternet()) {
            new DeleteStudentNoticeClass(notice_id).execute();
        }
        else {
            if (snackbar != null) {
                snackbar.dismiss();
            }

            // Anchored to the static ManageNoticeActivity.rlParent view, so that activity must
            // have set it before this is reached.
            snackbar = Snackbar.make(ManageNoticeActivity.rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            deleteStudentNotice(notice_id);

                        }
                    });


            View sbView = snackbar.getView();

            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color_shade3));

            // Looks up the Snackbar's message TextView by its snackbar_text resource id so it can
            // be recoloured white.
            TextView textView = (TextView) sbView.findViewById(com.sa90.materialarcmenu.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));



            int actionTextColor = ContextCompat.getColor(context, R.color.white);

            snackbar.setActionTextColor(actionTextColor);


            // The shake starts before show, running for mDuration milliseconds on the Snackbar's
            // view.
            shakeAnimation(sbView);

            snackbar.show();


        }

    }

    /**
     * Sends one delete request for the id given to its constructor and reports the result through
     * the outer status field.
     */
    private class DeleteStudentNoticeClass extends AsyncTask<String, String, String> {

        String mNotice_id;

        public DeleteStudentNoticeClass(String notice_id) {

            mNotice_id = notice_id;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... params) {
            // The API object is built with the static ManageNoticeActivity.mActivity, not with
            // this adapter's context.
            ApiDeleteStudentNotice apiDeleteStudentNotice = new ApiDeleteStudentNotice(ManageNoticeActivity.mActivity);
            try {
                status = apiDeleteStudentNotice.deleteStudentNotice(mNotice_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns null; the result reaches onPostExecute only through the outer status field.
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            customProgressLoader.dismiss();

            // On success the list is reloaded by starting ManageNoticeActivity again, rather than
            // by removing the item from mDataList.
            if (status) {
                Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

                Intent intent = new Intent(context, ManageNoticeActivity.class);
                context.startActivity(intent);

            } else {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Carries the holder and the switch state into the task and into any RETRY, so a retry updates
     * the same row.
     */
    private void updateStudentNotice(final MyViewHolder holder, final boolean isChecked) {


        if (connectionDetector.isConnectingToInternet()) {
            new UpdateStudentNotice(holder, isChecked).execute();
        }
        else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(ManageNoticeActivity.rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            updateStudentNotice(holder, isChecked);

                        }
                    });


            View sbView = snackbar.getView();

            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color_shade3));

            TextView textView = (TextView) sbView.findViewById(com.sa90.materialarcmenu.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));


            int actionTextColor = ContextCompat.getColor(context, R.color.white);

            snackbar.setActionTextColor(actionTextColor);


            shakeAnimation(sbView);

            snackbar.show();


        }


    }

    /**
     * Sends the status change and, on success, updates the row label and the matching list
     * entries; it reads the outer NOTICE_ID and STATUS when doInBackground runs.
     */
    private class UpdateStudentNotice extends AsyncTask<String, String, String> {

        Boolean mChecked;
        MyViewHolder mHolder;

        public UpdateStudentNotice(MyViewHolder holder, boolean isChecked) {

            mChecked = isChecked;
            mHolder = holder;

        }

        /**
         * This field shadows the outer status field, so update results never mix with delete
         * results.
         */
        public boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... params) {
            ApiUpdateStudentNotice apiUpdateStudentNotice = new ApiUpdateStudentNotice(ManageNoticeActivity.mActivity);
            try {
                status = apiUpdateStudentNotice.updateStudentNotice(NOTICE_ID, STATUS);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            customProgressLoader.dismiss();

            if (status) {
                Toast.makeText(context, "Updated", Toast.LENGTH_SHORT).show();

                // A local variable that shadows the outer STATUS field; it is computed from the
                // switch state this task was created with.
                String STATUS;
                if (mChecked) {

                    STATUS = "Active";

                    mHolder.tv_status_manage_notice.setText("Active");
                }
                else {

                    STATUS = "InActive";

                    mHolder.tv_status_manage_notice.setText("InActive");
                }

                // Every map whose id matches NOTICE_ID (ignoring case) gets the new status, so a
                // later rebind shows it; for example, switching a notice off stores "InActive"
                // under KEY_status.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).get(ApiGetAllNotices.KEY_notice_id).equalsIgnoreCase(NOTICE_ID)) {

                        mDataList.get(i).put(ApiGetAllNotices.KEY_status, STATUS);

                    }
                }



            } else {
                // Here the label and the list keep their old status, while the switch position and
                // text colour stay as the user left them.
                Toast.makeText(context, "Not-Updated", Toast.LENGTH_SHORT).show();

            }


        }
    }

    /**
     * Moves the view sideways through the listed translationX values, swinging between -25 and 25
     * pixels, over mDuration milliseconds.
     */
    private void shakeAnimation(View sbView) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(sbView, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0);

        animator.setDuration(mDuration).start();

    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the row's views once, so binding only sets their values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView tv_date_manage_notice, tv_status_manage_notice,
                tv_orderedby_manage_notice, tv_noticedetails_manage_notice;
        LinearLayout ll_delete_notice_item;
        /**
         * The bind code sets this switch's state with its listener removed, then reattaches a
         * listener for each row.
         */
        Switch switch_update_notice;


        public MyViewHolder(View itemView) {
            super(itemView);

            tv_date_manage_notice = (TextView) itemView.findViewById(R.id.tv_date_manage_notice);
            tv_status_manage_notice = (TextView) itemView.findViewById(R.id.tv_status_manage_notice);
            tv_orderedby_manage_notice = (TextView) itemView.findViewById(R.id.tv_orderedby_manage_notice);
            tv_noticedetails_manage_notice = (TextView) itemView.findViewById(R.id.tv_noticedetails_manage_notice);
            ll_delete_notice_item = (LinearLayout) itemView.findViewById(R.id.ll_delete_notice_item);
            switch_update_notice = (Switch) itemView.findViewById(R.id.switch_update_notice);


        }
    }


}
