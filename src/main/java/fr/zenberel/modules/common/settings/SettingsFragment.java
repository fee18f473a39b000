/*
 * Builds the settings list on each resume from every source factory's getModuleSettings, in the
 * order of Config's sources. Headers and rows share one adapter. Only action rows get a click
 * handler, which goes through fireOnClick to the listener that runs the action. The view type is
 * the layout resource id, so onCreateViewHolder inflates it directly.
 */
package fr.zenberel.modules.common.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;

import java.util.ArrayList;
import java.util.List;

/** Lists the settings of every configured source; a click on an action row runs it. */
public class SettingsFragment extends AbstractModuleFragment {
  /**
   * Created with the fragment rather than the view, so it is kept when the view is recreated.
   */
  private final Adapter adapter = new Adapter();

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    RecyclerView recyclerView = (RecyclerView) inflateViewWithTheme(inflater, container, R.layout.lp_common_settings);
    recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
    recyclerView.setAdapter(adapter);
    adapter.setOnClickListener((position, item) -> {
      if (item instanceof SettingsItemAction) ((SettingsItemAction) item).getAction().run();
    });
    return recyclerView;
  }

  /** Rebuilt on each resume, as actions (login, logout) change the settings. */
  @Override
  public void onResume() {
    super.onResume();
    List<SettingsItem> items = new ArrayList<>();
    // A source whose settings list is empty adds nothing; the list can mix headers and rows from
    // several sources.
    for (Source source : Config.getInstance().getSources()) {
      items.addAll(source.getFactory().getModuleSettings(requireActivity(), source));
    }
    adapter.replaceAll(items);
  }

  private static class Adapter extends ArrayListRecyclerAdapter<SettingsItem, BaseClickableViewHolder> {
    @Override
    public int getItemViewType(int position) {
      // Returning the layout id as the view type lets onCreateViewHolder inflate viewType with no
      // lookup table.
      return getItem(position) instanceof SettingsSectionHeader ? R.layout.lp_common_settings_header : R.layout.lp_common_settings_item;
    }

    @NonNull
    @Override
    public BaseClickableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new BaseClickableViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseClickableViewHolder holder, int position) {
      SettingsItem item = getItem(position);
      ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.getTitle());
      // The header layout may have no name view, hence the null check.
      TextView name = holder.itemView.findViewById(R.id.name);
      if (name != null) {
        String text = item instanceof SettingsItemNamedAction ? ((SettingsItemNamedAction) item).getName() : null;
        name.setText(text);
        // The name is hidden for every row except a named action with a non-null name.
        name.setVisibility(text == null ? View.GONE : View.VISIBLE);
      }
      if (item instanceof SettingsItemAction) {
        // The position is read at click time, so changes to the list are respected; NO_POSITION
        // (-1) fails fireOnClick's range check.
        holder.itemView.setOnClickListener(v -> fireOnClick(holder.getBindingAdapterPosition()));
      }
    }
  }
}
