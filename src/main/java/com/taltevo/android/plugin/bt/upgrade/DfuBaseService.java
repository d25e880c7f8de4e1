/*
 * Turns an Intel HEX file into a flat byte image and streams it over a GATT connection to the
 * lock, reporting state and progress as local broadcasts. onHandleIntent runs on the IntentService
 * worker thread and parses the file with readHex first, so a bad file fails before any connection
 * is tried. It then connects and blocks on a one-shot latch while the GATT callbacks drive the
 * transfer: connected leads to service discovery, discovery to the first packet, and each
 * successful write acknowledgement to the next packet. Two shared holders tie the threads
 * together: sent (bytes handed out, or -1 on failure) and acked (writes confirmed).
 */
package com.taltevo.android.plugin.bt.upgrade;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.plugin.bt.upgrade.exception.HexFileValidationException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The lock's firmware update (DFU): started by the door screens (IntelligenceAccessFragment.upgrade,
 * UpgradeActivity.upgrade) with the lock's address and the downloaded Intel HEX file. It checks the file
 * (HexFileValidationException), connects to the lock and writes the image to the packet characteristic of
 * its DFU service, 20 bytes at a time, each after the last is written. It reports on the screens' local
 * broadcasts: BROADCAST_PROGRESS with the state (-1 connecting, -2 starting, -5 disconnecting, -6 done) or
 * the percentage sent, in EXTRA_DATA and EXTRA_PROGRESS (the screens read one or the other);
 * BROADCAST_ERROR with the error in EXTRA_DATA.
 */
public class DfuBaseService extends IntentService {

    public static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
    public static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";
    public static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
    public static final String EXTRA_PROGRESS = "no.nordicsemi.android.dfu.extra.EXTRA_PROGRESS";
    public static final String EXTRA_PART_CURRENT = "no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT";
    private static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    private static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";

    /**
     * Service and packet characteristic looked up on the connected lock; if either is missing,
     * writeNext releases the latch and the run ends as ERROR_DEVICE for any non-empty image.
     */
    private static final UUID DFU_SERVICE = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");
    private static final UUID DFU_PACKET = UUID.fromString("00001532-1212-EFDE-1523-785FEABCD123");
    /**
     * Bytes per write; the last packet carries the remainder, e.g. a 45-byte image goes as 20, 20
     * and 5.
     */
    private static final int PACKET_LENGTH = 20;
    /**
     * Error values sent in EXTRA_DATA with BROADCAST_ERROR: 1 when the file can't be read or
     * checked, 2 for every Bluetooth failure.
     */
    private static final int ERROR_FILE_INVALID = 1;
    private static final int ERROR_DEVICE = 2;

