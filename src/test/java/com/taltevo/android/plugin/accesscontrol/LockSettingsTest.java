/*
 * Drives a lock's settings through Robolectric against the StandIn server and a simulated
 * DoorLock: handing the lock the phone's Wi-Fi, and upgrading its firmware either from the
 * settings screen or from an administrator's row. Each test builds its state with DoorSteps (a
 * user with a key, a lock in reach, the door screen and its scan), acts by clicking views, then
 * polls with standIn.until until the lock or the server shows the effect. Firmware tests register
 * an image with the server as Intel HEX built by intelHex. The DFU service is then started by
 * hand, because Robolectric only records started services.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.plugin.bt.upgrade.DfuBaseService;
import com.taltevo.android.testing.StandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import standin.DoorEndpoints;
import standin.lock.DoorLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings of an activated lock (the first button of its row's swipe menu; an administrator's row also
 * has WIFI, and 升级 when the server knows newer firmware): give the lock the phone's
 * Wi-Fi (/aclink/wifiMgmt, command 11) and upgrade its firmware (/aclink/upgrateAuth, the image downloaded,
 * command 13, /aclink/upgrateVerify with the lock's answer, then the DFU service writes the image to the lock).
 */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    /**
     * A rule field, so each test gets its own server and the settle/until helpers every step below
     * relies on.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void leaveTheDoorScreens() {
        // DoorSteps keeps its opened screens in static lists that outlive a test; closing them
        // here destroys every door screen and empties both lists, so the next test starts with
        // none bound to the BLE helper.
        DoorSteps.closeScreens();
    }

    @Test
    public void theLockTakesThePhonesWifiNetwork() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        DoorLock lock = steps.lockInReach(DoorSteps.DOOR_KEY);
        // Opens the door screen, lets the scan find the lock, taps the first swipe button of its
        // row and brings up the screen that tap started.
        ModifyAccessActivity settings = steps.lockSettings();
        // Sets an active, connected Wi-Fi NetworkInfo and broadcasts the connectivity change, so
        // the app sees the phone as online.
        steps.network(true);
        // The Wi-Fi screen reads the network name from WifiManager's connection info, so the SSID
        // "Office" set here is what should reach the lock.
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("Office");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(office);

        settings.findViewById(R.id.btn_lock_wifi).performClick();
        // next fails unless the settings screen's last started intent targets WifiSettingActivity;
        // it also pauses and stops the door screens behind it.
        WifiSettingActivity wifi = steps.next(settings, WifiSettingActivity.class);
        ((EditText) wifi.findViewById(R.id.et_passwd)).setText("s3cret-pass");
        wifi.findViewById(R.id.btn_confirm).performClick();
        // The lock records each command it receives; one command is expected before the success
        // toast is checked.
        standIn.until(() -> lock.getReceived().size() == 1);
        standIn.until(() -> "设置成功".equals(DoorSteps.latestToast()));

        byte[] received = lock.getReceived().get(0);
        // The first byte is the command code, 11 for Wi-Fi per the class comment.
        assertEquals(11, received[0]);
        // SSID and password each end in a NUL byte inside the payload; the bytes are turned into a
        // String only to search for that sequence.
        assertTrue(new String(received, StandardCharsets.UTF_8).contains("Office\0s3cret-pass\0"));
    }

    @Test
    public void theLockTakesTheNewFirmware() throws Exception {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        DoorLock lock = steps.lockInReach(DoorSteps.DOOR_KEY);
        // Byte i is (i*13+5) cut to 8 bits (i=1 gives 18, i=48 gives 117), so a wrong or shifted
        // byte fails the Arrays.equals check further down.
        byte[] image = new byte[50];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 13 + 5);
        }
        DoorEndpoints.addFirmware(standIn.server, "1.1.0.0", intelHex(image));
        // The upgrade keeps the downloaded image on external storage, which must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a file of that version that another app left in shared storage is not what the lock gets
        File shared = new File(Environment.getExternalStorageDirectory(), "taltevo/aclink/aclink_package_1.1.0.0.hex");
        // An all-zero image is planted at the same path and version; the lock must still end up
        // with the server's image, not this one.
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), intelHex(new byte[50]).getBytes(StandardCharsets.US_ASCII));
        ModifyAccessActivity settings = steps.lockSettings();

        settings.findViewById(R.id.btn_lock_upgrade).performClick();
        UpgradeActivity upgrade = steps.next(settings, UpgradeActivity.class);
        upgrade.findViewById(R.id.sendBtn).performClick();
        standIn.until(() -> "1.1.0.0".equals(steps.door.get("version")));
        assertEquals(13, lock.getReceived().get(0)[0]);
        standIn.settle();
        // Moves the main looper's clock three seconds ahead so messages posted with a delay up to
        // then run before looking for started services.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedService hands out recorded service intents one per call, oldest first; the
        // loop skips any that are not the DFU service, and if none matches, the null intent fails
        // the test with an exception.
        Intent dfu = shadowOf(upgrade).getNextStartedService();
        while (!DfuBaseService.class.getName().equals(dfu.getComponent().getClassName())) {
            dfu = shadowOf(upgrade).getNextStartedService();
        }
        // Robolectric does not run a started service, so the test builds it from the captured
        // intent and delivers onStartCommand itself (flags 0, startId 1).
        Robolectric.buildService(DfuBaseService.class, dfu).create().startCommand(0, 1);

        // The DFU transfer is done only when the lock's stored firmware equals the image byte for
        // byte.
        standIn.until(() -> Arrays.equals(image, lock.getFirmware()));
        standIn.until(() -> "升级成功".equals(DoorSteps.latestToast()));
    }

    @Test
    public void theUpgradeDialogFollowsTheDownload() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        steps.lockInReach(DoorSteps.DOOR_KEY);
        // A 40-byte image gives three data records: 16, 16 and 8 bytes.
        DoorEndpoints.addFirmware(standIn.server, "1.1.0.0", intelHex(new byte[40]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ModifyAccessActivity settings = steps.lockSettings();
        settings.findViewById(R.id.btn_lock_upgrade).performClick();
        UpgradeActivity upgrade = steps.next(settings, UpgradeActivity.class);
        // the lock goes out of reach: the upgrade waits at the command for it
        shadowOf(DoorSteps.adapter().getRemoteDevice(DoorSteps.LOCK_ADDRESS)).setGattConnectionInterceptor(gatt -> { });

        upgrade.findViewById(R.id.sendBtn).performClick();
        // Reads the dialog's fields directly; the progress reaching 100 marks the end of the
        // download.
        standIn.until(() -> upgrade.upgradeDialog.progressBar.getProgress() == 100);
        assertEquals("升级包下载完成，发送升级指令", upgrade.upgradeDialog.tvContent.getText().toString());
        assertEquals("100%", upgrade.upgradeDialog.tvProgress.getText().toString());
    }

    @Test
    public void theUploadButtonBeforeAnyDialogKeepsTheScreen() {
        // Built with no intent and no door, and outside DoorSteps' lists, so this test tears it
        // down itself.
        ActivityController<UpgradeActivity> upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup();
        try {
            upgrade.get().findViewById(R.id.action_upload).performClick();
            // Clicking upload before any upgrade dialog exists must leave the screen open.
            assertFalse(upgrade.get().isFinishing());
        } finally {
            // In finally so the activity is destroyed even when the assertion fails.
            upgrade.pause().stop().destroy();
        }
    }

    @Test
    public void anAdministratorGivesTheLockWifiFromItsRow() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        // Role 1 in the user's data gives the row the administrator's extra buttons, so index 3 is
        // WIFI.
        steps.user.data.put("aclink.role", 1);
        steps.lockInReach(DoorSteps.DOOR_KEY);
        AccesscontrolActivity door = steps.openDoorScreen();
        ListView list = steps.scanFindsTheLock(door);

        // an administrator's row: after settings, open and faces, a WIFI button
        DoorSteps.tapInSwipeMenu(list, 3);
        WifiSettingActivity wifi = steps.next(door, WifiSettingActivity.class);
        // The Wi-Fi screen gets the address of the lock whose row was tapped.
        assertEquals(DoorSteps.LOCK_ADDRESS, wifi.getIntent().getStringExtra("key_device_address"));
    }

    @Test
    public void anAdministratorUpgradesTheLockFromItsRow() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        // Same administrator role as above; here the row also offers an upgrade button, which the
        // tap below hits at index 3.
        steps.user.data.put("aclink.role", 1);
        // the server knows firmware newer than the 1.0.2.0 the lock advertises
        steps.door.put("version", "1.0.9.0");
        DoorLock lock = steps.lockInReach(DoorSteps.DOOR_KEY);
        // Byte i is (i*7+3) cut to 8 bits, a pattern different from the other upgrade test.
        byte[] image = new byte[50];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7 + 3);
        }
        DoorEndpoints.addFirmware(standIn.server, "1.1.0.0", intelHex(image));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccesscontrolActivity door = steps.openDoorScreen();
        ListView list = steps.scanFindsTheLock(door);

        // its row offers 升级 before WIFI: the image is fetched, the lock told, the server checks its answer
        DoorSteps.tapInSwipeMenu(list, 3);
        standIn.until(() -> "1.1.0.0".equals(steps.door.get("version")));
        assertEquals(13, lock.getReceived().get(0)[0]);
        standIn.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Services were started from the door screen this time, so its recorded intents are
        // searched.
        Intent dfu = shadowOf(door).getNextStartedService();
        while (!DfuBaseService.class.getName().equals(dfu.getComponent().getClassName())) {
            dfu = shadowOf(door).getNextStartedService();
        }
        Robolectric.buildService(DfuBaseService.class, dfu).create().startCommand(0, 1);

        standIn.until(() -> Arrays.equals(image, lock.getFirmware()));
        standIn.until(() -> "升级成功".equals(DoorSteps.latestToast()));
    }

    /** The image as Intel HEX: data records of 16 bytes, then the end-of-file record. */
    private static String intelHex(byte[] image) {
        // Writes one record per 16 bytes of image; for the 50-byte image that is offsets 0, 16, 32
        // and 48.
        StringBuilder hex = new StringBuilder();
        for (int offset = 0; offset < image.length; offset += 16) {
            // The last record is shorter: at offset 48 of 50 bytes, min(16, 2) = 2.
            int length = Math.min(16, image.length - offset);
            // The checksum covers the length, both bytes of the 16-bit offset and every data byte;
            // record type 00 adds nothing.
            int sum = length + (offset >> 8) + (offset & 0xff);
            hex.append(String.format(":%02X%04X00", length, offset));
            for (int i = offset; i < offset + length; i++) {
                hex.append(String.format("%02X", image[i] & 0xff));
                sum += image[i] & 0xff;
            }
            // Two's complement of the low byte of the sum. For bytes 117 and 130 at offset 48:
            // 2+0+48+117+130 = 297, and -297 & 0xff = 215, so the record is :020030007582D7.
            hex.append(String.format("%02X%n", -sum & 0xff));
        }
        // The fixed end-of-file record: length 0, offset 0, type 01, checksum FF.
        return hex.append(":00000001FF\n").toString();
    }
}
