package fr.zenberel.modules.common.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {
  /** A tinted copy of the drawable (the shared one is left as is); null if there is none. */
  public static Drawable getTintedDrawable(Resources resources, int drawableRes, int color) {
    Drawable drawable = ResourcesCompat.getDrawable(resources, drawableRes, null);
    if (drawable == null) return null;
    drawable = DrawableCompat.wrap(drawable.mutate());
    DrawableCompat.setTint(drawable, color);
    return drawable;
  }
}
