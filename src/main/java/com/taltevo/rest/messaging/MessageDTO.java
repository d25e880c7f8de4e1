/*
 * Message envelope carrying app and sender ids, target channels, a context, a typed body string, a
 * metadata map and two Long values for time and sequence. fromJson and toString convert it to and
 * from JSON with Gson, so the field names are the JSON keys on both sides and renaming one breaks
 * existing payloads. Every setter stores its argument as given, with no checks.
 */
package com.taltevo.rest.messaging;

import com.google.gson.Gson;
import java.util.List;
import java.util.Map;

public class MessageDTO {
    private Long appId;
    private Long senderUid;
    /**
     * One message can address several channels; the list is kept by reference, so later changes by
     * the caller show up here.
     */
    private List<MessageChannel> channels;
    private String contextType;
    private String contextToken;
    private String bodyType;
    /**
     * The body is held as a plain string and is decoded nowhere in this class; bodyType is stored
     * beside it without any check that the two agree.
     */
    private String body;
    private Long metaAppId;
    private Map<String, String> meta;
    private Long createTime;
    private Long storeSequence;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(Long senderUid) {
        this.senderUid = senderUid;
    }

    public List<MessageChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<MessageChannel> channels) {
        this.channels = channels;
    }

    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public String getContextToken() {
        return contextToken;
    }

    public void setContextToken(String contextToken) {
        this.contextToken = contextToken;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Long getMetaAppId() {
        return metaAppId;
    }

    public void setMetaAppId(Long metaAppId) {
        this.metaAppId = metaAppId;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getStoreSequence() {
        return storeSequence;
    }

    public void setStoreSequence(Long storeSequence) {
        this.storeSequence = storeSequence;
    }


    public static MessageDTO fromJson(String json) {
        // Gson returns null for null or empty input and throws JsonSyntaxException on malformed
        // JSON; unknown keys are ignored and missing ones leave their fields null.
        return new Gson().fromJson(json, MessageDTO.class);
    }

    @Override
    public String toString() {
        // Null fields are skipped, so JSON from toString parsed back by fromJson restores every
        // field that was set.
        return new Gson().toJson(this);
    }
}
