// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the default extractors (nothing is decoded by the stand-in player).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
