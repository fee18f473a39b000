/*
 * Article-like item with a description, website, address and nested media items. getBaseItem
 * builds a complete Article and copies any Image and Video medias into its picture and video
 * lists.
 */
package fr.zenberel.modules.datahub.core.model;

import com.fasterxml.jackson.annotation.JsonManagedReference;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.article.ArticlePicture;

import java.util.ArrayList;
import java.util.List;

public class Rss extends Item {
  private String description;
  private String website;
  private String address;
  private List<Item> medias;

  public String getDescription() {
    return description;
  }

  /**
   * Managed side of the parent link: Jackson sets each decoded media's parent to this item.
   */
  @JsonManagedReference
  public List<Item> getMedias() {
    return medias;
  }

  /**
   * A null list is ignored, which keeps any earlier value.
   */
  public void setMedias(List<Item> medias) {
    if (medias != null) {
      this.medias = medias;
    }
  }

  public String getWebsite() {
    return website;
  }

  public String getAddress() {
    return address;
  }

  @Override
  public BaseItem getBaseItem() {
    Article article = new Article();
    article.setId(getBaseItemId());
    article.setName(getName());
    article.setDescription(getDescription());
    article.setWebsite(getWebsite());
    article.setPublishDate(getDate());
    article.fakeEvent(getStartEventDate(), getEndEventDate());
    article.setComplete(true);
    // The picture and video lists are created only when first needed, so two Images and one Pdf
    // give two pictures and a null video list; other media types are skipped.
    if (medias != null) {
      for (Item item : medias) {
        if (item instanceof Image) {
          if (article.getPictures() == null) {
            article.setPictures(new ArrayList<>());
          }
          // Pictures take id 0 and the article's name rather than the media's own name.
          article.getPictures().add(new ArticlePicture(0L, article.getName(), item.getResource()));
        } else if (item instanceof Video) {
          if (article.getVideos() == null) {
            article.setVideos(new ArrayList<>());
          }
          article.getVideos().add(new fr.zenberel.modules.common.model.item.Video(item.getName(), "", item.getResource()));
        }
      }
    }
    return article;
  }
}
