package standin.lock;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the BLE door lock (a device): it plays the lock's side of the door protocol over
 * Android's GATT classes. It offers the lock's service (write characteristic 8D96B001, notify
 * characteristic 8D96B002), takes the frames the phone writes (one 0xFF-prefixed packet, or a head packet
 * with the length and checksum followed by numbered packets) and answers through notifications framed the
 * same way:
 * command 7 carries the phone's 256-bit RSA modulus; the lock answers with a fresh 16-byte session key
 * encrypted with it (raw RSA, exponent 65537);
 * command 8 carries the door key encrypted with the session key (AES/ECB); the lock opens when the key is
 * the one it was given and answers status 0, else 1024 (key not valid), encrypted with the session key.
 * A lock not yet activated (new DoorLock()) answers command 1 (its activate button pressed) with its own
 * 1024-bit RSA modulus and error 0, and takes command 2: the server's session key and the door key,
 * encrypted with that modulus (raw RSA, one block: a zero byte, 16 bytes session key, 34 bytes door key);
 * it keeps the door key and answers with the first 16 bytes of it encrypted with the server's session key.
 * An activated lock answers command 1 with error 260 (not in activation mode).
 * Commands 3 to 6 (server key, name, time, whitelist), 11 (the Wi-Fi network to join) and 13 (firmware
 * upgrade) carry a server message encrypted with the session key; the lock keeps it (getReceived) and
 * answers status 0, encrypted with the session key.
 * A firmware image written to its DFU service (packet characteristic, see getDfuService) is kept whole
 * (getFirmware).
 * It sits between the connection and the app's callback: attach() returns the callback to give the
 * connection, which forwards every event to the app's callback.
 */
public class DoorLock extends BluetoothGattCallback {

    public static final UUID SERVICE = UUID.fromString("8D96A006-0001-64C2-0001-9ACC4838521C");
    public static final UUID WRITE = UUID.fromString("8D96B001-0001-64C2-0001-9ACC4838521C");
    public static final UUID NOTIFY = UUID.fromString("8D96B002-0001-64C2-0001-9ACC4838521C");
    public static final UUID DFU_SERVICE = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");
    public static final UUID DFU_PACKET = UUID.fromString("00001532-1212-EFDE-1523-785FEABCD123");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final short STATUS_OK = 0;
    public static final short STATUS_KEY_INVALID = 1024;
    public static final short STATUS_NOT_ACTIVATING = 260;
    public static final int DOOR_KEY_LENGTH = 34;

    private byte[] doorKey;
    private BigInteger lockModulus;
    private BigInteger lockPrivateExponent;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notify;
    private final BluetoothGattService dfuService;
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private final SecureRandom random = new SecureRandom();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private byte[] sessionKey;
    private ByteArrayOutputStream incoming;
    private int incomingLength;
    private final java.util.List<byte[]> received = new java.util.ArrayList<byte[]>();
    private int opened;
    private int refused;

    /** A lock not activated yet: its activate button is pressed. */
    public DoorLock() {
        this(null);
        BigInteger e = BigInteger.valueOf(65537);
        while (lockModulus == null) {
            BigInteger p = BigInteger.probablePrime(512, random);
            BigInteger q = BigInteger.probablePrime(512, random);
            BigInteger phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
            BigInteger n = p.multiply(q);
            if (n.bitLength() == 1024 && phi.gcd(e).equals(BigInteger.ONE)) {
                lockModulus = n;
                lockPrivateExponent = e.modInverse(phi);
            }
        }
    }

