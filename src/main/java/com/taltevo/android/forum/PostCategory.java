package com.taltevo.android.forum;

/**
 * What kind of post the editor makes: its label, the content category sent to the server and the
 * embedded app the post carries (0 for none). PostEditorConfigs picks the editor from the content
 * category.
 */
public enum PostCategory {
    TOPIC((byte) 1, "话题", 1L, 0L),
    GENERAL((byte) 2, "综合", -2L, 0L),
    VOTE((byte) 3, "投票", 1011L, 14L),
    ACTIVITY((byte) 4, "活动", 1010L, 3L),
    BULLETIN((byte) 5, "公告", 1003L, 0L),
    USED_AND_RENTAL((byte) 6, "二手和租售", 1007L, 28L),
    FREE_STUFF((byte) 7, "免费物品", 1008L, 29L),
    LOST_AND_FOUND((byte) 8, "失物招领", 1009L, 30L);

    private byte code;
    private String category;
    private long contentCategoryId;
    private long embedAppId;

    PostCategory(byte code, String category, long contentCategoryId, long embedAppId) {
        this.code = code;
        this.category = category;
        this.contentCategoryId = contentCategoryId;
        this.embedAppId = embedAppId;
    }

    public byte getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }

    public long getContentCategoryId() {
        return contentCategoryId;
    }

    public long getEmbedAppId() {
        return embedAppId;
    }

    public static PostCategory fromCode(byte code) {
        for (PostCategory category : values()) {
            if (category.code == code)
                return category;
        }
        return null;
    }

    public static PostCategory fromContentCategory(long contentCategoryId) {
        for (PostCategory category : values()) {
            if (category.contentCategoryId == contentCategoryId)
                return category;
        }
        return null;
    }
}
