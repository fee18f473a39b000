/*
 * Holds an article's text fields, publish date, optional event dates and its pictures and videos,
 * all through plain accessors. The two event dates have no separate setters and are only set
 * together through fakeEvent. The picture and video lists start empty but are replaced by
 * reference through their setters, so a null passed in is kept. The complete flag is only stored
 * here and is set by whoever loads the content.
 */
package fr.zenberel.modules.common.model.item;

import fr.zenberel.modules.common.model.item.article.ArticlePicture;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Article extends BaseItem {
  private String description;
  private String website;
  private String link;
  private String importId;
  private DateTime publishDate;
  private DateTime startEventDate;
  private DateTime endEventDate;
  private boolean complete;
  /**
   * Shared by reference with callers of getPictures, so their changes alter this article.
   */
  private List<ArticlePicture> pictures = new ArrayList<>();
  private List<Video> videos = new ArrayList<>();

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getWebsite() {
    return website;
  }

  public void setWebsite(String website) {
    this.website = website;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getImportId() {
    return importId;
  }

  public void setImportId(String importId) {
    this.importId = importId;
  }

  public DateTime getPublishDate() {
    return publishDate;
  }

  public void setPublishDate(DateTime publishDate) {
    this.publishDate = publishDate;
  }

  /** Makes the article an event running from start to end. */
  public void fakeEvent(DateTime start, DateTime end) {
    startEventDate = start;
    endEventDate = end;
  }

  public DateTime getStartEventDate() {
    return startEventDate;
  }

  public DateTime getEndEventDate() {
    return endEventDate;
  }

  /** True once all of the article's content is loaded. */
  public boolean isComplete() {
    return complete;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  public List<ArticlePicture> getPictures() {
    return pictures;
  }

  public void setPictures(List<ArticlePicture> pictures) {
    this.pictures = pictures;
  }

  public List<Video> getVideos() {
    return videos;
  }

  public void setVideos(List<Video> videos) {
    this.videos = videos;
  }
}
