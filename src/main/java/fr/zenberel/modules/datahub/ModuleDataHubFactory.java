package fr.zenberel.modules.datahub;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.datahub.ui.DataHubFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleDataHubFactory extends BaseModuleFactory {
  @Override
  public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
    return DataHubFragment_.builder();
  }

  @Override
  public ModuleType getType() {
    return ModuleType.DATAHUB;
  }
}
