/*
 * Builds the bottom navigation bar once, from the bottom-bar entries in Config, and reports taps
 * as the Source tied to each icon. Construction inflates one holder per usable entry, lets
 * ModuleIconBinder create and track the icon views, and records each entry's source in sources.
 * After that, update highlights a source only if the bar holds it, and refresh hands off to the
 * binder.
 */
package fr.zenberel.modules.common.navigation.bottombar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fr.zenberel.modules.common.R
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.modules.common.navigation.ModuleIconBinder
import fr.zenberel.modules.common.utils.StringUtils

class BottomBarDelegate(
        parentView: View,
        onItemClickListener : OnItemClickListener) {

    interface OnItemClickListener {
        fun itemClicked(source: Source)
    }

    var bottomBar: ViewGroup = parentView.findViewById(R.id.bottomBar)

    private val bottomBarIcons = ModuleIconBinder()

    private var onItemClickListener: OnItemClickListener = onItemClickListener

    val sources = ArrayList<Source>()

    /**
     * Shared by every icon; the tapped BarIcon's source is forwarded to the listener given to the
     * constructor.
     */
    private val iconClickListener = ArrayListRecyclerAdapter.OnClickListener<Config.BarIcon> { _, icon ->
        this.onItemClickListener.itemClicked(icon.source!!)
    }

    init {
        val config = Config.getInstance()
        val barConfig = config.bottomBar
        // An empty bar configuration hides the bar entirely.
        if (!barConfig.isEmpty) {
            val layoutInflater = LayoutInflater.from(parentView.context)
            val nbIcons = barConfig.iconNumber
            (0 until nbIcons).forEach { i ->
                val iconConf = barConfig.getIcon(i)
                // Entries with no icon URL are skipped, so sources can hold fewer items than
                // iconNumber.
                if (iconConf != null && StringUtils.hasLength(iconConf.icon.url)) {
                    val iconName = iconConf.title?.get()
                    // A title with text picks the labelled holder layout; otherwise the holder
                    // without a label is used.
                    val iconContainer: ViewGroup = if (StringUtils.hasLength(iconName)) {
                        val containerWithText = layoutInflater.inflate(R.layout.lp_app_bottom_navbar_icon_holder_with_text, bottomBar, false) as ViewGroup
                        containerWithText.findViewById<TextView>(R.id.name).text = iconName
                        containerWithText
                    } else {
                        layoutInflater.inflate(R.layout.lp_app_bottom_navbar_icon_holder_without_text, bottomBar, false) as ViewGroup
                    }
                    bottomBar.addView(iconContainer)
                    val icon = bottomBarIcons.getView(iconContainer, iconConf, iconClickListener)
                    // Inserted at index 0, so the icon sits before any label already in the
                    // holder.
                    iconContainer.addView(icon, 0)
                    sources.add(iconConf.source)
                }
            }
            // Shown whenever the configuration is not empty, even if every entry was skipped.
            bottomBar.visibility = View.VISIBLE
        } else {
            bottomBar.visibility = View.GONE
        }
    }

    /**
     * Ids of sources not on the bar are ignored, leaving the current selection unchanged.
     */
    fun update(sourceId: Long) {
        val source = sources.firstOrNull { it.id == sourceId }
        source?.let {
            bottomBarIcons.setSelectedSource(it.id)
        }
    }

    fun refresh() {
        bottomBarIcons.refresh()
    }
}
