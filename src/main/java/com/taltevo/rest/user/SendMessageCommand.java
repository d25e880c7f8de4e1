/*
 * Describes one message to send: the sending app and user, the target channels, a context given as
 * a type and a token, a typed body, string metadata and a delivery option. Every field is a
 * nullable reference with a plain getter and setter. The list and the map are stored exactly as
 * they are passed in, so the caller and this command share them.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.messaging.MessageChannel;
import java.util.List;
import java.util.Map;

public class SendMessageCommand {
    private Long appId;
    private Long senderUid;
    /**
     * Targets use the messaging package's MessageChannel type, and the list can hold several, so
     * one command can address more than one channel.
     */
    private List<MessageChannel> channels;
    /**
     * contextType and contextToken are set separately, and this class does not keep them
     * consistent with each other.
     */
    private String contextType;
    private String contextToken;
    private String bodyType;
    /**
     * body is a raw String; its format depends on bodyType, and this class neither parses nor
     * checks it.
     */
    private String body;
    private Map<String, String> meta;
    /**
     * A boxed Integer with no allowed values enforced here; null means no delivery option was set.
     */
    private Integer deliveryOption;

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

    public Map<String, String> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    public Integer getDeliveryOption() {
        return deliveryOption;
    }

    public void setDeliveryOption(Integer deliveryOption) {
        this.deliveryOption = deliveryOption;
    }
}
