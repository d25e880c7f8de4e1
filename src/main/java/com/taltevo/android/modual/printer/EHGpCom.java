/*
 * Maps a GpCom error code to a fixed message string for display.
 */
package com.taltevo.android.modual.printer;

import com.gprinter.command.GpCom;

public class EHGpCom {

    /**
     * A null code throws NullPointerException at the ordinal() call.
     */
    public static String getErrorText(GpCom.ERROR_CODE code) {
        String strError;
        // Adding 1 to the ordinal moves the first constant to case 1, so ordinal 0 hits case 1 and
        // ordinal 12 hits case 13. Any constant from ordinal 13 onward matches no case.
        switch (code.ordinal() + 1) {
            // Although it is written first, default runs only when no case label matches, so label
            // order does not change the result.
            default: {
                strError = "\u672a\u77e5\u9519\u8bef";
                break;
            }
            case 2: {
                strError = "\u6253\u5370\u5931\u8d25";
                break;
            }
            case 1: {
                strError = "\u6253\u5370\u6210\u529f";
                break;
            }
            case 3: {
                strError = "\u8d85\u65f6";
                break;
            }
            case 4: {
                strError = "\u65e0\u6548\u7684\u8bbe\u5907\u53c2\u6570";
                break;
            }
            case 5: {
                strError = "\u8bbe\u5907\u5df2\u8fde\u63a5";
                break;
            }
            case 6: {
                strError = "\u65e0\u6548\u7684\u7aef\u53e3\u53c2\u6570";
                break;
            }
            case 7: {
                strError = "\u65e0\u6548\u7684ip\u5730\u5740";
                break;
            }
            case 8: {
                strError = "\u65e0\u6548\u7684\u56de\u8c03";
                break;
            }
            case 9: {
                strError = "\u8be5\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259";
                break;
            }
            case 10: {
                strError = "\u8bf7\u6253\u5f00\u84dd\u7259";
                break;
            }
            case 11: {
                strError = "\u7aef\u53e3\u672a\u5f00\u542f";
                break;
            }
            case 12: {
                strError = "\u65e0\u6548\u7684\u84dd\u7259\u5730\u5740";
                break;
            }
            // This case has no break, but it is the last label, so control simply leaves the
            // switch.
            case 13: {
                strError = "\u8bbe\u5907\u672a\u8fde\u63a5";
            }
        }
        return strError;
    }
}
