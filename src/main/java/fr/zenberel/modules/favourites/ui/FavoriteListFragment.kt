/*
 * Shows the saved favorites as a clickable list, with an empty-state screen whose texts and images
 * depend on whether FavoriteManager is in subscription mode. onViewCreated binds the views, shows
 * LOADING and fills the empty views. It then builds the adapter with app names from the app switch
 * cache, loads FavoriteManager.getFavorites() once, and switches to EMPTY or DATA by item count.
 * Clicking a row hands the item to redirectDataModel.
 */
package fr.zenberel.modules.favourites.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.modules.appswitch.core.AppSwitchManager
import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration
import fr.zenberel.modules.appswitch.core.model.AppVersion
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.LocalizedString
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.favorite.FavoriteManager
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.favourites.R

open class FavoriteListFragment : AbstractModuleFragment(), ArrayListRecyclerAdapter.OnClickListener<BaseItem> {
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: FavoriteAdapter

    private lateinit var emptyTitle: TextView
    private lateinit var emptyMessage1: TextView
    private lateinit var emptyMessage2: TextView

    private lateinit var emptyIcon: ImageView
    private lateinit var emptyImage: ImageView
    /**
     * Optional title for the empty state, read only inside setFavoriteOrSubscriptionMode. Set it
     * before the view is created, because a later change is not applied.
     */
    var emptyTitleText: LocalizedString? = null

    private lateinit var stateDelegate: UIStateDelegate

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateViewWithTheme(inflater, container, R.layout.lp_favorite_fragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views
        recyclerView = view.findViewById(R.id.recyler)
        emptyTitle = view.findViewById(R.id.title)
        emptyMessage1 = view.findViewById(R.id.message1)
        emptyMessage2 = view.findViewById(R.id.message2)
        emptyIcon = view.findViewById(R.id.icon)
        emptyImage = view.findViewById(R.id.image)

        // Set initial state
        stateDelegate = UIStateDelegate(requireView(), R.id.recyler)
        // LOADING is shown while the list is built, and the EMPTY or DATA state replaces it at the
        // end of this method.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING)

        // Set empty views
        setFavoriteOrSubscriptionMode()

        // Adapter
        adapter = FavoriteAdapter(cachedApps)
        // The fragment itself receives row clicks through onItemClick.
        adapter.setOnClickListener(this)

        // Add data
        adapter.replaceAll(FavoriteManager.getFavorites())

        // Recycler view
        recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        recyclerView.setAdapter(adapter)

        // Set current state
        stateDelegate.setState(if (adapter.getItemCount() == 0) UIStateDelegate.UIState.EMPTY else UIStateDelegate.UIState.DATA)
    }

    /**
     * Open so subclasses can change the empty-state content. It dereferences the lateinit empty
     * views, so it may only run after onViewCreated has bound them.
     */
    open fun setFavoriteOrSubscriptionMode() {
        val isSubscriptionMode: Boolean = FavoriteManager.isSubscriptionMode()

        // Title
        val customEmptyTitle: String? = emptyTitleText?.get()
        // A non-null custom title overrides both mode-specific default titles, while the messages
        // and images always follow the mode.
        if (customEmptyTitle != null) {
            emptyTitle.setText(customEmptyTitle)
        } else {
            emptyTitle.setText(if (isSubscriptionMode) R.string.lp_favorite_empty_subscription_title else R.string.lp_favorite_empty_favorite_title)
        }

        // Messages
        emptyMessage1.setText(if (isSubscriptionMode) R.string.lp_favorite_empty_subscription_message_1 else R.string.lp_favorite_empty_favorite_message_1)
        emptyMessage2.setText(if (isSubscriptionMode) R.string.lp_favorite_empty_subscription_message_2 else R.string.lp_favorite_empty_favorite_message_2)

        // Images
        emptyImage.setImageResource(if (isSubscriptionMode) R.drawable.lp_favorite_empty_subscriptions else R.drawable.lp_favorite_empty_favorites)
        emptyIcon.setImageResource(if (isSubscriptionMode) R.drawable.lp_common_circle_subscribe_empty else R.drawable.lp_common_circle_favorite_empty)
    }

    /**
     * The position is unused, so navigation depends only on the item.
     */
    override fun onItemClick(position: Int, item: BaseItem) {
        redirectDataModel(item)
    }

    /**
     * Computed on every read: it builds a fresh AppSwitchManager and returns its cached apps. It
     * returns null when no APP_SWITCH source is configured, and rows then get no app label.
     */
    private val cachedApps: List<AppVersion>?
        get() {
            val source: Source = Config.getInstance().getFirstSourceForKey(ModuleType.APP_SWITCH) ?: return null
            val configuration = AppSwitchConfiguration(source)
            val manager = AppSwitchManager(configuration)
            manager.setSourceId(source.getId())
            return manager.getAppsFromCache()
        }
}