    public DfuBaseService() {
        super("DfuBaseService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final byte[] image;
        try {
            // Reading the whole file before touching Bluetooth means an IOException ends the run
            // with ERROR_FILE_INVALID and no connection attempt.
            image = readHex(intent.getStringExtra(EXTRA_FILE_PATH));
        } catch (IOException e) {
            broadcast(BROADCAST_ERROR, ERROR_FILE_INVALID);
            return;
        }
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        // Without an adapter or an address there is nothing to connect to, so ERROR_DEVICE is
        // reported and the run stops.
        if (adapter == null || address == null) {
            broadcast(BROADCAST_ERROR, ERROR_DEVICE);
            return;
        }
        broadcast(BROADCAST_PROGRESS, -1);
        // Released once by whichever callback ends the transfer (all sent, write failure, missing
        // characteristic or disconnect); the worker thread waits on it below.
        final CountDownLatch finished = new CountDownLatch(1);
        // One-element array so the anonymous callback can update it; holds the end offset of the
        // last packet handed out, or -1 once a write fails, which makes the final check fail.
        final int[] sent = {0};
        // Count of acknowledged writes, read by the wait loop to tell a slow transfer from a
        // stalled one.
        final AtomicInteger acked = new AtomicInteger();
        BluetoothGatt gatt = adapter.getRemoteDevice(address).connectGatt(this, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Services must be discovered before getService can find the DFU service in
                    // writeNext.
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A disconnect at any point ends the wait; if it came mid-transfer, sent is
                    // short of the image length and ERROR_DEVICE is reported.
                    finished.countDown();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                broadcast(BROADCAST_PROGRESS, -2);
                writeNext(gatt);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    sent[0] = -1;
                    finished.countDown();
                    return;
                }
                acked.incrementAndGet();
                // sent already includes the packet just acknowledged, e.g. a 100-byte image
                // reports 20 after its first write.
                broadcast(BROADCAST_PROGRESS, sent[0] * 100 / image.length);
                writeNext(gatt);
            }

            // Sends the slice from sent[0] up to 20 bytes on; the next slice is sent only from
            // onCharacteristicWrite, so at most one write is outstanding at a time.
            private void writeNext(BluetoothGatt gatt) {
                BluetoothGattService service = gatt.getService(DFU_SERVICE);
                BluetoothGattCharacteristic packet = service == null ? null : service.getCharacteristic(DFU_PACKET);
                // Reaching the image length is the normal end: the latch is released with sent
                // equal to the length.
                if (packet == null || sent[0] >= image.length) {
                    finished.countDown();
                    return;
                }
                int end = Math.min(sent[0] + PACKET_LENGTH, image.length);
                packet.setValue(Arrays.copyOfRange(image, sent[0], end));
                // Advanced before the write so the acknowledgement's progress counts this packet.
                sent[0] = end;
                // A write the stack refuses to queue marks failure at once, since no callback will
                // follow to continue the chain.
                if (!gatt.writeCharacteristic(packet)) {
                    sent[0] = -1;
                    finished.countDown();
                }
            }
        });
        boolean done = false;
        try {
            // Waits in 60-second slices: the loop goes on while the latch is held and more writes
            // were acknowledged since the previous slice, and gives up after a slice with no new
            // acknowledgement, including a first minute with none.
            for (int seen = 0; !(done = finished.await(60, TimeUnit.SECONDS)) && acked.get() != seen; ) {
                seen = acked.get();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; done stays false, so the run reports an error after
            // cleanup.
            Thread.currentThread().interrupt();
        }
        // Cleanup and the -5 state happen only when connectGatt returned a connection object;
        // disconnect then close releases it.
        if (gatt != null) {
            broadcast(BROADCAST_PROGRESS, -5);
            gatt.disconnect();
            gatt.close();
        }
        // Success needs both a released latch and every byte handed out; a -1, or a short count
        // after a disconnect or timeout, becomes ERROR_DEVICE.
        boolean ok = done && sent[0] == image.length;
        broadcast(ok ? BROADCAST_PROGRESS : BROADCAST_ERROR, ok ? -6 : ERROR_DEVICE);
    }

    /** The image in an Intel HEX file: its data records in order, each line's checksum checked. */
    private static byte[] readHex(String path) throws IOException {
        // A missing path is rejected as a validation failure rather than a file-open error.
        if (path == null) {
            throw new HexFileValidationException("no file");
        }
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Surrounding whitespace is dropped and blank lines are skipped.
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                // A record is ':' followed by hex digit pairs, so the line length is odd; 11 is
                // the shortest: ':' plus length, two address bytes, type and checksum.
                if (!line.startsWith(":") || line.length() < 11 || line.length() % 2 == 0) {
                    throw new HexFileValidationException("not an Intel HEX line: " + line);
                }
                // One byte per pair of hex digits after the colon, e.g. ":00000001FF" gives 5
                // bytes.
                byte[] record = new byte[(line.length() - 1) / 2];
                int sum = 0;
                for (int i = 0; i < record.length; i++) {
                    record[i] = (byte) Integer.parseInt(line.substring(1 + i * 2, 3 + i * 2), 16);
                    // Summed as signed bytes, but only the low 8 bits are compared, so signedness
                    // doesn't matter; for ":00000001FF", 0+0+0+1+(-1) = 0, a valid checksum.
                    sum += record[i];
                }
                int length = record[0] & 0xff;
                // The declared data length must match the record: length byte, two address bytes,
                // type, data and checksum make length + 5 bytes.
                if ((sum & 0xff) != 0 || record.length != length + 5) {
                    throw new HexFileValidationException("bad record: " + line);
                }
                // Type 1 is the end-of-file record; lines after it are not read.
                if (record[3] == 1) {
                    return image.toByteArray();
                }
                // Only type 0 data records are kept, appended in file order from offset 4; their
                // addresses and all other record types are ignored.
                if (record[3] == 0) {
                    image.write(record, 4, length);
                }
            }
        } catch (NumberFormatException e) {
            // A pair that is not valid hex is reported as a validation failure too.
            throw new HexFileValidationException(e.getMessage());
        }
        // A file that ends without a type 1 record is rejected even if its data records were
        // valid.
        throw new HexFileValidationException("no end of file record");
    }

    private void broadcast(String action, int value) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, value);
        intent.putExtra(EXTRA_PROGRESS, value);
        // Local broadcasts reach only receivers registered within this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
