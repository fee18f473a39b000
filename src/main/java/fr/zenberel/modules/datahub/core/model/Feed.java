/*
 * One page of a feed: the decoded items plus paging links to the previous and next pages.
 */
package fr.zenberel.modules.datahub.core.model;

import java.io.Serializable;
import java.util.List;

public class Feed implements Serializable {
  private List<Item> feed;
  private Paging paging;

  public List<Item> getFeed() {
    return feed;
  }

  public Paging getPaging() {
    return paging;
  }

  /**
   * An empty or absent next link ends paging in DataHubCategoryFragment.
   */
  public static class Paging implements Serializable {
    private String previous;
    private String next;

    public String getPrevious() {
      return previous;
    }

    public String getNext() {
      return next;
    }
  }
}
