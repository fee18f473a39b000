/*
 * Holds the icon and text views of a weather row, looked up by id once, when the factory builds
 * the holder over the inflated layout.
 */
package fr.zenberel.modules.datahub.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.datahub.R;

public class WeatherViewHolder extends BaseClickableViewHolder {
    public ImageView image;
    public TextView text;

    public WeatherViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        text = itemView.findViewById(R.id.text);
    }
}
