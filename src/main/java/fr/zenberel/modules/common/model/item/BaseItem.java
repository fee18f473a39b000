package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

/** An item the app can show or keep as a favourite; equal to another of the same class and id. */
public class BaseItem implements Serializable {
  private long id;
  private String name;
  private String imageURL;
  private Long appId;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImageURL() {
    return imageURL;
  }

  public void setImageURL(String imageURL) {
    this.imageURL = imageURL;
  }

  public Long getAppId() {
    return appId;
  }

  public void setAppId(Long appId) {
    this.appId = appId;
  }

  @Override
  public boolean equals(Object o) {
    return this == o || o != null && getClass() == o.getClass() && id == ((BaseItem) o).id;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }
}
