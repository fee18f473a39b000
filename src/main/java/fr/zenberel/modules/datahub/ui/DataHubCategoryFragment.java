/*
 * Shows one category's feed as a paged recycler list, with a banner about blocked notifications.
 * afterViews creates the manager and paging wrapper and starts the first load, and
 * firstPageHandler replaces the list. As the user scrolls, the wrapper calls onLoadNextPage, which
 * fetches nextPageUrl into nextPageHandler to append items. Both paths share the loading flag, so
 * only one request runs at a time, and both update nextPageUrl and the wrapper's end state. Like
 * and favorite changes arrive from the pager adapter through updateItemLikes and
 * updateItemFavorite.
 */
package fr.zenberel.modules.datahub.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.PagedRecyclerAdapterWrapper;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.datahub.R;
import fr.zenberel.modules.datahub.core.DataHubManager;
import fr.zenberel.modules.datahub.core.NotificationManager;
import fr.zenberel.modules.datahub.core.model.Category;
import fr.zenberel.modules.datahub.core.model.Configuration;
import fr.zenberel.modules.datahub.core.model.Feed;
import fr.zenberel.modules.datahub.core.model.Item;
import fr.zenberel.modules.datahub.ui.renderer.ToolBarWrapperRenderer;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(R.layout.lp_datahub_category)
public class DataHubCategoryFragment extends BaseRecyclerViewFragment implements PagedRecyclerAdapterWrapper.OnPaging {
  private static final int SETTINGS_CODE = 0xffc6;
  @FragmentArg
  Category category;
  @FragmentArg
  ArrayList<Category> categories;
  @FragmentArg
  Configuration configuration;
  /**
   * Created in afterViews with this fragment's source id; every feed request goes through it.
   */
  DataHubManager manager;
  @ViewById(R.id.notification_banner)
  View notificationBanner;
  @ViewById(R.id.button_show_notification_settings)
  View notificationButton;
  @ViewById(R.id.close_notification_banner_button)
  View notificationCloseButton;

