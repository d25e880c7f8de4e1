/*
 * Builds the byte frames sent to a lock device. Every frame is a one-byte command code from the
 * CMD_ constants, then a second byte, then a payload; the second byte is 0 except in
 * setServerKeyCmd, where the caller supplies it. Most builders drop the first two bytes of the
 * caller's array and encrypt the rest with AESUtil.encrypt. updateTime and openDoorCmd first pad
 * the payload to a multiple of 16 with addPaddingTo16Bytes, activeCmd pads a plain timestamp, and
 * newUserConnCmd copies its input unencrypted. Encryption failures are logged and returned as
 * null, so callers must check for null.
 */
package com.taltevo.android.plugin.accesscontrol.utils;

import com.taltevo.android.developer.ELog;

import java.util.Arrays;
import java.util.Random;

public class CmdUtil {

    private static final String TAG = CmdUtil.class.getSimpleName();
    //激活 无密文
    public static final byte CMD_ACTIVE = 0x1;
    //初始化服务器呼叫密钥 无密文
    public static final byte CMD_INIT_SERVER_KEY = 0x2;
    //设置服务器呼叫密钥 有密文
    public static final byte CMD_SET_SERVER_KEY = 0x3;
    //更新设备名 有密文
    public static final byte CMD_UPDATE_DEVNAME = 0x4;
    //更新时间 有密文
    public static final byte CMD_UPDATE_TIME = 0x5;
    //添加 undo list 有密文
    public static final byte CMD_ADD_UNDO_LIST = 0x6;
    //新用户增加 有密文
    public static final byte CMD_NEW_USER_CONN = 0x7;
    //开门 有密文
    public static final byte CMD_OPEN_DOOR = 0x8;
    //门禁记录 有密文 不需要
    public static final byte CMD_ACCESS_LOG = 0x9;
    //远程开门 有密文
    public static final byte CMD_REMOTE_OPEN = 0xa;
    //wifi 管理器SSID有密文
    public static final byte CMD_WIFI_MGMR_SSID = 0xb;
    //wifi 当前连接的 SSID有密文 只有读
    public static final byte CMD_WIFI_CURR_SSID = 0xc;
    //升级 有密文
    public static final byte CMD_UPGRADE = 0xd;

    /**
     * Produces an 18-byte activation frame. The 4-byte fixed prefix and the 4-byte timestamp make
     * 8 bytes, padding raises that to 16, and the two header bytes make 18. The payload is not
     * encrypted.
     */
    public static byte[] activeCmd() {
        byte cmd = CMD_ACTIVE;
        //第二字节固定为 0
        byte mLength = 0x0;
        //V
        int currTime = (int) System.currentTimeMillis();
        byte[] currTimeArr = new byte[]{
                (byte) 0xff,
                (byte) 0xee,
                (byte) 0xbb,
                (byte) 0xcc
        };
        // The cast of System.currentTimeMillis() to int keeps only its low 32 bits, and
        // DataUtil.intToByteArray writes them most significant byte first.
        byte[] timestamp = DataUtil.intToByteArray(currTime);
        byte[] mValue = new byte[currTimeArr.length + timestamp.length];
        for (int i = 0; i < currTimeArr.length; i++) {
            mValue[i] = currTimeArr[i];
        }
        for (int i = 0; i < timestamp.length; i++) {
            mValue[currTimeArr.length + i] = timestamp[i];
        }
        //加16padding
        mValue = addPaddingTo16Bytes(mValue);
        //final
        byte[] final_cmd = new byte[mValue.length + 2];
        // Index 0 takes the command code and index 1 the zero byte; every later index i takes
        // mValue[i - 2], so the padded payload starts at offset 2.
        for (int i = 0; i < final_cmd.length; i++) {
            if (i == 0) {
                final_cmd[i] = cmd;
            } else if (i == 1) {
                final_cmd[i] = mLength;
            } else {
                final_cmd[i] = mValue[i - 2];
            }
        }
        return final_cmd;
    }

    /**
     * Encrypts origin minus its first two bytes under aesKey and puts mLength in the second byte.
     * The copy runs before the try, so origin must hold at least two bytes or Arrays.copyOfRange
     * throws out of the method. An exception during encryption instead yields null.
     */
    public static byte[] setServerKeyCmd(byte mLength, byte[] origin, byte[] aesKey) {
        if (origin == null || aesKey == null) return null;
        byte cmd = CMD_SET_SERVER_KEY;
        //留前面两个数据 加密内容
        byte[] aesKey16 = Arrays.copyOfRange(origin, 2, origin.length);
        byte[] aeskeyEncryptResult = null;
        try {
            // Unlike updateTime, no padding is added here, so the stripped payload reaches
            // AESUtil.encrypt at whatever length the caller built it.
            aeskeyEncryptResult = AESUtil.encrypt(aesKey16, aesKey);
            byte[] final_cmd = new byte[aeskeyEncryptResult.length + 2];
            final_cmd[0] = cmd;
            final_cmd[1] = mLength;
            System.arraycopy(aeskeyEncryptResult, 0, final_cmd, 2, aeskeyEncryptResult.length);
            return final_cmd;
        } catch (Exception e) {
            ELog.i(TAG,"setServerKeyCmd()..."+e.toString());
            return null;
        }
    }

