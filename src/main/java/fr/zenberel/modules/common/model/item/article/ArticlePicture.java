/*
 * One picture of an article: an id, a caption and a URL, fixed at construction. It is Serializable
 * because Article, a Serializable BaseItem, keeps these in a list.
 */
package fr.zenberel.modules.common.model.item.article;

import java.io.Serializable;

public class ArticlePicture implements Serializable {
  private final Long id;
  private final String caption;
  private final String url;

  public ArticlePicture(Long id, String caption, String url) {
    this.id = id;
    this.caption = caption;
    this.url = url;
  }

  public Long getId() {
    return id;
  }

  public String getCaption() {
    return caption;
  }

  public String getUrl() {
    return url;
  }
}
