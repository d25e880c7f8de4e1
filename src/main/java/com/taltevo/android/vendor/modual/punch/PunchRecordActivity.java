/*
 * Shows a month calendar of punch records for the enterprise id from EntityHelper, fetching one
 * month of logs from the server each time the visible month changes and marking days with red or
 * green dots by their exception status. onCreate sets the calendar's date range and fixed
 * decorators, then requests the current month. onRestComplete drops any reply whose query time no
 * longer matches mCurrentRequestTime, clears the old marks and rebuilds the red and green
 * decorators from the reply. Tapping a date moves the highlight and opens the attendance screen
 * for that day, and the title-bar spinner follows the request state.
 */
package com.taltevo.android.vendor.modual.punch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Window;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.punch.ListMonthPunchLogsRequest;
import com.taltevo.android.vendor.modual.punch.decorator.HighlightDecorator;
import com.taltevo.android.vendor.modual.punch.decorator.OneDayDecorator;
import com.taltevo.android.vendor.modual.punch.decorator.TodayDecorator;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.ListMonthPunchLogsCommand;
import com.taltevo.rest.techpark.punch.ListMonthPunchLogsCommandResponse;
import com.taltevo.rest.techpark.punch.PunchListMonthPunchLogsRestResponse;
import com.taltevo.rest.techpark.punch.PunchLogsDay;
import com.taltevo.rest.techpark.punch.PunchLogsMonthList;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;

public class PunchRecordActivity extends BaseFragmentActivity implements OnDateSelectedListener, OnMonthChangedListener, RestCallback {

