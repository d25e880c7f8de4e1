/*
 * Wraps a PostDTO together with two byte codes that the display uses to choose its layout: a
 * content view type and an embed view type. Both are computed once in wrap(PostDTO), from the
 * post's text, its first attachment, the attachment count and the embedded app id; the setters can
 * overwrite them later. The list overload applies that wrap to each element. getPoster separately
 * picks the first attachment when it is an image.
 */
package com.taltevo.android.forum;

import android.text.TextUtils;

import com.taltevo.rest.app.AppConstants;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.ui.forum.MediaDisplayFlag;

import java.util.ArrayList;
import java.util.List;

public class Post implements AppConstants {

    private PostDTO postDTO;
    /**
     * Holds a PostContentViewType code. It stays 0 until wrap or the setter assigns it.
     */
    private byte contentViewType;
    /**
     * Holds a PostEmbedViewType code, assigned independently of contentViewType.
     */
    private byte embedViewType;

    public PostDTO getPostDTO() {
        return postDTO;
    }

    public void setPostDTO(PostDTO postDTO) {
        this.postDTO = postDTO;
    }

    public byte getContentViewType() {
        return contentViewType;
    }

    public void setContentViewType(byte contentViewType) {
        this.contentViewType = contentViewType;
    }

    public byte getEmbedViewType() {
        return embedViewType;
    }

    public void setEmbedViewType(byte embedViewType) {
        this.embedViewType = embedViewType;
    }

    /**
     * Returns null for a null DTO, so callers must check the result before use.
     */
    public static Post wrap(PostDTO dto) {
        boolean contentIsEmpty;
        if (dto == null) {
            return null;
        }
        Post entity = new Post();
        entity.postDTO = dto;
        // A null content counts as empty. Otherwise trimming makes whitespace-only text count as
        // empty too, so "  " gives NONE rather than TXT.
        if (dto.getContent() == null) {
            contentIsEmpty = TextUtils.isEmpty(dto.getContent());
        } else {
            contentIsEmpty = TextUtils.isEmpty(dto.getContent().trim());
        }
        List<AttachmentDTO> attachments = dto.getAttachments();
        // Without attachments to show (none, hidden media, or an embedded activity) only the text decides the layout
        if (attachments == null
                || attachments.size() == 0
                || (dto.getMediaDisplayFlag() != null
                        && dto.getMediaDisplayFlag().byteValue() == MediaDisplayFlag.NO.getCode())
                || (dto.getEmbeddedAppId() != null && dto.getEmbeddedAppId().longValue() == 3)) {
            if (contentIsEmpty) {
                entity.contentViewType = PostContentViewType.NONE.getCode();
            } else {
                entity.contentViewType = PostContentViewType.TXT.getCode();
            }
        } else {
            // Only the first attachment's type decides the layout, and the count matters only for
            // images. For example, text "hi" with two attachments whose first is an image gives
            // TXT_IMGS.
            AttachmentDTO attachment = attachments.get(0);
            String contentType = attachment.getContentType();
            int size = attachments.size();
            // An unrecognised content type string makes fromCode return null. This check sends
            // that case to UNSUPPORT, because switching on a null enum would throw
            // NullPointerException.
            if (PostContentType.fromCode(contentType) != null) {
                switch (PostContentType.fromCode(contentType)) {
                    case TEXT:
                        // A TEXT attachment gives NONE even when the post body has text.
                        entity.contentViewType = PostContentViewType.NONE.getCode();
                        break;
                    case IMAGE:
                        if (contentIsEmpty) {
                            if (size == 1) {
                                entity.contentViewType = PostContentViewType.IMG.getCode();
                            } else {
                                entity.contentViewType = PostContentViewType.IMGS.getCode();
                            }
                        } else if (size == 1) {
                            entity.contentViewType = PostContentViewType.TXT_IMG.getCode();
                        } else {
                            entity.contentViewType = PostContentViewType.TXT_IMGS.getCode();
                        }
                        break;
                    case AUDIO:
                        if (contentIsEmpty) {
                            entity.contentViewType = PostContentViewType.AUDIO.getCode();
                        } else {
                            entity.contentViewType = PostContentViewType.TXT_AUDIO.getCode();
                        }
                        break;
                    case VIDEO:
                        if (contentIsEmpty) {
                            entity.contentViewType = PostContentViewType.VIDEO.getCode();
                        } else {
                            entity.contentViewType = PostContentViewType.TXT_VIDEO.getCode();
                        }
                        break;
                    default:
                        entity.contentViewType = PostContentViewType.UNSUPPORT.getCode();
                        break;
                }
            } else {
                entity.contentViewType = PostContentViewType.UNSUPPORT.getCode();
            }
        }
        // The embed type is chosen regardless of the content layout above. Both null and 0 mean
        // NONE, and any id not listed gives UNSUPPORT. Each literal such as 3L is boxed to a Long,
        // so equals compares values.
        Long appId = dto.getEmbeddedAppId();
        if (appId == null) {
            entity.embedViewType = PostEmbedViewType.NONE.getCode();
        } else if (appId.equals(Long.valueOf("0"))) {
            entity.embedViewType = PostEmbedViewType.NONE.getCode();
        } else if (appId.equals(3L)) {
            entity.embedViewType = PostEmbedViewType.ACTIVITY.getCode();
        } else if (appId.equals(7L)) {
            entity.embedViewType = PostEmbedViewType.COUPON.getCode();
        } else if (appId.equals(14L)) {
            entity.embedViewType = PostEmbedViewType.POLL.getCode();
        } else if (appId.equals(21L)) {
            entity.embedViewType = PostEmbedViewType.LINK.getCode();
        } else if (appId.equals(23L)) {
            entity.embedViewType = PostEmbedViewType.GROUP_CARD.getCode();
        } else if (appId.equals(22L)) {
            entity.embedViewType = PostEmbedViewType.POST_SUMMARY.getCode();
        } else if (appId.equals(27L)) {
            entity.embedViewType = PostEmbedViewType.ORGANIZATION_TASK.getCode();
        } else if (appId.equals(28L)) {
            entity.embedViewType = PostEmbedViewType.USED_AND_RENTAL.getCode();
        } else if (appId.equals(29L)) {
            entity.embedViewType = PostEmbedViewType.FREE_STUFF.getCode();
        } else if (appId.equals(30L)) {
            entity.embedViewType = PostEmbedViewType.LOST_AND_FOUND.getCode();
        } else {
            entity.embedViewType = PostEmbedViewType.UNSUPPORT.getCode();
        }
        return entity;
    }

