// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the default track selector (a stream has one track).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
