/*
 * A named link with its URL and an external flag, all fixed at construction; the id stays at
 * BaseItem's default unless it is set.
 */
package fr.zenberel.modules.common.model.item;

/** A link; external ones open outside the app. */
public class Network extends BaseItem {
  private final String url;
  private final boolean external;

  public Network(String name, String url, boolean external) {
    setName(name);
    this.url = url;
    this.external = external;
  }

  public String getUrl() {
    return url;
  }

  public boolean isExternal() {
    return external;
  }
}
