package com.taltevo.android.cache;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class LaunchPadLayoutCache$1 extends TypeToken<List<LaunchPadLayoutGroupDTO>> {
}
