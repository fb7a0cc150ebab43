/*
 * Builds a styled dialog through chained calls. builder must run first, because it inflates the
 * layout, hides every part and creates the Dialog that all other methods use. setTitle and setMsg
 * show their text at once, but the button setters only record that a button is wanted. show then
 * makes the chosen buttons visible, shows the divider only when both buttons are present, and
 * displays the dialog. Each button closes the dialog before it calls the caller's listener, which
 * may be null.
 */
package com.brasadex.wisdomtree.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.DipUtil;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.Screen;

/**
 * 提示对话框：标题、内容和一到两个按钮，点按钮先关闭对话框再执行监听
 */
public class AlertDialog {

	private final Context context;

	private Dialog dialog;

	private TextView txt_title;

	private TextView txt_msg;

	private Button btn_neg;

	private Button btn_pos;

	private ImageView img_line;

	/**
	 * Set by the button setters and read only in show, so buttons stay hidden until show runs.
	 */
	private boolean showPosBtn;

	private boolean showNegBtn;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(ResUtil.getLayoutID(context, "brasadex_alertdialog"), null);
		txt_title = (TextView) view.findViewById(ResUtil.getWidgetID(context, "txt_title"));
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(ResUtil.getWidgetID(context, "txt_msg"));
		txt_msg.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(ResUtil.getWidgetID(context, "btn_neg"));
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(ResUtil.getWidgetID(context, "btn_pos"));
		btn_pos.setVisibility(View.GONE);
		img_line = (ImageView) view.findViewById(ResUtil.getWidgetID(context, "img_line"));
		img_line.setVisibility(View.GONE);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// A transparent window background lets the inflated layout's own background show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The screen metrics are refreshed so that the dialog width is the current screen width
		// less 50 dp in pixels, with a height that wraps the content.
		Screen.initScreen(context);
		dialog.getWindow().setLayout(Screen.getInstance().widthPixels - DipUtil.dipToPixels(50), LinearLayout.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		btn_pos.setText(text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	public void show() {
		btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		dialog.show();
	}

	/**
	 * Unlike dismiss, cancel also notifies any cancel listener set on the dialog.
	 */
	public void cancel() {
		dialog.cancel();
	}

	public boolean isShowing() {
		// Returns false, rather than failing, before builder has created the dialog.
		return dialog != null && dialog.isShowing();
	}
}
