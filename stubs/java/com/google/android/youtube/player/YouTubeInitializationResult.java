// Stand-in for the unavailable YouTube player API: why a thumbnail view failed to initialise.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
