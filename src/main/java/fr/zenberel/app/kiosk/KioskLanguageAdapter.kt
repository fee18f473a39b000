/*
 * Shows each given locale as a row with its flag and its language name, and passes the tapped
 * locale to the callback. Rows are inflated once per view holder, which caches both child views.
 * Each bind fills those views from the locale at that position.
 */
package fr.zenberel.app.kiosk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.app.R
import fr.zenberel.modules.common.language.LanguageHelper
import fr.zenberel.modules.common.utils.StringUtils
import java.util.Locale

class KioskLanguageAdapter(
    private val locales: List<Locale>,
    private val onLocaleSelected: OnLocaleSelected,
) : RecyclerView.Adapter<KioskLanguageAdapter.ViewHolder>() {

    override fun getItemCount() = locales.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false lets the layout params take effect while
        // RecyclerView does the attaching itself.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.lp_app_kiosk_language_item,
                parent, false,
            ),
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val locale = locales[position]
        holder.flag.setImageDrawable(
            LanguageHelper.getFlagDrawable(
                holder.flag.context,
                locale,
            ),
        )
        // Giving the locale as its own display locale names the language in that language, e.g.
        // French yields "français" on any device.
        holder.languageName.text = StringUtils.toUpperCaseFirstLetter(locale.getDisplayLanguage(locale))

        // Set on every bind so a recycled row reports the locale it now shows.
        holder.itemView.setOnClickListener { onLocaleSelected.onLocaleSelected(locale) }
    }

    interface OnLocaleSelected {
        fun onLocaleSelected(locale: Locale)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flag: ImageView = view.findViewById(R.id.flag)
        val languageName: TextView = view.findViewById(R.id.language_name)
    }
}
