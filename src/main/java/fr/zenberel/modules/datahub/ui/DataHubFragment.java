package fr.zenberel.modules.datahub.ui;

import androidx.viewpager.widget.ViewPager;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate.UIState;
import fr.zenberel.modules.datahub.R;
import fr.zenberel.modules.datahub.core.DataHubManager;
import fr.zenberel.modules.datahub.core.model.Category;
import fr.zenberel.modules.datahub.core.model.Configuration;
import fr.zenberel.modules.datahub.core.model.Feed;
import fr.zenberel.modules.datahub.core.model.Item;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/** The DATAHUB screen: a pager page per category of the configured feed. */
@EFragment(R.layout.lp_datahub_fragment)
public class DataHubFragment extends AbstractModuleFragment {
  @ViewById(R.id.pager)
  ViewPager pager;

  private DataHubCategoryAdapter adapter;
  private UIStateDelegate state;
  private List<Category> shown;

  @AfterViews
  void setUp() {
    state = new UIStateDelegate(getView(), R.id.pager);
    // Kept when the view is re-created (back navigation): pages are reused, not reloaded.
    if (adapter == null) {
      adapter = new DataHubCategoryAdapter(getChildFragmentManager(), getSourceId());
      load();
    } else {
      state.setState(shown == null ? UIState.LOADING : shown.isEmpty() ? UIState.EMPTY : UIState.DATA);
    }
    pager.setAdapter(adapter);
  }

  private void load() {
    final Configuration configuration;
    try {
      configuration = CustomJacksonHttpMessageConverter.getObjectMapper()
        .treeToValue(Config.getInstance().getSource(getSourceId()).getArgs(), Configuration.class);
    } catch (Exception e) {
      state.error(e);
      return;
    }
    state.setState(UIState.LOADING);
    DataHubManager manager = new DataHubManager();
    manager.setSourceId(getSourceId());
    manager.getFeed(CacheStrategy.CACHE_THEN_ASYNC, configuration.getDataUrl(), new ApiCache.Callback<Feed>() {
      @Override
      public void onDataRetrieved(Feed data, DateTime expirationDate, boolean wasInCache, Exception exception) {
        showCategories(data, configuration);
      }

      @Override
      public void onDataNotRetrieved(Exception exception) {
        showError(exception);
      }
    });
  }

  /** CACHE_THEN_ASYNC may answer twice: pages are rebuilt only when the categories change. */
  @UiThread
  void showCategories(Feed data, Configuration configuration) {
    List<Category> categories = new ArrayList<>();
    if (data.getFeed() != null) {
      for (Item item : data.getFeed()) {
        if (item instanceof Category) categories.add((Category) item);
      }
    }
    if (!isAdded() || categories.equals(shown)) return;
    shown = categories;
    adapter.setCategoriesAndConfiguration(categories, configuration);
    state.setState(categories.isEmpty() ? UIState.EMPTY : UIState.DATA);
  }

  @UiThread
  void showError(Exception exception) {
    if (isAdded() && shown == null) state.error(exception);
  }
}
