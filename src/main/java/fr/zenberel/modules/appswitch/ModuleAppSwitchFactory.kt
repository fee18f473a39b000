/*
 * Builds the app-switch module's screen as a web view of the source's url arg and gives that web
 * view an AppSwitchJavascriptInterface bridge. It also lists the app ids stamped on the user's
 * favourites.
 */
package fr.zenberel.modules.appswitch

import android.content.Context
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.BaseJavascriptInterface
import fr.zenberel.modules.common.BaseModuleFactory
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.favorite.FavoriteManager
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.modules.moduleAppSwitch.AppSwitchInterface
import fr.zenberel.modules.common.ui.BaseWebViewFragment
import fr.zenberel.modules.common.ui.WebViewFragment_
import org.androidannotations.api.builder.FragmentBuilder

class ModuleAppSwitchFactory : BaseModuleFactory(), AppSwitchInterface {

    override fun buildFragmentBuilder(context: Context, source: Source): FragmentBuilder<*, out AbstractModuleFragment> =
            WebViewFragment_.builder().url(source.getString("url"))

    override fun getType(): ModuleType = ModuleType.APP_SWITCH

    override fun getJavascriptInterface(webViewFragment: BaseWebViewFragment): BaseJavascriptInterface =
            AppSwitchJavascriptInterface(webViewFragment, type)

    override fun getFavoriteAppIds(excludeCurrentApp: Boolean): List<String> {
        val ownId = Config.getInstance().id
        // Favourites with no app id are dropped, the running app's own id is removed only when
        // excludeCurrentApp is set, and duplicates collapse before conversion; e.g. app ids 7, 7,
        // 9 with own id 9 and excludeCurrentApp true give ["7"].
        return FavoriteManager.getFavorites()
                .mapNotNull { it.appId }
                .filter { !excludeCurrentApp || it != ownId }
                .distinct()
                .map { it.toString() }
    }
}
