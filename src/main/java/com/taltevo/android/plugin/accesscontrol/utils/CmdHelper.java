/*
 * Runs the phone side of a Bluetooth LE command exchange with an access-control module. sendCmd
 * reads the connection flag and session key shared in AccessConstants and does one of three
 * things: it starts a connection, opens a session by sending the user public key, or encodes the
 * requested command with the AES session key. sendCmdData splits the bytes into packets of at most
 * 20 bytes, writes the head packet and keeps every packet in writeData. parseMsg rebuilds incoming
 * packets into one message in static buffers, and readCmd decodes it by command byte for the
 * single listener. sendQueryMsgToLock forwards queued server messages of types 3 to 6 through
 * sendCmd.
 */
package com.taltevo.android.plugin.accesscontrol.utils;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.plugin.accesscontrol.AccessConstants;
import com.taltevo.android.plugin.accesscontrol.model.QueryMessageManager;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.rest.aclink.AclinkMessage;
import com.taltevo.rest.aclink.DoorMessage;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

public class CmdHelper {

	private static final String TAG = CmdHelper.class.getSimpleName();

	/**
	 * 门禁指令的callbackType
	 */
	public static final int CALLBACKTYPE_CMD = 0;

	/**
	 * 按门禁指令的cmdType回调的callbacktype,用于发送控制指令到门禁模块
	 */
	public static final int CALLBACKTYPE_QUERYMSG_TOLOCK = 1;

	/**
	 * 接收中的多包消息的总包数
	 */
	private static int packageTotalNum = 0;

	/**
	 * Payload of the latest body or tail packet without its index byte; parseMsg clears it when
	 * the message completes.
	 */
	private static byte[] nextMsgData = null;
	// 保存完整的msg
	private static byte[] wholeMsgData = null;
	/**
	 * Write offset into wholeMsgData. parseMsg sets it after the head payload, advances it with
	 * each later packet and resets it to 0 on the tail.
	 */
	private static int curMsgPosition = 0;

	/**
	 * 回调给连接成功状态,之后需要发送rsa指令...
	 */
	public static final int CALLBACKTYPE_CONNECT_SUCCESS = 0x10;

	/**
	 * The only receiver of readCmd results; setting it replaces any earlier listener. Most
	 * branches of readCmd return quietly while it is null.
	 */
	private CmdReadResultListener cmdReadResultListener;

	public void setCmdReadResultListener(CmdReadResultListener cmdReadResultListener) {
		this.cmdReadResultListener = cmdReadResultListener;
	}

	public interface CmdReadResultListener {
		/**
		 * @param callbackType
		 *            (0=cmd 1=queryMsgToLock)
		 * @param errorCode
		 *            错误码
		 * @param command
		 *            (门禁指令)
		 * @param operCmdErrorCode
		 *            操作指令回调的错误码
		 * @param result
		 *            (指令回调的encrypted)
		 */
		public void cmdReadResult(int callbackType, int errorCode, byte command, byte operCmdErrorCode, Object result);
	}

	/**
	 * Private so that instances come only from getInstance.
	 */
	private CmdHelper() {
	}

	/**
	 * Created on the first getInstance call and reused after that; the static reassembly and write
	 * state is shared no matter which instance is used.
	 */
	private static CmdHelper cmdHelper = null;

	/**
	 * 单例...保证只存在一个实例..
	 */
	public static CmdHelper getInstance() {
		if (cmdHelper == null) {
			cmdHelper = new CmdHelper();
		}
		return cmdHelper;
	}

	/**
	 * MAC address of the previous sendCmd call, kept so that a call for another device forces a
	 * reconnect.
	 */
	public static String lastCmdMacAddress;

