/*
 * Keeps typed amounts to at most two decimals and puts a 0 in front of a leading dot.
 */
package com.brasadex.wisdomtree.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 金额输入：最多两位小数，以小数点开头时补 0
 */
public class ParseMulTo2Watcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		if (text.startsWith(".")) {
			s.insert(0, "0");
			return;
		}
		int dot = text.indexOf('.');
		// For "3.14159", dot is 1 and five digits follow, so everything from index 4 is deleted,
		// leaving "3.14".
		if (dot >= 0 && text.length() - dot - 1 > 2) {
			s.delete(dot + 3, text.length());
		}
	}
}
