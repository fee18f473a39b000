package fr.zenberel.modules.common.model.item;

/** A configured module; its id is the source id. */
public class Module extends BaseItem {
  public Module() {
  }

  public Module(long moduleId) {
    setId(moduleId);
  }
}
