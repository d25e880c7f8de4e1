package com.taltevo.android.modual.address;

import com.taltevo.rest.address.CommunityDTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class CommunityChooseActivityClosure2 extends
        TypeToken<List<CommunityDTO>> {
    final CommunityChooseActivity activity;

    CommunityChooseActivityClosure2(CommunityChooseActivity activity) {
        super();
        this.activity = activity;
    }
}
