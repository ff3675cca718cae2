// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the track selector base.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
