package com.smart.ssm.util;

/**
 * Stand-in for the outside DES licence helper (a native library): it holds no key and decodes nothing, so
 * every licence text is refused and LicenseInfo stays invalid.
 */
public class DesJniDeviceUtil {

    public static String decode(String encoded) {
        throw new IllegalStateException("licence decoding is not available");
    }
}
