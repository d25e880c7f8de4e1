/*
 * Builds the paged emoji array used by the grid and turns tagged text into smiley strings.
 * getExpressRcIds fills pages with Emoji.DATA, keeping the last slot of each page for a delete
 * marker. getExpressionText compiles a pattern and hands it to dealExpressionText, which collects
 * each match's start, numeric id and end, then rewrites the matches from last to first through
 * replaceString.
 */
package com.taltevo.android.sdk.widget.expression;

import android.content.Context;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.expression.emoji.Emoji;
import com.taltevo.android.sdk.widget.expression.emoji.Emojicon;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtils {

	/** 获取默认表情数据 */
	public static Emojicon[] getExpressRcIds(int perPageCount) {
		int length = Emoji.DATA.length;
		// Each page holds perPageCount-1 emojis, so perPageCount must be at least 2; for example
		// 45 emojis at 21 per page gives 20 per page and pageCount 3, an array of 63.
		int mod = length % (perPageCount-1);
		int pageCount = (length / (perPageCount-1)) + (mod == 0 ? 0 : 1);//计算总页数
		Emojicon[] imageIds = new Emojicon[pageCount * perPageCount];
		for (int i = 0, j = 0; j < imageIds.length; j++) {
			if (i < Emoji.DATA.length) {
				imageIds[j] = Emoji.DATA[i];
				i = i + 1;
			} else {
				// Slots past the end of the data are padded with empty emojicons so every page is
				// full.
				imageIds[j] = new Emojicon("");
			}
			//每页需要保留一个展示删除图标
			if ((j != 0 && (j + 2) % perPageCount == 0 && j < imageIds.length) || j + 1 == imageIds.length - 1) {
				// With perPageCount 21, j=19 puts the delete marker at 20 and skips it, so slots
				// 20, 41 and 62 hold code point -1.
				imageIds[j+1] = Emojicon.fromCodePoint(-1);
				j = j + 1;
			}
		}
		return imageIds;
	}
	
	/**
	 * 处理表情字符串
	 */
	public static String dealExpressionText(Context context, String content,
			Pattern patten) throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		Matcher matcher = patten.matcher(content);
		ArrayList<Integer> start_end = new ArrayList<>();

		while (matcher.find()) {
			String tempText = matcher.group();

			start_end.add(matcher.start());

			// The numeric id is taken from the match with its first 8 characters and its final
			// character removed, and indexes the smiley_values array.
			String picstr = tempText.substring(8,
					tempText.length() - 1);
			start_end.add(Integer.parseInt(picstr));

			start_end.add(matcher.start() + tempText.length());

		}

		String[] arrayStr = context.getResources().getStringArray(
				R.array.smiley_values);
		// Walking the triples backwards (i is the end, i-1 the id, i-2 the start) keeps earlier
		// match offsets valid even when replacements change the text length.
		for (int i = start_end.size() - 1; i >= 0; i -= 3) {
			// replaceString takes an inclusive end index, hence the minus one on the exclusive
			// match end.
			content = replaceString(content, arrayStr[start_end.get(i - 1)],
					start_end.get(i - 2), start_end.get(i) - 1);
		}

		return content;
	}

	/**
	 * 获取表情内容
	 */
	public static String getExpressionText(Context context,
			String motherPatternStr, String content) {
		// Null or empty content yields null, as does any failure inside dealExpressionText, such
		// as a non-numeric id or an id outside smiley_values.
		if (content == null || "".equals(content)) {
			return null;
		}
		String mexpression;
		Pattern sinaPatten = Pattern.compile(motherPatternStr,
				Pattern.CASE_INSENSITIVE);
		try {
			mexpression = dealExpressionText(context, content, sinaPatten);
		} catch (Exception e) {
			mexpression = null;
		}
		return mexpression;
	}

	/**
	 * 替换字符串
	 * 
	 * @param content
	 *            原字符串
	 * @param replace
	 *            替换对象
	 */
	public static String replaceString(String content, String replace,
			int startIndex, int endIndex) {
		// endIndex is inclusive and must lie within the string; for example "ab[x]cd" with start 2
		// and end 4 becomes "ab" + replace + "cd".
		if (endIndex < startIndex || endIndex > (content.length() - 1)) {
			throw new ArrayIndexOutOfBoundsException(
					"index out of bounds exception");
		} else {
			String headerStr = content.substring(0, startIndex);
			String footerStr = content.substring(endIndex + 1, content.length());

			content = headerStr + replace + footerStr;
		}
		return content;
	}
}
