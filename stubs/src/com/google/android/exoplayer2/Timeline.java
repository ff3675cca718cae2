// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the (empty) timeline of a live stream.
package com.google.android.exoplayer2;

public class Timeline {
    public static final Timeline EMPTY = new Timeline();
}
