// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the track selection factory type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
