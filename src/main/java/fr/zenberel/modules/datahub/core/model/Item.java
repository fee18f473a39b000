/*
 * Base of every decoded feed entry: Jackson picks the concrete subclass from the type property
 * through ModelResolver, and the raw type string is still stored on the object. Items compare by
 * class and id. getBaseItem turns each item into a common-model object, and subclasses override
 * that conversion.
 */
package fr.zenberel.modules.datahub.core.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.DataHub;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true)
@JsonTypeIdResolver(ModelResolver.class)
public abstract class Item implements Serializable {
  private String id;
  private String name;
  private String resource;
  private String type;
  private DateTime date;
  private DateTime startEventDate;
  private DateTime endEventDate;
  private List<String> categories;
  /**
   * Filled by Jackson from the owning Rss medias list, which is the managed side; recursiveName
   * walks these links upward.
   */
  @JsonBackReference
  private Item parent;

  private int likes;
  private String author;

  public String getType() {
    return type;
  }

  public String getId() {
    return id;
  }

  /**
   * Numeric id for converted items: the String hash of id, or 0 when id is null.
   */
  public long getBaseItemId() {
    return id != null ? id.hashCode() : 0;
  }

  public String getName() {
    return name;
  }

  /**
   * Jackson treats this as a title property, so incoming title values land in name.
   */
  public void setTitle(String name) {
    this.name = name;
  }

  public String getResource() {
    return resource;
  }

  public void setResource(String resource) {
    this.resource = resource;
  }

  public DateTime getDate() {
    return date;
  }

  public DateTime getStartEventDate() {
    return startEventDate;
  }

  public DateTime getEndEventDate() {
    return endEventDate;
  }

  public List<String> getCategories() {
    return categories;
  }

  public Item getParent() {
    return parent;
  }

  public int getLikes() {
    return likes;
  }

  public void setLikes(int likes) {
    this.likes = likes;
  }

  public String getAuthor() {
    return author;
  }

  /**
   * Returns the first non-empty name from this item up through its parents; for example, an
   * untitled photo inside an Rss named News yields News, and the result is null when no item in
   * the chain has a name.
   */
  public String recursiveName() {
    Item p = this;
    while (p != null) {
      if (StringUtils.hasLength(p.getName())) {
        return p.getName();
      }
      p = p.getParent();
    }
    return null;
  }

  public BaseItem getBaseItem() {
    return new DataHub(getBaseItemId(), getName(), getResource());
  }

  /**
   * Equal only when both objects are the same concrete class and their ids match; two null ids
   * count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Item item = (Item) o;
    return Objects.equals(id, item.id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id);
  }

  public boolean supportFavorite() {
    return true;
  }
}
