/*
 * Checks the SMS invitation path under Robolectric, with the Contacts provider below registered
 * for the contacts authority. The launchpad's INVITATION action shows an InvitationDialog, and
 * clicking its SMS grid cell leads the dispatcher to start InvitationActivity. That activity asks
 * for a contact with ACTION_PICK, and the test answers the request with a contact URI. The
 * activity then reads the number, the server hands out the user's invitation code, and an
 * ACTION_SENDTO intent is started. The second test gives the phone lookup no rows and still
 * expects the SMS intent.
 */
package com.taltevo.android.modual.invitation;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.GridView;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invite friends, opened by its launchpad action: the share dialog's SMS entry picks a contact, gets the
 * user's invitation code from the server and writes the contact a message carrying it.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** The phone's address book, with one contact. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query returns the same single row of id, display name and phone number, whatever
         * its URI, projection or selection. Both the contact lookup and the phone lookup therefore
         * find the same number.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{1L, "Carol", "13900000077"});
            return cursor;
        }

        /**
         * The address book is read-only here: there is no type, inserts return null, and deletes
         * and updates report zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anSmsInvitationCarriesTheUsersInvitationCodeToThePickedContact() {
        HomeSession.logOn(standIn);
        // Registers the provider under ContactsContract.AUTHORITY, so the activity's contact
        // queries through its ContentResolver reach it.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        // Dispatches the launchpad action as a tap would and returns the activity it ran in, which
        // later starts the next screen.
        Activity dispatcher = HomeSession.dispatch(ActionType.INVITATION, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InvitationDialog);
        GridView grid = dialog.findViewById(R.id.share_grid);
        // Clicks the grid child at index SHARE_TO_SMS, using that same index as the position.
        grid.performItemClick(grid.getChildAt(InvitationDialog.SHARE_TO_SMS), InvitationDialog.SHARE_TO_SMS, 0);
        // Idles the main looper so the click's posted handling runs before the next started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = HomeSession.nextStarted(dispatcher);
        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class, next).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(invitation).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick the way a contacts app would, with RESULT_OK and the URI of contact 1,
        // the one row the provider returns.
        shadowOf(invitation).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        // Lets the pending server request and its callbacks run before the SMS intent is checked.
        standIn.settle();

        // The code is read back from the server's record for user 13800000001 after the request,
        // so its value is not fixed in the test; assertNotNull shows that the server stored one.
        StandInServer.User user = standIn.server.store.users.get("13800000001");
        String code = (String) user.data.get("invitation.code");
        assertNotNull(code);
        Intent sms = shadowOf(invitation).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // smsto: followed by the row's number shows that the recipient came from the picked
        // contact.
        assertEquals("smsto:13900000077", sms.getData().toString());
        // The body must contain the formatted app_invite_code string with the code filled in, not
        // merely the bare code.
        assertTrue(sms.getStringExtra("sms_body").contains(invitation.getString(R.string.app_invite_code, code)));
    }

    @Test
    public void aPickedContactWithNoPhoneNumberStillGetsTheMessage() {
        HomeSession.logOn(standIn);
        // Overrides only the phone-number lookup: a query on Phone.CONTENT_URI gets a cursor with
        // the NUMBER column and no rows, while any other URI still gets the one-contact row.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                return uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                        ? new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER})
                        : super.query(uri, projection, selection, args, sortOrder);
            }
        });
        // Builds InvitationActivity directly from an empty intent and skips the dialog; the
        // contact pick is still started during setup.
        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(invitation).getNextStartedActivityForResult();
        shadowOf(invitation).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        standIn.settle();

        // Only the action is checked, because there is no number to put into the data URI.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(invitation).getNextStartedActivity().getAction());
    }
}
