/*
 * Renders one favorite row: the item name, its app label, its image loaded by Picasso with a
 * placeholder, and a toggle icon whose tint follows FavoriteManager. setItem fills the views and
 * sets the click listeners on each bind. setFavoriteIcon rereads the favorite state, so it runs
 * both on bind and after every toggle.
 */
package fr.zenberel.modules.favourites.ui

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.squareup.picasso.Picasso
import fr.zenberel.modules.common.favorite.FavoriteManager
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.utils.ColorUtils
import fr.zenberel.modules.common.utils.DrawableUtils
import fr.zenberel.modules.common.widget.StaticWidgetView
import fr.zenberel.modules.favourites.R

class FavoriteItemView(parent: ViewGroup) : StaticWidgetView(parent, "FAVORITE") {
    private var favorite: ImageView? = null
    private var image: ImageView? = null
    private var appName: TextView? = null

    /**
     * Views are looked up once per holder. A missing id leaves its field null, and setItem then
     * skips that view.
     */
    init {
        favorite = itemView.findViewById(R.id.favorite)
        image = itemView.findViewById(R.id.image)
        appName = itemView.findViewById(R.id.app_name)
    }

    fun setItem(item: BaseItem, appName: String?, listener: View.OnClickListener) {
        val context: Context = itemView.context
        // Copying the properties into locals lets Kotlin smart-cast them to non-null, which
        // mutable properties do not allow.
        val name = this.name
        if (name != null) {
            name.setText(item.name)
        }
        val appNameView = this.appName
        if (appNameView != null) {
            appNameView.setText(appName ?: "")
        }
        val image = this.image
        if (image != null) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP)
            Picasso.get()
                    .load(item.imageURL)
                    .placeholder(R.drawable.widget_placeholder)
                    .fit()
                    .centerCrop()
                    .into(image)
        }
        val favorite = this.favorite
        if (favorite != null) {
            setFavoriteIcon(context, favorite, item)
            // The listener captures this bind's context and item. A later bind replaces it, so a
            // recycled row never toggles a stale item.
            favorite.setOnClickListener { _ ->
                if (FavoriteManager.isSubscriptionMode()) {
                    FavoriteManager.toggle(context, item,
                            context.getString(R.string.lp_favorite_added_to_subscriptions),
                            context.getString(R.string.lp_favorite_removed_from_subscriptions))
                } else {
                    FavoriteManager.toggle(context, item)
                }
                // Repaints after the toggle so the tint matches the new state read back from
                // FavoriteManager.
                setFavoriteIcon(context, favorite, item)
            }
        }
        itemView.setOnClickListener { _ -> listener.onClick(itemView) }
    }

    private fun setFavoriteIcon(context: Context, iconView: ImageView, item: BaseItem) {
        // Uses the theme primary color when the item is a favorite, and light grey otherwise.
        val tintColor: Int = if (FavoriteManager.contains(context, item)) ColorUtils.getColorFromAttr(context, R.attr.zenberel_color_primary) else ContextCompat.getColor(context, R.color.light_grey)
        val drawable: Int = FavoriteManager.getActionIconDrawable(context, item, true)
        iconView.setImageDrawable(DrawableUtils.getTintedDrawable(context.resources, drawable, tintColor))
        // The tint list is set as well, so the view tints with the same color as the pre-tinted
        // drawable.
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(tintColor))
    }
}
