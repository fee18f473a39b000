/*
 * Stores the chosen Locale in Hawk and reads it back, with the device default until one is set. It
 * also finds a flag drawable by the locale's language code.
 */
package fr.zenberel.modules.common.language;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.orhanobut.hawk.Hawk;

import java.util.Locale;

/** The user's language, kept in Hawk. */
public class LanguageHelper {
  private static final String KEY = "LANGUAGE";

  /** The drawable lp_common_flag_<language>, null if there is none. */
  public static Drawable getFlagDrawable(Context context, Locale locale) {
    int id = context.getResources().getIdentifier("lp_common_flag_" + locale.getLanguage(), "drawable", context.getPackageName());
    // getIdentifier returns 0 when no drawable has that name, e.g. for a language with no flag.
    return id == 0 ? null : ContextCompat.getDrawable(context, id);
  }

  public static Locale getCurrentLocale() {
    return Hawk.get(KEY, Locale.getDefault());
  }

  public static void setCurrentLocale(Locale locale) {
    Hawk.put(KEY, locale);
  }
}
