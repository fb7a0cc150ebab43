/*
 * Checks under Robolectric both directions of emoji handling. EmojiParser turns keyboard emoji
 * into bracketed code-point text, and ParseEmojiMsgUtil turns bracketed codes back into image
 * spans. The second test covers a reply line, where two names get colour spans and the face gets
 * an image span.
 */
package com.example.wisdomhouse.Emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void keyboardEmojiBecomesTextAndOnlyKnownFacesArePictures() {
		EmojiParser parser = EmojiParser.getInstance(context);
		// U+1F604 (a surrogate pair) with its variation selector, and U+263A (one char)
		assertEquals("好[1f604]![263a]", parser.parseEmoji("好\ud83d\ude04\ufe0f!\u263a"));
		// a face that has no picture stays as it is, and stored text is not changed again
		assertEquals("\ud83e\udd84[1f604]", parser.parseEmoji("\ud83e\udd84[1f604]"));

		SpannableString shown = ParseEmojiMsgUtil.getExpressionString(context, "[abcd][2600][1F604]");
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// The one picture starts at index 6, where "[2600]" begins just after the six characters
		// of "[abcd]", so "[abcd]" and the upper-case "[1F604]" stay as text.
		assertEquals(6, shown.getSpanStart(spans[0]));
	}

	@Test
	public void replyLineColoursBothNames() {
		String text = "Li回复Wang: ok[1f604]";
		// With 2 and 4, the expected colour spans are "Li" at 0 and "Wang" at index 4, just after
		// the four characters of "Li回复".
		SpannableString shown = ParseEmojiMsgUtil.getExpressionString1(context, text, 2, 4);
		ForegroundColorSpan[] names = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
		assertEquals(2, names.length);
		assertEquals("Li", span(shown, names, 0));
		assertEquals("Wang", span(shown, names, 4));
		assertNotNull(shown.getSpans(text.indexOf('['), text.length(), ImageSpan.class)[0]);
	}

	/**
	 * Returns the text of whichever span starts at start, and fails the test when none does; the
	 * final return is never reached.
	 */
	private static String span(Spanned text, Object[] spans, int start) {
		for (Object span : spans) {
			if (text.getSpanStart(span) == start) {
				return text.subSequence(start, text.getSpanEnd(span)).toString();
			}
		}
		assertTrue("no span at " + start, false);
		return null;
	}
}
