// Stand-in for the YouTube Android Player API (jar not served here): the player fragment type
// the app only declares.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment {
}
