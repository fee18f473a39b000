/*
 * Builds the favourites module's fragment from its source. The optional empty-list title is parsed
 * from the source arguments and handed to a builder, whose build makes a FavoriteListFragment
 * carrying the builder's arguments and that title.
 */
package fr.zenberel.modules.favourites

import android.content.Context
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.BaseModuleFactory
import fr.zenberel.modules.common.LocalizedString
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter
import fr.zenberel.modules.favourites.ui.FavoriteListFragment
import org.androidannotations.api.builder.FragmentBuilder

class ModuleFavouritesFactory : BaseModuleFactory() {

    override fun buildFragmentBuilder(context: Context, source: Source): FragmentBuilder<*, out AbstractModuleFragment> {
        // "emptyTitle" is a JSON string or a {"lang":"text"} object; missing or null gives no custom title.
        val title = source.args.get("emptyTitle")?.let {
            // A value that does not map to LocalizedString makes treeToValue throw, so building
            // the fragment fails.
            CustomJacksonHttpMessageConverter.getObjectMapper().treeToValue(it, LocalizedString::class.java)
        }
        return Builder(title)
    }

    override fun getType(): ModuleType = ModuleType.FAVORITES

    class Builder(private val emptyTitle: LocalizedString?) : FragmentBuilder<Builder, FavoriteListFragment>() {
        override fun build(): FavoriteListFragment = FavoriteListFragment().also {
            // args is the builder's accumulated bundle; the title goes into a field, not into that
            // bundle.
            it.arguments = args
            it.emptyTitleText = emptyTitle
        }
    }
}
