/*
 * Holds no state of its own, so getRootUrl reads the system property again on each call and a
 * change to it takes effect at once. Each enum holds a single value.
 */
package fr.zenberel.modules.common.config;

import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.datahub.BuildConfig;

public class ClientConfig {
  public enum CustomerType { CITY }
  public enum DistanceUnit { METRIC }
  public enum TemperatureUnit { CELSIUS }
  public enum ResortArea { EU }

  private static final ClientConfig INSTANCE = new ClientConfig();

  public static ClientConfig getInstance() {
    return INSTANCE;
  }

  /** The JVM system property zenberel.root.url when set, else the build's root URL. */
  public String getRootUrl() {
    String url = System.getProperty("zenberel.root.url");
    return StringUtils.hasLength(url) ? url : BuildConfig.ZENBEREL_ROOT_URL;
  }
}
