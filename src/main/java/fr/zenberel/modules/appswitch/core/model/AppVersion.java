package fr.zenberel.modules.appswitch.core.model;

import java.io.Serializable;
import java.util.List;

/** An app of the family: its name and the app ids of its versions. */
public class AppVersion implements Serializable {
  private String name;
  private List<Long> versions;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<Long> getVersions() {
    return versions;
  }

  public void setVersions(List<Long> versions) {
    this.versions = versions;
  }
}
