/*
 * Holds a list of phone strings for a call action, kept by reference rather than copied.
 */
package com.taltevo.rest.common;

import java.util.List;

public class PhoneCallActionData {
    private List<String> callPhones;

    public List<String> getCallPhones() {
        return callPhones;
    }

    public void setCallPhones(List<String> callPhones) {
        this.callPhones = callPhones;
    }
}
