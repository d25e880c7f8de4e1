/*
 * Checks the avatar upload path. pickAvatar logs on, loads the user info and opens the profile
 * editor. It then picks the album entry from the portrait dialog, writes a 40x40 blue JPEG to the
 * path the picker intent names and returns RESULT_OK. The tests compare the user's avatarUri in
 * the server store, the stored files and the UserCacheSupport cache. A third test calls
 * UploadRequest directly with the server base switched to https and waits for onUploadFailed.
 */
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
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uploading a file (UploadRequest): a new avatar picked in the profile editor is posted to the content
 * server the log-on named, kept there, and its URI saved as the user's avatar; a refused upload changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        pickAvatar();

        // The logged-on account is looked up in the server store by StartScreens.PHONE.
        StandInServer.User user = standIn.server.store.users.get(StartScreens.PHONE);
        String uri = (String) user.data.get("avatarUri");
        assertNotNull(uri);
        // The file id is the text after the last '/', e.g. a URI ending in "/42" gives id 42,
        // which must name a file the server kept.
        long fileId = Long.parseLong(uri.substring(uri.lastIndexOf('/') + 1));
        assertNotNull(standIn.server.store.files.get(fileId));
        assertEquals(uri, UserCacheSupport.get(app).getAvatarUri());
    }

    @Test
    public void aRefusedUploadKeepsTheOldAvatar() throws Exception {
        // Every upload is refused, so no file, avatar or cached URI may appear.
        standIn.server.register("/upload/image", call -> {
            throw new StandInServer.Refusal(10001, "storage full");
        });

        pickAvatar();

        assertNull(standIn.server.store.users.get(StartScreens.PHONE).data.get("avatarUri"));
        assertTrue(standIn.server.store.files.isEmpty());
        assertNull(UserCacheSupport.get(app).getAvatarUri());
    }

    @Test
    public void anUploadGoesByTheSchemeOfTheAppsServer() throws Exception {
        HomeSession.logOn(standIn);
        // Only the scheme changes; host and port stay those of the server.
        StaticUtils.setServerBase(standIn.server.getBaseUrl().replace("http://", "https://"));
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        List<String> failed = new ArrayList<>();

        // The completion callback is left empty because the test only collects failures.
        new UploadRequest(app, photo.getPath(), new UploadRestCallback() {
            @Override
            public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
            }

            @Override
            public void onUploadFailed(UploadRequest request, String error) {
                failed.add(error);
            }
        }).call();

        // the stand-in speaks plain HTTP only: the file is not sent to it in the clear
        standIn.until(() -> !failed.isEmpty());
        // After the failure the server holds no file.
        assertTrue(standIn.server.store.files.isEmpty());
    }

    /** Logs on, opens the profile editor, picks a photo from the album for the avatar, waits for the profile update. */
    private void pickAvatar() throws Exception {
        HomeSession.logOn(standIn);
        // Fetched and settled before the editor is built, so the user info answer is already
        // handled when the editor starts.
        RestRequestManager.addRequest(new GetUserInfoRequest(app).call(), this);
        standIn.settle();
        MyProfileEditorActivity editor = Robolectric.buildActivity(MyProfileEditorActivity.class).setup().get();

        editor.findViewById(R.id.info_portrait).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The album entry is found by its string resource inside the dialog's views.
        HomeSession.findText(choice.getWindow().getDecorView(), app.getString(R.string.picture_album)).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The picker intent names the path it expects the photo at; the result below carries no
        // data, so this file is what the editor reads.
        try (FileOutputStream out = new FileOutputStream(picker.intent.getStringExtra("picker-out-path"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(picker.intent, android.app.Activity.RESULT_OK, null);
        // Waits until the server has seen the profile update, then settles so its answer is
        // handled before the assertions run.
        standIn.until(() -> standIn.server.calls().contains("/user/setUserInfo"));
        standIn.settle();
    }
}
