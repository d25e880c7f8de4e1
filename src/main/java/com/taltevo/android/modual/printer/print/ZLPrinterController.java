/*
 * Sends content handed over for printing to the right handler by its type.
 */
package com.taltevo.android.modual.printer.print;

import android.app.Activity;

import com.taltevo.android.modual.printer.activity.ZLPrinterActivity;
import com.taltevo.android.modual.printer.print.StrategyImpl.OrderReceiptPrintStrategy;

/**
 * 网页打印入口：type 0 为订单小票（内容为订单 JSON），type 1 为标签（内容为标签命令 JSON 数组）
 */
public class ZLPrinterController {

    public static final int TYPE_ORDER_RECEIPT = 0;
    public static final int TYPE_LABEL = 1;

    /**
     * Receipts go to a strategy that runs here, labels go to the printer activity along with the
     * type and content, and any other type is ignored.
     */
    public static void print(Activity activity, int type, String content) {
        switch (type) {
            case TYPE_ORDER_RECEIPT:
                new OrderReceiptPrintStrategy(activity, content).print();
                break;
            case TYPE_LABEL:
                ZLPrinterActivity.actionActivity(activity, type, content);
                break;
            default:
                break;
        }
    }
}
