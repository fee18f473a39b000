/*
 * Lists the module kinds, each with a key and a fully qualified factory class name.
 */
package fr.zenberel.modules.common.modules;

import fr.zenberel.modules.common.utils.EnumUtils;

/** Module kinds, each naming its factory class (created by reflection, see Source.getFactory). */
public enum ModuleType implements EnumUtils.KeyEnum {
  /**
   * Each key is the same text as the constant's name. The class names are plain strings, so moving
   * or renaming a factory class needs its string changed here too.
   */
  DATAHUB("DATAHUB", "fr.zenberel.modules.datahub.ModuleDataHubFactory"),
  FAVORITES("FAVORITES", "fr.zenberel.modules.favourites.ModuleFavouritesFactory"),
  LOGIN("LOGIN", "fr.zenberel.modules.login.ModuleLoginFactory"),
  APP_SWITCH("APP_SWITCH", "fr.zenberel.modules.appswitch.ModuleAppSwitchFactory"),
  WEB("WEB", "fr.zenberel.modules.common.ui.WebModuleFactory"),
  SETTINGS("SETTINGS", "fr.zenberel.modules.common.settings.SettingsModuleFactory");

  private final String key;
  private final String factoryClassName;

  ModuleType(String key, String factoryClassName) {
    this.key = key;
    this.factoryClassName = factoryClassName;
  }

  @Override
  public String getKey() {
    return key;
  }

  public String getFactoryClassName() {
    return factoryClassName;
  }
}
