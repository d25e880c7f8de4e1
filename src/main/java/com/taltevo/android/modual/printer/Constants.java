/*
 * Shared printer settings: the print service action name, the default printer id, a status query
 * timeout, page layout numbers and divider strings.
 */
package com.taltevo.android.modual.printer;

public interface Constants {

    public static final String ACTION_GP_PRINT_SERVICE = "com.gprinter.aidl.GpPrintService";
    public static final int DEFAULT_PRINTER_ID = 0;
    public static final int QUERY_PRINTER_STATUS_TIMEOUT = 500;
    public static final int PAGE_LAST_LINE_POSITION_Y = 600;
    public static final int TSC_LINE_HIGH = 30;
    /**
     * The receipt divider is 32 dashes and the label divider is 28.
     */
    public static final String DIVIDER_RECEIPT = "--------------------------------";
    public static final String DIVIDER_LABEL = "----------------------------";

}
