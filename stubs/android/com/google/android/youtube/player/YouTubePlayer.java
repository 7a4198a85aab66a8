// Stand-in for the YouTube Android Player API (jar not served here): the player type the app
// only declares (playback goes through android-youtube-player).
package com.google.android.youtube.player;

/**
 * Declares no methods, unlike the real interface, which declares the playback calls.
 */
public interface YouTubePlayer {
}
