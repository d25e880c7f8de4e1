package com.taltevo.android.entity;

/**
 * Holds two int request codes and two string keys for a community name and id.
 */
public interface EntityConstants {
    int REQUEST_CODE_COMMUNITY = 1001;
    int REQUEST_CODE_ENTITY = 1002;

    String KEY_COMMUNITY_NAME = "key_community_name";
    String KEY_COMMUNITY_ID = "key_community_id";
}
