package fr.zenberel.modules.common.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;

/** A row of lp_common_static_widget: name, image, favorite and app_name views. */
public class StaticWidgetView extends BaseClickableViewHolder {
  protected TextView name;

  /** type names the kind of widget (e.g. "FAVORITE"); the common row is the same for every kind. */
  public StaticWidgetView(ViewGroup parent, String type) {
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_static_widget, parent, false));
    name = itemView.findViewById(R.id.name);
  }
}
