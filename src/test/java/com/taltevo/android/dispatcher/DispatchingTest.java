/*
 * Checks ActionDispatcherActivity on its own, with no log-on. The UNLOCK code must reach its
 * action, which answers with a fixed toast text. An unknown code must raise the unsupported toast,
 * and the dispatcher must close only once its window gains focus. The toast text is read from the
 * app's own toast view rather than from the ShadowToast text.
 */
package com.taltevo.android.dispatcher;

import android.content.Intent;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * ActionDispatcherActivity (started by notifications and QR codes) hands an action to the Action class its
 * code maps to, and closes once nothing of its own is left on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchingTest {

    /**
     * Builds the dispatcher from its own getIntent and runs it through setup(), so the action has
     * already run when the controller is returned.
     */
    private ActivityController<ActionDispatcherActivity> dispatch(byte type, String data) {
        Intent intent = ActionDispatcherActivity.getIntent(RuntimeEnvironment.getApplication(), type, data);
        return Robolectric.buildActivity(ActionDispatcherActivity.class, intent).setup();
    }

    /**
     * Reads the latest toast's text from its R.id.toast_text view, because the app's toasts carry
     * their text in their own view.
     */
    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void anUnlockActionReachesTheUnlockAction() {
        // UNLOCK is dispatched with a small JSON body; reaching the unlock action is shown by the
        // toast that action raises.
        dispatch(ActionType.UNLOCK.getCode(), "{\"vender\":1}");

        // The expected text is a literal string, not a resource, so a change to the unlock
        // action's message breaks this assertion.
        assertEquals("Unsupport at the moment.", latestToast());
    }

    @Test
    public void anUnknownCodeIsReportedUnsupportedAndTheDispatcherCloses() {
        ActivityController<ActionDispatcherActivity> controller = dispatch((byte) 99, null);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unsupprt), latestToast());
        // Right after the toast the dispatcher is still open; it closes only on the focus change
        // that follows.
        assertFalse(controller.get().isFinishing());
        // Simulates the window gaining focus, which is the trigger for closing in this path.
        controller.windowFocusChanged(true);
        assertTrue(controller.get().isFinishing());
    }
}
