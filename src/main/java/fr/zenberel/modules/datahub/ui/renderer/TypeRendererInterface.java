package fr.zenberel.modules.datahub.ui.renderer;

import android.util.SparseArray;

import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.datahub.core.model.Configuration;

public interface TypeRendererInterface<T, VH extends BaseClickableViewHolder> {
    void onBindViewHolder(VH holder, T item, Configuration configuration);

    /** The layout id of the row. */
    int getViewType(T item);

    /** Registers, per view type, the holder class made over that layout. */
    void fillViewHolders(SparseArray<Class<? extends BaseClickableViewHolder>> viewHolders);

    /** The item class this renderer draws. */
    Class getType();
}
