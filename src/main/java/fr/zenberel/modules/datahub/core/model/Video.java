/*
 * Video item that converts to a common Video named after the nearest named ancestor, with the
 * resource as its URL and the hashed id.
 */
package fr.zenberel.modules.datahub.core.model;

import fr.zenberel.modules.common.model.item.BaseItem;

public class Video extends Item {
  @Override
  public BaseItem getBaseItem() {
    fr.zenberel.modules.common.model.item.Video video = new fr.zenberel.modules.common.model.item.Video(recursiveName(), null, getResource());
    video.setId(getBaseItemId());
    return video;
  }
}
