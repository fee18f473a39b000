package fr.zenberel.app

import android.app.Application
import com.orhanobut.hawk.Hawk
import com.squareup.picasso.Picasso
import fr.zenberel.modules.appswitch.core.AppSwitchManager
import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration
import fr.zenberel.modules.common.cache.CacheManager
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.modules.ModuleType

class ZenberelApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Hawk.init(this).build()
        // Robolectric creates no manifest provider before the first screen, so Picasso gets its context here.
        Picasso.setSingletonInstance(Picasso.Builder(this).build())
        CacheManager.init(this)
        Config.init(this)
        // Refreshes the apps list once, so favourites can name their apps from ApiCache's cache.
        Config.getInstance().getFirstSourceForKey(ModuleType.APP_SWITCH)?.let { source ->
            AppSwitchManager(AppSwitchConfiguration(source)).apply { setSourceId(source.id) }.getApps(CacheStrategy.ASYNC_ONLY, null)
        }
    }
}
