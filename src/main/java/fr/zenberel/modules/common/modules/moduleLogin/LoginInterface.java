/*
 * Defines what a login module provides: whether a user is connected, and a builder for its login
 * fragment for a given source.
 */
package fr.zenberel.modules.common.modules.moduleLogin;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Source;

import org.androidannotations.api.builder.FragmentBuilder;

public interface LoginInterface {
  boolean isConnected();

  FragmentBuilder<?, ? extends AbstractModuleFragment> getLoginFragment(Context context, Source source, long sourceIdToLaunch, boolean displayInformationMessage);
}
