package fr.zenberel.modules.common.settings;

/** An action row that also shows a name (e.g. the connected user). */
public class SettingsItemNamedAction extends SettingsItemAction {
  private final String name;

  public SettingsItemNamedAction(String name, String actionTitle, Runnable action) {
    super(actionTitle, action);
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
