/*
 * Builds, once, a map from each panel code point to its drawable id, using the fixed list, and
 * shares it through a lazily created singleton. parseEmoji uses the map to turn typed emoji
 * characters into bracketed hex tokens for sending and storage. ParseEmojiMsgUtil and
 * SelectFaceHelper read the same map, through getDrawableId and getCodePoints, to draw tokens and
 * fill the panel.
 */
package com.example.wisdomhouse.Emoji;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

/**
 * 表情的存储形式：发表的内容里每个表情写成 "[码点的十六进制]"（如 "[1f604]"），只用ASCII字符，
 * 显示时 ParseEmojiMsgUtil 再把它画成图片（drawable emoji_码点）。
 */
public class EmojiParser {

	/** 表情面板里的表情（码点十六进制），每个对应一张 drawable emoji_xxx */
	static final String[] EMOJI_CODES = {
			"1f414", "1f419", "1f41a", "1f41b", "1f420", "1f424", "1f427", "1f428", "1f42c", "1f42d",
			"1f42e", "1f42f", "1f433", "1f435", "1f436", "1f437", "1f438", "1f440", "1f442", "1f443",
			"1f444", "1f446", "1f447", "1f448", "1f449", "1f44a", "1f44c", "1f44d", "1f44e", "1f44f",
			"1f451", "1f452", "1f455", "1f457", "1f459", "1f45c", "1f45f", "1f460", "1f462", "1f463",
			"1f466", "1f467", "1f468", "1f469", "1f47b", "1f47c", "1f47e", "1f47f", "1f480", "1f484",
			"1f488", "1f489", "1f48a", "1f48d", "1f493", "1f494", "1f49d", "1f4a2", "1f4a3", "1f4a4",
			"1f4a6", "1f4a8", "1f4a9", "1f4aa", "1f4b0", "1f4bb", "1f4bf", "1f4e0", "1f4eb", "1f4f1",
			"1f4f7", "1f511", "1f512", "1f525", "1f52b", "1f601", "1f602", "1f603", "1f604", "1f609",
			"1f60a", "1f60c", "1f60d", "1f60f", "1f612", "1f613", "1f614", "1f616", "1f618", "1f61a",
			"1f61c", "1f61d", "1f61e", "1f620", "1f621", "1f622", "1f623", "1f628", "1f62a", "1f62d",
			"1f630", "1f631", "1f632", "1f633", "1f637", "1f64f", "1f680", "1f683", "1f684", "1f691",
			"1f692", "1f693", "1f697", "1f6a4", "1f6a5", "1f6a7", "1f6ac", "1f6b2", "1f6b9", "1f6ba",
			"1f6bd", "1f6c0", "2122", "2600", "2601", "260e", "2614", "2615", "261d", "263a",
			"2663", "2668", "26a0", "26a1", "26bd", "26c4", "26ea", "26f5", "2708", "270a",
			"270b", "270c", "2728", "274c", "2755", "2b55", "303d", "3297"
	};

	/**
	 * Created on the first getInstance call and kept afterwards; any Context passed to later calls
	 * is ignored.
	 */
	private static EmojiParser instance;

	/** 码点 -> drawable 资源id，按面板顺序 */
	private final Map<Integer, Integer> emojiMap = new LinkedHashMap<Integer, Integer>();

	private EmojiParser(Context context) {
		// Uses the application context when there is one. It is used only inside this constructor
		// and never stored.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		for (String code : EMOJI_CODES) {
			// getIdentifier returns 0 when no drawable has that name, yet the code point is still
			// put into the map, with id 0.
			int resId = app.getResources().getIdentifier("emoji_" + code, "drawable",
					app.getPackageName());
			// Parsed from hex: "1f604" gives 128516, the same int that codePointAt yields for that
			// character, so lookups match.
			emojiMap.put(Integer.parseInt(code, 16), resId);
		}
	}

	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser(context);
		}
		return instance;
	}

	/**
	 * 把文字里的表情字符（包括系统键盘输入的）换成存储形式 "[1f604]"；其他文字和已是存储形式的表情不变。
	 * 表情后面跟着的变体选择符 U+FE0F 一并去掉。
	 */
	public String parseEmoji(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			// Walks by code point, not by char, so a character outside the basic plane (a two-char
			// surrogate pair) is looked up as one value.
			int codePoint = text.codePointAt(i);
			i += Character.charCount(codePoint);
			if (emojiMap.containsKey(codePoint)) {
				// toHexString writes lowercase digits without padding: 0x2600 gives [2600], which
				// is the shape ParseEmojiMsgUtil's token pattern accepts.
				sb.append('[').append(Integer.toHexString(codePoint)).append(']');
				// Drops at most one selector, and only when it sits directly after a converted
				// emoji; elsewhere the selector is kept.
				if (i < text.length() && text.charAt(i) == '\ufe0f') {
					i++;
				}
			} else {
				sb.appendCodePoint(codePoint);
			}
		}
		return sb.toString();
	}

	/** 码点对应的图片资源id；不是面板里的表情时返回0 */
	int getDrawableId(int codePoint) {
		// Unknown points and panel entries without a drawable both give 0, so callers read 0 as no
		// image.
		Integer resId = emojiMap.get(codePoint);
		return resId == null ? 0 : resId;
	}

	/** 面板里全部表情的码点，按顺序 */
	List<Integer> getCodePoints() {
		// Returns a copy in panel order, so callers can slice it without touching the map.
		return new ArrayList<Integer>(emojiMap.keySet());
	}
}
