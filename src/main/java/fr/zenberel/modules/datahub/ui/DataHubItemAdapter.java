package fr.zenberel.modules.datahub.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.datahub.core.model.Category;
import fr.zenberel.modules.datahub.core.model.Configuration;
import fr.zenberel.modules.datahub.core.model.Item;
import fr.zenberel.modules.datahub.ui.renderer.DefaultRenderer;
import fr.zenberel.modules.datahub.ui.renderer.ToolBarWrapperRenderer;
import fr.zenberel.modules.datahub.ui.renderer.TypeRendererInterface;
import fr.zenberel.modules.datahub.ui.renderer.VideoRenderer;
import fr.zenberel.modules.datahub.ui.renderer.WeatherRenderer;
import fr.zenberel.modules.datahub.ui.renderer.YoutubeRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A row is drawn by the renderer of its item's class (else nearest superclass), then gets the toolbar. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DataHubItemAdapter extends RecyclerView.Adapter<BaseClickableViewHolder> {
  private final ViewHolderFactory factory = new ViewHolderFactory();
  private final Map<Class<?>, TypeRendererInterface> renderers = new HashMap<>();
  private List<Item> items = new ArrayList<>();
  private Configuration configuration;
  private ToolBarWrapperRenderer toolbar;

  /** Rows need no source: their taps resolve through Config. */
  public DataHubItemAdapter(long sourceId) {
    for (TypeRendererInterface r : new TypeRendererInterface[]{new VideoRenderer(factory),
      new YoutubeRenderer(factory), new WeatherRenderer(factory), new DefaultRenderer(factory)}) {
      renderers.put(r.getType(), r);
    }
  }

  public List<Item> getItems() {
    return items;
  }

  /** Takes a copy and does not notify: the caller dispatches its diff. */
  public void setItems(List<Item> items) {
    this.items = new ArrayList<>(items);
  }

  public void clear() {
    items = new ArrayList<>();
    notifyDataSetChanged();
  }

  public void setConfiguration(Configuration configuration, ArrayList<Category> categories, Category category,
                               ToolBarWrapperRenderer.ItemUpdateListener listener) {
    this.configuration = configuration;
    toolbar = new ToolBarWrapperRenderer(category, listener);
  }

  private TypeRendererInterface rendererOf(Item item) {
    Class<?> type = item.getClass();
    while (!renderers.containsKey(type)) type = type.getSuperclass(); // ends at Item (DefaultRenderer)
    return renderers.get(type);
  }

  @Override
  public int getItemViewType(int position) {
    return rendererOf(items.get(position)).getViewType(items.get(position));
  }

  @NonNull
  @Override
  public BaseClickableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return factory.create(parent, viewType);
  }

  @Override
  public void onBindViewHolder(@NonNull BaseClickableViewHolder holder, int position) {
    Item item = items.get(position);
    rendererOf(item).onBindViewHolder(holder, item, configuration);
    if (toolbar != null) toolbar.onBindViewHolder(holder, item, configuration);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
