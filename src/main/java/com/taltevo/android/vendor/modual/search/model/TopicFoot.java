/*
 * Holds a creator nickname and a creation time as plain strings. The setters store values
 * unchanged and the getters return them.
 */
package com.taltevo.android.vendor.modual.search.model;

public class TopicFoot {
    private String creatorNickName;
    private String createTime;

    public String getCreatorNickName() {
        return creatorNickName;
    }

    public void setCreatorNickName(String creatorNickName) {
        this.creatorNickName = creatorNickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
