// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): what a DataSource opens.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
