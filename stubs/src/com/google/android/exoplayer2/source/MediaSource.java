// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): a media source: where the stream is and which DataSource reads it.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public interface MediaSource {
    Uri getUri();

    DataSource.Factory getDataSourceFactory();
}
