/*
 * PDF item with a thumbnail URL; it converts to an Article whose link is the document resource.
 */
package fr.zenberel.modules.datahub.core.model;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;

public class Pdf extends Item {
  private String thumbnail;

  public String getThumbnail() {
    return thumbnail;
  }

  @Override
  public BaseItem getBaseItem() {
    Article article = new Article();
    article.setId(getBaseItemId());
    // Uses the PDF's own name, unlike Image and Video, which fall back to ancestor names.
    article.setName(getName());
    article.setLink(getResource());
    return article;
  }
}
