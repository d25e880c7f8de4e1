package com.taltevo.rest.rentalv2;

/**
 * Rule states with byte codes; OPEN is declared first yet has code 1, so ordinal() and getCode()
 * disagree and only getCode() gives the code.
 */
public enum SiteRuleStatus {
    OPEN((byte) 1), CLOSE((byte) 0), LATE((byte) 2), EARLY((byte) 3);

    private Byte code;

    private SiteRuleStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static SiteRuleStatus fromCode(Byte code) {
        if (code != null) {
            for (SiteRuleStatus v : SiteRuleStatus.values()) {
                if (v.code.byteValue() == code.byteValue()) {
                    return v;
                }
            }
        }
        return null;
    }
}
