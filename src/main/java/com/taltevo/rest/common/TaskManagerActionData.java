/*
 * Serializable holder for a single module string, stored and returned as set, null included.
 */
package com.taltevo.rest.common;

import java.io.Serializable;

public class TaskManagerActionData implements Serializable {
    private String module;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
