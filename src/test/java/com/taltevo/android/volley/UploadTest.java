package com.taltevo.android.volley;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.taltevo.android.R;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uploading a file (UploadRequest): a new avatar picked in the profile editor is posted to the content
 * server the log-on named, kept there, and its URI saved as the user's avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        HomeSession.logOn(standIn);
        RestRequestManager.addRequest(new GetUserInfoRequest(app).call(), this);
        standIn.settle();
        MyProfileEditorActivity editor = Robolectric.buildActivity(MyProfileEditorActivity.class).setup().get();

        editor.findViewById(R.id.info_portrait).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        HomeSession.findText(choice.getWindow().getDecorView(), app.getString(R.string.picture_album)).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        String picked = picker.intent.getStringExtra("picker-out-path");
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(picker.intent, android.app.Activity.RESULT_OK, null);
        standIn.until(() -> standIn.server.calls().contains("/user/setUserInfo"));
        standIn.settle();

        StandInServer.User user = standIn.server.store.users.get(StartScreens.PHONE);
        String uri = (String) user.data.get("avatarUri");
        assertNotNull(uri);
        long fileId = Long.parseLong(uri.substring(uri.lastIndexOf('/') + 1));
        assertNotNull(standIn.server.store.files.get(fileId));
        assertEquals(uri, UserCacheSupport.get(app).getAvatarUri());
    }
}
