/*
 * Base for printing one kind of content: a subclass gets the activity and the raw content string
 * and does the printing in print.
 */
package com.taltevo.android.modual.printer.print;

import android.app.Activity;

/**
 * 一种打印内容的处理方式：把页面给的内容转成打印命令并交给打印页
 */
public abstract class PrintStrategy {

    protected Activity context;
    protected String content;

    public PrintStrategy(Activity context, String content) {
        this.context = context;
        this.content = content;
    }

    public abstract void print();
}
