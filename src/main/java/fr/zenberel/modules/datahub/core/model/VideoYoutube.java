/*
 * Video subtype for VIDEO_YOUTUBE ids; it converts exactly as Video does.
 */
package fr.zenberel.modules.datahub.core.model;

public class VideoYoutube extends Video {
}
