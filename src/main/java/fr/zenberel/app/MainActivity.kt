package fr.zenberel.app

import android.os.Bundle
import android.view.View
import fr.zenberel.modules.common.AbstractActivity
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.navigation.bottombar.BottomBarDelegate
import fr.zenberel.modules.login.ModuleLoginFactory

class MainActivity : AbstractActivity(), BottomBarDelegate.OnItemClickListener {

    private lateinit var bottomBarDelegate: BottomBarDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lp_app_main)
        bottomBarDelegate = BottomBarDelegate(findViewById<View>(android.R.id.content), this)
        // After a restore the fragment manager brings the screens back itself.
        if (savedInstanceState != null) return

        val config = Config.getInstance()
        (bottomBarDelegate.sources.firstOrNull() ?: config.sources.firstOrNull())?.let { itemClicked(it) }

        // The login screen opens on top of the first source when asked and nobody is connected.
        config.getFirstSourceForKey(ModuleType.LOGIN)?.let { login ->
            val factory = login.factory as ModuleLoginFactory
            if (factory.launchOnStartup(login) && !factory.isConnected()) {
                factory.getLoginFragment(this, login, 0, false)?.build()?.let { openFragment(it) }
            }
        }
    }

    override fun itemClicked(source: Source) {
        Config.showUi(this, source)
        bottomBarDelegate.update(source.id)
    }
}
