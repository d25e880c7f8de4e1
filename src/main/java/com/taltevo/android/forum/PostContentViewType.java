/*
 * Lists the ways a post's content can be drawn, each with a byte code and two PostView classes,
 * one for lists and one for the detail screen. fromCode turns a code back into a constant, falling
 * back to UNSUPPORT, and getClazz chooses between the two classes by the inDetail flag.
 */
package com.taltevo.android.forum;

import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.display.content.Audio;
import com.taltevo.android.forum.display.content.Img;
import com.taltevo.android.forum.display.content.Imgs;
import com.taltevo.android.forum.display.content.Txt;
import com.taltevo.android.forum.display.content.TxtAudio;
import com.taltevo.android.forum.display.content.TxtImg;
import com.taltevo.android.forum.display.content.TxtImgInDetail;
import com.taltevo.android.forum.display.content.TxtImgs;
import com.taltevo.android.forum.display.content.TxtVideo;
import com.taltevo.android.forum.display.content.Video;
import com.taltevo.android.forum.display.unsupport.Unsupport;

/**
 * How the content part of a post is shown; Post.wrap picks it from the text and the first attachment.
 */
public enum PostContentViewType {
    /**
     * NONE carries no classes, so getClazz returns null for it in either mode.
     */
    NONE((byte) 0, null, null),
    TXT((byte) 1, Txt.class, Txt.class),
    IMG((byte) 2, Img.class, Img.class),
    IMGS((byte) 3, Imgs.class, Imgs.class),
    /**
     * TXT_IMG is the only type with a different class in the detail screen; every other type uses
     * one class for both.
     */
    TXT_IMG((byte) 4, TxtImg.class, TxtImgInDetail.class),
    TXT_IMGS((byte) 5, TxtImgs.class, TxtImgs.class),
    AUDIO((byte) 6, Audio.class, Audio.class),
    TXT_AUDIO((byte) 7, TxtAudio.class, TxtAudio.class),
    VIDEO((byte) 8, Video.class, Video.class),
    TXT_VIDEO((byte) 9, TxtVideo.class, TxtVideo.class),
    UNSUPPORT((byte) 10, Unsupport.class, Unsupport.class);

    private byte code;
    private Class<? extends PostView> clazz;
    private Class<? extends PostView> clazzInDetail;

    PostContentViewType(byte code, Class<? extends PostView> clazz, Class<? extends PostView> clazzInDetail) {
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

    /**
     * An unknown code, such as 11 or -1, maps to UNSUPPORT rather than null.
     */
    public static PostContentViewType fromCode(byte code) {
        for (PostContentViewType type : values()) {
            if (type.code == code)
                return type;
        }
        return UNSUPPORT;
    }

    /**
     * Counts every constant including NONE and UNSUPPORT, 11 here; adding a constant changes the
     * result.
     */
    public static int getSize() {
        return values().length;
    }
}
