/*
 * Item pointing at another module by number; it converts to a common Module built only from
 * moduleId.
 */
package fr.zenberel.modules.datahub.core.model;

import fr.zenberel.modules.common.model.item.BaseItem;

public class Module extends Item {
  private int moduleId;

  public int getModuleId() {
    return moduleId;
  }

  @Override
  public BaseItem getBaseItem() {
    return new fr.zenberel.modules.common.model.item.Module(moduleId);
  }
}
