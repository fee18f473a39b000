/*
 * A named video with its description and URL, fixed at construction; the constructor sets no id.
 */
package fr.zenberel.modules.common.model.item;

public class Video extends BaseItem {
  private final String description;
  private final String url;

  public Video(String name, String description, String url) {
    setName(name);
    this.description = description;
    this.url = url;
  }

  public String getDescription() {
    return description;
  }

  public String getUrl() {
    return url;
  }
}
