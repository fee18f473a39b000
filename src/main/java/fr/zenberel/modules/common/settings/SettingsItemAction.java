/*
 * A settings row that carries a Runnable; SettingsFragment runs it when the row is clicked.
 */
package fr.zenberel.modules.common.settings;

/** A row whose click runs action. */
public class SettingsItemAction extends SettingsItem {
  private final Runnable action;

  public SettingsItemAction(String title, Runnable action) {
    super(title);
    this.action = action;
  }

  public Runnable getAction() {
    return action;
  }
}
