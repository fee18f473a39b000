/*
 * Lets web page script request the app-switch module's favourite app ids, which are delivered
 * through the base class's callCallback rather than returned.
 */
package fr.zenberel.modules.appswitch

import android.webkit.JavascriptInterface
import fr.zenberel.modules.common.BaseJavascriptInterface
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.modules.moduleAppSwitch.AppSwitchInterface
import fr.zenberel.modules.common.ui.BaseWebViewFragment

class AppSwitchJavascriptInterface(
    webViewFragment: BaseWebViewFragment,
    moduleType: ModuleType,
) : BaseJavascriptInterface(
    webViewFragment,
    moduleType,
) {

    @JavascriptInterface
    fun getSelectedAppIds() {
        // Null when no APP_SWITCH source exists or its factory is not an AppSwitchInterface.
        val module = Config.getInstance().getFirstSourceForKey(ModuleType.APP_SWITCH)?.factory as? AppSwitchInterface
        // Without a module the script receives an empty list instead.
        module?.let { callCallback(it.getFavoriteAppIds(false)) } ?: callCallback(emptyList<String>())
    }

}
