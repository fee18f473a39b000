package fr.zenberel.modules.common.utils;

import android.util.Log;

import java.util.Locale;

public class Logger {
  private static final String TAG = "Zenberel";

  public static void debug(String format, Object... args) {
    Log.d(TAG, String.format(Locale.US, format, args));
  }

  public static void warn(String message) {
    Log.w(TAG, String.valueOf(message));
  }

  public static void error(String message, Throwable throwable) {
    Log.e(TAG, String.valueOf(message), throwable);
  }
}