	/**
	 * 发送蓝牙指令
	 */
	public synchronized void sendCmd(String macAddress, int curCmd, byte secretVersion, byte[] encryptData) {
		// A null address returns before any shared state changes.
		if (macAddress == null)
			return;
		// 连接不同蓝牙设备的时候...就先把isconnectdevice置为false
		if (lastCmdMacAddress == null)
			;
		else if (lastCmdMacAddress.equalsIgnoreCase(macAddress)) {
			;
		} else {
			// The device changed, so the old connection no longer counts and the branch below
			// connects again.
			AccessConstants.isConnectDevice = false;
		}

		lastCmdMacAddress = macAddress;
		// Stored globally so the write-failure retry and readCmd case 7 can tell which command was
		// requested.
		AccessConstants.curCmd = curCmd;
		// 先连接蓝牙设备...后发送指令...
		// 防止aesRandomKey没有被初始化...所以发送前先做一个判断...
		if (!AccessConstants.isConnectDevice)
			BleHelper.getInstance().connectBleDevice(macAddress);// 连接指定设备...
		else {
			// Commands 1 and 2 need no session key: 1 sends the fixed activation command, and 2
			// forwards the caller's bytes unchanged.
			if (curCmd == 1)// 激活指令
				sendCmdData(macAddress, CmdUtil.activeCmd());
			else if (curCmd == 2) {// 取得加密串指令
				if (encryptData == null)
					return;
				sendCmdData(macAddress, encryptData);
			} else {
				// Every other command needs the AES session key. Without it, only the new-user
				// connect command carrying the public key is sent, and the requested command waits
				// until readCmd case 7 derives the key and notifies the listener.
				if (AccessConstants.aesRandomKey == null) {
					// The key pair is made once and reused for later sessions.
					if (AccessConstants.userPubKey == null)// 创建公钥
						generateRsaUserKey();
					sendCmdData(macAddress, CmdUtil.newUserConnCmd(AccessConstants.userPubKey));
				} else {
					// Each case wraps encryptData with the session key. Cases 3 to 6 stop on null
					// data, while 11 and 13 pass it on even when null.
					switch (curCmd) {
					case 3:// 设置服务器呼叫密钥
						if (encryptData == null)
							return;
						sendCmdData(macAddress, CmdUtil.setServerKeyCmd(secretVersion, encryptData, AccessConstants.aesRandomKey));
						break;
					case 4:// 更改用户名
						if (encryptData == null)
							return;
						sendCmdData(macAddress, CmdUtil.updateDevName(encryptData, AccessConstants.aesRandomKey));
						break;
					case 5:// 同步时间
						if (encryptData == null)
							return;
						sendCmdData(macAddress, CmdUtil.updateTime(encryptData, AccessConstants.aesRandomKey));
						break;
					case 6:// 添加白名单
						if (encryptData == null)
							return;
						sendCmdData(macAddress, CmdUtil.addUndoListCmd(encryptData, AccessConstants.aesRandomKey));
						break;
					case 8:
						if (encryptData != null) {
							// Set before the write; it blocks sendQueryMsgToLock until readCmd
							// handles the case 8 reply.
							openDoorIsWorking = true;
							sendCmdData(macAddress, // 开门了！！！
									CmdUtil.openDoorCmd(encryptData, AccessConstants.aesRandomKey));
						} else {
							ELog.i("sendCmd..", "encryptData为空..");
						}
						break;
					case 13:
						sendCmdData(macAddress, CmdUtil.upgradeCmd(encryptData, AccessConstants.aesRandomKey));
						break;
					case 11:
						sendCmdData(macAddress, CmdUtil.wifiCmd(encryptData, AccessConstants.aesRandomKey));
						break;
					default:
						break;
					}
				}
			}
		}

	}

	/**
	 * Packet layout: single packets are a 0xff marker plus up to 18 bytes. A head packet is index,
	 * length byte, 16 data bytes and 2 checksum bytes, 20 in all. A body packet is index plus 19
	 * data bytes, also 20.
	 */
	private static final int PACKAGE_MAX_LENGTH = 20;
	private static final int SINGLE_PACKAGE_DATA_LENGTH = 18;
	private static final int MULTI_PACKAGE_HEAD_DATA_LENGTH = SINGLE_PACKAGE_DATA_LENGTH - 2;
	private static final int MULTI_PACKAGE_OTHER_DATA_LENGTH = SINGLE_PACKAGE_DATA_LENGTH + 1;

	/**
	 * 下次写入指令片段的指针.
	 */
	public static int nextWritePackageIndex = 0;

	/**
	 * 当前要发送的多字节指令数据
	 */
	public static byte[][] writeData;

