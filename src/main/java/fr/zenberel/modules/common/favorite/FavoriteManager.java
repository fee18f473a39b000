package fr.zenberel.modules.common.favorite;

import android.content.Context;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.ArrayList;
import java.util.List;

/** The user's favourites (subscriptions in subscription mode), kept in Hawk. */
public class FavoriteManager {
  private static final String KEY = "FAVORITES";

  public static List<BaseItem> getFavorites() {
    ArrayList<BaseItem> favorites = Hawk.get(KEY);
    return favorites != null ? favorites : new ArrayList<>();
  }

  public static boolean contains(Context context, BaseItem item) {
    return getFavorites().contains(item);
  }

  public static void toggle(Context context, BaseItem item) {
    toggle(context, item, context.getString(R.string.lp_common_favorite_added), context.getString(R.string.lp_common_favorite_removed));
  }

  /** Adds the item (stamped with the running app's id) or removes it, and says which in a Toast. */
  public static void toggle(Context context, BaseItem item, String addedMessage, String removedMessage) {
    ArrayList<BaseItem> favorites = new ArrayList<>(getFavorites());
    boolean added = !favorites.remove(item);
    if (added) {
      item.setAppId(Config.getInstance().getId());
      favorites.add(item);
    }
    Hawk.put(KEY, favorites);
    Toast.makeText(context, added ? addedMessage : removedMessage, Toast.LENGTH_SHORT).show();
  }

  public static boolean isSubscriptionMode() {
    return Config.getInstance().isSubscriptionMode();
  }

  /** The favourite action's icon: a subscribe icon in subscription mode, else a favourite one. */
  public static int getActionIconDrawable(Context context, BaseItem item, boolean forList) {
    return isSubscriptionMode() ? R.drawable.lp_common_ic_subscribe : R.drawable.lp_common_ic_favorite;
  }
}
