/*
 * Logs under one fixed tag, and only while debugEnabled is true. Each message is prefixed with the
 * thread name, file, line and method of the first stack frame that is not native and not in Thread
 * or SdkLogger, so the log points at the caller. One instance holding the prefix is created lazily
 * on first use.
 */
package com.dradavik.gamesdk.tools;

import android.util.Log;

public class SdkLogger {

  private static String TAG = "***CavemanGames***";
  private static SdkLogger instance;
  /**
   * Public and false by default, so nothing is logged until some code sets it to true.
   */
  public static boolean debugEnabled = false;

  private String prefix;

  private SdkLogger(String prefix) {
    this.prefix = prefix;
  }

  /** 获取调用栈 */
  private String getCallerInfo() {
    StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
    if (stackTraceElements == null) {
      return null;
    }
    // The stack starts with native VM frames, Thread.getStackTrace and this class's own methods;
    // skipping them leaves the first frame of the code that called error, info, warn or debug.
    for (StackTraceElement stackTraceElement : stackTraceElements) {
      if (stackTraceElement.isNativeMethod()) {
        continue;
      }
      if (stackTraceElement.getClassName().equals(Thread.class.getName())) {
        continue;
      }
      if (stackTraceElement.getClassName().equals(SdkLogger.class.getName())) {
        continue;
      }
      return prefix
          + "[ "
          + Thread.currentThread().getName()
          + ": "
          + stackTraceElement.getFileName()
          + ":"
          + stackTraceElement.getLineNumber()
          + " "
          + stackTraceElement.getMethodName()
          + " ]";
    }
    // Reached when every frame was skipped; log then prints the message without a location.
    return null;
  }

  public static void error(Object o) {
    log(Log.ERROR, o);
  }

  public static void info(Object o) {
    log(Log.INFO, o);
  }

  public static void warn(Object o) {
    log(Log.WARN, o);
  }

  public static void debug(Object o) {
    log(Log.DEBUG, o);
  }

  /** 打印日志 */
  private static void log(int level, Object o) {
    if (!debugEnabled) {
      return;
    }
    if (instance == null) {
      instance = new SdkLogger("@CavemanGames@");
    }

    String info = instance.getCallerInfo();
    if (info != null) {
      // Concatenation turns o into a String here, and a null message becomes the text "null".
      o = info + " - " + o;
    }
    switch (level) {
      case Log.ERROR:
        Log.e(TAG, o.toString());
        break;
      case Log.WARN:
        Log.w(TAG, o.toString());
        break;
      case Log.INFO:
        Log.i(TAG, o.toString());
        break;
      case Log.DEBUG:
        Log.d(TAG, o.toString());
        break;
      case Log.VERBOSE:
        Log.v(TAG, o.toString());
        break;
    }
  }
}
