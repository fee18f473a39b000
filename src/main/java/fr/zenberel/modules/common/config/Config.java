/*
 * Loads the whole configuration once from assets/config.json with Jackson, filling the fields
 * directly, and serves it as a process-wide instance. Sources are found by id, by module type or
 * by analytics tag, each time as the first match in file order. Bottom-bar icons keep only a
 * source id and resolve it through the instance on each call. showUi and getDataModelUi turn a
 * source or a content item into a screen opened through the context's ModuleFragmentListener.
 */
package fr.zenberel.modules.common.config;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.DataHub;
import fr.zenberel.modules.common.model.item.Module;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.Photo;
import fr.zenberel.modules.common.model.item.Video;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.datahub.BuildConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The app's configuration, read once from assets/config.json. */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Config {
  private static Config instance;

  private String appName;
  private boolean subscriptionMode;
  private List<Locale> languages = new ArrayList<>();
  private List<Source> sources = new ArrayList<>();
  private BottomBar bottomBar = new BottomBar(null);

  public static synchronized void init(Context context) {
    // A second init keeps the first configuration, so the file is read once per process.
    if (instance != null) return;
    try (InputStream in = context.getAssets().open("config.json")) {
      instance = CustomJacksonHttpMessageConverter.getObjectMapper().readValue(in, Config.class);
    } catch (IOException e) {
      // On failure instance stays null, so getInstance never serves a half-read configuration.
      throw new IllegalStateException("Cannot read assets/config.json", e);
    }
  }

  public static Config getInstance() {
    if (instance == null) throw new IllegalStateException("Config.init was not called");
    return instance;
  }

  /**
   * Comes from the build, not from config.json; favourites are stamped with it.
   */
  public Long getId() {
    return BuildConfig.APP_ID.longValue();
  }

  public String getAppName() {
    return appName;
  }

  public List<Source> getSources() {
    return sources;
  }

  public Source getSource(long id) {
    // With duplicate ids the first source wins, and an unknown id gives null.
    for (Source source : sources) if (source.getId() == id) return source;
    return null;
  }

  public Source getFirstSourceForKey(ModuleType type) {
    for (Source source : sources) if (source.getType() == type) return source;
    return null;
  }

  public Source getSourceWithAnalytics(String analytics) {
    // A null tag matches nothing, not even a source whose own tag is null.
    for (Source source : sources) if (analytics != null && analytics.equals(source.getAnalytics())) return source;
    return null;
  }

  public BottomBar getBottomBar() {
    return bottomBar;
  }

  public List<Locale> getLanguages() {
    return languages;
  }

  public boolean isSubscriptionMode() {
    return subscriptionMode;
  }

  /** Opens the source's screen through the context's ModuleFragmentListener; nothing for a null source. */
  public static void showUi(Context context, Source source) {
    // A context that is not a ModuleFragmentListener, such as the application context, is ignored
    // silently.
    if (source != null && context instanceof ModuleFragmentListener) {
      ((ModuleFragmentListener) context).openFragment(source.getFactory().getFragmentBuilder(context, source).build());
    }
  }

  /** A WEB source (not in the configuration) showing url. */
  public static Source getWeb(String title, String url) {
    // The url goes into args, where Source.getString("url") reads it back.
    return new Source(-1, ModuleType.WEB, title, JsonNodeFactory.instance.objectNode().put("url", url));
  }

  /** The source that shows item: a module's configured source, a web page for an item with a link, else null. */
  public Source getDataModelUi(Context context, BaseItem item, Source parent) {
    // A module item's id is taken as a source id, giving that source or null when none matches;
    // parent is not used.
    if (item instanceof Module) return getSource(item.getId());
    String link = null;
    if (item instanceof Article) {
      Article article = (Article) item;
      // An article prefers its link and falls back to its website.
      link = StringUtils.hasLength(article.getLink()) ? article.getLink() : article.getWebsite();
    } else if (item instanceof Video) {
      link = ((Video) item).getUrl();
    } else if (item instanceof Photo) {
      link = item.getImageURL();
    } else if (item instanceof DataHub) {
      link = ((DataHub) item).getResource();
    } else if (item instanceof Network) {
      link = ((Network) item).getUrl();
    }
    // The page takes the item's name as its title; an item with no link gives null, which showUi
    // ignores.
    return StringUtils.hasLength(link) ? getWeb(item.getName(), link) : null;
  }

  public static class BottomBar {
    private final List<BarIcon> icons;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    BottomBar(List<BarIcon> icons) {
      // A missing icon list becomes empty, so isEmpty and getIconNumber need no null check.
      this.icons = icons != null ? icons : new ArrayList<>();
    }

    public boolean isEmpty() {
      return icons.isEmpty();
    }

    public int getIconNumber() {
      return icons.size();
    }

    public BarIcon getIcon(int index) {
      return icons.get(index);
    }
  }

  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
  public static class BarIcon {
    private long sourceId;
    private Icon icon = new Icon();
    private LocalizedString title;

    public Source getSource() {
      // Resolved on each call, so an icon whose source id is not configured gives null.
      return getInstance().getSource(sourceId);
    }

    public Icon getIcon() {
      return icon;
    }

    public LocalizedString getTitle() {
      return title;
    }
  }

  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
  public static class Icon {
    private String url;

    public String getUrl() {
      return url;
    }
  }
}
