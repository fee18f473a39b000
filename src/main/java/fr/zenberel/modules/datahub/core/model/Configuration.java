/*
 * Holds display settings for a data source: a data URL, a placeholder URL, and three flags that
 * default to false when absent. The nested Weather item carries a list of day forecasts and opts
 * out of favorites.
 */
package fr.zenberel.modules.datahub.core.model;

import fr.zenberel.modules.weather.core.model.Day;

import java.io.Serializable;
import java.util.List;

public class Configuration implements Serializable {
  private String dataUrl;
  private String placeholderUrl;
  private boolean enableHeadband = false;
  private boolean carouselOpenArticle = false;
  private boolean like = false;

  public String getDataUrl() {
    return dataUrl;
  }

  public String getPlaceholderUrl() {
    return placeholderUrl;
  }

  public boolean isEnableHeadband() {
    return enableHeadband;
  }

  public boolean isCarouselOpenArticle() {
    return carouselOpenArticle;
  }

  public boolean isLike() {
    return like;
  }

  public static class Weather extends Item {
    private List<Day> forecasts;

    public List<Day> getForecasts() {
      return forecasts;
    }

    /**
     * Overrides Item's default of true, so weather entries report no favorite support.
     */
    @Override
    public boolean supportFavorite() {
      return false;
    }
  }
}
