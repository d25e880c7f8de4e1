package com.taltevo.rest.rpc;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.taltevo.util.Name;

/**
 * One frame of the message socket: {"version":"1.0","appId":..,"name":..,"payload":{..}}. The name is
 * that of the payload's class ({@link Name}), by which the receiver picks the payload's handler.
 */
public class PduFrame {
	private static final Gson GSON = new Gson();

	private String version;
	private Long appId;
	private String name;
	private JsonElement payload;

	public static PduFrame fromJson(String json) {
		return GSON.fromJson(json, PduFrame.class);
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

	public void setPayload(Object payload) {
		Name name = payload.getClass().getAnnotation(Name.class);
		this.name = name == null ? payload.getClass().getSimpleName() : name.value();
		this.payload = GSON.toJsonTree(payload);
	}

	public <T> T getPayload(Class<T> clazz) {
		return GSON.fromJson(payload, clazz);
	}

	public String getEncodedPayload() {
		return payload == null ? null : payload.toString();
	}
}
