// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: an empty androidx
// Fragment; the YouTube service is not on this device, so initialize reports SERVICE_MISSING.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING));
    }
}
