/*
 * Turns a view type into a row holder. Renderers register the holder class for each layout id they
 * draw. create inflates that layout under the parent and builds the registered class through its
 * public one-View constructor.
 */
package fr.zenberel.modules.datahub.ui;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.datahub.ui.renderer.TypeRendererInterface;

/** View types are layout ids; each maps to the holder class made over that layout. */
public class ViewHolderFactory {
  private final SparseArray<Class<? extends BaseClickableViewHolder>> holders = new SparseArray<>();

  public void register(TypeRendererInterface<?, ?> renderer) {
    renderer.fillViewHolders(holders);
  }

  public BaseClickableViewHolder create(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    try {
      // The catch covers a holder class that has no public (View) constructor, or whose
      // constructor fails.
      return holders.get(viewType).getConstructor(View.class).newInstance(view);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("No holder for view type " + viewType, e);
    }
  }
}
