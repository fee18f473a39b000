/*
 * Binds favorite items to FavoriteItemView rows. Each row is labelled with the name of the app
 * whose versions include the item's appId, and a row click goes to the adapter's click listener by
 * position.
 */
package fr.zenberel.modules.favourites.ui

import android.view.ViewGroup
import fr.zenberel.modules.appswitch.core.model.AppVersion
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.modules.common.model.item.BaseItem

class FavoriteAdapter(private val apps: List<AppVersion>?) : ArrayListRecyclerAdapter<BaseItem, FavoriteItemView>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteItemView {
        return FavoriteItemView(parent)
    }

    override fun onBindViewHolder(holder: FavoriteItemView, position: Int) {
        val item: BaseItem = getItem(position)

        // Retrieve app name link to this item
        var appName: String? = null
        if (apps != null) {
            // The first match wins and a null versions list never matches. With no match or no
            // apps, the label stays null and shows as empty.
            val firstApp: AppVersion? = apps
                    .firstOrNull { app -> app.versions?.contains(item.appId) == true }
            if (firstApp != null) {
                appName = firstApp.name
            }
        }

        // Set item into view
        holder.setItem(item, appName) { _ -> this.fireOnClick(position) }
    }
}
