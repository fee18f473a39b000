/*
 * Photo item that converts to a common Photo named after the nearest named ancestor and pointing
 * at the resource URL.
 */
package fr.zenberel.modules.datahub.core.model;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Photo;

public class Image extends Item {
  @Override
  public BaseItem getBaseItem() {
    Photo photo = new Photo();
    photo.setId(getBaseItemId());
    photo.setName(recursiveName());
    photo.setImageURL(getResource());
    return photo;
  }
}
