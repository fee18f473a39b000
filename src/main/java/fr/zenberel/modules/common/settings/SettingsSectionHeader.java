/*
 * A title-only row; SettingsFragment gives it the header layout and no click handler.
 */
package fr.zenberel.modules.common.settings;

/** A section title. */
public class SettingsSectionHeader extends SettingsItem {
  public SettingsSectionHeader(String title) {
    super(title);
  }
}
