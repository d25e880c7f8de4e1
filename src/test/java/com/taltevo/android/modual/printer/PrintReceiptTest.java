package com.taltevo.android.modual.printer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.gprinter.service.GpPrintService;
import com.taltevo.android.R;
import com.taltevo.android.modual.printer.activity.ZLPrinterActivity;
import com.taltevo.android.modual.printer.print.ZLPrinterController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page prints an order receipt: the order becomes ESC commands, the printer screen connects to the
 * stored Bluetooth printer and the (stand-in) printer receives the receipt when "print" is pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintReceiptTest {

    private static final String ORDER = "{\"orderNo\":\"1447853430517968523\",\"time\":\"2015-12-03 15:07:30\","
            + "\"recipient_name\":\"Li\",\"amount\":\"5.7\",\"goodList\":[{\"name\":\"Tea\",\"count\":\"1\","
            + "\"price\":\"5.7\",\"amount\":\"5.7\"}]}";

    @Test
    public void anOrderFromAPageIsPrintedAsAReceipt() {
        GpPrintService device = Robolectric.buildService(GpPrintService.class).create().get();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.gprinter.aidl.GpPrintService").setPackage("com.taltevo.android"),
                new ComponentName("com.taltevo.android", GpPrintService.class.getName()), device.onBind(null));
        com.gprinter.io.PortParameters port = new com.gprinter.io.PortParameters();
        port.setPortType(com.gprinter.io.PortParameters.BLUETOOTH);
        port.setBluetoothAddr("00:11:22:33:44:55");
        new ZLPrinterManager(org.robolectric.RuntimeEnvironment.getApplication()).updatePortParam(0, port);

        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ZLPrinterController.print(page, 0, ORDER);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ZLPrinterActivity.class.getName(), intent.getComponent().getClassName());
        ZLPrinterActivity printer = Robolectric.buildActivity(ZLPrinterActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The screen connects to the stored printer by itself once the print service is bound.
        printer.findViewById(R.id.btn_print).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, GpPrintService.printed().size());
        String receipt = new String(GpPrintService.printed().get(0), Charset.forName("GB2312"));
        assertTrue(receipt, receipt.contains("1447853430517968523"));
        assertTrue(receipt, receipt.contains("Tea"));
    }
}
