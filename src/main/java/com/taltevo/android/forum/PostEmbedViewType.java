package com.taltevo.android.forum;

import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.display.embed.Activity;
import com.taltevo.android.forum.display.embed.FreeStuff;
import com.taltevo.android.forum.display.embed.GroupCard;
import com.taltevo.android.forum.display.embed.Link;
import com.taltevo.android.forum.display.embed.LostAndFound;
import com.taltevo.android.forum.display.embed.OrganizationTaskInDetail;
import com.taltevo.android.forum.display.embed.Poll;
import com.taltevo.android.forum.display.embed.PollInDetail;
import com.taltevo.android.forum.display.embed.PostSummary;
import com.taltevo.android.forum.display.embed.UsedAndRental;
import com.taltevo.android.forum.display.unsupport.Unsupport;

/**
 * How the embedded app of a post is shown; Post.wrap picks it from the embedded app id.
 * A coupon has no view of its own; an organization task is shown only in the post's detail (its status and
 * its options bar), so a coupon and a task in a list fall back to the empty view.
 */
public enum PostEmbedViewType {
    NONE((byte) 0, null, null),
    ACTIVITY((byte) 1, Activity.class, Activity.class),
    COUPON((byte) 2, null, null),
    POLL((byte) 3, Poll.class, PollInDetail.class),
    LINK((byte) 4, Link.class, Link.class),
    GROUP_CARD((byte) 5, GroupCard.class, GroupCard.class),
    POST_SUMMARY((byte) 6, PostSummary.class, PostSummary.class),
    ORGANIZATION_TASK((byte) 7, null, OrganizationTaskInDetail.class),
    USED_AND_RENTAL((byte) 8, UsedAndRental.class, UsedAndRental.class),
    FREE_STUFF((byte) 9, FreeStuff.class, FreeStuff.class),
    LOST_AND_FOUND((byte) 10, LostAndFound.class, LostAndFound.class),
    UNSUPPORT((byte) 11, Unsupport.class, Unsupport.class);

    private byte code;
    private Class<? extends PostView> clazz;
    private Class<? extends PostView> clazzInDetail;

    PostEmbedViewType(byte code, Class<? extends PostView> clazz, Class<? extends PostView> clazzInDetail) {
        this.code = code;
        this.clazz = clazz;
        this.clazzInDetail = clazzInDetail;
    }

    public byte getCode() {
        return code;
    }

    public Class<? extends PostView> getClazz(boolean inDetail) {
        return inDetail ? clazzInDetail : clazz;
    }

    public static PostEmbedViewType fromCode(byte code) {
        for (PostEmbedViewType type : values()) {
            if (type.code == code)
                return type;
        }
        return UNSUPPORT;
    }

    public static int getSize() {
        return values().length;
    }
}
