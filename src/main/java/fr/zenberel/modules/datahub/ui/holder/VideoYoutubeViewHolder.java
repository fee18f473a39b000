/*
 * Holds a video row's thumbnail view, found by id when the holder is built. The loader field is
 * not set here and stays null until something outside assigns it.
 */
package fr.zenberel.modules.datahub.ui.holder;

import android.view.View;

import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.datahub.R;

public class VideoYoutubeViewHolder extends BaseClickableViewHolder {
    public YouTubeThumbnailView player;
    public YouTubeThumbnailLoader loader;

    public VideoYoutubeViewHolder(View itemView) {
        super(itemView);
        player = itemView.findViewById(R.id.player);
    }
}
