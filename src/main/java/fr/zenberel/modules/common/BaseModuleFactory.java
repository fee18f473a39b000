/*
 * Subclasses supply the module's fragment builder and type. getFragmentBuilder adds the sourceId
 * argument that AbstractModuleFragment reads back, and modules with no bridge or settings keep the
 * null and empty defaults.
 */
package fr.zenberel.modules.common;

import android.app.Activity;
import android.content.Context;

import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.settings.SettingsItem;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

/** Makes a module's screen for a configured source. */
public abstract class BaseModuleFactory {
  public abstract FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source);

  /** The module's builder with the source id set. */
  public FragmentBuilder<?, ? extends AbstractModuleFragment> getFragmentBuilder(Context context, Source source) {
    FragmentBuilder<?, ? extends AbstractModuleFragment> builder = buildFragmentBuilder(context, source);
    // This is set after the subclass's builder, so sourceId holds the configured source's id even
    // if the subclass set it.
    builder.arg("sourceId", source.getId());
    return builder;
  }

  public abstract ModuleType getType();

  public BaseJavascriptInterface getJavascriptInterface(BaseWebViewFragment webViewFragment) {
    return null;
  }

  public List<SettingsItem> getModuleSettings(Activity activity, Source source) {
    return new ArrayList<>();
  }
}
