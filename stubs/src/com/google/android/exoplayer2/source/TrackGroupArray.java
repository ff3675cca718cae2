// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the track groups of a source.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
