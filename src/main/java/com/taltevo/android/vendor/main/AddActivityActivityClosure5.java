/*
 * Captures the generic type List<AttachmentDTO> as a Gson TypeToken, holding the
 * AddActivityActivity that created it.
 */
package com.taltevo.android.vendor.main;

import com.taltevo.rest.forum.AttachmentDTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class AddActivityActivityClosure5 extends TypeToken<List<AttachmentDTO>> {
	final AddActivityActivity activity;

	AddActivityActivityClosure5(AddActivityActivity activity) {
		super();
		this.activity = activity;
	}
}
