/*
 * Pairs an app name with its list of forecast days, which are read by FullWeatherFragment after
 * setData.
 */
package fr.zenberel.modules.weather.core.model;

import java.util.List;

public class Weather {
  private final String appName;
  private final List<Day> forecasts;

  public Weather(String appName, List<Day> forecasts) {
    this.appName = appName;
    this.forecasts = forecasts;
  }

  public String getAppName() {
    return appName;
  }

  public List<Day> getForecasts() {
    return forecasts;
  }
}
