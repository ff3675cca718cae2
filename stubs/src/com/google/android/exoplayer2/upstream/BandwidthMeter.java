// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the bandwidth meter type.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
