/*
 * Installs itself as the process-wide default handler in init, keeping the handler that was there
 * before. On an uncaught exception it writes the stack trace to a timestamped file in the app's
 * files directory, then passes the exception on.
 */
package com.example.wisdomhouse.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 崩溃日志收集：未捕获的异常写入 files/crash/ 下的日志文件，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Read before the replacement so the previous handler can still run after the log is
		// written.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		// Delegates only when a previous handler existed; otherwise nothing more happens here
		// after the log.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		File dir = new File(context.getFilesDir(), "crash");
		dir.mkdirs();
		File file = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
		// try-with-resources closes the writer. A write error is only logged, so the exception
		// still reaches the previous handler.
		try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
			ex.printStackTrace(writer);
		} catch (IOException e) {
			LogUtil.e("saveCrashInfo----->" + e.getMessage());
		}
	}
}