  private PagedRecyclerAdapterWrapper pagingWrapper;
  /**
   * Built at field initialization and kept for the fragment's lifetime, so its rows survive view
   * recreation.
   */
  private final DataHubItemAdapter adapter = new DataHubItemAdapter(getSourceId());
  /**
   * Handles first-page results: on success it fills the list and sets the data state; when the
   * page has no items it shows the empty state and stops paging.
   */
  private ApiCache.Callback<Feed> firstPageHandler = new ApiCache.Callback<Feed>() {
    @Override
    public void onDataRetrieved(final Feed data, final DateTime lastUpdateDate, boolean fromCache, Exception exception) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (CollectionUtils.hasItems(data.getFeed())) {
            // The adapter gets the configuration, categories and listener before setItems diffs in
            // the new rows.
            adapter.setConfiguration(configuration, categories, category, listener);
            setNextPageUrl(data);
            setItems(data.getFeed());
            stateDelegate.setState(UIStateDelegate.UIState.DATA);
            recyclerView.scrollToPosition(0);
          } else {
            stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
            pagingWrapper.setReachEnd(true);
          }
          loading = false;
        }
      });
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // An error screen replaces only an empty list; rows that are already shown, such as
          // cached ones, stay visible.
          if (adapter.getItemCount() == 0) {
            stateDelegate.error(e);
          }
          loading = false;
        }
      });
    }
  };
  /**
   * Handles next-page results: it appends the items and updates the next URL, or marks the end and
   * clears the URL when the page comes back empty.
   */
  private ApiCache.Callback<Feed> nextPageHandler = new ApiCache.Callback<Feed>() {
    @Override
    public void onDataRetrieved(final Feed data, final DateTime lastUpdateDate, boolean fromCache, final Exception exception) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (CollectionUtils.hasItems(data.getFeed())) {
            addItems(data.getFeed());
            pagingWrapper.setLoading(true);
            setNextPageUrl(data);
          } else {
            pagingWrapper.setReachEnd(true);
            nextPageUrl = null;
          }
          loading = false;
        }
      });
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // A failed page only stops the loading indicator; nextPageUrl is kept, so a later
          // onLoadNextPage retries the same URL.
          pagingWrapper.setLoading(false);
          loading = false;
        }
      });
    }
  };

  private String nextPageUrl;
  private ToolBarWrapperRenderer.ItemUpdateListener listener;
  /**
   * Shared by all load paths and set before each request, so a call made while a request is
   * pending does nothing.
   */
  private volatile boolean loading = false;

  /**
   * Takes the next link when it is non-empty and otherwise uses null, then mirrors that in the
   * wrapper; for example, paging with next "" gives null and reach-end true.
   */
  private void setNextPageUrl(Feed data) {
    if (data.getPaging() == null || !StringUtils.hasLength(data.getPaging().getNext())) {
      nextPageUrl = null;
    } else {
      nextPageUrl = data.getPaging().getNext();
    }
    pagingWrapper.setReachEnd(nextPageUrl == null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.lp_datahub_category, container, false);
  }

  @Override
  @AfterViews
  protected void afterViews() {
    manager = new DataHubManager();
    manager.setSourceId(getSourceId());
    // The wrapper and first load are created only once; when the view is recreated, the existing
    // wrapper and its items are reattached without reloading.
    if (pagingWrapper == null) {
      pagingWrapper = new PagedRecyclerAdapterWrapper(this, adapter);
      load(CacheStrategy.CACHE_THEN_ASYNC);
    }
    recyclerView.setAdapter(pagingWrapper);
    notificationButton.setOnClickListener(v -> {
      Intent intent = NotificationManager.getSettingsIntent(getContext());
      try { startActivityForResult(intent, SETTINGS_CODE); } catch (Exception ignored) {}
    });
    notificationCloseButton.setOnClickListener(v -> {
      notificationBanner.setVisibility(View.GONE);
      // The flag is static, so dismissing here hides the banner for every category fragment at its
      // next refresh.
      NotificationBanner.DISPLAY_BANNER = false;
    });
  }

  /**
   * Full reload: clears the rows, shows the loading state, then fetches the category's own data
   * URL; the fetch is skipped if a request is pending, but the clear still happens.
   */
  @Override
  protected void load(int cacheStrategy) {
    adapter.clear();
    stateDelegate.setState(UIStateDelegate.UIState.LOADING);
    load(cacheStrategy, category.getDataUrl());
  }

  private void load(int cacheStrategy, String url) {
    if (!loading) {
      loading = true;
      manager.getFeed(cacheStrategy, url, firstPageHandler);
    }
  }

  @Override
  public void onLoadNextPage() {
    if (!loading) {
      // The wrapper's loading indicator is turned on 10 ms later through a Handler on this thread,
      // even when there is no next page to fetch.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          pagingWrapper.setLoading(true);
        }
      }, 10);

      // A null nextPageUrl means paging has ended, so nothing is fetched.
      if (nextPageUrl != null) {
        loading = true;
        manager.getFeed(CacheStrategy.NO_CACHE, nextPageUrl, nextPageHandler);
      }
    }
  }

  /**
   * The banner is visible only while the static flag is still set and all notifications are
   * blocked; nothing happens before the view exists.
   */
  private void refreshNotificationBanner() {
    if (notificationBanner != null) {
      notificationBanner.setVisibility(NotificationBanner.DISPLAY_BANNER && NotificationManager.areAllNotificationsBlocked(getContext())
        ? View.VISIBLE
        : View.GONE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    refreshNotificationBanner();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == SETTINGS_CODE) {
      refreshNotificationBanner();
    }
  }

  public Category getCategory() {
    return category;
  }

  public void setListener(ToolBarWrapperRenderer.ItemUpdateListener listener) {
    this.listener = listener;
  }

  public void updateItemLikes(String categoryId, String id, int likes) {
    // Acts only in fragments whose category differs from categoryId, and updates the first row
    // with a matching id in place.
    if (category == null || categoryId.equals(category.getId())) return;
    List<Item> items = adapter.getItems();
    for (int i = 0; i < items.size(); i++) {
      Item item = items.get(i);
      if (id.equals(item.getId())) {
        item.setLikes(likes);
        adapter.notifyItemChanged(i);
        return;
      }
    }
  }

  public void updateItemFavorite(String categoryId, String id) {
    // Same filter as updateItemLikes; the row is only rebound, since Item stores no favorite
    // state.
    if (category == null || categoryId.equals(category.getId())) return;
    List<Item> items = adapter.getItems();
    for (int i = 0; i < items.size(); i++) {
      Item item = items.get(i);
      if (id.equals(item.getId())) {
        adapter.notifyItemChanged(i);
        return;
      }
    }
  }

  /**
   * Diffs the adapter's current list against newItems: rows match by Item.equals (class and id)
   * and count as unchanged when their likes are equal. The new list is stored before the diff is
   * dispatched to the adapter.
   */
  private void setItems(final List<Item> newItems) {
    final List<Item> currentItems = adapter.getItems();
    DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
      @Override
      public int getOldListSize() {
        return currentItems.size();
      }

      @Override
      public int getNewListSize() {
        return newItems.size();
      }

      @Override
      public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        try {
          Item oldItem = currentItems.get(oldItemPosition);
          Item newItem = newItems.get(newItemPosition);
          return oldItem.equals(newItem);
        } catch (Exception e) {
          return false;
        }
      }

      @Override
      public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        try {
          Item oldItem = currentItems.get(oldItemPosition);
          Item newItem = newItems.get(newItemPosition);
          return oldItem.getLikes() == newItem.getLikes();
        } catch (Exception e) {
          return false;
        }
      }
    });
    adapter.setItems(newItems);
    result.dispatchUpdatesTo(adapter);
  }

  /**
   * Appends by building a new list of the current items plus the new ones; for example, 20 shown
   * and 10 fetched gives 30, and the diff sees 10 insertions at the end.
   */
  private void addItems(final List<Item> itemsToAdd) {
    List<Item> currentItems = new ArrayList<>(adapter.getItems());
    currentItems.addAll(itemsToAdd);
    setItems(currentItems);
  }
}
