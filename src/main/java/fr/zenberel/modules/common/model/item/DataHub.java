package fr.zenberel.modules.common.model.item;

/** A datahub entry and the resource (URL) that shows it. */
public class DataHub extends BaseItem {
  private final String resource;

  public DataHub(long id, String name, String resource) {
    setId(id);
    setName(name);
    this.resource = resource;
  }

  public String getResource() {
    return resource;
  }
}