	/**
	 * 发送指令数据...如果加密后的数据长度没有超过SINGLE_PACKAGE_DATA_LENGTH...那么直接发送...否则就分段处理...
	 */
	public synchronized void sendCmdData(String address, byte[] cmdData) {
		// Logs before the null check, so a null array is logged too.
		PrintUtil.printArray("sendCmdMsg..writeData...", cmdData);
		if (cmdData == null) {
			Toast.makeText(TaltevoApp.getContext(), "writeData......null", Toast.LENGTH_SHORT).show();
			return;
		}
		int packageSum = 0;
		// Single-packet case. For example, 10 command bytes become an 11-byte packet that starts
		// with 0xff.
		if (cmdData.length <= SINGLE_PACKAGE_DATA_LENGTH) {// 单包
			packageSum = 1;
			byte[] singlePackageData = new byte[packageSum + cmdData.length];
			singlePackageData[0] = (byte) 0xff;// 定义单包的标识索引为0xff
			for (int a = 0; a < cmdData.length; a++) {
				singlePackageData[a + 1] = cmdData[a];
			}

			PrintUtil.printArray("single....", singlePackageData);
			// 直接写入....
			try {
				// Every packet goes to the same fixed service and characteristic UUID pair.
				BleHelper.getInstance().writeData(singlePackageData, address,
						"8D96A006-0001-64C2-0001-9ACC4838521C",
						"8D96B001-0001-64C2-0001-9ACC4838521C");
			} catch (Exception e) {
				// A failed write clears the connection flag and session key, then calls sendCmd
				// again. With the flag false, that call only starts a new connection, and the
				// session must be rebuilt.
				AccessConstants.isConnectDevice = false;
				AccessConstants.aesRandomKey = null;
				getInstance().sendCmd(address, AccessConstants.curCmd, (byte) 0,
						null);// 单包时，secretVersion没有，所以写0
			}
		} else {// 多包
			writeData = null;// 先把原来的清空
			nextWritePackageIndex = 0;// 下次写入指令片段的指针.
			// Head packet takes 16 bytes and every later packet up to 19. For example, 40 bytes
			// give ceil(24/19)+1 = 3 packets carrying 16, 19 and 5 bytes; 19 bytes give 2 packets
			// carrying 16 and 3.
			packageSum = (int) Math.ceil((cmdData.length - MULTI_PACKAGE_HEAD_DATA_LENGTH)
					/ (float) MULTI_PACKAGE_OTHER_DATA_LENGTH) + 1;
			writeData = new byte[packageSum][];
			byte[] resultArr = null;
			// 先补第一个包的长度
			int packageIndexTemp = nextWritePackageIndex;
			// Only the low 8 bits of the length are kept, so the header can describe lengths from
			// 0 to 255.
			byte packageTotalLength = (byte) (cmdData.length & 0xFF);

			// 再算checksum
			byte[] checksum = DataUtil.shortToByteArray(CmdUtil
					.getCheckSum(cmdData));
			// packageIndexTemp starts at 0 and rises once per pass, so it equals i inside every
			// branch.
			for (byte i = 0; i < packageSum; i++) {
				byte packageIndex = (byte) (i & 0xff);
				resultArr = null;
				// The head carries the first 16 bytes. Its checksum is computed over the whole
				// cmdData, not just this packet.
				if (i == 0) {// 头包
					resultArr = new byte[PACKAGE_MAX_LENGTH];
					resultArr[0] = packageIndex;
					resultArr[1] = packageTotalLength;
					for (int a = 0; a < MULTI_PACKAGE_HEAD_DATA_LENGTH; a++)
						resultArr[a + 2] = cmdData[a];
					// 最后补充checksum
					resultArr[resultArr.length - 2] = checksum[0];
					resultArr[resultArr.length - 1] = checksum[1];
				} else if(i <= 0||(i >= packageSum-1)){;
				}else if (i < packageSum - 1) {// 身体
					// A body packet at index i copies 19 bytes starting at 16 + 19*(i-1); for
					// example, i=1 starts at offset 16.
					resultArr = new byte[PACKAGE_MAX_LENGTH];
					resultArr[0] = packageIndex;
					for (int a = 0; a < MULTI_PACKAGE_OTHER_DATA_LENGTH; a++) {
						resultArr[a + 1] = cmdData[MULTI_PACKAGE_HEAD_DATA_LENGTH
								+ MULTI_PACKAGE_OTHER_DATA_LENGTH
								* (packageIndexTemp - 1) + a];
					}
				} if (i == packageSum - 1) {// 尾部
					// The tail holds whatever is left after the head and the full body packets, so
					// it can be shorter than 20 bytes. For 40 bytes it is 40-16-19 = 5 data bytes
					// plus the index.
					packageIndexTemp = packageSum - 1;
					int lastPackageLength = cmdData.length
							- MULTI_PACKAGE_HEAD_DATA_LENGTH -
							MULTI_PACKAGE_OTHER_DATA_LENGTH
							* (packageIndexTemp - 1);
					resultArr = new byte[lastPackageLength + 1];
					resultArr[0] = packageIndex;
					for (int a = 0; a < lastPackageLength; a++) {
						resultArr[a + 1] = cmdData[MULTI_PACKAGE_HEAD_DATA_LENGTH
								+ MULTI_PACKAGE_OTHER_DATA_LENGTH
								* (packageIndexTemp - 1) + a];
					}
				}

				// Every packet is stored in writeData, but only the head is written here.
				// nextWritePackageIndex becomes 1 so the next write picks up packet 1.
				if (resultArr != null) {
					// 赋值到待写入的数组里...
					writeData[i] = resultArr;
					// 头包直接发送...
						try {
							if (i == 0) {
								BleHelper.getInstance().writeData(resultArr, address,
										"8D96A006-0001-64C2-0001-9ACC4838521C",
										"8D96B001-0001-64C2-0001-9ACC4838521C");
								nextWritePackageIndex++;
							}
						} catch (Exception e) {
							// Same recovery as the single-packet failure: the connection and key
							// are reset and a reconnect starts.
							AccessConstants.isConnectDevice = false;
							AccessConstants.aesRandomKey = null;
							getInstance().sendCmd(address, AccessConstants.curCmd,
									(byte) 0, null);// secretVersion没有，所以写0
						}
					PrintUtil.printArray("next.." + i + "..", resultArr);
				} else {
					ELog.i("sendCmdMsg..", "writeData.....resultArr为空");
				}
				packageIndexTemp++;
			}
		}
	}

