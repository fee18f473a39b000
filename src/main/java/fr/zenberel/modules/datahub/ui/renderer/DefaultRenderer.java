/*
 * Binds item rows with one layout id as the view type, which fillViewHolders ties to
 * DefaultViewHolder so the factory can build it. getType returns the base Item class, so this
 * renderer's type covers every item.
 */
package fr.zenberel.modules.datahub.ui.renderer;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.datahub.R;
import fr.zenberel.modules.datahub.core.model.Configuration;
import fr.zenberel.modules.datahub.core.model.Image;
import fr.zenberel.modules.datahub.core.model.Item;
import fr.zenberel.modules.datahub.core.model.Rss;
import fr.zenberel.modules.datahub.ui.ViewHolderFactory;
import fr.zenberel.modules.datahub.ui.holder.DefaultViewHolder;

/** Any other item: its name and picture (a photo's own, or an article's first); a tap opens it. */
public class DefaultRenderer extends BaseRenderer<Item, DefaultViewHolder> {

    public DefaultRenderer(ViewHolderFactory viewHolderFactory) {
        super(viewHolderFactory);
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, Item item, Configuration configuration) {
        holder.name.setText(item.getName());
        // An Image is its own picture; any other item starts with none.
        String picture = item instanceof Image ? item.getResource() : null;
        // For an Rss item, the first Image among its medias wins, because picture stays fixed once
        // set and later images are skipped. For example, medias [video, imageA, imageB] gives
        // imageA's resource.
        if (item instanceof Rss && ((Rss) item).getMedias() != null) {
            for (Item media : ((Rss) item).getMedias()) {
                if (media instanceof Image && picture == null) picture = media.getResource();
            }
        }
        boolean hasPicture = StringUtils.hasLength(picture);
        holder.image.setVisibility(hasPicture ? View.VISIBLE : View.GONE);
        // Either loads the picture or, when there is none, cancels any Picasso request still
        // pending on this view, so an image requested earlier for it cannot arrive later.
        if (hasPicture) Picasso.get().load(picture).into(holder.image);
        else Picasso.get().cancelRequest(holder.image);
        holder.itemView.setOnClickListener(view -> {
            Context context = view.getContext();
            // The screen is built from the item's base item, not from the row item itself.
            Config.showUi(context, Config.getInstance().getDataModelUi(context, item.getBaseItem(), null));
        });
    }

    @Override
    public int getViewType(Item item) {
        // Every item gets the same layout, whatever its content.
        return R.layout.lp_datahub_item_default;
    }

    @Override
    public void fillViewHolders(SparseArray<Class<? extends BaseClickableViewHolder>> viewHolders) {
        // This must stay the same id that getViewType returns, or the factory finds no holder
        // class for that view type.
        viewHolders.put(R.layout.lp_datahub_item_default, DefaultViewHolder.class);
    }

    @Override
    public Class getType() {
        return Item.class;
    }
}
