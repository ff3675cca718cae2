// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the extractors factory type.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