	/**
	 * 解析接收到的数据....
	 */
	public synchronized byte[] parseMsg(byte[] msgData) {
		// 第一个数为index...
		try {
			// Null or empty input falls through to return null.
			if (msgData != null && msgData.length > 0) {
				// Masked to 0..255 so the 0xff single-packet marker compares as 255.
				int packageIndex = ((int) msgData[0]) & 0xff;
				// 不是单包
				// packageIndex == 255 单包数据
				if (packageIndex != 0xFF) {
					// 头包
					if (packageIndex == 0) {
						int packageTotalLength = ((int) msgData[1]) & 0xff;
						// Same formula as the sender. A declared length of 40 gives 1 +
						// ceil(24/19) = 3 packets, so the tail index is 2.
						packageTotalNum = 1
								+ (int) Math
										.ceil((packageTotalLength - MULTI_PACKAGE_HEAD_DATA_LENGTH)
												/ (float) MULTI_PACKAGE_OTHER_DATA_LENGTH);
						// Every head packet allocates a fresh buffer, dropping any partly received
						// message.
						wholeMsgData = new byte[packageTotalLength];
						// The head payload excludes the index, the length byte and the two
						// trailing checksum bytes; a 20-byte head yields 16 bytes.
						byte[] content = Arrays.copyOfRange(msgData, 2,
								msgData.length - 2);
						System.arraycopy(content, 0, wholeMsgData, 0,
								content.length);
						
						// Checksum is read big-endian and used only in the log line below.
						short checkSum = (short) (((msgData[msgData.length - 2] & 0xff) << 8) | (msgData[msgData.length - 1] & 0xff));
						curMsgPosition = 0;
						curMsgPosition += content.length;
						
						ELog.e(TAG, " segmentNo = "+packageIndex+" packageTotalNum = "+packageTotalNum+" checksum = "+checkSum+" content = " + DataUtil.byteArrayToString(content)+".curPosition..."+curMsgPosition);
					}
					// 尾包或者身体
					else {// 在把头包读完了之后...可以继续把剩下的读完...
						nextMsgData = null;
						// Body and tail payloads follow a one-byte index and are appended at
						// curMsgPosition.
						nextMsgData = Arrays.copyOfRange(msgData, 1,
								msgData.length);
						ELog.i(TAG+".111.....", curMsgPosition+"..."+nextMsgData.length);
						System.arraycopy(nextMsgData, 0, wholeMsgData,
								curMsgPosition, nextMsgData.length);
						curMsgPosition += nextMsgData.length;
						// 尾包 最后一个包
						if (packageIndex == packageTotalNum - 1) {// 尾包
							packageTotalNum = 0;
							curMsgPosition = 0;
							nextMsgData = null;
							return wholeMsgData;
						}
						ELog.e(TAG, " packageTotalNum = "+packageTotalNum+" content = " + DataUtil.byteArrayToString(nextMsgData));
					}
				} else {
					// A single packet returns its bytes after the 0xff marker with no reassembly.
					byte[] singleMsg = Arrays.copyOfRange(msgData, 1,
							msgData.length);
					ELog.e(TAG, " segmentNo = "+packageIndex+" content = " + DataUtil.byteArrayToString(singleMsg));
					
					return singleMsg;
				}
			} else {
				ELog.e(TAG, "parseMsg(..)..接收的数据为null");
			}

		} catch (Exception e) {
			// Errors such as a body packet arriving before any head, or data beyond the declared
			// length, are logged and give null.
			ELog.e(TAG, "parseMsg..exception.." + e.toString());
		}
		return null;
	}

