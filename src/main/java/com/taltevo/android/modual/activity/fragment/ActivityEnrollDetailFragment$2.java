/*
 * Translates the ordinals of two enums, the REST request state and the enrollment fragment's UI
 * scene, into case numbers starting at 1, so switch statements over those enums can branch on a
 * fixed int table. Both arrays are filled once in the static initializer and only read after that.
 */
package com.taltevo.android.modual.activity.fragment;

import com.taltevo.android.volley.vendor.RestRequestBase;

class ActivityEnrollDetailFragment$2 {
    static final /* synthetic */ int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;
    static final /* synthetic */ int[] $SwitchMap$com$taltevo$android$modual$activity$fragment$ActivityEnrollDetailFragment$UiScene;

    static {
        // The array is sized by values().length, so every ordinal is a valid index; any slot not
        // set below stays 0, which matches no case.
        $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[RestRequestBase.RestState.values().length];
        try {
            // If the enum loaded at run time lacks this constant, the NoSuchFieldError is
            // swallowed, so the remaining entries are still filled.
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.QUIT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$taltevo$android$modual$activity$fragment$ActivityEnrollDetailFragment$UiScene = new int[ActivityEnrollDetailFragment.UiScene.values().length];
        try {
            // The case numbers follow the listing order here, not the ordinals: LOADING gets 1,
            // LOADING_FAILED 2, LOADING_SUCCESS 3.
            $SwitchMap$com$taltevo$android$modual$activity$fragment$ActivityEnrollDetailFragment$UiScene[ActivityEnrollDetailFragment.UiScene.LOADING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$modual$activity$fragment$ActivityEnrollDetailFragment$UiScene[ActivityEnrollDetailFragment.UiScene.LOADING_FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$modual$activity$fragment$ActivityEnrollDetailFragment$UiScene[ActivityEnrollDetailFragment.UiScene.LOADING_SUCCESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
