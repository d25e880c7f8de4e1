/*
 * Reacts to Bluetooth GATT broadcasts from the bt plugin on behalf of ActiveActivity and drives
 * the access-control exchange with the device. A connect event marks the device connected and
 * clears the AES random key. Service discovery finds the access-control service, subscribes to
 * indications on it and starts the command held in AccessConstants.curCmd. Each write confirmation
 * either sends the next query message or the next chunk of CmdHelper.writeData, and read or change
 * events hand the received bytes to CmdHelper. All progress lives in static fields of
 * AccessConstants and CmdHelper, so the order of the broadcasts steers the protocol.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.accesscontrol.utils.PrintUtil;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleHelper;

import java.util.List;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ActiveActivity$1 extends BroadcastReceiver {
   /**
    * Probe array shared by every instance and filled lazily by $jacocoInit; each index is set true
    * when its branch runs and has no effect on behaviour.
    */
   private static transient boolean[] $jacocoData = null;
   final ActiveActivity activity;

   ActiveActivity$1(ActiveActivity activity) {
      super();
      boolean[] probes = $jacocoInit();
      this.activity = activity;
      probes[0] = true;
   }

   public void onReceive(Context context, Intent intent) {
      boolean[] probes = $jacocoInit();
      Bundle bundle = intent.getExtras();
      probes[1] = true;
      String action = intent.getAction();
      probes[2] = true;
      if ("com.taltevo.android.plugin.bt.gatt_connected".equals(action)) {
         // Clearing aesRandomKey means later write confirmations take the chunked-write path below
         // until a key is set again.
         AccessConstants.isConnectDevice = true;
         AccessConstants.aesRandomKey = null;
         probes[3] = true;
      } else if ("com.taltevo.android.plugin.bt.service_discovered".equals(action)) {
         probes[4] = true;
         this.activity.showProgress("成功连接门禁相关服务.");
         probes[5] = true;
         // If this list is null or holds no matching service, control falls through to the toast
         // after the loop.
         List<BleGattService> serviceList = BleHelper.getInstance().getServices(ActiveActivity.access$000(this.activity));
         if (serviceList != null) {
            probes[7] = true;
            probes[8] = true;
            int i = 0;
            while (i < serviceList.size()) {
               probes[10] = true;
               BleGattService bleGattService = serviceList.get(i);
               // The match ignores case because UUID.toString yields lowercase hex while the
               // constant is uppercase.
               if (bleGattService.getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
                  probes[11] = true;
                  if (ActiveActivity.access$000(this.activity) != null) {
                     probes[12] = true;
                     // Indications are read from the B002 characteristic, while chunk writes
                     // further down go to B001 on the same service.
                     BleHelper.getInstance().listenIndicationChange(ActiveActivity.access$000(this.activity), "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B002-0001-64C2-0001-9ACC4838521C");
                     // Command 1 is sent with a zero byte and the activity becomes the read-result
                     // listener; commands 3 to 6 start a query at the send count already stored;
                     // any other value only subscribes.
                     switch (AccessConstants.curCmd) {
                        case 1:
                           CmdHelper.getInstance().sendCmd(ActiveActivity.access$000(this.activity), AccessConstants.curCmd, (byte)0, null);
                           probes[15] = true;
                           CmdHelper.getInstance().setCmdReadResultListener(this.activity);
                           probes[16] = true;
                           break;
                        default:
                           probes[14] = true;
                           break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                           if (ActiveActivity.access$100(this.activity) != null) {
                              probes[17] = true;
                              CmdHelper.getInstance().sendQueryMsgToLock(this.activity, ActiveActivity.access$100(this.activity), ActiveActivity.access$100(this.activity).getHasSendCount());
                              probes[18] = true;
                           } else {
                              ELog.i(ActiveActivity.access$200(this.activity), "broadcastReceiver..queryMessageManager0 ..NULL");
                              probes[19] = true;
                           }
                     }
                     probes[20] = true;
                  } else {
                     probes[13] = true;
                  }
                  // Returning here skips the "no service" toast once the first matching service is
                  // handled.
                  return;
               }
   
               ++i;
               probes[21] = true;
            }
   
            probes[9] = true;
         } else {
            probes[6] = true;
         }
   
         Toast.makeText(this.activity, "未找到可用服务", 0).show();
         probes[22] = true;
         probes[23] = true;
      } else if ("com.taltevo.android.plugin.bt.gatt_disconnected".equals(action)) {
         AccessConstants.isConnectDevice = false;
         probes[24] = true;
         this.activity.hideProgress();
         probes[25] = true;
      } else {
         // Read and changed events share the parsing path at the end of this method.
         if (!"com.taltevo.android.plugin.bt.characteristic_read".equals(action)) {
            if (!"com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {
               if (!"com.taltevo.android.plugin.bt.characteristic_write".equals(action)) {
                  probes[32] = true;
                  probes[49] = true;
                  return;
               }

               queryCheck:
               {
                  // When a key is set and curCmd is 3 to 6, each write confirmation raises the
                  // send count and sends the next query message; a count of 2 becomes 3 before the
                  // send. Otherwise control drops to the chunk writer.
                  if (AccessConstants.aesRandomKey != null) {
                     if (AccessConstants.curCmd == 3) {
                        probes[34] = true;
                     } else if (AccessConstants.curCmd == 4) {
                        probes[35] = true;
                     } else if (AccessConstants.curCmd == 5) {
                        probes[36] = true;
                     } else if (AccessConstants.curCmd == 6) {
                        probes[38] = true;
                     } else {
                        probes[37] = true;
                        break queryCheck;
                     }

                     if (ActiveActivity.access$100(this.activity) != null) {
                        probes[39] = true;
                        ActiveActivity.access$100(this.activity).setHasSendCount(ActiveActivity.access$100(this.activity).getHasSendCount() + 1);
                        probes[40] = true;
                        CmdHelper.getInstance().sendQueryMsgToLock(this.activity, ActiveActivity.access$100(this.activity), ActiveActivity.access$100(this.activity).getHasSendCount());
                        probes[41] = true;
                        probes[49] = true;
                        return;
                     }

                     ELog.i(ActiveActivity.access$200(this.activity), "broadcastReceiver..queryMessageManager1 ..NULL");
                     probes[42] = true;
                     probes[49] = true;
                     return;
                  }

                  probes[33] = true;
               }

               // One chunk is written per confirmation: with three chunks and the index at 0, the
               // confirmations send chunks 0, 1 and 2, and writing stops once the index reaches 3.
               if (CmdHelper.writeData == null) {
                  probes[43] = true;
               } else if (CmdHelper.nextWritePackageIndex >= CmdHelper.writeData.length) {
                  probes[44] = true;
               } else {
                  try {
                     probes[45] = true;
                     BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], ActiveActivity.access$000(this.activity), "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                     CmdHelper.nextWritePackageIndex = CmdHelper.nextWritePackageIndex + 1;
                     probes[46] = true;
                  } catch (Exception e) {
                     // A failed write resets both connection flags and calls sendCmd again with
                     // the current command.
                     AccessConstants.isConnectDevice = false;
                     AccessConstants.aesRandomKey = null;
                     probes[47] = true;
                     CmdHelper.getInstance().sendCmd(ActiveActivity.access$000(this.activity), AccessConstants.curCmd, (byte)0, null);
                     probes[48] = true;
                  }
               }

               probes[49] = true;
               return;
            }

            probes[27] = true;
         } else {
            probes[26] = true;
         }

         // The raw bytes under "VALUE" are logged, parsed by CmdHelper and passed to its readCmd.
         byte[] value = bundle.getByteArray("VALUE");
         probes[28] = true;
         PrintUtil.printArray("read..rr...", value);
         probes[29] = true;
         CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(value));
         probes[30] = true;
         probes[31] = true;
      }

      probes[49] = true;
   }

   /**
    * Fetches the 50-slot probe array for this class once and caches it in the static field.
    */
   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(1906204814405447562L, "com/taltevo/android/plugin/accesscontrol/ActiveActivity$1", 50);
         $jacocoData = probes;
      }
      return probes;
   }

}
