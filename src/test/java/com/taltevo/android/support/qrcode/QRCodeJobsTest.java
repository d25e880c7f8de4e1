package com.taltevo.android.support.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.BrowserEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QR codes: one made for a group by the stand-in and shown (its picture decodes to the code's address),
 * and a scanned code of the app handled through /qrcode/getQRCodeInfo and the dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeJobsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** The QRCodeService start among the services started so far (logging on starts the push service too). */
    private static Intent startedQrCodeService(Activity host) {
        // getNextStartedService consumes each start, so the loop drops the other services' starts
        // and ends on the first QRCodeService start or on null, which fails the assert.
        Intent service;
        do {
            service = shadowOf(host).getNextStartedService();
        } while (service != null && !QRCodeService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);
        return service;
    }

    private QRCodePreviewActivity showGroupsCode() {
        AccountSteps.loggedOnUser(standIn);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QRCodePreviewActivity.action(host, "Garden club", null, "Garden club", null, (byte) 3, "{\"groupId\":7}");
        Intent intent = shadowOf(host).getNextStartedActivity();
        QRCodePreviewActivity preview = Robolectric.buildActivity(QRCodePreviewActivity.class, intent).setup().get();
        // Waits for the make-code request to be answered and its picture shown.
        standIn.settle();
        return preview;
    }

    @Test
    public void aGroupsQrCodeIsMadeAndShown() {
        QRCodePreviewActivity preview = showGroupsCode();

        List<Object> codes = standIn.server.store.table(BrowserEndpoints.QRCODES);
        assertEquals(1, codes.size());
        String url = (String) ((Map<?, ?>) codes.get(0)).get("url");
        ImageView image = (ImageView) preview.findViewById(R.id.qrcode_image);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(bitmap);
        assertEquals(url, QRCodeUtils.base64ToString(Decoder.handleQRCodeFormPhoto(bitmap)));
    }

    @Test
    public void aScannedCodeOfTheAppOpensItsAction() {
        AccountSteps.loggedOnUser(standIn);
        Map<String, Object> qr = new java.util.LinkedHashMap<String, Object>();
        qr.put("qrid", "420006");
        qr.put("actionType", 3);
        qr.put("actionData", "{\"groupId\":7}");
        qr.put("status", 1);
        // Seeds the code that the scanned address's qrid names, with the action data the
        // dispatcher must receive.
        standIn.server.store.table(BrowserEndpoints.QRCODES).add(qr);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Decoder.getInstance().handleResult(host, standIn.server.getBaseUrl() + "/qr?qrid=420006"));
        Intent service = startedQrCodeService(host);
        QRCodeService qrCodeService = Robolectric.buildService(QRCodeService.class, service).create().get();
        // onHandleIntent runs off the main thread so that until can keep running the main looper
        // for its requests.
        new Thread(() -> qrCodeService.onHandleIntent(service)).start();
        // peekNextStartedActivity leaves the start in place for getNextStartedActivity to take
        // below.
        standIn.until(() -> shadowOf(qrCodeService.getApplication()).peekNextStartedActivity() != null);

        Intent dispatch = shadowOf(qrCodeService.getApplication()).getNextStartedActivity();
        assertEquals(ActionDispatcherActivity.class.getName(), dispatch.getComponent().getClassName());
        assertEquals("{\"groupId\":7}", dispatch.getStringExtra(ActionDispatcherActivity.KEY_ACTION_DATA));
    }
    @Test
    public void aShownQrCodeIsSharedAsAPicture() {
        QRCodePreviewActivity preview = showGroupsCode();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileManager.createRootFile(preview.getApplicationContext()); // as the main screen does at start

        assertTrue(shadowOf(preview).clickMenuItem(R.id.menu_qrcode_preview_share));
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);
    }

    @Test
    public void aQrCodeSharedBeforeItCameIsNotShared() {
        AccountSteps.loggedOnUser(standIn);
        CountDownLatch answer = new CountDownLatch(1);
        // The current handler is kept so the held call can still be answered with a real code.
        StandInServer.Handler made = standIn.server.handler("/qrcode/newQRCode");
        standIn.server.register("/qrcode/newQRCode", call -> {
            try {
                answer.await(); // the code comes after the user taps share
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return made.handle(call);
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QRCodePreviewActivity.action(host, "Garden club", null, "Garden club", null, (byte) 3, "{\"groupId\":7}");
        QRCodePreviewActivity preview = Robolectric.buildActivity(QRCodePreviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileManager.createRootFile(preview.getApplicationContext()); // as the main screen does at start

        assertTrue(shadowOf(preview).clickMenuItem(R.id.menu_qrcode_preview_share));
        // A share before the code arrives starts no activity and shows the save-error toast
        // instead.
        assertNull(shadowOf(preview).getNextStartedActivity());
        // The toast uses its own view, so its text is read from the toast_text view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(preview.getString(R.string.qrcode_save_error), toast.getText().toString());
        // Releases the held make-code call and waits for its request to finish within this test.
        answer.countDown();
        standIn.settle();
    }
}
