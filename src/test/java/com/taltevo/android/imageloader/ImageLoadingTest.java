package com.taltevo.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image loading and caching (imageloader.RequestManager): an avatar URL from the stand-in is fetched and
 * shown in the profile editor's portrait; a second screen showing it takes it from the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void avatarIsShownAndThenTakenFromTheCache() {
        redAvatarOnTheServer();

        ImageView first = Robolectric.buildActivity(MyProfileEditorActivity.class).setup().get().findViewById(R.id.portrait);
        standIn.until(() -> shown(first));
        ImageView second = Robolectric.buildActivity(MyProfileEditorActivity.class).setup().get().findViewById(R.id.portrait);
        standIn.until(() -> shown(second));

        assertEquals(1, standIn.server.calls().stream().filter(path -> path.startsWith("/files/")).count());
    }

    @Test
    public void aShownAvatarOutlivesTheMemoryCache() {
        redAvatarOnTheServer();
        ImageView portrait = Robolectric.buildActivity(MyProfileEditorActivity.class).setup().get().findViewById(R.id.portrait);
        standIn.until(() -> shown(portrait));

        // the main screen empties the memory cache when it closes; this screen still shows the picture
        RequestManager.clearCache();

        assertFalse(((BitmapDrawable) portrait.getDrawable()).getBitmap().isRecycled());
    }

    /** A logged-on user whose avatar on the stand-in is a red square; the profile is fetched. */
    private void redAvatarOnTheServer() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        long fileId = standIn.server.store.nextId();
        standIn.server.store.files.put(fileId, png.toByteArray());
        user.data.put("avatarUrl", standIn.server.getBaseUrl() + "/files/" + fileId);
        RestRequestManager.addRequest(new GetUserInfoRequest(app).call(), this);
        standIn.settle();
    }

    /** Volley's ImageLoader hands out answers in batches, 100 ms after the first; the clock is moved on for them. */
    private static boolean shown(ImageView view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getPixel(4, 4) == Color.RED;
    }
}
