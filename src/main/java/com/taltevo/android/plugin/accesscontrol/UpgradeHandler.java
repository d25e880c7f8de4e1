/*
 * Handles download status messages for UpgradeActivity. What 1 copies the activity's progress
 * field into the dialog. What 2 fills the dialog, announces completion and sends the upgrade
 * command with disKey. What 0 closes the dialog and reports that the file could not be downloaded.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpgradeHandler extends Handler {
    final UpgradeActivity upgradeActivity;

    UpgradeHandler(UpgradeActivity upgradeActivity) {
        this.upgradeActivity = upgradeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The value comes from upgradeActivity.progress, so the sender must update that
                // field before posting what 1.
                upgradeActivity.progressDialog.setProgress(upgradeActivity.progress);
                break;
            case 2:
                upgradeActivity.progressDialog.setProgress(100);
                upgradeActivity.showToast(upgradeActivity, "升级包下载完成，发送升级指令", false);
                upgradeActivity.sendUpgradeCmd(upgradeActivity.disKey);
                break;
            case 0:
                // Only this case checks progressDialog for null; cases 1 and 2 use it directly.
                if (upgradeActivity.progressDialog == null) {
                    return;
                }
                if (!upgradeActivity.progressDialog.isShowing()) {
                    break;
                }
                upgradeActivity.progressDialog.dismiss();
                Toast.makeText(upgradeActivity, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;

        }
    }
}
