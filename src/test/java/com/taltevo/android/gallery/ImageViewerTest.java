/*
 * Opens a user's card, clicks the avatar and checks that the image viewer shows the picture the
 * StandIn server serves, then saves it through the long-press menu. The test seeds the server with
 * a PNG under a new file id and points the user's avatarUrl at it. Each started activity is built
 * from its recorded intent, and standIn.until polls wherever loading runs in the background. The
 * save is judged by the album folder's contents, with the toast text as the failure message.
 */
package com.taltevo.android.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.user.profile.UserInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image viewer, opened on a user's avatar from their card: the picture fetched from the server and
 * shown, then saved to the album by a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void anAvatarIsShownAndSaved() {
        AccountSteps.loggedOnUser(standIn);
        StandInServer.User bo = standIn.server.store.addUser("13900000009", "secret-9", "Neighbour Bo");
        // The file id comes from the store's own counter. The URL joins the server base URL,
        // /files/ and that id, so the viewer's fetch reaches these bytes.
        long file = standIn.server.store.nextId();
        standIn.server.store.files.put(file, png(Color.RED));
        bo.data.put("avatarUrl", standIn.server.getBaseUrl() + "/files/" + file);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoActivity.actionActivity(host, bo.id);
        // The host only records the card's intent, so the card is built from it.
        UserInfoActivity card = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        standIn.settle();

        card.findViewById(R.id.user_info_iv_avatar).performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, next).setup().get();
        // The viewer's pager must hold the ImageView as its first child, or the cast fails.
        ImageView photo = (ImageView) ((ViewGroup) viewer.findViewById(R.id.image_viewer_vp)).getChildAt(0);
        standIn.until(() -> photo.getDrawable() != null);
        // The whole 40 by 40 picture is red, so any pixel inside it, such as (5, 5), shows the
        // served bytes were decoded.
        assertEquals(Color.RED, ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));

        photo.performLongClick();
        // The first entry of the long-press menu is taken as the save action.
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ViewGroup) menu.findViewById(R.id.item_layout)).getChildAt(0).performClick();
        standIn.until(() -> ShadowToast.getLatestToast() != null);

        Toast toast = ShadowToast.getLatestToast();
        String shown = ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
        File album = new File(Environment.getExternalStorageDirectory(), "taltevo/Android_Officeasy/pic");
        // list() returns null when the folder is missing, and exactly one saved file is expected.
        assertTrue(shown, album.list() != null && album.list().length == 1);
    }

    /**
     * Fills a 40 by 40 bitmap with one colour and encodes it as PNG; the quality of 100 is ignored
     * for this lossless format.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
