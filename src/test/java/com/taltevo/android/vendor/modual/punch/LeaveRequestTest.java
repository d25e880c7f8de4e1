/*
 * Walks the leave-request screens. PunchActivity's menu opens MyApplyOfLeavesActivity, whose
 * floating button starts AskingForLeavesActivity for a result, and ExamineApproveActivity shows
 * one request. pickDateTime fills a start or end field through a date dialog followed by a time
 * dialog. The tests submit a request with category, times, reason and optionally a picture, then
 * read back the approval.requests row. They also open a waiting request's detail, return from a
 * rejected request's resubmit form, and cancel a waiting request until the store is empty.
 */
package com.taltevo.android.vendor.modual.punch;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.ForumTesting;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.vendor.modual.approval.ExamineApproveActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leave requests from the punch screen's menu: the list, a new request with category, times and reason,
 * and cancelling a waiting request from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveRequestTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Clicks the field, sets the fixed year and month with the given day in the date dialog,
     * confirms, then sets the given hour at minute 0 in the time dialog that follows.
     * DatePickerDialog months are zero-based. The looper idles after each confirm so the next
     * dialog is shown before getLatestDialog reads it.
     */
    private void pickDateTime(Activity activity, int viewId, int day, int hour) {
        activity.findViewById(viewId).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, 11, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void askForLeaveFromThePunchMenuAndSeeItListed() {
        PunchActivity punch = Robolectric.buildActivity(PunchActivity.class).setup().get();
        standIn.settle();
        shadowOf(punch).clickMenuItem(R.id.menu_ask_for_leaves);
        Intent listIntent = shadowOf(punch).getNextStartedActivity();
        MyApplyOfLeavesActivity list = Robolectric.buildActivity(MyApplyOfLeavesActivity.class, listIntent).setup().get();
        standIn.settle();

        list.findViewById(R.id.floating_actions_button).performClick();
        Intent formIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AskingForLeavesActivity form = Robolectric.buildActivity(AskingForLeavesActivity.class, formIntent).setup().get();
        standIn.settle();

        LinearLayout tags = form.findViewById(R.id.layout_group);
        // At least three category tags must exist; the second one clicked below is the one saved
        // as 病假.
        assertTrue(tags.getChildCount() >= 3);
        tags.getChildAt(1).performClick();
        pickDateTime(form, R.id.start_time_container, 21, 9);
        // Start and end fall on the same day, from hour 9 to hour 18.
        pickDateTime(form, R.id.end_time_container, 21, 18);
        ((EditText) form.findViewById(R.id.et_edit_text)).setText("看病");
        shadowOf(form).clickMenuItem(R.id.menu_action_submit);
        standIn.settle();

        List<Object> requests = standIn.server.store.table("approval.requests");
        assertEquals(1, requests.size());
        Map<?, ?> request = (Map<?, ?>) requests.get(0);
        assertEquals("病假", request.get("categoryName"));
        assertEquals("看病", request.get("reason"));
        // description is stored as 0.9.0 for the 9-to-18 span chosen above.
        assertEquals("0.9.0", request.get("description"));
        // The form must end with RESULT_OK and finish after a successful submit.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
    }

    @Test
    public void aLeavesDetailOpensFromTheList() {
        Map<String, Object> request = new java.util.LinkedHashMap<>();
        request.put("id", 1L);
        request.put("uid", 0L);
        request.put("requestToken", "approval-1");
        request.put("approvalType", (byte) 1);
        request.put("approvalStatus", (byte) 1);
        request.put("categoryName", "事假");
        request.put("description", "1.0.0");
        standIn.server.store.table("approval.requests").add(request);

        MyApplyOfLeavesActivity list = Robolectric.buildActivity(MyApplyOfLeavesActivity.class).setup().get();
        standIn.settle();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // Robolectric does not lay out views by itself, so the RecyclerView is measured and laid
        // out at 1080×1920 to create its first row before that row is clicked.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        recycler.getChildAt(0).performClick();

        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ExamineApproveActivity.class.getName(), detail.getComponent().getClassName());
        ExamineApproveActivity approval = Robolectric.buildActivity(ExamineApproveActivity.class, detail).setup().get();
        standIn.settle();
        assertEquals("待审批", ((TextView) approval.findViewById(R.id.tv_status)).getText().toString());
        // The reason line joins the categoryName with 共1天 for a row whose description is 1.0.0.
        assertEquals("事假 共1天", ((TextView) approval.findViewById(R.id.tv_reason)).getText().toString());
    }

    @Test
    public void aRejectedLeaveCanBeAskedAgainAfterTheNewFormIsLeft() {
        Map<String, Object> request = new java.util.LinkedHashMap<>();
        request.put("id", 1L);
        request.put("uid", 0L);
        request.put("requestToken", "approval-1");
        request.put("approvalType", (byte) 1);
        request.put("approvalStatus", (byte) 3);
        request.put("categoryName", "事假");
        request.put("description", "1.0.0");
        request.put("logs", new java.util.ArrayList<>());
        standIn.server.store.table("approval.requests").add(request);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExamineApproveActivity.actionActivity(host, "approval-1");
        Intent detail = shadowOf(host).getNextStartedActivity();
        ExamineApproveActivity approval = Robolectric.buildActivity(ExamineApproveActivity.class, detail).setup().get();
        standIn.settle();
        // For a rejected request (approvalStatus 3) the eav_approve bar is shown, and its first
        // child starts the leave form for a result.
        LinearLayout again = approval.findViewById(R.id.eav_approve);
        assertEquals(View.VISIBLE, again.getVisibility());
        again.getChildAt(0).performClick();
        Intent form = shadowOf(approval).getNextStartedActivityForResult().intent;
        assertEquals(AskingForLeavesActivity.class.getName(), form.getComponent().getClassName());

        shadowOf(approval).receiveResult(form, Activity.RESULT_CANCELED, null);
        // Coming back with RESULT_CANCELED must leave the resubmit action enabled, so the user can
        // ask again.
        assertTrue(again.getChildAt(0).isEnabled());
    }

    @Test
    public void aLeaveRequestSentWithAPictureShowsItInItsDetail() throws Exception {
        AccountSteps.loggedOnUser(standIn);
        MyApplyOfLeavesActivity list = Robolectric.buildActivity(MyApplyOfLeavesActivity.class).setup().get();
        standIn.settle();
        list.findViewById(R.id.floating_actions_button).performClick();
        Intent formIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AskingForLeavesActivity form = Robolectric.buildActivity(AskingForLeavesActivity.class, formIntent).setup().get();
        standIn.settle();
        pickDateTime(form, R.id.start_time_container, 21, 9);
        pickDateTime(form, R.id.end_time_container, 21, 18);
        ((EditText) form.findViewById(R.id.et_edit_text)).setText("看病");
        form.findViewById(R.id.media_type_chooser).performClick();
        // Supplies note.jpg as the picture chosen through the media chooser opened on the line
        // above.
        ForumTesting.pickPictures(form, ForumTesting.picture("note.jpg"));
        shadowOf(form).clickMenuItem(R.id.menu_action_submit);
        // The form finishes only after its asynchronous upload and submit, so the test polls
        // isFinishing.
        standIn.until(form::isFinishing);

        // The result is delivered to the list by hand, then settled, so the new row appears before
        // the recycler is laid out.
        shadowOf(list).receiveResult(formIntent, Activity.RESULT_OK, null);
        standIn.settle();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        recycler.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        ExamineApproveActivity approval = Robolectric.buildActivity(ExamineApproveActivity.class, detail).setup().get();
        standIn.settle();
        GridLayout pictures = approval.findViewById(R.id.forum_item_gl_images);
        assertEquals(View.VISIBLE, pictures.getChildAt(0).getVisibility());
        // Builds the download path from the key of the picture stored by this test, then waits
        // until the server saw a call for it, proving the detail loaded the uploaded picture.
        String uploaded = "/files/" + standIn.server.store.files.keySet().iterator().next();
        standIn.until(() -> standIn.server.calls().contains(uploaded));
    }

    @Test
    public void cancelAWaitingLeaveRequest() {
        Map<String, Object> request = new java.util.LinkedHashMap<>();
        request.put("id", 1L);
        request.put("uid", 0L);
        request.put("requestToken", "approval-1");
        request.put("approvalType", (byte) 1);
        request.put("approvalStatus", (byte) 1);
        request.put("categoryName", "事假");
        request.put("description", "1.0.0");
        standIn.server.store.table("approval.requests").add(request);

        MyApplyOfLeavesActivity list = Robolectric.buildActivity(MyApplyOfLeavesActivity.class).setup().get();
        standIn.settle();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        View row = recycler.getChildAt(0);
        // The cancel action sits on the row itself and must be visible for a waiting request
        // (approvalStatus 1).
        TextView cancel = row.findViewById(R.id.tv_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();

        // Confirming the cancel dialog must delete the row from the store, not just change its
        // status.
        assertTrue(standIn.server.store.table("approval.requests").isEmpty());
    }
}