    /** A lock that opens for the given door key (the bytes of the key the server hands out). */
    public DoorLock(byte[] doorKey) {
        this.doorKey = doorKey;
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        dfuService = new BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        dfuService.addCharacteristic(new BluetoothGattCharacteristic(DFU_PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
    }

    public BluetoothGattService getDfuService() {
        return dfuService;
    }

    /** The firmware image written to the DFU service so far. */
    public byte[] getFirmware() {
        return firmware.toByteArray();
    }

    public BluetoothGattService getService() {
        return service;
    }

    /** The callback the connection gets: the lock's own, forwarding to the app's. */
    public BluetoothGattCallback attach(BluetoothGatt gatt, BluetoothGattCallback appCallback) {
        this.gatt = gatt;
        this.app = appCallback;
        return this;
    }

    /** The door key the lock took on activation, or was given. */
    public byte[] getDoorKey() {
        return doorKey;
    }

    /** The server messages taken (commands 3 to 6): the command, then the decrypted content. */
    public java.util.List<byte[]> getReceived() {
        return received;
    }

    /** Times the door was opened. */
    public int getOpened() {
        return opened;
    }

    /** Times an open was refused. */
    public int getRefused() {
        return refused;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        sessionKey = null;
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        app.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        app.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] packet = characteristic.getValue();
        if (DFU_PACKET.equals(characteristic.getUuid()) && status == BluetoothGatt.GATT_SUCCESS && packet != null) {
            firmware.write(packet, 0, packet.length);
        }
        app.onCharacteristicWrite(gatt, characteristic, status);
        if (WRITE.equals(characteristic.getUuid()) && status == BluetoothGatt.GATT_SUCCESS && packet != null) {
            receive(packet);
        }
    }

    private void receive(byte[] packet) {
        int index = packet[0] & 0xff;
        byte[] frame = null;
        if (index == 0xff) {
            frame = Arrays.copyOfRange(packet, 1, packet.length);
        } else if (index == 0) {
            incomingLength = packet[1] & 0xff;
            incoming = new ByteArrayOutputStream();
            incoming.write(packet, 2, packet.length - 4);
        } else if (incoming != null) {
            incoming.write(packet, 1, packet.length - 1);
        }
        if (frame == null && incoming != null && incoming.size() >= incomingLength) {
            frame = Arrays.copyOf(incoming.toByteArray(), incomingLength);
            incoming = null;
        }
        if (frame != null) {
            byte[] answer = answer(frame);
            if (answer != null) {
                send(answer);
            }
        }
    }

    private byte[] answer(byte[] frame) {
        byte[] payload = Arrays.copyOfRange(frame, 2, frame.length);
        try {
            switch (frame[0]) {
                case 1: {
                    if (doorKey != null || lockModulus == null) {
                        return frame((byte) 1, new byte[]{0, 0, (byte) (STATUS_NOT_ACTIVATING >> 8), (byte) STATUS_NOT_ACTIVATING});
                    }
                    byte[] answer = new byte[130];
                    System.arraycopy(fixed(lockModulus, 128), 0, answer, 0, 128);
                    return frame((byte) 1, answer);
                }
                case 2: {
                    if (lockModulus == null || payload.length != 128) {
                        return null;
                    }
                    byte[] block = fixed(new BigInteger(1, payload).modPow(lockPrivateExponent, lockModulus), 128);
                    sessionKey = Arrays.copyOfRange(block, 1, 17);
                    doorKey = Arrays.copyOfRange(block, 17, 17 + DOOR_KEY_LENGTH);
                    return frame((byte) 2, aes(Cipher.ENCRYPT_MODE, Arrays.copyOf(doorKey, 16)));
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 11:
                case 13: {
                    if (sessionKey == null) {
                        return null;
                    }
                    byte[] content = aes(Cipher.DECRYPT_MODE, payload);
                    byte[] message = new byte[content.length + 1];
                    message[0] = frame[0];
                    System.arraycopy(content, 0, message, 1, content.length);
                    received.add(message);
                    byte[] block = new byte[16];
                    random.nextBytes(block);
                    block[0] = 0;
                    block[1] = 0;
                    return frame(frame[0], aes(Cipher.ENCRYPT_MODE, block));
                }
                case 7: {
                    BigInteger modulus = new BigInteger(1, Arrays.copyOf(payload, 32));
                    byte[] seed = new byte[32];
                    random.nextBytes(seed);
                    seed[0] &= 0x3f;
                    sessionKey = Arrays.copyOf(seed, 16);
                    BigInteger encrypted = new BigInteger(1, seed).modPow(BigInteger.valueOf(65537), modulus);
                    return frame((byte) 7, fixed(encrypted, 32));
                }
                case 8: {
                    if (sessionKey == null || doorKey == null) {
                        return null;
                    }
                    byte[] key = aes(Cipher.DECRYPT_MODE, payload);
                    boolean valid = key.length >= doorKey.length && Arrays.equals(Arrays.copyOf(key, doorKey.length), doorKey);
                    short status = valid ? STATUS_OK : STATUS_KEY_INVALID;
                    if (valid) {
                        opened++;
                    } else {
                        refused++;
                    }
                    byte[] block = new byte[16];
                    random.nextBytes(block);
                    block[0] = (byte) (status >> 8);
                    block[1] = (byte) status;
                    return frame((byte) 8, aes(Cipher.ENCRYPT_MODE, block));
                }
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] aes(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(sessionKey, "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] frame(byte cmd, byte[] content) {
        byte[] frame = new byte[content.length + 2];
        frame[0] = cmd;
        System.arraycopy(content, 0, frame, 2, content.length);
        return frame;
    }

    private static byte[] fixed(BigInteger value, int length) {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[length];
        int copy = Math.min(raw.length, length);
        System.arraycopy(raw, raw.length - copy, out, length - copy, copy);
        return out;
    }

    /** Sends a frame to the phone in notification packets of at most 20 bytes. */
    private void send(byte[] frame) {
        if (frame.length <= 18) {
            byte[] packet = new byte[frame.length + 1];
            packet[0] = (byte) 0xff;
            System.arraycopy(frame, 0, packet, 1, frame.length);
            notify(packet);
            return;
        }
        int sum = 0;
        for (byte b : frame) {
            sum += b & 0xff;
        }
        byte[] head = new byte[20];
        head[1] = (byte) frame.length;
        System.arraycopy(frame, 0, head, 2, 16);
        head[18] = (byte) (sum >> 8);
        head[19] = (byte) sum;
        notify(head);
        int index = 1;
        for (int offset = 16; offset < frame.length; offset += 19, index++) {
            int length = Math.min(19, frame.length - offset);
            byte[] packet = new byte[length + 1];
            packet[0] = (byte) index;
            System.arraycopy(frame, offset, packet, 1, length);
            notify(packet);
        }
    }

    private void notify(byte[] packet) {
        notify.setValue(packet);
        app.onCharacteristicChanged(gatt, notify);
    }
}
