package fr.zenberel.modules.common.settings;

/** One row of the settings screen. */
public abstract class SettingsItem {
  private final String title;

  protected SettingsItem(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }
}
