package fr.zenberel.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import fr.zenberel.modules.common.AbstractActivity
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.deeplink.CommonDeepLinkAnalyser
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.navigation.bottombar.BottomBarDelegate
import fr.zenberel.modules.login.ModuleLoginFactory

class MainActivity : AbstractActivity(), BottomBarDelegate.OnItemClickListener {

    private lateinit var bottomBarDelegate: BottomBarDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lp_app_main)
        bottomBarDelegate = BottomBarDelegate(findViewById<View>(android.R.id.content), this)
        // The selected icon follows the module shown: after a tap, Back or a re-creation.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                (f as? AbstractModuleFragment)?.let { bottomBarDelegate.update(it.sourceId) }
            }
        }, false)
        // After a restore the fragment manager brings the screens back itself.
        if (savedInstanceState != null) return

        val config = Config.getInstance()
        (bottomBarDelegate.sources.firstOrNull() ?: config.sources.firstOrNull())?.let { itemClicked(it) }
        openLink(intent)

        // The login screen opens on top of the first source when asked and nobody is connected.
        config.getFirstSourceForKey(ModuleType.LOGIN)?.let { login ->
            val factory = login.factory as ModuleLoginFactory
            if (factory.launchOnStartup(login) && !factory.isConnected()) {
                factory.getLoginFragment(this, login, 0, false)?.build()?.let { openFragment(it) }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openLink(intent)
    }

    /** Opens the item that an incoming link targets, as an item tap does; nothing for an item with no screen. */
    private fun openLink(intent: Intent) {
        val item = intent.data?.let { CommonDeepLinkAnalyser.analyse(it) } ?: return
        Config.showUi(this, Config.getInstance().getDataModelUi(this, item, null))
    }

    override fun itemClicked(source: Source) {
        Config.showUi(this, source)
    }
}
