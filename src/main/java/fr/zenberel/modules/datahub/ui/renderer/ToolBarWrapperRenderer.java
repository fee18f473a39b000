/*
 * Binds the like and favourite controls of a row's toolbar and reports their changes to an
 * optional listener, tagged with the category's id. Both click handlers first change the state,
 * then rebind the same holder so that visibility, count and icon reflect the change, and only then
 * notify the listener.
 */
package fr.zenberel.modules.datahub.ui.renderer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.favorite.FavoriteManager;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.datahub.R;
import fr.zenberel.modules.datahub.core.model.Category;
import fr.zenberel.modules.datahub.core.model.Configuration;
import fr.zenberel.modules.datahub.core.model.Item;

/**
 * Binds the toolbar (lp_datahub_item_toolbar) that each row layout includes under its content,
 * after the row's renderer: likes when the configuration allows them, favourite when the item does.
 */
public class ToolBarWrapperRenderer {
    /**
     * Called after a change has been applied and redrawn; the item passed is the same instance
     * that was changed.
     */
    public interface ItemUpdateListener {
        void onLikesUpdated(String categoryId, Item item);

        void onFavoriteUpdated(String categoryId, Item item);
    }

    private final Category category;
    private final ItemUpdateListener listener;

    public ToolBarWrapperRenderer(Category category, ItemUpdateListener listener) {
        this.category = category;
        this.listener = listener;
    }

    public void onBindViewHolder(BaseClickableViewHolder holder, Item item, Configuration configuration) {
        View bar = holder.itemView.findViewById(R.id.item_toolbar);
        // Rows whose layout has no toolbar are left untouched.
        if (bar == null) return;
        Context context = bar.getContext();
        // A null configuration means likes are off.
        boolean like = configuration != null && configuration.isLike();
        boolean favorite = item.supportFavorite();
        // The whole bar hides only when neither likes nor favourite apply. For example, with likes
        // off and favourite on, the bar stays and shows only the favourite button.
        bar.setVisibility(like || favorite ? View.VISIBLE : View.GONE);

        View likeButton = bar.findViewById(R.id.like_button);
        TextView likeCount = bar.findViewById(R.id.like_count);
        likeButton.setVisibility(like ? View.VISIBLE : View.GONE);
        likeCount.setVisibility(like ? View.VISIBLE : View.GONE);
        likeCount.setText(String.valueOf(item.getLikes()));
        likeButton.setOnClickListener(v -> {
            // Only the in-memory count on this item changes here.
            item.setLikes(item.getLikes() + 1);
            // Rebinding redraws the count and reattaches both click listeners to the same holder
            // and item.
            onBindViewHolder(holder, item, configuration);
            if (listener != null) listener.onLikesUpdated(category.getId(), item);
        });

        ImageView favoriteButton = bar.findViewById(R.id.favorite_button);
        favoriteButton.setVisibility(favorite ? View.VISIBLE : View.GONE);
        // The state is looked up by the base item, so rows sharing that base item show the same
        // icon.
        favoriteButton.setImageResource(FavoriteManager.contains(context, item.getBaseItem())
            ? R.drawable.lp_datahub_favorite_on : R.drawable.lp_datahub_favorite_off);
        favoriteButton.setOnClickListener(v -> {
            // Toggles the stored favourite of the base item; the rebind below reads it back to
            // pick the icon.
            FavoriteManager.toggle(context, item.getBaseItem());
            onBindViewHolder(holder, item, configuration);
            if (listener != null) listener.onFavoriteUpdated(category.getId(), item);
        });
    }
}
