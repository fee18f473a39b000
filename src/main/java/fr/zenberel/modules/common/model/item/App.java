package fr.zenberel.modules.common.model.item;

/** Another app (its id), optionally with the link to open inside it. */
public class App extends BaseItem {
  private Network network;

  public App(long appId) {
    setId(appId);
    setAppId(appId);
  }

  public App(long appId, Network network) {
    this(appId);
    this.network = network;
  }

  public Network getNetwork() {
    return network;
  }
}
