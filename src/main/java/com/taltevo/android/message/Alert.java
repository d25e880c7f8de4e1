/*
 * Serializable bean for one alert: session and object ids, store sequence, body text, question
 * metadata with its type, creation time and a read flag. genereateKey derives a long key from app
 * id, sequence and session id.
 */
package com.taltevo.android.message;

import com.taltevo.rest.messaging.MetaObjectType;
import com.taltevo.rest.messaging.QuestionMetaObject;

import java.io.Serializable;

public class Alert implements Serializable {

	private long key;
	private AlertController.Sence sence;
	private String sessionId;
	private long objectId;
	private long storeSequence;
	private String body;
	private String metaAppId;
	private QuestionMetaObject  metaObject;
	private MetaObjectType metaObjectType;
	private long createTime;
	public boolean isRead;

	public Alert() {
	}

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}

	public AlertController.Sence getSence() {
		return sence;
	}

	public void setSence(AlertController.Sence sence) {
		this.sence = sence;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public long getStoreSequence() {
		return storeSequence;
	}

	public void setStoreSequence(long storeSequence) {
		this.storeSequence = storeSequence;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getMetaAppId() {
		return metaAppId;
	}

	public void setMetaAppId(String metaAppId) {
		this.metaAppId = metaAppId;
	}

	public QuestionMetaObject getMetaObject() {
		return metaObject;
	}

	public void setMetaObject(QuestionMetaObject metaObject) {
		this.metaObject = metaObject;
	}

	public MetaObjectType getMetaObjectType() {
		return metaObjectType;
	}

	public void setMetaObjectType(MetaObjectType metaObjectType) {
		this.metaObjectType = metaObjectType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * Joins the three parts with slashes and returns that string's hashCode widened to long, so
	 * the key always lies in int range. For example, appId "a", sequence 5 and sessionId "s" hash
	 * the string "a/5/s", and the same triple always gives the same key. A null appId or sessionId
	 * is formatted as the text "null".
	 */
	public static long genereateKey(String appId, long sequence, String sessionId) {
		return String.format("%s/%s/%s", appId, sequence, sessionId).hashCode();
	}
}
