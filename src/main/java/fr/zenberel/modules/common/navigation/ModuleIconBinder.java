/*
 * Creates one 28dp ImageView per bar icon and keeps parallel lists of the icons and views. Each
 * image is loaded through Picasso from the icon's URL. The index of each view is captured for its
 * click and its tint. setSelectedSource and refresh tint every view again by comparing each icon's
 * source id with the selected one.
 */
package fr.zenberel.modules.common.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/** Makes the bottom bar's icons; the selected source's icon takes the primary colour, others light grey. */
public class ModuleIconBinder {
  private final List<ImageView> views = new ArrayList<>();
  private final List<Config.BarIcon> icons = new ArrayList<>();
  /**
   * Stays null until setSelectedSource is called, and in that state every icon is tinted light
   * grey.
   */
  private Long selectedSourceId;

  public View getView(ViewGroup container, Config.BarIcon icon, ArrayListRecyclerAdapter.OnClickListener<Config.BarIcon> listener) {
    Context context = container.getContext();
    // Converts 28dp to pixels; for example, a density of 2.0 gives 56 px.
    int size = Math.round(28 * context.getResources().getDisplayMetrics().density);
    ImageView view = new ImageView(context);
    view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
    if (icon.getTitle() != null) view.setContentDescription(icon.getTitle().get());
    // The index is the list size before adding, so icons and views stay parallel and this index
    // finds both lists' entries later.
    int index = icons.size();
    icons.add(icon);
    views.add(view);
    Picasso.get().load(icon.getIcon().getUrl()).into(view);
    // The listener goes on the container rather than on the image, and it reports the captured
    // index and icon.
    container.setOnClickListener(v -> listener.onItemClick(index, icon));
    tint(index);
    return view;
  }

  public void setSelectedSource(long sourceId) {
    selectedSourceId = sourceId;
    refresh();
  }

  /** Applies the colours again (e.g. after a theme change). */
  public void refresh() {
    for (int i = 0; i < views.size(); i++) tint(i);
  }

  private void tint(int index) {
    ImageView view = views.get(index);
    Context context = view.getContext();
    // An icon without a source is never selected.
    boolean selected = selectedSourceId != null && icons.get(index).getSource() != null
        && icons.get(index).getSource().getId() == selectedSourceId;
    int color = selected ? ColorUtils.getColorFromAttr(context, R.attr.zenberel_color_primary)
        : ContextCompat.getColor(context, R.color.light_grey);
    ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
  }
}
