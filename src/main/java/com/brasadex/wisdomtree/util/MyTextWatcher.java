/*
 * Regroups the text after each edit: spaces are stripped, one space goes before every fourth
 * character, and the cursor moves to the end.
 */
package com.brasadex.wisdomtree.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 银行卡号输入：每 4 位数字后加一个空格
 */
public class MyTextWatcher implements TextWatcher {

	private final EditText editText;

	private boolean formatting;

	public MyTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The replace below fires this callback again, and the flag makes that nested call return
		// at once.
		if (formatting) {
			return;
		}
		String digits = s.toString().replace(" ", "");
		StringBuilder formatted = new StringBuilder();
		// For "12345678" the loop gives "1234 5678"; no space follows the last group.
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
		}
		if (!formatted.toString().equals(s.toString())) {
			formatting = true;
			s.replace(0, s.length(), formatted);
			editText.setSelection(s.length());
			formatting = false;
		}
	}
}
