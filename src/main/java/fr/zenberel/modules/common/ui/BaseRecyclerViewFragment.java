/*
 * Sets up a RecyclerView with a linear layout and a UIStateDelegate from the view. On afterViews
 * it starts load with the cache-then-async strategy. runOnUiThread posts work to the main thread.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheStrategy;

public abstract class BaseRecyclerViewFragment extends AbstractModuleFragment {
  /**
   * One Handler, shared by every instance.
   */
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  protected RecyclerView recyclerView;
  protected UIStateDelegate stateDelegate;

  /** Runs before the @AfterViews methods of AndroidAnnotations' subclass. */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    stateDelegate = new UIStateDelegate(view, R.id.recycler_view);
  }

  /** Subclasses call it once their views are ready (usually as their @AfterViews method). */
  protected void afterViews() {
    load(CacheStrategy.CACHE_THEN_ASYNC);
  }

  protected abstract void load(int cacheStrategy);

  protected void runOnUiThread(Runnable runnable) {
    // Always posts, even from the main thread, so the runnable runs later and not right away.
    MAIN.post(runnable);
  }
}
