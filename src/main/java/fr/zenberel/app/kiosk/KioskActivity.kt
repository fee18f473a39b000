/*
 * Shows the configured languages in a vertical list whose adapter reports a pick back to this
 * activity. The pick is stored as the current locale, and then MainActivity starts.
 */
package fr.zenberel.app.kiosk

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.app.MainActivity
import fr.zenberel.app.R
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.language.LanguageHelper
import java.util.Locale

/** Lists the configured languages; picking one sets it and opens the app. */
class KioskActivity : AppCompatActivity(), KioskLanguageAdapter.OnLocaleSelected {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lp_app_kiosk)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@KioskActivity)
            adapter = KioskLanguageAdapter(Config.getInstance().languages, this@KioskActivity)
        }
    }

    override fun onLocaleSelected(locale: Locale) {
        LanguageHelper.setCurrentLocale(locale)
        // The locale is stored before MainActivity starts, so its screens read the new language;
        // this activity is not finished and stays below it.
        startActivity(Intent(this, MainActivity::class.java))
    }
}
