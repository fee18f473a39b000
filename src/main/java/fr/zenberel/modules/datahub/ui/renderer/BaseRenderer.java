/*
 * Gives every renderer its registration: constructing any subclass hands it to the factory, which
 * records the holder classes for its layouts.
 */
package fr.zenberel.modules.datahub.ui.renderer;

import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.datahub.ui.ViewHolderFactory;

public abstract class BaseRenderer<T, VH extends BaseClickableViewHolder> implements TypeRendererInterface<T, VH> {
    /** Registers this renderer's holders (fillViewHolders only reads constants). */
    protected BaseRenderer(ViewHolderFactory viewHolderFactory) {
        viewHolderFactory.register(this);
    }
}