    /**
     * Both a null list and an empty list return null rather than an empty list. Null elements
     * become null entries, because wrap(PostDTO) returns null for them.
     */
    public static List<Post> wrap(List<PostDTO> list) {
        List<Post> posts;
        if (list == null) {
        } else if (list.size() == 0) {
        } else {
            posts = new ArrayList<>();
            for (PostDTO dto : list) {
                Post post = wrap(dto);
                posts.add(post);
            }
            return posts;
        }
        posts = null;
        return posts;
    }

    /**
     * Returns the first attachment only when its content type equals the IMAGE code. Later image
     * attachments are never considered, so a post whose first attachment is audio yields null.
     */
    public static AttachmentDTO getPoster(PostDTO postDTO) {
        if (postDTO == null) {
            return null;
        }
        List<AttachmentDTO> attachmentList = postDTO.getAttachments();
        if (attachmentList == null) {
        } else if (attachmentList.size() <= 0) {
        } else {
            AttachmentDTO attachmentDTO = attachmentList.get(0);
            if (attachmentDTO.getContentType().equals(PostContentType.IMAGE.getCode())) {
                return attachmentDTO;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // The bytes are cast to int so the codes print as numbers. This relies on postDTO being
        // set, as it is for any Post built by wrap.
        return "Post{postDTO=" + this.postDTO.toString() + ", contentViewType=" + ((int) this.contentViewType) + ", embedViewType=" + ((int) this.embedViewType) + '}';
    }
}
