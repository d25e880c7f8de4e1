/*
 * Builds two lookup tables that turn enum ordinals into small fixed case numbers, one for request
 * states and one for scene types, so code can branch on a stable int. Both arrays are filled once
 * when the class is first loaded.
 */
package com.taltevo.android.contacts.fragment;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.SceneType;

class ContactsMultiChooseFragment$3 {
    /**
     * Indexed by RestState ordinal; holds 1 to 3 for RUNNING, DONE and QUIT, and 0 for any other
     * state.
     */
    static final int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;
    static final int[] $SwitchMap$com$taltevo$rest$ui$user$SceneType;

    static {
        // Sized to the enum's current constant count, so every ordinal is a valid index even if
        // constants are added or reordered.
        $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[RestRequestBase.RestState.values().length];
        // A NoSuchFieldError means the constant no longer exists; catching it leaves that slot at
        // 0 instead of failing class loading.
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.DONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.QUIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Same scheme for SceneType: DEFAULT maps to 1 through ENTERPRISE_NOAUTH to 6, so PM_ADMIN
        // gives 3.
        $SwitchMap$com$taltevo$rest$ui$user$SceneType = new int[SceneType.values().length];
        try {
            $SwitchMap$com$taltevo$rest$ui$user$SceneType[SceneType.DEFAULT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$ui$user$SceneType[SceneType.FAMILY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$ui$user$SceneType[SceneType.PM_ADMIN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$ui$user$SceneType[SceneType.PARK_TOURIST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$ui$user$SceneType[SceneType.ENTERPRISE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$ui$user$SceneType[SceneType.ENTERPRISE_NOAUTH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
