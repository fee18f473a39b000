/*
 * A feed item that also has an icon URL, a data URL that the category fragment loads as its own
 * feed, and a background color parsed from text.
 */
package fr.zenberel.modules.datahub.core.model;

import fr.zenberel.modules.common.utils.ColorUtils;

public class Category extends Item {
  private String iconUrl;
  private String dataUrl;
  /**
   * Stays -1 until setBackgroundColor stores a parsed value.
   */
  private int backgroundColor = -1;

  public void setBackgroundColor(String color) {
    backgroundColor = ColorUtils.parseRGBAColor(color);
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getDataUrl() {
    return dataUrl;
  }
}
