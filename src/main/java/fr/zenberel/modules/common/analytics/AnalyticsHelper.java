package fr.zenberel.modules.common.analytics;

import fr.zenberel.modules.common.utils.Logger;

/** Analytics events, logged through Logger (no analytics service here). */
public class AnalyticsHelper {
  private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

  public static AnalyticsHelper getInstance() {
    return INSTANCE;
  }

  public void loginPassed() {
    Logger.debug("Analytics event: %s", "login_passed");
  }
}
