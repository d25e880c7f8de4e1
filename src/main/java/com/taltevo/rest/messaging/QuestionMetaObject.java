/*
 * Holds a resource id and type, a requestor's uid, nickname and avatar URL, a group id and name,
 * and a request text. Setters store values as given and getters return them unchanged. toString
 * serializes the whole object to JSON through Gson, which omits null fields.
 */
package com.taltevo.rest.messaging;

import com.google.gson.Gson;

public class QuestionMetaObject {
    private Long resourceId;
    /**
     * resourceType is free text and is not checked against MetaObjectType or any other set of
     * codes here.
     */
    private String resourceType;
    private Long requestorUid;
    /**
     * The requestor fields are independent nullable values; nothing here requires them to be set
     * together or keeps them consistent with requestorUid.
     */
    private String requestorNickName;
    private String requestorAvatarUrl;
    private Long groupId;
    private String groupName;
    private String requestInfo;

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public Long getRequestorUid() {
        return requestorUid;
    }

    public void setRequestorUid(Long requestorUid) {
        this.requestorUid = requestorUid;
    }

    public String getRequestorNickName() {
        return requestorNickName;
    }

    public void setRequestorNickName(String requestorNickName) {
        this.requestorNickName = requestorNickName;
    }

    public String getRequestorAvatarUrl() {
        return requestorAvatarUrl;
    }

    public void setRequestorAvatarUrl(String requestorAvatarUrl) {
        this.requestorAvatarUrl = requestorAvatarUrl;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(String requestInfo) {
        this.requestInfo = requestInfo;
    }

    @Override
    public String toString() {
        // A fresh Gson per call; with groupId 7 and every other field null the output is
        // {"groupId":7}.
        return new Gson().toJson(this);
    }
}
