/*
 * Pager adapter that holds one DataHubCategoryFragment per Category and titles each page with that
 * category's name. setCategoriesAndConfiguration rebuilds both lists in the same loop, so position
 * i in fragments always matches position i in categories. A single listener is given to every
 * fragment. When one fragment reports a like or favorite change, the listener passes it to all
 * fragments, so other tabs showing the same item can refresh.
 */
package fr.zenberel.modules.datahub.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fr.zenberel.modules.datahub.core.model.Category;
import fr.zenberel.modules.datahub.core.model.Configuration;
import fr.zenberel.modules.datahub.core.model.Item;
import fr.zenberel.modules.datahub.ui.renderer.ToolBarWrapperRenderer;

import java.util.ArrayList;
import java.util.List;

public class DataHubCategoryAdapter extends FragmentStatePagerAdapter {
  private final ArrayList<DataHubCategoryFragment> fragments = new ArrayList<>();
  private final ArrayList<Category> categories = new ArrayList<>();
  /**
   * Passes each change to every fragment; each fragment uses categoryId to decide whether to act.
   */
  private final ToolBarWrapperRenderer.ItemUpdateListener listener = new ToolBarWrapperRenderer.ItemUpdateListener() {
    @Override
    public void onLikesUpdated(String categoryId, Item item) {
      for (DataHubCategoryFragment fragment : fragments) {
        fragment.updateItemLikes(categoryId, item.getId(), item.getLikes());
      }
    }

    @Override
    public void onFavoriteUpdated(String categoryId, Item item) {
      for (DataHubCategoryFragment fragment : fragments) {
        fragment.updateItemFavorite(categoryId, item.getId());
      }
    }
  };

  private final long sourceId;

  /**
   * Constructor for fragment manager.
   *
   * @param manager fragment manager
   */
  public DataHubCategoryAdapter(FragmentManager manager, long sourceId) {
    // Only the visible page is resumed; the other pages stay started.
    super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.sourceId = sourceId;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    Category category = categories.get(position);
    if (category == null) {
      return null;
    }
    return category.getName();
  }

  /**
   * Replaces all pages: both lists are cleared first, then every new fragment gets the same
   * configuration, sourceId and shared listener.
   */
  public void setCategoriesAndConfiguration(List<Category> categories, Configuration configuration) {
    this.categories.clear();
    this.fragments.clear();
    for (Category category : categories) {
      this.categories.add(category);
      DataHubCategoryFragment fragment = DataHubCategoryFragment_.builder()
        .sourceId(sourceId)
        .category(category)
        .categories(this.categories)
        .configuration(configuration)
        .build();
      fragment.setListener(listener);
      this.fragments.add(fragment);
    }
    // Tells the pager that the page count and pages have changed.
    notifyDataSetChanged();
  }
}
