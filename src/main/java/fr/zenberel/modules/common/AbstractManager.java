package fr.zenberel.modules.common;

/** Base of the module managers: the source they work for. */
public abstract class AbstractManager {
  private long sourceId;

  public long getSourceId() {
    return sourceId;
  }

  public void setSourceId(long sourceId) {
    this.sourceId = sourceId;
  }
}
