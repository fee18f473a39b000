/*
 * Holds the apps URL read once from the source's appsUrl arg, null when that arg is missing.
 */
package fr.zenberel.modules.appswitch.core.model;

import fr.zenberel.modules.common.config.Source;

public class AppSwitchConfiguration {
  private final String appsUrl;

  public AppSwitchConfiguration(Source source) {
    appsUrl = source.getString("appsUrl");
  }

  public String getAppsUrl() {
    return appsUrl;
  }
}
