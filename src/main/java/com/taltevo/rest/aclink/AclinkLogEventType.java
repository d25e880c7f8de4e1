/*
 * Event types for log items, each holding a Long code, the same type as AclinkLogItem's eventType
 * field.
 */
package com.taltevo.rest.aclink;

public enum AclinkLogEventType {
    PHONE_BLE_OPEN(1L);

    private Long code;

    AclinkLogEventType(Long code) {
        this.code = code;
    }

    public Long getCode() {
        return code;
    }
}
