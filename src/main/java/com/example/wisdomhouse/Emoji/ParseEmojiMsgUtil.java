/*
 * Converts between stored token text and what views show. getExpressionString and emojiString
 * attach an ImageSpan whose source is the token's hex. convertToMsg reads that source back and
 * puts the real character in place of each spanned token. Every image lookup goes through the
 * EmojiParser singleton's map.
 */
package com.example.wisdomhouse.Emoji;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

/**
 * 表情文字与图片的互相转换：
 * 存储形式 "[1f604]" -> 带图片的 SpannableString（getExpressionString）；
 * 输入框里的表情图片 -> 表情字符（convertToMsg），再由 EmojiParser.parseEmoji 变回存储形式。
 */
public class ParseEmojiMsgUtil {

	/** 存储形式的一个表情 */
	private static final Pattern EMOJI_TOKEN = Pattern.compile("\\[([0-9a-f]{4,5})\\]");
	/** 评论里回复双方名字的颜色 */
	private static final int NAME_COLOR = 0xff436eee;
	/** 表情图片边长（dp） */
	private static final int EMOJI_SIZE_DP = 20;

	/** 把文字里的表情 "[1f604]" 画成图片；不认识的码点保持原文字 */
	public static SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		// Matching runs on the spannable itself. Setting spans does not change its text, so the
		// offsets of later matches stay valid.
		Matcher matcher = EMOJI_TOKEN.matcher(spannableString);
		while (matcher.find()) {
			ImageSpan span = emojiSpan(context, matcher.group(1));
			if (span != null) {
				spannableString.setSpan(span, matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * 回复评论 "名字1回复名字2: 内容"：画出表情，并给两个名字上色。
	 *
	 * @param nameLength1 第一个名字的长度（从0开始）
	 * @param nameLength2 第二个名字的长度（在"回复"两字之后）
	 */
	public static SpannableString getExpressionString1(Context context, String str,
			int nameLength1, int nameLength2) {
		SpannableString spannableString = getExpressionString(context, str);
		int length = spannableString.length();
		// Skips the two-char reply word after the first name. Lengths count chars of str, where an
		// emoji still counts as its whole token. For "Tom" replying to "Amy", the first span
		// covers 0 to 3 and start2 is 5, so the second span covers 5 to 8.
		int start2 = nameLength1 + 2;
		spannableString.setSpan(new ForegroundColorSpan(NAME_COLOR), 0,
				Math.min(nameLength1, length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Math.min clamps both span ends to the text, and a second name that would start past the
		// end gets no color.
		if (start2 < length) {
			spannableString.setSpan(new ForegroundColorSpan(NAME_COLOR), start2,
					Math.min(start2 + nameLength2, length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/** 输入框内容转成消息文字：表情图片换回它代表的表情字符，其余文字不变 */
	public static String convertToMsg(CharSequence cs, Context context) {
		SpannableStringBuilder sb = new SpannableStringBuilder(cs);
		ImageSpan[] spans = sb.getSpans(0, sb.length(), ImageSpan.class);
		for (ImageSpan span : spans) {
			String code = span.getSource();
			// Start and end are read again for each span, since earlier replacements may have
			// shifted them. The start is -1 for a span that is no longer in the text.
			int start = sb.getSpanStart(span);
			int end = sb.getSpanEnd(span);
			// The source has to look like a token's hex before it is parsed. Spans from other
			// sources are therefore left alone, and parseInt cannot throw here.
			if (code != null && start >= 0 && EMOJI_TOKEN.matcher("[" + code + "]").matches()) {
				sb.removeSpan(span);
				// A token such as [1f604] becomes the two-char surrogate pair of that code point,
				// while a four-digit one such as [2600] becomes one char.
				sb.replace(start, end, new String(Character.toChars(Integer.parseInt(code, 16))));
			}
		}
		return sb.toString();
	}

	/** 一个表情的存储形式，带着画它的图片（表情面板选中表情时用） */
	static SpannableString emojiString(Context context, int codePoint) {
		// The text is the token itself, so even without an image the input box holds the storage
		// form.
		String code = Integer.toHexString(codePoint);
		SpannableString spannableString = new SpannableString("[" + code + "]");
		ImageSpan span = emojiSpan(context, code);
		if (span != null) {
			spannableString.setSpan(span, 0, spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	private static ImageSpan emojiSpan(Context context, String code) {
		// A zero id means no drawable, and the null return makes callers keep the plain token
		// text.
		int resId = EmojiParser.getInstance(context).getDrawableId(Integer.parseInt(code, 16));
		if (resId == 0) {
			return null;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		// Converts dp to pixels with rounding: at density 1.5 this is 30.5, cast to 30 px; at
		// density 2.0 it is 40 px.
		int size = (int) (EMOJI_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, code, ImageSpan.ALIGN_BOTTOM);
	}
}
