// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): constants the stand-in uses.
package com.google.android.exoplayer2;

public final class C {
    public static final int RESULT_END_OF_INPUT = -1;
    public static final long LENGTH_UNSET = -1;
}
