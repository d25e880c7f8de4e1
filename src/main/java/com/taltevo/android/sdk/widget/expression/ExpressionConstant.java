/*
 * Grid sizes for emoji pages as {columns, rows} pairs, plus the default expression type id.
 */
package com.taltevo.android.sdk.widget.expression;

public class ExpressionConstant {
	/** 表情页面列数，行数 */
	public static final int[] EXPRESSION_COLUMNS_ROWS_DEFAULT = {7,3};
	/** 表情页面列数，行数 */
	public static final int[] EXPRESSION_COLUMNS_ROWS_OTHERS = {4, 2};

	/** 默认表情类型 */
	public static final int EXPRESSION_TYPE_DEFAULT = 0;
}
