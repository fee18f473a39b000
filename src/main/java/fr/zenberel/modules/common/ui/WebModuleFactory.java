/*
 * The WEB module factory. It passes the source's "url" string as a fragment argument to the
 * generated WebViewFragment_ builder, and BaseWebViewFragment then resolves that URL against the
 * API root.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;

import org.androidannotations.api.builder.FragmentBuilder;

/** WEB: the page of the source's "url". */
public class WebModuleFactory extends BaseModuleFactory {
  @Override
  public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
    return WebViewFragment_.builder().url(source.getString("url"));
  }

  @Override
  public ModuleType getType() {
    return ModuleType.WEB;
  }
}
