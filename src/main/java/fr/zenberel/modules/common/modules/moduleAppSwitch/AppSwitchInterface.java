package fr.zenberel.modules.common.modules.moduleAppSwitch;

import java.util.List;

public interface AppSwitchInterface {
  /** The distinct app ids of the user's favourites, without the running app's when excludeCurrentApp. */
  List<String> getFavoriteAppIds(boolean excludeCurrentApp);
}
