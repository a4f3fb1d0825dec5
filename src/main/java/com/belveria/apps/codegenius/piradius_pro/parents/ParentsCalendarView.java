/*
 * Shows one month as a six-week grid of day cells, styles each day from a list of date/status
 * maps, and reports navigation and day taps to a listener. The attribute constructors inflate the
 * layout, read the title format, look up the child views and wire their listeners. The prev/next
 * buttons move the shared currentDate by one month, and updateCalendar rebuilds the 42 cells and
 * the header from it. While drawing, the grid's adapter reads this view's currentDate,
 * SELECTED_DATE and future-date flag, so changes to them appear only after the next updateCalendar
 * or adapter refresh. Days are matched as zero-padded "yyyy-MM-dd" strings.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ParentsCalendarView extends LinearLayout {

    /**
     * Six rows of seven days; the worst case of six leading days plus 31 days needs 37 cells, so
     * every month fits.
     */
    private static final int DAYS_COUNT = 42;

    private static final String DATE_FORMAT = "MMM yyyy";

    private static final String LOGTAG = "Calendar View";
    private ImageView btnPrev;
    private ImageView btnNext;
    private TextView txtDate;
    private GridView grid;

    private LinearLayout header;

    /**
     * Month being shown. It keeps the clock time from when it was created, and every grid cell's
     * Date inherits that time of day.
     */
    private Calendar currentDate = Calendar.getInstance();

    private EventHandler eventHandler = null;

    /**
     * Read in getView; when true, days after the current moment are greyed out unless their status
     * exempts them.
     */
    Boolean FLAG_FUTURE_DATE_DISABLED = false;

    /**
     * Status names compared case-insensitively against each event map's "STATUS" value; a value
     * matching none of them leaves the cell's default look.
     */
    String TAG_TAKEN = "Taken";
    String TAG_NOT_TAKEN = "Not Taken";
    String TAG_ASSIGNED = "Assigned";
    String TAG_NOT_ASSIGNED = "Not Assigned";
    String TAG_SUNDAY = "Sunday";
    String TAG_HOLIDAY = "Holiday";
    String TAG_PRESENT = "P";
    String TAG_ABSENT = "A";
    String TAG_LEAVE = "L";
    String TAG_ON_LEAVE = "OnLeave";

    /**
     * Key in the same "yyyy-MM-dd" form as the cell keys built in getView; while it is null, no
     * cell gets the selected drawables, because equalsIgnoreCase(null) is false.
     */
    String SELECTED_DATE;

    CalendarAdapter calendarAdapter;

    private String dateFormat;

    /**
     * Header colours indexed by season number: 0 summer, 1 fall, 2 winter, 3 spring.
     */
    int[] rainbow = {R.color.summer, R.color.fall, R.color.winter, R.color.spring};

    /**
     * Season number per Calendar.MONTH index, e.g. index 0 (January) gives 2, which picks
     * R.color.winter from rainbow.
     */
    int[] monthSeason = {2, 2, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2};

    /**
     * Unlike the other two constructors, this one does not inflate the layout or look up the child
     * views.
     */
    public ParentsCalendarView(Context context) {
        super(context);
    }

    public ParentsCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public ParentsCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context, attrs);
    }

    /**
     * Load control xml layout
     */
    private void initControl(Context context, AttributeSet attrs)
    {
        // Inflating with this view as the root adds the layout's views as children, so the
        // findViewById calls in assignUiElements must run after this line.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.parents_control_calendar, this);

        loadDateFormat(attrs);
        assignUiElements();
        assignClickHandlers();
    }

    private void loadDateFormat(AttributeSet attrs)
    {
        // Index 0 below is the first attribute of the CalendarView styleable; the TypedArray is
        // recycled in finally even if reading fails.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);

        try
        {
            // try to load provided date format (first styleable attribute), and fallback to default otherwise
            dateFormat = ta.getString(0);
            if (dateFormat == null)
                dateFormat = DATE_FORMAT;
        }
        finally
        {
            ta.recycle();
        }
    }

    private void assignUiElements()
    {
        // layout is inflated, assign local variables to components
        header = (LinearLayout) findViewById(R.id.calendar_header);
        btnPrev = (ImageView) findViewById(R.id.calendar_prev_button);
        btnNext = (ImageView) findViewById(R.id.calendar_next_button);
        txtDate = (TextView) findViewById(R.id.calendar_date_display);
        grid = (GridView) findViewById(R.id.calendar_grid);
    }


    /**
     * Stores the date as the zero-padded key used to pick "selected" drawables; the grid is not
     * redrawn here, so the change shows on the next updateCalendar or adapter refresh.
     */
    public void selectedDate(Date date){

        // getting year, month and day
        // using simple date format
        SimpleDateFormat s = new SimpleDateFormat("dd");
        String format = s.format(date);

        // Day of month parsed back from the two-digit "dd" text, e.g. "07" gives 7.
        int day_of_month = Integer.valueOf(format);

        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // getMonth is zero-based, so the +1 below turns March (2) into 3, which is then padded to
        // "03".
        int month = date.getMonth() ;
        int year = c.get(Calendar.YEAR);



        month = month+1;

        String mnth_string;

        if (month <= 9){
            mnth_string = String.valueOf(month);
            mnth_string = "0"+mnth_string;

        }else {

            mnth_string = String.valueOf(month);

        }


        String date_string;

        if (day_of_month <= 9){

            date_string = String.valueOf(day_of_month);
            date_string = "0"+date_string;
        }else {

            date_string = String.valueOf(day_of_month);

        }


        // For day 5 of March this gives year + "-03-05".
        SELECTED_DATE = year+"-"+mnth_string+"-"+date_string;

    }




    /**
     * The next, previous and tap listeners call eventHandler without a null check, so
     * setEventHandler must run before the user can press them. Only the long-press listener checks
     * for null.
     */
    private void assignClickHandlers() {

            // add one month and notify the handler
            btnNext.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Only the month moves; the grid and title stay as they are until
                    // updateCalendar is called.
                    currentDate.add(Calendar.MONTH, 1);
                    eventHandler.onNextPress();
                }
            });

            // subtract one month and notify the handler
            btnPrev.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    currentDate.add(Calendar.MONTH, -1);
                    eventHandler.onPrevPress();
                }
            });

            // long-pressing a day
            grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // handle long-press
                    if (eventHandler == null)
                        return false;

                    // Returning true consumes the long press, so no normal click follows it.
                    eventHandler.onDayLongPress((Date) parent.getItemAtPosition(position));
                    return true;
                }
            });

            grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    eventHandler.onDayPress((Date) parent.getItemAtPosition(position));
                }
            });

    }


    public void updateCalendar() {

        updateCalendar(null);
    }


    /**
     * Display dates correctly in grid
     */
    public void updateCalendar(ArrayList<HashMap<String, String>> events) {


        ArrayList<Date> cells = new ArrayList<>();
        // A clone is used so that walking through the cells does not move the displayed month.
        Calendar calendar = (Calendar) currentDate.clone();


        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Calendar.SUNDAY = 1, so a month starting on Wednesday (4) gives
        // cell 3, and the walk back moves three days to the Sunday that opens the grid.
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // move calendar backwards to the beginning of the week
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // fill cells
        while (cells.size() < DAYS_COUNT)
        {
            // Each cell is a separate Date snapshot taken before the calendar moves one day
            // forward, so cells can run into the previous and next months.
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // update grid
        calendarAdapter = new CalendarAdapter(getContext(), cells, events);
        // A new adapter is made on every refresh, replacing the one that setFutureDateDisabled
        // notifies.
        grid.setAdapter(calendarAdapter);

        // update title
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        txtDate.setText(sdf.format(currentDate.getTime()));


        int month = currentDate.get(Calendar.MONTH);
        // The season is taken from the shown month, e.g. Calendar.MONTH 6 gives season 0 and the
        // summer colour.
        int season = monthSeason[month];
        int color = rainbow[season];

        header.setBackgroundColor(getResources().getColor(color));

    }


    /**
     * Assign event handler to be passed needed events
     */
    public void setEventHandler(EventHandler eventHandler)
    {
        this.eventHandler = eventHandler;
    }

    /**
     * calendarAdapter is assigned only in updateCalendar, so this method needs at least one
     * earlier updateCalendar call. notifyDataSetChanged makes getView reapply the flag to every
     * cell.
     */
    public void setFutureDateDisabled(Boolean FLAG_FUTURE_DATE_DISABLED) {
        this.FLAG_FUTURE_DATE_DISABLED = FLAG_FUTURE_DATE_DISABLED;

        calendarAdapter.notifyDataSetChanged();

    }

    /**
     * This interface defines what events to be reported to
     * the outside world
     */
    public interface EventHandler
    {

        void onNextPress();
        void onPrevPress();
        void onDayPress(Date date);
        void onDayLongPress(Date date);
    }


    /**
     * Adapter for calendar days
     */
    private class CalendarAdapter extends ArrayAdapter<Date> {
        // days with events
        private ArrayList<HashMap<String, String>> eventDays;
        private LayoutInflater inflater;

         /**
          * eventDays may be null (updateCalendar() passes null); getView then skips all status
          * styling.
          */
         public CalendarAdapter(Context context, ArrayList<Date> days, ArrayList<HashMap<String, String>> eventDays)
        {
            super(context, R.layout.parents_control_calendar_day, days);
            this.eventDays = eventDays;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            // day in question
            Date date = getItem(position);


            // The cell's day, month and year become a key for checkEventDate, and are also
            // compared with today's values further down.
            SimpleDateFormat s = new SimpleDateFormat("dd");
            String date_s = s.format(date);

            int day_of_month = Integer.valueOf(date_s);

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            int month = date.getMonth() ;
            int year = c.get(Calendar.YEAR);


            // The current moment; it serves both for the future-date test and for finding today's
            // cell.
            Date mDate = new Date();

            c.setTime(mDate);

            int current_year = c.get(Calendar.YEAR) ;
            int current_month = mDate.getMonth();
            int current_date = mDate.getDate();


            // inflate item if it does not exist yet
            if (view == null)
                view = inflater.inflate(R.layout.parents_control_calendar_day, parent, false);

            // if this day has an event, specify event image
            TextView tv_date = (TextView) view.findViewById(R.id.tv_date_cell);


            // Stays null when there are no events or the day is not listed, which the future-date
            // test below treats as not exempt.
            String status = null;

            if (eventDays != null){

                int month_number = month+1;

                String mnth_string;

                if (month_number <= 9){

                    mnth_string = String.valueOf(month_number);
                    mnth_string = "0"+mnth_string;

                }else {

                    mnth_string = String.valueOf(month_number);

                }


                String date_string;

                if (day_of_month <= 9){

                    date_string = String.valueOf(day_of_month);
                    date_string = "0"+date_string;
                }else {

                    date_string = String.valueOf(day_of_month);

                }


                // Built the same way as selectedDate, so the two keys compare equal for the same
                // calendar day.
                String mdate = year+"-"+mnth_string+"-"+date_string;



                status = checkEventDate(mdate, eventDays);


                if (status != null){


                    // Taken and assigned days use the same drawable whether or not they are the
                    // selected day.
                    if (status.equalsIgnoreCase(TAG_TAKEN) || status.equalsIgnoreCase(TAG_ASSIGNED)){

                        if (mdate.equalsIgnoreCase(SELECTED_DATE)){

                            tv_date.setBackgroundResource(R.drawable.bg_event_taken);


                        }else {

                            tv_date.setBackgroundResource(R.drawable.bg_event_taken);

                        }


                        tv_date.setTextColor(Color.WHITE);




                    }else if (status.equalsIgnoreCase(TAG_NOT_TAKEN) || status.equalsIgnoreCase(TAG_NOT_ASSIGNED)){

                        if (mdate.equalsIgnoreCase(SELECTED_DATE)){

                            tv_date.setBackgroundResource(R.drawable.bg_event_selected_on_not_taken);

                            // The selected day gets larger, centred text on top of its
                            // selected-state drawable.
                            tv_date.setTextSize(26);
                            tv_date.setGravity(Gravity.CENTER);


                        }else {

                            tv_date.setBackgroundResource(R.drawable.bg_event_not_taken);


                        }


                    }else if (status.equalsIgnoreCase(TAG_SUNDAY)){

                        if (mdate.equalsIgnoreCase(SELECTED_DATE)){

                            tv_date.setBackgroundResource(R.drawable.bg_event_selected_on_sunday);

                            tv_date.setTextSize(26);
                            tv_date.setGravity(Gravity.CENTER);


                        }else {

                            tv_date.setBackgroundResource(R.drawable.bg_event_sunday);


                        }


                        tv_date.setTextColor(Color.WHITE);


                    }else if (status.equalsIgnoreCase(TAG_HOLIDAY)){

                        if (mdate.equalsIgnoreCase(SELECTED_DATE)){

                            tv_date.setBackgroundResource(R.drawable.bg_event_selected_on_holiday);

                            tv_date.setTextSize(26);
                            tv_date.setGravity(Gravity.CENTER);


                        }else {

                            tv_date.setBackgroundResource(R.drawable.bg_event_holiday);


                        }


                        tv_date.setTextColor(Color.WHITE);


                    }else if (status.equalsIgnoreCase(TAG_PRESENT)){

                        if (mdate.equalsIgnoreCase(SELECTED_DATE)){


                            tv_date.setBackgroundResource(R.drawable.bg_event_selected_on_present);
                            tv_date.setTextSize(26);
                            tv_date.setGravity(Gravity.CENTER);


                        }else {

                            tv_date.setBackgroundResource(R.drawable.bg_event_present);


                        }


                        tv_date.setTextColor(Color.WHITE);


                    }else if (status.equalsIgnoreCase(TAG_ABSENT)){

                        if (mdate.equalsIgnoreCase(SELECTED_DATE)){


                            tv_date.setBackgroundResource(R.drawable.bg_event_selected_on_absent);
                            tv_date.setTextSize(26);
                            tv_date.setGravity(Gravity.CENTER);


                        }else {

                            tv_date.setBackgroundResource(R.drawable.bg_event_absent);


                        }


                        tv_date.setTextColor(Color.WHITE);


                    }else if (status.equalsIgnoreCase(TAG_LEAVE)){

                        if (mdate.equalsIgnoreCase(SELECTED_DATE)){


                            tv_date.setBackgroundResource(R.drawable.bg_event_selected_on_leave);
                            tv_date.setTextSize(26);
                            tv_date.setGravity(Gravity.CENTER);


                        }else {

                            tv_date.setBackgroundResource(R.drawable.bg_event_leave);


                        }


                        tv_date.setTextColor(Color.WHITE);


                    }else if (status.equalsIgnoreCase(TAG_ON_LEAVE)){

                        if (mdate.equalsIgnoreCase(SELECTED_DATE)){


                            tv_date.setBackgroundResource(R.drawable.bg_event_selected_on_leave);
                            tv_date.setTextSize(26);
                            tv_date.setGravity(Gravity.CENTER);


                        }else {

                            tv_date.setBackgroundResource(R.drawable.bg_event_onleave);


                        }


                        // Unlike the other statuses, on-leave days get greyed text instead of
                        // white.
                        tv_date.setTextColor(getResources().getColor(R.color.greyed_out));

                    }

                }

            }



            // grey out future days unless they are a Sunday, a holiday or on leave
            if (FLAG_FUTURE_DATE_DISABLED && date.after(mDate)){


                // Statuses are compared with the constant as the receiver, so a null status gives
                // false instead of throwing. The test includes time of day, because each cell
                // carries currentDate's clock time.
                if (!TAG_SUNDAY.equalsIgnoreCase(status) && !TAG_HOLIDAY.equalsIgnoreCase(status) && !TAG_ON_LEAVE.equalsIgnoreCase(status)){
                    tv_date.setBackgroundResource(R.drawable.bg_event_future_date);
                    tv_date.setTextColor(getResources().getColor(R.color.greyed_out));


                    // Clears any click listener on the cell view itself; taps are reported through
                    // the grid's item listener.
                    view.setOnClickListener(null);
                }


            }



            // Runs after the status and future styling, so days from the neighbouring months
            // always end up with the out-of-month drawable and white text.
            if (month != currentDate.get(Calendar.MONTH) || year != currentDate.get(Calendar.YEAR))
            {

                // mark days outside the current month

                tv_date.setBackgroundResource(R.drawable.bg_event_out);
                tv_date.setTextColor(getResources().getColor(R.color.white));

                view.setOnClickListener(null);

            }
            else if (day_of_month == current_date && month == current_month && year == current_year){

                // if it is today, make it bold and use the today colour
                TextView tv = (TextView) view;
                // The cell view itself is cast to TextView here and below, so the day layout's
                // root must be a TextView.
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextColor(getResources().getColor(R.color.today));

            }




            // set text
            ((TextView) view).setText(String.valueOf(date.getDate()));



            return view;
        }

        private void disableFutureDate(String status) {

        }


    }


    /**
     * Scans the list in order and returns the "STATUS" of the first map whose "DATE" equals the
     * key, ignoring case. Maps without "DATE" are skipped, and it returns null when nothing
     * matches. The list must not be null, which getView checks before calling.
     */
    public String checkEventDate(String date, ArrayList<HashMap<String, String>> eventDays_array){

        String EVENT_DATE = null;
        String EVENT_STATUS = null;

        for (int i = 0; i < eventDays_array.size(); i ++){

            HashMap<String, String> hashMap_details = new HashMap<String, String>();

            hashMap_details = eventDays_array.get(i);

            EVENT_DATE  = hashMap_details.get("DATE");

            if (EVENT_DATE != null){

                // Only the matching entry's STATUS is returned; an unlisted date gives null.
                if (date.equalsIgnoreCase(EVENT_DATE)){

                    EVENT_STATUS = hashMap_details.get("STATUS");
                    // Stopping at the first match means a later duplicate entry for the same date
                    // never takes effect.
                    break;

                }

            }


        }

        return EVENT_STATUS;

    }

}
