/*
 * Colours the status bar, and optionally the navigation bar, with a chosen colour and opacity. The
 * enable flags and alpha are only stored; setStatusBarTintColor reads them when it is called, so
 * they must be set first. Nothing is applied below API 21 or while status bar tinting is disabled.
 */
package framework.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：给状态栏设置颜色和透明度
 */
public class SystemBarTintManager {

	private final Window window;

	private boolean statusBarTintEnabled;

	private boolean navigationBarTintEnabled;

	private int statusBarAlpha = 255;

	public SystemBarTintManager(Activity activity) {
		window = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarTintEnabled = enabled;
	}

	/**
	 * 透明度，0（透明）到 255（不透明）
	 */
	public void setStatusBarAlpha(float alpha) {
		// Truncates and then clamps: 300.7 becomes 255, and -5 becomes 0.
		statusBarAlpha = Math.max(0, Math.min(255, (int) alpha));
	}

	public void setStatusBarTintColor(int color) {
		if (!statusBarTintEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		// Scales the colour's own alpha by the stored alpha: a stored 128 with an opaque colour
		// gives 128, and with a colour alpha of 128 gives 16384/255 = 64.
		int tint = Color.argb(statusBarAlpha * Color.alpha(color) / 255, Color.red(color), Color.green(color), Color.blue(color));
		// setStatusBarColor takes effect only when the window draws the system bar backgrounds.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(tint);
		if (navigationBarTintEnabled) {
			window.setNavigationBarColor(tint);
		}
	}
}
