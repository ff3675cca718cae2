// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the default bandwidth meter.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
