/*
 * Integer status codes for contact sync progress, plus the preference key under which that status
 * is stored.
 */
package com.taltevo.android.services;

/**SyncService服务常量类
 *
 */
public interface SyncConstant {
    int SYNC_CONTACT_UNSTART = 1;
    int SYNC_CONTACT_UPLOADING = 2;
    int SYNC_CONTACT_DONE = 3;
    int SYNC_CONTACT_CANCEL = 4;
    int SYNC_CONTACT_ERROR = 5;
    int SYNC_CONTACT_TIMEOUT = 6;

    String KEY_SYNC_CONTACT_STATUS = "key_sync_contact_status";//同步通讯录状态
}
