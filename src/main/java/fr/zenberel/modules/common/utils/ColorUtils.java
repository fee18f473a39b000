package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class ColorUtils {
  /** "#RRGGBBAA" (or "#RRGGBB") to an Android ARGB colour; 0 for null or invalid. */
  public static int parseRGBAColor(String color) {
    if (color == null || !color.startsWith("#") || (color.length() != 9 && color.length() != 7)) return 0;
    try {
      int value = (int) Long.parseLong(color.substring(1), 16);
      return color.length() == 7 ? 0xFF000000 | value : (value >>> 8) | (value << 24);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** Android's Color.parseColor; 0 for null or invalid. */
  public static int parseColor(String color) {
    if (color == null) return 0;
    try {
      return Color.parseColor(color);
    } catch (RuntimeException e) {
      return 0;
    }
  }

  /** The colour a theme attribute resolves to; 0 when unresolved. */
  public static int getColorFromAttr(Context context, int attr) {
    TypedValue value = new TypedValue();
    if (!context.getTheme().resolveAttribute(attr, value, true)) return 0;
    return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
  }
}
