// Stand-in for the unavailable YouTube player API: the thumbnail loader of YouTubeThumbnailView.
// It fetches and draws nothing; setVideo records the id on the view (tag and content description).
package com.google.android.youtube.player;

public class YouTubeThumbnailLoader {
    private final YouTubeThumbnailView view;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setVideo(String videoId) {
        view.setTag(videoId);
        view.setContentDescription(videoId);
    }

    /** Holds no service connection: nothing to give back. */
    public void release() {
    }
}
