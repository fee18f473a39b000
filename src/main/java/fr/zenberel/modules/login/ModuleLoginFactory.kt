/*
 * Factory for the login module: it builds the login fragment from a source's options, supplies the
 * JavaScript bridge and reports whether a profile is stored. It also builds the login settings
 * entries. A connected user gets logout, which restarts the app after confirmation, plus an
 * optional account page. A user who is not connected gets a single login entry. Other modules can
 * request a login fragment builder that is set to launch a given source afterwards.
 */
package fr.zenberel.modules.login

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.BaseJavascriptInterface
import fr.zenberel.modules.common.BaseModuleFactory
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.modules.moduleLogin.LoginInterface
import fr.zenberel.modules.common.settings.SettingsItem
import fr.zenberel.modules.common.settings.SettingsItemAction
import fr.zenberel.modules.common.settings.SettingsItemNamedAction
import fr.zenberel.modules.common.settings.SettingsSectionHeader
import fr.zenberel.modules.common.ui.BaseWebViewFragment
import fr.zenberel.modules.common.utils.ColorUtils
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.modules.login.core.LoginManager
import fr.zenberel.modules.login.ui.LoginFragment_

import org.androidannotations.api.builder.FragmentBuilder

class ModuleLoginFactory : BaseModuleFactory(), LoginInterface {

    override fun buildFragmentBuilder(context: Context, args: Source): FragmentBuilder<*, out AbstractModuleFragment> {
        // Both images default to an empty string, while backgroundColor has no default and is
        // passed as read to ColorUtils.parseColor.
        val backgroundImage = args.getString("backgroundImage", "")
        val headerImage = args.getString("headerImage", "")
        val backgroundColor = ColorUtils.parseColor(args.getString("backgroundColor"))

        return LoginFragment_.builder()
                .backgroundColor(backgroundColor)
                .backgroundImage(backgroundImage)
                .headerImage(headerImage)
    }

    override fun getType(): ModuleType = ModuleType.LOGIN

    /**
     * Each call creates a new bridge, and that bridge registers itself on the default EventBus.
     */
    override fun getJavascriptInterface(webViewFragment: BaseWebViewFragment): BaseJavascriptInterface = LoginJavascriptInterface(webViewFragment, type)

    /**
     * An absent launchOnStartup key means the module does not launch on startup.
     */
    fun launchOnStartup(args: Source): Boolean = args.getBoolean("launchOnStartup", false)

    override fun getModuleSettings(activity: Activity, args: Source): MutableList<SettingsItem> {
        val settings: MutableList<SettingsItem> = mutableListOf()

        // Section title
        settings.add(SettingsSectionHeader(activity.getString(R.string.lp_login_settings_section_title)))

        val manager = LoginManager()
        // The profile is read once, so the list shows the login state at the moment the settings
        // are built.
        val profile = manager.loadProfile()

        // ==== If the user is connected
        if (profile != null) {
            // Logout
            settings.add(SettingsItemNamedAction(profile.fullname, activity.getString(R.string.lp_login_settings_logout)) {
                // Logout runs only after the user confirms, and the application context is handed
                // to the manager instead of the activity.
                AlertDialog.Builder(activity)
                        .setMessage(R.string.lp_login_settings_logout_confirmation_msg)
                        .setPositiveButton(android.R.string.yes) { _, _ ->
                            LoginManager().logout(activity.applicationContext, object : LoginManager.LogoutCallback {
                                override fun onSuccess() {
                                    //reboot the application
                                    val launchIntent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                                    if (launchIntent != null) {
                                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        activity.startActivity(launchIntent)
                                    }
                                }


                                override fun onError(message: String?) {
                                    // The app restarts after a failed logout exactly as after a
                                    // successful one, with the error only logged.
                                    Logger.warn("Error during logout: " + message)

                                    //reboot the application
                                    val launchIntent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                                    if (launchIntent != null) {
                                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        activity.startActivity(launchIntent)
                                    }

                                }
                            })
                        }.setNegativeButton(android.R.string.no, null)
                        .create().show()
            })

            // Open web - 'my account'
            val myAccountUrl = args.getString("myAccountUrl")
            // The account entry is added only for a non-blank URL and opens that URL as a web
            // source.
            if (!myAccountUrl.isNullOrBlank()) {
                settings.add(SettingsItemAction(activity.getString(R.string.lp_login_my_account)) { Config.showUi(activity, Config.getWeb(null, myAccountUrl)) })
            }
        }

        // ==== If the user is not connected
        if (profile == null) {
            // Choosing login shows this module's own source.
            settings.add(SettingsItemAction(activity.getString(R.string.lp_login_settings_login)) { Config.showUi(activity, args) })
        }

        return settings
    }

    /**
     * A stored profile counts as connected, and each check uses a fresh manager.
     */
    override fun isConnected(): Boolean = LoginManager().loadProfile() != null

    override fun getLoginFragment(context: Context,
                                  source: Source,
                                  sourceIdToLaunch: Long,
                                  displayInformationMessage: Boolean): FragmentBuilder<*, out AbstractModuleFragment>? {
        val builder = getFragmentBuilder(context, source)
        // Returns null when the builder for this source is not a login fragment builder, so the
        // launch options are never applied to another fragment type.
        if (builder is LoginFragment_.FragmentBuilder_) {
            builder.sourceIdToLaunch(sourceIdToLaunch)
            builder.displayInformationMessage(displayInformationMessage)

            return builder
        }

        return null
    }
}
