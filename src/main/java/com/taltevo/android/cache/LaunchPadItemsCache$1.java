package com.taltevo.android.cache;

import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class LaunchPadItemsCache$1 extends TypeToken<List<LaunchPadItemDTO>> {
}
