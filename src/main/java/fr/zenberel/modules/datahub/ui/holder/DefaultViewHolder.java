/*
 * Holds the picture and name views of the default row layout, looked up by id once, when the
 * factory builds the holder over an inflated row.
 */
package fr.zenberel.modules.datahub.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.datahub.R;

public class DefaultViewHolder extends BaseClickableViewHolder {
    public ImageView image;
    public TextView name;

    public DefaultViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        name = itemView.findViewById(R.id.name);
    }
}
