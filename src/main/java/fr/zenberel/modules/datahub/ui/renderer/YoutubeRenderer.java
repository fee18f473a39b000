/*
 * Renders a VideoYoutube item as a YouTube thumbnail that opens a player activity when tapped.
 * Each bind extracts the video id from the resource URL and decodes the API key from a string
 * resource. It then initializes the thumbnail view asynchronously, and the success callback swaps
 * in the new thumbnail loader and asks it for that id.
 */
package fr.zenberel.modules.datahub.ui.renderer;

import android.util.Base64;
import android.util.SparseArray;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import fr.zenberel.components.youtube.R;
import fr.zenberel.components.youtube.VideoYoutubeActivity_;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.datahub.core.model.Configuration;
import fr.zenberel.modules.datahub.core.model.VideoYoutube;
import fr.zenberel.modules.datahub.ui.ViewHolderFactory;
import fr.zenberel.modules.datahub.ui.holder.VideoYoutubeViewHolder;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeRenderer extends BaseRenderer<VideoYoutube, VideoYoutubeViewHolder> implements TypeRendererInterface<VideoYoutube, VideoYoutubeViewHolder> {

    /**
     * Compiled once and shared by every call; it is the same expression VideoRenderer compiles on
     * each call. Group 1 holds the id.
     */
    private static Pattern YOUTUBE_ID_PATTERN = Pattern.compile("^.*(?:(?:youtu\\.be\\/|v\\/|vi\\/|u\\/\\w\\/|embed\\/)|(?:(?:watch)?\\?v(?:i)?=|\\&v(?:i)?=))([^#\\&\\?]*).*");

    public YoutubeRenderer(ViewHolderFactory viewHolderFactory) {
        super(viewHolderFactory);
    }

    @Override
    public void onBindViewHolder(VideoYoutubeViewHolder holder, VideoYoutube videoYoutube, Configuration configuration) {
        final String videoId = extractYoutubeIdFromUrl(videoYoutube.getResource());

        // The string resource holds the key in Base64; it is decoded as UTF-8 on every bind before
        // being passed to initialize.
        String sourceString = holder.itemView.getContext().getString(R.string.config_encoded_google_api_key);
        String googleApiKey = new String(Base64.decode(sourceString, Base64.DEFAULT), StandardCharsets.UTF_8);
        // Initialization completes later through the listener, which captures this bind's holder
        // and video id.
        holder.player.initialize(googleApiKey, new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                // The loader of the holder's previous bind is released, as each bind makes a new one.
                if (holder.loader != null) holder.loader.release();
                holder.loader = youTubeThumbnailLoader;
                youTubeThumbnailLoader.setVideo(videoId);
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });

        // Starts the player activity with the id extracted for this bind.
        holder.player.setOnClickListener(view -> VideoYoutubeActivity_.intent(holder.itemView.getContext()).videoId(videoId).start());
    }

    @Override
    public int getViewType(VideoYoutube video) {
        // Fully qualified because the imported R belongs to the youtube component, while the
        // layout lives in the datahub module.
        return fr.zenberel.modules.datahub.R.layout.lp_datahub_item_youtube;
    }

    @Override
    public void fillViewHolders(SparseArray<Class<? extends BaseClickableViewHolder>> viewHolders) {
        viewHolders.put(fr.zenberel.modules.datahub.R.layout.lp_datahub_item_youtube, VideoYoutubeViewHolder.class);
    }

    public static String extractYoutubeIdFromUrl(String url) {
        Matcher matcher = YOUTUBE_ID_PATTERN.matcher(url);

        if (matcher.matches()) {
            return matcher.group(1);
        }

        return null;
    }

    @Override
    public Class getType() {
        return VideoYoutube.class;
    }
}
