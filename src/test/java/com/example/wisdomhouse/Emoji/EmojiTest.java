package com.example.wisdomhouse.Emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.example.wisdomhouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The post screen's job: pick a face on the panel, send it as text, show it as a picture. */
	@Test
	public void faceFromThePanelIsSentAsTextAndShownAsAPicture() {
		final EditText edit = new EditText(context);
		edit.setText("hi");
		final int[] deleted = { 0 };
		FrameLayout toolView = new FrameLayout(context);
		SelectFaceHelper helper = new SelectFaceHelper(context, toolView);
		helper.setFaceOpreateListener(new SelectFaceHelper.OnFaceOprateListener() {
			@Override
			public void onFaceSelected(SpannableString spanEmojiStr) {
				edit.append(spanEmojiStr);
			}

			@Override
			public void onFaceDeleted() {
				deleted[0]++;
			}
		});
		ViewPager pager = (ViewPager) toolView.findViewById(R.id.msg_face_gv);
		GridView firstPage = (GridView) pager.getAdapter().instantiateItem(pager, 0);
		firstPage.performItemClick(null, 3, 3);
		firstPage.performItemClick(null, firstPage.getAdapter().getCount() - 1, 0);
		assertEquals(1, deleted[0]);

		String content = EmojiParser.getInstance(context).parseEmoji(
				ParseEmojiMsgUtil.convertToMsg(edit.getText(), context));
		String code = EmojiParser.EMOJI_CODES[3];
		assertEquals("hi[" + code + "]", content);

		SpannableString shown = ParseEmojiMsgUtil.getExpressionString(context, content);
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(code, spans[0].getSource());
		assertEquals(2, shown.getSpanStart(spans[0]));
		assertEquals(content.length(), shown.getSpanEnd(spans[0]));
	}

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
		assertEquals(6, shown.getSpanStart(spans[0]));
	}

	@Test
	public void replyLineColoursBothNames() {
		String text = "Li回复Wang: ok[1f604]";
		SpannableString shown = ParseEmojiMsgUtil.getExpressionString1(context, text, 2, 4);
		ForegroundColorSpan[] names = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
		assertEquals(2, names.length);
		assertEquals("Li", span(shown, names, 0));
		assertEquals("Wang", span(shown, names, 4));
		assertNotNull(shown.getSpans(text.indexOf('['), text.length(), ImageSpan.class)[0]);
	}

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
