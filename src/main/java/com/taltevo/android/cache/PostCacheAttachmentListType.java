/*
 * Gson TypeToken capturing List<AttachmentDTO>, so parsed attachment lists keep their element
 * type.
 */
package com.taltevo.android.cache;

import com.taltevo.rest.forum.AttachmentDTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class PostCacheAttachmentListType extends TypeToken<List<AttachmentDTO>> {

    PostCacheAttachmentListType() {
    }
}