    /**
     * Title pattern for the calendar header: four-digit year, then two-digit month, each followed
     * by its Chinese unit character.
     */
    private static final SimpleDateFormat YYYYMM_FORMAT = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);

    private MaterialCalendarView widget;
    private HighlightDecorator highlightDecorator;
    private TodayDecorator todayDecorator;
    private OneDayDecorator redDecorator;
    private OneDayDecorator greenDecorator;

    /**
     * Query time of the latest request sent; a reply carrying any other query time is treated as
     * stale.
     */
    private long mCurrentRequestTime;

    /**
     * Day records keyed by date; the first record stored for a date is kept, and later ones for
     * the same date are not put.
     */
    private final ArrayMap<Date, PunchLogsDay> listArrayMap = new ArrayMap<>();
    /**
     * Days from the latest accepted reply, filled in onRestComplete and cleared by
     * resetCalendarView before each rebuild.
     */
    private final ArrayList<CalendarDay> redDecoratorList = new ArrayList<>();
    private final ArrayList<CalendarDay> greenDecoratorList = new ArrayList<>();

    public static void actionActivity(Context context){
        Intent intent = new Intent(context, PunchRecordActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_record);

        initView();
        initListener();
        initData(CalendarDay.today().getDate().getTime());
    }

    private void initView(){
        widget = (MaterialCalendarView) findViewById(R.id.calendarView);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        widget.setDateSelected(calendar.getTime(), false);
        widget.setTitleFormatter(new DateFormatTitleFormatter(YYYYMM_FORMAT));

        // Keeps the time of day and moves to the last day of this month, which becomes the maximum
        // date; on 15 March the maximum is 31 March.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        widget.state().edit().setMaximumDate(calendar.getTime()).commit();
        // Going back twelve months and then to day one gives the minimum, so from 31 March the
        // range starts on 1 March of the year before, thirteen months in all.
        calendar.add(Calendar.MONTH, -12);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        widget.state().edit().setMinimumDate(calendar.getTime()).commit();

        // Highlight starts with no date; onDateSelected sets one.
        highlightDecorator = new HighlightDecorator(this, null);
        widget.addDecorator(highlightDecorator);
        todayDecorator = new TodayDecorator(this);
        widget.addDecorator(todayDecorator);
    }

    private void initListener(){
        widget.setOnDateChangedListener(this);
        widget.setOnMonthChangedListener(this);
    }

    private void initData(Long queryTime){
        listMonthPunchLogs(queryTime);
    }

    /**
     * Stores the query time before the request runs, so the callback can tell this request from
     * older ones still in flight.
     */
    private synchronized void listMonthPunchLogs(Long queryTime){
        ListMonthPunchLogsCommand cmd = new ListMonthPunchLogsCommand();
        cmd.setEnterpriseId(EntityHelper.getEntityContextId());
        cmd.setQueryTime(queryTime);
        ListMonthPunchLogsRequest request = new ListMonthPunchLogsRequest(this, cmd);
        request.setRestCallback(this);
        mCurrentRequestTime = queryTime;
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase restResponseBase) {
        ListMonthPunchLogsCommand command = (ListMonthPunchLogsCommand) request.getCommand();
        // Ignore responses belonging to an outdated month query
        if(command.getQueryTime() != mCurrentRequestTime){
            return true;
        }

        // Marks are cleared before the body is checked, so a reply with no body still leaves the
        // month undecorated.
        resetCalendarView();
        PunchListMonthPunchLogsRestResponse restResponse = (PunchListMonthPunchLogsRestResponse) restResponseBase;
        ListMonthPunchLogsCommandResponse response = restResponse.getResponse();
        if(null == response){
            return true;
        }
        List<PunchLogsMonthList> punchLogsMonthListList = response.getPunchLogsMonthList();
        if(CollectionUtils.isNotEmpty(punchLogsMonthListList)){
            for(PunchLogsMonthList monthList : punchLogsMonthListList){
                List<PunchLogsDay> daysList = monthList.getPunchLogsDayList();
                if(CollectionUtils.isNotEmpty(daysList)){
                    for(PunchLogsDay day : daysList){
                        // The server month is 1-based and CalendarDay's is 0-based, so month "3"
                        // becomes 2; the year comes from the response and is used for every month
                        // list.
                        CalendarDay calendarDay = CalendarDay.from(Integer.parseInt(response.getPunchYear()), Integer.parseInt(monthList.getPunchMonth())-1, Integer.parseInt(day.getPunchDay()));
                        if(!listArrayMap.containsKey(calendarDay.getDate())){
                            listArrayMap.put(calendarDay.getDate(), day);
                        }

                        // Today gets no status dot, leaving TodayDecorator's mark visible, but its
                        // record is still cached above.
                        if(CalendarDay.today().equals(calendarDay)){
                            continue;
                        }

                        // Status 0 gives a green dot and 1 a red dot; any other value gets no dot.
                        switch (day.getExceptionStatus()){
                            case 0:
                                greenDecoratorList.add(calendarDay);
                                break;
                            case 1:
                                redDecoratorList.add(calendarDay);
                                break;
                        }
                    }
                }
            }
        }
        decorateCalendarView();
        return true;
    }

    /**
     * A decorator is built only when its list has days, so an empty list adds nothing to the
     * widget.
     */
    private void decorateCalendarView(){
        if(CollectionUtils.isNotEmpty(redDecoratorList)){
            redDecorator = new OneDayDecorator(this, R.drawable.inset_shape_oval_red_light, redDecoratorList);
            widget.addDecorator(redDecorator);
        }

        if(CollectionUtils.isNotEmpty(greenDecoratorList)){
            greenDecorator = new OneDayDecorator(this, R.drawable.inset_shape_oval_green_light, greenDecoratorList);
            widget.addDecorator(greenDecorator);
        }
    }

    /**
     * Removing both decorators before new ones are added keeps marks from earlier replies or
     * months from stacking.
     */
    private void resetCalendarView(){
        redDecoratorList.clear();
        greenDecoratorList.clear();
        widget.removeDecorator(greenDecorator);
        widget.removeDecorator(redDecorator);
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the spinner; QUIT and DONE hide it; other states leave it as it is.
        switch (state){
            case RUNNING:
                setProgressBarIndeterminateVisibility(true);
                break;
            case QUIT:
            case DONE:
                setProgressBarIndeterminateVisibility(false);
                break;
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Clears the previous month's dots at once, so they do not show while the new month's
        // request runs.
        resetCalendarView();
        initData(date.getDate().getTime());
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // invalidateDecorators makes the calendar redraw with the moved highlight; the selected
        // flag is not checked, so each tap opens the attendance screen.
        highlightDecorator.setDate(date);
        widget.invalidateDecorators();

        PunchDateAttendanceActivity.actionActivity(this, date.getDate());
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation slides this screen down while the screen underneath stays still.
        overridePendingTransition(R.anim.nothing_anim, R.anim.slide_out_to_bottom);
    }
}
