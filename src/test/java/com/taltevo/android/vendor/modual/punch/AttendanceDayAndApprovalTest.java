/*
 * Covers one past attendance day and the requests made from it. seedLateDay writes a punch.days
 * row for yesterday with a single punch and an arrive time at 09:30. The day screen, started with
 * that date, must show the late status and offer an exception request as the first action of its
 * EhActionView. Submitting the form stores one approval.requests row. Once the day receives
 * RESULT_OK, the same action opens ExamineApproveActivity for that row's token. Two more tests
 * cover a request of an unrecognised type sent through the form's launcher, and a rejected request
 * whose approval page shows its status and the resubmit bar.
 */
package com.taltevo.android.vendor.modual.punch;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.vendor.modual.approval.ExamineApproveActivity;
import com.taltevo.android.vendor.modual.punch.widget.EhActionView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A past day's attendance (status and the exception request it offers), the exception request it
 * sends, and the approval page of a rejected request.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceDayAndApprovalTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Midnight at the start of the previous day in the default time zone; Calendar.add rolls over
     * months and years, so on the 1st it gives the last day of the prior month.
     */
    private Date yesterday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    private void seedLateDay(Date date) {
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("uid", 0L);
        // Both patterns format the same date: date holds the full day, punchDay only its two-digit
        // day of month, for example 05.
        day.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date));
        day.put("punchDay", new SimpleDateFormat("dd", Locale.CHINA).format(date));
        // With exceptionStatus 1, two punches per day and punchStatusNew 1, the day screen must
        // label the day 迟到, as asserted below.
        day.put("exceptionStatus", 1);
        day.put("punchTimesPerDay", 2);
        day.put("punchStatusNew", 1);
        Map<String, Object> log = new LinkedHashMap<>();
        // 9 × 3600000 + 30 × 60000 ms after midnight is 09:30, used both as the lone punch log and
        // as arriveTime.
        log.put("punchTime", date.getTime() + 9 * 3600000L + 30 * 60000L);
        // Copying the singleton list into an ArrayList makes it mutable.
        List<Object> logs = new ArrayList<>(Collections.singletonList(log));
        day.put("punchLogs", logs);
        day.put("arriveTime", date.getTime() + 9 * 3600000L + 30 * 60000L);
        standIn.server.store.table("punch.days").add(day);
    }

    @Test
    public void aLateDayOffersAnExceptionRequestThatIsSent() {
        Date date = yesterday();
        seedLateDay(date);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PunchDateAttendanceActivity.actionActivity(host, date);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PunchDateAttendanceActivity day = Robolectric.buildActivity(PunchDateAttendanceActivity.class, intent).setup().get();
        standIn.settle();

        assertEquals("迟到", ((TextView) day.findViewById(R.id.tv_punch_status)).getText().toString());
        // The first child of the action view is the exception-request action; it must be visible
        // and labelled punch_abnormal_apply.
        EhActionView actions = day.findViewById(R.id.eh_action_view);
        TextView first = (TextView) actions.getChildAt(0);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(day.getString(R.string.punch_abnormal_apply), first.getText().toString());

        first.performClick();
        // The form is started for a result, so its intent comes from the for-result queue; the
        // same intent is reused below when the result is delivered back.
        Intent applyIntent = shadowOf(day).getNextStartedActivityForResult().intent;
        PunchAbnormalApplyActivity apply = Robolectric.buildActivity(PunchAbnormalApplyActivity.class, applyIntent).setup().get();
        ((EditText) apply.findViewById(R.id.et_edit_text)).setText("忘记打卡");
        // Submit is a menu item, so it is clicked through the activity's shadow rather than a
        // view.
        shadowOf(apply).clickMenuItem(R.id.menu_action_submit);
        standIn.settle();

        assertEquals(1, standIn.server.store.table("approval.requests").size());
        Map<?, ?> request = (Map<?, ?>) standIn.server.store.table("approval.requests").get(0);
        // The exception form sends approvalType 2, while the leave requests seeded in other tests
        // use 1.
        assertEquals((byte) 2, ((Number) request.get("approvalType")).byteValue());
        assertEquals("忘记打卡", request.get("reason"));
        // contentJson must carry the day's status text 迟到, not only the typed reason.
        assertTrue(String.valueOf(request.get("contentJson")).contains("迟到"));
        assertTrue(apply.isFinishing());

        // back on the day: it offers the request's approval page instead of a new request
        shadowOf(day).receiveResult(applyIntent, android.app.Activity.RESULT_OK, null);
        // Settling after the delivered result lets the refreshed day reach the action view, whose
        // label must switch to punch_abnormal_apply_detail.
        standIn.settle();
        assertEquals(day.getString(R.string.punch_abnormal_apply_detail), first.getText().toString());
        first.performClick();
        Intent approval = shadowOf(day).getNextStartedActivity();
        assertEquals(ExamineApproveActivity.class.getName(), approval.getComponent().getClassName());
        // The extra is read under the key requseToken exactly as spelled; its value must equal the
        // stored row's requestToken.
        assertEquals(request.get("requestToken"), approval.getStringExtra("requseToken"));
    }

    @Test
    public void anExceptionRequestOfAnUnknownTypeIsSentForTheWholeDay() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Type 9 is not one of the seeded types, and the JSON carries only the day's punch
        // settings; the request must still be sent and its content must still contain 迟到.
        PunchAbnormalApplyActivity.actionActivityForResult(host, 1, yesterday(), (byte) 9,
                "{\"punchTimesPerDay\":2,\"punchStatusNew\":1}");
        Intent applyIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        PunchAbnormalApplyActivity apply = Robolectric.buildActivity(PunchAbnormalApplyActivity.class, applyIntent).setup().get();
        ((EditText) apply.findViewById(R.id.et_edit_text)).setText("忘记打卡");
        shadowOf(apply).clickMenuItem(R.id.menu_action_submit);
        standIn.settle();

        assertEquals(1, standIn.server.store.table("approval.requests").size());
        Map<?, ?> request = (Map<?, ?>) standIn.server.store.table("approval.requests").get(0);
        assertTrue(String.valueOf(request.get("contentJson")).contains("迟到"));
        assertTrue(apply.isFinishing());
    }

    @Test
    public void aRejectedRequestShowsItsStatusAndOffersResubmitting() {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("id", 5L);
        request.put("uid", 0L);
        request.put("requestToken", "approval-5");
        // approvalType 1 with approvalStatus 3: the page must show 驳回 and make the eav_approve bar
        // visible.
        request.put("approvalType", (byte) 1);
        request.put("approvalStatus", (byte) 3);
        request.put("categoryName", "事假");
        request.put("description", "1.0.0");
        request.put("timeRangeList", new ArrayList<>());
        request.put("logs", new ArrayList<>());
        standIn.server.store.table("approval.requests").add(request);

        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ExamineApproveActivity.actionActivity(host, "approval-5");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ExamineApproveActivity approval = Robolectric.buildActivity(ExamineApproveActivity.class, intent).setup().get();
        standIn.settle();

        assertEquals("驳回", ((TextView) approval.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, approval.findViewById(R.id.eav_approve).getVisibility());
    }
}
