/*
 * A message screen with an emoji panel. A button toggles the panel and hides the soft keyboard
 * when it opens, and touching the text field closes the panel again. Emoji chosen in the panel are
 * appended to the field, and the panel's delete action removes one bracketed token or one
 * character before the cursor. Send runs the field text through ParseEmojiMsgUtil and EmojiParser,
 * shows the resulting spannable in haha_tv, then clears the field. isVisbilityFace is the panel
 * state shared by the button and the touch listener.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wisdomhouse.Emoji.EmojiParser;
import com.example.wisdomhouse.Emoji.ParseEmojiMsgUtil;
import com.example.wisdomhouse.Emoji.SelectFaceHelper;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.LogUtil;

public class MainActivity extends Activity {
	private TextView haha_tv;
	private Button btn_to_face;
	private Button btnSend;
	private EditText txtMessage;
	private View addFaceToolView;
	/**
	 * Tracks whether addFaceToolView is showing. The touch listener resets it, so the next button
	 * click opens the panel instead of closing it.
	 */
	private boolean isVisbilityFace;
	private SelectFaceHelper mFaceHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		btn_to_face.setOnClickListener(faceClick);
		btnSend.setOnClickListener(sendClick);
		
		txtMessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
				// Returning false leaves the touch unconsumed, so the EditText still moves its
				// cursor and brings up the keyboard.
				return false;
			}
		});
	}

	public void initView() {
		haha_tv = (TextView) findViewById(R.id.haha_tv);
		btnSend = (Button) findViewById(R.id.btnSend);
		btn_to_face = (Button) findViewById(R.id.btn_to_face);
		txtMessage = (EditText) findViewById(R.id.txtMessage);
		addFaceToolView = findViewById(R.id.add_tool);
	}

	View.OnClickListener faceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The helper is built lazily on the first click, bound to the panel view, and reused
			// by later clicks.
			if (mFaceHelper == null) {
				mFaceHelper = new SelectFaceHelper(MainActivity.this,
						addFaceToolView);
				mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
			}
			if (isVisbilityFace) {
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
			} else {
				isVisbilityFace = true;
				addFaceToolView.setVisibility(View.VISIBLE);
				hideInputManager(MainActivity.this);
			}
		}
	};

	// 设置监听
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				txtMessage.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			int selectionStart = txtMessage.getSelectionStart();// 获取光标的位置
			String body = txtMessage.getText().toString();
			// With the cursor at position 0 there is nothing before it, so nothing is deleted.
			if (selectionStart > 0) {
				String tempStr = body.substring(selectionStart - 1, selectionStart);
				// 判读是否是一个表情
				if ("]".equals(tempStr) && body.lastIndexOf("[", selectionStart - 1) > body.lastIndexOf("]", selectionStart - 2)) {
					int i = body.lastIndexOf("[", selectionStart - 1);// 获取光标前最后一个表情的位置
					txtMessage.getText().delete(i, selectionStart);
				}else{
					//正常模式，删除光标前一位
					txtMessage.getText().delete(selectionStart-1, selectionStart);
				}
			}
		}
	};

	View.OnClickListener sendClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			/**
			 * 
			 * 当文本不为空时，将文本信息显示在文本框里
			 */
			if (!txtMessage.getText().toString().equals("")) {
				// The field is converted to a message string, emoji are parsed in it, and it is
				// turned back into a spannable for display, in that order.
				String textString = ParseEmojiMsgUtil.convertToMsg(
						txtMessage.getText(), MainActivity.this);
				String SinaString = EmojiParser.getInstance(MainActivity.this)
						.parseEmoji(textString);
				SpannableString spannableString = ParseEmojiMsgUtil
						.getExpressionString(MainActivity.this, SinaString);
				haha_tv.setText(spannableString);
				txtMessage.setText("");
			}
		}
	};
	  public void hideInputManager(Context ct) {
		    try {
		      InputMethodManager imm = (InputMethodManager) getSystemService(
		        Context.INPUT_METHOD_SERVICE);
		      // Any exception here, for example when no view holds focus, is logged and ignored.
		      imm.hideSoftInputFromWindow(((Activity) ct)
		        .getCurrentFocus().getWindowToken(),
		        InputMethodManager.HIDE_NOT_ALWAYS);
		    } catch (Exception e) {
		    	LogUtil.i("----->hideInputManager Catch error,skip it!");
		    }
		  }

}
