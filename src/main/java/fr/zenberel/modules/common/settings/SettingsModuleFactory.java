/*
 * The SETTINGS module factory. It returns a builder that creates a SettingsFragment with no
 * arguments taken from the source.
 */
package fr.zenberel.modules.common.settings;

import android.content.Context;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;

import org.androidannotations.api.builder.FragmentBuilder;

/** SETTINGS: the settings screen. */
public class SettingsModuleFactory extends BaseModuleFactory {
  @Override
  public Builder buildFragmentBuilder(Context context, Source source) {
    return new Builder();
  }

  @Override
  public ModuleType getType() {
    return ModuleType.SETTINGS;
  }

  /**
   * build creates a plain SettingsFragment and gives it the builder's args bundle;
   * buildFragmentBuilder puts nothing into that bundle.
   */
  public static class Builder extends FragmentBuilder<Builder, SettingsFragment> {
    @Override
    public SettingsFragment build() {
      SettingsFragment fragment = new SettingsFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