    /**
     * Follows the same steps as addUndoListCmd and upgradeCmd: it strips two leading bytes,
     * encrypts the rest unpadded, then prefixes the command code and a zero byte.
     */
    public static byte[] updateDevName(byte[] origin, byte[] aesKey) {
        if (origin == null || aesKey == null) return null;
        byte cmd = CMD_UPDATE_DEVNAME;
        //留前面两个数据 加密内容
        byte[] updateDevName = Arrays.copyOfRange(origin, 2, origin.length);
        byte[] attachPad;
        try {
            attachPad = AESUtil.encrypt(updateDevName, aesKey);
            byte[] final_cmd = new byte[attachPad.length + 2];
            final_cmd[0] = cmd;
            final_cmd[1] = 0x0;
            System.arraycopy(attachPad, 0, final_cmd, 2, attachPad.length);
            return final_cmd;
        } catch (Exception e) {
            ELog.i(TAG,"updateDevName()..."+e.toString());
            return null;
        }
    }

    /**
     * Strips two leading bytes like the other builders but pads before encrypting. For example, a
     * 6-byte origin leaves 4 bytes, padding grows them to 16, and the frame is 2 plus the
     * encrypted length.
     */
    public static byte[] updateTime(byte[] origin, byte[] aesKey) {
        if (origin == null || aesKey == null) return null;
        byte cmd = CMD_UPDATE_TIME;
        //留前面两个数据 加密内容
        byte[] updateTime = Arrays.copyOfRange(origin, 2, origin.length);

        byte[] attachPad;
        try {
            attachPad = addPaddingTo16Bytes(updateTime);
            byte[] aeskeyEncryptResult = AESUtil.encrypt(attachPad, aesKey);
            byte[] final_cmd = new byte[aeskeyEncryptResult.length + 2];
            final_cmd[0] = cmd;
            final_cmd[1] = 0x0;
            System.arraycopy(aeskeyEncryptResult, 0, final_cmd, 2, aeskeyEncryptResult.length);
            return final_cmd;
        } catch (Exception e) {
            ELog.i(TAG,"updateTime()..."+e.toString());
            return null;
        }
    }

    /**
     * origin must be at least two bytes long, because its first two bytes are discarded before
     * encryption.
     */
    public static byte[] addUndoListCmd(byte[] origin, byte[] aesKey) {
        if (origin == null || aesKey == null) return null;
        byte cmd = CMD_ADD_UNDO_LIST;
        //留前面两个数据 加密内容
        byte[] mAddUndoList = Arrays.copyOfRange(origin, 2, origin.length);
        byte[] aeskeyEncryptResult;
        try {
            aeskeyEncryptResult = AESUtil.encrypt(mAddUndoList, aesKey);
            byte[] final_cmd = new byte[aeskeyEncryptResult.length + 2];
            final_cmd[0] = cmd;
            final_cmd[1] = 0x0;
            System.arraycopy(aeskeyEncryptResult, 0, final_cmd, 2, aeskeyEncryptResult.length);
            return final_cmd;
        } catch (Exception e) {
            ELog.i(TAG,"addUndoListCmd()..."+e.toString());
            return null;
        }
    }

    /**
     * Copies origin unchanged after the command code and a zero byte, with no encryption or
     * padding, so a 10-byte origin gives a 12-byte frame. origin must not be null, because
     * origin.length is read without a check.
     */
    public static byte[] newUserConnCmd(byte[] origin) {
        byte cmd = CMD_NEW_USER_CONN;
        byte newUserConn[] = origin;
        byte[] final_cmd = new byte[newUserConn.length + 2];
        final_cmd[0] = cmd;
        final_cmd[1] = 0x0;
        System.arraycopy(newUserConn, 0, final_cmd, 2, newUserConn.length);
        return final_cmd;
    }

