/*
 * Moves typed payloads in and out of a JSON envelope: setPayload stores the payload as an encoded
 * string and sets name from it, while getPayload decodes that string into a class the caller
 * chooses.
 */
package com.taltevo.rest.rpc;

import com.google.gson.Gson;
import com.taltevo.util.Name;

/**
 * <p>推送通道的数据帧</p>
 * <ul>
 * <li>version: 协议版本</li>
 * <li>appId: 帧所属的应用</li>
 * <li>name: 负载类型名 (负载类的 {@link Name})</li>
 * <li>payload: JSON 编码的负载</li>
 * </ul>
 */
public class PduFrame {

    private String version;
    private Long appId;
    private String name;
    private String payload;

    public PduFrame() {
    }

    public static PduFrame fromJson(String json) {
        return new Gson().fromJson(json, PduFrame.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Encodes the payload and names the frame after the payload's class. */
    public void setPayload(Object payload) {
        // The payload must be non-null, as getClass() is called on it; this overwrites any earlier
        // setName, so call setName afterwards to override.
        Name n = payload.getClass().getAnnotation(Name.class);
        this.name = n != null ? n.value() : payload.getClass().getSimpleName();
        this.payload = new Gson().toJson(payload);
    }

    /**
     * Does not compare name with cls; returns null when no payload was set.
     */
    public <T> T getPayload(Class<T> cls) {
        return payload == null ? null : new Gson().fromJson(payload, cls);
    }

    public String getEncodedPayload() {
        return payload;
    }
}
