/*
 * Base of the module screens. It keeps the id of the source the screen was built for, inflates
 * layouts with the activity's theme, and opens an item's screen through Config.
 */
package fr.zenberel.modules.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.BaseItem;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public abstract class AbstractModuleFragment extends Fragment {
  @FragmentArg
  protected long sourceId;

  /** Also read from the arguments, for subclasses that AndroidAnnotations does not enhance. */
  public long getSourceId() {
    Bundle args = getArguments();
    // The argument wins over the field; with neither set, the field's default of 0 is returned.
    return args != null && args.containsKey("sourceId") ? args.getLong("sourceId") : sourceId;
  }

  protected View inflateViewWithTheme(LayoutInflater inflater, ViewGroup container, int layoutRes) {
    Context activity = getActivity();
    // Cloning the inflater into the activity gives the layout the activity's theme; before attach,
    // the inflater is used as given.
    return (activity == null ? inflater : inflater.cloneInContext(activity)).inflate(layoutRes, container, false);
  }

  public void redirectDataModel(BaseItem item) {
    Config config = Config.getInstance();
    Config.showUi(getContext(), config.getDataModelUi(getContext(), item, config.getSource(getSourceId())));
  }
}