    /**
     * cmd 开门
     * <p>
     * time                      0x84d151a3
     * area_id                   0x00000063
     * user_id                   0xb1939f94
     * usersn                    0x9e643def
     * is_activate_operate_lock  0x00
     * devType                   0x02
     * device_id                 0x00000005
     * device_sn                 0x0000000f
     * area_sn                   0x0000000a
     * sign                      0x00000000
     * <p>
     */
    public static byte[] openDoorCmd(byte[] origin, byte[] aesKey) {
        byte cmd = CMD_OPEN_DOOR;
        try {
            // Only origin is checked here. aesKey goes straight to AESUtil.encrypt, and any
            // exception there is logged and turned into null by the catch.
            if (origin == null) return null;
            // The whole origin is padded, without dropping two leading bytes as the other
            // encrypted builders do, so the caller passes only the payload fields.
            byte[] openDoor = addPaddingTo16Bytes(origin);
            byte[] aeskeyEncryptResult = AESUtil.encrypt(openDoor, aesKey);
            byte[] final_cmd = new byte[aeskeyEncryptResult.length + 2];
            final_cmd[0] = cmd;
            final_cmd[1] = 0x0;
            System.arraycopy(aeskeyEncryptResult, 0, final_cmd, 2, aeskeyEncryptResult.length);
            return final_cmd;
        } catch (Exception e) {
            ELog.i(TAG,"openDoorCmd()..."+e.toString());
            return null;
        }
    }

    /**
     * Builds the frame the same way as addUndoListCmd, with CMD_UPGRADE as its first byte.
     */
    public static byte[] upgradeCmd(byte[] origin, byte[] aesKey) {
        if (origin == null || aesKey == null) return null;
        byte cmd = CMD_UPGRADE;
        //留前面两个数据 加密内容
        byte[] upgrade = Arrays.copyOfRange(origin, 2, origin.length);
        byte[] aeskeyEncryptResult;
        try {
            aeskeyEncryptResult = AESUtil.encrypt(upgrade, aesKey);
            byte[] final_cmd = new byte[aeskeyEncryptResult.length + 2];
            final_cmd[0] = cmd;
            final_cmd[1] = 0x0;
            System.arraycopy(aeskeyEncryptResult, 0, final_cmd, 2, aeskeyEncryptResult.length);
            return final_cmd;
        } catch (Exception e) {
            ELog.i(TAG,"upgradeCmd()..."+e.toString());
            return null;
        }
    }

    /**
     * Always uses CMD_WIFI_MGMR_SSID as the command code, and like upgradeCmd it encrypts origin
     * minus two leading bytes without padding.
     */
    public static byte[] wifiCmd(byte[] origin, byte[] aesKey) {
        if (origin == null || aesKey == null) return null;
        byte cmd = CMD_WIFI_MGMR_SSID;
        //留前面两个数据 加密内容
        byte[] upgrade = Arrays.copyOfRange(origin, 2, origin.length);
        byte[] aeskeyEncryptResult;
        try {
            aeskeyEncryptResult = AESUtil.encrypt(upgrade, aesKey);
            byte[] final_cmd = new byte[aeskeyEncryptResult.length + 2];
            final_cmd[0] = cmd;
            final_cmd[1] = 0x0;
            System.arraycopy(aeskeyEncryptResult, 0, final_cmd, 2, aeskeyEncryptResult.length);
            return final_cmd;
        }catch (Exception e){
            ELog.i(TAG,"wifiCmd()..."+e.toString());
            return null;
        }
    }

    /**
     * Adds each byte as an unsigned value from 0 to 255, and the short sum wraps modulo 65536, so
     * {0xFF, 0x01} gives 256. An empty array gives 0.
     */
    public static short getCheckSum(byte[] b) {
        short sum = 0;
        for (int i = 0; i < b.length; i++) {
            sum += b[i] & 0xff;
        }
        return sum;
    }

    /**
     * Returns the same array when its length is a non-zero multiple of 16. Otherwise it returns a
     * new array with random filler appended up to the next multiple: 8 bytes get 8 more, 20 bytes
     * get 12, and an empty array becomes 16 random bytes.
     */
    static byte[] addPaddingTo16Bytes(byte[] mValue) {
        byte unit = 16;
        int v_len = mValue.length;
        // The length test also excludes an empty input, so zero bytes are padded to a full block
        // rather than returned as they are.
        if (v_len % unit == 0 && mValue.length != 0) {
            return mValue;
        }
        //根据原来的长度 报填充长度
        byte padding_len = (byte) (unit - v_len % unit);
        byte[] padding_arr = new byte[padding_len];
        // Filler bytes are taken from bytes of random longs, so the padding differs from call to
        // call.
        long tmp = new Random().nextLong();
        for (int i = 0; i < padding_arr.length; i++) {
            int len = 4;
            if (i % len != 0)
                tmp = new Random().nextLong();
            padding_arr[i] = (byte) ((tmp >> i % len * 8) & 0xFF);
        }
        //V
        byte[] final_v = new byte[mValue.length + padding_arr.length];
        for (int i = 0; i < mValue.length; i++) {
            final_v[i] = mValue[i];
        }
        // The original bytes come first and the filler follows, so the receiver finds the payload
        // at its usual offsets.
        for (int i = 0; i < padding_len; i++) {
            final_v[mValue.length + i] = padding_arr[i];
        }
        return final_v;
    }
}
