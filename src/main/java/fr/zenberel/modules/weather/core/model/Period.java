/*
 * One period of a day: its type, and an icon name that getIcon maps to a drawable at run time.
 */
package fr.zenberel.modules.weather.core.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Period implements Serializable {
  private PeriodType type;
  @JsonProperty
  private String icon;

  public PeriodType getType() {
    return type;
  }

  /** Drawable lp_weather_&lt;icon&gt;, or 0 when there is none. */
  public int getIcon(Context context) {
    // getIdentifier returns 0 for a name with no drawable, so an unknown icon gives 0 just as a
    // null one does.
    return icon == null ? 0 : context.getResources().getIdentifier("lp_weather_" + icon, "drawable", context.getPackageName());
  }
}
