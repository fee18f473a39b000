/*
 * Lets module code open a screen or pop count screens without knowing the activity.
 */
package fr.zenberel.modules.common;

import androidx.fragment.app.Fragment;

public interface ModuleFragmentListener {
  void openFragment(Fragment fragment);

  void removeFragment(int count);
}
