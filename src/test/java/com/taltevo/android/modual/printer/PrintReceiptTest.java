/*
 * Drives the printer flow end to end under Robolectric. printer() creates a GpPrintService,
 * answers the app's bind intent with that service's binder and stores a Bluetooth port as printer
 * slot 0. print() makes a bare activity call ZLPrinterController.print, then builds the
 * ZLPrinterActivity it started and idles the looper. Each test calls printer() before print(), so
 * the service and the stored port are in place when the screen is set up. The tests read what was
 * printed back through device.printed() as raw byte arrays and expect exactly one entry after one
 * click.
 */
package com.taltevo.android.modual.printer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gprinter.service.GpPrintService;
import com.taltevo.android.R;
import com.taltevo.android.modual.printer.activity.ZLPrinterActivity;
import com.taltevo.android.modual.printer.print.ZLPrinterController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page prints an order receipt or labels: the printer screen connects to the stored Bluetooth printer,
 * shows it connected with its print button, and the (stand-in) printer receives what "print" sends.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintReceiptTest {

    /**
     * Order JSON handed to the printer screen as the content of an order receipt; the tests only
     * check that its orderNo and the goods name Tea appear in the printed bytes.
     */
    private static final String ORDER = "{\"orderNo\":\"1447853430517968523\",\"time\":\"2015-12-03 15:07:30\","
            + "\"recipient_name\":\"Li\",\"amount\":\"5.7\",\"goodList\":[{\"name\":\"Tea\",\"count\":\"1\","
            + "\"price\":\"5.7\",\"amount\":\"5.7\"}]}";

    /** The printer the app's print service reaches, stored as the printer of slot 0 (Bluetooth on). */
    private static GpPrintService printer(GpPrintService made) {
        // ServiceController runs the service's creation before its binder is handed out; this
        // created instance is the one whose printed() the tests read later.
        GpPrintService device = ServiceController.of(made, null).create().get();
        // Binding to the print service's action within the app package is answered with this
        // instance's binder, so the app talks to the created object instead of starting a real
        // service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.gprinter.aidl.GpPrintService").setPackage("com.taltevo.android"),
                new ComponentName("com.taltevo.android", GpPrintService.class.getName()), device.onBind(null));
        // Port settings with a Bluetooth type and address, saved through ZLPrinterManager as slot
        // 0, so the screen has a stored printer to connect to.
        com.gprinter.io.PortParameters port = new com.gprinter.io.PortParameters();
        port.setPortType(com.gprinter.io.PortParameters.BLUETOOTH);
        port.setBluetoothAddr("00:11:22:33:44:55");
        new ZLPrinterManager(RuntimeEnvironment.getApplication()).updatePortParam(0, port);
        // Bluetooth is reported as enabled before any screen opens, so the connection attempt does
        // not meet a switched-off adapter.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return device;
    }

    /** A page asks to print; the printer screen it opens, after the service is bound. */
    private static ZLPrinterActivity print(int type, String content) {
        // A bare Activity serves as the calling page; the intent it starts is captured by its
        // shadow rather than launched.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ZLPrinterController.print(page, type, content);
        // The captured intent is reused to build the screen, so the screen receives exactly what
        // print() put into it; the assertion fails fast if another screen was started.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ZLPrinterActivity.class.getName(), intent.getComponent().getClassName());
        ZLPrinterActivity screen = Robolectric.buildActivity(ZLPrinterActivity.class, intent).setup().get();
        // Idling the main looper runs the queued bind and connect work before the tests inspect or
        // click the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Reads the current text of a view by id; the id must name a TextView or the cast fails.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Full receipt path: one click must deliver exactly one byte array, and decoding it as GB2312
     * must reveal the order number and the item name.
     */
    @Test
    public void anOrderFromAPageIsPrintedAsAReceipt() {
        GpPrintService device = printer(new GpPrintService());
        ZLPrinterActivity screen = print(ZLPrinterController.TYPE_ORDER_RECEIPT, ORDER);

        // The screen connects to the stored printer by itself once the print service is bound.
        screen.findViewById(R.id.btn_print).performClick();
        // Idled so any work the click posted has run before printed() is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, device.printed().size());
        String receipt = new String(device.printed().get(0), Charset.forName("GB2312"));
        assertTrue(receipt, receipt.contains("1447853430517968523"));
        assertTrue(receipt, receipt.contains("Tea"));
    }

    /**
     * Checks the connected state shown after set-up, then that confirming the disconnect dialog
     * changes the status text, turns the button label back and hides the print button.
     */
    @Test
    public void theScreenShowsThePrinterConnectedWithItsPrintButtonUntilItIsCut() {
        printer(new GpPrintService());
        ZLPrinterActivity screen = print(ZLPrinterController.TYPE_ORDER_RECEIPT, ORDER);

        assertEquals("已配对，已连接", text(screen, R.id.tv_bluetooth_status));
        assertEquals("断开", text(screen, R.id.btn_connect));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_print).getVisibility());

        // While connected, the connect button acts as disconnect and opens an AlertDialog whose
        // positive button confirms it.
        screen.findViewById(R.id.btn_connect).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("已配对，未连接", text(screen, R.id.tv_bluetooth_status));
        assertEquals("连接", ((Button) screen.findViewById(R.id.btn_connect)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_print).getVisibility());
    }

    /**
     * A service created in TSC command mode receives label commands: the label text goes in as its
     * ASCII bytes inside a JSON array and must come out byte for byte.
     */
    @Test
    public void labelsFromAPageArePrintedOnALabelPrinter() {
        GpPrintService device = printer(new GpPrintService(GpPrintService.COMMAND_TYPE_TSC));
        String label = "SIZE 40 mm,30 mm\r\nTEXT 10,10,\"3\",0,1,1,\"A-101\"\r\nPRINT 1\r\n";
        StringBuilder bytes = new StringBuilder();
        // Builds the decimal byte list, comma-separated with no leading comma: "SIZE" becomes
        // 83,73,90,69, which fills the command array of the single label object.
        for (byte b : label.getBytes(Charset.forName("US-ASCII"))) {
            bytes.append(bytes.length() == 0 ? "" : ",").append(b);
        }
        ZLPrinterActivity screen = print(ZLPrinterController.TYPE_LABEL, "[{\"command\":[" + bytes + "]}]");

        screen.findViewById(R.id.btn_print).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, device.printed().size());
        assertEquals(label, new String(device.printed().get(0), Charset.forName("US-ASCII")));
    }
}
