package com.taltevo.android.cache;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Gson type token for a list of ids
final class GroupCacheSupportClosure2 extends TypeToken<List<Long>> {

    GroupCacheSupportClosure2() {
    }
}