	public static boolean openDoorIsWorking = false;

	public void readCmd(byte[] msgData) {
		if (msgData == null) {
			ELog.e(TAG, "readCmd(..)..形参null");
		} else if (msgData.length > 0) {
			// Layout of a decoded message: byte 0 is the command, byte 1 the operation error code,
			// and the rest is the content.
			byte cmd = (byte) (msgData[0] & 0xff);
			byte operCmdErrorCode = msgData[1];
			byte[] encodeContent = Arrays.copyOfRange(msgData, 2,
					msgData.length);
			ELog.i(TAG, "readCmd..cmd.." + cmd + " ...." + encodeContent.length
					+ ".." + msgData.length);
			switch (cmd) {
			case 1:
				// Case 1 keeps the last two content bytes as an error code. Success is reported
				// only when the code is 0 and exactly 128 bytes remain, which go to the listener
				// as a Base64 string (flag 0 is Base64.DEFAULT).
				byte[] errorCode = Arrays.copyOfRange(encodeContent,encodeContent.length - 2, encodeContent.length);

				byte[] encrypted = Arrays.copyOfRange(encodeContent, 0,encodeContent.length - 2);

				short errorCodeShort = DataUtil.byteToShort(errorCode);

				// 成功0=成功
				if (errorCodeShort == 0) {
					if (128 == encrypted.length) {
						try {String cmdBase64 = Base64.encodeToString(encrypted, 0);
						ELog.i("AllCmdActivity...",
								"收到1号指令返回的pubKey...并开始发送2号指令"+ cmdBase64);
						if (cmdReadResultListener == null)
							return;
						cmdReadResultListener.cmdReadResult(0, 0, (byte) 1, operCmdErrorCode, cmdBase64);
					} catch (Exception e) {
						ELog.i("cmd readCmd...111", e.toString() + "");
					}
					} else {
						ELog.i(TAG,
								"readCmd..0x01..长度没有128");
					}

				} else {
					if (cmdReadResultListener == null)
						return;
					cmdReadResultListener.cmdReadResult(0, errorCodeShort,
							(byte) 1, (byte) 0, null);
				}
				break;
			case 2:
				// Case 2 needs more than 12 content bytes. If DataUtil.getSum over the first 10 is
				// 0, bytes 10 to 11 are an error code; otherwise the whole content goes to the
				// listener in Base64.
				if (encodeContent.length <= 12)
					return;
				// 默认检验和位无
				byte[] contentNoSum = Arrays.copyOfRange(encodeContent, 0, 10);
				int sum = DataUtil.getSum(contentNoSum);
				if (sum == 0) {// 是2号指令的错误码形式
					byte[] error = Arrays.copyOfRange(encodeContent, 10, 12);
					short err = DataUtil.byteToShort(error);
					if (cmdReadResultListener == null)
						return;
					cmdReadResultListener.cmdReadResult(0, err,
							(byte) 2, (byte) 0, null);
				} else {
					String toServer = Base64.encodeToString(encodeContent, 0);
					if (cmdReadResultListener == null)
						return;
					cmdReadResultListener.cmdReadResult(0, 0,
							(byte) 2, //操作码
							operCmdErrorCode,
							toServer);// 取得秘钥成功了..这个时候才算真正成功...
				}
				break;
			case 3:
			case 4:// 修改用户名
			case 5:// 修改时间
			case 6:// 添加白名单
				// Commands 3 to 6 pass the raw content bytes through unchanged.
				if (cmdReadResultListener == null)
					return;
				cmdReadResultListener.cmdReadResult(0, 0, cmd,
						operCmdErrorCode, encodeContent);// 把加密内容交给前台
				break;
			case 7:// 获取RSA加密串回调
				// Case 7 needs the user private key from generateRsaUserKey. The content is
				// decrypted with it, and the first 16 bytes of the result become the AES session
				// key.
				if (AccessConstants.userPriKey == null)
					return;
				// RSA解密...获得aesRandomKey
				if (encodeContent == null)
					return;
				try {
					String user_private = RSAUtil.encodeBase64(AccessConstants.userPriKey);// 用户私钥
					String pubKey = RSAUtil.encodeBase64(encodeContent);// 锁随机码
					// 用户私钥可以解密 锁随机码
					byte[] clearSeed = RSAUtil.decryptBCByPrivateKey1(pubKey,
							user_private);
					AccessConstants.aesRandomKey = Arrays.copyOfRange(
							clearSeed, 0, 16);// 私钥解密出来16字节为key
					// Uses the command saved by sendCmd to decide what to notify. Commands 3 to 6
					// get callback type 1, which asks for the queued message to be sent again; 8,
					// 11 and 13 are reported with errorCode 16.
					int curCmd = AccessConstants.curCmd;
					switch (curCmd) {
					case 3:
					case 4:// 修改用户名
					case 5:// 修改时间
					case 6:// 添加白名单
						if (cmdReadResultListener == null)
							return;
						cmdReadResultListener.cmdReadResult(1, 0, (byte) 0,
								(byte) 0, null);// 带上aesRandomKey的
						break;
					case 8:// 开门指令
						if (cmdReadResultListener == null)
							return;
						cmdReadResultListener.cmdReadResult(0, 16,
								(byte) 8,
								(byte) 0, null);
						break;
					case 11:
						if (cmdReadResultListener == null)
							return;
						cmdReadResultListener.cmdReadResult(0, 16,
								(byte) 11, (byte) 0,
								null);
						break;
					case 13:
						if (cmdReadResultListener == null)
							return;
						cmdReadResultListener.cmdReadResult(0, 16,
								(byte) 13, (byte) 0, null);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					ELog.i("readCmd...777...", e.toString() + "");
				}
				break;
			case 8:// 开门指令
				// Cleared before decoding, so even a failed or empty reply lets queued messages
				// flow again.
				openDoorIsWorking = false;
				if (encodeContent.length > 0) {
					try {
						byte[] clearSeed = AESUtil.decrypt(encodeContent,
								AccessConstants.aesRandomKey);
						// The first two decrypted bytes form the result code passed to the
						// listener as errorCode.
						byte[] temp = Arrays.copyOfRange(clearSeed, 0, 2);
						short error2 = DataUtil.byteToShort(temp);
						cmdReadResultListener.cmdReadResult(0, error2,
								(byte) 8,
								(byte) 0, null);// 打开门禁成功
					} catch (Exception e) {
						ELog.i(TAG, "OPENDOOR...readCmd...err.."
								+ e.toString());
					}
				} else {
					ELog.i(TAG, "OPENDOOR...readCmd...length..err");
				}
				break;
			case 11:
				if (encodeContent.length > 0) {
					try {
						byte[] clearSeed = AESUtil.decrypt(encodeContent,
								AccessConstants.aesRandomKey);
						// The decrypted payload goes to the listener as a Base64 string; case 13
						// below does the same.
						String cmdBase64 = Base64.encodeToString(clearSeed, 0);
						cmdReadResultListener.cmdReadResult(0, 0,
								(byte) 11, (byte) 0,
								cmdBase64);
					} catch (Exception e) {
						ELog.i(TAG, "CMD_WIFI_MGMR_SSID...readCmd...err.."
								+ e.toString());
					}
				} else {
					ELog.i(TAG, "CMD_WIFI_MGMR_SSID...readCmd...length..err");
				}
				break;
			case 13:// 固件升级
				if (encodeContent.length > 0) {
					try {
						byte[] clearSeed = AESUtil.decrypt(encodeContent,
								AccessConstants.aesRandomKey);
						String cmdBase64 = Base64.encodeToString(clearSeed, 0);
						cmdReadResultListener.cmdReadResult(0, 0,
								(byte) 13, (byte) 0,
								cmdBase64);
					} catch (Exception e) {
						ELog.i(TAG, "UPGRADE...readCmd...err.."
								+ e.toString());
					}
				} else {
					ELog.i(TAG, "UPGRADE...readCmd...length..err");
				}
				break;

			default:
				break;
			}
		}else{
			ELog.e(TAG, "readCmd(..)..形参null");
		}
	}

	public void sendQueryMsgToLock(Context context,
			QueryMessageManager qmManager, int index) {
		// Nothing is forwarded while an open-door command is waiting for its reply.
		if (openDoorIsWorking) {
			return;
		}

		if (qmManager == null)
			return;
		if (qmManager.getDoorMessageList() == null)
			return;
		// An index past the end of the list does nothing; only message types 3 to 6 are forwarded.
		if (index < qmManager.getDoorMessageList().size()) {
			// 刷新1条
			DoorMessage dm = qmManager.getDoorMessageList().get(index);
			AclinkMessage dmBody = dm.getBody();
			if (dmBody == null)
				return;
			byte cmdType = dmBody.getCmd();
			byte secretVersion = dmBody.getSecretVersion();
			String encrypted = dmBody.getEncrypted();
			if (encrypted == null)
				return;
			// 按消息的cmd类型转发给门禁
			switch (cmdType) {
			case 3:
				// The Base64 body is decoded and passed with its secretVersion to the manager's
				// device through sendCmd.
				sendCmd(qmManager.getMacAddress(),
						3,
						secretVersion, Base64.decode(encrypted, 0));
				break;
			case 4:
				sendCmd(qmManager.getMacAddress(),
						4,
						secretVersion, Base64.decode(encrypted, 0));
				break;
			case 5:
				sendCmd(qmManager.getMacAddress(),
						5,
						secretVersion, Base64.decode(encrypted, 0));
				break;
			case 6:
				sendCmd(qmManager.getMacAddress(),
						6,
						secretVersion, Base64.decode(encrypted, 0));
				break;
			default:
				break;
			}
		} else {
			// Reaching exactly the list size means every message has been handled, and nothing
			// more is done.
			if (index == qmManager.getDoorMessageList().size()) {
				// 已是最后一条
			}
		}
	}

	/**
	 * 生成RSA的公钥和私钥
	 */
	public void generateRsaUserKey() {
		try {
			// Only bytes 25 to 56 of the encoded public key (32 bytes) are stored, while the
			// private key keeps its full encoding. On failure the error is only logged and the
			// stored keys stay as they were.
			KeyPair userPairKey = RSAUtil.generateKey(256);
			PublicKey pubKey = userPairKey.getPublic();
			PrivateKey priKey = userPairKey.getPrivate();
			byte[] userPublicKey = pubKey.getEncoded();
			userPublicKey = Arrays.copyOfRange(userPublicKey,
					25, 57);
			byte[] userPrivateKey = priKey.getEncoded();
			AccessConstants.userPubKey = userPublicKey;
			AccessConstants.userPriKey = userPrivateKey;
		} catch (Exception e) {
			ELog.i(TAG, "generateRsaUserKey..." + e.toString());
		}
	}
}
